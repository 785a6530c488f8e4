/*
 * Keeps one repeating task on the main looper that sends stored positions and then schedules
 * itself again, plus a receiver that triggers an extra send on request. Each start records the
 * time, drops any pending run and posts a new one at once, so repeated starts restart the cycle
 * instead of adding parallel timers. The interval is read again from the database after every
 * send, so a parameter change applies from the next wait.
 */
package location.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import chess.vendo.BuildConfig;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;

/**
 * Sends the tracking server the pending positions LocationService stores
 * (Util.enviarPosiciones): on start, every frecuenciaEnvioGps minutes of ParametrosGpsDao
 * (4 without parameters) and when EstadoSigoActivity asks for a send by the broadcast
 * BuildConfig.ACTION_NAME_GPS ("chess.vendo.gps"). Stores in TIEMPO_RECUPERO_POS_ENV the time
 * it started, which Cliente checks to restart it.
 */
public class ServicioEnviaGeopos extends Service {

    private static final String TAG = "ServicioEnviaGeopos";

    private DatabaseManager manager;
    /**
     * Both the timer and the receiver call enviar on the main thread, so two sends never overlap.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards unregisterReceiver in onDestroy, which throws for a receiver that is not registered.
     */
    private boolean receptorRegistrado = false;

    private final Runnable envioPeriodico = new Runnable() {
        @Override
        public void run() {
            enviar();
            // Scheduled after the send returns, so the gap is the wait plus the send time; e.g.
            // frecuenciaEnvioGps 5 waits 300000 ms.
            handler.postDelayed(this, minutosEntreEnvios() * 60000L);
        }
    };

    private final BroadcastReceiver pedidoDeEnvio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            enviar();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Util.init(getApplicationContext());
        manager = DatabaseManager.getInstance(getApplicationContext());
        // Not exported, so only broadcasts sent from within this app can trigger a send.
        registerReceiver(pedidoDeEnvio, new IntentFilter(BuildConfig.ACTION_NAME_GPS), Context.RECEIVER_NOT_EXPORTED);
        receptorRegistrado = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Util.guardarPreferencia("TIEMPO_RECUPERO_POS_ENV", Util.convertirFechaDateAString_YYYYMMDDHHmm(), getApplicationContext());
        handler.removeCallbacks(envioPeriodico);
        handler.post(envioPeriodico);
        return START_STICKY;
    }

    /**
     * A missing row or a value of 0 or less yields 4 minutes.
     */
    private int minutosEntreEnvios() {
        ParametrosGpsDao parametros = manager.obtenerParametrosGps();
        if (parametros != null && parametros.getFrecuenciaEnvioGps() > 0) {
            return parametros.getFrecuenciaEnvioGps();
        }
        return 4;
    }

    private void enviar() {
        try {
            // Exceptions are logged here so one failed send does not stop the repeating task.
            Util.init(getApplicationContext());
            Util.getInstanceUtil().enviarPosiciones(manager);
        } catch (Exception e) {
            Util.guardaLog(TAG + " error al enviar posiciones: " + e.getMessage(), getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        // Without this the runnable would keep posting itself after the service is gone.
        handler.removeCallbacks(envioPeriodico);
        if (receptorRegistrado) {
            unregisterReceiver(pedidoDeEnvio);
            receptorRegistrado = false;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
