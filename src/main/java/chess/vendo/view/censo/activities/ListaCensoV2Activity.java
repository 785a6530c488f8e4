/*
 * Lists the CensoV2ForList rows planned for one client and opens the question screen for a tapped
 * row. onCreate picks the theme from the seller record before setContentView and reads the client
 * code from the intent. Each onResume either loads the list from the local database, or, when the
 * screen was opened from the nearby-clients map, first syncs the client's rows from the server and
 * then chains the same load. Both AsyncTasks write activity fields (listCensosV2ForList, adapter,
 * progressDialog) that later clicks and dialogs read. A supervisor who taps a row already
 * validated by a supervisor must confirm before going on.
 */
package chess.vendo.view.censo.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.supervisor.UtilSupervisor;
import chess.vendo.R;
import chess.vendo.clases.CensoV2ForList;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Cliente;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.censo.adapters.CensoRecyclerViewAdapter;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.servicios.ServicioRecuperaCensosV2;

import com.google.gson.JsonArray;

import java.util.List;

public class ListaCensoV2Activity extends AppCompatActivity implements CensoRecyclerViewAdapter.ItemClickListener {

    Context mContext;
    /**
     * Client code from the IDCLI_SELECCIONADO extra; it stays null when the intent has no extras
     * and is then passed as null to the database query and the client lookup.
     */
    String cli;

    /**
     * Written on a background thread by CargarListadoAsyncTask and read back in its onPostExecute
     * on the UI thread.
     */
    List<CensoV2ForList> listCensosV2ForList;
    RecyclerView recyclerView;

    /**
     * Created only when a load returns rows; onItemClick and the confirmation dialog read items
     * from it by position.
     */
    CensoRecyclerViewAdapter adapter;

    DatabaseManager manager;

    TextView tv_mensaje_empty;

    /**
     * Created only by the sync task, so it is null on the plain load path; the load task checks
     * for null before dismissing it.
     */
    ProgressDialog progressDialog;

    /**
     * Read once in onCreate; decides on every onResume whether a server sync runs before the local
     * load.
     */
    private boolean viene_de_mapa_cli_cercanos;

    VendedorVO vendedorVO;

