/*
 * Shows a Google Map for a supervisor: either nearby clients coloured by survey status, or, when
 * started with a non-zero "KEY_GUARDAR_VENDEDOR" extra, one seller's last reported position.
 * onCreate picks the mode, resolves a location through verificarPermisosYActualizarPos and
 * requests the map. onMapReady places the first marker, attaches the click, long-press and
 * my-location listeners, and starts the first search in client mode. Each search sorts the locally
 * stored geolocated clients by Haversine distance from a point and keeps up to 20. It sends them
 * to an AsyncTask on a single-thread executor, whose result adds one tagged marker per matching
 * survey. A marker's tag type decides which bottom sheet a click opens.
 */
package chess.vendo.view.supervisor.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import chess.Application;
import chess.supervisor.ServicioRecuperaInfoClientesCercanosSupervisor;
import chess.supervisor.UtilSupervisor;
import chess.vendo.R;
import chess.vendo.clases.CensoV2ForList;
import chess.vendo.clases.ClienteConRelevamiento;
import chess.vendo.clases.RelevamientosCC;
import chess.vendo.clases.VendedorVO;
import chess.vendo.clases.respuesta.VendedoresSupervisor;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.IndicadoresVisita;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.censo.activities.ListaCensoV2Activity;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.servicios.ServicioRecuperaCensosV2;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Implements OnMapReadyCallback so that the getMapAsync call in onCreate hands the map to
 * onMapReady. Everything that touches mMap depends on that callback having run first.
 */
public class Sup_Geolocalizacion extends Actividad implements OnMapReadyCallback {
    /**
     * Log tag used by onResume and by obtenerRelevamientosDeClientesCercanos when starting the
     * task fails.
     */
    public static String TAG = Sup_Geolocalizacion.class.getCanonicalName();

    /**
     * Kept so the anonymous listeners in the bottom sheets can build and start the Intent to
     * ListaCensoV2Activity without qualifying the outer class.
     */
    private final Activity actividad = this;
    /**
     * Replaced by a new dialog in each task's onPreExecute and dismissed in that task's
     * onPostExecute, so only the most recent one is reachable through this field.
     */
    ProgressDialog progressDialog;
    private LinearLayout ln_main, ln_imb_sync, ln_buscar_en_zona, ln_info_tp, ln_leyenda_superior;
    private Drawable defaultDrawable;
    private MapFragment mapFragment;
    private View view, mapView;
    Cliente clienteSel;
    private String idCliente;
    LocationManager locationManager;
    /**
     * The point the map centres on in onMapReady. In seller mode verificarPermisosYActualizarPos
     * overwrites it with the seller's last position, after copying the device fix into
     * locacionSupervisor.
     */
    Location locationActual;
    /**
     * Device fix kept only in seller mode; it is the route origin for "Ir al vendedor" and stays
     * null when no provider had a fix.
     */
    private Location locacionSupervisor;
    /**
     * Seller id taken from the launching Intent; it is 0 in client mode.
     */
    private int idClienteInterno, idVendedorSeleccionado;

    Button bt_guardar_actualizar;
    /**
     * Last point used as a search centre or marker position, written by onMapReady, the long-press
     * listener and buscarClientesEnZonaPosicionadaEnMap.
     */
    LatLng latlng;
    /**
     * zoomActual is 0 until buscarClientesEnZonaPosicionadaEnMap reads the camera zoom;
     * setearPosicionesDeClientes turns a 0 into 15.
     */
    private float latClienteOffline, lngClienteOffline, zoomActual;
    private GoogleMap mMap;
    /**
     * Survey state of the client being drawn: 2 when the service sent "true", 1 for "false", 0 for
     * anything else. It is rewritten for each match in setearPosicionesDeClientes.
     */
    private int estadoTP;
    private ClienteConRelevamiento clienteConRelevamientoSeleccionado;
    /**
     * Last client whose marker was clicked; the VendedorVO branch of the marker listener reopens
     * this client's sheet.
     */
    private ClienteConRelevamiento marcadoAnterior;

    private TextView tv_boton_actualizar_relev;
    private TextView tv_cliGeo;
    /**
     * Reference to the most recently added marker; the tag is set through it right after each
     * addMarker call.
     */
    private Marker TPMarker;
    private ProgressWheel progress_wheel;
    private VendedorVO supervisor;
    /**
     * Up to 20 clients nearest the last search centre, replaced on every search.
     */
    private List<Cliente> listClientesCercanos;
    List<CensoV2ForList> listCensosV2ForList = new ArrayList<>();
    /**
     * Survey rows returned by the last successful service call; its size is the numerator of the
     * tv_cliGeo counter.
     */
    private ArrayList<RelevamientosCC> listClienteConRelevamientoAsignado;
    /**
     * All local clients; only its size is used, as the denominator of the tv_cliGeo counter.
     */
    private List<Cliente> listTotalClientes;
    /**
     * Pool that every search sorts in place by distance from the new centre and cuts to its first
     * 20 entries.
     */
    private List<Cliente> listClientesGeolocalizados;
    private IndicadoresVisita indicVisitaVendedor;
    /**
     * Single thread, so queued searches run their network work one at a time, in the order they
     * were started.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Becomes true only at the end of a complete onMapReady. It gates the search in onResume and
     * keeps onRequestPermissionsResult from setting the map up twice.
     */
    boolean ingreso = false;

