package chess.vendo.view.general.util;
import android.app.Activity;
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
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ClienteAlias;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.pedido.classes.CalculosTotales;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for sharing an order. `manager` must be assigned before any method here is
 * called.
 */
public class Util {

    /**
     * Shared database access for every helper in this class. It is dereferenced on the first line
     * of enviarWhatsapp.
     */
    public static DatabaseManager manager;

    /**
     * Builds a plain-text summary of one order (header, client, lines, totals, optional loan
     * items) and shares it. Under 3000 characters it is sent as text; otherwise it is written to a
     * file and shared as a stream. Expects the company and print parameters to exist and the
     * delivery date to have at least 10 characters.
     */
    public static void enviarWhatsapp(Activity actividad, Cabecera cabeceraSel, List<ArticuloComodato> listaComodatosCompartir) {
        Empresa emp = manager.obtenerEmpresa();
        ParamprintDao paramprintDao = manager.obtenerParamPrint();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Document number is letter + series padded to 4 + number padded to 8. For example, letter
        // "A", series "3" and number "125" give "A000300000125". A missing number falls back to
        // nroped without padding. The literal text "null" counts as absent. A non-numeric series
        // throws here, before the try block, so nothing is shared.
        String numero = (cabeceraSel.getLetra() != null && !cabeceraSel.getLetra().equals("null") ? cabeceraSel.getLetra() : "") + "" +
                (cabeceraSel.getSerie() != null && !cabeceraSel.getSerie().equals("null") ? String.format("%04d", Integer.valueOf(cabeceraSel.getSerie())) : "") +
                "" +
                (cabeceraSel.getNumero() != null && !cabeceraSel.getNumero().equals("null") ? String.format("%08d", Integer.valueOf(cabeceraSel.getNumero())) : Integer.valueOf(cabeceraSel.getNroped()));

        if (!numero.equals("")) {
            ssb.append("N°: " + numero);
            ssb.append("\n");
        }
        // The first 10 characters hold the date, either already as dd/mm/yyyy or with dashes. Only
        // the dash form is converted.
        String fechamostrar = cabeceraSel.getFechaEntrega().substring(0, 10);
        if (!fechamostrar.contains("/")) {
            Date fec1 = convertFechaConGuionToDate(fechamostrar);
            fechamostrar = formatearFechaddmmyyyy(fec1);
        }

        ssb.append("FECHA: " + fechamostrar);
        ssb.append("\n");

        Cliente cliente = null;

        // Without a client code, the client is looked up by its internal id instead.
        if(cabeceraSel.getCli() == null){
            cliente = manager.obtenerClientexId(cabeceraSel.getClienteInterno());
        } else {
            cliente = manager.obtenerClientexCli(cabeceraSel.getCli());
        }


        // The company name falls back to the trimmed company field when the print parameters have
        // no business name. All further header lines appear only when an address is configured.
        if(paramprintDao.isEnc_distri()){
            ssb.append(((paramprintDao.getEmp_razon_social()!=null)?paramprintDao.getEmp_razon_social():emp.getEmp().trim()).toUpperCase());
            ssb.append("\n");
            if(paramprintDao!=null && paramprintDao.getEmp_direccion()!=null && !paramprintDao.getEmp_direccion().isEmpty() ){
                ssb.append(paramprintDao.getEmp_direccion().toUpperCase());
                ssb.append("\n");

                if(paramprintDao!=null && paramprintDao.getEmp_cp()!=null && !paramprintDao.getEmp_cp().isEmpty() && paramprintDao.getEmp_localidad()!=null && !paramprintDao.getEmp_localidad().isEmpty() ){
                    ssb.append( paramprintDao.getEmp_cp().toUpperCase()+" "+paramprintDao.getEmp_localidad().toUpperCase()  );
                    ssb.append("\n");
                }

                if(paramprintDao!=null && paramprintDao.getEmp_telefono()!=null && !paramprintDao.getEmp_telefono().isEmpty() ){
                    String tel="TEL: "+paramprintDao.getEmp_telefono().toUpperCase();
                    ssb.append(tel);
                    ssb.append("\n");
                }

                if(paramprintDao!=null && paramprintDao.getEmp_contribuyente()!=null && !paramprintDao.getEmp_contribuyente().isEmpty() ){
                    ssb.append( paramprintDao.getEmp_contribuyente().toUpperCase()  );
                    ssb.append("\n");
                }
                // The tax-id label depends on the country code: "2" gives RUC, "4" gives RUT, and
                // anything else gives CUIT.
                String cuithead= "CUIT :";
                if(emp.getPai().equals("2")){
                    cuithead="RUC :";
                }else if (emp.getPai().equals("4")){
                    cuithead="RUT: ";
                }
                if(paramprintDao!=null && paramprintDao.getEmp_cuit()!=null && !paramprintDao.getEmp_cuit().isEmpty() ){
                    String cu= cuithead+paramprintDao.getEmp_cuit().toUpperCase();
                    ssb.append(cu);
                    ssb.append("\n");
                }



                if(paramprintDao!=null && paramprintDao.getEmp_ing_bru()!=null && !paramprintDao.getEmp_ing_bru().isEmpty() ){
                    String ingbr="ING BRU: "+paramprintDao.getEmp_ing_bru().toUpperCase();
                    ssb.append(ingbr);
                    ssb.append("\n");
                }


                if(paramprintDao!=null && paramprintDao.getEmp_inicio_actividades()!=null && !paramprintDao.getEmp_inicio_actividades().isEmpty() ){
                    String ini="INICIO ACTIV.: "+paramprintDao.getEmp_inicio_actividades().toUpperCase();
                    ssb.append(ini);
                    ssb.append("\n");
                }

            }
        }


        if(paramprintDao.isEnc_cliente()){
            ssb.append("__________________________");
            ssb.append("\n");
            ssb.append("*CLIENTE:*");
            ssb.append("\n");
            ssb.append("__________________________");
            ssb.append("\n");

            ClienteAlias cAlias = new ClienteAlias();
            // An alias replaces the client name only when the company allows alias edits and the
            // alias id is set and not "0". If the alias or its name is missing, "#code  name" is
            // used.
            if(emp.isPermiteModificarAlias() && cabeceraSel.getIdclientealias()!=null && cabeceraSel.getIdclientealias()!=null && !cabeceraSel.getIdclientealias().equals("0")) {
                cAlias = manager.obtenerClientesAliasxId(cabeceraSel.getIdclientealias());

                if(cAlias != null && cAlias.getNombreCompleto() != null)
                    ssb.append(cAlias.getNombreCompleto());
                else
                    ssb.append( "#" + cliente.getCli() + "  " + cliente.getNom());
            } else {
                ssb.append( "#" + cliente.getCli() + "  " + cliente.getNom());
            }
            ssb.append("\n");
            // Payment type 2 prints the cash label. Every other value prints the current-account
            // label.
            if(cabeceraSel.getPgo()==2){
                ssb.append(actividad.getString(R.string.order_forma_pago_contado));
            }else{
                ssb.append(actividad.getString(R.string.order_forma_pago_cuenta_corriente));
            }

            ssb.append("\n");
            ssb.append("__________________________");
        }


        ssb.append("\n");



        // Products and totals share one try block. On any exception a toast is shown, but the
        // partly built text is still shared and logged below.
        try {
            ssb.append("*PRODUCTOS:*");
            ssb.append("\n");
            ssb.append("__________________________");
            List<LineaPedido> items = manager.obtenerLineaPedidoPorIdCabecera(cabeceraSel.getId());

            double totalNeto = 0.00;
            double totalIVA  = 0.00;
            double totalImpInt  = 0.00;
            double totalOtros  = 0.00;
            double totalPer5329  = 0.00;

            double total3337 =0;
            double total212 = 0;
            double iibbTotal = 0.00;

            // IIBB is calculated once over all items. On failure it stays 0, so no IIBB line is
            // printed and nothing is added to the total.
            try {
                CalculosTotales nuevoCalculo = new CalculosTotales(items, manager, cliente, cabeceraSel);
                iibbTotal = nuevoCalculo.calcularIIBBTotal();
            }catch (Exception ex) {
                ex.printStackTrace();
            }

            LineaPedido listaItemsPedido;
            for (Iterator<LineaPedido> iterator = items.iterator(); iterator.hasNext();) {
                listaItemsPedido = iterator.next();
                // These are reset for every line, so a line that fails or has no price list entry
                // prints zeros.
                double precioNeto = 0;
                double precioFinal =0;
                double precioUnitario = 0;
                int cantidadTotal = 0;
                try {
                    String detalle = obtenerDetalleLinea(listaItemsPedido, emp, actividad);
                    ssb.append(detalle);

                    try {
                        OperacionesHabilitadas auxOPH = manager.obtenerOperacionesHabilitadasxLetra(listaItemsPedido.getTipoOperacion());

                        // Lines whose operation is "X" are forced to price 0. Otherwise a zero
                        // price is filled from the client's price list, if an entry exists.
                        if (((auxOPH != null && auxOPH.getOpe().equals("X"))
                                || (listaItemsPedido.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios()
                                && listaItemsPedido.getTipoOperacion().equals("X")))) {
                            listaItemsPedido.setPrecioProducto(0.00);
                        } else if (cliente != null && listaItemsPedido.getPrecioProducto() == 0.00) {
                            ListaPrecio listaPrecioSel = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), listaItemsPedido.getCodigo());
                            if (listaPrecioSel != null) {
                                listaItemsPedido.setPrecioProducto(listaPrecioSel.getPre());
                            }
                        }


                        Articulo articulo = manager.obtenerArticuloxId(listaItemsPedido.getCodigo());
                        if(articulo != null) {
                            ListaPrecio lp = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), articulo.getCod());
                            int cantidad = listaItemsPedido.getCantidad();
                            int resto = listaItemsPedido.getResto();
                            String bonif = listaItemsPedido.getBonificacion();
                            // The bonus always reaches CalculosTotales as a numeric string. Null,
                            // "null" and unparseable values become "0".
                            if(bonif == null || listaItemsPedido.getBonificacion().equals("null")){
                                bonif = String.valueOf(0);
                            }else{
                                try {
                                    Double.parseDouble(listaItemsPedido.getBonificacion());
                                    bonif = listaItemsPedido.getBonificacion();
                                }catch (Exception ex) {
                                    ex.printStackTrace();
                                    bonif = "0";
                                }
                            }
                            if (lp != null) {
                                if (emp.getPai().equals("10")) {
                                    // Precio por unidad: se calcula sobre 0 bultos y 1 unidad
                                    CalculosTotales calculoUnitario = new CalculosTotales(articulo, listaItemsPedido.getPrecioProducto(), listaItemsPedido,
                                            manager, String.valueOf(0), String.valueOf(1), bonif, cliente, cabeceraSel);
                                    double tPrecioNeto = calculoUnitario.calcularNetoTotal3decimales();

                                    calculoUnitario.calcularPerc212Total();
                                    calculoUnitario.calcularPerc3337Total();
                                    calculoUnitario.calcularImpIntTotal();
                                    double tIVAinsc = calculoUnitario.calcularIVAInscTotal();
                                    calculoUnitario.calcularOtrosImpuestosUnitario(listaItemsPedido);
                                    calculoUnitario.calcularIIBBUnitario(listaItemsPedido);
                                    calculoUnitario.calcularBonificacionTotal();

                                    if (articulo.getVal() > 0 && articulo.isPesable()) {
                                        articulo.getVal();
                                    }
                                    // Unit price is net plus IVA for one unit, rounded to 2
                                    // decimals.
                                    precioUnitario = redondear2Decimales(tIVAinsc + tPrecioNeto);
                                    // Total units = packages × units per package + loose units.
                                    // For example, 3 × 12 + 5 = 41.
                                    cantidadTotal = listaItemsPedido.getCantidad() * articulo.getRes() + listaItemsPedido.getResto();
                                }

                                CalculosTotales nuevoCalculo = new CalculosTotales(articulo, listaItemsPedido.getPrecioProducto(), listaItemsPedido,
                                        manager, String.valueOf(cantidad), String.valueOf(resto), bonif, cliente, cabeceraSel);
                                CalculosTotales nuevoCalculo2 = new CalculosTotales(articulo, listaItemsPedido.getPrecioProducto(), listaItemsPedido,
                                        manager, String.valueOf(cantidad), String.valueOf(resto), "0", cliente, cabeceraSel);
                                precioNeto = nuevoCalculo2.calcularNetoTotal();

                                nuevoCalculo2.calcularPerc212Total();
                                nuevoCalculo2.calcularPerc3337Total();
                                nuevoCalculo2.calcularPer5329();
                                nuevoCalculo2.calcularImpIntTotal();
                                nuevoCalculo2.calcularIVAInscTotal();
                                nuevoCalculo2.calcularOtrosImpuestosUnitario(listaItemsPedido);
                                nuevoCalculo2.calcularIIBBUnitario(listaItemsPedido);
                                nuevoCalculo2.calcularBonificacionTotal();

                                // The printed and accumulated net comes from nuevoCalculo, which
                                // includes the line's bonus.
                                precioNeto = nuevoCalculo.calcularNetoTotal();

                                double tCalculo212U = nuevoCalculo.calcularPerc212Total();
                                double tCalculo3337U = nuevoCalculo.calcularPerc3337Total();
                                double tPer5329U = nuevoCalculo.calcularPer5329();
                                double tImpIntU = nuevoCalculo.calcularImpIntTotal();
                                double tIVAinsc = nuevoCalculo.calcularIVAInscTotal();
                                double tOtrosU = nuevoCalculo.calcularOtrosImpuestosUnitario(listaItemsPedido);
                                double tIIBB = nuevoCalculo.calcularIIBBUnitario(listaItemsPedido);
                                nuevoCalculo.calcularBonificacionTotal();

                                // Line final price = net + IVA + internal tax + IIBB + perceptions
                                // 212 and 3337 + other taxes. Perception 5329 is left out here and
                                // only accumulated, because it is checked against the company
                                // minimum after the loop.
                                precioFinal = precioNeto + tIVAinsc + tImpIntU + tIIBB + tCalculo212U + tCalculo3337U + tOtrosU;
                                totalOtros += tOtrosU;
                                // Only the net total is rounded to 2 decimals at each step. The
                                // other totals accumulate unrounded.
                                totalNeto = redondear2Decimales(totalNeto + precioNeto);
                                totalImpInt += tImpIntU;
                                total212 += tCalculo212U;
                                total3337 += tCalculo3337U;
                                totalPer5329 += tPer5329U;
                                totalIVA += tIVAinsc;

                            } else {
                                precioNeto = 0;
                                precioUnitario = 0;
                                cantidadTotal = 0;
                            }
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                        guardaLog("COMPARTIR PEDIDO (enviarWhatsapp) err1: " + ex.getMessage(), actividad);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    guardaLog("COMPARTIR PEDIDO (enviarWhatsapp) err2: " + ex.getMessage(), actividad);
                }

                // `cod` only changes the trailing space after the net price. The printed values
                // are the same for both codes.
                int cod =  1;
                if(cabeceraSel.getComprobante()!=null && cabeceraSel.getComprobante().getDoc().equals("RMCSG") || cabeceraSel.getComprobante().getDoc().equals("PRVTA") || cabeceraSel.getComprobante().getDoc().equals("BLVTA"))
                    cod = 2;

                // Country "10" prints the per-unit price. Other countries print the line's net
                // price.
                if(emp.getPai().equals("10")) {
                    ssb.append("XUni:$");
                    ssb.append(fixedLengthStringright(String.valueOf(precioUnitario), 20).trim());
                    ssb.append("    ");
                } else {
                    String simboloPais = "";

                    if(emp.getMon() != null)
                        simboloPais = emp.getMon();
                    if(cod==2) {
                        ssb.append("Precio Neto: " + simboloPais);
                        ssb.append(fixedLengthString(redondear(manager, precioNeto), 12).trim());
                        ssb.append(" ");
                    }
                    else {
                        ssb.append("Precio Neto: " + simboloPais);
                        ssb.append(fixedLengthString(redondear(manager, precioNeto), 12).trim());
                    }
                }

                ssb.append("\n");
                if(emp.getPai().equals("10")) {
                    ssb.append("Subtotal:");
                    // Subtotal is the unit price times total units, rounded to 3 decimals. For
                    // example, 12.50 × 41 = 512.5.
                    ssb.append( emp.getMon() + fixedLengthStringright(String.valueOf(redondear3Decimales(precioUnitario * cantidadTotal)), 18));
                    ssb.append(" ");
                } else {
                    String simboloPais = "";

                    if(emp.getMon() != null)
                        simboloPais = emp.getMon();

                    if(cod==2) {
                        ssb.append("Precio Final:");
                        ssb.append(simboloPais + fixedLengthString(redondear(manager, precioFinal), 11).trim());
                        ssb.append(" ");
                    }
                    else  {
                        ssb.append("Precio Final:");
                        ssb.append(simboloPais + fixedLengthString(redondear(manager, precioFinal), 11).trim());
                        ssb.append(" " );
                    }
                }
            }

