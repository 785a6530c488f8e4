/*
 * Maps a row of the combo table through ORMLite: a generated id plus idcombo, codart, cant, resto
 * and a double participacion, all copied in and out unchanged.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "combo")
public class Combo {

    /**
     * This is the key. idcombo below is an ordinary column without a unique constraint, so several
     * rows may share one idcombo value.
     */
    @DatabaseField(generatedId = true,allowGeneratedIdInsert = true)
    private int id;
	
    @DatabaseField
	private int idcombo;

    @DatabaseField
	private int codart;

    @DatabaseField
	private int cant;

    @DatabaseField
	private int resto;

    /**
     * Kept as a double, unlike the int columns above, so fractional values survive storage.
     */
    @DatabaseField
	private double participacion;

    //Getters & setters
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdcombo() {
        return idcombo;
    }

    public void setIdcombo(int idcombo) {
        this.idcombo = idcombo;
    }

    public int getCodart() {
        return codart;
    }

    public void setCodart(int codart) {
        this.codart = codart;
    }

    public int getCant() {
        return cant;
    }

    public void setCant(int cant) {
        this.cant = cant;
    }

    public int getResto() {
        return resto;
    }

    public void setResto(int resto) {
        this.resto = resto;
    }

    public double getParticipacion() {
        return participacion;
    }

    public void setParticipacion(double participacion) {
        this.participacion = participacion;
    }

    /**
     * Lists every stored field, including id, for logging.
     */
    @Override
    public String toString() {
        return "Combo{" +
                "id=" + id +
                ", idcombo=" + idcombo +
                ", codart=" + codart +
                ", cant=" + cant +
                ", resto=" + resto +
                ", participacion=" + participacion +
                '}';
    }
}
