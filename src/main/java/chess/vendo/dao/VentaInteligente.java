/*
 * Maps one row of the ORMLite table "VentaInteligente" holding Objetivo, Completados and
 * Porcentaje. Porcentaje is stored exactly as given, and nothing here derives it from the other
 * two or keeps them consistent. The table has no id field.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "VentaInteligente")
public class VentaInteligente {
    /**
     * Column names come from the capitalized field names, so renaming a field changes its column.
     */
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

    public VentaInteligente() {

    }

    /**
     * Stores the arguments as given without checking that porcentaje matches completados over
     * objetivo.
     */
    public VentaInteligente(int objetivo, int completados, double porcentaje) {
        Objetivo = objetivo;
        Completados = completados;
        Porcentaje = porcentaje;
    }
}
