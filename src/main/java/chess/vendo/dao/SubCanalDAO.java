package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "subcanal")
public class SubCanalDAO {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false)
    private int id;

    // digits only: the client creation stores it as Cliente.canal with parseInt
    @DatabaseField
    private String codigo;

    @DatabaseField
    private String descripcion;

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    /**
     * The sub-channel spinner shows each one with this text.
     */
    @Override
    public String toString() {
        return descripcion;
    }
}
