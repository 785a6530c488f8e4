package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Video tutorial tal como lo devuelve el servicio de videos; todos los valores llegan como texto.
 */
@DatabaseTable(tableName = "videos_tutoriales")
public class VideosTutorialesDao {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    @DatabaseField
    private String video_id;

    @DatabaseField
    private String nombre;

    @DatabaseField
    private String descripcion;

    @DatabaseField
    private String url;

    // en segundos
    @DatabaseField
    private String duracion;

    // "1" si el usuario ya lo vio
    @DatabaseField
    private String visto;

    // yyyy-mm-dd hh:mm:ss
    @DatabaseField
    private String timestamp;

    public String getVideo_id() {
        return video_id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getUrl() {
        return url;
    }

    public String getDuracion() {
        return duracion;
    }

    public String getVisto() {
        return visto;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
