/*
 * Checks the device status report end to end. Two broadcasts seed the seller data and the last
 * position. A periodic job under CustomSyncJob.TAG is then scheduled and run through
 * JobProxy.Common as the system would run it. The service it starts, Scheduler, is run by hand
 * until the local server has stored a status record.
 */
package reportes.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import chess.vendo.BuildConfig;
import chess.vendo.Job.CustomSyncJob;
import chess.vendo.view.general.DatosJornada;
import chess.vendo.view.general.util.Util;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device's status report: the periodic job Cliente schedules starts Scheduler, which sends it. */
@RunWith(RobolectricTestRunner.class)
public class EstadoTest {

    /**
     * fin dereferences it, so each test must assign it before anything can fail.
     */
    private DatosJornada datos;

    @After
    public void fin() {
        datos.detener();
    }

    @Test
    public void elTrabajoAgendadoEnviaElEstadoDelEquipo() throws Exception {
        datos = new DatosJornada(1);
        // Same token value the seller broadcast carries at position 13.
        Util.guardarPreferencia("TOKEN_FIREBASE", "token-1", datos.app);
        // The seller's data Actividad.enviaBroadcastDatosVendedor announces, in its order.
        String[] vendedor = {"Distribuidora del Centro", "109", "1001", "1", "NO", "vendo", "erp1", "152", "08:00|30|4",
                "true", "127.0.0.1", "WSRest.svc", "8080", "token-1", "Cordoba", "Cordoba", "1", "Cliente", "PV"};
        datos.app.sendBroadcast(new Intent(BuildConfig.ACTION_NAME_VENDEDOR).setPackage(datos.app.getPackageName()).putExtra("BROADCAST_VENDEDOR", vendedor));
        // The last position, as LocationService announces it.
        Intent posicion = new Intent("chess.vendo").setPackage(datos.app.getPackageName()).putExtra("BROADCAST_REFRESCA_POS",
                new String[]{"", "-31.4135", "-64.1811", "5.0", "", "gps", "0", "0", "87"});
        datos.app.sendBroadcast(posicion);
        // The broadcast receivers run on the main looper, so it is idled before the job reads
        // their data.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Scheduled as Cliente does it; the system runs it when due.
        int id = new JobRequest.Builder(CustomSyncJob.TAG).setPeriodic(JobRequest.MIN_INTERVAL, JobRequest.MIN_FLEX)
                .setUpdateCurrent(true).build().schedule();
        JobProxy.Common sistema = new JobProxy.Common(datos.app, new JobCat("EstadoTest"), id);
        // Runs the pending request synchronously and returns the job's result.
        assertEquals(Job.Result.SUCCESS, sistema.executeJobRequest(sistema.getPendingRequest(true, true), null));

        Intent informe = shadowOf(datos.app).getNextStartedService();
        assertEquals(Scheduler.class.getName(), informe.getComponent().getClassName());
        // The job only starts Scheduler. Robolectric doesn't run started services, so it is built
        // and started here.
        Robolectric.buildService(Scheduler.class, informe).create().startCommand(0, 1);
        DatosJornada.esperar(() -> !datos.servidor.almacen().recibidos("estados").isEmpty());
        JsonObject estado = datos.servidor.almacen().recibidos("estados").get(0).getAsJsonObject();
        assertEquals(DatosJornada.IMEI, estado.get("imei").getAsString());
        // ven is the third seller field, and lat and bat are the second and last position fields.
        assertEquals("1001", estado.get("ven").getAsString());
        assertEquals("-31.4135", estado.get("lat").getAsString());
        assertEquals("87", estado.get("bat").getAsString());
        // Only the one service was started.
        assertNull(shadowOf(datos.app).getNextStartedService());
    }
}
