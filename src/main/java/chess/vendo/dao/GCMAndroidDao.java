package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Versión de la aplicación avisada por notificación; si supera la instalada se pide actualizar.
 */
@DatabaseTable(tableName = "gcm_android")
public class GCMAndroidDao {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    @DatabaseField
    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }
}
