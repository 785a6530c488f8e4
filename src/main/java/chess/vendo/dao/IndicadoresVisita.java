/*
 * Holds, for one idVendedor, the indicators persisted by ORMLite in the IndicadoresVisita table.
 * These are the visitados and sinVisitar counts with their totalCompradores and totalNoCompra
 * splits, the last location, several hora values, kmRecorridos and tiempoPromedio. Nothing is
 * computed here: values arrive through the setters or the full constructor and are stored as
 * given. The table has no id field, so ORMLite cannot update or look up a row by key, and rows are
 * written and read by query.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "IndicadoresVisita")
public class IndicadoresVisita {

    /**
     * idVendedor is not a key, and because no uniqueness is declared, several rows with the same
     * idVendedor can be stored.
     */
    @DatabaseField
    private int idVendedor;
    /**
     * visitados and sinVisitar are independent columns, and nothing checks that the
     * totalCompradores and totalNoCompra values add up to them.
     */
    @DatabaseField
    private int visitados;
    @DatabaseField
    private int sinVisitar;
    @DatabaseField
    private int totalCompradoresVisitados;
    @DatabaseField
    private int totalNoCompraVisitados;
    @DatabaseField
    private int totalCompradoresSinVisitar;
    @DatabaseField
    private int totalNoCompraSinVisitar;
    /**
     * Primitive doubles default to 0.0, so an object built with the empty constructor reports
     * coordinates 0.0, 0.0 until they are set.
     */
    @DatabaseField
    private double latUltimaUbicacion;
    @DatabaseField
    private double lonUltimaUbicacion;
    /**
     * Times are kept as Strings with no parsing or format check, so ordering or comparing them
     * depends on the format that callers write.
     */
    @DatabaseField
    private String horaUltimaUbicacion;
    @DatabaseField
    private String horaPrimeraConexion;
    @DatabaseField
    private String horaUltimaConexion;
    @DatabaseField
    private String horaPrimeraVisita;
    /**
     * kmRecorridos is the only boxed number, so it can be null, and unboxing a null result into a
     * double throws NullPointerException.
     */
    @DatabaseField
    private Double kmRecorridos;
    @DatabaseField
    private int tiempoPromedio;

    /**
     * ORMLite uses this constructor to build instances when it reads rows, and until set, every
     * int is 0 while every String and kmRecorridos is null.
     */
    public IndicadoresVisita(){

    }

    public int getIdVendedor() {
        return idVendedor;
    }

    public void setIdVendedor(int idVendedor) {
        this.idVendedor = idVendedor;
    }

    public int getVisitados() {
        return visitados;
    }

    public void setVisitados(int visitados) {
        this.visitados = visitados;
    }

    public int getSinVisitar() {
        return sinVisitar;
    }

    public void setSinVisitar(int sinVisitar) {
        this.sinVisitar = sinVisitar;
    }

    public int getTotalCompradoresVisitados() {
        return totalCompradoresVisitados;
    }

    public void setTotalCompradoresVisitados(int totalCompradoresVisitados) {
        this.totalCompradoresVisitados = totalCompradoresVisitados;
    }

    public int getTotalNoCompraVisitados() {
        return totalNoCompraVisitados;
    }

    public void setTotalNoCompraVisitados(int totalNoCompraVisitados) {
        this.totalNoCompraVisitados = totalNoCompraVisitados;
    }

    public int getTotalCompradoresSinVisitar() {
        return totalCompradoresSinVisitar;
    }

    public void setTotalCompradoresSinVisitar(int totalCompradoresSinVisitar) {
        this.totalCompradoresSinVisitar = totalCompradoresSinVisitar;
    }

    public int getTotalNoCompraSinVisitar() {
        return totalNoCompraSinVisitar;
    }

    public void setTotalNoCompraSinVisitar(int totalNoCompraSinVisitar) {
        this.totalNoCompraSinVisitar = totalNoCompraSinVisitar;
    }

    public double getLatUltimaUbicacion() {
        return latUltimaUbicacion;
    }

    public void setLatUltimaUbicacion(double latUltimaUbicacion) {
        this.latUltimaUbicacion = latUltimaUbicacion;
    }

    public double getLonUltimaUbicacion() {
        return lonUltimaUbicacion;
    }

    public void setLonUltimaUbicacion(double lonUltimaUbicacion) {
        this.lonUltimaUbicacion = lonUltimaUbicacion;
    }

    public String getHoraUltimaUbicacion() {
        return horaUltimaUbicacion;
    }

    public void setHoraUltimaUbicacion(String horaUltimaUbicacion) {
        this.horaUltimaUbicacion = horaUltimaUbicacion;
    }

    public String getHoraPrimeraConexion() {
        return horaPrimeraConexion;
    }

    public void setHoraPrimeraConexion(String horaPrimeraConexion) {
        this.horaPrimeraConexion = horaPrimeraConexion;
    }

    public String getHoraUltimaConexion() {
        return horaUltimaConexion;
    }

    public void setHoraUltimaConexion(String horaUltimaConexion) {
        this.horaUltimaConexion = horaUltimaConexion;
    }

    public String getHoraPrimeraVisita() {
        return horaPrimeraVisita;
    }

    public void setHoraPrimeraVisita(String horaPrimeraVisita) {
        this.horaPrimeraVisita = horaPrimeraVisita;
    }

    public Double getKmRecorridos() {
        return kmRecorridos;
    }

    public void setKmRecorridos(Double kmRecorridos) {
        this.kmRecorridos = kmRecorridos;
    }

    public int getTiempoPromedio() {
        return tiempoPromedio;
    }

    public void setTiempoPromedio(int tiempoPromedio) {
        this.tiempoPromedio = tiempoPromedio;
    }

    /**
     * The fifteen arguments follow field order, and the seven adjacent ints and four adjacent
     * Strings are easy to swap unnoticed. For example, passing visitados 12 and sinVisitar 3 in
     * reverse compiles and stores 3 and 12.
     */
    public IndicadoresVisita(int idVendedor, int visitados, int sinVisitar, int totalCompradoresVisitados, int totalNoCompraVisitados, int totalCompradoresSinVisitar, int totalNoCompraSinVisitar, double latUltimaUbicacion, double lonUltimaUbicacion, String horaUltimaUbicacion, String horaPrimeraConexion, String horaUltimaConexion, String horaPrimeraVisita, Double kmRecorridos, int tiempoPromedio) {
        this.idVendedor = idVendedor;
        this.visitados = visitados;
        this.sinVisitar = sinVisitar;
        this.totalCompradoresVisitados = totalCompradoresVisitados;
        this.totalNoCompraVisitados = totalNoCompraVisitados;
        this.totalCompradoresSinVisitar = totalCompradoresSinVisitar;
        this.totalNoCompraSinVisitar = totalNoCompraSinVisitar;
        this.latUltimaUbicacion = latUltimaUbicacion;
        this.lonUltimaUbicacion = lonUltimaUbicacion;
        this.horaUltimaUbicacion = horaUltimaUbicacion;
        this.horaPrimeraConexion = horaPrimeraConexion;
        this.horaUltimaConexion = horaUltimaConexion;
        this.horaPrimeraVisita = horaPrimeraVisita;
        this.kmRecorridos = kmRecorridos;
        this.tiempoPromedio = tiempoPromedio;
    }
}
