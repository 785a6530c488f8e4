/*
 * Tests the supervisor screens on Robolectric: the home totals fetched from the portal, the list
 * of sellers in the supervisor's charge, a seller's clients, the refresh of totals after ten
 * minutes, nearby-client survey lookups and the general sync of sellers. guardarSupervisor marks
 * the stored seller as supervisor both in the seller record and in the SUPERVISOR preference, and
 * stores seller 1001 in its charge. Screen tests wait with DatosProgreso.esperar for the totals or
 * lists that load in the background. The service tests call ServicioRecuperaCensosV2 and the
 * sellers screen's sync directly against the test server.
 */
package chess.vendo.view.progreso.supervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.supervisor.ServicioRecuperaInfoClientesCercanosSupervisor;
import chess.vendo.R;
import chess.vendo.clases.RelevamientosCC;
import chess.vendo.clases.respuesta.VendedoresSupervisor;
import chess.vendo.dao.Cliente;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.progreso.DatosProgreso;
import chess.vendo.view.servicios.ServicioRecuperaCensosV2;
import chess.vendo.view.supervisor.activities.Sup_Clientes;
import chess.vendo.view.supervisor.activities.Sup_Geolocalizacion;
import chess.vendo.view.supervisor.activities.Sup_Vendedores;
import chess.vendo.view.supervisor.activities.Supervisor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Supervisor mode: the home shows the survey totals the portal gives and the sellers in its
 * charge; from the sellers list it goes to the seller's clients, with their surveys
 * just downloaded from the portal. The general sync brings the sellers in charge.
 */
@RunWith(RobolectricTestRunner.class)
public class SupervisorTest {

    /**
     * Per-test data and test server, rebuilt in guardarSupervisor and stopped in detener.
     */
    private DatosProgreso datos;

    @Before
    public void guardarSupervisor() throws Exception {
        datos = new DatosProgreso();
        // The supervisor flag is set both on the stored seller and in the SUPERVISOR preference
        // before any screen is opened.
        datos.vendedor.setSupervisor(true);
        datos.manager.actualizarVendedor(datos.vendedor);
        Util.guardarPreferenciaBoolean("SUPERVISOR", true, datos.app);
        VendedoresSupervisor vendedor = new VendedoresSupervisor();
        vendedor.setIdvendedor(1001);
        vendedor.setNombre("JUAN PEREZ");
        // A single seller in charge, 1001, which the home's seller total should count as 1.
        datos.guardar(-1, vendedor);
    }

    @After
    public void detener() {
        datos.detener();
    }

    @Test
    public void supervisorVeTotalesVendedoresYClientes() throws Exception {
        Supervisor supervisor = Robolectric.buildActivity(Supervisor.class).setup().get();
        TextView relevados = supervisor.findViewById(R.id.tv_relevados_x_total);
        // The totals come from the portal in the background: the test waits until survey data is
        // stored and the relevados text reads 0/3, no answers out of three.
        DatosProgreso.esperar(() -> !datos.manager.obtenerDatosRelevamientos().isEmpty() && relevados.getText().toString().equals("0/3"));
        assertEquals("1", ((TextView) supervisor.findViewById(R.id.tv_total_vendedores)).getText().toString());

        supervisor.findViewById(R.id.ln_boton_todos).performClick();
        Sup_Vendedores vendedores = DatosProgreso.abrir(supervisor, Sup_Vendedores.class).get();
        RecyclerView lista = vendedores.findViewById(R.id.rv_vendedores);
        DatosProgreso.esperar(() -> lista.findViewHolderForAdapterPosition(0) != null);
        assertEquals("JUAN PEREZ", ((TextView) lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_nombre_vendedor)).getText().toString());

