/*
 * Maps one row of the ORMLite table resultados_parcial_censos, which has the same data columns as
 * resultadoscensos: idcenso, idmotivonocenso, idactivacion, idcliente, idconsigna, three
 * idvalorlistacenso strings and valorcensado, plus estado and noaplica. It has no fecrespuesta
 * column. Its data constructor also takes noaplica, so only estado has to be set afterwards
 * through setEstado.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "resultados_parcial_censos")
public class ResultadosParcialCensosDao {

    /**
     * Filled in by the database on insert and exposed by no accessor.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Public fields with matching accessors; ORMLite maps them by field, so a direct assignment is
     * persisted just as a setter call would be.
     */
    @DatabaseField
    public int idcenso;
    @DatabaseField
    public int idmotivonocenso;
    @DatabaseField
    public int idactivacion;
    @DatabaseField
    public String idcliente;
    @DatabaseField
    public int idconsigna;
    @DatabaseField
    public String idvalorlistacenso1;
    @DatabaseField
    public String idvalorlistacenso2;
    @DatabaseField
    public String idvalorlistacenso3;
    @DatabaseField
    public String valorcensado;

    /**
     * Left at 0 by both constructors; a caller has to set it with setEstado.
     */
    @DatabaseField
    public int estado;

    @DatabaseField
    public boolean noaplica;


    /**
     * ORMLite needs this no-argument constructor to build instances when it reads rows.
     */
    public ResultadosParcialCensosDao() {
    }

    public int getIdcenso() {
        return idcenso;
    }

    public void setIdcenso(int idcenso) {
        this.idcenso = idcenso;
    }

    public int getIdactivacion() {
        return idactivacion;
    }

    public int getIdmotivonocenso() {
        return idmotivonocenso;
    }

    public void setIdmotivonocenso(int idmotivonocenso) {
        this.idmotivonocenso = idmotivonocenso;
    }

    public void setIdactivacion(int idactivacion) {
        this.idactivacion = idactivacion;
    }

    public String getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(String idcliente) {
        this.idcliente = idcliente;
    }

    public int getIdconsigna() {
        return idconsigna;
    }

    public void setIdconsigna(int idconsigna) {
        this.idconsigna = idconsigna;
    }

    public String getIdvalorlistacenso1() {
        return idvalorlistacenso1;
    }

    public void setIdvalorlistacenso1(String idvalorlistacenso1) {
        this.idvalorlistacenso1 = idvalorlistacenso1;
    }

    public String getIdvalorlistacenso2() {
        return idvalorlistacenso2;
    }

    public void setIdvalorlistacenso2(String idvalorlistacenso2) {
        this.idvalorlistacenso2 = idvalorlistacenso2;
    }

    public String getIdvalorlistacenso3() {
        return idvalorlistacenso3;
    }

    public void setIdvalorlistacenso3(String idvalorlistacenso3) {
        this.idvalorlistacenso3 = idvalorlistacenso3;
    }

    public String getValorcensado() {
        return valorcensado;
    }

    public void setValorcensado(String valorcensado) {
        this.valorcensado = valorcensado;
    }

    /**
     * Takes the same first nine arguments, in the same order, as ResultadosCensosDao's
     * constructor, and the tenth sets noaplica. For example (5, 0, 2, "C1", 3, "A", null, null,
     * "", true) stores idcenso 5, idvalorlistacenso1 "A" and noaplica true, and estado stays 0.
     */
    public ResultadosParcialCensosDao(int idCenso, int idMotivonoCenso, int idactivacion, String idCliente, int idconsigna
            , String idValorListaCenso1, String idValorListaCenso2, String idValorListaCenso3, String valorcensado, boolean noAplica) {
        this.idcenso = idCenso;
        this.idmotivonocenso = idMotivonoCenso;
        this.idactivacion = idactivacion;
        this.idcliente = idCliente;
        this.idconsigna = idconsigna;
        this.idvalorlistacenso1 = idValorListaCenso1;
        this.idvalorlistacenso2 = idValorListaCenso2;
        this.idvalorlistacenso3 = idValorListaCenso3;
        this.valorcensado = valorcensado;
        this.noaplica = noAplica;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public boolean isNoaplica() {
        return noaplica;
    }

    public void setNoaplica(boolean noaplica) {
        this.noaplica = noaplica;
    }
}
