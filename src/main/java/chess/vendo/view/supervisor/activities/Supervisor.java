/*
 * Shows the supervisor home screen: it binds views, obtains the shared database manager, fills
 * indicator cards from locally stored data in prepararVistaSupervisor, and launches a background
 * task that refreshes the totals. A broadcast with action "actualiza_indicador_supervisor" reruns
 * that fill, and onResume sends users not flagged as supervisors to the client screen and
 * relaunches the task when the stored update stamp is over ten minutes old. The map fragment
 * delivers the map asynchronously to onMapReady, which stores mMap; the location and marker
 * helpers all draw on mMap and so depend on that callback having run. The static manager and
 * empresa are shared state, and the manager is also passed to the alert adapter.
 */
package chess.vendo.view.supervisor.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import chess.supervisor.UtilSupervisor;
import chess.vendo.R;
import chess.vendo.clases.respuesta.VendedoresSupervisor;
import chess.vendo.dao.AlertasVisita;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.GrafRelevamientos;
import chess.vendo.dao.GrafTiendasPerfectas;
import chess.vendo.dao.IndicadoresVisita;
import chess.vendo.dao.ListaRelevamientos;
import chess.vendo.dao.VentaInteligente;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.TaskSincronizacion;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import reportes.service.Scheduler;

/**
 * Implements OnMapReadyCallback so the map fragment can hand back the GoogleMap once it is ready;
 * until then mMap is null.
 */
public class Supervisor extends Actividad implements OnMapReadyCallback {
    private LinearLayout ln_ayuda_toolbar, ln_indicador_cli_relevados, ln_indicador_tienda_perfecta, ln_alert, ln_boton_todos, ln_boton_mapa, ln_indicadores_supervisor, ln_cargando_servicio, ln_boton_actualizar_relev, imb_info_tienda_perfecta, ln_sin_alertas, ln_sin_relevamiento, ln_sin_vi, ln_venta_inteligente, ln_alertas_content, ln_visitados, ln_vi_content, ln_actualizacion;

    /**
     * Static, so it is loaded once per onCreate from the database and read later by click and map
     * listeners, for example to check isModificarDireccion.
     */
    public static Empresa empresa;
    private TextView tv_cli_relevados, tv_relevados_x_total, tv_tienda_perfecta, tv_tiendaPerfecta_x_total,
            tv_total_vendedores, tv_boton_actualizar_relev, tv_porcentaje, tv_porcentaje_ventainteligente,
            tv_visitados, tv_sinvistar, tv_visitado_venta, tv_visitado_noventa, tv_sinvistar_venta, tv_sinvistar_noventa,
            tv_producto_objetivo_totales, tv_producto_objetivo_completados;
    private LinearLayout ln_imb_sync;
    private ProgressWheel progress_wheel;
    private BroadcastReceiver broadcastReceiver_updatelistadoclientes;
    private BroadcastReceiver receiverIndicadorSupervisor;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv_alert_supervisor;
    private ImageView imv_info_mix;
    //adapter
    AdapterAlert_Sup adapter;
    private View imbSync;
    private List<ListaRelevamientos> listaRelevamientosDeVendedores;
    /**
     * Display strings built by prepararVistaSupervisor from the first row of the survey and
     * perfect-store data, or "0" and "0%" defaults when there is none.
     */
    private String relevados, totalClientes, relevadosXTotal, totalRelevados, tpCumplieron, totalTp, cumplieronXTotalRelevados, porcentajeTPSupervisor, porcentajeRelevamientoSupervisor;
    private List<GrafRelevamientos> datosRelevamientos, listDatosRelevamientos;
    private List<GrafTiendasPerfectas> datosTiendaPerfecta, listDatosTiendaPerfecta;
    /**
     * Last-sync text read from the "KEY_FECHA_SINCRO_SUPERVISOR" preference; it is passed as its
     * own default, so a previous value survives a missing key, and null becomes an empty string.
     */
    private String aux_date_text_detalle;
    private GrafRelevamientos relevamientoSupervisor;
    private GrafTiendasPerfectas tiendaPerfectaSupervisor;
    //Mapa
    private MapFragment mapFragment;
    private GoogleMap mMap;

