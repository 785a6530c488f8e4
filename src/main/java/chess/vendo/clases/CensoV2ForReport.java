/*
 * Row model for a CensoV2 report line. It holds the survey's ids, type, frequency, mandatory flag,
 * end date, display labels, and a total count of executions not done. There is no explicit
 * constructor, so instances start with null strings, false and 0, and every value is set through
 * setters. Unlike the list model it has no planning detail id. It doesn't override toString, so
 * logging it prints only the class name and hash.
 */
package chess.vendo.clases;

public class CensoV2ForReport {

    private String id_Relevamiento;
    private String descripcionRelevamiento;
    private String id_CabeceraPlanificacion;
    private String tipo;
    private String frecuencia;
    private boolean esObligatoria;
    /**
     * Kept as text with no date parsing, so any comparison or sorting by date must be done by the
     * caller.
     */
    private String fechaHasta;
    /**
     * These labels are stored as already-formatted text; no number in this class produces them.
     */
    private String labelPorcentajeProgreso;
    private String labelConsignasHechoSobreElTotal;
    /**
     * A long total supplied by the caller. Nothing here adds it up from other counts, and no range
     * is checked.
     */
    private long cantTotalCensoV2EjecucionNoHechas;

    public String getId_Relevamiento() {
        return id_Relevamiento;
    }

    public void setId_Relevamiento(String id_Relevamiento) {
        this.id_Relevamiento = id_Relevamiento;
    }

    public String getDescripcionRelevamiento() {
        return descripcionRelevamiento;
    }

    public void setDescripcionRelevamiento(String descripcionRelevamiento) {
        this.descripcionRelevamiento = descripcionRelevamiento;
    }

    public String getId_CabeceraPlanificacion() {
        return id_CabeceraPlanificacion;
    }

    public void setId_CabeceraPlanificacion(String id_CabeceraPlanificacion) {
        this.id_CabeceraPlanificacion = id_CabeceraPlanificacion;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getFrecuencia() {
        return frecuencia;
    }

    public void setFrecuencia(String frecuencia) {
        this.frecuencia = frecuencia;
    }

    /**
     * Reads as isEsObligatoria because the field name already starts with "es".
     */
    public boolean isEsObligatoria() {
        return esObligatoria;
    }

    public void setEsObligatoria(boolean esObligatoria) {
        this.esObligatoria = esObligatoria;
    }

    public String getFechaHasta() {
        return fechaHasta;
    }

    public void setFechaHasta(String fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public String getLabelPorcentajeProgreso() {
        return labelPorcentajeProgreso;
    }

    public void setLabelPorcentajeProgreso(String labelPorcentajeProgreso) {
        this.labelPorcentajeProgreso = labelPorcentajeProgreso;
    }

    public String getLabelConsignasHechoSobreElTotal() {
        return labelConsignasHechoSobreElTotal;
    }

    public void setLabelConsignasHechoSobreElTotal(String labelConsignasHechoSobreElTotal) {
        this.labelConsignasHechoSobreElTotal = labelConsignasHechoSobreElTotal;
    }

    public long getCantTotalCensoV2EjecucionNoHechas() {
        return cantTotalCensoV2EjecucionNoHechas;
    }

    public void setCantTotalCensoV2EjecucionNoHechas(long cantTotalCensoV2EjecucionNoHechas) {
        this.cantTotalCensoV2EjecucionNoHechas = cantTotalCensoV2EjecucionNoHechas;
    }

}
