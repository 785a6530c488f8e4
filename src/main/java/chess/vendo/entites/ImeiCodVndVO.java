/*
 * Holds one device record: an imei string, four int identifiers, a fecha string, a latitude and
 * longitude pair, and version_app. No constructor is declared, so ints and coordinates start at
 * zero and strings at null until set.
 */
package chess.vendo.entites;

public class ImeiCodVndVO {

    String imei;
    int idempresa;
    int idsucur;
    int idfuerzaventas;
    int c_perso;
    String fecha;
    /**
     * Coordinates are plain doubles with no range check, so a stored zero cannot be told apart
     * from an unset value.
     */
    double latitud;
    double longitud;
    String version_app;

    public String getVersion_app() {
        return version_app;
    }

    public void setVersion_app(String version_app) {
        this.version_app = version_app;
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

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(int idempresa) {
        this.idempresa = idempresa;
    }

    public int getIdsucur() {
        return idsucur;
    }

    public void setIdsucur(int idsucur) {
        this.idsucur = idsucur;
    }

    public int getC_perso() {
        return c_perso;
    }

    public void setC_perso(int c_perso) {
        this.c_perso = c_perso;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    /**
     * getIdesquema and setIdesquema read and write idfuerzaventas, and no accessor uses that
     * field's own name.
     */
    public int getIdesquema() {
        return idfuerzaventas;
    }

    public void setIdesquema(int idesquema) {
        this.idfuerzaventas = idesquema;
    }
}
