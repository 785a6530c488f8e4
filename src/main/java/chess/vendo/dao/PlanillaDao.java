/*
 * Maps one row of the ORMLite table "planilla" with columns nropla, fecpla and dscpla. They are
 * set together by the three-argument constructor or one at a time through setters.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "planilla")
public class PlanillaDao {

    /**
     * The fields are package-private, so classes in this package can reach them without accessors.
     * No field is declared as id.
     */
    @DatabaseField
    int nropla;

    @DatabaseField
    String fecpla;

    @DatabaseField
    String dscpla;

    public PlanillaDao(int nropla, String fecpla, String dscpla){
        this.nropla = nropla;
        this.fecpla = fecpla;
        this.dscpla = dscpla;
    }

    public PlanillaDao(){

    }

    public int getNropla() {
        return nropla;
    }

    public void setNropla(int nropla) {
        this.nropla = nropla;
    }

    public String getFecpla() {
        return fecpla;
    }

    public void setFecpla(String fecpla) {
        this.fecpla = fecpla;
    }

    public String getDscpla() {
        return dscpla;
    }

    public void setDscpla(String dscpla) {
        this.dscpla = dscpla;
    }
}
