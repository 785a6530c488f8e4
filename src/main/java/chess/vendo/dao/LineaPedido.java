/*
 * Maps one row of the ORMLite table linea_pedido, tied to a Cabecera header and to its child
 * DetalleLinea rows. Fields marked @DatabaseField become columns; the rest hold working values
 * such as totals, taxes, suggestion counts and selection flags, and they live only in memory.
 * setCabecera keeps the idCab column in step with the linked header. toJSON exports a fixed subset
 * of columns, and copy builds a deep copy by running the whole object graph through Java
 * serialization.
 */
package chess.vendo.dao;

import chess.vendo.clases.ResultadoAplicaPromo;
import chess.vendo.persistences.DatabaseManager;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "linea_pedido")
public class LineaPedido implements Serializable {

    /**
     * Fixed stream identifier, so that bytes written by copy can be read back as this class after
     * edits to the class.
     */
    private static final long serialVersionUID = 4448728975864880242L;

    /**
     * ORMLite fills this in on create when it is still 0; allowGeneratedIdInsert lets a row keep
     * an id that was already set.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private int id;

    public static final int NO_QUANTITY = 0;

    /**
     * foreignAutoRefresh loads the full Cabecera whenever this line is read. foreignAutoCreate
     * inserts the Cabecera first if its id is still unset when this line is created.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private Cabecera cabecera;

    @DatabaseField
    private String modificado;

    @DatabaseField
    private int codigo;

    @DatabaseField
    private String descripcion;

    @DatabaseField
    private String ume;

    @DatabaseField
    private String bonificacion;

    @DatabaseField
    private int cantidad;

    @DatabaseField
    private int resto;

    @DatabaseField
    private float peso;

    @DatabaseField

    private int codigoPadre;

    @DatabaseField
    private double val;

    /**
     * Not annotated, so never written to the table; after a query it stays false until set in
     * memory.
     */
    private boolean esqueleto;

    private boolean artSugeridoContado;

    @DatabaseField
    private double totalLinea;

    @DatabaseField
    private int eliminado;

    @DatabaseField
    private double precioProducto;

    @DatabaseField
    private String msj;

    @DatabaseField
    private int nroped;
//idlinea dentro del pedido
    @DatabaseField
    private int idLin;

    /**
     * Stored header id, filled by setCabecera from cabecera.getId() or set directly through
     * setCodigoCabecera.
     */
    @DatabaseField
    private int idCab;

    @DatabaseField
    private String tipoOperacion;

    /**
     * Held only in memory, while the tipoDeCambio just below is persisted.
     */
    private boolean esCambio;
    @DatabaseField
    private int tipoDeCambio;

    @DatabaseField
    private int codPromo;

    @DatabaseField
    private String idagr1;
    @DatabaseField
    private String idagr2;
    @DatabaseField
    private String idfiltro1;
    @DatabaseField
    private String idfiltro2;

    /**
     * This field and every unannotated one after it, through isVisible, is a working value that a
     * database round trip resets to its default.
     */
    private double totalPedido;

    private boolean isSeleccionado;

    private boolean isheader;

    private double totfin;

    private double impuestos;
    private double importe_final;
    private int cambioPrecio;
    private int cantidad_sugeridos;
    private int unidades_sugeridos;
    private int isVisible;

    /**
     * Public and not persisted, but the serialization in copy carries it along, so its class must
     * be serializable for copy to succeed.
     */
    public ResultadoAplicaPromo resultadoAplicaPromo;
    boolean linVacio;

    public boolean isEsCambio() {
        return esCambio;
    }

    public int getCambioPrecio() {
        return cambioPrecio;
    }

    public void setCambioPrecio(int cambioPrecio) {
        this.cambioPrecio = cambioPrecio;
    }

    public double getImpuestos() {
        return impuestos;
    }

    public void setImpuestos(double impuestos) {
        this.impuestos = impuestos;
    }

    public double getImporte_final() {
        return importe_final;
    }

    public void setImporte_final(double importe_final) {
        this.importe_final = importe_final;
    }

    public boolean isIsheader() {
        return isheader;
    }

    public void setIsheader(boolean isheader) {
        this.isheader = isheader;
    }

    public boolean isSeleccionado() {
        return isSeleccionado;
    }

    public void setSeleccionado(boolean seleccionado) {
        isSeleccionado = seleccionado;
    }

    public double getTotalLinea() {
        return totalLinea;
    }

    public void setTotalLinea(double totalLinea) {
        this.totalLinea = totalLinea;
    }

    /**
     *  Getters and setters for fields idagrX and idfiltroX.
     */
    public String getIdagr1() {
        return idagr1;
    }

    public void setIdagr1(String idagr1) {
        this.idagr1 = idagr1;
    }

    public String getIdagr2() {
        return idagr2;
    }

