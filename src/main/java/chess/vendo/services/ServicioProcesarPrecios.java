/*
 * Downloads price lists from a remote service and merges them into the local database, reporting
 * the outcome by broadcast. obtenerListaPrecios starts task_obtenerListaPrecios only when the
 * static isRunning flag is clear, and onPostExecute clears that flag again. In the background,
 * procesaPrecios builds a comma-joined parameter string from the stored company, the device and
 * the saved password. It sends that string to the "actualizar.p" endpoint, rejects error
 * responses, and updates the price of each known (list, article) row or stores new ones. It
 * returns "true" only when some row changed; onPostExecute turns that into a PROCESA_PRECIO_FIN
 * broadcast and anything else into PROCESA_PRECIO_ERRORCONEXION, both sent only within this app's
 * package.
 */
package chess.vendo.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import chess.vendo.dao.Empresa;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.entites.ErrorVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.general.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class ServicioProcesarPrecios
        extends Service {

    // Binder given to clients
    private final IBinder mBinder = new LocalBinderPrecio();
    public static String TAG = "ServicioProcesarPrecios";
    private static IntentFilter myFilter = new IntentFilter("ACTION_SERVICIO_PROCESA_PRECIOS");
    private static Intent intentBro;
    private String proximoCliente = "0";
    /**
     * Static, so it is shared by every instance of the service. It is true from the start of a run
     * until onPostExecute, which keeps runs from overlapping.
     */
    public static boolean isRunning = false;

    /**
     * A call made while a run is in progress only prints a message; it neither queues nor restarts
     * the run.
     */
    public void obtenerListaPrecios(Context mContext) {
        if (!isRunning) {
            isRunning= true;
            System.out.println("ServicioProcesarPrecios: inicia");
            new task_obtenerListaPrecios(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            System.out.println("ServicioProcesarPrecios: Esta actualizando precions");
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinderPrecio
            extends Binder {
        /**
         * Returns the outer instance, so bound clients can call obtenerListaPrecios and isRunning
         * directly.
         */
        public ServicioProcesarPrecios getService() {
            // Return this instance so clients can call public methods
            return ServicioProcesarPrecios.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    class task_obtenerListaPrecios
            extends AsyncTask<String, String, String> {
        private Context context;
        private String resultadoConexion = "";

        public task_obtenerListaPrecios(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }


        @Override
        protected String doInBackground(String... strings) {
            // obtenerListaPrecios passes no arguments, so strings is empty, and procesaPrecios
            // does not read it.
            String result = procesaPrecios(strings, context);
            System.out.println("LLAMANDO AL SERVICIO");
            return result;
        }

        /**
         * Expects "idLista|resultado" or a bare code from procesaPrecios: "true" sends the finish
         * message, and any other result without "|" is reported as a connection error.
         */
        @Override
        protected void onPostExecute(String resultado) {
            // The flag is cleared before any broadcast, so a new run can start even if sending
            // fails.
            isRunning = false;
            // A null result, which procesaPrecios returns when no company is stored, becomes an
            // empty array and takes the else branch as a connection error.
            String[] salidaArr = resultado == null ? new String[0] : resultado.split("\\|");
            String resultados = "";
            if (salidaArr.length > 1) {
                resultados = salidaArr[1];
                String idListaPrecio = salidaArr[0];
                System.out.println("FIN ServicioProcesarPrecios:");
                // Only these two codes do anything; any other text after the "|" is ignored
                // without a broadcast.
                if (resultados.equals("-1") || resultados.equals("error_conexion_host")) {
                    if (resultados.equals("error_conexion_host"))
                        envia_broadcast("PROCESA_PRECIO_ERRORCONEXION");
                    else if (resultados.equals("-1")) {
                        System.out.println("Fin actualizacion promociones");
                    }
                }
            } else {
                // procesaPrecios returns "true", "ERROR_PROCESANDODATOS",
                // "ERROR_SERVIDOR_RESPUESTA" or null, none of which contains "|", so its results
                // land here. Only "true" reports success.
                envia_broadcast("true".equals(resultado) ? "PROCESA_PRECIO_FIN" : "PROCESA_PRECIO_ERRORCONEXION");
            }

        }


        /**
         * The extra's key and value both equal the message name, so receivers on
         * ACTION_SERVICIO_PROCESA_PRECIOS can test for its presence. setPackage limits delivery to
         * this app, and an unknown type is only printed.
         */
        private void envia_broadcast(String tipoMensaje) {
            try {
                Intent intent = null;
                if (tipoMensaje.equals("PROCESA_PRECIO_ERRORCONEXION")) {
                    intent = new Intent("ACTION_SERVICIO_PROCESA_PRECIOS");
                    intent.putExtra("PROCESA_PRECIO_ERRORCONEXION", "PROCESA_PRECIO_ERRORCONEXION");
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                } else if (tipoMensaje.equals("PROCESA_PRECIO_FIN")) {
                    intent = new Intent("ACTION_SERVICIO_PROCESA_PRECIOS");
                    intent.putExtra("PROCESA_PRECIO_FIN", "PROCESA_PRECIO_FIN");
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                } else
                    System.out.println("ServicioProcesarPrecios:" + tipoMensaje);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String procesaPrecios(String strings[], Context context) {
        Gson gson = new Gson();
        String respuesta = "";
        try {
            String aplicacion = Cliente.numeroVersion;
            DatabaseManager databaseManager = DatabaseManager.getInstance(context);
            Empresa empresa = databaseManager.obtenerEmpresa();
            // Without a stored company there is nothing to request, and onPostExecute reports the
            // null result as a connection error.
            if (empresa == null)
                return null;
            String suc = String.valueOf(empresa.getSuc());
            String cvn = String.valueOf(empresa.getCvn());
            int i = 0;

            // The saved password defaults to an empty string when the preference is missing.
            String password = Util.cargarPreferencia("KEY_PASS_USUARIO_LOGUEADO", "",
                            getApplicationContext());

            // With suc 3 and cvn 45, the string is "<imei>,3,45,<password>,pre,<version>", with
            // fields in this fixed order.
            String strringParam = Util.obtenerImei(this.getApplicationContext()) + "," + suc + "," +
                    cvn + "," + password + "," + "pre" + "," + Util.getVersionName();
            respuesta = Util.convertirParametrosParaServicioMDQ("actualizar.p", strringParam);

            // A missing ttErr array means the response could not be processed. A non-empty one
            // means the server reported an error: only its first entry is parsed, and the caller
            // gets a fixed code instead of the description.
            JsonArray jsonerror = Util.procesarJson("ttErr", respuesta);
            if (jsonerror == null) {
                return "ERROR_PROCESANDODATOS";
            }
            if (jsonerror.isJsonArray()) {
                if (jsonerror.size() > 0) {
                    ErrorVO dato = new ErrorVO();
                    dato = new Gson().fromJson(jsonerror.get(i), ErrorVO.class);
                    String msjError = dato.getDescripcion();
                    return "ERROR_SERVIDOR_RESPUESTA";
                }
            }

            int cantListaActualizado = 0;
            int cantListaAgregado = 0;
            // A missing ttListaPrecios array is treated as a processing error; an empty one falls
            // through and also ends as ERROR_PROCESANDODATOS below.
            JsonArray enca = Util.procesarJson("ttListaPrecios", respuesta);
            boolean actualizaLista = false;
            if (enca == null)
                return "ERROR_PROCESANDODATOS";
            if (enca.isJsonArray()) {
                if (enca.size() > 0) {
                    //se recorre la tabla de listas de precios.
                    for (JsonElement lista : enca) {
                        ListaPrecio precio = gson
                                .fromJson(lista, ListaPrecio.class);
                        if (precio != null) {
                            try {
                                // Rows are matched by list id (getLpr) and article (getArt).
                                ListaPrecio listaExiste = databaseManager.obtenerListaPrecioxIdXArt(precio.getLpr(), precio.getArt());
                                // For an existing row only the price is copied in and its other
                                // stored fields are kept; a row not found is passed whole to the
                                // same actualizarListaPrecio call.
                                if (listaExiste != null) {
                                    listaExiste.setPre(precio.getPre());
                                    databaseManager.actualizarListaPrecio(listaExiste);
                                    cantListaActualizado++;
                                } else {
                                    databaseManager.actualizarListaPrecio(precio);
                                    cantListaAgregado++;
                                }
                                System.out.println("ServicioProcesarPrecios procesa listasActualizadas:" + cantListaActualizado + "-listasAgregadas:" + cantListaAgregado);
                            } catch (Exception e) {
                                // A failing element is logged and skipped without touching the
                                // counters, so the other elements are still processed.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Si actualizo algun dato de la tabla retorno un true simbolizando que se actualizo.
            if (cantListaAgregado != 0 || cantListaActualizado != 0) {
                actualizaLista = true;
            }

            respuesta = String.valueOf(actualizaLista);

            if (actualizaLista == false)
                return "ERROR_PROCESANDODATOS";

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from the remote call, ends the run as a processing
            // error.
            return "ERROR_PROCESANDODATOS";
        }

        return respuesta;
    }


}
