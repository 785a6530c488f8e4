/*
 * Shows a supervisor's view of one salesperson in two tabs: a dashboard with recent alerts, survey
 * and perfect-store progress, visit counts, connection times and targeted-product progress, and a
 * list of that salesperson's clients with their surveys. onCreate resolves the salesperson from
 * the intent extra and fills the dashboard synchronously from the local DatabaseManager. onResume
 * starts task_actualizar_censoV2, which syncs surveys from the server in the background and then
 * chains CargarListadoAsyncTask to rebuild the survey rows from the database. List state lives in
 * three collections: listCensosV2ForList holds every loaded row, listaClientesFiltrada the rows
 * kept by the filter dialog, and listaClientesFiltradayConBusqueda those that also match the
 * search text. When no survey rows exist, search and list fall back to plain Cliente records in
 * listcli, and the flags executingService and visualizandoPantallaClientes decide when the
 * empty-data panel appears.
 */
package chess.vendo.view.supervisor.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import chess.Application;
import chess.supervisor.UtilSupervisor;
import chess.vendo.R;
import chess.vendo.clases.CensoV2ForList;
import chess.vendo.clases.respuesta.VendedoresSupervisor;
import chess.vendo.dao.AlertasVisita;
import chess.vendo.dao.CensoV2;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.GrafRelevamientosVendedor;
import chess.vendo.dao.GrafTiendasPerfectasVendedor;
import chess.vendo.dao.IndicadoresVisita;
import chess.vendo.dao.VentaInteligenteXVendedor;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.censo.adapters.CensoRecyclerSup;
import chess.vendo.view.censo.adapters.ClientesXVendedorRecyclerSup;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.servicios.ServicioRecuperaCensosV2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Sup_Clientes extends Actividad {

    /**
     * Obtained lazily by checkDatabaseManager, which onCreate calls before its first query; every
     * load in this screen and both background tasks read through this one instance.
     */
    DatabaseManager manager;
    EditText edtSearch;

    private Empresa empresa;
    private ProgressBar barra;
    CensoRecyclerSup adapter;
    ClientesXVendedorRecyclerSup adapterClientes;
    RecyclerView recyclerView;
    /**
     * The salesperson on screen, set once in onCreate from the intent extra; the click handlers
     * read its phone and id, and both background tasks use its id to query and sync.
     */
    VendedoresSupervisor item;
    private FloatingActionButton btn_wpp, btn_cel;

    private LinearLayout ln_ayuda_toolbar;

    /**
     * Dialing prefix for the company's country, loaded in onCreate. enviarMensajeWhatsapp writes a
     * trimmed value back to this field, so the trim persists for later sends.
     */
    private String prefijo;

    LinearLayout ln_sin_datos, ln_lista_censos, ln_icon_error_relev, ln_actualizar_relev, ln_menu_status,
            ln_menu_opcion_dashboard,ln_menu_opcion_clientes,ln_progreso_visitados,ln_progresos_card_vendedor, ln_components_dashboard,
            ln_searchCliente;

    TextView tv_nombre_vendedor,tv_nombre_relevamiento,censo_row_tvprogreso,rel_row_tvprogreso, ln_boton_todos, tv_mensaje_empty, text_view_toolbar_title_standard;
    private TextView tv_menu_status, tv_sin_datos;
    ImageView im_icon_error_relev;

    ImageButton imbFiltrar;

    ProgressBar pb_clientes_relevados;
    ProgressBar pb_censo_relevados;

    ProgressDialog progressDialog;
    private ProgressWheel progress_wheel;

    private ColorDialog dialogServiceSupervisor;

    /**
     * Final and only ever refilled in place by CargarListadoAsyncTask.onPostExecute, so every
     * reference to it sees the same object. Its size decides whether the search box filters survey
     * rows or falls back to clients.
     */
    final List<CensoV2ForList> listCensosV2ForList = new ArrayList<>();
    /**
     * Filled on the background thread by CargarListadoAsyncTask; the search fallback and the
     * no-surveys list read it on the UI thread afterwards.
     */
    private List<Cliente> listcli;
    /**
     * Result of searching listcli by name or code; used only when no survey rows are loaded.
     */
    private List<Cliente> listcliFiltrada;

    /**
     * Static, so the value is shared by every instance and outlives this activity; filtro ends up
     * storing the chosen label in it.
     */
    public static String filtroSeleccion = "";

    /**
     * Rows kept by the last filter choice. filtro either refills it or replaces it with a new
     * list, and filtrarListaCliente searches it first when it is not empty.
     */
    List<CensoV2ForList> listaClientesFiltrada = new ArrayList<>();
    /**
     * Rows that pass both the filter and the current search text; rebuilt on each search
     * keystroke.
     */
    List<CensoV2ForList> listaClientesFiltradayConBusqueda = new ArrayList<>();
    /**
     * True until onResume starts the first sync. task_actualizar_censoV2.onPreExecute reads it to
     * choose an inline status bar over a modal progress dialog.
     */
    Boolean primeringreso = true;

    String opcion = "Todos";

    private SwipeRefreshLayout swipeRefreshLayout;

    private static final int WHATSAPP_NUMMBER = 2;
    private static final int WHATSAPP_MESSAGE = 3;
    private static final int WHATSAPP_CONTACT = 5;

    Context mContext;

    private boolean ingresoDashboardAutomatico;

    private AdapterAlert_Sup adapterAlerts;

    private ImageView logo, img_menu_opcion_dashboard, img_menu_opcion_clientes;

    private TextView tv_menu_opcion_dashboard, tv_menu_opcion_clientes, tv_producto_objetivo_totales, tv_producto_objetivo_completados, tv_porcentaje, tv_visitados,tv_sinvistar, tv_sinvistar_venta, tv_visitado_venta, tv_visitado_noventa, tv_sinvistar_noventa, tv_primera_conexion, tv_ultima_conexion, tv_primera_visita, tv_porcentaje_ventainteligente, tv_tiempo_visita;
    private ImageView imv_info_visita;

    private LinearLayout ln_alertas_content, ln_sin_alertas, ln_vi_content, ln_sin_vi,ln_filtro_lista, ln_btn_location;

    private RecyclerView rv_alert_supervisor;

    /**
     * Kept as a field so the location button's click handler can read the last known coordinates
     * long after onCreate; null when the database has no indicators for this salesperson.
     */
    private IndicadoresVisita indicadorVisitaVendedor;

    private TextView tv_btn_estado_conexion;

    private LinearLayout ln_btn_estado_conexion;

    private FloatingActionButton btn_location_vendedor;

    /**
     * True from the sync's onPreExecute until its result arrives; while it is set, opening the
     * clients tab does not show the empty-data panel.
     */
    private boolean executingService;

    /**
     * True while the clients tab is showing. CargarListadoAsyncTask shows the empty-data panel
     * only then, so a load that finishes while the dashboard is open does not cover it.
     */
    private boolean visualizandoPantallaClientes= false;

    private TextView tv_km_recorridos;

    /**
     * Binds every view, loads the salesperson, and fills the dashboard from local data in this
     * order: alerts, progress bars, visit indicators, connection card, targeted-product progress
     * and contact buttons. It then wires the listeners. Nothing here calls the server; the first
     * sync starts in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout picks it up.
        UtilSupervisor util = new UtilSupervisor(this);
        util.setThemeApp(2);
        setContentView(R.layout.activity_sup_cliente);

        if(mContext==null){
            this.mContext=this;
        }

        tv_nombre_vendedor = findViewById(R.id.tv_nombre_vendedor);
        ln_boton_todos = findViewById(R.id.ln_boton_todos);
        tv_nombre_relevamiento = findViewById(R.id.tv_nombre_relevamiento);
        pb_clientes_relevados = findViewById(R.id.pb_clientes_relevados);
        pb_censo_relevados = findViewById(R.id.pb_censo_relevados);
        censo_row_tvprogreso = findViewById(R.id.censo_row_tvprogreso);
        rel_row_tvprogreso = findViewById(R.id.rel_row_tvprogreso);
        ln_lista_censos = findViewById(R.id.ln_lista_censos);
        ln_sin_datos = findViewById(R.id.ln_sin_datos);
        ln_menu_status = findViewById(R.id.ln_menu_status);
        tv_menu_status = findViewById(R.id.tv_menu_status);
        imbFiltrar = findViewById(R.id.imbFiltrar);
        im_icon_error_relev = findViewById(R.id.im_icon_error_relev);
        ln_icon_error_relev = findViewById(R.id.ln_icon_error_relev);
        ln_menu_opcion_dashboard = findViewById(R.id.ln_menu_opcion_dashboard);
        img_menu_opcion_dashboard = findViewById(R.id.img_menu_opcion_dashboard);
        tv_menu_opcion_dashboard = findViewById(R.id.tv_menu_opcion_dashboard);
        ln_menu_opcion_clientes = findViewById(R.id.ln_menu_opcion_clientes);
        img_menu_opcion_clientes = findViewById(R.id.img_menu_opcion_clientes);
        tv_menu_opcion_clientes = findViewById(R.id.tv_menu_opcion_clientes);
        ln_searchCliente = findViewById(R.id.ln_searchCliente);
        ln_progreso_visitados = findViewById(R.id.ln_progreso_visitados);
        ln_progresos_card_vendedor = findViewById(R.id.ln_progresos_card_vendedor);
        ln_components_dashboard = findViewById(R.id.ln_components_dashboard);
        text_view_toolbar_title_standard = findViewById(R.id.text_view_toolbar_title_standard);

        logo = findViewById(R.id.logo);


        recyclerView = (RecyclerView) findViewById(R.id.rv_sup_clientes);

        barra = findViewById(R.id.seekBar);
        progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        btn_wpp = findViewById(R.id.btn_wpp);
        btn_cel = findViewById(R.id.btn_cel);
        btn_location_vendedor = findViewById(R.id.btn_location_vendedor);
        imv_info_visita = findViewById(R.id.imv_info_visita);

        rv_alert_supervisor = findViewById(R.id.rv_alert_supervisor);
        ln_alertas_content = findViewById(R.id.ln_alertas_content);
        ln_sin_alertas = findViewById(R.id.ln_sin_alertas);
        tv_producto_objetivo_totales = findViewById(R.id.tv_producto_objetivo_totales);
        tv_producto_objetivo_completados = findViewById(R.id.tv_producto_objetivo_completados);
        tv_porcentaje = findViewById(R.id.tv_porcentaje);
        tv_visitados = findViewById(R.id.tv_visitados);
        tv_sinvistar = findViewById(R.id.tv_sinvistar);
        tv_visitado_venta = findViewById(R.id.tv_visitado_venta);
        tv_visitado_noventa = findViewById(R.id.tv_visitado_noventa);
        tv_sinvistar_venta = findViewById(R.id.tv_sinvistar_venta);
        tv_sinvistar_noventa = findViewById(R.id.tv_sinvistar_noventa);
        tv_porcentaje_ventainteligente = findViewById(R.id.tv_porcentaje_ventainteligente);
        tv_primera_conexion = findViewById(R.id.tv_primera_conexion);
        tv_ultima_conexion = findViewById(R.id.tv_ultima_conexion);
        tv_primera_visita = findViewById(R.id.tv_primera_visita);
        tv_sin_datos = findViewById(R.id.tv_sin_datos);
        tv_tiempo_visita = findViewById(R.id.tv_tiempo_visita);

        tv_btn_estado_conexion = findViewById(R.id.tv_btn_estado_conexion);
        ln_btn_estado_conexion = findViewById(R.id.ln_btn_estado_conexion);

        ln_ayuda_toolbar = findViewById(R.id.ln_ayudaContenedor_toolbar);
        ln_sin_vi = findViewById(R.id.ln_sin_vi);
        ln_vi_content = findViewById(R.id.ln_vi_content);
        ln_filtro_lista = findViewById(R.id.ln_filtro_lista);
        ln_btn_location = findViewById(R.id.ln_btn_location);

        // Must run before the lookup below. If no instance can be obtained, manager stays null and
        // the next query throws.
        checkDatabaseManager();

        VendedoresSupervisor vendedor;
        try {
            // The id comes from the "KEY_GUARDAR_VENDEDOR" extra, with 0 when absent. Any failure,
            // including missing extras, is rethrown as a RuntimeException, so the screen never
            // opens without a resolved salesperson.
            vendedor = manager.obtenerVendedoresVOSupervisorxId(getIntent().getExtras().getInt("KEY_GUARDAR_VENDEDOR",0));
            item = vendedor;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        //LLENO TEXTVIEW
        tv_nombre_vendedor.setText(vendedor.getNombre());


        // At most three of the latest alerts. A non-empty result fills the recycler and hides the
        // no-alerts panel; null or empty shows the panel instead.
        List<AlertasVisita> listAlerts  = manager.obtener3UltimasAlertSupervisorXVendedor(item.getIdvendedor());
        if(listAlerts != null && listAlerts.size() > 0) {
            ln_alertas_content.setVisibility(View.VISIBLE);
            rv_alert_supervisor.setLayoutManager(new LinearLayoutManager(this));
            adapterAlerts = new AdapterAlert_Sup(listAlerts, getApplicationContext(),manager,false);
            rv_alert_supervisor.setAdapter(adapterAlerts);
            adapterAlerts.notifyDataSetChanged();

            ln_alertas_content.setVisibility(View.VISIBLE);
            ln_sin_alertas.setVisibility(View.GONE);
        } else{
            ln_alertas_content.setVisibility(View.GONE);
            ln_sin_alertas.setVisibility(View.VISIBLE);
        }

        //CARGO LA BARRA DE PROGRESO
        GrafTiendasPerfectasVendedor grafTienda      = manager.obtenerTiendaPerfectaXvendedor(vendedor.getIdvendedor());
        GrafRelevamientosVendedor grafRelevamiento  = manager.obtenerRelavamientoXvendedor(vendedor.getIdvendedor());
        CensoV2 censoModelado = manager.obtenerCensoV2();

        // The title comes from the modeled survey when one exists, otherwise it falls back to the
        // fixed label "Tienda perfecta".
        if(censoModelado != null){
            tv_nombre_relevamiento.setText(censoModelado.getNombreReferencia());
        }else{
            tv_nombre_relevamiento.setText("Tienda perfecta");
        }

        // The bar takes the advance cast to int, while the label shows the raw value and the
        // counts; an advance of 66.7 with 2 of 3 surveyed gives a bar at 66 and the text "66.7%
        // (2/3)". With no data, both bars and labels keep their layout defaults.
        if(grafRelevamiento != null) {
            pb_clientes_relevados.setMax(100);
            pb_clientes_relevados.setProgress((int) grafRelevamiento.getAvance());
            rel_row_tvprogreso.setText(grafRelevamiento.getAvance() + "%" + " " + "(" + grafRelevamiento.getRelevados() + "/" + grafRelevamiento.getTotal() + ")");
        }

        if(grafTienda != null) {
            pb_censo_relevados.setMax(100);
            pb_censo_relevados.setProgress((int) grafTienda.getAvance());
            censo_row_tvprogreso.setText(grafTienda.getAvance() + "%" + " " + "(" + grafTienda.getCumplieron() + "/" + grafTienda.getTotal() + ")");
        }

        indicadorVisitaVendedor = manager.obtenerIndicadoresVisitaXVendedor(vendedor.getIdvendedor());
        if(indicadorVisitaVendedor != null){

            int visitados                           = indicadorVisitaVendedor.getVisitados();
            int sinVisitar                          = indicadorVisitaVendedor.getSinVisitar();
            int totalCompradoresVisitados           = indicadorVisitaVendedor.getTotalCompradoresVisitados();
            int totalNoCompraVisitados              = indicadorVisitaVendedor.getTotalNoCompraVisitados();
            int totalCompradoresSinVisitar          = indicadorVisitaVendedor.getTotalCompradoresSinVisitar();
            int totalNoCompraSinVisitar             = indicadorVisitaVendedor.getTotalNoCompraSinVisitar();

            tv_visitados.setText(String.valueOf(visitados));
            tv_sinvistar.setText(String.valueOf(sinVisitar));
            tv_visitado_venta.setText(String.valueOf(totalCompradoresVisitados) + " Ventas");
            tv_visitado_noventa.setText(String.valueOf(totalNoCompraVisitados) + " Sin Ventas");
            tv_sinvistar_venta.setText(String.valueOf(totalCompradoresSinVisitar) + " Ventas");
            tv_sinvistar_noventa.setText(String.valueOf(totalNoCompraSinVisitar) + " Sin Ventas");
            // Percent visited uses integer division and truncates: 7 visited and 3 pending give
            // 70, 2 of 3 gives 66. The total > 0 guard avoids dividing by zero, and when it fails
            // the circle and label keep their layout defaults.
            int total = sinVisitar + visitados;
            if(total > 0){
                int porcentaje = ((visitados * 100) / total);

                Drawable drawable = getResources().getDrawable( R.drawable.circular );
                ProgressBar simpleProgressBar = findViewById(R.id.circularProgressbar);

                simpleProgressBar.setProgress(porcentaje);
                simpleProgressBar.setSecondaryProgress(100);
                simpleProgressBar.setMax(100);
                simpleProgressBar.setProgressDrawable(drawable);
                tv_porcentaje.setText(porcentaje + "%");
            }

            double lonUltimaUbicacion = indicadorVisitaVendedor.getLonUltimaUbicacion();
            double latUltimaUbicacion = indicadorVisitaVendedor.getLatUltimaUbicacion();
            // A zero latitude or longitude counts as no known location, and the button is grayed.
            // The click handler below applies the same test before opening the map.
            if(item != null && (lonUltimaUbicacion == 0 || lonUltimaUbicacion == 0.0 || latUltimaUbicacion == 0 || latUltimaUbicacion == 0.0)){
                int color = ContextCompat.getColor(Application.context, R.color.gray);
                btn_location_vendedor.setBackgroundTintList(ColorStateList.valueOf(color));
            }else {
                int color = ContextCompat.getColor(Application.context, R.color.colorPrimarySuperviso);
                btn_location_vendedor.setBackgroundTintList(ColorStateList.valueOf(color));
            }

            // The card is filled even when indicators are missing; the null branch shows
            // placeholders and a disconnected status.
            setearDatosTarjetaVendedor(indicadorVisitaVendedor);
        }else{
            setearDatosTarjetaVendedor(null);
        }

        VentaInteligenteXVendedor vendedorVentaInteligente = manager.obtenerVentainteligenteXVendedor(vendedor.getIdvendedor());
        // A zero target counts as no targeted-product data, so the card is hidden and the no-data
        // panel is shown in its place.
        if(vendedorVentaInteligente != null && vendedorVentaInteligente.getObjetivo() != 0) {

            ln_vi_content.setVisibility(View.VISIBLE);

            tv_producto_objetivo_totales.setText(String.valueOf(vendedorVentaInteligente.getObjetivo())+" Productos Objetivos totales");
            tv_producto_objetivo_completados.setText(String.valueOf(vendedorVentaInteligente.getCompletados())+" Productos objetivos completados");

            Drawable drawable = getResources().getDrawable( R.drawable.circular2 );
            ProgressBar simpleProgressBar = findViewById(R.id.circularProgressbarVentaInteligente);
            simpleProgressBar.setProgress((int) vendedorVentaInteligente.getPorcentaje());
            simpleProgressBar.setSecondaryProgress(100);
            simpleProgressBar.setMax(100);
            simpleProgressBar.setProgressDrawable(drawable);
            tv_porcentaje_ventainteligente.setText(String.valueOf(vendedorVentaInteligente.getPorcentaje())+"%");

        }else{
            ln_vi_content.setVisibility(View.GONE);
            ln_sin_vi.setVisibility(View.VISIBLE);
        }

        imbFiltrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogGenerico_Filtro();
            }
        });

        // The swipe spinner is cleared right away; progress for the sync is shown by the task
        // itself through its dialog. Any exception thrown while starting the task is swallowed.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                try{
                    new task_actualizar_censoV2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } catch (Exception e){
                }

                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // The company's country selects the dialing prefix used to build WhatsApp numbers.
        empresa = manager.obtenerEmpresa();
        prefijo = manager.obtenerPrefijoxPais(empresa.getPai());

        // Only an exactly empty phone grays both buttons. A null phone keeps the normal colors,
        // but both click handlers treat null and empty alike and show a toast.
        if (item.getTelefono() != null && item.getTelefono().equals("")) {
            int color = ContextCompat.getColor(mContext, R.color.gray);
            btn_cel.setBackgroundTintList(ColorStateList.valueOf(color));
            btn_wpp.setBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            int color = ContextCompat.getColor(mContext, R.color.colorPrimarySuperviso);
            btn_cel.setBackgroundTintList(ColorStateList.valueOf(color));
            int colorWpp = ContextCompat.getColor(mContext, R.color.colorWpp);
            btn_wpp.setBackgroundTintList(ColorStateList.valueOf(colorWpp));
        }

        imv_info_visita.setOnClickListener(v -> {
            Toast.makeText(Application.context, "Los registros de visita se basan en los check-in realizados por el vendedor", Toast.LENGTH_LONG).show();
        });

        btn_wpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getTelefono() != null && !item.getTelefono().equals("")) {
                    // Both contact buttons run the same permission check first. If it fails, Util
                    // shows its own dialog and no message or call is started.
                    boolean permisos = Util.checkPermissionsWhats(Sup_Clientes.this);
                    if (!permisos) {
                        Util.customDialogWhats(Sup_Clientes.this);
                    } else {
                        enviarMensajeWhatsapp(item.getTelefono());
                    }
                }else{
                    Toast.makeText(Application.context, "El vendedor no tiene configurado un teléfono de contacto.", Toast.LENGTH_LONG).show();
                }
            }
        });

        btn_cel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getTelefono() != null && !item.getTelefono().equals("")) {
                    boolean permisos = Util.checkPermissionsWhats(Sup_Clientes.this);
                    if (!permisos) {
                        Util.customDialogWhats(Sup_Clientes.this);
                    } else {
                        Util.realizarLlamada(mContext, item.getTelefono());
                    }
                }else{
                    Toast.makeText(Application.context, "El vendedor no tiene configurado un teléfono de contacto.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens the map screen only when indicators exist and both coordinates are non-zero. The
        // NEW_TASK flag is needed because the activity is started from the application context
        // rather than from this activity.
        btn_location_vendedor.setOnClickListener(v -> {
            if(indicadorVisitaVendedor != null){
                double lonUltimaUbicacion = indicadorVisitaVendedor.getLonUltimaUbicacion();
                double latUltimaUbicacion = indicadorVisitaVendedor.getLatUltimaUbicacion();
                if(item != null && (lonUltimaUbicacion == 0 || lonUltimaUbicacion == 0.0 || latUltimaUbicacion == 0 || latUltimaUbicacion == 0.0)){
                    Toast.makeText(Application.context, Application.context.getString(R.string.vendedor_desconectado), Toast.LENGTH_LONG).show();
                }else {
                    Intent activityCliente = new Intent(Application.context, Sup_Geolocalizacion.class);
                    activityCliente.putExtra("KEY_GUARDAR_VENDEDOR", item.getIdvendedor());
                    activityCliente.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Application.context.startActivity(activityCliente);
                }
            }else{
                Toast.makeText(Application.context, Application.context.getString(R.string.vendedor_desconectado), Toast.LENGTH_LONG).show();
            }
        });

        edtSearch = (EditText) findViewById(R.id.textSearchCliente_sup);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For non-empty text, survey rows are searched when any are loaded; otherwise
                // clients are searched by name or code. Each keystroke builds a new adapter over
                // the result.
                if (edtSearch.getText().toString().length() != 0) {
                    if (edtSearch.getText().toString().length() >= 1) {
                        if (listCensosV2ForList.size() > 0) {
                            //LÓGICA PARA CENSOV2
                            filtrarListaCliente(edtSearch.getText().toString());
                        } else {
                            //LÓGICA PARA CLIENTES
                            listcliFiltrada = Util.filtrarListaClientePorNombreOCodigo(listcli, manager, edtSearch.getText().toString(), false);
                            recyclerView.setLayoutManager(new LinearLayoutManager(Sup_Clientes.this));
                            adapterClientes = new ClientesXVendedorRecyclerSup(Sup_Clientes.this, listcliFiltrada, manager);
                            recyclerView.setAdapter(adapterClientes);
                        }
                    }
                }
                // Clearing the text restores the unsearched rows and hides the keyboard. In client
                // mode the client list is rebuilt only when it is non-empty, so a blank search
                // before loading finishes does nothing.
                if (edtSearch.getText().toString().length() == 0) {
                    if (listCensosV2ForList.size() > 0) {
                        filtrarListaCliente("");
                        //ocultamos el teclado virtual
                        try {
                            Util.ocultarTecladoVirtual(mContext, Sup_Clientes.this);
                        }catch(Exception e){
                        }
                    } else {
                        if(listcli != null && listcli.size()>0){
                            listcliFiltrada = Util.filtrarListaClientePorNombreOCodigo(listcli, manager, edtSearch.getText().toString(), false);
                            recyclerView.setLayoutManager(new LinearLayoutManager(Sup_Clientes.this));
                            adapterClientes = new ClientesXVendedorRecyclerSup(Sup_Clientes.this, listcliFiltrada, manager);
                            recyclerView.setAdapter(adapterClientes);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Switches to the dashboard: it hides the search box, the list and the empty panel, and
        // highlights this option by color and a larger text size.
        ln_menu_opcion_dashboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                visualizandoPantallaClientes=false;
                ln_ayuda_toolbar.setVisibility(View.VISIBLE);
                ln_components_dashboard.setVisibility(View.VISIBLE);
                ln_searchCliente.setVisibility(View.GONE);
                ln_lista_censos.setVisibility(View.GONE);
                ln_sin_datos.setVisibility(View.GONE);
                tv_menu_opcion_dashboard.setTextColor(mContext.getResources().getColor(R.color.color_supervisor_secondary));
                img_menu_opcion_dashboard.setImageTintList(ContextCompat.getColorStateList(Application.context, R.color.color_supervisor_secondary));
                tv_menu_opcion_clientes.setTextColor(mContext.getResources().getColor(R.color.white));
                img_menu_opcion_clientes.setImageTintList(ContextCompat.getColorStateList(Application.context, R.color.white));
                tv_menu_opcion_dashboard.setTextSize(15f);
                tv_menu_opcion_clientes.setTextSize(14f);
                progress_wheel.setBarColor(getResources().getColor(R.color.white));
            }
        });

        // Switches to the list. The empty-data panel appears only when no survey rows are loaded
        // and no sync is running; otherwise the load task decides when it finishes.
        ln_menu_opcion_clientes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ln_sin_datos.setVisibility(View.GONE);
                if(listCensosV2ForList!=null && listCensosV2ForList.size() == 0 && !executingService){
                    ln_sin_datos.setVisibility(View.VISIBLE);
                }

                visualizandoPantallaClientes=true;
                ln_ayuda_toolbar.setVisibility(View.GONE);
                ln_components_dashboard.setVisibility(View.GONE);
                ln_searchCliente.setVisibility(View.VISIBLE);
                ln_lista_censos.setVisibility(View.VISIBLE);
                tv_menu_opcion_dashboard.setTextColor(mContext.getResources().getColor(R.color.white));
                img_menu_opcion_dashboard.setImageTintList(ContextCompat.getColorStateList(Application.context, R.color.white));
                tv_menu_opcion_clientes.setTextColor(mContext.getResources().getColor(R.color.color_supervisor_secondary));
                img_menu_opcion_clientes.setImageTintList(ContextCompat.getColorStateList(Application.context, R.color.color_supervisor_secondary));

                progress_wheel.setBarColor(getResources().getColor(R.color.color_supervisor_secondary));
            }
        });

        ln_ayuda_toolbar.setVisibility(View.VISIBLE);

        ln_ayuda_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarAyuda();
            }
        });
    }

    /**
     * Shows the dashboard help as a translucent dialog sliding in from the bottom. It cannot be
     * cancelled by back or outside touches, so only the close area dismisses it; a failure to show
     * is only logged.
     */
    private void mostrarAyuda() {
        final Dialog cdialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        cdialog.setContentView(R.layout.dialog_ayuda_dashboard_supervisor);
        cdialog.setCancelable(false);

        LinearLayout layout = cdialog.findViewById(R.id.helpdialog_ln_cerrar);

        cdialog.getWindow().setWindowAnimations(R.style.dialog_BottomSheet_animation);

        cdialog.getWindow().setGravity(Gravity.BOTTOM);

        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cdialog.cancel();
            }
        });

        try {
            cdialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fills the salesperson card, putting "-- --" in place of any missing time and of a zero or
     * negative average. Connection status comes from setearEstadoVendedor: connected only recolors
     * the label and keeps its current text, while disconnected also sets the text. Null indicators
     * give placeholders everywhere, a gray location button and a disconnected status.
     */
    private void setearDatosTarjetaVendedor(IndicadoresVisita indicVisita){
        if(indicVisita != null){
            if(indicVisita.getHoraPrimeraConexion() != null && !indicVisita.getHoraPrimeraConexion().isEmpty()){
                String formatHora = Util.obtenerHoraMinDesdeFecha(indicVisita.getHoraPrimeraConexion());
                tv_primera_conexion.setText(formatHora);
            }else{
                tv_primera_conexion.setText("-- --");
            }

            /*Horas desconectado*/
            if(indicVisita.getHoraUltimaConexion() != null && !indicVisita.getHoraUltimaConexion().isEmpty()){
                String formatHora = Util.obtenerHoraMinDesdeFecha(indicVisita.getHoraUltimaConexion());
                tv_ultima_conexion.setText(formatHora);

                // CONECTADO = 2, Desconectado > 10 min = 1,

                Integer estadoConexionVendedor = setearEstadoVendedor(indicVisita.getHoraUltimaConexion());
                /* SETEAR TEXT Y COLOR ESTADO CONEXION DE VENDEDOR*/
                if(estadoConexionVendedor == 1){
                    tv_btn_estado_conexion.setText("DESCONECTADO");
                    int color = ContextCompat.getColor(Application.context, R.color.color_danger);
                    tv_btn_estado_conexion.setTextColor(ColorStateList.valueOf(color));
                    ln_btn_estado_conexion.setBackgroundResource(R.drawable.rounded_more_outline_danger);
                }else if(estadoConexionVendedor == 2){
                    int color = ContextCompat.getColor(Application.context, R.color.green);
                    tv_btn_estado_conexion.setTextColor(ColorStateList.valueOf(color));
                    ln_btn_estado_conexion.setBackgroundResource(R.drawable.rounded_more_outline_green);
                }
            }else{
                tv_btn_estado_conexion.setText("DESCONECTADO");
                int color = ContextCompat.getColor(Application.context, R.color.color_danger);
                tv_btn_estado_conexion.setTextColor(ColorStateList.valueOf(color));
                ln_btn_estado_conexion.setBackgroundResource(R.drawable.rounded_more_outline_danger);

                tv_ultima_conexion.setText("-- --");
            }

            /*Primer visita*/
            if(indicVisita.getHoraPrimeraVisita() != null && !indicVisita.getHoraPrimeraVisita().isEmpty()){
                String formatHora = Util.obtenerHoraMinDesdeFecha(indicVisita.getHoraPrimeraVisita());
                tv_primera_visita.setText(formatHora);
            }else{
                tv_primera_visita.setText("-- --");
            }

            /*Tiempo promedio de Visita*/
            if(indicVisita.getTiempoPromedio() > 0){
                tv_tiempo_visita.setText(String.valueOf(indicVisita.getTiempoPromedio()) + " min.");
            }else{
                tv_tiempo_visita.setText("-- --");
            }

        }else{
            int color = ContextCompat.getColor(Application.context, R.color.gray);
            btn_location_vendedor.setBackgroundTintList(ColorStateList.valueOf(color));

            tv_primera_conexion.setText("-- --");

            tv_btn_estado_conexion.setText("DESCONECTADO");
            int colorDesconectado = ContextCompat.getColor(Application.context, R.color.color_danger);
            tv_btn_estado_conexion.setTextColor(ColorStateList.valueOf(colorDesconectado));
            ln_btn_estado_conexion.setBackgroundResource(R.drawable.rounded_more_outline_danger);

            tv_ultima_conexion.setText("-- --");
            tv_primera_visita.setText("-- --");
            tv_tiempo_visita.setText("-- --");
        }
    }

    /**
     * Returns 2 when the last connection was at most 10 minutes ago and 1 otherwise, including
     * blank input and any parse failure. The text must match the literal-Z ISO pattern and is read
     * as UTC. Integer division truncates, so 10:00:00.000Z against a clock at 10:10:59 gives 10
     * minutes and counts as connected, while 10:11:00 gives 11 and counts as disconnected. A
     * timestamp in the future gives a negative difference and also counts as connected.
     */
    private Integer setearEstadoVendedor(String ultimaConexion){

        Integer result  = 1; //DESCONECTADO POR DEFECTO

        if(ultimaConexion != null && !ultimaConexion.trim().isEmpty()){
            // CONECTADO = 2, Desconectado > 10 min = 1,

            SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date dateUltimaConexion;
            long differenceMinutes = 0;
            try {
                dateUltimaConexion = iso8601Format.parse(ultimaConexion);

                Date dateActual = new Date();
                long differenceMillis = dateActual.getTime() - dateUltimaConexion.getTime();
                differenceMinutes = differenceMillis / (60 * 1000);

                if(differenceMinutes <= 10){
                    result = 2; //CONECTADO
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Runs on every return to the screen: it hides the progress card and sets the toolbar title.
     * On the first run it selects the dashboard and starts the sync. On later runs it opens the
     * list tab only when "preguntas_censos" is true, and resyncs only when
     * "RESPONDIO_Y_GUARDO_AL_MENOS_UNA_CONSIGNA" is true, which is also its default.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ln_progresos_card_vendedor.setVisibility(View.GONE);

        if (item != null) {
            initToolbar("Indicadores de " + item.getNombre(), Sup_Clientes.this);
        } else{
            initToolbar("Indicadores del vendedor", Sup_Clientes.this);
        }

        Boolean hizoCenso = Util.cargarPreferenciaBool("preguntas_censos", false, getApplicationContext());

        //representa el primer ingreso a la Activity Clientes.
        if (primeringreso) {

            ingresoDashboardAutomatico=true;
            ln_sin_datos.setVisibility(View.GONE);
            ln_searchCliente.setVisibility(View.GONE);
            ln_lista_censos.setVisibility(View.GONE);
            tv_menu_opcion_dashboard.setTextColor(mContext.getResources().getColor(R.color.color_supervisor_secondary));
            img_menu_opcion_dashboard.setImageTintList(ContextCompat.getColorStateList(Application.context, R.color.color_supervisor_secondary));
            tv_menu_opcion_clientes.setTextColor(getResources().getColor(R.color.white));
            // Clearing the flag here means a later resume opens the list tab only if the flag is
            // set to true again.
            Util.guardarPreferenciaBoolean("preguntas_censos", false, getApplicationContext());

            // The order matters: executeOnExecutor runs onPreExecute synchronously on this thread
            // before returning, so onPreExecute still sees primeringreso as true and uses the
            // inline status bar. Only after that is the flag cleared.
            new task_actualizar_censoV2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            primeringreso = false;
        }else if (hizoCenso) {
            ln_components_dashboard.setVisibility(View.GONE);
            ln_searchCliente.setVisibility(View.VISIBLE);
            ln_lista_censos.setVisibility(View.VISIBLE);
            tv_menu_opcion_dashboard.setTextColor(mContext.getResources().getColor(R.color.white));
            img_menu_opcion_dashboard.setImageTintList(ContextCompat.getColorStateList(Application.context, R.color.white));
            tv_menu_opcion_clientes.setTextColor(mContext.getResources().getColor(R.color.color_supervisor_secondary));
            img_menu_opcion_clientes.setImageTintList(ContextCompat.getColorStateList(Application.context, R.color.color_supervisor_secondary));

            progress_wheel.setBarColor(getResources().getColor(R.color.color_supervisor_secondary));

            boolean guardoRespuestasConsignas = Util.cargarPreferenciaBool("RESPONDIO_Y_GUARDO_AL_MENOS_UNA_CONSIGNA", true, Application.context);
            if (guardoRespuestasConsignas) {
                new task_actualizar_censoV2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }
    }

    private void setearFecha() {
        Date dt = new Date();
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");

        String actualizado = df.format(dt);
    }

    /**
     * Syncs this salesperson's surveys with the server off the UI thread, then always chains
     * CargarListadoAsyncTask so the list is rebuilt from the database whether the sync succeeded
     * or not.
     */
    public class task_actualizar_censoV2 extends AsyncTask<String, String, RespuestaEnvio> {
        String tablaError = "";
        String tablaErrorCenso = "";
        String resultadoErrorCenso = "";
        String resultadoConexion = "";
        boolean isProcesoCorrectoCenso = true;
        int start = 0;
        JsonArray jarray = null;

        /**
         * On the first entry the status bar shows progress inline; later runs open a
         * non-cancelable modal dialog. That dialog is dismissed by
         * CargarListadoAsyncTask.onPostExecute or by mostrarDialogStatusServiceSupervisor.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ln_icon_error_relev.setVisibility(View.GONE);
            progress_wheel.setVisibility(View.VISIBLE);
            executingService = true;
            if (primeringreso) {
                ln_menu_status.setVisibility(View.VISIBLE);
                tv_menu_status.setText(getString(R.string.recuperando_relevamientos));
            }else {
                progressDialog = new ProgressDialog(Sup_Clientes.this);
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.recuperando_relevamientos));
            }
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            // Runs on the thread pool; the boolean argument and the salesperson id are passed
            // straight through to the sync service.
            return ServicioRecuperaCensosV2.sincronizarRelevamientos(getApplicationContext(), manager, true, item.getIdvendedor());
        }

        @Override
        protected void onPostExecute(RespuestaEnvio respuestaEnvio) {

            setearFecha();
            executingService = false;
            // Only a status of 2 stores the sync time under "FECHA_SINCRONIZA_CENSOV2"; a failure
            // to store it is ignored.
            if (respuestaEnvio.getStatus() == 2) {
                String mensaje = getString(R.string.relevamiento_actualizados);
                try {
                    Util.guardarPreferencia("FECHA_SINCRONIZA_CENSOV2", Util.convertirFechaDateAString(), getApplicationContext());
                } catch (Exception ex) {
                }
            } else if (respuestaEnvio.getMensaje() != null && !respuestaEnvio.getMensaje().equals("")) {
                String mensaje = respuestaEnvio.getMensaje();
            } else {
                String mensaje = getString(R.string.no_conexion_relevamientos);
            }

            ln_menu_status.setVisibility(View.GONE);
            progress_wheel.setVisibility(View.GONE);

            // The reload runs for every outcome, so rows already stored locally still show after a
            // failed sync.
            new CargarListadoAsyncTask().execute();
        }

    }

    /**
     * Creates the shared manager only once; on failure it logs and leaves manager null.
     */
    private void checkDatabaseManager() {
        try {
            if (this.manager == null) {
                this.manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Searches the filtered rows when any exist, otherwise all rows, with the keyword uppercased.
     * The "IS_PRIORIZA_FANTASIA" preference ("SI" versus the default "NO") is passed along to the
     * matcher. When nothing matches, the adapter is not replaced and the previous rows stay on
     * screen.
     */
    private void filtrarListaCliente(String palabraClave) {
        String busqFantasiaOSocialGuardado = Util.cargarPreferencia("IS_PRIORIZA_FANTASIA", "NO", getApplicationContext());
        boolean busqFantOSocial = busqFantasiaOSocialGuardado.equals("SI");

        if (listaClientesFiltrada != null && listaClientesFiltrada.size() != 0) {
            listaClientesFiltradayConBusqueda = Util.filtrarListaCensos(listaClientesFiltrada, manager, palabraClave.toUpperCase(), busqFantOSocial);
        } else {
            listaClientesFiltradayConBusqueda = Util.filtrarListaCensos(listCensosV2ForList, manager, palabraClave.toUpperCase(), busqFantOSocial);
        }

        if (listaClientesFiltradayConBusqueda.size() > 0) {
            if (listaClientesFiltradayConBusqueda != null && listaClientesFiltradayConBusqueda.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                adapter = new CensoRecyclerSup(this, listaClientesFiltradayConBusqueda, manager);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    public void salir(View v) {
        finish();
    }

    /**
     * Dismisses any open progress dialog, then shows a status message. An error also reveals the
     * warning icon and uses the error color, and it is shown only while the activity is not
     * finishing; a non-error message uses the supervisor color and is always shown.
     */
    @Override
    public void mostrarDialogStatusServiceSupervisor(String msg, boolean esError) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        dialogServiceSupervisor = new ColorDialog(Sup_Clientes.this);
        String titulo="Atención";
        dialogServiceSupervisor.setTitle(titulo);
        dialogServiceSupervisor.setContentText(msg);
        dialogServiceSupervisor.setCanceledOnTouchOutside(false);
        dialogServiceSupervisor.setCancelable(true);
        if(esError){
            ln_icon_error_relev.setVisibility(View.VISIBLE);
            im_icon_error_relev.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.yellow_oscuro), PorterDuff.Mode.SRC_IN));
            dialogServiceSupervisor.setColor(getResources().getColor(R.color.color_error));
            dialogServiceSupervisor.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
                @Override
                public void onClick(ColorDialog dialog) {
                    dialog.dismiss();
                }
            });

            //para que no se muestre en caso de que no este instanciada la activity
            if (!isFinishing()) {
                dialogServiceSupervisor.show();
            }
        }else{
            dialogServiceSupervisor.setColor(getResources().getColor(R.color.colorPrimarySuperviso));
            dialogServiceSupervisor.show();
        }
    }

    /**
     * Opens a full-screen list of six filter labels. Tapping one stores the label in opcion,
     * applies it through filtro and closes the dialog. A "please wait" dialog is shown only when
     * an earlier progress dialog exists and is no longer showing.
     */
    public void dialogGenerico_Filtro() {
        final Dialog dialog = new Dialog(Sup_Clientes.this, R.style.color_dialog_full);
        // Both -1 values equal MATCH_PARENT, so the activity window fills the screen.
        Sup_Clientes.this.getWindow().setLayout(-1,-1);
        View view = Sup_Clientes.this.getLayoutInflater().inflate(R.layout.dialog_filtro_ok,null);
        final ListView lv = (ListView)view.findViewById(R.id.listaDV);
        TextView titleFecha = view.findViewById(R.id.title);
        titleFecha.setText(getString(R.string.filtrar_relevamientos));

        List<String> mOptionsList = new ArrayList<>();
        mOptionsList.add("Todos");
        mOptionsList.add(getString(R.string.relevados));
        mOptionsList.add(getString(R.string.sin_relevar));
        mOptionsList.add("Validados por supervisor");
        mOptionsList.add("Valorizado cumplido");
        mOptionsList.add("Valorizado no cumplido");
        CustomAdapterFiltro adapter = new CustomAdapterFiltro(Sup_Clientes.this, mOptionsList);
        lv.setAdapter(adapter);
        view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog = new ProgressDialog(Sup_Clientes.this);
                    progressDialog.setMessage("Aplicando el filtro ...");
                    progressDialog.show();
                    progressDialog.setIndeterminate(true);
                }
                opcion = (String)lv.getItemAtPosition(position);
                filtro(opcion);
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void filtro(String opcion) {
        // FILTROS POR CENSOS
        if (opcion.equals(getString(R.string.todos))) {
            listaClientesFiltrada.clear();
            filtroSeleccion = "";
            listaClientesFiltrada.addAll(listCensosV2ForList);
            imbFiltrar.setBackgroundResource(R.drawable.fondo_editext);
            imbFiltrar.setImageResource(R.drawable.baseline_filter_alt_purple_700_24dp);
            imbFiltrar.setImageTintList(ColorStateList.valueOf(getApplicationContext().getResources().getColor(R.color.color_supervisor_primary)));

        } else {
            listaClientesFiltrada.clear();
            ImageButton imageButton = findViewById(R.id.imbFiltrar);
            imageButton.setBackgroundResource(R.drawable.fondo_filtro_supervisor);
            imageButton.setImageResource(R.drawable.baseline_filter_alt_white_24dp);
            imageButton.setImageTintList(ColorStateList.valueOf(getApplicationContext().getResources().getColor(R.color.white)));

            listaClientesFiltrada = Util.procesarListaCensos(listCensosV2ForList, manager, opcion);
        }

        filtroSeleccion = opcion;
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CensoRecyclerSup(this, listaClientesFiltrada, manager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows each filter label uppercased and bold, reusing convertView when Android supplies one.
     */
    class CustomAdapterFiltro extends BaseAdapter {
        private Context mContext;
        private List<String> list_items;

        public CustomAdapterFiltro(Context context, List<String> list) {
            mContext = context;
            list_items = list;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int i) {
            return list_items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                final LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.iconrow_filtro, null);
            }
            final TextView titulo = (TextView) view.findViewById(R.id.tv_filtro);

            if (list_items.get(position) != null && list_items.size() > 0) {
                titulo.setText(list_items.get(position).toUpperCase());
                titulo.setTypeface(null, Typeface.BOLD);
            }

            return view;
        }
    }

    private void enviarMensajeWhatsapp(String numero) {
        try {
            if (prefijo.endsWith("9")) {
                prefijo = prefijo.substring(0, prefijo.length() - 1);
            }

            String numeroCompleto = "";
            if (numero.contains("+")) {
                numeroCompleto = numero;
            } else if (numero.startsWith(prefijo)) {
                numeroCompleto = numero;
            } else if (numero.startsWith("+" + prefijo)) {
                numeroCompleto = numero;
            } else {
                numeroCompleto = prefijo + numero;
            }
            String toNumber = "whatsapp://send?phone=" + numeroCompleto;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(toNumber));
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "WhatsApp no está instalado.", Toast.LENGTH_SHORT).show();
        }
    }

    public class CargarListadoAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Private to the task, so the background thread builds its own list; the shared list is
         * touched only in onPostExecute on the UI thread.
         */
        private final List<CensoV2ForList> listaCargada = new ArrayList<>();

        @Override
        protected void onPreExecute() {

            ln_menu_status.setVisibility(View.VISIBLE);
            progress_wheel.setVisibility(View.VISIBLE);
            tv_menu_status.setText(getString(R.string.cargando_informacion));
            recyclerView.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            //LIMPIO LA LISTA POR LAS DUDAS
            listaCargada.clear();

            //obtengo todos los clientes y los recorro para buscar censov2forlist
            listcli = manager.obtenerClientesxVendedor(String.valueOf(item.getIdvendedor()));

            // A client with no survey rows, or a null result, adds nothing, so listaCargada holds
            // survey rows only for clients that have them.
            for (Cliente cli : listcli) {
                List<CensoV2ForList> list = manager.obtenerCensosV2ForListXCliente(cli.getCli());
                if (list != null && list.size() > 0) {
                    listaCargada.addAll(list);
                }
            }

            //MODIFICO LA LISTA Y BUSCO SI TIENE RESPUESTAS
            for (CensoV2ForList cens : listaCargada) {

                // Rows whose client cannot be found keep their stored state and percentage.
                Cliente cliente = manager.obtenerClientexCli(cens.getCli());
                if (cliente != null) {
                    // State 2 means no answers and 1 means at least one answer; validation by the
                    // supervisor then overrides either with 3.
                    int respondidos = Util.calcularPorcentajeTP(cens.getId_DetallePlanificacion(), cens, cliente);

                    if (respondidos == 0) {
                        //lo seteo en 2 cuando ESTADO RELEVAMIENTO NO Relevado
                        cens.setEstadoCenso(2);
                    } else {
                        //lo seteo en 1 cuando ESTADO RELEVAMIENTO Relevado
                        cens.setEstadoCenso(1);
                    }

                    //lo seteo en 3 cuando ESTADO RELEVAMIENTO esta VALIDADO POR SUPERVISOR
                    if (cens.isValidadoSupervisor()) {
                        cens.setEstadoCenso(3);
                    }

                    //SETEO EL PORCENTAJE SI ES QUE TIENE ALGO CARGADO
                    if (respondidos != 0) {
                        // The percentage is answered items times 100 divided by the row's
                        // perfect-store score, so 3 of 4 gives 300 / 4 = 75. Any failure in that
                        // division or the setter is logged and leaves the percentage unchanged.
                        respondidos = (respondidos * 100);
                        try {
                            cens.setPorcentaje(respondidos / cens.getPuntajeTP());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Clearing this lets the clients tab show the empty-data panel again when no rows were
            // loaded.
            executingService = false;

            // The list is refilled in place rather than reassigned, because the field is final and
            // other code keeps using the same object.
            listCensosV2ForList.clear();
            listCensosV2ForList.addAll(listaCargada);

            //seteo la variable para la proxima entrada al listado resete para que vuelva a consultar por las dudas
            Util.guardarPreferenciaBoolean("RESPONDIO_Y_GUARDO_AL_MENOS_UNA_CONSIGNA", false, mContext);

            if (opcion.equals(getString(R.string.todos))) {
                if (listCensosV2ForList != null && listCensosV2ForList.size() > 0) {
                    ln_filtro_lista.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new LinearLayoutManager(Sup_Clientes.this));
                    adapter = new CensoRecyclerSup(Sup_Clientes.this, listCensosV2ForList, manager);
                    recyclerView.setAdapter(adapter);
                } else {
                    if(listcli!=null && listcli.size() > 0){
                        ln_filtro_lista.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setLayoutManager(new LinearLayoutManager(Sup_Clientes.this));
                        adapterClientes = new ClientesXVendedorRecyclerSup(Sup_Clientes.this, listcli, manager);
                        recyclerView.setAdapter(adapterClientes);
                    }else{
                        tv_sin_datos.setText(getString(R.string.sin_relev_sin_clientes));
                    }
                    if(visualizandoPantallaClientes) {
                        ln_sin_datos.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Any other filter choice is re-applied to the freshly loaded rows.
                filtro(opcion);
            }

            ln_menu_status.setVisibility(View.GONE);
            progress_wheel.setVisibility(View.GONE);

            // Closes the dialog opened by a later-run sync's onPreExecute, or by the filter
            // dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