    public void setIdagr2(String idagr2) {
        this.idagr2 = idagr2;
    }

    public String getIdfiltro1() {
        return idfiltro1;
    }

    public void setIdfiltro1(String idfiltro1) {
        this.idfiltro1 = idfiltro1;
    }

    public String getIdfiltro2() {
        return idfiltro2;
    }

    public void setIdfiltro2(String idfiltro2) {
        this.idfiltro2 = idfiltro2;
    }

    public double getTotalPedido() {
        return totalPedido;
    }

    public void setTotalPedido(double totalPedido) {
        this.totalPedido = totalPedido;
    }

    public boolean isEsqueleto() {
        return esqueleto;
    }

    public void setEsqueleto(boolean esqueleto) {
        this.esqueleto = esqueleto;
    }

    public boolean getEsCambio() {
        return esCambio;
    }

    public void setEsCambio(boolean esCambio) {
        this.esCambio = esCambio;
    }

    public int getIdLin() {
        return idLin;
    }

    public void setIdLin(int idLin) {
        this.idLin = idLin;
    }

    /**
     * Reads the same idCab as getIdCab. The setter below changes only the id and leaves the
     * cabecera reference as it is.
     */
    public int getCodigoCabecera() {
        return idCab;
    }
    public void setCodigoCabecera(int idCab) {
        this.idCab=idCab;
    }

    public String getTipoOperacion() {
        return tipoOperacion;
    }

    public void setTipoOperacion(String tipoOperacion) {
        this.tipoOperacion = tipoOperacion;
    }

    public int getTipoDeCambio() {
        return tipoDeCambio;
    }

    public void setTipoDeCambio(int tipoDeCambio) {
        this.tipoDeCambio = tipoDeCambio;
    }

    public String getModificado() {
        return modificado;
    }

    public void setModificado(String modificado) {
        this.modificado = modificado;
    }

    public int getCodPromo() {
        return codPromo;
    }

    public void setCodPromo(int codPromo) {
        this.codPromo = codPromo;
    }


    public String getMsj() {
        return msj;
    }


    public void setMsj(String msj) {
        this.msj = msj;
    }

    public float getPeso() {
        return peso;
    }

    public void setPeso(float peso) {
        this.peso = peso;
    }


    public double getTotfin() {
        return totfin;
    }

    public void setTotfin(double totfin) {
        this.totfin = totfin;
    }

    public int getCantidad_sugeridos() {
        return cantidad_sugeridos;
    }

    public void setCantidad_sugeridos(int cantidad_sugeridos) {
        this.cantidad_sugeridos = cantidad_sugeridos;
    }

    public int getUnidades_sugeridos() {
        return unidades_sugeridos;
    }

    public void setUnidades_sugeridos(int unidades_sugeridos) {
        this.unidades_sugeridos = unidades_sugeridos;
    }

    public boolean isArtSugeridoContado() {
        return artSugeridoContado;
    }

    public void setArtSugeridoContado(boolean artSugeridoContado) {
        this.artSugeridoContado = artSugeridoContado;
    }

    // Mapeo a colección de relaciones a tabla detalle linea.
    @ForeignCollectionField
    private ForeignCollection<DetalleLinea> listaDetalleLinea;

    /**
     * Copies the ORMLite foreign collection into a new ArrayList, so the caller gets a plain list
     * it can change without touching the collection. If the collection was never loaded, as with a
     * line built by a constructor here, the loop throws; the catch turns that into null, so
     * callers must check for null.
     */
    public List<DetalleLinea> getListaDetalleLinea() {
        try {
            List<DetalleLinea> list = new ArrayList<>();
            for (DetalleLinea detalleLin : listaDetalleLinea) {
                list.add(detalleLin);
            }
            return list;

        } catch (Exception e) {
            return null;
        }
    }

    public void setListaDetalleLinea(ForeignCollection<DetalleLinea> lista) {
        listaDetalleLinea = lista;
    }

    // Constructor sin argumentos vacio
    public LineaPedido() {
    }

    /**
     * Sets only the quantities and marks the line as not deleted (eliminado 0); id stays 0, so
     * ORMLite generates it on create.
     */
    @SuppressWarnings("unused")
    public LineaPedido(
            OperacionesHabilitadas tipoLinea, TiposDeCambio codigoTipoLin,
            int cantidad, int resto) {


        this.cantidad = cantidad;
        this.resto = resto;
        this.eliminado = 0;

    }

    @SuppressWarnings("unused")
    public LineaPedido(
            OperacionesHabilitadas tipoLinea,
            TiposDeCambio codigoTipoLin,
            int cantidad,
            int resto,
            Cabecera cabecera) {

        this.cantidad = cantidad;
        this.resto = resto;
        this.eliminado = 0;
    }

