/*
 * Carries the result of a send or query: a message and an int status, plus whichever payload the
 * call fills, such as order headers and lines, stock rows, cash details, receipts or debtor
 * entries. Each payload is a plain field with a getter and setter. The getters return the stored
 * reference itself, so changes made to a returned list show up in this object. Only
 * listaDetalleLinea starts non-null, so readers should check the other reference fields for null
 * before iterating. Because the class is Serializable, any non-null field must itself be
 * serializable, or writing the object throws NotSerializableException.
 */
package chess.vendo.view.general.classes;

import chess.supervisor.ServicioRecuperaInfoClientesCercanosSupervisor;
import chess.vendo.clases.RelevamientosCC;
import chess.vendo.clases.ResponseErp;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.ComboLineaPedido;
import chess.vendo.dao.ContactosDao;
import chess.vendo.dao.DetalleLinea;
import chess.vendo.dao.LineaPedido;
import chess.vendo.view.pedido.classes.CabeceraSrv;
import chess.vendo.view.pedido.classes.CabeceraSrv_nuevo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RespuestaEnvio implements Serializable {

    /**
     * These fields are package-private, so classes in this package can read and write them
     * directly without the accessors.
     */
    String mensaje;
    int status;
    List<CabeceraSrv> listaPedidos;
    Cabecera cabecera;
    ArrayList<LineaPedido> listaLineaPedidos;
    /**
     * Starts as an empty list, so getListaDetalleLinea gives a usable list even if no setter ran.
     * Calling setListaDetalleLinea(null) removes that guarantee.
     */
    ArrayList<DetalleLinea> listaDetalleLinea = new ArrayList<DetalleLinea>();
    ArrayList<ComboLineaPedido> listaComboLineaPedido;
    long fechaConsulta;
    ContactosDao contacto;
    /**
     * Unlike the other fields this one is private, and setRespuesta is the only shown code that
     * writes it.
     */
    private ServicioRecuperaInfoClientesCercanosSupervisor sincro;

    /**
     * Kept apart from listaPedidos, so setting one list leaves the other unchanged.
     */
    List<CabeceraSrv_nuevo> listaPedidos_nuevo;

    /**
     * Primitive flags default to false, and status and fechaConsulta default to 0, until their
     * setters run.
     */
    boolean graboConWarning;

    boolean cambioPrecio;

    String idcliente;
    List<ErrorMensajes> errorMensajes;

    String tipoAdvertencia;

    boolean llamaServicioCambioPrecio;
    List<StockERP> listStockERP;
    List<eDetCaja> listEDetCaja;

    //parametros
    String param;
    String value;

    /**
     * The field shares its name with its type. Java keeps type and variable names apart, so this
     * compiles, and in expressions the simple name refers to the field.
     */
    ttRecibos ttRecibos;
    ArrayList<ttComprobantes> listReciboComprobantes;
    List<EMayorAdmDeudores> listDsMayorDeudores;

    ResponseErp responseErp;

    ArrayList<RelevamientosCC> ttRelevamientosCC;


    public void setListaComboLineaPedido(ArrayList<ComboLineaPedido> listaComboLineaPedido) {
        this.listaComboLineaPedido = listaComboLineaPedido;
    }

    public ArrayList<ComboLineaPedido> getListaComboLineaPedido() {
        return listaComboLineaPedido;
    }

    /**
     * Returns the stored list, which is null unless setListaLineaPedidos was called.
     */
    public ArrayList<LineaPedido> getListaLineaPedidos() {return listaLineaPedidos;}

    public ArrayList<DetalleLinea> getListaDetalleLinea() {return listaDetalleLinea;}

    public void setListaLineaPedidos(ArrayList<LineaPedido> listaLineaPedidos) {
        this.listaLineaPedidos = listaLineaPedidos;
    }

    /**
     * Writes the sincro field even though the method name does not match it.
     */
    public void setRespuesta(ServicioRecuperaInfoClientesCercanosSupervisor sincro) {
        this.sincro = sincro;
    }

    public void setListaDetalleLinea(ArrayList<DetalleLinea> listaDetalleLinea) {
        this.listaDetalleLinea = listaDetalleLinea;
    }

    public List<StockERP> getListStockERP() {
        return listStockERP;
    }

    public void setListStockERP(List<StockERP> listStockERPList) {
        this.listStockERP = listStockERPList;
    }

    public List<eDetCaja> getListEDetCaja() {
        return listEDetCaja;
    }

    public void setListEDetCaja(List<eDetCaja> listEDetCaja) {
        this.listEDetCaja = listEDetCaja;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<ErrorMensajes> getErrorMensajes() {
        return errorMensajes;
    }

    public void setErrorMensajes(List<ErrorMensajes> errorMensajes) {
        this.errorMensajes = errorMensajes;
    }

    public String getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(String idcliente) {
        this.idcliente = idcliente;
    }

    public String getTipoAdvertencia() {
        return tipoAdvertencia;
    }

    public void setTipoAdvertencia(String tipoAdvertencia) {
        this.tipoAdvertencia = tipoAdvertencia;
    }

    public boolean isLlamaServicioCambioPrecio() {
        return llamaServicioCambioPrecio;
    }

    public void setLlamaServicioCambioPrecio(boolean llamaServicioCambioPrecio) {
        this.llamaServicioCambioPrecio = llamaServicioCambioPrecio;
    }

    public boolean isCambioPrecio() {
        return cambioPrecio;
    }

    public void setCambioPrecio(boolean cambioPrecio) {
        this.cambioPrecio = cambioPrecio;
    }

    public boolean isGraboConWarning() {
        return graboConWarning;
    }

    public void setGraboConWarning(boolean graboConWarning) {
        this.graboConWarning = graboConWarning;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the same list instance that was set, not a copy.
     */
    public List<CabeceraSrv> getListaPedidos() {
        return listaPedidos;
    }

    public void setListaPedidos(List<CabeceraSrv> listaPedidos) {
        this.listaPedidos = listaPedidos;
    }

    public Cabecera getCabecera() {
        return cabecera;
    }

    public void setCabecera(Cabecera cabecera) {
        this.cabecera = cabecera;
    }

    public long getFechaConsulta() {
        return fechaConsulta;
    }

    public void setFechaConsulta(long fechaConsulta) {
        this.fechaConsulta = fechaConsulta;
    }

    public ContactosDao getContacto() {
        return contacto;
    }

    public void setContacto(ContactosDao contacto) {
        this.contacto = contacto;
    }

    public List<CabeceraSrv_nuevo> getListaPedidos_nuevo() {
        return listaPedidos_nuevo;
    }

    public void setListaPedidos_nuevo(List<CabeceraSrv_nuevo> listaPedidos_nuevo) {
        this.listaPedidos_nuevo = listaPedidos_nuevo;
    }

    public List<EMayorAdmDeudores> getListDsMayorDeudores() {
        return listDsMayorDeudores;
    }

    public void setListDsMayorDeudores(List<EMayorAdmDeudores> listDsMayorDeudores) {
        this.listDsMayorDeudores = listDsMayorDeudores;
    }

    public ttRecibos getTtRecibos() {
        return ttRecibos;
    }

    public void setTtRecibos(ttRecibos ttRecibos) {
        this.ttRecibos = ttRecibos;
    }

    public ArrayList<ttComprobantes> getListReciboComprobantes() {
        return listReciboComprobantes;
    }

    public void setListReciboComprobantes(ArrayList<ttComprobantes> listReciboComprobantes) {
        this.listReciboComprobantes = listReciboComprobantes;
    }

    public ArrayList<RelevamientosCC> getTtRelevamientosCC() {
        return ttRelevamientosCC;
    }

    public void setTtRelevamientosCC(ArrayList<RelevamientosCC> ttRelevamientosCC) {
        this.ttRelevamientosCC = ttRelevamientosCC;
    }

    public ResponseErp getResponseErp() {
        return responseErp;
    }

    public void setResponseErp(ResponseErp responseErp) {
        this.responseErp = responseErp;
    }

    @Override
    public String toString() {
        // Prints only mensaje and status, so logged responses show none of the payload lists or
        // flags.
        return "RespuestaEnvio{" +
                "mensaje='" + mensaje + '\'' +
                ", status=" + status +
                '}';
    }
}
