/*
 * Mutable bean for one row of an adjustment list, filled only through setters after the
 * no-argument constructor. It holds two voucher headers side by side, the one that subtracts stock
 * and the one that adds it, each with an id, a description, an integer status and an error text.
 * The date-time and the valuation sit beside them as text. Unset ints read 0 and unset strings
 * read null.
 */
package chess.vendo.view.ajusteComprobantes.clases;

/**
 * One settlement adjustment as the list shows it: the pair of stock vouchers (the one that subtracts and the
 * one that adds), their descriptions, states and error messages, with the date and the valuation.
 */
public class AjusteForList {
    /**
     * Ids are plain ints, so an id that was never set reads 0, the same as an id of 0.
     */
    private int idCabRestaStk;
    private int idCabSumaStk;
    private String desCabRestaStk;
    private String desCabSumaStk;
    private int statusCabResta;
    private int statusCabSuma;
    private String msjErrorCabResta;
    private String msjErrorCabSuma;
    /**
     * Date-time and valuation are held as ready-made text, so any parsing or formatting happens
     * outside this class and nothing here checks their form.
     */
    private String fechaHora;
    private String valorizacion;

    public int getIdCabRestaStk() { return idCabRestaStk; }
    public void setIdCabRestaStk(int idCabRestaStk) { this.idCabRestaStk = idCabRestaStk; }
    public int getIdCabSumaStk() { return idCabSumaStk; }
    public void setIdCabSumaStk(int idCabSumaStk) { this.idCabSumaStk = idCabSumaStk; }
    public String getDesCabRestaStk() { return desCabRestaStk; }
    public void setDesCabRestaStk(String desCabRestaStk) { this.desCabRestaStk = desCabRestaStk; }
    public String getDesCabSumaStk() { return desCabSumaStk; }
    public void setDesCabSumaStk(String desCabSumaStk) { this.desCabSumaStk = desCabSumaStk; }
    public int getStatusCabResta() { return statusCabResta; }
    public void setStatusCabResta(int statusCabResta) { this.statusCabResta = statusCabResta; }
    public int getStatusCabSuma() { return statusCabSuma; }
    public void setStatusCabSuma(int statusCabSuma) { this.statusCabSuma = statusCabSuma; }
    public String getMsjErrorCabResta() { return msjErrorCabResta; }
    public void setMsjErrorCabResta(String msjErrorCabResta) { this.msjErrorCabResta = msjErrorCabResta; }
    public String getMsjErrorCabSuma() { return msjErrorCabSuma; }
    public void setMsjErrorCabSuma(String msjErrorCabSuma) { this.msjErrorCabSuma = msjErrorCabSuma; }
    public String getFechaHora() { return fechaHora; }
    public void setFechaHora(String fechaHora) { this.fechaHora = fechaHora; }
    public String getValorizacion() { return valorizacion; }
    public void setValorizacion(String valorizacion) { this.valorizacion = valorizacion; }
}
