/*
 * Maps one row of the ORMLite table "ajuste", linking the two ids held in idCabRestaStk and
 * idCabSumaStk with a date-time string and a valuation string. Only id has accessors. The other
 * four fields are filled by the four-argument constructor and read and written by ORMLite through
 * reflection.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ajuste")
public class TotalesRelevamientos {
    @DatabaseField(generatedId = true, id = false, allowGeneratedIdInsert = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @DatabaseField
    private  int idCabRestaStk;

    @DatabaseField
    private  int idCabSumaStk;


    /**
     * fechaHora is stored as text, and its format is not checked here.
     */
    @DatabaseField
    private  String fechaHora;

    @DatabaseField
    private String valorizacion;

    /**
     * ORMLite needs this no-argument constructor to build objects from query results.
     */
    public TotalesRelevamientos() {
    }

    public TotalesRelevamientos(int idCabRestaStk, int idCabSumaStk, String fechaHora, String valorizacion) {
        this.idCabRestaStk = idCabRestaStk;
        this.idCabSumaStk = idCabSumaStk;
        this.fechaHora = fechaHora;
        this.valorizacion = valorizacion;
    }
}
