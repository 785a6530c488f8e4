package chess.vendo.clases;

/**
 * A store already registered with an email, offered for linking to the client. Only one is marked
 * selected at a time.
 */
public class TiendaParaAsociar {

    private int idtienda;
    private String razonSocial;
    private String direccion;
    private boolean seleccionado;

    public TiendaParaAsociar(int idtienda, String razonSocial, String direccion) {
        this.idtienda = idtienda;
        this.razonSocial = razonSocial;
        this.direccion = direccion;
    }

    public int getIdtienda() {
        return idtienda;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public String getDireccion() {
        return direccion;
    }

    public boolean isSeleccionado() {
        return seleccionado;
    }

    public void setSeleccionado(boolean seleccionado) {
        this.seleccionado = seleccionado;
    }
}
