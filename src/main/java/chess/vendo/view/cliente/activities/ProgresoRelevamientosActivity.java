/*
 * Shows census progress statistics as five cards: overall progress, clients surveyed, mandatory
 * tasks, and the next two censuses due. onCreate checks the database; if there are no censuses, it
 * shows a dialog that finishes the activity and returns before any view is bound. Otherwise it
 * binds the cards and hides them. onResume then starts CargarProgresosAsyncTask, which computes
 * every label off the main thread and, in onPostExecute, writes the labels and reveals the cards.
 * cv_progresogeneral being non-null is the signal that the views were bound, which ties onResume
 * to onCreate's early return.
 */
package chess.vendo.view.cliente.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import chess.vendo.R;
import chess.vendo.clases.CensoV2ForReport;
import chess.vendo.dao.CensoV2;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.censo.activities.ListaClienteCensosV2PendientesActivity;
import chess.vendo.view.general.util.Util;

import java.util.List;

/**
 * Actividad para las estadisticas generales de censos
 */
public class ProgresoRelevamientosActivity extends AppCompatActivity {

    DatabaseManager manager;
    CardView cv_clientessinrelevar, cv_obligatorios, cv_progresogeneral, cv_proximoavencer, cv_siguienteavencer;
    TextView tv_clientessinrelevar_titulo, tv_clientessinrelevar_subtitulo, tv_obligatorios_titulo, tv_obligatorios_subtitulo,
            tv_progresogeneral_titulo, tv_progresogeneral_subtitulo, tv_proximoavencer_encabezado, tv_proximoavencer_titulo, tv_proximoavencer_subtitulo,
            tv_siguienteavencer_encabezado, tv_siguienteavencer_titulo, tv_siguienteavencer_subtitulo;
    Animation fadeInAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progreso_relevamientos);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Habilitar botón para atrás en el action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.censo_fade_in);

        // This must run before the census query on the next statement, because that query uses
        // manager.
        checkDatabaseManager();

        //Control para obtener TODOS los censos que se mostraran, sean obligatorios o no
        List<CensoV2> censos = manager.obtenerTodosCensosV2();

        // This return leaves every card field null; onResume checks for that before starting the
        // task, so no load runs behind the "no censuses" dialog.
        if (censos == null || censos.size() == 0){
            mostrarAlertDialogSinCensos();
            return;
        }

        cv_progresogeneral = (CardView) findViewById(R.id.cv_progresogeneral);
        tv_progresogeneral_titulo = (TextView) findViewById(R.id.tv_progresogeneral_titulo);
        tv_progresogeneral_subtitulo = (TextView) findViewById(R.id.tv_progresogeneral_subtitulo);

        cv_clientessinrelevar = (CardView) findViewById(R.id.cv_clientessinrelevar);
        tv_clientessinrelevar_titulo = (TextView) findViewById(R.id.tv_clientessinrelevar_titulo);
        tv_clientessinrelevar_subtitulo = (TextView) findViewById(R.id.tv_clientessinrelevar_subtitulo);

        cv_obligatorios = (CardView) findViewById(R.id.cv_obligatorios);
        tv_obligatorios_titulo = (TextView) findViewById(R.id.tv_obligatorios_titulo);
        tv_obligatorios_subtitulo = (TextView) findViewById(R.id.tv_obligatorios_subtitulo);

        cv_proximoavencer = (CardView) findViewById(R.id.cv_proximoavencer);
        tv_proximoavencer_encabezado = (TextView) findViewById(R.id.tv_proximoavencer_encabezado);
        tv_proximoavencer_titulo = (TextView) findViewById(R.id.tv_proximoavencer_titulo);
        tv_proximoavencer_subtitulo = (TextView) findViewById(R.id.tv_proximoavencer_subtitulo);


        //Siguiente a vencer
        tv_siguienteavencer_encabezado = (TextView) findViewById(R.id.tv_siguienteavencer_encabezado);
        cv_siguienteavencer = (CardView) findViewById(R.id.cv_siguienteavencer);
        tv_siguienteavencer_titulo = (TextView) findViewById(R.id.tv_siguienteavencer_titulo);
        tv_siguienteavencer_subtitulo = (TextView) findViewById(R.id.tv_siguienteavencer_subtitulo);

        //Se invisibilizan todos hasta cargar los progresos
        cv_progresogeneral.setVisibility(View.GONE);
        cv_obligatorios.setVisibility(View.GONE);
        cv_clientessinrelevar.setVisibility(View.GONE);
        cv_proximoavencer.setVisibility(View.GONE);
        cv_siguienteavencer.setVisibility(View.GONE);

        //Seteo Listeners
        cv_clientessinrelevar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Abrir listado de clientes
                startActivity(new Intent(ProgresoRelevamientosActivity.this, ListaClienteCensosV2PendientesActivity.class));

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, not just the first, so the statistics refresh each time the
        // screen comes back to the front.
        if (cv_progresogeneral != null) {
            new CargarProgresosAsyncTask().execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, android.R.id.home, behaves exactly like the back button.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //region privados

    /**
     * Controla si el DatabaseManager esta inicializado y lo inicializa si no lo esta
     */
    private void checkDatabaseManager(){
        // Any exception from getInstance is swallowed, so manager can still be null after this
        // call.
        try {
            if (this.manager == null) {
                this.manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
        }
    }

    /**
     * The OK button finishes the activity, so dismissing this dialog closes the screen.
     */
    private void mostrarAlertDialogSinCensos(){

        AlertDialog.Builder a_builder = new AlertDialog.Builder(ProgresoRelevamientosActivity.this, R.style.AlertDialogCustom);
        a_builder.setTitle("Progreso de " + getApplicationContext().getResources().getString(R.string.relevamiento_));
        a_builder.setMessage("No dispone de " + getApplicationContext().getResources().getString(R.string.relevamiento_) + " activos.");
        a_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alert = a_builder.create();
        alert.show();



    }
    //endregion

    //region AsyncTask
    public class CargarProgresosAsyncTask extends AsyncTask<Void, Void, Void> {

        //Labels por defecto
        String text_progresogeneral_titulo = "-- %", text_progresogeneral_subtitulo = "--/--";
        String text_clientessinrelevar_titulo = "-- %", text_clientessinrelevar_subtitulo = "--/--";
        String text_obligatorios_titulo = "-- %", text_obligatorios_subtitulo = "--/--";

        String text_proximoavencer_encabezado = "Ups ...", text_proximoavencer_titulo = "-- %", text_proximoavencer_subtitulo = "--/--";
        /**
         * The header colors default to orange and switch to red only for a mandatory census. They
         * are read from resources when the task object is built, which happens on the main thread
         * in onResume.
         */
        int color_proximoavencer_encabezado = ContextCompat.getColor(getApplicationContext(), R.color.orange);

        String text_siguienteavencer_encabezado = "Ups ...", text_siguienteavencer_titulo = "-- %", text_siguienteavencer_subtitulo = "--/--";
        int color_siguienteavencer_encabezado = ContextCompat.getColor(getApplicationContext(), R.color.orange);

        /**
         * This stays 0 when there are no censuses due, and onPostExecute then hides both "due"
         * cards.
         */
        int cantCensosParaMostrar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {



            //Procesador y actualizador del estado de los censos v2 de todos los clientes
            Util.procesarEstadoCensoTodosClientes(manager);

            // The overall total starts at 0 so that, if the query block fails before assigning it,
            // the client-progress section below is skipped.
            long censoTodosTotales_cantConsignasHechas, censoTodosTotales_cantConsignasTotales = 0;
            long censoObligatoriasTodosTotales_cantConsignasHechas, censoObligatoriasTodosTotales_cantConsignasTotales;


            //Cargo progreso de censos
            try {
                //Total de consignas hechas de todos los censos activos de todos los clientes
                censoTodosTotales_cantConsignasHechas = manager.obtenerCantidadCensoV2EjecucionHechasTotales();
                //Total de consignas NO hechas de todos los censos activos de todos los clientes
                long censoTodosTotales_cantConsignasNoHechas = manager.obtenerCantidadCensoV2EjecucionNoHechasTotales();

                censoTodosTotales_cantConsignasTotales = censoTodosTotales_cantConsignasHechas + censoTodosTotales_cantConsignasNoHechas;
                //Calculo el porcentaje de consignas hechas de todos los censos de todos los clientes
                long porcentaje = (censoTodosTotales_cantConsignasHechas * 100) / censoTodosTotales_cantConsignasTotales;
                text_progresogeneral_titulo = String.valueOf(porcentaje) + "%";
                text_progresogeneral_subtitulo = String.valueOf(censoTodosTotales_cantConsignasHechas) + "/" + String.valueOf(censoTodosTotales_cantConsignasTotales);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            //Cargo progreso de clientes relevados
            if (censoTodosTotales_cantConsignasTotales != 0) {
                long sinCensos = Long.parseLong(manager.obtenerCantidadClientesConCensosIncompletos());
                long todosCensos = Long.parseLong(manager.obtenerCantidadClientesConAlgunCenso());
                // The number of clients whose censuses are all complete is the number with any
                // census minus the number with an incomplete one. For example, with 8 clients and
                // 2 incomplete, the result is 6, 6*100/8 is 75, and the labels read "75%" and
                // "6/8".
                long restaNumeros = todosCensos - sinCensos;
                text_clientessinrelevar_titulo = (restaNumeros * 100 / todosCensos) + "%";
                text_clientessinrelevar_subtitulo = restaNumeros + "/" + todosCensos;
            }

            //Cargo progreso de censos obligatorios
            try {

                // The counts arrive as strings and go through Long.parseLong, so a non-numeric
                // value throws inside this try and leaves the mandatory labels at their defaults.
                censoObligatoriasTodosTotales_cantConsignasHechas = Long.parseLong(manager.obtenerCantidadCensoV2EjecucionObligatoriasHechasTotales());
                censoObligatoriasTodosTotales_cantConsignasTotales = censoObligatoriasTodosTotales_cantConsignasHechas + Long.parseLong(manager.obtenerCantidadCensoV2EjecucionObligatoriasNoHechasTotales());

                //Calculo el porcentaje de consignas hechas de todos los censos obligatorios de todos los clientes
                long porcentaje = (censoObligatoriasTodosTotales_cantConsignasHechas * 100) / censoObligatoriasTodosTotales_cantConsignasTotales;
                text_obligatorios_titulo = String.valueOf(porcentaje) + "%";
                text_obligatorios_subtitulo = String.valueOf(censoObligatoriasTodosTotales_cantConsignasHechas) + "/" + String.valueOf(censoObligatoriasTodosTotales_cantConsignasTotales);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //Cargo censos proximos a vencer, si hay
            List<CensoV2ForReport> censos = manager.obtenerDosUltimosCensosV2ForList();

            //Text de Proximo a vencer
            if (censos != null && censos.size() > 0) {
                cantCensosParaMostrar = 1;   //solo hay un censo disponible en la lista
                if (censos.get(0).isEsObligatoria()) {
                    text_proximoavencer_encabezado = censos.get(0).getDescripcionRelevamiento() + " (Obligatorio)";
                    color_proximoavencer_encabezado = ContextCompat.getColor(getApplicationContext(), R.color.red);
                } else {
                    text_proximoavencer_encabezado = censos.get(0).getDescripcionRelevamiento();
                }
                text_proximoavencer_titulo = censos.get(0).getLabelPorcentajeProgreso();
                text_proximoavencer_subtitulo = censos.get(0).getLabelConsignasHechoSobreElTotal();

                //Text de Siguiente a vencer
                if (censos.size() == 2) {
                    cantCensosParaMostrar = 2;  //hay dos censos disponibles en la lista
                    if (censos.get(1).isEsObligatoria()) {
                        text_siguienteavencer_encabezado = censos.get(1).getDescripcionRelevamiento() + " (Obligatorio)";
                        color_siguienteavencer_encabezado = ContextCompat.getColor(getApplicationContext(), R.color.red);
                    } else {
                        text_siguienteavencer_encabezado = censos.get(1).getDescripcionRelevamiento();
                    }
                    text_siguienteavencer_titulo = censos.get(1).getLabelPorcentajeProgreso();
                    text_siguienteavencer_subtitulo = censos.get(1).getLabelConsignasHechoSobreElTotal();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            //Seteo texts y colores
            tv_progresogeneral_titulo.setText(text_progresogeneral_titulo);
            tv_progresogeneral_subtitulo.setText(text_progresogeneral_subtitulo);

            tv_clientessinrelevar_titulo.setText(text_clientessinrelevar_titulo);
            tv_clientessinrelevar_subtitulo.setText(text_clientessinrelevar_subtitulo);

            tv_obligatorios_titulo.setText(text_obligatorios_titulo);
            tv_obligatorios_subtitulo.setText(text_obligatorios_subtitulo);

            tv_proximoavencer_encabezado.setText(text_proximoavencer_encabezado);
            tv_proximoavencer_encabezado.setTextColor(color_proximoavencer_encabezado);
            tv_proximoavencer_titulo.setText(text_proximoavencer_titulo);
            tv_proximoavencer_subtitulo.setText(text_proximoavencer_subtitulo);

            tv_siguienteavencer_encabezado.setText(text_siguienteavencer_encabezado);
            tv_siguienteavencer_encabezado.setTextColor(color_siguienteavencer_encabezado);
            tv_siguienteavencer_titulo.setText(text_siguienteavencer_titulo);
            tv_siguienteavencer_subtitulo.setText(text_siguienteavencer_subtitulo);

            //Muestro lo que corresponde
            cv_progresogeneral.setVisibility(View.VISIBLE);
            cv_obligatorios.setVisibility(View.VISIBLE);
            cv_clientessinrelevar.setVisibility(View.VISIBLE);

            // The two "due" cards follow cantCensosParaMostrar: 0 hides both, 1 shows only the
            // first, and 2 shows both.
            if (cantCensosParaMostrar >= 1) {
                cv_proximoavencer.setVisibility(View.VISIBLE);
            } else {
                cv_proximoavencer.setVisibility(View.GONE);
            }

            if (cantCensosParaMostrar == 2) {
                cv_siguienteavencer.setVisibility(View.VISIBLE);
            } else {
                cv_siguienteavencer.setVisibility(View.GONE);
            }

            // All five cards get the fade-in, whether or not they were made visible above.
            cv_progresogeneral.startAnimation(fadeInAnimation);
            cv_obligatorios.startAnimation(fadeInAnimation);
            cv_clientessinrelevar.startAnimation(fadeInAnimation);
            cv_proximoavencer.startAnimation(fadeInAnimation);
            cv_siguienteavencer.startAnimation(fadeInAnimation);
        }
    }
    //endregion
}
