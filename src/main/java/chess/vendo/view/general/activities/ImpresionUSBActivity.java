/*
 * Opens a USB printer found through UsbManager and prints either a test ticket or a list of lines
 * received as JSON in the launching Intent, then finishes with RESULT_OK or RESULT_CANCELED.
 * onCreate runs probe to choose the device and then accionConectar, which polls for USB permission
 * once a second and submits TaskOpen to the executor. The SDK then calls OnOpen, which submits
 * TaskPrint, or OnOpenFailed; an OnClose retries the connection once before giving up. The tasks
 * and callbacks share mPos (bound to mUsb), device, the attempt counter and the close flag. A
 * static helper pads ticket lines to 32 or 17 columns.
 */
package chess.vendo.view.general.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import chess.vendo.R;

import com.csnprintersdk.csnio.CSNPOS;
import com.csnprintersdk.csnio.CSNUSBPrinting;
import com.csnprintersdk.csnio.csnbase.CSNIOCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import printer.usb.Prints;
import printer.usb.RenglonPrintUSB;

/**
 * The SDK reports the result of Open and Close through the OnOpen, OnOpenFailed and OnClose
 * callbacks below; each posts its work with runOnUiThread, so the views are touched on the UI
 * thread whichever thread the SDK uses.
 */
public class ImpresionUSBActivity extends AppCompatActivity implements CSNIOCallBack {

    /**
     * Holds a JSON array of RenglonPrintUSB, which onCreate parses with Gson into
     * listaRenglonPrintUSB.
     */
    public static final String KEY_BUNDLE_STRING_LISTA_RENGLONES_JSON = "KEY_BUNDLE_STRING_LISTA_RENGLONES_JSON";
    /**
     * Boolean extra that decides which of the two ConstraintLayouts onCreate makes visible.
     */
    public static final String KEY_BUNDLE_IS_MODO_DESARROLLADOR = "KEY_BUNDLE_IS_MODO_DESARROLLADOR";

    /**
     * Int extra read by TaskPrint and by every failure path; any value other than the two below
     * prints nothing and is handled as a failed print.
     */
    public static final String TIPO_LLAMADO_IMPRESION = "TIPO_LLAMADO_IMPRESION";
    public static final int TIPO_LLAMADO_IMPRESION_PARA_TEST = 1;
    public static final int TIPO_LLAMADO_IMPRESION_PARA_IMPRIMIR_LISTA_RENGLONES = 2;

    ImpresionUSBActivity mActivity;
    Button bt_connect, bt_disconnect, bt_print;
    /**
     * Runs open, close and print off the UI thread; onDestroy shuts it down after queuing a close.
     */
    ExecutorService es = Executors.newScheduledThreadPool(30);
    /**
     * Sends print commands through mUsb once onCreate binds them with Set.
     */
    CSNPOS mPos = new CSNPOS();
    CSNUSBPrinting mUsb = new CSNUSBPrinting();
    /**
     * Printer params
     */
    public static Context mContext;
    /**
     * These print parameters are passed unchanged to the Prints methods by TaskPrint.
     */
    public static int nPrintWidth = 384;
    public static boolean bCutter = false;
    public static boolean bDrawer = false;
    public static boolean bBeeper = true;
    public static int nPrintCount = 1;
    public static int nCompressMethod = 0;
    public static int nPrintContent = 1;
    static int dwWriteIndex = 1;
    public static int REQUEST_CODE_TEST_PRINT = 1086;
    /**
     * Set by the first OnClose so that the second OnClose gives up instead of retrying again.
     */
    private boolean isOcurrioOnClose;
    /**
     * Counts every accionConectar call, from the permission retries and from the OnClose retry
     * alike; the eleventh call shows the error dialog instead of connecting.
     */
    private int contadorIntentos = 0;

    /**
     * Set by probe; stays null when no attached device's product name contains PRINTER.
     */
    UsbDevice device;
    UsbManager mUsbManager;

    ConstraintLayout contraintLayout_principal;

    ConstraintLayout contraintLayout_modo_desarrollador;

