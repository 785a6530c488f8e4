/*
 * Maps one row of CEN_CensoV2Ejecucion through ORMLite, with column names equal to the field
 * names. Most fields are stored, but two fields carried alongside them have no @DatabaseField and
 * live only in memory. Those two are never written, and they come back as false and null whenever
 * rows are read.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CEN_CensoV2Ejecucion")
public class CensoV2Ejecucion {

    /**
     * Generated on insert when left at 0. Because of allowGeneratedIdInsert, a nonzero id set
     * before the insert is kept.
     */
    @DatabaseField(generatedId = true,allowGeneratedIdInsert = true)
    private int id;

    /**
     * The text identifiers and fechaHora are stored as given. The class checks no format, so a
     * date string sorts correctly only if the caller writes it in a sortable format.
     */
    @DatabaseField
    private String id_Ejecucion;

    @DatabaseField
    private String id_DetallePlanificacion;

    @DatabaseField
    private String c_perso;

    @DatabaseField
    private String id_Consigna;

    @DatabaseField
    private String id_MotivoNoCenso;

    @DatabaseField
    private String respuesta;

    @DatabaseField
    private String foto;

    @DatabaseField
    private String fechaHora;

    @DatabaseField
    private String idempresa;

    /**
     * The field is named isEnviado, so the column is isEnviado while the accessors are isEnviado()
     * and setEnviado(). It starts as false on a new object.
     */
    @DatabaseField
    private boolean isEnviado;

    private boolean cumplioTP;

    /**
     * Persisted, unlike cumplioTP and notaSupervisor around it, so the validation flag survives a
     * reload while the note does not.
     */
    @DatabaseField
    private boolean validadoSupervisor;

    /**
     * In memory only. CensoV2 stores a column with this same name, but here the value is null
     * after a query unless it is set again.
     */
    private String notaSupervisor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getC_perso() {
        return c_perso;
    }

    public void setC_perso(String c_perso) {
        this.c_perso = c_perso;
    }

    public String getId_Consigna() {
        return id_Consigna;
    }

    public void setId_Consigna(String id_Consigna) {
        this.id_Consigna = id_Consigna;
    }

    public String getId_MotivoNoCenso() {
        return id_MotivoNoCenso;
    }

    public void setId_MotivoNoCenso(String id_MotivoNoCenso) {
        this.id_MotivoNoCenso = id_MotivoNoCenso;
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

    public String getFechaHora() {
        return fechaHora;
    }

    public void setFechaHora(String fechaHora) {
        this.fechaHora = fechaHora;
    }

    public String getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(String idempresa) {
        this.idempresa = idempresa;
    }

    public boolean isEnviado() {
        return isEnviado;
    }

    public void setEnviado(boolean enviado) {
        isEnviado = enviado;
    }

    public boolean isCumplioTP() {
        return cumplioTP;
    }

    public void setCumplioTP(boolean cumplioTP) {
        this.cumplioTP = cumplioTP;
    }

    public boolean isValidadoSupervisor() {
        return validadoSupervisor;
    }

    public void setValidadoSupervisor(boolean validadoSupervisor) {
        this.validadoSupervisor = validadoSupervisor;
    }

    public String getNotaSupervisor() {
        return notaSupervisor;
    }

    public void setNotaSupervisor(String notaSupervisor) {
        this.notaSupervisor = notaSupervisor;
    }

    @Override
    public String toString() {
        return "CensoV2Ejecucion{" +
                "id=" + id +
                ", id_Ejecucion='" + id_Ejecucion + '\'' +
                ", id_DetallePlanificacion='" + id_DetallePlanificacion + '\'' +
                ", c_perso='" + c_perso + '\'' +
                ", id_Consigna='" + id_Consigna + '\'' +
                ", id_MotivoNoCenso='" + id_MotivoNoCenso + '\'' +
                ", respuesta='" + respuesta + '\'' +
                ", foto='" + foto + '\'' +
                ", fechaHora='" + fechaHora + '\'' +
                ", idempresa='" + idempresa + '\'' +
                ", isEnviado=" + isEnviado +
                '}';
    }
}
