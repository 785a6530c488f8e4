/*
 * Holds one entry made of string fields (cod, descripcion, valor, cantidad, importe, unidadmedida,
 * resto, filtro), a boolean estitulo and an int progreso. It has only accessors and toString, and
 * no value is parsed or checked.
 */
package chess.vendo.clases;

public class ProgresoGrillaVO {
    String cod;
    String descripcion;
    String valor;
    String cantidad;
    String importe;
    String unidadmedida;
    String resto;
    String filtro;
    boolean estitulo;
    int progreso;

    /**
     * Leaves every string null, estitulo false and progreso 0.
     */
    public ProgresoGrillaVO() {
    }

    /**
     * Omits cod, so two entries with different codes can print identically.
     */
    @Override
    public String toString() {
        return "ProgresoGrillaVO{" +
                "descripcion='" + descripcion + '\'' +
                ", valor='" + valor + '\'' +
                ", cantidad='" + cantidad + '\'' +
                ", importe='" + importe + '\'' +
                ", unidadmedida='" + unidadmedida + '\'' +
                ", resto='" + resto + '\'' +
                ", filtro='" + filtro + '\'' +
                ", estitulo=" + estitulo +
                ", progreso=" + progreso +
                '}';
    }

    /**
     * Sets six fields, while valor and filtro stay null, estitulo stays false and progreso stays 0
     * until their setters run. cantidad and importe arrive as text, so any number formatting
     * belongs to the caller.
     */
    public ProgresoGrillaVO(String cod, String descripcion, String cantidad, String importe, String unidadmedida, String resto) {
        this.cod = cod;
        this.descripcion = descripcion;
        this.cantidad = cantidad;
        this.importe = importe;
        this.unidadmedida = unidadmedida;
        this.resto = resto;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getImporte() {
        return importe;
    }

    public void setImporte(String importe) {
        this.importe = importe;
    }

    public String getUnidadmedida() {
        return unidadmedida;
    }

    public void setUnidadmedida(String unidadmedida) {
        this.unidadmedida = unidadmedida;
    }

    public String getResto() {
        return resto;
    }

    public void setResto(String resto) {
        this.resto = resto;
    }

    public String getFiltro() {
        return filtro;
    }

    public void setFiltro(String filtro) {
        this.filtro = filtro;
    }

    public boolean isEstitulo() {
        return estitulo;
    }

    public void setEstitulo(boolean estitulo) {
        this.estitulo = estitulo;
    }

    public int getProgreso() {
        return progreso;
    }

    /**
     * Any int is accepted here, including negative values and values above 100.
     */
    public void setProgreso(int progreso) {
        this.progreso = progreso;
    }
}
