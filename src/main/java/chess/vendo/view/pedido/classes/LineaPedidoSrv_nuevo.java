/*
 * Holds the same kind of line record as LineaPedidoSrv, but with lower-case field names, float
 * price, amount and weight, a totfin total and a list of DetalleLineaSrv details. The accessors
 * bridge two pairs of storage. The header id is kept in both idCab and idcab. The tipoDeCambio
 * accessors read and write codpromo, so the exchange type and the promo code share one value. One
 * constructor takes ids and header data; the other takes only product, quantity and amount values
 * and leaves every id null. Neither constructor sets totfin, msj, idlinpadre or the detail list.
 */
package chess.vendo.view.pedido.classes;

import java.io.Serializable;
import java.util.List;

public class LineaPedidoSrv_nuevo implements Serializable {
	private String idlin;
	private String codigo;
	private String descripcion;
	private int cantidad;
	private int resto;
	private String bonificacion;
	private float precioproducto;
	private String idlinpadre;
	/**
	 * The header id has two spellings, idCab and idcab; getIdCab and setIdCab keep them
	 * reconciled.
	 */
	private String idCab;
	private String idcab;
	private String tipooperacion;
	private String tipoDeCambio;
	private String codpromo;
	private String modificado;
	private int codigoPadre;
	private double impuestos;
	String msj;
	private List<DetalleLineaSrv> listaDetallelinea;
	private String iddepo;
	float importe_neto;
	private float peso;

	int nroped;
	double totfin;

	public float getPeso() {
		return peso;
	}

	public void setPeso(float peso) {
		this.peso = peso;
	}

	public int getNroped() {
		return nroped;
	}

	public void setNroped(int nroped) {
		this.nroped = nroped;
	}

	public String getIdlin() {
		return idlin;
	}

	public float getImporte_neto() {
		return importe_neto;
	}

	public void setImporte_neto(float importe_neto) {
		this.importe_neto = importe_neto;
	}


	public void setIdlin(String idlin) {
		this.idlin = idlin;
	}
	public String getCodigo() {
		return codigo;
	}

	public String getCodPromo() {
		return codpromo;
	}

	public void setCodPromo(String codPromo) {
		this.codpromo = codPromo;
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
	public float getPrecioProducto() {
		return precioproducto;
	}


	public String getMsj() {
		return msj;
	}

	public void setMsj(String msj) {
		this.msj = msj;
	}

	public void setPrecioProducto(float precioProducto) {
		this.precioproducto = precioProducto;
	}

	public String getIdLinPadre() {
		return idlinpadre;
	}

	public void setIdLinPadre(String idLinPadre) {
		this.idlinpadre = idLinPadre;
	}

	public String getIdCab() {
		// A non-null idCab always wins. If only idcab was filled, for example by the first
		// constructor with idCab null and idcab "15", this returns "15".
		return idCab != null ? idCab:idcab;
	}

	public void setIdCab(String idCab) {
		// Writing both spellings keeps getIdCab in agreement with toString, which prints idcab.
		this.idcab = idCab;
		this.idCab  = idCab;
	}

	public String getTipoOperacion() {
		return tipooperacion;
	}

	public void setTipoOperacion(String tipoOperacion) {
		this.tipooperacion = tipoOperacion;
	}

	public String getTipoDeCambio() {
		// Reads codpromo, not the tipoDeCambio field, so after setCodPromo("P1") this returns
		// "P1".
		return codpromo;
	}

	public void setTipoDeCambio(String tipoDeCambio) {
		// Writes codpromo as well. The tipoDeCambio field itself is assigned only by the first
		// constructor.
		this.codpromo = tipoDeCambio;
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

	public List<DetalleLineaSrv> getListaDetallelinea() {
		return listaDetallelinea;
	}

	public void setListaDetallelinea(List<DetalleLineaSrv> listaDetallelinea) {
		this.listaDetallelinea = listaDetallelinea;
	}
	public LineaPedidoSrv_nuevo(String idlin, String codigo, String descripcion,
								int cantidad, int resto, String bonificacion,
								float precioProducto, String idCab, String tipoOperacion,
								String tipoDeCambio, int codigoPadre, String modificado, String nro_descarga, String iddepo, int nroped, String idcab, float peso) {
		this.idlin = idlin;
		this.codigo = codigo;
		this.descripcion = descripcion;
		this.cantidad = cantidad;
		this.resto = resto;
		this.bonificacion = bonificacion;
		this.precioproducto = precioProducto;
		this.idCab = idCab;
		this.idcab= idcab;
		this.tipooperacion = tipoOperacion;
		// codpromo and tipoDeCambio both receive the tipoDeCambio argument; getTipoDeCambio and
		// getCodPromo then both read codpromo.
		this.codpromo = tipoDeCambio;
		this.codigoPadre = codigoPadre;
		this.modificado = modificado;
		this.tipoDeCambio = tipoDeCambio;
		this.iddepo = iddepo;
		this.nroped = nroped;
		this.peso = peso;
	}

	/**
	 * Leaves idlin, idCab, idcab, idlinpadre, tipooperacion, codpromo and iddepo null and nroped
	 * 0. importe_neto is taken as a float while impuestos stays a double.
	 */
	public LineaPedidoSrv_nuevo(String codigo, String descripcion, int cantidad, int resto, String bonificacion, float precioproducto, double impuestos, float importe_neto, float  peso){
		this.codigo = codigo;
		this.descripcion = descripcion;
		this.cantidad = cantidad;
		this.resto = resto;
		this.bonificacion = bonificacion;
		this.precioproducto = precioproducto;
		this.impuestos = impuestos;
		this.importe_neto = importe_neto;
		this.peso = peso;
	}

	public double getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(double impuestos) {
		this.impuestos = impuestos;
	}

	public double getTotfin() {
		return totfin;
	}

	public void setTotfin(double totfin) {
		this.totfin = totfin;
	}

	/**
	 * Uses the same LineaPedidoSrv{ label as the other line class. It prints idcab rather than the
	 * result of getIdCab and leaves out peso, totfin and the tipoDeCambio field.
	 */
	@Override
	public String toString() {
		return "LineaPedidoSrv{" +
				"idLin='" + idlin + '\'' +
				", codigo='" + codigo + '\'' +
				", descripcion='" + descripcion + '\'' +
				", cantidad=" + cantidad +
				", resto=" + resto +
				", bonificacion='" + bonificacion + '\'' +
				", precioProducto=" + precioproducto +

				", idLinPadre='" + idlinpadre + '\'' +
				", idCab='" + idcab + '\'' +
				", tipoOperacion='" + tipooperacion + '\'' +
				", codPromo='" + codpromo + '\'' +
				", modificado='" + modificado + '\'' +
				", codigoPadre=" + codigoPadre +
				", impuestos=" + impuestos +
				", msj='" + msj + '\'' +
				", listaDetallelinea=" + listaDetallelinea +
				", iddepo='" + iddepo + '\'' +
				", nroped=" + nroped +
				", importe_neto=" + importe_neto +
				'}';
	}



}
