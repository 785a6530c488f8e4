package chess.vendo.view.general.util;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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
 * Static helpers that send a prepared ticket text to a Rongta or Zebra Bluetooth printer or to the
 * USB print screen, plus small formatting and image helpers.
 */
public class Util {
    public static DatabaseManager manager;
    public static BluetoothAdapter bluetooth_adapter;


    /**
     * Shared driver that imprimirGenericoZebra replaces when it is given a non-null one;
     * imprimirGenerico uses its own parameter of the same name instead.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;

    // RONGTA GENERICO
    public static void imprimirGenerico(final String PRINTER_MACADDRESS, final SpannableStringBuilder sbf, final BluetoothAdapter bluetooth_adapter, final HsBluetoothPrintDriver BLUETOOTH_PRINTER, final Activity actividad) {

        // Each call creates a new task and runs it on THREAD_POOL_EXECUTOR, so two print requests
        // can run at the same time.
        class Task_Generico_rongta extends AsyncTask<String, Void, Integer> {
            BluetoothDevice device;
            Empresa empresaDao;
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();

            int retOk = 1;

            protected void onPreExecute() {
                if (pdialog != null && !pdialog.isShowing()) {
                    pdialog = new ProgressDialog(actividad);
                    pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
                    pdialog.setIcon(R.drawable.ic_launcher);
                    pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pdialog.setIndeterminate(true);
                    pdialog.show();
                    pdialog.setProgressNumberFormat(null);
                    pdialog.setProgressPercentFormat(null);
                }
            }

            @Override
            protected Integer doInBackground(String... arg0) {
                try {
                    // -1 is the only result other than retOk, which is always 1; the driver is not
                    // checked for null, so it must be non-null.
                    if (bluetooth_adapter == null) {
                        return -1;
                    }

                    device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);

                    // Connects only when the driver reports no connection, then waits two seconds
                    // before the first write; an interrupt here is logged and printing goes on.
                    if (BLUETOOTH_PRINTER.IsNoConnection()) {
                        BLUETOOTH_PRINTER.connect(device);
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    BLUETOOTH_PRINTER.Begin();

                    // Raw escape sequences sent before the text; each buffer is exactly 3 bytes,
                    // matching the length passed.
                    byte[] buffer = new byte[]{0x1B, '9', 1};
                    BLUETOOTH_PRINTER.BT_Write(buffer, 3);

                    buffer = new byte[]{0x1B, 'R', 12};
                    BLUETOOTH_PRINTER.BT_Write(buffer, 3);

                    try {
                        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        String xxx = String.valueOf(sbf);
                        // Asterisks are removed from the text before printing; the Zebra and USB
                        // paths do the same.
                        BLUETOOTH_PRINTER.BT_Write(String.valueOf(xxx.replace("*", "")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Write failures are only logged, so the caller always gets 1 and the printout is
                // the only sign of success.
                return retOk;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                cerrarPDialog(pdialog);
            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                if (pdialog != null && pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (final Exception e) {
                        // Nothing to do
                    }
                }
            }
        }
        AsyncTask<String, Void, Integer> task = new Task_Generico_rongta();
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e){
            task.isCancelled();
        }
    }

    // ZEBRA GENERICO
    public static void imprimirGenericoZebra(final HsBluetoothPrintDriver mBLUETOOTH_PRINTER, final SpannableStringBuilder sbf, final String PRINTER_MACADDRESS, final Activity actividad, final BluetoothAdapter mbluetooth_adapter, final DatabaseManager mManager) {
        // Null arguments leave the earlier static adapter and driver in place.
        if (mbluetooth_adapter != null) {
            bluetooth_adapter = mbluetooth_adapter;
        }
        if (mBLUETOOTH_PRINTER != null) {
            BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
        }

        class Task_imprimirGenericoZebra extends AsyncTask<String, Void, Integer> {
            BluetoothDevice device;
            Empresa empresaDao;
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();

            int pos_y = -10;
            int interlineado = 30;
            int retOk = 1;

            protected void onPreExecute() {
                if (pdialog != null && !pdialog.isShowing()) {
                    pdialog = new ProgressDialog(actividad);
                    pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
                    pdialog.setIcon(R.drawable.ic_launcher);
                    pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pdialog.setIndeterminate(true);
                    pdialog.show();
                    pdialog.setProgressNumberFormat(null);
                    pdialog.setProgressPercentFormat(null);
                }
            }

            @Override
            protected Integer doInBackground(String... arg0) {
                try {
                    // Open a Bluetooth connection to the printer
                    ZebraPrinterConnection printerConnection = new BluetoothPrinterConnection(PRINTER_MACADDRESS);

                    // A failed open is logged and the write is still attempted; its exception is
                    // then caught below.
                    try {
                        printerConnection.open();
                    } catch (ZebraPrinterConnectionException e) {
                        e.printStackTrace();
                    }

                    // Each \n becomes \r\n, so text that already holds \r\n ends up with \r\r\n.
                    // getBytes uses the platform default charset.
                    printerConnection.write(String.valueOf(sbf).replace("*", "").replace("\n", "\r\n").toString().getBytes());
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ZebraPrinterConnectionException e) {
                    e.printStackTrace();
                }

                return retOk;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                cerrarPDialog(pdialog);
            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                if (pdialog != null && pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (final Exception e) {
                        // Nothing to do
                    }
                }
            }
        }
        AsyncTask<String, Void, Integer> task = new Task_imprimirGenericoZebra();
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e){
            task.isCancelled();
        }
    }

    // GENERICO TERMICA USB
    public static void imprimirGenericoUSB(final SpannableStringBuilder sbf, final Activity actividad) {

        class Task_imprimirGenericoUSB extends AsyncTask<String, Void, Integer> {
            BluetoothDevice device;
            Empresa empresaDao;
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();
            ArrayList<RenglonPrintUSB> listRenglonPrintUSB = null;

            /**
             * Runs when the task is created, on the calling thread and outside any try, so manager
             * must be set before imprimirGenericoUSB is called.
             */
            ParamprintDao paramprintDao = manager.obtenerParamPrint();

