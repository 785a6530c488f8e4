package chess.vendo.clases;

import chess.vendo.dao.Cliente;

/**
 * An advance payment (anticipo) of a client: the total is kept as a String, exactly as passed in.
 */
public class Anticipovo {
    private String total;
    private Cliente cliente;

    public Anticipovo(String total, Cliente cliente) {
        this.total = total;
        this.cliente = cliente;
    }

    public String getTotal() {
        return total;
    }

    public Cliente getCliente() {
        return cliente;
    }
}
