package chess.vendo.view;

/**
 * Cliente de la ruta del dia tal como se marca en el mapa de Estado SIGO: codigo, nombre,
 * posicion y estado de la visita (1 visitado, 2 sin visitar).
 */
public class ClienteResumenSigo {

    private String cli;
    private String nom;
    private float lat;
    private float lng;
    private int estadoPedido;

    public ClienteResumenSigo(String cli, String nom, float lat, float lng, int estadoPedido) {
        this.cli = cli;
        this.nom = nom;
        this.lat = lat;
        this.lng = lng;
        this.estadoPedido = estadoPedido;
    }

    public String getNom() {
        return nom;
    }

    public float getLat() {
        return lat;
    }

    public float getLng() {
        return lng;
    }

    public int getEstadoPedido() {
        return estadoPedido;
    }
}
