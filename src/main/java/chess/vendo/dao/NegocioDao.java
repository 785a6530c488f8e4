/*
 * ORMLite row of the negocio table pairing a text code with an abbreviation and a description; all
 * three are read through getters and never set from Java.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "negocio")
public class NegocioDao {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    // business unit code
    @DatabaseField
    private String negocio;

    @DatabaseField
    private String abreviatura;

    @DatabaseField
    private String descripcion;

    public String getNegocio() {
        return negocio;
    }

    public String getAbreviatura() {
        return abreviatura;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
