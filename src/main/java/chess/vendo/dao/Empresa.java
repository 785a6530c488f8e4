/*
 * Holds one row of the empresa table as a settings record: text settings, integer codes, two
 * numeric rates and many on/off switches, which ORMLite loads and saves through the annotated
 * fields. Nearly every accessor reads or assigns its field directly, and no setter validates its
 * input. Two getters derive their answer instead of returning a stored value. isControlastock can
 * report false while the stored controlastock column is true, and isMuestraAjuste combines
 * permiteAjuste with the mmv text. Code that needs the effective stock check must call
 * isControlastock rather than read the raw field or the toString output.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite maps this class to the empresa table and needs a no-argument constructor to build
 * objects from rows. The class declares no constructor, so it has the implicit one Java supplies.
 * Adding a constructor with parameters removes that implicit one unless a no-argument constructor
 * is also written.
 */
@DatabaseTable(tableName = "empresa")
public class Empresa {

    public boolean isPermiteventatelefono() {
        return permiteventatelefono;
    }

    public boolean isImpagrprecio() {
        return impagrprecio;
    }

    public void setImpagrprecio(boolean impagrprecio) {
        this.impagrprecio = impagrprecio;
    }

    /**
     * Primary key the database generates on insert. With allowGeneratedIdInsert, ORMLite inserts a
     * nonzero value already present in the object instead of generating one, while 0 lets the
     * database assign it. The class has no getter or setter for id, so ORMLite fills it through
     * the field, and only toString reads it here.
     */
    @DatabaseField (allowGeneratedIdInsert = true,  generatedId = true, id = false)
    private int id;
    /**
     * The int settings such as suc, cvn, jor and pla start at 0 on an object created with new,
     * until a row is loaded or a setter runs.
     */
    @DatabaseField
    private int suc;
    @DatabaseField
    private int cvn;
    @DatabaseField
    private int jor;
    @DatabaseField
    private int pla;
    @DatabaseField
    private String emp;
    @DatabaseField
    private String ven;
    @DatabaseField
    private String fua;
    @DatabaseField
    private String fua_pav;
    @DatabaseField
    private String fjo;
    @DatabaseField
    private String fpp;
    @DatabaseField
    private String liv;
    /**
     * The members ending in 21 and 33, here and further down (t21, m21, t33, m33, a21, a33), are
     * independent columns. No accessor in this class ties a flag to the text with the same suffix,
     * so changing one never changes another.
     */
    @DatabaseField
    private String l21;
    @DatabaseField
    private String l33;
    @DatabaseField
    private String lin;
    @DatabaseField
    private String lib;
    @DatabaseField
    private String mon;
    @DatabaseField
    private String pas;
    @DatabaseField
    private String mmv;
    /**
     * Compared as exact, case-sensitive text: against FR in isControlastock, and against VD and FR
     * in isMuestraAjuste. A value such as fr, or FR followed by a space, matches neither check,
     * and a null mmv counts as no match in both without throwing.
     */
    @DatabaseField
    private String pai;
    @DatabaseField
    private String tpo;
    @DatabaseField
    private String fyh;
    @DatabaseField
    private int cdv;
    @DatabaseField
    private String iva;
    @DatabaseField
    private String t21;
    @DatabaseField
    private String m21;
    @DatabaseField
    private String t33;
    @DatabaseField
    private boolean a33;
    @DatabaseField
    private boolean a21;
    @DatabaseField
    private boolean bin;
    @DatabaseField
    private boolean bon;
    @DatabaseField
    private boolean ret;
    @DatabaseField
    private boolean rcs; // reimpresión de comprobante de venta
    @DatabaseField
    private boolean scr; // consulta de stock
    @DatabaseField
    private boolean prm;
    @DatabaseField
    private boolean cta;
    @DatabaseField
    private boolean cob;
    @DatabaseField
    private boolean cpg;
    @DatabaseField
    private String m33;
    /**
     * aib and mib are separate columns, a flag and a text, and nothing here keeps them consistent
     * with each other.
     */
    @DatabaseField
    private boolean aib;
    @DatabaseField
    private String mib;
    @DatabaseField
    private boolean xar;
    @DatabaseField
    private boolean tiv;
    @DatabaseField
    private boolean pci;
    @DatabaseField
    private boolean iib;
    @DatabaseField
    private String imp;
    @DatabaseField
    private boolean reabreruta; // Permite reabrir la ruta una vez cerrada
    @DatabaseField
    private boolean ambcli;
    @DatabaseField
    private boolean impagrprecio;

