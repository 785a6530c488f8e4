/*
 * Tests the clients screen as it opens on today's route. preparar stores four clients and opens
 * the screen: two on today's route, one with no visit days of its own and a visit tomorrow, and
 * one on tomorrow's route. codigos reads rows by binding a fresh view holder for each adapter
 * position, so results don't depend on which rows are laid out. The tests cover route order, the
 * route filter, tapping a client, the list's search box and the advanced search, each waiting
 * first for three rows.
 */
package chess.vendo.view.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.view.cliente.activities.BusquedaAvanzada;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.planunico.activities.PlanUnicoMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The clients screen as it opens after login: today's route in route
 * order, the route filter and the searches (in the list and the advanced one).
 */
@RunWith(RobolectricTestRunner.class)
public class RutaClienteTest {
    private DatosRuta datos;
    private Cliente pantalla;

    @Before
    public void preparar() throws Exception {
        datos = new DatosRuta();
        // 301 gets itc 2 and 302 gets itc 1, the reverse of their codes, so a list in route order
        // shows 302 first.
        datos.cliente("301", "KIOSCO NORTE", "MITRE", "10", 2, "L", DatosRuta.HOY);
        datos.cliente("302", "ALMACEN SUR", "BELGRANO", "20", 1, "L", DatosRuta.HOY);
        // no visit days of its own and a visit on another day: restricted visit
        datos.cliente("303", "BAR CENTRO", "COLON", "30", 3, "", DatosRuta.MANANA);
        // on tomorrow's route
        datos.cliente("304", "DESPENSA OESTE", "SARMIENTO", "40", 4, "L", DatosRuta.MANANA);
        Intent intent = new Intent(datos.app, Cliente.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        pantalla = Robolectric.buildActivity(Cliente.class, intent).setup().get();
    }

    @After
    public void terminar() throws Exception {
        datos.detener();
    }

    private RecyclerView lista() {
        return pantalla.findViewById(R.id.listviewDinamico);
    }

    /** The codes the list's rows show, in order. */
    private List<String> codigos() {
        // Creating and binding a holder for each position reads every item the adapter has, not
        // only the rows on screen; each row shows its code with a # prefix.
        RecyclerView lista = lista();
        RecyclerView.Adapter adapter = lista.getAdapter();
        List<String> codigos = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder fila = adapter.onCreateViewHolder(lista, adapter.getItemViewType(i));
            adapter.onBindViewHolder(fila, i);
            codigos.add(((TextView) fila.itemView.findViewById(R.id.iconrow_client_tv_code)).getText().toString());
        }
        return codigos;
    }

    /**
     * Waits until the adapter exists and reports exactly cantidad items, rather than reading the
     * list as soon as the screen opens.
     */
    private void esperarFilas(int cantidad) throws Exception {
        DatosRuta.esperar(() -> lista().getAdapter() != null && lista().getAdapter().getItemCount() == cantidad);
    }

    @Test
    public void laRutaDeHoyVaEnOrdenDeRecorridoYElFiltroLaAcota() throws Exception {
        // Three rows: 302 and 301 from today's route, plus 303. 304, on tomorrow's route, is left
        // out.
        esperarFilas(3);
        // The screen stored today's date as the visit day it picked.
        assertEquals(DatosRuta.HOY, Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", datos.app));
        assertEquals(Arrays.asList("#302", "#301", "#303"), codigos());

        // Option 1 of the filter dialog keeps only the route's own clients, dropping 303, and the
        // applied filter's label is shown.
        pantalla.dialogGenerico_Filtro();
        ListView opciones = ShadowDialog.getLatestDialog().findViewById(R.id.listaDV);
        opciones.performItemClick(opciones.getAdapter().getView(1, null, opciones), 1, 1);
        esperarFilas(2);
        assertEquals(Arrays.asList("#302", "#301"), codigos());
        assertEquals(pantalla.getString(R.string.clientes_ruta_sele),
                ((TextView) pantalla.findViewById(R.id.tv_filtro_aplicado_option)).getText().toString());

        // a client's tap opens its menu (Plan Único)
        shadowOf(pantalla).clearNextStartedActivities();
        // Binds position 1 into a fresh holder of view type 0. In the filtered list that is 301,
        // and tapping its container opens PlanUnicoMain with that client's id.
        RecyclerView.ViewHolder fila = lista().getAdapter().onCreateViewHolder(lista(), 0);
        lista().getAdapter().onBindViewHolder(fila, 1);
        fila.itemView.findViewById(R.id.adapter_row_le_contenedor).performClick();
        Intent menu = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(PlanUnicoMain.class.getName(), menu.getComponent().getClassName());
        assertEquals("301", menu.getStringExtra("IDCLIENTE_SELECCIONADO"));
    }

    @Test
    public void laBusquedaEncuentraPorNombreYPorCodigo() throws Exception {
        esperarFilas(3);
        EditText buscar = pantalla.findViewById(R.id.textSearchCliente);
        // Text changes filter at once. Clearing the box between terms brings the full list back
        // before the next search.
        buscar.setText("SUR");
        assertEquals(Arrays.asList("#302"), codigos());
        buscar.setText("");
        // A code works as a search term too: "303" matches only that client.
        buscar.setText("303");
        assertEquals(Arrays.asList("#303"), codigos());
        buscar.setText("");

        // the advanced search goes through all clients, those of other routes too
        buscar.setText("DESPENSA");
        pantalla.findViewById(R.id.imbSearchAdvanceCliente).performClick();
        Intent abierta = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(BusquedaAvanzada.class.getName(), abierta.getComponent().getClassName());
        BusquedaAvanzada avanzada = Robolectric.buildActivity(BusquedaAvanzada.class, abierta).setup().get();
        ListView encontrados = avanzada.findViewById(R.id.listViewBusqueda);
        assertEquals(1, encontrados.getAdapter().getCount());
        View fila = encontrados.getAdapter().getView(0, null, encontrados);
        assertEquals("#304", ((TextView) fila.findViewById(R.id.tv_id_busqueda)).getText().toString());

        // Typing 301 and pressing enter runs a new search inside the same activity.
        EditText texto = avanzada.findViewById(R.id.editTextFiltroBusqueda);
        texto.setText("301");
        texto.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, encontrados.getAdapter().getCount());
        fila = encontrados.getAdapter().getView(0, null, encontrados);
        assertEquals("KIOSCO NORTE", ((TextView) fila.findViewById(R.id.tv_nombre_busqueda)).getText().toString());
        // tapping a route client returns to the list positioned on it
        encontrados.performItemClick(fila, 0, 0);
        assertEquals("1", Util.cargarPreferencia("POSICIONSELECTED", "", datos.app));
        assertTrue(avanzada.isFinishing());
    }

    @Test
    public void reglasDeLaBusquedaEnLaLista() throws Exception {
        esperarFilas(3);
        EditText buscar = pantalla.findViewById(R.id.textSearchCliente);
        // under 3 letters doesn't filter
        buscar.setText("SU");
        assertEquals(3, lista().getAdapter().getItemCount());
        // what is typed is searched in upper case, and by street too
        buscar.setText("sur");
        assertEquals(Arrays.asList("#302"), codigos());
        buscar.setText("");
        buscar.setText("COLON");
        assertEquals(Arrays.asList("#303"), codigos());
        buscar.setText("");
        // with no matches the list stays as it was
        buscar.setText("ZZZ");
        assertEquals(3, lista().getAdapter().getItemCount());
    }
}
