package printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.activities.Configuracion;
import chess.vendo.view.general.widget.DialogEstadoImpresora;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.zebra.android.comm.BluetoothPrinterConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The chosen printer's status, which the toolbar's printer shortcut opens, and its test. */
@RunWith(RobolectricTestRunner.class)
public class EstadoImpresoraTest {

    @Test
    public void laImpresoraElegidaMuestraSuEstadoEImprimeLaPrueba() throws Exception {
        DatosImpresion datos = new DatosImpresion();
        datos.elegirImpresora();
        Configuracion pantalla = Robolectric.buildActivity(Configuracion.class).setup().get();

        // Paired Rongta: connected, and the test reaches the printer.
        Dialog estado = abrirEstado(pantalla);
        assertEquals("CONECTADA", texto(estado, R.id.tv_conectada_desconectada_sinconfigurar));
        assertEquals("MODELO: Rongta/MTP-3", texto(estado, R.id.tv_modelo_impresora));
        estado.findViewById(R.id.ln_prueba_impresion).performClick();
        assertTrue(datos.impresora.getTextSent(), datos.impresora.getTextSent().contains("VENDO\n TEST DE IMPRESION"));
        estado.dismiss();

        // Zebra out of paper: disconnected, and the reconnect button is enabled.
        Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_ZEBRA", datos.app);
        BluetoothPrinterConnection.getPrinter(DatosImpresion.MAC).paperOut = true;
        estado = abrirEstado(pantalla);
        assertEquals("MODELO: Zebra/Sewoo", texto(estado, R.id.tv_modelo_impresora));
        assertEquals("DESCONECTADA", texto(estado, R.id.tv_conectada_desconectada_sinconfigurar));
        assertTrue(estado.findViewById(R.id.ln_conectar_reconectar).isEnabled());
        estado.dismiss();
    }

    /** Zebra: the check leaves the main thread free while it talks to the printer, then shows the status. */
    @Test
    public void laZebraSeCompruebaSinDetenerLaPantalla() throws Exception {
        DatosImpresion datos = new DatosImpresion();
        datos.elegirImpresora();
        Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_ZEBRA", datos.app);
        Configuracion pantalla = Robolectric.buildActivity(Configuracion.class).setup().get();
        DialogEstadoImpresora dialogo = new DialogEstadoImpresora(pantalla, BluetoothAdapter.getDefaultAdapter(), null, datos.impresora, pantalla);
        dialogo.openDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog estado = ShadowDialog.getLatestDialog();
        assertEquals("", texto(estado, R.id.tv_conectada_desconectada_sinconfigurar));
        assertEquals("CONECTADA", texto(esperarEstado(estado), R.id.tv_conectada_desconectada_sinconfigurar));
        // The check does not keep the printer's connection once it shows the status.
        assertFalse(dialogo.getConnection().isConnected());
    }

    /** Rongta: the check leaves the main thread free while the driver starts, then shows the status. */
    @Test
    public void laRongtaSeCompruebaSinDetenerLaPantalla() throws Exception {
        DatosImpresion datos = new DatosImpresion();
        datos.elegirImpresora();
        Configuracion pantalla = Robolectric.buildActivity(Configuracion.class).setup().get();
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        datos.impresora.connect(adaptador.getRemoteDevice(DatosImpresion.MAC));
        new DialogEstadoImpresora(pantalla, adaptador, null, datos.impresora, pantalla).openDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog estado = ShadowDialog.getLatestDialog();
        assertEquals("", texto(estado, R.id.tv_conectada_desconectada_sinconfigurar));
        assertEquals("CONECTADA", texto(esperarEstado(estado), R.id.tv_conectada_desconectada_sinconfigurar));
    }

    /**
     * What the toolbar's ln_configura_impresora shortcut does (AppCompactActividad.initToolbar):
     * connects the Rongta to the saved address, opens the status.
     */
    private static Dialog abrirEstado(Configuracion pantalla) throws InterruptedException {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice dispositivo = adaptador.getRemoteDevice(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", pantalla));
        HsBluetoothPrintDriver impresora = HsBluetoothPrintDriver.getInstance();
        impresora.start();
        impresora.connect(dispositivo);
        new DialogEstadoImpresora(pantalla, adaptador, dispositivo, impresora, pantalla).openDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return esperarEstado(ShadowDialog.getLatestDialog());
    }

    /** The Zebra check talks to the printer off the main thread: the main looper runs until it shows the status. */
    private static Dialog esperarEstado(Dialog estado) throws InterruptedException {
        for (int i = 0; i < 500 && estado.findViewById(R.id.progress_chequeando).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return estado;
    }

    private static String texto(Dialog dialogo, int id) {
        return ((TextView) dialogo.findViewById(id)).getText().toString();
    }
}
