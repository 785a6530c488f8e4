package chess.vendo.view.general.util;

/**
 * One connection setting shown by LinearConfiguracion: its description, the service, server and
 * port the user can edit, a detail message and the error of its last check (empty when it passed).
 * A null service, server or port hides its field.
 */
public class ConfiguracionVo {

    private String descripcion;
    private String servicio;
    private String servidor;
    private String puerto;
    private String mensaje;
    private String error;

    public ConfiguracionVo(String descripcion, String servicio, String servidor, String puerto, String mensaje) {
        this.descripcion = descripcion;
        this.servicio = servicio;
        this.servidor = servidor;
        this.puerto = puerto;
        this.mensaje = mensaje;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getServicio() {
        return servicio;
    }

    public void setServicio(String servicio) {
        this.servicio = servicio;
    }

    public String getServidor() {
        return servidor;
    }

    public void setServidor(String servidor) {
        this.servidor = servidor;
    }

    public String getPuerto() {
        return puerto;
    }

    public void setPuerto(String puerto) {
        this.puerto = puerto;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
