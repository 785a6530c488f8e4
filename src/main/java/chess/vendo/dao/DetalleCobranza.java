/*
 * Maps rows of the detalle_cobranza table through ORMLite. Each row holds the String columns cli,
 * cbt, dco, emi and vto, four double amounts, an int emp and some status fields. The full
 * constructor copies its arguments into the short column fields; env, eliminado, cod_cobranza and
 * idorigen are set afterwards through setters. idorigen is declared unique, so no two stored rows
 * may share the same idorigen value.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "detalle_cobranza")
public class DetalleCobranza {
    public boolean isEnv() {
        return env;
    }
    public int getEmp() {
        return emp;
    }
    public void setEmp(int emp) {
        this.emp = emp;
    }
    public void setEnv(boolean env) {
        this.env = env;
    }
    public boolean isEliminado() {
        return eliminado;
    }
    public void setEliminado(boolean eliminado) {
        this.eliminado = eliminado;
    }
    public String getIdorigen() {
        return idorigen;
    }
    public void setIdorigen(String idorigen) {
        this.idorigen = idorigen;
    }
    public int getCod_cobranza() {
        return cod_cobranza;
    }
    public void setCod_cobranza(int cod_cobranza) {
        this.cod_cobranza = cod_cobranza;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getCli() {
        return cli;
    }
    public void setCli(String cli) {
        this.cli = cli;
    }
    public String getCbt() {
        return cbt;
    }
    public void setCbt(String cbt) {
        this.cbt = cbt;
    }
    public String getDco() {
        return dco;
    }
    public void setDco(String dco) {
        this.dco = dco;
    }
    public String getEmi() {
        return emi;
    }
    public void setEmi(String emi) {
        this.emi = emi;
    }
    public String getVto() {
        return vto;
    }
    public void setVto(String vto) {
        this.vto = vto;
    }
    public double getSal() {
        return sal;
    }
    public void setSal(double sal) {
        this.sal = sal;
    }
    public double getActual() {
        return actual;
    }
    public void setActual(double actual) {
        this.actual = actual;
    }
    public double getTot() {
        return tot;
    }
    public void setTot(double tot) {
        this.tot = tot;
    }
    public double getImp() {
        return imp;
    }
    public void setImp(double imp) {
        this.imp = imp;
    }
    public DetalleCobranza(){}
    /**
     * Most parameter names differ from the fields: comprob goes to cbt, descCor to dco, fecEmi to
     * emi, fec to vto, act to actual, impo to tot and impu to imp, while cli, sal and emp keep
     * their names. id, env, eliminado, cod_cobranza and idorigen stay at 0, false or null.
     */
    public DetalleCobranza(String cli, String comprob, String descCor, String fecEmi, String fec, double sal, double act,
                           double impo, double impu, int emp) throws NumberFormatException {
        this.cli = cli;
        this.cbt = comprob;
        this.dco = descCor;
        this.emi = fecEmi;
        this.vto = fec;
        this.sal = sal;
        this.actual = act;
        this.tot = impo;
        this.imp = impu;
        this.emp = emp;
    }
    /**
     * Returns an empty JsonObject on every call and copies no field, yet callers must still handle
     * the declared Throwable.
     */
    public JsonObject toJSON() throws Throwable{
        return new JsonObject();
    }
    /**
     * Generated key; allowGeneratedIdInsert also accepts an id the caller has set before create.
     */
    private @DatabaseField(allowGeneratedIdInsert = true, generatedId = true) int id;
    private @DatabaseField String cli;
    private @DatabaseField String cbt;
    private @DatabaseField String dco;
    private @DatabaseField String emi;
    private @DatabaseField String vto;
    /**
     * The amounts are doubles, so arithmetic on them carries binary rounding; for example 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    private @DatabaseField double sal;
    private @DatabaseField double actual;
    private @DatabaseField double tot;
    private @DatabaseField double imp;
    private @DatabaseField int emp;
    private @DatabaseField boolean env;
    private @DatabaseField boolean eliminado;
    private @DatabaseField int cod_cobranza;
    /**
     * unique = true gives the column a unique constraint, so creating a second row with an
     * idorigen that is already stored fails with a SQLException. A new object holds null here
     * until setIdorigen is called.
     */
    private @DatabaseField(unique = true) String idorigen;
}
