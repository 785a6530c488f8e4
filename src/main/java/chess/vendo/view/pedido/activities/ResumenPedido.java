/*
 * Drives the order summary screen. It takes the header, client, alias, payment form and comodato
 * lists from the intent extras, and reads the order lines from a serialized file. The user can
 * change the payment form, voucher type, client alias, rejection reason, note and delivery date,
 * and each choice is written into the shared header object cabeceraSel. onCreate wires views and
 * listeners, onStart re-applies the payment form and saved fields, and onResume recomputes the
 * unsimulated total and rebuilds the day picker. Leaving goes back to CargaPedido through salir or
 * forward to SeguimientoPedido through llamarSeguimiento; both write the three line lists to .ser
 * files, pass the header in the extras, start the next screen and finish this one.
 */
package chess.vendo.view.pedido.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.ArticuloComodato;
import chess.vendo.clases.EmpresaVO;
import chess.vendo.clases.RecyclerGama;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ClienteAlias;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.EventosSigoDao;
import chess.vendo.dao.FeriadosDao;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.LocationDao;
import chess.vendo.dao.MotivosRechazo;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.dao.Otrosimpuestos;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.dao.Vacios;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.dialog.TotalesDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.activities.Sincronizacion;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.help.CustomHelpDialog;
import chess.vendo.view.general.util.AnimationUtils;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Day;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.PDVEncabezado;
import chess.vendo.view.pedido.SeguimientoPedido;
import chess.vendo.view.pedido.classes.CalculosTotales;
import chess.vendo.view.servicios.ServicioEnvioEvento;

import com.google.android.material.snackbar.Snackbar;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import location.service.LocationService;

/**
 * Most state lives in instance fields shared by the listeners created in onCreate and
 * initDayPicker, so the order in which those methods run matters. onCreate calls calcularTotales
 * before initDayPicker, and onStart then overwrites the payment form and reloads the note, voucher
 * label and alias label from the header.
 */
public class ResumenPedido extends Actividad {

    /**
     * These values are the ones stored in the header's pgo.
     */
    public static final int CONTADO = 2;
    public static final int CUENTA_CORRIENTE = 1;
    public static final int DIALOG_DISCOVERY = 0;

    /**
     * clienteAliasUnico and idClienteAlias arrive as extras or are set by the alias dialog, and
     * are handed on unchanged by salir and llamarSeguimiento; formaPago holds "1" or "2" and, when
     * not null, overrides the client default in cargarFormaPago.
     */
    private String clienteAliasUnico, idClienteAlias, formaPago;
    /**
     * Order lines read from pedidos.ser in onCreate, and only when the LINEA_PEDIDO extra is
     * present, so the field stays null without it. irComodato, the gama suggestion loop in
     * onCreate and obtenerComodatables iterate it with no null check, so they need it set.
     */
    private ArrayList<LineaPedido> lineasPedido;
    private Context mContext;
    /**
     * Passed to the header widget in onCreate to decide whether the check-in button is shown;
     * nothing in this class changes it.
     */
    private boolean showButtonCheckin = true;
    private FrameLayout swipeLayout;
    private EditText campoNota;
    private EditText campoOrdCompra;
    private RelativeLayout selectOrdCompra;
    private ScrollView scrVw;
    private LinearLayout selectEnvases;
    private LinearLayout selectNegotiation;
    private LinearLayout ln_forma_pago;
    private LinearLayout rl_MotivoRechazo, rl_clienteAlias;
    protected ZebraPrinter printer;
    private ZebraPrinterFactory zebraPrinterFactory;
    private final String TAG = "ResumenPedido";
    private TextView selec_envases;
    private LinearLayout selectNota;
    private RadioGroup rg_forma_pago;
    private RadioButton rv_ctacteResumen, rv_contadoResumen;
    private TextView tv_forma_pago;
    private View view_forma_pago;
    private LinearLayout slFormaPago;
    /**
     * Tracks whether the payment form radio group is expanded; the menu row's click listener flips
     * it together with the visibility of slFormaPago and view_forma_pago.
     */
    private boolean isPagosVisible = false;
    private LinearLayout ln_menu_forma_pago;
    private LinearLayout ln_resumen_pedido;
    private LinearLayout ln_simular_btn_y_ayuda;
    private Button bordeAzulSlide;
    private TextView textoSlide;

    private RecyclerView recyclerGama;
    RecyclerView.LayoutManager mLayoutManager;

    //componentes gama
    RecyclerGama adapterGama;
    DatabaseManager manager;
    List<GamaDao> listaGamasXclie;
    Activity activity;
    private LinearLayout ln_sugeridos;
    private LinearLayout ln_detallepedido;
    private LinearLayout ln_totales_resumen;

    private TextView tv_cantidad_nota;
    private TextView tv_total_valor;
    private TextView tv_imvCiculoDetallePedido;
    /**
     * Set from the CARGA_ENVASES extra and forwarded under the same key to SeguimientoPedido by
     * llamarSeguimiento.
     */
    private boolean isVieneDeCargaEnvases = false;

    //componentes dia de entrega y dia sugerido
    private Calendar selectedDay,selectedDayAux;
    /**
     * Next working day from calcularFechaEntrega; setSelectedDay compares against it with equals
     * to decide whether to highlight the suggested-day box or one of the later day tiles.
     */
    private Calendar suggestedDay;
    private TextView deliveryDay,deliveryDayNum;
    private TextView deliveryMonth;
    private LinearLayout suggestedDayContainer;
    private TextView tv_suge, tv_titulo_fechas_entrega, tv_entrega_hoy;
    private LinearLayout ln_dias_entrega, ln_entrega_hoy;
    private SwitchCompat tg_entrega_hoy, tg_imprime_comodato;
    private LinearLayout afterSuggestedDayContainer;
    private LinearLayout beforeSuggestedDayContainer;
    private LinearLayout returnEnvases;
    private String diaAux="";
    private String diaNumAux="";
    /**
     * Set by the Cancel buttons of the payment form dialogs just before they re-check the previous
     * radio button, so the onCheckedChanged call that re-check triggers is consumed silently
     * instead of opening a second dialog.
     */
    Boolean CancelocambioForma = false;
    /**
     * Scratch calendar shared by initDayPicker and calcularFechaEntrega; each use reassigns it, so
     * no value survives between calls.
     */
    Calendar cal;

    private LinearLayout ln_descuento_pedido;
    private TextView tv_descuento_pedido;

    List<FeriadosDao> listaFeriados;
    private boolean isLLamaServicio = false, noLaborable = false;
    //datos para el dialog de totales
    private String comprobante="", compactImporteTotal="", fullIVAData="", fullPer3337Data = "", fullPer212Data = "", fullPer5329Data = "",
            fullPerIIBBData = "", fullIInternosData = "", otrosimpuestos = "", tvOtrosImpuestos = "", tvNeto = "";

    private PDVEncabezado pdvEncabezadoWidget;
    private String PRINTER_MACADDRESS = "", PRINTER_MODEL = "";
    String importe_total = "";
    private Empresa parametrosUsuario;
    public BluetoothAdapter bluetooth_adapter;
    /**
     * Static, so the Bluetooth print driver obtained in ImprimirTicket is reused by later
     * instances of this screen until the process ends.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;
    private TotalesDialog dialogTotales;
    private Empresa empresaDao;
    private Button btn_recalcular;

    /**
     * Static copy of the header id taken in onCreate; salir and llamarSeguimiento use it to reload
     * the header from the database when cabeceraSel is null.
     */
    private static int idCabecera;
    private static BluetoothDevice device;
    /**
     * Becomes true after the first accepted payment form change; from then on either radio button
     * passes the permission check even if the vendor flags forbid it.
     */
    private boolean isPermiterEditFormaPagoXSiDeshace = false;
    private static RecyclerView.Adapter adapter;
    private ArrayList<LineaPedido> lineasPedidoComodato, lineasPedidoContracomodato;
    private Cabecera cabeceraSel;
    private Cliente clienteSel;
    static final int REQUEST_IMAGE_CAPTURE = 10;
    private AsyncTask<String, Void, Integer> task_imprimeTicket;
    public static final int DIALOG_ABOUT = 1;
    private BroadcastReceiver broadcastReceiver;
    private ImageButton imb_simular_help;
    private AsyncTask<String, Void, Integer> Task_imprimeTicket_rongta;
    public static final int REQUEST_ENABLE_BT = 0;
    /**
     * Sum of line totals from calcularTotalPedidoDesdeLineasDetalle; that method resets and fills
     * this field as well as returning the value.
     */
    private double totalPedidoCalculadoSinSimular;
    private String fullbonif;
    private ProgressDialog pdialogActivity;
    private boolean vieneDeSacarFoto;
    List<Date> ListaSiguientesDias;
    private ProgressDialog pdialogEnvioPedido;
    private final static int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Previous latitude and longitude used as the origin for the distance stored with a photo
     * visit; both start at zero, which guarduarPosicionConVisitaPorFoto treats as no previous
     * position.
     */
    private double dlat_prev;
    private double dlon_prev;
    int requestCode = 200;

