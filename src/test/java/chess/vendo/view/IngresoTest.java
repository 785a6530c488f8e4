/*
 * Drives the login screens under Robolectric against a ServidorEmpresa started on this machine,
 * then checks what the app stored and which screen it opened next. Each test starts from freshly
 * rebuilt tables (instalacionNueva). A test that needs the network registers the local server as
 * the country's only connection, and detener stops it afterwards. siguiente reads screen changes
 * by running the main looper and taking the next started activity. esperar waits for network
 * answers by polling the looper until a condition holds or ten seconds pass.
 */
package chess.vendo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import chess.validapermisos.MainValidaPermisos;
import chess.vendo.R;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.general.activities.ActividadPaises;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.usuarios.activities.Usuarios;

import servidor.ServidorEmpresa;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * Login: the email (Social), the companies and sellers vendo_login_v2 answers (Usuarios)
 * and the clients' route with the chosen seller; and where LaunchActivity leads by what is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class IngresoTest {

    static {
        // Retrofit delivers responses on the main thread only on Android, which it detects by java.vm.name.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * The Robolectric application shared by the preferences, the database and the shadow that
     * records started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A singleton bound to the application that outlives each test, which is why every test first
     * resets its tables.
     */
    private final DatabaseManager manager = DatabaseManager.getInstance(app);
    /**
     * Stays null in tests that never reach the network (the LaunchActivity and permission tests),
     * so detener checks it before stopping.
     */
    private ServidorEmpresa servidor;

    /** The database as on a new install (the DatabaseManager instance lasts between tests). */
    @Before
    public void instalacionNueva() {
        // Rebuilds all tables and then the country-connections table, so no connection saved by an
        // earlier test can send the app to a server that has already stopped.
        manager.reCreateAllTables(true, false);
        manager.recrearTablaConexionesPaisDao();
    }

    /** The company's server on this machine, chosen as the country's server (ActividadPaises). */
    private void servidorDelPais() throws Exception {
        // Port 0 lets the server take any free port; url() then gives the real address, which is
        // why the connection stores servidor.url() rather than a fixed one.
        servidor = ServidorEmpresa.iniciar(0);
        ConexionPaises conexion = new ConexionPaises();
        conexion.setServidor_rest(servidor.url());
        conexion.setCod(1);
        // Emptying the table first leaves this as the only connection the app can choose.
        manager.recrearTablaConexionesPaisDao();
        manager.creaConexionesPaisDao(conexion);
    }

    @After
    public void detener() {
        if (servidor != null) {
            servidor.detener();
        }
        // Only ingresoRechazado sets servidor.datos; clearing it keeps its rewritten data file
        // away from the tests that follow.
        System.clearProperty("servidor.datos");
    }

    @Test
    public void ingresoConCorreoHastaLaRutaDeClientes() throws Exception {
        servidorDelPais();
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready to click.
        Social social = Robolectric.buildActivity(Social.class).setup().get();
        ((EditText) social.findViewById(R.id.et_email)).setText("Vendedor@Empresa.example ");
        social.findViewById(R.id.btn_ingresar).performClick();

        // Builds Usuarios from the intent Social started, so whatever extras Social added reach
        // it.
        Usuarios usuarios = Robolectric.buildActivity(Usuarios.class, siguiente(Usuarios.class)).setup().get();
        ListView vendedores = usuarios.findViewById(R.id.lv_vendedores);
        // The adapter is set only when the vendo_login_v2 answer arrives on the main thread, so
        // the test waits for it before clicking.
        esperar(() -> vendedores.getAdapter() != null);
        shadowOf(vendedores).performItemClick(0);

        // Picking the seller must open Cliente; the stored company, user and preferences are
        // checked only after that.
        siguiente(Cliente.class);
        Empresa empresa = manager.obtenerEmpresa();
        assertEquals("109", empresa.getCem());
        assertEquals(1001, empresa.getCvn());
        assertEquals("1234", empresa.getPas());
        assertEquals("PV", empresa.getMmv());
        // The currency symbol and a country the code knows (1: Argentina).
        assertEquals("$", empresa.getMon());
        assertEquals("1", empresa.getPai());
        assertEquals(servidor.url(), "http://" + empresa.getServidorportal() + ":" + empresa.getPuerto());
        assertEquals("Juan Perez", manager.obtenerUsuario().getNombre());
        assertEquals("vendedor@empresa.example", Util.cargarPreferencia("KEY_EMAIL", "", app));
        assertEquals(1001, ((VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", app, VendedorVO.class)).getIdvendedor());
        // The server records what it receives under "ingresos"; a size of one means the login was
        // reported exactly once.
        assertEquals(1, servidor.almacen().recibidos("ingresos").size());
    }

    /** A mistyped email doesn't go on, one the server doesn't know is reported and an unauthorized seller isn't chosen. */
    @Test
    public void ingresoRechazado() throws Exception {
        Social social = Robolectric.buildActivity(Social.class).setup().get();
        EditText correo = social.findViewById(R.id.et_email);
        // An address with no @ must set an error on the field and start no activity.
        correo.setText("vendedor.empresa.example");
        social.findViewById(R.id.btn_ingresar).performClick();
        assertNotNull(correo.getError());
        assertNull(shadowOf(app).getNextStartedActivity());

        File datos = File.createTempFile("datos", ".json");
        String json = new String(Files.readAllBytes(Paths.get("stubs/servidor/datos.json")), StandardCharsets.UTF_8);
        // The plain string replace depends on the exact spacing of that key in the data file; if
        // it matches nothing, the seller stays authorized and the last part of this test fails.
        Files.write(datos.toPath(), json.replace("\"estado_autorizacion\": \"autorizado\"", "\"estado_autorizacion\": \"no_autorizado\"")
                .getBytes(StandardCharsets.UTF_8));
        // The property must be set before servidorDelPais starts the server so that the server
        // reads the altered copy.
        System.setProperty("servidor.datos", datos.getPath());
        servidorDelPais();
        // Usuarios is built here without an intent, so it takes the email from this preference;
        // this address is not in the server's data.
        Util.guardarPreferencia("KEY_EMAIL", "otro@empresa.example", app);
        Usuarios usuarios = Robolectric.buildActivity(Usuarios.class).setup().get();
        TextView mensaje = usuarios.findViewById(R.id.tv_mensaje_usuarios);
        // The message becomes visible only once the server's answer has been handled.
        esperar(() -> mensaje.getVisibility() == View.VISIBLE);
        assertTrue(mensaje.getText().toString().contains("no está registrado"));
        assertEquals(View.VISIBLE, usuarios.findViewById(R.id.btn_cambiar_correo).getVisibility());

        // With the known email the sellers list, but since the seller is no_autorizado, clicking
        // it must store no company and open no screen.
        Util.guardarPreferencia("KEY_EMAIL", "vendedor@empresa.example", app);
        usuarios = Robolectric.buildActivity(Usuarios.class).setup().get();
        ListView vendedores = usuarios.findViewById(R.id.lv_vendedores);
        esperar(() -> vendedores.getAdapter() != null);
        shadowOf(vendedores).performItemClick(0);
        assertNull(manager.obtenerEmpresa());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** LaunchActivity: without permissions asks for them; with them goes on by the stored email and seller. */
    @Test
    public void launchElijeLaPantallaSegunLoGuardado() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // With no permissions granted, LaunchActivity must send the user to MainValidaPermisos.
        siguiente(MainValidaPermisos.class);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // With the four permissions but no stored email, the next screen is the country choice.
        siguiente(ActividadPaises.class);

        Util.guardarPreferencia("KEY_EMAIL", "ana@norte.com", app);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // An email alone leads to Usuarios, marked as started from Social.
        assertEquals("SI", siguiente(Usuarios.class).getStringExtra("KEY_INICIA_DESDE_SOCIAL"));

        VendedorVO vendedor = new VendedorVO();
        vendedor.setIdvendedor(1005);
        // Once a seller is stored as well, LaunchActivity skips login and goes to Cliente.
        Util.guardarPreferenciaObjetoSerializado("vendedor", vendedor, app);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // The flags are compared for equality, so Cliente must be started with exactly these two
        // flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, siguiente(Cliente.class).getFlags());
    }

    /** MainValidaPermisos, allowing with the permissions granted, goes on by what is stored (iniciarApp). */
    @Test
    public void permisosConcedidosSigueSegunLoGuardado() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA);
        // The same three cases as the LaunchActivity test (nothing stored, email, email and
        // seller), reached through the Permitir button instead.
        permitir(ActividadPaises.class);

        Util.guardarPreferencia("KEY_EMAIL", "ana@norte.com", app);
        assertEquals("SI", permitir(Usuarios.class).getStringExtra("KEY_INICIA_DESDE_SOCIAL"));

        VendedorVO vendedor = new VendedorVO();
        vendedor.setIdvendedor(1005);
        Util.guardarPreferenciaObjetoSerializado("vendedor", vendedor, app);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, permitir(Cliente.class).getFlags());
    }

    /** Taps Permitir: Dexter finds them granted and MainValidaPermisos goes on to the screen that fits and closes. */
    private Intent permitir(Class<?> esperada) {
        MainValidaPermisos permisos = Robolectric.buildActivity(MainValidaPermisos.class).setup().get();
        permisos.findViewById(R.id.btn_permitir).performClick();
        Intent intent = siguiente(esperada);
        // The permissions screen must close itself after it starts the next screen.
        assertTrue(permisos.isFinishing());
        return intent;
    }

    private Intent siguiente(Class<?> esperada) {
        // Idling runs posted work so that pending startActivity calls are recorded.
        // getNextStartedActivity removes the intent it returns, so each call sees the next screen
        // in order.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no se abrio " + esperada.getSimpleName(), intent);
        // Compares class names because the intent carries only the component, not the class
        // object.
        assertEquals(esperada.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the server's answer, which Retrofit delivers on the main thread. */
    private static void esperar(Callable<Boolean> condicion) throws Exception {
        // A wall-clock deadline is used because Retrofit's calls run on real background threads,
        // and only their callbacks are posted to the main looper. Each pass sleeps 50 ms and then
        // idles the looper.
        long fin = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!condicion.call() && System.currentTimeMillis() < fin);
        // The condition is checked one more time, so a timeout fails with this message and not
        // silently.
        assertTrue("sin respuesta del servidor", condicion.call());
    }
}
