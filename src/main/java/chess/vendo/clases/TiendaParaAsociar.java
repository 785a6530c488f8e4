package chess.vendo.clases;

/**
 * Tienda ya registrada con un correo, que se ofrece para asociar al cliente. Solo una se marca como
 * seleccionada a la vez.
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
