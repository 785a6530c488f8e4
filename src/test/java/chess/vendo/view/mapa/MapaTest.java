/*
 * Builds a route with one client, opens the client screen, and waits for its static client list to
 * fill. One test checks that the map refuses to open while no client has coordinates, then opens
 * once the first client gets some. The other stores two GPS positions, long-presses the route
 * button on the map demo, and reads the exported KML files.
 */
package chess.vendo.view.mapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import chess.vendo.R;
import chess.vendo.dao.LocationDao;
import chess.vendo.view.cliente.DatosRuta;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.mapa.activities.Mapa;
import chess.vendo.view.mapa.activities.MapDemo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The route map and the export of the GPS track to KML. */
@RunWith(RobolectricTestRunner.class)
public class MapaTest {
    private DatosRuta datos;
    private Cliente inicio;
    private chess.vendo.dao.Cliente kiosco;

    @Before
    public void preparar() throws Exception {
        datos = new DatosRuta();
        kiosco = datos.cliente("301", "KIOSCO NORTE", "MITRE", "10", 1, "L", DatosRuta.HOY);
        inicio = Robolectric.buildActivity(Cliente.class, new Intent(datos.app, Cliente.class)).setup().get();
        // Cliente.listaClientes is static and is polled after setup, so the taps below only run
        // once it holds the client.
        DatosRuta.esperar(() -> Cliente.listaClientes != null && !Cliente.listaClientes.isEmpty());
    }

    @After
    public void terminar() throws Exception {
        datos.detener();
    }

    @Test
    public void elMapaSeAbreSoloConClientesGeolocalizados() throws Exception {
        shadowOf(inicio).clearNextStartedActivities();
        inicio.findViewById(R.id.mapa).performClick();
        // With no coordinates, no screen starts and a toast explains why.
        assertNull(shadowOf(inicio).getNextStartedActivity());
        assertEquals("Sus clientes no están geolocalizados", ShadowToast.getTextOfLatestToast());

        // Coordinates are set on the shared list entry that the screen reads, not in the database.
        Cliente.listaClientes.get(0).setLat(-31.41f);
        Cliente.listaClientes.get(0).setLng(-64.18f);
        inicio.findViewById(R.id.mapa).performClick();
        Intent intent = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Mapa.class.getName(), intent.getComponent().getClassName());
        // Building the map screen from the intent checks that it opens without throwing.
        Robolectric.buildActivity(Mapa.class, intent).setup();
    }

    @Test
    public void elRecorridoGpsSeExportaAKml() throws Exception {
        // Two points, each given as latitude then longitude, stored with the same timestamp.
        for (double[] p : new double[][]{{-31.4135, -64.1811}, {-31.4201, -64.1888}}) {
            LocationDao posicion = new LocationDao();
            posicion.setLatitud(p[0]);
            posicion.setLongitud(p[1]);
            posicion.setFecpos("2024-01-02 10:00:00");
            datos.manager.crearLocationDao(posicion);
        }
        MapDemo mapa = Robolectric.buildActivity(MapDemo.class, new Intent(datos.app, MapDemo.class)).setup().get();
        // The export is started by a long press, not a click.
        mapa.findViewById(R.id.btn_ruta).performLongClick();
        DatosRuta.esperar(() -> "Fin KML ruta OK".equals(ShadowToast.getTextOfLatestToast()));
        String kml = new String(Files.readAllBytes(new File(Constantes.RUTA_COMPLETA, "preventa.kml").toPath()), StandardCharsets.UTF_8);
        // Each point appears with longitude first, then latitude, then the same third value for
        // both.
        assertTrue(kml.contains("-64.1811,-31.4135,2357"));
        assertTrue(kml.contains("-64.1888,-31.4201,2357"));
        // The export also writes a second file for the points obtained.
        assertTrue(new File(Constantes.RUTA_COMPLETA, "PuntosObtenidos.kml").exists());
    }
}
