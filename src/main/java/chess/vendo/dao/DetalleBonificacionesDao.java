/*
 * Maps rows of the detalle_bonificaciones table through ORMLite as nine columns with no id field.
 * The class implements Serializable, so an instance can also travel as a serialized object. The
 * full constructor fills every column at once. ORMLite uses the empty one to load rows, and its
 * fields start at null, 0 and 0f.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "detalle_bonificaciones")
public class DetalleBonificacionesDao implements Serializable {
    public String getCli() {
        return cli;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public String getNegocio() {
        return negocio;
    }

    public void setNegocio(String negocio) {
        this.negocio = negocio;
    }

    public int getIdctr() {
        return idctr;
    }

    public void setIdctr(int idctr) {
        this.idctr = idctr;
    }

    /**
     * bonif and bltvar are floats while bltfij is an int, so of the three only bonif and bltvar
     * can hold a fractional part.
     */
    public float getBonif() {
        return bonif;
    }

    public void setBonif(float bonif) {
        this.bonif = bonif;
    }

    public int getBltfij() {
        return bltfij;
    }

    public void setBltfij(int bltfij) {
        this.bltfij = bltfij;
    }

    public float getBltvar() {
        return bltvar;
    }

    public void setBltvar(float bltvar) {
        this.bltvar = bltvar;
    }

    public String getDslin() {
        return dslin;
    }

    public void setDslin(String dslin) {
        this.dslin = dslin;
    }

    @DatabaseField
    private String cli;
    @DatabaseField
    private String tip;
    @DatabaseField
    private int cod;
    @DatabaseField
    private String negocio;
    @DatabaseField
    private int idctr;
    @DatabaseField
    private float bonif;
    @DatabaseField
    private int bltfij;
    @DatabaseField
    private float bltvar;
    @DatabaseField
    private String dslin;
    public DetalleBonificacionesDao() {}
    /**
     * Parameters map one to one, in declaration order, onto the nine columns; for example cod goes
     * to cod and bltvar to bltvar. No value is checked, so nulls and negatives are stored as
     * given.
     */
    public DetalleBonificacionesDao(String cli, String tip, int cod, String negocio, int idctr, float bonif, int bltfij, float bltvar, String dslin) {
        this.cli = cli;
        this.tip = tip;
        this.cod = cod;
        this.negocio = negocio;
        this.idctr = idctr;
        this.bonif = bonif;
        this.bltfij = bltfij;
        this.bltvar = bltvar;
        this.dslin = dslin;
    }

}
