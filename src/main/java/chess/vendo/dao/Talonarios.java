/*
 * Maps one row of the ORMLite table "talonario" to a serializable Java object made only of getters
 * and setters. Three accessor pairs are aliases that read and write the same field as another
 * pair: getTal/setTal use idtalonario, getLet/setLet use letra, and getSer/setSer use serie. A
 * change made through either name of a pair shows up through the other. toJSON returns an empty
 * object rather than the row's data.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "talonario")
public class Talonarios implements Serializable {
    /**
     * The database assigns id on insert. Because allowGeneratedIdInsert is true, ORMLite inserts a
     * nonzero id that was set beforehand instead of generating one.
     */
    @DatabaseField(generatedId = true, id = false, allowGeneratedIdInsert = true)
    private int id;
    @DatabaseField  //idempresa idtalonario letra serie timbrado timbradofecdesde TimbradoDesde TimbradoHasta timbradofechasta dstalonario regimen
    private int idempresa;
    @DatabaseField
    private int idtalonario;
    @DatabaseField
    private String letra;
    @DatabaseField
    private String serie;
    /**
     * No columnName is given, so ORMLite names each column after its field, here the capitalized
     * "TimbradoDesde". Renaming a field therefore changes the column it maps to.
     */
    @DatabaseField
    private float TimbradoDesde;
    @DatabaseField
    private float TimbradoHasta;
    /**
     * These two are stored as plain strings, and this class neither parses nor checks their
     * format.
     */
    @DatabaseField
    private String timbradofecdesde;
    @DatabaseField
    private String timbradofechasta;
    @DatabaseField
    private String timbrado;
    @DatabaseField
    private String dstalonario;
    @DatabaseField
    private String regimen;
    @DatabaseField
    private String doc;
    @DatabaseField
    private int pno;
    @DatabaseField
    private boolean manual;

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -112619187966738350L;
    public int getIdtalonario() {
        return idtalonario;
    }

    public void setIdtalonario(int idtalonario) {
        this.idtalonario = idtalonario;
    }



    public String getLetra() {
        return letra;
    }

    public void setLetra(String letra) {
        this.letra = letra;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public int getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(int idempresa) {
        this.idempresa = idempresa;
    }

    public float getTimbradoDesde() {
        return TimbradoDesde;
    }

    public void setTimbradoDesde(float timbradoDesde) {
        TimbradoDesde = timbradoDesde;
    }

    public float getTimbradoHasta() {
        return TimbradoHasta;
    }

    public void setTimbradoHasta(float timbradoHasta) {
        TimbradoHasta = timbradoHasta;
    }

    public String getTimbrado() {
        return timbrado;
    }

    public void setTimbrado(String timbrado) {
        this.timbrado = timbrado;
    }

    public String getTimbradofecdesde() {
        return timbradofecdesde;
    }

    public void setTimbradofecdesde(String timbradofecdesde) {
        this.timbradofecdesde = timbradofecdesde;
    }

    public String getTimbradofechasta() {
        return timbradofechasta;
    }

    public void setTimbradofechasta(String timbradofechasta) {
        this.timbradofechasta = timbradofechasta;
    }

    public String getDstalonario() {
        return dstalonario;
    }

    public void setDstalonario(String dstalonario) {
        this.dstalonario = dstalonario;
    }

    public String getRegimen() {
        return regimen;
    }

    public void setRegimen(String regimen) {
        this.regimen = regimen;
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Always returns a fresh empty JsonObject with no fields copied in. Callers must still handle
     * the declared Throwable.
     */
    public JsonObject toJSON() throws Throwable {
        return new JsonObject();
    }
    /**
     * Alias of getIdtalonario and setIdtalonario. Both pairs share the single idtalonario field.
     */
    public int getTal() {
        return idtalonario;
    }

    public void setTal(int tal) {
        this.idtalonario = tal;
    }


    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    /**
     * Alias of getLetra and setLetra over the same letra field.
     */
    public String getLet() {
        return letra;
    }

    public void setLet(String let) {
        this.letra = let;
    }

    /**
     * Alias of getSerie and setSerie over the same serie field.
     */
    public String getSer() {
        return serie;
    }

    public void setSer(String ser) {
        this.serie = ser;
    }

    public int getPno() {
        return pno;
    }

    public void setPno(int pno) {
        this.pno = pno;
    }

}
