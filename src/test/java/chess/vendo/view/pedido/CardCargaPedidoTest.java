package chess.vendo.view.pedido;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.view.pedido.activities.CargaPedido;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The article cards of a new order, which are built from the articles without an order line.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCargaPedidoTest {

    private DatosPedido datos;

    @Before
    public void guardarDatos() throws Exception {
        datos = new DatosPedido();
    }

    @After
    public void detener() {
        datos.detener();
    }

    /** A bonification typed on a card after its quantity takes its share off the card's total, and clearing it puts it back. */
    @Test
    public void bonificacionTipeadaRecalculaElTotalDeLaTarjeta() {
        // The company lets the seller type bonifications.
        datos.empresa.setBon(true);
        datos.guardar(3, datos.empresa);
        Intent intent = new Intent(datos.app, CargaPedido.class).putExtra("IDCLIENTE_SELECCIONADO", DatosPedido.CLI);
        CargaPedido carga = Robolectric.buildActivity(CargaPedido.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = carga.findViewById(R.id.rv_articulos_carga);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        View card = rv.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) card.findViewById(R.id.product_quantity)).setText("2");
        shadowOf(Looper.getMainLooper()).idle();
        TextView total = card.findViewById(R.id.product_pack_price_number);
        // 2 x 120 plus IVA 21 %, in the test country's no decimals.
        assertEquals("$ 290", total.getText().toString());

        EditText bonificacion = card.findViewById(R.id.bonificaInput);
        bonificacion.requestFocus();
        bonificacion.setText("10");
        shadowOf(Looper.getMainLooper()).idle();
        // 10 % off: 216 plus IVA 45.36.
        assertEquals("$ 261", total.getText().toString());

        // Cleared, the bonification no longer counts.
        bonificacion.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$ 290", total.getText().toString());
    }
}
