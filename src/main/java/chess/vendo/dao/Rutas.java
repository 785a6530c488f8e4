/*
 * Maps one row of the ORMLite table rutas: a route number ruta with its text d_ruta, a first
 * schedule made of periodicidad, semana and seven boolean flags from lu to dom, the
 * feciniactividad string, and a second schedule of the same shape whose fields carry the Entrega
 * suffix. One constructor fills only the first schedule and the other fills both, so rows built
 * with the shorter one have every Entrega value at 0 or false. toString prints every column,
 * including the generated id.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rutas")
public class Rutas {


    /**
     * Filled in by the database on insert and read through getId; there is no setter, so it is 0
     * on objects that have not been saved or read back.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false)
    private int id;

    @DatabaseField
    private int ruta;

    @DatabaseField
    private String d_ruta;

    /**
     * periodicidad and semana are stored exactly as given; the class does no range checks, so any
     * int is kept.
     */
    @DatabaseField
    private int periodicidad;

    @DatabaseField
    private int semana;

    /**
     * One of seven flags, lu, ma, mi, ju, vi, sa and dom; the class does not require any of them
     * to be true.
     */
    @DatabaseField
    private boolean lu;

    @DatabaseField
    private boolean ma;

    @DatabaseField
    private boolean mi;

    @DatabaseField
    private boolean ju;

    @DatabaseField
    private boolean vi;

    @DatabaseField
    private boolean sa;

    @DatabaseField
    private boolean dom;

    /**
     * Kept as a String with no parsing, so its format is whatever the creator supplies.
     */
    @DatabaseField
    private String feciniactividad;

    /**
     * The Entrega fields mirror periodicidad, semana and the seven flags, column for column, and
     * are independent of them: changing lu does not touch luEntrega.
     */
    @DatabaseField
    private int periodicidadEntrega;

    @DatabaseField
    private int semanaEntrega;

    @DatabaseField
    private boolean luEntrega;

    @DatabaseField
    private boolean maEntrega;

    @DatabaseField
    private boolean miEntrega;

    @DatabaseField
    private boolean juEntrega;

    @DatabaseField
    private boolean viEntrega;

    @DatabaseField
    private boolean saEntrega;

    @DatabaseField
    private boolean domEntrega;

    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows.
     */
    public Rutas() {
    }

    public int getPeriodicidadEntrega() {
        return periodicidadEntrega;
    }

    public void setPeriodicidadEntrega(int periodicidadEntrega) {
        this.periodicidadEntrega = periodicidadEntrega;
    }

    public int getSemanaEntrega() {
        return semanaEntrega;
    }

    public void setSemanaEntrega(int semanaEntrega) {
        this.semanaEntrega = semanaEntrega;
    }

    public boolean isLuEntrega() {
        return luEntrega;
    }

    public void setLuEntrega(boolean luEntrega) {
        this.luEntrega = luEntrega;
    }

    public boolean isMaEntrega() {
        return maEntrega;
    }

    public void setMaEntrega(boolean maEntrega) {
        this.maEntrega = maEntrega;
    }

    public boolean isMiEntrega() {
        return miEntrega;
    }

    public void setMiEntrega(boolean miEntrega) {
        this.miEntrega = miEntrega;
    }

    public boolean isJuEntrega() {
        return juEntrega;
    }

    public void setJuEntrega(boolean juEntrega) {
        this.juEntrega = juEntrega;
    }

    public boolean isViEntrega() {
        return viEntrega;
    }

    public void setViEntrega(boolean viEntrega) {
        this.viEntrega = viEntrega;
    }

    public boolean isSaEntrega() {
        return saEntrega;
    }

    public void setSaEntrega(boolean saEntrega) {
        this.saEntrega = saEntrega;
    }

    public boolean isDomEntrega() {
        return domEntrega;
    }

    public void setDomEntrega(boolean domEntrega) {
        this.domEntrega = domEntrega;
    }

    public int getId() {
        return id;
    }


    public int getRuta() {
        return ruta;
    }

    public void setRuta(int ruta) {
        this.ruta = ruta;
    }

    public String getD_ruta() {
        return d_ruta;
    }

    public void setD_ruta(String d_ruta) {
        this.d_ruta = d_ruta;
    }

    public int getPeriodicidad() {
        return periodicidad;
    }

    public void setPeriodicidad(int periodicidad) {
        this.periodicidad = periodicidad;
    }

    public int getSemana() {
        return semana;
    }

    public void setSemana(int semana) {
        this.semana = semana;
    }

    public boolean isLu() {
        return lu;
    }

    public void setLu(boolean lu) {
        this.lu = lu;
    }

    public boolean isMa() {
        return ma;
    }

    public void setMa(boolean ma) {
        this.ma = ma;
    }

    public boolean isMi() {
        return mi;
    }

    public void setMi(boolean mi) {
        this.mi = mi;
    }

    public boolean isJu() {
        return ju;
    }

    public void setJu(boolean ju) {
        this.ju = ju;
    }

    public boolean isVi() {
        return vi;
    }

    public void setVi(boolean vi) {
        this.vi = vi;
    }

    public boolean isSa() {
        return sa;
    }

    public void setSa(boolean sa) {
        this.sa = sa;
    }

    public boolean isDom() {
        return dom;
    }

    public void setDom(boolean dom) {
        this.dom = dom;
    }

    public String getFeciniactividad() {
        return feciniactividad;
    }

    public void setFeciniactividad(String feciniactividad) {
        this.feciniactividad = feciniactividad;
    }

    /**
     * Lists the fields in declaration order and wraps the two string fields in single quotes, so a
     * null d_ruta shows as 'null'.
     */
    @Override
    public String toString() {
        return "Rutas{" +
                "id=" + id +
                ", ruta=" + ruta +
                ", d_ruta='" + d_ruta + '\'' +
                ", periodicidad=" + periodicidad +
                ", semana=" + semana +
                ", lu=" + lu +
                ", ma=" + ma +
                ", mi=" + mi +
                ", ju=" + ju +
                ", vi=" + vi +
                ", sa=" + sa +
                ", dom=" + dom +
                ", feciniactividad='" + feciniactividad + '\'' +
                ", periodicidadEntrega=" + periodicidadEntrega +
                ", semanaEntrega=" + semanaEntrega +
                ", luEntrega=" + luEntrega +
                ", maEntrega=" + maEntrega +
                ", miEntrega=" + miEntrega +
                ", juEntrega=" + juEntrega +
                ", viEntrega=" + viEntrega +
                ", saEntrega=" + saEntrega +
                ", domEntrega=" + domEntrega +
                '}';
    }

    /**
     * Sets the first schedule and feciniactividad only. periodicidadEntrega and semanaEntrega stay
     * 0 and all seven Entrega flags stay false, so a row saved from here has an empty Entrega
     * schedule. For example (10, "Norte", 1, 2, true, false, false, false, false, false, false,
     * "x") sets lu only.
     */
    public Rutas(int ruta, String d_ruta, int periodicidad, int semana, boolean lu, boolean ma, boolean mi, boolean ju, boolean vi, boolean sa, boolean dom, String feciniactividad) {
        this.ruta = ruta;
        this.d_ruta = d_ruta;
        this.periodicidad = periodicidad;
        this.semana = semana;
        this.lu = lu;
        this.ma = ma;
        this.mi = mi;
        this.ju = ju;
        this.vi = vi;
        this.sa = sa;
        this.dom = dom;
        this.feciniactividad = feciniactividad;
    }

    /**
     * Takes the same first twelve arguments, in the same order, as the shorter constructor, then
     * periodicidadEntrega, semanaEntrega and the Entrega flags lu to dom. The booleans are
     * positional, so swapping two of them still compiles and stores the wrong flag.
     */
    public Rutas(int ruta, String d_ruta, int periodicidad, int semana, boolean lu, boolean ma, boolean mi, boolean ju, boolean vi, boolean sa, boolean dom, String feciniactividad, int periodicidadEntrega, int semanaEntrega, boolean luEntrega, boolean maEntrega, boolean miEntrega, boolean juEntrega, boolean viEntrega, boolean saEntrega, boolean domEntrega) {
        this.ruta = ruta;
        this.d_ruta = d_ruta;
        this.periodicidad = periodicidad;
        this.semana = semana;
        this.lu = lu;
        this.ma = ma;
        this.mi = mi;
        this.ju = ju;
        this.vi = vi;
        this.sa = sa;
        this.dom = dom;
        this.feciniactividad = feciniactividad;
        this.periodicidadEntrega = periodicidadEntrega;
        this.semanaEntrega = semanaEntrega;
        this.luEntrega = luEntrega;
        this.maEntrega = maEntrega;
        this.miEntrega = miEntrega;
        this.juEntrega = juEntrega;
        this.viEntrega = viEntrega;
        this.saEntrega = saEntrega;
        this.domEntrega = domEntrega;
    }
}
