/*
 * Maps rows of the agrupacion_filtro table through ORMLite, linking a filter id to a group id with
 * a description and display data such as image, background colour and flags. Instances sort by
 * description through compareTo. One field, volumen_categoria, is held in memory only and never
 * stored.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "agrupacion_filtro")
public class AgrupacionFiltroDao implements Serializable,Comparable<AgrupacionFiltroDao> {
	
	/**
	 * A fixed value keeps serialized instances readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -3551370506305356400L;
	/**
	 * The database assigns this id on insert; there is no setter, so it is only filled when
	 * ORMLite reads or creates a row.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField	String idfiltro;
	@DatabaseField	String idagr;
	@DatabaseField	String descripcion;
    /**
     * Without a DatabaseField annotation this value is not persisted, so it reads back as 0 after
     * loading from the table.
     */
    int volumen_categoria;

	@DatabaseField String imagen;
	@DatabaseField boolean sincargo;
	@DatabaseField String color;
	@DatabaseField	int imagen_promo_combo;
	@DatabaseField boolean promo;
	@DatabaseField boolean gama;
	@DatabaseField String texto_cantidad;

	public String getTexto_cantidad() {
		return texto_cantidad;
	}

	public void setTexto_cantidad(String texto_cantidad) {
		this.texto_cantidad = texto_cantidad;
	}

	public boolean isPromo() {
		return promo;
	}

	public void setPromo(boolean promo) {
		this.promo = promo;
	}

	public int getImagen_promo_combo() {
		return imagen_promo_combo;
	}

	public void setImagen_promo_combo(int imagen_promo_combo) {
		this.imagen_promo_combo = imagen_promo_combo;
	}

	public boolean isGama() {
		return gama;
	}

	public void setGama(boolean gama) {
		this.gama = gama;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	/**
	 * Reads and writes the column named color, not a field named colorFondo.
	 */
	public String getColorFondo() {
		return color;
	}

	public void setColorFondo(String colorFondo) {
		this.color = colorFondo;
	}

	public boolean isSincargo() {
		return sincargo;
	}

	public void setSincargo(boolean sincargo) {
		this.sincargo = sincargo;
	}

    /**
     * Leaves every flag false and imagen_promo_combo 0 until the matching setters are called.
     */
    public AgrupacionFiltroDao(String idfiltro,String idgrupo,String descripcionFiltro)
	{
		super();
		this.idfiltro = idfiltro;
		this.idagr = idgrupo;
		this.descripcion = descripcionFiltro;
	}
	
	public AgrupacionFiltroDao(){	}

	 public int getId() {
			return id;
		}
		
	public String getIdfiltro() {
			return idfiltro;
		}

	public void setIdfiltro(String idfiltro) {
			this.idfiltro = idfiltro;
	}

	/**
	 * Maps to the idagr column.
	 */
	public String getIdgrupo() {
	    return idagr;
	}

	public void setIdgrupo(String idgrupo) {
	    this.idagr = idgrupo;
	}

    public String getDescripcion() {
	    return descripcion;
    }

	public void setDescripcion(String descripcion) {
	    this.descripcion = descripcion;
	}

	@Override
	public String toString() {
	    return "AgrupacionFiltroDao{" +
	                   "idfiltro='" + idfiltro + '\'' +
	                   ", idagr='" + idagr + '\'' +
	                   ", descripcion='" + descripcion + '\'' +
	                   '}';
    }

    public int getVolumen_categoria() {
	    return volumen_categoria;
    }

	public void setVolumen_categoria(int volumen_categoria) {
	    this.volumen_categoria = volumen_categoria;
	}

	@Override
	public int compareTo(AgrupacionFiltroDao another) {
		return getDescripcion().compareTo(another.getDescripcion());
    }
}
