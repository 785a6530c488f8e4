/*
 * Maps the ORMLite table param_print, whose columns are thirteen emp_ company fields, three
 * boolean flags and a leyenda text. Every column is a private field that ORMLite fills by
 * reflection, using the default constructor Java supplies because no other constructor is
 * declared. All company values are kept as strings, including the two date-like ones, so no
 * parsing or formatting happens here.
 */
package chess.vendo.clases;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "param_print")
public class ParamprintDao {
    @DatabaseField
    private String emp_iddocumento;
    /**
     * The logo is kept as a String; nothing here loads or decodes it.
     */
    @DatabaseField
    private String emp_logo;
    @DatabaseField
    private String emp_cuit;
    @DatabaseField
    private String emp_ing_bru;
    /**
     * This field and emp_cae_vencimiento are plain strings, so any date layout the data arrives in
     * is stored unchanged.
     */
    @DatabaseField
    private String emp_inicio_actividades;
    @DatabaseField
    private String emp_cae;
    @DatabaseField
    private String emp_cae_vencimiento;
    @DatabaseField
    private String emp_razon_social;
    @DatabaseField
    private String emp_direccion;
    @DatabaseField
    private String emp_cp;
    @DatabaseField
    private String emp_localidad;
    @DatabaseField
    private String emp_telefono;
    @DatabaseField
    private String emp_contribuyente;
    /**
     * The three flags default to false in a new object and are read through is-prefixed getters.
     */
    @DatabaseField
    private boolean enc_distri;
    @DatabaseField
    private boolean enc_cliente;
    @DatabaseField
    private boolean ver_impositivo;
    /**
     * leyenda is stored and read like the other columns, but it is not part of toString.
     */
    @DatabaseField
    private String leyenda;

    public String getEmp_iddocumento() {
        return emp_iddocumento;
    }

    /**
     * The setters store values as given, without trimming or validation.
     */
    public void setEmp_iddocumento(String emp_iddocumento) {
        this.emp_iddocumento = emp_iddocumento;
    }

    public String getEmp_logo() {
        return emp_logo;
    }

    public void setEmp_logo(String emp_logo) {
        this.emp_logo = emp_logo;
    }

    public String getEmp_cuit() {
        return emp_cuit;
    }

    public void setEmp_cuit(String emp_cuit) {
        this.emp_cuit = emp_cuit;
    }

    public String getEmp_ing_bru() {
        return emp_ing_bru;
    }

    public void setEmp_ing_bru(String emp_ing_bru) {
        this.emp_ing_bru = emp_ing_bru;
    }

    public String getEmp_inicio_actividades() {
        return emp_inicio_actividades;
    }

    public void setEmp_inicio_actividades(String emp_inicio_actividades) {
        this.emp_inicio_actividades = emp_inicio_actividades;
    }

    public String getEmp_cae() {
        return emp_cae;
    }

    public void setEmp_cae(String emp_cae) {
        this.emp_cae = emp_cae;
    }

    public String getEmp_cae_vencimiento() {
        return emp_cae_vencimiento;
    }

    public void setEmp_cae_vencimiento(String emp_cae_vencimiento) {
        this.emp_cae_vencimiento = emp_cae_vencimiento;
    }

    public String getEmp_razon_social() {
        return emp_razon_social;
    }

    public void setEmp_razon_social(String emp_razon_social) {
        this.emp_razon_social = emp_razon_social;
    }

    public String getEmp_direccion() {
        return emp_direccion;
    }

    public void setEmp_direccion(String emp_direccion) {
        this.emp_direccion = emp_direccion;
    }

    public String getEmp_cp() {
        return emp_cp;
    }

    public void setEmp_cp(String emp_cp) {
        this.emp_cp = emp_cp;
    }

    public String getEmp_localidad() {
        return emp_localidad;
    }

    public void setEmp_localidad(String emp_localidad) {
        this.emp_localidad = emp_localidad;
    }

    public String getEmp_telefono() {
        return emp_telefono;
    }

    public void setEmp_telefono(String emp_telefono) {
        this.emp_telefono = emp_telefono;
    }

    public String getEmp_contribuyente() {
        return emp_contribuyente;
    }

    public void setEmp_contribuyente(String emp_contribuyente) {
        this.emp_contribuyente = emp_contribuyente;
    }

    public boolean isEnc_distri() {
        return enc_distri;
    }

    public void setEnc_distri(boolean enc_distri) {
        this.enc_distri = enc_distri;
    }

    public boolean isEnc_cliente() {
        return enc_cliente;
    }

    public void setEnc_cliente(boolean enc_cliente) {
        this.enc_cliente = enc_cliente;
    }

    public boolean isVer_impositivo() {
        return ver_impositivo;
    }

    public void setVer_impositivo(boolean ver_impositivo) {
        this.ver_impositivo = ver_impositivo;
    }

    public String getLeyenda() {
        return leyenda;
    }

    public void setLeyenda(String leyenda) {
        this.leyenda = leyenda;
    }

    /**
     * Prints the thirteen emp_ fields in declaration order and leaves out the three flags and
     * leyenda. Null values appear as 'null'.
     */
    @Override
    public String toString() {
        return "ParamprintDao{" +
                "emp_iddocumento='" + emp_iddocumento + '\'' +
                ", emp_logo='" + emp_logo + '\'' +
                ", emp_cuit='" + emp_cuit + '\'' +
                ", emp_ing_bru='" + emp_ing_bru + '\'' +
                ", emp_inicio_actividades='" + emp_inicio_actividades + '\'' +
                ", emp_cae='" + emp_cae + '\'' +
                ", emp_cae_vencimiento='" + emp_cae_vencimiento + '\'' +
                ", emp_razon_social='" + emp_razon_social + '\'' +
                ", emp_direccion='" + emp_direccion + '\'' +
                ", emp_cp='" + emp_cp + '\'' +
                ", emp_localidad='" + emp_localidad + '\'' +
                ", emp_telefono='" + emp_telefono + '\'' +
                ", emp_contribuyente='" + emp_contribuyente + '\'' +
                '}';
    }
}