        // Tapping a seller's card starts the clients screen with the seller id as the
        // KEY_GUARDAR_VENDEDOR extra; the test builds that screen from the captured Intent.
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ln_card_container).performClick();
        Intent intent = shadowOf(datos.app).getNextStartedActivity();
        assertEquals(1001, intent.getIntExtra("KEY_GUARDAR_VENDEDOR", 0));
        Sup_Clientes clientes = Robolectric.buildActivity(Sup_Clientes.class, intent).setup().get();
        RecyclerView listaClientes = clientes.findViewById(R.id.rv_sup_clientes);
        // The seller's surveys the portal holds: one per planned client (2001 and 2002).
        DatosProgreso.esperar(() -> listaClientes.getAdapter() != null && listaClientes.getAdapter().getItemCount() == 2);
    }

    @Test
    public void alVolverPasadosDiezMinutosActualizaLosTotales() throws Exception {
        ActivityController<Supervisor> controlador = Robolectric.buildActivity(Supervisor.class).setup();
        TextView relevados = controlador.get().findViewById(R.id.tv_relevados_x_total);
        DatosProgreso.esperar(() -> relevados.getText().toString().equals("0/3"));
        // The last update was twenty minutes ago: coming back to the screen fetches the totals again.
        String hace20 = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis() - 20 * 60000L));
        Util.guardarPreferencia("FECHA_ULTIMA_ACTUALIZACION_SUPERVISOR", hace20, datos.app);
        controlador.pause().resume();
        // A changed preference value shows the resume fetched the totals again and stored a new
        // update time.
        DatosProgreso.esperar(() -> !Util.cargarPreferencia("FECHA_ULTIMA_ACTUALIZACION_SUPERVISOR", "", datos.app).equals(hace20));
    }

    @Test
    public void relevamientosDeLosClientesCercanos() throws Exception {
        // Client 2001 has a planned survey and 2003 has none, so only one entry is expected back.
        List<Cliente> cercanos = Arrays.asList(datos.manager.obtenerClientexCli("2001"), datos.manager.obtenerClientexCli("2003"));
        ServicioRecuperaInfoClientesCercanosSupervisor respuesta = ServicioRecuperaCensosV2.sincronizarCensosPorListaClientesCercano(datos.app, datos.manager, cercanos);
        assertNull(respuesta.getTtError());
        // Only 2001 has a planned survey, still without answers.
        assertEquals(1, respuesta.getTtRelevamientosCC().size());
        RelevamientosCC relevamiento = respuesta.getTtRelevamientosCC().get(0);
        assertEquals("2001", relevamiento.getIdCliente());
        assertEquals("Exhibicion de gaseosas", relevamiento.getRelevamiento());
        // isEsTiendaPerfecta returns a String, empty here for a survey with no perfect-store
        // setting.
        assertEquals("", relevamiento.isEsTiendaPerfecta());
    }

    /** Leaving the clients map while a nearby search runs: its "no nearby clients" notice is not shown. */
    @Test
    public void alSalirDelMapaDuranteLaBusquedaNoMuestraElAviso() throws Exception {
        // The map activity is built directly; the search is started by calling its method with the
        // client list.
        Sup_Geolocalizacion mapa = Robolectric.buildActivity(Sup_Geolocalizacion.class).setup().get();
        // 2003 has no planned survey.
        mapa.obtenerRelevamientosDeClientesCercanos(Arrays.asList(datos.manager.obtenerClientexCli("2003")));
        Dialog buscando = ShadowDialog.getLatestDialog();
        // Back closes the progress dialog, then the screen.
        buscando.cancel();
        mapa.onBackPressed();
        DatosProgreso.esperar(() -> mapa.findViewById(R.id.progress_wheel).getVisibility() == View.GONE);
        // After cancel and back, the wait ends with the progress wheel hidden, and the latest
        // dialog is still the search one, so no notice dialog was created.
        assertSame(buscando, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sincronizacionTraeLosVendedoresDelSupervisor() throws Exception {
        Sup_Vendedores vendedores = Robolectric.buildActivity(Sup_Vendedores.class).setup().get();
        // Runs the general sync from the sellers screen with the given parameters; the list then
        // refreshes from what the portal returned.
        vendedores.ActualizarDatosGeneral(false, false, false, new String[]{"1", "1900", "", "109"}, datos.app, vendedores);
        RecyclerView lista = vendedores.findViewById(R.id.rv_vendedores);
        // The portal spells the name in mixed case, unlike the upper-case record stored in setup,
        // so this text shows the list now holds the synced seller.
        DatosProgreso.esperar(() -> lista.findViewHolderForAdapterPosition(0) != null && "Juan Perez".equals(
                ((TextView) lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_nombre_vendedor)).getText().toString()));
        // The sync replaces the stored sellers: only the one the portal puts in 1900's charge remains.
        assertEquals(1, datos.manager.obtenerVendedoresVOSupervisor().size());
        assertEquals(1001, datos.manager.obtenerVendedoresVOSupervisor().get(0).getIdvendedor());
    }
}
