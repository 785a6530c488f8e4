/*
 * Gives every screen a shared bold typeface, the inherited database manager and the saved company,
 * reloaded into a static field on each onCreate. On top of the toolbar and dialog helpers it runs
 * three Retrofit exchanges asynchronously through enqueue: fetching notifications and storing new
 * ones, reporting read ones, and sending unsent survey executions. Each exchange builds its client
 * through servicio and reads bodies through leer. sincronizarEjecucionesCensosV2 hands its outcome
 * to terminarEjecucionesCensos when nothing is pending, when the server answers and when the call
 * fails, so a calling screen can wait on it to close.
 */
package chess.vendo.view.general.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import chess.vendo.BuildConfig;
import chess.vendo.R;
import chess.vendo.dao.CensoV2Ejecucion;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.NotificationDao;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DataSQLiteHelper;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.commons.lang.StringEscapeUtils;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's screens: the toolbar and drawer of AppCompactActividad (initToolbar), plus the
 * company parameters, the client being worked on, the dialogs the screens share and the background
 * exchanges several of them start (notifications, survey executions, seller data for the status
 * service).
 */
public class Actividad extends AppCompactActividad {

    /**
     * Static, so it is shared by every screen in the process and loaded only by the first onCreate
     * that finds it null.
     */
    public static Typeface typeface_roboto_bold;
    /**
     * True while PreparaMovimientosParaEnviar is sending the pending movements.
     */
    public static boolean isEnviandoNovedades = false;

    /**
     * Company parameters, loaded by every screen's onCreate; read statically by some screens.
     */
    public static Empresa parametrosUsuario;
    protected chess.vendo.dao.Cliente clienteSel;
    /**
     * Title area of the toolbar, found by setearActionBar.
     */
    protected LinearLayout ln_Title;

