/*
 * Holds a country code with its description, two server address strings and an image URL. All are
 * set through a single constructor and can be changed later through setters.
 */
package chess.vendo.clases;

public class ttConexionPaises {
    private String cod;
    private String descripcion;
    private String servidor_nextbyn;
    private String servidor_ada;
    private String url_imagen;

    /**
     * All five arguments are Strings in a fixed order, so swapping the two server values would
     * compile without error and connect to the wrong one.
     */
    public ttConexionPaises(String cod, String descripcion, String servidor_nextbyn, String servidor_ada, String url_imagen) {
        this.cod = cod;
        this.descripcion = descripcion;
        this.servidor_nextbyn = servidor_nextbyn;
        this.servidor_ada = servidor_ada;
        this.url_imagen = url_imagen;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getServidor_nextbyn() {
        return servidor_nextbyn;
    }

    public void setServidor_nextbyn(String servidor_nextbyn) {
        this.servidor_nextbyn = servidor_nextbyn;
    }

    public String getServidor_ada() {
        return servidor_ada;
    }

    public void setServidor_ada(String servidor_ada) {
        this.servidor_ada = servidor_ada;
    }

    public String getUrl_imagen() {
        return url_imagen;
    }

    public void setUrl_imagen(String url_imagen) {
        this.url_imagen = url_imagen;
    }
}
