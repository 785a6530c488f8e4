/*
 * Drives the USB printing screen under Robolectric. Each test registers a USB device with the
 * shadow UsbManager, builds the JSON list of lines the screen reads from its intent, starts the
 * activity and pumps the main looper until it finishes or shows a dialog. What was printed is read
 * back from CSNUSBPrinting's record for the device, looked up by device name. That registry is
 * static, so it is cleared before each test. One test goes through ListaPedidosFragment instead
 * and checks the lines it hands to the screen when the USB POS preference is on and no Bluetooth
 * printer is set.
 */
package printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import chess.vendo.clases.ParamprintDao;
import chess.vendo.view.general.activities.ImpresionUSBActivity;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.fragments.ListaPedidosFragment;

import com.csnprintersdk.csnio.CSNUSBPrinting;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import printer.usb.RenglonPrintUSB;

/** USB printing: the screen opens the connected printer, prints the lines and finishes. */
@RunWith(RobolectricTestRunner.class)
public class ImpresionUSBTest {

    /**
     * CSNUSBPrinting keeps printers and their text in static state, so it is emptied first.
     * Otherwise the fixed device name conectarImpresora uses would carry text or a paperOut flag
     * over from an earlier test.
     */
    @Before
    public void limpiarImpresoras() {
        CSNUSBPrinting.clearPrinters();
    }

    @Test
    public void losRenglonesRecibidosSeImprimenEnLaImpresoraUSB() throws Exception {
        UsbDevice impresora = conectarImpresora("USB PRINTER P58");

        ImpresionUSBActivity actividad = imprimir("ALMACEN", "TOTAL $ 1500.00");

        assertTrue(actividad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(actividad).getResultCode());
        String impreso = CSNUSBPrinting.getPrinter(impresora.getDeviceName()).text.toString();
        // The 2,2 format uses 17 columns. The 7-letter title leaves 10, which gives 5 spaces on
        // each side. The newlines around it show each line is sent on its own.
        assertTrue(impreso, impreso.contains("\n     ALMACEN     \n"));
        // Small font and right-aligned: 32 columns minus the 15 characters of the total gives 17
        // leading spaces.
        assertTrue(impreso, impreso.contains("\n                 TOTAL $ 1500.00\n"));
    }

    @Test
    public void elTicketUSBConDetalleImpositivoLlevaElTotalSinImpresoraBluetooth() throws Exception {
        DatosImpresion datos = new DatosImpresion();
        ParamprintDao param = datos.manager.obtenerParamPrint();
        param.setVer_impositivo(true);
        // Writes the changed parameters back so the fragment reads ver_impositivo as true.
        datos.manager.creaListaEntidades(301, Arrays.asList(param), datos.app);
        Util.guardarPreferencia("KEY_IMPRESORA_USB_POS_ACTIVA", "SI", datos.app);
        // No Bluetooth printer was ever set on this device.
        Util.setBluetoothPrinter(null);
        FragmentActivity pantalla = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListaPedidosFragment pedidos = (ListaPedidosFragment) ListaPedidosFragment.newInstance(datos.app, pantalla, DatosImpresion.CLI, 0);
        // commitNow attaches the fragment synchronously, so imprimir can be called right away.
        pantalla.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pedidos).commitNow();

        pedidos.imprimir(datos.pedido(46, new int[]{10, 2}));

        // The fragment doesn't print. It starts the USB screen with the lines as JSON, which the
        // next started activity's intent exposes.
        String renglones = shadowOf(pantalla).getNextStartedActivity().getStringExtra("KEY_BUNDLE_STRING_LISTA_RENGLONES_JSON");
        assertTrue(renglones, renglones.contains("IVA: "));
        assertTrue(renglones, renglones.contains("TOTAL: "));
    }

    @Test
    public void sinImpresoraUSBOConLaImpresoraEnFallaLoDiceYTerminaCancelado() throws Exception {
        // A USB device that is not a printer doesn't count.
        conectarImpresora("USB KEYBOARD");
        ImpresionUSBActivity actividad = imprimir("ALMACEN");
        assertEquals("No dispone de una impresora USB.", cerrarDialogo());
        assertTrue(actividad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(actividad).getResultCode());

        UsbDevice impresora = conectarImpresora("USB PRINTER P58");
        // With paperOut set, the screen asks to retry and nothing is written, as the empty text
        // checked below shows.
        CSNUSBPrinting.getPrinter(impresora.getDeviceName()).paperOut = true;
        actividad = imprimir("ALMACEN");
        assertTrue(cerrarDialogo().startsWith("Por favor vuelva a intentarlo."));
        assertTrue(actividad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(actividad).getResultCode());
        assertEquals("", CSNUSBPrinting.getPrinter(impresora.getDeviceName()).text.toString());
    }

    @Test
    public void unDispositivoUSBSinNombreDeProductoNoEsUnaImpresora() throws Exception {
        // Many USB devices report no product name.
        conectarImpresora(null);
        ImpresionUSBActivity actividad = imprimir("ALMACEN");
        assertEquals("No dispone de una impresora USB.", cerrarDialogo());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(actividad).getResultCode());
    }

    /**
     * Builds a UsbDevice at a fixed path with the given product name and registers it as
     * connected. The serial reader is required by the builder and returns a fixed serial.
     */
    private static UsbDevice conectarImpresora(String producto) {
        UsbDevice dispositivo = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5720, 0, 0, 0,
                "CSN", producto, "1.0", new UsbConfiguration[0], "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String paquete) {
                        return "1";
                    }
                });
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(dispositivo, true);
        return dispositivo;
    }

    /** Opens the screen as the orders open it and waits until it ends or shows a dialog. */
    private static ImpresionUSBActivity imprimir(String... textos) throws InterruptedException {
        ArrayList<RenglonPrintUSB> renglones = new ArrayList<>();
        // The first text gets the 2,2 format (17 columns, centred) and the rest get 1,3 (32
        // columns, right-aligned). The second argument of RenglonPrintUSB repeats the font size.
        renglones.add(new RenglonPrintUSB(ImpresionUSBActivity.formateadorPrintUSB58mmGravity(textos[0], 2, 2), 2));
        for (int i = 1; i < textos.length; i++) {
            renglones.add(new RenglonPrintUSB(ImpresionUSBActivity.formateadorPrintUSB58mmGravity(textos[i], 1, 3), 1));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImpresionUSBActivity.class);
        intent.putExtra("KEY_BUNDLE_STRING_LISTA_RENGLONES_JSON", new Gson().toJson(renglones));
        intent.putExtra("TIPO_LLAMADO_IMPRESION", 2);
        // Clears the last dialog so getLatestDialog only sees one opened by this run, since one
        // test calls this helper twice.
        ShadowDialog.reset();
        ImpresionUSBActivity actividad = Robolectric.buildActivity(ImpresionUSBActivity.class, intent).setup().get();
        // Up to 300 rounds of idling plus 10 ms sleeps, about three seconds. The sleeps give work
        // on other threads time to post back to the looper.
        for (int i = 0; i < 300 && !actividad.isFinishing() && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return actividad;
    }

    /**
     * Reads the latest AlertDialog's message, presses its positive button and idles the looper so
     * whatever the click posts runs before the caller checks isFinishing.
     */
    private static String cerrarDialogo() {
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        String mensaje = ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
        dialogo.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return mensaje;
    }
}
