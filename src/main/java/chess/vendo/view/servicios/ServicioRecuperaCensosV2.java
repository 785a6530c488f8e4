/*
 * Downloads survey data (surveys, per-client plans, questions, executions and no-survey reasons)
 * from the portal's REST service and writes it into the local tables, without losing executions
 * answered on the device and not yet sent. A full sync for a seller first empties the five tables
 * and then stores the answer. If storing fails, it writes the pending executions back. A
 * per-client sync stores the same way without emptying anything. A third call asks for the survey
 * state of the supervisor's nearby clients and returns the parsed object instead of storing it.
 * All three share the same helpers: `servicio` builds the base URL, `cabeceras` the headers,
 * `leer` parses the body, and `error` reads `ttErr`.
 */
package chess.vendo.view.servicios;

import android.content.Context;

import chess.supervisor.ServicioRecuperaInfoClientesCercanosSupervisor;
import chess.vendo.R;
import chess.vendo.dao.CensoV2;
import chess.vendo.dao.CensoV2Ejecucion;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.ConsignasV2;
import chess.vendo.dao.DetallePlanificaciones;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.MotivosNoCenso;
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

import okhttp3.ResponseBody;

import org.apache.commons.lang.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Downloads the surveys (censos V2) from the portal and stores them: the surveys (ttCensoV2),
 * their plans per client (ttDetallePlanificaciones), the questions (ttConsignasV2), the
 * executions to answer (ttCensoV2Ejecucion) and the no-survey reasons (ttMotivosNoCenso).
 * Executions answered and not yet sent keep the local answer.
 * The methods block in call.execute(): they are called off the main thread. Status 2 = right,
 * 3 = error.
 */
public class ServicioRecuperaCensosV2 {

    // These tables' codes in Util.procesaJsonGenerico; DataSQLiteHelper.reCreateTable does not
    // drop them, so creaListaEntidades only adds or updates rows.
    private static final int TABLA_CENSOV2 = 213;
    private static final int TABLA_DETALLE_PLANIFICACIONES = 214;
    private static final int TABLA_CONSIGNASV2 = 215;
    private static final int TABLA_MOTIVOS_NO_CENSO = 216;
    private static final int TABLA_EJECUCIONES = 217;

    /**
     * All the seller's surveys: the own one (empresa.cvn) or, for the supervisor, the chosen
     * seller's. Replaces the survey tables.
     */
    public static RespuestaEnvio sincronizarRelevamientos(Context mContext, DatabaseManager db, boolean esSupervisor, int idvendedor) {
        // Starts as the status 3 failure with the default no-connection message, so every early
        // return and every caught exception yields it; only a completed store turns it into status
        // 2.
        RespuestaEnvio respuesta = respuestaError(mContext, null);
        try {
            Empresa empresa = db.obtenerEmpresa();
            // The `idvendedor` argument is used only for a supervisor; otherwise the logged-in
            // seller's code from the Empresa row is sent.
            String vendedor = esSupervisor ? String.valueOf(idvendedor) : String.valueOf(empresa.getCvn());
            Call<String> call = servicio(mContext, db, empresa).vendo_obtenercensos(cabeceras(), String.valueOf(empresa.getCem()), vendedor);
            Util.guardaLog("vendo_obtenercensos Request: " + call.request().toString(), mContext);
            Response<String> response = call.execute();
            // A non-200 status passes null to `leer`, which returns null, so the default failure
            // is returned.
            JsonObject datos = leer(response.code() == 200 ? response.body() : null);
            if (datos == null) {
                return respuesta;
            }
            String error = error(datos);
            if (error != null) {
                return respuestaError(mContext, error);
            }
            // Read before the deletes below, because after them these answers would exist only in
            // memory.
            List<CensoV2Ejecucion> respondidas = db.obtenerCensoV2EjecucionNoEnviadas();
            db.borrarTablaCensoV2();
            db.borrarTablaDetallePlanificaciones();
            db.borrarTablaConsignas();
            db.borrarTablaCensoV2Ejecucion();
            db.borrarTablaMotivosNoCenso();
            try {
                guardar(mContext, db, datos, respondidas);
            } catch (RuntimeException e) {
                // The tables were emptied: the answered, unsent executions are stored again.
                if (respondidas != null && !respondidas.isEmpty()) {
                    for (CensoV2Ejecucion pendiente : respondidas) {
                        // The id is looked up again because `guardar` may have stored part of the
                        // executions before failing; rows not stored get 0.
                        CensoV2Ejecucion guardada = db.obtenerCensoV2EjecucionXId(pendiente.getId_Ejecucion());
                        pendiente.setId(guardada != null ? guardada.getId() : 0);
                    }
                    db.creaListaEntidades(TABLA_EJECUCIONES, respondidas, mContext);
                }
                // Rethrown so the outer catch logs it and the caller still gets the status 3
                // failure.
                throw e;
            }
            respuesta.setStatus(2);
            respuesta.setMensaje("");
        } catch (Exception e) {
            Util.guardaLog("vendo_obtenercensos Excepcion: " + e, mContext);
            e.printStackTrace();
        }
        return respuesta;
    }

