/*
 * Downloads gama rows from the REST service and stores them locally, either for the whole seller
 * (sincronizarGama) or for one client (sincronizarGamaXCliente). Each static method reads company
 * values through DatabaseManager and makes a blocking Retrofit call. It unescapes the body, checks
 * a ttErr table before a ttGamas table, and saves each row as a GamaDao tagged "Sugerido". It then
 * recomputes objectives for all clients. Each returns a RespuestaEnvio preset to status 3 with a
 * generic message, changed only on the paths actually reached. Both sync methods set the shared
 * static context that enviarBroadcast needs.
 */
package chess.vendo.view.servicios;

import android.content.Context;
import android.content.Intent;

import chess.vendo.R;
import chess.vendo.clases.ParametrosServicioCliente;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.GamaDao;
import chess.vendo.entites.ErrorVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ServicioRecuperaGama {

    private static final String TAG = "ServicioRecuperaGama";

    private final DatabaseManager db;
    private final Context mContext;
    /**
     * Shared by both sync methods and enviarBroadcast. It is only set when a sync method runs, so a
     * broadcast sent before that is dropped.
     */
    static Context context;

    public ServicioRecuperaGama(Context context, DatabaseManager db) {
        this.db = db;
        this.mContext = context;
    }

    /**
     * Full resync for the seller. The gama table is emptied before the request, so it stays empty
     * on every path that stores nothing: server error, empty ttGamas, non-200 reply or exception.
     */
    public static RespuestaEnvio sincronizarGama(final Context mContext, final DatabaseManager db) {
        // Assigned first so the enviarBroadcast call on the success path has a context to send
        // with.
        context = mContext;
        // Default answer for every exit that does not overwrite it; a non-200 reply or any
        // exception returns this status 3 with the generic text.
        final RespuestaEnvio respuestaEnvio = new RespuestaEnvio();
        String mensajeGeneral = mContext.getString(R.string.lo_sentimos_gama_general);
        respuestaEnvio.setMensaje(mensajeGeneral);
        respuestaEnvio.setStatus(3);
        respuestaEnvio.setCambioPrecio(false);
        respuestaEnvio.setGraboConWarning(false);
        try {
            db.borrarTablaGama();
            Empresa empresa = db.obtenerEmpresa();
            // The four company values are passed as strings to obtenerGamaClientes in the order
            // cem, suc, idesquema, cvn.
            String suc = String.valueOf(empresa.getSuc());
            String idesquema = String.valueOf(empresa.getIdesquema());
            String cem = String.valueOf(empresa.getCem());
            String cvn = String.valueOf(empresa.getCvn());
            // cabeceras y credenciales del servicio REST
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("Accept-Charset", "utf-8");
            headers.put("user", "admin");
            headers.put("pass", "YOUR_API_PASSWORD");
            // The server address comes from the stored country connection; the service portal and
            // the operation name vendo_obtenerGamaClientes are passed with the four company
            // values.
            Call<String> call = new PreventaServices(mContext,Constantes.timeout_largo, db.obtenerConexionesPaises().getServidor_rest()).getServicioPreventa().create(progressInterface.class).obtenerGamaClientes(headers, empresa.getServicioportal(), "vendo_obtenerGamaClientes", cem, suc, idesquema, cvn);
            Util.guardaLogModoTester("Request: " + call.request().toString(), empresa, mContext);
            Util.guardaLogModoTester("Request Body: " + "---", empresa, mContext);
            // Retrofit's execute runs synchronously, so this method must run off the Android main
            // thread; there the network call throws and the catch returns the preset failure
            // response.
            final Response<String> response = call.execute();
            final StringBuilder stringBuilder = new StringBuilder();
            if (response.code() == 200) {
                Util.guardaLogModoTester("onResponse: " + response.body(), empresa, mContext);
                String body = response.body();
                // Only a non-empty body is unescaped; unescapeJava turns sequences such as \" back
                // into plain quotes so the JSON can be parsed.
                if(body != null && !body.equals("")){
                    body = StringEscapeUtils.unescapeJava(body);
                }
                final JsonArray tablaErrores = Util.procesarJson("ttErr", body);
                // A non-empty ttErr table takes precedence over any data: the first entry's
                // description becomes the message and no rows are stored.
                if (tablaErrores != null && tablaErrores.isJsonArray() && tablaErrores.size() > 0) {
                    final ErrorVO errorVO = new ErrorVO();
                    ErrorVO obj = new Gson().fromJson(tablaErrores.get(0), ErrorVO.class);
                    stringBuilder.append(obj.getDescripcion());// error de la API en servidor
                    respuestaEnvio.setMensaje(stringBuilder.toString());
                    respuestaEnvio.setStatus(3);
                    respuestaEnvio.setCambioPrecio(false);
                    respuestaEnvio.setGraboConWarning(false);
                    return respuestaEnvio;
                }
                final JsonArray tablaGamas = Util.procesarJson("ttGamas", body);
                // Here a missing or empty ttGamas counts as failure with status 3, unlike the
                // per-client method, which reports it with status 2.
                if (tablaGamas == null || !tablaGamas.isJsonArray()|| tablaGamas.size() <= 0) {
                    respuestaEnvio.setMensaje("No se recuperaron productos de venta inteligente.");
                    respuestaEnvio.setStatus(3);
                    respuestaEnvio.setCambioPrecio(false);
                    respuestaEnvio.setGraboConWarning(false);
                    return respuestaEnvio;
                }
                // Each row's current volume quantity and unit are also copied into the
                // initial-volume fields before the row is saved.
                for (JsonElement jsonElement : tablaGamas) {
                    GamaDao gdGama = new Gson().fromJson(jsonElement,GamaDao.class);
                    gdGama.setIdgrupo("Sugerido");
                    gdGama.setCantidadInicialvol(gdGama.getCantidadvol());
                    gdGama.setUnidadInicialvol(gdGama.getUnidadvol());
                    db.guardarGama(gdGama);
                }
                //Recuperar objetivos todos clientes
                Util.procesarObjetivosDeTodasVentaInteligentesTodosClientes(db);
                // Sent only after every row is saved and the objectives are recomputed, with the
                // value "100" under this key.
                enviarBroadcast("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_GAMA", String.valueOf(100));
                respuestaEnvio.setMensaje(mensajeGeneral);
                respuestaEnvio.setStatus(2);
                respuestaEnvio.setCambioPrecio(false);
                // This empty text replaces the message set two lines above, so a successful sync
                // returns status 2 with no message.
                respuestaEnvio.setMensaje("");
                respuestaEnvio.setGraboConWarning(false);
                return respuestaEnvio;

            } else {
                // A non-200 reply is only logged; the preset status 3 response falls through to
                // the final return.
                Util.guardaLogModoTester("onFailure: " + response.code(), empresa, mContext);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return respuestaEnvio;
    }


    /**
     * Refreshes gama for one client by posting a JSON body instead of query values. The client's
     * rows are deleted only after a non-empty ttGamas arrives, so every failure keeps the previous
     * rows.
     */
    public static RespuestaEnvio sincronizarGamaXCliente(final Context mContext, final DatabaseManager db, Cliente cliente) {
        context = mContext;
        final RespuestaEnvio respuestaEnvio = new RespuestaEnvio();
        String mensajeGeneral = mContext.getString(R.string.lo_sentimos_gama_general);
        respuestaEnvio.setMensaje(mensajeGeneral);
        respuestaEnvio.setStatus(3);
        respuestaEnvio.setCambioPrecio(false);
        respuestaEnvio.setGraboConWarning(false);
        try {
            Empresa empresa = db.obtenerEmpresa();
            String suc = String.valueOf(empresa.getSuc());
            String idesquema = String.valueOf(empresa.getIdesquema());
            String cem = String.valueOf(empresa.getCem());
            String cvn = String.valueOf(empresa.getCvn());
            String idc = String.valueOf(cliente.getIdc());

            String urlProductListByGroup = db.obtenerConexionesPaises().getServidor_rest();

            // The five values go into one ParametrosServicioCliente, wrapped as a one-element list
            // under the key ttUsuarioVendo.
            ParametrosServicioCliente params = new ParametrosServicioCliente();
            params.setIdempresa(cem);
            params.setIdfuerzaventas(idesquema);
            params.setIdsucursal(suc);
            params.setIdvendedor(cvn);
            params.setIdcliente(idc);
            List<Object> listaParametrosServicios = new ArrayList();
            listaParametrosServicios.add(params);
            Map<java.lang.String, java.lang.Object> mapParams = new HashMap<>();
            mapParams.put("ttUsuarioVendo", listaParametrosServicios);
            // The map is serialized with Gson and parsed back into a JsonObject, which
            // obtenerGamaXCliente takes as the request body.
            String json = new Gson().toJson(mapParams);
            JsonParser jsonParser = new JsonParser();
            JsonObject object = (JsonObject) jsonParser.parse(json);// JsonObject

            // cabeceras y credenciales del servicio REST
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("Accept-Charset", "utf-8");
            headers.put("user", "admin");
            headers.put("pass", "YOUR_API_PASSWORD");
            Call<String> call = new PreventaServices(mContext,Constantes.timeout_largo, urlProductListByGroup).getServicioPreventa().create(progressInterface.class).obtenerGamaXCliente(headers, empresa.getServicioportal(), "vendo_obtenerVentaInteligente",object);
            Util.guardaLog("vendo_obtenerVentaInteligenteRequest url : " + call.request().toString(), mContext);
            Util.guardaLog("vendo_obtenerVentaInteligenteRequest Body: " + json, mContext);
            final Response<String> response = call.execute();
            if (response.code() == 200) {
                Util.guardaLog("onResponse: " + response.body() , mContext);
                String body = response.body();
                if(body != null && !body.equals("")){
                    body = StringEscapeUtils.unescapeJava(body);
                }
                final JsonArray tablaErrores = Util.procesarJson("ttErr", body);
                // Server errors return the generic localized message with status 3, and the
                // client's stored rows are left untouched.
                if (tablaErrores != null && tablaErrores.isJsonArray() && tablaErrores.size() > 0) {
                    final ErrorVO errorVO = new ErrorVO();
                    ErrorVO obj = new Gson().fromJson(tablaErrores.get(0), ErrorVO.class);
                    String msgError = obj.getDescripcion();// error de la API en servidor
                    respuestaEnvio.setMensaje(mContext.getString(R.string.lo_sentimos_gama_general));
                    respuestaEnvio.setStatus(3);
                    respuestaEnvio.setGraboConWarning(false);
                    return respuestaEnvio;
                }
                final JsonArray tablaGamas = Util.procesarJson("ttGamas", body);
                // No data for this client is not an error: status 2 with an explanatory message,
                // and nothing is deleted.
                if (tablaGamas == null || !tablaGamas.isJsonArray()|| tablaGamas.size() <= 0) {
                    respuestaEnvio.setMensaje("No se encontraron productos definidos como objetivo de venta para este cliente.");
                    respuestaEnvio.setStatus(2);
                    respuestaEnvio.setCambioPrecio(false);
                    respuestaEnvio.setGraboConWarning(false);
                    return respuestaEnvio;
                }
                // Only this client's rows are removed, and only once replacement data is known to
                // exist.
                db.borrarGamaXCliente(idc);
                for (JsonElement jsonElement : tablaGamas) {
                    // Unlike the full sync, the initial-volume fields are not filled here.
                    GamaDao gdGama = new Gson().fromJson(jsonElement,GamaDao.class);
                    gdGama.setIdgrupo("Sugerido");
                    db.guardarGama(gdGama);
                }
                //Recuperar objetivos todos clientes
                Util.procesarObjetivosDeTodasVentaInteligentesTodosClientes(db);
                respuestaEnvio.setStatus(2);
                respuestaEnvio.setCambioPrecio(false);
                respuestaEnvio.setMensaje("Se han recuperado con éxito los productos definidos como objetivo de venta.");
                respuestaEnvio.setGraboConWarning(false);
                return respuestaEnvio;

            } else {
                // Unlike the full sync, a non-200 reply also gets its own message.
                Util.guardaLog("vendo_obtenerVentaInteligenteonFailure: " + response.code(), mContext);
                respuestaEnvio.setMensaje("No se recuperaron productos de venta inteligente.");
                respuestaEnvio.setStatus(3);
            }
        } catch (Exception e) {
            // The exception text is logged before the failure status is returned.
            respuestaEnvio.setStatus(3);
            Util.guardaLog("vendo_obtenerVentaInteligenteExcepcion: " + e, mContext);
            e.printStackTrace();
        }
        return respuestaEnvio;
    }

    /**
     * Sends an Intent with action chess.vendo carrying one string extra. setPackage limits
     * delivery to receivers in this app's package. Nothing is sent while the static context is
     * null, and exceptions are printed instead of thrown.
     */
    public static void enviarBroadcast(String key, String value) {
        try {
            Intent intent = new Intent("chess.vendo");
            intent.putExtra(key, value);
            if (context != null) {
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
