/*
 * Maps a row of the ORMLite table provincia to an object with a code, a numeric idprovincia and a
 * description des, plus a separate row id generated by the database. toString returns des alone,
 * so string concatenation or any text rendering of the object shows only the description.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "provincia")
public class Provincia {


    @DatabaseField
    private String codprovincia;

    @DatabaseField
    private int idprovincia;

    @DatabaseField
    private String des;

    /**
     * Filled in by the database on insert; allowGeneratedIdInsert lets an insert keep an id
     * already present on the object, and the class has no setter for it.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false)
    private int id;

    public String getCodprovincia() {
        return codprovincia;
    }

    public void setCodprovincia(String codprovincia) {
        this.codprovincia = codprovincia;
    }

    public int getIdprovincia() {
        return idprovincia;
    }

    public void setIdprovincia(int idprovincia) {
        this.idprovincia = idprovincia;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null while des is unset, since the field is returned as is.
     */
    @Override
    public String toString() {
        return des;
    }
}
