package chess.vendo.view.planunico.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import chess.vendo.R;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.LocationDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;

import java.util.Date;

/**
 * Registers the visit of the client whose code comes in "CLI" (the header's "Registrar Visita" link
 * on a client not visited today). It takes the device's current position and, when the seller is
 * within the check-in range of the client, stores it as today's position at that client, which the
 * header then shows as VISITADO.
 */
public class ObtenerPosicionActual extends Actividad {

    /**
     * Metres from the client within which the visit counts, as for the check-in.
     */
    public static final int DISTANCIA_MAXIMA = 250;
    private static final long ESPERA_MAXIMA = 30000;
    /**
     * Request code Util.obtenerUbicacionActual asks the location permissions with.
     */
    private static final int REQUEST_PERMISOS_UBICACION = 1000;

    private String cli;
    private TextView tv_posicion;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean terminado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obtener_posicion_actual);
        manager = DatabaseManager.getInstance(getApplicationContext());
        mContext = getApplicationContext();
        tv_posicion = (TextView) findViewById(R.id.tv_posicion);

        cli = getIntent().getStringExtra("CLI");
        if (cli != null) {
            clienteSel = manager.obtenerClientexCli(cli);
        }
        if (clienteSel == null) {
            Toast.makeText(mContext, getString(R.string.pu_cliente_no_encontrado), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        buscarPosicion();
    }

    private boolean tienePermisos() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The last fix of the device when there is one; otherwise the first one the enabled providers
     * give within half a minute.
     */
    private void buscarPosicion() {
        boolean permisos = tienePermisos();
        // Without permissions this asks for them (answered in onRequestPermissionsResult).
        Location ubicacion = Util.obtenerUbicacionActual(this);
        if (!permisos) {
            return;
        }
        if (ubicacion != null) {
            registrarVisita(ubicacion);
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                registrarVisita(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(@NonNull String provider) {
            }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
            }
        };
        boolean escuchando = false;
        try {
            for (String proveedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(proveedor)) {
                    locationManager.requestLocationUpdates(proveedor, 0, 0, locationListener, Looper.getMainLooper());
                    escuchando = true;
                }
            }
        } catch (SecurityException e) {
            escuchando = false;
        }
        if (!escuchando) {
            sinPosicion();
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sinPosicion();
            }
        }, ESPERA_MAXIMA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISOS_UBICACION) {
            if (tienePermisos()) {
                buscarPosicion();
            } else {
                sinPosicion();
            }
        }
    }

    private void sinPosicion() {
        if (terminado) {
            return;
        }
        terminar();
        Toast.makeText(mContext, getString(R.string.pu_sin_posicion), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Within range the position is stored for today at this client (its code in idcliente and in
     * the list of clients near the position); farther away nothing is stored and the distance is
     * shown.
     */
    public void registrarVisita(Location ubicacion) {
        if (terminado) {
            return;
        }
        terminar();
        float[] distancia = new float[1];
        Location.distanceBetween(ubicacion.getLatitude(), ubicacion.getLongitude(), clienteSel.getLat(), clienteSel.getLng(), distancia);
        if (distancia[0] > DISTANCIA_MAXIMA) {
            String msj = getString(R.string.pu_visita_lejos, Math.round(distancia[0]));
            tv_posicion.setText(msj);
            Toast.makeText(mContext, msj, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        int idEmpresa = 0;
        int idVendedor = 0;
        VendedorVO vendedor = manager.obtenerVendedorVO();
        if (vendedor != null) {
            idEmpresa = vendedor.getIdempresa();
            idVendedor = vendedor.getIdvendedor();
        }
        LocationDao posicion = new LocationDao(Util.obtenerImei(mContext), ubicacion.getLatitude(), ubicacion.getLongitude(),
                Util.convertirFecha_DateAString_2DDMMYY(new Date()), ubicacion.getAccuracy(), ubicacion.getProvider(), "VISITA",
                "0", ubicacion.getSpeed(), 0, distancia[0], ubicacion.getBearing(), cli, 0, 0, idEmpresa, idVendedor);
        posicion.setDistanciaClientes(cli);
        manager.crearLocationDao(posicion);

        tv_posicion.setText(getString(R.string.pu_visita_registrada));
        Toast.makeText(mContext, getString(R.string.pu_visita_registrada), Toast.LENGTH_LONG).show();
        finish();
    }

    private void terminar() {
        terminado = true;
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    protected void onDestroy() {
        terminar();
        super.onDestroy();
    }
}
