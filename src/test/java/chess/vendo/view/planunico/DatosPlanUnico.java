/*
 * Builds the shared world for the plan-unico screen tests. It clears static fields that an earlier
 * test could leave set, starts the embedded company server, and stores in the local database the
 * server connection, the company with its ERP settings, the seller, and two clients visited today.
 * Tests create one instance in @Before and call detener in @After to stop the server. guardar and
 * cliente let a test add rows through the same DatabaseManager. esperar is the polling loop the
 * tests use to wait for background work.
 */
package chess.vendo.view.planunico;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import location.service.EstadoConexion;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.ServicioEnviaOrdenCliente;
import chess.vendo.view.general.activities.AppCompactActividad;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.DatosJornada;
import chess.vendo.view.planunico.activities.ListaAlerts;

import servidor.ServidorEmpresa;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Company 109 with the day open, collections and no-purchase reasons, its ERP on the test
 * server, seller 1001 (who issues receipts) and the server's clients 2001 and 2002 on today's
 * route.
 */
public class DatosPlanUnico {
    /**
     * Robolectric's application for the current test; preferences, services and the database are
     * all reached through it.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final DatabaseManager manager;
    public final ServidorEmpresa servidor;
    public final Empresa empresa = new Empresa();

    public DatosPlanUnico() throws Exception {
        // Static fields outlive a single test, so nulling these means the manager and client lists
        // used here belong to this test's database and not to an earlier one.
        estatico(DatabaseManager.class, "instance", null);
        estatico(AppCompactActividad.class, "manager", null);
        estatico(ListaAlerts.class, "manager", null);
        chess.vendo.view.cliente.activities.Cliente.manager = null;
        chess.vendo.view.cliente.activities.Cliente.listaClientes = null;
        chess.vendo.view.cliente.activities.Cliente.adapterLista = null;
        // Retrofit delivers responses on the main thread only on Android, which it detects by java.vm.name.
        System.setProperty("java.vm.name", "Dalvik");
        manager = DatabaseManager.getInstance(app);
        // Started with port 0. The port actually used is read back with puerto() for the ERP
        // settings below.
        servidor = ServidorEmpresa.iniciar(0);
        Util.init(app);
        // the route order service, which the clients list binds on opening
        Intent servicio = new Intent(app, ServicioEnviaOrdenCliente.class);
        // Registers a created instance's binder for this intent, so a bindService call for the
        // route order service connects under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(servicio, servicio.getComponent(),
                Robolectric.buildService(ServicioEnviaOrdenCliente.class, servicio).create().get().onBind(servicio));
        // the connection status service, which the collection screens start
        Robolectric.buildService(EstadoConexion.class).create();
        ConexionPaises conexion = new ConexionPaises();
        conexion.setServidor_rest(servidor.url());
        // The table is recreated with a single connection, whose REST server is this test server's
        // url.
        manager.recrearTablaConexionesPaisDao();
        manager.creaConexionesPaisDao(conexion);
        Util.guardarPreferencia("KEY_EMAIL", "vendedor@empresa.example", app);
        Util.guardarPreferencia("COD_IMEI", "356938035643809", app);

        // The company is first filled from the server, and the setters below override some fields.
        // PlanUnicoTest shows that cob and mnc show the collection and no-purchase entries, and
        // that an empty tracking server keeps visit tracking off. The ERP host and port point at
        // the same local server.
        DatosJornada.empresaDelServidor(empresa, servidor, 1);
        empresa.setEmp("Distribuidora del Centro");
        empresa.setMon("$");
        empresa.setCob(true);
        empresa.setMnc(true);
        empresa.setModcli(true);
        empresa.setServidortracking("");
        empresa.setServidorerp("127.0.0.1");
        empresa.setPuertoerp(String.valueOf(servidor.puerto()));
        empresa.setServicioerp("asdplus");
        empresa.setUsuarioErp("vendo");
        empresa.setPasswordErp("erp1234");
        guardar(empresa);

        VendedorVO vendedor = new VendedorVO();
        vendedor.setIdempresa(109);
        vendedor.setIdvendedor(1001);
        vendedor.setNombre("Juan Perez");
        // Allows the seller to issue receipts, the permission the menu's receipts entry is checked
        // against.
        vendedor.setPermiteGenerarRecibos(true);
        guardar(vendedor);
        // The seller is stored both as a database row and as a serialized preference under the key
        // "vendedor".
        Util.guardarPreferenciaObjetoSerializado("vendedor", vendedor, app);

        // Both clients get a visit day of today in yyyy-MM-dd form, so today's route holds exactly
        // these two; PlanUnicoTest waits for a count of 2.
        String hoy = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        cliente("2001", "ALMACEN DON PEDRO", 1, -31.4135f, -64.1811f, 20000f, hoy);
        cliente("2002", "KIOSCO LA ESQUINA", 2, -31.4201f, -64.1888f, 4300f, hoy);
    }

    /**
     * Stores a client on route 1 with a fixed street, tax type and visit type, using cli as both
     * cli and idc, plus a DiaVisita row for the given day. It returns the client object.
     */
    public Cliente cliente(String cli, String nom, int itc, float lat, float lng, float saldo, String dia) {
        Cliente c = new Cliente();
        c.setCli(cli);
        c.setIdc(cli);
        c.setNom(nom);
        c.setCalle("SAN MARTIN");
        c.setAltura("450");
        c.setIva("RI");
        c.setItc(itc);
        c.setRut(1);
        c.setVis("L");
        c.setVisFueraRuta("");
        c.setLat(lat);
        c.setLng(lng);
        c.setSal(saldo);
        manager.agregarCliente(c);
        DiaVisita d = new DiaVisita();
        d.setIdcliente(cli);
        d.setDiavisita(dia);
        d.setRut(1);
        manager.agregarDiaVisita(d);
        return c;
    }

    /**
     * Stores one entity with table code -1. ListaAlertsTest passes the codes 0 and 39 instead when
     * a row must be stored as the sync stores it.
     */
    public void guardar(Object fila) {
        manager.creaListaEntidades(-1, Arrays.asList(fila), app);
    }

    public void detener() {
        servidor.detener();
    }

    private static void estatico(Class<?> clase, String campo, Object valor) throws Exception {
        Field f = clase.getDeclaredField(campo);
        f.setAccessible(true);
        f.set(null, valor);
    }

    /** Runs the main thread (and its drawing frames), letting background tasks run, until the condition holds. */
    public static void esperar(Callable<Boolean> condicion) throws Exception {
        // The deadline is 15 seconds of real time from the first call.
        long fin = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round advances the main looper's clock by 20 ms, so posted tasks and frame
            // callbacks run, and then tests the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condicion.call()) {
                return;
            }
            // The deadline is checked only after a failed check, so a condition that becomes true
            // at the last round still passes. The AssertionError fails the calling test.
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("no se cumplió a tiempo");
            }
            // The real 50 ms sleep gives background threads, such as HTTP calls and database work,
            // time to post their results to the main looper.
            Thread.sleep(50);
        }
    }
}
