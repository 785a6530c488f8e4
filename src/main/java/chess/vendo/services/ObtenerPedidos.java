/*
 * Fetches a client's latest orders from a remote service and turns the JSON reply into a
 * RespuestaEnvio for the caller. ObtenerPedidos(int) stores the timeout and runs
 * consumoObtPedidos_dplus. That method picks a base URL from the company record and sends one
 * blocking request. It then reads the ttErr, ttCab, ttLin and ttDet arrays of the reply. Headers
 * are kept only when they belong to the client, parent lines are attached to their header by
 * idCab, and detail rows are attached to their line by line and header ids. Error paths return
 * status 3, or status 1 for unexpected exceptions, with a message from string resources.
 */
package chess.vendo.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import chess.vendo.R;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.Empresa;
import chess.vendo.entites.ErrorVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.classes.CabeceraSrv_nuevo;
import chess.vendo.view.pedido.classes.DetalleLineaSrv;
import chess.vendo.view.pedido.classes.LineaPedidoSrv_nuevo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ObtenerPedidos implements Serializable {

    private List<Cabecera> listaPedidos;

    private RespuestaEnvio respuestaEnvio = null;
    private AlertDialog dialog_servicio;
    private String TAG = "ObtenerPedidos";
    private Context contexto;
    Cliente cliente;
    private int timeout;
    private String idcliente;
    private DatabaseManager manager;
    private Activity actividad;

    String resultadoConexion = "";
    String mensaje = "";

    /**
     * Both lists are created once per instance. listaLineasSrv is replaced on each parse, but
     * listaCabeceraSrv is only ever appended to, so a second call on the same object keeps the
     * headers from the first.
     */
    List<CabeceraSrv_nuevo> listaCabeceraSrv = new ArrayList<>();
    List<LineaPedidoSrv_nuevo> listaLineasSrv = new ArrayList<>();

    /**
     * Only stores its arguments. contexto is later used for resource strings, the IMEI, logging
     * and broadcasts, and cliente decides which headers are kept.
     */
    public ObtenerPedidos(DatabaseManager manager, Context context, Cliente cliente, Activity actividad) {
        this.manager = manager;
        this.contexto = context;
        this.cliente = cliente;
        this.actividad = actividad;
    }

    /**
     * Public entry point. The timeout must be set before consumoObtPedidos_dplus builds the
     * service, and the returned object is also kept in respuestaEnvio.
     */
    public RespuestaEnvio ObtenerPedidos(int timeout) {
        this.timeout = timeout;
        return respuestaEnvio = consumoObtPedidos_dplus();
    }

    private RespuestaEnvio consumoObtPedidos_dplus() {

        HashMap<String, String> header = new HashMap<>();

        try {
            respuestaEnvio = new RespuestaEnvio();
            Empresa empresa = manager.obtenerEmpresa();

            String suc = String.valueOf(empresa.getSuc());
            String cvn = String.valueOf(empresa.getCvn());
            String pas = String.valueOf(empresa.getPas());
            String cem = String.valueOf(empresa.getCem());
            String cli = String.valueOf(cliente.getCli());
            String imei = Util.obtenerImei(contexto);
            String idesquema = String.valueOf(empresa.getIdesquema());
            String servicioerp = empresa.getServicioerp();

            ConexionPaises conexion = manager.obtenerConexionesPaises();
            String baseUrl;
            if ((empresa.getServidorerp()!=null && !empresa.getServidorerp().equals("")) && (empresa.getPuertoerp()!=null && !empresa.getPuertoerp().equals("")))
                baseUrl = "http://" + empresa.getServidorerp().trim() + ":" + empresa.getPuertoerp().trim();
            else if(conexion!=null )
                baseUrl = conexion.getServidor_rest();
            else
                baseUrl = "http://" + empresa.getServidorportal() + ":" + empresa.getPuerto();

            // The timeout passed to ObtenerPedidos(int) reaches the HTTP layer here, through
            // PreventaServices.
            progressInterface service = new PreventaServices(contexto, timeout, baseUrl).getServicioPreventa().create(progressInterface.class);

            Call<String> call = null;

            // Same test as the URL choice above, so the ERP-style call always goes to the ERP base
            // URL and the portal call to the REST or portal URL.
            if ((empresa.getServidorerp()!=null && !empresa.getServidorerp().equals("")) && (empresa.getPuertoerp()!=null && !empresa.getPuertoerp().equals(""))) {
                // The fourth argument strips the branch prefix from the vendor code: with cvn
                // 12005 and suc 12 it sends 12005 - 12000 = 5.
                call = service.comunicarPreventa("saa", "3.0", "obtenerUltimaOperacion", imei,suc, String.valueOf(empresa.getCvn() - empresa.getSuc() * 1000), pas,
                        Util.getVersionName(), servicioerp, cli, " ");
            }
            else {
                // The portal call carries its credentials and content negotiation as request
                // headers instead of query arguments.
                header.put("Accept", "application/json");
                header.put("Accept-Charset", "utf-8");
                header.put("user", "admin");
                header.put("pass", "YOUR_PORTAL_PASSWORD");
                call = service.obtenerPedidos(header, empresa.getServicioportal(), "obtenerUltimosMovimientos", cem, cli);
            }


            try {

                StringBuilder sb = new StringBuilder();

                // The request is logged before it runs, so a failed call still leaves its URL in
                // the tester log.
                String levelRequest = call.request().toString();
                Util.guardaLogModoTester("Request: " + levelRequest, empresa, contexto);
                Util.guardaLogModoTester("Request Body: ---", empresa, contexto);

                Log.d(TAG, "ObtenerPedidos url:" + call.request().toString());
                Log.d(TAG, "ObtenerPedidos body:  " + empresa );

                // execute() is synchronous, so this method blocks its caller until a reply or the
                // timeout. Network failures land in the IOException handler below.
                Response<String> response = call.execute();

                // Non-2xx replies never reach the JSON parsing and return status 3 with the
                // generic ERP message.
                if (!response.isSuccessful()) {

                    String levelResponse = "onFailure: " + response.code();
                    Util.guardaLogModoTester(levelResponse, empresa, contexto);

                    mensaje = null;
                    sb.append(contexto.getString(R.string.app_no_pudo_conectar_con_el_erp));
                    respuestaEnvio.setMensaje(sb.toString());
                    respuestaEnvio.setStatus(3);
                    respuestaEnvio.setCambioPrecio(false);
                    respuestaEnvio.setGraboConWarning(false);

                    return respuestaEnvio;
                }

                String levelResponse = "onResponse: " + response.body();
                Util.guardaLogModoTester(levelResponse, empresa, contexto);

                mensaje = response.body();
                String resultadoConexion = "";
                // An empty or null body leaves resultadoConexion as "", which the procesarJson
                // calls below receive as is.
                if (mensaje != null && !mensaje.equals("")) {

                    resultadoConexion = StringEscapeUtils.unescapeJava(mensaje);
                }
                Log.d(TAG, "ObtenerPedidos response:  " + mensaje);

                StringBuilder sbMensaje = new StringBuilder();

                // Only exactly 200 is parsed. Other 2xx codes such as 204 fall to the else branch
                // and are reported as a connection failure.
                if (response.code() == 200) {

                    // A non-empty ttErr array means the server rejected the query. Only the
                    // description of its first element is shown.
                    JsonArray jsonArrayTtErr = Util.procesarJson("ttErr", resultadoConexion);

                    if (jsonArrayTtErr != null && jsonArrayTtErr.isJsonArray() && jsonArrayTtErr.size() > 0) {
                        ErrorVO error = new ErrorVO();
                        error = new Gson().fromJson(jsonArrayTtErr.get(0), ErrorVO.class);
                        sbMensaje.append(error.getDescripcion());
                        respuestaEnvio.setMensaje(sbMensaje.toString());
                        respuestaEnvio.setStatus(3);
                        respuestaEnvio.setCambioPrecio(false);
                        respuestaEnvio.setGraboConWarning(false);

                        return respuestaEnvio;
                    }

                    // Starts with the generic ERP text. Line messages are appended to it, and its
                    // length is later compared against that text to detect whether anything was
                    // added.
                    StringBuilder mensajeErrores=new StringBuilder();
                    mensajeErrores.append(contexto.getString(R.string.app_no_pudo_conectar_con_el_erp));

                    JsonArray jsonArrayCabecera = Util.procesarJson("ttCab", resultadoConexion);

                    // Without a ttCab array the reply cannot be used at all, so only the generic
                    // message is returned.
                    if(jsonArrayCabecera == null){
                        try {Util.guardaLog(TAG+"|ERROR jsonArrayCabecera==null(#lin199)",contexto);}catch (Exception e){}
                        /*Dejamos solo el mensaje de que no pudo conectar al ERP*/
                        String mensajeError = contexto.getString(R.string.app_no_pudo_conectar_con_el_erp);
                        respuestaEnvio.setMensaje(mensajeError);
                        respuestaEnvio.setStatus(3);
                        respuestaEnvio.setCambioPrecio(false);
                        respuestaEnvio.setGraboConWarning(false);
                        return respuestaEnvio;
                    }

                    // An empty ttCab array skips everything below. The result then gets no order
                    // list, no message and no status from this method.
                    if (jsonArrayCabecera.isJsonArray() && jsonArrayCabecera.size() > 0) {

                        Log.d(TAG, resultadoConexion);

                        for (JsonElement row : jsonArrayCabecera) {

                            // Headers are kept only when idcli equals either the client's cli or
                            // its idc. Headers for other clients are dropped.
                            CabeceraSrv_nuevo cabeceraSrv = new Gson().fromJson(row, CabeceraSrv_nuevo.class);
                            /*Control para ver que el idcliente vaya a uno de nuestros clientes*/
                            if (cabeceraSrv.getIdcli().equals(cliente.getCli()) || cabeceraSrv.getIdcli().equals(cliente.getIdc()))
                                listaCabeceraSrv.add(cabeceraSrv);
                        }

                        JsonArray jsonArrayLP = Util.procesarJson("ttLin", resultadoConexion);

                        if(jsonArrayLP == null){
                            try {Util.guardaLog(TAG+" | #Error jsonArrayLP==NULL",contexto);}catch (Exception e){}
                            /*Dejamos solo el mensaje de que no pudo conectar al ERP*/
                            String mensajeError = contexto.getString(R.string.app_no_pudo_conectar_con_el_erp);
                            respuestaEnvio.setMensaje(mensajeError);
                            respuestaEnvio.setStatus(3);
                            respuestaEnvio.setCambioPrecio(false);
                            respuestaEnvio.setGraboConWarning(false);
                            return respuestaEnvio;
                        }

                        if (jsonArrayLP.isJsonArray()) {

                            // Headers without any lines count as a failure, even when ttCab had
                            // rows.
                            if (jsonArrayLP.size() <= 0) {
                                try {Util.guardaLog(TAG+"|ERROR jsonArrayLP=0(#lin300)",contexto);}catch (Exception e){}
                                String mensajeError = contexto.getString(R.string.app_no_pudo_conectar_con_el_erp);
                                respuestaEnvio.setMensaje(mensajeError);
                                respuestaEnvio.setStatus(3);
                                respuestaEnvio.setCambioPrecio(false);
                                respuestaEnvio.setGraboConWarning(false);
                                return respuestaEnvio;
                            }

                            // vaciamos la listaLineasSrv antes de cargarle las lineas de cada pedido

                            listaLineasSrv = new ArrayList<LineaPedidoSrv_nuevo>();


                            for (JsonElement row : jsonArrayLP) {

                                LineaPedidoSrv_nuevo lineaPedidoSrv = new Gson().fromJson(row, LineaPedidoSrv_nuevo.class);
                                listaLineasSrv.add(lineaPedidoSrv);
                            }

                            if(!(listaLineasSrv == null)){

                                for(CabeceraSrv_nuevo cabecera_iterator : listaCabeceraSrv) {

                                    /*Control para ver que el idcliente vaya a uno de nuestros clientes*/
                                    if (!(cabecera_iterator.getIdcli().equals(cliente.getCli()) || (cabecera_iterator.getIdcli().equals(cliente.getIdc()))))
                                        continue;

                                    List<LineaPedidoSrv_nuevo> listaLineasCabecera = new ArrayList<>();

                                    /*Convertimos a tipo date la fecha de entrega*/
                                    if(cabecera_iterator.getEnt() != null){
                                        try{
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                            cabecera_iterator.setFechaEntrega(dateFormat.parse(cabecera_iterator.getEnt()));
                                        }catch (Exception e){

                                        }
                                    }


                                    // Every line in the reply is scanned for every header. Lines
                                    // with a matching idCab and no idLinPadre become the header's
                                    // lines. Child lines stay only in listaLineasSrv.
                                    for (LineaPedidoSrv_nuevo linea_iterator : listaLineasSrv) {

                                        /*Control para ver que el idcliente vaya a uno de nuestros clientes*/
                                        if (!(cabecera_iterator.getIdcli().equals(cliente.getCli()) || (cabecera_iterator.getIdcli().equals(cliente.getIdc()))))
                                            continue;

                                        if (cabecera_iterator.getIdCab() != null) {

                                            if (cabecera_iterator.getIdCab().equals(linea_iterator.getIdCab())) {

                                                if (linea_iterator.getIdLinPadre() == null)   // la linea no tiene un "idlinpadre" asignado, lo que significa que es una linea "padre" y la metemos en la listaLineaPedidoSrv
                                                    listaLineasCabecera.add(linea_iterator);
                                            }
                                        }

                                        /*Metemos un error del servicio si lo hay*/
                                        if (linea_iterator.getMsj() != null) {

                                            // The contains check adds each distinct line message
                                            // once, however many lines or headers repeat it.
                                            if (!mensajeErrores.toString().contains(linea_iterator.getMsj()))
                                                mensajeErrores.append(" " + linea_iterator.getMsj() + "-");
                                        }
                                    }
                                    // A header with no matching parent line keeps whatever line
                                    // list it already had, rather than getting an empty one.
                                    if (!listaLineasCabecera.isEmpty())
                                        cabecera_iterator.setLineaPedidoSrvs(listaLineasCabecera);
                                }
                                // Ordering comes from CabeceraSrv_nuevo's own compareTo.
                                Collections.sort(listaCabeceraSrv);
                            }

                            // The message is replaced only when at least one line message was
                            // appended. Otherwise the result keeps no message from this step.
                            if (mensajeErrores.length() > contexto.getString(R.string.app_no_pudo_conectar_con_el_erp).length())
                                respuestaEnvio.setMensaje(mensajeErrores.toString());

                            respuestaEnvio.setListaPedidos_nuevo(listaCabeceraSrv);
                        }


                        // ttDet is optional. Its absence still returns the orders, but without
                        // status 2.
                        JsonArray jsonArrayTtDet = Util.procesarJson("ttDet", resultadoConexion);

                        if (jsonArrayTtDet != null && jsonArrayTtDet.isJsonArray() && jsonArrayTtDet.size() > 0) {

                            List<DetalleLineaSrv> listaDetalleLineaSrv = new ArrayList<>();

                            for (JsonElement row : jsonArrayTtDet) {

                                DetalleLineaSrv detalleLineaSrv = new Gson().fromJson(row, DetalleLineaSrv.class);
                                listaDetalleLineaSrv.add(detalleLineaSrv);
                            }

                            // Details are attached to the same line objects the headers reference,
                            // so parent lines inside headers receive them too.
                            for(LineaPedidoSrv_nuevo lineaPedidoSrv : listaLineasSrv) {

                                List<DetalleLineaSrv> listaDetalleLinea = new ArrayList<>();

                                for(DetalleLineaSrv detalleLineaSrv : listaDetalleLineaSrv){

                                    try{
                                        // Line and header ids come as strings on lines and as ints
                                        // on details. A pair whose id does not parse is skipped
                                        // and printed, and matching continues.
                                        if(Integer.parseInt(lineaPedidoSrv.getIdlin()) == detalleLineaSrv.getIdLin() && Integer.parseInt(lineaPedidoSrv.getIdCab()) == detalleLineaSrv.getIdCab())
                                            listaDetalleLinea.add(detalleLineaSrv);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }

                                if(!listaDetalleLinea.isEmpty())
                                    lineaPedidoSrv.setListaDetallelinea(listaDetalleLinea);

                            }

                            // Status 2 is set only on this path, so a reply without detail rows
                            // keeps the status RespuestaEnvio had on creation.
                            respuestaEnvio.setStatus(2);
                        }
                        try {
                            // Stores the query time as epoch milliseconds.
                            Date hoy = new Date();
                            respuestaEnvio.setFechaConsulta(hoy.getTime());
                        }
                        catch (Exception ex){ ex.printStackTrace(); }

                        respuestaEnvio.setListaPedidos_nuevo(listaCabeceraSrv);
                    }
                }
                else {

                    // Reached for 2xx codes other than 200.
                    try {Util.guardaLog(TAG+"|ERROR statu code!=200(#lin358)",contexto);}catch (Exception e){}

                    mensaje = contexto.getString(R.string.app_no_pudo_conectar_con_el_erp);
                    respuestaEnvio.setMensaje(mensaje);
                    respuestaEnvio.setStatus(3);
                    respuestaEnvio.setCambioPrecio(false);
                    respuestaEnvio.setGraboConWarning(false);
                }

            } catch (IOException e) {

                // Timeouts and connection errors from execute() end here with status 3.
                try {Util.guardaLog(TAG + "|ERROR " + e.getMessage() + " (#lin376)", contexto);}catch (Exception ex){}

                mensaje = contexto.getString(R.string.app_no_pudo_conectar_con_el_erp);
                respuestaEnvio.setMensaje(mensaje);
                respuestaEnvio.setStatus(3);
                respuestaEnvio.setCambioPrecio(false);
                respuestaEnvio.setGraboConWarning(false);
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Any other exception during setup or parsing, for example a null company from the
            // manager, ends here with status 1.
            try {Util.guardaLog(TAG + "|ERROR " + e.getMessage() + " (#lin397)", contexto);}catch (Exception ex){}

            mensaje = contexto.getString(R.string.error_al_cargar_las_lineas_de_pedidos_de_la_cabecera_para_enviar_);
            respuestaEnvio.setMensaje(mensaje);
            respuestaEnvio.setStatus(1);
            respuestaEnvio.setCambioPrecio(false);
            respuestaEnvio.setGraboConWarning(false);
        }

        return respuestaEnvio;
    }

    /**
     * Sends the key/message pair on action "chess.vendo". Setting the package limits delivery to
     * receivers in this app. With a null contexto, sendBroadcast throws and the catch prints it.
     */
    public void enviarBroadcast(String key, String message) {
        try {
            Intent local = new Intent("chess.vendo");
            local.putExtra(key, message);
            if (contexto != null)
                local.setPackage(contexto.getPackageName());
            contexto.sendBroadcast(local);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
