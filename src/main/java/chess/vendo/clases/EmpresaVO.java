/*
 * Holds one company's settings as a mutable bean. These are identity and contact text, server and
 * ERP connection values, tax labels and rates, and many boolean switches. Every field is private
 * and is reached through a getter and setter. There is no declared constructor, validation or
 * cross-field rule, so each field keeps its Java default (false, 0, 0.0 or null) until its setter
 * runs. Some accessors are aliases: two getters read permiteModificarAlias, two getter/setter
 * pairs share servicioportal, and the Impagrprecio pair works on imprimeAgrupadorPrecio. toString
 * is the only method that reads more than one field.
 */
package chess.vendo.clases;


/**
 * The class has no declared constructor, so instances come from the implicit no-argument
 * constructor with every field at its default. The class is not final, so it can be subclassed.
 */
public class EmpresaVO {

	/**
	 * Stays 0 until setIdempresa is called, and toString prints it as given, so an unset company
	 * shows as "(0)".
	 */
	private int idempresa;
	/**
	 * Null is accepted, and toString then prints the literal text null after the id.
	 */
	private String nombre;
	private boolean facturaelectronica;
	private boolean modcli;
	private boolean mnc;
	private boolean ambcli;
	/** Takes collections; copied by name into Empresa at login and on the ttEmpresa sync. */
	private boolean cob;
	/**
	 * direccion, telefono and topic are free text, stored without trimming or format checks.
	 */
	private String direccion;
	private String telefono;
	private String topic;
	/**
	 * A stored switch only; nothing in this class rounds or totals amounts.
	 */
	private boolean totalizarEnDecimales;
	/**
	 * Indica si debe permitir (y habilitar en la app) modificar la descripcion del cliente
	 */
	private boolean permiteModificarAlias;
	/**
	 * Its accessors, isMonotributistaA and setMonotributistaA, sit near the end of the class.
	 */
	private boolean monotributistaA;
	
	/**
	 * Reads the same field as isPermiteModificarAlias further down, so both getters always return
	 * the same value; setPermiteModificarAlias is the only setter.
	 */
	public boolean getPermiteModificarAlias() 
	{
		return permiteModificarAlias;
	}

	public void setPermiteModificarAlias( boolean aPermiteModificarAlias ) 
	{
		permiteModificarAlias = aPermiteModificarAlias;
	}
	
	/** Codigo de la empresa */
	private String mib;
	
	/** Indica si se permite vender aun cuando no hay stock suficiente */
	private boolean ventanegativa;
	
	
	/** 
	 * Indica si al cerrar el reparto se terminan pedidos en estado Cerrado con error
	 */
	private boolean cierraconnoautorizados;
	
	/**
	 * Indica si se tienen que terminar los pedidos sin stock al cerrar el reparto
	 */
	private boolean cierrapedidossinstock;
	
	/**
	 * Stored independently of the other discount and pricing fields; no combination is rejected
	 * here.
	 */
	private boolean descuentoPorMonto;

	
	/**
	 * Builds "(" + id + ") " + name. For example, idempresa 12 and nombre "Norte" give "(12)
	 * Norte", and a fresh instance gives "(0) null". No other field, including the credentials,
	 * appears in the result.
	 */
	@Override
	public String toString() {
		return "("+idempresa+") "+nombre;
	}
	
	/** Cierra el pedido realizado con error */
	private boolean cierresinerror;
	/** Justifica o no la fecha de entrega de un pedido */
	private boolean fechaentregalibre;
	/** Direccion del ERP que se va a consumir */
	private String servidorerp;
	/** Puerto del ERP que se va a consumir */
	private String puertoerp;
	
	/**
	 * Kept as text; no list of allowed units is checked.
	 */
	private String unidadmedida;
	
	/**
	 * Shared by getServicioportal/setServicioportal and getServcioportal/setServcioportal, so a
	 * value written through either setter is what both getters return.
	 */
	private String servicioportal;
	
	/**
	 * Held as a String, not a number, so any numeric use needs parsing outside this class.
	 */
	private String iva;
	
	/**
	 * servidor, puerto and servicio are separate from servidorerp and puertoerp. Setting one group
	 * never changes the other.
	 */
	private String servidor;
	
	/**
	 * The port is stored as a String and is never parsed or range-checked, so "abc" or an empty
	 * value is kept as given.
	 */
	private String puerto;
	
	private String servicio;
	
	private boolean principal;
	
	private boolean bonifica_internos;
	
	/**
	 * aplica_3337 and aplica_212 are independent of tasa_impuesto_3337 and tasa_impuesto_212, so a
	 * flag may be false while its rate is non-zero, or the reverse.
	 */
	private boolean aplica_3337;
	
