/*
 * Seeds the database and preferences that the printer tests share: country decimals, the company,
 * its print parameters, the seller, one client, two articles with list-1 prices and the invoice
 * document type. The constructor does all the seeding; elegirImpresora stores the chosen printer
 * and empties the printer-side records, pedido adds an order with its lines, and impresoHasta
 * waits for printed text. Tests make one instance, call elegirImpresora when a printer is needed,
 * then build orders and read what was printed.
 */
package printer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.zebra.android.comm.BluetoothPrinterConnection;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * What the tickets and receipts print: the company and its print data, the seller (VD mode),
 * a registered-taxpayer client with price list 1, two articles with a price and the invoice; and
 * the chosen Rongta printer (its address and model stored, paired with the phone).
 */
class DatosImpresion {
    /**
     * Client code of the client row, every order header and the tickets' "#2001" line.
     */
    static final String CLI = "2001";
    /**
     * Printer address stored by elegirImpresora; the Zebra records are looked up by it as well.
     */
    static final String MAC = "00:11:22:33:44:55";

    final Application app = RuntimeEnvironment.getApplication();
    final DatabaseManager manager = DatabaseManager.getInstance(app);
    final TiposDeDocumentos factura = new TiposDeDocumentos();
    /**
     * The driver singleton whose sent text the tests read, which is why elegirImpresora clears it
     * first.
     */
    final HsBluetoothPrintDriver impresora = HsBluetoothPrintDriver.getInstance();

    DatosImpresion() {
        ConexionPaises pais = new ConexionPaises();
        // Two currency decimals, which is why amounts print as $240,00.
        pais.setCant_decimales_moneda(2);
        // Recreating the table before adding leaves exactly one country row.
        manager.recrearTablaConexionesPaisDao();
        manager.creaConexionesPaisDao(pais);

        Empresa empresa = new Empresa();
        empresa.setEmp("DISTRIBUIDORA NORTE");
        empresa.setCem("109");
        empresa.setPai("1");
        empresa.setMmv("VD");
        empresa.setMon("$");
        empresa.setIva("21");
        empresa.setCob(true);
        empresa.setServidortracking("");
        manager.creaListaEntidades(3, Arrays.asList(empresa), app);

        ParamprintDao param = new ParamprintDao();
        param.setEnc_distri(true);
        param.setEnc_cliente(true);
        param.setEmp_razon_social("Distribuidora Norte SA");
        param.setEmp_cuit("30-12345678-9");
        // Stored under 301, the same code ImpresionTicketsTest uses to store the parameters again
        // with a postal code.
        manager.creaListaEntidades(301, Arrays.asList(param), app);

        VendedorVO vendedor = new VendedorVO();
        vendedor.setIdvendedor(1001);
        vendedor.setNombre("Juan Perez");
        vendedor.setModomovil("VD");
        manager.creaListaEntidades(80, Arrays.asList(vendedor), app);
        // The seller is also saved as a serialized preference, besides its table row.
        Util.guardarPreferenciaObjetoSerializado("vendedor", vendedor, app);

        Cliente cliente = new Cliente();
        cliente.setCli(CLI);
        cliente.setNom("ALMACEN DON PEDRO");
        cliente.setIva("RI");
        // Price list 1 matches the lpr that precio gives every price.
        cliente.setPre(1);
        cliente.setPgo(2);
        cliente.setNum("20-11111111-2");
        cliente.setCalle("SAN MARTIN");
        cliente.setAltura("123");
        cliente.setSal(1500);
        manager.creaListaEntidades(1, Arrays.asList(cliente), app);

        // Articles 10 and 20, with 12 and 6 units per box; any other code, such as 99 in the draft
        // test, has no article.
        manager.creaListaEntidades(0, Arrays.asList(articulo(10, "AGUA MINERAL 500", 12), articulo(20, "GASEOSA COLA 1500", 6)), app);
        // 120 and 300 per box on list 1: 2 boxes of 10 and 1 of 20 make 540 before tax, 653.40
        // with 21 % IVA.
        manager.creaListaEntidades(218, Arrays.asList(precio(10, 120), precio(20, 300)), app);

        factura.setDoc("FCVTA");
        factura.setDsc("Factura");
        factura.setIv1(100);
        manager.creaListaEntidades(-1, Arrays.asList(factura), app);
    }

    /** The Rongta printer chosen in ConfigurationPrinter, on and paired. */
    void elegirImpresora() {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adaptador).setEnabled(true);
        Util.guardarPreferencia("KEY_PRINTER_MACADDRESS", MAC, app);
        Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_RONGTA", app);
        // Stopping the driver and clearing its sent text and the Zebra printer records keeps
        // output from earlier prints out of this test's checks.
        impresora.stop();
        impresora.clearSent();
        BluetoothPrinterConnection.clearPrinters();
    }

    /** A confirmed order of the client, a line per code: {code, boxes}. */
    Cabecera pedido(int nroped, int[]... lineas) {
        Cabecera cab = new Cabecera();
        cab.setCli(CLI);
        cab.setComprobante(factura);
        cab.setFechaEntrega("2024-05-20 10:00:00");
        // Status 1 is a confirmed order; the draft test sets 0 afterwards.
        cab.setStatus(1);
        cab.setNroped(nroped);
        cab.setPgo(2);
        // The header is added before its lines, which read cab.getId() to link to it.
        manager.agregarCabecera(cab);
        int idLin = 1;
        for (int[] l : lineas) {
            LineaPedido linea = new LineaPedido();
            linea.setCodigoCabecera(cab.getId());
            linea.setCabecera(cab);
            // Line numbers start at 1 for each order, giving the tickets' #1 and #2.
            linea.setIdLin(idLin++);
            // Each array is {code, boxes}; an array with fewer than two entries throws.
            linea.setCodigo(l[0]);
            linea.setCantidad(l[1]);
            manager.agregarLineaPedido(linea);
        }
        return cab;
    }

    /** What reached the printer once the expected text shows (printing runs in the background). */
    String impresoHasta(String esperado) throws InterruptedException {
        // Polls up to 1000 rounds of 10 ms, idling the main looper each round for the work
        // printing posts.
        for (int i = 0; i < 1000 && !impresora.getTextSent().contains(esperado); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If the text never appears, whatever was sent is still returned, so the caller's
        // assertion message shows it.
        shadowOf(Looper.getMainLooper()).idle();
        return impresora.getTextSent();
    }

    private static Articulo articulo(int cod, String des, int unidadesPorBulto) {
        Articulo a = new Articulo();
        a.setCod(cod);
        a.setDesc(des);
        a.setRes(unidadesPorBulto);
        a.setIva(21);
        return a;
    }

    private static ListaPrecio precio(int cod, double pre) {
        ListaPrecio p = new ListaPrecio();
        p.setLpr(1);
        p.setArt(cod);
        p.setPre(pre);
        return p;
    }
}
