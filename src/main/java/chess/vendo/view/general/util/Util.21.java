package chess.vendo.view.general.util;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.widget.Toast;
import chess.vendo.R;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.ImpresionUSBActivity;
import com.google.gson.Gson;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import java.util.ArrayList;
import printer.usb.RenglonPrintUSB;

/**
 * Static printer and database references plus three helpers that each print a comodato text on a
 * background AsyncTask, one per printer kind.
 */
public class Util {
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;
    public static BluetoothAdapter bluetooth_adapter;
    /**
     * Read when a USB print task is constructed; it must be assigned first.
     */
    public static DatabaseManager manager;

    /**
     * Sends sbf through the HsBluetoothPrintDriver and returns at once; the dialog closes when the
     * task ends.
     */
    public static void imprimirComodato(final String PRINTER_MACADDRESS, final SpannableStringBuilder sbf, final BluetoothAdapter mbluetooth_adapter, final HsBluetoothPrintDriver mBLUETOOTH_PRINTER, final Activity actividad) {

        class Task_comodato_rongta extends AsyncTask<String, Void, Integer> {
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();
            BluetoothDevice device;
            Empresa empresaDao;
            int retOk = 1;

            public Task_comodato_rongta() {

            }

            @Override
            protected void onPreExecute() {

                // Each call builds a new task whose pdialog starts null, so the dialog is always
                // created here.
                if (pdialog == null || !pdialog.isShowing()) {
                    pdialog = new ProgressDialog(actividad);
                    pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
                    pdialog.setIcon(R.drawable.ic_launcher);
                    pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pdialog.setIndeterminate(true); // para colocar o quitar el contador %
                    pdialog.show();
                    // oculta el contador y el porcentaje
                    pdialog.setProgressNumberFormat(null);
                    pdialog.setProgressPercentFormat(null);
                }
            }

            @Override
            protected Integer doInBackground(String... params) {
                try{
                    // Without an adapter the device cannot be resolved, so -1 is returned before
                    // touching the printer; onPostExecute still closes the dialog.
                    if (mbluetooth_adapter == null) {
                        return -1;
                    }
                    device = mbluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);
                    // Connects only when the driver reports no connection, so later prints reuse
                    // an open link and skip the pause.
                    if (mBLUETOOTH_PRINTER.IsNoConnection()) {
                        mBLUETOOTH_PRINTER.connect(device);
                        //Esperar 2 segundos a que se conecte la impresora
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    mBLUETOOTH_PRINTER.Begin(); // inicializa impresora

                    byte[] densidad = {0x1b, 0x39, 0x01};
                    mBLUETOOTH_PRINTER.BT_Write(densidad,3);
                    byte[] tipoLetra = {0x1b, 0x52, 0x0c};
                    mBLUETOOTH_PRINTER.BT_Write(tipoLetra,3);
                    // A failure while writing the text is caught here, so the final pause and
                    // return still run.
                    try {
                        mBLUETOOTH_PRINTER.SetAlignMode((byte) 0); // *** ALIGN_LEFT

                        mBLUETOOTH_PRINTER.LF();
                        mBLUETOOTH_PRINTER.CR();
                        String TotalText = String.valueOf(sbf);
                        // Asterisks are removed from the whole text, e.g. "**TOTAL**" prints as
                        // "TOTAL".
                        mBLUETOOTH_PRINTER.BT_Write(String.valueOf(TotalText.replace("*", "")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Keeps the task, and so the progress dialog, alive half a second after the
                    // last write.
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // Only the null-adapter path returns anything other than 1.
                return retOk;
            }

            /**
             * Se ejecuta al terminar doInBackground.
             */
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                cerrarPDialog(pdialog);
            }

            /**
             * Cierra el progressDialog.
             */
            private void cerrarPDialog(ProgressDialog pdialog) {
                if ((pdialog != null) && (pdialog.isShowing())) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }

        AsyncTask<String, Void, Integer> task = new Task_comodato_rongta();
        try {
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing behind them.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e) {
            task.isCancelled();
        }
    }

    /**
     * The argument order differs from imprimirComodato. Non-null adapter and driver arguments
     * overwrite the static fields; the task itself opens its own connection to the MAC address.
     */
    public static void imprimirComodatoZebra(final HsBluetoothPrintDriver mBLUETOOTH_PRINTER, final SpannableStringBuilder sbf, final String PRINTER_MACADDRESS, final Activity actividad, final BluetoothAdapter mbluetooth_adapter, final DatabaseManager mManager) {
        if (mbluetooth_adapter != null){
            bluetooth_adapter=mbluetooth_adapter;
        }
        if (mBLUETOOTH_PRINTER != null) {
            BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
        }
        class Task_ImprimirComodatoZebra extends AsyncTask<String, Void, Integer> {
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();
            BluetoothDevice device;
            Empresa empresaDao;
            int retOk = 1;
            int pos_y = -10;
            int interlineado = 30;

            public Task_ImprimirComodatoZebra() {

            }

            @Override
            protected void onPreExecute() {

                if (pdialog == null || !pdialog.isShowing()) {
                    pdialog = new ProgressDialog(actividad);
                    pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
                    pdialog.setIcon(R.drawable.ic_launcher);
                    pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pdialog.setIndeterminate(true); // para colocar o quitar el contador %
                    pdialog.show();
                    // oculta el contador y el porcentaje
                    pdialog.setProgressNumberFormat(null);
                    pdialog.setProgressPercentFormat(null);
                }
            }

            @Override
            protected Integer doInBackground(String... params) {
                try {
                    ZebraPrinterConnection conn = new BluetoothPrinterConnection(PRINTER_MACADDRESS);
                    // If opening fails, the error is only logged and the write below is still
                    // attempted; a write failure lands in the outer catch.
                    try {
                        conn.open();
                    } catch (ZebraPrinterConnectionException e) {
                        e.printStackTrace();
                    }
                    String TotalText = String.valueOf(sbf);
                    TotalText = TotalText.replace("*", "");
                    // getBytes() uses the platform default charset, which is UTF-8 on Android.
                    conn.write(TotalText.toString().getBytes());
                    Thread.sleep(500);

                } catch (InterruptedException | ZebraPrinterConnectionException e1) {
                    e1.printStackTrace();
                }
                return retOk;
            }

            /**
             * Se ejecuta al terminar doInBackground.
             */
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                cerrarPDialog(pdialog);
            }

            /**
             * Cierra el progressDialog.
             */
            private void cerrarPDialog(ProgressDialog pdialog) {
                if ((pdialog != null) && (pdialog.isShowing())) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }

        AsyncTask<String, Void, Integer> task = new Task_ImprimirComodatoZebra();
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e) {
            task.isCancelled();
        }
    }

    /**
     * Does not print directly: splits the text into lines and hands them to ImpresionUSBActivity.
     */
    public static void imprimirComodatoUSB(final SpannableStringBuilder sbf, final Activity actividad) {

        class Task_imprimirComodatoUSB extends AsyncTask<String, Void, Integer> {
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();
            BluetoothDevice device;
            Empresa empresaDao;
            ArrayList<RenglonPrintUSB> listRenglonPrintUSB = null;
            /**
             * This field initializer runs when the task is constructed on the calling thread, so
             * the static manager must be set before imprimirComodatoUSB is called.
             */
            ParamprintDao paramprintDao = manager.obtenerParamPrint();
            int retOk = 1;
            public Task_imprimirComodatoUSB() {

            }

            @Override
            protected void onPreExecute() {

                if (pdialog == null || !pdialog.isShowing()) {
                    pdialog = new ProgressDialog(actividad);
                    pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
                    pdialog.setIcon(R.drawable.ic_launcher);
                    pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pdialog.setIndeterminate(true); // para colocar o quitar el contador %
                    pdialog.show();
                    // oculta el contador y el porcentaje
                    pdialog.setProgressNumberFormat(null);
                    pdialog.setProgressPercentFormat(null);
                }
            }

            @Override
            protected Integer doInBackground(String... params) {
                // Lines are split only on "\r\n", so text with bare "\n" stays one line; trailing
                // empty pieces are dropped, e.g. "A\r\nB\r\n" gives ["A","B"], while an empty text
                // gives one empty line.
                String[] texto = sbf.toString().replace("*","").split("\r\n");
                try {
                    listRenglonPrintUSB = new ArrayList<RenglonPrintUSB>();
                    if (texto != null && texto.length > 0) {
                        for (int i = 0; i < texto.length; i++) {
                            listRenglonPrintUSB.add(new RenglonPrintUSB(ImpresionUSBActivity.formateadorPrintUSB58mmGravity(texto[i],1, 1), 1));
                        }
                    } else {
                        Toast.makeText(actividad.getApplicationContext(), "Ocurrió un error al generar el ticket", Toast.LENGTH_LONG).show();
                    }

                    Intent intent = new Intent(actividad, ImpresionUSBActivity.class);
                    // The lines travel as JSON under this key, so ImpresionUSBActivity must read
                    // the same key and element type.
                    intent.putExtra("KEY_BUNDLE_STRING_LISTA_RENGLONES_JSON", new Gson().toJson(listRenglonPrintUSB));
                    intent.putExtra("TIPO_LLAMADO_IMPRESION", 2);
                    // The outcome comes back to actividad's onActivityResult with
                    // REQUEST_CODE_TEST_PRINT.
                    actividad.startActivityForResult(intent, ImpresionUSBActivity.REQUEST_CODE_TEST_PRINT);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return retOk;
            }

            /**
             * Se ejecuta al terminar doInBackground.
             */
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                cerrarPDialog(pdialog);
            }

            /**
             * Cierra el progressDialog.
             */
            private void cerrarPDialog(ProgressDialog pdialog) {
                if ((pdialog != null) && (pdialog.isShowing())) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }

        AsyncTask<String, Void, Integer> task = new Task_imprimirComodatoUSB();
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e) {
            task.isCancelled();
        }
    }

}
