/*
 * Tests the shared screen behaviour through screens built over a stored company and seller: the
 * route's side menu, the settings screen, and sign-out followed by login. Before each test, all
 * tables are recreated and a local company server starts on a free port; the country connection,
 * portal and ERP all point at it. A user row is stored, and the seller and email are saved as
 * preferences. After each test the server is stopped, and each test builds its activity, clicks,
 * and reads started intents from the application shadow.
 */
package chess.vendo.view.general.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import chess.vendo.R;
import chess.vendo.services.ServicioEnviaOrdenCliente;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.Social;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.cliente.activities.QrDecoImei;
import chess.vendo.view.general.classes.NavigationItem;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.usuarios.activities.Usuarios;

import com.google.gson.Gson;

import servidor.ServidorEmpresa;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Actividad's toolbar and side menu, the settings and the sign-out, with a
 * company and a seller stored as login leaves them.
 */
@RunWith(RobolectricTestRunner.class)
public class ActividadTest {

    static {
        // Retrofit delivers responses on the main thread only on Android, which it detects by java.vm.name.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * Robolectric's application, from which the database manager instance is taken.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseManager manager = DatabaseManager.getInstance(app);

    private ServidorEmpresa servidor;

    @Before
    public void empresaYVendedorGuardados() throws Exception {
        // Starts from emptied tables, so rows from an earlier test do not carry over.
        manager.reCreateAllTables(true, false);
        // Port 0 lets the server take a free port, which is read back through puerto() below.
        servidor = ServidorEmpresa.iniciar(0);
        ConexionPaises conexion = new ConexionPaises();
        conexion.setServidor_rest(servidor.url());
        manager.recrearTablaConexionesPaisDao();
        manager.creaConexionesPaisDao(conexion);
        Empresa empresa = new Empresa();
        empresa.setCem("109");
        empresa.setEmp("Distribuidora del Centro");
        empresa.setSuc(1);
        empresa.setCvn(1001);
        empresa.setVen("Juan Perez");
        empresa.setMmv("PV");
        empresa.setJor(1);
        empresa.setServidorportal("127.0.0.1");
        empresa.setPuerto(String.valueOf(servidor.puerto()));
        empresa.setServidorerp("127.0.0.1");
        empresa.setPuertoerp(String.valueOf(servidor.puerto()));
        empresa.setVisualizardashboard(true);
        manager.creaListaEntidades(3, new ArrayList<>(Arrays.asList(empresa)), app);
        manager.creaListaEntidades(69, new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "{\"idusuario\":1,\"nombre\":\"Juan Perez\",\"email\":\"vendedor@empresa.example\"}", UsuarioDao.class))), app);
        VendedorVO vendedor = new VendedorVO();
        vendedor.setIdvendedor(1001);
        vendedor.setNombre("Juan Perez");
        Util.guardarPreferencia("KEY_EMAIL", "vendedor@empresa.example", app);
        Util.guardarPreferenciaObjetoSerializado("vendedor", vendedor, app);
    }

    @After
    public void detener() {
        servidor.detener();
    }

    /**
     * The route toolbar's button opens the side menu and each item opens the screen it names;
     * the opened screen's toolbar back button closes it. The "Indicadores" row opens the
     * dashboard, while the header of the same text opens and closes its section.
     */
    @Test
    public void menuLateralAbreLasPantallasDeSusItems() {
        // the route-order service the route binds, as the system hands it
        Intent servicio = new Intent(app, ServicioEnviaOrdenCliente.class);
        // Registers the created service's binder for this exact intent, so the route screen's bind
        // gets it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(servicio, servicio.getComponent(),
                Robolectric.buildService(ServicioEnviaOrdenCliente.class, servicio).create().get().onBind(servicio));
        Cliente cliente = Robolectric.buildActivity(Cliente.class).setup().get();
        // Drops the intents started during setup, so later reads only see the ones the menu clicks
        // start.
        shadowOf(app).clearNextStartedActivities();
        Toolbar toolbar = cliente.findViewById(R.id.toolbar);
        // The navigation button is found as an ImageButton child rather than by id, so every
        // ImageButton among the toolbar's children is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerLayout drawer = cliente.findViewById(R.id.drawer_layout);
        // Visibility is checked only after frames have been drawn, as the side menu slides in
        // during drawing.
        dibujarCuadros(drawer.getRootView());
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
        assertEquals("Juan Perez", ((TextView) cliente.findViewById(R.id.nombreContactoDrawer)).getText().toString());

        ListView lista = cliente.findViewById(R.id.list_drawer);
        // Counts the rows that opened their screen, and records whether the dashboard was one of
        // them.
        int abiertas = 0;
        boolean tablero = false;
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            NavigationItem item = (NavigationItem) lista.getAdapter().getItem(i);
            String texto = item.getTextoItem();
            // Skips rows with no screen, the settings row, and any Indicadores row whose screen is
            // not the dashboard, such as the section header.
            if (item.getActivityClass() == null || texto.equals("Mis configuraciones")
                    || (texto.equals("Indicadores") && item.getActivityClass() != IndicadoresActivity.class)) {
                continue;
            }
            lista.performItemClick(null, i, i);
            Intent intent = shadowOf(app).getNextStartedActivity();
            // The row's text is the failure message, so a mismatch names which row opened the
            // wrong screen.
            assertEquals(texto, item.getActivityClass().getName(), intent.getComponent().getClassName());
            abiertas++;
            tablero |= item.getActivityClass() == IndicadoresActivity.class;
            if (item.getActivityClass() == InformacionActivity.class) {
                // the opened screen's toolbar back button closes it, as the back key does
                InformacionActivity informacion = Robolectric.buildActivity(InformacionActivity.class, intent).setup().get();
                informacion.findViewById(R.id.imbVolver).performClick();
                assertTrue(informacion.isFinishing());
            }
        }
        // At least eight rows must have opened a screen, and one of those must be the dashboard.
        assertTrue(abiertas >= 8);
        assertTrue(tablero);

        // the header, the first "Indicadores" row, collapses its section and opens nothing
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((NavigationItem) lista.getAdapter().getItem(i)).getTextoItem().equals("Indicadores")) {
                lista.performItemClick(null, i, i);
                break;
            }
        }
        // No screen was started, and the section's rows, such as Lista movimientos, no longer
        // appear in the adapter.
        assertNull(shadowOf(app).getNextStartedActivity());
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            assertNotEquals("Lista movimientos", ((NavigationItem) lista.getAdapter().getItem(i)).getTextoItem());
        }
    }

    /**
     * Robolectric doesn't draw the window, and the side menu slides in the frames that are drawn
     * (DrawerLayout.computeScroll): they are drawn here, the clock moving on as between frames.
     */
    private static void dibujarCuadros(View raiz) {
        // The bitmap uses the root's laid-out size, so setup must already have measured it; a
        // width or height of 0 makes createBitmap throw.
        Canvas lienzo = new Canvas(Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty frames 20 ms apart move the clock forward 600 ms in total, after which the test
        // asserts the drawer is visible.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            raiz.draw(lienzo);
        }
    }

    /** SI/NO options, device code read by QR and servers: an empty one isn't saved. */
    @Test
    public void configuracionGuardaOpcionesCodigoYServidores() {
        ActivityController<Configuracion> control = Robolectric.buildActivity(Configuracion.class).setup();
        Configuracion configuracion = control.get();
        // The settings screen shows its back button.
        assertEquals(View.VISIBLE, configuracion.findViewById(R.id.imbVolver).getVisibility());
        CheckBox voz = configuracion.findViewById(R.id.cb_voz);
        // The voice option starts checked, and one click stores NO under IS_TTS.
        assertTrue(voz.isChecked());
        voz.performClick();
        assertEquals("NO", Util.cargarPreferencia("IS_TTS", "SI", app));

        configuracion.findViewById(R.id.btn_leer_codigo).performClick();
        Intent lectura = shadowOf(app).getNextStartedActivity();
        assertEquals(QrDecoImei.class.getName(), lectura.getComponent().getClassName());
        // No camera here: the reader leaves what it read as QrDecoImei.onQRCodeRead does.
        Configuracion.isQRReading = true;
        Configuracion.qrRespuesta = "EQUIPO-0042";
        control.pause().resume();
        assertEquals("EQUIPO-0042", Util.obtenerImei(app));
        assertEquals("EQUIPO-0042", ((TextView) configuracion.findViewById(R.id.tv_codigo_app)).getText().toString());

        // The first connection row is treated as the portal's, since its field is checked against
        // getServidorportal.
        ViewGroup portal = (ViewGroup) ((LinearLayout) configuracion.findViewById(R.id.ln_conexiones)).getChildAt(0);
        EditText campo = portal.findViewById(R.id.edt_servidor);
        campo.setText(" ");
        configuracion.findViewById(R.id.btn_guardar_conexiones).performClick();
        assertEquals("127.0.0.1", manager.obtenerEmpresa().getServidorportal());
        assertEquals(View.VISIBLE, portal.findViewById(R.id.view_status).getVisibility());
        campo.setText("portal2.empresa.example");
        configuracion.findViewById(R.id.btn_guardar_conexiones).performClick();
        // A real value replaces only the portal server; the ERP server keeps its earlier value.
        assertEquals("portal2.empresa.example", manager.obtenerEmpresa().getServidorportal());
        assertEquals("127.0.0.1", manager.obtenerEmpresa().getServidorerp());
    }

    /** The profile signs out (day at 0) and LoginActivity signs back in or changes email. */
    @Test
    public void cierreDeSesionYReingreso() {
        Usuarios perfil = Robolectric.buildActivity(Usuarios.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        perfil.findViewById(R.id.btn_cerrar_sesion).performClick();
        // Signing out sets the day to 0 and opens the login screen.
        assertEquals(0, manager.obtenerEmpresa().getJor());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity pantalla = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login screen shows the stored seller's name.
        assertEquals("Juan Perez", ((TextView) pantalla.findViewById(R.id.tv_login_vendedor)).getText().toString());
        pantalla.findViewById(R.id.btn_login_ingresar).performClick();
        assertEquals(Cliente.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Builds a fresh login screen from the same intent, because the previous one has already
        // moved on to Cliente.
        pantalla = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        pantalla.findViewById(R.id.btn_login_otro_usuario).performClick();
        assertEquals(Social.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Changing user clears the stored email but keeps the company row.
        assertEquals("", Util.cargarPreferencia("KEY_EMAIL", "", app));
        assertNotNull(manager.obtenerEmpresa());
    }
}
