package chess.vendo.view.pedido.adapters;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import chess.vendo.R;
import com.lid.lib.LabelImageView;

// Static view fields of the product card, and the holder that binds the card's child views to them.
public class CardCargaPedido extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These fields are static, so every card shares one set. Each new holder overwrites them, and
     * they refer only to the views of the most recently constructed holder.
     */
    static LabelImageView labelGama;
    static ImageView imbStar, imv_porcentaje, imv_gama, imv_destacado, img_favorito, imv_cambios_bonif, imagen_estrellita;
    static ImageView imagen_cumplio_gama, imagen_pesable;
    static LinearLayout ln_cumplio_gama, ln_tipo_volumen;
    static LinearLayout ln_ver_detalleprecios, ln_imagen_producto, order_product_front_row_wrapper, ln_descuento_aplicado, lnpindora_cambio;
    static LinearLayout ln_datos_stock_precio;
    static ImageView imbPresentProduct;
    static LinearLayout ln_main_bonif, lnpindoraPromoStock;
    static EditText bonificaInput, bonificaInput_regalo, bonificaInput_cambio;
    static Button btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla;
    static TextView tv_tipo_volumen, tv_regalo_aplicado, tv_cumplio_gama, tv_descuento_aplicado, tv_descuento_ahorrado, tv_descuento_ahorrado_titulo, tv_regalo_tit, tv_cant_regalo;
    static TextView tv_cambio;
    static TextView productCodeText, product_code_regalo, product_code_cambio;
    static TextView product_name, product_name_regalo, product_name_cambio, product_desc_price_number;
    static EditText productQuantity, product_quantity_regalo, product_quantity_cambio, product_quantityUnitario_cambio, product_quantityUnitario, product_quantityPeso, product_quantityPeso_cambio, product_quantityPeso_regalo;
    /**
     * Read only while a holder is being built, so it must be set before construction to decide
     * which views get bound.
     */
    static boolean esGama;
    static LinearLayout separador, overflow, motivocard_ln_main, ll_product_quantity, ll_product_quantityUnitario, ll_product_quantityPeso, lnprecio_desc, lnprecio_pack, ll_product_quantity_regalo, ln_regalo, ll_product_quantityPeso_regalo, ll_product_quantity_cambio, ll_product_quantityUnitario_cambio, ll_product_quantityPeso_cambio, ln_check;
    static CardView card_view, card_view_regalo, card_view_cambio;
    static TextView productDescriptionText, unit_label, product_pack_price_number, product_pack_price_number_regalo, lblprecio_pack, product_pack_price_number_cambio, product_bottle_price_number, product_unit_price_number, retornableIndicator, product_price_descuento, product_acum, precio_pack_regalo, precio_pack_cambio;
    static TextView product_stk;
    static ProgressBar progreso;
    static ImageView imv_exapandcollapse;
    static CheckBox checkEliminar;
    static View indicador;

    /**
     * View Holder
     **/
    public static class CardItemHolder extends RecyclerView.ViewHolder {

        /**
         * Stores the child views of convertView in the shared static fields. findViewById returns
         * null for any id missing from the inflated layout, and that null is stored as is.
         */
        public CardItemHolder(View convertView) {
            super(convertView);

            // These views are bound for every card, whatever esGama holds.
            card_view = convertView.findViewById(R.id.card_view);
            imagen_cumplio_gama = convertView.findViewById(R.id.imagen_cumplio_gama);
            tv_cumplio_gama = convertView.findViewById(R.id.tv_cumplio_gama);
            ln_cumplio_gama = convertView.findViewById(R.id.ln_cumplio_gama);
            motivocard_ln_main = convertView.findViewById(R.id.motivocard_ln_main);
            ln_tipo_volumen = convertView.findViewById(R.id.ln_tipo_volumen);
            tv_tipo_volumen = convertView.findViewById(R.id.tv_tipo_volumen);

            // When esGama is true, only the views above are rebound. Every other field keeps the
            // view of the last holder built with esGama false, or stays null if there has been
            // none.
            if (!esGama) {
                productDescriptionText = convertView.findViewById(R.id.product_description);
                product_bottle_price_number = convertView.findViewById(R.id.product_bottle_price_number);
                product_pack_price_number = convertView.findViewById(R.id.product_pack_price_number);
                product_unit_price_number = convertView.findViewById(R.id.product_unit_price_number);
                product_name = convertView.findViewById(R.id.product_name);
                lnprecio_pack = convertView.findViewById(R.id.lnprecio_pack);
                progreso = convertView.findViewById(R.id.progreso);
                retornableIndicator = convertView.findViewById(R.id.product_retornable_indicator);
                imagen_pesable = convertView.findViewById(R.id.imagen_pesable);
                productCodeText = convertView.findViewById(R.id.product_code);
                productQuantity = convertView.findViewById(R.id.product_quantity);
                ll_product_quantity = convertView.findViewById(R.id.ll_product_quantity);
                product_quantityPeso = convertView.findViewById(R.id.product_quantityPeso);
                ll_product_quantityPeso = convertView.findViewById(R.id.ll_product_quantityPeso);
                ll_product_quantityUnitario = convertView.findViewById(R.id.ll_product_quantityUnitario);
                product_quantityUnitario = convertView.findViewById(R.id.product_quantityUnitario);

                // This is the only view in the block that is used right away. The layout must
                // contain R.id.bonificaInput whenever esGama is false, or the next line throws a
                // NullPointerException.
                bonificaInput = convertView.findViewById(R.id.bonificaInput);
                bonificaInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // Single-line mode lets the keyboard show the Next action set above. A multi-line
                // EditText shows a newline key instead, so Enter would not move focus to the
                // following field.
                bonificaInput.setSingleLine();

                product_stk = convertView.findViewById(R.id.product_stk);
                product_acum = convertView.findViewById(R.id.product_acum);
                // imbStar and imagen_estrellita both take R.id.imagen_estrellita, so they always
                // refer to the same view. A change made through either one shows on the other.
                imbStar = convertView.findViewById(R.id.imagen_estrellita);
                tv_cambio = convertView.findViewById(R.id.tv_cambio);
                labelGama = convertView.findViewById(R.id.imageGama);
                lblprecio_pack = convertView.findViewById(R.id.precio_pack);
                unit_label = convertView.findViewById(R.id.unit_label);
                imv_exapandcollapse = convertView.findViewById(R.id.imv_exapandcollapse);
                img_favorito = convertView.findViewById(R.id.img_favorito);
                imv_porcentaje = convertView.findViewById(R.id.imv_porcentaje);
                imv_destacado = convertView.findViewById(R.id.imv_destacado);
                imv_gama = convertView.findViewById(R.id.imv_gama);
                ln_ver_detalleprecios = convertView.findViewById(R.id.ln_ver_detalleprecios);
                ln_imagen_producto = convertView.findViewById(R.id.ln_imagen_producto);
                imagen_estrellita = convertView.findViewById(R.id.imagen_estrellita);
                imbPresentProduct = convertView.findViewById(R.id.imagen_producto);
                ln_main_bonif = convertView.findViewById(R.id.ln_main_bonif);
                ln_descuento_aplicado = convertView.findViewById(R.id.ln_descuento_aplicado);
                lnprecio_desc = convertView.findViewById(R.id.lnprecio_desc);
                product_desc_price_number = convertView.findViewById(R.id.product_desc_price_number);
                product_price_descuento = convertView.findViewById(R.id.product_price_descuento);
                tv_descuento_aplicado = convertView.findViewById(R.id.tv_descuento_aplicado);
                ln_regalo = convertView.findViewById(R.id.ln_regalo);
                tv_descuento_ahorrado_titulo = convertView.findViewById(R.id.tv_descuento_ahorrado_titulo);
                tv_descuento_ahorrado = convertView.findViewById(R.id.tv_descuento_ahorrado);
                btnPildoraPromo = convertView.findViewById(R.id.btnPildoraPromo);
                btnPildoraStock = convertView.findViewById(R.id.btnPildoraStock);
                btnPildoraCombo = convertView.findViewById(R.id.btnPildoraCombo);
                btnPildoraSoloControla = convertView.findViewById(R.id.btnPildoraSoloControla);
                lnpindoraPromoStock = convertView.findViewById(R.id.lnpindoraPromoStock);
                tv_regalo_tit = convertView.findViewById(R.id.tv_regalo_tit);
                tv_regalo_aplicado = convertView.findViewById(R.id.tv_regalo_aplicado);
                separador = convertView.findViewById(R.id.separador);
                tv_cant_regalo = convertView.findViewById(R.id.tv_cant_regalo);
                product_acum = convertView.findViewById(R.id.product_acum);
                indicador = convertView.findViewById(R.id.product_return_indicator);
                checkEliminar = convertView.findViewById(R.id.checkEliminar);
                overflow = convertView.findViewById(R.id.overflow);
                ln_check = convertView.findViewById(R.id.ln_check);

                // The _regalo views form a second card with its own name, code, pack price, bonus
                // input and quantity rows. Like the others, they are rebound only when esGama is
                // false.
                card_view_regalo = convertView.findViewById(R.id.card_view_regalo);

                product_name_regalo = convertView.findViewById(R.id.product_name_regalo);
                product_code_regalo = convertView.findViewById(R.id.product_code_regalo);
                precio_pack_regalo = convertView.findViewById(R.id.precio_pack_regalo);
                product_pack_price_number_regalo = convertView.findViewById(R.id.product_pack_price_number_regalo);
                bonificaInput_regalo = convertView.findViewById(R.id.bonificaInput_regalo);
                product_pack_price_number_regalo = convertView.findViewById(R.id.product_pack_price_number_regalo);
                ll_product_quantity_regalo = convertView.findViewById(R.id.ll_product_quantity_regalo);
                product_quantity_regalo = convertView.findViewById(R.id.product_quantity_regalo);
                ll_product_quantityPeso_regalo = convertView.findViewById(R.id.ll_product_quantityPeso_regalo);
                product_quantityPeso_regalo = convertView.findViewById(R.id.product_quantityPeso_regalo);


                imv_cambios_bonif = convertView.findViewById(R.id.imv_cambios_bonif);

                lnpindora_cambio = convertView.findViewById(R.id.lnpindora_cambio);

                // The _cambio card repeats that set and adds a unit-quantity row, matching the
                // unit, weight and plain quantity rows of the main card.
                card_view_cambio = convertView.findViewById(R.id.card_view_cambio);

                product_name_cambio = convertView.findViewById(R.id.product_name_cambio);
                product_code_cambio = convertView.findViewById(R.id.product_code_cambio);
                precio_pack_cambio = convertView.findViewById(R.id.precio_pack_cambio);
                product_pack_price_number_cambio = convertView.findViewById(R.id.product_pack_price_number_cambio);
                ll_product_quantity_cambio = convertView.findViewById(R.id.ll_product_quantity_cambio);
                product_quantity_cambio = convertView.findViewById(R.id.product_quantity_cambio);

                ll_product_quantityUnitario_cambio = convertView.findViewById(R.id.ll_product_quantityUnitario_cambio);
                product_quantityUnitario_cambio = convertView.findViewById(R.id.product_quantityUnitario_cambio);

                ll_product_quantityPeso_cambio = convertView.findViewById(R.id.ll_product_quantityPeso_cambio);
                product_quantityPeso_cambio = convertView.findViewById(R.id.product_quantityPeso_cambio);

                bonificaInput_cambio = convertView.findViewById(R.id.bonificaInput_cambio);


                order_product_front_row_wrapper = convertView.findViewById(R.id.order_product_front_row_wrapper);

                ln_datos_stock_precio = convertView.findViewById(R.id.ln_datos_stock_precio);
                ln_cumplio_gama = convertView.findViewById(R.id.ln_cumplio_gama);
            }
        }
    }


}
