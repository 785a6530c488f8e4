/*
 * Maps one row of the ORMLite table "pedidocliente" holding cli, ped, fyh and env. The
 * four-argument constructor sets everything except id, which the database assigns on insert when
 * left at 0.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "pedidocliente")
public class PedidoCliente {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    @DatabaseField
    private String cli;

    @DatabaseField
    private int ped;

    @DatabaseField
    private String fyh;

    /**
     * This is a boxed Boolean, so it can be null. A row built with the empty constructor holds
     * null, and assigning getEnv to a boolean then throws NullPointerException on unboxing.
     */
    @DatabaseField
    private Boolean env;

    public PedidoCliente(String cli, int ped, String fyh, Boolean env) {
        this.cli = cli;
        this.ped = ped;
        this.fyh = fyh;
        this.env = env;
    }

    public PedidoCliente() {
    }

    public String getCli() {
        return cli;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public int getPed() {
        return ped;
    }

    public void setPed(int ped) {
        this.ped = ped;
    }

    public String getFyh() {
        return fyh;
    }

    public void setFyh(String fyh) {
        this.fyh = fyh;
    }

    public Boolean getEnv() {
        return env;
    }

    public void setEnv(Boolean env) {
        this.env = env;
    }

    public JsonObject toJSON() throws Throwable {
        return new JsonObject();
    }
}
