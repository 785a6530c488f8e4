package chess.vendo.view.general.util;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import chess.vendo.R;
import chess.vendo.clases.ResultadoAplicaPromo;
import chess.vendo.clases.SimpleSpanBuilder;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DetalleLinea;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.pedido.classes.CalculosTotales;
import java.util.List;

public class Util {

    public static DatabaseManager manager;

    /**
     * Builds and shows the order detail dialog. Each row shows code, quantity, bonus and subtotal,
     * either stored and simulated or recalculated per isMostrarTotalCalculado, plus an optional
     * gift row.
     */
    public static void abrirDialogDetallePedido(List<LineaPedido> listaLineaPedido, Context context, Activity actividad, final Cliente clienteSel, final Cabecera cabeceraSel, boolean isMostrarTotalCalculado, RespuestaEnvio respuestaEnvio, View view, double totalPedido, double totalPedidoCalculadoSinSimular, String descuentoTotalPedido) {

        // manager must be assigned before this call. The total texts read empresa without a null
        // check.
        Empresa empresa = manager.obtenerEmpresa();
        final Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Semibold.ttf");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(actividad);
        View v= LayoutInflater.from(context).inflate(R.layout.alert_detallepedido, null);
        LinearLayout ln_cancelar=v.findViewById(R.id.ln_cancelar);
        RecyclerView rv_changelog=v.findViewById(R.id.rv_changelog);
        TextView tv_total=v.findViewById(R.id.tv_total);
        LinearLayout ln_total_msj=v.findViewById(R.id.ln_totales_msj);
        TextView tv_total_msj=v.findViewById(R.id.tv_totales_msj);
        TextView tv_mensajeErrorCabecera=v.findViewById(R.id.tv_mensajeErrorCabecera);
        Button btn_enviarpedido=v.findViewById(R.id.btn_enviarpedido);
        LinearLayout ln_waring=v.findViewById(R.id.ln_waring);
        RelativeLayout ln_total_y_envio=v.findViewById(R.id.ln_total_y_envio);
        LinearLayout ln_descuento_total=v.findViewById(R.id.ln_descuento_total);
        TextView tv_descuento_total=v.findViewById(R.id.tv_descuento_total);

        // Without a send response the send button is hidden.
        if (respuestaEnvio == null) {
            btn_enviarpedido.setVisibility(View.GONE);
        }else{
            // A warning shows only when there is a message and the status is not 2.
            if(respuestaEnvio.getMensaje()!=null && respuestaEnvio.getStatus()!=2){
                ln_waring.setVisibility(View.VISIBLE);
                tv_mensajeErrorCabecera.setText(respuestaEnvio.getMensaje());
            }
        }
        // descuentoTotalPedido must be a numeric string. A null or non-numeric value throws here
        // and the dialog is never shown.
        Double descuentototal=Double.parseDouble(descuentoTotalPedido);
        if(descuentototal>0) {
            // The plain double text is shown unformatted, so 1500.5 reads "$ 1500.5" and 10000000
            // reads "$ 1.0E7".
            tv_descuento_total.setText("$ " + descuentototal);
            ln_descuento_total.setVisibility(View.VISIBLE);
        }else{
            ln_descuento_total.setVisibility(View.GONE);
        }

        // When not in calculated mode, the header's stored total is shown along with the
        // total/send block. In calculated mode, the totalPedido argument is shown and the block
        // keeps its layout visibility.
        if(!isMostrarTotalCalculado) {
            ln_total_y_envio.setVisibility(View.VISIBLE);
            String preciolistaFinalFormateado = Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(cabeceraSel.getTotal())), 2);
            preciolistaFinalFormateado = Util.formatoNumeroSegunParametroCantDecimalesMoneda(preciolistaFinalFormateado, manager);

            GradientDrawable drawable = new GradientDrawable();

