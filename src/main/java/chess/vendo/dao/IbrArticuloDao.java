/*
 * Persists through ORMLite, in the ibrarticulos table, a tasa for each row of iddistribuidora,
 * idprovincia and codart. The class holds values only and applies no rate itself. It declares no
 * id field, so rows are found and removed by query rather than by key.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Clase para la exencion total o parcial de IBR a un articulo especifico
 */

@DatabaseTable(tableName = "ibrarticulos")
public class IbrArticuloDao implements Serializable {

    @DatabaseField
    private int iddistribuidora;
    @DatabaseField
    private int idprovincia;
    @DatabaseField
    private int codart;
    /**
     * The rate is kept as a float, so fractional values carry float precision, and no range check
     * is made here.
     */
    @DatabaseField
    private float tasa;

    /**
     * ORMLite uses this no-argument constructor when it builds instances from rows.
     */
    public IbrArticuloDao() {}
    public int getIddistribuidora() {
        return iddistribuidora;
    }

    public void setIddistribuidora(int iddistribuidora) {
        this.iddistribuidora = iddistribuidora;
    }

    public int getIdprovincia() {
        return idprovincia;
    }

    public void setIdprovincia(int idprovincia) {
        this.idprovincia = idprovincia;
    }

    public int getCodart() {
        return codart;
    }

    public void setCodart(int codart) {
        this.codart = codart;
    }

    public float getTasa() {
        return tasa;
    }

    public void setTasa(float tasa) {
        this.tasa = tasa;
    }
}
