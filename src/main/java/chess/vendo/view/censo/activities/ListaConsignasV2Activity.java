/*
 * Lists the consignas of one planning detail, selected through the
 * "IDDETALLEPLANIFICACION_SELECCIONADO" extra, and lets the user answer them one by one in
 * PreguntaActivity. Every onResume runs CargarListadoAsyncTask, which reloads
 * listConsignasV2ForList in the background, rebuilds the options menu and either redraws the list
 * or, when the shared preference under KEY_ULTIMA_POSICION_LISTADO_CONSIGNAS_BUTTON_SIGUIENTE is
 * not "NO", opens the next consigna after ultimaPosicionListado. From the menu the whole survey
 * can be marked with a type 1 "no censo" reason or cleared again. Supervisors get a send button
 * that scores the answers against the Tienda perfecta threshold and shows a result dialog, from
 * which the unsent ejecuciones are validated and synchronised.
 */
package chess.vendo.view.censo.activities;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.supervisor.UtilSupervisor;
import chess.vendo.R;
import chess.vendo.clases.ConsignaV2ForList;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.CensoV2;
import chess.vendo.dao.CensoV2Ejecucion;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConsignasV2;
import chess.vendo.dao.DetallePlanificaciones;
import chess.vendo.dao.MotivosNoCenso;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.censo.adapters.ConsignasV2RecyclerViewAdapter;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;

import com.google.android.material.snackbar.Snackbar;

import java.util.Date;
import java.util.List;

/**
 * Registers itself as the adapter's item click listener, so a tap on any row reaches onItemClick
 * and then intentPreguntaActivity.
 */
public class ListaConsignasV2Activity extends Actividad implements ConsignasV2RecyclerViewAdapter.ItemClickListener {

    /**
     * Shows "loading" while the list is fetched, and a no-data message when the query returns
     * nothing; it also anchors a Snackbar.
     */
    TextView tv_mensaje_empty;
    /**
     * Rebuilt on each normal reload by recargarListado, so any search filter typed before a reload
     * is dropped.
     */
    ConsignasV2RecyclerViewAdapter adapter;

    RecyclerView recyclerView;
    /**
     * Index of the last consigna opened, kept in adapter positions; the "next" flow in
     * onPostExecute increments it and scrolls to it.
     */
    int ultimaPosicionListado;
    /**
     * Stays null until the first background load finishes; the menu, the click handlers and the
     * no-censo checks all read its first element.
     */
    List<ConsignaV2ForList> listConsignasV2ForList;
    Context mContext;

    DatabaseManager manager;

    /**
     * The value "NO" means a plain reload; any other value makes the next resume advance to the
     * following consigna and then resets the value to "NO".
     */
    public static final String KEY_ULTIMA_POSICION_LISTADO_CONSIGNAS_BUTTON_SIGUIENTE = "KEY_ULTIMA_POSICION_LISTADO_CONSIGNAS_BUTTON_SIGUIENTE";

    /**
     * Planning detail id from the intent; the list query and the done/pending counters in
     * mostrarDialogTp use it.
     */
    String detallePlanificacion;
    String descripCenso;
    TextView text_view_toolbar_title_standard;
    private View toolbar;

    /**
     * Client id from the intent; it is passed on to PreguntaActivity and used to look up the
     * Cliente whose state is updated.
     */
    String cli;

    VendedorVO vendedorVO;

    LinearLayout im_enviarRelevamiento_sup;

    /**
     * Holds this activity as an Actividad, so the send handler inside the dialog can call the
     * inherited sincronizarEjecucionesCensosV2.
     */
    Actividad actividad;

    public Dialog dialogDetalleBonif;  // Dialog para mostrar la conformación del puntaje tiendaPerfecta

    /**
     * Type 1 reasons loaded when the selector dialog opens; the selected index points into this
     * list.
     */
    private List<MotivosNoCenso> listaMotivosNoCenso;

    /**
     * A value of -1 means nothing is selected; the OK button refuses to save while it holds -1.
     */
    private int indexSelectedMotivoNoCenso = -1;

    /**
     * Set by mostrarDialogTp for the censo's cabecera and this client, then reused by the dialog's
     * close/send handler.
     */
    DetallePlanificaciones detpla = null;
    
    /**
     * Theme code passed to UtilSupervisor: 1 by default, 2 when the seller is a supervisor.
     */
    int tema = 1;

