/*
 * Shows the first step of an order for one customer: it loads the customer named in the launch
 * extras, offers a row of delivery days, a document type and an optional customer alias, then
 * hands these choices to CargaPedido. onCreate runs cargarActionBar, cargarClienteAlias,
 * initDayPicker and seleccionarTipoDocInit in that order, and all of them after the customer
 * lookup. The fields suggestedDay, selectedDay and tipoDocSeleccionado are set during setup,
 * changed by the day tiles and the two selection dialogs, and read by irCargaPedido when the user
 * continues. Back and exit return to PlanUnicoMain. A camera result is stored as a photo visit
 * with a position, and unsent events are then sent in the background.
 */
package chess.vendo.view.pedido.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import chess.vendo.R;
import chess.vendo.clases.ArticuloFav;
import chess.vendo.clases.EmpresaVO;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ClienteAlias;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.EventosSigoDao;
import chess.vendo.dao.FeriadosDao;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.LocationDao;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.help.CustomHelpDialog;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Day;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.PDVEncabezado;
import chess.vendo.view.planunico.activities.PlanUnicoMain;
import chess.vendo.view.servicios.ServicioEnvioEvento;

import com.google.android.material.snackbar.Snackbar;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;

import java.io.ByteArrayOutputStream;
import java.security.ProviderException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Screen state lives in fields shared by the lifecycle methods, the click listeners, the receiver
 * and the dialogs, all of which run on the main thread. The only background work is the event
 * sending started from guardarPosicionConVisitaPorFoto.
 */
public class CargaInicialPedido extends Actividad {

    public static final int REQUEST_ENABLE_BT = 0;
    public static final int DIALOG_DISCOVERY = 0;
    public static final int DIALOG_ABOUT = 1;
    /**
     * Request code for a camera capture; onActivityResult acts only on results that come back with
     * this code and RESULT_OK.
     */
    static final int REQUEST_IMAGE_CAPTURE = 10;
    public static final int CUENTA_CORRIENTE = 1;
    public static final int CONTADO = 2;
    private final String TAG = CargaInicialPedido.class.getSimpleName();
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;

    /**
     * Database access for every query in this screen. It is set by checkDatabaseManager, which
     * onCreate and onResume call before they query.
     */
    DatabaseManager manager;
    /* Bluetooth */
    public BluetoothAdapter bluetooth_adapter;
    /**
     * Candidate delivery days built by initDayPicker; only those later than suggestedDay get a
     * tile on screen.
     */
    List<Date> ListaSiguientesDias;

    /**
     * Alias picked in ListaFiltroClienteAlias. While it is null, irCargaPedido sends no alias
     * extras.
     */
    ClienteAlias clienteAliasSeleccionado;
    /**
     * Scratch calendar written by both initDayPicker and calcularFechaEntrega; neither relies on a
     * value left in it by the other.
     */
    Calendar cal;
    Activity activity;
    /**
     * Holidays read once in onCreate. esLaborable iterates this list, so it must be loaded before
     * initDayPicker runs.
     */
    List<FeriadosDao> listaFeriados;
    private Context mContext;
    private SwitchCompat tg_entrega_hoy;
    private LinearLayout ln_entrega_hoy, ln_dias_entrega;
    private BroadcastReceiver broadcastReceiver;
    private FrameLayout swipeLayout;
    private LinearLayout afterSuggestedDayContainer;
    /**
     * Day proposed by calcularFechaEntrega and shown in the large suggested box. setSelectedDay
     * compares against this exact object to decide whether the box is highlighted.
     */
    private Calendar suggestedDay;
    /**
     * Delivery day that irCargaPedido sends as DIA_SELECCIONADO. It starts equal to suggestedDay
     * and is then changed by tile taps, by a match with the informed date, or by the deliver-today
     * switch.
     */
    private Calendar selectedDay;
    private TextView deliveryDay, deliveryMonth, tv_titulo_fechas_entrega, tv_cantidad_nota, tv_forma_pago;
    private View view_forma_pago;
    private ArrayList<LineaPedido> lineasPedido, lineasPedidoComodato, lineasPedidoContracomodato;
    /**
     * Short weekday name and day number of the tile being built in the initDayPicker loop; the
     * suggested-day fallback reuses diaAux.
     */
    private String diaAux = "", diaNumAux = "";
    private ZebraPrinterFactory zebraPrinterFactory;
    protected ZebraPrinter printer;
    List<GamaDao> listaGamasXclie;
    /**
     * Customer for this screen. Most methods dereference it with no null check, so the launch
     * extras must name a customer that exists in the database.
     */
    private Cliente clienteSel;
    Boolean CancelocambioForma = false;
    /**
     * Position of the previous photo visit. Both are zero until the first visit, which makes that
     * first distance zero.
     */
    private double dlat_prev, dlon_prev;
    private boolean isLLamaServicio = false, vieneDeSacarFoto, noLaborable = false;
    private PDVEncabezado pdvEncabezadoWidget;
    private LinearLayout beforeSuggestedDayContainer;
    private LinearLayout rl_clienteAlias;
    private ScrollView scrVw;
    private LinearLayout ln_resumen_pedido, suggestedDayContainer, ln_sugeridos;
    private String comprobante = "";
    /**
     * Last customer code handed to CargaPedido. It is static, so it outlives this instance.
     */
    static String idcliente;
    private String PRINTER_MACADDRESS = "", PRINTER_MODEL = "";

    private boolean isPermiterEditFormaPagoXSiDeshace = false;

    private Empresa parametrosUsuario;

    private boolean isPagosVisible = false;
    /**
     * Document type sent as TIPO_COMPROBANTE. seleccionarTipoDocInit sets it first; the document
     * dialog and the alias dialog can replace it.
     */
    private TiposDeDocumentos tipoDocSeleccionado = null;
    private String jsonListaFav = "";
    private ArrayList<ArticuloFav> listaArtFavorito = new ArrayList<>();
    /**
     * Company settings read in onCreate when extras exist, and lazily again by the selection
     * handlers. cargarClienteAlias and calcularFechaEntrega read it with no null check.
     */
    private Empresa empresaDao;
    /**
     * Passed to the header widget so it shows its check-in button; the photo path reloads the
     * header through loadViewData instead.
     */
    private boolean showButtonCheckin = true;

