/*
 * Shows totals of sales, current-account sales and advance payments, plus a final balance, for one
 * day, a date range or all dates. It builds them from collection details, order headers and order
 * lines in the local database, shows them as cards and summary figures, and can print them on a
 * Bluetooth printer. Each load runs in task_cargadatos: cargarPantalla fills the float totals, the
 * card lists and the shared rendicionVo on a background thread. onPostExecute then adds saved
 * receipts from preferences, writes the views and prints when asked. For FR companies the load
 * also starts task_loginDetalleCobranza and then task_obtenerRendicion, which overwrite the
 * figures with server values, warn when the balances differ, or fall back to a local-only reload.
 * Context, activity, database manager, company, rendicionVo and the printer driver are static and
 * shared by every instance.
 */
package chess.vendo.view.cliente.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.Anticipovo;
import chess.vendo.clases.InfoCard;
import chess.vendo.clases.NotificacionCardAdapter;
import chess.vendo.clases.PedidoVO;
import chess.vendo.clases.RendicionVo;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cobranza;
import chess.vendo.dao.DetalleCobranza;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.NotificationDao;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.classes.eDetCaja;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.classes.CalculosTotales;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zebra.android.printer.ZebraPrinter;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * No argument bundle is used: newInstance passes the context and host activity through static
 * fields. onCreateView and cargarPantalla refill those fields from the live fragment when they are
 * null.
 */
public class FragmentRendicion extends Fragment implements DatePickerDialog.OnDateSetListener {

    ViewGroup root;
    /**
     * Desde and hasta dates as dd/MM/yyyy text, the format that onDateSet and calcularFechaHoy
     * build and that the DAO date queries receive. Both start as today in onCreateView.
     */
    private java.lang.String fechaSeleccionada = "";
    private java.lang.String fechaSelecHasta = "";

    RecyclerView.Adapter adapter, adapter_anticipos;
    private LinearLayout ln_cargando;
    private LinearLayout ln_hasta;
    EditText edt, edtH;
    /**
     * Latest task_cargadatos started. A new load cancels it without interruption, and onDestroy
     * cancels it with interruption.
     */
    private AsyncTask task;

    RecyclerView rv, rv_anticipos;

    //////
    CoordinatorLayout scrolllistatotales;
    NestedScrollView srcolllistamovimientos;
    private TextView rendicion_tv_venta_title;
    private TextView rendicion_tv_cc_title;
    private TextView rendicion_tv_cobranza_title;
    private TextView rendicion_tv_liquidacion_title;
    private TextView rendicion_tv_venta_value;
    private TextView rendicion_tv_cc_value;
    private TextView rendicion_tv_cobranza_value;
    private TextView rendicion_tv_liquidacion_value;
    private CheckBox checkBoxDias;
    private CheckBox checkdias;

    /////////////recibos
    private TextView rendicion_tv_recibo_title;
    private TextView rendicion_tv_recibos_value;

    /////
    private String PRINTER_MACADDRESS = "";
    private String PRINTER_MODEL = "";

    Button fb_imprimir;
    /**
     * Shared by all instances. Each load replaces it, onPostExecute overwrites its venta, cc and
     * final texts, and imprimir prints whatever it holds at that moment.
     */
    private static RendicionVo rendicionVo;
    private static Empresa empresa;
    private chess.vendo.dao.Cliente cliente;

    int contador = 0;
    /**
     * Running totals as float. They are reset at the start of cargarPantalla and written on the
     * load task's background thread; onPostExecute and task_obtenerRendicion read them afterwards.
     * tot_liquidacion is tot_cobranza + tot_contado - tot_cc, plus saved receipts once
     * onPostExecute has run.
     */
    float tot_liquidacion = 0;
    float tot_cc = 0;
    float tot_contado = 0;
    float tot_cobranza = 0;
    float tot_final = 0;

    private View view_hasta;

    /**
     * Database singleton obtained by checkDatabaseManager from the static ctx, so ctx has to be
     * set before the first lookup.
     */
    static DatabaseManager manager;
    /**
     * Driver singleton kept across fragment instances. It is created once Bluetooth is on and
     * passed to both print helpers.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;

    // Defined Constant
    public static final int DIALOG_DISCOVERY = 0;

    public static final int DIALOG_ABOUT = 1;

    public static final int REQUEST_ENABLE_BT = 0;

    private static final int REQUEST_CONNECT_DEVICE = 1;

    /**
     * Set by checkBoxDias. When true, cargarPantalla ignores both dates and reads advances and
     * orders from all dates.
     */
    boolean todos = false;

    /**
     * My Components
     */
    private DatePickerDialog dpd;
    private DatePickerDialog dpdH;

    /**
     * variable imprimir zebra
     */

    protected ZebraPrinter printer;
    private static BluetoothDevice device;
    public BluetoothAdapter bluetooth_adapter;
    /**
     * Set by newInstance and refilled from the fragment when null. createProgressDialog, the alert
     * dialogs and the AsyncTask callbacks use actividad rather than getActivity().
     */
    static Context ctx;
    static Activity actividad;

    /**
     * Card items for the two RecyclerViews. cargarPantalla replaces both lists on each run, and
     * onPostExecute shows an info card in place of an empty list.
     */
    List<NotificationDao> listaAnticipos = new ArrayList<>();
    List<NotificationDao> listaPedidos = new ArrayList<>();

