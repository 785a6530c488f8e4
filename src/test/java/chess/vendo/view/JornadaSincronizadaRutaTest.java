/*
 * Drives one seller's synced workday through the route screen under Robolectric. A
 * JornadaSincronizada built for seller 1001 supplies the application and a test server. The test
 * checks that LocationService was among the started services, then uses the drawer menu to open
 * the point-of-sale form. The form is filled in two stages around jornada.siguiente(), and the
 * test waits for the client to appear in the server's "clientes" store. The jornada is kept in a
 * field so the @After method can stop it after every test.
 */
package chess.vendo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import chess.vendo.R;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.cliente.activities.ClienteABM;
import chess.vendo.view.general.classes.NavigationItem;

import com.google.gson.JsonObject;

import location.service.LocationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After the login and the sync, the route starts tracking and adds clients in the company's country. */
@RunWith(RobolectricTestRunner.class)
public class JornadaSincronizadaRutaTest {

    /**
     * Kept as a field rather than a local so detener() can reach it after the test body has ended.
     */
    private JornadaSincronizada jornada;

    @After
    public void detener() {
        // Runs after every test, pass or fail, so the jornada is stopped even when an assertion
        // fails midway.
        jornada.detener();
    }

    /** The route starts tracking inside the company's GPS window, and a client added from its menu is sent. */
    @Test
    public void laRutaIniciaElSeguimientoYDaDeAltaUnCliente() throws Exception {
        jornada = new JornadaSincronizada(1001);
        Cliente ruta = Robolectric.buildActivity(Cliente.class).setup().get();
        boolean seguimiento = false;
        // Drains the shadow's queue of requested services; getNextStartedService returns null once
        // the queue is empty, which ends the loop.
        for (Intent servicio; (servicio = shadowOf(jornada.app).getNextStartedService()) != null; ) {
            // The |= keeps the flag true once any started service is LocationService, so other
            // services in the queue and their order don't matter.
            seguimiento |= servicio.getComponent().getClassName().equals(LocationService.class.getName());
        }
        assertTrue(seguimiento);

        ListView menu = ruta.findViewById(R.id.list_drawer);
        // Finds the drawer item by its label "Alta de PDV" rather than by a fixed index, so the
        // menu's order can change without breaking the test.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("Alta de PDV".equals(((NavigationItem) menu.getAdapter().getItem(i)).getTextoItem())) {
                menu.performItemClick(null, i, i);
            }
        }
        // The activity the menu click launched is taken from the started-activity queue and built
        // with that same intent, so ClienteABM gets the extras the clients screen put there.
        ClienteABM alta = Robolectric.buildActivity(ClienteABM.class, shadowOf(ruta).getNextStartedActivity()).setup().get();
        jornada.siguiente();
        texto(alta, R.id.pdvNombreInput, "Almacen Nuevo");
        texto(alta, R.id.pdvCalleInput, "San Juan");
        texto(alta, R.id.pdvAlturaInput, "100");
        texto(alta, R.id.autocomplete, "Cordoba");
        // Argentina's categories: the second is the registered taxpayer, who gives a CUIT.
        ((Spinner) alta.findViewById(R.id.spCategoriaInput)).setSelection(1);
        jornada.siguiente();
        texto(alta, R.id.pdvNumeroInput, "30715550004");
        alta.findViewById(R.id.savePdv).performClick();

        // The client is checked only after waiting for at least one body under "clientes", not
        // right after the click.
        JornadaSincronizada.esperar(() -> !jornada.servidor.almacen().recibidos("clientes").isEmpty());
        JsonObject enviado = jornada.servidor.almacen().recibidos("clientes").get(0).getAsJsonObject();
        // The name typed as "Almacen Nuevo" is expected upper-cased, and the category at index 1
        // is expected as "RI" in the iva field.
        assertEquals("ALMACEN NUEVO", enviado.get("nombre").getAsString());
        assertEquals("RI", enviado.get("iva").getAsString());
        assertEquals("30715550004", enviado.get("doc").getAsString());
    }

    private static void texto(ClienteABM alta, int id, String texto) {
        ((EditText) alta.findViewById(id)).setText(texto);
    }
}
