/*
 * Downloads promotion data from the preventa REST service for the device's company, stores it in
 * the local database and returns a RespuestaEnvio describing the outcome. Both sync methods read
 * company identifiers and the server address from DatabaseManager, build a Retrofit call and run
 * it synchronously on the calling thread. They unescape the body and pull named JSON arrays out of
 * it with Util.procesarJson. A server error array ends the call early; otherwise each promo table
 * is loaded through Util with a numeric table code, and every result is ANDed into one success
 * flag. The static context field is written by each sync call and read by enviarBroadcast, and a
 * warning may set a shared preference flag.
 */
package chess.vendo.view.servicios;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import chess.BuildConfig;
import chess.vendo.R;
import chess.vendo.clases.ArticuloPromo;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Empresa;
import chess.vendo.entites.ErrorVO;
import chess.vendo.entites.WarningVO;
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

/**
 * Has only static members, so every caller shares the single context field below; concurrent sync
 * calls overwrite each other's value.
 */
public class ServicioRecuperaPromociones {

    /**
     * Log tag for the Log.d traces written by both sync methods.
     */
    private final static String TAG = "ServicioRecuperaPromociones";

    /**
     * Set by every sync call. enviarBroadcast reads it, so it always holds the Context from the most
     * recent sync call.
     */
    static Context context;

