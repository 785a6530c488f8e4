/*
 * Maps one row of the variantes table, linking a variante string to an id_palabra_clave. That
 * column is a plain int with no foreign key declared, so ORMLite neither checks nor loads the
 * related palabrasclaves row.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="variantes")
public class PalabrasClavesVariantes {
    @DatabaseField(generatedId = true, allowGeneratedIdInsert=true, id=false)
    private int id;

    @DatabaseField
    private int id_palabra_clave;
    
    @DatabaseField
    private String variante;

	public PalabrasClavesVariantes(int id_palabra_clave, String variante) {
		super();
		this.id_palabra_clave = id_palabra_clave;
		this.variante = variante;
	}
	
	/**
	 * No-argument constructor for ORMLite; it is package-private, so other packages must use the
	 * two-argument constructor.
	 */
	PalabrasClavesVariantes() {
		
	}

	public int getId_palabra_clave() {
		return id_palabra_clave;
	}

	public void setId_palabra_clave(int id_palabra_clave) {
		this.id_palabra_clave = id_palabra_clave;
	}

	public String getVariante() {
		return variante;
	}

	public void setVariante(String variante) {
		this.variante = variante;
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
