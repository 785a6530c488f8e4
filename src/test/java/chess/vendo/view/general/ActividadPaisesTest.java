/*
 * Runs the country screen of a fresh install against a ServidorEmpresa started for each test and
 * reached through the vendo.servidor system property. The test waits for the country list, binds
 * its first row by hand and taps it. It then checks the stored country connection and the push
 * server preference, and that the screen hands over to Social and finishes.
 */
package chess.vendo.view.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.Social;
import chess.vendo.view.general.activities.ActividadPaises;
import chess.vendo.view.general.util.Util;

import servidor.ServidorEmpresa;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Choosing the country on a new install: the list from the country directory (the test
 * server) and the tapped country, stored as the connection, which leads to login (Social).
 */
@RunWith(RobolectricTestRunner.class)
public class ActividadPaisesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServidorEmpresa servidor;

    @Before
    public void iniciar() throws Exception {
        // The URL this server reports is what the app reads through the system property set next.
        servidor = ServidorEmpresa.iniciar(0);
        System.setProperty("vendo.servidor", servidor.url());
    }

    @After
    public void detener() {
        servidor.detener();
        // Cleared so later tests in the same JVM don't reach a stopped server.
        System.clearProperty("vendo.servidor");
    }

    @Test
    public void elPaisElegidoQuedaComoConexionYSigueAlIngreso() throws Exception {
        ActividadPaises paises = Robolectric.buildActivity(ActividadPaises.class).setup().get();
        RecyclerView lista = paises.findViewById(R.id.rv_paises);
        // Polls for up to 15 seconds, idling the main looper after each sleep so posted results
        // reach the screen.
        long fin = System.currentTimeMillis() + 15000;
        while (lista.getAdapter() == null && System.currentTimeMillis() < fin) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Binds row 0 by hand with view type 0 rather than waiting for layout.
        RecyclerView.ViewHolder fila = lista.getAdapter().onCreateViewHolder(lista, 0);
        lista.getAdapter().onBindViewHolder(fila, 0);
        assertEquals("Argentina", ((TextView) fila.itemView.findViewById(R.id.tv_nombrePais)).getText().toString());
        // The country's picture is expected under the app's files dir once the list has loaded.
        assertTrue(new File(app.getFilesDir(), "fotospaises/argentina.jpg").exists());

        fila.itemView.findViewById(R.id.linear_pais).performClick();

        ConexionPaises conexion = DatabaseManager.getInstance(app).obtenerConexionesPaises();
        // The tapped country's code and REST server are expected in the stored connection.
        assertEquals(54, conexion.getCod());
        assertEquals(servidor.url(), conexion.getServidor_rest());
        assertEquals(servidor.url(), Util.cargarPreferencia("http://push.chessdi.com.ar", "", app));
        // The start of Social is read from the application's shadow rather than the activity's.
        Intent ingreso = shadowOf(app).getNextStartedActivity();
        assertEquals(Social.class.getName(), ingreso.getComponent().getClassName());
        assertTrue(paises.isFinishing());
    }
}
