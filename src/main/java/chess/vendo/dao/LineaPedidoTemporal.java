/*
 * Serializable holder that keeps a subset of the order-line values (quantities, price, bonus,
 * promo, operation type, header and message) with no ORMLite annotations, so nothing here is
 * stored in a table. cantidad starts at NO_QUANTITY, which is 0, and the other numbers start at
 * their Java defaults. Unlike LineaPedido, setting the cabecera does not update idCab; the two are
 * set separately.
 */
package chess.vendo.dao;

import java.io.Serializable;

public class LineaPedidoTemporal implements Serializable {

    private static final long serialVersionUID = 4147009663898597616L;

    private int idLin;

    public static final int NO_QUANTITY = 0;

    private int resto;

    /**
     * Starts explicitly at NO_QUANTITY (0) until setCantidad is called.
     */
    private int cantidad = NO_QUANTITY;

    private int codPromo;

    /**
     * Must be serializable for instances of this class to be serialized, since the field is not
     * transient.
     */
    private Cabecera cabecera;

    private String tipoOperacion;

    private boolean esCambio;

    private double precioProducto;

    private int eliminado;

    private String bonificacion;

    private int idCab;

    private int tipoDeCambio;

    private String msj;

    public Cabecera getCabecera() {
        return cabecera;
    }

    /**
     * Stores the reference only; idCab must be set separately if it should match.
     */
    public void setCabecera(Cabecera cabecera) {
        this.cabecera = cabecera;
    }



    public boolean getEsCambio() {
        return esCambio;
    }

    public void setEsCambio(boolean esCambio) {
        this.esCambio = esCambio;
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

    public int getEliminado() {
        return eliminado;
    }

    public void setEliminado(int eliminado) {
        this.eliminado = eliminado;
    }


    public double getPrecioProducto() {
        return precioProducto;
    }

    public void setPrecioProducto(double precioProducto) {
        this.precioProducto = precioProducto;
    }



    public int getIdCab() {
        return idCab;
    }

    public void setIdCab(int idCab) {
        this.idCab = idCab;
    }

    public String getTipoOperacion() {
        return tipoOperacion;
    }

    public void setTipoOperacion(String tipoOperacion) {
        this.tipoOperacion = tipoOperacion;
    }

    public int getTipoDeCambio() {
        return tipoDeCambio;
    }

    public void setTipoDeCambio(int tipoDeCambio) {
        this.tipoDeCambio = tipoDeCambio;
    }

    public String getMsj() {
        return msj;
    }

    public void setMsj(String msj) {
        this.msj = msj;
    }

    public int getIdLin() {
        return idLin;
    }

    public void setIdLin(int idLin) {
        this.idLin = idLin;
    }

    public int getCodPromo() {
        return codPromo;
    }

    public void setCodPromo(int codPromo) {
        this.codPromo = codPromo;
    }

    /**
     * Same field as getIdCab and setIdCab, under a second pair of names.
     */
    public int getCodigoCabecera() {
        return idCab;
    }
    public void setCodigoCabecera(int idCab) {
        this.idCab=idCab;
    }




}
