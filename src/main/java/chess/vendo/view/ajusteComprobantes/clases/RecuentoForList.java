/*
 * Mutable bean for one article in a stock recount, filled entirely through setters. It holds the
 * theoretical and counted stock as integer box/unit pairs, and beside them their text forms in
 * units and in boxes-and-units, their money totals and the difference as a double and as text.
 * None of these values is computed here, so whoever fills the row must keep the numbers and the
 * texts in step.
 */
package chess.vendo.view.ajusteComprobantes.clases;

/**
 * One article of the stock recount: the theoretical stock (stkcan boxes, stkres units), what the seller
 * counted (realstkcan, realstkres), the units per box (res), and the difference between them in money (dDiferencia) and as text (sDiferencia).
 */
public class RecuentoForList {
    private int codArticulo;
    private String codDesc;
    private int stkcan;
    private int stkres;
    private int realstkcan;
    private int realstkres;
    /**
     * Units per box, the factor behind both the theoretical and the counted pair: with res 12,
     * stkcan 2 and stkres 5 mean 2*12+5 = 29 units.
     */
    private int res;
    /**
     * The text forms are stored, not derived, so calling setStkcan or setRealstkcan does not
     * change them.
     */
    private String teoricoEnUni;
    private String teoricoEnBltYUni;
    private String realEnUni;
    private String realEnBltYUni;
    /**
     * Money totals are kept apart from dDiferencia, and no setter recomputes one from the others.
     */
    private double montoTotalTeorico;
    private double montoTotalReal;
    private double dDiferencia;
    private String sDiferencia;
    /**
     * Starts false, and nothing in this class links it to the counted quantities.
     */
    private boolean contado;

    public int getCodArticulo() { return codArticulo; }
    public void setCodArticulo(int codArticulo) { this.codArticulo = codArticulo; }
    public String getCodDesc() { return codDesc; }
    public void setCodDesc(String codDesc) { this.codDesc = codDesc; }
    public int getStkcan() { return stkcan; }
    public void setStkcan(int stkcan) { this.stkcan = stkcan; }
    public int getStkres() { return stkres; }
    public void setStkres(int stkres) { this.stkres = stkres; }
    public int getRealstkcan() { return realstkcan; }
    public void setRealstkcan(int realstkcan) { this.realstkcan = realstkcan; }
    public int getRealstkres() { return realstkres; }
    public void setRealstkres(int realstkres) { this.realstkres = realstkres; }
    public int getRes() { return res; }
    public void setRes(int res) { this.res = res; }
    public String getTeoricoEnUni() { return teoricoEnUni; }
    public void setTeoricoEnUni(String teoricoEnUni) { this.teoricoEnUni = teoricoEnUni; }
    public String getTeoricoEnBltYUni() { return teoricoEnBltYUni; }
    public void setTeoricoEnBltYUni(String teoricoEnBltYUni) { this.teoricoEnBltYUni = teoricoEnBltYUni; }
    public String getRealEnUni() { return realEnUni; }
    public void setRealEnUni(String realEnUni) { this.realEnUni = realEnUni; }
    public String getRealEnBltYUni() { return realEnBltYUni; }
    public void setRealEnBltYUni(String realEnBltYUni) { this.realEnBltYUni = realEnBltYUni; }
    public double getMontoTotalTeorico() { return montoTotalTeorico; }
    public void setMontoTotalTeorico(double montoTotalTeorico) { this.montoTotalTeorico = montoTotalTeorico; }
    public double getMontoTotalReal() { return montoTotalReal; }
    public void setMontoTotalReal(double montoTotalReal) { this.montoTotalReal = montoTotalReal; }
    public double getdDiferencia() { return dDiferencia; }
    public void setdDiferencia(double dDiferencia) { this.dDiferencia = dDiferencia; }
    public String getsDiferencia() { return sDiferencia; }
    public void setsDiferencia(String sDiferencia) { this.sDiferencia = sDiferencia; }
    public boolean isContado() { return contado; }
    public void setContado(boolean contado) { this.contado = contado; }
}
