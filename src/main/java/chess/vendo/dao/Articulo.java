/*
 * Articulo is one catalog item stored by ORMLite in the "articulo" table, and it also carries
 * order-line state inherited from LineaPedidoTemporal. Fields marked @DatabaseField are table
 * columns. The plain fields (final price, gama suggestion flags, combo client, promo result) exist
 * only in memory and are lost when a row is read again. Most methods are accessors. The
 * getLineaPedido overloads build a separate LineaPedido from their arguments, while
 * sincronizarLineaPedido writes the same kind of values into this object's own inherited line
 * fields. copy clones an item by Java serialization, and equals/hashCode and compareTo define
 * identity and display order.
 */
package chess.vendo.dao;

import chess.vendo.clases.ResultadoAplicaPromo;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Two different orderings apply: compareTo ranks items only by the destacado flag, while equals
 * uses cod, des and val. Any two items with the same flag compare as 0 even when equals says they
 * differ.
 */
@DatabaseTable(tableName = "articulo")
public class Articulo extends LineaPedidoTemporal implements Serializable, Comparable<Articulo> {

    /**
     * Zero quantity written as decimal text; compare it with equals, not ==.
     */
    public final static  String NO_QUANTITY ="0.0";
    /**
     * Java serialization checks this id when reading a stream, so copy() and any kept byte streams
     * only read back while it matches the class.
     */
    private static final long serialVersionUID = 4157009663898597515L;
    /**
     * ORMLite takes the column name from the field name by default, so this column keeps the
     * capitalised spelling ExentoPer5329.
     */
    @DatabaseField
    private boolean ExentoPer5329;
    @DatabaseField
    private String idagr1;
    @DatabaseField
    private String idagr2;
    @DatabaseField
    private int cod;
    @DatabaseField
    private int codalma;
    @DatabaseField
    private String bon;
    @DatabaseField
    private String codbarrauni;
    @DatabaseField
    private String codbarrablt;
    @DatabaseField
    private String lpr;
    @DatabaseField
    private String des;
    /**
     * The database generates this key on insert. allowGeneratedIdInsert lets an insert keep a
     * non-zero id already set on the object instead of generating a new one.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;
    @DatabaseField
    private String clr;
    @DatabaseField
    private float iva;
    @DatabaseField
    private float iip;
    @DatabaseField
    private float iif;
    @DatabaseField
    private float iib;
    @DatabaseField
    private int res;
    @DatabaseField
    private String est;
    @DatabaseField
    private float val;
    @DatabaseField
    private String negocio;
    @DatabaseField
    private String hectolitro;
    @DatabaseField
    private String ume;
    @DatabaseField
    private String dum;
    @DatabaseField
    private String prm;
    @DatabaseField
    private int lin;
    @DatabaseField
    private float min;
    @DatabaseField
    private float fac;
    @DatabaseField
    private boolean promo;
    @DatabaseField
    private boolean retornable;
    @DatabaseField
    private String imagen;
    @DatabaseField
    private String imagen_completa;
    @DatabaseField
    private int stkcan;
    @DatabaseField
    private int stkres;
    @DatabaseField
    private int stkcaninicial;
    @DatabaseField
    private int stkresinicial;
    @DatabaseField
    private boolean cmd;
    @DatabaseField
    private boolean ahl;
    @DatabaseField
    private int iddepo;
    @DatabaseField
    private boolean destacado;
    @DatabaseField
    private String marca;
    @DatabaseField
    private String division;
    @DatabaseField
    private String seccion;
    @DatabaseField
    private boolean exento;
    @DatabaseField
    private boolean exonerado;
    @DatabaseField
    private boolean inafecto;
    @DatabaseField
    private boolean gama;
    @DatabaseField
    private int idgrupo;
    @DatabaseField
    private boolean noaplicaiva;
    @DatabaseField
    private String tasaxagru;
    @DatabaseField
    private String promos;
    @DatabaseField
    private boolean combo;
    @DatabaseField
    private boolean pesable;
    @DatabaseField
    private float peso;
    @DatabaseField
    private int orden;
    @DatabaseField
    private float pesoCotaSuperior;
    @DatabaseField
    private float pesoCotaInferior;
    @DatabaseField
    private String desxvoz;

    /**
     * Not a column. It is still serialized by copy() because it is not transient, so if this is
     * non-null and Cliente is not Serializable, copy() fails and returns null.
     */
    private Cliente artComboCliente;
    private double precioFinal;
    private boolean primerArticuloSugeridoGama;
    private boolean articuloSugeridoGama;
    private boolean ultimoArticuloObjetivoGama;
    /**
     * These counters and the flags above are in-memory only. They reset to defaults on every load
     * from the table, but copy() carries them over.
     */
    private String cantidadTotalizada;
    private int cantArtSugeridos;
    private int unidad_sugeridos;
    private int cantidad_sugeridos;


