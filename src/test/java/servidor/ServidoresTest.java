/*
 * Calls the app's own clients for the portal, the ERP, the store API, the country directory and
 * the status and log server against one ServidorEmpresa on the loopback. Each test checks what the
 * app stores or returns and what the server kept. iniciar starts the server and writes its address
 * everywhere the app reads it: a system property, the country connection row, preferences and the
 * company row. detener stops the server and clears the property. The helpers build and send an
 * order as a movement and wait on asynchronous callbacks by pumping the main looper.
 */
package servidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import chess.vendo.R;
import chess.vendo.clases.RespAPIGlobal;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.ContactosDao;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.SaldoCobranza;
import chess.vendo.entites.CobranzaVO;
import chess.vendo.entites.DetalleCobranzaVO;
import chess.vendo.interfaces.EnvioContacto;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.ObtenerPedidos;
import chess.vendo.services.RestClientAPINextbyn;
import chess.vendo.services.retrofit.EnvioLogOnlineService;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.general.activities.ActividadPaises;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.classes.StockERP;
import chess.vendo.view.general.classes.eDetCaja;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.classes.CabeceraSrv_nuevo;
import chess.vendo.view.servicios.ServicioRecuperaArticulos;
import chess.vendo.view.servicios.ServicioRecuperaPromociones;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import reportes.network.BodyLogOnline;
import reportes.network.EnvioLogOnlineInterface;
import retrofit2.Response;

