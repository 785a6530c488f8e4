/*
 * ORMLite row of the localidad table tying a city id, a postcode and a province id to a name;
 * every field is read through getters only.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "localidad")
public class Localidad {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false)
    private int id;

    @DatabaseField
    private int idciudad;

    @DatabaseField
    private int codpost;

    @DatabaseField
    private int idprovincia;

    @DatabaseField
    private String des;

    public int getIdciudad() {
        return idciudad;
    }

    public int getCodpost() {
        return codpost;
    }

    public int getIdprovincia() {
        return idprovincia;
    }

    public String getDes() {
        return des;
    }

    /**
     * The locality autocomplete puts this text in the field when one is chosen.
     */
    @Override
    public String toString() {
        // Returns des unchanged, so a row with a null des gives null here.
        return des;
    }
}
