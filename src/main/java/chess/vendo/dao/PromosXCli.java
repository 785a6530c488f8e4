/*
 * Maps one row of the ORMLite table "promos_cli", pairing idcliente with codpromo, a fechasta
 * string and idempresa, under a generated id.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "promos_cli")
public class PromosXCli {

    /**
     * When left at 0, the database assigns the key on create; allowGeneratedIdInsert keeps a
     * non-zero value set beforehand. There is no accessor for it.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    @DatabaseField
    String idcliente;

    @DatabaseField
    int codpromo;

    @DatabaseField
    String fechasta;

    @DatabaseField
    int idempresa;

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

    public int getCodpromo() {
        return codpromo;
    }

    public void setCodpromo(int codpromo) {
        this.codpromo = codpromo;
    }

    public String getFechasta() {
        return fechasta;
    }

    public void setFechasta(String fechasta) {
        this.fechasta = fechasta;
    }
}
