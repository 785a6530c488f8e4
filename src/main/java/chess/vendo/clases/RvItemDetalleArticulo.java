package chess.vendo.clases;

/**
 * Describes one row of an article detail list: a title, a text or value, and flags that tell the
 * view how to show it. The flags mark a warning, price detail, a discounted price, a
 * struck-through price, an automatic promotion or a pill. The constructors set the title, the text
 * and the first flags; the promotion type and the last two flags are set only through setters.
 */
public class RvItemDetalleArticulo {
    String titulo;
    String texto;

    boolean isWarning;
    boolean isDetallePrecios;
    boolean isPrecioDescuento;
    boolean isPrecioTachado;
    String tipoPromo;
    boolean esPromoAutomatica;
    boolean esPildora;

    /**Constructor de rv detalle artículo*/
    public RvItemDetalleArticulo(String titulo, String valor_o_texto, boolean isDetallePrecios, boolean _isWarning ){
        // Leaves both price-style flags false, so use the six-argument constructor when a price
        // must appear discounted or struck through.
        this.isDetallePrecios = isDetallePrecios;
        this.titulo = titulo;
        this.texto = valor_o_texto;
        this.isWarning = _isWarning;
    }


    /**Constructor de rv detalle artículo con los tipos de precio*/
    public RvItemDetalleArticulo(String titulo, String valor_o_texto, boolean isDetallePrecios, boolean _isWarning, boolean isPrecioDescuento, boolean isPrecioTachado){
        // Same as the four-argument form, and also sets whether the price shows as discounted and
        // as struck through; both may be true at once.
        this.isDetallePrecios = isDetallePrecios;
        this.titulo = titulo;
        this.texto = valor_o_texto;
        this.isWarning = _isWarning;
        this.isPrecioDescuento = isPrecioDescuento;
        this.isPrecioTachado = isPrecioTachado;
    }

    public boolean isEsPromoAutomatica() {
        return esPromoAutomatica;
    }

    public void setEsPromoAutomatica(boolean esPromoAutomatica) {
        this.esPromoAutomatica = esPromoAutomatica;
    }

    public boolean isEsPildora() {
        return esPildora;
    }

    public void setEsPildora(boolean esPildora) {
        this.esPildora = esPildora;
    }

    public String getTipoPromo() {
        return tipoPromo;
    }

    public void setTipoPromo(String tipoPromo) {
        this.tipoPromo = tipoPromo;
    }

    public boolean isDetallePrecios() {
        return isDetallePrecios;
    }

    /**
     * The setters drop the is prefix of their fields; for example, setDetallePrecios writes
     * isDetallePrecios.
     */
    public void setDetallePrecios(boolean detallePrecios) {
        isDetallePrecios = detallePrecios;
    }

    /**
     * Prints only the title and text and leaves the flags out, so two rows that print the same may
     * still render differently.
     */
    @Override
    public String toString() {
        return "RvItemDetalleArticulo{" +
                "titulo='" + titulo + '\'' +
                ", texto='" + texto + '\'' +
                '}';
    }

    public boolean isPrecioDescuento() {
        return isPrecioDescuento;
    }

    public void setPrecioDescuento(boolean precioDescuento) {
        isPrecioDescuento = precioDescuento;
    }

    public boolean isPrecioTachado() {
        return isPrecioTachado;
    }

    public void setPrecioTachado(boolean precioTachado) {
        isPrecioTachado = precioTachado;
    }

    public boolean isWarning() {
        return isWarning;
    }

    public void setWarning(boolean warning) {
        isWarning = warning;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }


}