    /**
     * The surveys of one client (idc): adds or updates its rows without touching the other
     * clients'.
     */
    public static RespuestaEnvio sincronizarRelevamientosPorCliente(Context mContext, DatabaseManager db, boolean esSupervisor, int idcliente) {
        RespuestaEnvio respuesta = respuestaError(mContext, null);
        try {
            Empresa empresa = db.obtenerEmpresa();
            Call<String> call = servicio(mContext, db, empresa).vendo_obtenercensos_por_cliente(cabeceras(), String.valueOf(empresa.getCem()), String.valueOf(idcliente));
            Util.guardaLog("vendo_obtenercensos_cliente Request: " + call.request().toString(), mContext);
            Response<String> response = call.execute();
            JsonObject datos = leer(response.code() == 200 ? response.body() : null);
            if (datos == null) {
                return respuesta;
            }
            String error = error(datos);
            if (error != null) {
                return respuestaError(mContext, error);
            }
            // Nothing is emptied here, so other clients' rows stay, and the pending list is read
            // fresh for the merge.
            guardar(mContext, db, datos, db.obtenerCensoV2EjecucionNoEnviadas());
            respuesta.setStatus(2);
            respuesta.setMensaje("");
        } catch (Exception e) {
            Util.guardaLog("vendo_obtenercensos_cliente Excepcion: " + e, mContext);
            e.printStackTrace();
        }
        return respuesta;
    }

