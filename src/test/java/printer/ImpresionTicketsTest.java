/*
 * Prints order tickets and collection receipts through the app's own screens and checks the text
 * that reached the printer. Each test gets a fresh DatosImpresion, so no printer is chosen until
 * elegirImpresora runs. Orders print through a ListaPedidosFragment built by listaDePedidos,
 * receipts through CobranzaABM.imprimir; a Rongta ticket is read from the driver with
 * impresoHasta, a Zebra label by polling the Zebra record for the stored address. Expected totals
 * follow from the seeded prices plus 21 % IVA, built with Util.formateadorZebraColumnas.
 */
package printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import chess.vendo.clases.ParamprintDao;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.DetalleCobranza;
import chess.vendo.persistences.DataSQLiteHelper;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.fragments.ListaPedidosFragment;
import chess.vendo.view.planunico.activities.CobranzaABM;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.zebra.android.comm.BluetoothPrinterConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Order tickets and collection receipts printed on the chosen Bluetooth printer. */
@RunWith(RobolectricTestRunner.class)
public class ImpresionTicketsTest {

    private DatosImpresion datos;

    @Before
    public void guardarDatos() {
        datos = new DatosImpresion();
    }

    @Test
    public void elTicketDelPedidoLlegaALaImpresoraConClienteLineasYTotal() throws Exception {
        datos.elegirImpresora();
        // Order 42: 2 boxes of article 10 and 1 box of article 20.
        Cabecera pedido = datos.pedido(42, new int[]{10, 2}, new int[]{20, 1});

        ListaPedidosFragment pedidos = listaDePedidos();
        // KEY_PRINTER_MODEL is MODEL_RONGTA here, so the ticket is read from the
        // HsBluetoothPrintDriver.
        pedidos.imprimir(pedido);

        // impresoHasta returns the text even on timeout, so a missing total shows in the assertion
        // messages.
        String ticket = datos.impresoHasta("TOTAL: ");
        assertTrue(ticket, ticket.startsWith("DISTRIBUIDORA NORTE SA\n"));
        assertTrue(ticket, ticket.contains("VENDEDOR:  #1001 JUAN PEREZ\n"));
        assertTrue(ticket, ticket.contains("\n#2001  ALMACEN DON PEDRO\n"));
        assertTrue(ticket, ticket.contains("\n#1 #10       AGUA MINERAL 500\n\rCan:2.000 Bruto:$240,00 Sub:$240,00 "));
        assertTrue(ticket, ticket.contains("\n#2 #20      GASEOSA COLA 1500\n\rCan:1.000 Bruto:$300,00 Sub:$300,00 "));
        // 2 boxes at 120 and 1 at 300, plus 21 % IVA.
        assertTrue(ticket, ticket.contains(Util.formateadorZebraColumnas("TOTAL: ", "$", "653,40")));

        // The same order on a Zebra.
        Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_ZEBRA", datos.app);
        // The same fragment prints again; only the model preference changed, and the output is
        // read from the Zebra record for the stored MAC.
        pedidos.imprimir(pedido);
        BluetoothPrinterConnection.Printer zebra = BluetoothPrinterConnection.getPrinter(DatosImpresion.MAC);
        // Same polling as impresoHasta, up to 1000 rounds of 10 ms, until the label holds its
        // total.
        for (int i = 0; i < 1000 && !zebra.getText().contains("TOTAL"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String etiqueta = zebra.getText();
        assertTrue(etiqueta, etiqueta.contains("#2001  ALMACEN DON PEDRO"));
        // Zebra lines keep one space between code and description, unlike the padded Rongta lines.
        assertTrue(etiqueta, etiqueta.contains("#1 #10 AGUA MINERAL 500"));
        assertTrue(etiqueta, etiqueta.contains("#2 #20 GASEOSA COLA 1500"));
        assertTrue(etiqueta, etiqueta.contains(Util.formateadorZebraColumnas("TOTAL: ", "$", "653,40")));
    }

    @Test
    public void elTicketEnZebraLlevaElCodigoPostalDeLosParametros() throws Exception {
        // Reads the parameters DatosImpresion stored, adds a postal code and stores them again
        // under the same code.
        ParamprintDao param = datos.manager.obtenerParamPrint();
        param.setEmp_cp("X5000");
        datos.manager.creaListaEntidades(301, Arrays.asList(param), datos.app);
        datos.elegirImpresora();
        Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_ZEBRA", datos.app);

        listaDePedidos().imprimir(datos.pedido(45, new int[]{10, 2}));
        BluetoothPrinterConnection.Printer zebra = BluetoothPrinterConnection.getPrinter(DatosImpresion.MAC);
        for (int i = 0; i < 1000 && !zebra.getText().contains("TOTAL"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(zebra.getText(), zebra.getText().contains("X5000"));
    }

    @Test
    public void elReciboDelAnticipoLlegaALaImpresoraYSinImpresoraLoAvisa() throws Exception {
        // An advance of 500 with a balance of 1000; the receipt prints them as $500,00 and
        // $1.000,00.
        DetalleCobranza anticipo = new DetalleCobranza();
        anticipo.setCli(DatosImpresion.CLI);
        anticipo.setEmi("20/05/2024");
        anticipo.setImp(500);
        anticipo.setTot(1000);
        Intent intent = new Intent(datos.app, CobranzaABM.class).putExtra("IDCLIENTE_SELECCIONADO", DatosImpresion.CLI);

        // No printer chosen: the collection says so, prints none.
        CobranzaABM cobranza = Robolectric.buildActivity(CobranzaABM.class, intent).setup().get();
        cobranza.imprimir(anticipo, "", Util.EnviarWs(anticipo, cobranza));
        // elegirImpresora has not run yet in this test, so no printer address is stored and
        // printing stops at the toast.
        assertEquals("Debe configurar una impresora previamente.", ShadowToast.getTextOfLatestToast());

        // With the printer chosen, the collection's card prints the advance's document.
        datos.elegirImpresora();
        // A new CobranzaABM is built from the same intent after the printer is chosen.
        cobranza = Robolectric.buildActivity(CobranzaABM.class, intent).setup().get();
        cobranza.imprimir(anticipo, "", Util.EnviarWs(anticipo, cobranza));

        String recibo = datos.impresoHasta("SALDO ACTUAL:");
        assertTrue(recibo, recibo.contains("ANTICIPO EFECTUADO:\n"));
        assertTrue(recibo, recibo.contains("\nCLIENTE:  #2001 ALMACEN DON PEDRO\nANTICIPO:      $500,00\nSALDO ACTUAL:    $1.000,00\n"));
    }

    @Test
    public void elBorradorConUnArticuloDesconocidoLoAvisaYNoLoSuma() throws Exception {
        datos.elegirImpresora();
        Cabecera borrador = datos.pedido(43, new int[]{10, 2}, new int[]{99, 5});
        // Status 0 marks the order a draft; UpdateCabecera stores the change before printing.
        borrador.setStatus(0);
        datos.manager.UpdateCabecera(borrador);

        listaDePedidos().imprimir(borrador);

        String ticket = datos.impresoHasta("TOTAL: ");
        assertTrue(ticket, ticket.contains("\nTicket borrador\n"));
        // Article 99 was never created, so its line is reported and left out of the total: 2 × 120
        // × 1.21 = 290,40.
        assertTrue(ticket, ticket.contains("Artículo #99 no encontrado \r\n"));
        // Only 2 boxes at 120 with IVA.
        assertTrue(ticket, ticket.contains(Util.formateadorZebraColumnas("TOTAL: ", "$", "290,40")));
    }

    @Test
    public void sinParametrosDeImpresionElTicketDelPedidoLlevaLaEmpresaYElCliente() throws Exception {
        // No print parameters stored (the sync brought none).
        Field helper = DatabaseManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        ((DataSQLiteHelper) helper.get(datos.manager)).getParamprintDao().deleteBuilder().delete();
        datos.elegirImpresora();
        Cabecera pedido = datos.pedido(44, new int[]{10, 2});

        listaDePedidos().imprimir(pedido);

        String ticket = datos.impresoHasta("TOTAL: ");
        // Without parameters the heading is the company name from Empresa instead of the razón
        // social in ParamprintDao.
        assertTrue(ticket, ticket.startsWith("DISTRIBUIDORA NORTE\n"));
        assertTrue(ticket, ticket.contains("\n#2001  ALMACEN DON PEDRO\n"));
        // One line of 2 boxes at 120 with IVA: 240 × 1.21 = 290,40.
        assertTrue(ticket, ticket.contains(Util.formateadorZebraColumnas("TOTAL: ", "$", "290,40")));
    }

    /**
     * The client's order list, as the movements screen shows it (CabeceraPedido),
     * which also leaves in Util the printer and the adapter the list prints with.
     */
    private ListaPedidosFragment listaDePedidos() {
        // The printer and adapter the list prints with are set in Util before the fragment is
        // built.
        Util.setBluetoothPrinter(HsBluetoothPrintDriver.getInstance());
        Util.setBluetooth_adapter(BluetoothAdapter.getDefaultAdapter());
        FragmentActivity pantalla = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListaPedidosFragment pedidos = (ListaPedidosFragment) ListaPedidosFragment.newInstance(datos.app, pantalla, DatosImpresion.CLI, 0);
        // commitNow attaches the fragment synchronously, so imprimir can be called as soon as this
        // returns.
        pantalla.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pedidos).commitNow();
        return pedidos;
    }
}
