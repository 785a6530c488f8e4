/*
 * Reports whether the device has a usable network by querying a ConnectivityManager kept in static
 * fields. The service fills these fields when it is created, so static callers can run a check
 * without passing a context.
 */
package location.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

/**
 * Verifca estado de la conexion
 */
public class EstadoConexion extends Service {

    private static String TAG = "EstadoConexion";

    /**
     * Both static checks share this field. It stays null until onCreate or verificarConexionWIFI
     * sets it.
     */
    public static ConnectivityManager cm;

    public static Context mContext;


    @Override
    public void onCreate() {
        mContext = getApplicationContext();
        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        verificarConexionInternet();
    }


    public static boolean verificarConexionInternet() {
        try {

            // The check passes only if network info is present, available and connected. Before
            // onCreate, cm is null, so the NullPointerException is caught below and the method
            // returns false.
            if (cm.getActiveNetworkInfo() != null
                    && cm.getActiveNetworkInfo().isAvailable()
                    && cm.getActiveNetworkInfo().isConnected()) {
                Log.v("TAG", "Conexion Internet establecida");
                return true;

            } else {
                Log.v("TAG", "Conexion Internet no establecida");
                return false;
            }
        } catch (Exception e) {
            Log.i(TAG, "" + e.getMessage());

            return false;
        }
    }


    public static boolean verificarConexionWIFI(Context mContext) {
        // Fills cm from the given context if the service has not done so, so this check works
        // without the service running.
        if (cm == null) {
            cm = (ConnectivityManager) mContext.getSystemService(CONNECTIVITY_SERVICE);
        }
        return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when it is started.
        return null;
    }
}
