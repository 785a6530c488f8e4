/*
 * Maps one row of the operacion table, an ope code with its dsc, and defines equality by those two
 * values alone.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="operacion")
public class OperacionesHabilitadas {
    @DatabaseField(generatedId = true, allowGeneratedIdInsert=true, id=false)
    private int id;

	@DatabaseField
	private String ope;
	@DatabaseField
	private String dsc;

	/**
	 * Two objects match when both dsc and ope are equal or both null. id is ignored, so rows with
	 * different keys but the same pair count as equal in sets and lists.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean res=false;
		if (this == obj)
			return true;
		if (obj != null && obj instanceof OperacionesHabilitadas) {
			OperacionesHabilitadas oh=(OperacionesHabilitadas) obj;
			if ((oh.getDsc() == null ? dsc == null : oh.getDsc().equals(dsc)) &&
				(oh.getOpe() == null ? ope == null : oh.getOpe().equals(ope)))
				return true;
		}
		return res;
	}

	/**
	 * Uses the same two fields as equals; with dsc "A" (hash 65) and ope null, the result is 31*65
	 * = 2015.
	 */
	@Override
	public int hashCode() {
		int result = dsc != null ? dsc.hashCode() : 0;
		return 31 * result + (ope != null ? ope.hashCode() : 0);
	}

	public String getDsc() {
		return dsc;
	}
	public void setDsc(String dsc) {
		this.dsc = dsc;
	}
	public String getOpe() {
		return ope;
	}
	public void setOpe(String ope) {
		this.ope = ope;
	}
	
	/**
	 * Returns a new JsonObject with nothing added; any Throwable is rethrown unchanged.
	 */
	public JsonObject toJSON() throws Throwable {
		JsonObject json=null;
		try {
			json = new JsonObject();
		} catch (Throwable e) {
			throw e;
		}
		return json;
	}


}