    /**
     * Raw stock-control switch as stored in the column. Read it through isControlastock, which can
     * turn a true here into false. The setter and toString both work on this raw value.
     */
    @DatabaseField
    private boolean controlastock;
    @DatabaseField
    private boolean guardaTextoBusqueda;
    @DatabaseField
    private boolean modcli;
    @DatabaseField
    private boolean mnc;
    @DatabaseField
    private boolean pidemotivo;
    @DatabaseField
    private String cem;
    @DatabaseField
    private int dis;
    /**
     * idjornada is a column separate from jor. The class never copies one into the other, so they
     * can hold different numbers.
     */
    @DatabaseField
    private int idjornada;
    @DatabaseField
    private boolean cambiafechaentrega;

    @DatabaseField
    private boolean ocultaSinStock;
    @DatabaseField
    private boolean comodata;

    @DatabaseField
    private boolean supervisor;

    @DatabaseField
    private String servidorcenso;

    @DatabaseField
    private String servidortracking;

    @DatabaseField
    private boolean norepite;

    @DatabaseField
    private int idesquema;

    @DatabaseField
    private String servidorerp;

    @DatabaseField
    private String servicioerp;

    @DatabaseField
    private String servicioportal;

    @DatabaseField
    private String puertoerp;

    @DatabaseField
    private String puerto;

    @DatabaseField
    private String servidorportal;

    @DatabaseField
    private boolean facturaelectronica;

    @DatabaseField
    private String unidadmedida;

    @DatabaseField
    private boolean fechaentregalibre;

    @DatabaseField
    private boolean cierresinerror;

    @DatabaseField
    private String telefono;

    @DatabaseField
    private String direccion;

    @DatabaseField
    private boolean cierraconnoautorizados;

    @DatabaseField
    private boolean cierrapedidossinstock;

    @DatabaseField
    private boolean ventanegativa;

    @DatabaseField
    private boolean comodatainicial;

    @DatabaseField
    private boolean modtipocomprobante;

    /**
     * The true default shapes the column only when ORMLite creates the table. The Java field is a
     * primitive boolean, so an object built with new still holds false. isPermiteventatelefono
     * therefore reads false on such an object until the setter runs or a row is loaded.
     */
    @DatabaseField(defaultValue = "true")
    private boolean permiteventatelefono;

    @DatabaseField
    private String usuarioErp;

    @DatabaseField
    private String passwordErp;

    @DatabaseField
    private int iddeposito;

    /**
     * A false column default matches the Java default of a boolean field. For this flag and the
     * others declared with "false", a fresh object and the default of a newly created column start
     * from the same value.
     */
    @DatabaseField(defaultValue = "false")
    private boolean permiteModificarSubcanal;

    @DatabaseField
    private String topic;

    @DatabaseField(defaultValue = "false")
    private boolean totalizarEnDecimales;

    @DatabaseField(defaultValue = "false")
    private boolean permiteCargarPeso;

    @DatabaseField(defaultValue = "false")
    private boolean permiteModificarAlias;

    /**
     * obligaCheckin and detalleDeudaPorFuerza, like utilizaPreparacionPedido and recuperaStockERP
     * below, declare no defaultValue, unlike the flags around them. Their columns are created
     * without a default, and the Java fields still start at false.
     */
    @DatabaseField
    private boolean obligaCheckin;

    @DatabaseField
    private boolean detalleDeudaPorFuerza;

    @DatabaseField(defaultValue = "false")
    private boolean ventaXUnidad;

    @DatabaseField(defaultValue = "false")
    private boolean modificarDireccion;

    /**
     * The bounds of the order-time window are kept as raw text. This class neither parses nor
     * compares them, so any format check belongs to the code that reads them.
     */
    @DatabaseField(defaultValue = "false")
    private String horadesdePedidos;
    @DatabaseField(defaultValue = "false")
    private String horahastaPedidos;