    /**
     * Stays true until the first consigna is opened; while it is true only position 0 may be
     * opened.
     */
    Boolean primeringreso = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must be obtained before the seller is read on the next line.
        checkDatabaseManager();
        vendedorVO = manager.obtenerVendedorVO();
        if(vendedorVO!=null && vendedorVO.isSupervisor()){
            tema = 2;
        }
        // The theme is applied before setContentView so the layout is inflated with it.
        new UtilSupervisor(this).setThemeApp(tema);
        setContentView(R.layout.activity_lista_consignas_v2);

        actividad = this;

        mContext = getApplicationContext();

        detallePlanificacion = getIntent().getStringExtra("IDDETALLEPLANIFICACION_SELECCIONADO");
        descripCenso = getIntent().getStringExtra("DESCRIP_CENSO");

        toolbar = findViewById(R.id.toolbar);

        // Seteo el título.
        initToolbar(descripCenso, this);

        mContext = getApplicationContext();

        detallePlanificacion = getIntent().getStringExtra("IDDETALLEPLANIFICACION_SELECCIONADO");

        im_enviarRelevamiento_sup = findViewById(R.id.im_enviarRelevamiento_sup);

        // The send-survey button is shown only to supervisors, although the loading task hides it
        // and recargarListado shows it again.
        if(vendedorVO.isSupervisor()){

            im_enviarRelevamiento_sup.setVisibility(View.VISIBLE);
        }else{
            im_enviarRelevamiento_sup.setVisibility(View.GONE);
        }

        // Scoring starts only when the number of unsent ejecuciones equals the number of consignas
        // of the first unsent ejecucion's planning detail. For example, 5 consignas with 5 unsent
        // answers go on to scoring, while 4 unsent answers show the "must answer" alert.
        im_enviarRelevamiento_sup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CensoV2Ejecucion> listaEjcucionesSinEnviar = manager.obtenerCensoV2EjecucionNoEnviadas();

