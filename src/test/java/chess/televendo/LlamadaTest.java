/*
 * Places a call with Util.llamar from a bare activity, then plays the phone's side by setting the
 * shadow TelephonyManager's call state and broadcasting PHONE_STATE, first off-hook and then idle.
 * The off-hook step is checked through an observer on BroadcastObserver. After idle, the test
 * polls the fake server's "eventos" store until a vendo_enviarLlamadas request arrives and the
 * pending-call list is empty. The DatosJornada built by the test is shared with the @After, which
 * stops it.
 */
package chess.televendo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import chess.vendo.view.general.DatosJornada;
import chess.vendo.view.general.util.Util;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/** Telesales: hanging up a call made from the app records its end and duration and sends them. */
@RunWith(RobolectricTestRunner.class)
public class LlamadaTest {

    private static final String NUMERO = "3515550000";
    /**
     * Created by the test itself and stopped by fin after it.
     */
    private DatosJornada datos;

    @After
    public void fin() {
        datos.detener();
    }

    @Test
    public void alCortarLaLlamadaQuedaRegistradaYSeEnvia() throws Exception {
        datos = new DatosJornada(1);
        shadowOf(datos.app).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity pantalla = Robolectric.buildActivity(Activity.class).setup().get();
        Util.llamar(NUMERO, pantalla, datos.manager, datos.manager.obtenerClientexCli("2001"));
        // The dialled number is kept in the KEY_NUMBER_INCALL preference while the call is open;
        // hanging up must reset it to "", as checked further down.
        assertEquals(NUMERO, Util.cargarPreferencia("KEY_NUMBER_INCALL", "", datos.app));

        List<Object> enCurso = new ArrayList<>();
        // Collects what BroadcastObserver passes on while OFFHOOK is announced. Exactly one is
        // expected, and the observer is removed before IDLE so later notifications are not
        // counted.
        Observer observador = (o, intent) -> enCurso.add(intent);
        BroadcastObserver.getInstance().addObserver(observador);
        TelephonyManager telefono = (TelephonyManager) datos.app.getSystemService(Context.TELEPHONY_SERVICE);
        cambiaEstado(telefono, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(1, enCurso.size());
        BroadcastObserver.getInstance().deleteObserver(observador);

        cambiaEstado(telefono, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        // The order of the waits matters: first a send must reach the server, then the
        // pending-call table must be empty.
        DatosJornada.esperar(() -> !enviadas().isEmpty());
        DatosJornada.esperar(() -> datos.manager.obtenerTodasLasLlamadasPendientes().isEmpty());
        assertEquals("", Util.cargarPreferencia("KEY_NUMBER_INCALL", "", datos.app));
        // The call travels in the ttLlamadas array of the first matching request, with its number,
        // a hang-up time and a non-negative Duracion.
        JsonElement enviada = enviadas().get(0).getAsJsonObject().getAsJsonArray("ttLlamadas").get(0);
        assertEquals(NUMERO, enviada.getAsJsonObject().get("NumeroTelefono").getAsString());
        assertNotNull(enviada.getAsJsonObject().get("FechaAccionCortar"));
        assertTrue(enviada.getAsJsonObject().get("Duracion").getAsInt() >= 0);
    }

    /** The system changes the phone state and announces it with PHONE_STATE. */
    private void cambiaEstado(TelephonyManager telefono, int estado, String extra) {
        shadowOf(telefono).setCallState(estado);
        datos.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra));
        // Idling the main looper runs the receivers queued by sendBroadcast before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Keeps, in arrival order, the server's "eventos" records whose "metodo" is
     * vendo_enviarLlamadas; the list is empty until a call is sent.
     */
    private List<com.google.gson.JsonElement> enviadas() {
        List<com.google.gson.JsonElement> llamadas = new ArrayList<>();
        for (JsonElement e : datos.servidor.almacen().recibidos("eventos")) {
            if (e.getAsJsonObject().get("metodo").getAsString().equals("vendo_enviarLlamadas")) {
                llamadas.add(e);
            }
        }
        return llamadas;
    }
}