    @DatabaseField(defaultValue = "false")
    private boolean mostrarTotalizadorUndVendidas;
    @DatabaseField(defaultValue = "false")
    private boolean advierteHorarioPedido;

    @DatabaseField(defaultValue = "false")
    private boolean noCargarHorarioPedido;
    @DatabaseField(defaultValue = "false")
    private boolean descuentoPorMonto;//Descuentos por monto
    @DatabaseField(defaultValue = "false")
    private boolean internoP212;
    @DatabaseField(defaultValue = "false")
    private boolean monotributistaA;
    /**
     * Affects only the effective stock check. isControlastock consults it only when controlastock
     * is true and mmv is exactly FR, and in every other case the value changes nothing there.
     */
    @DatabaseField(defaultValue = "false")
    private boolean quiebreStkFranq;
    @DatabaseField(defaultValue = "false")
    private boolean permiteAjusteParcial;
    @DatabaseField
    private String passAjuste;
    @DatabaseField(defaultValue = "false")
    private boolean advierteCerrarJornada;
    @DatabaseField(defaultValue = "false")
    private boolean visualizardashboard;
    @DatabaseField
    private boolean utilizaPreparacionPedido;
    /**
     * isMuestraAjuste reads this flag together with mmv, so on its own it does not decide that
     * adjustment is shown.
     */
    @DatabaseField(defaultValue = "false")
    private boolean permiteAjuste;  //Ajuste inventario artivo
    @DatabaseField(defaultValue = "false")
    private boolean obligaAjuste;
    @DatabaseField(defaultValue = "false")
    private boolean permiteGenerarCredito;

    @DatabaseField
    private boolean recuperaStockERP;
    @DatabaseField(defaultValue = "false")
    private boolean agen5329;   //agente de recaudación RG SIFERE 5329 activo/inactivo

    /**
     * Integer column with a declared default of 0, which is also the Java default of an int, so an
     * unset value reads 0 either way. The class attaches no unit or range to it.
     */
    @DatabaseField(defaultValue = "0")
    private int tiempoenvionovedades;

    /**
     * per5329 and min5329 are stored as doubles, and their setters accept any value, including
     * negative ones. This class applies neither of them to any amount.
     */
    @DatabaseField
    private double per5329;    //Per (%) aplicada a RG SIFERE 5329

    @DatabaseField
    private double min5329;    //Mínimo imponible para aplicar RG SIFERE 5329

    /**
     * Plain int code with no declared default; it reads 0 until a setter runs or a row is loaded.
     */
    @DatabaseField
    private int codMotivoBonif;

    public boolean isUtilizaPreparacionPedido() {
        return utilizaPreparacionPedido;
    }

    public void setUtilizaPreparacionPedido(boolean utilizaPreparacionPedido) {
        this.utilizaPreparacionPedido = utilizaPreparacionPedido;
    }

    public boolean isAgen5329() {
        return agen5329;
    }

    public void setAgen5329(boolean agen5329) {
        this.agen5329 = agen5329;
    }

    /**
     * Returns the stored percentage unchanged; no rounding or scaling is done here.
     */
    public double getPer5329() {
        return per5329;
    }

    public void setPer5329(double per5329) {
        this.per5329 = per5329;
    }

    public double getMin5329() {
        return min5329;
    }

    public void setMin5329(double min5329) {
        this.min5329 = min5329;
    }

    public int getTiempoenvionovedades() {
        return tiempoenvionovedades;
    }

    public void setTiempoenvionovedades(int tiempoenvionovedades) {
        this.tiempoenvionovedades = tiempoenvionovedades;
    }

    public boolean isAdvierteCerrarJornada() {
        return advierteCerrarJornada;
    }

    public void setAdvierteCerrarJornada(boolean advierteCerrarJornada) {
        this.advierteCerrarJornada = advierteCerrarJornada;
    }

    public int getCodMotivoBonif() {
        return codMotivoBonif;
    }

    public void setCodMotivoBonif(int codMotivoBonif) {
        this.codMotivoBonif = codMotivoBonif;
    }

