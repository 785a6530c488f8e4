/*
 * Shows a screen where the user picks a "from" date and a "to" date for a list of day records, and
 * keeps the two dates in order. onCreate loads the selected client from the intent extras, wires
 * both date fields to SetearDia, and fills the RecyclerView with one hard-coded Obj_HistoricoJor
 * row. SetearDia opens a date picker, writes the chosen date into the matching field, and then
 * calls validarFechas on both fields. If the range is invalid, it restores both fields from the
 * copies saved just before the write. The fields Fechadesde and diaActual carry that saved state
 * between the picker callback and the rollback.
 */
package chess.vendo.view.cliente.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.icu.text.SimpleDateFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.Obj_HistoricoJor;
import chess.vendo.view.general.classes.RespuestaEnvio;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistorialJornada extends Activity {


    private DatabaseManager manager;
    chess.vendo.dao.Cliente clienteSel;
    LinearLayout linear_seleccion;

    TextView  tv_saldofinal_detalle,tv_saldoInicial,tv_saldoFechaDesde,tv_saldoFechaHasta;
    Context mContext;
    ArrayList<String> items;
    ArrayList<String> colors;
    ArrayList<Boolean> colorChecked;
    /**
     * Fechadesde and diaActual hold the texts of the "from" and "to" fields as they were before
     * the latest pick, so that a rejected range can be put back.
     */
    String Fechadesde;
    String diaActual;
    RecyclerView recyclerView;
    Adapter_HistoricoJornada adapter;

    boolean primerLlamado = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historicojornada);

        linear_seleccion = (LinearLayout) findViewById(R.id.linear_HisJor);

        recyclerView = (RecyclerView)findViewById(R.id.rv_HistoJor);


        manager = DatabaseManager.getInstance(getApplicationContext());
        mContext = getApplicationContext();
        // clienteSel is loaded only when the extras carry IDCLIENTE_SELECCIONADO; otherwise it
        // stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null ) {
            String idCliente = extras.getString("IDCLIENTE_SELECCIONADO",null);
            if (idCliente != null) {
                if (manager == null){
                    chess.vendo.view.cliente.activities.FragmentRendicion.checkDatabaseManager();
                }
                clienteSel = manager.obtenerClientexCli(idCliente);
            }
        }


        tv_saldoInicial = (TextView) findViewById(R.id.tv_saldoInicial_detalle);
        tv_saldofinal_detalle = (TextView) findViewById(R.id.tv_saldofinal_detalle);
        tv_saldoFechaDesde = (TextView) findViewById(R.id.tv_saldoFechaDesde);
        tv_saldoFechaHasta = (TextView) findViewById(R.id.tv_saldoFechaHasta);


        // Both date fields share SetearDia: mode 1 writes the picked date into the "from" field,
        // and any other value, here 2, writes into the "to" field.
        tv_saldoFechaDesde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                SetearDia(1);


            }
        });

        tv_saldoFechaHasta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                SetearDia(2);


            }
        });



        // The adapter receives a list holding exactly one fixed row, so the RecyclerView shows
        // that single item.
        List<Obj_HistoricoJor> lstObj_articulos = new ArrayList<>();
        lstObj_articulos.add(new Obj_HistoricoJor("chess","20","150","$1500","$6565"));

        adapter = new Adapter_HistoricoJornada(getApplicationContext(),lstObj_articulos);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);

    }



    /**
     * Returns true when the "from" date is on or before the "to" date, so equal dates pass. It
     * returns false when "from" is later, or when either string fails to parse, because the
     * exception is swallowed and the method falls through to the final return.
     */
    private Boolean validarFechas(String fechadesde, String fechahasta) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dateDesde = sdf.parse(fechadesde);

            sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dateHasta = sdf.parse(fechahasta);


            if (dateDesde.after(dateHasta)) {
                return false;
            }
            else {
                return true;

            }

        }
        catch (Exception e) {

        }

        return false;
    }
    private void SetearDia(final int fechadesdehasta) {

        // Set a custom theme with no Title
        int configuration = android.R.style.Theme_Holo_Light_Dialog_MinWidth;

        // The picker always opens on today's date, not on the date already shown in the field
        // being edited.
        Calendar now = Calendar.getInstance();

        // Get current Day, Month, and Year Values
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH);
        int currentDay = now.get(Calendar.DAY_OF_MONTH);

        // Create (custom style) DatePickerDialog
        DatePickerDialog cDialog = new DatePickerDialog(HistorialJornada.this, configuration, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so a picked month of 0 is written as "1". Months and
                // days are not zero-padded, so single-digit values come out as one character, for
                // example "-1-5".
                String FechaFinal = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                // Both field texts are copied before either field is overwritten; this is what
                // lets the rollback below restore the exact previous pair.
                Fechadesde = tv_saldoFechaDesde.getText().toString();
                diaActual = tv_saldoFechaHasta.getText().toString();


            // Draw the CHOSEN date value on the View
            if(fechadesdehasta == 1){
                tv_saldoFechaDesde.setText(FechaFinal);
            }
            else{
                tv_saldoFechaHasta.setText(FechaFinal);
            }




            // The check runs only once both fields hold text, so the first pick is never rejected.
            // On failure, a toast is shown and both fields return to their pre-pick values, not
            // just the one that was edited.
            if(tv_saldoFechaDesde.getText().length() > 0 && tv_saldoFechaHasta.getText().length() > 0
                    && !validarFechas(tv_saldoFechaDesde.getText().toString(),tv_saldoFechaHasta.getText().toString())){

                Toast.makeText(mContext,"La fecha desde no puede ser mayor a la fecha hasta.", Toast.LENGTH_LONG).show();
                tv_saldoFechaDesde.setText(Fechadesde);
                tv_saldoFechaHasta.setText(diaActual);
            }

        }
        }, currentYear, currentMonth, currentDay);
        // Clearing the dialog window's background to transparent leaves only the themed picker
        // content visible.
        cDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cDialog.show();

    }

    /**
     * Takes today's ISO date string, parses it back with the same pattern, and subtracts the given
     * number of months. LocalDate clamps to the last valid day, so a 31st minus one month into a
     * 30-day month gives the 30th.
     */
    public static String restarmes(long meses) {
        String dateTimeString = "uuuu-MM-dd";
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern(dateTimeString);

        String dateInString = LocalDate.now().toString();

        LocalDate localDate = LocalDate.parse(dateInString, dtf);

        localDate = localDate.minusMonths(meses);

        return localDate.format(dtf);
    }


    protected class task_HistorialJornadas extends AsyncTask<String, String, RespuestaEnvio> {

        int status = 1;
        String msjError = "";
        String msj = "";
        ProgressDialog pdialog;
        boolean isCambioDePrecio = false;
        boolean isGraboConWarning = false;
        boolean isLlamaServicioCambiaPrecio = false;
        RespuestaEnvio retornarRespuesta = new RespuestaEnvio();
        String param;
        String value;
        String desde = "";
        String hasta = "";

        public task_HistorialJornadas(String par, String value) {
            this.value = value;
            this.param = par;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is created against the activity, not the application context,
            // because a dialog needs an activity window to attach to.
            pdialog = new ProgressDialog(HistorialJornada.this);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(true);
            pdialog.setMessage(HistorialJornada.this.getString(R.string.preparando_envio));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);
            pdialog.show();
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
        }

        @Override
        protected void onPostExecute(RespuestaEnvio result) {
            super.onPostExecute(result);


            // Any exception thrown while dismissing the progress dialog is ignored, so
            // onPostExecute itself never throws from here.
            try {
                pdialog.dismiss();
            } catch (Exception ex) {
            }


        }


        @Override
        protected RespuestaEnvio doInBackground(String... paramss) {


            return null;
        }
    }


}
