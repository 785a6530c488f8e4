/*
 * A map activity that tracks the device position and draws the stored route. Position updates
 * arrive as string arrays under the BROADCAST_REFRESCA_POS key, first from the launching intent
 * and then from broadcasts with action chess.vendo, and refreshLocation moves a single marker to
 * each new point. The route button loads all stored positions from the database in an AsyncTask
 * and draws them as segments; a long press instead writes them to KML through UtilKML. The map
 * arrives asynchronously in mMap, and each drawing step is skipped while it is still null.
 */
package chess.vendo.view.mapa.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import chess.vendo.R;
import chess.vendo.dao.LocationDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.UtilKML;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class MapDemo extends AppCompatActivity {

    private GoogleMap mMap;
    Marker marker;
    MarkerOptions options;
    /**
     * Static, so the database manager obtained in onCreate is shared with both AsyncTask classes
     * and any other instance of this activity.
     */
    public static DatabaseManager manager;
    private LatLng latLng_current;
    /**
     * Latest position array, overwritten by the launch extra and by each broadcast. Index 0 is the
     * display text, 1 and 2 are latitude and longitude, 3 is accuracy and 4 starts the marker
     * snippet.
     */
    String[] data;
    private double dlat, dlon;
    public BroadcastReceiver broadcastReceiver;
    /**
     * Tracks whether the receiver is registered, so onDestroy unregisters only when needed.
     */
    private boolean bolBroacastRegistred;
    private Button btn_ruta;
    private List<LatLng> listaLatLng;

    /**
     * Holds each segment currently drawn, so the next route drawing can remove them first.
     */
    private ArrayList<Polyline> arrPolylinesVueloPajaro = new ArrayList<Polyline>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapdemo);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> mMap = googleMap);
        TextView tv = (TextView)findViewById(R.id.tv_trama);
        tv.setText("");
        manager = DatabaseManager.getInstance(getApplicationContext());

        btn_ruta = (Button)findViewById(R.id.btn_ruta);
        btn_ruta.setVisibility(View.VISIBLE);
        btn_ruta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task_dibujaruta _dibuja = new task_dibujaruta();
                _dibuja.execute("");
            }
        });

        btn_ruta.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                task_escribeKml _kml = new task_escribeKml();
                _kml.execute("");
                // Returning true consumes the long press, so the click listener does not fire.
                return true;
            }
        });
        options = new MarkerOptions();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                data = getIntent().getExtras().getStringArray("BROADCAST_REFRESCA_POS");
                // Only an array of exactly six entries is accepted from the launching intent; it
                // is copied entry by entry before being shown. Any exception finishes the
                // activity.
                if (data != null && (data.length==6)) {
                    String[] v= new String[6];
                    v[0] = data[0]; //texto
                    v[1] = data[1]; //lat
                    v[2]= data[2]; //lng
                    v[3]=data[3]; //accuracy
                    v[4]=data[4]; //mt
                    v[5]= data[5]; //battery

                    refreshLocation(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }

        }

        // Created here but registered in onResume, so no broadcast is handled before the activity
        // resumes.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent is ignored.
                if (intent == null)
                    return;

                try {
                    if (intent.getStringArrayExtra("BROADCAST_REFRESCA_POS") != null) {
                        data = intent.getStringArrayExtra("BROADCAST_REFRESCA_POS");
                        if (data != null) {
                            // With more than 6 entries the first 7 are copied. With 6 or fewer
                            // only data[0] is shown, and an empty array throws and is logged.
                            if (data.length > 6) {
                                data = new String[]{data[0], data[1], data[2], data[3], data[4], data[5], data[6]};
                                refreshLocation(data);
                            } else {
                                TextView tv = (TextView) findViewById(R.id.tv_trama);
                                tv.setText(data[0]);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Expects data[1] and data[2] to parse as doubles; a parse error or a short array is caught
     * and printed, leaving the previous marker in place. Nothing happens while mMap is null.
     */
    public void refreshLocation(String[] data) {
        try {
            if (mMap!=null){
                dlat = Double.parseDouble(data[1]);
                dlon = Double.parseDouble(data[2]);
                // Only a changed position redraws. If the marker is at (-31.4, -64.2) and the
                // update carries the same pair, the marker, the snippet and the text from index 0
                // all stay as they were.
                if (latLng_current==null || (latLng_current != null && !(latLng_current.latitude==dlat && latLng_current.longitude==dlon))) {
                    latLng_current = new LatLng(dlat, dlon);
                    // One position marker exists at a time; the old one is removed before the new
                    // one is added.
                    if (marker != null) {
                        marker.remove();
                    }
                    marker =mMap.addMarker(new MarkerOptions().title("Última ubicación correcta").position(latLng_current)
                            .snippet(data[4] + " ACU:" + data[3]) //snippet es lo que sale cuando se toca el icono
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_default)));
                    marker.showInfoWindow();
                    marker.setPosition(latLng_current);
                    TextView tv = (TextView) findViewById(R.id.tv_trama);
                    tv.setText(data[0]);

                }

            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            bolBroacastRegistred =true;
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver. The flag is
            // set before the call, so it reads true even if registration throws.
            this.registerReceiver(broadcastReceiver, new IntentFilter("chess.vendo"), Context.RECEIVER_NOT_EXPORTED);
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // Unregistering a receiver that is not registered throws, hence the flag check.
            if (bolBroacastRegistred) {
                this.unregisterReceiver(broadcastReceiver);
                bolBroacastRegistred=false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the previous route, then draws one blue geodesic segment of width 6 for each
     * consecutive pair of positions, so n positions give n-1 segments and fewer than two give
     * none. The camera is animated to the end of each segment in turn, ending at zoom 16 on the
     * last position.
     */
    public void DibujarRuta(List<LocationDao> listaPos) {
        if (mMap!=null){
            try {
                List<LatLng> listapuntos = new ArrayList<LatLng>();
                if (arrPolylinesVueloPajaro!=null && arrPolylinesVueloPajaro.size()>0){
                    for (Polyline p: arrPolylinesVueloPajaro){
                        p.remove();
                    }
                    arrPolylinesVueloPajaro.clear();
                }
                if (arrPolylinesVueloPajaro==null) return;
                //GEOTRACKING VUELO de pajaro
                int cont = listaPos.size();

                if (cont>1000){
                    // Above 1000 positions only a window is drawn. subList(cont-500, cont) holds
                    // the newest 500 points. With cont = 1200 that is indices 700 to 1199.
                    listaPos = listaPos.subList(cont-500, cont);
                }
                // A failure on one pair is printed and the loop continues with the next pair.
                for(int i=0; i<listaPos.size()-1;i++){
                    try {
                        LatLng pcur= new LatLng(listaPos.get(i).getLatitud(), listaPos.get(i).getLongitud());
                        LatLng pnext = new LatLng(listaPos.get(i+1).getLatitud(), listaPos.get(i+1).getLongitud());
                        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(pnext,16);
                        mMap.animateCamera(cu);
                        Polyline arrDimensiones = mMap.addPolyline(new PolylineOptions()
                                .add(pcur,pnext)
                                .width(6)
                                .color(Color.BLUE)
                                .visible(true)
                                .geodesic(true)
                        );
                        arrPolylinesVueloPajaro.add(arrDimensiones);

                    }
                    catch (Exception e){
                        System.out.println("Error -> " + e.getMessage());
                    }

                }


            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shows a toast, queries positions off the main thread, then draws in onPostExecute on the
     * main thread, where map calls run.
     */
    private class task_dibujaruta extends AsyncTask<String, Void, String> {
        List<LocationDao> listaPos;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(MapDemo.this, "Dibujando ruta", Toast.LENGTH_SHORT).show();

        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                listaPos = manager.obtenerTodosLocationDao();
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // DibujarRuta receives the result of a new query made here on the main thread.
            DibujarRuta(manager.obtenerTodosLocationDao());
        }
    }

    /**
     * Shows a progress dialog while writing, returns "OK" or "ERROR" from the background step, and
     * onPostExecute dismisses the dialog and reports the outcome in a toast.
     */
    private class task_escribeKml extends AsyncTask<String, Void, String> {
        List<LocationDao> listaPos;
        List<LocationDao> listaPosTemp = new ArrayList<LocationDao>();
        ProgressDialog pdialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(MapDemo.this);
            pdialog.setMessage(getString(R.string.aguarde_por_favor));
            pdialog.show();
            Toast.makeText(MapDemo.this, "Escribe KML ruta", Toast.LENGTH_SHORT).show();

        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                listaPos = manager.obtenerTodosLocationDao();
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
                // A failed query ends the task early with "ERROR", so no KML is written.
                return "ERROR";
            }
            try {
                int cont = listaPos.size();
                if (cont>600){
                    listaPosTemp = listaPos.subList(cont-600, cont-1);

                }
                else listaPosTemp =listaPos;

                // Both writers receive the full position list; any exception from them yields
                // "ERROR".
                UtilKML.EscribirKmlRecorrido(listaPos);
                UtilKML.EscribirKmlPunto(listaPos);

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
                return "ERROR";
            }
            return "OK";
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Dismiss failures are ignored so the result toast still shows.
            if (pdialog!=null && pdialog.isShowing())
                try{
                    pdialog.dismiss();
                }catch (Exception ignored){}
            // Any response other than "OK" is reported as an error.
            if(response.equals("OK")) {
                Toast.makeText(MapDemo.this, "Fin KML ruta OK", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MapDemo.this, "Error generando KML", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
