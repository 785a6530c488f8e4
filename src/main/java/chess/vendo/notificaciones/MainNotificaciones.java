/*
 * Activity that lists active notifications from the local database, marks them seen and reloads
 * when a package-local broadcast arrives. onCreate gets the DatabaseManager before building the
 * list because refrescaGrilla reads through it. Unread items with motivo "50" are changed and
 * saved, which resets a stored last-check preference and starts a status sync in the base
 * Actividad. After each non-empty load a toolbar-refresh broadcast goes out, and back either just
 * finishes or, when opened from a notification, starts Cliente first.
 */
package chess.vendo.notificaciones;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.InfoCard;
import chess.vendo.clases.NotificacionCardAdapter;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.NotificationDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class MainNotificaciones extends Actividad {

    /**
     * Static fonts set in onCreate; other classes see them only after this activity has been
     * created once, and each new creation replaces them.
     */
    public static Typeface typeface_regular_regular;
    public static Typeface typeface_regular_bold;
    RecyclerView rv;
    RecyclerView.Adapter adapter;
    private DatabaseManager manager;
    private BroadcastReceiver mBroadcastReceiver;
    private AlertDialog dialogIngreso;
    /**
     * Last list read by refrescaGrilla; null or empty selects the empty-state card.
     */
    private List<NotificationDao> listaNotificaciones;
    /**
     * Set when the launching intent carries an "esnotificacion" extra with any value; changes what
     * back does.
     */
    boolean esNotf = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_notificaciones);
        typeface_regular_regular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        typeface_regular_bold = Typeface.createFromAsset(getAssets(), "OpenSans-Semibold.ttf");

        // Must run before refrescaGrilla; if getInstance throws, manager stays null and
        // refrescaGrilla's catch absorbs the resulting exception, leaving the list without an
        // adapter.
        checkDatabaseManager();

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);

        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        refrescaGrilla();

        setearActionBar(this);

        if (getIntent().getExtras() != null) {
            // Only the presence of a non-null string matters, not its content.
            String esNotif = getIntent().getExtras().getString("esnotificacion", null);
            if (esNotif != null) {
                esNotf = true;
            }
        }

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // The list reloads only when the extra equals its own key, but the toolbar
                // broadcast below goes out for any non-null value.
                if (intent.getStringExtra("BROADCAST_REFRESCA_NOTIFICACIONES") != null) {
                    if (intent.getStringExtra("BROADCAST_REFRESCA_NOTIFICACIONES").equals("BROADCAST_REFRESCA_NOTIFICACIONES")) {
                        refrescaGrilla();
                    }
                    // Same action as this receiver's filter, so it gets the intent back, but
                    // ignores it because only the TOOLBAR extra is set, which prevents a loop.
                    Intent intent_refrescar_toolbar = new Intent("chess.vendo");
                    intent_refrescar_toolbar.putExtra("BROADCAST_REFRESCA_NOTIFICACIONES_TOOLBAR", "BROADCAST_REFRESCA_NOTIFICACIONES_TOOLBAR");
                    intent_refrescar_toolbar.setPackage(Actividad.mContext.getPackageName());
                    sendBroadcast(intent_refrescar_toolbar);
                }
            }
        };
        // RECEIVER_NOT_EXPORTED stops other apps from delivering here; registration lasts until
        // onDestroy.
        registerReceiver(mBroadcastReceiver, new IntentFilter("chess.vendo"), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Layout click handler reusing the back-key logic; the null KeyEvent is never read, since
     * onKeyDown looks only at keyCode.
     */
    public void salir(View view) {
        onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (esNotf) {
                    // Opened from a notification: start Cliente, then close this screen.
                    Intent cl = new Intent(MainNotificaciones.this, Cliente.class);
                    startActivity(cl);
                    finish();
                } else {
                    finish();
                }
                break;
        }
        return false;
    }

    private void refrescaGrilla() {
        try {
            // Passes 30 to the DAO query; the returned list decides which branch below runs.
            listaNotificaciones = manager.obtenerListaNotificacionActivas(30);
            if (listaNotificaciones != null && !listaNotificaciones.isEmpty()) {
                // marcar las notificaciones como vistas
                manager.marcarNotificacionesVistas();
                /*
                 * SI TIENE PENDIENTE LA NOTIFICACION
                 * MOTIVO.EQUALS 50
                 */

                boolean marcarComoLeida = false;
                // Example: one item with motivo "50" and sinleer 1 and another with motivo "50"
                // and sinleer 2; only the first becomes 2 and is saved, and marcarComoLeida turns
                // true.
                for (NotificationDao notificationDao : listaNotificaciones) {
                    // A null motivo throws here; the outer catch then skips the rest, so no new
                    // adapter is set and no toolbar broadcast is sent.
                    if (notificationDao.getMotivo().equals(String.valueOf(50)) && notificationDao.getSinleer() == 1) {
                            notificationDao.setSinleer(2);
                            manager.creaOmodificaNotificacion(notificationDao);
                            marcarComoLeida = true;
                    }
                }
                // reinicia la fecha de ultima consulta y sincroniza los estados de las notificaciones
                if (marcarComoLeida){
                    // Runs at most once per refresh however many items changed: the stored value
                    // is set to "0" first, then the base-class sync runs.
                    Util.guardarPreferencia("KEY_FECHA_HORA_ULTIMA_CONSULTA_ESTADO_NOTIFICACIONES", "0", getApplicationContext());
                    super.sincronizarEstadosNotificacionesV2();
                }
                // Sent after the seen and read updates so the toolbar reflects them.
                Intent intent_refrescar_toolbar = new Intent("chess.vendo");
                intent_refrescar_toolbar.putExtra("BROADCAST_REFRESCA_NOTIFICACIONES_TOOLBAR", "BROADCAST_REFRESCA_NOTIFICACIONES_TOOLBAR");
                intent_refrescar_toolbar.setPackage(mContext.getPackageName());
                sendBroadcast(intent_refrescar_toolbar);

                // A fresh adapter over the current list replaces the previous one on each refresh.
                NotificacionCardAdapter adapter = new NotificacionCardAdapter(this.getApplicationContext(), this, listaNotificaciones);
                this.rv.setAdapter(adapter);
            } else {
                // The empty-state card receives a one-element list holding 2 together with the
                // message text.
                List<Integer> lis = new ArrayList<>();
                lis.add(2);

                InfoCard infCard = new InfoCard(this.getApplicationContext(), this, lis, "No tenes mensajes disponibles.");
                this.rv.setAdapter(infCard);
            }

            // Repeats the empty check so the snackbar shows only when there is nothing to list.
            if (listaNotificaciones == null || listaNotificaciones.isEmpty()) {
                Snackbar.make(rv, R.string.no_hay_notificaciones, Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in its own try so notification id 15680 is cancelled even when loading the list
        // failed.
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.cancel(15680);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gets the manager again only if it is still null, such as after a failure in onCreate;
        // the list itself is not reloaded here.
        checkDatabaseManager();
    }

    /**
     * Calls getInstance only while manager is null; any exception leaves it null for the next
     * attempt.
     */
    private void checkDatabaseManager() {
        try{
            if(manager == null) {
                manager = DatabaseManager.getInstance(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; the catch absorbs that so
        // onDestroy completes.
        try {
            if (mBroadcastReceiver != null) {
                unregisterReceiver(mBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
