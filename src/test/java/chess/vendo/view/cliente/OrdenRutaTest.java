/*
 * Checks that reordering the day's route by drag and drop is sent and stored. Each test builds
 * DatosRuta, stores route clients and opens the clients screen. arrastrarDebajoDelSiguiente then
 * simulates a long press and drag with raw MotionEvents. With the ERP host and port pointed at the
 * test server, two bodies arrive under "ordenes"; without them, one arrives. Each body must list
 * 302 with itc 1, then 301 with itc 2. The tests then poll the database until no pending order
 * remains. The last test checks that destroying the screen leaves no service bound.
 */
package chess.vendo.view.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.view.cliente.activities.Cliente;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Dragging a client in the day's route sends the new visit order to the ERP and portal, and stores it. */
@RunWith(RobolectricTestRunner.class)
public class OrdenRutaTest {
    private DatosRuta datos;

    @After
    public void terminar() throws Exception {
        datos.detener();
    }

    @Test
    public void elClienteArrastradoCambiaElOrdenQueSeEnviaYSeGuarda() throws Exception {
        datos = new DatosRuta();
        // The ERP settings are saved with updateEmpresa before the clients are stored and the
        // screen opens, so they are in place when the order is sent.
        datos.empresa.setServidorerp("127.0.0.1");
        datos.empresa.setPuertoerp(String.valueOf(datos.servidor.puerto()));
        datos.empresa.setUsuarioErp("vendo");
        datos.empresa.setPasswordErp("erp1234");
        datos.manager.updateEmpresa(datos.empresa);
        arrastrarElPrimeroDebajoDelSegundo();

        // Two bodies are expected when an ERP is configured, against one in the test without it.
        DatosRuta.esperar(() -> datos.servidor.almacen().recibidos("ordenes").size() == 2);
        for (JsonElement orden : datos.servidor.almacen().recibidos("ordenes")) {
            // The stored bodies come in two shapes: one wraps ttOrdenCli in a dsOrdenClientes
            // object, the other has it at the top level. Both are read the same way here.
            JsonArray filas = orden.getAsJsonObject().has("dsOrdenClientes")
                    ? orden.getAsJsonObject().getAsJsonObject("dsOrdenClientes").getAsJsonArray("ttOrdenCli")
                    : orden.getAsJsonObject().getAsJsonArray("ttOrdenCli");
            // Once 301 is dropped below 302, 302 leads with itc 1 and 301 follows with itc 2, the
            // reverse of the itc values the clients were stored with.
            assertEquals("302", filas.get(0).getAsJsonObject().get("cli").getAsString());
            assertEquals(1, filas.get(0).getAsJsonObject().get("itc").getAsInt());
            assertEquals("301", filas.get(1).getAsJsonObject().get("cli").getAsString());
            assertEquals(2, filas.get(1).getAsJsonObject().get("itc").getAsInt());
        }
        // the portal accepted it: no order is left to resend, and the new order is in the database
        DatosRuta.esperar(() -> datos.manager.obtenerOrdenCliVo().isEmpty());
        // The local client rows carry the swapped itc values too.
        assertEquals(1, datos.manager.obtenerClientexCli("302").getItc());
        assertEquals(2, datos.manager.obtenerClientexCli("301").getItc());
    }

    /** Without an ERP, the order goes only to the portal. */
    @Test
    public void sinErpElOrdenLlegaAlPortal() throws Exception {
        datos = new DatosRuta();
        arrastrarElPrimeroDebajoDelSegundo();

        // Only one body is expected when no ERP is set.
        DatosRuta.esperar(() -> datos.servidor.almacen().recibidos("ordenes").size() == 1);
        DatosRuta.esperar(() -> datos.manager.obtenerOrdenCliVo().isEmpty());
    }

    /**
     * With the not-visited filter, clients grouped by time range (each range has a header row in the
     * full list): the order sent is the one dragged on the rows shown.
     */
    @Test
    public void conElFiltroNoVisitadoSeEnviaElOrdenArrastrado() throws Exception {
        datos = new DatosRuta();
        // 301 gets dsr MANANA and 302 gets TARDE, so in the full list each sits under its own
        // range header: two headers plus two clients make the four items waited for below.
        chess.vendo.dao.Cliente manana = datos.cliente("301", "KIOSCO NORTE", "MITRE", "10", 1, "L", DatosRuta.HOY);
        manana.setDsr("MANANA");
        datos.manager.actualizarCliente(manana);
        chess.vendo.dao.Cliente tarde = datos.cliente("302", "ALMACEN SUR", "BELGRANO", "20", 2, "L", DatosRuta.HOY);
        tarde.setDsr("TARDE");
        datos.manager.actualizarCliente(tarde);
        Cliente pantalla = Robolectric.buildActivity(Cliente.class, new Intent(datos.app, Cliente.class)).setup().get();
        RecyclerView lista = pantalla.findViewById(R.id.listviewDinamico);
        DatosRuta.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 4);
        // Opens the filter dialog and clicks item 4 of its list, the not-visited filter this test
        // is about.
        pantalla.findViewById(R.id.imbFiltrar).performClick();
        ListView filtros = ShadowDialog.getLatestDialog().findViewById(R.id.listaDV);
        filtros.performItemClick(null, 4, 4);
        // Waits for a view holder at position 1, since the drag helper needs both rows laid out.
        DatosRuta.esperar(() -> lista.findViewHolderForAdapterPosition(1) != null);
        arrastrarDebajoDelSiguiente(lista, 0);

