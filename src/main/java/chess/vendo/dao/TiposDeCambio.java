package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Stored in the "tipocambio" table.
 */
@DatabaseTable(tableName = "tipocambio")
public class TiposDeCambio {
    //cod des

    @DatabaseField(generatedId = true, id = false, allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField
    private int cod;

    @DatabaseField
    private String des;

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * Only des and cod decide equality. Two rows with different ids but the same des and cod are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)  //mismo puntero en memoria RAM son iguales
            return true;
        if (obj == null) //objeto es nulo? => son distintos
            return false;
        if (!(obj instanceof TiposDeCambio))
            return false;

        TiposDeCambio other = (TiposDeCambio) obj;

        if ((other.getDes() == null ? this.des == null : other.getDes().equals(this.des)) && other.getCod()==this.cod) {
            return true;
        }

        return false;  //son distintos
    }

    @Override
    public int hashCode() {
        int result = des == null ? 0 : des.hashCode();
        return 31 * result + cod;
    }




    public JsonObject toJSON() throws Throwable {
        return new JsonObject();
    }
}
