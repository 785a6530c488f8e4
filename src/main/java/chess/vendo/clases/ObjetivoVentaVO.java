/*
 * Carries one product group's sales-objective figures for a client: a description, the objective,
 * accumulated sale, trend, progress, real and needed averages, deliveries made, left and total, a
 * visit count, weights of worked and working days, an order and an indicator id. There is no logic
 * here. Each setter overwrites one field and each getter returns it, with numbers at 0 and strings
 * at null until they are set.
 */
package chess.vendo.clases;

public class ObjetivoVentaVO {
    private String dsgrupoproductos;
    /**
     * The delivery counts are doubles, while the two day weights are ints, so fractional delivery
     * values are kept exactly as given.
     */
    private double entregasquedan;
    private String cliente;
    private int pesodiastrabajados;
    private int pesodiashabiles;
    private double objetivo;
    private double ventaacum;
    private double tendencia;
    /**
     * For the same-named value on ObjetivoVentaCliente, the card in this package prints it as a
     * whole percentage cut by an int cast.
     */
    private double avance;
    private double mediareal;
    /**
     * This value may be negative; for the same-named value on ObjetivoVentaCliente, the card shows
     * the real average in place of a negative needed average.
     */
    private double medianec;
    private int orden;
    private double cantidadvisitas;
    private double entregastotales;
    private double entregasrealizadas;
    /**
     * The card passes the same-named id on ObjetivoVentaCliente to Util.obtenerLeyenda to get the
     * text appended after objective, sale and trend.
     */
    private int idindicador;

    public double getEntregasquedan() {
        return entregasquedan;
    }

    public void setEntregasquedan(double entregasquedan) {
        this.entregasquedan = entregasquedan;
    }

    public String getDsgrupoproductos() {
        return dsgrupoproductos;
    }

    public void setDsgrupoproductos(String dsgrupoproductos) {
        this.dsgrupoproductos = dsgrupoproductos;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public double getObjetivo() {
        return objetivo;
    }

    public void setObjetivo(double objetivo) {
        this.objetivo = objetivo;
    }

    public double getVentaacum() {
        return ventaacum;
    }

    public void setVentaacum(double ventaacum) {
        this.ventaacum = ventaacum;
    }

    public double getTendencia() {
        return tendencia;
    }

    public void setTendencia(double tendencia) {
        this.tendencia = tendencia;
    }

    public double getAvance() {
        return avance;
    }

    public void setAvance(double avance) {
        this.avance = avance;
    }

    public double getMediareal() {
        return mediareal;
    }

    public void setMediareal(double mediareal) {
        this.mediareal = mediareal;
    }

    public double getMedianec() {
        return medianec;
    }

    public void setMedianec(double medianec) {
        this.medianec = medianec;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public int getPesodiastrabajados() {
        return pesodiastrabajados;
    }

    public void setPesodiastrabajados(int pesodiastrabajados) {
        this.pesodiastrabajados = pesodiastrabajados;
    }

    public int getPesodiashabiles() {
        return pesodiashabiles;
    }

    public void setPesodiashabiles(int pesodiashabiles) {
        this.pesodiashabiles = pesodiashabiles;
    }

    public double getEntregastotales() {
        return entregastotales;
    }

    public void setEntregastotales(double entregastotales) {
        this.entregastotales = entregastotales;
    }

    public double getCantidadvisitas() {
        return cantidadvisitas;
    }

    public void setCantidadvisitas(double cantidadvisitas) {
        this.cantidadvisitas = cantidadvisitas;
    }

    public double getEntregasrealizadas() {
        return entregasrealizadas;
    }

    public void setEntregasrealizadas(double entregasrealizadas) {
        this.entregasrealizadas = entregasrealizadas;
    }

    public int getIdindicador() {
        return idindicador;
    }

    public void setIdindicador(int idindicador) {
        this.idindicador = idindicador;
    }
}