    /**
     * Survey state of the nearby clients the supervisor sees
     * (vendo_recuperarRelevamientosClientesCercanos). null if the server did not answer.
     */
    public static ServicioRecuperaInfoClientesCercanosSupervisor sincronizarCensosPorListaClientesCercano(Context mContext, DatabaseManager db, List<Cliente> clientes) {
        try {
            Empresa empresa = db.obtenerEmpresa();
            JsonArray lista = new JsonArray();
            // A null client list sends an empty `ttClientes` array.
            if (clientes != null) {
                for (Cliente cliente : clientes) {
                    JsonObject c = new JsonObject();
                    c.addProperty("idcliente", cliente.getCli());
                    lista.add(c);
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("idempresa", String.valueOf(empresa.getCem()));
            body.addProperty("idsupervisor", String.valueOf(empresa.getCvn()));
            body.add("ttClientes", lista);
            Call<ResponseBody> call = servicio(mContext, db, empresa).vendo_obtener_clientes_cercanos_supervisor(cabeceras(), body);
            Response<ResponseBody> response = call.execute();
            // The distinct texts let the caller tell a failed call (`error_servicio`) from an
            // unreadable body (`datos_o_estructura_no_validos`).
            if (response.code() != 200 || response.body() == null) {
                return new ServicioRecuperaInfoClientesCercanosSupervisor(null, "error_servicio");
            }
            JsonObject datos = leer(response.body().string());
            if (datos == null) {
                return new ServicioRecuperaInfoClientesCercanosSupervisor(null, "datos_o_estructura_no_validos");
            }
            ServicioRecuperaInfoClientesCercanosSupervisor resultado = new Gson().fromJson(datos, ServicioRecuperaInfoClientesCercanosSupervisor.class);
            // An empty `ttError` is turned into null, so callers only need a null check to know
            // there was no error.
            if (resultado.getTtError() != null && resultado.getTtError().equals("")) {
                resultado.setTtError(null);
            }
            return resultado;
        } catch (Exception e) {
            Util.guardaLog("vendo_recuperarRelevamientosClientesCercanos Excepcion: " + e, mContext);
            e.printStackTrace();
        }
        // Reached only after an exception; null here differs from the error objects returned
        // above.
        return null;
    }

    /**
     * Stores the tables received. Each row already stored (same server id) is
     * updated; an execution answered and not sent stays as it is.
     */
    private static void guardar(Context mContext, DatabaseManager db, JsonObject datos, List<CensoV2Ejecucion> respondidas) {
        // Stores surveys, plans and questions first, then executions, then reasons. For the first
        // three, each row takes the local id of the row with the same server id so it is updated
        // instead of duplicated.
        Gson gson = new Gson();

        guardarTabla(mContext, db, datos, "ttCensoV2", CensoV2.class, TABLA_CENSOV2, censo -> {
            CensoV2 guardado = db.obtenerCensosV2Xid_relevamiento(censo.getId_Relevamiento());
            if (guardado != null) {
                censo.setId(guardado.getId());
            }
        });
        guardarTabla(mContext, db, datos, "ttDetallePlanificaciones", DetallePlanificaciones.class, TABLA_DETALLE_PLANIFICACIONES, detalle -> {
            DetallePlanificaciones guardado = db.obtenerTodosDetallePlanificacionesXidPlanificacion(detalle.getID_DetallePlanificacion());
            if (guardado != null) {
                detalle.setId(guardado.getId());
            }
        });
        guardarTabla(mContext, db, datos, "ttConsignasV2", ConsignasV2.class, TABLA_CONSIGNASV2, consigna -> {
            ConsignasV2 guardada = db.obtenerConsignasV2XId(consigna.getId_Consigna());
            if (guardada != null) {
                consigna.setId(guardada.getId());
            }
        });

        // Keyed by `Id_Ejecucion`; if two pending executions share an id, the later one in the
        // list wins.
        Map<String, CensoV2Ejecucion> pendientes = new HashMap<>();
        if (respondidas != null) {
            for (CensoV2Ejecucion ejecucion : respondidas) {
                pendientes.put(ejecucion.getId_Ejecucion(), ejecucion);
            }
        }
        List<CensoV2Ejecucion> ejecuciones = new ArrayList<>();
        for (JsonElement e : arreglo(datos, "ttCensoV2Ejecucion")) {
            CensoV2Ejecucion ejecucion = gson.fromJson(e, CensoV2Ejecucion.class);
            // As in Util.procesaJsonGenerico (217): these null fields are stored empty.
            if (ejecucion.getIdempresa() == null) ejecucion.setIdempresa("");
            if (ejecucion.getC_perso() == null) ejecucion.setC_perso("");
            if (ejecucion.getFechaHora() == null) ejecucion.setFechaHora("");
            if (ejecucion.getId_MotivoNoCenso() == null) ejecucion.setId_MotivoNoCenso("");
            // Removing the match leaves in the map only pending executions the server did not
            // send. Example: pending E1 and E2, server sends E1 and E3: stored are the local E1,
            // the server's E3, then the local E2.
            CensoV2Ejecucion pendiente = pendientes.remove(ejecucion.getId_Ejecucion());
            if (pendiente != null) {
                // The whole local object replaces the server one, so the defaults filled in above
                // are dropped for it and its answer is kept.
                ejecucion = pendiente;
            }
            CensoV2Ejecucion guardada = db.obtenerCensoV2EjecucionXId(ejecucion.getId_Ejecucion());
            // Id 0 when no row with this execution id is stored.
            ejecucion.setId(guardada != null ? guardada.getId() : 0);
            ejecuciones.add(ejecucion);
        }
        // Answered ones the server no longer sends are stored anyway, so the answer is not lost.
        for (CensoV2Ejecucion pendiente : pendientes.values()) {
            CensoV2Ejecucion guardada = db.obtenerCensoV2EjecucionXId(pendiente.getId_Ejecucion());
            pendiente.setId(guardada != null ? guardada.getId() : 0);
            ejecuciones.add(pendiente);
        }
        db.creaListaEntidades(TABLA_EJECUCIONES, ejecuciones, mContext);

        List<MotivosNoCenso> motivos = new ArrayList<>();
        for (JsonElement e : arreglo(datos, "ttMotivosNoCenso")) {
            motivos.add(gson.fromJson(e, MotivosNoCenso.class));
        }
        // The reasons are replaced only when the server sends at least one; an empty or missing
        // array leaves the stored ones (in the full sync they were already emptied).
        if (!motivos.isEmpty()) {
            db.borrarTablaMotivosNoCenso();
            db.creaListaEntidades(TABLA_MOTIVOS_NO_CENSO, motivos, mContext);
        }
    }

    /**
     * Callback `guardarTabla` calls on each decoded row before storing it, used to copy in the
     * local id.
     */
    private interface IdGuardado<T> {
        void tomar(T fila);
    }

    /**
     * Stores the array's rows: each first takes, with tomarIdGuardado, the id of the row
     * already stored with its same server id.
     */
    private static <T> void guardarTabla(Context mContext, DatabaseManager db, JsonObject datos, String tabla, Class<T> tipo,
                                         int codTabla, IdGuardado<T> tomarIdGuardado) {
        Gson gson = new Gson();
        List<T> filas = new ArrayList<>();
        // A missing or non-array key gives an empty array, so nothing is decoded.
        for (JsonElement e : arreglo(datos, tabla)) {
            T fila = gson.fromJson(e, tipo);
            tomarIdGuardado.tomar(fila);
            filas.add(fila);
        }
        db.creaListaEntidades(codTabla, filas, mContext);
    }

    private static progressInterface servicio(Context mContext, DatabaseManager db, Empresa empresa) {
        ConexionPaises conexion = db.obtenerConexionesPaises();
        String servidor;
        if (conexion != null && conexion.getServidor_rest() != null && !conexion.getServidor_rest().equals("")) {
            servidor = conexion.getServidor_rest();
        } else {
            servidor = "http://" + empresa.getServidorportal() + ":" + empresa.getPuerto();
        }
        if (!servidor.endsWith("/")) {
            servidor = servidor + "/";
        }
        return new PreventaServices(mContext, Constantes.timeout_largo, servidor).getServicioPreventa().create(progressInterface.class);
    }

    /**
     * A new map on each call; the credentials go as the `user` and `pass` headers.
     */
    private static Map<String, String> cabeceras() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Accept-Charset", "utf-8");
        headers.put("user", Constantes.USER);
        headers.put("pass", Constantes.PASS);
        return headers;
    }

    /**
     * The response body as a JSON object: it comes escaped, sometimes as a JSON string that
     * holds the object. null if it is not an object.
     */
    private static JsonObject leer(String body) {
        // A null or blank body yields null, which callers treat as no answer.
        if (body == null || body.trim().equals("")) {
            return null;
        }
        try {
            JsonElement elemento = JsonParser.parseString(body);
            // Handles a body that is a JSON string whose content is the object: the string is
            // parsed a second time.
            if (elemento.isJsonPrimitive() && elemento.getAsJsonPrimitive().isString()) {
                elemento = JsonParser.parseString(elemento.getAsString());
            }
            // Arrays and non-string primitives fall through to null.
            if (elemento.isJsonObject()) {
                return elemento.getAsJsonObject();
            }
        } catch (Exception e) {
            try {
                // If parsing failed, Java escape sequences are undone and the body is parsed once
                // more; if that also fails, the result is null.
                JsonElement elemento = JsonParser.parseString(StringEscapeUtils.unescapeJava(body));
                if (elemento.isJsonObject()) {
                    return elemento.getAsJsonObject();
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * A missing key or a non-array value gives an empty array, so callers can loop without checks.
     */
    private static JsonArray arreglo(JsonObject datos, String tabla) {
        JsonElement e = datos.get(tabla);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /**
     * The description of the first error of ttErr, or null if none came.
     */
    private static String error(JsonObject datos) {
        // Only the first entry of `ttErr` is read; any others are ignored.
        JsonArray errores = arreglo(datos, "ttErr");
        if (errores.size() == 0) {
            return null;
        }
        ErrorVO errorVO = new Gson().fromJson(errores.get(0), ErrorVO.class);
        // With no description, the raw JSON of that first entry is used as the message.
        return errorVO.getDescripcion() != null ? errorVO.getDescripcion() : errores.get(0).toString();
    }

    /**
     * A null message takes the no-connection text; the status is always 3 and both flags are
     * false.
     */
    private static RespuestaEnvio respuestaError(Context mContext, String mensaje) {
        RespuestaEnvio respuesta = new RespuestaEnvio();
        respuesta.setMensaje(mensaje != null ? mensaje : mContext.getString(R.string.no_conexion_relevamientos));
        respuesta.setStatus(3);
        respuesta.setCambioPrecio(false);
        respuesta.setGraboConWarning(false);
        return respuesta;
    }
}
