/*
 * Maps one row of the ORMLite table "documento", a serializable record of tax percentages, letter
 * strings and behaviour flags. equals and hashCode look only at doc and dsc, so hash-based
 * collections treat two rows with the same doc and dsc as one entry whatever their id or other
 * fields. The rest of the class is plain getters and setters, and toJSON returns an empty object.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="documento")
public class TiposDeDocumentos implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -8878054870392673614L;
    /**
     * The database generates id on insert unless a nonzero id was set beforehand, which
     * allowGeneratedIdInsert lets ORMLite keep.
     */
    @DatabaseField(generatedId =true, id = false, allowGeneratedIdInsert = true)
    private int id;
    @DatabaseField
    private String doc;
    @DatabaseField
    private String dsc;
    @DatabaseField
    private boolean sol;
    /**
     * 100 is only the initial value for objects made with new. When ORMLite loads a row it
     * overwrites it with the stored column value.
     */
    @DatabaseField
    private float p5329=100;
    @DatabaseField
    private boolean num;
    @DatabaseField
    private float iv1;
    @DatabaseField
    private float p21;
    @DatabaseField
    private float p33;
    @DatabaseField
    private float pib;
    @DatabaseField
    private float iin;
    @DatabaseField
    private String let;
    @DatabaseField
    private String letrashab;
    @DatabaseField
    private String estadisticas;
    @DatabaseField
    private String revierte;
    @DatabaseField
    private boolean operacion;
    /**
     * docAjusteSumaStk and docAjusteRestaStk are independent flags. Nothing in this class stops
     * both from being true at once.
     */
    @DatabaseField
    private boolean docAjusteSumaStk;
    @DatabaseField
    private boolean docAjusteRestaStk;
    @DatabaseField
    private String impositivo;


    /**
     * Only doc and dsc decide equality. The id and every other field are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)  //mismo puntero en memoria RAM son iguales
            return true;
        if (obj == null) //objeto es nulo? => son distintos
            return false;
        if (!(obj instanceof TiposDeDocumentos))
            return false;

        TiposDeDocumentos other = (TiposDeDocumentos) obj;

        // Each comparison is null-safe: a null on one side matches only a null on the other. For
        // example, doc "A" with dsc null equals another doc "A" with dsc null, but not doc "A"
        // with dsc "".
        if ((other.getDoc() == null ? this.doc == null : other.getDoc().equals(this.doc))
                && (other.getDsc() == null ? this.dsc == null : other.getDsc().equals(this.dsc))) {
            return true;
        }

        return false;  //son distintos
    }

    /**
     * Built from the same two fields as equals so equal objects hash alike, with null counted as
     * 0. For example, doc and dsc both null give 31*0+0 = 0. Changing doc or dsc while the object
     * sits in a HashSet or as a HashMap key leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        int result = doc != null ? doc.hashCode() : 0;
        result = 31 * result + (dsc != null ? dsc.hashCode() : 0);
        return result;
    }

    public boolean isOperacion() {
        return operacion;
    }

    public void setOperacion(boolean operacion) {
        this.operacion = operacion;
    }

    /**
     * ORMLite needs this no-argument constructor to build objects from query results.
     */
    public TiposDeDocumentos() {
    }
    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public String getDsc() {
        return dsc;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc;
    }

    public boolean isSol() {
        return sol;
    }

    public void setSol(boolean sol) {
        this.sol = sol;
    }

    public boolean isNum() {
        return num;
    }

    public void setNum(boolean num) {
        this.num = num;
    }

    public float getIv1() {
        return iv1;
    }

    public void setIv1(float iv1) {
        this.iv1 = iv1;
    }

    public float getP21() {
        return p21;
    }

    public void setP21(float p21) {
        this.p21 = p21;
    }

    public float getP33() {
        return p33;
    }

    public void setP33(float p33) {
        this.p33 = p33;
    }

    public float getPib() {
        return pib;
    }

    public void setPib(float pib) {
        this.pib = pib;
    }

    public float getIin() {
        return iin;
    }

    public void setIin(float iin) {
        this.iin = iin;
    }

    public String getLet() {
        return let;
    }

    public void setLet(String let) {
        this.let = let;
    }

    public String getLetrashab() {
        return letrashab;
    }

    public void setLetrashab(String letrashab) {
        this.letrashab = letrashab;
    }

    public String getEstadisticas() {
        return estadisticas;
    }

    public void setEstadisticas(String estadisticas) {
        this.estadisticas = estadisticas;
    }

    public String getRevierte() {
        return revierte;
    }

    public void setRevierte(String revierte) {
        this.revierte = revierte;
    }

    public boolean isDocAjusteSumaStk() {
        return docAjusteSumaStk;
    }

    public void setDocAjusteSumaStk(boolean docAjusteSumaStk) {
        this.docAjusteSumaStk = docAjusteSumaStk;
    }

    public boolean isDocAjusteRestaStk() {
        return docAjusteRestaStk;
    }

    public void setDocAjusteRestaStk(boolean docAjusteRestaStk) {
        this.docAjusteRestaStk = docAjusteRestaStk;
    }

    public String getImpositivo() {
        return impositivo;
    }

    public void setImpositivo(String impositivo) {
        this.impositivo = impositivo;
    }

    public float getP5329() {
        return p5329;
    }

    public void setP5329(float p5329) {
        this.p5329 = p5329;
    }

    /**
     * Always returns a fresh empty JsonObject with no fields copied in.
     */
    public JsonObject toJSON() throws Throwable {
        return new JsonObject();
    }
}
