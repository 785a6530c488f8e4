/*
 * Tests the settlement adjustment flow on Robolectric, from the adjustments list through the
 * recount screen and its per-row amount dialog to the summary and the apply button. The stored
 * adjustment, its document lines and what the test server received are then checked. Each test
 * starts from fresh DatosProgreso data set up by guardarStock: company flags that allow full,
 * partial and credit adjustments, a seller tied to price list 1 and truck client 3001, one
 * subtracting and one adding document type with their receipt books, and stock of 5 for article 10
 * and 2 for article 20. Tests that need other flags change the company and save it again before
 * opening any screen. detener runs after every test.
 */
package chess.vendo.view.progreso.ajuste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Ajuste;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.IbrDao;
import chess.vendo.dao.IbrProvinciasDao;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.Talonarios;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.view.ajusteComprobantes.activities.ListaAjusteComprobantesActivity;
import chess.vendo.view.ajusteComprobantes.activities.ListaRecuentoActivity;
import chess.vendo.view.ajusteComprobantes.activities.ResumenAjusteLiquidacionActivity;
import chess.vendo.view.progreso.DatosProgreso;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Settlement adjustment: recounting an article with less stock than expected gives the
 * document that subtracts stock, priced with the seller's price list, which is stored,
 * sent and kept as adjustment; the rules of partial recount and surplus without credit.
 */
@RunWith(RobolectricTestRunner.class)
public class AjusteTest {

    /**
     * Shared store, managers and test server for one test, rebuilt in guardarStock before every
     * test and stopped in detener.
     */
    private DatosProgreso datos;

    @Before
    public void guardarStock() throws Exception {
        datos = new DatosProgreso();
        // The company and seller edits only take effect once written back through the manager,
        // which is why each group of setters ends with an update call.
        datos.empresa.setMmv("VD");
        datos.empresa.setPermiteAjuste(true);
        datos.empresa.setPermiteAjusteParcial(true);
        datos.empresa.setPermiteGenerarCredito(true);
        datos.manager.updateEmpresa(datos.empresa);
        datos.vendedor.setIdListaPrecio(1);
        datos.vendedor.setIdclifletero("3001");
        datos.vendedor.setIdclifleteroint("3001");
        datos.manager.actualizarVendedor(datos.vendedor);

        // The truck client carries the seller's client id 3001 as both cli and idc and price list
        // 1, matching the seller fields set just above.
        Cliente fletero = new Cliente();
        fletero.setCli("3001");
        fletero.setIdc("3001");
        fletero.setNom("CAMION 1");
        fletero.setIva("RI");
        fletero.setPre(1);
        datos.guardar(-1, fletero, documento("AJR", "AJUSTE RESTA", true), documento("AJS", "AJUSTE SUMA", false),
                talonario("AJR"), talonario("AJS"));
        // Each pair is {article id, stock}: article 10 ends with 5 units and article 20 with 2,
        // the baseline that recounted amounts are compared against.
        for (int[] stock : new int[][]{{10, 5}, {20, 2}}) {
            Articulo articulo = datos.manager.obtenerArticuloxId(stock[0]);
            articulo.setStkcan(stock[1]);
            datos.manager.modificarArticulo(articulo);
        }
    }

    @After
    public void detener() {
        // Runs even when a test fails, so one test's data and server never leak into the next.
        datos.detener();
    }

    /**
     * Builds a letter A document type that flags exactly one direction: resta true gives a
     * subtract-stock type with the add flag false, and false gives the reverse.
     */
    private static TiposDeDocumentos documento(String doc, String dsc, boolean resta) {
        TiposDeDocumentos td = new TiposDeDocumentos();
        td.setDoc(doc);
        td.setDsc(dsc);
        td.setLet("A");
        td.setDocAjusteRestaStk(resta);
        td.setDocAjusteSumaStk(!resta);
        return td;
    }

