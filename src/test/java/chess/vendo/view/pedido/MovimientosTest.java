/*
 * Robolectric tests that drive the no-purchase reason screen, the movement lists and the news send
 * against the local database manager and the test server held by a DatosPedido fixture. Setup
 * stores reason 3, "LOCAL CERRADO", before each test, and teardown stops the fixture. Each test
 * builds activities from intents, works their views, runs the send, then checks row statuses and
 * the JSON the server recorded under each endpoint name. Background work is awaited by loops that
 * idle the main looper for up to 10 seconds.
 */
package chess.vendo.view.pedido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.MotivoNoCompra;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.view.general.services.PreparaMovimientosParaEnviar;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.motivoNoCompra.activities.DetalleMotivoNoCompra;
import chess.vendo.view.motivoNoCompra.adapters.NoCompraAdapter;
import chess.vendo.view.pedido.fragments.ListaPedidosHistoricos;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The no-purchase reason sent from its screen, and the list of pending movements that the
 * news send delivers to the portal and leaves sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MovimientosTest {

    /**
     * Built fresh for every test, so no database row or server record carries over between tests.
     */
    private DatosPedido datos;

    @Before
    public void guardarDatos() throws Exception {
        datos = new DatosPedido();
        // Reason 3 is the code that guardarMotivo and the intents below refer to, so every test
        // needs it stored first.
        MotivoNoCompra motivo = new MotivoNoCompra();
        motivo.setMot(3);
        motivo.setDes("LOCAL CERRADO");
        datos.guardar(-1, motivo);
    }

    @After
    public void detener() {
        datos.detener();
    }

    /**
     * Stores a not-yet-sent no-purchase for the fixture's client with reason 3, stamped with the
     * current ISO date-time.
     */
    private void guardarMotivo() {
        datos.manager.guardarMotivosNoCompraCliente(new NoCompraCliente(DatosPedido.CLI, 3, Util.traerIsoDateTime(), false, null));
    }

    @Test
    public void motivoDeNoCompraQuedaGuardadoYEnviado() throws Exception {
        guardarMotivo();
        // The screen reads the client and the reason to send from these two extras.
        Intent intent = new Intent(datos.app, DetalleMotivoNoCompra.class)
                .putExtra("IDCLIENTE_SELECCIONADO", DatosPedido.CLI)
                .putExtra("ID_MOTIVO_A_ENVIAR", 3);
        Robolectric.buildActivity(DetalleMotivoNoCompra.class, intent).setup();
        // Status 2 is reached only once the screen's send has gone through, so the result is
        // polled instead of read once.
        NoCompraCliente guardado = esperarEstado(2);

        assertEquals(3, guardado.getMot());
        // First JSON object the test server recorded under "nocompras"; it must carry the same
        // client and reason code.
        JsonObject recibido = datos.servidor.almacen().recibidos("nocompras").get(0).getAsJsonObject();
        assertEquals(DatosPedido.CLI, recibido.get("cli").getAsString());
        assertEquals(3, recibido.get("mot").getAsInt());
    }

    /** Opened with a reason to send for a client code the database lacks, the screen just closes. */
    @Test
    public void motivoDeUnClienteInexistenteCierraLaPantalla() {
        Intent intent = new Intent(datos.app, DetalleMotivoNoCompra.class)
                .putExtra("IDCLIENTE_SELECCIONADO", "9999")
                .putExtra("ID_MOTIVO_A_ENVIAR", 3);
        // create() is enough here, because the screen already calls finish while it is being
        // created.
        assertTrue(Robolectric.buildActivity(DetalleMotivoNoCompra.class, intent).create().get().isFinishing());
    }

    @Test
    public void movimientosPendientesListadosYMarcadosEnviados() {
        // One order, listed under status 1 as checked below.
        Cabecera pedido = datos.pedido(1, new int[]{10, 2});
        guardarMotivo();
        // The reason is set to status 1 and confirmed for sending so that it joins the pending
        // list and the send picks it up.
        NoCompraCliente motivo = datos.manager.obtenerClienteConMNC(DatosPedido.CLI);
        motivo.setStatus(1);
        motivo.setConfirmaEnvio(true);
        datos.manager.updateNoCompraCliente(motivo);

        // Status 1 opens the pending list, which should show one order card and one no-purchase.
        ListaMovimientos lista = lista(1);
        assertEquals(1, ((RecyclerView) lista.findViewById(R.id.rv_cabeceras)).getAdapter().getItemCount());
        assertTrue(((RecyclerView) lista.findViewById(R.id.rv_cabeceras)).getAdapter() instanceof CabeceraAdapter);
        assertEquals(1, ((RecyclerView) lista.findViewById(R.id.rv_nocompra)).getAdapter().getItemCount());

        // Runs the send on the calling thread, so the checks after it need no waiting.
        new PreparaMovimientosParaEnviar(datos.manager, datos.app, false).recuperarNovedadesParaEnviar();

        // Both the order and the no-purchase move to status 2, and the server gets exactly one
        // order.
        assertEquals(2, datos.manager.obtenerCabeceraxId(pedido.getId()).getStatus());
        assertEquals(2, datos.manager.obtenerClienteConMNC(DatosPedido.CLI).getStatus());
        assertEquals(1, datos.servidor.almacen().recibidos("pedidos").size());
        // The sent order now shows in the status-2 list.
        ListaMovimientos enviados = lista(2);
        assertTrue(((RecyclerView) enviados.findViewById(R.id.rv_cabeceras)).getAdapter() instanceof CabeceraAdapter);
        // Sent, the no-purchase is no longer listed under pending.
        assertFalse(((RecyclerView) lista(1).findViewById(R.id.rv_nocompra)).getAdapter() instanceof NoCompraAdapter);
    }

    /** A card bound again, as when it scrolls back into view, leaves the other cards as they were. */
    @Test
    public void tarjetaVinculadaDeNuevoNoPisaOtra() {
        // Two orders; the first has two article pairs and the second has one, so their product
        // texts can differ.
        datos.pedido(1, new int[]{10, 2}, new int[]{20, 1});
        datos.pedido(1, new int[]{10, 2});
        RecyclerView rv = lista(1).findViewById(R.id.rv_cabeceras);
        // Without a measure and layout pass RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null; 4000 pixels of height leave room for both
        // cards.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        TextView productos = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_cabecera_tv_productos);
        String antes = productos.getText().toString();
        // Rebinding card 0 must leave the product text of card 1 as it was.
        rv.getAdapter().bindViewHolder(rv.findViewHolderForAdapterPosition(0), 0);
        assertEquals(antes, productos.getText().toString());
    }

    /** An order of an earlier day, now only on the server, opens from the history as a repeat. */
    @Test
    public void pedidoDelServidorSeAbreDesdeHistoricos() throws Exception {
        datos.pedido(1, new int[]{10, 2});
        // Sends the order so the server holds it before the local orders are cleared.
        new PreparaMovimientosParaEnviar(datos.manager, datos.app, false).recuperarNovedadesParaEnviar();
        // A new day empties the local orders; the server keeps the sent one.
        datos.manager.borrarCabecera();
        filaDeHistoricos().findViewById(R.id.card_view).performClick();
        // The click starts SeguimientoPedido with IS_REPITEPEDIDO set to true.
        Intent repetido = shadowOf(datos.app).getNextStartedActivity();
        assertEquals(SeguimientoPedido.class.getName(), repetido.getComponent().getClassName());
        assertTrue(repetido.getBooleanExtra("IS_REPITEPEDIDO", false));
    }

    /** A VD company reverts a sent invoice whose type has no statistics flag: no reason is asked. */
    @Test
    public void comprobanteSinIndicadorDeEstadisticasSeRevierte() {
        // "VD" company setting, saved through the fixture before the order exists.
        datos.empresa.setMmv("VD");
        datos.guardar(3, datos.empresa);
        datos.pedido(2, new int[]{10, 2});
        // Picks delete from the order row's menu; the confirm dialog that follows is accepted on
        // the next line.
        datos.elegirEnLaFila(R.id.action_eliminar_pedido);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted after the confirmation so that its toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No tiene ningún comprobante configurado que revierta al seleccionado. ", ShadowToast.getTextOfLatestToast());
    }

    /** A new client with no visit day: once sent, its orders take the code the server gave it. */
    @Test
    public void clienteNuevoEnviadoPasaSuCodigoASusPedidos() {
        // A client stored locally with status 1 and confirmed for sending, and no code yet.
        Cliente nuevo = new Cliente();
        nuevo.setNom("KIOSCO NUEVO");
        nuevo.setStatus(1);
        nuevo.setConfirmaEnvio(true);
        datos.manager.agregarCliente(nuevo);
        Cabecera pedido = datos.pedido(0, new int[]{10, 2});
        // The order loses its client code and points at the new client's internal id, so the code
        // can only come from the send.
        pedido.setCli(null);
        pedido.setClienteInterno(nuevo.getId());
        datos.manager.UpdateCabecera(pedido);

        new PreparaMovimientosParaEnviar(datos.manager, datos.app, false).recuperarNovedadesParaEnviar();

        // Code of the first client the server recorded; the order has to carry it and the client
        // has to reach status 2.
        String cli = datos.servidor.almacen().recibidos("clientes").get(0).getAsJsonObject().get("cli").getAsString();
        assertEquals(cli, datos.manager.obtenerCabeceraxId(pedido.getId()).getCli());
        assertEquals(2, datos.manager.obtenerClientexCli(cli).getStatus());
    }

    /**
     * Opens ListaMovimientos for the given status; 1 shows pending movements and 2 sent ones.
     */
    private ListaMovimientos lista(int status) {
        return Robolectric.buildActivity(ListaMovimientos.class,
                new Intent(datos.app, ListaMovimientos.class).putExtra("STATUS_INTENT", status)).setup().get();
    }

    /** The first row of the client's history, opened as the client menu opens it, once loaded. */
    private View filaDeHistoricos() throws Exception {
        Intent intent = new Intent(datos.app, ListaPedidosHistoricos.class).putExtra("IDCLIENTE_SELECCIONADO", DatosPedido.CLI);
        RecyclerView rv = Robolectric.buildActivity(ListaPedidosHistoricos.class, intent).setup().get().findViewById(R.id.rv);
        // The adapter becomes a CabeceraAdapter only once the history has loaded, so the loop
        // sleeps and idles the looper until then, for at most 10 seconds.
        for (long fin = System.currentTimeMillis() + 10000; !(rv.getAdapter() instanceof CabeceraAdapter) && System.currentTimeMillis() < fin; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Drops activities started during loading, so the next started activity is the one the row
        // click starts.
        shadowOf(datos.app).clearNextStartedActivities();
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Rereads the client's no-purchase every 50 ms while idling the main looper, until it has the
     * given status or 10 seconds pass; the assert then fails on a timeout.
     */
    private NoCompraCliente esperarEstado(int status) throws InterruptedException {
        long fin = System.currentTimeMillis() + 10000;
        NoCompraCliente guardado = datos.manager.obtenerClienteConMNC(DatosPedido.CLI);
        while (guardado.getStatus() != status && System.currentTimeMillis() < fin) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            guardado = datos.manager.obtenerClienteConMNC(DatosPedido.CLI);
        }
        assertEquals(status, guardado.getStatus());
        return guardado;
    }
}
