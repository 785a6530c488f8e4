package chess.vendo.view.ajusteComprobantes.clases;

/**
 * Header of the adjustment voucher that subtracts stock: its description, how many lines it has,
 * its valued total and its sending status.
 */
public class EncabezadoRestaForList {
    private String descComprobante;
    private String cantidadItems;
    private String montoTotal;
    private int status;

    public EncabezadoRestaForList(String descComprobante, String cantidadItems, String montoTotal, int status) {
        this.descComprobante = descComprobante;
        this.cantidadItems = cantidadItems;
        this.montoTotal = montoTotal;
        this.status = status;
    }

    public String getDescComprobante() { return descComprobante; }
    public String getCantidadItems() { return cantidadItems; }
    public String getMontoTotal() { return montoTotal; }
    public int getStatus() { return status; }
}
