/*
 * Maps one row of the notification table through ORMLite, with each annotated field a column named
 * after the field and read and written through plain getters and setters. Alongside the stored
 * columns it holds three unannotated references, an ArticuloStk, a PedidoVO and an Anticipovo,
 * that live only in memory. They are therefore null on any instance read back from the table until
 * a caller sets them.
 */
package chess.vendo.dao;

import chess.vendo.clases.Anticipovo;
import chess.vendo.clases.ArticuloStk;
import chess.vendo.clases.PedidoVO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName ="notification")
public class NotificationDao {
    /**
     * Local key filled by the database on insert. It is separate from notificacion_id, which is an
     * ordinary column with no uniqueness rule declared here.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert=true, id=false)
    private int id;

    @DatabaseField
    private int notificacion_id;

    @DatabaseField
    private String empresa;

    @DatabaseField
    private String cod_empresa;

    @DatabaseField
    private String motivo;

    @DatabaseField
    private String titulo;

    @DatabaseField
    private String descripcion;

    @DatabaseField
    private String url;

    /**
     * Held as a plain string; this class neither parses nor validates it.
     */
    @DatabaseField
    private String timestamp;

    @DatabaseField
    private String usuario_soporte;

    @DatabaseField
    private String usuario_soporte_cod;

    /**
     * An int column rather than a boolean, so any integer is stored; a new object holds 0 until it
     * is set, and the same goes for visto below.
     */
    @DatabaseField
    private int sinleer;

    @DatabaseField
    private String vendedor;

    @DatabaseField
    private String imei;

    @DatabaseField
    private String token;

    @DatabaseField
    private String producto;

    @DatabaseField
    private String email;

    @DatabaseField
    private String origen;

    /**
     * Stored exactly as set; nothing in this class relates c_perso to vendedor or any other
     * column.
     */
    @DatabaseField
    private int c_perso;

    @DatabaseField
    private int visto;

    public int getId() {
        return id;
    }

    /**
     * Overwrites the generated key; changing it on a stored object makes later updates target
     * whichever row has the new id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getNotificacion_id() {
        return notificacion_id;
    }

    public void setNotificacion_id(int notificacion_id) {
        this.notificacion_id = notificacion_id;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getCod_empresa() {
        return cod_empresa;
    }

    public void setCod_empresa(String cod_empresa) {
        this.cod_empresa = cod_empresa;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUsuario_soporte() {
        return usuario_soporte;
    }

    public void setUsuario_soporte(String usuario_soporte) {
        this.usuario_soporte = usuario_soporte;
    }

    public String getUsuario_soporte_cod() {
        return usuario_soporte_cod;
    }

    public void setUsuario_soporte_cod(String usuario_soporte_cod) {
        this.usuario_soporte_cod = usuario_soporte_cod;
    }

    public int getSinleer() {
        return sinleer;
    }

    public void setSinleer(int sinleer) {
        this.sinleer = sinleer;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public int getC_perso() {
        return c_perso;
    }

    public void setC_perso(int c_perso) {
        this.c_perso = c_perso;
    }

    public int getVisto() {
        return visto;
    }

    public void setVisto(int visto) {
        this.visto = visto;
    }

    ArticuloStk articuloStock;

    public ArticuloStk getArticuloStock() {
        return articuloStock;
    }

    public void setArticuloStock(ArticuloStk articuloStock) {
        this.articuloStock = articuloStock;
    }

    PedidoVO pedidovo;

    public PedidoVO getPedidovo() {
        return pedidovo;
    }

    public void setPedidovo(PedidoVO pedidovo) {
        this.pedidovo = pedidovo;
    }

    Anticipovo anticipovo;

    public Anticipovo getAnticipovo() {
        return anticipovo;
    }

    public void setAnticipovo(Anticipovo anticipovo) {
        this.anticipovo = anticipovo;
    }

    // Usuario inactiva
    @DatabaseField
    private Boolean isInactiva;

    /**
     * Boxed Boolean, so null is a third state besides true and false, and unboxing a null result
     * into a boolean throws NullPointerException. The column is named isInactiva after the field,
     * not after this getter.
     */
    public Boolean getInactiva() {
        return isInactiva;
    }

    public void setInactiva(Boolean inactiva) {
        isInactiva = inactiva;
    }
    //Fin Usuario inactiva

    //Url Archivo
    @DatabaseField
    private String urlArchivo;

    /**
     * The column name comes from the field urlArchivo; ORMLite reads the field directly, so these
     * accessors can change without affecting storage.
     */
    public String getUrlArchivo() {
        return urlArchivo;
    }

    public void setUrlArchivo(String urlArchivo) {
        this.urlArchivo = urlArchivo;
    }

    @DatabaseField
    private String extension;

    /**
     * Stored as given; nothing here ties extension to urlArchivo or checks its format.
     */
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
