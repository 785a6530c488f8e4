/*
 * Tests the survey screens on Robolectric: progress counts, pending clients, the survey and
 * question lists, answering single and multiple choice questions, perfect-store scoring, and
 * downloading and sending answers through the test server. guardarRelevamiento stores one survey
 * R1 planned for client 2001 through detail D1, with two questions, a yes/no C1 first and a
 * multiple choice C2 second, each with an empty execution to fill in. Several tests drive screens
 * in their navigation order, reaching each activity from the previous one's click. Others build a
 * screen straight from an Intent with the extras it reads. Background work is awaited with
 * DatosProgreso.esperar, or by queuing behind AsyncTask.SERIAL_EXECUTOR and idling the main
 * looper.
 */
package chess.vendo.view.progreso.censo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.CensoV2;
import chess.vendo.dao.CensoV2Ejecucion;
import chess.vendo.dao.ConsignasV2;
import chess.vendo.dao.DetallePlanificaciones;
import chess.vendo.view.censo.activities.ListaCensoV2Activity;
import chess.vendo.view.censo.activities.ListaClienteCensosV2PendientesActivity;
import chess.vendo.view.censo.activities.ListaConsignasV2Activity;
import chess.vendo.view.censo.activities.PreguntaActivity;
import chess.vendo.view.cliente.activities.ProgresoRelevamientosActivity;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.progreso.DatosProgreso;
import chess.vendo.view.servicios.ServicioRecuperaCensosV2;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Surveys: from the survey progress to the pending client, its survey, the question
 * answered (saved unsent) and its sending to the portal; the rules of the question list and of
 * the survey download.
 */
@RunWith(RobolectricTestRunner.class)
public class RelevamientoTest {

    /**
     * Fresh per-test data and test server, created in guardarRelevamiento and stopped in detener.
     */
    private DatosProgreso datos;

    @Before
    public void guardarRelevamiento() throws Exception {
        // Survey, plan detail, both questions and both executions are saved in one guardar call.
        // The detail links plan P1 to client 2001 and the executions hang from detail D1.
        datos = new DatosProgreso();
        CensoV2 censo = new CensoV2();
        censo.setId_Relevamiento("R1");
        censo.setId_CabeceraPlanificacion("P1");
        censo.setDescripcionRelevamiento("EXHIBICION DE GASEOSAS");
        censo.setTipo("Exhibición");
        censo.setFrecuencia("Mensual");
        DetallePlanificaciones detalle = new DetallePlanificaciones();
        detalle.setID_DetallePlanificacion("D1");
        detalle.setId_CabeceraPlanificacion("P1");
        detalle.setIdCli("2001");
        detalle.setFechaHasta("31/12/2099");
        datos.guardar(-1, censo, detalle,
                consigna("C1", "1", "¿Tiene exhibidor?", "SI|NO", 1),
                consigna("C2", "2", "Sabores en góndola", "COLA|LIMA|NARANJA", 2),
                ejecucion("E1", "C1"), ejecucion("E2", "C2"));
    }

    @After
    public void detener() {
        // Always stops the data and server after a test, so state from one test does not reach the
        // next.
        datos.detener();
    }

    /**
     * Question of survey R1 whose valores lists the choices separated by |. The order field
     * decides its place in the list, and tipo "1" or "2" selects the answer widget.
     */
    private static ConsignasV2 consigna(String id, String tipo, String texto, String valores, int orden) {
        ConsignasV2 c = new ConsignasV2();
        c.setId_Consigna(id);
        c.setId_Relevamiento("R1");
        c.setConsigna(texto);
        c.setTipoRespuesta(tipo);
        c.setValores(valores);
        c.setOrden(orden);
        return c;
    }

    /**
     * Execution of one question for detail D1, starting with an empty answer and an empty
     * no-survey reason, so it counts as unanswered.
     */
    private static CensoV2Ejecucion ejecucion(String id, String consigna) {
        CensoV2Ejecucion e = new CensoV2Ejecucion();
        e.setId_Ejecucion(id);
        e.setId_DetallePlanificacion("D1");
        e.setId_Consigna(consigna);
        e.setRespuesta("");
        e.setId_MotivoNoCenso("");
        return e;
    }

