/*
 * Holds four string fields, four int identifiers and a double importemaximocompra. No constructor
 * is declared, so ints and the double start at zero and strings at null. Several accessors use
 * names that differ from their fields, so calling code must use the accessor names rather than the
 * field names.
 */
package chess.vendo.entites;

public class TiendaDistriVO {

    private String dias_entrega;
    private String formapago;
    private String idcliente;
    private int idsucursal;
    private int idfuerzaventas;
    private int idtienda;
    private int iddistribuidora;
    private double importemaximocompra;
    private String tipodoc;
    private String tipoiva;

    public int getIdsucursal() {
        return idsucursal;
    }

    public void setIdsucursal(int idsucursal) {
        this.idsucursal = idsucursal;
    }

    public int getIdfuerzaventas() {
        return idfuerzaventas;
    }

    public void setIdfuerzaventas(int idfuerzaventas) {
        this.idfuerzaventas = idfuerzaventas;
    }

    public int getIdtienda() {
        return idtienda;
    }

    public void setIdtienda(int idtienda) {
        this.idtienda = idtienda;
    }

    /**
     * getIdempresa and setIdempresa read and write iddistribuidora, and no accessor carries that
     * field's name.
     */
    public int getIdempresa() {
        return iddistribuidora;
    }

    public void setIdempresa(int idempresa) {
        this.iddistribuidora = idempresa;
    }

    public String getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(String idcliente) {
        this.idcliente = idcliente;
    }

    /**
     * getDiasentrega and setDiasentrega map to the field dias_entrega.
     */
    public String getDiasentrega() {
        return dias_entrega;
    }

    public void setDiasentrega(String diasentrega) {
        this.dias_entrega = diasentrega;
    }

    public String getFormapago() {
        return formapago;
    }

    public void setFormapago(String formapago) {
        this.formapago = formapago;
    }

    /**
     * importemaximocompra is a double with no bound check, and zero is both its default and a
     * value it can store.
     */
    public double getImportemaximocompra() {
        return importemaximocompra;
    }

    public void setImportemaximocompra(double importemaximocompra) {
        this.importemaximocompra = importemaximocompra;
    }

    public String getTipodoc() {
        return tipodoc;
    }

    public void setTipodoc(String tipodoc) {
        this.tipodoc = tipodoc;
    }

    public String getTipoiva() {
        return tipoiva;
    }

    public void setTipoiva(String tipoiva) {
        this.tipoiva = tipoiva;
    }

}
