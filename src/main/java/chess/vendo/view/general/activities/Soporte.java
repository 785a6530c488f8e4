/*
 * Support screen with three actions on the app's files. It can delete the .txt logs, send through
 * EnvioBaseDatos.EnviarBase in the background, or share the chess.vendo.zip built by
 * comprimirArchivos with another app through a FileProvider URI. The theme depends on the stored
 * SUPERVISOR flag. Sending runs in AsyncTaskEnviaLog, which locks the send button and swaps its
 * icon for a spinner until the result arrives, while sharing runs on the calling thread. Both
 * treat a RespuestaEnvio status of 2 as success.
 */
package chess.vendo.view.general.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import chess.vendo.R;
import chess.vendo.clases.ExtensionsFilter;
import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.TaskSincronizacion;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.util.Util;

import com.jalnelin.EnvioBaseDatos;

import java.io.File;

public class Soporte extends AppCompactActividad {

    LinearLayout ln_enviar_log,ln_compartir_log,borrarLogsBTN;
    private ProgressBar pr_loading;
    private ImageView imv_enviarlog;

    private boolean supervisor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SUPERVISOR defaults to false, so without the preference the regular theme is used. The
        // theme is applied before setContentView so the layout is inflated with it.
        supervisor = Util.cargarPreferenciaBool("SUPERVISOR", false, getApplicationContext());
        // tema 2 para supervisor, tema 1 para el resto
        if (supervisor)
            Util.loadTheme(2,this);
        else
            Util.loadTheme(1,this);
        setContentView(R.layout.activity_soporte);

        initToolbar("Soporte",this);

        borrarLogsBTN= (LinearLayout) findViewById(R.id.borrarLogsBTN);
        ln_enviar_log = (LinearLayout) findViewById(R.id.ln_enviar_log);
        ln_compartir_log = (LinearLayout) findViewById(R.id.ln_compartir_log);
        pr_loading = (ProgressBar) findViewById(R.id.pr_loading);
        imv_enviarlog = (ImageView) findViewById(R.id.imv_enviarlog);
        // Initial state: the spinner is hidden and the send icon visible, and AsyncTaskEnviaLog
        // swaps the two while a send is running.
        pr_loading.setVisibility(View.GONE);
        imv_enviarlog.setVisibility(View.VISIBLE);
        // mContext is set to the application context here, and compartir passes it to
        // EnvioBaseDatos.
        mContext = getApplicationContext();

        borrarLogsBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The files returned for the .txt extension under RUTA_COMPLETA are deleted
                    // one by one; a null or empty result shows the no-logs toast instead.
                    File[] archivos = new ExtensionsFilter(Constantes.RUTA_COMPLETA + File.separator, ".txt").filter();
                    if (archivos != null && archivos.length >= 1) {
                        boolean borradoOk = true;
                        for (File file : archivos) {
                            Log.d("Configuracion", "eliminando archivo temporal " + file.getName());
                            if (file.exists()) {
                                // Deletion first goes through the canonical path. If the file
                                // still exists, deleteFile is tried by name in the app's private
                                // files directory, and only a file that survives both attempts
                                // sets borradoOk to false. Util.guardarFechaHoraBorradoLog is
                                // called after each attempt.
                                file.getCanonicalFile().delete();
                                Util.guardarFechaHoraBorradoLog(TaskSincronizacion.mContext);
                                if (file.exists()) {
                                    Util.guardarFechaHoraBorradoLog(TaskSincronizacion.mContext);
                                    getApplicationContext().deleteFile(file.getName());

                                }
                                if (file.exists()) {
                                    borradoOk = false;
                                }
                                System.out.println("file Deleted :" + file.getPath());
                            } else {
                                System.out.println("file not Deleted :" + file.getPath());
                            }
                        }
                        if (borradoOk) {
                            Toast.makeText(getApplicationContext(), "Log eliminado", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "No se pudieron eliminar todos los logs", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "No existen logs para borrar", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.guardaLog(TAG + " Excepcion en borrado de log: " + e, getApplicationContext());
                }

                // Apart from the loop, the device log file whose name is built from
                // Util.obtenerImei is deleted if present; a failure here is only logged, with no
                // toast.
                try {
                    String identificador = Util.obtenerImei(TaskSincronizacion.mContext);
                    File file = new File(Constantes.RUTA_COMPLETA + File.separator + "vendo" + "_" + identificador + "__log.txt");
                    if (file.exists()) {
                        Util.guardarFechaHoraBorradoLog(TaskSincronizacion.mContext);

                        file.delete();
                    }
                } catch (Exception e) {
                    Util.guardaLog(TAG + " Excepcion en borrado de log: " + e, getApplicationContext());
                }
            }
        });

        ln_enviar_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarlog();
            }
        });

        ln_compartir_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compartir();
            }
        });


        // permitAll lifts StrictMode's thread checks for this thread, so the disk work that
        // compartir does synchronously on the main thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }



    public void salir(View view){
        finish();
    }



    /**
     * Compresses through EnvioBaseDatos on the calling thread and, only on status 2, shares the
     * zip if it exists; any other status shows nothing beyond the debug log.
     */
    public void compartir()
    {
        // The inherited manager is created on first use and reused after that; the background task
        // runs the same check.
        if (manager == null){
            manager = DatabaseManager.getInstance(getApplicationContext());
        }
        Empresa parametrosUsuario = manager.obtenerEmpresa();
        chess.vendo.view.general.classes.RespuestaEnvio respuestaEnvio;
        respuestaEnvio = new EnvioBaseDatos(mContext, parametrosUsuario, manager).comprimirArchivos();

        if (respuestaEnvio.getStatus()== 2){
            Intent intentshareFile= new Intent(Intent.ACTION_SEND);
            File fileWithinMyDir = new File(Constantes.RUTA_COMPLETA + "chess.vendo.zip");
            if(fileWithinMyDir.exists()) {
                File fileToSend = new File(Constantes.RUTA_COMPLETA, "chess.vendo.zip");
                String appName = getPackageName() + ".provider";
                // The authority is the package name plus ".provider", which must match a
                // FileProvider declared for the app, or getUriForFile throws.
                Uri pathuri = FileProvider.getUriForFile(this, appName, fileWithinMyDir);

                // The share intent carries the URI both as a stream and as data, with read
                // permission granted, so the receiving app can open the zip.
                startActivity(ShareCompat.IntentBuilder.from(this)
                        .setStream(pathuri)
                        .setType("*/*")
                        .getIntent()
                        .setDataAndType(pathuri, "*/*")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }else {
                Toast.makeText(getApplicationContext(), " Lo sentimos no podemos acceder al log de datos ", Toast.LENGTH_SHORT).show();
            }
        }

        Log.d(TAG, " respuestaEnvio "+ respuestaEnvio.toString());
    }


    public void enviarlog()
    {
        // THREAD_POOL_EXECUTOR lets the send run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        new AsyncTaskEnviaLog().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class AsyncTaskEnviaLog extends AsyncTask<String, Integer, String>{

        /**
         * Filled in by doInBackground and read in onPostExecute; if it is still null, or its
         * status is not 2, the error toast is shown.
         */
        RespuestaEnvio respuestaEnvio = null;
        @Override
        protected String doInBackground(String... strings) {

            // Runs on a pool thread; the lazy manager setup here shares the field with compartir,
            // which runs on the main thread.
            if (manager == null){
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
            Empresa parametrosUsuario = manager.obtenerEmpresa();
            respuestaEnvio = new EnvioBaseDatos(getApplicationContext(), parametrosUsuario, manager).EnviarBase();

            return "";
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The send button stays unclickable until onPostExecute, so a second send cannot be
            // started from it while one is running.
            ln_enviar_log.setClickable(false);
            ln_enviar_log.setFocusable(false);
            imv_enviarlog.setVisibility(View.GONE);
            pr_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String respuesta) {

            imv_enviarlog.setVisibility(View.VISIBLE);
            pr_loading.setVisibility(View.GONE);
            ln_enviar_log.setClickable(true);
            ln_enviar_log.setFocusable(true);
            if (respuestaEnvio!=null && respuestaEnvio.getStatus()==2) {
                Toast.makeText(getApplicationContext(), " Se envio correctamente el Log ", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), " Ocurrió un error al enviar el Log ", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }

}
