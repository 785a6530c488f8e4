/*
 * Holds one client-list string, set by the constructor or the setter; the field is also public, so
 * it can be changed directly.
 */
package chess.vendo.view.general.classes;

public class dsOrdenClientes {

    public dsOrdenClientes(String listaCliente) {
        this.listaCliente = listaCliente;
    }

    public String listaCliente;

    public String getListaCliente() {
        return listaCliente;
    }

    public void setListaCliente(String listaCliente) {
        this.listaCliente = listaCliente;
    }
}
