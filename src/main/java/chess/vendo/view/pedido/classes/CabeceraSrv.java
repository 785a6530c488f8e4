/*
 * Holds one order header as exchanged with a server: document identifiers, customer, payment and
 * delivery text, tax amounts, rejection references and the order lines. Some getters and setters
 * are generated by Lombok and others are written by hand, and a few accessors differ from their
 * fields, such as nro_descarga backed by idlote and isSimulado backed by simula. The delivery date
 * is not taken as input but parsed from the ent text each time getFechaEntrega runs. compareTo
 * uses that parse to order headers with the latest delivery first. getIdentificador falls back to
 * idorigen when no identifier has been set.
 */
package chess.vendo.view.pedido.classes;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class CabeceraSrv implements Serializable, Comparable<CabeceraSrv> {
    /**
     * Lombok generates only the getter; the setter is written by hand further down. The
     * constructors never set nrodoc, because their nro argument goes to nroped.
     */
    @Getter
    int nrodoc;
    private boolean simula;
    @Getter
    @Setter
    String total;
    @Getter
    @Setter
    private String idclialias;
    @Getter
    @Setter
    private String motivo;
    @Getter
    @Setter
    private int iddepo;

    public boolean isSimulado() {
        return simula;
    }

    public void setSimulado(boolean simula) {
        this.simula = simula;
    }

    /**
     * Empty header, filled by Gson from a ttCab row.
     */
    public CabeceraSrv() {
    }

    /**
     * Fills the identification, payment and delivery fields and stores nro as nroped. Everything
     * else, including the line list and the taxes, stays null, 0 or false until set.
     */
    public CabeceraSrv(String idCab, String idcli, String idtal, String iddoc, String letra, String serie, int nro, String pago, String ent, int idjornada, String fechahoraguardado, String idorigen) {
        this.idCab = idCab;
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
     * Does the same as the twelve-argument constructor and also stores the store, user, origin and
     * message fields. nro_descarga is kept in idlote, which getNro_descarga returns and toString
     * labels fechahoradescarga.
     */
    public CabeceraSrv(String idCab, String idcli, String idtal, String iddoc, String letra, String serie, int nro, String pago, String ent, int idjornada, String fechahoraguardado, String idorigen,String nombre_usuario,int id_tienda,String nro_descarga,String origen,String msj) {
        this.idCab = idCab;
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

        this.id_tienda=id_tienda;
        this.nombre_usuario=nombre_usuario;
        this.idlote = nro_descarga;

        this.origen=origen;
        this.msj=msj;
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
     * Order lines of this header. Neither constructor fills the list, so it is null until the
     * setter runs.
     */
    @Getter
    @Setter
    private List<LineaPedidoSrv> lineaPedidoSrvs;
    @Getter
    @Setter
    private String tipovta;
    String codcli;

    public String getNro_descarga() {
        return idlote;
    }

    /**
     * Writes idlote, the same field the long constructor fills from nro_descarga.
     */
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
     * Public field that is read and written directly, with no accessor; it starts false for every
     * new header.
     */
    public boolean isCargadoXVendedor=false;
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

    public String getRiddoc() {
        return riddoc;
    }

    public void setRiddoc(String riddoc) {
        this.riddoc = riddoc;
    }

    public String getRletra() {
        return rletra;
    }

    public void setRletra(String rletra) {
        this.rletra = rletra;
    }

    public String getRserie() {
        return rserie;
    }

    public void setRserie(String rserie) {
        this.rserie = rserie;
    }

    public String getRnrodoc() {
        return rnrodoc;
    }

    public void setRnrodoc(String rnrodoc) {
        this.rnrodoc = rnrodoc;
    }

    public String getIdCab() {
        return idCab;
    }

    public void setIdCab(String idCab) {
        this.idCab = idCab;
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
     * These fields are package-private, so code in the same package can read and write them
     * without the accessors.
     */
    String idCab;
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
    String rechazo;
    String riddoc;
    String rletra;
    String rserie;
    String rnrodoc;
    public void setNrodoc(int nrodoc) {
        this.nrodoc = nrodoc;
    }

    boolean pedidoweb;
    String nropedext;
    String nota;
    String msj;

    private int id_tienda;
    private String nombre_usuario;
    private String idlote;
    private String origen;
    private boolean modificable;
    private int nroplanilla;

    @Override
    public int compareTo(CabeceraSrv cabeceraSrv) {
        // If either getFechaEntrega call yields null, the two headers count as equal and keep
        // their relative order in a stable sort.
        if((cabeceraSrv.getFechaEntrega()==null)||(this.getFechaEntrega()==null)) return 0;
        // The argument is compared to this, not the other way round, so the order is descending: a
        // header delivered later than the other returns a negative value and sorts first.
        return cabeceraSrv.getFechaEntrega().compareTo(this.getFechaEntrega());
    }

    /**
     * Lombok generates only the setter. A value set here is overwritten by the next successful
     * parse of ent in getFechaEntrega.
     */
    @Setter
    private Date fechaEntrega;

    /**
     * Parses ent on every call and caches the result in fechaEntrega. On a null ent or a parse
     * failure, the exception is printed and the previously stored value, possibly null, is
     * returned unchanged.
     */
    public Date getFechaEntrega(){
        try {
            // Dashes become slashes, so the two slash patterns below cover both separators.
            String myDate = this.getEnt().replace("-","/");
            // New formatters are created on each call, so no SimpleDateFormat instance is shared
            // between calls.
            SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat ddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
            // A shape of exactly four digits, two digits and two digits is read as year/month/day;
            // any other shape is tried as day/month/year.
            if(myDate.matches("([0-9]{4})/([0-9]{2})/([0-9]{2})")) {
                this.fechaEntrega = yyyyMMdd.parse(myDate);
            }else{
                this.fechaEntrega = ddMMyyyy.parse(myDate);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return fechaEntrega;
    }

    /**
     * Tax and perception amounts are kept as text, and this class does no arithmetic on them.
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

    /**
     * Returns identificador when set and idorigen otherwise, so a header that only has an origin
     * id still yields an identifier.
     */
    public String getIdentificador() {
        return identificador == null ? idorigen : identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    private String identificador;

    /**
     * Prints fechaEntrega as last stored rather than reparsing ent, so it shows null until
     * getFechaEntrega or the setter has run. It leaves out nrodoc, simula, total, idclialias,
     * iddepo, tipovta, codcli, numero, modificable, nroplanilla and isCargadoXVendedor.
     */
    @Override
    public String toString() {
        return "CabeceraSrv{" +
                "idCab='" + idCab + '\'' +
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
                ", riddoc='" + riddoc + '\'' +
                ", rletra='" + rletra + '\'' +
                ", rserie='" + rserie + '\'' +
                ", rnrodoc='" + rnrodoc + '\'' +
                ", motivo='" + motivo + '\'' +
                ", fechahoradescarga='" + idlote + '\'' +
                '}';
    }

    @Getter
    @Setter
    String numero;

    public String getCodcli() {
        return codcli;
    }

    public void setCodcli(String codcli) {
        this.codcli = codcli;
    }
}
