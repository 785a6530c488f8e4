package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "subcanal")
public class SubCanalDAO {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false)
    private int id;

    // sólo dígitos: el alta de cliente lo guarda como Cliente.canal con parseInt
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
     * El spinner de subcanales muestra cada uno con este texto.
     */
    @Override
    public String toString() {
        return descripcion;
    }
}
