/*
 * Row model for a list of CensoV2 surveys. It holds identifiers, text labels already formatted for
 * display, and status flags. The 12-argument constructor fills the survey and planning fields. The
 * tienda-perfecta flag, its score, the client code, supervisor validation, state and percentage
 * can only be set through setters; until then they stay false, 0 or null. The class stores values
 * only, so labelPorcentajeProgreso and the int porcentaje are set separately and can disagree.
 */
package chess.vendo.clases;

public class CensoV2ForList {
    private String id_Relevamiento;
    private String descripcionRelevamiento;
    private String id_CabeceraPlanificacion;
    private String tipo;
    private String frecuencia;
    /**
     * Read through isEsObligatoria, so the getter name repeats the "es" prefix.
     */
    private boolean esObligatoria;
    private String id_DetallePlanificacion;
    private String fechaHasta;
    /**
     * The progress and done-over-total labels are display strings filled by the caller. No number
     * here is turned into them.
     */
    private String labelPorcentajeProgreso;
    private String labelConsignasHechoSobreElTotal;
    private boolean tieneMotivoNoCenso;
    /**
     * These capitalized fields differ from their accessor parameters only in letter case. That is
     * why setters and the constructor can assign them without "this.".
     */
    private boolean EsTiendaPerfecta;
    private int PuntajeTP;
    private String NombreReferencia;
    private String cli;
    private boolean validadoSupervisor;
    /**
     * A plain int; the meaning of its values isn't defined in this class.
     */
    private int estadoCenso ;
    /**
     * Separate from labelPorcentajeProgreso, and no range such as 0 to 100 is checked.
     */
    private int porcentaje;


    /**
     * Setting a survey's planning fields here still leaves cli unset, so a row tied to a client
     * needs setCli afterwards.
     */
    public CensoV2ForList( String id_Relevamiento, String descripcionRelevamiento, String id_CabeceraPlanificacion, String tipo, String frecuencia,
                          boolean esObligatoria, String id_DetallePlanificacion,
                           String fechaHasta, String labelPorcentajeProgreso, String labelConsignasHechoSobreElTotal, boolean tieneMotivoNoCenso, String nombreReferencia) {
        this.id_Relevamiento = id_Relevamiento;
        this.descripcionRelevamiento = descripcionRelevamiento;
        this.id_CabeceraPlanificacion = id_CabeceraPlanificacion;
        this.tipo = tipo;
        this.frecuencia = frecuencia;
        this.esObligatoria = esObligatoria;
        this.id_DetallePlanificacion = id_DetallePlanificacion;
        this.fechaHasta = fechaHasta;
        this.labelPorcentajeProgreso = labelPorcentajeProgreso;
        this.labelConsignasHechoSobreElTotal = labelConsignasHechoSobreElTotal;
        this.tieneMotivoNoCenso = tieneMotivoNoCenso;
        // The parameter nombreReferencia starts with a lowercase letter, so this bare assignment
        // targets the field NombreReferencia rather than the parameter.
        NombreReferencia = nombreReferencia;
    }

    /**
     * The no-arg constructor leaves every field at its default (null, false or 0) for setter-based
     * filling.
     */
    public CensoV2ForList() {
    }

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

    public boolean isEsObligatoria() {
        return esObligatoria;
    }

    public void setEsObligatoria(boolean esObligatoria) {
        this.esObligatoria = esObligatoria;
    }

    public String getId_DetallePlanificacion() {
        return id_DetallePlanificacion;
    }

    public void setId_DetallePlanificacion(String id_DetallePlanificacion) {
        this.id_DetallePlanificacion = id_DetallePlanificacion;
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

    public boolean isTieneMotivoNoCenso() {
        return tieneMotivoNoCenso;
    }

    public void setTieneMotivoNoCenso(boolean tieneMotivoNoCenso) {
        this.tieneMotivoNoCenso = tieneMotivoNoCenso;
    }

    /**
     * Returns false until setEsTiendaPerfecta is called, since the constructor never sets it.
     */
    public boolean isEsTiendaPerfecta() {
        return EsTiendaPerfecta;
    }

    public void setEsTiendaPerfecta(boolean esTiendaPerfecta) {
        EsTiendaPerfecta = esTiendaPerfecta;
    }

    /**
     * Returns 0 until setPuntajeTP is called.
     */
    public int getPuntajeTP() {
        return PuntajeTP;
    }

    public void setPuntajeTP(int puntajeTP) {
        PuntajeTP = puntajeTP;
    }

    public String getNombreReferencia() {
        return NombreReferencia;
    }

    public void setNombreReferencia(String nombreReferencia) {
        NombreReferencia = nombreReferencia;
    }

    public String getCli() {
        return cli;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public boolean isValidadoSupervisor() {
        return validadoSupervisor;
    }

    public void setValidadoSupervisor(boolean validadoSupervisor) {
        this.validadoSupervisor = validadoSupervisor;
    }

    public int getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(int porcentaje) {
        this.porcentaje = porcentaje;
    }

    /**
     * Returns 0 until setEstadoCenso is called, so 0 is also what an unset row reports.
     */
    public int getEstadoCenso() {
        return estadoCenso;
    }

    public void setEstadoCenso(int estadoCenso) {
        this.estadoCenso = estadoCenso;
    }

    /**
     * Prints only the 12 fields set by the constructor. The tienda-perfecta flag, its score, cli,
     * validadoSupervisor, estadoCenso and porcentaje don't appear, so logs won't show them.
     */
    @Override
    public String toString() {
        return "CensoV2ForList{" +
                "id_Relevamiento='" + id_Relevamiento + '\'' +
                ", descripcionRelevamiento='" + descripcionRelevamiento + '\'' +
                ", id_CabeceraPlanificacion='" + id_CabeceraPlanificacion + '\'' +
                ", tipo='" + tipo + '\'' +
                ", frecuencia='" + frecuencia + '\'' +
                ", esObligatoria=" + esObligatoria +
                ", id_DetallePlanificacion='" + id_DetallePlanificacion + '\'' +
                ", fechaHasta='" + fechaHasta + '\'' +
                ", labelPorcentajeProgreso='" + labelPorcentajeProgreso + '\'' +
                ", labelConsignasHechoSobreElTotal='" + labelConsignasHechoSobreElTotal + '\'' +
                ", tieneMotivoNoCenso=" + tieneMotivoNoCenso +
                "', nombreReferencia='" + NombreReferencia +
                '}';
    }
}
