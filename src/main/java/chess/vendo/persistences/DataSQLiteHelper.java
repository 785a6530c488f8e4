/*
 * Creates, upgrades and rebuilds the app's local SQLite database through ORMLite, and hands out
 * one cached Dao per entity class. The platform opens the file by name and version. On first use
 * onCreate builds the base table set through crearTablas. When the stored version is lower than
 * DATABASE_VERSION, onUpgrade runs every step whose threshold is above the old version, mostly by
 * delegating to DatabaseManager.updateToVersion with the same SQLiteDatabase. Later, callers
 * rebuild tables through reCreateAllTables, reCreateTablesRelevamientosSupervisor, the
 * single-table reCreate methods and the numeric reCreateTable switch, each pairing a drop with a
 * create. The getters lazily fill private Dao fields on their first successful call and return
 * that same instance afterwards.
 */
package chess.vendo.persistences;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import chess.vendo.clases.ArticuloStk;
import chess.vendo.clases.OrdenCliVo;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.VendedorVO;
import chess.vendo.clases.respuesta.VendedoresSupervisor;
import chess.vendo.dao.AccionesCliente;
import chess.vendo.dao.AccionesDao;
import chess.vendo.dao.ActivosFijos;
import chess.vendo.dao.AgrupacionFiltroDao;
import chess.vendo.dao.Ajuste;
import chess.vendo.dao.AlertaNegociacionDao;
import chess.vendo.dao.AlertaObjetivosVolumenDao;
import chess.vendo.dao.AlertasVisita;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.CabeceraClienteTemporal;
import chess.vendo.dao.CensoClienteDao;
import chess.vendo.dao.CensoV2;
import chess.vendo.dao.CensoV2Ejecucion;
import chess.vendo.dao.CensosDao;
import chess.vendo.dao.CensosListasDao;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ClienteAlias;
import chess.vendo.dao.CoberturaDao;
import chess.vendo.dao.Cobranza;
import chess.vendo.dao.Combo;
import chess.vendo.dao.ComboLineaPedido;
import chess.vendo.dao.Comodatos;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.ConsignasDao;
import chess.vendo.dao.ConsignasV2;
import chess.vendo.dao.ContactosDao;
import chess.vendo.dao.DetalleBonificacionesDao;
import chess.vendo.dao.DetalleCensosListasDao;
import chess.vendo.dao.DetalleCobranza;
import chess.vendo.dao.DetalleLinea;
import chess.vendo.dao.DetallePlanificaciones;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.DivisionDao;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.Empresa_relacionadas;
import chess.vendo.dao.EventosSigoDao;
import chess.vendo.dao.FeriadosDao;
import chess.vendo.dao.FiltroDao;
import chess.vendo.dao.FiltroRelDao;
import chess.vendo.dao.GCMAndroidDao;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.Genericos;
import chess.vendo.dao.GrafRelevamientos;
import chess.vendo.dao.GrafRelevamientosVendedor;
import chess.vendo.dao.GrafTiendasPerfectas;
import chess.vendo.dao.GrafTiendasPerfectasVendedor;
import chess.vendo.dao.GrupoArticulos;
import chess.vendo.dao.IbrArticuloDao;
import chess.vendo.dao.IbrDao;
import chess.vendo.dao.IbrProvinciasDao;
import chess.vendo.dao.Impuesto;
import chess.vendo.dao.IndicadoresVisita;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.LineasGenericos;
import chess.vendo.dao.ListaBonificacion;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.ListaRelevamientos;
import chess.vendo.dao.LlamadasDao;
import chess.vendo.dao.Localidad;
import chess.vendo.dao.LocationDao;
import chess.vendo.dao.MarcaDao;
import chess.vendo.dao.MedallaClienteDao;
import chess.vendo.dao.MensajePDV;
import chess.vendo.dao.MensajeWtsDao;
import chess.vendo.dao.MotivoNoCompra;
import chess.vendo.dao.MotivosNoCenso;
import chess.vendo.dao.MotivosRechazo;
import chess.vendo.dao.MotivosnoCensosDao;
import chess.vendo.dao.NegocioDao;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.dao.NotificationDao;
import chess.vendo.dao.ObjetivoVentaCliente;
import chess.vendo.dao.ObjetivoVentaDao;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.dao.Otrosimpuestos;
import chess.vendo.dao.PalabrasClaves;
import chess.vendo.dao.PalabrasClavesVariantes;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.dao.ParametrosXPais;
import chess.vendo.dao.PedidoCliente;
import chess.vendo.dao.PlanillaDao;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dao.PromosXCli;
import chess.vendo.dao.Provincia;
import chess.vendo.dao.RangoHorario;
import chess.vendo.dao.ReporteError;
import chess.vendo.dao.ResultadosCensosDao;
import chess.vendo.dao.ResultadosParcialCensosDao;
import chess.vendo.dao.RlListasCensos;
import chess.vendo.dao.Rutas;
import chess.vendo.dao.SubCanalDAO;
import chess.vendo.dao.Talonarios;
import chess.vendo.dao.Telefonos;
import chess.vendo.dao.TiempoPreparacion;
import chess.vendo.dao.TiposDeCambio;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.dao.UltimaOperacion;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.dao.Vacios;
import chess.vendo.dao.ValidacionesreqDao;
import chess.vendo.dao.VentaInteligente;
import chess.vendo.dao.VentaInteligenteXVendedor;
import chess.vendo.dao.VideosTutorialesDao;
import chess.vendo.view.general.util.Util;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * One helper instance owns every Dao cache below, so two instances keep separate caches and each
 * fills its own on first use. The inherited connectionSource field is what every TableUtils call
 * in this class works on, except inside onUpgrade, where a parameter of the same name shadows it.
 */
