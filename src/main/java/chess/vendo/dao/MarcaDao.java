/*
 * Maps rows of the marca table through ORMLite; only coberturado has a setter, so marca, negocio
 * and dsmarca are filled when ORMLite loads a row.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "marca")
public class MarcaDao {

    @DatabaseField
    private boolean coberturado;

    @DatabaseField
    private String marca;

    @DatabaseField
    private String negocio;

    @DatabaseField
    private String dsmarca;

    public boolean isCoberturado() {
        return coberturado;
    }

    public void setCoberturado(boolean coberturado) {
        this.coberturado = coberturado;
    }

    public String getMarca() {
        return marca;
    }

    public String getNegocio() {
        return negocio;
    }

    public String getDsmarca() {
        return dsmarca;
    }

    @Override
    public String toString(){
        // Joins code and description with a hyphen, so marca "A1" and dsmarca "Agua" give
        // "A1-Agua".
        return marca+"-"+dsmarca;
    }
}
