/*
 * Maps one row of the detalle_linea_ult_ope table through ORMLite. Each row holds a promotion
 * code, a bonus amount and a line type linked to a LineaPedido, plus header, line and detail
 * numbers and an eliminado int. The four-value constructor fills only the promotion data and the
 * LineaPedido link. idCab and idLin are set later through setters, and the generated id is read
 * back with getId once the row is inserted.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "detalle_linea_ult_ope")
public class DetalleLineaUltOpeDao {

    @DatabaseField
    private int eliminado;

    public int getEliminado() {
        return eliminado;
    }

    public void setEliminado(int eliminado) {
        this.eliminado = eliminado;
    }

    /**
     * The database assigns this on insert, and allowGeneratedIdInsert also lets a row be inserted
     * with a preset value.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    int id;

    @DatabaseField
    int idCab;

    public int getIdLin() {
        return idLin;
    }

    public void setIdLin(int idLin) {
        this.idLin = idLin;
    }

    @DatabaseField
    int idLin;

    @DatabaseField
    int idDet;

    @DatabaseField
    int codPromo;

    @DatabaseField
    float bonificacion;

    @DatabaseField
    String tipoLin;

    /**
     * On create, foreignAutoCreate also inserts a LineaPedido whose id is still unset. On query,
     * foreignAutoRefresh loads the LineaPedido's fields together with this row.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private LineaPedido lineaPedido;


    /**
     * bon is widened from int to float. Fields not assigned here keep 0 or null until their
     * setters run.
     */
    public DetalleLineaUltOpeDao(int codP, int bon, String tipo, LineaPedido lp, OperacionesHabilitadas operacionesHabilitadas, TiposDeCambio tca){

        this.codPromo = codP;
        this.bonificacion = bon;
        this.tipoLin = tipo;
        this.lineaPedido = lp;
    }

    /**
     * ORMLite builds instances through this no-argument constructor before filling them from a
     * row.
     */
    public DetalleLineaUltOpeDao() {


    }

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

    /**
     * Widens the stored float to double, so a bonus of 5 set through the int setter comes back as
     * 5.0.
     */
    public double getBonificacion() {
        return bonificacion;
    }

    public void setBonificacion(int bonificacion) {
        this.bonificacion = bonificacion;
    }

    public String getTipoLin() {
        return tipoLin;
    }

    public void setTipoLin(String tipoLin) {
        this.tipoLin = tipoLin;
    }


    public int getId() {
        return id;
    }


}
