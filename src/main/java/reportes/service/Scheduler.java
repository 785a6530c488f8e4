/*
 * Sends a periodic status report for the device and its logged-in seller to a remote service. Each
 * intent is handled on the IntentService worker thread. The handler builds one request from
 * several sources: seller data from the serialized file ser_usuario.ser, the last location and
 * battery level from ser_gps.ser, app and device version info, and a stored push token. It
 * enqueues that request asynchronously. The fields IMEI, TOKEN, mContext and empresa are filled
 * during each run, and the callbacks read mContext and empresa later, after the handler has
 * returned.
 */
package reportes.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.EstadoActualService;
import chess.vendo.view.general.util.Util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.Date;

import location.clases.LocationVO;

import okhttp3.ResponseBody;

import reportes.DatosVendedorVO;
import reportes.network.EstadoActualInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * IntentService queues incoming intents and handles them one at a time, so two reports never build
 * at once within this service.
 */
public class Scheduler extends IntentService {

    /**
     * Static and overwritten on every intent; it is sent as the package parameter of the report.
     */
    public static String PACKAGE_NAME = "";
    public static final String TAG = "Scheduler";
    String IMEI, TOKEN;

    Context mContext;
    /**
     * Kept as a field because onFailure runs after onHandleIntent returns and still needs it for
     * logging. It stays null if the database lookup throws.
     */
    Empresa empresa = null;

