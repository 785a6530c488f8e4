/*
 * Maps a row of censoslista through ORMLite, pairing an integer idcenso with the text columns
 * idlistacenso and dslistacenso. There is no id field, so ORMLite's id-based update and delete do
 * not apply.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "censoslista")
public class CensosListasDao {
    @DatabaseField
    public int idcenso;
    @DatabaseField
    public String idlistacenso;
    @DatabaseField
    public String dslistacenso;


    public CensosListasDao(int idcenso, String idlistacenso, String dslistacenso) {
        this.idcenso = idcenso;
        this.idlistacenso = idlistacenso;
        this.dslistacenso = dslistacenso;
    }

    /**
     * Needed by ORMLite to create objects when reading rows.
     */
    public CensosListasDao(){

    }
    public int getIdcenso() {
        return idcenso;
    }

    public void setIdcenso(int idcenso) {
        this.idcenso = idcenso;
    }

    public String getIdlistacenso() {
        return idlistacenso;
    }

    public void setIdlistacenso(String idlistacenso) {
        this.idlistacenso = idlistacenso;
    }

    public String getDslistacenso() {
        return dslistacenso;
    }

    public void setDslistacenso(String dslistacenso) {
        this.dslistacenso = dslistacenso;
    }
}
