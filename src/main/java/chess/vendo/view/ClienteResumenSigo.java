package chess.vendo.view;

/**
 * Client of the day's route as marked on the Estado SIGO map: code, name,
 * position and visit state (1 visited, 2 not visited).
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