    /**
     * Sincronización de promociones con el endpoint vendo_actualizarPromociones
     */
    public static RespuestaEnvio sincronizarPromociones(Context mContext, DatabaseManager databaseManager) {

        // Stored before anything that can throw, so a broadcast sent later in this call goes out
        // through this caller's Context.
        context = mContext;
        // Resets the exceeded-limit flag at the start of every full sync; only a matching warning
        // further down sets it back to "SI", so after this method the flag reflects just the
        // latest response.
        Util.guardarPreferencia("BANDERA_CUANDO_PROMO_X_CLIENTE_SE_EXCEDIO", "NO", mContext.getApplicationContext());

        // Default result, with the generic apology text and status 3; a non-200 reply or any
        // thrown exception falls through to the final return and hands back exactly this object.
        RespuestaEnvio respuestaEnvio = new RespuestaEnvio();
        String respuestaString = mContext.getString(R.string.lo_sentimos_promo_general);
        respuestaEnvio.setMensaje(respuestaString);
        respuestaEnvio.setStatus(3);
        respuestaEnvio.setCambioPrecio(false);
        respuestaEnvio.setGraboConWarning(false);

        try {
            // The company row supplies the values sent with the request: getSuc goes out as
            // idCliente, alongside the scheme, cem and cvn, each turned into text with
            // String.valueOf.
            Empresa empresa = databaseManager.obtenerEmpresa();

            String idCliente = String.valueOf(empresa.getSuc());
            String idEsquema = String.valueOf(empresa.getIdesquema());
            String cem = String.valueOf(empresa.getCem());
            String cvn = String.valueOf(empresa.getCvn());
            String servidorRest = databaseManager.obtenerConexionesPaises().getServidor_rest();

            // Uses the long timeout from Constantes and the REST server taken from the country
            // connection row.
            PreventaServices preventaServices = new PreventaServices(mContext, Constantes.timeout_largo, servidorRest);
            progressInterface jsonPlaceHolderApi = preventaServices.getServicioPreventa().create(progressInterface.class);

            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("Accept-Charset", "utf-8");
            headers.put("user", "admin");
            headers.put("pass", "PASSWORD_PLACEHOLDER");
            // The endpoint name travels as a call argument together with the company's portal
            // service and identifiers; the headers ask for JSON in UTF-8.
            Call<String> call = jsonPlaceHolderApi.obtenerPromociones(headers, empresa.getServicioportal(), "vendo_actualizarPromociones", cem , idCliente, idEsquema, cvn);

            // The request URL always goes to the tester-mode log; the block below adds it to
            // Util.guardaLog only in debug builds.
            Util.guardaLogModoTester("URL - GET - vendo_actualizarPromociones : "+call.request().toString(),empresa,mContext);
            if (BuildConfig.DEBUG) {
                Util.guardaLog("vendo_actualizarPromociones (GET) URL "+call.request().toString(), mContext);
            }
            // execute() blocks until the reply arrives, so this method must run off the Android
            // main thread; there the call throws NetworkOnMainThreadException, which the catch
            // absorbs, leaving the default status 3 result.
            Response<String> response = call.execute();

            String respuestaStringEscaped;
            // Only code 200 is parsed; any other code, including other 2xx codes, is logged in the
            // else branch and yields the default result.
            if (response.code() == 200) {
                Util.guardaLogModoTester("vendo_actualizarPromociones respuesta : " + response.body(), empresa, mContext);
                String respuestaStringOriginal = response.body();
                if (respuestaStringOriginal != null && !respuestaStringOriginal.equals("")) {
                    // unescapeJava turns escaped sequences back into plain characters so the body
                    // parses as JSON, e.g. {\"ttErr\":[]} becomes {"ttErr":[]}; a null or empty
                    // body is passed on unchanged.
                    respuestaStringEscaped = StringEscapeUtils.unescapeJava(respuestaStringOriginal);
                } else {
                    respuestaStringEscaped = respuestaStringOriginal;
                }
                if(BuildConfig.DEBUG) {
                    Util.guardaLog(respuestaStringEscaped, mContext);
                }

                Log.d(TAG,"vendo_actualizarPromociones respuesta "+respuestaStringEscaped);
                ErrorVO errorVO;
                // Checked before any table is touched, so a server-reported error returns without
                // changing the stored promotions.
                JsonArray ttErr = Util.procesarJson("ttErr", respuestaStringEscaped);
                if (ttErr != null && ttErr.isJsonArray() && ttErr.size() > 0) {
                    errorVO = new ErrorVO();
                    // Only the first error element is read; its description becomes the message,
                    // and the "" + concatenation turns a null description into the text "null".
                    errorVO = new Gson().fromJson(ttErr.get(0), ErrorVO.class);
                    String myCustomError = errorVO.getDescripcion();
                    respuestaEnvio.setMensaje("" + myCustomError);
                    respuestaEnvio.setStatus(3);
                    respuestaEnvio.setCambioPrecio(false);
                    respuestaEnvio.setGraboConWarning(false);
                    return respuestaEnvio;
                }

                boolean isProcesoCorrecto;
                // ttPromos and ttCombos are read first because the load runs only when at least
                // one of them has rows; ttPromosXCli, ttDetallePromo and ttArtPromos alone do not
                // trigger it.
                JsonArray ttPromos = Util.procesarJson("ttPromos", respuestaStringEscaped);
                JsonArray ttCombos = Util.procesarJson("ttCombos", respuestaStringEscaped);

                // When neither array has rows the else branch returns status 3 with a fixed
                // message and leaves the database as it was.
                if ((ttPromos != null && ttPromos.isJsonArray() && ttPromos.size() > 0) || (ttCombos != null && ttCombos.isJsonArray() && ttCombos.size() > 0)) {
                    //Se eliminan todas las promociones para procesar en todas
                    databaseManager.borrarTablasPromociones();

                    // The promo tables have just been emptied and the sync date is saved before
                    // any table loads, so the date is recorded even if a later table fails and
                    // status 3 is returned.
                    Util.guardarPreferencia("FECHA_SINCRONIZA_PROMO", Util.convertirFechaDateAString(), mContext);
                    isProcesoCorrecto = true;
                    if (ttPromos != null && ttPromos.isJsonArray()) {
                        if (ttPromos.size() > 0) {
                            // Each table is loaded with its own code (102, 103, 104, 203), in this
                            // order. Every step ANDs its result into isProcesoCorrecto, so one failed
                            // table makes the sync fail.
                            isProcesoCorrecto &= Util.procesaJsonGenerico(ttPromos, databaseManager, mContext, 102, "", true);
                        }
                        Log.d(TAG, " sincro -> ttPromos isProcesoCorrecto:" + isProcesoCorrecto);
                    }

                    // Read only inside this branch; like ttPromos it is loaded only when it holds
                    // at least one row.
                    JsonArray ttPromosXCli = Util.procesarJson("ttPromosXCli", respuestaStringEscaped);
                    if (ttPromosXCli != null && ttPromosXCli.isJsonArray()) {
                        if (ttPromosXCli.size() > 0) {
                            isProcesoCorrecto &=  Util.procesaJsonGenerico(ttPromosXCli, databaseManager, mContext, 103, "", true);
                        }
                        Log.d(TAG, " sincro -> ttPromosXCli isProcesoCorrecto:" + isProcesoCorrecto);
                    }

                    Log.d(TAG, " sincro -> ttDetallePromo");
                    JsonArray ttDetallePromo = Util.procesarJson("ttDetallePromo", respuestaStringEscaped);
                    // Loaded with code 104 after the promo and per-client tables, following the
                    // same size check as the arrays above.
                    if (ttDetallePromo.isJsonArray()) {
                        if (ttDetallePromo.size() > 0) {
                            isProcesoCorrecto &=  Util.procesaJsonGenerico(ttDetallePromo, databaseManager, mContext, 104, "", true);
                        }
                        Log.d(TAG, " sincro -> 104 isProcesoCorrecto:" + isProcesoCorrecto);
                    }

                    Log.d(TAG, " sincro -> ttCombos");
                    // Reuses the ttCombos array already read for the branch test and loads it with
                    // code 203.
                    if (ttCombos.isJsonArray()) {
                        if (ttCombos.size() > 0) {
                            isProcesoCorrecto &=  Util.procesaJsonGenerico(ttCombos, databaseManager, mContext, 203, "", true);
                        }
                        Log.d(TAG, " sincro -> ttCombos isProcesoCorrecto:" + isProcesoCorrecto);
                    }

                    Log.d(TAG, " sincro -> ttArtPromos inicia proceso !");
                    ArticuloPromo articuloPromo;
                    Articulo articulo;
                    // Article updates run after all tables are loaded and do not touch
                    // isProcesoCorrecto, so a missing article never changes the returned status.
                    JsonArray ttArtPromos = Util.procesarJson("ttArtPromos", respuestaStringEscaped);
                    if (ttArtPromos != null && ttArtPromos.isJsonArray() && ttArtPromos.size() > 0) {
                        // Each element is parsed into an ArticuloPromo, and its promos value is
                        // copied onto the stored Articulo with the same id and saved; ids with no
                        // stored article are skipped.
                        for (JsonElement element : ttArtPromos) {
                            articuloPromo = new Gson().fromJson(element, ArticuloPromo.class);
                            if (articuloPromo != null) {
                                //Buscar artículo para actualizar la bandera si promociones
                                articulo = databaseManager.obtenerArticuloxId(articuloPromo.getIdarticulo());
                                if (articulo != null) {
                                    articulo.setPromos(articuloPromo.getPromos());
                                    databaseManager.modificarArticulo(articulo);
                                }
                            }
                        }
                    }
                    //Lee warnings
                    JsonArray ttWrn = Util.procesarJson("ttWrn", respuestaStringEscaped);
                    WarningVO warningVO;
                    // Only the first warning is inspected; if its description contains either
                    // marker text, the flag reset at the start of this method becomes "SI".
                    if (ttWrn != null && ttWrn.isJsonArray() && ttWrn.size() > 0) {
                        warningVO = new WarningVO();
                        warningVO = new Gson().fromJson(ttWrn.get(0), WarningVO.class);
                        if(warningVO.getDescripcion().contains("promosxcli_excede") || warningVO.getDescripcion().contains("promosxcli_del_dia")) {
                            Util.guardarPreferencia("BANDERA_CUANDO_PROMO_X_CLIENTE_SE_EXCEDIO", "SI", mContext.getApplicationContext());
                        }
                    }
                    // Sent only when every table loaded, after all tables and articles are written,
                    // so receivers see the updated data.
                    if (isProcesoCorrecto)
                        enviarBroadcast("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_PROMOS", String.valueOf(100));
                    // The message stays the generic apology text even on success, so callers must
                    // tell the outcome by status, not by message.
                    respuestaString = mContext.getString(R.string.lo_sentimos_promo_general);
                    respuestaEnvio.setMensaje(respuestaString);
                    // Status 2 marks a completed sync; a failed table and every other exit return
                    // status 3.
                    respuestaEnvio.setStatus(isProcesoCorrecto ? 2 : 3);
                    respuestaEnvio.setCambioPrecio(false);
                    respuestaEnvio.setGraboConWarning(false);
                    return respuestaEnvio;
                } else {
                    // Fixed message for a reply with no promo or combo rows; the status stays 3.
                    respuestaString = "No se recuperaron promociones.";
                    respuestaEnvio.setMensaje(respuestaString);
                    respuestaEnvio.setStatus(3);
                    respuestaEnvio.setCambioPrecio(false);
                    respuestaEnvio.setGraboConWarning(false);
                    return respuestaEnvio;
                }

            } else {
                // Non-200 replies are only logged in tester mode; control then reaches the final
                // return with the default result.
                Util.guardaLogModoTester("onFailure: "+response.code(), empresa, mContext);
            }
        } catch (Exception ex) {
            // Any exception, from the database lookups, the network call or JSON parsing, is
            // printed and swallowed, so callers always receive a RespuestaEnvio and never an
            // exception.
            ex.printStackTrace();
        }
        return respuestaEnvio;
    }


