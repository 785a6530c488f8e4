/*
 * Backs an expandable list of menu items on an information screen: each group row shows an item's
 * text and description, and because no group reports children the rows never expand, so all
 * behavior hangs off group clicks and long clicks. A tap is dispatched by comparing the item's
 * text with string resources, opening the proposed delivery date picker, the route report, a store
 * search, the changelog, the map, the QR reader, a forced shutdown, a data send or the privacy
 * policy. Sending runs in an AsyncTask that shows a progress dialog and then a result dialog. The
 * date picker uses calcularFechaEntrega and esLaborable to propose the first working day after
 * today, builds one cell per delivery date, and setSelectedDay recolors the cells and saves the
 * choice to a preference that the next opening reads back.
 */
package chess.vendo.view.general.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import chess.vendo.R;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.FeriadosDao;
import chess.vendo.dao.LocationDao;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.LecturaQr;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.ItemMenu;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Day;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.mapa.activities.MapDemo;

import com.jalnelin.EnvioBaseDatos;
import com.inscription.ChangeLogDialog;

import java.io.File;
import java.security.ProviderException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import location.service.LocationService;

/**
 * Adaptador que contiene la información de la aplicación definida en el menú.
 */
public class CustomExpandableListInformacAdapter extends BaseExpandableListAdapter {

    /**
     * Database access shared by the click actions, the send task and the date picker; it may be
     * null, in which case several actions return early and the send task fetches an instance
     * itself.
     */
    private DatabaseManager manager;
    /**
     * Application context taken from the activity in the constructor; it serves preferences,
     * toasts, resources, the service stop and the views built for the picker, while dialogs are
     * built on actividad.
     */
    private Context mContext;
    /**
     * Shared by the send task: onPreExecute creates it and onPostExecute dismisses whatever this
     * field holds at that moment.
     */
    private ProgressDialog pdialog;
    static final int DATE_DIALOG_ID = 999;


    /**
     * initDayPicker declares locals named deliveryDay and deliveryMonth, so these fields are not
     * assigned there; deliveryDayNum is read by the picker only when no suggested day exists.
     */
    private TextView deliveryDay;
    private TextView deliveryDayNum;
    private TextView deliveryMonth;
    private DatePicker dpResult;
    /**
     * The three containers are found by initDayPicker and read by setSelectedDay, so
     * setSelectedDay may run only after initDayPicker has assigned them.
     */
    private LinearLayout beforeSuggestedDayContainer;
    private LinearLayout afterSuggestedDayContainer;
    private LinearLayout suggestedDayContainer;

    /**
     * suggestedDay is recomputed on each picker opening; setSelectedDay compares against it with
     * Calendar.equals, which checks the exact millisecond time and calendar settings, not just the
     * date.
     */
    private Calendar selectedDay;
    private Calendar suggestedDay;

    /**
     * Group source: group position N is element N of this list.
     */
    ArrayList<ItemMenu> listaStr;

    /**
     * When null, the send item only shows a toast; the send task itself fetches it from the
     * manager if still null.
     */
    private Empresa parametrosUsuario;

    private LayoutInflater inflater;
    private Activity actividad;