    /**
     * A public, non-column field; like artComboCliente, copy() serializes it, so its class must be
     * Serializable whenever it is set.
     */
    public ResultadoAplicaPromo resultadoAplicaPromo;
    private float importeDescuento;


    public boolean isExentoPer5329() {
        return ExentoPer5329;
    }

    public void setExentoPer5329(boolean exentoPer5329) {
        ExentoPer5329 = exentoPer5329;
    }

    public String getCodbarrauni() {
        return codbarrauni;
    }

    public void setCodbarrauni(String codbarrauni) {
        this.codbarrauni = codbarrauni;
    }

    public String getCodbarrablt() {
        return codbarrablt;
    }

    public void setCodbarrablt(String codbarrablt) {
        this.codbarrablt = codbarrablt;
    }


    public String getTasaxagru() {
        return tasaxagru;
    }

    public void setTasaxagru(String tasaxagru) {
        this.tasaxagru = tasaxagru;
    }


    public boolean isNoaplicaiva() {
        return noaplicaiva;
    }

    public void setNoaplicaiva(boolean noaplicaiva) {
        this.noaplicaiva = noaplicaiva;
    }

    public int getIdgrupo() {
        return idgrupo;
    }

    public void setIdgrupo(int idgrupo) {
        this.idgrupo = idgrupo;
    }

    public boolean isGama() {
        return gama;
    }

    public void setGama(boolean gama) {
        this.gama = gama;
    }

    public String getPromos() {
        return promos;
    }

    public void setPromos(String promos) {
        this.promos = promos;
    }

    public boolean isCombo() {
        return combo;
    }

    public void setCombo(boolean combo) {
        this.combo = combo;
    }

    public int getStkcaninicial() {
        return stkcaninicial;
    }

    public void setStkcaninicial(int stkcaninicial) {
        this.stkcaninicial = stkcaninicial;
    }

    public int getStkresinicial() {
        return stkresinicial;
    }

    public void setStkresinicial(int stkresinicial) {
        this.stkresinicial = stkresinicial;
    }

    public boolean isDestacado() {
        return destacado;
    }

