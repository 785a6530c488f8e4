/*
 * Maps rows of the detalle_linea table through ORMLite and is Serializable. Each row carries plain
 * int references idLin, idCab and idDet next to a lineaPedido foreign field, which ORMLite stores
 * as the id of the referenced LineaPedido row. Several fields are package-private, so classes in
 * chess.vendo.dao can set id, codPromo and others without accessors.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "detalle_linea")
public class DetalleLinea implements Serializable {
    public int getIdDet() {
        return idDet;
    }
    public void setIdDet(int idDet) {
        this.idDet = idDet;
    }
    public int getCodMotivoBonif() {
        return codMotivoBonif;
    }
    public void setCodMotivoBonif(int codMotivoBonif) {
        this.codMotivoBonif = codMotivoBonif;
    }
    public String getCli() {
        return cli;
    }
    public void setCli(String cli) {
        this.cli = cli;
    }
    public boolean isSimulada() {
        return simulada;
    }
    public void setSimulada(boolean simulada) {
        this.simulada = simulada;
    }
    public int getEliminado() {
        return eliminado;
    }
    public void setEliminado(int eliminado) {
        this.eliminado = eliminado;
    }
    public int getIdLin() {
        return idLin;
    }
    public void setIdLin(int idLin) {
        this.idLin = idLin;
    }
    /**
     * Sets only codPromo, bonificacion and tipoLin. Every other field keeps its default of 0,
     * false or null, lineaPedido included.
     */
    public DetalleLinea(int codPromo, double bonificacion, String tipoLin, TiposDeCambio tipoCambio) {
        this.codPromo = codPromo;
        this.bonificacion = bonificacion;
        this.tipoLin = tipoLin;
    }
    public DetalleLinea(){}
    public int getIdCab() {
        return idCab;
    }
    public void setIdCab(int idCab) {
        this.idCab = idCab;
    }
    public int getCodPromo() {
        return codPromo;
    }
    public void setCodPromo(int codPromo) {
        this.codPromo = codPromo;
    }
    public double getBonificacion() {
        return bonificacion;
    }
    public void setBonificacion(double bonificacion) {
        this.bonificacion = bonificacion;
    }
    public String getTipoLin() {
        return tipoLin;
    }
    public void setTipoLin(String tipoLin) {
        this.tipoLin = tipoLin;
    }
    /**
     * There is no setId, so outside this package id changes only when ORMLite assigns it on create
     * or fills it on a query.
     */
    public int getId() {

        return id;
    }
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    int id;
    @DatabaseField
    private int codMotivoBonif;
    @DatabaseField
    int codPromo;
    @DatabaseField
    double bonificacion;
    @DatabaseField
    String tipoLin;
    @DatabaseField
    int idLin;
    @DatabaseField
    int idCab;
    @DatabaseField
    int idDet;
    @DatabaseField
    private String cli;
    @DatabaseField
    private boolean simulada;
    /**
     * An int rather than a boolean, so any number can be stored here; a new object starts at 0.
     */
    @DatabaseField
    private int eliminado;
    /**
     * foreignAutoCreate makes ORMLite create the referenced LineaPedido first when this row is
     * created and that LineaPedido has no id yet. foreignAutoRefresh loads all of that
     * LineaPedido's fields each time a DetalleLinea is read.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private LineaPedido lineaPedido;
}
