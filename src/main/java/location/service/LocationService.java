/*
 * Runs as a foreground location service: each start re-registers GPS and network listeners with
 * interval and distance read from the database, and each fix that arrives becomes a LocationDao
 * row that is saved, kept in a static field and broadcast to the app's own package. The previous
 * saved fix kept in anterior gives the distance field, so the first fix after the service is
 * created records 0. Listeners run on the main looper, so the database write in onLocationChanged
 * happens on the main thread.
 */
package location.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import chess.vendo.R;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LocationDao;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;

import java.util.Date;

/**
 * Foreground service of SIGO tracking: asks the GPS and the network for positions at the
 * frequency and distance of ParametrosGpsDao, stores each as a "GPS" row of the positions
 * table (LocationDao, which ServicioEnviaGeopos sends to the tracking server) and announces it
 * with the broadcast "chess.vendo" / BROADCAST_REFRESCA_POS
 * {texto, lat, lon, precision, fecha, proveedor, velocidad, distancia, bateria}.
 * With preference SERVICIO_GPS_DESACTIVAR at "si" (daily cap exceeded) it stores no positions.
 * Started by Cliente, EstadoSigoActivity, ProgresoDeRuta and GpsTrackerAlarmReceiver; built with
 * new LocationService(Context) it only gives the device's last known position.
 */
public class LocationService extends Service implements LocationListener {

    private static final String TAG = "LocationService";
    private static final String CANAL = "sigo";
    /**
     * The same id on every start makes repeated startForeground calls update one notification
     * instead of adding more.
     */
    private static final int ID_NOTIFICACION = 4455;
    /** No GPS parameters: a position every 30 seconds, no minimum distance. */
    private static final int FRECUENCIA_POR_DEFECTO = 30;

    /**
     * Static so getLastLocation works from any caller in the process; it is set only by
     * onLocationChanged and lost when the process ends.
     */
    private static LocationDao ultimaPosicion;

    private Context mContext;
    private LocationManager locationManager;
    private DatabaseManager manager;
    /**
     * Last saved fix, used only to measure the distance to the next one.
     */
    private Location anterior;

    /**
     * No-argument constructor the system uses to create the service.
     */
    public LocationService() {
    }

    /**
     * For use as a plain object: only getCurrentLocation works, since onCreate never runs and
     * manager and locationManager stay null.
     */
    public LocationService(Context context) {
        mContext = context;
    }

    /**
     * Last position the service stored in this process, or null if it has taken none yet.
     */
    public static LocationDao getLastLocation() {
        return ultimaPosicion;
    }

