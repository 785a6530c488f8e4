/*
 * A plain value object for a promotion with no ORMLite mapping; PromocionesDao copies its fields
 * when built from it. tipo is an int here and becomes a String there. getUrlimagen/setUrlimagen
 * and getImagen/setImagen read and write the same field, so a write through either pair is seen by
 * both.
 */
package chess.vendo.dao;

public class PromocionesVO {

    /**
     * The fields are package-private, yet the PromocionesDao constructor reads them through the
     * getters.
     */
    String descripcion;
    int codpromo;
    int idempresa;
    int tipo;
    boolean requerimiento;
    String titulo;
    String urlimagen;
    boolean automatica;
    /**
     * The field is spelled fehasta, while its only accessors use the name Fechasta.
     */
    String fehasta ;

    public String getFechasta() {
        return fehasta;
    }

    public void setFechasta(String fechasta) {
        this.fehasta = fechasta;
    }

    public boolean isAutomatica() {
        return automatica;
    }

    public void setAutomatica(boolean automatica) {
        this.automatica = automatica;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getCodpromo() {
        return codpromo;
    }

    public void setCodpromo(int codpromo) {
        this.codpromo = codpromo;
    }

    public int getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(int idempresa) {
        this.idempresa = idempresa;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getUrlimagen() {
        return urlimagen;
    }

    public void setUrlimagen(String urlimagen) {
        this.urlimagen = urlimagen;
    }

    public boolean isRequerimiento() {
        return requerimiento;
    }

    public void setRequerimiento(boolean requerimiento) {
        this.requerimiento = requerimiento;
    }

    public String getImagen() {
        return urlimagen;
    }

    public void setImagen(String imagen) {
        this.urlimagen = imagen;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