	private boolean aplica_212;
	
	/**
	 * Label strings are stored as given; no default text is supplied when they are null.
	 */
	private String labeliva1;
	
	private String labelimpuesto_212;
	
	private String labelimpuesto_3337;
	
	private String labelingresos_brutos;
	
	private String labelimpuestos_internos;

	private String simbolo;
	
	/**
	 * Kept as text with no length or format check.
	 */
	private String codigo_pais;
	
	/**
	 * Rates are raw doubles with no range check. Whether they hold a percentage or a fraction is
	 * not fixed by this class.
	 */
	private double tasa_impuesto_212;
	
	private double tasa_impuesto_3337;
	
	private boolean cambia_condicion_pago;
	
	/**
	 * comodata and comodatainicial are separate switches; setting one leaves the other unchanged.
	 */
	private boolean comodata;
	private boolean comodatainicial;
	/**
	 * Stored like the other server fields, without validation.
	 */
	private String servidortracking;
	private boolean pidemotivo;
	private boolean permitequiebrestock;
	private boolean modtipocomprobante;
	private boolean permiteanticipo;
	/**
	 * The field name starts with a capital, but the getter getUsuarioERP gives bean tools the
	 * property name usuarioERP.
	 */
	private String UsuarioERP;
	/**
	 * Stored as a plain String with no masking or encoding. toString does not print it.
	 */
	private String ContrasenaERP;
	private boolean modificarDireccion;

	public boolean isModificarDireccion() {
		return modificarDireccion;
	}

	public void setModificarDireccion(boolean modificarDireccion) {
		this.modificarDireccion = modificarDireccion;
	}
	
	/**
	 * Returns the stored reference, which is null until setUsuarioERP runs.
	 */
	public String getUsuarioERP(){
		return UsuarioERP;
	}
	
	public void setUsuarioERP(String UsuarioERP){
		this.UsuarioERP = UsuarioERP;
	}
	
	public String getContrasenaERP(){
		return ContrasenaERP;
	}
	
	public void setContrasenaERP(String ContrasenaERP){
		this.ContrasenaERP = ContrasenaERP;
	}
	
	
	public boolean isPermiteanticipo() {
		return permiteanticipo;
	}

	public void setPermiteanticipo(boolean permiteanticipo) {
		this.permiteanticipo = permiteanticipo;
	}

	public boolean isModtipocomprobante() {
		return modtipocomprobante;
	}

	public void setModtipocomprobante(boolean modtipocomprobante) {
		this.modtipocomprobante = modtipocomprobante;
	}
	
	public boolean isComodatainicial() {
		return comodatainicial;
	}
	
	public void setComodatainicial(boolean comodatainicial) {
		this.comodatainicial = comodatainicial;
	}
	
	public boolean isComodata() {
		return comodata;
	}
	
	public void setComodata(boolean comodata) {
		this.comodata = comodata;
	}
	
	public String getServidortracking() {
		return servidortracking;
	}
	
	public void setServidortracking(String servidortracking) {
		this.servidortracking = servidortracking;
	}
	
	public boolean isPidemotivo() {
		return pidemotivo;
	}
	
	public void setPidemotivo(boolean pidemotivo) {
		this.pidemotivo = pidemotivo;
	}

	
	public boolean isPermitequiebrestock() {
		return permitequiebrestock;
	}
	
	public void setPermitequiebrestock(boolean permitequiebrestock) {
		this.permitequiebrestock = permitequiebrestock;
	}
	
	/**
	 * Returns the code as stored, or null if it was never set.
	 */
	public String getMib() {
		return mib;
	}

	public void setMib(String mib) {
		this.mib = mib;
	}

	/**
	 * ventanegativa, permitequiebrestock and quiebreStkFranq are three independent flags. This
	 * class sets no precedence among them.
	 */
	public boolean isVentanegativa() {
		return ventanegativa;
	}

	public void setVentanegativa(boolean ventanegativa) {
		this.ventanegativa = ventanegativa;
	}

	public boolean isCierraconnoautorizados() {
		return cierraconnoautorizados;
	}


	/**
	 * Setea si al cierre del reparto se deben terminar los pedidos que se encuentren en estado <b><span style='color:red;'>CE</span></b>
	 * @param aCierraconnoautorizados
	 */
	public void setCierraconnoautorizados(boolean aCierraconnoautorizados) 
	{
		cierraconnoautorizados = aCierraconnoautorizados;
	}

