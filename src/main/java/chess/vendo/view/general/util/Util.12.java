package chess.vendo.view.general.util;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Log;
import chess.vendo.R;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ClienteAlias;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import printer.rongta.UtilPrint;

/** Clase que contiene metodos utiles en comun para el resto del sistema
 * formateadores numericos, etca
 * */

public class Util {

    /**
     * Prefix of every quantity column. It is also the search text for the minus-sign replacement
     * on exchange lines, so it must stay unique within a detail line.
     */
    private static String TEXTOCANTIDADIMPRESION  ="Can:";
    private static Context ctx;
    public static BluetoothAdapter bluetooth_adapter;
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;
    public static String TAG = " | UTIL | ";

    /**
     * Prints the order ticket on a Bluetooth printer in the background and returns at once, so
     * nothing is printed yet when this method returns. A non-null adapter or printer replaces the
     * shared static one; a null argument reuses the previous one. A tipoimpresion of 2 prints each
     * line's gross amount with taxes included and leaves out the tax breakdown.
     */
    public static void  ImprimirTicket(HsBluetoothPrintDriver mBLUETOOTH_PRINTER, final Cabecera cabeceraSel, final String PRINTER_MACADDRESS, final Activity actividad, BluetoothAdapter mbluetooth_adapter, final DatabaseManager manager, final Cliente cliente, final List<LineaPedido> listaLineasPedido, final int tipoimpresion) {

        if(mbluetooth_adapter != null){
            bluetooth_adapter = mbluetooth_adapter;
        }
        if(mBLUETOOTH_PRINTER != null){
            BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
        }

        class Task_imprimeTicket_rongta extends AsyncTask<String, Void, Integer> {
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();
            String sbAuxCambio="";
            BluetoothDevice device;
            int retOk =1, pos_y =-10, interlineado = 30, tipo_impresion;
            Empresa empresaDao;
            boolean isAgrupaPrecio;
            ClienteAlias cliAl;
            List<AgrupaPrecio> listaAgrupaPrecio = new ArrayList<>();
            double linBrutoA =0.0, linBrutoB=0.0, neto=0.0, iva=0.0, bonif=0.0,  iinterno= 0.0, per3337= 0.0, per212= 0.0, per5329= 0.0, perIibb=0.0, otrosimp=0.0;
            double totbruto_factA=0.0, totbruto_factB=0.0, preciobruto=0.0, tot_imp_agru_precios=0.0;
            double precioUnit=0.0;


            public Task_imprimeTicket_rongta(int tipoimpresion) {
                this.tipo_impresion  = tipoimpresion;
            }
            @Override
            protected void onPreExecute() {
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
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
                     device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);
                     byte tipoFuente = 0;

                    if (bluetooth_adapter==null) {
                        return -1;
                    }
                    // Connects only when there is no link yet, and waits 2 s before sending the
                    // first commands.
                    if (BLUETOOTH_PRINTER.IsNoConnection()) {
                        BLUETOOTH_PRINTER.connect(device);
                        Thread.sleep(2000);
                    }

                    // Begin is sent before any other printer command.
                    BLUETOOTH_PRINTER.Begin();

                    // comandos ESC crudos de configuracion de la impresora
                    byte[] sellos = {27,57,1};
                    BLUETOOTH_PRINTER.BT_Write(sellos,3);

                    byte[] params4 = {(byte) 27,(byte)82,(byte)12};
                    BLUETOOTH_PRINTER.BT_Write(params4,3);


                    empresaDao = manager.obtenerEmpresa();
                    isAgrupaPrecio = empresaDao.isImpagrprecio();
                    ParamprintDao paramprint = manager.obtenerParamPrint();
                    // Company cem "600" switches to the non-invoice layout. It prints a "not valid
                    // as invoice" notice and a column header, shows per-unit gross amounts, and
                    // leaves out the tax breakdown.
                    boolean isEnc_ClienteMostrar = (empresaDao.getCem().equals("600"));
                    String STR_CUIT = "CUIT :";
                    // The tax-id label depends on the country code: "10" gives RFC, "4" gives RUT,
                    // "2" gives RUC, anything else keeps CUIT.
                    if (empresaDao.getPai().equals("10")) {
                        STR_CUIT= "RFC :";
                    } else  if (empresaDao.getPai().equals("4")) {
                        STR_CUIT= "RUT :";
                    }

                    String STR_FOOTER = actividad.getString(R.string.piepaginaimpresion), STR_FACTURA = actividad.getString(R.string.order_forma_pago_cuenta_corriente);
                    TiposDeDocumentos tipoDoc=null;
                    // If the lookup throws, tipoDoc stays null and the error only goes to the
                    // stack trace.
                    try {
                        tipoDoc = manager.obtenerTipoDoc(cabeceraSel.getComprobante().getDoc());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(empresaDao.getPai().equals("2")){
                        STR_CUIT= "RUC :";
                        STR_FACTURA ="REPRESENTACION IMPRESA DE  "+tipoDoc.getDsc()+" ELECTRONICA";
                        sb = new StringBuilder();
                        sb.append("Recuerde: puede descargar sus \r\n");
                        sb.append("comprobantes y disponer de \r\n");
                        sb.append("estadisticas de sus compras en:\r\n");
                        sb.append("peru.tienda-clientes.example.\r\n");
                        sb.toString();
                        STR_FACTURA = "Crédito";
                    }

                    // The logo prints only when mib holds text other than the logo_nextbyn
                    // placeholder. The image bytes are sent only when paramprint enables the
                    // company header.
                    if (empresaDao.getMib() != null) {
                        if (!empresaDao.getMib().equals("")) {
                            if (! empresaDao.getMib().trim().equals(ctx.getString(R.string.logo_nextbyn))) {

                                try {

                                    BLUETOOTH_PRINTER.CR();
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // Decode at the stored pixel size without density scaling or
                                    // dithering, so the printed size depends only on the resize
                                    // below.
                                    options.inScaled = false;
                                    options.inDither = false;
                                    byte[] decodedString = Base64.decode(empresaDao.getMib(), Base64.DEFAULT);
                                    // If decoding fails, bitmap is null and only a log entry is
                                    // written. The line feeds after the block are still sent.
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                                    if (bitmap != null) {
                                        Bitmap bitmapx = Util.resizeImage(bitmap, 180, 120);
                                        byte[] command = UtilPrint.decodeBitmap(bitmapx);
                                        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);

                                        if (paramprint.isEnc_distri()){
                                            BLUETOOTH_PRINTER.BT_Write(command);
                                        }

                                    } else {
                                        Log.e("Print Photo error", "the file isn't exists");
                                    }
                                } catch (Exception e) {
                                }
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }
                        }
                    }

                    tipoFuente = 0;
                    BLUETOOTH_PRINTER.SetAlignMode((byte)1);//centrar
                    BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                    tipoFuente = 0x10;//ancho
                    BLUETOOTH_PRINTER.SetFontEnlarge(tipoFuente);
                    BLUETOOTH_PRINTER.SetBold((byte) 1);

                    if (paramprint.isEnc_distri()){
                        //nombre de empresa
                        String aux = paramprint.getEmp_razon_social() != null ? paramprint.getEmp_razon_social():empresaDao.getEmp().trim();
                        BLUETOOTH_PRINTER.BT_Write(aux.toUpperCase());
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.SetBold((byte) 1);
                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                        tipoFuente = 0;//ancho
                        BLUETOOTH_PRINTER.SetFontEnlarge(tipoFuente);

                        if (paramprint != null && paramprint.getEmp_telefono() != null && !paramprint.getEmp_telefono().isEmpty()) {
                            BLUETOOTH_PRINTER.BT_Write( "TEL: "+paramprint.getEmp_telefono().toUpperCase());
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        }

                        if (paramprint != null && paramprint.getEmp_direccion() != null && !paramprint.getEmp_direccion().isEmpty()) {
                            BLUETOOTH_PRINTER.BT_Write(paramprint.getEmp_direccion().toUpperCase());
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        }


                        BLUETOOTH_PRINTER.LF();


                        if (paramprint != null && paramprint.getEmp_cuit() != null && !paramprint.getEmp_cuit().isEmpty()) {
                            BLUETOOTH_PRINTER.BT_Write(STR_CUIT+paramprint.getEmp_cuit().toUpperCase());
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        }

                        BLUETOOTH_PRINTER.LF();

                        try {
                            // The seller comes from the serialized "vendedor" preference. Any
                            // failure here only skips or cuts short the seller line.
                            VendedorVO vendedorVO = (VendedorVO) cargarPreferenciaObjetoSerializado("vendedor", actividad,VendedorVO.class);

                            BLUETOOTH_PRINTER.SetBold((byte) 1);
                            BLUETOOTH_PRINTER.BT_Write("VENDEDOR: ");
                            BLUETOOTH_PRINTER.SetBold((byte) 0);
                            BLUETOOTH_PRINTER.BT_Write(" #"+vendedorVO.getIdvendedor()+" "+vendedorVO.getNombre().toUpperCase());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    Cliente c = null;
                    // The client is found by internal id when the header has no client code,
                    // otherwise by that code.
                    if(cabeceraSel.getCli()==null){
                        c = manager.obtenerClientexId((cabeceraSel.getClienteInterno()));
                    }else{
                        c = manager.obtenerClientexCli((cabeceraSel.getCli()));
                    }
                    //bloque encabezado datos cliente
                    if(paramprint.isEnc_cliente()) {

                        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                        BLUETOOTH_PRINTER.SetBold((byte) 0);

                        // Without a client, the ticket stops here after the header lines and the
                        // task returns -1. Totals, lines and legend are never printed.
                        if (c == null) return -1;//no continúa el siguiente for

                        BLUETOOTH_PRINTER.SetBold((byte) 1);
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.BT_Write("------------------------------------------------\r\n");
                        BLUETOOTH_PRINTER.SetBold((byte) 1);

                        boolean permiteModifAlias = empresaDao.isPermiteModificarAlias();
                        // The alias name replaces the client name only when the company allows
                        // alias edits and the header has an alias id other than "0". Otherwise
                        // "#code name" is printed.
                        if (permiteModifAlias && cabeceraSel.getIdclientealias() != null && (!cabeceraSel.getIdclientealias().equals("0"))) {
                            cliAl = manager.obtenerClientesAliasxId(cabeceraSel.getIdclientealias());
                            if (cliAl != null && cliAl.getNombreCompleto() != null) {
                                BLUETOOTH_PRINTER.BT_Write(cliAl.getNombreCompleto());
                            } else {
                                BLUETOOTH_PRINTER.BT_Write("#" + c.getCli() + "  " + c.getNom());
                            }
                        } else {
                            BLUETOOTH_PRINTER.BT_Write("#" + c.getCli() + "  " + c.getNom());
                        }

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.SetBold((byte) 0);

                        // The alias tax id wins under the same alias conditions. Country code "2"
                        // uses the "RUC / DNI:" label.
                        if (cliAl != null && empresaDao.isPermiteModificarAlias() && cabeceraSel.getIdclientealias() != null
                                && !cabeceraSel.getIdclientealias().equals("0") && (cliAl.getNroCUIT() != null && !cliAl.getNroCUIT().equals("")) ) {
                            if (empresaDao.getPai().equals("2")) {
                                BLUETOOTH_PRINTER.BT_Write("RUC / DNI: " + cliAl.getNroCUIT().toUpperCase());
                            }else{
                                BLUETOOTH_PRINTER.BT_Write(STR_CUIT+cliAl.getNroCUIT().toUpperCase());
                            }
                        } else if (c != null && c.getNum() != null && !c.getNum().isEmpty()) {
                            if (empresaDao.getPai().equals("2")) {
                                BLUETOOTH_PRINTER.BT_Write("RUC / DNI: " + c.getNum().toUpperCase());
                            }else {
                                BLUETOOTH_PRINTER.BT_Write(STR_CUIT+c.getNum().toUpperCase());
                            }
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        }

                        String altura="", altu="";
                        // The literal text "null" is treated as absent for these stored fields.
                        if (c != null && c.getDepto() != null && !c.getDepto().equals("null") ) {
                            altu = c.getDepto().toUpperCase();
                        }
                        if (c != null && c.getAltura() != null) {
                            altura = c.getAltura().toUpperCase();
                        }
                        if (c.getCalle() != null && (!c.getCalle().equals("")) && !c.getCalle().equals("null")) {
                            BLUETOOTH_PRINTER.BT_Write(c.getCalle().toUpperCase() + " " +altura+ " "+ altu.toUpperCase());
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        }

                        if (cliAl != null && empresaDao.isPermiteModificarAlias() && cabeceraSel.getIdclientealias() != null
                                && !cabeceraSel.getIdclientealias().equals("0") && (cliAl.getTipoIVA() != null && !cliAl.getTipoIVA().equals(""))) {
                            // Only the IVA codes NC, RI, CF, MT and EX print a label. Any other
                            // code prints nothing.
                            if(cliAl.getTipoIVA().equals("NC")){
                                BLUETOOTH_PRINTER.BT_Write("No Categorizado");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(cliAl.getTipoIVA().equals("RI")){
                                BLUETOOTH_PRINTER.BT_Write("Resp. Inscripto");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(cliAl.getTipoIVA().equals("CF")){
                                BLUETOOTH_PRINTER.BT_Write("Consumidor Final");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(cliAl.getTipoIVA().equals("MT")){
                                BLUETOOTH_PRINTER.BT_Write("Resp. Monotributo");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(cliAl.getTipoIVA().equals("EX")){
                                BLUETOOTH_PRINTER.BT_Write("Exento");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }
                        } else{
                            if(c.getIva().equals("NC")){
                                BLUETOOTH_PRINTER.BT_Write("No Categorizado");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(c.getIva().equals("RI")){
                                BLUETOOTH_PRINTER.BT_Write("Resp. Inscripto");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(c.getIva().equals("CF")){
                                BLUETOOTH_PRINTER.BT_Write("Consumidor Final");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(c.getIva().equals("MT")){
                                BLUETOOTH_PRINTER.BT_Write("Resp. Monotributo");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(c.getIva().equals("EX")){
                                BLUETOOTH_PRINTER.BT_Write("Exento");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }
                        }

                        // Payment code 2 prints the cash label. Every other code prints
                        // STR_FACTURA.
                        if (cabeceraSel.getPgo() == 2) {
                            BLUETOOTH_PRINTER.BT_Write(actividad.getString(R.string.order_forma_pago_contado));
                        } else {
                            BLUETOOTH_PRINTER.BT_Write(STR_FACTURA);
                        }


                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                    }

                    try {
                        if(isEnc_ClienteMostrar) {
                            BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                            BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                            BLUETOOTH_PRINTER.BT_Write("COMPROBANTE NO VALIDO COMO FACTURA");
                            BLUETOOTH_PRINTER.BT_Write(" ");
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        }else {
                            StringBuilder sb2 = new StringBuilder();
                            String prefijo = (cabeceraSel.getLetra() != null && !(cabeceraSel.getLetra().equals("null"))) ? cabeceraSel.getLetra() : "";
                            sb2.append(prefijo);
                            sb2.append(" ");
                            // The series is padded to 4 digits and the number to 8. For example,
                            // "3" becomes "0003" and "125" becomes "00000125". Non-numeric text
                            // throws and skips the whole number-and-date block.
                            prefijo = (cabeceraSel.getSerie() != null && !(cabeceraSel.getSerie().equals("null"))) ? String.format("%04d", Integer.valueOf(cabeceraSel.getSerie())) : "";
                            sb2.append(prefijo);
                            sb2.append(" ");
                            prefijo = (cabeceraSel.getNumero() != null && !(cabeceraSel.getNumero().equals("null"))) ? String.format("%08d", Integer.valueOf(cabeceraSel.getNumero())) : "";
                            sb2.append(prefijo);
                            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                            BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                            String sFecha = "";
                            try {
                                // Takes the first 10 characters and turns yyyy-mm-dd into
                                // dd/mm/yyyy. A shorter date throws and leaves sFecha empty.
                                sFecha = cabeceraSel.getFechaEntrega().substring(0,10);
                                if (! sFecha.contains("/")) {//si la fecha consultada esta en formato yyyy-mm-dd la parseo a dd/mm/yyyy
                                    sFecha = formatearFechaddmmyyyy(convertFechaConGuionToDate(sFecha));
                                }
                                // Unless the company mode is "PV", a non-empty saved date replaces
                                // the delivery date as stored.
                                if (! empresaDao.getMmv().equals("PV") && cabeceraSel.getFechaGuardado() != null && !cabeceraSel.getFechaGuardado().equals("") ) {
                                    sFecha = cabeceraSel.getFechaGuardado();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Status 0 is a draft: it prints "Ticket borrador" instead of document
                            // number and date.
                            if (cabeceraSel.getStatus() == 0) {
                                BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                                BLUETOOTH_PRINTER.BT_Write("Ticket borrador");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            } else {
                                StringBuilder sb4 = new StringBuilder();

                                String prefi = (cabeceraSel.getLetra() != null && ! (cabeceraSel.getLetra().equals("null"))) ? cabeceraSel.getLetra() : "";
                                sb4.append(prefi);
                                sb4.append(" ");

                                prefi = (cabeceraSel.getSerie() != null && ! (cabeceraSel.getSerie().equals("null"))) ? String.format("%04d", Integer.valueOf(cabeceraSel.getSerie())) : "";
                                sb4.append(prefi);
                                sb4.append(" ");
                                // Without a document number, the order number is printed instead.
                                prefi = (cabeceraSel.getNumero() != null && ! (cabeceraSel.getNumero().equals("null"))) ?  String.format("%08d", Integer.valueOf(cabeceraSel.getNumero())) : String.valueOf(cabeceraSel.getNroped());
                                sb4.append(prefi);
                                // With neither the print parameter nor the document type asking
                                // for tax detail, only "T: " plus the order number padded to 8
                                // digits is printed. For example, 42 prints "T: 00000042", and 0
                                // prints "T: " alone.
                                if (!paramprint.isVer_impositivo() && (tipoDoc.getImpositivo() == null || tipoDoc.getImpositivo().equals(""))) {
                                    BLUETOOTH_PRINTER.SetAlignMode((byte)2);
                                    String comprobant = "";
                                    String s  = cabeceraSel.getNroped()!=0? String.format("%08d", cabeceraSel.getNroped()):"";
                                    comprobant += "T: "  + s;
                                    BLUETOOTH_PRINTER.BT_Write(formateadorZebra2Columnas(comprobant,"","") );
                                    BLUETOOTH_PRINTER.LF();
                                    BLUETOOTH_PRINTER.CR();
                                    BLUETOOTH_PRINTER.BT_Write(sFecha);
                                    BLUETOOTH_PRINTER.LF();
                                    BLUETOOTH_PRINTER.CR();
                                } else {
                                    BLUETOOTH_PRINTER.BT_Write(formateadorZebra2Columnas(cabeceraSel.getComprobante().getDsc() + sb4.toString(),"","") );
                                    BLUETOOTH_PRINTER.LF();
                                    BLUETOOTH_PRINTER.CR();
                                    BLUETOOTH_PRINTER.BT_Write(sFecha);
                                    BLUETOOTH_PRINTER.LF();
                                    BLUETOOTH_PRINTER.CR();
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();

                    BLUETOOTH_PRINTER.SetAlignMode((byte)0);
                    BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                    BLUETOOTH_PRINTER.SetBold((byte) 1);
                    BLUETOOTH_PRINTER.BT_Write("------------------------------------------------\r\n");
                    BLUETOOTH_PRINTER.BT_Write("DETALLE: ");
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.SetBold((byte) 0);


                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.SetAlignMode((byte)0);

                    // The column header is printed only in the non-invoice layout.
                    if(isEnc_ClienteMostrar) {
                        BLUETOOTH_PRINTER.BT_Write("       CANT      UNITARIO         TOTAL LINEA");
                    }
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.BT_Write(" ");
                    BLUETOOTH_PRINTER.LF();

                    double totneto = 0.0;
                    double ivatotal = 0.0;
                    double perin = 0;
                    double perc212 = 0;
                    double otrosimpuesto= 0.0;
                    double perc3337 = 0.0;
                    double perc5329 = 0.0;
                    int cantidadArt = 0;
                    int resto= 0;
                    int cantidadBulto= 0;
                    String bonificacion = "";
                    double bonificacionunit = 0;

                    double iibbtotal = 0;
                    try {
                        // IIBB is calculated once for the whole order. If it fails, it stays 0 in
                        // TOTAL.
                        CalculosTotales ctotales = new CalculosTotales(listaLineasPedido, manager, cliente, cabeceraSel);
                        iibbtotal = ctotales.calcularIIBBTotal();
                    }catch (Exception e){
                         e.printStackTrace();
                    }
                    // Preference IS_PRIORIZA_ESPACIOS set to "SI" adds an extra blank line after
                    // each item.
                    boolean IS_PRIORIZA_ESPACIOS = cargarPreferencia("IS_PRIORIZA_ESPACIOS", "NO", actividad.getApplication()).equals("SI") ;

                    // Per-line amounts are reset at the start of each pass so a skipped or failed
                    // line does not carry the previous line's values.
                    for (LineaPedido linea : listaLineasPedido) {
                        precioUnit=0.0;
                        bonif=0.0;
                        bonificacionunit=0.0;
                        iva=0.0;
                        iinterno=0.0;
                        per212=0.0;
                        per3337=0.0;
                        per5329 = 0.0;
                        neto=0.0;
                        tot_imp_agru_precios = 0;
                        try {
                            OperacionesHabilitadas opHab = null;
                            opHab = manager.obtenerOperacionesHabilitadasxLetra(linea.getTipoOperacion());

                            // Exchange operations ("X") are priced at zero. This happens when the
                            // enabled-operation record says so, or when the seller applies
                            // exchanges and the line type is "X". The zero is also written back
                            // into the caller's line.
                            if (opHab != null && opHab.getOpe().equals("X") ){
                                precioUnit = 0.0;
                                linea.setPrecioProducto(0.0);
                            }else if (linea.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios() && linea.getTipoOperacion().equals("X") ){
                                precioUnit = 0.0;
                                linea.setPrecioProducto(0.0);
                            }else { //es una operacion normal
                                // A non-zero stored line price wins. Otherwise the client's price
                                // list supplies it and is stored on the line. With no client the
                                // price stays 0.0.
                                if(cliente !=null && linea.getPrecioProducto()!= 0){
                                    precioUnit = linea.getPrecioProducto();
                                }else if (cliente !=null){
                                    ListaPrecio lista = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), linea.getCodigo());
                                    if(lista !=null){
                                        precioUnit= lista.getPre();
                                        linea.setPrecioProducto(precioUnit);
                                    }

                                }
                            }

                            Articulo article = manager.obtenerArticuloxId(linea.getCodigo());
                            // An unknown article prints a notice and adds nothing to the totals or
                            // the item count.
                            if (article == null){
                                sb= new StringBuilder();
                                sb.append("Artículo #"+linea.getCodigo()+" no encontrado ");
                                sb.append("\r\n");
                                BLUETOOTH_PRINTER.BT_Write(sb.toString());
                                BLUETOOTH_PRINTER.LF();
                                continue;
                            }

                            ListaPrecio articlePrice = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), article.getCod());
                            cantidadArt =  linea.getCantidad();
                            resto =  linea.getResto();
                            bonificacion = linea.getBonificacion();
                            // A discount that fails to parse is printed as "0". The numeric value
                            // keeps the 0 from the reset.
                            if (bonificacion != null && !linea.getBonificacion().equals("null")) {
                                try{
                                bonificacionunit = Double.parseDouble(linea.getBonificacion());
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                    bonificacion = "0";
                                }
                            }else{
                                bonificacion = "0";
                                bonificacionunit = 0;
                            }

                            double preciounit_real = 0;
                            CalculosTotales cTOtals = null;
                            // Amounts and totals are computed only when the article has an entry
                            // in the client's price list. Otherwise cTOtals stays null, which
                            // selects the plain quantity format below.
                            if (articlePrice != null) {

                                cTOtals = new CalculosTotales(article, precioUnit, linea, manager, String.valueOf(cantidadArt), String.valueOf(resto), bonificacion, cliente, cabeceraSel);
                                // mismos calculos pero sin bonificacion
                                CalculosTotales cTOtalsAux = new CalculosTotales(article, precioUnit, linea, manager, String.valueOf(cantidadArt), String.valueOf(resto), "0", cliente, cabeceraSel);

                                neto= cTOtalsAux.calcularNetoTotal();
                                per212 = cTOtalsAux.calcularPerc212Total();
                                per3337 = cTOtalsAux.calcularPerc3337Total();
                                per5329 = cTOtalsAux.calcularPer5329();
                                iinterno = cTOtalsAux.calcularImpIntTotal();
                                iva= cTOtalsAux.calcularIVAInscTotal();
                                otrosimp = cTOtalsAux.calcularOtrosImpuestosUnitario(linea);
                                bonif= cTOtalsAux.calcularBonificacionTotal();

                                totbruto_factA = (neto+iva)+iinterno+perIibb+per212+per5329+per3337+otrosimp;
                                totbruto_factB = neto+iva+iinterno+perIibb+per212+per5329+per3337+otrosimp;

                                neto = cTOtals.calcularNetoTotal();
                                per212 = cTOtals.calcularPerc212Total();
                                per3337 = cTOtals.calcularPerc3337Total();
                                per5329 = cTOtals.calcularPer5329();
                                iinterno = cTOtals.calcularImpIntTotal();
                                iva= cTOtals.calcularIVAInscTotal();
                                otrosimp = cTOtals.calcularOtrosImpuestosUnitario(linea);
                                bonif= cTOtals.calcularBonificacionTotal();

                                // For any country code but "10", the line gross is net plus
                                // internal tax, and the grouped-price extras are 212, 3337 and
                                // IVA. For "10" the line gross is net only, internal tax moves
                                // into the extras, and IVA is carried in the unit price.
                                if(!empresaDao.getPai().equals("10")){
                                    linBrutoA = neto+iinterno;
                                    tot_imp_agru_precios = per212+per3337+iva;
                                }else{
                                    linBrutoA = neto;

                                    // One-unit calculation (0 bultos, resto 1) used to get the
                                    // per-unit price with IVA for country code "10". The result is
                                    // rounded to 2 decimals.
                                    CalculosTotales cTOtalsAux2 = new CalculosTotales(article, precioUnit, linea, manager, String.valueOf(0), String.valueOf(1), bonificacion, c, cabeceraSel);
                                    redondear2Decimales(precioUnit - cTOtalsAux2.calcularBonificacionTotal());

                                    double totNeto = cTOtalsAux2.calcularNetoTotal3decimales();
                                    preciounit_real = redondear2Decimales(cTOtalsAux2.calcularIVAInscTotal() + totNeto);

                                    tot_imp_agru_precios= per212 + per3337 + iinterno;
                                }

                                // The line gross with taxes includes IVA, internal tax and the 212
                                // and 3337 perceptions plus other taxes, but not the 5329
                                // perception.
                                linBrutoB = neto+iva+iinterno+perIibb+per212+per3337+otrosimp;
                                otrosimpuesto += otrosimp;
                                // The net total is rounded to 2 decimals on every addition. The
                                // other totals add up unrounded and are rounded only when printed.
                                totneto = redondear2Decimales(totneto + neto);
                                ivatotal+= iva;
                                perin+= iinterno;
                                perc212 += per212;
                                perc3337 += per3337;
                                perc5329 += per5329;

                            }

                            try {
                                sb = new StringBuilder();
                                // Item counter for printed lines only. A line reads like "#3 #code
                                // description".
                                sb.append(new StringBuilder().append("#").append(++cantidadBulto).toString());
                                sb.append(" ");
                                sb.append("#");
                                sb.append(linea.getCodigo());
                                sb.append(" ");
                                // Pads on the left to 22 characters. Longer descriptions are not
                                // cut.
                                sb.append(fixedLengthString(article.getDes(), 22));
                                if(article.isPesable()) sb.append(" x").append("klg.");

                                sbAuxCambio = "";

                                // The item header of an exchange line is kept so it can be printed
                                // again before the negative detail.
                                if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("X")  ) {
                                    sbAuxCambio = sb.toString();
                                }

                                BLUETOOTH_PRINTER.BT_Write(sb.toString());
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();

                                if (article.isCombo()) {
                                    List<Combo> comboList = manager.obtenerArticulosComboPorIdCombo(article.getCod());
                                    if (comboList != null && comboList.size() >0) {
                                        sb = new StringBuilder();
                                        sb.append("Art. Combo:");
                                        BLUETOOTH_PRINTER.BT_Write(sb.toString());
                                        BLUETOOTH_PRINTER.LF();
                                        BLUETOOTH_PRINTER.CR();
                                    }

                                    for (Combo combo: comboList){

                                        Articulo artCombo = manager.obtenerArticuloxId(combo.getCodart());

                                        sb = new StringBuilder();
                                        sb.append(" ");

                                        if (!empresaDao.getPai().equals("10")) {
                                            // Combo quantity is shown as cant.resto with resto
                                            // padded to two digits. For example, 3 and 5 gives
                                            // "3.05", 3 and 12 gives "3.12". Country code "10"
                                            // shows units instead.
                                            if (combo.getResto() < 10) {//resto de un digito con cero a la izquierda
                                                sb.append(combo.getCant() + ".").append(0).append(combo.getResto() + "").append(" ");
                                            } else {
                                                sb.append(combo.getCant() + ".").append(combo.getResto() + "").append(" ");
                                            }
                                        } else if (artCombo != null) {
                                            try {
                                                sb.append(String.valueOf(Util.convertirAUnidades(combo.getCant(), combo.getResto(), artCombo.getRes()))).append(" ");
                                            }catch(NumberFormatException e){
                                                e.printStackTrace();
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                        sb.append(fixedLengthStringright(artCombo.getDes(), 22));
                                        if(article.isPesable()) sb.append(" x").append("klg.");
                                        BLUETOOTH_PRINTER.BT_Write(sb.toString());
                                        BLUETOOTH_PRINTER.LF();
                                        BLUETOOTH_PRINTER.CR();

                                    }
                                }

                                int resX = 0;
                                sb = new StringBuilder();
                                if (empresaDao.getPai().equals("10")) {
                                    // Quantity in units for country code "10" is cantidad ×
                                    // article res + resto. For example, 2 × 12 + 3 = 27.
                                    resX = linea.getCantidad() * article.getRes() + linea.getResto() ;
                                    sb.append(TEXTOCANTIDADIMPRESION);
                                    sb.append(fixedLengthStringright(String.valueOf(resX), 11));
                                    sb.append(" ");
                                } else if ((empresaDao.getMmv().equals("FR") || empresaDao.getMmv().equals("VD")) && article.isPesable()) {
                                    sb.append(TEXTOCANTIDADIMPRESION + linea.getCantidad() + " Blt.");
                                    String aux2 = String.valueOf(linea.getPeso()) + "  KG";
                                    aux2 = fixedLengthString(aux2, 15);
                                    sb.append(aux2.trim());
                                    sb.append(" ");
                                } else if (article.isPesable() || cTOtals == null) {
                                    sb.append(TEXTOCANTIDADIMPRESION);
                                    String aux2 = fixedLengthString(redondear2dec_double_a_string(linea.getCantidad()), 11);
                                    sb.append(aux2.trim());
                                    sb.append(" ");
                                } else {
                                    sb.append(TEXTOCANTIDADIMPRESION);
                                    String aux2 = fixedLengthString(cTOtals.calcularBultosTotalFormato(), 11);
                                    sb.append(aux2.trim());
                                    sb.append(" ");
                                }

                                if(isEnc_ClienteMostrar) {
                                    // Per-unit gross divides by the line quantity. A quantity of 0
                                    // gives an infinite or NaN value in double arithmetic, not an
                                    // exception.
                                    sb.append(fixedLengthString(redondear( manager ,linBrutoB/linea.getCantidad()), 12));
                                }else{
                                    if (empresaDao.getPai().equals("10")){
                                        sb.append("XUni:$");
                                        String aux2 = fixedLengthStringright(String.valueOf(preciounit_real), 22);
                                        sb.append(aux2.trim());
                                        sb.append("    ");
                                    } else if (tipo_impresion ==2 ) {
                                        sb.append("Bruto:$");
                                        String auxPrecio2 =  redondear( manager ,linBrutoB);
                                        String aux2 = fixedLengthString(auxPrecio2, 22);
                                        sb.append(aux2.trim());
                                        sb.append(" ");
                                    } else {
                                        sb.append("Bruto:$");
                                        String auxPrecio = redondear( manager ,neto);
                                        auxPrecio = fixedLengthString(auxPrecio, 22);
                                        sb.append(auxPrecio.trim());
                                        sb.append(" ");
                                    }
                                    if (bonificacion != null && !bonificacion.equals("")&& !bonificacion.equals("0")) {
                                        double bonificaAux = 0.0;
                                        try{
                                            bonificaAux = Double.valueOf(bonificacion);
                                        }catch (Exception e) {}


                                        // The discount column appears only when the stored
                                        // discount parses to a value above 0.
                                        if (bonificaAux > 0) {
                                            sb.append("Bonif:");
                                            String auxPrecio = (bonificacion != null && !bonificacion.equals("") && !bonificacion.equals("0")) ? redondear2dec_double_a_string(bonificacionunit) : " ";
                                            auxPrecio = fixedLengthString(auxPrecio, 8);
                                            sb.append(auxPrecio.trim());
                                            sb.append(" ");
                                        }
                                    }
                                }

                                // Exchange lines show "*Cambio*" instead of an amount and are not
                                // added to the grouped prices.
                                if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("X")) {
                                    sb.append("Sub:");
                                    String simbmon = empresaDao.getMon() != null ? empresaDao.getMon():"";
                                    sb.append(simbmon+fixedLengthString(" *Cambio*", 11).trim());
                                    sb.append(" ");
                                }else if (isEnc_ClienteMostrar) {
                                    sb.append(fixedLengthString(redondear(manager ,linBrutoB), 21));
                                }else if (empresaDao.getPai().equals("10")){
                                    sb.append("Sub:");
                                    // Subtotal for country code "10" is units × unit price with
                                    // IVA, printed with 3 decimals. For example, 27 × 11.75 =
                                    // 317.25.
                                    double subtotal = resX*preciounit_real;
                                    sb.append(empresaDao.getMon()+fixedLengthStringright(String.valueOf(redondear3Decimales(subtotal)), 18));
                                    sb.append(" ");

                                    if (isAgrupaPrecio) {
                                        // Each grouped-price entry holds quantity, unit price and
                                        // a line total that includes the line's grouped extras.
                                        listaAgrupaPrecio.add(new AgrupaPrecio(resX,preciounit_real,subtotal + tot_imp_agru_precios,0.0));
                                    }

                                }else if (tipo_impresion ==2) {
                                    sb.append("Sub:");
                                    String simbmon = empresaDao.getMon() != null ? empresaDao.getMon():"";
                                    sb.append(simbmon+fixedLengthString(redondear(manager ,linBrutoB), 11).trim());
                                    sb.append(" ");
                                    if (isAgrupaPrecio) {
                                        listaAgrupaPrecio.add(new AgrupaPrecio(linea.getCantidad(),linea.getPrecioProducto(),linBrutoB,0.0));
                                    }
                                }else {
                                    sb.append("Sub:");
                                    String simbmon = empresaDao.getMon() != null ? empresaDao.getMon():"";
                                    sb.append(simbmon+fixedLengthString(redondear(manager ,linBrutoA), 11).trim());
                                    sb.append(" ");
                                    if (isAgrupaPrecio) {
                                        listaAgrupaPrecio.add(new AgrupaPrecio(linea.getCantidad(),linea.getPrecioProducto(),linBrutoA + tot_imp_agru_precios,0.0));
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            if (IS_PRIORIZA_ESPACIOS) sb.append("\r\n");
                            sb.append("\r\n");
                            BLUETOOTH_PRINTER.BT_Write(sb.toString());
                            // Exchange lines print three rows: the detail, the saved item header
                            // again, and the detail with a negative quantity.
                            if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("X")) {
                                BLUETOOTH_PRINTER.BT_Write(sbAuxCambio);
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                                // For an exchange line the detail is printed a second time with
                                // "Can:" turned into "Can:-", so the returned quantity reads as
                                // negative. For example, "Can:2 ..." becomes "Can:-2 ...".
                                String cadenascambiada = sb.toString().replace(TEXTOCANTIDADIMPRESION ,TEXTOCANTIDADIMPRESION +"-");

                                BLUETOOTH_PRINTER.BT_Write(cadenascambiada);
                            }

                        } catch(Exception e) {

                            e.printStackTrace();
                            try{
                                guardaLog("ErrorImpresion->Stringbuilder:"+ sb.toString(), ctx);
                            }catch (Exception z) {
                                z.printStackTrace();
                            }
                            try{
                                guardaLog("ErrorImpresion->Exception:"+e.getMessage(), ctx);
                            }catch (Exception z) {
                                z.printStackTrace();
                            }

                        }

                    }

                    try {
                        Empresa empresa = manager.obtenerEmpresa();
                        // A 5329 perception below the company minimum is dropped entirely. That
                        // removes it from TOTAL and keeps its line from printing, since that line
                        // needs a value above zero.
                        if (empresa != null && perc5329 < empresa.getMin5329()) {
                            perc5329 = 0.0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (empresaDao.isMostrarTotalizadorUndVendidas()) {
                        boolean IS_CALCULAR_X_PIEZAS=false;
                        // Totals are counted in pieces when the company sells by unit or has
                        // country code "10".
                        if (empresaDao.isVentaXUnidad()  || empresaDao.getPai().equals("10") ){
                            IS_CALCULAR_X_PIEZAS = true;
                        }

                        String cantArt = cantidadDeArticulos(listaLineasPedido, IS_CALCULAR_X_PIEZAS);
                        String leyendaCantidad = !IS_CALCULAR_X_PIEZAS? "Cantidad totales: "+cantArt : "Unidades totales: "+cantArt ;
                        if (IS_CALCULAR_X_PIEZAS && empresaDao.getPai().equals("10") ) {
                            leyendaCantidad = "Piezas totales: " + cantArt;
                        }
                        BLUETOOTH_PRINTER.SetBold((byte) 1);
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.BT_Write(leyendaCantidad);
                        BLUETOOTH_PRINTER.LF();
                    }
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();

                    // The tax breakdown is printed only for tipo_impresion other than 2 in the
                    // invoice layout, and only when the print parameter or document type asks for
                    // it.
                    if (tipo_impresion !=2 && !isEnc_ClienteMostrar) {
                        if (paramprint.isVer_impositivo() || (tipoDoc.getImpositivo() != null && ! tipoDoc.getImpositivo().equals(""))) {
                            if (empresaDao.getPai().equals("10")) {
                                BLUETOOTH_PRINTER.LF();
                                // For country code "10" the subtotal is net plus IVA, and no
                                // separate IVA line follows.
                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("SUB TOTAL: ", empresaDao.getMon(), redondear(manager, totneto + ivatotal)));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            } else {
                                BLUETOOTH_PRINTER.LF();

                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("TOTAL NETO: ", empresaDao.getMon(), redondear(manager, totneto)));
                            }

                            if (! empresaDao.getPai().equals("10")) {
                                String strMostLiv = "IVA: ";
                                try {
                                    // The company's liv text, when present, replaces the "IVA"
                                    // label.
                                    if (empresaDao.getLiv() == null)  {
                                        BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas( strMostLiv, empresaDao.getMon(), redondear(manager, ivatotal)));
                                    } else{
                                        BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas(empresaDao.getLiv().toUpperCase()+ ": ", empresaDao.getMon(), redondear(manager, ivatotal)));
                                    }
                                } catch (Exception e) {
                                    BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas( strMostLiv, empresaDao.getMon(), redondear(manager, ivatotal)));
                                    e.printStackTrace();
                                }

                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }

                            // The full perception list is printed only for country code "1".
                            // Country code "10" prints just the internal tax under the company's
                            // lin label.
                            if (empresaDao.getPai().equals("1")){
                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("IMP. INT: ", empresaDao.getMon(), redondear(manager, perin)));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("PER212: ", empresaDao.getMon(), redondear(manager, perc212)));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("PER3337: ", empresaDao.getMon(), redondear(manager, perc3337)));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                                if (perc5329 > 0) {
                                    BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("PER5329: ", empresaDao.getMon(), redondear(manager, perc5329)));
                                    BLUETOOTH_PRINTER.LF();
                                    BLUETOOTH_PRINTER.CR();
                                }
                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("IIBB: ", empresaDao.getMon(), redondear(manager, iibbtotal)));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("OTROS IMP: ", empresaDao.getMon(), redondear(manager, otrosimpuesto)));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();

                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if (empresaDao.getPai().equals("10")&& empresaDao.getLin() != null ){
                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas(empresaDao.getLin() +": ", empresaDao.getMon(), redondear(manager, perin)));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }
                        }
                    }

                    // Net, IVA, internal, 212 and IIBB enter already rounded to 2 decimals, while
                    // 3337, 5329 and other taxes enter unrounded. The sum is then rounded again
                    // for printing. TOTAL prints for every layout.
                    BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("TOTAL: ", empresaDao.getMon(), redondear(manager, redondear2Decimales(totneto) + redondear2Decimales(ivatotal) + redondear2Decimales(perin) + redondear2Decimales(perc212) + perc3337 + perc5329 + redondear2Decimales(iibbtotal) + otrosimpuesto )));
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();

                    try {
                        TiposDeDocumentos comprobante = cabeceraSel.getComprobante();
                        Talonarios talonario = manager.obtenerTalonarios(comprobante.getDoc(), cabeceraSel.getLetra());
                        // The fiscal data block needs a talonario with a non-empty timbrado.
                        // Otherwise only a log entry is written.
                        if (talonario == null || talonario.getTimbrado() == null || talonario.getTimbrado().isEmpty()) {
                            guardaLog("[IMPRESION RONGTA  Task_imprimeTicket talonario NULO  - no se imprime timbrado", actividad);
                        }else {
                            sb = new StringBuilder();
                            sb.append("\r\n");
                            sb.append("DATOS FISCALES \r\n");
                            sb.append("------------------------------------------------\r\n");
                            sb.append("Res. DGI: 3993 / 2014").append("\r\n");
                            // Range bounds are cast to long so they print without decimals. For
                            // example, 1000.0 prints "1000".
                            long nur = (long) talonario.getTimbradoDesde();
                            long ird = (long) talonario.getTimbradoHasta();

                            sb.append("Nro.  CAE:  " + talonario.getTimbrado().trim()).append("\r\n");
                            sb.append("Desde CAE:  "+talonario.getLet().trim() + " " +String.valueOf(nur).trim()).append("\r\n");
                            sb.append("Hasta CAE:  "+talonario.getLet().trim() + " " +String.valueOf(ird).trim()).append("\r\n");


                            try{
                                String fv = talonario.getTimbradofechasta();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat sdfOut = new SimpleDateFormat("dd/MM/yyyy");
                                // Expiry turns yyyy-MM-dd into dd/MM/yyyy. An empty value prints
                                // an empty date, and a parse failure drops the expiry line.
                                String fecha_vencimiento = !fv.equals("") ? sdfOut.format(sdf.parse(fv)) : "";
                                sb.append("Vencimiento CAE  "+ fecha_vencimiento).append("\r\n");
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                            sb.append("Puede verificar este comprobante en: ").append("\r\n");
                            sb.append("https://efactura-cp2.pwstasp.com.uy ").append("\r\n");
                            sb.append("https://www.efactura.dgi.gub.uy ").append("\r\n");
                            sb.append("\r\n");
                            sb.append("\r\n");
                            sb.append("\r\n");

                            BLUETOOTH_PRINTER.BT_Write(sb.toString());


                        }
                    } catch (Exception e) {
                       guardaLog("[IMPRESION RONGTA -UTIL] Task_imprimeTicket err "+ e.getMessage(), actividad);
                    }

                    BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                    BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                    BLUETOOTH_PRINTER.SetBold((byte) 0);

                    // The grouped-price summary comes after the totals and only when the company
                    // enables it.
                    if (isAgrupaPrecio) {
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.BT_Write(" ");
                        ArrayList<AgrupaPrecio> listaAgru = AgrupaPrecio.grouplist(listaAgrupaPrecio, actividad);
                        SpannableStringBuilder detallagrupado = new SpannableStringBuilder();
                        detallagrupado = Util.PreciosAgrupados(listaAgru,actividad, manager, false);
                        Log.d(TAG, detallagrupado.toString());
                        BLUETOOTH_PRINTER.BT_Write(detallagrupado.toString());
                    }

                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.BT_Write(" ");
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.BT_Write(" ");

                    if (paramprint.getLeyenda() != null && ! paramprint.getLeyenda().equals("")) {
                        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);//centrar
                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                        tipoFuente = 0;//ancho
                        BLUETOOTH_PRINTER.SetFontEnlarge(tipoFuente);
                        BLUETOOTH_PRINTER.SetBold((byte) 0);
                        // The legend is split with a width of 30 and centered.
                        String leyenda = splitLeyenda(paramprint.getLeyenda(), 30);
                        BLUETOOTH_PRINTER.BT_Write(leyenda);
                    }
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.LF();

                    for (int i=0; i<7; i++) {
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.BT_Write(" ");
                    }

                    Thread.sleep(500);

                     try {
                         // After printing, any lent items for the client and order are sent by
                         // WhatsApp. Errors are logged and do not change the result.
                         List listaComodatos = obtenerComodatables(c, cabeceraSel);
                        if (listaComodatos != null && listaComodatos.size() > 0) {
                            Util.enviarWhatsappComodatos(actividad, listaComodatos,false, false, true);
                        }
                      } catch (Exception e) {
                            e.printStackTrace();
                            guardaLog("ERROR  impresora imprimiendo  (4) " +e.toString(), actividad);
                      }

                } catch (Exception e) {
                    e.printStackTrace();
                    guardaLog("ERROR  impresora imprimiendo  (5) " + e.toString(), actividad);
                }

                return retOk;
            }

            /**
             * Closes the progress dialog only while it shows. Exceptions from dismiss are ignored.
             */
            private void cerrarPDialog(ProgressDialog pd) {
                if(pd != null ) {
                    if (pd.isShowing()) {
                        try{
                            pd.dismiss();
                        }catch (Exception e){}
                    }
                }

            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                cerrarPDialog(pdialog);
            }


            /**
             * Right-justifies to the given width. For example, "ab" at 5 gives "   ab". Longer
             * text is not cut.
             */
            public  String  fixedLengthString(String string, int length) {
                return String.format("%1$"+length+ "s", string);
            }
            /**
             * Left-justifies to the given width. For example, "ab" at 5 gives "ab   ". Longer text
             * is not cut.
             */
            public  String  fixedLengthStringright(String string, int length) {
                return String.format("%1$"+-length + "s", string);
            }

            /**
             * Scales so the longer side becomes maxSize and keeps the aspect ratio. For example,
             * 400×200 at 100 gives 100×50.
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

        // Runs on the thread pool so printing does not wait behind other AsyncTasks on the default
        // serial executor. A failure to start is only logged.
        AsyncTask<String, Void, Integer> currentAsyncTask = new Task_imprimeTicket_rongta(tipoimpresion);
        try {
            currentAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        catch (Exception e) {
            currentAsyncTask.isCancelled();
            guardaLog("ERROR  impresora imprimiendo  (6) " + e.toString(), actividad);
        }

    }
}
