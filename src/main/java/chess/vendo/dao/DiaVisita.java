/*
 * Maps a visit-day entry for a client to the diavisita table through ORMLite, pairing a client id,
 * a visit day stored as text and an int route number. The class can also be passed through Java
 * serialisation.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "diavisita")
public class DiaVisita implements Serializable {
	/**
	 * Keeps serialised instances readable across changes to the class.
	 */
	private static final long serialVersionUID = -7434790972715965581L;
	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
	private int id;
	@DatabaseField
	private String idcliente;
	@DatabaseField
	private String diavisita;
	@DatabaseField
	private int rut;
	private String nombreRuta;

	public String getIdcliente() {
		return idcliente;
	}

	public void setIdcliente(String idcliente) {
		this.idcliente = idcliente;
	}

	public String getDiavisita() {
		return diavisita;
	}

	public void setDiavisita(String diavisita) {
		this.diavisita = diavisita;
	}

	public int getRut() {
		return rut;
	}

	public void setRut(int rut) {
		this.rut = rut;
	}

	public String getNombreRuta() {
		return nombreRuta;
	}

	public void setNombreRuta(String nombreRuta) {
		this.nombreRuta = nombreRuta;
	}

	@Override
	public String toString() {
		return "DiaVisita{" +
				"id=" + id +
				", idcliente='" + idcliente + '\'' +
				", diavisita='" + diavisita + '\'' +
				", rut=" + rut +
				", nombreRuta='" + nombreRuta + '\'' +
				'}';
	}
}
