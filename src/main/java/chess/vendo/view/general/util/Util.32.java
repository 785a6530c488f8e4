package chess.vendo.view.general.util;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;
import chess.vendo.R;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LocationDao;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.entites.ErrorVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.RestClient;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;

import com.jalnelin.EnvioBaseDatos;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class Util {

    public static String TAG = " | UTIL | ";

    /**
     * Used by the GPS task for logging and for sending the broadcast, so it must be set before
     * that task runs.
     */
    private static Context ctx;
    public static DatabaseManager manager;

    /**
     * Sends pending positions to the tracking server. doInBackground stores the reply in
     * resultadoConexion and fills listaPos, and onPostExecute reads both to delete or mark the
     * sent records. This is an inner non-static class, so it needs an enclosing Util instance.
     */
    class task_enviaGps extends AsyncTask<String, String, String> {

        String resultadoConexion = "";
        Intent intentBro;
        String fechaUltimoEnvio;
        int cantMinReporte;
        DatabaseManager manager;
        ParametrosGpsDao parametrogps;
        List<LocationDao> listaPos;

        public task_enviaGps(String fechaUltimoEnvio, int cantMinReporte, DatabaseManager manager, ParametrosGpsDao parametrogps) {
            this.fechaUltimoEnvio = fechaUltimoEnvio;
            this.cantMinReporte = cantMinReporte;
            this.manager = manager;
            this.parametrogps = parametrogps;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            boolean horaEnvioGps_valida = false;
            try {

                if (manager != null) {
                    parametrogps = manager.obtenerParametrosGps();

                    if (fechaUltimoEnvio != null) {
                        // A null last-send date skips the whole send. An empty one sends without
                        // checking the minimum interval.
                        if (fechaUltimoEnvio.equals("") || validaFechaEnvioPos(fechaUltimoEnvio, cantMinReporte)) {
                            boolean dentroJornada = false;
                            if (parametrogps != null
                                    && parametrogps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()) != null
                                    && parametrogps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()) != null) {
                                dentroJornada = validarHoraJornada(parametrogps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()),
                                        parametrogps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()));
                            } else {
                                if (parametrogps == null) {
                                    try {
                                        guardaLog(TAG + " - PARAMETRO GPS ES NULL", ctx);
                                    } catch (Exception err) {
                                    }
                                }
                            }
                            // Which pending query runs depends on whether the current time is
                            // inside today's GPS schedule. A missing parameter row or missing
                            // bounds count as outside.
                            if (dentroJornada) {
                                listaPos = manager.obtenerTodosLocationDaoPendientes();
                            } else {
                                listaPos = manager.obtenerTodosNoGpsLocationDaoPendientes();
                            }
                            try {


                                String fecha1reOLaE = "";
                                try {
                                    if (listaPos != null && listaPos.size() > 0) {
                                        // The first record's date is logged to identify which
                                        // batch was sent.
                                        fecha1reOLaE = " | FH 1ER REG del LOTE ENVIADO: " + listaPos.get(0).getFecpos();
                                    }
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                                guardaLog(TAG + "envia_geopos | total posiciones " + (listaPos != null ? "" + listaPos.size() : "0")
                                        + fecha1reOLaE, ctx);

                                boolean dentro_jornadaaa = false;
                                if (parametrogps != null
                                        && parametrogps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()) != null
                                        && parametrogps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()) != null) {
                                    try {
                                        dentro_jornadaaa = false;
                                        if (parametrogps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()) != null
                                                && parametrogps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()) != null)
                                            dentro_jornadaaa = validarHoraJornada(parametrogps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()),
                                                    parametrogps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()));
                                    } catch (Exception err) {
                                        err.printStackTrace();
                                    }

                                    if (dentro_jornadaaa) {
                                        String NO_GPS = "\nGPS DESACTIVADO";
                                        String[] msj_pantalla = new String[]{NO_GPS};

                                        intentBro = new Intent("chess.vendo");
                                        intentBro.putExtra("BROADCAST_REFRESCA_POS", msj_pantalla);
                                        // Limits the broadcast to receivers in this app's own
                                        // package.
                                        intentBro.setPackage(ctx.getPackageName());
                                        ctx.sendBroadcast(intentBro);
                                    }
                                }
                            } catch (Exception _err) {
                                _err.printStackTrace();
                            }
                            if (parametrogps != null
                                    && parametrogps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()) != null
                                    && parametrogps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()) != null)
                                horaEnvioGps_valida = validarHoraJornada(parametrogps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()), parametrogps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()));
                            // Nothing is sent unless today has both schedule bounds, the current
                            // time falls inside them, and at least one position is pending.
                            // Outside the schedule, listaPos is still loaded and logged but not
                            // posted.
                            if (listaPos != null && listaPos.size() > 0 && horaEnvioGps_valida) {
                                if (manager.obtenerParametros() != null && manager.obtenerParametros().getServidortracking() != null && !manager.obtenerParametros().getServidortracking().trim().isEmpty()) {
                                    //LOGEA LA FECHA DE ENVIO DEL GEOPOS AL SERVIDOR
                                    guardarPreferencia("TIEMPO_ENVIO_POS", convertirFechaDateAString_YYYYMMDDHHmm(), ctx);

                                    String url_ = manager.obtenerParametros().getServidortracking();
                                    String url_aux = "";
                                    Map map = new HashMap();
                                    // Request body is {"ttMovilEventos": [ ...positions... ]}.
                                    map.put("ttMovilEventos", listaPos);
                                    String jsons = new Gson().toJson(map);

                                    try {
                                        // Keeps the base server address for the log below, before
                                        // the service path is appended.
                                        url_aux = url_;
                                    } catch (Exception err) {
                                        err.printStackTrace();
                                    }
                                    url_ = url_ + "/WSRest.svc/movilEventos";
                                    RestClient client = new RestClient(url_);
                                    client.AddHeader("Content-type", "application/json");
                                    client.AddHeader("user", Constantes.USER);
                                    client.AddHeader("pass", Constantes.PASS);
                                    client.setGsonString(jsons);
                                    try {
                                        client.Execute(Constantes.POST);
                                        guardaLogModoTester("Request: " + url_, manager.obtenerEmpresa(), ctx);
                                        guardaLogModoTester("Request Body: " + jsons, manager.obtenerEmpresa(), ctx);

                                        String resp = client.getResponse();
                                        // resultadoConexion is set only if Execute returns
                                        // normally. If the request throws, it stays empty and
                                        // onPostExecute has nothing to act on, so the records stay
                                        // pending.
                                        resultadoConexion = resp;

                                        //REGISTRO MSJ_DE ERROR, SI ES QUE HUBO
                                        envioPosProcesarRespuestaSiNOKRegistrarMsjErrEnv(listaPos, resp);
                                    } catch (Exception err) {
                                        guardaLog(TAG + " ERROR RECIBE PORTAL: " + "   " + err.getMessage() + " " + resultadoConexion, ctx);
                                    }

                                    try {
                                        guardaLog(TAG + " RECIBE PORTAL Status: " + "   " + client.getResponseCode() + " " + resultadoConexion, ctx);
                                    } catch (Exception err) {
                                    }
                                    try {
                                        guardaLog(TAG + " RECIBE PORTAL: " + "  url " + url_aux + " " + resultadoConexion, ctx);
                                    } catch (Exception err) {
                                    }
                                    if (!resultadoConexion.equals("")) {
                                        //MODO TESTER
                                        guardaLogModoTester("onResponse: " + resultadoConexion, manager.obtenerEmpresa(), ctx);
                                        // Unescaping happens after the tester log, so that log
                                        // shows the raw reply. onPostExecute parses the unescaped
                                        // text.
                                        resultadoConexion = StringEscapeUtils.unescapeJava(resultadoConexion);
                                    } else {
                                        //MODO TESTER
                                        guardaLogModoTester("onFailure: " + "---", manager.obtenerEmpresa(), ctx);
                                    }
                                }
                            }

                        }
                    }
                }

            } catch (Exception err) {
                err.printStackTrace();
                //REGISTRO MSJ_DE ERROR, SI ES QUE HUBO
                envioPosNOKRegistrarMsjErrEnv(listaPos, err.getMessage());
            } catch (Throwable err2) {
                try {
                    guardaLog("ERROR ENVIO" + err2.getMessage(), ctx);
                    //REGISTRO MSJ_DE ERROR, SI ES QUE HUBO
                    envioPosNOKRegistrarMsjErrEnv(listaPos, err2.getMessage());
                } catch (Exception err) {
                }
            }
            // The result string carries nothing. The outcome travels in resultadoConexion and
            // listaPos.
            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);
            try {
                String tagObject = "ttErr";
                // Only the first entry of the ttErr array decides how the batch is handled.
                JsonArray jsonArrayRegistros = procesarJson(tagObject, resultadoConexion);
                if (jsonArrayRegistros != null && jsonArrayRegistros.isJsonArray()
                        && jsonArrayRegistros.size() > 0) {
                    ErrorVO err = new ErrorVO();
                    // The replacement ErrorVO built just above is discarded here. Only the parsed
                    // one is used.
                    err = new Gson().fromJson(jsonArrayRegistros.get(0), ErrorVO.class);
                    // A duplicate batch means the server already holds these positions, so the
                    // local copies are deleted instead of being retried.
                    if (err.getDescripcion().trim().equals("LOTE_DUPLICADO")) {
                        borrarRegistros(listaPos, manager);
                        try {
                            guardaLog(resultado + "| ttError envio geopos " + jsonArrayRegistros.get(0).toString(), ctx);
                        } catch (Exception err2) {
                        }
                    } else {
                        // Any other server error gets one retry per record. On the first failure
                        // cantreintentos becomes 1 and the record is kept. When a record already
                        // at 1 fails again, it is deleted, so each record is sent at most twice.
                        for (LocationDao locationDao : listaPos) {
                            //la cant de reintentos es usada para saber si ya se intentó enviar una vez y vuelve a fallar -> se debe borrar el registro
                            if (locationDao.getCantreintentos() == 1) {
                                manager.borrarLocationDaoxId(locationDao.getId());
                            } else
                            {
                                locationDao.setCantreintentos(1);
                                manager.updateLocationDao(locationDao);
                            }
                        }

                        try {
                            guardaLog(TAG + "-" + jsonArrayRegistros.get(0).toString(), ctx);
                        } catch (Exception err2) {
                        }
                    }

                }

                // The ttOK check runs even if ttErr was found and handled. A reply carrying both
                // still ends with the batch deleted.
                tagObject = "ttOK";
                jsonArrayRegistros = procesarJsonOK(tagObject, resultadoConexion);
                if (jsonArrayRegistros != null && jsonArrayRegistros.isJsonArray()
                        && jsonArrayRegistros.size() > 0) {
                    borrarRegistros(listaPos, manager);
                }
            } catch (Exception err) {
                err.printStackTrace();
            } catch (Throwable err2) {
                try {
                    guardaLog(err2.getMessage(), ctx);
                } catch (Exception ex) {
                }
            }
        }
    }

    public static class StringAdapter extends ArrayAdapter<String> {

        private Activity context;
        List<String> data = null;
        String msjError = "";

        public StringAdapter(Activity context, int textViewResourceId,
                             List<String> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.data = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            View row = convertView;
            // Only inflate a new row when there is no view to reuse
            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(R.layout.spinner_item, parent, false);
            }
            // data is the same list passed to the adapter. A null entry leaves whatever text the
            // reused row already had.
            String cad = data.get(position);


            if (cad != null) {

                ((TextView) row.findViewById(R.id.title)).setText(cad);

            }
            return row;
        }
    }

    /**
     * The list must not change after construction. getItemId looks items up in the id map built
     * here. Duplicate strings share the index of their last occurrence.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public StableArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            // Ids are the item's original position, e.g. ["A","B"] gives A→0, B→1.
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }

    public static class AsyncTaskEnviaLog extends AsyncTask<String, Integer, String> {
        Context mContext;
        RespuestaEnvio respuestaEnvio = null;

        public AsyncTaskEnviaLog(Context context) {
            this.mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            // The shared static manager is created on first use from the application context, so
            // the task holds no Activity through it.
            if (manager == null) {
                manager = DatabaseManager.getInstance(mContext.getApplicationContext());
            }
            Empresa empresa = manager.obtenerEmpresa();

            EnvioBaseDatos envioBaseDatos = new EnvioBaseDatos(mContext.getApplicationContext(), empresa, manager);
            respuestaEnvio = envioBaseDatos.EnviarBase();

            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(String s) {

            // Only status 2 counts as success. A null reply or any other status shows the error
            // toast.
            if (respuestaEnvio != null && respuestaEnvio.getStatus() == 2) {
                Toast.makeText(mContext.getApplicationContext(), " Se envio correctamente el Log ", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext.getApplicationContext(), " Ocurr\u00edo un error al enviar el Log ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
