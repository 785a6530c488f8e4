package chess.vendo.view.pedido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.TiempoPreparacion;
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
 * Preparación de un pedido de reparto: se abre desde el menú de su fila en la lista de pedidos, se inicia
 * el cronómetro, se marca cada artículo y se finaliza; queda guardado el tiempo de preparación.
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

        // Robolectric no avisa a las vistas que la ventana está visible; Android sí, y el
        // cronómetro solo corre visible.
        prep.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        prep.findViewById(R.id.ln_comenzar).performClick();
        // El cronómetro corre: con su primer segundo aparece la lista de artículos a preparar.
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
}
