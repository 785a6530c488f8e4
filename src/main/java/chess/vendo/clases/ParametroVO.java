/*
 * Holds settings values: a url, the tomagps and enviagps strings, three horario strings and a
 * metrosDistancia count, with nothing beyond accessors.
 */
package chess.vendo.clases;

public class ParametroVO {
    String url;
    String tomagps;
    String enviagps;
    /**
     * The horario fields are public and have no accessors; metrosDistancia defaults to 0.
     */
    public String horario;
    public String horario_desdehasta1;
    public String horario_desdehasta2;
    int metrosDistancia;

    public int getMetrosDistancia() {
        return metrosDistancia;
    }

    public void setMetrosDistancia(int metrosDistancia) {
        this.metrosDistancia = metrosDistancia;
    }

    public String getTomagps() {
        return tomagps;
    }

    public void setTomagps(String tomagps) {
        this.tomagps = tomagps;
    }

    public String getEnviagps() {
        return enviagps;
    }

    public void setEnviagps(String enviagps) {
        this.enviagps = enviagps;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
