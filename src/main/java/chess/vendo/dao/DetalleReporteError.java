/*
 * Maps one detail line of an error report to the detalleReporteError table through ORMLite and
 * turns it into a Gson JsonObject. Each detail must point at a ReporteError, which is loaded with
 * it on query. toJson reads that report's id, so the link has to be set before serialising.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "detalleReporteError")
public class DetalleReporteError {


    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    @DatabaseField
    private String descripcion;


    /**
     * canBeNull = false makes the reference column required. foreignAutoRefresh loads the report's
     * fields whenever this row is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private ReporteError reporteError;

    @DatabaseField
    private String tipoDetalle;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTipoDetalle() {
        return tipoDetalle;
    }

    public void setTipoDetalle(String tipoDetalle) {
        this.tipoDetalle = tipoDetalle;
    }

    public ReporteError getReporteError() {
        return reporteError;
    }

    public void setReporteError(ReporteError reporteError) {
        this.reporteError = reporteError;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }


    /**
     * Builds the payload with BussID fixed at 0 and Deleted fixed at false. A null reporteError
     * makes the getId call throw NullPointerException. A null description or type is added as a
     * JSON null.
     */
    public JsonObject toJson() {

        JsonObject inner = new JsonObject();
        inner.addProperty("BussID",0 );
        inner.addProperty("idReporteError", getReporteError().getId());
        inner.addProperty("descripcion", getDescripcion());
        inner.addProperty("Deleted", false);
        inner.addProperty("tipoDetalle", getTipoDetalle());

        return inner;
    }
}
