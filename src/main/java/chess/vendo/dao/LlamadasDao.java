/*
 * Maps one row of the evento_llamada table through ORMLite annotations: each annotated field
 * becomes a column, and the class has no logic beyond getters, setters and a debug string. A row
 * is built by setting fields, either directly on the public ones or through the setters, and is
 * then handed to an ORMLite DAO, which fills the generated id on insert. Every timestamp is kept
 * as free text, so its format is whatever the caller writes, and the table cannot check or order
 * the values as dates.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "evento_llamada")// Nombre de la tabla a la que representa
public class LlamadasDao {

    /**
     * The database assigns this on insert while it is left at 0; because allowGeneratedIdInsert is
     * set, ORMLite inserts a caller-set non-zero id as given instead of generating one.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    @DatabaseField
    public int idempresa;

    @DatabaseField
    public int idfuerzaventas;

    @DatabaseField
    public int idsucursal;

    @DatabaseField
    public int idvendedor;

    /**
     * Held as text, unlike the numeric company, sales-force, branch and seller ids above, so
     * client codes with letters or leading zeros are kept unchanged.
     */
    @DatabaseField
    public  String idcliente;


    /**
     * Stored as a plain string column with no parsing by ORMLite, so comparing or sorting on this
     * and the other Fecha columns is textual and follows chronological order only when every
     * writer uses the same zero-padded layout.
     */
    @DatabaseField
    public String FechaLlamada;

    @DatabaseField
    public int Duracion;

    @DatabaseField
    public String NumeroTelefono;

    /**
     * Package-private, unlike the fields above, so code outside the package reaches these flags
     * and the later Fecha columns only through the accessors below.
     */
    @DatabaseField
    boolean EsNumeroValido;

    @DatabaseField
    boolean FueAtendio;

    @DatabaseField
    String FechaAccionLlamar;

    @DatabaseField
    String FechaPeticionCortar;

    @DatabaseField
    String FechaAccionCortar;

    @DatabaseField
    String FechaReportarDuracion;

    @DatabaseField
    String FechaInicioLlamada;

    /**
     * Plain integer column with no default set here; a new object starts at 0 until setStatus is
     * called.
     */
    @DatabaseField
    int status;

    @DatabaseField
    String MedioLlamada;

    @DatabaseField
    String FechaEnvio;

    @Override
    public String toString() {
        // Builds a one-line debug dump of the fields in declaration order, quoting the string
        // dates and the phone number but printing idcliente unquoted.
        return "LlamadasDao{" +
                "id=" + id +
                ", idempresa=" + idempresa +
                ", idfuerzaventas=" + idfuerzaventas +
                ", idsucursal=" + idsucursal +
                ", idvendedor=" + idvendedor +
                ", idcliente=" + idcliente +
                ", FechaLlamada='" + FechaLlamada + '\'' +
                ", Duracion=" + Duracion +
                ", NumeroTelefono='" + NumeroTelefono + '\'' +
                ", EsNumeroValido=" + EsNumeroValido +
                ", FueAtendio=" + FueAtendio +
                ", FechaAccionLlamar='" + FechaAccionLlamar + '\'' +
                ", FechaPeticionCortar='" + FechaPeticionCortar + '\'' +
                ", FechaAccionCortar='" + FechaAccionCortar + '\'' +
                ", FechaReportarDuracion='" + FechaReportarDuracion + '\'' +
                ", FechaInicioLlamada='" + FechaInicioLlamada + '\'' +
                ", status=" + status +
                ", FechaEnvio='" + FechaEnvio + '\'' +
                '}';
    }

    public String getMedioLlamada() {
        return MedioLlamada;
    }

    public void setMedioLlamada(String medioLlamada) {
        MedioLlamada = medioLlamada;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(int idempresa) {
        this.idempresa = idempresa;
    }

    public int getIdsucursal() {
        return idsucursal;
    }

    public void setIdsucursal(int idsucursal) {
        this.idsucursal = idsucursal;
    }

    public int getIdfuerzaventas() {
        return idfuerzaventas;
    }

    public void setIdfuerzaventas(int idfuerzaventas) {
        this.idfuerzaventas = idfuerzaventas;
    }

    public int getIdvendedor() {
        return idvendedor;
    }

    public void setIdvendedor(int idvendedor) {
        this.idvendedor = idvendedor;
    }

    public String getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(String idcliente) {
        this.idcliente = idcliente;
    }

    public String getFechaLlamada() {
        return FechaLlamada;
    }

    public void setFechaLlamada(String fechaLlamada) {
        FechaLlamada = fechaLlamada;
    }

    public int getDuracion() {
        return Duracion;
    }

    public void setDuracion(int duracion) {
        Duracion = duracion;
    }

    public String getNumeroTelefono() {
        return NumeroTelefono;
    }

    public void setNumeroTelefono(String numeroTelefono) {
        NumeroTelefono = numeroTelefono;
    }

    public boolean isEsNumeroValido() {
        return EsNumeroValido;
    }

    public void setEsNumeroValido(boolean esNumeroValido) {
        EsNumeroValido = esNumeroValido;
    }

    public boolean isFueAtendio() {
        return FueAtendio;
    }

    public void setFueAtendio(boolean fueAtendio) {
        FueAtendio = fueAtendio;
    }

    public String getFechaAccionLlamar() {
        return FechaAccionLlamar;
    }

    public void setFechaAccionLlamar(String fechaAccionLlamar) {
        FechaAccionLlamar = fechaAccionLlamar;
    }

    public String getFechaPeticionCortar() {
        return FechaPeticionCortar;
    }

    public void setFechaPeticionCortar(String fechaPeticionCortar) {
        FechaPeticionCortar = fechaPeticionCortar;
    }

    public String getFechaAccionCortar() {
        return FechaAccionCortar;
    }

    public void setFechaAccionCortar(String fechaAccionCortar) {
        FechaAccionCortar = fechaAccionCortar;
    }

    public String getFechaReportarDuracion() {
        return FechaReportarDuracion;
    }

    public void setFechaReportarDuracion(String fechaReportarDuracion) {
        FechaReportarDuracion = fechaReportarDuracion;
    }

    public String getFechaInicioLlamada() {
        return FechaInicioLlamada;
    }

    public void setFechaInicioLlamada(String fechaInicioLlamada) {
        FechaInicioLlamada = fechaInicioLlamada;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFechaEnvio() {
        return FechaEnvio;
    }

    public void setFechaEnvio(String fechaEnvio) {
        FechaEnvio = fechaEnvio;
    }
}
