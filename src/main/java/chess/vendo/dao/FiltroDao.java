/*
 * Maps a filter entry of the filtro table through ORMLite as an id string and a description. There
 * is no generated key.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "filtro")
public class FiltroDao implements Serializable {
	/**
	 * Keeps serialised instances readable across changes to the class.
	 */
	private static final long serialVersionUID = 7892437729195352298L;
	@DatabaseField
	private String idfiltro;
	@DatabaseField
	private String descripcion;

	public String getIdfiltro() {
		return idfiltro;
	}

	public void setIdfiltro(String idfiltro) {
		this.idfiltro = idfiltro;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * ORMLite needs this constructor, which it calls before filling the fields from a row.
	 */
	public FiltroDao() {
	}

	public FiltroDao(String idfiltro, String descripcion) {
		this.idfiltro = idfiltro;
		this.descripcion = descripcion;
	}
}
