/*
 * Maps rows of the detcensoslistas table through ORMLite with four public columns, each also
 * reachable by a getter and setter, and no id field. Each row pairs an idcenso and idlistacenso
 * with an idvalorlistacenso and its dsvalorlistacenso text.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "detcensoslistas")
public class DetalleCensosListasDao {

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

    public String getIdvalorlistacenso() {
        return idvalorlistacenso;
    }

    public void setIdvalorlistacenso(String idvalorlistacenso) {
        this.idvalorlistacenso = idvalorlistacenso;
    }

    public String getDsvalorlistacenso() {
        return dsvalorlistacenso;
    }

    public void setDsvalorlistacenso(String dsvalorlistacenso) {
        this.dsvalorlistacenso = dsvalorlistacenso;
    }

    @DatabaseField
    public int idcenso;
    @DatabaseField
    public String idlistacenso;
    @DatabaseField
    public String idvalorlistacenso;
    @DatabaseField
    public String dsvalorlistacenso;
    /**
     * Fills all four columns in order with no checks, so nulls pass straight through to the stored
     * row.
     */
    public DetalleCensosListasDao(int idcenso,String idlistacenso,String idvalorlistacenso,String dsvalorlistacenso){
        this.idcenso=idcenso;
        this.idlistacenso=idlistacenso;
        this.idvalorlistacenso=idvalorlistacenso;
        this.dsvalorlistacenso=dsvalorlistacenso;
    }
    /**
     * Empty constructor that ORMLite needs to create instances when it reads rows; fields start as
     * 0 or null.
     */
    public DetalleCensosListasDao(){}


}
