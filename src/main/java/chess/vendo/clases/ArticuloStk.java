/*
 * Maps a row of the ORMLite table "articulostk" to the stock and quantity figures of one item.
 * Only the @DatabaseField fields are stored. The public, unannotated fields (formatted stock
 * strings, change markers, totals, the client id, the "show more" flag) hold screen state and are
 * lost on reload. The class holds values only: no figure is computed from another, so remaining
 * and initial values stay as the caller set them.
 */
package chess.vendo.clases;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "articulostk")
public class ArticuloStk {

    /**
     * Prints only the stored columns. The screen-state fields are left out, so a logged row won't
     * show pending changes.
     */
    @Override
    public String toString() {
        return "ArticuloStk{" +
                "codigo=" + codigo +
                ", descripcion='" + descripcion + '\'' +
                ", stkcan=" + stkcan +
                ", stkres=" + stkres +
                ", cantinicial=" + cantinicial +
                ", cantconsumida=" + cantconsumida +
                ", cantrestante=" + cantrestante +
                ", stkcaninicial=" + stkcaninicial +
                ", stkresinicial=" + stkresinicial +
                ", codalma=" + codalma +
                ", orden=" + orden +
                '}';
    }

    /**
     * id = false keeps codigo as an ordinary column, not the table's id.
     */
    @DatabaseField(id = false)
    private int codigo;
    @DatabaseField()
    private String descripcion;
    @DatabaseField()
    private double stkcan;
    @DatabaseField()
    private double stkres;
    /**
     * These formatted strings aren't annotated, so ORMLite neither saves nor loads them; whoever
     * displays the row must fill them.
     */
    public  String stk_inicial; //String data formated
    public  String stk_res; // String data formated

    /**
     * The initial, consumed and remaining quantities are stored on their own. Setting
     * cantconsumida doesn't recompute cantrestante.
     */
    @DatabaseField()
    private double cantinicial ;
    @DatabaseField()
    private double cantconsumida;
    @DatabaseField()
    private double cantrestante;
    /**
     * Starting snapshots kept apart from stkcan and stkres; nothing in the class keeps the two
     * pairs in step.
     */
    @DatabaseField()
    private double stkcaninicial;
    @DatabaseField()
    private double stkresinicial;
    @DatabaseField()
    private int codalma;
    @DatabaseField()
    private int orden;

    public boolean suma; // Cuando se realiza algun cambio se hace refresco de la lista y se necesita saber si fue mas o menos para mostrar.
    /**
     * A boxed Double, so it stays null until set. A caller that unboxes getTotal() into a double
     * before setting it gets a NullPointerException.
     */
    public Double total;
    public String sCantCambios; // Con la variable total, se muestra la diferencia; sCantCambios, y sCantCambiosEnUni guardan respectivamente el argumento y descripción
    public String sCantCambiosEnUni;
    public boolean isSuma() {
        return suma;
    }

    public void setSuma(boolean suma) {
        this.suma = suma;
    }

    /**
     * The field behind this accessor is declared below and is public, so it can also be set
     * directly.
     */
    public boolean isTipoArtCambio() {
        return isTipoArtCambio;
    }

    public void setTipoArtCambio(boolean tipoArtCambio) {
        isTipoArtCambio = tipoArtCambio;
    }

    public boolean isTipoArtCambio; // Verdadero si es un articulo de cambio

    /**
     * Has no accessor and is read and written directly.
     */
    public boolean btnMostrarMas;
    /**
     * Not stored, so a row read from the table comes back with this null until the caller sets it.
     */
    public String idcliente; // id de cliente que llama a este objeto, para ver el stk de cliente.

    public String getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(String idcliente) {
        this.idcliente = idcliente;
    }

    /**
     * ORMLite builds rows through this no-arg constructor, so it must stay even if other
     * constructors are added.
     */
    public ArticuloStk() {

    }

    public double getCantinicial() {
        return cantinicial;
    }

    public void setCantinicial(double cantinicial) {
        this.cantinicial = cantinicial;
    }

    public double getCantrestante() {
        return cantrestante;
    }

    public void setCantrestante(double cantrestante) {
        this.cantrestante = cantrestante;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public double getStkcan() {
        return stkcan;
    }

    public void setStkcan(double stkcan) {
        this.stkcan = stkcan;
    }

    public double getStkres() {
        return stkres;
    }

    public void setStkres(double stkres) {
        this.stkres = stkres;
    }

    public double getCantconsumida() {
        return cantconsumida;
    }

    public void setCantconsumida(double cantconsumida) {
        this.cantconsumida = cantconsumida;
    }

    public double getStkcaninicial() {
        return stkcaninicial;
    }

    public void setStkcaninicial(double stkcaninicial) {
        this.stkcaninicial = stkcaninicial;
    }

    public double getStkresinicial() {
        return stkresinicial;
    }

    public void setStkresinicial(double stkresinicial) {
        this.stkresinicial = stkresinicial;
    }

    public int getCodalma() {
        return codalma;
    }

    public void setCodalma(int codalma) {
        this.codalma = codalma;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    /**
     * May return null; see the field.
     */
    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    /**
     * The accessor names keep the field's leading lowercase "s", giving getsCantCambios rather
     * than getSCantCambios.
     */
    public String getsCantCambios() {
        return sCantCambios;
    }

    public void setsCantCambios(String sCantCambios) {
        this.sCantCambios = sCantCambios;
    }

    public String getsCantCambiosEnUni() {
        return sCantCambiosEnUni;
    }

    public void setsCantCambiosEnUni(String sCantCambiosEnUni) {
        this.sCantCambiosEnUni = sCantCambiosEnUni;
    }
}