                if(listaEjcucionesSinEnviar!=null && listaEjcucionesSinEnviar.size()>0 && listConsignasV2ForList != null && listConsignasV2ForList.size() > 0) {

                    List<ConsignaV2ForList> listaConsignas = manager.obtenerConsignasV2ForListXDetallePlanificacion(listaEjcucionesSinEnviar.get(0).getId_DetallePlanificacion());

                    if (listaEjcucionesSinEnviar != null && listaEjcucionesSinEnviar.size() ==  listaConsignas.size()) {

                        // Recuperar el objeto relevamiento que tiene el puntaje de Tienda perfecta
                        CensoV2 censoV2 = manager.obtenerCensosV2Xid_relevamiento(listConsignasV2ForList.get(0).getId_Relevamiento());
                        // Calcular el puntaje de Tienda perfecta
                        calcularPorcentajeTP(listConsignasV2ForList, censoV2);

                    } else{
                        mostrarAlertDialogFaltaResponder();
                    }
                }else{

                    mostrarAlertDialogFaltaResponder();
                }

            }
        });

        checkDatabaseManager();

        tv_mensaje_empty = (TextView) findViewById(R.id.tv_mensaje_empty);
        // data to populate the RecyclerView with
        recyclerView = (RecyclerView) findViewById(R.id.rv);


        // Resetting the flag to "NO" at creation makes the first load after opening only draw the
        // list instead of jumping to a next consigna.
        Util.guardarPreferencia(KEY_ULTIMA_POSICION_LISTADO_CONSIGNAS_BUTTON_SIGUIENTE, "NO", mContext);

        cli = getIntent().getStringExtra("IDCLI_SELECCIONADO");

    }

    @Override
    protected void onResume() {

        super.onResume();

        // The list is reloaded on every resume so that answers saved in PreguntaActivity show up,
        // and so that the "next consigna" flow can continue.
        new CargarListadoAsyncTask().execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();

        // The alternate menu is chosen only when the first consigna carries a reason id that
        // matches one of the type 1 reasons; an empty list, an empty id or an unmatched id all get
        // the default menu.
        if (listConsignasV2ForList != null && listConsignasV2ForList.size() > 0) {

            if (!listConsignasV2ForList.get(0).getId_MotivoNoCenso().equals("")) {

                boolean bEliminarConsigna = false;

                List<MotivosNoCenso> listMotivosNoCenso = manager.obtenerTodosMotivosNoCensoXTipo(1);

                for (MotivosNoCenso motivo : listMotivosNoCenso) {

                    if (listConsignasV2ForList.get(0).getId_MotivoNoCenso().equals(motivo.getId_MotivoNoCenso())) {

                        bEliminarConsigna = true;
                        break;
                    }
                }

                if (bEliminarConsigna) {

                    menuInflater.inflate(R.menu.menu_consignas_opcion_2, menu);

                } else {

                    menuInflater.inflate(R.menu.menu_consignas, menu);
                }
            } else {
                menuInflater.inflate(R.menu.menu_consignas, menu);
            }
        } else {
            menuInflater.inflate(R.menu.menu_consignas, menu);
        }

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // The search widget is wired only if the inflated menu has the search item and it has a
        // SearchView action view.
        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView searchView = null;

        if (searchItem != null) {

            searchView = (SearchView) searchItem.getActionView();
        }

        if (searchView != null) {

            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

                public boolean onQueryTextChange(String newText) {

                    // Each keystroke filters the current adapter; before the first load the
                    // adapter is null and the text is ignored.
                    if (adapter != null) adapter.getFilter().filter(newText);

                    return true;
                }

                public boolean onQueryTextSubmit(String query) {

                    if (adapter != null) adapter.getFilter().filter(query);

                    return true;
                }
            };

            searchView.setOnQueryTextListener(queryTextListener);
        }

        // Returning false for supervisors keeps Android from showing the options menu at all, so
        // the no-censo and reset actions are only reachable by sellers.
        if(!vendedorVO.isSupervisor()){
            return super.onCreateOptionsMenu(menu);

        }else{

            return false;
        }
    }

    /**
     * Called by the adapter with the position of the tapped row.
     */
    @Override
    public void onItemClick(View view, int position) {

        intentPreguntaActivity(position);
    }

    /**
     * Opening is blocked entirely when the survey has a type 1 no-censo reason. Otherwise, because
     * && binds tighter than ||, the condition is (first entry and position 0) or not the first
     * entry. So a first tap on row 2 shows the "start with the first one" alert, while a tap on
     * row 0 opens it and unlocks every row afterwards.
     */
    private void intentPreguntaActivity(int position) {

        if (!isTieneMotivoNoCensoTipoCenso()) {

            if(primeringreso && position == 0 || !primeringreso) {

                primeringreso = false;

                // Remembering the position lets onPostExecute, on the way back, know which
                // consigna follows.
                ultimaPosicionListado = position;

                // Intent is used to switch from one activity to another.
                Intent i = new Intent(this, PreguntaActivity.class);

                i.putExtra("IDCLI_SELECCIONADO", cli);

                //pasar la CensoV2Ejecucion seleccionado
                i.putExtra("IDCENSOV2EJECUCIONES", adapter.getItem(position).getId_Ejecucion());

                startActivity(i);

            }else{
                mostrarAlertDialogempezar();
            }

        } else {

            mostrarAlertDialogInformativoMotivoNoCenso();
        }
    }

    /**
     * Gestiona las acciones de los ítems del menú.
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen, the no-censo action asks before opening the reason selector, and
        // the resume action clears a reason already stored.
        switch (item.getItemId()) {

            case android.R.id.home:

                finish();

                return true;

            case R.id.action_no_censar:

                mostrarAlertDialogAdvertenciaParaSetearMotivoNoCenso();

                return true;

            case R.id.action_retomar_censo:

                mostrarAlertDialogResetearCenso();
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches the DatabaseManager singleton only once; an exception is swallowed and leaves
     * manager null.
     */
    private void checkDatabaseManager() {

        try {

            if (manager == null) {

                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Este asyncTask es el encargado de preparar los datos que se van a mostrar.
     */
    public class CargarListadoAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Hides the list and the send button and shows the loading text until onPostExecute
         * decides what to display.
         */
        @Override
        protected void onPreExecute() {

            tv_mensaje_empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            im_enviarRelevamiento_sup.setVisibility(View.GONE);
            tv_mensaje_empty.setText(getResources().getString(R.string.cargando));

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... aVoid) {

            // Runs off the UI thread; the field it assigns is read on the UI thread in
            // onPostExecute.
            listConsignasV2ForList = manager.obtenerConsignasV2ForListXDetallePlanificacion(detallePlanificacion);

            // Rebuilds the menu so onCreateOptionsMenu sees the reason id of the newly loaded
            // first consigna.
            invalidateOptionsMenu();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);

            if (listConsignasV2ForList != null && listConsignasV2ForList.size() > 0) {

                // A survey already marked with a type 1 reason tells the user how to resume it
                // each time the list loads.
                if (isTieneMotivoNoCensoTipoCenso()) {

                    mostrarAlertDialogInformativoMotivoNoCenso();
                }

                if (Util.cargarPreferencia(KEY_ULTIMA_POSICION_LISTADO_CONSIGNAS_BUTTON_SIGUIENTE, "NO", mContext).equals("NO")) {

                    recargarListado();

                } else {

                    // The flag is consumed here, so only one advance happens per return from
                    // PreguntaActivity.
                    Util.guardarPreferencia(KEY_ULTIMA_POSICION_LISTADO_CONSIGNAS_BUTTON_SIGUIENTE, "NO", mContext);  // Limpia el preference

                    // Uses the adapter built by an earlier load; on this path the list is not
                    // rebuilt before the next consigna opens. With 4 items and
                    // ultimaPosicionListado at 1, it becomes 2 and item 2 opens; at 3, 4 < 4 fails
                    // and the end branch runs.
                    if (ultimaPosicionListado + 1 < adapter.getItemCount()) {

                        ultimaPosicionListado++;

                        recyclerView.smoothScrollToPosition(ultimaPosicionListado);

                        intentPreguntaActivity(ultimaPosicionListado);

                    } else {

                        recargarListado();

                        // Aquí se completo el listado de preguntas
                        try{

                            // After the last consigna, a relevamiento that is missing or not of
                            // the Tienda perfecta kind sets the client's Tienda perfecta state to
                            // 3 and shows the "last consigna" message; a Tienda perfecta
                            // relevamiento skips both.
                            CensoV2 censoV2 = manager.obtenerCensosV2Xid_relevamiento(listConsignasV2ForList.get(0).getId_Relevamiento());
                            if(censoV2==null || !censoV2.isEsTiendaPerfecta()){

                                Cliente cliente = manager.obtenerClientexCli(cli);
                                if(cliente!=null){

                                    cliente.setEstadoTiendaPerfecta(3);
                                    manager.actualizarCliente(cliente);
                                }
                                Util.alertDialogGenericoOK(ListaConsignasV2Activity.this,"Información", "Ya has llegado a la última consigna.");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }


            } else {

                // Keeps the list hidden and replaces the loading text with the no-consignas
                // message.
                tv_mensaje_empty.setText(getResources().getString(R.string.no_existen_consignas_para_mostrar));
            }
        }

        /**
         * Shows the list with a fresh adapter over the loaded data, re-registers this activity for
         * clicks, and scrolls back to the last opened position.
         */
        private void recargarListado() {

            tv_mensaje_empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            im_enviarRelevamiento_sup.setVisibility(View.VISIBLE);

            recyclerView.setLayoutManager(new LinearLayoutManager(ListaConsignasV2Activity.this));

            adapter = new ConsignasV2RecyclerViewAdapter(ListaConsignasV2Activity.this, listConsignasV2ForList);

            adapter.setClickListener(ListaConsignasV2Activity.this);

            recyclerView.setAdapter(adapter);

            recyclerView.smoothScrollToPosition(ultimaPosicionListado);
        }
    }

    /**
     * Asks for confirmation first; only "SI" opens the reason selector.
     */
    private void mostrarAlertDialogAdvertenciaParaSetearMotivoNoCenso() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaConsignasV2Activity.this);

// Setting Dialog Title
        alertDialog.setTitle(getString(R.string.no_relevar));

// Setting Dialog Message
        alertDialog.setMessage(getString(R.string.ingresa_motivo_no_relevamiento));

        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("SI",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        mostrarAlertDialogSetearMotivoNoCenso();
                    }
                });

        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Informational only; its OK button does nothing beyond closing the dialog.
     */
    private void mostrarAlertDialogInformativoMotivoNoCenso() {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaConsignasV2Activity.this);
// Setting Dialog Title
        alertDialog.setTitle("Información");

// Setting Dialog Message
        alertDialog.setMessage(getString(R.string.retomar_motivo_no_relev));

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Shown when the number of unsent answers does not match the number of consignas.
     */
    private void mostrarAlertDialogFaltaResponder() {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaConsignasV2Activity.this);
// Setting Dialog Title
        alertDialog.setTitle("Información");

// Setting Dialog Message
        alertDialog.setMessage(getString(R.string.obligatoriedad_consignas_relevamiento));

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.create().show();
    }