	public boolean isCierrapedidossinstock() {
		return cierrapedidossinstock;
	}

	public void setCierrapedidossinstock(boolean cierrapedidossinstock) {
		this.cierrapedidossinstock = cierrapedidossinstock;
	}

	public boolean isDescuentoPorMonto() {
		return descuentoPorMonto;
	}

	public void setDescuentoPorMonto(boolean descuentoPorMonto) {
		this.descuentoPorMonto = descuentoPorMonto;
	}

	public boolean isCierresinerror() {
		return cierresinerror;
	}

	/**
	 * Uses a prefixed parameter name instead of this, with the same effect as the other setters.
	 */
	public void setCierresinerror(boolean aCierresinerror) 
	{
		cierresinerror = aCierresinerror;
	}

	public boolean isFechaentregalibre() {
		return fechaentregalibre;
	}

	public void setFechaentregalibre(boolean fechaentregalibre) {
		this.fechaentregalibre = fechaentregalibre;
	}

	public String getServidorerp() {
		return servidorerp;
	}

	/**
	 * Accepts null or any text; host and port are kept apart and are never combined here.
	 */
	public void setServidorerp(String servidorerp) 
	{
		this.servidorerp = servidorerp;
	}

	public String getPuertoerp() {
		return puertoerp;
	}

	public void setPuertoerp(String puertoerp) 
	{
		this.puertoerp = puertoerp;
	}
	
	public String getUnidadmedida() {
		return unidadmedida;
	}

	public void setUnidadmedida(String unidadmedida) 
	{
		this.unidadmedida = unidadmedida;
	}
	
	public String getServicioportal() {
		return servicioportal;
	}

	public void setServicioportal(String servicioportal) {
		this.servicioportal = servicioportal;
	}

	public String getIva() {
		return iva;
	}

	public void setIva(String iva) {
		this.iva = iva;
	}

	/**
	 * Alias getter for servicioportal; it returns the same value as getServicioportal.
	 */
	public String getServcioportal() {
		return servicioportal;
	}

	/**
	 * Alias setter; it overwrites the same field as setServicioportal, so the last call through
	 * either one wins.
	 */
	public void setServcioportal(String servcioportal) {
		this.servicioportal = servcioportal;
	}

	public String getServidor() {
		return servidor;
	}

	public void setServidor(String servidor) {
		this.servidor = servidor;
	}

	public String getPuerto() {
		return puerto;
	}

	public void setPuerto(String puerto) {
		this.puerto = puerto;
	}

	public String getServicio() {
		return servicio;
	}

	public void setServicio(String servicio) {
		this.servicio = servicio;
	}

	public boolean isPrincipal() {
		return principal;
	}

	public void setPrincipal(boolean principal) {
		this.principal = principal;
	}

	public boolean isBonifica_internos() {
		return bonifica_internos;
	}

	public void setBonifica_internos(boolean bonifica_internos) {
		this.bonifica_internos = bonifica_internos;
	}

	public boolean isAplica_3337() {
		return aplica_3337;
	}

	public void setAplica_3337(boolean aplica_3337) {
		this.aplica_3337 = aplica_3337;
	}

	public boolean isAplica_212() {
		return aplica_212;
	}

	public void setAplica_212(boolean aplica_212) {
		this.aplica_212 = aplica_212;
	}

	public String getLabeliva1() {
		return labeliva1;
	}

	public void setLabeliva1(String labeliva1) {
		this.labeliva1 = labeliva1;
	}

	public String getLabelimpuesto_212() {
		return labelimpuesto_212;
	}

	public void setLabelimpuesto_212(String labelimpuesto_212) {
		this.labelimpuesto_212 = labelimpuesto_212;
	}

	public String getLabelimpuesto_3337() {
		return labelimpuesto_3337;
	}

	public void setLabelimpuesto_3337(String labelimpuesto_3337) {
		this.labelimpuesto_3337 = labelimpuesto_3337;
	}

	public String getLabelingresos_brutos() {
		return labelingresos_brutos;
	}

	public void setLabelingresos_brutos(String labelingresos_brutos) {
		this.labelingresos_brutos = labelingresos_brutos;
	}

	public String getLabelimpuestos_internos() {
		return labelimpuestos_internos;
	}

	public void setLabelimpuestos_internos(String labelimpuestos_internos) {
		this.labelimpuestos_internos = labelimpuestos_internos;
	}

	public String getSimbolo() {
		return simbolo;
	}

	public void setSimbolo(String simbolo) {
		this.simbolo = simbolo;
	}

	public String getCodigo_pais() {
		return codigo_pais;
	}

