/*
 * Sets up, for each test, an order world on a fresh database and a test server. It first clears
 * the static DatabaseManager and AppCompactActividad managers, so that the database is built on
 * this test's application. It then points the single country connection and the company's tracking
 * at the server and stores the company, seller, client, articles, list-1 prices and invoice. Tests
 * change the kept empresa, cliente and factura objects and store them again through guardar.
 * pedido adds stored orders, primeraFila and elegirEnLaFila drive the client's order list, and
 * detener stops the server.
 */
package chess.vendo.view.pedido;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import chess.vendo.R;

import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.AppCompactActividad;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.DatosJornada;
import chess.vendo.view.pedido.activities.CabeceraPedido;

import servidor.ServidorEmpresa;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the orders need stored: the company (portal on the test server), the
 * seller, a registered-taxpayer client with price list 1, two articles with a price
 * (#10 at 120 the box of 12, #20 at 300 the box of 6, IVA 21) and an invoice carrying all the
 * taxes.
 */
class DatosPedido {
    /**
     * Client code used for the stored client, its orders and the intent extras the tests send.
     */
    static final String CLI = "2001";

    final Application app = RuntimeEnvironment.getApplication();
    final DatabaseManager manager;
    /**
     * Started in the constructor and stopped by detener.
     */
    final ServidorEmpresa servidor;
    /**
     * Kept so that a test can change a setting and call guardar again; the company is always
     * stored with selector 3.
     */
    final Empresa empresa = new Empresa();
    final Cliente cliente = new Cliente();
    final TiposDeDocumentos factura = new TiposDeDocumentos();

    DatosPedido() throws Exception {
        // The database is a static field: each test starts with its own application's.
        Field instancia = DatabaseManager.class.getDeclaredField("instance");
        instancia.setAccessible(true);
        instancia.set(null, null);
        Field base = AppCompactActividad.class.getDeclaredField("manager");
        base.setAccessible(true);
        base.set(null, null);
        // getInstance builds a new manager on this test's application only because both static
        // managers were set to null above.
        manager = DatabaseManager.getInstance(app);
        Util.init(app);
        Util.guardarPreferencia("COD_IMEI", "356938035643809", app);
        servidor = ServidorEmpresa.iniciar(0);
        // The server's url serves both as this connection's REST server and, below, as the
        // company's tracking server, so the app's requests reach the test server.
        ConexionPaises conexion = new ConexionPaises();
        conexion.setServidor_rest(servidor.url());
        // The table is recreated before its only row is inserted, which leaves just this
        // connection.
        manager.recrearTablaConexionesPaisDao();
        manager.creaConexionesPaisDao(conexion);

        DatosJornada.empresaDelServidor(empresa, servidor, 1);
        empresa.setIva("21");
        empresa.setServidortracking(servidor.url());
        guardar(3, empresa);

        VendedorVO vendedor = new VendedorVO();
        vendedor.setIdvendedor(1001);
        vendedor.setNombre("Juan Perez");
        guardar(-1, vendedor);

        cliente.setCli(CLI);
        cliente.setNom("ALMACEN DON PEDRO");
        cliente.setCalle("SAN MARTIN");
        cliente.setAltura("1234");
        cliente.setIva("RI");
        // Price list 1 is the list that precio writes, so this client finds both prices.
        cliente.setPre(1);
        // Payment form 2, which CargaPedidoTest expects to find on the sent order.
        cliente.setPgo(2);
        guardar(-1, cliente);

        guardar(0, articulo(10, "AGUA MINERAL 500", 12), articulo(20, "GASEOSA COLA 1500", 6));
        guardar(-1, precio(10, 120), precio(20, 300));

        factura.setDoc("FCVTA");
        factura.setDsc("Factura");
        // The four tax shares at 100 make the taxes they govern count in full; CalculosTotalesTest
        // lowers iv1 to scale the IVA.
        factura.setIv1(100);
        factura.setIin(100);
        factura.setP21(100);
        factura.setP33(100);
        guardar(-1, factura);
    }

    /**
     * Builds an unsaved article with IVA 21; res holds its units per box.
     */
    static Articulo articulo(int cod, String des, int unidadesPorBulto) {
        Articulo a = new Articulo();
        a.setCod(cod);
        a.setDesc(des);
        a.setRes(unidadesPorBulto);
        a.setIva(21);
        return a;
    }

    /**
     * Builds an unsaved price-list-1 row for the article code.
     */
    static ListaPrecio precio(int cod, double pre) {
        ListaPrecio p = new ListaPrecio();
        p.setLpr(1);
        p.setArt(cod);
        p.setPre(pre);
        return p;
    }

    /** An order of the client with a line per code: {code, boxes}. */
    Cabecera pedido(int status, int[]... lineas) {
        // Each pair is {code, boxes}. Status 1 also marks the send as confirmed. Lines are
        // numbered from 1 and priced 120 for code 10 and 300 for any other code.
        Cabecera cab = new Cabecera();
        cab.setCli(CLI);
        cab.setComprobante(factura);
        cab.setFechaEntrega("2024-05-20 10:00:00");
        cab.setStatus(status);
        cab.setConfirmaEnvio(status == 1);
        // Must come before the lines, which take cab.getId().
        manager.agregarCabecera(cab);
        int idLin = 1;
        for (int[] l : lineas) {
            LineaPedido linea = new LineaPedido();
            linea.setCodigoCabecera(cab.getId());
            linea.setCabecera(cab);
            linea.setIdLin(idLin++);
            linea.setCodigo(l[0]);
            linea.setCantidad(l[1]);
            linea.setPrecioProducto(l[0] == 10 ? 120 : 300);
            manager.agregarLineaPedido(linea);
        }
        return cab;
    }

    /** Opens the client's order list as the client menu does and returns its first row. */
    View primeraFila() {
        Intent intent = new Intent(app, CabeceraPedido.class).putExtra("IDCLIENTE_SELECCIONADO", CLI);
        CabeceraPedido lista = Robolectric.buildActivity(CabeceraPedido.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the activities started while the list opened, so that a test's next
        // getNextStartedActivity sees only what the test itself triggers.
        shadowOf(app).clearNextStartedActivities();
        RecyclerView rv = lista.findViewById(R.id.rv);
        // Measure and layout at 1080x4000 make the RecyclerView bind its first rows; without them
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Opens the client's order list and picks an item of its first row's menu. */
    CabeceraPedido elegirEnLaFila(int item) {
        View fila = primeraFila();
        // The row's context is the list activity that primeraFila opened.
        CabeceraPedido lista = (CabeceraPedido) fila.getContext();
        fila.findViewById(R.id.overflow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row's menu opens in a popup window over the list: its item is tapped there.
        List<View> ventanas = ((ShadowWindowManagerImpl) Shadow.extract(lista.getWindowManager())).getViews();
        // The newest window, last in the list, is taken as the popup that holds the menu.
        ListView menu = buscarLista(ventanas.get(ventanas.size() - 1));
        // The loop clicks every entry whose id equals item, passing item as the id; if no entry
        // matches, nothing is clicked.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == item) {
                menu.performItemClick(null, i, item);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return lista;
    }

    /**
     * Depth-first search for the first ListView in a view tree; returns null when there is none,
     * as for a leaf that is not a ViewGroup.
     */
    private static ListView buscarLista(View vista) {
        if (vista instanceof ListView) {
            return (ListView) vista;
        }
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            ListView lista = buscarLista(((ViewGroup) vista).getChildAt(i));
            if (lista != null) {
                return lista;
            }
        }
        return null;
    }

    void guardar(int tabla, Object... filas) {
        // The rows go to creaListaEntidades in a new ArrayList along with the table selector; this
        // class uses 3 for the company, 0 for articles and -1 for the other rows.
        List<Object> lista = new ArrayList<>(Arrays.asList(filas));
        manager.creaListaEntidades(tabla, lista, app);
    }

    void detener() {
        // Called from each test's @After.
        servidor.detener();
    }
}
