package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * App version announced by notification; if above the installed one, an update is asked for.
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
