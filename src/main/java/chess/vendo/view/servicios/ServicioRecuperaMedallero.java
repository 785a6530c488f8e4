/*
 * Downloads the seller's medallero rows from the REST service and replaces the local copy.
 * sincronizarMedallero reads the company values and makes a blocking call to vendo_medallero, then
 * unescapes the body. It stops on a ttErr table or an empty ttMedallero. Otherwise it clears the
 * table, records the sync date, stores each row as a MedallaClienteDao and broadcasts a refresh.
 * enviarBroadcast relies on the static context this method sets.
 */
package chess.vendo.view.servicios;

import android.content.Context;
import android.content.Intent;

import chess.vendo.R;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.MedallaClienteDao;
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

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ServicioRecuperaMedallero {

    private static final String TAG = "ServicioRecuperaMedallero";

    /**
     * Set by sincronizarMedallero; enviarBroadcast sends nothing while it is still null.
     */
    static Context context;


    public static RespuestaEnvio sincronizarMedallero(final Context mContext, final DatabaseManager db) {
        context = mContext;
        // Preset failure answer: status 3 with the generic text, returned on a non-200 reply or
        // any exception.
        final RespuestaEnvio respuestaEnvio = new RespuestaEnvio();
        String mensajeGeneral = mContext.getString(R.string.lo_sentimos_medalla_general);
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
            // cabeceras y credenciales del servicio REST
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("Accept-Charset", "utf-8");
            headers.put("user", "admin");
            headers.put("pass", "YOUR_API_PASSWORD");
            Call<String> call = new PreventaServices(mContext, Constantes.timeout_largo, db.obtenerConexionesPaises().getServidor_rest()).getServicioPreventa().create(progressInterface.class).obtenerMedallero(headers, empresa.getServicioportal(), "vendo_medallero", cem, suc, idesquema, cvn);
            Util.guardaLogModoTester("Request: " + call.request().toString(), empresa, mContext);
            Util.guardaLogModoTester("Request Body: " + "---", empresa, mContext);
            // Blocking call; on the Android main thread it throws and the catch returns the preset
            // answer.
            final Response<String> response = call.execute();
            final StringBuilder stringBuilder = new StringBuilder();
            if (response.code() == 200) {
                Util.guardaLogModoTester("onResponse: " + response.body(), empresa, mContext);
                String body = response.body();
                if(body != null && !body.equals("")){
                    body = StringEscapeUtils.unescapeJava(body);
                }
                final JsonArray tablaErrores = Util.procesarJson("ttErr", body);
                // The first ttErr entry's description becomes the message, and the stored
                // medallero is left untouched.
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
                final JsonArray tablaMedallero = Util.procesarJson("ttMedallero", body);
                // An empty or missing ttMedallero returns status 3 before anything is deleted.
                if (tablaMedallero == null || !tablaMedallero.isJsonArray()|| tablaMedallero.size() <= 0) {
                    respuestaEnvio.setMensaje("No se recuperaron productos de venta inteligente.");
                    respuestaEnvio.setStatus(3);
                    respuestaEnvio.setCambioPrecio(false);
                    respuestaEnvio.setGraboConWarning(false);
                    return respuestaEnvio;
                }
                // Clearing happens only once non-empty data has arrived, so every earlier failure
                // path keeps the previous rows.
                db.borrarTablaMedallero();
                // The sync date is stored before the inserts, so it is recorded even if an insert
                // later throws.
                Util.guardarPreferencia("FECHA_SINCRONIZA_MEDALLA", Util.convertirFechaDateAString(), mContext);
                for (JsonElement jsonElement : tablaMedallero) {
                    MedallaClienteDao mdMedallero = new Gson().fromJson(jsonElement,MedallaClienteDao.class);
                    db.crearMedallero(mdMedallero);
                }
                // Broadcast "100" under this key only after all rows are inserted.
                enviarBroadcast("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_MEDALLA", String.valueOf(100));
                respuestaEnvio.setMensaje("");
                respuestaEnvio.setStatus(2);
                respuestaEnvio.setCambioPrecio(false);
                respuestaEnvio.setGraboConWarning(false);
                return respuestaEnvio;
            } else /* onFailure */ {
                // A non-200 reply is only logged, and the preset status 3 response is returned.
                Util.guardaLogModoTester("onFailure: " + response.code(), empresa, mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return respuestaEnvio;
    }

    /**
     * Same contract as the gama service's broadcast: action chess.vendo and one string extra.
     * Delivery is limited to this package, nothing is sent without a context, and errors are only
     * printed.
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
