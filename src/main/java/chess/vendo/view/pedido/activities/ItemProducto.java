/*
 * Holds a public id and name pair, both set by the constructor.
 */
package chess.vendo.view.pedido.activities;

public class ItemProducto {
    public int id;
    public String name;

    public ItemProducto(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
