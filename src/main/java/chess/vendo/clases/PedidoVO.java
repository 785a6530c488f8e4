/*
 * Groups one order's total, kept as text, with its Cliente and Cabecera objects and an optional
 * payment form.
 */
package chess.vendo.clases;

import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;

public class PedidoVO {
    private String totalPedido;
    private Cliente cliente;
    private Cabecera cabecera;

    /**
     * formadepago is not a constructor argument and stays null until setFormadepago is called.
     */
    public PedidoVO(String totalPedido, Cliente cliente, Cabecera cabecera) {
        this.totalPedido = totalPedido;
        this.cliente = cliente;
        this.cabecera = cabecera;
    }

    /**
     * The nested Cliente and Cabecera print through their own toString, and formadepago is left
     * out.
     */
    @Override
    public String toString() {
        return "PedidoVO{" +
                "totalPedido='" + totalPedido + '\'' +
                ", cliente=" + cliente +
                ", cabecera=" + cabecera +
                '}';
    }

    public String getTotalPedido() {
        return totalPedido;
    }

    public void setTotalPedido(String totalPedido) {
        this.totalPedido = totalPedido;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Cabecera getCabecera() {
        return cabecera;
    }

    public void setCabecera(Cabecera cabecera) {
        this.cabecera = cabecera;
    }
    private String formadepago;
    public String getFormadepago() {
        return formadepago;
    }
    public void setFormadepago(String formadepago) {
        this.formadepago = formadepago;
    }
}
