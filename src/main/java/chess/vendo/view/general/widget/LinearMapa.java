/*
 * A layout widget that shows a map header for either one client or a list of clients, and
 * implements OnMapReadyCallback to draw on the map once it is ready. A constructor inflates
 * widget_mapa and wires the two icons. A loadViewData overload then stores the client or the list
 * with the owning activity and asks the activity's map fragment for the map asynchronously.
 * onMapReady reads the state those calls left in pdv, listaClientes and activity, so the matching
 * loadViewData must run before the map is delivered. The fullscreen icon opens either the
 * geolocation screen for the stored client or the general map screen.
 */
package chess.vendo.view.general.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.Cliente;
import chess.vendo.view.general.util.AnimationUtils;
import chess.vendo.view.mapa.activities.Mapa;
import chess.vendo.view.planunico.activities.Geolocalizacion;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class LinearMapa extends LinearLayout implements OnMapReadyCallback{

    public static final int LAYOUT_ID= R.layout.widget_mapa;
    /**
     * Static, so every instance shares one typeface, and each inflation replaces it with a freshly
     * loaded OpenSans-Regular font from the assets.
     */
    public static  Typeface typeface_roboto_regular = null;
    private Context ctx;

    private LinearLayout compactViewContainer;
    private LinearLayout fullViewContainer;
    private TextView tvTitulo, tv_detalle;
    private TextView compactCodPdv,compactComerceName,compactAddress;
    private ImageView imv_expand,imv_expand_fullscreen;

    private GoogleMap map;
    private MapFragment mapFragment;

    /**
     * Set by the list overload of loadViewData; when non-null, onMapReady adds one marker per
     * located client and fits the camera to them.
     */
    public List<Cliente> listaClientes;
    /**
     * The single client; when set, the fullscreen icon opens its geolocation screen and onMapReady
     * marks its position.
     */
    private Cliente pdv;
    private Activity activity;


    /**
     * Used when inflated from XML; activity and pdv stay null here, so the fullscreen icon does
     * nothing until loadViewData supplies an activity. Any exception during setup is only printed.
     */
    public LinearMapa(Context context, AttributeSet attrs) {
        super(context, attrs);
        try{
            ctx = context;
            loadViewComponents();
            loadListeners();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * pdv is assigned after the listeners are attached, which works because the click handler
     * reads the field only when tapped. Unlike the XML constructor, an exception from
     * loadListeners propagates to the caller.
     */
    public LinearMapa(Context context, Activity activity, Cliente pdv) {
        super(context);
        ctx = context;
        this.activity = activity;
        loadViewComponents();
        loadListeners();
        this.pdv = pdv;
    }

    private void loadViewComponents() {
        try{
            final LayoutInflater mInflater = LayoutInflater.from(getContext());
            // Inflates into this layout itself, so the findViewById calls below search the
            // inflated children.
            mInflater.inflate(LAYOUT_ID, this);
            compactViewContainer = (LinearLayout) findViewById(R.id.compactViewContainer);
            fullViewContainer = (LinearLayout) findViewById(R.id.fullViewContainer);
            tvTitulo = (TextView)findViewById(R.id.tv_titulo);
            tv_detalle = (TextView)findViewById(R.id.tv_detalle);
            imv_expand_fullscreen = (ImageView) findViewById(R.id.imv_expand_fullscreen);
            imv_expand = (ImageView) findViewById(R.id.imv_expand);

            // Fixed opaque gray tint; loadViewData later replaces it with a status color.
            imv_expand_fullscreen.setColorFilter(Color.argb(255,73,76,84));
            imv_expand_fullscreen.setVisibility(VISIBLE);
            typeface_roboto_regular = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");
            tvTitulo.setTypeface(typeface_roboto_regular);
            tv_detalle.setTypeface(typeface_roboto_regular);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * ASOCIA LOS EVENTOS AL LINEARMAPA
     */
    private void loadListeners() {
        // The expand icon only toggles the full container and never touches the map.
        imv_expand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView();
            }
        });
        imv_expand_fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a client, opens the geolocation screen keyed by its client id and closes
                // the current activity. With only an activity, opens the general map screen and
                // keeps the current activity open. With no activity the tap is ignored.
                if(activity != null && pdv != null){
                    Intent a = new Intent(activity, Geolocalizacion.class);
                    a.putExtra("IDCLIENTE_SELECCIONADO", pdv.getCli());
                    activity.startActivity(a);
                    activity.finish();
                }
                else if (activity != null){
                    Intent a = new Intent(activity, Mapa.class);
                    activity.startActivity(a);
                }
            }
        });
    }

    public final void switchView() {
        // Passes fullViewContainer to AnimationUtils on every call; loadViewData calls it once.
        AnimationUtils.verticalExpandTranformation(fullViewContainer);
    }

    /**
     * Requires a non-null activity: its resources and fragment manager are used outside the try
     * block, so a null activity throws here.
     */
    public final void loadViewData(Cliente pdv, Activity activity) {
        this.pdv = pdv;
        this.activity = activity;
        switchView();
        imv_expand_fullscreen.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_edit_location_black_36dp));
        try {

            // A client counts as unlocated when either coordinate is exactly zero. In that case
            // the icon is grayed and the geolocation screen replaces the current activity at once,
            // yet the map request below still runs.
            if (pdv.getLat()==0.0f  || pdv.getLng()==0.0f  ){
                imv_expand_fullscreen.setColorFilter(ctx.getResources().getColor(R.color.gray_dadada), PorterDuff.Mode.SRC_IN);
                Intent a = new Intent(activity, Geolocalizacion.class);
                a.putExtra("IDCLIENTE_SELECCIONADO", pdv.getCli());
                activity.startActivity(a);
                activity.finish();
            }
            else{
                imv_expand_fullscreen.setColorFilter(ctx.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        //Iniciamos el mapa
        mapFragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);
    }

    /**
     * List mode retitles the header, indents it by 30 px, hides the detail line and stores the
     * list for onMapReady. pdv is not cleared, so a client set earlier is still processed first.
     */
    public final void loadViewData(List<Cliente> clientes, Activity activity) {

        this.activity = activity;
        tvTitulo.setText("Mapa");
        tvTitulo.setTextSize(16);
        compactViewContainer.setPadding(30,0, 0,0);
        tv_detalle.setVisibility(View.GONE);
        //Iniciamos el mapa
        this.listaClientes = clientes;
        mapFragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The list pass has its own try, so a failure there is logged without undoing the
        // single-client marker already added.
        if (googleMap != null) try {
            map = googleMap;
            map.clear();
            try {
                // Customise the styling of the base map using a JSON object defined
                // in a raw resource file.
                googleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                                this.ctx, R.raw.mapastyle));
            } catch (Resources.NotFoundException e) {
            }
            if (pdv!=null) {
                LatLng latlng;
                latlng = new LatLng(pdv.getLat(), pdv.getLng());
                // latlng is never null after construction, so only the zero check decides; a
                // client at 0 latitude or 0 longitude gets the red unlocated text and no marker.
                if (latlng != null && (latlng.latitude != 0.0d && latlng.longitude != 0.0d)) {
                    tv_detalle.setTextColor(activity.getResources().getColor(R.color.texto_principal));
                    tv_detalle.setText(activity.getResources().getString(R.string.geolocalizada));
                    map.addMarker(new MarkerOptions().position(latlng).title(pdv.getNom()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_comercio)));
                }
                else{
                    tv_detalle.setTextColor(getResources().getColor(R.color.red));
                    tv_detalle.setText(ctx.getString(R.string.sin_geocodificar));
                }

                //Ajustamos la camara
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
                map.getUiSettings().setZoomControlsEnabled(false);
            }
            //Inicio de rutina de localizacion
            try {
                    if (map!=null && this.listaClientes!=null){
                        int width = this.getResources().getDisplayMetrics().widthPixels;
                        int height = this.getResources().getDisplayMetrics().heightPixels;
                        View mapaView = mapFragment != null ? mapFragment.getView() : null;
                        if (mapaView != null && mapaView.getWidth() > 0 && mapaView.getHeight() > 0) {
                            width = mapaView.getWidth();
                            height = mapaView.getHeight();
                        }
                        // Padding is 12% of the map width, truncated: a 1080 px wide map gives
                        // 129 px. The map view's size is passed as the map size, or the screen
                        // size while the map view is not laid out yet.
                        int padding = (int) (width * 0.12); // Padding del 12%
                        // Clearing again removes the single-client marker, so when pdv and
                        // listaClientes are both set only the list markers remain.
                        map.clear();
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        boolean algunaubicacion = false;
                        LatLng latlng = null;
                        // Each client with both coordinates nonzero is added to the bounds and
                        // gets a marker; clients with a zero coordinate get no marker but still
                        // overwrite latlng.
                        for (Cliente c:this.listaClientes){
                            latlng = new LatLng(c.getLat(),c.getLng());
                            if (latlng != null && (latlng.latitude != 0.0d && latlng.longitude != 0.0d)) {
                                algunaubicacion=true;
                                builder.include(latlng);
                                tv_detalle.setText(activity.getResources().getString(R.string.geolocalizada));
                                map.addMarker(new MarkerOptions().position(latlng).title(c.getNom()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_on_black_36dp)));
                            }
                        }
                        LatLngBounds bounds=null;
                        // build() is reached only after at least one point was included, since
                        // LatLngBounds.Builder throws when built empty.
                        if(this.listaClientes !=null && !this.listaClientes.isEmpty() && algunaubicacion){
                            bounds = builder.build();
                        }

                        if (bounds!=null){
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                            map.animateCamera(cu);
                        }
                        else if (latlng!=null){
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
                        }
                    }

            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }



}
