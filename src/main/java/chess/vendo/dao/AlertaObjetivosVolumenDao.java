/*
 * Maps rows of the alerta_objetivosvolumen table through ORMLite, pairing a client and a business
 * with a float objective. No field is marked as an id.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "alerta_objetivosvolumen")
public class AlertaObjetivosVolumenDao implements Serializable {

	@DatabaseField private String cli;
	@DatabaseField private String negocio;
	/**
	 * A float holds about seven significant digits, so large objectives are rounded.
	 */
	@DatabaseField private float obj;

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

	public float getObj() {
		return obj;
	}

	public void setObj(float obj) {
		this.obj = obj;
	}

	/**
	 * ORMLite calls this when reading rows.
	 */
	public AlertaObjetivosVolumenDao() {
	}

	public AlertaObjetivosVolumenDao(String cli, String negocio, float obj) {
		this.cli = cli;
		this.negocio = negocio;
		this.obj = obj;
	}
}
