/*
 * Holds four string fields for a response: OK, msj, advertencia and cambiaprecio. Each is null
 * until its setter runs.
 */
package chess.vendo.entites;

public class OkVO {

    private String OK;
    private String msj;
    private String advertencia;
    private String cambiaprecio;

    public String getAdvertencia() {
        return advertencia;
    }

    public void setAdvertencia(String advertencia) {
        this.advertencia = advertencia;
    }

    /**
     * getOk and setOk map to the field OK. getCambiaPrecio and setCambiaprecio differ in letter
     * case but share the one field cambiaprecio.
     */
    public String getOk() {
        return OK;
    }

    public void setOk(String ok) {
        this.OK = ok;
    }

    public String getMsj() {
        return msj;
    }

    public void setMsj(String msj) {
        this.msj = msj;
    }

    public String getCambiaPrecio() { return cambiaprecio; }

    public void setCambiaprecio(String cambiaprecio) { this.cambiaprecio = cambiaprecio; }
}
