/*
 * Each test gets a fresh database from BaseDePrueba in @Before, and @After forgets it. Rows are
 * built from short JSON with Gson in fila and are mostly stored through guardar, which passes them
 * to creaListaEntidades under a numeric table code. The code goes with the entity: 0 articles, 1
 * clients, 2 visit days, 3 company, 15 prices, 80 seller, and 213, 214, 215 and 217 for the survey
 * rows. Reads go through the query members, and the asserts check the rows found, their order,
 * null for a missing key and an empty list where nothing matches.
 */
package chess.vendo.persistences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import chess.vendo.clases.CensoV2ForList;
import chess.vendo.clases.ConsignaV2ForList;
import chess.vendo.clases.EmpresaVO;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.*;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Each group of DatabaseManager members stores rows as the app stores them (the server's lists
 * through creaListaEntidades with their table's code) and reads them through the members the
 * screens call, with the case those screens check (not found, empty list).
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /**
     * The context passed to creaListaEntidades and actualizaListaEntidades.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseManager manager;

    @Before
    public void abrir() throws Exception {
        // BaseDePrueba.abrir first closes any previous shared instance, so the manager works on
        // this test's new data folder.
        manager = BaseDePrueba.abrir();
    }

    @After
    public void cerrar() throws Exception {
        BaseDePrueba.olvidar();
    }

    @Test
    public void empresaVendedorYConexionDelPais() {
        // With nothing stored, all three lookups return null rather than an empty object.
        assertNull(manager.obtenerEmpresa());
        assertNull(manager.obtenerVendedorVO());
        assertNull(manager.obtenerConexionesPaises());

        // Stored with jor 0. The jor of 1 later written through updateEmpresa is read back by
        // obtenerParametros, so both members read the same company row.
        guardar(3, fila("{cem:'109', cvn:1001, mmv:'PV', jor:0}", Empresa.class));
        guardar(80, fila("{idvendedor:1001, nombre:'Juan Perez'}", VendedorVO.class));
        // The table is recreated before its single row is stored, and obtenerConexionesPaises
        // returns that row.
        manager.recrearTablaConexionesPaisDao();
        manager.creaConexionesPaisDao(fila("{servidor_rest:'http://127.0.0.1:8090/'}", ConexionPaises.class));

        Empresa empresa = manager.obtenerEmpresa();
        assertEquals("109", empresa.getCem());
        empresa.setJor(1);
        manager.updateEmpresa(empresa);
        assertEquals(1, manager.obtenerParametros().getJor());
        assertEquals("Juan Perez", manager.obtenerVendedorVO().getNombre());
        assertEquals("http://127.0.0.1:8090/", manager.obtenerConexionesPaises().getServidor_rest());

        // The company's parameters from the sync (ttEmpresa) keep the row's own data and bring the currency symbol.
        manager.actualizaListaEntidades(70, new ArrayList<>(Arrays.asList(fila("{idempresa:109, simbolo:'U$S', iva:'22'}", EmpresaVO.class))), app);
        // Code 70 with an EmpresaVO changes the stored company: simbolo is read back as mon and
        // iva as iva, while jor keeps the 1 set above.
        assertEquals("U$S", manager.obtenerEmpresa().getMon());
        assertEquals("22", manager.obtenerEmpresa().getIva());
        assertEquals(1, manager.obtenerEmpresa().getJor());

        // A company chosen in the profile replaces the stored one.
        guardar(3, fila("{cem:'250', cvn:7}", Empresa.class));
        // A second store under code 3 leaves cem 250 and jor 0 from the new row, so nothing of the
        // old row's jor survives.
        assertEquals("250", manager.obtenerEmpresa().getCem());
        assertEquals(0, manager.obtenerEmpresa().getJor());
    }

    @Test
    public void clientesYRutaDelDia() {
        // 2001 and 2002 share a visit day with itc 2 and 1. 2003 has a visit row for another day,
        // and 2004 has no visit row and is made off-route below.
        guardar(1, fila("{cli:'2001', idc:'A1', nom:'ALMACEN DON PEDRO', vis:'1', itc:2}", Cliente.class),
                fila("{cli:'2002', idc:'A2', nom:'KIOSCO LA ESQUINA', vis:'1', itc:1}", Cliente.class),
                fila("{cli:'2003', idc:'A3', nom:'DESPENSA SUR', vis:''}", Cliente.class),
                fila("{cli:'2004', idc:'A4', nom:'BAR CENTRAL', vis:'3'}", Cliente.class));
        guardar(2, fila("{idcliente:'2001', diavisita:'LUNES 06/05'}", DiaVisita.class),
                fila("{idcliente:'2002', diavisita:'LUNES 06/05'}", DiaVisita.class),
                fila("{idcliente:'2003', diavisita:'MARTES 07/05'}", DiaVisita.class));
        // Marked off-route for Monday and saved, so it should show up only in the off-route query.
        Cliente fueraDeRuta = manager.obtenerClientexCli("2004");
        fueraDeRuta.setFueraRuta(true);
        fueraDeRuta.setVisFueraRuta("LUNES 06/05");
        manager.actualizarCliente(fueraDeRuta);

        List<Cliente> ruta = manager.obtenerClientesxVisita("LUNES 06/05");
        // The route comes back as 2002 then 2001: itc 1 before itc 2, not insertion order.
        assertEquals(Arrays.asList("2002", "2001"), codigos(ruta));
        // Of the stored clients, only 2003 is listed here: it has a visit row for another day.
        // 2004 is absent even though it has no visit row at all.
        assertEquals(Arrays.asList("2003"), codigos(manager.obtenerClientesSinVisita("LUNES 06/05")));
        assertEquals(Arrays.asList("2004"), codigos(manager.obtenerClientesxVisitaFueraRuta("LUNES 06/05")));
        // 2003, visited on another day, counts as bounded for Monday; 2001, on Monday's route,
        // does not.
        assertTrue(manager.esClienteConVisitaAcotada("2003", "LUNES 06/05"));
        assertTrue(!manager.esClienteConVisitaAcotada("2001", "LUNES 06/05"));
        // Three visit rows on two distinct days give two groups.
        assertEquals(2, manager.obtenerTodosDiaVisitaAgrupadosPorDia().size());
        assertEquals("MARTES 07/05", manager.obtenerDiaVisitaxCliente("2003"));
        assertEquals("2002", manager.obtenerClientexIdC("A2").getCli());
        // "don pedro" finds a client stored with an upper-case name, so the search ignores case.
        assertEquals(Arrays.asList("2001"), codigos(manager.obtenerClientesPorNombreDireccionId("don pedro")));

        // Unknown codes give null, and a day with no visits gives an empty list.
        assertNull(manager.obtenerClientexCli("9999"));
        assertNull(manager.obtenerDiaVisitaxCliente("2004"));
        assertTrue(manager.obtenerClientesxVisita("DOMINGO 12/05").isEmpty());

        // Starting the day removes the off-route visit.
        manager.actualizarVisFueraRutaClientes();
        // After actualizarVisFueraRutaClientes, the Monday off-route list is empty.
        assertTrue(manager.obtenerClientesxVisitaFueraRuta("LUNES 06/05").isEmpty());
    }

    @Test
    public void articulosYPrecios() {
        assertTrue(manager.obtenerTodosLosArticulos().isEmpty());

        guardar(0, fila("{cod:10, des:'AGUA MINERAL 500', res:12}", Articulo.class),
                fila("{cod:20, des:'GASEOSA COLA 1500', res:6}", Articulo.class));
        // Price rows under code 15: article 10 costs 120 on list 1 and 110 on list 2, and article
        // 20 has no prices.
        guardar(15, fila("{lpr:1, art:10, pre:120}", ListaPrecio.class), fila("{lpr:2, art:10, pre:110}", ListaPrecio.class));

        assertEquals("AGUA MINERAL 500", manager.obtenerArticuloxId(10).getDes());
        assertNull(manager.obtenerArticuloxId(99));
        // List 2 gives 110 for article 10. List 1 has no row for article 20, so that lookup is
        // null.
        assertEquals(110, manager.obtenerListaPrecioxIdXArt(2, 10).getPre(), 0);
        assertNull(manager.obtenerListaPrecioxIdXArt(1, 20));
        // True for a list with stored rows (1), false for one without (3).
        assertTrue(manager.validarIsLPRListaPrecio(1));
        assertTrue(!manager.validarIsLPRListaPrecio(3));
        // Given "3.4", the article comes back with cantidad 3, the part before the point.
        assertEquals(3, manager.obtenerArticuloxCod(20, "3.4").getCantidad());

        // A new download of articles replaces the previous one.
        guardar(0, fila("{cod:30, des:'SODA 2000', res:4}", Articulo.class));
        // Storing under code 0 again leaves only the new article: both earlier ones are gone.
        assertEquals(1, manager.obtenerTodosLosArticulos().size());
        assertNull(manager.obtenerArticuloxId(10));
    }

    @Test
    public void pedidosYSusLineas() {
        // Article 10 is stored first, so every line below refers to an existing code.
        guardar(0, fila("{cod:10, des:'AGUA MINERAL 500', res:12}", Articulo.class));
        TiposDeDocumentos factura = fila("{doc:'FCVTA', dsc:'Factura'}", TiposDeDocumentos.class);
        // Four headers for client 2001 with status 1, 3 and 2 (last movement). The fourth has
        // status 1 but eliminado 1, and no listing below returns it.
        Cabecera pendiente = pedido(1, false, 0, factura);
        Cabecera conError = pedido(3, false, 0, factura);
        Cabecera ultimoMovimiento = pedido(2, true, 0, factura);
        pedido(1, false, 1, factura);
        // pendiente gets three lines: 2 packages plus 5 units, then 1 plus 0, then 1 plus 0 with
        // tipoOperacion "X".
        linea(pendiente, 1, 10, 2, 5, null);
        linea(pendiente, 2, 10, 1, 0, null);
        linea(pendiente, 3, 10, 1, 0, "X");
        linea(ultimoMovimiento, 1, 10, 4, 0, null);

        // Only the not-deleted status-1 header is pending to send.
        assertEquals(Arrays.asList(pendiente.getId()), ids(manager.obtenerCabeceraPendientesDeEnvio()));
        assertEquals(Arrays.asList(conError.getId()), ids(manager.obtenerCabecerasConError()));
        // The client's list holds pendiente and conError, in that order, but neither the
        // last-movement header nor the deleted one.
        assertEquals(Arrays.asList(pendiente.getId(), conError.getId()), ids(manager.obtenerListaCabecerasxCliente("2001")));
        assertEquals(Arrays.asList(ultimoMovimiento.getId()), ids(manager.obtenerUltimosMovimientos_ultimao_porcli("2001")));
        assertEquals("FCVTA", manager.obtenerCabeceraxId(pendiente.getId()).getComprobante().getDoc());
        assertNull(manager.obtenerCabeceraxId(999));

        assertEquals(3, manager.obtenerLineaPedidoPorIdCabecera(pendiente.getId()).size());
        assertEquals(2, manager.obtenerLineaPedidoX_idcab_idLin(pendiente.getId(), 2).getIdLin());
        assertNull(manager.obtenerLineaPedidoPorIdCabeceraYIdArt(pendiente.getId(), 99));
        assertTrue(manager.obtenerLineaPedidoPorIdCabecera(conError.getId()).isEmpty());
        // With false, all three lines count: 2+1+1 = 4 packages and 5+0+0 = 5 units, returned as
        // strings.
        assertArrayEquals(new String[] { "4", "5" }, manager.obtenerTotalBultosYUnidadesPorIdCabecera(pendiente.getId(), false));
        // "1","0" matches only the third line, the one with tipoOperacion "X".
        assertArrayEquals(new String[] { "1", "0" }, manager.obtenerBltYUniDeCambiosEnPedidosGeneradosEnEstaJornada());
        // Article 20 has no lines, so both totals are "0".
        assertArrayEquals(new String[] { "0", "0" }, manager.obtenerBltYUniDeCambiosPorArtEnPedidosGeneradosEnEstaJornada(20));

        // The last movements are deleted with their lines; the no-purchase reason deletes the orders.
        manager.eliminarUltimosMovimientos_ultimaop();
        assertTrue(manager.obtenerUltimosMovimientos_ultimao_porcli("2001").isEmpty());
        // Deleting the last movements also removes that header's lines.
        assertTrue(manager.obtenerLineaPedidoPorIdCabecera(ultimoMovimiento.getId()).isEmpty());
        // Afterwards none of the client's headers appears in the per-client list or in the
        // pending-send list.
        manager.borrarCabeceraXCliente_logico("2001");
        assertTrue(manager.obtenerListaCabecerasxCliente("2001").isEmpty());
        assertTrue(manager.obtenerCabeceraPendientesDeEnvio().isEmpty());
    }

    @Test
    public void cobranzasYMotivosDeNoCompra() {
        // Stored first, so getId holds the generated id that both details use as cod_cobranza.
        Cobranza cobranza = fila("{cli:'2001', imp:1500}", Cobranza.class);
        manager.guardarCobranzaCliente(cobranza);
        manager.guardarDetalleCobranzaCliente(fila("{cli:'2001', cbt:'FC 1', emi:'02/05/2024', imp:1000, cod_cobranza:"
                + cobranza.getId() + "}", DetalleCobranza.class));
        manager.guardarDetalleCobranzaCliente(fila("{cli:'2001', cbt:'FC 2', emi:'20/05/2024', imp:500, cod_cobranza:"
                + cobranza.getId() + "}", DetalleCobranza.class));

        assertEquals(1500, manager.obtenerCobranzaxCliente("2001").getImp(), 0);
        assertEquals(0, manager.obtenerCobranzaxCliente("2002").getId()); // a new one, not stored
        assertEquals(2, manager.obtenerDetalleCobranzaxClienteCab("2001", cobranza.getId()).size());
        // Of 02/05/2024 and 20/05/2024, only the first falls in the 01/05 to 10/05 range.
        List<DetalleCobranza> delDia = manager.obtenerDetalleCobranzaxCliXFechasDesdeHasta("2001", "01/05/2024", "10/05/2024");
        assertEquals("FC 1", delDia.get(0).getCbt());
        assertEquals(1, delDia.size());
        // Both details are still unsent, and they belong to one client.
        assertEquals(2, manager.obtenerTodosDetCobNoEnviadas().size());
        assertEquals(1, manager.obtenerClientesPendientesDeEnvioCobranza().size());
        // Once env is set and saved, with updateCobranzaCliente returning true, the client leaves
        // the pending list.
        cobranza.setEnv(true);
        assertTrue(manager.updateCobranzaCliente(cobranza));
        assertTrue(manager.obtenerClientesPendientesDeEnvioCobranza().isEmpty());

        manager.guardarMotivosNoCompraCliente(fila("{cli:'2002', mot:4, status:1}", NoCompraCliente.class));
        assertEquals(4, manager.obtenerClienteConMNC("2002").getMot());
        assertNull(manager.obtenerClienteConMNC("2001"));
        assertEquals(1, manager.obtenerNoCompraClientePendientesDeEnvioOInicialNoEliminado().size());
        // The row is not removed: the plain lookup gives null, but the _conMot0 lookup still finds
        // it with eliminado 1, and it drops out of the pending list.
        manager.borrarMotivoPorCliente("2002");
        assertNull(manager.obtenerClienteConMNC("2002"));
        assertEquals(1, manager.obtenerClienteConMNC_conMot0("2002").getEliminado());
        assertTrue(manager.obtenerNoCompraClientePendientesDeEnvioOInicialNoEliminado().isEmpty());
    }

    @Test
    public void relevamientosConSusConsignasYRespuestas() {
        // Client 2002 exists but gets no planning row, which is why its survey list is empty.
        guardar(1, fila("{cli:'2001', nom:'ALMACEN DON PEDRO'}", Cliente.class), fila("{cli:'2002', nom:'KIOSCO'}", Cliente.class));
        guardar(213, fila("{Id_Relevamiento:'R1', DescripcionRelevamiento:'Exhibidor', Id_CabeceraPlanificacion:'P1',"
                + " EsObligatoria:true}", CensoV2.class));
        // Links planning P1 to client 2001 until 31/12/2099, which stays open on any test date.
        guardar(214, fila("{ID_DetallePlanificacion:'D1', Id_CabeceraPlanificacion:'P1', codclienteEmpresa:'2001',"
                + " FechaHasta:'31/12/2099'}", DetallePlanificaciones.class));
        // Two questions for R1 whose Orden runs opposite to their ids.
        guardar(215, fila("{id_Consigna:'C1', id_Relevamiento:'R1', consigna:'Hay exhibidor?', Orden:2}", ConsignasV2.class),
                fila("{id_Consigna:'C2', id_Relevamiento:'R1', consigna:'Frentes', Orden:1}", ConsignasV2.class));
        // C1 answered "SI", C2 stored with an empty answer.
        guardar(217, fila("{id_Ejecucion:'E1', id_DetallePlanificacion:'D1', id_Consigna:'C1', respuesta:'SI'}", CensoV2Ejecucion.class),
                fila("{id_Ejecucion:'E2', id_DetallePlanificacion:'D1', id_Consigna:'C2', respuesta:''}", CensoV2Ejecucion.class));

        List<CensoV2ForList> censos = manager.obtenerCensosV2ForListXCliente("2001");
        assertEquals("Exhibidor", censos.get(0).getDescripcionRelevamiento());
        // "1/2" means one of two questions answered: the empty answer does not count.
        assertEquals("1/2", censos.get(0).getLabelConsignasHechoSobreElTotal());
        assertTrue(manager.obtenerCensosV2ForListXCliente("2002").isEmpty());
        List<ConsignaV2ForList> consignas = manager.obtenerConsignasV2ForListXDetallePlanificacion("D1");
        // Questions come sorted by Orden, so C2 (Orden 1) is first and C1, with its "SI", second.
        assertEquals("Frentes", consignas.get(0).getConsigna());
        assertEquals("SI", consignas.get(1).getRespuesta());
        // One answer done in total, and one mandatory survey not done, returned as the string "1".
        assertEquals(1, manager.obtenerCantidadCensoV2EjecucionHechasTotales());
        assertEquals("1", manager.obtenerCantidadCensoV2EjecucionObligatoriasNoHechasTotales());
        // 2001 is pending because C2 has no answer.
        assertEquals(Arrays.asList("2001"), codigos(manager.obtenerClientesConCensosPendientes()));
        // Only E1 is listed as not sent while E2's answer is empty; once E2 is answered, the count
        // becomes 2.
        assertEquals("E1", manager.obtenerCensoV2EjecucionNoEnviadas().get(0).getId_Ejecucion());
        assertNull(manager.obtenerCensosV2Xid_relevamiento("R9"));

        // Once the missing question is answered, no one has pending surveys.
        CensoV2Ejecucion pendiente = manager.obtenerCensoV2EjecucionXId("E2");
        pendiente.setRespuesta("4");
        manager.actualizarCensoV2Ejecucion(pendiente);
        // The incomplete-survey count comes back as the string "0".
        assertEquals("0", manager.obtenerCantidadClientesConCensosIncompletos());
        assertEquals(2, manager.obtenerCensoV2EjecucionNoEnviadas().size());
    }

    @Test
    public void notificacionesEventosYPosiciones() {
        // Same pattern as the timestamps, so notifications 7 and 9 are dated now.
        String hoy = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        manager.creaOmodificaNotificacion(fila("{notificacion_id:7, titulo:'Nueva lista', timestamp:'" + hoy + "', sinleer:1}", NotificationDao.class));
        manager.creaOmodificaNotificacion(fila("{notificacion_id:8, titulo:'Vieja', timestamp:'2020-01-01 10:00:00', sinleer:1}", NotificationDao.class));
        manager.creaOmodificaNotificacion(fila("{notificacion_id:9, titulo:'Baja', timestamp:'" + hoy + "', isInactiva:true}", NotificationDao.class));

        // With 30 as the argument, only 7 is returned: 8 is dated 2020 and 9 is inactive.
        List<NotificationDao> activas = manager.obtenerListaNotificacionActivas(30);
        assertEquals(1, activas.size());
        assertEquals("Nueva lista", activas.get(0).getTitulo());
        assertNull(manager.obtenerNotificationDaoxId(99));
        manager.marcarNotificacionesLeidas();
        // Marking as read turns sinleer 1 into 2.
        assertEquals(2, manager.obtenerNotificationDaoxId(7).getSinleer());

        // No location is stored yet.
        assertNull(manager.obtenerLastLocation());
        manager.guardarEventoCheckin("2001", "06-05-2024 09:00:00");
        // A check-in alone is pending; the checkout for the same client closes it and stores its
        // time.
        assertEquals(1, manager.obtenerTodosCheckoutPendientesNoEnviados().size());
        manager.guardarEventoCheckout("2001", "06-05-2024 09:20:00");
        assertTrue(manager.obtenerTodosCheckoutPendientesNoEnviados().isEmpty());
        assertEquals("06-05-2024 09:20:00", manager.obtenerCheckinCheckoutXCliente("2001").get(0).getFecHoraCheckout());

        // The first row carries a photo. The second, stored later, carries the VISITA event.
        LocationDao conFoto = fila("{idcliente:'2001', distanciaClientes:'2001', fecpos:'06-05-2024 09:05:00', fotovisita:'aGVsbG8='}", LocationDao.class);
        manager.crearLocationDao(conFoto);
        manager.crearLocationDao(fila("{idcliente:'2001', fecpos:'06-05-2024 09:10:00', evento:'VISITA'}", LocationDao.class));
        // The first row returned for 2001 is the one with the photo; a client with no rows gets an
        // empty list.
        assertEquals("aGVsbG8=", manager.obtenerFotoLocationXCheckinOutXCliente("2001").get(0).getFotovisita());
        assertTrue(manager.obtenerFotoLocationXCheckinOutXCliente("2002").isEmpty());
        // The last location is the row stored second.
        assertEquals("VISITA", manager.obtenerLastLocation().getEvento());
        // Both rows carry 06-05-2024 in fecpos, so both are counted for that day.
        assertEquals(2, manager.obtenerCantidadLocationHoy("06-05-2024"));
    }

    /**
     * Stores a header for client 2001. Callers read getId on the returned object, so
     * agregarCabecera leaves the new id in it.
     */
    private Cabecera pedido(int status, boolean ultimoMovimiento, int eliminado, TiposDeDocumentos comprobante) {
        Cabecera cabecera = new Cabecera();
        cabecera.setCli("2001");
        cabecera.setComprobante(comprobante);
        cabecera.setStatus(status);
        cabecera.setEsUltimaOperacion(ultimoMovimiento);
        cabecera.setEliminado(eliminado);
        manager.agregarCabecera(cabecera);
        return cabecera;
    }

    /**
     * cantidad takes the packages and resto the loose units; a null tipoOperacion marks an
     * ordinary line.
     */
    private void linea(Cabecera cabecera, int idLin, int codigo, int bultos, int unidades, String tipoOperacion) {
        LineaPedido linea = new LineaPedido();
        linea.setCabecera(cabecera);
        linea.setIdLin(idLin);
        linea.setCodigo(codigo);
        linea.setCantidad(bultos);
        linea.setResto(unidades);
        linea.setTipoOperacion(tipoOperacion);
        manager.agregarLineaPedido(linea);
    }

    /**
     * Wraps the rows in a new ArrayList, the list type creaListaEntidades takes.
     */
    private void guardar(int codTabla, Object... filas) {
        manager.creaListaEntidades(codTabla, new ArrayList<Object>(Arrays.asList(filas)), app);
    }

    /**
     * Fields missing from the JSON keep Java defaults; for example, the second company has no jor
     * and reads back 0.
     */
    private static <T> T fila(String json, Class<T> clase) {
        return new Gson().fromJson(json, clase);
    }

    private static List<String> codigos(List<Cliente> clientes) {
        List<String> codigos = new ArrayList<String>();
        for (Cliente cliente : clientes) {
            codigos.add(cliente.getCli());
        }
        return codigos;
    }

    private static List<Integer> ids(List<Cabecera> cabeceras) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Cabecera cabecera : cabeceras) {
            ids.add(cabecera.getId());
        }
        return ids;
    }
}
