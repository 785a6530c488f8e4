/*
 * Handles incoming Firebase push messages in one of two formats. A data message whose
 * isNuevoMensaje flag is true is shown at once by sendNotificacionV2, leaves a sync flag in
 * preferences and sends a sync broadcast. Any other data message is read key by key into strings
 * with defaults and then dispatched on its motivo: a device match starts a background upload, a
 * version push saves version preferences, and other motivos are shown by sendNotificacion, stored
 * as NotificationDao rows, or both. The DatabaseManager is fetched lazily and shared with the
 * inner AsyncTask. Messages that pass the company filter end with two package-only refresh
 * broadcasts.
 */
package com.jalnelin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import chess.vendo.R;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.NotificationDao;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.notificaciones.MainNotificaciones;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.util.Util;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Each incoming message arrives through onMessageReceived. The fields keep the context and the
 * database handle between calls on the same service instance.
 */
public class FirebaseService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessagingService";
    /**
     * Assigned at the start of every onMessageReceived. The notification builders and the inner
     * task read it, so they must only run after that assignment.
     */
    private Context contexto;
    /**
     * Null until checkDatabaseManager or the task's doInBackground fills it. It is
     * package-private, so task_EnviarNovedades reads and writes the same reference.
     */
    DatabaseManager manager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("PEDRO", "FIREBASESERVICES");
        contexto = getApplicationContext();
        try {
            // Boolean.parseBoolean returns true only for "true" in any case, and false for null or
            // any other text. Every other message falls through to the legacy parsing below. If
            // anything in this block throws, the error is logged and the message is also handled
            // by the legacy path.
            if (remoteMessage.getData().size() > 0) {
                //Notificacion V2: se muestra y se pide una sincronizacion
                if (Boolean.parseBoolean(remoteMessage.getData().get("isNuevoMensaje"))) {
                    String title = remoteMessage.getData().get("title") ;
                    String body = remoteMessage.getData().get("body") ;
                    // A missing vibrar or sonido key parses as false, so the V2 notification then
                    // stays silent and still.
                    boolean vibrar = Boolean.parseBoolean(remoteMessage.getData().get("vibrar"));
                    boolean sonido = Boolean.parseBoolean(remoteMessage.getData().get("sonido"));

                    sendNotificacionV2(title, body, vibrar, sonido);
                    // The preference is written before the broadcast goes out. The return below
                    // skips all legacy handling for a V2 message.
                    Util.guardarPreferencia("notificacionV2IsDebeSincronizar", "1", getApplicationContext());

                    Intent broadCastRefrescaNotificacionesV2 = new Intent("chess.vendo.sincronizar.notificacionV2");
                    // setPackage limits delivery to this app's own receivers.
                    broadCastRefrescaNotificacionesV2.setPackage(contexto.getPackageName());
                    contexto.sendBroadcast(broadCastRefrescaNotificacionesV2);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.guardaLog("Notificacion V2. Excepcion en parseo de push: " + e.getMessage(), contexto);
        }

        if (remoteMessage.getData().size() > 0) {
            if (remoteMessage.getData() != null) {
            }
        }

        if (remoteMessage.getNotification() != null) {
        }

        // Messages with no data end here, so a notification-only payload produces nothing.
        if (remoteMessage.getData() == null || remoteMessage.getData().isEmpty()) {
            return;
        }

        Map<String, String> datos = remoteMessage.getData();
        try {
            // Every field starts from a default, so a missing key never leaves a null. Because
            // motivo starts as "", it is never null below, and the motivo.equals calls cannot
            // throw a NullPointerException.
            String imei = "";
            String empresa = "";
            String cod = "";
            String titulo = "";
            String email = "";
            String mensaje = "";
            String vibrarPantalla = "0";
            String sonidoPantalla = "0";
            String url = "";
            String timestamp = "";
            String soporteUsuario = "";
            String soporteCod = "";

            String codigoEmpresa = "";
            String motivo = "";
            String nombreVersion = "";
            String codigoVersion = "";
            String obliga = "0";

            if (datos.get(IdConstantes.FIREBASE_TAG_IMEI) != null) {
                imei = datos.get(IdConstantes.FIREBASE_TAG_IMEI);
            }

            if (datos.get(IdConstantes.FIREBASE_TAG_EMPRESA) != null) {
                empresa = datos.get(IdConstantes.FIREBASE_TAG_EMPRESA);
            }

            if (datos.get(IdConstantes.FIREBASE_TAG_CODIGO) != null) {
                cod = datos.get(IdConstantes.FIREBASE_TAG_CODIGO);
            }

            if (datos.get(IdConstantes.FIREBASE_TAG_TITULO) != null) {
                titulo = datos.get(IdConstantes.FIREBASE_TAG_TITULO);
            }

            if (datos.get(IdConstantes.FIREBASE_TAG_EMAIL) != null) {
                email = datos.get(IdConstantes.FIREBASE_TAG_EMAIL);
            }

            if (datos.get(IdConstantes.FIREBASE_TAG_MENSAJE) != null) {
                mensaje = datos.get(IdConstantes.FIREBASE_TAG_MENSAJE);
            }

            if (datos.get(IdConstantes.FIREBASE_TAG_VIBRAR) != null) {
                vibrarPantalla = datos.get(IdConstantes.FIREBASE_TAG_VIBRAR);
            }

            if (datos.get(IdConstantes.FIREBASE_TAG_SONIDO) != null) {
                sonidoPantalla = datos.get(IdConstantes.FIREBASE_TAG_SONIDO);
            }

            if (datos.get(IdConstantes.FIREBASE_TAG_URL) != null) {
                url = datos.get(IdConstantes.FIREBASE_TAG_URL);
            }

            if (datos.get(IdConstantes.FIREBASE_TAG_TIMESTAMP) != null) {
                timestamp = datos.get(IdConstantes.FIREBASE_TAG_TIMESTAMP);
            }
            //Para soporte
            if (datos.get(IdConstantes.FIREBASE_TAG_SOPORTE_USUARIO) != null) {
                soporteUsuario = datos.get(IdConstantes.FIREBASE_TAG_SOPORTE_USUARIO);
            }
            //Para soporte
            if (datos.get(IdConstantes.FIREBASE_TAG_SOPORTE_COD) != null) {
                soporteCod = datos.get(IdConstantes.FIREBASE_TAG_SOPORTE_COD);
            }

            if (datos.get(IdConstantes.FIREBASE_TAG_COD_EMPRESA) != null) {
                codigoEmpresa = datos.get(IdConstantes.FIREBASE_TAG_COD_EMPRESA);
            }

            if (datos.get(IdConstantes.FIREBASE_TAG_MOTIVO) != null) {
                motivo = datos.get(IdConstantes.FIREBASE_TAG_MOTIVO);
            }

            if (datos.get(IdConstantes.FIREBASE_TAG_VERSION_NOM) != null) {
                nombreVersion = datos.get(IdConstantes.FIREBASE_TAG_VERSION_NOM);
            }

            if (datos.get(IdConstantes.FIREBASE_TAG_VERSION_COD) != null) {
                codigoVersion = datos.get(IdConstantes.FIREBASE_TAG_VERSION_COD);
            }

            if (datos.get(IdConstantes.FIREBASE_TAG_FORCE) != null) {
                obliga = datos.get(IdConstantes.FIREBASE_TAG_FORCE);
            }

            // If getInstance throws, manager stays null. The later manager calls then throw, and
            // the enclosing catch ends the handling.
            checkDatabaseManager();

            if (motivo == null) {
            } else if (motivo.equals(String.valueOf(30))) {
                try {
                    String imeiLocal = Util.obtenerImei(contexto);
                    boolean esIgualEmail = false;
                    boolean esIgualImei = false;
                    if (email != null && !email.equals("")) {
                        UsuarioDao usuario = manager.obtenerUsuario();
                        if (usuario != null && usuario.getEmail() != null && usuario.getEmail().equals(email)) {
                            esIgualEmail = true;
                        }
                    }

                    // An empty imei never matches, even when the local value is also empty.
                    if (imei != null && imeiLocal != null && !imei.equals("") && imei.equals(imeiLocal)) {
                        esIgualImei = true;
                    }

                    if (esIgualImei || esIgualEmail) {
                        new task_EnviarNovedades().execute();
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {

            // All three values are parsed before any preference is saved. A non-numeric value
            // therefore throws, is caught below, and leaves all three unsaved. For obliga, "0"
            // gives false and any other integer, such as "2", gives true. Handling then goes on:
            // "7" matches no case in the dispatch below, so nothing is shown or stored, but the
            // broadcasts still go out if the company filter passes.
            if (motivo != null && motivo.equals(String.valueOf(7))) {
                if (nombreVersion != null && !nombreVersion.equals("") && codigoVersion != null && !codigoVersion.equals("") && obliga != null && !obliga.equals("")) {
                    int codigoVersionInt = Integer.valueOf(codigoVersion);
                    boolean obligaBoolean = false;
                    int obligaInt = Integer.parseInt(obliga);
                    if (obligaInt==0) {
                        obligaBoolean = false;
                    }else {
                        obligaBoolean = true;
                    }
                    Util.guardarPreferenciaInteger("cod_version",codigoVersionInt,getApplicationContext());
                    Util.guardarPreferencia("nom_version",nombreVersion,getApplicationContext());
                    Util.guardarPreferenciaBoolean("obliga",obligaBoolean,getApplicationContext());
                }
            }

            } catch (Exception e) {
                e.printStackTrace();
            }


            boolean mostrarMensaje = false;
            //Si el GCM tiene una empresa en especial
            if (codigoEmpresa != null && !codigoEmpresa.equals("0") && !codigoEmpresa.equals("")) {
                Empresa empresaSeleccionada = manager.obtenerEmpresa();
                if (empresaSeleccionada != null && empresaSeleccionada.getCem() != null && !empresaSeleccionada.getCem().equals("")
                        && empresaSeleccionada.getCem().trim().equals(codigoEmpresa.trim())) {
                    mostrarMensaje = true;
                }
            } else { //Sin empresa indicada: se muestra
                mostrarMensaje = true;
            }

            if (mostrarMensaje) {
                // vibrar and sonido are parsed here. A non-numeric value such as "true" throws
                // NumberFormatException, and the outer catch then skips the storing and both
                // broadcasts. The notification is shown before the row is saved.
                if (motivo.equals(String.valueOf(8))) {
                    sendNotificacion(String.valueOf(8), cod, titulo, mensaje, Integer.parseInt(vibrarPantalla), Integer.parseInt(sonidoPantalla), motivo, url);
                    guardarNotificacion(titulo, empresa, mensaje, cod, motivo, url, timestamp);
                } else if (motivo.equals(String.valueOf(2))) {
                    sendNotificacion(String.valueOf(2), cod, titulo, mensaje, Integer.parseInt(vibrarPantalla), Integer.parseInt(sonidoPantalla), motivo, url);
                    guardarNotificacion(titulo, empresa, mensaje, cod, motivo, url, timestamp);
                } else if (motivo.equals(String.valueOf(20)) || motivo.equals(String.valueOf(21))) {
                    sendNotificacion(motivo, cod, titulo, mensaje, Integer.parseInt(vibrarPantalla), Integer.parseInt(sonidoPantalla), motivo, url);
                    guardarNotificacion(titulo, empresa, mensaje, cod, motivo, url, timestamp);
                } else if (motivo.equals(String.valueOf(10))) {
                    // A motivo "10" push is stored only, not displayed. It uses the push's
                    // codempresa and the two support fields.
                    guardarNotificacion(titulo, empresa, mensaje, cod, motivo, url, timestamp, codigoEmpresa, soporteUsuario, soporteCod);
                }

                // These broadcasts go out for every motivo that passed the filter, including
                // motivos that matched no case above.
                Intent broadCastRefrescaNotificaciones = new Intent("chess.vendo");
                broadCastRefrescaNotificaciones.putExtra("BROADCAST_REFRESCA_NOTIFICACIONES", "BROADCAST_REFRESCA_NOTIFICACIONES");
                broadCastRefrescaNotificaciones.setPackage(contexto.getPackageName());
                contexto.sendBroadcast(broadCastRefrescaNotificaciones);

                // The same Intent object is reused, so the second broadcast carries both extras,
                // not only the toolbar one.
                broadCastRefrescaNotificaciones.putExtra("BROADCAST_REFRESCA_NOTIFICACIONES_TOOLBAR", "BROADCAST_REFRESCA_NOTIFICACIONES_TOOLBAR");
                broadCastRefrescaNotificaciones.setPackage(contexto.getPackageName());
                contexto.sendBroadcast(broadCastRefrescaNotificaciones);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The push's codigo (cod) is written into cod_empresa. Each row is saved with sinleer 1 and
     * visto 1. If manager is null nothing is saved, and every exception is only printed.
     */
    private void guardarNotificacion(String titulo, String empresa, String mensaje, String cod, String motivo, String url, String timestamp) {
        try {
            checkDatabaseManager();
            if (manager != null) {
                NotificationDao notificacion = new NotificationDao();
                notificacion.setTitulo(titulo);
                notificacion.setEmpresa(empresa);
                notificacion.setCod_empresa(cod);
                notificacion.setMotivo(motivo);
                notificacion.setDescripcion(mensaje);
                notificacion.setUrl(url);
                notificacion.setTimestamp(timestamp);
                notificacion.setSinleer(1);
                notificacion.setVisto(1);

                manager.creaOmodificaNotificacion(notificacion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the seven-argument version, except that cod_empresa gets codempresa instead of
     * codigo and the two support fields are also set.
     */
    private void guardarNotificacion(String titulo, String empresa, String mensaje, String cod, String motivo, String url, String timestamp, String codempresa, String usuario_soporte, String usuario_soporte_cod) {
        try {
            checkDatabaseManager();
            if (manager != null) {
                NotificationDao notificacion = new NotificationDao();
                notificacion.setTitulo(titulo);
                notificacion.setEmpresa(empresa);
                notificacion.setCod_empresa(codempresa);
                notificacion.setMotivo(motivo);
                notificacion.setDescripcion(mensaje);
                notificacion.setUrl(url);
                notificacion.setTimestamp(timestamp);
                notificacion.setSinleer(1);
                notificacion.setVisto(1);
                notificacion.setUsuario_soporte(usuario_soporte);
                notificacion.setUsuario_soporte_cod(usuario_soporte_cod);

                manager.creaOmodificaNotificacion(notificacion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every call from onMessageReceived passes the same value as both dato and motivo. The extras
     * let the opened activity read the title, body, codigo, motivo and url of the push.
     */
    private void sendNotificacion(String dato, String codigo, String titulo, String mensaje, int vibrarPantalla, int sonidoPantalla, String motivo, String url) {
        Intent intent = null;
        //para mostrar la actualizacion de version que necesita.
        if (motivo != null && motivo.equals(String.valueOf(7))){
            intent = new Intent(this,notificacionGCM.class);
        }else {
            intent = new Intent(this, MainNotificaciones.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        if (titulo != null) {
            intent.putExtra("MENSAJE_GCM", titulo);
        }
        if (mensaje != null) {
            intent.putExtra("CUERPO_GCM", mensaje);
        }
        if (codigo != null) {
            intent.putExtra("EXTRA_GCM", codigo);
        }
        if (dato != null) {
            intent.putExtra("CODIGO_GCM", dato);
        }

        if (dato != null) {
            intent.putExtra("CODIGO_MOTIVO", motivo);
        }

        if (dato != null) {
            intent.putExtra("EXTRA_URL", url);
        }

        // UPDATE_CURRENT: the intent kept for request code 0 takes this push's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Resources res = contexto.getResources();

        // Shares the "notificacionesV2" channel with the V2 builder. setAutoCancel(false) keeps
        // the notification shown after it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "notificacionesV2")
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.vendologo_small)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
                .setContentTitle(titulo == null ? "" : titulo)
                .setContentText(mensaje != null ? mensaje : "")
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mensaje))
                .setFullScreenIntent(null, true)
                .setAutoCancel(false);

        // For motivos other than 20 and 21, playSound plays the app's raw sound and the builder
        // gets vibration at most, so the system sound is not added as well. For 20 and 21 the
        // system default sound is used instead. Example: vibrar 1, sonido 1 and motivo "8" play
        // the raw sound plus DEFAULT_VIBRATE, while motivo "21" gets
        // DEFAULT_SOUND|DEFAULT_VIBRATE. When both flags are 0, no defaults are set.
        if (vibrarPantalla == 1 && sonidoPantalla == 1) {
            if (motivo != null && !motivo.equals(String.valueOf(20)) && !motivo.equals(String.valueOf(21))) {
                playSound();
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            }else {
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            }
        } else if (vibrarPantalla == 1) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else if (sonidoPantalla == 1) {
            if (motivo != null && !motivo.equals(String.valueOf(20)) && !motivo.equals(String.valueOf(21))) {
                playSound();
            }else {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means each legacy push replaces the previous legacy notification that is
        // still shown.
        mNotificationManager.notify(1, builder.build());
    }
    /**
     * Opens MainNotificaciones with no extras and is dismissed when tapped.
     */
    private void sendNotificacionV2(String title, String body, boolean vibrarPantalla, boolean sonidoPantalla) {
        Intent intent = null;
        intent = new Intent(this, MainNotificaciones.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Without FLAG_UPDATE_CURRENT, Android returns an existing matching PendingIntent for
        // request code 0 and MainNotificaciones unchanged. Any extras an earlier sendNotificacion
        // put on it therefore stay.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Resources res = contexto.getResources();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "notificacionesV2")
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.vendologo_small)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
                .setContentTitle(title == null ? "" : title)
                .setContentText(body != null ? body : "")
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setFullScreenIntent(null, true)
                .setAutoCancel(true);

        // Unlike the legacy path, sound here always comes from the system default. When both flags
        // are false, no defaults are set.
        if (vibrarPantalla && sonidoPantalla) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        } else if (vibrarPantalla){
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else if (sonidoPantalla) {
            builder.setDefaults((Notification.DEFAULT_SOUND));
        }

        // A separate fixed id keeps V2 and legacy notifications from replacing each other. Each
        // new V2 notification replaces the previous V2 one.
        NotificationManagerCompat.from(this).notify(15680, builder.build());
    }


    /**
     * Calling this again once manager is set does nothing. If getInstance fails, manager stays
     * null and the exception is only printed.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playSound() {
        try {
            // MediaPlayer.create returns null when the resource cannot be prepared, and the
            // resulting exception is caught, so no sound plays. Each call makes a new player,
            // which is released when playback completes.
            MediaPlayer mp = MediaPlayer.create(this, R.raw.notif_1);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Started only from the motivo "30" match. It runs EnviarBase off the main thread using the
     * service's contexto and manager.
     */
    class task_EnviarNovedades extends AsyncTask<String, String, RespuestaEnvio> {

        String resultadoConexion = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {

            RespuestaEnvio resultado = null;
            try {
                // May set the shared manager from the background thread, using contexto rather
                // than getApplicationContext.
                if (manager == null) {
                    manager = DatabaseManager.getInstance(contexto);
                }
                Empresa empresa = manager.obtenerEmpresa();
                // Any exception leaves resultado null, and onPostExecute then skips it.
                resultado = new EnvioBaseDatos(contexto, empresa, manager).EnviarBase();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultado;

        }

        @Override
        protected void onPostExecute(RespuestaEnvio resultado) {
            super.onPostExecute(resultado);

            if (resultado != null) {
                resultado.getStatus();
            }
        }

    }
}