    /**
     * Builds the screen in one pass: reads extras, binds views, sets listeners, registers the
     * envases receiver, fills the gama suggestions and finally calls calcularTotales and
     * initDayPicker. cabeceraSel and clienteSel are dereferenced without null checks further down,
     * so the screen needs the CABECERA_SELECCIONADA extra and a client that resolves.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumen_pedido);

        this.mContext = getApplicationContext();
        this.activity  = this;
        swipeLayout =  (FrameLayout) findViewById(R.id.swipe_container);
        tv_suge = (TextView) findViewById(R.id.tv_suge);

        // Util.init runs before the first guardaLog call so the logging helper has its context.
        Util.init(getApplicationContext());
        Util.guardaLog("Acción: Entra a resumen", getApplicationContext());

        // manager is only obtained inside this block, so when the intent carries no extras the
        // obtenerFeriados call below runs on a null manager.
        if (getIntent().getExtras() != null) {
            checkDatabaseManager();
            empresaDao = manager.obtenerEmpresa();
            // The client is looked up by its code when IDCLIENTE_SELECCIONADO is present,
            // otherwise by the internal id; an internal id of 0 means no lookup and clienteSel
            // stays null.
            if (getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null)
                this.clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
            else if (getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0) != 0) {
                this.clienteSel = manager.obtenerClientexId(getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0));
                if (this.clienteSel==null)
                    Util.guardaLog("Acción: cliente sel es null", getApplicationContext());
            }
            // The header comes as a serialized extra; its id is copied to the static idCabecera so
            // navigation can reload it if the field is lost.
            if (getIntent().getSerializableExtra("CABECERA_SELECCIONADA") !=null ) {
                this.cabeceraSel = (Cabecera) getIntent().getSerializableExtra("CABECERA_SELECCIONADA");
                if (this.cabeceraSel==null)
                    Util.guardaLog("Acción: cabeceraSel  es null", getApplicationContext());
                idCabecera = this.cabeceraSel.getId();
            }
            if (getIntent().getExtras().getString("ID_CLIENTE_ALIAS_UNICO") != null) {
                this.clienteAliasUnico = getIntent().getExtras().getString("ID_CLIENTE_ALIAS_UNICO");
            }
            if (getIntent().getExtras().getString("ID_CLIENTE_ALIAS") != null) {
                this.idClienteAlias = getIntent().getExtras().getString("ID_CLIENTE_ALIAS");
            }
            if (getIntent().getExtras().getString("FORMA_PAGO") != null) {
                this.formaPago = getIntent().getExtras().getString("FORMA_PAGO");
            }
            // The LINEA_PEDIDO extra is only a marker here; the lines themselves are deserialized
            // from pedidos.ser, which salir and llamarSeguimiento write before starting the next
            // screen.
            if (getIntent().getExtras().getString("LINEA_PEDIDO") != null) {
                this.lineasPedido = cargaSerializado("pedidos.ser");
            }
            // Both comodato lists default to empty lists so tieneComodato and the broadcast merge
            // can iterate them without null checks.
            if (getIntent().getExtras().getSerializable("LINEA_PEDIDO_COMODATO") != null) {
                this.lineasPedidoComodato = (ArrayList<LineaPedido>) getIntent().getExtras().getSerializable("LINEA_PEDIDO_COMODATO");
            }
            else {
                this.lineasPedidoComodato = new ArrayList<LineaPedido>();
            }
            if (getIntent().getExtras().getSerializable("LINEAS_PEDIDO_CONTRACOMODATO") != null) {
                lineasPedidoContracomodato = (ArrayList<LineaPedido>) getIntent().getExtras().getSerializable("LINEAS_PEDIDO_CONTRACOMODATO");
            } else {
                lineasPedidoContracomodato = new ArrayList<LineaPedido>();
            }
            if (getIntent().getExtras().getBoolean("CARGA_ENVASES")) {
                isVieneDeCargaEnvases = true;
            }
        }
        // Holidays are loaded once here and reused by esLaborable and by
        // DateUtils.getDeliveryDates in initDayPicker.
        listaFeriados = manager.obtenerFeriados();

        parametrosUsuario = manager.obtenerEmpresa();

        cargarActionBar();

        ((LinearLayout) findViewById(R.id.totalActionBar)).setVisibility(View.GONE);
        ln_resumen_pedido = (LinearLayout) findViewById(R.id.ln_resumen_pedido);

        pdvEncabezadoWidget = (PDVEncabezado) findViewById(R.id.pdvDataWidget);
        pdvEncabezadoWidget.loadViewDataSetCheckin(this.clienteSel, this, showButtonCheckin);

        scrVw = (ScrollView) findViewById(R.id.ScrollView);
        campoNota = (EditText) findViewById(R.id.etNotaFl);
        campoOrdCompra = (EditText) findViewById(R.id.etOrdCompra);
        slFormaPago = (LinearLayout) findViewById(R.id.ln_forma_pago);
        selectEnvases = (LinearLayout) findViewById(R.id.btnSelectEnvases);
        returnEnvases = (LinearLayout) findViewById(R.id.btnReturnEnvases);
        selectNegotiation = (LinearLayout) findViewById(R.id.btnSelectNegotiation);
        rl_MotivoRechazo = (LinearLayout) findViewById(R.id.rl_MotivoRechazo);
        rl_clienteAlias = (LinearLayout) findViewById(R.id.rl_clienteAlias);

        selec_envases = (TextView) findViewById(R.id.selec_envases);
        tv_cantidad_nota = (TextView) findViewById(R.id.tv_cantidad_nota);
        rg_forma_pago = (RadioGroup) findViewById(R.id.rg_forma_pago);
        rv_ctacteResumen = (RadioButton) findViewById(R.id.rv_ctacteResumen);
        rv_contadoResumen = (RadioButton) findViewById(R.id.rv_contadoResumen);
        ln_sugeridos = (LinearLayout) findViewById(R.id.ln_sugeridos);
        ln_detallepedido = (LinearLayout) findViewById(R.id.ln_detallepedido);

        ln_menu_forma_pago = (LinearLayout) findViewById(R.id.ln_menu_forma_pago);
        tv_forma_pago = (TextView) findViewById(R.id.tv_forma_pago);
        view_forma_pago = findViewById(R.id.view_forma_pago);
        tv_imvCiculoDetallePedido = (TextView) findViewById(R.id.tv_imvCiculoDetallePedido);
        tv_titulo_fechas_entrega  = (TextView) findViewById(R.id.tv_titulo_fechas_entrega);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerGama = (RecyclerView) findViewById(R.id.recyclerGama);
        recyclerGama.setLayoutManager(layoutManager);

        // Only a header pgo of 1 selects current account; any other value, including 0, shows
        // cash. Setting the radio buttons before the listener below is attached keeps this from
        // opening the change dialog.
        if (cabeceraSel.getPgo()==CUENTA_CORRIENTE) {
            rv_contadoResumen.setChecked(false);
            rv_ctacteResumen.setChecked(true);
            tv_forma_pago.setText("Cuenta corriente");
        } else {
            rv_contadoResumen.setChecked(true);
            rv_ctacteResumen.setChecked(false);
            tv_forma_pago.setText("Contado");
        }

        // The discount is computed once here and captured by the detail listener as descPedido, so
        // later line or price changes on this screen do not update the figure passed to the detail
        // dialog.
        double dsctTotal = calculoDescuentosTotales(manager);
        String descPedido = String.valueOf(Util.redondear2Decimales(dsctTotal));

         VendedorVO vendedorVO = manager.obtenerVendedorVO();
         // Each vendor flag disables its own radio button; with both flags off neither option can
         // be picked, although the listener still checks the same flags again when a change is
         // confirmed.
         if (!vendedorVO.isPermitemodificarfpagoacontado()) {
            rv_contadoResumen.setEnabled(false);
         }

         if (!vendedorVO.isPermitemodificarfpagoacc()) {
            rv_ctacteResumen.setEnabled(false);
         }

        selectNota = (LinearLayout) findViewById(R.id.btnNota);

        if (lineasPedido!=null) {
            tv_imvCiculoDetallePedido.setText(String.valueOf(lineasPedido.size()));
        }

        // Every check change asks for confirmation. Accept writes the new pgo into the header and
        // formaPago ("1" current account, "2" cash) if permitted; Cancel restores the radio
        // matching the header's current pgo.
        rg_forma_pago.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VendedorVO vendedorVO = manager.obtenerVendedorVO();
                // A pending cancel flag swallows exactly one callback, the one caused by the
                // Cancel handler re-checking the previous option, and then clears itself.
                if (CancelocambioForma) {
                    CancelocambioForma=false;
                }
                else {
                    switch (checkedId) {
                        case R.id.rv_ctacteResumen:
                            AlertDialog.Builder builder = new AlertDialog.Builder(ResumenPedido.this);
                            builder.setTitle(R.string.atenci_n);
                            builder.setMessage(R.string.cambiar_forma);
                            builder.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    // The vendor permission is re-read when the listener fires,
                                    // and the flag isPermiterEditFormaPagoXSiDeshace lets later
                                    // changes through once one change has been accepted.
                                    if (vendedorVO.isPermitemodificarfpagoacc() ||
                                            isPermiterEditFormaPagoXSiDeshace) {
                                        // MODIFICA
                                        cabeceraSel.setPgo(CUENTA_CORRIENTE);
                                        formaPago = "1";
                                        tv_forma_pago.setText("Cuenta corriente");

                                        if (!isPermiterEditFormaPagoXSiDeshace)
                                            isPermiterEditFormaPagoXSiDeshace = true;
                                    }
                                    else {
                                        Snackbar.make(ln_resumen_pedido,
                                                mContext.getResources().getString(R.string.no_modificar_pago_a_cuanta_corriente),
                                                Snackbar.LENGTH_LONG).show();
                                    }
                                    // When permission is denied the radio stays on the new option
                                    // while the header keeps the old pgo; only a Snackbar tells
                                    // the user.
                                    dialog.cancel();
                                }
                            });

                            builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The flag must be set before setChecked, because the re-check
                                    // fires onCheckedChanged synchronously and would otherwise
                                    // reopen the confirmation dialog.
                                    CancelocambioForma = true;

                                    if (cabeceraSel.getPgo()==CUENTA_CORRIENTE) {
                                        rv_ctacteResumen.setChecked(true);
                                        tv_forma_pago.setText("Cuenta corriente");
                                    }
                                    else {
                                        rv_contadoResumen.setChecked(true);
                                        tv_forma_pago.setText("Contado");
                                    }
                                    dialog.cancel();
                                }
                            });

                            builder.show();

                            break;
                        case R.id.rv_contadoResumen:
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(ResumenPedido.this);
                            builder2.setTitle(R.string.atenci_n);
                            builder2.setMessage(R.string.cambiar_forma);

                            builder2.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Same rule as the current account branch: cash is accepted
                                    // when the vendor may switch to cash or a previous change was
                                    // already accepted on this screen.
                                    if (vendedorVO.isPermitemodificarfpagoacontado() ||
                                            isPermiterEditFormaPagoXSiDeshace) {
                                        // MODIFICA
                                        cabeceraSel.setPgo(CONTADO);
                                        formaPago = "2";
                                        tv_forma_pago.setText("Contado");

                                        if (!isPermiterEditFormaPagoXSiDeshace)
                                            isPermiterEditFormaPagoXSiDeshace = true;
                                    }
                                    else {
                                        Snackbar.make(ln_resumen_pedido,
                                                mContext.getResources().getString(R.string.no_modificar_pago_a_contado),
                                                Snackbar.LENGTH_LONG).show();
                                    }
                                    dialog.cancel();
                                }
                            });

                            builder2.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    CancelocambioForma = true;

                                    if (cabeceraSel.getPgo()==CUENTA_CORRIENTE) {
                                        rv_ctacteResumen.setChecked(true);
                                        tv_forma_pago.setText("Cuenta corriente");
                                    }
                                    else {
                                        rv_contadoResumen.setChecked(true);
                                        tv_forma_pago.setText("Contado");
                                    }
                                    dialog.cancel();
                                }
                            });
                            builder2.show();
                            break;
                    }
                }
            }
        });

        // The envases row is shown whenever the company record loaded; the label turns red when
        // either comodato list already has a line with quantity.
        if (empresaDao != null) {
            selectEnvases.setVisibility(View.VISIBLE);
            if (tieneComodato()) {
                selec_envases.setText("Hay movimientos de envases.");
                selec_envases.setTextColor(getApplicationContext().getResources().getColor(R.color.red_alerts));
            }
        }


         // The accept button leads to SeguimientoPedido through llamarSeguimiento, which also
         // stores per-line totals before serializing the lines.
         findViewById(R.id.order_accept_btn).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                     llamarSeguimiento();
                 }
         });

        // Opens the detail dialog with a synthetic header row first, then the order lines; addAll
        // throws if lineasPedido is null.
        ln_detallepedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    List<LineaPedido> list = new ArrayList<>();
                    LineaPedido lincabe = new LineaPedido();
                    lincabe.setIsheader(true);
                    list.add(lincabe);
                    list.addAll(lineasPedido);

                    boolean mostrarTotalPedidoSimulado = false;

                    // Because && binds tighter than ||, the simulated total is shown when either
                    // the ERP server or the ERP port is non-empty.
                    if (parametrosUsuario.getServidorerp() != null && !parametrosUsuario.getServidorerp().equals("") ||
                            parametrosUsuario.getPuertoerp() != null && !parametrosUsuario.getPuertoerp().equals("")) {
                        mostrarTotalPedidoSimulado = true;
                    }

                    double totalSimulado = 0;
                    // The list always holds at least the header row, so this test passes whenever
                    // the line above did not throw; the simulated total is only computed when an
                    // ERP is configured and stays 0 otherwise.
                    if (!list.isEmpty() ) {
                        if (mostrarTotalPedidoSimulado) {
                            totalSimulado = calcularTotalPedidoDesdeLineasDetalle(lineasPedido);
                        }
                        Util.abrirDialogDetallePedido(list, getApplicationContext(), ResumenPedido.this, clienteSel, cabeceraSel, mostrarTotalPedidoSimulado, null, null, totalSimulado, 0.0, descPedido);
                    }
            }
        });

        // Toggles the payment form panel; the divider view is hidden while the panel is open and
        // shown again when it closes.
        ln_menu_forma_pago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPagosVisible) {
                    slFormaPago.setVisibility(View.GONE);
                    view_forma_pago.setVisibility(View.VISIBLE);
                    isPagosVisible = false;
                } else {
                    slFormaPago.setVisibility(View.VISIBLE);
                    view_forma_pago.setVisibility(View.GONE);
                    isPagosVisible = true;
                }
            }
        });

        selectEnvases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irComodato();
            }
        });
        // Opens the container return screen with the same client key rule as irComodato and a copy
        // of the return list.
        returnEnvases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResumenPedido.this, CargaDevolucionEnvases.class);
                // A client code that is null, empty or "0" means the client has no external code,
                // so the internal id is sent instead under a different extra key.
                if (cabeceraSel.getCli() != null && !cabeceraSel.getCli().equals("") && !cabeceraSel.getCli().equals("0")) {
                    intent.putExtra("IDCLIENTE_SELECCIONADO", cabeceraSel.getCli());
                } else {
                    intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", cabeceraSel.getClienteInterno());
                }
                intent.putExtra("CABECERA_SELECCIONADA", cabeceraSel);

                Bundle extras = new Bundle();

                if (lineasPedidoContracomodato != null) {
                    ArrayList<LineaPedido> lineaPedidoSerializable = new ArrayList<LineaPedido>();
                    lineaPedidoSerializable.addAll(lineasPedidoContracomodato);
                    extras.putSerializable("LINEAS_PEDIDO_CONTRACOMODATO", lineaPedidoSerializable);
                }

                extras.putSerializable("2", false);
                extras.putSerializable("2", true);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        selectNegotiation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A saved driver note from the header is shown again when the screen is created;
        // cargarCamposGuardadosOPorDefecto repeats this on each onStart.
        if (cabeceraSel.getNota_fletero() != null && !cabeceraSel.getNota_fletero().equals("")) {
            campoNota = (EditText) findViewById(R.id.etNotaFl);
            campoNota.setText(cabeceraSel.getNota_fletero());
        }

        campoNota.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL or the Enter key closes the soft keyboard and consumes the event, so
                // Enter never inserts a line break in the note.
                if (actionId == EditorInfo.IME_NULL || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Util.ocultarTecladoVirtual(mContext, ResumenPedido.this);
                    return true;
                } else {
                    return false;
                }
            }
        });

        campoNota.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The counter only reports the length against 140; the limit itself is not
                // enforced by this listener.
                int l = s.length();
                tv_cantidad_nota.setText(String.valueOf(l) + "/140");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Every edit is written straight into the header, so the note travels with
                    // cabeceraSel when the screen navigates away.
                    cabeceraSel.setNota_fletero(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        selectNota.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The note field is expanded first, and the scroll waits 100 ms so the expanded
                // layout has its final bottom before scrolling to it.
                AnimationUtils.verticalExpandTranformation(findViewById(R.id.campoNota));
                v.postDelayed(new Runnable() {
                    public void run() {
                        ResumenPedido.this.scrVw.smoothScrollTo(0, v.getBottom());
                    }
                }, 100);
            }
        });

        // Receives line lists from the envases screens and merges them into this screen's lists; a
        // matching line has its quantity and remainder replaced, not added.
        broadcastReceiver =  new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {

                if (intent != null) {

                    // Delivery lines match on both codigo and codigoPadre. Example: an incoming
                    // line with codigo 50, codigoPadre 7 and cantidad 3 overwrites an existing
                    // 50/7 line that had cantidad 1, leaving cantidad 3; a 50/8 line would be
                    // appended instead.
                    if (intent.getSerializableExtra("KEY_BROADCAST_ENVASES") != null) {
                        if (lineasPedidoComodato == null) {
                            lineasPedidoComodato = new ArrayList<LineaPedido>();
                        }
                        ArrayList<LineaPedido> lineaPedido = (ArrayList<LineaPedido>) intent.getSerializableExtra("KEY_BROADCAST_ENVASES");
                        boolean repetido;
                        for (LineaPedido li : lineaPedido) {
                            repetido = false;
                            for (LineaPedido li2 : lineasPedidoComodato) {
                                if (li2.getCodigo() == li.getCodigo() &&
                                        li.getCodigoPadre() == li2.getCodigoPadre()) {
                                    li2.setCantidad(li.getCantidad());
                                    li2.setResto(li.getResto());
                                    repetido = true;
                                }
                            }
                            if (!repetido) {
                                lineasPedidoComodato.add(li);
                            }
                        }
                    }
                    // Return lines match on codigo alone, so two incoming lines with the same code
                    // end with the values of the later one on a single stored line.
                    if (intent.getSerializableExtra("KEY_BROADCAST_ENVASES_DEVOLUCION") != null) {
                        if (lineasPedidoContracomodato == null) {
                            lineasPedidoContracomodato = new ArrayList<LineaPedido>();
                        }
                        ArrayList<LineaPedido> lineaPedido = (ArrayList<LineaPedido>) intent.getSerializableExtra("KEY_BROADCAST_ENVASES_DEVOLUCION");
                        boolean repetido;
                        for (LineaPedido li : lineaPedido) {
                            repetido = false;
                            for (LineaPedido li2 : lineasPedidoContracomodato) {
                                if (li2.getCodigo() == li.getCodigo()) {
                                    li2.setCantidad(li.getCantidad());
                                    li2.setResto(li.getResto());
                                    repetido = true;
                                }
                            }
                            if (!repetido) {
                                lineasPedidoContracomodato.add(li);
                            }
                        }
                    }
                    intent.getSerializableExtra("KEY_BROADCAST_CALCULANDO_TOTALES");

                    // A KEY_BROADCAST_LISTA_COMPROBANTES string extra on any received intent opens
                    // the voucher type selection dialog.
                    String list = intent.getStringExtra("KEY_BROADCAST_LISTA_COMPROBANTES");
                    if (list != null) {
                        try {
                            seleccionTipoComprobante(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        // The receiver is registered for three actions as not exported, so only broadcasts from
        // this app reach it, and onDestroy unregisters it once for all three.
        ResumenPedido.this.registerReceiver(broadcastReceiver, new IntentFilter("KEY_BROADCAST_ENVASES"), Context.RECEIVER_NOT_EXPORTED);
        ResumenPedido.this.registerReceiver(broadcastReceiver, new IntentFilter("KEY_BROADCAST_ENVASES_DEVOLUCION"), Context.RECEIVER_NOT_EXPORTED);
        ResumenPedido.this.registerReceiver(broadcastReceiver, new IntentFilter("KEY_BROADCAST_CARGA"), Context.RECEIVER_NOT_EXPORTED);


        try {
            // The storage folder must exist before salir and llamarSeguimiento create the .ser
            // files inside it; mkdirs returns false when it already exists, which is harmless.
            File folder = new File(Constantes.RUTA_COMPLETA);
            Log.d("MAKE DIR", "" + folder.mkdirs());
            folder.mkdirs();
        }catch (Exception ex){
            Log.d("MAKE DIR", ex.getMessage().toString());
        }

        String val_entro_gama = Util.cargarPreferencia("KEY_ENTRO_GAMA","",getApplicationContext());
        String marcaGama = "";
        if (!val_entro_gama.equals("SI")) {
            if (clienteSel != null) {
                List<GamaDao> listaGamasXclieAux = manager.obtenerGamaPorClienteAgrupadosPorIdGrupo(clienteSel.getIdc());
                if (!listaGamasXclieAux.isEmpty())
                    marcaGama = listaGamasXclieAux.get(0).getDsindicador();
            }
        }

        // The client is looked up again from the header's own client key, using the same code or
        // internal id rule as elsewhere, to list its aliases.
        Cliente clieContraComodato = null;
        if (cabeceraSel.getCli() != null && !cabeceraSel.getCli().equals("") && !cabeceraSel.getCli().equals("0")) {
            clieContraComodato = manager.obtenerClientexCli(cabeceraSel.getCli());
        } else {
            clieContraComodato = manager.obtenerClientexId(cabeceraSel.getClienteInterno());
        }
        List<ClienteAlias> listaClientes;

        // The alias row appears only when the company allows editing aliases and the client has at
        // least one alias.
        if(empresaDao.isPermiteModificarAlias()) {
            listaClientes = manager.obtenerListaClientesAliasxId(clieContraComodato.getIdc());
            if (listaClientes.size() > 0) {
                rl_clienteAlias.setVisibility(View.VISIBLE);
            } else {
                rl_clienteAlias.setVisibility(View.GONE);
            }
        } else {
            rl_clienteAlias.setVisibility(View.GONE);
        }


        // GAMA OBLIGATORIA
        listaGamasXclie = manager.obtenerGamaPorClienteOrdenadosYObligatoriosPorOrden(clienteSel.getIdc());
        // Lines of every header already stored for this client are gathered so that gama articles
        // already ordered in any of those orders are not suggested again.
        List<LineaPedido> lineasPedidoSeg = new ArrayList<>();
        List<Cabecera> ListapedidoSeg = manager.obtenerTodasCabecerassPorCliente(clienteSel.getCli());
        for (Cabecera pedido : ListapedidoSeg) {
            lineasPedidoSeg.addAll(manager.obtenerLineaPedidoPorIdCabecera(pedido.getId()));

        }

        // Suggests unfulfilled gama articles that appear neither in the current lines nor in the
        // stored orders. Each gama's getOriginal caps the running count: with original 2,
        // suggestions are added while i is 0, 1 and 2, and the next unordered gama with original 2
        // stops the loop at i 3.
        if (listaGamasXclie != null && listaGamasXclie.size() > 0) {

                List<GamaDao> listaGamasAuxCliXorden = new ArrayList<>();
                boolean tieneGamaTipoUno = false;
                int i = 0;
                int gamaOriginal;

                for (GamaDao gama : listaGamasXclie) {
                    if (gama.getTipo()==1)
                        tieneGamaTipoUno = true;

                    gamaOriginal = gama.getOriginal();

                    if (!gama.isCumplido()) {
                        boolean entro = false;
                        for (LineaPedido lineaPedidoPropuesto : ResumenPedido.this.lineasPedido) {
                            if (lineaPedidoPropuesto.getCodigo() == gama.getIdarticulo()) {
                                entro = true;
                                break;
                            }
                        }
                        for (LineaPedido lineaPedidoProp : lineasPedidoSeg) {
                            if (lineaPedidoProp.getCodigo() == gama.getIdarticulo()) {
                                entro = true;
                                break;
                            }
                        }

                        if (!entro) {
                            if (i <= gamaOriginal) {
                                i = i + 1;
                                listaGamasAuxCliXorden.add(gama);
                            } else {
                                // se alcanzó el máximo de sugeridos
                                break;
                            }
                        }
                    }

                }
                // Any gama of tipo 1 hides the suggestion row even when there are suggestions; the
                // adapter is still built with the filtered list.
                if (listaGamasAuxCliXorden.size()>0 && !tieneGamaTipoUno) {
                    ln_sugeridos.setVisibility(View.VISIBLE);
                }
                else {
                    ln_sugeridos.setVisibility(View.GONE);
                }

                adapterGama = new RecyclerGama(listaGamasAuxCliXorden, mContext, manager,  ResumenPedido.this, ResumenPedido.this, clienteSel);
                recyclerGama.setAdapter(adapterGama);
                adapterGama.notifyDataSetChanged();

        }

        // Totals run first so the credit limit warning can appear; initDayPicker builds the
        // delivery day tiles, and onResume calls it again.
        calcularTotales();
        initDayPicker();
    }

    /**
     * Adds price times bonificacion percent over 100 for each line with a non-empty bonificacion.
     * Example: a line priced at 200 with "10" adds 20. An unparsable value stops the loop and the
     * sum so far is returned.
     */
    private Double calculoDescuentosTotales(DatabaseManager manager) {
        double dsctTotal = 0;
        try {
            if(lineasPedido!=null){
                for(LineaPedido lp: lineasPedido){
                    Log.d("bonificacion",String.valueOf(lp.getBonificacion()));
                    if(lp.getBonificacion()!=null && !lp.getBonificacion().equals("")){
                        Double unaBonif=Double.parseDouble(lp.getBonificacion());
                        dsctTotal = dsctTotal + ((calcularPrecioTotal(lp, manager)*unaBonif)/100);
                    }
                }
            }
        }catch (Exception e){
            try {
                Util.guardaLog("Cabecera.java|ERROR DESCUENTO TOTAL DEL PEDIDO" + e.getMessage() + " (#lin376)", mContext);
            }catch(Exception ex2){}
        }
        return dsctTotal;
    }