    @Test
    public void consignaRespondidaQuedaGuardadaYSeEnvia() throws Exception {
        ProgresoRelevamientosActivity progreso = Robolectric.buildActivity(ProgresoRelevamientosActivity.class).setup().get();
        TextView sinRelevar = progreso.findViewById(R.id.tv_clientessinrelevar_subtitulo);
        // The subtitle reads answered/planned clients; with one planned client and no answers it
        // must reach 0/1 before the card is tapped.
        DatosProgreso.esperar(() -> sinRelevar.getText().toString().equals("0/1"));
        progreso.findViewById(R.id.cv_clientessinrelevar).performClick();
        ListaClienteCensosV2PendientesActivity pendientes = DatosProgreso.abrir(progreso, ListaClienteCensosV2PendientesActivity.class).get();
        ListaCensoV2Activity censos = DatosProgreso.tocarFila(pendientes, pendientes.findViewById(R.id.rv), 0, ListaCensoV2Activity.class).get();
        ActivityController<ListaConsignasV2Activity> controlConsignas = DatosProgreso.tocarFila(censos, censos.findViewById(R.id.rv), 0, ListaConsignasV2Activity.class);
        ListaConsignasV2Activity consignas = controlConsignas.get();
        PreguntaActivity pregunta = DatosProgreso.tocarFila(consignas, consignas.findViewById(R.id.rv), 0, PreguntaActivity.class).get();

        assertEquals("¿Tiene exhibidor?", ((TextView) pregunta.findViewById(R.id.tv_consigna)).getText().toString());
        // Answers of a yes/no question sit in a RadioGroup as the first child of ll_respuestas;
        // its first radio is SI, the first value of SI|NO.
        RadioGroup opciones = (RadioGroup) ((LinearLayout) pregunta.findViewById(R.id.ll_respuestas)).getChildAt(0);
        ((RadioButton) opciones.getChildAt(0)).setChecked(true);
        pregunta.findViewById(R.id.b_siguiente).performClick();

        assertTrue(pregunta.isFinishing());
        CensoV2Ejecucion guardada = datos.manager.obtenerCensoV2EjecucionXId("E1");
        assertEquals("SI", guardada.getRespuesta());
        // Answering only stores locally: enviado stays false until a sync runs, and the stored
        // person code is 1001.
        assertFalse(guardada.isEnviado());
        assertEquals("1001", guardada.getC_perso());

        // Back on the list, "Siguiente" opens the next question.
        controlConsignas.pause().resume();
        // The list resumes asynchronously; the preference flipping back to NO means the list has
        // acted on its stored "Siguiente" request and started the next question.
        DatosProgreso.esperar(() -> "NO".equals(Util.cargarPreferencia(ListaConsignasV2Activity.KEY_ULTIMA_POSICION_LISTADO_CONSIGNAS_BUTTON_SIGUIENTE, "NO", datos.app)));
        assertEquals("E2", DatosProgreso.abrir(consignas, PreguntaActivity.class).get().getIntent().getStringExtra("IDCENSOV2EJECUCIONES"));

        // Sending runs in the background, so the test waits for E1 to be marked sent before
        // reading what the server got.
        consignas.sincronizarEjecucionesCensosV2(false, null);
        DatosProgreso.esperar(() -> datos.manager.obtenerCensoV2EjecucionXId("E1").isEnviado());
        // The first body in the server's censos store carries the execution id and answer as JSON
        // fields.
        JsonObject enviada = datos.servidor.almacen().recibidos("censos").get(0).getAsJsonObject();
        assertEquals("E1", enviada.get("id_Ejecucion").getAsString());
        assertEquals("SI", enviada.get("respuesta").getAsString());
    }

