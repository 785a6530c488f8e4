/*
 * Maps one row of the objetivo_venta_cliente table through ORMLite, holding a set of numeric
 * figures for a cliente, a fechaobjetivo and a dsgrupoproductos, each exposed by a plain getter
 * and setter. No method computes anything: every value is stored and returned exactly as set. Any
 * relation among objetivo, ventaacum, tendencia, avance and the entregas fields must therefore be
 * kept by the code that fills them.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "objetivo_venta_cliente")
public class ObjetivoVentaCliente {

    /**
     * Filled by the database on insert, unless a nonzero id is already set, which
     * allowGeneratedIdInsert lets through.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false)
    private int id;

    @DatabaseField
    private String cliente;

    /**
     * A plain string column; this class does not parse it or check it as a date.
     */
    @DatabaseField
    private String fechaobjetivo;

    @DatabaseField
    private String dsgrupoproductos;

    /**
     * Primitive doubles cannot hold null, so a field that is never set is stored as 0.0, and a
     * reader cannot tell it apart from a real zero.
     */
    @DatabaseField
    private double objetivo;

    @DatabaseField
    private double ventaacum;

    @DatabaseField
    private double tendencia;

    @DatabaseField
    private double avance;

    @DatabaseField
    private double mediareal;

    @DatabaseField
    private double medianec;

    /**
     * orden is only stored here; nothing in this class sorts by it.
     */
    @DatabaseField
    private int orden;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getFechaobjetivo() {
        return fechaobjetivo;
    }

    public void setFechaobjetivo(String fechaobjetivo) {
        this.fechaobjetivo = fechaobjetivo;
    }

    public String getDsgrupoproductos() {
        return dsgrupoproductos;
    }

    public void setDsgrupoproductos(String dsgrupoproductos) {
        this.dsgrupoproductos = dsgrupoproductos;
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

    /**
     * The three pesodias values are ints, while cantidadvisitas and the entregas values are
     * doubles, so fractional figures survive only in the latter.
     */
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

    public int getPesodiasquedan() {
        return pesodiasquedan;
    }

    public void setPesodiasquedan(int pesodiasquedan) {
        this.pesodiasquedan = pesodiasquedan;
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

    /**
     * These columns are declared after the accessors, but ORMLite maps fields wherever they appear
     * in the class. Each column name equals its field name, so renaming a field changes the table
     * schema.
     */
    @DatabaseField
    private int pesodiastrabajados;
    @DatabaseField
    private int pesodiashabiles;
    @DatabaseField
    private int pesodiasquedan;
    @DatabaseField
    private double entregastotales;
    @DatabaseField
    private double cantidadvisitas;
    @DatabaseField
    private double entregasrealizadas;
    @DatabaseField
    private double entregasquedan;
    @DatabaseField
    private int idindicador;


    /**
     * entregasquedan has its accessors here, apart from the others, but it is stored like any
     * other column.
     */
    public double getEntregasquedan() {
        return entregasquedan;
    }

    public void setEntregasquedan(double entregasquedan) {
        this.entregasquedan = entregasquedan;
    }
}
