/*
 * Writes one log entry and sends the database and logs from the support screen to the fixture's
 * server. It checks the uploaded file's name, deletes the logs, then stops the fixture and checks
 * that a second send ends in the error toast.
 */
package chess.vendo.view.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chess.vendo.R;
import chess.vendo.view.general.activities.Soporte;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Soporte: sends the database and the logs to the logs server, and deletes the logs. */
@RunWith(RobolectricTestRunner.class)
public class SoporteTest {

    private DatosJornada datos;

    @After
    public void fin() {
        datos.detener();
    }

    @Test
    public void enviaLaBaseYLosRegistrosYLuegoLosBorra() throws Exception {
        datos = new DatosJornada(1);
        Util.guardaLog("registro de prueba", datos.app);
        // The log file's name includes the device code, which gives the delete check below a known
        // path.
        File registro = new File(Constantes.RUTA_COMPLETA, "vendo_" + DatosJornada.IMEI + "__log.txt");
        assertTrue(registro.exists());
        Soporte pantalla = Robolectric.buildActivity(Soporte.class).setup().get();

        pantalla.findViewById(R.id.ln_enviar_log).performClick();
        // The expected toast text keeps its leading and trailing spaces, so they are part of the
        // comparison.
        DatosJornada.esperar(() -> " Se envio correctamente el Log ".equals(ShadowToast.getTextOfLatestToast()));
        String enviado = datos.servidor.almacen().recibidos("bases").get(0).getAsJsonObject().get("archivo").getAsString();
        assertEquals("chess.vendo.zip", enviado);

        pantalla.findViewById(R.id.borrarLogsBTN).performClick();
        assertFalse(registro.exists());

        // With the fixture stopped, the server can no longer be reached, so the second send must
        // end in the error toast.
        datos.detener();
        pantalla.findViewById(R.id.ln_enviar_log).performClick();
        DatosJornada.esperar(() -> " Ocurrió un error al enviar el Log ".equals(ShadowToast.getTextOfLatestToast()));
    }
}
