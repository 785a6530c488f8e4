/*
 * Holds one detail line of an order: promotion code, bonus, line type, deletion flag and the
 * idcab, iddet and idlin ids. Most of these sit behind plain getters and setters.
 */
package chess.vendo.view.pedido.classes;

import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.dao.TiposDeCambio;

import java.io.Serializable;

public class DetalleLineaSrv implements Serializable {
    private int eliminado;
    int idcab;
    int iddet;
    int idlin;
    private LineaPedido lineaPedido;
    int codpromo;
    float bonificacion;
    String tipolin;

    public int getEliminado() {
        return eliminado;
    }

    public void setEliminado(int eliminado) {
        this.eliminado = eliminado;
    }

    public int getIdLin(){
        return idlin;
    }

    public void setIdLin(int idLin){
        this.idlin = idLin;
    }

    /**
     * Sets the promotion code, bonus and line type. The ids and the deletion flag start at 0, and
     * the int bonus is widened to float.
     */
    public DetalleLineaSrv(int codPromo, int bonificacion, String tipoLin, LineaPedido lineaPedido, OperacionesHabilitadas op, TiposDeCambio tipoCambio) {
        this.codpromo = codPromo;
        this.bonificacion = bonificacion;
        this.tipolin = tipoLin;
    }

    public DetalleLineaSrv(){

    }

    public int getIdCab() {
        return idcab;
    }

    public void setIdCab(int idCab) {
        this.idcab = idCab;
    }

    public int getCodPromo() {
        return codpromo;
    }

    public void setCodPromo(int codPromo) {
        this.codpromo = codPromo;
    }

    /**
     * The bonus is accepted as int, stored as float and returned as double, so 15 comes back as
     * 15.0. An int above 16777216 may not survive the float exactly.
     */
    public double getBonificacion() {
        return bonificacion;
    }

    public void setBonificacion(int bonificacion) {
        this.bonificacion = bonificacion;
    }

    public String getTipoLin() {
        return tipolin;
    }

    public void setTipoLin(String tipoLin) {
        this.tipolin = tipoLin;
    }

    /**
     * Returns iddet, which is separate from idlin and idcab.
     */
    public int getId() {
        return iddet;
    }
}
