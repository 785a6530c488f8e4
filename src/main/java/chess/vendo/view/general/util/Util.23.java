package chess.vendo.view.general.util;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import chess.vendo.R;
import chess.vendo.clases.Anticipovo;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.PedidoVO;
import chess.vendo.clases.RendicionVo;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DetalleCobranza;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.Empresa_relacionadas;
import chess.vendo.persistences.DatabaseManager;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import java.util.Date;

/**
 * These are static print helpers. Each one builds a ticket inside an AsyncTask, shows a progress
 * dialog while it runs, and sends the ticket over Bluetooth.
 */
public class Util {


    private static Context ctx;

    /**
     * This prints a settlement ticket as plain CRLF-terminated text lines over a Zebra Bluetooth
     * connection to PRINTER_MACADDRESS. The sections are date, company, locality, seller, totals,
     * advance detail and sales detail.
     */
    public static void ImprimirRendicionZebra(final HsBluetoothPrintDriver BLUETOOTH_PRINTER,  final RendicionVo rendicion, final String PRINTER_MACADDRESS, final Activity actividad, final BluetoothAdapter bluetooth_adapter, final DatabaseManager manager, final Cliente cliente){

        class Task_imprimeTicket_Zebra  extends AsyncTask<String,Void,Integer>
        {
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();
            Empresa empresaDao;
            int pos_y = -10;
            int interlineado=30;
            int retOk = 1;
            BluetoothDevice device;
            double totalLineaPedido = 0;
            double totalLineaPedido_sinbonif;
            double neto = 0.0;
            double iva = 0.0;
            double bonif = 0.0;
            double iinterno = 0.0;
            double per3337 = 0.0D;
            double per5329 = 0.0D;
            double per212 = 0.0D;
            double perIibb = 0.0D;
            double otrosimp = 0.0D;
            double precioUnit =	0.0;
            double preciobruto = 0.0;

            /**
             * This runs on the UI thread before doInBackground. Setting the number and percent
             * formats to null hides the counter text of the horizontal bar while it stays
             * indeterminate.
             */
            protected void onPreExecute() {
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage( actividad.getApplicationContext().getString(R.string.enviando_impresi_n) );
                pdialog.setIcon(R.drawable.ic_launcher);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            }

            @Override
            protected Integer doInBackground(String... params) {
                ZebraPrinterConnection connection;
                try {
                    // If open() fails, the exception is only logged and the writes below still run
                    // on this same connection. A write that throws outside the inner catches ends
                    // the ticket through the outer catch at the bottom.
                    connection = new BluetoothPrinterConnection(PRINTER_MACADDRESS);
                    try {
                        connection.open();
                    } catch (ZebraPrinterConnectionException e) {
                        e.printStackTrace();
                    }

                        empresaDao = manager.obtenerEmpresa();
                        ParamprintDao paramprintDao = manager.obtenerParamPrint();
                        try {
                            try {
                                sb = new StringBuilder();
                                String fecha = formateaFecha(new Date());
                                sb.append("FECHA: " +fecha);
                                sb.append("\r\n");
                                // getBytes() encodes with the platform default charset, so
                                // accented text reaches the printer in that encoding.
                                connection.write(sb.toString().getBytes());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            sb = new StringBuilder();
                            // The company name from the print parameters takes precedence. When it
                            // is null, the trimmed Empresa name is used instead, and either one is
                            // uppercased.
                            sb.append((paramprintDao.getEmp_razon_social() !=null ? paramprintDao.getEmp_razon_social() : empresaDao.getEmp().trim()).toUpperCase());
                            sb.append("\r\n");
                            connection.write(sb.toString().getBytes());

                            sb = new StringBuilder();
                            // The postal code and locality line is written only when both values
                            // are non-empty. Otherwise the ticket goes straight to the seller
                            // line.
                            if (paramprintDao!=null && paramprintDao.getEmp_cp()!=null && !paramprintDao.getEmp_cp().isEmpty() &&
                                paramprintDao.getEmp_localidad() !=null && !paramprintDao.getEmp_localidad().isEmpty()) {
                                sb = new StringBuilder();
                                sb.append(paramprintDao.getEmp_cp().toUpperCase() + " " + paramprintDao.getEmp_localidad().toUpperCase());
                                sb.append("\r\n");
                                connection.write(sb.toString().getBytes());
                            }

                            try {
                                sb = new StringBuilder();
                                sb.append("VENDEDOR: ");
                                // If the seller preference cannot be loaded or read, the whole
                                // VENDEDOR line is skipped, including its label, because it is
                                // written only after being fully built.
                                VendedorVO vendedorVO = (VendedorVO) cargarPreferenciaObjetoSerializado("vendedor", actividad, VendedorVO.class);
                                sb.append(" #" + vendedorVO.getIdvendedor() + " " + vendedorVO.getNombre().toUpperCase());
                                sb.append("\r\n");
                                connection.write(sb.toString().getBytes());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Sales and current-account totals are printed only when their strings
                            // are non-empty. A missing section leaves no blank line.
                            if (rendicion!=null && rendicion.getVal_tot_venta() !=null && !rendicion.getVal_tot_venta().isEmpty()) {
                                sb = new StringBuilder();
                                sb.append( "TOTAL VENTA:     " );
                                // All four total labels are 17 characters wide and each amount is
                                // right-aligned to 12, so every total line is 29 characters. For
                                // example, "TOTAL:           " plus "     1234.50" lines up under
                                // "TOTAL VENTA:     " plus the same 12-wide amount.
                                sb.append(  fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_venta(),2)), 12));
                                sb.append("\r\n");
                                connection.write(sb.toString().getBytes());
                            }

                            if (rendicion!=null && rendicion.getVal_tot_cc() !=null && !rendicion.getVal_tot_cc().isEmpty()) {
                                sb = new StringBuilder();
                                sb.append( "TOTAL CTA. CTE.: " );
                                sb.append(fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_cc(),2)), 12));
                                sb.append("\r\n");
                                connection.write(sb.toString().getBytes());
                            }

                            // This total is printed when the advance list has entries, not when
                            // the advance total is set. The final total below prints whenever
                            // rendicion exists.
                            if (rendicion!=null && rendicion.getListaAnticipos()!=null && !rendicion.getListaAnticipos().isEmpty()) {
                                sb = new StringBuilder();
                                sb.append( "TOTAL ANTICIPOS: " );
                                sb.append(fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_anticipos(),2)), 12));
                                sb.append("\r\n");
                                connection.write(sb.toString().getBytes());
                            }

                            if (rendicion!=null) {
                                sb = new StringBuilder();
                                sb.append("TOTAL:           ");
                                sb.append( fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_final(),2)), 12));
                                sb.append("\r\n");
                                connection.write(sb.toString().getBytes());
                            }



                            try {

                                if (rendicion.getListaAnticipos()!=null && !rendicion.getListaAnticipos().isEmpty()) {
                                    sb = new StringBuilder();
                                    sb.append("------------------------------------------------\r\n");
                                    sb.append("DETALLE ANTICIPOS: ");
                                    sb.append("\r\n");
                                    sb.append("------------------------------------------------\r\n");
                                    connection.write(sb.toString().getBytes());
                                    sb = new StringBuilder();
                                    sb.append("CLIENTE                          IMPORTE             ");
                                    sb.append("\r\n");
                                    connection.write(sb.toString().getBytes());

                                    for (Anticipovo anticipo : rendicion.getListaAnticipos()) {
                                        // Each advance row has its own try, so a row that fails is
                                        // dropped and the rest still print. The same holds for the
                                        // sales rows below.
                                        try {
                                            sb = new StringBuilder();
                                            // The client column is 30 characters, left-aligned and
                                            // cut at 30. Then comes a 12-wide right-aligned
                                            // amount, so a row is 42 characters before CRLF.
                                            sb.append(fixedLengthStringLEFT("#" + anticipo.getCliente().getCli() + " " + anticipo.getCliente().getNom() + " ", 30));
                                            sb.append((fixedLengthString(anticipo.getTotal(), 12)));
                                            sb.append("\r\n");
                                            connection.write(sb.toString().getBytes());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {

                                if (rendicion.getListaPedidoVO()!=null && !rendicion.getListaPedidoVO().isEmpty()) {
                                    sb = new StringBuilder();
                                    // This starts with a blank line, so it stands apart from the
                                    // advance section when both are printed.
                                    sb.append("\r\n");
                                    sb.append("------------------------------------------------\r\n");
                                    sb.append("DETALLE VENTA: ");
                                    sb.append("\r\n");
                                    sb.append("------------------------------------------------\r\n");
                                    sb.append("CLIENTE                          IMPORTE             ");
                                    sb.append("\r\n");
                                    connection.write(sb.toString().getBytes());

                                    for (PedidoVO venta : rendicion.getListaPedidoVO()) {
                                        try {
                                            sb = new StringBuilder();
                                            sb.append(fixedLengthStringLEFT("#" + venta.getCliente().getCli() + " " + venta.getCliente().getNom() + " ", 30));
                                            sb.append((fixedLengthString(venta.getTotalPedido(), 12)));
                                            sb.append("\r\n");
                                            String condVenta = "";
                                            try {
                                                // Pgo 2 selects the cash payment label, and anything
                                                // else selects the current-account label. If reading
                                                // the label throws, condVenta stays empty and prints
                                                // as 20 spaces on its own second line.
                                                condVenta = venta.getCabecera()!=null && venta.getCabecera().getPgo() == 2 ? ctx.getString(R.string.order_forma_pago_contado) : ctx.getString(R.string.order_forma_pago_cuenta_corriente);
                                            } catch (Exception ex) {
                                            }
                                            sb.append((fixedLengthStringLEFT(condVenta, 20)));
                                            sb.append("\r\n");
                                            connection.write(sb.toString().getBytes());

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // This pauses half a second after the last write before the task
                            // finishes and the dialog is dismissed.
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }


                } catch (ZebraPrinterConnectionException e) {
                    e.printStackTrace();
                }
                return retOk;
            }

            /**
             * The returned code is never read. The dialog closes whatever doInBackground returned,
             * including -1 and early exits.
             */
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                cerrarPDialog(pdialog);

            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                if (pdialog != null && pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }


            public String fixedLengthStringLEFT(String string, int length) {
                try {
                    if (string != null && !string.isEmpty()) {
                        if (string.length() > length) {
                            string = string.substring(0, length);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // This pads on the right to length. For example, "#7 NOMBRE " (10 characters)
                // becomes 30 characters with 20 trailing spaces. Longer input keeps its first
                // length characters, and a null prints as the text "null" padded.
                return String.format("%1$-" + length + "s", string);
            }

            public String fixedLengthString(String string, int length) {
                try {
                    if (string != null && !string.isEmpty()) {
                        if (string.length() > length) {
                            string = string.substring(0, length);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // This pads on the left to length. For example, "1234.50" with length 12 gets 5
                // leading spaces. Longer input is cut to its first length characters, not its
                // last.
                return String.format("%1$" + length + "s", string);
            }

            public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
                int width = image.getWidth();
                int height = image.getHeight();

                // This keeps the aspect ratio and fits the longer side to maxSize. For example,
                // 800x400 with maxSize 200 has a ratio of 2.0 and gives 200x100. A square image
                // takes the else branch and becomes maxSize by maxSize.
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
        }//fin del asynctask

    final AsyncTask<String, Void, Integer> QueryTask = new Task_imprimeTicket_Zebra();
    try {
        // On the thread pool executor, this print can run alongside other AsyncTasks instead of
        // waiting in the serial default queue. The empty parameter is not read.
        QueryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

    } catch (Exception ignore) {
        QueryTask.isCancelled();
    }
}

    /**
     * This prints an advance receipt through the HsBluetoothPrintDriver. The receipt shows the
     * title, date, branch and company, locality, seller, client and the advance amount.
     */
    public static void ImprimirAnticipo(final HsBluetoothPrintDriver BLUETOOTH_PRINTER, final DetalleCobranza detalleCobranza, final String PRINTER_MACADDRESS, final Activity actividad, final BluetoothAdapter bluetooth_adapter, final DatabaseManager manager, final Cliente cliente, final String saldotot){

        class Task_imprimeTicket_rongta  extends AsyncTask<String,Void,Integer>
        {
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();
            Empresa empresaDao;
            int pos_y = -10;
            int interlineado=30;
            int retOk = 1;
            BluetoothDevice device;
            double totalLineaPedido = 0;
            double totalLineaPedido_sinbonif;
            double neto = 0.0;
            double iva = 0.0;
            double bonif = 0.0;
            double iinterno = 0.0;
            double per3337 = 0.0D;
            double per5329 = 0.0D;
            double per212 = 0.0D;
            double perIibb = 0.0D;
            double otrosimp = 0.0D;
            double precioUnit =	0.0;
            double preciobruto = 0.0;

            protected void onPreExecute() {
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage( actividad.getApplicationContext().getString(R.string.enviando_impresi_n) );
                pdialog.setIcon(R.drawable.ic_launcher);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            }

            @Override
            protected Integer doInBackground(String... params) {
                try {

                    //abrir conexion
                    if(bluetooth_adapter==null){
                        // With no Bluetooth adapter the task returns -1 at once and nothing is
                        // written.
                        return -1;
                    }else {
                        device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);

                        // The driver connects only when it reports no connection. After a fresh
                        // connect the task waits two seconds before Begin and the first write, so
                        // nothing is sent on the new link sooner than that.
                        if(!BLUETOOTH_PRINTER.IsNoConnection()){}

                        else{
                            BLUETOOTH_PRINTER.connect(device);
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }

                        BLUETOOTH_PRINTER.Begin();
                        // comandos de configuracion de la impresora (ESC 9 1 y ESC R 12)
                        byte[] tamlinea =  {0x1b,0x39, (byte) 0x01};
                        // Each configuration command is sent as raw bytes with its length given
                        // explicitly. The length must match the array.
                        BLUETOOTH_PRINTER.BT_Write(tamlinea,3);
                        byte[] left_margen =  {0x1B, 0x52, 12};

                        BLUETOOTH_PRINTER.BT_Write(left_margen,3);

                        empresaDao = manager.obtenerEmpresa();
                        ParamprintDao paramprintDao = manager.obtenerParamPrint();

                        try {
                            BLUETOOTH_PRINTER.BT_Write("ANTICIPO EFECTUADO: ");
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                            BLUETOOTH_PRINTER.SetBold((byte) 1);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                            String fecha = formateaFecha(new Date());

                            // If formatting or writing the date fails, the later lines are still
                            // printed.
                            BLUETOOTH_PRINTER.BT_Write("FECHA: " +fecha);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }


                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);

                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                        BLUETOOTH_PRINTER.SetBold((byte) 1);

                        //cargar nombre sucursal emisor segun cod
                        try {
                            // The branch name comes from the DetalleCobranza emp code. If the
                            // lookup or the name fails, only the name is skipped. No LF or CR
                            // follows it, so the company name written next shares its line.
                            Empresa_relacionadas empRelacionada = manager.obtenerEmpRelacionadaXcod(detalleCobranza.getEmp());
                            BLUETOOTH_PRINTER.BT_Write(empRelacionada.getNombre().toUpperCase());

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        BLUETOOTH_PRINTER.BT_Write((paramprintDao.getEmp_razon_social() !=null ? paramprintDao.getEmp_razon_social() : empresaDao.getEmp().trim()).toUpperCase());
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        //proxima linea
                        BLUETOOTH_PRINTER.LF();

                        BLUETOOTH_PRINTER.SetBold((byte) 1);
                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);

                        if (paramprintDao!=null && paramprintDao.getEmp_cp()!=null && !paramprintDao.getEmp_cp().isEmpty() &&
                                paramprintDao.getEmp_localidad() !=null && !paramprintDao.getEmp_localidad().isEmpty()) {
                            BLUETOOTH_PRINTER.BT_Write(paramprintDao.getEmp_cp().toUpperCase() + " " + paramprintDao.getEmp_localidad().toUpperCase());
                            BLUETOOTH_PRINTER.LF();
                        }
                        BLUETOOTH_PRINTER.LF();

                        //Vendedor

                        try {
                            VendedorVO vendedorVO = (VendedorVO) cargarPreferenciaObjetoSerializado("vendedor", actividad, VendedorVO.class);
                            BLUETOOTH_PRINTER.SetBold((byte) 1);
                            BLUETOOTH_PRINTER.BT_Write("VENDEDOR: ");
                            BLUETOOTH_PRINTER.SetBold((byte) 0);
                            BLUETOOTH_PRINTER.BT_Write(" #" + vendedorVO.getIdvendedor() + " " + vendedorVO.getNombre().toUpperCase());
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();

                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }


                        //Datos CLi
                        Cliente cli = manager.obtenerClientexCli(detalleCobranza.getCli());
                            // When no client matches the collection's code, the client line is
                            // left out, but the blank lines after it still print.
                            if (cli!=null)
                            BLUETOOTH_PRINTER.BT_Write("CLIENTE:  #" + cli.getCli() + " " + cli.getNom().toUpperCase());

                        BLUETOOTH_PRINTER.SetBold((byte) 0);

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        String total_final, subtotal;

                        // The advance block is printed only when the amount is nonzero. A zero
                        // amount leaves just the header, client and blank lines.
                        if (detalleCobranza!=null && detalleCobranza.getImp() !=0) {

                            try {

                                    // The amount is prefixed with the company currency, or "$ "
                                    // when that is null. The amount is rounded to two decimals
                                    // before being passed to completarCerosDerecha.
                                    subtotal = String.valueOf(manager.obtenerEmpresa().getMon()!=null?manager.obtenerEmpresa().getMon(): "$ " )+  String.valueOf(completarCerosDerecha(String.valueOf(redondear2Decimales(detalleCobranza.getImp())), 2));
                                total_final = String.valueOf(manager.obtenerEmpresa().getMon()!=null?manager.obtenerEmpresa().getMon(): "$ " )+saldotot;

                                BLUETOOTH_PRINTER.SetBold((byte) 1);
                                BLUETOOTH_PRINTER.BT_Write("ANTICIPO: ");
                                // This is right-aligned to 12 characters. A longer
                                // currency-plus-amount string keeps only its first 12 characters,
                                // so the rightmost digits are lost.
                                BLUETOOTH_PRINTER.BT_Write( fixedLengthString( subtotal, 12));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();

                                BLUETOOTH_PRINTER.SetBold((byte) 0);
                                BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }//catch

                        }

                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        // This pauses half a second after the last line before the task returns.
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                return retOk;
            }

            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                cerrarPDialog(pdialog);

            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                if (pdialog != null && pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }

            public String fixedLengthStringLEFT(String string, int length) {
                try {
                    if (string != null && !string.isEmpty()) {
                        if (string.length() > length) {
                            string = string.substring(0, length);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return String.format("%1$-" + length + "s", string);
            }

            public String fixedLengthString(String string, int length) {
                try {
                    if (string != null && !string.isEmpty()) {
                        if (string.length() > length) {
                            string = string.substring(0, length);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return String.format("%1$" + length + "s", string);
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
        }//fin del asynctask

        final AsyncTask<String, Void, Integer> QueryTask = new Task_imprimeTicket_rongta();
        try {
            // On the thread pool executor, this print can run alongside other AsyncTasks instead
            // of waiting in the serial default queue.
            QueryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        } catch (Exception ignore) {
            QueryTask.isCancelled();
        }
    }

}
