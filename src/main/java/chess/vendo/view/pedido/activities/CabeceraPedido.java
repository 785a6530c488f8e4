/*
 * Shows the order header for one selected customer and hosts its tabbed order screens. The
 * customer comes from intent extras, either by external code or by internal id; it fills the
 * header widget and feeds MainFragmentAdapter in a ViewPager. For companies whose mode is "VD" or
 * "FR" and that have a saved printer MAC address, it either asks for Bluetooth to be turned on or
 * takes the HsBluetoothPrintDriver singleton and publishes it and the adapter through Util.
 * Leaving the screen always goes through salirActivity, which looks at pending cut order lines,
 * whether the screen was opened after sending an order, and the customer's check-in/check-out
 * record, and may offer an automatic checkout. A receiver registered in onResume reopens
 * PlanUnicoMain on a check-in broadcast. A camera result is turned into a Base64 JPEG and stored
 * as a visit LocationDao, after which unsent events are pushed by ServicioEnvioEvento.
 */
package chess.vendo.view.pedido.activities;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import chess.vendo.R;
import chess.vendo.clases.EmpresaVO;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.EventosSigoDao;
import chess.vendo.dao.LocationDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.PDVEncabezado;
import chess.vendo.view.pedido.adapters.MainFragmentAdapter;
import chess.vendo.view.planunico.activities.PlanUnicoMain;
import chess.vendo.view.servicios.ServicioEnvioEvento;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.viewpagerindicator.TabPageIndicator;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class CabeceraPedido extends Actividad {

    /**
     * Header widget for the selected customer; it is reloaded in onCreate, on every onResume and
     * after a photo visit is saved.
     */
    private PDVEncabezado pdvEncabezadoWidget;
    private Cliente clienteAct;
    private Cliente clienteActividad;
    private DatabaseManager manager;
    private Context mContext;
    /**
     * Customer this screen works on, loaded from the intent extras in onCreate. Later methods
     * dereference it without a null check, so they rely on onCreate having found a customer.
     */
    private chess.vendo.dao.Cliente clienteSel;

    LinearLayout ln_cargando;

    /**
     * Holds a fresh Cliente instance that is only used for getClass(), to build the Intent back to
     * the customer list.
     */
    private Activity actividadCliente;
    private Empresa empresaDao;

    private String jsonListaFav = "";

    /**
     * True only when the VIENE_DE_MANDAR_PEDIDO extra was true. It makes salirActivity return to
     * the customer list (possibly via the checkout dialog) instead of to PlanUnicoMain.
     */
    private boolean vieneDeMandarPedido;
    private boolean vieneDeSacarFoto;

    public static final int REQUEST_CERRAR_Y_REDIRIGEPLANUNICO = 99;
    /**
     * Previous visit position used to compute the distance stored with each photo visit. Zero for
     * both means no previous position yet.
     */
    private double dlat_prev;
    private double dlon_prev;
    ProgressWheel wheel;

    /**
     * Request code for the system "enable Bluetooth" prompt; onActivityResult switches on it.
     */
    public static final int REQUEST_ENABLE_BT = 0;
    public BluetoothAdapter bluetooth_adapter;

    private BroadcastReceiver broadcastReceiver;

    List<EventosSigoDao> checkInOutCliente;

    /**
     * Passed to the header widget on every load; nothing in this class changes it from true.
     */
    private boolean showButtonCheckin = true;
    static final int REQUEST_IMAGE_CAPTURE = 10;
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Printer MAC address and model read from preferences when the company mode is "VD" or "FR".
     * An empty MAC address means no printer is configured and Bluetooth is left alone.
     */
    private String PRINTER_MACADDRESS = "";
    private String PRINTER_MODEL = "";
    public static final int DIALOG_DISCOVERY = 0;
    public static final int DIALOG_ABOUT = 1;
    /**
     * Static, so the driver outlives this activity instance; it is also handed to Util so other
     * screens can reach the same connection.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;
    protected ZebraPrinter printer;
    private ZebraPrinterFactory zebraPrinterFactory;
    private static BluetoothDevice device;

    private List<LocationDao> fotoXCheckinCheckoutCliente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cabecera_pedido);
        this.setTitle("");
        setearActionBar(this);

        // Recuperamos el widget
        pdvEncabezadoWidget = (PDVEncabezado) findViewById(R.id.pdvDataWidget);

        // Taken before the extras are read, so checkDatabaseManager below only runs when
        // getInstance returned null.
        manager = DatabaseManager.getInstance(getApplicationContext());
        mContext = getApplicationContext();
        empresaDao = manager.obtenerEmpresa();

        wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        ln_cargando = (LinearLayout) findViewById(R.id.ln_cargando);

        // The internal id is read after the external code, so if both extras are present the
        // internal id wins. For example, IDCLIENTE_SELECCIONADO="123" with
        // IDCLIENTEINTERNO_SELECCIONADO=7 loads the customer with id 7.
        if ((getIntent().getExtras() != null)) {
            if (manager == null) {
                // Recuperamos el administrador de la base de datos para manejar los datos en memoria secundaria
                checkDatabaseManager();
            }
            if (getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
                clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
            }
            if (getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0) != 0) {
                clienteSel = manager.obtenerClientexId(getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0));
            }
            // The field is only written when the extra is true, so a missing or false extra leaves
            // it at its default false.
            if (getIntent().getExtras().getBoolean("VIENE_DE_MANDAR_PEDIDO", false)) {
                vieneDeMandarPedido = getIntent().getExtras().getBoolean("VIENE_DE_MANDAR_PEDIDO", false);
            }
        }

        //  Modificamos el widget
        pdvEncabezadoWidget.loadViewDataSetCheckin(clienteSel, this, showButtonCheckin);

        // Dejamos invisible el linearlayout de clientes.
        LinearLayout ln_clientes = (LinearLayout) findViewById(R.id.ln_clientes);
        ln_clientes.setVisibility(View.GONE);

        // The sync button and the refresh layout send the same broadcast; any exception while
        // sending is swallowed, so a tap can silently do nothing.
        ImageButton imb_sync = (ImageButton) findViewById(R.id.imb_sync);
        imb_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // setPackage restricts delivery to receivers inside this app's own package.
                    Intent intentBCSincroPedidos = new Intent("chess.vendo");
                    intentBCSincroPedidos.putExtra("BROADCAST_SINCRO_PEDIDOS", "BROADCAST_SINCRO_PEDIDOS");
                    intentBCSincroPedidos.setPackage(mContext.getPackageName());
                    sendBroadcast(intentBCSincroPedidos);
                } catch (Exception e) {
                }
            }
        });

        // The refresh layout is shown only while the second tab is selected; see the page change
        // listener below.
        LinearLayout ln_actualizar = (LinearLayout) findViewById(R.id.ln_actualizar);
        ln_actualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentBCSincroPedidos = new Intent("chess.vendo");
                    intentBCSincroPedidos.putExtra("BROADCAST_SINCRO_PEDIDOS", "BROADCAST_SINCRO_PEDIDOS");
                    intentBCSincroPedidos.setPackage(mContext.getPackageName());
                    sendBroadcast(intentBCSincroPedidos);
                } catch (Exception e) {
                }
            }
        });

        // Seteamos el ActionBar
        initToolbar("Movimientos", this);

        // Si la empresa trabaja en modo VD o FR y hay una impresora configurada, preparamos la conexion bluetooth.
        try {
            // If getMmv() returns null, equals throws and the catch at the end of this block skips
            // the whole printer setup.
            if (empresaDao != null && (empresaDao.getMmv().equals("VD") || empresaDao.getMmv().equals("FR"))) {
                PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
                PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", getApplicationContext());
                if (!PRINTER_MACADDRESS.equals("")) {
                    bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
                    // With Bluetooth off, the user is asked to enable it and the driver is set up
                    // later in onActivityResult. With no adapter at all (null), the else branch
                    // still runs and takes the driver.
                    if (bluetooth_adapter != null && !bluetooth_adapter.isEnabled()) {
                        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                    } else {
                        // The handler only keeps a weak reference to this activity, so the static
                        // driver does not pin it in memory.
                        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
                        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                        // When the driver has no connection, this activity's result is set to OK
                        // with the MAC address stored under an extra key read from preferences. A
                        // connected Rongta driver is stopped first and then given the same result.
                        if (BLUETOOTH_PRINTER.IsNoConnection()) {
                            Intent intent = new Intent();
                            intent.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext()), PRINTER_MACADDRESS);
                            this.setResult(Activity.RESULT_OK, intent);
                        } else {
                            if (PRINTER_MODEL.equals("MODEL_RONGTA")) {
                                BLUETOOTH_PRINTER.stop();
                                Intent intent = new Intent();
                                intent.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext()), PRINTER_MACADDRESS);
                                this.setResult(Activity.RESULT_OK, intent);
                            }
                        }
                    }
                    // Publishes the driver and adapter through Util only when they exist, so Util
                    // keeps its previous values otherwise.
                    if (BLUETOOTH_PRINTER != null) {
                        Util.setBluetoothPrinter(BLUETOOTH_PRINTER);
                    }
                    if (bluetooth_adapter != null) {
                        Util.setBluetooth_adapter(bluetooth_adapter);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // finish() only schedules closing, so onCreate goes on. With a null clienteSel the adapter
        // construction below throws and is caught and logged.
        if (clienteSel == null || mContext == null) {
            finish();
        }
        try {
            // The adapter receives both the external customer code and the internal id.
            MainFragmentAdapter adapter =
                    new MainFragmentAdapter(mContext,
                            getSupportFragmentManager(),
                            this,
                            clienteSel.getCli(),
                            clienteSel.getId());

            ViewPager pager = (ViewPager) findViewById(R.id.container);
            pager.setAdapter(adapter);

            TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.titles);
            indicator.setViewPager(pager);
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only the tab at index 1 shows the refresh layout; every other tab hides it.
                    if (position == 1) {
                        LinearLayout ln_actualizar = (LinearLayout) findViewById(R.id.ln_actualizar);
                        ln_actualizar.setVisibility(View.VISIBLE);
                    } else {
                        LinearLayout ln_actualizar = (LinearLayout) findViewById(R.id.ln_actualizar);
                        ln_actualizar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

        } catch (Exception e) {
            // Logging is itself wrapped, so a failure while writing the log cannot crash onCreate.
            try {
                Util.guardaLog(TAG + " Error creando MainFragmentAdapter - " + e.getMessage(), this.getApplicationContext());
            } catch (Exception f) {
                f.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume so the header reflects check-in changes made on other screens.
        pdvEncabezadoWidget.loadViewDataSetCheckin(clienteSel, this, showButtonCheckin);

        // Si ya habia un receiver registrado, lo quitamos antes de registrar el nuevo.
        if (broadcastReceiver != null) {
            // Unregistering first keeps at most one receiver registered when onResume runs more
            // than once.
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // FORMAS PARA QUE LA ACTIVIDAD SE ENTERE DEL CHECK IN
        // 1. MEDIANTE UN BROADCAST RECEIVER -> SE REGISTRA EN ONRESUME() Y SE DESREGISTRA EN ONDESTROY()
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // Only broadcasts that carry the BROADCAST_VIENEDEVENTAINTELIGENTE extra
                    // trigger the redirect; others are ignored.
                    String recepcion = intent.getExtras().getString("BROADCAST_VIENEDEVENTAINTELIGENTE");

                    // Aviso que se hizo checkin y vamos a refrescar y traer los articulos del cliente seleccionado.
                    if (recepcion != null) {

                        Toast.makeText(context, "Aguarde ...", Toast.LENGTH_SHORT).show();
                        Intent intent2 = new Intent(CabeceraPedido.this, PlanUnicoMain.class);
                        // The external code is preferred unless it is null, empty or "0"; then the
                        // internal id is sent. A customer with code "0" and id 15 is reopened by
                        // IDCLIENTEINTERNO_SELECCIONADO=15.
                        if (clienteSel.getCli() != null && !clienteSel.getCli().equals("") && !clienteSel.getCli().equals("0")) {
                            intent2.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                        } else {
                            intent2.putExtra("IDCLIENTEINTERNO_SELECCIONADO", clienteSel.getId());
                        }
                        startActivity(intent2);
                        // Finishing after starting PlanUnicoMain keeps this screen from staying on
                        // the back stack.
                        finish();
                    }
                }
            }
        };
        // RECEIVER_NOT_EXPORTED lets only broadcasts from this app reach the receiver.
        registerReceiver(broadcastReceiver, new IntentFilter("ACTION_BROADCAST_CARGA_PEDIDO"), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Fetches the database manager only if it is still null. Any exception is printed and leaves
     * manager as it was.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sale de la actividad actual y regresa a la actividad anterior
     *
     * @param view View que lo invoca
     */
    public void salir(View view) {
        // Delegates to onBackPressed, which calls salirActivity, so the on-screen exit and the
        // back key behave the same.
        onBackPressed();
    }

    /**
     * Picks where to go when leaving. Pending cut lines ask for confirmation. A screen opened
     * after sending an order returns to the customer list, or offers a checkout if check-in is
     * done without check-out. Otherwise it reopens PlanUnicoMain for this customer.
     */
    public void salirActivity() {
        // Both fields get the same new Cliente instance; only its class is used, as the Intent
        // target.
        actividadCliente = clienteAct = new Cliente();

        // An empty preference means no cut order lines are pending; anything else sends the user
        // to the confirmation dialog.
        if (Util.cargarPreferencia("KEY_LINEAS_PEDIDO_CORTADAS_JSON", "", mContext).equals("")) {
            if (vieneDeMandarPedido) {

                // Solo mostramos el siguiente dialog si no hizo el checkOUT
                checkInOutCliente = manager.obtenerCheckinCheckoutXCliente(clienteSel.getCli());

                boolean checkInRealizado;
                boolean checkOutRealizado;
                if (checkInOutCliente != null && checkInOutCliente.size() > 0) {

                    // A time counts as done only when it is neither null nor an empty string.
                    if (checkInOutCliente.get(0).getFecHoraCheckin() != null
                            && !checkInOutCliente.get(0).getFecHoraCheckin().equals("")) {
                        checkInRealizado = true;
                    } else {
                        checkInRealizado = false;
                    }
                    if (checkInOutCliente.get(0).getFecHoraCheckout() != null
                            && !checkInOutCliente.get(0).getFecHoraCheckout().equals("")) {
                        checkOutRealizado = true;
                    } else {
                        checkOutRealizado = false;
                    }

                    // Only the case "checked in but not checked out" shows the dialog. Both done,
                    // neither done, or only checkout done go straight back to the customer list.
                    if (checkInRealizado && !checkOutRealizado) {
                        // Mostramos un dialogo proponiendo cerrar check out en automatico.
                        mostrarDialogProponeCerrarCheckout();
                    } else {
                        Intent intent = new Intent(this, actividadCliente.getClass());
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(this, actividadCliente.getClass());
                    startActivity(intent);
                    finish();
                }

            } else {
                // Same id choice as in the broadcast receiver: the external code unless it is
                // null, empty or "0", otherwise the internal id.
                Intent intent = new Intent(this, PlanUnicoMain.class);
                if (clienteSel.getCli() != null && !clienteSel.getCli().equals("") && !clienteSel.getCli().equals("0")) {
                    intent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                } else {
                    intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", clienteSel.getId());
                }
                startActivity(intent);
                finish();
            }
        } else {
            mostrarDialogoCondirmaSalirYperderRecorteArticulos();
        }

    }

    /**
     * Offers to close the visit: accepting records a checkout and returns to the customer list,
     * "Seguir en el PDV" reopens PlanUnicoMain, and the close icon just dismisses the dialog.
     */
    public void mostrarDialogProponeCerrarCheckout() {

        final Dialog cdialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdialog.setContentView(R.layout.dialog_btnok_btncancel_generic);
        // Not cancelable, so the back key does not dismiss it; only the close icon or the two
        // buttons end it.
        cdialog.setCancelable(false);

        TextView tvTituloDialog = (TextView) cdialog.findViewById(R.id.tv_titulo_dialog);
        ImageView imCerrarDialog = (ImageView) cdialog.findViewById(R.id.im_cerrarDialog);
        imCerrarDialog.setVisibility(View.VISIBLE);
        TextView tvTextoDialog = (TextView) cdialog.findViewById(R.id.tv_texto_dialog);
        LinearLayout ln_no_volver_mostrar_dialog = (LinearLayout) cdialog.findViewById(R.id.ln_no_volver_mostrar_dialog);
        // Hides the "don't show again" row and the single-button row, leaving only the accept and
        // cancel buttons.
        ln_no_volver_mostrar_dialog.setVisibility(View.GONE);
        LinearLayout ln_btn_principal_dialog = (LinearLayout) cdialog.findViewById(R.id.ln_btn_principal_dialog);
        ln_btn_principal_dialog.setVisibility(View.GONE);

        final LinearLayout btnAcceptLayout = (LinearLayout) cdialog.findViewById(R.id.ln_btn_accept);
        final LinearLayout btnCancelLayout = (LinearLayout) cdialog.findViewById(R.id.ln_btn_cancel);
        final TextView tvBtnAccept = (TextView) cdialog.findViewById(R.id.tv_btn_accept);
        final TextView tvBtnCancel = (TextView) cdialog.findViewById(R.id.tv_btn_cancel);
        final TextView tvBtn = (TextView) cdialog.findViewById(R.id.tv_btn);

        tvTituloDialog.setText("No realizaste el check out");
        tvTextoDialog.setText("No finalizaste tu visita. Al finalizar tus pedidos, debes registrar el final de visita. Si vuelves al listado de clientes realizaremos el check out automáticamente.");
        tvBtnCancel.setText("Seguir en el PDV");
        tvBtnAccept.setText("Finalizar visita");

        imCerrarDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing only closes the dialog; the user stays on this screen with the visit
                // still open.
                cdialog.dismiss();
            }
        });
        btnCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other redirects, this one always sends the external code, with no
                // fallback to the internal id.
                Intent intent = new Intent(CabeceraPedido.this, PlanUnicoMain.class);
                intent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                startActivity(intent);
                finish();
            }
        });
        btnAcceptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are reset before the checkout is saved, so the rest of the app sees
                // no active check-in once the event is stored.
                Util.guardarPreferencia("KEY_CHECKIN_ACTIVO", "NO", mContext);
                Util.guardarPreferencia("KEY_CHECKOUT_ACTIVO", "NO", mContext);

                String fechaCheckout = Util.convertirFecha_DateAString_2DDMMYY(new Date());

                manager.guardarEventoCheckout(clienteSel.getCli(), fechaCheckout);
                Toast.makeText(mContext, "Se realizó el checkout automáticamente.", Toast.LENGTH_LONG).show();

                // Consultamos los eventos no enviados.
                List<EventosSigoDao> listaEventosSigoDao = manager.obtenerEventosNoEnviados();
                ServicioEnvioEvento servicioEnvioEvento = new ServicioEnvioEvento(listaEventosSigoDao, manager, mContext);
                // THREAD_POOL_EXECUTOR lets the upload run in parallel instead of waiting behind
                // other AsyncTasks on the default serial executor.
                servicioEnvioEvento.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                cdialog.dismiss();

                // Goes to the customer list and finishes, so the dialog's activity is not left
                // behind.
                Intent intent = new Intent(CabeceraPedido.this, actividadCliente.getClass());
                startActivity(intent);
                finish();
            }
        });

        // Any exception from show() is printed, and the dialog just does not appear.
        try {
            cdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Dialogo de confirmacion si hay recortes de articulos sin mandar el pedido.
    private void mostrarDialogoCondirmaSalirYperderRecorteArticulos() {
        // "NO" leaves the user here with the cut lines kept. "SI" discards them and closes this
        // screen without opening another.
        AlertDialog.Builder builder = new AlertDialog.Builder(CabeceraPedido.this, R.style.AlertDialogCustom);
        builder.setTitle("Atención!");
        builder.setMessage("Tenés artículos recortados. ¿Deseas salir y perder los mismo?");
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // No hacemos nada.
            }
        });
        builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Salimos y perdemos los articulos cortados.
                Util.guardarPreferencia("KEY_LINEAS_PEDIDO_CORTADAS_JSON", "", mContext);
                CabeceraPedido.this.finish();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregisterReceiver, for example when no receiver was registered, is
        // caught and printed.
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back behavior never runs; every back press goes
        // through salirActivity.
        salirActivity();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (PRINTER_MODEL != null && PRINTER_MODEL.equals("MODEL_RONGTA")) {
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            // Once Bluetooth is on, the driver singleton is taken again and given
                            // a handler tied to this activity; failures are swallowed.
                            BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
                            BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                        } catch (Exception e) {
                        }
                    } else {
                        // User did not enable Bluetooth or an error
                        Toast.makeText(this, "Falla al conectar impresora Rongta", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // The MAC address is read from the returned extras under a key equal to the stored MAC
            // preference value, the same key used with setResult in onCreate. The driver is then
            // started and connected to that device, and any failure is swallowed.
            case REQUEST_CONNECT_DEVICE:
                // When a device to connect is returned
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        if (PRINTER_MODEL != null && PRINTER_MODEL.equals("MODEL_RONGTA")) {
                            String macAddress = data.getExtras().getString(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext));
                            device = bluetooth_adapter.getRemoteDevice(macAddress);

                            BLUETOOTH_PRINTER.start();
                            BLUETOOTH_PRINTER.connect(device);
                            if (BLUETOOTH_PRINTER != null) {
                                Util.setBluetoothPrinter(BLUETOOTH_PRINTER);
                            }
                            if (bluetooth_adapter != null) {
                                Util.setBluetooth_adapter(bluetooth_adapter);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case REQUEST_IMAGE_CAPTURE:
                // Reached only for REQUEST_IMAGE_CAPTURE; a cancelled capture (resultCode not OK)
                // does nothing.
                if (requestCode == REQUEST_IMAGE_CAPTURE) {
                    if (resultCode == RESULT_OK) {
                        Bitmap photo = (Bitmap) data.getExtras().get("data");
                        if (photo != null) {

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // JPEG at quality 100, then Base64.DEFAULT, which wraps the output
                            // with line breaks.
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageBytes = baos.toByteArray();
                            String fotoEnBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                            guardarPosicionConVisitaPorFoto(fotoEnBase64);
                        } else {
                            Util.alertDialogGenericoOKConIconoError(CabeceraPedido.this, "Foto con error", "Ocurrió un error al procesar la foto. Vuelva a intentarlo.");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Stores a photo visit as a LocationDao. It uses the customer's stored coordinates, the logged
     * company and vendor ids, the battery level, the location mode and the distance from the
     * previous visit. It then saves it, uploads unsent events and refreshes the header. Any
     * exception ends in a log entry and an error toast.
     */
    public void guardarPosicionConVisitaPorFoto(String fotoEnBase64) {
        try {

            // The ids come from string preferences when both are set; otherwise from the
            // serialized "empresa" and "vendedor" objects. A non-numeric value makes
            // Integer.valueOf throw, which ends in the outer catch.
            String idVendedorLogueado = Util.cargarPreferencia("VENDEDOR_LOGUEADO", "", mContext);
            String idEmpresaLogueado = Util.cargarPreferencia("EMPRESA_LOGUEADA", "", mContext);
            int idEmpresaLogueadoInt;
            int idVendedorLogueadoInt;
            if (!idEmpresaLogueado.equals("") && !idVendedorLogueado.equals("")) {
                idEmpresaLogueadoInt = Integer.valueOf(idEmpresaLogueado);
                idVendedorLogueadoInt = Integer.valueOf(idVendedorLogueado);
            } else {
                //Recuperar preferencias
                EmpresaVO empresaVO = (EmpresaVO) Util.cargarPreferenciaObjetoSerializado(
                        "empresa", mContext,
                        EmpresaVO.class);
                VendedorVO vendedorVO = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", mContext, VendedorVO.class);
                idEmpresaLogueadoInt = empresaVO.getIdempresa();
                idVendedorLogueadoInt = vendedorVO.getIdvendedor();
            }

            // The position recorded is the customer's stored latitude and longitude, not a device
            // fix; a missing coordinate stays 0.
            Float lat = (clienteSel.getLat() != 0) ? clienteSel.getLat() : 0;
            Float lng = (clienteSel.getLng() != 0) ? clienteSel.getLng() : 0;
            // On the first visit, the previous position is seeded with the current one, so the
            // distance is 0. For a customer at (-34.6, -58.4), both pairs are equal and
            // calcularDistancia returns 0.
            if (dlat_prev == 0 && dlon_prev == 0) {
                dlat_prev = lat;
                dlon_prev = lng;
            }
            // Among other values, the record gets the device id from Util.obtenerImei, the current
            // timestamp, the battery level truncated to an int string, the computed distance, the
            // customer code and the company and vendor ids.
            LocationDao ld = new LocationDao(Util.obtenerImei(mContext), lat, lng
                    , Util.convertirFecha_DateAString_2DDMMYY(new Date()), 1f, "GPS", "GPS"
                    , String.valueOf((int) getMyBatteryLevel())
                    , 0f
                    , 0
                    , calcularDistancia(lat, lng, dlat_prev, dlon_prev)
                    , 0f
                    , clienteSel.getCli(), 0, 30
                    , idEmpresaLogueadoInt
                    , idVendedorLogueadoInt
            );

            ld.setDistanciaClientes(clienteSel.getCli());
            ld.setFotovisita(fotoEnBase64);
            String provider = getLocationMode(mContext);
            ld.setProveedor(String.valueOf(provider));
            float precision = 0;

            ld.setDireccion(precision);
            // The previous position is only updated after the record is saved, so a failed save
            // leaves it unchanged.
            manager.crearLocationDao(ld);
            dlat_prev = lat;
            dlon_prev = lng;

            // Enviamos los eventos que todavia no se enviaron.
            List<EventosSigoDao> listaEventosSigoDao = manager.obtenerEventosNoEnviados();
            ServicioEnvioEvento servicioEnvioEvento = new ServicioEnvioEvento(listaEventosSigoDao, manager, mContext);
            servicioEnvioEvento.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            vieneDeSacarFoto = true;
            // Uses loadViewData rather than the check-in variant used in onCreate and onResume.
            pdvEncabezadoWidget.loadViewData(clienteSel, this);

            Toast.makeText(mContext, "Visita por foto registrada exitosamente !", Toast.LENGTH_LONG).show();
            // A failure while building the success log line is itself logged, so it never reaches
            // the outer error toast.
            try {
                Util.guardaLog(TAG + "Visita por foto registrada OK: " + ld.toString_sinfoto(), mContext);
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
     * Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing and returns the
     * last sticky battery intent. EXTRA_LEVEL is the raw level, not divided by EXTRA_SCALE, and is
     * -1 when missing. Any exception returns 0.
     */
    public float getMyBatteryLevel() {
        float value = 0;
        try {
            Context context = mContext.getApplicationContext();
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            value = level;
        } catch (Exception e) {
            e.printStackTrace();
            value = 0;
        }
        return value;
    }

    /**
     * Haversine distance between two points, in meters. A first latitude of exactly 0 returns 0
     * without computing. Two points 0.001 degrees of latitude apart give 6371 km × 1.745e-5 rad ×
     * 1000 ≈ 111.2 m.
     */
    public static float calcularDistancia(double lat1, double lon1, double lat2, double lon2) {
        float distancia = 0f;
        try {
            if (lat1 == 0) return 0f;
            int Radio_tierra_Km = 6371;
            double rlat1 = Math.toRadians(lat2 - lat1);
            // a is the haversine term from the latitude and longitude differences, which are
            // converted to radians here, and the cosines of both latitudes.
            double rlon1 = Math.toRadians(lon2 - lon1);
            double a =
                    Math.sin(rlat1 / 2) * Math.sin(rlat1 / 2) +
                            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                                    Math.sin(rlon1 / 2) * Math.sin(rlon1 / 2);
            // c is the central angle in radians; multiplying by the radius in km and by 1000 gives
            // meters.
            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            distancia = (float) (Radio_tierra_Km * c * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distancia;
    }

    /**
     * Maps Settings.Secure.LOCATION_MODE to a text label. If the setting cannot be read, the
     * result is "SIN_CONEXION", and any unknown mode value maps to the same label.
     */
    public String getLocationMode(Context mContext) {
        int locationMode;
        String provider;
        try {
            locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                provider = "SIN_CONEXION";
                return provider;
            } catch (Exception ex) {
                return "SIN_CONEXION";
            }
        }
        // HIGH_ACCURACY becomes "ALTA_PRECISION", SENSORS_ONLY "SOLO_GPS", BATTERY_SAVING
        // "BAJA_PRECISION" and OFF "SIN_GPS".
        switch (locationMode) {
            case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                // CARGAMOS EL PROVIDER CON EL RESULTADO OBTENIDO.
                try {
                    provider = "ALTA_PRECISION";
                } catch (Exception e) {
                    e.printStackTrace();
                    provider = "SIN_CONEXION";
                }
                break;
            case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                // CARGAMOS EL PROVIDER CON EL RESULTADO OBTENIDO.
                try {
                    provider = "SOLO_GPS";
                } catch (Exception e) {
                    e.printStackTrace();
                    provider = "SIN_CONEXION";
                }
                break;
            case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                // CARGAMOS EL PROVIDER CON EL RESULTADO OBTENIDO.
                try {
                    provider = "BAJA_PRECISION";
                } catch (Exception e) {
                    e.printStackTrace();
                    provider = "SIN_CONEXION";
                }
                break;
            case Settings.Secure.LOCATION_MODE_OFF:
                // CARGAMOS EL PROVIDER CON EL RESULTADO OBTENIDO.
                try {
                    provider = "SIN_GPS";
                } catch (Exception e) {
                    e.printStackTrace();
                    provider = "SIN_CONEXION";
                }
                break;
            default:
                // CARGAMOS EL PROVIDER CON EL RESULTADO OBTENIDO.
                provider = "SIN_CONEXION";
                break;
        }
        return provider;
    }

    /**
     * Receives printer driver messages. Its weak reference lets the activity be collected, and
     * messages that arrive after that are dropped.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<CabeceraPedido> myWeakReference;

        BluetoothHandler(CabeceraPedido myActivity) {
            myWeakReference = new WeakReference<CabeceraPedido>(myActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            CabeceraPedido myRtPrinter = myWeakReference.get();
            if (myRtPrinter != null) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                // The message data carries an int "flag"; for flag 32 it also reads "state".
                int flag = bundle.getInt("flag");
                // Cambio de estado de la conexion con la impresora.
                if (flag == 32) {
                    int state = bundle.getInt("state");
                }
            }
        }

    }

}
