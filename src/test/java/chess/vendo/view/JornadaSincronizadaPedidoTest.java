/*
 * Logs in as seller 1002 and syncs, then loads an order of two units of the first article for
 * client 2001. It checks the voucher type the summary shows, then prints the saved order through
 * ListaPedidosFragment to the HsBluetoothPrintDriver singleton. Finally it inspects the text sent
 * to that driver for the company's name and the TOTAL line.
 */
package chess.vendo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Cabecera;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.activities.CargaPedido;
import chess.vendo.view.pedido.activities.ResumenPedido;
import chess.vendo.view.pedido.fragments.ListaPedidosFragment;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After the login and the sync, an order names its voucher and its ticket prints with the company's settings. */
@RunWith(RobolectricTestRunner.class)
public class JornadaSincronizadaPedidoTest {

    private JornadaSincronizada jornada;

    @After
    public void detener() {
        jornada.detener();
    }

    /** Seller 1002 (FR) prints its tickets: the summary names the voucher, the ticket the company and the TOTAL. */
    @Test
    public void elPedidoNombraSuComprobanteYSuTicketLaEmpresaYElTotal() throws Exception {
        // Created in the test because the seller's id picks the company settings under test; the
        // @After method stops its server.
        jornada = new JornadaSincronizada(1002);
        CargaPedido carga = Robolectric.buildActivity(CargaPedido.class, jornada.paraElCliente(CargaPedido.class)).setup().get();
        // Consumes whatever CargaPedido started while being set up, so the next siguiente returns
        // the screen opened by continuar.
        jornada.siguiente();
        RecyclerView articulos = carga.findViewById(R.id.rv_articulos_carga);
        articulos.measure(0, 0);
        // The tall layout makes the list bind its first row, whose quantity field then gets 2.
        articulos.layout(0, 0, 1080, 4000);
        ((EditText) articulos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.product_quantity)).setText("2");
        carga.findViewById(R.id.btn_continuar_pedido).performClick();
        Intent resumen = jornada.siguiente();
        // ResumenPedido is built from the intent continuar started, which carries the order header
        // under CABECERA_SELECCIONADA.
        ResumenPedido pantalla = Robolectric.buildActivity(ResumenPedido.class, resumen).setup().get();
        assertEquals("Factura (FCVTA)", ((TextView) pantalla.findViewById(R.id.tv_tipo_comprobante)).getText().toString());

        // Turns Bluetooth on, saves a printer address and model, and hands Util the driver and
        // adapter the fragment prints through.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Util.guardarPreferencia("KEY_PRINTER_MACADDRESS", "00:11:22:33:44:55", jornada.app);
        Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_RONGTA", jornada.app);
        HsBluetoothPrintDriver impresora = HsBluetoothPrintDriver.getInstance();
        Util.setBluetoothPrinter(impresora);
        Util.setBluetooth_adapter(BluetoothAdapter.getDefaultAdapter());
        // The client's order list, as the movements screen (CabeceraPedido) shows it.
        FragmentActivity movimientos = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListaPedidosFragment pedidos = (ListaPedidosFragment) ListaPedidosFragment.newInstance(jornada.app, movimientos, "2001", 0);
        // commitNow attaches the fragment at once, so it is ready before imprimir is called.
        movimientos.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pedidos).commitNow();
        Cabecera pedido = (Cabecera) resumen.getSerializableExtra("CABECERA_SELECCIONADA");
        // The header is reloaded from the database by the id in the summary's extra, so the ticket
        // is printed from the order as stored.
        pedidos.imprimir(jornada.manager.obtenerCabeceraxId(pedido.getId()));

        // Printing finishes asynchronously, so the test waits until the sent text holds the TOTAL
        // line.
        JornadaSincronizada.esperar(() -> impresora.getTextSent().contains("TOTAL: "));
        String ticket = impresora.getTextSent();
        // The ticket must open with the company name that came from the synced data, followed by a
        // line break.
        assertTrue(ticket, ticket.startsWith("DISTRIBUIDORA DEL CENTRO SA\n"));
        // 2 x 120 plus 21 % VAT.
        assertTrue(ticket, ticket.contains(Util.formateadorZebraColumnas("TOTAL: ", "$", "290,40")));
    }
}
