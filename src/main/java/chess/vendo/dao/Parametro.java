/*
 * Holds one row of the ORMLite table "parametro" as a flat set of int, String and boolean columns.
 * Most columns have a getter and setter that only return or assign the field, with no checks or
 * conversions. No method reads any field besides its own, so setters can be called in any order
 * and instances share no state. ORMLite creates a row through the no-argument constructor and then
 * fills the annotated fields by reflection. A new column therefore needs a @DatabaseField field,
 * plus accessors if callers are to reach it.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name is fixed here, and no field sets columnName, so each column takes its Java field
 * name as written, including camel case such as ocultaSinStock.
 */
@DatabaseTable(tableName = "parametro")
public class Parametro{
    /**
     * When id is left at 0, the database assigns the key on insert; allowGeneratedIdInsert makes
     * ORMLite keep a non-zero id set before create. There is no accessor, so the key is set only
     * by ORMLite.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    /**
     * Unset int columns hold the primitive default 0, so 0 cannot be told apart from a value never
     * loaded.
     */
    @DatabaseField
    private int pla;

    @DatabaseField
    private int jor;

    @DatabaseField
    private int suc;

    @DatabaseField
    private int cvn;

    /**
     * One annotation on a declaration with several names applies to every name, so each of these
     * six Strings is its own column. Unset Strings stay null.
     */
    @DatabaseField
    private String cem, ven, fua, fjo, fyh, mmv;

    /**
     * The same rule gives eight separate boolean columns, each false until set or loaded.
     */
    @DatabaseField
    private boolean prm, ret, scr, bon, cta, cob, rcs,facturaelectronica;

    /**
     * Nine String columns come from this one declaration, each with its own accessor pair below.
     */
    @DatabaseField
    private String m33, t33, mib, lib, iva, imp,puerto,servicioportal,servicioerp;

    @DatabaseField
    private String emp;

    @DatabaseField
    private boolean mnc;

    @DatabaseField
    private String fpp;

    @DatabaseField
    private String lin;

    @DatabaseField
    private boolean xar;

    @DatabaseField
    private boolean tiv;

    @DatabaseField
    private boolean pci;

    @DatabaseField
    private boolean iib;

    @DatabaseField
    private boolean comodata;

    /**
     * The explicit false is the same as the Java default, so a row from the no-argument
     * constructor reads false here before any load.
     */
    @DatabaseField
    private boolean ambcli = false; //CUANDO SE TOMA EL PEDIDO SI DEJO O NO AÑADIR O MODIFICAR PRODUCTOS

    /**
     * The column is an int, so only whole numbers are kept; a value set through setCdv is stored
     * as given.
     */
    @DatabaseField
    private int cdv;//coeficiente de venta

    @DatabaseField
    private int dis;

    @DatabaseField
    private String l33;

    @DatabaseField
    private boolean bin;

    @DatabaseField
    private String pas;

    @DatabaseField
    private String mon;

    @DatabaseField
    private String liv;

    @DatabaseField
    private String pai;

    @DatabaseField
    private String tpo;

    /**
     * The underscore stays in the column name and in getFua_pav and setFua_pav; this column is
     * separate from fua.
     */
    @DatabaseField
    private String fua_pav;

    @DatabaseField
    private String t21;

    @DatabaseField
    private String m21;

    @DatabaseField
    private String l21;

    @DatabaseField
    private boolean a33;

    @DatabaseField
    private boolean a21;

    @DatabaseField
    private boolean supervisor;

    @DatabaseField
    private boolean modcli;  //TIENE PERMISOS PARA MODIFICAR DATOS DEL CLIENTE

    @DatabaseField
    private boolean aib; //INDICA SI USA ACUMULACION DE BONIFICACIONES

    @DatabaseField
    private boolean cpg; //INDICA SI USA COMPENSACION DE PRODUCTOS

    @DatabaseField
    private boolean controlastock; //Informa si se va a controlar el stock del producto o no

    @DatabaseField
    private boolean norepite; //No permite cargar el mismo cliente dos veces el mismo día

	@DatabaseField
	private boolean ocultaSinStock;  //Oculta los productos que tienen el stock en 0

    public boolean isFacturaelectronica() {
        return facturaelectronica;
    }

    public void setFacturaelectronica(boolean facturaelectronica) {
        this.facturaelectronica = facturaelectronica;
    }

    public String getPuerto() {
        return puerto;
    }

    public void setPuerto(String puerto) {
        this.puerto = puerto;
    }

    public String getServicioportal() {
        return servicioportal;
    }

    public void setServicioportal(String servicioportal) {
        this.servicioportal = servicioportal;
    }

    public String getServicioerp() {
        return servicioerp;
    }

    public void setServicioerp(String servicioerp) {
        this.servicioerp = servicioerp;
    }

    public String getServidorerp() {
        return servidorerp;
    }

