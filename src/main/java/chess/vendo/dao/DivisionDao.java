/*
 * ORMLite mapping of the division table: one text value per row, keyed by an id that is generated
 * unless supplied.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Article divisions (Articulo.division).
 */
@DatabaseTable(tableName = "division")
public class DivisionDao {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    @DatabaseField
    private String division;
}
