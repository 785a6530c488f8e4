/*
 * Maps rows of the ajuste table through ORMLite, pairing two integer ids named idCabRestaStk and
 * idCabSumaStk with a timestamp string and a valorizacion string. The row id is generated by the
 * database.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ajuste")
public class Ajuste {

	/**
	 * With allowGeneratedIdInsert, an id set through setId before insert is kept; leaving it 0
	 * lets the database pick one.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false) private int id;
	@DatabaseField private int idCabRestaStk;
	@DatabaseField private int idCabSumaStk;
	/**
	 * Stored as text with no format check, so parsing depends on what the writer stored.
	 */
	@DatabaseField private String fechaHora;
	@DatabaseField private String valorizacion;

	public Ajuste(){}

	/**
	 * id is left at 0 here so the database generates it on insert.
	 */
	public Ajuste(int idCabRestaStk, int idCabSumaStk, String fechaHora, String valorizacion) {
		this.idCabRestaStk = idCabRestaStk;
		this.idCabSumaStk = idCabSumaStk;
		this.fechaHora = fechaHora;
		this.valorizacion = valorizacion;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdCabRestaStk() {
		return idCabRestaStk;
	}

	public void setIdCabRestaStk(int idCabRestaStk) {
		this.idCabRestaStk = idCabRestaStk;
	}

	public int getIdCabSumaStk() {
		return idCabSumaStk;
	}

	public void setIdCabSumaStk(int idCabSumaStk) {
		this.idCabSumaStk = idCabSumaStk;
	}

	public String getFechaHora() {
		return fechaHora;
	}

	public void setFechaHora(String fechaHora) {
		this.fechaHora = fechaHora;
	}

	public String getValorizacion() {
		return valorizacion;
	}

	public void setValorizacion(String valorizacion) {
		this.valorizacion = valorizacion;
	}
}
