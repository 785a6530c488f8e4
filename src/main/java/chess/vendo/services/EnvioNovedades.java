/*
 * Sends pending movements in the background on a repeating schedule. The first start command
 * creates a single-thread scheduler that runs enviarPendientes at once and then five minutes after
 * each run ends. Later start commands find the scheduler already set and add nothing. Each run
 * builds a fresh PreparaMovimientosParaEnviar over the DatabaseManager, unbinds it even when the
 * send throws, and logs any exception instead of letting it escape. onDestroy stops the scheduler,
 * so a new instance schedules again.
 */
package chess.vendo.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.services.PreparaMovimientosParaEnviar;
import chess.vendo.view.general.util.Util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background service that Cliente starts once (iniciarServicioPedidos): every INTERVALO_MINUTOS
 * it sends the pending movements (orders, clients, no-purchases, collections, events...) with
 * PreparaMovimientosParaEnviar, unless a send is already running (Actividad.isEnviandoNovedades).
 */
public class EnvioNovedades extends Service {

    private static final String TAG = "EnvioNovedades";
    public static final int INTERVALO_MINUTOS = 5;

    private ScheduledExecutorService planificador;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (planificador == null) {
            planificador = Executors.newSingleThreadScheduledExecutor();
            // With a fixed delay the five minutes count from the end of a run, so runs never
            // overlap on this thread. A task that throws would stop all later runs, which is why
            // enviarPendientes catches everything.
            planificador.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    enviarPendientes();
                }
            }, 0, INTERVALO_MINUTOS, TimeUnit.MINUTES);
        }
        // START_STICKY lets the system recreate the service after killing it. The new instance has
        // a null scheduler and schedules again.
        return START_STICKY;
    }

    void enviarPendientes() {
        // A send already in progress elsewhere makes this tick return without doing anything. The
        // next try comes one interval later.
        if (Actividad.isEnviandoNovedades) {
            return;
        }
        try {
            DatabaseManager manager = DatabaseManager.getInstance(getApplicationContext());
            PreparaMovimientosParaEnviar envio = new PreparaMovimientosParaEnviar(manager, getApplicationContext());
            try {
                envio.recuperarNovedadesParaEnviar();
            } finally {
                envio.unbindFromService(getApplicationContext());
            }
        } catch (Exception e) {
            Util.guardaLog(TAG + " error al enviar novedades: " + e.getMessage(), getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        if (planificador != null) {
            planificador.shutdownNow();
            planificador = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
