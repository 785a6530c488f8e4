package chess.vendo.view.ajusteComprobantes.clases;

/**
 * One article of an adjustment voucher: the quantity to adjust (boxes and units), the units per
 * box, the valued difference as number and as text, and the quantity as text ("bultos.unidades",
 * or units alone when the company sells by unit).
 */
public class LineaPedidoAjusteForList {
    private int codArticulo;
    private String codDesc;
    private int cantidad;
    private int resto;
    private int res;
    private double dDiferencia;
    private String sDiferencia;
    private String diferenciaEnBltYUni;
    private String diferenciaEnUni;

    public LineaPedidoAjusteForList(int codArticulo, String codDesc, int cantidad, int resto, int res, double dDiferencia,
                                    String sDiferencia, String diferenciaEnBltYUni, String diferenciaEnUni) {
        this.codArticulo = codArticulo;
        this.codDesc = codDesc;
        this.cantidad = cantidad;
        this.resto = resto;
        this.res = res;
        this.dDiferencia = dDiferencia;
        this.sDiferencia = sDiferencia;
        this.diferenciaEnBltYUni = diferenciaEnBltYUni;
        this.diferenciaEnUni = diferenciaEnUni;
    }

    public int getCodArticulo() { return codArticulo; }
    public String getCodDesc() { return codDesc; }
    public int getCantidad() { return cantidad; }
    public int getResto() { return resto; }
    public int getRes() { return res; }
    public double getdDiferencia() { return dDiferencia; }
    public String getsDiferencia() { return sDiferencia; }
    public String getDiferenciaEnBltYUni() { return diferenciaEnBltYUni; }
    public String getDiferenciaEnUni() { return diferenciaEnUni; }
}
