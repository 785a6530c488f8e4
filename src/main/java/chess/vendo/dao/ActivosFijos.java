/*
 * Maps rows of the activos_Fijos table through ORMLite, tying an article code, image, description,
 * serial number and a date string to a client code. No field is marked as an id, so ORMLite's
 * id-based update, delete and queryForId cannot be used on this table.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "activos_Fijos")
public class ActivosFijos {
	
	@DatabaseField	private int codArt;
	@DatabaseField	private String imagenArt;
	@DatabaseField	private String descripcionArt;
	@DatabaseField	private String nroSerie;
	/**
	 * The date is stored as plain text, so its format is whatever the writer supplied.
	 */
	@DatabaseField	private String fechaCol;
	@DatabaseField	private String codCli;


	public int getCodArt() {
		return codArt;
	}
	public void setCodArt(int codArt) {
		this.codArt = codArt;
	}
	public String getImagenArt() {
		return imagenArt;
	}
	public void setImagenArt(String imagenArt) {
		this.imagenArt = imagenArt;
	}
	public String getDescripcionArt() {
		return descripcionArt;
	}
	public void setDescripcionArt(String descripcionArt) {
		this.descripcionArt = descripcionArt;
	}
	public String getNroSerie() {
		return nroSerie;
	}
	public void setNroSerie(String nroSerie) {
		this.nroSerie = nroSerie;
	}
	public String getFechaCol() {
		return fechaCol;
	}
	public void setFechaCol(String fechaCol) {
		this.fechaCol = fechaCol;
	}
	public String getCodCli() {
		return codCli;
	}
	public void setCodCli(String codCli) {
		this.codCli = codCli;
	}


}