        DatosRuta.esperar(() -> datos.servidor.almacen().recibidos("ordenes").size() == 1);
        // Only one body arrives here without an ERP, and it is read at the top level.
        JsonArray filas = datos.servidor.almacen().recibidos("ordenes").get(0).getAsJsonObject().getAsJsonArray("ttOrdenCli");
        assertEquals("302", filas.get(0).getAsJsonObject().get("cli").getAsString());
        assertEquals("301", filas.get(1).getAsJsonObject().get("cli").getAsString());
    }

    /** Closing the route screen lets go of the order service it bound. */
    @Test
    public void alCerrarLaRutaSeSueltaElServicioDeOrden() throws Exception {
        datos = new DatosRuta();
        ActivityController<Cliente> pantalla = Robolectric.buildActivity(Cliente.class, new Intent(datos.app, Cliente.class)).setup();
        // Lets work posted while the screen opened run before it is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        pantalla.destroy();
        // An empty list of bound connections means destroying the screen released the service
        // binding that DatosRuta registered.
        assertTrue(shadowOf(datos.app).getBoundServiceConnections().isEmpty());
    }

    /** The seller long-presses the route's first client (301, 302) and drops it below the second. */
    private void arrastrarElPrimeroDebajoDelSegundo() throws Exception {
        // 301 is stored with itc 1 and 302 with itc 2, so 301 is the first row shown.
        datos.cliente("301", "KIOSCO NORTE", "MITRE", "10", 1, "L", DatosRuta.HOY);
        datos.cliente("302", "ALMACEN SUR", "BELGRANO", "20", 2, "L", DatosRuta.HOY);
        Cliente pantalla = Robolectric.buildActivity(Cliente.class, new Intent(datos.app, Cliente.class)).setup().get();
        RecyclerView lista = pantalla.findViewById(R.id.listviewDinamico);
        // Waits until the adapter is set and the second row has a view holder, which is what the
        // drag helper needs.
        DatosRuta.esperar(() -> lista.getAdapter() != null && lista.findViewHolderForAdapterPosition(1) != null);
        arrastrarDebajoDelSiguiente(lista, 0);
    }

    /** Long-presses the row at posicion and drops it below the next one. */
    private void arrastrarDebajoDelSiguiente(RecyclerView lista, int posicion) {
        // Both rows must already be laid out; findViewHolderForAdapterPosition returns null for a
        // row that isn't, and these lines would then throw.
        View primero = lista.findViewHolderForAdapterPosition(posicion).itemView;
        View segundo = lista.findViewHolderForAdapterPosition(posicion + 1).itemView;
        // The touch starts at the center of the first row, in the list's own coordinates, since
        // getTop is measured from the list.
        float x = primero.getWidth() / 2f;
        float y = primero.getTop() + primero.getHeight() / 2f;
        long inicio = SystemClock.uptimeMillis();
        // The down event, followed by idling for the long-press timeout, makes the press count as
        // a long press before any move is sent.
        lista.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        // The target is the first row's center shifted by the gap between the two rows' bottoms,
        // plus 2 px. For example, with 100 px rows at tops 0 and 100, y is 50 and destino is 50 +
        // 200 - 100 + 2 = 152, inside the second row.
        float destino = y + segundo.getBottom() - primero.getBottom() + 2;
        // Ten evenly spaced moves instead of one jump, so the drag passes through the points on
        // the way; in the example, step 5 lands at 50 + 102 * 5 / 10 = 101.
        for (int paso = 1; paso <= 10; paso++) {
            lista.dispatchTouchEvent(MotionEvent.obtain(inicio, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (destino - y) * paso / 10, 0));
        }
        // Lifting the finger at destino drops the row there.
        lista.dispatchTouchEvent(MotionEvent.obtain(inicio, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, destino, 0));
    }
}
