/*
 * Checks the stores screen for client 2001 against the test server behind DatosRuta. Setup opens
 * the Cliente screen first and polls until a token preference is stored, and only then starts
 * TiendaActivity with the client id. The test reads rows by binding view holders by hand and
 * follows the add button into ABMTiendaActivity. There it walks through each refusal, saves a
 * named store and checks that the reloaded list holds it.
 */
package chess.vendo.view.correo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.view.cliente.DatosRuta;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.correo.activities.ABMTiendaActivity;
import chess.vendo.view.correo.activities.TiendaActivity;
import chess.vendo.view.general.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The client's stores (emails) in the stores API: the Cliente screen gets the token, the stores
 * screen lists the client's and the add screen adds a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class TiendaTest {
    private DatosRuta datos;
    /**
     * Kept so the test can pause and resume the stores screen after the add screen finishes.
     */
    private ActivityController<TiendaActivity> tiendas;

    @Before
    public void preparar() throws Exception {
        datos = new DatosRuta();
        datos.cliente("2001", "ALMACEN DON PEDRO", "SAN MARTIN", "450", 1, "L", DatosRuta.HOY);
        Robolectric.buildActivity(Cliente.class, new Intent(datos.app, Cliente.class)).setup();
        // An empty stored value means the Cliente screen has not got the token yet, so setup keeps
        // waiting.
        DatosRuta.esperar(() -> !Util.cargarPreferencia("ULTIMO_TOKEN_NEXTBYN", "", datos.app).isEmpty());
        Intent intent = new Intent(datos.app, TiendaActivity.class).putExtra("IDCLIENTE_SELECCIONADO", "2001");
        tiendas = Robolectric.buildActivity(TiendaActivity.class, intent).setup();
    }

    @After
    public void terminar() throws Exception {
        datos.detener();
    }

    private RecyclerView lista() {
        return tiendas.get().findViewById(R.id.my_recycler_view);
    }

    private String tienda(int posicion) {
        RecyclerView.Adapter adapter = lista().getAdapter();
        RecyclerView.ViewHolder fila = adapter.onCreateViewHolder(lista(), adapter.getItemViewType(posicion));
        adapter.onBindViewHolder(fila, posicion);
        return ((TextView) fila.itemView.findViewById(R.id.txt_tienda)).getText() + " <"
                + ((TextView) fila.itemView.findViewById(R.id.txt_email)).getText() + ">";
    }

    @Test
    public void seListanLasTiendasDelClienteYSeAgregaUna() throws Exception {
        // The adapter appears only once the stores are loaded, so the test waits for it before
        // counting rows.
        DatosRuta.esperar(() -> lista().getAdapter() != null);
        assertEquals(1, lista().getAdapter().getItemCount());
        assertEquals("Almacen Don Pedro <donpedro@comercio.example>", tienda(0));

        tiendas.get().findViewById(R.id.btn_agregartienda).performClick();
        Intent intent = shadowOf(tiendas.get()).getNextStartedActivity();
        // The client's linked emails reach the add screen in this extra; with one store it holds
        // just that address.
        assertEquals("donpedro@comercio.example", intent.getStringExtra("KEY_EMAILS_ASOCIADOS_AL_CLIENTE"));
        ABMTiendaActivity alta = Robolectric.buildActivity(ABMTiendaActivity.class, intent).setup().get();
        EditText email = alta.findViewById(R.id.et_email_tienda);
        EditText nombre = alta.findViewById(R.id.et_nombre_tienda);

        // an email already linked, a mistyped one and a new store with no name are refused
        email.setText("DonPedro@comercio.example");
        // The same address with different capitals still counts as already linked, so the check
        // ignores case.
        alta.findViewById(R.id.btn_guardar_tienda).performClick();
        assertEquals(alta.getString(R.string.correo_ya_asociado), email.getError().toString());
        email.setText("ventas@");
        alta.findViewById(R.id.btn_guardar_tienda).performClick();
        assertEquals(alta.getString(R.string.formato_email_incorrecto), email.getError().toString());
        email.setText("ventas@donpedro.example");
        // Searching for stores registered under the new address finds none, so saving then needs a
        // store name.
        alta.findViewById(R.id.btn_buscar_tienda).performClick();
        RecyclerView registradas = alta.findViewById(R.id.rv_tiendas_para_asociar);
        DatosRuta.esperar(() -> registradas.getAdapter() != null);
        assertEquals(0, registradas.getAdapter().getItemCount());
        alta.findViewById(R.id.btn_guardar_tienda).performClick();
        assertEquals(alta.getString(R.string.nombre_tienda_obligatorio), nombre.getError().toString());
        // None of the three refusals closes the add screen.
        assertFalse(alta.isFinishing());

        nombre.setText("Don Pedro Ventas");
        alta.findViewById(R.id.btn_guardar_tienda).performClick();
        // A named store with a new valid address is accepted and the add screen finishes.
        DatosRuta.esperar(alta::isFinishing);

        // on return, the list reloads from the server with the new store
        tiendas.pause().resume();
        DatosRuta.esperar(() -> lista().getAdapter().getItemCount() == 2);
        // The new store may sit in either row, so both rows are checked.
        assertTrue(tienda(0).contains("ventas@donpedro.example") || tienda(1).contains("ventas@donpedro.example"));
    }
}
