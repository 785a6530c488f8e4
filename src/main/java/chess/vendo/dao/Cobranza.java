/*
 * Maps a row of the cobranza table through ORMLite. Each row holds cli, cbt, imp, nropla and a
 * boolean env, with an id generated on insert.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "cobranza")
public class Cobranza {

    @DatabaseField(generatedId = true,allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField
    private String nropla;

    @DatabaseField
    private String cli;

    @DatabaseField
    private String cbt;

    /**
     * Stored as a float, so amounts keep only about seven significant digits; for example,
     * 1234567.89 comes back as 1234567.9.
     */
    @DatabaseField
    private float imp;

    @DatabaseField
    private boolean env;

    public Cobranza() {}

    /**
     * Sets env to false explicitly and leaves nropla null and id 0, so the database assigns the id
     * on insert.
     */
    public Cobranza (String codCli, String comprob, float importe) {
        cli = codCli;
        cbt = comprob;
        imp = importe;
        env = false;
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

    public float getImp() {
        return imp;
    }

    public void setImp(float imp) {
        this.imp = imp;
    }

    public boolean isEnv() {
        return env;
    }

    public void setEnv(boolean env) {
        this.env = env;
    }

    public String getNropla() {
        return nropla;
    }

    public void setNropla(String nropla) {
        this.nropla = nropla;
    }

    public JsonObject toJSON() throws Throwable {
        return new JsonObject();
    }

}
