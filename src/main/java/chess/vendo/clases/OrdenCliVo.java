/*
 * Maps one row of the ORMLite table ordencli, with columns cli, itc, rut and statusEnvioErp,
 * reachable both through the public fields and through the accessors.
 */
package chess.vendo.clases;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ordencli")
public class OrdenCliVo {
    /**
     * ORMLite builds the rows it reads from the table through this no-argument constructor.
     */
    public OrdenCliVo() {
    }

    public String getCli() {
        return cli;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public int getItc() {
        return itc;
    }

    public void setItc(int itc) {
        this.itc = itc;
    }

    public int getRut() {
        return rut;
    }

    public void setRut(int rut) {
        this.rut = rut;
    }

    @DatabaseField
    public String cli;
    @DatabaseField
    public int itc;
    @DatabaseField
    public int rut;
    /**
     * This field has no accessors and no constructor sets it, so it stays 0 until it is assigned
     * directly.
     */
    @DatabaseField
    public int statusEnvioErp;

    /**
     * This constructor leaves rut at 0.
     */
    public OrdenCliVo(String cli, int itc) {
        this.cli = cli;
        this.itc = itc;
    }

    public OrdenCliVo(String cli, int itc, int rut) {
        this.cli = cli;
        this.itc = itc;
        this.rut = rut;
    }
}
