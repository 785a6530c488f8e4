/*
 * Maps the mensaje_pdv table with ORMLite and also carries Gson annotations, so the same object
 * can be filled from JSON and then saved as a row.
 */
package chess.vendo.dao;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "mensaje_pdv")// Nombre de la tabla a la que representa
public class MensajePDV {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    /**
     * Gson reads and writes this field under the JSON key cli, while ORMLite still names the
     * column idc.
     */
    @SerializedName("cli")
    @DatabaseField
    private String idc;

    @DatabaseField
    private String mensaje;

    @DatabaseField
    private String hasta;

    /**
     * The field keeps the is prefix, so the column is isLeido, while the accessors are isLeido and
     * setLeido.
     */
    @DatabaseField
    private boolean isLeido;

    @DatabaseField
    private String Transportista;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdc() {
        return idc;
    }

    public void setIdc(String idc) {
        this.idc = idc;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getHasta() {
        return hasta;
    }

    public void setHasta(String hasta) {
        this.hasta = hasta;
    }

    public boolean isLeido() {
        return isLeido;
    }

    public void setLeido(boolean leido) {
        isLeido = leido;
    }

    public String getTransportista() {
        return Transportista;
    }

    public void setTransportista(String transportista) {
        Transportista = transportista;
    }
}
