/*
 * Maps a generic code and description pair to the generico table through ORMLite. The gen column
 * is exposed under the getCod and setCod names.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "generico")
public class Genericos {
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;
    @DatabaseField
    private int gen;
    @DatabaseField
    private String des;

	/**
	 * Reads the gen column.
	 */
	public int getCod() {
		return this.gen;
	}

    public void setCod(int cod) {
		this.gen = cod;
	}

	public String getDes() {
		return this.des;
	}

    public void setDes(String des) {
		this.des = des;
	}
    
    /**
     * Returns a new empty JsonObject on each call. The throws Throwable clause still forces
     * callers to catch or declare Throwable.
     */
    public JsonObject toJSON() throws Throwable {
		return new JsonObject();
	}
}
