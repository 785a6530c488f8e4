/*
 * Maps a row of table lineagenerico holding gen, des and lin, with an id that ORMLite generates.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "lineagenerico")
public class LineasGenericos {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private int id;

    @DatabaseField
    private int gen;

    @DatabaseField
    private String des;

    @DatabaseField
    private int lin;

    public int getGen() {
        return gen;
    }

    public void setGen(int gen) {
        this.gen = gen;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getLin() {
        return lin;
    }

    public void setLin(int lin) {
        this.lin = lin;
    }

    @Override
    public String toString() {
        // Yields only lin as text, for example lin 12 gives "12".
        return String.valueOf(lin);
    }

    /**
     * Always returns an empty object, with no fields; callers must still handle the declared
     * Throwable.
     */
    public JsonObject toJSON() throws Throwable {
        return new JsonObject();
    }
}