public class DataSQLiteHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Tag for the constructor's Log call and the prefix of each message onUpgrade passes to
	 * Util.guardaLog. crearTablas logs under the class name instead, and reCreateTable logs under
	 * its own fixed tag.
	 */
	private final String TAG = "DataSQLiteHelper";

	/**
	 * Schema version handed to the platform in the constructor. When an installed database carries
	 * a lower number, the platform calls onUpgrade with both numbers and then stores this one.
	 * Raising it without adding a matching oldVersion < N block in onUpgrade changes only the
	 * stored number. Example: a device at 150 opening with 152 runs the blocks for 151 and 152 and
	 * ends at 152.
	 */
	public static final int DATABASE_VERSION = 152;

	/**
	 * Name of the database file opened through the platform helper. A different name would make
	 * the helper open a separate, empty file and run onCreate there, instead of running onUpgrade
	 * on the existing one.
	 */
	public static final String DATABASE_NAME = "vendo" + ".sqlite";

	/**
	 * Every Dao field from here down starts null and is filled only by its own getter, on the
	 * first call where getDao succeeds. Nothing in this class sets a field back to null, so after
	 * one success the same Dao object is returned for the life of this helper, even across table
	 * drops and recreations.
	 */
	private Dao<VendedorVO, Integer> vendedorvodao = null;
	private Dao<ActivosFijos, Integer> activosFijos = null;
	private Dao<Combo, Integer> combos = null;
	private Dao<NotificationDao, Integer> notificacionDao = null;
	private Dao<UsuarioDao, Integer> usuarioDao = null;
	private Dao<LocationDao, Integer> locationdao = null;
	private Dao<ObjetivoVentaCliente, Integer> objetivoVentaCliente = null;
	private Dao<MarcaDao, Integer> marcaDao = null;
	private Dao<AlertaNegociacionDao, Integer> alertaNegociacionDao = null;
	private Dao<AlertaObjetivosVolumenDao, Integer> alertaObjetivosVolumenDao = null;
	private Dao<DetalleBonificacionesDao, Integer> detalleBonificaciones = null;
	private Dao<CoberturaDao, Integer> coberturaDao = null;
	private Dao<FiltroRelDao, Integer> filtroRelDao = null;
	private Dao<GamaDao, Integer> gamaDao = null;
	private Dao<NegocioDao, Integer> negocioDao = null;
	private Dao<FiltroDao, Integer> filtroDao = null;
	private Dao<AgrupacionFiltroDao, Integer> agrupacionFiltroDao = null;
	private Dao<CensosListasDao, Integer> censoslistasDao = null;
	private Dao<ConsignasDao, Integer> consignasDao = null;
	private Dao<DetalleCensosListasDao, Integer> detcensoslistasDao = null;
	private Dao<CensosDao, Integer> censosDao = null;
	private Dao<ResultadosParcialCensosDao, Integer> resultadoParcialCensosDao = null;
	private Dao<ResultadosCensosDao, Integer> resultadoscensosDao = null;
	private Dao<DetallePlanificaciones, Integer> detallePlanificaciones = null;
	private Dao<MotivosnoCensosDao, Integer> motivosnoCensosDao = null;
	private Dao<FeriadosDao, Integer> feriadosDao = null;
	private Dao<ParamprintDao, Integer> paramprinterDao = null;
	private Dao<ValidacionesreqDao, Integer> validacionesreqDao = null;
	private Dao<RlListasCensos, Integer> rlListasCensos = null;
	private Dao<DivisionDao, Integer> divisionDao = null;
	private Dao<ParametrosGpsDao, Integer> parametrosGps = null;
	private Dao<GCMAndroidDao, Integer> gcmAndroidDao = null;

	private Dao<SubCanalDAO, Integer> subCanalDao = null;
	private Dao<ParametrosXPais, Integer> parametrosxpais = null;
	private Dao<ObjetivoVentaDao, Integer> objetivoVentaDao = null;

	private Dao<PlanillaDao, Integer> planillaDao = null;
	private Dao<PalabrasClaves, Integer> palabrasDao = null;
	private Dao<PalabrasClavesVariantes, Integer> variantesDao = null;
	private Dao<AccionesDao, Integer> accionesDao = null;
	private Dao<UltimaOperacion, Integer> ultimaOperacionDao = null;
	private Dao<TiposDeCambio, Integer> tiposDeCambioDao = null;
	private Dao<NoCompraCliente, Integer> noCompraClienteDao = null;
	private Dao<PedidoCliente, Integer> pedidoClienteDao = null;
	private Dao<TiposDeDocumentos, Integer> tipoDeDocumentosDao = null;
	private Dao<OperacionesHabilitadas, Integer> operacionesHabilitadasDao = null;
	private Dao<MotivoNoCompra, Integer> motivoNoCompraDao = null;
	private Dao<MotivosRechazo, Integer> motivoRechazo = null;
	private Dao<Empresa_relacionadas, Integer> empresa_relacionadas = null;
	private Dao<AccionesCliente, Integer> accionesClienteDao = null;
	private Dao<TiempoPreparacion, Integer> tiempoPreparacionDao = null;
	private Dao<Rutas, Integer> rutasDao = null;
	private Dao<LineasGenericos, Integer> lineasGenericosDao = null;
	private Dao<Genericos, Integer> genericosDao = null;
	private Dao<Impuesto, Integer> impuestoDao = null;
	/**
	 * Caches the Dao for the Empresa entity. getParametroDao is the getter that fills and returns
	 * it.
	 */
	private Dao<Empresa, Integer> parametroDao = null;
	private Dao<Cliente, Integer> clienteDao = null;
	private Dao<ClienteAlias, Integer> clienteAliasDao = null;
	private Dao<Articulo, Integer> articuloDao = null;
	private Dao<DiaVisita, Integer> diavisitaDao = null;
	private Dao<ReporteError, Integer> reporteErrorDao = null;
	private Dao<Cobranza, Integer> cobranzaDao = null;
	private Dao<DetalleCobranza, Integer> detalleCobranzaDao = null;
	private Dao<VideosTutorialesDao, Integer> videosDao = null;
	private Dao<GrupoArticulos, Integer> grupoArticulosDao = null;
	private Dao<Telefonos, Integer> ttTelefonosDao = null;
	/**
	 * Cache for the VendedoresSupervisor entity, filled by getTtVendedoresSupervisorDao. Its table
	 * belongs to the group that crearTablas creates and borrarTablas drops whatever the flags.
	 */
	private Dao<VendedoresSupervisor, Integer> ttvendedoresSupervisor = null;
	// -- MAPA -
	private Dao<CensoClienteDao, Integer> censoClienteDao = null;
	private Dao<Vacios, Integer> vaciosDao = null;
	private Dao<IbrDao, Integer> ibrDao = null;
	private Dao<IbrArticuloDao, Integer> ibrArticuloDao = null;
	private Dao<IbrProvinciasDao, Integer> ibrProvinciasDao = null;
	private Dao<Otrosimpuestos, Integer> otrosimpuestos = null;
	private Dao<ConexionPaises, Integer> conexionPaises = null;
	private Dao<MedallaClienteDao, Integer> medalleroDao = null;
	private Dao<PromocionesDao, Integer> promocionesDao = null;
	private Dao<DetallePromo, Integer> detallePromo = null;
	private Dao<PromosXCli, Integer> promosXCli = null;
	private Dao<EventosSigoDao, Integer> eventosSigoDao = null;
	private Dao<Ajuste, Integer> ajuste = null;
	private Dao<CensoV2, Integer> censoV2 = null;
	private Dao<ComboLineaPedido, Integer> comboLinea = null;
	private Dao<ArticuloStk, Integer> articuloStkdao = null;
	private Dao<LineaPedido, Integer> lineaPedidoDao = null;
	private Dao<Cabecera, Integer> cabeceraDao = null;
	private Dao<DetalleLinea, Integer> detalleLineaDao = null;
	private Dao<Localidad, Integer> localidadDao = null;
	private Dao<Provincia, Integer> provinciaDao = null;
	private Dao<CabeceraClienteTemporal, Integer> cabecerClienteTemporalDao = null;
	private Dao<ListaBonificacion, Integer> listaBonificacionDao = null;
	private Dao<ListaPrecio, Integer> listaPrecioDao = null;
	private Dao<Comodatos, Integer> comodatosDao = null;
	private Dao<RangoHorario, Integer> rangoHorarioDao = null;
	private Dao<Talonarios, Integer> talonariosDao = null;
	private Dao<ContactosDao, Integer> contactosDao = null;
	private Dao<ListaRelevamientos, Integer> listaRelevamientos = null;
	private Dao<MotivosNoCenso, Integer> motivosNoCenso = null;
	private Dao<CensoV2Ejecucion, Integer> censoV2Ejecucion = null;
	private Dao<ConsignasV2, Integer> consignasV2 = null;
	/**
	 * This field and llamadasDao two lines below both hold a Dao for LlamadasDao. getLlamadasDaos
	 * fills only this one and getLlamadasDao only the other, so either can already be set while
	 * the other is still null.
	 */
	private Dao<LlamadasDao, Integer> llamadasDaos = null;
	private Dao<MensajeWtsDao, Integer> mensajeWtsDaos = null;
	private Dao<LlamadasDao, Integer> llamadasDao = null;
	private Dao<MensajePDV, Integer> mensajePDV = null;

	// ********************************************************
	// *********************** RELEVAMIENTOS ******************
	// ********************************************************
	private Dao<GrafRelevamientos, Integer> grafRelevamientos = null;
	private Dao<GrafTiendasPerfectas, Integer> grafTiendasPerfecta = null;

	private Dao<GrafRelevamientosVendedor, Integer> grafRelevamientosVendedor = null;
	private Dao<GrafTiendasPerfectasVendedor, Integer> grafTiendasPerfectaVendedor = null;
	/**
	 * This field and AlertasVisita below share their entity class's name. In the getters,
	 * IndicadoresVisita.class and AlertasVisita.class are class literals and so name the types,
	 * while the bare names in the null checks and assignments refer to these fields.
	 */
	private Dao<IndicadoresVisita, Integer> IndicadoresVisita = null;// indicadores
																		// de
																		// visita
																		// del
																		// dia
	private Dao<AlertasVisita, Integer> AlertasVisita = null;

	// NUEVA VENTA INTELIGENTE
	private Dao<VentaInteligente, Integer> ventaInteligentes = null;
	private Dao<VentaInteligenteXVendedor, Integer> ventaInteligenteXVendedors = null;
	/**
	 * Cache for OrdenCliVo, whose table crearTablas does not build. It is dropped and created
	 * through reCreateTable(310), which onUpgrade also calls at step 133.
	 */
	private Dao<OrdenCliVo, Integer> ordenCliVoDao = null;

	/**
	 * Context kept from the constructor. onUpgrade needs it for Util.guardaLog,
	 * Util.guardarPreferenciaBoolean and DatabaseManager.getInstance, since the platform callback
	 * does not pass one.
	 */
	private Context context;

	// ********************************************************
	// ********************** FIN RELEVAMIENTOS ***************
	// ********************************************************

	public DataSQLiteHelper(Context ctx) {
		// The null cursor factory selects the default one. The version argument is what the
		// platform compares with the stored version, when the database is first opened, to choose
		// between onCreate and onUpgrade.
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = ctx;
		Log.i(TAG, "DataSQLiteHelper init");
	}

	/**
	 * Runs only when the file has no schema yet. The SQLiteDatabase argument is not used, because
	 * TableUtils works through the inherited connectionSource. The survey-chart tables from
	 * crearTablasRelevamientos are not created on this path.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource conections) {
		// creaparametro is true, so the UsuarioDao, Empresa and other parameter tables are built.
		// creaArticulo is false, so the Articulo table is not created here. It appears through
		// reCreateAllTables with borraArticulo true or through reCreateTable(0).
		crearTablas(true, false);

	}

	/**
	 * Drops tables in two groups. The first block runs only when borraParametros is true. The rest
	 * always runs, except Articulo, which needs borraArticulo. Each dropTable passes true for
	 * ignoreErrors, so an absent table does not throw. Any exception that still escapes ends the
	 * method at that call: later tables stay in place and only a stack trace is printed. The
	 * survey-chart tables are handled separately by borrarTablasRelevamientos.
	 */
	private void borrarTablas(boolean borraParametros, boolean borraArticulo) {
		try {
			if (borraParametros) {
				// Parameter group: UsuarioDao, Empresa, the Cabecera and LineaPedido families,
				// Cobranza and its detail, NoCompraCliente, the three promotion tables, the census
				// v2 tables, EventosSigoDao, LocationDao, GamaDao and ActivosFijos. crearTablas
				// recreates the same classes under its creaparametro flag.
				TableUtils.dropTable(connectionSource, UsuarioDao.class, true);
				TableUtils.dropTable(connectionSource, Empresa.class, true);
				TableUtils.dropTable(connectionSource, DetalleLinea.class, true);
				TableUtils.dropTable(connectionSource, CabeceraClienteTemporal.class, true);
				TableUtils.dropTable(connectionSource, Cabecera.class, true);
				TableUtils.dropTable(connectionSource, LineaPedido.class, true);
				TableUtils.dropTable(connectionSource, ComboLineaPedido.class, true);
				TableUtils.dropTable(connectionSource, DetalleCobranza.class, true);
				TableUtils.dropTable(connectionSource, NoCompraCliente.class, true);
				TableUtils.dropTable(connectionSource, Cobranza.class, true);
				TableUtils.dropTable(connectionSource, PromosXCli.class, true);
				TableUtils.dropTable(connectionSource, DetallePromo.class, true);
				TableUtils.dropTable(connectionSource, PromocionesDao.class, true);

				TableUtils.dropTable(connectionSource, MedallaClienteDao.class, true);
				TableUtils.dropTable(connectionSource, Combo.class, true);
				TableUtils.dropTable(connectionSource, Ajuste.class, true);
				TableUtils.dropTable(connectionSource, CensoV2.class, true);
				TableUtils.dropTable(connectionSource, DetallePlanificaciones.class, true);
				TableUtils.dropTable(connectionSource, MotivosNoCenso.class, true);
				TableUtils.dropTable(connectionSource, ConsignasV2.class, true);
				TableUtils.dropTable(connectionSource, CensoV2Ejecucion.class, true);
				TableUtils.dropTable(connectionSource, EventosSigoDao.class, true);
				TableUtils.dropTable(connectionSource, LocationDao.class, true);
				TableUtils.dropTable(connectionSource, GamaDao.class, true);
				TableUtils.dropTable(connectionSource, ActivosFijos.class, true);
			}

			// LlamadasDao sits in the always-dropped group, and crearTablas recreates it
			// unconditionally. Every reCreateAllTables call therefore empties it, whatever the two
			// flags say.
			TableUtils.dropTable(connectionSource, LlamadasDao.class, true);

			TableUtils.dropTable(connectionSource, MensajePDV.class, true);
			TableUtils.dropTable(connectionSource, Empresa_relacionadas.class, true);
			TableUtils.dropTable(connectionSource, ParametrosXPais.class, true);
			TableUtils.dropTable(connectionSource, ClienteAlias.class, true);

			TableUtils.dropTable(connectionSource, Telefonos.class, true);
			TableUtils.dropTable(connectionSource, ObjetivoVentaCliente.class, true);
			TableUtils.dropTable(connectionSource, ReporteError.class, true);
			// Articulo is the only table in the always group with its own flag.
			// reCreateAllTables(true, false) therefore clears the parameter tables but keeps the
			// Articulo rows, and crearTablas, given the same false flag, does not try to recreate
			// the table that still exists.
			if (borraArticulo)
				TableUtils.dropTable(connectionSource, Articulo.class, true);
			TableUtils.dropTable(connectionSource, Cliente.class, true);

			TableUtils.dropTable(connectionSource, DiaVisita.class, true);
			TableUtils.dropTable(connectionSource, Genericos.class, true);
			TableUtils.dropTable(connectionSource, Impuesto.class, true);
			TableUtils.dropTable(connectionSource, LineasGenericos.class, true);
			TableUtils.dropTable(connectionSource, MotivoNoCompra.class, true);
			TableUtils.dropTable(connectionSource, MotivosRechazo.class, true);
			TableUtils.dropTable(connectionSource, OperacionesHabilitadas.class, true);
			TableUtils.dropTable(connectionSource, Talonarios.class, true);
			TableUtils.dropTable(connectionSource, TiposDeDocumentos.class, true);
			TableUtils.dropTable(connectionSource, TiposDeCambio.class, true);
			TableUtils.dropTable(connectionSource, UltimaOperacion.class, true);
			TableUtils.dropTable(connectionSource, Comodatos.class, true);
			TableUtils.dropTable(connectionSource, ListaBonificacion.class, true);
			TableUtils.dropTable(connectionSource, ListaPrecio.class, true);
			TableUtils.dropTable(connectionSource, RangoHorario.class, true);
			TableUtils.dropTable(connectionSource, ContactosDao.class, true);
			TableUtils.dropTable(connectionSource, MarcaDao.class, true);
			TableUtils.dropTable(connectionSource, SubCanalDAO.class, true);

			TableUtils.dropTable(connectionSource, Provincia.class, true);
			TableUtils.dropTable(connectionSource, Localidad.class, true);
			TableUtils.dropTable(connectionSource, PlanillaDao.class, true);
			TableUtils.dropTable(connectionSource, PalabrasClaves.class, true);
			TableUtils.dropTable(connectionSource, PalabrasClavesVariantes.class, true);
			TableUtils.dropTable(connectionSource, AccionesDao.class, true);
			TableUtils.dropTable(connectionSource, CensosDao.class, true);
			TableUtils.dropTable(connectionSource, MotivosnoCensosDao.class, true);
			TableUtils.dropTable(connectionSource, DetalleCensosListasDao.class, true);
			TableUtils.dropTable(connectionSource, CensosListasDao.class, true);
			TableUtils.dropTable(connectionSource, ResultadosCensosDao.class, true);
			TableUtils.dropTable(connectionSource, ResultadosParcialCensosDao.class, true);
			TableUtils.dropTable(connectionSource, ConsignasDao.class, true);
			TableUtils.dropTable(connectionSource, ValidacionesreqDao.class, true);

			TableUtils.dropTable(connectionSource, RlListasCensos.class, true);

			// filtros y negocios
			TableUtils.dropTable(connectionSource, AgrupacionFiltroDao.class, true);
			TableUtils.dropTable(connectionSource, FiltroDao.class, true);
			TableUtils.dropTable(connectionSource, NegocioDao.class, true);
			TableUtils.dropTable(connectionSource, Vacios.class, true);
			// Mapa
			TableUtils.dropTable(connectionSource, CensoClienteDao.class, true);
			TableUtils.dropTable(connectionSource, FiltroRelDao.class, true);
			TableUtils.dropTable(connectionSource, CoberturaDao.class, true);

			// alertas
			TableUtils.dropTable(connectionSource, AlertaNegociacionDao.class, true);
			TableUtils.dropTable(connectionSource, AlertaObjetivosVolumenDao.class, true);

			// feriados
			TableUtils.dropTable(connectionSource, FeriadosDao.class, true);
			// objetivo venta
			TableUtils.dropTable(connectionSource, ObjetivoVentaDao.class, true);
			// detalle bonificaciones
			TableUtils.dropTable(connectionSource, DetalleBonificacionesDao.class, true);
			// Tablas para la seleccion de grupo de articulos
			TableUtils.dropTable(connectionSource, GrupoArticulos.class, true);
			// para guardar las divisiones
			TableUtils.dropTable(connectionSource, DivisionDao.class, true);

			TableUtils.dropTable(connectionSource, ParametrosGpsDao.class, true);

			// para manejar las notificaciones de Android
			TableUtils.dropTable(connectionSource, GCMAndroidDao.class, true);

			// para manejar las notificaciones de Android
			TableUtils.dropTable(connectionSource, NotificationDao.class, true);

			// ibr
			TableUtils.dropTable(connectionSource, IbrDao.class, true);
			TableUtils.dropTable(connectionSource, IbrArticuloDao.class, true);
			TableUtils.dropTable(connectionSource, IbrProvinciasDao.class, true);

			// Otros impuestos
			TableUtils.dropTable(connectionSource, Otrosimpuestos.class, true);

			// Videos tutoriales
			TableUtils.dropTable(connectionSource, VideosTutorialesDao.class, true);

			// Vendedor VO
			TableUtils.dropTable(connectionSource, VendedorVO.class, true);
			// Vendedor Supervisor
			TableUtils.dropTable(connectionSource, VendedoresSupervisor.class, true);
			// Impresora
			TableUtils.dropTable(connectionSource, ParamprintDao.class, true);

			// mensajeWts
			TableUtils.dropTable(connectionSource, MensajeWtsDao.class, true);

			// Rutas
			TableUtils.dropTable(connectionSource, Rutas.class, true);
			// tiempoPreparacion
			TableUtils.dropTable(connectionSource, TiempoPreparacion.class, true);
		} catch (Exception e) {
			// Only a stack trace is printed. reCreateAllTables goes on to crearTablas either way,
			// and crearTablas then stops at the first table, in its own order, that the aborted
			// drop left in place.
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors borrarTablas: creaparametro gates the first block, creaArticulo gates Articulo, and
	 * everything else is always created. TableUtils.createTable issues a plain CREATE TABLE, so a
	 * table that already exists throws. Because the body shares one outer try, the first such
	 * failure skips every later table. Only the nested tries around ActivosFijos, the
	 * GCMAndroidDao and NotificationDao pair, and TiempoPreparacion let work continue past a
	 * failure.
	 */
	private void crearTablas(boolean creaparametro, boolean creaArticulo) {
		try {
			// With creaparametro true, Empresa and UsuarioDao are created first, then
			// CabeceraClienteTemporal through GamaDao, and ActivosFijos last. onCreate always
			// takes this branch. reCreateAllTables takes it only when borraParametros is true.
			if (creaparametro) {
				TableUtils.createTable(connectionSource, Empresa.class);
				TableUtils.createTable(connectionSource, UsuarioDao.class);

				TableUtils.createTable(connectionSource, CabeceraClienteTemporal.class);
				TableUtils.createTable(connectionSource, LineaPedido.class);
				TableUtils.createTable(connectionSource, DetalleLinea.class);
				TableUtils.createTable(connectionSource, Cabecera.class);
				TableUtils.createTable(connectionSource, ComboLineaPedido.class);
				TableUtils.createTable(connectionSource, DetalleCobranza.class);
				TableUtils.createTable(connectionSource, Cobranza.class);
				TableUtils.createTable(connectionSource, NoCompraCliente.class);
				TableUtils.createTable(connectionSource, PromosXCli.class);
				TableUtils.createTable(connectionSource, DetallePromo.class);
				TableUtils.createTable(connectionSource, PromocionesDao.class);

				TableUtils.createTable(connectionSource, MedallaClienteDao.class);
				TableUtils.createTable(connectionSource, Combo.class);
				TableUtils.createTable(connectionSource, Ajuste.class);
				TableUtils.createTable(connectionSource, CensoV2.class);
				TableUtils.createTable(connectionSource, DetallePlanificaciones.class);
				TableUtils.createTable(connectionSource, MotivosNoCenso.class);
				TableUtils.createTable(connectionSource, ConsignasV2.class);
				TableUtils.createTable(connectionSource, CensoV2Ejecucion.class);
				TableUtils.createTable(connectionSource, LocationDao.class);
				TableUtils.createTable(connectionSource, EventosSigoDao.class);
				TableUtils.createTable(connectionSource, GamaDao.class);

				// Caught locally, so a failure creating ActivosFijos does not abort the common
				// group that follows. The table is also created by onUpgrade step 78,
				// reCreateTableActivosFijos and reCreateTable(108).
				try {
					TableUtils.createTable(connectionSource, ActivosFijos.class);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			// Common group, created whatever the flags. Each class created from here to the end is
			// also dropped unconditionally by borrarTablas, so reCreateAllTables always leaves
			// these tables empty.
			TableUtils.createTable(connectionSource, MensajePDV.class);
			TableUtils.createTable(connectionSource, Empresa_relacionadas.class);
			TableUtils.createTable(connectionSource, ParametrosXPais.class);
			TableUtils.createTable(connectionSource, ClienteAlias.class);
			TableUtils.createTable(connectionSource, LlamadasDao.class);
			TableUtils.createTable(connectionSource, Telefonos.class);
			TableUtils.createTable(connectionSource, ObjetivoVentaCliente.class);
			TableUtils.createTable(connectionSource, ReporteError.class);
			// Created only when creaArticulo is true. onCreate passes false, and reCreateAllTables
			// passes its borraArticulo flag straight through.
			if (creaArticulo)
				TableUtils.createTable(connectionSource, Articulo.class);
			TableUtils.createTable(connectionSource, Cliente.class);
			TableUtils.createTable(connectionSource, DiaVisita.class);
			TableUtils.createTable(connectionSource, Genericos.class);
			TableUtils.createTable(connectionSource, Impuesto.class);
			TableUtils.createTable(connectionSource, LineasGenericos.class);
			TableUtils.createTable(connectionSource, MotivoNoCompra.class);
			TableUtils.createTable(connectionSource, MotivosRechazo.class);
			TableUtils.createTable(connectionSource, VendedoresSupervisor.class);
			TableUtils.createTable(connectionSource, OperacionesHabilitadas.class);
			TableUtils.createTable(connectionSource, Talonarios.class);
			TableUtils.createTable(connectionSource, TiposDeDocumentos.class);
			TableUtils.createTable(connectionSource, TiposDeCambio.class);
			TableUtils.createTable(connectionSource, UltimaOperacion.class);

			TableUtils.createTable(connectionSource, Comodatos.class);
			TableUtils.createTable(connectionSource, ListaBonificacion.class);
			TableUtils.createTable(connectionSource, ListaPrecio.class);
			TableUtils.createTable(connectionSource, RangoHorario.class);
			TableUtils.createTable(connectionSource, ContactosDao.class);
			TableUtils.createTable(connectionSource, MarcaDao.class);
			TableUtils.createTable(connectionSource, SubCanalDAO.class);

			TableUtils.createTable(connectionSource, Provincia.class);
			TableUtils.createTable(connectionSource, Localidad.class);
			TableUtils.createTable(connectionSource, PlanillaDao.class);
			TableUtils.createTable(connectionSource, PalabrasClaves.class);
			TableUtils.createTable(connectionSource, PalabrasClavesVariantes.class);
			TableUtils.createTable(connectionSource, AccionesDao.class);

			TableUtils.createTable(connectionSource, AgrupacionFiltroDao.class);
			TableUtils.createTable(connectionSource, FiltroDao.class);
			TableUtils.createTable(connectionSource, NegocioDao.class);
			TableUtils.createTable(connectionSource, Vacios.class);
			TableUtils.createTable(connectionSource, CensoClienteDao.class);

			TableUtils.createTable(connectionSource, FiltroRelDao.class);
			TableUtils.createTable(connectionSource, CoberturaDao.class);
			TableUtils.createTable(connectionSource, AlertaNegociacionDao.class);
			TableUtils.createTable(connectionSource, AlertaObjetivosVolumenDao.class);

			// feriados
			TableUtils.createTable(connectionSource, FeriadosDao.class);
			// Objetivo de venta
			TableUtils.createTable(connectionSource, ObjetivoVentaDao.class);
			// detalle de la bonificacion
			TableUtils.createTable(connectionSource, DetalleBonificacionesDao.class);

			TableUtils.createTable(connectionSource, GrupoArticulos.class);
			TableUtils.createTable(connectionSource, DivisionDao.class);

			TableUtils.createTable(connectionSource, ParametrosGpsDao.class);
			// Both tables share this inner try. A failure on GCMAndroidDao also skips
			// NotificationDao, but the method still goes on to the Ibr tables.
			try {
				TableUtils.createTable(connectionSource, GCMAndroidDao.class);
				TableUtils.createTable(connectionSource, NotificationDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			TableUtils.createTable(connectionSource, IbrDao.class);
			TableUtils.createTable(connectionSource, IbrArticuloDao.class);
			TableUtils.createTable(connectionSource, IbrProvinciasDao.class);

			// Otros impuestos
			TableUtils.createTable(connectionSource, Otrosimpuestos.class);
			// Videos tutoriales
			TableUtils.createTable(connectionSource, VideosTutorialesDao.class);
			// VendedorVO
			TableUtils.createTable(connectionSource, VendedorVO.class);
			// Impresora
			TableUtils.createTable(connectionSource, ParamprintDao.class);
			// Rutas
			TableUtils.createTable(connectionSource, Rutas.class);

			// mensajeWts
			TableUtils.createTable(connectionSource, MensajeWtsDao.class);

			// tiempo preparacion
			try {
				// Last table of the group. Its SQLException is discarded without any logging, and
				// the outer catch is not reached.
				TableUtils.createTable(connectionSource, TiempoPreparacion.class);
			} catch (SQLException e) {
			}

		} catch (Exception e) {
			// Reached on the first failure outside the inner tries. There is no rollback: tables
			// created before the failure remain and the later ones are not created.
			Log.e(DataSQLiteHelper.class.getName(), "Can't create database", e);
		}
	}

	/**
	 * Drops the survey-chart, supervisor-chart, visit indicator and alert, and VentaInteligente
	 * tables, with ignoreErrors so absent tables are skipped. An exception that still escapes
	 * stops the sequence at that table and is only printed.
	 */
	private void borrarTablasRelevamientos() {
		try {
			TableUtils.dropTable(connectionSource, GrafRelevamientos.class, true);
			TableUtils.dropTable(connectionSource, GrafTiendasPerfectas.class, true);

			TableUtils.dropTable(connectionSource, ListaRelevamientos.class, true);

			TableUtils.dropTable(connectionSource, GrafRelevamientosVendedor.class, true);
			TableUtils.dropTable(connectionSource, GrafTiendasPerfectasVendedor.class, true);

			TableUtils.dropTable(connectionSource, IndicadoresVisita.class, true);
			TableUtils.dropTable(connectionSource, AlertasVisita.class, true);

			TableUtils.dropTable(connectionSource, VentaInteligente.class, true);
			TableUtils.dropTable(connectionSource, VentaInteligenteXVendedor.class, true);

		} catch (Exception e) {
			// Swallowed here. reCreateTablesRelevamientosSupervisor then calls
			// crearTablasRelevamientos, which meets any table left in place and throws.
			e.printStackTrace();
		}
	}

	/**
	 * Creates the same nine tables borrarTablasRelevamientos drops, in the same order. Tables
	 * created before a failing one stay created.
	 */
	private void crearTablasRelevamientos() {
		try {
			TableUtils.createTable(connectionSource, GrafRelevamientos.class);
			TableUtils.createTable(connectionSource, GrafTiendasPerfectas.class);

			TableUtils.createTable(connectionSource, ListaRelevamientos.class);

			TableUtils.createTable(connectionSource, GrafRelevamientosVendedor.class);
			TableUtils.createTable(connectionSource, GrafTiendasPerfectasVendedor.class);

			TableUtils.createTable(connectionSource, IndicadoresVisita.class);
			TableUtils.createTable(connectionSource, AlertasVisita.class);

			TableUtils.createTable(connectionSource, VentaInteligente.class);
			TableUtils.createTable(connectionSource, VentaInteligenteXVendedor.class);

		} catch (Exception e) {
			Log.e(DataSQLiteHelper.class.getName(), "Can't create database", e);
			// Unlike crearTablas, this rethrows as RuntimeException after logging, so a failed
			// rebuild reaches the caller of reCreateTablesRelevamientosSupervisor.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs ordered, cumulative steps. Every if (oldVersion < N) whose N exceeds the stored version
	 * executes, lowest first, so a device several versions behind replays all missed steps.
	 * Example: oldVersion 133 runs the blocks for 134, 150, 151 and 152, while oldVersion 151 runs
	 * only 152. newVersion is logged but never compared. Each action sits in its own try, so a
	 * failing step is skipped and later steps still run, after which the platform records the new
	 * version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Goes to logcat and is then passed to Util.guardaLog. That second call is wrapped so that
		// a logging failure cannot block the schema steps below.
		Log.d("onUpgrade", " Old is: " + oldVersion + " New is: " + newVersion);

		try {
			Util.guardaLog(TAG + " onUpgrade ->  Old is: " + oldVersion + " New is: " + newVersion, context, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Fetched once and reused by every step. updateToVersion(n, db) receives the
		// SQLiteDatabase the platform passed in, while the TableUtils calls here use the
		// connectionSource parameter, which shadows the inherited field inside this method.
		DatabaseManager databaseManager = DatabaseManager.getInstance(context);

		// Steps 4 to 6 are pure DatabaseManager migrations. Their catches print a stack trace and
		// let the next step run.
		if (oldVersion < 4) {
			try {

				databaseManager.updateToVersion(4, db);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (oldVersion < 5) {
			try {

				databaseManager.updateToVersion(5, db);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (oldVersion < 6) {
			try {

				databaseManager.updateToVersion(6, db);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Step 7 migrates first and then creates Otrosimpuestos in a separate try. If the table
		// already exists, createTable throws and the catch only prints it, so the migration result
		// is unaffected.
		if (oldVersion < 7) {
			try {

				databaseManager.updateToVersion(7, db);

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				TableUtils.createTable(connectionSource, Otrosimpuestos.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// From step 8 on, many catches are empty. A failing migration then leaves nothing in the
		// log, and the only sign is the resulting schema.
		if (oldVersion < 8) {

			try {

				databaseManager.updateToVersion(8, db);

			} catch (Exception e) {
			}
		}

		// Step 9 runs migration 9 and then creates NotificationDao separately, so the table is
		// still attempted when the migration throws.
		if (oldVersion < 9) {

			try {

				databaseManager.updateToVersion(9, db);

			} catch (Exception e) {
			}
			try {
				TableUtils.createTable(connectionSource, NotificationDao.class);
			} catch (Exception e) {
			}
		}

		// Step 10 only creates the VendedorVO table. No DatabaseManager call exists for this
		// number.
		if (oldVersion < 10) {

			try {
				TableUtils.createTable(connectionSource,VendedorVO.class);
			}catch(Exception e){
			}
		}

		// Step 11 creates VideosTutorialesDao and prints any failure. It has no migration call
		// either.
		if (oldVersion < 11) {
			try {
				TableUtils.createTable(connectionSource, VideosTutorialesDao.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Step 12 migrates and then creates ParamprintDao. No block targets 13 to 16, so a device
		// at 12 goes straight to step 17.
		if (oldVersion < 12) {

			try {
				databaseManager.updateToVersion(12, db);
			} catch (Exception e) {

			}
			try {
				TableUtils.createTable(connectionSource, ParamprintDao.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Step 17 replaces six tables around migration 17: Cobranza and DetalleCobranza before it,
		// and the three promotion tables and Talonarios after it. The drop discards existing rows
		// in all six. The reCreate helpers catch their own exceptions, so one failing table does
		// not skip the next.
		if (oldVersion < 17) {


			try {
				// Runs before updateToVersion(17), so that migration sees freshly created Cobranza
				// and DetalleCobranza tables rather than the old ones.
				reCreateTableCobranza();
				reCreateTableDetalleCobranza();
			} catch (Exception e) {

			}

			try {
				databaseManager.updateToVersion(17, db);
			} catch (Exception e) {

			}

			// Runs after migration 17, so whatever that migration does to these four tables is
			// replaced by empty tables built from the current class mappings.
			try {
				reCreateTablePromociones();
				reCreateTableDetallePromo();
				reCreateTablePromosXCli();
				reCreateTableTalonarios();
			} catch (Exception e) {

			}

		}

		// Step 18 is a pure migration.
		if (oldVersion < 18) {
			try {

				databaseManager.updateToVersion(18, db);

			} catch (Exception e) {

			}
		}

		// Step 19 creates GamaDao before migration 19, each in its own try, so a failed create
		// does not block the migration.
		if (oldVersion < 19) {
			try {

				TableUtils.createTable(connectionSource, GamaDao.class);

			} catch (Exception e) {

			}

			try {

				databaseManager.updateToVersion(19, db);

			} catch (Exception e) {

			}
		}

		// Step 20 only creates the Combo table.
		if (oldVersion < 20) {
			try {

				TableUtils.createTable(connectionSource, Combo.class);

			} catch (Exception e) {

			}
		}

		if (oldVersion < 21) {
			try {
				databaseManager.updateToVersion(21, db);
			} catch (Exception e) {

			}
		}

		// Step 22 migrates and then creates EventosSigoDao, each guarded separately.
		if (oldVersion < 22) {
			try {
				databaseManager.updateToVersion(22, db);
			} catch (Exception e) {

			}
			try {
				TableUtils.createTable(connectionSource, EventosSigoDao.class);
			} catch (Exception e) {

			}
		}

		if (oldVersion < 23) {
			// Articulo
			try {
				databaseManager.updateToVersion(23, db);
			} catch (Exception e) {

			}
		}

		// Step 24 only creates MedallaClienteDao.
		if (oldVersion < 24) {
			try {
				TableUtils.createTable(connectionSource, MedallaClienteDao.class);
			} catch (Exception e) {

			}
		}

		// Steps 25 to 29 each run only the matching DatabaseManager migration. Their empty catches
		// let a failed migration pass without trace while the next step still runs.
		if (oldVersion < 25) {
			try {
				databaseManager.updateToVersion(25, db);
			} catch (Exception e) {

			}
		}

		if (oldVersion < 26) {
			try {
				databaseManager.updateToVersion(26, db);
			} catch (Exception e) {

			}
		}

		if (oldVersion < 27) {
			try {
				databaseManager.updateToVersion(27, db);
			} catch (Exception e) {

			}
		}

		if (oldVersion < 28) {
			try {
				databaseManager.updateToVersion(28, db);
			} catch (Exception e) {

			}
		}

		if (oldVersion < 29) {
			try {
				databaseManager.updateToVersion(29, db);
			} catch (Exception e) {

			}
		}

		// Stores the preference "actualiza" as true after migration 30. It shares the migration's
		// try, so the flag is set only if updateToVersion(30) does not throw.
		if (oldVersion < 30) {
			try {
				databaseManager.updateToVersion(30, db);
				Util.guardarPreferenciaBoolean("actualiza", true, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Writes a fixed marker before migration 31, so the helper's log shows that this step
		// began even if the migration then fails silently.
		if (oldVersion < 31) {
			try {
				Util.guardaLog(TAG + "-DB_11_03_2020", context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(31, db);
			} catch (Exception e) {

			}

		}

		// Steps 32 and 33 have no block. Step 34 creates Telefonos, LlamadasDao and MensajeWtsDao
		// in one try: if Telefonos already exists, the other two are skipped. Migration 34 then
		// runs regardless.
		if (oldVersion < 34) {

			try {
				Util.guardaLog(TAG + "-DB_13_04_2020", context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				TableUtils.createTable(connectionSource, Telefonos.class);
				TableUtils.createTable(connectionSource, LlamadasDao.class);
				TableUtils.createTable(connectionSource, MensajeWtsDao.class);


			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				databaseManager.updateToVersion(34, db);

			} catch (Exception e) {

			}
		}

		// Step 35 creates Empresa_relacionadas and ParametrosXPais in one try, so a failure on the
		// first skips the second.
		if (oldVersion < 35) {

			try {
				Util.guardaLog(TAG + "-DB_1_07_2020", context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				TableUtils.createTable(connectionSource, Empresa_relacionadas.class);
				TableUtils.createTable(connectionSource, ParametrosXPais.class);


			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// For a device below 36, step 35 has just created Empresa_relacionadas, and this step
		// immediately drops and recreates it. Because the drop ignores an absent table, the
		// sequence works from any starting version.
		if (oldVersion < 36) {

			try {
				Util.guardaLog(TAG + "-DB_1_07_2020", context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				// Drop and create are in separate tries, so a failed drop still lets the create
				// run. The create then throws if the table survived, and that exception is
				// swallowed.
				TableUtils.dropTable(connectionSource, Empresa_relacionadas.class, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				TableUtils.createTable(connectionSource, Empresa_relacionadas.class);
			} catch (Exception e) {

			}
		}

		// Step 40 rebuilds Empresa_relacionadas a third time and then runs migrations 38 and 39,
		// not 40. A device at 38 or 39 is below 40, so it replays both migrations too.
		if (oldVersion < 40) {

			try {
				Util.guardaLog(TAG + "-DB_1_07_2020", context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				TableUtils.dropTable(connectionSource, Empresa_relacionadas.class, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				TableUtils.createTable(connectionSource, Empresa_relacionadas.class);
			} catch (Exception e) {

			}
			try {
				databaseManager.updateToVersion(38, db);
			} catch (Exception e) {

			}
			try {
				databaseManager.updateToVersion(39, db);
			} catch (Exception e) {

			}
		}

		// Steps 41 to 46 are pure migrations. Step 47 has no block.
		if (oldVersion < 41) {
			try {
				databaseManager.updateToVersion(41, db);
			} catch (Exception e) {

			}
		}

		if (oldVersion < 42) {
			try {
				databaseManager.updateToVersion(42, db);
			} catch (Exception e) {

			}
		}

		if (oldVersion < 43) {
			try {
				databaseManager.updateToVersion(43, db);

			} catch (Exception e) {

			}

		}

		if (oldVersion < 44) {
			try {
				databaseManager.updateToVersion(44, db);

			} catch (Exception e) {


			}

		}

		if (oldVersion < 45) {
			try {
				databaseManager.updateToVersion(45, db);

			} catch (Exception e) {

			}

		}

		if (oldVersion < 46) {
			try {
				databaseManager.updateToVersion(46, db);

			} catch (Exception e) {

			}
		}

		// Step 48 logs a marker and creates MensajePDV, printing any failure.
		if (oldVersion < 48) {

			try {
				Util.guardaLog(TAG + "-DB_24_11_2020", context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				TableUtils.createTable(connectionSource, MensajePDV.class);


			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		// Steps 49 to 52 are pure migrations. Step 53 has no block.
		if (oldVersion < 49) {
			try {
				databaseManager.updateToVersion(49, db);
			} catch (Exception e) {

			}
		}

		if (oldVersion < 50) {
			try {
				databaseManager.updateToVersion(50, db);

			} catch (Exception e) {
			}
		}

		if (oldVersion < 51) {
			try {
				databaseManager.updateToVersion(51, db);
			} catch (Exception e) {

			}
		}

		if (oldVersion < 52) {
			try {
				databaseManager.updateToVersion(52, db);
			} catch (Exception e) {
			}
		}


		// Step 54 migrates and then creates ClienteAlias in its own try.
		if (oldVersion < 54) {
			try {
				databaseManager.updateToVersion(54, db);
			} catch (Exception e) {
			}

			try {
				TableUtils.createTable(connectionSource, ClienteAlias.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Steps 55 to 58 are pure migrations with empty catches.
		if (oldVersion < 55) {
			try {
				databaseManager.updateToVersion(55, db);
			} catch (Exception e) {
			}

		}

		if (oldVersion < 56) {
			try {
				databaseManager.updateToVersion(56, db);
			} catch (Exception e) {
			}

		}

		if (oldVersion < 57) {
			try {
				databaseManager.updateToVersion(57, db);
			} catch (Exception e) {

			}
		}

		if (oldVersion < 58) {
			try {
				databaseManager.updateToVersion(58, db);
			} catch (Exception e) {
			}
		}

		// Step 59 logs a marker and then creates the five census v2 tables in one try.
		if (oldVersion < 59) {
			try {
				Util.guardaLog(TAG + "-DB_22_06_2021", context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {


				// If CensoV2 already exists, its create throws and the four tables after it in
				// this try are not created. The reCreate methods for each of the five can rebuild
				// them one by one.
				TableUtils.createTable(connectionSource, CensoV2.class);
				TableUtils.createTable(connectionSource, DetallePlanificaciones.class);
				TableUtils.createTable(connectionSource, MotivosNoCenso.class);
				TableUtils.createTable(connectionSource, ConsignasV2.class);
				TableUtils.createTable(connectionSource, CensoV2Ejecucion.class);


			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Step 60 has no block. Steps 61 to 66 are pure migrations.
		if (oldVersion < 61) {
			try {
				databaseManager.updateToVersion(61, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 62) {
			try {
				databaseManager.updateToVersion(62, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 63) {
			try {
				databaseManager.updateToVersion(63, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 64) {
			try {
				databaseManager.updateToVersion(64, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 65) {
			try {
				databaseManager.updateToVersion(65, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 66) {
			try {
				databaseManager.updateToVersion(66, db);
			} catch (Exception e) {
			}
		}

		// Step 67 puts migration 67 and the ConexionPaises creation in one try, so the table is
		// created only if the migration does not throw. crearTablas never creates ConexionPaises.
		if (oldVersion < 67) {
			try {
				databaseManager.updateToVersion(67, db);
				// ConexionPaises
				TableUtils.createTable(connectionSource, ConexionPaises.class);
			} catch (Exception e) {
			}
		}

		// Steps 68 to 77 are pure migrations. 71 and 79 have no block.
		if (oldVersion < 68) {
			try {
				databaseManager.updateToVersion(68, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 69) {
			try {
				databaseManager.updateToVersion(69, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 70) {
			try {
				databaseManager.updateToVersion(70, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 72) {
			try {
				databaseManager.updateToVersion(72, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 73) {
			try {
				databaseManager.updateToVersion(73, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 74) {
			try {
				databaseManager.updateToVersion(74, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 75) {
			try {
				databaseManager.updateToVersion(75, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 76) {
			try {
				databaseManager.updateToVersion(76, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 77) {
			try {
				databaseManager.updateToVersion(77, db);
			} catch (Exception e) {
			}
		}
		// Step 78 creates ActivosFijos only after migration 78 succeeds, because both share the
		// try.
		if (oldVersion < 78) {
			try {
				databaseManager.updateToVersion(78, db);
				TableUtils.createTable(connectionSource, ActivosFijos.class);
			} catch (Exception e) {
			}
		}
		if (oldVersion < 80) {
			try {
				databaseManager.updateToVersion(80, db);
			} catch (Exception e) {
			}
		}

		// Step 81 likewise creates Ajuste only if migration 81 does not throw.
		if (oldVersion < 81) {
			try {
				databaseManager.updateToVersion(81, db);
				TableUtils.createTable(connectionSource, Ajuste.class);

			} catch (Exception e) {
			}
		}
		if (oldVersion < 82) {
			try {
				databaseManager.updateToVersion(82, db);
			} catch (Exception e) {
			}
		}

		// Steps 83 to 85 have no block. Step 86 is a pure migration, and the next block is 93.
		if (oldVersion < 86) {
			try {
				databaseManager.updateToVersion(86, db);
			} catch (Exception e) {
			}
		}
		// db.getVersion() still reports the old stored number here, because the platform sets the
		// new version only after onUpgrade returns.
		if (oldVersion < 93) {
			try {
				Util.guardaLog(TAG + " DB_27_10_2022  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				databaseManager.updateToVersion(93, db);
			} catch (Exception e) {
			}
		}

		// Steps 94 and 95 are independent checks even though they share a line, and both run for
		// any oldVersion below 94.
		if (oldVersion < 94) {
			try {
				databaseManager.updateToVersion(94, db);
			} catch (Exception e) {
			}
		}if (oldVersion < 95) {
			try {
				databaseManager.updateToVersion(95, db);
			} catch (Exception e) {
			}
		}

		// Steps 96 to 102 have no block. Step 103 logs a marker and migrates.
		if (oldVersion < 103) {
			try {
				Util.guardaLog(TAG + " DB_12_01_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				databaseManager.updateToVersion(103, db);
			} catch (Exception e) {
			}
		}
		// Step 104 only creates the Rutas table, with no migration call.
		if (oldVersion < 104) {
			try {
				Util.guardaLog(TAG + " DB_16_01_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				TableUtils.createTable(connectionSource, Rutas.class);
			} catch (Exception e) {
			}
			// AGREGAR RUTAS
		}
		// Steps 105 to 124 follow one pattern: log a marker that includes db.getVersion(), then
		// run the migration with the same number. Numbers 113, 117 and 121 have no block.
		if (oldVersion < 105) {
			try {
				Util.guardaLog(TAG + " DB_13_02_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				databaseManager.updateToVersion(105, db);
			} catch (Exception e) {
			}
		}
		if (oldVersion < 106) {
			try {
				Util.guardaLog(TAG + " DB_24_02_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				databaseManager.updateToVersion(106, db);
			} catch (Exception e) {
			}
		}
		if (oldVersion < 107) {
			try {
				Util.guardaLog(TAG + " DB_15_03_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				databaseManager.updateToVersion(107, db);
			} catch (Exception e) {
			}
		}
		if (oldVersion < 108) {
			try {
				Util.guardaLog(TAG + " DB_05_04_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				databaseManager.updateToVersion(108, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 109) {
			try {
				Util.guardaLog(TAG + " DB_29_06_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				databaseManager.updateToVersion(109, db);
			} catch (Exception e) {
			}
		}
		if (oldVersion < 110) {
			try {
				Util.guardaLog(TAG + " DB_06_07_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				databaseManager.updateToVersion(110, db);
			} catch (Exception e) {
			}
		}
		if (oldVersion < 111) {

			try {
				Util.guardaLog(TAG + " DB_08_07_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(111, db);
			} catch (Exception e) {
			}
		}
		if (oldVersion < 112) {

			try {
				Util.guardaLog(TAG + " DB_11_07_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(112, db);
			} catch (Exception e) {
			}
		}
		if (oldVersion < 114) {

			try {
				Util.guardaLog(TAG + " DB_22_08_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(114, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 115) {

			try {
				Util.guardaLog(TAG + " DB_01_09_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(115, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 116) {

			try {
				Util.guardaLog(TAG + " DB_19_09_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(116, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 118) {

			try {
				Util.guardaLog(TAG + " DB_04_10_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(118, db);

			} catch (Exception e) {
			}
		}

		if (oldVersion < 119) {

			try {
				Util.guardaLog(TAG + " DB_09_10_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(119, db);

			} catch (Exception e) {
			}
		}

		if (oldVersion < 120) {

			try {
				Util.guardaLog(TAG + " DB_10_10_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(120, db);
			} catch (Exception e) {
			}
		}

		// The message logged here carries a longer description, but the step works like the
		// others: the marker, then migration 122.
		if (oldVersion < 122) {

			try {
				Util.guardaLog(TAG + " DB_15_01_2024 - #93662 Recuperar Días Entrega por ruta por vendedor - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(122, db);
			} catch (Exception e) {
			}
		}

		if (oldVersion < 123) {

			try {
				Util.guardaLog(TAG + " DB_06_12_2023  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(123, db);

			} catch (Exception e) {
			}
		}

		if (oldVersion < 124) {

			try {
				Util.guardaLog(TAG + " DB_30_01_2024  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(124, db);

			} catch (Exception e) {
			}
		}

		// Steps 125 to 129 have no block. Step 130 empties TiempoPreparacion through
		// reCreateTiempoPreparacion before migration 130, so the migration sees an empty table
		// built from the current mapping.
		if (oldVersion < 130) {

			try {
				Util.guardaLog(TAG + " DB_28_02_2024  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				reCreateTiempoPreparacion();
			} catch (Exception e) {
			}


			try {
				databaseManager.updateToVersion(130, db);

			} catch (Exception e) {
			}
		}

		if (oldVersion < 131) {

			try {
				Util.guardaLog(TAG + " DB_06_03_2024  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(131, db);

			} catch (Exception e) {
			}
		}
		// Step 133 has no DatabaseManager call. It reuses the numeric switch, where code 310 drops
		// and recreates OrdenCliVo, so a device below 133 gets an empty OrdenCliVo table.
		if (oldVersion < 133) {

			try {
				Util.guardaLog(TAG + " DB_08_03_2024  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				reCreateTable(310);
			} catch (Exception e) {
			}

		}

		// Step 134 logs a marker and migrates. No blocks exist for 135 to 149, so a device at 134
		// goes straight to step 150.
		if (oldVersion < 134) {

			try {
				Util.guardaLog(TAG + " DB_16_04_2024  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(134, db);

			} catch (Exception e) {
			}
		}


		if (oldVersion < 150) {

			try {
				Util.guardaLog(TAG + " DB_10_06_2024  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(150, db);

			} catch (Exception e) {
			}
		}

		if (oldVersion < 151) {

			try {
				Util.guardaLog(TAG + " DB_28_06_2024  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(151, db);

			} catch (Exception e) {
			}
		}

		// Highest step, equal to DATABASE_VERSION. The next schema change needs both a new block
		// here and a matching increase of that constant.
		if (oldVersion < 152) {

			try {
				Util.guardaLog(TAG + " DB_25_07_2024  - db version:  "+db.getVersion(), context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				databaseManager.updateToVersion(152, db);

			} catch (Exception e) {
			}
		}

	}

	/**
	 * Lazy getter. The first call asks ORMLite's getDao for the LlamadasDao class and caches the
	 * result in llamadasDaos. On SQLException the stack trace is printed and null is returned, and
	 * the next call retries because the field is still null.
	 */
	public Dao<LlamadasDao, Integer> getLlamadasDaos() {
		if (llamadasDaos == null) {
			try {
				llamadasDaos = getDao(LlamadasDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return llamadasDaos;
	}

	/**
	 * Fills mensajeWtsDaos on first success. The table is created in the common group and by
	 * onUpgrade step 34.
	 */
	public Dao<MensajeWtsDao, Integer> getMensajeWtsDao() {
		if (mensajeWtsDaos == null) {
			try {
				mensajeWtsDaos = getDao(MensajeWtsDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mensajeWtsDaos;
	}


	/**
	 * Returns the cached MensajePDV Dao, or null while getDao keeps throwing. The table comes from
	 * the common group, step 48 or reCreateTable(105).
	 */
	public Dao<MensajePDV, Integer> getMensajePDVDao() {

		if (mensajePDV == null) {
			try {
				mensajePDV = getDao(MensajePDV.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mensajePDV;

	}

	/**
	 * Same entity as getLlamadasDaos but a separate cache field. Code that compares Dao instances
	 * from the two getters gets two different objects.
	 */
	public Dao<LlamadasDao, Integer> getLlamadasDao() {
		if (llamadasDao == null) {
			try {
				llamadasDao = getDao(LlamadasDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return llamadasDao;
	}

	/**
	 * Telefonos table is created in the common group, by step 34 and by reCreateTable(210).
	 */
	public Dao<Telefonos, Integer> getTtTelefonosDao() {
		if (ttTelefonosDao == null) {
			try {
				ttTelefonosDao = getDao(Telefonos.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ttTelefonosDao;
	}

	/**
	 * Returns null when getDao fails. Callers must check for null before use.
	 */
	public Dao<VendedoresSupervisor, Integer> getTtVendedoresSupervisorDao() {
		if (ttvendedoresSupervisor == null) {
			try {
				ttvendedoresSupervisor = getDao(VendedoresSupervisor.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ttvendedoresSupervisor;
	}

	/**
	 * ParamprintDao's table comes from the common group, step 12 or reCreateTable(301).
	 */
	public Dao<ParamprintDao, Integer> getParamprintDao() {
		if (paramprinterDao == null) {
			try {
				paramprinterDao = getDao(ParamprintDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return paramprinterDao;
	}

	/**
	 * VendedorVO's table comes from the common group, step 10, reCreateTableVendedorVo or
	 * reCreateTable(80).
	 */
	public Dao<VendedorVO, Integer> getVendedorVODao() {
		if (vendedorvodao == null) {
			try {
				vendedorvodao = getDao(VendedorVO.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return vendedorvodao;
	}

	/**
	 * ActivosFijos has four creation paths: the guarded create in crearTablas, step 78,
	 * reCreateTableActivosFijos and reCreateTable(108).
	 */
	public Dao<ActivosFijos, Integer> getActivosFijosDao() {
		if (activosFijos == null) {
			try {
				activosFijos = getDao(ActivosFijos.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return activosFijos;
	}

	/**
	 * Returns the Database Access Object (DAO) for Combo. It
	 * will create it or just give the cached value.
	 */
	public Dao<Combo, Integer> getCombos() {
		// Combo is in the parameter group, so it is emptied only when reCreateAllTables gets
		// borraParametros true. Step 20 and reCreateTable(203) also create it.
		if (combos == null) {
			try {
				combos = getDao(Combo.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return combos;
	}

	/**
	 * Shares the notificacionDao field with getNotificationDao. Whichever getter succeeds first
	 * fills the cache, and the other then returns that same Dao.
	 */
	public Dao<NotificationDao, Integer> getNotificacionDao() {
		if (notificacionDao == null) {
			try {
				notificacionDao = getDao(NotificationDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return notificacionDao;
	}

	/**
	 * UsuarioDao is in the parameter group, so reCreateAllTables(false, ...) keeps its rows.
	 * reCreateTable(69) rebuilds it alone.
	 */
	public Dao<UsuarioDao, Integer> getUsuarioDao() {
		if (usuarioDao == null) {
			try {
				usuarioDao = getDao(UsuarioDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return usuarioDao;
	}

	/**
	 * ObjetivoVentaCliente is in the common group and is rebuilt alone by reCreateTable(75).
	 */
	public Dao<ObjetivoVentaCliente, Integer> getObjetivoVentaCliente() {
		if (objetivoVentaCliente == null) {
			try {
				objetivoVentaCliente = getDao(ObjetivoVentaCliente.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return objetivoVentaCliente;
	}

	/**
	 * Rebuilt alone by reCreateTable(59).
	 */
	public Dao<ParametrosGpsDao, Integer> getParametrosGpsDao() {
		if (parametrosGps == null) {
			try {
				parametrosGps = getDao(ParametrosGpsDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return parametrosGps;
	}

	public Dao<DivisionDao, Integer> getDivisionDao() {
		if (divisionDao == null) {
			try {
				divisionDao = getDao(DivisionDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return divisionDao;
	}

	/**
	 * LocationDao belongs to the parameter group. reCreateTableLocation and reCreateTable(57) both
	 * empty it outside that group.
	 */
	public Dao<LocationDao, Integer> getLocationDao() {
		if (locationdao == null) {
			try {
				locationdao = getDao(LocationDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return locationdao;
	}

	/**
	 * Rebuilt alone by reCreateTable(56).
	 */
	public Dao<ObjetivoVentaDao, Integer> getObjetivoVentaDao() {
		if (objetivoVentaDao == null) {
			try {
				objetivoVentaDao = getDao(ObjetivoVentaDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return objetivoVentaDao;
	}

	/**
	 * Rebuilt alone by reCreateTable(55).
	 */
	public Dao<FeriadosDao, Integer> getFeriadosDao() {
		if (feriadosDao == null) {
			try {
				feriadosDao = getDao(FeriadosDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return feriadosDao;
	}

	public Dao<MarcaDao, Integer> getMarcaDao() {
		if (marcaDao == null) {
			try {
				marcaDao = getDao(MarcaDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return marcaDao;
	}

	public Dao<AlertaNegociacionDao, Integer> getAlertaNegociacionDao() {
		if (alertaNegociacionDao == null) {
			try {
				alertaNegociacionDao = getDao(AlertaNegociacionDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return alertaNegociacionDao;
	}

	public Dao<AlertaObjetivosVolumenDao, Integer> getAlertaObjetivosVolumenDao() {
		if (alertaObjetivosVolumenDao == null) {
			try {
				alertaObjetivosVolumenDao = getDao(AlertaObjetivosVolumenDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return alertaObjetivosVolumenDao;
	}

	/**
	 * MedallaClienteDao is in the parameter group. Step 24 and reCreateTable(205) also create it.
	 */
	public Dao<MedallaClienteDao, Integer> getMedallaClienteDao() {
		if (medalleroDao == null) {
			try {
				medalleroDao = getDao(MedallaClienteDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return medalleroDao;
	}

	public Dao<DetalleBonificacionesDao, Integer> getDetalleBonificacionesDao() {
		if (detalleBonificaciones == null) {
			try {
				detalleBonificaciones = getDao(DetalleBonificacionesDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return detalleBonificaciones;
	}

	/**
	 * Rebuilt alone by reCreateTable(60). Codes 35 to 38 cover the filter tables whose getters
	 * follow.
	 */
	public Dao<CoberturaDao, Integer> getCoberturaDao() {
		if (coberturaDao == null) {
			try {
				coberturaDao = getDao(CoberturaDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return coberturaDao;
	}

	public Dao<FiltroRelDao, Integer> getFiltroRelDao() {
		if (filtroRelDao == null) {
			try {
				filtroRelDao = getDao(FiltroRelDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return filtroRelDao;
	}

	/**
	 * GamaDao is created in the parameter group, by step 19 and by reCreateTable(202).
	 */
	public Dao<GamaDao, Integer> getGamaDao() {
		if (gamaDao == null) {
			try {
				gamaDao = getDao(GamaDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return gamaDao;
	}

	public Dao<NegocioDao, Integer> getNegocioDao() {
		if (negocioDao == null) {
			try {
				negocioDao = getDao(NegocioDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return negocioDao;
	}

	public Dao<FiltroDao, Integer> getFiltroDao() {
		if (filtroDao == null) {
			try {
				filtroDao = getDao(FiltroDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return filtroDao;
	}

	public Dao<AgrupacionFiltroDao, Integer> getAgrupacionFiltroDao() {
		if (agrupacionFiltroDao == null) {
			try {
				agrupacionFiltroDao = getDao(AgrupacionFiltroDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return agrupacionFiltroDao;
	}

	public Dao<CensosListasDao, Integer> getCensoslistasDao() {
		if (censoslistasDao == null) {
			try {
				// this.getDao is the same inherited method the other getters call without the
				// prefix. The table is rebuilt by reCreateTable(46).
				censoslistasDao = this.getDao(CensosListasDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return censoslistasDao;
	}

	public Dao<ValidacionesreqDao, Integer> getValidacionesreqDao() {
		if (validacionesreqDao == null) {
			try {
				validacionesreqDao = this.getDao(ValidacionesreqDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return validacionesreqDao;
	}

	public Dao<ConsignasDao, Integer> getConsignasDao() {
		if (consignasDao == null) {
			try {
				consignasDao = this.getDao(ConsignasDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return consignasDao;
	}

	public Dao<ContactosDao, Integer> getContactosDao() {
		if (contactosDao == null) {
			try {
				contactosDao = this.getDao(ContactosDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return contactosDao;
	}

	/**
	 * Rebuilt by reCreateTable(47). Codes 40 to 45 rebuild the neighbouring census tables served
	 * by the getters around this one.
	 */
	public Dao<ResultadosParcialCensosDao, Integer> getResultadoParcialCensoDao() {
		if (resultadoParcialCensosDao == null) {
			try {
				resultadoParcialCensosDao = this.getDao(ResultadosParcialCensosDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return resultadoParcialCensosDao;
	}

	public Dao<ResultadosCensosDao, Integer> getResultadoscensosDao() {
		if (resultadoscensosDao == null) {
			try {
				resultadoscensosDao = this.getDao(ResultadosCensosDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return resultadoscensosDao;
	}

	public Dao<DetalleCensosListasDao, Integer> getDetcensoslistasDao() {
		if (detcensoslistasDao == null) {
			try {
				detcensoslistasDao = this.getDao(DetalleCensosListasDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return detcensoslistasDao;
	}

	public Dao<MotivosnoCensosDao, Integer> getMotivosnoCensosDao() {
		if (motivosnoCensosDao == null) {
			try {
				motivosnoCensosDao = this.getDao(MotivosnoCensosDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return motivosnoCensosDao;
	}

	public Dao<CensosDao, Integer> getCensosDao() {
		if (censosDao == null) {
			try {
				censosDao = getDao(CensosDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return censosDao;
	}

	/**
	 * Ajuste is in the parameter group and is also created by step 81 and reCreateTableAjuste.
	 */
	public Dao<Ajuste, Integer> getAjusteDao() {
		if (ajuste == null) {
			try {
				ajuste = getDao(Ajuste.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ajuste;
	}

	/**
	 * The census v2 family of this getter and the next four is created together in the parameter
	 * group and by step 59, and each has its own reCreate method.
	 */
	public Dao<CensoV2, Integer> getCensoV2Dao() {
		if (censoV2 == null) {
			try {
				censoV2 = getDao(CensoV2.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return censoV2;
	}
	public Dao<DetallePlanificaciones, Integer> getDetallePlanificacionesDao() {
		if (detallePlanificaciones == null) {
			try {
				detallePlanificaciones = getDao(DetallePlanificaciones.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return detallePlanificaciones;
	}

	public Dao<ConsignasV2, Integer> getConsignasV2Dao() {
		if (consignasV2 == null) {
			try {
				consignasV2 = getDao(ConsignasV2.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return consignasV2;
	}

	public Dao<MotivosNoCenso, Integer> getMotivosNoCensoDao() {
		if (motivosNoCenso == null) {
			try {
				motivosNoCenso = getDao(MotivosNoCenso.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return motivosNoCenso;
	}

	public Dao<CensoV2Ejecucion, Integer> getCensoV2EjecucionDao() {
		if (censoV2Ejecucion == null) {
			try {
				censoV2Ejecucion = getDao(CensoV2Ejecucion.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return censoV2Ejecucion;
	}

	/**
	 * Rebuilt by reCreateTable(67).
	 */
	public Dao<RlListasCensos, Integer> getRlListasCensosDao() {
		if (rlListasCensos == null) {
			try {
				rlListasCensos = getDao(RlListasCensos.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return rlListasCensos;
	}

	public Dao<PlanillaDao, Integer> getPlanillaDao() {
		if (planillaDao == null) {
			try {
				planillaDao = getDao(PlanillaDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return planillaDao;
	}

	/**
	 * Rebuilt by reCreateTable(25). Provincia, Localidad, DetalleLinea, Cabecera, LineaPedido and
	 * ComboLineaPedido below map to codes 20, 21, 23, 19, 18 and 22.
	 */
	public Dao<CabeceraClienteTemporal, Integer> getCabeceraClienteTemporalDao() {
		if (cabecerClienteTemporalDao == null) {
			try {
				cabecerClienteTemporalDao = this.getDao(CabeceraClienteTemporal.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cabecerClienteTemporalDao;

	}

	public Dao<Provincia, Integer> getProvinciaDao() {
		if (provinciaDao == null) {
			try {
				provinciaDao = this.getDao(Provincia.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return provinciaDao;

	}

	public Dao<Localidad, Integer> getLocalidadDao() {
		if (localidadDao == null) {
			try {
				localidadDao = this.getDao(Localidad.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return localidadDao;

	}

	public Dao<DetalleLinea, Integer> getDetalleLineaDao() {
		if (detalleLineaDao == null) {
			try {
				detalleLineaDao = this.getDao(DetalleLinea.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return detalleLineaDao;

	}

	public Dao<Cabecera, Integer> getCabeceraDao() {
		if (cabeceraDao == null) {
			try {
				cabeceraDao = this.getDao(Cabecera.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cabeceraDao;

	}

	public Dao<LineaPedido, Integer> getLineaPedidoDao() {
		if (lineaPedidoDao == null) {
			try {
				lineaPedidoDao = this.getDao(LineaPedido.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return lineaPedidoDao;

	}

	/**
	 * Unlike the other getters, this one serves an entity from chess.vendo.clases, and no method
	 * in this class creates or drops its table.
	 */
	public Dao<ArticuloStk, Integer> getArticuloStkdao() {
		if (articuloStkdao == null) {
			try {
				articuloStkdao = this.getDao(ArticuloStk.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return articuloStkdao;

	}

	public Dao<ComboLineaPedido, Integer> getComboLineaPedidoDao() {
		if (comboLinea == null) {
			try {
				comboLinea = this.getDao(ComboLineaPedido.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return comboLinea;

	}

	public Dao<ListaBonificacion, Integer> getListaBonificacionDao() {
		if (listaBonificacionDao == null) {
			try {
				listaBonificacionDao = getDao(ListaBonificacion.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return listaBonificacionDao;
	}

	/**
	 * Rebuilt alone by reCreateTable(218).
	 */
	public Dao<ListaPrecio, Integer> getListaPrecioDao() {
		if (listaPrecioDao == null) {
			try {
				listaPrecioDao = getDao(ListaPrecio.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return listaPrecioDao;
	}

	public Dao<RangoHorario, Integer> getRangoHorarioDao() {
		if (rangoHorarioDao == null) {
			try {
				rangoHorarioDao = getDao(RangoHorario.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return rangoHorarioDao;
	}

	/**
	 * Talonarios is emptied by reCreateTableTalonarios, which onUpgrade step 17 also calls.
	 */
	public Dao<Talonarios, Integer> getTalonariosDao() {
		if (talonariosDao == null) {
			try {
				talonariosDao = getDao(Talonarios.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return talonariosDao;
	}

	public Dao<Comodatos, Integer> getComodatoDao() {
		if (comodatosDao == null) {
			try {
				comodatosDao = getDao(Comodatos.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return comodatosDao;
	}

	public Dao<UltimaOperacion, Integer> getUltimaOperacionDao() {
		if (ultimaOperacionDao == null) {
			try {
				ultimaOperacionDao = getDao(UltimaOperacion.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ultimaOperacionDao;
	}

	public Dao<TiposDeCambio, Integer> getTiposDeCambioDao() {
		if (tiposDeCambioDao == null) {
			try {
				tiposDeCambioDao = getDao(TiposDeCambio.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return tiposDeCambioDao;
	}

	/**
	 * Rebuilt by reCreateTable(17).
	 */
	public Dao<NoCompraCliente, Integer> getNoCompraClienteDAO() {
		if (noCompraClienteDao == null) {
			try {
				noCompraClienteDao = getDao(NoCompraCliente.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return noCompraClienteDao;
	}

	/**
	 * No method in this class creates or drops the PedidoCliente table, so this Dao works only
	 * against a table built elsewhere.
	 */
	public Dao<PedidoCliente, Integer> getPedidoClienteDAO() {
		if (pedidoClienteDao == null) {
			try {
				pedidoClienteDao = getDao(PedidoCliente.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return pedidoClienteDao;
	}

	/**
	 * Rebuilt by reCreateTableTipoDocs.
	 */
	public Dao<TiposDeDocumentos, Integer> getTiposDeDocumentosDao() {
		if (tipoDeDocumentosDao == null) {
			try {
				tipoDeDocumentosDao = getDao(TiposDeDocumentos.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return tipoDeDocumentosDao;
	}

	public Dao<OperacionesHabilitadas, Integer> getOperacionesHabilitadasDao() {
		if (operacionesHabilitadasDao == null) {
			try {
				operacionesHabilitadasDao = getDao(OperacionesHabilitadas.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return operacionesHabilitadasDao;
	}

	public Dao<MotivoNoCompra, Integer> getMotivoNoCompraDao() {
		if (motivoNoCompraDao == null) {
			try {
				motivoNoCompraDao = getDao(MotivoNoCompra.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return motivoNoCompraDao;
	}

	public Dao<MotivosRechazo, Integer> getMotivoRechazoDao() {
		if (motivoRechazo == null) {
			try {
				motivoRechazo = getDao(MotivosRechazo.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return motivoRechazo;
	}

	public Dao<AccionesDao, Integer> getAccionesDao() {
		if (accionesDao == null) {
			try {
				accionesDao = getDao(AccionesDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return accionesDao;
	}

	/**
	 * AccionesCliente is not in crearTablas. reCreateTable(39) drops and creates it.
	 */
	public Dao<AccionesCliente, Integer> getAccionesClienteDao() {
		if (accionesClienteDao == null) {
			try {
				accionesClienteDao = getDao(AccionesCliente.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return accionesClienteDao;
	}

	public Dao<LineasGenericos, Integer> getLineasGenericosDao() {
		if (lineasGenericosDao == null) {
			try {
				lineasGenericosDao = getDao(LineasGenericos.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return lineasGenericosDao;
	}

	public Dao<Impuesto, Integer> getImpuestoDao() {
		if (impuestoDao == null) {
			try {
				impuestoDao = getDao(Impuesto.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return impuestoDao;
	}

	public Dao<Genericos, Integer> getGenericosDao() {
		if (genericosDao == null) {
			try {
				genericosDao = getDao(Genericos.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return genericosDao;
	}

	/**
	 * Returns the Empresa Dao. Empresa is the first table crearTablas creates and is emptied alone
	 * by reCreateTablesGeneraParametro or reCreateTable(3).
	 */
	public Dao<Empresa, Integer> getParametroDao() {
		if (parametroDao == null) {
			try {
				parametroDao = getDao(Empresa.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return parametroDao;
	}

	/**
	 * Rebuilt alone by reCreateTable(1).
	 */
	public Dao<Cliente, Integer> getClienteDao() {
		if (clienteDao == null) {
			try {
				clienteDao = getDao(Cliente.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return clienteDao;
	}

	/**
	 * ClienteAlias is created in the common group, by step 54 and by reCreateTable(106).
	 */
	public Dao<ClienteAlias, Integer> getClienteAliasDao() {
		if (clienteAliasDao == null) {
			try {
				clienteAliasDao = getDao(ClienteAlias.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return clienteAliasDao;
	}

	/**
	 * Returns a Dao even before the Articulo table exists, since getDao only builds the mapping.
	 * Queries then fail until crearTablas with creaArticulo true or reCreateTable(0) has run.
	 */
	public Dao<Articulo, Integer> getArticuloDao() {
		if (articuloDao == null) {
			try {
				articuloDao = getDao(Articulo.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return articuloDao;
	}

	/**
	 * Rebuilt alone by reCreateTable(2).
	 */
	public Dao<DiaVisita, Integer> getDiavisitaDao() {
		if (diavisitaDao == null) {
			try {
				diavisitaDao = getDao(DiaVisita.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return diavisitaDao;
	}

	public Dao<ReporteError, Integer> getReporteErrorrDao() {
		if (reporteErrorDao == null) {
			try {
				reporteErrorDao = getDao(ReporteError.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return reporteErrorDao;
	}

	/**
	 * Cobranza and DetalleCobranza are emptied together by step 17 and separately by
	 * reCreateTable(26) and (27).
	 */
	public Dao<Cobranza, Integer> getCobranzaDao() {

		if (cobranzaDao == null) {
			try {
				cobranzaDao = getDao(Cobranza.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cobranzaDao;
	}

	public Dao<DetalleCobranza, Integer> getDetalleCobranzaDao() {

		if (detalleCobranzaDao == null) {
			try {
				detalleCobranzaDao = getDao(DetalleCobranza.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return detalleCobranzaDao;
	}

	/**
	 * Returns the Database Access Object (DAO) para Palabras Claves.
	 */
	public Dao<PalabrasClaves, Integer> getPalabrasClavesDao() {
		// Rebuilt by reCreateTable(32). Its variants table below uses code 31.
		if (palabrasDao == null) {
			try {
				palabrasDao = getDao(PalabrasClaves.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return palabrasDao;
	}

	/**
	 * Returns the Database Access Object (DAO) para Variantes de Palabras
	 * Claves.
	 */
	public Dao<PalabrasClavesVariantes, Integer> getPalabrasClavesVariantesDao() {
		if (variantesDao == null) {
			try {
				variantesDao = getDao(PalabrasClavesVariantes.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return variantesDao;
	}

	/**
	 * Returns the Database Access Object (DAO) para SubCanal.
	 */
	public Dao<SubCanalDAO, Integer> getSubCanalDAO() {
		if (subCanalDao == null) {
			try {
				subCanalDao = getDao(SubCanalDAO.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return subCanalDao;
	}

	/**
	 * Empresa_relacionadas is rebuilt by steps 36 and 40 and by reCreateTable(82).
	 */
	public Dao<Empresa_relacionadas, Integer> getEmpresa_relacionadas() {

		if (empresa_relacionadas == null) {
			try {
				empresa_relacionadas = getDao(Empresa_relacionadas.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return empresa_relacionadas;

	}

	/**
	 * ParametrosXPais is rebuilt by reCreateTable(83).
	 */
	public Dao<ParametrosXPais, Integer> getParametrosxpais() {
		if (parametrosxpais == null) {

			try {
				parametrosxpais = getDao(ParametrosXPais.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		return parametrosxpais;

	}

	/**
	 * Rebuilt by reCreateTable(52).
	 */
	public Dao<Vacios, Integer> getVaciosDAO() {
		if (vaciosDao == null) {
			try {
				vaciosDao = getDao(Vacios.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return vaciosDao;
	}

	// MAPA===
	public Dao<CensoClienteDao, Integer> getCensoClienteDAO() {

		// devuelve el dao en cache si ya fue creado
		if (censoClienteDao == null) {
			// Rebuilt by reCreateTable(48).
			try {
				censoClienteDao = getDao(CensoClienteDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return censoClienteDao;
	}

	public Dao<GrupoArticulos, Integer> getGrupoArticulos() {
		// devuelve el dao en cache si ya fue creado
		if (grupoArticulosDao == null) {
			try {
				// Catches java.sql.SQLException written with its full name, which is the same type
				// the other getters catch through the import. The table is rebuilt by
				// reCreateTable(64).
				grupoArticulosDao = getDao(GrupoArticulos.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return grupoArticulosDao;
	}

	/**
	 * The three Ibr tables are rebuilt by reCreateTable codes 74, 72 and 73 for IbrDao,
	 * IbrArticuloDao and IbrProvinciasDao.
	 */
	public Dao<IbrDao, Integer> getIbrDao() {
		if (ibrDao == null) {
			try {
				ibrDao = getDao(IbrDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ibrDao;
	}

	public Dao<IbrArticuloDao, Integer> getIbrArticuloDao() {
		if (ibrArticuloDao == null) {
			try {
				ibrArticuloDao = getDao(IbrArticuloDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ibrArticuloDao;
	}

	public Dao<IbrProvinciasDao, Integer> getIbrProvinciasDao() {
		if (ibrProvinciasDao == null) {
			try {
				ibrProvinciasDao = getDao(IbrProvinciasDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ibrProvinciasDao;
	}

	/**
	 * Second getter over notificacionDao, identical in effect to getNotificacionDao.
	 */
	public Dao<NotificationDao, Integer> getNotificationDao() {
		if (notificacionDao == null) {
			try {
				notificacionDao = getDao(NotificationDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return notificacionDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for our Otros impuestos
	 * will create it or just give the cached value.
	 */
	public Dao<Otrosimpuestos, Integer> getOtrosimpuestos() {
		// Otrosimpuestos is created in the common group, by step 7 and by reCreateTable(76).
		if (otrosimpuestos == null) {
			try {
				otrosimpuestos = getDao(Otrosimpuestos.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return otrosimpuestos;
	}

	// GCM ANDROID
	public Dao<GCMAndroidDao, Integer> getGCMAndroidDao() {
		// Rebuilt by reCreateTable(68). In crearTablas it shares an inner try with
		// NotificationDao.
		if (gcmAndroidDao == null) {
			try {
				gcmAndroidDao = getDao(GCMAndroidDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return gcmAndroidDao;

	}

	/**
	 * Promotion tables are emptied by step 17 through the reCreate methods and by codes 102, 104
	 * and 103.
	 */
	public Dao<PromocionesDao, Integer> getPromocionesDao() {
		if (promocionesDao == null) {
			try {
				promocionesDao = getDao(PromocionesDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return promocionesDao;
	}

	/**
	 * ConexionPaises is absent from crearTablas. Its table comes from step 67 or
	 * reCreateTableConexiones.
	 */
	public Dao<ConexionPaises, Integer> getConexionPaisesDao() {
		if (conexionPaises == null) {
			try {
				conexionPaises = getDao(ConexionPaises.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return conexionPaises;
	}

	public Dao<DetallePromo, Integer> getDetallePromoDao() {
		if (detallePromo == null) {

			try {
				detallePromo = getDao(DetallePromo.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		return detallePromo;
	}

	public Dao<PromosXCli, Integer> getPromosXCliDao() {
		if (promosXCli == null) {

			try {
				promosXCli = getDao(PromosXCli.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		return promosXCli;
	}


	/**
	 * EventosSigoDao is created in the parameter group, by step 22, by reCreateTableEventosSigo
	 * and by reCreateTable(204).
	 */
	public Dao<EventosSigoDao, Integer> getEventosSigoDao() {
		if (eventosSigoDao == null) {

			try {
				eventosSigoDao = getDao(EventosSigoDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		return eventosSigoDao;
	}

	/**
	 * Close the database connections.
	 */
	@Override
	public void close() {
		// Delegates to OrmLiteSqliteOpenHelper.close. The cached Dao fields keep their instances,
		// so getters return the same objects after closing.
		super.close();

	}

	/**
	 * Empties Empresa by dropping it, with an absent table ignored, and creating it anew. If the
	 * drop throws, the create is skipped and only a trace is printed. reCreateTable(3) does the
	 * same.
	 */
	public void reCreateTablesGeneraParametro() {
		try {
			TableUtils.dropTable(connectionSource, Empresa.class, true);
			TableUtils.createTable(connectionSource, Empresa.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * Recrear las locationes
	 * 
	 * **/

	public void reCreateTableLocation() {
		// Both steps share one try whose catch is empty, so a failed drop also skips the create
		// and leaves no log.
		try {
			TableUtils.dropTable(connectionSource, LocationDao.class, true);
			TableUtils.createTable(connectionSource, LocationDao.class);
		}


		catch (Exception e) {
		}
	}


	/**
	 * 
	 * Recrear tabla de ActivosFijos
	 * 
	 * **/

	public void reCreateTableActivosFijos() {
		// Same drop-then-create pair for ActivosFijos, but failures are printed.
		try {
			TableUtils.dropTable(connectionSource, ActivosFijos.class, true);
			TableUtils.createTable(connectionSource, ActivosFijos.class);
		}


		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * Recrear tabla de Vendedor VO
	 * 
	 * **/

	public void reCreateTableVendedorVo() {
		// Equivalent to reCreateTable(80), with failures discarded silently.
		try {
			TableUtils.dropTable(connectionSource, VendedorVO.class, true);
			TableUtils.createTable(connectionSource, VendedorVO.class);
		}
		catch (Exception e) {
		}
	}

	/**
	 * 
	 * Recrear las promociones
	 * 
	 * **/

	public void reCreateTablePromociones() {
		// Called by onUpgrade step 17 after migration 17. A failed drop skips the create without
		// any log.
		try {
			TableUtils.dropTable(connectionSource, PromocionesDao.class, true);
			TableUtils.createTable(connectionSource, PromocionesDao.class);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Called by step 17 right after reCreateTableDetallePromo, and equivalent to
	 * reCreateTable(103).
	 */
	public void reCreateTablePromosXCli() {
		try {
			TableUtils.dropTable(connectionSource, PromosXCli.class, true);
			TableUtils.createTable(connectionSource, PromosXCli.class);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Equivalent to reCreateTable(104) and called by step 17 between the promotion header and
	 * per-client tables.
	 */
	public void reCreateTableDetallePromo() {
		try {
			TableUtils.dropTable(connectionSource, DetallePromo.class, true);
			TableUtils.createTable(connectionSource, DetallePromo.class);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Drop then create with the same two flags. Example: (true, true) empties every table in both
	 * groups including Articulo, while (false, false) empties only the common group and keeps the
	 * parameter tables and Articulo. A failure inside borrarTablas does not stop crearTablas, and
	 * crearTablas reports its own failures only to the log.
	 */
	public void reCreateAllTables(boolean borraParametros,
			boolean borraArticulo) {
		// drop tabla
		borrarTablas(borraParametros, borraArticulo);
		// crear tabla
		crearTablas(borraParametros, borraArticulo);
	}

	/**
	 * Drop then create of the survey-chart tables. Only the create half rethrows, so a failure
	 * reaches the caller as a RuntimeException.
	 */
	public void reCreateTablesRelevamientosSupervisor() {
		// drop tabla
		borrarTablasRelevamientos();
		// crear tabla
		crearTablasRelevamientos();
	}

	/**
	 * Silent drop and create of TiposDeDocumentos. There is no numeric code for this table in
	 * reCreateTable.
	 */
	public void reCreateTableTipoDocs() {
		try {

			TableUtils.dropTable(connectionSource, TiposDeDocumentos.class, true);
			TableUtils.createTable(connectionSource, TiposDeDocumentos.class);

		} catch (Exception e) {
		}
	}

	/**
	 * Called outside onUpgrade to empty ConexionPaises. It is the only method here besides step 67
	 * that creates this table.
	 */
	public void reCreateTableConexiones() {
		try {

			TableUtils.dropTable(connectionSource, ConexionPaises.class, true);
			TableUtils.createTable(connectionSource, ConexionPaises.class);

		} catch (Exception e) {
		}
	}

	/**
	 * Called by onUpgrade step 17 as the last of its six table replacements.
	 */
	public void reCreateTableTalonarios() {
		try {

			TableUtils.dropTable(connectionSource, Talonarios.class, true);
			TableUtils.createTable(connectionSource, Talonarios.class);

		} catch (Exception e) {
		}
	}

	/**
	 * Called by step 17 before migration 17, paired with reCreateTableDetalleCobranza.
	 */
	public void reCreateTableCobranza() {
		try {

			TableUtils.dropTable(connectionSource, Cobranza.class, true);
			TableUtils.createTable(connectionSource, Cobranza.class);

		} catch (Exception e) {
		}
	}

	public void reCreateTableDetalleCobranza() {
		try {

			TableUtils.dropTable(connectionSource, DetalleCobranza.class, true);
			TableUtils.createTable(connectionSource, DetalleCobranza.class);

		} catch (Exception e) {
		}
	}

	/**
	 * Same effect as reCreateTable(212).
	 */
	public void reCreateTableLlamadas() {
		try {

			TableUtils.dropTable(connectionSource, LlamadasDao.class, true);
			TableUtils.createTable(connectionSource, LlamadasDao.class);

		} catch (Exception e) {
		}
	}
	/**
	 * Same effect as reCreateTable(204).
	 */
	public void reCreateTableEventosSigo() {
		try {

			TableUtils.dropTable(connectionSource, EventosSigoDao.class, true);
			TableUtils.createTable(connectionSource, EventosSigoDao.class);

		} catch (Exception e) {
		}
	}

	public void reCreateTableAjuste() {
		try {

			TableUtils.dropTable(connectionSource, Ajuste.class, true);
			TableUtils.createTable(connectionSource, Ajuste.class);

		} catch (Exception e) {
		}
	}

	public void reCreateTableCensoV2() {
		try {

			TableUtils.dropTable(connectionSource, CensoV2.class, true);
			TableUtils.createTable(connectionSource, CensoV2.class);

		} catch (Exception e) {
		}
	}


	public void reCreateTableDetallePlanificaciones() {
		try {

			TableUtils.dropTable(connectionSource, DetallePlanificaciones.class, true);
			TableUtils.createTable(connectionSource, DetallePlanificaciones.class);

		} catch (Exception e) {
		}
	}

	public void reCreateTableMotivosNoCenso() {
		try {

			TableUtils.dropTable(connectionSource, MotivosNoCenso.class, true);
			TableUtils.createTable(connectionSource, MotivosNoCenso.class);

		} catch (Exception e) {
		}
	}


	public void reCreateTableConsignasV2() {
		try {

			TableUtils.dropTable(connectionSource, ConsignasV2.class, true);
			TableUtils.createTable(connectionSource, ConsignasV2.class);

		} catch (Exception e) {
		}
	}

	public void reCreateTableCensoV2Ejecucion() {
		try {

			TableUtils.dropTable(connectionSource, CensoV2Ejecucion.class, true);
			TableUtils.createTable(connectionSource, CensoV2Ejecucion.class);

		} catch (Exception e) {
		}
	}

	/**
	 * Called by onUpgrade step 130 before that migration, and equivalent to reCreateTable(85).
	 */
	public void reCreateTiempoPreparacion() {
		try {

			TableUtils.dropTable(connectionSource, TiempoPreparacion.class, true);
			TableUtils.createTable(connectionSource, TiempoPreparacion.class);

		} catch (Exception e) {
		}
	}

	/**
	 * TiempoPreparacion's table is the last one crearTablas attempts, and its creation error is
	 * discarded there.
	 */
	public Dao<TiempoPreparacion, Integer> getTiempoPreparacion() {
		if (tiempoPreparacionDao == null) {
			try {
				tiempoPreparacionDao = getDao(TiempoPreparacion.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return tiempoPreparacionDao;
	}
	/**
	 * Returns the Database Access Object (DAO) para RUTAS
	 */
	public Dao<Rutas, Integer> getRutasDao() {
		// Rutas is created in the common group, by step 104 and by reCreateTable(300).
		if (rutasDao == null) {
			try {
				rutasDao = getDao(Rutas.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return rutasDao;
	}

	/**
	 * Returns the Database Access Object (DAO) para VideosTutoriales.
	 */
	public Dao<VideosTutorialesDao, Integer> getVideosTutorialesDao() {
		// VideosTutorialesDao is created in the common group, by step 11 and by
		// reCreateTable(201).
		if (videosDao == null) {
			try {
				videosDao = getDao(VideosTutorialesDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return videosDao;
	}

	// ////////////////////
	// RELEVAMIENTOS
	public Dao<GrafRelevamientos, Integer> getGrafRelevamientosDao() {
		// The survey-chart tables behind this and the following getters are created only by
		// crearTablasRelevamientos, reached through reCreateTablesRelevamientosSupervisor.
		if (grafRelevamientos == null) {
			try {
				grafRelevamientos = getDao(GrafRelevamientos.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return grafRelevamientos;
	}

	public Dao<GrafTiendasPerfectas, Integer> getGrafTiendasPerfectaDao() {
		if (grafTiendasPerfecta == null) {
			try {
				grafTiendasPerfecta = getDao(GrafTiendasPerfectas.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return grafTiendasPerfecta;
	}

	public Dao<ListaRelevamientos, Integer> getListaRelevamientosDao() {
		if (listaRelevamientos == null) {
			try {
				listaRelevamientos = getDao(ListaRelevamientos.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return listaRelevamientos;
	}

	// GRAFICOS SUPERVISOR
	// ///////////////////////////////////////////////
	public Dao<GrafRelevamientosVendedor, Integer> getGrafRelevamientosVendedorDao() {
		if (grafRelevamientosVendedor == null) {
			try {
				grafRelevamientosVendedor = getDao(GrafRelevamientosVendedor.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return grafRelevamientosVendedor;
	}

	public Dao<GrafTiendasPerfectasVendedor, Integer> getGrafTiendasPerfectaVendedorDao() {
		if (grafTiendasPerfectaVendedor == null) {
			try {
				grafTiendasPerfectaVendedor = getDao(GrafTiendasPerfectasVendedor.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return grafTiendasPerfectaVendedor;
	}
	// //////////////////////////////////////////////

	// INDICADORES VISITAS
	public Dao<IndicadoresVisita, Integer> getIndicadoresVisitaDao() {
		// Inside this getter the bare name is the field, while the class literal in getDao names
		// the entity type.
		if (IndicadoresVisita == null) {
			try {
				IndicadoresVisita = getDao(IndicadoresVisita.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return IndicadoresVisita;
	}

	public Dao<AlertasVisita, Integer> getAlertVisitaDao() {
		if (AlertasVisita == null) {
			try {
				AlertasVisita = getDao(AlertasVisita.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return AlertasVisita;
	}

	//VENTA INTELIGENTE
	public Dao<VentaInteligente, Integer> getVentaInteligenteDao() {
		// VentaInteligente and VentaInteligenteXVendedor are dropped and recreated together with
		// the survey-chart tables.
		if (ventaInteligentes == null) {
			try {
				ventaInteligentes = getDao(VentaInteligente.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ventaInteligentes;
	}

	// NUEVA VENTA INTELIGENTE
	public Dao<VentaInteligenteXVendedor, Integer> getVentaInteligenteXVendedorDao() {
		if (ventaInteligenteXVendedors == null) {
			try {
				ventaInteligenteXVendedors = getDao(VentaInteligenteXVendedor.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ventaInteligenteXVendedors;
	}

	//ORDEN CLI 
	public Dao<OrdenCliVo, Integer> getOrdenCliVoDao(){
		// OrdenCliVo's table is produced only by reCreateTable(310), directly or through onUpgrade
		// step 133.
		if(ordenCliVoDao == null) {
			try {
			ordenCliVoDao = getDao(OrdenCliVo.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ordenCliVoDao;
	}

	// ******************************************************
	// ******************** FIN RELEVAMIENTOS ***************
	// ******************************************************
	/**
	 * 
	 * Recrear tabla especifica , la tabla segun que numero del switch es
	 * 
	 * **/

	public void reCreateTable(int codigoTabla) {
		// Maps a numeric code to one entity table and replaces it with an empty one. The branches
		// are plain if/else comparisons, so the first match wins and an unknown code does nothing
		// beyond the log line. Examples: 0 Articulo, 1 Cliente, 3 Empresa, 310 OrdenCliVo. Most
		// branches rely on the outer try, so a failing drop skips its create and is logged under
		// the same tag.
		try {
			// Logged on every call, before any branch is chosen, under a fixed tag shared with the
			// error message at the end.
			Log.i("ERROR_SIN_CB", "PASA reCreateTable");

			if (codigoTabla == 0) {
				TableUtils.dropTable(connectionSource, Articulo.class, true);
				TableUtils.createTable(connectionSource, Articulo.class);
			} else if (codigoTabla == 1) {
				TableUtils.dropTable(connectionSource, Cliente.class, true);
				TableUtils.createTable(connectionSource, Cliente.class);

			} else if (codigoTabla == 82) {
				TableUtils.dropTable(connectionSource, Empresa_relacionadas.class, true);
				TableUtils.createTable(connectionSource, Empresa_relacionadas.class);

			}else if (codigoTabla == 83) {
				TableUtils.dropTable(connectionSource, ParametrosXPais.class, true);
				TableUtils.createTable(connectionSource, ParametrosXPais.class);
			}
			else if (codigoTabla == 106) {
				TableUtils.dropTable(connectionSource, ClienteAlias.class, true);
				TableUtils.createTable(connectionSource, ClienteAlias.class);
			}else if (codigoTabla == 3) {
				TableUtils.dropTable(connectionSource, Empresa.class, true);
				TableUtils.createTable(connectionSource, Empresa.class);


			} else if (codigoTabla == 17) {
				TableUtils.dropTable(connectionSource, NoCompraCliente.class, true);
				TableUtils.createTable(connectionSource, NoCompraCliente.class);
			} else if (codigoTabla == 18) {
				// Codes 18 and 19 drop with ignoreErrors false. If LineaPedido or Cabecera does
				// not exist, the drop throws, the create is skipped and the outer catch logs it.
				TableUtils.dropTable(connectionSource, LineaPedido.class, false);
				TableUtils.createTable(connectionSource, LineaPedido.class);
			} else if (codigoTabla == 19) {
				TableUtils.dropTable(connectionSource, Cabecera.class, false);
				TableUtils.createTable(connectionSource, Cabecera.class);
			} else if (codigoTabla == 20) {
				TableUtils.dropTable(connectionSource, Provincia.class, true);
				TableUtils.createTable(connectionSource, Provincia.class);
			} else if (codigoTabla == 21) {
				TableUtils.dropTable(connectionSource, Localidad.class, true);
				TableUtils.createTable(connectionSource, Localidad.class);
			} else if (codigoTabla == 22) {
				TableUtils.dropTable(connectionSource, ComboLineaPedido.class, true);
				TableUtils.createTable(connectionSource, ComboLineaPedido.class);
			} else if (codigoTabla == 23) {
				// Code 23 guards drop and create separately, so DetalleLinea is still created when
				// the drop fails. Errors are printed and do not reach the outer catch.
				try {
					TableUtils.dropTable(connectionSource, DetalleLinea.class, true);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				try {
					TableUtils.createTable(connectionSource, DetalleLinea.class);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else if (codigoTabla == 25) {
				TableUtils.dropTable(connectionSource, CabeceraClienteTemporal.class, true);
				TableUtils.createTable(connectionSource, CabeceraClienteTemporal.class);
			} else if (codigoTabla == 26) {
				TableUtils.dropTable(connectionSource, Cobranza.class, true);
				TableUtils.createTable(connectionSource, Cobranza.class);
			} else if (codigoTabla == 27) {
				TableUtils.dropTable(connectionSource, DetalleCobranza.class, true);
				TableUtils.createTable(connectionSource, DetalleCobranza.class);
			}

			else if (codigoTabla == 32) {
				TableUtils.dropTable(connectionSource, PalabrasClaves.class, true);
				TableUtils.createTable(connectionSource, PalabrasClaves.class);
			} else if (codigoTabla == 31) {
				TableUtils.dropTable(connectionSource, PalabrasClavesVariantes.class, true);
				TableUtils.createTable(connectionSource, PalabrasClavesVariantes.class);
			}

			// TIPOS ACCIONES
			else if (codigoTabla == 33) {
				TableUtils.dropTable(connectionSource, AccionesDao.class, true);
				TableUtils.createTable(connectionSource, AccionesDao.class);
			} else if (codigoTabla == 39) {
				TableUtils.dropTable(connectionSource, AccionesCliente.class, true);
				TableUtils.createTable(connectionSource, AccionesCliente.class);
			}

			// MAPA COBERTURA
			else if (codigoTabla == 60) {
				TableUtils.dropTable(connectionSource, CoberturaDao.class, true);
				TableUtils.createTable(connectionSource, CoberturaDao.class);
			}
			// tabla marcadao
			else if (codigoTabla == 53) {
				TableUtils.dropTable(connectionSource, MarcaDao.class, true);
				TableUtils.createTable(connectionSource, MarcaDao.class);
			}

			// feriados
			else if (codigoTabla == 55) {
				TableUtils.dropTable(connectionSource, FeriadosDao.class, true);
				TableUtils.createTable(connectionSource, FeriadosDao.class);
			}

			// division
			else if (codigoTabla == 58) {
				TableUtils.dropTable(connectionSource, DivisionDao.class, true);
				TableUtils.createTable(connectionSource, DivisionDao.class);
			}

			else if (codigoTabla == 57) {
				TableUtils.dropTable(connectionSource, LocationDao.class, true);
				TableUtils.createTable(connectionSource, LocationDao.class);
			}

			// parametros GPS
			else if (codigoTabla == 59) {
				TableUtils.dropTable(connectionSource, ParametrosGpsDao.class, true);
				TableUtils.createTable(connectionSource, ParametrosGpsDao.class);
			}

			// FILTROS
			else if (codigoTabla == 35) {
				TableUtils.dropTable(connectionSource, AgrupacionFiltroDao.class, true);
				TableUtils.createTable(connectionSource, AgrupacionFiltroDao.class);
			}

			else if (codigoTabla == 36) {
				TableUtils.dropTable(connectionSource, FiltroDao.class, true);
				TableUtils.createTable(connectionSource, FiltroDao.class);
			}

			else if (codigoTabla == 37) {
				TableUtils.dropTable(connectionSource, NegocioDao.class, true);
				TableUtils.createTable(connectionSource, NegocioDao.class);
			}

			else if (codigoTabla == 38) {
				TableUtils.dropTable(connectionSource, FiltroRelDao.class, true);
				TableUtils.createTable(connectionSource, FiltroRelDao.class);
			}

			else if (codigoTabla == 40) {
				TableUtils.dropTable(connectionSource, CensosDao.class, true);
				TableUtils.createTable(connectionSource, CensosDao.class);
			} else if (codigoTabla == 41) {
				TableUtils.dropTable(connectionSource, MotivosnoCensosDao.class, true);
				TableUtils.createTable(connectionSource, MotivosnoCensosDao.class);
			}
			else if (codigoTabla == 42) {
				TableUtils.dropTable(connectionSource, DetalleCensosListasDao.class, true);
				TableUtils.createTable(connectionSource, DetalleCensosListasDao.class);
			}

			else if (codigoTabla == 43) {
				TableUtils.dropTable(connectionSource, ResultadosCensosDao.class, true);
				TableUtils.createTable(connectionSource, ResultadosCensosDao.class);
			}

			else if (codigoTabla == 44) {
				TableUtils.dropTable(connectionSource, ConsignasDao.class, true);
				TableUtils.createTable(connectionSource, ConsignasDao.class);
			}

			else if (codigoTabla == 45) {
				TableUtils.dropTable(connectionSource, ValidacionesreqDao.class, true);
				TableUtils.createTable(connectionSource, ValidacionesreqDao.class);
			}

			else if (codigoTabla == 46) {
				TableUtils.dropTable(connectionSource, CensosListasDao.class, true);
				TableUtils.createTable(connectionSource, CensosListasDao.class);
			}

			else if (codigoTabla == 47) {
				TableUtils.dropTable(connectionSource, ResultadosParcialCensosDao.class, true);
				TableUtils.createTable(connectionSource, ResultadosParcialCensosDao.class);
			} else if (codigoTabla == 67) {
				TableUtils.dropTable(connectionSource, RlListasCensos.class, true);
				TableUtils.createTable(connectionSource, RlListasCensos.class);
			} else if (codigoTabla == 51) {
				TableUtils.dropTable(connectionSource, ContactosDao.class, true);
				TableUtils.createTable(connectionSource, ContactosDao.class);
			}

			else if (codigoTabla == 52) {
				TableUtils.dropTable(connectionSource, Vacios.class, true);
				TableUtils.createTable(connectionSource, Vacios.class);
			}

			// alertas
			else if (codigoTabla == 62) {
				TableUtils.dropTable(connectionSource, AlertaNegociacionDao.class, true);
				TableUtils.createTable(connectionSource, AlertaNegociacionDao.class);
			}

			else if (codigoTabla == 61) {
				TableUtils.dropTable(connectionSource, AlertaObjetivosVolumenDao.class, true);
				TableUtils.createTable(connectionSource, AlertaObjetivosVolumenDao.class);
			}

			// detalles bonificacion
			else if (codigoTabla == 63) {
				TableUtils.dropTable(connectionSource, DetalleBonificacionesDao.class, true);
				TableUtils.createTable(connectionSource, DetalleBonificacionesDao.class);
			}

			// MAPA
			else if (codigoTabla == 48) {
				TableUtils.dropTable(connectionSource, CensoClienteDao.class, true);
				TableUtils.createTable(connectionSource, CensoClienteDao.class);
			}

			else if (codigoTabla == 56) {
				TableUtils.dropTable(connectionSource, ObjetivoVentaDao.class, true);
				TableUtils.createTable(connectionSource, ObjetivoVentaDao.class);
			}

			else if (codigoTabla == 64) {
				TableUtils.dropTable(connectionSource, GrupoArticulos.class, true);
				TableUtils.createTable(connectionSource, GrupoArticulos.class);
			} else if (codigoTabla == 68) {
				TableUtils.dropTable(connectionSource, GCMAndroidDao.class, true);
				TableUtils.createTable(connectionSource, GCMAndroidDao.class);
			}

			else if (codigoTabla == 69) {
				TableUtils.dropTable(connectionSource, UsuarioDao.class, true);
				TableUtils.createTable(connectionSource, UsuarioDao.class);
			}

			else if (codigoTabla == 2) {
				TableUtils.dropTable(connectionSource, DiaVisita.class, true);
				TableUtils.createTable(connectionSource, DiaVisita.class);

			} else if (codigoTabla == 75) {
				TableUtils.dropTable(connectionSource, ObjetivoVentaCliente.class, true);
				TableUtils.createTable(connectionSource, ObjetivoVentaCliente.class);
			} else if (codigoTabla == 76) {
				TableUtils.dropTable(connectionSource, Otrosimpuestos.class, true);
				TableUtils.createTable(connectionSource, Otrosimpuestos.class);
			} else if (codigoTabla == 80) {
				TableUtils.dropTable(connectionSource, VendedorVO.class, true);
				TableUtils.createTable(connectionSource, VendedorVO.class);
			}  else if (codigoTabla == 201) {
				TableUtils.dropTable(connectionSource, VideosTutorialesDao.class, true);
				TableUtils.createTable(connectionSource, VideosTutorialesDao.class);
			} else if (codigoTabla == 301) {
				TableUtils.dropTable(connectionSource, ParamprintDao.class, true);
				TableUtils.createTable(connectionSource, ParamprintDao.class);
			} else if (codigoTabla == 76) {
				TableUtils.dropTable(connectionSource, Otrosimpuestos.class, true);
				TableUtils.createTable(connectionSource, Otrosimpuestos.class);
			}

			else if (codigoTabla == 102) { // son los cabezales
				// Codes 102, 104 and 103 cover the three promotion tables, and are the same
				// operations step 17 performs through the named reCreate methods.
				TableUtils.dropTable(connectionSource, PromocionesDao.class, true);
				TableUtils.createTable(connectionSource, PromocionesDao.class);
			} else if (codigoTabla == 104) { // son detalles
				TableUtils.dropTable(connectionSource, DetallePromo.class, true);
				TableUtils.createTable(connectionSource, DetallePromo.class);
			} else if (codigoTabla == 103) { // por cliente
				TableUtils.dropTable(connectionSource, PromosXCli.class, true);
				TableUtils.createTable(connectionSource, PromosXCli.class);
			} else if (codigoTabla == 202) {
				TableUtils.dropTable(connectionSource, GamaDao.class, true);
				TableUtils.createTable(connectionSource, GamaDao.class);
			} else if (codigoTabla == 203) {
				TableUtils.dropTable(connectionSource, Combo.class, true);
				TableUtils.createTable(connectionSource, Combo.class);
			} else if (codigoTabla == 204) {
				TableUtils.dropTable(connectionSource, EventosSigoDao.class, true);
				TableUtils.createTable(connectionSource, EventosSigoDao.class);
			}else if (codigoTabla == 205) {
				TableUtils.dropTable(connectionSource, MedallaClienteDao.class, true);
				TableUtils.createTable(connectionSource, MedallaClienteDao.class);
			}
			else if (codigoTabla == 210) {
				TableUtils.dropTable(connectionSource, Telefonos.class, true);
				TableUtils.createTable(connectionSource, Telefonos.class);
			}
			else if (codigoTabla == 212) {
				TableUtils.dropTable(connectionSource, LlamadasDao.class, true);
				TableUtils.createTable(connectionSource, LlamadasDao.class);
			}
			else if (codigoTabla == 105) {
				TableUtils.dropTable(connectionSource, MensajePDV.class, true);
				TableUtils.createTable(connectionSource, MensajePDV.class);
			}
			else if (codigoTabla == 300) {
				TableUtils.dropTable(connectionSource, Rutas.class, true);
				TableUtils.createTable(connectionSource, Rutas.class);
			}else if (codigoTabla == 218) {
				TableUtils.dropTable(connectionSource, ListaPrecio.class, true);
				TableUtils.createTable(connectionSource, ListaPrecio.class);
			}
			else if (codigoTabla == 74) {
				TableUtils.dropTable(connectionSource, IbrDao.class, true);
				TableUtils.createTable(connectionSource, IbrDao.class);
			}
			else if (codigoTabla == 73) {
				TableUtils.dropTable(connectionSource, IbrProvinciasDao.class, true);
				TableUtils.createTable(connectionSource, IbrProvinciasDao.class);
			}
			else if (codigoTabla == 72) {
				TableUtils.dropTable(connectionSource, IbrArticuloDao.class, true);
				TableUtils.createTable(connectionSource, IbrArticuloDao.class);
			}
			else if (codigoTabla == 85) {
				TableUtils.dropTable(connectionSource, TiempoPreparacion.class, true);
				TableUtils.createTable(connectionSource, TiempoPreparacion.class);
			}
			else if (codigoTabla == 310) {
				// Code 310 also guards each half separately, but both catches are empty, so
				// neither failure is logged and the outer catch is never reached.
				try {
					TableUtils.dropTable(connectionSource, OrdenCliVo.class, true);
				}
				catch (SQLException e) {

				}
				try {
					TableUtils.createTable(connectionSource, OrdenCliVo.class);
				}
				catch (SQLException e) {

				}

			}

			else if (codigoTabla == 108) {
				// Code 108 keeps drop and create in one inner try. A failed drop skips the create,
				// and the error is printed without reaching the outer catch.
				try {
					TableUtils.dropTable(connectionSource, ActivosFijos.class, true);
					TableUtils.createTable(connectionSource, ActivosFijos.class);
				}
				catch (SQLException e) {
					e.printStackTrace();
				}

			}


		} catch (Exception e) {
			// Reached by failures in branches without their own try, and also by runtime
			// exceptions from any branch. The table may then be dropped but not recreated.
			Log.i("ERROR_SIN_CB", "PASA reCreateTable error");
			e.printStackTrace();
		}
	}
}
