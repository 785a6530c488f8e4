/*
 * Holds a client code cli, a date string fhs and a balance sal as plain fields; the class is not
 * mapped to a database table.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;

public class SaldoCobranza {

    private String cli;
    private String fhs;
    private double sal;

    public SaldoCobranza() {
    }

    /**
     * Stores cli, keeps fec as fhs and keeps sal.
     */
    public SaldoCobranza(String cli, String comprob, String descCor, String fecEmi, String fec, double sal, double act, double impo, double impu) throws NumberFormatException {
        this.cli = cli;

        this.fhs = fec;
        this.sal = sal;
    }

    public String getCli() {
        return cli;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public String getFhs() {
        return fhs;
    }

    public void setFhs(String fhs) {
        this.fhs = fhs;
    }

    public double getSal() {
        return sal;
    }

    public void setSal(double sal) {
        this.sal = sal;
    }

    public JsonObject toJSON() throws Throwable {
        return new JsonObject();
    }
}
