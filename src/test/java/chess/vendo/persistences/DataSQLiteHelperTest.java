/*
 * Checks the schema DatabaseManager leaves on first open and what an upgrade keeps. One test opens
 * a fresh database and compares the table names in sqlite_master with two entity lists,
 * lower-casing both sides. The sync tables must be missing until borrarTablaArticulo and
 * reCreateTablesRelevamientosSupervisor run. The other test writes a minimal cliente table by hand
 * at the previous DATABASE_VERSION and opens through BaseDePrueba so the helper upgrades it. It
 * then checks that the old row survives, that a newer column reads null and can be written and
 * queried, and that the stored version is raised.
 */
package chess.vendo.persistences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.VendedorVO;
import chess.vendo.clases.respuesta.VendedoresSupervisor;
import chess.vendo.dao.*;

import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.table.DatabaseTableConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/**
 * The "vendo.sqlite" base as DataSQLiteHelper creates and upgrades it when DatabaseManager opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSQLiteHelperTest {

    /** A new install's tables (DataSQLiteHelper.crearTablas without articles). */
    private static final Class<?>[] TABLAS_DE_INSTALACION = {
            Empresa.class, UsuarioDao.class, CabeceraClienteTemporal.class, LineaPedido.class, DetalleLinea.class,
            Cabecera.class, ComboLineaPedido.class, DetalleCobranza.class, Cobranza.class, NoCompraCliente.class,
            PromosXCli.class, DetallePromo.class, PromocionesDao.class, MedallaClienteDao.class, Combo.class,
            Ajuste.class, CensoV2.class, DetallePlanificaciones.class, MotivosNoCenso.class, ConsignasV2.class,
            CensoV2Ejecucion.class, LocationDao.class, EventosSigoDao.class, GamaDao.class, ActivosFijos.class,
            MensajePDV.class, Empresa_relacionadas.class, ParametrosXPais.class, ClienteAlias.class,
            LlamadasDao.class, Telefonos.class, ObjetivoVentaCliente.class, ReporteError.class, Cliente.class,
            DiaVisita.class, Genericos.class, Impuesto.class, LineasGenericos.class, MotivoNoCompra.class,
            MotivosRechazo.class, VendedoresSupervisor.class, OperacionesHabilitadas.class, Talonarios.class,
            TiposDeDocumentos.class, TiposDeCambio.class, UltimaOperacion.class, Comodatos.class,
            ListaBonificacion.class, ListaPrecio.class, RangoHorario.class, ContactosDao.class, MarcaDao.class,
            SubCanalDAO.class, Provincia.class, Localidad.class, PlanillaDao.class, PalabrasClaves.class,
            PalabrasClavesVariantes.class, AccionesDao.class, AgrupacionFiltroDao.class, FiltroDao.class,
            NegocioDao.class, Vacios.class, CensoClienteDao.class, FiltroRelDao.class, CoberturaDao.class,
            AlertaNegociacionDao.class, AlertaObjetivosVolumenDao.class, FeriadosDao.class, ObjetivoVentaDao.class,
            DetalleBonificacionesDao.class, GrupoArticulos.class, DivisionDao.class, ParametrosGpsDao.class,
            GCMAndroidDao.class, NotificationDao.class, IbrDao.class, IbrArticuloDao.class, IbrProvinciasDao.class,
            Otrosimpuestos.class, VideosTutorialesDao.class, VendedorVO.class, ParamprintDao.class, Rutas.class,
            MensajeWtsDao.class, TiempoPreparacion.class };

    /** Those the sync builds: the articles and the supervisor's surveys. */
    private static final Class<?>[] TABLAS_DE_SINCRONIZACION = {
            Articulo.class, ListaRelevamientos.class, GrafRelevamientos.class, GrafTiendasPerfectas.class,
            GrafRelevamientosVendedor.class, GrafTiendasPerfectasVendedor.class, IndicadoresVisita.class,
            AlertasVisita.class, VentaInteligente.class, VentaInteligenteXVendedor.class };

    /**
     * Its database path is where abrirBase reads the file directly, apart from DatabaseManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void cerrar() throws Exception {
        // Closes the helper and clears the shared instance after each test, so the next test opens
        // its own file instead of a helper tied to the previous data folder.
        BaseDePrueba.olvidar();
    }

    @Test
    public void laPrimeraAperturaCreaCadaTablaDeLaInstalacion() throws Exception {
        DatabaseManager manager = BaseDePrueba.abrir();
        // A new install has no company row yet.
        assertTrue(manager.obtenerEmpresa() == null);

        Set<String> tablas = tablas();
        for (Class<?> entidad : TABLAS_DE_INSTALACION) {
            // Both names are lower-cased, so differences in case between the entity's table name
            // and sqlite_master do not matter.
            assertTrue("falta " + tabla(entidad), tablas.contains(tabla(entidad)));
        }
        for (Class<?> entidad : TABLAS_DE_SINCRONIZACION) {
            // The sync tables must not exist yet; only the two calls below build them.
            assertFalse(tabla(entidad), tablas.contains(tabla(entidad)));
        }

        // After borrarTablaArticulo the articles table is expected to exist, so the call leaves it
        // recreated rather than missing. The survey tables come from
        // reCreateTablesRelevamientosSupervisor.
        manager.borrarTablaArticulo();
        manager.reCreateTablesRelevamientosSupervisor();
        tablas = tablas();
        for (Class<?> entidad : TABLAS_DE_SINCRONIZACION) {
            assertTrue("falta " + tabla(entidad), tablas.contains(tabla(entidad)));
        }
    }

    @Test
    public void alActualizarLasTablasGuardadasRecibenLasColumnasNuevasYConservanSusFilas() throws Exception {
        // Drops any shared instance first, so no open helper holds the database while the old
        // schema is written by hand.
        BaseDePrueba.olvidar();
        SQLiteDatabase vieja = app.openOrCreateDatabase(DataSQLiteHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // The old table has only id, cli and nom. Every other Cliente column, including the one
        // behind getVisFueraRuta, has to come from the upgrade.
        vieja.execSQL("CREATE TABLE `cliente` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cli` VARCHAR, `nom` VARCHAR)");
        vieja.execSQL("INSERT INTO `cliente` (`cli`, `nom`) VALUES ('2001', 'ALMACEN DON PEDRO')");
        // One below DATABASE_VERSION, so the next open through the helper takes the upgrade path
        // instead of creating the tables.
        vieja.setVersion(DataSQLiteHelper.DATABASE_VERSION - 1);
        // Closed before the manager opens the file, so the helper holds the only connection.
        vieja.close();

        DatabaseManager manager = BaseDePrueba.abrir();
        Cliente guardado = manager.obtenerClientexCli("2001");
        assertEquals("ALMACEN DON PEDRO", guardado.getNom());
        // The added column has no value for the old row, so it reads null.
        assertEquals(null, guardado.getVisFueraRuta());

        guardado.setVisFueraRuta("LUNES");
        // actualizarCliente returns the number of rows updated; 1 means the kept row was found and
        // written.
        assertEquals(1, manager.actualizarCliente(guardado));
        assertEquals("2001", manager.obtenerClientesxVisitaFueraRuta("LUNES").get(0).getCli());
        SQLiteDatabase base = abrirBase();
        // The helper has stored the new version in the file.
        assertEquals(DataSQLiteHelper.DATABASE_VERSION, base.getVersion());
        base.close();
    }

    private static String tabla(Class<?> entidad) {
        // ORMLite's table name for the entity, lower-cased to match what tablas() returns.
        return DatabaseTableConfig.extractTableName(new SqliteAndroidDatabaseType(), entidad).toLowerCase();
    }

    /**
     * Read-only handle opened directly on the file; callers close it.
     */
    private SQLiteDatabase abrirBase() {
        return SQLiteDatabase.openDatabase(app.getDatabasePath(DataSQLiteHelper.DATABASE_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    private Set<String> tablas() {
        Set<String> tablas = new HashSet<String>();
        SQLiteDatabase base = abrirBase();
        // sqlite_master also lists SQLite's and Android's own tables. The tests only check that
        // names are present, so those extras do not matter.
        Cursor cursor = base.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (cursor.moveToNext()) {
            tablas.add(cursor.getString(0).toLowerCase());
        }
        cursor.close();
        base.close();
        return tablas;
    }
}
