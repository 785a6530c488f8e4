package chess.vendo.view.general.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import chess.vendo.R;
import chess.vendo.clases.ttCab;
import chess.vendo.clases.ttDet;
import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Util {
    /**
     * Shared by both print methods; each call replaces these only when it is given a non-null
     * value.
     */
    public static BluetoothAdapter bluetooth_adapter = null;
    public static com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;

    //region Impresión Recarga

    public static void imprimirRongtaRecarga(com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver mBLUETOOTH_PRINTER,
                                             String PRINTER_MACADDRESS,
                                             BluetoothAdapter mbluetooth_adapter,
                                             DatabaseManager manager,
                                             final Activity actividad,
                                             List<ttDet> listattDet,
                                             final ttCab ttcab) {

        if (mbluetooth_adapter != null) {
            bluetooth_adapter = mbluetooth_adapter;
        }
        // A null printer argument keeps whichever driver an earlier call stored, so these static
        // fields carry state between calls.
        if (mBLUETOOTH_PRINTER != null) {
            BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
        }
        // The dialog is shown on the UI thread before printing, the print itself runs in the
        // background, and the dialog is closed when it finishes.
        class Task_imprimirZebraRecarga extends AsyncTask<String, Void, Integer> {
            ProgressDialog pdialog;
            int pos_y = -10;
            int interlineado = 30;
            int retOk = 1;
            BluetoothDevice device;
            Empresa empresaDao;

            double totalImpuestos = 0;


            StringBuilder sb = new StringBuilder();


            @Override
            protected void onPreExecute() {
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage(actividad.getString(R.string.enviando_impresi_n));
                pdialog.setIcon(R.drawable.ic_launcher);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);

                actividad.setProgressBarVisibility(true);
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);


            }


            @Override
            protected Integer doInBackground(String... params) {

                try {

                    if (bluetooth_adapter == null) {
                        return -1;
                    }

                    // An invalid MAC string makes getRemoteDevice throw, which ends up in the
                    // outer catch and is only logged.
                    device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);

                    // An existing connection is reused without waiting; the 2 s pause follows a
                    // fresh connect only.
                    if (BLUETOOTH_PRINTER.IsNoConnection()) {
                        BLUETOOTH_PRINTER.connect(device);
                        Thread.sleep(2000);
                    }


                    empresaDao = manager.obtenerEmpresa();

                    //region Imprimir RECARGA




                    if (device != null) {
                        // Only the header block depends on the device; the detail section below is
                        // written even when this check fails.
                        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                        BLUETOOTH_PRINTER.SetBold((byte) 1);
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.BT_Write(" Recarga");
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.SetBold((byte) 0);
                        BLUETOOTH_PRINTER.BT_Write("------------------------------------------------" + "\r\n");
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();


                        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                        StringBuilder sb = new StringBuilder();
                        try {
                            // Serie and number are zero-padded to 4 and 8 digits: serie 12 and
                            // number 345 print as "*<tipomov>-0012-00000345".
                            DecimalFormat format0000 = new DecimalFormat("0000");
                            sb.append(" " + "*" + ttcab.getTipomov() + "-");
                            sb.append(format0000.format(ttcab.getSeriemov()) + "-");
                            DecimalFormat format08 = new DecimalFormat("00000000");
                            sb.append(format08.format(ttcab.getNromov()) + "");
                            BLUETOOTH_PRINTER.BT_Write(sb.toString());
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        sb = new StringBuilder();
                        try {

                            String fechaMovString = ttcab.getFecmov();

                            // Dates come in through formateayyyymmddToDate and print as
                            // dd-MM-yyyy. Any exception in this block silently drops the remaining
                            // date lines.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");


                            if (fechaMovString != null) {

                                Date fecha = Util.formateayyyymmddToDate(fechaMovString);

                                sb.append(" " + "*Fecha Mov. : " + sdf.format(fecha));
                                BLUETOOTH_PRINTER.BT_Write(sb.toString());
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }


                            sb = new StringBuilder();
                            String fechaStkString = ttcab.getFecstk();
                            // The stock date is skipped when it is null or empty; the movement
                            // date is skipped only when it is null.
                            if (fechaStkString != null && !fechaStkString.equals("")) {
                                Date fechaStk = Util.formateayyyymmddToDate(fechaStkString);
                                sb.append(" " + "*Fecha Stk. : " + sdf.format(fechaStk));

                                BLUETOOTH_PRINTER.BT_Write(sb.toString());
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();

                            }
                        } catch (Exception e) {

                        }


                        sb = new StringBuilder();

                        // Null transport fields print as the text "null" through string
                        // concatenation.
                        sb.append(" " + "*Transporte. #" + ttcab.getIdtransporte() + " " + ttcab.getDstransporte());
                        BLUETOOTH_PRINTER.BT_Write(sb.toString() + "");
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();


                        sb = new StringBuilder();
                        try {
                            String id = "#" + String.valueOf(ttcab.getIddepo());
                            String dsDeposito = ttcab.getDsdepo();

                            sb.append(" " + "*Dep: ");
                            sb.append(id + "-" + dsDeposito);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        BLUETOOTH_PRINTER.BT_Write(sb.toString());
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                    }


                    BLUETOOTH_PRINTER.SetBold((byte) 1);
                    BLUETOOTH_PRINTER.BT_Write(" Detalle");
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.BT_Write("------------------------------------------------" + "\r\n");
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.SetBold((byte) 0);


                    // Null items are skipped. A null list throws here, and the outer catch only
                    // logs it.
                    for (ttDet item : listattDet) {

                        if (item != null) {
                            sb = new StringBuilder();
                            sb.append(" " + "#" + item.getIdArticulo() + " ");

                            sb.append(item.getDsArticulo() + " ");
                            sb.append("\r\n");
                            BLUETOOTH_PRINTER.BT_Write(sb.toString());

                            sb = new StringBuilder();
                            // Bultos and units are joined with a dot, so 3 bultos and 5 units
                            // print as "3.5"; this is not a decimal quantity.
                            sb.append("  Cantidad: " + item.getBlt() + "." + item.getUni());
                            sb.append("\r\n");
                            BLUETOOTH_PRINTER.BT_Write(sb.toString());

                            // "$ " is used when the company has no currency set.
                            String moneda = (empresaDao.getMon() != null) ? empresaDao.getMon() : "$ ";
                            sb = new StringBuilder();
                            sb.append("  valoracion: " + moneda);
                            // The value is rounded first and then formatted with the decimal count
                            // the manager supplies.
                            sb.append(Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear(manager,
                                    item.getVal()), manager) + " ");
                            sb.append("\r\n");
                            BLUETOOTH_PRINTER.BT_Write(sb.toString());

                        }
                    }
                    // Ten line feeds push the last printed line past the tear-off edge.
                    for(int i=0;i<10;i++) {
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                    }
                    //endregion
                } catch (Exception e) {
                    Util.guardaLog("ERROR  impresora imprimiendo zebra " + e.toString(), actividad);
                    e.printStackTrace();
                }
                // The result is 1 whenever an adapter was present, even if printing threw, because
                // every exception is logged and swallowed above; only a missing adapter yields -1.
                return retOk;

            }

            @Override
            protected void onPostExecute(Integer retorno) {
                super.onPostExecute(retorno);
                try {
                    // Exceptions are ignored so that a dialog whose window has already gone cannot
                    // crash the callback.
                    pdialog.dismiss();
                } catch (Exception e) {


                }
            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                // Dismisses only a dialog that is still showing, and ignores any error raised
                // while closing it.
                if (pdialog != null && pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }


            /**
             * Pads on the left to the given width: ("ab", 5) gives "   ab". Longer strings are not
             * cut.
             */
            public String fixedLengthString(String string, int length) {
                return String.format("%1$" + length + "s", string);
            }

            /**
             * Pads on the right: ("ab", 5) gives "ab   ".
             */
            public String fixedLengthStringright(String string, int length) {
                return String.format("%1$" + -length + "s", string);
            }

            /**
             * The longer side becomes maxSize and the aspect ratio is kept: 800x400 with max 200
             * gives 200x100. A square image takes the else branch and becomes maxSize on both
             * sides.
             */
            public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
                int width = image.getWidth();
                int height = image.getHeight();

                float bitmapRatio = (float) width / (float) height;
                if (bitmapRatio > 1) {
                    width = maxSize;
                    height = (int) (width / bitmapRatio);
                } else {
                    height = maxSize;
                    width = (int) (height * bitmapRatio);
                }
                return Bitmap.createScaledBitmap(image, width, height, true);
            }


        }
        AsyncTask<String, Void, Integer> task = new Task_imprimirZebraRecarga();
        try {
            // The thread pool executor lets this print run alongside other AsyncTasks instead of
            // queueing behind them on the serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        } catch (Exception e) {
            task.isCancelled();
        }
    }

    /**
     * Same ticket as the Rongta variant, but the text is built in memory and sent as raw bytes
     * over a Zebra Bluetooth connection in three writes.
     */
    public static void imprimirZebraRecarga(com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver mBLUETOOTH_PRINTER,
                                            String PRINTER_MACADDRESS,
                                            BluetoothAdapter mbluetooth_adapter,
                                            DatabaseManager manager,
                                            final Activity actividad,
                                            List<ttDet> listattDet,
                                            final ttCab ttcab) {
        if (mbluetooth_adapter != null) {
            bluetooth_adapter = mbluetooth_adapter;
        }
        if (mBLUETOOTH_PRINTER != null) {
            BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
        }
        class Task_imprimirZebraRecarga extends AsyncTask<String, Void, Integer> {
            ProgressDialog pdialog;
            int pos_y = -10;
            int interlineado = 30;
            int retOk = 1;
            Empresa empresaDao;
            double totalImpuestos = 0;


            StringBuilder sb = new StringBuilder();


            @Override
            protected void onPreExecute() {
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage(actividad.getString(R.string.enviando_impresi_n));
                pdialog.setIcon(R.drawable.ic_launcher);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);

                actividad.setProgressBarVisibility(true);
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);


            }


            @Override
            protected Integer doInBackground(String... params) {

                try {

                    // If the open fails, the error is logged and execution continues; the writes
                    // below then use this connection, and anything they throw is logged by the
                    // outer catch.
                    ZebraPrinterConnection connection = new BluetoothPrinterConnection(PRINTER_MACADDRESS);
                    try {
                        connection.open();
                    } catch (ZebraPrinterConnectionException e) {
                        e.printStackTrace();
                        Util.guardaLog("ERROR  impresora imprimiendo zebra conexion" + e.toString(), actividad);
                    }


                    empresaDao = manager.obtenerEmpresa();

                    //region Imprimir RECARGA

                    connection.write(" Recarga\r\n------------------------------------------------\r\n".getBytes());

                    // The header lines accumulate here and are only sent at the combined write
                    // further down.
                    StringBuilder sb = new StringBuilder();
                    try {
                        DecimalFormat format0000 = new DecimalFormat("0000");
                        sb.append(" " + "*" + ttcab.getTipomov() + "-");
                        sb.append(format0000.format(ttcab.getSeriemov()) + "-");
                        DecimalFormat format08 = new DecimalFormat("00000000");
                        sb.append(format08.format(ttcab.getNromov()) + "");
                        sb.append("\r\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {

                        String fechaMovString = ttcab.getFecmov();

                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");


                        if (fechaMovString != null) {

                            Date fecha = Util.formateayyyymmddToDate(fechaMovString);

                            sb.append(" " + "*Fecha Mov. : " + sdf.format(fecha));
                            sb.append("\r\n");
                        }


                        String fechaStkString = ttcab.getFecstk();
                        if (fechaStkString != null && !fechaStkString.equals("")) {
                            Date fechaStk = Util.formateayyyymmddToDate(fechaStkString);
                            sb.append(" " +"*Fecha Stk. : " + sdf.format(fechaStk));
                            sb.append("\r\n");
                        }
                    } catch (Exception e) {

                    }


                    sb.append(" " + "*Transporte. #" + ttcab.getIdtransporte() + " " + ttcab.getDstransporte());
                    sb.append("\r\n");

                    try {
                        String id = "#" + String.valueOf(ttcab.getIddepo());
                        String dsDeposito = ttcab.getDsdepo();

                        sb.append(" " + "*Dep: ");
                        sb.append(id + "-" + dsDeposito);
                        sb.append("\r\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The whole header goes out in one write followed by two blank lines;
                    // getBytes() encodes with the platform default charset, so accented text
                    // depends on it.
                    connection.write(sb.append("\r\n\r\n").toString().getBytes());

                    // ******* DETALLE

                    connection.write(" Detalle\r\n------------------------------------------------\r\n".getBytes());
                    StringBuilder sbDetalle = new StringBuilder();
                    for (ttDet item : listattDet) {

                        if (item != null) {
                            sbDetalle.append(" " + "#" + item.getIdArticulo() + " ");

                            sbDetalle.append(item.getDsArticulo() + " ");
                            sbDetalle.append("\r\n");

                            sbDetalle.append("  Cantidad: " + item.getBlt() + "." + item.getUni());
                            sbDetalle.append("\r\n");

                            String moneda = (empresaDao.getMon() != null) ? empresaDao.getMon() : "$ ";
                            sbDetalle.append("  valoracion: " + moneda
                                    + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear(manager,
                                    item.getVal()), manager) + " ");
                            sbDetalle.append("\r\n");

                        }
                    }
                    // All detail lines are buffered and sent in a single write, followed by three
                    // blank lines to feed the paper.
                    connection.write(sbDetalle.append("\r\n").append("\r\n").append("\r\n").toString().getBytes());
                    //endregion
                } catch (Exception e) {
                    Util.guardaLog("ERROR  impresora imprimiendo zebra " + e.toString(), actividad);
                    e.printStackTrace();
                }
                return retOk;

            }

            @Override
            protected void onPostExecute(Integer retorno) {
                super.onPostExecute(retorno);
                try {
                    pdialog.dismiss();
                } catch (Exception e) {


                }
            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                if (pdialog != null && pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }


            public String fixedLengthString(String string, int length) {
                return String.format("%1$" + length + "s", string);
            }

            public String fixedLengthStringright(String string, int length) {
                return String.format("%1$" + -length + "s", string);
            }

            public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
                int width = image.getWidth();
                int height = image.getHeight();

                float bitmapRatio = (float) width / (float) height;
                if (bitmapRatio > 1) {
                    width = maxSize;
                    height = (int) (width / bitmapRatio);
                } else {
                    height = maxSize;
                    width = (int) (height * bitmapRatio);
                }
                return Bitmap.createScaledBitmap(image, width, height, true);
            }


        }
        AsyncTask<String, Void, Integer> task = new Task_imprimirZebraRecarga();
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        } catch (Exception e) {
            task.isCancelled();
        }
    }
    //endregion

    //region Métodos de conversión de formatos

    public static String traerDescripcionClima(int idClima) {
        String salida = "";

        // Ids are grouped by hundreds; any id not matched returns an empty string.
        if (idClima == 800) {
            salida = "Cielo despejado";
        } else if (idClima == 801 || idClima == 802) {
            salida = "Algo nublado";
        } else if (idClima == 803 || idClima == 804) {
            salida = "Nublado";
        } else if ((idClima >= 200) && (idClima <= 232)) {
            salida = "Tormentas eléctricas";
        } else if ((idClima >= 300) && (idClima <= 321)) {
            salida = "Llovinas";
        } else if ((idClima >= 500) && (idClima <= 531)) {
            salida = "Lluvias";
        } else if ((idClima >= 600) && (idClima <= 622)) {
            salida = "Nieve";
        } else if ((idClima == 741) || (idClima <= 701)) {
            salida = "Niebla";
        }

        return salida;
    }

    public static String traerImagenClimaxID(int idClima) {
        String salida = "";

        // The order matters: 701 and 741 are matched before the snow range. Snow and every
        // unmatched id share the generic animation, and ids 300–321 use the cloudy image.
        if (idClima == 800) {
            salida = "clima_sol.json";
        } else if (idClima == 801 || idClima == 802) {
            salida = "clima_nublado_parcial.json";
        } else if (idClima == 803 || idClima == 804) {
            salida = "clima_nublado.json";
        } else if ((idClima >= 200) && (idClima <= 232)) {
            salida = "clima_lluvia.json";
        } else if ((idClima >= 300) && (idClima <= 321)) {
            salida = "clima_nublado.json";
        } else if ((idClima >= 500) && (idClima <= 531)) {
            salida = "clima_lluvia.json";
        } else if ((idClima == 741) || (idClima == 701)) {
            salida = "clima_neblina.json";
        } else if ((idClima >= 600) && (idClima <= 622)) {
            salida = "anim_generico_inicio_jornada.json";
        } else {
            salida = "anim_generico_inicio_jornada.json";
        }
        return salida;
    }

    public static String traerDescripcionDetalladaClima(int idClima) {
        String salida = "";

        // Most texts end in "en " so that a place name can be appended.
        if (idClima == 800) {
            salida = "El cielo se encuentra despejado en ";
        } else if (idClima == 801 || idClima == 802) {
            salida = "El cielo está parcialmente nublado en ";
        } else if (idClima == 803 || idClima == 804) {
            salida = "Está nublado en ";
        } else if ((idClima >= 200) && (idClima <= 232)) {
            salida = "Tormentas eléctricas en ";
        } else if ((idClima >= 300) && (idClima <= 321)) {
            salida = "Llovizna en ";
        } else if ((idClima >= 500) && (idClima <= 531)) {
            salida = "Llueve en ";
        } else if ((idClima >= 600) && (idClima <= 622)) {
            salida = "Nieve";
        } else if ((idClima != 741) && (idClima > 701)) {
            salida = "El clima en ";
        } else {
            salida = "Neblinas en ";
        }


        return salida;
    }

    //endregion

    public static boolean chequeaSoporteExterno() {
        return true;
    }

    /**
     * Total units: 3 bultos of 12 plus 5 gives 41. There is no zero guard here, unlike
     * obtenerUnidades.
     */
    public static int convertirAUnidades(int cant, int resto, int uniXBlt) {
        return ((cant * uniXBlt) + resto);
    }

    public static float calcularBultosTotal(float cantidadIngresada, float restoIngresado, int uXb) {
        // A zero pack size counts as 1 to avoid dividing by zero. 3 bultos plus 6 units at 12 per
        // bulto gives 3.5.
        if (uXb == 0) {
            uXb = 1;
        }
        float total = cantidadIngresada + (restoIngresado / uXb);

        return total;
    }

    public static float calcularUnidadesTotal(float cantidadIngresada, float restoIngresado, int uXb) {
        // Zero is treated as 1. 3 bultos at 12 plus 5 units gives 41.0.
        if (uXb == 0) {
            uXb = 1;
        }
        float total = (cantidadIngresada * uXb) + restoIngresado;

        return total;
    }

    public static int obtenerUnidades(int cantidadIngresada, int restoIngresado, int uXb) {
        // With a zero pack size this is simply cantidadIngresada + restoIngresado.
        if (uXb == 0) {
            uXb = 1;
        }
        int total = (cantidadIngresada * uXb) + restoIngresado;

        return total;
    }

    public static boolean checkExternalMedia() {
        return true;
    }

    public static float abs(float d) {
        // -2.5f gives 2.5f. Because the test includes zero, -0.0f comes back as +0.0f.
        return (d <= 0.0f) ? 0.0f - d : d;
    }

}
