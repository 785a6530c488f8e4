package chess.vendo.view.pedido.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import chess.vendo.R;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Combo;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.TiposDeCambio;
import chess.vendo.dialog.GamaDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.activities.CargaPedido;
import chess.vendo.view.pedido.classes.DetalleArticulo;
import chess.vendo.view.pedido.util.UtilPedido;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lid.lib.LabelImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the order-loading screen. It binds either an article list (dataSetArticulos) or the
 * lines of an order (dataSetLineas), and it has a separate gama mode when esGama is set. The
 * card's views live in static fields, not in the holder. Each bind writes through them, so a card
 * only shows this bind's values if these fields point at its views when onBindViewHolder runs.
 */
public class CardCargaPedido extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static Cabecera cabecera;
    private static final String TAG;
    public static Typeface typeface_bold;

    private Activity actividad;
    private static Context mContext;
    private static List<Articulo> dataSetArticulos;
    private List<LineaPedido> dataSetLineas;
    private static DatabaseManager manager;
    static Empresa empresa;
    static Cliente pdv;
    View view;

    static GamaDao gama;
    boolean esFavorito;
    static boolean esIniciaTextWatcher;
    boolean esCarga;
    String subtitulo;
    String titulo;
    boolean remarca;
    static boolean esGama;
    boolean sugeridos_todos;
    boolean borrar_sugeridos_todos;

    static CardView card_view_cambio;
    static LinearLayout lnpindora_cambio;
    static TextView product_code_cambio;
    static TextView product_name_cambio;
    static TextView precio_pack_cambio;

    static CardView card_view_regalo;
    static TextView product_code_regalo;
    static TextView product_name_regalo;
    static EditText product_quantity_regalo;

    static CardView card_view;
    static TextView tvtitulo, tvsubtitulo;
    static ProgressBar progreso;
    static TextView productCodeText;
    static TextView productDescriptionText;
    static TextView product_name;
    static EditText productQuantity;
    static LinearLayout ll_product_quantity;
    static LinearLayout ll_product_quantityUnitario;
    static EditText product_quantityUnitario;
    static TextView retornableIndicator;

    static TextView lblprecio_pack;
    static TextView product_pack_price_number;
    static TextView product_unit_price_number;
    static TextView product_price_descuento;

    static LinearLayout ln_cumplio_gama;
    static TextView tv_cumplio_gama;
    static ImageView imagen_cumplio_gama;

    static LinearLayout ln_tipo_volumen;
    static TextView tv_tipo_volumen;


    static LinearLayout ln_main_bonif;
    static ImageView imv_cambios_bonif;
    static EditText bonificaInput;
    static EditText bonificaInput_cambio;

    static LinearLayout ln_check;
    static CheckBox checkEliminar;
    static LinearLayout overflow;

    static LinearLayout ll_product_quantityPeso;
    static EditText product_quantityPeso;
    static ImageView imagen_pesable;

    static LinearLayout ll_product_quantity_cambio;
    static LinearLayout ll_product_quantityPeso_cambio;
    static LinearLayout ll_product_quantityUnitario_cambio;

    static EditText product_quantity_cambio;
    static EditText product_quantityPeso_cambio;
    static EditText product_quantityUnitario_cambio;

    static ImageView imbPresentProduct;
    static ImageView imbStar;

    static Button btnPildoraPromo;
    static Button btnPildoraStock;
    static Button btnPildoraCombo;
    static Button btnPildoraSoloControla;
    static LinearLayout lnpindoraPromoStock;

    static TextView product_acum;
    static TextView product_stk;
    static ImageView img_favorito;
    static View indicador;
    static ImageView imagen_estrellita;
    static TextView tv_cambio;

    boolean mostrarColor;

    static ImageView imv_gama;
    static LabelImageView labelGama;
    static LinearLayout lntotalGama;
    static LinearLayout lncumplio;
    static ImageView imv_destacado;

    boolean isHabilitaControles;
    boolean isHabilitaCBAccionesArt;

    static TextView unit_label;

    static LinearLayout ln_datos_stock_precio;
    static LinearLayout ln_imagen_producto;
    static LinearLayout ln_descuento_aplicado;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        Articulo setArticulo = null;
        if (dataSetArticulos != null && !dataSetArticulos.isEmpty()) {
            setArticulo = dataSetArticulos.get(listPosition);
        }
        LineaPedido setLinea = null;
        if (dataSetLineas != null && !dataSetLineas.isEmpty()) {
            setLinea = dataSetLineas.get(listPosition);
        }

        // empresa is static, so it is loaded once and then shared by every adapter and every later
        // bind.
        if (empresa == null) {
            empresa = manager.obtenerEmpresa();
        }

        final LineaPedido lineaPedido = setLinea;

        // Cuando es solo línea obtengo el artículo original para saber si es pesable o no
        Articulo articuloAux = null;
        if(setArticulo == null){
            // With no article list, setLinea must be non-null here, since its code is needed to
            // look the article up.
            articuloAux = manager.obtenerArticuloxId(setLinea.getCodigo());
        }

        // For an exchange line every quantity and bonus input is disabled, both the main ones and
        // the copies on the exchange card.
        if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
            productQuantity.setEnabled(false);
            product_quantityUnitario.setEnabled(false);
            product_quantityPeso.setEnabled(false);
            bonificaInput.setEnabled(false);
            product_quantity_cambio.setEnabled(false);
            product_quantityUnitario_cambio.setEnabled(false);
            product_quantityPeso_cambio.setEnabled(false);
            bonificaInput_cambio.setEnabled(false);
        }

        // Only companies whose getMmv() is FR or VD show the weight box, and only for pesable
        // articles. In line mode the flag comes from the article looked up by the line's code.
        if (empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD")) {
            if ((setArticulo != null && setArticulo.isPesable()) || (lineaPedido != null && articuloAux != null && articuloAux.isPesable())) {
                ll_product_quantityPeso.setVisibility(View.VISIBLE);
                ll_product_quantity.setVisibility(View.VISIBLE);

                if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                    ll_product_quantityPeso_cambio.setVisibility(View.VISIBLE);
                    ll_product_quantity_cambio.setVisibility(View.VISIBLE);
                }

            }
        }

        // This runs after the weight block, so selling by unit hides the pack quantity box even
        // when the pesable branch has just shown it.
        if (empresa.isVentaXUnidad()) {
            ll_product_quantityUnitario.setVisibility(View.VISIBLE);
            ll_product_quantity.setVisibility(View.GONE);

            if(isTipoLineaDeCambio(setArticulo, lineaPedido)) {
                ll_product_quantityUnitario_cambio.setVisibility(View.VISIBLE);
                ll_product_quantity_cambio.setVisibility(View.GONE);
            }
        }


        // Set on every bind to carry this position. Returning false leaves the long press
        // unconsumed.
        view.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((CargaPedido) actividad).visibilizarCheckBox(listPosition);
                return false;
            }
        });

        final LineaPedido mPedido = lineaPedido;
        // The listener is replaced before setChecked runs below, so checking the box for this item
        // writes into this bind's line and not into one bound earlier to the same view.
        checkEliminar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               mPedido.setSeleccionado(isChecked);
            }
        });

        // The selected state is read from lineaPedido, so showing the checkboxes expects line
        // mode. Only the checked state is restored here; an unchecked line leaves the box as the
        // view already had it.
        if(isHabilitaCBAccionesArt){
            ln_check.setVisibility(View.VISIBLE);
            if(lineaPedido.isSeleccionado()){
                checkEliminar.setChecked(true);
            }
        }else{
            ln_check.setVisibility(View.GONE);
        }


        lnpindoraPromoStock.setVisibility(View.VISIBLE);


        // Gama mode reads setArticulo.getIdgrupo(), so it expects the article list to be bound.
        // Both typefaces are loaded from assets on every bind.
        if (esGama) {
            remarca = false;
            Typeface myTypeface = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf");
            Typeface myTypefaceNum = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
            tvsubtitulo.setTypeface(myTypeface);
            tvtitulo.setTypeface(myTypefaceNum);
            //Obtengo lista de gamas por cliente y grupo
            List<GamaDao> gamas = manager.obtenerGamasPorGrupoYCliente(setArticulo.getIdgrupo(), pdv.getCli());

            if (gamas != null && !gamas.isEmpty()) {

                //Obtengo todas las cabeceras del cliente
                List<Integer> idCabeceras = new ArrayList<>();
                List<Cabecera> cabeceras = manager.obtenerListaCabecerasxCliente(pdv.getCli());
                for (Cabecera cabecera : cabeceras) {
                    idCabeceras.add(cabecera.getId());
                }

                //Obtengo los detalles de esas cabeceras
                List<LineaPedido> lineaPedidosAux = manager.obtenerLineaPedidosGama(idCabeceras);

                //Obtengo las cumplidas de bd
                int cumplidasBD = manager.obtenerGamaCumplidasPorCliente(pdv.getCli());

                if (!lineaPedidosAux.isEmpty()) {
                    //Ahora recorro los detalles por cada gama del art para ver si está el articulo de la gama
                    for (GamaDao gama1 : gamas) {
                        boolean existGama = false;
                        if (!gama1.isCumplido()) {

                            for (LineaPedido pedido : lineaPedidosAux) {
                                if (gama1.getIdarticulo() == pedido.getCodigo()) {
                                    existGama = true;
                                    break;
                                }
                            }
                        }
                        if (existGama) {
                            cumplidasBD = cumplidasBD + 1;
                        }
                    }
                }

                // Si se alcanzó la cantidad requerida muestro el indicador de cumplido
                if (gamas.get(0).getCantidad() <= cumplidasBD) {
                    lncumplio.setVisibility(View.VISIBLE);
                } else {
                    lncumplio.setVisibility(View.GONE);
                }

                // The first gama's getCantidad() is the requirement for the whole group. Example:
                // required 5 with 3 met leaves 2.0 missing, which picks "productos".
                double cantidadRequerida = gamas.get(0).getCantidad();
                double cantidadFaltanteDob = cantidadRequerida - cumplidasBD;

                String productos;

                // Plural only when more than one product is missing. A shortfall of 1, 0 or less
                // uses "producto".
                if (cantidadFaltanteDob > 1) {
                    productos = "productos";
                } else {
                    productos = "producto";
                }

                // Message priority: the first gama's own met flag wins, then a reached count, then
                // the case where every gama in the group is required, then the partial case. With
                // 5 required, 3 met and 6 gamas, the partial text reads "Sólo tenes que vender 2.0
                // productos de 6 para completar tu objetivo.", because doubles print with ".0".
                if (gamas.get(0).isCumplido()) {
                    if (gamas.get(0).getOriginal() > 1) {
                        subtitulo = "Tarea cumplida! Completaste la venta de los " + gamas.get(0).getOriginal() + " productos requeridos.";
                    } else {
                        subtitulo = "Tarea cumplida! Completaste la venta de " + gamas.get(0).getOriginal() + " producto requerido.";
                    }
                } else if (cantidadFaltanteDob <= 0) {
                    if (cantidadRequerida > 1) {
                        subtitulo = "Tarea cumplida! Completaste la venta de los " + cantidadRequerida + " productos requeridos.";
                    } else if (cantidadRequerida == 1) {
                        subtitulo = "Tarea cumplida! Completaste la venta de " + cantidadRequerida + " producto requerido.";
                    } else {
                        subtitulo = "Tarea cumplida! Completaste la venta de los " + gamas.get(0).getOriginal() + " productos requeridos.";
                    }
                } else if (cantidadRequerida == gamas.size()) {
                    if (cantidadRequerida == 1) {
                        subtitulo = "Tenés que vender éste producto infaltable.";
                    } else {
                        // remarca is reset to false at the start of the gama branch and turned on
                        // only for the pending messages. The dialog uses it to highlight those.
                        remarca = true;
                        subtitulo = "Tenés que vender estos "+cantidadFaltanteDob + "  " + productos+" infaltables.";
                    }
                } else {
                    remarca = true;
                    subtitulo = "Sólo tenes que vender " +cantidadFaltanteDob + "  " + productos +  " de " + gamas.size() + " para completar tu objetivo.";
                }

                // Progress is measured against getOriginal(), while cantidadFaltanteDob comes from
                // getCantidad(). With original 4 and 1 missing the bar reads (4 - 1) / 4 * 100 =
                // 75, and a negative shortfall pushes it past 100. An original of 0 divides a
                // double by zero and gives NaN, Infinity or -Infinity, whose intValue() is 0,
                // Integer.MAX_VALUE or Integer.MIN_VALUE.
                final Double val = ((Double.valueOf(String.valueOf(gamas.get(0).getOriginal())) - (Double.valueOf(String.valueOf(cantidadFaltanteDob)))) / Double.valueOf(String.valueOf(gamas.get(0).getOriginal()))) * 100;
                // intValue() truncates rather than rounds, so 2 of 3 done gives 66.66… and shows
                // 66, both on the bar and in the percent text.
                progreso.setProgress(val.intValue());
                tvsubtitulo.setText(String.valueOf(val.intValue()) + "%");

                // The dialog captures val and gamas from this bind. titulo, subtitulo and remarca,
                // however, are adapter fields read when the tap happens, so they hold whatever the
                // most recent gama bind left in them.
                lntotalGama.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        GamaDialog dialog = new GamaDialog(actividad);
                        dialog.setTitle(titulo);
                        dialog.setRemarca(remarca);
                        dialog.setPuesto(String.valueOf(val.intValue()) + "%");
                        dialog.setTotal(subtitulo);
                        dialog.setRutasucur("Cantidad original requerida: " + gamas.get(0).getOriginal());
                        dialog.show();

                    }
                });
            }
        } else {
            // Views are reused, so the no-stock style and the discount row are reset first. The
            // stock checks further down set them again when needed.
            estiloBotonSinStock(false, "CardCargaPedido-onbindviewholder 1");
            ln_descuento_aplicado.setVisibility(View.GONE);

            final Articulo articulo;

            // In line mode the article comes from the database by the line's code and may be null.
            // The name falls back to "Articulo no encontrado" in that case.
            if (setArticulo == null) {
                articulo = manager.obtenerArticuloxId(setLinea.getCodigo());
            } else {
                articulo = setArticulo;
            }

            // A failure anywhere in this block skips the rest of it, but binding still continues
            // with the esCarga section below.
            try{

                if(!isTipoLineaDeCambio(setArticulo, lineaPedido)) {
                    lnpindora_cambio.setVisibility(View.GONE);
                    card_view_cambio.setVisibility(View.GONE);
                }else{
                    lnpindora_cambio.setVisibility(View.VISIBLE);
                    card_view_cambio.setVisibility(View.VISIBLE);
                }

                if (articulo != null && articulo.getDes() != null) {
                    product_name.setText(articulo.getDes().toUpperCase().trim());
                    if (isTipoLineaDeCambio(setArticulo, lineaPedido)) {
                        product_name_cambio.setText(articulo.getDes().toUpperCase().trim());
                    }
                } else {
                    product_name.setText("Articulo no encontrado");
                    if (isTipoLineaDeCambio(setArticulo, lineaPedido)) {
                        product_name_cambio.setText("Articulo no encontrado");
                    }
                }



                // The popup is rebuilt on each bind. The line list wins when both lists are
                // non-empty.
                if (dataSetLineas != null && !dataSetLineas.isEmpty()) {
                    PopupMenu popup = new PopupMenu(actividad, overflow);

                    MenuInflater inflater = popup.getMenuInflater();

                    if(!isTipoLineaDeCambio(setArticulo, lineaPedido)) {
                        inflater.inflate(R.menu.popuplista_pedido, popup.getMenu());
                    }else{
                        // una línea ya cambiada usa el menú sin la opción de volver a cambiarla
                        inflater.inflate(R.menu.popuplista_pedido_cambiado, popup.getMenu());
                    }

                    final Articulo finalArticulo2 = articulo;

                    popup.setOnMenuItemClickListener(item -> {

                        VendedorVO vendedor = manager.obtenerVendedorVO();
                        Intent broadcastIntent1;
                        final Articulo articulo1 = finalArticulo2;

                        switch (item.getItemId()) {

                            case R.id.action_cambio:
                                try {
                                    if (vendedor.isAplicacambios()) {
                                        // The price is zeroed before the broadcast and before the
                                        // line is handed to the activity, so both see the line
                                        // already at zero price.
                                        mPedido.setPrecioProducto(0.0);

                                        broadcastIntent1 = new Intent("KEY_BROADCAST_CARGA");
                                        broadcastIntent1.putExtra("KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA", "KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA");
                                        // setPackage limits delivery to receivers in this app.
                                        broadcastIntent1.setPackage(mContext.getPackageName());
                                        mContext.sendBroadcast(broadcastIntent1);

                                        ((CargaPedido) actividad).cargaCambioLinea(mPedido);
                                    } else {
                                        Toast.makeText((CargaPedido) actividad, mContext.getResources().getString(R.string.noaplica_cambios), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Every menu branch returns true, even after an exception or an
                                // unknown id, so the click always counts as handled.
                                return true;

                            case R.id.action_sc:
                                try {

                                    if (vendedor.isBonifica()) {
                                        ((CargaPedido) actividad).cargaSinCargoLinea(mPedido);
                                    } else {
                                        Toast.makeText((CargaPedido) actividad, mContext.getResources().getString(R.string.noaplica_bonificacion), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;

                            case R.id.action_devolucion:
                                try {
                                    ((CargaPedido) actividad).devolucionLinea(mPedido);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;


                            case R.id.action_compartir:
                                try {
                                    ((CargaPedido) actividad).compartir(articulo1, obtenerDetalleArticulo(articulo1));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;

                            case R.id.action_eliminar:
                                try {
                                    ((CargaPedido) actividad).eliminarLinea(mPedido);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            default:
                        }
                        return true;
                    });
                    overflow.setOnClickListener(view -> popup.show());


                } else if(dataSetArticulos != null && !dataSetArticulos.isEmpty() ) {
                    PopupMenu popup = new PopupMenu(actividad, overflow);

                    MenuInflater inflater = popup.getMenuInflater();
                    if(!isTipoLineaDeCambio(setArticulo, lineaPedido)) {
                        inflater.inflate(R.menu.popupcarga_pedido, popup.getMenu());
                    } else{
                        inflater.inflate(R.menu.popupcarga_pedido_cambiado, popup.getMenu());
                    }

                    final Articulo finalArticulo1 = articulo;
                    popup.setOnMenuItemClickListener(item -> {

                        final Articulo articulo12 = finalArticulo1;
                        Intent broadcastIntent;
                        switch (item.getItemId()) {

                            case R.id.action_cambio:
                                try {

                                    broadcastIntent = new Intent("KEY_BROADCAST_CARGA");
                                    // In article mode the gama-totals extra depends on the static
                                    // gama, which holds the result of the most recent gama lookup
                                    // made by any bind.
                                    if (gama != null) {
                                        broadcastIntent.putExtra("KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA", "KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA");
                                    }
                                    broadcastIntent.setPackage(mContext.getPackageName());
                                    mContext.sendBroadcast(broadcastIntent);

                                    ((CargaPedido) actividad).cargaCambioArticulo(articulo12);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;

                            case R.id.action_sc:
                                try {
                                    ((CargaPedido) actividad).cargaSinCargoArticulo(articulo12);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case R.id.action_compartir:
                                try {
                                    ((CargaPedido) actividad).compartir(articulo12, obtenerDetalleArticulo(articulo12));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case R.id.action_devolucion:
                                try {
                                    ((CargaPedido) actividad).devolucionArticulo(articulo12);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case R.id.action_limpiar:
                                try {
                                    ((CargaPedido) actividad).limpiarCantidadArticulo(articulo12);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            default:
                        }
                        return true;
                    });
                    overflow.setOnClickListener(view -> popup.show());
                }

                // esFavorito is adapter-wide, so every card shows or hides the star alike.
                img_favorito.setVisibility(esFavorito ? View.VISIBLE : View.GONE);
                imv_destacado.setVisibility(View.GONE);

                try {
                    // The lookup is stored in the static gama, which later code and the menus
                    // read. A null articulo throws on getCod() here, and the catch leaves the
                    // highlight hidden.
                    gama = manager.obtenerGamaPorClienteYArticulo(pdv.getIdc(), articulo.getCod());

                    boolean isSoloFaltanteControla = (gama != null && gama.getTipo() == 1);

                    // The highlight appears only for articles marked destacado whose gama, if any,
                    // is not tipo 1.
                    if (articulo != null && articulo.isDestacado() && !isSoloFaltanteControla) {
                        imv_destacado.setVisibility(View.VISIBLE);
                        imv_destacado.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.red)));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // res defaults to 1 when the article is missing or its value is not positive.
                // unit_label is shown only when res is above 1.
                int res = 1;

                try {
                    if (articulo != null && articulo.getRes() > 0) {
                        res = articulo.getRes();
                    }
                } catch (Exception e) {
                }

                // The price label only applies to order lines. In article mode both labels are
                // hidden.
                if(setLinea != null) {
                    lblprecio_pack.setVisibility(View.VISIBLE);
                    if (res > 1) {
                        unit_label.setVisibility(View.VISIBLE);
                    } else {
                        unit_label.setVisibility(View.GONE);
                    }

                    if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                        precio_pack_cambio.setVisibility(View.VISIBLE);
                    }

                }else{
                    lblprecio_pack.setVisibility(View.GONE);
                    unit_label.setVisibility(View.GONE);

                    if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                        precio_pack_cambio.setVisibility(View.GONE);
                    }
                }

                if (articulo.isCombo()) {
                    try {
                        Drawable drawable2 = DrawableCompat.wrap(VectorDrawableCompat.create(
                                mContext.getResources(), R.drawable.ofert_sele, null));

                        DrawableCompat.setTint(drawable2, mContext.getResources().getColor(R.color.colorAccent));
                    } catch (Exception ee) {

                    }
                }
            } catch (final Exception ee) {
                ee.printStackTrace();
            }

            // This block uses articulo first and setArticulo from the price lookup on, so it
            // expects the article list to be bound. The gama badge is considered only for articles
            // with no promo detail.
            if (esCarga) {
                Log.wtf(TAG, "Es carga inicio");
                List<DetallePromo> detallePromos = manager.obtenerDetallePromoXArticuloPorArt(articulo.getCod());
                if (detallePromos == null || detallePromos.size() == 0) {
                    gama = manager.obtenerGamaPorClienteYArticulo(pdv.getIdc(), articulo.getCod());
                    if (gama != null) {
                        Log.wtf(TAG, "GAMA 812- Tiene gama");
                        labelGama.setVisibility(View.VISIBLE);
                        ln_cumplio_gama.setVisibility(View.VISIBLE);
                        // A gama counts as met if it is flagged as met, or if the article appears
                        // in any of the client's headers or in the current order lines. The
                        // exception is a tipo 1 gama with a non-zero cantidadvol or unidadvol: its
                        // article merely appearing does not meet it.
                        boolean isGamaCumplida = gama.isCumplido();
                        //Miro si está en cabeceras
                        if (!isGamaCumplida) {
                            List<Cabecera> cabeceras = manager.obtenerListaCabecerasxCliente(pdv.getCli());
                            for (Cabecera cabecera : cabeceras) {
                                LineaPedido pedido = manager.obtenerLineaPedidoPorIdCabeceraYIdArt(cabecera.getId(), articulo.getCod());
                                if (pedido != null) {
                                    // The empty branch is intentional in effect: a volume gama of
                                    // tipo 1 is not met just because a line for the article
                                    // exists.
                                    if (gama.getTipo() == 1 && (gama.getCantidadvol() != 0 || gama.getUnidadvol() != 0)) {

                                    } else {
                                        isGamaCumplida = true;
                                    }
                                }
                            }
                        }

                        if (!isGamaCumplida) {
                            if (dataSetLineas != null) {
                                for (LineaPedido pedido : dataSetLineas) {
                                    if (pedido.getCodigo() == articulo.getCod()) {
                                        if (gama.getTipo() == 1 && (gama.getCantidadvol() != 0 || gama.getUnidadvol() != 0)) {

                                        } else {
                                            isGamaCumplida = true;
                                        }
                                    }
                                }
                            }
                        }

                        // The card colour is set on both outcomes because views are reused. Green
                        // for a met gama, transparent otherwise, so a recycled card does not keep
                        // another item's green.
                        if (isGamaCumplida) {
                            try {
                                ln_cumplio_gama.setVisibility(View.VISIBLE);
                                imagen_cumplio_gama.setVisibility(View.VISIBLE);

                                ln_cumplio_gama.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.green_600)));
                                tv_cumplio_gama.setTypeface(typeface_bold);
                                tv_cumplio_gama.setText("Objetivo cumplido");


                                card_view.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.green_600));
                            } catch (Exception e) {

                            }
                        } else {
                            card_view.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                            // For an unmet gama the gama icon shows only when the article has
                            // stock, counting either whole stock or remainder.
                            if (articulo.getStkcan() > 0 || articulo.getStkres() > 0) {
                                imv_gama.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        labelGama.setVisibility(View.INVISIBLE);
                    }
                }
                // A price from the client's price list overrides the article's price. With no
                // entry, the article keeps the price it already had.
                ListaPrecio listaPrecios = manager.obtenerListaPrecioxIdXArt(pdv.getPre(), setArticulo.getCod());

                if (listaPrecios != null) {

                    setArticulo.setPrecioProducto(listaPrecios.getPre());
                }

                // The static cabecera is attached to the article; every card shares the same one.
                setArticulo.setCabecera(cabecera);

                productCodeText.setText("#" + String.valueOf(setArticulo.getCod()));

                if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                    product_code_cambio.setText("#" + String.valueOf(setArticulo.getCod()));
                }

                // Both markers are hidden first because the view is reused. Retornable takes
                // precedence over pesable.
                retornableIndicator.setVisibility(View.GONE);
                imagen_pesable.setVisibility(View.GONE);
                if (setArticulo.isRetornable()) {
                    retornableIndicator.setVisibility(View.VISIBLE);
                } else if (setArticulo.isPesable()) {
                    imagen_pesable.setVisibility(View.VISIBLE);
                }

                imbPresentProduct.setVisibility(View.VISIBLE);

                ln_imagen_producto.setVisibility(View.VISIBLE);

                try {
                    // A missing or empty image path loads an empty model, and the placeholder and
                    // error drawable cover that case. skipMemoryCache makes every bind fetch from
                    // the disk cache rather than from memory.
                    Glide.with(actividad)
                            .load(setArticulo.getImagen_completa() != null && !setArticulo.getImagen_completa().equals("") ? Uri.parse(setArticulo.getImagen_completa()) : "")
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .placeholder(R.drawable.no_image_2)
                            .error(R.drawable.no_image_2)
                            .into(imbPresentProduct);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // One TextWatcher per EditText is kept in the view tag. A reused view gets its
                // existing watcher repointed to this bind's article and views instead of having a
                // second watcher stacked on, which would otherwise keep reacting for a previously
                // bound item.
                ProductQuantityListener quantityListener = (ProductQuantityListener) productQuantity.getTag();
                if (quantityListener == null) {
                    quantityListener = new ProductQuantityListener();
                    productQuantity.setTag(quantityListener);
                    productQuantity.addTextChangedListener(quantityListener);
                }

                quantityListener.articulo = setArticulo;
                quantityListener.edtArticulo = productQuantity;
                quantityListener.mContext = mContext;

                quantityListener.imagen_cumplio_gama = imagen_cumplio_gama;
                quantityListener.tv_cumplio_gama = tv_cumplio_gama;
                quantityListener.ln_cumplio_gama = ln_cumplio_gama;
                quantityListener.ln_tipo_volumen = ln_tipo_volumen;
                quantityListener.tv_tipo_volumen = tv_tipo_volumen;

                quantityListener.imv_gama = imv_gama;

                quantityListener.dataSetLineas = dataSetLineas;
                quantityListener.dataSetArticulos = dataSetArticulos;
                quantityListener.card_view = card_view;
                quantityListener.cabecera = cabecera;
                quantityListener.product_pack_price_number = product_pack_price_number;
                quantityListener.product_unit_price_number = product_unit_price_number;
                quantityListener.product_price_descuento = product_price_descuento;

                quantityListener.listPosition = listPosition;
                quantityListener.adapter = CardCargaPedido.this;
                quantityListener.card_cambio = card_view_cambio;
                quantityListener.card_regalo = card_view_regalo;
                quantityListener.btnPildoraPromo = btnPildoraPromo;
                quantityListener.product_code_regalo = product_code_regalo;
                quantityListener.product_name_regalo = product_name_regalo;
                quantityListener.product_quantity_regalo = product_quantity_regalo;
                quantityListener.btnPildoraStock = btnPildoraStock;
                quantityListener.btnPildoraCombo = btnPildoraCombo;
                quantityListener.btnPildoraSoloControla = btnPildoraSoloControla;
                quantityListener.bonificaInput = bonificaInput;
                quantityListener.imv_cambios_bonif = imv_cambios_bonif;
                quantityListener.ln_main_bonif = ln_main_bonif;
                // The flag is set after the watcher is repointed and before the quantity and bonus
                // texts are filled in further down, so the watcher sees it on those setText calls
                // of this bind.
                quantityListener.esIniciaTextWatcher = true;

                quantityListener.setEnterKeyListener(productQuantity);


                // The unit watcher is repointed only when selling by unit; otherwise the unit box
                // keeps whatever watcher it had.
                if (empresa.isVentaXUnidad()) {
                    ProductQuantityListenerUnitario quantityListenerUnitario = (ProductQuantityListenerUnitario) product_quantityUnitario.getTag();
                    if (quantityListenerUnitario == null) {
                        quantityListenerUnitario = new ProductQuantityListenerUnitario();
                        product_quantityUnitario.setTag(quantityListenerUnitario);
                        product_quantityUnitario.addTextChangedListener(quantityListenerUnitario);
                    }
                    quantityListenerUnitario.articulo = setArticulo;
                    quantityListenerUnitario.edtArticulo = product_quantityUnitario;
                    quantityListenerUnitario.mContext = mContext;

                    quantityListenerUnitario.imagen_cumplio_gama = imagen_cumplio_gama;
                    quantityListenerUnitario.tv_cumplio_gama = tv_cumplio_gama;
                    quantityListenerUnitario.ln_cumplio_gama = ln_cumplio_gama;
                    quantityListenerUnitario.product_pack_price_number = product_pack_price_number;
                    quantityListenerUnitario.product_unit_price_number = product_unit_price_number;
                    quantityListenerUnitario.imv_gama = imv_gama;
                    quantityListenerUnitario.dataSetLineas = dataSetLineas;
                    quantityListenerUnitario.dataSetArticulos = dataSetArticulos;
                    quantityListenerUnitario.card_view = card_view;
                    quantityListenerUnitario.card_cambio = card_view_cambio;
                    quantityListenerUnitario.card_regalo = card_view_regalo;
                    quantityListenerUnitario.btnPildoraPromo = btnPildoraPromo;
                    quantityListenerUnitario.btnPildoraStock = btnPildoraStock;
                    quantityListenerUnitario.btnPildoraCombo = btnPildoraCombo;
                    quantityListenerUnitario.bonificaInput = bonificaInput;
                    quantityListenerUnitario.imv_cambios_bonif = imv_cambios_bonif;
                    quantityListenerUnitario.ln_main_bonif = ln_main_bonif;
                    quantityListenerUnitario.tv_tipo_volumen = tv_tipo_volumen;
                    quantityListenerUnitario.ln_tipo_volumen = ln_tipo_volumen;
                    quantityListenerUnitario.cabecera = cabecera;
                    quantityListenerUnitario.esIniciaTextWatcher = true;

                    quantityListenerUnitario.setEnterKeyListener(product_quantityUnitario);
                }

                // The weight watcher also receives the pack quantity box as edtcant.
                ProductQuantityListenerPeso quantityListenerPeso = (ProductQuantityListenerPeso) product_quantityPeso.getTag();
                if (quantityListenerPeso == null) {
                    quantityListenerPeso = new ProductQuantityListenerPeso();
                    product_quantityPeso.setTag(quantityListenerPeso);
                    product_quantityPeso.addTextChangedListener(quantityListenerPeso);
                }
                quantityListenerPeso.articulo = setArticulo;
                quantityListenerPeso.edtArticulo = product_quantityPeso;
                quantityListenerPeso.edtcant = productQuantity;
                quantityListenerPeso.mContext = mContext;

                if(manager != null){

                    // With discount by amount, the bonus hint carries the company's currency, e.g.
                    // "Desc." followed by getMon().
                    if(empresa != null && empresa.isDescuentoPorMonto()){
                        bonificaInput.setHint("Desc."+empresa.getMon());

                        if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                            bonificaInput_cambio.setHint("Desc."+empresa.getMon());
                        }
                    }

                }


                // The bonus field stays locked unless empresa.isBon() is true and either getMmv()
                // is neither VD nor FR, or getCodMotivoBonif() is non-zero. For example: isBon
                // with FR and motivo 0 locks it; the same with motivo 3 unlocks it; any other mmv
                // unlocks it whatever the motivo. Only the unlocked path attaches or repoints the
                // ProductBonificaListener.
                if ((manager == null || empresa == null || !empresa.isBon() || empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR")) &&
                        (!empresa.isBon() || (!empresa.getMmv().equals("VD") && !empresa.getMmv().equals("FR")) || empresa.getCodMotivoBonif() == 0)) {
                    bonificaInput.setClickable(false);
                    bonificaInput.setCursorVisible(false);
                    bonificaInput.setFocusable(false);
                    bonificaInput.setFocusableInTouchMode(false);
                } else {
                    bonificaInput.setClickable(true);
                    bonificaInput.setCursorVisible(true);
                    bonificaInput.setFocusable(true);
                    bonificaInput.setFocusableInTouchMode(true);

                    ProductBonificaListener quantityListenerBonifica = (ProductBonificaListener) bonificaInput.getTag();
                    if (quantityListenerBonifica == null) {
                        quantityListenerBonifica = new ProductBonificaListener();
                        bonificaInput.setTag(quantityListenerBonifica);
                        bonificaInput.addTextChangedListener(quantityListenerBonifica);
                    }
                    quantityListenerBonifica.articulo = setArticulo;
                    quantityListenerBonifica.context = mContext;
                    quantityListenerBonifica.manager = manager;

                    quantityListenerBonifica.pedido = lineaPedido;

                    quantityListenerBonifica.card_cambio = card_view_cambio;
                    quantityListenerBonifica.card_regalo = card_view_regalo;
                    quantityListenerBonifica.product_code_regalo = product_code_regalo;
                    quantityListenerBonifica.product_name_regalo = product_name_regalo;

                    quantityListenerBonifica.product_pack_price_number = product_pack_price_number;
                    quantityListenerBonifica.product_unit_price_number = product_unit_price_number;
                    quantityListenerBonifica.product_price_descuento = product_price_descuento;

                    quantityListenerBonifica.product_quantity_regalo = product_quantity_regalo;
                    quantityListenerBonifica.btnPildoraPromo = btnPildoraPromo;
                    quantityListenerBonifica.btnPildoraStock = btnPildoraStock;
                    quantityListenerBonifica.btnPildoraCombo = btnPildoraCombo;
                    quantityListenerBonifica.esCarga = true;

                    quantityListenerBonifica.imv_cambios_bonif = imv_cambios_bonif;
                    quantityListenerBonifica.ln_main_bonif = ln_main_bonif;

                    quantityListenerBonifica.esIniciaTextWatcher = true;

                    quantityListenerBonifica.bonificaInput = bonificaInput;

                    quantityListenerBonifica.setEnterKeyListener(bonificaInput, listPosition);

                    // The current quantity is read as the double "cantidad.resto", e.g. 3 and 12
                    // give 3.12. The suggested amount replaces it only when it is not smaller; an
                    // unparsable value counts as 0.
                    if (sugeridos_todos) {
                        double afasf;
                        try {
                            afasf = Double.parseDouble(String.valueOf(setArticulo.getCantidad()) + "." + String.valueOf(setArticulo.getResto()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            e.printStackTrace();
                            afasf = 0;
                        }

                        if (afasf > setArticulo.getCantidad_sugeridos()) {
                            productQuantity.setText(String.valueOf(setArticulo.getCantidad()) + "." + String.valueOf(setArticulo.getResto()));

                            if (empresa.isVentaXUnidad()) {
                                product_quantityPeso.setText(String.valueOf(setArticulo.getResto()));
                            }

                        } else {
                            productQuantity.setText(String.valueOf(setArticulo.getCantidad_sugeridos()));

                            if (empresa.isVentaXUnidad()) {
                                product_quantityPeso.setText(String.valueOf(setArticulo.getCantidad_sugeridos()));
                            }

                        }

                    } else if (borrar_sugeridos_todos) {
                        productQuantity.setText("");

                        if (empresa.isVentaXUnidad()) {
                            product_quantityPeso.setText("");
                        }

                    }

                    try {

                        // Written on every bind because the field is reused. A null or empty bonus
                        // becomes "".
                        String bonif = (setArticulo.getBonificacion() != null && !setArticulo.getBonificacion().equals("")) ? setArticulo.getBonificacion() : "";
                        bonificaInput.setText(bonif);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                        String bonif;
                        bonif = (setArticulo.getBonificacion() != null && !setArticulo.getBonificacion().equals("")) ? setArticulo.getBonificacion() : "";
                        bonificaInput_cambio.setText(bonif);
                    }
                }



                // The accumulated badge shows for any total except null, "", "0.0" or "0". For
                // example, "2.5" renders as "ACU: 2.5" in bold.
                if (setArticulo.getCantidadTotalizada() != null && !setArticulo.getCantidadTotalizada().equals("") && !setArticulo.getCantidadTotalizada().equals("0.0")
                        && !setArticulo.getCantidadTotalizada().equals(String.valueOf(0))) {
                    indicador.setVisibility(View.VISIBLE);
                    indicador.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                    product_acum.setVisibility(View.VISIBLE);

                    Spanned spanned = Html.fromHtml("ACU: <b><font color='#9d29b2'>" + setArticulo.getCantidadTotalizada() + "</font></b>");

                    product_acum.setText(spanned);

                } else {
                    // With tipoOperacion "X" the indicator keeps the visibility the view already
                    // had.
                    if (setArticulo.getTipoOperacion() == null || !setArticulo.getTipoOperacion().equals("X")) {
                        indicador.setVisibility(View.GONE);
                    }
                    product_acum.setVisibility(View.GONE);
                }

                // Articles with tipoOperacion "D" hold negative amounts, which are made positive
                // on the article itself. Example: -2 and -3 become 2 and 3; abs keeps later binds
                // stable.
                if (setArticulo.getTipoOperacion() != null && setArticulo.getTipoOperacion().equals("D")) {
                    setArticulo.setCantidad(Math.abs(setArticulo.getCantidad()));
                    setArticulo.setResto(Math.abs(setArticulo.getResto()));
                    estiloBotonCambio(true);
                }

                // A pesable article in an FR or VD company shows its weight plus bulk and
                // remainder. The quantity is left empty when both bulk and remainder are zero or
                // less.
                if ((empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD")) && setArticulo != null && setArticulo.isPesable()) {
                    product_quantityPeso.setText(String.valueOf(setArticulo.getPeso()));

                    productQuantity.setText((setArticulo.getCantidad() > 0 || setArticulo.getResto() > 0) ? UtilPedido.convertirCantRealesACantidadPuntoResto(setArticulo.getCantidad(), setArticulo.getResto()) : "");

                    if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                        product_quantityPeso_cambio.setText(String.valueOf(setArticulo.getPeso()));

                        product_quantity_cambio.setText((setArticulo.getCantidad() > 0 || setArticulo.getResto() > 0) ? UtilPedido.convertirCantRealesACantidadPuntoResto(setArticulo.getCantidad(), setArticulo.getResto()) : "");
                    }

                } else{
                    if(empresa.isVentaXUnidad()){
                        ll_product_quantityPeso.setVisibility(View.GONE);
                        product_quantityUnitario.setText((setArticulo.getCantidad() > 0|| setArticulo.getResto()> 0)? String.valueOf(Util.convertirAUnidades(setArticulo.getCantidad(),setArticulo.getResto(),setArticulo.getRes())) : "");

                        if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                            ll_product_quantityPeso_cambio.setVisibility(View.GONE);
                            // The exchange copy is prefixed with "-". With an empty quantity it
                            // shows just "-".
                            product_quantityUnitario_cambio.setText("-"+((setArticulo.getCantidad() > 0|| setArticulo.getResto()> 0)? String.valueOf(Util.convertirAUnidades(setArticulo.getCantidad(),setArticulo.getResto(),setArticulo.getRes())) : ""));
                        }

                    }else {
                        ll_product_quantityPeso.setVisibility(View.GONE);
                        productQuantity.setText((setArticulo.getCantidad() > 0|| setArticulo.getResto()> 0)? UtilPedido.convertirCantRealesACantidadPuntoResto(setArticulo.getCantidad(),setArticulo.getResto()) : "");

                        if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                            ll_product_quantityPeso_cambio.setVisibility(View.GONE);
                            product_quantity_cambio.setText("-"+((setArticulo.getCantidad() > 0|| setArticulo.getResto()> 0)? UtilPedido.convertirCantRealesACantidadPuntoResto(setArticulo.getCantidad(),setArticulo.getResto()) : ""));
                        }
                    }
                }


                // A combo's stock is how many whole combos its children can supply. Each child's
                // stock in units is divided, as an integer, by the units one combo needs, and the
                // combo keeps the smallest result. Example: 25 units over 6 per combo gives 4, and
                // another child giving 3 leaves stkcan at 3. A missing or out-of-stock child, or
                // one that cannot fill a single combo, zeroes the combo's stock and stops the
                // loop.
                if (setArticulo.isCombo()) {
                    try {
                        List<Combo> combos = manager.obtenerArticulosComboPorIdCombo(setArticulo.getCod());
                        boolean existe = true;
                        for (Combo combo : combos) {
                            Articulo articulo1 = manager.obtenerArticuloxId(combo.getCodart());
                            if (articulo1 != null) {
                                if (articulo1.getStkcan() > 0 || articulo1.getStkres() > 0) {
                                    // A combo quantity of 0 units makes the integer division below
                                    // throw ArithmeticException. The empty catch then leaves the
                                    // stock as updated so far and skips the stock styling.
                                    int cantCombo = Util.convertirAUnidades(combo.getCant(), combo.getResto(), articulo1.getRes());
                                    int cantActStk = Util.convertirAUnidades(articulo1.getStkcan(), articulo1.getStkres(), articulo1.getRes());

                                    int cantEnStockDelArticuloHijoEnUnidades = cantActStk / cantCombo;
                                    if (cantEnStockDelArticuloHijoEnUnidades != 0) {

                                        // The first child with a result replaces a zero stkcan.
                                        // After that only smaller results replace it, so any
                                        // stkcan already loaded on the article also takes part in
                                        // the minimum.
                                        if (setArticulo.getStkcan() == 0 || cantEnStockDelArticuloHijoEnUnidades < setArticulo.getStkcan()) {
                                            setArticulo.setStkcan(cantEnStockDelArticuloHijoEnUnidades);
                                        }

                                    } else {
                                        setArticulo.setStkcan(0);
                                        setArticulo.setStkres(0);

                                        existe = false;
                                        break;
                                    }

                                } else {
                                    setArticulo.setStkcan(0);
                                    setArticulo.setStkres(0);

                                    existe = false;
                                    break;
                                }
                            } else {
                                setArticulo.setStkcan(0);
                                setArticulo.setStkres(0);
                                existe = false;
                                break;
                            }
                        }
                        if (!existe) {
                            estiloBotonSinStock(true, "CardCargaPedido-onbindviewholder 3");
                            if (empresa != null && empresa.isControlastock()) {
                                productQuantity.setEnabled(false);
                            }

                        } else {
                            estiloBotonSinStock(false, "CardCargaPedido-onbindviewholder 4");
                        }


                    } catch (Exception ed) {

                    }

                } else if (!setArticulo.isCombo() && !validarStock(setArticulo.getStkcan(), setArticulo.getStkres(), setArticulo.getRes())) {
                    estiloBotonSinStock(true, "CardCargaPedido-onbindviewholder 2");
                    if (empresa != null && empresa.isControlastock()) {
                        productQuantity.setEnabled(false);
                    }
                } else {
                    productQuantity.setEnabled(true);
                }

                try {

                    if (!articulo.isCombo()) {
                        // Stock text is the bulks, a dot, and the remainder divided by 100 with
                        // "0." removed. Example: stkcan 4 and stkres 5 give 0.05, then "05", so
                        // "4.05" goes to completarCerosDerecha.
                        String stock = " S:" + Util.completarCerosDerecha(String.valueOf(setArticulo.getStkcan()) + "." + String.valueOf(Double.valueOf(Double.valueOf(setArticulo.getStkres()) / 100d)).replace("0.", ""), 2);
                        product_stk.setText(Html.fromHtml(stock).toString());
                    } else {
                        product_stk.setText(Html.fromHtml(" S: " + setArticulo.getStkcan()).toString());
                    }

                    // Two bulks or fewer are shown in the accent colour.
                    if(setArticulo.getStkcan() <= 2){
                        product_stk.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                    }else{
                        product_stk.setTextColor(mContext.getResources().getColor(R.color.texto_principal));
                    }

                } catch (Exception ee) {

                }

                boolean existeCD = true;

                // An article with an operation type and a non-zero exchange type shows the
                // exchange description, or "No especificado" when the id is unknown. Either way
                // the inputs become read-only.
                if (setArticulo.getTipoOperacion() != null && (setArticulo.getTipoDeCambio() != 0)) {

                    final TiposDeCambio cambio = manager.obtenerTiposDeCambioxId(setArticulo.getTipoDeCambio());

                    if(cambio != null){
                        tv_cambio.setVisibility(View.VISIBLE);
                        tv_cambio.setText(cambio.getDes());

                        existeCD = false;
                    }else{
                        tv_cambio.setText("No especificado");
                        tv_cambio.setVisibility(View.VISIBLE);

                        existeCD = false;
                    }
                } else {
                    tv_cambio.setVisibility(View.GONE);
                }

                // These calls run after every stock and combo check above, so they decide the
                // final enabled state of all eight inputs for this bind. Any line with a
                // resolvable exchange type, or an unknown one, ends up fully read-only.
                productQuantity.setEnabled(existeCD);
                product_quantityUnitario.setEnabled(existeCD);
                product_quantityPeso.setEnabled(existeCD);
                bonificaInput.setEnabled(existeCD);

                product_quantity_cambio.setEnabled(existeCD);
                product_quantityUnitario_cambio.setEnabled(existeCD);
                product_quantityPeso_cambio.setEnabled(existeCD);
                bonificaInput_cambio.setEnabled(existeCD);

                // Promo and stock pills are computed last, after stock and combo stock have been
                // written onto setArticulo.
                aplicoPromoUpdate(setArticulo, pdv.getCli(), btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla);


            } else if (articulo != null) {

                String imagen = "";
                if (articulo.getImagen_completa() != null) {
                    imagen = articulo.getImagen_completa();
                }
                imbPresentProduct.setVisibility(View.VISIBLE);
                ln_imagen_producto.setVisibility(View.VISIBLE);

                try {
                    Glide.with(actividad)
                            .load(imagen != null && !imagen.equals("") ? imagen : "")
                            .placeholder(R.drawable.no_image_2)
                            .error(R.drawable.no_image_2)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .into(imbPresentProduct);
                } catch (Exception e) {
                }

                imbPresentProduct.setClickable(false);
                imbPresentProduct.setEnabled(false);
                imbPresentProduct.setFocusable(false);



                Log.wtf(TAG, " Antes del precio 1359");


                // Lines with an operation type store negative bulks or remainders. They are made
                // positive on the line itself, e.g. -1 and -4 become 1 and 4, and the card takes
                // the no-stock style.
                if (lineaPedido != null && lineaPedido.getTipoOperacion() != null && (lineaPedido.getCantidad() < 0 || lineaPedido.getResto() < 0)) {
                    lineaPedido.setCantidad(Math.abs(lineaPedido.getCantidad()));
                    lineaPedido.setResto(Math.abs(lineaPedido.getResto()));

                    estiloBotonSinStock(true, "CardCargaPedido-estiloBotonSinStock 5");
                } else {
                    productQuantity.setEnabled(true);
                }

                // Lines with tipoOperacion "D" or "X" take the exchange style.
                if ((lineaPedido != null && lineaPedido.getTipoOperacion() != null) && (lineaPedido.getTipoOperacion().equals("D") || lineaPedido.getTipoOperacion().equals("X"))) {
                    estiloBotonCambio(true);
                }


                // Line mode keeps a LineaQuantityListener in the same productQuantity tag that
                // article mode uses for ProductQuantityListener. The cast expects the tag to hold
                // the line-mode watcher type.
                LineaQuantityListener quantityListener = (LineaQuantityListener) productQuantity.getTag();
                if (quantityListener == null) {
                    quantityListener = new LineaQuantityListener();
                    productQuantity.setTag(quantityListener);
                    productQuantity.addTextChangedListener(quantityListener);
                }
                quantityListener.pedido = lineaPedido;
                quantityListener.mContext = mContext;
                quantityListener.articulo = articulo;
                quantityListener.edtArticulo = productQuantity;


                quantityListener.imagen_cumplio_gama = imagen_cumplio_gama;
                quantityListener.tv_cumplio_gama2 = tv_cumplio_gama;

                quantityListener.tv_tipo_volumen = tv_tipo_volumen;
                quantityListener.ln_tipo_volumen = ln_tipo_volumen;

                quantityListener.ln_cumplio_gama2 = ln_cumplio_gama;
                quantityListener.imv_gama2 = imv_gama;
                quantityListener.dataSetLineas = dataSetLineas;
                quantityListener.dataSetArticulos = dataSetArticulos;
                quantityListener.card_view4 = card_view;
                quantityListener.cabecera = cabecera;

                quantityListener.product_pack_price_number = product_pack_price_number;
                quantityListener.product_unit_price_number = product_unit_price_number;
                quantityListener.product_price_descuento = product_price_descuento;

                quantityListener.card_cambio = card_view_cambio;
                quantityListener.card_regalo = card_view_regalo;
                quantityListener.product_code_regalo = product_code_regalo;
                quantityListener.product_name_regalo = product_name_regalo;
                quantityListener.product_quantity_regalo = product_quantity_regalo;
                quantityListener.btnPildoraPromo = btnPildoraPromo;
                quantityListener.btnPildoraStock = btnPildoraStock;
                quantityListener.btnPildoraCombo = btnPildoraCombo;
                quantityListener.btnPildoraSoloControla = btnPildoraSoloControla;

                quantityListener.bonificaInput = bonificaInput;
                quantityListener.ln_main_bonif = ln_main_bonif;

                quantityListener.imv_cambios_bonif = imv_cambios_bonif;
                quantityListener.ln_main_bonif = ln_main_bonif;

                // Set after repointing and before the quantity texts are written below, so the
                // line watcher sees the flag during this bind's setText calls.
                quantityListener.esIniciaTextWatcher = true;

                quantityListener.setEnterKeyListener(productQuantity);

                LineaQuantityListenerPeso quantityListenerPeso = (LineaQuantityListenerPeso) product_quantityPeso.getTag();
                if (quantityListenerPeso == null) {
                    quantityListenerPeso = new LineaQuantityListenerPeso();
                    product_quantityPeso.setTag(quantityListenerPeso);
                    product_quantityPeso.addTextChangedListener(quantityListenerPeso);
                }
                quantityListenerPeso.pedido = lineaPedido;
                quantityListenerPeso.context = mContext;
                quantityListenerPeso.articulo = articulo;
                quantityListenerPeso.edtArticulo = product_quantityPeso;


                LineaQuantityListenerUnitario quantityListenerUnitario = (LineaQuantityListenerUnitario) product_quantityUnitario.getTag();
                if (quantityListenerUnitario == null) {
                    quantityListenerUnitario = new LineaQuantityListenerUnitario();
                    product_quantityUnitario.setTag(quantityListenerUnitario);
                    product_quantityUnitario.addTextChangedListener(quantityListenerUnitario);
                }
                quantityListenerUnitario.pedido = lineaPedido;
                quantityListenerUnitario.mContext = mContext;
                quantityListenerUnitario.articulo = articulo;
                quantityListenerUnitario.cabecera = cabecera;
                quantityListenerUnitario.edtArticulo = product_quantityUnitario;

                quantityListenerUnitario.imagen_cumplio_gama = imagen_cumplio_gama;
                quantityListenerUnitario.tv_cumplio_gama3 = tv_cumplio_gama;
                quantityListenerUnitario.ln_cumplio_gama2 = ln_cumplio_gama;
                quantityListenerUnitario.imv_gama2 = imv_gama;
                quantityListenerUnitario.dataSetLineas = dataSetLineas;
                quantityListenerUnitario.dataSetArticulos = dataSetArticulos;
                quantityListenerUnitario.card_view = card_view;

                quantityListenerUnitario.product_code_regalo = product_code_regalo;
                quantityListenerUnitario.product_name_regalo = product_name_regalo;
                quantityListenerUnitario.product_quantity_regalo = product_quantity_regalo;
                quantityListenerUnitario.card_regalo = card_view_regalo;
                quantityListenerUnitario.btnPildoraPromo = btnPildoraPromo;
                quantityListenerUnitario.btnPildoraStock = btnPildoraStock;
                quantityListenerUnitario.btnPildoraCombo = btnPildoraCombo;
                quantityListenerUnitario.btnPildoraSoloControla = btnPildoraSoloControla;

                quantityListenerUnitario.imv_cambios_bonif = imv_cambios_bonif;
                quantityListenerUnitario.ln_main_bonif = ln_main_bonif;

                quantityListenerUnitario.bonificaInput = bonificaInput;

                quantityListenerUnitario.tv_tipo_volumen = tv_tipo_volumen;
                quantityListenerUnitario.ln_tipo_volumen = ln_tipo_volumen;

                quantityListenerUnitario.setEnterKeyListener(product_quantityUnitario);

                productDescriptionText.setText(articulo.getDes());


                // In line mode the suggestion only overwrites the box when it is above 0.
                if (sugeridos_todos) {
                    if (lineaPedido.getCantidad_sugeridos() > 0) {
                        productQuantity.setText(String.valueOf(lineaPedido.getCantidad_sugeridos()));
                        if (empresa.isVentaXUnidad()) {
                            product_quantityPeso.setText(String.valueOf(lineaPedido.getCantidad_sugeridos()));
                        }

                    }


                }

                productCodeText.setText("#" + String.valueOf(articulo.getCod()));

                if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                    product_code_cambio.setText("#" + String.valueOf(articulo.getCod()));
                }

                // Selling by unit hides the pack and weight boxes. The unit text is written twice,
                // and the second write, which leaves it empty when bulk and remainder are both 0,
                // is the one that stays.
                if (empresa.isVentaXUnidad()) {

                    ll_product_quantity.setVisibility(View.GONE);
                    ll_product_quantityPeso.setVisibility(View.GONE);
                    ll_product_quantityUnitario.setVisibility(View.VISIBLE);
                    int unidades = Util.convertirAUnidades(mPedido.getCantidad(), mPedido.getResto(), articulo.getRes());
                    product_quantityUnitario.setText(String.valueOf(unidades));

                    if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                        ll_product_quantity_cambio.setVisibility(View.GONE);
                        ll_product_quantityPeso_cambio.setVisibility(View.GONE);
                        ll_product_quantityUnitario_cambio.setVisibility(View.VISIBLE);
                        product_quantityUnitario_cambio.setText(String.valueOf(unidades));
                    }

                    product_quantityUnitario.setText((mPedido.getCantidad() > 0|| mPedido.getResto()> 0)? String.valueOf(Util.convertirAUnidades(mPedido.getCantidad(), mPedido.getResto(), articulo.getRes())) : "");

                    if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                        product_quantityUnitario_cambio.setText("-"+((mPedido.getCantidad() > 0|| mPedido.getResto()> 0)? String.valueOf(Util.convertirAUnidades(mPedido.getCantidad(), mPedido.getResto(), articulo.getRes())) : ""));
                    }

                } else if ((empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD")) && articulo.isPesable()) {
                    product_quantityPeso.setText(String.valueOf(mPedido.getPeso()));


                    productQuantity.setText((mPedido.getCantidad() > 0|| mPedido.getResto()> 0)? UtilPedido.convertirCantRealesACantidadPuntoResto(mPedido.getCantidad(), mPedido.getResto()) : "");

                    if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                        product_quantityPeso_cambio.setText(String.valueOf(mPedido.getPeso()));

                        product_quantity_cambio.setText((mPedido.getCantidad() > 0|| mPedido.getResto()> 0)? UtilPedido.convertirCantRealesACantidadPuntoResto(mPedido.getCantidad(), mPedido.getResto()) : "");
                    }

                } else {
                    ll_product_quantityPeso.setVisibility(View.GONE);

                    if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                        ll_product_quantityPeso_cambio.setVisibility(View.GONE);
                    }


                    if (empresa.isVentaXUnidad()) {


                        product_quantityUnitario.setText((mPedido.getCantidad() > 0|| mPedido.getResto()> 0)? String.valueOf(Util.convertirAUnidades(mPedido.getCantidad(), mPedido.getResto(), articulo.getRes())) : "");

                        if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                            product_quantityUnitario_cambio.setText("-"+((mPedido.getCantidad() > 0|| mPedido.getResto()> 0)? String.valueOf(Util.convertirAUnidades(mPedido.getCantidad(), mPedido.getResto(), articulo.getRes())) : ""));
                        }

                    } else {
                        productQuantity.setText((mPedido.getCantidad() > 0|| mPedido.getResto()> 0)? UtilPedido.convertirCantRealesACantidadPuntoResto(mPedido.getCantidad(), mPedido.getResto()) : "");

                        if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                            product_quantity_cambio.setText((mPedido.getCantidad() > 0|| mPedido.getResto()> 0)? UtilPedido.convertirCantRealesACantidadPuntoResto(mPedido.getCantidad(), mPedido.getResto()) : "");
                        }

                    }

                }


                retornableIndicator.setVisibility(View.GONE);
                imagen_pesable.setVisibility(View.GONE);
                if (articulo.isRetornable()) {
                    retornableIndicator.setVisibility(View.VISIBLE);
                } else if (articulo.isPesable()) {
                    imagen_pesable.setVisibility(View.VISIBLE);
                }

                product_acum.setVisibility(View.GONE);

                // The bonus must be empty or numeric here. Double.valueOf throws
                // NumberFormatException on other text, and nothing around it catches that.
                if (lineaPedido.getBonificacion() != null && !lineaPedido.getBonificacion().equals("") && Double.valueOf(lineaPedido.getBonificacion()) > 0) {
                    imagen_estrellita.setVisibility(View.VISIBLE);
                    imbStar.setVisibility(View.VISIBLE);
                } else {
                    imagen_estrellita.setVisibility(View.INVISIBLE);
                    imbStar.setVisibility(View.INVISIBLE);

                }

                if (!articulo.isCombo() && !validarStock(articulo.getStkcan(), articulo.getStkres(), articulo.getRes())) {
                    estiloBotonSinStock(true, "CardCargaPedido-onbindviewholder 6");
                    if (empresa != null && empresa.isControlastock()) {
                        productQuantity.setEnabled(false);
                    }
                } else if (articulo.isCombo()) {

                    // Same combo stock rule as article mode, but each child must also pass
                    // validarStock. Here an exception marks the card as out of stock instead of
                    // being ignored.
                    try {
                        List<Combo> combos = manager.obtenerArticulosComboPorIdCombo(articulo.getCod());
                        boolean existe = true;
                        for (Combo combo : combos) {
                            Articulo articulo1 = manager.obtenerArticuloxId(combo.getCodart());
                            if (articulo1 != null && validarStock(articulo1.getStkcan(), articulo1.getStkres(), articulo1.getRes())) {
                                int cantCombo = Util.convertirAUnidades(combo.getCant(), combo.getResto(), articulo1.getRes());
                                int cantActStk = Util.convertirAUnidades(articulo1.getStkcan(), articulo1.getStkres(), articulo1.getRes());

                                // Integer division: 20 units in stock at 6 per combo gives 3
                                // combos, and 5 at 6 gives 0, which zeroes the combo.
                                int cantEnStockDelArticuloHijoEnUnidades = cantActStk / cantCombo;
                                if (cantEnStockDelArticuloHijoEnUnidades != 0) {

                                    if (articulo.getStkcan() == 0) {
                                        articulo.setStkcan(cantEnStockDelArticuloHijoEnUnidades);
                                    } else if (cantEnStockDelArticuloHijoEnUnidades < articulo.getStkcan()) {
                                        articulo.setStkcan(cantEnStockDelArticuloHijoEnUnidades);
                                    }

                                } else {
                                    articulo.setStkcan(0);
                                    articulo.setStkres(0);

                                    existe = false;
                                    break;
                                }

                            } else {
                                articulo.setStkcan(0);
                                articulo.setStkres(0);

                                existe = false;
                                break;
                            }

                        }
                        if (!existe) {
                            estiloBotonSinStock(true, "CardCargaPedido-onbindviewholder 7 (true)");
                            if (empresa != null && empresa.isControlastock()) {
                                productQuantity.setEnabled(false);
                            }

                        } else {
                            estiloBotonSinStock(false, "CardCargaPedido-onbindviewholder 8");
                        }


                    } catch (Exception ed) {
                        ed.printStackTrace();
                        estiloBotonSinStock(true, "CardCargaPedido-onbindviewholder 9 (true)");
                    }

                }
                Log.wtf(TAG, " Antes del precio 1586");
                try {

                    if (!articulo.isCombo())
                        product_stk.setText(Html.fromHtml("  STK: " + Util.completarCerosDerecha(String.valueOf(articulo.getStkcan()) + "." + String.valueOf(Double.valueOf(Double.valueOf(articulo.getStkres()) / 100d)).replace(".", ""), 3)).toString());
                    else {
                        product_stk.setText(Html.fromHtml(" STK: " + String.valueOf(articulo.getStkcan())).toString());
                        // In line mode only combos change colour: 2 or fewer use the accent
                        // colour.
                        if(articulo.getStkcan() <= 2){
                            product_stk.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                        }else{
                            product_stk.setTextColor(mContext.getResources().getColor(R.color.texto_principal));
                        }

                    }


                } catch (Exception ee) {

                }

                // Lines with any modificado value, or with tipoOperacion G, B, N or CO, get the
                // coloured indicator.
                if ((lineaPedido.getModificado() != null && !lineaPedido.getModificado().equals(""))) {
                    mostrarColor = true;
                } else if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("G")) {
                    mostrarColor = true;
                } else if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("B")) {
                    mostrarColor = true;
                } else if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("N")) {
                    mostrarColor = true;
                } else if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("CO")) {
                    mostrarColor = true;
                } else {
                    mostrarColor = false;
                }

                // The red background is applied after the yellow one, so a line with a message and
                // modificado "D" ends red.
                if ((lineaPedido.getMsj() != null && !lineaPedido.getMsj().equals("")) || mostrarColor) {
                    indicador.setVisibility(View.VISIBLE);
                    if (mostrarColor) {
                        indicador.setBackgroundColor(mContext.getResources().getColor(R.color.yellow_white));

                        // A line with modificado "A" locks its bonus, and also its quantity when
                        // the company controls stock.
                        if (lineaPedido.getModificado() != null && lineaPedido.getModificado().equals("A")) {
                            if (empresa != null && empresa.isControlastock()) {
                                productQuantity.setEnabled(false);
                            }

                            bonificaInput.setEnabled(false);
                        }
                    }

                    if (lineaPedido.getMsj() != null && !lineaPedido.getMsj().equals("") && lineaPedido.getModificado() != null && lineaPedido.getModificado().equals("D")) {
                        indicador.setBackgroundColor(mContext.getResources().getColor(R.color.red_alerts));
                    }
                } else if (lineaPedido.getTipoOperacion() == null || !lineaPedido.getTipoOperacion().equals("X")) {
                    indicador.setVisibility(View.GONE);
                }

                boolean esCambio = false;

                // A line whose modificado is "A" is treated as a change while controls are
                // enabled, and its quantity stays disabled. With controls off, the quantity is
                // disabled regardless.
                if (isHabilitaControles && (mPedido.getModificado() != null && mPedido.getModificado().equals("A"))) {
                    esCambio = true;
                }

                // This enabled state is provisional; the exchange-type block below sets
                // productQuantity again from existeCD.
                productQuantity.setEnabled(isHabilitaControles ? !esCambio : false);

                if (isHabilitaControles) {
                    bonificaInput.setEnabled(true);

                    // Exchange lines never get an editable bonus, even with controls enabled.
                    if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                        bonificaInput.setEnabled(false);
                    }
                } else {
                    bonificaInput.setEnabled(false);
                }

                // Same lock rule as the article branch: editable only when isBon() holds and
                // either mmv is not VD or FR, or the bonus motive code is non-zero. A locked field
                // is not repointed, so its tag keeps whatever ProductBonificaListener an earlier
                // bind left on it.
                if ((manager == null || empresa == null || !empresa.isBon() || empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR")) &&
                        (!empresa.isBon() || (!empresa.getMmv().equals("VD") && !empresa.getMmv().equals("FR")) || empresa.getCodMotivoBonif() == 0)) {
                    bonificaInput.setClickable(false);
                    bonificaInput.setCursorVisible(false);
                    bonificaInput.setFocusable(false);
                    bonificaInput.setFocusableInTouchMode(false);

                } else {

                    bonificaInput.setClickable(true);
                    bonificaInput.setCursorVisible(true);
                    bonificaInput.setFocusable(true);
                    bonificaInput.setFocusableInTouchMode(true);

                    ProductBonificaListener quantityListenerBonifica = (ProductBonificaListener) bonificaInput.getTag();
                    if (quantityListenerBonifica == null) {
                        quantityListenerBonifica = new ProductBonificaListener();
                        bonificaInput.setTag(quantityListenerBonifica);
                        bonificaInput.addTextChangedListener(quantityListenerBonifica);
                    }
                    quantityListenerBonifica.pedido = lineaPedido;
                    quantityListenerBonifica.context = mContext;
                    quantityListenerBonifica.manager = manager;
                    quantityListenerBonifica.cabecera = cabecera;
                    quantityListenerBonifica.articulo = setArticulo;

                    quantityListenerBonifica.card_cambio = card_view_cambio;
                    quantityListenerBonifica.card_regalo = card_view_regalo;
                    quantityListenerBonifica.product_code_regalo = product_code_regalo;
                    quantityListenerBonifica.product_name_regalo = product_name_regalo;

                    quantityListenerBonifica.product_pack_price_number = product_pack_price_number;
                    quantityListenerBonifica.product_unit_price_number = product_unit_price_number;
                    quantityListenerBonifica.product_price_descuento = product_price_descuento;

                    quantityListenerBonifica.product_quantity_regalo = product_quantity_regalo;
                    quantityListenerBonifica.btnPildoraPromo = btnPildoraPromo;
                    quantityListenerBonifica.btnPildoraStock = btnPildoraStock;
                    quantityListenerBonifica.btnPildoraCombo = btnPildoraCombo;
                    quantityListenerBonifica.btnPildoraSoloControla = btnPildoraSoloControla;
                    quantityListenerBonifica.esCarga = false;
                    quantityListenerBonifica.ln_main_bonif = ln_main_bonif;
                    quantityListenerBonifica.imv_cambios_bonif = imv_cambios_bonif;

                    quantityListenerBonifica.esIniciaTextWatcher = true;
                    quantityListenerBonifica.bonificaInput = bonificaInput;

                    quantityListenerBonifica.setEnterKeyListener(bonificaInput, listPosition);

                    String bonificacion = "";
                    // In loading mode the bonus is taken from the article; otherwise it comes from
                    // the order line.
                    if (this.esCarga) {
                        bonificacion = (articulo.getBonificacion() != null && !articulo.getBonificacion().equals("")) ? articulo.getBonificacion() : "";
                    } else {
                        bonificacion = (lineaPedido.getBonificacion() != null && !lineaPedido.getBonificacion().equals("")) ? lineaPedido.getBonificacion() : "";
                    }
                    bonificaInput.setText(bonificacion);


                    if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                        bonificaInput_cambio.setText(bonificacion);
                    }
                }

                boolean existeCD = true;

                if (lineaPedido.getTipoOperacion() != null && (lineaPedido.getTipoDeCambio() != 0)) {

                    final TiposDeCambio cambio = manager.obtenerTiposDeCambioxId(lineaPedido.getTipoDeCambio());

                    if (cambio != null) {
                        tv_cambio.setVisibility(View.VISIBLE);
                        tv_cambio.setText(cambio.getDes());

                        existeCD = false;
                    } else {
                        tv_cambio.setText("No especificado");
                        tv_cambio.setVisibility(View.VISIBLE);

                        existeCD = false;
                    }

                } else {
                    tv_cambio.setVisibility(View.GONE);
                }

                // Line-mode counterpart of the exchange lock. It runs after the modificado "A" and
                // isHabilitaControles checks, so existeCD has the last word on whether the
                // quantity and bonus inputs accept edits.
                productQuantity.setEnabled(existeCD);
                product_quantityUnitario.setEnabled(existeCD);
                product_quantityPeso.setEnabled(existeCD);
                bonificaInput.setEnabled(existeCD);

                product_quantity_cambio.setEnabled(existeCD);
                product_quantityUnitario_cambio.setEnabled(existeCD);
                product_quantityPeso_cambio.setEnabled(existeCD);
                bonificaInput_cambio.setEnabled(existeCD);

            }


            // Done or Enter moves focus to the next view below. The event is consumed only when
            // such a view exists; otherwise the default action runs.
            product_quantityUnitario.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    View nextView = product_quantityUnitario.focusSearch(View.FOCUS_DOWN);
                    if (nextView != null) {
                        nextView.requestFocus();
                        return true; // Evita que se realice la acción por defecto
                    }
                }
                return false;
            });

            productQuantity.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    View nextView = productQuantity.focusSearch(View.FOCUS_DOWN);
                    if (nextView != null) {
                        nextView.requestFocus();
                        return true; // Evita que se realice la acción por defecto
                    }
                }
                return false;
            });

            // Tapping the gama badge fills the quantity box with the amount still needed to reach
            // the gama's volume, in units when selling by unit and as "bulk.remainder" otherwise.
            // Positions are read with getAdapterPosition() at tap time, so they follow the item's
            // current place in the list rather than listPosition.
            ln_cumplio_gama.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText edtArticulo = null;
                    CardItemHolder floatingHolder = (CardItemHolder) holder;

                    if (empresa.isVentaXUnidad()) {
                        edtArticulo = (EditText) floatingHolder.itemView.findViewById(R.id.product_quantityUnitario);
                    } else {
                        edtArticulo = (EditText) floatingHolder.itemView.findViewById(R.id.product_quantity);
                    }

                    int unidades = 0;

                    if (dataSetLineas != null && dataSetLineas.size() > 0) {
                        GamaDao gamaAux = manager.obtenerGamaPorClienteYArticulo(pdv.getIdc(), dataSetLineas.get(floatingHolder.getAdapterPosition()).getCodigo());
                        if (gamaAux != null) {

                            if (gamaAux.getCantidadvol() != 0 || gamaAux.getUnidadvol() != 0) {
                                Articulo articuloGama = manager.obtenerArticuloxId(dataSetLineas.get(floatingHolder.getAdapterPosition()).getCodigo());
                                if (empresa.isVentaXUnidad()) {
                                    int unidadesGamaAux = gamaAux.getCantidadvol();
                                    int unidadesGamaAux2 = gamaAux.getUnidadvol();
                                    int cantidadArticulos = 0;
                                    // Every line with the same article code is subtracted from the
                                    // gama volume, with bulks and remainders subtracted
                                    // separately. This only happens when the tapped line has a
                                    // tipoOperacion other than X. When it has none, nothing is
                                    // subtracted and cantidadArticulos stays 0.
                                    for (LineaPedido pedidoAux : dataSetLineas) {
                                        if (dataSetLineas.get(floatingHolder.getAdapterPosition()).getCodigo() == pedidoAux.getCodigo()) {
                                            if (dataSetLineas.get(floatingHolder.getAdapterPosition()).getTipoOperacion() != null && !dataSetLineas.get(floatingHolder.getAdapterPosition()).getTipoOperacion().equals("X")) {
                                                unidadesGamaAux = unidadesGamaAux - pedidoAux.getCantidad();
                                                unidadesGamaAux2 = unidadesGamaAux2 - pedidoAux.getResto();
                                                cantidadArticulos = cantidadArticulos + 1;
                                            }
                                        }
                                    }
                                    Util.convertirAUnidades(unidadesGamaAux, unidadesGamaAux2, articuloGama.getRes());
                                    int unidadesGama = Util.convertirAUnidades(gamaAux.getCantidadvol(), gamaAux.getUnidadvol(), articuloGama.getRes());
                                    try {
                                        // With the article on several lines, this line is offered
                                        // what is left plus its own current amount. Example:
                                        // volume 10 with lines of 3 and 4 leaves 3, so the line
                                        // holding 3 gets 3 + 3 = 6 bulks before conversion to
                                        // units.
                                        if (cantidadArticulos > 1) {
                                            edtArticulo.setText(String.valueOf(Util.convertirAUnidades(unidadesGamaAux + dataSetLineas.get(floatingHolder.getAdapterPosition()).getCantidad(), unidadesGamaAux2 + dataSetLineas.get(floatingHolder.getAdapterPosition()).getResto(), articuloGama.getRes())));
                                        } else {
                                            edtArticulo.setText(String.valueOf(unidadesGama));
                                        }
                                    } catch (Exception ext) {
                                        ext.printStackTrace();
                                    }
                                } else {

                                    // Outside unit selling the raw gama volume is written as
                                    // "cantidadvol.unidadvol", e.g. 5 and 2 give "5.2", without
                                    // subtracting existing lines.
                                    edtArticulo.setText(String.valueOf(gamaAux.getCantidadvol() + "." + gamaAux.getUnidadvol()));
                                }
                            }
                        }
                    } else if (dataSetArticulos != null && dataSetArticulos.size() > 0) {
                        GamaDao gamaAux = manager.obtenerGamaPorClienteYArticulo(pdv.getIdc(), dataSetArticulos.get(floatingHolder.getAdapterPosition()).getCod());
                        if (gamaAux != null) {

                            if (gamaAux.getCantidadvol() != 0 || gamaAux.getUnidadvol() != 0) {
                                try {

                                    int cantidadMenosTotalizado = 0;
                                    int restoMenosTotalizado = 0;

                                    if (dataSetArticulos.get(floatingHolder.getAdapterPosition()).getCantidadTotalizada() != null && !dataSetArticulos.get(floatingHolder.getAdapterPosition()).getCantidadTotalizada().equals("")
                                            && !dataSetArticulos.get(floatingHolder.getAdapterPosition()).getCantidadTotalizada().equals(String.valueOf(0))) {
                                        // The accumulated total "bulks.remainder" is subtracted
                                        // part by part from the gama volume, and each part is
                                        // clamped at 0. Example: volume 10 and 6 with "4.2"
                                        // accumulated leaves 6 and 4. A total without a dot splits
                                        // into one element; indexing [1] then throws, and the
                                        // catch writes the full gama volume instead.
                                        String[] pruebas = dataSetArticulos.get(floatingHolder.getAdapterPosition()).getCantidadTotalizada().split("\\.");
                                        if (pruebas != null && pruebas.length > 0) {
                                            cantidadMenosTotalizado = gamaAux.getCantidadvol() - Integer.parseInt(pruebas[0]);
                                            restoMenosTotalizado = gamaAux.getUnidadvol() - Integer.parseInt(pruebas[1]);
                                        } else {
                                            cantidadMenosTotalizado = gamaAux.getCantidadvol();
                                            restoMenosTotalizado = gamaAux.getUnidadvol();
                                        }
                                    } else {
                                        cantidadMenosTotalizado = gamaAux.getCantidadvol();
                                        restoMenosTotalizado = gamaAux.getUnidadvol();
                                    }

                                    if (cantidadMenosTotalizado <= 0) {
                                        cantidadMenosTotalizado = 0;
                                    }

                                    if (restoMenosTotalizado <= 0) {
                                        restoMenosTotalizado = 0;
                                    }

                                    unidades = Util.convertirAUnidades(cantidadMenosTotalizado, restoMenosTotalizado, dataSetArticulos.get(floatingHolder.getAdapterPosition()).getRes());
                                    int[] puntoResto = Util.convertirUnidadesABulto(unidades, dataSetArticulos.get(floatingHolder.getAdapterPosition()).getRes());

                                    // The box is filled only when stkcan or resto is positive;
                                    // otherwise a toast reports the article as out of stock and
                                    // the box is left as it was.
                                    if (dataSetArticulos.get(floatingHolder.getAdapterPosition()).getStkcan() > 0 || dataSetArticulos.get(floatingHolder.getAdapterPosition()).getResto() > 0) {
                                        if (empresa.isVentaXUnidad()) {
                                            edtArticulo.setText(String.valueOf(unidades));
                                        } else {
                                            edtArticulo.setText(String.valueOf(puntoResto[0] + "." + puntoResto[1]));
                                        }
                                    } else {
                                        Toast.makeText((CargaPedido) actividad, "Artículo sin stock", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception eee) {
                                    edtArticulo.setText(String.valueOf(gamaAux.getCantidadvol() + "." + gamaAux.getUnidadvol()));
                                    eee.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });


        }

        // Both the stock row and the image open the same article detail popup. In line mode
        // mArticulo is null, and in article mode mPedido is null.
        final Articulo mArticulo = setArticulo;
        ln_datos_stock_precio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    new DetalleArticulo(actividad, mArticulo, manager, pdv, empresa, mPedido, cabecera).showPopup();
            }
        });


        ln_imagen_producto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DetalleArticulo(actividad, mArticulo, manager, pdv, empresa, mPedido, cabecera).showPopup();
            }
        });
    }
}
