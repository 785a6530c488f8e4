package chess.vendo.view.pedido.adapters;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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

import chess.Application;
import chess.vendo.R;
import chess.vendo.clases.ResultadoAplicaPromo;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.LineaPedido;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.util.UtilPedido;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Article lists, company, client, gama and several price views are static, so every instance and
 * every watcher shares them. empresa must be set before any watcher fires, because getMmv() is
 * called on it without a null check.
 */
public class CardCargaPedido extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG;
    static LinearLayout lnprecio_pack;
    static ProgressBar progreso;

    static TextView product_price_descuento;

    static EditText product_quantityPeso;
    static GamaDao gama;
    View view;

    static Cliente pdv;
    static Empresa empresa;
    private static List<Articulo> dataSetArticulos;
    static TextView product_pack_price_number, product_unit_price_number;
    private List<LineaPedido> dataSetLineas;

    /**
     * Watcher for the quantity field in unit-sale mode. Input may be a plain unit count or
     * "cajas.unidades".
     */
    protected static class LineaQuantityListenerUnitario implements TextWatcher {

        protected EditText edtArticulo, bonificaInput, product_quantity_regalo;
        protected TextView product_name_regalo, product_code_regalo;
        protected Button btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla;
        protected LineaPedido pedido;
        protected Articulo articulo;
        protected Context mContext;
        protected List<LineaPedido> dataSetLineas;
        protected List<Articulo> dataSetArticulos;
        protected TextView tv_cumplio_gama3, tv_tipo_volumen;
        protected ImageView imv_cambios_bonif, imv_gama2, imagen_cumplio_gama;
        protected CardView card_regalo, card_view;
        protected LinearLayout ln_main_bonif, ln_tipo_volumen, ln_cumplio_gama2;
        protected Cabecera cabecera;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int cantidadCajas = 0;
            int cantidadUnidades = 0;
            String cantidadIngresada = s.toString();
            // With unit sales, "cajas.unidades" is turned into a plain unit count. A trailing "."
            // leaves split with a single element, so the index fails and the text stays as typed.
            // The parse at 100 then fails and both counts stay 0.
            if (cantidadIngresada.contains(".") && empresa.isVentaXUnidad()) {
                try {
                    String[] cantidad = cantidadIngresada.split("\\.");
                    cantidadIngresada = String.valueOf(Util.convertirAUnidades(Integer.parseInt(cantidad[0]), Integer.parseInt(cantidad[1]), articulo.getRes()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            edtArticulo.setError(null);
            Articulo articuloKitsBulto = new Articulo();
            articuloKitsBulto.setCod(articulo.getCod());
            articuloKitsBulto.setTipoOperacion(pedido.getTipoOperacion());

            try {
                // Index 0 is cajas and index 1 is unidades. On empty or non-numeric text the
                // exception is caught and both stay 0.
                int[] cajasUnidades = Util.convertirUnidadesABulto(Integer.parseInt(cantidadIngresada), articulo.getRes());
                cantidadCajas = cajasUnidades[0];
                cantidadUnidades = cajasUnidades[1];
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Weighted articles under FR/VD take the quantity as is. They skip the UMV/factor and
            // stock checks and do not call cargarTotales.
            if ((empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD")) && articulo.isPesable()) {
                pedido.setCantidad(cantidadCajas);
                articuloKitsBulto.setCantidad(pedido.getCantidad());
                pedido.setResto(cantidadUnidades);
            } else {
                articuloKitsBulto.setCantidad(cantidadCajas);
                // A quantity is accepted only if the text is non-blank and at least one of cajas
                // or unidades is positive. Anything else shows the zero error and refreshes
                // prices.
                if (StringUtils.isNotBlank(cantidadIngresada) && (cantidadCajas > 0 || cantidadUnidades > 0)) {
                    // An unchanged quantity is neither validated nor broadcast again. Retyping the
                    // same value does nothing here.
                    if (pedido.getCantidad() != cantidadCajas || pedido.getResto() != cantidadUnidades) {
                        try {
                            // The candidate quantity is written into articulo before it is
                            // validated, because respetaUMVtaFactorPorArticulo and
                            // validarLineaPedido read it from there. A rejected value therefore
                            // stays in articulo while pedido keeps its previous quantity.
                            articulo.setCantidad(cantidadCajas);
                            articulo.setResto(cantidadUnidades);
                            if (!UtilPedido.respetaUMVtaFactorPorArticulo(articulo)) {
                                edtArticulo.setError(Application.context.getString(R.string.la_configuraci_n_de_este_art_culo_solo_permite_) + Application.context.getString(R.string.unidad_minima) + Math.round(articulo.getMin()) + Application.context.getString(R.string.factor) + Math.round(articulo.getFac()));
                            } else {
                                // For VD/FR the line must also pass validarLineaPedido. A failure
                                // leaves pedido untouched and picks the message from whether both
                                // counts are 0.
                                if (CardCargaPedido.empresa != null && CardCargaPedido.empresa.getMmv() != null && (CardCargaPedido.empresa.getMmv().equals("VD") || CardCargaPedido.empresa.getMmv().equals("FR"))) {
                                    if (!validarLineaPedido(articulo)) {
                                        if (articulo.getCantidad() == 0 && articulo.getResto() == 0) {
                                            edtArticulo.setError("Debe ingresar cantidad mayor a 0.");
                                        } else {
                                            edtArticulo.setError("La cantidad ingresada supera el stock disponible.");
                                        }
                                    } else {
                                        pedido.setCantidad(cantidadCajas);
                                        articuloKitsBulto.setCantidad(pedido.getCantidad());
                                        pedido.setResto(cantidadUnidades);
                                        edtArticulo.setError(null);
                                    }
                                } else {
                                    pedido.setCantidad(cantidadCajas);
                                    articuloKitsBulto.setCantidad(pedido.getCantidad());
                                    pedido.setResto(cantidadUnidades);
                                    edtArticulo.setError(null);
                                }
                                // This broadcast runs whenever the UMV/factor check passes, even
                                // if validarLineaPedido rejected the line just above.
                                Util.enviarBrodcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    edtArticulo.setError(Application.context.getString(R.string.cantidad_cero));
                    Util.enviarBrodcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                    articuloKitsBulto.setCantidad(0);
                }
                // Totals are computed from articulo itself, with no pedido passed.
                cargarTotales(card_regalo, true, articulo, null, pdv, cabecera, product_pack_price_number, product_price_descuento, progreso, lnprecio_pack, product_quantity_regalo, product_name_regalo, product_code_regalo, btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla, bonificaInput, null, false, "LineaQuantityListenerUnitario-textwatcher", imv_cambios_bonif, ln_main_bonif, null, true, false, product_unit_price_number);
            }


            // Empty text resets the line to 0/0, except when tipoOperacion is "X". A null
            // tipoOperacion counts as not "X".
            if (s != null && s.toString().isEmpty() && (pedido.getTipoOperacion() == null || (pedido.getTipoOperacion() != null && !pedido.getTipoOperacion().equals("X")))) {
                pedido.setCantidad(0);
                pedido.setResto(0);
            }

            new Articulo();
            // These lines overwrite whatever the branches set, so the gama check always sees the
            // typed quantity, including one that validation rejected.
            articuloKitsBulto.setCantidad(cantidadCajas);
            articuloKitsBulto.setResto(cantidadUnidades);
            // gama is static and shared by every card, so the gama indicators are refreshed only
            // when it has been set.
            if (gama != null) {
                SetcumplioGama(mContext, articuloKitsBulto, card_view, imagen_cumplio_gama, tv_cumplio_gama3, ln_cumplio_gama2, imv_gama2, dataSetLineas, dataSetArticulos, tv_tipo_volumen, ln_tipo_volumen);
            }

            // carga en pedido con resto 0
            if (pedido.getCantidad() == 0 && pedido.getResto() == 0) {
                // This runs after all branches, so a line left at 0/0 always shows the zero error,
                // even if it was already set above.
                edtArticulo.setError(Application.context.getString(R.string.cantidad_cero));
                Util.enviarBrodcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
            }
            if (gama != null) {
                Intent intent = new Intent("KEY_BROADCAST_CARGA");
                intent.putExtra("KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA", "KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA");
                // setPackage limits delivery of this broadcast to receivers in this app.
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
            }
        }

        public void setEnterKeyListener(EditText currentEditText) {
            currentEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Both the enter key and action 261 move focus to bonificaInput. Returning
                    // true consumes the event so the EditText does not handle it. KEYCODE_ENTER
                    // matches on both key down and key up.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER)
                            || event.getAction() == 261) {
                        Log.d(TAG, "ProductQuantityListener (R.id.bonificaInput) -   ----------------------------");
                        bonificaInput.requestFocus();

                        return true;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * InputFilter that restricts the decimal format of the weight field.
     */
    public static class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // The pattern allows up to digitsBeforeZero-1 digits, an optional "." followed by up
            // to digitsAfterZero-1 digits, an empty string, or a lone ".". With (100000, 3) that
            // is up to 99999 digits and at most 2 decimals.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," +
                    (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Only dest, the text as it was before this edit, is matched; source is never tested.
            // Returning "" drops the inserted characters and returning null keeps them.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    /**
     * Watcher for the weight field. Non-weighted articles, or companies other than FR/VD, go
     * through the box/unit path; weighted FR/VD articles store a weight.
     */
    protected static class LineaQuantityListenerPeso implements TextWatcher {

        protected LineaPedido pedido;
        protected Articulo articulo;
        protected EditText edtArticulo;
        protected Context context;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String value = s.toString();
            edtArticulo.setError(null);
            int cantidadCajas = 0;
            int cantidadUnidades = 0;
            // && binds tighter than ||, so this reads as (not FR and not VD) or not pesable.
            if (!empresa.getMmv().equals("FR") && !empresa.getMmv().equals("VD") || !articulo.isPesable()) {

                // Blank text becomes "0.0", which converts to 0/0 and falls into the zero-error
                // branch.
                String cantidad = "0.0";
                if (StringUtils.isNotBlank(value)) {
                    cantidad = value;
                }
                int[] cant = UtilPedido.convertirCantidadPuntoRestoACantReales(cantidad, articulo.getRes());
                cantidadCajas = cant[0];
                cantidadUnidades = cant[1];

                if (StringUtils.isNotBlank(value) && (cantidadCajas > 0 || cantidadUnidades > 0)) {
                    if (pedido.getCantidad() != cantidadCajas || pedido.getResto() != cantidadUnidades) {
                        try {

                            articulo.setCantidad(cantidadCajas);
                            articulo.setResto(cantidadUnidades);
                            if (!UtilPedido.respetaUMVtaFactorPorArticulo(articulo)) {
                                edtArticulo.setError(context.getString(R.string.la_configuraci_n_de_este_art_culo_solo_permite_) + context.getString(R.string.unidad_minima) + Math.round(articulo.getMin()) + context.getString(R.string.factor) + Math.round(articulo.getFac()));
                            } else {
                                pedido.setCantidad(cantidadCajas);
                                pedido.setResto(cantidadUnidades);

                                Util.enviarBrodcast(context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    edtArticulo.setError(context.getString(R.string.cantidad_cero));
                    Util.enviarBrodcast(context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                }
            } else {

                // The filter is replaced on the static weight field on every change of this field.
                product_quantityPeso.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(100000, 3)});
                if (StringUtils.isNotBlank(value)) {
                    Float valorNuevo = Float.parseFloat(value);
                    try {
                        // The bounds are checked per bulto against the current pedido quantity.
                        // The weight is stored either way; being out of range only adds the error
                        // and skips the price broadcast.
                        if (!UtilPedido.respetaCotasPeso(articulo, valorNuevo, String.valueOf(pedido.getCantidad()))) {
                            edtArticulo.setError(context.getString(R.string.la_configuraci_n_de_este_art_pesable_) + "(Min: " + Math.round(articulo.getPesoCotaInferior()) + "- Max: " + Math.round(articulo.getPesoCotaSuperior()) + ") Por Bulto Ingresado");
                            pedido.setPeso(valorNuevo);
                        } else {
                            pedido.setPeso(valorNuevo);
                            Util.enviarBrodcast(context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    edtArticulo.setError(context.getString(R.string.cantidad_cero));
                    Util.enviarBrodcast(context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                }
            }
        }
    }

    /**
     * Main quantity watcher. It validates and stores the quantity in pedido, recalculates totals
     * and gama state for the card, and notifies listeners through broadcasts.
     */
    protected static class LineaQuantityListener implements TextWatcher {

        protected EditText edtArticulo, bonificaInput, product_quantity_regalo;
        protected TextView product_pack_price_number, product_name_regalo,
                product_code_regalo, product_price_descuento,
                tv_cumplio_gama2, tv_tipo_volumen;
        protected Button btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla;
        protected LineaPedido pedido;
        protected Articulo articulo;
        protected Context mContext;
        protected boolean esIniciaTextWatcher;
        protected List<LineaPedido> dataSetLineas;
        protected List<Articulo> dataSetArticulos;
        protected TextView product_unit_price_number;
        protected ImageView imv_cambios_bonif, imagen_cumplio_gama, imv_gama2;
        protected CardView card_cambio, card_view4, card_regalo;
        protected LinearLayout ln_main_bonif, ln_tipo_volumen, ln_cumplio_gama2;
        protected Cabecera cabecera;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String value = s.toString();
            edtArticulo.setError(null);
            Articulo articuloKitsBulto = new Articulo();
            articuloKitsBulto.setCod(articulo.getCod());

            int cantidadCajas = 0;
            int cantidadUnidades = 0;
            // && binds tighter than ||; weighted articles only take the else path under FR/VD.
            if (!empresa.getMmv().equals("FR") && !empresa.getMmv().equals("VD") || !articulo.isPesable()) {
                String cantidad = "0.0";
                if (StringUtils.isNotBlank(value)) {
                    cantidad = value;
                }
                int[] cant = UtilPedido.convertirCantidadPuntoRestoACantReales(cantidad, articulo.getRes());
                cantidadCajas = cant[0];
                cantidadUnidades = cant[1];
                articuloKitsBulto.setCantidad(cantidadCajas);
                if (StringUtils.isNotBlank(value) && (cantidadCajas > 0 || cantidadUnidades > 0)) {
                    if (pedido.getCantidad() != cantidadCajas || pedido.getResto() != cantidadUnidades) {
                        try {
                            // The candidate quantity is written into articulo before it is
                            // validated, because the checks read it from there. After a rejection
                            // articulo holds the typed value and pedido keeps the previous one.
                            articulo.setCantidad(cantidadCajas);
                            articulo.setResto(cantidadUnidades);
                            if (!UtilPedido.respetaUMVtaFactorPorArticulo(articulo)) {
                                edtArticulo.setError(Application.context.getString(R.string.la_configuraci_n_de_este_art_culo_solo_permite_) + Application.context.getString(R.string.unidad_minima) + Math.round(articulo.getMin()) + Application.context.getString(R.string.factor) + Math.round(articulo.getFac()));
                            } else {
                                if (CardCargaPedido.empresa != null && CardCargaPedido.empresa.getMmv() != null && (CardCargaPedido.empresa.getMmv().equals("VD") || CardCargaPedido.empresa.getMmv().equals("FR"))) {
                                    if (!validarLineaPedido(articulo)) {
                                        if (articulo.getCantidad() == 0 && articulo.getResto() == 0) {
                                            edtArticulo.setError("Debe ingresar cantidad mayor a 0.");
                                        } else {
                                            edtArticulo.setError("La cantidad ingresada supera el stock disponible.");
                                        }
                                    } else {
                                        pedido.setCantidad(cantidadCajas);
                                        pedido.setResto(cantidadUnidades);
                                        articuloKitsBulto.setPrecioProducto(pedido.getPrecioProducto());
                                        articuloKitsBulto.setCantidad(cantidadCajas);
                                        articuloKitsBulto.setResto(cantidadUnidades);
                                        articuloKitsBulto.setRes(articulo.getRes());
                                        Util.enviarBrodcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                                        edtArticulo.setError(null);
                                    }
                                } else {
                                    pedido.setCantidad(cantidadCajas);
                                    pedido.setResto(cantidadUnidades);
                                    articuloKitsBulto.setPrecioProducto(pedido.getPrecioProducto());
                                    articuloKitsBulto.setCantidad(cantidadCajas);
                                    articuloKitsBulto.setResto(cantidadUnidades);
                                    articuloKitsBulto.setRes(articulo.getRes());
                                    Util.enviarBrodcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                                    edtArticulo.setError(null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    edtArticulo.setError(Application.context.getString(R.string.cantidad_cero));
                    Util.enviarBrodcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                    articuloKitsBulto.setCantidad(0);
                }
            } else {
                //Pesables
                String cantidad = "0.0";
                if (StringUtils.isNotBlank(value)) {
                    cantidad = value;
                }
                int[] cant = UtilPedido.convertirCantidadPuntoRestoACantReales(cantidad, articulo.getRes());
                cantidadCajas = cant[0];
                cantidadUnidades = cant[1];
                pedido.setCantidad(cantidadCajas);
                articuloKitsBulto.setCantidad(pedido.getCantidad());
                pedido.setResto(cantidadUnidades);
                articuloKitsBulto.setPrecioProducto(pedido.getPrecioProducto());
                articuloKitsBulto.setTipoOperacion(pedido.getTipoOperacion());
                articuloKitsBulto.setCantidad(cantidadCajas);
                articuloKitsBulto.setResto(cantidadUnidades);
                articuloKitsBulto.setRes(articulo.getRes());
            }
            new Articulo();
            // The quantity is parsed again from the raw text, whichever branch ran above. Totals
            // and gama are then computed from what was typed, not from what pedido accepted.
            String cantidad = "0.0";
            if (StringUtils.isNotBlank(value)) {
                cantidad = value;
            }
            int[] cant = UtilPedido.convertirCantidadPuntoRestoACantReales(cantidad, this.articulo.getRes());
            cantidadCajas = cant[0];
            cantidadUnidades = cant[1];

            articuloKitsBulto.setCantidad(cantidadCajas);
            articuloKitsBulto.setResto(cantidadUnidades);
            articuloKitsBulto.setRes(this.articulo.getRes());
            ResultadoAplicaPromo resultadoAplicaPromo = new ResultadoAplicaPromo(0.0, false, "0");
            // The discount price is hidden on every change. When pdv is null cargarTotales is
            // skipped, so it stays hidden.
            product_price_descuento.setVisibility(View.GONE);
            if (CardCargaPedido.pdv != null) {
                String part_price = product_pack_price_number != null ? product_pack_price_number.getText().toString() : "0";
                String pkprecio_auxiliar = product_pack_price_number != null ? product_pack_price_number.getText().toString() : "0";

                // Unlike the unit watcher, this passes the kit article and pedido, together with
                // esIniciaTextWatcher.
                cargarTotales(card_regalo, false, articuloKitsBulto, pedido, pdv, cabecera, product_pack_price_number, product_price_descuento, progreso, lnprecio_pack, product_quantity_regalo, product_name_regalo, product_code_regalo, btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla, bonificaInput, null, false, "LineaQuantityListener-textwatcher", imv_cambios_bonif, ln_main_bonif, null, true, esIniciaTextWatcher, product_unit_price_number);
            }
            if (gama != null) {
                SetcumplioGama(mContext, articuloKitsBulto, card_view4, imagen_cumplio_gama, tv_cumplio_gama2, ln_cumplio_gama2, imv_gama2, dataSetLineas, dataSetArticulos, tv_tipo_volumen, ln_tipo_volumen);
            }

            // carga en pedido con resto 0
            if (pedido.getCantidad() == 0 && pedido.getResto() == 0) {
                edtArticulo.setError(Application.context.getString(R.string.cantidad_cero));
                Util.enviarBrodcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
            }
            if (gama != null) {
                Intent intent = new Intent("KEY_BROADCAST_CARGA");
                intent.putExtra("KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA", "KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA");
                // setPackage limits delivery of the gama totals broadcast to this app.
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
            }
        }

        public void setEnterKeyListener(EditText currentEditText) {
            currentEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER)
                            || event.getAction() == 261) {
                        Log.d(TAG, "ProductQuantityListener (R.id.bonificaInput) -   ----------------------------");
                        bonificaInput.requestFocus();
                        return true;
                    }

                    return false;
                }
            });
        }
    }

}