/**
 * Warns before leaving with unsent answers; choosing "Salir" stores the boolean preference
 * "pierde_censo" as true before finishing.
 */
private void mostrarAlertDialogSalirSinEnviar() {

    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

    alertDialog.setTitle("Atención");
    alertDialog.setMessage("Tiene preguntas pendientes de enviar, si sale perderá el progreso.");
    alertDialog.setPositiveButton("Salir", new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

            Util.guardarPreferenciaBoolean("pierde_censo", true, getApplicationContext());

            finish();


        }
    }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    });
    AlertDialog dialog = alertDialog.create();
    dialog.show();

}

    /**
     * Shown when the first opening attempt is not on position 0.
     */
    private void mostrarAlertDialogempezar() {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaConsignasV2Activity.this);
// Setting Dialog Title
        alertDialog.setTitle("Información");

// Setting Dialog Message
        alertDialog.setMessage(getString(R.string.comenzar_primer_consigna_relev));

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Lists the type 1 reasons as single-choice items with none checked. OK without a choice shows
     * a Snackbar and reopens the dialog, while OK with a choice saves the reason and closes the
     * activity. An empty or null list only shows a Snackbar.
     */
    private void mostrarAlertDialogSetearMotivoNoCenso() {

        listaMotivosNoCenso = manager.obtenerTodosMotivosNoCensoXTipo(1);

        // Resetting the index keeps a choice from an earlier dialog from being saved.
        indexSelectedMotivoNoCenso = -1;

        if (listaMotivosNoCenso != null && listaMotivosNoCenso.size() > 0) {

            // Names are built in list order, so the chosen item index maps straight back to
            // listaMotivosNoCenso.
            String[] nombreMotivosNoCenso = new String[listaMotivosNoCenso.size()];

            for (int i = 0; i < listaMotivosNoCenso.size(); i++) {

                nombreMotivosNoCenso[i] = listaMotivosNoCenso.get(i).getMotivo();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.title_activity_no_censos));

            builder.setSingleChoiceItems(
                    nombreMotivosNoCenso,
                    -1,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            indexSelectedMotivoNoCenso = item;
                        }
                    }
            );

            builder.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    if (indexSelectedMotivoNoCenso != -1) {

                        guardarMotivoNoCenso(listaMotivosNoCenso.get(indexSelectedMotivoNoCenso));

                        finish();

                    } else {

                        Snackbar.make(tv_mensaje_empty, "Debés seleccionar una opción.", Snackbar.LENGTH_LONG).show();

                        mostrarAlertDialogSetearMotivoNoCenso();
                    }
                }
            });

            AlertDialog alertDialog = builder.create();

            alertDialog.show();

        } else {

            Snackbar.make(recyclerView, "Sin motivos precargados para relevamientos.", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the reason onto the ejecucion of every listed consigna: the reason text as the
     * answer, an empty photo, the current timestamp, the reason id, not sent, and the person and
     * company codes from the empresa record. The client's survey state is then recalculated after
     * each update.
     */
    private void guardarMotivoNoCenso(MotivosNoCenso motivosNoCenso) {

        for (ConsignaV2ForList consignaV2ForList : listConsignasV2ForList) {

            // The person code is the empresa's cvn turned into a string; the empresa record is
            // read again for each consigna.
            final String c_perso = String.valueOf(manager.obtenerEmpresa().getCvn());

            CensoV2Ejecucion censoV2Ejecucion = manager.obtenerCensoV2EjecucionXId(consignaV2ForList.getId_Ejecucion());
            censoV2Ejecucion.setRespuesta(motivosNoCenso.getMotivo());
            censoV2Ejecucion.setFoto("");  // CENSO V2
            censoV2Ejecucion.setFechaHora(Util.recuperarFechaHora(new Date()));
            censoV2Ejecucion.setId_MotivoNoCenso(motivosNoCenso.getId_MotivoNoCenso());
            censoV2Ejecucion.setEnviado(false);
            censoV2Ejecucion.setC_perso(c_perso);
            censoV2Ejecucion.setIdempresa(manager.obtenerEmpresa().getCem());

            manager.actualizarCensoV2Ejecucion(censoV2Ejecucion);

            //recuperar el cliente
            Cliente c = manager.obtenerClientexIdC(cli);

            Util.procesarEstadoCensoCliente(manager, c);


        }

        Toast.makeText(mContext, getString(R.string.motivo_no_relev_cargado), Toast.LENGTH_LONG).show();
    }

    /**
     * After "SI", every ejecucion of the list is emptied back to the unanswered state, each
     * followed by a recalculation of the client's state. The list is then reloaded, which also
     * rebuilds the menu because the first consigna no longer has a reason.
     */
    private void mostrarAlertDialogResetearCenso() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaConsignasV2Activity.this);

        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.quitar_motivo_no_relev));

        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.desea_quitar_motivo_no_relev));

        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("SI",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        for (ConsignaV2ForList consignaV2ForList : listConsignasV2ForList) {

                            CensoV2Ejecucion censoV2Ejecucion = manager.obtenerCensoV2EjecucionXId(consignaV2ForList.getId_Ejecucion());
                            censoV2Ejecucion.setRespuesta("");
                            censoV2Ejecucion.setFoto("");
                            censoV2Ejecucion.setFechaHora("");
                            censoV2Ejecucion.setId_MotivoNoCenso("");
                            censoV2Ejecucion.setEnviado(false);
                            censoV2Ejecucion.setC_perso("");
                            censoV2Ejecucion.setIdempresa("");

                            manager.actualizarCensoV2Ejecucion(censoV2Ejecucion);

                            //recuperar el cliente
                            Cliente c = manager.obtenerClientexIdC(cli);

                            Util.procesarEstadoCensoCliente(manager, c);

                        }

                        Toast.makeText(mContext, getString(R.string.relev_restablecido), Toast.LENGTH_LONG).show();

                        new CargarListadoAsyncTask().execute();
                    }
                });

        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Looks only at element 0, because guardarMotivoNoCenso writes the same reason onto every
     * consigna; it needs a non-empty list. It returns true only when that id is non-empty and
     * equals the id of some type 1 reason.
     */
    private boolean isTieneMotivoNoCensoTipoCenso() {

        if (!listConsignasV2ForList.get(0).getId_MotivoNoCenso().equals("")) {

            List<MotivosNoCenso> listMotivosNoCenso = manager.obtenerTodosMotivosNoCensoXTipo(1);

            for (MotivosNoCenso motivo : listMotivosNoCenso) {

                if (motivo.getId_MotivoNoCenso().equals(listConsignasV2ForList.get(0).getId_MotivoNoCenso())) {

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * For each consigna whose response type parses to 3 or less, splits the stored answer and the
     * consigna's values on '|', and adds the points at the index of each matching value. With
     * values "A|B|C", points "1|2|3" and answer "A|C", the sum is 1 + 3 = 4. The total is then
     * compared with the relevamiento's threshold. Any exception is printed, skips the dialog, and
     * the sum reached so far is returned.
     */
    private int calcularPorcentajeTP(List<ConsignaV2ForList> listaContestadas, CensoV2 censos) {

        int puntosAcumulados = 0;

        try {

            for (ConsignaV2ForList censoEjec : listaContestadas) {
                final ConsignasV2 consigna = manager.obtenerConsignasV2XId(censoEjec.getId_Consigna());

                // A null type or a type above 3 adds nothing to the score.
                if(consigna.getTipoRespuesta()!=null && Integer.parseInt(consigna.getTipoRespuesta()) <= 3 ){ // Solo se calculan puntos para tipos de respuesta hasta 3.

                    String[] respuestasContestadas =  censoEjec.getRespuesta().split("\\|");

                    String[] respuestasValores =  consigna.getValores().split("\\|");

                    for (int i = 0; i < respuestasContestadas.length; i++ ){

                        for(int j = 0; j < respuestasValores.length ;j++ ){

                            if(respuestasContestadas[i].equals(respuestasValores[j])){

                                String[] puntajes = (consigna.getPuntos()!=null)? consigna.getPuntos().split("\\|"):null;

                                if(puntajes != null){

                                    // Points are read by the value's index j, so the points string
                                    // must line up position by position with the values string.
                                    puntosAcumulados = puntosAcumulados + Integer.parseInt(puntajes[j]);

                                    // Stops at the first matching value, so each answer is counted
                                    // at most once.
                                    break;
                                }
                            }
                        }
                    }
                }

            }

            im_enviarRelevamiento_sup.setVisibility(View.VISIBLE);

            // Reaching the threshold exactly counts as met: 60 points against a threshold of 60
            // passes.
            if(puntosAcumulados >= (censos.getPuntajeTP())){

                mostrarDialogTp(puntosAcumulados, true, censos);

            }else{

                mostrarDialogTp(puntosAcumulados, false, censos);
            }
        }catch(Exception e){

            e.printStackTrace();
        }

        return puntosAcumulados;
    }

    /**
     * Back is intercepted: unsent ejecuciones returned by the manager trigger the exit warning,
     * otherwise the activity finishes. The method returns false for every key.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            List<CensoV2Ejecucion> listaEjcucionesSinEnviar = manager.obtenerCensoV2EjecucionNoEnviadas();

            if (listaEjcucionesSinEnviar.size() > 0) {
                mostrarAlertDialogSalirSinEnviar();
            }else {
                finish();
            }


        }
        return false;
    }

    /**
     * Click handler for a layout view; it reuses the back-key logic with a null event, which that
     * logic never reads.
     */
    public void salir(View v) {
        onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    /**
     * Builds a full-screen, non-cancelable dialog with the relevamiento data, the percentage
     * reached, a green or red state, and a close button. For supervisors the button also validates
     * and sends. Supervisors additionally see the note field and the validated section. Exceptions
     * while building are printed and the dialog is not shown.
     */
    private void mostrarDialogTp(int puntosAcumulados, Boolean cumplio, CensoV2 censos) {

        try {
            VendedorVO ven = manager.obtenerVendedorVO();

            dialogDetalleBonif = new Dialog(this, R.style.color_dialog_full);
            dialogDetalleBonif.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            View view = this.getLayoutInflater().inflate(R.layout.dialog_censo, null);

            LinearLayout ln_Dialog_tp = view.findViewById(R.id.ln_Dialog_tp);
            LinearLayout ln_titular = view.findViewById(R.id.ln_titular);

            LinearLayout ln_sup = view.findViewById(R.id.ln_validado_sup);
            TextView tvCerrar =  view.findViewById(R.id.im_cerrarDialog);

            EditText ed_mensaje =  view.findViewById(R.id.ed_mensaje);

            if(ven.isSupervisor()){
                ed_mensaje.setVisibility(View.VISIBLE);
                ed_mensaje.setEnabled(true);
                ln_sup.setVisibility(View.VISIBLE);
            }
            TextView censo_row_tvprogreso =  view.findViewById(R.id.censo_row_tvprogreso);
            TextView tv_resultado = (TextView) view.findViewById(R.id.dialog_tp_resultado);
            TextView tv_tipo = (TextView) view.findViewById(R.id.censo_row_tv_tipo);
            TextView tv_frecuencia = (TextView) view.findViewById(R.id.censo_row_tvfrecuencia);
            TextView tv_fecha_hasta = (TextView) view.findViewById(R.id.censo_row_tvfechahasta_isobligatorio);
            TextView tv_puntajes = (TextView) view.findViewById(R.id.tv_puntajes);
            TextView tv_descripcion = (TextView) view.findViewById(R.id.tv_relev_tienda);
            TextView tv_porcentaje = (TextView) view.findViewById(R.id.tv_porcentaje_valor2);

            tv_descripcion.setText(censos.getDescripcionRelevamiento());

            try {
                //obtener detallePlanificaciones de de ese censo y de ese cliente
                detpla = manager.obtenerTodosDetallePlanificacionesXCensoXcliente(censos.getId_CabeceraPlanificacion(), cli);
                tv_tipo.setText(censos.getTipo());
                tv_frecuencia.setText(censos.getFrecuencia());
                if(detpla != null) tv_fecha_hasta.setText(detpla.getFechaHasta());
            }catch (Exception e){

                e.printStackTrace();
            }


            final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress_tiendaPerfecta);
            final ImageView estado = (ImageView) view.findViewById(R.id.censo_row_ivestado_tiendaPerfecta2);

            ln_Dialog_tp.setVisibility(View.VISIBLE);
            ln_titular.setVisibility(View.GONE);

            Resources res = mContext.getResources();
            Drawable progres = res.getDrawable(R.drawable.progress_circular);

            //calculo el porcentaje
            int porcentaje = 0;
            // Integer percentage of the threshold: 45 of 60 gives 75. A threshold of 0 leaves it
            // at 0 to avoid dividing by zero.
            if (censos.getPuntajeTP() != 0) {

                porcentaje = (puntosAcumulados * 100) / censos.getPuntajeTP();
            }

            progress.setProgress(0);
            progress.setSecondaryProgress(100);
            progress.setMax(100);
            progress.setProgressDrawable(progres);
            // A value above the maximum of 100, such as 70 of 60 giving 116, is clamped by
            // ProgressBar, and the label below is capped at "100%".
            progress.setProgress(porcentaje);

            if (porcentaje <= 100) {
                tv_porcentaje.setText(String.valueOf(porcentaje) + "%");
            } else {
                tv_porcentaje.setText("100%");
            }

            tv_puntajes.setText("Puntos: " + puntosAcumulados + "/" +  censos.getPuntajeTP());

            // A met threshold stores cumplioTP true only when the user is a supervisor; a missed
            // one stores false for any user. Either way, a null detpla skips the update.
            if(cumplio)
            {

                if(vendedorVO.isSupervisor() ){

                    ln_Dialog_tp.setBackground(res.getDrawable(R.drawable.fondo_sup_redondo) );

                    if(detpla != null) {
                        detpla.setCumplioTP(true);  // indica que cumplio tienda perfecta
                        manager.actualizarDetallePlanificacionesDao(detpla);
                    }

                }
                estado.setImageTintList(ColorStateList.valueOf(res.getColor(R.color.color_boton_verde_light)));
                // Uses the relevamiento's reference name unless it is null or the literal text
                // "null", otherwise "Tienda perfecta".
                tv_resultado.setText("¡Es " + (censos.getNombreReferencia() != null && !"null".equals(censos.getNombreReferencia())? censos.getNombreReferencia()+"!" :"Tienda perfecta!"));

            } else {


                if(detpla != null)
                {
                    detpla.setCumplioTP(false);  // indica que NO cumplio tienda perfecta
                    manager.actualizarDetallePlanificacionesDao(detpla);
                }

                ln_Dialog_tp.setBackground(res.getDrawable(R.drawable.fondo_tp_gris) );
                estado.setImageTintList(ColorStateList.valueOf(res.getColor(R.color.red)));
                tv_resultado.setText("¡No es "+(censos.getNombreReferencia() != null && !"null".equals(censos.getNombreReferencia())? censos.getNombreReferencia()+"!" :"Tienda perfecta!"));
            }

            // The "(done/total)" label counts done and not-done ejecuciones of this planning
            // detail.
            long censosHechos = manager.obtenerCantidadCensoV2EjecucionHechasXDetallePlanificacion(detallePlanificacion);
            long censoSinHecho = manager.obtenerCantidadCensoV2EjecucionNoHechasXDetallePlanificacion(detallePlanificacion);

            long total = censosHechos + censoSinHecho;

            long pp = (censosHechos * 100) / total;

            censo_row_tvprogreso.setText( "(" + censosHechos + "/" + total + ")");


            dialogDetalleBonif.setContentView(view);
            // Non-cancelable, so a tap outside does not close it; the key listener set below
            // replaces this one and consumes every key, including back.
            dialogDetalleBonif.setCancelable(false);
            dialogDetalleBonif.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    return false;
                }
            });

            if(ven.isSupervisor() ){
                tvCerrar.setText(getString(R.string.enviar_relevamiento));
            }
            // Supervisor path: marks the planning detail as validated with the typed note, then
            // sets validadoSupervisor to false on each unsent ejecucion. It synchronises only when
            // the unsent count equals the number of consignas; otherwise it alerts and closes the
            // dialog. For any other user the button just finishes the activity.
            tvCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(ven.isSupervisor() ){

                        try {


                            if(detpla != null){

                                detpla.setValidadoSupervisor(true);
                                detpla.setNotaSupervisor(ed_mensaje.getText().toString());
                                manager.actualizarDetallePlanificacionesDao(detpla);

                            }
                        }
                        catch(Exception e){

                            e.printStackTrace();
                            // A failure while saving the validation is rethrown, so the rest of
                            // the handler does not run.
                            throw new RuntimeException(e);
                        }

                        List<CensoV2Ejecucion > listaEjcucionesSinEnviar = manager.obtenerCensoV2EjecucionNoEnviadas();

                        for (CensoV2Ejecucion ejecucion:listaEjcucionesSinEnviar) {

                            ejecucion.setValidadoSupervisor(false);
                            manager.actualizarCensoV2Ejecucion(ejecucion);
                        }

                        if(listaEjcucionesSinEnviar!=null && listaEjcucionesSinEnviar.size() > 0 && listConsignasV2ForList.size() > 0) {

                            List<ConsignaV2ForList> listaConsignas = manager.obtenerConsignasV2ForListXDetallePlanificacion(listaEjcucionesSinEnviar.get(0).getId_DetallePlanificacion());

                            // Same completeness check as the send button: the counts must be equal
                            // before sincronizarEjecucionesCensosV2 receives the dialog.
                            if (listaEjcucionesSinEnviar.size() ==  listaConsignas.size()) {

                                actividad.sincronizarEjecucionesCensosV2(true, dialogDetalleBonif);
                            }else{

                                mostrarAlertDialogFaltaResponder();
                                dialogDetalleBonif.dismiss();
                            }
                        }

                    }
                    else{

                        finish();

                    }
                }
            });


                dialogDetalleBonif.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK) {

                            event.getAction();
                        }
                        // Returning true for every key keeps back from closing the dialog; only
                        // the close button leaves it.
                        return true;
                    }
                });
            dialogDetalleBonif.setTitle("");
            dialogDetalleBonif.show();

        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
