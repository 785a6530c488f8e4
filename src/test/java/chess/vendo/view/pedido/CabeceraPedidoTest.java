/*
 * Runs the order screens over a DatosPedido fixture that is created before each test and stopped
 * after it. One test walks a new order from the header through the initial entry to the article
 * entry, checking the client and document each intent carries. Another checks that the Bluetooth
 * enable request leads to the Rongta driver. A third sends a pending order from its row, opens it
 * in tracking, and deletes it. A fourth checks that a photo visit returning no image raises an
 * error dialog. esperar polls background work, and siguiente reads the next started screen.
 */
package chess.vendo.view.pedido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.activities.CabeceraPedido;
import chess.vendo.view.pedido.activities.CargaInicialPedido;
import chess.vendo.view.pedido.activities.CargaPedido;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * A new order from the client's order header (as its menu opens it): the order list
 * leads to the initial entry, which with the day and document opens the article entry.
 */
@RunWith(RobolectricTestRunner.class)
public class CabeceraPedidoTest {

    private DatosPedido datos;

    @Before
    public void guardarDatos() throws Exception {
        datos = new DatosPedido();
    }

    @After
    public void detener() {
        datos.detener();
    }

    @Test
    public void pedidoNuevoPasaPorLaCargaInicialHastaLaCargaDeArticulos() {
        Intent intent = new Intent(datos.app, CabeceraPedido.class).putExtra("IDCLIENTE_SELECCIONADO", DatosPedido.CLI);
        CabeceraPedido cabecera = Robolectric.buildActivity(CabeceraPedido.class, intent).setup().get();
        // Runs the header's posted work before its accept button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the intents from setup, so siguiente sees the one the button starts.
        shadowOf(datos.app).clearNextStartedActivities();
        cabecera.findViewById(R.id.browse_product_accept_btn).performClick();
        Intent inicial = siguiente(CargaInicialPedido.class);
        assertEquals(DatosPedido.CLI, inicial.getStringExtra("IDCLIENTE_SELECCIONADO"));

        CargaInicialPedido carga = Robolectric.buildActivity(CargaInicialPedido.class, inicial).setup().get();
        carga.findViewById(R.id.order_init_btn).performClick();
        Intent articulos = siguiente(CargaPedido.class);
        assertEquals(DatosPedido.CLI, articulos.getStringExtra("IDCLIENTE_SELECCIONADO"));
        // The document type travels as a serializable extra, and its code must be FCVTA.
        assertEquals("FCVTA", ((TiposDeDocumentos) articulos.getSerializableExtra("TIPO_COMPROBANTE")).getDoc());

        CargaPedido pedido = Robolectric.buildActivity(CargaPedido.class, articulos).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Once posted work has run, the article list holds two rows.
        assertEquals(2, ((RecyclerView) pedido.findViewById(R.id.rv_articulos_carga)).getAdapter().getItemCount());
    }

    /** VD company, Rongta chosen, Bluetooth off: once the user turns it on the screen takes the printer driver. */
    @Test
    public void alEncenderElBluetoothTomaLaImpresoraRongta() {
        datos.empresa.setMmv("VD");
        datos.manager.updateEmpresa(datos.empresa);
        Util.guardarPreferencia("KEY_PRINTER_MACADDRESS", "00:11:22:33:44:55", datos.app);
        Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_RONGTA", datos.app);
        // Bluetooth starts off, so the screen has to ask for it to be enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // BLUETOOTH_PRINTER is static and outlives a test, so it is cleared first; otherwise
        // assertSame could pass on a value left by another test.
        CabeceraPedido.BLUETOOTH_PRINTER = null;
        Intent intent = new Intent(datos.app, CabeceraPedido.class).putExtra("IDCLIENTE_SELECCIONADO", DatosPedido.CLI);
        CabeceraPedido cabecera = Robolectric.buildActivity(CabeceraPedido.class, intent).setup().get();
        Intent encender = shadowOf(cabecera).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, encender.getAction());
        // Answering the request with RESULT_OK stands for the user turning Bluetooth on.
        shadowOf(cabecera).receiveResult(encender, Activity.RESULT_OK, null);
        // The screen keeps the driver's single instance in its static field.
        assertSame(HsBluetoothPrintDriver.getInstance(), CabeceraPedido.BLUETOOTH_PRINTER);
    }

    @Test
    public void pedidoPendienteSeEnviaSeAbreYSeEliminaDesdeSuFila() throws Exception {
        Cabecera pedido = datos.pedido(1, new int[]{10, 2});
        datos.elegirEnLaFila(R.id.action_enviar_pedido);
        // Waits for status 2 while esperar lets the row's background task and its main-thread
        // callbacks run.
        esperar(() -> datos.manager.obtenerCabeceraxId(pedido.getId()).getStatus() == 2);
        assertEquals(1, datos.servidor.almacen().recibidos("pedidos").size());

        // Sent, the row opens its own order in tracking.
        datos.primeraFila().findViewById(R.id.card_view).performClick();
        SeguimientoPedido seguimiento = Robolectric.buildActivity(SeguimientoPedido.class, siguiente(SeguimientoPedido.class)).setup().get();
        // The tracking status reads the sent string formatted with 1.
        assertEquals(seguimiento.getString(R.string.seguimiento_enviado, 1), ((TextView) seguimiento.findViewById(R.id.tv_estado_seguimiento)).getText().toString());
        assertEquals(1, ((RecyclerView) seguimiento.findViewById(R.id.rv_lineas_seguimiento)).getAdapter().getItemCount());

        datos.elegirEnLaFila(R.id.action_eliminar_pedido);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> datos.manager.obtenerCabeceraxId(pedido.getId()).getEliminado() == 1);
        // The deletion reaches the server too: its stored orders are now empty where one order was
        // before.
        assertTrue(datos.servidor.almacen().recibidos("pedidos").isEmpty());
    }

    @Test
    public void fotoDeVisitaSinImagenAvisaElErrorEnLaCargaInicial() {
        Intent intent = new Intent(datos.app, CargaInicialPedido.class).putExtra("IDCLIENTE_SELECCIONADO", DatosPedido.CLI);
        CargaInicialPedido carga = Robolectric.buildActivity(CargaInicialPedido.class, intent).setup().get();
        // The header widget opens the camera for a visit by photo; it comes back with no picture.
        Intent camara = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Starting the request from the screen records it, so receiveResult below can answer it.
        carga.startActivityForResult(camara, 10);
        // The result carries an empty extras bundle, so no picture comes back and the screen shows
        // the error title.
        shadowOf(carga).receiveResult(camara, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
        assertEquals("Foto con error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Lets the row's background task run until the condition holds. */
    private static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Allows ten seconds. Each round sleeps 50 ms for the background thread, then runs any
        // main-thread work it posted.
        long fin = System.currentTimeMillis() + 10000;
        while (!condicion.getAsBoolean() && System.currentTimeMillis() < fin) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails the test instead of passing
        // silently.
        assertTrue(condicion.getAsBoolean());
    }

    private Intent siguiente(Class<?> esperada) {
        // Idling first lets a start posted to the main looper be recorded before the next intent
        // is read; if none was started, intent is null and getComponent throws.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(datos.app).getNextStartedActivity();
        assertEquals(esperada.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