    public boolean isAdvierteHorarioPedido() {
        return advierteHorarioPedido;
    }

    public void setAdvierteHorarioPedido(boolean advierteHorarioPedido) {
        this.advierteHorarioPedido = advierteHorarioPedido;
    }

    public boolean isNoCargarHorarioPedido() {
        return noCargarHorarioPedido;
    }

    public void setNoCargarHorarioPedido(boolean noCargarHorarioPedido) {
        this.noCargarHorarioPedido = noCargarHorarioPedido;
    }

    /**
     * Declared among the methods rather than with the other fields. ORMLite still maps it because
     * it scans the annotated fields of the class wherever they appear in the source.
     * noPermiteSoloLineasCambio further down works the same way.
     */
    @DatabaseField(defaultValue = "false")
    private boolean pos;

    public boolean isPos(){
        return pos;
    }

    public void setPos(boolean pos) {
        this.pos = pos;
    }

    public String getHoradesdePedidos() {
        return horadesdePedidos;
    }

    public void setHoradesdePedidos(String horadesdePedidos) {
        this.horadesdePedidos = horadesdePedidos;
    }

    public String getHorahastaPedidos() {
        return horahastaPedidos;
    }

    public void setHorahastaPedidos(String horahastaPedidos) {
        this.horahastaPedidos = horahastaPedidos;
    }

    public int getIddeposito() {
        return iddeposito;
    }

    public void setIddeposito(int iddeposito) {
        this.iddeposito = iddeposito;
    }

    public String getUsuarioErp() {
        return usuarioErp;
    }

    public void setUsuarioErp(String usuarioErp) {
        this.usuarioErp = usuarioErp;
    }

    public String getPasswordErp() {
        return passwordErp;
    }

    public void setPasswordErp(String passwordErp) {
        this.passwordErp = passwordErp;
    }

    public void setPermiteventatelefono(boolean permiteventatelefono) {
        this.permiteventatelefono = permiteventatelefono;
    }

    public boolean isComodatainicial() {
        return comodatainicial;
    }

    public void setComodatainicial(boolean comodatainicial) {
        this.comodatainicial = comodatainicial;
    }

    public boolean isVentanegativa() {
        return ventanegativa;
    }

    public void setVentanegativa(boolean ventanegativa) {
        this.ventanegativa = ventanegativa;
    }

    public boolean isCierraconnoautorizados() {
        return cierraconnoautorizados;
    }

    public void setCierraconnoautorizados(boolean cierraconnoautorizados) {
        this.cierraconnoautorizados = cierraconnoautorizados;
    }

    public boolean isCierrapedidossinstock() {
        return cierrapedidossinstock;
    }

    public void setCierrapedidossinstock(boolean cierrapedidossinstock) {
        this.cierrapedidossinstock = cierrapedidossinstock;
    }

    public boolean isCierresinerror() {
        return cierresinerror;
    }

