package servidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chess.vendo.clases.EmpresaVO;
import chess.vendo.clases.TiendaAPI;
import chess.vendo.clases.ToStringConverterFactory;
import chess.vendo.clases.ttConexionPaises;
import chess.vendo.clases.ttErr;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.SaldoCobranza;
import chess.vendo.entites.CobranzaVO;
import chess.vendo.entites.DetalleCobranzaVO;
import chess.vendo.interfaces.IActualizar;
import chess.vendo.interfaces.RecuperarPaises;
import chess.vendo.interfaces.VerificarLicencia;
import chess.vendo.services.retrofit.progressInterface;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import reportes.network.BodyLogOnline;
import reportes.network.EnvioLogOnlineInterface;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Each role of the company's servers reached through the app's own Retrofit interfaces and
 * request/response classes, on the stand-in (ServidorEmpresa) started on the loopback. The clients
 * are built as PreventaServices builds them (that class and the screens and tasks that call these
 * interfaces wait for Util to compile).
 */
public class ServidoresTest {

    private ServidorEmpresa servidor;
    private String imei = "358240051111110";

    @Before
    public void iniciar() throws Exception {
        servidor = ServidorEmpresa.iniciar(0);
    }

    @After
    public void detener() {
        servidor.detener();
    }

    /** Country directory: every country's servers are this machine's. */
    @Test
    public void listaDePaises() throws Exception {
        List<ttConexionPaises> paises = retrofitPortal().create(RecuperarPaises.class).aplicacion_url().execute().body();
        assertEquals(3, paises.size());
        assertEquals("Argentina", paises.get(0).getDescripcion());
        assertEquals(servidor.url(), paises.get(0).getServidor_nextbyn());
        assertEquals(servidor.url(), paises.get(0).getServidor_ada());
    }

    /** Portal, start of the day: the seller's tables, the company naming this server as its ERP. */
    @Test
    public void descargaDeInicioDeJornada() throws Exception {
        JsonObject pedido = new JsonObject();
        pedido.addProperty("idsucursal", "1");
        pedido.addProperty("idvendedor", "1001");
        pedido.addProperty("diavisita", "1");
        pedido.addProperty("idempresa", "109");
        String json = StringEscapeUtils.unescapeJava(
                portal(servidor.url() + "/").create(IActualizar.class).actualizar(pedido).execute().body());
        JsonObject tablas = JsonParser.parseString(json.substring(1, json.length() - 1)).getAsJsonObject();
        assertEquals(3, tablas.getAsJsonArray("ttArticulos").size());
        EmpresaVO empresa = new Gson().fromJson(tablas.getAsJsonArray("ttEmpresa").get(0), EmpresaVO.class);
        assertEquals(ServidorEmpresa.HOST, empresa.getServidorerp());
        assertEquals(String.valueOf(servidor.puerto()), empresa.getPuertoerp());
        Cliente cliente = new Gson().fromJson(tablas.getAsJsonArray("ttClientes").get(0), Cliente.class);
        assertEquals("Almacen Don Pedro", cliente.getNom());
        assertEquals(23200.5f, cliente.getSal(), 0.01f);

        pedido.addProperty("idempresa", "7");
        assertTrue(portal(servidor.url() + "/").create(IActualizar.class).actualizar(pedido).execute().body().contains("ttErr"));
    }

    /** Portal: an order sent as a movement comes back in the client's last movements. */
    @Test
    public void pedidoEnviadoYLeido() throws Exception {
        JsonObject cab = new JsonObject();
        cab.addProperty("idcli", "2001");
        cab.addProperty("id", 12);
        JsonArray lineas = new JsonArray();
        lineas.add(linea(101, 2, 120.0));
        lineas.add(linea(103, 1, 560.0));
        JsonObject cuerpo = new JsonObject();
        cuerpo.add("ttCab", ServidorEmpresa.fila(cab));
        cuerpo.add("ttLin", lineas);
        progressInterface portal = portal(servidor.url()).create(progressInterface.class);
        String ok = StringEscapeUtils.unescapeJava(portal.enviarMovimiento(new HashMap<>(), "WSRest.svc", "vendo_enviarPedido",
                imei, "109", "1001", "1.0", cuerpo).execute().body());
        assertTrue(ok.contains("\"nroped\":1"));

        String json = StringEscapeUtils.unescapeJava(portal.obtenerPedidos(new HashMap<>(), "WSRest.svc", "obtenerUltimosMovimientos",
                "109", "2001").execute().body());
        JsonObject leido = JsonParser.parseString(json.substring(1, json.length() - 1)).getAsJsonObject();
        JsonObject cabecera = leido.getAsJsonArray("ttCab").get(0).getAsJsonObject();
        assertEquals("12", cabecera.get("idorigen").getAsString());
        assertEquals(800.0, cabecera.get("total").getAsDouble(), 0.001);
        assertEquals(2, leido.getAsJsonArray("ttLin").size());
        assertEquals(cabecera.get("idCab").getAsString(), leido.getAsJsonArray("ttLin").get(1).getAsJsonObject().get("idCab").getAsString());
        assertEquals(0, JsonParser.parseString(StringEscapeUtils.unescapeJava(portal.obtenerPedidos(new HashMap<>(), "WSRest.svc",
                "obtenerUltimosMovimientos", "109", "2002").execute().body()).replaceAll("^\"|\"$", ""))
                .getAsJsonObject().getAsJsonArray("ttCab").size());
    }

