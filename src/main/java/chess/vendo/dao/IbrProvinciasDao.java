/*
 * Persists through ORMLite rows of the ibrprovincias table, each linking an idprovincia to an
 * idcliente with a base, a tasa, a tasaxpadron flag and a tasaxagru value. It only carries data,
 * and since it has no id field it supports no key-based lookups.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Clase para la generacion de la exencion total o parcial de IBR, por cliente
 */

@DatabaseTable(tableName = "ibrprovincias")
public class IbrProvinciasDao implements Serializable {

    @DatabaseField
    private int idprovincia;
    /**
     * idcliente is a String here, unlike the int idprovincia, so comparing it with numeric codes
     * needs a conversion.
     */
    @DatabaseField
    private String idcliente;
    @DatabaseField
    private String base;
    @DatabaseField
    private float tasa;
    @DatabaseField
    private boolean tasaxpadron;
    /**
     * Both base and tasaxagru are free-form Strings that nothing here validates.
     */
    @DatabaseField
    private String tasaxagru;

    public IbrProvinciasDao() {}
    public String getTasaxagru() {
        return tasaxagru;
    }

    public void setTasaxagru(String tasaxagru) {
        this.tasaxagru = tasaxagru;
    }

    public String getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(String idcliente) {
        this.idcliente = idcliente;
    }

    public int getIdprovincia() {
        return idprovincia;
    }

    public void setIdprovincia(int idprovincia) {
        this.idprovincia = idprovincia;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public float getTasa() {
        return tasa;
    }

    public void setTasa(float tasa) {
        this.tasa = tasa;
    }

    public boolean isTasaxpadron() {
        return tasaxpadron;
    }

    public void setTasaxpadron(boolean tasaxpadron) {
        this.tasaxpadron = tasaxpadron;
    }
}