/**
 * Each role of the company's servers, reached by the app's own calls on the stand-in
 * (ServidorEmpresa) started on the loopback: the app's settings (the country connection, the
 * company row, the status server preference) point at it as the app leaves them after the country
 * choice and the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServidoresTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseManager manager;
    private ServidorEmpresa servidor;
    /**
     * Stored in iniciar. stockYRendicionDelErp sets its ERP credentials and writes it back, and
     * the store tasks receive it directly.
     */
    private Empresa empresa;

    @Before
    public void iniciar() throws Exception {
        // Port 0 lets the server pick its port, read back through puerto(). The property is
        // cleared in detener so it doesn't outlive this class.
        servidor = ServidorEmpresa.iniciar(0);
        System.setProperty("vendo.servidor", servidor.url());
        manager = DatabaseManager.getInstance(app);
        ConexionPaises conexion = new ConexionPaises();
        conexion.setCod(54);
        // Country 54's connection points both the REST and the API server at the local one. The
        // table is rebuilt before the insert.
        conexion.setServidor_rest(servidor.url());
        conexion.setServidor_api(servidor.url());
        manager.recrearTablaConexionesPaisDao();
        manager.creaConexionesPaisDao(conexion);
        // This preference, whose key is the status server's address, now holds the local server's
        // URL.
        Util.guardarPreferencia("http://push.chessdi.com.ar", servidor.url(), app);
        Util.guardarPreferencia("COD_URL", ServidorEmpresa.HOST, app);
        Util.guardarPreferencia("COD_PTO", String.valueOf(servidor.puerto()), app);
        Util.guardarPreferencia("COD_IMEI", "358240051111110", app);
        empresa = new Empresa();
        empresa.setCem("109");
        empresa.setSuc(1);
        empresa.setCvn(1001);
        empresa.setPas("1234");
        empresa.setMmv("PV");
        empresa.setIdesquema(1);
        empresa.setJor(1);
        empresa.setServicioportal("WSRest.svc");
        // Portal and ERP share the host and port, with WSRest.svc and asdplus as their service
        // paths. Company 109 and seller 1001 are the values enviarPedido and the ERP calls send.
        empresa.setServidorportal(ServidorEmpresa.HOST);
        empresa.setPuerto(String.valueOf(servidor.puerto()));
        empresa.setServidorerp(ServidorEmpresa.HOST);
        empresa.setPuertoerp(String.valueOf(servidor.puerto()));
        empresa.setServicioerp("asdplus");
        manager.creaListaEntidades(3, new ArrayList<>(Collections.singletonList(empresa)), app);
    }

    @After
    public void detener() {
        servidor.detener();
        System.clearProperty("vendo.servidor");
    }

    /** Country directory: the country list reaches ActividadPaises, demo connections last. */
    @Test
    public void listaDePaises() throws Exception {
        ActividadPaises paises = Robolectric.buildActivity(ActividadPaises.class).setup().get();
        RecyclerView lista = paises.findViewById(R.id.rv_paises);
        // The adapter is set only once the answer arrives, so the wait is on it being non-null.
        esperar(() -> lista.getAdapter() != null);
        assertEquals(3, lista.getAdapter().getItemCount());
    }

    /** Portal, start of the day: the seller's articles with prices and the promotions are stored. */
    @Test
    public void descargaDeInicioDeJornada() throws Exception {
        RespuestaEnvio articulos = ServicioRecuperaArticulos.sincronizarArticulos(app, manager);
        // Status 2 is the success code these services return. 3 is the failure code, as other
        // tests in this class show.
        assertEquals(2, articulos.getStatus());
        assertEquals(3, manager.obtenerTodosLosArticulos().size());
        assertEquals(850.0, manager.obtenerArticuloxId(102).getVal(), 0.001);

        RespuestaEnvio promociones = ServicioRecuperaPromociones.sincronizarPromociones(app, manager);
        assertEquals(2, promociones.getStatus());
        // Promotions are linked to articles: after the sync, article 101 carries promotion 501.
        assertEquals("501", manager.obtenerArticuloxId(101).getPromos());
    }

    /** Portal, start of the day: a promotion detail that can't be stored (an empty quantity) fails the sync. */
    @Test
    public void promocionesConUnDetalleQueNoSeGuarda() throws Exception {
        int puerto = servidor.puerto();
        // The server loads its data when started. So it is stopped and restarted on the same port,
        // which keeps the stored addresses valid, with servidor.datos pointing at a copy where the
        // quantity 12 becomes an empty string.
        servidor.detener();
        File datos = File.createTempFile("datos", ".json");
        Files.write(datos.toPath(), new String(Files.readAllBytes(Paths.get("stubs/servidor/datos.json")), StandardCharsets.UTF_8)
                .replace("\"cantreq\": 12,", "\"cantreq\": \"\",").getBytes(StandardCharsets.UTF_8));
        System.setProperty("servidor.datos", datos.getPath());
        servidor = ServidorEmpresa.iniciar(puerto);
        // Cleared right after the start so later tests get the normal data file.
        System.clearProperty("servidor.datos");
        assertEquals(3, ServicioRecuperaPromociones.sincronizarPromociones(app, manager).getStatus());
    }

    /** Portal, one client's promotions: each detail of a new promotion is stored, not only its first. */
    @Test
    public void promocionDeUnClienteConDosDetalles() throws Exception {
        JsonArray detalles = JsonParser.parseString("[{\"codpromo\": 502, \"artreq\": 101, \"cantreq\": 12},"
                + " {\"codpromo\": 502, \"artreq\": 102, \"cantreq\": 6}]").getAsJsonArray();
        // Client 104, two detail rows of promotion 502. Both must end up stored.
        assertTrue(Util.procesaJsonPromociones(detalles, manager, app, 104, ""));
        assertEquals(2, manager.obtenerDetallePromoXCodPromo(502).size());
    }

    /** Portal, one client's promotions: a new promotion is added to the stored ones, which stay. */
    @Test
    public void promocionDeUnClienteSeSumaALasGuardadas() throws Exception {
        assertTrue(Util.procesaJsonPromociones(JsonParser.parseString("[{\"codpromo\": 501}]").getAsJsonArray(), manager, app, 102, ""));
        assertTrue(Util.procesaJsonPromociones(JsonParser.parseString("[{\"codpromo\": 501}, {\"codpromo\": 502}]").getAsJsonArray(), manager, app, 102, ""));
        // 501 was sent twice and still has one row. Repeated codes aren't duplicated and earlier
        // ones aren't removed.
        assertEquals(1, manager.obtenerPromosXcodPromo(501).size());
        assertEquals(1, manager.obtenerPromosXcodPromo(502).size());
    }

    /** A download the server answers with an error reports false and leaves no truncated file behind. */
    @Test
    public void descargaFallidaNoDejaArchivo() throws Exception {
        // createTempFile makes the file exist first, so the exists check below shows the
        // downloader deleted it after the failed request.
        File archivo = File.createTempFile("vendo_manual", ".pdf");
        assertFalse(chess.vendo.entites.Downloader.DownloadFile(servidor.url() + "/pdf/vendo_manual.pdf", archivo));
        assertFalse(archivo.exists());
    }

    /** Portal: an order sent as a movement comes back in the client's last movements, until the app deletes it. */
    @Test
    public void pedidoEnviadoYLeido() throws Exception {
        String idCab = enviarPedido();

        Cliente cliente = new Cliente();
        cliente.setCli("2001");
        cliente.setIdc("2001");
        // The returned order carries origin id 12, the id sent in ttCab, and order number 1.
        RespuestaEnvio leido = new ObtenerPedidos(manager, app, cliente, null).ObtenerPedidos(Constantes.timeout_corto);
        assertEquals(2, leido.getStatus());
        List<CabeceraSrv_nuevo> pedidos = leido.getListaPedidos_nuevo();
        assertEquals(1, pedidos.size());
        assertEquals("12", pedidos.get(0).getIdorigen());
        assertEquals(1, pedidos.get(0).getNroped());
        // 800 is 2 × 120 + 1 × 560, the total the server computed for the order.
        assertEquals(800.0, Almacen.numero(servidor.almacen().recibidos("pedidos").get(0).getAsJsonObject(), "total"), 0.001);

        Cabecera cabecera = new Cabecera();
        cabecera.setCli("2001");
        cabecera.setStatus(2);
        // eliminarPedido finds the order by the header's external number, so the server's idCab
        // goes there.
        cabecera.setNropedext(idCab);
        manager.agregarCabecera(cabecera);
        // Created but not started; it only serves as the activity eliminarPedido takes.
        Activity actividad = Robolectric.buildActivity(Activity.class).get();
        EnviarMovimientosVendedor envio = new EnviarMovimientosVendedor(manager, app);
        assertEquals(2, envio.eliminarPedido(actividad, cabecera).getStatus());
        assertTrue(servidor.almacen().recibidos("pedidos").isEmpty());
        // A second delete of the same order fails with a message naming it, so the server holds
        // the deletion.
        assertEquals("El pedido " + idCab + " no existe.", envio.eliminarPedido(actividad, cabecera).getMensaje());
    }

    /** Portal: a contact sent for electronic invoices comes back among the client's contacts; it is deleted once. */
    @Test
    public void contactoEnviadoYEliminado() throws Exception {
        Response<String> enviado = new PreventaServices(app, servidor.url()).getServicioPreventa().create(EnvioContacto.class)
                .enviar("WSRest.svc", "vendo_contactoFE", "109", "DonPedro@comercio.example", "1", "1", "2001", "Pedro", true).execute();
        JsonArray contactos = Util.procesarJson("ttContacto", StringEscapeUtils.unescapeJava(enviado.body()));
        ContactosDao contacto = new Gson().fromJson(contactos.get(0), ContactosDao.class);
        // The mail comes back in lower case even though it was sent with capitals.
        assertEquals("donpedro@comercio.example", contacto.getMail());
        assertTrue(contacto.isFacturaelectronica());
        assertTrue(contacto.isTienepido());

        Activity actividad = Robolectric.buildActivity(Activity.class).get();
        EnviarMovimientosVendedor envio = new EnviarMovimientosVendedor(manager, app);
        assertEquals(2, envio.eliminarContacto(actividad, "donpedro@comercio.example", 0, "2001").getStatus());
        // The first delete gives 2. Once the contact is gone, the second gives 3.
        assertEquals(3, envio.eliminarContacto(actividad, "donpedro@comercio.example", 0, "2001").getStatus());
    }

    /** ERP, after the sign-in: the deposit's stock less the order received, and the day's cash with its sale (which needs the session). */
    @Test
    public void stockYRendicionDelErp() throws Exception {
        // The order must reach the server first, because the stock and the day's sales both come
        // from it. The credentials are written to the company row before LoginERPServicios reads
        // it.
        enviarPedido();
        empresa.setUsuarioErp("vendo");
        empresa.setPasswordErp("erp1234");
        manager.updateEmpresa(empresa);
        EnviarMovimientosVendedor envio = new EnviarMovimientosVendedor(manager, app);
        RespuestaEnvio sesion = envio.LoginERPServicios();
        assertEquals(2, sesion.getStatus());

        // The session's param and value go into every later ERP call. An empty pair, as in the
        // last check, gets status 3.
        RespuestaEnvio stock = envio.ObtenerStockArticulos(sesion.getParam(), sesion.getValue());
        assertEquals(2, stock.getStatus());
        StockERP agua = stock.getListStockERP().get(0);
        assertEquals(101, agua.codart);
        assertEquals(48, agua.cant);
        assertEquals("Bebidas", agua.almacen);

        // Today in the dd/MM/yyyy form the ERP takes, because the order was received today. The
        // past range with the flag true returns no rows.
        String hoy = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        eDetCaja caja = envio.ObtenerRendicion(sesion.getParam(), sesion.getValue(), false, hoy, hoy).getListEDetCaja().get(0);
        assertEquals(800.0, caja.ventas, 0.001);
        assertEquals(800.0, caja.saldofin, 0.001);
        assertTrue(envio.ObtenerRendicion(sesion.getParam(), sesion.getValue(), true, "01/01/2024", "31/01/2024").getListEDetCaja().isEmpty());
        assertEquals(3, envio.ObtenerRendicion("", "", false, hoy, hoy).getStatus());
    }

    /** ERP: a collection on one invoice lowers the balance obtsaldocc.p answers for the client. */
    @Test
    public void cobranzaYSaldo() throws Exception {
        progressInterface erp = new PreventaServices(app, Constantes.timeout_semi_corto,
                "http://" + empresa.getServidorerp() + ":" + empresa.getPuertoerp()).getServicioPreventa().create(progressInterface.class);
        // ttCob and ttDsl are the header and detail of one collection of 1000 on one invoice of
        // client 2001. They are serialized together as the call's last argument.
        Map<String, List<?>> cobranza = new HashMap<>();
        cobranza.put("ttCob", Collections.singletonList(new CobranzaVO("2001", "1000.00", "", "0")));
        cobranza.put("ttDsl", Collections.singletonList(new DetalleCobranzaVO("2001", "FAC A 0001-00001234", "FAC",
                "02/01/2024", "01/02/2024", "15000.00", "15000.00", "15000.00", "1000.00", "FAC A 0001-00001234", false, 109)));
        Response<String> enviada = erp.comunicarPreventa("saa", "2.1", "envcobranza.p", Util.obtenerImei(app), "1", "1", " ",
                Util.getVersionName(), "asdplus", " ", new Gson().toJson(cobranza)).execute();
        // One ttOK row means the ERP accepted the collection.
        assertEquals(1, Util.procesarJsonOK("ttOK", enviada.body()).size());

        // The default constructor is used here, so it must find the server from the settings
        // iniciar wrote.
        Response<String> saldos = new PreventaServices(app).getServicioPreventa().create(progressInterface.class)
                .comunicarPreventa("saa", "2.1", "obtsaldocc.p", Util.obtenerImei(app), "1", "1001", " ",
                        Util.getVersionName(), "asdplus", " ", " ").execute();
        Map<String, Double> saldo = new HashMap<>();
        for (JsonElement e : Util.procesarJson("ttSal", saldos.body())) {
            SaldoCobranza s = new Gson().fromJson(e, SaldoCobranza.class);
            saldo.put(s.getCli(), s.getSal());
        }
        // 2001's balance is the figure after the 1000 just collected is taken off. 2002 is left as
        // it was.
        assertEquals(22200.5, saldo.get("2001"), 0.001);
        assertEquals(4300.0, saldo.get("2002"), 0.001);
    }

    /** ERP: resultadoServer hands back the answer of the call it makes. */
    @Test
    public void resultadoServerDevuelveLaRespuestaDelErp() {
        // resultadoServer makes the same call and wraps the raw answer in the message, so the
        // ttSal table name shows up there.
        RespuestaEnvio respuesta = new PreventaServices(app).resultadoServer("saa", "2.1", "obtsaldocc.p", Util.obtenerImei(app),
                "1", "1001", " ", Util.getVersionName(), "asdplus", " ", " ");
        assertEquals(2, respuesta.getStatus());
        assertTrue(respuesta.getMensaje(), respuesta.getMensaje().contains("ttSal"));
    }

    /** Store API: after the sign-in the client's stores are listed; a stale token is told apart. */
    @Test
    public void tiendasDelCliente() throws Exception {
        // The task reports through a listener on the main thread. The result goes into a
        // one-element array the lambda can write, and esperar pumps the looper until it is set.
        final RespAPIGlobal[] token = new RespAPIGlobal[1];
        RestClientAPINextbyn.TaskAutenticarAutorizarVendo ingreso = new RestClientAPINextbyn.TaskAutenticarAutorizarVendo(
                app, empresa, servidor.url(), Util.obtenerImei(app), "vendedor@empresa.example", "109");
        ingreso.setListener(r -> token[0] = r);
        ingreso.execute();
        esperar(() -> token[0] != null);
        String acceso = JsonParser.parseString(token[0].getResponseBody()).getAsJsonObject()
                .getAsJsonObject("data").get("accessToken").getAsString();

        // A token the server doesn't know gets the stale-token description, not an empty list.
        assertEquals("TOKEN CADUCO", tiendas("vencido").getDescripcionError());
        RespAPIGlobal lista = tiendas(acceso);
        assertEquals(0, lista.getCodResp());
        JsonArray data = JsonParser.parseString(lista.getResponseBody()).getAsJsonObject().getAsJsonArray("data");
        assertEquals(1, data.size());
        assertEquals("Almacen Don Pedro", data.get(0).getAsJsonObject().get("razonsocial").getAsString());
    }

    /** Status and log server: the log the route close sends is kept. */
    @Test
    public void logEnviado() throws Exception {
        BodyLogOnline log = new BodyLogOnline("VENDO", "Distribuidora del Centro", "-1", "ART CON DIF: 101", "1.0", "ProgresoDeRuta");
        Response<okhttp3.ResponseBody> r = new EnvioLogOnlineService(app).getServicioPreventa().create(EnvioLogOnlineInterface.class)
                .enviaLogOnline(JsonParser.parseString(log.getStringJson()).getAsJsonObject()).execute();
        assertTrue(r.body().string().contains("true"));
        assertEquals("ART CON DIF: 101", Almacen.texto(servidor.almacen().recibidos("logs").get(0).getAsJsonObject(), "msj"));
    }

    /** Status and log server: a message with quotes (an article in inches) still reaches the server whole. */
    @Test
    public void logConComillasEnviado() throws Exception {
        BodyLogOnline log = new BodyLogOnline("VENDO", "Distribuidora del Centro", "-1", "ART CON DIF: 101 TV 32\"", "1.0", "ProgresoDeRuta");
        // The double quote in msj must survive getStringJson for parseString to read the whole
        // message.
        new EnvioLogOnlineService(app).getServicioPreventa().create(EnvioLogOnlineInterface.class)
                .enviaLogOnline(JsonParser.parseString(log.getStringJson()).getAsJsonObject()).execute();
        assertEquals("ART CON DIF: 101 TV 32\"", Almacen.texto(servidor.almacen().recibidos("logs").get(0).getAsJsonObject(), "msj"));
    }

    /** Portal: the licence check is answered refused and the app keeps its licence at "NO". */
    @Test
    public void licenciaRechazada() throws Exception {
        // Set to SI first, so the wait only passes once the asynchronous check has written NO.
        Util.guardarPreferencia("KEY_LICENCIA_ACTIVA", "SI", app);
        Util.validaLicenciaActiva(manager, app);
        esperar(() -> Util.cargarPreferencia("KEY_LICENCIA_ACTIVA", "", app).equals("NO"));
    }

    // ---------------------------------------------------------------- helpers

    /** Sends a cash order of client 2001 (2 boxes of 101 at 120, 1 of 103 at 560) as a movement; the server's idCab. */
    private String enviarPedido() throws Exception {
        JsonObject cab = new JsonObject();
        cab.addProperty("idcli", "2001");
        // Id 12 is the origin id pedidoEnviadoYLeido reads back.
        cab.addProperty("id", 12);
        cab.addProperty("ent", "05/01/2024");
        cab.addProperty("pago", "2");
        JsonArray lineas = new JsonArray();
        lineas.add(linea(101, 2, 120.0));
        lineas.add(linea(103, 1, 560.0));
        JsonObject cuerpo = new JsonObject();
        // The header row is wrapped by ServidorEmpresa.fila, while ttLin stays a plain array of
        // lines.
        cuerpo.add("ttCab", ServidorEmpresa.fila(cab));
        cuerpo.add("ttLin", lineas);
        Response<String> enviado = portal().enviarMovimiento(cabeceras(), "WSRest.svc", "vendo_enviarPedido",
                Util.obtenerImei(app), "109", "1001", "1.0", cuerpo).execute();
        // The answer is escaped JSON. Once unescaped, its ttOK table must hold one row carrying
        // idCab.
        JsonArray ok = Util.procesarJsonOK("ttOK", StringEscapeUtils.unescapeJava(enviado.body()));
        assertEquals(1, ok.size());
        return ok.get(0).getAsJsonObject().get("idCab").getAsString();
    }

    private progressInterface portal() {
        // A new Retrofit client on each call, with the short timeout and the server's URL given
        // directly instead of read from settings.
        return new PreventaServices(app, Constantes.timeout_corto, servidor.url()).getServicioPreventa().create(progressInterface.class);
    }

    private static Map<String, String> cabeceras() {
        Map<String, String> h = new HashMap<>();
        h.put("Accept", "application/json");
        return h;
    }

    private static JsonObject linea(int codigo, int cantidad, double precio) {
        JsonObject l = new JsonObject();
        // The code is sent as a string, and the quantity and price as numbers.
        l.addProperty("codigo", String.valueOf(codigo));
        l.addProperty("cantidad", cantidad);
        l.addProperty("precioproducto", precio);
        return l;
    }

    private RespAPIGlobal tiendas(String token) throws Exception {
        // The task reads the token from this preference, so it is stored before the task runs.
        Util.guardarPreferencia("ULTIMO_TOKEN_NEXTBYN", token, app);
        final RespAPIGlobal[] r = new RespAPIGlobal[1];
        RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa tarea =
                new RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa(app, empresa, servidor.url(), "2001");
        tarea.setListener(resp -> r[0] = resp);
        tarea.execute();
        esperar(() -> r[0] != null);
        return r[0];
    }

    /** Waits for the answer, which Retrofit hands to the main thread. */
    private static void esperar(Callable<Boolean> condicion) throws Exception {
        // Polls every 50 ms for up to 10 s, idling the main looper each time so posted callbacks
        // run. The condition is checked once more after the loop, so a timeout fails with a
        // message instead of returning quietly.
        long fin = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!condicion.call() && System.currentTimeMillis() < fin);
        assertTrue("sin respuesta del servidor", condicion.call());
    }
}
