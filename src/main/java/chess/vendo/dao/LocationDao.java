/*
 * Represents one stored position sample in the geoposicion table via ORMLite, combining the fix
 * itself (latitude, longitude, precision, provider, velocidad, direccion, distance from the
 * previous point) with device and visit context such as battery, event, client, sale, usage
 * seconds and send results. Callers build an instance with one of the two position constructors,
 * or with the empty one that ORMLite needs to load rows, and then adjust it through setters before
 * inserting. Two fields are not columns: producto is a fixed constant and versionVendo is
 * unannotated, so both exist only in memory and in the debug strings. toString and
 * toString_sinfoto differ only in whether fotovisita is printed.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "geoposicion")// Nombre de la tabla a la que representa
public class LocationDao {

    /**
     * Not annotated, so ORMLite never stores it; the constant appears only in the output of
     * toString and toString_sinfoto.
     */
    private final String producto="chess.vendo";

    /**
     * Left at 0 so the database assigns it on insert; allowGeneratedIdInsert lets a caller-set
     * non-zero value be inserted instead.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    @DatabaseField
    String imei;

    @DatabaseField
    double latitud;

    @DatabaseField
    double longitud;

    @DatabaseField
    String fecpos;

    /**
     * Read and written through getPrecisionGps and setPrecisionGps; the accessor names differ in
     * case from the column, which ORMLite takes from the field name.
     */
    @DatabaseField
    float precisiongps;

    @DatabaseField
    String proveedor;

    @DatabaseField
    String evento;

    @DatabaseField
    String bateria;

    @DatabaseField
    float velocidad;

    @DatabaseField
    int status;

    /**
     * Filled from the distanciaPtoAnterior argument in both constructors, so the column holds
     * whatever distance the caller measured before building the object.
     */
    @DatabaseField
    float metrodistancia;

    @DatabaseField
    float direccion;

    @DatabaseField
    String idcliente;

    @DatabaseField
    int idventa;

    @DatabaseField
    private int segundosuso;

    /**
     * eliminado and cantreintentos are set by neither constructor; they start at 0 and change only
     * through their setters.
     */
    @DatabaseField
    private int eliminado;

    @DatabaseField
    private int cantreintentos;

    /**
     * Like eliminado, this is set by neither constructor and starts at 0, apart from the
     * segundosuso value that the long constructor takes.
     */
    @DatabaseField
    private int segundosusoacum;

    @DatabaseField
    private int idempresa;

    @DatabaseField
    private int c_perso;

    @DatabaseField
    String distanciaClientes;

    @DatabaseField
    private String fotovisita;

    String versionVendo;

    /**
     * fecEnv and msjErrEnv are persisted but printed by neither toString variant.
     */
    @DatabaseField
    private String fecEnv;

    @DatabaseField
    private String msjErrEnv;


    /**
     * ORMLite builds loaded rows through this no-argument constructor and then sets each column
     * field by reflection, so queries depend on it.
     */
    public LocationDao(){
    }

    /**
     * Short form for a new fix: it sets only position, time, precision, provider, battery,
     * velocidad, distance, direccion and the company and person ids, leaving imei, evento, status,
     * idcliente, idventa and segundosuso at null or 0 for later setters.
     */
    public LocationDao(double latitud, double longitud, String fecpos, float precisiongps, String proveedor, String bateria, float velocidad, float distanciaPtoAnterior, float direccion, int idempresa, int c_perso) {
        this.latitud = latitud;
        this.longitud = longitud;
        this.fecpos = fecpos;
        this.precisiongps = precisiongps;
        this.proveedor = proveedor;
        this.bateria = bateria;
        this.velocidad = velocidad;
        this.metrodistancia = distanciaPtoAnterior;
        this.direccion=direccion;
        this.idempresa = idempresa;
        this.c_perso = c_perso;

    }

    /**
     * Full form: everything the short constructor sets plus imei, evento, status, idcliente,
     * idventa and segundosuso, in field order; the last four parameters are all int and several
     * floats sit next to each other, so swapped arguments still compile and go unnoticed.
     */
    public LocationDao(String imei, double latitud, double longitud, String fecpos, float precisiongps, String proveedor, String evento, String bateria, float velocidad, int status, float distanciaPtoAnterior, float direccion, String idcliente, int idventa, int segundosuso, int idempresa, int c_perso) {
        this.imei = imei;
        this.latitud = latitud;
        this.longitud = longitud;
        this.fecpos = fecpos;
        this.precisiongps = precisiongps;
        this.proveedor = proveedor;
        this.evento = evento;
        this.bateria = bateria;
        this.velocidad = velocidad;
        this.status = status;
        this.metrodistancia = distanciaPtoAnterior;
        this.direccion=direccion;
        this.idcliente = idcliente;
        this.idventa = idventa;
        this.segundosuso = segundosuso;
        this.idempresa = idempresa;
        this.c_perso = c_perso;

    }

    public String getVersionVendo() {
        return versionVendo;
    }

    public void setVersionVendo(String versionVendo) {
        this.versionVendo = versionVendo;
    }

    public String getDistanciaClientes() {
        return distanciaClientes;
    }

    public void setDistanciaClientes(String distanciaClientes) {
        this.distanciaClientes = distanciaClientes;
    }

    public int getSegundosusoacum() {
        return segundosusoacum;
    }

    public void setSegundosusoacum(int segundosusoacum) {
        this.segundosusoacum = segundosusoacum;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getFecpos() {
        return fecpos;
    }

    public void setFecpos(String fecpos) {
        this.fecpos = fecpos;
    }

    public float getPrecisionGps() {
        return precisiongps;
    }

    public void setPrecisionGps(float precisiongps) { this.precisiongps = precisiongps; }

    public String getProveedor() {
        return proveedor;
    }

    public void setProveedor(String proveedor) {
        this.proveedor = proveedor;
    }

    public String getEvento() {
        return evento;
    }

    public void setEvento(String evento) {
        this.evento = evento;
    }

    public String getBateria() {
        return bateria;
    }

    public void setBateria(String bateria) {
        this.bateria = bateria;
    }

    public float getVelocidad() {
        return velocidad;
    }

    public void setVelocidad(float velocidad) {
        this.velocidad = velocidad;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getMetrodistancia() {
        return metrodistancia;
    }

    public void setMetrodistancia(float metrodistancia) {
        this.metrodistancia = metrodistancia;
    }

    public float getDireccion() {
        return direccion;
    }

    public void setDireccion(float direccion) {
        this.direccion = direccion;
    }

    public String getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(String idcliente) {
        this.idcliente = idcliente;
    }

    public int getIdventa() {
        return idventa;
    }

    public void setIdventa(int idventa) { this.idventa = idventa; }

    public int getEliminado() {
        return eliminado;
    }

    public void setEliminado(int eliminado) {
        this.eliminado = eliminado;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) { this.id = id; }

    public int getSegundosuso() {
        return segundosuso;
    }

    public void setSegundosuso(int segundosuso) {
        this.segundosuso = segundosuso;
    }

    public int getCantreintentos() {
        return cantreintentos;
    }

    public void setCantreintentos(int cantreintentos) {
        this.cantreintentos = cantreintentos;
    }

    public int getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(int idempresa) {
        this.idempresa = idempresa;
    }

    public int getC_perso() {
        return c_perso;
    }

    public void setC_perso(int c_perso) {
        this.c_perso = c_perso;
    }

    public String getFotovisita() {
        return fotovisita;
    }

    public void setFotovisita(String fotovisita) {
        this.fotovisita = fotovisita;
    }

    public String getFecEnv() {
        return fecEnv;
    }

    public void setFecEnv(String fecEnv) {
        this.fecEnv = fecEnv;
    }

    public String getMsjErrEnv() {
        return msjErrEnv;
    }

    public void setMsjErrEnv(String msjErrEnv) {
        this.msjErrEnv = msjErrEnv;
    }

    /**
     * Prints fotovisita in full; toString_sinfoto gives the same text without that entry.
     */
    @Override
    public String toString() {
        return "LocationDao{" +
            "id=" + id +
            ", imei='" + imei + '\'' +
            ", latitud=" + latitud +
            ", longitud=" + longitud +
            ", fecpos='" + fecpos + '\'' +
            ", precisiongps=" + precisiongps +
            ", proveedor='" + proveedor + '\'' +
            ", evento='" + evento + '\'' +
            ", bateria='" + bateria + '\'' +
            ", velocidad=" + velocidad +
            ", status=" + status +
            ", metrodistancia=" + metrodistancia +
            ", direccion=" + direccion +
            ", idcliente='" + idcliente + '\'' +
            ", idventa=" + idventa +
            ", segundosuso=" + segundosuso +
            ", eliminado=" + eliminado +
            ", cantreintentos=" + cantreintentos +
            ", segundosusoacum=" + segundosusoacum +
            ", idempresa=" + idempresa +
            ", c_perso=" + c_perso +
            ", distanciaClientes='" + distanciaClientes + '\'' +
            ", fotovisita='" + fotovisita + '\'' +
            ", producto='" + producto + '\'' +
            ", versionVendo='" + versionVendo + '\'' +
            '}';
    }

    /**
     * Same layout as toString minus the fotovisita entry, so a new field must be added to both
     * methods for them to stay in step.
     */
    public String toString_sinfoto() {
        return "LocationDao{" +
            "id=" + id +
            ", imei='" + imei + '\'' +
            ", latitud=" + latitud +
            ", longitud=" + longitud +
            ", fecpos='" + fecpos + '\'' +
            ", precisiongps=" + precisiongps +
            ", proveedor='" + proveedor + '\'' +
            ", evento='" + evento + '\'' +
            ", bateria='" + bateria + '\'' +
            ", velocidad=" + velocidad +
            ", status=" + status +
            ", metrodistancia=" + metrodistancia +
            ", direccion=" + direccion +
            ", idcliente='" + idcliente + '\'' +
            ", idventa=" + idventa +
            ", segundosuso=" + segundosuso +
            ", eliminado=" + eliminado +
            ", cantreintentos=" + cantreintentos +
            ", segundosusoacum=" + segundosusoacum +
            ", idempresa=" + idempresa +
            ", c_perso=" + c_perso +
            ", distanciaClientes='" + distanciaClientes + '\'' +
            ", producto='" + producto + '\'' +
            ", versionVendo='" + versionVendo + '\'' +
            '}';
    }
}
