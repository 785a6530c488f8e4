/*
 * Shared base activity holding the static application context and typeface, plus the sync tasks
 * that screens launch. Each sync is an AsyncTask run on the thread-pool executor. Its background
 * step reads from DatabaseManager, calls a REST service or the ERP, and wraps every outcome in a
 * RespuestaEnvio where status 2 means success. onPostExecute then closes dialogs or restores
 * views, broadcasts refreshes and reports to a CallbackSincroGeneral. pdialogSincro is shared by
 * the general sync, the receiver that rewrites its message during validation, and onDestroy.
 */
package chess.vendo.services;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import chess.supervisor.SincroTotalRelevamientosSupervisor;
import chess.vendo.R;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.Empresa;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.interfaces.IActualizar;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.callback.CallbackSincroGeneral;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.general.activities.IniciarJornada;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.classes.StockERP;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.apache.commons.lang.StringEscapeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Base of the app's screens (through AppCompactActividad and Actividad) and of Sincronizacion: it
 * keeps the application context and the shared typeface, listens for "KEY_BROADCAST_ACTUALIZAR"
 * and runs the synchronizations several screens start: the general sync (vendo_actualizar), the
 * stock from the ERP, the stock check at the end of an FR day and the supervisor's survey totals.
 */
public class TaskSincronizacion extends AppCompatActivity {

    /**
     * Application context, set by every screen's onCreate.
     */
    public static Context mContext;
    /**
     * Loaded only by the first screen created in the process and reused by every later one.
     */
    public static Typeface typeface_regular;
    /**
     * getClass gives the runtime subclass, so each screen logs under its own name.
     */
    public String TAG = getClass().getSimpleName();
    protected Empresa parametrosUsuario;

    /**
     * Registered by the screens that want it for "KEY_BROADCAST_ACTUALIZAR": the table being
     * validated by the general sync (KEY_BROADCAST_ACTUALIZAR_VALIDACION) goes to the sync progress
     * dialog, and KEY_BROADCAST_SELECCIONAR_DIAVISITA opens the client route on the visit-day choice.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String tabla = intent.getStringExtra("KEY_BROADCAST_ACTUALIZAR_VALIDACION");
            // Only a showing dialog is updated. Validation broadcasts that arrive after the dialog
            // closed, or on a screen that never opened one, are dropped.
            if (tabla != null && pdialogSincro != null && pdialogSincro.isShowing()) {
                pdialogSincro.setMessage("Validando " + tabla + "...");
            }
            // The navigation depends on the extra being present, not on its value.
            if (intent.getStringExtra("KEY_BROADCAST_SELECCIONAR_DIAVISITA") != null) {
                Intent cliente = new Intent(TaskSincronizacion.this, Cliente.class);
                cliente.putExtra("KEY_BROADCAST_SELECCIONAR_DIAVISITA", "KEY_BROADCAST_SELECCIONAR_DIAVISITA");
                // CLEAR_TOP closes the screens above an existing Cliente in the task, so the route
                // comes forward carrying the extra.
                cliente.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(cliente);
            }
        }
    };

    /**
     * Created only when the general sync runs with dialogs. The receiver and onDestroy also read
     * it, so every use checks for null and for isShowing.
     */
    private ProgressDialog pdialogSincro;

