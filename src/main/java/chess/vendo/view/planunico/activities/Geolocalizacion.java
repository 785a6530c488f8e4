/*
 * Shows a map on which the user places, moves or clears a customer's geoposition and, when the
 * company allows it, its street address, then sends the change to a REST service and, if an ERP
 * server is configured, to that server too. onCreate loads the customer from the local database
 * using the intent extras, sets the starting button states and requests the map. onMapReady then
 * draws the stored position and installs the long-click, marker-drag and my-location handlers;
 * each handler moves the marker and fills latlngParaEnvio, either directly or through reverse
 * geocoding. The buttons read the isHabilitado* flags that these handlers set, and a confirmed
 * change goes through enviarCambiosAlServidor. Its response updates the local Cliente row and may
 * chain enviarClienteERP, and dialogAnimado reports the result, offering a retry or a deferred
 * automatic send.
 */
package chess.vendo.view.planunico.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import chess.vendo.R;
import chess.vendo.clases.ClienteVo;
import chess.vendo.clases.ParametrosServicioCliente;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.Localidad;
import chess.vendo.dao.Provincia;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.dialog.HelpDialog;
import chess.vendo.entites.ErrorVO;
import chess.vendo.interfaces.ServicioCliente;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.PDVEncabezado;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.lang.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate later hands the map to onMapReady.
 * Most view and state fields are declared near the end of the class and are shared by the click
 * handlers, the async tasks and the network callbacks.
 */
public class Geolocalizacion extends Actividad implements OnMapReadyCallback {

    /**
     * tipoEnvio codes that enviarCambiosAlServidor, enviarClienteERP and dialogAnimado pass along.
     * They decide which address is sent, whether the coordinates are zeroed, and how the local row
     * and the screen react afterwards.
     */
    private static final int TIPO_ENVIO_MODIFICION_GUARDAR_GEO = 1;
    private static final int TIPO_ENVIO_MODIFICION_GUARDAR_DIR = 2;
    private static final int TIPO_ENVIO_MODIFICION_BORRAR_GEO = 3;
    private LinearLayout ln_main;
    private FusedLocationProviderClient fusedLocationClient;
    private static final int GOOGLE_API_CLIENT_ID = 0;
    public static String TAG = "chess.vendo.view.planunico.activities.Geolocalizacion";
    public static Typeface typeface_roboto_bold;
    private String idCliente;
    /**
     * Position that the save and address buttons send. The handlers treat a latitude or longitude
     * of exactly 0.0 as "no position". The value is set by marker placement, by search, by the
     * my-location button and by the two fill methods.
     */
    LatLng latlngParaEnvio;
    /**
     * Kept so that the anonymous network callbacks can pass the activity to
     * Util.muestraMensajeError.
     */
    private final Activity actividad = this;
    /**
     * Coordinates from the CLIENTE_LAT and CLIENTE_LNG extras, which default to 0. When both are
     * nonzero, onMapReady draws this point instead of the position stored for the customer.
     */
    private float lngClienteOffline;
    private float latClienteOffline;
    /**
     * Street and number copied from the customer in onCreate, before any edit. Every send other
     * than GUARDAR_DIR sends them and writes them back, so that a geoposition change leaves the
     * address as it was.
     */
    private String backupAltura;
    private String backupCalle;
    /**
     * Gates the delete button. It is true when the customer starts with a nonzero stored position,
     * or after the continue button of a successful GUARDAR_GEO result dialog.
     */
    private boolean isHabilitadoBorrarGeoposicion;
    /**
     * Gates the address button. It starts false and becomes true only after a new position has
     * been chosen while the company allows address changes.
     */
    private boolean isHabilitadoEnvioDireccion;
    /**
     * Gates the save/update button. It starts true only when the customer has no stored position,
     * and any new marker placement sets it to true.
     */
    private boolean isHabilitadoGuardarActualizarGeoposicion;
    /**
     * True when idCliente is null or "0". It shows the action bar whose button returns the
     * position by broadcast, and keeps the customer header hidden.
     */
    private boolean isClienteCero = false;

