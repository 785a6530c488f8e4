/*
 * Despite its name, this is a mapped row of the ORMLite table "validacionesreq", not a data-access
 * object. Its nine fields are public and also have getters and setters, so code can write them
 * either way. No field is an id, so id-based ORMLite operations are not available for it.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "validacionesreq")
public class ValidacionesreqDao {

    public int getIdcenso() {
        return idcenso;
    }

    public void setIdcenso(int idcenso) {
        this.idcenso = idcenso;
    }

    public int getIdvalidacion() {
        return idvalidacion;
    }

    public void setIdvalidacion(int idvalidacion) {
        this.idvalidacion = idvalidacion;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public String getAbrepar() {
        return abrepar;
    }

    public void setAbrepar(String abrepar) {
        this.abrepar = abrepar;
    }

    public int getIdconsigna() {
        return idconsigna;
    }

    public void setIdconsigna(int idconsigna) {
        this.idconsigna = idconsigna;
    }

    public String getOperador() {
        return operador;
    }

    public void setOperador(String operador) {
        this.operador = operador;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getCierrapar() {
        return cierrapar;
    }

    public void setCierrapar(String cierrapar) {
        this.cierrapar = cierrapar;
    }

    public String getFuncion() {
        return funcion;
    }

    public void setFuncion(String funcion) {
        this.funcion = funcion;
    }

    /**
     * Fields are public, so a direct assignment bypasses the setters. There is no id column, so
     * nothing here prevents duplicate rows.
     */
    @DatabaseField
    public int idcenso;
    @DatabaseField
    public int idvalidacion;
    @DatabaseField
    public int orden;
    @DatabaseField
    public String abrepar;
    @DatabaseField
    public int idconsigna;
    @DatabaseField
    public String operador;
    @DatabaseField
    public String valor;
    @DatabaseField
    public String cierrapar;
    @DatabaseField
    public String funcion;

    /**
     * Copies the nine arguments in declaration order. Several neighbouring parameters share a
     * type, such as the ints idcenso, idvalidacion and orden, so swapped arguments compile without
     * error.
     */
    public ValidacionesreqDao(int idcenso, int idvalidacion, int orden, String abrepar, int idconsigna, String operador, String valor, String cierrapar, String funcion) {
        this.idcenso = idcenso;
        this.idvalidacion = idvalidacion;
        this.orden = orden;
        this.abrepar = abrepar;
        this.idconsigna = idconsigna;
        this.operador = operador;
        this.valor = valor;
        this.cierrapar = cierrapar;
        this.funcion = funcion;
    }


    /**
     * ORMLite needs this no-argument constructor to build objects from query results.
     */
    public ValidacionesreqDao() {

    }
}
