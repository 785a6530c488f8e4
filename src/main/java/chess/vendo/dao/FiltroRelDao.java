/*
 * Maps a pairing of two grouping ids in the filtroRel table through ORMLite, with each id carrying
 * its own int order. The class has no key field. It relies on the implicit no-argument constructor
 * that ORMLite needs.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "filtroRel")
public class FiltroRelDao implements Serializable {
	private static final long serialVersionUID = 8715670075928399656L;
	/**
	 * idagr1 goes with ordenagr1 and idagr2 with ordenagr2. The ids are Strings and the orders are
	 * ints, which default to 0 when unset.
	 */
	@DatabaseField
	private String idagr1;
	@DatabaseField
	private int ordenagr1;
	@DatabaseField
	private int ordenagr2;
	@DatabaseField
	private String idagr2;

	public int getOrdenagr1() {
		return ordenagr1;
	}

	public void setOrdenagr1(int ordenagr1) {
		this.ordenagr1 = ordenagr1;
	}

	public int getOrdenagr2() {
		return ordenagr2;
	}

	public void setOrdenagr2(int ordenagr2) {
		this.ordenagr2 = ordenagr2;
	}

	public String getIdagr1() {
		return idagr1;
	}

	public void setIdagr1(String idagr1) {
		this.idagr1 = idagr1;
	}

	public String getIdagr2() {
		return idagr2;
	}

	public void setIdagr2(String idagr2) {
		this.idagr2 = idagr2;
	}
}