    /**
     * Last position the device knows (GPS first, then network), or null.
     */
    public Location getCurrentLocation() {
        Context contexto = mContext != null ? mContext : getApplicationContext();
        LocationManager lm = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
        try {
            // The GPS fix is preferred whatever its age or accuracy; the network provider is asked
            // only when GPS has none.
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gps != null) {
                return gps;
            }
            return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            Util.guardaLog(TAG + " sin permiso de ubicacion", contexto);
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        manager = DatabaseManager.getInstance(mContext);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started for the foreground must call startForeground promptly, so it comes
        // before any database or provider work.
        iniciarPrimerPlano();
        // REINICIAR_GPS (Cliente) and each new start ask for positions again with the
        // current parameters.
        locationManager.removeUpdates(this);
        // Null parameters or a frequency of 0 or less keep 30 seconds; e.g. frecuenciaTomaGps 60
        // and metrosDistancia 50 ask for a fix at most every 60000 ms and only after 50 m of
        // movement, while 0 metres means no distance filter.
        ParametrosGpsDao parametros = manager.obtenerParametrosGps();
        int frecuencia = FRECUENCIA_POR_DEFECTO;
        float metros = 0;
        if (parametros != null) {
            if (parametros.getFrecuenciaTomaGps() > 0) {
                frecuencia = parametros.getFrecuenciaTomaGps();
            }
            metros = parametros.getMetrosDistancia();
        }
        try {
            // A provider that is off at this moment gets no listener; onProviderEnabled is empty,
            // so it is picked up only on a later start.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // frecuencia is in seconds; the long multiplication turns it into milliseconds.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, frecuencia * 1000L, metros, this, Looper.getMainLooper());
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, frecuencia * 1000L, metros, this, Looper.getMainLooper());
            }
            Util.guardaLog(TAG + " iniciado, frecuencia " + frecuencia + " s, distancia " + metros + " m", mContext);
        } catch (SecurityException e) {
            Util.guardaLog(TAG + " sin permiso de ubicacion", mContext);
        }
        // Written even when no provider was enabled, so it marks the last request rather than the
        // last fix.
        Util.guardarPreferencia("TIEMPO_RECUPERO_POS", Util.convertirFechaDateAString_YYYYMMDDHHmm(), mContext);
        // START_STICKY lets the system recreate the service after it is killed, calling
        // onStartCommand again with a null intent, which this method never reads.
        return START_STICKY;
    }

    private void iniciarPrimerPlano() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; the check avoids recreating it on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CANAL) == null) {
            nm.createNotificationChannel(new NotificationChannel(CANAL, "SIGO", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notificacion = new NotificationCompat.Builder(this, CANAL)
                .setSmallIcon(R.drawable.vendologo_small)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Seguimiento de ubicación activo")
                .setOngoing(true)
                .build();
        // From API 29 a foreground service that reads location must declare the location type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(ID_NOTIFICACION, notificacion, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(ID_NOTIFICACION, notificacion);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        // Checked on every fix, so changing the preference takes effect without a restart;
        // listeners keep running and anterior is not updated meanwhile.
        if (Util.cargarPreferencia("SERVICIO_GPS_DESACTIVAR", "no", mContext).equals("si")) {
            return;
        }
        // cem stays 0 if the company code is missing or not a number; the catch also keeps a
        // company lookup error from dropping the fix.
        int cem = 0;
        int cvn = 0;
        try {
            Empresa empresa = manager.obtenerEmpresa();
            if (empresa != null) {
                if (empresa.getCem() != null && !empresa.getCem().isEmpty()) {
                    cem = Integer.parseInt(empresa.getCem().trim());
                }
                cvn = empresa.getCvn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Straight-line metres from the previous saved fix.
        float distancia = anterior != null ? anterior.distanceTo(location) : 0;
        // A fix with no time (0) is stamped with the current clock.
        String fecha = Util.convertirFecha_DateAString_2DDMMYY(new Date(location.getTime() > 0 ? location.getTime() : System.currentTimeMillis()));
        String bateria = String.valueOf(nivelBateria());

        LocationDao posicion = new LocationDao(Util.obtenerImei(mContext), location.getLatitude(), location.getLongitude(), fecha,
                location.getAccuracy(), location.getProvider(), "GPS", bateria, location.getSpeed(), 0, distancia,
                location.getBearing(), null, 0, 0, cem, cvn);
        // Saved before the static field and anterior change, so a failing insert throws before
        // either is updated.
        manager.crearLocationDao(posicion);
        ultimaPosicion = posicion;
        anterior = location;

        Util.guardarPreferencia("TIEMPO_RECUPERO_POS", Util.convertirFechaDateAString_YYYYMMDDHHmm(), mContext);
        Util.guardarPreferencia("KEY_FECHA_ULTIMA_POSICION_GUARDADA", fecha, mContext);

        // Nine entries in a fixed order that receivers read by position; the first is a display
        // line starting with a newline.
        String[] datos = new String[]{"\n" + fecha + " " + location.getProvider(), String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()), String.valueOf(location.getAccuracy()), fecha, location.getProvider(),
                String.valueOf(location.getSpeed()), String.valueOf(distancia), bateria};
        Intent intent = new Intent("chess.vendo");
        intent.putExtra("BROADCAST_REFRESCA_POS", datos);
        // setPackage limits delivery to this app's own receivers.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private int nivelBateria() {
        // Registering a null receiver for the sticky battery intent returns its last value without
        // subscribing.
        Intent bateria = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (bateria == null) {
            return -1;
        }
        int nivel = bateria.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int escala = bateria.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level 45 on scale 50 gives 90; a missing level returns -1, and a missing scale returns
        // the raw level.
        return (nivel < 0 || escala <= 0) ? nivel : (nivel * 100) / escala;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Only logged; the listener stays registered.
        Util.guardaLog(TAG + " proveedor desactivado: " + provider, mContext);
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // Removes both the GPS and network registrations, since both use this listener.
            locationManager.removeUpdates(this);
        }
        // true also removes the ongoing notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
