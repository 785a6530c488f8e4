/*
 * ORMLite mapping of the mensaje_wts table: one text per row, under an id generated unless one is
 * supplied.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * WhatsApp message.
 */
@DatabaseTable(tableName = "mensaje_wts")
public class MensajeWtsDao {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    @DatabaseField
    private String mensaje;
}
