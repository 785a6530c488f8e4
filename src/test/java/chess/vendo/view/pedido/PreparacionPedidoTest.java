package chess.vendo.view.pedido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.TiempoPreparacion;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.view.pedido.activities.CabeceraPedido;
import chess.vendo.view.pedido.activities.PreparacionPedido;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Preparing a delivery order: opened from its row's menu in the order list, the stopwatch is
 * started, each article is checked and it is finished; the preparation time is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PreparacionPedidoTest {

    private DatosPedido datos;

    @Before
    public void guardarDatos() throws Exception {
        datos = new DatosPedido();
    }

    @After
    public void detener() {
        datos.detener();
    }

    @Test
    public void preparacionConfirmadaGuardaSuTiempo() {
        // A delivery company (VD) that prepares its orders: the order's row menu opens the preparation.
        datos.empresa.setMmv("VD");
        datos.empresa.setUtilizaPreparacionPedido(true);
        datos.manager.updateEmpresa(datos.empresa);
        datos.factura.setEstadisticas("+");
        datos.guardar(-1, datos.factura);
        Cabecera pedido = datos.pedido(2, new int[]{10, 2}, new int[]{20, 1});
        datos.elegirEnLaFila(R.id.action_preparar_pedido);
        Intent intent = shadowOf(datos.app).getNextStartedActivity();
        assertEquals(pedido.getId(), intent.getIntExtra("IDCAB", 0));
        PreparacionPedido prep = Robolectric.buildActivity(PreparacionPedido.class, intent).setup().get();

        // Robolectric doesn't tell the views the window is visible; Android does, and the
        // stopwatch only runs visible.
        prep.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        prep.findViewById(R.id.ln_comenzar).performClick();
        // The stopwatch runs: with its first second the list of articles to prepare shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView rv = prep.findViewById(R.id.rv);
        for (int i = 0; i < 2; i++) {
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 4000);
            rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ln_main_card_view_preparapedido).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        prep.findViewById(R.id.ln_comenzar).performClick();

        TiempoPreparacion tiempo = datos.manager.obtenerTiempoPreparacionXIdCab(pedido.getId());
        assertEquals(2, tiempo.getArticulos());
        assertEquals("El pedido fué preparado correctamente", ShadowToast.getTextOfLatestToast());
        assertTrue(prep.isFinishing());
    }

    @Test
    public void soloElPedidoDelDocumentoMasPideSuPreparacion() {
        // An invoice order, then a "+" document's order: the list shows the newer first.
        datos.empresa.setMmv("VD");
        datos.empresa.setUtilizaPreparacionPedido(true);
        datos.manager.updateEmpresa(datos.empresa);
        datos.pedido(2, new int[]{20, 1});
        TiposDeDocumentos pedidoVd = new TiposDeDocumentos();
        pedidoVd.setDoc("PEDVD");
        pedidoVd.setEstadisticas("+");
        datos.guardar(-1, pedidoVd);
        Cabecera mas = datos.pedido(2, new int[]{10, 2});
        mas.setComprobante(pedidoVd);
        datos.manager.UpdateCabecera(mas);

        CabeceraPedido lista = datos.elegirEnLaFila(R.id.action_preparar_pedido);
        assertEquals(mas.getId(), shadowOf(datos.app).getNextStartedActivity().getIntExtra("IDCAB", 0));
        RecyclerView rv = lista.findViewById(R.id.rv);
        View filaMas = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("PENDIENTE DE PREPARACION", ((TextView) filaMas.findViewById(R.id.tv_pildora_tiempo_preparacion_text)).getText().toString());
        assertEquals(View.VISIBLE, filaMas.findViewById(R.id.ln_pildora_tiempo_preparacion).getVisibility());
        View filaFactura = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, filaFactura.findViewById(R.id.ln_pildora_tiempo_preparacion).getVisibility());
    }
}
