/*
 * Maps one row of the ORMLite table "parametrosxpais", which holds a country id, a parameter name,
 * its value and a phone prefix, all Strings with plain accessors. The four-argument constructor
 * fills every column at once. The empty one lets ORMLite create the object and set the fields
 * itself.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No field is marked id or generatedId, so this table has no key column that ORMLite can look up
 * by id.
 */
@DatabaseTable(tableName = "parametrosxpais")
public class ParametrosXPais {

    @DatabaseField
    private String IdPais;

    @DatabaseField
    private String Parametro;

    @DatabaseField
    private String Valor;

    @DatabaseField
    private String PrefijoTelefonico;

    public String getIdPais() {
        return IdPais;
    }

    public void setIdPais(String idPais) {
        IdPais = idPais;
    }

    public String getParametro() {
        return Parametro;
    }

    public void setParametro(String parametro) {
        Parametro = parametro;
    }

    public String getValor() {
        return Valor;
    }

    public void setValor(String valor) {
        Valor = valor;
    }

    public String getPrefijoTelefonico() {
        return PrefijoTelefonico;
    }

    public void setPrefijoTelefonico(String prefijoTelefonico) {
        PrefijoTelefonico = prefijoTelefonico;
    }

    public ParametrosXPais(String IdPais, String Parametro, String Valor, String PrefijoTelefonico){
        this.IdPais = IdPais;
        this.Parametro = Parametro;
        this.Valor = Valor;
        this.PrefijoTelefonico = PrefijoTelefonico;
    }

    public ParametrosXPais(){

    }
}
