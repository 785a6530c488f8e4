/*
 * Loads keyword records from two raw resources and replaces the matching database tables with
 * them. Bound clients get the service through LocalBinder and call actualizaDatosLecturaVOZ, which
 * starts task_procesaArchivo on the thread pool. The task's background step first runs
 * procesarDatosRAW, which reads each resource into lines and parses them into the two list fields.
 * It then clears both tables and inserts every parsed record. The list fields are the only state
 * the parsing step and the insert loops share, so parsing must finish before the inserts run.
 */
package chess.vendo.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import chess.vendo.R;
import chess.vendo.dao.PalabrasClaves;
import chess.vendo.dao.PalabrasClavesVariantes;
import chess.vendo.persistences.DatabaseManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ServicioProcesarArchivo
        extends Service {

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();
    public static String TAG = "ServicioProcesarArchivo";
    private static IntentFilter myFilter = new IntentFilter("ACTION_SERVICIO_PROCESA_ARCHIVO");
    private static Intent intentBro;
    /**
     * Null until procesarDatosRAW runs, then replaced on every run; it is read by the insert loops
     * of the same background task.
     */
    private List<PalabrasClaves> listaPalabraClave;
    private List<PalabrasClavesVariantes> listaPalabraClaveVariante;

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder
            extends Binder {
        /**
         * Returns the outer instance, so a client bound in the same process can call
         * actualizaDatosLecturaVOZ directly.
         */
        public ServicioProcesarArchivo getService() {
            // Return this instance so clients can call public methods
            return ServicioProcesarArchivo.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same binder is returned for every bind, whatever the intent.
        return mBinder;
    }


    /**
     * Reads a file line by line; a missing file gives an empty list, and an error partway through
     * returns the lines read before it.
     */
    public static ArrayList<String> obtenerLineas(String path, Context context)
            throws IOException {

        ArrayList<String> lineas = new ArrayList<String>();

        int cantLineas = 0;
        String readString = null;
        BufferedReader br = null;

        try {
            File file = new File(path);

            if (file.exists()) {
                br = new BufferedReader(new FileReader(file));
                while ((readString = br.readLine()) != null) {
                    cantLineas++;
                    lineas.add(readString);
                }
            }
        } catch (Exception e) {
            // On a read error the lines read so far are returned without logging the count
            cantLineas = 0;
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ee) {
                }
            }
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // A failed close resets the count, so nothing is logged, but the lines read
                    // are still returned.
                    cantLineas = 0;
                }
            }
        }
        // The count is logged only after a clean read of at least one line; a 3-line file logs 3
        // and returns 3 entries.
        if (cantLineas > 0) {
            Log.i(TAG, " Cantidad de puntos PATH " + cantLineas);
        }
        return lineas;
    }

    /**
     * Unlike obtenerLineas, an IOException while reading returns null instead of the lines read so
     * far; the stream is closed in either case.
     */
    public static ArrayList<String> obtenerLineasRaw(int rawId, Context context)
            throws IOException {

        ArrayList<String> lineas = new ArrayList<String>();
        InputStream inputStream = null;

        try {
            inputStream = context.getResources().openRawResource(rawId);
            // No charset is given, so the bytes are decoded with the platform default charset.
            BufferedReader buffreader = new BufferedReader(
                    new InputStreamReader(inputStream));

            String readString = null;
            while ((readString = buffreader.readLine()) != null) {
                lineas.add(readString);
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return lineas;
    }

    /**
     * Each line is split on commas; field 0 must parse as an int id and field 1 is the text. For
     * example, "12,hola" gives (12, "hola"), while "x,hola" and "12" are skipped.
     */
    public ArrayList<PalabrasClaves> obtenerListaPalabrasClaves(
            ArrayList<String> listaRegistrosPalabrasClaves) {

        ArrayList<PalabrasClaves> listaTmdPuntos = new ArrayList<PalabrasClaves>();

        int id = 0;

        for (String registroPuntoMdq : listaRegistrosPalabrasClaves) {

            String[] registro = registroPuntoMdq.split(",");
            if (registro != null) {
                try {
                    // Fields after the second are ignored, so "12,hola,mas" keeps only "hola", and
                    // text containing a comma is cut at that comma.
                    if (registro.length >= 2) {

                        // A record whose id does not parse is skipped.
                        try {
                            id = Integer.parseInt(registro[0]);
                        } catch (Exception e) {
                            continue;
                        }
                        listaTmdPuntos.add(new PalabrasClaves(id, registro[1]));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return listaTmdPuntos;
    }

    /**
     * Field 0 is ignored; field 1 is the key id and field 2 the text. "5,12,hola" gives (12,
     * "hola").
     */
    public ArrayList<PalabrasClavesVariantes> obtenerListaPalabrasClavesVariantes(
            ArrayList<String> listaRegistrosPalabrasClavesVariantes) {

        ArrayList<PalabrasClavesVariantes> listaTmdPuntos = new ArrayList<PalabrasClavesVariantes>();

        for (String registroPuntoMdq : listaRegistrosPalabrasClavesVariantes) {

            String[] registro = registroPuntoMdq.split(",");

            int idClave = 0;

            try {
                // An id that does not parse stays 0 instead of skipping the record, so
                // "5,abc,hola" gives (0, "hola").
                idClave = Integer.parseInt(registro[1]);
            } catch (Exception e) {
            }

            try {
                // A line with fewer than three fields throws here and is dropped after its stack
                // trace is printed, so "5,12" adds nothing.
                listaTmdPuntos.add(new PalabrasClavesVariantes(idClave, registro[2]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listaTmdPuntos;
    }


    /**
     * Runs the whole reload off the main thread; only onPostExecute runs on the main thread.
     */
    class task_procesaArchivo
            extends AsyncTask<String, String, String> {
        private Context context;

        public task_procesaArchivo(Context context) {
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

            // Must run first, because the loops below iterate the fields this call fills.
            procesarDatosRAW();

            DatabaseManager dManager = DatabaseManager.getInstance(context);

            // Both tables are emptied before inserting, so rows no longer present in the resources
            // do not survive a reload.
            dManager.borrarPalabraClave();
            dManager.borrarPalabraClaveVariante();

            for (PalabrasClaves palabraClave : listaPalabraClave) {
                dManager.addUpdatePalabraClave(palabraClave);
            }

            for (PalabrasClavesVariantes palabraClaveVariante : listaPalabraClaveVariante) {
                dManager.addUpdatePalabraClaveVariante(palabraClaveVariante);
            }
            // The returned value is fixed and onPostExecute does not read it.
            return "1";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the inserts and queries both tables through the shared
            // DatabaseManager.
            DatabaseManager dManager = DatabaseManager.getInstance(context);

            dManager.getAllPalabrasClaves();
            dManager.getAllPalabrasClavesVariantes();
        }
    }

    /**
     * Reads both resources with the application context and parses them into the list fields used
     * by task_procesaArchivo.
     */
    private void procesarDatosRAW() {
        ArrayList<String> listaRegistrosPalabrasClaves = null;
        ArrayList<String> listaRegistrosPalabrasClavesVariantes = null;

        try {
            listaRegistrosPalabrasClaves = obtenerLineasRaw(R.raw.palabras_claves, getApplicationContext());
            listaRegistrosPalabrasClavesVariantes = obtenerLineasRaw(R.raw.palabras_claves_variantes, getApplicationContext());
            listaPalabraClave = new ArrayList<PalabrasClaves>();
            listaPalabraClaveVariante = new ArrayList<PalabrasClavesVariantes>();
            listaPalabraClave = obtenerListaPalabrasClaves(listaRegistrosPalabrasClaves);
            listaPalabraClaveVariante = obtenerListaPalabrasClavesVariantes(listaRegistrosPalabrasClavesVariantes);
            // Prints the number of parsed keywords to standard output.
            System.out.println(listaPalabraClave.size());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void procesarCenso() {
    }



    public void actualizaDatosLecturaVOZ() {
        // Runs on the thread-pool executor, so the task runs in parallel with other AsyncTasks
        // instead of on the default serial queue.
        new task_procesaArchivo(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
