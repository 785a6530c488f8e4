/*
 * Walks the printer setup screens with Robolectric's Bluetooth shadows: an enabled default adapter
 * with a chosen set of bonded devices, the scan and connect permissions and the Bluetooth system
 * feature. The first test goes from Configuracion to ConfigurationPrinter, picks the one bonded
 * device and the Zebra model, checks the selection in SelectedPrinterManager, the stored
 * preferences and the history, then deletes it. The second starts with nothing bonded and waits
 * for the discovery dialog to report that no printer was found. Dialogs are reached through
 * ShadowDialog.getLatestDialog, so the order of clicks decides which dialog each step reads.
 */
package printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import chess.vendo.R;
import chess.vendo.view.cliente.DatosRuta;
import chess.vendo.view.general.activities.Configuracion;
import chess.vendo.view.general.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Setting up the printer: search among those paired by Bluetooth, pick one and its model. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationPrinterTest {

    /**
     * Address of the single bonded device; the same value must come back as the selection and in
     * KEY_PRINTER_MACADDRESS.
     */
    static final String MAC = "00:11:22:33:44:55";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void laImpresoraEncontradaYElegidaQuedaSeleccionada() {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        // A device for this address, named RPP300 through its shadow so the friendly-name
        // preference can be checked.
        BluetoothDevice impresora = adaptador.getRemoteDevice(MAC);
        shadowOf(impresora).setName("RPP300");
        shadowOf(adaptador).setEnabled(true);
        // A single bonded device, so the discovery list should hold exactly one entry.
        shadowOf(adaptador).setBondedDevices(Collections.singleton(impresora));
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);

        // The settings open the printer screen.
        Configuracion configuracion = Robolectric.buildActivity(Configuracion.class).setup().get();
        configuracion.findViewById(R.id.btn_impresora).performClick();
        // The click starts ConfigurationPrinter by intent; the screen is built from that intent,
        // as the system would start it.
        Intent abrir = shadowOf(app).getNextStartedActivity();
        ConfigurationPrinter pantalla = Robolectric.buildActivity(ConfigurationPrinter.class, abrir).setup().get();

        pantalla.findViewById(R.id.buttonBuscarImpresoraConfigPrinter).performClick();
        Dialog busqueda = ShadowDialog.getLatestDialog();
        ListView encontradas = busqueda.findViewById(R.id.discoveryList);
        assertEquals(1, encontradas.getAdapter().getCount());
        // Picking the only entry opens the model dialog, which becomes the latest one; ln_zebra
        // chooses the Zebra model, and idling runs what that choice posts.
        shadowOf(encontradas).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ln_zebra).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MAC, SelectedPrinterManager.getSelectedPrinter().address);
        assertEquals(MAC, Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", app));
        assertEquals("RPP300", Util.cargarPreferencia("KEY_PRINTER_FRIENDLYNAME", "", app));
        assertEquals("MODEL_ZEBRA", Util.cargarPreferencia("KEY_PRINTER_MODEL", "", app));
        // The history is one string in the screen's preference file; containing the MAC is enough,
        // its format is not checked.
        assertTrue(app.getSharedPreferences(ConfigurationPrinter.APP_PREFERENCES_KEY, 0)
                .getString("PRINTER_HISTORY", "").contains(MAC));
        ListView guardadas = pantalla.findViewById(R.id.listview);
        assertEquals(1, guardadas.getAdapter().getCount());
        // The printer-configured notice; its button ends the search.
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Se configuro su impresora correctamente.",
                ((TextView) aviso.findViewById(android.R.id.message)).getText().toString());
        aviso.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling lets the work the click posts finish before the delete button is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        // Deleting it forgets it: no stored address nor selected printer.
        pantalla.findViewById(R.id.buttonBorrarImrpesoraConfigPrinter).performClick();
        assertNull(SelectedPrinterManager.getSelectedPrinter());
        assertEquals("", Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", app));
        // After the delete the saved list's adapter is null, not merely empty.
        assertNull(guardadas.getAdapter());
    }

    @Test
    public void sinImpresoraGuardadaLaBusquedaTermina() throws Exception {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adaptador).setEnabled(true);
        // An empty bonded set, so the search finds nothing.
        shadowOf(adaptador).setBondedDevices(Collections.<BluetoothDevice>emptySet());
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        ConfigurationPrinter pantalla = Robolectric.buildActivity(ConfigurationPrinter.class).setup().get();

        // No printer stored, so no notice ends the search: it ends with the Bluetooth discovery.
        pantalla.findViewById(R.id.buttonBuscarImpresoraConfigPrinter).performClick();
        Dialog busqueda = ShadowDialog.getLatestDialog();
        // The empty-list text is set when discovery finishes, which may be after the click
        // returns, hence the poll.
        DatosRuta.esperar(() -> "No se encontró impresora".equals(((TextView) busqueda.findViewById(R.id.emptyDiscovery)).getText().toString()));
    }
}
