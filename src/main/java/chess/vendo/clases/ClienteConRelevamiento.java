/*
 * Holds one record keyed by idCliente in mutable private fields: name and direccion strings,
 * latitud and longitud as doubles, relevamiento text, the validadoSupervisor flag and two int
 * fields for tienda perfecta. The single constructor fills every field, and each setter replaces
 * one value with no checks between fields.
 */
package chess.vendo.clases;

public class ClienteConRelevamiento {

    private String idCliente;
    private String name;
    private String direccion;
    private double latitud;
    private double longitud;
    /**
     * Stored as an int, not a boolean, and nothing here limits its range; its getter still uses
     * the boolean-style name isEsTiendaPerfecta.
     */
    private int esTiendaPerfecta;
    private String relevamiento;
    private boolean validadoSupervisor;
    /**
     * Kept apart from esTiendaPerfecta; the two are stored and read independently, and nothing in
     * this class keeps them consistent.
     */
    private int estadoTiendaPerfecta;


    /**
     * Assigns all nine arguments as given; null strings and any double values, NaN included, are
     * accepted unchanged.
     */
    public ClienteConRelevamiento(String idCliente, String name, String direccion, double latitud, double longitud, int esTiendaPerfecta, String relevamiento, boolean validadoSupervisor, int estadoTiendaPerfecta) {
        this.idCliente = idCliente;
        this.name = name;
        this.direccion = direccion;
        this.latitud = latitud;
        this.longitud = longitud;
        this.esTiendaPerfecta = esTiendaPerfecta;
        this.relevamiento = relevamiento;
        this.validadoSupervisor = validadoSupervisor;
        this.estadoTiendaPerfecta = estadoTiendaPerfecta;
    }

    public String getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(String idCliente) {
        this.idCliente = idCliente;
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

    /**
     * Returns the raw int, so callers must compare it to numbers rather than test it as a boolean.
     */
    public int isEsTiendaPerfecta() {
        return esTiendaPerfecta;
    }

    public void setEsTiendaPerfecta(int esTiendaPerfecta) {
        this.esTiendaPerfecta = esTiendaPerfecta;
    }

    public String getRelevamiento() {
        return relevamiento;
    }

    public void setRelevamiento(String relevamiento) {
        this.relevamiento = relevamiento;
    }

    public boolean isValidadoSupervisor() {
        return validadoSupervisor;
    }

    public void setValidadoSupervisor(boolean validadoSupervisor) {
        this.validadoSupervisor = validadoSupervisor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public int getEstadoTiendaPerfecta() {
        return estadoTiendaPerfecta;
    }

    public void setEstadoTiendaPerfecta(int estadoTiendaPerfecta) {
        this.estadoTiendaPerfecta = estadoTiendaPerfecta;
    }
}
