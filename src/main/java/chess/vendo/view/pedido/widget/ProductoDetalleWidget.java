/*
 * Builds the product detail card used when ordering one article. It inflates a layout, then fills
 * in prices, taxes, stock, weight, status messages and promotions for that article. The card works
 * either for a new entry, where pedido is null, or for an existing order line, and that null check
 * chooses which quantities and lookups are used throughout. loadViewData drives the work: it runs
 * a CalculosTotales price breakdown, formats amounts with the company's currency settings from
 * DatabaseManager, calls calcularFinalXbulto for a one-pack price, and calls aplicoPromoUpdate to
 * decide whether a client promotion is reached. ProductRestoListener is a text watcher that checks
 * a typed remainder of loose units against the pack size and the minimum-unit and factor rule, and
 * updates the article and order line. calcularUnidadesTotal turns packs plus loose units into a
 * total unit count, and the promotion checks rely on it.
 */
package chess.vendo.view.pedido.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.AccionesDao;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Combo;
import chess.vendo.dao.ComboLineaPedido;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.DetalleLinea;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dao.PromosXCli;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.classes.CalculosTotales;
import chess.vendo.view.pedido.util.UtilPedido;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class ProductoDetalleWidget extends LinearLayout {
    /**
     * Layout inflated into this LinearLayout by loadViewComponents; every view looked up with
     * findViewById below must exist in it.
     */
    public static final int LAYOUT_ID = R.layout.widget_detalle_pedido;
    private Context mContext;
    /**
     * Existing order line being shown; it stays null when the first constructor is used, and most
     * branches in loadViewData test it to choose between order values and article values.
     */
    private LineaPedido pedido;
    /**
     * Article whose prices, stock and promotions are shown; its getCantidad, getResto and getRes
     * values feed the unit totals that the promotion checks use.
     */
    private Articulo articulo;
    private ImageView restoButton;
    private TextView product_bottle_price_number;
    private LinearLayout product_suggested_stock;
    private TextView product_suggested_stock_number;
    private TextView product_bottle_price_number_tit;
    private TextView product_pack_price_number_tit;
    private LinearLayout detalle_combo;
    private LinearLayout product_suggested_Descuento;
    private TextView product_suggested_descuento_number;
    private TextView tv_destacado;
    private TextView product_suggested_stock_tit;
    private ImageView bonificaButton;
    private TextView msj_texto;
    private LinearLayout msj_error_stock_ln;
    private TextView product_pack_price_number;
    private TextView product_suggested_uxb_number;
    private TextView product_impuestos_internos;
    private TextView txt_impint;
    private TextView product_importe_final;
    private LinearLayout ln_peso;
    private LinearLayout lnproduct_impuestos_internos;
    private LinearLayout ln_peso_cotas;
    private TextView product_suggested_peso_number;
    private TextView product_suggested_peso_number_cotas;
    /**
     * Source of company settings, promotions, combos and articles; loadViewData queries it many
     * times, so it must be non-null before loadViewData runs.
     */
    private DatabaseManager manager;
    /**
     * Point of sale whose getCli code is used to find the promotions assigned to the client.
     */
    private Cliente pdv;
    /**
     * Order header; its getId is used to build a temporary order line when no pedido is given.
     */
    private Cabecera cabecera;
    private boolean isHabilitaControles;

    /**
     * Static, so every instance shares these fonts, and each call to loadViewComponents reloads
     * them from the OpenSans asset files.
     */
    public static Typeface typeface_roboto_bold;
    public static Typeface typeface_roboto_regular;
    Activity activity;

    /**
     * Creates the card for an article that has no order line yet: pedido stays null and controls
     * are enabled.
     */
    public ProductoDetalleWidget(final Context context, final Articulo articulo, final DatabaseManager manager, final Cliente pdv, final Cabecera cabecera,Activity activity) {
        super(context);

        this.articulo = articulo;
        this.mContext = context;
        this.manager = manager;
        this.pdv = pdv;
        this.cabecera = cabecera;
        this.isHabilitaControles = true;
        this.activity = activity;

        // loadViewData reads the views found by loadViewComponents, so these two calls must run in
        // this order.
        this.loadViewComponents();
        this.loadViewData();
        Util.init(mContext);
    }

    /**
     * Creates the card for an existing order line; prices, quantities and messages then come from
     * pedido rather than from the article.
     */
    public ProductoDetalleWidget(final Context context, final Articulo articulo, final DatabaseManager manager, final LineaPedido pedido,final Cliente pdv,final Cabecera cabecera, boolean isHabilitaControles, Activity activity) {
        super(context);

        this.articulo = articulo;
        this.mContext = context;
        this.manager = manager;
        this.pedido = pedido;
        this.pdv = pdv;
        this.cabecera = cabecera;
        this.isHabilitaControles = isHabilitaControles;
        this.activity = activity;

        this.loadViewComponents();
        this.loadViewData();
        Util.init(mContext);

    }

    /**
     * Constructor for layout inflation from XML: it only initializes Util, inflates no layout and
     * binds no data, so every view field stays null.
     */
    public ProductoDetalleWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        Util.init(context);
    }

    /**
     * Inflates the layout into this view, keeps references to the child views that loadViewData
     * fills, and loads the shared fonts.
     */
    private void loadViewComponents() {

        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this);
        restoButton= findViewById(R.id.restoButton);
        product_bottle_price_number= (TextView) findViewById(R.id.product_bottle_price_number);
        product_bottle_price_number_tit= (TextView) findViewById(R.id.product_bottle_price_number_tit);
        product_pack_price_number_tit= (TextView) findViewById(R.id.product_pack_price_number_tit);
        product_suggested_Descuento= (LinearLayout) findViewById(R.id.product_suggested_Descuento);
        product_pack_price_number= (TextView) findViewById(R.id.product_pack_price_number);
        product_suggested_stock= (LinearLayout) findViewById(R.id.product_suggested_stock);
        product_suggested_stock_number= (TextView) findViewById(R.id.product_suggested_stock_number);
        tv_destacado= (TextView) findViewById(R.id.tv_destacado);
        product_suggested_stock_tit= (TextView) findViewById(R.id.product_suggested_stock_tit);
        msj_texto= (TextView) findViewById(R.id.msj_error_stock);
        msj_error_stock_ln= (LinearLayout) findViewById(R.id.msj_error_stock_ln);
        detalle_combo =  findViewById(R.id.detalle_combo);
        product_suggested_uxb_number= (TextView) findViewById(R.id.product_suggested_uxb_number);
        product_impuestos_internos= (TextView) findViewById(R.id.product_impuestos_internos);
        txt_impint= (TextView) findViewById(R.id.txt_impint);
        product_importe_final= (TextView) findViewById(R.id.product_importe_final);
        ln_peso= (LinearLayout) findViewById(R.id.product_peso);
        lnproduct_impuestos_internos= (LinearLayout) findViewById(R.id.lnproduct_impuestos_internos);
        ln_peso_cotas= (LinearLayout) findViewById(R.id.product_peso_cota);
        product_suggested_peso_number= (TextView) findViewById(R.id.product_suggested_peso_number);
        product_suggested_peso_number_cotas= (TextView) findViewById(R.id.product_suggested_peso_number_cotas);
        product_suggested_descuento_number= (TextView) findViewById(R.id.product_suggested_descuento_number);
        // The promotions card starts hidden; loadViewData shows it only when a promotion applies
        // to the client or article.
        findViewById(R.id.promo_card_rel_main).setVisibility(GONE);
        typeface_roboto_bold = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf");
        typeface_roboto_regular = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");

    }

    /**
     * Fills every part of the card in sequence: tax label, price breakdown, discount, highlight
     * badge, stock or combo composition, weight, status message, and finally the promotions card.
     * The whole body sits in one try block, so an exception part way through is printed and the
     * views filled before it keep their values.
     */
    private void loadViewData() {
        try {
            TextView txt_tipo_impint = (TextView) findViewById(R.id.txt_impint);
            // The internal-tax label reads Ieps when the company's getPai() equals "10". Otherwise
            // it takes the company's getLin() text, falling back to "internos" when that is null
            // or empty.
            if ((manager.obtenerEmpresa().getPai()).equals("10")) {
                txt_tipo_impint.setText("Ieps");
            } else {
                String lin=manager.obtenerEmpresa().getLin();
                txt_tipo_impint.setText(lin!=null && !lin.equals("") ? lin:"internos");

            }

            product_suggested_uxb_number.setText(String.valueOf(articulo.getRes()));
            // An existing order line keeps the price stored with it; a new entry uses the
            // article's current price.
            double precioproducto=pedido!=null?pedido.getPrecioProducto():articulo.getPrecioProducto();
            double netounitario;
            double imputon;
            double otrosImpuestos;
            double iivainscunitario;
            double impunit;
            double imptonunit;
            double per5329;
            double per5329c;
            double per3337naltotal;

            LineaPedido pedidoAux;
            pedidoAux=pedido;
            // With no order line, a temporary one is built from the article's current values so
            // the calculator has a line to work on; the pedido field itself stays null.
            if(pedidoAux==null){
                pedidoAux=articulo.getLineaPedido(cabecera.getId(), articulo.getBonificacion(), articulo.getResto(), articulo.getTipoDeCambio(), articulo.getCantidad(), articulo.getPrecioProducto(), articulo.getIdLin(),articulo.getPeso());
            }
            // Quantity, remainder and bonus are passed as strings. They come from pedido when
            // present, otherwise from the article, and an article with both cantidad and resto at
            // 0 is priced as quantity "1". Example: a fresh article with nothing typed is priced
            // as one pack, while an article with cantidad 3 passes "3".
            CalculosTotales calculosTotales = new CalculosTotales(articulo, precioproducto, pedidoAux, manager, pedido!=null?""+pedido.getCantidad(): (articulo.getCantidad()==0 && articulo.getResto()==0) ?"1":""+articulo.getCantidad(), pedido!=null?String.valueOf(pedido.getResto()):String.valueOf(articulo.getResto()), pedido!=null?String.valueOf(pedido.getBonificacion()):String.valueOf(articulo.getBonificacion()), pdv,cabecera);
            // The calculator methods are called in a fixed sequence, including some whose results
            // are not kept here; calcularFinalXbulto repeats almost the same sequence on its own
            // instance.
            netounitario=calculosTotales.calcularNetoUnitario();
            calculosTotales.calcularNetoTotal();
            calculosTotales.calcularIVAInscTotal();
            imputon= calculosTotales.calcularImpIntTotal();
            calculosTotales.calcularIIBBUnitario(pedido);
            otrosImpuestos=calculosTotales.calcularOtrosImpuestosUnitario(pedido);
            iivainscunitario= calculosTotales.calcularIVAInscUnitario();
            impunit= calculosTotales.calcularImpIntUnitario();
            imptonunit= calculosTotales.calcularIIBBUnitario();
            calculosTotales.calcularPerc212Total();
            per5329= calculosTotales.calcularPer5329();
            calculosTotales.calcularPerc3337Total();
            per5329c= calculosTotales.calcularPerc212Unitario();
            per3337naltotal= calculosTotales.calcularPerc3337Unitario();

            // Currency prefix defaults to "$ " and is replaced by the company's getMon() value
            // whenever that is non-null.
            String nromon="$ ";
            if (manager.obtenerEmpresa().getMon()!=null){
                nromon=manager.obtenerEmpresa().getMon();
            }
            // Unidades por bulto; si el artículo no las define se toma 1
            double unidadesXBulto = articulo.getRes() > 0 ? articulo.getRes() : 1;
            // Net unit price, rounded to two decimals and padded before the company's currency
            // decimal setting is applied.
            product_importe_final.setText(nromon+ Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(netounitario)),2)),manager));
            product_impuestos_internos.setText(nromon+Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(imputon)),2)),manager));
            lnproduct_impuestos_internos.setVisibility(VISIBLE);
            // The internal-tax row is shown only when the computed internal tax is positive.
            if (imputon<=0) {
                lnproduct_impuestos_internos.setVisibility(GONE);
            }

            // Fixed two-decimal pattern using the default locale's symbols; for example 7.5
            // formats as "7.50".
            DecimalFormat df = new DecimalFormat("#.00");
            df.setDecimalSeparatorAlwaysShown(true);
            df.setMinimumFractionDigits(2);
            df.setMaximumFractionDigits(2);
            // Sum of net unit price, unit VAT and the two unit perceptions; the bottle price below
            // adds the remaining unit taxes to it.
            double total = (netounitario+iivainscunitario+per5329c+per3337naltotal);

            try {
                if (articulo.getCantidad()!=0) {
                    articulo.getCantidad();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
 
            // Second formatter with the same two-decimal settings, used for the per-unit price.
            DecimalFormat df1 = new DecimalFormat("#.00");
            df1.setDecimalSeparatorAlwaysShown(true);
            df1.setMinimumFractionDigits(2);
            df1.setMaximumFractionDigits(2);
            // Per-unit price: the unit total plus internal tax, gross income tax, per5329 and
            // other taxes, divided by units per pack. Example: with components adding up to 120
            // and 12 units per pack it shows 10.00.
            product_bottle_price_number.setText(nromon+Util.formatoNumeroSegunParametroCantDecimalesMoneda(df1.format((total+impunit+imptonunit+per5329+otrosImpuestos)/unidadesXBulto),manager));

            // Pack price always comes from calcularFinalXbulto, which prices exactly one pack
            // whatever quantity is typed.
            product_pack_price_number.setText(nromon+Util.formatoNumeroSegunParametroCantDecimalesMoneda(df.format(calcularFinalXbulto()),manager));

            // The discount row appears only when the company discounts by amount and the order
            // line has a bonus whose text is neither empty nor "null". That amount is prefixed
            // with getMon() directly, not with nromon.
            if (manager!=null && manager.obtenerEmpresa().isDescuentoPorMonto() && pedido!=null && (pedido.getBonificacion()!=null && (!pedido.getBonificacion().toString().equals("") && !pedido.getBonificacion().toString().equals("null")))) {
                product_suggested_Descuento.setVisibility(VISIBLE);
                product_suggested_descuento_number.setText(manager.obtenerEmpresa().getMon()+Util.formatoNumeroSegunParametroCantDecimalesMoneda(pedido.getBonificacion(),manager));
            }else {
                product_suggested_Descuento.setVisibility(GONE);
            }
            product_suggested_stock.setVisibility(VISIBLE);

            tv_destacado.setVisibility(GONE);

            // Featured articles get the best-sellers label in red; a failure while setting the
            // color leaves the label visible with its default color.
            if(articulo.isDestacado()){
                tv_destacado.setVisibility(VISIBLE);
                tv_destacado.setText(R.string.articulos_mas_vendidos);
                try {
                    tv_destacado.setTextColor(mContext.getResources().getColor(R.color.red_destacados));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // For combos, the title and number views become two parallel columns: component
            // descriptions on one side and their stock on the other. Each row ends in a newline so
            // the columns stay aligned.
            if (articulo.isCombo()){
                try {
                    String stockCanStr="";
                    String stockCanNumerosStr ="";
                    // Components are looked up by the combo article's own code.
                    List<Combo> combo = manager.obtenerArticulosComboPorIdCombo(articulo.getCod());
                    // Both columns start with a blank line and a header, so the first component
                    // row lines up in both.
                    stockCanStr+=" \nComposición combo\n";
                    stockCanNumerosStr+=" \nStock\n";
                    for (Combo cmb:combo) {
                        Articulo artCombo = manager.obtenerArticuloxId(cmb.getCodart());
                        // Components whose article is not found are left out of both columns,
                        // which keeps the rows aligned.
                        if(artCombo!=null){
                          // When the company does not sell by unit, quantities are shown as
                          // packs.remainder, with a remainder below 10 padded by a zero. Example:
                          // cant 3 and resto 5 give "3.05", while resto 12 gives "3.12".
                          if (!manager.obtenerEmpresa().isVentaXUnidad()){
                              stockCanStr+=(cmb.getResto()<10)?cmb.getCant()+".0"+cmb.getResto()+" ":cmb.getCant()+"."+cmb.getResto()+" ";
                              // Descriptions longer than 19 characters are cut to their first 19
                              // characters followed by "..".
                              stockCanStr+=(artCombo.getDes().toString().length()>19)?artCombo.getDes().toString().substring(0,19)+"..\n":artCombo.getDes().toString()+"\n";
                              // Component stock uses the same packs.remainder format as the
                              // quantity, with stkcan as packs and stkres as the remainder.
                              stockCanNumerosStr+=(artCombo.getStkres()<10)?String.valueOf(artCombo.getStkcan())+".0"+String.valueOf(artCombo.getStkres())+"\n":String.valueOf(artCombo.getStkcan())+"."+String.valueOf(artCombo.getStkres())+"\n";
                          }else {
                              // When selling by unit, quantity and stock are converted to units
                              // with Util.convertirAUnidades, using the component's units per
                              // pack.
                              stockCanStr+= Util.convertirAUnidades(cmb.getCant(),cmb.getResto(), artCombo.getRes()) +" ";
                              stockCanStr+=(artCombo.getDes().toString().length()>19)?artCombo.getDes().toString().substring(0,19)+"..\n":artCombo.getDes().toString()+"\n";
                              stockCanNumerosStr+= Util.convertirAUnidades(artCombo.getStkcan(), artCombo.getStkres(), artCombo.getRes())+"\n";
                          }
                        }
                    }
                    product_suggested_stock_tit.setText(stockCanStr.toString());
                    product_suggested_stock_number.setText(stockCanNumerosStr.toString());
                }catch (Exception e){
                    // Si falla el armado de la composición del combo, el stock queda sin completar
                }
            }else{
                // Stock shown as stkcan, a dot, then stkres divided by 100 with its leading "0."
                // removed. Example: stkcan 4 and stkres 25 give 0.25, then "25", so the result is
                // "4.25"; stkres 5 gives "4.05".
                product_suggested_stock_number.setText(String.valueOf(Util.completarCerosDerecha(String.valueOf(articulo.getStkcan())+"."+String.valueOf(Double.valueOf(Double.valueOf(articulo.getStkres())/100).toString().replace("0.","")),2)));
            }

            // The message row starts hidden; the order line checks below may show it with a
            // reason, an alert or a promotion status.
            msj_error_stock_ln.setVisibility(GONE);

            try {
                // Weighed articles show the average weight row, plus the bounds row when either
                // bound is non-zero. The price labels switch to per-kilo and per-average-weight
                // wording.
                if (articulo.isPesable()){
                    ln_peso.setVisibility(VISIBLE);
                    if (articulo.getPesoCotaInferior()!=0 || articulo.getPesoCotaSuperior()!=0){
                        ln_peso_cotas.setVisibility(VISIBLE);
                    }
                    // The per-unit price is recomputed for weighed articles from the same
                    // components, with the gross income term divided by articulo.getVal().
                    product_bottle_price_number.setText(nromon+Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(((total+per5329+impunit+imptonunit/articulo.getVal()+otrosImpuestos)/unidadesXBulto))),2)),manager));
                    product_suggested_peso_number.setText(String.valueOf(articulo.getVal()));
                    // Bounds are shown as "lower , upper".
                    product_suggested_peso_number_cotas.setText(String.valueOf(articulo.getPesoCotaInferior())+" , "+String.valueOf(articulo.getPesoCotaSuperior()));
                    product_bottle_price_number_tit.setText("Final por Kg");
                    product_pack_price_number_tit.setText("Final por peso promedio");
                }else{
                    ln_peso.setVisibility(GONE);
                }
            }catch (Exception e){}

            // With an order line, promo details are looked up by the line's code. Without one,
            // they are looked up by the article code, and aplicoPromoUpdate decides whether a
            // client promotion is already reached; that check runs only when pdv is present.
            List<DetallePromo> listaPromoAux = null;
            List<DetallePromo> listaPromoPedido = null;
            boolean hayPromociones = false;
            if(pedido!=null){
                listaPromoAux = manager.obtenerDetallePromoXArticuloPorArt(pedido.getCodigo());
            }else {
                listaPromoPedido = manager.obtenerDetallePromoXArticuloPorArt(articulo.getCod());
                if(articulo!=null && pdv!=null) {
                    hayPromociones = aplicoPromoUpdate(articulo, pdv.getCli());
                }
            }

            // Lines with operation type "X" show the reason for the change, taken from the
            // description of the line's change type, in the main text color.
            if(pedido!=null && pedido.getTipoOperacion()!=null && pedido.getTipoOperacion().equals("X")){

                try {
                    msj_error_stock_ln.setVisibility(VISIBLE);
                    msj_texto.setText(getContext().getString(R.string.motivo_cambio)+ manager.obtenerTiposDeCambioxId(pedido.getTipoDeCambio()).getDes());
                    msj_texto.setTextColor(mContext.getResources().getColor(R.color.texto_principal));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            // A message stored on the order line is shown in bold red and takes precedence over
            // the negotiation and authorization messages below. It also replaces any change reason
            // written just above.
            if(pedido!=null && pedido.getMsj()!=null && !pedido.getMsj().equals("")){
                msj_error_stock_ln.setVisibility(VISIBLE);
                msj_texto.setText(pedido.getMsj());
                msj_texto.setTextColor(mContext.getResources().getColor(R.color.red_alerts));
                msj_texto.setTypeface(null, Typeface.BOLD);
            }else{
                // Lines marked modified "A" with operation type "P" show the negotiation notice in
                // bold black.
                if(this.pedido!=null && this.pedido.getModificado()!=null && (this.pedido.getModificado().equals("A") && this.pedido.getTipoOperacion()!=null && this.pedido.getTipoOperacion().equals("P"))){
                    msj_error_stock_ln.setVisibility(VISIBLE);
                    msj_texto.setTextColor(mContext.getResources().getColor(R.color.black));
                    msj_texto.setText(mContext.getResources().getString(R.string.tipo_operacion_negociacion));
                    msj_texto.setTypeface(null, Typeface.BOLD);
                } else if(this.pedido!=null) {

                    // Otherwise the line's detail records decide the message, and only the first
                    // record's tipoLin is checked.
                    List<DetalleLinea> detalleLinea=manager.obtenerListaDetLineaCabeceraYLineaPedido(pedido.getCodigoCabecera(), pedido.getIdLin());
                    if(detalleLinea!=null && detalleLinea.size()>0 && detalleLinea.get(0).getTipoLin()!=null){
                        String lblEstadoAlerta;
                            lblEstadoAlerta=mContext.getResources().getString(R.string.tipo_operacion_negociacion);

                        // Type "N" reports unauthorized bonuses and appends the first record's
                        // bonus percentage when it is above zero.
                        if (detalleLinea.get(0).getTipoLin().equals("N")){
                            String bonificaNoAut="";
                            if (detalleLinea.get(0).getBonificacion()>0){
                                bonificaNoAut= "No autorizado: "+ detalleLinea.get(0).getBonificacion()+"%";
                            }
                            msj_texto.setText(mContext.getResources().getString(R.string.bonificaciones_no_autorizadas)+"\n "+bonificaNoAut);
                        } else if(detalleLinea.get(0).getTipoLin().equals("B")) {
                                msj_texto.setText(mContext.getResources().getString(R.string.bonificaciones_autorizadas));

                        }else if(detalleLinea.get(0).getTipoLin().equals("G") || detalleLinea.get(0).getTipoLin().equals("P")){
                            msj_texto.setText(lblEstadoAlerta);
                            if(detalleLinea.get(0).getCodPromo()!=0){
                                detalle_combo.setVisibility(VISIBLE);
                                LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                for (DetalleLinea det : detalleLinea) {
                                    // Looks up the action for this record's own promotion code, so
                                    // each row can name a different promotion.
                                    AccionesDao acc= manager.obtenerAccionesPorCodPromo(det.getCodPromo());
                                    LinearLayout ln= new LinearLayout(mContext);
                                    ln.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
                                    ln.setOrientation(HORIZONTAL);

                                    TextView nombreArt= new TextView(mContext);
                                    nombreArt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.25f));
                                    nombreArt.setTextSize(15);
                                    nombreArt.setTypeface(null, Typeface.BOLD);
                                    nombreArt.setSingleLine(true);
                                    nombreArt.setEllipsize(TextUtils.TruncateAt.END);
                                    nombreArt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                    // The bonus suffix is added only for records with a non-zero
                                    // bonus.
                                    nombreArt.setText(acc.getDspromo()+((det.getBonificacion()!=0)?" - Bonificación: "+det.getBonificacion()+"%":""));

                                    ln.addView(nombreArt);
                                    detalle_combo.addView(ln);
                                }
                            }
                        }
                        // For any non-null tipoLin, including letters not handled above, the
                        // message row is shown in bold black.
                        msj_error_stock_ln.setVisibility(VISIBLE);
                        msj_texto.setTextColor(mContext.getResources().getColor(R.color.black));
                        msj_texto.setTypeface(null, Typeface.BOLD);
                    }else {

                        // Lines without detail records may be combo components; children are
                        // looked up by this line's id and its header code.
                        List<ComboLineaPedido> comboLineaPedidoList= manager.obtenerCombosPorIdPadre(pedido.getIdLin(), pedido.getCodigoCabecera());
                        if(!comboLineaPedidoList.isEmpty()){
                            String artCombo="";
                            try {
                                // Names the parent article of the first combo child; the text
                                // stays empty when the parent line's idLin is 0 or any lookup
                                // fails.
                                artCombo=(manager.obtenerLineaPedidoPorIdLin(comboLineaPedidoList.get(0).getIdCab(), comboLineaPedidoList.get(0).getIdLinPadre()).getIdLin()!=0)?manager.obtenerLineaPedidoPorIdLin(comboLineaPedidoList.get(0).getIdCab(), comboLineaPedidoList.get(0).getIdLinPadre()).getArticulo(manager).getDes():"";
                            }catch (Exception e){

                            }
                            msj_error_stock_ln.setVisibility(VISIBLE);
                            msj_texto.setTextColor(mContext.getResources().getColor(R.color.black));
                            msj_texto.setTypeface(null, Typeface.BOLD);
                            // The combos message resource is formatted with the parent article
                            // description as its argument.
                            msj_texto.setText(mContext.getResources().getString(R.string.combos_asociados_art,artCombo));
                            detalle_combo.setVisibility(VISIBLE);
                            LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);

                            // One row per combo child with code and description, quantity, and
                            // units. The weights 0.25, 0.45 and 0.45 share the row width among the
                            // three texts.
                            for (ComboLineaPedido cmb:comboLineaPedidoList) {

                                LinearLayout ln= new LinearLayout(mContext);
                                ln.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
                                ln.setOrientation(HORIZONTAL);

                                TextView nombreArt= new TextView(mContext);
                                nombreArt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.25f));
                                nombreArt.setTextSize(15);
                                nombreArt.setTypeface(null, Typeface.BOLD);
                                nombreArt.setSingleLine(true);
                                nombreArt.setEllipsize(TextUtils.TruncateAt.END);
                                nombreArt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                nombreArt.setText("#"+cmb.getCodigo()+" "+cmb.getDescripcion());

                                TextView cantArt= new TextView(mContext);
                                cantArt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.45f));
                                cantArt.setTextSize(15);
                                cantArt.setTextColor(mContext.getResources().getColor(R.color.black));
                                cantArt.setText("Cant: "+cmb.getCantidad());

                                TextView unidArt= new TextView(mContext);
                                unidArt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.45f));
                                unidArt.setTextSize(15);
                                unidArt.setTextColor(mContext.getResources().getColor(R.color.black));
                                unidArt.setText("Unid: "+cmb.getResto());

                                ln.addView(nombreArt);
                                ln.addView(cantArt);
                                ln.addView(unidArt);

                                detalle_combo.addView(ln);
                            }

                        }
                    }

                }
            }
            // The promotions card always works from the details looked up by the article code,
            // whichever branch ran above.
            listaPromoAux = manager.obtenerDetallePromoXArticuloPorArt(articulo.getCod());
            boolean ok = false;
            // ok becomes true as soon as one of those promotions is assigned to this client; the
            // loop stops at the first match.
            for (DetallePromo detallePromo: listaPromoAux) {
                PromosXCli prometocliente= manager.obtenerPromosXClienteYCodPromo(pdv.getCli(), detallePromo.getCodpromo());
                if(prometocliente!=null){
                    ok = true;
                    break;
                }
            }

            // The card is shown when a client-assigned promotion exists, or when a new entry has
            // promo details and aplicoPromoUpdate reported one reached. Because && binds tighter
            // than ||, the two halves are tested separately.
            if (ok && listaPromoAux!=null && listaPromoAux.size()>0 || ((listaPromoPedido != null && hayPromociones && listaPromoPedido.size() > 0))){
                findViewById(R.id.promo_card_rel_main).setVisibility(VISIBLE);

                ImageView imv_promo=(ImageView) findViewById(R.id.promo_card_imv_promo);
                LinearLayout ln_promo_card = (LinearLayout) findViewById(R.id.promo_card_ln_maindesc);
                LinearLayout lnPromocionDet = (LinearLayout) findViewById(R.id.promo_card_ttdet);
                TextView tv_descripcion = (TextView) findViewById(R.id.promo_card_tv_desc);
                TextView vto_promo = (TextView) findViewById(R.id.promo_card_tv_vto);
                TextView promo_detalle = (TextView) findViewById(R.id.promo_detalle);

                // Card fonts come from the static typefaces loaded in loadViewComponents.
                tv_descripcion.setTypeface(typeface_roboto_bold);
                vto_promo.setTypeface(typeface_roboto_regular);

                PromocionesDao promocionesDao;
                // Each detail whose promotion is assigned to the client adds two texts to the
                // card: a description and the promotion's terms. Details not assigned to the
                // client are skipped.
                if(listaPromoAux!=null && listaPromoAux.size()>0) {
                    // Indica si ya se marcó una promoción como aplicada o informada
                    boolean promoPedido = false;
                    for (DetallePromo detalleP : listaPromoAux) {
                        PromosXCli prometocliente = manager.obtenerPromosXClienteYCodPromo(pdv.getCli(), detalleP.getCodpromo());
                        if (prometocliente != null) {
                            promocionesDao = manager.obtenerPromocionesPorCodPromo(detalleP.getCodpromo());
                            TextView tv1 = new TextView(mContext);
                            tv1.setTypeface(typeface_roboto_bold);
                            tv1.setTextColor(Color.BLACK);
                            tv1.setTextSize(13);
                            // The description text is hidden when the promotion has no
                            // description.
                            if (promocionesDao.getDescripcion()!=null && !promocionesDao.getDescripcion().equals("")){
                                tv1.setVisibility(VISIBLE);
                                tv1.setText(promocionesDao.getDescripcion());
                            }else {
                                tv1.setVisibility(GONE);
                            }
                            TextView tv = new TextView(mContext);
                            tv.setTextColor(getResources().getColor(R.color.darkergray));
                            tv.setTypeface(typeface_roboto_bold);
                            tv.setTextSize(12);
                            // Type "2" lists quantity tiers, each with its bonus percentage. Only
                            // the first tier the quantity reaches is marked APLICADA, because
                            // promoPedido blocks further marks once one is set.
                            if (promocionesDao.getTipo().equals("2")) {
                                // Tiers are read for the detail's required article and promotion
                                // code, in the order the manager returns them.
                                List<DetallePromo> detallePromos = manager.obtenerDetallePromoXArticuloDesc(detalleP.getArtreq(), detalleP.getCodpromo());
                                SpannableStringBuilder vencimiento = new SpannableStringBuilder();
                                // The promotion title is written in bold in the primary color;
                                // fontSize holds the color value used by the span.
                                int inicio = vencimiento.length();
                                vencimiento.append(promocionesDao.getTitulo().toUpperCase());
                                vencimiento.setSpan(new StyleSpan(Typeface.BOLD), inicio, vencimiento.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                int fontSize = getResources().getColor(R.color.colorPrimary);
                                vencimiento.setSpan(new ForegroundColorSpan(fontSize), inicio, vencimiento.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                promo_detalle.setText(vencimiento);

                                // The tier list starts on a new line under a bold gray
                                // "PROMOCIONES ACTIVAS" header.
                                SpannableStringBuilder tiempoReal = new SpannableStringBuilder();
                                tiempoReal.append("\r\n");
                                inicio = tiempoReal.length();
                                tiempoReal.append("promociones activas".toUpperCase());
                                tiempoReal.setSpan(new StyleSpan(Typeface.BOLD), inicio, tiempoReal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                fontSize = getResources().getColor(R.color.darkergray);
                                tiempoReal.setSpan(new ForegroundColorSpan(fontSize), inicio, tiempoReal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                boolean aplicoPromocion = false;
                                for (DetallePromo detallePromo : detallePromos) {
                                    tiempoReal.append("\n");
                                    Articulo detalle = manager.obtenerArticuloxId(detallePromo.getArtbon());

                                    // Required units are converted to packs of the bonus article,
                                    // rounded to two decimals, with 1 used when it has no pack
                                    // size. Example: cantreq 30 with 12 units per pack gives 2.5,
                                    // and cantreq 10 gives 0.83.
                                    double unidadesPromo = Math.round((double)detallePromo.getCantreq()/(detalle.getRes()>0 ? (double) detalle.getRes() : 1d)*100.0)/100.0;

                                    inicio = tiempoReal.length();
                                    // Order line quantities are checked first. Example: 3 packs
                                    // and 0 units at 12 per pack give 36 units, so with tiers of
                                    // 48, 24 and 12 in that order, the 24 tier is marked and the
                                    // 12 tier is shown plain.
                                    if (!promoPedido && pedido !=null && articulo !=null && detallePromo.getCantreq() <= Util.calcularUnidadesTotal(pedido.getCantidad(), pedido.getResto(), articulo.getRes())) {
                                        tiempoReal.append(unidadesPromo + " bultos o más" + ", bonifica: "+detallePromo.getBonif() + "% - APLICADA");
                                        tiempoReal.setSpan(new StyleSpan(Typeface.BOLD), inicio, tiempoReal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        fontSize = getResources().getColor(R.color.colorPrimary);
                                        tiempoReal.setSpan(new ForegroundColorSpan(fontSize), inicio, tiempoReal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        aplicoPromocion = true;
                                        promoPedido = true;
                                    }else if(!promoPedido && articulo !=null && detallePromo.getCantreq() <= Util.calcularUnidadesTotal(articulo.getCantidad(), articulo.getResto(), articulo.getRes())) {
                                        tiempoReal.append(unidadesPromo + " bultos o más, bonifica: " + detallePromo.getBonif() + "% - APLICADA");
                                        tiempoReal.setSpan(new StyleSpan(Typeface.BOLD), inicio, tiempoReal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        fontSize = getResources().getColor(R.color.colorPrimary);
                                        tiempoReal.setSpan(new ForegroundColorSpan(fontSize), inicio, tiempoReal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        aplicoPromocion = true;
                                        promoPedido = true;
                                    }
                                    else {
                                        tiempoReal.append(unidadesPromo + " bultos o más, bonifica: " + detallePromo.getBonif() + "%");
                                    }
                                }
                                tv.setText(tiempoReal);
                                // When a tier was marked, the title is written again to
                                // promo_detalle with the same style.
                                if (aplicoPromocion) {

                                    SpannableStringBuilder estadoPromo = new SpannableStringBuilder();

                                    int inicioEstadoPromo = estadoPromo.length();

                                    estadoPromo.append(promocionesDao.getTitulo().toUpperCase());
                                    estadoPromo.setSpan(new StyleSpan(Typeface.BOLD), inicioEstadoPromo, estadoPromo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    fontSize = getResources().getColor(R.color.colorPrimary);
                                    estadoPromo.setSpan(new ForegroundColorSpan(fontSize), inicioEstadoPromo, estadoPromo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    promo_detalle.setText(estadoPromo);
                                }
                            } else if (promocionesDao.getTipo().equals("3")) {
                                Articulo detalle = manager.obtenerArticuloxId(detalleP.getArtbon());
                                String desArtBonif= articulo.getDes().toUpperCase();
                                if(detalle!=null){
                                    desArtBonif=detalle.getDes().toUpperCase();
                                }

                                double unidadesPromo = Math.round((double)detalleP.getCantreq()/(detalle!=null && detalle.getRes()>0 ? (double) detalle.getRes() : 1d)*100.0)/100.0;
                                // The gift quantity is cast to int, so a fractional cantrega is
                                // truncated.
                                String s = "Cantidad Requerida: " + unidadesPromo + " bultos. Regala: " + (int) detalleP.getCantrega() + " unidades de " + desArtBonif;

                                // The gift is marked APLICADA only when the article's typed
                                // quantity reaches the requirement and no earlier promotion was
                                // marked.
                                if (!promoPedido && articulo != null && (detalleP.getCantreq() <= Util.calcularUnidadesTotal(articulo.getCantidad(), articulo.getResto(), articulo.getRes()))) {
                                    SpannableStringBuilder appended = new SpannableStringBuilder();
                                    int inicio = appended.length();
                                    appended.append(s);
                                    appended.append(" - APLICADA ");
                                    appended.setSpan(new StyleSpan(Typeface.BOLD), inicio, appended.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    int fontSize = getResources().getColor(R.color.colorPrimary);
                                    appended.setSpan(new ForegroundColorSpan(fontSize), inicio, appended.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    tv.setText(appended);
                                    promoPedido = true;
                                }else {
                                    tv.setText(s);
                                }
                            } else if (promocionesDao.getTipo().equals("1")){
                                double unidadesPromo = Math.round((double)detalleP.getCantreq()/(articulo.getRes()>0 ? (double) articulo.getRes() : 1d)*100.0)/100.0;
                                String s = "Cantidad Requerida: " + unidadesPromo + " bultos. Descuento: " + detalleP.getBonif() + " %";

                                // This branch neither checks nor sets promoPedido, so every type
                                // "1" entry that the quantity reaches is marked APLICADA.
                                if (articulo != null && (detalleP.getCantreq() <= Util.calcularUnidadesTotal(articulo.getCantidad(), articulo.getResto(), articulo.getRes()))) {
                                    SpannableStringBuilder appended = new SpannableStringBuilder();
                                    int inicio = appended.length();
                                    appended.append(s);
                                    appended.append(" - APLICADA ");
                                    appended.setSpan(new StyleSpan(Typeface.BOLD), inicio, appended.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    int fontSize = getResources().getColor(R.color.colorPrimary);
                                    appended.setSpan(new ForegroundColorSpan(fontSize), inicio, appended.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tv.setText(appended);
                                }else {
                                    tv.setText(s);
                                }
                            } else if(promocionesDao.getTipo().equals("4")){
                                String s = "Artículo combo. El descuento se encuentra aplicado en el precio final del artículo.";
                                tv.setText(s);
                            } else {
                                // Any other type shows the confirmation notice once. Setting
                                // promoPedido also stops later type "2" and "3" entries from being
                                // marked, and later entries of these other types add an empty
                                // text.
                                if (!promoPedido) {
                                    String s = "La promoción se aplica cuando se confirma el pedido.";
                                    tv.setText(s);
                                    promoPedido = true;
                                }
                            }
                            lnPromocionDet.addView(tv1);
                            lnPromocionDet.addView(tv);
                        }
                    }
                    //PROMO ASOCIADA AL CLIENTE
                    PromosXCli prometocliente = manager.obtenerPromosXClienteYCodPromo(pdv.getCli(), listaPromoAux.get(0).getCodpromo());
                    if (prometocliente != null && prometocliente.getFechasta() != null) {
                        try {
                            // Dates are parsed from the yyyy-MM-dd'T'HH:mm:ss form and shown as
                            // weekday, day, month and year in Spanish (Argentina); a parse failure
                            // is printed and leaves the date text unchanged.
                            SimpleDateFormat formatoEntrada = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Locale locale = new Locale("es", "AR");
                            SimpleDateFormat formatoSalida = new SimpleDateFormat("E, dd MMM yyyy",locale);
                            Date fecha = formatoEntrada.parse(prometocliente.getFechasta());
                            String fechaformateada = formatoSalida.format(fecha);
                            vto_promo.setText("Válido hasta el " + fechaformateada);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    try {
                        // The image URL joins the country file server base with the promotion's
                        // image name. It is built only when both are present, and any failure here
                        // leaves the card without an image.
                        promocionesDao = manager.obtenerPromocionesPorCodPromo(listaPromoAux.get(0).getCodpromo());
                        ConexionPaises conexionPaises = manager.obtenerConexionesPaises();
                        String imagen = null;
                        if (promocionesDao.getImagen() != null && !promocionesDao.getImagen().isEmpty() && conexionPaises.getServidor_archivo() != null) {
                            imagen = conexionPaises.getServidor_archivo() + promocionesDao.getImagen();
                        }
                        if (imagen != null && !imagen.equals("")) {
                            imv_promo.setVisibility(VISIBLE);
                            // Glide loads the image into imv_promo, caching the downloaded source
                            // on disk; the activity passed to the constructor provides its
                            // lifecycle.
                            Glide.with(activity)
                                    .load(imagen)
                                    .error(0)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(imv_promo);
                        }
                    } catch (Exception ignored) {

                    }
                } else if(listaPromoPedido!=null && listaPromoPedido.size()>0){
                    // This branch describes every detail without checking client assignment, using
                    // the promotion title as heading or "Promo detallada:" when the title is null.
                    for(DetallePromo detalleP: listaPromoPedido) {
                        PromocionesDao promocionesDao1 = manager.obtenerPromocionesPorCodPromo(detalleP.getCodpromo());
                        TextView tv1 = new TextView(mContext);
                        tv1.setTypeface(typeface_roboto_bold);
                        tv1.setTextColor(Color.BLACK);
                        tv1.setTextSize(13);
                        tv1.setText(promocionesDao1.getTitulo() != null ? promocionesDao1.getTitulo()+"    ":"Promo detallada:   ");
                        TextView tv = new TextView(mContext);
                        tv.setTextColor(getResources().getColor(R.color.darkergray));
                        tv.setTypeface(typeface_roboto_bold);
                        tv.setTextSize(12);
                        if (promocionesDao1.getTipo().equals("2")) {
                            // Tiers for type "2" are read using the card's article code rather
                            // than the detail's required article.
                            List<DetallePromo> detallePromos = manager.obtenerDetallePromoXArticuloDesc(articulo.getCod(), detalleP.getCodpromo());
                            SpannableStringBuilder vencimiento = new SpannableStringBuilder();
                            vencimiento.append("Si comprás:  ");
                            for (DetallePromo detallePromo : detallePromos) {
                                Articulo articuloDet = manager.obtenerArticuloxId(detallePromo.getArtbon());

                                // Each tier's required units are converted to packs of its bonus
                                // article, rounded to two decimals as in the branch above.
                                double unidadesPromo = Math.round((double)detallePromo.getCantreq()/(articuloDet.getRes()>0 ? (double) articuloDet.getRes() : 1d)*100.0)/100.0;
                                vencimiento.append("\n");

                                vencimiento.append(unidadesPromo + " bultos o más, obtenés un " + detallePromo.getBonif() + "% de descuento.");
                            }
                            // The spans start at index 12, inside the 13-character "Si comprás:  "
                            // opening, so the tier lines after it are bold and gray.
                            vencimiento.setSpan(new StyleSpan(Typeface.BOLD), 12, vencimiento.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            int fontSize = getResources().getColor(R.color.darkergray);
                            vencimiento.setSpan(new ForegroundColorSpan(fontSize), 12, vencimiento.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tv.setText(vencimiento);
                            promo_detalle.setText(promocionesDao1.getTitulo());
                        } else if (promocionesDao1.getTipo().equals("3")) {
                            SpannableStringBuilder vencimiento = new SpannableStringBuilder();
                            Articulo detalle = manager.obtenerArticuloxId(detalleP.getArtbon());
                            // A gift promotion is described only when its gift article is found;
                            // otherwise the text stays empty.
                            if (detalle != null) {
                                double unidadesPromo =Math.round((double) detalleP.getCantreq() / (detalle.getRes() > 0 ? (double) detalle.getRes() : 1d)*100.0)/100.0;
                                vencimiento.append("Si comprás " + unidadesPromo + " bultos, obtenés de regalo " + (int) detalleP.getCantrega() + " unidades de " + detalle.getDes());
                                tv.setText(vencimiento);
                                promo_detalle.setText(promocionesDao1.getTitulo());
                            }
                        } else if (promocionesDao1.getTipo().equals("1")){
                            SpannableStringBuilder vencimiento = new SpannableStringBuilder();
                            Articulo detalle = manager.obtenerArticuloxId(detalleP.getArtbon());
                            // Required units are divided by the pack size of the detail's bonus
                            // article, or by 1 when it is missing or has none.
                            double unidadesPromo = Math.round((double)detalleP.getCantreq()/(detalle!=null && detalle.getRes()>0 ? (double) detalle.getRes() : 1d)*100.0)/100.0;
                            vencimiento.append("Si comprás  " + unidadesPromo + " bultos o más, obtenés un "+detalleP.getBonif()+"% de descuento");
                            tv.setText(vencimiento);
                            promo_detalle.setText(promocionesDao1.getTitulo());
                        } else if(!promocionesDao1.getTipo().equals("4")){
                            SpannableStringBuilder vencimiento = new SpannableStringBuilder();
                            vencimiento.append("La promoción se aplica cuando se confirma el pedido.");
                            vencimiento.append("\n");
                            vencimiento.append(promocionesDao1.getDescripcion());
                            tv.setText(vencimiento);
                        }
                        lnPromocionDet.addView(tv1);
                        lnPromocionDet.addView(tv);
                    }
                    PromosXCli prometocliente = manager.obtenerPromosXClienteYCodPromo(pdv.getCli(), listaPromoPedido.get(0).getCodpromo());
                    String fechaformateada="";

                    try {
                        SimpleDateFormat formatoEntrada = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Locale locale = new Locale("es", "AR");
                        SimpleDateFormat formatoSalida = new SimpleDateFormat("E, dd MMM yyyy",locale);
                        // When the client has no assignment for the first promotion, this throws,
                        // the exception is printed, and the formatted date stays empty.
                        Date fecha = formatoEntrada.parse(prometocliente.getFechasta());
                        fechaformateada = formatoSalida.format(fecha);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    String vencimientoPromo="";
                    // The validity text is shown only when an assignment exists; otherwise the
                    // field is cleared.
                    vencimientoPromo = prometocliente != null ? "Válido hasta el " + fechaformateada : "";
                    vto_promo.setText(vencimientoPromo);

                    try {
                        // Loads the image the same way as the branch above, for the first detail's
                        // promotion.
                        promocionesDao = manager.obtenerPromocionesPorCodPromo(listaPromoPedido.get(0).getCodpromo());
                        ConexionPaises conexionPaises = manager.obtenerConexionesPaises();
                        String imagen = null;
                        if (promocionesDao.getImagen() != null && !promocionesDao.getImagen().isEmpty() && conexionPaises.getServidor_archivo() != null) {
                            imagen = conexionPaises.getServidor_archivo() + promocionesDao.getImagen();
                        }
                        if (imagen != null && !imagen.equals("")) {
                            imv_promo.setVisibility(VISIBLE);
                            Glide.with(activity)
                                    .load(imagen)
                                    .error(0)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(imv_promo);
                        }
                    } catch (Exception ignored) {

                    }
                } else {
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Watches the remainder field, the loose units beyond whole packs. After each edit it stores
     * the value on the article and validates it. It also updates the order line when that value
     * changed, then broadcasts a reload.
     */
    protected static class ProductRestoListener implements TextWatcher {
        protected Articulo articulo;
        protected LineaPedido pedido;
        protected Context context;
        /**
         * Field that receives error messages.
         */
        protected EditText editValidator;
        protected DatabaseManager manager;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * The typed text is parsed with Integer.valueOf, so only digits are expected; a blank
         * field sets the article's remainder to 0.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String numberResto = s.toString();
            // The article is updated before any check, so it keeps the typed value even when an
            // error is shown.
            articulo.setResto(StringUtils.isNotBlank(numberResto) ? Integer.valueOf(numberResto) : 0);
            // A remainder equal to or above the pack size is rejected. Example: with 12 units per
            // pack, 12 shows the error, while 11 passes.
            if (!numberResto.equals("") && Integer.valueOf(numberResto) >= articulo.getRes()) {
                editValidator.setError(context.getString(R.string.resto_supera_presentacion));
            } else if (pedido != null && !numberResto.equals("") && pedido.getResto()!=Integer.valueOf(numberResto)) {
                pedido.setResto(articulo.getResto());
                try {
                    if (!UtilPedido.respetaUMVtaFactorPorPedido(pedido,articulo)){
                        editValidator.setError(context.getString(R.string.la_configuraci_n_de_este_art_culo_solo_permite_)+
                                context.getString(R.string.unidad_minima)+ Math.round(articulo.getMin())+context.getString(R.string.factor)+ Math.round(articulo.getFac()));

                        // On a rule failure the order line's remainder goes back to 0, while the
                        // article keeps the typed value.
                        pedido.setResto(0);

                    }else{
                        editValidator.setError(null);
                    }
                } catch (Exception ignored) {
                }
                // The load broadcast is sent after each change to an order line, whether or not
                // the rule passed.
                Util.enviarBroadcast(context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_CARGA", "KEY_BROADCAST_CARGA");
            } else {
                // Without a changed order line, only the article is checked against the
                // minimum-unit and factor rule, and no broadcast is sent.
                try {
                    if (!UtilPedido.respetaUMVtaFactorPorArticulo(articulo)){
                        editValidator.setError(context.getString(R.string.la_configuraci_n_de_este_art_culo_solo_permite_)+
                                context.getString(R.string.unidad_minima)+ Math.round(articulo.getMin())+context.getString(R.string.factor)+ Math.round(articulo.getFac()));
                    }else{
                        editValidator.setError(null);
                    }
                } catch (Exception ignored) {
                }
            }

        }
    }

    /**
     * Returns true when one of the client's promotions is reached by the article's typed quantity.
     * Promotion 5 counts without any check, and any other promotion counts when one of its details
     * requires no more units than the total.
     */
    private boolean aplicoPromoUpdate(Articulo articulo, String codcli){
        List<PromosXCli> promos = manager.obtenerPromosXCliPorCliente(codcli);
        for (PromosXCli promo : promos) {
            try {
                // La promoción 5 se considera siempre aplicada
                if ("5".equals(String.valueOf(promo.getCodpromo()))) {
                    return true;
                }
                // Details are read for this article and promotion code; an empty list just moves
                // on to the next promotion.
                List<DetallePromo> detProDescuentoTmp = manager.obtenerDetallePromoXCodproYArticuloDistinct(articulo.getCod(), promo.getCodpromo());
                // A zero total, nothing typed, skips the tier check, so only promotion 5 can
                // return true then.
                if(calcularUnidadesTotal(articulo.getCantidad(), articulo.getResto(), articulo.getRes())>0) {
                    for (DetallePromo std2 : detProDescuentoTmp) {
                        // Example: 2 packs and 0 units at 12 per pack give 24 units, so a detail
                        // requiring 24 qualifies and one requiring 36 does not.
                        if (std2.getCantreq() <= calcularUnidadesTotal(articulo.getCantidad(), articulo.getResto(), articulo.getRes())) {
                            return true;
                        }
                    }
                }
            } catch (Exception e2) {
                // An exception ends the whole search, and the method returns false even if later
                // promotions would qualify.
                break;
            }
        }
        return false;
    }

    /**
     * Final price of exactly one pack, with quantity "1", remainder "0" and the current bonus. It
     * uses pedido's price and line when present, otherwise a temporary line built from the
     * article.
     */
    public double calcularFinalXbulto(){
        double netototal;
        double ivainsctotal;
        double imputon;
        double iiibb;
        double iiibb212;

        CalculosTotales calculosTotales = new CalculosTotales(articulo, pedido!=null?pedido.getPrecioProducto():articulo.getPrecioProducto(), pedido!=null?pedido:articulo.getLineaPedido(cabecera.getId(), articulo.getBonificacion(), 0, articulo.getTipoDeCambio(), 1, articulo.getPrecioProducto(), articulo.getIdLin(),articulo.getPeso()), manager, "1", "0", String.valueOf(pedido!=null?pedido.getBonificacion():articulo.getBonificacion()), pdv,cabecera);
        // The calculator calls follow loadViewData's sequence, except that calcularPerc3337Total
        // runs before calcularPer5329; some results are computed but not kept.
        calculosTotales.calcularNetoUnitario();
        netototal=calculosTotales.calcularNetoTotal();
        ivainsctotal=calculosTotales.calcularIVAInscTotal();
        imputon= calculosTotales.calcularImpIntTotal();
        iiibb= calculosTotales.calcularIIBBUnitario(pedido);
        double otrosImpuestos=calculosTotales.calcularOtrosImpuestosUnitario(pedido);
        calculosTotales.calcularIVAInscUnitario();
        calculosTotales.calcularImpIntUnitario();
        calculosTotales.calcularIIBBUnitario();
        iiibb212= calculosTotales.calcularPerc212Total();
        double percfinier212unitario= calculosTotales.calcularPerc3337Total();
        double per5329= calculosTotales.calcularPer5329();
        calculosTotales.calcularPerc212Unitario();
        calculosTotales.calcularPerc3337Unitario();

        // Only the net and VAT totals are rounded to two decimals before the tax and perception
        // amounts are added unrounded.
        return (Util.redondear2Decimales(netototal)+ Util.redondear2Decimales(ivainsctotal)+imputon+iiibb+otrosImpuestos+iiibb212+percfinier212unitario+per5329);

    }

    /**
     * Total units from packs and loose units, treating a pack size of 0 as 1. Example: cant 2,
     * resto 5 and res 12 give 29, while res 0 gives 7.
     */
    public static float calcularUnidadesTotal(float cant, float resto, int res){
        int multiplicador = res == 0 ? 1 : res;
        return multiplicador * cant + resto;
    }
}