	public void setCodigo_pais(String codigo_pais) {
		this.codigo_pais = codigo_pais;
	}

	/**
	 * Returns the stored rate unchanged; it is 0.0 when never set.
	 */
	public double getTasa_impuesto_212() {
		return tasa_impuesto_212;
	}

	public void setTasa_impuesto_212(double tasa_impuesto_212) {
		this.tasa_impuesto_212 = tasa_impuesto_212;
	}

	public double getTasa_impuesto_3337() {
		return tasa_impuesto_3337;
	}

	public void setTasa_impuesto_3337(double tasa_impuesto_3337) {
		this.tasa_impuesto_3337 = tasa_impuesto_3337;
	}

	public boolean isCambia_condicion_pago() {
		return cambia_condicion_pago;
	}

	public void setCambia_condicion_pago(boolean cambia_condicion_pago) {
		this.cambia_condicion_pago = cambia_condicion_pago;
	}

	/**
	 * Plain int with no uniqueness or positivity check.
	 */
	public int getIdempresa() {
		return idempresa;
	}

	public void setIdempresa(int idempresa) {
		this.idempresa = idempresa;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public boolean isFacturaelectronica() {
		return facturaelectronica;
	}

	public void setFacturaelectronica(boolean facturaelectronica) {
		this.facturaelectronica = facturaelectronica;
	}

	public boolean isModcli() {
		return modcli;
	}

	public void setModcli(boolean modcli) {
		this.modcli = modcli;
	}

	public boolean isMnc() {
		return mnc;
	}

	public void setMnc(boolean mnc) {
		this.mnc = mnc;
	}

	public boolean isAmbcli() {
		return ambcli;
	}

	public void setAmbcli(boolean ambcli) {
		this.ambcli = ambcli;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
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
	/**
	 * Fields declared here and further down behave the same as those at the top of the class. In
	 * Java, where a field is declared inside the class has no effect on the methods above it.
	 */
	private boolean noPermiteSoloLineasCambio;
	private boolean internoP212;
	private boolean quiebreStkFranq;
	private boolean visualizardashboard;
	private boolean ventaXUnidad;
	private boolean permiteAjuste;
	private boolean obligaAjuste;
	private boolean permiteAjusteParcial;
	/**
	 * Stored as plain text and never compared or checked by this class.
	 */
	private String passAjuste;
	/**
	 * An int that defaults to 0. This class sets no unit and no minimum.
	 */
	private int tiempoenvionovedades;
	private boolean recuperaStockERP;
	
	private boolean mostrarTotalizadorUndVendidas;
	
	/**
	 * Both hours are strings with no format check. Nothing here ensures the start time comes
	 * before the end time.
	 */
	private String horadesdePedidos;
	private String horahastaPedidos;
	/**
	 * noCargarHorarioPedido and advierteHorarioPedido can both be true; this class does not
	 * resolve which one applies.
	 */
	private boolean noCargarHorarioPedido;
	private boolean advierteHorarioPedido;

	
	/**
	 * Reads pos, which is declared just below; Java allows a method to use a field declared later
	 * in the class.
	 */
	public boolean isPos() {
		return pos;
	}

	public void setPos(boolean pos) {
		this.pos = pos;
	}

	private boolean pos;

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

	/**
	 * Duplicate getter for permiteModificarAlias, matching getPermiteModificarAlias.
	 */
	public boolean isPermiteModificarAlias() {
		return permiteModificarAlias;
	} 

	public boolean isMonotributistaA(){
		return monotributistaA;
	}

	public void setMonotributistaA(boolean monotributistaA){
		this.monotributistaA = monotributistaA;
	}
	
	public boolean isNoPermiteSoloLineasCambio() {
		return noPermiteSoloLineasCambio;
	}

	public void setNoPermiteSoloLineasCambio(boolean noPermiteSoloLineasCambio) {
		this.noPermiteSoloLineasCambio = noPermiteSoloLineasCambio;
	}

	public boolean isInternoP212() {
		return internoP212;
	}

	public void setInternoP212(boolean internoP212) {
		this.internoP212 = internoP212;
	}

	public boolean isQuiebreStkFranq() {
		return quiebreStkFranq;
	}
	
	public void setQuiebreStkFranq(boolean quiebreStkFranq) {
		this.quiebreStkFranq = quiebreStkFranq;
	}

	public boolean isVisualizardashboard() {
		return visualizardashboard;
	}

	public void setVisualizardashboard(boolean visualizardashboard) {
		this.visualizardashboard = visualizardashboard;
	}
	
	public boolean isVentaXUnidad() {
		return ventaXUnidad;
	}

	public void setVentaXUnidad(boolean ventaXUnidad) {
		this.ventaXUnidad = ventaXUnidad;
	}
	
	/**
	 * permiteAjuste, obligaAjuste and permiteAjusteParcial are stored separately. For example,
	 * obligaAjuste can be true while permiteAjuste is false, and nothing here reconciles them.
	 */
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

	public int getTiempoenvionovedades() {
		return tiempoenvionovedades;
	}

	public void setTiempoenvionovedades(int tiempoenvionovedades) {
		this.tiempoenvionovedades = tiempoenvionovedades;
	}
	
	public boolean isMostrarTotalizadorUndVendidas() {
		return mostrarTotalizadorUndVendidas;
	}
	
	public void setMostrarTotalizadorUndVendidas(boolean mostrarTotalizadorUndVendidas) {
		this.mostrarTotalizadorUndVendidas = mostrarTotalizadorUndVendidas;
	}

	/**
	 * Returns 0 until set; the field is declared lower in the class.
	 */
	public int getCodMotivoBonif() {
		return codMotivoBonif;
	}

	public void setCodMotivoBonif(int codMotivoBonif) {
		this.codMotivoBonif = codMotivoBonif;
	}

	public boolean isRecuperaStockERP() {
		return recuperaStockERP;
	}
	
	public void setRecuperaStockERP(boolean recuperaStockERP) {
		this.recuperaStockERP = recuperaStockERP;
	}

	/**
	 * The field behind this getter is declared further down with its own description.
	 */
	public boolean isValorizaCredito() {
		return valorizaCredito;
	}

	public void setValorizaCredito(boolean valorizaCredito) 
	{
		this.valorizaCredito = valorizaCredito;
	}

	public boolean isAdvierteCerrarJornada() 
	{
		return advierteCerrarJornada;
	}

	public void setAdvierteCerrarJornada(boolean advierteCerrarJornada) 
	{
		this.advierteCerrarJornada = advierteCerrarJornada;
	}
	
	/**
	 * Porcentaje a utilizar en la base de calculo de la libreria de dgi 5329
	 */
	private double per5329;

	/**
	 * Cantidad minima a utilizar en la base de calculo de la libreria de dgi 5329
	 */
	private double min5329;

	/** Indica si debe advertir si se debe cerrar la jornada al minimizar la app */
	private boolean advierteCerrarJornada;
	
	/** Indica si valoriza el credito del cliente al enviar un pedido */
	private boolean valorizaCredito;
	
	/**
	 * agen5329, per5329 and min5329 are three independent values. The flag does not clear or
	 * require the percentage or the minimum.
	 */
	private boolean agen5329;
	
	
	/** representa el motivo por defecto de las bonificaciones */
	private int codMotivoBonif;
	public boolean isAgen5329() {
		return agen5329;
	}

	public void setAgen5329(boolean agen5329) {
		this.agen5329 = agen5329;
	}

	/**
	 * Returns the stored double unchanged, with no scaling.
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

	/**
	 * Its field is declared right after the setter, like obligaCheckin and
	 * utilizaPreparacionPedido below.
	 */
	public boolean isDetalleDeudaPorFuerza() {
		return detalleDeudaPorFuerza;
	}

	public void setDetalleDeudaPorFuerza(boolean detalleDeudaPorFuerza) {
		this.detalleDeudaPorFuerza = detalleDeudaPorFuerza;
	}

	private boolean detalleDeudaPorFuerza;

	public boolean isObligaCheckin() {
		return obligaCheckin;
	}

	public void setObligaCheckin(boolean obligaCheckin) {
		this.obligaCheckin = obligaCheckin;
	}

	private boolean obligaCheckin;

	public boolean isUtilizaPreparacionPedido() {
		return utilizaPreparacionPedido;
	}

	public void setUtilizaPreparacionPedido(boolean utilizaPreparacionPedido) {
		this.utilizaPreparacionPedido = utilizaPreparacionPedido;
	}

	private boolean utilizaPreparacionPedido;

	/**
	 * The accessor name differs from its field, so bean introspection exposes the property
	 * impagrprecio, not imprimeAgrupadorPrecio.
	 */
	public boolean isImpagrprecio() {
		return imprimeAgrupadorPrecio;
	}

	/**
	 * Writes imprimeAgrupadorPrecio; it is the only setter for that field.
	 */
	public void setImpagrprecio(boolean imprimeAgrupadorPrecio) {
		this.imprimeAgrupadorPrecio = imprimeAgrupadorPrecio;
	}

	private boolean imprimeAgrupadorPrecio;
}
