/*
 * Maps the motivonocompra table via ORMLite and defines value equality on mot and des, so two
 * loaded rows with the same reason compare equal whatever their generated id.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "motivonocompra")// Nombre de la tabla a la que representa
public class MotivoNoCompra {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    @DatabaseField
    private int mot;

    @DatabaseField
    private String des;


    public int getMot() {
        return mot;
    }

    public void setMot(int mot) {
        this.mot = mot;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }


    /**
     * Two motives are equal when both des and mot match, and id is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result=false;
        // The ternary handles a null des: a null matches only another null, otherwise
        // String.equals decides.
        if ((this==obj) || ((obj!=null)&&(obj instanceof MotivoNoCompra) && ((((MotivoNoCompra) obj).getDes() == null ? des == null : ((MotivoNoCompra) obj).getDes().equals(des)) && (((MotivoNoCompra) obj).getMot()==mot) )) ) {
            result=true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes des first, then folds in mot with the multiplier 31, using the same two fields as
        // equals; for example des null and mot 5 give 31 * 0 + 5 = 5.
        int result = (des != null) ? des.hashCode() : 0;
        result = 31 * result + mot;
        return result;
    }

    public JsonObject toJSON() throws Throwable {
        return new JsonObject();
    }


    @Override
    public String toString() {
        return "MotivoNoCompra{" +
                "id=" + id +
                ", mot=" + mot +
                ", des='" + des + '\'' +
                '}';
    }
}