    /**
     * Reads the extras, loads the customer and the company settings, wires every button, and only
     * then asks for the map. For that reason the map handlers always find clienteSel, empresa and
     * the buttons already assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geolocalizacion);
        setTitle("");
        setearActionBar(Geolocalizacion.this);
        if (getIntent().getExtras() != null) {
            idCliente = getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null);
            idClienteInterno = getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0);
            Log.d(TAG,"idClienteInterno:"+idClienteInterno+" idCliente:"+idCliente);
            latClienteOffline = getIntent().getExtras().getFloat("CLIENTE_LAT", 0);
            lngClienteOffline = getIntent().getExtras().getFloat("CLIENTE_LNG", 0);
        }
        ln_acciones_cliente_dado_alta = findViewById(R.id.ln_acciones_cliente_dado_alta);
        ln_acciones_cliente_cero = findViewById(R.id.ln_acciones_cliente_cero);
        bt_guardar = findViewById(R.id.bt_guardar);
        checkDatabaseManager();
        // Chooses the lookup key. A non-empty idCliente other than "0" is searched by cli code,
        // and anything else by internal id. For example, idCliente "0" with internal id 57 calls
        // obtenerClientexId(57) and also marks the customer as a zero customer. An empty idCliente
        // is likewise looked up by internal id, but isClienteCero stays false, because the check
        // that follows tests only null and "0".
        if (idCliente != null && !idCliente.equals("") && !idCliente.equals("0")) {
            clienteSel = manager.obtenerClientexCli(idCliente);
        } else {
            clienteSel = manager.obtenerClientexId(idClienteInterno);
        }
        if (idCliente == null || idCliente.equals("0")) {
            isClienteCero = true;
            ln_acciones_cliente_cero.setVisibility(View.VISIBLE);
            ln_acciones_cliente_dado_alta.setVisibility(View.GONE);
        } else {
            ln_acciones_cliente_cero.setVisibility(View.GONE);
            ln_acciones_cliente_dado_alta.setVisibility(View.VISIBLE);
        }
        // A missing customer is only logged. The save, delete and address handlers check
        // clienteSel themselves before sending anything.
        if(clienteSel==null){
            Util.guardaLog("TAG:  cliente sel es null",getApplicationContext());
        }else{
            // The backups are taken here, before any map handler can change the customer's fields.
            backupCalle = clienteSel.getCalle();
            backupAltura = clienteSel.getAltura();
            try{
                Log.d(TAG,"id:"+clienteSel.getId()+" cli:"+clienteSel.getCli());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        typeface_regular = Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Regular.ttf");
        bt_guardar_actualizar = findViewById(R.id.bt_guardar_actualizar);
        bt_borrar = findViewById(R.id.bt_borrar);
        bt_guardar_direccion = findViewById(R.id.bt_guardar_direccion);

        empresa = manager.obtenerEmpresa(); // trae toda la info de la configuraciòn de la empresa.

        // The address button is enabled only when the company settings allow address changes.
        // Otherwise it keeps the state it has in the layout, and onCreate later grays it out.
        if(empresa.isModificarDireccion()){
            bt_guardar_direccion.setEnabled(true);
        }

        ln_main = findViewById(R.id.ln_main);

        editTextFiltroBusqueda = findViewById(R.id.editTextFiltroBusqueda);

        imbSearch = findViewById(R.id.imbSearch);

        // Save action for a customer not yet registered. It makes no server call. Instead it
        // broadcasts the position as Float extras ACTUALIZAR_LAT and ACTUALIZAR_LNG, with action
        // "chess.vendo" limited to this app's package, and then closes the screen.
        bt_guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Both coordinates must be nonzero. A (0,0) value, which is left by a
                    // my-location press without a fix, only shows the snackbar, and the screen
                    // stays open.
                    if((latlngParaEnvio!=null && latlngParaEnvio.latitude!=0.0 && latlngParaEnvio.longitude!=0.0)){
                        Log.d(TAG," lat:"+latlngParaEnvio.latitude+" long:"+latlngParaEnvio.longitude);
                        try{
                            Intent intent = new Intent("chess.vendo");
                            Float latitud = (float) latlngParaEnvio.latitude;
                            Float longitud = (float) latlngParaEnvio.longitude;
                            intent.putExtra("ACTUALIZAR_LAT", latitud);
                            intent.putExtra("ACTUALIZAR_LNG", longitud);
                            intent.setPackage(Actividad.mContext.getPackageName());
                            sendBroadcast(intent);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }else {
                        Snackbar.make(bt_guardar_actualizar, " Sin ubicaci\u00f3n para guardar/modificar. Si desea salir presione volver.  ", Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Delete action. After confirmation it calls enviarCambiosAlServidor with BORRAR_GEO,
        // which sends latitude and longitude as 0 while keeping the backed-up street and number.
        bt_borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isHabilitadoBorrarGeoposicion){
                    if(clienteSel!=null){
                        ColorDialog dialog = new ColorDialog(Geolocalizacion.this);
                        dialog.setTitle("Confirmar quitar geolocalizaci\u00f3n");
                        dialog.setContentText("Est\u00e1s por quitar la geoposici\u00f3n de este PDV. \u00bfEstas seguro?");
                        dialog.setColor(getResources().getColor(R.color.colorPrimary));
                        dialog.setPositiveListener(Geolocalizacion.this.getString(R.string.confirmar), new ColorDialog.OnPositiveListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                dialog.dismiss();
                                enviarCambiosAlServidor(TIPO_ENVIO_MODIFICION_BORRAR_GEO);
                            }
                        });
                        dialog.setNegativeListener(Geolocalizacion.this.getString(R.string.cancelar), new ColorDialog.OnNegativeListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        dialog.setNegativeListener(Geolocalizacion.this.getString(R.string.salir), new ColorDialog.OnNegativeListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }else{
                        Snackbar.make(bt_guardar_actualizar, " Vendo no puede obtener la ubicaci\u00f3n ha quitar", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(bt_guardar_direccion, " A\u00fan no est\u00e1 geoposicionado ", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        // Save/update action with two paths. If a marker position is already in latlngParaEnvio,
        // that position is confirmed and sent. Otherwise the map's own my-location fix is taken as
        // the position to send.
        bt_guardar_actualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isHabilitadoGuardarActualizarGeoposicion){
                    if(clienteSel!=null){

                        if(latlngParaEnvio!=null && latlngParaEnvio.latitude!=0.0 && latlngParaEnvio.longitude!=0.0){

                            ColorDialog dialog = new ColorDialog(Geolocalizacion.this);
                            dialog.setTitle("Confirmar geolocalizaci\u00f3n");
                            dialog.setContentText("Est\u00e1s por cambiar la geoposici\u00f3n de este PDV. \u00bfEstas seguro?");
                            dialog.setColor(getResources().getColor(R.color.colorPrimary));
                            dialog.setPositiveListener(Geolocalizacion.this.getString(R.string.confirmar), new ColorDialog.OnPositiveListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {
                                    dialog.dismiss();
                                    // The field is read again at confirmation, because the map
                                    // handlers and the reverse geocoding task can replace it while
                                    // the dialog is open.
                                    if(latlngParaEnvio.latitude!=0.0 && latlngParaEnvio.longitude!=0.0){
                                        enviarCambiosAlServidor(TIPO_ENVIO_MODIFICION_GUARDAR_GEO);
                                    }else{
                                        Snackbar.make(bt_guardar_actualizar, " Vendo no puede obtener la ubicaci\u00f3n ", Snackbar.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            dialog.setNegativeListener(Geolocalizacion.this.getString(R.string.cancelar), new ColorDialog.OnNegativeListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            dialog.setNegativeListener(Geolocalizacion.this.getString(R.string.salir), new ColorDialog.OnNegativeListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {


                            // Without the location permission the my-location layer is off and getMyLocation throws.
                            Location l = mMap.isMyLocationEnabled() ? mMap.getMyLocation() : null;
                            // With no fix from the map, the user is told and nothing is stored, so
                            // latlngParaEnvio keeps its previous value.
                            if (l == null) {
                                Snackbar.make(bt_guardar_actualizar, " Vendo no puede obtener la ubicaci\u00f3n ", Snackbar.LENGTH_SHORT).show();
                                return;
                            }
                            // From here on the device's current fix becomes the position that is
                            // confirmed and sent.
                            latlngParaEnvio = new LatLng(l.getLatitude(), l.getLongitude());

                            ColorDialog dialog = new ColorDialog(Geolocalizacion.this);
                            dialog.setTitle("Confirmar geolocalizaci\u00f3n");
                            dialog.setContentText("Est\u00e1s por cambiar la geoposici\u00f3n de este PDV a su posici\u00f3n actual. \u00bfEstas seguro?");
                            dialog.setColor(getResources().getColor(R.color.colorPrimary));
                            dialog.setPositiveListener(Geolocalizacion.this.getString(R.string.confirmar), new ColorDialog.OnPositiveListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {

                                    dialog.dismiss();

                                    if(latlngParaEnvio.latitude!=0.0 && latlngParaEnvio.longitude!=0.0){
                                        enviarCambiosAlServidor(TIPO_ENVIO_MODIFICION_GUARDAR_GEO);
                                    }else{
                                        Snackbar.make(bt_guardar_actualizar, " Vendo no puede obtener la ubicaci\u00f3n ", Snackbar.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            dialog.setNegativeListener(Geolocalizacion.this.getString(R.string.cancelar), new ColorDialog.OnNegativeListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            dialog.setNegativeListener(Geolocalizacion.this.getString(R.string.salir), new ColorDialog.OnNegativeListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();

                        }
                    }else{
                        Snackbar.make(bt_guardar_actualizar, " Vendo no encontr\u00f3 cliente ", Snackbar.LENGTH_SHORT).show();
                    }
                }else {
                    Snackbar.make(bt_guardar_direccion, " Antes deb\u00e9s modificar la geoposici\u00f3n ", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        // Address action. It does nothing when the company disallows address changes. It needs
        // isHabilitadoEnvioDireccion, which only a new position chosen under that setting can turn
        // on. The current street and number are handed to the dialog's two text fields.
        bt_guardar_direccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(empresa.isModificarDireccion()){

                    if(!isHabilitadoEnvioDireccion){
                        Snackbar.make(bt_guardar_direccion, " Antes deb\u00e9s modificar la geoposici\u00f3n ", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    if(clienteSel!=null){
                        if(latlngParaEnvio.latitude!=0.0 && latlngParaEnvio.longitude!=0.0) {

                            ColorDialog dialog = new ColorDialog(Geolocalizacion.this, true, true);
                            dialog.setEditTextListener(calleParaEnviar);
                            dialog.setEditText2Listener(alturaParaEnviar);
                            dialog.setTitle("Confirmar cambio de direcci\u00f3n");
                            dialog.setContentText("Est\u00e1s por cambiar la direcci\u00f3n de este PDV a la siguiente:");
                            dialog.setColor(getResources().getColor(R.color.colorPrimary));
                            dialog.setPositiveListener(Geolocalizacion.this.getString(R.string.confirmar), new ColorDialog.OnPositiveListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {
                                    dialog.dismiss();
                                    if(latlngParaEnvio.latitude!=0.0 && latlngParaEnvio.longitude!=0.0){
                                        // The user's edits in the two fields overwrite the values
                                        // filled by geocoding. These edited values are what
                                        // GUARDAR_DIR sends and later stores.
                                        calleParaEnviar = dialog.getmEditText().getText().toString();
                                        alturaParaEnviar = dialog.getmEditText2().getText().toString();
                                        enviarCambiosAlServidor(TIPO_ENVIO_MODIFICION_GUARDAR_DIR);
                                    } else {
                                        Snackbar.make(bt_guardar_direccion, " Vendo no puede obtener la direcci\u00f3n ", Snackbar.LENGTH_SHORT).show();

                                    }
                                }
                            });
                            dialog.setNegativeListener(Geolocalizacion.this.getString(R.string.cancelar), new ColorDialog.OnNegativeListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            dialog.setNegativeListener(Geolocalizacion.this.getString(R.string.salir), new ColorDialog.OnNegativeListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            Snackbar.make(bt_guardar_actualizar, " Vendo no puede obtener la direcci\u00f3n ", Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar.make(bt_guardar_actualizar, " Vendo no encontr\u00f3 cliente ", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Search action. It hides the keyboard and then geocodes the search box text, passing
        // isSetEditText true so that a hit is handled like a long-click on the map.
        imbSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("ESTEBAN", editTextFiltroBusqueda.getText().toString());

                try{
                    // close keyboard
                    editTextFiltroBusqueda.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextFiltroBusqueda.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                new Geolocalizacion.BuscarDirPorLatLongAsyncTask(editTextFiltroBusqueda.getText().toString(), true ).execute();
            }
        });

        Util.init(getApplicationContext());

        // getMapAsync returns at once, and onMapReady runs later on the main thread. Until then
        // mMap is null, and no map handler exists yet.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);

        // widget header
        pdvEncabezadoWidget = findViewById(R.id.pdvDataWidget);
        pdvEncabezadoWidget.setVisibility(View.GONE);

        if (!isClienteCero) {
            if(clienteSel!=null){
                try {
                    pdvEncabezadoWidget.setVisibility(View.VISIBLE);
                    pdvEncabezadoWidget.setIsEditaCli(false);
                    pdvEncabezadoWidget.loadViewData(clienteSel, this);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        initToolbar("Geolocalizaci\u00f3n",this);
        // Starting button states. A nonzero stored position gives the "update" label, a grayed
        // save button that stays disabled until the position changes, and an active delete button.
        // Without a stored position, save is active and delete is grayed.
        if (clienteSel != null && clienteSel.getLat() != 0 && clienteSel.getLng() != 0) {
            bt_guardar_actualizar.setText(mContext.getResources().getString(R.string.actualizar_geoposicion));
            bt_guardar_actualizar.setBackgroundColor(mContext.getResources().getColor(R.color.gray_9a9a9a));
            isHabilitadoGuardarActualizarGeoposicion = false;
            isHabilitadoBorrarGeoposicion = true;
        } else {
            isHabilitadoGuardarActualizarGeoposicion = true;
            bt_guardar_actualizar.setText(mContext.getResources().getString(R.string.guardar_geoposicion));
            isHabilitadoBorrarGeoposicion = false;
            bt_borrar.setBackgroundColor(mContext.getResources().getColor(R.color.gray_9a9a9a));
        }
        // Address sending stays off until a new position is picked, whatever the company setting.
        isHabilitadoEnvioDireccion = false;
        if (!empresa.isModificarDireccion()) {
            bt_guardar_direccion.setBackgroundColor(mContext.getResources().getColor(R.color.gray_9a9a9a));
        }
        try {
            // The tutorial is shown unless mostrartutorial has stored "checked" under skipMessage
            // in this preferences file.
            SharedPreferences mPrefs = getSharedPreferences("no_mostrar_alert_geo", 0);
            String skipMessage = mPrefs.getString("skipMessage", "NOT checked");

            if (!skipMessage.equals("checked")) {
                mostrartutorial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen without sending anything. The public signature with a View parameter is
     * the form Android requires for click handlers declared in layout XML.
     */
    public void salir(View v){
        finish();
    }


