/*
 * Maps one row of the ORMLite table "VentaInteligenteXVendedor", the same three figures as
 * VentaInteligente plus IdVendedor. IdVendedor is a plain column, not an id, so nothing here
 * enforces one row per IdVendedor. Id-based ORMLite operations are not available for this table.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "VentaInteligenteXVendedor")
public class VentaInteligenteXVendedor {

    /**
     * Column names come from the capitalized field names, such as "IdVendedor", so renaming a
     * field changes its column.
     */
    @DatabaseField
    private int IdVendedor;
    @DatabaseField
    private int Objetivo;
    @DatabaseField
    private int Completados;
    @DatabaseField
    private double Porcentaje;

    public int getObjetivo() {
        return Objetivo;
    }

    public void setObjetivo(int objetivo) {
        Objetivo = objetivo;
    }

    public int getCompletados() {
        return Completados;
    }

    public void setCompletados(int completados) {
        Completados = completados;
    }

    public double getPorcentaje() {
        return Porcentaje;
    }

    public void setPorcentaje(double porcentaje) {
        Porcentaje = porcentaje;
    }

    /**
     * ORMLite needs this no-argument constructor to build objects from query results.
     */
    public VentaInteligenteXVendedor() {

    }

    public int getIdVendedor() {
        return IdVendedor;
    }

    public void setIdVendedor(int idVendedor) {
        IdVendedor = idVendedor;
    }

    /**
     * Stores the four arguments as given. The first three are all ints, so passing them in the
     * wrong order still compiles.
     */
    public VentaInteligenteXVendedor(int idVendedor, int objetivo, int completados, double porcentaje) {
        IdVendedor = idVendedor;
        Objetivo = objetivo;
        Completados = completados;
        Porcentaje = porcentaje;
    }
}
