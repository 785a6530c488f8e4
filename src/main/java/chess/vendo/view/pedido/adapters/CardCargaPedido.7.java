package chess.vendo.view.pedido.adapters;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import chess.vendo.R;
import chess.vendo.clases.ResultadoAplicaPromo;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.LineaPedido;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.TextUtils;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.classes.CalculosTotales;
import chess.vendo.view.pedido.util.UtilPedido;
import com.google.android.material.snackbar.Snackbar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Many fields are static, so every instance and listener of this adapter shares the same company,
 * gama, point of sale and views. The last assignment wins for all cards.
 */
public class CardCargaPedido extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG;
    private static List<Articulo> dataSetArticulos;

    private List<LineaPedido> dataSetLineas;
    private static DatabaseManager manager;
    View view;
    static Empresa empresa;
    static GamaDao gama;
    static ProgressBar progreso;
    static EditText bonificaInput;
    static Cliente pdv;
    static TextView product_pack_price_number;
    static CardView card_view_regalo;
    static LinearLayout  lnprecio_desc, lnprecio_pack;
    static ImageView imv_cambios_bonif;
    static Cabecera cabecera;

    /**
     * Watches a card's quantity field: converts the text into quantity and remainder, validates
     * it, recalculates the card's totals and broadcasts the updated position.
     */
    protected static class ProductQuantityListener implements android.text.TextWatcher {
        protected Articulo articulo;

        protected List<Articulo> dataSetArticulos;
        public CardCargaPedido adapter;
        protected int listPosition;
        protected EditText edtArticulo;
        protected  ImageView imv_cambios_bonif;
        protected TextView product_pack_price_number;
        protected EditText bonificaInput;
        protected Button btnPildoraPromo;
        protected Button btnPildoraStock;
        protected Button btnPildoraCombo;
        protected Button btnPildoraSoloControla;
        protected CardView card_view;
        protected CardView card_regalo, card_cambio;
        protected TextView product_price_descuento, product_name_regalo, product_code_regalo;
        protected EditText product_quantity_regalo;
        protected TextView tv_cumplio_gama, tv_tipo_volumen;
        protected LinearLayout ln_cumplio_gama, ln_tipo_volumen, ln_main_bonif;
        protected ImageView imagen_cumplio_gama, imv_gama;
        protected Cabecera cabecera;
        protected Context mContext;
        protected boolean esIniciaTextWatcher = false;
        protected List<LineaPedido> dataSetLineas;
        protected TextView product_unit_price_number;
        protected List<LineaPedido> lineas;

        @Override
        public void afterTextChanged(final Editable sValue) {

            // Whitespace-only text does not count as a loaded quantity.
            if (!(sValue.toString().trim().isEmpty()) && !(sValue.toString().equals(""))) {
                Util.guardarPreferenciaBoolean("IS_CARGO_CANTIDAD_CARD_ARTICULO", true, mContext);
            }

            String claveProducto;
            String cantidadRegaloStr;

            String textoRecibido = sValue.toString();

            // Clears any earlier error so only the result of this edit is shown.
            edtArticulo.setError(null);

            // For FR or VD weighable articles the converted quantity and remainder are always
            // stored, with no price, unit or stock check.
            if ((empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD")) && articulo.isPesable())
            {
                String cantidadString = textoRecibido;
                // Null or blank text becomes "0.0" so the converter always gets a numeric string
                // and the quantity drops to zero.
                if (textoRecibido != null && StringUtils.isNotBlank(cantidadString)) {} else { cantidadString = "0.0"; }

                int[] cantidadReal = UtilPedido.convertirCantidadPuntoRestoACantReales(cantidadString, articulo.getRes());
                int nuevaCantidad = cantidadReal[0];
                int nuevoResto = cantidadReal[1];

                articulo.setCantidad(nuevaCantidad);
                articulo.setResto(nuevoResto);
            }
            else
            {
                String cantidadString = textoRecibido;
                if (textoRecibido != null && StringUtils.isNotBlank(cantidadString)) {} else { cantidadString = "0.0"; }

                int[] cantidadReal = UtilPedido.convertirCantidadPuntoRestoACantReales(cantidadString, articulo.getRes());

                // Applies the entry only when it is not TextUtils.pointsZero, not blank, and
                // differs from the stored quantity or remainder. Re-entering the same value skips
                // the stock validation.
                if (!textoRecibido.equals(TextUtils.pointsZero) && StringUtils.isNotBlank(textoRecibido)
                        && (articulo.getCantidad() != cantidadReal[0] || articulo.getResto() != cantidadReal[1])) {
                    // A zero-price article is forced to quantity 0; its remainder is left as it
                    // was.
                    if ( articulo.getPrecioProducto() == 0 ) {
                        articulo.setCantidad(0);
                    } else {
                        try {
                            int nuevaCantidad = cantidadReal[0];
                            int nuevoResto = cantidadReal[1];

                            // Quantity and remainder are stored before the unit and factor check,
                            // so an entry that breaks the rule stays on the article with only an
                            // error shown.
                            articulo.setCantidad(nuevaCantidad);
                            articulo.setResto(nuevoResto);

                            if (!UtilPedido.respetaUMVtaFactorPorArticulo(articulo)) {
                                edtArticulo.setError(mContext.getString(R.string.la_configuraci_n_de_este_art_culo_solo_permite_) +
                                        mContext.getString(R.string.unidad_minima) + Math.round(articulo.getMin()) +
                                        mContext.getString(R.string.factor) + Math.round(articulo.getFac()));
                            } else {
                                // Stock is validated only for the VD and FR modes. When validation
                                // fails, zero quantity and zero remainder get the "greater than 0"
                                // message and any other amount gets the stock message.
                                if (empresa != null && empresa.getMmv() != null // Valida stock disponible
                                        && (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))
                                        && !validarLineaPedido(articulo))
                                {
                                    if (articulo.getCantidad() == 0 && articulo.getResto() == 0) {
                                        edtArticulo.setError("Debe ingresar cantidad mayor a 0.");
                                    } else {
                                        edtArticulo.setError("La cantidad ingresada supera el stock disponible."); //Error del stock
                                    }
                                } else {
                                    edtArticulo.setError(null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An unchanged or zero-point entry is only rechecked against the unit/factor
                    // rule. Blank text resets the quantity to 0, and the remainder keeps its
                    // value.
                    if ( StringUtils.isNotBlank(textoRecibido) ) 
                    {
                        if ( !UtilPedido.respetaUMVtaFactorPorArticulo(articulo)) {
                            edtArticulo.setError(mContext.getString(R.string.la_configuraci_n_de_este_art_culo_solo_permite_) +
                                    mContext.getString(R.string.unidad_minima) + Math.round(articulo.getMin()) +
                                    mContext.getString(R.string.factor) + Math.round(articulo.getFac()));
                        }
                    } else {
                        articulo.setCantidad(0);
                    }
                }
            }

            if(gama != null) SetcumplioGama(mContext, articulo, card_view, imagen_cumplio_gama, tv_cumplio_gama, ln_cumplio_gama, imv_gama, dataSetLineas, dataSetArticulos, tv_tipo_volumen, ln_tipo_volumen);

            new ResultadoAplicaPromo(0.0, false, "0");
            product_price_descuento.setVisibility(View.GONE);

            if(articulo != null && pdv != null){
                if(product_pack_price_number != null){
                    claveProducto = product_pack_price_number.getText().toString();
                }
                if(product_pack_price_number != null){
                    cantidadRegaloStr = product_pack_price_number.getText().toString();
                }

                // Bonification is normalised through Double, so "5" is stored as "5.0". A blank
                // field or a lone "." stores "".
                if(articulo != null) articulo.setBonificacion((StringUtils.isNotBlank(bonificaInput.getText().toString()) && !bonificaInput.getText().toString().trim().equals(".")) ? String.valueOf(Double.valueOf(bonificaInput.getText().toString())) : "");

                Log.d(TAG,"ProductQuantityListener  -   ----------------------------");
                // This is the only call that passes esIniciaTextWatcher; it is reset right after,
                // so only the first change after setup sees true.
                cargarTotales(card_regalo, true, articulo, null, pdv, cabecera, product_pack_price_number,
                        product_price_descuento, progreso, lnprecio_pack, product_quantity_regalo, product_name_regalo,
                        product_code_regalo, btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla,
                        bonificaInput, null, false, "ProductQuantityListener-textwatcher", imv_cambios_bonif, ln_main_bonif, null, true, esIniciaTextWatcher, product_unit_price_number);

                esIniciaTextWatcher = false;
            }
            // Sent on every change, even when no article or point of sale is set. setPackage
            // limits delivery to this app.
            Intent intent = new Intent("KEY_BROADCAST_CARGA");
            intent.putExtra("KEY_BROADCAST_ACTUALIZA_ITEM", listPosition);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);

            // Gama objective totals are refreshed only when a gama is loaded.
            if(gama != null){
                Intent i = new Intent("KEY_BROADCAST_CARGA");
                i.putExtra("KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA", "KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA");
                i.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(i);
            }
        }


        /**
         * Enter, or action value 261, moves focus to the bonification field and consumes the key.
         * Every other key returns false so normal handling continues.
         */
        public void setEnterKeyListener(EditText currentEditText) {

            currentEditText.setOnKeyListener((v, keyCode, event) -> {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) || (event.getAction() == 261)) {

                    Log.d(TAG,"ProductQuantityListener (R.id.bonificaInput) -   ----------------------------");
                    bonificaInput.requestFocus();
                    return true;
                }
                return false;
            });
        }


        @Override
        public void beforeTextChanged(CharSequence sValue, int start, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence sValue, int start, int i1, int i2) {
        }
    }



    /**
     * Watches the bonification field: when the value changes, reapplies promos to the order line
     * and recomputes the card's invoice total.
     */
    protected static class ProductBonificaListener implements android.text.TextWatcher {
        protected Articulo articulo;
        protected LineaPedido pedido = null;
        protected EditText product_quantity_regalo;
        protected TextView product_name_regalo, product_code_regalo;
        protected CardView card_regalo, card_cambio;
        protected TextView product_price_descuento;
        protected DatabaseManager manager;
        protected TextView product_pack_price_number;
        protected Cabecera cabecera;
        protected boolean esCarga;
        protected EditText bonificaInput;
        protected LinearLayout ln_main_bonif;
        protected  ImageView imv_cambios_bonif;
        protected boolean esIniciaTextWatcher;
        protected Context context;
        protected Button btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla;
        protected TextView product_unit_price_number;

        @Override
        public void afterTextChanged(Editable sValue) {
            // Runs only while tieneFoco is true. onTextChanged sets it from bonificaInput's focus
            // before this callback, so text set while the field is unfocused never triggers a
            // recalculation.
            if(tieneFoco) {
                    String bonificacion;
                    double bonificacionAnterior = 0.0;
                    String textoRecibido = sValue.toString();
                    double precioTotal = 0;

                    //Resultado Promo para el snack de cambios de bonificación y actualización de totales
                    ResultadoAplicaPromo resultado = new ResultadoAplicaPromo(0.0, false, "0");
                    product_price_descuento.setVisibility(View.GONE);
                    //Fin

                    if (textoRecibido != null && !textoRecibido.isEmpty() && !(textoRecibido.equals(""))) {
                        bonificacion = textoRecibido;
                    } else {bonificacion = "0";}

                  try {
                        // A zero-price article is forced to quantity 0, and the bonification and
                        // promo logic is skipped.
                        if ( articulo != null && articulo.getPrecioProducto() == 0 ) {
                            articulo.setCantidad(0);
                    } else {
                        if(articulo != null) articulo.setBonificacion((StringUtils.isNotBlank(bonificacion) && !bonificacion.trim().equals(".")) ? String.valueOf(Double.valueOf(bonificacion)) : "");

                        // The previous value comes only from the order line; without one it stays
                        // 0.0.
                        if(pedido != null && pedido.getBonificacion() != null && !pedido.getBonificacion().equals("")) {
                            bonificacionAnterior = Double.valueOf(pedido.getBonificacion());
                        }

                        Double cantidad = Double.valueOf(0) ;
                        double precioTotalArticulo = 0.0;
                        if(articulo != null && articulo.getPrecioProducto() != 0 && articulo.getCantidad() != 0){
                            precioTotalArticulo = articulo.getPrecioProducto() * articulo.getCantidad();
                            precioTotal = Double.valueOf(Double.parseDouble(String.valueOf(precioTotalArticulo)));
                        }else if(pedido != null && pedido.getPrecioProducto() != 0 && pedido.getCantidad() != 0) {
                            precioTotalArticulo = pedido.getPrecioProducto() * pedido.getCantidad();
                            precioTotal = Double.valueOf(Double.parseDouble(String.valueOf(precioTotalArticulo)));
                        }

                        // Recalculates only when the typed value differs from the line's previous
                        // bonification. For example, a stored "10.0" followed by typed "10"
                        // compares equal and does nothing. A lone "." makes Double.valueOf throw;
                        // the outer catch takes it and skips the rest, leaving the article's
                        // bonification "".
                        if (!bonificacion.equals("") && bonificacionAnterior != Double.valueOf(bonificacion)){
                                Articulo articuloAux = new Articulo();   //Articulo con precio con bonificacion
                            try {
                                String bonificacionGuardar = (StringUtils.isNotBlank(bonificacion) && !bonificacion.trim().equals(".")) ? String.valueOf(Double.valueOf(bonificacion)) : "";
                                // Needs pedido. If it is null, the exception goes to the inner
                                // empty catch and no promo, indicator or totals are updated.
                                pedido.setBonificacion(bonificacionGuardar);

                                Util.enviarBrodcast(context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");

                                // The auxiliary article takes quantity, remainder, price and
                                // bonification from the order line, and res, IVA, exemption and
                                // iif from the stored article. If the stored article is missing,
                                // no promo is applied and resultado keeps its defaults (0.0,
                                // false, "0").
                                Articulo articuloBase = manager.obtenerArticuloxId(pedido.getCodigo());
                                if(articuloBase != null){
                                    articuloAux.setCod(pedido.getCodigo());
                                    articuloAux.setCantidad(pedido.getCantidad());
                                    articuloAux.setResto(pedido.getResto());
                                    articuloAux.setRes(articuloBase.getRes());
                                    articuloAux.setPrecioProducto(pedido.getPrecioProducto());
                                    articuloAux.setIva(articuloBase.getIva());
                                    articuloAux.setExento(articuloBase.isExento());
                                    articuloAux.setIif(articuloBase.getIif());
                                    articuloAux.setBonificacion(pedido.getBonificacion());
                                    resultado = aplicoPromoUpdate(articuloAux, pdv.getCli(), btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla);
                                }
                                //Cálculos Totales
                                if(esIniciaTextWatcher && resultado.bonif != Double.valueOf(bonificacion) && Double.valueOf(bonificacion) > 0){
                                    // The change indicator is set only while esIniciaTextWatcher
                                    // is true, the promo's bonification differs from the typed
                                    // value, and the typed value is above zero. Otherwise the
                                    // branch below clears the message and hides the icon.
                                    resultado.msj = context.getResources().getString(R.string.cambios_bonif);
                                    pedido.resultadoAplicaPromo = resultado;
                                    ln_main_bonif.setBackground(context.getResources().getDrawable(R.drawable.rounded_accent));

                                    imv_cambios_bonif.setVisibility(View.VISIBLE);
                                    imv_cambios_bonif.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Snackbar snackbar = Snackbar.make(imv_cambios_bonif, context.getResources().getString(R.string.cambios_bonif), Snackbar.LENGTH_LONG).setDuration(0);
                                            // Get the Snackbar's layout view
                                            View snackbarView = snackbar.getView();
                                            snackbarView.setBackgroundResource(R.color.colorAccent);
                                            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                                            // Change snackbar text color
                                            textView.setMaxLines(3);
                                            textView.setTextColor(context.getResources().getColor(R.color.darkergray));
                                            textView.setTextSize(18);
                                            snackbar.show();
                                        }
                                    });

                                }else{
                                    resultado.msj = "";
                                    pedido.resultadoAplicaPromo = resultado;
                                    ln_main_bonif.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                                    imv_cambios_bonif.setVisibility(View.GONE);
                                }

                                    double precioUnitario = pedido != null ? pedido.getPrecioProducto() :articuloAux.getPrecioProducto();
                                    LineaPedido lineaPedidoCalculos;
                                    if(pedido != null){
                                        lineaPedidoCalculos = pedido;
                                    }else{
                                        if(cabecera != null) lineaPedidoCalculos = articuloAux.getLineaPedido(cabecera.getId() , articuloAux.getBonificacion(), articuloAux.getResto(), articuloAux.getTipoDeCambio(), articuloAux.getCantidad(), articuloAux.getPrecioProducto(), articuloAux.getIdLin(), articuloAux.getPeso());
                                        else lineaPedidoCalculos = null;
                                    }
                                    // The quantity string is the line's quantity. Without a line
                                    // it is the article's quantity, or "1" when both quantity and
                                    // remainder are zero, so the calculation never runs on an
                                    // empty quantity.
                                    CalculosTotales calculosTotales = new CalculosTotales(articuloAux , precioUnitario, lineaPedidoCalculos, manager, pedido != null ? String.valueOf(pedido.getCantidad()) : ((articuloAux.getCantidad() > 0 || articuloAux.getResto() > 0) ? String.valueOf(articuloAux.getCantidad()) : "1" ), String.valueOf(pedido != null ? pedido.getResto() : articuloAux.getResto()), String.valueOf(pedido != null ? pedido.getBonificacion() : articuloAux.getBonificacion()), pdv, cabecera);
                                    // Net amount, for example a price total of 100 less a
                                    // bonification total of 15 gives 85.
                                    double subtotal = calculosTotales.calcularPrecioTotal() - calculosTotales.calcularBonificacionTotal();

                                    double per212Total = calculosTotales.calcularPerc212Total();
                                    double per3337Total = calculosTotales.calcularPerc3337Total();
                                    double impIntTotal = calculosTotales.calcularImpIntTotal();
                                    double ivaTotal = calculosTotales.calcularIVAInscTotal();
                                    double ivaTotalSinBonif = calculosTotales.calcularIVAInscTotalSinBonif();
                                    double iibbUnitario = calculosTotales.calcularIIBBUnitario(pedido);
                                    double OtrosImpUnitario = calculosTotales.calcularOtrosImpuestosUnitario(pedido);
                                    double totalFactura;

                                    // With discount-by-amount and a positive bonification, the
                                    // total starts from the gross price and the IVA computed
                                    // without bonification rather than the net subtotal. Each term
                                    // is rounded to two decimals before summing, for example
                                    // 100.00 + 21.00 + taxes instead of 85.00 + 17.85 + taxes. The
                                    // currency symbol defaults to "$ " when the company has none.
                                    if (empresa.isDescuentoPorMonto() && (calculosTotales.calcularBonificacionTotal() > 0)) {
                                        lnprecio_desc.setVisibility(View.VISIBLE);
                                        product_pack_price_number.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(0),3)), manager));
                                        totalFactura = Double.valueOf(Util.redondear2Decimales(calculosTotales.calcularPrecioTotal()) + Util.redondear2Decimales(ivaTotalSinBonif) + Util.redondear2Decimales(iibbUnitario) + Util.redondear2Decimales(impIntTotal) + Util.redondear2Decimales(per212Total) + Util.redondear2Decimales(per3337Total)) -  Util.redondear2Decimales(0);
                                    } else {
                                        totalFactura = Double.valueOf(Util.redondear2Decimales(subtotal) + Util.redondear2Decimales(ivaTotal) + Util.redondear2Decimales(iibbUnitario) + Util.redondear2Decimales(impIntTotal) + Util.redondear2Decimales(per212Total) + Util.redondear2Decimales(per3337Total)) -  Util.redondear2Decimales(0);
                                    }
                                    // Added after the rounded sum, so this term is never rounded
                                    // here.
                                    totalFactura += OtrosImpUnitario;
                                    actualizaPrecioCard(resultado, totalFactura, product_pack_price_number, product_price_descuento, card_view_regalo, product_quantity_regalo, product_name_regalo, product_code_regalo, bonificaInput);
                                    //Fin cálculos totales
                                }catch(Exception ex) {}

                        }

                    }//Aplica promo y setBonificacion

                    if(articulo != null){
                        Articulo articuloAux = new Articulo();
                        articuloAux = articulo;

                        articuloAux.setCantidad(articulo.getCantidad());  //Se debe setear la cantidad obtenida en el CardView del Articulo actual;
                        articuloAux.setResto(articulo.getResto());
                        articuloAux.setRes(articulo.getRes());
                    }

                    //Bonificación vacía pasa a "0"
                    if(pdv != null && articulo != null && articulo.getBonificacion() != null && articulo.getBonificacion().isEmpty()){
                        articulo.setBonificacion("0");
                    }else if(pdv != null && pedido != null && pedido.getBonificacion() != null && pedido.getBonificacion().isEmpty()){
                        pedido.setBonificacion("0");
                    }
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
            }
        }


        @Override
        public void beforeTextChanged(CharSequence sValue, int start, int i1, int i2) {}
        @Override
        public void onTextChanged(CharSequence sValue, int start, int i1, int i2) {
            // Records focus for the current edit; afterTextChanged reads it right after within the
            // same change.
            if(bonificaInput.hasFocus()) tieneFoco = true;
            else tieneFoco = false;
        }

        boolean tieneFoco = false;

        /**
         * Enter, or action value 261, is consumed without moving focus; nextPosition is only
         * logged.
         */
        public void setEnterKeyListener(EditText currentEditText, int nextPosition) {

            currentEditText.setOnKeyListener((v, keyCode, event) -> {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) || (event.getAction() == 261)) {

                    if (v.getId() == R.id.bonificaInput) {
                        Log.d(TAG,"ProductBonificaListener - setEnterKeyListener - next position " + nextPosition);
                    }
                    return true;
                }
                return false;
            });
        }


    }

}//FIN_clase
