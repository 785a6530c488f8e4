/*
 * Drives the manual sync screen against the fixture's local server. One test sends a pending order
 * and waits for its status to change, and one fetches articles and ERP stock after the stock
 * button's confirmation. Two tests recover movements and wait for the result dialog; the second
 * also checks that a stored sales objective survives. Helpers build a pending invoice with one
 * line, and find a dialog button by its text by walking the view tree.
 */
package chess.vendo.view.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import chess.vendo.R;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ObjetivoVentaCliente;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.services.ServicioEnviaOrdenCliente;
import chess.vendo.view.general.activities.Sincronizacion;
import chess.vendo.view.general.util.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The manual sync sends the pending orders and brings the new articles. */
@RunWith(RobolectricTestRunner.class)
public class SincronizacionTest {

    /**
     * Assigned in each test; fin stops it afterwards.
     */
    private DatosJornada datos;

    @After
    public void fin() {
        datos.detener();
    }

    @Test
    public void sincronizarEnviaLosPedidosPendientes() throws Exception {
        datos = new DatosJornada(1);
        Cabecera pedido = pedidoPendiente();
        // The service PreparaMovimientosParaEnviar binds for the route order, as Android hands it.
        ServicioEnviaOrdenCliente servicio = Robolectric.buildService(ServicioEnviaOrdenCliente.class).create().get();
        // Registers the created service's binder for that component, so a bind started from the
        // screen is answered with it.
        shadowOf(datos.app).setComponentNameAndServiceForBindService(
                new ComponentName(datos.app, ServicioEnviaOrdenCliente.class), servicio.onBind(null));
        Sincronizacion pantalla = Robolectric.buildActivity(Sincronizacion.class).setup().get();

        pantalla.findViewById(R.id.ln_sincronzacion_preventa).performClick();
        // the general sync that follows the send recreates tables: the order may read as absent meanwhile
        DatosJornada.esperar(() -> {
            Cabecera enviado = datos.manager.obtenerCabeceraxId(pedido.getId());
            // The order is stored with status 1 by pedidoPendiente, and this waits for it to read
            // 2.
            return enviado != null && enviado.getStatus() == 2;
        });
        // Exactly one order reached the server's store under pedidos, so the single pending order
        // was sent once.
        assertEquals(1, datos.servidor.almacen().recibidos("pedidos").size());
    }

    /** The stock button brings the articles, then the ERP's stock (with no ERP session, as the screen asks). */
    @Test
    public void elBotonDeStockTraeLosArticulosYElStockDelErp() throws Exception {
        datos = new DatosJornada(1);
        // as the login hands it out, the company names its ERP, which it takes the stock from
        datos.empresa.setServidorerp("127.0.0.1");
        // Host and port point the ERP at the same local server the fixture runs, so the stock
        // request is answered there.
        datos.empresa.setPuertoerp(String.valueOf(datos.servidor.puerto()));
        datos.empresa.setRecuperaStockERP(true);
        // Written back before the screen is built, so the screen reads these ERP settings.
        datos.manager.updateEmpresa(datos.empresa);
        Sincronizacion pantalla = Robolectric.buildActivity(Sincronizacion.class).setup().get();

        pantalla.findViewById(R.id.ln_sincronzacion_Stock).performClick();
        // The stock button first asks for confirmation, and pressing SI in that dialog starts the
        // download.
        boton(ShadowDialog.getLatestDialog(), "SI").performClick();
        // Polls until article 101 has been stored by the article download.
        DatosJornada.esperar(() -> datos.manager.obtenerArticuloxId(101) != null);
        assertEquals("Agua mineral 500 ml", datos.manager.obtenerArticuloxId(101).getDes());
        // with no order yet the ERP's stock is also the day's starting stock, which only it sets
        DatosJornada.esperar(() -> datos.manager.obtenerArticuloxId(101).getStkcaninicial() == 50);
        // Both the starting stock and the current stock read 50.
        assertEquals(50, datos.manager.obtenerArticuloxId(101).getStkcan());
    }

