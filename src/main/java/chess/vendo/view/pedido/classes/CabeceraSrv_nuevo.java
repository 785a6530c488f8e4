/*
 * Holds an order header in the same shape as CabeceraSrv, with order lines of type
 * LineaPedidoSrv_nuevo and without the rejection references, motivo, total, codcli and several
 * other fields. The header id lives in two fields, idCab and idcab. getIdCab prefers idCab and
 * falls back to idcab, setIdCab writes both, and the two constructors fill them differently. As in
 * CabeceraSrv, getFechaEntrega reparses ent on each call, compareTo sorts the latest delivery
 * first, and getIdentificador falls back to idorigen. Only these two argument-taking constructors
 * are declared, so Java code must supply the header values when it creates an instance.
 */
package chess.vendo.view.pedido.classes;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class CabeceraSrv_nuevo implements Serializable, Comparable<CabeceraSrv_nuevo> {

    /**
     * Lombok generates only the getter and the setter is written by hand below. Neither
     * constructor sets nrodoc.
     */
    @Getter
    int nrodoc;

    /**
     * Stores the idCab argument in the lowercase idcab field only and leaves idCab null, but
     * getIdCab still returns it through its fallback. For example, passing "A" gives idCab null,
     * idcab "A" and getIdCab() "A".
     */
    public CabeceraSrv_nuevo(String idCab, String idcli, String idtal, String iddoc, String letra, String serie, int nro, String pago, String ent, int idjornada, String fechahoraguardado, String idorigen) {
        this.idcab = idCab;
        this.idcli = idcli;
        this.idtal = idtal;
        this.iddoc = iddoc;
        this.letra = letra;
        this.serie = serie;
        this.nroped = nro;
        this.pago = pago;
        this.ent = ent;
        this.idjornada = idjornada;
        this.fechahoraguardado = fechahoraguardado;
        this.idorigen = idorigen;
    }

    /**
     * Takes two header ids: the idCab argument goes to idCab and the last argument goes to idcab.
     * With idCab "A" and idcab "B", getIdCab returns "A" while toString shows "B". nro goes to
     * nroped and nro_descarga goes to idlote.
     */
    public CabeceraSrv_nuevo(String idCab, String idcli, String idtal, String iddoc, String letra, String serie, int nro, String pago, String ent, int idjornada, String fechahoraguardado, String idorigen, String nombre_usuario, int id_tienda, String nro_descarga, String origen, String msj, String idcab) {
        this.idCab = idCab;
        this.idcab = idcab;
        this.idcli = idcli;
        this.idtal = idtal;
        this.iddoc = iddoc;
        this.letra = letra;
        this.serie = serie;
        this.nroped = nro;
        this.pago = pago;
        this.ent = ent;
        this.idjornada = idjornada;
        this.fechahoraguardado = fechahoraguardado;
        this.idorigen = idorigen;

        this.id_tienda = id_tienda;
        this.nombre_usuario = nombre_usuario;
        this.idlote = nro_descarga;

        this.origen = origen;
        this.msj = msj;
    }

    public boolean isModificable() {
        return modificable;
    }

    public void setModificable(boolean modificable) {
        this.modificable = modificable;
    }

    public int getNroplanilla() {
        return nroplanilla;
    }

    public void setNroplanilla(int nroplanilla) {
        this.nroplanilla = nroplanilla;
    }

    /**
     * Filled only through the setter; both constructors leave it null.
     */
    @Getter
    @Setter
    private List<LineaPedidoSrv_nuevo> lineaPedidoSrvs;

    public String getNro_descarga() {
        return idlote;
    }

    public void setNro_descarga(String nro_descarga) {
        this.idlote = nro_descarga;
    }

    public int getId_tienda() {
        return id_tienda;
    }

    public void setId_tienda(int id_tienda) {
        this.id_tienda = id_tienda;
    }

    public String getNombre_usuario() {
        return nombre_usuario;
    }

    public void setNombre_usuario(String nombre_usuario) {
        this.nombre_usuario = nombre_usuario;
    }

    /**
     * Public field with no accessor; it is false for every new header.
     */
    public boolean isCargadoXVendedor = false;

    public boolean isPedidoweb() {
        return pedidoweb;
    }

    public void setPedidoweb(boolean pedidoweb) {
        this.pedidoweb = pedidoweb;
    }

    public String getNropedext() {
        return nropedext;
    }

    public void setNropedext(String nropedext) {
        this.nropedext = nropedext;
    }

    public String getMsj() {
        return msj;
    }

    public void setMsj(String msj) {
        this.msj = msj;
    }

    public String getIdorigen() {
        return idorigen;
    }

    public void setIdorigen(String idorigen) {
        this.idorigen = idorigen;
    }

    public String getRechazo() {
        return rechazo;
    }

    public void setRechazo(String rechazo) {
        this.rechazo = rechazo;
    }

    public String getNota() {
        return nota;
    }

    public void setNota(String nota) {
        this.nota = nota;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    /**
     * idCab wins whenever it is non-null. idcab is used only when idCab is null, as after the
     * twelve-argument constructor.
     */
    public String getIdCab() {
        return idCab == null ? idcab : idCab;
    }

    public void setIdCab(String idCab) {
        // The chained assignment makes both fields equal after a set, so getIdCab and toString
        // agree from then on.
        this.idcab = this.idCab = idCab;
    }

    public String getIdcli() {
        return idcli;
    }

    public void setIdcli(String idcli) {
        this.idcli = idcli;
    }

    public String getIdtal() {
        return idtal;
    }

    public void setIdtal(String idtal) {
        this.idtal = idtal;
    }

    public String getIddoc() {
        return iddoc;
    }

    public void setIddoc(String iddoc) {
        this.iddoc = iddoc;
    }

    public String getLetra() {
        return letra;
    }

    public void setLetra(String letra) {
        this.letra = letra;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public int getNroped() {
        return nroped;
    }

    public void setNroped(int nroped) {
        this.nroped = nroped;
    }

    public String getPago() {
        return pago;
    }

    public void setPago(String pago) {
        this.pago = pago;
    }

    public String getEnt() {
        return ent;
    }

    public void setEnt(String ent) {
        this.ent = ent;
    }

    public int getIdjornada() {
        return idjornada;
    }

    public void setIdjornada(int idjornada) {
        this.idjornada = idjornada;
    }

    public String getFechahoraguardado() {
        return fechahoraguardado;
    }

    public void setFechahoraguardado(String fechahoraguardado) {
        this.fechahoraguardado = fechahoraguardado;
    }

    /**
     * These two fields differ only in case and both hold the header id; getIdCab decides which one
     * is read.
     */
    String idCab;
    String idcab;
    String idcli;
    String idtal;
    String iddoc;
    String letra;
    String serie;
    int nroped;
    String pago;
    String ent;
    int idjornada;
    String fechahoraguardado;
    private String idorigen;

    public void setNrodoc(int nrodoc) {
        this.nrodoc = nrodoc;
    }

    boolean pedidoweb;
    String nropedext;
    String nota;
    String rechazo;
    String msj;

    private int id_tienda;
    private String nombre_usuario;
    private String idlote;
    private String origen;
    private boolean modificable;
    private int nroplanilla;

    @Override
    public int compareTo(CabeceraSrv_nuevo cabeceraSrv) {
        // A null delivery date on either side makes the pair compare as equal.
        if ((cabeceraSrv.getFechaEntrega() == null) || (this.getFechaEntrega() == null)) return 0;
        // The reversed operands give descending order, so the header with the later delivery date
        // sorts first.
        return cabeceraSrv.getFechaEntrega().compareTo(this.getFechaEntrega());
    }

    @Setter
    private Date fechaEntrega;

    /**
     * Each call rereads ent and overwrites fechaEntrega. A null ent or unparseable text prints the
     * exception and returns whatever was stored before, which may be null or a value given to the
     * setter.
     */
    public Date getFechaEntrega() {
        try {
            // Turning dashes into slashes lets the two patterns cover both separators.
            String myDate = this.getEnt().replace("-", "/");
            SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat ddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
            // A four, two and two digit shape is read as year/month/day; anything else goes to the
            // day/month/year formatter.
            if (myDate.matches("([0-9]{4})/([0-9]{2})/([0-9]{2})")) {
                this.fechaEntrega = yyyyMMdd.parse(myDate);
            } else {
                this.fechaEntrega = ddMMyyyy.parse(myDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fechaEntrega;
    }

    /**
     * Tax and perception amounts are held as text and only passed through.
     */
    @Getter
    @Setter
    private String iva1;

    @Getter
    @Setter
    private String iva2;

    @Getter
    @Setter
    private String internos;

    @Getter
    @Setter
    private String per212;

    @Getter
    @Setter
    private String per3337;

    @Getter
    @Setter
    private String perib;

    public String getIdentificador() {
        // Returns identificador when it is set and idorigen otherwise.
        return identificador == null ? idorigen : identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    private String identificador;

    /**
     * Labels the output CabeceraSrv and prints the lowercase idcab under the idCab label, so after
     * the eighteen-argument constructor it can differ from getIdCab. fechaEntrega appears as last
     * stored, and idlote is shown as fechahoradescarga.
     */
    @Override
    public String toString() {
        return "CabeceraSrv{" +
                "idCab='" + idcab + '\'' +
                ", idcli='" + idcli + '\'' +
                ", idtal='" + idtal + '\'' +
                ", iddoc='" + iddoc + '\'' +
                ", letra='" + letra + '\'' +
                ", serie='" + serie + '\'' +
                ", nroped=" + nroped +
                ", pago='" + pago + '\'' +
                ", msj='" + msj + '\'' +
                ", ent='" + ent + '\'' +
                ", rechazo='" + rechazo + '\'' +
                ", idjornada=" + idjornada +
                ", fechahoraguardado='" + fechahoraguardado + '\'' +
                ", pedidoweb=" + pedidoweb +
                ", nropedext='" + nropedext + '\'' +
                ", nota='" + nota + '\'' +
                ", idorigen='" + idorigen + '\'' +
                ", origen='" + origen + '\'' +
                ", fechaEntrega=" + fechaEntrega +
                ", iva1='" + iva1 + '\'' +
                ", iva2='" + iva2 + '\'' +
                ", internos='" + internos + '\'' +
                ", per212='" + per212 + '\'' +
                ", per3337='" + per3337 + '\'' +
                ", perib='" + perib + '\'' +
                ", lineaPedidoSrvs=" + lineaPedidoSrvs +
                ", identificador='" + identificador + '\'' +
                ", id_tienda=" + id_tienda +
                ", nombre_usuario='" + nombre_usuario + '\'' +
                ", fechahoradescarga='" + idlote + '\'' +
                '}';
    }

    @Getter
    @Setter
    String numero;
}
