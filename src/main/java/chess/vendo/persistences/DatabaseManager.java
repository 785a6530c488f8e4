/*
 * Holds the one DataSQLiteHelper that every table access goes through, and offers task-level reads
 * and writes over the sales data: clients, orders and their lines, positions, collections,
 * surveys, promotions, stock and progress. Most public methods are one call into a few private
 * helpers. These catch SQLException and return an empty list, null or 0, so a caller sees a
 * failure only as missing data. Server data comes in through creaListaEntidades, which has the
 * helper recreate the table and then batch-inserts the rows. Counts and the day's progress come
 * from raw SQL that joins linea_pedido and cabecera. During a schema upgrade updateToVersion adds
 * missing columns once per database object, and ImportarDB overwrites the file and installs a
 * fresh helper that the next getHelper call returns.
 */
package chess.vendo.persistences;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import chess.vendo.clases.ArticuloComodato;
import chess.vendo.clases.ArticuloStk;
import chess.vendo.clases.CensoV2ForCalculoEstado;
import chess.vendo.clases.CensoV2ForList;
import chess.vendo.clases.CensoV2ForReport;
import chess.vendo.clases.ClienteCensoV2ForList;
import chess.vendo.clases.ConsignaV2ForList;
import chess.vendo.clases.EmpresaVO;
import chess.vendo.clases.OrdenCliVo;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.ProgresoGrillaVO;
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
import chess.vendo.view.ajusteComprobantes.clases.AjusteForList;
import chess.vendo.view.ajusteComprobantes.clases.RecuentoForList;
import chess.vendo.view.progreso.activities.AvanceRutaVO;
import chess.vendo.view.progreso.classes.ProgresoVO;
import chess.vendo.view.general.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Central access to the "vendo.sqlite" database. One instance, shared by the application and
 * every screen, over a single DataSQLiteHelper. Database errors are logged with
 * printStackTrace and queries return null (one row) or an empty list (several).
 */
public class DatabaseManager {

	/**
	 * Tag for the Log lines written by the upgrade, load and import steps.
	 */
	private static final String TAG = "DatabaseManager";

	/**
	 * Created on the first getInstance or setInstance call and kept for the life of the process;
	 * both factory methods are synchronized on the class.
	 */
	private static DatabaseManager instance;

	/**
	 * Replaced by setInstance when it finds it closed and by ImportarDB after a copy. Because
	 * every access goes through getHelper, the replacement is picked up on the next call and
	 * nobody needs to fetch the instance again.
	 */
	private DataSQLiteHelper helper;
	private Context context;

	private DatabaseManager(Context ctx) {
		// The application context is kept, so the shared instance does not hold on to an Activity;
		// ctx itself is used only when getApplicationContext returns null.
		this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		this.helper = new DataSQLiteHelper(this.context);
	}

	/**
	 * Returns the shared instance, creating it the first time.
	 */
	public static synchronized DatabaseManager getInstance(Context ctx) {
		// Only the first caller's context is used; later calls ignore ctx.
		if (instance == null) {
			instance = new DatabaseManager(ctx);
		}
		return instance;
	}

	/**
	 * Returns the shared instance with the helper opened again if it was closed (for example
	 * after ImportarDB). Whoever held the instance before keeps using it.
	 */
	public static synchronized DatabaseManager setInstance(Context ctx) {
		if (instance == null) {
			instance = new DatabaseManager(ctx);
		} else if (!instance.helper.isOpen()) {
			// The new helper is built with the context stored at creation, not with the ctx passed
			// here.
			instance.helper = new DataSQLiteHelper(instance.context);
		}
		return instance;
	}

	private DataSQLiteHelper getHelper() {
		return helper;
	}

	/**
	 * First item of the list, or null if none.
	 */
	private static <T> T primero(List<T> lista) {
		// Accepts null as well as an empty list, so it can wrap any of the query helpers below.
		if (lista != null && !lista.isEmpty()) {
			return lista.get(0);
		}
		return null;
	}

	// ********************************************************
	// *********************** VERSIONS ***********************
	// ********************************************************

