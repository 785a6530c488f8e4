/*
 * Maps a row of the ORMLite table rllistascensos that pairs an idcenso with up to three list value
 * ids stored as strings. The table declares no id column, and the class declares no constructor,
 * so Java's implicit no-argument constructor is the one ORMLite uses.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rllistascensos")
public class RlListasCensos {


    /**
     * With no id or generatedId field, ORMLite operations that locate rows by id, such as update
     * or deleteById, can't work on this class; rows are added with create and found by query on
     * these columns.
     */
    @DatabaseField
    public int idcenso;
    @DatabaseField
    public String idvalorlista1;
    @DatabaseField
    public String idvalorlista2;
    @DatabaseField
    public String idvalorlista3;

    public int getIdcenso() {
        return idcenso;
    }

    public void setIdcenso(int idcenso) {
        this.idcenso = idcenso;
    }

    public String getIdvalorlista1() {
        return idvalorlista1;
    }

    public void setIdvalorlista1(String idvalorlista1) {
        this.idvalorlista1 = idvalorlista1;
    }

    public String getIdvalorlista2() {
        return idvalorlista2;
    }

    public void setIdvalorlista2(String idvalorlista2) {
        this.idvalorlista2 = idvalorlista2;
    }

    public String getIdvalorlista3() {
        return idvalorlista3;
    }

    public void setIdvalorlista3(String idvalorlista3) {
        this.idvalorlista3 = idvalorlista3;
    }


}
