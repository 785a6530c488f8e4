/*
 * Maps one dated entry of the feriados table through ORMLite to a flag read through isLaboralable.
 * The date is a String and there is no id column.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "feriados")
public class FeriadosDao implements Serializable {
    @DatabaseField
    private String fecha;
    @DatabaseField
    private boolean laboralable;

    /**
     * ORMLite uses this no-argument constructor to build instances when reading rows.
     */
    public FeriadosDao() {
    }

    /**
     * Takes the flag first and the date second, the reverse of the field order.
     */
    public FeriadosDao(boolean laboralable,String fecha) {
        this.laboralable = laboralable;
        this.fecha = fecha;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public boolean isLaboralable() {
        return laboralable;
    }

    public void setLaboralable(boolean laboralable) {
        this.laboralable = laboralable;
    }

}
