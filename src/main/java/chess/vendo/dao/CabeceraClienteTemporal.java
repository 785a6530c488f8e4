/*
 * Maps a row of table "cabecera_cliente" holding two integer keys (idint and idcab), a client code
 * and an eliminado flag. The id is generated on insert, and allowGeneratedIdInsert lets a
 * caller-set non-zero id be inserted as is.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "cabecera_cliente")		// nombre de la tabla
public class CabeceraClienteTemporal {

	/***** attributes
	 */
	@DatabaseField(generatedId=true, allowGeneratedIdInsert=true, id = false)
	private int id;
	@DatabaseField
	private int idint;
	@DatabaseField
	private int idcab;
	@DatabaseField
	private int eliminado;
	@DatabaseField
	private String cli;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIdint() {
		return idint;
	}
	public void setIdint(int idint) {
		this.idint = idint;
	}

	public int getIdcab() {
		return idcab;
	}
	public void setIdcab(int idcab) {
		this.idcab = idcab;
	}

	public int getEliminado() {
		return eliminado;
	}
	public void setEliminado(int eliminado) {
		this.eliminado = eliminado;
	}
	public String getCli() {
		return cli;
	}
	public void setCli(String cli) {
		this.cli = cli;
	}
}
