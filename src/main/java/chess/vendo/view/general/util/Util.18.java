package chess.vendo.view.general.util;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import chess.vendo.R;
import chess.vendo.clases.ArticuloStk;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.persistences.DatabaseManager;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import java.util.Date;
import java.util.List;

public class Util {

	/**
	 * These are shared by every call. Each print's background thread overwrites them, and tasks
	 * run on the thread pool.
	 */
	private static Cabecera cabeceraSel;
	private static Cliente clienteSel;
	private static VendedorVO vendedorVO;


	/**
	 * Imprime el reporte de stock en una impresora Bluetooth, en segundo plano.
	 */
	public static void ImprimirStock(final HsBluetoothPrintDriver BLUETOOTH_PRINTER, final List<ArticuloStk> lineas,
									 final String PRINTER_MACADDRESS, final Activity actividad, final BluetoothAdapter bluetooth_adapter,
									 final DatabaseManager manager, final Cliente cliente) {

        class Task_imprimeTicket_rongta extends AsyncTask<String,Void,Integer>{

            ProgressDialog pdialog;
            Empresa empresaDao;
            StringBuilder sb = new StringBuilder();
            BluetoothDevice device;
            int pos_y = -10;
            int interlineado = 30;
            int retOk = 1;
            double totalLineaPedido = 0.0;
            double totalLineaPedido_sinbonif;
            double neto = 0.0;
            double iva = 0.0;
            double bonif = 0.0;
            double iinterno = 0.0;
            double per3337 = 0.0;
            double per5329 = 0.0;
            double per212 = 0.0;
            double perIibb = 0.0;
            double otrosimp = 0.0;
            double precioUnit = 0.0;
            double preciobruto = 0.0;

            @Override
            protected void onPreExecute() {
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
                pdialog.setIcon(R.drawable.ic_launcher);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                pdialog.show();
                // Null formats hide the count and percent text on the horizontal style.
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            }

            @Override
            protected Integer doInBackground(String... params) {
                try {
                    // Levantamos los datos reales
                    vendedorVO = manager.obtenerVendedorVO();
                    clienteSel = manager.obtenerClientexIdC(vendedorVO.getIdclifleteroint());
                    cabeceraSel = new Cabecera();
                    cabeceraSel.setId(1000);
                    cabeceraSel.setCli(clienteSel.getIdc());
                    List<TiposDeDocumentos> listado = manager.obtenerTodosTiposDeDocumentos();
                    if (listado != null && listado.size() > 0){
                        int posicion = 0;
                        for (TiposDeDocumentos tipos : listado){
                            // If no document is "FCVTA", the loop ends with posicion equal to the
                            // list size, which is reset to 0 below. A null doc throws, and the
                            // catch leaves the header without a comprobante.
                            if(tipos.getDoc().equals("FCVTA")){
                                // Si es el tipo de comprobante de VENTA lo deja seteado
                                break;
                            }
                            posicion++;
                        }
                        // Si no hay comprobante de VENTA toma el primero
                        if (posicion >= listado.size()) {
                            posicion = 0;
                        }
                        cabeceraSel.setComprobante(listado.get(posicion));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //*************************************************************************************
                // PRINT
                //*************************************************************************************
                try {
                    // retOk stays 1 unless there is no Bluetooth adapter. In that case nothing is
                    // printed and -1 is returned.
                    if (bluetooth_adapter == null) {
                        retOk = -1;
                    } else {
                        device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);
                        if (BLUETOOTH_PRINTER.IsNoConnection()) {
                            BLUETOOTH_PRINTER.connect(device);
                            try {
                                // Gives a new connection two seconds before the first write. This
                                // is skipped when the printer is already connected.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        BLUETOOTH_PRINTER.Begin();
                        // Comandos ESC de configuracion inicial de la impresora
                        byte[] charset = {0x1b, 0x39, 1};
                        BLUETOOTH_PRINTER.BT_Write(charset, 3);
                        byte[] cline = {0x1b, 0x52, 12};
                        BLUETOOTH_PRINTER.BT_Write(cline, 3);
                        // PARAMETROS IMPRESORA
                        empresaDao = manager.obtenerEmpresa();
                        ParamprintDao param = manager.obtenerParamPrint();

                        try {
                            BLUETOOTH_PRINTER.SetFontEnlarge((byte)16);
                            BLUETOOTH_PRINTER.SetAlignMode((byte)2);
                            BLUETOOTH_PRINTER.SetBold((byte)1);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                            // Cargo la fecha
                            String fecha = formateaFecha(new Date());
                            BLUETOOTH_PRINTER.BT_Write("FECHA: "+fecha);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.SetAlignMode((byte)0);
                        BLUETOOTH_PRINTER.SetLineSpacing((byte)0);
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte)16);
                        BLUETOOTH_PRINTER.SetBold((byte)1);
                        // Prefers the print-parameter business name. Otherwise it uses the company
                        // name, trimmed. Both are upper-cased.
                        BLUETOOTH_PRINTER.BT_Write((param != null && param.getEmp_razon_social() != null ? param.getEmp_razon_social() : empresaDao.getEmp().trim()).toUpperCase());
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.SetBold((byte)1);
                        BLUETOOTH_PRINTER.SetLineSpacing((byte)0);
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte)0);
                        // The postal-code and locality line is printed only when both values are
                        // present and non-empty.
                        if (param != null && param.getEmp_cp() != null && !param.getEmp_cp().isEmpty() && param.getEmp_localidad() != null && !param.getEmp_localidad().isEmpty()) {
                            BLUETOOTH_PRINTER.BT_Write((param.getEmp_cp().toUpperCase()) + " " + param.getEmp_localidad().toUpperCase());
                            BLUETOOTH_PRINTER.LF();
                        }

                        BLUETOOTH_PRINTER.LF();

                        try {
                            // This local is scoped to the try block and is read from preferences.
                            // The layout checks further down use the static vendedorVO loaded from
                            // the database in doInBackground.
                            VendedorVO vendedorVO = (VendedorVO) cargarPreferenciaObjetoSerializado("vendedor",
                                    actividad, VendedorVO.class);
                            BLUETOOTH_PRINTER.SetBold((byte)1);
                            BLUETOOTH_PRINTER.BT_Write("VENDEDOR: ");
                            BLUETOOTH_PRINTER.SetBold((byte) 0);
                            BLUETOOTH_PRINTER.BT_Write(" #" + vendedorVO.getIdvendedor() + " " + vendedorVO.getNombre().toUpperCase());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.SetBold((byte)1);
                        BLUETOOTH_PRINTER.BT_Write("DETALLE: ");
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.BT_Write("------------------------------------------------\r\n");
                        BLUETOOTH_PRINTER.SetBold((byte)0);
                        BLUETOOTH_PRINTER.LF();
                        if (vendedorVO.getIdListaPrecio() == 0
                                || vendedorVO.getIdclifletero() == null
                                || vendedorVO.getIdclifletero().equals("")
                                || vendedorVO.getIdclifleteroint() == null
                                || vendedorVO.getIdclifleteroint().equals("")) {
                            BLUETOOTH_PRINTER.BT_Write("ARTICULO                        C.INI  C.RES ");
                        } else {
                            BLUETOOTH_PRINTER.BT_Write("ARTICULO               C.INI  C.RES    TOTAL");
                        }
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.BT_Write("\r\n");
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte)0);
                        BLUETOOTH_PRINTER.LF();
                        double totalStock = 0.0;
                        for (ArticuloStk linea : lineas) {
                            Articulo artLinea = manager.obtenerArticuloxId(linea.getCodigo());
                            // Ante un error en la linea se descarta la linea completa
                            try {
                                // The line text is built in full and written only at the end, so a
                                // line that throws anywhere prints nothing at all.
                                sb = new StringBuilder();
                                BLUETOOTH_PRINTER.SetFontEnlarge((byte)0);
                                String concatenaAC = "#" + linea.getCodigo() + " " + linea.getDescripcion();
                                if (vendedorVO.getIdListaPrecio() == 0
                                        || vendedorVO.getIdclifletero() == null
                                        || vendedorVO.getIdclifletero().equals("")
                                        || vendedorVO.getIdclifleteroint() == null
                                        || vendedorVO.getIdclifleteroint().equals("")) {
                                    if (concatenaAC.length() > 28){
                                        // Long descriptions are split by parteTextoImpresion and
                                        // printed on two padded lines. The widths 28/27 and 17/16
                                        // must match the header used for each layout.
                                        String[] partes = parteTextoImpresion(concatenaAC, 27);
                                        sb.append(fixedLengthStringLEFT(partes[0], 28));
                                        sb.append("\r\n");
                                        sb.append(fixedLengthStringLEFT(partes[1], 28));
                                    } else {
                                        sb.append(fixedLengthStringLEFT(concatenaAC, 28));
                                    }
                                } else {
                                    if (concatenaAC.length() > 17){
                                        String[] partes = parteTextoImpresion(concatenaAC, 16);
                                        sb.append(fixedLengthStringLEFT(partes[0], 17));
                                        sb.append("\r\n");
                                        sb.append(fixedLengthStringLEFT(partes[1], 17));
                                    } else {
                                        sb.append(fixedLengthStringLEFT(concatenaAC, 17));
                                    }
                                }

                                if(empresaDao.getPai().equals("10")){
                                    try{
                                        // String.valueOf of a double always splits into at least
                                        // one part, so in practice only artLinea being found gates
                                        // this column.
                                        int stkcanLength = String.valueOf(linea.getStkcan()).split("\\.").length;
                                        if(stkcanLength > 0 && artLinea != null){
                                            try{
                                                if(!linea.isTipoArtCambio()){
                                                    // For country "10", the starting stock prints as a
                                                    // single whole-unit count from convertirAUnidades,
                                                    // using the article's getRes value.
                                                    int stkinicialFormateado = convertirAUnidades((int)linea.getStkcaninicial(), (int)linea.getStkresinicial(), artLinea.getRes());
                                                    sb.append(fixedLengthString(String.valueOf(stkinicialFormateado),8));
                                                } else{
                                                    sb.append(fixedLengthString(" Cambio",7));
                                                }
                                            } catch(NumberFormatException e){
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } else{
                                    if(!linea.isTipoArtCambio()){
                                        StringBuilder cantCambios = new StringBuilder();
                                        // Prints the integer part, a dot, and the remainder padded
                                        // to two digits. For example, 3 and 5 give "3.05", and 3
                                        // and 12 give "3.12". A remainder of 100 or more is not
                                        // padded.
                                        cantCambios.append((int) linea.getStkcaninicial()).append(".");
                                        if((int) linea.getStkresinicial() < 10){
                                            cantCambios.append("0");
                                        }
                                        cantCambios.append((int) linea.getStkresinicial());
                                        sb.append(fixedLengthString(cantCambios.toString(), 8));
                                    } else{
                                        sb.append(fixedLengthString(" Cambio",7));
                                    }
                                }

                                if(!empresaDao.getPai().equals("10")){
                                    if(linea.isTipoArtCambio()){
                                        sb.append(fixedLengthString(linea.getsCantCambios(),8));
                                    } else{
                                        StringBuilder cantCambios = new StringBuilder();
                                        cantCambios.append((int) linea.getStkcan()).append(".");
                                        if((int) linea.getStkres() < 10){
                                            cantCambios.append("0");
                                        }
                                        cantCambios.append((int) linea.getStkres());
                                        sb.append(fixedLengthString(cantCambios.toString(), 8));
                                    }
                                } else {
                                    try{
                                        int cantrestanteLength = String.valueOf(linea.getCantrestante()).split("\\.").length;
                                        if(cantrestanteLength > 0 && artLinea != null){
                                            try{
                                                sb.append(fixedLengthString(String.valueOf((int)linea.getCantrestante()),8));
                                            } catch(NumberFormatException e){
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                if (vendedorVO.getIdListaPrecio() != 0
                                        && vendedorVO.getIdclifletero() != null
                                        && !vendedorVO.getIdclifletero().equals("")
                                        && vendedorVO.getIdclifleteroint() != null
                                        && !vendedorVO.getIdclifleteroint().equals("")) {
                                    // In the priced layout, a line whose article was not found
                                    // throws here and is dropped by the catch below. It also adds
                                    // nothing to totalStock.
                                    manager.obtenerListaPrecioxIdXArt(vendedorVO.getIdListaPrecio(), artLinea.getCod());
                                    double precio = linea.getTotal();
                                    totalStock += precio;
                                    // When the company has no currency symbol, "$ " is used. The
                                    // amount is right-aligned in 14 characters.
                                    sb.append(fixedLengthString((empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") +
                                            formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(precio),
                                                    manager), 14));
                                }

                                sb.append("\r\n");
                                BLUETOOTH_PRINTER.BT_Write(sb.toString());
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if (vendedorVO.getIdListaPrecio() != 0
                                && vendedorVO.getIdclifletero() != null
                                && !vendedorVO.getIdclifletero().equals("")
                                && vendedorVO.getIdclifleteroint() != null
                                && !vendedorVO.getIdclifleteroint().equals("")) {
                            // The grand total is printed only in the priced layout and adds up
                            // linea.getTotal() for the lines that printed a price.
                            BLUETOOTH_PRINTER.BT_Write("                       TOTAL STOCK:" +
                                    (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") +
                                    formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(totalStock),
                                            manager));
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.BT_Write("\r\n");
                            BLUETOOTH_PRINTER.SetFontEnlarge((byte)0);
                            BLUETOOTH_PRINTER.LF();
                        }
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        // Holds the task half a second after the last write before onPostExecute
                        // closes the dialog.
                        Thread.sleep(500);
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                return retOk;
            }

            @Override
            protected void onPostExecute(Integer resultado) {
                super.onPostExecute(resultado);
                cerrarPDialog(pdialog);
            }

            /**
             * dismiss is guarded and its exceptions are ignored, because the dialog's window may
             * already be gone when the task finishes.
             */
            private void cerrarPDialog(ProgressDialog pdialog){
                if(pdialog != null && pdialog.isShowing()){
                    try{
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }

            /**
             * Cuts the text to length and pads spaces on the right, so the text is left-aligned.
             * For example, ("#12 AGUA", 17) gives the text followed by 9 spaces. A null becomes
             * "null" padded, and an empty string becomes all spaces.
             */
            public String fixedLengthStringLEFT(String string, int length) {
                try{
                    if(string != null && !string.isEmpty() && string.length() > length){
                        string = string.substring(0, length);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                return String.format("%1$-" + length + "s", string);
            }

            /**
             * Same as fixedLengthStringLEFT but pads on the left, so numbers right-align. For
             * example, ("3.05", 8) gives 4 spaces followed by "3.05".
             */
            public String fixedLengthString(String string, int length) {
                try{
                    if(string != null && !string.isEmpty() && string.length() > length){
                        string = string.substring(0, length);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                return String.format("%1$" + length + "s", string);
            }

            /**
             * Fits the image inside a max-by-max box and keeps its aspect ratio. For example,
             * 800x400 with max 200 gives a ratio of 2, so the result is 200x100. A square image
             * takes the else branch and comes out max by max.
             */
            public Bitmap getResizedBitmap(Bitmap image, int max) {
                float bitmapRatio = (float)image.getWidth() / (float) image.getHeight();
                int width = max, height = max;
                if (bitmapRatio > 1) {
                    height = (int) (width / bitmapRatio);
                } else {
                    width = (int) (height * bitmapRatio);
                }
                return Bitmap.createScaledBitmap(image, width, height, true);
            }
        }

		Task_imprimeTicket_rongta t = new Task_imprimeTicket_rongta();

		try {
			// Runs on the shared thread pool instead of the default serial executor, so it does
			// not wait behind other AsyncTasks.
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		} catch (Exception e) {
			t.isCancelled();
		}
	}
}
