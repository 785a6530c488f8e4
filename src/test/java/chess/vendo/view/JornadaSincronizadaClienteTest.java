/*
 * Logs in as seller 1001 and syncs through JornadaSincronizada, then opens client 2001's fixed
 * assets, actions, collection and surveys screens with the extras its menu passes. Each screen is
 * checked against what the server returned. The surveys are synced on their own, after the general
 * sync, before their list is read.
 */
package chess.vendo.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.view.censo.activities.ListaCensoV2Activity;
import chess.vendo.view.general.activities.Sincronizacion;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.planunico.activities.Acciones;
import chess.vendo.view.planunico.activities.ActivosFijosActivity;
import chess.vendo.view.planunico.activities.CobranzaABM;
import chess.vendo.view.planunico.activities.PlanUnicoMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After the login and the sync, the client's menu screens show what the company keeps for it. */
@RunWith(RobolectricTestRunner.class)
public class JornadaSincronizadaClienteTest {

    private JornadaSincronizada jornada;

    @After
    public void detener() {
        jornada.detener();
    }

    /**
     * The client's fixed assets, its actions, its menu's collection entry with the ERP's balance and, once the
     * surveys are synced, its surveys with its sub-channel.
     */
    @Test
    public void elClienteMuestraSusActivosSusAccionesYSusRelevamientos() throws Exception {
        jornada = new JornadaSincronizada(1001);
        ActivosFijosActivity activos = Robolectric.buildActivity(ActivosFijosActivity.class, jornada.paraElCliente(ActivosFijosActivity.class)).setup().get();
        // Reads the first row's description, which joins the asset's number and its name.
        assertEquals("901 - Heladera exhibidora", fila(activos.findViewById(R.id.rv_activosFijos), R.id.tv_descripcion_activoFijo));

        Acciones acciones = Robolectric.buildActivity(Acciones.class, jornada.paraElCliente(Acciones.class)).setup().get();
        ListView filas = acciones.findViewById(R.id.listAcciones);
        // The priority's heading, then the action.
        assertEquals(2, filas.getAdapter().getCount());
        // getView with a null convertView inflates a new row for position 1, the action itself;
        // position 0 is the priority's heading.
        assertEquals("Agua 12+1", ((TextView) filas.getAdapter().getView(1, null, filas).findViewById(R.id.tv_descripcion)).getText().toString());

        PlanUnicoMain menu = Robolectric.buildActivity(PlanUnicoMain.class, jornada.paraElCliente(PlanUnicoMain.class)).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ln_cobranza).getVisibility());
        menu.findViewById(R.id.ln_cobranza).performClick();
        // Clicking the collection entry started CobranzaABM; building it from that intent keeps
        // the client's extras.
        CobranzaABM cobranza = Robolectric.buildActivity(CobranzaABM.class, jornada.siguiente()).setup().get();
        TextView saldo = cobranza.findViewById(R.id.data1);
        // The balance arrives asynchronously; it is compared through the app's own two-decimal
        // formatter, so the check does not depend on the locale's decimal sign.
        JornadaSincronizada.esperar(() -> saldo.getText().toString().equals(Util.redondear2Decimales_RetornaString(23200.5)));

        Sincronizacion sincronizacion = Robolectric.buildActivity(Sincronizacion.class).setup().get();
        // Surveys have their own sync button; the test waits until the local base holds at least
        // one survey for client 2001.
        sincronizacion.findViewById(R.id.ln_sincronzacion_censo).performClick();
        JornadaSincronizada.esperar(() -> !jornada.manager.obtenerCensosV2ForListXCliente("2001").isEmpty());
        ListaCensoV2Activity censos = Robolectric.buildActivity(ListaCensoV2Activity.class, jornada.paraElCliente(ListaCensoV2Activity.class)).setup().get();
        RecyclerView lista = censos.findViewById(R.id.rv);
        // The list turns visible only after its surveys have loaded.
        JornadaSincronizada.esperar(() -> lista.getVisibility() == View.VISIBLE);
        assertEquals("ALMACEN", fila(lista, R.id.censo_row_tv_subcanal));
    }

    private static String fila(RecyclerView lista, int id) {
        // measure and layout at a fixed 1080×2000 give the RecyclerView a size, so it binds row 0;
        // without this, findViewHolderForAdapterPosition returns null.
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 2000);
        return ((TextView) lista.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }
}
