package chess.vendo.view.general.util;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.util.Log;
import chess.vendo.R;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Combo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.dao.Talonarios;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.AgrupaPrecio;
import chess.vendo.view.pedido.classes.CalculosTotales;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Util {

    public static String TAG = " | UTIL | ";
    private static Context ctx;


    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;
    private static String TEXTOCANTIDADIMPRESION = "Can:";
    public static BluetoothAdapter bluetooth_adapter;


    /**
     * Builds the ticket for one order and sends it section by section over Bluetooth to the
     * printer at the given address, on a background thread. The method returns before printing
     * finishes.
     */
    public static void imprimirZebra(final HsBluetoothPrintDriver mBLUETOOTH_PRINTER,
                                     final Cabecera cabeceraSel,
                                     final String PRINTER_MACADDRESS,
                                     final Activity actividad,
                                     BluetoothAdapter mbluetooth_adapter,
                                     final DatabaseManager manager,
                                     final Cliente clienteSel,
                                     final List<LineaPedido> lineasPedido, int tipoimpresionFacturaA) {

        // Only non-null arguments replace the shared static fields, so a null argument keeps
        // whatever an earlier call stored.
        if(mbluetooth_adapter!=null) bluetooth_adapter = mbluetooth_adapter;
        if(mBLUETOOTH_PRINTER!=null) BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;

        // Per-line amounts live in fields reset at the start of each item. Order totals are locals
        // in doInBackground. retOk is 1 until the whole sequence completes, then 2.
        class Task_imprimeTicket extends AsyncTask<String, Void, Integer> {
            private int pos_y = -10;
            private int interlineado=30;
            private int retOk=1 ;
            private double totalImpuestos = (double)0;
            private double linBrutoA = (double)0;
            private double linBrutoB = (double)0;
            private double neto=0;
            private double iva=0;
            private double bonif=0;
            private double iinterno=0;
            private double per3337=0;
            private double per5329=0;
            private double per212 = 0;
            private double perIibb= 0;
            private double otrosimp =0;
            private double totbruto_factA=0;
            private double totbruto_factB=0;
            private ProgressDialog pdialog;
            private double precioUnit=0;
            private double preciobruto=0;
            private boolean isAgrupaPrecio;
            Empresa empresaDao ;
            ParamprintDao paramprintDao;

            private  int tipo_impresion;
            private int tipoimpresion;
            StringBuilder sb = new StringBuilder();
            List<AgrupaPrecio> listaAgrupaPrecio = new ArrayList<AgrupaPrecio>();

            @Override
            protected void onPreExecute()
            {
                // This runs on the UI thread, so the dialog is created and shown here, before the
                // background work starts.
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage(actividad.getString(R.string.enviando_impresi_n));
                pdialog.setIcon(R.drawable.ic_launcher);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                actividad.setProgressBarVisibility(true);
                pdialog.show();
                // Clears the count and percent labels, since indeterminate progress has no values
                // to show.
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            }

            @Override
            protected Integer doInBackground(String... params)
            {
                try {
                    // A new connection is opened for every print. A failed open is only logged and
                    // execution continues. Every write below has its own empty catch, so retOk
                    // reflects reaching the end of the sequence, not delivery to the printer.
                    ZebraPrinterConnection thePrinterConn = new BluetoothPrinterConnection(PRINTER_MACADDRESS);
                    try {
                        thePrinterConn.open();
                    } catch (Exception e) {
                        // Handle communications error here.
                        e.printStackTrace();
                        guardaLog("ERROR  impresora imprimiendo (1) zebra conexion" + e.toString(), actividad);
                    }

                    String terminoFiscal="";
                    manager.obtenerUsuario();
                    Cliente clientexCli = manager.obtenerClientexCli(cabeceraSel.getCli());


                    empresaDao = manager.obtenerEmpresa();
                    paramprintDao = manager.obtenerParamPrint();

                    this.isAgrupaPrecio = empresaDao.isImpagrprecio();
                    // Company code "600" switches to the thermal-ticket layout: per-unit gross
                    // instead of Bru/xUni, gross subtotals, and no tax breakdown.
                    boolean esSoloTicketTermica = empresaDao.getCem().equals("600")?true:false;

                    // The fiscal label defaults to "CUIT: ". Company code "10" uses "RFC: ", "4"
                    // uses "RUT: ", and "2" uses "RUC: ", the last only when the document type was
                    // found.
                    terminoFiscal = "CUIT: ";
                    if(empresaDao.getPai().equals("10"))
                        terminoFiscal = "RFC: ";
                    else if(empresaDao.getPai().equals("4"))
                        terminoFiscal = "RUT: ";

                    String txt_condicionpago = actividad.getString(R.string.order_forma_pago_cuenta_corriente).trim();

                    String fecha = "";
                    String fechaHora = "";
                    String comprobante = "";
                    TiposDeDocumentos tipoDocumento;
                    try {
                        // The first 10 characters of the delivery date are used. When mmv is not
                        // "PV" and a saved date exists, the full saved date replaces it. Any
                        // exception here, including a delivery date shorter than 10 characters,
                        // also leaves tipoDocumento null, which skips the "2" heading below.
                        fecha = cabeceraSel.getFechaEntrega().substring(0, 10);
                        if (!empresaDao.getMmv().equals("PV") &&
                                ((cabeceraSel.getFechaGuardado() != null) && !cabeceraSel.getFechaGuardado().equals("")))
                            fecha = cabeceraSel.getFechaGuardado();

                        tipoDocumento = manager.obtenerTipoDoc(cabeceraSel.getComprobante().getDoc());
                    } catch (Exception e) {
                        e.printStackTrace();
                        tipoDocumento = null;
                    }
                    if (tipoDocumento != null) {
                        if (empresaDao.getPai().equals("2")) {
                            comprobante = "REPRESENTACION IMPRESA DE \r\n " + tipoDocumento.getDsc() + " ELECTRONICA\r\n";
                            txt_condicionpago = "CREDITO";
                            terminoFiscal = "RUC: ";
                        }
                    }

                    if (tipoDocumento != null) {
                        if (tipoDocumento != null) {
                            try {
                                fechaHora = tipoDocumento.getDsc();
                            } catch (Exception e) {
                            }
                        }
                    }


                    // The logo is printed only when mib is set and differs from the text of the
                    // logo_nextbyn resource. This reads the static ctx, which must be set before
                    // calling. The CPCL header is offset 0, 200 by 200 resolution, label height
                    // 210, quantity 1.
                    if (empresaDao.getMib() != null && !empresaDao.getMib().equals("")) {
                        if (!empresaDao.getMib().trim().equals(ctx.getString(R.string.logo_nextbyn))) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inScaled = false;
                            options.inDither = false;

                            Bitmap bitmap = StringToBitMap(empresaDao.getMib());

                            String cpclData = "! 0 200 200 210 1\r\n" +
                                    new printer.ParseBitmap(bitmap).ExtractGraphicsDataForCPCL(100, 0) +
                                    "PRINT\r\n";

                            // The logo is sent only when isEnc_distri is on, the same flag that
                            // gates the header block.
                            if(paramprintDao.isEnc_distri())
                                try {
                                    thePrinterConn.write(cpclData.getBytes());
                                } catch (Exception e) {
                                }
                        }
                    }

                    //DECLARACIONES---ENCABEZADO
                    StringBuilder enc = new StringBuilder();
                    enc.append(formateadorZebra(1,newLineWrapReturn((paramprintDao.getEmp_razon_social()!=null? paramprintDao.getEmp_razon_social(): empresaDao.getEmp().trim()).toUpperCase(),false,41).trim(),45));
                    enc.append("\r\n");
                    if (paramprintDao != null && ((paramprintDao.getEmp_cp() != null && !paramprintDao.getEmp_cp().equals("")) ||
                            (paramprintDao.getEmp_localidad() != null && !paramprintDao.getEmp_localidad().equals("")))) {

                        // The postal code is printed whenever it is non-null, even if empty. The
                        // locality is used only when the postal code is null.
                        enc.append(formateadorZebra(1, (paramprintDao.getEmp_cp() != null ? paramprintDao.getEmp_cp().toUpperCase() : (" " + paramprintDao.getEmp_localidad().toUpperCase()) + "\r\n").trim(), 45));
                        enc.append("\r\n");

                    }

                    if (paramprintDao != null && ( paramprintDao.getEmp_telefono() != null && !paramprintDao.getEmp_telefono().equals("") && !paramprintDao.getEmp_telefono().isEmpty() )) {
                        enc.append(formateadorZebra(1, paramprintDao.getEmp_telefono().toUpperCase().trim(), 45));
                        enc.append("\r\n");

                    }

                    if (paramprintDao != null && (paramprintDao.getEmp_direccion() != null && !paramprintDao.getEmp_direccion().equals("") && !paramprintDao.getEmp_direccion().isEmpty())) {
                        enc.append(formateadorZebra(1, newLineWrapReturn( paramprintDao.getEmp_direccion().toUpperCase(),false,41).trim(), 45));
                        enc.append("\r\n");

                    }

                    if (paramprintDao != null && (paramprintDao.getEmp_cuit() != null && !paramprintDao.getEmp_cuit().equals("") && !paramprintDao.getEmp_cuit().isEmpty())) {
                        // The trailing line break inside the text is trimmed away, so only the
                        // appended one ends the line.
                        enc.append(formateadorZebra(1, (terminoFiscal + paramprintDao.getEmp_cuit().toUpperCase() + "\r\n" ).trim(), 45));
                        enc.append("\r\n");

                    }

                    try {
                        // The seller comes from a serialized preference. If it is missing or
                        // unreadable, the seller line is left out without stopping the header.
                        VendedorVO vendedorObj = (VendedorVO) cargarPreferenciaObjetoSerializado("vendedor", actividad, VendedorVO.class);
                        enc.append(formateadorZebra(1, "VENDEDOR:  #"+vendedorObj.getIdvendedor()+ " " + vendedorObj.getNombre().toUpperCase(), 45));
                        enc.append("\r\n");

                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    if(paramprintDao.isEnc_distri())
                        try {
                            thePrinterConn.write(enc.toString().getBytes());
                        }
                        catch(Exception e)
                        {

                        }


                    //TABLA DATOS
                    StringBuilder tabla = new StringBuilder("------------------------------------------------"+"\r\n");


                    try {
                        // A null customer throws here and is caught, so the code line is skipped.
                        if (clientexCli.getCli()!=null && !clientexCli.getCli().equals("")){
                            tabla.append(formateadorZebra(1,newLineWrapReturn("#"+clientexCli.getCli()+"  "+ clientexCli.getNom(),true, 30),45));
                            tabla.append("\r\n");

                        }}catch (Exception e){e.printStackTrace();}


                    // The rest of the customer block (document number, address, IVA category,
                    // payment terms, closing separator) and its send happen only when the customer
                    // number is non-empty. With no number, nothing from tabla is printed,
                    // including the customer code line added above.
                    if(clientexCli!=null){

                        if(!(clientexCli.getNum()==null)){
                            if(!clientexCli.getNum().equals("")){
                                if(!clientexCli.getNum().isEmpty()){
                                    if(empresaDao.getPai().equals("2")){
                                        tabla.append(formateadorZebra(1,"RUC / DNI: "+clientexCli.getNum().toUpperCase(),45));
                                        tabla.append("\r\n");

                                    }else {
                                        tabla.append(formateadorZebra(1,terminoFiscal+clientexCli.getNum().toUpperCase(),45));
                                        tabla.append("\r\n");
                                    }

                                    // Street and house number must both be present and not the
                                    // literal text "null" before the address is printed.
                                    if (clientexCli.getCalle() != null && !clientexCli.getCalle().equals("") && !clientexCli.getCalle().equals("null") && clientexCli.getAltura() != null && !clientexCli.getAltura().equals("") && !clientexCli.getAltura().equals("null")) {
                                        tabla.append(formateadorZebra(1,clientexCli.getCalle() + " " + clientexCli.getAltura()+"\r\n", 43));
                                    }

                                    // Unknown IVA category codes print nothing.
                                    if (clientexCli.getIva() !=null){
                                        if(clientexCli.getIva().equals("NC")){
                                            tabla.append(formateadorZebra(1,"No Categorizado", 45));
                                            tabla.append("\r\n");

                                        } else if(clientexCli.getIva().equals("RI")){
                                            tabla.append(formateadorZebra(1,"Resp. Inscripto", 45));
                                            tabla.append("\r\n");

                                        } else if(clientexCli.getIva().equals("CF")){
                                            tabla.append(formateadorZebra(1,"Consumidor Final", 45));
                                            tabla.append("\r\n");

                                        } else if(clientexCli.getIva().equals("MT")){
                                            tabla.append(formateadorZebra(1,"Resp. Monotributo", 45));
                                            tabla.append("\r\n");

                                        } else if(clientexCli.getIva().equals("EX")){
                                            tabla.append(formateadorZebra(1,"Exento", 45));
                                            tabla.append("\r\n");

                                        }
                                    }

                                    // forma de pago 2 = contado
                                    if( cabeceraSel.getPgo()== 2){
                                        tabla.append(formateadorZebra(1,actividad.getString(R.string.order_forma_pago_contado).trim(), 43));
                                        tabla.append("\r\n");

                                    }else{
                                        if (!txt_condicionpago.equals("")){
                                            tabla.append(formateadorZebra(1,txt_condicionpago, 45));
                                        }
                                        tabla.append("\r\n");
                                    }
                                    tabla.append("------------------------------------------------");
                                    // The customer block is sent only when isEnc_cliente is on.
                                    if(paramprintDao.isEnc_cliente())
                                    {
                                        try {
                                            thePrinterConn.write(tabla.toString().getBytes());
                                        }
                                        catch(Exception e)
                                        {

                                        }
                                    }
                                }}}


                    }

                    //DATOS COMPROBANTE
                    StringBuilder strDataby = new StringBuilder("------------------------------------------------");


                    // Status 0 prints a draft marker with no number or date.
                    if (cabeceraSel.getStatus()== 0) {
                        strDataby.append(formateadorZebra(1,"Ticket borrador", 45));
                        strDataby.append("\r\n");

                    } else {


                        String letra = "";
                        String numero = "";
                        String serie = "";
                        String nroped = "";


                        // The literal text "null" counts as missing. The trailing space is always
                        // appended, even to an empty value, so the tokens stay separated.
                        if (!(cabeceraSel.getLetra() == null || cabeceraSel.getLetra().equals("null"))) {
                            letra = cabeceraSel.getLetra();
                        }
                        letra = letra + " ";


                        if (!(cabeceraSel.getSerie() == null || cabeceraSel.getSerie().equals("null"))) {
                            // The series is zero-padded to 4 digits and the number to 8, e.g. "3"
                            // becomes "0003" and "125" becomes "00000125". Non-numeric text throws
                            // NumberFormatException, which ends the task in the outer catch with
                            // retOk still 1.
                            serie = String.format("%04d", Integer.valueOf(cabeceraSel.getSerie()));
                        }
                        serie = serie + " ";

                        if (!(cabeceraSel.getNumero() == null || cabeceraSel.getNumero().equals("null"))) {
                            numero = String.format("%08d", Integer.valueOf(cabeceraSel.getNumero()));
                            nroped = numero;

                        }else{

                            // Without a fiscal number, the internal order number is used instead.
                            nroped = String.valueOf(cabeceraSel.getNroped());
                        }

                        boolean ver_impositivo = paramprintDao.isVer_impositivo();

                        // The fiscal layout (document description, letter, series, number) is used
                        // when ver_impositivo is on or the document type carries an impositivo
                        // value. Otherwise only the 8-digit order number is shown, or nothing when
                        // it is 0.
                        if (ver_impositivo || (tipoDocumento.getImpositivo() != null && !tipoDocumento.getImpositivo().equals(""))) {
                            strDataby.append(formateadorZebra2Columnas("T: " + cabeceraSel.getComprobante().getDsc() + letra + serie + nroped, "", ""));
                            strDataby.append("\r\n");
                            strDataby.append(fecha);
                            strDataby.append("\r\n");
                        }  else {
                            strDataby.append(formateadorZebra2Columnas("T: " + (cabeceraSel.getNroped() != 0 ? String.format("%08d", cabeceraSel.getNroped()) : ""),"", ""));
                            strDataby.append("\r\n");
                            strDataby.append(fecha);
                            strDataby.append("\r\n");
                        }
                    }



                    try {
                        // The document block is always sent, unlike the header and customer
                        // blocks, which are gated by print parameters.
                        thePrinterConn.write(strDataby.toString().getBytes());
                    }
                    catch(Exception e)
                    {

                    }
                    //MARCA DE INICIO ARTICULOS
                    StringBuilder detalle = new StringBuilder("------------------------------------------------"+"\r\n")
                            .append(fixedLengthStringright("DETALLE: ",33))
                            .append("\r\n");
                    try{
                        thePrinterConn.write(detalle.toString().getBytes());}
                    catch (Exception e){}

                    StringBuilder viewDetalleImp = new StringBuilder();

                    // The IIBB total is computed once for the whole order. On failure it stays 0
                    // in both the breakdown and TOTAL.
                    double totalIIBB= 0.0;
                    try {
                        totalIIBB = new CalculosTotales(lineasPedido, manager, clientexCli, cabeceraSel).calcularIIBBTotal();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With IS_PRIORIZA_ESPACIOS set to "SI", an extra blank line follows each
                    // item.
                    boolean isPriorizaEspacios = cargarPreferencia("IS_PRIORIZA_ESPACIOS","NO",actividad).equals("SI")?true:false;
                    int contadorArt = 0;
                    double netoOperacion = 0.0;
                    double totalIVA = 0.0;
                    double totalIMPINT = 0.0;
                    double totalPER212 = 0.0;
                    double totalPER3337 = 0.0;
                    double totalPER5329 = 0.0;
                    double totalOTROSIMP = 0.0;
                    double percepciones = 0.0;
                    Iterator<LineaPedido> iterator = lineasPedido.iterator();
                    while (iterator.hasNext()){
                        LineaPedido unif = iterator.next();

                        precioUnit = 0;
                        bonif = 0.0f;
                        iva = 0.0f;
                        iinterno = 0.0f;
                        per212 = 0.0f;
                        per3337 = 0.0f;
                        per5329 = 0.0f;
                        neto = 0.0f;

                        try {
                            OperacionesHabilitadas operacionHabilitada = manager.obtenerOperacionesHabilitadasxLetra(unif.getTipoOperacion());
                            double precioProducto;
                            ListaPrecio precio = null;
                            // las operaciones de cambio ("X") van sin precio
                            if ((operacionHabilitada != null && operacionHabilitada.getOpe().equals("X")) ||
                                    (unif.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios()
                                            && unif.getTipoOperacion().equals("X"))) {
                                unif.setPrecioProducto(0.0);
                                precioProducto = (double) 0;
                            } else if (clientexCli != null && unif.getPrecioProducto() != 0) {
                                precioProducto = unif.getPrecioProducto();
                            } else if (clientexCli != null &&
                                    (precio = manager.obtenerListaPrecioxIdXArt(clientexCli.getPre(), unif.getCodigo())) != null) {
                                precioProducto = precio.getPre();
                                unif.setPrecioProducto(precioProducto);
                            } else {
                                precioProducto = (double) 0;
                            }
                            Articulo articulo = manager.obtenerArticuloxId(unif.getCodigo());
                            if (articulo != null) {
                                // A line counts toward totals only when the customer's price list
                                // has an entry for the article. Without one, linea stays null, the
                                // quantity is printed raw and no amounts are added.
                                ListaPrecio precio2 = manager.obtenerListaPrecioxIdXArt(clientexCli.getPre(),
                                        articulo.getCod());
                                int cantidad =  unif.getCantidad();
                                int resto = unif.getResto();
                                String bonStr = "0";
                                // The discount is kept only when it parses as a number. Anything
                                // else, including the text "null", is treated as "0".
                                try {
                                    if(unif.getBonificacion()!=null) {
                                        if (!unif.getBonificacion().equals("null")) {
                                            Double.parseDouble(unif.getBonificacion());
                                            bonStr = unif.getBonificacion();
                                        }
                                    }
                                }
                                catch (Exception e){e.printStackTrace();}

                                CalculosTotales linea = null;
                                double preciounitarioiva = 0;
                                if(precio2!=null) {
                                    // Two calculators are built for the same line: linea uses the
                                    // real discount and lineba2 uses "0". lineba2 feeds
                                    // totbruto_factA and totbruto_factB (the same sum). Its
                                    // figures are then overwritten by linea's, so only the
                                    // discounted figures reach the printed lines and totals.
                                    linea = new CalculosTotales(articulo, precioProducto,
                                            unif, manager,
                                            String.valueOf(cantidad),
                                            String.valueOf(resto),
                                            bonStr, clientexCli, cabeceraSel);


                                    CalculosTotales lineba2 = new CalculosTotales(articulo, precioProducto,
                                            unif, manager,
                                            String.valueOf(cantidad),
                                            String.valueOf(resto), "0", clientexCli, cabeceraSel);

                                    this.neto = lineba2.calcularNetoTotal();
                                    per212 = lineba2.calcularPerc212Total();
                                    per3337 = lineba2.calcularPerc3337Total();
                                    per5329 = lineba2.calcularPer5329();
                                    iinterno = lineba2.calcularImpIntTotal();
                                    iva = lineba2.calcularIVAInscTotal();
                                    otrosimp = lineba2.calcularOtrosImpuestosUnitario(unif);
                                    perIibb = lineba2.calcularIIBBUnitario(unif);
                                    bonif = lineba2.calcularBonificacionTotal();
                                    double neto = this.neto;

                                    totbruto_factA = neto + iva + iinterno + perIibb + per212 + per3337 + per5329 + otrosimp;
                                    totbruto_factB = neto + iva + iinterno + perIibb + per212 + per3337 + per5329 + otrosimp;

                                    this.neto = linea.calcularNetoTotal();
                                    per212 = linea.calcularPerc212Total();
                                    per3337 = linea.calcularPerc3337Total();
                                    per5329 = linea.calcularPer5329();
                                    iinterno = linea.calcularImpIntTotal();
                                    iva = linea.calcularIVAInscTotal();
                                    otrosimp = linea.calcularOtrosImpuestosUnitario(unif);
                                    perIibb = linea.calcularIIBBUnitario(unif);
                                    bonif = linea.calcularBonificacionTotal();

                                    // Company code "10" uses the net alone as line gross and
                                    // builds a one-unit calculator (0 packs, 1 loose unit) to get
                                    // the unit price with IVA. The internal tax goes into
                                    // percepciones instead of the IVA. Other codes add the
                                    // internal tax to the line gross and put the IVA into
                                    // percepciones.
                                    if (empresaDao.getPai().equals("10")) {
                                        linBrutoA = this.neto;
                                        // precio de una sola unidad
                                        CalculosTotales lineaUnitaria = new CalculosTotales(articulo, precioProducto, unif, manager,
                                                String.valueOf(0),
                                                String.valueOf(1),
                                                bonStr, clientexCli, cabeceraSel);
                                        Util.redondear2Decimales(precioProducto - lineaUnitaria.calcularBonificacionTotal());
                                        double netou = lineaUnitaria.calcularNetoTotal3decimales();
                                        // Unit price with IVA is the one-unit IVA plus the
                                        // 3-decimal unit net, rounded to 2 decimals, e.g. 10.345 +
                                        // 1.655 = 12.00.
                                        preciounitarioiva = Util.redondear2Decimales(lineaUnitaria.calcularIVAInscTotal() + netou);
                                        percepciones = per212 + per3337 + iinterno;
                                    } else {
                                        linBrutoA = this.neto + iinterno;
                                        percepciones = per212 + per3337 + iva;
                                        preciounitarioiva = 0;
                                    }
                                    // The full line gross includes IVA, internal tax, IIBB,
                                    // PER212, PER3337 and other taxes, but not PER5329.
                                    linBrutoB = iva + this.neto + iinterno + perIibb + per212 + per3337 + otrosimp;
                                    totalOTROSIMP += otrosimp;
                                    // The net total is rounded to 2 decimals after every addition.
                                    // The other totals accumulate unrounded and are rounded only
                                    // when printed.
                                    netoOperacion = Util.redondear2Decimales(netoOperacion + this.neto);
                                    totalIVA = totalIVA + iva;
                                    totalIMPINT = totalIMPINT + iinterno;
                                    totalPER212 = totalPER212 + per212;
                                    totalPER3337 = totalPER3337 + per3337;
                                    totalPER5329 += per5329;

                                }
                                else{
                                    linea = null;
                                    preciounitarioiva = 0;
                                }

                                // PER5329 is cleared whenever the running total is below the
                                // company minimum. The check runs after every line against the
                                // running total, so once cleared, accumulation restarts from the
                                // next line's amount.
                                try {
                                    Empresa empre = manager.obtenerEmpresa();
                                    if(empre!=null)
                                        if(totalPER5329<empre.getMin5329())
                                            totalPER5329 = 0;
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }

                                contadorArt++;
                                try {
                                    viewDetalleImp = new StringBuilder();
                                    viewDetalleImp.append("#").append(contadorArt)
                                            .append(" ").append("#").append(unif.getCodigo()).append(" ");
                                    // The description is padded to 34 characters, then wrapped at
                                    // 34.
                                    viewDetalleImp.append(newLineWrapReturn(fixedLengthStringright(articulo.getDes(),34),true,34));
                                    if( articulo.isPesable() ) {
                                        viewDetalleImp.append(" x");
                                        viewDetalleImp.append("klg.");
                                    }
                                    viewDetalleImp.append("\r\n");
                                    int cantidadUnidades = 0;

                                    if(empresaDao.getPai().equals("10")){
                                        // Quantity is converted to pieces: packs times units per
                                        // pack plus loose units, e.g. 2 packs of 12 plus 3 loose
                                        // gives 27.
                                        cantidadUnidades = ((unif.getCantidad() * articulo.getRes())) + unif.getResto();
                                        viewDetalleImp.append(TEXTOCANTIDADIMPRESION);
                                        viewDetalleImp.append(fixedLengthStringright(String.valueOf(cantidadUnidades), 9));
                                        viewDetalleImp.append(" ");
                                    }
                                    else if(empresaDao.getMmv().equals("FR") || empresaDao.getMmv().equals("VD")){
                                        if (articulo.isPesable()){
                                            viewDetalleImp.append(TEXTOCANTIDADIMPRESION + unif.getCantidad() + " Blt.");
                                            viewDetalleImp.append(" ");
                                            viewDetalleImp.append(fixedLengthString(String.valueOf(unif.getPeso()) + "  KG", 15).trim());
                                            viewDetalleImp.append(" ");
                                        }else{

                                            if (articulo.isPesable() || linea == null) {
                                                viewDetalleImp.append(TEXTOCANTIDADIMPRESION);
                                                viewDetalleImp.append(fixedLengthString(redondear2dec_double_a_string(unif.getCantidad()), 11).trim());
                                                viewDetalleImp.append(" ");
                                            } else {
                                                viewDetalleImp.append(TEXTOCANTIDADIMPRESION);
                                                viewDetalleImp.append(fixedLengthString(linea.calcularBultosTotalFormato(), 11).trim());
                                                viewDetalleImp.append(" ");
                                            }
                                        }
                                    }
                                    else{
                                        if (articulo.isPesable() || linea == null) {
                                            viewDetalleImp.append(TEXTOCANTIDADIMPRESION);
                                            viewDetalleImp.append(fixedLengthString(redondear2dec_double_a_string(unif.getCantidad()), 11).trim());
                                            viewDetalleImp.append(" ");
                                        } else {
                                            viewDetalleImp.append(TEXTOCANTIDADIMPRESION);
                                            viewDetalleImp.append(fixedLengthString(linea.calcularBultosTotalFormato(), 11).trim());
                                            viewDetalleImp.append(" ");
                                        }

                                    }

                                    // The thermal layout prints gross per unit after the quantity
                                    // label. Because the division is on doubles, a quantity of 0
                                    // gives Infinity or NaN, not an exception.
                                    if(esSoloTicketTermica){
                                        viewDetalleImp.append(TEXTOCANTIDADIMPRESION);
                                        viewDetalleImp.append(fixedLengthString(redondear(manager, linBrutoB / unif.getCantidad()), 8).trim());
                                        viewDetalleImp.append(" ");
                                    } else{
                                        if(!empresaDao.getPai().equals("10")) {
                                            // Print type 2 shows the full line gross. Any other
                                            // type shows the net only.
                                            if(tipo_impresion==2)
                                                viewDetalleImp.append("Bru:").append(fixedLengthString(redondear(manager, linBrutoB), 8));
                                            else
                                                viewDetalleImp.append("Bru:").append(fixedLengthString(redondear(manager, this.neto), 8));
                                            viewDetalleImp.append(" ");
                                        }
                                        else {
                                            viewDetalleImp.append("xUni:").append(empresaDao.getMon() + fixedLengthStringright(String.valueOf(preciounitarioiva), 11));
                                            viewDetalleImp.append(" ");
                                        }
                                    }


                                    // Exchange lines show a marker instead of an amount and add
                                    // nothing to the grouped prices.
                                    if (unif.getTipoOperacion() != null && unif.getTipoOperacion().equals("X")) {
                                        viewDetalleImp.append("Sub:").append((empresaDao.getMon()!=null?empresaDao.getMon():"") + fixedLengthString(" *Cambio*",8));
                                        viewDetalleImp.append(" ");

                                    } else {
                                        if (empresaDao.getPai().equals("10")){
                                            // The subtotal is pieces times the unit price with
                                            // IVA, e.g. 27 × 12.00 = 324.0. The grouped-price
                                            // entry adds this line's percepciones on top.
                                            double subtotalUnidades = cantidadUnidades * preciounitarioiva;
                                            viewDetalleImp.append("Sub:").append(empresaDao.getMon() + fixedLengthStringright(String.valueOf(redondear3Decimales(subtotalUnidades)),8));

                                            viewDetalleImp.append(" ");
                                            if(isAgrupaPrecio)
                                                listaAgrupaPrecio.add(new AgrupaPrecio(cantidadUnidades, preciounitarioiva, (subtotalUnidades + percepciones), 0));

                                        }
                                        else {
                                            if (esSoloTicketTermica) {
                                                viewDetalleImp.append("Sub:").append(( empresaDao.getMon() != null ? empresaDao.getMon() : "") + fixedLengthString(redondear(manager, linBrutoB ), 8));
                                                viewDetalleImp.append(" ");
                                            } else {
                                                if (tipo_impresion == 2) {
                                                    viewDetalleImp.append("Sub:").append(( empresaDao.getMon() != null ? empresaDao.getMon() : "") + fixedLengthString(redondear(manager, linBrutoB ), 8));
                                                    viewDetalleImp.append(" ");
                                                    if(isAgrupaPrecio)
                                                        listaAgrupaPrecio.add(new AgrupaPrecio(unif.getCantidad(), unif.getPrecioProducto(), linBrutoB, 0));
                                                }
                                                else {
                                                    viewDetalleImp.append("Sub:").append(( empresaDao.getMon() != null ? empresaDao.getMon() : "") + fixedLengthString(redondear(manager, (linBrutoA)), 8));
                                                    viewDetalleImp.append(" ");
                                                    if(isAgrupaPrecio)
                                                        listaAgrupaPrecio.add(new AgrupaPrecio(unif.getCantidad(), unif.getPrecioProducto(), (linBrutoA + percepciones), 0));
                                                }

                                            }

                                        }

                                    }
                                }
                                catch(Exception e )
                                {
                                    e.printStackTrace();
                                }
                                if(isPriorizaEspacios)
                                    viewDetalleImp.append("\r\n");
                                viewDetalleImp.append("\r\n");
                                Log.d(TAG, viewDetalleImp.toString());
                            } else {
                                // A line whose article is not found prints a notice and adds
                                // nothing to totals.
                                viewDetalleImp.append("Artículo #" + unif.getCodigo() + " no encontrado ");
                                if(isPriorizaEspacios)
                                    viewDetalleImp.append("\r\n");
                                viewDetalleImp.append("\r\n");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //ENVIA LA IMPRESION
                        String textoExtra="";
                        // Exchange lines are sent twice. The second copy replaces "Can:" with
                        // "Can:-", so the same quantity also appears as a negative entry.
                        if(unif.getTipoOperacion()!=null && unif.getTipoOperacion().equals("X"))
                        {
                            textoExtra = viewDetalleImp.toString();
                        }
                        try{thePrinterConn.write(viewDetalleImp.toString().getBytes());}
                        catch (Exception e){}
                        if(unif.getTipoOperacion()!=null)
                            if(unif.getTipoOperacion().equals("X"))
                            {
                                try{thePrinterConn.write(textoExtra.replace(TEXTOCANTIDADIMPRESION,TEXTOCANTIDADIMPRESION+"-").toString().getBytes());}
                                catch(Exception e){}
                            }

                        //verificamos si es combo
                        Articulo articulo = manager.obtenerArticuloxId(unif.getCodigo());
                        if(articulo.isCombo()){
                            //agregamos una leyenda al combo
                            List<Combo> listCombos = manager.obtenerArticulosComboPorIdCombo(articulo.getCod());
                            if(listCombos!=null)
                                if(listCombos.size()>0) {
                                    try{thePrinterConn.write(new StringBuilder().append("Art. Combo:").append("\r\n").toString().getBytes());}
                                    catch(Exception e){}
                                }
                            Iterator<Combo> combosIterator = listCombos.iterator();
                            while(combosIterator.hasNext()) {

                                Combo combo = combosIterator.next();
                                Articulo articuloCombo = manager.obtenerArticuloxId(combo.getCodart());
                                StringBuilder viewListaCombos = new StringBuilder();
                                if (empresaDao.getPai().equals("10")){
                                    if (articuloCombo != null) {
                                        try {
                                            viewListaCombos.append(String.valueOf(convertirAUnidades(combo.getCant(),combo.getResto(),articuloCombo.getRes()))).append(" ");
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                                else{
                                    // Quantity prints as packs and loose units with the loose part
                                    // zero-padded to 2 digits, e.g. 3 and 5 give "3.05".
                                    viewListaCombos.append(combo.getCant()).append(".");
                                    if (combo.getResto() < 10) {viewListaCombos.append("0");}
                                    viewListaCombos.append(combo.getResto()).append(" ");
                                }


                                viewListaCombos.append(fixedLengthStringright(articuloCombo.getDes(), 22));
                                if (articulo.isPesable()) {
                                    viewListaCombos.append(" x");
                                    viewListaCombos.append("klg.");
                                }
                                viewListaCombos.append("\r\n");
                                try{thePrinterConn.write(viewListaCombos.toString().getBytes());}
                                catch (Exception e){}

                            }
                            viewDetalleImp = new StringBuilder();
                            viewDetalleImp.append("\r\n");
                            try{thePrinterConn.write(viewDetalleImp.toString().getBytes());}
                            catch (Exception e){}
                        }
                    }


                    //TABLA TOTALES
                    StringBuilder totales = new StringBuilder();

                    // The units-sold total counts whole units when selling by unit or for company
                    // code "10". Otherwise it counts by quantity.
                    if(empresaDao.isMostrarTotalizadorUndVendidas()) {

                        String cantidadString = "";
                        String tituloCantidad = "";
                        boolean isEntero = false;
                        if(empresaDao.isVentaXUnidad() || empresaDao.getPai().equals("10")) {
                            //No redondeamos las Unidades
                            cantidadString = cantidadDeArticulos(lineasPedido,true);
                            isEntero = true;
                        }else {
                            cantidadString = cantidadDeArticulos(lineasPedido,false);
                            isEntero = false;
                        }


                        if(isEntero&&empresaDao.getPai().equals("10"))
                            tituloCantidad = "Piezas totales: " + cantidadString;
                        else
                            tituloCantidad = isEntero ? "Unidades totales: " + cantidadString : "cantidad total: " + cantidadString;

                        totales = new StringBuilder();
                        totales.append("------------------------------------------------")
                                .append(fixedLengthStringright(tituloCantidad, 33))
                                .append("\r\n");

                        try{thePrinterConn.write(totales.toString().getBytes());}
                        catch (Exception e){}
                    }


                    // The tax breakdown is printed only for print types other than 2, outside the
                    // thermal layout, and under the same fiscal condition as the document header.
                    if (tipo_impresion != 2 && !esSoloTicketTermica
                            && (paramprintDao.isVer_impositivo() || (tipoDocumento.getImpositivo() != null && !tipoDocumento.getImpositivo().equals("")))) {
                        totales = new StringBuilder();
                        // Company code "10" shows net plus IVA as the subtotal, with no separate
                        // IVA line.
                        if(empresaDao.getPai().equals("10")){
                            String subtotal2 = fixedLengthStringright(redondear(manager, netoOperacion + totalIVA), 10);
                            subtotal2 = subtotal2.trim();
                            totales.append(formateadorZebraColumnas("SUB TOTAL: " , empresaDao.getMon(), subtotal2));
                            totales.append("\r\n");
                        }else{

                            totales.append(formateadorZebraColumnas("TOTAL NETO: " , empresaDao.getMon(), redondear(manager, netoOperacion)));
                            totales.append("\r\n");

                            try{
                                // The IVA label comes from the company's liv field when set,
                                // otherwise "IVA: ".
                                if(empresaDao.getLiv()!= null) {
                                    totales.append(formateadorZebraColumnas(empresaDao.getLiv().toUpperCase().trim() + ": ", empresaDao.getMon() , redondear(manager, totalIVA)));
                                }
                                else{
                                    totales.append(formateadorZebraColumnas("IVA: ", empresaDao.getMon(), redondear(manager, totalIVA)));
                                }

                            }
                            catch(Exception e){
                                totales.append(formateadorZebraColumnas("IVA: " , empresaDao.getMon(), redondear(manager, totalIVA)));
                                e.printStackTrace();
                            }


                            totales.append("\r\n");
                        }
                        // Company code "1" lists every perception. Zero amounts print the literal
                        // "0,00" instead of going through redondear. PER5329 appears only when
                        // positive.
                        if(empresaDao.getPai().equals("1") ) {
                            totales.append(formateadorZebraColumnas("IMP. INT: " , empresaDao.getMon(), String.valueOf(( totalIMPINT == 0.0 ? "0,00" : redondear(manager, totalIMPINT)))));
                            totales.append("\r\n");
                            totales.append( formateadorZebraColumnas("PER212: " , empresaDao.getMon(), String.valueOf(( totalPER212 == 0.0 ? "0,00" : redondear(manager, totalPER212)))));
                            totales.append("\r\n");
                            totales.append( formateadorZebraColumnas("PER3337:  " , empresaDao.getMon(), String.valueOf(( totalPER3337 == 0.0 ? "0,00" : redondear(manager, totalPER3337)))));
                            totales.append("\r\n");
                            if( totalPER5329 > 0 ){
                                totales.append( formateadorZebraColumnas("PER5329:  " , empresaDao.getMon(), String.valueOf(( totalPER5329 == 0.0 ? "0,00" : redondear(manager, totalPER5329)))) );
                                totales.append("\r\n");
                            }
                            totales.append(formateadorZebraColumnas( "IIBB: " , empresaDao.getMon(), String.valueOf(( totalIIBB == 0.0 ? "0,00" : redondear(manager, totalIIBB)))));
                            totales.append("\r\n");
                            totales.append(formateadorZebraColumnas( "OTROS IMP:" ,empresaDao.getMon(), String.valueOf(( totalOTROSIMP == 0.0 ? "0,00" : redondear(manager, totalOTROSIMP)))) );
                            totales.append("\r\n");
                            totales.append("\r\n");

                        }
                        else if(empresaDao.getPai().equals("10")){
                            // The internal-tax label comes from the company's lin field when set,
                            // otherwise "IEPS: ".
                            if(empresaDao.getLin()!= null)
                            {
                                totales.append(formateadorZebraColumnas( empresaDao.getLin().toUpperCase() + ": " ,empresaDao.getMon(), String.valueOf(( totalIMPINT == 0.0 ? "0,00" : redondear(manager, totalIMPINT)))));
                                totales.append("\r\n");
                            }else if(empresaDao.getPai().equals("10"))
                            {
                                totales.append(formateadorZebraColumnas( "IEPS: " ,empresaDao.getMon(), String.valueOf(( totalIMPINT == 0.0 ? "0,00" : redondear(manager, totalIMPINT)))));
                                totales.append("\r\n");
                            }
                        }

                        try{thePrinterConn.write(totales.toString().getBytes());}
                        catch (Exception e){}
                    }
                    // TOTAL is always printed, whatever the flags above. Net, IVA, internal tax,
                    // PER212 and IIBB are each rounded to 2 decimals, while PER3337, PER5329 and
                    // other taxes are added unrounded before the final redondear. For example, net
                    // 100.004 and IVA 21.004 contribute 100.00 + 21.00 = 121.00.
                    totales = new StringBuilder();
                    totales.append(formateadorZebraColumnas( "TOTAL: " , empresaDao.getMon(),
                                    redondear(manager, (
                                            redondear2Decimales(netoOperacion) + redondear2Decimales(totalIVA) +
                                                    redondear2Decimales(totalIMPINT) + redondear2Decimales(totalPER212) +
                                                    totalPER3337 + totalPER5329 +
                                                    redondear2Decimales(totalIIBB) +
                                                    totalOTROSIMP)))
                    ).append("\r\n");
                    try{thePrinterConn.write(totales.toString().getBytes());}
                    catch (Exception e){}


                    //TABLA CIERRE
                    StringBuilder cierre = new StringBuilder();

                    // Obtención Datos de TImbrado
                    Talonarios talonario2;
                    try {
                        // The fiscal footer prints only when the talonario for this document and
                        // letter has a non-empty timbrado. It is sent as a CPCL command block,
                        // unlike the plain-text sections above.
                        TiposDeDocumentos tipodocail = cabeceraSel.getComprobante();
                        talonario2 = manager.obtenerTalonarios(tipodocail.getDoc(), cabeceraSel.getLetra());
                        if (talonario2 != null && talonario2.getTimbrado() != null && !talonario2.getTimbrado().isEmpty()) {
                            cierre = new StringBuilder();
                            cierre.append("! 0 200 200 610 1\r\n");
                            cierre.append("ML 38 \r\n");
                            cierre.append("TEXT 7 0 10 0\r\n");
                            cierre.append("\r\n");

                            cierre.append("DATOS FISCALES \r\n");
                            cierre.append("------------------------------------------------"+"\r\n");
                            cierre.append("Res. DGI: 3993 / 2014");
                            cierre.append("\r\n");
                            // The casts to long make the range print without a decimal part, e.g.
                            // 1500.0 prints as 1500.
                            long timbradoDesde1 = (long) talonario2.getTimbradoDesde();
                            long timbradoHasta1 = (long) talonario2.getTimbradoHasta();
                            cierre.append("Nro.  CAE: " + talonario2.getTimbrado().trim());
                            cierre.append("\r\n");

                            cierre.append("Desde CAE: " + talonario2.getLet().trim() + " " + String.valueOf(timbradoDesde1).trim());
                            cierre.append("\r\n");

                            cierre.append("Hasta CAE: " + talonario2.getLet().trim() + " " + String.valueOf(timbradoHasta1).trim());
                            cierre.append("\r\n");


                            try {
                                // The expiry date is converted from yyyy-MM-dd to dd/MM/yyyy. An
                                // empty value prints the label alone. A null or unparsable value
                                // skips the line.
                                String dateStr34 = talonario2.getTimbradofechasta();
                                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy");
                                String newDateStr34 = "";
                                if (!dateStr34.equals("")) {
                                    Date dateObj34 = curFormater.parse(dateStr34);
                                    newDateStr34 = postFormater.format(dateObj34);
                                }
                                cierre.append("Vencimiento CAE  " + newDateStr34);
                                cierre.append("\r\n");
                            }
                            catch(Exception e){

                                e.printStackTrace();
                            }


                            cierre.append("Puede verificar este comprobante en: \r\n");
                            cierre.append("https://efactura-cp2.pwstasp.com.uy \r\n");
                            cierre.append("https://www.efactura.dgi.gub.uy \r\n");
                            cierre.append("\r\n");
                            cierre.append("\r\n");
                            cierre.append("\r\n");
                            try{
                                thePrinterConn.write(cierre.toString().getBytes());
                            }
                            catch (Exception e){}
                        }else{
                            // A missing timbrado is only logged. The ticket continues without the
                            // footer.
                            guardaLog("[IMPRESION ZEBRA -UTIL] Task_imprimeTicket talonario NULO  - no se imprime timbrado", actividad);

                        }
                    }
                    catch (Exception e) {
                        guardaLog("[IMPRESION ZEBRA -UTIL] Task_imprimeTicket err " + e.getMessage(), actividad);
                    }

                    // The grouped price summary is built from the entries collected per line and
                    // printed after the footer.
                    if(isAgrupaPrecio) {
                        try {

                            ArrayList<AgrupaPrecio> listaAgrupaPrecio2 = AgrupaPrecio.grouplist(listaAgrupaPrecio,actividad);
                            SpannableStringBuilder agrupaPrecio = new SpannableStringBuilder();
                            agrupaPrecio = PreciosAgrupados(listaAgrupaPrecio2, actividad, manager, true);
                            Log.d(TAG, agrupaPrecio.toString());
                            String text = ("\r\n" + agrupaPrecio.toString() + "\r\n\r\n");

                            thePrinterConn.write(text.getBytes());

                        }
                        catch(Exception e)
                        {
                            guardaLog("[IMPRESION ZEBRA -UTIL] Task_imprimeTicket err: " + e.getMessage(), actividad);
                        }
                    }

                    if(paramprintDao.getLeyenda()!=null && ! paramprintDao.getLeyenda().equals(""))
                    {
                        StringBuilder leyenda = new StringBuilder();
                        // The legend is split at 30 characters.
                        leyenda.append(splitLeyenda(paramprintDao.getLeyenda(),30));
                        leyenda.append("\r\n");
                        try{thePrinterConn.write(leyenda.toString().getBytes());}
                        catch(Exception e){}
                    }

                    // The half-second pause before closing gives the last writes time to reach the
                    // printer.
                    Thread.sleep(500);
                    try{
                        // After printing, customers with comodato items get them sent through
                        // enviarWhatsappComodatos. A failure here is logged and does not stop the
                        // close.
                        List lDatos2 = obtenerComodatables(clientexCli,cabeceraSel);
                        if (lDatos2 !=null && lDatos2.size()>0) {
                            enviarWhatsappComodatos(actividad,lDatos2,false,false,true);
                        }
                    }

                    catch(Exception e){
                        e.printStackTrace();
                        guardaLog("ERROR  impresora imprimiendo (2) zebra " + e.toString(),actividad);
                    }

                    try {
                        thePrinterConn.close();
                    }
                    catch (Exception e)
                    {}
                    // Reached only when no exception escaped the steps above.
                    retOk = 2;

                } catch (Exception e) {

                    guardaLog("ERROR  impresora imprimiendo (3) zebra " + e.toString(),actividad);
                    e.printStackTrace();
                }
                return retOk;
            }

            @Override
            protected void onPostExecute(Integer resultado)
            {
                super.onPostExecute(resultado);
                // Dismissing can throw if the activity's window is already gone, so the error is
                // ignored.
                try {
                    pdialog.dismiss();
                }catch(Exception e){}

            }

            private void cerrarPDialog(ProgressDialog pdialog)
            {
                if(pdialog!=null && pdialog.isShowing())
                    try {
                        pdialog.dismiss();
                    }catch (Exception e ){}
            }



            /**
             * Right-aligns by padding on the left, e.g. "12" at 5 becomes "   12". Longer text is
             * not cut.
             */
            public String fixedLengthString(String string, int length) {
                return String.format("%1$"+length+ "s", string);
            }

            /**
             * A negative width left-aligns, e.g. "ab" at 4 becomes "ab  ". Longer text is not cut.
             */
            public String fixedLengthStringright(String string, int length) {

                return String.format("%1$"+-length+ "s", string);
            }




            /**
             * Scales the longer side to maxSize and keeps the ratio, e.g. 800x400 at 200 gives
             * 200x100. A square image takes the else branch and becomes maxSize on both sides.
             */
            public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
                int width = image.getWidth();
                int height = image.getHeight();

                float bitmapRatio = (float)width / (float) height;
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

        AsyncTask<String, Void, Integer> task;
        task = new Task_imprimeTicket();

        try{
            // THREAD_POOL_EXECUTOR runs this in parallel instead of waiting behind other
            // AsyncTasks on the serial default queue.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR , new String[]{""});
        }
        catch(Exception e)
        {
            task.isCancelled();
        }
    }

}
