/*
 * Maps rows of the grafTiendasPerfectasVendedor table through ORMLite. Each row holds the same
 * Avance, Cumplieron and Total figures as GrafTiendasPerfectas, plus an ID_Vendedor column, under
 * a generated key.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "grafTiendasPerfectasVendedor")
public class GrafTiendasPerfectasVendedor {

    @DatabaseField(generatedId = true,id = false, allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField
    private int ID_Vendedor;

    /**
     * Avance is not computed from Cumplieron and Total here, so whatever the caller sets is what
     * gets persisted.
     */
    @DatabaseField
    private float Avance;

    //Cantidad de tiendas perfectas
    @DatabaseField
    private int Cumplieron;


    @DatabaseField
    private int Total;

    /**
     * The arguments follow field order, and id 0 lets the database generate the key, whereas a
     * nonzero id is kept on insert.
     */
    public GrafTiendasPerfectasVendedor(int id, int ID_Vendedor, float avance, int cumplieron, int total) {
        this.id = id;
        this.ID_Vendedor = ID_Vendedor;
        Avance = avance;
        Cumplieron = cumplieron;
        Total = total;
    }

    /**
     * ORMLite requires this constructor to create instances on query.
     */
    public GrafTiendasPerfectasVendedor() {

    }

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

    public int getCumplieron() {
        return Cumplieron;
    }

    public void setCumplieron(int cumplieron) {
        Cumplieron = cumplieron;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }
}