            //La percepción 5329 se anula si no alcanza el mínimo de la empresa
            try {
                Empresa emEMp = manager.obtenerEmpresa();
                if(emEMp != null){
                    double max5329 = emEMp.getMin5329();
                    // If the company minimum is 100 and the accumulated perception is 80, it
                    // becomes 0. It then neither prints nor adds to the total.
                    if(totalPer5329 < max5329){
                        totalPer5329 = 0;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                guardaLog("COMPARTIR PEDIDO (enviarWhatsapp) err3: " + ex.getMessage(), actividad);
            }

            ssb.append("\n");
            if (emp.isMostrarTotalizadorUndVendidas()) {
                // Country "10" always counts by unit, and its label reads "Piezas" instead of
                // "Unidades".
                boolean esVentaXUnidad =  emp.isVentaXUnidad() || emp.getPai().equals("10");
                String totalCantidad = cantidadDeArticulos(items, esVentaXUnidad);
                String tipo = "Cantidad total: " + totalCantidad;
                if(esVentaXUnidad){
                    tipo = "Unidades totales: " + totalCantidad;
                    if(emp.getPai().equals("10")){
                        tipo = "Piezas totales: " + totalCantidad;
                    }

                }
                ssb.append("\n");
                ssb.append(tipo);
                ssb.append("\n");
            }

            ssb.append("__________________________");
            ssb.append("\n");
            ssb.append("*TOTALES:*");
            ssb.append("\n");
            ssb.append("__________________________");
            ssb.append("\n");

            // If the lookup fails, tpd stays null and the tax breakdown depends only on
            // ver_impositivo.
            TiposDeDocumentos tpd=null;
            try{
                tpd= manager.obtenerTipoDoc(cabeceraSel.getComprobante().getDoc());
            }catch(Exception ex){
                ex.printStackTrace();
            }

            // The breakdown is shown when the print parameters ask for it or the document type has
            // a non-empty impositivo value.
            if (paramprintDao.isVer_impositivo() || (tpd!=null && tpd.getImpositivo()!=null &&
                    !tpd.getImpositivo().equals("") ) ) {
                // For country "10", the subtotal already includes IVA, and the internal tax is
                // labelled IEPS. The perception and other-tax lines are not printed for that
                // country.
                if(emp.getPai().equals("10") ) {
                    ssb.append("SUB TOTAL: " + (emp.getMon() != null ? emp.getMon() : "$ ") + redondear(manager, (totalNeto + totalIVA)));
                }
                else {
                    ssb.append("TOTAL NETO: " + (emp.getMon() != null ? emp.getMon() : "$ ") + redondear(manager, totalNeto));
                }
                ssb.append("\n");

                if(emp.getPai().equals("10")) {
                    ssb.append("IEPS: " + (emp.getMon() != null ? emp.getMon() : "$ ") + redondear(manager, totalImpInt));
                    ssb.append("\n");
                } else {
                    ssb.append("IVA: " + (emp.getMon() != null ? emp.getMon() : "$ ") + redondear(manager, totalIVA));
                    ssb.append("\n");

                    // Each of these taxes gets a line only when its total is positive.
                    if(totalImpInt > 0) {
                        ssb.append("IMP. INT: " + (emp.getMon() != null ? emp.getMon() : "$ ") + ((totalImpInt == 0) ? "0,00" :  redondear(manager, totalImpInt)));
                        ssb.append("\n");
                    }

                    if(total212 > 0) {
                        ssb.append("PER212: " + (emp.getMon() != null ? emp.getMon() : "$ ") + ((total212 == 0) ? "0,00" : redondear(manager, total212)));
                        ssb.append("\n");
                    }

                    if(total3337 > 0) {
                        ssb.append("PER3337: " +  (emp.getMon() != null ? emp.getMon() : "$ ") + ((total3337 == 0) ? "0,00" : redondear(manager, total3337)));
                        ssb.append("\n");
                    }

                    if(totalPer5329 > 0) {
                        ssb.append("PER5329: " +  (emp.getMon() != null ? emp.getMon() : "$ ") + ((totalPer5329 == 0) ? "0,00" : redondear(manager, totalPer5329)));
                        ssb.append("\n");
                    }

                    if(iibbTotal > 0) {
                        ssb.append("IIBB:  " + (emp.getMon() != null ? emp.getMon() : "$ ") + ((iibbTotal == 0) ? "0,00" : redondear(manager, iibbTotal)));
                        ssb.append("\n");
                    }

                    if(totalOtros > 0) {
                        ssb.append("OTROS IMP: " + (emp.getMon() != null ? emp.getMon() : "$ ") + ((totalOtros == 0) ? "0,00" : redondear(manager, totalOtros)));
                        ssb.append("\n");
                    }
                }

            }
            // Net, IVA, internal tax, 212 and IIBB are each rounded to 2 decimals before summing;
            // 3337, 5329 and other taxes are added unrounded. For example, a net of 100.004 and
            // IVA of 21.001 add as 100.00 + 21.00. These amounts enter the total even when the
            // breakdown is hidden.
            ssb.append("*TOTAL: " + (emp.getMon() != null ? emp.getMon() : "$ ") + redondear(manager, (redondear2Decimales(totalNeto) + redondear2Decimales(totalIVA) + redondear2Decimales(totalImpInt) + redondear2Decimales(total212) + total3337 + totalPer5329 + redondear2Decimales(iibbTotal) + totalOtros)) + "*");
            ssb.append("\n");

            //Se agregan los comodatos a compartir
            if ((listaComodatosCompartir != null && listaComodatosCompartir.size() > 0)) {
                // Loan items are appended after the total, separated by a rule line.
                SpannableStringBuilder articulos = enviarWhatsappComodatos(actividad, listaComodatosCompartir, false, true, true);
                ssb.append("\n");
                ssb.append("__________________________");
                ssb.append("\n");
                ssb.append(articulos);
            }

        }catch(Exception ex){
            Toast.makeText(actividad.getApplicationContext(), "Ocurrió un error al compartir el artículo. Verifique los permisos", Toast.LENGTH_LONG).show();
        }



        // Short summaries go to the share chooser as text, with the asterisk bold markers kept.
        if(ssb.length()<3000){
            Intent wi = new Intent(Intent.ACTION_SEND);
            wi.setType("text/plain");
            wi.putExtra(Intent.EXTRA_SUBJECT, "Tu pedido");
            wi.putExtra(Intent.EXTRA_TEXT,  ssb.toString());
            wi.putExtra(Intent.EXTRA_TITLE, "Vendo");
            actividad.startActivity(Intent.createChooser(wi, "Vendo"));
        }
        else{
            String text = ssb.toString();
            // The asterisks only act as bold markers in message text, so they are removed for the
            // file.
            text = text.replace("*", "");
            String fname = "TuPedidoVendo";
            String fext = ".txt";
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(path, fname + fext);

            try {
                // The same file name is reused, so a previous export in Downloads is replaced.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            } catch (IOException ioex){
                ioex.printStackTrace();
            }

            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                byte[] bt = text.getBytes();
                fileOutputStream.write(bt);
                fileOutputStream.close();

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The authority must match a FileProvider declared by the app with this package
                // name plus ".provider". The read-URI flag lets the receiving app open the file.
                Uri screenshotUri = FileProvider.getUriForFile(actividad, actividad.getPackageName() + ".provider", file);
                Intent shareIntent = ShareCompat.IntentBuilder.from(actividad)
                        .setStream(screenshotUri)
                        .setType("*/*")
                        .getIntent()
                        .setDataAndType(screenshotUri, "*/*")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                actividad.startActivity(shareIntent);
            } catch (IOException ioex1) {
                ioex1.printStackTrace();
            }
        }
    
        // The full summary is logged after sharing. A logging failure does not affect the share.
        try {
            guardaLog("COMPARTIR PEDIDO (enviarWhatsapp) : " + ssb.toString(), actividad);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

}
