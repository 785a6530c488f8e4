/*
 * Maps rows of the alerta_negocioacion table through ORMLite, holding a client, a business, an
 * integer idctr and a description. No field is marked as an id, so id-based updates and deletes
 * are not available.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "alerta_negocioacion")
public class AlertaNegociacionDao implements Serializable {

	@DatabaseField private String cli;
	@DatabaseField private String negocio;
	@DatabaseField private int idctr;
	@DatabaseField private String descripcion;

	public AlertaNegociacionDao(String cli, String negocio, int idctr, String descripcion) {
		this.cli = cli;
		this.negocio = negocio;
		this.idctr = idctr;
		this.descripcion = descripcion;
	}

	/**
	 * ORMLite needs this no-argument constructor to build objects from rows.
	 */
	public AlertaNegociacionDao(){}

	public String getCli() {
		return cli;
	}

	public void setCli(String cli) {
		this.cli = cli;
	}

	public String getNegocio() {
		return negocio;
	}

	public void setNegocio(String negocio) {
		this.negocio = negocio;
	}

	public int getIdctr() {
		return idctr;
	}

	public void setIdctr(int idctr) {
		this.idctr = idctr;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
