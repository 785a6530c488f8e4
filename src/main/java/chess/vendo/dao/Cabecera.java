/*
 * Maps one order or document header to the ORMLite table "cabecera". It stores the client code,
 * document type, book, total, visit day and payment term, plus the send-tracking fields status,
 * prioridad, confirmaEnvio, RMO, msj and graboConWarning. CensoClienteDao, which also implements
 * Hilo, carries the same send-tracking fields. Fields with @DatabaseField are saved as columns;
 * the rest (the tax strings, menu id, Cliente, title, parsed dates) live only in memory and are
 * lost when the row is reloaded. Order lines come eagerly through a foreign collection of
 * LineaPedido, and identity for equals and hashCode is the generated id alone.
 */
package chess.vendo.dao;

import chess.vendo.communications.Hilo;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.pedido.classes.CabeceraSrv_nuevo;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "cabecera")		// nombre de la tabla
public class Cabecera implements Serializable, Hilo {
	private static final long serialVersionUID = -2344309713885500715L;

	/**
	 * ORMLite fills this in on insert, so an instance that has never been created keeps id 0;
	 * equals and hashCode depend on it.
	 */
	@DatabaseField(generatedId=true)
	private int id;
	/**
	 * fechaEntrega is kept as text, and getFecha_entrega expects the dd/MM/yyyy pattern when
	 * turning it into a Date.
	 */
	@DatabaseField
	private String fechaEntrega, emailUsuario, cli;
	/**
	 * Must be set before the row is created. With foreignAutoCreate, ORMLite also creates the
	 * referenced TiposDeDocumentos row if it has no id yet. foreignAutoRefresh loads its full
	 * fields whenever this header is read.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private TiposDeDocumentos comprobante;	// tipo de documento a generar
	/**
	 * Optional reference; a null talonario is stored as a null foreign key and read back as null.
	 */
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private Talonarios talonario;
	@DatabaseField
	private float total;
	@DatabaseField
	private int eliminado;
	@DatabaseField
	private int nroped;
	/**
	 * Optional reference with the same auto-create and auto-refresh behaviour as comprobante.
	 */
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private DiaVisita diaVisita;
	@DatabaseField
	private int pgo;	// plazo de pago
	/**
	 * Public columns that also have getters and setters, so callers may use either path.
	 */
	@DatabaseField(canBeNull = true)
	public String fechaEnvio, origen;
	@DatabaseField
	private int controlEnvio;
	@DatabaseField
	private String nropedext;
	@DatabaseField
	private boolean pedidoweb;
	@DatabaseField
	private int status;
	@DatabaseField
	private int prioridad;
	@DatabaseField
	boolean confirmaEnvio;
	@DatabaseField
	private String RMO;							// respuesta del server
	@DatabaseField
	private String msj;							// mensaje de los hilos
	@DatabaseField
	private boolean graboConWarning;
	@DatabaseField
	public String nota, orden_compra;
	@DatabaseField
	public float lat, lng;
	@DatabaseField
	public String rechazo;
	@DatabaseField
	public boolean esUltimaOperacion, rectot;
	/**
	 * The database enforces uniqueness, so creating a second header with an identificador already
	 * in the table fails with an SQL error.
	 */
	@DatabaseField(unique = true)
	private String identificador;
	@DatabaseField
	public String unidCerveza, unidAguas, unidUNG;
	@DatabaseField
	private String nombreUsuario;
	@DatabaseField
	private boolean pedido;
	@DatabaseField
	private String letra;
	@DatabaseField
	private String serie, numero;
	/**
	 * In-memory Date cache, not a column, refreshed from the fechaEntrega text each time
	 * getFecha_entrega is called.
	 */
	private Date fecha_entrega;
	/**
	 * Indica si la Cabecera ya se encuentra en el listado de visibles.
	 */
	public boolean existeEnListado;
	