    /** Pending clients that load after the menu is made still get the toolbar's search. */
    @Test
    public void pendientesCargadosOfrecenLaBusqueda() throws Exception {
        // the load waits behind a slow task until the screen and its menu are up
        CountDownLatch lento = new CountDownLatch(1);
        // A task blocked on the latch holds the single-threaded serial executor, so the screen's
        // own AsyncTask load cannot start until countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { lento.await(); } catch (InterruptedException e) { } });
        // setup() creates the activity and its toolbar menu while the load is still blocked, so
        // the adapter arrives after the menu exists.
        ListaClienteCensosV2PendientesActivity pendientes = Robolectric.buildActivity(ListaClienteCensosV2PendientesActivity.class).setup().get();
        Toolbar barra = pendientes.findViewById(R.id.toolbar);
        lento.countDown();
        DatosProgreso.esperar(() -> ((RecyclerView) pendientes.findViewById(R.id.rv)).getAdapter() != null);
        // Idling the main looper lets the load's post-execute and any menu refresh run before the
        // search item is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(barra.getMenu().findItem(R.id.action_search));
    }

    @Test
    public void sinRelevamientosActivosSoloAvisaYCierra() throws Exception {
        // Clearing the survey table leaves no active surveys, so the progress screen should only
        // warn and close.
        datos.manager.borrarTablaCensoV2();
        ProgresoRelevamientosActivity progreso = Robolectric.buildActivity(ProgresoRelevamientosActivity.class).setup().get();
        // a task queued behind any progress count started on opening runs once that count is done
        AtomicBoolean contado = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this flag is set only
        // after any count queued by onCreate has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> contado.set(true));
        DatosProgreso.esperar(contado::get);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        // Pressing the warning's positive button is what closes the progress screen, checked after
        // the looper has run the click.
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progreso.isFinishing());
    }

    @Test
    public void primeraConsignaPrimeroYRespuestaObligatoria() throws Exception {
        Intent intent = new Intent(datos.app, ListaConsignasV2Activity.class)
                .putExtra("IDCLI_SELECCIONADO", "2001")
                .putExtra("IDDETALLEPLANIFICACION_SELECCIONADO", "D1")
                .putExtra("DESCRIP_CENSO", "EXHIBICION DE GASEOSAS");
        ListaConsignasV2Activity consignas = Robolectric.buildActivity(ListaConsignasV2Activity.class, intent).setup().get();
        RecyclerView lista = consignas.findViewById(R.id.rv);
        // Tapping the second question while the first is unanswered must start nothing, since
        // questions are answered in order.
        DatosProgreso.tocarFila(consignas, lista, 1, null);
        // Type "2" questions are labelled MULTIPLE SELECCIÓN in their row.
        assertEquals("MULTIPLE SELECCIÓN", ((TextView) lista.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.consigna_row_tv_tipo)).getText().toString());
        assertNull(shadowOf(consignas).getNextStartedActivity());

        PreguntaActivity multiple = Robolectric.buildActivity(PreguntaActivity.class, new Intent(datos.app, PreguntaActivity.class)
                .putExtra("IDCLI_SELECCIONADO", "2001").putExtra("IDCENSOV2EJECUCIONES", "E2")).setup().get();
        // Saving with no box ticked keeps the screen open and leaves the stored answer empty, so a
        // response is required.
        multiple.findViewById(R.id.b_guardar).performClick();
        assertFalse(multiple.isFinishing());
        assertEquals("", datos.manager.obtenerCensoV2EjecucionXId("E2").getRespuesta());

        LinearLayout respuestas = multiple.findViewById(R.id.ll_respuestas);
        ((CheckBox) respuestas.getChildAt(0)).setChecked(true);
        ((CheckBox) respuestas.getChildAt(2)).setChecked(true);
        multiple.findViewById(R.id.b_guardar).performClick();
        assertTrue(multiple.isFinishing());
        assertEquals("COLA|NARANJA", datos.manager.obtenerCensoV2EjecucionXId("E2").getRespuesta());
    }

    /** A perfect-store survey whose answers reach its points: plan detail met, client status 2. */
    @Test
    public void tiendaPerfectaAlcanzadaQuedaCumplidaEnDetalleYCliente() throws Exception {
        CensoV2 censo = datos.manager.obtenerCensosV2Xid_relevamiento("R1");
        censo.setEsTiendaPerfecta(true);
        // The survey becomes a perfect-store one needing 1 point, and C1's puntos 1|0 pair with
        // SI|NO, so answering SI earns 1 point.
        censo.setPuntajeTP(1);
        ConsignasV2 exhibidor = datos.manager.obtenerConsignasV2XId("C1");
        exhibidor.setPuntos("1|0");
        datos.guardar(-1, censo, exhibidor);
        CensoV2Ejecucion respondida = datos.manager.obtenerCensoV2EjecucionXId("E1");
        respondida.setRespuesta("SI");
        datos.manager.actualizarCensoV2Ejecucion(respondida);

        // Opening the survey list for client 2001 is what evaluates the score, so the test waits
        // for the first row before checking the results.
        ListaCensoV2Activity censos = Robolectric.buildActivity(ListaCensoV2Activity.class,
                new Intent(datos.app, ListaCensoV2Activity.class).putExtra("IDCLI_SELECCIONADO", "2001")).setup().get();
        RecyclerView lista = censos.findViewById(R.id.rv);
        DatosProgreso.esperar(() -> lista.getAdapter() != null && lista.findViewHolderForAdapterPosition(0) != null);

        assertTrue(datos.manager.obtenerTodosDetallePlanificacionesXCensoXcliente("P1", "2001").isCumplioTP());
        // Reaching the score marks the plan detail as met and sets the client's perfect-store
        // status to 2.
        assertEquals(2, datos.manager.obtenerClientexCli("2001").getEstadoTiendaPerfecta());
    }

    /** From the nearby-clients map, a client with no surveys: after the sync the wait dialog closes. */
    @Test
    public void desdeElMapaSinRelevamientosSeCierraLaEspera() throws Exception {
        // Client 2003 has no planned survey here. The map flag makes the list sync first while
        // showing a wait dialog.
        ListaCensoV2Activity censos = Robolectric.buildActivity(ListaCensoV2Activity.class,
                new Intent(datos.app, ListaCensoV2Activity.class).putExtra("IDCLI_SELECCIONADO", "2003")
                        .putExtra("VIENE_DE_MAPA_CLI_CERCANOS", true)).setup().get();
        TextView vacio = censos.findViewById(R.id.tv_mensaje_empty);
        DatosProgreso.esperar(() -> censos.getString(R.string.no_existen_censos_para_mostrar).equals(vacio.getText().toString()));
        // Once the empty message appears, the latest dialog, the wait dialog, must already be
        // closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void descargaDeRelevamientosConservaRespuestasSinEnviar() throws Exception {
        CensoV2Ejecucion respondida = datos.manager.obtenerCensoV2EjecucionXId("E1");
        respondida.setRespuesta("NO");
        datos.manager.actualizarCensoV2Ejecucion(respondida);

        // 2 is the status this sync returns when the download succeeds against the test server.
        assertEquals(2, ServicioRecuperaCensosV2.sincronizarRelevamientos(datos.app, datos.manager, false, 0).getStatus());

        // What the portal holds for seller 1001: survey R10, planned at 2001 and
        // 2002, with its two questions to answer at each client.
        assertEquals("Exhibicion de gaseosas", datos.manager.obtenerCensosV2Xid_relevamiento("R10").getDescripcionRelevamiento());
        assertEquals(2, datos.manager.obtenerConsignasV2ForListXDetallePlanificacion("D2002").size());
        // The local NO answer for E1 survives the download, and one execution is still waiting to
        // be sent.
        assertEquals("NO", datos.manager.obtenerCensoV2EjecucionXId("E1").getRespuesta());
        assertEquals(1, datos.manager.obtenerCensoV2EjecucionNoEnviadas().size());
    }
}
