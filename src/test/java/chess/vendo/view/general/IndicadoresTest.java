/*
 * Opens the indicators screen over a DatosJornada and waits for the portal's answer. For company
 * 109 the WebView loads the server's dashboard address and the status text is hidden. For a
 * company the server has no dashboard for, the status shows the portal's message and nothing
 * loads.
 */
package chess.vendo.view.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.view.general.activities.IndicadoresActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Indicadores: the screen opens the dashboard at the address the portal gives the firm. */
@RunWith(RobolectricTestRunner.class)
public class IndicadoresTest {

    static {
        // Retrofit delivers responses on the main thread only on Android, which it detects by java.vm.name.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private DatosJornada datos;

    @After
    public void fin() {
        datos.detener();
    }

    @Test
    public void abreElTableroDeLaEmpresa() throws Exception {
        datos = new DatosJornada(1);
        IndicadoresActivity pantalla = Robolectric.buildActivity(IndicadoresActivity.class).setup().get();
        WebView tablero = pantalla.findViewById(R.id.wv_indicadores);

        DatosJornada.esperar(() -> shadowOf(tablero).getLastLoadedUrl() != null);
        // The loaded address is the server URL plus /tablero/ and the company code 109 that
        // DatosJornada set.
        assertEquals(datos.servidor.url() + "/tablero/109", shadowOf(tablero).getLastLoadedUrl());
        assertEquals(View.GONE, pantalla.findViewById(R.id.tv_indicadores_estado).getVisibility());
    }

    @Test
    public void sinTableroMuestraElErrorDelPortal() throws Exception {
        datos = new DatosJornada(1);
        datos.empresa.setCem("999");
        // The company is stored again with code 999 before the screen opens, so the portal is
        // asked for that code.
        datos.guardar(3, datos.empresa);
        IndicadoresActivity pantalla = Robolectric.buildActivity(IndicadoresActivity.class).setup().get();
        TextView estado = pantalla.findViewById(R.id.tv_indicadores_estado);

        // Waits on the start of the message, since the text changes only once the portal answers.
        DatosJornada.esperar(() -> estado.getText().toString().startsWith("La empresa"));
        assertEquals("La empresa 999 no tiene tablero de indicadores.", estado.getText().toString());
        // No address was ever loaded into the WebView.
        assertNull(shadowOf((WebView) pantalla.findViewById(R.id.wv_indicadores)).getLastLoadedUrl());
    }
}
