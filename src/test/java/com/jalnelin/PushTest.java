/*
 * Feeds FirebaseService.onMessageReceived data-only messages built by push and checks what each
 * kind leaves behind: rows in the notification table, status-bar notifications, preferences, and
 * uploads received by the server that DatosJornada holds. preparar builds a fresh DatosJornada,
 * empties the active notification list and creates the service, so each test counts only its own
 * pushes; fin stops the DatosJornada afterwards. Effects that may arrive after the call returns
 * are polled for with DatosJornada.esperar rather than asserted at once.
 */
package com.jalnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.NotificationDao;
import chess.vendo.notificaciones.MainNotificaciones;
import chess.vendo.services.ServicioEnviaOrdenCliente;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.general.DatosJornada;
import chess.vendo.view.general.util.Util;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The push notices FirebaseService handles: notification stored, database upload, new version. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Created in preparar and stopped in fin; it gives the app, the database manager and the
     * server whose received uploads are read.
     */
    private DatosJornada datos;
    private FirebaseService servicio;
    private NotificationManager notificaciones;

    @Before
    public void preparar() throws Exception {
        datos = new DatosJornada(1);
        // Clears every notification the active list returns, so the later get(0) and size checks
        // see only what this test's pushes stored.
        for (NotificationDao n : datos.manager.obtenerListaNotificacionActivas(30)) {
            datos.manager.eliminarNotificationDao(n);
        }
        // create() runs the service's onCreate, so onMessageReceived is called on a created
        // service rather than a bare instance.
        servicio = Robolectric.buildService(FirebaseService.class).create().get();
        notificaciones = (NotificationManager) datos.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void fin() {
        datos.detener();
    }

    @Test
    public void unAvisoSeGuardaYAlTocarloAbreLasNotificaciones() throws Exception {
        servicio.onMessageReceived(push("motivo", "8", "titulo", "Nueva lista de precios", "mensaje", "Rige desde el lunes",
                "codempresa", "109", "vibrar", "0", "sonido", "0"));

        // The list was emptied in preparar, so index 0 is this first push; it starts with an
        // unread count of 1.
        NotificationDao guardada = datos.manager.obtenerListaNotificacionActivas(30).get(0);
        assertEquals("Nueva lista de precios", guardada.getTitulo());
        assertEquals(1, guardada.getSinleer());
        // the notification shown is the latest push's, and tapping it carries that push's text
        servicio.onMessageReceived(push("motivo", "8", "titulo", "Nuevo horario", "mensaje", "Abre a las 9",
                "codempresa", "109", "vibrar", "0", "sonido", "0"));
        // Both motivo 8 pushes post under id 1, so the notification fetched here is the one the
        // second push left.
        Notification mostrada = shadowOf(notificaciones).getNotification(1);
        // The saved intent is the one the PendingIntent fires on tap, read back through its
        // shadow.
        Intent alTocar = shadowOf(mostrada.contentIntent).getSavedIntent();
        assertEquals(MainNotificaciones.class.getName(), alTocar.getComponent().getClassName());
        assertEquals("Abre a las 9", alTocar.getStringExtra("CUERPO_GCM"));

        // Launching the tray with that same intent lists both stored pushes, hence the count of 2.
        MainNotificaciones bandeja = Robolectric.buildActivity(MainNotificaciones.class, alTocar).setup().get();
        assertEquals(2, ((RecyclerView) bandeja.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void cadaMotivoHaceLoSuyo() throws Exception {
        // 30: uploads the database if the email is the stored user's; not with another.
        servicio.onMessageReceived(push("motivo", "30", "email", "otro@empresa.example"));
        servicio.onMessageReceived(push("motivo", "30", "email", "vendedor@empresa.example"));
        // The upload reaches the server asynchronously, so the test polls until the first base
        // arrives.
        DatosJornada.esperar(() -> !datos.servidor.almacen().recibidos("bases").isEmpty());
        assertEquals(DatosJornada.IMEI, datos.servidor.almacen().recibidos("bases").get(0).getAsJsonObject().get("imei").getAsString());
        // Checked after the wait: a size of 1 shows that only the push with the matching email
        // sent a base.
        assertEquals(1, datos.servidor.almacen().recibidos("bases").size());

        // 7: stores the version announced; Cliente offers the update.
        servicio.onMessageReceived(push("motivo", "7", "nom_version", "4.1.0", "cod_version", "4100", "obliga", "1"));
        // cod_version arrives as the string "4100" and is read back as an int preference, while
        // obliga "1" reads back as true.
        assertEquals(Integer.valueOf(4100), Util.cargarPreferenciaInt("cod_version", 0, datos.app));
        assertEquals("4.1.0", Util.cargarPreferencia("nom_version", "", datos.app));
        assertTrue(Util.cargarPreferenciaBool("obliga", false, datos.app));

        // 10 is stored with no notification; another company's notice isn't.
        servicio.onMessageReceived(push("motivo", "10", "titulo", "Soporte", "codempresa", "109", "usuario_soporte", "ana"));
        servicio.onMessageReceived(push("motivo", "2", "titulo", "Ajena", "codempresa", "999", "vibrar", "0", "sonido", "0"));
        // Of the two pushes just sent, only the company 109 one is stored, so exactly one row
        // remains.
        assertEquals(1, datos.manager.obtenerListaNotificacionActivas(30).size());
        assertEquals("ana", datos.manager.obtenerListaNotificacionActivas(30).get(0).getUsuario_soporte());
        // Nothing was posted under id 1, neither for motivo 10 nor for the other company's notice.
        assertNull(shadowOf(notificaciones).getNotification(1));

        // V2: shown, and it leaves the notifications sync requested.
        servicio.onMessageReceived(push("isNuevoMensaje", "true", "title", "Aviso", "body", "Hay novedades"));
        // The V2 push has isNuevoMensaje, title and body instead of motivo; it sets the sync flag
        // to "1" and posts under id 15680 without adding a stored row.
        assertEquals("1", Util.cargarPreferencia("notificacionV2IsDebeSincronizar", "", datos.app));
        assertNotNull(shadowOf(notificaciones).getNotification(15680));
        assertFalse(datos.manager.obtenerListaNotificacionActivas(30).size() > 1);
        // the route screen, opened a minute after the last fetch, fetches the notifications at once
        Util.guardarPreferencia("KEY_FECHA_HORA_ULTIMA_CONSULTA_NOTIFICACIONES", String.valueOf(System.currentTimeMillis() - 60000), datos.app);
        Intent orden = new Intent(datos.app, ServicioEnviaOrdenCliente.class);
        // Registers the binder of a created ServicioEnviaOrdenCliente for this intent, so a
        // bindService call with it during Cliente's setup gets that binder.
        shadowOf(datos.app).setComponentNameAndServiceForBindServiceForIntent(orden, orden.getComponent(),
                Robolectric.buildService(ServicioEnviaOrdenCliente.class, orden).create().get().onBind(orden));
        Robolectric.buildActivity(Cliente.class).setup();
        // (the fetch's answer clears the request)
        DatosJornada.esperar(() -> Util.cargarPreferencia("notificacionV2IsDebeSincronizar", "", datos.app).equals("false"));
    }

    /**
     * Turns alternating key, value arguments into the data map: push("motivo", "8") gives
     * {motivo=8}. The count must be even, or claveValor[i + 1] runs past the end; a repeated key
     * keeps its last value.
     */
    private static RemoteMessage push(String... claveValor) {
        Map<String, String> datos = new HashMap<>();
        for (int i = 0; i < claveValor.length; i += 2) {
            datos.put(claveValor[i], claveValor[i + 1]);
        }
        return new RemoteMessage.Builder("vendo@fcm.googleapis.com").setData(datos).build();
    }
}
