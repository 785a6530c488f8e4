package chess.vendo.view.general.util;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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
import chess.vendo.view.pedido.classes.CalculosTotales;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import java.text.SimpleDateFormat;
import java.util.List;

public class Util {


    public static String TAG = " | UTIL | ";

    private static Context ctx;

    public static BluetoothAdapter bluetooth_adapter;


    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;


    private static String TEXTOCANTIDADIMPRESION = "Can:";

    /**
     * Builds one ticket for cabeceraSel and streams it over a Bluetooth Zebra connection to
     * PRINTER_MACADDRESS in a fixed order: logo, company header, client block, document title,
     * item lines, unit total, tax totals, grand total, legend and line feeds. Almost every section
     * is also copied into sb_test_imp, so the full ticket text can be written to the log
     * afterwards. The work runs in an AsyncTask, so this method returns before printing ends.
     */
    public static void imprimirZewoo(final HsBluetoothPrintDriver mBLUETOOTH_PRINTER,
                                     final Cabecera cabeceraSel, final String PRINTER_MACADDRESS,
                                     final Activity actividad,
                                     final BluetoothAdapter mbluetooth_adapter,
                                     final DatabaseManager manager,
                                     final Cliente clienteSel, final List<LineaPedido> lineasPedido,
                                     final int tipoimpresionFacturaA) {
        // The printer model is read once per call and decides the separator width for the whole
        // ticket.
        String  PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL","",actividad);
        // The static adapter and driver are replaced only when non-null arguments are given.
        // Otherwise the values from an earlier call remain.
        if (mbluetooth_adapter!=null) {
            Util.bluetooth_adapter = mbluetooth_adapter;
        }
        if (mBLUETOOTH_PRINTER!=null) {
            Util.BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
        }
        // A local class, so it can use the final parameters of imprimirZewoo. doInBackground runs
        // off the UI thread. onPreExecute and onPostExecute run on it.
        class Task_imprimeTicket extends AsyncTask<String, Void, Integer> {
            ProgressDialog pdialog;
            StringBuilder sb_test_imp = new StringBuilder();
            ParamprintDao paramprintDao;
            Empresa empresaDao;
            int pos_y=-10, interlineado=30;
            int retOk = 1;
            int tipoimpresion;
            int tipo_impresion;

            double totalImpuestos = 0;
            double linBrutoA = 0;
            double linBrutoB = 0;
            double neto = 0;
            double iva = 0;
            double bonif=0;
            double iinterno=0;
            double per3337=0, per5329=0,per212=0,perIibb=0,otrosimp=0;
            double totbruto_factA=0;
            double totbruto_factB=0;
            double precioUnit = 0;
            double preciobruto=0;

            StringBuilder sb = new StringBuilder();


            @Override
            protected void onPreExecute() {
                // An indeterminate dialog. Clearing the number and percent formats hides the
                // numeric progress text.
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
                    String BTmacaddress = PRINTER_MACADDRESS;

                    ZebraPrinterConnection conn = new BluetoothPrinterConnection(BTmacaddress);
                    try {
                        // A failed open is only logged. The writes below still use the same
                        // connection.
                        conn.open();
                    } catch (ZebraPrinterConnectionException e) {
                        e.printStackTrace();
                        guardaLog("ERROR  impresora imprimiendo  (7) zebra conexion" + e.toString(), actividad);
                    }

                    manager.obtenerUsuario();
                    Cliente cliente = manager.obtenerClientexCli(cabeceraSel.getCli());
                    empresaDao = manager.obtenerEmpresa();
                    paramprintDao = manager.obtenerParamPrint();
                    int bandera = 0;
                    // bandera 1 changes the item lines: the unit value is printed in place of the
                    // gross, linBrutoB is used as the subtotal, and the tax breakdown is skipped.
                    if (empresaDao.getCem().equals("600")) {
                        bandera = 1;
                    }
                    // The tax-id label depends on getPai(): "10" gives "RFC: ", "4" gives "RUT: ",
                    // and other values keep "CUIT: ". getPai() "2" overrides it below once a
                    // document type is found.
                    String prefijoCUIT = "CUIT: ";
                    if (empresaDao.getPai().equals("10")) {
                        prefijoCUIT = "RFC: ";
                    } else if (empresaDao.getPai().equals("4")) {
                        prefijoCUIT = "RUT: ";
                    }

                    String ctacte = actividad.getString( R.string.order_forma_pago_cuenta_corriente).trim();
                    String fechaDesdeHasta = "";
                    TiposDeDocumentos tipoDoc;
                    try {
                        // substring(0, 10) throws if the delivery date is null or shorter than 10
                        // characters. Because the document-type lookup is in the same try, that
                        // failure also leaves tipoDoc null.
                        fechaDesdeHasta = cabeceraSel.getFechaEntrega().substring(0, 10);
                        // Outside "PV" mode, a non-empty saved date replaces the delivery date.
                        if (!empresaDao.getMmv().equals("PV") && (cabeceraSel.getFechaGuardado() != null && !cabeceraSel.getFechaGuardado().equals(""))) {
                            fechaDesdeHasta = cabeceraSel.getFechaGuardado();
                        }
                        tipoDoc = manager.obtenerTipoDoc(cabeceraSel.getComprobante().getDoc());
                    } catch (Exception e) {
                        e.printStackTrace();
                        tipoDoc = null;
                    }

                    if (tipoDoc!=null) {
                        // For getPai() "2" with a known document type, the payment label becomes
                        // "CREDITO" and the tax-id label becomes "RUC: ".
                        if (empresaDao.getPai().equals("2")) {
                            String repimpresa = "REPRESENTACION IMPRESA DE \r\n " + tipoDoc.getDsc() + " ELECTRONICA\r\n";
                            ctacte = "CREDITO";
                            prefijoCUIT = "RUC: ";
                        }

                    }
                    if (tipoDoc!=null) {
                        try {
                            tipoDoc.getDsc();
                        } catch (Exception e) {
                        }
                    }

                    //Imprete el logo  si hay  de la empresa
                    if (empresaDao.getMib()!=null && (!empresaDao.getMib().equals("") && !empresaDao.getMib().trim().equals(ctx.getString(R.string.logo_nextbyn)))) {
                        String lgdImp ="";
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = false;
                        options.inDither = false;
                        Bitmap bitmap3 = Util.StringToBitMap(empresaDao.getMib());

                        // CPCL label header: offset, horizontal and vertical resolution, label
                        // height and quantity. The label must end with PRINT before the printer
                        // outputs it.
                        lgdImp = lgdImp + "! 0 200 200 210 1\r\n";
                        printer.ParseBitmap p = new printer.ParseBitmap(bitmap3);
                        // The decoded image is turned into CPCL graphics data at x 100, y 0.
                        String res = p.ExtractGraphicsDataForCPCL(100, 0);
                        lgdImp = lgdImp + res;
                        lgdImp = lgdImp + "PRINT\r\n";
                        // The logo and the company header are printed only when isEnc_distri is
                        // set.
                        if (paramprintDao.isEnc_distri()) {
                            conn.write(lgdImp.getBytes());
                            sb_test_imp.append(lgdImp);
                        }
                    }

                    StringBuilder strBuilderTest = new StringBuilder();


                    String razonSocialTXT = (paramprintDao.getEmp_razon_social()!=null)?paramprintDao.getEmp_razon_social():empresaDao.getEmp().trim();
                    //Razon Social
                    strBuilderTest.append(formateadorZebra(1, newLineWrapReturn(razonSocialTXT.toUpperCase(), false, 41).trim(),45 ));
                    strBuilderTest.append("\r\n");

                    if (paramprintDao!=null) {
                        if ((paramprintDao.getEmp_cp() != null && !paramprintDao.getEmp_cp().equals("")) || (paramprintDao.getEmp_localidad() != null && !paramprintDao.getEmp_localidad().equals(""))) {

                            //Localidad
                            String sLocalidad = (paramprintDao.getEmp_cp() != null) ? paramprintDao.getEmp_cp().toUpperCase() : (" " + paramprintDao.getEmp_localidad().toUpperCase() + "\r\n");
                            strBuilderTest.append(formateadorZebra(1, sLocalidad.trim(),45));
                            strBuilderTest.append("\r\n");
                        }
                    }

                    if (paramprintDao!=null && (paramprintDao.getEmp_telefono()!=null && !paramprintDao.getEmp_telefono().equals("") && !paramprintDao.getEmp_telefono().isEmpty() )) {
                        //Telefono
                        strBuilderTest.append(formateadorZebra(1, paramprintDao.getEmp_telefono().toUpperCase().trim(),45));
                        strBuilderTest.append("\r\n");
                    }

                    if (paramprintDao!=null  && (paramprintDao.getEmp_direccion() != null && !paramprintDao.getEmp_direccion().equals("") && !paramprintDao.getEmp_direccion().isEmpty() )) {
                        //Direccion
                        strBuilderTest.append(formateadorZebra(1, newLineWrapReturn(paramprintDao.getEmp_direccion().toUpperCase(), false, 41).trim(),45));
                        strBuilderTest.append("\r\n");
                    }

                    if (paramprintDao!=null && (paramprintDao.getEmp_cuit()!=null && !paramprintDao.getEmp_cuit().equals("") && !paramprintDao.getEmp_cuit().isEmpty())) {

                        String sCuit = prefijoCUIT + paramprintDao.getEmp_cuit().toUpperCase() + "\r\n";
                        strBuilderTest.append(formateadorZebra(1, sCuit.trim(),45));
                        strBuilderTest.append("\r\n");
                    }

                    //mostrar usuario | vendedor
                    try {
                        // The vendedor comes from a serialized preference. If it is missing or has
                        // no name, the exception only drops this line.
                        VendedorVO vendedorVO = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", actividad, VendedorVO.class);


                        strBuilderTest.append(formateadorZebra(1, "VENDEDOR:  #" + vendedorVO.getIdvendedor() + " " + vendedorVO.getNombre().toUpperCase(),45));
                        strBuilderTest.append("\r\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(paramprintDao.isEnc_distri()){
                        conn.write(strBuilderTest.toString().getBytes());
                        sb_test_imp.append(strBuilderTest.toString());
                    }


                    StringBuilder strBuilderTest2 = new StringBuilder();
                    // The separator is longer for MODEL_SEWOO than for any other printer model,
                    // and this choice repeats for every separator on the ticket.
                    if (PRINTER_MODEL.equals("MODEL_SEWOO")) {
                        strBuilderTest2.append("--------------------------------------------------------\r\n");
                    }else{
                        strBuilderTest2.append("------------------------------------------------\r\n");
                    }

                    strBuilderTest2.append("\r\n");

                    try {
                        // A null cliente throws here. The catch skips only the name line.
                        if ( cliente.getCli()!=null && !cliente.getCli().equals("")) {
                            String razonSocialCliente = "";
                            razonSocialCliente = "#"+cliente.getCli()+"  " + cliente.getNom();
                            razonSocialCliente = newLineWrapReturn(razonSocialCliente, true, 30);
                            strBuilderTest2.append(formateadorZebra(1,razonSocialCliente, 45  ));
                            strBuilderTest2.append("\r\n");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // The whole client block, including the name built above, is sent only when
                    // the client has a non-empty getNum(). A client without one prints no client
                    // section at all.
                    if (cliente != null && (cliente.getNum()!=null && !cliente.getNum().equals("") && !cliente.getNum().isEmpty() )) {
                        if (empresaDao.getPai().equals("2")) {
                            String cuit = "RUC / DNI: " + cliente.getNum().toUpperCase();
                            strBuilderTest2.append(formateadorZebra(1,cuit,45));
                            strBuilderTest2.append("\r\n");

                        } else {
                            String cuit = prefijoCUIT + cliente.getNum().toUpperCase();
                            strBuilderTest2.append(formateadorZebra(1,cuit,45));
                            strBuilderTest2.append("\r\n");

                        }

                        if (cliente.getCalle()!=null && !cliente.getCalle().equals("") && !cliente.getCalle().equals("null") &&  (cliente.getAltura()!=null && !cliente.getAltura().equals("") && !cliente.getAltura().equals("null")) ) {
                            String sCalleAltura = cliente.getCalle()+" "+cliente.getAltura()+"\r\n";
                            strBuilderTest2.append(formateadorZebra(1,sCalleAltura,43));

                        }

                        if (cliente.getIva() != null) {
                            if (cliente.getIva().equals("NC")) {
                                String iva = "No Categorizado";
                                strBuilderTest2.append(formateadorZebra(1,iva,45));
                                strBuilderTest2.append("\r\n");

                            } else if (cliente.getIva().equals("RI")) {
                                String iva = "Resp. Inscripto";
                                strBuilderTest2.append(formateadorZebra(1,iva,45 ));
                                strBuilderTest2.append("\r\n");

                            } else if (cliente.getIva().equals("CF")) {
                                String iva = "Consumidor Final";
                                strBuilderTest2.append(formateadorZebra(1,iva,45));
                                strBuilderTest2.append("\r\n");

                            } else if (cliente.getIva().equals("MT")) {
                                String iva = "Resp. Monotributo";
                                strBuilderTest2.append(formateadorZebra(1,iva,45));
                                strBuilderTest2.append("\r\n");

                            } else if (cliente.getIva().equals("EX")) {
                                String iva = "Exento";
                                strBuilderTest2.append(formateadorZebra(1,iva, 45 ));
                                strBuilderTest2.append("\r\n");

                            }

                        }

                        if (cabeceraSel.getPgo() == 2) {
                            String cant = actividad.getString( R.string.order_forma_pago_contado).trim();
                            strBuilderTest2.append(formateadorZebra(1,cant,43));
                            strBuilderTest2.append("\r\n");

                        } else {
                            if (!ctacte.equals("")) {
                                strBuilderTest2.append(formateadorZebra(1,ctacte,45));
                            }

                            strBuilderTest2.append("\r\n");

                        }

                        if (PRINTER_MODEL.equals("MODEL_SEWOO")) {
                            strBuilderTest2.append("--------------------------------------------------------\r\n");
                        }else{
                            strBuilderTest2.append("------------------------------------------------\r\n");
                        }

                        // The block is printed only when isEnc_cliente is set. It is still built
                        // and discarded otherwise.
                        if(paramprintDao.isEnc_cliente()){
                            conn.write(strBuilderTest2.toString().getBytes());
                            sb_test_imp.append(strBuilderTest2.toString());
                        }
                    }


                    // The dashes here have no line break. Whatever is appended next starts on the
                    // same output line. Unlike the company and client blocks, this title block is
                    // always sent, whatever the paramprint flags say.
                    StringBuilder strBuilderTestY = new StringBuilder("------------------------------------------------");
                    int estado = cabeceraSel.getStatus();
                    if (estado == 0) {
                        String status = "Ticket borrador";
                        strBuilderTestY.append(formateadorZebra(1,status,45));
                        strBuilderTestY.append("\r\n");
                    } else {
                        String letra = "";
                        String serie = "";
                        String nroped = "";
                        String tituloDoc = "T: ";
                        String title = "";

                        if (cabeceraSel.getLetra()!=null && !cabeceraSel.getLetra().equals("null")) {
                            letra = cabeceraSel.getLetra();
                        }

                        // The letter is always followed by a space, even when it is empty.
                        letra = letra + " ";

                        if (cabeceraSel.getSerie()!=null && !cabeceraSel.getSerie().equals("null")) {
                            // Integer.valueOf throws on a non-numeric serie or numero. That
                            // exception skips the rest of the ticket and goes to the outer catch,
                            // leaving retOk at 1.
                            serie = String.format("%04d", Integer.valueOf(cabeceraSel.getSerie()));
                        }

                        serie = serie + " ";

                        if (cabeceraSel.getNumero()!=null && !cabeceraSel.getNumero().equals("null")) {
                            // When numero is missing or the text "null", the raw nroped is used
                            // without zero padding.
                            nroped = String.format("%08d", Integer.valueOf(cabeceraSel.getNumero()));
                        } else {
                            nroped = String.valueOf(cabeceraSel.getNroped());
                        }


                        boolean ver_impositivo = paramprintDao.isVer_impositivo();

                        // This condition is the negation of the one guarding the tax totals
                        // further down. When ver_impositivo is off and the document type has no
                        // impositivo value, the title shows only the internal order number and no
                        // tax breakdown is printed.
                        if (!ver_impositivo && ((tipoDoc.getImpositivo() == null) || tipoDoc.getImpositivo().equals(""))) {

                            String numero = "";
                            // A nroped of 0 leaves the number empty. Any other value is padded to
                            // 8 digits, so 125 becomes "00000125".
                            if (cabeceraSel.getNroped() != 0) {
                                numero = String.format("%08d", Integer.valueOf(cabeceraSel.getNroped()));
                            } else {
                                numero = "";
                            }

                            String before = tituloDoc + "" + numero;
                            strBuilderTestY.append(formateadorZebra2Columnas(before, "", ""));
                            strBuilderTestY.append("\r\n");
                            strBuilderTestY.append(fechaDesdeHasta);
                            strBuilderTestY.append("\r\n");
                        } else {
                            // Builds the title, with no space between the description and the
                            // letter. For example, dsc "FC", letra "B", serie "3" and numero "125"
                            // give "T: FCB 0003 00000125".
                            title = "T: " + cabeceraSel.getComprobante().getDsc() + letra + serie + nroped;
                            strBuilderTestY.append(formateadorZebra2Columnas(title, "", ""));
                            strBuilderTestY.append("\r\n");
                            strBuilderTestY.append(fechaDesdeHasta);
                            strBuilderTestY.append("\r\n");
                        }

                    }


                    conn.write(strBuilderTestY.toString().getBytes());
                    sb_test_imp.append(strBuilderTestY.toString());


                    strBuilderTestY = new StringBuilder();
                    if (PRINTER_MODEL.equals("MODEL_SEWOO")) {
                        strBuilderTestY.append("--------------------------------------------------------\r\n");
                    }else{
                        strBuilderTestY.append("------------------------------------------------\r\n");
                    }

                    strBuilderTestY.append("\r\n");
                    String detalle = "DETALLE: ";

                    strBuilderTestY.append(fixedLengthStringright(detalle, 33));
                    strBuilderTestY.append("\r\n");

                    conn.write(strBuilderTestY.toString().getBytes());
                    sb_test_imp.append(strBuilderTestY.toString());
                    StringBuilder sb_detalle = new StringBuilder();

                    double iibbTotal;
                    try {
                        // IIBB is computed once for the whole order, not summed per line. If the
                        // calculation fails, the totals show 0.
                        iibbTotal = new CalculosTotales(lineasPedido, manager, cliente, cabeceraSel).calcularIIBBTotal();
                    } catch (Exception e) {
                        e.printStackTrace();
                        iibbTotal = 0;
                    }

                    //POR ITEM

                    double totNetoAcum = 0d;
                    double ivaAcum=0;
                    double interAcum=0;
                    double per212Acum=0,per3337Acum=0,per5329Acum=0,otrosAcum=0;

                    int nroLinea = 0;

                    boolean priorizaEspacios = false; //divide con saltos de lineas los articulos
                    // The preference value "SI" adds an extra blank line after every item.
                    String is_priroriza_espacios = cargarPreferencia("IS_PRIORIZA_ESPACIOS","NO",actividad);
                    if (is_priroriza_espacios.equals("SI")) {
                        priorizaEspacios = true;
                    }


                    for (LineaPedido lineaPedidoItem : lineasPedido) {

                        neto = 0d;
                        precioUnit = 0d;
                        bonif =0d;

                        iva = 0d;
                        iinterno = 0d;
                        per212 =0d;
                        per3337 = 0d;
                        per5329 = 0d;

                        neto = 0d;
                        try {
                            // Price resolution. A line whose operation is "X" gets price 0, either
                            // through getOpe() or through the vendedor's isAplicacambios flag, and
                            // that 0 is written back into the LineaPedido. A stored price of 0
                            // with a known client is looked up in the client's price list and also
                            // written back. With no client, precioUnit stays 0.
                            OperacionesHabilitadas operacionesHabilitadas = manager.obtenerOperacionesHabilitadasxLetra(lineaPedidoItem.getTipoOperacion());
                            if (operacionesHabilitadas != null && operacionesHabilitadas.getOpe().equals("X")) {
                                lineaPedidoItem.setPrecioProducto(0);
                                precioUnit = 0;
                            } else if (lineaPedidoItem.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios() && lineaPedidoItem.getTipoOperacion().equals("X")) {
                                lineaPedidoItem.setPrecioProducto(0);
                                precioUnit = 0;
                            } else if (cliente != null) {
                                if (lineaPedidoItem.getPrecioProducto() == 0) {//correccion pedido sin precio
                                    ListaPrecio listaPrecio = null;
                                    if (cliente != null) {
                                        listaPrecio = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), lineaPedidoItem.getCodigo());
                                    }
                                    if (listaPrecio != null) {
                                        precioUnit = listaPrecio.getPre();
                                        lineaPedidoItem.setPrecioProducto(precioUnit);
                                    }
                                } else {
                                    precioUnit = lineaPedidoItem.getPrecioProducto();
                                }
                            }

                            Articulo articulo;
                            articulo = manager.obtenerArticuloxId(lineaPedidoItem.getCodigo());
                            if (articulo != null) {

                                // Only an article that has an entry in the client's price list
                                // gets totals computed and added to the accumulators. Otherwise
                                // neto, iva and the perceptions stay at the zeros set at the top
                                // of the loop.
                                ListaPrecio listaPrecio = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), articulo.getCod());

                                int cantidad = lineaPedidoItem.getCantidad();
                                int resto = lineaPedidoItem.getResto();
                                String bonificacion = "0";
                                CalculosTotales calculosTotales = null;
                                double precioBrutoUnit = 0;
                                if (lineaPedidoItem.getBonificacion() != null) {
                                    if (!lineaPedidoItem.getBonificacion().equals("null")) {
                                        try {
                                            Double.parseDouble(lineaPedidoItem.getBonificacion());
                                            bonificacion = lineaPedidoItem.getBonificacion();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                if (listaPrecio != null) {
                                    // Two calculators are built for each line. calculosTotales2
                                    // uses bonificación "0" and only feeds totbruto_factA and
                                    // totbruto_factB. Then every shared field (neto, iva, per212
                                    // and so on) is overwritten from calculosTotales, which has
                                    // the real bonificación. Anything read below this block sees
                                    // the discounted figures.
                                    calculosTotales = new CalculosTotales(articulo,precioUnit,lineaPedidoItem,manager,String.valueOf(cantidad),String.valueOf(resto), bonificacion,cliente,cabeceraSel);
                                    CalculosTotales calculosTotales2;
                                    calculosTotales2 = new CalculosTotales(articulo,precioUnit,lineaPedidoItem,manager,String.valueOf(cantidad),String.valueOf(resto), "0",cliente,cabeceraSel);
                                    neto = calculosTotales2.calcularNetoTotal();
                                    per212 = calculosTotales2.calcularPerc212Total();
                                    per3337 = calculosTotales2.calcularPerc3337Total();
                                    per5329 = calculosTotales2.calcularPer5329();
                                    iinterno = calculosTotales2.calcularImpIntTotal();
                                    iva = calculosTotales2.calcularIVAInscTotal();
                                    otrosimp = calculosTotales2.calcularOtrosImpuestosUnitario(lineaPedidoItem);
                                    perIibb = calculosTotales2.calcularIIBBUnitario(lineaPedidoItem);
                                    bonif = calculosTotales2.calcularBonificacionTotal();
                                    double brutoCalc = neto+iva;
                                    totbruto_factA= brutoCalc+ (iinterno)+ (perIibb)+ (per212)+ (per3337)+ (per5329)+otrosimp;
                                    totbruto_factB= neto+iva+iinterno+perIibb+per212+per3337+per5329+otrosimp;

                                    neto = calculosTotales.calcularNetoTotal();
                                    per212 = calculosTotales.calcularPerc212Total();
                                    per3337 = calculosTotales.calcularPerc3337Total();
                                    per5329 = calculosTotales.calcularPer5329();
                                    iinterno = calculosTotales.calcularImpIntTotal();
                                    iva = calculosTotales.calcularIVAInscTotal();
                                    otrosimp = calculosTotales.calcularOtrosImpuestosUnitario(lineaPedidoItem);
                                    perIibb = calculosTotales.calcularIIBBUnitario(lineaPedidoItem);
                                    bonif = calculosTotales.calcularBonificacionTotal();

                                    if (empresaDao.getPai().equals("10")) {
                                        linBrutoA = neto;

                                        CalculosTotales calculosTotales1;
                                        // Cantidad 0 and resto 1 make this calculator work on a
                                        // single unit. Its net (three decimals) plus its IVA,
                                        // rounded to two decimals, gives precioBrutoUnit, the
                                        // per-unit gross printed after "xUni:".
                                        calculosTotales1 = new CalculosTotales(articulo,precioUnit,lineaPedidoItem,manager,String.valueOf(0),String.valueOf(1),bonificacion,cliente,cabeceraSel);

                                        double precioConBonif = precioUnit - calculosTotales1.calcularBonificacionTotal();

                                        precioConBonif = Util.redondear2Decimales(precioConBonif);

                                        double finalNeto = calculosTotales1.calcularNetoTotal3decimales();
                                        double fper212 = calculosTotales1.calcularPerc212Total();
                                        double fper3337 = calculosTotales1.calcularPerc3337Total();
                                        double finaliva = calculosTotales1.calcularIVAInscTotal();
                                        double fotrosimp = calculosTotales1.calcularOtrosImpuestosUnitario(lineaPedidoItem);
                                        double fperIibb = calculosTotales1.calcularIIBBUnitario(lineaPedidoItem);
                                        double fcalbonif = calculosTotales1.calcularBonificacionTotal();

                                        if (articulo.getVal()>0 && articulo.isPesable()) {
                                            double costoPeso = (articulo.getVal());
                                        }

                                        precioBrutoUnit = finalNeto  + finaliva;

                                        precioBrutoUnit = Util.redondear2Decimales(precioBrutoUnit);

                                    } else {
                                        linBrutoA = iinterno + neto;
                                    }


                                    linBrutoB = neto + iva + iinterno + perIibb + per212 + per3337 + otrosimp;
                                    totNetoAcum += neto;

                                    // The net sum is rounded to two decimals after each addition.
                                    // The printed net is therefore built from rounded running
                                    // values, not from one rounding at the end.
                                    totNetoAcum = Util.redondear2Decimales(totNetoAcum);

                                    ivaAcum += iva;
                                    interAcum += iinterno;
                                    per212Acum += per212;
                                    per3337Acum += per3337;
                                    per5329Acum += per5329;
                                    otrosAcum += otrosimp;


                                }


                                try {
                                    // This check runs after every line, not once at the end. While
                                    // the running PER5329 sum is still below getMin5329() it is
                                    // set back to zero, so only amounts that push it past the
                                    // minimum survive. At the end of the loop, per5329Acum is
                                    // either zero or at least the minimum.
                                    Empresa empresa = manager.obtenerEmpresa();
                                    if (empresa != null && per5329Acum < empresa.getMin5329()){
                                        per5329Acum = 0;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    sb_detalle = new StringBuilder();

                                    //NROLINEA
                                    nroLinea++;
                                    sb_detalle.append("#" + nroLinea);

                                    //CODIGO
                                    sb_detalle.append(" ");
                                    sb_detalle.append("#" + lineaPedidoItem.getCodigo());
                                    sb_detalle.append(" ");

                                    //DESCRIPCION
                                    String despro = fixedLengthStringright(articulo.getDes(), 38);

                                    sb_detalle.append(newLineWrapReturn(despro, true,38));
                                    // Weighable articles get " xklg." after the description.
                                    if (articulo.isPesable()) {
                                        sb_detalle.append(" x");
                                        sb_detalle.append("klg.");
                                    }
                                    sb_detalle.append("\r\n");


                                    //CANTIDAD
                                    int impbultos=0;
                                    if (empresaDao.getPai().equals("10")) {
                                        // Total units are packs times units per pack plus loose
                                        // units. For example, cantidad 2, getRes() 12 and resto 3
                                        // give 27.
                                        impbultos = (lineaPedidoItem.getCantidad() * articulo.getRes() + lineaPedidoItem.getResto());
                                        sb_detalle.append(TEXTOCANTIDADIMPRESION);
                                        sb_detalle.append(fixedLengthStringright(String.valueOf(impbultos), 9));
                                        sb_detalle.append(" ");
                                    } else {

                                        // In "FR" or "VD" mode, a weighable article prints both
                                        // its pack count and its weight. Non-weighable articles
                                        // use the calculator's formatted pack count. The last
                                        // branch covers a weighable article outside those modes,
                                        // and also any line whose calculator was never built
                                        // because the price-list entry was missing; it prints the
                                        // raw quantity.
                                        if ((empresaDao.getMmv().equals("FR") || empresaDao.getMmv().equals("VD")) && articulo.isPesable()) {
                                            sb_detalle.append(TEXTOCANTIDADIMPRESION + lineaPedidoItem.getCantidad() + " Blt.");
                                            sb_detalle.append(" ");
                                            sb_detalle.append(fixedLengthString(String.valueOf(lineaPedidoItem.getPeso()) + "  KG", 15).trim());
                                            sb_detalle.append(" ");
                                        } else if (!articulo.isPesable() && calculosTotales != null) {
                                            sb_detalle.append(TEXTOCANTIDADIMPRESION);
                                            sb_detalle.append(fixedLengthString(calculosTotales.calcularBultosTotalFormato(), 11).trim());
                                            sb_detalle.append(" ");
                                        } else {
                                            sb_detalle.append(TEXTOCANTIDADIMPRESION);
                                            sb_detalle.append(fixedLengthString(redondear2dec_double_a_string(lineaPedidoItem.getCantidad()), 11).trim());
                                            sb_detalle.append(" ");
                                        }
                                    }



                                    // The label and amount depend on the mode. getPai() "10"
                                    // prints the unit gross with the currency. tipo_impresion 2
                                    // prints linBrutoB. Anything else prints the net.
                                    if (bandera != 1) {//IMPRIME BRUTO
                                        if (empresaDao.getPai().equals("10")) {

                                            sb_detalle.append("xUni:");
                                            sb_detalle.append(empresaDao.getMon() +  fixedLengthStringright(String.valueOf(precioBrutoUnit),11));
                                            sb_detalle.append(" ");
                                        }else  if (tipo_impresion==2) {
                                            sb_detalle.append("Bru:");
                                            sb_detalle.append(fixedLengthString(Util.redondear(manager, linBrutoB), 8));
                                            sb_detalle.append(" ");
                                        } else {
                                            sb_detalle.append("Bru:");
                                            sb_detalle.append(fixedLengthString(Util.redondear(manager, neto), 8));
                                            sb_detalle.append(" ");
                                        }
                                    } else {
                                        sb_detalle.append(TEXTOCANTIDADIMPRESION);
                                        // The line gross is divided by the pack count. Since this
                                        // is double division, a cantidad of 0 yields Infinity or
                                        // NaN rather than an exception.
                                        sb_detalle.append(fixedLengthString(Util.redondear(manager, linBrutoB / lineaPedidoItem.getCantidad()), 8).trim());
                                        sb_detalle.append(" ");
                                    }

                                    //SUBTOTAL
                                    if (lineaPedidoItem.getTipoOperacion() != null && lineaPedidoItem.getTipoOperacion().equals("X")) {

                                        sb_detalle.append("Sub:");
                                        sb_detalle.append((empresaDao.getMon() != null ? empresaDao.getMon() : "") + fixedLengthString(" *Cambio*", 8));
                                        sb_detalle.append(" ");
                                    } else if (empresaDao.getPai().equals("10")) {
                                        sb_detalle.append("Sub:");
                                        // Here the subtotal is the rounded unit gross times the
                                        // total units, not the line totals used elsewhere. For
                                        // example, precioBrutoUnit 1.25 times impbultos 27 prints
                                        // 33.75.
                                        sb_detalle.append(empresaDao.getMon() + fixedLengthStringright(String.valueOf( Util.redondear3Decimales( precioBrutoUnit * impbultos)), 8));


                                        sb_detalle.append(" ");
                                    }
                                    else if (bandera == 1) {
                                        sb_detalle.append("Sub:");
                                        sb_detalle.append((empresaDao.getMon() != null ? empresaDao.getMon() : "") + fixedLengthString(Util.redondear(manager, linBrutoB), 8));
                                        sb_detalle.append(" ");
                                    } else if (tipo_impresion==2) {

                                        sb_detalle.append("Sub:");
                                        sb_detalle.append((empresaDao.getMon() != null ? empresaDao.getMon() : "") + fixedLengthString(Util.redondear(manager, linBrutoB), 8));
                                        sb_detalle.append(" ");
                                    } else {

                                        sb_detalle.append("Sub:");
                                        sb_detalle.append((empresaDao.getMon() != null ? empresaDao.getMon() : "") + fixedLengthString(Util.redondear(manager,  linBrutoA), 8));
                                        sb_detalle.append(" ");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                if (priorizaEspacios) {
                                    sb_detalle.append("\r\n");
                                }
                                sb_detalle.append("\r\n");
                                Log.d(TAG, sb_detalle.toString());


                            } else {
                                sb_detalle.append("Artículo #" + lineaPedidoItem.getCodigo() + " no encontrado ");
                                if (priorizaEspacios) {
                                    sb_detalle.append("\r\n");
                                }
                                sb_detalle.append("\r\n");
                                // corta el detalle y pasa a los totales
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        String sustitucion = "";
                        if (lineaPedidoItem.getTipoOperacion() != null && lineaPedidoItem.getTipoOperacion().equals("X")) {
                            sustitucion = sb_detalle.toString();
                        }

                        try {
                            sb_test_imp.append(sb_detalle.toString());
                            conn.write(sb_detalle.toString().getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (lineaPedidoItem.getTipoOperacion() != null && lineaPedidoItem.getTipoOperacion().equals("X")) {
                            try {
                                // A line with operation type "X" is sent to the printer twice. The
                                // first copy is unchanged. The second has every "Can:" turned into
                                // "Can:-", so "Can:5" prints as "Can:-5".
                                conn.write(sustitucion.replace((TEXTOCANTIDADIMPRESION), TEXTOCANTIDADIMPRESION + "-").toString().getBytes());
                                sb_test_imp.append(sb_detalle.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        Articulo articuloCom = manager.obtenerArticuloxId(lineaPedidoItem.getCodigo());
                        if (articuloCom != null) {
                            // For a combo article, each component follows on its own line with its
                            // quantity and description, then a blank line.
                            if (articuloCom.isCombo()) {

                                List<Combo> artComboList = manager.obtenerArticulosComboPorIdCombo(articuloCom.getCod());
                                if (artComboList != null && artComboList.size() > 0) {

                                    StringBuilder sb_artcombo = new StringBuilder();

                                    sb_artcombo.append("Art. Combo:");
                                    sb_artcombo.append("\r\n");

                                    try {
                                        sb_test_imp.append(sb_artcombo.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    conn.write(sb_artcombo.toString().getBytes());
                                }

                                for (Combo comboart : artComboList) {
                                    Articulo articuloc = manager.obtenerArticuloxId(comboart.getCodart());

                                    StringBuilder sb_artcombo_item = new StringBuilder();

                                    if (empresaDao.getPai().equals("10")) {

                                        if (articuloc != null) {
                                            try {
                                                sb_artcombo_item.append(String.valueOf(convertirAUnidades(comboart.getCant(), comboart.getResto(), articuloc.getRes()))).append(" ");
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    } else {
                                        // Components show packs and loose units as "packs.loose",
                                        // with the loose part padded to two digits. For example, 3
                                        // and 5 give "3.05", and 3 and 12 give "3.12".
                                        sb_artcombo_item.append(comboart.getCant() + ".");
                                        if (comboart.getResto() < 10) {
                                            sb_artcombo_item.append("0");
                                        }

                                        sb_artcombo_item.append(comboart.getResto()).append(" ");
                                    }

                                    sb_artcombo_item.append(fixedLengthStringright(articuloc.getDes(),22));

                                    if (articuloCom.isPesable()) {
                                        sb_artcombo_item.append(" x");
                                        sb_artcombo_item.append("klg.");
                                    }

                                    sb_artcombo_item.append("\r\n");


                                    conn.write(sb_artcombo_item.toString().getBytes());

                                    try {
                                        sb_test_imp.append(sb_artcombo_item.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                sb_detalle = new StringBuilder();
                                sb_detalle.append("\r\n");
                                conn.write(sb_detalle.toString().getBytes());
                                try {
                                    sb_test_imp.append(sb_detalle.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                sb_test_imp.append("Artículo no encontrado linea->codart:" + lineaPedidoItem.getCodigo());
                                sb_test_imp.append("\r\n");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // Optional total of items sold. The count is grouped by unit when the company
                    // sells by unit or getPai() is "10", and the label changes to match.
                    boolean acumularItemsPedidos = empresaDao.isMostrarTotalizadorUndVendidas();
                    if (acumularItemsPedidos) {
                        String cantidaTotalUnidades = "";
                        boolean agrupar = false;
                        if (empresaDao.isVentaXUnidad() || empresaDao.getPai().equals("10")) {
                            agrupar = true;
                        }
                        cantidaTotalUnidades = Util.cantidadDeArticulos(lineasPedido,agrupar);

                        String cantidad = "";

                        if (agrupar && empresaDao.getPai().equals("10") ) {
                            cantidad  = "Piezas totales: " + String.valueOf(cantidaTotalUnidades);
                        } else {
                            if (agrupar) {
                                cantidad  = "Unidades totales: " + String.valueOf(cantidaTotalUnidades);
                            } else {
                                cantidad = "cantidad total: " + String.valueOf(cantidaTotalUnidades);
                            }
                        }
                        StringBuilder stringBuilderItem = new StringBuilder();
                        if (PRINTER_MODEL.equals("MODEL_SEWOO")) {
                            stringBuilderItem.append("--------------------------------------------------------\r\n");
                        }else{
                            stringBuilderItem.append("------------------------------------------------\r\n");
                        }
                        stringBuilderItem.append(fixedLengthStringright(cantidad, 33));
                        stringBuilderItem.append("\r\n");
                        conn.write(stringBuilderItem.toString().getBytes());

                        try {
                            sb_test_imp.append(stringBuilderItem.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }




                    // The breakdown is also skipped whenever bandera is 1, i.e. when getCem() is
                    // "600".
                    if (tipo_impresion!=2 && bandera != 1) {

                        boolean ver_impositivo = paramprintDao.isVer_impositivo();
                        // Mirrors the condition used for the document title, so the tax breakdown
                        // appears exactly when the title shows the full letter, series and number.
                        if (ver_impositivo || ((tipoDoc.getImpositivo() != null) && (!tipoDoc.getImpositivo().equals(""))))
                        {
                            StringBuilder strBuilderTotales = new StringBuilder();

                            if (empresaDao.getPai().equals("10")) {
                                // For getPai() "10", the subtotal is net plus IVA, and the IVA and
                                // net lines are not printed separately.
                                String st_totNetoAcum = fixedLengthStringright(Util.redondear(manager, totNetoAcum + ivaAcum), 10).trim();
                                strBuilderTotales.append(formateadorZebraColumnas("SUB TOTAL: ", empresaDao.getMon(), st_totNetoAcum));
                                strBuilderTotales.append("\r\n");
                            } else {

                                strBuilderTotales.append(formateadorZebraColumnas("TOTAL NETO: ", empresaDao.getMon(), Util.redondear(manager, totNetoAcum)));
                                strBuilderTotales.append("\r\n");

                                //COLUMNA IVA
                                try {
                                    if (empresaDao.getLiv()!=null) {
                                        strBuilderTotales.append(formateadorZebraColumnas(empresaDao.getLiv().toUpperCase().trim() + ": ", empresaDao.getMon(), Util.redondear(manager, ivaAcum) ));
                                    } else {
                                        strBuilderTotales.append(formateadorZebraColumnas("IVA: ", empresaDao.getMon(), Util.redondear(manager, ivaAcum)));
                                    }
                                } catch (Exception e) {
                                    strBuilderTotales.append(formateadorZebraColumnas("IVA: ", empresaDao.getMon(), Util.redondear(manager, ivaAcum)));
                                    e.printStackTrace();
                                }
                                strBuilderTotales.append("\r\n");
                            }

                            //COLUMNA IMP. INTERNOS SI CORRESPONDE
                            if  (empresaDao.getPai().equals("1")) {

                                // A zero amount is printed as the literal "0,00" instead of going
                                // through Util.redondear.
                                strBuilderTotales.append(formateadorZebraColumnas( "IMP. INT: ", empresaDao.getMon(), interAcum==0?"0,00": String.valueOf(Util.redondear(manager, interAcum)) ));
                                strBuilderTotales.append("\r\n");

                                strBuilderTotales.append(formateadorZebraColumnas("PER212: ", empresaDao.getMon(), per212Acum==0?"0,00": String.valueOf(Util.redondear(manager, per212Acum))  ));
                                strBuilderTotales.append("\r\n");

                                strBuilderTotales.append(formateadorZebraColumnas("PER3337:  ", empresaDao.getMon(), per3337Acum==0?"0,00": String.valueOf(Util.redondear(manager, per3337Acum))  ));
                                strBuilderTotales.append("\r\n");

                                // PER5329 is printed only when positive, which after the threshold
                                // check above means at or over the company minimum.
                                if (per5329Acum>0){
                                    strBuilderTotales.append(formateadorZebraColumnas("PER5329:  ", empresaDao.getMon(), per5329Acum==0?"0,00": String.valueOf(Util.redondear(manager, per5329Acum))  ));
                                    strBuilderTotales.append("\r\n");

                                }

                                strBuilderTotales.append(formateadorZebraColumnas("IIBB: ", empresaDao.getMon(), iibbTotal==0?"0,00": String.valueOf(Util.redondear(manager, iibbTotal))  ));
                                strBuilderTotales.append("\r\n");

                                strBuilderTotales.append(formateadorZebraColumnas("OTROS IMP:", empresaDao.getMon(), otrosAcum==0?"0,00": String.valueOf(Util.redondear(manager, otrosAcum))  ));
                                strBuilderTotales.append("\r\n");

                                strBuilderTotales.append("\r\n");
                            } else if  (empresaDao.getPai().equals("10"))  {

                                // The internal-tax label comes from getLin(), with "IEPS" as the
                                // fallback.
                                if (empresaDao.getLin()!=null) {
                                    //COLUMNA impuesto interno
                                    strBuilderTotales.append(formateadorZebraColumnas(empresaDao.getLin().toUpperCase() + ": ", empresaDao.getMon(), interAcum==0?"0,00": String.valueOf(Util.redondear(manager, interAcum))));
                                    strBuilderTotales.append("\r\n");
                                } else if  (empresaDao.getPai().equals("10"))  {

                                    strBuilderTotales.append(formateadorZebraColumnas("IEPS: ", empresaDao.getMon(), interAcum==0?"0,00": String.valueOf(Util.redondear(manager, interAcum))));
                                    strBuilderTotales.append("\r\n");
                                }
                            }

                            conn.write(strBuilderTotales.toString().getBytes());

                            try {
                                sb_test_imp.append(strBuilderTotales.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }


                    StringBuilder strBuilderTotales = new StringBuilder();
                    // Net, IVA, internal taxes, PER212 and IIBB are each rounded to two decimals
                    // before they are added. PER3337, PER5329 and other taxes are added unrounded.
                    // The sum is then formatted once by Util.redondear.
                    double total = Util.redondear2Decimales(totNetoAcum)+ Util.redondear2Decimales(ivaAcum) + Util.redondear2Decimales(interAcum) + Util.redondear2Decimales(per212Acum) + (per3337Acum) + per5329Acum+ Util.redondear2Decimales(iibbTotal) +otrosAcum   ;
                    String totalTXT ="";
                    totalTXT  = Util.redondear(manager,total);
                    String totalTxtToPrint = formateadorZebraColumnas("TOTAL: ", empresaDao.getMon(), totalTXT);
                    strBuilderTotales.append(totalTxtToPrint);
                    strBuilderTotales.append("\r\n");

                    conn.write(strBuilderTotales.toString().getBytes());

                    try {
                        sb_test_imp.append(strBuilderTotales.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if ( (paramprintDao.getLeyenda()) != null && (! paramprintDao.getLeyenda().equals("")) ) {
                        StringBuilder strBuilderLeyenda = new StringBuilder();
                        // Legend label: a 60-dot header, multi-line text with a 35-dot line
                        // height, and font 7 at 5,5. The text is split at 30 characters.
                        strBuilderLeyenda.append("! 0 200 200 60 1" + "\r\n");
                        strBuilderLeyenda.append("ML 35 " + "\r\n");
                        strBuilderLeyenda.append("TEXT 7 0 5 5" + "\r\n");
                        strBuilderLeyenda.append(splitLeyenda(paramprintDao.getLeyenda(), 30));
                        strBuilderLeyenda.append("\r\n");
                        strBuilderLeyenda.append("ENDML" + "\r\n");
                        strBuilderLeyenda.append("PRINT" + "\r\n");

                        conn.write(strBuilderLeyenda.toString().getBytes());
                        try {
                            sb_test_imp.append(strBuilderLeyenda.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                    try {

                        TiposDeDocumentos letra = cabeceraSel.getComprobante();
                        Talonarios talonarioT = manager.obtenerTalonarios(letra.getDoc(), cabeceraSel.getLetra());

                        if ((talonarioT!=null) && (!(talonarioT.getTimbrado()==null || talonarioT.getTimbrado().isEmpty()))) {

                            StringBuilder strBuilderTestImg3 = new StringBuilder();
                            strBuilderTestImg3.append("! 0 200 200 610 1" + "\r\n");
                            strBuilderTestImg3.append("ML 38 " + "\r\n");

                            strBuilderTestImg3.append("TEXT 7 0 10 0" + "\r\n");
                            strBuilderTestImg3.append("" + "\r\n");
                            strBuilderTestImg3.append("DATOS FISCALES " + "\r\n");
                            if (PRINTER_MODEL.equals("MODEL_SEWOO")) {
                                strBuilderTestImg3.append("--------------------------------------------------------\r\n");
                            }else{
                                strBuilderTestImg3.append("------------------------------------------------\r\n");
                            }

                            strBuilderTestImg3.append("Res. DGI: 3993 / 2014");
                            strBuilderTestImg3.append("\r\n");

                            // The cast to long drops any fractional part of the range limits.
                            long timbradoDesde = (long)talonarioT.getTimbradoDesde();
                            long timbradoHasta = (long)talonarioT.getTimbradoHasta();

                            strBuilderTestImg3.append("Nro.  CAE:  " + fixedLengthString(talonarioT.getTimbrado(),12));
                            strBuilderTestImg3.append("\r\n");

                            strBuilderTestImg3.append("Desde CAE:  " + talonarioT.getLet() + " " + fixedLengthString(String.valueOf(timbradoDesde),12) );
                            strBuilderTestImg3.append("\r\n");
                            strBuilderTestImg3.append("Hasta CAE:  " + talonarioT.getLet() + " " + fixedLengthString(String.valueOf(timbradoHasta),12));
                            strBuilderTestImg3.append("\r\n");

                            try {
                                String fechah = talonarioT.getTimbradofechasta();
                                SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
                                // Converts year-month-day to day/month/year. An empty value prints
                                // the label alone. A parse failure drops only this line.
                                strBuilderTestImg3.append("Vencimiento CAE  "  + (!fechah.equals("") ? targetFormat.format(originalFormat.parse(fechah)) : ""));
                                strBuilderTestImg3.append("\r\n");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            strBuilderTestImg3.append("Puede verificar este comprobante en: " + "\r\n");
                            strBuilderTestImg3.append("https://efactura-cp2.pwstasp.com.uy " + "\r\n");
                            strBuilderTestImg3.append("https://www.efactura.dgi.gub.uy " + "\r\n");

                        } else {
                            // Printing continues without this block when no talonario or timbrado
                            // is found.
                            Util.guardaLog("[IMPRESION ZEBRA -UTIL] Task_imprimeTicket talonario NULO  - no se imprime timbrado", actividad);
                        }
                    } catch (Exception e) {
                        Util.guardaLog("[IMPRESION ZEBRA -UTIL] Task_imprimeTicket err " + e.getMessage(), actividad);
                    }

                    StringBuilder strfeed = new StringBuilder();
                    strfeed.append("\r\n");
                    strfeed.append("\r\n");

                    conn.write(strfeed.toString().getBytes());
                    try {
                        sb_test_imp.append(strfeed.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Thread.sleep(500);

                    // comodatos

                    try {

                        // Comodato items for the client are sent through the WhatsApp helper after
                        // the ticket. A failure here is logged and does not change the result.
                        List comodatoList = Util.obtenerComodatables(cliente, cabeceraSel);
                        if (comodatoList != null && comodatoList.size() > 0) {
                            enviarWhatsappComodatos(actividad, comodatoList, false, false, true);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        guardaLog("ERROR  impresora imprimiendo  (8)  zebra ".concat(ex.toString()),actividad);
                    }

                    conn.close();

                    // The full ticket text is logged only after the connection is closed.
                    guardaLog("[IMPRESION-MODEL_SEWOO] ------------------------- INICIA PRINT", actividad);
                    guardaLog(sb_test_imp.toString(), actividad);
                    guardaLog("[IMPRESION--MODEL_SEWOO] ------------------------- FIN PRINT", actividad);

                    // retOk becomes 2 only when every step above finishes. Any exception that
                    // reaches the outer catch leaves it at 1.
                    retOk = 2;

                } catch (Exception ex) {
                    guardaLog("ERROR  impresora imprimiendo  (9)  zebra ".concat(ex.toString()),actividad);
                    ex.printStackTrace();
                    try {
                        // Logs whatever part of the ticket had been built before the failure.
                        guardaLog(sb_test_imp.toString(), actividad);
                    } catch (Exception e1) {
                        ex.printStackTrace();
                    }
                }

                return retOk;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                try {
                    // Any exception while dismissing the dialog is swallowed, so a closed activity
                    // does not crash the callback.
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
                // Left-pads to the given width and never truncates. For example, "12.5" at width 8
                // becomes "    12.5", a longer value prints whole, and null prints as "null".
                return String.format("%1$" + length + "s", string);
            }
            //right pad
            public String fixedLengthStringright(String string, int length) {
                // The negative width makes the format "%1$-33s" for length 33, which pads on the
                // right. Longer values are not cut.
                return String.format("%1$"+-length + "s", string);
            }


            /**
             * Scales the longer side to maxSize and keeps the aspect ratio. For example, 800x400
             * with maxSize 200 gives 200x100, and 300x600 gives 100x200.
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

        AsyncTask<String, Void, Integer> task = new Task_imprimeTicket();
        try {
            // Uses the thread-pool executor, so this task can run alongside other AsyncTasks
            // instead of waiting in the serial queue.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
        } catch (Exception e) {
            task.isCancelled();
        }
    }




}