            // Round all four corners
            drawable.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
            tv_total.setTypeface(tf);
            drawable.setColor(context.getResources().getColor(R.color.colorPrimary));
            drawable.setStroke(4, context.getResources().getColor(R.color.colorPrimaryDark));
            tv_total.setTextColor(context.getResources().getColor(R.color.white));
            tv_total.setBackground(drawable);
            tv_total.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + preciolistaFinalFormateado);
        }else{
            String preciolistaFinalFormateado = Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(totalPedido)), 2);
            preciolistaFinalFormateado = Util.formatoNumeroSegunParametroCantDecimalesMoneda(preciolistaFinalFormateado, manager);

            GradientDrawable drawable = new GradientDrawable();

            // Round all four corners
            drawable.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
            tv_total.setTypeface(tf);
            drawable.setColor(context.getResources().getColor(R.color.colorPrimary));
            drawable.setStroke(4, context.getResources().getColor(R.color.colorPrimaryDark));
            tv_total.setTextColor(context.getResources().getColor(R.color.white));
            tv_total.setBackground(drawable);
            tv_total.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + preciolistaFinalFormateado);
        }

        alertDialog.setView(v);

        LinearLayoutManager llm = new LinearLayoutManager(actividad);
        llm.setOrientation(RecyclerView.VERTICAL);
        rv_changelog.setLayoutManager(llm);
        rv_changelog.setHasFixedSize(true);
        final AlertDialog ad = alertDialog.create();

        // The local adapter captures the method's arguments, manager and empresa, so all rows see
        // the same mode and header.
        class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            class CargaViewHolder extends RecyclerView.ViewHolder {

                LinearLayout ln_header;
                LinearLayout card_ln_main;
                LinearLayout ln_item;
                LinearLayout ln_detalle;
                TextView tv_total;
                LinearLayout ln_item_regalo;
                TextView tv_detalle;

                TextView tv_detalle_codigodesc;
                TextView tv_detalle_cantidad;
                TextView tv_detalle_bonif;
                TextView tv_detalle_subtot;

                TextView tv_detalle_codigodesc_regalo;
                TextView tv_detalle_cantidad_regalo;
                TextView tv_detalle_bonif_regalo;
                TextView tv_detalle_subtot_regalo;

                CargaViewHolder(View itemView) {
                    super(itemView);

                    ln_header = (LinearLayout) itemView.findViewById(R.id.ln_header);
                    card_ln_main = (LinearLayout) itemView.findViewById(R.id.card_ln_main);
                    ln_item = (LinearLayout) itemView.findViewById(R.id.ln_item);
                    ln_detalle = (LinearLayout) itemView.findViewById(R.id.ln_detalle);
                    ln_item_regalo = (LinearLayout) itemView.findViewById(R.id.ln_item_regalo);
                    tv_detalle = (TextView) itemView.findViewById(R.id.tv_detalle);

                    tv_detalle_codigodesc = (TextView) itemView.findViewById(R.id.tv_detalle_codigodesc);
                    tv_detalle_cantidad = (TextView) itemView.findViewById(R.id.tv_detalle_cantidad);
                    tv_detalle_bonif = (TextView) itemView.findViewById(R.id.tv_detalle_bonif);
                    tv_detalle_subtot = (TextView) itemView.findViewById(R.id.tv_detalle_subtot);

                    tv_detalle_codigodesc_regalo = (TextView) itemView.findViewById(R.id.tv_detalle_codigodesc_regalo);
                    tv_detalle_cantidad_regalo = (TextView) itemView.findViewById(R.id.tv_detalle_cantidad_regalo);
                    tv_detalle_bonif_regalo = (TextView) itemView.findViewById(R.id.tv_detalle_bonif_regalo);
                    tv_detalle_subtot_regalo = (TextView) itemView.findViewById(R.id.tv_detalle_subtot_regalo);
                }
            }

            List<LineaPedido> lista;
            CargaViewHolder pvh;

            AlertDialog _alertDialog;
            RVAdapter(List<LineaPedido> lista, AlertDialog alertDialog) {
                this.lista = lista;
                _alertDialog = alertDialog;

            }

            int colorAplicado=actividad.getResources().getColor(R.color.darkergray);
            int colorResaltado=actividad.getResources().getColor(R.color.colorPrimary);
            int colorNormal=actividad.getResources().getColor(R.color.darkergray);
            int colorWarning=actividad.getResources().getColor(R.color.bordo);

            @Override
            public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout_item_detalle_pedido, viewGroup, false);
                pvh = new CargaViewHolder(v);
                return pvh;
            }



            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder cargaViewHolder, final int i) {
                // Header rows show only the header block and return, so none of the fields below
                // are filled for them. A failure reading the row also leaves it unbound.
                try{
                    if(lista.get(i).isIsheader()){
                        pvh.ln_header.setVisibility(View.VISIBLE);
                        pvh.ln_detalle.setVisibility(View.GONE);
                        pvh.ln_item.setVisibility(View.GONE);
                        return;
                    }else{
                        pvh.ln_header.setVisibility(View.GONE);
                        pvh.ln_detalle.setVisibility(View.GONE);
                        pvh.ln_item.setVisibility(View.VISIBLE);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }

                try{
                    // The two values are joined with a dot, not added, so a quantity of 3 with a
                    // remainder of 12 shows as "3.12". The text is not a decimal amount.
                    String cantidad=lista.get(i).getCantidad()+"."+lista.get(i).getResto();
                    pvh.tv_detalle_cantidad.setText(cantidad);
                }catch (Exception e){
                    e.printStackTrace();
                }

                boolean cambioprecio=false;

                double bonificaciontotal=0;
                try{
                    // A message, a price change or both mark the row. A nonzero price change adds
                    // the sync warning to the text.
                    if((lista.get(i).getMsj()!=null && !lista.get(i).getMsj().isEmpty())){
                        cambioprecio=true;
                        pvh.ln_detalle.setVisibility(View.VISIBLE);
                        if(lista.get(i).getCambioPrecio()!=0) {
                            pvh.tv_detalle.setText("- " + lista.get(i).getMsj()+" - Se encuentran actualizaciones de precios, por favor, sincronice antes de enviar el pedido");
                            pvh.tv_detalle.setTextColor(context.getResources().getColor(R.color.bordo));
                        }else {
                            pvh.tv_detalle.setText("*" + lista.get(i).getMsj());
                            pvh.tv_detalle.setTextColor(context.getResources().getColor(R.color.bordo));
                        }
                    }else if(lista.get(i).getCambioPrecio()!=0){
                        cambioprecio=true;
                        pvh.ln_detalle.setVisibility(View.VISIBLE);

                        pvh.tv_detalle.setText("- Se encuentran actualizaciones de precios, por favor, sincronice antes de enviar el pedido");
                        pvh.tv_detalle.setTextColor(context.getResources().getColor(R.color.bordo));
                    }

                    SpannableStringBuilder builderMessajeDetalle= new SpannableStringBuilder();
                    final RelativeSizeSpan big = new RelativeSizeSpan(1.2f);
                    final RelativeSizeSpan small = new RelativeSizeSpan(1.0f);
                    // This is the length of the warning text set just above. Spans below use it as
                    // the split point, so it must be read before tv_detalle is overwritten. The
                    // first textosinar characters get warning color, bold and 1.2x size; the rest
                    // get colorPrimaryDark at 1.0x.
                    int textosinar= (pvh.tv_detalle.getText()!=null && pvh.tv_detalle.getText().toString().length()>0 ? pvh.tv_detalle.getText().toString().length() : 0);
                    if(!isMostrarTotalCalculado) {
                        // Simulated details are looked up by the header's client and this line's
                        // id.
                        List<DetalleLinea> listaPreliminar = manager.obtenerDetLineaSimuladaPorIdCliIdLin(cabeceraSel.getCli(), lista.get(i).getIdLin());
                        if (listaPreliminar != null) {
                            if (!listaPreliminar.isEmpty()) {
                                SimpleSpanBuilder ssb = new SimpleSpanBuilder();
                                ssb.append(pvh.tv_detalle.getText().toString());

                                boolean primero=true;
                                for (DetalleLinea detalleLinea : listaPreliminar) {

                                    // The first entry gets a line break only when warning text
                                    // precedes it. Every later entry always gets one.
                                    if(primero && !pvh.tv_detalle.getText().toString().equals("")) {
                                        ssb.append("\n");
                                        primero = false;
                                    } else if(primero && pvh.tv_detalle.getText().toString().equals(""))
                                        primero = false;
                                    else {
                                        ssb.append("\n");
                                    }


                                    // This sums the bonus of every simulated detail line,
                                    // including "N" lines and lines without a promo. Details with
                                    // 5 and 10 give 15, which later replaces the line's own bonus
                                    // in the bonus column.
                                    bonificaciontotal+=detalleLinea.getBonificacion();

                                    if(detalleLinea.getTipoLin()!=null &&  detalleLinea.getTipoLin().equals("B")){
                                        // When empresa is present, getMmv() must not be null.
                                        // Otherwise the exception is caught below and the
                                        // remaining simulated details for this row are not drawn.
                                        if(empresa!=null && (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))) {
                                            ssb.append("- Bonificación manual (" + detalleLinea.getCodPromo() + ")" + "    %" + detalleLinea.getBonificacion() + " (" + detalleLinea.getTipoLin() + ")\n");
                                        }else{
                                            ssb.append("- Bonificación pendiente de autorización" + "   %" + detalleLinea.getBonificacion() + " (" + detalleLinea.getTipoLin() + ")\n");
                                        }
                                    }else if(detalleLinea.getTipoLin()!=null &&  detalleLinea.getTipoLin().equals("N")){
                                        //no hacer nada
                                    }else if(detalleLinea.getTipoLin()!=null &&  detalleLinea.getTipoLin().equals("S")){
                                        ssb.append("- Bonificación sin cargo - Cod: " +detalleLinea.getCodPromo()  +" ("+detalleLinea.getBonificacion()+"%)");
                                    }else if(detalleLinea.getCodPromo()==0){
                                        //sin promo
                                    }else{
                                        // Label precedence is title first, then the shortened
                                        // description, then the promo code alone.
                                        PromocionesDao pro=manager.obtenerPromocionesPorCodPromo(detalleLinea.getCodPromo());
                                        if(pro!=null && pro.getTitulo()!=null && !pro.getTitulo().isEmpty()){
                                            ssb.append("- Promo - Cod: " +detalleLinea.getCodPromo()  +" ("+detalleLinea.getBonificacion()+"%)\n    "+pro.getTitulo());
                                        }else if(pro!=null && pro.getDescripcion()!=null){
                                            String descripcion=pro.getDescripcion();
                                            // Long promo descriptions are cut to 50 characters
                                            // plus "...", so a 60-character text becomes 53
                                            // characters.
                                            if(descripcion.length()>50){
                                                descripcion=descripcion.substring(0,50)+"...";
                                            }
                                            ssb.append("- Promo - Cod: " +detalleLinea.getCodPromo()  +" ("+detalleLinea.getBonificacion()+"%)\n    "+descripcion);
                                        }else{
                                            ssb.append("- Promo - Cod: " +detalleLinea.getCodPromo()  +" ("+detalleLinea.getBonificacion()+"%)");
                                        }
                                    }
                                }

                                SpannableString spannableString = new SpannableString(ssb.toString());
                                ForegroundColorSpan colorsub = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark));
                                if(textosinar>0){
                                    ForegroundColorSpan textoAnteriorColor = new ForegroundColorSpan(colorWarning);
                                    spannableString.setSpan(textoAnteriorColor,0,textosinar, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),0,textosinar, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(big,0,textosinar, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(colorsub,textosinar,ssb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(small,textosinar,ssb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builderMessajeDetalle.append(spannableString);
                                }else{
                                    spannableString.setSpan(colorsub,0,ssb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(small,0,ssb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builderMessajeDetalle.append(spannableString);
                                }
                                pvh.tv_detalle.setText(builderMessajeDetalle);
                                pvh.ln_detalle.setVisibility(View.VISIBLE);
                            }//fin if is empty
                        }//fin if no es null
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    SimpleSpanBuilder ssb=new SimpleSpanBuilder();
                    ssb.append("#"+lista.get(i).getCodigo()+" ", new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark)), new RelativeSizeSpan(1.0f));
                    ssb.append(lista.get(i).getDescripcion(), new ForegroundColorSpan(context.getResources().getColor(R.color.darkergray)), new RelativeSizeSpan(1.0f));
                    pvh.tv_detalle_codigodesc.setText(ssb.build());

                    // The article is looked up by the line's code for the per-line total
                    // calculation.
                    Articulo apreproceso=manager.obtenerArticuloxId(lista.get(i).getCodigo());
                    CalculosTotales calculosTotales= new CalculosTotales(apreproceso, lista.get(i).getPrecioProducto(), lista.get(i), manager,String.valueOf(lista.get(i).getCantidad()),String.valueOf(lista.get(i).getResto()),lista.get(i).getBonificacion(), clienteSel, cabeceraSel);
                    if(isMostrarTotalCalculado) {
                        calculosTotales.calcularPrecioTotal();

                        double BrutoTotal, IIBBTotal, Per212Total, Per3337Total, ImpInternoTotal, OtrosImptoTotal, IVATotal, InternoTotal;
                        // The line total is the price total minus the bonus, plus each tax. IIBB
                        // and other taxes use the per-unit methods, and InternoTotal is always 0.
                        // For example, 100 gross with 21 IVA and nothing else gives 121.
                        double totprev = calculosTotales.calcularPrecioTotal() - calculosTotales.calcularBonificacionTotal();
                        BrutoTotal = totprev;
                        Per212Total = calculosTotales.calcularPerc212Total();
                        Per3337Total = calculosTotales.calcularPerc3337Total();
                        ImpInternoTotal = calculosTotales.calcularImpIntTotal();
                        IVATotal = 0.0;
                        IVATotal = calculosTotales.calcularIVAInscTotal();
                        IIBBTotal = calculosTotales.calcularIIBBUnitario(lista.get(i));
                        OtrosImptoTotal = calculosTotales.calcularOtrosImpuestosUnitario(lista.get(i));
                        InternoTotal = 0.0;
                        double total = BrutoTotal + IVATotal + IIBBTotal + ImpInternoTotal + Per212Total + Per3337Total + InternoTotal + OtrosImptoTotal;

                        // Rounding to two decimals comes first, then zero padding, then formatting
                        // by the company's currency decimal setting.
                        String preciolistaFinalFormateado = Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(total)), 2);
                        preciolistaFinalFormateado = Util.formatoNumeroSegunParametroCantDecimalesMoneda(preciolistaFinalFormateado, manager);
                        pvh.tv_detalle_subtot.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + preciolistaFinalFormateado);
                    }else{
                        String preciolistaFinalFormateado = Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(lista.get(i).getImporte_final())), 2);
                        preciolistaFinalFormateado = Util.formatoNumeroSegunParametroCantDecimalesMoneda(preciolistaFinalFormateado, manager);
                        pvh.tv_detalle_subtot.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + preciolistaFinalFormateado);
                        // The subtotal turns bordo whenever the row carries a message or a price
                        // change.
                        pvh.tv_detalle_subtot.setTextColor((cambioprecio ? context.getResources().getColor(R.color.bordo): context.getResources().getColor(R.color.darkergray)));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    // When the code or subtotal part fails, the bonus and gift parts of this row
                    // are skipped.
                    return;
                }

                try{
                    // Reset first so that a null, zero or unparsable bonus shows "0".
                    pvh.tv_detalle_bonif.setText("0");
                    if(lista.get(i).getBonificacion()!=null){

                        double bonificacion=0;
                        // A summed simulated bonus above zero wins over the line's own value. The
                        // sum stays 0 in calculated mode, because the detail loop only runs
                        // otherwise.
                        if(bonificaciontotal>0){
                            bonificacion=bonificaciontotal;
                        }else{
                            // A bonus string that is not numeric throws here. The catch then
                            // leaves the "0" set above.
                            bonificacion=Double.parseDouble(lista.get(i).getBonificacion());
                        }

                        if(bonificacion>0) {
                            SimpleSpanBuilder ssb = new SimpleSpanBuilder();
                            // The bonus is shown rounded to one decimal.
                            ssb.append(String.valueOf(Util.redondear1Decimal(bonificacion)), new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark)), new RelativeSizeSpan(1.0f));

                            pvh.tv_detalle_bonif.setText(ssb.build());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    // Hidden first so the gift row stays hidden on every early return below.
                    pvh.ln_item_regalo.setVisibility(View.GONE);
                    if(!isMostrarTotalCalculado)
                        return;

                    if(lista.get(i)==null)
                        return;

                    if(lista.get(i).getCodigo()==0)
                        return;

                    Articulo articulosel=manager.obtenerArticuloxId(lista.get(i).getCodigo());
                    if(articulosel==null)
                        return;
                    // The looked-up article carries this line's quantity and remainder into the
                    // promo evaluation.
                    articulosel.setCantidad(lista.get(i).getCantidad());
                    articulosel.setResto(lista.get(i).getResto());

                    ResultadoAplicaPromo resultadoAplicaPromo=aplicoPromoUpdate(articulosel, cabeceraSel,lista.get(i),clienteSel.getCli(),clienteSel,manager);

                    if(resultadoAplicaPromo==null)
                        return;

                    if(resultadoAplicaPromo.tipopromo==null)
                        return;

                    // A gift row appears only in calculated mode, for a type "3" promo that is
                    // automatic and whose gift article exists.
                    if(!resultadoAplicaPromo.tipopromo.equals("3"))
                        return;

                    if(!resultadoAplicaPromo.automatica)
                        return;

                    Articulo articuloRegalo=manager.obtenerArticuloxId(resultadoAplicaPromo.idartregala);
                    if(articuloRegalo==null)
                        return;

                    pvh.ln_item_regalo.setVisibility(View.VISIBLE);
                    pvh.tv_detalle_cantidad_regalo.setText(String.valueOf(resultadoAplicaPromo.regaloaplicado));
                    pvh.tv_detalle_codigodesc_regalo.setText(articuloRegalo.getDes());

                    SimpleSpanBuilder ssb=new SimpleSpanBuilder();
                    ssb.append("#"+articuloRegalo.getCod()+" ", new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark)), new RelativeSizeSpan(1.0f));
                    ssb.append(articuloRegalo.getDes(), new ForegroundColorSpan(context.getResources().getColor(R.color.darkergray)), new RelativeSizeSpan(1.0f));
                    pvh.tv_detalle_codigodesc_regalo.setText(ssb.build());

                    // The gift shows a 100 bonus only when cantregala is positive. Its subtotal is
                    // always shown as zero.
                    if(resultadoAplicaPromo.cantregala>0) {
                        SimpleSpanBuilder ssbregalo=new SimpleSpanBuilder();
                        ssbregalo.append("100", new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark)), new RelativeSizeSpan(1.0f));
                        pvh.tv_detalle_bonif_regalo.setText(ssbregalo.build());
                    }

                    pvh.tv_detalle_subtot_regalo.setText((empresa.getMon()!=null? empresa.getMon() : "$ ")+ "0");
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public int getItemCount() {
                try{
                    // A null list gives an empty dialog through the catch.
                    return lista.size();
                }catch(Exception e){
                    return 0;
                }
            }


            @Override
            public long getItemId(int position) {
                return position;
            }



            @Override
            public int getItemViewType(int position) {
                // Returning the position makes every row its own view type, so a holder is never
                // reused for another position.
                return position;
            }
        }




        RVAdapter adapter = new RVAdapter(listaLineaPedido,ad);
        rv_changelog.setAdapter(null);
        rv_changelog.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        rv_changelog.invalidate();
        rv_changelog.setHasFixedSize(true);

        // The animation is set on the window attributes before show. A dialog without a window
        // keeps the default.
        if(ad.getWindow()!=null){
            ad.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }

        ad.show();


        ln_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        btn_enviarpedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and then the send action runs as the click handler of
                // the view passed in.
                ad.dismiss();
                view.callOnClick();

            }
        });
    }
}
