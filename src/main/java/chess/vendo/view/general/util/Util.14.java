package chess.vendo.view.general.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import chess.vendo.view.general.activities.ImpresionUSBActivity;
import chess.vendo.view.pedido.classes.CalculosTotales;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import printer.usb.RenglonPrintUSB;

/**
 * Read by the ticket builder for the logo comparison and as the context for error logging.
 */
public class Util {

    static private Context ctx;


    /**
     * Shared by all callers; the ticket builder sends it a line feed and carriage return after the
     * VAT row.
     */
    static public HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;
    /**
     * Prefix of every quantity row. The change-line repeat looks for this exact text to insert a
     * minus sign, so any change here applies to both places.
     */
    static private String TEXTOCANTIDADIMPRESION = "Can:";


    /**
     * Builds the rows of a ticket for the USB printer, top to bottom: logo and company header,
     * client block, document identifier, one group of rows per order line, totals, fiscal stamp
     * and legend. Returns null only when the client block is enabled and the client cannot be
     * found. Any other uncaught exception ends the build and returns the rows added so far. Order
     * lines whose price is zero and that get a price from the client's price list have that price
     * written back into the caller's LineaPedido objects.
     */
    public static ArrayList<RenglonPrintUSB> ImprimirTicketUSB(Cabecera cabeceraSel, Activity actividad, DatabaseManager manager, Cliente cliente, List<LineaPedido> listaLineasPedido, int tipoimpresion) {

        ArrayList<RenglonPrintUSB> arrayRenglonesTicketUSB = null;
        StringBuilder builder = new StringBuilder();
        try {
            arrayRenglonesTicketUSB = new ArrayList<RenglonPrintUSB>();
            Empresa empresa = manager.obtenerEmpresa();
            ParamprintDao oParamPrint = manager.obtenerParamPrint();
            boolean is_chile = false;
            Cliente clienteActivo = null;
            ClienteAlias clicteAliasActivo = null;
            // A company code of "600" sets is_chile. That flag swaps the document identifier for a
            // notice, changes the line layout and skips the subtotal block.
            if (empresa.getCem().equals("600"))
                is_chile = true;
            String label_CUIT_RUC = "CUIT :";
            // The label for the tax id depends on the pai code: "10" gives RFC, "4" gives RUT, "2"
            // gives RUC (set below) and anything else keeps CUIT.
            if (empresa.getPai().equals("10"))
                label_CUIT_RUC = "RFC :";
            else if (empresa.getPai().equals("4"))
                label_CUIT_RUC = "RUT :";
            actividad.getString(R.string.piepaginaimpresion);
            String descripcionFormaPago = actividad.getString(R.string.order_forma_pago_cuenta_corriente);
            TiposDeDocumentos tipodsc = null;
            try {
                tipodsc = manager.obtenerTipoDoc(cabeceraSel.getComprobante().getDoc());
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            // For pai "2" the default payment text becomes "Crédito". It is still replaced by the
            // cash text when pgo is 2.
            if (empresa.getPai().equals("2")) {
                label_CUIT_RUC = "RUC :";
                String desc_doc = "";
                desc_doc = tipodsc.getDsc();
                desc_doc = "REPRESENTACION IMPRESA DE  " + desc_doc + " ELECTRONICA";
                builder = new StringBuilder();
                builder.append("Recuerde: puede descargar sus \r\n");
                builder.append("comprobantes y disponer de \r\n");
                builder.append("estadisticas de sus compras en:\r\n");
                builder.append("peru.pedidos.example.\r\n");

                descripcionFormaPago = "Crédito";
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inDither = false;
            Bitmap bitmap = null;
            // The logo is skipped when it is null, empty, or matches the logo_nextbyn resource
            // string after trimming.
            if (empresa.getMib() != null && !empresa.getMib().equals("") && !empresa.getMib().trim().equals(ctx.getString(R.string.logo_nextbyn))) {
                String logoempresatiket = empresa.getMib();
                byte[] data = null;
                bitmap = null;
                try {
                    // A decode failure leaves bitmap null, so no image row is added and the error
                    // is only logged.
                    data = android.util.Base64.decode(logoempresatiket, android.util.Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Exception e) {
                    // an undecodable logo is simply not printed
                }
            }

            if (oParamPrint.isEnc_distri()) {

                if (bitmap != null) {

                    String imageString = empresa.getMib();

                    // The row carries the Base64 text itself, not the decoded bitmap. The decode
                    // above only decides whether the row is added.
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB("", 0, imageString));

                } else {
                    Log.e("Print Photo error", "the file isn't exists");
                }
                //INICIO CABECERA
                String texto_nombre_negocio = "";

                // The print parameters' business name wins over the company name. An empty but
                // non-null value still wins.
                if (oParamPrint.getEmp_razon_social() != null) {
                    texto_nombre_negocio = oParamPrint.getEmp_razon_social();
                } else
                    texto_nombre_negocio = empresa.getEmp().trim();

                String camponegocio = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(texto_nombre_negocio.toUpperCase(), 2, 2);
                arrayRenglonesTicketUSB.add(new RenglonPrintUSB(camponegocio, 2));
                RenglonPrintUSB enter = new RenglonPrintUSB("", 1);
                arrayRenglonesTicketUSB.add(enter);

                if(oParamPrint != null && (oParamPrint.getEmp_telefono() != null && !oParamPrint.getEmp_telefono().isEmpty())) {
                    String telefono = "TEL: " + oParamPrint.getEmp_telefono().toUpperCase();
                    String campoNegocioDireccion = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(telefono, 1, 2);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioDireccion, 1));
                }

                if(oParamPrint != null && (oParamPrint.getEmp_direccion() != null && !oParamPrint.getEmp_direccion().isEmpty())) {
                    String campoNegocioDireccion = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(oParamPrint.getEmp_direccion().toUpperCase(), 1, 2);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioDireccion, 1));
                }

                if(oParamPrint != null && (oParamPrint.getEmp_cuit() != null && !oParamPrint.getEmp_cuit().isEmpty())) {
                    String campoNegocioCuit = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(label_CUIT_RUC + oParamPrint.getEmp_cuit().toUpperCase(), 1, 2);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioCuit, 1));
                }

                //VENDEDOR
                try {
                    // When the stored vendor cannot be read or is incomplete, the exception drops
                    // only the vendor row.
                    VendedorVO vendedor = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", actividad, VendedorVO.class);

                    String textoVendedor = "V: #" + vendedor.getIdvendedor() + " " + vendedor.getNombre().toUpperCase();
                    String campovendedor = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(textoVendedor, 1, 2);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campovendedor, 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //FIN CABECERA
            }
            //CLIENTE
            if (oParamPrint.isEnc_cliente()) {

                // Without a client number the client is looked up by its internal id.
                if (cabeceraSel.getCli() == null) {
                    clienteActivo = manager.obtenerClientexId(cabeceraSel.getClienteInterno());
                } else {
                    clienteActivo = manager.obtenerClientexCli(cabeceraSel.getCli());
                }
                if (clienteActivo == null)
                    return null;

                String separadorcliente = "-------------------------";
                String camposeparadorcliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(separadorcliente, 1, 2);
                arrayRenglonesTicketUSB.add(new RenglonPrintUSB(camposeparadorcliente, 1));

                // Alias data is used only when the company allows alias changes and the header has
                // an alias id other than "0". An alias without a full name falls back to the
                // client's number and name.
                if (empresa.isPermiteModificarAlias() && cabeceraSel.getIdclientealias() != null && !cabeceraSel.getIdclientealias().equals("0")) {
                    clicteAliasActivo = manager.obtenerClientesAliasxId(cabeceraSel.getIdclientealias());

                    if (clicteAliasActivo != null && clicteAliasActivo.getNombreCompleto() != null) {
                        String razon_social_imprimir_alias = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(clicteAliasActivo.getNombreCompleto(), 1, 2);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(razon_social_imprimir_alias, 1));
                    } else {
                        String razon_social_imprimir = ImpresionUSBActivity.formateadorPrintUSB58mmGravity("#" + clienteActivo.getCli() + "  " + clienteActivo.getNom(), 1, 2);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(razon_social_imprimir, 1));
                    }

                } else {
                    String razon_social_imprimir = ImpresionUSBActivity.formateadorPrintUSB58mmGravity("#" + clienteActivo.getCli() + "  " + clienteActivo.getNom(), 1, 2);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(razon_social_imprimir, 1));
                }
                // The tax id comes from the alias under the same conditions, and only if the alias
                // has a non-empty CUIT. Otherwise the client's num is printed, if present.
                if (clicteAliasActivo != null && empresa.isPermiteModificarAlias() && cabeceraSel.getIdclientealias() != null && !cabeceraSel.getIdclientealias().equals("0") && clicteAliasActivo.getNroCUIT() != null && !clicteAliasActivo.getNroCUIT().equals("")) {

                    if (empresa.getPai().equals("2")) {
                        String nro_ruc_ticket = ImpresionUSBActivity.formateadorPrintUSB58mmGravity("RUC / DNI: " + clicteAliasActivo.getNroCUIT().toUpperCase(), 1, 2);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(nro_ruc_ticket, 1));
                    } else {
                        String nro_ruc_ticket = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(label_CUIT_RUC + clicteAliasActivo.getNroCUIT().toUpperCase(), 1, 2);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(nro_ruc_ticket, 1));
                    }

                } else if (clienteActivo != null && clienteActivo.getNum() != null && !clienteActivo.getNum().isEmpty()) {
                    if (empresa.getPai().equals("2")) {
                        String nro_ruc_ticket = ImpresionUSBActivity.formateadorPrintUSB58mmGravity("RUC / DNI: " + clienteActivo.getNum().toUpperCase(), 1, 2);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(nro_ruc_ticket, 1));
                    } else {
                        String nro_ruc_ticket = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(label_CUIT_RUC + clienteActivo.getNum().toUpperCase(), 1, 2);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(nro_ruc_ticket, 1));
                    }
                }

                String condicionIva = "";
                String localidad_pri = "";
                String uf_pri = "";
                // Fields may hold the literal text "null", which is treated like a missing value.
                if (clienteActivo != null && clienteActivo.getDepto() != null && !clienteActivo.getDepto().equals("null")) {
                    localidad_pri = clienteActivo.getDepto().toUpperCase();
                }
                if (clienteActivo != null && clienteActivo.getAltura() != null) {
                    uf_pri = clienteActivo.getAltura().toUpperCase();
                }

                // The street row appends altura and depto, and each is empty when missing.
                if (clienteActivo.getCalle() != null && !clienteActivo.getCalle().equals("") && !clienteActivo.getCalle().equals("null")){
                    String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(clienteActivo.getCalle().toUpperCase() + " " + uf_pri + " " + localidad_pri.toUpperCase(), 1, 2);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, 1));
                }

                // Once the alias conditions hold and the alias has a type, the client's own IVA
                // code is not consulted. An alias code outside NC, RI, CF, MT and EX prints no
                // condition row at all.
                if (clicteAliasActivo != null && empresa.isPermiteModificarAlias() && cabeceraSel.getIdclientealias() != null && !cabeceraSel.getIdclientealias().equals("0") && clicteAliasActivo.getTipoIVA() != null && !clicteAliasActivo.getTipoIVA().equals("")) {

                    if (clicteAliasActivo.getTipoIVA().equals("NC")) {
                        condicionIva = "No Categorizado";
                        String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, 1, 2);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, 1));
                    } else if (clicteAliasActivo.getTipoIVA().equals("RI")) {
                        condicionIva = "Resp. Inscripto";
                        String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, 1, 2);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, 1));
                    } else if (clicteAliasActivo.getTipoIVA().equals("CF")) {
                        condicionIva = "Consumidor Final";
                        String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, 1, 2);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, 1));
                    } else if (clicteAliasActivo.getTipoIVA().equals("MT")) {
                        condicionIva = "Resp. Monotributo";
                        String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, 1, 2);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, 1));
                    } else if (clicteAliasActivo.getTipoIVA().equals("EX")) {
                        condicionIva = "Exento";
                        String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, 1, 2);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, 1));
                    }
                } else if (clienteActivo.getIva().equals("NC")) {
                    condicionIva = "No Categorizado";
                    String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, 1, 2);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, 1));
                } else if (clienteActivo.getIva().equals("RI")) {
                    condicionIva = "Resp. Inscripto";
                    String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, 1, 2);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, 1));
                } else if (clienteActivo.getIva().equals("CF")) {
                    condicionIva = "Consumidor Final";
                    String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, 1, 2);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, 1));
                } else if (clienteActivo.getIva().equals("MT")) {
                    condicionIva = "Resp. Monotributo";
                    String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, 1, 2);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, 1));
                } else if (clienteActivo.getIva().equals("EX")) {
                    condicionIva = "Exento";
                    String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, 1, 2);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, 1));
                }

                // A pgo of 2 prints the cash text. Every other value prints the default chosen
                // above: current account, or "Crédito" for pai "2".
                if (cabeceraSel.getPgo() == 2) {
                    descripcionFormaPago = actividad.getString(R.string.order_forma_pago_contado);
                    String signo_ok = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(descripcionFormaPago, 1, 2);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(signo_ok, 1));

                } else { //FORMA DE PAGO
                    String signo_ok = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(descripcionFormaPago, 1, 2);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(signo_ok, 1));
                }
            }

            String letra = "";
            String sucursal_pedido = "";
            String numero_pedido = "";

            if (cabeceraSel.getLetra() != null && !cabeceraSel.getLetra().equals("null")) {
                letra = cabeceraSel.getLetra();
            }

            if (cabeceraSel.getSerie() != null && !cabeceraSel.getSerie().equals("null")) {
                // Serie and numero are zero-padded after integer parsing. Serie "3" and numero
                // "1234" with letra "A" give "A 0003 00001234". Text that is not a number ends the
                // whole build through the outer catch.
                sucursal_pedido = String.format("%04d", Integer.valueOf(cabeceraSel.getSerie()));
            }

            if (cabeceraSel.getNumero() != null && !cabeceraSel.getNumero().equals("null")) {
                numero_pedido = String.format("%08d", Integer.valueOf(cabeceraSel.getNumero()));
            } else {
                // Without a numero the plain nroped is used, with no padding.
                numero_pedido = String.valueOf(cabeceraSel.getNroped());
            }

            String identificadorComprobante = letra + " " +
                    sucursal_pedido + " " +
                    numero_pedido;

            String nro_pedido_erp = "";
            // When the print parameters hide tax data and the document type has no impositivo
            // value, only "T: " plus nroped padded to 8 digits is printed. The padded part is
            // empty when nroped is 0. Otherwise the identifier and the date are printed.
            if (!oParamPrint.isVer_impositivo()) {
                if (tipodsc.getImpositivo() == null || tipodsc.getImpositivo().equals("")) {
                    String fecha_pedido = cabeceraSel.getNroped() != 0 ? String.format("%08d", cabeceraSel.getNroped()) : "";

                    nro_pedido_erp = "T: " + fecha_pedido + "      ";
                    RenglonPrintUSB lineaFechaPedido = new RenglonPrintUSB(nro_pedido_erp, 1);
                    arrayRenglonesTicketUSB.add(lineaFechaPedido);
                } else {
                    // a date that cannot be read or converted is printed as far as it was obtained
                    String fecha = "";
                    try {
                        // Only the first 10 characters are kept. A value without "/" is read as a
                        // dashed date and rewritten as day/month/year.
                        fecha = cabeceraSel.getFechaEntrega().substring(0, 10);
                        if (!fecha.contains("/")) {
                            fecha = Util.formatearFechaddmmyyyy(Util.convertFechaConGuionToDate(fecha));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // In the is_chile case a notice replaces both the identifier row and the
                        // date row.
                        if (is_chile) {
                            String campoFacturaImpositiva = ImpresionUSBActivity.formateadorPrintUSB58mmGravity("COMPROBANTE NO VALIDO COMO FACTURA", 1, 2);
                            arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoFacturaImpositiva, 1));
                        } else {

                            RenglonPrintUSB tipoComprobante = null;
                            tipoComprobante = new RenglonPrintUSB("T: " + identificadorComprobante, 1);
                            arrayRenglonesTicketUSB.add(tipoComprobante);

                            //FECHA PEDIDO
                            RenglonPrintUSB lineaFechaPedido = new RenglonPrintUSB(fecha, 1);
                            arrayRenglonesTicketUSB.add(lineaFechaPedido);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String fecha = "";
                try {
                    fecha = cabeceraSel.getFechaEntrega().substring(0, 10);
                    if (!fecha.contains("/")) {
                        fecha = Util.formatearFechaddmmyyyy(Util.convertFechaConGuionToDate(fecha));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (is_chile) {
                        String campoFacturaImpositiva = ImpresionUSBActivity.formateadorPrintUSB58mmGravity("COMPROBANTE NO VALIDO COMO FACTURA", 1, 2);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoFacturaImpositiva, 1));
                    } else {

                        RenglonPrintUSB tipoComprobante = null;
                        tipoComprobante = new RenglonPrintUSB("T: " + identificadorComprobante, 1);
                        arrayRenglonesTicketUSB.add(tipoComprobante);

                        //FECHA PEDIDO
                        RenglonPrintUSB lineaFechaPedido = new RenglonPrintUSB(fecha, 1);
                        arrayRenglonesTicketUSB.add(lineaFechaPedido);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //SEPARADOR 1
            String separadorcomprobante = "-------------------------";
            String camposeparadorcomprobante = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(separadorcomprobante, 1, 2);
            arrayRenglonesTicketUSB.add(new RenglonPrintUSB(camposeparadorcomprobante, 1));
            arrayRenglonesTicketUSB.add(new RenglonPrintUSB("", 1));

            //DETALLE
            String textodetalles = "DETALLE: ";
            RenglonPrintUSB linea = new RenglonPrintUSB(textodetalles, 1);
            arrayRenglonesTicketUSB.add(linea);
            if (is_chile) {
                arrayRenglonesTicketUSB.add(new RenglonPrintUSB("  CANT   UNITARIO   TOTAL LINEA", 1));
            }

            //VALORES DE METODOS
            CalculosTotales calculosTotales = null;

            double iibbtotal = 0.0;

            try {
                // This calculator over the whole order supplies only the IIBB total. If it fails,
                // IIBB stays 0 for the TOTAL row.
                calculosTotales = new CalculosTotales(listaLineasPedido, manager, cliente, cabeceraSel);
                iibbtotal = calculosTotales.calcularIIBBTotal();
            } catch (Exception e) {
                e.printStackTrace();
            }

            double netoTotal = 0;
            double ivaTotal = 0;
            double impuestoInternoTotal = 0;
            double percepcionTotal = 0;
            double percepcionAdelantoTotal = 0;
            double percepcionDGITotal = 0;
            double percepcionOtrosTotal = 0;
            int nrodeitems = 0;
            double otrosimpuestos_totalnum = 0.0;
            // values of the last priced line; lines without a price list entry keep them
            double totalLinea = 0.0;
            double subtotalLinea = 0.0;
            boolean is_compacto = false;

            // With the preference set to "SI", every order line gets one extra blank row.
            is_compacto = cargarPreferencia("IS_PRIORIZA_ESPACIOS", "NO", actividad.getApplication()).equals("SI");

            for (LineaPedido lineaitem : listaLineasPedido) {

                try {

                    OperacionesHabilitadas op = manager.obtenerOperacionesHabilitadasxLetra(lineaitem.getTipoOperacion());

                    double precioProducto;
                    // Change operations ("X", by operation letter or by vendor setting) are forced
                    // to price 0. The 0 is also stored on the line.
                    if ((op != null && op.getOpe().equals("X")) ||
                            ((lineaitem.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios() && lineaitem.getTipoOperacion().equals("X")))) {
                        lineaitem.setPrecioProducto(0);
                        precioProducto = 0;
                    } else if (cliente != null && lineaitem.getPrecioProducto() != 0) {
                        precioProducto = lineaitem.getPrecioProducto();
                    } else {
                        ListaPrecio lprecio;
                        if (cliente != null) {
                            lprecio = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), lineaitem.getCodigo());
                            if (lprecio != null) {
                                precioProducto = lprecio.getPre();
                                lineaitem.setPrecioProducto(precioProducto);
                            } else {
                                precioProducto = 0;
                            }
                        } else {
                            precioProducto = 0;
                        }
                    }

                    Articulo articulo = manager.obtenerArticuloxId(lineaitem.getCodigo());
                    if (articulo != null) {

                        ListaPrecio lprecio = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), articulo.getCod());

                        int unidades = lineaitem.getCantidad();
                        int bultos = lineaitem.getResto();
                        String bonifPorcentajLineaItem = "0";
                        double dbonifPorcentajLineaItem = 0.0;
                        // A bonus that does not parse resets the text to "0", so no "Bon:" field
                        // is printed for that line.
                        if (lineaitem.getBonificacion() != null && !lineaitem.getBonificacion().equals("null")) {
                            try {
                                bonifPorcentajLineaItem = lineaitem.getBonificacion();
                                dbonifPorcentajLineaItem = Double.parseDouble(lineaitem.getBonificacion());
                            } catch (Exception ee) {
                                ee.printStackTrace();
                                bonifPorcentajLineaItem = "0";
                            }
                        }

                        double netolinea = 0;
                        double ivalinea = 0;
                        double impuestoInternolinea = 0;
                        double percepcionlinea = 0;
                        double percepcionAdelantolinea = 0;
                        double percepcionDGIlinea = 0;
                        double percepcionOtroslinea = 0;

                        double precioNeto = 0;
                        double precioBruto = 0;

                        CalculosTotales ct = null;
                        // Only lines with a price list entry feed the totals. For other lines ct
                        // stays null, the quantity is printed from unidades, and the line's money
                        // values stay at 0. The shared totalLinea and subtotalLinea keep their
                        // previous values.
                        if (lprecio != null) {
                            String sbultos = String.valueOf(bultos);
                            String sunidades = String.valueOf(unidades);
                            ct = new CalculosTotales(articulo, precioProducto, lineaitem, manager, sunidades, sbultos, bonifPorcentajLineaItem, cliente, cabeceraSel);

                            sbultos = String.valueOf(bultos);
                            sunidades = String.valueOf(unidades);
                            CalculosTotales ct_sin_bonificacion = new CalculosTotales(articulo, precioProducto, lineaitem, manager, sunidades, sbultos, "0", cliente, cabeceraSel);

                            ct_sin_bonificacion.calcularNetoTotal();
                            ct_sin_bonificacion.calcularPerc212Total();
                            ct_sin_bonificacion.calcularPerc3337Total();
                            ct_sin_bonificacion.calcularPer5329();
                            ct_sin_bonificacion.calcularImpIntTotal();
                            ct_sin_bonificacion.calcularIVAInscTotal();
                            ct_sin_bonificacion.calcularOtrosImpuestosUnitario(lineaitem);
                            ct_sin_bonificacion.calcularBonificacionTotal();

                            netolinea = ct.calcularNetoTotal();
                            percepcionlinea = ct.calcularPerc212Total();
                            percepcionAdelantolinea = ct.calcularPerc3337Total();
                            percepcionDGIlinea = ct.calcularPer5329();
                            impuestoInternolinea = ct.calcularImpIntTotal();
                            ivalinea = ct.calcularIVAInscTotal();
                            percepcionOtroslinea = ct.calcularOtrosImpuestosUnitario(lineaitem);
                            ct.calcularBonificacionTotal();

                            // For pai "10" the line subtotal is the net amount only. Other
                            // countries add internal tax to it.
                            if (empresa.getPai().equals("10")) {
                                subtotalLinea = netolinea;
                                sbultos = String.valueOf(0);
                                sunidades = String.valueOf(1);


                                // Here the counts are passed as "0" then "1", the reverse of the
                                // argument order used for ct above. The result is used for the
                                // XUni price.
                                CalculosTotales ctunidad = new CalculosTotales(articulo, precioProducto, lineaitem, manager, sbultos, sunidades, bonifPorcentajLineaItem, cliente, cabeceraSel);
                                double preciobruto = redondear2Decimales(precioProducto - ctunidad.calcularBonificacionTotal());

                                precioNeto = ctunidad.calcularNetoTotal3decimales();
                                ctunidad.calcularPerc212Total();
                                ctunidad.calcularPerc3337Total();
                                double ivaunidad = ctunidad.calcularIVAInscTotal();
                                ctunidad.calcularOtrosImpuestosUnitario(lineaitem);
                                ctunidad.calcularIIBBUnitario(lineaitem);

                                ctunidad.calcularBonificacionTotal();

                                if (articulo.getVal() > 0 && articulo.isPesable()) {
                                    precioBruto = preciobruto * articulo.getVal();
                                } else {
                                    precioBruto = preciobruto;
                                }
                                // The XUni price adds the VAT of that calculator to its net price,
                                // rounded to 2 decimals afterwards.
                                precioNeto = precioNeto + ivaunidad; // unit price including VAT

                                precioNeto = redondear2Decimales(precioNeto);

                            } else {
                                subtotalLinea = netolinea + impuestoInternolinea;
                            }

                            // The line total leaves out the DGI perception and IIBB. Those are
                            // added only at the order TOTAL.
                            totalLinea = netolinea + ivalinea + impuestoInternolinea + 0.0 + percepcionlinea + percepcionAdelantolinea + percepcionOtroslinea;
                            percepcionOtrosTotal += percepcionOtroslinea;
                            otrosimpuestos_totalnum = percepcionOtrosTotal;
                            // The net total is rounded to 2 decimals after each line. The other
                            // totals are summed unrounded.
                            netoTotal = redondear2Decimales(netoTotal + netolinea);
                            impuestoInternoTotal += impuestoInternolinea;
                            percepcionTotal += percepcionlinea;
                            percepcionAdelantoTotal += percepcionAdelantolinea;
                            ivaTotal = ivaTotal + ivalinea;
                            percepcionDGITotal += percepcionDGIlinea;
                        }

                        try {
                            Empresa oEmpre = manager.obtenerEmpresa();
                            // This check runs after every article line against the running total.
                            // With a minimum of 100, lines adding 40 and then 70 are each reset to
                            // 0. Once the total reaches 100 it stays and keeps growing. The
                            // PER5329 row appears only when the final value is above 0.
                            if (oEmpre != null && percepcionDGITotal < oEmpre.getMin5329())
                                percepcionDGITotal = 0;
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                        String codigo = "";
                        try {
                            builder = new StringBuilder();
                            nrodeitems = nrodeitems + 1;
                            builder.append("#").append(nrodeitems).append(" ").append("#").append(lineaitem.getCodigo()).append(" ").append(fixedLengthString(articulo.getDes(), 14));

                            if (articulo.isPesable()) {
                                builder.append(" x").append("klg.");
                            }

                            // For a change line the description row is kept so it can be printed
                            // again after the line.
                            if (lineaitem.getTipoOperacion() != null && lineaitem.getTipoOperacion().equals("X")) {
                                codigo = builder.toString();
                            }

                            RenglonPrintUSB renglon = new RenglonPrintUSB(builder.toString(), 1);
                            arrayRenglonesTicketUSB.add(renglon);

                            if (articulo.isCombo()) {
                                List<Combo> listacombos = manager.obtenerArticulosComboPorIdCombo(articulo.getCod());
                                if (listacombos != null && listacombos.size() > 0) {
                                    builder = new StringBuilder();
                                    builder.append("Art. Combo:");
                                    String renglonDescripcionCombo = "";
                                    renglonDescripcionCombo = builder.toString();
                                    RenglonPrintUSB combolinea = new RenglonPrintUSB(renglonDescripcionCombo, 1);
                                    arrayRenglonesTicketUSB.add(combolinea);
                                }
                                // a missing component list or component article ends the printing of this line
                                Articulo articuloHijo = null;
                                for (Combo combo : listacombos) {
                                    articuloHijo = manager.obtenerArticuloxId(combo.getCodart());
                                    builder = new StringBuilder();
                                    builder.append(" ");
                                    if (!empresa.getPai().equals("10")) {
                                        // Outside pai "10" a component prints as count and rest
                                        // with a two-digit rest: cant 3 and resto 5 give "3.05",
                                        // resto 12 gives "3.12".
                                        builder.append(combo.getCant() + "." + (combo.getResto() < 10 ? "0" + combo.getResto() : combo.getResto())).append(" ");
                                    } else if (articuloHijo != null) {
                                        try {
                                            builder.append(String.valueOf(convertirAUnidades(combo.getCant(), combo.getResto(), articuloHijo.getRes()))).append(" ");
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                        }
                                    }
                                    builder.append(fixedLengthStringright(articuloHijo.getDes(), 14));
                                    if (articulo.isPesable()) {
                                        builder.append(" x" + ("klg."));
                                    }
                                    String renglonDescripcionCombo = builder.toString();
                                    RenglonPrintUSB combo_linea = new RenglonPrintUSB(renglonDescripcionCombo, 1);
                                    arrayRenglonesTicketUSB.add(combo_linea);
                                }
                            }

                            builder = new StringBuilder();

                            int cantidadUnidadesTotal = 0;
                            if (empresa.getPai().equals("10")) {
                                int cantidadItem = unidades;
                                int resto = bultos;
                                int restoUnidadesXBulto = articulo.getRes();
                                // For pai "10" the quantity is shown in single units, as cantidad
                                // times the article's res plus resto. For example 2 × 12 + 3 gives
                                // 27.
                                cantidadUnidadesTotal = cantidadItem * restoUnidadesXBulto + resto;
                                builder.append(TEXTOCANTIDADIMPRESION);
                                builder.append(fixedLengthStringright(String.valueOf(cantidadUnidadesTotal), 4)).append(" ");
                            } else if ((empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD")) && articulo.isPesable()) {
                                builder.append(TEXTOCANTIDADIMPRESION + unidades + " Blt.");
                                builder.append((fixedLengthString(String.valueOf(lineaitem.getPeso()) + "  " + "KG", 6)).trim()).append(" ");
                            } else if (articulo.isPesable() || ct == null) {
                                builder.append(TEXTOCANTIDADIMPRESION + (fixedLengthString(redondear2dec_double_a_string((double) unidades), 4)).trim()).append(" ");
                            } else {
                                builder.append(TEXTOCANTIDADIMPRESION + (fixedLengthString(ct.calcularBultosTotalFormato(), 4)).trim()).append(" ");
                            }

                            if (is_chile) {
                                // In the is_chile case the price shown is the line total divided
                                // by unidades.
                                builder.append(fixedLengthString(redondear(manager, totalLinea / unidades), 4));
                            } else {
                                if (empresa.getPai().equals("10")) {
                                    builder.append("XUni:$");
                                    builder.append(fixedLengthStringright(String.valueOf(precioNeto), 4).trim());
                                    builder.append(" ");
                                } else {
                                    builder.append("Bru:");
                                    builder.append((fixedLengthString(redondear(manager, netolinea), 4)).trim());
                                    builder.append(" ");
                                }

                                // A bonus of "0" or an empty bonus adds no "Bon:" field.
                                if (!bonifPorcentajLineaItem.equals("") && !bonifPorcentajLineaItem.equals("0")) {
                                    builder.append("Bon:");
                                    builder.append(bonifPorcentajLineaItem == null || (bonifPorcentajLineaItem.equals("") || bonifPorcentajLineaItem.equals("0")) ? " " : (fixedLengthString(redondear2dec_double_a_string(dbonifPorcentajLineaItem), 6)).trim());
                                    builder.append(" ");
                                }
                            }

                            renglon = new RenglonPrintUSB(builder.toString(), 1);
                            arrayRenglonesTicketUSB.add(renglon);

                            builder = new StringBuilder();
                            // Change lines show "*Cambio*" instead of an amount.
                            if (lineaitem.getTipoOperacion() != null && lineaitem.getTipoOperacion().equals("X")) {
                                builder.append("Sub:");
                                builder.append((empresa.getMon() != null ? empresa.getMon() : "") + fixedLengthString(" *Cambio*", 4).trim());
                                builder.append(" ");
                            } else if (!is_chile) {
                                if (empresa.getPai().equals("10")) {
                                    builder.append("Sub:");
                                    // For pai "10" the subtotal is recomputed as the XUni price
                                    // times the total unit count, rounded to 3 decimals. It is not
                                    // taken from subtotalLinea.
                                    builder.append((empresa.getMon() != null ? empresa.getMon() : "") + fixedLengthStringright(String.valueOf(redondear3Decimales(precioNeto * cantidadUnidadesTotal)), 4));
                                    builder.append(" ");
                                } else {
                                    builder.append("Sub:");
                                    builder.append((empresa.getMon() != null ? empresa.getMon() : "") + fixedLengthString(redondear(manager, subtotalLinea), 4).trim());
                                    builder.append(" ");
                                }
                            } else {
                                builder.append(fixedLengthString(redondear(manager, totalLinea), 10));
                            }
                            String renglonSubtotal = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(builder.toString(), 1, 3);
                            arrayRenglonesTicketUSB.add(new RenglonPrintUSB(renglonSubtotal, 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (is_compacto)
                            arrayRenglonesTicketUSB.add(new RenglonPrintUSB("", 1));

                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB("", 1));
                        // A change line prints its saved description again, followed by a copy of
                        // the row just built.
                        if (lineaitem.getTipoOperacion() != null && lineaitem.getTipoOperacion().equals("X")) { //cambio
                            RenglonPrintUSB renglon_simulacion = new RenglonPrintUSB(codigo, 1);
                            arrayRenglonesTicketUSB.add(renglon_simulacion);
                            String renglon_Cant = builder.toString().replace(TEXTOCANTIDADIMPRESION, TEXTOCANTIDADIMPRESION + "-");
                            renglon_simulacion = new RenglonPrintUSB(renglon_Cant, 1);
                            arrayRenglonesTicketUSB.add(renglon_simulacion);
                        }

                    } else {
                        builder = new StringBuilder();
                        // An unknown article prints a notice and skips its quantity and price
                        // rows. It adds nothing to the totals.
                        builder.append("Artículo #" + lineaitem.getCodigo() + " no encontrado ");
                        builder.append("\r\n");
                        String renglon_no_truncable = builder.toString();
                        RenglonPrintUSB renglon = new RenglonPrintUSB(renglon_no_truncable, 1);
                        arrayRenglonesTicketUSB.add(renglon);
                    }
                } catch (Exception e) {
                    // A failure on one line drops only that line's remaining rows, after logging
                    // the partial row text and the message. The loop then goes on with the next
                    // line.
                    e.printStackTrace();
                    try {
                        guardaLog("ErrorImpresion->Stringbuilder:" + builder.toString(), ctx);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    try {
                        guardaLog("ErrorImpresion->Exception:" + e.getMessage(), ctx);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }

            if (empresa.isMostrarTotalizadorUndVendidas()) {
                String mensaje_totan = "";
                boolean venta_x_unWmmv = false;
                // Piece or unit wording is used for pai "10" or when the company sells by unit.
                // Otherwise the generic wording is used.
                if (empresa.isVentaXUnidad() || empresa.getPai().equals("10"))
                    venta_x_unWmmv = true;
                String cantidad_ = cantidadDeArticulos(listaLineasPedido, venta_x_unWmmv);
                if (venta_x_unWmmv && empresa.getPai().equals("10"))
                    mensaje_totan = "Piezas totales: " + cantidad_;
                else if (venta_x_unWmmv)
                    mensaje_totan = "Unidades totales: " + cantidad_;
                else
                    mensaje_totan = "Cantidad totales: " + cantidad_;
                arrayRenglonesTicketUSB.add(new RenglonPrintUSB(mensaje_totan, 2));
            }

            //SUBTOTAL
            if (!is_chile && (oParamPrint.isVer_impositivo() || !(tipodsc.getImpositivo() == null || tipodsc.getImpositivo().equals("")))) {

                if (empresa.getPai().equals("10")) {
                    // For pai "10" the first total row already includes VAT, and no separate VAT
                    // row follows.
                    String subtotal = formateadorPrintUSBColumnas("SUB TOTAL: ", empresa.getMon() , redondear(manager,netoTotal+ivaTotal));
                    RenglonPrintUSB encTotalSubtotal = new RenglonPrintUSB(subtotal, 1);
                    arrayRenglonesTicketUSB.add(encTotalSubtotal);
                }else {
                    String subtotal = formateadorPrintUSBColumnas("TOTAL NETO: ", empresa.getMon() , redondear(manager,netoTotal));
                    RenglonPrintUSB encTotalSubtotal = new RenglonPrintUSB(subtotal, 1);
                    arrayRenglonesTicketUSB.add(encTotalSubtotal);
                }

                if (!empresa.getPai().equals("10")) {
                    try {
                        if (empresa.getLiv() != null) {
                            // The VAT row uses the company's own tax label when it has one.
                            String campoIVA = formateadorPrintUSBColumnas(empresa.getLiv().toUpperCase() + ": " , empresa.getMon() , redondear(manager,ivaTotal));
                            arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoIVA, 1));
                        } else {
                            String campoIVA = formateadorPrintUSBColumnas( "IVA: ", empresa.getMon() , redondear(manager,ivaTotal));
                            arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoIVA, 1));
                        }
                    } catch (Exception e) {
                        try {
                            String campoIVA = formateadorPrintUSBColumnas( "IVA: ", empresa.getMon(), redondear(manager,ivaTotal));
                            arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoIVA, 1));
                            e.printStackTrace();
                        } catch (Exception e1) {
                            String campoIVA = formateadorPrintUSBColumnas("IVA: " , empresa.getMon() , redondear(manager,ivaTotal));
                            arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoIVA, 1));
                            e1.printStackTrace();
                        }
                    }

                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                }

                // Only pai "1" prints the perception and IIBB breakdown. pai "10" prints a single
                // row for internal tax, and only when the company has a label for it.
                if (empresa.getPai().equals("1")) {
                    String campoNegocioImpInterno = formateadorPrintUSBColumnas( "IMP. INT: " , empresa.getMon() , redondear(manager,impuestoInternoTotal));
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioImpInterno, 1));

                    String campoNegocioPER212 = formateadorPrintUSBColumnas( "PER212: " , empresa.getMon() , redondear(manager,percepcionTotal));
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioPER212, 1));

                    String campoNegocioPER3337 = formateadorPrintUSBColumnas( "PER3337: " , empresa.getMon() , redondear(manager,percepcionAdelantoTotal));
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioPER3337, 1));

                    if (percepcionDGITotal > 0) {
                        String campoNegocioPER5329 = formateadorPrintUSBColumnas( "PER5329: " , empresa.getMon() , redondear(manager,percepcionDGITotal));
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioPER5329, 1));
                    }

                    String campoNegocioIIBB_print = formateadorPrintUSBColumnas( "IIBB: " , empresa.getMon() ,redondear(manager,iibbtotal));
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioIIBB_print, 1));

                    String campoNegocioOTROSPERCEPCIONES = formateadorPrintUSBColumnas( "OTROS IMP: " , empresa.getMon() , redondear(manager,otrosimpuestos_totalnum));
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioOTROSPERCEPCIONES, 1));
                }else if (empresa.getPai().equals("10")) {
                    if (empresa.getLin() != null) {
                        String campoIVA = formateadorPrintUSBColumnas( empresa.getLin()+": "  , empresa.getMon() , redondear(manager, impuestoInternoTotal));
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoIVA, 1));
                    }
                }
            }

            Talonarios talonario = null;

            try {
                talonario = manager.obtenerTalonarios(cabeceraSel.getComprobante().getDoc(), cabeceraSel.getLetra());
                // The fiscal stamp block is printed only when the booklet for this document type
                // and letter has a non-empty timbrado. Otherwise a log entry is written, and an
                // exception here is logged without stopping the ticket.
                if (talonario != null && talonario.getTimbrado() != null && !talonario.getTimbrado().isEmpty()) {
                    String emisor = "DATOS FISCALES " ;
                    RenglonPrintUSB campoFechaEmisionTint = new RenglonPrintUSB(emisor, 2);
                    arrayRenglonesTicketUSB.add(campoFechaEmisionTint);

                    String separador = "------------------------------------------------";
                    RenglonPrintUSB campoSeparadorFechaEmision = new RenglonPrintUSB(separador, 2);
                    arrayRenglonesTicketUSB.add(campoSeparadorFechaEmision);
                    String Establecimiento = "Res. DGI: 3993 / 2014";
                    RenglonPrintUSB campoEstablecimientoImpresion = new RenglonPrintUSB(Establecimiento, 2);
                    arrayRenglonesTicketUSB.add(campoEstablecimientoImpresion);

                    // The range limits are cast to long, so any fractional part is dropped.
                    long desde = (long) talonario.getTimbradoDesde();
                    long hasta = (long) talonario.getTimbradoHasta();

                    String comprobanteNumero = "Nro.  CAE:  " + fixedLengthString(talonario.getTimbrado(), 30);
                    RenglonPrintUSB campoComprobantenro = new RenglonPrintUSB(comprobanteNumero, 2);
                    arrayRenglonesTicketUSB.add(campoComprobantenro);

                    String comprobanteDesde = "Desde CAE:  " + talonario.getLet() + " " + fixedLengthString(String.valueOf(desde), 30);
                    RenglonPrintUSB campoComprobantedesde = new RenglonPrintUSB(comprobanteDesde, 2);
                    arrayRenglonesTicketUSB.add(campoComprobantedesde);

                    String comprobanteHasta = "Hasta CAE:  " + talonario.getLet() + " " + fixedLengthString(String.valueOf(hasta), 30);
                    RenglonPrintUSB campoComprobantehasta = new RenglonPrintUSB(comprobanteHasta, 2);
                    arrayRenglonesTicketUSB.add(campoComprobantehasta);

                    try {
                        String fechaEmisionTit = "Vencimiento CAE  ";
                        String fechaHasta = talonario.getTimbradofechasta();
                        String unparsedDate = fechaHasta;
                        SimpleDateFormat oldFormatter = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat newFormatter = new SimpleDateFormat("dd/MM/yyyy");

                        // The expiry date is read as year-month-day and printed as day/month/year.
                        // An empty value prints the label alone. A parse failure drops the whole
                        // expiry row.
                        fechaEmisionTit += fechaHasta.equals("") ? "" : newFormatter.format(oldFormatter.parse(unparsedDate));
                        fechaEmisionTit = splitLeyenda(fechaEmisionTit, 30);
                        RenglonPrintUSB campoFechaEmision = new RenglonPrintUSB(fechaEmisionTit, 1);
                        arrayRenglonesTicketUSB.add(campoFechaEmision);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String leyendaq = "Puede verificar este comprobante en:";
                    leyendaq = splitLeyenda(leyendaq, 30);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(leyendaq, 1));
                    leyendaq = "https://efactura.proveedor.example ";
                    leyendaq = splitLeyenda(leyendaq, 30);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(leyendaq, 1));
                    leyendaq = "https://www.efactura.dgi.gub.uy ";
                    leyendaq = splitLeyenda(leyendaq, 30);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(leyendaq, 1));
                }else{
                    guardaLog("[IMPRESION USB -UTIL] Task_imprimeTicket talonario NULO  - no se imprime timbrado", actividad);
                }
            } catch (Exception e) {
                guardaLog("[IMPRESION USB -UTIL] Task_imprimeTicket err " + e.getMessage(), actividad);
            }

            //TOTAL
            String totalconcepto = formateadorPrintUSBColumnas("TOTAL: ", empresa.getMon() , redondear(manager,redondear2Decimales(netoTotal) + redondear2Decimales(ivaTotal) + redondear2Decimales(impuestoInternoTotal) + redondear2Decimales(percepcionTotal) + percepcionAdelantoTotal + percepcionDGITotal + redondear2Decimales(iibbtotal) + otrosimpuestos_totalnum));
            RenglonPrintUSB campoTotales = new RenglonPrintUSB(totalconcepto, 1);
            arrayRenglonesTicketUSB.add(campoTotales);

            // Only pai "2" prints the parameterised legend under the total.
            if (empresa.getPai().equals("2")) {
                String leyenda = oParamPrint.getLeyenda();
                leyenda = splitLeyenda(leyenda, 30);
                arrayRenglonesTicketUSB.add(new RenglonPrintUSB(leyenda, 1));
            }

            // The calling thread is held for 500 ms before the rows are returned. A caller on the
            // main thread freezes for that long.
            Thread.sleep(500);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return arrayRenglonesTicketUSB;
    }


    /**
     * Pads on the left to at least length characters and never truncates. ("ab", 5) gives "   ab",
     * and a 20-character string with length 14 comes back unchanged. A null string prints as
     * "null".
     */
    public static String fixedLengthString(String string, int length) {
        return String.format("%1$" + length + "s", string);
    }



    /**
     * Pads on the right to at least length characters and never truncates. ("ab", 5) gives "ab
     * ".
     */
    public static String fixedLengthStringright(String string, int length) {
        return String.format("%1$" + (-length) + "s", string);
    }

    /**
     * Scales so that the longer side becomes maxSize and keeps the aspect ratio. 800×400 with
     * maxSize 200 gives 200×100, and 300×600 gives 100×200. A square image takes the second
     * branch, so both sides become maxSize. An image with height 0 divides by zero in float, and
     * the int casts then turn the result into an out-of-range size. Images smaller than maxSize
     * are scaled up.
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
