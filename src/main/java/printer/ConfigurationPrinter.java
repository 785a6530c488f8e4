/*
 * Activity that lets the user find a Bluetooth printer, save its address, name and model in app
 * preferences, and send a test print to it. When the activity resumes, it checks the saved
 * address: if it is empty, it asks for the discovery dialog; otherwise loadPrinter lists the saved
 * printer. In discovery, Zebra's BluetoothDiscoverer fills a list; picking an entry saves the
 * address and name, and a second dialog saves the model. A test print takes one of two paths: a
 * Zebra connection that sends CPCL labels, or the static HsBluetoothPrintDriver. Listeners,
 * background tasks and the Bluetooth lifecycle methods share state through volatile discovery
 * flags and static driver and device fields.
 */
package printer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import chess.vendo.R;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.PrinterLanguage;
import com.zebra.android.printer.PrinterStatus;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;
import com.zebra.android.printer.ZebraPrinterLanguageUnknownException;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.discovery.BluetoothDiscoverer;
import com.zebra.sdk.printer.discovery.DiscoveredPrinter;
import com.zebra.sdk.printer.discovery.DiscoveryHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import printer.rongta.UtilPrint;

public class ConfigurationPrinter extends Actividad {
    /*Zebra*/
    int[] storedPrinterAttributeIds;
    String[] storedPrinterAttributeKeys;
    /**
     * The three discovery flags are written by button listeners, discovery callbacks and the
     * confirmation dialog, and are read by the polling task in doDiscovery on another thread;
     * volatile makes each write visible to that loop.
     */
    private volatile boolean usbDiscoveryComplete = false;
    private volatile boolean bluetoothDiscoveryComplete = false;
    private volatile boolean networkDiscoveryComplete = false;

    /**
     * Built from the logo bitmap during a Zebra test print; its output is the graphics text placed
     * inside the logo label.
     */
    private ParseBitmap m_BmpParser;

    private Bitmap m_bmp;
    private ProgressDialog pdialog;
    private List<Map<String, String>> formatsList = new ArrayList<Map<String, String>>();

    private BaseAdapter spinnerAdapter;
    String[] attributeKeys = {
            "drive_letter",
            "format_name",
            "extension",
            "source_image",
            "format_details"
    };
    /**
     * Cached copy of the KEY_PRINTER_MACADDRESS preference, reloaded in onCreate, onResume and
     * sendCPCLOverBluetooth; the empty string means no printer is saved.
     */
    private String PRINTER_MACADDRESS = "";
    /**
     * Cached copy of KEY_PRINTER_MODEL, reloaded in onResume and onContextItemSelected. It starts
     * as "" rather than null, so the equals calls in inicializarBluetooth can run before onResume.
     */
    private String PRINTER_MODEL = "";

    private ZebraPrinterConnection thePrinterConn;

    /*Rongta*/
    public BluetoothAdapter bluetooth_adapter;

    /*Common*/
    private Button btn_borrar, btn_buscar;
    private ListView listview;
    /**
     * Holds whichever dialog was built last: mostrarDialog and mostrarDialogSeleccionTipoImpresora
     * both overwrite it.
     */
    private Dialog dialog;

    public static Typeface typeface_roboto_bold, typeface_roboto_regular, typeface_opensans_regular;

    public static final String APP_PREFERENCES_KEY = "PrintStationPreferences";
    /**
     * Id passed to showDialog from onResume when no printer address is saved.
     */
    public static final int DIALOG_DISCOVERY = 0;
    public static final int DIALOG_ABOUT = 1;
    private ConfigurationPrinter actividad;
    private TextView tv_configura_impresora;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actividad = this;
        // The theme preference defaults to 2 when unset and is applied before setContentView runs.
        Util.loadTheme(Util.cargarPreferenciaInt("KEY_THEME_APP", 2, getApplicationContext()), actividad);
        setContentView(R.layout.stored_format_screen);
        typeface_opensans_regular = Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Regular.ttf");

        btn_borrar = findViewById(R.id.buttonBorrarImrpesoraConfigPrinter);
        btn_buscar = findViewById(R.id.buttonBuscarImpresoraConfigPrinter);
        listview = findViewById(R.id.listview);