	/**
	 * Each onUpgrade step brings existing tables to the columns the entities declare today:
	 * it adds with ALTER TABLE each column the table lacks. New tables are created by
	 * DataSQLiteHelper. The work is done in the first step of each upgrade; the
	 * following steps have no columns to add.
	 */
	public void updateToVersion(int version, SQLiteDatabase db) {
		// baseActualizada makes the column pass run once per database object. If an upgrade calls
		// this for versions 6, 7 and 8 with the same db, the pass runs at 6 and the two later
		// calls return at the check below.
		Log.i(TAG, "updateToVersion " + version);
		if (db == baseActualizada) {
			return;
		}
		baseActualizada = db;
		// The database type is needed so ORMLite can render each column definition in SQLite
		// syntax.
		DatabaseType databaseType = getHelper().getConnectionSource().getDatabaseType();
		for (Class<?> clase : ENTIDADES) {
			// A failure on one entity is logged, and the loop goes on to the next class, so one
			// bad table does not stop the others.
			try {
				agregarColumnasFaltantes(db, databaseType, clase);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Database already brought to the entities' columns in this upgrade.
	 */
	private SQLiteDatabase baseActualizada;

	/**
	 * Only the classes listed here get missing columns added during an upgrade; a new entity must
	 * be added here too. The order does not matter, because each table is handled on its own.
	 */
	private static final Class<?>[] ENTIDADES = new Class<?>[] {
			chess.vendo.clases.VendedorVO.class, ActivosFijos.class, Combo.class, NotificationDao.class,
			UsuarioDao.class, LocationDao.class, ObjetivoVentaCliente.class, MarcaDao.class,
			AlertaNegociacionDao.class, AlertaObjetivosVolumenDao.class, DetalleBonificacionesDao.class,
			CoberturaDao.class, FiltroRelDao.class, GamaDao.class, NegocioDao.class, FiltroDao.class,
			AgrupacionFiltroDao.class, CensosListasDao.class, ConsignasDao.class, DetalleCensosListasDao.class,
			CensosDao.class, ResultadosParcialCensosDao.class, ResultadosCensosDao.class,
			DetallePlanificaciones.class, MotivosnoCensosDao.class, FeriadosDao.class, ParamprintDao.class,
			ValidacionesreqDao.class, RlListasCensos.class, DivisionDao.class, ParametrosGpsDao.class,
			GCMAndroidDao.class, SubCanalDAO.class, ParametrosXPais.class, ObjetivoVentaDao.class,
			PlanillaDao.class, PalabrasClaves.class, PalabrasClavesVariantes.class, AccionesDao.class,
			UltimaOperacion.class, TiposDeCambio.class, NoCompraCliente.class, PedidoCliente.class,
			TiposDeDocumentos.class, OperacionesHabilitadas.class, MotivoNoCompra.class, MotivosRechazo.class,
			Empresa_relacionadas.class, AccionesCliente.class, TiempoPreparacion.class, Rutas.class,
			LineasGenericos.class, Genericos.class, Impuesto.class, Empresa.class, Cliente.class,
			ClienteAlias.class, Articulo.class, DiaVisita.class, ReporteError.class, Cobranza.class,
			DetalleCobranza.class, VideosTutorialesDao.class, GrupoArticulos.class, Telefonos.class,
			VendedoresSupervisor.class, CensoClienteDao.class, Vacios.class, IbrDao.class, IbrArticuloDao.class,
			IbrProvinciasDao.class, Otrosimpuestos.class, ConexionPaises.class, MedallaClienteDao.class,
			PromocionesDao.class, DetallePromo.class, PromosXCli.class, EventosSigoDao.class, Ajuste.class,
			CensoV2.class, ComboLineaPedido.class, ArticuloStk.class, LineaPedido.class, Cabecera.class,
			DetalleLinea.class, Localidad.class, Provincia.class, CabeceraClienteTemporal.class,
			ListaBonificacion.class, ListaPrecio.class, Comodatos.class, RangoHorario.class, Talonarios.class,
			ContactosDao.class, ListaRelevamientos.class, MotivosNoCenso.class, CensoV2Ejecucion.class,
			ConsignasV2.class, LlamadasDao.class, MensajeWtsDao.class, MensajePDV.class, GrafRelevamientos.class,
			GrafTiendasPerfectas.class, GrafRelevamientosVendedor.class, GrafTiendasPerfectasVendedor.class,
			IndicadoresVisita.class, AlertasVisita.class, VentaInteligente.class, VentaInteligenteXVendedor.class,
			OrdenCliVo.class };

	private <T> void agregarColumnasFaltantes(SQLiteDatabase db, DatabaseType databaseType, Class<T> clase) throws SQLException {
		// The table name and field list are read from the entity's ORMLite annotations, so they
		// match what DataSQLiteHelper creates.
		DatabaseTableConfig<T> config = DatabaseTableConfig.fromClass(getHelper().getConnectionSource(), clase);
		String tabla = config.getTableName();
		List<String> columnas = new ArrayList<String>();
		android.database.Cursor cursor = db.rawQuery("PRAGMA table_info(`" + tabla + "`)", null);
		try {
			while (cursor.moveToNext()) {
				columnas.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
			}
		} finally {
			cursor.close();
		}
		// No such table: the helper makes it, not this step.
		if (columnas.isEmpty()) {
			return;
		}
		for (FieldType fieldType : config.getFieldTypes(databaseType)) {
			// Foreign collections have no column. SQLite's ALTER TABLE ADD COLUMN cannot add
			// primary key or unique columns, so id and unique fields are skipped too, as are
			// columns already present.
			if (fieldType.isForeignCollection() || fieldType.isId() || fieldType.isGeneratedId()
					|| fieldType.isUnique() || fieldType.isUniqueCombo()
					|| columnas.contains(fieldType.getColumnName().toLowerCase())) {
				continue;
			}
			StringBuilder sb = new StringBuilder();
			List<String> vacia = new ArrayList<String>();
			// appendColumnArg writes the column's name, type and constraints into sb; the four
			// lists take extra statements and arguments that this step does not need and discards.
			databaseType.appendColumnArg(tabla, sb, fieldType, vacia, vacia, vacia, vacia);
			// NOT NULL is removed because SQLite refuses to add a NOT NULL column without a
			// default value to a table that already exists.
			String definicion = sb.toString().replace("NOT NULL", "").trim();
			try {
				// Each column gets its own statement, so if one fails it is logged and the next
				// column is still tried.
				db.execSQL("ALTER TABLE `" + tabla + "` ADD COLUMN " + definicion);
				Log.i(TAG, "updateToVersion: " + tabla + " + " + fieldType.getColumnName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the database file with the given copy and opens it again.
	 */
	public void ImportarDB(Activity actividad, String rutaOrigen) {
		File origen = new File(rutaOrigen);
		// A missing source file leaves the current database and helper untouched.
		if (!origen.exists()) {
			return;
		}
		// Shares the class lock with getInstance and setInstance, so neither can swap the helper
		// while the file is being replaced.
		synchronized (DatabaseManager.class) {
			try {
				// The helper is closed first so no open connection keeps writing into the file
				// that is about to be overwritten.
				getHelper().close();
				File destino = actividad.getDatabasePath(DataSQLiteHelper.DATABASE_NAME);
				// The old database's rollback journal is deleted so SQLite does not apply it to
				// the copied file when it opens it.
				File journal = new File(destino.getPath() + "-journal");
				if (journal.exists()) {
					journal.delete();
				}
				InputStream entrada = new FileInputStream(origen);
				OutputStream salida = new FileOutputStream(destino);
				byte[] buffer = new byte[1024];
				int leidos;
				// Copies in 1024-byte chunks until read stops returning bytes; read returns -1 at
				// end of file.
				while ((leidos = entrada.read(buffer)) > 0) {
					salida.write(buffer, 0, leidos);
				}
				salida.flush();
				salida.close();
				entrada.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not the copy worked, so the manager is never left with the
				// helper closed above.
				helper = new DataSQLiteHelper(context);
			}
		}
	}

	// ********************************************************
	// ******************** TABLE LOADING *********************
	// ********************************************************

	/**
	 * Stores the list the server sent: recreates empty the table codTabla names in
	 * DataSQLiteHelper.reCreateTable (a code with no table there clears none) and adds the rows.
	 * An empty list skips the table.
	 */
	public void creaListaEntidades(int codTabla, List<?> lista, Context ctx) {
		// Returns before the recreate, so a table keeps its current rows when the server sends
		// nothing for it.
		if (lista == null || lista.isEmpty()) {
			return;
		}
		// The table is recreated before the insert, so the received list replaces the stored rows
		// instead of merging with them.
		getHelper().reCreateTable(codTabla);
		insertarLista(lista);
		Log.i(TAG, "creaListaEntidades " + codTabla + ": " + lista.size());
	}

	/**
	 * Adds the rows to their entity's table in a single transaction. Those already
	 * stored (same id) are updated; tables without an id only get inserts.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void insertarLista(final List<?> lista) {
		// Null or empty returns at once; there is no first element to pick a DAO from.
		if (lista == null || lista.isEmpty()) {
			return;
		}
		try {
			// Every row goes through the DAO of the first element's class, so the list should hold
			// one entity type.
			final Dao dao = getHelper().getDao(lista.get(0).getClass());
			// Checked once for the class rather than once per row.
			final boolean tieneId = tieneCampoId(lista.get(0).getClass());
			dao.callBatchTasks(new Callable<Void>() {
				public Void call() throws Exception {
					for (Object entidad : lista) {
						if (tieneId) {
							// createOrUpdate looks the id up and updates the row if it exists,
							// otherwise it inserts it.
							dao.createOrUpdate(entidad);
						} else {
							dao.create(entidad);
						}
					}
					return null;
				}
			});
		} catch (Exception e) {
			// The class name in the log tells which table's load failed; the exception itself is
			// not passed on to the caller.
			Log.e(TAG, "insertarLista " + lista.get(0).getClass().getSimpleName(), e);
		}
	}

	private boolean tieneCampoId(Class<?> clase) throws SQLException {
		// Scans the entity's field types and stops at the first one marked as id or generated id.
		DatabaseType databaseType = getHelper().getConnectionSource().getDatabaseType();
		for (FieldType fieldType : DatabaseTableConfig.fromClass(getHelper().getConnectionSource(), clase).getFieldTypes(databaseType)) {
			if (fieldType.isId() || fieldType.isGeneratedId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets on the object the id of the row it will replace.
	 */
	private void asignarId(Object dato, int id) throws SQLException {
		// Assigns to the first id or generated-id field only; an entity with no such field is left
		// unchanged.
		DatabaseType databaseType = getHelper().getConnectionSource().getDatabaseType();
		for (FieldType fieldType : DatabaseTableConfig.fromClass(getHelper().getConnectionSource(), dato.getClass()).getFieldTypes(databaseType)) {
			if (fieldType.isId() || fieldType.isGeneratedId()) {
				fieldType.assignField(dato, id, false, null);
				return;
			}
		}
	}

	/**
	 * Replaces the stored articles with the received list.
	 */
	public void insertarArticulos(int codTabla, ArrayList<Articulo> lista, Context ctx) {
		// Same rules as creaListaEntidades: an empty list leaves the stored articles in place.
		creaListaEntidades(codTabla, lista, ctx);
	}

	// ********************************************************
	// *********************** QUERIES ************************
	// ********************************************************

	/**
	 * Table rows whose column has the given value. Empty list if none or if it fails.
	 */
	private <T> List<T> consultarPor(Dao<T, Integer> dao, String columna, Object valor) {
		// queryForEq builds "columna = valor" with the value bound as an argument; the column name
		// must be the entity's column name.
		try {
			return dao.queryForEq(columna, valor);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}

	/**
	 * First row whose column has the given value, or null.
	 */
	private <T> T primeroPor(Dao<T, Integer> dao, String columna, Object valor) {
		// With several matching rows, the one returned is the first the database gives back; no
		// ordering is applied.
		return primero(consultarPor(dao, columna, valor));
	}

	private <T> List<T> todos(Dao<T, Integer> dao) {
		try {
			// Loads the whole table into memory.
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}

	private <T> T porId(Dao<T, Integer> dao, int id) {
		try {
			// queryForId returns null when no row has that id, just as on failure.
			return dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	private <T> int crear(Dao<T, Integer> dao, T dato) {
		try {
			// Returns the number of rows created, 1 on success, or 0 when the insert failed.
			return dao.create(dato);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private <T> int actualizar(Dao<T, Integer> dao, T dato) {
		try {
			// Matches by the object's id; returns 0 both when no row has that id and on failure.
			return dao.update(dato);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private <T> void crearOActualizar(Dao<T, Integer> dao, T dato) {
		try {
			// Creates or updates by id; a failure is only printed and gives no return value.
			dao.createOrUpdate(dato);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the entity's table.
	 */
	private void vaciarTabla(Class<?> clase) {
		try {
			// Deletes every row but keeps the table and its columns, unlike the helper's recreate
			// methods.
			TableUtils.clearTable(getHelper().getConnectionSource(), clase);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * First column of the first row of an SQL query with parameters, or null.
	 */
	private String valorSQL(Dao<?, Integer> dao, String sql, String... args) {
		try {
			// args are bound to the ? placeholders in order. The results are closed once the first
			// row has been read, because only that row is used.
			GenericRawResults<String[]> resultados = dao.queryRaw(sql, args);
			String[] fila = resultados.getFirstResult();
			resultados.close();
			// A query with no rows, or one that fails, gives null, so callers substitute "0" or
			// use aLong.
			if (fila != null && fila.length > 0) {
				return fila[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rows of an SQL query with parameters.
	 */
	private List<String[]> filasSQL(Dao<?, Integer> dao, String sql, String... args) {
		try {
			// getResults reads every row into memory before the close; each value comes back as a
			// String, and SQL NULL comes back as null.
			GenericRawResults<String[]> resultados = dao.queryRaw(sql, args);
			List<String[]> filas = resultados.getResults();
			resultados.close();
			return filas;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<String[]>();
	}

	private static long aLong(String valor) {
		try {
			// Parsing as double first lets "12.0" from SQL sums through; the cast truncates, so
			// "3.7" gives 3. Null or unparsable text gives 0.
			return valor == null ? 0 : (long) Double.parseDouble(valor);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double aDouble(String valor) {
		try {
			// Null or unparsable text gives 0 rather than an exception.
			return valor == null ? 0 : Double.parseDouble(valor);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ********************************************************
	// *********************** COMPANY ************************
	// ********************************************************

	public Empresa obtenerEmpresa() {
		// The parameter table is read as a single row; with several rows, the first returned is
		// used.
		return primero(todos(getHelper().getParametroDao()));
	}

	public Empresa obtenerParametros() {
		// Same row as obtenerEmpresa.
		return obtenerEmpresa();
	}

	public void updateEmpresa(Empresa empresa) {
		// Updates by the object's id; if no row has that id, nothing changes.
		actualizar(getHelper().getParametroDao(), empresa);
	}

	public ConexionPaises obtenerConexionesPaises() {
		return primero(todos(getHelper().getConexionPaisesDao()));
	}

	public void recrearTablaConexionesPaisDao() {
		// Lets the caller clear the connections table before creaConexionesPaisDao stores the new
		// row.
		getHelper().reCreateTableConexiones();
	}

	public void creaConexionesPaisDao(ConexionPaises conexionPaises) {
		crear(getHelper().getConexionPaisesDao(), conexionPaises);
	}

	public UsuarioDao obtenerUsuario() {
		// Like the company, the user table is read as a single row.
		return primero(todos(getHelper().getUsuarioDao()));
	}

	public ParamprintDao obtenerParamPrint() {
		return primero(todos(getHelper().getParamprintDao()));
	}

	public ParametrosGpsDao obtenerParametrosGps() {
		return primero(todos(getHelper().getParametrosGpsDao()));
	}

	public VendedorVO obtenerVendedorVO() {
		// First VendedorVO row, or null when the table is empty.
		return primero(todos(getHelper().getVendedorVODao()));
	}

	public void actualizarVendedor(VendedorVO vendedor) {
		actualizar(getHelper().getVendedorVODao(), vendedor);
	}

	// ********************************************************
	// *********************** ARTICLES ***********************
	// ********************************************************

	public Articulo obtenerArticuloxId(int cod) {
		// Matches on the article code column "cod", not the row id.
		return primeroPor(getHelper().getArticuloDao(), "cod", cod);
	}

	public void modificarArticulo(Articulo articulo) {
		actualizar(getHelper().getArticuloDao(), articulo);
	}

	public void crearArticulo(Articulo articulo) {
		crear(getHelper().getArticuloDao(), articulo);
	}

	public List<Articulo> obtenerTodosLosArticulos() {
		return todos(getHelper().getArticuloDao());
	}

	public void borrarTablaArticulo() {
		// Clears the table through the helper's recreate for code 0.
		getHelper().reCreateTable(0);
	}

	public ListaPrecio obtenerListaPrecioxIdXArt(int lpr, int art) {
		try {
			// Both the list (lpr) and the article (art) must match; if there are several, the
			// first is returned.
			QueryBuilder<ListaPrecio, Integer> qb = getHelper().getListaPrecioDao().queryBuilder();
			qb.where().eq("lpr", lpr).and().eq("art", art);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void actualizarListaPrecio(ListaPrecio listaPrecio) {
		// Creates the price row when its id is not stored yet.
		crearOActualizar(getHelper().getListaPrecioDao(), listaPrecio);
	}

	public void borrarTablaListaPrecio() {
		getHelper().reCreateTable(218);
	}

	public List<Combo> obtenerArticulosComboPorIdCombo(int idcombo) {
		// Every article row of the combo with that idcombo.
		return consultarPor(getHelper().getCombos(), "idcombo", idcombo);
	}

	public void borrarTablaCombo() {
		getHelper().reCreateTable(203);
	}

	public List<Vacios> obtenerVaciosXiDArticulo(int cod) {
		// Empty-container rows linked to the article code.
		return consultarPor(getHelper().getVaciosDAO(), "cod", cod);
	}

	public OperacionesHabilitadas obtenerOperacionesHabilitadasxLetra(String ope) {
		// The operation is looked up by its letter code in the "ope" column.
		return primeroPor(getHelper().getOperacionesHabilitadasDao(), "ope", ope);
	}

	public TiposDeCambio obtenerTiposDeCambioxId(int cod) {
		return primeroPor(getHelper().getTiposDeCambioDao(), "cod", cod);
	}

	// ********************************************************
	// *********************** CLIENTS ************************
	// ********************************************************

	public Cliente obtenerClientexCli(String cli) {
		// Compares the external code cli as given; a code with different spacing or case will not
		// match.
		return primeroPor(getHelper().getClienteDao(), "cli", cli);
	}

	public Cliente obtenerClientexId(int id) {
		// Looks up by row id.
		return porId(getHelper().getClienteDao(), id);
	}

	/**
	 * Client by its external code (cli).
	 */
	public Cliente obtenerClientexId(String cli) {
		// This String overload goes by cli, not by the row id like the int overload.
		return obtenerClientexCli(cli);
	}

	public Cliente obtenerClientexIdC(String idc) {
		return primeroPor(getHelper().getClienteDao(), "idc", idc);
	}

	/**
	 * Saves the client: updates it, or creates it if new (ClienteABM's add).
	 */
	public int actualizarCliente(Cliente cliente) {
		try {
			// getNumLinesChanged reports 1 for either an insert or an update, and 0 on failure.
			return getHelper().getClienteDao().createOrUpdate(cliente).getNumLinesChanged();
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public void modificarCliente(Cliente cliente) {
		actualizar(getHelper().getClienteDao(), cliente);
	}

	public void agregarCliente(Cliente cliente) {
		crear(getHelper().getClienteDao(), cliente);
	}

	/**
	 * Updates the stored row with the same cli (the object's id may not be the database's).
	 */
	public void actualizarClienteByCli(Cliente cliente) {
		// Copying the stored id makes the update hit the stored row. When no row has that cli,
		// nothing is saved, and the client is not created.
		Cliente guardado = obtenerClientexCli(cliente.getCli());
		if (guardado != null) {
			try {
				asignarId(cliente, guardado.getId());
				getHelper().getClienteDao().update(cliente);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public List<Cliente> obtenerTodosCliente() {
		return todos(getHelper().getClienteDao());
	}

	/**
	 * Clients whose visit day (diavisita table) is the given one, in route order.
	 */
	public List<Cliente> obtenerClientesxVisita(String diaVisita) {
		try {
			// The subquery selects the idcliente of every diavisita row for the day, and clients
			// whose cli is in it are returned, sorted by itc ascending.
			QueryBuilder<DiaVisita, Integer> dias = getHelper().getDiavisitaDao().queryBuilder();
			dias.selectColumns("idcliente").where().eq("diavisita", diaVisita);
			QueryBuilder<Cliente, Integer> qb = getHelper().getClienteDao().queryBuilder();
			qb.orderBy("itc", true).where().in("cli", dias);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Cliente>();
	}

	/**
	 * Clients added off route for the given visit day.
	 */
	public List<Cliente> obtenerClientesxVisitaFueraRuta(String diaVisita) {
		try {
			QueryBuilder<Cliente, Integer> qb = getHelper().getClienteDao().queryBuilder();
			// visFueraRuta holds the day text when the client was added off route for that day;
			// actualizarVisFueraRutaClientes blanks it.
			qb.where().eq("visFueraRuta", diaVisita);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Cliente>();
	}

	public String obtenerDiaVisitaxCliente(String cli) {
		// If the client has several visit days, the first row returned decides which one comes
		// back.
		DiaVisita dia = primeroPor(getHelper().getDiavisitaDao(), "idcliente", cli);
		return dia != null ? dia.getDiavisita() : null;
	}

	public void agregarDiaVisita(DiaVisita diaVisita) {
		crear(getHelper().getDiavisitaDao(), diaVisita);
	}

	/**
	 * One DiaVisita for each distinct day, sorted by day.
	 */
	public List<DiaVisita> obtenerTodosDiaVisitaAgrupadosPorDia() {
		try {
			QueryBuilder<DiaVisita, Integer> qb = getHelper().getDiavisitaDao().queryBuilder();
			// In SQLite, GROUP BY returns one row per day; its other columns come from one of that
			// day's rows.
			qb.groupBy("diavisita").orderBy("diavisita", true);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<DiaVisita>();
	}

	public List<DiaVisita> obtenerTodosDiaVisita() {
		return todos(getHelper().getDiavisitaDao());
	}

	// ********************************************************
	// ************************ ORDERS ************************
	// ********************************************************
	// Cabecera status: 0 started, 1 waiting to be sent, 2 sent, 3 with error.
	// Headers with esUltimaOperacion are the last movements brought from the server.

	public Cabecera obtenerCabeceraxId(int id) {
		// Looks up by row id; null when there is no header with that id.
		return porId(getHelper().getCabeceraDao(), id);
	}

	public void UpdateCabecera(Cabecera cabecera) {
		actualizar(getHelper().getCabeceraDao(), cabecera);
	}

	public void createCabecera(Cabecera cabecera) {
		// Inserts only, so an object whose id is already stored fails and is only logged.
		crear(getHelper().getCabeceraDao(), cabecera);
	}

	public void agregarCabecera(Cabecera cabecera) {
		// Same insert as createCabecera.
		crear(getHelper().getCabeceraDao(), cabecera);
	}

	public void updateOrCreateCabecera(Cabecera cabecera) {
		crearOActualizar(getHelper().getCabeceraDao(), cabecera);
	}

	public void borrarCabecera() {
		vaciarTabla(Cabecera.class);
	}

	/**
	 * Marks the client's headers as deleted.
	 */
	public void borrarCabeceraXCliente_logico(String cli) {
		try {
			UpdateBuilder<Cabecera, Integer> ub = getHelper().getCabeceraDao().updateBuilder();
			// Rows are kept and only flagged; the active-header queries filter on eliminado = 0 to
			// hide them.
			ub.updateColumnValue("eliminado", 1).where().eq("cli", cli);
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Query of headers not deleted and not last movements, with the given statuses
	 * (none: any). soloConfirmadas keeps only those marked for resending (confirmaEnvio).
	 */
	private List<Cabecera> cabecerasNoEliminadas(boolean soloConfirmadas, Integer... status) {
		try {
			// With status (0, 1) the condition is eliminado = 0 AND esUltimaOperacion = false AND
			// status IN (0, 1); an empty status list leaves out the IN clause, which gives every
			// status.
			QueryBuilder<Cabecera, Integer> qb = getHelper().getCabeceraDao().queryBuilder();
			Where<Cabecera, Integer> where = qb.where();
			where.eq("eliminado", 0).and().eq("esUltimaOperacion", false);
			// The cast to Object[] makes in() receive the values one by one instead of a single
			// array argument.
			if (status.length > 0) {
				where.and().in("status", (Object[]) status);
			}
			if (soloConfirmadas) {
				where.and().eq("confirmaEnvio", true);
			}
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Cabecera>();
	}

	public List<Cabecera> obtenerTodasCabeceras() {
		// Every header, including deleted ones and last movements.
		return todos(getHelper().getCabeceraDao());
	}

	public List<Cabecera> obtenerTodasCabeceras(int status, boolean soloConfirmadas) {
		// The single status is boxed into the varargs, so the query is status IN (status).
		return cabecerasNoEliminadas(soloConfirmadas, status);
	}

	public List<Cabecera> obtenerCabecerasNoEliminadas(boolean soloConfirmadas) {
		// No status clause, so every status counts.
		return cabecerasNoEliminadas(soloConfirmadas);
	}

	public List<Cabecera> obtenerCabeceraPendientesOIniciadasNoEliminadas(boolean soloConfirmadas) {
		// Started (0) or waiting to be sent (1).
		return cabecerasNoEliminadas(soloConfirmadas, 0, 1);
	}

	public List<Cabecera> obtenerCabeceraConErrorNoEliminadas(boolean soloConfirmadas) {
		// Status 3 only.
		return cabecerasNoEliminadas(soloConfirmadas, 3);
	}

	public List<Cabecera> obtenerCabeceraPendientesDeEnvio() {
		// Waiting to be sent (1), whether or not marked for resending.
		return cabecerasNoEliminadas(false, 1);
	}

	public List<Cabecera> obtenerCabeceraPendientesDeEnvioYEnviados() {
		// Waiting (1) or sent (2).
		return cabecerasNoEliminadas(false, 1, 2);
	}

	public List<Cabecera> obtenerCabecerasConError() {
		// Same as obtenerCabeceraConErrorNoEliminadas(false).
		return cabecerasNoEliminadas(false, 3);
	}

	public List<Cabecera> obtenerTodasCabecerasIngresadas() {
		// Every active header, whatever its status.
		return cabecerasNoEliminadas(false);
	}

	public List<Cabecera> obtenerTodasCabeceras_noesUltimaOperacion() {
		// Same query as obtenerTodasCabecerasIngresadas.
		return cabecerasNoEliminadas(false);
	}

	/**
	 * Headers saved on the given date (dd/MM/yyyy).
	 */
	public List<Cabecera> obtenerTodasCabeceras_noesUltimaOperacionPorFecha(String fecha) {
		try {
			QueryBuilder<Cabecera, Integer> qb = getHelper().getCabeceraDao().queryBuilder();
			// like with fecha + "%" matches any fechaGuardado that begins with the date text, so
			// whatever follows the date, such as a time, does not matter.
			qb.where().eq("eliminado", 0).and().eq("esUltimaOperacion", false).and().like("fechaGuardado", fecha + "%");
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Cabecera>();
	}

	/**
	 * Every header created on the device, deleted or not.
	 */
	public List<Cabecera> obtenerTodasCabecerasCreadas() {
		// Filters only on esUltimaOperacion, so logically deleted headers are included.
		return consultarPor(getHelper().getCabeceraDao(), "esUltimaOperacion", false);
	}

	/**
	 * Headers with no confirmed client (cli "" or "0").
	 */
	public List<Cabecera> obtenerCabecerasConCLienteCero() {
		try {
			QueryBuilder<Cabecera, Integer> qb = getHelper().getCabeceraDao().queryBuilder();
			// where.and with three clauses requires all of them; the inner or accepts a null,
			// empty or "0" cli.
			Where<Cabecera, Integer> where = qb.where();
			where.and(where.eq("eliminado", 0), where.eq("esUltimaOperacion", false),
					where.or(where.isNull("cli"), where.eq("cli", ""), where.eq("cli", "0")));
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Cabecera>();
	}

	/**
	 * The client's active headers.
	 */
	public List<Cabecera> obtenerListaCabecerasxCliente(String cli) {
		try {
			QueryBuilder<Cabecera, Integer> qb = getHelper().getCabeceraDao().queryBuilder();
			// All three conditions must hold: the client's code, not deleted, not a last movement.
			qb.where().eq("cli", cli).and().eq("eliminado", 0).and().eq("esUltimaOperacion", false);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Cabecera>();
	}

	/**
	 * Active headers of the client created on the device (the client's internal id).
	 */
	public List<Cabecera> obtenerListaCabecerasxClienteInterno(int idClienteInterno) {
		try {
			QueryBuilder<Cabecera, Integer> qb = getHelper().getCabeceraDao().queryBuilder();
			// Goes by the internal client id (clienteInterno) rather than cli, for clients created
			// on the device.
			qb.where().eq("clienteInterno", idClienteInterno).and().eq("eliminado", 0).and().eq("esUltimaOperacion", false);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Cabecera>();
	}

	public List<Cabecera> obtenerListaCabecerasxClienteInt(int idClienteInterno) {
		// Same query as obtenerListaCabecerasxClienteInterno.
		return obtenerListaCabecerasxClienteInterno(idClienteInterno);
	}

	/**
	 * All the client's headers, deleted ones and last movements too.
	 */
	public List<Cabecera> obtenerTodasCabecerassPorCliente(String cli) {
		// No status, deletion or esUltimaOperacion filter.
		return consultarPor(getHelper().getCabeceraDao(), "cli", cli);
	}

	public List<Cabecera> obtenerUltimosMovimientos_ultimao_porcli(String cli) {
		try {
			QueryBuilder<Cabecera, Integer> qb = getHelper().getCabeceraDao().queryBuilder();
			// Only the client's last movements, whether deleted or not.
			qb.where().eq("cli", cli).and().eq("esUltimaOperacion", true);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Cabecera>();
	}

	/**
	 * Deletes the server's last movements, with their lines.
	 */
	public void eliminarUltimosMovimientos_ultimaop() {
		try {
			// The lines are deleted first, through a subquery of the last-movement header ids.
			// Deleting the headers first would empty that subquery and leave their lines behind.
			QueryBuilder<Cabecera, Integer> ids = getHelper().getCabeceraDao().queryBuilder();
			ids.selectColumns("id").where().eq("esUltimaOperacion", true);
			DeleteBuilder<LineaPedido, Integer> lineas = getHelper().getLineaPedidoDao().deleteBuilder();
			lineas.where().in("idCab", ids);
			lineas.delete();
			DeleteBuilder<Cabecera, Integer> db = getHelper().getCabeceraDao().deleteBuilder();
			db.where().eq("esUltimaOperacion", true);
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Cabecera obtenerCabeceraPorIdCabRelacionada(int idCabRelacionada) {
		// First header whose idCabRelacionada matches, or null.
		return primeroPor(getHelper().getCabeceraDao(), "idCabRelacionada", idCabRelacionada);
	}

	/**
	 * Rejected header (status 3) with the same number, series, letter and document type.
	 */
	public Cabecera obtenerCabeceraRechazada(String numero, String serie, String letra, String doc) {
		try {
			QueryBuilder<TiposDeDocumentos, Integer> docs = getHelper().getTiposDeDocumentosDao().queryBuilder();
			// The subquery turns the document code into the TiposDeDocumentos ids matched against
			// the header's comprobante_id.
			docs.selectColumns("id").where().eq("doc", doc);
			QueryBuilder<Cabecera, Integer> qb = getHelper().getCabeceraDao().queryBuilder();
			qb.where().eq("status", 3).and().eq("numero", numero).and().eq("serie", serie)
					.and().eq("letra", letra).and().in("comprobante_id", docs);
			// The first match is returned when several rejected headers share the same number.
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	// ********************************************************
	// ********************* ORDER LINES **********************
	// ********************************************************

	private List<LineaPedido> lineasDeCabecera(int idCab, String tipoOperacion, Integer codigo, boolean ordenadas) {
		try {
			// Lines marked eliminado are always left out; a null tipoOperacion or codigo adds no
			// filter, and ordenadas sorts by idLin ascending.
			QueryBuilder<LineaPedido, Integer> qb = getHelper().getLineaPedidoDao().queryBuilder();
			Where<LineaPedido, Integer> where = qb.where();
			where.eq("idCab", idCab).and().eq("eliminado", 0);
			if (tipoOperacion != null) {
				where.and().eq("tipoOperacion", tipoOperacion);
			}
			if (codigo != null) {
				where.and().eq("codigo", codigo);
			}
			if (ordenadas) {
				qb.orderBy("idLin", true);
			}
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<LineaPedido>();
	}

	public List<LineaPedido> obtenerLineaPedidoPorIdCabecera(int idCab) {
		// Every undeleted line, whatever its type, in no set order.
		return lineasDeCabecera(idCab, null, null, false);
	}

	public ArrayList<LineaPedido> obtenerLineaPedidoXIdCab(int idCab) {
		// Same rows copied into an ArrayList for callers that need that type.
		return new ArrayList<LineaPedido>(lineasDeCabecera(idCab, null, null, false));
	}

	public List<LineaPedido> obtenerLineaPedidoOrdenadaXIdCab(int idCab) {
		// Sorted by idLin, the order in which the lines were entered.
		return lineasDeCabecera(idCab, null, null, true);
	}

	public List<LineaPedido> obtenerLineaPedidoPorIdCabeceraParaEnviar(int idCab) {
		// Same query as obtenerLineaPedidoOrdenadaXIdCab: undeleted lines ordered by idLin.
		return lineasDeCabecera(idCab, null, null, true);
	}

	/**
	 * On-loan lines (tipoOperacion "C") of the header.
	 */
	public List<LineaPedido> obtenerLineaPedidoComodatoPorIdCabecera(int idCab) {
		return lineasDeCabecera(idCab, "C", null, false);
	}

	/**
	 * Loan return lines (tipoOperacion "T") of the header.
	 */
	public List<LineaPedido> obtenerLineaPedidoContraComodatoPorIdCabecera(int idCab) {
		return lineasDeCabecera(idCab, "T", null, false);
	}

	public LineaPedido obtenerLineaPedidoContracomodatoPorArticulo(int idCab, int codigo) {
		// With several loan-return lines for the article, the first returned is used.
		return primero(lineasDeCabecera(idCab, "T", codigo, false));
	}

	public LineaPedido obtenerLineaPedidoPorIdCabeceraYIdArt(int idCab, int codigo) {
		// Any type of line for the article; the first returned is used.
		return primero(lineasDeCabecera(idCab, null, codigo, false));
	}

	public LineaPedido obtenerLineaPedidoX_idcab_idLin(int idCab, int idLin) {
		try {
			QueryBuilder<LineaPedido, Integer> qb = getHelper().getLineaPedidoDao().queryBuilder();
			// Unlike lineasDeCabecera, deleted lines are not filtered out here.
			qb.where().eq("idCab", idCab).and().eq("idLin", idLin);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public LineaPedido obtenerLineaPedidoPorIdLin(int idCab, int idLin) {
		// Same lookup as obtenerLineaPedidoX_idcab_idLin.
		return obtenerLineaPedidoX_idcab_idLin(idCab, idLin);
	}

	/**
	 * Undeleted lines of the given headers.
	 */
	public List<LineaPedido> obtenerLineaPedidosGama(List<Integer> idCabeceras) {
		// Returns at once without querying when there are no headers to look in.
		if (idCabeceras == null || idCabeceras.isEmpty()) {
			return new ArrayList<LineaPedido>();
		}
		try {
			QueryBuilder<LineaPedido, Integer> qb = getHelper().getLineaPedidoDao().queryBuilder();
			qb.where().in("idCab", idCabeceras).and().eq("eliminado", 0);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<LineaPedido>();
	}

	/**
	 * Saves the line under the header its idCab names.
	 */
	public void createLineaPedido(LineaPedido lineaPedido) {
		// When idCab is set but the foreign Cabecera is missing or has another id, the header is
		// loaded so the stored foreign key matches idCab. If that header is not found, the line is
		// saved as it is.
		if (lineaPedido.getCodigoCabecera() != 0
				&& (lineaPedido.getCabecera() == null || lineaPedido.getCabecera().getId() != lineaPedido.getCodigoCabecera())) {
			Cabecera cabecera = obtenerCabeceraxId(lineaPedido.getCodigoCabecera());
			if (cabecera != null) {
				lineaPedido.setCabecera(cabecera);
			}
		}
		crear(getHelper().getLineaPedidoDao(), lineaPedido);
	}

	public void agregarLineaPedido(LineaPedido lineaPedido) {
		// Same as createLineaPedido.
		createLineaPedido(lineaPedido);
	}

	public void creaListaLineasPedido(final List<LineaPedido> lineas) {
		try {
			// All lines are written in one batch; each may still run a header lookup through
			// createLineaPedido.
			getHelper().getLineaPedidoDao().callBatchTasks(new Callable<Void>() {
				public Void call() throws Exception {
					for (LineaPedido linea : lineas) {
						createLineaPedido(linea);
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void borrarLineaPedido() {
		// Empties the whole lines table, for every header.
		vaciarTabla(LineaPedido.class);
	}

	public void borrarLineaPedidoPorIdCabFisico(int idCab) {
		try {
			DeleteBuilder<LineaPedido, Integer> db = getHelper().getLineaPedidoDao().deleteBuilder();
			// Physical delete of every line of the header, deleted-flagged ones included.
			db.where().eq("idCab", idCab);
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void borrarDetalleLineaPedido() {
		// Empties the whole DetalleLinea table.
		vaciarTabla(DetalleLinea.class);
	}

	public void borrarComboLineaPedido() {
		// Empties the whole ComboLineaPedido table.
		vaciarTabla(ComboLineaPedido.class);
	}

	public List<ComboLineaPedido> obtenerCombosPorIdPadre(int idLinPadre, int idCab) {
		try {
			QueryBuilder<ComboLineaPedido, Integer> qb = getHelper().getComboLineaPedidoDao().queryBuilder();
			// Only undeleted combo lines hanging from that parent line in that header.
			qb.where().eq("idLinPadre", idLinPadre).and().eq("idCab", idCab).and().eq("eliminado", 0);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<ComboLineaPedido>();
	}

	public List<DetalleLinea> obtenerListaDetLineaCabeceraYLineaPedido(int idCab, int idLin) {
		try {
			QueryBuilder<DetalleLinea, Integer> qb = getHelper().getDetalleLineaDao().queryBuilder();
			// Only undeleted details of that line in that header.
			qb.where().eq("idCab", idCab).and().eq("idLin", idLin).and().eq("eliminado", 0);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<DetalleLinea>();
	}

	public List<DetalleLinea> obtenerDetLineaSimuladaPorIdCliIdLin(String cli, int idLin) {
		try {
			QueryBuilder<DetalleLinea, Integer> qb = getHelper().getDetalleLineaDao().queryBuilder();
			// Simulated details are matched by client and line rather than by header.
			qb.where().eq("cli", cli).and().eq("idLin", idLin).and().eq("simulada", true).and().eq("eliminado", 0);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<DetalleLinea>();
	}

	/**
	 * {boxes, units} of the header. With enDecimales the boxes include the units as a
	 * fraction of the article's box and the units stay at 0. Empty if it fails.
	 */
	public String[] obtenerTotalBultosYUnidadesPorIdCabecera(int idCab, boolean enDecimales) {
		try {
			// Worked example: with enDecimales, a line of 2 boxes and 6 units of an article whose
			// box holds 12 adds 2.5 and gives {"2.5", "0"}. Without it the same line gives {"2",
			// "6"}; the units are not carried into boxes.
			double bultos = 0;
			long unidades = 0;
			for (LineaPedido linea : obtenerLineaPedidoPorIdCabecera(idCab)) {
				if (enDecimales) {
					Articulo articulo = obtenerArticuloxId(linea.getCodigo());
					// A missing article, or a box size of 0 or less, counts as 1 unit per box.
					int res = articulo != null && articulo.getRes() > 0 ? articulo.getRes() : 1;
					bultos += linea.getCantidad() + (double) linea.getResto() / res;
				} else {
					bultos += linea.getCantidad();
					unidades += linea.getResto();
				}
			}
			if (enDecimales) {
				return new String[] { String.valueOf(bultos), "0" };
			}
			// bultos holds only whole box counts here, so the cast to long loses nothing.
			return new String[] { String.valueOf((long) bultos), String.valueOf(unidades) };
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String[0];
	}

	/**
	 * Header total in the articles' unit of measure: boxes (with the units as a
	 * fraction) times the article's factor.
	 */
	public double obtenerTotalUMPorIdCabecera(int idCab) {
		// Example: 1 box and 3 units, with 6 units per box and fac 2, gives (1 + 0.5) × 2 = 3.0.
		// Lines whose article is missing add nothing.
		double total = 0;
		for (LineaPedido linea : obtenerLineaPedidoPorIdCabecera(idCab)) {
			Articulo articulo = obtenerArticuloxId(linea.getCodigo());
			if (articulo != null) {
				int res = articulo.getRes() > 0 ? articulo.getRes() : 1;
				total += (linea.getCantidad() + (double) linea.getResto() / res) * articulo.getFac();
			}
		}
		return total;
	}

	/**
	 * Hectolitres of the given lines summed by business.
	 */
	public List<ObjetivoVentaDao> obtenerHectolitrosPorPedido(List<LineaPedido> lineas) {
		List<ObjetivoVentaDao> resultado = new ArrayList<ObjetivoVentaDao>();
		// A null list gives an empty result instead of an exception.
		if (lineas == null) {
			return resultado;
		}
		for (LineaPedido linea : lineas) {
			Articulo articulo = obtenerArticuloxId(linea.getCodigo());
			// Lines whose article is missing or has no business are left out of every total.
			if (articulo == null || articulo.getNegocio() == null) {
				continue;
			}
			int res = articulo.getRes() > 0 ? articulo.getRes() : 1;
			// hectolitro is stored as text and read with aDouble. Example: "0.2" with 3 boxes and
			// 6 units of a 12-unit box gives 0.2 × 3.5 = 0.7.
			float hectolitros = (float) (aDouble(articulo.getHectolitro()) * (linea.getCantidad() + (double) linea.getResto() / res));
			ObjetivoVentaDao acumulado = null;
			// A linear search over the result keeps one entry per business, in the order each
			// business first appears.
			for (ObjetivoVentaDao item : resultado) {
				if (articulo.getNegocio().equals(item.getNegocio())) {
					acumulado = item;
					break;
				}
			}
			if (acumulado == null) {
				acumulado = new ObjetivoVentaDao();
				acumulado.setNegocio(articulo.getNegocio());
				resultado.add(acumulado);
			}
			acumulado.setHectoacum(acumulado.getHectoacum() + hectolitros);
		}
		return resultado;
	}

	/**
	 * {boxes, units} of the exchange lines (tipoOperacion "X") of the day's orders.
	 */
	public String[] obtenerBltYUniDeCambiosEnPedidosGeneradosEnEstaJornada() {
		// A null code means no article filter, so all articles are summed.
		return bultosYUnidadesDeCambios(null);
	}

	public String[] obtenerBltYUniDeCambiosPorArtEnPedidosGeneradosEnEstaJornada(int codigo) {
		return bultosYUnidadesDeCambios(codigo);
	}

	private String[] bultosYUnidadesDeCambios(Integer codigo) {
		// The IFNULL wrappers make a query that matches no lines return "0", "0" rather than
		// nulls.
		String sql = "SELECT IFNULL(SUM(l.cantidad), 0), IFNULL(SUM(l.resto), 0) FROM linea_pedido l"
				+ " JOIN cabecera c ON c.id = l.idCab"
				+ " WHERE l.tipoOperacion = ? AND l.eliminado = 0 AND c.eliminado = 0 AND c.esUltimaOperacion = 0";
		List<String[]> filas;
		if (codigo != null) {
			// The code is bound as text to the added placeholder.
			filas = filasSQL(getHelper().getLineaPedidoDao(), sql + " AND l.codigo = ?", "X", String.valueOf(codigo));
		} else {
			filas = filasSQL(getHelper().getLineaPedidoDao(), sql, "X");
		}
		// filasSQL returns no rows only on failure, since the aggregate always yields one row;
		// that case gives null.
		if (filas.isEmpty()) {
			return null;
		}
		// Boxes and units are summed separately; the units are not converted into boxes.
		return new String[] { String.valueOf(aLong(filas.get(0)[0])), String.valueOf(aLong(filas.get(0)[1])) };
	}

	// ********************************************************
	// ********************** LOCATIONS ***********************
	// ********************************************************

	public void crearLocationDao(LocationDao locationDao) {
		// Inserts only; reading it back is left to the pending and last-position queries below.
		crear(getHelper().getLocationDao(), locationDao);
	}

	public void updateLocationDao(LocationDao locationDao) {
		actualizar(getHelper().getLocationDao(), locationDao);
	}

	public void updateLocationDaoMsjErrEnvxId(int id, String msjErrEnv) {
		try {
			UpdateBuilder<LocationDao, Integer> ub = getHelper().getLocationDao().updateBuilder();
			// Changes only msjErrEnv on the row with that id, leaving every other column as it is.
			ub.updateColumnValue("msjErrEnv", msjErrEnv).where().eq("id", id);
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void borrarLocationDaoxId(int id) {
		try {
			// Physical delete by row id.
			getHelper().getLocationDao().deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void borrarTablaLocationDao() {
		// Clears the positions table through the helper's own recreate for it.
		getHelper().reCreateTableLocation();
	}

	public List<LocationDao> obtenerTodosLocationDao() {
		return todos(getHelper().getLocationDao());
	}

	/**
	 * Positions not deleted that are still to send (sent ones are deleted).
	 */
	public List<LocationDao> obtenerTodosLocationDaoPendientes() {
		try {
			QueryBuilder<LocationDao, Integer> qb = getHelper().getLocationDao().queryBuilder();
			// Ordered by ascending id, oldest first.
			qb.orderBy("id", true).where().eq("eliminado", 0);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<LocationDao>();
	}

	/**
	 * Pending ones that are not periodic GPS readings (evento other than "GPS"): sent outside
	 * the tracking hours.
	 */
	public List<LocationDao> obtenerTodosNoGpsLocationDaoPendientes() {
		try {
			QueryBuilder<LocationDao, Integer> qb = getHelper().getLocationDao().queryBuilder();
			// The isNull branch is needed because in SQL, NULL <> 'GPS' is not true, so a ne on
			// its own would drop rows with no evento.
			Where<LocationDao, Integer> where = qb.where();
			where.and(where.eq("eliminado", 0), where.or(where.isNull("evento"), where.ne("evento", "GPS")));
			qb.orderBy("id", true);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<LocationDao>();
	}

	/**
	 * The last cantidad positions saved, the most recent first.
	 */
	public List<LocationDao> obtenerUltimoLocation(int cantidad) {
		try {
			QueryBuilder<LocationDao, Integer> qb = getHelper().getLocationDao().queryBuilder();
			// Descending id with a limit gives the newest cantidad rows.
			qb.orderBy("id", false).limit((long) cantidad);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<LocationDao>();
	}

	public LocationDao obtenerLastLocation() {
		// The newest position, or null when there is none.
		return primero(obtenerUltimoLocation(1));
	}

	/**
	 * Positions of the given day (fecpos starts with it).
	 */
	public List<LocationDao> obtenerLocationHoy(String dia) {
		try {
			QueryBuilder<LocationDao, Integer> qb = getHelper().getLocationDao().queryBuilder();
			// fecpos is matched as text, so dia must be written the same way as the start of
			// fecpos.
			qb.where().like("fecpos", dia + "%");
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<LocationDao>();
	}

	public int obtenerCantidadLocationHoy(String dia) {
		try {
			QueryBuilder<LocationDao, Integer> qb = getHelper().getLocationDao().queryBuilder();
			// setCountOf turns the query into a COUNT, and countOf runs the prepared statement.
			qb.setCountOf(true).where().like("fecpos", dia + "%");
			return (int) getHelper().getLocationDao().countOf(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Positions with a visit photo taken at the client, the most recent first.
	 */
	public List<LocationDao> obtenerFotoLocationXCheckinOutXCliente(String cli) {
		try {
			QueryBuilder<LocationDao, Integer> qb = getHelper().getLocationDao().queryBuilder();
			Where<LocationDao, Integer> where = qb.where();
			where.and(where.or(where.eq("idcliente", cli), where.eq("distanciaClientes", cli)),
					where.isNotNull("fotovisita"), where.ne("fotovisita", ""));
			qb.orderBy("id", false);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<LocationDao>();
	}

	// ********************************************************
	// ************************ EVENTS ************************
	// ********************************************************

	public void guardarEventoCheckin(String cli, String fecha) {
		// A new, unsent event holding only the check-in. fecha is stored both as the check-in time
		// and as the event date.
		EventosSigoDao evento = new EventosSigoDao();
		evento.setIdCliente(cli);
		evento.setFecHoraCheckin(fecha);
		evento.setFecha(fecha);
		evento.setEnviado(false);
		crear(getHelper().getEventosSigoDao(), evento);
	}

	/**
	 * Closes the client's most recent open visit (no checkout).
	 */
	public void guardarEventoCheckout(String cli, String fecha) {
		// The client's events come newest first, so the first one with no checkout is closed. If
		// every event is closed, nothing changes.
		for (EventosSigoDao evento : obtenerCheckinCheckoutXCliente(cli)) {
			if (evento.getFecHoraCheckout() == null || evento.getFecHoraCheckout().equals("")) {
				evento.setFecHoraCheckout(fecha);
				evento.setEnviado(false);
				actualizar(getHelper().getEventosSigoDao(), evento);
				return;
			}
		}
	}

	/**
	 * The client's events, the last first.
	 */
	public List<EventosSigoDao> obtenerCheckinCheckoutXCliente(String cli) {
		try {
			QueryBuilder<EventosSigoDao, Integer> qb = getHelper().getEventosSigoDao().queryBuilder();
			// Newest first by descending id, which guardarEventoCheckout relies on.
			qb.orderBy("id", false).where().eq("idCliente", cli);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<EventosSigoDao>();
	}

	public List<EventosSigoDao> obtenerEventosNoEnviados() {
		// Every unsent event, open or closed.
		return consultarPor(getHelper().getEventosSigoDao(), "enviado", false);
	}

	/**
	 * Open visits (with check-in and no checkout) not sent.
	 */
	public List<EventosSigoDao> obtenerTodosCheckoutPendientesNoEnviados() {
		try {
			QueryBuilder<EventosSigoDao, Integer> qb = getHelper().getEventosSigoDao().queryBuilder();
			Where<EventosSigoDao, Integer> where = qb.where();
			where.and(where.eq("enviado", false), where.isNotNull("fecHoraCheckin"), where.ne("fecHoraCheckin", ""),
					where.or(where.isNull("fecHoraCheckout"), where.eq("fecHoraCheckout", "")));
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<EventosSigoDao>();
	}

	public void modificaEvento(EventosSigoDao evento) {
		// Updates by id only.
		actualizar(getHelper().getEventosSigoDao(), evento);
	}

	public void creaOmodificaEvento(EventosSigoDao evento) {
		// Creates the event if its id is not stored yet.
		crearOActualizar(getHelper().getEventosSigoDao(), evento);
	}

	public void borrarTablaEvento() {
		// Clears the events table through the helper's own recreate.
		getHelper().reCreateTableEventosSigo();
	}

	// ********************************************************
	// ******************** NOTIFICATIONS *********************
	// ********************************************************

	public void creaOmodificaNotificacion(NotificationDao notificacion) {
		// Creates or updates by row id.
		crearOActualizar(getHelper().getNotificationDao(), notificacion);
	}

	public void eliminarNotificationDao(NotificationDao notificacion) {
		try {
			// Deleted by the object's id.
			getHelper().getNotificationDao().delete(notificacion);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public NotificationDao obtenerNotificationDaoxId(int notificacionId) {
		// Looks up by notificacion_id, not by row id.
		return primeroPor(getHelper().getNotificationDao(), "notificacion_id", notificacionId);
	}

	/**
	 * Notifications not inactive from the last given days (or undated), the newest first.
	 */
	public List<NotificationDao> obtenerListaNotificacionActivas(int dias) {
		try {
			// Example: with dias 7, limite is the date seven days back, formatted yyyy-MM-dd.
			// Timestamps are compared with it as text, so they only order correctly when they
			// begin in the same format.
			java.util.Calendar desde = java.util.Calendar.getInstance();
			desde.add(java.util.Calendar.DAY_OF_MONTH, -dias);
			String limite = new java.text.SimpleDateFormat("yyyy-MM-dd").format(desde.getTime());
			QueryBuilder<NotificationDao, Integer> qb = getHelper().getNotificationDao().queryBuilder();
			Where<NotificationDao, Integer> where = qb.where();
			where.and(where.or(where.isNull("isInactiva"), where.eq("isInactiva", false)),
					where.or(where.isNull("timestamp"), where.eq("timestamp", ""), where.ge("timestamp", limite)));
			// Newest timestamp first; id breaks ties, newest first too.
			qb.orderBy("timestamp", false).orderBy("id", false);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<NotificationDao>();
	}

	/**
	 * Turns unread notifications (sinleer 1) into read (2), the state reported to the
	 * server.
	 */
	public void marcarNotificacionesLeidas() {
		try {
			UpdateBuilder<NotificationDao, Integer> ub = getHelper().getNotificationDao().updateBuilder();
			// Only rows with sinleer 1 are changed; any other value stays.
			ub.updateColumnValue("sinleer", 2).where().eq("sinleer", 1);
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void marcarNotificacionesVistas() {
		try {
			UpdateBuilder<NotificationDao, Integer> ub = getHelper().getNotificationDao().updateBuilder();
			// Sets visto from 1 to 0 for every notification that has it at 1.
			ub.updateColumnValue("visto", 0).where().eq("visto", 1);
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// ********************************************************
	// ***************** CONTACTS AND PHONES ******************
	// ********************************************************
	// Contact status: 1 pending, 2 sent, 3 with error.

	public List<ContactosDao> obtenertContactosDelCliente(String cli) {
		// The contacts table keeps the client code in codcli.
		return consultarPor(getHelper().getContactosDao(), "codcli", cli);
	}

	private ContactosDao contactoMarcado(String cli, String columna) {
		try {
			QueryBuilder<ContactosDao, Integer> qb = getHelper().getContactosDao().queryBuilder();
			// columna comes only from the fixed names passed by the two callers below.
			qb.where().eq("codcli", cli).and().eq(columna, true);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public ContactosDao obtenerComtactoPido(String cli) {
		// Returns the first contact of the client with tienepido set.
		return contactoMarcado(cli, "tienepido");
	}

	public ContactosDao obtenerComtactoFacturaElectronica(String cli) {
		// Returns the first contact of the client with facturaelectronica set.
		return contactoMarcado(cli, "facturaelectronica");
	}

	/**
	 * Contact by its mail (what identifies the contact when editing).
	 */
	public ContactosDao obtenerContactoxClienteyId(String mail) {
		// Searches by mail across every client, so a mail used by two clients returns whichever
		// row comes first.
		return primeroPor(getHelper().getContactosDao(), "mail", mail);
	}

	public void crearOModificarContactosDao(ContactosDao contacto) {
		// Creates or updates by row id, not by mail.
		crearOActualizar(getHelper().getContactosDao(), contacto);
	}

	public void borrarContacto(String cli, String mail) {
		try {
			DeleteBuilder<ContactosDao, Integer> db = getHelper().getContactosDao().deleteBuilder();
			// SelectArg binds client and mail as arguments rather than building them into the SQL.
			db.where().eq("codcli", new SelectArg(cli)).and().eq("mail", new SelectArg(mail));
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<ContactosDao> obtenerContactoPorStatus(int status) {
		// Every contact with that status, in no set order.
		return consultarPor(getHelper().getContactosDao(), "status", status);
	}

	public List<ContactosDao> obtenerContactoPorStatusEnviadoErrorPendiente() {
		try {
			QueryBuilder<ContactosDao, Integer> qb = getHelper().getContactosDao().queryBuilder();
			// Pending, sent or with error; any other status value is left out.
			qb.where().in("status", 1, 2, 3);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<ContactosDao>();
	}

	public List<ContactosDao> obtenerContactoConError() {
		// Status 3, with error.
		return obtenerContactoPorStatus(3);
	}

	public List<ContactosDao> obtenerContactoEnviado() {
		// Status 2, sent.
		return obtenerContactoPorStatus(2);
	}

	/**
	 * The client's phones; with primeroElPrincipal the primary one first.
	 */
	public List<Telefonos> obtenerTodosTelefonosXCliente(String cli, boolean primeroElPrincipal) {
		try {
			QueryBuilder<Telefonos, Integer> qb = getHelper().getTtTelefonosDao().queryBuilder();
			// Descending primario puts the primary phone first; the id ordering added next only
			// breaks ties.
			if (primeroElPrincipal) {
				qb.orderBy("primario", false);
			}
			qb.orderBy("id", true).where().eq("idcliente", cli);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Telefonos>();
	}

	public Telefonos obtenerTelefonoXClienteIdTelefono(String cli, int id) {
		try {
			QueryBuilder<Telefonos, Integer> qb = getHelper().getTtTelefonosDao().queryBuilder();
			// Both the client and the id must match, so an id from another client gives null.
			qb.where().eq("idcliente", cli).and().eq("id", id);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void crearOModificarTelefonosdao(Telefonos telefono) {
		// Creates or updates by id.
		crearOActualizar(getHelper().getTtTelefonosDao(), telefono);
	}

	public void borrarTelefono(int idempresa, String idcliente, String numerotel) {
		try {
			DeleteBuilder<Telefonos, Integer> db = getHelper().getTtTelefonosDao().deleteBuilder();
			// All three must match; every phone with that number for the client in that company is
			// deleted.
			db.where().eq("idempresa", idempresa).and().eq("idcliente", idcliente).and().eq("numerotel", numerotel);
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// ********************************************************
	// ************************ CALLS *************************
	// ********************************************************

	public void crearLlamadaDao(LlamadasDao llamada) {
		// Inserts only; the hang-up is recorded later through actualizarLlamadaDao.
		crear(getHelper().getLlamadasDao(), llamada);
	}

	public void actualizarLlamadaDao(LlamadasDao llamada) {
		// Updates the call row by its id.
		actualizar(getHelper().getLlamadasDao(), llamada);
	}

	/**
	 * Calls to the number not yet hung up.
	 */
	public List<LlamadasDao> obtenerLlamadasActivasPorNumTelefono(String numero) {
		try {
			QueryBuilder<LlamadasDao, Integer> qb = getHelper().getLlamadasDao().queryBuilder();
			Where<LlamadasDao, Integer> where = qb.where();
			where.and(where.eq("NumeroTelefono", numero),
					where.or(where.isNull("FechaAccionCortar"), where.eq("FechaAccionCortar", "")));
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<LlamadasDao>();
	}

	/**
	 * Finished calls that were not sent (status other than 2).
	 */
	public List<LlamadasDao> obtenerTodasLasLlamadasPendientes() {
		try {
			QueryBuilder<LlamadasDao, Integer> qb = getHelper().getLlamadasDao().queryBuilder();
			Where<LlamadasDao, Integer> where = qb.where();
			where.and(where.ne("status", 2), where.isNotNull("FechaAccionCortar"), where.ne("FechaAccionCortar", ""));
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<LlamadasDao>();
	}

	public void recrearTablaLlamadasdao() {
		// Clears the calls table through the helper's own recreate.
		getHelper().reCreateTableLlamadas();
	}

	// ********************************************************
	// ********************** COLLECTION **********************
	// ********************************************************

	/**
	 * The client's collection; if it has none yet, a new unsaved one (importe 0, not sent) that the
	 * collection screens fill in and save.
	 */
	public Cobranza obtenerCobranzaxCliente(String cli) {
		// The new Cobranza is not stored here; it is only saved when the caller passes it to
		// guardarCobranzaCliente.
		Cobranza cobranza = primeroPor(getHelper().getCobranzaDao(), "cli", cli);
		if (cobranza == null) {
			cobranza = new Cobranza();
			cobranza.setCli(cli);
		}
		return cobranza;
	}

	public List<Cobranza> obtenerTodasCobranzas() {
		// Every collection, sent or not.
		return todos(getHelper().getCobranzaDao());
	}

	public void guardarCobranzaCliente(Cobranza cobranza) {
		// Creates or updates by id, so a Cobranza from obtenerCobranzaxCliente is inserted the
		// first time.
		crearOActualizar(getHelper().getCobranzaDao(), cobranza);
	}

	public boolean updateCobranzaCliente(Cobranza cobranza) {
		// true only when a row with that id was updated; an unsaved Cobranza gives false.
		return actualizar(getHelper().getCobranzaDao(), cobranza) > 0;
	}

	/**
	 * Unsent collections.
	 */
	public List<Cobranza> obtenerClientesPendientesDeEnvioCobranza() {
		// Every collection whose env flag is false.
		return consultarPor(getHelper().getCobranzaDao(), "env", false);
	}

	public void borrarCobranza() {
		// Clears the collections table through the helper's own recreate.
		getHelper().reCreateTableCobranza();
	}

	/**
	 * Undeleted details of the client's collection.
	 */
	public List<DetalleCobranza> obtenerDetalleCobranzaxCliente(String cli) {
		try {
			QueryBuilder<DetalleCobranza, Integer> qb = getHelper().getDetalleCobranzaDao().queryBuilder();
			// Logically deleted details are left out.
			qb.where().eq("cli", cli).and().eq("eliminado", false);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<DetalleCobranza>();
	}

	public List<DetalleCobranza> obtenerDetalleCobranzaxClienteCab(String cli, int codCobranza) {
		try {
			QueryBuilder<DetalleCobranza, Integer> qb = getHelper().getDetalleCobranzaDao().queryBuilder();
			// Only the details of the collection with that cod_cobranza for the client.
			qb.where().eq("cli", cli).and().eq("cod_cobranza", codCobranza).and().eq("eliminado", false);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<DetalleCobranza>();
	}

	/**
	 * The client's details issued between the given dates (dd/MM/yyyy), both included.
	 */
	public List<DetalleCobranza> obtenerDetalleCobranzaxCliXFechasDesdeHasta(String cli, String desde, String hasta) {
		List<DetalleCobranza> resultado = new ArrayList<DetalleCobranza>();
		// Filtering happens in Java, because emi is stored as text. The part of emi before the
		// first space is parsed as dd/MM/yyyy, so a detail emitted on either bound day is kept. If
		// a bound fails to parse, the result is empty; a detail whose date fails to parse is
		// skipped.
		java.text.SimpleDateFormat formato = new java.text.SimpleDateFormat("dd/MM/yyyy");
		try {
			java.util.Date fechaDesde = formato.parse(desde);
			java.util.Date fechaHasta = formato.parse(hasta);
			for (DetalleCobranza detalle : obtenerDetalleCobranzaxCliente(cli)) {
				if (detalle.getEmi() == null) {
					continue;
				}
				try {
					java.util.Date emision = formato.parse(detalle.getEmi().trim().split(" ")[0]);
					if (!emision.before(fechaDesde) && !emision.after(fechaHasta)) {
						resultado.add(detalle);
					}
				} catch (java.text.ParseException e) {
					e.printStackTrace();
				}
			}
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return resultado;
	}

	/**
	 * Details neither sent nor deleted.
	 */
	public List<DetalleCobranza> obtenerTodosDetCobNoEnviadas() {
		try {
			QueryBuilder<DetalleCobranza, Integer> qb = getHelper().getDetalleCobranzaDao().queryBuilder();
			// Neither sent nor logically deleted.
			qb.where().eq("env", false).and().eq("eliminado", false);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<DetalleCobranza>();
	}

	public void guardarDetalleCobranzaCliente(DetalleCobranza detalle) {
		// Creates or updates by id.
		crearOActualizar(getHelper().getDetalleCobranzaDao(), detalle);
	}

	public void updateDetalleCobranza(DetalleCobranza detalle) {
		// Updates by id only.
		actualizar(getHelper().getDetalleCobranzaDao(), detalle);
	}

	public void borrarDetCobranzaPorCliente(String cli) {
		try {
			DeleteBuilder<DetalleCobranza, Integer> db = getHelper().getDetalleCobranzaDao().deleteBuilder();
			// Physical delete of every detail of the client, including logically deleted ones.
			db.where().eq("cli", cli);
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void borrarDetCobranzaPorId(int id) {
		try {
			// Physical delete by row id.
			getHelper().getDetalleCobranzaDao().deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void borrarDetalleCobranza() {
		// Clears the collection details table through the helper's own recreate.
		getHelper().reCreateTableDetalleCobranza();
	}

	// ********************************************************
	// ********************* NO PURCHASE **********************
	// ********************************************************
	// NoCompraCliente status: 0 started, 1 waiting to be sent, 2 sent, 3 with error.

	private List<NoCompraCliente> noCompras(boolean noEliminadas, Integer... status) {
		try {
			QueryBuilder<NoCompraCliente, Integer> qb = getHelper().getNoCompraClienteDAO().queryBuilder();
			Where<NoCompraCliente, Integer> where = qb.where();
			// Counts the clauses added, because ORMLite's Where needs to be told how many to join.
			int condiciones = 0;
			if (noEliminadas) {
				where.eq("eliminado", 0);
				condiciones++;
			}
			if (status.length > 0) {
				where.in("status", (Object[]) status);
				condiciones++;
			}
			// With no clause the query runs without any filter.
			if (condiciones == 0) {
				return qb.query();
			}
			// where.and(2) joins the last two clauses. For example, noCompras(true, 3) gives
			// eliminado = 0 AND status IN (3); with a single clause, that clause is the whole
			// condition.
			if (condiciones == 2) {
				where.and(2);
			}
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<NoCompraCliente>();
	}

	/**
	 * The client's current (not deleted) no-purchase reason, the last entered.
	 */
	public NoCompraCliente obtenerClienteConMNC(String cli) {
		try {
			QueryBuilder<NoCompraCliente, Integer> qb = getHelper().getNoCompraClienteDAO().queryBuilder();
			// Newest first by id; rows with mot 0 are not taken as a reason.
			qb.orderBy("id", false).where().eq("cli", cli).and().eq("eliminado", 0).and().ne("mot", 0);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The client's last no-purchase record, whatever its reason or state; the caller checks
	 * if it is deleted.
	 */
	public NoCompraCliente obtenerClienteConMNC_conMot0(String cli) {
		try {
			QueryBuilder<NoCompraCliente, Integer> qb = getHelper().getNoCompraClienteDAO().queryBuilder();
			// No filter beyond the client, so deleted rows and rows with mot 0 can be returned.
			qb.orderBy("id", false).where().eq("cli", cli);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void guardarMotivosNoCompraCliente(NoCompraCliente noCompra) {
		// Inserts a new row each time; obtenerClienteConMNC returns the newest.
		crear(getHelper().getNoCompraClienteDAO(), noCompra);
	}

	public void updateNoCompraCliente(NoCompraCliente noCompra) {
		// Updates by id.
		actualizar(getHelper().getNoCompraClienteDAO(), noCompra);
	}

	public List<NoCompraCliente> obtenerNoCompraTodos() {
		// Every row, deleted or not.
		return todos(getHelper().getNoCompraClienteDAO());
	}

	public List<NoCompraCliente> obtenerNoCompraStatus(int status) {
		// Only the status filter; deleted rows are included.
		return noCompras(false, status);
	}

	public List<NoCompraCliente> obtenerNoCompraClientePendientesDeEnvioOInicialNoEliminado() {
		// Started or pending, and not deleted.
		return noCompras(true, 0, 1);
	}

	public List<NoCompraCliente> obtenerNoCompraClientePendientesDeEnvioYEnviados() {
		// Waiting or sent, deleted or not.
		return noCompras(false, 1, 2);
	}

	public List<NoCompraCliente> obtenerNoCompraClienteConErrorNoEliminado() {
		// With error and not deleted.
		return noCompras(true, 3);
	}

	public List<NoCompraCliente> obtenerNoCompraClienteEnviadas() {
		// Sent, deleted or not.
		return noCompras(false, 2);
	}

	public void borrarMNC_fisico_xCliente(String cli) {
		try {
			DeleteBuilder<NoCompraCliente, Integer> db = getHelper().getNoCompraClienteDAO().deleteBuilder();
			// Physical delete, unlike borrarMotivoPorCliente, which only sets the flag.
			db.where().eq("cli", cli);
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the client's no-purchase reasons as deleted.
	 */
	public void borrarMotivoPorCliente(String cli) {
		try {
			UpdateBuilder<NoCompraCliente, Integer> ub = getHelper().getNoCompraClienteDAO().updateBuilder();
			// Flags every row of the client, including ones already sent.
			ub.updateColumnValue("eliminado", 1).where().eq("cli", cli);
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void borrarNoCompraCliente() {
		// Clears the table through the helper's recreate for code 17.
		getHelper().reCreateTable(17);
	}

	public MotivoNoCompra obtenerMotivoNoCompraxId(int mot) {
		// Looks the reason up by its code in the "mot" column.
		return primeroPor(getHelper().getMotivoNoCompraDao(), "mot", mot);
	}

	public List<MotivoNoCompra> obtenerTodosMotivoNoCompra() {
		// Every no-purchase reason.
		return todos(getHelper().getMotivoNoCompraDao());
	}

	public List<MotivosRechazo> obtenerTodosMotivosRechazos() {
		// Every rejection reason.
		return todos(getHelper().getMotivoRechazoDao());
	}

	public MotivosRechazo obtenerMotivoRechazoXMotivo(String motivo) {
		try {
			// The text code is trimmed and parsed; a null or non-numeric motivo ends up in the
			// catch and gives null.
			return primeroPor(getHelper().getMotivoRechazoDao(), "mot", Integer.parseInt(motivo.trim()));
		} catch (Exception e) {
			return null;
		}
	}

	public List<MotivosNoCenso> obtenerTodosMotivosNoCensoXTipo(int tipo) {
		// Filters on the "Tipo" column, capitalised as in the entity.
		return consultarPor(getHelper().getMotivosNoCensoDao(), "Tipo", tipo);
	}

	public void borrarTablaMotivosNoCenso() {
		// Clears the table through the helper's own recreate for no-survey reasons.
		getHelper().reCreateTableMotivosNoCenso();
	}

	// ********************************************************
	// ********************** PROMOTIONS **********************
	// ********************************************************

	public PromocionesDao obtenerPromocionesPorCodPromo(int codpromo) {
		// With several rows for the promotion, the first returned is used.
		return primeroPor(getHelper().getPromocionesDao(), "codpromo", codpromo);
	}

	public List<PromocionesDao> obtenerPromosXcodPromo(int codpromo) {
		// Every row with that codpromo.
		return consultarPor(getHelper().getPromocionesDao(), "codpromo", codpromo);
	}

	public PromosXCli obtenerPromosXCodPromo(int codpromo) {
		// Matches the promotion in any client's rows; the first returned is used.
		return primeroPor(getHelper().getPromosXCliDao(), "codpromo", codpromo);
	}

	public List<PromosXCli> obtenerPromosXCliPorCliente(String idcliente) {
		// All the promotions the client has.
		return consultarPor(getHelper().getPromosXCliDao(), "idcliente", idcliente);
	}

	public PromosXCli obtenerPromosXClienteYCodPromo(String idcliente, int codpromo) {
		try {
			QueryBuilder<PromosXCli, Integer> qb = getHelper().getPromosXCliDao().queryBuilder();
			// Both the client and the promotion must match.
			qb.where().eq("idcliente", idcliente).and().eq("codpromo", codpromo);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<DetallePromo> obtenerDetallePromoXCodPromo(int codpromo) {
		// Every detail row of the promotion.
		return consultarPor(getHelper().getDetallePromoDao(), "codpromo", codpromo);
	}

	public DetallePromo obtenerDetallePromocionesPorCodPromo(int codpromo) {
		// First detail of the promotion, or null.
		return primeroPor(getHelper().getDetallePromoDao(), "codpromo", codpromo);
	}

	/**
	 * Promotion details requiring the given article.
	 */
	public List<DetallePromo> obtenerDetallePromoXArticuloPorArt(int artreq) {
		// Every promotion's details, in no set order.
		return consultarPor(getHelper().getDetallePromoDao(), "artreq", artreq);
	}

	/**
	 * Same as obtenerDetallePromoXArticuloPorArt, from the largest required quantity down.
	 */
	public List<DetallePromo> obtenerDetallePromoXArticuloPorArtDes(int artreq) {
		try {
			QueryBuilder<DetallePromo, Integer> qb = getHelper().getDetallePromoDao().queryBuilder();
			// Descending cantreq lets a caller take the first tier the ordered quantity reaches.
			qb.orderBy("cantreq", false).where().eq("artreq", artreq);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<DetallePromo>();
	}

	/**
	 * The promotion's tiers for the required article, from the largest quantity down.
	 */
	public List<DetallePromo> obtenerDetallePromoXArticuloDesc(int artreq, int codpromo) {
		try {
			QueryBuilder<DetallePromo, Integer> qb = getHelper().getDetallePromoDao().queryBuilder();
			// Same ordering, restricted to one promotion.
			qb.orderBy("cantreq", false).where().eq("artreq", artreq).and().eq("codpromo", codpromo);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<DetallePromo>();
	}

	/**
	 * The promotion's details for the required article, without repeating equal tiers.
	 */
	public List<DetallePromo> obtenerDetallePromoXCodproYArticuloDistinct(int artreq, int codpromo) {
		try {
			QueryBuilder<DetallePromo, Integer> qb = getHelper().getDetallePromoDao().queryBuilder();
			// Grouping by the five tier columns collapses identical tiers into one row; they are
			// then ordered by ascending cantreq.
			qb.groupBy("cantreq").groupBy("artbon").groupBy("cantrega").groupBy("bonif").groupBy("cada")
					.orderBy("cantreq", true).where().eq("artreq", artreq).and().eq("codpromo", codpromo);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<DetallePromo>();
	}

	public AccionesDao obtenerAccionesPorCodPromo(int codpromo) {
		// First action of the promotion, or null.
		return primeroPor(getHelper().getAccionesDao(), "codpromo", codpromo);
	}

	/**
	 * Empties promotions, their details, those given to clients and the combos.
	 */
	public void borrarTablasPromociones() {
		// All four tables are cleared in this order, the last through the helper's recreate for
		// code 203.
		getHelper().reCreateTablePromociones();
		getHelper().reCreateTableDetallePromo();
		getHelper().reCreateTablePromosXCli();
		getHelper().reCreateTable(203);
	}

	public boolean existenCombosEnBase() {
		try {
			// Any row in the combos table counts.
			return getHelper().getCombos().countOf() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Articles that are combos.
	 */
	public List<Articulo> obtenerTodasCombos() {
		// Articles whose combo flag is set.
		return consultarPor(getHelper().getArticuloDao(), "combo", true);
	}

	// ********************************************************
	// ************************ RANGE *************************
	// ********************************************************

	public List<GamaDao> obtenerGamaPorCliente(String idcliente) {
		// Every range row of the client, in no set order.
		return consultarPor(getHelper().getGamaDao(), "idcliente", idcliente);
	}

	public GamaDao obtenerGamaPorClienteYArticulo(String idcliente, int idarticulo) {
		try {
			QueryBuilder<GamaDao, Integer> qb = getHelper().getGamaDao().queryBuilder();
			// Both the client and the article must match; the first row is returned.
			qb.where().eq("idcliente", idcliente).and().eq("idarticulo", idarticulo);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	private List<GamaDao> gamaDeCliente(String idcliente, String agruparPor, boolean soloObjetivos) {
		try {
			QueryBuilder<GamaDao, Integer> qb = getHelper().getGamaDao().queryBuilder();
			// When grouping is asked for, SQLite returns one row per group, and its other columns
			// come from one of that group's rows.
			if (agruparPor != null) {
				qb.groupBy(agruparPor);
			}
			// Sorted by orden before the client filter; soloObjetivos adds objetivo = true.
			qb.orderBy("orden", true);
			Where<GamaDao, Integer> where = qb.where();
			where.eq("idcliente", idcliente);
			if (soloObjetivos) {
				where.and().eq("objetivo", true);
			}
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<GamaDao>();
	}

	public List<GamaDao> obtenerGamaPorClienteOrdenadosPorOrden(String idcliente) {
		// No grouping and no target filter.
		return gamaDeCliente(idcliente, null, false);
	}

	public List<GamaDao> obtenerGamaPorClienteOrdenadosYObligatoriosPorOrden(String idcliente) {
		// Only rows flagged objetivo, still sorted by orden.
		return gamaDeCliente(idcliente, null, true);
	}

	public List<GamaDao> obtenerGamaPorClienteAgrupadosPorIdGrupo(String idcliente) {
		// One row per idgrupo, still sorted by orden.
		return gamaDeCliente(idcliente, "idgrupo", false);
	}

	public List<GamaDao> obtenerGamasPorGrupoYCliente(int idgrupo, String idcliente) {
		try {
			QueryBuilder<GamaDao, Integer> qb = getHelper().getGamaDao().queryBuilder();
			// idgrupo is compared as text, so the int is converted first.
			qb.orderBy("orden", true).where().eq("idgrupo", String.valueOf(idgrupo)).and().eq("idcliente", idcliente);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<GamaDao>();
	}

	/**
	 * Number of articles of the client's range already met.
	 */
	public int obtenerGamaCumplidasPorCliente(String idcliente) {
		try {
			QueryBuilder<GamaDao, Integer> qb = getHelper().getGamaDao().queryBuilder();
			// COUNT of the client's rows flagged cumplido.
			qb.setCountOf(true).where().eq("idcliente", idcliente).and().eq("cumplido", true);
			return (int) getHelper().getGamaDao().countOf(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int obtenerCantidadGamaTotales() {
		try {
			// Counts every row, for every client.
			return (int) getHelper().getGamaDao().countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void guardarGama(GamaDao gama) {
		// Inserts only.
		crear(getHelper().getGamaDao(), gama);
	}

	public void actualizarGama(GamaDao gama) {
		// Updates by id.
		actualizar(getHelper().getGamaDao(), gama);
	}

	/**
	 * Marks the article of the client's range as met.
	 */
	public void actualizarGama(String idcliente, int idarticulo) {
		try {
			UpdateBuilder<GamaDao, Integer> ub = getHelper().getGamaDao().updateBuilder();
			// Sets cumplido on every matching row; there is no call here that sets it back to
			// false.
			ub.updateColumnValue("cumplido", true).where().eq("idcliente", idcliente).and().eq("idarticulo", idarticulo);
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void borrarGama(GamaDao gama) {
		try {
			// Deletes by the object's id.
			getHelper().getGamaDao().delete(gama);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void borrarGamaXCliente(String idcliente) {
		try {
			DeleteBuilder<GamaDao, Integer> db = getHelper().getGamaDao().deleteBuilder();
			// Physical delete of the client's whole range.
			db.where().eq("idcliente", idcliente);
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void borrarTablaGama() {
		// Clears the table through the helper's recreate for code 202.
		getHelper().reCreateTable(202);
	}

	// ********************************************************
	// ************************ TAXES *************************
	// ********************************************************

	public IbrDao obtenerIbrPorProvincia(int idprovincia) {
		// First tax row for the province, or null.
		return primeroPor(getHelper().getIbrDao(), "idprovincia", idprovincia);
	}

	public List<IbrProvinciasDao> obtenerIbrProvinciaPorCliente(String idcliente) {
		// Every province row for the client.
		return consultarPor(getHelper().getIbrProvinciasDao(), "idcliente", idcliente);
	}

	/**
	 * The client's tax register row in the province matching the article's grouping (tasaxagru,
	 * a comma-separated list); if none matches, the one without grouping, else the
	 * first of the province.
	 */
	public IbrProvinciasDao obtenerIbrProvinciaPorClienteAgrupacion(String idcliente, int idprovincia, String tasaxagru) {
		// Example: with tasaxagru "A, B", the groupings tried are "A" then "B", and the first one
		// that some candidate matches wins. After that, a candidate with no grouping; after that,
		// the first candidate; with no candidates, null.
		List<IbrProvinciasDao> candidatos = new ArrayList<IbrProvinciasDao>();
		try {
			QueryBuilder<IbrProvinciasDao, Integer> qb = getHelper().getIbrProvinciasDao().queryBuilder();
			qb.where().eq("idcliente", idcliente).and().eq("idprovincia", idprovincia);
			candidatos = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (tasaxagru != null && !tasaxagru.trim().equals("")) {
			// The split allows spaces around the commas, so "A , B" gives "A" and "B".
			for (String agrupacion : tasaxagru.split("\\s*,\\s*")) {
				for (IbrProvinciasDao candidato : candidatos) {
					if (agrupacion.equals(candidato.getTasaxagru())) {
						return candidato;
					}
				}
			}
		}
		// Used when nothing matched; a candidate with a null or empty grouping is the province's
		// general row.
		for (IbrProvinciasDao candidato : candidatos) {
			if (candidato.getTasaxagru() == null || candidato.getTasaxagru().equals("")) {
				return candidato;
			}
		}
		return primero(candidatos);
	}

	public IbrArticuloDao obtenerIbrArticuloPorCodArt(int codart, int idprovincia) {
		try {
			QueryBuilder<IbrArticuloDao, Integer> qb = getHelper().getIbrArticuloDao().queryBuilder();
			// The article code and the province must both match.
			qb.where().eq("codart", codart).and().eq("idprovincia", idprovincia);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void borrarTablaIbrBrutos() {
		// Clears the table through the helper's recreate for code 74.
		getHelper().reCreateTable(74);
	}

	public void borrarTablaIbrProvincias() {
		// Clears the table through the helper's recreate for code 73.
		getHelper().reCreateTable(73);
	}

	public void borrarTablaIbrArticulo() {
		// Clears the table through the helper's recreate for code 72.
		getHelper().reCreateTable(72);
	}

	public List<Otrosimpuestos> obtenerTodosOtrosImpuestos() {
		// Every row, with no date filter.
		return todos(getHelper().getOtrosimpuestos());
	}

	/**
	 * Other taxes with the given identifier in force on the header's delivery date
	 * (or today if it has none). An empty or unreadable from/to date sets no limit.
	 */
	public List<Otrosimpuestos> verificaryObtenerOtrosImpuestosporIdentificador(String idotrosimp, Cabecera cabecera) {
		List<Otrosimpuestos> resultado = new ArrayList<Otrosimpuestos>();
		// A null identifier gives an empty list without querying.
		if (idotrosimp == null) {
			return resultado;
		}
		// A header with no delivery date, or one that fails to parse, is checked against today
		// instead.
		java.util.Date fecha = cabecera != null ? leerFecha(cabecera.getFechaEntrega()) : null;
		if (fecha == null) {
			fecha = new java.util.Date();
		}
		// The identifier is trimmed before the lookup; the stored values are compared as they are.
		for (Otrosimpuestos impuesto : consultarPor(getHelper().getOtrosimpuestos(), "idotrosimp", idotrosimp.trim())) {
			java.util.Date desde = leerFecha(impuesto.getFecdesde());
			java.util.Date hasta = leerFecha(impuesto.getFechasta());
			// Both bounds are inclusive: a tax whose from or to date is the checked day is kept.
			if ((desde == null || !fecha.before(desde)) && (hasta == null || !fecha.after(hasta))) {
				resultado.add(impuesto);
			}
		}
		return resultado;
	}

	/**
	 * Date in dd/MM/yyyy or yyyy-MM-dd (time ignored), or null.
	 */
	private static java.util.Date leerFecha(String texto) {
		// Null or blank text gives null, which callers treat as "no limit" or "no date".
		if (texto == null || texto.trim().equals("")) {
			return null;
		}
		// Only the text before the first space is parsed, so a time after the date is ignored.
		String dia = texto.trim().split(" ")[0];
		String[] formatos = { "dd/MM/yyyy", "yyyy-MM-dd", "dd-MM-yyyy" };
		for (String formato : formatos) {
			try {
				java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(formato);
				// Non-lenient parsing rejects impossible values. A day-first text with hyphens
				// therefore fails the year-first pattern and reaches the third pattern instead of
				// being read as a wrong date.
				sdf.setLenient(false);
				return sdf.parse(dia);
			} catch (java.text.ParseException e) {
				// the next format is tried
			}
		}
		return null;
	}

	// ********************************************************
	// ************** ARTICLES: STOCK AND LOANS ***************
	// ********************************************************

	/**
	 * Article by code, with the given quantity ("boxes.units") loaded.
	 */
	public Articulo obtenerArticuloxCod(int cod, String cantidad) {
		// Example: "3.5" sets 3 boxes and 5 units, not half a box. The text is split on the dot,
		// and a missing part after it means 0 units.
		Articulo articulo = obtenerArticuloxId(cod);
		if (articulo != null && cantidad != null) {
			try {
				String[] partes = cantidad.split("\\.");
				articulo.setCantidad(Integer.parseInt(partes[0]));
				// If the units part fails to parse, the boxes set on the line before stay set.
				articulo.setResto(partes.length > 1 ? Integer.parseInt(partes[1]) : 0);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return articulo;
	}

	public List<ListaPrecio> obtenerListaPrecio() {
		// Every price row of every list.
		return todos(getHelper().getListaPrecioDao());
	}

	public ListaPrecio obtenerListaPrecioInicial() {
		try {
			// The row with the lowest id.
			return getHelper().getListaPrecioDao().queryBuilder().orderBy("id", true).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * true if prices are stored for the given list.
	 */
	public boolean validarIsLPRListaPrecio(int lpr) {
		// Any stored row with that lpr counts.
		return primeroPor(getHelper().getListaPrecioDao(), "lpr", lpr) != null;
	}

	/**
	 * One row per article with stock: code, description, current and initial stock (boxes and
	 * units), like the recount (obtenerStockParaRecuento).
	 */
	public List<ArticuloStk> obtenerListaLineasStock() {
		List<ArticuloStk> resultado = new ArrayList<ArticuloStk>();
		for (Articulo articulo : obtenerTodosLosArticulos()) {
			// Articles whose four stock values are all zero are left out.
			if (articulo.getStkcan() == 0 && articulo.getStkres() == 0 && articulo.getStkcaninicial() == 0 && articulo.getStkresinicial() == 0) {
				continue;
			}
			ArticuloStk item = new ArticuloStk();
			item.setCodigo(articulo.getCod());
			item.setDescripcion(articulo.getDes());
			item.setStkcan(articulo.getStkcan());
			item.setStkres(articulo.getStkres());
			item.setStkcaninicial(articulo.getStkcaninicial());
			item.setStkresinicial(articulo.getStkresinicial());
			item.setCodalma(articulo.getCodalma());
			resultado.add(item);
		}
		return resultado;
	}

	public List<Comodatos> obtenerComodatosPorCliente(String cli) {
		// Every loan row of the client, with or without units.
		return consultarPor(getHelper().getComodatoDao(), "cli", cli);
	}

	/**
	 * What the client holds on loan; without incluirSinSaldo those with no units are out.
	 */
	public List<Comodatos> obtenerComodatosPorCliente(String cli, boolean incluirSinSaldo) {
		List<Comodatos> resultado = new ArrayList<Comodatos>();
		for (Comodatos comodato : obtenerComodatosPorCliente(cli)) {
			// Without incluirSinSaldo, a row is kept when either cant or resto is non-zero.
			if (incluirSinSaldo || comodato.getCant() != 0 || comodato.getResto() != 0) {
				resultado.add(comodato);
			}
		}
		return resultado;
	}

	/**
	 * The client's investments: items on loan that are not containers (not any article's
	 * empty).
	 */
	public List<Comodatos> obtenerInversionesPorCliente(String cli) {
		List<Comodatos> resultado = new ArrayList<Comodatos>();
		for (Comodatos comodato : obtenerComodatosPorCliente(cli)) {
			// One query per loan row: an item whose code is no row's codvacio is counted as an
			// investment.
			if (consultarPor(getHelper().getVaciosDAO(), "codvacio", comodato.getCod()).isEmpty()) {
				resultado.add(comodato);
			}
		}
		return resultado;
	}

	/**
	 * One row per empty container some article uses: the empty, the first full article
	 * that uses it and the units of that empty the client holds on loan.
	 */
	public List<ArticuloComodato> obtenerArticulosComodatablesYVacios(String cli) {
		List<ArticuloComodato> resultado = new ArrayList<ArticuloComodato>();
		try {
			QueryBuilder<Vacios, Integer> qb = getHelper().getVaciosDAO().queryBuilder();
			// Sorted by codvacio, then by cod, so the first row of each empty carries the lowest
			// full-article code; the vistos list skips the rest.
			qb.orderBy("codvacio", true).orderBy("cod", true);
			List<Integer> vistos = new ArrayList<Integer>();
			for (Vacios vacio : qb.query()) {
				if (vistos.contains(vacio.getCodvacio())) {
					continue;
				}
				vistos.add(vacio.getCodvacio());
				ArticuloComodato item = new ArticuloComodato();
				item.setCodvacio(vacio.getCodvacio());
				item.setCodlleno(vacio.getCod());
				Articulo articuloVacio = obtenerArticuloxId(vacio.getCodvacio());
				// The empty's own article description is preferred; if it is missing, the
				// description stored on the Vacios row is used.
				item.setDescvacios(articuloVacio != null && articuloVacio.getDes() != null ? articuloVacio.getDes() : vacio.getDescripcion());
				int unidades = 0;
				QueryBuilder<Comodatos, Integer> comodatos = getHelper().getComodatoDao().queryBuilder();
				comodatos.where().eq("cli", cli).and().eq("cod", vacio.getCodvacio());
				// Adds up only cant across the client's loan rows for that empty; resto is not
				// summed.
				for (Comodatos comodato : comodatos.query()) {
					unidades += comodato.getCant();
				}
				item.setUnidades(unidades);
				resultado.add(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultado;
	}

	public List<ActivosFijos> obtenerTodosActivosFijosXcli(String cli) {
		// The fixed-assets table keeps the client code in codCli.
		return consultarPor(getHelper().getActivosFijosDao(), "codCli", cli);
	}

	public void recrearTablaActivosFijos() {
		// Clears the fixed-assets table through the helper's own recreate.
		getHelper().reCreateTableActivosFijos();
	}

	// ********************************************************
	// ******************* CLIENTS (OTHER) ********************
	// ********************************************************
	// Cliente status: 1 waiting to be sent, 2 sent, 3 with error.

	private List<Cliente> clientesConStatus(Boolean confirmados, Integer... status) {
		// status gives the IN list, and a null confirmados adds no confirmaEnvio filter.
		try {
			QueryBuilder<Cliente, Integer> qb = getHelper().getClienteDao().queryBuilder();
			Where<Cliente, Integer> where = qb.where();
			where.in("status", (Object[]) status);
			if (confirmados != null) {
				where.and().eq("confirmaEnvio", confirmados);
			}
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Cliente>();
	}

	public List<Cliente> obtenerClientesPendientesDeEnvioConfirmado() {
		// Only status 1 rows already confirmed for sending.
		return clientesConStatus(true, 1);
	}

	public List<Cliente> obtenerClientesConErrorOPendiente() {
		// Pending or with error, confirmed or not.
		return clientesConStatus(null, 1, 3);
	}

	public List<Cliente> obtenerClientesPendientesDeEnvioYError(int status) {
		// Any single status, confirmed or not.
		return clientesConStatus(null, status);
	}

	public List<Cliente> obtenerClientesPendientesDeEnvioyEnviados() {
		// Pending, sent or with error; status 0 is left out.
		return clientesConStatus(null, 1, 2, 3);
	}

	/**
	 * Starting the day puts the clients already sent back in the initial state.
	 */
	public void reanudarEstadoClientes() {
		try {
			UpdateBuilder<Cliente, Integer> ub = getHelper().getClienteDao().updateBuilder();
			// Only rows at status 2 are changed; pending and error clients keep their state and
			// message.
			ub.updateColumnValue("status", 0).updateColumnValue("msj", "").where().eq("status", 2);
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the off-route visit mark from every client.
	 */
	public void actualizarVisFueraRutaClientes() {
		try {
			UpdateBuilder<Cliente, Integer> ub = getHelper().getClienteDao().updateBuilder();
			// No where clause, so every client row is updated.
			ub.updateColumnValue("fueraRuta", false).updateColumnValue("visFueraRuta", "");
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void borrarClienteNuevoFisico(Cliente cliente) {
		try {
			// Physical delete by the object's id.
			getHelper().getClienteDao().delete(cliente);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void borrarClientesCreadoManual() {
		try {
			DeleteBuilder<Cliente, Integer> db = getHelper().getClienteDao().deleteBuilder();
			// Deletes every client flagged creadoManual.
			db.where().eq("creadoManual", true);
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the text in code, name, trade name or street.
	 */
	public List<Cliente> obtenerClientesPorNombreDireccionId(String texto) {
		try {
			// The text is trimmed and wrapped in % so it can match anywhere; SQLite's LIKE ignores
			// case for ASCII letters.
			String patron = "%" + texto.trim() + "%";
			QueryBuilder<Cliente, Integer> qb = getHelper().getClienteDao().queryBuilder();
			Where<Cliente, Integer> where = qb.where();
			where.or(where.like("cli", patron), where.like("nom", patron), where.like("fantasia", patron), where.like("calle", patron));
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Cliente>();
	}

	public List<Cliente> obtenerClienteXNumeroDocumento(String doc) {
		// Exact match on the document number.
		return consultarPor(getHelper().getClienteDao(), "doc", doc);
	}

	public List<Cliente> obtenerClientesxRuta(String ruta) {
		try {
			// A route that is not a number gives an empty list.
			return consultarPor(getHelper().getClienteDao(), "rut", Integer.parseInt(ruta.trim()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return new ArrayList<Cliente>();
	}

	/**
	 * The seller's clients. Cliente doesn't keep the seller: the supervisor's db holds the
	 * clients of the seller it looks at, so all are returned.
	 */
	public List<Cliente> obtenerClientesxVendedor(String idvendedor) {
		// idvendedor is not used; the whole client table is returned.
		return obtenerTodosCliente();
	}

	/**
	 * Clients with no visit days of their own (vis empty) and no visit entered for the day.
	 */
	public List<Cliente> obtenerClientesSinVisita(String diaVisita) {
		try {
			QueryBuilder<DiaVisita, Integer> dias = getHelper().getDiavisitaDao().queryBuilder();
			dias.selectColumns("idcliente").where().eq("diavisita", diaVisita);
			QueryBuilder<Cliente, Integer> qb = getHelper().getClienteDao().queryBuilder();
			// vis must be null or empty, and cli must not be in the day's diavisita subquery; both
			// conditions must hold.
			Where<Cliente, Integer> where = qb.where();
			where.and(where.or(where.isNull("vis"), where.eq("vis", "")), where.not().in("cli", dias));
			qb.orderBy("itc", true);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Cliente>();
	}

	public List<Cliente> obtenerClientesXDiaVisita(String diaVisita) {
		// Same query as obtenerClientesxVisita.
		return obtenerClientesxVisita(diaVisita);
	}

	/**
	 * true if the client has no visit entered for the day (it is served off its route).
	 */
	public boolean esClienteConVisitaAcotada(String cli, String diaVisita) {
		// true when no diavisita row pairs the client with that day.
		return obtenerDiaVisitaDelCliente(cli, diaVisita) == null;
	}

	private DiaVisita obtenerDiaVisitaDelCliente(String cli, String diaVisita) {
		try {
			QueryBuilder<DiaVisita, Integer> qb = getHelper().getDiavisitaDao().queryBuilder();
			// The client and the day must match on the same row.
			qb.where().eq("idcliente", cli).and().eq("diavisita", diaVisita);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * true if the client has a visit on the chosen visit day.
	 */
	public Boolean clientesEsdeRuta(Cliente cliente, Context ctx) {
		// Same preferences file as Util.cargarPreferencia.
		String diaVisita = ctx.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE).getString("KEY_GUARDAR_DIA_DE_VISITA", "");
		// A null client gives false. If no day is stored, the empty default only matches diavisita
		// rows whose day is "".
		return cliente != null && obtenerDiaVisitaDelCliente(cliente.getCli(), diaVisita) != null;
	}

	/**
	 * true if a position of the client was taken on the given date (dd-MM-yyyy).
	 */
	public boolean isClienteVisitado(String fecha, String cli) {
		try {
			QueryBuilder<LocationDao, Integer> qb = getHelper().getLocationDao().queryBuilder();
			// fecha must be written like the start of fecpos for the prefix match to work.
			qb.where().eq("idcliente", cli).and().like("fecpos", fecha + "%");
			return qb.queryForFirst() != null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A failed query counts as not visited.
		return false;
	}

	public DiaVisita obtenerDiaVisitaxDia(String diaVisita) {
		// First diavisita row with that day, or null.
		return primeroPor(getHelper().getDiavisitaDao(), "diavisita", diaVisita);
	}

	public DiaVisita obtenerDiaVisitaxId(String diaVisita) {
		// Same lookup as obtenerDiaVisitaxDia.
		return obtenerDiaVisitaxDia(diaVisita);
	}

	/**
	 * Raw-SQL form of the rule in obtenerTodosClienteConGeo: a client counts as geolocated only
	 * when both coordinates are non-zero.
	 */
	private static final String CON_GEO = "lat <> 0 AND lng <> 0";

	public List<Cliente> obtenerTodosClienteConGeo() {
		try {
			QueryBuilder<Cliente, Integer> qb = getHelper().getClienteDao().queryBuilder();
			// Both coordinates must be non-zero; a client with one zero coordinate is left out.
			qb.where().ne("lat", 0).and().ne("lng", 0);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Cliente>();
	}

	/**
	 * Visit day's clients with no position.
	 */
	public List<Cliente> obtenerClientesNoGeolocalizados(String diaVisita) {
		List<Cliente> resultado = new ArrayList<Cliente>();
		for (Cliente cliente : obtenerClientesxVisita(diaVisita)) {
			// The reverse of the geolocated rule: one zero coordinate is enough to list the
			// client.
			if (cliente.getLat() == 0 || cliente.getLng() == 0) {
				resultado.add(cliente);
			}
		}
		return resultado;
	}

	public String obtenerCantidadClientesTotales() {
		try {
			// Counts every client row, returned as text.
			return String.valueOf(getHelper().getClienteDao().countOf());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "0";
	}

	public String obtenerCantidadClientesGeolocalizados() {
		// The count is returned as text; "0" when the query fails.
		String cantidad = valorSQL(getHelper().getClienteDao(), "SELECT COUNT(*) FROM cliente WHERE " + CON_GEO);
		return cantidad != null ? cantidad : "0";
	}

	/**
	 * Number of clients with some order not deleted.
	 */
	public String obtenerCantidadClientesConCompra(boolean incluirUltimasOperaciones) {
		// Each client is counted once; a null, empty or "0" cli is not counted as a client. Last
		// movements count only when incluirUltimasOperaciones is set.
		String sql = "SELECT COUNT(DISTINCT cli) FROM cabecera WHERE eliminado = 0 AND cli IS NOT NULL AND cli <> '' AND cli <> '0'";
		if (!incluirUltimasOperaciones) {
			sql += " AND esUltimaOperacion = 0";
		}
		String cantidad = valorSQL(getHelper().getCabeceraDao(), sql);
		return cantidad != null ? cantidad : "0";
	}

	/**
	 * A client with a province set, to copy it.
	 */
	public Cliente obtenerProvinciaCliente() {
		try {
			QueryBuilder<Cliente, Integer> qb = getHelper().getClienteDao().queryBuilder();
			// First client with a non-empty province, or null.
			qb.where().isNotNull("prv").and().ne("prv", "");
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Clients in saved order, with their new order (itc) and route.
	 */
	public ArrayList<Cliente> clienteOrdenados(List<OrdenCliVo> orden) {
		ArrayList<Cliente> resultado = new ArrayList<Cliente>();
		// The order follows the list. Codes with no stored client are skipped, and itc and rut
		// change only on the returned objects, not in the database.
		for (OrdenCliVo item : orden) {
			Cliente cliente = obtenerClientexCli(item.getCli());
			if (cliente != null) {
				cliente.setItc(item.getItc());
				cliente.setRut(item.getRut());
				resultado.add(cliente);
			}
		}
		return resultado;
	}

	/**
	 * Saves each client's order (itc).
	 */
	/**
	 * Saves as visit order (itc) each client's position in the list, counted as
	 * ServicioEnviaOrdenCliente sends it (from 1, without rows lacking client or name).
	 */
	public void actualizaOrdenClientes(final List<Cliente> clientes) {
		try {
			getHelper().getClienteDao().callBatchTasks(new Callable<Void>() {
				public Void call() throws Exception {
					// Example: for the list [A, one with cli "0", B], A gets itc 1 and B gets itc
					// 2; skipped rows do not use up a number.
					int orden = 0;
					for (Cliente cliente : clientes) {
						if (cliente.getCli() == null || cliente.getCli().equals("") || cliente.getCli().equals("0") || "".equals(cliente.getNom())) {
							continue;
						}
						orden++;
						// Each update matches by cli, so every stored row sharing a code gets the
						// same itc.
						UpdateBuilder<Cliente, Integer> ub = getHelper().getClienteDao().updateBuilder();
						ub.updateColumnValue("itc", orden).where().eq("cli", cliente.getCli());
						ub.update();
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<OrdenCliVo> obtenerOrdenCliVo() {
		// Every saved order row, in no set order.
		return todos(getHelper().getOrdenCliVoDao());
	}

	/**
	 * Replaces the saved order with this one.
	 */
	public void insertarOrdenCliVO(List<OrdenCliVo> orden) {
		// Recreates the table for code 310 before inserting; an empty list leaves the previous
		// order in place.
		creaListaEntidades(310, orden, context);
	}

	public void borrarTablaOrdenCliVo() {
		// Clears the saved order through the helper's recreate for code 310.
		getHelper().reCreateTable(310);
	}

	// ********************************************************
	// ******************** CLIENT ALIASES ********************
	// ********************************************************

	public List<ClienteAlias> obtenerListaClientesAliasxId(String idClienteUnico) {
		// Every alias row of the unique client id.
		return consultarPor(getHelper().getClienteAliasDao(), "ID_ClienteUnico", idClienteUnico);
	}

	public List<ClienteAlias> obtenerListaClientesAliasxNroDoc(String nroDoc) {
		// Every alias row with that NroCUIT.
		return consultarPor(getHelper().getClienteAliasDao(), "NroCUIT", nroDoc);
	}

	public ClienteAlias obtenerClientesAliasxId(String idAlias) {
		// First alias row with that alias id, or null.
		return primeroPor(getHelper().getClienteAliasDao(), "ID_AliasClientes", idAlias);
	}

	public ClienteAlias obtenerClientesxCliyAliasxId(String idClienteUnico, String idAlias) {
		try {
			QueryBuilder<ClienteAlias, Integer> qb = getHelper().getClienteAliasDao().queryBuilder();
			// Both ids must match on the same alias row.
			qb.where().eq("ID_ClienteUnico", idClienteUnico).and().eq("ID_AliasClientes", idAlias);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	// ********************************************************
	// ****************** PLACES AND ROUTES *******************
	// ********************************************************

	public List<Provincia> obtenerProvincia() {
		// Every province row.
		return todos(getHelper().getProvinciaDao());
	}

	public List<Localidad> obtenerLocalidad() {
		// Every town row.
		return todos(getHelper().getLocalidadDao());
	}

	public Localidad obtenerLocalidadPorID(int idciudad) {
		// First town with that idciudad, or null.
		return primeroPor(getHelper().getLocalidadDao(), "idciudad", idciudad);
	}

	public List<Localidad> obtenerLocalidadPorProvincia(String idprovincia) {
		try {
			// A province id that is not a number gives an empty list.
			return consultarPor(getHelper().getLocalidadDao(), "idprovincia", Integer.parseInt(idprovincia.trim()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return new ArrayList<Localidad>();
	}

	/**
	 * The town where most of the route's clients are.
	 */
	public Localidad obtenerLocalidadRepresentativaPorRuta(String ruta) {
		// Groups the route's clients by town, leaving out idciudad 0, and takes the town with the
		// most clients; when two towns tie, SQLite picks one.
		String idciudad = valorSQL(getHelper().getClienteDao(),
				"SELECT idciudad FROM cliente WHERE rut = ? AND idciudad <> 0 GROUP BY idciudad ORDER BY COUNT(*) DESC LIMIT 1", ruta);
		if (idciudad == null) {
			return null;
		}
		// The id comes back as text and goes through aLong; a town not stored gives null.
		return obtenerLocalidadPorID((int) aLong(idciudad));
	}

	public List<Rutas> obtenerTodosRutas() {
		// Every route row.
		return todos(getHelper().getRutasDao());
	}

	public Rutas obtenerRutasXIdRuta(String ruta) {
		try {
			// A route that is not a number gives null.
			return primeroPor(getHelper().getRutasDao(), "ruta", Integer.parseInt(ruta.trim()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<SubCanalDAO> obtenerSubCanal() {
		// Every subchannel row.
		return todos(getHelper().getSubCanalDAO());
	}

	public SubCanalDAO obtenerSubcanalPorId(int canal) {
		// codigo is stored as text, so the int channel is converted first.
		return primeroPor(getHelper().getSubCanalDAO(), "codigo", String.valueOf(canal));
	}

	public RangoHorario obtenerRangoHorarioxId(Integer ran) {
		// First time-range row with that ran, or null.
		return primeroPor(getHelper().getRangoHorarioDao(), "ran", ran);
	}

	public List<FeriadosDao> obtenerFeriados() {
		// Every holiday row.
		return todos(getHelper().getFeriadosDao());
	}

	public List<ParametrosXPais> obtenerTodosParametroXPais() {
		// Every country parameter row.
		return todos(getHelper().getParametrosxpais());
	}

	/**
	 * Country phone prefix: the one in its parameters, or the country connection's.
	 */
	public String obtenerPrefijoxPais(String pais) {
		// The first row of the country with a non-empty prefix wins; if none has one, the
		// connection's prefix is used, and if that is missing too, "".
		for (ParametrosXPais parametro : consultarPor(getHelper().getParametrosxpais(), "IdPais", pais)) {
			if (parametro.getPrefijoTelefonico() != null && !parametro.getPrefijoTelefonico().equals("")) {
				return parametro.getPrefijoTelefonico();
			}
		}
		ConexionPaises conexion = obtenerConexionesPaises();
		return conexion != null && conexion.getPrefijoTelefonico() != null ? conexion.getPrefijoTelefonico() : "";
	}

	/**
	 * Two-letter country code for the weather. The company keeps the country as its own code;
	 * only a two-letter one serves, else "" comes back and the weather is asked without it.
	 */
	public String obtenerSiglaPais(Empresa empresa) {
		// Example: " ar " is trimmed and returned as "AR", while a three-letter or numeric code
		// gives "".
		if (empresa != null && empresa.getPai() != null && empresa.getPai().trim().matches("[A-Za-z]{2}")) {
			return empresa.getPai().trim().toUpperCase();
		}
		return "";
	}

	public List<Empresa_relacionadas> obtenerTodasEmpRelacionadas() {
		// Every related-company row.
		return todos(getHelper().getEmpresa_relacionadas());
	}

	public Empresa_relacionadas obtenerEmpRelacionadaXId(int codigoEmpresa) {
		// Looked up by the company's own code.
		return primeroPor(getHelper().getEmpresa_relacionadas(), "codigoEmpresa", codigoEmpresa);
	}

	public Empresa_relacionadas obtenerEmpRelacionadaXcod(int codigoEmpresaERP) {
		// Looked up by the ERP code column instead.
		return primeroPor(getHelper().getEmpresa_relacionadas(), "codigo_empresa_ERP", codigoEmpresaERP);
	}

	// ********************************************************
	// ************* DOCUMENTS AND VOUCHER BOOKS **************
	// ********************************************************

	public List<TiposDeDocumentos> obtenerTodosTiposDeDocumentos() {
		// Every document type.
		return todos(getHelper().getTiposDeDocumentosDao());
	}

	public TiposDeDocumentos obtenerTipoDoc(String doc) {
		// First document type with that code, or null.
		return primeroPor(getHelper().getTiposDeDocumentosDao(), "doc", doc);
	}

	public TiposDeDocumentos obtenerTiposDeDocumentosxId(String doc) {
		// Same lookup as obtenerTipoDoc.
		return obtenerTipoDoc(doc);
	}

	public Talonarios obtenerTalonarios(String doc) {
		// First book for the document, whatever its letter.
		return primeroPor(getHelper().getTalonariosDao(), "doc", doc);
	}

	public Talonarios obtenerTalonarios(String doc, String letra) {
		try {
			QueryBuilder<Talonarios, Integer> qb = getHelper().getTalonariosDao().queryBuilder();
			// The document and the letter must both match.
			qb.where().eq("doc", doc).and().eq("letra", letra);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	// ********************************************************
	// ************ FILTERS, BUSINESSES, COVERAGE *************
	// ********************************************************

	public List<FiltroDao> obtenerTodosFiltroDao() {
		// Every filter row.
		return todos(getHelper().getFiltroDao());
	}

	public void borrarTablaFiltro() {
		// Clears the table through the helper's recreate for code 36.
		getHelper().reCreateTable(36);
	}

	public void borrarTablaFiltroRel() {
		// Clears the table through the helper's recreate for code 38.
		getHelper().reCreateTable(38);
	}

	public void borrarTablaAgrupacion() {
		// Clears the table through the helper's recreate for code 35.
		getHelper().reCreateTable(35);
	}

	public AgrupacionFiltroDao obtenerAgrupacionPorAgr(String idagr) {
		// Also gives the grouping descriptions shown in the progress rows.
		return primeroPor(getHelper().getAgrupacionFiltroDao(), "idagr", idagr);
	}

	public List<NegocioDao> obtenerTodosNegocioDao() {
		// Every business row.
		return todos(getHelper().getNegocioDao());
	}

	public NegocioDao obtenerNegocioDao_porIdNegocio(String negocio) {
		// Also gives the business titles used by avanceRuta.
		return primeroPor(getHelper().getNegocioDao(), "negocio", negocio);
	}

	public List<CoberturaDao> obtenerTodoCoberturaDao_porIdCli_negocio(String idcliente, String negocio) {
		try {
			QueryBuilder<CoberturaDao, Integer> qb = getHelper().getCoberturaDao().queryBuilder();
			// The client and the business must both match.
			qb.where().eq("idcliente", idcliente).and().eq("negocio", negocio);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CoberturaDao>();
	}

	public int cuentaCoberturaDao_porIdCli_Neg(String idcliente, String negocio) {
		// Loads the rows and counts them in memory.
		return obtenerTodoCoberturaDao_porIdCli_negocio(idcliente, negocio).size();
	}

	public boolean obtenerCoberturaDao_porIdCli_Neg(String idcliente, String negocio) {
		// true when the client has any coverage row for the business.
		return cuentaCoberturaDao_porIdCli_Neg(idcliente, negocio) > 0;
	}

	public void limpiarMarcasCoberturadas() {
		try {
			UpdateBuilder<MarcaDao, Integer> ub = getHelper().getMarcaDao().updateBuilder();
			// No where clause: every brand is reset. setMarcaCoberturada then flags brands one by
			// one, so this must run first.
			ub.updateColumnValue("coberturado", false);
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void setMarcaCoberturada(String marca) {
		try {
			UpdateBuilder<MarcaDao, Integer> ub = getHelper().getMarcaDao().updateBuilder();
			// Flags every row of that brand.
			ub.updateColumnValue("coberturado", true).where().eq("marca", marca);
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Covered brands, one per brand.
	 */
	public List<MarcaDao> obtenerMacasAgrupadasPorCoberturadoTrue() {
		try {
			QueryBuilder<MarcaDao, Integer> qb = getHelper().getMarcaDao().queryBuilder();
			// One row per brand among the flagged ones.
			qb.groupBy("marca").where().eq("coberturado", true);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<MarcaDao>();
	}

	// ********************************************************
	// ************ PLAN UNICO: ALERTS AND OTHERS *************
	// ********************************************************

	public List<AccionesCliente> obtenerAccionesPorCliente(String idcliente) {
		// Every action row of the client.
		return consultarPor(getHelper().getAccionesClienteDao(), "idcliente", idcliente);
	}

	public void crearAccionesCliente(List<AccionesCliente> acciones, Context ctx) {
		// Adds the rows with insertarLista without clearing the table first.
		insertarLista(acciones);
	}

	public List<DetalleBonificacionesDao> obtenerDetalleBonificacionesPorCliente(String cli) {
		// Every bonus detail of the client.
		return consultarPor(getHelper().getDetalleBonificacionesDao(), "cli", cli);
	}

	public List<DetalleBonificacionesDao> obtenerDetalleBonificaciones_Por_Cod_articulo(int cod, String cli) {
		try {
			QueryBuilder<DetalleBonificacionesDao, Integer> qb = getHelper().getDetalleBonificacionesDao().queryBuilder();
			// The article code and the client must both match.
			qb.where().eq("cod", cod).and().eq("cli", cli);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<DetalleBonificacionesDao>();
	}

	public List<AlertaNegociacionDao> obtenerAlertaNegociacionesDao_porIdCli(String cli) {
		// Every negotiation alert of the client.
		return consultarPor(getHelper().getAlertaNegociacionDao(), "cli", cli);
	}

	public AlertaNegociacionDao obtenerAlertaNegociacionesDao_porIdCtr(int idctr, String cli) {
		try {
			QueryBuilder<AlertaNegociacionDao, Integer> qb = getHelper().getAlertaNegociacionDao().queryBuilder();
			// The contract id and the client must both match.
			qb.where().eq("idctr", idctr).and().eq("cli", cli);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<AlertaObjetivosVolumenDao> obtenerAlertaObjetivosVolumenDao_porIdCli(String cli) {
		// Every volume-target alert of the client.
		return consultarPor(getHelper().getAlertaObjetivosVolumenDao(), "cli", cli);
	}

	public MedallaClienteDao obtenerMedallaCliente(String idcliente) {
		// First medal row of the client, or null.
		return primeroPor(getHelper().getMedallaClienteDao(), "idcliente", idcliente);
	}

	public void crearMedallero(MedallaClienteDao medalla) {
		// Inserts only.
		crear(getHelper().getMedallaClienteDao(), medalla);
	}

	public void borrarTablaMedallero() {
		// Clears the table through the helper's recreate for code 205.
		getHelper().reCreateTable(205);
	}

	public List<MensajePDV> obtenerMensajePDVxIdc(String idc) {
		// Messages are matched on idc, not on cli.
		return consultarPor(getHelper().getMensajePDVDao(), "idc", idc);
	}

	public List<ObjetivoVentaCliente> obtenerObjetivoVentaClienteFechaIdCli(String cliente, String fecha) {
		try {
			QueryBuilder<ObjetivoVentaCliente, Integer> qb = getHelper().getObjetivoVentaCliente().queryBuilder();
			// The client and the target date must match exactly; the rows are sorted by orden.
			qb.orderBy("orden", true).where().eq("cliente", cliente).and().eq("fechaobjetivo", fecha);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<ObjetivoVentaCliente>();
	}

	public void creaListaObjetivoVentaCliente(List<ObjetivoVentaCliente> objetivos) {
		// Adds rows without clearing; borrarObjetivoVentaCliente clears them.
		insertarLista(objetivos);
	}

	public void borrarObjetivoVentaCliente() {
		// Clears the table through the helper's recreate for code 75.
		getHelper().reCreateTable(75);
	}

	/**
	 * The business's target (hectolitres), 0 if none.
	 */
	public float obtenerObjetivoVentaPorNegocioId(String negocio) {
		ObjetivoVentaDao objetivo = primeroPor(getHelper().getObjetivoVentaDao(), "negocio", negocio);
		// Reads getHectoOjb from the first row of the business.
		return objetivo != null ? objetivo.getHectoOjb() : 0;
	}

	public GCMAndroidDao obtenerGCMAndroidDao() {
		// Read as a single row, like the company.
		return primero(todos(getHelper().getGCMAndroidDao()));
	}

	// ********************************************************
	// **************** TIMES AND ADJUSTMENTS *****************
	// ********************************************************

	public TiempoPreparacion obtenerTiempoPreparacionXIdCab(int idcab) {
		// First preparation time of the header, or null.
		return primeroPor(getHelper().getTiempoPreparacion(), "idcab", idcab);
	}

	public List<TiempoPreparacion> obtenerListaTiempoPreparacion() {
		// Every row, in no set order.
		return todos(getHelper().getTiempoPreparacion());
	}

	public void addTiemporPreparacion(TiempoPreparacion tiempo, Context ctx) {
		// Inserts only.
		crear(getHelper().getTiempoPreparacion(), tiempo);
	}

	public void actualizaTiempoPreparacion(TiempoPreparacion tiempo, Context ctx) {
		// Updates by id.
		actualizar(getHelper().getTiempoPreparacion(), tiempo);
	}

	public void borrarTablaTiempoPreparacion() {
		// Clears the table through the helper's own recreate.
		getHelper().reCreateTiempoPreparacion();
	}

	public void addAuste(Ajuste ajuste) {
		// Inserts only.
		crear(getHelper().getAjusteDao(), ajuste);
	}

	public List<Ajuste> obtenerTodosAjuste() {
		// Every adjustment, in no set order.
		return todos(getHelper().getAjusteDao());
	}

	public void borrarTablaAjuste() {
		// Clears the table through the helper's own recreate.
		getHelper().reCreateTableAjuste();
	}

	// ********************************************************
	// ******************* WORDS AND VIDEOS *******************
	// ********************************************************

	public List<PalabrasClaves> getAllPalabrasClaves() {
		// Every keyword.
		return todos(getHelper().getPalabrasClavesDao());
	}

	public List<PalabrasClavesVariantes> getAllPalabrasClavesVariantes() {
		// Every keyword variant.
		return todos(getHelper().getPalabrasClavesVariantesDao());
	}

	public void addUpdatePalabraClave(PalabrasClaves palabra) {
		// Creates or updates by id.
		crearOActualizar(getHelper().getPalabrasClavesDao(), palabra);
	}

	public void addUpdatePalabraClaveVariante(PalabrasClavesVariantes variante) {
		// Creates or updates by id.
		crearOActualizar(getHelper().getPalabrasClavesVariantesDao(), variante);
	}

	public void borrarPalabraClave() {
		// Clears the table through the helper's recreate for code 32.
		getHelper().reCreateTable(32);
	}

	public void borrarPalabraClaveVariante() {
		// Clears the table through the helper's recreate for code 31.
		getHelper().reCreateTable(31);
	}

	public List<VideosTutorialesDao> obtenerTodosLosVideos() {
		// Every video row.
		return todos(getHelper().getVideosTutorialesDao());
	}

	public void creaVideosTutorialesDao(VideosTutorialesDao video) {
		// Creates or updates by id, so a video already stored is refreshed.
		crearOActualizar(getHelper().getVideosTutorialesDao(), video);
	}

	public void borrarVideosTutoriales() {
		// Clears the table through the helper's recreate for code 201.
		getHelper().reCreateTable(201);
	}

	// ********************************************************
	// ********************** SUPERVISOR **********************
	// ********************************************************

	public List<VendedoresSupervisor> obtenerVendedoresVOSupervisor() {
		// Every seller under the supervisor.
		return todos(getHelper().getTtVendedoresSupervisorDao());
	}

	/**
	 * Adds the sellers under the supervisor that the sync brings
	 * (ttVendedoresSupervisor); the sync empties the table first (reCreateAllTables).
	 */
	public void guardarVendedoresSupervisor(JsonArray vendedores, Context ctx) {
		List<VendedoresSupervisor> lista = new ArrayList<VendedoresSupervisor>();
		if (vendedores != null) {
			Gson gson = new Gson();
			// Gson maps each array element onto VendedoresSupervisor by field name.
			for (JsonElement vendedor : vendedores) {
				lista.add(gson.fromJson(vendedor, VendedoresSupervisor.class));
			}
		}
		// The list goes through creaListaEntidades with code -1; a null or empty array stores
		// nothing, because that method returns before any recreate.
		creaListaEntidades(-1, lista, ctx);
	}

	public List<VendedoresSupervisor> obtenerTodosVendedorSupervisor() {
		// Same rows as obtenerVendedoresVOSupervisor.
		return obtenerVendedoresVOSupervisor();
	}

	public VendedoresSupervisor obtenerVendedoresVOSupervisorxId(int idvendedor) {
		// First seller with that idvendedor, or null.
		return primeroPor(getHelper().getTtVendedoresSupervisorDao(), "idvendedor", idvendedor);
	}

	public List<IndicadoresVisita> obtenerTodosIndicadoresVisita() {
		// Every indicator row.
		return todos(getHelper().getIndicadoresVisitaDao());
	}

	public IndicadoresVisita obtenerIndicadoresVisitaXVendedor(int idvendedor) {
		// Matches on the "idVendedor" column.
		return primeroPor(getHelper().getIndicadoresVisitaDao(), "idVendedor", idvendedor);
	}

	private List<AlertasVisita> ultimasAlertas(Integer idvendedor) {
		try {
			QueryBuilder<AlertasVisita, Integer> qb = getHelper().getAlertVisitaDao().queryBuilder();
			// rowid DESC puts the rows inserted last first, and the limit keeps three; a null
			// seller leaves out the where clause.
			qb.orderByRaw("rowid DESC").limit(3L);
			if (idvendedor != null) {
				qb.where().eq("idVendedor", idvendedor);
			}
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<AlertasVisita>();
	}

	public List<AlertasVisita> obtener3UltimasAlertSupervisor() {
		// The three newest alerts across all sellers.
		return ultimasAlertas(null);
	}

	public List<AlertasVisita> obtener3UltimasAlertSupervisorXVendedor(int idvendedor) {
		// The three newest alerts of one seller.
		return ultimasAlertas(idvendedor);
	}

	public GrafRelevamientosVendedor obtenerRelavamientoXvendedor(int idvendedor) {
		// Matches on the "ID_Vendedor" column.
		return primeroPor(getHelper().getGrafRelevamientosVendedorDao(), "ID_Vendedor", idvendedor);
	}

	public GrafTiendasPerfectasVendedor obtenerTiendaPerfectaXvendedor(int idvendedor) {
		// Matches on the "ID_Vendedor" column.
		return primeroPor(getHelper().getGrafTiendasPerfectaVendedorDao(), "ID_Vendedor", idvendedor);
	}

	public VentaInteligente obtenerVentainteligente() {
		// Read as a single row.
		return primero(todos(getHelper().getVentaInteligenteDao()));
	}

	public VentaInteligenteXVendedor obtenerVentainteligenteXVendedor(int idvendedor) {
		// Matches on the "IdVendedor" column.
		return primeroPor(getHelper().getVentaInteligenteXVendedorDao(), "IdVendedor", idvendedor);
	}

	public List<GrafRelevamientos> obtenerDatosRelevamientos() {
		// Every row.
		return todos(getHelper().getGrafRelevamientosDao());
	}

	public List<GrafTiendasPerfectas> obtenerDatosTiendaPerfecta() {
		// Every row.
		return todos(getHelper().getGrafTiendasPerfectaDao());
	}

	public List<ListaRelevamientos> obtenerRelevamientosCargados() {
		// Every row.
		return todos(getHelper().getListaRelevamientosDao());
	}

	// ********************************************************
	// *********************** SURVEYS ************************
	// ********************************************************

	public List<CensoClienteDao> obtenerCensoClienteDaoPorIdCliente(String idcliente) {
		// Every survey row of the client.
		return consultarPor(getHelper().getCensoClienteDAO(), "idcliente", idcliente);
	}

	public CensoClienteDao obtenerCensoClienteDaoPorIdCensoYIdCliente(int idcenso, String idcliente) {
		try {
			QueryBuilder<CensoClienteDao, Integer> qb = getHelper().getCensoClienteDAO().queryBuilder();
			// The survey and the client must both match.
			qb.where().eq("idcenso", idcenso).and().eq("idcliente", idcliente);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Finished client surveys waiting to be sent (pending or with error).
	 */
	public List<CensoClienteDao> obtenerCensoClienteDaoCompletadosNoEnviados() {
		try {
			QueryBuilder<CensoClienteDao, Integer> qb = getHelper().getCensoClienteDAO().queryBuilder();
			// Status 1 or 3; sent surveys and any other status are left out.
			qb.where().in("status", 1, 3);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CensoClienteDao>();
	}

	public void actualizarCensosClienteDao(CensoClienteDao censoCliente) {
		// Updates by id.
		actualizar(getHelper().getCensoClienteDAO(), censoCliente);
	}

	public CensosDao obtenerCensoDaoPorIdCenso(int idcenso) {
		// First survey with that idcenso, or null.
		return primeroPor(getHelper().getCensosDao(), "idcenso", idcenso);
	}

	/**
	 * true if the survey has results for the client with the given state.
	 */
	public boolean obtenerEstadoEnvioCenso(int idcenso, String idcliente, int estado) {
		try {
			QueryBuilder<ResultadosCensosDao, Integer> qb = getHelper().getResultadoscensosDao().queryBuilder();
			// All three must match on the same result row.
			qb.where().eq("idcenso", idcenso).and().eq("idcliente", idcliente).and().eq("estado", estado);
			return qb.queryForFirst() != null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	// ********************************************************
	// ********************** SURVEYS V2 **********************
	// ********************************************************
	// An execution is done when it has an answer (the reason not to survey is also stored
	// as the answer).

	private static final String HECHA = "(e.respuesta IS NOT NULL AND e.respuesta <> '')";
	/**
	 * Base count query; the alias e lets HECHA and the conditions below refer to the execution
	 * columns.
	 */
	private static final String EJECUCIONES = "SELECT COUNT(*) FROM CEN_CensoV2Ejecucion e";
	/**
	 * Joins each execution to its plan detail and to the survey of that plan, keeping required
	 * surveys. The text ends in "AND " so the caller appends HECHA or NOT HECHA.
	 */
	private static final String EJECUCIONES_OBLIGATORIAS = EJECUCIONES
			+ " JOIN CEN_DetallePlanificaciones d ON d.ID_DetallePlanificacion = e.id_DetallePlanificacion"
			+ " JOIN CEN_CensoV2 c ON c.Id_CabeceraPlanificacion = d.Id_CabeceraPlanificacion"
			+ " WHERE c.EsObligatoria = 1 AND ";

	/**
	 * The Java form of HECHA; the per-client lists and the SQL counts agree only while both treat
	 * null and "" the same.
	 */
	private static boolean hecha(CensoV2Ejecucion ejecucion) {
		return ejecucion.getRespuesta() != null && !ejecucion.getRespuesta().equals("");
	}

	public List<CensoV2> obtenerTodosCensosV2() {
		// Every survey header.
		return todos(getHelper().getCensoV2Dao());
	}

	public CensoV2 obtenerCensoV2() {
		// The first survey, or null.
		return primero(obtenerTodosCensosV2());
	}

	public CensoV2 obtenerCensosV2Xid_cabecera_plan(String idCabeceraPlanificacion) {
		// First survey of the plan header, or null.
		return primeroPor(getHelper().getCensoV2Dao(), "Id_CabeceraPlanificacion", idCabeceraPlanificacion);
	}

	public CensoV2 obtenerCensosV2Xid_relevamiento(String idRelevamiento) {
		// First survey with that relevamiento id, or null.
		return primeroPor(getHelper().getCensoV2Dao(), "Id_Relevamiento", idRelevamiento);
	}

	public ConsignasV2 obtenerConsignasV2XId(String idConsigna) {
		// First question with that id, or null.
		return primeroPor(getHelper().getConsignasV2Dao(), "id_Consigna", idConsigna);
	}

	public DetallePlanificaciones obtenerTodosDetallePlanificacionesXCensoXcliente(String idCabeceraPlanificacion, String cli) {
		try {
			QueryBuilder<DetallePlanificaciones, Integer> qb = getHelper().getDetallePlanificacionesDao().queryBuilder();
			// The plan header and the client code must both match.
			qb.where().eq("Id_CabeceraPlanificacion", idCabeceraPlanificacion).and().eq("codclienteEmpresa", cli);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public DetallePlanificaciones obtenerTodosDetallePlanificacionesXidPlanificacion(String idDetallePlanificacion) {
		// Looked up by the detail's own id.
		return primeroPor(getHelper().getDetallePlanificacionesDao(), "ID_DetallePlanificacion", idDetallePlanificacion);
	}

	public void actualizarDetallePlanificacionesDao(DetallePlanificaciones detalle) {
		// Updates by id.
		actualizar(getHelper().getDetallePlanificacionesDao(), detalle);
	}

	public List<CensoV2Ejecucion> obtenerTodosCensoV2Ejecucion() {
		// Every execution, answered or not.
		return todos(getHelper().getCensoV2EjecucionDao());
	}

	public CensoV2Ejecucion obtenerCensoV2EjecucionXId(String idEjecucion) {
		// First execution with that id, or null.
		return primeroPor(getHelper().getCensoV2EjecucionDao(), "id_Ejecucion", idEjecucion);
	}

	public void actualizarCensoV2Ejecucion(CensoV2Ejecucion ejecucion) {
		// Updates by id.
		actualizar(getHelper().getCensoV2EjecucionDao(), ejecucion);
	}

	/**
	 * Answered executions not yet sent.
	 */
	public List<CensoV2Ejecucion> obtenerCensoV2EjecucionNoEnviadas() {
		List<CensoV2Ejecucion> resultado = new ArrayList<CensoV2Ejecucion>();
		// The unsent executions are loaded and the answered ones are then kept in Java with hecha.
		for (CensoV2Ejecucion ejecucion : consultarPor(getHelper().getCensoV2EjecucionDao(), "isEnviado", false)) {
			if (hecha(ejecucion)) {
				resultado.add(ejecucion);
			}
		}
		return resultado;
	}

	public long obtenerCantidadCensoV2EjecucionHechasTotales() {
		// Counts across every plan and client.
		return aLong(valorSQL(getHelper().getCensoV2EjecucionDao(), EJECUCIONES + " WHERE " + HECHA));
	}

	public long obtenerCantidadCensoV2EjecucionNoHechasTotales() {
		// Counts executions with a null or empty answer.
		return aLong(valorSQL(getHelper().getCensoV2EjecucionDao(), EJECUCIONES + " WHERE NOT " + HECHA));
	}

	public String obtenerCantidadCensoV2EjecucionObligatoriasHechasTotales() {
		// Returned as text; a failed count gives "0".
		return String.valueOf(aLong(valorSQL(getHelper().getCensoV2EjecucionDao(), EJECUCIONES_OBLIGATORIAS + HECHA)));
	}

	public String obtenerCantidadCensoV2EjecucionObligatoriasNoHechasTotales() {
		// Returned as text; a failed count gives "0".
		return String.valueOf(aLong(valorSQL(getHelper().getCensoV2EjecucionDao(), EJECUCIONES_OBLIGATORIAS + "NOT " + HECHA)));
	}

	public long obtenerCantidadCensoV2EjecucionHechasXDetallePlanificacion(String idDetallePlanificacion) {
		// The plan detail id is bound to the placeholder.
		return aLong(valorSQL(getHelper().getCensoV2EjecucionDao(),
				EJECUCIONES + " WHERE e.id_DetallePlanificacion = ? AND " + HECHA, idDetallePlanificacion));
	}

	public long obtenerCantidadCensoV2EjecucionNoHechasXDetallePlanificacion(String idDetallePlanificacion) {
		// Same count for the unanswered executions of the detail.
		return aLong(valorSQL(getHelper().getCensoV2EjecucionDao(),
				EJECUCIONES + " WHERE e.id_DetallePlanificacion = ? AND NOT " + HECHA, idDetallePlanificacion));
	}

	/**
	 * Clients with some survey plan.
	 */
	public String obtenerCantidadClientesConAlgunCenso() {
		// Each client code is counted once, however many plans it has.
		return String.valueOf(aLong(valorSQL(getHelper().getDetallePlanificacionesDao(),
				"SELECT COUNT(DISTINCT codclienteEmpresa) FROM CEN_DetallePlanificaciones")));
	}

	/**
	 * DISTINCT lists each client once, even when it has several unanswered executions.
	 */
	private static final String CLIENTES_CON_CENSOS_INCOMPLETOS = "SELECT DISTINCT d.codclienteEmpresa FROM CEN_DetallePlanificaciones d"
			+ " JOIN CEN_CensoV2Ejecucion e ON e.id_DetallePlanificacion = d.ID_DetallePlanificacion WHERE NOT " + HECHA;

	/**
	 * Clients with some unanswered question.
	 */
	public String obtenerCantidadClientesConCensosIncompletos() {
		// Counts the returned rows, one per client.
		return String.valueOf(filasSQL(getHelper().getDetallePlanificacionesDao(), CLIENTES_CON_CENSOS_INCOMPLETOS).size());
	}

	public List<Cliente> obtenerClientesConCensosPendientes() {
		List<Cliente> resultado = new ArrayList<Cliente>();
		for (String[] fila : filasSQL(getHelper().getDetallePlanificacionesDao(), CLIENTES_CON_CENSOS_INCOMPLETOS)) {
			// Codes with no stored client are left out of the list.
			Cliente cliente = obtenerClientexCli(fila[0]);
			if (cliente != null) {
				resultado.add(cliente);
			}
		}
		return resultado;
	}

	public List<ClienteCensoV2ForList> obtenerClientesConCensosIncompletos() {
		List<ClienteCensoV2ForList> resultado = new ArrayList<ClienteCensoV2ForList>();
		for (Cliente cliente : obtenerClientesConCensosPendientes()) {
			// Keeps only the code, street, trade name and name for the list.
			resultado.add(new ClienteCensoV2ForList(cliente.getCli(), cliente.getCalle(), cliente.getFantasia(), cliente.getNom()));
		}
		return resultado;
	}

	private static String etiquetaPorcentaje(long hechas, long total) {
		// Integer division truncates: 2 answered out of 3 gives "66%", and a total of 0 gives "0%"
		// instead of dividing by zero.
		return (total > 0 ? (hechas * 100) / total : 0) + "%";
	}

	/**
	 * The client's surveys: one per plan of its with a survey, with the progress of its
	 * questions.
	 */
	public List<CensoV2ForList> obtenerCensosV2ForListXCliente(String cli) {
		List<CensoV2ForList> resultado = new ArrayList<CensoV2ForList>();
		// One item per plan detail of the client; a detail whose plan header has no survey is
		// skipped.
		for (DetallePlanificaciones detalle : consultarPor(getHelper().getDetallePlanificacionesDao(), "codclienteEmpresa", cli)) {
			CensoV2 censo = obtenerCensosV2Xid_cabecera_plan(detalle.getId_CabeceraPlanificacion());
			if (censo == null) {
				continue;
			}
			List<CensoV2Ejecucion> ejecuciones = consultarPor(getHelper().getCensoV2EjecucionDao(), "id_DetallePlanificacion", detalle.getID_DetallePlanificacion());
			long hechas = 0;
			boolean tieneMotivoNoCenso = false;
			// An execution with a no-survey reason also counts as answered when the reason is
			// stored as its answer; any execution with a reason sets the flag.
			for (CensoV2Ejecucion ejecucion : ejecuciones) {
				if (hecha(ejecucion)) {
					hechas++;
				}
				if (ejecucion.getId_MotivoNoCenso() != null && !ejecucion.getId_MotivoNoCenso().equals("")) {
					tieneMotivoNoCenso = true;
				}
			}
			CensoV2ForList item = new CensoV2ForList(censo.getId_Relevamiento(), censo.getDescripcionRelevamiento(),
					censo.getId_CabeceraPlanificacion(), censo.getTipo(), censo.getFrecuencia(), censo.isEsObligatoria(),
					detalle.getID_DetallePlanificacion(), detalle.getFechaHasta(), etiquetaPorcentaje(hechas, ejecuciones.size()),
					hechas + "/" + ejecuciones.size(), tieneMotivoNoCenso, censo.getNombreReferencia());
			item.setCli(cli);
			item.setEsTiendaPerfecta(censo.isEsTiendaPerfecta());
			item.setPuntajeTP(censo.getPuntajeTP());
			item.setValidadoSupervisor(detalle.isValidadoSupervisor());
			// Same truncated percentage as the label, as a number.
			item.setPorcentaje(ejecuciones.isEmpty() ? 0 : (int) ((hechas * 100) / ejecuciones.size()));
			resultado.add(item);
		}
		return resultado;
	}

	public List<CensoV2ForCalculoEstado> obtenerCensosV2ForCalculoEstadoXCliente(String cli) {
		List<CensoV2ForCalculoEstado> resultado = new ArrayList<CensoV2ForCalculoEstado>();
		// Each detail runs two count queries, one for answered and one for unanswered executions.
		for (DetallePlanificaciones detalle : consultarPor(getHelper().getDetallePlanificacionesDao(), "codclienteEmpresa", cli)) {
			CensoV2 censo = obtenerCensosV2Xid_cabecera_plan(detalle.getId_CabeceraPlanificacion());
			if (censo == null) {
				continue;
			}
			resultado.add(new CensoV2ForCalculoEstado(censo.isEsObligatoria(), detalle.getFechaHasta(),
					obtenerCantidadCensoV2EjecucionHechasXDetallePlanificacion(detalle.getID_DetallePlanificacion()),
					obtenerCantidadCensoV2EjecucionNoHechasXDetallePlanificacion(detalle.getID_DetallePlanificacion())));
		}
		return resultado;
	}

	/**
	 * The two surveys with unanswered questions that expire first.
	 */
	public List<CensoV2ForReport> obtenerDosUltimosCensosV2ForList() {
		List<CensoV2ForReport> resultado = new ArrayList<CensoV2ForReport>();
		for (CensoV2 censo : obtenerTodosCensosV2()) {
			long hechas = 0;
			long noHechas = 0;
			String fechaHasta = null;
			// Totals are summed over every plan detail of the survey, and the earliest readable
			// fechaHasta among them is kept.
			for (DetallePlanificaciones detalle : consultarPor(getHelper().getDetallePlanificacionesDao(), "Id_CabeceraPlanificacion", censo.getId_CabeceraPlanificacion())) {
				hechas += obtenerCantidadCensoV2EjecucionHechasXDetallePlanificacion(detalle.getID_DetallePlanificacion());
				noHechas += obtenerCantidadCensoV2EjecucionNoHechasXDetallePlanificacion(detalle.getID_DetallePlanificacion());
				java.util.Date fecha = leerFecha(detalle.getFechaHasta());
				// The kept date is parsed again for each comparison; details with an unreadable
				// date never replace it.
				if (fecha != null && (fechaHasta == null || fecha.before(leerFecha(fechaHasta)))) {
					fechaHasta = detalle.getFechaHasta();
				}
			}
			if (noHechas == 0) {
				// Fully answered surveys are left out of the report.
				continue;
			}
			CensoV2ForReport item = new CensoV2ForReport();
			item.setId_Relevamiento(censo.getId_Relevamiento());
			item.setDescripcionRelevamiento(censo.getDescripcionRelevamiento());
			item.setId_CabeceraPlanificacion(censo.getId_CabeceraPlanificacion());
			item.setTipo(censo.getTipo());
			item.setFrecuencia(censo.getFrecuencia());
			item.setEsObligatoria(censo.isEsObligatoria());
			item.setFechaHasta(fechaHasta);
			item.setLabelPorcentajeProgreso(etiquetaPorcentaje(hechas, hechas + noHechas));
			item.setLabelConsignasHechoSobreElTotal(hechas + "/" + (hechas + noHechas));
			item.setCantTotalCensoV2EjecucionNoHechas(noHechas);
			resultado.add(item);
		}
		// Earliest date first; surveys with no readable date go to the end.
		java.util.Collections.sort(resultado, new java.util.Comparator<CensoV2ForReport>() {
			public int compare(CensoV2ForReport a, CensoV2ForReport b) {
				java.util.Date fa = leerFecha(a.getFechaHasta());
				java.util.Date fb = leerFecha(b.getFechaHasta());
				if (fa == null) {
					return fb == null ? 0 : 1;
				}
				return fb == null ? -1 : fa.compareTo(fb);
			}
		});
		// Copies the first two so the result does not depend on the sorted list.
		return resultado.size() > 2 ? new ArrayList<CensoV2ForReport>(resultado.subList(0, 2)) : resultado;
	}

	/**
	 * A plan's questions with their answers, in the questions' order.
	 */
	public List<ConsignaV2ForList> obtenerConsignasV2ForListXDetallePlanificacion(String idDetallePlanificacion) {
		List<ConsignaV2ForList> resultado = new ArrayList<ConsignaV2ForList>();
		DetallePlanificaciones detalle = obtenerTodosDetallePlanificacionesXidPlanificacion(idDetallePlanificacion);
		String fechaHasta = detalle != null ? detalle.getFechaHasta() : null;
		// One question lookup per execution, and one reason lookup when the execution has a
		// reason.
		for (CensoV2Ejecucion ejecucion : consultarPor(getHelper().getCensoV2EjecucionDao(), "id_DetallePlanificacion", idDetallePlanificacion)) {
			ConsignasV2 consigna = obtenerConsignasV2XId(ejecucion.getId_Consigna());
			String motivo = null;
			if (ejecucion.getId_MotivoNoCenso() != null && !ejecucion.getId_MotivoNoCenso().equals("")) {
				MotivosNoCenso motivoNoCenso = primeroPor(getHelper().getMotivosNoCensoDao(), "id_MotivoNoCenso", ejecucion.getId_MotivoNoCenso());
				motivo = motivoNoCenso != null ? motivoNoCenso.getMotivo() : null;
			}
			// When the question is missing, its fields are null and its orden is 0.
			resultado.add(new ConsignaV2ForList(ejecucion.getId_Ejecucion(), ejecucion.getId_DetallePlanificacion(),
					ejecucion.getC_perso(), ejecucion.getId_Consigna(), ejecucion.getRespuesta(), ejecucion.getFoto(), fechaHasta,
					ejecucion.getId_MotivoNoCenso(), motivo, consigna != null ? consigna.getId_Relevamiento() : null,
					consigna != null ? consigna.getConsigna() : null, consigna != null ? Util.obtenerValorDeTipoRespuesta(consigna.getTipoRespuesta()) : null,
					ejecucion.isValidadoSupervisor(), consigna != null && consigna.getOrden() != null ? consigna.getOrden() : 0));
		}
		java.util.Collections.sort(resultado, new java.util.Comparator<ConsignaV2ForList>() {
			public int compare(ConsignaV2ForList a, ConsignaV2ForList b) {
				// Ascending orden, so executions whose question is missing (orden 0) sort first.
				return a.getOrden() - b.getOrden();
			}
		});
		return resultado;
	}

	public void borrarTablaCensoV2() {
		// Clears the table through the helper's own recreate.
		getHelper().reCreateTableCensoV2();
	}

	public void borrarTablaDetallePlanificaciones() {
		// Clears the table through the helper's own recreate.
		getHelper().reCreateTableDetallePlanificaciones();
	}

	public void borrarTablaConsignas() {
		// Clears the table through the helper's own recreate.
		getHelper().reCreateTableConsignasV2();
	}

	public void borrarTablaCensoV2Ejecucion() {
		// Clears the table through the helper's own recreate.
		getHelper().reCreateTableCensoV2Ejecucion();
	}

	// ********************************************************
	// *********************** PROGRESS ***********************
	// ********************************************************
	// The day's progress is built from the sale lines of the day's orders not deleted (no
	// last movements nor exchange, on-loan, loan return or return lines).

	private static final String LINEAS_DE_VENTA = " FROM linea_pedido l JOIN cabecera c ON c.id = l.idCab"
			+ " WHERE l.eliminado = 0 AND c.eliminado = 0 AND c.esUltimaOperacion = 0"
			+ " AND (l.tipoOperacion IS NULL OR l.tipoOperacion NOT IN ('X', 'C', 'T', 'D'))";

	/**
	 * Running totals of a progress row.
	 */
	private static class Acumulado {
		/**
		 * Key of the row: the article code as text, or the grouping value.
		 */
		String codigo;
		String descripcion;
		/**
		 * Whole boxes, with units already carried over by sumarArticulo.
		 */
		long bultos;
		/**
		 * Loose units left over for each summed row.
		 */
		long unidades;
		double importe;
		double unidadMedida;
		/**
		 * A set, so a client who bought several articles of a grouping is counted once.
		 */
		java.util.Set<String> clientes = new java.util.HashSet<String>();
	}

	/**
	 * Adds an article's quantity and rest, moving units that fill boxes to boxes.
	 */
	private void sumarArticulo(Acumulado acumulado, int codigo, long cantidad, long resto, double importe) {
		// Example: 2 boxes and 14 units of a 12-unit box give 38 units, which adds 3 boxes and 2
		// units. A missing article counts 1 unit per box.
		Articulo articulo = obtenerArticuloxId(codigo);
		int res = articulo != null && articulo.getRes() > 0 ? articulo.getRes() : 1;
		long unidades = cantidad * res + resto;
		acumulado.bultos += unidades / res;
		acumulado.unidades += unidades % res;
		acumulado.importe += importe;
		if (articulo != null) {
			// The unit of measure adds (units / box size) × fac; an article not found adds nothing
			// here.
			acumulado.unidadMedida += ((double) unidades / res) * articulo.getFac();
		}
	}

	/**
	 * Rows per article, or per the article's grouping (idagr1 or idagr2).
	 */
	private List<Acumulado> acumularLineasDeVenta(String agrupacion) {
		java.util.LinkedHashMap<String, Acumulado> renglones = new java.util.LinkedHashMap<String, Acumulado>();
		// The grouping column name is put straight into the SQL, so only idagr1 or idagr2 may
		// reach here; progreso and obtenerProgresoImporteBultoPorLineaYAgrupacion check for that.
		String columna = agrupacion != null ? "(SELECT a." + agrupacion + " FROM articulo a WHERE a.cod = l.codigo)" : "''";
		// Grouped by grouping, article and client, so each row is one article for one client; the
		// rows are merged per key below.
		for (String[] fila : filasSQL(getHelper().getLineaPedidoDao(), "SELECT " + columna + ", l.codigo, c.cli, SUM(l.cantidad), SUM(l.resto), SUM(l.totalLinea)"
				+ LINEAS_DE_VENTA + " GROUP BY " + columna + ", l.codigo, c.cli")) {
			int codigo = (int) aLong(fila[1]);
			// A null grouping value is merged into the "" row.
			String clave = agrupacion != null ? (fila[0] != null ? fila[0] : "") : String.valueOf(codigo);
			Acumulado acumulado = renglones.get(clave);
			if (acumulado == null) {
				acumulado = new Acumulado();
				acumulado.codigo = clave;
				if (agrupacion != null) {
					// The grouping's description is used when found; otherwise the key itself.
					AgrupacionFiltroDao agr = obtenerAgrupacionPorAgr(clave);
					acumulado.descripcion = agr != null && agr.getDescripcion() != null ? agr.getDescripcion() : clave;
				} else {
					Articulo articulo = obtenerArticuloxId(codigo);
					acumulado.descripcion = articulo != null && articulo.getDes() != null ? articulo.getDes() : clave;
				}
				renglones.put(clave, acumulado);
			}
			// The carry into boxes happens per row, so remainders from different rows can add up
			// to more than a box in unidades.
			sumarArticulo(acumulado, codigo, aLong(fila[3]), aLong(fila[4]), aDouble(fila[5]));
			if (fila[2] != null) {
				acumulado.clientes.add(fila[2]);
			}
		}
		return new ArrayList<Acumulado>(renglones.values());
	}

	private List<ProgresoVO> progreso(String agrupacion, boolean contarClientes) {
		List<ProgresoVO> resultado = new ArrayList<ProgresoVO>();
		// Any grouping other than null, idagr1 or idagr2 gives an empty list without running SQL.
		if (agrupacion != null && !agrupacion.equals("idagr1") && !agrupacion.equals("idagr2")) {
			return resultado;
		}
		for (Acumulado acumulado : acumularLineasDeVenta(agrupacion)) {
			ProgresoVO item = new ProgresoVO();
			item.setCodigo(acumulado.codigo);
			item.setDescripcion(acumulado.descripcion);
			// When counting clients, cantidad holds the number of different clients and resto is
			// 0.
			item.setCantidad(String.valueOf(contarClientes ? acumulado.clientes.size() : acumulado.bultos));
			item.setResto(String.valueOf(contarClientes ? 0 : acumulado.unidades));
			item.setValor(Util.redondear2dec_double_a_string(acumulado.importe));
			item.setUmedida(String.valueOf(acumulado.unidadMedida));
			// The amount is also kept unrounded as a float, while valor is rounded to two
			// decimals.
			item.total = (float) acumulado.importe;
			item.setEstitulo(false);
			// -1 for per article, 1 for idagr1, 2 for idagr2.
			item.setIdagrupa(agrupacion == null ? -1 : (agrupacion.equals("idagr1") ? 1 : 2));
			resultado.add(item);
		}
		return resultado;
	}

	public List<ProgresoVO> obtenerProgresoBultoPorArticulo() {
		// Each row carries boxes, amount and unit of measure together, so this gives the same rows
		// as the two per-article methods that follow.
		return progreso(null, false);
	}

	public List<ProgresoVO> obtenerProgresoImportePorArticulo() {
		// Same rows as obtenerProgresoBultoPorArticulo.
		return progreso(null, false);
	}

	public List<ProgresoVO> obtenerProgresoUMPorArticulo() {
		// Same rows as obtenerProgresoBultoPorArticulo.
		return progreso(null, false);
	}

	public List<ProgresoVO> obtenerCantidadClientesXarticulos() {
		// Per article, the number of different clients who bought it.
		return progreso(null, true);
	}

	public List<ProgresoVO> obtenerProgresoBultoPorLineaYAgrupacion(String agrupacion) {
		// An unknown grouping gives an empty list.
		return progreso(agrupacion, false);
	}

	public List<ProgresoVO> obtenerProgresoImportePorLineaYAgrupacion(String agrupacion) {
		// Same rows as obtenerProgresoBultoPorLineaYAgrupacion.
		return progreso(agrupacion, false);
	}


	public List<ProgresoVO> obtenerProgresoUMPorLineaYAgrupacion(String agrupacion) {
		// Same rows as obtenerProgresoBultoPorLineaYAgrupacion.
		return progreso(agrupacion, false);
	}

	/**
	 * Clients with a purchase per grouping: 1 the first grouping (idagr1), any other the second.
	 */
	public List<ProgresoVO> obtenerCantidadClientesXagrupa(int primera) {
		// Example: 1 counts per idagr1, and 0 or 2 both count per idagr2.
		return progreso(primera == 1 ? "idagr1" : "idagr2", true);
	}

	public List<ProgresoGrillaVO> obtenerProgresoGrillaImportePorArticulo() {
		// A null grouping gives one grid row per article.
		return progresoGrilla(null);
	}

	/**
	 * Grid rows per the article's grouping (idagr1 or idagr2).
	 */
	public List<ProgresoGrillaVO> obtenerProgresoImporteBultoPorLineaYAgrupacion(String agrupacion) {
		// Checked here because progresoGrilla passes the grouping to the SQL without checking it.
		if (!"idagr1".equals(agrupacion) && !"idagr2".equals(agrupacion)) {
			return new ArrayList<ProgresoGrillaVO>();
		}
		return progresoGrilla(agrupacion);
	}

	private List<ProgresoGrillaVO> progresoGrilla(String agrupacion) {
		List<ProgresoGrillaVO> resultado = new ArrayList<ProgresoGrillaVO>();
		for (Acumulado acumulado : acumularLineasDeVenta(agrupacion)) {
			// The amount and the unit of measure are passed as plain String.valueOf text, without
			// rounding.
			ProgresoGrillaVO item = new ProgresoGrillaVO(acumulado.codigo, acumulado.descripcion, String.valueOf(acumulado.bultos),
					String.valueOf(acumulado.importe), String.valueOf(acumulado.unidadMedida), String.valueOf(acumulado.unidades));
			// the grid by article shows the amount as value ($)
			item.setValor(String.valueOf(acumulado.importe));
			resultado.add(item);
		}
		return resultado;
	}

	/**
	 * Progress of the given lines grouped by article, brand or business (line): boxes,
	 * loose units and hectolitres.
	 */
	private List<AvanceRutaVO> avanceRuta(List<LineaPedido> lineas, int criterio) {
		java.util.LinkedHashMap<String, AvanceRutaVO> renglones = new java.util.LinkedHashMap<String, AvanceRutaVO>();
		// A null list gives an empty result.
		if (lineas == null) {
			return new ArrayList<AvanceRutaVO>();
		}
		for (LineaPedido linea : lineas) {
			// Deleted lines and lines whose article is not stored are left out.
			if (linea.getEliminado() != 0) {
				continue;
			}
			Articulo articulo = obtenerArticuloxId(linea.getCodigo());
			if (articulo == null) {
				continue;
			}
			String clave;
			String titulo;
			// 0 groups by article and 1 by brand; any other value groups by business.
			if (criterio == 0) {
				clave = String.valueOf(articulo.getCod());
				titulo = articulo.getDes();
			} else if (criterio == 1) {
				clave = articulo.getMarca() != null ? articulo.getMarca() : "";
				MarcaDao marca = primeroPor(getHelper().getMarcaDao(), "marca", clave);
				titulo = marca != null && marca.getDsmarca() != null ? marca.getDsmarca() : clave;
			} else {
				clave = articulo.getNegocio() != null ? articulo.getNegocio() : "";
				NegocioDao negocio = obtenerNegocioDao_porIdNegocio(clave);
				titulo = negocio != null && negocio.getDescripcion() != null ? negocio.getDescripcion() : clave;
			}
			AvanceRutaVO item = renglones.get(clave);
			if (item == null) {
				// Each row keeps the code, brand and division of the first article that created
				// it, even when later articles share the key.
				item = new AvanceRutaVO(titulo, 0, 0, articulo.getCod(), articulo.getMarca(), articulo.getDivision());
				renglones.put(clave, item);
			}
			int res = articulo.getRes() > 0 ? articulo.getRes() : 1;
			// Example: 1 box and 15 units of a 12-unit box give 27 units, which adds 2 boxes and 3
			// units. Units are carried per line only, so two lines of 7 units each add 14.
			long unidades = (long) linea.getCantidad() * res + linea.getResto();
			item.setBlt(item.getBlt() + unidades / res);
			item.setUni(item.getUni() + unidades % res);
			// The hectolitres follow the article's hectolitro value times the boxes, counting the
			// units as a fraction of a box.
			item.setHl(item.getHl() + (float) (aDouble(articulo.getHectolitro()) * unidades / res));
		}
		return new ArrayList<AvanceRutaVO>(renglones.values());
	}

	public List<AvanceRutaVO> obtenerAvanceRuta_sku(List<LineaPedido> lineas) {
		return avanceRuta(lineas, 0);
	}

	public List<AvanceRutaVO> obtenerAvanceRuta_marca(List<LineaPedido> lineas) {
		return avanceRuta(lineas, 1);
	}

	public List<AvanceRutaVO> obtenerAvanceRuta_rubros(List<LineaPedido> lineas) {
		return avanceRuta(lineas, 2);
	}

	// ********************************************************
	// ************************ STOCK *************************
	// ********************************************************

	public List<Articulo> obtenerTodosLosArticulosDescartandoLineasPendientesEnvio() {
		// Returns every article, the same as obtenerTodosLosArticulos.
		return obtenerTodosLosArticulos();
	}

	/**
	 * Per client, the article's quantity in the day's orders: tipo 2 the lines that
	 * take stock off, tipo 3 the returns (which add to it).
	 */
	public List<ArticuloStk> obtenerClienteArticulosPorCodigoArticulo(int codigo, int tipo) {
		List<ArticuloStk> resultado = new ArrayList<ArticuloStk>();
		// tipo 3 takes only return lines ('D'); any other tipo takes every line that is not a
		// return, exchange and loan lines included.
		String sql = "SELECT c.cli, SUM(l.cantidad), SUM(l.resto) FROM linea_pedido l JOIN cabecera c ON c.id = l.idCab"
				+ " WHERE l.codigo = ? AND l.eliminado = 0 AND c.eliminado = 0 AND c.esUltimaOperacion = 0"
				+ (tipo == 3 ? " AND l.tipoOperacion = 'D'" : " AND (l.tipoOperacion IS NULL OR l.tipoOperacion <> 'D')")
				+ " GROUP BY c.cli";
		for (String[] fila : filasSQL(getHelper().getLineaPedidoDao(), sql, String.valueOf(codigo))) {
			ArticuloStk item = new ArticuloStk();
			item.setCodigo(codigo);
			item.setIdcliente(fila[0]);
			item.setStkcan(aDouble(fila[1]));
			item.setStkres(aDouble(fila[2]));
			// Flags return rows, which add to stock instead of taking it off.
			item.setSuma(tipo == 3);
			resultado.add(item);
		}
		return resultado;
	}

	/**
	 * One row per article with stock, with the expected stock (boxes and units) uncounted.
	 */
	public List<RecuentoForList> obtenerStockParaRecuento() {
		List<RecuentoForList> resultado = new ArrayList<RecuentoForList>();
		for (Articulo articulo : obtenerTodosLosArticulos()) {
			if (articulo.getStkcan() == 0 && articulo.getStkres() == 0 && articulo.getStkcaninicial() == 0 && articulo.getStkresinicial() == 0) {
				continue;
			}
			// A box size of 0 or less is counted as 1.
			int res = articulo.getRes() > 0 ? articulo.getRes() : 1;
			RecuentoForList item = new RecuentoForList();
			item.setCodArticulo(articulo.getCod());
			item.setCodDesc(articulo.getCod() + " - " + articulo.getDes());
			item.setStkcan(articulo.getStkcan());
			item.setStkres(articulo.getStkres());
			item.setRes(res);
			// Example: 2 boxes and 5 units of a 12-unit box give 29 units, with the text "2.5"
			// beside it.
			item.setTeoricoEnUni(String.valueOf(articulo.getStkcan() * res + articulo.getStkres()));
			item.setTeoricoEnBltYUni(articulo.getStkcan() + "." + articulo.getStkres());
			// The counted stock starts empty for the user to fill in.
			item.setRealEnUni("");
			item.setRealEnBltYUni("");
			resultado.add(item);
		}
		return resultado;
	}

	/**
	 * Adjustments made, with the state and document of their two headers. An adjustment with no
	 * header (id 0) has nothing to send and counts as sent.
	 */
	public List<AjusteForList> obtenerTodosAjustesForlist() {
		List<AjusteForList> resultado = new ArrayList<AjusteForList>();
		for (Ajuste ajuste : obtenerTodosAjuste()) {
			AjusteForList item = new AjusteForList();
			item.setIdCabRestaStk(ajuste.getIdCabRestaStk());
			item.setIdCabSumaStk(ajuste.getIdCabSumaStk());
			item.setFechaHora(ajuste.getFechaHora());
			item.setValorizacion(ajuste.getValorizacion());
			// An id of 0 skips the lookup. A missing header, like an id of 0, shows status 2 and
			// an empty description.
			Cabecera resta = ajuste.getIdCabRestaStk() != 0 ? obtenerCabeceraxId(ajuste.getIdCabRestaStk()) : null;
			Cabecera suma = ajuste.getIdCabSumaStk() != 0 ? obtenerCabeceraxId(ajuste.getIdCabSumaStk()) : null;
			item.setStatusCabResta(resta != null ? resta.getStatus() : 2);
			item.setStatusCabSuma(suma != null ? suma.getStatus() : 2);
			item.setDesCabRestaStk(resta != null && resta.getComprobante() != null ? resta.getComprobante().getDsc() : "");
			item.setDesCabSumaStk(suma != null && suma.getComprobante() != null ? suma.getComprobante().getDsc() : "");
			resultado.add(item);
		}
		return resultado;
	}

	// ********************************************************
	// ********************** PARAMETERS **********************
	// ********************************************************

	/**
	 * Copies to the saved company the values of the received parameters (the main row, or the
	 * first) that have the same name in Empresa.
	 */
	public void actualizaListaEntidades(int codTabla, ArrayList<EmpresaVO> lista, Context ctx) {
		if (lista == null || lista.isEmpty()) {
			// Nothing to copy from, so the stored company is left as it is.
			return;
		}
		Empresa empresa = obtenerEmpresa();
		// Without a stored company row there is nothing to update, and the parameters are dropped.
		if (empresa == null) {
			return;
		}
		// The first row flagged principal wins; if none is flagged, the first row is used.
		EmpresaVO parametros = lista.get(0);
		for (EmpresaVO item : lista) {
			if (item.isPrincipal()) {
				parametros = item;
				break;
			}
		}
		try {
			com.google.gson.Gson gson = new com.google.gson.Gson();
			// With its empty columns too, so that a value the row lacks still arrives.
			com.google.gson.JsonObject datos = new com.google.gson.GsonBuilder().serializeNulls().create().toJsonTree(empresa).getAsJsonObject();
			// Only keys that Empresa also has are copied. id is skipped so the update still
			// targets the stored row. Plain Gson leaves null fields out of parametros, so a null
			// received value does not blank a stored one.
			for (java.util.Map.Entry<String, com.google.gson.JsonElement> valor : gson.toJsonTree(parametros).getAsJsonObject().entrySet()) {
				if (datos.has(valor.getKey()) && !valor.getKey().equals("id")) {
					datos.add(valor.getKey(), valor.getValue());
				}
			}
			// The currency symbol arrives as simbolo and is kept in Empresa as mon.
			datos.addProperty("mon", parametros.getSimbolo());
			// The merged JSON is turned back into an Empresa and updated by its id.
			Empresa actualizada = gson.fromJson(datos, Empresa.class);
			actualizar(getHelper().getParametroDao(), actualizada);
			Log.i(TAG, "actualizaListaEntidades " + codTabla);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ********************************************************
	// ******************* RECREATE TABLES ********************
	// ********************************************************

	public void reCreateAllTables(boolean borraParametros, boolean borraArticulo) {
		// The two flags are passed straight to the helper, which decides which tables to keep.
		getHelper().reCreateAllTables(borraParametros, borraArticulo);
	}

	public void reCreateTablesRelevamientosSupervisor() {
		// Delegates directly to the helper.
		getHelper().reCreateTablesRelevamientosSupervisor();
	}

}