    public void setServidorerp(String servidorerp) {
        this.servidorerp = servidorerp;
    }

    public int getIdesquema() {
        return idesquema;
    }

    public void setIdesquema(int idesquema) {
        this.idesquema = idesquema;
    }

    /**
     * It is declared after its accessors; Java resolves fields across the whole class, so where
     * they sit does not change access or mapping.
     */
    @DatabaseField
    private String servidorerp;

    @DatabaseField
    private int idesquema;

    @DatabaseField
    private String servidortracking;

    @DatabaseField
    private String servidorcenso;
    /**
     * This is a column of its own, apart from jor; the accessors never derive one from the other.
     */
    @DatabaseField
    private int idjornada;

    @DatabaseField
    private boolean cambiafechaentrega; //Permite cambiar la fecha de entrega extendida.

    @DatabaseField
    private boolean reabreruta; //Permite cargar las visitas de una ruta extendida.

    /**
     * The column is named guardaTextoBusqueda, in camel case, because no columnName is given.
     */
    @DatabaseField
    private boolean guardaTextoBusqueda;

    public String getServidortracking() {
        return servidortracking;
    }

    public void setServidortracking(String servidortracking) {
        this.servidortracking = servidortracking;
    }

    public String getServidorcenso() {
        return servidorcenso;
    }

    public void setServidorcenso(String servidorcenso) {
        this.servidorcenso = servidorcenso;
    }

    public boolean isSupervisor() {
        return supervisor;
    }

    public void setSupervisor(boolean supervisor) {
        this.supervisor = supervisor;
    }

    //Comodato
    public boolean isComodata() {
        return comodata;
    }

    public void setComodata(boolean comodata) {
        this.comodata = comodata;
    }

    /**
     * The getter uses a get prefix for a boolean, and both accessors capitalise Fecha and Entrega
     * while the field is all lower case, so callers must use these exact names.
     */
    public boolean getCambiaFechaEntrega() {
        return cambiafechaentrega;
    }

    public void setCambiaFechaEntrega(boolean cambiaFechaEntrega) {
        this.cambiafechaentrega = cambiaFechaEntrega;
    }

    public boolean isMnc() {
        return mnc;
    }

    public void setMnc(boolean mnc) {
        this.mnc = mnc;
    }

    public int getSuc() {
        return suc;
    }
    
    public boolean isReabreruta() {
        return reabreruta;
    }

    public void setReabreruta(boolean reabreruta) {
        this.reabreruta = reabreruta;
    }


    public void setSuc(int suc) {
        this.suc = suc;
    }

    public int getCvn() {
        return cvn;
    }

    public void setCvn(int cvn) {
        this.cvn = cvn;
    }

    public int getJor() {
        return jor;
    }

    /**
     * Returns the idjornada column; getJor returns the separate jor column.
     */
    public int getIdjornada() {
        return idjornada;
    }

    public void setIdjornada(int idjornada) {
        this.idjornada = idjornada;
    }

    public void setJor(int jor) {
        this.jor = jor;
    }

    public int getPla() {
        return pla;
    }

    public void setPla(int pla) {
        this.pla = pla;
    }

    public String getEmp() {
        return emp;
    }

    public void setEmp(String emp) {
        this.emp = emp;
    }

    public String getVen() {
        return ven;
    }

    public boolean isGuardaTextoBusqueda() {
        return guardaTextoBusqueda;
    }

    public void setGuardaTextoBusqueda(boolean guardaTextoBusqueda) {
        this.guardaTextoBusqueda = guardaTextoBusqueda;
    }

    public void setVen(String ven) {
        this.ven = ven;
    }

    public String getFua() {
        return fua;
    }

    public void setFua(String fua) {
        this.fua = fua;
    }

    public String getFjo() {
        return fjo;
    }

    public void setFjo(String fjo) {
        this.fjo = fjo;
    }

    public String getFpp() {
        return fpp;
    }

    public void setFpp(String fpp) {
        this.fpp = fpp;
    }

    public String getLiv() {
        return liv;
    }

    public void setLiv(String liv) {
        this.liv = liv;
    }

    public String getL21() {
        return l21;
    }

    public void setL21(String l21) {
        this.l21 = l21;
    }

    public String getL33() {
        return l33;
    }

    public void setL33(String l33) {
        this.l33 = l33;
    }

    public String getLin() {
        return lin;
    }

    public void setLin(String lin) {
        this.lin = lin;
    }

    public String getLib() {
        return lib;
    }

    public void setLib(String lib) {
        this.lib = lib;
    }

    public String getMon() {
        return mon;
    }

    public void setMon(String mon) {
        this.mon = mon;
    }

    public String getPas() {
        return pas;
    }

    public void setPas(String pas) {
        this.pas = pas;
    }

    public String getPai() {
        return pai;
    }

    public void setPai(String pai) {
        this.pai = pai;
    }

