/*
 * An activity without a title bar that lists country connections fetched from a REST service.
 * onCreate sets up the RecyclerView and starts AsyncTaskRecuperarPaises. That task posts to the
 * server on a background thread, strips the XML wrapper from the reply, and turns each JSON entry
 * into a ttConexionPaises after downloading its flag image into app storage. It then sorts the
 * list, pushing demo entries toward the end. The entries collect in the activity field postsList
 * and are handed to a CustomAdapterPaises, which onPostExecute attaches on the UI thread. On a
 * network error or an empty list, a persistent Snackbar offers a retry that runs a fresh task.
 */
package chess.vendo.view.general.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.ttConexionPaises;
import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.adapters.CustomAdapterPaises;
import chess.vendo.view.general.util.Util;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActividadPaises extends Activity {

    /**
     * The background task fills this and onPostExecute reads it; entries from every run of the
     * task are added to it, and nothing here clears it.
     */
    List<ttConexionPaises> postsList = new ArrayList<>();
    RecyclerView recyclerView;
    LinearLayout linear_seleccion;
    Context context;
    Toolbar toolbar;
    private final String TAG = "ActividadPaises";
    private ActividadPaises actividad;
    private LinearLayoutManager mLayoutManager;
    private DatabaseManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        actividad = this;
        setContentView(R.layout.dialog_paises);
        linear_seleccion = findViewById(R.id.linear_seleccion);
        recyclerView = findViewById(R.id.rv_paises);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        checkDatabaseManager();
        // This must be set before the task starts, because onPreExecute builds its ProgressDialog
        // from this field.
        context = this;
        new AsyncTaskRecuperarPaises().execute();
    }

    private void checkDatabaseManager() {
        try {
            if (this.manager == null) {
                this.manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Descarga imagen desde url y la guarda en la carpeta fotospaises
     */
    private void descargarImagen(String urlString) {


        // Declared outside the try so the final finally block can close the stream even when
        // decoding or saving fails.
        InputStream in = null;
        Bitmap bmp = null;
        URL url = null;
        try {
            url = new URL(urlString);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.connect();
            in = con.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, which halves the
            // memory of the decoded flag; alpha would be lost anyway once the image is saved as
            // JPEG.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bmp = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This block runs even after a failed download. A null url then throws here, and the error
        // is only logged; a null bitmap writes no file.
        try {
            if (bmp == null) {
                return;
            }

            // nombre del archivo de imagen, con su extension
            String nombreArchivo = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);

            // Files go under the app's private files directory in fotospaises, and mkdir creates
            // just that one folder, since getFilesDir already exists.
            File sd = new File(context.getFilesDir(), "fotospaises");

            if (!sd.exists()) {
                sd.mkdir();
            }

            // The name is the last segment of the URL path, so a path of /banderas/ar.png gives
            // ar.png. The contents are JPEG whatever the extension, and a later flag with the same
            // name overwrites this file.
            File dest = new File(sd, nombreArchivo);

            FileOutputStream out = new FileOutputStream(dest);
            try {
                // Quality is 75 out of 100, and the flush runs before the close so buffered bytes
                // reach the file.
                bmp.compress(Bitmap.CompressFormat.JPEG, 75, out);
                out.flush();
            } finally {
                out.close();
            }

            // Reports the new file to the media scanner as image/jpeg; no callback is passed, so
            // nothing waits for the scan to finish.
            MediaScannerConnection.scanFile(context, new String[]{dest.getPath()}, new String[]{"image/jpeg"}, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // cierro conexion de entrada
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Convierte un Imput Stream a String
     *
     * @param is inputStream
     * @return String
     */
    private static String convertirStreamAString(InputStream is) {


        // Uses the platform default charset and adds a newline after every line, including the
        // last, so a non-empty result ends with a line break. A read error is logged and the text
        // read so far is returned, and the stream is closed either way.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    private class AsyncTaskRecuperarPaises extends AsyncTask<String, String, String> {

        private String resp;
        private ProgressDialog progress;
        public HttpPost postRequest;
        String correcto = "";
        String resultadoConexion;
        JsonArray jarray = null;
        CustomAdapterPaises adapter;

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpclient = new DefaultHttpClient();

            // The server base comes from the vendo.servidor system property, with a fixed default,
            // and the fixed service path is appended to it.
            postRequest = new HttpPost(System.getProperty("vendo.servidor", "https://rest.vendor.example:9443") + "/WSRest.svc/conexiones_pais/aplicacion/vendo");

            HttpParams httpParameters = postRequest.getParams();
            // Both timeouts are in milliseconds: 500000 ms is about 8 minutes 20 seconds for
            // connecting, and the same again for each wait on the socket.
            int timeoutConnection = 500000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            int timeoutSocket = 500000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            try {
                Empresa empresa =  null;
                // This local context shadows the activity field only inside this try block; it and
                // empresa stay null if the database lookup fails and are used here only for
                // logging.
                Context context = null;
                try {
                    context = getApplicationContext();

                    DatabaseManager  manager =     DatabaseManager.getInstance(getApplicationContext());
                    empresa = manager.obtenerEmpresa();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Util.guardaLog(  TAG + " conexiones_pais" + " url :" + "https://rest.vendor.example:9443/WSRest.svc/conexiones_pais/aplicacion/vendo",context);


                // Runs synchronously on the background thread; ClientProtocolException and
                // IOException are caught below and mark the run as an error.
                HttpResponse response = httpclient.execute(postRequest);

                HttpEntity entity = response.getEntity();

                if (entity != null) {

                    InputStream instream = entity.getContent();

                    String respuesta = convertirStreamAString(instream);

                    Util.guardaLog(  TAG + " conexiones_pais" + " respuesta: " + respuesta ,context);

                    try {
                        // The JSON sits inside an XML string element, so the code takes the text
                        // between the first '>' and "</string"; for <string>{...}</string> this
                        // yields {...}. Without that closing tag, indexOf gives -1, substring
                        // throws, and the catch below adds no entries.
                        String jsonResult = respuesta.substring(respuesta.indexOf('>') + 1, respuesta.indexOf("</string"));

                        JSONObject jObjectGeneral = new JSONObject(jsonResult);
                        JSONArray jArray = jObjectGeneral.getJSONArray("ttConexionPaises");
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject oneObject = jArray.getJSONObject(i);
                            // Pulling items from the array
                            String urlBandera = oneObject.getString("url_bandera");
                            // Each flag is downloaded synchronously before its entry is added, so
                            // one slow image delays the whole list; a failed download is only
                            // logged and the entry is still added.
                            descargarImagen(urlBandera);

                            // A missing key throws JSONException and ends the loop, so entries
                            // added before it stay in postsList unsorted, because the sort below
                            // is skipped.
                            ttConexionPaises paises =
                                    new ttConexionPaises(oneObject.getString("cod"),
                                            oneObject.getString("descripcion"),
                                            oneObject.getString("servidor_rest"),
                                            oneObject.getString("servidor_ada"),
                                            oneObject.getString("servidor_archivo")
                                    );

                            postsList.add(paises);
                        }

                        // las conexiones demo quedan al final
                        Collections.sort(postsList, new Comparator<ttConexionPaises>() {
                            @Override
                            public int compare(ttConexionPaises o1, ttConexionPaises o2) {
                                String one = o1.getDescripcion();
                                String two = o2.getDescripcion();

                                // A description containing "demo" or "DEMO" compares as "zzzzzz",
                                // and compareTo is case-sensitive, so Argentina, Chile DEMO and
                                // Uruguay sort as Argentina, Uruguay, Chile DEMO. Other casings
                                // such as "Demo" are not matched, and two demo entries compare
                                // equal and keep their response order because Collections.sort is
                                // stable.
                                if (o1.getDescripcion().contains("demo") || o1.getDescripcion().contains("DEMO"))
                                    one = "zzzzzz";
                                if (o2.getDescripcion().contains("demo") || o2.getDescripcion().contains("DEMO"))
                                    two = "zzzzzz";
                                return String.valueOf(one).compareTo(two);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    // Reached when the response has no body; this is logged but not flagged as an
                    // error, so the empty-list check in onPostExecute decides what is shown.
                    Util.guardaLogModoTester(  "onFailure: ---", empresa,context);
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                correcto = "error";

                Util.guardaLog("ERROR PAISES ClientProtocolException",getApplicationContext());
            } catch (IOException e) {
                e.printStackTrace();
                correcto = "error";

                Util.guardaLog("ERROR PAISES "+ e,getApplicationContext());
            } finally {
                // Runs on success and on failure alike, releasing the client's connections.
                httpclient.getConnectionManager().shutdown();
            }
            // Built even after a failure. Here context and manager are the activity's fields,
            // because the locals of the same names ended with their try blocks.
            adapter = new CustomAdapterPaises(postsList, context, manager);
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progress != null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }

            // The list is shown only when no network error was flagged and at least one entry was
            // parsed; a parse failure that left the list empty also falls through to the Snackbar.
            if(!correcto.equals("error") && !postsList.isEmpty()) {
                recyclerView.setAdapter(adapter);
            }
            else
            {
                // LENGTH_INDEFINITE keeps the Snackbar up until the user acts on it. The retry
                // starts a new task because an AsyncTask instance can be executed only once, and
                // doInBackground never reads the parameter array.
                Snackbar.make(linear_seleccion, "Ocurrió un error al recuperar los paises", Snackbar.LENGTH_INDEFINITE).setAction("Reintentar", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String[] params = new String[] {""};
                        new AsyncTaskRecuperarPaises().execute(params);
                    }
                }).show();
            }
        }

        @Override
        protected void onPreExecute() {

            // progress is a field of each task instance, so it is null here on every run and a new
            // dialog is created each time, using the activity context set in onCreate.
            if (progress == null) {
                progress = new ProgressDialog(context);
                progress.setTitle("Aguarde . . .");
                progress.setMessage("Estamos recuperando los países");
            }
            progress.show();

        }
    }
}