    /**
     * Motivo of the notifications that come from vendo_notificaciones.
     */
    private static final String MOTIVO_NOTIFICACION_V2 = "50";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (typeface_roboto_bold == null) {
            try {
                // If the asset cannot be read, the system bold face is used instead, so this field
                // is not left null after onCreate.
                typeface_roboto_bold = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
            } catch (Exception e) {
                typeface_roboto_bold = Typeface.DEFAULT_BOLD;
            }
        }
        // The superclass may already have set manager; it is only built here when missing, from
        // the application context.
        if (manager == null) {
            manager = DatabaseManager.getInstance(getApplicationContext());
        }
        // Read again on every onCreate, so the static value follows the latest saved company; it
        // can be null when none is saved, as the null checks elsewhere in this class expect.
        parametrosUsuario = manager.obtenerEmpresa();
    }

    /**
     * Toolbar of the screens that have no drawer: the layout's toolbar becomes the action bar and
     * shows the screen's title in its title view. A layout without toolbar keeps the window's bar.
     */
    public void setearActionBar(Activity activity) {
        // Assigned even when the layout has no toolbar, in which case it may be null.
        ln_Title = activity.findViewById(R.id.ln_Title);
        View vista = activity.findViewById(R.id.toolbar);
        // instanceof is also false for null, so both a missing toolbar and a view of another type
        // leave the window's own bar in place.
        if (!(vista instanceof Toolbar)) {
            return;
        }
        try {
            setSupportActionBar((Toolbar) vista);
            TextView titulo = activity.findViewById(R.id.text_view_toolbar_title_standard);
            // With a dedicated title view, the built-in title is hidden so the title is not shown
            // twice; without one, the built-in title is used.
            if (titulo != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                titulo.setText(activity.getTitle());
                titulo.setVisibility(View.VISIBLE);
            } else {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
        } catch (IllegalStateException e) {
            // The theme already supplies an action bar.
            Log.w(TAG, "setearActionBar: " + e.getMessage());
        }
    }

    /**
     * Sends the seller's data to DatosVendedorReceiver, which keeps them for the status service
     * (Scheduler) in ser_usuario.ser. The order of the array is the one the receiver reads.
     */
    public void enviaBroadcastDatosVendedor(DatabaseManager manager) {
        Empresa empresa = manager.obtenerEmpresa();
        if (empresa == null) {
            return;
        }
        ParametrosGpsDao gps = manager.obtenerParametrosGps();
        Context ctx = getApplicationContext();
        // The receiver reads by position, so inserting or moving an entry shifts every later index
        // (19 in all). Index 8 packs three GPS values as "horario|toma|envio", or is empty without
        // GPS parameters. Index 17 names the sending screen's class.
        String[] datos = {
                empresa.getEmp(),
                empresa.getCem(),
                String.valueOf(empresa.getCvn()),
                String.valueOf(empresa.getSuc()),
                empresa.isSupervisor() ? "SI" : "NO",
                empresa.getUsuarioErp(),
                empresa.getPasswordErp(),
                String.valueOf(DataSQLiteHelper.DATABASE_VERSION),
                gps != null ? gps.getHorarioGps() + "|" + gps.getFrecuenciaTomaGps() + "|" + gps.getFrecuenciaEnvioGps() : "",
                Util.cargarPreferencia("LOGIN_PORTAL", "false", ctx),
                empresa.getServidorportal(),
                empresa.getServicioportal(),
                empresa.getPuerto(),
                Util.cargarPreferencia("TOKEN_FIREBASE", "", ctx),
                Util.cargarPreferencia("CIUDAD_ACTUAL", "", ctx),
                Util.cargarPreferencia("PROVINCIA_ACTUAL", "", ctx),
                empresa.getPai(),
                getClass().getSimpleName(),
                empresa.getMmv()};
        Intent intent = new Intent(BuildConfig.ACTION_NAME_VENDEDOR);
        intent.putExtra("BROADCAST_VENDEDOR", datos);
        // Restricts delivery to receivers in this app's own package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Result of a supervisor service; errors are drawn in the error colour.
     */
    public void mostrarDialogStatusServiceSupervisor(String msg, boolean esError) {
        // A dialog is not shown over an activity that is already closing.
        if (isFinishing()) {
            return;
        }
        ColorDialog dialog = new ColorDialog(this);
        dialog.setTitle("Atención");
        dialog.setContentText(msg);
        // Touching outside does not close it, but the back key still does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setColor(getResources().getColor(esError ? R.color.color_error : R.color.colorPrimarySuperviso));
        dialog.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Explains an indicator of the screen.
     */
    public void mostrarDialoginfo(String mensaje) {
        if (isFinishing()) {
            return;
        }
        ColorDialog dialog = new ColorDialog(this);
        dialog.setTitle("Información");
        dialog.setContentText(mensaje);
        dialog.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * A new client is built on each call, with the short timeout and the server
     * obtenerServidorRest picks for this company.
     */
    private progressInterface servicio(Empresa empresa) {
        return new PreventaServices(getApplicationContext(), Constantes.timeout_corto, obtenerServidorRest(manager, empresa))
                .getServicioPreventa().create(progressInterface.class);
    }

    private static String leer(Response<ResponseBody> response) throws java.io.IOException {
        if (!response.isSuccessful() || response.body() == null) {
            return null;
        }
        return StringEscapeUtils.unescapeJava(response.body().string());
    }

    /**
     * Fetches the company's notifications for this device (vendo_notificaciones) in the
     * background. New ones are stored unread; one the server marks inactive is updated. The
     * toolbar is told to refresh its counter.
     */
    public void recuperarNotificacionesV2() {
        final Empresa empresa = manager.obtenerEmpresa();
        if (empresa == null) {
            return;
        }
        final Context ctx = getApplicationContext();
        servicio(empresa).vendo_notificaciones(cabeceras(), empresa.getCem(), Util.obtenerImei(ctx), getPackageName())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String json = leer(response);
                            // A missing answer or a server error ends here, before the sync
                            // preference is cleared, so that flag stays as it was.
                            if (json == null || obtenerError(json) != null) {
                                return;
                            }
                            // Loaded once before the loop, so notifications stored during this
                            // loop are not matched against; an id repeated within one response is
                            // stored once per repetition.
                            List<NotificationDao> guardadas = manager.obtenerListaNotificacionActivas(30);
                            Gson gson = new Gson();
                            for (JsonElement elemento : Util.procesarJson("ttNotificaciones", json)) {
                                NotificationDao nueva = gson.fromJson(elemento, NotificationDao.class);
                                NotificationDao guardada = null;
                                if (guardadas != null) {
                                    // There is no break, so if the stored list holds the same id
                                    // twice, the last match is the one updated.
                                    for (NotificationDao n : guardadas) {
                                        if (n.getNotificacion_id() == nueva.getNotificacion_id()) {
                                            guardada = n;
                                        }
                                    }
                                }
                                if (guardada == null) {
                                    // A new notification gets id 0, the V2 motivo that
                                    // sincronizarEstadosNotificacionesV2 filters on, and sinleer 1
                                    // (unread).
                                    nueva.setId(0);
                                    nueva.setMotivo(MOTIVO_NOTIFICACION_V2);
                                    nueva.setSinleer(1);
                                    nueva.setVisto(1);
                                    manager.creaOmodificaNotificacion(nueva);
                                } else if (nueva.getInactiva() != null && !nueva.getInactiva().equals(guardada.getInactiva())) {
                                    guardada.setInactiva(nueva.getInactiva());
                                    manager.creaOmodificaNotificacion(guardada);
                                }
                            }
                            // Cleared only after every element was processed; an exception part
                            // way leaves the flag unchanged.
                            Util.guardarPreferencia("notificacionV2IsDebeSincronizar", "false", ctx);
                            // The toolbar listens on the "chess.vendo" action; the extra tells it
                            // to refresh the notification counter.
                            Intent intent = new Intent("chess.vendo");
                            intent.putExtra("BROADCAST_REFRESCA_NOTIFICACIONES_TOOLBAR", "BROADCAST_REFRESCA_NOTIFICACIONES_TOOLBAR");
                            intent.setPackage(ctx.getPackageName());
                            ctx.sendBroadcast(intent);
                        } catch (Exception e) {
                            Util.guardaLog(TAG + " recuperarNotificacionesV2: " + e.getMessage(), ctx);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.guardaLog(TAG + " recuperarNotificacionesV2 onFailure: " + t.getMessage(), ctx);
                    }
                });
    }

    /**
     * Tells the server which of the company's notifications were read
     * (vendo_actualizarNotificaciones, one call each; idestado is the stored sinleer, 2 = read).
     */
    public void sincronizarEstadosNotificacionesV2() {
        final Empresa empresa = manager.obtenerEmpresa();
        List<NotificationDao> notificaciones = manager.obtenerListaNotificacionActivas(30);
        // An empty list simply makes the loop send nothing.
        if (empresa == null || notificaciones == null) {
            return;
        }
        final Context ctx = getApplicationContext();
        progressInterface api = servicio(empresa);
        for (NotificationDao notificacion : notificaciones) {
            // Only V2 notifications with sinleer 2 pass, so the idestado sent is always "2".
            if (!MOTIVO_NOTIFICACION_V2.equals(notificacion.getMotivo()) || notificacion.getSinleer() != 2) {
                continue;
            }
            // One call per notification, all enqueued at once. Nothing local changes on success,
            // so a read notification is reported again on each run.
            api.vendo_actualizarNotificaciones(cabeceras(), String.valueOf(notificacion.getNotificacion_id()), Util.obtenerImei(ctx),
                    String.valueOf(notificacion.getSinleer()), empresa.getCem(), getPackageName())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Only the HTTP code is logged; the body is not read.
                            Util.guardaLog(TAG + " sincronizarEstadosNotificacionesV2: " + response.code(), ctx);
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Util.guardaLog(TAG + " sincronizarEstadosNotificacionesV2 onFailure: " + t.getMessage(), ctx);
                        }
                    });
        }
    }

    /**
     * Sends the survey executions not sent yet (vendo_actualizarejecucionescenso) and marks them
     * sent when the server accepts them.
     *
     * @param cerrarPantalla the executions complete a survey: when the exchange ends the dialog is
     *                       closed, the result shown and the screen closed
     * @param dialog         dialog of the calling screen, closed at the end; may be null
     */
    public void sincronizarEjecucionesCensosV2(final boolean cerrarPantalla, final Dialog dialog) {
        final Empresa empresa = manager.obtenerEmpresa();
        final List<CensoV2Ejecucion> pendientes = manager.obtenerCensoV2EjecucionNoEnviadas();
        // With no company or nothing pending, it goes straight to the ending with no error, so a
        // screen completing a survey still shows success and closes.
        if (empresa == null || pendientes == null || pendientes.isEmpty()) {
            terminarEjecucionesCensos(cerrarPantalla, dialog, null);
            return;
        }
        final Context ctx = getApplicationContext();
        Gson gson = new Gson();
        JsonArray ejecuciones = new JsonArray();
        for (CensoV2Ejecucion ejecucion : pendientes) {
            ejecuciones.add(gson.toJsonTree(ejecucion));
        }
        // The body carries idempresa, imei and ttEjecuciones, each execution serialized by Gson
        // from its fields.
        JsonObject body = new JsonObject();
        body.addProperty("idempresa", empresa.getCem());
        body.addProperty("imei", Util.obtenerImei(ctx));
        body.add("ttEjecuciones", ejecuciones);
        servicio(empresa).vendo_actualizarejecucionescenso(cabeceras(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String error;
                try {
                    String json = leer(response);
                    // A null from leer becomes a message with the HTTP code, for example "(500)".
                    // Otherwise obtenerError decides, and null means the server accepted the
                    // executions.
                    error = json == null ? "El servidor no respondió (" + response.code() + ")." : obtenerError(json);
                    if (error == null) {
                        // Only the executions read before the request are marked. Ones saved while
                        // the request was running stay unsent for the next run.
                        for (CensoV2Ejecucion ejecucion : pendientes) {
                            ejecucion.setEnviado(true);
                            manager.actualizarCensoV2Ejecucion(ejecucion);
                        }
                    }
                } catch (Exception e) {
                    // If marking fails part way, some executions may already be marked sent while
                    // the rest are not.
                    error = e.getMessage();
                }
                Util.guardaLog(TAG + " sincronizarEjecucionesCensosV2: " + (error == null ? "enviadas " + pendientes.size() : error), ctx);
                terminarEjecucionesCensos(cerrarPantalla, dialog, error);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.guardaLog(TAG + " sincronizarEjecucionesCensosV2 onFailure: " + t.getMessage(), ctx);
                // A connection failure shows the generic connection message rather than the
                // exception text.
                terminarEjecucionesCensos(cerrarPantalla, dialog, getString(R.string.error_conexion));
            }
        });
    }

    /**
     * Does nothing unless the screen asked to be closed. The caller's dialog is dismissed even
     * when the activity is finishing; only the result dialog is skipped then.
     */
    private void terminarEjecucionesCensos(boolean cerrarPantalla, Dialog dialog, String error) {
        if (!cerrarPantalla) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (isFinishing()) {
            return;
        }
        ColorDialog resultado = new ColorDialog(this);
        resultado.setTitle(error == null ? "Relevamiento enviado" : "Atención");
        // On error, the text says the survey stays saved for the next synchronization and appends
        // the error.
        resultado.setContentText(error == null ? "El relevamiento se envió correctamente."
                : "El relevamiento quedó guardado y se enviará en la próxima sincronización. " + error);
        // Not cancelable, so the screen closes only through the accept button, on success and on
        // error alike.
        resultado.setCancelable(false);
        resultado.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }
}