    /**
     * Receipt book for the given document code with letter A, series 0001 and number 1, one per
     * adjustment document type.
     */
    private static Talonarios talonario(String doc) {
        Talonarios t = new Talonarios();
        t.setDoc(doc);
        t.setLetra("A");
        t.setSerie("0001");
        t.setPno(1);
        return t;
    }

    /** Opens the recount from the adjustments list and enters, in the row's dialog, the real amount. */
    private ListaRecuentoActivity contar(int fila, String cantidad) throws Exception {
        // Builds the adjustments list and presses new adjustment, then gets the recount screen
        // through DatosProgreso.abrir, taps the given row and fills the newest dialog's first
        // EditText before pressing the button labelled Aceptar.
        ListaAjusteComprobantesActivity ajustes = Robolectric.buildActivity(ListaAjusteComprobantesActivity.class).setup().get();
        ajustes.findViewById(R.id.b_nuevo_ajuste).performClick();
        ListaRecuentoActivity recuento = DatosProgreso.abrir(ajustes, ListaRecuentoActivity.class).get();
        DatosProgreso.tocarFila(recuento, recuento.findViewById(R.id.rv), fila, null);
        View dialogo = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) buscar(dialogo, EditText.class, null)).setText(cantidad);
        buscar(dialogo, Button.class, "Aceptar").performClick();
        return recuento;
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given class whose text
     * equals texto; a null texto matches any view of that class, and null comes back when nothing
     * under vista matches. When texto is given the class must be a TextView kind, because the view
     * is cast to read its text.
     */
    private static View buscar(View vista, Class<?> tipo, String texto) {
        if (tipo.isInstance(vista) && (texto == null || texto.equals(((TextView) vista).getText().toString()))) {
            return vista;
        }
        // Only ViewGroups are walked into, and their children are visited in index order, so of
        // several matches the one earliest in layout order wins.
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                View encontrada = buscar(((ViewGroup) vista).getChildAt(i), tipo, texto);
                if (encontrada != null) {
                    return encontrada;
                }
            }
        }
        return null;
    }

    @Test
    public void recuentoConFaltanteGeneraYEnviaElAjusteQueResta() throws Exception {
        // Row 0 is article 10 with stock 5; counting 3 leaves 2 missing, valued at 120 each: 2 ×
        // 120 = 240, shown as a negative total.
        ListaRecuentoActivity recuento = contar(0, "3");
        assertEquals("$-240,00", ((TextView) recuento.findViewById(R.id.tv_total_ajuste)).getText().toString());

        recuento.findViewById(R.id.b_resumen_ajuste).performClick();
        ResumenAjusteLiquidacionActivity resumen = DatosProgreso.abrir(recuento, ResumenAjusteLiquidacionActivity.class).get();
        RecyclerView filas = resumen.findViewById(R.id.rv);
        DatosProgreso.esperar(() -> filas.findViewHolderForAdapterPosition(0) != null);
        View fila = filas.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("AJUSTE RESTA (AJR)", ((TextView) fila.findViewById(R.id.resumen_ajuste_row_encabezado_resta_tv_tipo_comprobante)).getText().toString());
        // The summary line quantity is the shortfall, 5 − 3 = 2, not the counted amount.
        assertEquals("2.00", ((TextView) fila.findViewById(R.id.resumen_ajuste_row_linea_pedido_tv_cantidad)).getText().toString());

        resumen.findViewById(R.id.b_aplicar_ajuste).performClick();
        // Applying saves in the background, so the test waits until exactly one adjustment is
        // stored before reading it.
        DatosProgreso.esperar(() -> datos.manager.obtenerTodosAjuste().size() == 1);
        Ajuste ajuste = datos.manager.obtenerTodosAjuste().get(0);
        // Only units were missing, so no adding document is created and its header id stays 0,
        // while the subtracting header holds the AJR document.
        assertEquals(0, ajuste.getIdCabSumaStk());
        assertEquals("AJR", datos.manager.obtenerCabeceraxId(ajuste.getIdCabRestaStk()).getComprobante().getDoc());
        List<LineaPedido> lineas = datos.manager.obtenerLineaPedidoPorIdCabecera(ajuste.getIdCabRestaStk());
        assertEquals(1, lineas.size());
        assertEquals(10, lineas.get(0).getCodigo());
        assertEquals(2, lineas.get(0).getCantidad());
        // One document reaching the server's pedidos store shows the adjustment was sent as well
        // as saved.
        assertEquals(1, datos.servidor.almacen().recibidos("pedidos").size());
    }

    /** Both amounts of the recounted row carry the truck client's IIBB. */
    @Test
    public void recuentoValorizaConIIBBDelFletero() throws Exception {
        IbrProvinciasDao padron = new IbrProvinciasDao();
        padron.setIdcliente("3001");
        padron.setIdprovincia(1);
        padron.setBase("GRAVADO");
        padron.setTasa(3);
        padron.setTasaxpadron(true);
        IbrDao ibr = new IbrDao();
        ibr.setIdprovincia(1);
        TiposDeDocumentos resta = datos.manager.obtenerTipoDoc("AJR");
        resta.setPib(100);
        // Stores the 3 % rate for client 3001 in province 1 and sets the AJR type's pib field
        // before the recount, so the row is valued with IIBB.
        datos.guardar(-1, padron, ibr, resta);
        // 2 boxes short at 120 are 240, plus their 3 % of IIBB.
        ListaRecuentoActivity recuento = contar(0, "3");
        // 240 of shortfall plus 3 % of it (7.20) gives 247.20, shown negative.
        assertEquals("$-247,20", ((TextView) recuento.findViewById(R.id.tv_total_ajuste)).getText().toString());
    }

    /** Back leaves the generating dialog and then the closing one up, so apply can't be tapped a second time. */
    @Test
    public void atrasNoQuitaLaGeneracionNiElCierreDelAjuste() throws Exception {
        ListaRecuentoActivity recuento = contar(0, "3");
        recuento.findViewById(R.id.b_resumen_ajuste).performClick();
        ResumenAjusteLiquidacionActivity resumen = DatosProgreso.abrir(recuento, ResumenAjusteLiquidacionActivity.class).get();
        RecyclerView filas = resumen.findViewById(R.id.rv);
        DatosProgreso.esperar(() -> filas.findViewHolderForAdapterPosition(0) != null);

        // The generating dialog is the newest one right after the click; back must leave it
        // showing while the save runs.
        resumen.findViewById(R.id.b_aplicar_ajuste).performClick();
        Dialog generando = ShadowDialog.getLatestDialog();
        generando.onBackPressed();
        assertTrue(generando.isShowing());
        DatosProgreso.esperar(() -> datos.manager.obtenerTodosAjuste().size() == 1);
        // Once the adjustment is stored the newest dialog is the closing one, which also has to
        // survive back.
        Dialog cierre = ShadowDialog.getLatestDialog();
        cierre.onBackPressed();
        assertTrue(cierre.isShowing());
    }

    @Test
    public void recuentoParcialNoPermitidoYSobranteSinCreditoEnCero() throws Exception {
        // Both flags are turned off and saved before contar opens any screen, so the recount reads
        // the restricted company.
        datos.empresa.setPermiteAjusteParcial(false);
        datos.empresa.setPermiteGenerarCredito(false);
        datos.manager.updateEmpresa(datos.empresa);

        // Row 1 is counted at 4. With credit off, the excess earns nothing, so the total is $0,00.
        ListaRecuentoActivity recuento = contar(1, "4");
        assertEquals("$0,00", ((TextView) recuento.findViewById(R.id.tv_total_ajuste)).getText().toString());
        recuento.findViewById(R.id.b_resumen_ajuste).performClick();
        // With partial recount off, the summary button starts no activity and a dialog is shown
        // instead.
        assertNull(shadowOf(recuento).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
