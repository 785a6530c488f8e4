/*
 * Shows the live status of the location-tracking feature: GPS state, geolocated clients, the last
 * position stored and sent, today's visited clients, the tracking time window, and a map of
 * today's clients. onCreate gets the DatabaseManager first, then the GPS parameters and company,
 * and only then decides whether tracking applies, because validarSiTieneSigo reads those fields.
 * cargarPantalla fills the cards and rebuilds listaClientesHoyParaMapa, which cargarMapa draws
 * once the map arrives in onMapReady. A Timer refreshes most cards and the map every 10 seconds on
 * the UI thread. The menu's restart option writes a shutdown location row, stops the location
 * service, and ends the process.
 */
package chess.vendo.view.general.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import chess.vendo.R;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LocationDao;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.ClienteResumenSigo;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Util;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import location.service.LocationService;
import location.service.ServicioEnviaGeopos;

/**
 * Implements OnMapReadyCallback so the map fragment hands the GoogleMap back through onMapReady
 * once it is ready.
 */
public class EstadoSigoActivity extends AppCompatActivity implements OnMapReadyCallback {

    /*CONTROLES EN LA PANTALLA*/
    TextView tv_estado_gps,
            tv_pdv_ubicados,
            tv_ultima_ubicacion_informada,
            tv_ultima_ubicacion,
            tv_clientes_visitados,
            tv_rango_horario_unico,
            tv_rango_horario_doble_jornada_tarde,
            tv_rango_horario_doble_jornada_manana;

    /**
     * Tappable area over the map; its only behavior is showing the explanation dialog set in
     * onClickDeLasCard.
     */
    LinearLayout ll_estado_sigo_pdv_visitados_en_mapa;

    /**
     * Each card gets a click listener that shows an explanation, and each fill method replays
     * fadeInAnimation on its card.
     */
    CardView card_estado_sigo_gps,
            card_estado_sigo_pdv_geolocalizados,
            card_estado_sigo_ultima_posicion_enviada,
            card_estado_sigo_ultima_posicion_guardada,
            card_estado_sigo_clientes_visitados,
            card_estado_sigo_rango_horarios;

    /**
     * Null until onMapReady runs; the refresh tick checks for null before touching it.
     */
    GoogleMap map;

    /*VARIABLES*/
    DatabaseManager manager;
    /**
     * Marker for the last stored position, kept so cargarNuevaPosicionGuardada can compare its
     * coordinates and remove it before adding a new one, instead of stacking duplicates.
     */
    Marker myMarkerUltimaPosicionGuardada;
    /**
     * Rebuilt from scratch by every cargarClientesVisitados call; cargarMapa adds one marker per
     * entry, so it must be filled before the map is drawn.
     */
    List<ClienteResumenSigo> listaClientesHoyParaMapa;
    /**
     * Application context, used for preferences, toasts and service start and stop, so these calls
     * do not hold the activity itself.
     */
    Context mContext;

    /**
     * Read once in onCreate; validarSiTieneSigo and cargarRangoHorario rely on these without
     * reloading them.
     */
    Empresa empresa;
    ParametrosGpsDao parametrogps;

    /**
     * threadRefresh only creates and schedules the Timer and then ends; the Timer's own thread
     * runs the ticks, and onDestroy stops both.
     */
    Thread threadRefresh;
    Timer timer;
    /**
     * isRefreshAllMap is set when the visited count changes and cleared at the start of
     * cargarMapa; avisoProveedoresMostrado is reset on each onResume so the provider dialog
     * appears at most once per resume.
     */
    boolean isTieneSIGO, isRefreshAllMap, avisoProveedoresMostrado;
    /**
     * Last visited count seen. It starts at 0, so the first refresh that finds any visited client
     * asks for a full map redraw.
     */
    int cantVisitadosParaValidarCambio;

    /**
     * A single Animation instance shared by every card and restarted on each refresh.
     */
    Animation fadeInAnimation;

