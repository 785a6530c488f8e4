/*
 * Maps a row of table lista_bonificacion pairing lbn and art with a float bon.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "lista_bonificacion")
public class ListaBonificacion {

	/**
	 * ORMLite generates this id; no getter or setter exposes it.
	 */
	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private int id;
	
	@DatabaseField
	private int lbn;
	

	@DatabaseField
	private int art;
	
	@DatabaseField
	private float bon;


	public int getLbn() {
		return lbn;
	}

	public void setLbn(int lbn) {
		this.lbn = lbn;
	}

	public int getArt() {
		return art;
	}

	public void setArt(int art) {
		this.art = art;
	}

	public float getBon() {
		return bon;
	}

	public void setBon(float bon) {
		this.bon = bon;

	}


	

	

}
