/*
 * Holds the data of one line record as a serializable value object: line, header and parent-line
 * ids, product code and description, quantities, prices, tax, weight and a list of DetalleLinea
 * details. There is no logic beyond getters, setters and toString. An instance is built either
 * empty and filled through setters, or through the sixteen-argument constructor that sets the core
 * fields at once. Any field the chosen path does not touch keeps its Java default (null, 0 or
 * 0.0).
 */
package chess.vendo.view.pedido.classes;

import chess.vendo.dao.DetalleLinea;

import java.io.Serializable;
import java.util.List;

public class LineaPedidoSrv implements Serializable {
	private String idLin;
	private String codigo;
	private String descripcion;
	private int cantidad;
	private int resto;
	private String bonificacion;
	private double precioProducto;
	private String idLinPadre;
	private String idCab;
	private String tipoOperacion;
	private String tipoDeCambio;
	private String codPromo;
	private String modificado;
	private int codigoPadre;
	private double impuestos;
	/**
	 * msj, nroped, importe_neto, importe_final, peso and cambioPrecio have package access, so code
	 * in this package can read or write them without going through the accessors.
	 */
	String msj;
	private List<DetalleLinea> listaDetallelinea;
	private String iddepo;
	private String tipoLin;
	int nroped;
	double importe_neto;
	double importe_final;
	float peso;


	int cambioPrecio;


	public int getCambioPrecio() {
		return cambioPrecio;
	}

	public void setCambioPrecio(int cambioPrecio) {
		this.cambioPrecio = cambioPrecio;
	}

	private String codart;

	public String getCodart() {
		return codart;
	}

	public void setCodart(String codart) {
		this.codart = codart;
	}

	public double getImporte_final() {
		return importe_final;
	}

	/**
	 * The float parameter is widened into the double field, so only float precision is kept; for
	 * example, 0.1f is stored as 0.10000000149011612.
	 */
	public void setImporte_final(float importe_final) {
		this.importe_final = importe_final;
	}

	public int getNroped() {
		return nroped;
	}

	public void setNroped(int nroped) {
		this.nroped = nroped;
	}

	public String getIdlin() {
		return idLin;
	}

	public double getImporte_neto() {
		return importe_neto;
	}

	public void setImporte_neto(double importe_neto) {
		this.importe_neto = importe_neto;
	}


	public void setIdlin(String idlin) {
		this.idLin = idlin;
	}
	public String getCodigo() {
		return codigo;
	}

	public String getCodPromo() {
		return codPromo;
	}

