/*
 * Maps the motivosrechazo table via ORMLite with the same shape as MotivoNoCompra: a generated id,
 * an integer mot and a des text, with equality and hashing on mot and des only.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "motivosrechazo")// Nombre de la tabla a la que representa
public class MotivosRechazo {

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
     * Two reasons are equal when both des and mot match, and id is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result=false;
        // A null des matches only another null des; otherwise String.equals compares the two
        // texts.
        if ((this==obj) || ((obj!=null)&&(obj instanceof MotivosRechazo) && ((((MotivosRechazo) obj).getDes() == null ? des == null : ((MotivosRechazo) obj).getDes().equals(des)) && (((MotivosRechazo) obj).getMot()==mot) )) ) {
            result=true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Starts from mot, then multiplies by 31 and adds the des hash, using the same fields as
        // equals; for example mot 2 and des null give 31 * 2 + 0 = 62.
        int result = mot;
        result = 31 * result + (des != null ? des.hashCode() : 0);
        return result;
    }

    public JsonObject toJSON() throws Throwable {
        return new JsonObject();
    }

    @Override
    public String toString() {
        return "MotivosRechazo{" +
                "id=" + id +
                ", mot=" + mot +
                ", des='" + des + '\'' +
                '}';
    }

}