    /** ERP: a collection (as CobranzaABM sends it) lowers the balance obtsaldocc.p answers. */
    @Test
    public void cobranzaYSaldo() throws Exception {
        progressInterface erp = portal("http://" + ServidorEmpresa.HOST + ":" + servidor.puerto()).create(progressInterface.class);
        Map<String, List<?>> cobranza = new HashMap<>();
        cobranza.put("ttCob", Collections.singletonList(new CobranzaVO("2001", "1000.00", "", "0")));
        // CobranzaABM passes the document's name where the constructor takes cbt.
        cobranza.put("ttDsl", Collections.singletonList(new DetalleCobranzaVO("2001", "FAC A 0001-00001234", "FAC",
                "02/01/2024", "01/02/2024", "15000.00", "15000.00", "15000.00", "1000.00", "FAC A 0001-00001234", false, 109)));
        String ok = erp.comunicarPreventa("saa", "2.1", "envcobranza.p", imei, "1", "1", " ", "1.0", "asdplus", " ",
                new Gson().toJson(cobranza)).execute().body();
        assertTrue(ok.startsWith("{\"ttOK\":[{"));

        String saldos = erp.comunicarPreventa("saa", "2.1", "obtsaldocc.p", imei, "1", "1001", " ", "1.0", "asdplus", " ", " ")
                .execute().body();
        Map<String, Double> saldo = new HashMap<>();
        for (JsonElement e : JsonParser.parseString(saldos).getAsJsonObject().getAsJsonArray("ttSal")) {
            SaldoCobranza s = new Gson().fromJson(e, SaldoCobranza.class);
            saldo.put(s.getCli(), s.getSal());
        }
        assertEquals(22200.5, saldo.get("2001"), 0.001);
        assertEquals(4300.0, saldo.get("2002"), 0.001);
    }

    /** Store API: after the sign-in the client's stores are listed; without a valid token, 401. */
    @Test
    public void tiendasDelCliente() throws Exception {
        progressInterface api = retrofitApi().create(progressInterface.class);
        MultipartBody ingreso = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("imei", imei).addFormDataPart("email", "vendedor@empresa.example")
                .addFormDataPart("idempresa", "109").build();
        String token = JsonParser.parseString(api.autenticarAutorizarVendo(ingreso).execute().body().string())
                .getAsJsonObject().getAsJsonObject("data").get("accessToken").getAsString();

        Map<String, String> cabecera = new HashMap<>();
        cabecera.put("Authorization", "bearer vencido");
        assertEquals(401, api.recuperarListaTiendasPorCliente(cabecera, "2001", "109").execute().code());
        cabecera.put("Authorization", "bearer " + token);
        JsonArray data = JsonParser.parseString(api.recuperarListaTiendasPorCliente(cabecera, "2001", "109").execute().body().string())
                .getAsJsonObject().getAsJsonArray("data");
        assertEquals(1, data.size());
        assertEquals("Almacen Don Pedro", new Gson().fromJson(data.get(0), TiendaAPI.class).getRazonsocial());
    }

    /** Status and log server: the log the route close sends is kept. */
    @Test
    public void logEnviado() throws Exception {
        BodyLogOnline log = new BodyLogOnline("VENDO", "Distribuidora del Centro", "-1", "ART CON DIF: 101", "1.0", "ProgresoDeRuta");
        Retrofit estado = new Retrofit.Builder().baseUrl(servidor.url() + "/estadoactual/metodos/ws_logb2b.php/")
                .addConverterFactory(GsonConverterFactory.create(new Gson())).build();
        Response<ResponseBody> r = estado.create(EnvioLogOnlineInterface.class)
                .enviaLogOnline(JsonParser.parseString(log.getStringJson()).getAsJsonObject()).execute();
        assertTrue(r.body().string().contains("true"));
        assertEquals("ART CON DIF: 101", Almacen.texto(servidor.almacen().recibidos("logs").get(0).getAsJsonObject(), "msj"));
    }

    /** Portal: the licence check (Util.validaLicenciaActiva's call) is answered refused, as ttErr. */
    @Test
    public void licenciaRechazada() throws Exception {
        String respuesta = retrofitPortal().create(VerificarLicencia.class).verificarLicencia("109", imei).execute().body();
        JsonArray errores = JsonParser.parseString(StringEscapeUtils.unescapeJava(respuesta)).getAsJsonObject().getAsJsonArray("ttErr");
        assertEquals(1, errores.size());
        assertTrue(new Gson().fromJson(errores.get(0), ttErr.class).getMsj().contains(imei));
    }

    // ---------------------------------------------------------------- clients as the app builds them

    /** PreventaServices(context, timeout, baseUrl): scalars first. */
    private static Retrofit portal(String base) {
        return new Retrofit.Builder().baseUrl(base).addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).addConverterFactory(ToStringConverterFactory.create()).build();
    }

    /** PreventaServices.CustomPreventaServices(timeout, servidor_rest): Gson first, under WSRest.svc. */
    private Retrofit retrofitPortal() {
        return new Retrofit.Builder().baseUrl(servidor.url() + "/WSRest.svc/").addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(ToStringConverterFactory.create()).build();
    }

    /** PreventaServices.CustomPreventaServicesAPINextbyn(timeout, servidor_api). */
    private Retrofit retrofitApi() {
        return new Retrofit.Builder().baseUrl(servidor.url() + "/").addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create()).build();
    }

    private static JsonObject linea(int codigo, int cantidad, double precio) {
        JsonObject l = new JsonObject();
        l.addProperty("codigo", String.valueOf(codigo));
        l.addProperty("cantidad", cantidad);
        l.addProperty("precioproducto", precio);
        return l;
    }
}
