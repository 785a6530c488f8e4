/*
 * Shows the clients of the visit day saved under the preference KEY_GUARDAR_DIA_DE_VISITA on a
 * Google map, one marker per client, with an icon and title suffix for orders, a no-purchase
 * record or neither. It also shows counters, a client search list and a distance line in the info
 * window. onCreate binds the views, reads the intent extras and requests the map asynchronously.
 * onMapReady then stores the map, checks location permissions, fills the static client lists in
 * cargarListaCliente, fills the counters in cargaTotalVisitados, draws markers and listeners in
 * setUpMap and finally frames the camera. Marker drawing, search, info-window clicks and counters
 * all read those static lists, so they must be filled first, and clickMark carries a marker tap
 * over to the next info-window render.
 */
package chess.vendo.view.mapa.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import chess.vendo.R;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.CensoClienteDao;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.LinearMapa;
import chess.vendo.view.mapa.services.GMapV2Direction;
import chess.vendo.view.planunico.activities.PlanUnicoMain;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the seek bar, location, text watcher and map-ready callbacks itself. edtBuscarEnLista
 * registers this activity as its TextWatcher, the two seek bars register it in setUpMap, and
 * getMapAsync in onCreate makes onMapReady the entry point for all map work.
 */
public class Mapa extends FragmentActivity implements SeekBar.OnSeekBarChangeListener, LocationSource.OnLocationChangedListener, TextWatcher, OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * Clients returned by obtenerClientesxVisitaFueraRuta for the visit day. The list is rebuilt
     * on every cargarListaCliente call and drawn with the red shop icon and an out-of-route
     * address suffix.
     */
    public static List<Cliente> listaClientesFueraRuta;
    /**
     * Clients of every route that any visit-day client belongs to, filled by cargarListaCliente.
     * addMarkersToMap draws only those whose id is not already in listaClientesTotal, and uses the
     * grey icon for them.
     */
    public static List<Cliente> listaClientesRuta = new ArrayList<Cliente>();
    /**
     * Visit-day clients from obtenerClientesxVisita; onMapReady calls setUpMap only when this is
     * not null.
     */
    public static List<Cliente> listaClientes;       // Ruta
    /**
     * Union of listaClientes followed by listaClientesFueraRuta. It feeds the total counter, the
     * camera bounds, the search membership check, the info-window click lookup and the duplicate
     * check for other-route markers.
     */
    public static List<Cliente> listaClientesTotal;
    public static List<Cliente> listaClientesTotalConRuta = new ArrayList<Cliente>();
    /**
     * Markers added by addMarkersToMap; setUpMap removes and clears whatever it holds before
     * redrawing, after mMap.clear() has already emptied the map.
     */
    private ArrayList<Marker> mMarkersList;

    private LinearLayout linear_inferior,ll_contenedor_map, ll_listViewBusqueda;
    private CardView lnContenedor;

    private Context mContext;
    private DatabaseManager manager;

    private LinearLayout lnBusqueda;
    private EditText edtBuscarEnLista;
    private CustomAdapterBusqueda adapterBusqueda;
    private ListView listaBusqueda;
    private ImageButton btnBuscarEnLista;

    private TextView tvCantidadTotal, tvDiaVisita, tvCantPedidos, tvMNC;
    private MapFragment mapFragment;
    private LinearMapa linearMapa;
    private boolean isBusquedaUp = false;
    private SeekBar mColorBar;
    private SeekBar mWidthBar;

    private static final int ALPHA_MAX = 255;
    private static final int HUE_MAX = 360;
    private static final int WIDTH_MAX = 50;
    /**
     * Last position delivered to onLocationChanged; onMapReady uses it as the camera target only
     * in its fallback branch.
     */
    private LatLng latLng_current;
    private BitmapDescriptor bitmap_pedido;
    private BitmapDescriptor bitmap_cliente;
    private BitmapDescriptor bitmap_noCompra;
    private BitmapDescriptor bitmap_vacio;
    /**
     * Client opened from the IDCLIENTE_SELECCIONADO extra or chosen through an info window; it
     * feeds the detail panel and, when a CLIENTE extra is present, the initial camera position.
     */
    private Cliente clienteSel;

    /**
     * True only when a client id arrived in the intent and its panel loaded without an exception;
     * it makes onCreate hide the search, counter and map containers at the end.
     */
    private boolean isGeoposicionandoCliente;
    /**
     * Non-empty when the intent carried a CLIENTE extra; onMapReady then centers on clienteSel
     * instead of fitting all clients.
     */
    private String cliente_intent = "";
    private LinearLayout ll_busavanzada;
    private CheckBox check_vuelopajaro;
    /**
     * Set by a marker tap and consumed by the next info-window render, so the distance and
     * walking-directions request happen once per tap rather than on every redraw of the window.
     */
    private boolean clickMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa);
        // The application context is kept for the database manager and preferences, while the
        // search adapter receives the activity itself.
        mContext = getApplicationContext();
        manager = DatabaseManager.getInstance(mContext);


        lnBusqueda = (LinearLayout) findViewById(R.id.lnTitulosBusqueda);
        listaBusqueda = (ListView) findViewById(R.id.listViewBusqueda);
        lnContenedor = (CardView) findViewById(R.id.linearContenedorGral);
        linear_inferior = (LinearLayout) findViewById(R.id.linear_inferior);
        ll_contenedor_map = (LinearLayout) findViewById(R.id.ll_contenedor_map);
        ll_listViewBusqueda = (LinearLayout) findViewById(R.id.ll_listViewBusqueda);
        btnBuscarEnLista = (ImageButton) findViewById(R.id.imbSearch);

        edtBuscarEnLista = (EditText) findViewById(R.id.editTextFiltroBusqueda);
        edtBuscarEnLista.addTextChangedListener(this);
        tvCantidadTotal = (TextView) findViewById(R.id.tvCantidadTotal);
        tvDiaVisita = (TextView) findViewById(R.id.tvDiaVisita);
        tvCantPedidos = (TextView) findViewById(R.id.tvCantPedidos);
        tvMNC = (TextView) findViewById(R.id.tvMNC);
        linearMapa = (LinearMapa) findViewById(R.id.mapContainer);
        mColorBar = (SeekBar) findViewById(R.id.hueSeekBar);
        // The hue bar ranges from 0 to 360 and the width bar from 0 to 50, starting at 3; this
        // activity receives their changes once setUpMap registers it as listener.
        mColorBar.setMax(HUE_MAX);
        mColorBar.setProgress(0);
        mWidthBar = (SeekBar) findViewById(R.id.widthSeekBar);
        mWidthBar.setMax(WIDTH_MAX);
        mWidthBar.setProgress(3);
        ll_busavanzada = findViewById(R.id.ll_busavanzada);
        check_vuelopajaro = findViewById(R.id.map_option_checkBox_vuelopajaro);
        isGeoposicionandoCliente =  false;
        // Extras are optional; with none, the detail panel is hidden and the full map of the day
        // is shown.
        if (getIntent().getExtras() != null) {
            try {
                // A missing CLIENTE key yields the default empty string, which keeps the
                // fit-all-clients camera path in onMapReady.
                cliente_intent = getIntent().getExtras().getString("CLIENTE", "");
            } catch (Exception e) {
                //no se devuelve nada
            }
            // The id is looked up in the database before the panel loads; if loadViewData throws,
            // the flag stays false and the regular map layout is kept.
            if (getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
                if (manager == null){
                    checkDatabaseManager();
                }
                clienteSel = manager.obtenerClientexCli((getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null)));
                try {
                    linearMapa.setVisibility(View.VISIBLE);
                    linearMapa.loadViewData(clienteSel, Mapa.this);
                    isGeoposicionandoCliente =  true;
                } catch (Exception e) {}
            }

            // ACTUALIZAR_DATOS_PDV reloads the panel with clienteSel, which is only set here when
            // IDCLIENTE_SELECCIONADO was also present; this call has no exception guard.
            if(getIntent().getStringExtra("ACTUALIZAR_DATOS_PDV")!=null) {
                linearMapa.loadViewData(clienteSel, Mapa.this);
                linearMapa.setVisibility(View.VISIBLE);
            }

        } else {
            linearMapa.setVisibility(View.GONE);
        }

        // Checking the box calls loadVueloPajaro with 0 and unchecking it with 2, the same values
        // that setUpMap and the marker tap pass.
        check_vuelopajaro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                if(check_vuelopajaro.isChecked()) {
                    loadVueloPajaro(0);

                } else {
                    loadVueloPajaro(2);
                }
            }
        });

        // Each tap toggles the advanced-search block; opening it also reveals busqueda_option,
        // which a click on a search result hides again.
        LinearLayout  buscarContainer = (LinearLayout)findViewById(R.id.buscarContainer);
        buscarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vValue) {
                isBusquedaUp = true;
                if (ll_busavanzada.getVisibility() == View.VISIBLE){
                    ll_busavanzada.setVisibility(View.GONE);
                }else{
                    ll_busavanzada.setVisibility(View.VISIBLE);
                    findViewById(R.id.busqueda_option).setVisibility(View.VISIBLE);
                }

            }
        });

        // Toggles the map_option block between visible and gone on every tap.
        LinearLayout  configContainer = (LinearLayout)findViewById(R.id.configContainer);
        configContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vValue) {
                if (findViewById(R.id.map_option).getVisibility() == View.VISIBLE){
                    findViewById(R.id.map_option).setVisibility(View.GONE);

                }else{
                    findViewById(R.id.map_option).setVisibility(View.VISIBLE);
                }

            }
        });

        // Items are the Cliente objects held by CustomAdapterBusqueda and filled by the search
        // button. The camera moves only when the chosen client belongs to the visit day or exists
        // in the full client table.
        listaBusqueda.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                final Cliente cliItem = (Cliente) arg0.getItemAtPosition(position);
                // Loads every client from the database on each tap and scans it linearly, so the
                // cost grows with the whole client table, not just with the search results.
                List<Cliente> listaClientesTotales = manager.obtenerTodosCliente();
                boolean existeEnUltimaRuta = false;
                boolean existeEnTotales = false;
                // Membership is tested by client id against the visit-day union, so
                // listaClientesTotal must already be filled by cargarListaCliente, which happens
                // in onMapReady.
                for(Cliente clienteUltimaRuta : listaClientesTotal) {
                    if(cliItem.getCli().equals(clienteUltimaRuta.getCli())){
                        existeEnUltimaRuta = true;
                        break;
                    }
                }
                for(Cliente clienteTotal : listaClientesTotales) {
                    if(cliItem.getCli().equals(clienteTotal.getCli())){
                        existeEnTotales = true;
                        break;
                    }
                }
                
                // For a client found in neither list, only the name and id are read; no message is
                // shown and the camera stays where it is.
                if(!existeEnUltimaRuta && !existeEnTotales){
                    String strMensajeCliente = cliItem.getNom();
                    String strIdCliente = String.valueOf(cliItem.getCli());

                } else if (!existeEnUltimaRuta && existeEnTotales) {
                    String strNomCliente = cliItem.getNom();
                    String strIdCliente = String.valueOf(cliItem.getCli());
                    Toast.makeText(getApplicationContext(), "cliente " + strIdCliente + " "
                            + strNomCliente, Toast.LENGTH_LONG).show();
                    findViewById(R.id.busqueda_option).setVisibility(View.GONE);
                    if (!cliItem.equals("")) {
                        try {
                            // Any exception while building the position or moving the camera, for
                            // example before onMapReady has set mMap, is reported as a client
                            // without location.
                            LatLng coordenadas = new LatLng(cliItem.getLat(),cliItem.getLng());
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordenadas, 18));
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.cliente_no_geolocalizado), Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.cliente_no_geolocalizado), Toast.LENGTH_LONG).show();
                    }
                } else {
                    String strNomCliente = cliItem.getNom();
                    String strIdCliente = String.valueOf(cliItem.getCli());
                    Toast.makeText(getApplicationContext(), "cliente " + strIdCliente + " "
                            + strNomCliente, Toast.LENGTH_LONG).show();

                    findViewById(R.id.busqueda_option).setVisibility(View.GONE);
                    if (!cliItem.equals("")) {
                        try {
                            LatLng coordenadas = new LatLng(cliItem.getLat(),cliItem.getLng());
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordenadas, 18));
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.cliente_no_geolocalizado), Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.cliente_no_geolocalizado), Toast.LENGTH_LONG).show();
                    }

                }
               
            }
        });
        // getMapAsync delivers the map later to onMapReady; everything that needs mMap is started
        // from there, not from onCreate.
        try {
            mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);

        } catch (Exception e) {
            e.printStackTrace();
        }    


        // Runs after all listeners are set, so a client-only view still has working handlers while
        // the search, counter and map containers are hidden.
        if (isGeoposicionandoCliente) {
            lnContenedor.setVisibility(View.GONE);
            linear_inferior.setVisibility(View.GONE);
            ll_contenedor_map.setVisibility(View.GONE);
            ll_listViewBusqueda.setVisibility(View.GONE);
        }



    }

    /**
     * When a result arrives for request code 112233, the detail panel is redrawn from clienteSel;
     * other request codes are ignored, as is any failure while loading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 112233) {
            try {
                linearMapa.loadViewData(clienteSel, Mapa.this);
            } catch (Exception e) {
            }
        }

    }



    /**
     * Fills the four counters: total day clients, visited, clients with orders and no-purchase
     * records. For example, non-deleted orders for clients A, A and B plus two no-purchase records
     * give orders 2, no-purchase 2 and visited 4. It reads listaClientesTotal, so
     * cargarListaCliente must run first.
     */
    private void cargaTotalVisitados() {

        //TOTAL VISITADO = PEDIDOS + NO COMPRAS
        List<Cabecera> listaCabeceras = manager.obtenerCabecerasNoEliminadas(false);
        List<NoCompraCliente> listaNoCompra = manager.obtenerNoCompraClientePendientesDeEnvioYEnviados();
        String strClientxDia = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", getApplicationContext());
        manager.obtenerClientesxVisita(strClientxDia);
        manager.obtenerTodosMotivoNoCompra();

        //CENSO
        List<CensoClienteDao> censo_lista = manager.obtenerCensoClienteDaoCompletadosNoEnviados();


        // Order, no-purchase and census records with status 1 or 3 are gathered here; the four
        // counters below are not computed from this list.
        List<Cabecera> listaCabecerasAEnviar = new ArrayList<Cabecera>();
        // Distinct client ids with at least one non-deleted order; its size is the orders counter.
        ArrayList<String> listaClientesAEnviar = new ArrayList<String>();

        // Counts non-deleted no-purchase records, not distinct clients, so two records for one
        // client count twice.
        int cnt_motivos = 0;
        int apoyosel = 0;

        if (listaCabeceras != null || listaNoCompra != null) {
            for (Cabecera c : listaCabeceras) {
                if (c.getEliminado() == 1) {
                    continue;
                }
                boolean isEstadisticas = false;
                if (c.getComprobante() != null && c.getComprobante().getEstadisticas() != null && c.getComprobante().getEstadisticas().equals("-")) {
                    isEstadisticas = true;
                }


                //Bultos y unidades
                double nBultos = 0;
                double nUnidades = 0;
                double totalPedido = 0;
                if (c.getStatus() == 3 || c.getStatus() == 1) {
                    listaCabecerasAEnviar.add(c);
                }
                // A linear scan by client id keeps each client once, however many orders it has.
                boolean clienteExiste = false;
                for (int i = 0; i < listaClientesAEnviar.size(); i++) {
                    if (listaClientesAEnviar.get(i).equals(c.getCli())) {
                        clienteExiste = true;
                    }
                }
                if (!clienteExiste) {
                    listaClientesAEnviar.add(c.getCli());
                }
                Cliente cliente = manager.obtenerClientexCli(c.getCli());

                //tomos apoyo para las 4 semanas
                if (cliente != null && cliente.getVis() != null) {
                    apoyosel = cliente.getVis().indexOf(strClientxDia);
                }
                String[] idArticuloCabeceraIndividual = manager.obtenerTotalBultosYUnidadesPorIdCabecera(c.getId(), false);
                if (idArticuloCabeceraIndividual.length > 0) {
                    if (isEstadisticas == false) {
                        nBultos = Double.parseDouble(idArticuloCabeceraIndividual[0]);
                        nUnidades = Double.parseDouble(idArticuloCabeceraIndividual[1]);

                    } else {
                        nBultos = Double.parseDouble(idArticuloCabeceraIndividual[0]);
                        nUnidades = Double.parseDouble(idArticuloCabeceraIndividual[1]);
                    }
                }


                if (isEstadisticas) {
                    totalPedido = c.getTotal();
                } else {
                    totalPedido = c.getTotal();
                }


                if (isEstadisticas == false) {
                    this.manager.obtenerTotalUMPorIdCabecera(c.getId());
                } else {
                    this.manager.obtenerTotalUMPorIdCabecera(c.getId());
                }



            }

            // Each non-deleted no-purchase record is wrapped in a Cabecera carrying the client,
            // reason id, message and status. The record is counted before the status filter, so
            // every status adds to cnt_motivos.
            for (NoCompraCliente m : listaNoCompra) {
                try {
                    if (m.getEliminado() == 1) {
                        continue;
                    }
                    Cabecera cab = new Cabecera();
                    cab.setCli(m.getCli());
                    cab.setComprobante(null);
                    cab.setCodigoMotivoNV(m.getId());
                    cab.setMsj(m.getMsj());
                    cab.setStatus(m.getStatus());

                    cnt_motivos++;
                    if (m.getStatus() == 3 || m.getStatus() == 1) {
                        listaCabecerasAEnviar.add(cab);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                Cliente cliente = manager.obtenerClientexCli(m.getCli());
                //tomos apoyo para las 4 semanas
                if (cliente != null && cliente.getVis() != null) {
                    apoyosel = cliente.getVis().indexOf(strClientxDia);
                }


            }

            // Census entries only add Cabecera objects with status 1 or 3 to the list and change
            // none of the four counters; an exception on one entry is logged and the loop
            // continues.
            if (censo_lista != null) {
                try {
                    for (CensoClienteDao m : censo_lista) {
                        try {

                            Cabecera cab = new Cabecera();
                            cab.setCli(m.getIdcliente());
                            cab.setComprobante(null);
                            cab.setCodigoCensoCli(m.getIdcenso());
                            cab.setMsj(m.getMsj());
                            cab.setStatus(m.getStatus());
                            if (m.getStatus() == 3 || m.getStatus() == 1) {
                                listaCabecerasAEnviar.add(cab);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        // Visited is orders plus no-purchase: 3 clients with orders and 2 records show 5, and a
        // client with both an order and a no-purchase record counts in both.
        tvCantidadTotal.setText("" + listaClientesTotal.size());
        tvDiaVisita.setText("" + (listaClientesAEnviar.size() + cnt_motivos));      //pedidos + no compra
        tvCantPedidos.setText("" + listaClientesAEnviar.size());  //pedidos
        tvMNC.setText("" + cnt_motivos);    //no compra
    }

    public void salir(View v) {
        finish();
    }

    /**
     * Rebuilds the static client lists for the visit day stored in preferences, assigns LatLng
     * values, collects every client of the routes those clients belong to, and attaches the search
     * button handler. onMapReady calls it before cargaTotalVisitados and setUpMap, which both
     * depend on these lists.
     */
    private void cargarListaCliente() {
        String strK = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);
        // Fresh lists are created on each call, so repeated map-ready callbacks do not accumulate
        // duplicates; listaClientesRuta is emptied separately below.
        listaClientesFueraRuta = new ArrayList<Cliente>();
        listaClientesTotal = new ArrayList<Cliente>();
        listaClientes = manager.obtenerClientesxVisita(strK);
        listaClientesTotal.addAll(listaClientes);

        List<Cliente> listaTemporal = manager.obtenerClientesxVisitaFueraRuta(strK);
        // Out-of-route clients are appended after the in-route ones, so listaClientesTotal keeps
        // the in-route clients first.
        if (listaTemporal != null && listaTemporal.size() > 0)
            for (Cliente c : listaTemporal) {
                listaClientesFueraRuta.add(c);
                listaClientesTotal.add(c);
            }
        String diaVisita = "";
        // For a preference value of the form A-B-C the text becomes C/B; a value with fewer than
        // three dash-separated parts throws here, outside any try block.
        String strClientxDia = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);
        if (strClientxDia != null)
            diaVisita = strClientxDia.split("-")[2] + "/" + strClientxDia.split("-")[1];


        // nRuta starts at 0, so a client whose route number is 0 never triggers the route lookup
        // below.
        int nRuta = 0;
        String rutasSeleccionadas = "";
        listaClientesRuta.clear();
        boolean bruta = false;

        //Carga Lista de Clientes de otra ruta por si hay algún cliente de la ruta seleccionada sea cliente de otra ruta
        for (Cliente c : listaClientesTotal) {
            try {
                // Only clients with both coordinates nonzero get a LatLng here; the others are
                // just logged, and for them getLatLng returns whatever the Cliente already held.
                if (c.getLat() != 0 && c.getLng() != 0) {
                    c.setLatLng(new LatLng(c.getLat(), c.getLng()));
                } else {
                    Log.i("CARGACLIENTES", "LAT/LNG:" + c.getLat() + "," + c.getLng());
                }

                // The route check runs only when the route number differs from the previous
                // client's, so consecutive clients on one route cause a single lookup. Tracing
                // routes 5, 5, 7, 5: the first 5 splits "" into one entry and queries; the second
                // 5 is skipped; 7 splits "5;" into ["5"], length 1, and queries; the last 5 splits
                // "5;7;" into ["5","7"], finds a match and skips.
                if (nRuta != c.getRut()) {
                    nRuta = c.getRut();
                    bruta = false;
                    String[] lista = rutasSeleccionadas.split(";");
                    for (String ruta : lista) {

                        if (ruta.equals(String.valueOf(c.getRut()))) {
                            bruta = true;
                        }
                    }

                    // rutasSeleccionadas accumulates "r;" entries, for example "5;7;". While it
                    // holds at most one entry, lista has length 1, so the route is queried even if
                    // already listed. bruta is reset for each new route number, so it only reflects
                    // the current client's route.
                    if (!bruta || lista.length == 1) {
                        rutasSeleccionadas += c.getRut() + ";";

                        // Every client of that route is appended, including ones already in
                        // listaClientesTotal; addMarkersToMap skips those when drawing.
                        List<Cliente> rutaextra = manager.obtenerClientesxRuta(String.valueOf(c.getRut()));
                        if (rutaextra.size() > 0) {
                            listaClientesRuta.addAll(rutaextra);
                        }
                        nRuta = c.getRut();
                    }
                }

            } catch (Exception e) {
                //
            }
        }

        // The search runs only when the text is non-empty. With results, the list adapter is
        // replaced and the text cleared, and in both outcomes the lnBusqueda row is hidden.
        btnBuscarEnLista.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                List<Cliente> lista_filtradaTemporal = new ArrayList<Cliente>();
                if (!edtBuscarEnLista.getText().toString().equals("")) {
                    lista_filtradaTemporal = manager.obtenerClientesPorNombreDireccionId(edtBuscarEnLista.getText().toString());
                }
                // An empty field leaves the temporary list empty, so the else branch runs and the
                // previous results stay in the list view.
                if (lista_filtradaTemporal.size() > 0) {
                    lnBusqueda.setVisibility(View.GONE);
                    cargarListaBusqueda(lista_filtradaTemporal);
                    edtBuscarEnLista.setText("");
                } else {
                    lnBusqueda.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A new adapter is created for each search, so the list view shows only the latest result set.
     */
    private void cargarListaBusqueda(List<Cliente> pdv) {
        adapterBusqueda = new CustomAdapterBusqueda(this, pdv);
        listaBusqueda.setAdapter(adapterBusqueda);
        adapterBusqueda.notifyDataSetChanged();
    }

    /**
     * Packs both points as strings under the task's key constants and starts
     * GetDirectionsAsyncTask, which parses them back to doubles off the UI thread; render calls
     * this with the mode walking.
     */
    public void findDirections(double fromPositionDoubleLat, double fromPositionDoubleLong, double toPositionDoubleLat, double toPositionDoubleLong, String mode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(GetDirectionsAsyncTask.USER_CURRENT_LAT, String.valueOf(fromPositionDoubleLat));
        map.put(GetDirectionsAsyncTask.USER_CURRENT_LONG, String.valueOf(fromPositionDoubleLong));
        map.put(GetDirectionsAsyncTask.DESTINATION_LAT, String.valueOf(toPositionDoubleLat));
        map.put(GetDirectionsAsyncTask.DESTINATION_LONG, String.valueOf(toPositionDoubleLong));
        map.put(GetDirectionsAsyncTask.DIRECTIONS_MODE, mode);

        // The task receives the current mMap and this activity; its result comes back through
        // handleGetDirectionsResult on the UI thread.
        GetDirectionsAsyncTask asyncTask = new GetDirectionsAsyncTask(this.mMap, this);
        asyncTask.execute(map);
    }

    /**
     * Fetches the DatabaseManager singleton again if the field is null; any exception is logged
     * and the field stays null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null)
                manager = DatabaseManager.getInstance(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The manager is checked again on each resume because the marker, counter and search code call
     * it directly.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkDatabaseManager();
        setUpMapIfNeeded();
    }

    private void setUpMapIfNeeded() {
    }

    /**
     * Redraws all markers from the static lists and installs the map listeners. It needs mMap and
     * the lists from cargarListaCliente, so onMapReady calls it only after those and only when
     * listaClientes is not null.
     */
    private void setUpMap() {
        mMap.clear();
        if(mMarkersList!=null){
            for(Marker marker : mMarkersList){
                marker.remove();
            }
            mMarkersList.clear();
        }

        loadVueloPajaro(0);

        // The seek bar listeners are attached here rather than in onCreate, so the bars report to
        // this activity only once a map exists.
        mColorBar.setOnSeekBarChangeListener(this);
        mWidthBar.setOnSeekBarChangeListener(this);




        addMarkersToMap();
        // Setting a custom info window adapter for the google map
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());

        // Setting a click event handler for the map
       mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            // Opens PlanUnicoMain for the tapped marker's client, matched by the tag id set in
            // addMarkersToMap, and finishes this activity. Only clients in listaClientesTotal
            // match, so the info windows of other-route markers from listaClientesRuta open
            // nothing.
            @Override
            public void onInfoWindowClick(Marker marker) {

                for (Cliente c : listaClientesTotal) {
                    if (marker.getTag().toString().equals(c.getCli())) {
                        Intent pantallaPedidos = new Intent(Mapa.this, PlanUnicoMain.class);
                        clienteSel = c;
                        pantallaPedidos.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                        startActivity(pantallaPedidos);
                        finish();
                        break;
                    }
                }


            }
        });

        // A marker tap calls loadVueloPajaro with 2 and arms clickMark for the info-window render.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){
            @Override
            public boolean onMarkerClick(Marker mak) {
                loadVueloPajaro(2);  //APAGO VUELO PAJARO
                clickMark = true;
                // Returning false keeps the map's default handling, which centers on the marker
                // and opens its info window, so render runs right after with clickMark set.
                return false;
            }
        });

    }

    /**
     * Draws markers in three passes: visit-day clients, out-of-route clients, and other-route
     * clients not in the visit day. Each client gets status 2 if it has a no-purchase record with
     * a reason above 0, else 1 if it has any order header, else 3. CustomInfoWindowAdapter parses
     * the title suffix " +PED" or " +MNC" to pick its badge, so the two must change together.
     */
    private void addMarkersToMap() {
        // Uses a colored icon.
        int estado = 0;
        // Each client costs two database queries, one for its order headers and one for its
        // no-purchase record.
        for (Cliente cliente : listaClientes) {
            StringBuilder nombrestring = new StringBuilder();
            StringBuilder direccionstring = new StringBuilder();
            nombrestring.append(cliente.getCli());
            nombrestring.append("-");
            nombrestring.append(cliente.getNom());
            String depto = "";
            try {
                depto = cliente.getDepto();
            } catch (Exception e) {
                //
            }
            try {
                // A null department, an empty one or the literal text "null" all print as nothing,
                // which leaves a trailing space after the street number.
                if (depto == null || depto.equals("")||depto.equals("null")) {
                    depto = "";
                }
            } catch (Exception e) {
                //
            }
            direccionstring.append(cliente.getCalle() + " " + cliente.getAltura() + " " + depto );
            List<Cabecera> listaCabecerasxcliente = manager
                    .obtenerListaCabecerasxCliente(cliente.getCli());
            NoCompraCliente mnc = manager.obtenerClienteConMNC(cliente.getCli());

            // The no-purchase check comes first, so a client with both a reason and an order still
            // shows the no-purchase icon.
            if (mnc != null && mnc.getMot() > 0) {
                estado = 2;  //NO COMPRA
            } else {
                if (listaCabecerasxcliente.size() > 0) {
                    estado = 1;  //COMPRA
                } else {
                    estado = 3;   //no venta
                }
            }

            // A new list is assigned for every client, so after the loops mMarkersList holds only
            // the markers added since the last assignment.
            mMarkersList = new ArrayList<Marker>();
            try {

                // Any exception while building or adding this marker is logged and skips only this
                // client.
                MarkerOptions marker = null;
                if (estado == 3) {
                    marker = new MarkerOptions().position(cliente.getLatLng())
                            .title(nombrestring.toString())
                            .snippet(direccionstring.toString())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_comercio));

                } else if (estado == 2) {
                    marker = new MarkerOptions().icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_remove_shopping_cart_red_400_36dp))
                            .position(cliente.getLatLng())
                            .title(nombrestring.toString() + " +MNC")
                            .snippet(direccionstring.toString());

                }
                else if (estado == 1) {
                    marker = new MarkerOptions().icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_shopping_cart_black_36dp))
                            .position(cliente.getLatLng())
                            .title(nombrestring.toString() + " +PED")
                            .snippet(direccionstring.toString());
                }

                if(marker!= null) {
                    Marker markerCliente = mMap.addMarker(marker);
                    // The tag holds the client id that onInfoWindowClick matches against
                    // listaClientesTotal.
                    markerCliente.setTag(cliente.getCli());
                    mMarkersList.add(markerCliente);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Out-of-route clients use the red shop icon for status 3 and get "FUERA DE RUTA" joined
        // to the address. With an empty department the snippet reads like "Street 120 FUERA DE
        // RUTA", and with department B it reads "Street 120 BFUERA DE RUTA".
        for (Cliente cliente : listaClientesFueraRuta) {

            StringBuilder nombrestring = new StringBuilder();
            StringBuilder direccionstring = new StringBuilder();
            nombrestring.append(cliente.getCli());
            nombrestring.append("-");
            nombrestring.append(cliente.getNom());
            String depto = "";
            try {
                depto = cliente.getDepto();
            } catch (Exception e) {
                //
            }
            try {

                if (depto == null || depto.equals("")||depto.equals("null")) {
                    depto = "";
                }
            } catch (Exception e) {
                //
            }

            direccionstring.append(cliente.getCalle() + " " + cliente.getAltura() + " " + depto + "FUERA DE RUTA");
            List<Cabecera> listaCabecerasxcliente = manager
                    .obtenerListaCabecerasxCliente(cliente.getCli());
            NoCompraCliente mnc = manager.obtenerClienteConMNC(cliente.getCli());

            if (mnc != null && mnc.getMot() > 0) {
                estado = 2;
            } else {
                if (listaCabecerasxcliente.size() > 0) {
                    estado = 1;
                } else {
                    estado = 3;
                }
            }
            mMarkersList = new ArrayList<Marker>();
            try {

                MarkerOptions marker = null;


                if (estado == 3) {

                    marker = new MarkerOptions().position(cliente.getLatLng())
                            .title(nombrestring.toString())
                            .snippet(direccionstring.toString())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_comerciorojo));
                } else if (estado == 2) {
                    marker = new MarkerOptions().icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_remove_shopping_cart_red_400_36dp))
                            .position(cliente.getLatLng())
                            .title(nombrestring.toString() + " +MNC")
                            .snippet(direccionstring.toString());
                } else if (estado == 1) {

                    marker = new MarkerOptions().icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_shopping_cart_black_36dp))
                            .position(cliente.getLatLng())
                            .title(nombrestring.toString() + " +PED")
                            .snippet(direccionstring.toString());
                }

                if(marker!= null) {
                    Marker markerCliente = mMap.addMarker(marker);
                    markerCliente.setTag(cliente.getCli());
                    mMarkersList.add(markerCliente);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Other-route clients are drawn only if their id is not in listaClientesTotal, so a
        // visit-day client listed again under its route keeps the marker from the first passes.
        for (Cliente cliente : listaClientesRuta) {

            //solo carga los markers que no esten cargados aun.
            boolean isExisteMarker = false;
            // The scan does not stop at the first match, so each candidate costs a full pass over
            // listaClientesTotal.
            for(Cliente clienteListaVisitas : listaClientesTotal) {
                if(cliente.getCli() != null && clienteListaVisitas.getCli() != null && cliente.getCli().equals(clienteListaVisitas.getCli())) {
                    isExisteMarker = true;
                }
            }

            if(!isExisteMarker) {
                StringBuilder nombrestring = new StringBuilder();
                StringBuilder direccionstring = new StringBuilder();
                nombrestring.append(cliente.getCli());
                nombrestring.append("-");
                nombrestring.append(cliente.getNom());
                String depto = "";
                try {
                    depto = cliente.getDepto();
                } catch (Exception e) {
                    //
                }
                try {

                    if (depto == null || depto.equals("") || depto.equals("null")) {
                        depto = "";
                    }
                } catch (Exception e) {
                    //
                }

                direccionstring.append(cliente.getCalle() + " " + cliente.getAltura() + " " + depto);
                List<Cabecera> listaCabecerasxcliente = manager
                        .obtenerListaCabecerasxCliente(cliente.getCli());
                NoCompraCliente mnc = manager.obtenerClienteConMNC(cliente.getCli());
                estado = 0;
                if (mnc != null && mnc.getMot() > 0) {
                    estado = 2;
                } else {
                    if (listaCabecerasxcliente.size() > 0) {
                        estado = 1;
                    } else {
                        estado = 3;
                    }
                }

                mMarkersList = new ArrayList<Marker>();
                try {

                    // These clients get their LatLng directly from lat and lng, without the
                    // nonzero check in cargarListaCliente, because that loop covered only
                    // listaClientesTotal.
                    cliente.setLatLng(new LatLng(cliente.getLat(), cliente.getLng()));
                    MarkerOptions marker = null;
                    // Status 3 uses the grey shop icon here, which sets other-route clients apart
                    // from the plain and red icons of the first two passes.
                    if (estado == 3) {
                        marker = new MarkerOptions().position(cliente.getLatLng())
                                .title(nombrestring.toString())
                                .snippet(direccionstring.toString())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_comerciogris));

                    } else if (estado == 2) {
                        marker = new MarkerOptions().icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_remove_shopping_cart_red_400_36dp))
                                .position(cliente.getLatLng())
                                .title(nombrestring.toString() + " +MNC")
                                .snippet(direccionstring.toString());
                    } else if (estado == 1) {
                        marker = new MarkerOptions().icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_shopping_cart_black_36dp))
                                .position(cliente.getLatLng())
                                .title(nombrestring.toString() + " +PED")
                                .snippet(direccionstring.toString());
                    }
                    if(marker!= null) {
                        Marker markerCliente = mMap.addMarker(marker);
                        markerCliente.setTag(cliente.getCli());
                        mMarkersList.add(markerCliente);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Returns the my-location layer's fix as a LatLng, or null when the map is not ready or has no
     * fix yet; render uses it as the origin for the distance.
     */
    private LatLng getCurrentLocation() {
        if (mMap != null) {
            // Get latitude of the current location
            Location mylocation = mMap.getMyLocation();
            if (mylocation != null) {
                double latitude = mylocation.getLatitude();

                // Get longitude of the current location
                double longitude = mylocation.getLongitude();

                // Create a LatLng object for the current location
                Log.i("APPLICATION", " : " + latitude);
                Log.i("APPLICATION", " : " + longitude);
                return new LatLng(latitude, longitude);
            }

        }
        return null;
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {

    }

    /**
     * Keeps the newest fix in latLng_current for the camera fallback in onMapReady.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Getting latitude of the current location
        double latitude = location.getLatitude();

        // Getting longitude of the current location
        double longitude = location.getLongitude();

        // Creating a LatLng object for the current location
        latLng_current = new LatLng(latitude, longitude);

    }

    /**
     * Runs once the map exists, and the order of its steps matters. mMap is stored and cleared and
     * the style and location layer are set. Then cargarListaCliente fills the lists that
     * cargaTotalVisitados and setUpMap read, and only after that is the camera framed around those
     * clients.
     */
    @Override
    public void onMapReady(GoogleMap googlemap) {
        if (googlemap == null)
            return;

        try {

            mMap = googlemap;
            mMap.clear();
            try {
                // A missing style resource leaves the default map look; other failures fall
                // through to the outer catch.
                googlemap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapastyle));
            } catch (Resources.NotFoundException e) {
            }

            // Either fine or coarse location is enough to show the my-location layer and let
            // getCurrentLocation return a fix.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }
            mMap.getUiSettings().setZoomControlsEnabled(false);

            try {
                // With neither permission granted, checkPermissionsWhats finds fine location
                // missing, so this path asks the user through requestPermissions; the map is still
                // drawn, without the location layer.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    if (checkPermissionsWhats(Mapa.this)) {
                        mMap.setMyLocationEnabled(true);
                        mMap.getUiSettings().setZoomControlsEnabled(false);

                        if (mMap == null) {
                            Toast.makeText(this, "No se puede visualizar el mapa",
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } else {
                        requestPermissions(Mapa.this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mMap != null) {
                cargarListaCliente();

                cargaTotalVisitados();
            }
            // setUpMap needs listaClientes; without it no markers or map listeners are installed.
            if (listaClientes != null) {
                setUpMap();
            }

            // padding del encuadre: 12% del ancho de pantalla
            int padding = 0;
            // The padding is 12% of the screen width: on a screen 1080 px wide, 1080 × 0.12 =
            // 129.6, which is cast to 129 px.
            int width = getResources().getDisplayMetrics().widthPixels;
            float altura = getResources().getDisplayMetrics().heightPixels;
            double maximo = width * 0.12;
            padding = (int) maximo;

            try {
                // With no CLIENTE extra the camera fits every day client that has a LatLng;
                // otherwise it centers on clienteSel.
                if (cliente_intent.equals("")) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (Cliente cliente : listaClientesTotal) {

                        try {
                            if (cliente.getLatLng() != null) {
                                builder.include(cliente.getLatLng());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // LatLngBounds.Builder.build throws IllegalStateException when no point was
                    // included, so a day with no located clients ends in the catch below and the
                    // camera is not moved.
                    LatLngBounds bounds = builder.build();
                    if (bounds != null) {
                        // The overload with explicit width and height does not need the map view
                        // to be laid out yet, which onMapReady cannot assume.
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, (int) altura, padding);
                        mMap.animateCamera(cu);
                    } else {
                        try {
                            mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng_current));
                            mMap.animateCamera(CameraUpdateFactory.zoomBy(15.0f));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Relies on clienteSel being loaded from IDCLIENTE_SELECCIONADO in onCreate;
                    // if only CLIENTE was passed, clienteSel is null, the exception is caught and
                    // the camera is left as is.
                    LatLng latLngCliente = new LatLng(clienteSel.getLat(), clienteSel.getLng());
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngCliente, 18));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Checks only the fine location permission, so a grant of coarse location alone returns false.
     */
    public static boolean checkPermissionsWhats(Context c) {
        int permisoUbicacion = ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION);
        return (permisoUbicacion == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The direct request and the rationale dialog's button share this request code and permission
     * pair.
     */
    static int REQUEST_GPS = 9999;
    static String[] PERMISSIONS_CALLCHECK_GPS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};


    /**
     * Shows an explanation dialog with a single button; its Ok button then requests both location
     * permissions on the given activity with REQUEST_GPS.
     */
    public static void customDialogGps(final Activity _actividad) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_actividad, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setMessage("Necesitamos tu consentimiento para acceder a su ubicación.")
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ActivityCompat.requestPermissions(_actividad, PERMISSIONS_CALLCHECK_GPS, REQUEST_GPS);
                    }
                });

        builder.create().show();
    }

    /**
     * If the platform says a rationale should be shown for fine location, the explanation dialog
     * comes first; otherwise both permissions are requested at once.
     */
    private static void requestPermissions(final Activity actividad) {
        // Si no tiene permiso, deberá solicitarlo al usuario
        if (ActivityCompat.shouldShowRequestPermissionRationale(actividad, Manifest.permission.ACCESS_FINE_LOCATION)) {
            customDialogGps(actividad);
        } else {
            ActivityCompat.requestPermissions(actividad, PERMISSIONS_CALLCHECK_GPS, Mapa.REQUEST_GPS);
        }
    }

    /**
     * Fetches route points for the given mode on a background thread through GMapV2Direction. The
     * inputs travel as strings in one map under the constants below. Any error is kept in
     * exception, so onPostExecute chooses on the UI thread between the result handler and an error
     * toast.
     */
    public class GetDirectionsAsyncTask extends AsyncTask<Map<String, String>, Object, ArrayList> {

        public static final String USER_CURRENT_LAT = "user_current_lat";
        public static final String USER_CURRENT_LONG = "user_current_long";
        public static final String DESTINATION_LAT = "destination_lat";
        public static final String DESTINATION_LONG = "destination_long";
        public static final String DIRECTIONS_MODE = "directions_mode";

        private Activity activity;
        /**
         * Set only by doInBackground; a non-null value makes onPostExecute show the generic error
         * toast instead of passing on the null result.
         */
        private Exception exception;
        private GoogleMap map;

        public GetDirectionsAsyncTask(GoogleMap mMap, Activity activity) {
            super();
            this.map = mMap;
            this.activity = activity;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(ArrayList result) {
            // Casts activity to Mapa, so the task must be created with this activity, as
            // findDirections does.
            if (exception == null) {
                ((Mapa) activity).handleGetDirectionsResult(result);
            } else {
                processException();
            }
        }

        @Override
        protected ArrayList doInBackground(Map<String, String>... params) {
            // Only the first map is used; findDirections passes exactly one.
            Map<String, String> paramMap = params[0];
            try {
                // A missing key gives Double.valueOf(null), which throws; the exception is stored
                // and the task returns null.
                LatLng fromPosition = new LatLng(Double.valueOf(paramMap.get(USER_CURRENT_LAT)), Double.valueOf(paramMap.get(USER_CURRENT_LONG)));
                LatLng toPosition = new LatLng(Double.valueOf(paramMap.get(DESTINATION_LAT)), Double.valueOf(paramMap.get(DESTINATION_LONG)));
                GMapV2Direction md = new GMapV2Direction();
                return md.getDirection(md.getDocument(fromPosition, toPosition, paramMap.get(DIRECTIONS_MODE)));
            } catch (Exception e) {
                exception = e;
                return null;
            }
        }

        private void processException() {
            Toast.makeText(activity, activity.getString(R.string.error_desconocido), Toast.LENGTH_SHORT).show();

        }
    }


    public void handleGetDirectionsResult(ArrayList<LatLng> directionPoints) {
    }

    /**
     * Backs the search results list; getItem returns the Cliente itself, which the item click
     * listener casts back.
     */
    public class CustomAdapterBusqueda extends BaseAdapter {

        private Context mContext;
        private List<Cliente> list_clientes_busqueda;


        public CustomAdapterBusqueda(Context context, List<Cliente> clientes) {
            this.mContext = context;
            this.list_clientes_busqueda = clientes;


        }

        @Override
        public View getView(final int pos, View inView,
                            ViewGroup parent) {

            // Row views are reused when the list passes one in, and every text field is rewritten
            // each time, so no values from a previous row remain.
            if (inView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

                inView = inflater.inflate(R.layout.iconrow_busqueda_cliente, null);
            }


            final TextView tv_id = (TextView) inView.findViewById(R.id.tv_id_busqueda);
            final TextView tv_nombre = (TextView) inView.findViewById(R.id.tv_nombre_busqueda);
            final TextView tv_Direccion = (TextView) inView.findViewById(R.id.tv_direccion_busqueda);
            tv_Direccion.setVisibility(View.VISIBLE);
            tv_id.setText(String.valueOf(list_clientes_busqueda.get(pos).getCli()));
            tv_nombre.setText(list_clientes_busqueda.get(pos).getNom());
            // Street and number are joined with no separator, so "Street" and 120 display as
            // "Street120".
            tv_Direccion.setText(list_clientes_busqueda.get(pos).getCalle() + list_clientes_busqueda.get(pos).getAltura());
            return inView;
        }


        @Override
        public int getCount() {
            return list_clientes_busqueda.size();
        }

        @Override
        public Object getItem(int position) {
            return list_clientes_busqueda.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            // Always 0, so items are identified by position only.
            return 0;
        }
    }

    /**
     * Renders every marker's info window into one inflated view, so any field that is not
     * rewritten for a marker keeps the previous marker's value.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View mWindow;

        CustomInfoWindowAdapter() {
            mWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        }

        /**
         * Returning a non-null view here makes the map use it as the whole window, so
         * getInfoContents is not consulted while this returns mWindow.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            render(marker, mWindow);
            return mWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            render(marker, mWindow);
            return mWindow;
        }

        /**
         * Picks a badge from the title suffix added in addMarkersToMap, fills the title and
         * address, and after a marker tap adds a blue distance line. Titles of status 3 set no
         * badge, so the image keeps whatever the last rendered marker set.
         */
        private void render(Marker marker, View view) {
            String title = marker.getTitle();
            String snippet = marker.getSnippet();

            StringBuilder snippet2 = new StringBuilder();
            int compra;

            // " +PED" is tested before " +MNC"; a title carries at most one of them, so the order
            // of the tests does not change the result.
            if (title.contains(" +PED")) {
                compra = 1;
            } else if (title.contains(" +MNC")) { //se guarta cancelado
                compra = 2;
            } else {
                compra = 3;   //No Compró
            }
            if (compra == 2) {

                ImageView iv = ((ImageView) view.findViewById(R.id.badge));
                iv.setImageResource(R.drawable.motivo_no_compra);

            } else if (compra == 1) {

                ImageView iv = ((ImageView) view.findViewById(R.id.badge));
                iv.setImageResource(R.drawable.pedido);
            }


            TextView titleUi = ((TextView) view.findViewById(R.id.title));
            TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
            TextView snippetUi2 = ((TextView) view.findViewById(R.id.snippet2));
            if (title != null) {

                SpannableString titleText = new SpannableString(title);
                titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, titleText.length(), 0);
                titleUi.setText(titleText);
            } else {
                titleUi.setText("");

            }
            // A snippet of five characters or fewer is shown as empty.
            if (snippet != null && snippet.length() > 5) {
                snippetUi.setText(snippet);
            } else {
                snippetUi.setText("");
            }
            try {

                // Returns null until the my-location layer has a fix, in which case no distance is
                // shown.
                LatLng miPosicion = getCurrentLocation();

                // clickMark is cleared right away, so only the first render after a tap measures
                // the distance and requests directions.
                if (miPosicion != null && clickMark) {
                    clickMark = false;

                    Location origen = new Location("Distancia");
                    origen.setLatitude(miPosicion.latitude);
                    origen.setLongitude(miPosicion.longitude);
                    origen.setTime(new Date().getTime());
                    Location destino = new Location("Destino");
                    destino.setLatitude(marker.getPosition().latitude);
                    destino.setLongitude(marker.getPosition().longitude);
                    // Straight-line distance in meters, truncated, so 850.7 m becomes 850.
                    int metros = (int) origen.distanceTo(destino);
                    // Within 10000 m the line reads, for example, "a 850 mts. de distancia" and a
                    // walking route is requested; at 12000 m nothing is appended and no request is
                    // made.
                    if (metros < 10000) {
                        snippet2.append("a ");
                        snippet2.append(metros);
                        snippet2.append(" mts. de distancia");
                        findDirections(miPosicion.latitude, miPosicion.longitude, marker.getPosition().latitude, marker.getPosition().longitude, "walking");

                    }
                }
                // Any appended distance line is longer than five characters; otherwise, including
                // on a redraw after clickMark was cleared, the line is blanked.
                if (miPosicion != null && snippet2.toString() != null && snippet2.toString().length() > 5) {

                    SpannableString titleText = new SpannableString(snippet2.toString());
                    titleText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, snippet2.toString().length(), 0);
                    snippetUi2.setText(titleText);
                } else {
                    snippetUi2.setText("");
                }

            } catch (Exception e) {
                snippetUi2.setText("");
                e.printStackTrace();
            }
        }
    }


    private void loadVueloPajaro(int TypeView){
    }
}