    public void setCierresinerror(boolean cierresinerror) {
        this.cierresinerror = cierresinerror;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public boolean isFechaentregalibre() {
        return fechaentregalibre;
    }

    public void setFechaentregalibre(boolean fechaentregalibre) {
        this.fechaentregalibre = fechaentregalibre;
    }

    public String getUnidadmedida() {
        return unidadmedida;
    }

    public void setUnidadmedida(String unidadmedida) {
        this.unidadmedida = unidadmedida;
    }

    public String getPuertoerp() {
        return puertoerp;
    }



    public void setPuertoerp(String puertoerp) {
        this.puertoerp = puertoerp;
    }



    public String getServidorportal() {
        return servidorportal;
    }

    public void setServidorportal(String servidorportal) {
        this.servidorportal = servidorportal;
    }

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

    public boolean isComodata() {
        return comodata;
    }

    public void setComodata(boolean comodata) {
        this.comodata = comodata;
    }

    /**
     * This boolean getter uses the get prefix and a different spelling from the field it reads.
     * The annotations are on the fields and useGetSet is not enabled, so ORMLite reads and writes
     * cambiafechaentrega directly. Renaming these accessors therefore does not affect persistence.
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

    public String getMmv() {
        return mmv;
    }

    public void setMmv(String mmv) {
        this.mmv = mmv;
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


    /**
     * getJor and getIdjornada read two different columns, and nothing in this class keeps them in
     * step.
     */
    public int getJor() {
        return jor;
    }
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

    /**
     * Effective stock check: it returns the stored flag except in the case the inner check
     * overrides. Worked cases: controlastock true, mmv FR and quiebreStkFranq true gives false;
     * the same with mmv VD gives true; mmv null gives true; controlastock false gives false
     * whatever the other two hold. The FR literal comes first in equals, so a null mmv never
     * throws.
     */
    public boolean isControlastock() {
        // Con quiebre de stock en modalidad "FR" no se controla el stock
        if(controlastock && "FR".equals(mmv) && isQuiebreStkFranq()) return false;
        // Reached whenever the override does not apply, so any mode other than exactly FR returns
        // the raw column value.
        return controlastock;
    }

    /**
     * Stores the raw flag only. A later isControlastock call can still return false when mmv is FR
     * and quiebreStkFranq is set.
     */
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

    public boolean isPidemotivo() {
        return pidemotivo;
    }

    public void setPidemotivo(boolean pidemotivo) {
        this.pidemotivo = pidemotivo;
    }

    public boolean isModtipocomprobante() {
        return modtipocomprobante;
    }

    public void setModtipocomprobante(boolean modtipocomprobante) {
        this.modtipocomprobante = modtipocomprobante;
    }

    public boolean isPermiteModificarSubcanal() {
        return permiteModificarSubcanal;
    }

    public void setPermiteModificarSubcanal(boolean permiteModificarSubcanal) {
        this.permiteModificarSubcanal = permiteModificarSubcanal;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public boolean isTotalizarEnDecimales() {
        return totalizarEnDecimales;
    }

    public void setTotalizarEnDecimales(boolean totalizarEnDecimales) {
        this.totalizarEnDecimales = totalizarEnDecimales;
    }

    public boolean isPermiteCargarPeso() {
        return permiteCargarPeso;
    }

    public void setPermiteCargarPeso(boolean permiteCargarPeso) {
        this.permiteCargarPeso = permiteCargarPeso;
    }

    public boolean isPermiteModificarAlias() {
        return permiteModificarAlias;
    }

    public void setPermiteModificarAlias(boolean permiteModificarAlias) {
        this.permiteModificarAlias = permiteModificarAlias;
    }

    public boolean isDescuentoPorMonto() {
        return descuentoPorMonto;
    }

    public void setDescuentoPorMonto(boolean descuentoPorMonto) {
        this.descuentoPorMonto = descuentoPorMonto;
    }

    public boolean isInternoP212() {
        return internoP212;
    }

    public void setInternoP212(boolean internoP212) {
        this.internoP212 = internoP212;
    }

    public boolean isMonotributistaA() {
        return monotributistaA;
    }

    public void setMonotributistaA(boolean monotributistaA) {
        this.monotributistaA = monotributistaA;
    }

    public boolean isNoPermiteSoloLineasCambio() {
        return noPermiteSoloLineasCambio;
    }

    public void setNoPermiteSoloLineasCambio(boolean noPermiteSoloLineasCambio) {
        this.noPermiteSoloLineasCambio = noPermiteSoloLineasCambio;
    }

    @DatabaseField(defaultValue = "false")
    private boolean noPermiteSoloLineasCambio;

    /**
     * Returns the raw value; unlike controlastock, it is never reinterpreted by another field.
     */
    public boolean isQuiebreStkFranq() { return quiebreStkFranq; }

    public void setQuiebreStkFranq(boolean quiebreStkFranq) {
        this.quiebreStkFranq = quiebreStkFranq;
    }

    public boolean isVisualizardashboard() {
        return visualizardashboard;
    }

    public void setVisualizardashboard(boolean visualizardashboard) {
        this.visualizardashboard = visualizardashboard;
    }

    public boolean isModificarDireccion() {
        return modificarDireccion;
    }

    public void setModificarDireccion(boolean modificarDireccion) {
        this.modificarDireccion = modificarDireccion;
    }

    public boolean isVentaXUnidad() {
        return ventaXUnidad;
    }

    public void setVentaXUnidad(boolean ventaXUnidad) {
        this.ventaXUnidad = ventaXUnidad;
    }

    public boolean isPermiteAjuste() {
        return permiteAjuste;
    }

    public void setPermiteAjuste(boolean permiteAjuste) {
        this.permiteAjuste = permiteAjuste;
    }

    public boolean isObligaAjuste() {
        return obligaAjuste;
    }

    public void setObligaAjuste(boolean obligaAjuste) {
        this.obligaAjuste = obligaAjuste;
    }

    public boolean isPermiteGenerarCredito() { return permiteGenerarCredito; }

    public void setPermiteGenerarCredito(boolean permiteGenerarCredito) {
        this.permiteGenerarCredito = permiteGenerarCredito;
    }

    public boolean isPermiteAjusteParcial() {
        return permiteAjusteParcial;
    }

    public void setPermiteAjusteParcial(boolean permiteAjusteParcial) {
        this.permiteAjusteParcial = permiteAjusteParcial;
    }

    public String getPassAjuste() {
        return passAjuste;
    }

    public void setPassAjuste(String passAjuste) {
        this.passAjuste = passAjuste;
    }

    public boolean isMostrarTotalizadorUndVendidas() {
        return mostrarTotalizadorUndVendidas;
    }

    public void setMostrarTotalizadorUndVendidas(boolean mostrarTotalizadorUndVendidas) {
        this.mostrarTotalizadorUndVendidas = mostrarTotalizadorUndVendidas;
    }

    public boolean isObligaCheckin() {
        return obligaCheckin;
    }

    public void setObligaCheckin(boolean obligaCheckin) {
        this.obligaCheckin = obligaCheckin;
    }


    public boolean isDetalleDeudaPorFuerza() {
        return detalleDeudaPorFuerza;
    }

    public void setDetalleDeudaPorFuerza(boolean detalleDeudaPorFuerza) {
        this.detalleDeudaPorFuerza = detalleDeudaPorFuerza;
    }

    /**
     * Builds a one-line dump of the fields in a fixed order. Text fields are wrapped in single
     * quotes, and a null text prints as 'null', which looks the same as the literal string null.
     * Numbers and flags print bare. controlastock appears as its stored value, not the result of
     * isControlastock. Only the fields named here are printed: pos, impagrprecio, the order-hour
     * texts, the adjustment settings, the 5329 settings, tiempoenvionovedades, codMotivoBonif and
     * recuperaStockERP do not appear, so a dump cannot show their values.
     */
    @Override
    public String toString() {
        return "Empresa{" +
                "id=" + id +
                ", suc=" + suc +
                ", cvn=" + cvn +
                ", jor=" + jor +
                ", pla=" + pla +
                ", emp='" + emp + '\'' +
                ", ven='" + ven + '\'' +
                ", fua='" + fua + '\'' +
                ", fua_pav='" + fua_pav + '\'' +
                ", fjo='" + fjo + '\'' +
                ", fpp='" + fpp + '\'' +
                ", liv='" + liv + '\'' +
                ", l21='" + l21 + '\'' +
                ", l33='" + l33 + '\'' +
                ", lin='" + lin + '\'' +
                ", lib='" + lib + '\'' +
                ", mon='" + mon + '\'' +
                ", pas='" + pas + '\'' +
                ", mmv='" + mmv + '\'' +
                ", pai='" + pai + '\'' +
                ", tpo='" + tpo + '\'' +
                ", fyh='" + fyh + '\'' +
                ", cdv=" + cdv +
                ", iva='" + iva + '\'' +
                ", t21='" + t21 + '\'' +
                ", m21='" + m21 + '\'' +
                ", t33='" + t33 + '\'' +
                ", a33=" + a33 +
                ", a21=" + a21 +
                ", bin=" + bin +
                ", bon=" + bon +
                ", ret=" + ret +
                ", rcs=" + rcs +
                ", scr=" + scr +
                ", prm=" + prm +
                ", cta=" + cta +
                ", cob=" + cob +
                ", cpg=" + cpg +
                ", m33='" + m33 + '\'' +
                ", aib=" + aib +
                ", mib='" + mib + '\'' +
                ", xar=" + xar +
                ", tiv=" + tiv +
                ", pci=" + pci +
                ", iib=" + iib +
                ", imp='" + imp + '\'' +
                ", reabreruta=" + reabreruta +
                ", ambcli=" + ambcli +
                ", controlastock=" + controlastock +
                ", guardaTextoBusqueda=" + guardaTextoBusqueda +
                ", modcli=" + modcli +
                ", mnc=" + mnc +
                ", pidemotivo=" + pidemotivo +
                ", cem='" + cem + '\'' +
                ", dis=" + dis +
                ", idjornada=" + idjornada +
                ", cambiafechaentrega=" + cambiafechaentrega +
                ", ocultaSinStock=" + ocultaSinStock +
                ", comodata=" + comodata +
                ", supervisor=" + supervisor +
                ", servidorcenso='" + servidorcenso + '\'' +
                ", servidortracking='" + servidortracking + '\'' +
                ", norepite=" + norepite +
                ", idesquema=" + idesquema +
                ", servidorerp='" + servidorerp + '\'' +
                ", servicioerp='" + servicioerp + '\'' +
                ", servicioportal='" + servicioportal + '\'' +
                ", puertoerp='" + puertoerp + '\'' +
                ", puerto='" + puerto + '\'' +
                ", servidorportal='" + servidorportal + '\'' +
                ", facturaelectronica=" + facturaelectronica +
                ", unidadmedida='" + unidadmedida + '\'' +
                ", fechaentregalibre=" + fechaentregalibre +
                ", cierresinerror=" + cierresinerror +
                ", telefono='" + telefono + '\'' +
                ", direccion='" + direccion + '\'' +
                ", cierraconnoautorizados=" + cierraconnoautorizados +
                ", cierrapedidossinstock=" + cierrapedidossinstock +
                ", ventanegativa=" + ventanegativa +
                ", comodatainicial=" + comodatainicial +
                ", modtipocomprobante=" + modtipocomprobante +
                ", permiteventatelefono=" + permiteventatelefono +
                ", usuarioErp='" + usuarioErp + '\'' +
                ", passwordErp='" + passwordErp + '\'' +
                ", iddeposito=" + iddeposito +
                ", permiteModificarSubcanal=" + permiteModificarSubcanal +
                ", topic='" + topic + '\'' +
                ", totalizarEnDecimales=" + totalizarEnDecimales +
                ", permiteCargarPeso=" + permiteCargarPeso +
                ", permiteModificarAlias=" + permiteModificarAlias +
                ", descuentoPorMonto=" + descuentoPorMonto +
                ", internoP212=" + internoP212 +
                ", monotributistaA=" + monotributistaA +
                ", noPermiteSoloLineasCambio=" + noPermiteSoloLineasCambio +
                ", quiebreStkFranq=" + quiebreStkFranq +
                ", visualizardashboard=" + visualizardashboard +
                ", modificarDireccion=" + modificarDireccion +
                ", ventaXUnidad=" + ventaXUnidad +
                ", obligaCheckin=" + obligaCheckin +
                ", detalleDeudaPorFuerza=" + detalleDeudaPorFuerza +
                '}';
    }
    /**
     * True only when permiteAjuste is set and mmv is exactly VD or FR. The null check runs before
     * either equals call, so a null mmv gives false instead of an exception. Worked cases:
     * permiteAjuste true with mmv FR gives true; with mmv null or any other text it gives false;
     * permiteAjuste false gives false for every mmv. It reads neither controlastock nor
     * quiebreStkFranq, so with mmv FR it can be true while isControlastock is false.
     */
    public boolean isMuestraAjuste(){
        return isPermiteAjuste() && getMmv()!=null && (getMmv().equals("VD") || getMmv().equals("FR"));
    }

    /**
     * Plain flag read and written as stored. Nothing in this class combines it with controlastock
     * or the other stock switches.
     */
    public boolean isRecuperaStockERP() {
        return recuperaStockERP;
    }

    public void setRecuperaStockERP(boolean recuperaStockERP) {
        this.recuperaStockERP = recuperaStockERP;
    }
}
