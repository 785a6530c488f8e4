/*
 * Maps the grupo_productos table through ORMLite as plain cod and codgrup pairs, and because it
 * has no id field, ORMLite's id-based calls such as queryForId or update cannot be used on it.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "grupo_productos")
public class GrupoArticulos {


    @DatabaseField
    private int cod;
    @DatabaseField
    private int codgrup;

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public int getCodgrup() {
        return codgrup;
    }

    public void setCodgrup(int codgrup) {
        this.codgrup = codgrup;
    }
}
