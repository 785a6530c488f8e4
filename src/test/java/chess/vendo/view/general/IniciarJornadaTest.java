/*
 * Runs IniciarJornada over a DatosJornada at day 0 and polls until its server work shows in
 * storage or in the log. The first test seeds articles and rows from the previous day. It then
 * checks the day number, the saved sales objectives, range and medal, the deleted rows and the
 * proposed delivery date. The others check the month asked for in the progress report and the
 * quantity stored for the range.
 */
package chess.vendo.view.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.LocationDao;
import chess.vendo.dao.ObjetivoVentaCliente;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.view.general.activities.IniciarJornada;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Starting the day: opens the day on the portal and stores what the server has for the seller. */
@RunWith(RobolectricTestRunner.class)
public class IniciarJornadaTest {

    private DatosJornada datos;

    @After
    public void fin() {
        datos.detener();
    }

    @Test
    public void iniciarLaJornadaGuardaLoQueElServidorTieneParaElVendedor() throws Exception {
        datos = new DatosJornada(0);
        // Starts with no objectives, so a non-empty list proves the start saved them.
        datos.manager.borrarObjetivoVentaCliente();
        // The articles already synced: smart selling drops those that don't exist.
        datos.guardar(0, articulo(101), articulo(102));
        // Yesterday's rows the start deletes: an order, a position.
        TiposDeDocumentos factura = new TiposDeDocumentos();
        factura.setDoc("FCVTA");
        datos.guardar(-1, factura);
        Cabecera deAyer = new Cabecera();
        deAyer.setCli("2001");
        deAyer.setComprobante(factura);
        datos.manager.agregarCabecera(deAyer);
        // The order is asserted present before the start, so the later null proves the start
        // deleted it.
        assertNotNull(datos.manager.obtenerCabeceraxId(deAyer.getId()));
        datos.manager.crearLocationDao(new LocationDao());

        Robolectric.buildActivity(IniciarJornada.class).setup();

        // Waits for three results together: today's objectives, the client's range and its medal.
        DatosJornada.esperar(() -> !objetivos().isEmpty() && !datos.manager.obtenerGamaPorCliente("2001").isEmpty()
                && datos.manager.obtenerMedallaCliente("2001") != null);
        // The day stored as 0 must read 1 once the start is done.
        assertEquals(1, datos.manager.obtenerEmpresa().getJor());
        List<ObjetivoVentaCliente> objetivos = objetivos();
        assertEquals("Aguas", objetivos.get(0).getDsgrupoproductos());
        assertNull(datos.manager.obtenerCabeceraxId(deAyer.getId()));
        assertTrue(datos.manager.obtenerTodosLocationDao().isEmpty());
        // Presale: proposed delivery is tomorrow.
        Calendar manana = Calendar.getInstance();
        manana.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar adds the day, so month and year roll over at a month's end before formatting as
        // dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(manana.getTime()), Util.cargarPreferencia("KEY_FECHA_PROPUESTA", "", datos.app));
    }

    /** The pay and prize report the start asks for is this month's, numbered 1 to 12 as the menu asks it. */
    @Test
    public void elAvanceSePideDelMesEnCurso() throws Exception {
        datos = new DatosJornada(0);
        // Tester mode logs each request the app makes.
        Util.guardarPreferencia("KEY_IS_MODO_DESARROLLADOR", "SI", datos.app);
        Robolectric.buildActivity(IniciarJornada.class).setup();

        // Waits until some logged request mentions vendo_avance before checking its month.
        DatosJornada.esperar(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("vendo_avance")));
        // Calendar.MONTH counts from 0, so 1 is added: in March it is 2 and the path must hold
        // /mes/3/.
        String mes = "/mes/" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "/";
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("vendo_avance") && l.msg.contains(mes)));
    }

    @Test
    public void laGamaGuardaLaCantidadQueElServidorPide() throws Exception {
        datos = new DatosJornada(0);
        Robolectric.buildActivity(IniciarJornada.class).setup();

        DatosJornada.esperar(() -> !datos.manager.obtenerGamaPorCliente("2001").isEmpty());
        // Compared as a floating value with a delta of 0, so the stored quantity must be exactly
        // 6.
        assertEquals(6, datos.manager.obtenerGamaPorCliente("2001").get(0).getCantidad(), 0);
    }

    private static Articulo articulo(int cod) {
        Articulo a = new Articulo();
        a.setCod(cod);
        return a;
    }

    /**
     * Today's objectives for client 2001, by the date DateUtils gives for today.
     */
    private List<ObjetivoVentaCliente> objetivos() {
        return datos.manager.obtenerObjetivoVentaClienteFechaIdCli("2001", DateUtils.obtenerFechaHoy());
    }
}
