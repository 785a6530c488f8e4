/*
 * Maps rows of the ConexionPaises table through ORMLite as a plain holder: an int cod, a
 * descripcion, several String server columns, a phone prefix and an int count, all read and
 * written only through accessors. It declares no id field, so the mapping has no primary key of
 * its own. Java supplies the implicit no-argument constructor, and ORMLite uses it to build each
 * row.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ConexionPaises")
public class ConexionPaises {

	@DatabaseField
	private int cod;
	public int getCod() {
		return cod;
	}
	public void setCod(int cod) {
		this.cod = cod;
	}


	@DatabaseField
	private String descripcion;






	public String getDescripcion() {
		return descripcion;
	}


	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}


	public String getServidor_nextbyn() {
		return servidor_nextbyn;
	}


	public void setServidor_nextbyn(String servidor_nextbyn) {
		this.servidor_nextbyn = servidor_nextbyn;
	}

	public String getServidor_rest() {
		return servidor_rest;
	}
	public void setServidor_rest(String servidor_rest) {
		this.servidor_rest = servidor_rest;
	}

	public String getServidor_archivo() {
		return servidor_archivo;
	}
	public void setServidor_archivo(String servidor_archivo) {
		this.servidor_archivo = servidor_archivo;
	}

	public String getServidor_ada() {
		return servidor_ada;
	}
	public void setServidor_ada(String servidor_ada) {
		this.servidor_ada = servidor_ada;
	}


	public String getUrl_bandera() {
		return url_bandera;
	}


	public void setUrl_bandera(String url_bandera) {
		this.url_bandera = url_bandera;
	}


	@DatabaseField
	private String servidor_nextbyn;
	@DatabaseField
	private String servidor_rest;
	@DatabaseField
	private String servidor_archivo;
	@DatabaseField
	private String servidor_ada;
	@DatabaseField
	private String url_bandera;
	/**
	 * ORMLite takes the column name from the capitalised field name, so queries must use
	 * PrefijoTelefonico exactly. The setter assigns it without this because the parameter differs
	 * only in case.
	 */
	@DatabaseField
	private String PrefijoTelefonico;

	@DatabaseField
	private String servidor_api;
	/**
	 * A primitive int, so unlike the String columns it can never be null in the object; it is 0
	 * until a value is set or loaded.
	 */
	@DatabaseField
	private int cant_decimales_moneda;

	public String getPrefijoTelefonico() {
		return PrefijoTelefonico;
	}
	public void setPrefijoTelefonico(String prefijoTelefonico) {
		PrefijoTelefonico = prefijoTelefonico;
	}
	public String getServidor_api() {
		return servidor_api;
	}
	public void setServidor_api(String servidor_api) {
		this.servidor_api = servidor_api;
	}
	public int getCant_decimales_moneda() {
		return cant_decimales_moneda;
	}
	public void setCant_decimales_moneda(int cant_decimales_moneda) {
		this.cant_decimales_moneda = cant_decimales_moneda;
	}









}