    /**
     * Order matters here: the manager must exist before parametrogps and empresa are read, and
     * both must be set before validarSiTieneSigo runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estado_sigo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = getApplicationContext();

        //VALIDAR EL VENDEDOR
        checkDatabaseManager();

        //ANIMACION DE APARICION DE LAS CARD
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.censo_fade_in);

        tv_estado_gps = findViewById(R.id.tv_estado_gps);
        tv_pdv_ubicados = findViewById(R.id.tv_pdv_ubicados);
        tv_ultima_ubicacion_informada = findViewById(R.id.tv_ultima_ubicacion_informada);
        tv_ultima_ubicacion = findViewById(R.id.tv_ultima_ubicacion);
        tv_clientes_visitados = findViewById(R.id.tv_clientes_visitados);
        tv_rango_horario_unico = findViewById(R.id.tv_rango_horario_unico);
        tv_rango_horario_doble_jornada_manana = findViewById(R.id.tv_rango_horario_doble_jornada_manana);
        tv_rango_horario_doble_jornada_tarde =findViewById(R.id.tv_rango_horario_doble_jornada_tarde);

        card_estado_sigo_gps = findViewById(R.id.card_estado_sigo_gps);
        card_estado_sigo_pdv_geolocalizados = findViewById(R.id.card_estado_sigo_pdv_geolocalizados);
        card_estado_sigo_ultima_posicion_enviada = findViewById(R.id.card_estado_sigo_ultima_posicion_enviada);
        card_estado_sigo_ultima_posicion_guardada = findViewById(R.id.card_estado_sigo_ultima_posicion_guardada);
        card_estado_sigo_clientes_visitados = findViewById(R.id.card_estado_sigo_clientes_visitados);
        card_estado_sigo_rango_horarios = findViewById(R.id.card_estado_sigo_rango_horarios);

        ll_estado_sigo_pdv_visitados_en_mapa = findViewById(R.id.ll_estado_sigo_pdv_visitados_en_mapa);

        //INICIALIZO EL MAPA
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Asynchronous; onMapReady is called later with the map, usually after onResume has
        // already built the client list.
        mapFragment.getMapAsync(this);

        //OBTENGO LOS PARAMETROS TRACKING Y LA EMPRESA
        parametrogps = manager.obtenerParametrosGps();
        empresa = manager.obtenerEmpresa();

        //ME VALIDO PARA SABER SI ACA MANDO RASTREO SIGO
        isTieneSIGO = validarSiTieneSigo();

        // Without tracking, no listeners or timer are set up, onResume skips cargarPantalla, and
        // the dialog's OK button closes the screen.
        if (isTieneSIGO) {
            onClickDeLasCard();

            //CREO UN HILO QUE VA ACTUALIZAR LA INFO DE LA PANTALLA CADA 10 SEG.
            crearHiloParaActualizarInformacion();

            //INTENTO MANDAR LA POSICION SI ES NECESARIO
            Date fechaMaxima = Util.convertirFechaStrLargaToDate(Util.cargarPreferencia("KEY_FECHA_ULTIMA_POSICION_ENVIADA", "--/--/--", mContext));
            // 900000 ms is 15 minutes: if the last successful send is older than that, or its date
            // can't be compared (isFechaAntigua then reports old), a send is attempted right away.
            if (isFechaAntigua(fechaMaxima, 900000)) {
                intentoEnvioPosicion();
            }
        } else {
            mostrarAlertDialogSinSigo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resetting the flag lets the enabled-providers check run again on the first GPS refresh
        // after returning from settings.
        avisoProveedoresMostrado = false;
        if (isTieneSIGO)
            cargarPantalla();
    }

    /**
     * Binds each card to an explanation dialog. Only the last-sent card picks its dialog at tap
     * time, based on the age of the last send.
     */
    private void onClickDeLasCard() {
        //CARD que informa el estado del GPS
        card_estado_sigo_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarAlertDialogInformativoCard("Estado GPS", "Aquí vas a poder ver el estado de GPS de tu Smartphone.");
            }
        });

        //CARD Que me informa la cantidad de PDV ubicados
        card_estado_sigo_pdv_geolocalizados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarAlertDialogInformativoCard("PDV geolocalizados totales", "Aquí vas a poder ver el porcentaje y cantidades de PDV que tenes geololizados sobre el total de tu cartera de clientes.");
            }
        });

        //CARD Que me informa la ultima posicion GPS enviada al servidor
        card_estado_sigo_ultima_posicion_enviada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fechaStr_UltPosEnv = Util.cargarPreferencia("KEY_FECHA_ULTIMA_POSICION_ENVIADA", "--/--/--", mContext);
                Date fechaUltPosEnv = Util.convertirFechaStrLargaToDate(fechaStr_UltPosEnv);
                // Uses the same 15-minute rule as the card color: a stale or unreadable send date
                // makes the dialog offer the ENVIAR GPS button for a manual attempt.
                if (isFechaAntigua(fechaUltPosEnv, 900000))
                    mostrarAlertDialogInformativoCardConBotonEnvioGPS("Última ubicación enviada", "Aquí vas a poder ver la fecha y hora de la última posición que se pudo informar al portal. Presioná ENVIAR GPS para intentar informarlas de manera manual.");
                else
                    mostrarAlertDialogInformativoCard("Última ubicación enviada", "Aquí vas a poder ver la fecha y hora de la última posición que se pudo informar al portal.");
            }
        });

        //CARD Que me informa cuando fue la ultima posicion real guardada
        card_estado_sigo_ultima_posicion_guardada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarAlertDialogInformativoCard("Última ubicación GPS", "Aquí vas a poder ver la fecha y hora de la última posición de GPS para luego ser informarda al portal.");
            }
        });

        //CARD Que me informa la cantidad y porcentaje de clientes que visité en la jornada actual
        card_estado_sigo_clientes_visitados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarAlertDialogInformativoCard("PDV geolocalizados totales", "Aquí vas a poder ver el porcentaje y cantidades de PDV que ya visitaste sobre el total de la jornada actual.");
            }
        });

        //CARD Que me informa el rango horario que cuenta SIGO
        card_estado_sigo_rango_horarios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarAlertDialogInformativoCard("Rango horario", "Aquí vas a poder ver el o los rangos horarios donde funciona SIGO en tu Smartphone.");
            }
        });

        //CARD Que me informa cuantos PDV estan en mapa
        ll_estado_sigo_pdv_visitados_en_mapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarAlertDialogInformativoCard("PDV visitados en mapa", "Aquí vas a poder ver todos los PDV de tu jornada actual Geoposicionados. De color verde los visitados y de color naranja los que aún no has visitado.");
            }
        });
    }

    /**
     * Starts ServicioEnviaGeopos if it is not running; otherwise asks the running code for a
     * position through a broadcast. Any failure is only printed, so callers get no feedback.
     */
    private void intentoEnvioPosicion() {
        try{
            Log.e("DEVLOG", "intentoEnvioPosicion");

            if(!Util.isMyServiceRunning(ServicioEnviaGeopos.class)){
                Log.e("DEVLOG", "isMyServiceRunning TRUE");
                startService(new Intent(mContext, ServicioEnviaGeopos.class));
            }else{
                Log.e("DEVLOG", "isMyServiceRunning FALSE");
                // setPackage limits the broadcast to receivers inside this app's own package.
                Intent intent = new Intent("chess.vendo.gps");
                intent.setPackage(mContext.getPackageName());
                sendBroadcast(intent); //Envio broadcast para que me mande una posicion y probar el envio
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /*METODO QUE ME MUESTRA UN ALERTDIALOG INFORMATIVO AL TOCAR UNA CARD*/
    private void mostrarAlertDialogInformativoCard(String titulo, String mensaje){
        // Plain informational dialog shared by most cards; the OK listener is empty, so the button
        // just dismisses it.
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle(titulo);
        alerta.setIcon(R.drawable.ic_info_black_36dp); //ICONO INFORMATIVO
        alerta.setMessage(mensaje);
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = alerta.create();
        alert.show();

        //Esto es para cambiar el color del icono que se agrego.
        try {
            // The icon view exists only after show(), so the tint is applied afterwards; a null
            // lookup is skipped and other errors are printed.
            ImageView iconView = (ImageView)alert.findViewById(android.R.id.icon); // get the icon of the dialog
            if (iconView != null) {
                iconView.setColorFilter(Color.parseColor("#E8901E"), PorterDuff.Mode.SRC_IN);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /*METODO QUE ME MUESTRA UN ALERTDIALOG INFORMATIVO AL TOCAR UNA CARD*/
    private void mostrarAlertDialogInformativoCardConBotonEnvioGPS(String titulo, String mensaje){
        // Same dialog as mostrarAlertDialogInformativoCard plus a second button that triggers
        // intentoEnvioPosicion.
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle(titulo);
        alerta.setIcon(R.drawable.ic_info_black_36dp); //ICONO INFORMATIVO
        alerta.setMessage(mensaje);
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Sits in the negative-button slot but performs the action: it starts the send attempt and
        // shows a toast right away, without waiting for a result.
        alerta.setNegativeButton("ENVIAR GPS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //LANZO UN INTENTO PARA ENVIAR LA POSICION AL NUEVO SERVICIO
                intentoEnvioPosicion();
                Toast.makeText(mContext, "Se está intentando enviar GPS al portal.", Toast.LENGTH_LONG).show();
            }
        });
        AlertDialog alert = alerta.create();
        alert.show();

        //Esto es para cambiar el color del icono que se agrego.
        try {
            ImageView iconView = (ImageView)alert.findViewById(android.R.id.icon); // get the icon of the dialog
            if (iconView != null) {
                iconView.setColorFilter(Color.parseColor("#E8901E"), PorterDuff.Mode.SRC_IN);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills every card once. cargarClientesVisitados also rebuilds the list the map draws from,
     * and cargarRangoHorario runs only here, not on the timer.
     */
    private void cargarPantalla() {
        cargarEstadoGPS();
        cargarPDVGeolocalizado();
        cargarUltimaUbicacionInformada();
        cargarUltimaUbicacionGuardada();
        cargarClientesVisitados();
        cargarRangoHorario();
    }

    /*
    ** METODO QUE ME CARGA EL MAPA
    ** */
    private void cargarMapa(boolean moverCamara) {
        // mapeoUltimaPos records whether the camera could be placed from the stored position. The
        // refresh flag is cleared because this call is the full redraw.
        boolean mapeoUltimaPos = false;
        isRefreshAllMap = false;

        //ME POSICIONO EN LA ULTIMA POSICION GUARDADA EN EL TERMINAL
        try {
            Double latitud, longitud;
            String[] parts;

            // Stored as "lat;lng", for example "1.5;2.5", which splits into latitude 1.5 and
            // longitude 2.5; an empty preference skips the marker entirely.
            String posicionesGuardadas = Util.cargarPreferencia("KEY_LATITUD_LONGITUD_ULTIMA_POSICION_GUARDADA", "", mContext);
            if(!posicionesGuardadas.equals("")) {
                parts = posicionesGuardadas.split(";");
                latitud = Double.parseDouble(parts[0]);
                longitud = Double.parseDouble(parts[1]);

                // Zoom level 14. The camera moves only on the first load from onMapReady; timer
                // redraws pass false and keep the user's view.
                if (moverCamara)
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitud, longitud), 14));
                mapeoUltimaPos = true;

                LatLng location = new LatLng(latitud, longitud);
                MarkerOptions markerOptions = new MarkerOptions().position(location).title("Mi última posición SIGO")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_vendo36));
                // Kept in the field so later ticks can move this marker instead of redrawing the
                // whole map.
                myMarkerUltimaPosicionGuardada = map.addMarker(markerOptions);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Falls back to the device's last known location only when no stored position could be
        // used and this is the first load.
        if (!mapeoUltimaPos && moverCamara) {
            //ME POSICIONO A UBICACION REAL DEL TERMINAL
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==  PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==  PackageManager.PERMISSION_GRANTED){

                //OBTENGO UBICACION PARA CAMBIAR LA POSICION DE LA CAMARA
                FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                // getLastLocation may deliver null, which leaves the camera where it is. Passing
                // the activity ties the listener to the activity's lifecycle.
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    //ME POSICIONO EN LAS COORDENADAS
                                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()),14));
                                }
                            }
                        });

            }else{
                Toast.makeText(mContext, "Sin permisos para ubicar en mapa", Toast.LENGTH_LONG).show();
            }
        }

        //RECORRO LA LISTA DE PDV PARA ORDENARLOS EN EL MAPA
        LatLng latlng;
        // estadoPedido 1 (visited) gets the green icon and 2 (not yet visited) the orange one, as
        // set in cargarClientesVisitados. Any other value leaves iconMarcador null.
        for (ClienteResumenSigo clienteResumenSigo: listaClientesHoyParaMapa ) {
            try {
                BitmapDescriptor iconMarcador = null;
                switch (clienteResumenSigo.getEstadoPedido()) {
                    case 1: {
                        iconMarcador = BitmapDescriptorFactory.fromResource(R.drawable.baseline_share_location_green_900_24dp);
                        break;
                    }
                    case 2: {
                        iconMarcador = BitmapDescriptorFactory.fromResource(R.drawable.baseline_share_location_orange_800_24dp);
                        break;
                    }
                }
                latlng = new LatLng(clienteResumenSigo.getLat(), clienteResumenSigo.getLng());
                map.addMarker(new MarkerOptions().position(latlng).title(clienteResumenSigo.getNom()).icon(iconMarcador));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows Activo or Inactivo from the system location switch. While location is on, it also
     * checks the GPS and network providers once per resume.
     */
    private void cargarEstadoGPS() {
        boolean gpsEncendido = isLocationEnabled(getApplicationContext());
        if(gpsEncendido){
            tv_estado_gps.setText("Activo");
            tv_estado_gps.setTextColor(getResources().getColor(R.color.green));

            //VALIDO SI TIENE AMBOS PROVEEDORES HABILITADOS (una vez por cada vez que se retoma la pantalla)
            if (!avisoProveedoresMostrado) {
                avisoProveedoresMostrado = true;
                validarSiTieneAmbosProvedoresHabilitados(getApplicationContext());
            }
        }else{
            tv_estado_gps.setText("Inactivo");
            tv_estado_gps.setTextColor(getResources().getColor(R.color.red));
        }
        card_estado_sigo_gps.startAnimation(fadeInAnimation);
    }

    /**
     * The database returns counts as strings. Integer division truncates the percentage: 7
     * geolocated of 9 gives 700/9 = 77, shown as "77% (7/9)".
     */
    private void cargarPDVGeolocalizado() {
        long ctdClienteTotales = Long.parseLong(manager.obtenerCantidadClientesTotales());
        long ctdClientesGeolocalizados = Long.parseLong(manager.obtenerCantidadClientesGeolocalizados());

        //Sin clientes el porcentaje queda en 0
        int porcentaje = ctdClienteTotales > 0 ? (int)((ctdClientesGeolocalizados * 100)/ctdClienteTotales) : 0;

        StringBuilder txt = new StringBuilder();
        txt.append(porcentaje).append("% (").append(ctdClientesGeolocalizados).append("/").append(ctdClienteTotales).append(")");

        tv_pdv_ubicados.setText(txt.toString());

        card_estado_sigo_pdv_geolocalizados.startAnimation(fadeInAnimation);
    }

    /**
     * Shows the stored send date as-is, green when it is under 15 minutes (900000 ms) old and red
     * otherwise, including when the text can't be parsed.
     */
    private void cargarUltimaUbicacionInformada() {
        String fechaStr_UltPosEnv = Util.cargarPreferencia("KEY_FECHA_ULTIMA_POSICION_ENVIADA", "--/--/--", mContext);
        tv_ultima_ubicacion_informada.setText(fechaStr_UltPosEnv);
        card_estado_sigo_ultima_posicion_enviada.startAnimation(fadeInAnimation);

        Date fechaUltPosEnv = Util.convertirFechaStrLargaToDate(fechaStr_UltPosEnv);

        //Validar si esta en rojo o en verde
        if(!isFechaAntigua(fechaUltPosEnv, 900000))
            tv_ultima_ubicacion_informada.setTextColor(getResources().getColor(R.color.green));
        else
            tv_ultima_ubicacion_informada.setTextColor(getResources().getColor(R.color.red));
    }

    /**
     * Same scheme for the last stored position, but with a 300000 ms (5 minute) threshold.
     */
    private void cargarUltimaUbicacionGuardada() {
        String str_ultimaPosGuardada = Util.cargarPreferencia("KEY_FECHA_ULTIMA_POSICION_GUARDADA", "--/--/--", mContext);
        tv_ultima_ubicacion.setText(str_ultimaPosGuardada);
        card_estado_sigo_ultima_posicion_guardada.startAnimation(fadeInAnimation);

        Date fechaUltPosEnv = Util.convertirFechaStrLargaToDate(str_ultimaPosGuardada);

        //Validar si esta en rojo o en verde
        if(!isFechaAntigua(fechaUltPosEnv, 300000))
            tv_ultima_ubicacion.setTextColor(getResources().getColor(R.color.green));
        else
            tv_ultima_ubicacion.setTextColor(getResources().getColor(R.color.red));
    }

    /**
     * Starts at true, so any exception, such as a null date, counts as old. Example: a send 10
     * minutes ago gives a difference of 600000, which is under 900000, so the result is false. A
     * future date gives a negative difference and counts as recent.
     */
    private boolean isFechaAntigua(Date fechaUltPosEnv, int tiempoMaximoSiguienteEnvioLocation) {
        boolean fechaVieja = true;

        try{
            Date fechaActual = new Date();

            long diferenciaTiem = fechaActual.getTime() - fechaUltPosEnv.getTime();

            if(diferenciaTiem < tiempoMaximoSiguienteEnvioLocation)
                fechaVieja = false;

        }catch(Exception e){
            e.printStackTrace();
        }
        return fechaVieja;
    }

    /**
     * Merges today's route with off-route visits for the stored visit day. It keeps only clients
     * whose latitude and longitude are both non-zero, marks each as visited or pending, and
     * reports visited out of those kept.
     */
    private void cargarClientesVisitados() {
        String fechavisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);
        List<Cliente> rutaDia = null;
        List<Cliente> fueraDeRuta = null;

        rutaDia = Util.procesarLista(manager.obtenerClientesxVisita(fechavisita), manager);
        fueraDeRuta = manager.obtenerClientesxVisitaFueraRuta(fechavisita);

        // Off-route clients are appended to the route list, so they are counted and mapped like
        // route clients.
        if(fueraDeRuta != null && fueraDeRuta.size() > 0){
            for(Cliente cliente : fueraDeRuta){
                rutaDia.add(cliente);
            }
        }

        //Crear lista dedicada para ser ordenada en el mapa
        listaClientesHoyParaMapa = new ArrayList<ClienteResumenSigo>();

        // With no clients, the list stays empty, the visited text is not updated, and the change
        // check is skipped.
        if(rutaDia != null && rutaDia.size() > 0) {

            int ctdClientesRuta = rutaDia.size();
            int ctdClientesRutaVisitados = 0;
            // Visits are looked up by today's date, while the client lists come from the stored
            // visit day; these two dates can differ.
            String fechaHoy = Util.convertirFecha_DateAString_solodia(Calendar.getInstance().getTime());
            for(int i = 0; i < ctdClientesRuta; i++) {
                //Me aseguro de que el cliente tenga lat y lng
                if(rutaDia.get(i).getLat() != 0 && rutaDia.get(i).getLng() != 0) {
                    //Validar si el cliente fue visitado
                    int estadoVisita = 1;
                    // Each visited client raises the count; a pending client switches its state to
                    // 2 so the map draws it orange.
                    if (validarSiClienteFueVisitadoHoy(fechaHoy, rutaDia.get(i).getCli()))
                        ctdClientesRutaVisitados++;
                    else
                        estadoVisita = 2;

                    listaClientesHoyParaMapa.add(new ClienteResumenSigo(rutaDia.get(i).getCli(), rutaDia.get(i).getNom(), rutaDia.get(i).getLat(), rutaDia.get(i).getLng(), estadoVisita));
                }
            }

            //Valido para saber si se hizo una nueva visita y actualizo el mapa con la nueva carga
            if(cantVisitadosParaValidarCambio != ctdClientesRutaVisitados){
                isRefreshAllMap = true;
                cantVisitadosParaValidarCambio = ctdClientesRutaVisitados;
            }

            // The denominator counts only geolocated clients, not the whole route. For example, 3
            // visited out of 4 with coordinates gives "75% (3/4)".
            long ctdClientesRutaTotales = listaClientesHoyParaMapa.size();

            //Sin clientes geolocalizados el porcentaje queda en 0
            int porcentaje = ctdClientesRutaTotales > 0 ? (int)((ctdClientesRutaVisitados * 100)/ctdClientesRutaTotales) : 0;

            StringBuilder txt = new StringBuilder();
            txt.append(porcentaje).append("% (").append(ctdClientesRutaVisitados).append("/").append(ctdClientesRutaTotales).append(")");

            tv_clientes_visitados.setText(txt.toString());
            card_estado_sigo_clientes_visitados.startAnimation(fadeInAnimation);
        }
    }

    /**
     * desde and hasta hold two comma-separated times for today's weekday. A second start of
     * "00:00" means a single window: with "09:00,00:00" and "12:30,16:00", only "09:00hs a
     * 12:30hs" is shown.
     */
    private void cargarRangoHorario() {
        String desde = parametrogps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()); //"09:00,00:00";
        String hasta = parametrogps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()); //"12:30,16:00";

        String desde1General, desde2General, hasta1General, hasta2General;
        desde1General = desde.split(",")[0];
        desde2General = desde.split(",")[1];
        hasta1General = hasta.split(",")[0];
        hasta2General = hasta.split(",")[1];


        // Single window: only the unified text is shown and animated, and both split texts are
        // hidden.
        if(desde2General.equals("00:00")){
            StringBuilder txt = new StringBuilder();
            txt.append(desde1General).append("hs").append(" a ").append(hasta1General).append("hs");

            tv_rango_horario_unico.setText(txt.toString());
            tv_rango_horario_unico.startAnimation(fadeInAnimation);
            tv_rango_horario_doble_jornada_manana.setVisibility(View.GONE);
            tv_rango_horario_doble_jornada_tarde.setVisibility(View.GONE);
        }else{
            StringBuilder txtManana = new StringBuilder();
            txtManana.append(desde1General).append("hs").append(" a ").append(hasta1General).append("hs");
            StringBuilder txtTarde = new StringBuilder();
            txtTarde.append(desde2General).append("hs").append(" a ").append(hasta2General).append("hs");

            // Split window: morning is first start to first end, afternoon is second start to
            // second end, and the unified text is hidden. Only the card as a whole is animated,
            // below.
            tv_rango_horario_unico.setVisibility(View.GONE);
            tv_rango_horario_doble_jornada_manana.setText(txtManana.toString());
            tv_rango_horario_doble_jornada_tarde.setText(txtTarde.toString());
        }

        card_estado_sigo_rango_horarios.startAnimation(fadeInAnimation);
    }

    /*METODO QUE ME CARGA LA POSICION NUEVA SIEMPRE Y CUANDO SE HAYA MOVIDO!!*/
    private void cargarNuevaPosicionGuardada() {
        // Moves the position marker only when the stored coordinates differ exactly from the
        // marker's. An equal position adds nothing, and a missing marker is created.
        try{
            Double latitud, longitud;
            String[] parts;

            //OBTENGO LA ULTIMA POSICION GUARDADA
            String posicionesGuardadas = Util.cargarPreferencia("KEY_LATITUD_LONGITUD_ULTIMA_POSICION_GUARDADA", "", mContext);
            if(!posicionesGuardadas.equals("")) {
                //PROCESO LATITUD Y LONGITUD
                parts = posicionesGuardadas.split(";");
                latitud = Double.parseDouble(parts[0]);
                longitud = Double.parseDouble(parts[1]);

                //COMPARO SI ESTA LATITUD Y LONGITUD SON IGUALES A LO QUE YA ESTA MAPEADO, SINO LA MAPEO
                if(myMarkerUltimaPosicionGuardada == null || latitud != myMarkerUltimaPosicionGuardada.getPosition().latitude || longitud != myMarkerUltimaPosicionGuardada.getPosition().longitude){
                    //CREO LA NUEVA POSICION
                    if (myMarkerUltimaPosicionGuardada != null)
                        myMarkerUltimaPosicionGuardada.remove();

                    LatLng location = new LatLng(latitud, longitud);
                    MarkerOptions markerOptions = new MarkerOptions().position(location).title("Mi última posición SIGO")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_vendo36));
                    myMarkerUltimaPosicionGuardada = map.addMarker(markerOptions);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
     ** HILO QUE ACTUALIZA EL ESTADO DE LA PANTALLA PERIODICAMENTE
     */
    private void crearHiloParaActualizarInformacion() {
        // This thread only creates the Timer; the scheduled task runs on the Timer's own
        // background thread.
        threadRefresh = new Thread() {
            @Override
            public void run() {
                super.run();

                timer = new Timer();
                TimerTask hourlyTask = new TimerTask () {

                    private int cout = 0;

                    @Override
                    public void run () {
                        cout++;
                        // Views and the GoogleMap must be touched on the main thread, so each tick
                        // hands its work to runOnUiThread.
                        runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                              cargarEstadoGPS();
                                              cargarUltimaUbicacionInformada();
                                              cargarUltimaUbicacionGuardada();
                                              cargarClientesVisitados();

                                              // The map may still be null if onMapReady has not
                                              // run yet; the cards update either way.
                                              if(map != null){
                                                  // A full redraw clears every marker, including the
                                                  // position marker, then draws again without moving
                                                  // the camera. Otherwise only the position marker is
                                                  // checked for movement.
                                                  if(isRefreshAllMap) {
                                                      map.clear();
                                                      cargarMapa(false);
                                                  }else {
                                                      cargarNuevaPosicionGuardada();
                                                  }
                                              }
                                          }
                                      }
                        );
                    }
                };

                //schedule the timer, after the first 10000ms the TimerTask will run every 10000ms
                timer.schedule(hourlyTask, 10000, 10000);
            }
        };
        // Started only when tracking applies, so timer and threadRefresh stay null otherwise;
        // onDestroy checks both for null.
        threadRefresh.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer stops future ticks; without it, ticks would keep updating views
        // after the screen is gone.
        super.onDestroy();

        try {
            if (threadRefresh != null)
                threadRefresh.interrupt();

            if (timer != null)
                timer.cancel();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try{
            // Stored first so the refresh tick can use the map even if the rest of this method
            // fails.
            map = googleMap;

            // Checar permisos de ubicaciones por si aun no fueron concedidos !
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=  PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=  PackageManager.PERMISSION_GRANTED){
                Toast.makeText(mContext, "Sin permisos para mostrar tu ubicación actual.", Toast.LENGTH_LONG).show();
            }else{
                // The built-in my-location layer is enabled only when fine or coarse permission is
                // granted; otherwise a toast explains why it is missing.
                map.setMyLocationEnabled(true); //ESTO HACE VISIBLE SI PUEDE ACCEDER A LA POSICION ACTUAL
            }

            // Zoom buttons are hidden; gestures still change the zoom.
            map.getUiSettings().setZoomControlsEnabled(false);

            //Me ubico en la posicion actual y cargo los marcadores de los clientes
            cargarMapa(true);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the database with today's date string and the client code; it drives both the
     * visited count and marker colors.
     */
    private boolean validarSiClienteFueVisitadoHoy(String fechaHoy, String idCliente){
        return manager.isClienteVisitado(fechaHoy, idCliente);
    }

    /*VALIDA SI TIENE AMBOS PROVEEDORES DE UBICACION HABILITADOS*/
    private void validarSiTieneAmbosProvedoresHabilitados(Context context) {
        // Each provider is queried in its own try, so a failure leaves that provider counted as
        // disabled. The message names whichever are off, and nothing is shown when both are on.
        try {
            boolean gps_enabled = false;
            boolean network_enabled = false;
            LocationManager lm = (LocationManager) context.getSystemService(LOCATION_SERVICE);

            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }

            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }

            String proveedoresNoHabilitados = null;
            if (!gps_enabled && !network_enabled)
                proveedoresNoHabilitados = "GPS y Redes/WiFi";
            else if (!gps_enabled)
                proveedoresNoHabilitados = "GPS";
            else if (!network_enabled)
                proveedoresNoHabilitados = "Redes/WiFi";

            if (proveedoresNoHabilitados != null) {
                //NOTIFICO AL USUARIO PORQUE NO ESTAN HABILITADOS
                mostrarAlertDialogMejorarPosicion(proveedoresNoHabilitados);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Indicates whether location is enabled on the device.
     *
     * @param context The application's environment.
     * @return True if location is enabled.
     */
    public static Boolean isLocationEnabled(Context context) {
        // On API 28 and later, asks LocationManager directly. Older versions read the secure
        // LOCATION_MODE setting and treat a missing value as off.
        if (Build.VERSION.SDK_INT >= 28) {
            // This is a new method provided in API 28
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm.isLocationEnabled();
        } else {
            // This was deprecated in API 28
            int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        }
    }

    /*METODO QUE MUESTRA UN ALERT DIALOG */
    private void mostrarAlertDialogMejorarPosicion(String proveedoresNoHabilitados){
        // SI opens the system location-source settings. NO has no listener, so it only dismisses
        // the dialog.
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Podes mejorar tu ubicación !");
        alerta.setMessage("Notamos que podes activar tu ubicación por " + proveedoresNoHabilitados + " en configuración para mejorar SIGO. ¿Desea ir a configuración?");
        alerta.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alerta.setNegativeButton("NO", null);
        AlertDialog alert = alerta.create();
        alert.show();
    }

    /*METODO QUE MUESTRA UN ALERT DIALOG maARCANDO QUE SIGO ESTA APAGADO POR TENER LOS PARAMETROS DESACTIVADOS*/
    private void mostrarAlertDialogSinSigo(){
        // The only button closes the activity. Cancelling the dialog another way leaves an empty,
        // non-refreshing screen.
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Estado de SIGO");
        alerta.setMessage("Su empresa no dispone de las funcionalidades de SIGO activas.");
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alert = alerta.create();
        alert.show();
    }

    /*VALIDA SI ACA TIENE RASTREO u MANDA GPS*/
    private boolean validarSiTieneSigo() {
        // True only when a seller record exists and is not a supervisor, GPS parameters were
        // loaded, and the company has a non-empty tracking server.
        boolean tieneSigo = false;

        //VALIDAR EL VENDEDOR
        checkDatabaseManager();

        // Verifica si es un vendedor o un supervisor
        VendedorVO vendedor = manager.obtenerVendedorVO();

        if (vendedor != null && !vendedor.isSupervisor()) {
            if (parametrogps != null){
                if(empresa != null && empresa.getServidortracking() != null && !empresa.getServidortracking().equals("")){
                    tieneSigo = true;
                }
            }
        }
        return tieneSigo;
    }

    /**
     * The restart item asks for confirmation first; the home arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_restart_sigo:
                mostrarAlertDialogResetearSigo();
                return true;
            case android.R.id.home:
                // este metodo ejecuta el evento onbackPressed()
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_sigo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Creates the manager lazily. An exception is swallowed and leaves manager null, so later
     * database calls would fail.
     */
    private void checkDatabaseManager() {
        try{
            if(manager == null)
                manager = DatabaseManager.getInstance(getApplicationContext());
        }catch (Exception e){
        }
    }

    /*METODO QUE MUESTRA UN ALERT DIALOG preguntando si desea reiniciar SIGO*/
    private void mostrarAlertDialogResetearSigo(){
        // Only SI triggers the shutdown; NO has an empty listener and just closes the dialog.
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Reiniciar SIGO");
        alerta.setMessage("Se reiniciaran los procesos de SIGO y para eso necesitamos cerrar Vendo. No se perderá ningún tipo de información o progreso que tengas. Luego deberás iniciar Vendo. ¿Desea reiniciar SIGO ahora?");
        alerta.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alerta.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // *** APAGADO E INDENTIFICACION DE CIERRE DE JORNADA ***
                dialog.dismiss();
                // The dialog is dismissed before the shutdown starts, because the shutdown ends
                // the activities and the process.
                apagadoIdenCierreJornada();
            }
        });
        alerta.create().show();
    }

    /**
     * Clears the recovery-time preference, records an APAGADO location row, then stops the
     * location service and ends the process. If the row can't be written, it stops after a toast.
     */
    private void apagadoIdenCierreJornada() {

        //REINICIO EL TIEMPO DEL RECUPERO
        Util.guardarPreferencia("TIEMPO_RECUPERO_POS", "", mContext);

        // Actualiza el apagado en baseDatos de location
        try {
            // CEM and CVN default to 0 and are only overwritten when the company can be read; they
            // are stored with the shutdown row.
            int CEM = 0, CVN = 0;

            //Sin base de datos no se registra el apagado ni se cierra la aplicacion
            if (manager == null)
                return;

            // A missing company or non-numeric CEM is caught here, so the row is still written
            // with the values reached so far.
            try {
                Empresa empresa = manager.obtenerEmpresa();

                // An empty or null CEM is stored as 0; otherwise it is parsed as an integer.
                if (empresa.getCem() != null && !empresa.getCem().isEmpty())
                    CEM = Integer.parseInt(empresa.getCem());
                else
                    CEM = 0;

                CVN = empresa.getCvn();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //OBTENGO EL LOCATION
            String fecha;
            // Without a stored position, the shutdown row is written at 0.0, 0.0.
            Double latitud = 0.0;
            Double longitud = 0.0;

            try {
                String posicionesGuardadas = Util.cargarPreferencia("KEY_LATITUD_LONGITUD_ULTIMA_POSICION_GUARDADA", "", mContext);
                if(!posicionesGuardadas.equals("")) {
                    String[] parts = posicionesGuardadas.split(";");
                    latitud = Double.parseDouble(parts[0]);
                    longitud = Double.parseDouble(parts[1]);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            // The row's date is the current time, formatted by Util.
            Date date = new Date();
            fecha = Util.convertirFecha_DateAString_2DDMMYY(date);

            String imei = Util.obtenerImei(mContext);
            // Provider "GPS" and state "APAGADO" mark this row as the shutdown; the other numeric
            // fields are fixed at 0.
            LocationDao dao = new LocationDao(imei, latitud, longitud, fecha, 0, "GPS", "APAGADO", "0", 0, 0, 0, 0, null, 0, 0, CEM, CVN);

            // If writing fails, the catch below shows a toast and returns, so the service keeps
            // running and the app stays open.
            manager.crearLocationDao(dao);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "No se pudo registrar el cierre de jornada. Intente nuevamente.", Toast.LENGTH_LONG).show();
            return;
        }

        //AHORA DETENGO EL LOCATION SERVICE
        try {
            //FORZAR DETENCION DE SERVICIO
            Intent intent = new Intent(mContext, LocationService.class);
            // Stops the location service and waits 500 ms so it can wind down, then finishAffinity
            // closes this task's activities. Errors here are ignored.
            try {
                Util.guardaLog("Forzó detención desde información", mContext);
                mContext.stopService(intent);

                try {
                    //ESPERO PARA QUE SE APAGUE EL SERVICIO Y NO CONTINUE CON LO SIGUIENTE
                    Thread.sleep(500);
                } catch (Exception e) {
                }

                finishAffinity();
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }

        //MATO LA APLICACION
        try {
            // Ends the app's process even when the stop steps above threw, since their exceptions
            // are swallowed.
            android.os.Process.killProcess(android.os.Process.myPid());
        }catch (Exception e){
        }
    }
}
