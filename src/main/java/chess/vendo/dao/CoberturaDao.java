/*
 * Maps a row of cobertura through ORMLite as three text columns with no id field. It implements
 * Serializable so an instance can be passed wherever Java serialization is required, and its
 * String fields need nothing more to serialize.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "cobertura")
public class CoberturaDao implements Serializable {

    @DatabaseField
    private String idcliente;

    @DatabaseField
    private String negocio;

    @DatabaseField
    private String marca;

    public String getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(String idcliente) {
        this.idcliente = idcliente;
    }

    public String getNegocio() {
        return negocio;
    }

    public void setNegocio(String negocio) {
        this.negocio = negocio;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }
}