        // Clears the saved address and friendly name and detaches the list adapter. The saved
        // model is left unchanged. Because the address is now empty, the next onResume asks for
        // the discovery dialog instead of listing a printer.
        btn_borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectedPrinterManager.removeHistoryItemAtIndex(0);
                try {
                    if (spinnerAdapter != null) {
                        spinnerAdapter.notifyDataSetChanged();
                    }
                    listview.setAdapter(null);
                    if (spinnerAdapter != null) {
                        spinnerAdapter.notifyDataSetChanged();
                    }
                    Util.guardarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
                    Util.guardarPreferencia("KEY_PRINTER_FRIENDLYNAME", "", getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Resets all three discovery flags before searching. If the device lacks the Bluetooth
        // feature, the whole activity finishes.
        btn_buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SelectedPrinterManager.removeHistoryItemAtIndex(0);
                    usbDiscoveryComplete = false;
                    bluetoothDiscoveryComplete = false;
                    networkDiscoveryComplete = false;
                    if (spinnerAdapter != null) {
                        spinnerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }

                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                    Toast.makeText(ConfigurationPrinter.this, "Bluetooth no soportado", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // Both tests must hold to take the permission path. On Android 12 and later with
                // BLUETOOTH_SCAN denied, this press only requests the permission with request code
                // 2 and does not start discovery; every other case opens the dialog and starts
                // searching at once.
                if (ContextCompat.checkSelfPermission(ConfigurationPrinter.this, "android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(ConfigurationPrinter.this, new String[]{"android.permission.BLUETOOTH_SCAN"}, 2);
                } else {
                    dialog = mostrarDialog();
                    doDiscovery(dialog);
                }
            }
        });

        // The default adapter is null on hardware without Bluetooth, which is why onResume and
        // inicializarBluetooth test bluetooth_adapter against null.
        bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
        PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());

