/*
 * Maps one row of the ORMLite table "ttTelefonos", a phone number with its client, company, alias,
 * cargo and mobile and primary flags. The class only stores values; nothing here checks the
 * number's format or keeps a single primary number per client.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ttTelefonos")
public class Telefonos {

    /**
     * The database assigns id on insert. allowGeneratedIdInsert is not set here, unlike the other
     * tables.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int idempresa;
    /**
     * idcliente is a String while idempresa is an int, so comparisons with numeric client ids need
     * a conversion.
     */
    @DatabaseField
    private  String idcliente;
    @DatabaseField
    private  String numerotel;
    @DatabaseField
    private  String alias;
    @DatabaseField
    private  boolean movil;
    @DatabaseField
    private  boolean primario;

    @DatabaseField
    private String cargo;
    public int idsucur;

    /**
     * ORMLite needs this no-argument constructor to build objects from query results.
     */
    public Telefonos() {
    }
    /**
     * Sets only numerotel. Every other field keeps its Java default of null, 0 or false.
     */
    public Telefonos(String tel) {
        this.numerotel=tel;
    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(int idempresa) {
        this.idempresa = idempresa;
    }

    public String getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(String idcliente) {
        this.idcliente = idcliente;
    }

    public String getNumerotel() {
        return numerotel;
    }

    public void setNumerotel(String numerotel) {
        this.numerotel = numerotel;
    }


    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isMovil() {
        return movil;
    }

    public void setMovil(boolean movil) {
        this.movil = movil;
    }

    public boolean isPrimario() {
        return primario;
    }

    public void setPrimario(boolean primario) {
        this.primario = primario;
    }

    public String getCargo() {
        return cargo;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }


    /**
     * Quotes numerotel and alias but not idcliente or cargo, and leaves out idsucur.
     */
    @Override
    public String toString() {
        return "ttTelefonos{" +
                "id=" + id +
                ", idempresa=" + idempresa +
                ", idcliente=" + idcliente +
                ", numerotel='" + numerotel + '\'' +
                ", alias='" + alias + '\'' +
                ", movil=" + movil +
                ", cargo=" + cargo +
                ", primario=" + primario +
                '}';
    }
}