    /**
     * Read by TaskPrint only when the call type is
     * TIPO_LLAMADO_IMPRESION_PARA_IMPRIMIR_LISTA_RENGLONES.
     */
    ArrayList<RenglonPrintUSB> listaRenglonPrintUSB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impresion_usb);

        mActivity = this;
        // The binding and the callback must be set before any Open, so that OnOpen and the other
        // callbacks reach this activity.
        mPos.Set(mUsb);
        mUsb.SetCallBack(this);
        mContext = getApplicationContext();

        //CONTRAINT LAYOUT
        contraintLayout_principal = findViewById(R.id.contraintLayout_principal);
        contraintLayout_modo_desarrollador = findViewById(R.id.contraintLayout_modo_desarrollador);

        bt_connect = findViewById(R.id.bt_connect);
        bt_disconnect = findViewById(R.id.bt_disconnect);
        bt_print = findViewById(R.id.bt_print);

        bt_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImpresionUSBActivity.this.accionConectar();
            }
        });

        bt_disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing runs on the executor; the SDK then reports through OnClose.
                es.submit(new TaskClose(mUsb));
            }
        });

        bt_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so a second tap cannot queue another print; TaskPrint re-enables it
                // only if the port is still open.
                bt_print.setEnabled(false);
                es.submit(new TaskPrint(mPos));
            }
        });

        // probe must run after the buttons are found, because it sets the connect button text, and
        // before accionConectar, which uses the mUsbManager and device it assigns.
        probe();


        //MODO DESARROLLADOR
        Bundle extras = getIntent().getExtras();
        // The launching Intent must carry extras; getExtras returning null would throw here.
        boolean isModoDesarrollador = extras.getBoolean(KEY_BUNDLE_IS_MODO_DESARROLLADOR);
        if (isModoDesarrollador) {
            contraintLayout_principal.setVisibility(View.GONE);
            contraintLayout_modo_desarrollador.setVisibility(View.VISIBLE);
        } else {
            contraintLayout_principal.setVisibility(View.VISIBLE);
            contraintLayout_modo_desarrollador.setVisibility(View.GONE);
        }


        Log.i("ImpresionUSBActivity", "onCreate");
        // Starts the connection now; printing begins only from OnOpen, whose TaskPrint reads the
        // list parsed below.
        accionConectar();
        String jsonRecibido = getIntent().getExtras().getString(KEY_BUNDLE_STRING_LISTA_RENGLONES_JSON);
        Type type = new TypeToken<ArrayList<RenglonPrintUSB>>() {
        }.getType();
        listaRenglonPrintUSB = new Gson().fromJson(jsonRecibido, type);

    }

    /**
     * Each call is one attempt: calls 1 to 10 proceed and later calls show the error dialog.
     * Without permission it requests it and calls itself again one second later, so if permission
     * is never granted the dialog appears after about ten seconds. With permission it disables the
     * buttons and queues TaskOpen. A null device shows the no-printer dialog without retrying, and
     * any exception shows the error dialog.
     */
    private void accionConectar() {
        try {
            contadorIntentos++;
            Log.i("ImpresionUSBActivity", "accionConectar: " + contadorIntentos);
            if (contadorIntentos <= 10) {
                // requestPermission needs a PendingIntent, here a broadcast whose action is the
                // package name; the outcome is not read from that broadcast here, because the
                // timer retry polls hasPermission instead.
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(ImpresionUSBActivity.this, 0, new Intent(getApplicationInfo().packageName), PendingIntent.FLAG_IMMUTABLE);
                if (device != null) {
                    if (!mUsbManager.hasPermission(device)) {
                        Log.i("ImpresionUSBActivity", "SIN PERMISOS");
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                Log.i("ImpresionUSBActivity", "SIN PERMISOS");
                            }
                        });
                        mUsbManager.requestPermission(device, mPermissionIntent);

                        //Espero 1 segundo y vuelvo a llamar a acccionConectar
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Log.i("ImpresionUSBActivity", "Reintento accionConectar por permiso");
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        accionConectar();
                                    }
                                });

                            }
                        }, 1000);
                    } else {
                        Log.i("ImpresionUSBActivity", "Connecting...");
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                bt_connect.setEnabled(false);
                                bt_disconnect.setEnabled(false);
                                bt_print.setEnabled(false);
                            }
                        });
                        // The result of TaskOpen arrives later through OnOpen or OnOpenFailed, not
                        // as a return value.
                        es.submit(new ImpresionUSBActivity.TaskOpen(mUsb, mUsbManager, device, mActivity));
                    }
                } else {
                    //ALGO SALIO MAL, MOSTRAR DIALOGO
                    mostrarDialogoSinPrintUSB();
                }
            } else {
                mostrarDialogoErrorPrintUSB();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mostrarDialogoErrorPrintUSB();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queues TaskClose before shutdown; shutdown still lets queued tasks run. The resulting
        // OnClose sees isDestroyed() true and takes the give-up branch rather than retrying.
        bt_disconnect.performClick();
        es.shutdown();
    }


    /**
     * Not cancelable, so the only way out is Ok, which cancels the result and finishes; an
     * exception from show is caught and only printed.
     */
    private void mostrarDialogoSinPrintUSB() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImpresionUSBActivity.this, R.style.AlertDialogCustom);
        builder.setCancelable(false);
        builder.setTitle("Sin impresora USB");
        builder.setMessage("No dispone de una impresora USB.");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        AlertDialog alert = builder.create();
        try {
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when attempts run out, on an exception while connecting, and, for list printing only,
     * after a failed open, a failed print or a second close.
     */
    private void mostrarDialogoErrorPrintUSB() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImpresionUSBActivity.this, R.style.AlertDialogCustom);
        builder.setCancelable(false);
        builder.setTitle("Error al imprimir por USB");
        builder.setMessage("Por favor vuelva a intentarlo. Sino verifique si tiene una impresora USB conectada. Podrá realizar un test de impresora USB en la pantalla de configuración.");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        AlertDialog alert = builder.create();
        try {
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the attached USB devices and keeps the first, in the map's iteration order, whose
     * upper-cased product name contains PRINTER, labelling the connect button with its ids in
     * four-digit hex; for example, vendor id 4070 appears as VID:0FE6.
     */
    private void probe() {

        mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        if (deviceList.size() > 0) {
            while (deviceIterator.hasNext()) {
                device = deviceIterator.next();
                if (device.getProductName() != null && device.getProductName().toUpperCase().contains("PRINTER")) {

                    bt_connect.setText("CONECTAR A: " + String.format(" VID:%04X PID:%04X", device.getVendorId(), device.getProductId()));
                    break;
                }
                // device was assigned before the name check, so it is cleared after each
                // non-match; after a full loop with no match it ends null.
                device = null;
            }
        }

    }

    /**
     * Carries the USB objects to the executor thread; run only starts the open, whose outcome the
     * SDK reports through the callbacks.
     */
    public class TaskOpen implements Runnable {
        CSNUSBPrinting usb;
        UsbManager usbManager;
        UsbDevice usbDevice;
        Context context;

        public TaskOpen(CSNUSBPrinting u, UsbManager uM, UsbDevice uD, Context c) {
            usb = u;
            usbManager = uM;
            usbDevice = uD;
            context = c;
        }

        @Override
        public void run() {
            Log.i("ImpresionUSBActivity", "TaskOpen");
            usb.Open(usbManager, usbDevice, context);
        }
    }

    /**
     * Run on the executor by the disconnect button; the SDK then reports the closing through
     * OnClose.
     */
    public class TaskClose implements Runnable {
        CSNUSBPrinting usb;

        public TaskClose(CSNUSBPrinting u) {
            usb = u;
        }

        @Override
        public void run() {
            Log.i("ImpresionUSBActivity", "TaskClose");
            usb.Close();
        }
    }

    /**
     * Prints on the executor thread according to the call type, then posts the outcome to the UI
     * thread. A result code of 0 or more counts as success and finishes with RESULT_OK. A failure
     * cancels the result, then shows the error dialog for list printing or simply finishes for the
     * test.
     */
    public class TaskPrint implements Runnable {
        CSNPOS pos;

        public TaskPrint(CSNPOS p) {
            pos = p;
        }

        @Override
        public void run() {

            // Stays -1 for an unknown call type, which sends that case down the failure path.
            int bPrintResult = -1;
            int intTipoLlamadoImpresion = getIntent().getExtras().getInt(TIPO_LLAMADO_IMPRESION);
            switch (intTipoLlamadoImpresion) {
                case TIPO_LLAMADO_IMPRESION_PARA_TEST:
                    // Fallbacks passed to the test ticket if the package lookup fails.
                    String version = "1";
                    int versionCode = 0;
                    try {
                        version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    bPrintResult = Prints.PrintTicketTEST(getApplicationContext(), pos, nPrintWidth, bCutter, bDrawer, bBeeper, nPrintCount, nPrintContent, nCompressMethod, getResources(), version, versionCode);

                    break;
                case TIPO_LLAMADO_IMPRESION_PARA_IMPRIMIR_LISTA_RENGLONES:
                    bPrintResult = Prints.PrintTicketPorRenglon(getApplicationContext(), pos, nPrintWidth, bCutter, bDrawer, bBeeper, nPrintCount, nPrintContent, nCompressMethod, listaRenglonPrintUSB, getResources());

                    break;
            }


            // Read on the worker thread and copied into final locals so the UI Runnable can use
            // them.
            final boolean bIsOpened = pos.GetIO().IsOpened();
            final int finalBPrintResult = bPrintResult;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The message is only logged; the UI feedback is the print button state and
                    // the finish or the dialog below.
                    String sPrintResult = (finalBPrintResult >= 0) ? getResources().getString(R.string.printsuccess) : getResources().getString(R.string.printfailed);
                    String info = sPrintResult + " " + Prints.ResultCodeToString(finalBPrintResult);
                    Log.i("ImpresionUSBActivity", "sPrintResult: " + info);
                    bt_print.setEnabled(bIsOpened);

                    if (finalBPrintResult >= 0) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        setResult(Activity.RESULT_CANCELED);

                        int intTipoLlamadoImpresion = getIntent().getExtras().getInt(TIPO_LLAMADO_IMPRESION);
                        if (intTipoLlamadoImpresion != TIPO_LLAMADO_IMPRESION_PARA_TEST) {
                            mostrarDialogoErrorPrintUSB();
                        } else {
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Printing starts on its own as soon as the port opens, without a tap on the print button.
     */
    @Override
    public void OnOpen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                bt_disconnect.setEnabled(true);
                bt_print.setEnabled(true);
                bt_connect.setEnabled(false);

                Log.i("ImpresionUSBActivity", "Connected");
                es.submit(new ImpresionUSBActivity.TaskPrint(mPos));
            }
        });
    }

    /**
     * Re-enables connect, cancels the result, and then either shows the error dialog or, for the
     * test call, just finishes.
     */
    @Override
    public void OnOpenFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                bt_disconnect.setEnabled(false);
                bt_print.setEnabled(false);
                bt_connect.setEnabled(true);

                Log.i("ImpresionUSBActivity", "OnOpenFailed");

                setResult(Activity.RESULT_CANCELED);

                int intTipoLlamadoImpresion = getIntent().getExtras().getInt(TIPO_LLAMADO_IMPRESION);
                if (intTipoLlamadoImpresion != TIPO_LLAMADO_IMPRESION_PARA_TEST) {
                    mostrarDialogoErrorPrintUSB();

                } else {
                    finish();
                }

            }
        });
    }

    /**
     * The first close while the activity is alive sets isOcurrioOnClose and calls accionConectar
     * again after one second; that call still counts toward the ten attempts. A second close, or
     * any close after destruction, resets the buttons, probes again, cancels the result, and shows
     * the dialog or finishes for the test call.
     */
    @Override
    public void OnClose() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("ImpresionUSBActivity", "OnClose");

                if (isOcurrioOnClose || isDestroyed()) {
                    bt_disconnect.setEnabled(false);
                    bt_print.setEnabled(false);
                    bt_connect.setEnabled(true);
                    // Refreshes device and the connect button label for a later attempt.
                    probe();

                    setResult(Activity.RESULT_CANCELED);

                    int intTipoLlamadoImpresion = getIntent().getExtras().getInt(TIPO_LLAMADO_IMPRESION);
                    if (intTipoLlamadoImpresion != TIPO_LLAMADO_IMPRESION_PARA_TEST) {
                        mostrarDialogoErrorPrintUSB();

                    } else {
                        finish();
                    }
                } else {
                    isOcurrioOnClose = true;

                    //Espero 1 segundo y vuelvo a llamar a acccionConectar
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Log.i("ImpresionUSBActivity", "Reintento accionConectar por OnClose");
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    accionConectar();
                                }
                            });

                        }
                    }, 1000);
                }
            }
        });
    }

    // estilo 1: 32 columnas; estilo 2 y 3: 17 columnas. gravity 1: izquierda, 2: centro, 3: derecha
    public static String formateadorPrintUSB58mmGravity(String renglonTicketKEY, int estilo, int gravity) {
        // Pads only when the text is shorter than the column count; longer text is returned
        // untouched, not truncated. LEFT, an unknown gravity, or an unknown style return the text
        // unchanged.
        switch (estilo) {
            case RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL:
                switch (gravity) {
                    case RenglonPrintUSB.TIPO_GRAVITY_RIGHT:
                        // Right gravity pads on the left up to full width: "12.50" (5 chars) gets
                        // 27 spaces, giving 32.
                        if (renglonTicketKEY.length() < 32) {
                            StringBuilder cadenaSpaces = new StringBuilder();
                            for (int i = 0; i < (32 - renglonTicketKEY.length()); i++) {
                                cadenaSpaces.append(" ");
                            }
                            cadenaSpaces.append(renglonTicketKEY);
                            renglonTicketKEY = cadenaSpaces.toString();
                        }
                        break;
                    case RenglonPrintUSB.TIPO_GRAVITY_CENTER:
                        if (renglonTicketKEY.length() < 32) {
                            StringBuilder cadenaSpaces = new StringBuilder();
                            // Both sides get the floor of half the gap, so an odd gap ends one
                            // short: "TOTAL" has a gap of 27, gets 13 spaces on each side, and
                            // yields 31 characters.
                            for (int i = 0; i < (32 - renglonTicketKEY.length()) / 2; i++) {
                                cadenaSpaces.append(" ");
                            }
                            cadenaSpaces.append(renglonTicketKEY);

                            // Uses the original length again, because renglonTicketKEY is not
                            // reassigned until after this loop.
                            for (int i = 0; i < (32 - renglonTicketKEY.length()) / 2; i++) {
                                cadenaSpaces.append(" ");
                            }

                            renglonTicketKEY = cadenaSpaces.toString();
                        }
                        break;
                    case RenglonPrintUSB.TIPO_GRAVITY_LEFT:

                        break;
                }
                break;
            case RenglonPrintUSB.TIPO_TAMANO_LETRA_MEDIUM:
            case RenglonPrintUSB.TIPO_TAMANO_LETRA_LARGE:
                switch (gravity) {
                    case RenglonPrintUSB.TIPO_GRAVITY_RIGHT:
                        // Same right padding at 17 columns: "ABC" gets 14 spaces on its left.
                        if (renglonTicketKEY.length() < 17) {
                            StringBuilder cadenaSpaces = new StringBuilder();
                            for (int i = 0; i < (17 - renglonTicketKEY.length()); i++) {
                                cadenaSpaces.append(" ");
                            }
                            cadenaSpaces.append(renglonTicketKEY);
                            renglonTicketKEY = cadenaSpaces.toString();
                        }
                        break;
                    case RenglonPrintUSB.TIPO_GRAVITY_CENTER:
                        if (renglonTicketKEY.length() < 17) {
                            StringBuilder cadenaSpaces = new StringBuilder();
                            // Same centring at 17 columns: "HOLA" leaves a gap of 13, gets 6
                            // spaces on each side, and yields 16 characters.
                            for (int i = 0; i < (17 - renglonTicketKEY.length()) / 2; i++) {
                                cadenaSpaces.append(" ");
                            }
                            cadenaSpaces.append(renglonTicketKEY);

                            for (int i = 0; i < (17 - renglonTicketKEY.length()) / 2; i++) {
                                cadenaSpaces.append(" ");
                            }
                            renglonTicketKEY = cadenaSpaces.toString();
                        }
                        break;
                }
                break;
        }
        return renglonTicketKEY;
    }
}
