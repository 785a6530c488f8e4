/*
 * Gives each test its own database and local company server and fills them with a seller's working
 * day. The constructor first clears static DatabaseManager references, because the order matters:
 * getInstance then builds a new one. It next starts the server and stores a country connection
 * pointing at its URL, then stores the company, seller, user, route clients visited today,
 * articles, prices and an invoice type. Helpers store orders and entity rows, run the main looper
 * until a condition holds, and follow the activity a screen starts. Call detener after each test
 * to stop the server.
 */
package chess.vendo.view.progreso;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.SubCanalDAO;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.cliente.activities.FragmentStock;
import chess.vendo.view.general.activities.AppCompactActividad;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.supervisor.activities.Supervisor;
import chess.vendo.view.general.DatosJornada;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import servidor.ServidorEmpresa;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * What the progress, survey, adjustment and supervisor screens read stored: the company
 * (portal on the test server, day started), seller 1001 with its user, today's route
 * with three clients (2001, 2002, 2003), two priced articles (#10 at 120 a box of 12,
 * #20 at 300 a box of 6) and an invoice.
 */
public class DatosProgreso {
    /**
     * Each code gets a client and a visit for today, so all three are on the route.
     */
    public static final String[] CLIENTES = {"2001", "2002", "2003"};

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The singleton obtained once the static references are cleared. Screens that read the shared
     * instance see this database.
     */
    public final DatabaseManager manager;
    public final ServidorEmpresa servidor;
    /**
     * These objects are kept so tests can change them and save them again with updateEmpresa or
     * actualizarVendedor.
     */
    public final Empresa empresa = new Empresa();
    public final VendedorVO vendedor = new VendedorVO();
    public final TiposDeDocumentos factura = new TiposDeDocumentos();

    /**
     * Uses reflection to null out the statics. If any of these fields is renamed, getDeclaredField
     * throws and every test using this class fails in setup.
     */
    public DatosProgreso() throws Exception {
        // A new database for each test: the previous test's shared DatabaseManager and the
        // copies the screens keep are forgotten.
        for (Field campo : new Field[]{DatabaseManager.class.getDeclaredField("instance"),
                AppCompactActividad.class.getDeclaredField("manager"), Supervisor.class.getDeclaredField("manager"),
                Util.class.getDeclaredField("manager"), FragmentStock.class.getDeclaredField("manager")}) {
            campo.setAccessible(true);
            campo.set(null, null);
        }
        manager = DatabaseManager.getInstance(app);
        Util.init(app);
        Util.guardarPreferencia("COD_IMEI", "356938035643809", app);
        servidor = ServidorEmpresa.iniciar(0);
        ConexionPaises conexion = new ConexionPaises();
        conexion.setServidor_rest(servidor.url());
        // Two currency decimals, matching expected amounts such as "$540,00".
        conexion.setCant_decimales_moneda(2);
        // The connections table is recreated first, so the test server's connection is the only
        // one stored.
        manager.recrearTablaConexionesPaisDao();
        manager.creaConexionesPaisDao(conexion);

        // The company takes its settings from the test server. Tests expect getJor to be 1 before
        // the day is closed and 2 after.
        DatosJornada.empresaDelServidor(empresa, servidor, 1);
        empresa.setMon("$");
        empresa.setIva("21");
        // Code 3 recreates the company table empty, so exactly one company row exists.
        guardar(3, empresa);

        vendedor.setIdvendedor(1001);
        vendedor.setNombre("Juan Perez");
        guardar(-1, vendedor);
        guardar(-1, new Gson().fromJson("{\"idusuario\":1,\"nombre\":\"Juan Perez\"}", UsuarioDao.class));

        // Today's date in yyyy-MM-dd is used both as every client's visit day and as the stored
        // visit-day preference, so the route is today's.
        String dia = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (String cli : CLIENTES) {
            Cliente cliente = new Cliente();
            cliente.setCli(cli);
            cliente.setIdc(cli);
            cliente.setNom("CLIENTE " + cli);
            cliente.setFantasia("ALMACEN " + cli);
            cliente.setCalle("SAN MARTIN");
            cliente.setIva("RI");
            // Price list 1, the same list precio always writes.
            cliente.setPre(1);
            cliente.setCanal(1);
            DiaVisita visita = new DiaVisita();
            visita.setIdcliente(cli);
            visita.setDiavisita(dia);
            guardar(-1, cliente, visita);
        }
        Util.guardarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", dia, app);
        guardar(-1, new Gson().fromJson("{\"codigo\":\"1\",\"descripcion\":\"Almacén\"}", SubCanalDAO.class));

        // #10 has 12 units per box and #20 has 6. Code 0 recreates the articles table.
        guardar(0, articulo(10, "AGUA MINERAL 500", 12), articulo(20, "GASEOSA COLA 1500", 6));
        guardar(-1, precio(10, 120), precio(20, 300));

        factura.setDoc("FCVTA");
        factura.setDsc("Factura");
        guardar(-1, factura);
    }

    public static Articulo articulo(int cod, String des, int unidadesPorBulto) {
        Articulo a = new Articulo();
        a.setCod(cod);
        a.setDesc(des);
        a.setRes(unidadesPorBulto);
        return a;
    }

    /**
     * Every price goes into list 1, so only the article code and amount vary.
     */
    public static ListaPrecio precio(int cod, double pre) {
        ListaPrecio p = new ListaPrecio();
        p.setLpr(1);
        p.setArt(cod);
        p.setPre(pre);
        return p;
    }

    /** An order of the client with a line per code: {code, boxes}, at its list price. */
    public Cabecera pedido(String cli, int status, int[]... lineas) {
        // The header is stored before its lines, and each line is then tied to it through
        // cab.getId().
        Cabecera cab = new Cabecera();
        cab.setCli(cli);
        cab.setComprobante(factura);
        cab.setFechaEntrega("2024-05-20 10:00:00");
        cab.setStatus(status);
        // Only status 1 is marked as confirmed for sending.
        cab.setConfirmaEnvio(status == 1);
        manager.agregarCabecera(cab);
        int idLin = 1;
        for (int[] l : lineas) {
            // The price comes only from the code: 10 gives 120 and any other code gives 300. For
            // example {20, 1} stores 300 as both line and order total. Line ids start at 1 in each
            // order, and with no arrays only the header is stored.
            double precio = l[0] == 10 ? 120 : 300;
            LineaPedido linea = new LineaPedido();
            linea.setCodigoCabecera(cab.getId());
            linea.setCabecera(cab);
            linea.setIdLin(idLin++);
            linea.setCodigo(l[0]);
            linea.setDescripcion(l[0] == 10 ? "AGUA MINERAL 500" : "GASEOSA COLA 1500");
            linea.setCantidad(l[1]);
            linea.setPrecioProducto(precio);
            linea.setTotalLinea(precio * l[1]);
            linea.setTotalPedido(precio * l[1]);
            manager.agregarLineaPedido(linea);
        }
        return cab;
    }

    /** Stores the rows in their entity's table (tabla: the code that recreates it empty, -1 none). */
    public void guardar(int tabla, Object... filas) {
        // Groups rows by runtime class in first-seen order, so each entity's table gets one list.
        // The same table code applies to every group, for example client and visit in the route
        // loop.
        Map<Class<?>, List<Object>> porEntidad = new LinkedHashMap<>();
        for (Object fila : filas) {
            porEntidad.computeIfAbsent(fila.getClass(), c -> new ArrayList<>()).add(fila);
        }
        for (List<Object> lista : porEntidad.values()) {
            manager.creaListaEntidades(tabla, lista, app);
        }
    }

    /** Runs the main thread (and lets background tasks run) until the condition holds. */
    public static void esperar(Callable<Boolean> condicion) throws Exception {
        // Idles once before the first check, then polls every 50 ms for up to 15 s. The final
        // assert calls the condition again and fails with a message if it still does not hold.
        long fin = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condicion.call() && System.currentTimeMillis() < fin) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no se cumplió a tiempo", condicion.call());
    }

    /** Taps the list's row and returns the screen the row opens (none if siguiente is null). */
    public static <T extends Activity> ActivityController<T> tocarFila(Activity actividad, RecyclerView lista, int posicion, Class<T> siguiente) throws Exception {
        // Waits until the adapter is set and the row at that position is laid out, so performClick
        // has a view to act on.
        esperar(() -> lista.getAdapter() != null && lista.findViewHolderForAdapterPosition(posicion) != null);
        lista.findViewHolderForAdapterPosition(posicion).itemView.performClick();
        return siguiente == null ? null : abrir(actividad, siguiente);
    }

    /** The screen the activity just opened, built with the Intent it was opened with. */
    public static <T extends Activity> ActivityController<T> abrir(Activity actividad, Class<T> siguiente) {
        // getNextStartedActivity removes the Intent from the activity's queue, so a second call
        // for the same start finds nothing.
        Intent intent = shadowOf(actividad).getNextStartedActivity();
        assertTrue("no se abrió " + siguiente.getSimpleName(), intent != null
                && siguiente.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(siguiente, intent).setup();
    }

    public void detener() {
        servidor.detener();
    }
}
