package chess.vendo.view.pedido.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import chess.Application;
import chess.vendo.R;
import chess.vendo.clases.ResultadoAplicaPromo;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.LineaPedido;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.util.UtilPedido;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CardCargaPedido extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // This classes represent the objects to be placed in the rows of the view
    private List<LineaPedido> dataSetLineas;

    /**
     * These fields are static, so every adapter instance shares them and the last one assigned
     * wins.
     */
    private static List<Articulo> dataSetArticulos;

    private static Context mContext;

    static GamaDao gama;

    static Cliente pdv;

    private static DatabaseManager manager;

    static Cabecera cabecera;

    /**
     * Both typefaces must be set before binding, since the gama labels apply them directly.
     */
    public static Typeface typeface_bold;
    public static Typeface typeface_regular;

    static Empresa empresa;

    static Button btnPildoraPromo;
    static Button btnPildoraStock;
    static Button btnPildoraCombo;
    static LinearLayout lnpindoraPromoStock;


    /**
     * The article is checked first, then the line. Either one being "D" or "X" makes it a change,
     * and a null object or null operation type never does.
     */
    private static boolean isTipoLineaDeCambio(Articulo mArticulo, LineaPedido mLineaPedido){
        if(mArticulo != null && mArticulo.getTipoOperacion() != null && ((mArticulo.getTipoOperacion().equals("D") || mArticulo.getTipoOperacion().equals("X")))){
            return true;
        }else {
            if(mLineaPedido != null && mLineaPedido.getTipoOperacion() != null && (( mLineaPedido.getTipoOperacion().equals("D") || mLineaPedido.getTipoOperacion().equals("X")))) {
                return true;
            }
        }
        return false;
    }


    /*****************************************Estilos de botones Artículo*****************************************/

    private void estiloBotonCambio(boolean cambio){
        lnpindoraPromoStock.setVisibility(cambio ? View.VISIBLE : View.GONE);
        btnPildoraStock.setVisibility(cambio ? View.VISIBLE : View.GONE);

        // The change style reuses the promo pill styler with the "9997" code, while the no-stock
        // style uses "9999".
        estiloBotonPromo("9997",btnPildoraPromo,btnPildoraStock,btnPildoraCombo,null,false);
    }


    private static void estiloBotonSinStock(boolean sinstock,String promo) {

        // When sinstock is false, only the stock pill is hidden. The pill container keeps its
        // current visibility.
        btnPildoraStock.setVisibility(sinstock ? View.VISIBLE : View.GONE);

        if(sinstock) {
            lnpindoraPromoStock.setVisibility(View.VISIBLE);
            estiloBotonPromo("9999",btnPildoraPromo,btnPildoraStock,btnPildoraCombo,null,false);
        }
    }

    /**
     * Only the price text is updated from total. The gift card, gift fields, bonus input and promo
     * result are left untouched.
     */
    public static void actualizaPrecioCard(ResultadoAplicaPromo resultadoAplicaPromo, double total, TextView product_pack_price_number, TextView product_price_descuento, CardView card_viewRegalo, EditText product_quantity_regalo, TextView product_name_regalo, TextView product_code_regalo, EditText bonificaInput) {
        // Falls back to "$ " when the company has no currency symbol. empresa and manager must be
        // set first.
        product_pack_price_number.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(total), 3)), manager));
        // Clearing all paint flags removes any strike-through left from an earlier promo display.
        product_pack_price_number.setPaintFlags(0);
        product_price_descuento.setVisibility(View.GONE);
    }

    public Articulo getArticulo(int idarticulo, final LineaPedido mPedido) {
        // The article must exist, because the result is dereferenced without a null check.
        Articulo articulo = manager.obtenerArticuloxId(idarticulo);

        // Solo las líneas de cambio conservan el tipo de cambio
        int tipoDeCambio = articulo.getTipoOperacion() != null && articulo.getTipoOperacion().equals("X") ? mPedido.getTipoDeCambio() : -1;

        // Copies the order line's values onto the article so the card reflects what was already
        // loaded.
        articulo.sincronizarLineaPedido(mPedido.getCodigoCabecera(), mPedido.getBonificacion(), mPedido.getResto(), tipoDeCambio, mPedido.getCantidad(), mPedido.getPrecioProducto(), mPedido.getId());
        return articulo;
    }


    /**
     * Aplica tipo de letra, color de fondo y texto si cumplio o no la gama
     */

    private static void SetcumplioGama(Context context, Articulo mArt, CardView card_view, ImageView imagen_cumplio_gama, TextView tv_cumplio_gama, LinearLayout ln_cumplio_gama, ImageView imv_gama, List<LineaPedido> dataSetLineas, List<Articulo> dataSetArticulos,TextView tv_tipo_volumen,LinearLayout ln_tipo_volumen) {

        // Any exception is printed and swallowed, which can leave the card partly styled.
        try {
            // The shared gama only gates the whole block. The per-article gama is read separately
            // below.
            if(gama != null) {

                // The strip starts hidden and is only shown when the article has its own gama.
                ln_cumplio_gama.setVisibility(View.GONE);

                // Change lines never show the gama strip.
                if(mArt.getTipoOperacion() != null && (mArt.getTipoOperacion().equals("X"))){
                    ln_cumplio_gama.setVisibility(View.GONE);
                }
                else {
                    GamaDao gamavol = manager.obtenerGamaPorClienteYArticulo(pdv.getIdc(), mArt.getCod());

                    if (gamavol != null) {

                        imv_gama.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(Application.context, R.color.colorPrimary)));
                        ln_cumplio_gama.setVisibility(View.VISIBLE);

                        if (gamavol.isObjetivo()) { //el articulo es gama

                            if (gamavol != null && gamavol.getTipo() == 1) { //esta configurada la gama como volumen

                                ln_tipo_volumen.setVisibility(View.VISIBLE);

                                // Only categories 1 and 2 set the label and tint. Any other
                                // category leaves them as they were.
                                if(gamavol.getCategoria() == 1){ //Regular
                                    tv_tipo_volumen.setText("Regular");
                                    ln_tipo_volumen.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.green_600)));
                                }else{ //Incremental
                                    if(gamavol.getCategoria() == 2) {
                                        tv_tipo_volumen.setText("Incremental");
                                        ln_tipo_volumen.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.link_color)));
                                    }
                                }

                                // The helper may already have written a "Sugerido" text here. The
                                // met branch replaces it with "¡Cumplido!" and disables the strip,
                                // while the unmet branch keeps the strip enabled so more can be
                                // added.
                                if (cumplioGamaEnPedidoAnterioresOPedidoActualVolumen(mArt.getCod(), dataSetLineas, dataSetArticulos, tv_cumplio_gama,card_view)) {
                                    imagen_cumplio_gama.setVisibility(View.GONE);
                                    imagen_cumplio_gama.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add_black_36dp));
                                    imagen_cumplio_gama.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.green_600)));
                                    ln_cumplio_gama.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.green_600)));
                                    card_view.setCardBackgroundColor(ContextCompat.getColor(context, R.color.green_600));
                                    tv_cumplio_gama.setTypeface(typeface_bold);
                                    tv_cumplio_gama.setText("¡Cumplido!");
                                    ln_cumplio_gama.setEnabled(false);
                                } else {
                                    card_view.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray_9a9a9a));
                                    imagen_cumplio_gama.setVisibility(View.VISIBLE);
                                    imagen_cumplio_gama.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add_black_36dp));
                                    imagen_cumplio_gama.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.green_600)));
                                    ln_cumplio_gama.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.gray_9a9a9a)));
                                    ln_cumplio_gama.setEnabled(true);
                                }
                            } else {
                                // For a non-volume objective the strip is always disabled. The
                                // history lookup only runs when the card has no quantity and no
                                // remainder, because of short-circuit evaluation.
                                ln_cumplio_gama.setEnabled(false);
                                    //El articulo es gama pero no esta configurada la gamacomo volumen
                                if (mArt.getCantidad() > 0 || mArt.getResto() > 0 || cumplioGamaEnPedidoAnterioresOPedidoActual(mArt.getCod(), dataSetLineas, dataSetArticulos)) {
                                    imagen_cumplio_gama.setVisibility(View.VISIBLE);
                                    ln_cumplio_gama.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.green_600)));
                                    tv_cumplio_gama.setTypeface(typeface_bold);
                                    tv_cumplio_gama.setText("Objetivo venta");
                                    card_view.setCardBackgroundColor(ContextCompat.getColor(context, R.color.green_600));

                                } else {

                                if (mArt.getCantidad() == 0 && mArt.getResto() == 0) {
                                    imagen_cumplio_gama.setVisibility(View.GONE);
                                    ln_cumplio_gama.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.gray_9a9a9a)));
                                    tv_cumplio_gama.setTypeface(typeface_regular);
                                    tv_cumplio_gama.setText("Objetivo venta");
                                    card_view.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray_9a9a9a));
                                    }
                                }

                            }

                        } else { //No es gama
                            imagen_cumplio_gama.setVisibility(View.GONE);
                            ln_cumplio_gama.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.navy)));
                            tv_cumplio_gama.setTypeface(typeface_regular);
                            tv_cumplio_gama.setText("Venta sugerida");
                            card_view.setCardBackgroundColor(ContextCompat.getColor(context, R.color.navy));

                        }

                    } else {
                        // Only the icon is hidden here. The strip is already gone from the default
                        // above.
                        imv_gama.setVisibility(View.GONE);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Determina si la gama del artículo se cumplió en pedidos anteriores del cliente o en el pedido actual
     */
    private static boolean cumplioGamaEnPedidoAnterioresOPedidoActual(int mArt, List<LineaPedido> dataSetLineas, List<Articulo> dataSetArticulos) {
        // When the shared gama is null, the article is never treated as met.
        if (gama != null) {

            // A gama already met in earlier orders skips every database lookup.
            if(gama.isCumplido()){
                return true;
            }
            else { //no se cumplió la gama en pedidos anteriores

                // Runs one lookup per header of the client, so cost grows with the client's order
                // history.
                List<Cabecera> cabeceras = manager.obtenerListaCabecerasxCliente(pdv.getCli());

                for (Cabecera mCab : cabeceras) {

                    LineaPedido mPed = manager.obtenerLineaPedidoPorIdCabeceraYIdArt(mCab.getId(), mArt); //ver si está en pedidos anteriores
                    if (mPed != null) {
                        return true;
                    }
                }

                if (dataSetLineas != null) { //Ver para el mismo pedido si se cumplió la gama, buscando la linea de pedido para el articulo en el dataSetLineas
                    for (LineaPedido ped : dataSetLineas) {
                        if (ped.getCodigo() == mArt) {
                            return true;
                        }
                    }
                }
                if (dataSetArticulos != null) { //Ver para el mismo pedido si se cumplió la gama, buscando el articulo en el dataSetArticulos

                    for (Articulo mArticulo : dataSetArticulos) {
                        if (mArticulo.getCod() == mArt) {
                            // The check is a text comparison against "0", so only that exact
                            // string counts as an empty quantity.
                            if(!mArticulo.getCantidadTotalizada().equals("0")) {
                                return true;
                            }
                        }


                    }
                }
            }
        }

        return false;
    }


    /**
     * Determina si se cumplió la gama por volumen del artículo; si no, muestra la cantidad sugerida
     */
    private static boolean cumplioGamaEnPedidoAnterioresOPedidoActualVolumen(int mArt, List<LineaPedido> dataSetLineas, List<Articulo> dataSetArticulos, TextView tv_cumplio_gama,CardView card_view) {

        GamaDao gamavol = manager.obtenerGamaPorClienteYArticulo(pdv.getIdc(), mArt);
        int cant = 0, resto = 0;

        if (gamavol != null) {
            // Operator precedence makes this "cumplido, or both volume targets are zero", so a
            // gama with no volume target always counts as met.
            if(gamavol.isCumplido() || gamavol.getCantidadvol() == 0 && gamavol.getUnidadvol() == 0){
                return true;
            }
            else {

                // Earlier orders count as met only when that article's gama is not a volume gama
                // (tipo != 1). Quantities from earlier volume orders are never added to the
                // current total.
                List<Cabecera> cabeceras = manager.obtenerListaCabecerasxCliente(pdv.getCli());

                for (Cabecera mCab : cabeceras) {
                    LineaPedido mPed = manager.obtenerLineaPedidoPorIdCabeceraYIdArt(mCab.getId(), mArt); //ver si está en pedidos anteriores
                    if (mPed != null) {

                        GamaDao gamavol_mPed = manager.obtenerGamaPorClienteYArticulo(pdv.getIdc(), mPed.getCodigo());

                        if(gamavol_mPed != null ){

                            if(gamavol_mPed.getTipo() != 1){ //No esta configurada la gamacomo volumen
                                return true;
                            }
                        }
                    }
                }

                // The first current line for this code that is not a change line ("X") decides the
                // result. When the target is still short, the suggestion text is written but the
                // method does not return, so the article block below can overwrite it.
                if (dataSetLineas != null) { //Ver para el mismo pedido si se cumplió la gama, buscando la linea de pedido para el articulo en el dataSetLineas
                    for (LineaPedido ped : dataSetLineas) {

                        if(ped.getCodigo() == mArt && !(ped.getTipoOperacion() != null && ped.getTipoOperacion().equals("X"))){ //no se busca en las lineas de pedido de cambio

                            if (ped.getCodigo() == mArt) {
                                Articulo mArticulo = manager.obtenerArticuloxId(mArt);

                                if(mArticulo != null){
                                    int cantidadPedidoRegular = 0;
                                    int restoPedidoRegular = 0;

                                    for(LineaPedido pedidoXIncremental : dataSetLineas){

                                        // A null operation type counts as a regular line. Every
                                        // non-"X" line for the same code is summed, not only the
                                        // one that matched.
                                        if(ped.getCodigo() == pedidoXIncremental.getCodigo() && (pedidoXIncremental.getTipoOperacion() == null || ((pedidoXIncremental.getTipoOperacion() != null) && (!pedidoXIncremental.getTipoOperacion().equals("X"))))) {//Suma las líneas del artículo que no son de cambio

                                            cantidadPedidoRegular += pedidoXIncremental.getCantidad();
                                            restoPedidoRegular += pedidoXIncremental.getResto();
                                        }
                                    }

                                    int cantidadVol = gamavol.getCantidadvol();
                                    int restoVol = gamavol.getUnidadvol();

                                    //Comparación entre las uniades de la cantvol y la cant_res
                                    int cantidadPedUnidadesTotales = Util.convertirAUnidades(cantidadPedidoRegular, restoPedidoRegular, mArticulo.getRes());
                                    int cantidadVolUnidadesTotales = Util.convertirAUnidades(cantidadVol, restoVol, mArticulo.getRes());

                                    // Both sides are in units before subtracting. For example, a
                                    // target of 30 units with 27 already ordered suggests 3.
                                    int cantidadSugerida = (cantidadVolUnidadesTotales - cantidadPedUnidadesTotales);

                                    // Reaching the target exactly counts as met.
                                    if (cantidadPedUnidadesTotales >= cantidadVolUnidadesTotales) {
                                        return true;
                                    } else {

                                        if (cantidadSugerida > 0) {
                                            if (empresa.isVentaXUnidad()) {
                                                tv_cumplio_gama.setText("Sugerido " + cantidadSugerida);
                                            }
                                            else {
                                                // When the company does not sell by unit, the
                                                // suggestion is shown as bulto.resto, taken from
                                                // elements 0 and 1 of convertirUnidadesABulto.
                                                tv_cumplio_gama.setText("Sugerido " + String.valueOf(Util.convertirUnidadesABulto(cantidadSugerida, mArticulo.getRes())[0]) + "." + String.valueOf(Util.convertirUnidadesABulto(cantidadSugerida, mArticulo.getRes())[1]));
                                            }
                                        } else {
                                            return true;
                                        }
                                    }
                                }
                                else{
                                    // If the article cannot be loaded, the gama counts as not met
                                    // and no suggestion text is set.
                                    return false;
                                }
                            }
                        }
                    }
                }

                if (dataSetArticulos != null) { //Ver para el mismo pedido si se cumplió la gama, buscando el articulo en el dataSetArticulos

                    for (Articulo mArticulo : dataSetArticulos) {

                        // Change articles ("X") with this code are skipped. Articles with any
                        // other code pass this test and are filtered by the next check.
                        if (!(mArticulo.getCod() == mArt && (mArticulo.getTipoOperacion() != null && mArticulo.getTipoOperacion().equals("X")))){ //No evaluo la gama de los articulos de cambio

                            if(mArticulo.getCod() == mArt){

                                int idGama = mArticulo.getCod();

                                int cantidadPedidoRegular = 0;
                                int restoPedidoRegular = 0;

                                // Each entry with the same code adds either its totalised
                                // "cant.resto" plus the outer article's own cantidad/resto, or
                                // only its own cantidad/resto when the totalised value is empty or
                                // "0".
                                for (Articulo presCumplida : dataSetArticulos) {

                                    if(presCumplida.getCod() == idGama) {

                                        if(presCumplida.getCantidadTotalizada() != null && !presCumplida.getCantidadTotalizada().equals("") && !presCumplida.getCantidadTotalizada().equals("0")) {
                                            String[] unidadesYres = presCumplida.getCantidadTotalizada().split("\\.");
                                            if(unidadesYres != null && unidadesYres.length > 0) {
                                                cant = mArticulo.getCantidad() + Integer.parseInt(unidadesYres[0]);
                                                resto = mArticulo.getResto() + Integer.parseInt(unidadesYres[1]);
                                            }
                                            else {
                                                cant = mArticulo.getCantidad();
                                                resto = mArticulo.getResto();
                                            }
                                        }
                                        else{
                                            cant = presCumplida.getCantidad();
                                            resto = presCumplida.getResto();
                                        }

                                        String cant_resto = StringUtils.isNotBlank(String.valueOf(cant) + "." + resto) ? String.valueOf(cant) + "." + resto : "0.0";

                                        // Turns the "cant.resto" text into real quantity and
                                        // remainder using the article's res.
                                        int[] uni_res = UtilPedido.convertirCantidadPuntoRestoACantReales(cant_resto, mArticulo.getRes());

                                        cantidadPedidoRegular += uni_res[0];
                                        restoPedidoRegular += uni_res[1];
                                    }

                                    if (dataSetLineas != null) { //Ver para el mismo pedido si se cumplió la gama, buscando la linea de pedido para el articulo en el dataSetLineas
                                        for (LineaPedido ped : dataSetLineas) {
                                            if (idGama == ped.getCodigo()) {
                                                cantidadPedidoRegular += ped.getCantidad();
                                                restoPedidoRegular += ped.getResto();
                                            }
                                        }
                                    }
                                }

                                int cantidadVol = gamavol.getCantidadvol();
                                int restoVol = gamavol.getUnidadvol();

                                //Comparacion entre las uniades de la cantvol y la cant_res
                                int cantidadPedUnidadesTotales = Util.convertirAUnidades(cantidadPedidoRegular, restoPedidoRegular, mArticulo.getRes());
                                int cantidadVolUnidadesTotales = Util.convertirAUnidades(cantidadVol, restoVol, mArticulo.getRes());

                                int cantidadSugerida = (cantidadVolUnidadesTotales - cantidadPedUnidadesTotales);

                                if (cantidadPedUnidadesTotales >= cantidadVolUnidadesTotales) {
                                    return true;
                                } else {

                                    if(cantidadSugerida > 0) {
                                        // When the target is still short, the card background goes
                                        // transparent. mContext must be set before binding.
                                        card_view.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));

                                        if (empresa.isVentaXUnidad()) {
                                            tv_cumplio_gama.setText("Sugerido " + String.valueOf(cantidadSugerida));
                                        } else {
                                            tv_cumplio_gama.setText("Sugerido " + String.valueOf(Util.convertirUnidadesABulto(cantidadSugerida, mArticulo.getRes())[0]) + "." + String.valueOf(Util.convertirUnidadesABulto(cantidadSugerida, mArticulo.getRes())[1]));
                                        }
                                    }
                                    else{
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    tv_cumplio_gama.setTypeface(typeface_bold);
                    card_view.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                    tv_cumplio_gama.setText("Sugerido " + String.valueOf(gamavol.getCantidadvol() +"."+gamavol.getUnidadvol()));
                }
            }
        }
        // False means not met. The caller then shows the grey card with the add icon enabled.
        return false;
    }




}