    public Scheduler() {
        // The string passed to super only names the worker thread.
        super("SchedulingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        PACKAGE_NAME = getApplicationContext().getPackageName();

        // mContext is assigned inline here, so this line must stay before the preference read and
        // the database lookup that use it.
        IMEI = Util.obtenerImei(mContext = getApplicationContext());

        // Falls back to an empty string when no token has been stored, and the report is still
        // sent.
        TOKEN=Util.cargarPreferencia("TOKEN_FIREBASE", "", mContext);

            try {

                EstadoActualInterface service = new EstadoActualService(this).getServicioPreventa().create(EstadoActualInterface.class);

                Log.d(TAG, "llamando servicio /estadoactual/ws_estadoactual_token.php/ -  INIT ->imei(" + IMEI + ") ");

                // sup starts as "NO" rather than empty and is not reset on the next read, so it
                // keeps "NO" unless the seller file supplies a company.
                String emp = "",cem = "",ven = "",suc = "",dbver = "",user = "",pass = "",servidor = "",servicio = "",puerto = "",sup = "NO";
                String ciudad = "", provincia = "", pais = "", paramgps = "",logueado = "",pantalla = "",tipovta = "";
                String lat = "",lon = "",bateria = "";

                // A failure reading package info here jumps to the outer catch, so no report is
                // sent for that intent.
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                String versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                try (FileInputStream fis = openFileInput("ser_usuario.ser")) {

                    ObjectInputStream is = new ObjectInputStream(fis);
                    DatosVendedorVO datosVendedorVO = (DatosVendedorVO) is.readObject();
                    is.close();
                    fis.close();
                    // Clears every seller field except sup before copying, so a file without a
                    // company leaves them empty.
                    emp = "";cem = "";ven = "";suc = "";dbver = "";user = "";pass = "";servidor = "";servicio = "";puerto = ""; ciudad="";provincia ="";pais="";paramgps="";logueado="";pantalla="";tipovta="";
                    // Fields are only taken from the file when it has a company
                    if (null != datosVendedorVO && null != datosVendedorVO.getEmp()) {
                        emp = datosVendedorVO.getEmp();
                        cem = datosVendedorVO.getCem();
                        ven = datosVendedorVO.getVen();
                        suc = datosVendedorVO.getSuc();
                        sup = datosVendedorVO.getSup();
                        pass = datosVendedorVO.getPass();
                        user = datosVendedorVO.getUser();
                        dbver = datosVendedorVO.getDbver();
                        servidor = datosVendedorVO.getServidor();
                        servicio = datosVendedorVO.getServicio();
                        puerto = datosVendedorVO.getPuerto();
                        ciudad = datosVendedorVO.getCiudad();
                        provincia = datosVendedorVO.getProvincia();
                        pais = datosVendedorVO.getPais();
                        paramgps = datosVendedorVO.getParamgps();
                        logueado = datosVendedorVO.getLogueado();
                        pantalla = datosVendedorVO.getPantalla();
                        tipovta = datosVendedorVO.getTipovta();
                    }

                    Log.d(TAG, "llamando servicio /estadoactual/ws_estadoactual_token.php/ -  datosvendedor file ->("+datosVendedorVO.toString()+") ");

                } catch (Exception e) {
                    // Any failure reading the seller file, such as a missing file or a wrong
                    // class, leaves emp empty, and the check below then skips the request.
                    e.printStackTrace();
                }
                // The location file is optional. When it is absent, lat, lon and bateria stay
                // empty strings and the report still goes out.
                try (FileInputStream fis = openFileInput("ser_gps.ser")) {

                    if(null!=fis){
                        ObjectInputStream is = new ObjectInputStream(fis);
                        LocationVO gps = (LocationVO) is.readObject();
                        lat = String.valueOf(gps.getLat());
                        lon = String.valueOf(gps.getLon());
                        bateria = String.valueOf(gps.getBateria());

                        is.close();
                        fis.close();
                    }else{
                        lat = "";lon = "";bateria = "";
                    }

                } catch (FileNotFoundException e) {
                    Log.d(TAG,"llamando servicio /estadoactual/ws_estadoactual_token.php/ - ERROR -> archivo (FILE_SERIALIZABLE_REPORTES_GPS) no existe ->ser_gps.ser");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The company record is loaded only so a failed request can be logged against
                    // it.
                    DatabaseManager dbManager = DatabaseManager.getInstance(mContext);

                    empresa = dbManager.obtenerEmpresa();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sends only when both company and seller are non-empty. For example, with no
                // seller file, emp is "" and the intent ends without any network call.
                if (null != emp && (!emp.equals("")) && ((null != ven) && !(ven.equals("")))) {

                    // The timestamp is taken at send time, and device model and SDK level come
                    // from android.os.Build.
                    Call<ResponseBody> call = service.sendEstadoActual(IMEI, lat, lon, version, versionCode, dbver,PACKAGE_NAME, suc, ven, user, pass,
                            logueado, bateria, "0", Util.recuperarFechaHora(new Date()), cem, emp, android.os.Build.MODEL,
                            String.valueOf(android.os.Build.VERSION.SDK_INT), sup, paramgps, servidor, servicio, puerto, TOKEN,
                            ciudad,provincia,pais,pantalla,tipovta);


                    Log.d(TAG, "llamando servicio /estadoactual/ws_estadoactual_token.php url: " + call.request().toString());
                    Log.d(TAG,  "llamando servicio /estadoactual/ws_estadoactual_token.php body: " + call.request().body().toString());

                    // enqueue returns at once, so onHandleIntent finishes before either callback
                    // runs.
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            Log.d(TAG, "llamando servicio /estadoactual/ws_estadoactual_token.php onResponse: " + call.request().body().toString());

                            // For a non-2xx response Retrofit leaves body() null, so only
                            // successful bodies are logged.
                            if(response != null){
                                if(response.body() != null){
                                    Log.d(TAG, String.valueOf(response.body().toString()));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                            // Network or conversion failures are written through the tester log
                            // using the company loaded above, which may be null.
                            Util.guardaLogModoTester("onFailure: " + t.getMessage(), empresa, mContext);

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * Reads the stream line by line and joins the lines without separators, so "a\nb" becomes
     * "ab". It closes the reader, which also closes the given stream.
     */
    private String readIt(InputStream stream) throws IOException {

        StringBuilder sb = new StringBuilder();

        BufferedReader reader = new BufferedReader(
                new InputStreamReader(stream));
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }


}
