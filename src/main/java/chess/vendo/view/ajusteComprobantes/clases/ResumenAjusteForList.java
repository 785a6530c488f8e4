package chess.vendo.view.ajusteComprobantes.clases;

/**
 * One row of the adjustment summary: the line of one article, and on the first row of each voucher
 * the header of the voucher that subtracts stock or of the one that adds it.
 */
public class ResumenAjusteForList {
    private EncabezadoRestaForList encabezadoRestaForList;
    private EncabezadoSumaForList encabezadoSumaForList;
    private LineaPedidoAjusteForList lineaPedidoAjsuteForList;

    public EncabezadoRestaForList getEncabezadoRestaForList() { return encabezadoRestaForList; }
    public void setEncabezadoRestaForList(EncabezadoRestaForList encabezadoRestaForList) { this.encabezadoRestaForList = encabezadoRestaForList; }
    public EncabezadoSumaForList getEncabezadoSumaForList() { return encabezadoSumaForList; }
    public void setEncabezadoSumaForList(EncabezadoSumaForList encabezadoSumaForList) { this.encabezadoSumaForList = encabezadoSumaForList; }
    public LineaPedidoAjusteForList getLineaPedidoAjsuteForList() { return lineaPedidoAjsuteForList; }
    public void setLineaPedidoAjsuteForList(LineaPedidoAjusteForList lineaPedidoAjsuteForList) { this.lineaPedidoAjsuteForList = lineaPedidoAjsuteForList; }
}
