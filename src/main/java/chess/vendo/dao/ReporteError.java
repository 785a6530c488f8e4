/*
 * Stores an error report in the ORMLite table reporteError together with its DetalleReporteError
 * rows and turns it into Gson JSON. The detail rows arrive as an eager foreign collection, so they
 * are loaded with the report when it is read from the database. detalletoJSON and toJSON both walk
 * that collection and call toJson on each detail. detalletoJSON returns only the detail array,
 * while toJSON puts the report id, device number and description around the same array.
 */
package chess.vendo.dao;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = "reporteError")
public class ReporteError {


    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false)
    private int id;

    @DatabaseField
    private int dispositivoMovil;

    @DatabaseField(dataType = DataType.DATE)
    private Date fechaCaptura;

    @DatabaseField(dataType = DataType.DATE)
    private Date fechaRecepcion;

    @DatabaseField
    private String descripcion;

    /**
     * Both JSON methods iterate this collection, so it must be non-null before they run; a report
     * created with new keeps it null until setDetalleReporteErrorList is called or ORMLite reads
     * the report from the database.
     */
    @ForeignCollectionField(eager = true)
    private Collection<DetalleReporteError> detalleReporteErrorList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDispositivoMovil() {
        return dispositivoMovil;
    }

    public void setDispositivoMovil(int dispositivoMovil) {
        this.dispositivoMovil = dispositivoMovil;
    }

    public Date getFechaCaptura() {
        return fechaCaptura;
    }

    public void setFechaCaptura(Date fechaCaptura) {
        this.fechaCaptura = fechaCaptura;
    }

    public Date getFechaRecepcion() {
        return fechaRecepcion;
    }

    public void setFechaRecepcion(Date fechaRecepcion) {
        this.fechaRecepcion = fechaRecepcion;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Collection<DetalleReporteError> getDetalleReporteErrorList() {
        return detalleReporteErrorList;
    }

    public void setDetalleReporteErrorList(Collection<DetalleReporteError> detalleReporteErrorList) {
        this.detalleReporteErrorList = detalleReporteErrorList;
    }

    /**
     * Builds an object with one key, DetalleReporteError, whose array holds one element per detail
     * in collection iteration order; an empty collection yields an empty array.
     */
    public JsonObject detalletoJSON() {
        JsonObject encap = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        for (DetalleReporteError dt : this.getDetalleReporteErrorList()) {
            jsonArray.add(dt.toJson());
        }
        encap.add("DetalleReporteError", jsonArray);
        return encap;
    }


    /**
     * Writes BussID from id and idDispositivoMovil from dispositivoMovil, then the detail array
     * under the same key that detalletoJSON uses, then fechaRecepcion and descripcion. For
     * example, id 7, device 3 and two details give BussID 7, idDispositivoMovil 3 and a
     * two-element array. fechaCaptura does not appear in the output.
     */
    public JsonObject toJSON() {
        JsonObject encap = new JsonObject();
        encap.addProperty("BussID", this.getId());
        encap.addProperty("idDispositivoMovil", this.getDispositivoMovil());
        JsonArray jsonArray = new JsonArray();
        for (DetalleReporteError dt : this.getDetalleReporteErrorList()) {
            jsonArray.add(dt.toJson());
        }
        encap.add("DetalleReporteError", jsonArray);
        encap.addProperty("fechaRecepcion","");
        // Gson's addProperty turns a null descripcion into a JSON null, not into a missing key.
        encap.addProperty("descripcion", this.getDescripcion());
        return encap;
    }


}
