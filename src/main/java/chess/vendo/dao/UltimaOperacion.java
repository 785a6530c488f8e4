/*
 * Maps one row of the ORMLite table "ultimaoperacion", holding cli, art, bvn, bdv and des behind
 * plain accessors. Fields are declared after some of their accessors, which Java allows and which
 * does not change the column mapping.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ultimaoperacion")
public class UltimaOperacion {
    /**
     * id has no getter or setter, so only ORMLite reads it and the database fills it on insert.
     */
    @DatabaseField(generatedId = true, id = false, allowGeneratedIdInsert = true)
    private int id;

    public String getCli() {
        return cli;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public int getArt() {
        return art;
    }

    public void setArt(int art) {
        this.art = art;
    }

    /**
     * cli is a String while art is an int.
     */
    @DatabaseField
    private String cli;

    @DatabaseField
    private int art;
    @DatabaseField
    private  int bvn;
    @DatabaseField
    private  int bdv;
    @DatabaseField
    private String des;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getBvn() {
        return bvn;
    }

    public void setBvn(int bvn) {
        this.bvn = bvn;
    }

    public int getBdv() {
        return bdv;
    }

    public void setBdv(int bdv) {
        this.bdv = bdv;
    }


    /**
     * Always returns a fresh empty JsonObject with no fields copied in.
     */
    public JsonObject toJSON() throws Throwable {
        return new JsonObject();
    }

}