	/**
	 * Plain list that is not persisted and is separate from listaLineaPedido; code that reads one
	 * does not see changes made through the other.
	 */
	private List<LineaPedido> lineaPedidoDaos;
	/**
	 * eager = true loads the lines as soon as the header is queried. maxEagerLevel = 3 limits how
	 * many nested levels of eager collections are loaded along with them.
	 */
	@ForeignCollectionField(eager = true, maxEagerLevel=3)
	private ForeignCollection<LineaPedido> listaLineaPedido;
	/**
	 * These tax and perception amounts are not columns, so they are only valid on the instance
	 * where they were set.
	 */
	private String iva1, iva2, internos, per212, per3337, perib;
	@DatabaseField
	private boolean modificable;
	@DatabaseField
	private int nroplanilla;
	@DatabaseField
	private int idCabRelacionada;
	@DatabaseField
	private String fecha_impresion;
	@DatabaseField(canBeNull = true)
	public String fechaGuardado;
	@DatabaseField
	private int clienteInterno;
	/**
	 * This field and those below it down to codigoMotivoNV are not columns; after a database read
	 * they hold their defaults (0, false or null).
	 */
	int idMenu=0;
	public boolean isCargadoXVendedor=false;
	CabeceraSrv_nuevo cabeceraSrv_nuevo;
	private String titulo;
	private boolean esUltimoPedido;
	Date fecha_pedido;
	Cliente cliente;
	private int codigoCensoCli;
	private int codigoMotivoNV;
	/**
	 * Persisted text columns, all declared in one annotation.
	 */
	@DatabaseField
	private String riddoc, rletra, rserie, rnrodoc, motivo, idclientealias;
/*
	Constructor
*/
	public Cabecera(){}
	/**
	 * Only the client code is copied from cliente, so cliente must not be null, and getCliente
	 * still returns null until setCliente is called. The cantidadLineas argument is not stored.
	 */
	public Cabecera(Cliente cliente, TiposDeDocumentos ttdd, float total, int cantidadLineas, int status, DiaVisita diaVisita){
		this.comprobante = ttdd;
		this.total = total;
		this.status = status;
		this.diaVisita = diaVisita;
		this.cli = cliente.getCli();
	}
	public int getIdCabRelacionada() {
		return idCabRelacionada;
	}
	public void setIdCabRelacionada(int idCabRelacionada) {
		this.idCabRelacionada = idCabRelacionada;
	}
	
