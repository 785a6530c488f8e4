/*
 * Builds a daily progress screen for target article groups ("gama" rows) across the clients of the
 * selected visit day. On every resume it reads that day from preferences and loads the day's
 * clients. For each client with gama rows it counts how many rows are met, either through a
 * cumplido flag or through a matching order line in one of the client's headers. Those counts
 * drive two arc gauges: clients that reached their target, and matched articles against the summed
 * targets. They also drive a per-client list, sorted by percentage and shown through the nested
 * RecyclerView adapter. A nested AsyncTask computes census progress text off the UI thread and
 * then writes it into card views.
 */
package chess.vendo.view.cliente.activities;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.circleprogress.ArcProgress;
import chess.vendo.R;
import chess.vendo.clases.CensoV2ForReport;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.GamaDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.callback.CallBackProgreso;
import chess.vendo.view.cliente.classes.ItemClienteVenta;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProgresoVentaInteligente extends AppCompatActivity {

    /**
     * Panel that wraps the client list; CargaClientesConVenta hides it whenever there is no row to
     * show.
     */
    LinearLayout ln_adapterclientesconventa;
    /**
     * Looked up inside CargaClientesConVenta rather than in onCreate, so it is fetched and
     * reconfigured on each load.
     */
    RecyclerView rv;
    /**
     * Replaced by a new instance on every load that has at least one row.
     */
    RVAdapterClientesConVenta adapterClientesConVenta;

    /**
     * Labels around the client gauge: clients that met their target, the gauge's own text (always
     * cleared), and the count of the day's clients that have gama rows.
     */
    TextView tv_progreso_clientescumplieron, tv_progreso_valorgrafico, tv_progreso_clientesjornada;
    ArcProgress acrprogress_progreso_cumplidos;

    /**
     * Plain counters beside the client gauge: clients that met the target, over clients that have
     * gama rows.
     */
    TextView tv_avance_clientes_progreso, tv_avance_clientes_objetivo;

    /**
     * Labels and gauge for the article progress: matched gama articles over the summed per-client
     * targets.
     */
    TextView tv_avance_articulos, tv_avance_articulos_progreso, tv_avance_articulos_progreso_objetivo ;
    ArcProgress acrprogress_avance_articulos;

    private final String TAG = ProgresoVentaInteligente.class.getCanonicalName();

    /**
     * Replaced on each load by the processed list of the visit day's clients.
     */
    List<Cliente> listaClientes = new ArrayList<>();
    /**
     * Collects every client that has at least one gama row; recreated at the start of each load.
     */
    List<Cliente> listaClientesConVenta = new ArrayList<>();

    /**
     * Rows for the list. Recreated on each load, then sorted in place, and the adapter keeps this
     * same reference.
     */
    List<ItemClienteVenta> listaItemCLienteConVenta = new ArrayList<>();

    /**
     * Null until checkDatabaseManager succeeds; every query in the activity and in the AsyncTask
     * goes through this one instance.
     */
    DatabaseManager manager;

    // =============================================================================================
    // === ONCREATE, LIFECYCLE & ASOCIADOS =========================================================
    // =============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progreso_ventainteligente);
        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Progreso venta inteligente");
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Generales
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.censo_fade_in);
        // The manager is requested before any view lookup; onResume checks again in case it is
        // still null.
        checkDatabaseManager();
        // Otros
        ln_adapterclientesconventa = (LinearLayout) findViewById(R.id.ln_adapterclientesconventa);
        tv_progreso_clientescumplieron = (TextView) findViewById(R.id.tv_progreso_clientescumplieron);
        tv_progreso_valorgrafico = (TextView) findViewById(R.id.tv_progreso_valorgrafico);
        tv_progreso_clientesjornada = (TextView) findViewById(R.id.tv_progreso_clientesjornada);
        acrprogress_progreso_cumplidos = (ArcProgress) findViewById(R.id.acrprogress_progreso_cumplidos);
        tv_avance_clientes_progreso = (TextView) findViewById(R.id.tv_avance_clientes_progreso);
        tv_avance_clientes_objetivo = (TextView) findViewById(R.id.tv_avance_clientes_objetivo);
        tv_avance_articulos = (TextView) findViewById(R.id.tv_avance_articulos);
        tv_avance_articulos_progreso = (TextView) findViewById(R.id.tv_avance_articulos_progreso);
        tv_avance_articulos_progreso_objetivo = (TextView) findViewById(R.id.tv_avance_articulos_progreso_objetivo);
        acrprogress_avance_articulos = (ArcProgress) findViewById(R.id.acrprogress_avance_articulos);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // checkDatabaseManager ignores its own failures, so a manager that could not be obtained
        // in onCreate is requested again here.
        checkDatabaseManager();
        // The figures are recomputed on every resume, so they reflect database changes made while
        // the activity was paused. The callback methods are empty, so any error reported by the
        // load is dropped.
        cargaViewProgresoVentaInteligente(new CallBackProgreso(){

            @Override
            public void onInitProgress(String s) {

            }

            @Override
            public void onSuccess(boolean b, String s) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

        });
    }

    /**
     * Shows the rows built by cargaViewProgresoVentaInteligente, so it must run after that method
     * has filled listaItemCLienteConVenta. The layout manager is set before the empty check, which
     * leaves the RecyclerView configured even when the panel is hidden.
     */
    private void CargaClientesConVenta() {
        try {
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rv= (RecyclerView)findViewById(R.id.rv);
            rv.setLayoutManager(llm);
            rv.setHasFixedSize(true);
            // si es que no se cargo clientes con venta
            if (listaItemCLienteConVenta == null || listaItemCLienteConVenta.isEmpty()){
                // ocultando el panel de clientes con venta
                ln_adapterclientesconventa.setVisibility(View.GONE);
                // salgo
                return;
            }
            ln_adapterclientesconventa.setVisibility(View.VISIBLE);
            //Ordeno listado, segun porcentaje de venta, descendiente (mayor -> menor)
            Collections.sort(listaItemCLienteConVenta, new Comparator<ItemClienteVenta>(){
                public int compare(ItemClienteVenta a, ItemClienteVenta b){
                    return Integer.valueOf(b.getPorcentaje()).compareTo(Integer.valueOf(a.getPorcentaje()));
                }
            });
            try {
                adapterClientesConVenta = new RVAdapterClientesConVenta(listaItemCLienteConVenta);
                // The previous adapter is detached before the new one, built over the freshly
                // sorted list, is attached.
                rv.setAdapter(null);
                rv.setAdapter(adapterClientesConVenta);
                //Se notifica al adaptador que los datos se actualizaron
                adapterClientesConVenta.notifyDataSetChanged();
                rv.invalidate();
                rv.setHasFixedSize(true);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // =============================================================================================
    // === ONCLICK, LISTENERS & ASOCIADOS ==========================================================
    // =============================================================================================

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here; it behaves like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // =============================================================================================
    //  === METODOS UI PRIVADOS ====================================================================
    // =============================================================================================

    private int cantidadGamaEnPedidoAnterioresOPedidoActual(String idCliente, String codCliente ){
        int resultado = 0;

        // sumado, si ya se cumplio la gama o si en algun pedido del cliente esta el articulo de la gama objetivo.
        List<GamaDao> gamas_tmp = manager.obtenerGamaPorCliente(idCliente);

        // With no rows the result stays 0.
        if (gamas_tmp !=null && gamas_tmp.size()> 0){

            for (GamaDao gama_tmp : gamas_tmp){
                boolean flag_mecumplo_cantidad_gama_actualporAnteriores = false;
                if (gama_tmp.isCumplido()){
                    resultado ++;
                    flag_mecumplo_cantidad_gama_actualporAnteriores = true;
                }

                // si no cumplio con lo esperado
                if (!flag_mecumplo_cantidad_gama_actualporAnteriores){
                    // obtengo cabeceras activas del cliente
                    List<Cabecera> listaCabeceras = manager.obtenerListaCabecerasxCliente(codCliente);
                    for (Cabecera cabecera_del_cliente : listaCabeceras){
                        // obtengo LP del articulo en esta cabecera
                        if (manager.obtenerLineaPedidoPorIdCabeceraYIdArt(cabecera_del_cliente.getId(), gama_tmp.getIdarticulo()) != null){
                            resultado ++;
                            // Stops at the first header that holds the article, so an article
                            // found on several orders still counts once.
                            break;
                        }
                    }
                }

            } //fin-for(gamas)

        }

        return resultado;
    }


    /**
     * Computes every gauge and list row in one pass on the calling thread, then calls
     * CargaClientesConVenta. The callback receives onSuccess after a full pass, or onError when
     * the outer try catches an exception.
     */
    private void cargaViewProgresoVentaInteligente(CallBackProgreso callBackProgreso) {

        try {
            // dia de visita seleccionado
            String fecha_hoy = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", ProgresoVentaInteligente.this);
            // Only the missing-day case acts here: it reports an error through the callback, and
            // the method still goes on to query with that value.
            if (fecha_hoy != null && !fecha_hoy.isEmpty()) {

            } else {
                if (callBackProgreso != null){
                    callBackProgreso.onError(new Exception("Sin día de visita seleccionado", new Exception()));
                }
            }

            // carga auxiliar
            listaItemCLienteConVenta = new ArrayList<>();
            listaClientesConVenta = new ArrayList<>();
            // The visit day's clients, passed through Util.procesarLista together with the
            // manager.
            listaClientes = Util.procesarLista(manager.obtenerClientesxVisita(fecha_hoy), manager);


            int clientesTotal = listaClientes.size();


            // The day's totals: clients that reached their target, clients that have gama rows,
            // matched articles, and target articles.
            int cantidad_clientes_cumplidos = 0;
            // progreso
            int clientes_con_gama = 0;
            int total_articulos_pedidos = 0;
            int total_articulos_objetivo = 0;


            // Each client has its own try, so a client whose queries fail is logged and skipped
            // while the others are still counted.
            for (Cliente cliente_tmp : listaClientes) {
                try {
                    // artículos con gama settings (gama_objetivo) para este cliente
                    List<GamaDao> gamasxCliente = manager.obtenerGamaPorCliente(cliente_tmp.getIdc());

                    // Clients without gama rows add nothing to the gauges, the counters or the
                    // list.
                    if (gamasxCliente != null && gamasxCliente.size() > 0) { // El cliente tiene gama settings (gama_objetivo)
                        clientes_con_gama++;
                        // Uses the client's idc for the gama rows and its cli for the order
                        // headers.
                        int cantidad_gama_mecumplo = cantidadGamaEnPedidoAnterioresOPedidoActual(cliente_tmp.getIdc(), cliente_tmp.getCli());

                        // The target for the whole client is read only from getOriginal() of the
                        // first gama row. The client counts as having met the goal only when the
                        // matched count reaches that target.
                        if (cantidad_gama_mecumplo >= gamasxCliente.get(0).getOriginal()) {
                            cantidad_clientes_cumplidos++;
                        }

                        // CALCULO EL PROGRESO
                        int porcentaje = 0;

                        // With no match the percentage stays 0 and no division happens. Otherwise
                        // the integer division truncates: 2 matched of a target of 3 gives 200/3 =
                        // 66.
                        if (cantidad_gama_mecumplo > 0) {
                            porcentaje = (cantidad_gama_mecumplo * 100) / gamasxCliente.get(0).getOriginal();
                        }

                        // The matched count is per gama row and can pass the target; for example,
                        // 4 rows found against a target of 3 gives 133, which is clamped to 100.
                        if (porcentaje > 100) {
                            porcentaje = 100;
                        }


                        listaClientesConVenta.add(cliente_tmp);
                        int gama_objetivo_nroArticulos = gamasxCliente.get(0).getOriginal();
                        // The article totals take the raw matched count, not the clamped
                        // percentage, so 4 matched against a target of 3 adds 4 and 3.
                        total_articulos_pedidos += cantidad_gama_mecumplo;
                        total_articulos_objetivo += gamasxCliente.get(0).getOriginal();
                        ItemClienteVenta itemClienteVenta;
                        // The row label reads as matched over target, for example "2/3"; the row
                        // stores the clamped percentage.
                        itemClienteVenta = new ItemClienteVenta(cliente_tmp.getCli(), cliente_tmp.getIdc(), cliente_tmp.getNom(), porcentaje, cantidad_gama_mecumplo + "/" + gama_objetivo_nroArticulos);
                        listaItemCLienteConVenta.add(itemClienteVenta);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } // fin clientes


            // Only NumberFormatException is caught here; any other exception from the UI updates
            // reaches the outer catch and goes to onError.
            try {
                tv_avance_articulos.setText("Avance de objetivos");


                // avances
                int porcentaje;
                new ArrayList<>();

                // Share of clients with gama rows that met their target: 3 of 4 gives 75. When no
                // client has rows the value is 0 and no division happens.
                porcentaje = clientes_con_gama > 0 ? (cantidad_clientes_cumplidos * 100) / (clientes_con_gama) : 0;

                // GRAFICO
                tv_progreso_valorgrafico.setText("");
                String fecha_hoy_ddmm = Util.formateaFechaYYYYMMDDaDDMM(fecha_hoy);
                // The count shown is clients with gama rows, not every client of the day.
                tv_progreso_clientesjornada.setText("Clientes de esta jornada " + fecha_hoy_ddmm + ":  " + clientes_con_gama);
                acrprogress_progreso_cumplidos.setMax(100);
                acrprogress_progreso_cumplidos.setProgress(porcentaje);
                acrprogress_progreso_cumplidos.setBottomText("");
                // Coloreo segun porcentaje de venta
                int color_porcentaje = Constantes.objetivo_verde;
                if (porcentaje < 70) {
                    color_porcentaje = Constantes.objetivo_rojo;
                } else if (porcentaje < 100)
                    color_porcentaje = Constantes.objetivo_amarillo;

                // clientes cumplidos
                tv_progreso_clientescumplieron.setText("Clientes que cumplieron este mes:" + cantidad_clientes_cumplidos);
                // Index 0 of the returned list colours the finished stroke and the text, and index
                // 1 colours the unfinished stroke.
                List<Integer> colorObjetivoProgreso_ = Util.obtenerColorObjetivoProgreso(color_porcentaje);
                acrprogress_progreso_cumplidos.setFinishedStrokeColor(colorObjetivoProgreso_.get(0));
                acrprogress_progreso_cumplidos.setTextColor(colorObjetivoProgreso_.get(0));
                acrprogress_progreso_cumplidos.setUnfinishedStrokeColor(colorObjetivoProgreso_.get(1));

                // avance de objetivo de clientes
                tv_avance_clientes_progreso.setText(String.valueOf(cantidad_clientes_cumplidos));
                tv_avance_clientes_objetivo.setText(String.valueOf(clientes_con_gama));



                // The article gauge is updated only when some target exists; otherwise it keeps
                // whatever it showed before.
                if (total_articulos_objetivo > 0){
                    // Not clamped: 5 of 8 gives 62, which is red, and 9 of 8 gives 112, which is
                    // green.
                    porcentaje = (total_articulos_pedidos * 100) / (total_articulos_objetivo);
                    acrprogress_avance_articulos.setMax(100);
                    acrprogress_avance_articulos.setProgress(porcentaje);
                    acrprogress_avance_articulos.setBottomText("");
                    // Coloreo segun porcentaje de venta
                    color_porcentaje = Constantes.objetivo_verde;
                    if (porcentaje < 70) {
                        color_porcentaje = Constantes.objetivo_rojo;
                    } else if (porcentaje < 100)
                        color_porcentaje = Constantes.objetivo_amarillo;
                    colorObjetivoProgreso_ = Util.obtenerColorObjetivoProgreso(color_porcentaje);
                    acrprogress_avance_articulos.setFinishedStrokeColor(colorObjetivoProgreso_.get(0));
                    acrprogress_avance_articulos.setTextColor(colorObjetivoProgreso_.get(0));
                    acrprogress_avance_articulos.setUnfinishedStrokeColor(colorObjetivoProgreso_.get(1));
                }

                // avance de objetivo de articulos
                tv_avance_articulos_progreso.setText(String.valueOf(total_articulos_pedidos));
                tv_avance_articulos_progreso_objetivo.setText(String.valueOf(total_articulos_objetivo));


            } catch (java.lang.NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            // Runs after the loop so that the list and its sort see every row.
            CargaClientesConVenta();



            if (callBackProgreso != null){
                callBackProgreso.onSuccess(true, "");
            }
        } catch (Exception e) {
            if (callBackProgreso != null){
                callBackProgreso.onError(new Exception(e.getMessage(), new Exception()));
            }
        }

    }



    // ====================================================================================
    // === ALERTDIALOGS & ASOCIADOS =======================================================
    // ====================================================================================

    private void checkDatabaseManager() {
        try {
            if (null == manager) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        }
        catch (Exception ex) {}
    }

    /**
     * A modal message with one OK button; pressing it closes the activity.
     */
    private void mostrarAlertDialogVentaInteligente() {
        AlertDialog.Builder mensaje = new AlertDialog.Builder(ProgresoVentaInteligente.this,
                R.style.AlertDialogCustom);
        mensaje.setTitle("Progreso venta inteligente");
        mensaje.setMessage("No dispone de venta inteligente activa.");
        mensaje.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        mensaje.create().show();
    }



    // ANIMACIONES -------------------------------------------------------------------------------------------------------
    Animation fadeInAnimation;;

    /**
     * The census cards. CargarProgresosAsyncTask.onPostExecute sets their visibility and fades
     * them in.
     */
    CardView
            cv_progresogeneral,
            cv_clientessinrelevar,
            cv_obligatorios,
            cv_proximoavencer,
            cv_siguienteavencer;

    /**
     * Header and title labels of the census cards; the AsyncTask writes them on the UI thread.
     */
    TextView
            tv_progresogeneral_titulo,
            tv_clientessinrelevar_titulo,
            tv_obligatorios_titulo,
            tv_proximoavencer_encabezado,
            tv_proximoavencer_titulo,
            tv_siguienteavencer_encabezado,
            tv_siguienteavencer_titulo;

    /**
     * Subtitle labels of the census cards, showing done over total or the placeholder "--/--".
     */
    TextView
            tv_progresogeneral_subtitulo,
            tv_clientessinrelevar_subtitulo,
            tv_obligatorios_subtitulo,
            tv_proximoavencer_subtitulo,
            tv_siguienteavencer_subtitulo;

    // =============================================================================================
    // === CAPA DE PERSISTENCIA ====================================================================
    // =============================================================================================
    public class CargarProgresosAsyncTask extends AsyncTask<Void, Void, Void> {

        String text_progresogeneral_titulo = "-- %";
        String text_progresogeneral_subtitulo = "--/--";
        String text_clientessinrelevar_titulo = "-- %";
        String text_clientessinrelevar_subtitulo = "--/--";
        String text_obligatorios_titulo = "-- %";
        String text_obligatorios_subtitulo = "--/--";
        /**
         * Orange is the default header colour; an obligatory census switches it to red.
         */
        int color_proximoavencer_encabezado = ContextCompat.getColor(getApplicationContext(), R.color.orange);
        String text_proximoavencer_encabezado = "Ups ...";
        String text_proximoavencer_titulo = "-- %";
        String text_proximoavencer_subtitulo = "--/--";
        int color_siguienteavencer_encabezado = ContextCompat.getColor(getApplicationContext(), R.color.orange);
        String text_siguienteavencer_encabezado = "Ups ...";
        String text_siguienteavencer_titulo = "-- %";
        String text_siguienteavencer_subtitulo = "--/--";
        /**
         * Starts at 0, which hides both expiry cards unless the census query returns records.
         */
        int cantCensosParaMostrar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            /// -- precondiciones
            Util.procesarEstadoCensoTodosClientes(manager);

            // -- PROGRESO GENERAL
            long Total_hechos_y_no_hechos = 0;
            // Done items over all items. For example, 30 done and 10 not done gives "75%" and
            // "30/40". The total is assigned before the division, so with no items the division
            // throws, the catch logs it, the placeholders stay, and the total remains 0.
            try {

                long consignasHechasTotales_censoV2 = manager.obtenerCantidadCensoV2EjecucionHechasTotales();
                long consignasNoHechasTotales_censoV2 = manager.obtenerCantidadCensoV2EjecucionNoHechasTotales();

                Total_hechos_y_no_hechos = consignasHechasTotales_censoV2 + consignasNoHechasTotales_censoV2;
                long Total_solo_consignas_hechas = consignasHechasTotales_censoV2;

                text_progresogeneral_titulo = String.valueOf((Total_solo_consignas_hechas * 100) / Total_hechos_y_no_hechos) + "%";
                text_progresogeneral_subtitulo = Total_solo_consignas_hechas + "/" + Total_hechos_y_no_hechos;
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // -- CLIENTES SIN RELEVAR

            if (Total_hechos_y_no_hechos != 0) {
                long Total_clientes_con_algunRelevamientoVencido = Long.parseLong(manager.obtenerCantidadClientesConCensosIncompletos());
                long Total_clientes_con_algunRelevamiento = Long.parseLong(manager.obtenerCantidadClientesConAlgunCenso());

                // Clients with some census minus those with an incomplete census. For example, 20
                // and 5 give 15, "75%" and "15/20".
                long ClientesSinRelevar = Total_clientes_con_algunRelevamiento - Total_clientes_con_algunRelevamientoVencido;

                text_clientessinrelevar_titulo = String.valueOf((ClientesSinRelevar * 100 / Total_clientes_con_algunRelevamiento)) + "%";

                text_clientessinrelevar_subtitulo = ClientesSinRelevar + "/" + Total_clientes_con_algunRelevamiento;
            }

            // -- OBLIGATORIOS

            try {

                // Same pattern for obligatory items, whose counts arrive as strings: 8 done and 2
                // not done gives "80%" and "8/10". A zero total throws inside the try, and the
                // placeholders remain.
                long Obligatorias_censos_solo_hechas = Long.parseLong(manager.obtenerCantidadCensoV2EjecucionObligatoriasHechasTotales());
                long Obligatorias_censos_no_hechas = Long.parseLong(manager.obtenerCantidadCensoV2EjecucionObligatoriasNoHechasTotales());
                long Obligatorias_censos_totales_hechas_y_no_hechas = Obligatorias_censos_solo_hechas + Obligatorias_censos_no_hechas;

                text_obligatorios_titulo = String.valueOf((Obligatorias_censos_solo_hechas * 100) / Obligatorias_censos_totales_hechas_y_no_hechas) + "%";
                text_obligatorios_subtitulo = Obligatorias_censos_solo_hechas + "/" + Obligatorias_censos_totales_hechas_y_no_hechas;

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // -- PROXIMO A VENCER

            List<CensoV2ForReport> censoV2ForReports_para_cards = manager.obtenerDosUltimosCensosV2ForList();

            if (censoV2ForReports_para_cards != null && censoV2ForReports_para_cards.size() > 0) {

                // The first card is filled whenever at least one record exists.
                cantCensosParaMostrar = 1; // si existe al menos uno, lo muestro

                // El primer (0) elemento es el próximo a vencer
                // El segundo (1) elemento es el siguiente consecutivo del proximo a vencer
                if (censoV2ForReports_para_cards.get(0).isEsObligatoria()) {
                    text_proximoavencer_encabezado = censoV2ForReports_para_cards.get(0).getDescripcionRelevamiento() + " (Obligatorio)";
                    color_proximoavencer_encabezado = ContextCompat.getColor(getApplicationContext(), R.color.red);
                } else {
                    text_proximoavencer_encabezado = censoV2ForReports_para_cards.get(0).getDescripcionRelevamiento();
                }

                text_proximoavencer_titulo = censoV2ForReports_para_cards.get(0).getLabelPorcentajeProgreso();
                text_proximoavencer_subtitulo = censoV2ForReports_para_cards.get(0).getLabelConsignasHechoSobreElTotal();


                // The second card is filled only when exactly two records come back; any other
                // size leaves the count at 1.
                if (censoV2ForReports_para_cards.size() == 2) {

                    cantCensosParaMostrar = 2; // el usuario debe ver dos cards -> proximo a vencer y siguiente a vencer


                    if (censoV2ForReports_para_cards.get(1).isEsObligatoria()) {
                        text_siguienteavencer_encabezado = censoV2ForReports_para_cards.get(1).getDescripcionRelevamiento() + " (Obligatorio)";
                        color_siguienteavencer_encabezado = ContextCompat.getColor(getApplicationContext(), R.color.red);
                    } else {
                        text_siguienteavencer_encabezado = censoV2ForReports_para_cards.get(1).getDescripcionRelevamiento();
                    }

                    text_siguienteavencer_titulo = censoV2ForReports_para_cards.get(1).getLabelPorcentajeProgreso();
                    text_siguienteavencer_subtitulo = censoV2ForReports_para_cards.get(1).getLabelConsignasHechoSobreElTotal();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // -- PROGRESO GENERAL
            tv_progresogeneral_titulo.setText(text_progresogeneral_titulo);
            tv_progresogeneral_subtitulo.setText(text_progresogeneral_subtitulo);

            //* -- CLIENTES SIN RELEVAR
            tv_clientessinrelevar_titulo.setText(text_clientessinrelevar_titulo);
            tv_clientessinrelevar_subtitulo.setText(text_clientessinrelevar_subtitulo);

            //* -- OBLIGATORIOS
            tv_obligatorios_titulo.setText(text_obligatorios_titulo);
            tv_obligatorios_subtitulo.setText(text_obligatorios_subtitulo);

            //* -- PROXIMO A VENCER
            tv_proximoavencer_encabezado.setText(text_proximoavencer_encabezado);
            tv_proximoavencer_encabezado.setTextColor(color_proximoavencer_encabezado);
            tv_proximoavencer_titulo.setText(text_proximoavencer_titulo);
            tv_proximoavencer_subtitulo.setText(text_proximoavencer_subtitulo);

            //* -- SIGUIENTE A VENCER
            tv_siguienteavencer_encabezado.setText(text_siguienteavencer_encabezado);
            tv_siguienteavencer_encabezado.setTextColor(color_siguienteavencer_encabezado);
            tv_siguienteavencer_titulo.setText(text_siguienteavencer_titulo);
            tv_siguienteavencer_subtitulo.setText(text_siguienteavencer_subtitulo);

            // -- REVELO LAS CARDVIEWS
            cv_progresogeneral.setVisibility(View.VISIBLE);
            cv_obligatorios.setVisibility(View.VISIBLE);
            cv_clientessinrelevar.setVisibility(View.VISIBLE);

            // -- logica para proximo a vencer
            if (cantCensosParaMostrar >= 1)
                cv_proximoavencer.setVisibility(View.VISIBLE);
            else
                cv_proximoavencer.setVisibility(View.GONE);

            if (cantCensosParaMostrar == 2) // logica para siguiente a vencer
                cv_siguienteavencer.setVisibility(View.VISIBLE);
            else
                cv_siguienteavencer.setVisibility(View.GONE);


            // The fade starts on all five cards, including any set to GONE just above.
            cv_progresogeneral.startAnimation(fadeInAnimation);
            cv_obligatorios.startAnimation(fadeInAnimation);
            cv_clientessinrelevar.startAnimation(fadeInAnimation);
            cv_proximoavencer.startAnimation(fadeInAnimation);
            cv_siguienteavencer.startAnimation(fadeInAnimation);
        }
    }

    // VER CLIENTES CON VENTA INTELIGENTE

    public class RVAdapterClientesConVenta extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ItemClienteVenta itemServicio = null;

        /**
         * Holds the holder created most recently; onBindViewHolder uses its own local instead.
         */
        CargaViewHolder pvh;
        List<ItemClienteVenta> lista;

        RVAdapterClientesConVenta(List<ItemClienteVenta> lista) {

            this.lista = lista;
        }


        @Override
        public CargaViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate
                    (R.layout.card_layout_itemclienteconventa, viewGroup, false);

            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            v.setLayoutParams(new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            pvh = new CargaViewHolder(v);
            return pvh;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                CargaViewHolder pvh = (CargaViewHolder) holder;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Forces the row container to match the parent's width.
                pvh.ln_itemclienteventa.setLayoutParams(params);


                pvh.tv_itemclienteventa_cli.setText( "#" + lista.get(position).getCli());
                pvh.tv_itemclienteventa_nom.setText(lista.get(position).getNombre());
                pvh.tv_itemclienteventa_avance.setText("");
                // The label puts the sign first, for example "%66".
                pvh.tv_itemclienteventa_porcentaje.setText("%" + lista.get(position).getPorcentaje());

                // El progreso
                pvh.progreso_itemclienteventa_porcentaje.setProgress(lista.get(position).getPorcentaje());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            // A null list makes size() throw, and the catch then reports zero rows.
            try {
                return lista.size();
            } catch (Exception ex) {
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }


        /**
         * Looks up the row's views once per inflated card; onBindViewHolder only writes into them.
         */
        public class CargaViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ln_itemclienteventa;
            ProgressBar progreso_itemclienteventa_porcentaje;
            TextView tv_itemclienteventa_cli, tv_itemclienteventa_nom, tv_itemclienteventa_avance, tv_itemclienteventa_porcentaje;

            CargaViewHolder(View itemView) {
                super(itemView);
                progreso_itemclienteventa_porcentaje = (ProgressBar) itemView.findViewById(R.id.progreso_itemclienteventa_porcentaje);
                ln_itemclienteventa = (LinearLayout) itemView.findViewById(R.id.ln_itemclienteventa);
                tv_itemclienteventa_cli = (TextView) itemView.findViewById(R.id.tv_itemclienteventa_cli);
                tv_itemclienteventa_nom = (TextView) itemView.findViewById(R.id.tv_itemclienteventa_nom);
                tv_itemclienteventa_avance = (TextView) itemView.findViewById(R.id.tv_itemclienteventa_avance);
                tv_itemclienteventa_porcentaje = (TextView) itemView.findViewById(R.id.tv_itemclienteventa_porcentaje);
            }
        }
    }
}
