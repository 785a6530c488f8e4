package chess.vendo.clases;

/**
 * An article the client bought before and how many times it appears in its orders. The list goes
 * as JSON (Gson) in the FRECUENCIA_ARTICULOS extra to the order entry.
 */
public class ArticuloFav {

    private int cod;
    private int cant;

    public ArticuloFav(int cod, int cant) {
        this.cod = cod;
        this.cant = cant;
    }

    public int getCod() {
        return cod;
    }

    public int getCant() {
        return cant;
    }

    public void setCant(int cant) {
        this.cant = cant;
    }
}
