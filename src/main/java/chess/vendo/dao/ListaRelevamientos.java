/*
 * Maps a row of table listaRelevamientos. ORMLite uses field names as column names by default, so
 * the columns keep these capitalized names.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "listaRelevamientos")
public class ListaRelevamientos {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private int id;

    @DatabaseField
    private String Id_Relevamiento;

    @DatabaseField
    private String DescripcionRelevamiento;

    @DatabaseField
    private boolean EsTiendaPerfecta;

    @DatabaseField
    private String NombreReferencia;

    /**
     * ORMLite needs a no-argument constructor to build objects from query results.
     */
    public ListaRelevamientos(){

    }

    /**
     * Leaves id at 0, so ORMLite generates it when the row is created.
     */
    public ListaRelevamientos(String id_Relevamiento, String descripcionRelevamiento, boolean EsTiendaPerfecta, String nombreDeReferencia) {
        Id_Relevamiento = id_Relevamiento;
        DescripcionRelevamiento = descripcionRelevamiento;
        // this is needed here because the parameter has the same name as the field; the other
        // parameters differ in case, so the bare assignments reach the fields.
        this.EsTiendaPerfecta=EsTiendaPerfecta;
        NombreReferencia = nombreDeReferencia;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getId_Relevamiento() {
        return Id_Relevamiento;
    }

    public void setId_Relevamiento(String id_Relevamiento) {
        Id_Relevamiento = id_Relevamiento;
    }

    public String getDescripcionRelevamiento() {
        return DescripcionRelevamiento;
    }

    public void setDescripcionRelevamiento(String descripcionRelevamiento) {
        DescripcionRelevamiento = descripcionRelevamiento;
    }

    public boolean isEsTiendaPerfecta() {
        return EsTiendaPerfecta;
    }

    public void setEsTiendaPerfecta(boolean esTiendaPerfecta) {
        EsTiendaPerfecta = esTiendaPerfecta;
    }

    public String getNombreReferencia() {
        return NombreReferencia;
    }

    public void setNombreReferencia(String nombreReferencia) {
        NombreReferencia = nombreReferencia;
    }
}