    //defino tmb el tema a aplicar.
    int tema = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before obtenerVendedorVO, since this is where manager is assigned.
        checkDatabaseManager();
        //obtengo el vendedor
        vendedorVO = manager.obtenerVendedorVO();
        // Theme 2 is chosen only for a supervisor seller; a missing seller or a non-supervisor
        // keeps the default theme 1.
        if (vendedorVO != null){
            if (vendedorVO.isSupervisor()){
                tema = 2;
            }
        }
        UtilSupervisor supervisor = new UtilSupervisor(this);
        // The theme is applied before setContentView so that the inflated layout uses it.
        supervisor.setThemeApp(tema);
        setContentView(R.layout.activity_lista_censo_v2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //muestro el boton back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = getApplicationContext();

        recyclerView =(RecyclerView)findViewById(R.id.rv);
        tv_mensaje_empty = (TextView) findViewById(R.id.tv_mensaje_empty);

        //Tomo el cliente recibido en el intent.
        if (getIntent().getExtras() != null) {
            cli = getIntent().getStringExtra("IDCLI_SELECCIONADO");
            // Defaults to false, so without this flag the list comes only from the local database.
            viene_de_mapa_cli_cercanos = getIntent().getExtras().getBoolean("VIENE_DE_MAPA_CLI_CERCANOS", false);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // The pierde_censo flag is consumed once: it is reset to false and the screen closes
        // without reloading.
        if (Util.cargarPreferenciaBool("pierde_censo", false, getApplicationContext())){
            Util.guardarPreferenciaBoolean("pierde_censo", false,  getApplicationContext());
            finish();
            return;
        }

        // Runs on every resume, so coming back from the question screen triggers a new sync or
        // reload each time.
        if(viene_de_mapa_cli_cercanos) {
            //sincronizo los relevamientos si vengo desde mapa de clientes cercanos
            new task_sincroniza_relevamientos_por_cliente_censoV2().execute();
        }else {
            new CargarListadoAsyncTask().execute();
        }
    }


    @Override
    public void onItemClick(View view, int position) {

        // Only a supervisor tapping a row already validated by a supervisor gets the confirmation
        // dialog; every other case opens the question screen directly.
        if (vendedorVO != null && vendedorVO.isSupervisor() && adapter.getItem(position).isValidadoSupervisor()){
            mostrarDialogPierdeCenso(this.getResources().getString(R.string.perder_validado), position);
        }else {
            Intent intent = new Intent(this, ListaConsignasV2Activity.class);
            intent.putExtra("IDCLI_SELECCIONADO", cli);
            intent.putExtra("IDDETALLEPLANIFICACION_SELECCIONADO", adapter.getItem(position).getId_DetallePlanificacion());
            intent.putExtra("DESCRIP_CENSO", adapter.getItem(position).getDescripcionRelevamiento());
            startActivity(intent);
            Util.guardarPreferenciaBoolean("preguntas_censos", true,  getApplicationContext());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }


    public class CargarListadoAsyncTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            // Shows the loading text and hides the list until onPostExecute decides what to
            // display.
            tv_mensaje_empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            tv_mensaje_empty.setText(getResources().getString(R.string.cargando));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread; only the field is assigned here, and the views are touched
            // later in onPostExecute.
            listCensosV2ForList = manager.obtenerCensosV2ForListXCliente(cli);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A null or empty result keeps the list hidden and replaces the loading text with the
            // empty message.
            if (listCensosV2ForList != null && listCensosV2ForList.size() > 0) {
                tv_mensaje_empty.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(ListaCensoV2Activity.this));
                // A new adapter is built on each load, so the list shows the database state as of
                // the latest resume.
                adapter = new CensoRecyclerViewAdapter(ListaCensoV2Activity.this, listCensosV2ForList, manager, cli);
                adapter.setClickListener(ListaCensoV2Activity.this);
                recyclerView.setAdapter(adapter);
                // The progress dialog exists only when this load was chained from the sync task;
                // on the plain load path it is null and this check skips it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            else {
                tv_mensaje_empty.setText(getResources().getString(R.string.no_existen_censos_para_mostrar));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Assigns the shared DatabaseManager only while manager is null; an exception from getInstance
     * is swallowed and leaves manager null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null)
                manager = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
        }
    }

    /**
     * Pulls one client's rows from the server; on success it stores the sync time and chains
     * CargarListadoAsyncTask, otherwise it shows an error dialog.
     */
    public class task_sincroniza_relevamientos_por_cliente_censoV2 extends AsyncTask<String, String, RespuestaEnvio> {
        String tablaError = "", tablaErrorCenso = "", resultadoErrorCenso = "", resultadoConexion="";
        boolean isProcesoCorrectoCenso=true;
        int start = 0;
        JsonArray jarray = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled by the user and stays up until the chained load or
            // the error dialog dismisses it.
            progressDialog = new ProgressDialog(ListaCensoV2Activity.this);
            progressDialog.setMessage(getString(R.string.recuperando_relev_cliente));
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);

        }

        @Override
        protected RespuestaEnvio doInBackground(String... strings) {

            //recupero el cliente
            Cliente cliente = manager.obtenerClientexCli(cli);

            // idc is parsed as an int; with no client or no idc the task returns null, which
            // onPostExecute treats like a failed sync.
            if (cliente != null && cliente.getIdc() != null){
                return ServicioRecuperaCensosV2.sincronizarRelevamientosPorCliente(getApplicationContext(), manager, true, Integer.parseInt(cliente.getIdc()));
            }else {
                //en este caso no se pudo recuperar puntualmente el cliente.
                return null;
            }
        }

        @Override
        protected void onPostExecute(RespuestaEnvio result) {
            // status 2: sincronizacion correcta
            if (result != null && result.getStatus() == 2) {
                String mensajeData = "";
                mensajeData = getString(R.string.relevamiento_actualizados);

                try {
                    // The sync time is saved under FECHA_SINCRONIZA_CENSOV2 before reloading; an
                    // exception from either call is swallowed and skips the reload below.
                    String fecha_actualiza = Util.convertirFechaDateAString();
                    Util.guardarPreferencia("FECHA_SINCRONIZA_CENSOV2", fecha_actualiza, getApplicationContext());

                    // The progress dialog opened in onPreExecute stays up until this load's
                    // onPostExecute dismisses it.
                    new CargarListadoAsyncTask().execute();

                }catch (Exception e){
                    //puedo poner un mensaje de error en preferencias aqui en caso de error
                }

            } else {
                String mensajeData ="";
                // A message from the server takes priority; a null or empty message falls back to
                // the generic no-connection string.
                if (result != null && result.getMensaje() != null && !result.getMensaje().equals("")){
                    mensajeData = result.getMensaje();
                }else {
                    mensajeData = getString(R.string.no_conexion_relevamientos);
                }
                // error is true, so accepting the dialog also finishes this screen.
                mostrarDialogStatusServiceSupervisor(mensajeData, true);

            }
        }
    }

    public void mostrarDialogStatusServiceSupervisor(String mensaje, boolean error) {
        // Requires progressDialog to exist, since it is dismissed without a null check; it is only
        // called from the sync task, which creates it.
        progressDialog.dismiss();

        ColorDialog dialogServiceSupervisor = new ColorDialog(this);
        dialogServiceSupervisor.setTitle("Atención");
        dialogServiceSupervisor.setContentText(mensaje);
        dialogServiceSupervisor.setCanceledOnTouchOutside(false);
        dialogServiceSupervisor.setCancelable(true);
        // On error, the accept button finishes the activity; otherwise the dialog is just shown in
        // the supervisor color with no button listener set.
        if (error){
            dialogServiceSupervisor.setColor(getResources().getColor(R.color.color_error));
            dialogServiceSupervisor.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
                @Override
                public void onClick(ColorDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            }).show();
        }else {
            dialogServiceSupervisor.setColor(getResources().getColor(R.color.colorPrimarySuperviso));
            dialogServiceSupervisor.show();
        }

    }

    /**
     * The positive button is labelled cancel and only closes the dialog, while the negative
     * button, labelled accept, opens the question screen with the same extras as onItemClick.
     */
    public void mostrarDialogPierdeCenso(String mensaje, int position) {
        ColorDialog dialogServiceSupervisor = new ColorDialog(this);
        dialogServiceSupervisor.setTitle("Atención");
        dialogServiceSupervisor.setContentText(mensaje);
        dialogServiceSupervisor.setCanceledOnTouchOutside(false);
        dialogServiceSupervisor.setCancelable(true);
        dialogServiceSupervisor.setColor(getResources().getColor(R.color.colorPrimarySuperviso));
        dialogServiceSupervisor.setPositiveListener(getString(R.string.cancelar), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialogServiceSupervisor.dismiss();
            }
        })
                .setNegativeListener(getString(R.string.aceptar), new ColorDialog.OnNegativeListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        Intent intent = new Intent(ListaCensoV2Activity.this, ListaConsignasV2Activity.class);
                        intent.putExtra("IDCLI_SELECCIONADO", cli);
                        // position is the adapter index captured when the row was tapped, and it
                        // is read when the button is pressed.
                        intent.putExtra("IDDETALLEPLANIFICACION_SELECCIONADO", adapter.getItem(position).getId_DetallePlanificacion());
                        intent.putExtra("DESCRIP_CENSO", adapter.getItem(position).getDescripcionRelevamiento());
                        startActivity(intent);
                        Util.guardarPreferenciaBoolean("preguntas_censos", true,  getApplicationContext());

                        dialogServiceSupervisor.dismiss();
                    }
                })
                .show();

    }




}