    public String getTpo() {
        return tpo;
    }

    public void setTpo(String tpo) {
        this.tpo = tpo;
    }

    public String getFyh() {
        return fyh;
    }

    public void setFyh(String fyh) {
        this.fyh = fyh;
    }

    public int getCdv() {
        return cdv;
    }

    public void setCdv(int cdv) {
        this.cdv = cdv;
    }

    public String getIva() {
        return iva;
    }

    public void setIva(String iva) {
        this.iva = iva;
    }

    public String getT21() {
        return t21;
    }

    public void setT21(String t21) {
        this.t21 = t21;
    }

    public String getM21() {
        return m21;
    }

    public void setM21(String m21) {
        this.m21 = m21;
    }

    public String getT33() {
        return t33;
    }

    public void setT33(String t33) {
        this.t33 = t33;
    }

    public boolean isA33() {
        return a33;
    }

    public void setA33(boolean a33) {
        this.a33 = a33;
    }

    public boolean isA21() {
        return a21;
    }

    public void setA21(boolean a21) {
        this.a21 = a21;
    }

    public boolean isBin() {
        return bin;
    }

    public void setBin(boolean bin) {
        this.bin = bin;
    }

    public boolean isBon() {
        return bon;
    }

    public void setBon(boolean bon) {
        this.bon = bon;
    }

    public boolean isRet() {
        return ret;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }

    public boolean isRcs() {
        return rcs;
    }

    public void setRcs(boolean rcs) {
        this.rcs = rcs;
    }

    public boolean isScr() {
        return scr;
    }

    public void setScr(boolean scr) {
        this.scr = scr;
    }

    public boolean isPrm() {
        return prm;
    }

    public void setPrm(boolean prm) {
        this.prm = prm;
    }

    public boolean isCta() {
        return cta;
    }

    public void setCta(boolean cta) {
        this.cta = cta;
    }

    public boolean isCob() {
        return cob;
    }

    public void setCob(boolean cob) {
        this.cob = cob;
    }

    public boolean isCpg() {
        return cpg;
    }

    public void setCpg(boolean cpg) {
        this.cpg = cpg;
    }

    public String getM33() {
        return m33;
    }

    public void setM33(String m33) {
        this.m33 = m33;
    }

    public boolean isAib() {
        return aib;
    }

    public void setAib(boolean aib) {
        this.aib = aib;
    }

    public String getMib() {
        return mib;
    }

    public void setMib(String mib) {
        this.mib = mib;
    }

    public boolean isXar() {
        return xar;
    }

    public void setXar(boolean xar) {
        this.xar = xar;
    }

    public boolean isTiv() {
        return tiv;
    }

    public void setTiv(boolean tiv) {
        this.tiv = tiv;
    }

    public boolean isPci() {
        return pci;
    }

    public void setPci(boolean pci) {
        this.pci = pci;
    }

    public boolean isIib() {
        return iib;
    }

    public void setIib(boolean iib) {
        this.iib = iib;
    }

    public String getImp() {
        return imp;
    }

    public void setImp(String imp) {
        this.imp = imp;
    }

    public boolean isAmbcli() {
        return ambcli;
    }

    public void setAmbcli(boolean ambcli) {
        this.ambcli = ambcli;
    }

    public boolean isControlastock() {
        return controlastock;
    }

    public void setControlastock(boolean controlastock) {
        this.controlastock = controlastock;
    }

    public boolean isModcli() {
        return modcli;
    }

    public void setModcli(boolean modcli) {
        this.modcli = modcli;
    }

    public String getCem() {
        return cem;
    }

    public void setCem(String cem) {
        this.cem = cem;
    }

    /**
     * ORMLite calls this no-argument constructor to instantiate each loaded row before it sets the
     * fields. It assigns nothing, so every field starts at its default: 0, null or false.
     */
    public Parametro() {
    }

public JsonObject toJSON() throws Throwable {
    return new JsonObject();
  }

    public boolean isNorepite() {
        return norepite;
    }

    public void setNorepite(boolean norepite) {
        this.norepite = norepite;
    }

    public int getDis() {
        return dis;
    }

    public void setDis(int dis) {
        this.dis = dis;
    }

    public boolean isOcultaSinStock() {
        return ocultaSinStock;
    }

    public void setOcultaSinStock(boolean ocultaSinStock) {
        this.ocultaSinStock = ocultaSinStock;
    }

    public String getFua_pav() {
        return fua_pav;
    }

    public void setFua_pav(String fua_pav) {
        this.fua_pav = fua_pav;
    }

    /**
     * Declared at the end of the class but persisted like every other annotated field; a fresh row
     * reads false.
     */
    @DatabaseField
    private boolean pidemotivo;

    public boolean isPidemotivo() {
        return pidemotivo;
    }

    public void setPidemotivo(boolean pidemotivo) {
        this.pidemotivo = pidemotivo;
    }
}
