/*
 * Maps rows of the consignas table through ORMLite. Most columns are public fields that also have
 * a getter and setter, and either route reads and writes the same value. There is no id column, so
 * rows are told apart only by values such as idcenso and idconsigna. avance sits beside the mapped
 * columns but is never persisted.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "consignas")
public class ConsignasDao {
    @DatabaseField
    public int idcenso;
    @DatabaseField
    public int idconsigna;
    @DatabaseField
    public String dsconsigna;
    @DatabaseField
    public String tipodato;
    /**
     * valorminimo and valormaximo are primitive floats that start at 0, so a bound of 0 looks the
     * same as one never set.
     */
    @DatabaseField
    public float valorminimo;
    @DatabaseField
    public float valormaximo;
    /**
     * Three separate String columns rather than a collection, so each must be set and read on its
     * own.
     */
    @DatabaseField
    public String idlistacenso1;
    @DatabaseField
    public String idlistacenso2;
    @DatabaseField
    public String idlistacenso3;
    /**
     * Package-private unlike the other mapped fields, so code outside chess.vendo.dao reaches it
     * only through getTipobloque and setTipobloque.
     */
    @DatabaseField
    String tipobloque;


    public int getAvance() {
        return avance;
    }

    public void setAvance(int avance) {
        this.avance = avance;
    }

    public  int avance;

    public int getIdcenso() {
        return idcenso;
    }

    public void setIdcenso(int idcenso) {
        this.idcenso = idcenso;
    }

    public int getIdconsigna() {
        return idconsigna;
    }

    public void setIdconsigna(int idconsigna) {
        this.idconsigna = idconsigna;
    }
    public String getDsconsigna() {
        return dsconsigna;
    }

    public void setDsconsigna(String dsconsigna) {
        this.dsconsigna = dsconsigna;
    }

    public String getTipodato() {
        return tipodato;
    }

    public void setTipodato(String tipodato) {
        this.tipodato = tipodato;
    }

    public float getValorminimo() {
        return valorminimo;
    }

    public void setValorminimo(float valorminimo) {
        this.valorminimo = valorminimo;
    }

    public float getValormaximo() {
        return valormaximo;
    }

    public void setValormaximo(float valormaximo) {
        this.valormaximo = valormaximo;
    }

    public String getIdlistacenso1() {
        return idlistacenso1;
    }

    public void setIdlistacenso1(String idlistacenso1) {
        this.idlistacenso1 = idlistacenso1;
    }

    public String getIdlistacenso2() {
        return idlistacenso2;
    }

    public void setIdlistacenso2(String idlistacenso2) {
        this.idlistacenso2 = idlistacenso2;
    }

    public String getIdlistacenso3() {
        return idlistacenso3;
    }

    public void setIdlistacenso3(String idlistacenso3) {
        this.idlistacenso3 = idlistacenso3;
    }


    public String getTipobloque() {
        return tipobloque;
    }

    public void setTipobloque(String tipobloque) {
        this.tipobloque = tipobloque;
    }
}