    /**
     * Static database handle shared across instances and handed to AdapterAlert_Sup; it must be
     * set before onCreate calls obtenerEmpresa or prepararVistaSupervisor.
     */
    public static DatabaseManager manager;
    private int idempresa, idClienteInterno, lat, lng;
    Location location;
    /**
     * Coordinate chosen for sending: set from the last known location, or from a dragged or
     * long-pressed marker when the company does not allow address changes.
     */
    LatLng latlngParaEnvio;
    LocationManager locationManager;
    /**
     * Offline client coordinates; while both stay 0, onMapReady centres on the selected client
     * instead.
     */
    private float latClienteOffline, lngClienteOffline;
    LatLng latlng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UtilSupervisor(this).setThemeApp(2);
        Log.d(TAG, "tema 2");
        setContentView(R.layout.activity_principal_supervisor);
        ln_Title = findViewById(R.id.ln_Title);
        ln_indicadores_supervisor = findViewById(R.id.ln_indicadores_supervisor);
        ln_cargando_servicio = findViewById(R.id.ln_cargando_servicio);
        ln_indicador_cli_relevados = findViewById(R.id.ln_indicador_cli_relevados);
        ln_indicador_tienda_perfecta = findViewById(R.id.ln_indicador_tienda_perfecta);
        ln_boton_todos = findViewById(R.id.ln_boton_todos);
        ln_boton_mapa = findViewById(R.id.ln_boton_mapa);
        tv_cli_relevados = findViewById(R.id.tv_cli_relevados);
        tv_relevados_x_total = findViewById(R.id.tv_relevados_x_total);
        tv_tienda_perfecta = findViewById(R.id.tv_tienda_perfecta);
        tv_tiendaPerfecta_x_total = findViewById(R.id.tv_tiendaPerfecta_x_total);
        tv_total_vendedores = findViewById(R.id.tv_total_vendedores);
        ln_boton_actualizar_relev = findViewById(R.id.ln_boton_actualizar_relev);
        imb_info_tienda_perfecta = findViewById(R.id.imb_info_tienda_perfecta);
        tv_boton_actualizar_relev = findViewById(R.id.tv_boton_actualizar_relev);
        progress_wheel = findViewById(R.id.progress_wheel);
        ln_imb_sync = findViewById(R.id.ln_imb_sync);
        ln_sin_relevamiento = findViewById(R.id.ln_sin_relevamiento);
        ln_actualizacion = findViewById(R.id.ln_actualizacion);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        rv_alert_supervisor = findViewById(R.id.rv_alert_supervisor);
        ln_venta_inteligente = findViewById(R.id.ln_venta_inteligente);
        ln_vi_content = findViewById(R.id.ln_vi_content);
        ln_sin_vi = findViewById(R.id.ln_sin_vi);
        ln_alert = findViewById(R.id.ln_alert);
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
        ln_visitados = findViewById(R.id.ln_visitados);
        imv_info_mix = findViewById(R.id.imv_info_mix);
        ln_ayuda_toolbar = findViewById(R.id.ln_ayudaContenedor_toolbar);

        // The manager is created lazily and kept in a static field, so a second instance reuses
        // it; the nested check under the extras test does nothing extra once the first check has
        // run.
        if (manager == null) {
            checkDatabaseManager();
        }
        if (getIntent().getExtras() != null)
            if (manager == null) {
                checkDatabaseManager();
            }

        configSwiper();

        // Needs a non-null manager; checkDatabaseManager swallows its own exceptions, so a failure
        // there shows up here instead.
        empresa = manager.obtenerEmpresa();

