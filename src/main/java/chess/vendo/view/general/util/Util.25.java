package chess.vendo.view.general.util;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.widget.Toast;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import chess.vendo.R;
import chess.vendo.clases.ArticuloComodato;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.pedido.classes.CabeceraSrv_nuevo;
import chess.vendo.view.pedido.classes.LineaPedidoSrv_nuevo;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Util {
    /**
     * Builds the order text and shares it through a chooser, or as a TXT file when it is too long.
     * @param ctx_param Activity used for the strings and to start the share.
     * @param cabecera The order header.
     * @param listacomodatos Commodity list (not included in the text).
     */
    public static void enviarWhatsappHistorico(final Activity ctx_param, CabeceraSrv_nuevo cabecera, List<ArticuloComodato> listacomodatos) {
        //obtenemos la empresa y los parametros de impresión
        Empresa empresaDao = manager.obtenerEmpresa();
        ParamprintDao paramPrintDao = manager.obtenerParamPrint();


        double totalComprobante = 0;
        double totalimpuestos = 0;
        SpannableStringBuilder compartir = new SpannableStringBuilder();


        String letra = ( cabecera.getLetra() ==null || cabecera.getLetra().equals("null") )?"":cabecera.getLetra();
        String serie = ( cabecera.getSerie() ==null || cabecera.getSerie().equals("null") ) ? "" : String.format("%04d", Integer.valueOf(cabecera.getSerie()));
        // When the number is missing or "null", the order number is used instead, without zero
        // padding. Otherwise serie is padded to 4 digits and numero to 8: letra "A", serie "3",
        // numero "125" gives "A000300000125". A non-numeric serie, numero or nroped throws
        // NumberFormatException outside any try, so the whole share is aborted.
        String numeroD = ( cabecera.getNumero() ==null || cabecera.getNumero().equals("null") ) ? String.valueOf(Integer.valueOf( cabecera.getNroped())) :String.format("%08d",Integer.valueOf(  cabecera.getNumero() ));

        String nroComprobante = letra+""+serie+""+numeroD;

        if(!nroComprobante.equals("")) {
            compartir.append("N°: " +nroComprobante);
            compartir.append("\n" );
        }


        // getEnt must hold at least 10 characters. A date with "/" is used as it stands, and any
        // other one is taken as dash-separated and reformatted.
        String fechaComprobante = cabecera.getEnt().substring(0, 10);
        if (!fechaComprobante.contains("/")) {
            Date fechaPrint = convertFechaConGuionToDate(fechaComprobante);
            fechaComprobante = formatearFechaddmmyyyy(fechaPrint);
        }
        compartir.append("FECHA: " + fechaComprobante);
        compartir.append("\n" );



        //obtenemos el cliente
        Cliente clienteDao = null;
        // Without a client id there is no client, and the client section below is skipped even if
        // it is enabled.
        if(cabecera.getIdcli() !=null) {
            clienteDao = manager.obtenerClientexId(cabecera.getIdcli());
        }


        //ENCABEZADO con datos
        if (  paramPrintDao.isEnc_distri() ) {
            // The business name from the print parameters wins. The trimmed company name is used
            // only when it is null.
            compartir.append((paramPrintDao.getEmp_razon_social() != null ? paramPrintDao.getEmp_razon_social() : empresaDao.getEmp().trim()).toUpperCase());
            compartir.append("\n" );
            // The remaining company lines are printed only when an address is configured, since
            // they are all nested under this check.
            if (paramPrintDao != null && paramPrintDao.getEmp_direccion() != null && !paramPrintDao.getEmp_direccion().isEmpty()) {
                compartir.append(paramPrintDao.getEmp_direccion().toUpperCase());
                compartir.append("\n" );
                if (paramPrintDao != null && paramPrintDao.getEmp_cp() != null && !paramPrintDao.getEmp_cp().isEmpty() && paramPrintDao.getEmp_localidad() != null && !paramPrintDao.getEmp_localidad().isEmpty()) {
                    compartir.append(paramPrintDao.getEmp_cp().toUpperCase() + " " + paramPrintDao.getEmp_localidad().toUpperCase());
                    compartir.append("\n" );
                }
                if (paramPrintDao != null && paramPrintDao.getEmp_telefono() != null && !paramPrintDao.getEmp_telefono().isEmpty()) {
                    compartir.append("TEL: " + paramPrintDao.getEmp_telefono().toUpperCase());
                    compartir.append("\n" );
                }
                if (paramPrintDao != null && paramPrintDao.getEmp_contribuyente() != null && !paramPrintDao.getEmp_contribuyente().isEmpty()) {
                    compartir.append(paramPrintDao.getEmp_contribuyente().toUpperCase());
                    compartir.append("\n" );
                }
                String cuit = "CUIT :";
                // The tax id label depends on the company country code. "2" and "4" get their own
                // labels, and every other code gets CUIT.
                if (empresaDao.getPai().equals("2")) {
                    cuit = "RUC :";
                }else if(empresaDao.getPai().equals("4")){
                    cuit = "RUT: ";
                }
                if (paramPrintDao != null && paramPrintDao.getEmp_cuit() != null && !paramPrintDao.getEmp_cuit().isEmpty()) {
                    compartir.append(cuit + paramPrintDao.getEmp_cuit().toUpperCase());
                    compartir.append("\n" );
                }
                if (paramPrintDao != null && paramPrintDao.getEmp_ing_bru() != null && !paramPrintDao.getEmp_ing_bru().isEmpty()) {
                    compartir.append("ING BRU: " + paramPrintDao.getEmp_ing_bru().toUpperCase());
                    compartir.append("\n" );
                }
                if (paramPrintDao != null && paramPrintDao.getEmp_inicio_actividades() != null && !paramPrintDao.getEmp_inicio_actividades().isEmpty()) {
                    compartir.append("INICIO ACTIV.: " + paramPrintDao.getEmp_inicio_actividades().toUpperCase());
                    compartir.append("\n" );
                }
            }
        }



        //DATOS DEL CLIENTE
        if (paramPrintDao.isEnc_cliente() && clienteDao != null) {
            compartir.append("__________________________");
            compartir.append("\n" );

            compartir.append("*CLIENTE:*");

            compartir.append("\n" );
            compartir.append("__________________________");
            compartir.append("\n" );

            compartir.append("#"+clienteDao.getCli()+"  "+clienteDao.getNom());
            compartir.append("\n" );


            String formaPago="";
            if(cabecera.getPago() == null || (cabecera.getPago() != null && cabecera.getPago().equals(""))) {
                formaPago = ctx_param.getString(R.string.order_forma_pago_cuenta_corriente);
            }else if(cabecera.getPago() != null ){
                //Forma de pago recuperada de la cabecera
                formaPago = (Integer.valueOf(cabecera.getPago()) == 2) ? ctx_param.getString(R.string.order_forma_pago_contado) : ctx_param.getString(R.string.order_forma_pago_cuenta_corriente);
            }

            compartir.append(formaPago);


            compartir.append("\n" );
            compartir.append("__________________________");

        }



        compartir.append("\n" );
        try {
            //TITULO PRODUCTOS
            compartir.append("*PRODUCTOS:*");
            compartir.append("\n" );
            compartir.append("__________________________");




            for (LineaPedidoSrv_nuevo lineaPedido : cabecera.getLineaPedidoSrvs()) {
                try {
                    Articulo articulo = null;
                    articulo = manager.obtenerArticuloxId(Integer.valueOf(lineaPedido.getCodigo()).intValue());
                    compartir.append(obtenerDetalleLineaSrv(lineaPedido, articulo, empresaDao, ctx_param));

                    totalimpuestos += lineaPedido.getImpuestos();
                    totalComprobante += lineaPedido.getTotfin();

                    //Comprobación del tipo de documento
                    if ((cabecera.getIddoc() == null || !cabecera.getIddoc().equals("RMCSG")) && !cabecera.getIddoc().equals("PRVTA")) {
                        cabecera.getIddoc().equals("BLVTA");
                    }

                    String moneda2 = "";
                    moneda2 = empresaDao.getMon() != null ? empresaDao.getMon() : "";

                    // The company currency goes before the amount, or nothing when it is null.
                    compartir.append("Precio: " + moneda2 + fixedLengthString(redondear(manager,lineaPedido.getPrecioProducto()), 12).trim() +" ");
                    compartir.append("\n" );
                    // For country code "10" the subtotal is shown with three decimals,
                    // right-aligned in 18 characters, instead of the formatted final price.
                    if(empresaDao.getPai().equals("10")){
                        compartir.append("Subtotal:" + empresaDao.getMon() + fixedLengthStringright(String.valueOf(redondear3Decimales(lineaPedido.getTotfin())), 18)+" ");
                    }else{
                        compartir.append("Precio Final:" + moneda2 + fixedLengthString(redondear(manager,lineaPedido.getTotfin()), 11).trim() +" ");
                    }
                } catch (Exception e) {
                    guardaLog("COMPARTIR PEDIDO (enviarWhatsappHistorico) err1: " + e.getMessage(), ctx_param);
                }
            }

            compartir.append("\n" );
            compartir.append("\n" );





            //IMPUESTOS
            compartir.append("IMPUESTOS: " + (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + (totalimpuestos == 0 ? "0,00" : redondear(manager, totalimpuestos)));
            compartir.append("\n" );


            //TOTAL
            compartir.append("*TOTAL COMPROBANTE: " + (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + redondear(manager, redondear2Decimales(totalComprobante)));
            compartir.append("*" );
            compartir.append("\n" );
        }catch (Exception e ){
            Toast.makeText(ctx_param.getApplicationContext(), "Ocurrió un error al compartir el artículo. Verifique los permisos", Toast.LENGTH_LONG).show();
        }

        //Si el mensaje llega a 3000 caracteres se envía como TXT
        if(compartir.length()<3000) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Tu pedido");
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, compartir.toString());
            sendIntent.putExtra(Intent.EXTRA_TITLE, "Vendo");
            ctx_param.startActivity(Intent.createChooser(sendIntent, "Vendo"));
        } else {
            // The asterisks are emphasis markers for chat text and are stripped for the file.
            String textToWrite =compartir.toString().replace("*","");
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // A fixed name in the public Downloads folder, so each long share replaces the
            // previous file.
            File gpxfile = new File(root, "TuPedidoVendo.txt");
            try {
                if(gpxfile.exists()){
                    gpxfile.delete();
                }

                    gpxfile.createNewFile();

            } catch(IOException e){
                e.printStackTrace();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(gpxfile);
                // getBytes uses the platform default charset.
                fos.write(textToWrite.getBytes());
                fos.close();
                Intent intent = new Intent(Intent.ACTION_SEND);


                // The authority must match the FileProvider declared for this package. The
                // read-grant flag below lets the receiving app open the URI.
                Uri data = FileProvider.getUriForFile(ctx_param, ctx_param.getPackageName() + ".provider", gpxfile);


                // Build the intent
                Intent shareIntent = ShareCompat.IntentBuilder.from(ctx_param)
                        .setStream(data)
                        .setType("*/*")
                        .getIntent()
                        .setDataAndType(data, "*/*")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                ctx_param.startActivity(shareIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }//FIN ELSE QUE CONTROLA EL TAMAÑO DEL MENSAJE DE COMPARTIR POR WA.

        try {
            // The full message is logged after the share, whichever path was taken.
            guardaLog("COMPARTIR PEDIDO (enviarWhatsappHistorico):"+compartir.toString(), ctx_param );
        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * Returns null only if a Boolean argument is null, since unboxing it at 278 throws before the
     * builder exists. A later failure returns whatever text was built so far.
     */
    public static SpannableStringBuilder enviarWhatsappComodatos(final Activity ctx_param, List<ArticuloComodato> listacomodatos, Boolean isSaldoComodato, Boolean isPlanComodato, Boolean isSinOPV) {
        SpannableStringBuilder compartir = null;

        try {
            // Plan and sin-OPV modes take precedence, so the saldo flag is honoured only when both
            // are false.
            if (isPlanComodato || isSinOPV) {
                isSaldoComodato = false;
            }



            compartir = new SpannableStringBuilder();
            if (isSaldoComodato) {//Detalle saldo de envases
                compartir.append("*Saldo de artículos Comodatable:*");
                compartir.append("\r\n");
                compartir.append("*--------------------------*");
                compartir.append("\r\n");
            } else {  //Detalle de entrega/saldos/retira

                compartir.append("*Detalle de Comodatos:*");
                compartir.append("\r\n");
                compartir.append("*---------------------*");
                compartir.append("\r\n");

            }


            // A null list throws inside the try, and only the header is returned.
            for (ArticuloComodato articuloComodato : listacomodatos) {
                if (isSaldoComodato) {
                    // In saldo mode only articles with a positive balance are listed.
                    if (articuloComodato.getUnidaes_saldo() > 0) {
                        compartir.append("#"+articuloComodato.getCodvacio() +" "+articuloComodato.getDescvacios());
                        compartir.append("\r\n");

                        String unidades_saldo = "Saldo: " + articuloComodato.getUnidaes_saldo()+" ";





                        compartir.append(unidades_saldo);

                        compartir.append("\r\n");
                    }
                } else {
                    if (isPlanComodato) {
                        if (articuloComodato.getUnidaes_saldo() <= 0 && articuloComodato.getUnidades_entrega() <= 0 && articuloComodato.getUnidades_retira() <= 0) {
                            continue;
                        }
                    } else {
                        if (isSinOPV) {
                            // Sin-OPV mode ignores the balance, so an article is listed only when
                            // it has something to deliver or collect.
                            if (articuloComodato.getUnidades_entrega() <= 0 && articuloComodato.getUnidades_retira() <= 0) {
                                continue;
                            }
                        } else {
                            if (articuloComodato.getUnidaes_saldo() <= 0 && articuloComodato.getUnidades_entrega() <= 0 && articuloComodato.getUnidades_retira() <= 0) {
                                continue;
                            }
                        }
                    }

                    compartir.append("#"+articuloComodato.getCodvacio() +" "+articuloComodato.getDescvacios());
                    compartir.append("\r\n");

                    String unidades_saldo = "";
                    String unidades_entraga = "";
                    String unidades_retira = "";


                    if (isPlanComodato) {
                        unidades_saldo = "Saldo: " + articuloComodato.getUnidaes_saldo() + " ";
                        unidades_entraga = "Entrega: " + articuloComodato.getUnidades_entrega() +" ";
                        unidades_retira = "Retira: " + articuloComodato.getUnidades_retira() + " ";

                        String resultado = formateadorZebraColumnasComodato(unidades_saldo,unidades_entraga,unidades_retira);

                        compartir.append(resultado);

                        compartir.append("\r\n");
                    } else {
                        if (isSinOPV) {

                            unidades_entraga = "Entrega: " + articuloComodato.getUnidades_entrega() +" ";
                            unidades_retira = "Retira: " + articuloComodato.getUnidades_retira() + " ";

                            // Only two columns are filled in sin-OPV mode, so the third is passed
                            // empty.
                            String resultado = formateadorZebraColumnasComodato(unidades_entraga,unidades_retira,"");

                            compartir.append(resultado);

                            compartir.append("\r\n");
                        } else {

                            unidades_saldo = "Saldo: " + articuloComodato.getUnidaes_saldo() + " ";
                            unidades_entraga = "Entrega: " + articuloComodato.getUnidades_entrega() +" ";
                            unidades_retira = "Retira: " + articuloComodato.getUnidades_retira() + " ";

                            String resultado = formateadorZebraColumnasComodato(unidades_saldo,unidades_entraga,unidades_retira);

                            compartir.append(resultado);

                            compartir.append("\r\n");
                        }

                    }

                }
            }


        }catch (Exception e){
            e.printStackTrace();

        }
        return compartir;
    }





    private static SpannableStringBuilder obtenerDetalleLinea(LineaPedido linea, Empresa empresaDao, Context ctx) {
        SpannableStringBuilder detalleArticulo = new SpannableStringBuilder();

        // The article is looked up by code together with the quantity written as "cantidad.resto".
        Articulo articulo = manager.obtenerArticuloxCod(linea.getCodigo(),linea.getCantidad()+"."+linea.getResto());

        String PrecioUnitarioConBon = "";
        String totalBonificado = "";

        try {
            totalBonificado = (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + "" + redondear2Decimales_RetornaString(linea.getTotalLinea());
            PrecioUnitarioConBon = (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + "" + redondear2Decimales_RetornaString(linea.getPrecioProducto());

            detalleArticulo.append("\n");
            if (articulo != null && articulo.getDes() != null) {
                detalleArticulo.append("*#" + articulo.getCod() + "  " + articulo.getDes() + "*");
            } else {
                detalleArticulo.append("*#" + linea.getCodigo() + "  " + linea.getDescripcion() + "*");
            }
            detalleArticulo.append("\n");

            if (empresaDao.getPai().equals("10")) {
                //Se expresa la cantidad en unidades
                if (articulo == null) {
                    // This falls back to a lookup by id when the lookup by code and quantity found
                    // nothing. A null here still fails inside the try and leaves the detail
                    // partial.
                    articulo = manager.obtenerArticuloxId(linea.getCodigo());
                }
                int cantidad = linea.getCantidad();
                int resto = linea.getResto();
                // The quantity is converted to units as cantidad times res plus resto: cantidad 2,
                // res 12, resto 5 gives 29 Uni. For other countries the pair is shown as "2.5".
                String cantidadCorregida = String.valueOf((cantidad * articulo.getRes()) + resto);
                detalleArticulo.append("Cantidad: " + cantidadCorregida.trim() + " Uni.");
                detalleArticulo.append("\n");
            } else {
                detalleArticulo.append("Cantidad: " + linea.getCantidad() + "." + linea.getResto());
                detalleArticulo.append("\n");

            }

            if ((articulo != null) && articulo.isPesable()) {
                if (linea.getPeso() > 0) {
                    detalleArticulo.append("Peso: " + linea.getPeso() + "Kg.");
                    detalleArticulo.append("\n");
                } else {
                    detalleArticulo.append("Peso prom: " + articulo.getVal() + "Kg.");
                    detalleArticulo.append("\n");
                }
            }
            // Only null, "0" and "0.0" suppress the discount line, so a value such as "0.00" is
            // still printed. The company flag decides whether it is shown as an amount or as a
            // percentage.
            if ((linea.getBonificacion() != null) && (!linea.getBonificacion().equals("0.0")) && (!linea.getBonificacion().equals("0"))) {
                if ((empresaDao != null) && (empresaDao.isDescuentoPorMonto())) {
                    if (!linea.getBonificacion().equals("") || !linea.getBonificacion().equals("0")) {
                        detalleArticulo.append("Bonificación: " + (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + " _" + linea.getBonificacion() + "_");
                        detalleArticulo.append("\n");
                    }
                } else {
                    if (!linea.getBonificacion().equals("") || !linea.getBonificacion().equals("0")) {
                        detalleArticulo.append("Bonificación: _" + linea.getBonificacion() + "%_");
                        detalleArticulo.append("\n");
                    }
                }
            }

        } catch (Exception e) {
            guardaLog("COMPARTIR PEDIDO obtenerDetalleLinea.Catch -> " + e.getMessage(), ctx);
            guardaLog("COMPARTIR PEDIDO lineaPedido" + linea.toString(),ctx);

            e.printStackTrace();
        }
        return detalleArticulo;
    } //FIN obtenerDetalleLinea


    private static SpannableStringBuilder obtenerDetalleLineaSrv(LineaPedidoSrv_nuevo linea, Articulo articulo, Empresa empresaDao, Context ctx) {
        SpannableStringBuilder detalleArticulo = new SpannableStringBuilder();


        String PrecioUnitarioConBon = "";
        String totalBonificado = "";

        try {
            totalBonificado = (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + "" + redondear2Decimales_RetornaString(linea.getTotfin());
            PrecioUnitarioConBon = (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + "" + redondear2Decimales_RetornaString(linea.getPrecioProducto());

            detalleArticulo.append("\n");
            if (articulo != null && articulo.getDes() != null) {
                detalleArticulo.append("*#" + articulo.getCod() + "  " + articulo.getDes() + "*");
            } else {
                detalleArticulo.append("*#" + linea.getCodigo() + "  " + linea.getDescripcion() + "*");
            }
            detalleArticulo.append("\n");

            if (empresaDao.getPai().equals("10")) {
                //Se expresa la cantidad en unidades
                int cantidad = linea.getCantidad();
                int resto = linea.getResto();
                // articulo may be null here. The exception is then caught below, and the line
                // keeps only its header text.
                String cantidadCorregida = String.valueOf((cantidad * articulo.getRes()) + resto);
                detalleArticulo.append("Cantidad: " + cantidadCorregida.trim() + " Uni.");
                detalleArticulo.append("\n");
            } else {
                detalleArticulo.append("Cantidad: " + linea.getCantidad() + "." + linea.getResto());
                detalleArticulo.append("\n");

            }

            if ((articulo != null) && articulo.isPesable()) {
                if (linea.getPeso() > 0) {
                    detalleArticulo.append("Peso: " + linea.getPeso() + "Kg.");
                    detalleArticulo.append("\n");
                } else {
                    detalleArticulo.append("Peso prom: " + articulo.getVal() + "Kg.");
                    detalleArticulo.append("\n");
                }
            }
            if ((linea.getBonificacion() != null) && (!linea.getBonificacion().equals("0.0")) && (!linea.getBonificacion().equals("0"))) {
                if ((empresaDao != null) && (empresaDao.isDescuentoPorMonto())) {
                    if (!linea.getBonificacion().equals("") || !linea.getBonificacion().equals("0")) {
                        detalleArticulo.append("Bonificación: " + (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + " _" + linea.getBonificacion() + "_");
                        detalleArticulo.append("\n");
                    }
                } else {
                    if (!linea.getBonificacion().equals("") || !linea.getBonificacion().equals("0")) {
                        detalleArticulo.append("Bonificación: _" + linea.getBonificacion() + "%_");
                        detalleArticulo.append("\n");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            guardaLog("COMPARTIR PEDIDO (obtenerDetalleLineaSrv) errX: " + e.getMessage(), ctx);
        }
        return detalleArticulo;
    } //FIN obtenerDetalleLineaSrv

    /*VARIABLES BLUETOOTH*/
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;
    public static BluetoothAdapter bluetooth_adapter;

    /**
     * This must be assigned before any method here runs; every lookup and rounding call goes
     * through it.
     */
    public static DatabaseManager manager;

    public static HsBluetoothPrintDriver getBluetoothPrinter() {
        return BLUETOOTH_PRINTER;
    }
    public static void setBluetoothPrinter(HsBluetoothPrintDriver bluetoothPrinter) {
        BLUETOOTH_PRINTER = bluetoothPrinter;
    }

    public static BluetoothAdapter getBluetooth_adapter() {
        return bluetooth_adapter;
    }
    public static void setBluetooth_adapter(BluetoothAdapter bluetooth_adapter) {
        Util.bluetooth_adapter = bluetooth_adapter;
    }

    /**Dado un String con una fecha,se obtiene la diferencia en segundos contra la fecha actual.*/
    public static boolean validaFechaEnvioGPS(String ultimaactiSTR_dVendo, int seg) {
        long differenceSegundos = 0;
        try {
            SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            if(!ultimaactiSTR_dVendo.equals("")) {
                Date ultimaactiDate_dVendo = formato.parse(ultimaactiSTR_dVendo);
                differenceSegundos = diferenciaEntreFechas_retornaSegundos(ultimaactiDate_dVendo, new Date());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (differenceSegundos < seg) ;
    }
     /**Dado un String con una fecha,se obtiene la diferencia en segundos contra la fecha actual.*/
    public static boolean validaFechaEnvioPosSeg(String ultimaactiSTR_dVendo, int seg) {
        long differenceSegundos = 0;
        try {
            SimpleDateFormat formato = new SimpleDateFormat("yyyyMMddHHmm");
            if(!ultimaactiSTR_dVendo.equals("")) {
                Date ultimaactiDate_dVendo = formato.parse(ultimaactiSTR_dVendo);
                differenceSegundos = diferenciaEntreFechas_retornaSegundos(ultimaactiDate_dVendo, new Date());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (differenceSegundos > seg) ;
    }
     /**Dado un String con una fecha,se obtiene la diferencia en segundos contra la fecha actual.*/
    public static boolean validaFechaCallSeg(String ultimaactiSTR_dVendo, int seg) {
        long differenceSegundos = 0;
        try {
            SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            if(!ultimaactiSTR_dVendo.equals("")) {
                Date ultimaactiDate_dVendo = formato.parse(ultimaactiSTR_dVendo);
                differenceSegundos = diferenciaEntreFechas_retornaSegundos(ultimaactiDate_dVendo, new Date());

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (differenceSegundos > seg) ;
    }

}
