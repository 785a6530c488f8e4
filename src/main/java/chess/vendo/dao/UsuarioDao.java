/*
 * ORMLite row of the usuario table holding an idusuario, name, email and photo url, which Java
 * code only reads through getters.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * User who signed in to the app.
 */
@DatabaseTable(tableName = "usuario")
public class UsuarioDao {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    /**
     * Separate from id, the local generated key; only idusuario has a getter.
     */
    @DatabaseField
    private int idusuario;

    @DatabaseField
    private String nombre;

    @DatabaseField
    private String email;

    // profile photo url
    @DatabaseField
    private String imagen;

    public int getIdusuario() {
        return idusuario;
    }

    public String getNombre() {
        return nombre;
    }

    public String getEmail() {
        return email;
    }

    public String getImagen() {
        return imagen;
    }
}