    /**
     * True when the screen shows a seller's location instead of the client map; it turns off
     * searching, the my-location layer and the search controls.
     */
    boolean vieneDeSeleccionarUbiVendedor = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView because a theme only affects views inflated after it is
        // set.
        new UtilSupervisor(this).setThemeApp(2);
        setContentView(R.layout.activity_geolocalizacion_supervisor);
        setTitle("");
        setearActionBar(this);
        checkDatabaseManager();
        mContext = this;
        supervisor = manager.obtenerVendedorVO();
        ln_main = (LinearLayout) findViewById(R.id.ln_main);
        progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        ln_imb_sync = (LinearLayout) findViewById(R.id.ln_imb_sync);
        ln_buscar_en_zona = findViewById(R.id.ln_buscar_en_zona);
        ln_info_tp = findViewById(R.id.ln_info_tp);
        tv_boton_actualizar_relev = findViewById(R.id.tv_boton_actualizar_relev);
        tv_cliGeo = findViewById(R.id.tv_cliGeo);
        ln_leyenda_superior = findViewById(R.id.ln_leyenda_superior);
        // The status legend stays hidden until setearPosicionesDeClientes has drawn at least one
        // nearby client.
        ln_leyenda_superior.setVisibility(View.GONE);

        // The extra defaults to 0, so a missing extra and an explicit 0 both leave the screen in
        // client mode.
        if (getIntent().getExtras() != null && getIntent().getExtras().getInt("KEY_GUARDAR_VENDEDOR", 0) != 0) {
            vieneDeSeleccionarUbiVendedor = true;
            idVendedorSeleccionado = getIntent().getExtras().getInt("KEY_GUARDAR_VENDEDOR", 0);
            // Loaded before verificarPermisosYActualizarPos runs, because in seller mode that
            // method reads the seller's last latitude and longitude from this object.
            indicVisitaVendedor = manager.obtenerIndicadoresVisitaXVendedor(idVendedorSeleccionado);
        }

