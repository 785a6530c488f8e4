/*
 * Opens the recharge-query screen over the day's fixture and waits for its list to fill. It then
 * checks the status text, the single row's summary, and the toast shown when a row is tapped with
 * no printer set up. Each test builds its own fixture, and fin stops it once the test ends.
 */
package chess.vendo.view.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.view.general.activities.RecargaConsulta;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Lista recargas: the seller's warehouse movements of the day, as the portal holds them. */
@RunWith(RobolectricTestRunner.class)
public class RecargasTest {

    static {
        // Retrofit delivers responses on the main thread only on Android, which it detects by java.vm.name.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private DatosJornada datos;

    @After
    public void fin() {
        datos.detener();
    }

    @Test
    public void muestraLasRecargasDelDiaYSinImpresoraPideConfigurarla() throws Exception {
        datos = new DatosJornada(1);
        RecargaConsulta pantalla = Robolectric.buildActivity(RecargaConsulta.class).setup().get();
        TextView estado = pantalla.findViewById(R.id.tv_recargas_estado);
        ListView lista = pantalla.findViewById(R.id.lv_recargas);

        // Waits for an adapter to appear before reading the list, because the rows come from the
        // portal's answer and not from the screen's setup.
        DatosJornada.esperar(() -> lista.getAdapter() != null);
        assertEquals("Tocá una recarga para imprimirla.", estado.getText().toString());
        assertEquals(1, lista.getAdapter().getCount());
        String fila = lista.getAdapter().getItem(0).toString();
        // A single string check covers the movement number, the warehouse and the article count,
        // since all three are in the row's toString.
        assertTrue(fila, fila.startsWith("REC 1-501") && fila.contains("Deposito central  2 artículos"));

        // No view is passed, so the click goes only through the list's item listener; with no
        // printer stored, it ends in a toast instead of a print.
        lista.performItemClick(null, 0, 0);
        assertEquals("Configurá una impresora para imprimir la recarga.", ShadowToast.getTextOfLatestToast());
    }
}