    /**
     * Per-client variant that sends codCliente where the full sync sends cvn and calls the
     * per-client endpoint. Unlike the full sync, it neither resets the exceeded-limit flag nor
     * empties the promo tables before loading, loads tables 102 to 104 through
     * procesaJsonPromociones, and sends no broadcast.
     */
    public static RespuestaEnvio sincronizarPromocionesXCli(Context mContext, DatabaseManager databaseManager, String codCliente) {

        // Set first for the same reason as in the full sync, although this method itself never
        // broadcasts.
        context = mContext;

        // Same default result as the full sync: generic apology text with status 3, returned on a
        // non-200 reply or any exception.
        RespuestaEnvio respuestaEnvio = new RespuestaEnvio();
        String respuestaString = mContext.getString(R.string.lo_sentimos_promo_general);
        respuestaEnvio.setMensaje(respuestaString);
        respuestaEnvio.setStatus(3);
        respuestaEnvio.setCambioPrecio(false);
        respuestaEnvio.setGraboConWarning(false);

        try { 
            Empresa empresa = databaseManager.obtenerEmpresa();

            String idCliente = String.valueOf(empresa.getSuc());
            String idEsquema = String.valueOf(empresa.getIdesquema());
            String cem = String.valueOf(empresa.getCem());
            String.valueOf(empresa.getCvn());
            String servidorRest = databaseManager.obtenerConexionesPaises().getServidor_rest();

            PreventaServices preventaServices = new PreventaServices(mContext, Constantes.timeout_largo, servidorRest);
            progressInterface jsonPlaceHolderApi = preventaServices.getServicioPreventa().create(progressInterface.class);

            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("Accept-Charset", "utf-8");
            headers.put("user", "admin");
            headers.put("pass", "PASSWORD_PLACEHOLDER");
            // Same headers as the full sync; the last query value is the client code passed in by
            // the caller.
            Call<String> call = jsonPlaceHolderApi.obtenerPromocionesXcli(headers, empresa.getServicioportal(), "vendo_actualizarPromocionesPorCliente", cem , idCliente, idEsquema, codCliente);

            // Logs the request and a fixed body placeholder line in tester mode only; unlike the
            // full sync there is no debug-build log here.
            Util.guardaLogModoTester("Request: "+call.request().toString(),empresa,mContext);
            Util.guardaLogModoTester("Request Body: ---",empresa,mContext);
            Response<String> response = call.execute();

            String respuestaStringEscaped;
            if (response.code() == 200) {
                Util.guardaLogModoTester("onResponse: "+response.body(),empresa,mContext);
                String respuestaStringOriginal = response.body();
                // Same unescaping rule as the full sync: a non-empty body is unescaped, while null
                // or empty passes through unchanged.
                if(respuestaStringOriginal!=null && !respuestaStringOriginal.equals("")) {
                    respuestaStringEscaped = StringEscapeUtils.unescapeJava(respuestaStringOriginal);
                } else {
                    respuestaStringEscaped = respuestaStringOriginal;
                }

                ErrorVO errorVO;
                JsonArray ttErr = Util.procesarJson("ttErr", respuestaStringEscaped);
                // As in the full sync, a server error returns before any table is written,
                // carrying the first error's description as the message.
                if (ttErr != null && ttErr.isJsonArray() && ttErr.size() > 0) {
                    errorVO = new ErrorVO();
                    errorVO = new Gson().fromJson(ttErr.get(0), ErrorVO.class);

                    String myCustomError = errorVO.getDescripcion();
                    respuestaEnvio.setMensaje(""+myCustomError);
                    respuestaEnvio.setStatus(3);
                    respuestaEnvio.setCambioPrecio(false);
                    respuestaEnvio.setGraboConWarning(false);
                    return respuestaEnvio;
                } 

                boolean isProcesoCorrecto;
                JsonArray ttPromos = Util.procesarJson("ttPromos", respuestaStringEscaped);
                JsonArray ttCombos = Util.procesarJson("ttCombos", respuestaStringEscaped);

                // No table deletion precedes the loads in this method, so incoming rows are handed
                // to procesaJsonPromociones alongside whatever is already stored.
                if ((ttPromos != null && ttPromos.isJsonArray() && ttPromos.size() > 0) || (ttCombos != null && ttCombos.isJsonArray() && ttCombos.size() > 0)) {
                    isProcesoCorrecto = true;

                    //Se guarda promociones en ttPromos si es el caso
                    if (ttPromos != null && ttPromos.isJsonArray()) {
                        // The sync date is saved here whenever ttPromos is an array, even an empty
                        // one, and saved again in the combo block, so the later write is the one
                        // kept.
                        Util.guardarPreferencia("FECHA_SINCRONIZA_PROMO", Util.convertirFechaDateAString(), mContext);
                        if (ttPromos.size() > 0) {
                            // Table codes 102, 103 and 104 match those of the full sync, but here
                            // they go through procesaJsonPromociones and take no trailing flag.
                            isProcesoCorrecto &= Util.procesaJsonPromociones(ttPromos, databaseManager, mContext, 102, "");
                            Log.d(TAG, " sincro -> ttPromos isProcesoCorrecto:" + isProcesoCorrecto);
                        }
                    }

                    JsonArray ttPromosXCli = Util.procesarJson("ttPromosXCli", respuestaStringEscaped);
                    if (ttPromosXCli != null && ttPromosXCli.isJsonArray()) {
                        if (ttPromosXCli.size() > 0) {
                            isProcesoCorrecto &= Util.procesaJsonPromociones(ttPromosXCli, databaseManager, mContext, 103, "");
                        }
                        Log.d(TAG, " sincro -> ttPromosXCli isProcesoCorrecto:" + isProcesoCorrecto);
                    }

                    Log.d(TAG, " sincro -> ttDetallePromo");
                    JsonArray ttDetallePromo = Util.procesarJson("ttDetallePromo", respuestaStringEscaped);
                    if (ttDetallePromo.isJsonArray()) {
                        if (ttDetallePromo.size() > 0) {
                            isProcesoCorrecto &=  Util.procesaJsonPromociones(ttDetallePromo, databaseManager, mContext, 104, "");
                        }
                        Log.d(TAG, " sincro -> 104 isProcesoCorrecto:" + isProcesoCorrecto);
                    }

                    Log.d(TAG, " sincro -> ttCombos");
                    if (ttCombos.isJsonArray()) {
                        Util.guardarPreferencia("FECHA_SINCRONIZA_PROMO", Util.convertirFechaDateAString(), mContext);
                        if (ttCombos.size() > 0) {
                            // Combos still go through procesaJsonGenerico with code 203, exactly
                            // as in the full sync.
                            isProcesoCorrecto &=  Util.procesaJsonGenerico(ttCombos, databaseManager, mContext, 203, "", true);
                        }
                        Log.d(TAG, " sincro -> ttCombos isProcesoCorrecto:" + isProcesoCorrecto);
                    }

                    Log.d(TAG, " sincro -> ttArtPromos inicia proceso !");
                    ArticuloPromo articuloPromo;
                    Articulo articulo;
                    JsonArray ttArtPromos = Util.procesarJson("ttArtPromos", respuestaStringEscaped);
                    // Same article update as the full sync: each listed article gets its promos
                    // value copied and saved, and ids not found locally are skipped.
                    if (ttArtPromos != null && ttArtPromos.isJsonArray() && ttArtPromos.size() > 0) {
                        for (JsonElement element : ttArtPromos) {
                            articuloPromo = new Gson().fromJson(element, ArticuloPromo.class);
                            if (articuloPromo != null) {
                                //Buscar artículo para actualizar la bandera si promociones
                                articulo = databaseManager.obtenerArticuloxId(articuloPromo.getIdarticulo());
                                if (articulo != null) {
                                    articulo.setPromos(articuloPromo.getPromos());
                                    databaseManager.modificarArticulo(articulo);
                                }

                            }
                        }
                    }
                    //Lee warnings
                    JsonArray ttWrn = Util.procesarJson("ttWrn", respuestaStringEscaped);
                    WarningVO warningVO;
                    if (ttWrn != null && ttWrn.isJsonArray() && ttWrn.size() > 0) {
                        warningVO = new WarningVO();
                        warningVO = new Gson().fromJson(ttWrn.get(0), WarningVO.class);
                        // Only the "promosxcli_excede" marker is checked here, and since this
                        // method never resets the flag, a "SI" left by an earlier run stays in
                        // place.
                        if(warningVO.getDescripcion().contains("promosxcli_excede")) {
                            Util.guardarPreferencia("BANDERA_CUANDO_PROMO_X_CLIENTE_SE_EXCEDIO", "SI", mContext.getApplicationContext());
                        }
                    }
                    respuestaString = mContext.getString(R.string.lo_sentimos_promo_general);
                    respuestaEnvio.setMensaje(respuestaString);
                    // Returns without broadcasting. Callers that need a refresh must trigger it
                    // themselves. A failed table returns status 3.
                    respuestaEnvio.setStatus(isProcesoCorrecto ? 2 : 3);
                    respuestaEnvio.setCambioPrecio(false);
                    respuestaEnvio.setGraboConWarning(false);
                    return respuestaEnvio;
                } else {
                    respuestaString = "No se recuperaron promociones.";
                    respuestaEnvio.setMensaje(respuestaString);
                    respuestaEnvio.setStatus(3);
                    respuestaEnvio.setCambioPrecio(false);
                    respuestaEnvio.setGraboConWarning(false);
                    return respuestaEnvio;
                }

            } else {
                Util.guardaLogModoTester("onFailure: "+response.code(), empresa, mContext);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return respuestaEnvio;
    }

    /**
     * Envía un broadcast "chess.vendo", limitado al paquete de la app, con un extra.
     *
     * @param nombreTrama Clave del extra enviado en el broadcast.
     * @param valorEnviado Valor del extra enviado en el broadcast.
     */
    public static void enviarBroadcast(String nombreTrama, String valorEnviado) {
        try {
            // Intent action "chess.vendo" with one string extra; the full sync sends key
            // BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_PROMOS with value "100".
            Intent intent = new Intent("chess.vendo");
            intent.putExtra(nombreTrama, valorEnviado);
            // If no sync method has run yet, context is null and nothing is sent, with no error
            // reported to the caller.
            if (context != null) {
                // setPackage limits delivery to receivers inside this app's own package.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        } catch (Exception ex) {
            // Exceptions from building or sending the broadcast are printed and not rethrown, so
            // the caller's sync result is unaffected.
            ex.printStackTrace();
        }
    }
}
