/*
 * Each constructor fills the fields that one send reads, and each public method builds that
 * movement's JSON tables. Movements go through enviarAlPortal or enviarAlErp (synchronous Retrofit
 * execute) or, for the ERP web queries and login, through Apache HttpClient. Every answer is
 * turned into a RespuestaEnvio by leer and interpretar. interpretar also keeps the unescaped text
 * in respuestaCruda, which callers read right after the send through primeraFila or arreglo to get
 * ttOK rows or data. That makes an instance stateful: each send and its reading must run together,
 * with no other send in between. Any exception becomes status 1 through sinConexion.
 */
package chess.vendo.view.general.services;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import chess.vendo.R;
import chess.vendo.clases.ClienteVo;
import chess.vendo.clases.ParametrosServicioCliente;
import chess.vendo.clases.ttImeiValido;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Cobranza;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.ContactosDao;
import chess.vendo.dao.DetalleCobranza;
import chess.vendo.dao.DetalleLinea;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.EventosSigoDao;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.LlamadasDao;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.entites.CobranzaVO;
import chess.vendo.entites.DetalleCobranzaVO;
import chess.vendo.entites.ErrorVO;
import chess.vendo.entites.MotivoNoCompraVO;
import chess.vendo.entites.OkVO;
import chess.vendo.interfaces.EliminarContacto;
import chess.vendo.interfaces.EnvioEvento;
import chess.vendo.interfaces.ServicioCliente;
import chess.vendo.interfaces.ServicioClienteOrdenamiento;
import chess.vendo.interfaces.VerificarImei;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.callback.CallbackSincroGeneral;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.EMayorAdmDeudores;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.classes.StockERP;
import chess.vendo.view.general.classes.eDetCaja;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.classes.CabeceraSrv;
import chess.vendo.view.pedido.classes.DetalleLineaSrv;
import chess.vendo.view.pedido.classes.LineaPedidoSrv;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends the seller's movements to the company's server: orders, no-purchase reasons,
 * new or edited clients, visit events, calls, surveys, collections, the route order,
 * the start and the close of the day; and asks the ERP for stock, settlement and current account.
 *
 * Answers come back in a RespuestaEnvio with the state the screens and the automatic send
 * use: 2 sent, 3 refused by the server (with its message), 1 no connection (left
 * pending to retry). Sends run on the calling thread (always a task).
 */
public class EnviarMovimientosVendedor {

    private static final String TAG = "EnviarMovimientos";

    /* Portal methods each movement travels by. */
    static final String METODO_PEDIDO = "vendo_enviarPedido";
    static final String METODO_ELIMINAR_PEDIDO = "vendo_eliminarPedido";
    static final String METODO_NO_COMPRA = "vendo_enviarMotivoNoCompra";
    static final String METODO_INICIAR_JORNADA = "vendo_iniciarJornada";
    static final String METODO_CERRAR_JORNADA = "vendo_cerrarJornada";
    static final String METODO_LLAMADAS = "vendo_enviarLlamadas";
    static final String METODO_CENSO = "vendo_enviarCenso";
    /**
     * Events go to the tracking server rather than the portal; see enviarEvento.
     */
    static final String METODO_EVENTOS = "movilEventos";
    static final String METODO_ELIMINAR_CONTACTO = "vendo_eliminarContacto";

    /**
     * Source of the selected company, the pending tables and every local update made after a
     * successful send.
     */
    private DatabaseManager manager;
    private Context contexto;

    /**
     * Header id read by enviarCabeceraPedido; it stays 0 when built by a constructor that does not
     * take it.
     */
    private int idCabecera;
    /**
     * true when the user asks for the send from a screen; the automatic send only sends the
     * orders the seller already confirmed.
     */
    private boolean envioManual;

    /**
     * The fields below are set only by the constructor matching each send; a method called on an
     * instance built by another constructor sees null or 0 in them.
     */
    private Cliente cliente;
    private String codCliente;
    private int codMotivo;
    private ContactosDao contacto;
    private int idCenso;
    private String idClienteCenso;
    private Cobranza cobranza;

    public EnviarMovimientosVendedor(DatabaseManager manager, Context contexto) {
        this.manager = manager;
        this.contexto = contexto;
    }

    /**
     * Same as the first constructor, with the two arguments in the other order.
     */
    public EnviarMovimientosVendedor(Context contexto, DatabaseManager manager) {
        this(manager, contexto);
    }

    /**
     * For enviarCabeceraPedido: the order's header id and whether the user asked for the send.
     */
    public EnviarMovimientosVendedor(int idCabecera, DatabaseManager manager, Context contexto, boolean envioManual) {
        this(manager, contexto);
        this.idCabecera = idCabecera;
        this.envioManual = envioManual;
    }

    public EnviarMovimientosVendedor(Context contexto, Cliente cliente, DatabaseManager manager) {
        this(manager, contexto);
        this.cliente = cliente;
    }

    /**
     * For enviarMotivoNoCompra: the client's code and the reason code.
     */
    public EnviarMovimientosVendedor(Context contexto, String codCliente, DatabaseManager manager, int codMotivo) {
        this(manager, contexto);
        this.codCliente = codCliente;
        this.codMotivo = codMotivo;
    }

    public EnviarMovimientosVendedor(ContactosDao contacto, DatabaseManager manager, Context contexto, Cliente cliente) {
        this(manager, contexto);
        this.contacto = contacto;
        this.cliente = cliente;
    }

    /**
     * For enviarCenso: the survey id and the client whose answers are sent.
     */
    public EnviarMovimientosVendedor(int idCenso, String idClienteCenso, Context contexto, DatabaseManager manager) {
        this(manager, contexto);
        this.idCenso = idCenso;
        this.idClienteCenso = idClienteCenso;
    }

    /**
     * For enviarCobranza: the client and the collection header whose details are sent.
     */
    public EnviarMovimientosVendedor(Cliente cliente, Context contexto, Cobranza cobranza, DatabaseManager manager) {
        this(manager, contexto);
        this.cliente = cliente;
        this.cobranza = cobranza;
    }

    // -------------------------------------------------------------------------------- orders

