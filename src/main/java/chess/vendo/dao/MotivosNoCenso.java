/*
 * Maps the CEN_MotivosNoCenso table through ORMLite; besides the generated id it stores a text
 * id_MotivoNoCenso, a Motivo description and an integer Tipo, all as plain get and set pairs, with
 * toString for debugging.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CEN_MotivosNoCenso")// Nombre de la tabla a la que representa
public class MotivosNoCenso {

    /**
     * Database-generated key, separate from id_MotivoNoCenso, which is a string column with no
     * uniqueness rule here.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    @DatabaseField
    private String id_MotivoNoCenso;

    @DatabaseField
    private String Motivo;

    /**
     * Capitalized field names become the column names Motivo and Tipo, since ORMLite takes each
     * column name from the field name.
     */
    @DatabaseField
    private int Tipo;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getId_MotivoNoCenso() {
        return id_MotivoNoCenso;
    }

    public void setId_MotivoNoCenso(String id_MotivoNoCenso) {
        this.id_MotivoNoCenso = id_MotivoNoCenso;
    }

    public String getMotivo() {
        return Motivo;
    }

    public void setMotivo(String motivo) {
        this.Motivo = motivo;
    }

    public int getTipo() {
        return Tipo;
    }

    public void setTipo(int tipo) {
        this.Tipo = tipo;
    }

    @Override
    public String toString() {
        return "MotivosNoCenso{" +
                "id=" + id +
                ", id_MotivoNoCenso='" + id_MotivoNoCenso + '\'' +
                ", Motivo='" + Motivo + '\'' +
                ", Tipo=" + Tipo +
                '}';
    }


}
