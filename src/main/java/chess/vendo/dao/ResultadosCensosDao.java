/*
 * Maps one row of the ORMLite table resultadoscensos. Each row carries idcenso, idmotivonocenso,
 * idactivacion, idcliente and idconsigna, up to three idvalorlistacenso strings and the
 * valorcensado text, keyed by a generated id. estado, noaplica and fecrespuesta are also stored,
 * but the data constructor does not take them, so they are set afterwards through their setters.
 * ResultadosParcialCensosDao repeats the same data columns in its own table without fecrespuesta.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "resultadoscensos")
public class ResultadosCensosDao {

    /**
     * Filled in by the database on insert; no getter or setter exposes it, so callers can't read
     * the row key through this class.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The data columns are public and also have accessors, so they can be changed without the
     * setters; ORMLite reads and writes the fields directly either way.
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
    @DatabaseField
    public int estado;
    @DatabaseField
    public boolean noaplica;
    /**
     * Package-private, unlike the other columns, and stored as a plain String, so its format is
     * whatever the caller puts in.
     */
    @DatabaseField
    String fecrespuesta;

    /**
     * ORMLite needs this no-argument constructor to create an instance before it fills the fields
     * from a row.
     */
    public ResultadosCensosDao() {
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
     * Sets the nine data columns in parameter order, leaving estado at 0, noaplica false and
     * fecrespuesta null. The motivo id is the second argument, ahead of idactivacion. For example
     * (5, 0, 2, "C1", 3, null, null, null, "10") stores idcenso 5, idactivacion 2, idcliente "C1"
     * and valorcensado "10", with all three list values null.
     */
    public ResultadosCensosDao(int idCenso, int idMotivonoCenso, int idactivacion, String idCliente, int idconsigna, String idValorListaCenso1, String idValorListaCenso2, String idValorListaCenso3, String valorcensado) {
        this.idcenso = idCenso;
        this.idmotivonocenso = idMotivonoCenso;
        this.idactivacion = idactivacion;
        this.idcliente = idCliente;
        this.idconsigna = idconsigna;
        this.idvalorlistacenso1 = idValorListaCenso1;
        this.idvalorlistacenso2 = idValorListaCenso2;
        this.idvalorlistacenso3 = idValorListaCenso3;
        this.valorcensado = valorcensado;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getFecrespuesta() {
        return fecrespuesta;
    }

    public void setFecrespuesta(String fecrespuesta) {
        this.fecrespuesta = fecrespuesta;
    }

    public boolean isNoaplica() {
        return noaplica;
    }

    public void setNoaplica(boolean noaplica) {
        this.noaplica = noaplica;
    }
}