    /**
     * Sends order idCabecera with its lines and details (ttCab, ttLin, ttDet). On a good
     * answer it stores in the header the order number and the server's mark; the
     * state is written by the caller.
     */
    public RespuestaEnvio enviarCabeceraPedido() {
        // A missing header is a refusal (3), not a connection error (1), so it is not left pending
        // for retry.
        Cabecera cabecera = manager.obtenerCabeceraxId(idCabecera);
        if (cabecera == null) {
            return respuesta(3, contexto.getString(R.string.lo_sentimos_detalle_pedido));
        }
        // An automatic send skips orders the seller has not confirmed and returns the header's own
        // status, so the caller writes back the same state; a manual send ignores confirmation.
        if (!envioManual && !cabecera.getConfirmaEnvio()) {
            return respuesta(cabecera.getStatus(), contexto.getString(R.string.pedido_sin_confirmar));
        }
        List<LineaPedido> lineas = manager.obtenerLineaPedidoPorIdCabecera(cabecera.getId());
        // An order with no lines is refused on the phone without contacting the portal.
        if (lineas == null || lineas.isEmpty()) {
            return respuesta(3, contexto.getString(R.string.pedido_sin_lineas));
        }

        JsonObject cuerpo = new JsonObject();
        Gson gson = new Gson();
        // The header goes as a one-row array, the same table shape used for ttLin and ttDet.
        cuerpo.add("ttCab", unaFila(gson.toJsonTree(cabeceraParaEnviar(cabecera))));
        JsonArray ttLin = new JsonArray();
        JsonArray ttDet = new JsonArray();
        for (LineaPedido linea : lineas) {
            ttLin.add(gson.toJsonTree(lineaParaEnviar(cabecera, linea)));
            // Details are looked up per line by header id and line id; a null list adds no ttDet
            // rows for that line.
            List<DetalleLinea> detalles = manager.obtenerListaDetLineaCabeceraYLineaPedido(cabecera.getId(), linea.getIdLin());
            if (detalles != null) {
                for (DetalleLinea detalle : detalles) {
                    DetalleLineaSrv det = new DetalleLineaSrv();
                    det.setIdCab(cabecera.getId());
                    det.setIdLin(linea.getIdLin());
                    det.setCodPromo(detalle.getCodPromo());
                    // Cast to the int DetalleLineaSrv takes; any fractional part is dropped, so
                    // 2.9 is sent as 2.
                    det.setBonificacion((int) detalle.getBonificacion());
                    det.setTipoLin(detalle.getTipoLin());
                    ttDet.add(gson.toJsonTree(det));
                }
            }
        }
        cuerpo.add("ttLin", ttLin);
        cuerpo.add("ttDet", ttDet);

        Util.guardaLog(TAG + "|enviarCabeceraPedido " + cabecera.getId() + (envioManual ? " manual" : " automatico"), contexto);
        RespuestaEnvio respuesta = enviarAlPortal(METODO_PEDIDO, cuerpo);
        // On success the message holds the whole raw answer; it is cleared and refilled only with
        // a warning, so callers have text to show only when there is one.
        if (respuesta.getStatus() == 2) {
            OkVO ok = primerOk(respuesta.getMensaje());
            respuesta.setMensaje("");
            if (ok != null) {
                // Any non-empty advertencia counts as saved with warning; cambiaPrecio counts only
                // when it equals SI, ignoring case, so "si" also sets it.
                respuesta.setGraboConWarning(ok.getAdvertencia() != null && !ok.getAdvertencia().equals(""));
                respuesta.setCambioPrecio(ok.getCambiaPrecio() != null && ok.getCambiaPrecio().equalsIgnoreCase("SI"));
                if (respuesta.isGraboConWarning()) {
                    respuesta.setMensaje(ok.getAdvertencia());
                }
            }
            // Reads respuestaCruda as left by the enviarAlPortal call above, so no other send may
            // run between these lines.
            JsonObject okJson = primeraFila(respuestaCruda, "ttOK");
            if (okJson != null) {
                if (okJson.has("nroped")) {
                    // nroped and msj are copied only when present; the header is saved whenever a
                    // ttOK row exists, even with neither field.
                    cabecera.setNroped(okJson.get("nroped").getAsInt());
                }
                if (okJson.has("msj")) {
                    cabecera.setRMO(okJson.get("msj").getAsString());
                }
                manager.UpdateCabecera(cabecera);
            }
        }
        return respuesta;
    }

    /**
     * Deletes an order. If it reached the server (state 2) it is deleted there; the others
     * exist only on the phone. The header gets eliminado=1 once the deletion is done.
     */
    public RespuestaEnvio eliminarPedido(Activity actividad, Cabecera cabecera) {
        RespuestaEnvio respuesta;
        // Only status 2 means the order reached the server; other states exist only on the phone
        // and get an immediate success.
        if (cabecera.getStatus() == 2) {
            JsonObject fila = new JsonObject();
            // The external order number is sent as idCab when there is one; otherwise the local id
            // is sent as text.
            fila.addProperty("idCab", cabecera.getNropedext() != null ? cabecera.getNropedext() : String.valueOf(cabecera.getId()));
            fila.addProperty("idorigen", cabecera.getIdentificador());
            fila.addProperty("cli", cabecera.getCli());
            fila.addProperty("nroped", cabecera.getNroped());
            JsonObject cuerpo = new JsonObject();
            cuerpo.add("ttPedidoEliminado", unaFila(fila));
            respuesta = enviarAlPortal(METODO_ELIMINAR_PEDIDO, cuerpo);
        } else {
            respuesta = respuesta(2, "");
        }
        if (respuesta.getStatus() == 2) {
            // Reloaded from the database so the flag is written on the stored row; a header that
            // no longer exists is skipped silently.
            Cabecera guardada = manager.obtenerCabeceraxId(cabecera.getId());
            if (guardada != null) {
                guardada.setEliminado(1);
                manager.UpdateCabecera(guardada);
            }
            // The success text replaces any raw portal answer in the message.
            respuesta.setMensaje(actividad.getString(R.string.pedido_eliminado));
        }
        return respuesta;
    }

