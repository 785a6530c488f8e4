/*
 * Maps one row of CEN_DetallePlanificaciones through ORMLite: a planning detail with its own
 * string identifier, a header identifier and a client code. The row also holds a closing date
 * stored as text, flags for cumplioTP, CompletoConsignas and supervisor validation, an int
 * estadoRelevamiento and a supervisor note. Besides the local generated id, the string identifiers
 * are plain columns, and these annotations enforce no uniqueness on them. Values move in and out
 * only through getters and setters, and toString prints just the identifiers, the client code and
 * the date.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CEN_DetallePlanificaciones")
public class DetallePlanificaciones {

    /**
     * The database assigns this local key on insert, apart from the string ID_DetallePlanificacion
     * column. allowGeneratedIdInsert also accepts a preset value.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;


    /**
     * ORMLite takes column names from field names by default. Renaming this field or the other
     * capitalised ones changes the column the table uses.
     */
    @DatabaseField
    private String ID_DetallePlanificacion;

    @DatabaseField
    private String Id_CabeceraPlanificacion;

    @DatabaseField
    private String codclienteEmpresa;


    /**
     * The date is stored as a String, so parsing, format checks and date comparison are left to
     * the callers.
     */
    @DatabaseField
    private String FechaHasta;

    @DatabaseField
    private boolean cumplioTP;

    @DatabaseField
    private int estadoRelevamiento;

    @DatabaseField
    private boolean CompletoConsignas;

    @DatabaseField
    private boolean validadoSupervisor;

    @DatabaseField
    private String notaSupervisor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getID_DetallePlanificacion() {
        return ID_DetallePlanificacion;
    }

    public void setID_DetallePlanificacion(String ID_DetallePlanificacion) {
        this.ID_DetallePlanificacion = ID_DetallePlanificacion;
    }

    public String getId_CabeceraPlanificacion() {
        return Id_CabeceraPlanificacion;
    }

    public void setId_CabeceraPlanificacion(String id_CabeceraPlanificacion) {
        Id_CabeceraPlanificacion = id_CabeceraPlanificacion;
    }

    /**
     * Exposed under the IdCli name but reads and writes the codclienteEmpresa column.
     */
    public String getIdCli() {
        return codclienteEmpresa;
    }

    public void setIdCli(String idCli) {
        this.codclienteEmpresa = idCli;
    }

    public String getFechaHasta() {
        return FechaHasta;
    }

    public void setFechaHasta(String fechaHasta) {
        FechaHasta = fechaHasta;
    }

    public boolean isCumplioTP() {
        return cumplioTP;
    }

    public void setCumplioTP(boolean cumplioTP) {
        this.cumplioTP = cumplioTP;
    }

    public int getEstadoRelevamiento() {
        return estadoRelevamiento;
    }

    public void setEstadoRelevamiento(int estadoRelevamiento) {
        this.estadoRelevamiento = estadoRelevamiento;
    }

    public boolean isCompletoConsignas() {
        return CompletoConsignas;
    }

    public void setCompletoConsignas(boolean completoConsignas) {
        CompletoConsignas = completoConsignas;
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

    /**
     * Leaves out cumplioTP, estadoRelevamiento, CompletoConsignas, validadoSupervisor and
     * notaSupervisor. Two rows that differ only in those fields print the same text.
     */
    @Override
    public String toString() {
        return "DetallePlanificaciones{" +
                "id=" + id +
                ", ID_DetallePlanificacion='" + ID_DetallePlanificacion + '\'' +
                ", Id_CabeceraPlanificacion='" + Id_CabeceraPlanificacion + '\'' +
                ", codclienteEmpresa='" + codclienteEmpresa + '\'' +
                ", FechaHasta='" + FechaHasta + '\'' +
                '}';
    }
}