    @Test
    public void losMovimientosRecuperadosMuestranElResultado() throws Exception {
        datos = new DatosJornada(1);
        Sincronizacion pantalla = Robolectric.buildActivity(Sincronizacion.class).setup().get();
        // Drops dialogs shown during setup, so the wait below sees only the one the movement
        // recovery opens.
        ShadowDialog.reset();

        pantalla.findViewById(R.id.ln_sincronzacion_movimiento).performClick();
        // Passes once the latest dialog is a ColorDialog and it is showing; the test takes this
        // dialog as the recovery's result.
        DatosJornada.esperar(() -> ShadowDialog.getLatestDialog() instanceof ColorDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recuperarLosMovimientosNoBorraLosObjetivos() throws Exception {
        datos = new DatosJornada(1);
        ObjetivoVentaCliente objetivo = new ObjetivoVentaCliente();
        objetivo.setCliente("2001");
        objetivo.setFechaobjetivo(DateUtils.obtenerFechaHoy());
        // An objective for client 2001 dated today, stored before the screen opens.
        datos.manager.creaListaObjetivoVentaCliente(List.of(objetivo));
        Sincronizacion pantalla = Robolectric.buildActivity(Sincronizacion.class).setup().get();
        ShadowDialog.reset();

        pantalla.findViewById(R.id.ln_sincronzacion_movimiento).performClick();
        DatosJornada.esperar(() -> ShadowDialog.getLatestDialog() instanceof ColorDialog && ShadowDialog.getLatestDialog().isShowing());
        // Still exactly one objective for that client and date after the recovery.
        assertEquals(1, datos.manager.obtenerObjetivoVentaClienteFechaIdCli("2001", DateUtils.obtenerFechaHoy()).size());
    }

    /**
     * Stores an invoice document type and a header for client 2001 with status 1 and send
     * confirmation set. It then adds one line of 2 units of article 101 at 120, which points at
     * the header through its id.
     */
    private Cabecera pedidoPendiente() {
        TiposDeDocumentos factura = new TiposDeDocumentos();
        factura.setDoc("FCVTA");
        factura.setDsc("Factura");
        datos.guardar(-1, factura);
        Cabecera cab = new Cabecera();
        cab.setCli("2001");
        cab.setComprobante(factura);
        cab.setFechaEntrega("2024-05-20 10:00:00");
        cab.setStatus(1);
        cab.setConfirmaEnvio(true);
        // Added before the line is built, so cab.getId() below refers to the stored header.
        datos.manager.agregarCabecera(cab);
        LineaPedido linea = new LineaPedido();
        linea.setCodigoCabecera(cab.getId());
        linea.setCabecera(cab);
        linea.setIdLin(1);
        linea.setCodigo(101);
        linea.setCantidad(2);
        linea.setPrecioProducto(120);
        datos.manager.agregarLineaPedido(linea);
        return cab;
    }

    /**
     * Asserts that both the dialog and the button exist, so callers get a usable button or a
     * failure message naming the missing text.
     */
    private static Button boton(Dialog dialogo, String texto) {
        assertNotNull(dialogo);
        Button boton = buscar(dialogo.getWindow().getDecorView(), texto);
        assertNotNull("sin botón " + texto, boton);
        return boton;
    }

    /**
     * Searches depth-first from vista. It returns vista itself if it is a Button whose text equals
     * texto, otherwise the first match among its children in order, or null when nothing matches.
     */
    private static Button buscar(View vista, String texto) {
        // contentEquals compares against the CharSequence, so styled button text is matched by its
        // characters.
        if (vista instanceof Button && texto.contentEquals(((Button) vista).getText())) {
            return (Button) vista;
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                Button b = buscar(((ViewGroup) vista).getChildAt(i), texto);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
