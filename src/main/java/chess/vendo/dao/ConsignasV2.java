/*
 * Maps rows of the CEN_ConsignasV2 table through ORMLite with a generated int key, String columns
 * and a nullable Integer Orden. Every field is private and reached through a getter and setter
 * pair, and toString renders most of the fields as text.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CEN_ConsignasV2")
public class ConsignasV2  {




    /**
     * Generated key; allowGeneratedIdInsert also lets a row keep an id that was set before create.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private int id;

    @DatabaseField
    private String id_Consigna;

    @DatabaseField
    private String id_Relevamiento;

    @DatabaseField
    private String consigna;

    @DatabaseField
    private String tipoRespuesta;

    @DatabaseField
    private String valores;

    /**
     * Puntos and Orden keep their capitalised names, which ORMLite also uses as column names. Both
     * setters assign without this because the parameter is lower-case.
     */
    @DatabaseField
    private String Puntos;

    /**
     * A boxed Integer, so a missing value stays null rather than becoming 0; code that unboxes
     * getOrden must check for null first.
     */
    @DatabaseField
    private Integer Orden;

    // Getters y Setters
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getId_Consigna() {
        return id_Consigna;
    }

    public void setId_Consigna(String id_Consigna) {
        this.id_Consigna = id_Consigna;
    }

    public String getId_Relevamiento() {
        return id_Relevamiento;
    }

    public void setId_Relevamiento(String id_Relevamiento) {
        this.id_Relevamiento = id_Relevamiento;
    }

    public String getConsigna() {
        return consigna;
    }

    public void setConsigna(String consigna) {
        this.consigna = consigna;
    }

    public String getTipoRespuesta() {
        return tipoRespuesta;
    }

    public void setTipoRespuesta(String tipoRespuesta) {
        this.tipoRespuesta = tipoRespuesta;
    }

    public String getValores() {
        return valores;
    }

    public void setValores(String valores) {
        this.valores = valores;
    }

    public String getPuntos() {
        return Puntos;
    }

    public void setPuntos(String puntos) {
        Puntos = puntos;
    }

    public Integer getOrden() {
        return Orden;
    }

    public void setOrden(Integer orden) {
        Orden = orden;
    }

    @Override
    public String toString() {
        // Includes id and the five text columns from id_Consigna to valores, but not Puntos or
        // Orden. Each String value sits inside single quotes, so a null field prints as 'null'.
        return "ConsignasV2{" +
                "id=" + id +
                ", id_Consigna='" + id_Consigna + '\'' +
                ", id_Relevamiento='" + id_Relevamiento + '\'' +
                ", consigna='" + consigna + '\'' +
                ", tipoRespuesta='" + tipoRespuesta + '\'' +
                ", valores='" + valores + '\'' +
                '}';
    }
}
