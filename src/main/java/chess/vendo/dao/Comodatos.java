/*
 * Read-only row of the comodatos table: ORMLite fills the fields, and Java code reads them through
 * getters alone.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Containers a client holds on loan: cant boxes plus resto units of article cod.
 */
@DatabaseTable(tableName = "comodatos")
public class Comodatos {

    /**
     * With allowGeneratedIdInsert, a row whose id is already set keeps it on insert, while an id
     * of 0 gets a generated one.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    @DatabaseField
    private String cli;

    @DatabaseField
    private int cod;

    @DatabaseField
    private String descripcion;

    @DatabaseField
    private int cant;

    @DatabaseField
    private int resto;

    public int getId() {
        return id;
    }

    public int getCod() {
        return cod;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getCant() {
        return cant;
    }

    public int getResto() {
        return resto;
    }
}
