package chess.vendo.view.pedido;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.view.pedido.activities.CabeceraPedido;
import chess.vendo.view.pedido.activities.CargaInicialPedido;
import chess.vendo.view.pedido.activities.CargaPedido;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Un pedido nuevo desde el encabezado de pedidos del cliente (como lo abre su menú): la lista de
 * pedidos lleva a la carga inicial, que con el día y el comprobante abre la carga de artículos.
 */
@RunWith(RobolectricTestRunner.class)
public class CabeceraPedidoTest {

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
    public void pedidoNuevoPasaPorLaCargaInicialHastaLaCargaDeArticulos() {
        Intent intent = new Intent(datos.app, CabeceraPedido.class).putExtra("IDCLIENTE_SELECCIONADO", DatosPedido.CLI);
        CabeceraPedido cabecera = Robolectric.buildActivity(CabeceraPedido.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(datos.app).clearNextStartedActivities();
        cabecera.findViewById(R.id.browse_product_accept_btn).performClick();
        Intent inicial = siguiente(CargaInicialPedido.class);
        assertEquals(DatosPedido.CLI, inicial.getStringExtra("IDCLIENTE_SELECCIONADO"));

        CargaInicialPedido carga = Robolectric.buildActivity(CargaInicialPedido.class, inicial).setup().get();
        carga.findViewById(R.id.order_init_btn).performClick();
        Intent articulos = siguiente(CargaPedido.class);
        assertEquals(DatosPedido.CLI, articulos.getStringExtra("IDCLIENTE_SELECCIONADO"));
        assertEquals("FCVTA", ((TiposDeDocumentos) articulos.getSerializableExtra("TIPO_COMPROBANTE")).getDoc());

        CargaPedido pedido = Robolectric.buildActivity(CargaPedido.class, articulos).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) pedido.findViewById(R.id.rv_articulos_carga)).getAdapter().getItemCount());
    }

    private Intent siguiente(Class<?> esperada) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(datos.app).getNextStartedActivity();
        assertEquals(esperada.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
