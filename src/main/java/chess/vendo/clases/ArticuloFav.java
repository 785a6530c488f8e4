package chess.vendo.clases;

/**
 * Un artículo comprado antes por el cliente y cuántas veces aparece en sus pedidos. La lista viaja
 * como JSON (Gson) en el extra FRECUENCIA_ARTICULOS hacia la carga del pedido.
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
