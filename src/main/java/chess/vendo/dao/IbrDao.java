/*
 * Holds, through ORMLite in the ibr table, a minimo and an esxarticulo flag for each idprovincia
 * row. The class has no id field and no logic, so how the flag and minimo are applied is left to
 * callers.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Clase para la exencion de IBR a partir de determinador minimo por provincia
 */
@DatabaseTable(tableName = "ibr")
public class IbrDao implements Serializable {

    @DatabaseField
    private int idprovincia;
    @DatabaseField
    private boolean esxarticulo;
    @DatabaseField
    private float minimo;

    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows.
     */
    public IbrDao() {}
    public int getIdprovincia() {
        return idprovincia;
    }

    public void setIdprovincia(int idprovincia) {
        this.idprovincia = idprovincia;
    }

    public boolean isEsxarticulo() {
        return esxarticulo;
    }

    public void setEsxarticulo(boolean esxarticulo) {
        this.esxarticulo = esxarticulo;
    }

    public float getMinimo() {
        return minimo;
    }

    public void setMinimo(float minimo) {
        this.minimo = minimo;
    }
}
