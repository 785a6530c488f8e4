/*
 * Maps a row of three values to the grafRelevamientos table through ORMLite: a float Avance, an
 * int Relevados and an int Total. The three-value constructor fills them at once. ORMLite uses the
 * no-argument constructor when reading rows.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "grafRelevamientos")
public class GrafRelevamientos implements Serializable {

    /**
     * The database assigns this on insert, and setId allows a preset value, which
     * allowGeneratedIdInsert accepts.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;
    @DatabaseField
    private float Avance;
    @DatabaseField
    private int Relevados;
    @DatabaseField
    private int Total;

public GrafRelevamientos(){

}
    /**
     * Stores the three values as given. Avance is not derived from relevados and total here, so
     * keeping them consistent is up to the caller.
     */
    public GrafRelevamientos(float avance, int relevados, int total){
        this.Avance= avance;
        this.Relevados= relevados;
        this.Total= total;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getAvance() {
        return Avance;
    }

    public void setAvance(float avance) {
        Avance = avance;
    }

    public int getRelevados() {
        return Relevados;
    }

    public void setRelevados(int relevados) {
        Relevados = relevados;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }
}
