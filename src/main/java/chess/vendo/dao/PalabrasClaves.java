/*
 * Maps one row of the palabrasclaves table, pairing an id_clave with its palabra_clave string.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="palabrasclaves")
public class PalabrasClaves {
    @DatabaseField(generatedId = true, allowGeneratedIdInsert=true, id=false)
    private int id;

    @DatabaseField
    private int id_clave;
    
    @DatabaseField
    private String palabra_clave;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    /**
     * Package-private no-argument constructor that ORMLite needs to build instances when reading
     * rows; code outside chess.vendo.dao must use the two-argument constructor.
     */
    PalabrasClaves() {
    	
    }
    
	public PalabrasClaves(int id_clave, String palabra_clave) {
		super();
		this.id_clave = id_clave;
		this.palabra_clave = palabra_clave;
	}

	public int getId_clave() {
		return id_clave;
	}

	public void setId_clave(int id_clave) {
		this.id_clave = id_clave;
	}

	public String getPalabra_clave() {
		return palabra_clave;
	}

	public void setPalabra_clave(String palabra_clave) {
		this.palabra_clave = palabra_clave;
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