	public void setCodPromo(String codPromo) {
		this.codPromo = codPromo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public int getCantidad() {
		return cantidad;
	}
	public void setCantidad(int cantidad) {
		this.cantidad = cantidad;
	}
	public int getResto() {
		return resto;
	}
	public void setResto(int resto) {
		this.resto = resto;
	}
	public String getBonificacion() {
		return bonificacion;
	}
	public void setBonificacion(String bonificacion) {
		this.bonificacion = bonificacion;
	}
	public double getPrecioProducto() {
		return precioProducto;
	}


	public String getMsj() {
		return msj;
	}

	public void setMsj(String msj) {
		this.msj = msj;
	}

	/**
	 * This setter widens a float into the double field in the same way, so a price of 19.99f is
	 * read back by getPrecioProducto as about 19.989999771118164.
	 */
	public void setPrecioProducto(float precioProducto) {
		this.precioProducto = precioProducto;
	}

	public String getIdLinPadre() {
		return idLinPadre;
	}

	public void setIdLinPadre(String idLinPadre) {
		this.idLinPadre = idLinPadre;
	}

	public String getIdCab() {
		return idCab;
	}

	public void setIdCab(String idCab) {
		this.idCab = idCab;
	}

	public String getTipoOperacion() {
		return tipoOperacion;
	}

	public void setTipoOperacion(String tipoOperacion) {
		this.tipoOperacion = tipoOperacion;
	}

	/**
	 * Reads the tipoDeCambio field, which is kept apart from codPromo.
	 */
	public String getTipoDeCambio() {
		return tipoDeCambio;
	}

	public void setTipoDeCambio(String tipoDeCambio) {
		this.tipoDeCambio = tipoDeCambio;
	}

	public String getModificado() {
		return modificado;
	}

	public void setModificado(String modificado) {
		this.modificado = modificado;
	}

	public int getCodigoPadre() {
		return codigoPadre;
	}

	public void setCodigoPadre(int codigoPadre) {
		this.codigoPadre = codigoPadre;
	}

	public List<DetalleLinea> getListaDetallelinea() {
		return listaDetallelinea;
	}

	public void setListaDetallelinea(List<DetalleLinea> listaDetallelinea) {
		this.listaDetallelinea = listaDetallelinea;
	}
	/**
	 * Empty line, filled by Gson from a ttLin row.
	 */
	public LineaPedidoSrv() {
	}

	/**
	 * Sets the core fields from its arguments. idLinPadre, impuestos, msj, listaDetallelinea,
	 * tipoLin, codart, importe_neto, importe_final and peso stay at their defaults until their
	 * setters are called.
	 */
	public LineaPedidoSrv(String idlin, String codigo, String descripcion,
						  int cantidad, int resto, String bonificacion,
						  double precioProducto, String idCab, String tipoOperacion,
						  String tipoDeCambio, int codigoPadre, String modificado, String nro_descarga, String iddepo,int nroped, int cambioPrecio) {
		idLin = idlin;
		this.codigo = codigo;
		this.descripcion = descripcion;
		this.cantidad = cantidad;
		this.resto = resto;
		this.bonificacion = bonificacion;
		this.precioProducto = precioProducto;
		this.idCab = idCab;
		this.tipoOperacion = tipoOperacion;
		// The tipoDeCambio argument is written to both codPromo and tipoDeCambio, so right after
		// construction getCodPromo and getTipoDeCambio return the same value. Later calls to
		// setCodPromo or setTipoDeCambio change them one at a time.
		this.codPromo = tipoDeCambio;
		this.codigoPadre = codigoPadre;
		this.modificado = modificado;
		this.tipoDeCambio = tipoDeCambio;
		// iddepo has no accessor; the only place it is read back is toString.
		this.iddepo = iddepo;
		this.nroped = nroped;
		this.cambioPrecio = cambioPrecio;
	}


	public double getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(double impuestos) {
		this.impuestos = impuestos;
	}

	public float getPeso() {
		return peso;
	}

	public void setPeso(float peso) {
		this.peso = peso;
	}

	public String getTipoLin() {
		return tipoLin;
	}

	public void setTipoLin(String tipoLin) {
		this.tipoLin = tipoLin;
	}

	/**
	 * Leaves out codart, cambioPrecio, importe_final and peso. The tipoDeCambio shown here is the
	 * field, which setTipoDeCambio updates.
	 */
	@Override
	public String toString() {
		return "LineaPedidoSrv{" +
				"idLin='" + idLin + '\'' +
				", codigo='" + codigo + '\'' +
				", descripcion='" + descripcion + '\'' +
				", cantidad=" + cantidad +
				", resto=" + resto +
				", bonificacion='" + bonificacion + '\'' +
				", precioProducto=" + precioProducto +

				", idLinPadre='" + idLinPadre + '\'' +
				", idCab='" + idCab + '\'' +
				", tipoOperacion='" + tipoOperacion + '\'' +
				", tipoDeCambio='" + tipoDeCambio + '\'' +
				", codPromo='" + codPromo + '\'' +
				", modificado='" + modificado + '\'' +
				", codigoPadre=" + codigoPadre +
				", impuestos=" + impuestos +
				", msj='" + msj + '\'' +
				", listaDetallelinea=" + listaDetallelinea +
				", iddepo='" + iddepo + '\'' +
				", nroped=" + nroped +
				", importe_neto=" + importe_neto +
				", tipoLin=" + tipoLin +
				'}';
	}

}
