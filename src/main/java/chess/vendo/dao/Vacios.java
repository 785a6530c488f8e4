/*
 * Maps one row of the ORMLite table "vacios" through plain accessors. No field is marked as an id,
 * so ORMLite's id-based operations such as update, deleteById or queryForId cannot be used on this
 * table. Rows can still be inserted and queried. The implicit no-argument constructor is the one
 * ORMLite uses.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="vacios")
public class Vacios {
    @DatabaseField
    private int cod;
    @DatabaseField
    private int codvacio;
    @DatabaseField
    private boolean soloxblt;
    /**
     * canvac is a double, unlike the int codes around it.
     */
    @DatabaseField
    private double canvac;
    @DatabaseField
    private String descripcion;

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public int getCodvacio() {
        return codvacio;
    }

    public void setCodvacio(int codvacio) {
        this.codvacio = codvacio;
    }

    public boolean isSoloxblt() {
        return soloxblt;
    }

    public void setSoloxblt(boolean soloxblt) {
        this.soloxblt = soloxblt;
    }

    public double getCanvac() {
        return canvac;
    }

    public void setCanvac(double canvac) {
        this.canvac = canvac;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
