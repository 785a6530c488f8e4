/*
 * Shows a client's current-account ledger between two dates, fetched from a remote service in two
 * chained background steps. onCreate resolves the client from the intent extra, wires the two date
 * labels to a date picker, starts the chain and fills the labels with defaults of one month ago
 * and today. The login task, on status 2, passes the returned param and value to the detail task,
 * which reads the dates from the labels, queries the ledger and fills both balances and the
 * movement list. Each failure opens a dialog offering to retry the step that failed, while any
 * date change reruns the whole chain.
 */
package chess.vendo.view.planunico.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import chess.vendo.dao.Cliente;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.EMayorAdmDeudores;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.util.Util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Dialog_CtaCte extends Activity {

    LinearLayout linear_seleccion;
    RecyclerView recyclerView;
    Recycler_ctacte adapter;
    private DatabaseManager manager;
    TextView tv_saldoInicial, tv_saldofinal_detalle, tv_saldoFechaDesde, tv_saldoFechaHasta;
    /**
     * Stays true until the first successful ledger load; it only selects which wording the detail
     * step's failure message uses.
     */
    boolean primerLlamado = true;
    Cliente clienteSel;
    Context mContext;
    /**
     * Today and one month ago in uuuu-MM-dd form, set once in onCreate and used as the fallback
     * range whenever a picked range fails validation.
     */
    String diaActual;
    String Fechadesde;

    ArrayList<String> items;
    ArrayList<String> colors;
    ArrayList<Boolean> colorChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctacte);
        linear_seleccion = (LinearLayout)findViewById(R.id.linear_ctacte);
        manager = DatabaseManager.getInstance(getApplicationContext());
        mContext = getApplicationContext();

        // The client is looked up by the id in the IDCLIENTE_SELECCIONADO extra; the detail query
        // later sends that client's getCli() value.
        if (getIntent().getExtras()!=null){
            if (getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null)!=null){

                // getInstance was called just above, so this retries only when that call returned
                // null, swallowing any exception it throws.
                if (manager==null)
                    checkDatabaseManager();
                clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO",null));
            }
        }


        recyclerView = (RecyclerView)findViewById(R.id.rv_ctacte);
        tv_saldoInicial = (TextView)findViewById(R.id.tv_saldoInicial_detalle);
        tv_saldofinal_detalle = (TextView)findViewById(R.id.tv_saldofinal_detalle);
        tv_saldoFechaDesde = (TextView)findViewById(R.id.tv_saldoFechaDesde);
        tv_saldoFechaHasta = (TextView)findViewById(R.id.tv_saldoFechaHasta);
        // Both labels open the same picker; the argument 1 or 2 tells the listener which label
        // receives the chosen date.
        tv_saldoFechaDesde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetearDia(1);
            }
        });
        tv_saldoFechaHasta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetearDia(2);
            }
        });

        // The chain starts before the labels get their defaults, but the dates are read only in
        // the detail task's onPreExecute, which runs on the main thread after login finishes and
        // onCreate has returned, so the defaults set below are already in place.
        loginYDetalleCobranza(manager, mContext);
        diaActual = LocalDate.now().toString();
        Fechadesde = restarmes(1);
        tv_saldoFechaDesde.setText(Fechadesde);
        tv_saldoFechaHasta.setText(diaActual);
    }

    /**
     * Closes the screen; the View parameter lets it be bound as a layout click handler.
     */
    public void salir(View v){
        this.finish();
    }

    /**
     * Opens a date picker and writes the chosen date into the from label (1) or the to label (2),
     * then validates the pair and reloads the ledger through the full login chain.
     */
    private void SetearDia(final int fechadesdehasta) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // Month is zero-based in the picker, hence +1, and nothing is zero-padded: month
                // index 2 and day 5 give year-3-5, which the yyyy-MM-dd parse in validarFechas
                // still accepts.
                String fechaStr = year + "-" + (month+1) + "-" + day;
                if (fechadesdehasta==1)
                    tv_saldoFechaDesde.setText(fechaStr);
                else
                    tv_saldoFechaHasta.setText(fechaStr);


                // A valid range reloads with the new dates; an invalid or unparseable one resets
                // both labels to the onCreate defaults and reloads with those instead, so a reload
                // happens either way.
                if (validarFechas(tv_saldoFechaDesde.getText().toString(), tv_saldoFechaHasta.getText().toString())){
                    loginYDetalleCobranza(manager, mContext);

                }else{
                    Toast.makeText(mContext, "La fecha desde no puede ser mayor a la fecha hasta.", Toast.LENGTH_LONG).show();
                    tv_saldoFechaDesde.setText(Fechadesde);
                    tv_saldoFechaHasta.setText(diaActual);
                    loginYDetalleCobranza(manager, mContext);
                }


            }
        };

        // The picker always opens on today's date, not on the date already shown in the label.
        DatePickerDialog datePickerDialog =  new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, pickerListener, year, month, day);

        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        datePickerDialog.show();
    }

    /**
     * Both parameters are ignored; the task uses the activity's manager and mContext fields.
     */
    public void loginYDetalleCobranza(DatabaseManager manager, Context context){
        task_loginDetalleCobranza task = new task_loginDetalleCobranza();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * First step of the chain: logs in to the remote service and, on status 2, starts the detail
     * query with the credentials it got back.
     */
    public class task_loginDetalleCobranza extends AsyncTask<String, String, RespuestaEnvio> {
        ProgressDialog pdialog;
        RespuestaEnvio retornarRespuesta = new RespuestaEnvio();
        int status = 1;
        String msjError = "";
        String msj = "";
        boolean isCambioDePrecio = false;
        boolean isGraboConWarning = false;
        boolean isLlamaServicioCambiaPrecio = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(Dialog_CtaCte.this);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(true);
            pdialog.setMessage(getString(R.string.preparando_envio));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);
            pdialog.show();
            // Cleared after show so the horizontal style displays no count or percentage text next
            // to the indeterminate bar.
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            // Runs off the main thread; the response's status, param, value and message drive
            // onPostExecute.
            retornarRespuesta = new EnviarMovimientosVendedor(manager, mContext).LoginERPServicios();
            return retornarRespuesta;
        }
        @Override
        protected void onPostExecute(RespuestaEnvio respuestaEnvio) {
            super.onPostExecute(respuestaEnvio);
            try {pdialog.dismiss();}
            catch (Exception e){}

            // Estado 2: login correcto
            if (respuestaEnvio.getStatus() == 2) {
                // The param and value from login are handed to the detail query, and retries of
                // that query reuse them without logging in again.
                task_obtenerDetalleCobranza task = new task_obtenerDetalleCobranza(respuestaEnvio.getParam(), respuestaEnvio.getValue());
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                String msj = "";
                if (respuestaEnvio.getMensaje() != null && !respuestaEnvio.getMensaje().equals("")) {
                    msj = respuestaEnvio.getMensaje() + " ¿Desea reintentar?. Si cancela el saldo propuesto es estimado";
                } else {
                    msj = "No pudimos conectarnos con el servidor. ¿Desea reintentar?. Si cancela el saldo propuesto es estimado";

                }
                AlertDialog.Builder builder = new AlertDialog.Builder(Dialog_CtaCte.this);
                builder.setMessage(msj);
                builder.setCancelable(true);
                // Retry builds a new task because an AsyncTask instance can be executed only once.
                builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        task_loginDetalleCobranza task = new task_loginDetalleCobranza();
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
                // Cancel here only dismisses the alert; the screen stays open with whatever
                // balances it already shows.
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });
                AlertDialog alerta = builder.create();
                alerta.show();
            }
        }
    }

    /**
     * Second step: fetches the ledger rows for the client between the two label dates and renders
     * the opening balance, the closing balance and the rows in between.
     */
    protected class task_obtenerDetalleCobranza extends AsyncTask<String, String, RespuestaEnvio> {
        ProgressDialog pdialog;
        RespuestaEnvio retornarRespuesta;
        int status = 1;
        String msjError = "";
        String msj = "";
        boolean isCambioDePrecio = false;
        boolean isGraboConWarning = false;
        boolean isLlamaServicioCambiaPrecio = false;
        String desde = "";
        String hasta = "";
        String value, param;

        public task_obtenerDetalleCobranza(String param, String value){
            this.retornarRespuesta = new RespuestaEnvio();
            this.value = value;
            this.param = param;
            desde = "";
            hasta = "";

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(Dialog_CtaCte.this);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(true);
            pdialog.setMessage(getString(R.string.preparando_envio));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);
            pdialog.show();
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            // Dates are captured here on the main thread because doInBackground must not touch
            // views; later label changes do not affect this run.
            desde = tv_saldoFechaDesde.getText().toString();
            hasta = tv_saldoFechaHasta.getText().toString();
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            // Sends the login param and value, the captured range and the client code; the result
            // is kept in retornarRespuesta, the same object onPostExecute receives.
            retornarRespuesta = new EnviarMovimientosVendedor(manager, mContext).ObtenerDetalleCuentaCorriente(param, value, desde, hasta,clienteSel.getCli());
            return retornarRespuesta;
        }
        @Override
        protected void onPostExecute(RespuestaEnvio respuestaEnvio) {
            super.onPostExecute(respuestaEnvio);
            try {pdialog.dismiss();}
            catch (Exception e){}

            if(respuestaEnvio!=null){
                // Success needs both status 2 and an empty or null message; status 2 with a
                // message falls to the retry alert and shows that message.
                if (respuestaEnvio.getStatus() == 2 && (respuestaEnvio.getMensaje() == null || respuestaEnvio.getMensaje().equals(""))) {
                    //Completar Cabecera

                    List<EMayorAdmDeudores> listDsMayorDeudores = retornarRespuesta.getListDsMayorDeudores();
                    // The first row carries the opening balance of the range.
                    EMayorAdmDeudores saldoInicial = listDsMayorDeudores.get(0);
                    // A positive balance is shown in red and zero or negative in green, always
                    // without sign: 1200 shows as "$ " plus 1200 in red, -300 as "$ " plus 300 in
                    // green.
                    if(saldoInicial.getSaldo()>0){
                        tv_saldoInicial.setText("$ " + Util.redondear2Decimales_RetornaString(Math.abs(saldoInicial.getSaldo())));
                        tv_saldoInicial.setTextColor(getResources().getColor(R.color.red_alerts));
                    }else{
                        tv_saldoInicial.setText("$ " + Util.redondear2Decimales_RetornaString(Math.abs(saldoInicial.getSaldo())));
                        tv_saldoInicial.setTextColor(getResources().getColor(R.color.color_boton_verde));
                    }


                    // The last row carries the closing balance; with a single row it is the same
                    // row as the opening balance.
                    EMayorAdmDeudores saldoFinal = listDsMayorDeudores.get(listDsMayorDeudores.size()-1);

                    if(saldoFinal.getSaldo()>0){
                        tv_saldofinal_detalle.setText("$ " + Util.redondear2Decimales_RetornaString(Math.abs(listDsMayorDeudores.get(listDsMayorDeudores.size()-1).getSaldo())));
                        tv_saldofinal_detalle.setTextColor(getResources().getColor(R.color.red_alerts));
                    }else{
                        tv_saldofinal_detalle.setText("$ " + Util.redondear2Decimales_RetornaString(Math.abs(listDsMayorDeudores.get(listDsMayorDeudores.size()-1).getSaldo())));
                        tv_saldofinal_detalle.setTextColor(getResources().getColor(R.color.color_boton_verde));
                    }



                    if (primerLlamado){

                        primerLlamado = false;
                    }
                    // The opening-balance row is dropped so the list shows only movements: five
                    // rows returned give four list items, and one row gives an empty list.
                    listDsMayorDeudores.remove(0);//Quito el saldo Inicial
                    // A new adapter is bound on every successful load, replacing the previous
                    // range's rows.
                    adapter = new Recycler_ctacte(getApplicationContext(), listDsMayorDeudores);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    recyclerView.setAdapter(adapter);
                }else{
                    String msj = "";
                    // Before any successful load the message speaks of last month's balance; after
                    // one it speaks of the selected dates.
                    if (primerLlamado){
                        if (respuestaEnvio.getMensaje() != null && !respuestaEnvio.getMensaje().equals("")) {
                            msj = respuestaEnvio.getMensaje() + " ¿Desea reintentar?. ";
                        } else {
                            msj = "No pudimos recuperar el saldo del último mes. ¿Desea reintentar?. Si cancela el saldo propuesto es estimado";
                        }
                    }else{
                        if (respuestaEnvio.getMensaje() != null && !respuestaEnvio.getMensaje().equals("")) {
                            msj = respuestaEnvio.getMensaje() + " ¿Desea reintentar?. ";
                        } else {
                            msj = "No pudimos recuperar el saldo de las fechas seleccionadas. ¿Desea reintentar?.";
                        }
                    }
                    // Retry reruns only the detail query with the same param and value, not the
                    // login.
                    alertaSaldo(param, value, msj);
                }
            }else{
                String msj = "";
                if (respuestaEnvio!=null) {
                    if (respuestaEnvio.getMensaje() != null && !respuestaEnvio.getMensaje().equals("")) {
                        msj = respuestaEnvio.getMensaje() + " ¿Desea reintentar?. Si cancela el saldo propuesto es estimado";
                    } else {
                        msj = "No pudimos recuperar el saldo de las fechas seleccionadas. ¿Desea reintentar?. Si cancela el saldo propuesto es estimado";

                    }
                }else{
                    msj = "No pudimos recuperar el saldo de las fechas seleccionadas. ¿Desea reintentar?. Si cancela el saldo propuesto es estimado";
                }
                // A null response also ends here and offers the same retry with the same param and
                // value.
                alertaSaldo(param, value, msj);
            }
        }


    }


    /**
     * Returns today minus the given months as uuuu-MM-dd; minusMonths clamps to the month's last
     * valid day, so the 31st minus one month into a 30-day month gives the 30th.
     */
    public static String restarmes(long meses){
        DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("uuuu-MM-dd");
        return LocalDate.parse(LocalDate.now().toString(), FORMATTER).minusMonths(meses).format(FORMATTER);
    }

    /**
     * Failure alert for the detail step; unlike the login alert, Cancel also closes the screen.
     */
    private void alertaSaldo(final String param, final String value, String msj){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msj);
        builder.setCancelable(true);
        builder.setPositiveButton("Reintentar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        task_obtenerDetalleCobranza task;
                        task = new task_obtenerDetalleCobranza(param, value);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
        builder.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        // Closing the activity here leaves the user without a ledger when no retry
                        // is wanted.
                        finish();
                    }
                });
        AlertDialog alerta = builder.create();
        alerta.show();
    }

    /**
     * Fetches the DatabaseManager singleton again only if the field is still null, printing rather
     * than propagating any failure.
     */
    private void checkDatabaseManager(){
        try{
            if (manager==null)
                manager = DatabaseManager.getInstance(getApplicationContext());
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Compares the two label strings as dates; both are parsed with yyyy-MM-dd, so the unpadded
     * picker output and the padded defaults compare alike.
     */
    private Boolean validarFechas(String fechaStrDesde, String fechaStrHasta) {
        try {
            Date fechaDesde = new SimpleDateFormat("yyyy-MM-dd").parse(fechaStrDesde);
            Date fechaHasta = new SimpleDateFormat("yyyy-MM-dd").parse(fechaStrHasta);
            // Equal dates pass, since only a from date strictly after the to date is rejected.
            return !fechaDesde.after(fechaHasta);
        } catch (Exception e) {
            // Any parse failure counts as an invalid range, which makes the picker listener reset
            // both labels to their defaults.
            return false;
        }


    }
}