	public int getIdMenu() {
		return idMenu;
	}
	public void setIdMenu(int idMenu) {
		this.idMenu = idMenu;
	}
	public CabeceraSrv_nuevo getCabeceraSrv_nuevo() {
		return cabeceraSrv_nuevo;
	}
	public void setCabeceraSrv_nuevo(CabeceraSrv_nuevo cabeceraSrv_nuevo) {
		this.cabeceraSrv_nuevo = cabeceraSrv_nuevo;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public Date getFecha_pedido() {
		return fecha_pedido;
	}
	public boolean isEsUltimoPedido() {
		return esUltimoPedido;
	}
	public void setEsUltimoPedido(boolean esUltimoPedido) {
		this.esUltimoPedido = esUltimoPedido;
	}
	public void setFecha_pedido(Date fecha_pedido) {
		this.fecha_pedido = fecha_pedido;
	}
	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public String getFecha_impresion() {
		return fecha_impresion;
	}
	public void setFecha_impresion(String fecha_impresion) {
		this.fecha_impresion = fecha_impresion;
	}
	/**
	 * Parses fechaEntrega on each call and caches the result in fecha_entrega. If fechaEntrega is
	 * null or does not match dd/MM/yyyy, the exception is swallowed and the previous cached value
	 * (possibly null) is returned. SimpleDateFormat is lenient by default, so an out-of-range day
	 * such as 32 rolls into the next month instead of failing.
	 */
	public Date getFecha_entrega(){
		try{
		SimpleDateFormat sdf= new SimpleDateFormat("dd/MM/yyyy");
			this.fecha_entrega = sdf.parse(getFechaEntrega());
		}catch (Exception e){
			
		}
		return fecha_entrega;
	}
	/**
	 * Sets only the cache: fechaEntrega is not changed, and the next getFecha_entrega call
	 * replaces this value whenever fechaEntrega parses.
	 */
	public void setFecha_entrega(Date fecha_entrega) {
		this.fecha_entrega = fecha_entrega;
	}
	public boolean isModificable() {
		return modificable;
	}
	public void setModificable(boolean modificable) {
		this.modificable = modificable;
	}
	public int getNroplanilla() {
		return nroplanilla;
	}
	public void setNroplanilla(int nroplanilla) {
		this.nroplanilla = nroplanilla;
	}
	public boolean isPedido() {
		return pedido;
	}
	public void setPedido(boolean pedido) {
		this.pedido = pedido;
	}
	public String getIdentificador() {
		return identificador;
	}
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}
	public String getOrigen() {
		return origen;
	}
	public void setOrigen(String origen) {
		this.origen = origen;
	}
	public String getFechaEnvio() {
		return fechaEnvio;
	}
	public void setFechaEnvio(String fechaEnvio) {
		this.fechaEnvio = fechaEnvio;
	}
	public String getFechaGuardado() {
		return fechaGuardado;
	}
	public void setFechaGuardado(String fechaGuardado) {
		this.fechaGuardado = fechaGuardado;
	}
	public String getUnidUNG() {
		return unidUNG;
	}
	public void setUnidUNG(String unidUNG) {
		this.unidUNG = unidUNG;
	}
	public String getUnidCerveza() {
		return unidCerveza;
	}
	public void setUnidCerveza(String unidCerveza) {
		this.unidCerveza = unidCerveza;
	}
	public String getUnidAguas() {
		return unidAguas;
	}
	public void setUnidAguas(String unidAguas) {
		this.unidAguas = unidAguas;
	}
	public int getCodigoCensoCli() {
		return codigoCensoCli;
	}
	public void setCodigoCensoCli(int codigoCensoCli) {
		this.codigoCensoCli = codigoCensoCli;
	}
	public int getCodigoMotivoNV() {
		return codigoMotivoNV;
	}
	public void setCodigoMotivoNV(int codigoMotivoNV) {
		this.codigoMotivoNV = codigoMotivoNV;
	}
	public void setEsUltimaOperacion(boolean esUltimaOperacion) {
		this.esUltimaOperacion = esUltimaOperacion;
	}
	/**
	 * Reads the same flag as setEsUltimaOperacion; the accessor has no "is" or "get" prefix.
	 */
	public boolean esUltimaOperacion(){
		return esUltimaOperacion;
	}
	public String getRechazo() {
		return rechazo;
	}
	public void setRechazo(String rechazo) {
		this.rechazo = rechazo;
	}
	public boolean isRectot() {
		return rectot;
	}
	public void setRectot(boolean rectot) {
		this.rectot = rectot;
	}
	public String getCli() {
		return cli;
	}
	public void setCli(String cli) {
		this.cli = cli;
	}

	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	};
	public String getMsj() {
		return msj;
	}
	public void setMsj(String msj) {
		this.msj = msj;
	}
	public int getClienteInterno() {
		return clienteInterno;
	}
	public void setClienteInterno(int clienteInterno) {
		this.clienteInterno = clienteInterno;
	}
	/**
	 * Two headers are equal when their ids match. Every unsaved header has id 0, so all unsaved
	 * headers are equal to each other.
	 */
	@Override
	public boolean equals(Object obj) {
		return (this == obj || (obj != null && (obj instanceof Cabecera) && ((Cabecera)obj).getId()==this.id));			
	}
	/**
	 * Matches equals by hashing on id alone. Because create changes id from 0, a header placed in
	 * a hash-based collection before saving can no longer be found there afterwards.
	 */
	@Override
	public int hashCode() {
		return id;
	}
	/**
	 * Copies the lines whose eliminado is 0 and then reverses their iteration order; for lines
	 * A(0), B(1), C(0) the result is [C, A]. If listaLineaPedido is null, as on an instance not
	 * read from the database, the exception is printed and an empty list is returned. The dm
	 * argument is not used.
	 */
	public List<LineaPedido> getLineaPedidoDesc(DatabaseManager dm) {
		List<LineaPedido> lineas = new ArrayList<LineaPedido>();
		try {
			for (LineaPedido lineaPedido : listaLineaPedido)
				if(lineaPedido.getEliminado()==0)
					lineas.add(lineaPedido);
			Collections.reverse(lineas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lineas;
	}
	/**
	 * Replaces the foreign collection reference that getLineaPedidoDesc and getListaLineaPedido
	 * read.
	 */
	public void setLineaPedido(ForeignCollection<LineaPedido> listaLineaPedido) {
		this.listaLineaPedido = listaLineaPedido;
	}
	public ForeignCollection<LineaPedido> getListaLineaPedido(){
		return listaLineaPedido;
	}
	public int getId(){
		return id;	
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFechaEntrega()
	{
		return fechaEntrega;
	}
	public void setFechaEntrega(String fechaEntrega)
	{
		this.fechaEntrega = fechaEntrega;
	}
	public TiposDeDocumentos getComprobante()
	{
		return comprobante;
	}
	public void setComprobante(TiposDeDocumentos comprobante)
	{
		this.comprobante = comprobante;
	}
	public float getTotal()
	{
		return total;
	}
	public void setTotal(float total)
	{
		this.total = total;
	}
	public DiaVisita getDiaVisita()
	{
		return diaVisita;
	}
	public void setDiaVisita(DiaVisita diaVisita)
	{
		this.diaVisita = diaVisita;
	}
	public Talonarios getTalonario()
	{
		return talonario;
	}
	public void setTalonario(Talonarios talonario)
	{
		this.talonario = talonario;
	}
	public void setEliminado(int eliminado) {
		this.eliminado = eliminado;
	}
	public int getEliminado() {
		return eliminado;
	}
	public void setPgo(int pgo) {
		this.pgo = pgo;
	}
	public int getPgo() {
		return pgo;
	}
	public int getNroped() {
		return nroped;
	}
	public void setNroped(int nroped) {
		this.nroped = nroped;
	}
	public boolean isPedidoweb() {
		return pedidoweb;
	}
	public void setPedidoweb(boolean pedidoweb) {
		this.pedidoweb = pedidoweb;
	}
	public String getNropedext() {
		return nropedext;
	}
	public void setNropedext(String nropedext) {
		this.nropedext = nropedext;
	}
	public int getControlEnvio() {
		return controlEnvio;
	}
	public void setControlEnvio(int controlEnvio) {
		this.controlEnvio = controlEnvio;
	}
	public int getPrioridad() {
		return prioridad;
	}
	public void setPrioridad(int prioridad) {
		this.prioridad = prioridad;
	}
	public boolean getConfirmaEnvio() {
		return confirmaEnvio;
	}
	public void setConfirmaEnvio(boolean confirmaEnvio) {
		this.confirmaEnvio = confirmaEnvio;
	}
	public boolean isGraboConWarning() {
		return graboConWarning;
	}
	public void setGraboConWarning(boolean graboConWarning) {
		this.graboConWarning = graboConWarning;
	}
	public String getRMO() {
		return RMO;
	}
	public void setRMO(String rMO) {
		RMO = rMO;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Reads the column named nota, even though the accessor name says nota_fletero.
	 */
	public String getNota_fletero() {
		return nota;
	}
	/**
	 * Writes to the nota column; the setter name and the column name differ.
	 */
	public void setNota_fletero(String nota_fletero) {
		this.nota = nota_fletero;
	}
	public float getLat() {
		return lat;
	}
	public void setLat(float lat) {
		this.lat = lat;
	}
	public float getLng() {
		return lng;
	}
	public void setLng(float lng) {
		this.lng = lng;
	}
	public String getOrden_compra() {
		return orden_compra;
	}
	public void setOrden_compra(String ordenCompra) {
		this.orden_compra = ordenCompra;
	}
	public String getNombreUsuario() {
		return nombreUsuario;
	}
	public void setNombreUsuario(String nombre) {
		this.nombreUsuario = nombre;
	}
	public String getEmailUsuario() {
		return emailUsuario;
	}
	public void setEmailUsuario(String emailUsuario) {
		this.emailUsuario = emailUsuario;
	}
	public List<LineaPedido> getLineaPedidoDaos() {
		return lineaPedidoDaos;
	}
	public void setLineaPedidoDaos(List<LineaPedido> lineaPedidos) {
		this.lineaPedidoDaos = lineaPedidos;
	}
	public String getIva1() {
		return iva1;
	}

	public void setIva1(String iva1) {
		this.iva1 = iva1;
	}

	public String getIva2() {
		return iva2;
	}

	public void setIva2(String iva2) {
		this.iva2 = iva2;
	}

	public String getInternos() {
		return internos;
	}

	public void setInternos(String internos) {
		this.internos = internos;
	}

	public String getPer212() {
		return per212;
	}

	public void setPer212(String per212) {
		this.per212 = per212;
	}

	public String getPer3337() {
		return per3337;
	}

	public void setPer3337(String per3337) {
		this.per3337 = per3337;
	}

	public String getPerib() {
		return perib;
	}

	public void setPerib(String perib) {
		this.perib = perib;
	}

	public String getLetra() {
		return letra;
	}
	public void setLetra(String letra) {
		this.letra = letra;
	}
	public String getSerie() {
		return serie;
	}
	public void setSerie(String serie) {
		this.serie = serie;
	}
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public String getRiddoc() {
		return riddoc;
	}
	public void setRiddoc(String riddoc) {
		this.riddoc = riddoc;
	}
	public String getRletra() {
		return rletra;
	}
	public void setRletra(String rletra) {
		this.rletra = rletra;
	}
	public String getRserie() {
		return rserie;
	}
	public void setRserie(String rserie) {
		this.rserie = rserie;
	}
	public String getRnrodoc() {
		return rnrodoc;
	}
	public void setRnrodoc(String rnrodoc) {
		this.rnrodoc = rnrodoc;
	}
	public String getMotivo() {
		return motivo;
	}
	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}
	public String getIdclientealias() {
		return idclientealias;
	}
	public void setIdclientealias(String idclientealias) {
		this.idclientealias = idclientealias;
	}
	/**
	 * Concatenates both persisted and in-memory fields. It calls toString on the related objects,
	 * including the eager line collection and the Cliente, so the output can be long.
	 */
	@Override
	public String toString() {
		return "Cabecera{" +
				"id=" + id +
				", fechaEntrega='" + fechaEntrega + '\'' +
				", comprobante=" + comprobante +
				", talonario=" + talonario +
				", total=" + total +
				", eliminado=" + eliminado +
				", nroped=" + nroped +
				", listaLineaPedido=" + listaLineaPedido +
				", diaVisita=" + diaVisita +
				", pgo=" + pgo +
				", cli=" + cli +
				", fechaGuardado='" + fechaGuardado + '\'' +
				", fechaEnvio='" + fechaEnvio + '\'' +
				", origen='" + origen + '\'' +
				", controlEnvio=" + controlEnvio +
				", nropedext='" + nropedext + '\'' +
				", pedidoweb=" + pedidoweb +
				", status=" + status +
				", prioridad=" + prioridad +
				", confirmaEnvio=" + confirmaEnvio +
				", RMO='" + RMO + '\'' +
				", msj='" + msj + '\'' +
				", graboConWarning=" + graboConWarning +
				", nota='" + nota + '\'' +
				", orden_compra='" + orden_compra + '\'' +
				", lat=" + lat +
				", lng=" + lng +
				", rechazo='" + rechazo + '\'' +
				", esUltimaOperacion=" + esUltimaOperacion +
				", rectot=" + rectot +
				", identificador='" + identificador + '\'' +
				", unidCerveza='" + unidCerveza + '\'' +
				", unidAguas='" + unidAguas + '\'' +
				", unidUNG='" + unidUNG + '\'' +
				", nombreUsuario='" + nombreUsuario + '\'' +
				", emailUsuario='" + emailUsuario + '\'' +
				", pedido=" + pedido +
				", letra='" + letra + '\'' +
				", serie='" + serie + '\'' +
				", numero='" + numero + '\'' +
				", fecha_entrega=" + fecha_entrega +
				", existeEnListado=" + existeEnListado +
				", lineaPedidoDaos=" + lineaPedidoDaos +
				", iva1='" + iva1 + '\'' +
				", iva2='" + iva2 + '\'' +
				", internos='" + internos + '\'' +
				", per212='" + per212 + '\'' +
				", per3337='" + per3337 + '\'' +
				", perib='" + perib + '\'' +
				", modificable=" + modificable +
				", nroplanilla=" + nroplanilla +
				", fecha_impresion='" + fecha_impresion + '\'' +
				", clienteInterno=" + clienteInterno +
				", idMenu=" + idMenu +
				", cabeceraSrv_nuevo=" + cabeceraSrv_nuevo +
				", titulo='" + titulo + '\'' +
				", esUltimoPedido=" + esUltimoPedido +
				", fecha_pedido=" + fecha_pedido +
				", cliente=" + cliente +
				", codigoMotivoNV=" + codigoMotivoNV +
				", riddoc=" + riddoc +
				", rletra=" + rletra +
				", rserie=" + rserie +
				", rnrodoc=" + rnrodoc +
				", motivo=" + motivo +
				", idclientealias=" + idclientealias +
				", isCargadoXVendedor=" + isCargadoXVendedor +
				'}';
	}

}