    /**
     * Multiplies a weight factor, the package count and the unit price, rounding to 3 then 2
     * decimals. The factor is 1 except for weighed articles, which use the line weight when above
     * 0 or the article's val otherwise. An unknown article gives a package count of 0, so the
     * result is 0.
     */
    public double calcularPrecioTotal(LineaPedido lp, DatabaseManager manager) {
        Articulo article = null;
        float val = 1.0f;
        try {
            article = manager.obtenerArticuloxId(lp.getCodigo());
            if(article!=null) {
                article.setCantidad(lp.getCantidad());
                article.setResto(lp.getResto());
                if (article.isPesable()) {
                    if (lp.getPeso() > 0) {
                        val = lp.getPeso();
                    } else {
                        val = article.getVal();
                    }
                }
            }
        } catch (Exception e) {
        }
        return Util.redondear2Decimales(Util.redondear3Decimales(val
                *calcularBultosTotal(article)
                *lp.getPrecioProducto()));
    }

    /**
     * Package count is cantidad plus resto divided by units per package. Example: cantidad 2,
     * resto 6, res 12 gives 2.5. A res of 0 returns 1 whatever the quantities, and a null article
     * returns 0.
     */
    public float calcularBultosTotal(Articulo articulo) {
        float cBultosTotal = 0f;
        if(articulo!=null) {
            int res = articulo.getRes();
            float cb = articulo.getCantidad(), cu = articulo.getResto();
            if (res == 0) {
                cBultosTotal = 1;
            } else {
                cBultosTotal = cb + (cu / res);
            }
        }
        return cBultosTotal;
    }