    public void setDestacado(boolean destacado) {
        this.destacado = destacado;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getHectolitro() {
        return hectolitro;
    }

    public String getSeccion ()
    {
        return seccion;
    }

    public void setSeccion(String seccion) { this.seccion = seccion;  }

    /**
     * Parses the stored text; a null value (NullPointerException) or non-numeric text
     * (NumberFormatException) is caught, printed and turned into 0. Example: "1.5" gives 1.5f,
     * "abc" gives 0.0f. The boxed result is never null.
     */
    public Float getHectolitroFloat() {
        float ret = 0.0F;
        try {
            ret = Float.parseFloat(this.hectolitro);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void setHectolitro(String hectolitro) {
        this.hectolitro = hectolitro;
    }

    public String getNegocio() {

        return negocio;
    }

    public void setNegocio(String negocio) {
        this.negocio = negocio;
    }

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public String getDes() {
        return des;
    }

    /**
     * The only setter for des; the name differs from the field, so ORMLite or reflection code that
     * looks for setDes will not find it.
     */
    public void setDesc(String desc) {
        this.des = desc;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getFac() {
        return fac;
    }

    public void setFac(float fac) {
        this.fac = fac;
    }

    public int getLin() {
        return lin;
    }

    public void setLin(int lin) {
        this.lin = lin;
    }

    public String getLpr() {
        return lpr;
    }

    /**
     * Despite its name, this writes the lpr field that getLpr returns.
     */
    public void setPrc(String prc) {
        this.lpr = prc;
    }

    public String getBon() {
        return bon;
    }

    public void setBon(String bon) {
        this.bon = bon;
    }

    public float getIva() {
        return this.iva;
    }

    public void setIva(float iva) {
        this.iva = iva;
    }

    public float getIip() {
        return this.iip;
    }

    public void setIip(float iip) {
        this.iip = iip;
    }

    public float getIif() {
        return this.iif;
    }

    public void setIif(float iif) {
        this.iif = iif;
    }

    public float getIib() {
        return this.iib;
    }

    public void setIib(float iib) {
        this.iib = iib;
    }

    public boolean isCmd() {
        return this.cmd;
    }

    public void setCmd(boolean cmd) {
        this.cmd = cmd;
    }

    public boolean isAhl() {
        return this.ahl;
    }

    public void setAhl(boolean ahl) {
        this.ahl = ahl;
    }

    public float getVal() {
        return val;
    }

    public void setVal(float val) {
        this.val = val;
    }

    public String getPrm() {
        return prm;
    }

    public void setPrm(String prm) {
        this.prm = prm;
    }

    public String getClr() {
        return clr;
    }

    public void setClr(String clr) {
        this.clr = clr;
    }

    public String getEst() {
        return est;
    }

    public void setEst(String est) {
        this.est = est;
    }

    public String getUme() {
        return ume;
    }

    public void setUme(String ume) {
        this.ume = ume;
    }

    public String getDum() {
        return dum;
    }

    public void setDum(String dum) {
        this.dum = dum;
    }

    public boolean isPesable() {
        return pesable;
    }

    public void setPesable(boolean pesable) {
        this.pesable = pesable;
    }

    public float getPeso() {
        return peso;
    }

    public void setPeso(float peso) {
        this.peso = peso;
    }

    /**
     * Two items are equal when cod matches, the argument's description is non-null and equal to
     * this one, and val matches. Two distinct objects whose des is null are never equal, though an
     * object is always equal to itself through the identity check. val uses float !=, so NaN never
     * matches and 0.0 equals -0.0.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = true;
        if (this == o) return ret;
        if (o == null) return false;
        if (!(o instanceof Articulo)) return false;
        try {
            if (((Articulo) o).getCod() != this.cod)
                return false;
            if (((Articulo) o).getDes() == null || !((Articulo) o).getDes().equals(this.des))
                return false;
            if (((Articulo) o).getVal() != this.val)
                return false;
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Hashes only cod and des, a subset of the fields equals compares, so equal items always get
     * equal hashes. Example: cod = 5 with des null gives 31 * 5 + 0 = 155.
     */
    @Override
    public int hashCode() {
        int h = cod;
        h = 31 * h + (des != null ? des.hashCode() : 0);
        return h;
    }

    public JsonObject toJSON() throws Throwable {
        return new JsonObject();
    }

    public int getStkcan() {
        return stkcan;
    }

    public void setStkcan(int stkcan) {
        this.stkcan = stkcan;
    }

    public int getStkres() {
        return stkres;
    }

    public void setStkres(int stkres) {
        this.stkres = stkres;
    }

    /**
     * Fills this object's inherited order-line fields instead of creating a LineaPedido. When
     * tipo_negocio is 0, the operation type and exchange value keep whatever they held before.
     * Unlike the getLineaPedido overloads, it does not set the article code or the weight.
     */
    public void sincronizarLineaPedido(int idCab, String bonificacion, int resto, int tipo_negocio, int cantidad, double precio_producto, int idLin ){
        this.setCodigoCabecera(idCab);
        this.setBonificacion(bonificacion);
        this.setResto(resto);
        if(tipo_negocio!=0){
            this.setTipoOperacion("X");
            this.setTipoDeCambio(tipo_negocio);
        }
        this.setCantidad(cantidad);
        this.setPrecioProducto(precio_producto);
        this.setIdLin(idLin);

    }

    /**
     * Builds a new LineaPedido and leaves this item untouched. The line's code comes from this
     * item's cod. A non-zero tipo_negocio marks the operation "X" and stores it as the exchange
     * value. Example: tipo_negocio 3 gives operation "X" with exchange 3, while 0 leaves both at
     * the LineaPedido defaults. bonificacion is passed through as given, null included.
     */
    public LineaPedido getLineaPedido(int idCab, String bonificacion, int resto, int tipo_negocio, int cantidad, double precio_producto, int idLin, float peso) {
        LineaPedido lp = new LineaPedido();
        lp.setCodigoCabecera(idCab);
        lp.setBonificacion(bonificacion);
        lp.setResto(resto);
        if(tipo_negocio!=0){
            lp.setTipoOperacion("X");
            lp.setTipoDeCambio(tipo_negocio);
        }
        lp.setCantidad(cantidad);
        lp.setPrecioProducto(precio_producto);
        lp.setIdLin(idLin);
        lp.setCodigo(this.cod);
        lp.setPeso(peso);
        return lp;
    }

    /**
     * Chosen over the other overload by its extra idarticulo argument. It differs from it in three
     * ways: the code comes from idarticulo rather than this.cod, a null bonificacion becomes "",
     * and a non-zero tipo_negocio sets only the exchange value and never the "X" operation.
     */
    public LineaPedido getLineaPedido(int idCab, String bonificacion, int resto, int tipo_negocio, int cantidad, float precio, int idLin, int idarticulo, float peso) {
        LineaPedido lp = new LineaPedido();
        lp.setCodigo(idarticulo);
        lp.setCodigoCabecera( idCab );
        lp.setBonificacion( bonificacion == null ? "" : bonificacion );
        lp.setResto( resto );
        if(tipo_negocio!=0){
            lp.setTipoDeCambio(tipo_negocio);
        }
        lp.setCantidad( cantidad );
        lp.setPrecioProducto( precio );
        lp.setIdLin( idLin );
        lp.setPeso(peso);
        return lp;
    }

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

    public String getCantidadTotalizada() {
        return cantidadTotalizada;
    }

    public void setCantidadTotalizada(String cantidadTotalizada) {
        this.cantidadTotalizada = cantidadTotalizada;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public boolean isRetornable() {
        return retornable;
    }

    public void setRetornable(boolean retornable) {
        this.retornable = retornable;
    }
    public boolean isPromo() {
        return promo;
    }

    public void setPromo(boolean promo) {
        this.promo = promo;
    }
    public int getIddepo() {
        return iddepo;
    }

    public void setIddepo(int iddepo) {
        this.iddepo = iddepo;
    }

    public boolean isExento() {
        return exento;
    }

    public void setExento(boolean exento) {
        this.exento = exento;
    }

    /**
     * Shows only a few identifying and tax fields, printing bon under the label "bonif". Null
     * strings print as "null".
     */
    @Override
    public String toString() {
        return "Articulo{" +
                "idagr1='" + idagr1 + '\'' +
                ", idagr2='" + idagr2 + '\'' +
                ", cod=" + cod +
                ", bonif=" + bon +
                ", lpr='" + lpr + '\'' +
                ", des='" + des + '\'' +
                ", iva='" + iva + '\'' +
                ", exento='" + exento + '\'' +
                '}';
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

    public void setArtComboCliente(Cliente cliCombo) {
        this.artComboCliente = cliCombo;
    }

    public Cliente getArtComboCliente() {
        return artComboCliente;
    }

    public double getPrecioFinal() {
        return precioFinal;
    }

    public void setPrecioFinal(double precioFinal) {
        this.precioFinal = precioFinal;
    }

    public float getPesoCotaSuperior() {
        return pesoCotaSuperior;
    }

    public void setPesoCotaSuperior(float pesoCotaSuperior) {
        this.pesoCotaSuperior = pesoCotaSuperior;
    }

    public float getPesoCotaInferior() {
        return pesoCotaInferior;
    }

    public void setPesoCotaInferior(float pesoCotaInferior) {
        this.pesoCotaInferior = pesoCotaInferior;
    }

    public boolean isExonerado() {
        return exonerado;
    }

    public void setExonerado(boolean exonerado) {
        this.exonerado = exonerado;
    }

    public boolean isInafecto() {
        return inafecto;
    }

    public void setInafecto(boolean inafecto) {
        this.inafecto = inafecto;
    }

    public boolean isPrimerArticuloSugeridoGama() {
        return primerArticuloSugeridoGama;
    }

    public void setPrimerArticuloSugeridoGama(boolean primerArticuloSugeridoGama) {
        this.primerArticuloSugeridoGama = primerArticuloSugeridoGama;
    }

    public boolean isArticuloSugeridoGama() {
        return articuloSugeridoGama;
    }

    public void setArticuloSugeridoGama(boolean articuloSugeridoGama) {
        this.articuloSugeridoGama = articuloSugeridoGama;
    }

    public boolean isUltimoArticuloObjetivoGama() {
        return ultimoArticuloObjetivoGama;
    }

    public void setUltimoArticuloObjetivoGama(boolean ultimoArticuloObjetivoGama) {
        this.ultimoArticuloObjetivoGama = ultimoArticuloObjetivoGama;
    }

    public int getCantArtSugeridos() { return cantArtSugeridos; }

    public void setCantArtSugeridos(int cantArtSugeridos) { this.cantArtSugeridos = cantArtSugeridos; }

    /**
     * Featured items sort before others. Example: a featured and b not gives -1, so a comes first;
     * two featured or two plain items give 0. Because List.sort is stable, items within each group
     * keep their previous relative order.
     */
    @Override
    public int compareTo(Articulo o) {
        if (this.destacado == o.destacado)
            return 0;
        return this.destacado ? -1 : 1;
    }

    public int getCantidad_sugeridos() {
        return cantidad_sugeridos;
    }

    public void setCantidad_sugeridos(int cantidad_sugeridos) {
        this.cantidad_sugeridos = cantidad_sugeridos;
    }


    public int getUnidad_sugeridos() {
        return unidad_sugeridos;
    }

    public void setUnidad_sugeridos(int unidad_sugeridos) {
        this.unidad_sugeridos = unidad_sugeridos;
    }

    /**
     * Makes a deep copy by writing orig to an in-memory object stream and reading it back, so
     * nested serializable objects are duplicated rather than shared. A null orig comes back as
     * null. Any IOException, NotSerializableException included, and ClassNotFoundException are
     * printed, and the method then returns null, so callers must check the result. Fields declared
     * in a superclass that is not Serializable are not copied; that superclass's no-argument
     * constructor initialises them instead.
     */
    public static Articulo copy(Object orig) {
        Articulo obj = null;
        try {
            // Write the object out to a byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The stream must be flushed and closed before toByteArray so that all buffered object
            // data reaches bos.
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(orig);
            out.flush();
            out.close();

            // Make an input stream from the byte array and read
            // a copy of the object back in.
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(bos.toByteArray()));
            // A ClassCastException here is not caught, so passing a serializable object of another
            // type throws instead of returning null.
            obj = (Articulo) in.readObject();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        catch(ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        }
        return obj;
    }

    public String getDesxvoz() {
        return desxvoz;
    }

    public void setDesxvoz(String desxvoz) {
        this.desxvoz = desxvoz;
    }

    public String getImagen_completa() {
        return imagen_completa;
    }

    public void setImagen_completa(String imagen_completa) {
        this.imagen_completa = imagen_completa;
    }
}
