/*
 * Downloads the article catalogue and its related tables from the country's REST server, and
 * replaces the local copies in the database. sincronizarArticulos blocks on call.execute(), so it
 * must run off the main thread. It starts from a failure response with status 3 and a generic
 * message. On HTTP 200 it unescapes the body, stops with the server's own message if ttErr has
 * rows, and otherwise saves ttArticulos. Only if that save succeeds does it reload each extra
 * table. It also stores the context in a static field that enviarBroadcast uses afterwards.
 */
package chess.vendo.view.servicios;

import android.content.Context;
import android.content.Intent;

import chess.vendo.R;
import chess.vendo.dao.Empresa;
import chess.vendo.entites.ErrorVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ServicioRecuperaArticulos {

    private static final String TAG = "ServicioRecuperaArticulos";
    /**
     * Holds the last Context given to sincronizarArticulos so enviarBroadcast can work without one.
     * It is null until the first sync.
     */
    static Context context;

    /**
     * Never returns null. If the company or connection data is missing, the resulting exception is
     * caught and the default failure is returned.
     */
    public static RespuestaEnvio sincronizarArticulos(Context context, DatabaseManager manager){
        String mensaje = "";

        ServicioRecuperaArticulos.context = context;

        // Because this failure response is prepared first, every exit that does not overwrite it
        // (a non-200 code, or an exception) reports status 3 with the generic message.
        RespuestaEnvio respuesta = new RespuestaEnvio();
        mensaje = context.getString(R.string.lo_sentimos_articulos_general);
        respuesta.setMensaje(mensaje);
        respuesta.setStatus(3);
        respuesta.setCambioPrecio(false);
        respuesta.setGraboConWarning(false);

        try {
            Empresa emp = manager.obtenerEmpresa();
            String suc = String.valueOf(emp.getSuc());
            String idesquema = String.valueOf(emp.getIdesquema());
            String cem = String.valueOf(emp.getCem());
            String cvn = String.valueOf(emp.getCvn());
            String servidor_rest = manager.obtenerConexionesPaises().getServidor_rest();

            // The service is built from the server address in the country connection settings and
            // a fixed timeout constant.
            progressInterface service = new PreventaServices(context, Constantes.timeout_semi_corto_apliado, servidor_rest).getServicioPreventa().create(progressInterface.class);

            Map<String, String> map = new HashMap<>();
            map.put("Accept", "application/json");
            map.put("Accept-Charset", "utf-8");
            map.put("user", "admin");
            map.put("pass", "PLACEHOLDER_PASSWORD");

            // The company's portal value travels as the token argument of the request.
            String token = emp.getServicioportal();
            Call<String> call = service.obtenerArticulos(map, token, "vendo_obtenerArticulos", cem, suc, idesquema, cvn);
            Util.guardaLogModoTester("Request: "+call.request().toString(), emp, context);

            Util.guardaLogModoTester("Request Body: "+"---", emp, context);
            // Blocks until a response or a timeout. Network errors are thrown and end up in the
            // catch below.
            Response<String> response = call.execute();
            if(response.code() == 200){
                Util.guardaLogModoTester("onResponse: "+response.body(), emp, context);

                // The body arrives Java-escaped; unescape it before parsing
                String body = response.body();
                String json;
                // A null or empty body is passed on as empty text instead of being unescaped.
                if (body != null && !body.equals("")) {
                    json = StringEscapeUtils.unescapeJava(body);
                } else {
                    json = "";
                }

                JsonArray ttErr = Util.procesarJson("ttErr", json);
                // Only the first error entry is read. Its description becomes the message, and
                // String.valueOf turns a missing description into the text "null".
                if(ttErr != null && ttErr.isJsonArray() && ttErr.size() > 0){
                    Gson gson = new Gson();
                    ErrorVO errorVO = new ErrorVO();
                    errorVO = gson.fromJson(ttErr.get(0), ErrorVO.class);
                    respuesta.setMensaje(String.valueOf(errorVO.getDescripcion()));
                    respuesta.setStatus(3);
                    respuesta.setCambioPrecio(false);
                    respuesta.setGraboConWarning(false);
                    return respuesta;
                }

                JsonArray articulos = Util.procesarJson("ttArticulos", json);

                // Without a non-empty article array, none of the extra tables are touched and a
                // specific retry message is returned.
                if(articulos != null && articulos.isJsonArray() && articulos.size() > 0) {
                    // The boolean returned by the article save decides between status 2 and 3.
                    // When it is false, the extra tables below are not reloaded.
                    boolean guardo = Util.procesaJsonArticulos(articulos, manager, context, 0, "");
                    if(guardo){
                        // On success the message is cleared, so callers get status 2 with an empty
                        // message.
                        mensaje = "";
                        respuesta.setStatus(2);

                        // Each extra table follows the same rule: it is cleared and refilled only
                        // when the response carries rows for it. An absent or empty array keeps
                        // the rows already stored. Each table is loaded by the same call with a
                        // different code argument.
                        JsonArray listaPrecios = Util.procesarJson("ttListaPrecios", json);
                        if (listaPrecios != null && listaPrecios.isJsonArray() && listaPrecios.size() > 0) {
                            manager.borrarTablaListaPrecio();
                            Util.procesaJsonGenerico(listaPrecios, manager, context, 15, "", true);
                        }
                        JsonArray agrupacion = Util.procesarJson("ttAgrupacion", json);
                        if (agrupacion != null && agrupacion.isJsonArray() && agrupacion.size() > 0) {
                            manager.borrarTablaAgrupacion();
                            Util.procesaJsonGenerico(agrupacion, manager, context, 35, "", true);
                        }
                        JsonArray filtro = Util.procesarJson("ttFiltro", json);
                        if (filtro != null && filtro.isJsonArray() && filtro.size() > 0) {
                            manager.borrarTablaFiltro();
                            Util.procesaJsonGenerico(filtro, manager, context, 36, "", true);
                        }
                        JsonArray filtroRelacionados = Util.procesarJson("ttFiltroRelacionado", json);
                        if (filtroRelacionados != null && filtroRelacionados.isJsonArray() && filtroRelacionados.size() > 0) {
                            manager.borrarTablaFiltroRel();
                            Util.procesaJsonGenerico(filtroRelacionados, manager, context, 38, "", true);
                        }


                        JsonArray ibrosBrutos = Util.procesarJson("ttIbrutos", json);

                        if (ibrosBrutos != null && ibrosBrutos.isJsonArray() && ibrosBrutos.size() > 0) {
                            manager.borrarTablaIbrBrutos();
                            Util.procesaJsonGenerico(ibrosBrutos, manager,context,74,"", true);
                        }

                        JsonArray ibrosArticulos = Util.procesarJson("ttIbrxarticulo", json);

                        if (ibrosArticulos != null && ibrosArticulos.isJsonArray() && ibrosArticulos.size() > 0) {
                            manager.borrarTablaIbrArticulo();
                            Util.procesaJsonGenerico(ibrosArticulos, manager,context,72,"", true);
                        }

                        JsonArray ibrosProvincias = Util.procesarJson("ttIbrxprovincia", json);

                        if (ibrosProvincias != null && ibrosProvincias.isJsonArray() && ibrosProvincias.size() > 0) {
                            manager.borrarTablaIbrProvincias();
                            Util.procesaJsonGenerico(ibrosProvincias, manager,context,73,"", true);
                        }

                        JsonArray combos = Util.procesarJson("ttCombos", json);
                        if (combos != null && combos.isJsonArray() && combos.size() > 0) {
                            manager.borrarTablaCombo();
                            Util.procesaJsonGenerico(combos, manager, context, 203, "", true);
                        }
                    } else {
                        // The message stays the generic one set at the start.
                        respuesta.setStatus(3);
                    }

                    respuesta.setMensaje(mensaje);
                    respuesta.setCambioPrecio(false);
                    respuesta.setGraboConWarning(false);
                    return respuesta;
                }else {
                    respuesta.setMensaje("No se recuperaron art\u00edculos. Puede ser por una conexi\u00f3n a internet lenta o que el servidor se encuentre realizando algun proceso. Por favor, vuelva a intentarlo.");
                    respuesta.setStatus(3);
                    respuesta.setCambioPrecio(false);
                    respuesta.setGraboConWarning(false);
                    return respuesta;
                }
            }else {
                // Only the status code is logged, and the default failure response is returned
                // below.
                Util.guardaLogModoTester("onFailure: "+response.code(), emp, context);
            }
        }
        catch (Exception ex) {
            // Any exception is swallowed and the response is returned as a failure with status 3.
            // If it happens while the extra tables load, the message is still the generic one.
            ex.printStackTrace();
            respuesta.setStatus(3);
        }
        return respuesta;
    }

    /**
     * Sends one string extra on the "chess.vendo" action using the static context. If no sync has
     * run yet, nothing is sent. Any exception is printed and swallowed.
     */
    public static void enviarBroadcast(String campo, String msg){
        try {
            Intent intent = new Intent("chess.vendo");
            intent.putExtra(campo,msg);
            if(context!=null){
                // Setting the package limits delivery to receivers inside this app.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
