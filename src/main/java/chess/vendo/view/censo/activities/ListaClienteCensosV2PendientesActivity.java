/*
 * Lists the clients that have incomplete census rows, with a search box, and opens the per-client
 * list for a tapped client. Each onResume reloads the rows from the local database in an
 * AsyncTask. When the load finishes, the menu is rebuilt so that onCreateOptionsMenu can add the
 * search action only when there are rows; the search view then filters the adapter as the text
 * changes. An empty result shows a dialog whose OK button closes the screen.
 */
package chess.vendo.view.censo.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.ClienteCensoV2ForList;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.censo.adapters.ClienteCensoV2RecyclerViewAdapter;

import java.util.List;

public class ListaClienteCensosV2PendientesActivity extends AppCompatActivity implements ClienteCensoV2RecyclerViewAdapter.ItemClickListener {

    Context mContext;

    /**
     * Written by the background task and read by onCreateOptionsMenu, so the menu reflects the
     * last completed load.
     */
    List<ClienteCensoV2ForList> listClienteCensoV2ForList;
    RecyclerView recyclerView;

    /**
     * Built only for a non-empty list; the search listener, which calls its filter, exists only in
     * that case because the search item is inflated only then.
     */
    ClienteCensoV2RecyclerViewAdapter adapter;

    DatabaseManager manager;

    TextView tv_mensaje_empty;


    /**
     * Reset to null on each menu rebuild, and left null when the list is empty.
     */
    SearchView searchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_cliente_censo_v2_pendientes);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //muestro el boton back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = getApplicationContext();
        checkDatabaseManager();

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        tv_mensaje_empty = (TextView) findViewById(R.id.tv_mensaje_empty);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a client's list refreshes the rows.
        new CargarListadoAsyncTask().execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //limpio la busqueda.
        if (searchView != null) {
            // Passing false sets the text without calling onQueryTextSubmit.
            searchView.setQuery("", false);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, ListaCensoV2Activity.class);
        // Sends the row's client code as IDCLI_SELECCIONADO; no map flag is sent, so
        // ListaCensoV2Activity loads from the local database without syncing.
        intent.putExtra("IDCLI_SELECCIONADO", adapter.getItem(position).getCli());
        startActivity(intent);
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


    public class CargarListadoAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Hides the list while loading; on success this text view stays visible and is reused
            // as a header.
            tv_mensaje_empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            tv_mensaje_empty.setText(getResources().getString(R.string.cargando));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread; only the field is assigned here.
            listClienteCensoV2ForList = manager.obtenerClientesConCensosIncompletos();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (listClienteCensoV2ForList != null && listClienteCensoV2ForList.size() > 0) {
                tv_mensaje_empty.setText(getResources().getString(R.string.listado_dlientes_pendientes));
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(ListaClienteCensosV2PendientesActivity.this));
                // A new adapter is built on each load; the search listener reads the adapter field
                // when it fires, so it always filters the current adapter.
                adapter = new ClienteCensoV2RecyclerViewAdapter(ListaClienteCensosV2PendientesActivity.this, listClienteCensoV2ForList);
                adapter.setClickListener(ListaClienteCensosV2PendientesActivity.this);
                recyclerView.setAdapter(adapter);
            } else {
                tv_mensaje_empty.setText(getResources().getString(R.string.no_existen_cliente_sin_relevamientos_pendentes));
                // The empty text is set first, and the dialog then appears on top of it.
                mostrarAlertDialogSinClientesConRelevamientosPendientes();
            }
            // The menu may have been created before the list was loaded; rebuild it for the search.
            invalidateOptionsMenu();
        }
    }

    /**
     * Assigns manager only while it is null; an exception from getInstance is swallowed and leaves
     * it null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null)
                manager = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();

        // With no rows nothing is inflated, so the search action appears only after a load that
        // returns rows.
        if (listClienteCensoV2ForList != null && listClienteCensoV2ForList.size() > 0) {
            inflater.inflate(R.menu.menu_cli_rel_pen, menu);

            MenuItem item = menu.findItem(R.id.action_search);
            SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

            searchView = null;
            if (item != null) {
                searchView = (SearchView) item.getActionView();
            }
            if (searchView != null) {
                // Binds the search view to this activity's searchable configuration from
                // SearchManager.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

                SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Filters on each text change; submit applies the same filter, and
                        // returning true marks both events as handled.
                        adapter.getFilter().filter(newText);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        adapter.getFilter().filter(query);
                        return true;
                    }
                };

                searchView.setOnQueryTextListener(queryTextListener);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    private void mostrarAlertDialogSinClientesConRelevamientosPendientes() {

        // OK finishes the activity; an AlertDialog is cancelable by default, so dismissing it any
        // other way leaves the empty screen open.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        dialogBuilder.setTitle("Información");
        dialogBuilder.setMessage("No existen clientes con relevamientos pendientes.");
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog dlg = dialogBuilder.create();
        dlg.show();
    }
}
