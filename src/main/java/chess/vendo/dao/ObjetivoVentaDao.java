package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table "objetivos_venta" has no id field. ORMLite's update, delete and queryForId calls that need
 * an id cannot be used on it.
 */
@DatabaseTable(tableName = "objetivos_venta")
public class ObjetivoVentaDao {
	/**
	 * Needed for ORMLite, since declaring the String constructor removes the implicit no-arg one.
	 */
	public ObjetivoVentaDao() {
		
	}
	@DatabaseField
	String negocio;
	@DatabaseField
	String descripcion;
	
	@DatabaseField
	String abreviatura;
	
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getAbreviatura() {
		return abreviatura;
	}
	public void setAbreviatura(String abreviatura) {
		this.abreviatura = abreviatura;
	}
	@DatabaseField
	float objetivo;
	@DatabaseField
	float hectoacum;
	
	public ObjetivoVentaDao(String negocio) {
		this.negocio = negocio;
	}
	

	/**
	 * @return the negocio
	 */
	public String getNegocio() {
		return negocio;
	}
	/**
	 * @param negocio the negocio to set
	 */
	public void setNegocio(String negocio) {
		this.negocio = negocio;
	}
	/**
	 * @return the hectoacum
	 */
	public float getHectoacum() {
		return hectoacum;
	}
	/**
	 * @param hectoacum the hectoacum to set
	 */
	public void setHectoacum(float hectoacum) {
		this.hectoacum = hectoacum;
	}
	/**
	 * @return the hectoOjb
	 */
	public float getHectoOjb() {
		// Reads the "objetivo" column despite the accessor name.
		return objetivo;
	}
	/**
	 * @param hectoOjb the hectoOjb to set
	 */
	public void setHectoOjb(float hectoOjb) {
		this.objetivo = hectoOjb;
	}

}
