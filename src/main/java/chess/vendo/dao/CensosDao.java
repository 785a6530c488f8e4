/*
 * Maps a row of the censos table through ORMLite, with the public fields doubling as column names.
 * No field is marked as the id, so ORMLite's id-based calls such as update, delete and queryForId
 * cannot be used on this class.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "censos")
public class CensosDao {
    @DatabaseField
    public int idcenso;
    @DatabaseField
    public String dscenso;
    @DatabaseField
    public String objestudio;
    //1 = general
    @DatabaseField
    public boolean esgeneral;
    @DatabaseField
    public int idcensocia;
    @DatabaseField
    public boolean obligatorio;
    @DatabaseField
    public String fecinicio;
    @DatabaseField
    public String feccierre;
    @DatabaseField
    public int idactivacion;

    /**
     * Package-private, unlike the public fields above, but still a stored column through the
     * annotation; code outside the package reads it through isEstandar.
     */
    @DatabaseField
    boolean estandar;

    /**
     * No-argument constructor, which ORMLite needs to build objects when reading rows.
     */
    public CensosDao() {
    }

    /**
     * Leaves fecinicio and feccierre null, idactivacion 0 and estandar false.
     */
    public CensosDao(int idcenso, String dscenso, boolean esgeneral, String objestudio, int idempgral, int idcensocia, boolean obligatorio) {
        this.idcenso=idcenso;
        this.dscenso=dscenso;
        this.esgeneral=esgeneral;
        this.objestudio=objestudio;
        this.idcensocia=idcensocia;
        this.obligatorio=obligatorio;
    }

    public int getIdcenso() {
        return idcenso;
    }

    public void setIdcenso(int idcenso) {
        this.idcenso = idcenso;
    }

    public String getDscenso() {
        return dscenso;
    }

    public void setDscenso(String dscenso) {
        this.dscenso = dscenso;
    }

    public String getObjestudio() {
        return objestudio;
    }

    public void setObjestudio(String objestudio) {
        this.objestudio = objestudio;
    }

    public boolean isEsgeneral() {
        return esgeneral;
    }

    public void setEsgeneral(boolean esgeneral) {
        this.esgeneral = esgeneral;
    }

    public int getIdcensocia() {
        return idcensocia;
    }

    public void setIdcensocia(int idcensocia) {
        this.idcensocia = idcensocia;
    }

    public int getIdactivacion() {
        return idactivacion;
    }

    public void setIdactivacion(int idactivacion) {
        this.idactivacion = idactivacion;
    }

    /**
     * A second accessor pair for esgeneral, equivalent to isEsgeneral and setEsgeneral; both pairs
     * read and change the same column.
     */
    public boolean isGeneral() {
        return esgeneral;
    }

    public void setGeneral(boolean general) {
        esgeneral = general;
    }

    public boolean isObligatorio() {
        return obligatorio;
    }

    public void setObligatorio(boolean obligatorio) {
        this.obligatorio = obligatorio;
    }

    public String getFecinicio() {
        return fecinicio;
    }

    public void setFecinicio(String fecinicio) {
        this.fecinicio = fecinicio;
    }

    public String getFeccierre() {
        return feccierre;
    }

    public void setFeccierre(String feccierre) {
        this.feccierre = feccierre;
    }

    /**
     * Same field as getIdactivacion and setIdactivacion; the two spellings are interchangeable.
     */
    public int getIdActivacion() {
        return idactivacion;
    }

    public void setIdActivacion(int idActivacion) {
        this.idactivacion = idActivacion;
    }

    public boolean isEstandar() { return estandar; }

    public void setEstandar(boolean estandar) {
        this.estandar = estandar;
    }
}
