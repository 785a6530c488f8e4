/*
 * Tests the route progress screen against a seeded working day. Before each test there is a
 * confirmed order from 2001 (2 boxes of #10 and 1 of #20, totalling 540) and a no-purchase record
 * with status 2 for 2002. The tests build ProgresoDeRuta fresh so it reads what is stored. They
 * check the counters, the per-article detail, a bulk send and day close reaching the test server,
 * the close being held back, and an order typed through the order screens. The shared server is
 * stopped after each test.
 */
package chess.vendo.view.progreso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.services.ServicioEnviaOrdenCliente;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.SeguimientoPedido;
import chess.vendo.view.pedido.activities.CargaPedido;
import chess.vendo.view.pedido.activities.ResumenPedido;
import chess.vendo.view.progreso.activities.ProgresoDeRuta;
import chess.vendo.view.progreso.activities.ProgresoDetalleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Route progress: counts the clients sold to, those visited and the pending movements, opens
 * the progress by article with the totals of the stored orders, sends what's pending and closes the
 * day on the portal; the close is held while the required adjustment is missing or orders are
 * unsent.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgresoDeRutaTest {

    private DatosProgreso datos;
    /**
     * Kept so the send test can watch its stored status change.
     */
    private Cabecera pedido;

    @Before
    public void guardarJornada() throws Exception {
        datos = new DatosProgreso();
        pedido = datos.pedido("2001", 1, new int[]{10, 2}, new int[]{20, 1});
        // Client 2002 is visited without buying, which is why two of the three clients count as
        // visited while only one was sold to.
        NoCompraCliente noCompra = new NoCompraCliente("2002", 3, Util.traerIsoDateTime(), true, null);
        noCompra.setStatus(2);
        datos.manager.guardarMotivosNoCompraCliente(noCompra);
    }

    @After
    public void detener() {
        datos.detener();
    }

    private static String texto(ProgresoDeRuta progreso, int id) {
        return ((TextView) progreso.findViewById(id)).getText().toString();
    }

    /**
     * The latest dialog Robolectric recorded, which is the one the last click opened.
     */
    private static AlertDialog dialogo() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void aceptar() {
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posts to the main thread before the test checks
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cuentaLaRutaMuestraTotalesEnviaYCierraLaJornada() throws Exception {
        ProgresoDeRuta progreso = Robolectric.buildActivity(ProgresoDeRuta.class).setup().get();

        // Expected counts: one order against one selling client, two of three route clients
        // visited, 2 + 1 = 3 boxes, and the one unsent order as pending.
        assertEquals("1/1", texto(progreso, R.id.tv_pedidovspdv_titulo));
        assertEquals("2/3", texto(progreso, R.id.tv_visitapdvvstarget_title));
        assertEquals("3 Bultos", texto(progreso, R.id.tv_bultos_titulo));
        assertEquals("Pendientes", texto(progreso, R.id.textoReloj1));
        assertEquals(1, progreso.findViewById(R.id.circ_progress1).getTag());

        progreso.findViewById(R.id.ln_bultos_).performClick();
        ProgresoDetalleActivity detalle = DatosProgreso.abrir(progreso, ProgresoDetalleActivity.class).get();
        RecyclerView articulos = detalle.findViewById(R.id.my_recycler_view);
        DatosProgreso.esperar(() -> articulos.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, articulos.getAdapter().getItemCount());
        assertEquals("#10 AGUA MINERAL 500", ((TextView) articulos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_progreso_tv_productos)).getText().toString());
        assertEquals("2.0", ((TextView) articulos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_progreso_tv_total)).getText().toString());

        // The send binds the service that sends the route order: Robolectric hands its binder.
        Intent ligar = new Intent(datos.app, ServicioEnviaOrdenCliente.class);
        shadowOf(datos.app).setComponentNameAndServiceForBindService(ligar.getComponent(),
                Robolectric.buildService(ServicioEnviaOrdenCliente.class, ligar).create().get().onBind(ligar));
        progreso.findViewById(R.id.envioMasivoContainer).performClick();
        // The order is sent once its status moves from 1 to 2. The server then holds one item
        // under "pedidos".
        DatosProgreso.esperar(() -> datos.manager.obtenerCabeceraxId(pedido.getId()).getStatus() == 2);
        assertEquals(1, datos.servidor.almacen().recibidos("pedidos").size());

        progreso.findViewById(R.id.btn_cerrar_ruta).performClick();
        aceptar();
        // After confirming the close, the company's day value goes from 1 to 2 and the server
        // records one close.
        DatosProgreso.esperar(() -> datos.manager.obtenerEmpresa().getJor() == 2);
        assertEquals(1, datos.servidor.almacen().recibidos("cierres").size());
    }

    @Test
    public void elImportePorArticuloSeMuestraConDosDecimales() throws Exception {
        // The stored 240 of #10 plus 32.09 of another client add up to 272.09000000000003.
        LineaPedido linea = new LineaPedido();
        linea.setCodigoCabecera(datos.pedido("2003", 1).getId());
        linea.setCodigo(10);
        linea.setTotalLinea(32.09);
        datos.manager.agregarLineaPedido(linea);
        ProgresoDeRuta progreso = Robolectric.buildActivity(ProgresoDeRuta.class).setup().get();
        progreso.findViewById(R.id.ln_peso_).performClick();
        RecyclerView articulos = DatosProgreso.abrir(progreso, ProgresoDetalleActivity.class).get().findViewById(R.id.my_recycler_view);
        DatosProgreso.esperar(() -> articulos.findViewHolderForAdapterPosition(0) != null);
        // The floating-point sum 272.09000000000003 is expected to display as 272.09.
        assertEquals("272.09", ((TextView) articulos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_progreso_tv_total)).getText().toString());
    }

    @Test
    public void cierreFrenadoSinAjusteObligatorioOConPedidosPendientes() throws Exception {
        datos.empresa.setPermiteAjuste(true);
        datos.empresa.setObligaAjuste(true);
        datos.manager.updateEmpresa(datos.empresa);
        // The screen is built after the company change, so it reads both flags as true and stops
        // the close with the adjustment message.
        ProgresoDeRuta progreso = Robolectric.buildActivity(ProgresoDeRuta.class).setup().get();
        progreso.findViewById(R.id.btn_cerrar_ruta).performClick();
        assertEquals("Aun no ha realizado el ajuste de liquidación que es obligatorio.", shadowOf(dialogo()).getMessage().toString());

        datos.empresa.setObligaAjuste(false);
        datos.empresa.setPermiteAjuste(false);
        datos.manager.updateEmpresa(datos.empresa);
        // The screen is rebuilt so the cleared flags are read. The close still stops on the unsent
        // order: nothing reaches "cierres" and the day stays at 1.
        progreso = Robolectric.buildActivity(ProgresoDeRuta.class).setup().get();
        progreso.findViewById(R.id.btn_cerrar_ruta).performClick();
        aceptar();
        assertTrue(shadowOf(dialogo()).getMessage().toString().contains(progreso.getString(R.string.pedidos)));
        assertEquals(0, datos.servidor.almacen().recibidos("cierres").size());
        assertEquals(1, datos.manager.obtenerEmpresa().getJor());
    }

    @Test
    public void elPedidoTipeadoYConfirmadoSumaSuImporte() throws Exception {
        // Tracking calls also go to the test server.
        datos.empresa.setServidortracking(datos.servidor.url());
        datos.manager.updateEmpresa(datos.empresa);
        CargaPedido carga = Robolectric.buildActivity(CargaPedido.class,
                new Intent(datos.app, CargaPedido.class).putExtra("IDCLIENTE_SELECCIONADO", "2003")).setup().get();
        RecyclerView rv = carga.findViewById(R.id.rv_articulos_carga);
        DatosProgreso.esperar(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null);
        ((EditText) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.product_quantity)).setText("2");
        shadowOf(Looper.getMainLooper()).idle();
        carga.findViewById(R.id.btn_continuar_pedido).performClick();
        ResumenPedido resumen = DatosProgreso.abrir(carga, ResumenPedido.class).get();
        resumen.findViewById(R.id.order_accept_btn).performClick();
        // Only checks that accepting opens order tracking; the controller it returns is not used.
        DatosProgreso.abrir(resumen, SeguimientoPedido.class);
        // Waits until the application has a further started activity queued, and only then
        // rebuilds the route screen.
        DatosProgreso.esperar(() -> shadowOf(datos.app).peekNextStartedActivity() != null);

        // The stored order's 540 plus the typed one's 2 boxes at 120.
        ProgresoDeRuta progreso = Robolectric.buildActivity(ProgresoDeRuta.class).setup().get();
        // 540 + 2 × 120 = 780, shown with a comma and two decimals.
        assertEquals("$780,00", texto(progreso, R.id.tv_peso));
    }
}
