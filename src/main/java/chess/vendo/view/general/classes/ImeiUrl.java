/*
 * Mutable holder for an imei string, an int idmodulo and two URL strings; the fields are
 * package-private, so code in this package can also read them without the getters.
 */
package chess.vendo.view.general.classes;

public class ImeiUrl {

    String imei;
    int idmodulo;
    String url;
    String urlcenso;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getIdmodulo() {
        return idmodulo;
    }

    public void setIdmodulo(int idmodulo) {
        this.idmodulo = idmodulo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlcenso() {
        return urlcenso;
    }

    public void setUrlcenso(String urlcenso) {
        this.urlcenso = urlcenso;
    }
}