    /**
     * Sets up the map once it is available. Without fine or coarse location permission the method
     * returns early. In that case there is no my-location layer, no handler, and no customer
     * marker.
     */
    @Override
    public void onMapReady(GoogleMap googlemap) {

        if (googlemap != null) {
            try {
                mMap = googlemap;
                googlemap.clear();

                try {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                        return;
                    }
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setZoomControlsEnabled(true);

                    if (mMap == null) {
                        Toast.makeText(this, "No se puede visualizar el mapa", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The my-location button uses getLastKnownLocation, which picks the most
                    // accurate cached fix from the enabled providers. It returns true, which tells
                    // the map that the event was consumed, so the map's default re-centering does
                    // not also run.
                    mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            double lat = 0;
                            double lng = 0;
                            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                            Criteria criteria = new Criteria();
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {}

                            Location location = getLastKnownLocation();
                            if (location != null) {
                                lat = location.getLatitude();
                                lng = location.getLongitude();
                                LatLng latlng = new LatLng(lat, lng);
                                // The camera zooms to level 14 on the fix before the marker is
                                // redrawn there.
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 14));
                                setearNuevaPosicionEnMapa(latlng);
                            }

                            // Under the address setting, the position reaches latlngParaEnvio only
                            // when reverse geocoding finishes. Otherwise it is stored directly.
                            // Without a fix, lat and lng stay 0, so the stored or geocoded
                            // position is (0,0), which the save buttons reject.
                            if(empresa.isModificarDireccion()){
                                setEditTextBusquedaYDatosParaEnvioSegunGeoPosition(lat, lng);
                                isHabilitadoEnvioDireccion = true;
                                bt_guardar_direccion.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                            }else{
                                lat = 0;
                                lng = 0;
                                if(location!=null){
                                    lat = location.getLatitude();
                                    lng = location.getLongitude();
                                }
                                latlngParaEnvio = new LatLng(lat, lng);
                            }

                            // Save is enabled even when no fix was found. In that case
                            // latlngParaEnvio is (0,0), and the save button falls back to the
                            // map's own my-location.
                            isHabilitadoGuardarActualizarGeoposicion = true;
                            bt_guardar_actualizar.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

                            return true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The stored customer position is drawn only when no coordinates came in the
                // extras. For example, extras 0,0 and a stored position of -34.6,-58.4 put the
                // marker at -34.6,-58.4.
                if (clienteSel != null && latClienteOffline == 0 && lngClienteOffline == 0) {

                    LatLng latlngCliente = new LatLng(clienteSel.getLat(), clienteSel.getLng());

                    float lat = (float) latlngCliente.latitude;
                    float lng = (float) latlngCliente.longitude;

                    // A nonzero stored position gets a draggable marker at zoom 17, and its
                    // address is written into the search box. Otherwise the stored street, number,
                    // locality and province are written into the box, and the next step geocodes
                    // them.
                    if(lat !=0 && lng!=0){
                        clienteSel.setLat(lat);
                        clienteSel.setLng(lng);

                        Log.i("APPLICATION", " : " + lat);
                        Log.i("APPLICATION", " : " + lng);

                        latlng = new LatLng(lat, lng);

                        mMap.addMarker(new MarkerOptions()
                                .position(latlng)
                                .draggable(true)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_vendo36)));

                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17f));

                        setEditTextBusquedaYDatosParaEnvioSegunCliente(latlng.latitude, latlng.longitude);

                        bt_guardar_actualizar.setText(mContext.getResources().getString(R.string.actualizar_geoposicion));
                    }else{

                        // Sets latlngParaEnvio to (0,0) and fills the search box from the stored
                        // address. The geocoding task started next reads that box, and on a hit it
                        // replaces latlngParaEnvio with the found point.
                        setEditTextBusquedaYDatosParaEnvioSegunCliente(0,0);

                        new Geolocalizacion.BuscarDirPorLatLongAsyncTask(editTextFiltroBusqueda.getText().toString(), false ).execute();

                        bt_guardar_actualizar.setText(mContext.getResources().getString(R.string.guardar_geoposicion));
                    }

                } else if(latClienteOffline != 0 && lngClienteOffline != 0){

                    latlng = new LatLng(latClienteOffline, lngClienteOffline);
                    mMap.addMarker(new MarkerOptions()
                            .position(latlng)
                            .draggable(true)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_vendo36)));

                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17f));

                    bt_guardar_actualizar.setText(mContext.getResources().getString(R.string.actualizar_geoposicion));
                }

                // Dropping the dragged marker at its new position is handled exactly like a
                // long-click on the map.
                mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

                    @Override
                    public void onMarkerDragStart(Marker marker) {
                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {
                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        LatLng latLng = marker.getPosition();
                        setearNuevaPosicionEnMapa(latLng);

                        if(empresa.isModificarDireccion()){
                            setEditTextBusquedaYDatosParaEnvioSegunGeoPosition(latLng.latitude, latLng.longitude);
                            isHabilitadoEnvioDireccion = true;
                            bt_guardar_direccion.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                        }else{
                            latlngParaEnvio = latLng;
                        }
                        isHabilitadoGuardarActualizarGeoposicion = true;
                        bt_guardar_actualizar.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                    }
                });


                // A long press redraws the marker and, under the address setting, reverse geocodes
                // the point. Otherwise the point goes straight to latlngParaEnvio. Both paths
                // enable the save button.
                mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        setearNuevaPosicionEnMapa(latLng);

                        if(empresa.isModificarDireccion()){
                            setEditTextBusquedaYDatosParaEnvioSegunGeoPosition(latLng.latitude, latLng.longitude);
                            isHabilitadoEnvioDireccion = true;
                            bt_guardar_direccion.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                        }else{
                            latlngParaEnvio = latLng;
                        }
                        isHabilitadoGuardarActualizarGeoposicion = true;
                        bt_guardar_actualizar.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                    }
                });
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Forward geocodes the text in the search box to its first match, moves the marker there, and
     * hands the point on according to isSetEditText.
     */
    public class BuscarDirPorLatLongAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null when the lookup throws. Null and an empty list both mean "not found" in
         * onPostExecute.
         */
        List<Address> list = null;
        ProgressDialog pdialog;
        String textInput;
        boolean isSetEditText;

        /**
         * When isSetEditText is true, a hit is treated like a user-picked point. When false, as on
         * first load, the search box keeps the stored address and only the coordinates are taken.
         */
        public BuscarDirPorLatLongAsyncTask (String textInput, boolean isSetEditText){
            this.textInput = textInput;
            this.isSetEditText =  isSetEditText;
        }

        /**
         * Shows an indeterminate progress dialog that the user can cancel with back but not by
         * tapping outside. onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            try {
                pdialog = new ProgressDialog(Geolocalizacion.this);
                pdialog.setCanceledOnTouchOutside(false);
                pdialog.setCancelable(true);
                pdialog.setMessage(Actividad.mContext.getResources().getString(R.string.buscando_direccion));
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                Geolocalizacion.this.setProgressBarVisibility(true);
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        /**
         * Geocoder lookups go to the network, so the call runs here, off the main thread. Any
         * exception is printed and leaves list null.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                Geocoder geocoder = new Geocoder(Actividad.mContext);
                try {
                    list = geocoder.getFromLocationName(editTextFiltroBusqueda.getText().toString(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * On a hit, the map is cleared to that single marker at zoom 17 and save is enabled. A
         * miss only shows a snackbar. In both cases the progress dialog closes at the end.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if(list!=null && list.size()>0){

                Address address = list.get(0);
                double latitude = address.getLatitude();
                double longitude = address.getLongitude();

                LatLng latLng = new LatLng(latitude, longitude);
                mMap.clear();
                mMap.addMarker(new MarkerOptions().position(latLng).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_vendo36)));
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));

                isHabilitadoGuardarActualizarGeoposicion = true;
                bt_guardar_actualizar.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

                if(isSetEditText) {
                    if(empresa.isModificarDireccion()){
                        setEditTextBusquedaYDatosParaEnvioSegunGeoPosition(latLng.latitude, latLng.longitude);
                        isHabilitadoEnvioDireccion = true;
                        bt_guardar_direccion.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                    }else {
                        latlngParaEnvio = new LatLng(latLng.latitude, latLng.longitude);
                    }
                } else {
                    setEditTextBusquedaYDatosParaEnvioSegunCliente(latLng.latitude, latLng.longitude);
                }
            }else{
                // A Snackbar duration of 0 equals Snackbar.LENGTH_LONG.
                Snackbar.make(bt_guardar_actualizar, mContext.getResources().getString(R.string.no_pudimos_econtrar_la_dir_volve_a_intentar),0).show();
            }
            pdialog.dismiss();
        }
    }

    /**
     * Reverse geocodes a point and fills the search box and the values to send. When no address is
     * found, the position is still stored so that it can be saved, but the address button is
     * disabled.
     */
    private void setEditTextBusquedaYDatosParaEnvioSegunGeoPosition(final double latitude, final double longitude) {

        // The geocoder goes to the network: it runs in the background and its address is applied on the UI thread while the screen stands.
        new AsyncTask<Void, Void, Address>() {
            @Override
            protected Address doInBackground(Void... voids) {
                return getAddressPorLatitudYLongitud(latitude, longitude, Geolocalizacion.this);
            }

            @Override
            protected void onPostExecute(Address address) {
                if (isDestroyed()) {
                    return;
                }

                recuperarLocalidadCliente();
                recuperarProvinciaCliente();
                String altura = "";

                // Chooses the street number. If the geocoder gives one and its street shares a
                // word with the stored street, the stored number is kept; otherwise the geocoded
                // number is used. For example, stored "AV CENTRAL" 450 against geocoded "Avenida
                // Central" 461 share "CENTRAL", so 450 is kept. With no geocoded number, the
                // stored one is used.
                if(address!=null && address.getSubThoroughfare()!=null){
                    if(isCalleGeoIgualCallePDV(address.getThoroughfare(), recuperarCalle())){
                        altura = recuperarAltura();
                    }else{
                        altura = address.getSubThoroughfare();
                    }
                }else{
                    altura = recuperarAltura();
                }


                if(address!=null){
                    if(empresa.isModificarDireccion()) {
                        bt_guardar_direccion.setEnabled(true);
                    }
                    bt_borrar.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

                    // The box shows "street number, locality" from the geocoder, and the street
                    // and chosen number become the values that GUARDAR_DIR sends.
                    String texto = address.getThoroughfare() + " " + altura + ", " + address.getLocality();
                    editTextFiltroBusqueda.setText(texto);

                    latlngParaEnvio = new LatLng(latitude, longitude);

                    calleParaEnviar = address.getThoroughfare();
                    alturaParaEnviar = altura;
                    Log.e("ENVIOGEOPOSICION","1 - LAT PARA ENVIO: "+latlngParaEnvio.latitude);
                    Log.e("ENVIOGEOPOSICION","2 - LNG PARA ENVIO: "+latlngParaEnvio.longitude);
                    Log.e("ENVIOGEOPOSICION","3 - CALLE PARA ENVIO: "+calleParaEnviar);
                    Log.e("ENVIOGEOPOSICION","4 - ALTURA PARA ENVIO: "+alturaParaEnviar);

                }else{

                    // Even without an address, the coordinates still become the position to send,
                    // so only address sending is blocked.
                    latlngParaEnvio = new LatLng(latitude, longitude);

                    AlertDialog.Builder builder = new AlertDialog.Builder(Geolocalizacion.this);
                    builder.setTitle("Cliente geolocalizado");
                    builder.setMessage("Se geolocalizo correctamente. No se pudo determinar la direcci\u00f3n exacta porque se requiere una conexi\u00f3n de internet estable.");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setCancelable(false).create();
                    builder.show();

                    bt_guardar_direccion.setBackgroundColor(mContext.getResources().getColor(R.color.gray_9a9a9a));
                    bt_guardar_direccion.setEnabled(false);
                }
            }
        }.execute();
    }

    /**
     * Returns true when any space-separated word of the stored street equals any word of the
     * geocoded street, ignoring case and surrounding spaces. For example, "AV CENTRAL" and
     * "Avenida Central" match on "CENTRAL". A single shared word such as "DE" is enough. A null
     * stored street gives false.
     */
    private boolean isCalleGeoIgualCallePDV(String callegeo, String callePDV) {

        String[] split = callePDV == null ? new String[0] : callePDV.split(" ");
        String callePDVSplit = "";
        String[] split1 = callegeo.split(" ");
        boolean iguales = false;

        for (int i = 0; i < split.length; i++) {
            callePDVSplit = split[i];
            for (int j = 0; j < split1.length; j++) {
                String callegeoSplit = split1[j];
                if ((callePDVSplit.trim().toUpperCase()).equals(callegeoSplit.trim().toUpperCase())) {
                    iguales = true;
                    break;
                }
            }
        }
        return iguales;
    }

    /**
     * Fills the search box as "street number, locality, province" from the stored customer data,
     * and takes the given coordinates together with the stored street and number as the values to
     * send.
     */
    private void setEditTextBusquedaYDatosParaEnvioSegunCliente(double latitude, double longitude) {

        String calle = "",
                altura= "",
                localidademp= "",
                provinciaemp= "";

        localidademp = recuperarLocalidadCliente();
        provinciaemp = recuperarProvinciaCliente();
        calle = recuperarCalle();
        altura = recuperarAltura();

        // lat_temp and lng_temp hold the last sent position. When both are nonzero, that point is
        // reverse geocoded instead, and the async result later overwrites latlngParaEnvio with it.
        if(lat_temp != 0 && lng_temp != 0){
            setEditTextBusquedaYDatosParaEnvioSegunGeoPosition(lat_temp, lng_temp);
        }else{
            String texto = calle + " "+ altura+", " +localidademp+", "+ provinciaemp;
            editTextFiltroBusqueda.setText(texto);
        }

        latlngParaEnvio = new LatLng(latitude, longitude);

        calleParaEnviar = calle;
        alturaParaEnviar = altura;
        Log.e("ENVIOGEOPOSICION","1 - LAT PARA ENVIO: "+latlngParaEnvio.latitude);
        Log.e("ENVIOGEOPOSICION","2 - LNG PARA ENVIO: "+latlngParaEnvio.longitude);
        Log.e("ENVIOGEOPOSICION","3 - CALLE PARA ENVIO: "+calleParaEnviar);
        Log.e("ENVIOGEOPOSICION","4 - ALTURA PARA ENVIO: "+alturaParaEnviar);
    }

    /**
     * Re-reads the customer row by cli code rather than using clienteSel. When the stored number
     * is null, "" or "0", the street field is taken to hold street and number together, and
     * Util.parseoCalleYAltura splits it at index 0. A parse failure gives "", and a missing row
     * also gives "".
     */
    private String recuperarCalle()   {
        Cliente cli = null;
        if(clienteSel!=null){
            cli = manager.obtenerClientexCli(clienteSel.getCli());
        }

        String calle = "";

        if(cli!=null && (cli.getCalle() != null) && ((cli.getAltura()==null || cli.getAltura().equals("") || cli.getAltura().equals("0")))){
            try {
                calle = Util.parseoCalleYAltura(cli.getCalle())[0];
            } catch (Exception e) {
            }
        }else if(cli!=null){
            calle = cli.getCalle();
        }
        return calle;
    }

    /**
     * Follows the same rule as recuperarCalle but returns index 1 of the split, trimmed. A null
     * result becomes "".
     */
    private String recuperarAltura () {
        Cliente cli = null;
        if(clienteSel!=null){
            cli = manager.obtenerClientexCli(clienteSel.getCli());
        }
        String altura = "";

        if(cli!=null && (cli.getCalle()!=null) && ((cli.getAltura()==null || cli.getAltura().equals("") || cli.getAltura().equals("0")))){
            try {
                altura = Util.parseoCalleYAltura(cli.getCalle())[1];
            } catch (Exception e) {
            }
        }else if(cli!=null){
            altura = cli.getAltura();
        }
        return altura != null ? altura.trim() : "";
    }


    /**
     * Asks the Geocoder for at most one address. An IOException, which the platform raises when
     * the service or network is unavailable, or an empty result list returns null. The method is
     * called from a background thread.
     */
    private static Address getAddressPorLatitudYLongitud(double latitude, double longitude, Context c){
        Address address = null;
        Geocoder geocoder = new Geocoder(c, Locale.getDefault());

        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            return addresses.get(0);

        } catch (IOException e) {
            e.printStackTrace();
        } catch(IndexOutOfBoundsException e){
            // no address found for these coordinates
        }
        return address;
    }

    /**
     * Scans every province and keeps the last whose id equals the customer's idprovincia, parsed
     * as an integer. It returns the trimmed description, or "" when there is no match or no
     * customer.
     */
    private String recuperarProvinciaCliente() {
        List<Provincia> lista = manager.obtenerProvincia();
        String provinciaemp = "";
        for (int i = 0; i < lista.size(); i++) {
            if(clienteSel!=null && lista.get(i).getIdprovincia() == Integer.valueOf(clienteSel.getIdprovincia())){
                provinciaemp = lista.get(i).getDes().toString().trim();
            }
        }
        return provinciaemp;
    }

    /**
     * Returns the description of the first locality whose id equals the customer's idciudad, or ""
     * when there is none.
     */
    private String recuperarLocalidadCliente() {
        List<Localidad> lista = manager.obtenerLocalidad();
        String localidademp = "";
        for (int i = 0; i < lista.size(); i++) {

            if(clienteSel!=null && lista.get(i).getIdciudad()== clienteSel.getIdciudad()){
                localidademp = String.valueOf(lista.get(i).getDes());
                break;
            }
        }
        return localidademp;
    }


    /**
     * Clearing the map first keeps exactly one marker. The position is written only into the
     * in-memory clienteSel. The database row changes only when a send succeeds or a deferred send
     * is stored. A vibration of 300 ms confirms the move.
     */
    private void setearNuevaPosicionEnMapa(LatLng latLng) {
        try {
            mMap.clear();
            mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .draggable(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_vendo36)));

            if(clienteSel!=null) {
                clienteSel.setLat((float) latLng.latitude);
                clienteSel.setLng((float) latLng.longitude);
                clienteSel.setLatLng(latLng);
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Gets the DatabaseManager singleton only if the field is still null. onCreate calls it before
     * its first database read.
     */
    private void checkDatabaseManager(){
        try {
            if(manager == null){
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears whatever the superclass put in the options menu, so this screen shows no menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.clear();
        return true;
    }


    /**
     * Sends the customer row to the ERP server in the {"ttCli":[cliente]} format through
     * progressInterface.comunicarPreventa. It is called only after a REST success and only when
     * the ERP host and port are set. A ttErr reply shows the error. A ttCli reply marks the local
     * row with status 2, shows the success dialog and broadcasts ACTUALIZAR_DATOS_PDV.
     */
    private void enviarClienteERP(final int tipoEnvio){

        // sb collects the HTML error text shown by muestraMensajeError, and it is reset for each
        // ERP send.
        sb = new StringBuilder();
        final ProgressDialog progressDialog = new ProgressDialog(this);

        progressDialog.setMessage("Conectando . . .");
        progressDialog.show();
        progressDialog.setIndeterminate(true);
        final Empresa empresa = manager.obtenerParametros();
        String serieOrdenTrabajo = "U";
        String version = "2.1";
        String programa = "envclientes.p";
        String devID = Util.obtenerImei(getApplicationContext());

        String jsonBody = "";
        try {
            Cliente cli = null;
            if(clienteSel!=null){
                cli = manager.obtenerClientexCli(clienteSel.getCli());
            }

            List<Cliente> listEnviarCliente = new ArrayList<>();

            // The row is adjusted only when an ERP host is configured.
            if(empresa.getServidorerp()!=null && !empresa.getServidorerp().equals("")){

                try {
                    // A locality code of 0 is replaced by the postal code of the customer's
                    // locality. Any failure here is ignored.
                    if (cli.getLoc()==0)
                    {
                        Localidad localidad = manager.obtenerLocalidadPorID(clienteSel.getIdciudad());
                        if(localidad!=null)     cli.setLoc(localidad.getCodpost());
                    }
                } catch (Exception e) {
                }

                // The initial price list becomes both pre and lpr of the row that is sent.
                ListaPrecio listaPrecio = manager.obtenerListaPrecioInicial();
                if (listaPrecio!=null){
                    cli.setPre(listaPrecio.getLpr());
                    cli.setLpr(listaPrecio.getLpr());
                }

                // Only GUARDAR_DIR sends the edited street and number. Other sends clear both
                // fields in the outgoing copy.
                if(tipoEnvio!=TIPO_ENVIO_MODIFICION_GUARDAR_DIR){
                    cli.setCalle("");
                    cli.setAltura("");
                }else {
                    cli.setAltura(alturaParaEnviar);
                    cli.setCalle(calleParaEnviar);
                }
                manager.obtenerEmpresa();
                cli = guardarTipoPersona(cli);
                cli.setPgo(cli.getPgo());
                cli.setApe("  ");
                // The name that is sent is nom in upper case.
                cli.setNombre(cli.getNom().toUpperCase());

                // Keeps only the part of fij before the first ";". With no semicolon, a value
                // longer than 16 characters is replaced by "0". For example, "4551234;4559999"
                // becomes "4551234".
                if(cli.getFij()!=null) {
                    if (cli.getFij().contains(";")) {
                        cli.setFij(cli.getFij().split("\\;")[0]);
                    } else if (cli.getFij().length() > 16) {
                        cli.setFij("0");
                    }
                }

                String visita = null;

                // The first customer of the saved visiting day supplies vis and prv to the row
                // that is sent. idcliant is set to -1 and ran to "".
                visita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA","",mContext);

                List<Cliente> clienteVO = manager.obtenerClientesxVisita(visita);
                clienteVO = Util.procesarLista(clienteVO,manager);
                if(clienteVO!=null && clienteVO.size()>0){
                    cli.setVis(clienteVO.get(0).getVis());
                    cli.setIdcliant(-1);
                    cli.setRan("");
                    cli.setPrv(clienteVO.get(0).getPrv());
                }
                List<Provincia> lprov = manager.obtenerProvincia();
                // Province order of preference: the row from obtenerProvinciaCliente, then the
                // code of the province matching the customer's idprovincia, then the first
                // province in the list when prv is still empty.
                Cliente clienteDB  = manager.obtenerProvinciaCliente();

                if(clienteDB!=null){
                    cli.setPrv(clienteDB.getPrv());
                }else {
                    if( !lprov.isEmpty() ) {
                        String codProv ="";

                        for (int i = 0; i < lprov.size(); i++) {
                            if(lprov.get(i).getIdprovincia() == Integer.valueOf(clienteSel.getIdprovincia())){
                                codProv = lprov.get(i).getCodprovincia().toString().trim();
                            }
                        }
                        cli.setPrv(codProv);
                    }
                }

                if((cli.getPrv()==null || cli.getPrv().equals("")) && !lprov.isEmpty()){
                    cli.setPrv(lprov.get(0).getCodprovincia());
                }
            }

            cli.getIdc();
            listEnviarCliente.add(cli);

            // Gson leaves null fields out by default, so the idc key is not sent.
            listEnviarCliente.get(0).setIdc(null);

            final Map<String,List<Cliente>> jsonMap = new HashMap<>();
            jsonMap.put("ttCli",listEnviarCliente);
            Gson gson = new Gson();
            jsonBody = gson.toJson(jsonMap);
        } catch (Exception e) {
            e.printStackTrace();
            cerrarPDialog(progressDialog);
            sb.append("<BR>");
            sb.append(Geolocalizacion.this.getResources().getString(R.string.error_conexion_host));
            sb.append("<BR>");
            muestraMensajeError(sb);
            return;
        }

        // For example, cvn 3045 with suc 3 gives 3045 − 3 × 1000 = 45.
        int cvn = empresa.getCvn() - empresa.getSuc() * 1000;

        String url = "http://" + empresa.getServidorerp().trim() + ":" + empresa.getPuertoerp().trim();

        PreventaServices preventaServices = new PreventaServices(getApplicationContext(),Constantes.timeout_corto,url);

        // An empty password is sent as a single space.
        String password = " ";

        if(!empresa.getPas().equals("")){
            password = empresa.getPas();
        }


        String servicio = empresa.getServicioerp();

        Call<String> llamada = preventaServices
                .getServicioPreventa()
                .create(progressInterface.class)
                .comunicarPreventa("saa",
                        version,
                        programa,
                        devID,
                        String.valueOf(empresa.getSuc()),
                        String.valueOf(cvn),
                        password,
                        Util.getVersionName(),
                        servicio,
                        serieOrdenTrabajo,
                        jsonBody);
        Util.guardaLogModoTester("Request: "+llamada.request().toString(),empresa,mContext);
        Util.guardaLogModoTester("Request Body: "+jsonBody, empresa,mContext);
        llamada.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Util.guardaLogModoTester("onResponse: "+response.body(),empresa,mContext);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                if(response.isSuccessful()){

                    String respuesta = response.body();

                    // ttErr is checked before ttCli, and only the first error's description is
                    // shown.
                    JsonArray errorJsonObjectOK = Util.procesarJson("ttErr", respuesta);
                    JsonArray jsonArray = Util.procesarJson("ttCli", respuesta);

                    if(errorJsonObjectOK!=null && errorJsonObjectOK.isJsonArray() && errorJsonObjectOK.size()>0) {
                        ErrorVO error = new ErrorVO();
                        Gson g = new Gson();

                        for (JsonElement e : errorJsonObjectOK ) {

                            error = g.fromJson(errorJsonObjectOK.get(0), ErrorVO.class);
                            break;
                        }
                        sb.append("<BR>");
                        sb.append(error.getDescripcion());
                        sb.append("<BR>");
                        muestraMensajeError(sb);
                    }else if(jsonArray!=null && jsonArray.isJsonArray() && jsonArray.size()>0){

                        if(jsonArray!=null && jsonArray.isJsonArray() && jsonArray.size()>0){
                            Gson g = new Gson();
                            Cliente clientes = null;

                            // keeps the last client of the response
                            for (JsonElement e : jsonArray ) {
                                clientes = g.fromJson(e,Cliente.class);
                            }

                            // A ttCli array holding no usable customer shows the
                            // geolocation-problem message and opens dialogAnimado state 1, with
                            // retry and deferred send.
                            if(clientes==null) {

                                sb.append(Geolocalizacion.this.getString(R.string.problema_geoloc));

                                try {
                                    Util.muestraMensajeError(sb, actividad);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialogAnimado(1,"Ups!", sb.toString(), tipoEnvio);
                            } else {

                                // The matching local row is marked with status 2. The dialog for
                                // state 2 then closes the screen for delete and address sends, and
                                // enables delete after a geoposition save.
                                Cliente clie = manager.obtenerClientexCli(clientes.getCli());

                                if(clie!=null){

                                    clie.setStatus(2);
                                    manager.modificarCliente(clie);

                                    dialogAnimado(2,"Listo!", "El cliente fu\u00e9 modificado correctamente", tipoEnvio);
                                    try{
                                        Intent intent = new Intent("chess.vendo");
                                        intent.putExtra("ACTUALIZAR_DATOS_PDV", "ACTUALIZAR_DATOS_PDV");
                                        intent.setPackage(Actividad.mContext.getPackageName());
                                        Actividad.mContext.sendBroadcast(intent);
                                    }catch (Exception e){
                                        // no hace nada
                                    }
                                }
                            }
                        }
                    }else {
                        // A successful HTTP reply with neither ttErr nor ttCli is reported as a
                        // host-connection error.
                        sb.append("<BR>");
                        sb.append(Geolocalizacion.this.getResources().getString(R.string.error_conexion_host));
                        sb.append("<BR>");
                        muestraMensajeError(sb);
                    }
                }else {
                    sb.append("<BR>");
                    sb.append(Geolocalizacion.this.getResources().getString(R.string.error_conexion_host));
                    sb.append("<BR>");
                    muestraMensajeError(sb);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Util.guardaLogModoTester("onFailure: "+t.getMessage(),empresa,mContext);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                sb.append("<BR>");
                sb.append(Geolocalizacion.this.getResources().getString(R.string.error_conexion_host));
                sb.append("<BR>");
                muestraMensajeError(sb);
            }
        });
    }

    /**
     * sb is read as HTML, so the <BR> tags appended by the senders become line breaks. An empty
     * buffer shows the generic internet/data message instead. The dialog can only be closed with
     * OK.
     */
    public void muestraMensajeError(StringBuilder sb) {

        Html.fromHtml(sb.toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error de ingreso");

        if(sb==null || (sb!=null && sb.toString().equals("")) ){
            builder.setMessage(Geolocalizacion.this.getText(R.string.error_login_internet_datos));
        }else{
            builder.setMessage(Html.fromHtml(sb.toString()));
        }
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setCancelable(false).create();
        builder.show();
        Util.vibrar(0);
    }

    /**
     * Coordinates of the most recent send. The success update, the deferred save in dialogAnimado,
     * and the redirect in the fill method all read them.
     */
    float lat_temp = 0;
    float lng_temp = 0;

    /**
     * Posts {"ttUsuarioVendo":[parametros],"ttCliente":[cliente]} to the REST server named in
     * ConexionPaises. A ttOK reply updates the local row and may chain enviarClienteERP. Errors
     * and failures open dialogAnimado with retry and deferred-send choices.
     */
    public void enviarCambiosAlServidor(final int tipoEnvio){

        // Reset on every call, and left at 0 for BORRAR_GEO, so a delete sends and stores 0,0.
        this.lat_temp = 0;
        this.lng_temp = 0;

        if(tipoEnvio==TIPO_ENVIO_MODIFICION_BORRAR_GEO){
            this.lat_temp = 0;
            this.lng_temp = 0;
        }else{
            // A failure reading latlngParaEnvio is printed and leaves both coordinates at 0.
            try{
                this.lat_temp = (float) latlngParaEnvio.latitude;
                this.lng_temp = (float) latlngParaEnvio.longitude;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        sb = new StringBuilder();

        HashMap<String,Object> parametrosServicio = new HashMap<>();

        try {

            ClienteVo clienteVO = new ClienteVo();
            clienteVO.setCli(clienteSel.getCli());

            if(clienteSel.getNom()!=null && !clienteSel.getNom().isEmpty()){
                clienteVO.setNombre(clienteSel.getNom());
            }else {
                clienteVO.setNombre("");
            }
            clienteVO.setIdprovincia(clienteSel.getIdprovincia());
            clienteVO.setIdciudad(clienteSel.getIdciudad());

            // Non-address sends carry the street and number backed up in onCreate. GUARDAR_DIR
            // joins them into the street with an empty number. For example, "AV CENTRAL" and "450"
            // give street "AV CENTRAL 450".
            if(tipoEnvio!=TIPO_ENVIO_MODIFICION_GUARDAR_DIR){
                clienteVO.setCalle(backupCalle);
                clienteVO.setAltura(backupAltura);
            }else {
                clienteVO.setCalle(calleParaEnviar+" "+alturaParaEnviar);
                clienteVO.setAltura("");
            }

            // Null or empty optional fields are sent as "" rather than being left out.
            if(clienteSel.getFij()!=null && !clienteSel.getFij().isEmpty()){
                clienteVO.setFij(clienteSel.getFij());
            }else {
                clienteVO.setFij("");
            }

            if(clienteSel.getCel()!=null && !clienteSel.getCel().isEmpty()){
                clienteVO.setCel(clienteSel.getCel());
            }else {
                clienteVO.setCel("");
            }

            if(clienteSel.getEmail()!=null && !clienteSel.getEmail().isEmpty()){
                clienteVO.setEmail(clienteSel.getEmail());
            }else {
                clienteVO.setEmail("");
            }

            if(clienteSel.getIva()!=null && !clienteSel.getIva().isEmpty()){
                clienteVO.setCategoria(clienteSel.getIva());
            }else {
                clienteVO.setCategoria("");
            }

            if(clienteSel.getDoc()!=null && !clienteSel.getDoc().isEmpty()){
                clienteVO.setDoc(clienteSel.getDoc());
            }else {
                clienteVO.setDoc("");
            }

            if(clienteSel.getNum()!=null && !clienteSel.getNum().isEmpty()){
                clienteVO.setNum(clienteSel.getNum());
            }else {
                clienteVO.setNum("");
            }

            clienteVO.setCanal(clienteSel.getCanal());

            // The floats become strings, so a delete sends "0.0" for both.
            clienteVO.setLng(String.valueOf(lng_temp));
            clienteVO.setLat(String.valueOf(lat_temp));

            if(clienteSel.getFantasia()!=null && !clienteSel.getFantasia().isEmpty()){
                clienteVO.setFantasia(clienteSel.getFantasia());
            }else {
                clienteVO.setFantasia("");
            }
            try {
                clienteVO.setLpr(clienteSel.getLpr());
            } catch (Exception e) {
            }
            try {
                clienteVO.setRut(clienteSel.getRut());
            } catch (Exception e) {
            }

            Empresa empresa = manager.obtenerEmpresa();
            UsuarioDao usuario = manager.obtenerUsuario();

            // A missing company or user ends the send silently, before any progress dialog
            // appears.
            if(empresa==null){
                return;
            }
            if(usuario==null){
                return;
            }

            // Unlike enviarClienteERP, the full cvn is sent here as the seller id.
            String vendedor = String.valueOf(empresa.getCvn());

            Util.obtenerImei(getApplicationContext());

            ParametrosServicioCliente parametros = new ParametrosServicioCliente();

            parametros.setIdempresa(empresa.getCem());

            parametros.setIdvendedor(vendedor);

            parametros.setClave("");

            parametros.setImei(Util.obtenerImei(mContext));

            try {
                parametros.setIdsucursal(String.valueOf(empresa.getSuc()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                parametros.setIdfuerzaventas(String.valueOf(empresa.getIdesquema()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<ParametrosServicioCliente> parametrosServicioClienteList = new ArrayList<>();
                List<ClienteVo> clienteVOList = new ArrayList<>();
                parametrosServicioClienteList.add(parametros);
                clienteVOList.add(clienteVO);
                parametrosServicio.put("ttUsuarioVendo", parametrosServicioClienteList);
                parametrosServicio.put("ttCliente", clienteVOList);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Servicio Rest
            Gson g = new Gson();
            String jsonPRUEBA = g.toJson(parametrosServicio);

            // The JSON body is sent as UTF-8 application/json.
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonPRUEBA);

            final Empresa empresaDao = manager.obtenerEmpresa();

            if(empresaDao==null){
                return;
            }

            // Without a stored ConexionPaises row there is no server URL, and the send ends
            // silently.
            ConexionPaises conexionPaises = manager.obtenerConexionesPaises();

            if(conexionPaises==null){
                return;
            }

            String servidor_rest = conexionPaises.getServidor_rest();

            PreventaServices preventaServices = new PreventaServices();

            Retrofit retrofit = preventaServices.CustomPreventaServices(Constantes.timeout_corto_ultimo_ped, servidor_rest);
            ServicioCliente genericApiService = retrofit.create(ServicioCliente.class);
            Call<String> call = genericApiService.enviar(body);

            // Kept in the pdialog field so that the response, failure and catch paths can all
            // dismiss it. It cannot be cancelled while the call runs.
            pdialog = new ProgressDialog(actividad);

            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setIcon(R.drawable.ic_launcher);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);
            pdialog.show();

            Util.guardaLogModoTester("Request: "+call.request().toString(),empresaDao,mContext);
            Util.guardaLogModoTester("Request Body: "+jsonPRUEBA, empresaDao,mContext);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Util.guardaLogModoTester("onResponse: "+response.body(),empresaDao,mContext);
                    if(pdialog.isShowing()){
                        pdialog.dismiss();
                    }

                    if(response.isSuccessful()){

                        String body = response.body();

                        // The body is unescaped with Java escape rules before the ttErr and ttOK
                        // arrays are parsed.
                        if(body!=null && !body.equals("")) {
                            body = StringEscapeUtils.unescapeJava(body);
                        }

                        JsonArray errorjsonArray = Util.procesarJson("ttErr", body);

                        // A server-side error shows the first ttErr description in state 1, which
                        // offers a retry or a deferred send.
                        if(errorjsonArray!=null && (errorjsonArray.isJsonArray()) && errorjsonArray.size()>0){
                            ErrorVO error = new ErrorVO();

                            for (JsonElement e : errorjsonArray ) {
                                Gson g = new Gson();
                                error = g.fromJson(errorjsonArray.get(0), ErrorVO.class);
                                break;
                            }
                            sb.append(error.getDescripcion());
                            dialogAnimado(1,"Ups!", sb.toString(), tipoEnvio);
                            return;
                        }else {
                            JsonArray arrayOK = Util.procesarJsonOK("ttOK", body);

                            if (arrayOK != null) {
                                if (arrayOK.isJsonArray() && arrayOK.size() > 0) {

                                    // The local row gets status 2 and the sent coordinates. It is
                                    // marked as geolocated unless this was a delete. For
                                    // non-address sends the backed-up street and number are
                                    // written last, and they replace any number filled in just
                                    // before.
                                    Cliente clie = manager.obtenerClientexCli(clienteSel.getCli());

                                    if(clie!=null){
                                        clie.setStatus(2);
                                        clie.setLat(lat_temp);
                                        clie.setLng(lng_temp);

                                        if(clie.getAltura()!=null && clie.getAltura().equals("")){
                                            clie.setAltura(alturaParaEnviar);
                                        }

                                        if(tipoEnvio==TIPO_ENVIO_MODIFICION_GUARDAR_DIR){
                                            clie.setCalle(calleParaEnviar+" "+alturaParaEnviar);
                                            clie.setAltura("");
                                        }

                                        clie.setGeolocalizado(!(tipoEnvio==TIPO_ENVIO_MODIFICION_BORRAR_GEO));

                                        if(tipoEnvio!=TIPO_ENVIO_MODIFICION_GUARDAR_DIR){
                                            clie.setCalle(backupCalle);
                                            clie.setAltura(backupAltura);
                                        }

                                        manager.actualizarCliente(clie);

                                        // The REST path alone shows only this snackbar. The
                                        // state-2 dialog that enables delete or closes the screen
                                        // comes from the ERP response.
                                        String mensaje = (tipoEnvio==TIPO_ENVIO_MODIFICION_BORRAR_GEO)?getString(R.string.cliente_desgeolocalizado):getString(R.string.cliente_geolocalizado);
                                        Snackbar.make(ln_main, mensaje, Snackbar.LENGTH_SHORT).show();

                                        try {
                                            Empresa empresaERP = manager.obtenerEmpresa();

                                            // The ERP send is chained only when both host and port
                                            // are set. Any exception from it is ignored.
                                            if((empresaERP.getServidorerp()!=null && !empresaERP.getServidorerp().equals("")) &&
                                                    (empresaERP.getPuertoerp()!=null && !empresaERP.getPuertoerp().equals(""))){
                                                Geolocalizacion.this.enviarClienteERP(tipoEnvio);
                                            }

                                        } catch (Exception e) {
                                        }
                                    }

                                } else {

                                    // An empty ttOK array opens state 3, and a missing one opens
                                    // state 1. Both offer the same retry and deferred-send
                                    // buttons.
                                    sb = new StringBuilder();
                                    sb.append("El servidor en este momento no responde, por favor reintente sino el sistema lo env\u00eda cuando se reestablezca la conexi\u00f3n.");

                                    dialogAnimado(3,"Ups!", sb.toString(), tipoEnvio);
                                }
                            } else {

                                sb = new StringBuilder();
                                sb.append("El servidor en este momento no responde, por favor reintente sino el sistema lo env\u00eda cuando se reestablezca la conexi\u00f3n. ");
                                dialogAnimado(1,"Ups!", sb.toString(), tipoEnvio);
                            }
                        }
                    }else {
                        // A non-2xx HTTP status gets the same "server not responding" dialog.
                        try {

                            sb = new StringBuilder();
                            sb.append("El servidor en este momento no responde, por favor reintente sino el sistema lo env\u00eda cuando se reestablezca la conexi\u00f3n. ");
                            dialogAnimado(1,"Ups!", sb.toString(), tipoEnvio);

                            Log.d(TAG, response.toString());

                        }
                        catch (Exception e){

                        }
                    }
                }

                // A transport failure such as a timeout shows the geolocation-problem message and
                // then the state-1 dialog.
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Util.guardaLogModoTester("onFailure: "+t.getMessage(),empresaDao,mContext);
                    if(pdialog!=null && pdialog.isShowing()){
                        pdialog.dismiss();
                    }
                    sb.append(getString(R.string.problema_geoloc));
                    try {
                        Util.muestraMensajeError(sb, actividad);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialogAnimado(1,"Ups!", sb.toString(), tipoEnvio);
                }
            });
        } catch (Exception e) {
            // Any exception while building or starting the call closes the progress dialog and
            // opens state 3 with the connection error.
            if(pdialog!=null && pdialog.isShowing()){
                pdialog.dismiss();
            }
            dialogAnimado(3,"Ups!", getResources().getString(R.string.error_conexion), tipoEnvio);
        }
    }

    /**
     * Sets per from the company's country code and the customer's iva. Country "10" always gives
     * "PJ". Country "2" gives "PN" when iva equals the pf or pn string resource or the literal
     * "PN", and "PJ" otherwise. Both of these codes also copy apepat into ape. Any other code, or
     * no company, gives "PJ".
     */
    private Cliente guardarTipoPersona (Cliente cliente){

        if(empresa!= null && (empresa.getPai().equals("2") || empresa.getPai().equals("10"))){
            String idiva = cliente.getIva();
            cliente.setApemat(cliente.getApemat());
            cliente.setApepat(cliente.getApepat());
            cliente.setApe(cliente.getApepat());
            if(empresa.getPai().equals("10")){

                cliente.setPer("PJ");

            }else{

                if(idiva.equals(getString(R.string.pf)) || idiva.equals(getString(R.string.pn)) || idiva.equals("PN")){
                    cliente.setPer("PN");
                } else {
                    cliente.setPer("PJ");
                }
            }
        }else {
            cliente.setPer("PJ");
        }
        return cliente;
    }


    /**
     * @param estado 1 Error / 2 Exito / 3 Error envio
     * @param tipoEnvio 1 guardar geoposición / 2 guardar dirección / 3 borrar geoposición
     * */
    public void dialogAnimado(final int estado, String titulo, String cuerpo, final int tipoEnvio){
        // Only estado 1, 5 and 10 pick a circle color, so 2 and 3 keep the HelpDialog default.
        // Estado 1 and 3 offer deferred automatic send and retry. Any other estado shows a single
        // continue button.
        HelpDialog dialog = new HelpDialog(Geolocalizacion.this);
        switch (estado){
            case 1: {
                dialog.setFondocircular_color(1);
                break;
            }case 5: {
                dialog.setFondocircular_color(2);
                break;
            } case 10: {
                dialog.setFondocircular_color(4);
                break;
            }
        }
        dialog.setAnimationEnable(true);
        dialog.setJsonAnim(null);
        dialog.setTitle(titulo);
        dialog.setMuestrafondocircular(true);
        dialog.setContentText(cuerpo);
        dialog.setCancelable(false);

        if(estado==1 || estado==3){
            dialog.setPositiveListener(getString(R.string.envio_automatico), new HelpDialog.OnPositiveListener() {
                @Override
                public void onClick(HelpDialog dialog) {

                    // Deferred send: the local row is stored with status 1, confirmaEnvio true,
                    // the lat_temp/lng_temp coordinates (0 for a delete) and the geolocated flag,
                    // to be sent later.
                    Cliente clie = manager.obtenerClientexCli(clienteSel.getCli());

                    if(clie!=null){
                        clie.setStatus(1);
                        clie.setLat(lat_temp);
                        clie.setLng(lng_temp);
                        clie.setConfirmaEnvio(true);
                        clie.setGeolocalizado(!(tipoEnvio==TIPO_ENVIO_MODIFICION_BORRAR_GEO));
                        clie = guardarTipoPersona(clie);

                        manager.modificarCliente(clie);
                    }
                    dialog.cancel();
                }
            });

            dialog.setNegativeListener(getString(R.string.reintentar_envio), new HelpDialog.OnNegativeListener() {
                @Override
                public void onClick(HelpDialog dialog) {
                    // Retry repeats the same tipoEnvio, reading latlngParaEnvio, calleParaEnviar
                    // and alturaParaEnviar again at that moment.
                    enviarCambiosAlServidor(tipoEnvio);
                    dialog.cancel();
                }
            });
        }else {
            dialog.setPositiveListener(getString(R.string.continuar), new HelpDialog.OnPositiveListener() {
                @Override
                public void onClick(HelpDialog dialog) {
                    dialog.cancel();
                    // After a successful save, delete becomes available. Delete and address
                    // changes close the screen instead.
                    if(tipoEnvio==TIPO_ENVIO_MODIFICION_GUARDAR_GEO){
                        isHabilitadoBorrarGeoposicion = true;
                        bt_borrar.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                    }
                    if(tipoEnvio==TIPO_ENVIO_MODIFICION_BORRAR_GEO){
                        finish();
                    }
                    if(tipoEnvio==TIPO_ENVIO_MODIFICION_GUARDAR_DIR){
                        finish();
                    }
                }
            });
        }

        dialog.show();
    }

    /**
     * Accepts null or already-hidden dialogs and ignores errors from dismiss.
     */
    private void cerrarPDialog (ProgressDialog dialog){
        if(dialog!=null){
            if(dialog.isShowing()){
                try{
                    dialog.dismiss();
                }catch(Exception e){
                }
            }
        }
    }

    @Override
    protected void onResume () {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //region check box ver tutorial
    private void mostrartutorial() {
        // Explains the long-press and my-location gestures. On accept it stores "checked" or "NOT
        // checked" under skipMessage, using commit so the write finishes before the dialog closes.
        // Leaving the dialog with back stores nothing, so it appears again next time.
        AlertDialog.Builder b = new  AlertDialog.Builder(Geolocalizacion.this);
        LayoutInflater factory = LayoutInflater.from (Geolocalizacion.this);
        View alertDialogView = factory.inflate (R.layout.checkbox, null);
        final CheckBox dontShowAgain = alertDialogView.findViewById (R.id.skip);
        b.setView (alertDialogView);
        b.setTitle ("Advertencia");
        b.setMessage(Html.fromHtml("Para configurar la ubicaci\u00f3n debe mantener presionado en la zona del mapa que desee hasta que se visualice el icono. Tambi\u00e9n puede ubicar su posici\u00f3n actual presionando el \u00edcono (mi posici\u00f3n) que figura en margen superior derecho del mapa."));
        b.setPositiveButton (R.string.aceptar, new DialogInterface.OnClickListener () {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String checkBoxResult = "NOT checked";
                if (dontShowAgain.isChecked ()) checkBoxResult = "checked";
                SharedPreferences.Editor editor = getSharedPreferences ("no_mostrar_alert_geo", MODE_PRIVATE).edit ();
                editor.putString ("skipMessage", checkBoxResult);
                editor.commit ();
                dialog.cancel ();
            }
        });
        b.show();
    }
    //endregion


    Cliente clienteSel;
    /**
     * Internal customer id from the extras, 0 when absent. It is used for the lookup when
     * idCliente is empty or "0".
     */
    private int idClienteInterno;

    LocationManager locationManager;
    /**
     * Position of the marker drawn for the customer in onMapReady.
     */
    LatLng latlng;
    EditText editTextFiltroBusqueda;
    ImageButton imbSearch;
    private GoogleMap mMap;
    private MapFragment mapFragment;
    /**
     * Progress dialog of the current REST send, shared with its callbacks.
     */
    ProgressDialog pdialog;
    /**
     * Error text buffer. Each send method resets it and its callbacks append to it.
     */
    private StringBuilder sb;
    Button bt_guardar_actualizar, bt_guardar_direccion, bt_borrar;
    private Button bt_guardar;
    /**
     * Company settings loaded in onCreate. The map handlers and guardarTipoPersona read this
     * field, whereas the send methods read their own fresh copies.
     */
    Empresa empresa;
    private PDVEncabezado pdvEncabezadoWidget;
    private LinearLayout ln_acciones_cliente_dado_alta, ln_acciones_cliente_cero;
    private Menu menu;

    DatabaseManager manager;
    /**
     * Street and number to send with GUARDAR_DIR. The two fill methods set them, and the address
     * dialog overwrites them with the user's edits.
     */
    String calleParaEnviar;
    String alturaParaEnviar;


    /**
     * Returns the cached fix with the smallest accuracy radius across the enabled providers,
     * skipping providers with no fix. For example, a gps fix of 12 m beats a network fix of 40 m.
     * Without location permission, or with no cached fix, it returns null.
     */
    private Location getLastKnownLocation() {
        locationManager = (LocationManager)getApplicationContext().getSystemService(LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }
}