    /**
     * Set when the launch extras ask to open the smart-sale view automatically; irCargaPedido
     * forwards the same flag to CargaPedido.
     */
    private boolean isIngresaArtVentaInteligente;//controla si ingresa a hacer click en  art favorito
    private static int idCabecera = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carga_inicial_pedido);
        mContext = getApplicationContext();
        activity = this;
        // Util is set up with the application context before any other Util call here, including
        // the log two lines below.
        Util.init(getApplicationContext());
        // manager has to exist before the holiday and company queries that follow.
        checkDatabaseManager();

        Util.guardaLog("Acción: Entra a resumen", getApplicationContext());
        // Holidays and company settings are loaded before the views are built, because
        // initDayPicker and seleccionarTipoDocInit read them.
        listaFeriados = manager.obtenerFeriados();
        parametrosUsuario = manager.obtenerEmpresa();

        rl_clienteAlias = (LinearLayout) findViewById(R.id.rl_clienteAlias);
        beforeSuggestedDayContainer = (LinearLayout) findViewById(R.id.beforeSuggestedDayContainer);
        ln_resumen_pedido = (LinearLayout) findViewById(R.id.ln_resumen_pedido);
        scrVw = (ScrollView) findViewById(R.id.ScrollView);
        tv_titulo_fechas_entrega = (TextView) findViewById(R.id.tv_titulo_fechas_entrega);
        swipeLayout = (FrameLayout) findViewById(R.id.swipe_container);

        pdvEncabezadoWidget = (PDVEncabezado) findViewById(R.id.pdvDataWidget);

        // Customer lookup: a non-blank code other than "0" selects by code, and a non-zero
        // internal id, checked second, overrides it. Without extras, clienteSel and empresaDao
        // stay null.
        if (getIntent().getExtras() != null) {
            checkDatabaseManager();
            empresaDao = manager.obtenerEmpresa();
            if(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null
                    && !getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null).equals("")
                    && !getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null).equals("0"))
                clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
            if (getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0) != 0) {
                clienteSel = manager.obtenerClientexId(getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0));
                if (clienteSel == null) Util.guardaLog("Acción: cliente sel es null",getApplicationContext());
            }

            if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("KEY_BUNDLE_IS_OPEN_VENTA_INTELIGENTE_AUTOMATICAMENTE")) {
                isIngresaArtVentaInteligente = true;
            }
        }
        // The continue button hands the current selections to CargaPedido and closes this screen.
        findViewById(R.id.order_init_btn).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    irCargaPedido();
                }
            }
        );

        // Each of these setup calls reads clienteSel or the company settings loaded above, so they
        // must run after the customer lookup.
        cargarActionBar();
        cargarClienteAlias();
        initDayPicker();
        seleccionarTipoDocInit();

        // Exceptions in this receiver are swallowed. On ACTUALIZAR_DATOS_PDV the client is read
        // again from the intent that opened this screen, by the same rule as above: a non-zero
        // internal id wins over the code.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;
                try {
                    // On ACTUALIZAR_DATOS_PDV the header is redrawn with the re-read customer,
                    // keeping the check-in button setting.
                    if (intent.getStringExtra("ACTUALIZAR_DATOS_PDV") != null) {
                        clienteSel = getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0) != 0 ? manager.obtenerClientexId(getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0)) : manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
                        pdvEncabezadoWidget.loadViewDataSetCheckin(clienteSel, CargaInicialPedido.this, showButtonCheckin);
                    }
                    // A STATE_RINGIN extra makes the received intent itself start an activity, in
                    // a new task.
                    if (intent.getStringExtra("STATE_RINGIN") != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                }
            }
        };
        // Broadcasts with action "chess.vendo" from inside the app reach it until onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter("chess.vendo"), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The alias row is shown only when the company allows changing aliases and the customer has at
     * least one alias stored; otherwise it is removed from the layout.
     */
    private void cargarClienteAlias() {
        if (empresaDao.isPermiteModificarAlias() && manager.obtenerListaClientesAliasxId(clienteSel.getIdc()).size() > 0) {
            rl_clienteAlias.setVisibility(LinearLayout.VISIBLE);

        } else {
            rl_clienteAlias.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Click handler that takes the tapped view. It opens the alias list only when the company
     * allows changing the alias and a customer is loaded; every other case ends in the toast.
     */
    public void seleccionClienteAlias(View view){//click en icono seleccion de alias
        if (empresaDao == null) empresaDao = manager.obtenerEmpresa();
        if (true == Boolean.valueOf(empresaDao.isPermiteModificarAlias())) {
            if (clienteSel != null) {
                ListaFiltroClienteAlias(manager.obtenerListaClientesAliasxId(clienteSel.getIdc()));
                return;
            }
        }
        Toast.makeText(mContext, "No tiene habilitado modificar el alias", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the hand-off to CargaPedido: the customer code when it is non-blank and not "0",
     * otherwise the internal id, plus selectedDay, tipoDocSeleccionado and, when picked, both
     * alias codes. With no customer it returns without leaving the screen.
     */
    private void irCargaPedido() {
        Intent myIntent = new Intent(CargaInicialPedido.this, CargaPedido.class);

        if (clienteSel == null) return;
        idcliente = clienteSel.getCli();
        if (idcliente != null && !idcliente.equals("") && !idcliente.equals("0")) {
            myIntent.putExtra("IDCLIENTE_SELECCIONADO", idcliente);
        } else {
            myIntent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", clienteSel.getId());
        }
        myIntent.putExtra("DIA_SELECCIONADO", selectedDay);
        myIntent.putExtra("TIPO_COMPROBANTE", tipoDocSeleccionado);

        if (clienteAliasSeleccionado != null) {
            rl_clienteAlias.setVisibility(LinearLayout.VISIBLE);
            myIntent.putExtra("ID_CLIENTE_ALIAS", clienteAliasSeleccionado.getCodAliasERP());
            myIntent.putExtra("ID_CLIENTE_ALIAS_UNICO", clienteAliasSeleccionado.getID_ClienteUnico());
        }
        if (isIngresaArtVentaInteligente)
            myIntent.putExtra("KEY_BUNDLE_IS_OPEN_VENTA_INTELIGENTE_AUTOMATICAMENTE", true);

        startActivity(myIntent);
        // finish removes this screen, so leaving CargaPedido does not return here.
        finish();
    }

    /**
     * Click handler that takes the tapped view; it returns to PlanUnicoMain for the same customer.
     */
    public void salir(View view) {
        salir(false, 0);
    }

    /**
     * Adapts the shared toolbar layout: it shows the order-loading section, makes the title white
     * and hides the search-cancel, stock and promo icons, the last only when the layout contains
     * it.
     */
    private void cargarActionBar() {
        final LinearLayout ln_items_cargapedido = (LinearLayout) findViewById(R.id.ln_items_cargapedido);
        final LinearLayout ln_carga_pedido = (LinearLayout) findViewById(R.id.ln_carga_pedido);
        ln_carga_pedido.setVisibility(View.VISIBLE);
        ln_items_cargapedido.setVisibility(View.VISIBLE);
        final ImageView imbSearchCancel = (ImageView) findViewById(R.id.imbSearchCancel);
        ImageView imb_menu_stock = (ImageView) findViewById(R.id.imb_menu_stock);
        ImageView imb_promo = (ImageView) findViewById(R.id.imb_promo);
        TextView text_view_toolbar_title_art = (TextView) findViewById(R.id.text_view_toolbar_title_art);
        text_view_toolbar_title_art.setTextColor(getResources().getColor(R.color.white));
        imbSearchCancel.setVisibility(View.GONE);
        imb_menu_stock.setVisibility(View.GONE);
        if (imb_promo != null) imb_promo.setVisibility(View.GONE);
    }


    /**
     * Click handler that opens the list of every stored document type, only when the company
     * allows changing the type; otherwise a toast explains why nothing opens.
     */
    public void seleccionTipoComprobante(View view) {

        if (empresaDao == null) empresaDao = manager.obtenerEmpresa();
        if (true == Boolean.valueOf(empresaDao.isModtipocomprobante())) {
            ListaFiltro(manager.obtenerTodosTiposDeDocumentos());
        } else {
            Toast.makeText(mContext, "No tiene habilitado el permiso para modificar el tipo de comprobante", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses the starting document type in up to three steps: the customer's default code, then a
     * rule by company, then the first stored type. Errors are logged and the chosen index still
     * falls back to the first entry.
     */
    private void seleccionarTipoDocInit() {
        List<TiposDeDocumentos> listaTiposDoc = manager.obtenerTodosTiposDeDocumentos();
        String codPedidoVenta = "";
        int indexList= -1; String doc="";
        Empresa empresa = manager.obtenerEmpresa();
        try {
            // The customer's default document code, trimmed, wins when it equals a stored type
            // code exactly. A missing customer throws here and goes straight to the catch.
            if (clienteSel.getDocXDefecto() != null)
                codPedidoVenta = clienteSel.getDocXDefecto().trim();
            if (codPedidoVenta != null && !codPedidoVenta.equals("")) {
                for (TiposDeDocumentos tiposDeDocumentos : listaTiposDoc) {
                    if (codPedidoVenta.equals(tiposDeDocumentos.getDoc())) {
                        indexList = listaTiposDoc.indexOf(tiposDeDocumentos);
                        break;
                    }
                }
            }

            if (indexList == -1) {
                if (listaTiposDoc != null && listaTiposDoc.size() > 0) {
                    // When getPai() is "2", the target is BLVTA, or FCVTA when the customer's prm
                    // contains "RUC", and the first type is taken if the target is absent.
                    // Example: list [PRVTA, FCVTA, BLVTA] with prm containing RUC gives index 1.
                    doc = (empresa != null && empresa.getPai().equals("2")) ? "BLVTA" : "PRVTA";
                    if (empresa != null && empresa.getPai().equals("2") && clienteSel != null && clienteSel.getPrm() != null) {
                        if (clienteSel.getPrm().contains("RUC")) doc = "FCVTA";
                        for (TiposDeDocumentos tiposDeDocumentos : listaTiposDoc) {
                            if (tiposDeDocumentos.getDoc().equals(doc)) {
                                indexList = listaTiposDoc.indexOf(tiposDeDocumentos);
                                break;
                            }
                        }
                        if (indexList == -1) indexList = 0;
                    } else {
                        // Other companies take the first type, in list order, whose code is FCVTA
                        // or PRVTA. Example: with [BLVTA, PRVTA, FCVTA] the loop stops at index 1,
                        // PRVTA. No match leaves -1.
                        for (TiposDeDocumentos tiposDeDocumentos : listaTiposDoc) {
                            if (tiposDeDocumentos.getDoc().equals("FCVTA") || tiposDeDocumentos.getDoc().equals(doc)) {
                                indexList = listaTiposDoc.indexOf(tiposDeDocumentos);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Util.guardaLog(TAG + " Seleccion tipo documento" + e.getMessage(), getApplicationContext());
        }

        if (listaTiposDoc != null && listaTiposDoc.size() > 0) {
            // sin coincidencia se toma el primer comprobante
            if (indexList == -1) indexList = 0;
            comprobante = listaTiposDoc.get(0).getDsc() + " (" + listaTiposDoc.get(0).getDoc() + ")";
            ((TextView) findViewById(R.id.tv_tipo_comprobante)).setTag(listaTiposDoc.get(0));
            // tipoDocSeleccionado and the label text follow the chosen index. A null or empty list
            // leaves tipoDocSeleccionado null.
            tipoDocSeleccionado = listaTiposDoc.get(indexList);
            ((TextView) findViewById(R.id.tv_tipo_comprobante)).setText(tipoDocSeleccionado.getDsc() + " (" + tipoDocSeleccionado.getDoc() + ")");
        }
    }

    /**
     * Builds the delivery-day picker: the suggested day, the deliver-today switch, one tile per
     * later candidate day and the help button. Most steps sit inside try blocks, so a failure is
     * logged and leaves a partly built picker instead of closing the screen.
     */
    private void initDayPicker() {
        // Proposed delivery date saved under KEY_FECHA_ENTREGA_INFO_PROPUESTA, empty when none; it
        // feeds the default candidate list and the preselection below.
        String fechaEntregaInformada = Util.cargarPreferencia("KEY_FECHA_ENTREGA_INFO_PROPUESTA", "", mContext);
        Log.d(TAG, " initDayPicker->fecha_entrega_propuesta:  " + fechaEntregaInformada);
        Util.guardaLog(TAG + " initDayPicker->fecha_entrega_propuesta:  " + fechaEntregaInformada, getApplicationContext());
        try {
            ln_dias_entrega = (LinearLayout) findViewById(R.id.ln_dias_entrega);
            ln_entrega_hoy = (LinearLayout) findViewById(R.id.ln_entrega_hoy);
            tg_entrega_hoy = (SwitchCompat) findViewById(R.id.tg_entrega_hoy);
            deliveryDay = (TextView) findViewById(R.id.deliveryDay);
            deliveryMonth = (TextView) findViewById(R.id.deliveryMonth);
            afterSuggestedDayContainer = (LinearLayout) findViewById(R.id.afterSuggestedDayContainer);
            suggestedDayContainer = (LinearLayout) findViewById(R.id.suggestedDayContainer);
            suggestedDayContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (manager.obtenerEmpresa().getCambiaFechaEntrega()) {
                            setSelectedDay(suggestedDay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Tiles from any earlier run are removed so the loop below does not add duplicates.
            afterSuggestedDayContainer.removeAllViews();

            // suggestedDay is also the starting selection, so the order uses it unless the user or
            // the informed date picks another tile.
            suggestedDay = calcularFechaEntrega();
            try {
                Log.d(TAG, " initDayPicker->suggestedDay:  " + suggestedDay);
                Util.guardaLog(TAG + " initDayPicker->suggestedDay:  " + Util.convertirFecha_DateAString_DDMM_HHMMSS(suggestedDay.getTime()), getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            selectedDay = suggestedDay;
            // The big box shows the day of the month and the full month name in Spanish
            // (Argentina).
            deliveryDay.setText(new SimpleDateFormat("dd", new Locale("es", "AR")).format(suggestedDay.getTime()));
            deliveryMonth.setText(new SimpleDateFormat("MMMM", new Locale("es", "AR")).format(suggestedDay.getTime()));

            Empresa empresaDao = manager.obtenerEmpresa();
            VendedorVO vendedorVO = manager.obtenerVendedorVO();
            // The deliver-today switch stays usable only when the seller has entregahoy; otherwise
            // it is forced off and disabled. The true branch only logs.
            if (null != vendedorVO && vendedorVO.isEntregahoy()) {
                try {
                    Log.d(TAG, "empresaDao.isEntregahoy():  " + vendedorVO.isEntregahoy());
                    Util.guardaLog(TAG + " empresaDao.isEntregahoy():  " + (vendedorVO.isEntregahoy()), getApplicationContext());
                    Date dateSuggestedDay = suggestedDay.getTime();
                    Log.d(TAG, "suggestedDay:  " + Util.convertirFecha_DateAString_DDMMYY((dateSuggestedDay)));
                    Util.guardaLog(TAG + "suggestedDay:  " + Util.convertirFecha_DateAString_DDMMYY((dateSuggestedDay)), getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tg_entrega_hoy.setChecked(false);
                tg_entrega_hoy.setEnabled(false);
            }

            // Default candidate list from the customer's delivery setting and the informed date;
            // the branches below may replace it.
            ListaSiguientesDias = DateUtils.getListaDias(clienteSel.getFecha_entrega(), fechaEntregaInformada);

            // Modes VD and FR list days from today and drop the informed date, so no tile gets
            // preselected by it.
            if (null != empresaDao.getMmv() && (empresaDao.getMmv().equals("VD") || empresaDao.getMmv().equals("FR"))) {
                String hoy = DateUtils.toStandardYYYYDateFormat(new Date(new Date().getTime()));
                ListaSiguientesDias = DateUtils.getListaDias(clienteSel.getFecha_entrega(), hoy);
                fechaEntregaInformada = null;
            } else {
                try {
                    // With free delivery dates the list is rebuilt from suggestedDay and the
                    // holidays, then logged on one line.
                    if (manager.obtenerEmpresa().isFechaentregalibre()) {//fecha de entrega libre
                        ListaSiguientesDias = DateUtils.getDeliveryDates(suggestedDay, listaFeriados);
                        try {
                            Iterator value = ListaSiguientesDias.iterator();
                            StringBuilder msg = new StringBuilder();
                            while (value.hasNext()) {
                                msg.append(Util.convertirFecha_DateAString_DDMMYY((Date) value.next())).append("  ");
                            }

                            Util.guardaLog(TAG + " " + msg.toString(), getApplicationContext());
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    try {
                        Log.d(TAG, "error 1   " + e.getMessage());
                        Util.guardaLog(TAG + " error 1   " + e.getMessage(), getApplicationContext());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            try {
                // Both listeners apply one rule. On: the day list hides and selectedDay becomes
                // the current moment. Off: the list shows again, but selectedDay keeps that moment
                // until a tile is tapped.
                tg_entrega_hoy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (tg_entrega_hoy.isChecked()) {
                            ln_dias_entrega.setVisibility(View.GONE);
                            try {
                                Calendar calendar = Calendar.getInstance();
                                Date date = new Date();
                                calendar.setTime(date);
                                selectedDay = calendar;
                                tv_titulo_fechas_entrega.setText("Fecha de entrega: " + DateUtils.toStandard_ddmmyyyy(selectedDay.getTime()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ln_dias_entrega.setVisibility(View.VISIBLE);
                            tv_titulo_fechas_entrega.setText("Elegir fecha de entrega: ");
                        }
                    }
                });
                // The click listener repeats the checked-change logic using the state after the
                // tap.
                tg_entrega_hoy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tg_entrega_hoy.isChecked()) {
                            ln_dias_entrega.setVisibility(View.GONE);
                            try {
                                Calendar calendar = Calendar.getInstance();
                                Date date = new Date();
                                calendar.setTime(date);
                                selectedDay = calendar;
                                tv_titulo_fechas_entrega.setText("Fecha de entrega: " + DateUtils.toStandard_ddmmyyyy(selectedDay.getTime()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ln_dias_entrega.setVisibility(View.VISIBLE);
                            tv_titulo_fechas_entrega.setText("Elegir fecha de entrega: ");
                        }
                    }
                });
            } catch (Exception e) {
            }

            cal = Calendar.getInstance();
            cal.setTime(new Date());
            int day_of_week = cal.get(Calendar.DAY_OF_WEEK);

            StringBuilder listaFechasSiguiente = new StringBuilder();
            listaFechasSiguiente.append(" ListaSiguientesDias->dias:");
            // One tile per candidate day: a vertical LinearLayout tagged with its own Calendar,
            // holding day number, short weekday and month name as children 0, 1 and 2, the order
            // setSelectedDay reads them in.
            for (Date ListaSiguientesDia : ListaSiguientesDias) {
                try {
                    listaFechasSiguiente.append(" ").append(Util.convertirFecha_DateAString_DDMM_HHMMSS(ListaSiguientesDia));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A fresh Calendar per day, since the tile keeps this object as its tag and
                // setSelectedDay compares tags with equals.
                cal = Calendar.getInstance();
                cal.setTime(ListaSiguientesDia);
                LinearLayout siguienteFechaEntrega = new LinearLayout(this);
                TextView nument = new TextView(this);
                TextView diaent = new TextView(this);
                TextView mesent = new TextView(this);
                siguienteFechaEntrega.setTag(cal);
                siguienteFechaEntrega.setOrientation(LinearLayout.VERTICAL);
                siguienteFechaEntrega.setGravity(Gravity.CENTER_HORIZONTAL);
                siguienteFechaEntrega.setBackgroundColor(mContext.getResources().getColor(R.color.border_color_sub_listas));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(10, 10, 10, 10);
                siguienteFechaEntrega.setLayoutParams(layoutParams);
                siguienteFechaEntrega.setPadding(0, 5, 0, 5);
                nument.setGravity(Gravity.CENTER);

                // Calendar numbers weekdays from 1 for Sunday to 7 for Saturday; that number, as
                // text, is turned into the short name.
                diaAux = Util.obtenerDiaAcortado(String.valueOf(cal.get(Calendar.DAY_OF_WEEK)));
                diaent.setText((diaAux));
                diaNumAux = "" + cal.get(Calendar.DAY_OF_MONTH);
                nument.setText((diaNumAux));
                nument.setTag(cal);
                nument.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                diaent.setTag(cal);
                diaent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                diaent.setGravity(Gravity.CENTER);
                diaent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                diaent.setTag(R.string.tag_feriado, R.id.TAG_NO_FERIADO);

                mesent.setText("  " + new SimpleDateFormat("MMMM", new Locale("es", "AR")).format(cal.getTime()) + "  ");

                siguienteFechaEntrega.addView(nument);
                siguienteFechaEntrega.addView(diaent);
                siguienteFechaEntrega.addView(mesent);

                // A tile tap selects the Calendar stored in the tapped tile's tag.
                siguienteFechaEntrega.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Calendar c = (Calendar) v.getTag();
                            setSelectedDay(c);
                        } catch (ProviderException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // If calcularFechaEntrega gave no day, the first listed day becomes suggestedDay
                // and is selected; it gets no tile, because it is not after itself.
                if (suggestedDay == null) {
                    suggestedDay = cal;
                    deliveryDay.setText(diaAux);
                    deliveryMonth.setText(new SimpleDateFormat("MMMM", new Locale("es", "AR")).format(cal.getTime()));
                    setSelectedDay(cal);
                }

                // Only days strictly later than suggestedDay get a tile. Example: with suggested
                // day D and list D-1, D, D+2, only D+2 appears.
                if (cal.after(suggestedDay)) afterSuggestedDayContainer.addView(siguienteFechaEntrega);

                try {
                    // With an informed date, each tile whose date, formatted by
                    // DateUtils.toStandardYYYYDateFormat, has the same first ten characters is
                    // selected; a later match wins. A value shorter than ten characters throws in
                    // substring and is ignored.
                    if (null != fechaEntregaInformada && !fechaEntregaInformada.equals("")) {
                        try {
                            if (fechaEntregaInformada.substring(0, 10).equals(DateUtils.toStandardYYYYDateFormat(ListaSiguientesDia).substring(0, 10))) {
                                setSelectedDay(cal);
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
            }

            try {
                Util.guardaLog(TAG + listaFechasSiguiente.toString(), getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A tap on the suggested box makes suggestedDay the selected day again and repaints
            // the tiles.
            suggestedDayContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        setSelectedDay(suggestedDay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure in the picker setup is logged as error 2; the screen stays open with
            // whatever was built before it.
            e.printStackTrace();
            try {
                Log.d(TAG, "error 2   " + e.getMessage());
                Util.guardaLog(TAG + " error 2   " + e.getMessage(), getApplicationContext());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // The toolbar help area opens the order-summary help for this screen.
        LinearLayout ln_aytuda = (LinearLayout) findViewById(R.id.ln_ayudaContenedor_toolbar);
        ln_aytuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomHelpDialog(CargaInicialPedido.this, manager, getApplicationContext()).showResumenPedido();
            }
        });
    }

    /**
     * Decides whether a day is working: the first holiday entry with the same year, month and day
     * decides through its isLaboralable flag. With no entry, a day is not working only when
     * domingo is true. Entries not in dd/MM/yyyy form are skipped after the parse error is
     * printed.
     */
    private boolean esLaborable(Calendar calendar, boolean domingo) {
        DateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        int cont = 0;
        boolean esLaborable = false;
        Calendar fechaRecuperada = Calendar.getInstance();

        for (FeriadosDao feriadoVigente : listaFeriados) {
            try {
                fechaRecuperada.setTime(formatoFecha.parse(feriadoVigente.getFecha()));

                int mes = fechaRecuperada.get(Calendar.MONTH);
                int anio = fechaRecuperada.get(Calendar.YEAR);
                int dia = fechaRecuperada.get(Calendar.DAY_OF_MONTH);
                //para cada dia feriado tengo que comparar con el dia que recibo
                if (calendar.get(Calendar.YEAR) == anio &&
                        calendar.get(Calendar.MONTH) == mes &&
                        calendar.get(Calendar.DAY_OF_MONTH) == dia) {
                    esLaborable = feriadoVigente.isLaboralable();
                    System.out.println("dia_cal:" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + calendar.get(Calendar.MONTH) + "/" + calendar.get(Calendar.YEAR) + "   fer:" + dia + "/" + mes + "/" + anio + " laborable " + feriadoVigente.isLaboralable());
                    cont++;
                    break;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Examples: a Sunday listed as a working holiday gives true, an unlisted Saturday gives
        // true, an unlisted Sunday gives false.
        if (cont != 0) return esLaborable;
        else if (cont == 0 && domingo) return false;
        else return true;// es dia laborable
    }

    /**
     * Fetches the shared DatabaseManager only when none is held; a failure is printed and leaves
     * manager null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null)
                manager = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks c as the chosen delivery day: highlights the suggested box or the matching tile and
     * greys the rest.
     */
    private void setSelectedDay(Calendar c) {
        // Calendar.equals matches only the same instant and calendar settings, so callers pass the
        // stored objects: suggestedDay or a tile's tag.
        if (c.equals(suggestedDay)) {
            suggestedDayContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

            deliveryDay.setTextColor(mContext.getResources().getColor(R.color.white));
            deliveryMonth.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            suggestedDayContainer.setBackgroundColor(getResources().getColor(R.color.border_color_sub_listas));
            deliveryDay.setTextColor(mContext.getResources().getColor(R.color.darkergray));
            deliveryMonth.setTextColor(mContext.getResources().getColor(R.color.darkergray));
        }
        // Every tile is repainted; the one whose tag equals c is highlighted and the rest get
        // plain colours, so at most one tile or the box looks selected. Each child must be a tile
        // with three TextViews, as built in initDayPicker.
        for (int i = 0; i < afterSuggestedDayContainer.getChildCount(); i++) {

            LinearLayout layout = (LinearLayout) afterSuggestedDayContainer.getChildAt(i);
            TextView numero = (TextView) layout.getChildAt(0);
            TextView nombredia = (TextView) layout.getChildAt(1);
            TextView mes = (TextView) layout.getChildAt(2);

            if (c.equals(layout.getTag())) {//selecciona
                layout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                numero.setTextColor(getResources().getColor(R.color.quilmes_gray_fafafa));
                nombredia.setTextColor(getResources().getColor(R.color.quilmes_gray_fafafa));
                mes.setTextColor(getResources().getColor(R.color.quilmes_gray_fafafa));

                System.out.println("dia:" + nombredia.getText());
            } else {
                layout.setBackgroundColor(getResources().getColor(R.color.border_color_sub_listas));

                numero.setTextColor(getResources().getColor(R.color.darkergray));
                nombredia.setTextColor(getResources().getColor(R.color.darkergray));
                mes.setTextColor(getResources().getColor(R.color.darkergray));
            }
        }
        // selectedDay is updated last; irCargaPedido sends this value.
        selectedDay = c;
    }

    @Override
    protected void onResume() {
        // Each return to the screen reloads the header with the current customer; an error is
        // ignored and leaves the previous header.
        super.onResume();
        try {
            checkDatabaseManager();
            pdvEncabezadoWidget.loadViewDataSetCheckin(clienteSel, this, showButtonCheckin);
        } catch (Exception ex) {
        }
    }

    /**
     * Non-cancellable error dialog whose OK closes both the dialog and this screen.
     */
    private void dialogErrorGC(String error, String message) {
        final ColorDialog sweetAlertDialog = new ColorDialog(CargaInicialPedido.this);
        sweetAlertDialog.setTitle(error);
        sweetAlertDialog.setContentText(message);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setPositiveListener("OK", new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.cancel();
                finish();
            }
        }).show();
    }

    /**
     * Calcula la fecha de entrega sugerida, salteando los dias no laborables.
     *
     * @return Calendar
     */
    private Calendar calcularFechaEntrega() {

        // Starts from now. For modes other than VD and FR the day moves forward one, then one more
        // each time esLaborable says no; VD and FR return today even when it is a holiday.
        // Example: today Saturday and tomorrow an unlisted Sunday gives Monday, or Tuesday when
        // Monday is listed as non-working.
        Calendar calendarioEntrega = Calendar.getInstance();

        calendarioEntrega.setTime(new Date());

        // fuera de venta directa la entrega empieza a partir de mañana
        if (!empresaDao.getMmv().equals("VD") && !empresaDao.getMmv().equals("FR")) {
            calendarioEntrega.add(Calendar.DATE, 1);
        }

        int fechaEntrega = Day.ConvertDateToInt(calendarioEntrega);
        boolean laborable = esLaborable(calendarioEntrega, calendarioEntrega.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        while (!laborable && !empresaDao.getMmv().equals("VD") && !empresaDao.getMmv().equals("FR")) {
            calendarioEntrega.add(Calendar.DATE, 1);
            // Each step also overwrites the shared cal field and recomputes fechaEntrega from it,
            // so the returned value tracks the last day tested.
            cal = Day.ConvertIntToDate(Day.ConvertDateToInt(calendarioEntrega));
            fechaEntrega = Day.ConvertDateToInt(cal);
            laborable = esLaborable(calendarioEntrega, calendarioEntrega.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        }

        return DateUtils.dbFormatToCalendar(fechaEntrega);
    }

    /**
     * Full-screen translucent list of document types; the back arrow or a cancel closes it without
     * changing the selection.
     */
    public void ListaFiltro(List<TiposDeDocumentos> lc) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_lista_2, null);

        final ListView lv = (ListView) dialoglayout.findViewById(R.id.listaDV);
        ImageView img = (ImageView) dialoglayout.findViewById(R.id.back_button);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick updates comprobante, the label's tag and text, which shows only the
                // description, and tipoDocSeleccionado together.
                TiposDeDocumentos s = (TiposDeDocumentos) lv.getItemAtPosition(position);
                try {
                    comprobante = s.getDsc() + " (" + s.getDoc() + ")";
                    ((TextView) findViewById(R.id.tv_tipo_comprobante)).setTag(s);
                    ((TextView) findViewById(R.id.tv_tipo_comprobante)).setText(s.getDsc());
                    tipoDocSeleccionado = s;

                    // A type whose estadisticas value is null, empty or "-" gets the warning from
                    // mostrarDialog, which closes the list when accepted; any other value closes
                    // the list at once. An exception also closes it.
                    if(tipoDocSeleccionado.getEstadisticas() != null
                            && !tipoDocSeleccionado.getEstadisticas().equals("")
                            && !tipoDocSeleccionado.getEstadisticas().equals("-")){
                        dialog.dismiss();
                    }else{
                        mostrarDialog(dialog);
                    }
                } catch (Exception ex) {
                    dialog.dismiss();
                    ex.printStackTrace();
                }
            }
        });

        lv.setAdapter(new CustomAdapterFiltroSeleccionTipoDoc(getApplicationContext(), lc));
        dialog.setContentView(dialoglayout);
        dialog.setCancelable(true);
        dialog.setTitle("Atención!");

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Warns that the chosen document is not an invoice type; accepting closes the warning and the
     * list dialog passed in. A failure building the warning is ignored and leaves the list open.
     */
    private void mostrarDialog(final Dialog dialogComprobantes){
        try {
            AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(this);
            AlertBuilder.setTitle("Atención");
            AlertBuilder.setMessage("Tenga en cuenta que usted a seleccionado un comprobante que no es de tipo factura.");
            AlertBuilder.setPositiveButton(getString(R.string.aceptar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            dialogComprobantes.dismiss();
                        }
                    });
            AlertDialog alertaPidoGama = AlertBuilder.create();
            alertaPidoGama.show();
        }catch (Exception e){
        }
    }


    /**
     * List dialog of the customer's aliases; picking a usable alias also switches the document
     * type.
     */
    public void ListaFiltroClienteAlias(List<ClienteAlias> lc) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.dialog_lista_2, null);

        final ListView lv = (ListView) dialoglayout.findViewById(R.id.listaDV);
        ImageView img = (ImageView) dialoglayout.findViewById(R.id.back_button);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clienteAliasSeleccionado = (ClienteAlias) lv.getItemAtPosition(position);

                // An annulled alias only shows a notice and keeps the dialog open.
                if (clienteAliasSeleccionado.isAnulado()) {
                    Snackbar.make(dialoglayout, "El Alias seleccionado esta anulado.", Snackbar.LENGTH_SHORT).show();
                } else {
                    try {
                        boolean sePudoSeleccionar = false;

                        // comprobante here takes the alias's full name, which also becomes the
                        // alias label text.
                        comprobante = clienteAliasSeleccionado.getNombreCompleto();
                        ((TextView) findViewById(R.id.tv_cliente_alias)).setText(comprobante);

                        // An alias whose ID_IdCli is "6" switches to the first FCVTA type, any
                        // other alias to the first BLVTA type. If that code is missing, the
                        // previous type stays and the miss is logged.
                        if (clienteAliasSeleccionado.getID_IdCli() != null && clienteAliasSeleccionado.getID_IdCli().equals("6")) {
                            List<TiposDeDocumentos> listaTiposDoc = manager.obtenerTodosTiposDeDocumentos();
                            if (listaTiposDoc != null && listaTiposDoc.size() > 0) {
                                for (TiposDeDocumentos tiposDeDocumentos : listaTiposDoc) {
                                    if (tiposDeDocumentos.getDoc().equals("FCVTA")) {
                                        ((TextView) findViewById(R.id.tv_tipo_comprobante)).setText(tiposDeDocumentos.getDsc() + " (" + tiposDeDocumentos.getDoc() + ")");
                                        tipoDocSeleccionado = tiposDeDocumentos;
                                        sePudoSeleccionar = true;
                                        break;
                                    }
                                }
                            }
                        } else {
                            List<TiposDeDocumentos> listaTiposDoc = manager.obtenerTodosTiposDeDocumentos();
                            if (listaTiposDoc != null && listaTiposDoc.size() > 0) {
                                for (TiposDeDocumentos tiposDeDocumentos : listaTiposDoc) {
                                    if (tiposDeDocumentos.getDoc().equals("BLVTA")) {
                                        ((TextView) findViewById(R.id.tv_tipo_comprobante)).setText(tiposDeDocumentos.getDsc() + " (" + tiposDeDocumentos.getDoc() + ")");
                                        tipoDocSeleccionado = tiposDeDocumentos;
                                        sePudoSeleccionar = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if(!sePudoSeleccionar)
                            try {
                                Util.guardaLog("Cambio cliente alias pero no encontro comprobante por defecto",getApplicationContext());
                            }catch (Exception e){e.printStackTrace();}

                        // The dialog closes after a usable pick whether or not a type was found.
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });

        lv.setAdapter(new CustomAdapterFiltroSeleccionClienteAlias(getApplicationContext(), lc));
        dialog.setContentView(dialoglayout);
        dialog.setCancelable(true);
        dialog.setTitle("Atención!");

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to PlanUnicoMain through salir; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            salir(false, 0);
        }
        return false;
    }

    /**
     * Starts PlanUnicoMain for the same customer, by code when it is non-blank and not "0", else
     * by internal id, then finishes this screen. clienteSel must be set.
     */
    public void salir(boolean quiereSeguir, final int idart) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final Intent myIntent = new Intent(CargaInicialPedido.this, PlanUnicoMain.class);

        if (clienteSel.getCli() != null && !clienteSel.getCli().equals("") && !clienteSel.getCli().equals("0")) {
            myIntent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
        } else {
            myIntent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", clienteSel.getId());
        }
        startActivity(myIntent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate; an exception, such as when it was never
        // registered, is printed and ignored.
        super.onDestroy();
        try{
            unregisterReceiver(broadcastReceiver);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Row adapter for the document type list. It keeps the list it is given and shows each type as
     * its upper-case description followed by its code in parentheses, in bold.
     */
    class CustomAdapterFiltroSeleccionTipoDoc extends BaseAdapter {
        private Context mContext;
        private List<TiposDeDocumentos> list_items;

        public CustomAdapterFiltroSeleccionTipoDoc(Context context, List<TiposDeDocumentos> lc) {
            this.mContext = context;
            this.list_items = lc;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // A row handed back by the ListView is reused; only new rows are inflated from
            // iconrow_visita.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.iconrow_visita, null);
            }
            TextView txt = (TextView) view.findViewById(R.id.tv_diavisita);

            // A null entry leaves a reused row showing its previous text.
            if (list_items.size() > 0 && list_items.get(position) != null) {
                txt.setText(list_items.get(position).getDsc().toUpperCase() + " (" + list_items.get(position).getDoc() + ")");
                txt.setTypeface(null, Typeface.BOLD);
            }

            return view;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change if the list is reordered.
            return position;
        }
    }


    /**
     * Row adapter for the alias list; it keeps the list it is given and shows each alias's full
     * name in upper case and bold, reusing rows as above.
     */
    class CustomAdapterFiltroSeleccionClienteAlias extends BaseAdapter {
        private Context mContext;
        private List<ClienteAlias> list_items;

        public CustomAdapterFiltroSeleccionClienteAlias(Context context, List<ClienteAlias> lc) {
            this.mContext = context;
            this.list_items = lc;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.iconrow_visita, null);
            }
            TextView txt = (TextView) view.findViewById(R.id.tv_diavisita);

            if (list_items.size() > 0 && list_items.get(position) != null) {
                txt.setText(list_items.get(position).getNombreCompleto().toUpperCase());
                txt.setTypeface(null, Typeface.BOLD);
            }

            return view;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Right-aligns a string by padding spaces on the left up to length. Examples: ("ab", 5) gives
     * "   ab", a longer string comes back unchanged, and a negative length such as -3 pads on the
     * right, giving "ab ".
     */
    public static String fixedLengthString(String string, int length) {
        return String.format("%1$" + length + "s", string);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles a successful camera capture: the small bitmap in the data extra is compressed as
        // JPEG at quality 100, Base64-encoded with Android's DEFAULT flags, which add line breaks,
        // and stored as a photo visit. Other codes or a cancel are ignored.
        if (requestCode == REQUEST_IMAGE_CAPTURE && requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {

            Bitmap extras = (Bitmap) data.getExtras().get("data");
            // A missing bitmap shows an error dialog and nothing is stored.
            if (extras == null) {
                Util.alertDialogGenericoOKConIconoError(CargaInicialPedido.this, "Foto con error", "Ocurrió un error al procesar la foto. Vuelva a intentarlo.");
            } else {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                extras.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();

                String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);

                guardarPosicionConVisitaPorFoto(encoded);
            }
        }
    }

    /**
     * metodo que guarda la posición con visita por foto
     */
    public void guardarPosicionConVisitaPorFoto(String fotoEnBase64) {
        // Seller and company ids, the customer position, the battery level, the location mode and
        // the photo go into one LocationDao row, then unsent events are sent. Any exception ends
        // in the retry toast; nothing is saved if it happens before crearLocationDao.
        try {
            String vendedor = Util.cargarPreferencia("VENDEDOR_LOGUEADO", "", mContext);
            String empresa = Util.cargarPreferencia("EMPRESA_LOGUEADA", "", mContext);
            int idempresa = 0;
            int idvendedor = 0;

            // Ids come from the stored preference strings when both are set, otherwise from the
            // serialized company and seller objects. A non-numeric string throws
            // NumberFormatException and ends in the error toast.
            if (!empresa.equals("") && !vendedor.equals("")) {
                idempresa = Integer.valueOf(empresa);
                idvendedor = Integer.valueOf(vendedor);
            } else {
                EmpresaVO empresaVO = ((EmpresaVO) Util.cargarPreferenciaObjetoSerializado("empresa", mContext, EmpresaVO.class));
                VendedorVO vendedorVO = ((VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", mContext, VendedorVO.class));
                idempresa = empresaVO.getIdempresa();
                idvendedor = vendedorVO.getIdvendedor();
            }

            Float laLatitud = (clienteSel.getLat() != 0f) ? clienteSel.getLat() : 0f;
            Float laLongitud = (clienteSel.getLng() != 0f) ? clienteSel.getLng() : 0f;
            // On the first visit the previous position is set to the current one, so the distance
            // passed is zero; later visits measure from the last stored position. A customer whose
            // latitude is zero always gives zero.
            if (dlat_prev == 0 && dlon_prev == 0) {
                dlat_prev = laLatitud;
                dlon_prev = laLongitud;
            }

            LocationDao location = new LocationDao(Util.obtenerImei(mContext), laLatitud, laLongitud, Util.convertirFecha_DateAString_2DDMMYY(new Date()), 1.0f,
                    "GPS", "GPS", String.valueOf((int) getMyBatteryLevel()), 0, 0, calcularDistancia(laLatitud, laLongitud, dlat_prev, dlon_prev), 0, clienteSel.getCli(), 0, 30, idempresa, idvendedor);

            location.setDistanciaClientes(clienteSel.getCli());//agregamos el IdClie a la tabla LocationDao
            location.setFotovisita(fotoEnBase64);
            location.setProveedor(String.valueOf(getLocationMode(mContext)));
            location.setDireccion(0.0f);
            manager.crearLocationDao(location);
            // The previous position is updated only after the row has been saved.
            dlat_prev = laLatitud;
            dlon_prev = laLongitud;

            // Unsent events are sent on AsyncTask's shared thread pool, so this method returns
            // without waiting for them.
            List<EventosSigoDao> lista = manager.obtenerEventosNoEnviados();
            ServicioEnvioEvento servicioEvento = new ServicioEnvioEvento(lista, manager, mContext);
            servicioEvento.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

            // After the save, vieneDeSacarFoto is set and the header is reloaded with the
            // customer.
            vieneDeSacarFoto = true;
            pdvEncabezadoWidget.loadViewData(clienteSel, CargaInicialPedido.this);

            Toast.makeText(mContext, "Visita por foto registrada exitosamente !", Toast.LENGTH_LONG).show();
            try {
                Util.guardaLog(TAG + "Visita por foto registrada OK: " + location.toString_sinfoto(), mContext);
            } catch (Exception e) {
                Util.guardaLog(TAG + "Visita por foto registrada error: " + e, mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.guardaLog(TAG + "Visita por foto registrada Exception: " + e.getMessage(), mContext);
            Toast.makeText(mContext, "UPS.. Ocurrió un error inesperado. Volvé a intentarlo.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Obtiene el nivel de carga de la bateria del dispositivo.
     *
     */
    public float getMyBatteryLevel() {
        // Registering with a null receiver only returns the last sticky battery broadcast. The
        // level extra is returned as is, -1 when absent, without dividing by the scale; a failure
        // returns 0.
        try {
            Intent batteryIntent = mContext.getApplicationContext().
                    registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            return level;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @param sLat1
     * @param sLong1
     * @param sLat2
     * @param sLong2
     * @return distancia (float)
     */
    public static float calcularDistancia(double sLat1, double sLong1, double sLat2, double sLong2) {
        // Great-circle distance in meters by the haversine formula on a sphere of radius 6371000
        // m. Example: (1, 0) to (0, 0) gives diflat -0.017453 rad, a about 7.615e-5, c about
        // 0.017453, so about 111195 m. It returns 0 whenever sLat1 is exactly 0.
        double distancia = 0;

        //es 0 en caso de que el cliente no tenga posición
        if (sLat1 == 0) {
            return 0;
        }

        // radio de la Tierra en metros
        int iTierra = 6371000;

        double diflat = Math.toRadians(sLat2 - sLat1);
        double diflon = Math.toRadians(sLong2 - sLong1);

        double a = (Math.sin(diflat / 2) * Math.sin(diflat / 2)) + Math.cos(Math.toRadians(sLat1)) * Math.cos(Math.toRadians(sLat2)) * Math.sin(diflon / 2) * Math.sin(diflon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        distancia = iTierra * c;

        return (float) distancia;
    }

    /**
     * <b>getLocationMode()</b> Te devuelve el modo de location services del
     * dispostivo
     */
    public String getLocationMode(Context context) {
        // Maps Settings.Secure.LOCATION_MODE values 0 off, 1 sensors only, 2 battery saving and 3
        // high accuracy to these labels; an unreadable setting or any other value gives
        // SIN_CONEXION.
        int locationMode = 0;

        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Exception e) {
            e.printStackTrace();
            return "SIN_CONEXION";
        }
        switch (locationMode) {
            case 0:
                return "SIN_GPS";
            case 1:
                return "SOLO_GPS";
            case 2:
                return "BAJA_PRECISION";
            case 3:
                return "ALTA_PRECISION";
        }
        return "SIN_CONEXION";
    }

}
