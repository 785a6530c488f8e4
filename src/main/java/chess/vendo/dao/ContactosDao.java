/*
 * Maps rows of the contactos table through ORMLite: a generated id, a codcli String, an int
 * status, telefono, mail and nombre text, a foto String and four boolean flags, each with a getter
 * and setter. toJSON returns an empty JsonObject whatever the fields hold.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "contactos")
public class ContactosDao {
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCodcli() {
		return codcli;
	}
	public void setCodcli(String codcli) {
		this.codcli = codcli;
	}
	/**
	 * Builds a new JsonObject with no properties, so every call yields {}; the throws Throwable
	 * clause still makes callers catch or declare Throwable.
	 */
	public JsonObject toJSON() throws Throwable {
		return new JsonObject();
	}
	public String getTelefono() {
		return telefono;
	}
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	public String getMail() {
		return mail;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}
	public boolean isFacturaelectronica() {
		return facturaelectronica;
	}
	public void setFacturaelectronica(boolean facturaelectronica) {
		this.facturaelectronica = facturaelectronica;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public boolean isTienepido() {
		return tienepido;
	}


	public boolean isGuardado() {
		return guardado;
	}

	public void setGuardado(boolean guardado) {
		this.guardado = guardado;
	}

	public void setTienepido(boolean tienepido) {
		this.tienepido = tienepido;
	}
	public boolean isRechazado() {
		return rechazado;
	}
	public void setRechazado(boolean rechazado) {
		this.rechazado = rechazado;
	}
	/**
	 * Generated key; allowGeneratedIdInsert lets a row be created under an id the caller has
	 * already set.
	 */
	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
	private int id;
	@DatabaseField
	private String codcli;


	/**
	 * Plain int with no constraint, so any value, negative ones included, is stored as given; a
	 * new object starts at 0.
	 */
	@DatabaseField
	private int status;


	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@DatabaseField
	private String telefono;
	@DatabaseField
	private String mail;
	@DatabaseField
	private String nombre;
	/**
	 * The four boolean flags start as false on a new object and are each set independently;
	 * nothing here keeps them consistent with one another.
	 */
	@DatabaseField
	private boolean facturaelectronica;
	@DatabaseField
	private boolean tienepido;
	@DatabaseField
	private boolean guardado;
	@DatabaseField
	private boolean rechazado;
	@DatabaseField
	private String foto;
}
