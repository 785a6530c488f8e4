package chess.vendo.view.pedido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.LineaPedido;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.pedido.activities.CabeceraPedido;
import chess.vendo.view.pedido.activities.CargaInicialPedido;
import chess.vendo.view.pedido.adapters.CardCargaPedido;
import chess.vendo.view.pedido.activities.CargaPedido;
import chess.vendo.view.pedido.activities.DetalleEnvio;
import chess.vendo.view.pedido.activities.ResumenPedido;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Taking an order: the article entry opened for a client as the order list and the initial
 * entry open it, two quantities typed on the cards, the summary and the confirmation that saves it
 * and sends it to the portal.
 */
@RunWith(RobolectricTestRunner.class)
public class CargaPedidoTest {

    private DatosPedido datos;

    @Before
    public void guardarDatos() throws Exception {
        datos = new DatosPedido();
    }

    @After
    public void detener() {
        datos.detener();
    }

    private CargaPedido abrirCarga() {
        Intent intent = new Intent(datos.app, CargaPedido.class).putExtra("IDCLIENTE_SELECCIONADO", DatosPedido.CLI);
        CargaPedido carga = Robolectric.buildActivity(CargaPedido.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return carga;
    }

    private static void tipear(CargaPedido carga, int posicion, String cantidad) {
        RecyclerView rv = carga.findViewById(R.id.rv_articulos_carga);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        EditText campo = rv.findViewHolderForAdapterPosition(posicion).itemView.findViewById(R.id.product_quantity);
        campo.setText(cantidad);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pedidoConDosLineasSeGuardaConSuTotalYSeEnvia() throws Exception {
        datos.empresa.setMon("U$S ");
        datos.guardar(3, datos.empresa);
        CargaPedido carga = abrirCarga();
        tipear(carga, 0, "2");
        tipear(carga, 1, "1");
        // The running total, worked out in the background: the company's currency, 653.40 in the test
        // country's no decimals, and the line count.
        TextView lineasTotal = carga.findViewById(R.id.imvCiculoTotalPedidos);
        for (long fin = System.currentTimeMillis() + 10000; !"2".contentEquals(lineasTotal.getText()) && System.currentTimeMillis() < fin; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("2", lineasTotal.getText().toString());
        assertEquals("U$S 653", ((TextView) carga.findViewById(R.id.totalPedidos)).getText().toString());
        carga.findViewById(R.id.btn_continuar_pedido).performClick();

        Intent resumen = shadowOf(datos.app).getNextStartedActivity();
        assertEquals(ResumenPedido.class.getName(), resumen.getComponent().getClassName());
        Cabecera cab = (Cabecera) resumen.getSerializableExtra("CABECERA_SELECCIONADA");
        List<LineaPedido> lineas = datos.manager.obtenerLineaPedidoPorIdCabecera(cab.getId());
        assertEquals(2, lineas.size());
        assertEquals(10, lineas.get(0).getCodigo());
        assertEquals(2, lineas.get(0).getCantidad());
        assertEquals(120.0, lineas.get(0).getPrecioProducto(), 0.001);
        assertEquals(20, lineas.get(1).getCodigo());
        assertEquals(1, lineas.get(1).getCantidad());

        // Left on the summary, the order is listed as pending on the client's list and in the movements.
        View fila = filaDelCliente();
        assertEquals(carga.getString(R.string.pendiente).toUpperCase(),
                ((TextView) fila.findViewById(R.id.card_cabecera_tv_desc_estado)).getText().toString());
        assertEquals(carga.getString(R.string.pedido_creado_hace, "Hace unos segundos"),
                ((TextView) fila.findViewById(R.id.card_cabecera_tv_vendedor)).getText().toString());
        assertEquals(1, movimientos(1));

        // Aceptar on the summary opens the tracking, which saves and sends it.
        ResumenPedido resumenPedido = Robolectric.buildActivity(ResumenPedido.class, resumen).setup().get();
        resumenPedido.findViewById(R.id.order_accept_btn).performClick();
        Intent seguimiento = shadowOf(datos.app).getNextStartedActivity();
        assertEquals(SeguimientoPedido.class.getName(), seguimiento.getComponent().getClassName());
        Robolectric.buildActivity(SeguimientoPedido.class, seguimiento).setup();
        Intent detalle = esperarPantalla();
        assertEquals(DetalleEnvio.class.getName(), detalle.getComponent().getClassName());

        Cabecera enviada = datos.manager.obtenerCabeceraxId(cab.getId());
        // 2 x 120 + 1 x 300 = 540 net, plus IVA 21 %.
        assertEquals(653.40, enviada.getTotal(), 0.01);
        assertEquals(2, enviada.getStatus());
        assertEquals(2, enviada.getPgo());
        JsonObject recibido = datos.servidor.almacen().recibidos("pedidos").get(0).getAsJsonObject();
        assertEquals(DatosPedido.CLI, recibido.get("idcli").getAsString());
        assertEquals(2, recibido.getAsJsonArray("lineas").size());
        assertEquals(recibido.get("nroped").getAsInt(), enviada.getNroped());
        assertEquals(1, movimientos(2));
    }

    /** The client edited while its initial entry is open, as the client edit announces it: the header shows it. */
    @Test
    public void cargaInicialMuestraElClienteActualizado() {
        Intent intent = new Intent(datos.app, CargaInicialPedido.class).putExtra("IDCLIENTE_SELECCIONADO", DatosPedido.CLI);
        CargaInicialPedido inicial = Robolectric.buildActivity(CargaInicialPedido.class, intent).setup().get();
        Cliente cliente = datos.manager.obtenerClientexCli(DatosPedido.CLI);
        cliente.setNom("ALMACEN DON PEDRO E HIJOS");
        datos.manager.actualizarCliente(cliente);
        datos.app.sendBroadcast(new Intent("chess.vendo").putExtra("ACTUALIZAR_DATOS_PDV", "ACTUALIZAR_DATOS_PDV").setPackage(datos.app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ALMACEN DON PEDRO E HIJOS", ((TextView) inicial.findViewById(R.id.compactComerceName)).getText().toString());
    }

    /** Cleared from its card's menu, the first article's card shows no quantity after the list refreshes. */
    @Test
    public void articuloLimpiadoSeVeLimpioEnSuTarjeta() {
        CargaPedido carga = abrirCarga();
        tipear(carga, 0, "2");
        tipear(carga, 1, "1");
        RecyclerView rv = carga.findViewById(R.id.rv_articulos_carga);
        carga.limpiarCantidadArticulo(((CardCargaPedido) rv.getAdapter()).getDataSetArticulos().get(0));
        rv.layout(0, 0, 1080, 4000);
        TextView cantidad = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.product_quantity);
        assertEquals("", cantidad.getText().toString());
    }

    /** A bonification typed on a card after its quantity takes its share off the card's total, and clearing it puts it back. */
    @Test
    public void bonificacionTipeadaRecalculaElTotalDeLaTarjeta() {
        // The company lets the seller type bonifications.
        datos.empresa.setBon(true);
        datos.guardar(3, datos.empresa);
        CargaPedido carga = abrirCarga();
        tipear(carga, 0, "2");
        View card = ((RecyclerView) carga.findViewById(R.id.rv_articulos_carga)).findViewHolderForAdapterPosition(0).itemView;
        TextView total = card.findViewById(R.id.product_pack_price_number);
        // 2 x 120 plus IVA 21 %, in the test country's no decimals.
        assertEquals("$ 290", total.getText().toString());

        EditText bonificacion = card.findViewById(R.id.bonificaInput);
        bonificacion.requestFocus();
        bonificacion.setText("10");
        shadowOf(Looper.getMainLooper()).idle();
        // 10 % off: 216 plus IVA 45.36.
        assertEquals("$ 261", total.getText().toString());

        // Cleared, the bonification no longer counts.
        bonificacion.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$ 290", total.getText().toString());
    }

    @Test
    public void sinCantidadConCeroOSinPrecioNoSeContinua() {
        datos.guardar(-1, DatosPedido.articulo(30, "MUESTRA SIN PRECIO", 1));
        CargaPedido carga = abrirCarga();
        carga.findViewById(R.id.btn_continuar_pedido).performClick();
        assertNull(shadowOf(datos.app).getNextStartedActivity());
        assertEquals(carga.getString(R.string.carga_pedido_sin_cantidad), ShadowToast.getTextOfLatestToast());

        // A zero enters no line, and the article unpriced in the client's list goes back to 0.
        tipear(carga, 0, "0");
        tipear(carga, 2, "3");
        carga.findViewById(R.id.btn_continuar_pedido).performClick();
        assertNull(shadowOf(datos.app).getNextStartedActivity());
        assertEquals(carga.getString(R.string.carga_pedido_items, 0),
                ((TextView) carga.findViewById(R.id.tv_cantidad_items)).getText().toString());

        // Leaving with no line discards the new order: no pending order is listed.
        carga.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, movimientos(1));
    }

    /** A saved pending order, opened from its row, whose only quantity is cleared: leaving discards it. */
    @Test
    public void pedidoGuardadoVaciadoSeDescartaAlSalir() {
        Cabecera pedido = datos.pedido(1, new int[]{10, 2});
        Intent intent = new Intent(datos.app, CargaPedido.class).putExtra("IDCABECERA_SELECCIONADA", pedido.getId())
                .putExtra("IDCLIENTE_SELECCIONADO", DatosPedido.CLI);
        CargaPedido carga = Robolectric.buildActivity(CargaPedido.class, intent).setup().get();
        tipear(carga, 0, "0");
        carga.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, movimientos(1));
    }

    /** Confirmed from the summary with its lines file missing, the order keeps its lines and is not sent. */
    @Test
    public void sinArchivoDeLineasNoSeConfirmaUnPedidoVacio() {
        Cabecera pedido = datos.pedido(0, new int[]{10, 2}, new int[]{20, 1});
        new File(Constantes.RUTA_COMPLETA + File.separator + "pedidos.ser").delete();
        Intent intent = new Intent(datos.app, SeguimientoPedido.class)
                .putExtra("CABECERA_EDITADA", true)
                .putExtra("CABECERA_SELECCIONADA", pedido)
                .putExtra("IDCLIENTE_SELECCIONADO", DatosPedido.CLI);
        Robolectric.buildActivity(SeguimientoPedido.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, datos.manager.obtenerLineaPedidoPorIdCabecera(pedido.getId()).size());
        assertEquals(0, datos.manager.obtenerCabeceraxId(pedido.getId()).getStatus());
    }

    @Test
    public void formaDePagoCambiadaEnElResumenSeGuardaTrasVolverAEl() throws Exception {
        // The seller may switch to current account; the client pays cash.
        VendedorVO vendedor = datos.manager.obtenerVendedorVO();
        vendedor.setPermitemodificarfpagoacc(true);
        datos.manager.actualizarVendedor(vendedor);
        CargaPedido carga = abrirCarga();
        tipear(carga, 0, "2");
        carga.findViewById(R.id.btn_continuar_pedido).performClick();
        Intent resumen = shadowOf(datos.app).getNextStartedActivity();
        Cabecera cab = (Cabecera) resumen.getSerializableExtra("CABECERA_SELECCIONADA");

        // Current account is chosen and accepted, then the summary is left and comes back.
        ActivityController<ResumenPedido> controlador = Robolectric.buildActivity(ResumenPedido.class, resumen).setup();
        ResumenPedido resumenPedido = controlador.get();
        resumenPedido.findViewById(R.id.rv_ctacteResumen).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controlador.pause().stop().restart().start().resume();

        resumenPedido.findViewById(R.id.order_accept_btn).performClick();
        Intent seguimiento = shadowOf(datos.app).getNextStartedActivity();
        Robolectric.buildActivity(SeguimientoPedido.class, seguimiento).setup();
        esperarPantalla();
        assertEquals(1, datos.manager.obtenerCabeceraxId(cab.getId()).getPgo());
    }

    @Test
    public void conControlDeStockElArticuloSinStockNoAdmiteCantidad() {
        // The company controls stock: #10 has none, #20 has 5 boxes.
        datos.empresa.setControlastock(true);
        datos.guardar(3, datos.empresa);
        Articulo conStock = DatosPedido.articulo(20, "GASEOSA COLA 1500", 6);
        conStock.setStkcan(5);
        datos.guardar(0, DatosPedido.articulo(10, "AGUA MINERAL 500", 12), conStock);
        CargaPedido carga = abrirCarga();
        RecyclerView rv = carga.findViewById(R.id.rv_articulos_carga);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < 2; i++) {
            View card = rv.findViewHolderForAdapterPosition(i).itemView;
            boolean sinStock = "#10".contentEquals(((TextView) card.findViewById(R.id.product_code)).getText());
            assertEquals(!sinStock, card.findViewById(R.id.product_quantity).isEnabled());
        }
    }

    /** The first row of the client's order list, opened as the client menu opens it. */
    private View filaDelCliente() {
        Intent intent = new Intent(datos.app, CabeceraPedido.class).putExtra("IDCLIENTE_SELECCIONADO", DatosPedido.CLI);
        RecyclerView rv = Robolectric.buildActivity(CabeceraPedido.class, intent).setup().get().findViewById(R.id.rv);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(datos.app).clearNextStartedActivities();
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The orders ListaMovimientos lists under a status filter. */
    private int movimientos(int status) {
        ListaMovimientos lista = Robolectric.buildActivity(ListaMovimientos.class,
                new Intent(datos.app, ListaMovimientos.class).putExtra("STATUS_INTENT", status)).setup().get();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) lista.findViewById(R.id.rv_cabeceras)).getAdapter();
        return adapter instanceof CabeceraAdapter ? adapter.getItemCount() : 0;
    }

    /** The next screen asked for, letting the send run in the background. */
    private Intent esperarPantalla() throws InterruptedException {
        long fin = System.currentTimeMillis() + 10000;
        Intent intent;
        while ((intent = shadowOf(datos.app).getNextStartedActivity()) == null && System.currentTimeMillis() < fin) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return intent;
    }
}
