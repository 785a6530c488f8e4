/*
 * Maps one row of the gama table through ORMLite, tying a client id and an article id to an
 * indicator text, a group id, an order, a type and a category. Each row also holds a double
 * quantity and volume, and int counts and units kept as current and initial pairs. It also has
 * objetivo and cumplido flags and an int original. Only getters and setters are present. Any link
 * between current and initial values, or between cumplido and the quantities, is kept by the
 * callers.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "gama")
public class GamaDao implements Serializable {
	/**
	 * The database assigns this on insert, and allowGeneratedIdInsert also accepts a preset value.
	 * The class has no accessor for it.
	 */
	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
	private int id;
	@DatabaseField
	private String idcliente;
	@DatabaseField
	private int idarticulo;
	@DatabaseField
	private String dsindicador;

	/**
	 * cantidad and volumen are doubles, while the vol counts and units below are ints, so only
	 * these two hold fractions.
	 */
	@DatabaseField
	private double cantidad;
	@DatabaseField
	private String idgrupo;
	@DatabaseField
	private int orden;
	@DatabaseField
	private int tipo;
	@DatabaseField
	private boolean objetivo;
	@DatabaseField
	private double volumen;
	@DatabaseField
	private int categoria;

	@DatabaseField
	private boolean cumplido;

	/**
	 * The current pair cantidadvol/unidadvol sits beside the initial pair
	 * cantidadInicialvol/unidadInicialvol. Each setter changes one field alone, so copying the
	 * initial values back takes two calls.
	 */
	@DatabaseField
	private int cantidadvol;

	@DatabaseField
	private int unidadvol;

	@DatabaseField
	private int cantidadInicialvol;

	@DatabaseField
	private int unidadInicialvol;

	/**
	 * This field is an int, unlike the boolean objetivo and cumplido, and this class gives no
	 * meaning to its values.
	 */
	@DatabaseField
	private int original;

	public int getOriginal() {
		return original;
	}

	public void setOriginal(int original) {
		this.original = original;
	}

	public boolean isCumplido() {
		return cumplido;
	}

	public void setCumplido(boolean cumplido) {
		this.cumplido = cumplido;
	}

	public String getIdcliente() {
		return idcliente;
	}

	public void setIdcliente(String idcliente) {
		this.idcliente = idcliente;
	}

	public int getIdarticulo() {
		return idarticulo;
	}

	public void setIdarticulo(int idarticulo) {
		this.idarticulo = idarticulo;
	}

	public String getDsindicador() {
		return dsindicador;
	}

	public void setDsindicador(String dsindicador) {
		this.dsindicador = dsindicador;
	}

	public double getCantidad() {
		return cantidad;
	}

	public void setCantidad(double cantidad) {
		this.cantidad = cantidad;
	}

	public String getIdgrupo() {
		return idgrupo;
	}

	public void setIdgrupo(String idgrupo) {
		this.idgrupo = idgrupo;
	}

	public int getOrden() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}

	public boolean isObjetivo() {
		return objetivo;
	}

	public void setObjetivo(boolean objetivo) {
		this.objetivo = objetivo;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public double getVolumen() {
		return volumen;
	}

	public void setVolumen(double volumen) {
		this.volumen = volumen;
	}

	public int getCategoria() {
		return categoria;
	}

	public void setCategoria(int categoria) {
		this.categoria = categoria;
	}

	public int getCantidadvol() {
		return cantidadvol;
	}

	public void setCantidadvol(int cantidadvol) {
		this.cantidadvol = cantidadvol;
	}

	public int getUnidadvol() {
		return unidadvol;
	}

	public void setUnidadvol(int unidadvol) {
		this.unidadvol = unidadvol;
	}

	public int getCantidadInicialvol() {
		return cantidadInicialvol;
	}

	public void setCantidadInicialvol(int cantidadInicialvol) {
		this.cantidadInicialvol = cantidadInicialvol;
	}

	public int getUnidadInicialvol() {
		return unidadInicialvol;
	}

	public void setUnidadInicialvol(int unidadInicialvol) {
		this.unidadInicialvol = unidadInicialvol;
	}
}
