/*
 * Maps rows of the grafRelevamientosVendedor table through ORMLite, holding the Avance, Relevados
 * and Total figures for an ID_Vendedor under a generated key. It stores only the values it is
 * given and computes none of them. It implements Serializable so that whole rows can be passed as
 * serialized objects.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "grafRelevamientosVendedor")
public class GrafRelevamientosVendedor implements Serializable {

    /**
     * The database assigns id on insert when it is left at 0, and allowGeneratedIdInsert lets a
     * nonzero id set by the caller be written as is.
     */
    @DatabaseField(generatedId = true,id = false, allowGeneratedIdInsert = true)
    private int id;

    //Codigo de vendedor
    @DatabaseField
    private int ID_Vendedor;

    /**
     * Avance is stored as given, since nothing here derives it from Relevados and Total, so
     * callers must keep the three consistent.
     */
    @DatabaseField
    private float Avance;

    //Cantidad con relevamientos hechos
    @DatabaseField
    private int Relevados;


    @DatabaseField
    private int Total;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getID_Vendedor() {
        return ID_Vendedor;
    }

    public void setID_Vendedor(int ID_Vendedor) {
        this.ID_Vendedor = ID_Vendedor;
    }

    public float getAvance() {
        return Avance;
    }

    public void setAvance(float avance) {
        Avance = avance;
    }

    public int getRelevados() {
        return Relevados;
    }

    public void setRelevados(int relevados) {
        Relevados = relevados;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }
}