        // Fills the cards from whatever is already stored, before the background refresh below
        // finishes.
        prepararVistaSupervisor();

        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.mapView);
        // Asynchronous: onMapReady runs later on the main thread, so nothing in onCreate may touch
        // mMap.
        mapFragment.getMapAsync(this);

        ln_boton_todos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The seller list opens only when at least one seller is stored; otherwise a
                    // status dialog explains why, and any exception is silently dropped.
                    List<VendedoresSupervisor> vendedores = manager.obtenerVendedoresVOSupervisor();

                    if (vendedores != null && vendedores.size() > 0) {

                        Intent intent = new Intent(getApplicationContext(), Sup_Vendedores.class);
                        startActivity(intent);

                    } else {
                        mostrarDialogStatusServiceSupervisor("No tiene Vendedores asociados a este supervisor", true);
                    }

                } catch (Exception e) {

                }
            }
        });

        imv_info_mix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarDialoginfo("Avance total de las ventas de los productos objetivos de todos los clientes de los vendedores del supervisor.");

            }
        });


        imb_info_tienda_perfecta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Toast.makeText(Supervisor.this, "Mostrar info tienda perfecta", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                }
            }
        });


        ln_boton_mapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Supervisor.this, Sup_Geolocalizacion.class);

                // A blank or null company code falls back to "0" before parsing, so an empty code
                // does not throw; a non-numeric code would throw NumberFormatException inside the
                // click handler.
                idempresa = Integer.parseInt(empresa.getCem() != null && !empresa.getCem().isEmpty() ? empresa.getCem() : "0");

                startActivity(intent);

            }
        });
        // When a "chess.vendo" broadcast arrives, this receiver registers a further receiver for
        // "KEY_BROADCAST_ACTUALIZAR"; each such broadcast repeats that registration, and failures
        // are only printed.
        broadcastReceiver_updatelistadoclientes = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;
                try {
                    registerReceiver(receiver, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"), Context.RECEIVER_NOT_EXPORTED);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        };
        try {
            // RECEIVER_NOT_EXPORTED restricts delivery to broadcasts from this app; this receiver
            // is unregistered in onDestroy.
            registerReceiver(broadcastReceiver_updatelistadoclientes, new IntentFilter("chess.vendo"), Context.RECEIVER_NOT_EXPORTED);

        } catch (Exception e) {
            e.printStackTrace();

        }

        ln_boton_actualizar_relev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A new task instance is built on each tap, because an AsyncTask can run only
                    // once; the thread-pool executor lets it run alongside other tasks.
                    task_ObtenerTotalesRelevamientosSupervisor task_obtenerTotalesRelevamientosSupervisor = new task_ObtenerTotalesRelevamientosSupervisor(ln_indicadores_supervisor, ln_cargando_servicio, ln_boton_actualizar_relev, tv_boton_actualizar_relev, progress_wheel, ln_imb_sync);
                    task_obtenerTotalesRelevamientosSupervisor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                } catch (Exception e) {
                    Log.d(TAG, e.toString());

                }
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Same refresh as the button; the spinner is stopped right away rather than
                    // when the task finishes, and the task shows its own progress in the views it
                    // receives.
                    task_ObtenerTotalesRelevamientosSupervisor task_obtenerTotalesRelevamientosSupervisor = new task_ObtenerTotalesRelevamientosSupervisor(ln_indicadores_supervisor, ln_cargando_servicio, ln_boton_actualizar_relev, tv_boton_actualizar_relev, progress_wheel, ln_imb_sync);
                    task_obtenerTotalesRelevamientosSupervisor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});

                } catch (Exception e) {
                    Log.d(TAG, e.toString());

                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        ln_ayuda_toolbar.setVisibility(View.VISIBLE);

        ln_ayuda_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarAyuda();
            }
        });

        // Lets other components ask this screen to redraw its cards from the database after new
        // data is stored; only the matching action triggers the redraw.
        receiverIndicadorSupervisor = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                if (intent.getAction().equals("actualiza_indicador_supervisor")) {
                    prepararVistaSupervisor();
                }
            }
        };
        // Unregistered in onDestroy together with the list receiver.
        registerReceiver(receiverIndicadorSupervisor, new IntentFilter("actualiza_indicador_supervisor"), Context.RECEIVER_NOT_EXPORTED);

        // Starts a refresh on every creation, independent of the ten-minute check that onResume
        // applies through actualizarinfo.
        TaskSincronizacion.task_ObtenerTotalesRelevamientosSupervisor task_obtenerTotalesRelevamientosSupervisor = new TaskSincronizacion.task_ObtenerTotalesRelevamientosSupervisor(ln_indicadores_supervisor, ln_cargando_servicio, ln_boton_actualizar_relev, tv_boton_actualizar_relev, progress_wheel, ln_imb_sync);
        task_obtenerTotalesRelevamientosSupervisor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});



        try {
            // Starts the report Scheduler service from the application context, so it is not tied
            // to this activity; start failures are only printed.
            Intent intentSS = new Intent(getApplicationContext(), Scheduler.class);
            getApplicationContext().startService(intentSS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the singleton only while the static field is null; any exception leaves manager null
     * and is swallowed.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver_updatelistadoclientes);
            unregisterReceiver(receiverIndicadorSupervisor);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // When the "SUPERVISOR" preference is false or missing, the client screen opens in a
            // new task and this one finishes; finish() does not return, so the rest of this method
            // still runs on this pass.
            if (!Util.cargarPreferenciaBool("SUPERVISOR", false, getApplicationContext())) {
                Intent intent = new Intent(this, Cliente.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                finish();
            }

            try {
                actualizarinfo();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            initToolbar("Supervisor", this);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the help sheet as a translucent, non-cancelable dialog that slides up from the bottom,
     * so the only way to close it is the close control wired below.
     */
    private void mostrarAyuda() {
        final Dialog cdialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdialog.setContentView(R.layout.dialog_ayuda_principal_supervisor);
        cdialog.getWindow().setWindowAnimations(R.style.dialog_BottomSheet_animation);
        cdialog.getWindow().setGravity(Gravity.BOTTOM);
        cdialog.setCancelable(false);
        LinearLayout ln_cerrar = cdialog.findViewById(R.id.helpdialog_ln_cerrar);
        ln_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cdialog.cancel();
            }
        });
        try {
            cdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty; the swipe listener is set directly in onCreate.
     */
    private void configSwiper() {
    }


    /**
     * Relaunches the remote refresh only when the stored "FECHA_ULTIMA_ACTUALIZACION_SUPERVISOR"
     * stamp is more than 600 seconds old. Example: stored 202401011000 and now 10:11 gives 660
     * seconds, so the task runs; at 10:05 it gives 300, so nothing happens.
     */
    private void actualizarinfo() {
        try {
            String fecactualSupervisor = "";


            String date = Util.cargarPreferencia("FECHA_ULTIMA_ACTUALIZACION_SUPERVISOR", fecactualSupervisor, getApplicationContext());
            long diferencia = 0;
            Date now;
            // Must match the layout written by convertirFechaDateAString_YYYYMMDDHHmm, otherwise
            // parse throws ParseException, which is caught below and skips the refresh.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");

            // With no stored stamp, the current time is saved and diferencia stays 0, so the first
            // visit never triggers a refresh here; this method never rewrites an existing stamp.
            if (!date.equals("")) {
                Date d_date = simpleDateFormat.parse(date);
                now = new Date();

                diferencia = Util.diferenciaEntreFechas_retornaSegundos(d_date, now);

            } else {
                Util.guardarPreferencia("FECHA_ULTIMA_ACTUALIZACION_SUPERVISOR", Util.convertirFechaDateAString_YYYYMMDDHHmm(), getApplicationContext());

            }

            // 600 seconds is ten minutes.
            if (diferencia > 600L) {

                TaskSincronizacion.task_ObtenerTotalesRelevamientosSupervisor task_obtenerTotalesRelevamientosSupervisor = new TaskSincronizacion.task_ObtenerTotalesRelevamientosSupervisor(ln_indicadores_supervisor, ln_cargando_servicio, ln_boton_actualizar_relev, tv_boton_actualizar_relev, progress_wheel, ln_imb_sync);


                task_obtenerTotalesRelevamientosSupervisor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});


            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads only local tables and writes the results into views, so it is cheap to call again
     * after each sync broadcast; it needs manager and all view fields set.
     */
    public void prepararVistaSupervisor() {


        listaRelevamientosDeVendedores = manager.obtenerRelevamientosCargados();

        // Only an empty, non-null list shows the "no surveys" panel; a null list falls into the
        // else branch and shows the indicators.
        if (listaRelevamientosDeVendedores != null && listaRelevamientosDeVendedores.size() == 0) {
            ln_sin_relevamiento.setVisibility(View.VISIBLE);
            ln_indicadores_supervisor.setVisibility(View.GONE);
        } else {
            ln_sin_relevamiento.setVisibility(View.GONE);
            ln_indicadores_supervisor.setVisibility(View.VISIBLE);
        }


        aux_date_text_detalle = Util.cargarPreferencia("KEY_FECHA_SINCRO_SUPERVISOR", aux_date_text_detalle, getApplicationContext());
        if (aux_date_text_detalle == null) {
            aux_date_text_detalle = "";
        }


        listDatosRelevamientos = manager.obtenerDatosRelevamientos();

        if (listDatosRelevamientos != null && listDatosRelevamientos.size() > 0) {
            // Only the first row is used, as the supervisor-level aggregate. Example: avance 45.5,
            // relevados 9, total 20 gives "45.5%" and "9/20".
            this.relevamientoSupervisor = this.listDatosRelevamientos.get(0);
            porcentajeRelevamientoSupervisor = Float.toString(this.relevamientoSupervisor.getAvance()) + "%";
            relevados = Integer.toString(this.relevamientoSupervisor.getRelevados());
            totalClientes = Integer.toString(this.relevamientoSupervisor.getTotal());
            relevadosXTotal = relevados + "/" + totalClientes;
        } else {
            porcentajeRelevamientoSupervisor = "0%";
            relevados = "0";
            totalClientes = "0";
            relevadosXTotal = relevados + "/" + totalClientes;
        }


        listDatosTiendaPerfecta = manager.obtenerDatosTiendaPerfecta();

        if (listDatosTiendaPerfecta != null && listDatosTiendaPerfecta.size() > 0) {
            // Same first-row rule for perfect stores: avance 30.0, cumplieron 3, total 10 gives
            // "30.0%" and "3/10".
            this.tiendaPerfectaSupervisor = this.listDatosTiendaPerfecta.get(0);
            porcentajeTPSupervisor = Float.toString(this.tiendaPerfectaSupervisor.getAvance()) + "%";
            tpCumplieron = Integer.toString(this.tiendaPerfectaSupervisor.getCumplieron());
            totalTp = Integer.toString(this.tiendaPerfectaSupervisor.getTotal());
            cumplieronXTotalRelevados = tpCumplieron + "/" + totalTp;
        } else {
            porcentajeTPSupervisor = "0%";
            tpCumplieron = "0";
            totalTp = "0";
            cumplieronXTotalRelevados = tpCumplieron + "/" + totalTp;
        }

        List<VendedoresSupervisor> listVendedores = manager.obtenerVendedoresVOSupervisor();
        // Calls size() directly, so obtenerVendedoresVOSupervisor must return a list, even an
        // empty one.
        String totalVendedores = Integer.toString(listVendedores.size());

        // Pairs each text view with its new value so the utility can animate the change and tint
        // it with the supervisor colour in one pass.
        Map<TextView, String> map = new HashMap<>();

        map.put((TextView) findViewById(R.id.tv_fecha_hora_ultima_actualizacion), aux_date_text_detalle);
        map.put((TextView) findViewById(R.id.tv_cli_relevados), porcentajeRelevamientoSupervisor);
        map.put((TextView) findViewById(R.id.tv_tienda_perfecta), porcentajeTPSupervisor);
        map.put((TextView) findViewById(R.id.tv_relevados_x_total), relevadosXTotal);
        map.put((TextView) findViewById(R.id.tv_tiendaPerfecta_x_total), cumplieronXTotalRelevados);
        map.put((TextView) findViewById(R.id.tv_total_vendedores), totalVendedores);

        Util.animacionRefrezcoTextosYActualizacion(map, ContextCompat.getColor(this, R.color.colorPrimarySuperviso));


        // Shows the stored supervisor alerts in the recycler; a new adapter is built on every
        // call, replacing the previous one.
        List<AlertasVisita> listAlertas = manager.obtener3UltimasAlertSupervisor();

        if (listAlertas != null && listAlertas.size() > 0) {


            ln_alertas_content.setVisibility(View.VISIBLE);
            ln_sin_alertas.setVisibility(View.GONE);
            ln_alert.setVisibility(View.VISIBLE);

            rv_alert_supervisor.setLayoutManager(new LinearLayoutManager(this));

            adapter = new AdapterAlert_Sup(listAlertas, getApplicationContext(), Supervisor.manager, true);

            rv_alert_supervisor.setAdapter(adapter);
            adapter.notifyDataSetChanged();


        } else {
            ln_alertas_content.setVisibility(View.GONE);
            ln_sin_alertas.setVisibility(View.VISIBLE);
        }


        VentaInteligente ventaInteligente = Supervisor.manager.obtenerVentainteligente();
        // An objective of 0 is treated like missing data and shows the empty panel, which also
        // avoids showing a percentage with no goal behind it.
        if (ventaInteligente != null && ventaInteligente.getObjetivo() != 0) {

            ln_vi_content.setVisibility(View.VISIBLE);
            ln_sin_vi.setVisibility(View.GONE);

            ln_venta_inteligente.setVisibility(View.VISIBLE);

            tv_producto_objetivo_totales.setText(String.valueOf(ventaInteligente.getObjetivo()) + " Productos Objetivos totales");
            tv_producto_objetivo_completados.setText(String.valueOf(ventaInteligente.getCompletados()) + " Productos objetivos completados");

            Drawable drawable = getResources().getDrawable(R.drawable.circular2);
            ProgressBar progress = findViewById(R.id.circularProgressbarVentaInteligente);
            // The casts truncate the stored percentage: 66.9 becomes 66 on both the ring and the
            // label. The ring uses a 0 to 100 scale, with the secondary track filled to the
            // maximum.
            progress.setProgress((int) ventaInteligente.getPorcentaje());
            progress.setSecondaryProgress(100);
            progress.setMax(100);
            progress.setProgressDrawable(drawable);

            //Obtener Porcentaje
            try {
                // This line does no parsing, so the NumberFormatException handler is not reached
                // by it.
                tv_porcentaje_ventainteligente.setText(String.valueOf((int) ventaInteligente.getPorcentaje()) + "%");
            } catch (NumberFormatException e) {
                throw new RuntimeException(e);
            }

        } else {
            ln_vi_content.setVisibility(View.GONE);
            ln_sin_vi.setVisibility(View.VISIBLE);
        }


        List<IndicadoresVisita> indicadores = Supervisor.manager.obtenerTodosIndicadoresVisita();


        if (indicadores != null && indicadores.size() > 0) {


            // Totals are summed over every stored indicator row so the card shows one combined
            // figure for all sellers.
            int visitados = 0, sinVisitar = 0, totalCompradoresVisitados = 0, totalNoCompraVisitados = 0, totalCompradoresSinVisitar = 0, totalNoCompraSinVisitar = 0;


            for (IndicadoresVisita indicadoresVisita : indicadores) {
                visitados += indicadoresVisita.getVisitados();
                sinVisitar += indicadoresVisita.getSinVisitar();
                totalCompradoresVisitados += indicadoresVisita.getTotalCompradoresVisitados();
                totalNoCompraVisitados += indicadoresVisita.getTotalNoCompraVisitados();
                totalCompradoresSinVisitar += indicadoresVisita.getTotalCompradoresSinVisitar();
                totalNoCompraSinVisitar += indicadoresVisita.getTotalNoCompraSinVisitar();
            }

            tv_visitados.setText(String.valueOf(visitados));
            tv_sinvistar.setText(String.valueOf(sinVisitar));
            tv_visitado_venta.setText(String.valueOf(totalCompradoresVisitados) + " Ventas");
            tv_visitado_noventa.setText(String.valueOf(totalNoCompraVisitados) + " Sin ventas");
            tv_sinvistar_venta.setText(String.valueOf(totalCompradoresSinVisitar) + " Ventas");
            tv_sinvistar_noventa.setText(String.valueOf(totalNoCompraSinVisitar) + " Sin ventas");

            // Guards the division below; with no visits at all, the ring and percentage are left
            // as they were and ln_visitados keeps its current visibility.
            int total = sinVisitar + visitados;

            if (total != 0) {
                ln_visitados.setVisibility(View.VISIBLE);

                // Integer division truncates: 7 visited of 10 gives 70, and 2 of 3 gives 66.
                int porcentaje = (visitados * 100) / total;


                Drawable drawable = getResources().getDrawable(R.drawable.circular);
                ProgressBar progress = findViewById(R.id.circularProgressbar);
                progress.setProgress(porcentaje);
                progress.setSecondaryProgress(100);
                progress.setMax(100);
                progress.setProgressDrawable(drawable);

                tv_porcentaje.setText(porcentaje + "%");
            }
        } else {
            // With no indicator rows, every counter is reset to zero, so stale values from an
            // earlier call do not remain.
            tv_visitados.setText("0");
            tv_sinvistar.setText("0");
            tv_visitado_venta.setText("0 Ventas");
            tv_visitado_noventa.setText("0 Sin ventas");
            tv_sinvistar_venta.setText("0 Ventas");
            tv_sinvistar_noventa.setText("0 Sin ventas");
            ProgressBar progress = findViewById(R.id.circularProgressbar);
            progress.setProgress(0);
            tv_porcentaje.setText("0%");
        }


    }


    //MAPA

    @Override
    public void onMapReady(GoogleMap googlemap) {


        // Stores the map in mMap first, because obtenerUbicacionActual, the listeners and
        // setearNuevaPosicionEnMapa all draw on that field.
        if (googlemap != null) {


            try {

                mMap = googlemap;

                mMap.clear();


                try {

                    // Without either location permission the method returns here, so the
                    // my-location layer, the listeners and the client marker are not set up on
                    // this call.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setZoomControlsEnabled(true);
                    if (mMap == null) {
                        Toast.makeText(this, "No se puede visualizar el mapa", Toast.LENGTH_SHORT).show();
                        this.finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // Centres the map on the device's last known location and fills
                    // latlngParaEnvio before the client marker below is drawn.
                    obtenerUbicacionActual();

                    // Returning true consumes the click, so the map's default recentering does not
                    // run; the camera is moved and the marker replaced here instead, at zoom 14.
                    mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {

                            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                            Criteria criterio = new Criteria();
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            }
                            location = getLastKnownLocation();
                            double lat = 0.0D;
                            double lng = 0.0D;
                            if (location != null) {

                                lat = location.getLatitude();
                                lng = location.getLongitude();

                                LatLng latLng = new LatLng(lat, lng);

                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));

                                setearNuevaPosicionEnMapa(latLng);


                            }

                            // Repeats the null check so that latlngParaEnvio gets (0, 0) when no
                            // location is known.
                            if (location != null) {
                                lat = location.getLatitude();
                                lng = location.getLongitude();
                            }

                            latlngParaEnvio = new LatLng(lat, lng);


                            return true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Uses the selected client's stored position only while both offline coordinates
                // are 0; a client stored at 0 latitude or longitude is skipped, since either zero
                // suppresses the marker.
                if (clienteSel != null && latClienteOffline == 0 && lngClienteOffline == 0) {
                    LatLng latLngCliente = new LatLng(clienteSel.getLat(), clienteSel.getLng());

                    float latCliente = (float) latLngCliente.latitude;
                    float lngCliente = (float) latLngCliente.longitude;

                    if (latCliente != 0 && lngCliente != 0) {

                        clienteSel.setLat(latCliente);
                        clienteSel.setLng(lngCliente);
                        Log.i("APPLICATION", " : " + lngCliente);
                        latlng = new LatLng(latCliente, lngCliente);
                        // The marker is draggable, so the drag listener below can reposition it;
                        // zoom 17 is closer than the zoom 14 used for the device location.
                        mMap.addMarker(new MarkerOptions().position(latlng).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_vendo36supervisor)));
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17));
                    }

                } else if (latClienteOffline != 0 && lngClienteOffline != 0) {
                    latlng = new LatLng(latClienteOffline, lngClienteOffline);
                    mMap.addMarker(new MarkerOptions().position(latlng).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_vendo36supervisor)));
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17));
                }


                mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

                    @Override
                    public void onMarkerDragStart(Marker marker) {
                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        LatLng latLng = marker.getPosition();

                        Supervisor.this.setearNuevaPosicionEnMapa(latLng);

                        if (!empresa.isModificarDireccion())
                            latlngParaEnvio = latLng;

                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {
                    }
                });


                // A long press moves the single marker to the pressed point, with the same rule
                // for latlngParaEnvio as a drag.
                mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng point) {
                        Supervisor.this.setearNuevaPosicionEnMapa(point);

                        if (!empresa.isModificarDireccion())
                            latlngParaEnvio = point;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run after onMapReady, since it animates mMap; with no known location it leaves the
     * camera as it is and sets latlngParaEnvio to (0, 0).
     */
    public void obtenerUbicacionActual() throws IOException {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criterio = new Criteria();
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        }
        location = getLastKnownLocation();
        double lat = 0.0D;
        double lng = 0.0D;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();

            LatLng latLng = new LatLng(lat, lng);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
            setearNuevaPosicionEnMapa(latLng);
        }

        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }

        latlngParaEnvio = new LatLng(lat, lng);
    }

    /**
     * Picks the most accurate last fix among the enabled providers; a smaller getAccuracy radius
     * wins. Example: a network fix at 30 m and a GPS fix at 12 m gives the GPS fix. Returns null
     * without permission, or when no provider has a cached fix.
     */
    private Location getLastKnownLocation() {

        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        android.location.Location bestLocation = null;
        for (String provider : providers) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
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

    /**
     * Clearing first keeps at most one marker on the map; the 300 ms vibration confirms the move,
     * and any failure is only printed.
     */
    private void setearNuevaPosicionEnMapa(LatLng latLng) {

        try {

            mMap.clear();
            mMap.addMarker(new MarkerOptions().position(latLng).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_vendo36supervisor)));
            Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
