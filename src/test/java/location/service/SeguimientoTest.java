/*
 * Starts LocationService, feeds it simulated GPS fixes through the LocationManager shadow and
 * checks the LocationDao rows it keeps pending, then sends them with ServicioEnviaGeopos and reads
 * what the server held by DatosJornada received. preparar stores GPS parameters, empties the
 * location table, grants fine location and enables the GPS provider before any service starts. The
 * first test polls with DatosJornada.esperar for the stored and sent rows, while the second only
 * idles the main looper before counting.
 */
package location.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import chess.vendo.dao.LocationDao;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.view.general.DatosJornada;
import chess.vendo.view.general.util.Util;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.List;

import location.clases.LocationVO;

/** SIGO tracking: a GPS position is stored for the tracking and sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class SeguimientoTest {

    private DatosJornada datos;
    private LocationManager gps;

    @Before
    public void preparar() throws Exception {
        datos = new DatosJornada(1);
        // GPS parameters the service reads from the database: the from/to schedule strings and the
        // take and send frequencies, 30 and 4.
        ParametrosGpsDao parametros = new ParametrosGpsDao();
        parametros.setHorarioGpsDesde("00:00,00:00");
        parametros.setHorarioGpsHasta("23:59,00:00");
        parametros.setFrecuenciaTomaGps(30);
        parametros.setFrecuenciaEnvioGps(4);
        datos.guardar(59, parametros);
        // Empties the table so the pending counts start at zero.
        datos.manager.borrarTablaLocationDao();
        shadowOf(datos.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = (LocationManager) datos.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void fin() {
        datos.detener();
    }

    @Test
    public void unaPosicionQuedaGuardadaYSeEnviaAlServidorDeTracking() throws Exception {
        // REINICIAR_GPS is both key and value; startCommand(0, 1) delivers the intent with no
        // flags and start id 1.
        Intent inicio = new Intent(datos.app, LocationService.class).putExtra("REINICIAR_GPS", "REINICIAR_GPS");
        Robolectric.buildService(LocationService.class, inicio).create().startCommand(0, 1);

        shadowOf(gps).simulateLocation(posicion(-31.4135, -64.1811));
        DatosJornada.esperar(() -> datos.manager.obtenerTodosLocationDaoPendientes().size() == 1);
        LocationDao guardada = datos.manager.obtenerTodosLocationDaoPendientes().get(0);
        assertEquals("GPS", guardada.getEvento());
        assertEquals(-31.4135, guardada.getLatitud(), 1e-6);
        assertEquals(DatosJornada.IMEI, guardada.getImei());
        // getLastLocation is static, so the service's last kept position is compared without
        // holding the service.
        assertEquals(guardada.getLatitud(), LocationService.getLastLocation().getLatitud(), 1e-6);
        // GpsReceiver leaves the last position for the status report (Scheduler).
        try (ObjectInputStream in = new ObjectInputStream(datos.app.openFileInput("ser_gps.ser"))) {
            assertEquals(-64.1811, ((LocationVO) in.readObject()).getLon(), 1e-6);
        }

        Robolectric.buildService(ServicioEnviaGeopos.class).create().startCommand(0, 1);
        // Sending empties the pending list; once it is empty, exactly one JSON position must have
        // reached the server and the stored fecpos becomes the last-sent date preference.
        DatosJornada.esperar(() -> datos.manager.obtenerTodosLocationDaoPendientes().isEmpty());
        List<com.google.gson.JsonElement> enviadas = datos.servidor.almacen().recibidos("posiciones");
        assertEquals(1, enviadas.size());
        JsonObject enviada = enviadas.get(0).getAsJsonObject();
        assertEquals(-31.4135, enviada.get("latitud").getAsDouble(), 1e-6);
        assertEquals(guardada.getFecpos(), Util.cargarPreferencia("KEY_FECHA_ULTIMA_POSICION_ENVIADA", "", datos.app));
    }

    @Test
    public void superadoElTopeDiarioNoGuardaPosiciones() throws Exception {
        // With this preference at "si" the simulated fix is delivered but no row is stored.
        Util.guardarPreferencia("SERVICIO_GPS_DESACTIVAR", "si", datos.app);
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        shadowOf(gps).simulateLocation(posicion(-31.4, -64.1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(datos.manager.obtenerTodosLocationDaoPendientes().isEmpty());

        Util.guardarPreferencia("SERVICIO_GPS_DESACTIVAR", "no", datos.app);
        Location siguiente = posicion(-31.5, -64.2);
        // posicion leaves elapsedRealtimeNanos at 0, so this fix is stamped 60 s (60,000,000,000
        // ns) later than the first.
        siguiente.setElapsedRealtimeNanos(Duration.ofSeconds(60).toNanos());
        shadowOf(gps).simulateLocation(siguiente);
        // Idling runs the delivery on the main looper, so the count can be checked without
        // polling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, datos.manager.obtenerTodosLocationDaoPendientes().size());
    }

    /**
     * Builds a GPS-provider fix with 5 m accuracy and the current wall-clock time.
     */
    private static Location posicion(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        return l;
    }
}