    /**
     * Stores c and act in the statics before checkDatabaseManager runs, because that method reads
     * ctx. A null manager is only logged; empresa then stays null and cargarPantalla fetches it
     * later. Any exception is logged and the fragment is still returned.
     */
    public static Fragment newInstance(final Context c, Activity act) {
        Fragment fragment = new FragmentRendicion();
        try {
            ctx = c;
            actividad = act;
            checkDatabaseManager();
            Util.init(ctx);
            if (manager == null) {
                try {
                    Util.guardaLog(Util.TAG + " error al acceder al database manager " , c);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //Obtiene la empresa
                empresa = manager.obtenerEmpresa();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                Util.guardaLog(Util.TAG + " Error creando Fragment newInstance() - " + ex.getMessage(), c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied, and the
        // root is returned unattached.
        root = (ViewGroup) inflater.inflate(R.layout.content_fragment_rendicion, null);
        // When the fragment is created without newInstance, the statics are still null and are
        // filled from the fragment itself. The activity always comes from the current host.
        if (ctx == null)
            ctx = getContext();
        if (manager == null)
            checkDatabaseManager();
        if (getActivity() != null)
            actividad = getActivity();

        // Regular is used for titles and values; semibold is used only for the final balance
        // value.
        Typeface letraSemibold = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Semibold.ttf");
        Typeface letraRegular = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");
        ln_cargando = (LinearLayout) root.findViewById(R.id.ln_cargando);
        ln_hasta = (LinearLayout) root.findViewById(R.id.ln_hasta);

        ///////////////////////////
        scrolllistatotales = (CoordinatorLayout) root.findViewById(R.id.scrolllistatotales);
        srcolllistamovimientos = (NestedScrollView) root.findViewById(R.id.srcolllistamovimientos);
        rendicion_tv_venta_title = (TextView) root.findViewById(R.id.rendicion_tv_venta_title);
        rendicion_tv_cc_title = (TextView) root.findViewById(R.id.rendicion_tv_cc_title);
        rendicion_tv_cobranza_title = (TextView) root.findViewById(R.id.rendicion_tv_cobranza_title);
        rendicion_tv_liquidacion_title = (TextView) root.findViewById(R.id.rendicion_tv_liquidacion_title);
        rendicion_tv_venta_value = (TextView) root.findViewById(R.id.rendicion_tv_venta_value);
        rendicion_tv_cc_value = (TextView) root.findViewById(R.id.rendicion_tv_cc_value);
        rendicion_tv_cobranza_value = (TextView) root.findViewById(R.id.rendicion_tv_cobranza_value);
        rendicion_tv_liquidacion_value = (TextView) root.findViewById(R.id.rendicion_tv_liquidacion_value);
        checkBoxDias = (CheckBox) root.findViewById(R.id.checkBoxDias);
        checkdias = (CheckBox) root.findViewById(R.id.checkdias);
        view_hasta = root.findViewById(R.id.view_hasta);

        ///////recibos
        rendicion_tv_recibo_title = (TextView) root.findViewById(R.id.rendicion_tv_recibo_title);
        rendicion_tv_recibos_value = (TextView) root.findViewById(R.id.rendicion_tv_recibos_value);

        rendicion_tv_venta_title.setTypeface(letraRegular);
        rendicion_tv_cc_title.setTypeface(letraRegular);
        rendicion_tv_cobranza_title.setTypeface(letraRegular);
        rendicion_tv_recibo_title.setTypeface(letraRegular);
        rendicion_tv_liquidacion_title.setTypeface(letraRegular);
        rendicion_tv_venta_value.setTypeface(letraRegular);
        rendicion_tv_cc_value.setTypeface(letraRegular);
        rendicion_tv_cobranza_value.setTypeface(letraRegular);
        rendicion_tv_liquidacion_value.setTypeface(letraSemibold);
        rendicion_tv_recibos_value.setTypeface(letraRegular);
        edt = (EditText) root.findViewById(R.id.fechaFiltrada);
        edtH = (EditText) root.findViewById(R.id.fechaFiltradaHasta);

        // calcularFechaHoy also writes today into edt and edtH, so it must run after both are
        // looked up. Called earlier, that write throws, the exception is caught, and both dates
        // become empty; cargarPantalla later replaces an empty date with today.
        fechaSelecHasta = fechaSeleccionada = calcularFechaHoy();

        fb_imprimir = (Button) root.findViewById(R.id.fb_imprimir);
        // Stays hidden until a load in this view has finished; onPostExecute makes it visible.
        fb_imprimir.setVisibility(View.INVISIBLE);

        // Neither checkbox reloads anything. The change takes effect on the next load, which is
        // started by a date pick, the print button or onResume.
        checkBoxDias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Is the view now checked?
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    edt.setEnabled(true);
                    edtH.setEnabled(false);
                    todos = true;
                } else {
                    edt.setEnabled(true);
                    edtH.setEnabled(true);
                    todos = false;
                }
            }
        });
        checkdias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Is the view now checked?
                boolean checked = ((CheckBox) v).isChecked();
                // While this is checked, cargarPantalla ends the day-by-day order scan at
                // fechaSelecHasta instead of fechaSeleccionada.
                if (checked) {
                    ln_hasta.setVisibility(View.VISIBLE);
                    view_hasta.setVisibility(View.VISIBLE);
                } else {
                    ln_hasta.setVisibility(View.GONE);
                    view_hasta.setVisibility(View.GONE);
                }

            }
        });

        fb_imprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Prints at once only when the last load left both lists non-null and empty. In
                // every other case, including a null rendicionVo, a full reload runs with imprimir
                // set, and onPostExecute prints after updating the totals.
                if (rendicionVo != null && rendicionVo.getListaPedidoVO() != null && rendicionVo.getListaPedidoVO().isEmpty() && rendicionVo.getListaAnticipos() != null && rendicionVo.getListaAnticipos().isEmpty())
                    imprimir();
                else
                    llamarTaskCargaPantalla(true);

            }
        });

        root.findViewById(R.id.fechaFiltrada).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The first open starts on today. Later opens reopen on the last desde date, or on
                // now when the text does not parse as dd/MM/yyyy.
                if (dpd == null) {
                    dpd = DatePickerDialog.newInstance(FragmentRendicion.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                } else {

                    Date date = new Date();
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                        date = formatter.parse(fechaSeleccionada);
                    } catch (Exception ex) {
                    }
                    Calendar calendar_seleccion_anterior = Calendar.getInstance();
                    calendar_seleccion_anterior.setTime(date);
                    dpd.initialize(FragmentRendicion.this, calendar_seleccion_anterior);
                }
                // VERSION_1 pickers scroll horizontally; any other version scrolls vertically.
                if (dpd.getVersion() == DatePickerDialog.Version.VERSION_1) {
                    dpd.setScrollOrientation(DatePickerDialog.ScrollOrientation.HORIZONTAL);
                } else {
                    dpd.setScrollOrientation(DatePickerDialog.ScrollOrientation.VERTICAL);
                }
                // Both pickers report to this fragment, so onDateSet uses this tag to tell the
                // desde picker from the hasta picker.
                dpd.show(getActivity().getFragmentManager(), "DateDesde");

            }

        });

        root.findViewById(R.id.fechaFiltradaHasta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // Works like the desde picker, but is seeded from fechaSelecHasta and shown with
                // the tag DateHasta.
                if (dpdH == null) {
                    dpdH = DatePickerDialog.newInstance(FragmentRendicion.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                } else {

                    Date date = new Date();
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                        date = formatter.parse(fechaSelecHasta);
                    } catch (Exception ex) {
                    }
                    Calendar calendar_seleccion_anterior = Calendar.getInstance();
                    calendar_seleccion_anterior.setTime(date);
                    dpdH.initialize(FragmentRendicion.this, calendar_seleccion_anterior);
                }
                if (dpdH.getVersion() == DatePickerDialog.Version.VERSION_1) {
                    dpdH.setScrollOrientation(DatePickerDialog.ScrollOrientation.HORIZONTAL);
                } else {
                    dpdH.setScrollOrientation(DatePickerDialog.ScrollOrientation.VERTICAL);
                }
                dpdH.show(getActivity().getFragmentManager(), "DateHasta");
            }
        });

        try {
            // Printer setup runs only for VD or FR companies, or when isCob is set, and only with
            // a saved MAC. A null getMmv throws into the catch below, which skips the rest of the
            // block, including the visibility setup.
            if (empresa != null && (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR") || empresa.isCob())) {
                PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", ctx);
                if (!PRINTER_MACADDRESS.equals("")) {
                    bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
                    // 若未启用蓝牙，则发出启用请求Bluetooth intent
                    if (bluetooth_adapter != null && !bluetooth_adapter.isEnabled()) {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, REQUEST_ENABLE_BT);
                    } else {
                        // First use creates the driver and binds a BluetoothHandler that holds
                        // this fragment weakly.
                        if (BLUETOOTH_PRINTER == null) {
                            BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
                            BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                        } else if (BLUETOOTH_PRINTER.IsNoConnection()) {
                            // The MAC is stored under a key read from the same preference, which
                            // is the key onActivityResult later reads the address from. The result
                            // goes to the host activity, not to this fragment.
                            Intent data = new Intent();
                            data.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", ctx), PRINTER_MACADDRESS);
                            getActivity().setResult(Activity.RESULT_OK, data);
                        } else {
                            // PRINTER_MODEL is empty in a new instance and is set only by imprimir
                            // or onActivityResult. So a connected driver is stopped only in a view
                            // recreated after one of those has run.
                            if (PRINTER_MODEL.equals("MODEL_RONGTA")) {
                                BLUETOOTH_PRINTER.stop();
                                Intent data = new Intent();
                                data.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", ctx), PRINTER_MACADDRESS);
                                getActivity().setResult(Activity.RESULT_OK, data);
                            }
                        }
                    }

                }
            }

            // FR hides the movement list and offers the range checkbox. Other companies lose the
            // hasta row, which leaves a single-day filter on desde. A null empresa throws here
            // into the catch, and the layout defaults stay.
            if ("FR".equals(empresa.getMmv())) {
                srcolllistamovimientos.setVisibility(View.GONE);
                checkdias.setVisibility(View.VISIBLE);

            } else {
                checkdias.setVisibility(View.GONE);
                ln_hasta.setVisibility(View.GONE);
                view_hasta.setVisibility(View.GONE);
                edt.setEnabled(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Uses actividad, which was refreshed above from getActivity() when the fragment is
        // attached.
        rendicion_tv_cc_value.setTextColor(actividad.getResources().getColor(R.color.red_alerts));

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView.LayoutManager mLayoutManager_anticipos = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        ((LinearLayoutManager) mLayoutManager_anticipos).setOrientation(LinearLayoutManager.VERTICAL);
        rv = (RecyclerView) root.findViewById(R.id.rv);
        rv.setLayoutManager(mLayoutManager);
        // Each list gets its own vertical LinearLayoutManager. With nested scrolling off, the
        // lists move with the surrounding scroll container instead of scrolling on their own.
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);

        rv_anticipos = (RecyclerView) root.findViewById(R.id.rv_anticipos);
        rv_anticipos.setLayoutManager(mLayoutManager_anticipos);
        rv_anticipos.setHasFixedSize(true);
        rv_anticipos.setNestedScrollingEnabled(false);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Each resume starts a reload without printing.
            llamarTaskCargaPantalla(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(Util.TAG, "Override-> task_cargadatos ");
        // Cancelling keeps onPostExecute from running. The dialog is closed here at once rather
        // than waiting for onCancelled, which comes only after doInBackground returns.
        if (task != null) {
            Log.d(Util.TAG, "Override-> task:task_cargadatos llama a cancel");
            task.cancel(true);
            if (task instanceof task_cargadatos)
                ((task_cargadatos) task).cerrarDialogo();
        }
    }

    /**
     * Runs on task_cargadatos' background thread and touches no views. It fills the card lists,
     * the float totals, the cliente field and a new rendicionVo from the local database. If
     * empresa is still null after the lookup, only the reset totals change.
     */
    private void cargarPantalla() {

        // An empty desde, as left by a failed calcularFechaHoy, falls back to today for both
        // dates.
        if (fechaSeleccionada.isEmpty()) {
            fechaSelecHasta = fechaSeleccionada = calcularFechaHoy();
        }
        if (ctx == null)
            ctx = getContext();
        if (manager == null)
            checkDatabaseManager();
        if (actividad == null)
            actividad = getActivity();

        // Totals restart at zero on each run, so a run that finds nothing reports zeros instead of
        // the previous figures.
        tot_liquidacion = 0;
        tot_cc = 0;
        tot_contado = 0;
        tot_cobranza = 0;
        tot_final = 0;

        if (empresa == null) {
            //Obtiene la empresa
            empresa = manager.obtenerEmpresa();
        }


        if (empresa != null) {


            List<Anticipovo> listtemp = new ArrayList<>();
            List<PedidoVO> lista_pedido_rendicion = new ArrayList<>();


            List<Cobranza> cobranza = manager.obtenerTodasCobranzas();
            listaAnticipos = new ArrayList<>();
            listaPedidos = new ArrayList<>();

            ///ANTICIPOS

            if (cobranza != null && !cobranza.isEmpty()) {
                for (Cobranza cob : cobranza) {
                    try {
                        cliente = manager.obtenerClientexCli(cob.getCli());
                        if (cliente != null) {
                            List<DetalleCobranza> listaDetCobranza = new ArrayList<>();
                            if (todos) {
                                listaDetCobranza = manager.obtenerDetalleCobranzaxCliente(cob.getCli());

                            } else {
                                listaDetCobranza = manager.obtenerDetalleCobranzaxCliXFechasDesdeHasta(cob.getCli(), fechaSeleccionada, fechaSelecHasta);
                            }


                            // Only details whose cbt is ANTICIPO are summed, but any client with
                            // detail lines gets a card, even when that sum is zero. Example: lines
                            // of 40 marked ANTICIPO and 25 of another type give a card of 40 and
                            // add 40 to tot_cobranza.
                            if (listaDetCobranza.size() > 0) {
                                double tot = 0;
                                for (DetalleCobranza detCobz : listaDetCobranza) {
                                    if (detCobz.getCbt() != null && detCobz.getCbt().equals("ANTICIPO"))
                                        tot += detCobz.getImp();
                                }


                                // Falls back to "$ " when the company has no currency. The same
                                // prefix rule is applied to every locally computed amount.
                                String moneda = manager.obtenerEmpresa().getMon() != null ? manager.obtenerEmpresa().getMon() : "$ ";
                                String valor1 = moneda + String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(tot)), 3));
                                Anticipovo reci = new Anticipovo(valor1, cliente);
                                NotificationDao not = new NotificationDao();
                                // Advance cards carry motivo 17 and order cards carry 16. This is
                                // the only field set here that tells the two kinds apart.
                                not.setMotivo(String.valueOf(17));
                                not.setAnticipovo(reci);

                                tot_cobranza += tot;
                                listaAnticipos.add(not);
                                listtemp.add(reci);

                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            ///PEDIDOS

            List<Cabecera> cabeceras = new ArrayList<>();
            if (todos) {
                cabeceras = manager.obtenerTodasCabeceras_noesUltimaOperacion();
            } else {
                cabeceras = new ArrayList<>();
                SimpleDateFormat formatoDia = new SimpleDateFormat("dd/MM/yyyy");
                Calendar dia = Calendar.getInstance();
                dia.setTime(Util.strCortaToDateBarrita(fechaSeleccionada));
                // The hasta date counts only while its row is offered (FR with checkdias);
                // otherwise the desde date is a single day.
                Date ultimoDia = Util.strCortaToDateBarrita(checkdias.isChecked() ? fechaSelecHasta : fechaSeleccionada);
                // Walks day by day from desde to the end date, inclusive. A desde three days
                // before the end date runs four queries, and a desde after the end date runs none.
                while (!dia.getTime().after(ultimoDia)) {
                    List<Cabecera> cabecerasDia = manager.obtenerTodasCabeceras_noesUltimaOperacionPorFecha(formatoDia.format(dia.getTime()));
                    if (cabecerasDia != null)
                        cabeceras.addAll(cabecerasDia);
                    dia.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
            if (cabeceras != null && !cabeceras.isEmpty()) {

                for (Cabecera cab : cabeceras) {
                    try {
                        // A cli of "0" or an empty cli counts as absent, so those orders are
                        // matched through the internal client id instead.
                        if (cab.getCli() != null && !cab.getCli().equals("") && !cab.getCli().equals("0")) {
                            cliente = manager.obtenerClientexCli(cab.getCli());
                        } else {
                            cliente = manager.obtenerClientexId(cab.getClienteInterno());
                        }

                        try {
                            Util.guardaLog(Util.TAG + "| lista_pedidos_rendicion->cabecera: " + cab.toString(), ctx);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Orders whose client is not found, or whose lines come back null, are
                        // left out of both the cards and the totals.
                        if (cliente != null) {
                            List<LineaPedido> listalineaped = manager.obtenerLineaPedidoPorIdCabecera(cab.getId());
                            if (listalineaped != null) {
                                double tot = 0;
                                tot = calcularTotales(listalineaped, cab, cliente);
                                // Each counted order adds to tot_contado and, unless it is paid
                                // CONTADO, also to tot_cc. So tot_contado holds all sales and
                                // tot_cc the current-account part. Example: a cash order of 100
                                // and a current-account order of 50 give tot_contado 150 and
                                // tot_cc 50.
                                tot_contado += tot;
                                if (cab.getPgo() != Util.CONTADO) {
                                    tot_cc += tot;
                                }
                                String moneda = manager.obtenerEmpresa().getMon() != null ? manager.obtenerEmpresa().getMon() : "$ ";
                                String valor1 = moneda + String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(tot)), 2));
                                PedidoVO ped = new PedidoVO(valor1, cliente, cab);

                                try {

                                    // Payment types other than the two named constants keep an
                                    // empty label.
                                    ped.setFormadepago("");
                                    switch (cab.getPgo()) {
                                        case Util.CONTADO:
                                            ped.setFormadepago("CONTADO");
                                            break;
                                        case Util.CUENTA_CORRIENTE:
                                            ped.setFormadepago("CUENTA CORRIENTE");
                                            break;

                                    }
                                } catch (Exception e) {
                                }

                                NotificationDao not = new NotificationDao();
                                not.setMotivo(String.valueOf(16));
                                not.setPedidovo(ped);

                                listaPedidos.add(not);
                                lista_pedido_rendicion.add(ped);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            try {
                rendicionVo = new RendicionVo();
                String moneda = manager.obtenerEmpresa().getMon() != null ? manager.obtenerEmpresa().getMon() : "$ ";
                String valor1 = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(tot_contado)), 2)), manager);
                rendicionVo.setVal_tot_venta(valor1);
                // The current-account total is shown negative. A positive 50 is negated to -50
                // before formatting, while a total at or below zero is kept as it is.
                valor1 = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(tot_cc > 0 ? Util.redondear2Decimales(tot_cc * -1) : Util.redondear2Decimales(tot_cc)), 2)), manager);

                rendicionVo.setVal_tot_cc(valor1);
                valor1 = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(tot_cobranza)), 2)), manager);
                rendicionVo.setVal_tot_anticipos(valor1);
                // Cash balance before saved receipts. Continuing the examples, advances of 30 +
                // sales of 150 - current account of 50 gives 130.
                tot_liquidacion = tot_cobranza + tot_contado - tot_cc;
                valor1 = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(tot_liquidacion)), 2)), manager);
                rendicionVo.setVal_tot_final(valor1);
                // These lists hold the same Anticipovo and PedidoVO objects as the cards, so the
                // printout and the screen show the same rows.
                rendicionVo.setListaAnticipos(listtemp);
                rendicionVo.setListaPedidoVO(lista_pedido_rendicion);
                Log.d(Util.TAG, rendicionVo.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Returns one order's signed total. If the stored line totals sum to something other than
     * zero, that sum is used. Otherwise the total is rebuilt from prices, bonuses and taxes
     * through CalculosTotales. Comprobantes whose estadisticas is "-" come out negated, and any
     * exception during the rebuild returns 0.
     */
    private double calcularTotales(List<LineaPedido> listaLineasPedido, Cabecera cabeceraSel, chess.vendo.dao.Cliente cliente) {
        double precioTotal = 0;
        double ivaInscTotal = 0;
        double ivaNoIncTotal = 0;
        double impIIBBTotal = 0;
        double impInternoTotal = 0;
        double per212 = 0;
        double per3337 = 0;
        double per5329 = 0;
        boolean esNegativo = false;

        // Los comprobantes con estadisticas "-" restan del total
        if (cabeceraSel.getComprobante() != null && cabeceraSel.getComprobante().getEstadisticas() != null && cabeceraSel.getComprobante().getEstadisticas().equals("-"))
            esNegativo = true;

        // Checked after esNegativo is set; a null list or null client gives 0 for the order.
        if (listaLineasPedido == null || cliente == null) {
            return 0.0;
        }

        // Si las lineas ya traen su total se usa la suma directamente
        try {
            // Example: stored line totals of 40 and 60 return 100, or -100 for a "-" comprobante.
            // A sum of exactly 0, which includes an empty list, falls through to the rebuild.
            if (listaLineasPedido.size() > 0) {

                for (LineaPedido linea : listaLineasPedido) {
                    precioTotal += linea.getTotalPedido();
                }

                if (precioTotal != 0.0) {
                    return esNegativo ? -precioTotal : precioTotal;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception while summing returns the partial sum as it stands, without the sign
            // applied.
            return precioTotal;
        }

        try {
            precioTotal = 0.0;
            // Header-level IIBB and other taxes are taken once for the whole order. Per-line
            // internal taxes are added to impInternoTotal in the loop below.
            CalculosTotales calcTotCabecera = new CalculosTotales(listaLineasPedido, manager, cliente, cabeceraSel);
            impIIBBTotal = calcTotCabecera.calcularIIBBTotal();
            impInternoTotal = calcTotCabecera.calcularOtrosImpuestosTotal();


            for (LineaPedido linea : listaLineasPedido) {
                double precio = 0;
                Articulo articulo = manager.obtenerArticuloxId(linea.getCodigo());

                if (articulo != null) {
                    OperacionesHabilitadas operacion = manager.obtenerOperacionesHabilitadasxLetra(linea.getTipoOperacion());
                    // Lines whose operation is X are priced 0. This is decided either through the
                    // enabled-operations table or, when the vendor has aplicacambios, by the
                    // line's own type. The zero is written into the in-memory line.
                    if ((operacion != null && operacion.getOpe().equals("X")) || (linea.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios() && linea.getTipoOperacion().equals("X"))) {
                        precio = 0;
                        linea.setPrecioProducto(precio);
                    } else {
                        // Otherwise the line's own price is used. A zero price is looked up in the
                        // client's price list and, when found, written back to the line. Without a
                        // match the price stays 0.
                        if (linea.getPrecioProducto() != 0) {
                            precio = linea.getPrecioProducto();
                        } else if (cliente != null) {

                            ListaPrecio listaprecio = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), linea.getCodigo());
                            if (listaprecio != null) {
                                precio = listaprecio.getPre();
                                linea.setPrecioProducto(precio);
                            }
                        }
                    }

                    /** cambia el precio branco si toco un rectot*/
                    if (cabeceraSel != null && cabeceraSel.isRectot() && linea != null) {
                        precio = 0;
                        linea.setPrecioProducto(precio);
                    }

                    CalculosTotales calcTotLinea = new CalculosTotales(manager.obtenerArticuloxId(linea.getCodigo()), precio, linea, manager, String.valueOf(linea.getCantidad()), String.valueOf(linea.getResto()), linea.getBonificacion(), cliente, cabeceraSel);
                    double perc212 = calcTotLinea.calcularPerc212Total();
                    double perc3337 = calcTotLinea.calcularPerc3337Total();
                    double perc5329 = calcTotLinea.calcularPer5329();
                    double impInternos = calcTotLinea.calcularImpIntTotal();
                    double ivaInsc = calcTotLinea.calcularIVAInscTotal();

                    per212 += perc212;
                    per3337 += perc3337;
                    per5329 += perc5329;
                    impInternoTotal += impInternos;
                    ivaInscTotal += ivaInsc;
                    double precioTotalLinea = calcTotLinea.calcularPrecioTotal();
                    double precioBonificado = calcTotLinea.calcularBonificacionTotal();
                    // The net line amount is the gross price minus bonuses. Lines whose article
                    // has non-zero IVA add it to ivaInscTotal, so that sum holds both IVA amounts
                    // and taxed net amounts. Other lines add it to ivaNoIncTotal.
                    double total = precioTotalLinea - precioBonificado;

                    float ivaArt = articulo.getIva();
                    if (ivaArt != 0) {
                        ivaInscTotal += total;
                    } else {
                        ivaNoIncTotal += total;
                    }
                    calcTotLinea.calcularBonificacionTotal();

                } else if (linea.getCodigo() == 0) {
                    ivaInscTotal += linea.getPrecioProducto();
                }
                // The rebuild is reached only when the stored totals sum to 0, so a positive
                // stored total here means others cancel it, as 50 and -50 do. That line's total
                // then replaces precioTotal and clears all accumulators gathered so far, and later
                // lines keep adding to them.
                if (linea.getTotalPedido() > 0) {
                    precioTotal = linea.getTotalPedido();
                    impIIBBTotal = 0;
                    impInternoTotal = 0;
                    per212 = 0;
                    per3337 = 0;
                    per5329 = 0;
                    ivaNoIncTotal = 0;
                    ivaInscTotal = 0;
                }
            }

            Empresa miempresa = manager.obtenerEmpresa();
            if (miempresa != null) {
                // Perception 5329 below the company minimum is dropped. With a minimum of 100, an
                // accumulated 80 counts as 0, while 120 is kept.
                if (per5329 < miempresa.getMin5329()) {
                    per5329 = 0;
                }
            }


            // Final order total: the base (0 unless set by a stored total above) plus untaxed and
            // taxed amounts, header taxes, internal taxes and the three perceptions.
            precioTotal = precioTotal + ivaNoIncTotal + ivaInscTotal + impIIBBTotal + impInternoTotal + per212 + per3337 + per5329;

            if (esNegativo)
                precioTotal *= -1;

            return precioTotal;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0.0;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear arrives 0-based. After the increment, month and day are left-padded to two
        // digits, so month index 2 and day 5 give 05/03/ followed by the year.
        monthOfYear++;
        String sm, sa, sd;
        sm = String.valueOf(monthOfYear).length() == 1 ? "0" + monthOfYear : String.valueOf(monthOfYear);
        sa = String.valueOf(year);
        sd = String.valueOf(dayOfMonth).length() == 1 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
        String fecha = sd + "/" + sm + "/" + sa;

        // The tag given in show() decides which field changes. The text and the stored date are
        // updated before validation.
        if (view.getTag().equals("DateDesde")) {
            edt.setText(fecha);
            fechaSeleccionada = fecha;

        } else {
            edtH.setText(fecha);
            fechaSelecHasta = fecha;

        }

        Date dateDesde = Util.strCortaToDateBarrita(fechaSeleccionada);
        Date dateHasta = Util.strCortaToDateBarrita(fechaSelecHasta);

        // A desde after hasta only shows a warning. The new date stays stored and shown, but no
        // reload runs until the two dates are in order.
        if (dateDesde.compareTo(dateHasta) > 0) {
            Toast.makeText(ctx, "La fecha desde debe ser inferior Fecha hasta.", Toast.LENGTH_SHORT).show();
            return;
        }

        llamarTaskCargaPantalla(false);
    }

    /**
     * Sends the current rendicionVo to the saved printer. MODEL_RONGTA goes through
     * ImprimirRendicion and any other model through ImprimirRendicionZebra. Both receive the
     * shared driver, the adapter from onCreateView, the manager and the last client read by
     * cargarPantalla. An empty MAC shows a toast, print errors are logged, and a null rendicionVo
     * does nothing.
     */
    public void imprimir() {

        if(ctx==null)
            ctx = getContext();

        if (rendicionVo != null) {
            VendedorVO vendedorVO = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", ctx, VendedorVO.class);
            PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", ctx);
            if (rendicionVo != null) {

                PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", ctx);
                if (!PRINTER_MACADDRESS.equals("")) {

                    try {

                        // Storing the model in the field here is what enables the Rongta branches
                        // in onCreateView and in the REQUEST_CONNECT_DEVICE case.
                        PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", ctx);
                        if (PRINTER_MODEL.equals("MODEL_RONGTA")) {
                            Util.ImprimirRendicion(BLUETOOTH_PRINTER, rendicionVo, PRINTER_MACADDRESS, getActivity(), bluetooth_adapter, manager, cliente);
                        } else {
                            Util.ImprimirRendicionZebra(BLUETOOTH_PRINTER, rendicionVo, PRINTER_MACADDRESS, getActivity(), bluetooth_adapter, manager, cliente);

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Util.guardaLog("[ERROR IMPRESION]" + ex.getMessage(), ctx);
                    }

                } else
                    Util.getToast(getString(R.string.debe_configurar_una_impresora_previamente_), -1, getActivity()).show();
            }
        }
    }

    /**
     * PRINTER_MODEL is set in imprimir and reloaded from preferences when Bluetooth enabling
     * returns; the connect branch acts only after a print has stored "MODEL_RONGTA".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // The model is reloaded from preferences because this result can arrive before
                // imprimir has ever set the field.
                PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", ctx);
                if (PRINTER_MODEL != null && PRINTER_MODEL.equals("MODEL_RONGTA")) {
                    if (resultCode == Activity.RESULT_OK) {
                        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
                        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                    } else {
                        // User did not enable Bluetooth or an error occurred
                        Toast.makeText(getActivity(), "Falla al conectar impresora Rongta", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    if (PRINTER_MODEL != null && PRINTER_MODEL.equals("MODEL_RONGTA")) {
                        // Get the device MAC address
                        String address = data.getExtras().getString(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", ctx));
                        // Get the BLuetoothDevice object
                        device = bluetooth_adapter.getRemoteDevice(address);
                        BLUETOOTH_PRINTER.start();
                        BLUETOOTH_PRINTER.connect(device);
                    }
                }
                break;
        }
    }

    /**
     * Builds today's date as dd/MM/yyyy, with month and day padded to two digits, and writes it
     * into both date fields. Any exception, such as the fields not yet being bound, returns an
     * empty string.
     */
    private String calcularFechaHoy() {
        String fechaSeleccionada = "";
        try {
            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            int day_month = now.get(Calendar.MONTH) + 1;
            int day_day = now.get(Calendar.DAY_OF_MONTH);

            java.lang.String sm = String.valueOf(day_month).length() == 1 ? "0" + day_month : String.valueOf(day_month);
            java.lang.String sa = String.valueOf(year);
            java.lang.String sd = String.valueOf(day_day).length() == 1 ? "0" + day_day : String.valueOf(day_day);
            fechaSeleccionada = sd + "/" + sm + "/" + sa;

            edt.setText(fechaSeleccionada);
            edtH.setText(fechaSeleccionada);


        } catch (Exception e) {
            fechaSeleccionada = "";
        }
        return fechaSeleccionada;
    }

    /**
     * Static because newInstance calls it before a fragment view exists. It does nothing once
     * manager is set, and a failure is only printed, which leaves manager null.
     */
    static void checkDatabaseManager() {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(ctx);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //************************************************************************************************************************

    private void llamarTaskCargaPantalla(boolean imprimir) {
        // Hides both result areas and shows the loading row until onPostExecute restores them.
        scrolllistatotales.setVisibility(View.GONE);
        srcolllistamovimientos.setVisibility(View.GONE);

        ln_cargando.setVisibility(View.VISIBLE);
        // Instanciamos un pregressDialog y lo mostramos
        final ProgressDialog dialog = createProgressDialog();

        // cancel(false) returns true only for a task that has not finished. That task's dialog is
        // closed here because its onPostExecute will not run; a finished task already dismissed
        // its own. execute() queues the new task on AsyncTask's default serial executor, so it
        // starts after a cancelled task's doInBackground returns.
        if (task != null && task.cancel(false) && task instanceof task_cargadatos)
            ((task_cargadatos) task).cerrarDialogo();
        task = new task_cargadatos(imprimir, dialog).execute();
    }

    /**
     * Shown immediately and handed to the task, which dismisses it in onPostExecute, or through
     * cerrarDialogo when cancelled.
     */
    private ProgressDialog createProgressDialog() {
        ProgressDialog progresDialog = new ProgressDialog(actividad);
        progresDialog.setMessage(actividad.getString(R.string.procesando_informaci_n));
        progresDialog.setIcon(R.drawable.ic_launcher);
        progresDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progresDialog.setIndeterminate(true);
        progresDialog.show();
        Toast.makeText(actividad, "Aguarde por favor", Toast.LENGTH_SHORT).show();
        return progresDialog;
    }

    /**
     * One load of the screen. The background step computes the totals, and onPostExecute writes
     * them to the views and optionally prints. soloLocal is set only by cargarPantallaLocal.
     */
    public class task_cargadatos extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progresDialog;
        boolean imprimir;
        boolean soloLocal = false;

        public task_cargadatos(boolean mandaimprimir, final ProgressDialog pdia) {
            imprimir = mandaimprimir;
            progresDialog = pdia;

        }


        @Override
        protected void onCancelled() {
            // onCancelled runs instead of onPostExecute, so the dialog is closed here.
            Log.d(Util.TAG, "onCancelled-> task_cargadatos CANCELADO");
            cerrarDialogo();
            super.onCancelled();
        }

        private void cerrarDialogo() {
            try {
                if (progresDialog != null && progresDialog.isShowing())
                    progresDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // If empresa is null here, the exception is caught and no totals are recomputed;
            // onPostExecute then shows whatever the fields already held.
            try {
                // A new object is in place before computing, so onPostExecute's setters have a
                // target even if cargarPantalla stops early. cargarPantalla replaces it again once
                // its totals are ready.
                rendicionVo = new RendicionVo();

                // For FR companies, unless soloLocal is set, the local totals are computed first,
                // then the online check is started. The check runs in parallel, and its results
                // overwrite the views whenever it finishes.
                if (empresa.getMmv().equals("FR") && !soloLocal) {
                    // soloLocal keeps a fallback load from starting the online check again.
                    // Without it, each failed check would start a local load that starts another
                    // check.
                    FragmentRendicion.this.cargarPantalla();
                    FragmentRendicion.this.cargarPantallaonline();
                } else
                    cargarPantalla();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            Log.d(Util.TAG, "task_cargadatos->onPreExecute ");
            try {
                Util.guardaLog(Util.TAG + " task_cargadatos->onPreExecute - mandaImprimir:" + imprimir, ctx);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (listaAnticipos != null && !listaAnticipos.isEmpty())
                    Util.guardaLog(Util.TAG + " task_cargadatos->onPostExecute listaAnticipos" + listaAnticipos.size(), ctx);
                else
                    Util.guardaLog(Util.TAG + " task_cargadatos->onPostExecute listaAnticipos nulo", ctx);
                if (listaPedidos != null && !listaPedidos.isEmpty())
                    Util.guardaLog(Util.TAG + " task_cargadatos->onPostExecute listaPedidos" + listaPedidos.size(), ctx);
                else
                    Util.guardaLog(Util.TAG + " task_cargadatos->onPostExecute listaPedidos nulo", ctx);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ln_cargando.setVisibility(View.GONE);
            scrolllistatotales.setVisibility(View.VISIBLE);
            srcolllistamovimientos.setVisibility(View.VISIBLE);

            try {
                fb_imprimir.setVisibility(View.VISIBLE);
                // The venta, cc and final texts are rebuilt here and written into rendicionVo. The
                // advance total keeps the text cargarPantalla set.
                String moneda = manager.obtenerEmpresa().getMon() != null ? manager.obtenerEmpresa().getMon() : "$ ";
                String totVenta = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(tot_contado)), 2)), manager);
                rendicion_tv_venta_value.setText(totVenta);
                rendicionVo.setVal_tot_venta(totVenta);
                // Unlike cargarPantalla, which keeps a non-positive total as it is, this line
                // negates cc unconditionally, so 50 shows as -50.
                String totCC = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales((tot_cc * -1))), 2)), manager);


                rendicion_tv_cc_value.setText(totCC);

                rendicionVo.setVal_tot_cc(totCC);

                String totCobranza = String.valueOf(moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(tot_cobranza)), 2)), manager));

                rendicion_tv_cobranza_value.setText(totCobranza);

                ////////////////////////////recibos guardados
                Float pedidosguardados = Util.cargarPreferenciaFloat("GUARDAR_RECIBOS", 0, ctx);
                String totRecibo = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(pedidosguardados)), 2)), manager);


                rendicion_tv_recibos_value.setText(totRecibo);

                // Continuing the example, 30 + 150 - 50 plus 20 in saved receipts gives 150. Once
                // this has run, this is the value task_obtenerRendicion compares against the
                // server.
                tot_liquidacion = tot_cobranza + tot_contado - tot_cc + pedidosguardados;
                String totFinal = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(tot_liquidacion)), 2)), manager);
                rendicion_tv_liquidacion_value.setText(totFinal);
                rendicionVo.setVal_tot_final(totFinal);

                if (listaAnticipos != null && !listaAnticipos.isEmpty()) {
                    NotificacionCardAdapter adaptadornotificacion = new NotificacionCardAdapter(ctx, getActivity(), listaAnticipos);
                    rv_anticipos.setAdapter(adaptadornotificacion);
                } else {
                    // An empty list is replaced by an InfoCard with the single type 2 and a
                    // message that names the desde date.
                    List<Integer> listatipo = new ArrayList<>();
                    listatipo.add(2);
                    String msj = "No tenes anticipos disponibles para el "+fechaSeleccionada;
                    rv_anticipos.setAdapter(new InfoCard(ctx, getActivity(), listatipo,msj));
                }

                if (listaPedidos != null && !listaPedidos.isEmpty()) {
                    NotificacionCardAdapter adaptadornotificacion = new NotificacionCardAdapter(ctx, getActivity(), listaPedidos);
                    rv.setAdapter(adaptadornotificacion);
                } else {
                    List<Integer> listatipo = new ArrayList<>();
                    listatipo.add(2);
                    String msj = "No tenes movimientos disponibles para el "+fechaSeleccionada;
                    rv.setAdapter(new InfoCard(ctx, getActivity(), listatipo,msj));
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The dialog closes only after the views are filled. Printing comes last, so it uses
            // the final balance that includes receipts.
            try {
                if (progresDialog.isShowing())
                    progresDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (imprimir)
                imprimir();


        }

    }

    /////////////////CHECK CC
    private void cargarPantallaonline() {
        // Starts the server check on the thread pool, so it runs alongside the serial load tasks
        // instead of being queued behind them. Login comes first, and task_obtenerRendicion
        // follows only after a successful login.
        FragmentRendicion.task_loginDetalleCobranza task_loginDetalleCobranza = new FragmentRendicion.task_loginDetalleCobranza();
        task_loginDetalleCobranza.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fallback for the online check: reruns the local load without printing and with soloLocal
     * set. It is called on the UI thread, from task_obtenerRendicion.onPostExecute or from a
     * dialog button.
     */
    private void cargarPantallaLocal() {
        // A load still pending refreshes the screen itself.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
            return;
        task_cargadatos local = new task_cargadatos(false, createProgressDialog());
        local.soloLocal = true;
        task = local.execute();
    }


    /**
     * Fetches the server's summary with the login's param and value, the all-days flag and both
     * dates. It then shows the server figures, warns on a balance mismatch, or falls back to the
     * local load.
     */
    protected class task_obtenerRendicion extends AsyncTask<java.lang.String, java.lang.String, RespuestaEnvio> {
        ProgressDialog pdialog;
        int status = 1;
        java.lang.String msjError = "";
        java.lang.String msj = "";
        boolean isCambioDePrecio = false;
        boolean isGraboConWarning = false;
        boolean isLlamaServicioCambiaPrecio = false;
        RespuestaEnvio retornarRespuesta = new RespuestaEnvio();
        java.lang.String desde = "", hasta = "";
        java.lang.String value, param;

        public task_obtenerRendicion(java.lang.String param, java.lang.String value) {
            this.value = value;
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on whichever thread calls execute. runOnUiThread moves the dialog
            // work to the UI thread when the caller is a background thread, and runs it at once
            // otherwise.
            actividad.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        pdialog = new ProgressDialog(actividad);
                        pdialog.setCanceledOnTouchOutside(false);
                        pdialog.setCancelable(true);
                        pdialog.setMessage(actividad.getResources().getString(R.string.preparando_envio));
                        pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pdialog.setIndeterminate(true);
                        actividad.setProgressBarVisibility(true);
                        if (pdialog != null)
                            if (!pdialog.isShowing())
                                pdialog.show();
                        pdialog.setProgressNumberFormat(null);
                        pdialog.setProgressPercentFormat(null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        @Override
        protected RespuestaEnvio doInBackground(java.lang.String... params) {
            // checkBoxDias and both dates are read when the request runs, not when the chain
            // started.
            retornarRespuesta = new EnviarMovimientosVendedor(manager, ctx).ObtenerRendicion(param, value, checkBoxDias.isChecked(), fechaSeleccionada, fechaSelecHasta);
            return retornarRespuesta;
        }

        @Override
        protected void onPostExecute(RespuestaEnvio respuesta) {
            super.onPostExecute(respuesta);
            try {
                pdialog.dismiss();
            } catch (Exception ex) {
            }
            if (respuesta != null) {
                // Only status 2 with an empty message counts as success. Any other status, or a
                // null response, reloads local data without showing a dialog.
                if (respuesta.getStatus() == 2 && (respuesta.getMensaje() == null || respuesta.getMensaje().equals(""))) {


                    // retornarRespuesta is the same object doInBackground returned, so it matches
                    // respuesta. Only the first eDetCaja row is read.
                    List<eDetCaja> listcaja = retornarRespuesta.getListEDetCaja();
                    if (listcaja.size() != 0) {

                        double cc_online = listcaja.get(0).vtasctacte;
                        // Server cash sales are total sales minus current-account sales: ventas of
                        // 150 and vtasctacte of 50 show 100, whereas the local venta figure
                        // includes current-account orders. Server values are shown through
                        // String.valueOf, without the currency prefix or the Util formatting.
                        double contado_online = listcaja.get(0).ventas - listcaja.get(0).vtasctacte;
                        double totaldiaoffline = listcaja.get(0).saldofin;

                        rendicion_tv_venta_value.setText(String.valueOf(contado_online));
                        rendicion_tv_cc_value.setText(String.valueOf(cc_online));
                        rendicion_tv_cobranza_value.setText(String.valueOf(listcaja.get(0).cobranzas));
                        rendicion_tv_liquidacion_value.setText(String.valueOf(totaldiaoffline));
                        if (!checkBoxDias.isChecked()) {
                            // The server's saldofin is compared to the cent against the float
                            // tot_liquidacion, so a difference of a single cent raises the
                            // warning. tot_liquidacion holds whatever the last local computation
                            // left. Once task_cargadatos has finished, that includes
                            // GUARDAR_RECIBOS. The check is skipped when all days are selected.
                            if (Math.round(totaldiaoffline * 100) != Math.round((double) tot_liquidacion * 100)) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(actividad);
                                alertDialogBuilder.setMessage("Su saldo registrado difiere del saldo Online. Ojo que su usuario puede estar siendo utilizado por otro vendedor");
                                alertDialogBuilder.setCancelable(true);
                                alertDialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        }
                    } else {
                        // An empty server list leaves the server figures unshown and offers a
                        // local reload, which runs only when Aceptar is pressed.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(actividad);
                        alertDialogBuilder.setMessage("No se encontró información en el servidor para las fechas seleccionadas. Se mostrara la información local del dia: " + fechaSeleccionada);
                        alertDialogBuilder.setCancelable(true);
                        alertDialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                                // cargarPantallaLocal recomputes the totals and rendicionVo in
                                // the background and updates the views.
                                cargarPantallaLocal();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                } else
                    cargarPantallaLocal();
            } else
                cargarPantallaLocal();
        }

    }


    /**
     * Logs in to the ERP services. On status 2 it hands the response's param and value to
     * task_obtenerRendicion. Otherwise it asks the user to retry: Reintentar starts a new login,
     * and Cancelar ends the chain with no local reload.
     */
    public class task_loginDetalleCobranza extends AsyncTask<java.lang.String, java.lang.String, RespuestaEnvio> {
        ProgressDialog pdialog1;
        RespuestaEnvio retornarRespuesta = new RespuestaEnvio();
        int status = 1;
        java.lang.String msjError = "";
        java.lang.String msj = "";
        boolean isCambioDePrecio = false;
        boolean isGraboConWarning = false;
        boolean isLlamaServicioCambiaPrecio = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dialog work goes through runOnUiThread because cargarPantallaonline executes this
            // task from the load task's background thread.
            actividad.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        pdialog1 = new ProgressDialog(actividad);
                        pdialog1.setCanceledOnTouchOutside(false);
                        pdialog1.setCancelable(true);
                        pdialog1.setMessage(getString(R.string.preparando_envio));
                        pdialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pdialog1.setIndeterminate(true);
                        actividad.setProgressBarVisibility(true);

                        pdialog1.setProgressNumberFormat(null);
                        pdialog1.setProgressPercentFormat(null);
                        pdialog1.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        @Override
        protected RespuestaEnvio doInBackground(java.lang.String... params) {
            retornarRespuesta = new EnviarMovimientosVendedor(manager, ctx).LoginERPServicios();

            return retornarRespuesta;
        }

        @Override
        protected void onPostExecute(RespuestaEnvio respuesta) {
            super.onPostExecute(respuesta);
            try {
                pdialog1.dismiss();
            } catch (Exception e) {

            }
            if (respuesta.getStatus() == 2) {
                new FragmentRendicion.task_obtenerRendicion(respuesta.getParam(), respuesta.getValue()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                java.lang.String msjResp = "No pudimos conectarnos con el servidor.";

                // A server message, when present, replaces the generic text and has a retry
                // question appended.
                if (respuesta.getMensaje() != null && !respuesta.getMensaje().equals(""))
                    msjResp = respuesta.getMensaje() + " ¿Desea reintentar?.";


                // create dialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(actividad);
                alertDialogBuilder.setMessage(msjResp);
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // if yes, resyncro
                        FragmentRendicion.task_loginDetalleCobranza task_loginDetalleCobranza = new FragmentRendicion.task_loginDetalleCobranza();
                        task_loginDetalleCobranza.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
                // Cancelar leaves the local figures that task_cargadatos shows.
                alertDialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show dialog
                alertDialog.show();
            }

        }
    }

    /************ ************ - BLUETOOTH - ************ ************/

    static class BluetoothHandler extends Handler {
        /**
         * The driver singleton outlives the fragment, so the handler refers to it only weakly.
         * Messages that arrive after the fragment has been collected are ignored.
         */
        private final WeakReference<FragmentRendicion> myWeakReference;

        BluetoothHandler(FragmentRendicion fragment) {
            myWeakReference = new WeakReference<FragmentRendicion>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FragmentRendicion fragment = myWeakReference.get();
            if (fragment != null) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                // flag and state are read from the message bundle, and each defaults to 0 when
                // absent.
                int flag = data.getInt("flag");
                // Los cambios de estado de la conexion se leen pero no se procesan
                if (flag == 32) {
                    data.getInt("state");
                }
            }
        }

    }
}
