package chess.vendo.view.ajusteComprobantes.clases;

/**
 * One row of the adjustment summary: the line of one article, and on the first row of each voucher
 * the header of the voucher that subtracts stock or of the one that adds it.
 */
public class ResumenAjusteForList {
    private EncabezadoRestaForList encabezadoRestaForList;
    private EncabezadoSumaForList encabezadoSumaForList;
    private LineaPedidoAjusteForList lineaPedidoAjusteForList;

    public EncabezadoRestaForList getEncabezadoRestaForList() { return encabezadoRestaForList; }
    public void setEncabezadoRestaForList(EncabezadoRestaForList encabezadoRestaForList) { this.encabezadoRestaForList = encabezadoRestaForList; }
    public EncabezadoSumaForList getEncabezadoSumaForList() { return encabezadoSumaForList; }
    public void setEncabezadoSumaForList(EncabezadoSumaForList encabezadoSumaForList) { this.encabezadoSumaForList = encabezadoSumaForList; }
    public LineaPedidoAjusteForList getLineaPedidoAjusteForList() { return lineaPedidoAjusteForList; }
    public void setLineaPedidoAjusteForList(LineaPedidoAjusteForList lineaPedidoAjusteForList) { this.lineaPedidoAjusteForList = lineaPedidoAjusteForList; }
}
