/*
 * Maps rows of the promociones table through ORMLite, holding a promotion's code, description,
 * display order, priority and action text. Equality and hashing both rest only on codpromo and
 * dspromo, so two rows that differ in order or action still compare equal.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "promociones")
public class AccionesDao {
	/**
	 * ORMLite generates the id on insert; allowGeneratedIdInsert lets an object whose id is
	 * already set keep that value instead.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false) private int id;
	@DatabaseField private int orden;
	@DatabaseField private int codpromo;
	@DatabaseField private String dspromo;
	@DatabaseField private int prioridad;
	@DatabaseField private String accion;

	/**
	 * ORMLite needs a no-argument constructor to build objects when reading rows.
	 */
	public AccionesDao() {
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean res = false;

		if(this == obj)
			return true;

		if(obj == null || !(obj instanceof AccionesDao))
			return false;

		final AccionesDao accionesDao = (AccionesDao) obj;

		// Equality ignores id, orden, prioridad and accion.
		if((accionesDao.getDspromo() == null ? dspromo == null : accionesDao.getDspromo().equals(dspromo)) && accionesDao.getCodpromo()==codpromo)
			res = true;

		return res;
	}

	@Override
	public int hashCode() {
		// A null dspromo adds 0, matching the null-safe comparison in equals; for example, dspromo
		// null and codpromo 12 give 31 * 0 + 12 = 12.
		int result = dspromo != null ? dspromo.hashCode() : 0;
		return 31 * result + codpromo;
	}

	/**
	 * prioridad is not a parameter, so it stays 0 until setPrioridad is called; id is left at 0 so
	 * the database assigns it.
	 */
	public AccionesDao(int orden, int codpromo, String dspromo, String accion) {
		this.orden = orden;
		this.codpromo = codpromo;
		this.dspromo = dspromo;
		this.accion = accion;
	}

	public int getCodpromo() {
		return codpromo;
	}

	public void setCodpromo(int codpromo) {
		this.codpromo = codpromo;
	}

	public String getDspromo() {
		return dspromo;
	}

	public void setDspromo(String dspromo) {
		this.dspromo = dspromo;
	}

	public int getPrioridad() {
		return prioridad;
	}

	public void setPrioridad(int prioridad) {
		this.prioridad = prioridad;
	}

	public int getOrden() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}

	public String getAccion() {
		return accion;
	}

	public void setAccion(String accion) {
		this.accion = accion;
	}

	public JsonObject toJSON() throws Throwable {

		return new JsonObject();
	}
}
