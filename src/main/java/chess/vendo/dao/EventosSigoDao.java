/*
 * Maps one client visit event to the eventos_sigo table through ORMLite. A row holds a reason id,
 * check-in and check-out times and a date as strings, a compro flag and a photo reference. It also
 * holds a branch number, coordinates and an enviado flag. Each value is changed only through its
 * own setter, and nothing in the class changes enviado on its own. The generated id has no
 * accessor.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "eventos_sigo")
public class EventosSigoDao {

	/**
	 * The database assigns the key on insert, and this class gives no getter for it.
	 */
	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
	private int id;
	@DatabaseField
	private String idCliente;
	@DatabaseField
	private int idMotivo;
	/**
	 * Check-in, check-out and the date are Strings, so their format is whatever the caller writes,
	 * and ordering by them is textual.
	 */
	@DatabaseField
	private String fecHoraCheckin;
	@DatabaseField
	private String fecHoraCheckout;
	@DatabaseField
	private String fecha;
	@DatabaseField
	private boolean compro;
	/**
	 * Stored as a String column; this class neither reads nor checks its content.
	 */
	@DatabaseField
	private String foto;

	@DatabaseField
	private boolean enviado;


	@DatabaseField
	int idsucur;

	/**
	 * Latitude and longitude stay 0.0 when never set, which cannot be told apart from a real
	 * reading at 0.0.
	 */
	@DatabaseField
	double latitud;

	@DatabaseField
	double longitud;

	public int getIdsucur() {
		return idsucur;
	}

	public void setIdsucur(int idsucur) {
		this.idsucur = idsucur;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public boolean isCompro() {
		return compro;
	}

	public void setCompro(boolean compro) {
		this.compro = compro;
	}

	public boolean isEnviado() {
		return enviado;
	}

	public void setEnviado(boolean enviado) {
		this.enviado = enviado;
	}

	public String getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(String idCliente) {
		this.idCliente = idCliente;
	}

	public int getIdMotivo() {
		return idMotivo;
	}

	public void setIdMotivo(int idMotivo) {
		this.idMotivo = idMotivo;
	}

	public String getFecHoraCheckin() {
		return fecHoraCheckin;
	}

	public void setFecHoraCheckin(String fecHoraCheckin) {
		this.fecHoraCheckin = fecHoraCheckin;
	}

	public String getFecHoraCheckout() {
		return fecHoraCheckout;
	}

	public void setFecHoraCheckout(String fecHoraCheckout) {
		this.fecHoraCheckout = fecHoraCheckout;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

}