    /**
     * Same as the other constructors, but also sets the line's position idLin.
     */
    @SuppressWarnings("unused")
    public LineaPedido(OperacionesHabilitadas tipoLinea,
                       TiposDeCambio codigoTipoLin, int cantidad, int resto,
                       Cabecera cabecera, int idLin) {

        this.cantidad = cantidad;
        this.resto = resto;
        this.eliminado = 0;
        this.idLin = idLin;
    }

    /**
     * Builds a flat Gson object from eleven getters. A null String such as descripcion becomes a
     * JSON null. Anything thrown is printed, and whatever properties were already added are still
     * returned.
     */
    public JsonObject toJSON(){

        JsonObject jsonObject = new JsonObject();
        try {

            // The idlin key carries the generated id, not the idLin field.
            jsonObject.addProperty("idlin",this.getId());
            jsonObject.addProperty("codigo",this.getCodigo());
            jsonObject.addProperty("descripcion",this.getDescripcion());
            jsonObject.addProperty("cantidad",this.getCantidad());
            jsonObject.addProperty("resto",this.getResto());
            jsonObject.addProperty("bonificacion",this.getBonificacion());
            jsonObject.addProperty("precioProducto",this.getPrecioProducto());
            jsonObject.addProperty("idCab",this.getCodigoCabecera());
            jsonObject.addProperty("tipoOperacion",this.getTipoOperacion());
            jsonObject.addProperty("tipoDeCambio",this.getTipoDeCambio());
            jsonObject.addProperty("codPromo",this.getCodPromo());



        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public int getIdCab() {
        return idCab;
    }

    public int getEliminado() {
        return eliminado;
    }

    public void setEliminado(int eliminado) {
        this.eliminado = eliminado;
    }

    public double getPrecioProducto() {
        return precioProducto;
    }

    public void setPrecioProducto(double precioProducto) {
        this.precioProducto = precioProducto;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Cabecera getCabecera() {
        return cabecera;
    }

    /**
     * Also copies the header's id into idCab so the two stay in step; a null argument throws
     * NullPointerException on getId().
     */
    public void setCabecera(Cabecera cabecera) {
        this.cabecera = cabecera;
        this.idCab = cabecera.getId();
    }


    public String getBonificacion() {
        return bonificacion;
    }

    public void setBonificacion(String bonificacion) {
        this.bonificacion = bonificacion;
    }

    public int getCantidad() {
        return cantidad;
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

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    /**
     * @return the resto
     */
    public int getResto() {
        return resto;
    }

    /**
     * @param resto the resto to set
     */
    public void setResto(int resto) {
        this.resto = resto;
    }

    public int getIsVisible() {return  isVisible;}

    public void setIsVisible(int isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Looks the article up by this line's codigo through the given DatabaseManager.
     */
    public Articulo getArticulo(DatabaseManager db) {
        return db.obtenerArticuloxId(codigo);

    }

    public double getVal() {
        return val;
    }

    /**
     * The float argument is widened into the double field.
     */
    public void setVal(float val) {
        this.val = val;
    }

    public String getUme() {
        return ume;
    }

    public void setUme(String ume) {
        this.ume = ume;
    }

    public int getNroped() {
        return nroped;
    }

    public void setNroped(int nroped) {
        this.nroped = nroped;
    }

    public int getCodigoPadre() {
        return codigoPadre;
    }

    /**
     * Neither value is annotated, so both are in-memory only.
     */
    private int codalma;
    private int orden;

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

    public void setCodigoPadre(int codigoPadre) {
        this.codigoPadre = codigoPadre;
    }

    /**
     * Prints only the header id, code, bonus, line position, description, promo and operation, for
     * logging.
     */
    @Override
    public String toString() {
        return "LineaPedido{" +
                "idcab ="+ idCab+", codigo=" + codigo +
                ", bon='" + bonificacion + '\'' +
                ", idlin  =" + idLin +
                ", descripcion='" + descripcion + '\'' +
                ", codPromo='" + codPromo + '\'' +
                ", tipoOperacion='" + tipoOperacion + '\'' +
                '}';
    }

    /**
     * Serializes orig into a byte array and reads it back, which copies every non-transient field,
     * including cabecera, resultadoAplicaPromo and the detail collection. If any object in that
     * graph is not serializable, the NotSerializableException (an IOException) is printed and null
     * is returned, as it is for ClassNotFoundException.
     */
    public static LineaPedido copy(final Object orig) {
        LineaPedido obj = null;
        try {
            // Write the object out to a byte array
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(orig);
            out.flush();
            out.close();

            // Make an input stream from the byte array and read
            // a copy of the object back in.
            final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            // Throws ClassCastException, which is not caught here, when orig is not a LineaPedido.
            obj = (LineaPedido) in.readObject();
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        }
        return obj;
    }

    public boolean isLinVacio() {
        return linVacio;
    }

    public void setLinVacio(boolean linVacio) {
        this.linVacio = linVacio;
    }
}
