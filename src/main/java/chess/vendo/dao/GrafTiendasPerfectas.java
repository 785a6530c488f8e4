/*
 * Maps rows of the grafTiendasPerfectas table through ORMLite, storing Avance, Cumplieron and
 * Total under a generated key, with no per-vendedor column.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "grafTiendasPerfectas")
public class GrafTiendasPerfectas {

    @DatabaseField(generatedId = true,id = false, allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField
    private float Avance;

    //Cantidad de tiendas perfectas
    @DatabaseField
    private int Cumplieron;


    @DatabaseField
    private int Total;

    /**
     * Passing id 0 lets ORMLite generate the key on insert, while a nonzero id is inserted
     * unchanged because allowGeneratedIdInsert is set.
     */
    public GrafTiendasPerfectas(int id, float avance, int cumplieron, int total) {
        this.id = id;
        Avance = avance;
        Cumplieron = cumplieron;
        Total = total;
    }

    /**
     * ORMLite needs this no-argument constructor to build instances when it reads rows.
     */
    public GrafTiendasPerfectas() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