    /**
     * Constructor
     * @param inflater instancia de un layoutinflater.
     * @param listaStr lista con el menu de la aplicación.
     * @param usuario parámetros del usuario.
     * @param databaseManager manager de la base de datos.
     */
    public CustomExpandableListInformacAdapter(LayoutInflater inflater, ArrayList<ItemMenu> listaStr, Activity actividad,
                                               Empresa usuario, DatabaseManager databaseManager){
        this.inflater = inflater;
        this.listaStr = listaStr;
        this.actividad = actividad;
        parametrosUsuario = usuario;
        manager = databaseManager;
        mContext = actividad.getApplicationContext();
    }


    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Joins the item's description and text with the platform line separator; childPosition is
        // ignored, and since getChildrenCount reports zero there are no child rows to request this
        // for.
        return listaStr.get(groupPosition).getDescripcion()
                + System.getProperty("line.separator")
                + listaStr.get(groupPosition).getText();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every id is zero, which matches hasStableIds returning false.
        return 0;
    }

    /**
     * Both getChildView and getGroupView inflate item_child and cache its views here; only the
     * group path fills imv.
     */
    static class ViewHolder{
        LinearLayout ln_main;
        ImageView imv;
        TextView title;
        TextView text;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // Inflating with a null parent means the layout root's XML layout parameters are not
            // applied.
            convertView = inflater.inflate(R.layout.item_child, null);
            holder = new ViewHolder();
            holder.ln_main = (LinearLayout)convertView.findViewById(R.id.ln_main);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.text = (TextView)convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Only the text view is filled; title is left as inflated.
        holder.text.setText(getChild(groupPosition, childPosition).toString());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero children for every group, so groups never expand and all actions go through the
        // group row's listeners.
        return 0;
    }

    @Override
    public ItemMenu getGroup(int groupPosition) {
        return listaStr.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listaStr.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled convertView reuses its cached holder, so every visible property must be set
        // again below.
        final ViewHolder holder;
        if(convertView == null){
            // The same item_child layout serves groups, and here imv is cached too.
            convertView = inflater.inflate(R.layout.item_child, null);
            holder = new ViewHolder();
            holder.ln_main = (LinearLayout)convertView.findViewById(R.id.ln_main);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.text = (TextView)convertView.findViewById(R.id.text);
            holder.imv = (ImageView)convertView.findViewById(R.id.imv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // The item's text is also the key that the click and long-click listeners compare against
        // string resources.
        holder.title.setText(getGroup(position).getText());
        holder.text.setText(getGroup(position).getDescripcion());

        //Personalización del listado.
        holder.imv.setVisibility(View.INVISIBLE);
        // The icon was just reset to INVISIBLE, keeping its space, because a recycled row may
        // still show it; only these five items show it again.
        if(getGroup(position).getText().equals(actividad.getString(R.string.fecha_propuesta))){
            holder.imv.setVisibility(View.VISIBLE);
        }else if(getGroup(position).getText().equals(actividad.getString(R.string.informe_de_la_ruta))){
            holder.imv.setVisibility(View.VISIBLE);
        }else if(getGroup(position).getText().equals(actividad.getString(R.string.actualizar_versi_n))){
            holder.imv.setVisibility(View.VISIBLE);
        }else if(getGroup(position).getText().equals(actividad.getString(R.string.title_changelog))){
            holder.imv.setVisibility(View.VISIBLE);
        }else if(getGroup(position).getText().equals(actividad.getString(R.string.enviar_back_up_datos))){
            holder.imv.setVisibility(View.VISIBLE);
        }
        //Listener para opciones (LongClicks)
        holder.ln_main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only the backup item reacts, and only when the import file exists; returning
                // true consumes the long press so no click follows, while false lets the normal
                // click run on release.
                if(getGroup(position).getText().equals(actividad.getString(R.string.enviar_back_up_datos))){

                    // Import path is the two constants concatenated; existence is checked before
                    // any dialog is built.
                    final String db_sdcard_import = Constantes.RUTA_COMPLETA + Constantes.DB_IMPORT_FILENAME;
                    if(new File(db_sdcard_import).exists()){
                        final ColorDialog dialog = new ColorDialog(actividad);
                        dialog.setContentText("Importar base de datos");
                        dialog.setPositiveListener(actividad.getString(R.string.si), new ColorDialog.OnPositiveListener() {
                            @Override
                            public void onClick(ColorDialog dial) {
                                if(manager!=null) {
                                    // With a null manager the import is skipped, but the dialog is
                                    // still dismissed.
                                    manager.ImportarDB(actividad, db_sdcard_import);
                                }
                                dial.dismiss();
                            }
                        }).setNegativeListener(actividad.getString(R.string.no), new ColorDialog.OnNegativeListener(){
                            @Override
                            public void onClick(ColorDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                        return true;
                    }
                }
                return false;
            }
        });
        //Acciones según elemento clickeado.
        holder.ln_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each branch compares the text again in order and the first match wins; an item
                // whose text matches none of these strings does nothing on tap.
                if(getGroup(position).getText().equals(actividad.getString(R.string.fecha_propuesta))){
                    try{
                        // Any failure while building the picker is only logged, so the tap then
                        // shows nothing.
                        initDayPicker();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else if(getGroup(position).getText().equals(actividad.getString(R.string.informe_de_la_ruta))){
                    // The report is processed twice: once with flag false for the dialog, once
                    // with flag true for the spoken version.
                    dialogInformeJornada(actividad);
                    Util.speak_custom(Util.procesarDatosInformeJornada(actividad, true, actividad.getApplicationContext(), manager), actividad.getApplicationContext());

                }else if(getGroup(position).getText().equals(actividad.getString(R.string.actualizar_versi_n))){
                    try {
                        // The package name from getPackageInfo goes into a market search URI; if
                        // no app handles that scheme, startActivity throws and the catch only logs
                        // it.
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                        //Obtenemos el nombre del paquete de nuestra app
                        String myPackage = actividad.getPackageManager().getPackageInfo(actividad.getPackageName(), 0).packageName;
                        //Agregamos la cadena correspondiente a los parámetros de búsqueda del Play Store
                        goToMarket.setData(Uri.parse("market://search?q=pname:"+myPackage));
                        actividad.startActivity(goToMarket);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(getGroup(position).getText().equals(actividad.getString(R.string.title_changelog))){
                    try {
                        // forceShow displays the changelog on every tap.
                        ChangeLogDialog mChangeLogDialog = new ChangeLogDialog(actividad);
                        mChangeLogDialog.forceShow();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(getGroup(position).getText().equals(actividad.getString(R.string.ubicacion_mapa))){
                    // Map and QR items just start their activities, with no exception handling
                    // around them.
                    Intent intent = new Intent(actividad, MapDemo.class);
                    actividad.startActivity(intent);
                }else if(getGroup(position).getText().equals(actividad.getString(R.string.prueba_camara_qr))){
                    Intent intent = new Intent(actividad, LecturaQr.class);
                    actividad.startActivity(intent);
                }else if(getGroup(position).getText().equals(actividad.getString(R.string.forzar_detencion))){
                    //Alertdialog para confirmar cierre de la aplicación.
                    new AlertDialog.Builder(actividad)
                            .setMessage("¿Seguro que desea cerrar la aplicación?")
                            .setPositiveButton(mContext.getString(R.string.si), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();

                                    // The recovery-time preference is cleared first, before any
                                    // check, so it is cleared even when shutdown stops early.
                                    Util.guardarPreferencia("TIEMPO_RECUPERO_POS", "", mContext);

                                    try {
                                        // This return exits onClick, so with a null manager the
                                        // service is not stopped and the process is not killed;
                                        // only the preference is cleared.
                                        if (manager == null) { return; }

                                        int cvn = 0;
                                        int cem = 0;
                                        try {
                                            Empresa emp = manager.obtenerEmpresa();
                                            String cemV = emp.getCem();
                                            // Null or empty cem gives 0, digits parse, e.g. "123"
                                            // gives 123; a non-numeric value or a null Empresa
                                            // throws into the catch below, leaving cem and cvn at
                                            // 0 because cvn is assigned after.
                                            cem = cemV == null || cemV.isEmpty() ? 0 : Integer.parseInt(emp.getCem());
                                            cvn = emp.getCvn();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Agregar registro sin ubicación para guardar el estado apagado.
                                        double LAT = 0;
                                        double LON = 0;
                                        float ALT = 0;
                                        float GPS_PRECISION = 0;
                                        // A location row with zero coordinates, zero battery,
                                        // account "0" and state "APAGADO" records the shutdown,
                                        // stamped with the current time formatted by Util.
                                        String fechayhora = Util.convertirFecha_DateAString_2DDMMYY(new Date());

                                        float GPS_DIRECTION = 0;
                                        int GPS_SATELLITES = 0;
                                        String ESTADO_UBICACION = "APAGADO";
                                        String NRO_CTA = "0";
                                        String IMEI = Util.obtenerImei(mContext);

                                        float BATTERY_LEVEL = 0;
                                        boolean BATTERY_CHARGING = false;

                                        // BATTERY_CHARGING is false, so the charging argument is
                                        // always 0 here.
                                        LocationDao mLocation = new LocationDao(IMEI, LAT, LON,
                                                fechayhora, GPS_PRECISION, "GPS",
                                                ESTADO_UBICACION, NRO_CTA, BATTERY_LEVEL,
                                                BATTERY_CHARGING ? 1 : 0, ALT, GPS_DIRECTION,
                                                null, GPS_SATELLITES, 0, cem, cvn);

                                        //Almacenar último registro en base de datos
                                        manager.crearLocationDao(mLocation);

                                    }catch (Exception e){}

                                    // Runs even if storing the shutdown row failed, because that
                                    // block swallows its exceptions; it stops LocationService,
                                    // logs, sleeps 500 ms on the UI thread, then closes every
                                    // activity in the task.
                                    try{
                                        //Finalizar servicio de ubicación.
                                        Intent i = new Intent(mContext, LocationService.class);
                                        Util.guardaLog("Forzó detención desde información", mContext);
                                        mContext.stopService(i);
                                        try {
                                            Thread.sleep(500);
                                        }catch (Exception e){}

                                        actividad.finishAffinity();
                                    }catch (Exception e){}

                                    //Matar la aplicación.
                                    try {
                                        // Kept in its own try so the process is still killed when
                                        // stopping the service or finishing the activities threw.
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }catch (Exception e){}
                                }
                            })
                            .setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                } else if(getGroup(position).getText().equals(actividad.getString(R.string.enviar_back_up_datos))){
                    try {
                        // The confirmation is offered only when user parameters are present;
                        // otherwise the toast below explains why nothing is sent.
                        if(parametrosUsuario!=null) {
                            //Alertdialog para confirmar envío
                            new AlertDialog.Builder(actividad)
                                    .setMessage("¿Desea enviar los datos de su jornada de trabajo?")
                                    .setPositiveButton(mContext.getString(R.string.si), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // An AsyncTask instance can execute only once, so each
                                            // confirmation builds a new one; the "" argument is
                                            // not read by doInBackground.
                                            task_EnviarNovedades task_enviarNovedades = new task_EnviarNovedades();
                                            task_enviarNovedades.execute("");
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create().show();
                        }else{
                            Toast.makeText(mContext, "No es posible enviar base de datos (Sin parametros usuario)", Toast.LENGTH_SHORT).show();
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }else if(getGroup(position).getText().equals(actividad.getString(R.string.politicas_privacidad))){
                    try {
                        // With no app able to open the link, startActivity throws and the catch
                        // only logs it.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://push.vendor.example/estadoactual/privacypolicy.htm"));
                        actividad.startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return convertView;
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground on a worker
     * thread; both dialogs are built on actividad, so it must still be alive when the send
     * finishes.
     */
    class task_EnviarNovedades extends AsyncTask<String, String, RespuestaEnvio> {
        String resultadoConexion = "";
        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(actividad);
            pdialog.setMessage(actividad.getString(R.string.aguarde_por_favor));
            pdialog.show();
        }

        @Override
        protected RespuestaEnvio doInBackground(String... data) {
            RespuestaEnvio envio = null;
            try {
                // Assigns the adapter's field, so later taps also use the fetched manager.
                if(manager == null && mContext != null){
                    manager = DatabaseManager.getInstance(mContext);
                }

                if(parametrosUsuario == null){
                    // If the manager is still null here, this throws and the catch below turns it
                    // into an error response.
                    parametrosUsuario = manager.obtenerEmpresa();
                }

                // The whole upload is delegated to EnvioBaseDatos.EnviarBase, whose RespuestaEnvio
                // is shown as is.
                envio = new EnvioBaseDatos(mContext, parametrosUsuario, manager).EnviarBase();


            } catch (Exception e) {
                e.printStackTrace();
                // Any exception becomes status -100 with the exception message appended, so
                // onPostExecute always has something to show.
                envio = new RespuestaEnvio();
                envio.setStatus(-100);
                envio.setMensaje("Ocurrio un error inesperado. Informe a mesa de ayuda el siguiente error: " + e.getMessage());
            }

            return envio;
        }

        @Override
        protected void onPostExecute(RespuestaEnvio envio) {
            super.onPostExecute(envio);
            // Dismissal errors, such as a window already gone, are ignored so the result dialog
            // still appears.
            if (pdialog.isShowing()) {
                try {
                    pdialog.dismiss();
                } catch (Exception e) {
                }
            }

            // A null result from EnviarBase is mapped to the same -100 status, with a message
            // naming a null return.
            if(envio == null) {
                envio = new RespuestaEnvio();
                envio.setStatus(-100);
                envio.setMensaje("Ocurrio un error inesperado. Informe a mesa de ayuda el siguiente error: Devolución nula");
            }

            String mensaje;
            String mTitle;

            // Only status 2 gets the success title; every other status, including -100, gets the
            // error title, and the message always comes from the response.
            if (envio.getStatus() == 2 && envio.getStatus()!=-100) {
                mTitle = "Datos enviados";
            } else {
                mTitle = "Error de envio";
            }

            mensaje = envio.getMensaje();

            new AlertDialog.Builder(actividad)
                    .setTitle(mTitle)
                    .setMessage(mensaje)
                    .setPositiveButton(mContext.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * The parameter shadows the field of the same name; the report list is turned into a Spanned
     * and shown, and a failure while showing is only logged.
     */
    public void dialogInformeJornada(final Activity actividad) {
        List<String> contenido;
        Spanned spanned;
        contenido = Util.procesarDatosInformeJornada(actividad, false, actividad.getApplicationContext(), manager);

        spanned = Util.procesaStringsSinFormato(contenido);
        try {
            Util.dialogInforme(actividad, spanned);
        }catch(Exception e){
            e.printStackTrace();
        }
    }




    /**
     * Returns without showing anything when there is no manager or Empresa, or when Mmv is "VD" or
     * "FR". A null Mmv throws here; the caller's catch only logs it, so no dialog opens.
     */
    private void initDayPicker() {
        if(manager == null || manager.obtenerEmpresa() == null)
            return;

        if(manager.obtenerEmpresa().getMmv().equals("VD"))
            return;

        if(manager.obtenerEmpresa().getMmv().equals("FR"))
            return;

        final Calendar dayAfterTomorrow = new GregorianCalendar();


        // A fresh untitled, cancelable dialog is built on each opening, so all views below come
        // from a new layout.
        final Dialog viewf = new Dialog(actividad);

        viewf.requestWindowFeature(Window.FEATURE_NO_TITLE);

        viewf.setCancelable(true);
        viewf.setContentView(R.layout.dialog_picker_day);
        try {
            dayAfterTomorrow.setTime(new Date());

            //Se setea con el día siguiente por default.
            dayAfterTomorrow.add(Calendar.DAY_OF_MONTH, 1);

            // Holds the date saved by setSelectedDay on a previous opening; it is matched against
            // each cell by its first ten characters.
            String FECHA_GUARDADA_PREF = Util.cargarPreferencia("KEY_FECHA_ENTREGA_INFO_PROPUESTA", "", mContext);

            try {

                LinearLayout ln_dias = (LinearLayout) viewf.findViewById(R.id.ln_dias_entrega);

                TextView deliveryDay = (TextView) viewf.findViewById(R.id.deliveryDay);
                TextView deliveryMonth = (TextView) viewf.findViewById(R.id.deliveryMonth);
                beforeSuggestedDayContainer = (LinearLayout) viewf.findViewById(R.id.beforeSuggestedDayContainer);
                afterSuggestedDayContainer = (LinearLayout) viewf.findViewById(R.id.afterSuggestedDayContainer);
                suggestedDayContainer = (LinearLayout) viewf.findViewById(R.id.suggestedDayContainer);

               // This listener, which honors getCambiaFechaEntrega, is replaced by the one set
               // after the loop; it remains only if an exception stops setup before that point.
               suggestedDayContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if(manager.obtenerEmpresa().getCambiaFechaEntrega()){
                                setSelectedDay(suggestedDay);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Empties the container so that setSelectedDay scans only the cells added by this
                // loop.
                afterSuggestedDayContainer.removeAllViews();

                // Recalcula la fecha de entrega sugerida.
                suggestedDay = calcularFechaEntrega();
                // selectedDay starts as the same Calendar instance as suggestedDay.
                selectedDay = suggestedDay;

                List<FeriadosDao> listaFeriados = manager.obtenerFeriados();

                // Uses the Spanish (Argentina) locale: two-digit day of month and full month name.
                deliveryDay.setText(new SimpleDateFormat("dd", new Locale("es", "AR")).format(suggestedDay.getTime()));
                deliveryMonth.setText(new SimpleDateFormat("MMMM", new Locale("es", "AR")).format(suggestedDay.getTime()));


                Calendar pseudoSuggestedDay = Calendar.getInstance();
                pseudoSuggestedDay.setTime(new Date());
                int dia = pseudoSuggestedDay.get(Calendar.DAY_OF_WEEK);


                // Each date returned by DateUtils for the suggested day and holiday list may
                // become one cell.
                List<Date> deliveryDates = DateUtils.getDeliveryDates(suggestedDay, listaFeriados);

                for (Date date : deliveryDates) {
                    // A new Calendar per date, so each cell's tag and listener hold their own
                    // object.
                    final Calendar dia_calendar = Calendar.getInstance();
                    dia_calendar.setTime(date);


                    LinearLayout diaLinearLayout = new LinearLayout(mContext);

                    final TextView numDiaTextView = new TextView(mContext);
                    final TextView textDiaTextView = new TextView(mContext);

                    //Setear el tag con la fecha.
                    diaLinearLayout.setTag(dia_calendar);
                    // This tag is what the cell's click handler and setSelectedDay read back as
                    // the cell's date.
                    diaLinearLayout.setBackgroundResource(R.drawable.selectable_background);

                    diaLinearLayout.setOrientation(LinearLayout.VERTICAL);
                    diaLinearLayout.setGravity(Gravity.CENTER);
                    // Padding values are raw pixels, not density-independent units.
                    diaLinearLayout.setPadding(30, 0, 30, 0);
                    diaLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    numDiaTextView.setPadding(30, 0, 30, 0);
                    numDiaTextView.setGravity(Gravity.CENTER);

                    //Obtenemos el nombre del dia de la semana.
                    String day_text = Util.obtenerDia(String.valueOf(dia_calendar.get(Calendar.DAY_OF_WEEK)));
                    // DAY_OF_WEEK is passed as a string, e.g. Calendar.SUNDAY gives "1", and
                    // Util.obtenerDia maps it to the label.
                    textDiaTextView.setText(day_text);

                    //Obtenemos el dia del mes
                    String day_int = dia_calendar.get(Calendar.DAY_OF_MONTH) + "";
                    numDiaTextView.setText(day_int);

                    //Los textview guardan la fecha en su tag.
                    numDiaTextView.setTag(dia_calendar);
                    numDiaTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textDiaTextView.setTag(dia_calendar);
                    textDiaTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textDiaTextView.setGravity(Gravity.CENTER);
                    textDiaTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textDiaTextView.setTag(R.string.tag_feriado, R.id.TAG_NO_FERIADO); //Se marca el día como no feriado.

                    // Child order matters: setSelectedDay reads child 0 as the day number and
                    // child 1 as the day name.
                    diaLinearLayout.addView(numDiaTextView);
                    diaLinearLayout.addView(textDiaTextView);

                    // A tap saves the cell's date, then closes the dialog and finishes the
                    // activity; only ProviderException is caught around the selection.
                    diaLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Calendar date = (Calendar)view.getTag();
                                setSelectedDay(date);
                                try {
                                    viewf.cancel();
                                    actividad.finish();
                                }catch (Exception e ){}
                            } catch (ProviderException e) {
                                e.printStackTrace();
                            }
                        }
                    });


                    // When no suggested day was computed, the first delivery date takes its place,
                    // the header labels are updated and the dialog and activity are closed.
                    if(suggestedDay == null){
                        suggestedDay = dia_calendar;

                        deliveryDayNum.setText(day_int);
                        deliveryDay.setText(day_text);
                        deliveryMonth.setText(new SimpleDateFormat("MMMM", new Locale("es", "AR")).format(dia_calendar.getTime()));

                        if(FECHA_GUARDADA_PREF == null){
                            setSelectedDay(dia_calendar);
                        }
                        try {
                            viewf.cancel();
                            actividad.finish();
                        }catch (Exception e ){}
                    }


                    // Only dates strictly after the suggested day get a cell; Calendar.after
                    // compares exact instants, so the same date at a later time of day also
                    // counts.
                    if(dia_calendar.after(suggestedDay)){
                        afterSuggestedDayContainer.addView(diaLinearLayout);
                    }

                    // The cell is added before this match so setSelectedDay can find and highlight
                    // it; a saved string shorter than ten characters throws in substring and is
                    // silently skipped.
                    if(FECHA_GUARDADA_PREF!=null){
                        try{
                            if(!FECHA_GUARDADA_PREF.equals("")) {
                                String fechaGuardada = FECHA_GUARDADA_PREF.substring(0, 10);
                                String fechaCelda = DateUtils.toStandardYYYYDateFormat(date).substring(0, 10);

                                if(fechaGuardada.equals(fechaCelda)){
                                    setSelectedDay(dia_calendar);
                                }
                            }
                        }catch (Exception e){

                        }
                    }
                }

                // Replaces the earlier listener: selects the suggested day without checking
                // getCambiaFechaEntrega, then closes the dialog and finishes the activity, or
                // returns with the dialog open if selection throws.
                suggestedDayContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            setSelectedDay(suggestedDay);
                        }catch (Exception e){
                            e.printStackTrace();
                            return;
                        }
                        try {
                            viewf.cancel();
                            actividad.finish();
                        }catch (Exception e ){}
                    }
                });

            }catch(Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){

        }
        // Shown even when setup threw partway, with whatever was built up to that point.
        viewf.show();
    }

    /**
     * Paints the suggested container green when dia equals suggestedDay and gray otherwise, colors
     * the matching cell green and the rest darker gray, records the choice and saves it; dia must
     * be non-null and the containers already assigned by initDayPicker.
     */
    private void setSelectedDay( Calendar dia) {
        if(dia.equals(suggestedDay)){
            suggestedDayContainer.setBackgroundColor(mContext.getResources().getColor(R.color.color_boton_verde));
        } else {
            suggestedDayContainer.setBackgroundColor(mContext.getResources().getColor(R.color.grayDark));
        }
        for (int i = 0; i < afterSuggestedDayContainer.getChildCount(); i++){
            Calendar dato;
            LinearLayout entrega = (LinearLayout)afterSuggestedDayContainer.getChildAt(i);
            TextView diaNum = (TextView)entrega.getChildAt(0);
            TextView diaTxt = (TextView)entrega.getChildAt(1);

            dato = (Calendar)entrega.getTag();
            // Calendar.equals needs the same millisecond time and settings, so a calendar for the
            // same date at another time of day does not match.
            if (dia.equals(dato)) {
                diaNum.setTextColor(mContext.getResources().getColor(R.color.color_boton_verde));
                diaTxt.setTextColor(mContext.getResources().getColor(R.color.color_boton_verde));
                System.out.println("dia:" + diaTxt.getText());
            } else {
                diaNum.setTextColor(mContext.getResources().getColor(R.color.darkergray));
                diaTxt.setTextColor(mContext.getResources().getColor(R.color.darkergray));
            }
        }
        selectedDay = dia;
        try{
            // Saved with date and time; initDayPicker reads it back and compares only its first
            // ten characters.
            Util.guardarPreferencia("KEY_FECHA_ENTREGA_INFO_PROPUESTA", DateUtils.toStandardYYYYHHNNSSDateFormat(dia.getTime()), mContext);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts from tomorrow and moves one day at a time until esLaborable accepts it; e.g. from a
     * Saturday, Sunday is rejected unless listed as a working holiday, then Monday is taken unless
     * a holiday entry marks it non-working, in which case Tuesday is tried.
     */
    private Calendar calcularFechaEntrega(){
        // Se propone el día siguiente a hoy.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 1);

        // Obtener dia siguiente en formato entero.
        int diaSiguiente = Day.ConvertDateToInt(Day.ConvertIntToDate(Day.ConvertDateToInt(cal)));

        // Comprueba si la fecha es domingo
        boolean esDOM = (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        // The holiday list is loaded once and reused for each day tried.
        List<FeriadosDao> listaFeriados = manager.obtenerFeriados();

        boolean ok = esLaborable(cal, esDOM, listaFeriados);

        while( !ok ){

            //Se prueba con el dia siguiente
            cal.add(Calendar.DAY_OF_MONTH,1);

            // Overwritten on each step, so only the value for the day that passed esLaborable
            // reaches the return.
            diaSiguiente = Day.ConvertDateToInt(Day.ConvertIntToDate(Day.ConvertDateToInt(cal)));

            esDOM = (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
            ok = esLaborable(cal, esDOM, listaFeriados);
        }

        return DateUtils.dbFormatToCalendar(diaSiguiente);
    }

    /**
     * A holiday entry matching the date decides the result even on a Sunday; without a match the
     * day is working unless it is a Sunday. The first matching entry wins, and entries whose date
     * fails to parse are logged and skipped.
     */
    final  private boolean esLaborable( Calendar fechaCal, boolean esDOM, List<FeriadosDao> listaFeriados){
        Calendar instance = Calendar.getInstance();
        boolean ok = true;
        boolean hayFeriado = false;
        for (FeriadosDao feriado:listaFeriados) {
            // Holiday dates are expected as day/month/four-digit year.
            DateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            try {
                Date fecha = format.parse(feriado.getFecha());
                //Se obtienen el año, el mes y el dia para comparar las fechas manualmente.
                instance.setTime(fecha);
                int anio_ = instance.get(Calendar.YEAR);
                int mes_  = instance.get(Calendar.MONTH);
                int dia_  = instance.get(Calendar.DAY_OF_MONTH);

                // Comparing year, month and day separately ignores the time of day in fechaCal;
                // MONTH is zero-based on both sides, so the comparison stays consistent.
                if (fechaCal.get(Calendar.YEAR) == anio_ && fechaCal.get(Calendar.MONTH) == mes_ && fechaCal.get(Calendar.DAY_OF_MONTH) == dia_){
                    System.out.println("dia_cal:" + fechaCal.get(Calendar.DAY_OF_MONTH) + "/" + fechaCal.get(Calendar.MONTH) + "/" + fechaCal.get(Calendar.YEAR) + "   fer:" + dia_ + "/" + mes_ + "/" + anio_ + " laborable " + feriado.isLaboralable());
                    ok = feriado.isLaboralable();
                    hayFeriado = true;
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Sunday makes the day non-working only when no holiday entry matched; a matched entry's
        // flag already set ok.
        if(!hayFeriado && esDOM){
            ok=false;
        }
        return ok;
    }
}
