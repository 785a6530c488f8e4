/*
 * Carries one consigna row for a list in mutable fields: twelve String fields holding ids, the
 * consigna text, respuesta, foto, fechaHasta and motivo values, plus the validadoSupervisor flag
 * and an int orden. Values go in through the full constructor or the setters and come out through
 * matching getters, with no conversion or checks anywhere.
 */
package chess.vendo.clases;

public class ConsignaV2ForList {


    private String id_Ejecucion;
    private String id_DetallePlanificacion;
    private String id_Perscom;
    private String id_Consigna;
    private String respuesta;
    /**
     * Stored as a String exactly as given; nothing in this class reads or checks what it refers
     * to.
     */
    private String foto;
    /**
     * Kept as a String, not a parsed date, so any comparison or formatting is left to the caller.
     */
    private String fechaHasta;
    private String id_MotivoNoCenso;
    private String motivo;
    private String id_Relevamiento;
    private String consigna;
    /**
     * Plain text with no link to respuesta in this class; setting one never changes the other.
     */
    private String tipoRespuestaParaLabel;
    private boolean validadoSupervisor;
    /**
     * An int with no range check; ordering by it is left to whoever sorts the list.
     */
    private int orden;


    /**
     * Leaves every String null, validadoSupervisor false and orden 0, for callers that fill the
     * fields through setters.
     */
    public ConsignaV2ForList() {
    }

    /**
     * Twelve of the fourteen parameters are Strings in sequence, so swapping two ids still
     * compiles; each argument goes to the field of the same name, in order.
     */
    public ConsignaV2ForList(String id_Ejecucion, String id_DetallePlanificacion, String id_Perscom, String id_Consigna, String respuesta, String foto, String fechaHasta, String id_MotivoNoCenso, String motivo, String id_Relevamiento, String consigna, String tipoRespuestaParaLabel, boolean validadoSupervisor, int orden) {
        this.id_Ejecucion = id_Ejecucion;
        this.id_DetallePlanificacion = id_DetallePlanificacion;
        this.id_Perscom = id_Perscom;
        this.id_Consigna = id_Consigna;
        this.respuesta = respuesta;
        this.foto = foto;
        this.fechaHasta = fechaHasta;
        this.id_MotivoNoCenso = id_MotivoNoCenso;
        this.motivo = motivo;
        this.id_Relevamiento = id_Relevamiento;
        this.consigna = consigna;
        this.tipoRespuestaParaLabel = tipoRespuestaParaLabel;
        this.validadoSupervisor = validadoSupervisor;
        this.orden = orden;
    }

    public String getId_Ejecucion() {
        return id_Ejecucion;
    }

    public void setId_Ejecucion(String id_Ejecucion) {
        this.id_Ejecucion = id_Ejecucion;
    }

    public String getId_DetallePlanificacion() {
        return id_DetallePlanificacion;
    }

    public void setId_DetallePlanificacion(String id_DetallePlanificacion) {
        this.id_DetallePlanificacion = id_DetallePlanificacion;
    }

    public String getId_Perscom() {
        return id_Perscom;
    }

    public void setId_Perscom(String id_Perscom) {
        this.id_Perscom = id_Perscom;
    }

    public String getId_Consigna() {
        return id_Consigna;
    }

    public void setId_Consigna(String id_Consigna) {
        this.id_Consigna = id_Consigna;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getFechaHasta() {
        return fechaHasta;
    }

    public void setFechaHasta(String fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public String getId_MotivoNoCenso() {
        return id_MotivoNoCenso;
    }

    public void setId_MotivoNoCenso(String id_MotivoNoCenso) {
        this.id_MotivoNoCenso = id_MotivoNoCenso;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public String getId_Relevamiento() {
        return id_Relevamiento;
    }

    public void setId_Relevamiento(String id_Relevamiento) {
        this.id_Relevamiento = id_Relevamiento;
    }

    public String getConsigna() {
        return consigna;
    }

    public void setConsigna(String consigna) {
        this.consigna = consigna;
    }

    public String getTipoRespuestaParaLabel() {
        return tipoRespuestaParaLabel;
    }

    public void setTipoRespuestaParaLabel(String tipoRespuestaParaLabel) {
        this.tipoRespuestaParaLabel = tipoRespuestaParaLabel;
    }

    /**
     * False unless set, when the object was built with the no-argument constructor.
     */
    public boolean isValidadoSupervisor() {
        return validadoSupervisor;
    }

    public void setValidadoSupervisor(boolean validadoSupervisor) {
        this.validadoSupervisor = validadoSupervisor;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }
}