        // Starts the Dexter permission check; its listener may call inicializarBluetooth, which
        // onStart also calls.
        validaPermisos();
    }

    /**
     * Adapter over storedPrintersList, rebuilt in loadPrinter each time a saved address exists.
     */
    CustomImpresoraSele customImpresoraSele;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Inflates printer_menu for the saved-printer list, which loadPrinter registers for context
     * menus; the menuInfo cast assumes the menu comes from that adapter view.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.printer_menu, menu);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        storedPrintersList.get(info.position);
    }

    /**
     * Null until loadPrinter runs, then holds at most one printer rebuilt from preferences;
     * onContextItemSelected indexes it by the clicked position.
     */
    private List<ImpresoraVo> storedPrintersList;

    /**
     * Builds one ImpresoraVo from the model, address and friendly name preferences. Only a
     * non-empty address puts it in the list, installs the adapter, registers the context menu and
     * shows the success dialog. With an address of "", the list stays as it was and no dialog
     * appears. The item click listener is attached on every call either way.
     */
    public void loadPrinter() {
        storedPrintersList = new ArrayList<ImpresoraVo>();
        ImpresoraVo item = new ImpresoraVo();

        item.model = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", mContext);
        item.printer_address = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext);
        item.printer_name = Util.cargarPreferencia("KEY_PRINTER_FRIENDLYNAME", "", mContext);

        if (!item.printer_address.equals("")) {
            storedPrintersList.add(item);
            customImpresoraSele = new CustomImpresoraSele(storedPrintersList);
            registerForContextMenu(listview);
            listview.setAdapter(customImpresoraSele);
            mostrarDialogoReinicioApp();
        }

        // Tapping the saved printer opens its context menu (test print) and then the model
        // selection dialog on top.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listview.showContextMenuForChild(view);
                mostrarDialogSeleccionTipoImpresora();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Non-cancelable success notice. Pressing Aceptar sets all three flags true, which ends any
     * polling loop still running in doDiscovery.
     */
    private void mostrarDialogoReinicioApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle("Vendo!");
        builder.setMessage("Se configuro su impresora correctamente.");
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                usbDiscoveryComplete = true;
                bluetoothDiscoveryComplete = true;
                networkDiscoveryComplete = true;
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Address and model are reread on every resume, so changes made through the dialogs take
        // effect here.
        PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
        PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", getApplicationContext());

        // Rongta printers only: reconnects through the static driver using the saved address and
        // marks the activity result as OK.
        if (PRINTER_MODEL.equals("MODEL_RONGTA") && !PRINTER_MACADDRESS.equals("") && bluetooth_adapter != null) {
            Intent intent = new Intent();
            // Both the extra's key and its value are the saved address, for example key
            // "00:11:22:33:44:55" mapped to "00:11:22:33:44:55"; onActivityResult reads an extra
            // with that same stored address as key.
            intent.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext()), PRINTER_MACADDRESS);
            setResult(RESULT_OK, intent);

            try {
                device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);
                // BLUETOOTH_PRINTER is static and is set only by inicializarBluetooth or
                // onActivityResult; if neither has run, the reconnect is skipped. start is called
                // before connect.
                if (BLUETOOTH_PRINTER != null) {
                    BLUETOOTH_PRINTER.start();
                    BLUETOOTH_PRINTER.connect(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no saved address, this asks the framework for the managed dialog with id
        // DIALOG_DISCOVERY; otherwise it lists the saved printer.
        if (PRINTER_MACADDRESS.equals("")) {
            showDialog(DIALOG_DISCOVERY);
        } else {
            loadPrinter();
        }
    }
    /**
     * Recreated by each mostrarDialog call; doDiscovery clears it before a new search.
     */
    private DiscoveredPrinterListAdapter discoveredPrinterListAdapter;
    ListView discoveryList;

    /**
     * Builds the discovery dialog and also stores it in the dialog field. Cancelling finishes the
     * activity when SelectedPrinterManager has no selected printer. Picking an entry stores it in
     * SelectedPrinterManager and its preferences history, saves the address and friendly name, and
     * then opens the model dialog. The model is saved only in that second dialog.
     */
    private Dialog mostrarDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.discovery_dialog);
        dialog.setTitle("Seleccione ");
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (SelectedPrinterManager.getSelectedPrinter() == null) {
                    finish();
                }
            }
        });

        discoveryList = dialog.findViewById(R.id.discoveryList);
        // The empty view shows the "Buscando..." or "No se encontró impresora" text while the list
        // has no printers.
        discoveryList.setEmptyView(dialog.findViewById(R.id.emptyDiscoveryLayout));

        discoveredPrinterListAdapter = new DiscoveredPrinterListAdapter(this);
        discoveryList.setAdapter(discoveredPrinterListAdapter);

        discoveryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DiscoveredPrinter thePrinter = discoveredPrinterListAdapter.getPrinter(position);
                dialog.dismiss();
                SelectedPrinterManager.setSelectedPrinter(thePrinter);
                SelectedPrinterManager.storePrinterHistoryInPreferences(ConfigurationPrinter.this);
                // Map.get returns null when the discovery data has no FRIENDLY_NAME entry, and
                // that null is what gets passed to guardarPreferencia.
                String friendlyName = thePrinter.getDiscoveryDataMap().get("FRIENDLY_NAME");
                Util.guardarPreferencia("KEY_PRINTER_MACADDRESS", thePrinter.address, getApplicationContext());
                Util.guardarPreferencia("KEY_PRINTER_FRIENDLYNAME", friendlyName, getApplicationContext());
                mostrarDialogSeleccionTipoImpresora();
            }
        });

        return dialog;
    }

    /**
     * Puts the dialog into its searching state, starts Zebra Bluetooth discovery, and then polls
     * in the background until discovery ends, when the dialog returns to its idle state with the
     * refresh button visible.
     */
    private void doDiscovery(final Dialog dialog) {
        if (discoveredPrinterListAdapter != null) {
            discoveredPrinterListAdapter.clearPrinters();
            discoveredPrinterListAdapter.notifyDataSetChanged();
        }
        dialog.show();
        ((TextView) dialog.findViewById(R.id.emptyDiscovery)).setText("Buscando...");
        dialog.findViewById(R.id.searchingSpinner).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.refreshPrintersButton).setVisibility(View.INVISIBLE);
        // Only Bluetooth discovery runs here, so the USB and network flags are set true up front;
        // the Bluetooth flag alone decides when polling stops.
        usbDiscoveryComplete = true;
        bluetoothDiscoveryComplete = false;
        networkDiscoveryComplete = true;
        try {
            BluetoothDiscoverer.findPrinters(this, new DiscoveryHandler() {
                // Discovery callbacks arrive off the UI thread, so adding to the adapter is posted
                // to the UI thread.
                public void foundPrinter(final DiscoveredPrinter printer) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            discoveredPrinterListAdapter.addPrinter(printer);
                        }
                    });
                }

                public void discoveryFinished() {
                    bluetoothDiscoveryComplete = true;
                }

                public void discoveryError(final String message) {
                    bluetoothDiscoveryComplete = true;
                }
            });
        } catch (ConnectionException e) {
            // If discovery cannot start, the flag is set at once, so the polling loop ends on its
            // first check.
            bluetoothDiscoveryComplete = true;
        }

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... arg0) {
                // The loop ends only when all three flags are true. In this class only Bluetooth
                // discovery runs, so the USB and network flags start as true and the task keeps
                // polling every 250 ms until Bluetooth discovery ends.
                while (!usbDiscoveryComplete || !bluetoothDiscoveryComplete || !networkDiscoveryComplete) {
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                    }
                }
                return null;
            }

            // Runs on the UI thread once the loop ends. The "No se encontró impresora" text is
            // visible only while the list is empty, because it sits in the list's empty view.
            protected void onPostExecute(Void result) {
                dialog.findViewById(R.id.searchingSpinner).setVisibility(View.INVISIBLE);
                dialog.findViewById(R.id.refreshPrintersButton).setVisibility(View.VISIBLE);
                ((TextView) dialog.findViewById(R.id.emptyDiscovery)).setText("No se encontró impresora");
                super.onPostExecute(result);
            }
        }.execute((Void) null);
    }

    /**
     * Static handle to the last BluetoothDevice resolved from a MAC address; written by onResume,
     * onActivityResult and the Rongta test-print task.
     */
    private static BluetoothDevice device;

    /**
     * Handles only menu_testprint and rereads the model from preferences first. Only
     * "MODEL_RONGTA" uses the Rongta driver; Zebra, Sewoo, "" and any other value take the Zebra
     * CPCL path.
     */
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ImpresoraVo impresoraVo = storedPrintersList.get(menuInfo.position);

        switch (item.getItemId()) {
            case R.id.menu_testprint:
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inScaled = false;
                opt.inDither = false;
                PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", getApplicationContext());
                if (!PRINTER_MODEL.equals("MODEL_RONGTA")) {
                    opt.inScaled = false;
                    opt.inDither = false;
                    sendCPCLOverBluetooth();
                } else {
                    opt.inScaled = false;
                    opt.inDither = false;
                    sendCPCLOverBluetooth_rongta();
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Zebra test print. The address is reread on the UI thread before the task starts, so the
     * background thread uses that value. The result is 1 on every path, and onPostExecute only
     * closes the progress dialog.
     */
    private void sendCPCLOverBluetooth() {
        PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
        AsyncTask<String, Void, Integer> sendCPCLOverBluetoothConnectionChannelTask = new AsyncTask<String, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                // Progress dialog fields are shared with the Rongta task through pdialog, so the
                // last task started owns the dialog that cerrarPDialog closes.
                pdialog = new ProgressDialog(ConfigurationPrinter.this);
                pdialog.setMessage("ENVIANDO IMPRESIÓN DE PRUEBA");
                pdialog.setIcon(R.drawable.ic_launcher);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                setProgressBarVisibility(true);
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            }

            @Override
            protected Integer doInBackground(final String... strings) {
                ZebraPrinterConnection zebraPrinterConnection = new BluetoothPrinterConnection(PRINTER_MACADDRESS);
                try {
                    // isPrinterReady opens the connection. It returns false only when a
                    // ZebraPrinterConnectionException is caught inside it. A paused, open-head or
                    // out-of-paper status throws a ConnectionException instead, which lands in the
                    // outer catch: that catch logs it, shows no toast, and the finally block
                    // closes the connection.
                    boolean isPrinterReady = isPrinterReady(zebraPrinterConnection);
                    if (!isPrinterReady) {
                        // Toasts must be shown from the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ConfigurationPrinter.this, "La impresora no está lista", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return 1;
                    } else {
                        try {
                            if (PRINTER_MACADDRESS.equals("")) {
                                return 1;
                            } else {
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                opt.inScaled = false;
                                opt.inDither = false;
                                m_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo_vendo_low, opt);
                                m_BmpParser = new ParseBitmap(m_bmp);
                                // The logo becomes CPCL graphics text at position 0,0; it is
                                // wrapped below in its own label between a header line and PRINT.
                                String data = m_BmpParser.ExtractGraphicsDataForCPCL(0, 0);
                                String etiquetaTexto;
                                // These defaults stay if the package lookup fails, giving "1 (0)"
                                // on the label.
                                String versionName = "1";
                                int versionCode = 0;
                                try {
                                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                                    versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // The first label holds three TEXT lines. With versionName "2.3"
                                // and versionCode 45, its third line reads "TEXT 1 3 20 90 2.3
                                // (45) ".
                                etiquetaTexto = "! 0 200 200 210 1\r\n" +
                                        "TEXT 4 0 50 2 VENDO \r\n" +
                                        "TEXT 4 0 20 45 TEST IMPRESION: \r\n" +
                                        "TEXT 1 3 20 90 " + versionName + " (" + versionCode + ")" + " \r\n" +
                                        "PRINT\r\n";
                                // getBytes encodes with the platform default charset.
                                zebraPrinterConnection.write(etiquetaTexto.getBytes());
                                final String etiquetaLogo = "! 0 200 200 210 1\r\n" +
                                        data + "PRINT\r\n";
                                zebraPrinterConnection.write(etiquetaLogo.getBytes());
                                // Waits 500 ms after the last write before closing the connection.
                                Thread.sleep(500);
                                zebraPrinterConnection.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ConfigurationPrinter.this, "Error al imprimir", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        zebraPrinterConnection.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                cerrarPDialog(pdialog);
                integer.intValue();
            }
        };
        try {
            sendCPCLOverBluetoothConnectionChannelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a dialog that is still showing; any exception from dismiss is ignored.
     */
    private void cerrarPDialog(ProgressDialog p) {
        if (p.isShowing()) {
            try {
                p.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**********************************RONGTA CODE***********************************************/
    static class BluetoothHandler extends Handler {
        private final WeakReference<ConfigurationPrinter> myWeakReference;

        BluetoothHandler(ConfigurationPrinter activity) {
            myWeakReference = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            ConfigurationPrinter actividad = myWeakReference.get();
            if (actividad != null) {
                super.handleMessage(msg);

                Bundle bundle = msg.getData();
                // Reads the message's data bundle for the "flag" and "state" ints the driver
                // sends.
                if (bundle.getInt("flag") == 32) {
                    bundle.getInt("state");
                }
            }
        }
    }

    /**
     * Model picker shown after a printer is chosen or from the row's change-model button. Each
     * option saves a model string, dismisses the dialog and calls loadPrinter. Both the Rongta and
     * MTP options save "MODEL_RONGTA" and then request Bluetooth enabling with REQUEST_ENABLE_BT.
     * Cancelling only reloads the list.
     */
    private void mostrarDialogSeleccionTipoImpresora() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_selecciona_tipo_impresora);
        dialog.setTitle("Seleccione ");
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                loadPrinter();
            }
        });

        LinearLayout ln_rongta = dialog.findViewById(R.id.ln_rongta);
        LinearLayout ln_zebra = dialog.findViewById(R.id.ln_zebra);
        LinearLayout ln_mtp = dialog.findViewById(R.id.ln_mtp);
        LinearLayout ln_sewoo = dialog.findViewById(R.id.ln_sewoo);

        ln_rongta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_RONGTA", getApplicationContext());
                dialog.dismiss();
                loadPrinter();
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Without BLUETOOTH_CONNECT, the click returns after saving the model, so no
                // enable request is sent from here; onStart still runs inicializarBluetooth later.
                if (ActivityCompat.checkSelfPermission(mContext, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        });

        ln_zebra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_ZEBRA", getApplicationContext());
                dialog.dismiss();
                loadPrinter();
            }
        });
        ln_sewoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_SEWOO", getApplicationContext());
                dialog.dismiss();
                loadPrinter();
            }
        });
        ln_mtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_RONGTA", getApplicationContext());
                dialog.dismiss();
                loadPrinter();
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                if (ActivityCompat.checkSelfPermission(Actividad.mContext, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        });
        dialog.show();
    }

    /**
     * Rongta test print through the static driver. It uses the PRINTER_MACADDRESS field as last
     * loaded rather than rereading preferences. If BLUETOOTH_PRINTER is still null, the
     * NullPointerException is caught and logged, and the task returns 1 as on success.
     */
    private void sendCPCLOverBluetooth_rongta() {
        AsyncTask<String, Void, Integer> sendCPCLOverBluetoothConnectionChannelTask = new AsyncTask<String, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                pdialog = new ProgressDialog(ConfigurationPrinter.this);
                pdialog.setMessage("ENVIANDO IMPRESIÓN DE PRUEBA");
                pdialog.setIcon(R.drawable.ic_letra_vendo48);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                setProgressBarVisibility(true);
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            }

            @Override
            protected Integer doInBackground(final String... strings) {

                try {
                    // getRemoteDevice throws IllegalArgumentException for an address that is not a
                    // valid MAC, such as "", and the outer catch logs it.
                    device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);
                    if (bluetooth_adapter == null) {
                        return -1;
                    } else {
                        BLUETOOTH_PRINTER.Begin();
                        // Raw command bytes are written with an explicit length of 3 before the
                        // centered logo and text.
                        byte[] szBuf = new byte[]{0x1b, 0x39, 0x1};
                        BLUETOOTH_PRINTER.BT_Write(szBuf, 3);
                        byte[] szBuf1 = new byte[]{0x1b, 0x52, 0x0c};
                        BLUETOOTH_PRINTER.BT_Write(szBuf1, 3);
                        BLUETOOTH_PRINTER.SetAlignMode((byte) (1));
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inScaled = false;
                        opt.inDither = false;
                        m_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo_vendo_low, opt);

                        if (m_bmp != null) {
                            // UtilPrint.decodeBitmap converts the logo into printer bytes. If the
                            // resource fails to decode, only an error is logged and the text lines
                            // still print.
                            byte[] buff = UtilPrint.decodeBitmap(m_bmp);
                            BLUETOOTH_PRINTER.BT_Write(buff);
                        } else {
                            Log.e("Print Photo error", "the file isn't exists");
                        }
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                        BLUETOOTH_PRINTER.BT_Write("VENDO");
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                        String versionName = "1";
                        int versionCode = 0;
                        try {
                            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // With versionName "2.3" and versionCode 45, the second line reads
                        // "VERSION APP : 2.3 (45) ".
                        BLUETOOTH_PRINTER.BT_Write(" TEST DE IMPRESION " + "\n" + "VERSION APP : " + versionName + " (" + versionCode + ") \n");
                        BLUETOOTH_PRINTER.SetAlignMode((byte) (1));
                        BLUETOOTH_PRINTER.BT_Write("\n\nPOWERED By Example Labs");
                        BLUETOOTH_PRINTER.LF();
                        // The print_line string resource is printed as a separator, and the four
                        // line feeds after it advance the paper.
                        BLUETOOTH_PRINTER.BT_Write(ConfigurationPrinter.this.getResources().getString(R.string.print_line));
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.LF();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                cerrarPDialog(pdialog);
            }
        };
        sendCPCLOverBluetoothConnectionChannelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

    }

    /**
     * Request code for ACTION_REQUEST_ENABLE, handled in onActivityResult; REQUEST_CONNECT_DEVICE
     * is the other code that method handles.
     */
    public static final int REQUEST_ENABLE_BT = 0;
    private static final int REQUEST_CONNECT_DEVICE = 1;

    /**
     * Static singleton shared by every instance of this activity. It is set from
     * HsBluetoothPrintDriver.getInstance, and a new BluetoothHandler is attached to it each time.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;

    /**
     * Acts only when the cached PRINTER_MODEL is "MODEL_RONGTA". The framework delivers this
     * result before the next onResume refreshes that field, so the field holds the value from the
     * last onResume or context-menu test print. An unknown code, such as 101 from openSettings,
     * matches no case and does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == RESULT_OK) {
                    if (PRINTER_MODEL != null && PRINTER_MODEL.equals("MODEL_RONGTA")) {
                        // The device address is read from an extra whose key is the saved address,
                        // matching how onResume and inicializarBluetooth build their result
                        // intents.
                        String direccionMac = resultIntent.getExtras().getString(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext));
                        device = bluetooth_adapter.getRemoteDevice(direccionMac);
                        BLUETOOTH_PRINTER.start();
                        BLUETOOTH_PRINTER.connect(device);
                    }
                }
                break;
            case REQUEST_ENABLE_BT:
                if (PRINTER_MODEL != null && PRINTER_MODEL.equals("MODEL_RONGTA")) {
                    if (resultCode == RESULT_OK) {
                        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
                        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                    } else {
                        // A refused enable request for a Rongta printer closes the activity after
                        // the toast.
                        Toast.makeText(this, "Falla al conectar impresora Rongta", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Runs on every start; any exception from the Bluetooth setup is logged so the
            // activity still starts.
            inicializarBluetooth();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first matching branch runs. Bluetooth off: ask to enable it. No driver yet: create
     * it. Driver not connected: set an OK result. Otherwise a Rongta model stops the driver. For
     * example, with the adapter on, a connected driver and model "MODEL_RONGTA", the driver is
     * stopped and RESULT_OK is set.
     */
    private void inicializarBluetooth() {
        if (bluetooth_adapter != null && !bluetooth_adapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else if (BLUETOOTH_PRINTER == null) {
            BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
            BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
        } else if (BLUETOOTH_PRINTER.IsNoConnection()) {
            Intent intent = new Intent();
            intent.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext()), PRINTER_MACADDRESS);
            setResult(RESULT_OK, intent);
        } else if (PRINTER_MODEL.equals("MODEL_RONGTA")) {
            BLUETOOTH_PRINTER.stop();
            Intent intent = new Intent();
            intent.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext()), PRINTER_MACADDRESS);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * @param printerConnection Pass in a created connection.  This
     *                          implementation opens the connection.
     * @return <code>true</code> if the printer is ready to print;
     * otherwise, <code>false</code>.
     * @throws ConnectionException          If the printer is not ready,
     *                                      with the reason in the message.
     * @throws ZebraPrinterLanguageUnknownException The printer language control
     *                                      language is not found and is
     *                                      undeterminable on this printer.
     */
    private Boolean isPrinterReady(final ZebraPrinterConnection printerConnection) throws ConnectionException, ZebraPrinterLanguageUnknownException {
        // A ZebraPrinterConnectionException from open, the factory or the status query is caught
        // here and leaves isOkToPrint false, so the caller gets false instead of that exception.
        boolean isOkToPrint = false;

        try {
            printerConnection.open();
            // The printer is treated as CPCL directly rather than having its language detected.
            ZebraPrinter zprinter = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, printerConnection);
            PrinterStatus printerStatus = null;
            try {
                printerStatus = (zprinter.getCurrentStatus());
            } catch (ZebraPrinterConnectionException e) {
                e.printStackTrace();
            }
            if (printerStatus.isReadyToPrint) {
                isOkToPrint = true;
            } else {
                if (printerStatus.isPaused) {
                    throw new ConnectionException("Cannot Print because the printer is paused.");
                } else if (printerStatus.isHeadOpen) {
                    throw new ConnectionException("Cannot Print because the printer media door is open.");
                } else if (printerStatus.isPaperOut) {
                    throw new ConnectionException("Cannot Print because the paper is out.");
                } else {
                    throw new ConnectionException("Cannot Print.");
                }
            }
        } catch (ZebraPrinterConnectionException e) {
            e.printStackTrace();
        }
        return isOkToPrint;
    }

    /**
     * Dexter checks BLUETOOTH_SCAN and BLUETOOTH_CONNECT and runs its callbacks on the calling
     * thread. Setup runs when both are granted, and also when either is permanently denied on
     * Android 12 or later. On a rationale request, the request simply continues without showing an
     * explanation.
     */
    public void validaPermisos() {
        Dexter.withActivity(this)
                .withPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            inicializarBluetooth();
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R)
                                inicializarBluetooth();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();

    }

    /**
     * Alert with a single Aceptar button that cancels the dialog.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Ups! parece que no tenes activo el bluetooth.");
        builder.setMessage("Esta aplicación requiere que actives el bluetooth.");
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    // navigating user to app settings
    private void openSettings() {
        // Opens the system app-details screen for this package with request code 101.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 101);
    }

    /**
     * List adapter for the saved printer. getItem and getItemId both return the position itself,
     * and getCount is 0 while the list is null.
     */
    class CustomImpresoraSele extends BaseAdapter {
        private List<ImpresoraVo> lista;
        protected LayoutInflater mInflater;

        public CustomImpresoraSele(List<ImpresoraVo> lista) {
            this.lista = lista;
            mInflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            int num = 0;
            try {
                num = lista.size();
            } catch (Exception e) {
            }
            return num;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call without reusing convertView. The row shows name and
         * address and picks a logo by model; an unrecognised model hides the logo. The row's
         * buttons open the model picker or confirm and send a test print.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView;
            rowView = mInflater.inflate(R.layout.list_item_printer_model, null);


            LinearLayout ln_priner = rowView.findViewById(R.id.ln_priner);
            LinearLayout ln_cambiarmodelo = rowView.findViewById(R.id.ln_cambiarmodelo);
            LinearLayout ln_imprimirprueba = rowView.findViewById(R.id.ln_imprimirprueba);
            TextView textView = rowView.findViewById(R.id.list_item_text_1);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            TextView textView2 = rowView.findViewById(R.id.list_item_text_2);
            ImageView logo_modelo = rowView.findViewById(R.id.list_item_image);
            textView.setText(lista.get(position).printer_name);
            textView2.setText(lista.get(position).printer_address);
            if (lista.get(position).model.equals("MODEL_RONGTA")) {
                logo_modelo.setImageDrawable(getResources().getDrawable(R.drawable.ic_mpt_100_60));
            } else if (lista.get(position).model.equals("MODEL_RONGTA")) {
                logo_modelo.setImageDrawable(getResources().getDrawable(R.drawable.ic_mpt_100_60));
            } else if (lista.get(position).model.equals("MODEL_ZEBRA")) {
                logo_modelo.setImageDrawable(getResources().getDrawable(R.drawable.ic_logo_printer_zebra));
            } else if (lista.get(position).model.equals("MODEL_SEWOO")) {
                logo_modelo.setImageDrawable(getResources().getDrawable(R.drawable.sewoo_logo));
            } else {
                logo_modelo.setVisibility(View.INVISIBLE);
            }
            ln_cambiarmodelo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mostrarDialogSeleccionTipoImpresora();
                }
            });
            ln_imprimirprueba.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ConfigurationPrinter.this);
                    builder.setTitle("");
                    builder.setMessage("Imprimir test de impresión?");
                    builder.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // Routing here differs from onContextItemSelected: only Zebra and
                            // Sewoo take the CPCL path, and any other model, including "", uses
                            // the Rongta driver. In the context menu, by contrast, "" takes the
                            // CPCL path.
                            if (!lista.get(position).model.equals("MODEL_ZEBRA") && !lista.get(position).model.equals("MODEL_SEWOO")) {
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                opt.inScaled = false;
                                opt.inDither = false;
                                sendCPCLOverBluetooth_rongta();
                            } else {
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                opt.inScaled = false;
                                opt.inDither = false;
                                sendCPCLOverBluetooth();
                            }

                        }
                    });
                    // create builds a dialog that is not kept; show on the builder then creates
                    // and displays another one.
                    builder.setCancelable(false).create();
                    builder.show();
                }
            });
            return rowView;
        }

        public void addPrinter(DiscoveredPrinter printer) {
            notifyDataSetChanged();
        }
    }
}