        // Called before the map is requested, so locationActual is normally set by the time
        // onMapReady runs. Without permissions, this call raises the system permission request
        // instead.
        verificarPermisosYActualizarPos();
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);

        // Kept for onMapReady, which reaches into this view to move the my-location button.
        mapView = mapFragment.getView();

        Util.init(getApplicationContext());

        // Seller mode has nothing to search, so the zone-search control and the info panel are
        // hidden.
        if (vieneDeSeleccionarUbiVendedor) {
            ln_buscar_en_zona.setVisibility(View.GONE);
            ln_info_tp.setVisibility(View.GONE);
            initToolbar("Ubicación del vendedor", this);
        } else {
            initToolbar("Mapa de clientes", this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume ingreso is still false because the map is not ready, so the first
        // client search comes from onMapReady. Later resumes, such as returning from
        // ListaCensoV2Activity, redraw the markers around the current camera centre.
        Log.d(TAG, "///// vieneDeSeleccionarUbiVendedor:" + vieneDeSeleccionarUbiVendedor);

        if (ingreso){
            if (!vieneDeSeleccionarUbiVendedor){
                buscarClientesEnZonaPosicionadaEnMap(view);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once both are granted the position is read again, and a map that got ready before the
        // grant, so that onMapReady stopped early, is set up again.
        if (requestCode == 1000 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // Request code 1000 and the two-entry result match the single request in
            // verificarPermisosYActualizarPos, which asks for both permissions at once. A denial
            // of either one leaves the screen without a position.
            verificarPermisosYActualizarPos();
            if (mMap != null && !ingreso) {
                onMapReady(mMap);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // A null map leaves the screen empty and ingreso false.
        if (googleMap != null) {
            try {
                listClientesGeolocalizados = new ArrayList();
                // Both lists are reloaded from the local database each time the map is set up, so
                // a second call after a permission grant starts from fresh data.
                listTotalClientes = manager.obtenerTodosCliente();
                listClientesGeolocalizados = manager.obtenerTodosClienteConGeo();
                mMap = googleMap;
                // Removes markers from an earlier run before the starting marker is added again.
                mMap.clear();
                try {
                    // If neither location permission is granted, the method returns here. No
                    // listeners are attached, no client search runs, and ingreso stays false, so
                    // onResume will not search either; onRequestPermissionsResult calls this
                    // again once the permissions are granted.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Reubica el botón "mi ubicación" en la parte superior del mapa
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ((View) mapView.findViewById(Integer.parseInt("1")).getParent())
                            .findViewById(Integer.parseInt("2")).getLayoutParams();
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    // Margins are in raw pixels, 180 from the top and 180 from the right, so the
                    // visual gap depends on screen density.
                    rlp.setMargins(0, 180, 180, 0);

                    // In seller mode the blue dot and button are off, because the camera is
                    // centred on the seller and not on the device.
                    if (vieneDeSeleccionarUbiVendedor) {
                        mMap.setMyLocationEnabled(false);
                    } else {
                        mMap.setMyLocationEnabled(true);
                    }

                    (mMap.getUiSettings()).setZoomControlsEnabled(false);
                    (mMap.getUiSettings()).setCompassEnabled(false);
                    if (mMap == null) {
                        Toast.makeText(this, "No se puede visualizar el mapa", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {
                    // The custom handler drops a marker at the best last-known fix, animates to
                    // zoom 15 and searches there. When no provider has a fix, it runs the
                    // permission and provider check again, which can show the settings dialog.
                    mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        public boolean onMyLocationButtonClick() {
                            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                            Criteria criteria = new Criteria();

                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
                            }

                            Location location = getLastKnownLocation();
                            if (location != null) {
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();
                                LatLng latLng = new LatLng(latitude, longitude);

                                // Clears every marker, client markers included, because
                                // setearNuevaPosicionEnMapa starts a new search that redraws them.
                                mMap.clear();
                                TPMarker = mMap.addMarker(new MarkerOptions().position(latLng).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_vendo36supervisor)));
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                                setearNuevaPosicionEnMapa(latLng);
                            } else {
                                verificarPermisosYActualizarPos();
                            }
                            // Returning true consumes the click, so the map's own recentre does
                            // not run as well as the animation above.
                            return true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (locationActual != null && locationActual.getLatitude() == 0.0D && locationActual.getLongitude() == 0.0D) {
                    LatLng latLng = new LatLng(locationActual.getLatitude(), locationActual.getLongitude());
                    float f1 = (float) latLng.latitude;
                    float f2 = (float) latLng.longitude;
                    if (f1 != 0.0F && f2 != 0.0F) {
                        Log.i("APPLICATION", " : " + f1);
                        Log.i("APPLICATION", " : " + f2);
                        latlng = new LatLng(f1, f2);
                        mMap.addMarker(new MarkerOptions().position(latlng).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_vendo36supervisor)));
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15.0F));
                    }
                } else if (locationActual != null && locationActual.getLatitude() != 0.0D && locationActual.getLongitude() != 0.0D) {
                    // The float round trip keeps about seven significant digits. Near 34 degrees
                    // one float step is about 3.8e-6 degrees, roughly 0.4 m, so the marker can sit
                    // that far from the fix.
                    float latNow = (float) locationActual.getLatitude();
                    float lonNow = (float) locationActual.getLongitude();
                    latlng = new LatLng((double) latNow, (double) lonNow);

                    // The seller marker carries the IndicadoresVisita as its tag, so a later click
                    // on it reopens the seller sheet through the marker listener.
                    if (vieneDeSeleccionarUbiVendedor) {
                        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(Application.context, R.drawable.person_pin_circle_48px));
                        DrawableCompat.setTint(drawable, ContextCompat.getColor(Application.context, R.color.color_sup_secondary_vendedor));
                        BitmapDescriptor bitmapDescriptor = Util.getBitmapDescriptorFromVector(drawable);

                        TPMarker = mMap.addMarker(new MarkerOptions().position(latlng).draggable(true).icon(bitmapDescriptor));
                        TPMarker.setTag(indicVisitaVendedor);

                        // The seller sheet opens by itself 500 ms after the marker is placed,
                        // through a Handler on the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showBottomSheetVendedor(indicVisitaVendedor);
                            }
                        }, 500);

                    } else {
                        mMap.addMarker(new MarkerOptions().position(latlng).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_vendo36supervisor)));
                    }

                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15.0F));
                }

                // A long press clears all markers, pins the pressed point and, through
                // setearNuevaPosicionEnMapa, vibrates and searches around that point. This works
                // in seller mode too.
                mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng point) {
                        latlng = point;
                        if (latlng != null) {
                            mMap.clear();
                            Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(Application.context, R.drawable.share_location_36px));
                            DrawableCompat.setTint(drawable, ContextCompat.getColor(Application.context, R.color.color_supervisor_primary));
                            BitmapDescriptor bitmapDescriptor = Util.getBitmapDescriptorFromVector(drawable);
                            TPMarker = mMap.addMarker(new MarkerOptions().position(point).draggable(true).icon(bitmapDescriptor));
                        }
                        setearNuevaPosicionEnMapa(point);
                    }
                });

                // Dispatches on the marker tag's type. Untagged markers, such as the device or
                // search pin, match no branch; returning true still suppresses the default info
                // window and camera move for them.
                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        Object tag = marker.getTag();

                        // Verifica si la etiqueta (Tag) del marcador es de tipo ClienteConRelevamiento
                        if (tag instanceof ClienteConRelevamiento) {
                            clienteConRelevamientoSeleccionado = (ClienteConRelevamiento) tag;
                            if (clienteConRelevamientoSeleccionado != null) {
                                // Remembered so that clicking a marker tagged with a VendedorVO
                                // reopens the last client's sheet.
                                marcadoAnterior = (ClienteConRelevamiento) marker.getTag();
                                showBottomSheetCliente(clienteConRelevamientoSeleccionado);
                            } else {
                                showBottomSheetCliente(marcadoAnterior);
                            }
                        } else if (tag instanceof IndicadoresVisita) {
                            indicVisitaVendedor = (IndicadoresVisita) tag;
                            if (indicVisitaVendedor != null) {
                                showBottomSheetVendedor(indicVisitaVendedor);
                            }
                        } else if (tag instanceof VendedorVO) {
                            clienteConRelevamientoSeleccionado = marcadoAnterior;
                            showBottomSheetCliente(clienteConRelevamientoSeleccionado);
                        }

                        return true; // Retorna true para indicar que hemos manejado el evento
                    }
                });
                // Without a fix both coordinates stay 0, and buscarClientesCercanosASupervisor
                // then reruns the permission check instead of searching.
                double latitud = 0.0D;
                double longitud = 0.0D;
                if (locationActual != null)
                    latitud = locationActual.getLatitude();

                if (locationActual != null)
                    longitud = locationActual.getLongitude();

                // Seller mode draws no client markers.
                if (!vieneDeSeleccionarUbiVendedor) {
                    buscarClientesCercanosASupervisor(view, latitud, longitud);
                }
                // Reached only when permissions were held and nothing above threw, so onResume
                // searches only after a full setup.
                ingreso = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

    private void setearPosicionesDeClientes(List<Cliente> listClientesCercanos, ArrayList<RelevamientosCC> listClienteConRelevamientoAsignado) {
        // A first draw with no stored zoom records 15, the zoom onMapReady uses.
        if (zoomActual == 0)
            zoomActual = 15;
        // Counts returned survey rows against all local clients. For example, 12 rows and 340
        // clients show "12/340", even if fewer of those rows belong to the 20 nearby clients.
        tv_cliGeo.setText(listClienteConRelevamientoAsignado.size() + "/" + listTotalClientes.size());
        if (listClientesCercanos != null && listClientesCercanos.size() > 0) {

            // Each of the up to 20 nearby clients is compared with every survey row by client id.
            // A client matching two rows gets two markers at the same spot, and the one added last
            // is drawn on top.
            for (Cliente cliente : listClientesCercanos) {
                for (RelevamientosCC relevamientosCC : listClienteConRelevamientoAsignado) {
                    if (cliente.getCli().equals(relevamientosCC.getIdCliente())) {

                        // The flag is compared as text. "true" gives 2, "false" gives 1, and null
                        // or any other text gives 0, which is drawn as not surveyed.
                        if (relevamientosCC.isEsTiendaPerfecta() != null && relevamientosCC.isEsTiendaPerfecta().equals("true")) {
                            estadoTP = 2;
                        } else if (relevamientosCC.isEsTiendaPerfecta() != null && relevamientosCC.isEsTiendaPerfecta().equals("false")) {
                            estadoTP = 1;
                        } else {
                            estadoTP = 0;
                        }

                        String direccionCliente = cliente.getCalle() + " " + cliente.getAltura();

                        ClienteConRelevamiento clienteConRelevamiento = new ClienteConRelevamiento(cliente.getCli(), cliente.getNom(), direccionCliente,
                                cliente.getLat(), cliente.getLng(), estadoTP, relevamientosCC.getRelevamiento(), relevamientosCC.isValidadoSupervisor(), cliente.getEstadoTiendaPerfecta());

                        LatLng position = new LatLng(cliente.getLat(), cliente.getLng());

                        // Icon table: state 2 or 1 crossed with validated or not gives four icons,
                        // and state 0 has its own. Only the validated perfect-store marker also
                        // gets a title and a snippet.
                        if (estadoTP == 2 && relevamientosCC.isValidadoSupervisor()) {
                            TPMarker = mMap.addMarker(new MarkerOptions()
                                    .position(position).draggable(true)
                                    .title(cliente.getNombre())
                                    .snippet(cliente.getAltura())
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_tp_validada_por_supervisor)));
                        } else if (estadoTP == 2 && !relevamientosCC.isValidadoSupervisor()) {
                            TPMarker = mMap.addMarker(new MarkerOptions().position(position).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_tp_sin_validar)));
                        }
                        if (estadoTP == 1 && relevamientosCC.isValidadoSupervisor()) {
                            TPMarker = mMap.addMarker(new MarkerOptions().position(position).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_no_tp_validada_por_supervisor)));
                        } else if (estadoTP == 1 && !relevamientosCC.isValidadoSupervisor()) {
                            TPMarker = mMap.addMarker(new MarkerOptions().position(position).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_no_tp_sin_validar)));
                        }
                        if (estadoTP == 0) {
                            TPMarker = mMap.addMarker(new MarkerOptions().position(position).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_tp_no_relevado)));
                        }
                        // Exactly one branch above matches for each of the states 0, 1 and 2, so
                        // TPMarker is the marker just added. The tag is what
                        // showBottomSheetCliente later displays.
                        TPMarker.setTag(clienteConRelevamiento);
                    }
                }
            }
            // The legend appears once the nearby list is non-empty, even when no client in it
            // matched a survey row.
            ln_leyenda_superior.setVisibility(View.VISIBLE);
        }

    }

    public void verificarPermisosYActualizarPos() {
        LocationManager llm = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Both fine and coarse must be granted here, while onMapReady proceeds with either one, so
        // a coarse-only grant reaches the request at the end of this method.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            boolean gpsEnabled = llm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = llm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, locationActual keeps its previous value and the user is
            // offered the location settings screen.
            if (!gpsEnabled && !networkEnabled) {
                ln_leyenda_superior.setVisibility(View.GONE);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Ubicación desactivada");
                builder.setMessage("Para que la aplicación funcione correctamente, es necesario que actives la ubicación del dispositivo.");
                builder.setPositiveButton("Activar ubicación", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent enableLocationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(enableLocationIntent);
                    }
                });
                // A null listener just closes the dialog.
                builder.setNegativeButton("Cancelar", null);
                builder.show();
            } else {
                // Obtener la última ubicación conocida
                locationActual = llm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // Fallback order: GPS, then network, then the most accurate fix among all enabled
                // providers.
                if (locationActual == null) {
                    locationActual = llm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                if (locationActual == null) {
                    // Mejor ubicación entre los proveedores habilitados
                    locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                    locationActual = getLastKnownLocation();
                }

                // With no fix from any provider, locationActual stays null and onMapReady later
                // searches with 0,0, which leads back here.
                if (locationActual == null) {
                    Toast.makeText(this, "Revisa tu conexión a internet, por favor.", Toast.LENGTH_SHORT).show();
                }

                if (vieneDeSeleccionarUbiVendedor) {
                    // Se guarda la ubicación del supervisor y se centra en la última ubicación del vendedor
                    locacionSupervisor = locationActual;
                    // The replacement location carries only the seller's latitude and longitude.
                    // The replacement happens even when no device fix was found, leaving
                    // locacionSupervisor null.
                    locationActual = new Location("provider");
                    locationActual.setLatitude(indicVisitaVendedor.getLatUltimaUbicacion());
                    locationActual.setLongitude(indicVisitaVendedor.getLonUltimaUbicacion());
                }
            }
        } else {
            // Answered in onRequestPermissionsResult under code 1000. The toast appears alongside
            // the system permission dialog.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);
            Toast.makeText(this, "Debes activar los permisos de ubicación.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Searches around the camera centre at the current zoom: it clears the map, pins the centre,
     * re-centres at the same zoom and starts the search. The View is only passed along.
     */
    public void buscarClientesEnZonaPosicionadaEnMap(View v) {
        // This local shadows the field; the field is written through this.latlng below.
        LatLng latlng = mMap.getCameraPosition().target;

        zoomActual = mMap.getCameraPosition().zoom;
        double latitud = latlng.latitude;
        double longitud = latlng.longitude;
        this.latlng = new LatLng(latitud, longitud);

        mMap.clear();
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(Application.context, R.drawable.share_location_36px));
        DrawableCompat.setTint(drawable, ContextCompat.getColor(Application.context, R.color.color_supervisor_primary));
        BitmapDescriptor bitmapDescriptor = Util.getBitmapDescriptorFromVector(drawable);

        TPMarker = mMap.addMarker(new MarkerOptions().position(this.latlng).draggable(true).icon(bitmapDescriptor));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.latlng, zoomActual));

        buscarClientesCercanosASupervisor(v, latitud, longitud);
    }

    public void buscarClientesCercanosASupervisor(View v, double lat, double lng) {
        // A coordinate of exactly 0 in either position is read as no position, so points on the
        // equator or the prime meridian also fall back to the permission check.
        if (lat != 0d && lng != 0d) {
            listClientesCercanos = new ArrayList<>();
            List<Double> distancias = new ArrayList<>();

            // Sorts the shared pool in place, computing two Haversine distances per comparison.
            // With 500 geolocated clients that is a few thousand comparisons on the main thread.
            listClientesGeolocalizados.sort((c1, c2) -> {
                float d1 = calcularDistancia(lat, lng, c1.getLat(), c1.getLng());
                float d2 = calcularDistancia(lat, lng, c2.getLat(), c2.getLng());
                return Float.compare(d1, d2);
            });

            // Luego, obtenemos los 20 elementos más cercanos
            List<Cliente> clientesMasCercanos = listClientesGeolocalizados;
            ArrayList<Cliente> clientesCercanos = new ArrayList<>();
            // For example, 8 geolocated clients give 8 nearby clients, and 500 give 20.
            int cantidad = Math.min(20, clientesMasCercanos.size());
            for (int i = 0; i < cantidad; i++) {
                clientesCercanos.add(clientesMasCercanos.get(i));
            }
            // The task gets its own reference to this list, so a later search replacing the field
            // does not change what a running task matches against.
            listClientesCercanos = clientesCercanos;
            obtenerRelevamientosDeClientesCercanos(clientesCercanos);
        } else {
            verificarPermisosYActualizarPos();
        }


    }

    /**
     * Queues the task on the single-thread executor. Exceptions raised while starting it are
     * logged and the search silently ends.
     */
    public void obtenerRelevamientosDeClientesCercanos(List<Cliente> listClientesCercanos) {
        try {
            task_obtener_censos_clientes_cercanos task = new task_obtener_censos_clientes_cercanos(listClientesCercanos);
            task.executeOnExecutor(executor);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Haversine great-circle distance in metres on a sphere of radius 6,371 km, returned as float.
     * Example: (0.5, 10) to (1.5, 10) gives dLat 0.017453 rad, a about 7.6e-5, c 0.017453 and
     * about 111,195 m.
     */
    public static float calcularDistancia(double lat1, double lon1, double lat2, double lon2) {
        // El radio de la Tierra en metros
        final double RADIO_TIERRA = 6371000;

        // An origin latitude of exactly 0 makes every distance 0, so a sort from such an origin
        // finds all clients equally near.
        if (lat1 == 0.0)
            return 0;

        // Convertir coordenadas de grados a radianes
        double lat1Rad = Math.toRadians(lat1);
        double lon1Rad = Math.toRadians(lon1);
        double lat2Rad = Math.toRadians(lat2);
        double lon2Rad = Math.toRadians(lon2);

        // Diferencia de coordenadas
        double dLat = lat2Rad - lat1Rad;
        double dLon = lon2Rad - lon1Rad;

        // Fórmula de Haversine
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1Rad) * Math.cos(lat2Rad)
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // The atan2 form of the arc step stays accurate for very short and very long distances
        // alike.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distancia = RADIO_TIERRA * c;

        return (float) distancia;
    }

    /**
     * Vibrates 300 ms at the default amplitude (-1), then searches around the point. Both steps
     * share one try, so an exception from the vibrator skips the search as well.
     */
    private void setearNuevaPosicionEnMapa(LatLng latLng) {
        try {
            Vibrator vibrator = null;
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VibrationEffect.createOneShot(300, -1));

            buscarClientesCercanosASupervisor(view, latLng.latitude, latLng.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only enabled providers and keeps the fix with the smallest accuracy radius. It
     * returns null when no provider has a fix or when neither location permission is granted.
     */
    private Location getLastKnownLocation() {
        locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                // Encontrado mejor localización
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Bound by its View parameter so it can serve as a click handler; the no-data dialog also
     * calls it to close the screen.
     */
    public void salir(View view) {
        finish();
    }

    /**
     * Fetches the DatabaseManager singleton only when none is set. A failure is printed and leaves
     * manager null, so later database calls would throw.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the client bottom-sheet layout for a seller. Items 1 and 3 are hidden, item 2 holds
     * the formatted last connection time, and the status dot is coloured from that time.
     */
    private void showBottomSheetVendedor(IndicadoresVisita indicVisitaVendedor) {
        // The seller record is read only for its name, shown as the sheet title.
        VendedoresSupervisor vendedor = manager.obtenerVendedoresVOSupervisorxId(indicVisitaVendedor.getIdVendedor());
        final Dialog dialog = new Dialog(Sup_Geolocalizacion.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottomsheetlayout);

        ImageView im_line_top_sheet = (ImageView) dialog.findViewById(R.id.im_line_top_sheet);
        LinearLayout ln_item1 = (LinearLayout) dialog.findViewById(R.id.ln_item1);
        LinearLayout ln_item2 = (LinearLayout) dialog.findViewById(R.id.ln_item2);
        LinearLayout ln_item3 = (LinearLayout) dialog.findViewById(R.id.ln_item3);
        ImageView img_estado_relevamiento = (ImageView) dialog.findViewById(R.id.img_estado_relevamiento);
        ImageView img_status_conexion = (ImageView) dialog.findViewById(R.id.img_status_conexion);
        img_status_conexion.setVisibility(View.VISIBLE);
        LinearLayout ln_ir_cliente = (LinearLayout) dialog.findViewById(R.id.ln_ir_cliente);
        ImageView cancelButton = (ImageView) dialog.findViewById(R.id.cancelButton);
        TextView tv_title_bottom_sheet = (TextView) dialog.findViewById(R.id.tv_title_bottom_sheet);
        TextView tv_item1 = (TextView) dialog.findViewById(R.id.tv_item1);
        TextView tv_item2 = (TextView) dialog.findViewById(R.id.tv_item2);
        TextView tv_item3 = (TextView) dialog.findViewById(R.id.tv_item3);
        TextView tv_button = (TextView) dialog.findViewById(R.id.tv_button);
        LinearLayout ln_img_navigation = (LinearLayout) dialog.findViewById(R.id.ln_img_navigation);

        tv_button.setText("Ir al vendedor");

        // The button background takes the seller colour with a zero-width transparent stroke,
        // matching the tint of the seller's map pin.
        Drawable drawable = getResources().getDrawable(R.drawable.rounded_more_primary);
        GradientDrawable shape = (GradientDrawable) drawable;
        int color = getResources().getColor(R.color.color_sup_secondary_vendedor);
        shape.setColor(color);
        int strokeWidth = 0;  // Ancho del borde en píxeles
        int strokeColor = getResources().getColor(android.R.color.transparent);  // Color del borde
        shape.setStroke(strokeWidth, strokeColor);
        ln_ir_cliente.setBackground(drawable);

        tv_title_bottom_sheet.setText(vendedor.getNombre());
        tv_title_bottom_sheet.setTextColor(color);
        tv_title_bottom_sheet.setTypeface(null, Typeface.BOLD_ITALIC);
        ln_item1.setVisibility(View.GONE);
        ln_item3.setVisibility(View.GONE);

        // With no recorded connection time the dot turns red and item 2 keeps the layout's text.
        if (indicVisitaVendedor.getHoraUltimaConexion() == null || indicVisitaVendedor.getHoraUltimaConexion().isEmpty()) {
            img_status_conexion.setColorFilter(ContextCompat.getColor(this, R.color.color_danger));
        } else {
            String fecha = Util.convertirFormatoFecha(indicVisitaVendedor.getHoraUltimaConexion());
            if (fecha != null && fecha.trim() != "") {
                tv_item2.setText(fecha);
            }

            ln_img_navigation.setVisibility(View.VISIBLE);
            tv_item2.setTextColor(ContextCompat.getColor(this, R.color.color_supervisor_primary));

            Integer estadoConexion = Util.estadoConexionVendedor(indicVisitaVendedor.getHoraUltimaConexion());

            // Util.estadoConexionVendedor decides the state: 1 paints the dot red, 2 green, and
            // any other value leaves the layout's default tint.
            if (estadoConexion == 1) {
                img_status_conexion.setColorFilter(ContextCompat.getColor(this, R.color.color_danger));
            } else if (estadoConexion == 2) {
                img_status_conexion.setColorFilter(ContextCompat.getColor(this, R.color.green));
            }
        }


        // The route runs from the supervisor's own fix to the seller's last reported point, both
        // captured when the screen loaded.
        ln_ir_cliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ruta desde la ubicación del supervisor hasta la última ubicación del vendedor
                // Without a device fix there is no origin for the route.
                if (locacionSupervisor == null) {
                    Toast.makeText(Sup_Geolocalizacion.this, "No se pudo obtener tu ubicación.", Toast.LENGTH_SHORT).show();
                    return;
                }
                double latidudOrigen = locacionSupervisor.getLatitude();
                double longitudOrigen = locacionSupervisor.getLongitude();
                double latidudDestino = indicVisitaVendedor.getLatUltimaUbicacion();
                double longitudDestino = indicVisitaVendedor.getLonUltimaUbicacion();

                abrirGoogleMaps(latidudOrigen, longitudOrigen, latidudDestino, longitudDestino);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        im_line_top_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // After show, the window is made full width with content height, a transparent background,
        // bottom gravity and the sheet animation, so the dialog behaves as a bottom sheet.
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.dialog_BottomSheet_animation);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Builds a Google Maps directions URL pinned to the Maps package. Double.toString always uses
     * a dot, so -34.6 and -58.4 become "origin=-34.6,-58.4" in any locale.
     */
    private void abrirGoogleMaps(double latidudOrigen, double longitudOrigen, double latidudDestino, double longitudDestino) {

        if (isGoogleMapsInstalled()) {
            Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + latidudOrigen + "," + longitudOrigen + "&destination=" + latidudDestino + "," + longitudDestino);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            // Verifica si hay una actividad de Google Maps que pueda abrir el Intent
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            } else {
                Toast.makeText(this, "Google Maps no está instalado", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Google Maps no está instalado", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is reported as
     * false.
     */
    private boolean isGoogleMapsInstalled() {
        try {
            getPackageManager().getPackageInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the client's name, address, survey name and status. The status text and icon follow
     * the same state and validation table as the marker icons, so the sheet matches the marker
     * that was tapped.
     */
    private void showBottomSheetCliente(ClienteConRelevamiento clienteConRelevamiento) {
        final Dialog dialog = new Dialog(Sup_Geolocalizacion.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottomsheetlayout);

        ImageView im_line_top_sheet = (ImageView) dialog.findViewById(R.id.im_line_top_sheet);
        LinearLayout ln_item1 = (LinearLayout) dialog.findViewById(R.id.ln_item1);
        LinearLayout ln_item2 = (LinearLayout) dialog.findViewById(R.id.ln_item2);
        LinearLayout ln_item3 = (LinearLayout) dialog.findViewById(R.id.ln_item3);
        ImageView img_estado_relevamiento = (ImageView) dialog.findViewById(R.id.img_estado_relevamiento);
        LinearLayout ln_ir_cliente = (LinearLayout) dialog.findViewById(R.id.ln_ir_cliente);
        ImageView cancelButton = (ImageView) dialog.findViewById(R.id.cancelButton);
        TextView tv_titulo = (TextView) dialog.findViewById(R.id.tv_title_bottom_sheet);
        TextView tv_item1 = (TextView) dialog.findViewById(R.id.tv_item1);
        TextView tv_item2 = (TextView) dialog.findViewById(R.id.tv_item2);
        TextView tv_item3 = (TextView) dialog.findViewById(R.id.tv_item3);
        TextView tv_button = (TextView) dialog.findViewById(R.id.tv_button);

        tv_titulo.setText(clienteConRelevamiento.getName());
        tv_item1.setText("Dirección: " + clienteConRelevamiento.getDireccion());
        tv_item2.setText(getString(R.string.nombre_relev) + clienteConRelevamiento.getRelevamiento());

        if (clienteConRelevamiento.isEsTiendaPerfecta() == 2 && clienteConRelevamiento.isValidadoSupervisor()) {
            tv_item3.setText(getString(R.string.relev_completado_y_validado));
            img_estado_relevamiento.setImageDrawable(mContext.getDrawable(R.drawable.icon_tp_validada_por_supervisor));
        } else if (clienteConRelevamiento.isEsTiendaPerfecta() == 2 && !clienteConRelevamiento.isValidadoSupervisor()) {
            tv_item3.setText(getString(R.string.relev_completado_y_sin_validar));
            img_estado_relevamiento.setImageDrawable(mContext.getDrawable(R.drawable.icon_tp_sin_validar));
        }
        if (clienteConRelevamiento.isEsTiendaPerfecta() == 1 && clienteConRelevamiento.isValidadoSupervisor()) {
            tv_item3.setText(getString(R.string.relev_no_perfecto_y_validado));
            img_estado_relevamiento.setImageDrawable(mContext.getDrawable(R.drawable.icon_no_tp_validada_por_supervisor));
        } else if (clienteConRelevamiento.isEsTiendaPerfecta() == 1 && !clienteConRelevamiento.isValidadoSupervisor()) {
            tv_item3.setText(getString(R.string.relev_no_perfecto_y_sin_validar));
            img_estado_relevamiento.setImageDrawable(mContext.getDrawable(R.drawable.icon_no_tp_sin_validar));
        }
        if (clienteConRelevamiento.isEsTiendaPerfecta() == 0) {
            tv_item3.setText(getString(R.string.relev_no_respondido));
            img_estado_relevamiento.setImageDrawable(mContext.getDrawable(R.drawable.icon_tp_no_relevado));
        }

        tv_button.setText("Ir al cliente");

        ln_ir_cliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                Intent intent = new Intent(actividad, ListaCensoV2Activity.class);
                // Reads the field rather than the parameter. Every call site in the marker
                // listener sets the field to the object it passes just before opening this sheet.
                intent.putExtra("IDCLI_SELECCIONADO", clienteConRelevamientoSeleccionado.getIdCliente());
                intent.putExtra("VIENE_DE_MAPA_CLI_CERCANOS", true);
                actividad.startActivity(intent);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        im_line_top_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.dialog_BottomSheet_animation);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Sends the nearby clients to the survey service off the main thread and turns the reply into
     * markers or a message dialog. It runs on the activity's single-thread executor.
     */
    public class task_obtener_censos_clientes_cercanos extends AsyncTask<String, String, ServicioRecuperaInfoClientesCercanosSupervisor> {

        /**
         * This field shadows the activity's list of the same name, so onPostExecute matches survey
         * rows against the clients this task was created with.
         */
        private final List<Cliente> listClientesCercanos;

        public task_obtener_censos_clientes_cercanos(List<Cliente> listClientesCercanos) {
            this.listClientesCercanos = listClientesCercanos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows both the inline progress wheel and a blocking progress dialog until
            // onPostExecute runs.
            progress_wheel.setVisibility(View.VISIBLE);
            progressDialog = new ProgressDialog(Sup_Geolocalizacion.this);
            progressDialog.setMessage("Buscando clientes cercanos...");
            progressDialog.show();
            progressDialog.setIndeterminate(true);
        }

        @Override
        protected ServicioRecuperaInfoClientesCercanosSupervisor doInBackground(String... strings) {
            // Runs on the executor thread; a null reply is treated as no data in onPostExecute.
            return ServicioRecuperaCensosV2.sincronizarCensosPorListaClientesCercano(getApplicationContext(), manager, listClientesCercanos);
        }

        @Override
        protected void onPostExecute(ServicioRecuperaInfoClientesCercanosSupervisor respuestaServicio) {
            progress_wheel.setVisibility(View.GONE);
            // Both resets happen before the finishing check, so they also run when the screen is
            // being closed.
            tv_boton_actualizar_relev.setText("Buscar en esta zona");
            // The screen was left while the search ran, so no dialog can be shown on it.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Built on every live path, but shown only for a null reply, one of the three known
            // error codes, or an empty survey list.
            final Dialog dialogError = new Dialog(Sup_Geolocalizacion.this);
            dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogError.setContentView(R.layout.dialog_pedido_error);

            TextView tv_msj_error = (TextView) dialogError.findViewById(R.id.tv_msj_error);
            ImageView im_icon_error = (ImageView) dialogError.findViewById(R.id.im_icon_error);
            Button btn_ir_comprobantes = (Button) dialogError.findViewById(R.id.btn_ir_comprobantes);
            btn_ir_comprobantes.setText("Aceptar");

            // Without a reply the dialog shows the no-connection icon, and its button closes the
            // whole screen through salir.
            if (respuestaServicio == null) {
                tv_msj_error.setText(R.string.sin_datos);
                im_icon_error.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_connection));
                im_icon_error.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                btn_ir_comprobantes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View b) {
                        dialogError.dismiss();
                        salir(view);
                    }
                });

                dialogError.show();
            } else {
                im_icon_error.setImageResource(R.drawable.baseline_location_on_white_18);
                // Only the three listed error codes show a dialog. Any other non-null error leaves
                // the map without new markers and shows no message.
                if (respuestaServicio.getTtError() != null) {
                    if (respuestaServicio.getTtError().equals("datos_o_estructura_no_validos") || respuestaServicio.getTtError().equals("error_login") || respuestaServicio.getTtError().equals("error_servicio")) {
                        tv_msj_error.setText(R.string.error_recuperar_clientes_cercanos_supervisor);
                        btn_ir_comprobantes.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View b) {
                                dialogError.dismiss();
                            }
                        });
                        dialogError.show();
                    }
                } else if (respuestaServicio.getTtRelevamientosCC() != null && respuestaServicio.getTtRelevamientosCC().size() > 0) {

                    listClienteConRelevamientoAsignado = respuestaServicio.getTtRelevamientosCC();
                    setearPosicionesDeClientes(listClientesCercanos, listClienteConRelevamientoAsignado);
                } else {
                    // An empty or missing survey list shows the no-nearby-clients message and
                    // draws nothing.
                    tv_msj_error.setText(R.string.sin_clientes_cercanos);
                    btn_ir_comprobantes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View b) {
                            dialogError.dismiss();
                        }
                    });
                    dialogError.show();
                }
            }
            // The progress dialog is dismissed on every path but a left screen, including the
            // error dialogs above.
            progressDialog.dismiss();
        }
    }

}