    /**
     * Warns only when the client has a positive limit and either its balance or this order total
     * exceeds it. Example: limit 1000, balance 500, total 1200 warns. The checkbox result is
     * stored under skipMessage2 in no_mostrar_alert_lim, which calcularTotales reads to skip this
     * check.
     */
    private void verificarLimite(double total){

        if(clienteSel.getLimite()>0){
            if(clienteSel.getSal()>clienteSel.getLimite() ||
                    total>clienteSel.getLimite()){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = LayoutInflater.from(this);
                View checkboxLayout = inflater.inflate(R.layout.checkbox, null);
                final CheckBox dontShowAgain = (CheckBox) checkboxLayout.findViewById(R.id.skip);

                //Adds the checkbox to the popup
                builder.setView(checkboxLayout);
                builder.setTitle("Advertencia");
                builder.setMessage(Html.fromHtml("El pedido supera el límite del crédito que tiene el cliente"));
                builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        //Bloque para el checkbox
                        String checkBoxResult = "NOT checked";
                        if (dontShowAgain.isChecked())
                            checkBoxResult = "checked";
                        SharedPreferences settings = getSharedPreferences("no_mostrar_alert_lim",
                                0);
                        SharedPreferences.Editor editor = settings.edit();
                        // Store checkBoxResult
                        editor.putString("skipMessage2", checkBoxResult);
                        editor.commit();
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        }
    }


    /**
     * True when any delivery or return line has a positive cantidad or resto; both lists must be
     * non-null, which onCreate ensures when extras are present.
     */
    private boolean tieneComodato() {
        boolean tieneComodato = false;

        for (LineaPedido linea : lineasPedidoComodato) {
            if (linea.getCantidad() > 0 || linea.getResto() > 0) {
                tieneComodato = true;
                break;
            }
        }
        if (!tieneComodato) {
            for (LineaPedido contra : lineasPedidoContracomodato) {
                if (contra.getCantidad() > 0 || contra.getResto() > 0) {
                    tieneComodato = true;
                    break;
                }
            }
        }
        return tieneComodato;
    }

    /**
     * Opens the container loading screen with copies of all three lists, so edits there come back
     * through the KEY_BROADCAST_ENVASES broadcast rather than through these objects.
     */
    private void irComodato() {
        Intent intent = new Intent(this, CargaEnvases.class);

        if (cabeceraSel.getCli() != null && !cabeceraSel.getCli().equals("") && !cabeceraSel.getCli().equals("0")) {
            intent.putExtra("IDCLIENTE_SELECCIONADO", cabeceraSel.getCli());
        } else {
            intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", cabeceraSel.getClienteInterno());
        }
        intent.putExtra("CABECERA_SELECCIONADA", cabeceraSel);

        intent.setFlags(67239936);

        Bundle extras = new Bundle();

        ArrayList<LineaPedido> lineaPedidoSerializable = new ArrayList<LineaPedido>();
        lineaPedidoSerializable.addAll(lineasPedido);
        extras.putSerializable("LINEA_PEDIDO", lineaPedidoSerializable);
        extras.putSerializable("KEY_BUNDLE_IS_INGRESA_DESDE_PLA_UNICO", false);
        extras.putSerializable("2", false);
        extras.putSerializable("3", true);

        if (lineasPedidoComodato != null) {
            lineaPedidoSerializable = new ArrayList<LineaPedido>();
            lineaPedidoSerializable.addAll(lineasPedidoComodato);
            extras.putSerializable("LINEA_PEDIDO_COMODATO", lineaPedidoSerializable);
        }

        if (lineasPedidoContracomodato != null) {
            lineaPedidoSerializable = new ArrayList<LineaPedido>();
            lineaPedidoSerializable.addAll(lineasPedidoContracomodato);
            extras.putSerializable("LINEAS_PEDIDO_CONTRACOMODATO", lineaPedidoSerializable);
        }
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Offers to open synchronization when no header exists, the first header has planilla 0, and
     * the NUMERO_PLANILLA_CARG preference is empty; all three checks are combined with the
     * preference test.
     */
    private void cargarPlanillaCarga() {
        try {
            List<Cabecera> cabeceras = manager.obtenerTodasCabeceras();
            if ((cabeceras == null || cabeceras.size() == 0 || cabeceras.get(0).getNroplanilla() == 0)
                    && Util.cargarPreferencia("NUMERO_PLANILLA_CARG", "", getApplicationContext()).equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Planillas de carga");
                builder.setMessage(R.string.descrp_planillas_carga);
                builder.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(ResumenPedido.this, Sincronizacion.class));
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("No, gracias", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            findViewById(R.id.order_accept_btn).setEnabled(true);
            findViewById(R.id.order_accept_btn).setClickable(true);

            tg_imprime_comodato = (SwitchCompat) findViewById(R.id.tg_imprime_comodato);

            checkDatabaseManager();
            empresaDao = manager.obtenerEmpresa();

            try {
                // A failure here is only printed, leaving totalPedidoCalculadoSinSimular at
                // whatever partial sum was reached, since the method resets the field before
                // summing.
                totalPedidoCalculadoSinSimular = calcularTotalPedidoDesdeLineasDetalle(lineasPedido);
            }catch (Exception e){
                e.printStackTrace();
            }

            refrescarTotales();

            initDayPicker();

        }catch (Exception e){
            e.printStackTrace();
        }

        try {

            // The print comodato switch is shown only when some comodato line has quantity, and is
            // refreshed after returning from the envases screens.
            if (tieneComodato()) {
                tg_imprime_comodato.setVisibility(View.VISIBLE);
            } else {
                tg_imprime_comodato.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the header position in three steps: the LocationService last location; if latitude is
     * still 0, the newest stored location when it is recent enough; otherwise the system's last
     * GPS fix. Any exception, including an empty stored location list, is only logged.
     */
    private void setearPosicion(Cabecera cabecera) {

        try {
            if (manager == null) {
                checkDatabaseManager();
            }

            LocationDao location = LocationService.getLastLocation();
            if (location != null) {
                cabecera.setLat(Float.parseFloat(String.valueOf(location.getLatitud())));
                cabecera.setLng(Float.parseFloat(String.valueOf(location.getLongitud())));
            }

            if (cabecera.getLat() == 0) {
                List<LocationDao> newLocation = manager.obtenerUltimoLocation(1);
                LocationDao posicionGps = newLocation.get(0);

                if (posicionGps != null) {
                    int tiempoServicio = 0;

                    ParametrosGpsDao parametrosGpsDao = manager.obtenerParametrosGps();
                    if (parametrosGpsDao != null) {
                        // The freshness window is four times the configured GPS frequency, or 120
                        // when no GPS parameters exist; its unit is whatever
                        // Util.validaFechaEnvioGPS expects.
                        tiempoServicio = parametrosGpsDao.getFrecuenciaTomaGps() * 4;
                    } else {
                        tiempoServicio = 120;
                    }

                    if (Util.validaFechaEnvioGPS(posicionGps.getFecpos(), tiempoServicio)) {
                        cabecera.setLat(Float.parseFloat(String.valueOf(posicionGps.getLatitud())));
                        cabecera.setLng(Float.parseFloat(String.valueOf(posicionGps.getLongitud())));
                    } else {

                        LocationManager mlocManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                        Location locGPSLast = mlocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        if (locGPSLast != null) {
                            cabecera.setLat(Float.parseFloat(String.valueOf(locGPSLast.getLatitude())));
                            cabecera.setLng(Float.parseFloat(String.valueOf(locGPSLast.getLongitude())));
                        } else {
                            Util.guardaLog("error_guardar_Evento location null", getApplicationContext());
                        }

                    }
                }
            }

        } catch (Exception e) {
            Util.guardaLog("error_guardar_Evento error obtener pos " + e.getMessage(), getApplicationContext());
        }
    }

    /**
     * Non-cancelable error dialog whose OK closes this activity; salir and llamarSeguimiento use
     * it when the header cannot be recovered.
     */
    private void dialogErrorGC(String titulo, String mensaje) {
        ColorDialog dialog = new ColorDialog(this);
        dialog.setTitle(titulo);
        dialog.setContentText(mensaje);
        dialog.setCancelable(false);
        dialog.setPositiveListener("OK", new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.cancel();
                ResumenPedido.this.finish();
            }
        }).show();
    }

    public void salir(View v) {
        salir(false, 0);
    }

    /**
     * Only refreshes the voucher label from the header; it does not recompute any amount.
     */
    private void refrescarTotales() {
        TextView tv_tipo_comprobante = (TextView) findViewById(R.id.tv_tipo_comprobante);
        tv_tipo_comprobante.setText(cabeceraSel.getComprobante().getDsc() + " (" + cabeceraSel.getComprobante().getDoc() + ")");
    }

    /**
     * Shows the order loading toolbar but hides its cancel, stock and promo icons; the promo icon
     * is checked for null because the layout may not contain it.
     */
    private void cargarActionBar() {

        LinearLayout itemsCargapedido = (LinearLayout) findViewById(R.id.ln_items_cargapedido);

        LinearLayout buscar_view = (LinearLayout) findViewById(R.id.ln_carga_pedido);
        buscar_view.setVisibility(View.VISIBLE);

        itemsCargapedido.setVisibility(View.VISIBLE);
        ImageView delete_cancel = (ImageView) findViewById(R.id.imbSearchCancel);
        ImageView imb_menu_stock = (ImageView) findViewById(R.id.imb_menu_stock);

        ImageView imb_promo;
        imb_promo = (ImageView) findViewById(R.id.imb_promo);
        TextView textResumenTool = (TextView) findViewById(R.id.text_view_toolbar_title_art);
        textResumenTool.setTextColor(getResources().getColor(R.color.white));

        delete_cancel.setVisibility(View.GONE);
        imb_menu_stock.setVisibility(View.GONE);
        if (imb_promo != null) {
            imb_promo.setVisibility(View.GONE);
        }

    }

    /**
     * Deserializes the order lines from the storage folder; any missing file or read error is
     * logged and an empty list is returned. Closing the object stream also closes the file stream,
     * so the file stream is closed directly only when the object stream was never created.
     */
    private ArrayList<LineaPedido> cargaSerializado(String path) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        ArrayList<LineaPedido> result = new ArrayList<LineaPedido>();
        try {
            fis = new FileInputStream(Constantes.RUTA_COMPLETA + File.separator + path);
            ois = new ObjectInputStream(fis);

            result = (ArrayList<LineaPedido>) ois.readObject();

            ois.close();


        } catch (FileNotFoundException ex) {
            Logger.getLogger(ResumenPedido.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException | ClassNotFoundException ex) {
            Logger.getLogger(ResumenPedido.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                } else if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(ResumenPedido.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return result;
    }

    /**
     * Reloads the note, selected day, voucher label and alias label from the header and alias
     * fields on each onStart. An exception, such as an unparsable delivery date, stops the
     * remaining steps and is only printed.
     */
    private void cargarCamposGuardadosOPorDefecto() {
        try {

            if (cabeceraSel.getNota_fletero() != null && !cabeceraSel.getNota_fletero().equals("")) {
                campoNota.setText(cabeceraSel.getNota_fletero());
            }

            selectedDay = Calendar.getInstance();
            selectedDay.setTime(DateUtils.standardDateFormatToDate(cabeceraSel.getFechaEntrega().toString()));

            TextView tv_tipo_comprobante = (TextView) findViewById(R.id.tv_tipo_comprobante);
            tv_tipo_comprobante.setText(cabeceraSel.getComprobante().getDsc() + " (" + cabeceraSel.getComprobante().getDoc() + ")");

            if (clienteAliasUnico!=null && !clienteAliasUnico.equals("")) {
                ClienteAlias clienteAlias = manager.obtenerClientesxCliyAliasxId(clienteAliasUnico, idClienteAlias);
                if (clienteAlias != null) {
                    TextView tv_cliente_alias = (TextView) findViewById(R.id.tv_cliente_alias);
                    tv_cliente_alias.setText(clienteAlias.getNombreCompleto().toUpperCase());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    /**
     * Opens the voucher type list only when the company allows changing it; otherwise a toast
     * explains why nothing happens.
     */
    public void seleccionTipoComprobante(View v){
        if (empresaDao == null) {
            empresaDao = manager.obtenerEmpresa();
        }
        if (Boolean.valueOf(empresaDao.isModtipocomprobante())) {
            ListaFiltro(manager.obtenerTodosTiposDeDocumentos());
        }
        else {
            Toast.makeText(mContext, "No tiene habilitado modificar Tipo de comprobante", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves the header's client with the usual code or internal id rule and shows its aliases,
     * if the company allows editing aliases.
     */
    public void seleccionClienteAlias(View v){

        if (empresaDao == null) {
            empresaDao = manager.obtenerEmpresa();
        }
        if (Boolean.valueOf(empresaDao.isPermiteModificarAlias())) {
            Cliente clieContraComodato = (cabeceraSel.getCli() != null && !cabeceraSel.getCli().equals("") && !cabeceraSel.getCli().equals("0"))
                    ? manager.obtenerClientexCli(cabeceraSel.getCli())
                    : manager.obtenerClientexId(cabeceraSel.getClienteInterno());
            ListaFiltroClienteAlias(manager.obtenerListaClientesAliasxId(clieContraComodato.getIdc()));
        }
        else {
            Toast.makeText(mContext, "No tiene habilitado modificar el alias", Toast.LENGTH_SHORT).show();
        }
    }

    public void seleccionMotivoRechazo(View v){
        ListaFiltroMotivoRechazo(manager.obtenerTodosMotivosRechazos());
    }

    /**
     * Rebuilds the delivery date area: computes the suggested day, chooses the list of offered
     * days, creates one tile per day after the suggested one and re-selects the date saved in the
     * header or proposed by preference. Most steps sit inside try blocks, so a failure leaves the
     * tiles partly built and is only logged.
     */
    private void initDayPicker(){

        String fecha_entrega_propuesta = Util.cargarPreferencia("KEY_FECHA_ENTREGA_INFO_PROPUESTA", "", mContext);

        Log.d(TAG," initDayPicker->fecha_entrega_propuesta:  " + fecha_entrega_propuesta);
        Util.guardaLog(TAG+" initDayPicker->fecha_entrega_propuesta:  " + fecha_entrega_propuesta, getApplicationContext());

        try {
            ln_dias_entrega = (LinearLayout) findViewById(R.id.ln_dias_entrega);
            ln_entrega_hoy = (LinearLayout) findViewById(R.id.ln_entrega_hoy);
            tg_entrega_hoy = (SwitchCompat) findViewById(R.id.tg_entrega_hoy);
            tg_imprime_comodato = (SwitchCompat) findViewById(R.id.tg_imprime_comodato);
        }catch (Exception e) { }
        try {
            deliveryDay = (TextView) findViewById(R.id.deliveryDay);

            deliveryMonth =  (TextView) findViewById(R.id.deliveryMonth);
            beforeSuggestedDayContainer = (LinearLayout) findViewById(R.id.beforeSuggestedDayContainer);
            afterSuggestedDayContainer = (LinearLayout) findViewById(R.id.afterSuggestedDayContainer);
            suggestedDayContainer =  (LinearLayout) findViewById(R.id.suggestedDayContainer);
            // setOnClickListener keeps only the last listener, so this one, which checks the
            // company's date change flag, is replaced by the listener set near the end of this
            // method.
            suggestedDayContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {

                        Empresa empre = manager.obtenerEmpresa();
                        if (empre.getCambiaFechaEntrega()) {
                            setSelectedDay(suggestedDay);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Clearing the tiles first keeps repeated calls from onCreate and onResume from
            // stacking duplicate days.
            afterSuggestedDayContainer.removeAllViews();

            //LA FECHA SUGERIDA SERÁ EL PRÓXIMO DÍA HÁBIL

            suggestedDay = calcularFechaEntrega();

            try{
                Log.d(TAG," initDayPicker->suggestedDay:  " + suggestedDay);
                Util.guardaLog(TAG+" initDayPicker->suggestedDay:  " + Util.convertirFecha_DateAString_DDMM_HHMMSS(suggestedDay.getTime()), getApplicationContext());
            }
            catch(Exception ex){
                ex.printStackTrace();
            }

            // selectedDay and suggestedDay become the same Calendar object here, so any later
            // change to one is visible through the other until setSelectedDay replaces
            // selectedDay.
            selectedDay = suggestedDay;
            //DD
            SimpleDateFormat dd = new SimpleDateFormat("dd", new Locale("es", "AR"));
            // The suggested box shows the two-digit day and the month name formatted in Spanish
            // for Argentina.
            deliveryDay.setText(dd.format(suggestedDay.getTime()));

            //MES
            SimpleDateFormat mesFormat = new SimpleDateFormat("MMMM", new Locale("es", "AR"));
            deliveryMonth.setText(mesFormat.format(suggestedDay.getTime()));


            Empresa empresa = manager.obtenerEmpresa();

            VendedorVO vendedorVO = manager.obtenerVendedorVO();


            // Without the vendor's deliver-today permission the today switch is forced off and
            // disabled; with it the switch is left as it was and only logged.
            if (vendedorVO != null && vendedorVO.isEntregahoy()) {

                try{
                    Log.d(TAG, "empresaDao.isEntregahoy():  " + vendedorVO.isEntregahoy());
                    Util.guardaLog(TAG+ " empresaDao.isEntregahoy():  " + vendedorVO.isEntregahoy(), getApplicationContext());

                    Date date = suggestedDay.getTime();

                    Log.d(TAG, "suggestedDay:  " + Util.convertirFecha_DateAString_DDMMYY(date));
                    Util.guardaLog(TAG+"suggestedDay:  " + Util.convertirFecha_DateAString_DDMMYY(date), getApplicationContext());
                }
                catch(Exception e){
                    e.printStackTrace();
                }

            }
            else {
                tg_entrega_hoy.setChecked(false);
                tg_entrega_hoy.setEnabled(false);
            }

            // The print comodato switch mirrors the IMPRIMIR_COMODATOS preference, "SI" meaning on
            // and anything else off.
            String imprimir_comodato = Util.cargarPreferencia("IMPRIMIR_COMODATOS", "NO", getApplicationContext()) ;

            if (imprimir_comodato.equals("SI")) {
                tg_imprime_comodato.setChecked(true);
            }
            else {
                tg_imprime_comodato.setChecked(false);
            }


            // Default day list uses the client's delivery schedule and the proposed date. For mmv
            // VD or FR it uses the header date instead and clears the proposal; otherwise, when
            // the company allows free delivery dates, the days come from the suggested day and the
            // holiday list.
            ListaSiguientesDias =  DateUtils.getListaDias(clienteSel.getFecha_entrega(), fecha_entrega_propuesta);

            if(empresa.getMmv()!= null &&
                    (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))) {
                ListaSiguientesDias =  DateUtils.getListaDias(clienteSel.getFecha_entrega(),cabeceraSel.getFechaEntrega());
                fecha_entrega_propuesta = null;
            }
            else {
                try {
                    if (manager.obtenerEmpresa().isFechaentregalibre()) {
                        ListaSiguientesDias = DateUtils.getDeliveryDates(suggestedDay, listaFeriados);
                        StringBuilder diasAux = new StringBuilder();
                    try {
                        for (Date d : ListaSiguientesDias) {
                            diasAux.append(Util.convertirFecha_DateAString_DDMMYY(d)).append("  ");
                        }
                        Util.guardaLog(TAG + " " + diasAux.toString(), getApplicationContext());
                    } catch (Exception ee) {
                    }
                    }
                } catch (Exception e) {
                    try {
                        Log.d(TAG, "error 1   " + e.getMessage());
                        Util.guardaLog(TAG + " error 1   " + e.getMessage(), getApplicationContext());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            // Each tap persists the switch state so the choice survives to the next order.
            tg_imprime_comodato.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tg_imprime_comodato.isChecked()) {
                        Util.guardarPreferencia("IMPRIMIR_COMODATOS", "SI", getApplicationContext());
                    } else {
                        Util.guardarPreferencia("IMPRIMIR_COMODATOS", "NO", getApplicationContext());
                    }
                }
            });


            try {
                // Both listeners share one body: the change listener also fires on programmatic
                // setChecked calls such as the one below, while the click listener fires on taps.
                // Turning the switch on hides the day tiles and sets the header delivery date to
                // now.
                tg_entrega_hoy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                        if (tg_entrega_hoy.isChecked()) {
                            ln_dias_entrega.setVisibility(View.GONE);

                            try {

                                Calendar cdia = Calendar.getInstance();
                                cdia.setTime(new Date());
                                selectedDay = cdia;

                                cabeceraSel.setFechaEntrega(
                                        DateUtils.toStandardYYYYHHNNSSDateFormat(
                                                selectedDay.getTime()));

                                tv_titulo_fechas_entrega.setText("Fecha de entrega: " +
                                        DateUtils.toStandard_ddmmyyyy(selectedDay.getTime()));

                            } catch (Exception exx) {
                                exx.printStackTrace();
                            }

                        } else {
                            ln_dias_entrega.setVisibility(View.VISIBLE);
                            tv_titulo_fechas_entrega.setText("Elegir fecha de entrega: ");

                        }
                    }
                });


                tg_entrega_hoy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (tg_entrega_hoy.isChecked()) {
                            ln_dias_entrega.setVisibility(View.GONE);

                            try {

                                Calendar cdia = Calendar.getInstance();
                                cdia.setTime(new Date());
                                selectedDay = cdia;

                                cabeceraSel.setFechaEntrega(
                                        DateUtils.toStandardYYYYHHNNSSDateFormat(
                                                selectedDay.getTime()));

                                tv_titulo_fechas_entrega.setText("Fecha de entrega: " +
                                        DateUtils.toStandard_ddmmyyyy(selectedDay.getTime()));

                            } catch (Exception exx) {
                                exx.printStackTrace();
                            }

                        } else {
                            ln_dias_entrega.setVisibility(View.VISIBLE);
                            tv_titulo_fechas_entrega.setText("Elegir fecha de entrega: ");

                        }
                    }
                });
            } catch (Exception exx) { }

            cal = Calendar.getInstance();
            cal.setTime(new Date());
            int diactual = cal.get(Calendar.DAY_OF_WEEK);

            StringBuilder dias = new StringBuilder();
            dias.append(" ListaSiguientesDias->dias:");
            // Each tile holds its Calendar as a tag and three children in the order day number,
            // weekday, month; setSelectedDay relies on that order when recoloring.
            for (Date d : ListaSiguientesDias) {
                try {
                    dias.append(" ").append(Util.convertirFecha_DateAString_DDMM_HHMMSS(d));
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

                cal = Calendar.getInstance();
                cal.setTime(d);

                LinearLayout framea = new LinearLayout(this);
                TextView dianum = new TextView(this);
                TextView dia = new TextView(this);
                TextView mes = new TextView(this);
                framea.setTag(cal);
                framea.setOrientation(LinearLayout.VERTICAL);
                framea.setGravity(Gravity.CENTER_HORIZONTAL);
                framea.setBackgroundColor(mContext.getResources().getColor(R.color.border_color_sub_listas));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(10, 10, 10, 10);
                framea.setLayoutParams(params);
                framea.setPadding(0, 5, 0, 5);
                dianum.setGravity(Gravity.CENTER);
                diaAux = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
                diaAux = Util.obtenerDiaAcortado(diaAux);
                dia.setText(diaAux);
                diaNumAux = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                dianum.setText(diaNumAux);
                dianum.setTag(cal);
                dianum.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                dia.setTag(cal);
                dia.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                dia.setGravity(Gravity.CENTER);
                dia.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                // Tiles are tagged as non-holiday; the days come already filtered by DateUtils, so
                // no holiday check is done here.
                dia.setTag(R.string.tag_feriado,R.id.TAG_NO_FERIADO);

                SimpleDateFormat simpleDateFORMAT = new SimpleDateFormat("MMMM", new Locale("es", "AR"));

                mes.setText("  " + simpleDateFORMAT.format(cal.getTime()) + "  ");

                framea.addView(dianum);
                framea.addView(dia);
                framea.addView(mes);


                framea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View target) {
                        try {
                            Calendar c = (Calendar) target.getTag();
                            setSelectedDay(c);
                        } catch (ProviderException ex) {
                            ex.printStackTrace();
                        }

                    }
                });


                if (suggestedDay == null) {
                    suggestedDay = cal;

                    deliveryDayNum.setText(diaNumAux);
                    deliveryDay.setText(diaAux);

                    //DD
                    SimpleDateFormat ddAux = new SimpleDateFormat("dd", new Locale("es", "AR"));
                    deliveryDay.setText(ddAux.format(cal.getTime()));


                    if (cabeceraSel.getFechaEntrega()==null || fecha_entrega_propuesta==null) {
                        setSelectedDay(cal);
                    }
                }

                // Only days strictly after the suggested day get a tile; the suggested day itself
                // is shown in its own box above.
                if (cal.after(suggestedDay)) {
                    afterSuggestedDayContainer.addView(framea);
                }

                try {


                    // The header date wins over the proposal. When its first ten characters match
                    // this day's formatted date the tile is selected; when instead they equal
                    // today in dd/MM/yyyy the today switch is turned on.
                    if(cabeceraSel.getFechaEntrega()!=null ||
                            (fecha_entrega_propuesta!=null && !fecha_entrega_propuesta.equals("")) ){

                        String fecha_a_cotejar = "";
                        if(cabeceraSel.getFechaEntrega()!=null) {
                            fecha_a_cotejar = cabeceraSel.getFechaEntrega();
                        }
                        else {
                            fecha_a_cotejar = fecha_entrega_propuesta;
                        }

                        try {
                            String seleccionada0 = fecha_a_cotejar.substring(0, 10);

                            String seleccionadaAux = DateUtils.toStandardYYYYDateFormat(d).substring(0, 10);

                            Calendar calAux = Calendar.getInstance();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            String fechaSeleccionada = simpleDateFormat.format(calAux.getTime());

                            if (seleccionada0.equals(seleccionadaAux)) {
                                setSelectedDay(cal);
                            }
                            else if (seleccionada0.equals(fechaSeleccionada)) {
                                try {
                                    tg_entrega_hoy.setChecked(true);
                                    tg_entrega_hoy.setEnabled(true);
                                } catch (Exception ex) {
                                }
                            }
                        } catch (Exception ex) {
                        }

                    }

                } catch (Exception ex) {

                }
            }

            try {
                Util.guardaLog(TAG+dias.toString(), getApplicationContext());
            }catch(Exception ee){
                ee.printStackTrace();
            }

            // This listener replaces the one set at the start and selects the suggested day
            // without checking the company's date change flag.
            suggestedDayContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {

                        setSelectedDay(suggestedDay);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {

            e.printStackTrace();
            try{
                Log.d(TAG,"error 2   " + e.getMessage());
                Util.guardaLog(TAG+" error 2   " + e.getMessage(), getApplicationContext());
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }

        //CustomHelpDialog
        LinearLayout ln_ayudaContenedor;
        // The help button opens the summary-specific help dialog.
        ln_ayudaContenedor  = (LinearLayout) findViewById(R.id.ln_ayudaContenedor_toolbar);
        ln_ayudaContenedor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomHelpDialog(ResumenPedido.this, manager, getApplicationContext()).showResumenPedido();
            }
        });
    }

    /**
     * A day is working unless it is Sunday, and a holiday entry for the same date overrides that
     * with its own laborable flag. Example: a Sunday listed as a laborable holiday returns true; a
     * Tuesday listed as non-laborable returns false. Entries that fail to parse as dd/MM/yyyy are
     * skipped.
     */
    private boolean esLaborable(Calendar hoy,  boolean seleccionado_es_domingo){

        // Si no es feriado, es laborable salvo que sea domingo
        boolean esLaborable = !seleccionado_es_domingo;

        Calendar c_aux_actual = Calendar.getInstance();

        for (FeriadosDao feriado : listaFeriados) {

            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date dateAux = null;
            try {
                dateAux = dateFormat.parse(feriado.getFecha());

                c_aux_actual.setTime(dateAux);

                int year_propuesta = c_aux_actual.get(Calendar.YEAR);
                int month_propuesta = c_aux_actual.get(Calendar.MONTH);
                int day_propuesta = c_aux_actual.get(Calendar.DAY_OF_MONTH);

                int year_cal = hoy.get(Calendar.YEAR);
                int month_cal = hoy.get(Calendar.MONTH);
                int day_cal = hoy.get(Calendar.DATE);


                if ((
                    (year_cal == year_propuesta) &&
                    (month_cal == month_propuesta) &&
                    (day_cal == day_propuesta)
                )){
                    System.out.println("dia_cal:"+ hoy.get(Calendar.DATE) +"/" + hoy.get(Calendar.MONTH)+"/"+ hoy.get(Calendar.YEAR)+"" +
                            "   fer:"+day_propuesta+"/"+month_propuesta+"/"+year_propuesta+" laborable "+ feriado.isLaboralable());
                    esLaborable = feriado.isLaboralable();
                    break;
                }

            } catch (ParseException e) {

                e.printStackTrace();

            }
        }

        return esLaborable;
    }

    /**
     * Only stores the date; no dialog is built here.
     */
    private void loadPosdatadoReasonsDialog(Calendar fechaAux){
        selectedDayAux = fechaAux;
    }

    /**
     * Default payment form comes from the client (2 cash, anything else current account). The
     * FORMA_PAGO extra, or the last change accepted on this screen, overrides it: "1" means current
     * account, any other value cash. It runs on every onStart, so these values are written over the
     * header each time the screen starts.
     */
    private  void cargarFormaPago() {

        if (clienteSel.getPgo() == CONTADO) {
            tv_forma_pago.setText(getString(R.string.order_forma_pago_contado));
            if (cabeceraSel != null) {
                cabeceraSel.setPgo(CONTADO);
            }
        } else {
            tv_forma_pago.setText(getString(R.string.order_forma_pago_cuenta_corriente));
            cabeceraSel.setPgo(CUENTA_CORRIENTE);
        }

        if (this.formaPago != null) {

            if (this.formaPago.equals("1")) {
                tv_forma_pago.setText(getString(R.string.order_forma_pago_cuenta_corriente));
                cabeceraSel.setPgo(CUENTA_CORRIENTE);
            } else {
                tv_forma_pago.setText(getString(R.string.order_forma_pago_contado));
                cabeceraSel.setPgo(CONTADO);
            }
        }
    }

    /**
     * Lazily obtains the shared DatabaseManager; a failure is printed and manager stays null.
     */
    private void checkDatabaseManager(){
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * For mmv VD or FR returns today without checking holidays. Otherwise starts tomorrow and
     * advances one day at a time until esLaborable accepts it. Example: on a Friday with no
     * holidays, Saturday is returned, since only Sunday is excluded. The loop also overwrites the
     * shared cal field.
     */
    private Calendar calcularFechaEntrega(){
        Calendar dateReturn = Calendar.getInstance();
        dateReturn.setTime(new Date());

        if(!(empresaDao.getMmv().equals("VD") || empresaDao.getMmv().equals("FR")))
            dateReturn.add(Calendar.DATE,1);
        int nextDateInt = Day.ConvertDateToInt(dateReturn);
        boolean esLaborable = esLaborable(dateReturn,dateReturn.get(Calendar.DAY_OF_WEEK) == 1);
        while(!esLaborable && !(empresaDao.getMmv().equals("VD") || empresaDao.getMmv().equals("FR"))){
            dateReturn.add(Calendar.DATE,1);
            nextDateInt = Day.ConvertDateToInt(cal= Day.ConvertIntToDate(Day.ConvertDateToInt(dateReturn)));
            esLaborable = esLaborable(dateReturn,dateReturn.get(Calendar.DAY_OF_WEEK) == 1);
        }

        return DateUtils.dbFormatToCalendar(nextDateInt);
    }

    /**
     * Highlights the chosen day, either the suggested box or the matching tile, resets all others,
     * and writes the day into the header's delivery date. Calendar.equals compares both time and
     * calendar settings, so a tile matches only for the same Calendar instant.
     */
    private void setSelectedDay (Calendar day) {


        if (day.equals(suggestedDay)) {
            suggestedDayContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            deliveryDay.setTextColor(mContext.getResources().getColor(R.color.white));
            deliveryMonth.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            suggestedDayContainer.setBackgroundColor(getResources().getColor(R.color.border_color_sub_listas));
            deliveryDay.setTextColor(mContext.getResources().getColor(R.color.darkergray));
            deliveryMonth.setTextColor(mContext.getResources().getColor(R.color.darkergray));
        }

        for (int i = 0; i < afterSuggestedDayContainer.getChildCount(); i++) {

            LinearLayout iLayout = (LinearLayout) afterSuggestedDayContainer.getChildAt(i);

            TextView numerodia = (TextView) iLayout.getChildAt(0);
            TextView dia = (TextView) iLayout.getChildAt(1);
            TextView mes = (TextView) iLayout.getChildAt(2);


            if (day.equals((Calendar)iLayout.getTag())) {
                iLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                numerodia.setTextColor(getResources().getColor(R.color.quilmes_gray_fafafa));
                dia.setTextColor(getResources().getColor(R.color.quilmes_gray_fafafa));
                mes.setTextColor(getResources().getColor(R.color.quilmes_gray_fafafa));
                System.out.println("dia:"+dia.getText());
            } else {
                iLayout.setBackgroundColor(getResources().getColor(R.color.border_color_sub_listas));
                numerodia.setTextColor(getResources().getColor(R.color.darkergray));
                dia.setTextColor(getResources().getColor(R.color.darkergray));
                mes.setTextColor(getResources().getColor(R.color.darkergray));
            }

        }
        selectedDay = day;

        try {
            cabeceraSel.setFechaEntrega(DateUtils.toStandardYYYYHHNNSSDateFormat(day.getTime()));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * List adapter for voucher types; each row shows the description in upper case with the
     * document code in brackets.
     */
    class CustomAdapterFiltroSeleccionTipoDoc extends BaseAdapter {
        private List<TiposDeDocumentos> list_items;
        private Context mContext;

        public CustomAdapterFiltroSeleccionTipoDoc(Context c, List<TiposDeDocumentos> list_items) {
            this.mContext = c;
            this.list_items = list_items;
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View grid = convertView;
            if (grid == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                grid = inflater.inflate(R.layout.iconrow_visita, null);
            }
            TextView textView = (TextView) grid.findViewById(R.id.tv_diavisita);
            if ((list_items.size() > 0) && (list_items.get(position) != null)) {
                textView.setText(list_items.get(position).getDsc().toUpperCase()+" ("+list_items.get(position).getDoc()+")");
                textView.setTypeface(null,Typeface.BOLD);
            }
            return grid;
        }
    }

    /**
     * Full-screen voucher picker. Choosing an item stores it in the header, saving it to the
     * database only when the header already has an id. A voucher whose estadisticas is "-" shows
     * the rejection reason row and opens its picker when reasons exist; any other voucher hides
     * the row and clears the header's reason.
     */
    public void ListaFiltro(List<TiposDeDocumentos> tiposDocs) {

        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        View vDia = getLayoutInflater().inflate(R.layout.dialog_lista_2, null);
        final ListView lv = (ListView) vDia.findViewById(R.id.listaDV);

        vDia.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TiposDeDocumentos item =  (TiposDeDocumentos) lv.getItemAtPosition(position);
                try {

                    comprobante = item.getDsc()+" ("+item.getDoc()+")";
                    TextView tipoComprobante = (TextView) findViewById(R.id.tv_tipo_comprobante);
                    tipoComprobante.setTag(item);
                    dialog.dismiss();

                }catch (Exception e){
                    e.printStackTrace();
                }

                try {

                    cabeceraSel.setComprobante(item);
                    if (cabeceraSel.getId() != 0) {
                        manager.UpdateCabecera(cabeceraSel);
                    }

                    if (item.getEstadisticas().equals("-")){
                        if (manager.obtenerTodosMotivosRechazos().size() > 0) {
                            rl_MotivoRechazo.setVisibility(View.VISIBLE);
                            seleccionMotivoRechazo(view);
                        }
                    } else {
                        rl_MotivoRechazo.setVisibility(View.GONE);
                        cabeceraSel.setMotivo("");
                        if (cabeceraSel.getId() != 0) {
                            manager.UpdateCabecera(cabeceraSel);
                        }
                    }

                    refrescarTotales();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        lv.setAdapter(new CustomAdapterFiltroSeleccionTipoDoc(getApplicationContext(),tiposDocs ));
        dialog.setContentView(vDia);
        dialog.setCancelable(true);

        dialog.setTitle("Atención!");
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                arg0.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * List adapter for client aliases, showing each alias's full name in upper case.
     */
    class CustomAdapterFiltroSeleccionClienteAlias extends BaseAdapter {
        private List<ClienteAlias> list_items;
        private Context mContext;

        public CustomAdapterFiltroSeleccionClienteAlias(Context c, List<ClienteAlias> list_items) {
            this.mContext = c;
            this.list_items = list_items;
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View grid = convertView;
            if (grid == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                grid = inflater.inflate(R.layout.iconrow_visita, null);
            }
            TextView textView = (TextView) grid.findViewById(R.id.tv_diavisita);
            if ((list_items.size() > 0) && (list_items.get(position) != null)) {
                textView.setText(list_items.get(position).getNombreCompleto().toUpperCase());
                textView.setTypeface(null,Typeface.BOLD);
            }
            return grid;
        }
    }

    /**
     * Alias picker. An annulled alias is refused with a Snackbar. Otherwise the label changes and
     * the voucher switches to FCVTA when the alias's ID_IdCli is "6", or to BLVTA for any other
     * value, then the alias codes are stored in the header and fields used by navigation.
     */
    public void ListaFiltroClienteAlias(List<ClienteAlias> clientesAlias) {

        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        final View vDia = getLayoutInflater().inflate(R.layout.dialog_lista_2, null);
        final ListView lv = (ListView) vDia.findViewById(R.id.listaDV);

        vDia.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClienteAlias item =  (ClienteAlias) lv.getItemAtPosition(position);

                if (item.isAnulado()) {
                    Snackbar.make(vDia, "El Alias seleccionado esta anulado.", Snackbar.LENGTH_LONG).show();

                } else {

                    try {

                        comprobante = item.getNombreCompleto();
                        TextView tipoComprobante = (TextView) findViewById(R.id.tv_cliente_alias);
                        tipoComprobante.setText(comprobante);

                        boolean modifico_comprobante = false;

                        if (item.getID_IdCli() != null && item.getID_IdCli().equals("6")) {

                            List<TiposDeDocumentos> tiposDoc = manager.obtenerTodosTiposDeDocumentos();

                            if (tiposDoc != null && tiposDoc.size() > 0) {
                                for (TiposDeDocumentos t : tiposDoc) {
                                    if (t.getDoc().equals("FCVTA")) {
                                        modifico_comprobante = true;
                                        TextView tv_tipo_comprobante = (TextView) findViewById(R.id.tv_tipo_comprobante);
                                        tv_tipo_comprobante.setText(t.getDsc() + " (" + t.getDoc() + ")");
                                        cabeceraSel.setComprobante(t);
                                        break;
                                    }
                                }

                            }


                        } else {

                            //Resto de los casos que puedan existir.
                            List<TiposDeDocumentos> tiposDoc = manager.obtenerTodosTiposDeDocumentos();

                            if (tiposDoc != null && tiposDoc.size() > 0) {
                                for (TiposDeDocumentos t : tiposDoc) {
                                    if (t.getDoc().equals("BLVTA")) {
                                        modifico_comprobante = true;
                                        TextView tv_tipo_comprobante = (TextView) findViewById(R.id.tv_tipo_comprobante);
                                        tv_tipo_comprobante.setText(t.getDsc() + " (" + t.getDoc() + ")");
                                        cabeceraSel.setComprobante(t);
                                        break;
                                    }
                                }

                            }
                        }


                        // When no default voucher is found the header keeps its previous voucher
                        // and only a log line records it.
                        if (!modifico_comprobante) {
                            try {
                                Util.guardaLog("Cambio cliente alias pero no encontro comprobante por defecto", getApplicationContext());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }

                        dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        cabeceraSel.setIdclientealias(item.getCodAliasERP());
                        idClienteAlias = item.getCodAliasERP();
                        clienteAliasUnico = item.getID_ClienteUnico();
                        // As with the other pickers, the database row is updated only for headers
                        // that already have an id; new headers keep the change in memory until
                        // saved elsewhere.
                        if (cabeceraSel.getId() != 0) {
                            manager.UpdateCabecera(cabeceraSel);
                        }

                        dialogTotales.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }
        });
        lv.setAdapter(new CustomAdapterFiltroSeleccionClienteAlias(getApplicationContext(),clientesAlias ));
        dialog.setContentView(vDia);
        dialog.setCancelable(true);

        dialog.setTitle("Atención!");
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                arg0.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * List adapter for rejection reasons, showing the description and the reason code in brackets.
     */
    class CustomAdapterFiltroSeleccionMotivoRechazo extends BaseAdapter {
        private List<MotivosRechazo> list_items;
        private Context mContext;

        public CustomAdapterFiltroSeleccionMotivoRechazo(Context c, List<MotivosRechazo> list_items) {
            this.mContext = c;
            this.list_items = list_items;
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View grid = convertView;
            if (grid == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                grid = inflater.inflate(R.layout.iconrow_visita, null);
            }
            TextView textView = (TextView) grid.findViewById(R.id.tv_diavisita);
            if ((list_items.size() > 0) && (list_items.get(position) != null)) {
                textView.setText(list_items.get(position).getDes().toUpperCase()+" ("+list_items.get(position).getMot()+")");
                textView.setTypeface(null,Typeface.BOLD);
            }
            return grid;
        }
    }

    /**
     * Reason picker: stores the reason code in the header, as text, and saves the header when it
     * already has an id.
     */
    public void ListaFiltroMotivoRechazo(List<MotivosRechazo> lista) {

        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        View vDia = getLayoutInflater().inflate(R.layout.dialog_lista_2, null);
        final ListView lv = (ListView) vDia.findViewById(R.id.listaDV);

        vDia.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MotivosRechazo item =  (MotivosRechazo) lv.getItemAtPosition(position);
                try {

                    comprobante = item.getDes()+" ("+item.getMot()+")";
                    TextView tipoComprobante = (TextView) findViewById(R.id.tv_Motivo_rechazo);
                    tipoComprobante.setText(comprobante);
                    dialog.dismiss();

                }catch (Exception e){
                    e.printStackTrace();
                }

                try {

                    cabeceraSel.setMotivo(String.valueOf(item.getMot()));
                    if (cabeceraSel.getId() != 0) {
                        manager.UpdateCabecera(cabeceraSel);
                    }

                    dialogTotales.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        lv.setAdapter(new CustomAdapterFiltroSeleccionMotivoRechazo(getApplicationContext(),lista ));
        dialog.setContentView(vDia);
        dialog.setCancelable(true);

        dialog.setTitle("Atención!");
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                arg0.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            salir(false, 0);
        }
        return false;
    }

    /**
     * Returns to CargaPedido with the header, client key, alias codes, payment form and comodato
     * lists, after writing the three line lists to .ser files, then finishes. isNavigationGama
     * adds the BUNDLE_GAMA marker and idArtVentaInt is passed on.
     */
    public void salir (boolean isNavigationGama, int idArtVentaInt) {
        final LinearLayout frame = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        frame.setLayoutParams(params);
        frame.setOrientation(LinearLayout.VERTICAL);

        Intent intent = new Intent(this,
                CargaPedido.class);

        Cabecera cabeceraSelAux = null;
        // When the header object is gone and it cannot be reloaded, an error dialog closes the
        // screen instead of navigating.
        if (cabeceraSel == null && (idCabecera == 0 || manager == null)) {
            dialogErrorGC("Error", "Disculpe, superó el tiempo de inactividad de la pantalla.");
        } else {
            if (cabeceraSel == null && idCabecera != 0) {
                if (manager != null) {
                    cabeceraSelAux=manager.obtenerCabeceraxId(idCabecera);
                }
            } else {
                cabeceraSelAux = cabeceraSel;
            }


            if (clienteSel.getCli() != null && !clienteSel.getCli().equals("") && !clienteSel.getCli().equals("0")) {
                intent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
            } else {
                intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", clienteSel.getId());
            }

            Bundle extras = new Bundle();
            extras.putSerializable("CABECERA_SELECCIONADA", cabeceraSelAux);

            String retorno = "LINEA_PEDIDO";
            extras.putString("LINEA_PEDIDO", retorno);
            extras.putString("ID_CLIENTE_ALIAS_UNICO", clienteAliasUnico);
            extras.putString("ID_CLIENTE_ALIAS", idClienteAlias);
            // The payment form extra is read from cabeceraSel, not from the reloaded copy, so the
            // header field must be set here.
            extras.putString("FORMA_PAGO", String.valueOf(cabeceraSel.getPgo()));

            if (lineasPedidoComodato != null) {
                ArrayList<LineaPedido> lineaPedidoSerializable = new ArrayList<LineaPedido>();
                lineaPedidoSerializable.addAll(lineasPedidoComodato);
                extras.putSerializable("LINEA_PEDIDO_COMODATO", lineaPedidoSerializable);
            }

            if (lineasPedidoContracomodato != null) {
                ArrayList<LineaPedido> lineaPedidoSerializable = new ArrayList<LineaPedido>();
                lineaPedidoSerializable.addAll(lineasPedidoContracomodato);
                extras.putSerializable("LINEAS_PEDIDO_CONTRACOMODATO", lineaPedidoSerializable);
            }

            if (isNavigationGama) {
                extras.putString("BUNDLE_GAMA", "BUNDLE_GAMA");
            }

            FileOutputStream fos = null;
            ObjectOutputStream os = null;
            try {

                // Each file is deleted and recreated empty before writing, so a failed write later
                // leaves an empty file rather than the previous lines.
                File file= new File(Constantes.RUTA_COMPLETA + File.separator + "pedidos" + ".ser");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                    }
                }else {
                    file.delete();
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                    }
                }

                file= new File(Constantes.RUTA_COMPLETA + File.separator + "pedidosComodato" + ".ser");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                    }
                }else {
                    file.delete();
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                    }
                }

                file= new File(Constantes.RUTA_COMPLETA + File.separator + "pedidosContracomodato" + ".ser");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                    }
                }else {
                    file.delete();
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                    }
                }


                // A null list is written as a serialized null, which cargaSerializado then returns
                // to the next reader.
                fos = new FileOutputStream(Constantes.RUTA_COMPLETA + File.separator + "pedidos" + ".ser");
                os = new ObjectOutputStream(fos);
                os.writeObject(lineasPedido);
                os.close();

                fos = new FileOutputStream(Constantes.RUTA_COMPLETA + File.separator + "pedidosComodato" + ".ser");
                os = new ObjectOutputStream(fos);
                os.writeObject(lineasPedidoComodato);
                os.close();

                fos = new FileOutputStream(Constantes.RUTA_COMPLETA + File.separator + "pedidosContracomodato" + ".ser");
                os = new ObjectOutputStream(fos);
                os.writeObject(lineasPedidoContracomodato);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The third stream is not closed inside the try, so this close finishes and closes the
            // pedidosContracomodato file.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {

            }

            extras.putInt("IdArtVentaInt", idArtVentaInt);


                intent.putExtras(extras);
                startActivity(intent);
                finish();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
                Log.d(TAG, "CARGA DATOS RESUMEN");
                cargarFormaPago();
                cargarCamposGuardadosOPorDefecto();

                Log.d(TAG, "FIN CARGA DATOS RESUMEN");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the totals dialog: prices each line, sums net, discounts and each tax, applies the
     * 5329 minimum and formats every figure with the company currency. Lines whose article is
     * unknown are skipped entirely.
     */
    private void dialogTotales() {

        dialogTotales = new TotalesDialog(this);
        dialogTotales.setmIsRtlCom(true);

        try {

            if (lineasPedido!=null && clienteSel != null) {
                double bonifTotal, ivaTotal, per3337Total, per212Total, per5329Total, ImpIntTotal,
                        neto21, neto0, ExentoTotal, InafectoTotal;
                double otrosimpuestos_total = 0;

                CalculosTotales calculosTotales = new CalculosTotales(lineasPedido, manager, clienteSel, cabeceraSel);
                double IIBBTotal = calculosTotales.calcularIIBBTotal();
                otrosimpuestos_total = calculosTotales.calcularOtrosImpuestosTotal();

                neto21 = neto0 = bonifTotal = ivaTotal = per3337Total =
                        per212Total = per5329Total = ImpIntTotal = ExentoTotal = InafectoTotal = 0;
                for (LineaPedido pedido : lineasPedido) {
                    Articulo producto = manager.obtenerArticuloxId(pedido.getCodigo());
                    if (producto == null) {
                        continue;
                    }
                    double precio_unitario = 0;
                    OperacionesHabilitadas operacionHabilitada = manager.obtenerOperacionesHabilitadasxLetra(pedido.getTipoOperacion());
                    // A line whose operation resolves to "X", by the operations table or by the
                    // vendor's change flag, is priced at 0 and the line itself is updated.
                    if ((operacionHabilitada != null && operacionHabilitada.getOpe().equals("X")) ||
                            (pedido.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios() &&
                            pedido.getTipoOperacion().equals("X"))) {
                        precio_unitario = 0.00;
                        pedido.setPrecioProducto(precio_unitario);

                    } else {
                        // Otherwise the client's price list wins and is written back to the line;
                        // without a list entry the line keeps its own price.
                        ListaPrecio precioItemListaPrecios = manager.obtenerListaPrecioxIdXArt(clienteSel.getPre(), pedido.getCodigo());
                        if (precioItemListaPrecios != null) {
                            precio_unitario = precioItemListaPrecios.getPre();
                            pedido.setPrecioProducto(precio_unitario);
                        } else {
                            precio_unitario = pedido.getPrecioProducto();
                        }
                    }


                    CalculosTotales calculosTotal = new CalculosTotales(manager.obtenerArticuloxId(pedido.getCodigo()),
                            precio_unitario, pedido, manager, String.valueOf(pedido.getCantidad()), String.valueOf(pedido.getResto()),
                            pedido.getBonificacion(), clienteSel, cabeceraSel);

                    double precioTotal1 = calculosTotal.calcularPrecioTotal();
                    double bonific = calculosTotal.calcularBonificacionTotal();

                    double per212Aux = calculosTotal.calcularPerc212Total();
                    double per3337Aux = calculosTotal.calcularPerc3337Total();
                    double per5329Aux = calculosTotal.calcularPer5329();
                    double impIntAux = calculosTotal.calcularImpIntTotal();

                    double ivaAux = calculosTotal.calcularIVAInscTotal();


                    per212Total = per212Total + per212Aux;
                    per3337Total = per3337Total + per3337Aux;
                    per5329Total = per5329Total + per5329Aux;
                    ImpIntTotal = ImpIntTotal + impIntAux;
                    ivaTotal = ivaTotal + ivaAux;

                    double netoAux = Util.redondear2Decimales(precioTotal1 - bonific);

                    // Exempt and unaffected articles go to their own buckets; the rest go to
                    // neto21 when the article has any IVA rate and to neto0 when it has none.
                    if (producto.isExonerado() || producto.isInafecto()) {
                        if (producto.isExonerado())
                            ExentoTotal += netoAux;
                        else if (producto.isInafecto())
                            InafectoTotal += netoAux;
                    } else {
                        if (producto.getIva() != 0)
                            neto21 += netoAux;
                        else {
                            neto0 += netoAux;
                        }
                    }


                    bonifTotal += bonific;
                }

                try {
                    Empresa empre = manager.obtenerEmpresa();

                    if (empre != null) {

                        // Perception 5329 is dropped entirely below the company minimum. Example:
                        // a minimum of 300 and a summed perception of 250 give 0; 350 is kept in
                        // full.
                        if (per5329Total < empre.getMin5329()) {
                            per5329Total = 0;
                        }

                    }

                } catch (Exception zs) {
                    zs.printStackTrace();
                }

                // Each part is rounded to 2 decimals before summing, except otros impuestos, which
                // is added unrounded.
                double psubTotal = Util.redondear2Decimales(neto21) + Util.redondear2Decimales(neto0) + Util.redondear2Decimales(ivaTotal)
                        + Util.redondear2Decimales(IIBBTotal) + Util.redondear2Decimales(ImpIntTotal) + Util.redondear2Decimales(per212Total)
                        + Util.redondear2Decimales(per3337Total) + Util.redondear2Decimales(per5329Total) + otrosimpuestos_total
                        + Util.redondear2Decimales(ExentoTotal) + Util.redondear2Decimales(InafectoTotal);

                empresaDao = manager.obtenerEmpresa();
                // The currency prefix defaults to "$ " when the company has none.
                String mon = empresaDao.getMon() != null ? empresaDao.getMon() : "$ ";

                compactImporteTotal = mon + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(psubTotal), 2)), manager);
                fullIVAData = mon + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(ivaTotal), 2)), manager);
                fullPer3337Data = mon + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(per3337Total), 2)), manager);
                fullPer212Data = mon + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(per212Total), 2)), manager);
                fullPer5329Data = mon + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(per5329Total), 2)), manager);
                fullPerIIBBData = mon + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(IIBBTotal), 2)), manager);
                fullIInternosData = mon + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(ImpIntTotal), 2)), manager);
                otrosimpuestos = mon + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(otrosimpuestos_total), 2)), manager);
                tvNeto = mon + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(neto21 + neto0), 2)), manager);
                fullbonif = mon + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(bonifTotal), 2)), manager);
                List<Otrosimpuestos> otrosimpuestosList = manager.obtenerTodosOtrosImpuestos();
                // Only the first configured other tax supplies the label; an empty list throws
                // here after all amounts were formatted, and the exception is only printed.
                Otrosimpuestos otrosimpuestoAux = otrosimpuestosList.get(0);
                tvOtrosImpuestos = otrosimpuestoAux.getLabel();


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogTotales.setAnimationEnable(true);


        dialogTotales.setContentText(compactImporteTotal, fullIVAData, fullPer3337Data, fullPer212Data, fullPer5329Data, fullPerIIBBData, fullIInternosData, otrosimpuestos, tvOtrosImpuestos, tvNeto, fullbonif);
        dialogTotales.setComprobante_desc(comprobante);
        dialogTotales.setPositiveListener("ACEPTAR", new TotalesDialog.OnPositiveListener() {
            @Override
            public void onClick(TotalesDialog dialog) {
                dialog.cancel();
            }
        }).show();


    }

    /**
     * Returns one line's total: net after discount plus IVA, IIBB, internal taxes, the three
     * perceptions and other taxes, each rounded to 2 decimals except other taxes. Pricing follows
     * the same "X" and price list rules as dialogTotales. An unknown article or any exception
     * gives 0.
     */
    private double totalPedidoPorLinea(LineaPedido pedido, Cabecera cabeceraVentaSeleccionada) {
        double total = 0.0;
        try {
            Articulo articuloAux = manager.obtenerArticuloxId(pedido.getCodigo());
            if (articuloAux != null) {
                double precio_unitario = 0;
                OperacionesHabilitadas operacionHabilitada = manager.obtenerOperacionesHabilitadasxLetra(pedido.getTipoOperacion());
                if ((operacionHabilitada != null && operacionHabilitada.getOpe().equals("X")) || (pedido.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios() && pedido.getTipoOperacion().equals("X"))) {
                    precio_unitario = 0.00;
                    pedido.setPrecioProducto(precio_unitario);

                } else {
                    ListaPrecio precioItemListaPrecios = manager.obtenerListaPrecioxIdXArt(clienteSel.getPre(), pedido.getCodigo());
                    if (precioItemListaPrecios != null) {
                        precio_unitario = precioItemListaPrecios.getPre();
                        pedido.setPrecioProducto(precio_unitario);
                    } else {
                        precio_unitario = pedido.getPrecioProducto();
                    }
                }

                CalculosTotales calculosTotal = new CalculosTotales(manager.obtenerArticuloxId(pedido.getCodigo()), precio_unitario, pedido, manager, String.valueOf(pedido.getCantidad()), String.valueOf(pedido.getResto()), pedido.getBonificacion(), clienteSel, cabeceraVentaSeleccionada);

                double per5329 = calculosTotal.calcularPer5329();

                double per212 = calculosTotal.calcularPerc212Total();

                double per3337 = calculosTotal.calcularPerc3337Total();
                double ImpInt = calculosTotal.calcularImpIntTotal();
                double Iva = calculosTotal.calcularIVAInscTotal();

                double neto = Util.redondear2Decimales(calculosTotal.calcularPrecioTotal() - calculosTotal.calcularBonificacionTotal());

                double iibbUnitario = calculosTotal.calcularIIBBUnitario(pedido);
                double otrosImpuestos = calculosTotal.calcularOtrosImpuestosUnitario(pedido);

                return Util.redondear2Decimales(neto) + Util.redondear2Decimales(Iva) + Util.redondear2Decimales(iibbUnitario) + Util.redondear2Decimales(ImpInt) + Util.redondear2Decimales(per212) + Util.redondear2Decimales(per3337) + Util.redondear2Decimales(per5329) + otrosImpuestos;

            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
        return total;

    }

    /**
     * Recomputes the order total only to check the credit limit. When the stored line totals sum
     * to anything but 0 nothing else happens; otherwise lines are priced, preferring a non-zero
     * line price over the price list.
     */
    private void calcularTotales() {
        try {
            if (lineasPedido==null || clienteSel == null)
                return;
            double total = 0;
            if (lineasPedido.size() > 0) {
                for (LineaPedido pedido : lineasPedido) {
                    total += pedido.getTotalLinea();
                }
            }

            if (total == 0) {
                CalculosTotales calculosTotales = new CalculosTotales(lineasPedido, manager, clienteSel, cabeceraSel);
                double IIBBTotal = calculosTotales.calcularIIBBTotal();
                double otrosimpuestos_total = 0;

                otrosimpuestos_total = calculosTotales.calcularOtrosImpuestosTotal();
                double per3337Total, per5329Total, ImpIntTotal, ivaTotal, per212Total, neto21, neto0;
                neto21 = neto0 = ivaTotal = per3337Total =  per5329Total = per212Total = ImpIntTotal = 0;
                for (LineaPedido pedido : lineasPedido) {
                    Articulo producto = manager.obtenerArticuloxId(pedido.getCodigo());
                    if (producto != null) {

                        double precio_unitario = 0;

                        OperacionesHabilitadas operacionHabilitada = manager.obtenerOperacionesHabilitadasxLetra(pedido.getTipoOperacion());
                        if ((operacionHabilitada != null && operacionHabilitada.getOpe().equals("X")) ||
                                (pedido.getTipoOperacion() != null &&
                                manager.obtenerVendedorVO().isAplicacambios() && pedido.getTipoOperacion().equals("X"))) {
                            precio_unitario = 0.00;
                            pedido.setPrecioProducto(precio_unitario);
                        } else {
                            if (pedido.getPrecioProducto() != 0) {
                                precio_unitario = pedido.getPrecioProducto();
                            } else if (clienteSel != null) {
                                ListaPrecio precioItemListaPrecios = manager.obtenerListaPrecioxIdXArt(clienteSel.getPre(), pedido.getCodigo());
                                if (precioItemListaPrecios != null) {
                                    precio_unitario = precioItemListaPrecios.getPre();
                                    pedido.setPrecioProducto(precio_unitario);
                                }
                            }
                        }

                        CalculosTotales calculosTotal = new CalculosTotales(manager.obtenerArticuloxId(pedido.getCodigo()), precio_unitario, pedido, manager, String.valueOf(pedido.getCantidad()), String.valueOf(pedido.getResto()), pedido.getBonificacion(), clienteSel, cabeceraSel);

                        double per212Aux = calculosTotal.calcularPerc212Total();

                        double per3337Aux = calculosTotal.calcularPerc3337Total();

                        double per5329Aux = calculosTotal.calcularPer5329();

                        double impIntAux = calculosTotal.calcularImpIntTotal();
                        double ivaAux = calculosTotal.calcularIVAInscTotal();

                        per212Total = per212Total + per212Aux;
                        per3337Total = per3337Total + per3337Aux;
                        per5329Total = per5329Total + per5329Aux;
                        ImpIntTotal = ImpIntTotal + impIntAux;
                        ivaTotal = ivaTotal + ivaAux;


                        double netoAux = Util.redondear2Decimales(calculosTotal.calcularPrecioTotal() - calculosTotal.calcularBonificacionTotal());

                        if (producto.getIva() != 0)
                            neto21 += netoAux;
                        else {
                            neto0 += netoAux;
                        }

                        calculosTotal.calcularBonificacionTotal();
                    } else if (pedido.getCodigo()==0) {
                        // A line with article code 0 and no article record adds its own price to
                        // neto21.
                        neto21 += pedido.getPrecioProducto();
                    }

                    if (pedido.getTotalLinea()>0){
                        neto21 = pedido.getTotalLinea();
                        ivaTotal = neto0 = per3337Total = per5329Total = per212Total = ImpIntTotal = 0;
                        otrosimpuestos_total = IIBBTotal = 0;
                    }
                }

                try {
                    Empresa empre = manager.obtenerEmpresa();

                    if (empre != null) {

                        if (per5329Total < empre.getMin5329()) {
                            per5329Total = 0;
                        }

                    }
                } catch (Exception zs) {
                    zs.printStackTrace();
                }


                double psubTotal = Util.redondear2Decimales(neto21) + Util.redondear2Decimales(neto0) + Util.redondear2Decimales(ivaTotal) + Util.redondear2Decimales(IIBBTotal) + Util.redondear2Decimales(ImpIntTotal) + Util.redondear2Decimales(per212Total) + Util.redondear2Decimales(per3337Total) + Util.redondear2Decimales(per5329Total) + otrosimpuestos_total;


                // The limit check is skipped once the user ticked the do-not-show checkbox in
                // verificarLimite.
                if (!getSharedPreferences("no_mostrar_alert_lim", 0).getString("skipMessage2", "NOT checked").equals("checked")) {
                    verificarLimite(psubTotal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a showing dialog, ignoring any error from dismiss.
     */
    private void cerrarPDialog(ProgressDialog pdialog) {
        if (pdialog.isShowing()) {
            {
                try {
                    pdialog.dismiss();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Right-aligns the string in the given width with leading spaces. Example: "ab" with length 5
     * gives "   ab"; longer strings are returned whole.
     */
    public static String fixedLengthString(String string, int length) {
        return String.format("%1$" + length + "s", string);
    }

    /**
     * Offers to view gama products, which leaves through salir with the gama marker, or to
     * continue on this screen.
     */
    private void mostrarDialogGama(String titulo, String mensaje) {
        final ColorDialog dialog = new ColorDialog(this);
        dialog.setTitle("Productos Gama " + titulo);
        dialog.setContentText(mensaje);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setColor(getResources().getColor(R.color.color_boton_verde));
        dialog.setPositiveListener(getString(R.string.ver_produtos), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                try {
                    salir(true, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener(getString(R.string.continuar), new ColorDialog.OnNegativeListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Cancelable dialog for a failed order simulation, closed by its accept button.
     */
    private void mostrarDialogErrorConexion(String mensaje) {
        ColorDialog dialog = new ColorDialog(this);
        dialog.setTitle("Error al simular pedido");
        dialog.setContentText(mensaje);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setColor(getResources().getColor(R.color.colorAccent));
        dialog.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Forwards the edited order to SeguimientoPedido with the same extras as salir plus
     * CABECERA_EDITADA, CARGA_ENVASES and ACTUALIZAR_DATOS_PDV. Before serializing it stores each
     * line's total computed against the header that is being sent.
     */
    private void llamarSeguimiento() {
        final LinearLayout frame = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        frame.setLayoutParams(params);
        frame.setOrientation(LinearLayout.VERTICAL);
        Intent intent = new Intent(this, SeguimientoPedido.class);
        intent.putExtra("CABECERA_EDITADA", true);
        intent.putExtra("CARGA_ENVASES", isVieneDeCargaEnvases);
        intent.putExtra("ACTUALIZAR_DATOS_PDV", "ACTUALIZAR_DATOS_PDV");
        Cabecera cabeceraSelAux;
        if (cabeceraSel == null && (idCabecera == 0 || manager == null)) {
            dialogErrorGC("Error", "Disculpe, superó el tiempo de inactividad de la pantalla.");
        } else {
            if (cabeceraSel == null && idCabecera != 0) {
                if (manager != null) {
                    cabeceraSelAux = manager.obtenerCabeceraxId(idCabecera);
                } else {
                    cabeceraSelAux = null;
                }
            } else {
                cabeceraSelAux = cabeceraSel;
            }

            if (clienteSel.getCli() != null && !clienteSel.getCli().equals("") && !clienteSel.getCli().equals("0")) {
                intent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
            } else {
                intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", clienteSel.getId());
            }

            Bundle extras = new Bundle();
            extras.putSerializable("CABECERA_SELECCIONADA", cabeceraSelAux);

            String retorno = "LINEA_PEDIDO";
            extras.putString("LINEA_PEDIDO", retorno);
            extras.putString("ID_CLIENTE_ALIAS_UNICO", clienteAliasUnico);
            extras.putString("ID_CLIENTE_ALIAS", idClienteAlias);
            extras.putString("FORMA_PAGO", String.valueOf(cabeceraSel.getPgo()));

            if (lineasPedidoComodato != null) {
                ArrayList<LineaPedido> lineaPedidoSerializable = new ArrayList<LineaPedido>();
                lineaPedidoSerializable.addAll(lineasPedidoComodato);
                extras.putSerializable("LINEA_PEDIDO_COMODATO", lineaPedidoSerializable);
            }


            if (lineasPedidoContracomodato != null) {
                ArrayList<LineaPedido> lineaPedidoSerializable = new ArrayList<LineaPedido>();
                lineaPedidoSerializable.addAll(lineasPedidoContracomodato);
                extras.putSerializable("LINEAS_PEDIDO_CONTRACOMODATO", lineaPedidoSerializable);
            }


            FileOutputStream fos = null;
            ObjectOutputStream os = null;
            try {

                File file= new File(Constantes.RUTA_COMPLETA + File.separator + "pedidos" + ".ser");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                    }
                }else {
                    file.delete();
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                    }
                }

                file= new File(Constantes.RUTA_COMPLETA + File.separator + "pedidosComodato" + ".ser");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                    }
                }else {
                    file.delete();
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                    }
                }

                file= new File(Constantes.RUTA_COMPLETA + File.separator + "pedidosContracomodato" + ".ser");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                    }
                }else {
                    file.delete();
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                    }
                }


                // Each confirmed line is stored with its total (the route progress and analytics sum them).
                for (LineaPedido linea : lineasPedido != null ? lineasPedido : new ArrayList<LineaPedido>()) {
                    linea.setTotalLinea(totalPedidoPorLinea(linea, cabeceraSelAux));
                }
                // Lines are written after their totals are set, so pedidos.ser carries the totals
                // that calcularTotales later sums.
                fos = new FileOutputStream(Constantes.RUTA_COMPLETA + File.separator + "pedidos" + ".ser");
                os = new ObjectOutputStream(fos);
                os.writeObject(lineasPedido);
                os.close();

                fos = new FileOutputStream(Constantes.RUTA_COMPLETA + File.separator + "pedidosComodato" + ".ser");
                os = new ObjectOutputStream(fos);
                os.writeObject(lineasPedidoComodato);
                os.close();

                fos = new FileOutputStream(Constantes.RUTA_COMPLETA + File.separator + "pedidosContracomodato" + ".ser");
                os = new ObjectOutputStream(fos);
                os.writeObject(lineasPedidoContracomodato);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Closes the stream of the third file, the one left open by the try block.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {

            }

            intent.putExtras(extras);
            startActivity(intent);
            finish();

        }

    }

    /**
     * Holds the activity through a WeakReference so a queued Bluetooth message does not keep a
     * finished screen in memory; messages are ignored once it is gone.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<ResumenPedido> myWeakReference;

        BluetoothHandler(ResumenPedido myActivity) {
            this.myWeakReference = new WeakReference<>(myActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ResumenPedido myActivity = myWeakReference.get();
            if (myActivity != null) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                int flag = data.getInt("flag");

                if (flag == 32) {
                    data.getInt("state");
                }
            }
        }
    }

    /**
     * Prints the comodato summary for the client. With a saved printer address it first makes sure
     * Bluetooth is on and the driver exists, then sends the text to the Rongta or Zebra path by
     * the saved model. Without an address it uses the USB printer when
     * KEY_IMPRESORA_USB_POS_ACTIVA is "SI".
     */
    void ImprimirTicket() {

        obtenerComodatables();
        List<ArticuloComodato> listaComodato = obtenerComodatables();

        PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
        PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", getApplicationContext());

        PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS","",mContext);
        if (!PRINTER_MACADDRESS.equals("")) {
            bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetooth_adapter != null && !bluetooth_adapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
            else if (BLUETOOTH_PRINTER == null) {
                BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
                BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(ResumenPedido.this));
            }
            else {
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    Intent data = new Intent();
                    data.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS","",mContext), PRINTER_MACADDRESS);
                    activity.setResult(-1, data);
                } else {
                    if (PRINTER_MODEL.equals("MODEL_RONGTA")) {
                        BLUETOOTH_PRINTER.stop();
                        Intent data = new Intent();
                        data.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS","",mContext), PRINTER_MACADDRESS);
                        activity.setResult(-1, data);
                    }

                }
            }
        }

        if (listaComodato != null && listaComodato.size() > 0) {

            SpannableStringBuilder sb = Util.enviarWhatsappComodatos(activity, listaComodato, false, false, true);

            if (PRINTER_MACADDRESS.equals("") &&
                    Util.cargarPreferencia("KEY_IMPRESORA_USB_POS_ACTIVA","NO",getApplicationContext()).equals("SI"))
            {
                Util.imprimirComodatoUSB(sb, activity);

            }
            else {
                PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL","",getApplicationContext());
                if (PRINTER_MODEL.equals("MODEL_RONGTA")) {
                    Util.imprimirComodato(PRINTER_MACADDRESS, sb, bluetooth_adapter, BLUETOOTH_PRINTER, activity);

                }
                else {
                    try {
                        Util.imprimirComodatoZebra(BLUETOOTH_PRINTER, sb, PRINTER_MACADDRESS, activity, bluetooth_adapter, manager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Builds the comodato balance per returnable article of the client: units delivered in this
     * order's lines, deposits and returns stored in all of the client's headers, and the resulting
     * units to collect. Articles with no movement and no balance are left out.
     */
    private ArrayList<ArticuloComodato> obtenerComodatables() {
        Empresa empresa = manager.obtenerEmpresa();
        List<ArticuloComodato> articulos;
        ArrayList<ArticuloComodato> articulos_filtrados = new ArrayList<>();
        List<LineaPedido> comodatos = new ArrayList<>();
        List<LineaPedido> contraComodatos = new ArrayList<>();
        List<Cabecera> cabeceras = manager.obtenerListaCabecerasxCliente(clienteSel.getCli());
        // Lines with operation "C" in stored orders are moved into the deposit list, and the
        // iterator removes them from the local list they came from.
        for (Cabecera cabecera : cabeceras) {
            List<LineaPedido> encuesta_deposito = manager.obtenerLineaPedidoPorIdCabecera(cabecera.getId());
            comodatos.addAll(manager.obtenerLineaPedidoComodatoPorIdCabecera(cabecera.getId()));
            contraComodatos.addAll(manager.obtenerLineaPedidoContraComodatoPorIdCabecera(cabecera.getId()));

            Iterator<LineaPedido> iterator = encuesta_deposito.iterator();

            while (iterator.hasNext()) {
                LineaPedido li = iterator.next();
                if (li.getTipoOperacion() != null && li.getTipoOperacion().equals("C")) {
                    comodatos.add(li);
                    iterator.remove();
                }

            }
        }
        //Obtener todos los articulos asociados al vacio
        articulos = manager.obtenerArticulosComodatablesYVacios(clienteSel.getCli());

        for (ArticuloComodato art : articulos) {
            // The starting balance is copied from the article's stored units before this order's
            // movements are added.
            art.unidaes_saldo = art.getUnidades();
            int sumaUnidadesDeposito = 0;
            int resto = 0;
            for (LineaPedido lineaPedido : lineasPedido) {
                Articulo articulo = null;
                articulo = manager.obtenerArticuloxId(art.getCodlleno());
                Articulo articuloVacio = null;
                articuloVacio = manager.obtenerArticuloxId(art.getCodvacio());
                // Lines with operation "X" never count as delivered units.
                if (lineaPedido.getTipoOperacion() == null || !lineaPedido.getTipoOperacion().equals("X")) {
                    //Se buscan las equivalencias del articulo; solo cuenta la primera que coincide con el vacio
                    List<Vacios> equivalencias = manager.obtenerVaciosXiDArticulo(lineaPedido.getCodigo());
                    for (Vacios equi : equivalencias) {
                        // Only the first equivalence whose empty matches this article counts, and
                        // lines marked modificado "D" are skipped.
                        if (articuloVacio == null || articulo == null || equi.getCodvacio() != articuloVacio.getCod()
                                || (lineaPedido.getModificado() != null && lineaPedido.getModificado().equals("D"))) {
                            continue;
                        }
                        int unidades = Util.obtenerUnidades(lineaPedido.getCantidad(), lineaPedido.getResto(), articulo.getRes());

                        // When the empty is counted per unit, only full packages count. Example:
                        // if Util.obtenerUnidades gives 30 and the full article has res 12, 30
                        // divided by 12 is 2.5, truncated to 2; fewer than 12 units add nothing.
                        if (articuloVacio.getRes() == 1) {
                            //Solo se agregan los llenos, no los restos
                            if (unidades >= articulo.getRes()) {
                                unidades = Double.valueOf(Double.parseDouble(String.valueOf(unidades)) / articulo.getRes()).intValue();
                                sumaUnidadesDeposito += unidades;
                            }
                        } else {
                            sumaUnidadesDeposito += unidades;
                        }
                        break;
                    }
                }
                // Assigned on every line, so after the loop it holds the running sum over all
                // lines.
                art.unidades_entrega = sumaUnidadesDeposito;
            }
            int sumaDepositos = 0;

            if ((comodatos != null) && (!comodatos.equals(""))) {
                for (LineaPedido lineaComodato : comodatos) {
                    if (art.getCodvacio() == lineaComodato.getCodigo()) {
                        resto = lineaComodato.getResto();
                        sumaDepositos += resto;
                    }
                }
            }

            int sumaContraComodato = 0;
            if ((contraComodatos != null) && (!contraComodatos.equals(""))) {
                for (LineaPedido lineaContraComodato : contraComodatos) {
                    if (art.getCodvacio() == lineaContraComodato.getCodigo()) {
                        resto = lineaContraComodato.getResto();
                        sumaContraComodato += resto;
                    }
                }
            }

            // Deposits take precedence: collected units are this order's delivered units minus
            // deposits; without deposits but with returns it is returns minus delivered; with
            // neither it equals the delivered units.
            if (sumaDepositos != 0) {
                art.unidades_retira = sumaUnidadesDeposito - sumaDepositos;
            } else if (sumaContraComodato != 0) {

                art.unidades_retira = sumaContraComodato - sumaUnidadesDeposito;
            }

            if(sumaDepositos==0&&
                sumaContraComodato==0){
                    art.unidades_retira = sumaUnidadesDeposito;
            }

            // An article is kept when any of delivered units, stored balance, deposits or returns
            // is positive.
            if (sumaUnidadesDeposito > 0||art.unidaes_saldo>0||sumaDepositos>0||sumaContraComodato>0) {
                articulos_filtrados.add(art);
            }

        }
        return articulos_filtrados;
    }

    /**
     * Sums, per line, net after discount plus IVA, IIBB, internal taxes, perceptions 212 and 3337
     * and other taxes, using the line's own price. Unlike totalPedidoPorLinea, perception 5329 is
     * not added and nothing is rounded before summing. The field is reset first, so it ends with
     * this total.
     */
    private double calcularTotalPedidoDesdeLineasDetalle(ArrayList<LineaPedido> lineasPedido) {

        totalPedidoCalculadoSinSimular = 0;

        for (LineaPedido pedido : lineasPedido) {

            CalculosTotales calculosTotal = new CalculosTotales(manager.obtenerArticuloxId(pedido.getCodigo()),
                    pedido.getPrecioProducto(), pedido, manager,
                    String.valueOf(pedido.getCantidad()), String.valueOf(pedido.getResto()),
                    pedido.getBonificacion(), clienteSel, cabeceraSel);

            double precioTotal = calculosTotal.calcularPrecioTotal();
            double bonificacionTotal = calculosTotal.calcularBonificacionTotal();

            double precioNeto = calculosTotal.calcularPrecioTotal() - bonificacionTotal;

            double per212 = calculosTotal.calcularPerc212Total();

            double per3337 = calculosTotal.calcularPerc3337Total();

            double ImpInt = calculosTotal.calcularImpIntTotal();

            double IVAInsc = calculosTotal.calcularIVAInscTotal();

            double iibb = calculosTotal.calcularIIBBUnitario(pedido);

            double otrosImpuestos = calculosTotal.calcularOtrosImpuestosUnitario(pedido);

            double precioTotalPorLinea = (precioNeto + IVAInsc + iibb + ImpInt + per212 + per3337 + otrosImpuestos);

            Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(precioTotalPorLinea)), 2)), manager);


            totalPedidoCalculadoSinSimular += precioTotalPorLinea;

        }

        return totalPedidoCalculadoSinSimular;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {

                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");

                if (imageBitmap == null) {
                    Util.alertDialogGenericoOKConIconoError(ResumenPedido.this, "Foto con error", "Ocurrió un error al procesar la foto. Vuelva a intentarlo.");
                }else {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();

                    String fotoEnBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

                    guardarPosicionConVisitaPorFoto(fotoEnBase64);
                }
            }
    }

    /**
     * Stores a photo visit as a location record at the client's coordinates, with battery level,
     * location mode and distance from the previous record, then triggers sending of pending events
     * and reloads the header widget. Any failure shows an error toast.
     */
    public void guardarPosicionConVisitaPorFoto(String fotoEnBase64) {

        try {
            String vendedorLogueado = Util.cargarPreferencia("VENDEDOR_LOGUEADO", "", mContext);
            String empresaLogueada = Util.cargarPreferencia("EMPRESA_LOGUEADA", "", mContext);

            int codigoEmpresa;
            int codigoVendedor;

            // Company and vendor codes come from the login preferences when both are set,
            // otherwise from the serialized company and vendor objects.
            if (!empresaLogueada.equals("") && !vendedorLogueado.equals("")) {
                codigoEmpresa = Integer.valueOf(empresaLogueada);
                codigoVendedor = Integer.valueOf(vendedorLogueado);
            } else {
                EmpresaVO empresaVO = (EmpresaVO) Util.cargarPreferenciaObjetoSerializado("empresa", mContext, EmpresaVO.class);
                VendedorVO vendedorVO = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", mContext, VendedorVO.class);
                codigoEmpresa = empresaVO.getIdempresa();
                codigoVendedor = vendedorVO.getIdvendedor();
            }

            Float latitud = clienteSel.getLat() != 0 ? clienteSel.getLat() : 0f;
            Float longitud = clienteSel.getLng() != 0 ? clienteSel.getLng() : 0f;
            // On the first visit the previous point is set to the current one, so the stored
            // distance is 0.
            if (dlat_prev == 0 && dlon_prev == 0) {
                dlat_prev = latitud;
                dlon_prev = longitud;
            }

            LocationDao ldValues = new LocationDao(Util.obtenerImei(mContext), latitud, longitud,
                    Util.convertirFecha_DateAString_2DDMMYY(new Date()),
                    1f, "GPS", "GPS",
                    String.valueOf((int) getMyBatteryLevel()), 0f, 0, calcularDistancia(latitud, longitud, dlat_prev, dlon_prev), 0f, clienteSel.getCli(), 0, 30, codigoEmpresa, codigoVendedor);

            ldValues.setDistanciaClientes(clienteSel.getCli());
            ldValues.setFotovisita(fotoEnBase64);
            ldValues.setProveedor(String.valueOf(getLocationMode(mContext)));

            float range = 0f;
            ldValues.setDireccion(range);
            manager.crearLocationDao(ldValues);
            dlat_prev = latitud;
            dlon_prev = longitud;

            List<EventosSigoDao> lista = manager.obtenerEventosNoEnviados();
            new ServicioEnvioEvento(lista, manager, mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            vieneDeSacarFoto = true;
            pdvEncabezadoWidget.loadViewData(clienteSel, this);

            Toast.makeText(mContext,"Visita por foto registrada exitosamente !", Toast.LENGTH_LONG).show();

            try {
                Util.guardaLog(TAG+"Visita por foto registrada OK: " + ldValues.toString_sinfoto(), mContext);
            } catch (Exception e) {
                Util.guardaLog(TAG + "Visita por foto registrada error: " + e, mContext);
            }

        } catch (Exception exc) {
            exc.printStackTrace();
            Util.guardaLog(TAG+"Visita por foto registrada Exception: " + exc.getMessage(), mContext);
            Toast.makeText(mContext,"UPS.. Ocurrió un error inesperado. Volvé a intentarlo.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Registering a null receiver for the sticky battery intent returns its last value; the raw
     * level is returned, or -1 when the extra is missing, and 0 on any error.
     */
    public float getMyBatteryLevel() {
        float nivelBateria = 0;
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = mContext.getApplicationContext().registerReceiver(null, ifilter, Context.RECEIVER_NOT_EXPORTED);
            nivelBateria = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return nivelBateria;
    }

    /**
     * Haversine distance in meters using a mean radius of 6371000. Example: points one degree of
     * latitude apart give about 111195 m. When lat1 is exactly 0 the method returns 0 without
     * computing.
     */
    public static float calcularDistancia(double lat1, double lng1, double lat2, double lng2) {
        float dist = 0.0f;
        if (lat1 == 0) {
            return dist;
        } else {
            int radius = 6371000;// radio medio de la tierra en metros

            double dLat = Math.toRadians(lat2 - lat1);
            double dLong = Math.toRadians(lng2 - lng1);

            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                    Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                            Math.sin(dLong / 2) * Math.sin(dLong / 2);

            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

            dist = (float) (radius * c);

        }
        return dist;
    }

    /**
     * Maps the secure LOCATION_MODE setting to a text label; a read error or unknown mode gives
     * SIN_CONEXION.
     */
    public String getLocationMode(Context context) {

        int locationMode = 0;

        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "SIN_CONEXION";
        }

        switch (locationMode){
            case Settings.Secure.LOCATION_MODE_OFF:
                return "SIN_GPS";
            case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                return "SOLO_GPS";
            case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                return "BAJA_PRECISION";
            case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                return "ALTA_PRECISION";
            default:
                return "SIN_CONEXION";
        }
    }

    public void muestraFormasDePago(View v) {


    }
}
