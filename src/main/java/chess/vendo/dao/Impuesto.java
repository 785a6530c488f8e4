/*
 * Maps rows of the impuesto table through ORMLite, with a generated key and the fields iva, prv,
 * iib, bru and bas exposed through plain getters and setters.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "impuesto")
public class Impuesto {

    /**
     * The database generates this key on insert when it is left at 0, and allowGeneratedIdInsert
     * keeps a nonzero value set beforehand.
     */
    @DatabaseField(generatedId = true,id = false, allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField
    private String iva;
    @DatabaseField
    private String prv;
    @DatabaseField
    private boolean iib;
    /**
     * bru is the only numeric field and is stored as a float, while iva, prv and bas are stored as
     * text.
     */
    @DatabaseField
    private float bru;
    @DatabaseField
    private String bas;

    public String getIva() {
        return iva;
    }

    public void setIva(String iva) {
        this.iva = iva;
    }

    public String getPrv() {
        return prv;
    }

    public void setPrv(String prv) {
        this.prv = prv;
    }

    public boolean isIib() {
        return iib;
    }

    public void setIib(boolean iib) {
        this.iib = iib;
    }

    public float getBru() {
        return bru;
    }

    public void setBru(float bru) {
        this.bru = bru;
    }

    public String getBas() {
        return bas;
    }

    public void setBas(String bas) {
        this.bas = bas;
    }

    public JsonObject toJSON() throws Throwable {
        return new JsonObject();
    }
}
