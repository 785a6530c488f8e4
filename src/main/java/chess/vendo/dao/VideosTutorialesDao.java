/*
 * ORMLite row of the videos_tutoriales table. Every field except the local id is text, read only
 * through getters.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Tutorial video as the video service returns it; all values come as text.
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

    // in seconds
    @DatabaseField
    private String duracion;

    // "1" if the user saw it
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

    /**
     * Returned as text, so "90" must be parsed before any arithmetic; 90 seconds is 1 minute 30.
     */
    public String getDuracion() {
        return duracion;
    }

    /**
     * Text, so the seen check is a string comparison with "1"; any other value, null included,
     * fails it.
     */
    public String getVisto() {
        return visto;
    }

    /**
     * The zero-padded yyyy-mm-dd hh:mm:ss form sorts in time order when compared as plain text.
     */
    public String getTimestamp() {
        return timestamp;
    }
}