    private CabeceraSrv cabeceraParaEnviar(Cabecera cab) {
        Empresa empresa = manager.obtenerEmpresa();
        // A missing comprobante or talonario sends empty strings instead of failing.
        String iddoc = cab.getComprobante() != null ? cab.getComprobante().getDoc() : "";
        String idtal = cab.getTalonario() != null ? String.valueOf(cab.getTalonario().getIdtalonario()) : "";
        // The timestamp is the moment of sending in dd/MM/yyyy HH:mm:ss, not the order's date, and
        // idjornada is 0 when there is no company.
        CabeceraSrv srv = new CabeceraSrv(String.valueOf(cab.getId()), cab.getCli(), idtal, iddoc, cab.getLetra(), cab.getSerie(),
                cab.getNroped(), String.valueOf(cab.getPgo()), cab.getFechaEntrega(), empresa != null ? empresa.getIdjornada() : 0,
                Util.convertirFechaDateAString(new Date(), "dd/MM/yyyy HH:mm:ss"), cab.getIdentificador(),
                cab.getNombreUsuario(), 0, "", cab.getOrigen(), cab.getMsj());
        srv.setTotal(String.valueOf(cab.getTotal()));
        srv.setIdclialias(cab.getIdclientealias());
        srv.setMotivo(cab.getMotivo());
        // With no company the warehouse goes as 0.
        srv.setIddepo(empresa != null ? empresa.getIddeposito() : 0);
        return srv;
    }

    private LineaPedidoSrv lineaParaEnviar(Cabecera cab, LineaPedido linea) {
        // Line and article ids go as text, and each line repeats its header's id and order number
        // so the server can join them.
        LineaPedidoSrv srv = new LineaPedidoSrv(String.valueOf(linea.getIdLin()), String.valueOf(linea.getCodigo()), linea.getDescripcion(),
                linea.getCantidad(), linea.getResto(), linea.getBonificacion(), linea.getPrecioProducto(), String.valueOf(cab.getId()),
                linea.getTipoOperacion(), String.valueOf(linea.getTipoDeCambio()), linea.getCodigoPadre(), linea.getModificado(),
                "", String.valueOf(linea.getCodalma()), cab.getNroped(), linea.getCambioPrecio());
        srv.setPeso(linea.getPeso());
        srv.setImpuestos(linea.getImpuestos());
        return srv;
    }

    // ----------------------------------------------------------------------- no purchase

    /**
     * Sends no-purchase reason codMotivo of client codCliente. Reason 0 asks the server
     * to delete the reason entered before.
     */
    public RespuestaEnvio enviarMotivoNoCompra() {
        MotivoNoCompraVO vo = new MotivoNoCompraVO(codCliente, codMotivo);
        // When a reason is already stored for the client with its fyh timestamp, that time is sent
        // as hor; otherwise the value object keeps the hor its constructor gave it.
        NoCompraCliente guardado = manager.obtenerClienteConMNC(codCliente);
        if (guardado != null && guardado.getFyh() != null) {
            vo.setHor(guardado.getFyh());
        }
        JsonObject cuerpo = new JsonObject();
        cuerpo.add("ttNoCompra", unaFila(new Gson().toJsonTree(vo)));
        return enviarAlPortal(METODO_NO_COMPRA, cuerpo);
    }

    // ----------------------------------------------------------------------------- clients

