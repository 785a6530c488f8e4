/*
 * Times calls placed by the app: each broadcast installs a fresh call-state listener, and that
 * listener closes out stored call records when the phone goes idle. The number of the call in
 * progress is shared through the preference KEY_NUMBER_INCALL, which must already be set when the
 * call starts. While it is non-empty, an off-hook state forwards the triggering intent to
 * BroadcastObserver. The idle state closes matching database records, clears the preference and
 * uploads every pending record through the Enviar task on a background thread.
 */
package chess.televendo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import chess.vendo.dao.LlamadasDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PhoneStateReceiver extends BroadcastReceiver{

    static final String TAG = "PhoneStateReceiver";

    TelephonyManager telephony;
    /**
     * Static so that a later onReceive, even on a new receiver instance, can unregister the
     * listener an earlier broadcast installed. Without that, each broadcast would add another
     * listener, and every state change would be handled once per listener.
     */
    private static PhoneStateListener sListener;
    private DatabaseManager manager;

    int prev_state=0;

    String contactName = null;
    private Context mContext;

    @Override
    public void onReceive(Context context, final Intent intent) {
        try {
            Log.d(TAG, "onReceive");

            // Must run before the listener fires, because the idle branch reads manager. If
            // manager is still null there, the resulting exception is swallowed by that branch's
            // catch and no record is updated.
            checkDatabaseManager(context);


            telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (sListener != null) {
                telephony.listen(sListener, PhoneStateListener.LISTEN_NONE);
            }
            // The listener captures this call's context and intent, so an off-hook event forwards
            // the intent of the broadcast that created the listener, not that of a later one.
            sListener = new PhoneStateListener(){
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    switch(state){
                        //Cuando se produce evento con llamada entrante o origen
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            String numeroEnCurso = Util.cargarPreferencia("KEY_NUMBER_INCALL", "", context);

                            if(!numeroEnCurso.equals("")) {
                                BroadcastObserver.getInstance().updateValue(intent);
                            }
                            break;
                        //Al colgar cuando se produce un evento de llamada al terminar
                        case TelephonyManager.CALL_STATE_IDLE:
                            try {
                                boolean llamadaEncontrada = false;
                                String numeroLlamado = Util.cargarPreferencia("KEY_NUMBER_INCALL", "", context);

                                if(!numeroLlamado.equals("")) {
                                    List<LlamadasDao> lsLlamadas = manager.obtenerLlamadasActivasPorNumTelefono(numeroLlamado);

                                    // Every record that passes the time check is closed, not only
                                    // the newest, and all of them get the same end time.
                                    for (LlamadasDao dao : lsLlamadas) {


                                        //Desfasaje de 2 horas
                                        boolean respuesta = Util.validaFechaCallMenor(dao.getFechaAccionLlamar(), 7200);

                                        if(respuesta)
                                        {
                                            llamadaEncontrada = true;

                                            // The end time has millisecond precision and is stored
                                            // before the duration is computed, because
                                            // calcularDuracionLlamada reads it back from the
                                            // record through getFechaAccionCortar.
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                            Calendar ahora = Calendar.getInstance(TimeZone.getTimeZone("GMT-3"));
                                            ahora.setTime(new Date()); // Now use today date.
                                            String fecha_actual = format.format(ahora.getTimeInMillis());

                                            dao.setFechaAccionCortar(fecha_actual);
                                            dao.setDuracion(Util.calcularDuracionLlamada(dao.getFechaAccionLlamar(),dao.getFechaAccionCortar()));

                                            manager.actualizarLlamadaDao(dao);
                                        }

                                    }

                                    // The preference is cleared only when at least one record
                                    // matched. If none did, the number stays stored and the next
                                    // idle event searches again; an exception anywhere in this
                                    // branch also leaves it set.
                                    if(llamadaEncontrada)
                                    {
                                        //Enviar Duracion de llamadas al Servicio Automaticamente
                                        Util.guardarPreferencia("KEY_NUMBER_INCALL", "", context);

                                        enviarllamada(manager.obtenerTodasLasLlamadasPendientes(), context);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;                 }
                }
            };
            telephony.listen(sListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the upload off the main thread. Its result string and its pre, progress and post hooks
     * only log or defer to the base class, so nothing reports success back to the receiver.
     */
    class Enviar extends AsyncTask<Void, Integer, String> {
        String TAG = getClass().getSimpleName();
        List<LlamadasDao> llamadas;
        DatabaseManager manager;
        Context ctx;
        Enviar (List<LlamadasDao> llamadas, DatabaseManager manager, Context ctx){
            this.llamadas=llamadas;
            this.manager=manager;
            this.ctx=ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG + " PreExceute", "On pre Exceute......");
        }

        @Override
        protected String doInBackground(Void... params) {

            Log.d(TAG + " DoINBackGround", "On doInBackground...");
            new EnviarMovimientosVendedor(ctx, manager).EnviarLlamada(llamadas,ctx,null);
            return "You are at PostExecute";
        }

        @Override
        protected void onProgressUpdate(Integer... a) {
            super.onProgressUpdate(a);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    private void enviarllamada(List<LlamadasDao> llamadas, Context context){
        // THREAD_POOL_EXECUTOR lets this upload run in parallel with other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        new Enviar(llamadas, manager,context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the DatabaseManager once per receiver instance; a failure is only printed, leaving
     * manager null.
     */
    private void checkDatabaseManager(Context context) {
        try {
            if (manager == null) {

                manager = DatabaseManager.getInstance(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
