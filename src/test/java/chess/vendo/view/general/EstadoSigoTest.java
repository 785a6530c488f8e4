/*
 * Opens the tracking status screen over a DatosJornada for a started day. One test stores GPS
 * parameters and a last saved position, then checks what the screen shows and that it starts
 * ServicioEnviaGeopos. The other clears the company's tracking server and checks that no service
 * starts.
 */
package chess.vendo.view.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.view.general.activities.EstadoSigoActivity;
import chess.vendo.view.general.util.Util;

import location.service.ServicioEnviaGeopos;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Estado SIGO: shows the day's tracking and asks to send the overdue positions. */
@RunWith(RobolectricTestRunner.class)
public class EstadoSigoTest {

    /**
     * Created inside each test, so the stop in the after method works only once the test has built
     * it.
     */
    private DatosJornada datos;

    @After
    public void fin() {
        datos.detener();
    }

    @Test
    public void muestraElSeguimientoYPideEnviarLasPosicionesAtrasadas() throws Exception {
        datos = new DatosJornada(1);
        ParametrosGpsDao parametros = new ParametrosGpsDao();
        parametros.setHorarioGpsDesde("08:00,00:00");
        parametros.setHorarioGpsHasta("18:00,00:00");
        // The GPS parameters go in through guardar with table 59, so the screen finds a tracking
        // window.
        datos.guardar(59, parametros);
        Util.guardarPreferencia("KEY_FECHA_ULTIMA_POSICION_GUARDADA", "17-12-2026 09:30:00", datos.app);

        EstadoSigoActivity pantalla = Robolectric.buildActivity(EstadoSigoActivity.class).setup().get();

        // The screen shows the stored last position exactly as the preference holds it.
        assertEquals("17-12-2026 09:30:00", ((TextView) pantalla.findViewById(R.id.tv_ultima_ubicacion)).getText().toString());
        // Nothing has been reported yet, so the reported position shows the placeholder.
        assertEquals("--/--/--", ((TextView) pantalla.findViewById(R.id.tv_ultima_ubicacion_informada)).getText().toString());
        Intent envio = shadowOf(pantalla).getNextStartedService();
        assertEquals(ServicioEnviaGeopos.class.getName(), envio.getComponent().getClassName());
    }

    @Test
    public void sinServidorDeTrackingNoHaySeguimiento() throws Exception {
        datos = new DatosJornada(1);
        // An empty tracking server is written back with updateEmpresa, replacing the one
        // DatosJornada set.
        datos.empresa.setServidortracking("");
        datos.manager.updateEmpresa(datos.empresa);
        datos.guardar(59, new ParametrosGpsDao());

        EstadoSigoActivity pantalla = Robolectric.buildActivity(EstadoSigoActivity.class).setup().get();

        assertTrue(shadowOf(pantalla).getNextStartedService() == null);
    }
}