    /**
     * Response arrays of vendo_actualizar and the table code Util.procesaJsonGenerico stores each
     * one under.
     */
    static final String[][] TABLAS_SINCRONIZACION = {
            {"ttEmpresa", "70"}, {"ttVendedor", "80"}, {"ttArticulos", "0"}, {"ttClientes", "1"},
            {"ttDiaVisita", "2"}, {"ttComodatos", "4"}, {"ttImpuestos", "6"}, {"ttLineasGenericos", "7"},
            {"ttOtrosImpuestos", "76"}, {"ttTiposDocumentos", "12"}, {"ttTalonarios", "10"},
            {"ttTiposCambio", "11"}, {"ttUltimaOperacion", "13"}, {"ttListasBonificacion", "14"},
            {"ttListasPrecio", "15"}, {"ttRangosHorario", "16"}, {"ttMotivosNoCompra", "8"},
            {"ttOperacionesHabilitadas", "9"}, {"ttFeriados", "55"}, {"ttObjetivosVenta", "56"},
            {"ttProvincias", "20"}, {"ttLocalidades", "21"}, {"ttMarcas", "53"}, {"ttVacios", "52"},
            {"ttContactos", "51"}, {"ttSubcanales", "50"}, {"ttListasCensos", "46"},
            {"ttValidacionesReq", "45"}, {"ttMotivosNoCenso", "41"}, {"ttCensos", "40"},
            {"ttAccionesCliente", "39"}, {"ttFiltroRel", "38"}, {"ttFiltros", "36"},
            {"ttAgrupacionFiltro", "35"}, {"ttNegocios", "37"}, {"ttRlListasCensos", "67"},
            {"ttDetalleListasCensos", "42"}, {"ttConsignas", "44"}, {"ttMotivosRechazo", "84"},
            {"ttCobertura", "60"}, {"ttParametrosGps", "59"}, {"ttParamPrint", "301"}, {"ttActivosFijos", "108"},
            {"ttTelefonos", "210"}, {"ttObjVolumen", "61"}, {"ttCtr", "62"}, {"ttDetalleBonificacion", "63"},
            {"ttGrupoProductos", "64"}, {"ttParametroxPais", "83"}, {"ttNotasPDV", "105"}, {"ttAliasCliente", "106"},
            {"ttAcciones", "33"}, {"ttRutas", "300"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the application context rather than this activity stops the static field from
        // pointing at a screen after that screen closes.
        mContext = getApplicationContext();
        // A failed load stores DEFAULT, so later screens do not try the asset again either.
        if (typeface_regular == null) {
            try {
                typeface_regular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
            } catch (Exception e) {
                // Without the asset the system face is used.
                typeface_regular = Typeface.DEFAULT;
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            // Not registered by this screen.
        }
        // Dismissing here keeps the progress dialog from outliving its window when the screen
        // closes in the middle of a sync.
        if (pdialogSincro != null && pdialogSincro.isShowing()) {
            pdialogSincro.dismiss();
        }
        super.onDestroy();
    }

    private DatabaseManager obtenerManager() {
        return DatabaseManager.getInstance(getApplicationContext());
    }

    /**
     * Base address of the company's REST server, ending in "/": the country connection's one, else
     * the portal host and port.
     */
    protected static String obtenerServidorRest(DatabaseManager manager, Empresa empresa) {
        ConexionPaises conexion = manager.obtenerConexionesPaises();
        String servidor;
        // An empty country server counts as missing, so the portal host and port are used instead.
        if (conexion != null && conexion.getServidor_rest() != null && !conexion.getServidor_rest().equals("")) {
            servidor = conexion.getServidor_rest();
        } else {
            servidor = "http://" + empresa.getServidorportal() + ":" + empresa.getPuerto();
        }
        return servidor.endsWith("/") ? servidor : servidor + "/";
    }

    protected static Map<String, String> cabeceras() {
        // A new map is built on each call. The headers go with the progressInterface.jornada
        // request of the supervisor task.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Accept-Charset", "utf-8");
        headers.put("user", Constantes.USER);
        headers.put("pass", Constantes.PASS);
        return headers;
    }

    /**
     * Message of the first ttErr entry of a response, or null when there is none.
     */
    protected static String obtenerError(String json) {
        // Only the first ttErr entry is reported. When it has no msj field, the object's JSON text
        // is returned, so the caller still gets some message.
        JsonArray errores = Util.procesarJson("ttErr", json);
        if (errores != null && errores.size() > 0) {
            JsonObject error = errores.get(0).getAsJsonObject();
            return error.has("msj") ? error.get("msj").getAsString() : error.toString();
        }
        return null;
    }

    /**
     * Shared builder for the answers of every task here. Status 2 is read as success and 3 as
     * failure.
     */
    private static RespuestaEnvio respuesta(int status, String mensaje) {
        RespuestaEnvio respuesta = new RespuestaEnvio();
        respuesta.setStatus(status);
        respuesta.setMensaje(mensaje);
        return respuesta;
    }

    /**
     * Downloads the seller's work data (vendo_actualizar) and replaces the local tables with it.
     * Every array of the response is validated first (Util.procesaJsonGenerico without inserting);
     * only when all of them parse are the data tables recreated and filled, so a bad response keeps
     * the previous data.
     *
     * @param mostrarDialogos   shows a progress dialog while it runs and the result at the end
     * @param refrescarClientes asks the client route to reload its list when it ends
     * @param iniciarJornada    the sync opens the day: from IniciarJornada it goes on to the client
     *                          route, elsewhere the refresh broadcast asks for IniciarJornada
     * @param datos             sucursal, vendedor, visit day, empresa and optionally "1" for a direct
     *                          sale sync
     */
    public void ActualizarDatosGeneral(boolean mostrarDialogos, boolean refrescarClientes, boolean iniciarJornada,
                                       String[] datos, Context context, CallbackSincroGeneral callback) {
        // THREAD_POOL_EXECUTOR lets this sync run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new task_actualizarDatosGeneral(mostrarDialogos, refrescarClientes, iniciarJornada, datos, context, callback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A non-static inner class, so it reaches the screen's dialog, receiver, isFinishing and
     * irClientes. It holds the screen while it runs.
     */
    private class task_actualizarDatosGeneral extends AsyncTask<String, String, RespuestaEnvio> {
        private final boolean mostrarDialogos, refrescarClientes, iniciarJornada;
        private final String[] datos;
        private final Context context;
        private final CallbackSincroGeneral callback;

        task_actualizarDatosGeneral(boolean mostrarDialogos, boolean refrescarClientes, boolean iniciarJornada,
                                    String[] datos, Context context, CallbackSincroGeneral callback) {
            this.mostrarDialogos = mostrarDialogos;
            this.refrescarClientes = refrescarClientes;
            this.iniciarJornada = iniciarJornada;
            this.datos = datos;
            // Only the application context is kept, for the network call, the log and the toast.
            this.context = context.getApplicationContext();
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (mostrarDialogos) {
                pdialogSincro = new ProgressDialog(TaskSincronizacion.this);
                pdialogSincro.setCanceledOnTouchOutside(false);
                pdialogSincro.setCancelable(false);
                pdialogSincro.setIndeterminate(true);
                pdialogSincro.setMessage("Sincronizando datos...");
                pdialogSincro.show();
                try {
                    // Registering here, and only when dialogs are shown, lets the validation
                    // messages reach pdialogSincro. The receiver then stays registered until
                    // onDestroy. A failure to register is only printed, and the sync goes on
                    // without progress text.
                    registerReceiver(receiver, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"), Context.RECEIVER_NOT_EXPORTED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            try {
                DatabaseManager manager = obtenerManager();
                Empresa empresa = manager.obtenerEmpresa();
                // Without a company there is no server address, so the sync fails before any
                // network access.
                if (empresa == null) {
                    return respuesta(3, "No hay una empresa configurada para sincronizar.");
                }
                JsonObject body = new JsonObject();
                // datos must have at least four entries. A fifth entry selects direct sale;
                // otherwise "0" is sent. For example, {"1","25","3","10"} sends directa "0", and
                // {"1","25","3","10","1"} sends "1".
                body.addProperty("idsucursal", datos[0]);
                body.addProperty("idvendedor", datos[1]);
                body.addProperty("diavisita", datos[2]);
                body.addProperty("idempresa", datos[3]);
                body.addProperty("directa", datos.length > 4 ? datos[4] : "0");
                body.addProperty("imei", Util.obtenerImei(context));
                body.addProperty("version", Util.getVersionName());
                Response<String> response = new PreventaServices(context, Constantes.timeout_largo, obtenerServidorRest(manager, empresa))
                        .getServicioPreventa().create(IActualizar.class).actualizar(body).execute();
                // A non-success code, a null body or an empty body all fail with the HTTP code in
                // the message. For example, a 500 answer gives "(500)".
                if (!response.isSuccessful() || response.body() == null || response.body().equals("")) {
                    return respuesta(3, "No pudimos conectarnos con el servidor (" + response.code() + ").");
                }
                // Java escapes are undone once here, and every later lookup, including the ttErr
                // check, reads this unescaped text.
                String json = StringEscapeUtils.unescapeJava(response.body());
                String error = obtenerError(json);
                // An error reported by the server stops the sync before validation, so nothing
                // local is touched.
                if (error != null) {
                    return respuesta(3, error);
                }
                // Validation pass: nothing local changes if an array does not parse.
                for (String[] tabla : TABLAS_SINCRONIZACION) {
                    // A missing or empty array is skipped in both passes, so its table gets no
                    // rows from this sync.
                    JsonArray datosTabla = Util.procesarJson(tabla[0], json);
                    if (datosTabla != null && datosTabla.size() > 0
                            && !Util.procesaJsonGenerico(datosTabla, manager, context, Integer.parseInt(tabla[1]), "", false)) {
                        // The first invalid array stops the sync and names that array. For
                        // example, a bad ttClientes produces the ttClientes message.
                        return respuesta(3, "Los datos recibidos de " + tabla[0] + " no son válidos.");
                    }
                }
                // The tables are recreated only after every array has passed validation. This
                // ordering is what keeps the previous data when a response is bad.
                manager.reCreateAllTables(false, true);
                for (String[] tabla : TABLAS_SINCRONIZACION) {
                    JsonArray datosTabla = Util.procesarJson(tabla[0], json);
                    if (datosTabla != null && datosTabla.size() > 0) {
                        // The return value is ignored here, because this same array already passed
                        // validation.
                        Util.procesaJsonGenerico(datosTabla, manager, context, Integer.parseInt(tabla[1]), "", true);
                    }
                }
                // ttVendedoresSupervisor is not in TABLAS_SINCRONIZACION, so it is stored
                // separately and skips the validation pass.
                manager.guardarVendedoresSupervisor(Util.procesarJson("ttVendedoresSupervisor", json), context);
                // The company is read again after the inserts, so the last-update date is written
                // to the row as it stands after the sync.
                empresa = manager.obtenerEmpresa();
                if (empresa != null) {
                    empresa.setFua(Util.convertirFechaDateAString());
                    manager.updateEmpresa(empresa);
                }
                return respuesta(2, "Datos actualizados correctamente.");
            } catch (Exception e) {
                Log.e(TAG, "ActualizarDatosGeneral", e);
                return respuesta(3, "No pudimos actualizar los datos: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(RespuestaEnvio resultado) {
            // The dialog is dismissed before the branches, so it also closes on failure.
            if (pdialogSincro != null && pdialogSincro.isShowing()) {
                pdialogSincro.dismiss();
            }
            Util.guardaLog(TAG + " ActualizarDatosGeneral: " + resultado.getStatus() + " " + resultado.getMensaje(), context);
            if (resultado.getStatus() != 2) {
                // isFinishing keeps the error dialog off a screen that is already closing and can
                // no longer host it.
                if (mostrarDialogos && !isFinishing()) {
                    ColorDialog dialog = new ColorDialog(TaskSincronizacion.this);
                    dialog.setTitle("Error");
                    dialog.setContentText(resultado.getMensaje());
                    dialog.setColor(getResources().getColor(R.color.color_error));
                    dialog.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
                        @Override
                        public void onClick(ColorDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                // The callback hears of the failure even when no dialog is shown.
                if (callback != null) {
                    callback.onError(new Exception(resultado.getMensaje()));
                }
                return;
            }
            if (mostrarDialogos) {
                Toast.makeText(context, resultado.getMensaje(), Toast.LENGTH_LONG).show();
            }
            // Trace: iniciarJornada true on IniciarJornada makes abreClientes true, so
            // BROADCAST_INICIA_JORNADA is left out and irClientes runs after the callback. On any
            // other screen the extra is added and the screen stays open.
            boolean abreClientes = iniciarJornada && TaskSincronizacion.this instanceof IniciarJornada;
            Intent refresco = new Intent("chess.vendo");
            refresco.putExtra("BROADCAST_REFRESCA_SINCRO", "BROADCAST_REFRESCA_SINCRO");
            if (refrescarClientes) {
                refresco.putExtra("BROADCAST_REFRESCAR", "BROADCAST_REFRESCAR");
            }
            if (iniciarJornada && !abreClientes) {
                refresco.putExtra("BROADCAST_INICIA_JORNADA", "BROADCAST_INICIA_JORNADA");
            }
            // setPackage limits the "chess.vendo" broadcast to this app's receivers.
            refresco.setPackage(context.getPackageName());
            sendBroadcast(refresco);
            // The callback runs before irClientes finishes this screen.
            if (callback != null) {
                callback.onSuccess(true, resultado.getMensaje());
            }
            if (abreClientes) {
                irClientes();
            }
        }
    }

    /**
     * Opens the client route over this screen, reusing a running one, and closes this screen.
     */
    private void irClientes() {
        // The start still works after finish, because it goes through the application context with
        // NEW_TASK, which that context needs in order to open an activity.
        finish();
        Intent intent = new Intent(getApplicationContext(), Cliente.class);
        // REORDER_TO_FRONT brings an existing Cliente forward instead of creating another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Stock of every article in the ERP, or an answer with status 3 and the reason.
     */
    private static RespuestaEnvio obtenerStockERP(DatabaseManager manager, Context context) {
        EnviarMovimientosVendedor erp = new EnviarMovimientosVendedor(manager, context);
        // The ERP login has to succeed first, and its param and value are passed to the stock
        // query.
        RespuestaEnvio login = erp.LoginERPServicios();
        // A failed login is returned unchanged, with its own status and message.
        if (login.getStatus() != 2) {
            return login;
        }
        RespuestaEnvio resultado = erp.ObtenerStockArticulos(login.getParam(), login.getValue());
        if (resultado == null) {
            return respuesta(3, "El ERP no respondió.");
        }
        // A non-empty message or a missing list marks the answer as failed even with status 2. So
        // once the status is 2, callers can read getListStockERP without a null check.
        if (resultado.getStatus() != 2 || (resultado.getMensaje() != null && !resultado.getMensaje().equals(""))
                || resultado.getListStockERP() == null) {
            resultado.setStatus(3);
        }
        return resultado;
    }

    /**
     * Linear scan that returns the first entry with the article code, or null. Checking n articles
     * against m entries costs up to n×m comparisons.
     */
    private static StockERP buscarStock(List<StockERP> lista, int codart) {
        for (StockERP stock : lista) {
            if (stock.codart == codart) {
                return stock;
            }
        }
        return null;
    }

    /**
     * At the end of an FR day compares the local stock of every article with the ERP's and hands
     * the differences to callback.onSuccess as text ("" when they all match), so the caller can log
     * them online. A failure to reach the ERP goes to onError.
     *
     * @param datos sucursal, caja (vendedor), unused, empresa
     */
    public void ProcesoValicacionStockParaFR(final String[] datos, final CallbackSincroGeneral callback) {
        new AsyncTask<String, String, RespuestaEnvio>() {
            // Set in doInBackground and read in onPostExecute. It stays "" unless some article
            // differs.
            String diferencias = "";

            @Override
            protected RespuestaEnvio doInBackground(String... params) {
                try {
                    DatabaseManager manager = obtenerManager();
                    RespuestaEnvio stock = obtenerStockERP(manager, getApplicationContext());
                    // A failure to reach the ERP passes straight through to onError.
                    if (stock.getStatus() != 2) {
                        return stock;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (Articulo articulo : manager.obtenerTodosLosArticulos()) {
                        StockERP erp = buscarStock(stock.getListStockERP(), articulo.getCod());
                        // An article missing from the ERP list is compared as 0/0. For example,
                        // local 5/0 for article 123 appends "123 local 5/0 erp 0/0; ".
                        int cant = erp != null ? erp.cant : 0;
                        int resto = erp != null ? erp.resto : 0;
                        if (cant != articulo.getStkcan() || resto != articulo.getStkres()) {
                            sb.append(articulo.getCod()).append(" local ").append(articulo.getStkcan()).append("/").append(articulo.getStkres())
                                    .append(" erp ").append(cant).append("/").append(resto).append("; ");
                        }
                    }
                    if (sb.length() > 0) {
                        // Example: suc 1, caja 25, emp 10 and one difference give "SUC 1 CAJA 25
                        // EMP 10: 123 local 5/0 erp 3/0;". trim only removes the trailing space,
                        // and datos[2] is never read.
                        diferencias = "SUC " + datos[0] + " CAJA " + datos[1] + " EMP " + datos[3] + ": " + sb.toString().trim();
                    }
                    return stock;
                } catch (Exception e) {
                    return respuesta(3, e.getMessage());
                }
            }

            @Override
            protected void onPostExecute(RespuestaEnvio resultado) {
                if (resultado.getStatus() == 2) {
                    // The callback is used without a null check, so callers must pass one.
                    callback.onSuccess(true, diferencias);
                } else {
                    callback.onError(new Exception("Control de stock: " + resultado.getMensaje()));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Takes the stock from the ERP before the day starts (articles the ERP does not list are left
     * at 0) and then goes on to the client route, whether or not the ERP answered.
     */
    public class task_loginERP extends AsyncTask<String, String, RespuestaEnvio> {
        private final String[] datos;
        private final DatabaseManager manager;
        /**
         * Each task owns its dialog, separate from pdialogSincro.
         */
        private ProgressDialog pdialog;

        /**
         * @param datos sucursal, vendedor, unused, empresa
         */
        public task_loginERP(String[] datos, DatabaseManager manager) {
            this.datos = datos;
            this.manager = manager;
        }

        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(TaskSincronizacion.this);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(true);
            pdialog.setMessage("Recuperando stock del ERP...");
            pdialog.show();
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            try {
                RespuestaEnvio stock = obtenerStockERP(manager, getApplicationContext());
                if (stock.getStatus() != 2) {
                    return stock;
                }
                // Every local article is written back, not only those the ERP lists. Absent ones
                // get 0/0, and the section changes only when the ERP gives an almacen.
                for (Articulo articulo : manager.obtenerTodosLosArticulos()) {
                    StockERP erp = buscarStock(stock.getListStockERP(), articulo.getCod());
                    articulo.setStkcan(erp != null ? erp.cant : 0);
                    articulo.setStkres(erp != null ? erp.resto : 0);
                    if (erp != null && erp.almacen != null) {
                        articulo.setSeccion(erp.almacen);
                    }
                    // Each article is saved on its own, so an exception partway through keeps the
                    // articles already updated.
                    manager.modificarArticulo(articulo);
                }
                return stock;
            } catch (Exception e) {
                return respuesta(3, e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(RespuestaEnvio resultado) {
            if (pdialog != null && pdialog.isShowing()) {
                pdialog.dismiss();
            }
            // Only datos[0] and datos[1] are read.
            Util.guardaLog(TAG + " stock ERP suc " + datos[0] + " ven " + datos[1] + ": " + resultado.getStatus() + " " + resultado.getMensaje(), getApplicationContext());
            if (resultado.getStatus() != 2) {
                Toast.makeText(getApplicationContext(), "No se pudo recuperar el stock del ERP: " + resultado.getMensaje(), Toast.LENGTH_LONG).show();
            }
            // The route opens in both outcomes; a failure only shows a toast first.
            irClientes();
        }
    }

    /**
     * Refreshes the supervisor's survey totals (vendo_obtenerTotalesRelevamientosSupervisor): the
     * relevamientos tables are recreated with the answer, the sync time is saved and
     * "actualiza_indicador_supervisor" is broadcast so the indicators redraw. Built either with the
     * views that show its progress or with a callback told of the result.
     */
    public class task_ObtenerTotalesRelevamientosSupervisor extends AsyncTask<String, String, RespuestaEnvio> {
        /**
         * These fields stay null when the task is built with the callback constructor, which is
         * why every view access is checked.
         */
        private View lnIndicadores, lnCargando, lnBoton, lnSync;
        private TextView tvBoton;
        private ProgressWheel progressWheel;
        /**
         * Stays false with the view constructor, so that form shows a toast only on failure.
         */
        private boolean avisarResultado;
        private CallbackSincroGeneral callback;

        public task_ObtenerTotalesRelevamientosSupervisor(View lnIndicadores, View lnCargando, View lnBoton,
                                                          TextView tvBoton, ProgressWheel progressWheel, View lnSync) {
            this.lnIndicadores = lnIndicadores;
            this.lnCargando = lnCargando;
            this.lnBoton = lnBoton;
            this.tvBoton = tvBoton;
            this.progressWheel = progressWheel;
            this.lnSync = lnSync;
        }

        /**
         * @param avisarResultado shows the result message as a toast
         */
        public task_ObtenerTotalesRelevamientosSupervisor(boolean avisarResultado, CallbackSincroGeneral callback) {
            this.avisarResultado = avisarResultado;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (lnCargando != null) lnCargando.setVisibility(View.VISIBLE);
            if (progressWheel != null) progressWheel.setVisibility(View.VISIBLE);
            if (lnSync != null) lnSync.setVisibility(View.GONE);
            if (lnBoton != null) lnBoton.setEnabled(false);
            if (tvBoton != null) tvBoton.setText("Actualizando...");
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            try {
                DatabaseManager manager = obtenerManager();
                Empresa empresa = manager.obtenerEmpresa();
                if (empresa == null) {
                    return respuesta(3, "No hay una empresa configurada.");
                }
                JsonObject body = new JsonObject();
                // The ids come from the stored company, not from caller arguments. Branch and
                // supervisor are sent as strings.
                body.addProperty("idempresa", empresa.getCem());
                body.addProperty("idsucursal", String.valueOf(empresa.getSuc()));
                body.addProperty("idsupervisor", String.valueOf(empresa.getCvn()));
                body.addProperty("imei", Util.obtenerImei(getApplicationContext()));
                // This call goes through progressInterface.jornada with cabeceras, the company's
                // servicioportal and the procedure name in place of a dedicated method.
                Response<String> response = new PreventaServices(getApplicationContext(), Constantes.timeout_largo, obtenerServidorRest(manager, empresa))
                        .getServicioPreventa().create(progressInterface.class)
                        .jornada(cabeceras(), empresa.getServicioportal(), "vendo_obtenerTotalesRelevamientosSupervisor", body).execute();
                if (!response.isSuccessful() || response.body() == null || response.body().equals("")) {
                    return respuesta(3, "No pudimos conectarnos con el servidor (" + response.code() + ").");
                }
                SincroTotalRelevamientosSupervisor totales = new Gson().fromJson(StringEscapeUtils.unescapeJava(response.body()), SincroTotalRelevamientosSupervisor.class);
                // Gson gives null for a body that is the JSON literal null, which fails here
                // before any table changes.
                if (totales == null) {
                    return respuesta(3, "El servidor no devolvió relevamientos.");
                }
                // A non-empty ttError stops the task before the tables are touched, keeping the
                // previous totals.
                if (totales.getTtError() != null && !totales.getTtError().equals("")) {
                    return respuesta(3, totales.getTtError());
                }
                // The tables are recreated only after the answer parsed and carried no error.
                manager.reCreateTablesRelevamientosSupervisor();
                Context ctx = getApplicationContext();
                // the tables were just emptied: a code with no table of its own only inserts
                final int SOLO_INSERTAR = -1;
                manager.creaListaEntidades(SOLO_INSERTAR, totales.getTtListaRelevamientos(), ctx);
                manager.creaListaEntidades(SOLO_INSERTAR, totales.getTtGrafRelevamientos(), ctx);
                manager.creaListaEntidades(SOLO_INSERTAR, totales.getTtGrafTiendasPerfectas(), ctx);
                manager.creaListaEntidades(SOLO_INSERTAR, totales.getTtGrafRelevamientosVendedor(), ctx);
                manager.creaListaEntidades(SOLO_INSERTAR, totales.getTtGrafTiendasPerfectasVendedor(), ctx);
                manager.creaListaEntidades(SOLO_INSERTAR, totales.getTtIndicadoresVisita(), ctx);
                manager.creaListaEntidades(SOLO_INSERTAR, totales.getTtAlertasVisita(), ctx);
                manager.creaListaEntidades(SOLO_INSERTAR, totales.getTtVentaInteligente(), ctx);
                manager.creaListaEntidades(SOLO_INSERTAR, totales.getTtVentaInteligenteXVendedor(), ctx);
                // The sync time is stored twice, in two formats under two keys.
                Util.guardarPreferencia("FECHA_ULTIMA_ACTUALIZACION_SUPERVISOR", Util.convertirFechaDateAString_YYYYMMDDHHmm(), ctx);
                Util.guardarPreferencia("KEY_FECHA_SINCRO_SUPERVISOR", Util.convertirFechaDateAString(), ctx);
                return respuesta(2, "Relevamientos actualizados.");
            } catch (Exception e) {
                Log.e(TAG, "task_ObtenerTotalesRelevamientosSupervisor", e);
                return respuesta(3, "No pudimos actualizar los relevamientos: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(RespuestaEnvio resultado) {
            if (lnCargando != null) lnCargando.setVisibility(View.GONE);
            if (progressWheel != null) progressWheel.setVisibility(View.GONE);
            if (lnSync != null) lnSync.setVisibility(View.VISIBLE);
            if (lnBoton != null) lnBoton.setEnabled(true);
            if (tvBoton != null) tvBoton.setText("Actualizar");
            if (resultado.getStatus() == 2) {
                if (lnIndicadores != null) lnIndicadores.setVisibility(View.VISIBLE);
                Intent intent = new Intent("actualiza_indicador_supervisor");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
            // A toast shows when avisarResultado asks for one, or on failure in the view-built
            // form. A callback-built task with avisarResultado false never shows one.
            if (avisarResultado || (lnCargando != null && resultado.getStatus() != 2)) {
                Toast.makeText(getApplicationContext(), resultado.getMensaje(), Toast.LENGTH_LONG).show();
            }
            // The callback is called after the views are restored and the broadcast is sent.
            if (callback != null) {
                if (resultado.getStatus() == 2) {
                    callback.onSuccess(true, resultado.getMensaje());
                } else {
                    callback.onError(new Exception(resultado.getMensaje()));
                }
            }
        }
    }
}
