/*
 * Lists the fixed assets of the client given by the IDCLIENTE_SELECCIONADO extra in a RecyclerView
 * backed by AdapterActivosFijos. onCreate reads the client id, sets the title through its own
 * initToolbar and queries the manager field inherited from Actividad, which it also passes on to
 * the adapter. The whole setup runs inside one try block, so any failure is only printed and the
 * screen keeps whatever was set up before it.
 */
package chess.vendo.view.planunico.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.ActivosFijos;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.adapters.AdapterActivosFijos;

import java.util.List;

public class ActivosFijosActivity extends Actividad{

    RecyclerView recyclerView;
    AdapterActivosFijos adapter;
    List<ActivosFijos> listActivos;
    Context context;
    /**
     * Stays empty when the extra is absent, and the empty code is still passed to
     * obtenerTodosActivosFijosXcli.
     */
    String cli="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activos_fijos);

        try{

            if (getIntent().getExtras() != null && getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null)
            {
                if (manager == null) {
                    checkDatabaseManager();
                }
                cli = (getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
            }
            initToolbar("Activos Fijos", this);

            listActivos =  manager.obtenerTodosActivosFijosXcli(cli);
            context = getApplicationContext();

            recyclerView = findViewById(R.id.rv_activosFijos);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new AdapterActivosFijos(listActivos, context,manager);
            recyclerView.setAdapter(adapter);

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Fills the inherited manager only when it is null; a failing getInstance is swallowed with no
     * output and manager stays null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {

        }
    }
    public void salir(View v) {
        finish();
    }

    /**
     * Replaces the base toolbar setup. It writes the title into the custom title TextView,
     * installs the toolbar, then turns off the action bar's own title so only that TextView shows
     * text.
     */
    @Override
    protected void initToolbar(String titulo, Activity activity){

        Toolbar toolbar = findViewById(R.id.toolbar);
        LinearLayout filtrosFlotante =  findViewById(R.id.ln_clientes);
        LinearLayout ln_progress = findViewById(R.id.grid_ln_agrupado_progreso);
        ImageButton btn_volver = findViewById(R.id.imbVolver);

        // A missing title view is printed and skipped, and the toolbar is still installed after
        // it.
        try {
            TextView tvTitulo = findViewById(R.id.text_view_toolbar_title_standard);
            tvTitulo.setText(titulo);
            tvTitulo.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setSupportActionBar(toolbar);
        (getSupportActionBar()).setDisplayShowTitleEnabled(false);
    }
}