            int retOk = 1;
            protected void onPreExecute() {
                if (pdialog != null && !pdialog.isShowing()) {
                    pdialog = new ProgressDialog(actividad);
                    pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
                    pdialog.setIcon(R.drawable.ic_launcher);
                    pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pdialog.setIndeterminate(true);
                    pdialog.show();
                    pdialog.setProgressNumberFormat(null);
                    pdialog.setProgressPercentFormat(null);
                }
            }
            @Override
            protected Integer doInBackground(String... arg0) {
                // Lines are split on \r\n only; text using bare \n arrives as a single line.
                String[] renglon_datos = sbf.toString().replace("*","").split("\r\n");
                try {
                    listRenglonPrintUSB = new ArrayList<>();
                    if (renglon_datos != null && renglon_datos.length > 0) {
                        for (int i = 0; i < renglon_datos.length; i++) {
                            // Each line is formatted for the 58 mm layout and wrapped in a
                            // RenglonPrintUSB before the whole list is passed as JSON in the
                            // intent.
                            listRenglonPrintUSB.add(new RenglonPrintUSB(ImpresionUSBActivity.formateadorPrintUSB58mmGravity(renglon_datos[i], 1, 1), 1));
                        }
                    } else {
                        Toast.makeText(actividad.getApplicationContext(), "Ocurrió un error al generar el ticket", Toast.LENGTH_LONG).show();
                    }
                    Intent intent = new Intent(actividad, ImpresionUSBActivity.class);
                    intent.putExtra("KEY_BUNDLE_STRING_LISTA_RENGLONES_JSON", new Gson().toJson(listRenglonPrintUSB));
                    intent.putExtra("TIPO_LLAMADO_IMPRESION", 2);
                    actividad.startActivityForResult(intent, ImpresionUSBActivity.REQUEST_CODE_TEST_PRINT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return retOk;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                cerrarPDialog(pdialog);
            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                if (pdialog != null && pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (final Exception e) {
                        // Nothing to do
                    }
                }
            }
        }
        AsyncTask<String, Void, Integer> task = new Task_imprimirGenericoUSB();
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e){
            task.isCancelled();
        }
    }

    public static String formateadorZebra2Columnas(String total, String token, String medotPago){
        // Left-justifies total in 36 columns, then the trimmed token in 3, then one space. Longer
        // values are not cut. For example, "TOTAL" and " $ " give "TOTAL" plus 31 spaces, "$", 2
        // spaces and a space, 40 characters in all. A null token throws on trim.
        String valorTotalPDV = String.format("%1$-36s%2$-3s%3$1s", total, token.trim(),"");
        return valorTotalPDV;
    }

    /**
     * Width and height are scaled separately, so the aspect ratio is not kept. For example,
     * 200x100 resized to 100x100 uses factors 0.5 and 1.0.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int desiredWidth, int desiredHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Calculate the scale factor to resize the image
        float scaleWidth = (float) desiredWidth / width;
        float scaleHeight = (float) desiredHeight / height;

        // Create a matrix for the scaling operation
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // Resize the bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        // createBitmap is called with filtering on, so the scaled pixels are smoothed instead of
        // copied from the nearest pixel.
        return resizedBitmap;
    }
}
