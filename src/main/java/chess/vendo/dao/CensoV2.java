/*
 * Maps one row of the CEN_CensoV2 table through ORMLite. Each annotated field becomes a column
 * named exactly like the field, so the mixed-case names below are also the column names, and
 * renaming a field changes the schema the class expects. The class only holds values: getters and
 * setters copy them in and out unchanged, and toString renders part of the row for logs.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CEN_CensoV2")
public class CensoV2 {

    /**
     * Local key. ORMLite generates it on insert while it still holds 0. allowGeneratedIdInsert
     * lets a nonzero value set beforehand be written as given, so id 0 receives the next generated
     * value while id 42 is stored as 42.
     */
    @DatabaseField(generatedId = true,allowGeneratedIdInsert = true)
    private int id;

    /**
     * Kept as text rather than int, so the identifier round-trips exactly as received; compare
     * these values with equals, not ==.
     */
    @DatabaseField
    private String Id_Relevamiento;

    @DatabaseField
    private String DescripcionRelevamiento;

    @DatabaseField
    private String Id_CabeceraPlanificacion;

    @DatabaseField
    private String Tipo;

    @DatabaseField
    private String Frecuencia;

    /**
     * The boolean columns start as false on a new object, so a row inserted without calling these
     * setters is stored with all three flags false.
     */
    @DatabaseField
    private boolean EsObligatoria;

    @DatabaseField
    private boolean EsTiendaPerfecta;

    @DatabaseField
    private boolean validadoSupervisor;

    @DatabaseField
    private String notaSupervisor;

    /**
     * A primitive int, so once stored, an absent score cannot be told apart from a score of 0.
     */
    @DatabaseField
    private int PuntajeTP;

    @DatabaseField
    private String NombreReferencia;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getId_Relevamiento() {
        return Id_Relevamiento;
    }

    public void setId_Relevamiento(String id_Relevamiento) {
        Id_Relevamiento = id_Relevamiento;
    }

    public String getDescripcionRelevamiento() {
        return DescripcionRelevamiento;
    }

    public void setDescripcionRelevamiento(String descripcionRelevamiento) {
        DescripcionRelevamiento = descripcionRelevamiento;
    }

    public String getId_CabeceraPlanificacion() {
        return Id_CabeceraPlanificacion;
    }

    public void setId_CabeceraPlanificacion(String id_CabeceraPlanificacion) {
        Id_CabeceraPlanificacion = id_CabeceraPlanificacion;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public String getFrecuencia() {
        return Frecuencia;
    }

    public void setFrecuencia(String frecuencia) {
        Frecuencia = frecuencia;
    }

    public boolean isEsObligatoria() {
        return EsObligatoria;
    }

    public void setEsObligatoria(boolean esObligatoria) {
        EsObligatoria = esObligatoria;
    }

    public boolean isEsTiendaPerfecta() {
        return EsTiendaPerfecta;
    }

    public void setEsTiendaPerfecta(boolean esTiendaPerfecta) {
        EsTiendaPerfecta = esTiendaPerfecta;
    }

    public boolean isValidadoSupervisor() {
        return validadoSupervisor;
    }

    public void setValidadoSupervisor(boolean validadoSupervisor) {
        this.validadoSupervisor = validadoSupervisor;
    }

    public String getNotaSupervisor() {
        return notaSupervisor;
    }

    public void setNotaSupervisor(String notaSupervisor) {
        this.notaSupervisor = notaSupervisor;
    }

    public int getPuntajeTP() {
        return PuntajeTP;
    }

    public void setPuntajeTP(int puntajeTP) {
        PuntajeTP = puntajeTP;
    }

    public String getNombreReferencia() {
        return NombreReferencia;
    }

    public void setNombreReferencia(String nombreReferencia) {
        NombreReferencia = nombreReferencia;
    }

    @Override
    public String toString() {
        return "CensoV2{" +
                "id=" + id +
                ", Id_Relevamiento='" + Id_Relevamiento + '\'' +
                ", DescripcionRelevamiento='" + DescripcionRelevamiento + '\'' +
                ", Id_CabeceraPlanificacion='" + Id_CabeceraPlanificacion + '\'' +
                ", Tipo='" + Tipo + '\'' +
                ", Frecuencia='" + Frecuencia + '\'' +
                ", EsObligatoria=" + EsObligatoria +
                ", NombreReferencia=" + NombreReferencia +
                '}';
    }
}
