/*
 * Plain holder for one client survey record: a perfect-store marker, the client id, the survey
 * text and a supervisor validation flag. All four are set in the constructor and can be changed
 * through setters.
 */
package chess.vendo.clases;

public class RelevamientosCC {

    private String EsTiendaPerfecta;
    private String IdCliente;
    private String Relevamiento;
    private boolean validadoSupervisor;


    public RelevamientosCC(String esTiendaPerfecta, String idCliente, String relevamiento, boolean validadoSupervisor) {
        EsTiendaPerfecta = esTiendaPerfecta;
        IdCliente = idCliente;
        Relevamiento = relevamiento;
        this.validadoSupervisor = validadoSupervisor;
    }

    /**
     * Returns the stored String unchanged. Despite the is prefix there is no conversion to
     * boolean, and the result may be null.
     */
    public String isEsTiendaPerfecta() {
        return EsTiendaPerfecta;
    }

    public void setEsTiendaPerfecta(String esTiendaPerfecta) {
        EsTiendaPerfecta = esTiendaPerfecta;
    }

    public String getIdCliente() {
        return IdCliente;
    }

    public void setIdCliente(String idCliente) {
        IdCliente = idCliente;
    }

    public String getRelevamiento() {
        return Relevamiento;
    }

    public void setRelevamiento(String relevamiento) {
        Relevamiento = relevamiento;
    }

    public boolean isValidadoSupervisor() {
        return validadoSupervisor;
    }

    public void setValidadoSupervisor(boolean validadoSupervisor) {
        this.validadoSupervisor = validadoSupervisor;
    }
}