    /** Sends the client to the portal (vendo_actualizarCliente), which returns its code. */
    public RespuestaEnvio enviarCliente() {
        Empresa empresa = manager.obtenerEmpresa();
        // Without company or client the send is refused with the client-not-created text.
        if (empresa == null || cliente == null) {
            return respuesta(3, contexto.getString(R.string.cliente_sin_crear_sistema));
        }
        ParametrosServicioCliente parametros = new ParametrosServicioCliente();
        parametros.setIdempresa(empresa.getCem());
        parametros.setIdvendedor(String.valueOf(empresa.getCvn()));
        parametros.setClave("");
        parametros.setImei(Util.obtenerImei(contexto));
        parametros.setIdsucursal(String.valueOf(empresa.getSuc()));
        parametros.setIdfuerzaventas(String.valueOf(empresa.getIdesquema()));

        // Two tables, each a single-row list: ttUsuarioVendo identifies the seller and the phone,
        // and ttCliente carries the client.
        Map<String, Object> mapa = new HashMap<>();
        List<ParametrosServicioCliente> usuarios = new ArrayList<>();
        usuarios.add(parametros);
        List<ClienteVo> clientes = new ArrayList<>();
        clientes.add(clienteParaEnviar(cliente));
        mapa.put("ttUsuarioVendo", usuarios);
        mapa.put("ttCliente", clientes);
        String json = new Gson().toJson(mapa);

        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            // Uses timeout_corto_ultimo_ped (20 s) and posts the raw JSON through ServicioCliente,
            // outside enviarAlPortal and its query parameters.
            Call<String> call = new PreventaServices().CustomPreventaServices(Constantes.timeout_corto_ultimo_ped, urlPortal(empresa))
                    .create(ServicioCliente.class).enviar(body);
            // Goes through leer, so respuestaCruda holds this answer for the ttOK read just below.
            RespuestaEnvio respuesta = leer(call.execute());
            if (respuesta.getStatus() == 2) {
                JsonObject ok = primeraFila(respuestaCruda, "ttOK");
                // The portal's cli becomes the client's code; without it idcliente stays unset
                // while the status is still 2.
                if (ok != null && ok.has("cli")) {
                    respuesta.setIdcliente(ok.get("cli").getAsString());
                }
                // Cleared so a success carries no raw answer as text to show.
                respuesta.setMensaje("");
            }
            return respuesta;
        } catch (Exception e) {
            // Any exception, including a timeout, yields status 1, so the client stays pending.
            return sinConexion(e);
        }
    }

    /** Sends the client to the ERP (envclientes.p) as array ttCli. */
    public RespuestaEnvio enviarClienteERP() {
        Empresa empresa = manager.obtenerEmpresa();
        if (empresa == null || cliente == null) {
            return respuesta(3, contexto.getString(R.string.cliente_sin_crear_sistema));
        }
        Map<String, List<ClienteVo>> mapa = new HashMap<>();
        List<ClienteVo> clientes = new ArrayList<>();
        clientes.add(clienteParaEnviar(cliente));
        mapa.put("ttCli", clientes);
        // Unlike enviarCliente, the new code comes back in the ttCli table of the ERP's answer,
        // not in ttOK.
        RespuestaEnvio respuesta = enviarAlErp("envclientes.p", new Gson().toJson(mapa));
        if (respuesta.getStatus() == 2) {
            JsonObject cli = primeraFila(respuestaCruda, "ttCli");
            if (cli != null && cli.has("cli")) {
                respuesta.setIdcliente(cli.get("cli").getAsString());
            }
            respuesta.setMensaje("");
        }
        return respuesta;
    }

    private ClienteVo clienteParaEnviar(Cliente c) {
        ClienteVo vo = new ClienteVo();
        vo.setCli(c.getCli());
        vo.setNombre(c.getNom());
        vo.setFantasia(c.getFantasia());
        vo.setIdprovincia(c.getIdprovincia());
        vo.setIdciudad(c.getIdciudad());
        vo.setCalle(c.getCalle());
        vo.setAltura(c.getAltura());
        vo.setDepto(c.getDepto());
        vo.setFij(c.getFij());
        vo.setCel(c.getCel());
        vo.setEmail(c.getEmail());
        vo.setDoc(c.getDoc());
        vo.setNum(c.getNum());
        vo.setCanal(c.getCanal());
        vo.setLat(String.valueOf(c.getLat()));
        vo.setLng(String.valueOf(c.getLng()));
        vo.setLunes(c.isLunes());
        vo.setMartes(c.isMartes());
        vo.setMiercoles(c.isMiercoles());
        vo.setJueves(c.isJueves());
        vo.setViernes(c.isViernes());
        vo.setSabado(c.isSabado());
        vo.setDomingo(c.isDomingo());
        vo.setPeriodicidad(c.getPeriodicidad());
        vo.setSemana(c.getSemana());
        vo.setRut(c.getRut());
        vo.setItc(c.getItc());
        vo.setLpr(c.getLpr());
        return vo;
    }

    /**
     * Sends the clients' visit order stored in OrdenCliVo (vendo_actualizarOrdenClientes)
     * and, if the portal accepts it, empties it.
     */
    public static RespuestaEnvio OrdenarClientes(DatabaseManager manager, Context contexto) {
        // Static entry point: a throwaway instance supplies respuesta, urlPortal, usuario, leer
        // and sinConexion.
        EnviarMovimientosVendedor envio = new EnviarMovimientosVendedor(manager, contexto);
        Empresa empresa = manager.obtenerEmpresa();
        List<chess.vendo.clases.OrdenCliVo> orden = manager.obtenerOrdenCliVo();
        // Nothing to send counts as success (2), so callers treat an empty order as done.
        if (empresa == null || orden == null || orden.isEmpty()) {
            return envio.respuesta(2, "");
        }
        JsonObject cuerpo = new JsonObject();
        cuerpo.add("ttOrdenClientes", new Gson().toJsonTree(orden));
        cuerpo.add("ttUsuarioVendo", unaFila(envio.usuario(empresa)));
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), cuerpo.toString());
            Call<String> call = new PreventaServices().CustomPreventaServices(Constantes.timeout_corto, envio.urlPortal(empresa))
                    .create(ServicioClienteOrdenamiento.class).enviar(body);
            RespuestaEnvio respuesta = envio.leer(call.execute());
            if (respuesta.getStatus() == 2) {
                // The order table is emptied only after acceptance; after a refusal or a failure
                // it stays to be sent again.
                manager.borrarTablaOrdenCliVo();
                respuesta.setMensaje("");
            }
            return respuesta;
        } catch (Exception e) {
            return envio.sinConexion(e);
        }
    }

    // ----------------------------------------------------------------------------- contacts

    /** Asks the portal to drop the given mail contact and, if it agrees, drops it on the phone. */
    public RespuestaEnvio eliminarContacto(Activity actividad, String mail, int idCliente, String cli) {
        Empresa empresa = manager.obtenerEmpresa();
        if (empresa == null) {
            return respuesta(3, actividad.getString(R.string.cliente_sin_crear_sistema));
        }
        try {
            // Sends cli unless it is null, empty or "0", in which case the numeric id goes
            // instead; for example cli "0" with idCliente 57 sends "57".
            String codigo = cli != null && !cli.equals("") && !cli.equals("0") ? cli : String.valueOf(idCliente);
            Call<String> call = new PreventaServices(contexto, Constantes.timeout_corto, urlPortal(empresa)).getServicioPreventa()
                    .create(EliminarContacto.class).eliminar(empresa.getServicioportal(), METODO_ELIMINAR_CONTACTO, empresa.getCem(),
                            mail, codigo, String.valueOf(empresa.getSuc()));
            RespuestaEnvio respuesta = leer(call.execute());
            if (respuesta.getStatus() == 2) {
                // The local contact is removed by cli and mail only after the portal accepts.
                manager.borrarContacto(cli, mail);
                respuesta.setMensaje(actividad.getString(R.string.contacto_eliminado));
            }
            return respuesta;
        } catch (Exception e) {
            return sinConexion(e);
        }
    }

    // ------------------------------------------------------------------- events and calls

    /** Sends the visit events (check-in and check-out) to the tracking server. */
    public RespuestaEnvio enviarEvento(Context ctx, List<EventosSigoDao> eventos) {
        Empresa empresa = manager.obtenerEmpresa();
        // Returns null rather than a RespuestaEnvio when no tracking server is configured, so
        // callers must check for null first.
        if (empresa == null || empresa.getServidortracking() == null || empresa.getServidortracking().equals("")) {
            return null;
        }
        JsonObject cuerpo = new JsonObject();
        cuerpo.add("ttMovilEventos", new Gson().toJsonTree(eventos));
        try {
            String base = empresa.getServidortracking().trim();
            if (!base.startsWith("http")) {
                base = "http://" + base;
            }
            Call<String> call = new PreventaServices(ctx, Constantes.timeout_corto, base).getServicioPreventa()
                    .create(EnvioEvento.class).enviarEvento(empresa.getServicioportal(), METODO_EVENTOS, Util.obtenerImei(ctx),
                            empresa.getCem(), String.valueOf(empresa.getCvn()), cuerpo);
            return leer(call.execute());
        } catch (Exception e) {
            return sinConexion(e);
        }
    }

    /** Sends the finished calls and marks with state 2 those the portal accepted. */
    public RespuestaEnvio EnviarLlamada(List<LlamadasDao> llamadas, Context ctx, CallbackSincroGeneral callback) {
        // An empty or null list reports success to both the callback and the return value without
        // any request.
        if (llamadas == null || llamadas.isEmpty()) {
            if (callback != null) callback.onSuccess(true, "");
            return respuesta(2, "");
        }
        JsonObject cuerpo = new JsonObject();
        cuerpo.add("ttLlamadas", new Gson().toJsonTree(llamadas));
        RespuestaEnvio respuesta = enviarAlPortal(METODO_LLAMADAS, cuerpo);
        if (respuesta.getStatus() == 2) {
            // A single timestamp is taken for every call in this batch.
            String ahora = Util.convertirFechaDateAString(new Date(), "dd/MM/yyyy HH:mm:ss");
            for (LlamadasDao llamada : llamadas) {
                // Every call in the list is marked sent, because one answer covers the whole
                // batch.
                llamada.setStatus(2);
                llamada.setFechaEnvio(ahora);
                manager.actualizarLlamadaDao(llamada);
            }
        }
        if (callback != null) {
            // The callback gets the same outcome as the return value: true only for status 2, with
            // the answer's message.
            callback.onSuccess(respuesta.getStatus() == 2, respuesta.getMensaje());
        }
        return respuesta;
    }

    // -------------------------------------------------------------- survey and collection

    /** Sends the client's answers to survey idCenso. */
    public RespuestaEnvio enviarCenso() {
        JsonObject fila = new JsonObject();
        fila.addProperty("idcenso", idCenso);
        fila.addProperty("idcliente", idClienteCenso);
        JsonObject cuerpo = new JsonObject();
        cuerpo.add("ttCensoCliente", unaFila(fila));
        // Answers are read from the database by survey and client at send time, not when the
        // instance is built.
        cuerpo.add("ttRespuestas", new Gson().toJsonTree(manager.obtenerCensoClienteDaoPorIdCensoYIdCliente(idCenso, idClienteCenso)));
        return enviarAlPortal(METODO_CENSO, cuerpo);
    }

    /**
     * Sends the ERP (envcobranza.p) the client's collection with its unsent details and, if the
     * ERP accepts it, marks them sent.
     */
    public RespuestaEnvio enviarCobranza() {
        if (cobranza == null) {
            // With no collection there is nothing to send, and the refusal carries an empty
            // message.
            return respuesta(3, "");
        }
        List<CobranzaVO> cobranzas = new ArrayList<>();
        // Amounts travel as text formatted with two decimals by Util.formatear2Dec.
        cobranzas.add(new CobranzaVO(cobranza.getCli(), Util.formatear2Dec(String.valueOf(cobranza.getImp())), "", cobranza.getNropla()));
        List<DetalleCobranzaVO> detallesVO = new ArrayList<>();
        List<DetalleCobranza> detalles = manager.obtenerDetalleCobranzaxCliente(cobranza.getCli());
        List<DetalleCobranza> aEnviar = new ArrayList<>();
        if (detalles != null) {
            for (DetalleCobranza det : detalles) {
                // Details already marked sent are skipped; aEnviar collects the same rows as
                // detallesVO, so exactly those are marked after acceptance.
                if (det.isEnv()) continue;
                aEnviar.add(det);
                detallesVO.add(new DetalleCobranzaVO(det.getCli(), det.getDco(), det.getCbt(), det.getEmi(), det.getVto(),
                        Util.formatear2Dec(String.valueOf(det.getSal())), Util.formatear2Dec(String.valueOf(det.getActual())),
                        Util.formatear2Dec(String.valueOf(det.getTot())), Util.formatear2Dec(String.valueOf(det.getImp())),
                        det.getIdorigen(), false, det.getEmp()));
            }
        }
        Map<String, Object> mapa = new HashMap<>();
        mapa.put("ttCob", cobranzas);
        mapa.put("ttDsl", detallesVO);
        RespuestaEnvio respuesta = enviarAlErp("envcobranza.p", new Gson().toJson(mapa));
        if (respuesta.getStatus() == 2) {
            // The marks are written only after acceptance; after a refusal or a failure both the
            // details and the header stay pending.
            for (DetalleCobranza det : aEnviar) {
                det.setEnv(true);
                manager.updateDetalleCobranza(det);
            }
            cobranza.setEnv(true);
            manager.updateCobranzaCliente(cobranza);
            respuesta.setMensaje("");
        }
        return respuesta;
    }

    // -------------------------------------------------------------------------------- day

    /**
     * Tells the portal the seller's day starts. Once accepted, it leaves the day started
     * (Empresa.jor 1, presale preferences and the "0" mark the automatic send checks) and
     * returns the portal's message; else the error.
     */
    public String iniciarJornada() {
        Empresa empresa = manager.obtenerEmpresa();
        if (empresa == null) {
            return contexto.getString(R.string.error_conexion_jornada);
        }
        JsonObject cuerpo = new JsonObject();
        cuerpo.add("ttIcp", unaFila(imeiVendedor(empresa)));
        RespuestaEnvio respuesta = enviarAlPortal(METODO_INICIAR_JORNADA, cuerpo);
        // After a refusal or with no connection, that answer's message is returned and nothing
        // changes on the phone.
        if (respuesta.getStatus() != 2) {
            return respuesta.getMensaje();
        }
        // jor 1 marks the day as started; cerrarJornada sets it to 2.
        empresa.setJor(1);
        manager.updateEmpresa(empresa);
        // The start date is saved as DDMMYY alongside the started state.
        Util.guardarPreferencia("KEY_PREVENTA_FECHA", Util.convertirFecha_DateAString_DDMMYY(new Date()), contexto);
        Util.guardarPreferencia("KEY_PREVENTA", "PREVENTA_INICIADA", contexto);
        Util.guardarPreferencia("0", String.valueOf(empresa.getCvn()), contexto);
        JsonObject ok = primeraFila(respuestaCruda, "ttOK");
        // Reads respuestaCruda from the call above; returns an empty string when the portal sent
        // no msj.
        return ok != null && ok.has("msj") ? ok.get("msj").getAsString() : "";
    }

    /** Sends the pending day close (ENVIA_FIN_JORNADA) and counts it sent if the portal accepts it. */
    public RespuestaEnvio cerrarJornada() {
        Empresa empresa = manager.obtenerEmpresa();
        if (empresa == null) {
            return respuesta(3, "");
        }
        JsonObject cuerpo = new JsonObject();
        cuerpo.add("ttIcp", unaFila(imeiVendedor(empresa)));
        RespuestaEnvio respuesta;
        try {
            // Uses the portal's jornada call, with the portal headers, instead of enviarAlPortal.
            Call<String> call = new PreventaServices(contexto, Constantes.timeout_semi_corto, urlPortal(empresa)).getServicioPreventa()
                    .create(progressInterface.class).jornada(cabecerasPortal(), empresa.getServicioportal(), METODO_CERRAR_JORNADA, cuerpo);
            respuesta = leer(call.execute());
        } catch (Exception e) {
            return sinConexion(e);
        }
        if (respuesta.getStatus() == 2) {
            // The pending-close flag is cleared only after acceptance, so a failed close is still
            // pending for the next attempt.
            Util.guardarPreferencia("ENVIA_FIN_JORNADA", "NO", contexto);
            Util.guardarPreferencia("KEY_PREVENTA", "PREVENTA_FINALIZADA", contexto);
            empresa.setJor(2);
            manager.updateEmpresa(empresa);
        }
        return respuesta;
    }

    /**
     * Asks the portal whether the user (saved mail) is still enabled on this phone and leaves the
     * result in KEY_USUARIO_ACTIVO ("SI"/"NO"). With no answer the saved value stays.
     */
    public void validaImeiActivo(boolean mostrarToast) {
        Empresa empresa = manager.obtenerEmpresa();
        if (empresa == null) {
            return;
        }
        try {
            String email = Util.cargarPreferencia("KEY_EMAIL", "", contexto);
            Call<String> call = new PreventaServices().CustomPreventaServices(Constantes.timeout_corto, urlPortal(empresa))
                    .create(VerificarImei.class).verificarImei(empresa.getCem(), Util.obtenerImei(contexto), email);
            Response<String> response = call.execute();
            // An unsuccessful or empty answer returns early, keeping the saved KEY_USUARIO_ACTIVO.
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            String texto = StringEscapeUtils.unescapeJava(response.body());
            boolean activo = false;
            // An answer without ttImeiValido rows counts as inactive and stores NO.
            JsonArray validos = Util.procesarJson("ttImeiValido", texto);
            if (validos != null && validos.size() > 0) {
                ttImeiValido valido = new Gson().fromJson(validos.get(0), ttImeiValido.class);
                activo = valido != null && valido.valido;
            }
            Util.guardarPreferencia("KEY_USUARIO_ACTIVO", activo ? "SI" : "NO", contexto);
            if (mostrarToast) {
                final int mensaje = activo ? R.string.usuario_activo : R.string.usuario_inactivo;
                // Posted to the main looper because Toast needs a looper thread and this method
                // runs on the caller's thread.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(contexto, mensaje, Toast.LENGTH_LONG).show());
            }
        } catch (Exception e) {
            // Errors are only logged; the stored state stays as it was.
            Log.w(TAG, "validaImeiActivo: " + e.getMessage());
        }
    }

    // -------------------------------------------------------------------------------- ERP

    /**
     * Signs in to the ERP with the company's user (j_spring_security_check). Returns in
     * param/value the session cookie the following queries need.
     */
    public RespuestaEnvio LoginERPServicios() {
        Empresa empresa = manager.obtenerEmpresa();
        if (empresa == null || empresa.getServidorerp() == null || empresa.getServidorerp().trim().equals("")) {
            return respuesta(3, contexto.getString(R.string.app_no_pudo_conectar_con_el_erp));
        }
        // A fresh client for each login; its cookie store collects whatever cookies the server
        // sets in reply.
        DefaultHttpClient cliente = new DefaultHttpClient();
        try {
            // A null user or password is sent as empty text; both are URL-encoded for the form
            // body.
            String form = "j_username=" + URLEncoder.encode(texto(empresa.getUsuarioErp()), "UTF-8")
                    + "&j_password=" + URLEncoder.encode(texto(empresa.getPasswordErp()), "UTF-8");
            HttpPost post = new HttpPost(urlErp(empresa) + "/static/auth/j_spring_security_check");
            post.addHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            post.addHeader("Accept", "application/json,text/plain,*/*");
            post.setEntity(new StringEntity(form, "UTF8"));
            HttpResponse response = cliente.execute(post);
            if (response.getEntity() != null) {
                // Consumes the body so the connection is released before the cookies are read.
                EntityUtils.consume(response.getEntity());
            }
            List<Cookie> cookies = cliente.getCookieStore().getCookies();
            // Needs both status 200 and at least one cookie; either missing is reported as wrong
            // credentials.
            if (response.getStatusLine().getStatusCode() != 200 || cookies.isEmpty()) {
                return respuesta(3, contexto.getString(R.string.credenciales_erp_incorrectas));
            }
            RespuestaEnvio respuesta = respuesta(2, "");
            // Only the first cookie is returned; callers pass its name and value back to the ERP
            // queries as param and value.
            respuesta.setParam(cookies.get(0).getName());
            respuesta.setValue(cookies.get(0).getValue());
            return respuesta;
        } catch (Exception e) {
            return sinConexion(e);
        } finally {
            // Runs on every path, including the early returns and exceptions.
            cliente.getConnectionManager().shutdown();
        }
    }

    /** Stock of the articles in the ERP (StockERP list), with the param/value session if any. */
    public RespuestaEnvio ObtenerStockArticulos(String param, String value) {
        Empresa empresa = manager.obtenerEmpresa();
        if (empresa == null) {
            return respuesta(3, "");
        }
        JsonObject pedido = new JsonObject();
        pedido.addProperty("idempresa", empresa.getCem());
        pedido.addProperty("iddeposito", empresa.getIddeposito());
        pedido.addProperty("idvendedor", empresa.getCvn());
        // The body goes wrapped as {"request": {...}} by envolver.
        RespuestaEnvio respuesta = consultarErp("/web/api/vendo/v1/Stock/obtenerStock", envolver(pedido), param, value);
        if (respuesta.getStatus() == 2) {
            List<StockERP> lista = new ArrayList<>();
            // arreglo yields an empty array when eStock is missing, so an accepted answer with no
            // data gives an empty list.
            for (JsonElement e : arreglo(respuestaCruda, "eStock")) {
                lista.add(new Gson().fromJson(e, StockERP.class));
            }
            respuesta.setListStockERP(lista);
        }
        return respuesta;
    }

    /**
     * The seller's cash settlement in the ERP for the date (or from the date to fechaHasta
     * when todosLosDias).
     */
    public RespuestaEnvio ObtenerRendicion(String param, String value, boolean todosLosDias, String fecha, String fechaHasta) {
        Empresa empresa = manager.obtenerEmpresa();
        if (empresa == null) {
            return respuesta(3, "");
        }
        JsonObject pedido = new JsonObject();
        pedido.addProperty("idempresa", empresa.getCem());
        pedido.addProperty("idvendedor", empresa.getCvn());
        pedido.addProperty("fechadesde", fecha);
        pedido.addProperty("fechahasta", todosLosDias ? fechaHasta : fecha);
        RespuestaEnvio respuesta = consultarErp("/web/api/vendo/v1/Caja/obtenerRendicion", envolver(pedido), param, value);
        if (respuesta.getStatus() == 2) {
            List<eDetCaja> lista = new ArrayList<>();
            for (JsonElement e : arreglo(respuestaCruda, "eDetCaja")) {
                lista.add(new Gson().fromJson(e, eDetCaja.class));
            }
            respuesta.setListEDetCaja(lista);
        }
        return respuesta;
    }

    /** The client's current-account ledger between two dates (EMayorAdmDeudores). */
    public RespuestaEnvio ObtenerDetalleCuentaCorriente(String param, String value, String desde, String hasta, String cli) {
        Empresa empresa = manager.obtenerEmpresa();
        if (empresa == null) {
            return respuesta(3, "");
        }
        JsonObject pedido = new JsonObject();
        pedido.addProperty("idempresa", empresa.getCem());
        pedido.addProperty("idcliente", cli);
        pedido.addProperty("fechadesde", desde);
        pedido.addProperty("fechahasta", hasta);
        RespuestaEnvio respuesta = consultarErp("/web/pdo/wsfvv1/saldocliente/obtenerMayorPorFecha", envolver(pedido), param, value);
        if (respuesta.getStatus() == 2) {
            List<EMayorAdmDeudores> lista = new ArrayList<>();
            for (JsonElement e : arreglo(respuestaCruda, "eMayorAdmDeudores")) {
                lista.add(new Gson().fromJson(e, EMayorAdmDeudores.class));
            }
            // An accepted answer with no entries becomes a refusal carrying the no-movements text.
            if (lista.isEmpty()) {
                return respuesta(3, contexto.getString(R.string.sin_movimientos_cuenta));
            }
            respuesta.setListDsMayorDeudores(lista);
        }
        return respuesta;
    }

    // -------------------------------------------------------------------------- transport

    /** Text of the last answer read, unescaped. */
    private String respuestaCruda = "";

    /**
     * Common path for portal movements: the call names the method and carries imei, cem, seller
     * and app version, and leer leaves respuestaCruda set from the answer.
     */
    private RespuestaEnvio enviarAlPortal(String metodo, JsonObject cuerpo) {
        Empresa empresa = manager.obtenerEmpresa();
        if (empresa == null) {
            return respuesta(3, contexto.getString(R.string.error_conexion2));
        }
        try {
            Call<String> call = new PreventaServices(contexto, Constantes.timeout_semi_corto, urlPortal(empresa)).getServicioPreventa()
                    .create(progressInterface.class).enviarMovimiento(cabecerasPortal(), empresa.getServicioportal(), metodo,
                            Util.obtenerImei(contexto), empresa.getCem(), String.valueOf(empresa.getCvn()), Util.getVersionName(), cuerpo);
            // Request line and body are logged only in tester mode.
            Util.guardaLogModoTester("Request: " + call.request().toString(), empresa, contexto);
            Util.guardaLogModoTester("Request Body: " + cuerpo, empresa, contexto);
            return leer(call.execute());
        } catch (Exception e) {
            return sinConexion(e);
        }
    }

    private RespuestaEnvio enviarAlErp(String servicio, String cuerpo) {
        Empresa empresa = manager.obtenerEmpresa();
        if (empresa == null || empresa.getServidorerp() == null || empresa.getServidorerp().trim().equals("")) {
            return respuesta(3, contexto.getString(R.string.app_no_pudo_conectar_con_el_erp));
        }
        try {
            // The seller code without the branch in the thousands: cvn 3012 with suc 3 gives 3012
            // - 3000 = 12.
            String aplicacion = String.valueOf(empresa.getCvn() - empresa.getSuc() * 1000);
            Call<String> call = new PreventaServices(contexto, Constantes.timeout_semi_corto, urlErp(empresa)).getServicioPreventa()
                    .create(progressInterface.class).comunicarPreventa("saa", "2.1", servicio, Util.obtenerImei(contexto),
                            String.valueOf(empresa.getSuc()), aplicacion, " ", Util.getVersionName(), empresa.getServicioerp(), " ", cuerpo);
            return leer(call.execute());
        } catch (Exception e) {
            return sinConexion(e);
        }
    }

    /** PUT of an ERP web query with the session cookie param=value; accepted, no message. */
    private RespuestaEnvio consultarErp(String ruta, JsonObject cuerpo, String param, String value) {
        Empresa empresa = manager.obtenerEmpresa();
        if (empresa == null || empresa.getServidorerp() == null || empresa.getServidorerp().trim().equals("")) {
            return respuesta(3, contexto.getString(R.string.app_no_pudo_conectar_con_el_erp));
        }
        DefaultHttpClient cliente = new DefaultHttpClient();
        try {
            HttpContext contextoHttp = new BasicHttpContext();
            // Without param the request goes with no cookie store, that is, without a session.
            if (param != null && !param.equals("")) {
                BasicCookieStore cookies = new BasicCookieStore();
                BasicClientCookie cookie = new BasicClientCookie(param, value);
                // The cookie's domain is the ERP host, so HttpClient sends it to that server, and
                // path / covers every route.
                cookie.setDomain(empresa.getServidorerp().trim());
                cookie.setPath("/");
                cookies.addCookie(cookie);
                contextoHttp.setAttribute(ClientContext.COOKIE_STORE, cookies);
            }
            HttpPut put = new HttpPut(urlErp(empresa) + ruta);
            put.addHeader("Content-Type", "application/json");
            put.addHeader("Accept", "application/json");
            put.setEntity(new StringEntity(cuerpo.toString(), "UTF8"));
            HttpResponse response = cliente.execute(put, contextoHttp);
            String texto = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : "";
            // Any status other than 200 is reported as ERP unreachable, whatever the body says.
            if (response.getStatusLine().getStatusCode() != 200) {
                return respuesta(3, contexto.getString(R.string.app_no_pudo_conectar_con_el_erp));
            }
            // the ERP's data goes in the answer's lists: an accepted query carries no message
            RespuestaEnvio respuesta = interpretar(texto);
            if (respuesta.getStatus() == 2) {
                respuesta.setMensaje("");
            }
            return respuesta;
        } catch (Exception e) {
            return sinConexion(e);
        } finally {
            cliente.getConnectionManager().shutdown();
        }
    }

    private RespuestaEnvio leer(Response<String> response) {
        // A non-2xx answer is a refusal (3) with the code appended, for example "(404)", so it is
        // not kept pending like a lost connection.
        if (!response.isSuccessful()) {
            return respuesta(3, contexto.getString(R.string.error_conexion2) + " (" + response.code() + ")");
        }
        String texto = response.body();
        if (texto != null && !texto.equals("")) {
            // Backslash escapes left in the body are undone before the JSON tables are looked for.
            texto = StringEscapeUtils.unescapeJava(texto);
        }
        return interpretar(texto);
    }

    /** ttErr (or ttError) is a refusal with its message; ttOK or data without error, a good send. */
    private RespuestaEnvio interpretar(String texto) {
        // Sets the shared respuestaCruda on every answer, refusals included, so primeraFila and
        // arreglo read this answer next.
        respuestaCruda = texto == null ? "" : texto;
        // ttErr is checked before ttError, and the first one with a row decides the refusal.
        for (String tabla : new String[]{"ttErr", "ttError"}) {
            JsonArray errores = Util.procesarJson(tabla, respuestaCruda);
            if (errores != null && errores.size() > 0) {
                ErrorVO error = new Gson().fromJson(errores.get(0), ErrorVO.class);
                String mensaje = error.getDescripcion();
                // descripcion is preferred, then the row's msj field, then a generic
                // processing-error text.
                if (mensaje == null && errores.get(0).getAsJsonObject().has("msj")) {
                    mensaje = errores.get(0).getAsJsonObject().get("msj").getAsString();
                }
                return respuesta(3, mensaje != null ? mensaje : contexto.getString(R.string.error_de_procesamiento_de_datos));
            }
        }
        // A blank body is a processing error, not a success.
        if (respuestaCruda.trim().equals("")) {
            return respuesta(3, contexto.getString(R.string.error_de_procesamiento_de_datos));
        }
        // A success carries the whole text as its message; callers that show messages clear or
        // replace it.
        return respuesta(2, respuestaCruda);
    }

    private OkVO primerOk(String texto) {
        // Parses the first ttOK row of respuestaCruda into OkVO, or returns null when that table
        // is absent or empty.
        JsonArray oks = Util.procesarJsonOK("ttOK", respuestaCruda);
        if (oks != null && oks.size() > 0) {
            return new Gson().fromJson(oks.get(0), OkVO.class);
        }
        return null;
    }

    private static JsonArray arreglo(String texto, String tabla) {
        // Never returns null, so callers can loop over the result directly.
        JsonArray a = Util.procesarJson(tabla, texto);
        return a == null ? new JsonArray() : a;
    }

    private static JsonObject primeraFila(String texto, String tabla) {
        // ttOK is parsed with procesarJsonOK and other tables with procesarJson; the result is
        // null unless the first element is an object.
        JsonArray a = tabla.equals("ttOK") ? Util.procesarJsonOK(tabla, texto) : Util.procesarJson(tabla, texto);
        return a != null && a.size() > 0 && a.get(0).isJsonObject() ? a.get(0).getAsJsonObject() : null;
    }

    /**
     * Every exception becomes status 1 with a generic text, and a failure while logging does not
     * replace that result.
     */
    private RespuestaEnvio sinConexion(Exception e) {
        Log.w(TAG, "sin conexion: " + e);
        try {
            Util.guardaLog(TAG + "|sin conexion: " + e.getMessage(), contexto);
        } catch (Exception ignored) {
        }
        return respuesta(1, contexto.getString(R.string.ocurri_un_error_al_conectarse));
    }

    /**
     * Both flags start false, and only enviarCabeceraPedido sets them afterwards.
     */
    RespuestaEnvio respuesta(int status, String mensaje) {
        RespuestaEnvio r = new RespuestaEnvio();
        r.setStatus(status);
        r.setMensaje(mensaje);
        r.setCambioPrecio(false);
        r.setGraboConWarning(false);
        return r;
    }

    private String urlPortal(Empresa empresa) {
        ConexionPaises conexion = manager.obtenerConexionesPaises();
        if (conexion != null && conexion.getServidor_rest() != null && !conexion.getServidor_rest().equals("")) {
            return conexion.getServidor_rest();
        }
        return "http://" + texto(empresa.getServidorportal()).trim() + ":" + texto(empresa.getPuerto()).trim();
    }

    private static String urlErp(Empresa empresa) {
        // Calls trim on servidorerp directly; every caller checks that it is non-null before
        // building the address.
        return "http://" + empresa.getServidorerp().trim() + ":" + texto(empresa.getPuertoerp()).trim();
    }

    /**
     * Fixed Accept, charset, user and pass headers for the portal calls that take a header map.
     */
    private static Map<String, String> cabecerasPortal() {
        Map<String, String> cabecera = new HashMap<>();
        cabecera.put("Accept", "application/json");
        cabecera.put("Accept-Charset", "utf-8");
        cabecera.put("user", "admin");
        cabecera.put("pass", "YOUR_PORTAL_PASSWORD");
        return cabecera;
    }

    /**
     * The seller's identity row: cem as it is, branch, sales force and seller as text, plus the
     * phone's imei.
     */
    private JsonObject usuario(Empresa empresa) {
        JsonObject u = new JsonObject();
        u.addProperty("idempresa", empresa.getCem());
        u.addProperty("idsucursal", String.valueOf(empresa.getSuc()));
        u.addProperty("idfuerzaventas", String.valueOf(empresa.getIdesquema()));
        u.addProperty("idvendedor", String.valueOf(empresa.getCvn()));
        u.addProperty("imei", Util.obtenerImei(contexto));
        return u;
    }

    private JsonObject imeiVendedor(Empresa empresa) {
        // A ttIcp row is the seller's identity plus today's date as YYYYMMDD.
        JsonObject icp = usuario(empresa);
        icp.addProperty("fecha", Util.convertirFecha_DateAString_YYYYMMDD(new Date()));
        return icp;
    }

    private static JsonObject envolver(JsonObject pedido) {
        JsonObject o = new JsonObject();
        o.add("request", pedido);
        return o;
    }

    /**
     * Wraps one element as a one-row table, the shape the services expect for single records.
     */
    private static JsonArray unaFila(JsonElement fila) {
        JsonArray a = new JsonArray();
        a.add(fila);
        return a;
    }

    /**
     * Turns null into empty text so address and form building never concatenate "null".
     */
    private static String texto(String s) {
        return s == null ? "" : s;
    }
}
