/*
 * Shows the articles or the order lines of the order-entry screen as cards, recalculates each
 * card's price as quantities and bonuses are typed, and marks stock, promotion, exchange and
 * gama-objective state on the card. A constructor fills the adapter's static context (database
 * manager, client, order header, company) and chooses article or line mode. onCreateViewHolder
 * inflates either the gama layout or the browser layout. onBindViewHolder points the static view
 * fields at the bound card, fills them, and retargets one TextWatcher per input, kept in that
 * input's tag. The watchers write the amounts into the Articulo or LineaPedido, validate them, and
 * call cargarTotales, which runs aplicoPromoUpdate and CalculosTotales and then writes the price.
 * The hosting CargaPedido learns of changes through broadcasts with action KEY_BROADCAST_CARGA,
 * most of them addressed to the app's own package.
 */
package chess.vendo.view.pedido.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.LineaPedido;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.TotalPedidoEncabezado;
import chess.vendo.view.pedido.activities.CargaPedido;
import com.lid.lib.LabelImageView;

import java.util.ArrayList;
import java.util.List;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.Toast;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Combo;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.TiposDeCambio;
import chess.vendo.dialog.GamaDialog;
import chess.vendo.view.pedido.classes.DetalleArticulo;
import chess.vendo.view.pedido.util.UtilPedido;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import chess.Application;
import chess.vendo.clases.ResultadoAplicaPromo;
import org.apache.commons.lang.StringUtils;
import android.graphics.drawable.GradientDrawable;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dao.PromosXCli;
import chess.vendo.view.pedido.classes.CalculosTotales;
import com.google.android.material.snackbar.Snackbar;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import chess.vendo.view.general.util.TextUtils;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter that lists either order lines (LineaPedido) or articles (Articulo) as cards. Most of its
 * state is static, so it is shared by every instance, and each constructor overwrites what the
 * previous adapter left there.
 *
 * Adapter for the order-loading screen. It binds either an article list (dataSetArticulos) or the
 * lines of an order (dataSetLineas), and it has a separate gama mode when esGama is set. The
 * card's views live in static fields, not in the holder. Each bind writes through them, so a card
 * only shows this bind's values if these fields point at its views when onBindViewHolder runs.
 *
 * RecyclerView adapter for the order-entry cards. The static fields are shared by every instance,
 * and empresa must be set before cargarTotales formats any price.
 *
 * Many fields are static, so every instance and listener of this adapter shares the same company,
 * gama, point of sale and views. The last assignment wins for all cards.
 *
 * Article lists, company, client, gama and several price views are static, so every instance and
 * every watcher shares them. empresa must be set before any watcher fires, because getMmv() is
 * called on it without a null check.
 *
 * Static view fields of the product card, and the holder that binds the card's child views to them.
 */
public class CardCargaPedido extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    //CONSTANTES Y VARIABLES
    private static final String TAG = CardCargaPedido.class.getName();
    // This classes represent the objects to be placed in the rows of the view
    private List<LineaPedido> dataSetLineas;
    /**
     * Static, so getDataSetArticulos returns the list of whichever instance last assigned it. The
     * first two constructors replace it with a new empty list, and the article constructors
     * replace it with the caller's list without copying it.
     *
     * These fields are static, so every adapter instance shares them and the last one assigned
     * wins.
     *
     * Static fields are shared by every adapter instance and every card. The listeners read the
     * widgets that were last stored here.
     */
    private static List<Articulo> dataSetArticulos;
    /**
     * Gama row of the article that onBindViewHolder looked up last, by client idc and article
     * code, or null. The watchers and SetcumplioGama use it only as a switch that turns objective
     * handling on or off. After several binds it reflects the last card bound, which need not be
     * the card whose watcher is running.
     */
    static GamaDao gama;

    //      FIN


    //CONTEXTOS, ACTIVIDAD Y FRAGMENTOS
    private static Context mContext;
    /**
     * Host activity. The long-press handler, the popup menus and the gama-fill handler all cast it
     * to CargaPedido, so any adapter whose cards receive those handlers must be built with a
     * CargaPedido.
     */
    private Activity actividad;
    //      FIN




    //    UI
    View view;
    /**
     * Gama summary sentence built in gama mode. The dialog opened from lntotalGama reads it at
     * click time, so the dialog shows the sentence of the last card bound.
     */
    String subtitulo;
    String titulo;
    /**
     * When set, and sugeridos_todos is not, article-mode binding empties the pack quantity field.
     * For unit-selling companies it also empties the weight field.
     */
    boolean borrar_sugeridos_todos;
    /**
     * When true, binding writes suggested amounts into the quantity fields. In article mode the
     * larger of the current amount and the suggestion is written. In line mode the suggestion is
     * written whenever it is positive.
     */
    boolean sugeridos_todos = false;
    /**
     * Recomputed on every line bind. It is true when the line carries a modificado mark or
     * operation G, B, N or CO, and it drives the yellow side indicator.
     */
    boolean mostrarColor = false;
    /**
     * Decides whether img_favorito shows on each non-gama bind. Only its false initial value is
     * assigned here.
     */
    boolean esFavorito = false;
    /**
     * Static database access used by binding, the static helpers and every watcher. It therefore
     * holds the manager of the most recent constructor that assigns it.
     */
    private static DatabaseManager manager;
    ArrayList<Integer> hiddenPositions = new ArrayList<>();


    /**
     * From here on, the static card views are reassigned by CardItemHolder each time a holder is
     * created or bound. A watcher copies the views current at bind time into its own fields. Code
     * that reads these statics directly, such as the watchers' views that have no field of their
     * own, touches whichever card was bound last.
     */
    static TextView productCodeText;
    static TextView productDescriptionText;

    static TextView lblprecio_pack;


    static TextView product_stk;
    static TextView product_pack_price_number;
    static TextView product_unit_price_number;
    static TextView product_bottle_price_number;
    static TextView product_acum;
    static ImageView imbPresentProduct;
    static LinearLayout lncumplio;
    /**
     * Loaded from assets by the constructors that assign them. estiloBotonPromo,
     * estiloAplicaSoloControla and SetcumplioGama apply them, so a constructor must run before any
     * pill or badge is styled.
     */
    public static Typeface typeface_regular, typeface_bold;
    static TextView tv_cumplio_gama;
    static ImageView imagen_cumplio_gama;
    static LinearLayout ll_product_quantity;
    static EditText product_quantityUnitario;
    static TextView unit_label;
    static EditText productQuantity;
    static LinearLayout ll_product_quantityUnitario;
    static LinearLayout ll_product_quantityPeso;
    static EditText product_quantityPeso;
    static TextView retornableIndicator;



    static LinearLayout ln_cumplio_gama;
    static ProgressBar progreso;
    static TextView promo_aplicada;
    static TextView product_price_descuento;
    static TextView product_pack_price_number_cambio;
    public static boolean isEditaPedido=false;
    static LinearLayout order_product_front_row_wrapper;
    static LinearLayout lnpindoraPromoStock;
    static LinearLayout lnpindora_cambio;
    static LinearLayout lnprecio_desc;
    static LinearLayout lnprecio_pack;
    static LinearLayout ln_main_bonif;
    static LinearLayout motivocard_ln_main;
    static LinearLayout overflow;

    static LinearLayout lntotalGama;


    /**
     * Client of the order. Binding uses getIdc for gama lookups, getCli for promotions and earlier
     * orders, and getPre for the price list. It is static so the static watchers can reach it
     * without a reference to the adapter.
     */
    static Cliente pdv;
    /**
     * Order header. aplicoPromoUpdate compares each promotion's expiry with its delivery date, and
     * CalculosTotales receives it for totals. The gama article constructor does not assign it, so
     * that adapter keeps the header from an earlier one.
     */
    static Cabecera cabecera;

    static TextView tv_tipo_volumen;

    static LinearLayout separador;

    static ImageView imbStar;

    static LinearLayout ln_regalo;
    static LinearLayout ln_imagen_producto;

    static LinearLayout ll_product_quantity_cambio;
    static EditText product_quantity_cambio;
    static TextView product_name_cambio;
    static EditText product_quantityUnitario_cambio;
    static LinearLayout ll_product_quantityUnitario_cambio;
    /**
     * The gama constructor sets this and the line constructors clear it. The article constructors
     * leave the value from earlier, and it decides both the inflated layout and how getItemCount
     * counts.
     *
     * Read only while a holder is being built, so it must be set before construction to decide
     * which views get bound.
     */
    static boolean esGama;
    static TextView product_code_cambio;
    static EditText product_quantityPeso_cambio;
    static LinearLayout ll_product_quantityPeso_cambio;
    static ImageView imv_cambios_bonif;
    static TextView tv_cambio;
    static Button btnPildoraPromo, btnPildoraSoloControla, btnPildoraStock, btnPildoraCombo;

    static CardView card_view;
    static ImageView imv_porcentaje;
    static LinearLayout ln_datos_stock_precio;
    static LinearLayout ln_descuento_aplicado;
    static TextView tv_descuento_aplicado;

    static ImageView imv_gama;
    static TextView tvtitulo;
    static TextView tvsubtitulo;
    static LinearLayout ln_ver_detalleprecios;
    static TextView tv_descuento_ahorrado;
    static TextView tv_descuento_ahorrado_titulo;
    static LinearLayout ln_check;
    static ImageView img_favorito;


    //cardviews de la bonificacion
    static CardView card_view_cambio;
    static CardView card_view_regalo;
    static TextView product_name_regalo;
    static TextView precio_pack_cambio;
    static TextView product_desc_price_number;
    static TextView product_name;
    static TextView product_code_regalo;
    static LinearLayout ln_tipo_volumen;
    static LinearLayout ll_product_quantityUnitario_regalo;
    static EditText product_quantityUnitario_regalo;



    static TextView tv_regalo_tit;

    static LinearLayout ll_product_quantity_regalo;
    static EditText product_quantity_regalo;
    static TextView tv_cant_regalo;
    static LinearLayout ll_product_quantityPeso_regalo;
    static EditText product_quantityPeso_regalo;
    static TextView tv_regalo_aplicado;
    static ImageView imv_destacado;

    static ImageView imagen_estrellita;
    static TextView precio_pack_regalo;
    static TextView product_pack_price_number_regalo;
    static ImageView imagen_pesable;


    static CheckBox checkEliminar;
    static ImageView imv_exapandcollapse;
    static View indicador;
    /**
     * Set only by the article constructors. It selects the article branch of onBindViewHolder and
     * makes the bonus text come from the article instead of the line.
     */
    boolean esCarga;

    //  BONIFICACION PDA
    static EditText bonificaInput, bonificaInput_cambio, bonificaInput_regalo;




    /**
     * Set only by the two line constructors. In line mode, the quantity and bonus inputs stay
     * disabled unless this flag is true.
     */
    boolean isHabilitaControles;
    /**
     * Set only by the two line constructors. When true, each line card shows its selection
     * checkbox row.
     */
    boolean isHabilitaCBAccionesArt;
    boolean cumplio;
    boolean remarca = false;
    private boolean cargarCambio;
    static boolean isLinVacio;
    static boolean sectorVentaInteligenteHabilitado;

    /**
     * These fields are static, so every card shares one set. Each new holder and each bind
     * overwrites them, and they refer only to the views of the most recently bound holder.
     */
    static LabelImageView labelGama;
    static boolean esIniciaTextWatcher;
    /**
     * Company settings. Only two constructors load it; otherwise onBindViewHolder loads it on the
     * first bind. getMmv equal to FR or VD turns on weight entry for pesable articles and stock
     * validation. isVentaXUnidad switches entry to the unit field.
     */
    static Empresa empresa;
    private static Cabecera cabecerasel;



    /**
     * Line-mode constructor. It binds the given order lines, clears esGama, and stores the header,
     * client and control flags. Util.init receives the context before any card is built.
     */
    public CardCargaPedido(int layout, List<LineaPedido> objects, DatabaseManager manager, Context mContext, Activity actividad, Cabecera cabecera, Cliente pdv, boolean isHabilitaControles, boolean isHabilitaCBAccionesArt) {
        // mContext and manager are static, so these assignments replace them for every adapter
        // that already exists, not only for this one.
        this.mContext = mContext;
        this.actividad = actividad;
        this.manager = manager;
        Util.init(mContext);
        this.dataSetLineas = objects;
        // A fresh empty list, so an article list left by an earlier adapter cannot feed this
        // adapter's getItemCount or binding.
        dataSetArticulos = new ArrayList<>();
        this.pdv = pdv;
        this.cabecera = cabecera;
        this.cabecerasel = cabecera;
        this.isHabilitaControles = isHabilitaControles;
        this.isHabilitaCBAccionesArt = isHabilitaCBAccionesArt;
        esIniciaTextWatcher = true;
        esGama = false;
        // Both typefaces are static; loading them here replaces the typefaces used by cards of any
        // earlier adapter.
        this.typeface_regular = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        this.typeface_bold = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf");
    }


    /**
     * Same as the line constructor above, plus the two suggestion flags. sugeridostodos fills
     * quantities with suggestions on bind; borrar_sugeridos_todos is read only in article mode.
     */
    public CardCargaPedido(int layout, List<LineaPedido> objects, DatabaseManager manager, Context mContext, Activity actividad, Cabecera cabecera, Cliente pdv, boolean isHabilitaControles, boolean isHabilitaCBAccionesArt, boolean sugeridostodos, boolean borrar_sugeridos_todos) {
        this.mContext = mContext;
        this.actividad = actividad;
        this.manager = manager;
        Util.init(mContext);
        this.dataSetLineas = objects;
        dataSetArticulos = new ArrayList<>();
        this.pdv = pdv;
        this.cabecera = cabecera;
        this.cabecerasel = cabecera;
        this.isHabilitaControles = isHabilitaControles;
        this.isHabilitaCBAccionesArt = isHabilitaCBAccionesArt;
        esIniciaTextWatcher = true;
        this.sugeridos_todos = sugeridostodos;
        this.borrar_sugeridos_todos = borrar_sugeridos_todos;
        esGama = false;
        this.typeface_regular = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        this.typeface_bold = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf");
    }


    /**
     * Article constructor used with the gama layout. It stores the caller's list as the shared
     * article list and stores the esGama flag. It sets neither header nor company, so cabecera
     * keeps an earlier value and empresa is loaded on the first bind if it is still null.
     */
    public CardCargaPedido(DatabaseManager manager, Context mContext, Activity actividad, int layout, List<Articulo> articulosTemp, boolean esGama, Cliente pdv) {

        this.esCarga = true;
        this.mContext = mContext;
        this.actividad = actividad;
        this.manager = manager;
        this.esGama = esGama;
        this.dataSetArticulos = articulosTemp;
        this.pdv = pdv;
        esIniciaTextWatcher = true;
        Util.init(mContext);


        this.typeface_regular = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        this.typeface_bold = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf");


    }


    /**
     * Article constructor for ordinary loading. It keeps esGama as earlier code left it, loads the
     * company from the database, and stores the header that promotions and totals read.
     */
    public CardCargaPedido(List<Articulo> mArticuloTemp, DatabaseManager manager, Context mContext, Activity actividad, Cabecera cabecera, Cliente pdv, boolean cargarCambio, boolean sugeridostodos, boolean borrar_sugeridos_todos) {

        this.esCarga = true;
        this.mContext = mContext;
        this.actividad = actividad;
        this.manager = manager;
        this.dataSetArticulos = mArticuloTemp;
        this.pdv = pdv;
        this.cabecera = cabecera;
        this.cargarCambio = cargarCambio;
        esIniciaTextWatcher = true;
        this.sugeridos_todos = sugeridostodos;
        this.borrar_sugeridos_todos = borrar_sugeridos_todos;
        // Loaded here so that a watcher reading empresa works even if it fires before the first
        // bind.
        this.empresa = manager.obtenerEmpresa();
        Util.init(mContext);


        this.typeface_regular = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        this.typeface_bold = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf");

    }

    /**
     * Article constructor that takes the CargaPedido itself as host. It stores the list, header,
     * client and company like the constructor above and sets sugeridos_todos, but not
     * borrar_sugeridos_todos.
     */
    public CardCargaPedido(List<Articulo> mArticuloTemp, DatabaseManager manager, Context mContext, CargaPedido cargaPedido, Cabecera cabecera, Cliente pdv, boolean isHabilitaControles, boolean sugeridostodos) {
        this.esCarga = true;
        this.mContext = mContext;
        this.actividad = cargaPedido;
        this.manager = manager;
        this.dataSetArticulos = mArticuloTemp;
        this.pdv = pdv;
        this.cabecera = cabecera;
        this.cargarCambio = cargarCambio;
        esIniciaTextWatcher = true;
        this.empresa = manager.obtenerEmpresa();
        Util.init(mContext);

        this.typeface_regular = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        this.typeface_bold = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf");

        this.sugeridos_todos = sugeridostodos;
    }

    public CardCargaPedido(List<Articulo> mArticuloTemp, DatabaseManager manager, Context mContext, CargaPedido cargaPedido, Cabecera cabeceraSel, Cliente clienteSel, boolean isHabilitaControles, boolean sugeridosTodos, boolean borrarSugeridosTodos, List<LineaPedido> mLineaPedido) {
        this.esCarga = true;
    }



    /**
     * Delegates the order-total header to TotalPedidoEncabezado, passing this adapter's client,
     * header, manager, context and host. The caller supplies the lines to total.
     */
    public void mostrarTotalPedido(TotalPedidoEncabezado tableData, List<LineaPedido> lineasPedidoList) {
        tableData.loadViewDataCarro(pdv, cabecera, manager, lineasPedidoList, mContext, actividad);
    }


    /**
     * Inflates product_gama when esGama is set and product_item_browser otherwise. Both go through
     * CardItemHolder, which skips the browser-only views for gama cards. viewType is ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (esGama == true) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_gama, parent, false);
            return new CardItemHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item_browser, parent, false);
            return new CardItemHolder(view);
        }

    }




    /**
     * Returns the shared static list itself, so any change a caller makes is a change to the
     * adapter's data.
     */
    public List<Articulo> getDataSetArticulos() {
        return dataSetArticulos;
    }





    /**
     * esGama is checked first and expects a non-null article list. Otherwise lines take priority
     * over articles: with three lines and five articles it returns 3. With no lines it returns the
     * article count, and 0 when both lists are empty or null.
     */
    @Override
    public int getItemCount() {
        if (esGama == true) {
            return dataSetArticulos.size();
        } else if (dataSetLineas != null && !dataSetLineas.isEmpty()) {
            return dataSetLineas.size();
        } else if (dataSetArticulos != null && !dataSetArticulos.isEmpty()) {
            return dataSetArticulos.size();
        } else {
            return 0;
        }
    }

    /**
     * Binds one card in three stages. First come the input locks and field visibility shared by
     * both modes. Then either the gama summary or the article or line body. Last, the tap handlers
     * that open the detail popup. Every step writes through the static view fields that the holder
     * constructor has just pointed at this card.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        // The card's views are static fields, last set by the newest holder: point them (and view)
        // at this holder's views, so a reused holder shows its own item.
        view = holder.itemView;
        new CardItemHolder(view);
        // Each list is indexed only when it is non-empty. In line mode the article list is the
        // empty one from the constructor, so setArticulo stays null. In article mode dataSetLineas
        // is never assigned, so setLinea stays null.
        Articulo setArticulo = null;
        if (dataSetArticulos != null && !dataSetArticulos.isEmpty()) {
            setArticulo = dataSetArticulos.get(listPosition);
        }
        LineaPedido setLinea = null;
        if (dataSetLineas != null && !dataSetLineas.isEmpty()) {
            setLinea = dataSetLineas.get(listPosition);
        }

        // Covers adapters built by constructors that do not load the company. The getMmv and
        // isVentaXUnidad calls below need it.
        if (empresa == null) {
            empresa = manager.obtenerEmpresa();
        }

        final LineaPedido lineaPedido = setLinea;

        // Cuando es solo línea obtengo el artículo original para saber si es pesable o no
        Articulo articuloAux = null;
        // setArticulo is null only in line mode, where getItemCount counted lines, so setLinea is
        // non-null when this lookup runs.
        if(setArticulo == null){
            articuloAux = manager.obtenerArticuloxId(setLinea.getCodigo());
        }

        // Exchange cards, meaning operation D or X on the article or on the line, get every
        // quantity and bonus input disabled up front, on both the main card and its exchange copy.
        // Later steps may enable some of them again.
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

        // The weight row appears only for FR or VD companies and pesable articles. The check uses
        // the card's article, or in line mode the stored article. Exchange cards also show the
        // weight row of their exchange copy.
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

        // Selling by unit swaps the pack quantity row for the unit row. Because it runs after the
        // weight step, it hides ll_product_quantity even for a pesable article.
        if (empresa.isVentaXUnidad()) {
            ll_product_quantityUnitario.setVisibility(View.VISIBLE);
            ll_product_quantity.setVisibility(View.GONE);

            if(isTipoLineaDeCambio(setArticulo, lineaPedido)) {
                ll_product_quantityUnitario_cambio.setVisibility(View.VISIBLE);
                ll_product_quantity_cambio.setVisibility(View.GONE);
            }
        }


        // A long press asks CargaPedido to show the selection boxes for this position. Returning
        // false leaves the long press unconsumed.
        view.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((CargaPedido) actividad).visibilizarCheckBox(listPosition);
                return false;
            }
        });

        final LineaPedido mPedido = lineaPedido;
        // The listener is registered before the setChecked call below, so restoring a selected
        // line writes true back through setSeleccionado. It captures mPedido, the line of this
        // bind.
        checkEliminar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               mPedido.setSeleccionado(isChecked);
            }
        });

        // isHabilitaCBAccionesArt is assigned only by the line constructors. So whenever this
        // branch reads lineaPedido, it is the line of this bind.
        if(isHabilitaCBAccionesArt){
            ln_check.setVisibility(View.VISIBLE);
            if(lineaPedido.isSeleccionado()){
                checkEliminar.setChecked(true);
            }
        }else{
            ln_check.setVisibility(View.GONE);
        }


        // The promo/stock pill row starts visible. The pill styling calls further down decide
        // which buttons inside it are shown.
        lnpindoraPromoStock.setVisibility(View.VISIBLE);


        // Gama mode summarises the group objective for this client. It compares how many gama
        // articles are already sold with how many are required, and shows the result as a progress
        // bar, a percentage and a subtitle.
        if (esGama) {
            remarca = false;
            Typeface myTypeface = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf");
            Typeface myTypefaceNum = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
            tvsubtitulo.setTypeface(myTypeface);
            tvtitulo.setTypeface(myTypefaceNum);
            //Obtengo lista de gamas por cliente y grupo
            List<GamaDao> gamas = manager.obtenerGamasPorGrupoYCliente(setArticulo.getIdgrupo(), pdv.getCli());

            // With no gama rows for the group and client, nothing below runs, and the progress
            // views keep what the layout or an earlier bind left in them.
            if (gamas != null && !gamas.isEmpty()) {

                //Obtengo todas las cabeceras del cliente
                List<Integer> idCabeceras = new ArrayList<>();
                // The header ids of every stored order of the client feed one query for their
                // lines. The count below therefore covers all of the client's stored orders, not
                // only the current one.
                List<Cabecera> cabeceras = manager.obtenerListaCabecerasxCliente(pdv.getCli());
                for (Cabecera cabecera : cabeceras) {
                    idCabeceras.add(cabecera.getId());
                }

                //Obtengo los detalles de esas cabeceras
                List<LineaPedido> lineaPedidosAux = manager.obtenerLineaPedidosGama(idCabeceras);

                //Obtengo las cumplidas de bd
                int cumplidasBD = manager.obtenerGamaCumplidasPorCliente(pdv.getCli());

                // Each gama row not yet flagged cumplido whose article code appears in any stored
                // line adds one to the count read from the database. Example: a database count of
                // 1 plus two such rows gives 3; with 3 required, the cumplido marker shows.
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

                // Both the requirement and the number still missing come from the first gama row
                // only. A negative value, meaning more sold than required, is treated as met by
                // the subtitle logic below.
                double cantidadRequerida = gamas.get(0).getCantidad();
                double cantidadFaltanteDob = cantidadRequerida - cumplidasBD;

                String productos;

                // The plural is used only above 1. A missing count of 2.0 reads "productos"; 1.0
                // or less reads "producto".
                if (cantidadFaltanteDob > 1) {
                    productos = "productos";
                } else {
                    productos = "producto";
                }

                // Subtitle priority is as follows. A first row flagged cumplido comes first. Then
                // a requirement met by the count. Then "sell all of these" when the requirement
                // equals the number of gama rows. Otherwise "sell N of M". remarca is set only in
                // the last two cases, apart from a single required product, and the dialog
                // receives it.
                if (gamas.get(0).isCumplido()) {
                    if (gamas.get(0).getOriginal() > 1) {
                        subtitulo = "Tarea cumplida! Completaste la venta de los " + gamas.get(0).getOriginal() + " productos requeridos.";
                    } else {
                        subtitulo = "Tarea cumplida! Completaste la venta de " + gamas.get(0).getOriginal() + " producto requerido.";
                    }
                } else if (cantidadFaltanteDob <= 0) {
                    // cantidadRequerida and cantidadFaltanteDob are doubles, so the subtitle
                    // prints them with a decimal, for example "los 3.0 productos".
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
                        remarca = true;
                        subtitulo = "Tenés que vender estos "+cantidadFaltanteDob + "  " + productos+" infaltables.";
                    }
                } else {
                    remarca = true;
                    subtitulo = "Sólo tenes que vender " +cantidadFaltanteDob + "  " + productos +  " de " + gamas.size() + " para completar tu objetivo.";
                }

                // Percentage of the requirement already covered, based on the getOriginal() value.
                // getOriginal() of 5 with 2 still missing gives (5 - 2) / 5 * 100 = 60, shown as
                // 60% and set as the bar progress. The String round trips only turn the values
                // into Double.
                final Double val = ((Double.valueOf(String.valueOf(gamas.get(0).getOriginal())) - (Double.valueOf(String.valueOf(cantidadFaltanteDob)))) / Double.valueOf(String.valueOf(gamas.get(0).getOriginal()))) * 100;
                progreso.setProgress(val.intValue());
                tvsubtitulo.setText(String.valueOf(val.intValue()) + "%");

                // At click time the dialog reads titulo, remarca and subtitulo. These fields are
                // shared by all cards, so they hold the last card bound. val and gamas, in
                // contrast, are captured per card.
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
            // Non-gama cards start with the stock pill hidden. The stock checks further down show
            // it again where needed.
            estiloBotonSinStock(false, "CardCargaPedido-onbindviewholder 1");
            ln_descuento_aplicado.setVisibility(View.GONE);

            final Articulo articulo;

            // Line mode looks the article up again, so articulo is null when the code is not in
            // the database. The name then falls back to "Articulo no encontrado".
            if (setArticulo == null) {
                articulo = manager.obtenerArticuloxId(setLinea.getCodigo());
            } else {
                articulo = setArticulo;
            }

            try{

                // The exchange copy of the card and its pill row show only for exchange cards; all
                // other cards hide both.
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



                // Lines take priority here, as they do in getItemCount. The popup is rebuilt on
                // every bind and shown only when overflow is tapped.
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

                        // The seller's flags are read at click time. isAplicacambios gates the
                        // exchange action and isBonifica gates the free-of-charge action; when a
                        // flag is off, a toast explains the refusal.
                        VendedorVO vendedor = manager.obtenerVendedorVO();
                        Intent broadcastIntent1;
                        final Articulo articuloMenu = finalArticulo2;

                        switch (item.getItemId()) {

                            case R.id.action_cambio:
                                try {
                                    if (vendedor.isAplicacambios()) {
                                        // The line's price is set to 0 before the gama totals
                                        // broadcast and before CargaPedido turns the line into an
                                        // exchange line.
                                        mPedido.setPrecioProducto(0.0);

                                        broadcastIntent1 = new Intent("KEY_BROADCAST_CARGA");
                                        broadcastIntent1.putExtra("KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA", "KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA");
                                        broadcastIntent1.setPackage(mContext.getPackageName());
                                        mContext.sendBroadcast(broadcastIntent1);

                                        ((CargaPedido) actividad).cargaCambioLinea(mPedido);
                                    } else {
                                        Toast.makeText((CargaPedido) actividad, mContext.getResources().getString(R.string.noaplica_cambios), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Each action prints and swallows its own exceptions. Every item
                                // returns true, including after a refusal toast or a failure.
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
                                    ((CargaPedido) actividad).compartir(articuloMenu, obtenerDetalleArticulo(articuloMenu));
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
                    // Article mode follows the same pattern with the loading menus. There is no
                    // seller check here, and it also offers clearing the quantity.
                    PopupMenu popup = new PopupMenu(actividad, overflow);

                    MenuInflater inflater = popup.getMenuInflater();
                    if(!isTipoLineaDeCambio(setArticulo, lineaPedido)) {
                        inflater.inflate(R.menu.popupcarga_pedido, popup.getMenu());
                    } else{
                        inflater.inflate(R.menu.popupcarga_pedido_cambiado, popup.getMenu());
                    }

                    final Articulo finalArticulo1 = articulo;
                    popup.setOnMenuItemClickListener(item -> {

                        final Articulo articuloMenu = finalArticulo1;
                        Intent broadcastIntent;
                        switch (item.getItemId()) {

                            case R.id.action_cambio:
                                try {

                                    // The broadcast goes out before cargaCambioArticulo. It
                                    // carries the gama totals extra only while the static gama is
                                    // set.
                                    broadcastIntent = new Intent("KEY_BROADCAST_CARGA");
                                    if (gama != null) {
                                        broadcastIntent.putExtra("KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA", "KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA");
                                    }
                                    broadcastIntent.setPackage(mContext.getPackageName());
                                    mContext.sendBroadcast(broadcastIntent);

                                    ((CargaPedido) actividad).cargaCambioArticulo(articuloMenu);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;

                            case R.id.action_sc:
                                try {
                                    ((CargaPedido) actividad).cargaSinCargoArticulo(articuloMenu);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case R.id.action_compartir:
                                try {
                                    ((CargaPedido) actividad).compartir(articuloMenu, obtenerDetalleArticulo(articuloMenu));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case R.id.action_devolucion:
                                try {
                                    ((CargaPedido) actividad).devolucionArticulo(articuloMenu);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            // Only the article menu has this action; it asks CargaPedido to clear
                            // the article's loaded amount.
                            case R.id.action_limpiar:
                                try {
                                    ((CargaPedido) actividad).limpiarCantidadArticulo(articuloMenu);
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

                // The favourite mark follows esFavorito. The destacado mark starts hidden and is
                // shown below only where it applies.
                img_favorito.setVisibility(esFavorito ? View.VISIBLE : View.GONE);
                imv_destacado.setVisibility(View.GONE);

                try {
                    // The lookup result is also stored in the static gama that the watchers test.
                    // A gama of tipo 1 suppresses the red destacado mark. A null article throws
                    // inside this try, so the mark stays hidden.
                    gama = manager.obtenerGamaPorClienteYArticulo(pdv.getIdc(), articulo.getCod());

                    boolean isSoloFaltanteControla = (gama != null && gama.getTipo() == 1);

                    if (articulo != null && articulo.isDestacado() && !isSoloFaltanteControla) {
                        imv_destacado.setVisibility(View.VISIBLE);
                        imv_destacado.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.red)));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // res defaults to 1 when the article is missing or reports 0 or less. In line
                // mode, a pack of more than one unit also shows the unit label.
                int res = 1;

                try {
                    if (articulo != null && articulo.getRes() > 0) {
                        res = articulo.getRes();
                    }
                } catch (Exception e) {
                }

                // The pack price label and the unit label are shown only in line mode; article
                // cards hide both.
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

            // Article mode. Everything up to the matching else-if works on setArticulo, which the
            // article list supplies for every position.
            if (esCarga) {
                Log.wtf(TAG, "Es carga inicio");
                // Gama labelling applies only to articles without promotion details. Articles that
                // have promotions keep the gama label as the layout or an earlier bind left it.
                List<DetallePromo> detallePromos = manager.obtenerDetallePromoXArticuloPorArt(articulo.getCod());
                if (detallePromos == null || detallePromos.size() == 0) {
                    gama = manager.obtenerGamaPorClienteYArticulo(pdv.getIdc(), articulo.getCod());
                    if (gama != null) {
                        Log.wtf(TAG, "GAMA 812- Tiene gama");
                        labelGama.setVisibility(View.VISIBLE);
                        ln_cumplio_gama.setVisibility(View.VISIBLE);
                        // The check starts from the stored cumplido flag and then searches every
                        // stored order of the client for a line of this article. Such a line
                        // completes the gama unless it is a volume gama (tipo 1 with a non-zero
                        // cantidadvol or unidadvol), whose amount is checked elsewhere.
                        boolean isGamaCumplida = gama.isCumplido();
                        //Miro si está en cabeceras
                        if (!isGamaCumplida) {
                            List<Cabecera> cabeceras = manager.obtenerListaCabecerasxCliente(pdv.getCli());
                            for (Cabecera cabecera : cabeceras) {
                                LineaPedido pedido = manager.obtenerLineaPedidoPorIdCabeceraYIdArt(cabecera.getId(), articulo.getCod());
                                if (pedido != null) {
                                    if (gama.getTipo() == 1 && (gama.getCantidadvol() != 0 || gama.getUnidadvol() != 0)) {

                                    } else {
                                        isGamaCumplida = true;
                                    }
                                }
                            }
                        }

                        // Same test on the lines held by this adapter. In article mode
                        // dataSetLineas is null and this step is skipped.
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

                        // Met: green card and the "Objetivo cumplido" badge. Not met: transparent
                        // card, and the gama icon appears only when the article has stock in packs
                        // or units.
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
                            if (articulo.getStkcan() > 0 || articulo.getStkres() > 0) {
                                imv_gama.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        labelGama.setVisibility(View.INVISIBLE);
                    }
                }
                // Refreshes the unit price from the client's price list, identified by pdv.getPre.
                // When the list has no entry, the article keeps the price it already had.
                ListaPrecio listaPrecios = manager.obtenerListaPrecioxIdXArt(pdv.getPre(), setArticulo.getCod());

                if (listaPrecios != null) {

                    setArticulo.setPrecioProducto(listaPrecios.getPre());
                }

                // The article keeps a reference to the header so that lines built from it later
                // belong to this order.
                setArticulo.setCabecera(cabecera);

                productCodeText.setText("#" + String.valueOf(setArticulo.getCod()));

                if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                    product_code_cambio.setText("#" + String.valueOf(setArticulo.getCod()));
                }

                retornableIndicator.setVisibility(View.GONE);
                imagen_pesable.setVisibility(View.GONE);
                // Only one icon is shown: retornable takes precedence over pesable.
                if (setArticulo.isRetornable()) {
                    retornableIndicator.setVisibility(View.VISIBLE);
                } else if (setArticulo.isPesable()) {
                    imagen_pesable.setVisibility(View.VISIBLE);
                }

                imbPresentProduct.setVisibility(View.VISIBLE);

                ln_imagen_producto.setVisibility(View.VISIBLE);

                // An empty or null image path loads an empty string, which ends in the no_image_2
                // error drawable. The memory cache is skipped, while the disk cache keeps all
                // versions.
                try {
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

                // One watcher per EditText. The first bind creates it and stores it in the tag;
                // later binds of the same view only retarget its fields. Without the tag, each
                // rebind would add another watcher, and a single edit would update several
                // articles.
                ProductQuantityListener quantityListener = (ProductQuantityListener) productQuantity.getTag();
                if (quantityListener == null) {
                    quantityListener = new ProductQuantityListener();
                    productQuantity.setTag(quantityListener);
                    productQuantity.addTextChangedListener(quantityListener);
                }

                // All watcher fields are set before the setText calls further down. Text written
                // by this bind therefore reaches the watcher with this card's article and views.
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
                // Reset on every bind. ProductQuantityListener clears it after its first totals
                // run, so only that first run can warn about a bonus that differs from the
                // promotion while a quantity is being entered.
                quantityListener.esIniciaTextWatcher = true;

                // Enter in the pack quantity field moves focus to the bonus field.
                quantityListener.setEnterKeyListener(productQuantity);


                // The unit watcher is attached in article mode only when the company sells by
                // unit. Otherwise the unit field gets no article watcher here.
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

                // The weight watcher also receives productQuantity, from which it reads the pack
                // count whenever the weight changes.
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

                    // With discount by amount, the bonus box hint shows the company's currency
                    // text after "Desc.".
                    if(empresa != null && empresa.isDescuentoPorMonto()){
                        bonificaInput.setHint("Desc."+empresa.getMon());

                        if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                            bonificaInput_cambio.setHint("Desc."+empresa.getMon());
                        }
                    }

                }


                // Bonus entry is editable only when the company has bonuses (isBon) and either is
                // not FR or VD, or is FR or VD with a non-zero codMotivoBonif. Every other
                // combination makes the box non-focusable and attaches no bonus watcher.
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

                    // Same tag reuse as the quantity watcher. pedido is null in article mode, so
                    // the watcher works on the card's article.
                    ProductBonificaListener quantityListenerBonifica = (ProductBonificaListener) bonificaInput.getTag();
                    if (quantityListenerBonifica == null) {
                        quantityListenerBonifica = new ProductBonificaListener();
                        bonificaInput.setTag(quantityListenerBonifica);
                        bonificaInput.addTextChangedListener(quantityListenerBonifica);
                    }
                    quantityListenerBonifica.articulo = setArticulo;
                    quantityListenerBonifica.context = mContext;
                    quantityListenerBonifica.manager = manager;
                    quantityListenerBonifica.cabecera = cabecera;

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

                    // Suggested loading example: cantidad 2 and resto 5 read as 2.5. If that
                    // exceeds the suggestion it stays; otherwise the suggestion, say 3, is
                    // written. These setText calls run the quantity watcher already pointed at
                    // this article.
                    if (sugeridos_todos) {
                        double cantidadActual;
                        try {
                            // The rest is appended as decimal digits, so resto 10 reads "2.10",
                            // which parses as 2.1.
                            cantidadActual = Double.parseDouble(String.valueOf(setArticulo.getCantidad()) + "." + String.valueOf(setArticulo.getResto()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            e.printStackTrace();
                            cantidadActual = 0;
                        }

                        if (cantidadActual > setArticulo.getCantidad_sugeridos()) {
                            productQuantity.setText(String.valueOf(setArticulo.getCantidad()) + "." + String.valueOf(setArticulo.getResto()));

                            if (empresa.isVentaXUnidad()) {
                                product_quantityUnitario.setText(String.valueOf(Util.convertirAUnidades(setArticulo.getCantidad(), setArticulo.getResto(), setArticulo.getRes())));
                            }

                        } else {
                            productQuantity.setText(String.valueOf(setArticulo.getCantidad_sugeridos()));

                            if (empresa.isVentaXUnidad()) {
                                product_quantityUnitario.setText(String.valueOf(Util.convertirAUnidades(setArticulo.getCantidad_sugeridos(), 0, setArticulo.getRes())));
                            }

                        }

                    } else if (borrar_sugeridos_todos) {
                        // Clears the pack field. For unit-selling companies it also clears the
                        // weight field.
                        productQuantity.setText("");

                        if (empresa.isVentaXUnidad()) {
                            product_quantityPeso.setText("");
                        }

                    }

                    // The bonus text goes through the bonus watcher, but that watcher ignores
                    // edits made while the box has no focus. Restoring the stored bonus therefore
                    // does not trigger a recalculation.
                    try {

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



                // The ACU badge shows the amount totalized in earlier orders, unless it is empty,
                // "0" or "0.0". When there is no badge, the side indicator hides, except on
                // operation X.
                if (setArticulo.getCantidadTotalizada() != null && !setArticulo.getCantidadTotalizada().equals("") && !setArticulo.getCantidadTotalizada().equals("0.0")
                        && !setArticulo.getCantidadTotalizada().equals(String.valueOf(0))) {
                    indicador.setVisibility(View.VISIBLE);
                    indicador.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                    product_acum.setVisibility(View.VISIBLE);

                    Spanned spanned = Html.fromHtml("ACU: <b><font color='#9d29b2'>" + setArticulo.getCantidadTotalizada() + "</font></b>");

                    product_acum.setText(spanned);

                } else {
                    if (setArticulo.getTipoOperacion() == null || !setArticulo.getTipoOperacion().equals("X")) {
                        indicador.setVisibility(View.GONE);
                    }
                    product_acum.setVisibility(View.GONE);
                }

                // Devolution (D) amounts are written back as positive values on the article, and
                // the stock pill turns into the Cambio pill.
                if (setArticulo.getTipoOperacion() != null && setArticulo.getTipoOperacion().equals("D")) {
                    setArticulo.setCantidad(Math.abs(setArticulo.getCantidad()));
                    setArticulo.setResto(Math.abs(setArticulo.getResto()));
                    estiloBotonCambio(true);
                }

                // FR or VD pesable articles fill both the weight and the pack quantity. A quantity
                // and rest of zero leave the quantity empty instead of showing 0.
                if ((empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD")) && setArticulo != null && setArticulo.isPesable()) {
                    product_quantityPeso.setText(String.valueOf(setArticulo.getPeso()));

                    productQuantity.setText((setArticulo.getCantidad() > 0 || setArticulo.getResto() > 0) ? UtilPedido.convertirCantRealesACantidadPuntoResto(setArticulo.getCantidad(), setArticulo.getResto()) : "");

                    if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                        product_quantityPeso_cambio.setText(String.valueOf(setArticulo.getPeso()));

                        product_quantity_cambio.setText((setArticulo.getCantidad() > 0 || setArticulo.getResto() > 0) ? UtilPedido.convertirCantRealesACantidadPuntoResto(setArticulo.getCantidad(), setArticulo.getResto()) : "");
                    }

                } else{
                    // Otherwise the weight row hides, and the amount goes to the unit field or to
                    // the pack field in cantidad.resto form. The exchange copy prefixes "-", so an
                    // empty amount shows just "-".
                    if(empresa.isVentaXUnidad()){
                        ll_product_quantityPeso.setVisibility(View.GONE);
                        product_quantityUnitario.setText((setArticulo.getCantidad() > 0|| setArticulo.getResto()> 0)? String.valueOf(Util.convertirAUnidades(setArticulo.getCantidad(),setArticulo.getResto(),setArticulo.getRes())) : "");

                        if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                            ll_product_quantityPeso_cambio.setVisibility(View.GONE);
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


                // Combo stock is rebuilt from the combo's components. Each component gives how
                // many combos its own stock covers, by integer division: 10 units with 6 per combo
                // give 1. stkcan keeps the smallest such value, or takes it when it was 0. A
                // component that is missing, out of stock or covers no full combo sets the combo
                // stock to 0 and ends the loop.
                if (setArticulo.isCombo()) {
                    try {
                        List<Combo> combos = manager.obtenerArticulosComboPorIdCombo(setArticulo.getCod());
                        boolean existe = true;
                        for (Combo combo : combos) {
                            Articulo articulo1 = manager.obtenerArticuloxId(combo.getCodart());
                            if (articulo1 != null) {
                                if (articulo1.getStkcan() > 0 || articulo1.getStkres() > 0) {
                                    int cantCombo = Util.convertirAUnidades(combo.getCant(), combo.getResto(), articulo1.getRes());
                                    int cantActStk = Util.convertirAUnidades(articulo1.getStkcan(), articulo1.getStkres(), articulo1.getRes());

                                    int cantEnStockDelArticuloHijoEnUnidades = cantActStk / cantCombo;
                                    if (cantEnStockDelArticuloHijoEnUnidades != 0) {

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
                        // Without stock the S/Stock pill shows, and quantity entry is disabled
                        // when the company controls stock. An exception during the lookups leaves
                        // the pill as it was.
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
                    // For plain articles validarStock decides. When stock exists, the quantity
                    // field is enabled below, subject to the later checks.
                    estiloBotonSinStock(true, "CardCargaPedido-onbindviewholder 2");
                    if (empresa != null && empresa.isControlastock()) {
                        productQuantity.setEnabled(false);
                    }
                } else {
                    productQuantity.setEnabled(true);
                }

                try {

                    if (!articulo.isCombo()) {
                        // The stock text is stkcan, a point, and stkres read as hundredths. stkcan
                        // 5 with stkres 5 gives 0.05, the "0." is removed, and the result is
                        // "5.05"; stkres 0 gives "5.0". completarCerosDerecha then processes the
                        // result.
                        String stock = " S:" + Util.completarCerosDerecha(String.valueOf(setArticulo.getStkcan()) + "." + String.valueOf(Double.valueOf(Double.valueOf(setArticulo.getStkres()) / 100d)).replace("0.", ""), 2);
                        product_stk.setText(Html.fromHtml(stock).toString());
                    } else {
                        product_stk.setText(Html.fromHtml(" S: " + setArticulo.getStkcan()).toString());
                    }

                    // Stock of two or fewer is shown in the accent colour.
                    if(setArticulo.getStkcan() <= 2){
                        product_stk.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                    }else{
                        product_stk.setTextColor(mContext.getResources().getColor(R.color.texto_principal));
                    }

                } catch (Exception ee) {

                }

                boolean existeCD = true;

                // An exchange type on the article shows its description, or "No especificado" when
                // the id is unknown. In both cases the inputs below are locked.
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

                // Final quantity state in article mode. The field is enabled only without an
                // exchange type, and never when the company controls stock and validarStock
                // reports none. This overrides every earlier setting of productQuantity.
                productQuantity.setEnabled(existeCD && !(empresa != null && empresa.isControlastock() && !validarStock(setArticulo.getStkcan(), setArticulo.getStkres(), setArticulo.getRes())));
                product_quantityUnitario.setEnabled(existeCD);
                product_quantityPeso.setEnabled(existeCD);
                bonificaInput.setEnabled(existeCD);

                product_quantity_cambio.setEnabled(existeCD);
                product_quantityUnitario_cambio.setEnabled(existeCD);
                product_quantityPeso_cambio.setEnabled(existeCD);
                bonificaInput_cambio.setEnabled(existeCD);

                // Styles the promotion pills for the article's current amounts. The result is
                // discarded here; cargarTotales recomputes it whenever a watcher fires.
                aplicoPromoUpdate(setArticulo, pdv.getCli(), btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla);


            } else if (articulo != null) {

                // Line mode. The card shows a stored order line and reads the article only for its
                // description, res, stock, image and flags.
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

                // The image is display-only in line mode, so taps reach the enclosing
                // ln_imagen_producto, whose listener is set at the end of the bind.
                imbPresentProduct.setClickable(false);
                imbPresentProduct.setEnabled(false);
                imbPresentProduct.setFocusable(false);



                Log.wtf(TAG, " Antes del precio 1359");


                // A line with an operation and a negative quantity or rest gets absolute values
                // written into the line itself, and the S/Stock pill shows. Other lines get the
                // quantity field enabled here, before the later checks.
                if (lineaPedido != null && lineaPedido.getTipoOperacion() != null && (lineaPedido.getCantidad() < 0 || lineaPedido.getResto() < 0)) {
                    lineaPedido.setCantidad(Math.abs(lineaPedido.getCantidad()));
                    lineaPedido.setResto(Math.abs(lineaPedido.getResto()));

                    estiloBotonSinStock(true, "CardCargaPedido-estiloBotonSinStock 5");
                } else {
                    productQuantity.setEnabled(true);
                }

                // Devolution (D) and exchange (X) lines show the Cambio pill.
                if ((lineaPedido != null && lineaPedido.getTipoOperacion() != null) && (lineaPedido.getTipoOperacion().equals("D") || lineaPedido.getTipoOperacion().equals("X"))) {
                    estiloBotonCambio(true);
                }


                // Line mode keeps a LineaQuantityListener in the tag. Its fields are set before
                // the amount is restored below, so that write reaches this line.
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

                // Passed on to cargarTotales. LineaQuantityListener never clears it, so each of
                // its runs counts as an initial run for the bonus warning.
                quantityListener.esIniciaTextWatcher = true;

                quantityListener.setEnterKeyListener(productQuantity);

                // Weight watcher for lines. It writes the typed weight into the line.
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


                // The unit watcher is attached in line mode whatever isVentaXUnidad says. It
                // converts a typed "cajas.unidades" into units only for companies that sell by
                // unit.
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


                // Writing the suggestion runs LineaQuantityListener, which stores it in the line
                // when it passes validation. The amount restore below then reads the line as it
                // stands after that.
                if (sugeridos_todos) {
                    if (lineaPedido.getCantidad_sugeridos() > 0) {
                        productQuantity.setText(String.valueOf(lineaPedido.getCantidad_sugeridos()));
                        if (empresa.isVentaXUnidad()) {
                            product_quantityUnitario.setText(String.valueOf(Util.convertirAUnidades(lineaPedido.getCantidad_sugeridos(), 0, articulo.getRes())));
                        }

                    }


                }

                productCodeText.setText("#" + String.valueOf(articulo.getCod()));

                if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                    product_code_cambio.setText("#" + String.valueOf(articulo.getCod()));
                }

                // Unit-selling companies see the line only in units. The unit text is written
                // twice, and the second write leaves it empty when both amounts are 0.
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
                    // FR or VD pesable lines restore both the weight and the pack quantity.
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

                // The star marks show for a bonus above 0. A non-empty bonus must parse as a
                // number for this test.
                if (lineaPedido.getBonificacion() != null && !lineaPedido.getBonificacion().equals("") && Double.valueOf(lineaPedido.getBonificacion()) > 0) {
                    imagen_estrellita.setVisibility(View.VISIBLE);
                    imbStar.setVisibility(View.VISIBLE);
                } else {
                    imagen_estrellita.setVisibility(View.INVISIBLE);
                    imbStar.setVisibility(View.INVISIBLE);

                }

                // Same stock and combo checks as in article mode, except that any failure during
                // the component lookups shows the S/Stock pill.
                if (!articulo.isCombo() && !validarStock(articulo.getStkcan(), articulo.getStkres(), articulo.getRes())) {
                    estiloBotonSinStock(true, "CardCargaPedido-onbindviewholder 6");
                    if (empresa != null && empresa.isControlastock()) {
                        productQuantity.setEnabled(false);
                    }
                } else if (articulo.isCombo()) {

                    try {
                        List<Combo> combos = manager.obtenerArticulosComboPorIdCombo(articulo.getCod());
                        boolean existe = true;
                        for (Combo combo : combos) {
                            Articulo articulo1 = manager.obtenerArticuloxId(combo.getCodart());
                            if (articulo1 != null && validarStock(articulo1.getStkcan(), articulo1.getStkres(), articulo1.getRes())) {
                                int cantCombo = Util.convertirAUnidades(combo.getCant(), combo.getResto(), articulo1.getRes());
                                int cantActStk = Util.convertirAUnidades(articulo1.getStkcan(), articulo1.getStkres(), articulo1.getRes());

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
                        if(articulo.getStkcan() <= 2){
                            product_stk.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                        }else{
                            product_stk.setTextColor(mContext.getResources().getColor(R.color.texto_principal));
                        }

                    }


                } catch (Exception ee) {

                }

                // Lines marked as modified, and lines with operation G, B, N or CO, are
                // highlighted.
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

                // The indicator shows for a message or a highlight. A highlight makes it yellow; a
                // message together with modificado D makes it red, and red wins because it is set
                // after. Lines modified with A lose bonus entry, and quantity entry too when stock
                // is controlled.
                if ((lineaPedido.getMsj() != null && !lineaPedido.getMsj().equals("")) || mostrarColor) {
                    indicador.setVisibility(View.VISIBLE);
                    if (mostrarColor) {
                        indicador.setBackgroundColor(mContext.getResources().getColor(R.color.yellow_white));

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

                // Quantity entry in line mode needs isHabilitaControles and no modificado A. This
                // replaces the earlier settings of productQuantity.
                if (isHabilitaControles && (mPedido.getModificado() != null && mPedido.getModificado().equals("A"))) {
                    esCambio = true;
                }

                productQuantity.setEnabled(isHabilitaControles ? !esCambio : false);

                // Bonus entry follows isHabilitaControles, except on exchange cards, where it
                // stays disabled.
                if (isHabilitaControles) {
                    bonificaInput.setEnabled(true);

                    if(isTipoLineaDeCambio(setArticulo, lineaPedido)){
                        bonificaInput.setEnabled(false);
                    }
                } else {
                    bonificaInput.setEnabled(false);
                }

                // Same bonus-enabling rule as in article mode. Here the watcher gets the line, so
                // it recalculates from the line's amounts.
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
                    // this.esCarga is false for the line constructors, so the restored bonus text
                    // comes from the line.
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

                // An exchange type on the line shows its description, or "No especificado" for an
                // unknown id, and sets existeCD to false for the step below.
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
                // isHabilitaControles checks, and existeCD can only keep the quantity and bonus
                // inputs locked, never unlock what those checks or the stock check locked.
                productQuantity.setEnabled(existeCD && productQuantity.isEnabled() && !(empresa != null && empresa.isControlastock() && !validarStock(articulo.getStkcan(), articulo.getStkres(), articulo.getRes())));
                product_quantityUnitario.setEnabled(existeCD);
                product_quantityPeso.setEnabled(existeCD);
                bonificaInput.setEnabled(existeCD && bonificaInput.isEnabled());

                product_quantity_cambio.setEnabled(existeCD);
                product_quantityUnitario_cambio.setEnabled(existeCD);
                product_quantityPeso_cambio.setEnabled(existeCD);
                bonificaInput_cambio.setEnabled(existeCD);

            }


            // Done or Enter in the unit or pack field moves focus to the next view below. If no
            // view is found, the key falls through to the default action.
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

            // Tapping the gama badge writes the amount still missing for a volume gama into the
            // quantity field, which in turn runs that field's watcher. The field is found in the
            // holder's own view, and the row comes from the holder's current adapter position.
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

                    // Line mode. Applies only to a volume gama, meaning a non-zero cantidadvol or
                    // unidadvol.
                    if (dataSetLineas != null && dataSetLineas.size() > 0) {
                        GamaDao gamaAux = manager.obtenerGamaPorClienteYArticulo(pdv.getIdc(), dataSetLineas.get(floatingHolder.getAdapterPosition()).getCodigo());
                        if (gamaAux != null) {

                            if (gamaAux.getCantidadvol() != 0 || gamaAux.getUnidadvol() != 0) {
                                Articulo articuloGama = manager.obtenerArticuloxId(dataSetLineas.get(floatingHolder.getAdapterPosition()).getCodigo());
                                // Selling by unit: when the tapped line has an operation other
                                // than X, each line of the same article is subtracted from the
                                // target and counted. With more than one such line, the field gets
                                // the target minus the other lines; otherwise it gets the whole
                                // target in units.
                                if (empresa.isVentaXUnidad()) {
                                    int unidadesGamaAux = gamaAux.getCantidadvol();
                                    int unidadesGamaAux2 = gamaAux.getUnidadvol();
                                    int cantidadArticulos = 0;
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
                                        if (cantidadArticulos > 1) {
                                            edtArticulo.setText(String.valueOf(Util.convertirAUnidades(unidadesGamaAux + dataSetLineas.get(floatingHolder.getAdapterPosition()).getCantidad(), unidadesGamaAux2 + dataSetLineas.get(floatingHolder.getAdapterPosition()).getResto(), articuloGama.getRes())));
                                        } else {
                                            edtArticulo.setText(String.valueOf(unidadesGama));
                                        }
                                    } catch (Exception ext) {
                                        ext.printStackTrace();
                                    }
                                } else {

                                    // Pack mode writes the raw target as "cantidadvol.unidadvol";
                                    // for example 5 and 6 give "5.6".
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

                                    // The box is filled only when stkcan or stkres is positive;
                                    // otherwise a toast reports the article as out of stock and
                                    // the box is left as it was.
                                    if (dataSetArticulos.get(floatingHolder.getAdapterPosition()).getStkcan() > 0 || dataSetArticulos.get(floatingHolder.getAdapterPosition()).getStkres() > 0) {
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

        // Both the stock/price area and the image open the article detail popup. In line mode
        // mArticulo is null and the popup gets mPedido.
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


    /**
     * Returns true when the article, or failing that the line, has operation D or X. A null on
     * either side simply falls through. Many visibility steps use it to decide whether the card's
     * exchange copy is filled.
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
        // With cambio true, the pill row and the stock pill show; with false, both hide. In both
        // cases the stock pill is then restyled as "Cambio" through code 9997.
        lnpindoraPromoStock.setVisibility(cambio ? View.VISIBLE : View.GONE);
        btnPildoraStock.setVisibility(cambio ? View.VISIBLE : View.GONE);

        estiloBotonPromo("9997",btnPildoraPromo,btnPildoraStock,btnPildoraCombo,null,false);
    }


    /**
     * Shows or hides the stock pill. Only the true case also forces the pill row visible and
     * styles the pill as S/Stock through code 9999. The false case leaves the row's visibility
     * alone.
     */
    private static void estiloBotonSinStock(boolean sinstock,String promo) {

        btnPildoraStock.setVisibility(sinstock ? View.VISIBLE : View.GONE);

        if(sinstock) {
            lnpindoraPromoStock.setVisibility(View.VISIBLE);
            estiloBotonPromo("9999",btnPildoraPromo,btnPildoraStock,btnPildoraCombo,null,false);
        }
    }

    /**
     * Writes total as the card price. It uses the currency from empresa.getMon or "$ ", rounds to
     * 2 decimals, and passes the result through completarCerosDerecha and the company's decimal
     * formatter. Paint flags are cleared, which removes any strike-through, and the discount line
     * is hidden.
     */
    public static void actualizaPrecioCard(ResultadoAplicaPromo resultadoAplicaPromo, double total, TextView product_pack_price_number, TextView product_price_descuento, CardView card_viewRegalo, EditText product_quantity_regalo, TextView product_name_regalo, TextView product_code_regalo, EditText bonificaInput) {
        product_pack_price_number.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(total), 3)), manager));
        product_pack_price_number.setPaintFlags(0);
        product_price_descuento.setVisibility(View.GONE);
    }

    /**
     * Builds an Articulo for a line. It reads the stored article, which must exist, and copies the
     * header, bonus, rest, quantity, price and line id from the line. The exchange type is kept
     * only when the stored article's operation is X; otherwise -1 is passed.
     */
    public Articulo getArticulo(int idarticulo, final LineaPedido mPedido) {
        Articulo articulo = manager.obtenerArticuloxId(idarticulo);

        // Solo las líneas de cambio conservan el tipo de cambio
        int tipoDeCambio = articulo.getTipoOperacion() != null && articulo.getTipoOperacion().equals("X") ? mPedido.getTipoDeCambio() : -1;

        articulo.sincronizarLineaPedido(mPedido.getCodigoCabecera(), mPedido.getBonificacion(), mPedido.getResto(), tipoDeCambio, mPedido.getCantidad(), mPedido.getPrecioProducto(), mPedido.getId());
        return articulo;
    }


    /**
     * Aplica tipo de letra, color de fondo y texto si cumplio o no la gama
     */

    private static void SetcumplioGama(Context context, Articulo mArt, CardView card_view, ImageView imagen_cumplio_gama, TextView tv_cumplio_gama, LinearLayout ln_cumplio_gama, ImageView imv_gama, List<LineaPedido> dataSetLineas, List<Articulo> dataSetArticulos,TextView tv_tipo_volumen,LinearLayout ln_tipo_volumen) {

        try {
            // The static gama acts only as a switch; the styling uses gamavol, looked up for mArt
            // itself. The badge starts hidden and stays hidden for exchange (X) articles.
            if(gama != null) {

                ln_cumplio_gama.setVisibility(View.GONE);

                if(mArt.getTipoOperacion() != null && (mArt.getTipoOperacion().equals("X"))){
                    ln_cumplio_gama.setVisibility(View.GONE);
                }
                else {
                    GamaDao gamavol = manager.obtenerGamaPorClienteYArticulo(pdv.getIdc(), mArt.getCod());

                    if (gamavol != null) {

                        // Any gama row for the article shows the badge, tinted in the primary
                        // colour.
                        imv_gama.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(Application.context, R.color.colorPrimary)));
                        ln_cumplio_gama.setVisibility(View.VISIBLE);

                        if (gamavol.isObjetivo()) { //el articulo es gama

                            // Volume gama (tipo 1). categoria 1 is labelled Regular in green and 2
                            // Incremental in the link colour; other values leave the label
                            // untouched.
                            if (gamavol != null && gamavol.getTipo() == 1) { //esta configurada la gama como volumen

                                ln_tipo_volumen.setVisibility(View.VISIBLE);

                                if(gamavol.getCategoria() == 1){ //Regular
                                    tv_tipo_volumen.setText("Regular");
                                    ln_tipo_volumen.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.green_600)));
                                }else{ //Incremental
                                    if(gamavol.getCategoria() == 2) {
                                        tv_tipo_volumen.setText("Incremental");
                                        ln_tipo_volumen.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.link_color)));
                                    }
                                }

                                // Met: green card, "¡Cumplido!", and the badge disabled. Not met:
                                // grey card with the plus icon and the badge enabled, so a tap
                                // fills in the missing amount. The helper call may already have
                                // written "Sugerido ..." into the badge text.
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
                                // Non-volume objective. It counts as met once this card has any
                                // amount, or once the article is found in earlier or current
                                // orders. The badge stays disabled in both cases.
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
                            // The article has a gama row that is not an objective: a navy "Venta
                            // sugerida" badge.
                            imagen_cumplio_gama.setVisibility(View.GONE);
                            ln_cumplio_gama.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.navy)));
                            tv_cumplio_gama.setTypeface(typeface_regular);
                            tv_cumplio_gama.setText("Venta sugerida");
                            card_view.setCardBackgroundColor(ContextCompat.getColor(context, R.color.navy));

                        }

                    } else {
                        // No gama row for this article: the gama icon hides.
                        imv_gama.setVisibility(View.GONE);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Exceptions are printed, and whatever styling was already applied stays.
            ex.printStackTrace();
        }
    }

    /**
     * Determina si la gama del artículo se cumplió en pedidos anteriores del cliente o en el pedido actual
     */
    private static boolean cumplioGamaEnPedidoAnterioresOPedidoActual(int codArticulo, List<LineaPedido> dataSetLineas, List<Articulo> dataSetArticulos) {
        // Checks in this order: the static gama flagged cumplido, a line for the article in any
        // stored order of the client, a line in this adapter's lines, and an article in the list
        // whose totalized amount is not "0". The first match returns true.
        if (gama != null) {

            if(gama.isCumplido()){
                return true;
            }
            else { //no se cumplió la gama en pedidos anteriores

                List<Cabecera> cabeceras = manager.obtenerListaCabecerasxCliente(pdv.getCli());

                for (Cabecera mCab : cabeceras) {

                    LineaPedido mPed = manager.obtenerLineaPedidoPorIdCabeceraYIdArt(mCab.getId(), codArticulo); //ver si está en pedidos anteriores
                    if (mPed != null) {
                        return true;
                    }
                }

                if (dataSetLineas != null) { //Ver para el mismo pedido si se cumplió la gama, buscando la linea de pedido para el articulo en el dataSetLineas
                    for (LineaPedido ped : dataSetLineas) {
                        if (ped.getCodigo() == codArticulo) {
                            return true;
                        }
                    }
                }
                if (dataSetArticulos != null) { //Ver para el mismo pedido si se cumplió la gama, buscando el articulo en el dataSetArticulos

                    for (Articulo mArticulo : dataSetArticulos) {
                        if (mArticulo.getCod() == codArticulo) {
                            // getCantidadTotalizada must be non-null for a matching article. "0.0"
                            // counts as sold here; only the exact text "0" does not.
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
    private static boolean cumplioGamaEnPedidoAnterioresOPedidoActualVolumen(int codArticulo, List<LineaPedido> dataSetLineas, List<Articulo> dataSetArticulos, TextView tv_cumplio_gama,CardView card_view) {

        // Met outright when flagged cumplido or when the volume target is 0/0, since && binds
        // tighter than ||. Stored orders count only when the article's gama is not a volume gama.
        GamaDao gamavol = manager.obtenerGamaPorClienteYArticulo(pdv.getIdc(), codArticulo);
        int cant = 0, resto = 0;

        if (gamavol != null) {
            if(gamavol.isCumplido() || gamavol.getCantidadvol() == 0 && gamavol.getUnidadvol() == 0){
                return true;
            }
            else {

                List<Cabecera> cabeceras = manager.obtenerListaCabecerasxCliente(pdv.getCli());

                for (Cabecera mCab : cabeceras) {
                    LineaPedido mPed = manager.obtenerLineaPedidoPorIdCabeceraYIdArt(mCab.getId(), codArticulo); //ver si está en pedidos anteriores
                    if (mPed != null) {

                        GamaDao gamavol_mPed = manager.obtenerGamaPorClienteYArticulo(pdv.getIdc(), mPed.getCodigo());

                        if(gamavol_mPed != null ){

                            if(gamavol_mPed.getTipo() != 1){ //No esta configurada la gamacomo volumen
                                return true;
                            }
                        }
                    }
                }

                // Current lines: sums the quantity and rest of every non-exchange line of the
                // article and compares the sum with the target in units. Example: target 24 units,
                // 18 ordered, 6 missing; this shows "Sugerido 6" when selling by unit, else
                // converts to boxes.rest. Without a later true, the method ends with false.
                if (dataSetLineas != null) { //Ver para el mismo pedido si se cumplió la gama, buscando la linea de pedido para el articulo en el dataSetLineas
                    for (LineaPedido ped : dataSetLineas) {

                        if(ped.getCodigo() == codArticulo && !(ped.getTipoOperacion() != null && ped.getTipoOperacion().equals("X"))){ //no se busca en las lineas de pedido de cambio

                            if (ped.getCodigo() == codArticulo) {
                                Articulo mArticulo = manager.obtenerArticuloxId(codArticulo);

                                if(mArticulo != null){
                                    int cantidadPedidoRegular = 0;
                                    int restoPedidoRegular = 0;

                                    for(LineaPedido pedidoXIncremental : dataSetLineas){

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

                                    int cantidadSugerida = (cantidadVolUnidadesTotales - cantidadPedUnidadesTotales);

                                    if (cantidadPedUnidadesTotales >= cantidadVolUnidadesTotales) {
                                        return true;
                                    } else {

                                        if (cantidadSugerida > 0) {
                                            if (empresa.isVentaXUnidad()) {
                                                tv_cumplio_gama.setText("Sugerido " + cantidadSugerida);
                                            }
                                            else {
                                                tv_cumplio_gama.setText("Sugerido " + String.valueOf(Util.convertirUnidadesABulto(cantidadSugerida, mArticulo.getRes())[0]) + "." + String.valueOf(Util.convertirUnidadesABulto(cantidadSugerida, mArticulo.getRes())[1]));
                                            }
                                        } else {
                                            return true;
                                        }
                                    }
                                }
                                else{
                                    // A stored article that cannot be found ends the check as not
                                    // met.
                                    return false;
                                }
                            }
                        }
                    }
                }

                // Article list: for each non-exchange entry, amounts are its quantity plus the
                // totalized amount split as "cantidad.resto", or its own quantity when nothing is
                // totalized. Example: 1 and 2 plus "2.3" gives "3.5", then converted by
                // UtilPedido. A totalized text without a point throws, and SetcumplioGama prints
                // the exception.
                if (dataSetArticulos != null) { //Ver para el mismo pedido si se cumplió la gama, buscando el articulo en el dataSetArticulos

                    for (Articulo mArticulo : dataSetArticulos) {

                        if (!(mArticulo.getCod() == codArticulo && (mArticulo.getTipoOperacion() != null && mArticulo.getTipoOperacion().equals("X")))){ //No evaluo la gama de los articulos de cambio

                            if(mArticulo.getCod() == codArticulo){

                                int idGama = mArticulo.getCod();

                                int cantidadPedidoRegular = 0;
                                int restoPedidoRegular = 0;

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
                                        // Not met: transparent card, and "Sugerido" followed by
                                        // the missing amount.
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
                    // With no article list, the target itself is shown as the suggestion, for
                    // example "Sugerido 5.6".
                    tv_cumplio_gama.setTypeface(typeface_bold);
                    card_view.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                    tv_cumplio_gama.setText("Sugerido " + String.valueOf(gamavol.getCantidadvol() +"."+gamavol.getUnidadvol()));
                }
            }
        }
        return false;
    }

    /**
     * Finds the promotion that applies to the article for this client and styles the pills to
     * match. It walks the article's promotions, skipping those the client does not have, those
     * absent from the promotions table, and those expiring before the order's delivery date. The
     * result says whether a discount, a gift or a confirm-time promotion applies, and with what
     * amounts.
     */
    private static ResultadoAplicaPromo aplicoPromoUpdate(Articulo articulo, String codCliente, Button btnPildoraPromo, Button btnPildoraStock , Button btnPildoraCombo, Button btnPildoraSoloControla ){

        List<DetallePromo> detallePromoList = manager.obtenerDetallePromoXArticuloPorArt(articulo.getCod());
        boolean verArt = false;
        // verArt only decides whether the loop below runs; the loop repeats the per-client check
        // for each promotion anyway.
        for (DetallePromo ptmp: detallePromoList) {
            if(manager.obtenerPromosXClienteYCodPromo(codCliente,ptmp.getCodpromo())!=null){
                verArt = true;
                break;
            }
        }

        // Defaults: no promotion (type "0") and no discount.
        ResultadoAplicaPromo resultadoAplicaPromo = new ResultadoAplicaPromo();
        resultadoAplicaPromo.tipopromo = "0";
        resultadoAplicaPromo.aplicapromo = false;
        resultadoAplicaPromo.importeDescuento = 0.00;

        if (verArt) {
            try {
                for (DetallePromo pr: detallePromoList) {
                    if(manager.obtenerPromosXClienteYCodPromo(codCliente,pr.getCodpromo())!=null){
                        PromocionesDao promo = manager.obtenerPromocionesPorCodPromo(pr.getCodpromo());
                        if(promo != null){
                            String fechaPromoStr = promo.getFechasta();
                            // A promotion without fechasta never expires. When it has one, both
                            // dates must parse and the expiry must fall on or after the delivery
                            // date: an expiry equal to the delivery date is kept, a day earlier is
                            // skipped.
                            if(fechaPromoStr != null && !fechaPromoStr.isEmpty()){
                                java.util.Date fechaPromo = null;
                                try {
                                    fechaPromo = Util.formateaIsoDateToDate5(fechaPromoStr);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                
                                java.util.Date fechaPedido = null;
                                try {
                                    fechaPedido = Util.formateaIsoDateToDate4(cabecera.getFechaEntrega());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // promo vencida o fechas no legibles: se descarta
                                if((fechaPromo == null || fechaPedido == null) || 
                                    (!fechaPromo.after(fechaPedido) && !fechaPromo.equals(fechaPedido))){
                                    continue;
                                }
                            }
                            //verificar segun el caso
                            float unidadesTotal = 0;
                            try {
                                // Units ordered: cantidad 2 and resto 3 with res 12 give 27
                                // through calcularUnidadesTotal.
                                unidadesTotal = calcularUnidadesTotal(articulo.getCantidad(),articulo.getResto(),articulo.getRes());
                                List<DetallePromo> detallePromosXArticulo = manager.obtenerDetallePromoXCodproYArticuloDistinct(articulo.getCod(),promo.getCodpromo());
                                resultadoAplicaPromo.codpromo = promo.getCodpromo();
                                for (DetallePromo detallePromo : detallePromosXArticulo) {
                                    // Type 5, applied on confirmation, goes to the else branch and
                                    // never sets a discount.
                                    boolean esPromoAConfirmar = "5".equals(promo.getTipo());
                                    if(!esPromoAConfirmar){
                                        // primero verificar promos de precio 
                                        resultadoAplicaPromo.tipopromo = promo.getTipo();
                                        if(unidadesTotal>0){
                                            // Type 1 discount: within this promotion, the first
                                            // detail whose cantreq is reached wins. Example: bonif
                                            // 10 on a price total of 250 gives a discount of
                                            // 25.00. Later promotions in the list can still
                                            // overwrite the result.
                                            if(detallePromo.getCantreq() <= unidadesTotal && detallePromo.getBonif() > 0.00 && "1".equals(promo.getTipo())){
                                                double dtoCalculo = detallePromo.getBonif() /100.00;
                                                double imp = calcularPrecioTotal(articulo);
                                                double importeDesc = Util.redondear2Decimales(imp * dtoCalculo);
                                                resultadoAplicaPromo.tipopromo = promo.getTipo();
                                                resultadoAplicaPromo.importeDescuento = importeDesc;
                                                resultadoAplicaPromo.aplicapromo = true;
                                                resultadoAplicaPromo.bonif = detallePromo.getBonif();
                                                resultadoAplicaPromo.automatica = promo.isAutomatica();
                                                break;
                                            }else if(detallePromo.getCantreq() <= unidadesTotal && detallePromo.getBonif() > 0.00){
                                                // Other types with a percentage: every qualifying
                                                // detail overwrites the result, so the last
                                                // qualifying detail in list order stands; there is
                                                // no break here.
                                                double dtoCalculo = detallePromo.getBonif() / 100.00;
                                                double imp = calcularPrecioTotal(articulo);
                                                double importeDesc = Util.redondear2Decimales(imp * dtoCalculo);
                                                resultadoAplicaPromo.tipopromo = promo.getTipo();
                                                resultadoAplicaPromo.importeDescuento = importeDesc;
                                                resultadoAplicaPromo.aplicapromo = true;
                                                resultadoAplicaPromo.bonif = detallePromo.getBonif();
                                                resultadoAplicaPromo.automatica = promo.isAutomatica();
                                            }else if(detallePromo.getCantreq() <= unidadesTotal && detallePromo.getCantrega() > 0.00){
                                                //ACA SOLO VERIFICO QUE REGALO LE CORRESPONDE

                                                List<DetallePromo> dtp = manager.obtenerDetallePromoXCodproYArticuloDistinct(articulo.getCod(),promo.getCodpromo());
                                                // Gift details: for FR and VD companies the method
                                                // returns with no promotion applied as soon as a
                                                // gift detail is examined. Otherwise the first gift
                                                // detail whose required and gift articles both exist
                                                // sets the gift and ends this loop.
                                                for (DetallePromo dPromo: dtp) {
                                                    resultadoAplicaPromo.automatica = promo.isAutomatica();

                                                    if(empresa != null && (empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD"))){
                                                        // No manejo promos regalo en las empresas MMV FR y VD
                                                        resultadoAplicaPromo.aplicapromo = false;
                                                        resultadoAplicaPromo.importeDescuento = 0.00;
                                                        return resultadoAplicaPromo;
                                                    }

                                                    if(detallePromo.getCantreq() <= unidadesTotal && dPromo.getCantrega() > 0.00){
                                                        Articulo artOriginal= manager.obtenerArticuloxId(dPromo.getArtreq());
                                                        Articulo artRegalo= manager.obtenerArticuloxId(dPromo.getArtbon());

                                                        if(artOriginal != null && artRegalo != null){
                                                            try {
                                                                resultadoAplicaPromo.tipopromo = promo.getTipo();
                                                                resultadoAplicaPromo.idartregala = artRegalo.getCod();
                                                                // Gift per "cada": full portions of units / (cantreq
                                                                // * cada), times the gift amount. Example: 30 units
                                                                // with cantreq 6 and cada 2 gives 2.5; with a gift
                                                                // of 1 that is 2 units. Below one portion the gift
                                                                // count is 0 and aplicapromo keeps its previous
                                                                // value.
                                                                if(detallePromo.getCada() > 0){
                                                                    //EScenario regalos x cada x
                                                                    double porcionCompra = unidadesTotal / (detallePromo.getCantreq() * detallePromo.getCada());
                                                                    if(porcionCompra >= 1.00){
                                                                        resultadoAplicaPromo.cantregala = dPromo.getCantrega();
                                                                        resultadoAplicaPromo.regaloaplicado = (int) (porcionCompra * dPromo.getCantrega());
                                                                        resultadoAplicaPromo.aplicapromo = true;
                                                                    }else {
                                                                        resultadoAplicaPromo.cantregala = dPromo.getCantrega();
                                                                        resultadoAplicaPromo.regaloaplicado = 0;
                                                                    }
                                                                }else if(detallePromo.getCada() == 0){
                                                                    //Caso regala siempre x
                                                                    resultadoAplicaPromo.cantregala = dPromo.getCantrega();
                                                                    // With cada 0, the gift amount is given every time
                                                                    // the requirement is met.
                                                                    resultadoAplicaPromo.regaloaplicado = (int) dPromo.getCantrega();
                                                                    resultadoAplicaPromo.aplicapromo = true;
                                                                }
                                                                resultadoAplicaPromo.bonif = detallePromo.getBonif();
                                                                resultadoAplicaPromo.automatica = promo.isAutomatica();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                Log.d(TAG, "aplicoPromoUpdate - err!   "+ e.getMessage());
                                                            }
                                                            // solo se toma el primer regalo valido
                                                            break;
                                                        }else{
                                                            Log.d(TAG, "aplicoPromoUpdate - ARTICULO NO EXISTE!  - #" + dPromo.getArtreq());
                                                        }
                                                    }
                                                }

                                            }else{
                                                try {
                                                    resultadoAplicaPromo.automatica = promo.isAutomatica();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }else{
                                            try {
                                                resultadoAplicaPromo.automatica = promo.isAutomatica();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }else if("5".equals(promo.getTipo()) && !("1".equals(resultadoAplicaPromo.tipopromo))
                                            && !("2".equals(resultadoAplicaPromo.tipopromo))
                                            && !("3".equals(resultadoAplicaPromo.tipopromo)) ){
                                        //promos a confirmar
                                        resultadoAplicaPromo.tipopromo = promo.getTipo();
                                        // Type 5 takes over only while no earlier promotion of
                                        // type 1, 2 or 3 was seen, qualifying or not, because the
                                        // type is recorded before the amount check. It marks the
                                        // result as applied, with no discount and no gift.
                                        resultadoAplicaPromo.aplicapromo = true;
                                        resultadoAplicaPromo.importeDescuento = 0.00;
                                        resultadoAplicaPromo.idartregala = 0;
                                        resultadoAplicaPromo.cantregala = 0.00;
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure during the evaluation resets the result to no
                                // promotion and returns without styling the pills.
                                resultadoAplicaPromo.tipopromo = "0";
                                resultadoAplicaPromo.aplicapromo = false;
                                resultadoAplicaPromo.importeDescuento = 0.00;
                                return resultadoAplicaPromo;
                            }
                        }else {
                            Log.d(TAG, "ResultadoAplicaPromo->promo "+pr.getCodpromo()+ " no existe en tabla ttPromo");
                        }
                    }else {
                        Log.d(TAG, "ResultadoAplicaPromo->promo "+pr.getCodpromo()+ " no existe para este cliente");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if(resultadoAplicaPromo.tipopromo != "0"){
                lnpindoraPromoStock.setVisibility(View.VISIBLE);
                btnPildoraPromo.setVisibility(View.VISIBLE);
            }else {
                btnPildoraPromo.setVisibility(View.GONE);
            }
            // A non-automatic promotion is only displayed: the pill and "Solo controla" appear,
            // but aplicapromo is cleared so cargarTotales does not apply it.
            if(!resultadoAplicaPromo.automatica){
                resultadoAplicaPromo.aplicapromo = false;
            }
            // Styles the pills with the final type. Type "0" matches no branch of
            // estiloBotonPromo, so only the typeface changes.
            estiloBotonPromo(resultadoAplicaPromo.tipopromo, btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla,resultadoAplicaPromo.automatica);

            // Combo articles also get the Combo pill.
            if(articulo != null && articulo.isCombo()){
                //btnPildoraCombo
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
                shape.setColor(Application.context.getResources().getColor(R.color.color_promo_combos));
                shape.setStroke(4,Application.context.getResources().getColor(R.color.color_promo_combos_borde));
                btnPildoraCombo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraCombo.setBackground(shape);
                btnPildoraCombo.setText("Combo");
                btnPildoraCombo.setVisibility(View.VISIBLE);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return resultadoAplicaPromo;

    }

    /**
     * Shows the "Solo controla" pill. A null button, as passed by estiloBotonCambio and
     * estiloBotonSinStock, is skipped.
     */
    private static void estiloAplicaSoloControla(Button btnPildoraSoloControla){
        if(btnPildoraSoloControla != null){
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
            shape.setColor(Application.context.getResources().getColor(R.color.color_promo_solocontrola));
            shape.setStroke(4,Application.context.getResources().getColor(R.color.color_promo_solocontrola_borde));;

            btnPildoraSoloControla.setTypeface(typeface_regular);
            btnPildoraSoloControla.setTextColor(Application.context.getResources().getColor(R.color.white));
            btnPildoraSoloControla.setBackground(shape);
            btnPildoraSoloControla.setText(" Solo controla ");
            btnPildoraSoloControla.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Styles a pill as a rounded rectangle according to the promotion type. On btnPildoraPromo: 1
     * Descuento, 2 Escalonada, 3 Regala, 5 Promo al confirmar, 6 Iniciativa. On btnPildoraStock:
     * 9999 S/Stock and 9997 Cambio. Type 4 and unknown types change only the typeface. Visibility
     * is left to the callers, except for the "Solo controla" pill added for non-automatic
     * promotions.
     */
    private static void estiloBotonPromo(String tipo_promo, Button btnPildoraPromo, Button btnPildoraStock,  Button btnPildoraCombo, Button btnPildoraSoloControla,boolean automatica){
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});

        btnPildoraPromo.setTypeface(typeface_regular);
        if(tipo_promo.equals("4")){
            // las promos tipo 4 no llevan estilo
        }else if(tipo_promo.equals("1")){
            try {
                shape.setColor(Application.context.getResources().getColor(R.color.color_promo_descuento));
                shape.setStroke(4,Application.context.getResources().getColor(R.color.color_promo_descuento_borde));
                btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(shape);
                btnPildoraPromo.setText("Descuento");
                if(!automatica){
                    estiloAplicaSoloControla(btnPildoraSoloControla);
                }
            } catch (Exception e) {
            }
        }else if(tipo_promo.equals("2")){
            try {
                shape.setColor(Application.context.getResources().getColor(R.color.color_promo_escalonada));
                shape.setStroke(4,Application.context.getResources().getColor(R.color.color_promo_escalonada_borde));
                btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(shape);
                btnPildoraPromo.setText("Escalonada");
                if(!automatica){
                    estiloAplicaSoloControla(btnPildoraSoloControla);
                }
            } catch (Exception e) {
            }
        }else if(tipo_promo.equals("3")){
            try {
                shape.setColor(Application.context.getResources().getColor(R.color.color_promo_regalo));
                shape.setStroke(4,Application.context.getResources().getColor(R.color.color_promo_regalo_borde));
                btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(shape);
                btnPildoraPromo.setText("Regala");
                if(!automatica){
                    estiloAplicaSoloControla(btnPildoraSoloControla);
                }
            } catch (Exception e) {
            }
        }else if(tipo_promo.equals("5")){
            try {
                shape.setColor(Application.context.getResources().getColor(R.color.color_promo_aconfirmar));
                shape.setStroke(4,Application.context.getResources().getColor(R.color.color_promo_aconfirmar_borde));
                btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(shape);
                btnPildoraPromo.setText("  Promo al confirmar  ");
                if(!automatica){
                    estiloAplicaSoloControla(btnPildoraSoloControla);
                }
            } catch (Exception e) {
            }
        }else if(tipo_promo.equals("9999")) {
            try {
                shape.setColor(Application.context.getResources().getColor(R.color.darkergraylight));
                shape.setStroke(4,Application.context.getResources().getColor(R.color.texto_principal));
                btnPildoraStock.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraStock.setBackground(shape);
                btnPildoraStock.setText("S/Stock");
                if(!automatica){
                    estiloAplicaSoloControla(btnPildoraSoloControla);
                }
            } catch (Exception e) {
            }
        }else if(tipo_promo.equals("9997")) {
            try {
                shape.setColor(Application.context.getResources().getColor(R.color.darkergraylight));
                shape.setStroke(4,Application.context.getResources().getColor(R.color.texto_principal));
                btnPildoraStock.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraStock.setBackground(shape);
                btnPildoraStock.setText("Cambio");
            } catch (Exception e) {
            }
        }else if(tipo_promo.equals("6")) {
            try {
                shape.setColor(Application.context.getResources().getColor(R.color.color_promo_iniciativa));
                shape.setStroke(4,Application.context.getResources().getColor(R.color.color_promo_iniciativa_borde));;
                btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(shape);
                btnPildoraPromo.setText("Iniciativa");
                if(!automatica){
                    estiloAplicaSoloControla(btnPildoraSoloControla);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Computes the saving a promotion gives the article and returns it as "$" followed by the
     * number. The line passed to CalculosTotales is the one art.getLineaPedido returns for bonus
     * "0", with quantity 1 when the article has none, or otherwise a line built from the article.
     * The tax calculations run before aplicarPromocion. Any failure returns "$0.00".
     */
    private String obtenerAhorro(final Articulo art) {
        try {
            LineaPedido lineaPedidoExistente = art.getLineaPedido(CardCargaPedido.cabecera.getId(), "0", art.getResto(),
                    art.getTipoDeCambio(), (art.getCantidad() == 0 && art.getResto() == 0) ? 1 : art.getCantidad(),
                    art.getPrecioProducto(), art.getIdLin(), art.getCod());


            Cabecera cab = CardCargaPedido.cabecera;
            int cantidad = (art.getCantidad() > 0) ? art.getCantidad() : 0;
            int resto = (art.getResto() > 0) ? art.getResto() : 0;
            double bonificacion = (art.getBonificacion() != null && !art.getBonificacion().equals("")) ? Double.valueOf(art.getBonificacion()) : 0.0;
            CalculosTotales calculosTotales = new CalculosTotales(art, lineaPedidoExistente == null ? art.getPrecioProducto() : lineaPedidoExistente.getPrecioProducto(),
                    lineaPedidoExistente != null ? lineaPedidoExistente : art.getLineaPedido(cab.getId(), art.getBonificacion(), art.getResto(), art.getTipoDeCambio(), art.getCantidad(), art.getPrecioProducto(), art.getIdLin(), art.getPeso()), manager, String.valueOf(cantidad), String.valueOf(resto), String.valueOf(bonificacion), pdv, cab);
            double precioVenta = (lineaPedidoExistente == null) ? art.getPrecioProducto() : lineaPedidoExistente.getPrecioProducto();
            calculosTotales.calcularPerc212Total();
            calculosTotales.calcularPerc3337Total();
            calculosTotales.calcularImpIntTotal();
            double ivaInscTotal = calculosTotales.calcularIVAInscTotal();
            calculosTotales.calcularIIBBUnitario(lineaPedidoExistente);
            calculosTotales.aplicarPromocionCalculo();
            Double precioVentaRedondeado = Double.valueOf(Util.redondear(manager, precioVenta));
            Double iva2 = Double.valueOf(Util.redondear(manager, ivaInscTotal));
            String ahorro = String.valueOf(calculosTotales.aplicarPromocion());
            return "$" + ahorro;
        } catch (Exception e) {
        }

        return "$0.00";
   }

    /**
     * Recomputes and writes the price of one card. In loading mode (escarga) it works on the
     * article and fills a zero price from the client's price list. Otherwise it builds a temporary
     * article from the line and the stored article. It then applies the promotion, reconciles the
     * bonus, shows the gift card, adds taxes, writes the pack and unit prices, and stores the
     * total as the article's final price.
     */
    private static void cargarTotales(CardView card_view_regalo, boolean escarga, Articulo mArticulo, LineaPedido mPedido, Cliente pdv, Cabecera cabecera, final TextView product_pack_price_number, TextView product_price_descuento, ProgressBar progreso, LinearLayout lntotales, EditText product_quantity_regalo, TextView product_name_regalo, TextView product_code_regalo, Button btnPildoraPromo, Button btnPildoraStock, Button btnPildoraCombo, Button btnPildoraSoloControla, EditText bonificaInput, String msj, boolean cambiaBonif, String tag, ImageView imv_cambios_bonif, LinearLayout ln_main_bonif, ProductBonificaListener productBonificaListener, boolean isIngresaCantidad, boolean esIniciaTextWatcher, TextView product_unit_price_number) {
        double total = 0;
        double totalSinDescuento = 0;
        double totalPrecioRegalo = 0;

        double totalNeto = 0;
        double totalNetoIva = 0;

        double totalIIBB = 0;
        double totalImpInt = 0;
        double totalPerc212 = 0;
        double totalIVARinscrip = 0;
        double totalPerc3337 = 0;
        double totalOtrosImpuestos = 0;

        //quito el fondo de aviso
        ln_main_bonif.setBackgroundColor(Application.context.getResources().getColor(R.color.transparent));
        // The bonus warning is cleared first; it is shown again below only if the bonus still
        // differs.
        imv_cambios_bonif.setVisibility(View.GONE);
        ResultadoAplicaPromo mResultadoAplicaPromo = new ResultadoAplicaPromo(0.0, false, "0");

        Log.d(TAG, "cargarTotales  esIniciaTextWatcher: "+esIniciaTextWatcher+" -  desde:"+tag+" ----------------------------");

        if (escarga && mArticulo != null) {
            try {
                if(mArticulo.getPrecioProducto()==0){
                    //si el precio es 0, se toma desde la lista de precios
                    ListaPrecio mListaPrecio = manager.obtenerListaPrecioxIdXArt(pdv.getPre(), mArticulo.getCod());
                    // Exchange (X) articles keep their zero price; all others take the price-list
                    // value.
                    if(mListaPrecio!= null){
                        if(mArticulo.getTipoOperacion() == null || !mArticulo.getTipoOperacion().equals("X")) {
                            mArticulo.setPrecioProducto(mListaPrecio.getPre());
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        try{
            product_price_descuento.setVisibility(View.GONE);
            if (pdv != null) {
                double precio;
                if (mArticulo != null && escarga) {
                    if (mArticulo.getPrecioProducto() > 0) {
                        precio = mArticulo.getPrecioProducto();
                    } else {
                        precio = 0.0 / mArticulo.getRes();
                    }

                    Log.d(tag, "calcularSubTotal -| mArticulo:!=null | bonificacion: " + mArticulo.getBonificacion()+ " esIniciaTextWatcher:"+esIniciaTextWatcher);

                    mArticulo.setPrecioProducto(precio);
                    mResultadoAplicaPromo = aplicoPromoUpdate(mArticulo, pdv.getCli(), btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla);
                } else if (mPedido != null) {
                    // recarga de pantalla: se arma el articulo desde la linea del pedido
                    Articulo mArticuloAux = manager.obtenerArticuloxId(mPedido.getCodigo());
                    // The temporary article carries the quantities, price and bonus from the line,
                    // and res, the weight flag, val, IVA, exemption and iif from the stored
                    // article. The promotion is therefore evaluated on the line's amounts.
                    if (mArticuloAux != null) {
                        Log.d(tag, tag + " - 1 | bonificacion:" + mPedido.getBonificacion()+ " esIniciaTextWatcher:"+esIniciaTextWatcher);
                        mArticulo = new Articulo();
                        mArticulo.setCod(mPedido.getCodigo());

                        mArticulo.setCantidad(mPedido.getCantidad());
                        mArticulo.setResto(mPedido.getResto());
                        mArticulo.setRes(mArticuloAux.getRes());

                        mArticulo.setPesable(mArticuloAux.isPesable());
                        mArticulo.setVal(mArticuloAux.getVal());

                        mArticulo.setPrecioProducto(mPedido.getPrecioProducto() > 0 ? mPedido.getPrecioProducto() : 0);
                        mArticulo.setIva(mArticuloAux.getIva());
                        mArticulo.setExento(mArticuloAux.isExento());
                        mArticulo.setIif(mArticuloAux.getIif());

                        mArticulo.setBonificacion(mPedido.getBonificacion());
                        mResultadoAplicaPromo = aplicoPromoUpdate(mArticulo, pdv.getCli(), btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla);
                        //obtengo si el articulo tiene stock
                        if(mArticuloAux.isCombo()){
                            //obtengo los articulos del combo
                            List<Combo> articulosCombo = manager.obtenerArticulosComboPorIdCombo(mArticuloAux.getCod());
                            // Combo stock here: every component must cover at least one combo, and
                            // the first one that does not turns the pill to S/Stock.
                            boolean hayStockenCombo = true;
                            for (Combo art : articulosCombo){
                                Articulo artx = manager.obtenerArticuloxId(art.getCodart());
                                int cantx = Util.convertirAUnidades(art.getCant(),art.getResto(),artx.getRes());
                                int cantStk = Util.convertirAUnidades(artx.getStkcan(),artx.getStkres(),artx.getRes());
                                hayStockenCombo = (cantx > 0 && (cantStk / cantx) > 0);
                                if(!hayStockenCombo){
                                    break;
                                }
                            }

                            if(hayStockenCombo){
                                //se recarga para poner el color que corresponde
                                estiloBotonSinStock(false, "CardCargaPedido-onbindviewholder 12 ");
                            }else{
                                estiloBotonSinStock(true, "CardCargaPedido-onbindviewholder 11  (true)");
                            }
                        }else{
                            boolean  estaDisponible = validarStock(mArticuloAux.getStkcan(),mArticuloAux.getStkres(),mArticuloAux.getRes());
                            if(!estaDisponible)
                                estiloBotonSinStock(true, "CardCargaPedido-onbindviewholder 11  (true)");
                            else{
                                estiloBotonSinStock(false, "CardCargaPedido-onbindviewholder 12 ");
                            }
                        }

                        // The line keeps the promotion result even when no promotion applies.
                        mPedido.resultadoAplicaPromo = mResultadoAplicaPromo;
                    }
                }
                // Bonus reconciliation when a promotion applies. A typed bonus above 0 that
                // differs from the promotion's, on a first run or outside quantity entry, gets the
                // accent frame and an icon that explains it when tapped. Otherwise the promotion's
                // bonus replaces it. Example: promotion 10, typed 15 on a first run gives the
                // warning; typed 0 makes the box "10.0".
                if (mResultadoAplicaPromo.aplicapromo == true) {
                    try {
                        if (escarga) {
                            double bonifIngresada = 0;
                            if (mArticulo != null && mArticulo.getBonificacion() != null && !mArticulo.getBonificacion().isEmpty()) {
                                bonifIngresada = Double.valueOf(mArticulo.getBonificacion().toString());
                            } else {
                                if (mArticulo != null && mArticulo.getBonificacion() != null && !mArticulo.getBonificacion().isEmpty()) {
                                    bonifIngresada = Double.valueOf(mArticulo.getBonificacion().toString());
                                }
                            }

                            if (bonifIngresada > 0) {
                                mResultadoAplicaPromo.bonifIngresada = bonifIngresada;
                                if ((esIniciaTextWatcher || !isIngresaCantidad) && (mResultadoAplicaPromo.bonif != bonifIngresada && bonifIngresada > 0)) {

                                    mResultadoAplicaPromo.msj = Application.context.getResources().getString(R.string.cambios_bonif);

                                    ln_main_bonif.setBackground(Application.context.getResources().getDrawable(R.drawable.rounded_accent));
                                    imv_cambios_bonif.setVisibility(View.VISIBLE);

                                    imv_cambios_bonif.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Snackbar snackbar = Snackbar.make(imv_cambios_bonif, Application.context.getResources().getString(R.string.cambios_bonif), Snackbar.LENGTH_LONG).setDuration(0);

                                            View snackbarView = snackbar.getView();
                                            snackbarView.setBackgroundResource(R.color.colorAccent);

                                            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                                            textView.setMaxLines(3);
                                            textView.setTextColor(Application.context.getResources().getColor(R.color.darkergray));
                                            textView.setTextSize(18);
                                            snackbar.show();
                                        }
                                    });

                                } else {

                                    mArticulo.setBonificacion(mResultadoAplicaPromo.bonif > 0 ? String.valueOf(mResultadoAplicaPromo.bonif) : "");
                                    if (bonificaInput != null) {
                                        bonificaInput.setText(mResultadoAplicaPromo.bonif > 0 ? String.valueOf(mResultadoAplicaPromo.bonif) : "");
                                    }
                                }
                            } else if (cambiaBonif && bonificaInput != null) {
                                if (bonificaInput != null) bonificaInput.setText(String.valueOf(mArticulo.getBonificacion()));
                            } else {
                                mArticulo.setBonificacion(mResultadoAplicaPromo.bonif > 0 ? String.valueOf(mResultadoAplicaPromo.bonif) : "");
                                if (bonificaInput != null) {
                                    bonificaInput.setText(mResultadoAplicaPromo.bonif > 0 ? String.valueOf(mResultadoAplicaPromo.bonif) : "");
                                }
                            }

                        } else {
                            double bonifIngresada = 0;
                            if (mPedido != null && mPedido.getBonificacion() != null && !mPedido.getBonificacion().isEmpty()) {
                                bonifIngresada = Double.valueOf(mPedido.getBonificacion().toString());
                            } else {
                                if (mPedido != null && mPedido.getBonificacion() != null && !mPedido.getBonificacion().isEmpty()) {
                                    bonifIngresada = Double.valueOf(mPedido.getBonificacion().toString());
                                }
                            }
                            if (bonifIngresada > 0) {
                                mResultadoAplicaPromo.bonifIngresada = bonifIngresada;
                                if ((esIniciaTextWatcher || !isIngresaCantidad) && (mResultadoAplicaPromo.bonif != bonifIngresada && bonifIngresada > 0)) {
                                    mResultadoAplicaPromo.msj = Application.context.getResources().getString(R.string.cambios_bonif);

                                    ln_main_bonif.setBackground(Application.context.getResources().getDrawable(R.drawable.rounded_accent));
                                    imv_cambios_bonif.setVisibility(View.VISIBLE);

                                    imv_cambios_bonif.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Snackbar snackbar = Snackbar.make(imv_cambios_bonif, Application.context.getResources().getString(R.string.cambios_bonif), Snackbar.LENGTH_LONG).setDuration(0);

                                            View snackbarView = snackbar.getView();
                                            snackbarView.setBackgroundResource(R.color.colorAccent);

                                            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                                            textView.setMaxLines(3);
                                            textView.setTextColor(Application.context.getResources().getColor(R.color.darkergray));
                                            textView.setTextSize(18);
                                            snackbar.show();
                                        }
                                    });

                                } else {
                                    mPedido.setBonificacion(mResultadoAplicaPromo.bonif > 0 ? String.valueOf(mResultadoAplicaPromo.bonif) : "");
                                    if (bonificaInput != null) {
                                        bonificaInput.setText(mResultadoAplicaPromo.bonif > 0 ? String.valueOf(mResultadoAplicaPromo.bonif) : "");
                                    }
                                }
                            } else if (cambiaBonif) {
                                if (bonificaInput != null) bonificaInput.setText(String.valueOf(mPedido.getBonificacion()));
                            } else {
                                mPedido.setBonificacion(mResultadoAplicaPromo.bonif > 0 ? String.valueOf(mResultadoAplicaPromo.bonif) : "");
                                if (bonificaInput != null) {
                                    bonificaInput.setText(mResultadoAplicaPromo.bonif > 0 ? String.valueOf(mResultadoAplicaPromo.bonif) : "");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The result is stored where the next run reads it: on the article in loading
                    // mode, on the line otherwise.
                    if (mArticulo != null && escarga) {
                        mArticulo.resultadoAplicaPromo = mResultadoAplicaPromo;
                    } else if (mPedido != null) {
                        mPedido.resultadoAplicaPromo = mResultadoAplicaPromo;
                        if (mPedido.resultadoAplicaPromo != null) {
                            // Line rows get a line type: B when the typed bonus differs from the
                            // promotion's, S when the typed bonus is 100 or more. S is checked
                            // last and wins: promotion 10 with 100 typed gives S.
                            if (mResultadoAplicaPromo.bonifIngresada > 0) {
                                //si son distintos entonces se marca el renglon como B
                                if (mResultadoAplicaPromo.bonif != mResultadoAplicaPromo.bonifIngresada) {
                                    mResultadoAplicaPromo.tipolin = "B";  //bonificado
                                }
                                //si el porcentaje esta en 100 entonces se deja el renglon en ESTADO S
                                if (mResultadoAplicaPromo.bonifIngresada >= 100) {
                                    mResultadoAplicaPromo.tipolin = "S";     //se marca como S
                                }
                            }
                        }
                        mPedido.setCodPromo(mPedido.resultadoAplicaPromo.codpromo);
                    }
                } else {
                    //sin promo aplicada: se limpia la bonificacion de una promo automatica
                    if (escarga) {
                        // No promotion applies now. A bonus that came from an automatic promotion
                        // on the previous run is reset to "0" and the box is emptied, but only
                        // while a quantity is being entered.
                        if (isIngresaCantidad && mArticulo != null && mArticulo.resultadoAplicaPromo != null
                                && mArticulo.resultadoAplicaPromo.codpromo != 0 && mArticulo.resultadoAplicaPromo.automatica) {
                            mArticulo.setBonificacion("0");
                            bonificaInput.setText("");
                        }
                    } else if (isIngresaCantidad && mPedido != null && mPedido.resultadoAplicaPromo != null
                            && mPedido.resultadoAplicaPromo.codpromo != 0 && mPedido.resultadoAplicaPromo.automatica) {
                        mPedido.setBonificacion("0");
                        bonificaInput.setText("");
                    }
                }
            }

            // Unit price given to CalculosTotales: the line's in line mode, the article's
            // otherwise.
            double precioAux=0;
            if (mPedido != null) {
                precioAux = mPedido.getPrecioProducto();
            } else {
                precioAux = mArticulo.getPrecioProducto();
            }

            LineaPedido mLineaPedido = null;

            if (mPedido != null) {
                mLineaPedido = mPedido;
            } else if (cabecera != null) {
                mLineaPedido = mArticulo.getLineaPedido(cabecera.getId(),
                        mArticulo.getBonificacion(),
                        mArticulo.getResto(),
                        mArticulo.getTipoDeCambio(),
                        mArticulo.getCantidad(),
                        mArticulo.getPrecioProducto(),
                        mArticulo.getIdLin(),
                        mArticulo.getPeso());
            }


            // The quantity passed is the line's, or the article's when it has any amount, else
            // "1", so an empty card is priced as one pack. The rest and the bonus come from the
            // same source.
            CalculosTotales mCalculosTotales = new CalculosTotales(mArticulo, precioAux, mLineaPedido, manager, mPedido != null ? String.valueOf(mPedido.getCantidad()) : (mArticulo != null && (mArticulo.getCantidad() > 0 || mArticulo.getResto() > 0)) ? String.valueOf(mArticulo.getCantidad()) : "1", mPedido != null ? String.valueOf(mPedido.getResto()) : mArticulo != null ? String.valueOf(mArticulo.getResto()) : "0", mPedido != null ? String.valueOf(mPedido.getBonificacion()) : mArticulo != null ? String.valueOf(mArticulo.getBonificacion()) : "0", pdv, cabecera);

            //precio
            double precioTotal = mCalculosTotales.calcularPrecioTotal();

            // The gift card shows only for an applied type 3 promotion that has a gift article and
            // amount. It shows the gift article at price 0 with a 100% bonus. precio_pack_regalo
            // and bonificaInput_regalo are not parameters, so the static fields of the last bound
            // card are written.
            if (mResultadoAplicaPromo != null && mResultadoAplicaPromo.idartregala != 0 && mResultadoAplicaPromo.aplicapromo && mResultadoAplicaPromo.tipopromo != null && mResultadoAplicaPromo.tipopromo.equals("3") && mResultadoAplicaPromo.cantregala > 0) {
                card_view_regalo.setVisibility(View.VISIBLE);

                Articulo artRegalo = manager.obtenerArticuloxId(mResultadoAplicaPromo.idartregala);


                if (artRegalo != null && artRegalo.getDes() != null) {
                    product_name_regalo.setText(artRegalo.getDes().toUpperCase().trim());
                    precio_pack_regalo.setText((empresa.getMon() != null ? empresa.getMon() : "$ ")+"0");
                    product_code_regalo.setText("#" + String.valueOf(mResultadoAplicaPromo.idartregala));
                    product_quantity_regalo.setText(String.valueOf(mResultadoAplicaPromo.regaloaplicado));
                    bonificaInput_regalo.setText("100%");
                } else {
                    product_name_regalo.setText("Articulo regalo no encontrado o sin stock");
                }
            } else {

                card_view_regalo.setVisibility(View.GONE);
            }

            if (mPedido != null) {
                Log.d(TAG, tag + " - 2 | bonificacion:" + mPedido.getBonificacion()+ " esIniciaTextWatcher:"+esIniciaTextWatcher);
            }

            // The subtotal is the price minus the bonus. Loading mode uses the quick-loading IIBB
            // and unit other-tax calculations and leaves IVA without bonus at 0. Line mode uses
            // the per-line versions.
            totalSinDescuento = precioTotal - mCalculosTotales.calcularBonificacionTotal();

            if (escarga) {
                totalPerc212 = mCalculosTotales.calcularPerc212Total();
                totalPerc3337 = mCalculosTotales.calcularPerc3337Total();
                totalImpInt = mCalculosTotales.calcularImpIntTotal();
                totalIVARinscrip = mCalculosTotales.calcularIVAInscTotal();
                totalIIBB = mCalculosTotales.calcularIIBBUnitarioCargaRapida();
                totalOtrosImpuestos = mCalculosTotales.calcularOtrosImpuestosUnitario();
                totalNetoIva = 0;
            } else {
                totalPerc212 = mCalculosTotales.calcularPerc212Total();
                totalPerc3337 = mCalculosTotales.calcularPerc3337Total();
                totalImpInt = mCalculosTotales.calcularImpIntTotal();
                totalIVARinscrip = mCalculosTotales.calcularIVAInscTotal();
                totalIIBB = mCalculosTotales.calcularIIBBUnitario(mPedido);
                totalOtrosImpuestos = mCalculosTotales.calcularOtrosImpuestosUnitario(mPedido);
                totalNetoIva = mCalculosTotales.calcularIVAInscTotalSinBonif();
            }

            if (mArticulo != null && escarga) {
                Log.d(TAG, "calcularSubTotal -| escarga:" + escarga + " | idarticulo:" + mArticulo.getCod());
            } else if (mPedido != null) {
                Log.d(TAG, "calcularSubTotal -| escarga:" + escarga + " | idarticulo:" + mPedido.getCodigo());
            }
            Log.d(TAG, "calcularSubTotal -| escarga:" + escarga + " | bonif:" + mResultadoAplicaPromo.bonif);

            double totalDescuentoMonto = 0;
            // Only in line mode, with discount by amount and a positive bonus, is the total built
            // from the full price plus IVA without bonus. Otherwise it is built from the
            // discounted subtotal plus IVA. IIBB, internal taxes and both perceptions are added in
            // each case, each rounded to 2 decimals, and other taxes are added afterwards.
            if (escarga ||
                    (!empresa.isDescuentoPorMonto() || !(mCalculosTotales.calcularBonificacionTotal() > 0))
            ) {
                total =  (Util.redondear2Decimales(totalSinDescuento) +
                        Util.redondear2Decimales(totalIVARinscrip) +
                        Util.redondear2Decimales(totalIIBB) +
                        Util.redondear2Decimales(totalImpInt) +
                        Util.redondear2Decimales(totalPerc212) +
                        Util.redondear2Decimales(totalPerc3337));

                totalDescuentoMonto = Util.redondear2Decimales(0);

            } else {
                // The static lnprecio_desc of the last bound card is shown, and
                // product_pack_price_number gets a formatted 0 that the final write below
                // replaces.
                lnprecio_desc.setVisibility(View.VISIBLE);
                product_pack_price_number.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(totalDescuentoMonto), 3)), manager));

                total = (Util.redondear2Decimales(mCalculosTotales.calcularPrecioTotal()) +
                        Util.redondear2Decimales(totalNetoIva) +
                        Util.redondear2Decimales(totalIIBB) +
                        Util.redondear2Decimales(totalImpInt) +
                        Util.redondear2Decimales(totalPerc212) +
                        Util.redondear2Decimales(totalPerc3337));

                totalDescuentoMonto = Util.redondear2Decimales(0);

            }
            total = total + totalDescuentoMonto + totalOtrosImpuestos;

            // The unit price shows only for packs of more than one unit. The unit components are
            // summed and divided by res, so a pack of 12 shows a twelfth of that sum. With res 1
            // the view keeps its earlier text.
            if(product_unit_price_number != null){
                try{
                    int res = 1;
                    if(mArticulo!=null)  {
                        if(mArticulo!=null &&  mArticulo.getRes() > 0) res = mArticulo.getRes();
                    }else{
                        Articulo a = manager.obtenerArticuloxId(mPedido.getCodigo());
                        if(a!=null && mPedido!=null) {
                            if(a.getRes() > 0){
                                res = a.getRes();
                            }
                        }
                    }

                    if(mPedido!=null || mArticulo!=null){
                        if(res > 1) {
                            totalNeto = totalNeto + mCalculosTotales.calcularNetoUnitario();
                            totalIVARinscrip = mCalculosTotales.calcularIVAInscUnitario();
                            totalImpInt = mCalculosTotales.calcularImpIntUnitario();
                            totalIIBB = mCalculosTotales.calcularIIBBUnitario();
                            totalOtrosImpuestos = mCalculosTotales.calcularOtrosImpuestosUnitario();
                            totalPerc212 = mCalculosTotales.calcularPerc212Unitario();
                            totalPerc3337 = mCalculosTotales.calcularPerc3337Unitario();

                            double total_err = Util.redondear2Decimales(totalNeto) +
                                                Util.redondear2Decimales(totalIVARinscrip) +
                                                totalImpInt +
                                                totalIIBB +
                                                totalOtrosImpuestos  +
                                                totalPerc212  +
                                                totalPerc3337 +
                                                totalPrecioRegalo;

                            product_unit_price_number.setVisibility(View.VISIBLE);

                            total_err = total_err / res;
                            product_unit_price_number.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(total_err), 3)), manager));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A zero total reads "Artículo sin precio", or "$ 0" on exchange cards.
        if (total != 0) {
            product_pack_price_number.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(total), 3)), manager));
            if (isTipoLineaDeCambio(mArticulo, mPedido)) {
                product_pack_price_number_cambio.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(total), 3)), manager));
            }
        } else {

            product_pack_price_number.setText("Artículo sin precio");
            if (isTipoLineaDeCambio(mArticulo, mPedido)) {
                product_pack_price_number.setText("$ 0");
                product_pack_price_number_cambio.setText("$ 0");
            }
        }

        // Runs after the branch above and rewrites product_pack_price_number from total. Its
        // formatted total is therefore the text the card keeps, including when total is 0.
        actualizaPrecioCard(mResultadoAplicaPromo, total, product_pack_price_number, product_price_descuento, card_view_regalo, product_quantity_regalo, product_name_regalo, product_code_regalo, bonificaInput);

        // Stored on the article so that obtenerDetalleArticulo can include the final price in the
        // shared text.
        if (mArticulo != null) {
            mArticulo.setPrecioFinal(total);
        }

    }

    /**
     * Ids are positions, so an item that moves to another position gets a different id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView hands a recycled holder back only to the
     * same position. onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Checks that a card's amount is positive. For VD companies, and FR companies without
     * isQuiebreStkFranq, it also checks the amount against stock. Amounts are compared in packs as
     * floats, with the totalized amount added. Example: 2 packs and 6 units with res 12 plus "0.5"
     * gives 3.0, allowed against a stock of 3. Other companies pass any positive amount; zero or
     * an exception fails.
     */
    private static boolean validarLineaPedido(Articulo articuloIngresado){
        try {
            if (articuloIngresado.getCantidad() > 0 || articuloIngresado.getResto() > 0) {
                if (empresa != null && empresa.getMmv() != null && (empresa.getMmv().equals("VD") || (empresa.getMmv().equals("FR") && !empresa.isQuiebreStkFranq()))) {
                    float cantConResto = articuloIngresado.getCantidad() + (Float.valueOf(String.valueOf(articuloIngresado.getResto())) / Float.valueOf(String.valueOf(articuloIngresado.getRes())));
                    float stkDisponible = articuloIngresado.getStkcan() + (Float.valueOf(String.valueOf(articuloIngresado.getStkres())) / Float.valueOf(String.valueOf(articuloIngresado.getRes())));

                    try {
                        if (articuloIngresado.getCantidadTotalizada() != null
                                && !articuloIngresado.getCantidadTotalizada().equals("")) {
                                cantConResto += Float.valueOf(articuloIngresado.getCantidadTotalizada());
                        }
                    }catch(Exception e){

                    }
                    if (cantConResto <= stkDisponible) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return true;

            } else {
                return false;
            }
        } catch (Exception e){
            return false;
        }
    }
    /**
     * Stock exists when stkcan + stkres / res is above 0, with res 0 counted as 1. Example: 0
     * packs and 3 units of 12 give 0.25, which is true; 0 and 0 give false.
     */
    private static boolean validarStock(int stkcan, int stkres, int res) {
        float stkRes;
        if(res == 0){
            res = 1;
        }
        stkRes = Float.parseFloat(String.valueOf(stkcan)) + Float.parseFloat(String.valueOf(stkres)) / res;
        return stkRes > 0;
    }

    /**
     * Builds the text shared from the menus: the description between asterisks, and net and final
     * prices between underscores. If the client has at least one of the article's promotions, it
     * adds a description of every promotion detail of the article. Type 2 lists each tier, 3 the
     * gift, 1 the required packs, 4 nothing, and others the promotion's description. An exception
     * ends the text where it happened.
     */
    private SpannableStringBuilder obtenerDetalleArticulo(Articulo articuloIngresado){
        SpannableStringBuilder detalle = new SpannableStringBuilder();
        try {
            String precioFinal = "$ " + Util.redondear2Decimales_RetornaString(articuloIngresado.getPrecioFinal());
            String precioNeto = "$ " + Util.redondear2Decimales_RetornaString(articuloIngresado.getPrecioProducto());
            detalle.append("\n");
            detalle.append("*" + articuloIngresado.getDes() + "*");
            detalle.append("\n");
            detalle.append("Precio Neto: _" + precioNeto + "_");
            detalle.append("\n");
            detalle.append("Precio Final: _" + precioFinal + "_");
            detalle.append("\n");

            boolean isClienteCumpleCondicionPromo = false;

            //VALIDAR QUE EL CLIENTE CUMPLA CON LOS CRITERIOS
            List<DetallePromo> listDetallePromocionDelArticulo = manager.obtenerDetallePromoXArticuloPorArt(articuloIngresado.getCod());

            for (DetallePromo detallePromo : listDetallePromocionDelArticulo){
                PromosXCli promocionesDao = manager.obtenerPromosXClienteYCodPromo(pdv.getCli(), detallePromo.getCodpromo());
                if (promocionesDao != null){
                    isClienteCumpleCondicionPromo = true;
                    break;
                }
            }
            if (isClienteCumpleCondicionPromo) {
                if (listDetallePromocionDelArticulo != null && listDetallePromocionDelArticulo.size() > 0) {
                    detalle.append("\n");
                    detalle.append("Promoción aplicada");
                    detalle.append("\n");
                    for (DetallePromo detallePromocionDelArticulo : listDetallePromocionDelArticulo) {
                        PromocionesDao promocionesDao = manager.obtenerPromocionesPorCodPromo(detallePromocionDelArticulo.getCodpromo());
                        String tituloPromocion = promocionesDao.getTitulo() != null ? "*" + promocionesDao.getTitulo().toString().trim() + "*    " : "Promo detallada:   ";
                        detalle.append(tituloPromocion);
                        detalle.append("\n");

                        if (promocionesDao.getTipo().equals("2")){
                            List<DetallePromo> listDetallesPromoArticuloDescuento = manager.obtenerDetallePromoXArticuloDesc(articuloIngresado.getCod(), detallePromocionDelArticulo.getCodpromo());
                            detalle.append("Si comprás: " + " ");
                            for (DetallePromo detallePromoArticuloDescuento : listDetallesPromoArticuloDescuento) {
                                detalle.append("\n");
                                detalle.append(detallePromoArticuloDescuento.getCantreq() + " unidades o más, obtenés un " + detallePromoArticuloDescuento.getBonif() + "% de descuento.");
                            }
                        } else if (promocionesDao.getTipo().equals("3")) { // promo de regalo
                            Articulo articulo = manager.obtenerArticuloxId(detallePromocionDelArticulo.getArtbon());
                            if(articulo != null) {
                                detalle.append("Si comprás " + detallePromocionDelArticulo.getCantreq() + " unidades, obtenés de regalo " + Double.valueOf(detallePromocionDelArticulo.getCantrega()).intValue() + " unidades de " + articulo.getDes());
                            }
                        } else if (promocionesDao.getTipo().equals("1")){ // promo de descuento por bultos
                            Articulo articulo = manager.obtenerArticuloxId(detallePromocionDelArticulo.getArtbon());
                            if (articulo != null) {
                                // Packs from required units, rounded to 2 decimals, using the res
                                // of the artbon article: 18 units with res 12 give 1.5. A res of 0
                                // or less counts as 1.
                                double cantBultos = ((double) detallePromocionDelArticulo.getCantreq()/(articulo.getRes() > 0 ? articulo.getRes() : 1));
                                cantBultos = (double) Math.round(cantBultos * 100) / 100;
                                detalle.append("Si comprás  "+ cantBultos + " Bultos o más, obtenés un " + detallePromocionDelArticulo.getBonif() + "% de descuento");
                            }
                        } else if (promocionesDao.getTipo().equals("4")) {

                        } else {
                            detalle.append("La promoción se aplica cuando se confirma el pedido.");
                            detalle.append("\n");
                            detalle.append(promocionesDao.getDescripcion());
                        }
                    }
                }
            }
            detalle.append("\n");
            detalle.append("\n");
            detalle.append("Enviado desde Vendo");
        } catch (Exception error){

        }
        return detalle;
    }

	/**
	 * Price of the ordered amount: packs from Util.calcularBultosTotal times the unit price,
	 * multiplied by val for pesable articles, rounded to 3 decimals.
	 */
	private static double calcularPrecioTotal ( Articulo articuloIngresado )
	{
		float peso = 1f;

		if ( articuloIngresado != null )
		{
			try
			{
				if ( articuloIngresado.isPesable() )
					peso = articuloIngresado.getVal();
			} catch ( Exception e )
			{
			}
		}

		return Util.redondear3Decimales(
				peso * Util.calcularBultosTotal( articuloIngresado.getCantidad(), articuloIngresado.getResto(), articuloIngresado.getRes() ) * articuloIngresado.getPrecioProducto() );
	}


	public static void completarTodosSugeridos () {

	}


	/**
	 * Units from packs and rest: 2 packs and 3 units with 12 per pack give 27. A pack size of 0
	 * counts as 1, so 2 and 3 give 5.
	 */
	public static float calcularUnidadesTotal(float cantidadIngresada, float restoIngresado, int uXb ){

        if(uXb == 0 ){
            uXb = 1;
        }
    	float unidades =  cantidadIngresada * uXb;
		return  unidades + restoIngresado;
	}




	
	/**
	 * Watcher for the unit field in article mode. It turns the typed units into packs and rest on
	 * the article, validates them, and refreshes the price and the gama badge. onBindViewHolder
	 * points its fields at the bound card. Views it has no field for, such as the discount text
	 * and the progress bar, are the adapter's static ones.
	 */
	protected static class ProductQuantityListenerUnitario implements TextWatcher {

		protected List<Articulo> dataSetArticulos;
		protected List<LineaPedido> dataSetLineas;
        protected List<LineaPedido> lineas;
		protected Context mContext;	
		protected EditText edtArticulo;
		protected EditText bonificaInput;
		protected Articulo articulo;
		protected Cabecera cabecera;
		protected CardView card_regalo;
		protected Button btnPildoraPromo;
		protected Button btnPildoraStock;
		protected Button btnPildoraCombo;
		protected Button btnPildoraSoloControla;
        protected boolean esIniciaTextWatcher;
        protected TextView product_unit_price_number;

        protected TextView product_pack_price_number;

        protected CardView card_cambio;

        protected CardView card_view;

        protected LinearLayout ln_main_bonif;
        protected LinearLayout ln_cumplio_gama;
        protected LinearLayout ln_tipo_volumen;
        protected ImageView imv_cambios_bonif;
        protected TextView tv_cumplio_gama;
        protected TextView tv_tipo_volumen;
        protected ImageView imagen_cumplio_gama;
        protected ImageView imv_gama;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Emptied field: the article drops to zero and the price and gama badge refresh
			// immediately. No preference is written and no validation runs.
			if(s != null && s.toString().isEmpty()){
				articulo.setCantidad(0);
				articulo.setResto(0);
				if(gama != null) {
					CardCargaPedido.SetcumplioGama(mContext, articulo, card_view, imagen_cumplio_gama, tv_cumplio_gama, ln_cumplio_gama, imv_gama, dataSetLineas, dataSetArticulos, tv_tipo_volumen, ln_tipo_volumen);
				}
				CardCargaPedido.cargarTotales(card_regalo, true, articulo,
						null, pdv, cabecera, product_pack_price_number, product_price_descuento,
						progreso, lnprecio_pack, product_quantity_regalo, product_name_regalo, product_code_regalo,
						btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla, bonificaInput
						, null, false, "ProductQuantityListenerUnitario-textwatcher", imv_cambios_bonif, ln_main_bonif, null, true, esIniciaTextWatcher, product_unit_price_number);
				return;
			}

			// Records in the preferences that a quantity was typed on an article card.
			Util.guardarPreferenciaBoolean("IS_CARGO_CANTIDAD_CARD_ARTICULO",true, mContext);
			
			final String txt = s.toString();


			edtArticulo.setError(null);

			int cantidadBulto = 0;
			int restoArticulo = 0;

			try {
                // Units to packs and rest. A non-numeric text leaves 0 packs and 0 rest.
                int [] cantUnidadAux = Util.convertirUnidadesABulto(Integer.parseInt(txt), articulo.getRes());
                cantidadBulto = cantUnidadAux[0];
                restoArticulo = cantUnidadAux[1];
			}catch (Exception e){
				e.printStackTrace();
			}

			// Pesable articles in FR/VD companies are loaded as a plain quantity
			if((empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD") ) && articulo.isPesable())
			{
				articulo.setCantidad(Integer.parseInt(String.valueOf(cantidadBulto)));
				articulo.setResto(Integer.parseInt(String.valueOf(restoArticulo)));

			}else
			{

			// Only a changed, non-blank amount is applied. An article with price 0 gets quantity 0
			// instead.
			if (!txt.equals(TextUtils.pointsZero) && StringUtils.isNotBlank(txt) )
			{
				
				if(articulo.getCantidad() != cantidadBulto || articulo.getResto() != restoArticulo){
					
					//VALIDAMOS QUE EXISTA EL PRECIO UNITARIO DEL ARTICULO 
					if (articulo.getPrecioProducto() == 0)
					{
						articulo.setCantidad( 0 );
					}
					else
					{
						try
						{				
							articulo.setCantidad(cantidadBulto);
							articulo.setResto(restoArticulo);
		
							//VALIDAMOS QUE EL ARTICULO RESPETE EL FACTOR Y LA UNIDAD MINIMA DE VENTA
							if ( !UtilPedido.respetaUMVtaFactorPorArticulo( articulo ) ) {
								// Minimum unit and factor are checked first. The stock message
								// appears only when they pass and the company is VD or FR.
								edtArticulo.setError(mContext.getString(R.string.la_configuraci_n_de_este_art_culo_solo_permite_) + mContext.getString(R.string.unidad_minima) + Math.round(articulo.getMin()) + mContext.getString(R.string.factor) + Math.round(articulo.getFac()));
                            }else  {
                                    if(empresa != null && empresa.getMmv() != null && (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))){
                                        if(!validarLineaPedido(articulo)){
                                            if(articulo.getCantidad() == 0 && articulo.getResto() == 0){
                                                edtArticulo.setError( "Debe ingresar cantidad mayor a 0." );
                                            }else {
                                                edtArticulo.setError("La cantidad ingresada supera el stock disponible." );
                                            }
                                        }else {
                                            edtArticulo.setError(null );
                                        }
                                    } else {
                                        edtArticulo.setError(null );
                                    }
                            }
                        } catch ( Exception e )
						{
						}							
					}
				}
			} else
			{
				if (!StringUtils.isNotBlank( txt ))
					articulo.setCantidad( 0 );
			}

            // The price refresh runs only on this non-pesable path; FR or VD pesable articles are
            // not repriced here.
            CardCargaPedido.cargarTotales(card_regalo, true, articulo,
                    null, pdv, cabecera, product_pack_price_number, product_price_descuento,
                    progreso, lnprecio_pack, product_quantity_regalo, product_name_regalo, product_code_regalo,
                    btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla, bonificaInput
                    , null, false, "ProductQuantityListenerUnitario-textwatcher", imv_cambios_bonif, ln_main_bonif, null, true, esIniciaTextWatcher, product_unit_price_number);

			}
			// The gama badge and the host's gama totals refresh after every non-empty change while
			// the static gama is set.
			if(gama != null) {
				SetcumplioGama(mContext, articulo, card_view, imagen_cumplio_gama, tv_cumplio_gama, ln_cumplio_gama, imv_gama,dataSetLineas,dataSetArticulos, tv_tipo_volumen, ln_tipo_volumen);

                Intent intent = new Intent("KEY_BROADCAST_CARGA");
                intent.putExtra("KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA", "KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA");
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
			}
		}
		/**
		 * Enter moves focus to the bonus field and consumes the key.
		 */
		public void setEnterKeyListener(EditText edt) {

			edt.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if ((keyCode == KeyEvent.KEYCODE_ENTER)
							|| (event.getAction() == 261)) {
						Log.d(TAG,"ProductQuantityListener (R.id.bonificaInput) -   " + "----------------------------");
						bonificaInput.requestFocus();
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * Watcher for the weight field in article mode. For FR or VD pesable articles it stores the
	 * weight together with the pack count read from the quantity field and checks the weight
	 * bounds. For other articles it treats the text as a "cantidad.resto" amount. It never calls
	 * cargarTotales.
	 */
	protected static class ProductQuantityListenerPeso implements TextWatcher {

		protected Articulo articulo;
		protected Context mContext;
		protected EditText edtcant;
		protected EditText edtArticulo;


		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			final String txt = s.toString();
			edtArticulo.setError( null );
			
            // Pesable articles in FR/VD companies are loaded by weight
            if((empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD")) && articulo.isPesable())
            {
				// Installed on the static weight field on every change, limiting the decimals
				// through DecimalDigitsInputFilter.
				product_quantityPeso.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(100000, 3)});
				if (StringUtils.isNotBlank(txt)) {
					Float pesoIngreado = Float.parseFloat(txt);
					// Only a changed weight is applied. The pack count comes from edtcant, the
					// quantity field of the same bind.
					if (articulo.getPeso() != pesoIngreado) {
						try {
							int cantidadBulto;
							int restoArticulo;
							int[] cantUnidadAux = UtilPedido.convertirCantidadPuntoRestoACantReales(StringUtils.isNotBlank(txt) ?  edtcant.getText().toString() : "0.0", articulo.getRes());
							cantidadBulto = cantUnidadAux[0];
							restoArticulo = cantUnidadAux[1];
							articulo.setCantidad(cantidadBulto);
							articulo.setResto(restoArticulo);
							articulo.setPeso(pesoIngreado);
							if (!UtilPedido.respetaCotasPeso(articulo, pesoIngreado, String.valueOf(cantidadBulto)))
								edtArticulo.setError(Application.context.getString(R.string.la_configuraci_n_de_este_art_pesable_) + "(Min: " + Math.round(articulo.getPesoCotaInferior()) + "- Max: " + Math.round(articulo.getPesoCotaSuperior()) + ") Por Bulto Ingresado");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Blank weight: the cantidad_cero error shows and the host is asked to refresh
					// prices.
					edtArticulo.setError(Application.context.getString(R.string.cantidad_cero));
					Util.enviarBroadcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
				}
			} else {
				int cantidadBulto = 0;
				int restoArticulo = 0;
				// Blank text is read as "0.0", so both amounts are 0 before the checks.
				int[] cantUnidadAux = UtilPedido.convertirCantidadPuntoRestoACantReales(StringUtils.isNotBlank(txt) ? txt : "0.0", articulo.getRes());
				cantidadBulto = cantUnidadAux[0];
				restoArticulo = cantUnidadAux[1];
				if (!txt.equals(TextUtils.pointsZero) && StringUtils.isNotBlank(txt)) {
					if (articulo.getCantidad() != cantidadBulto || articulo.getResto() != restoArticulo) {
						//VALIDAMOS QUE EXISTA EL PRECIO UNITARIO DEL ARTICULO
						if (articulo.getPrecioProducto() == 0) {
							edtArticulo.setError("El artículo que desea agregar no tiene precio asignado.");
							articulo.setCantidad(0);
						} else {
							try {
								articulo.setCantidad(cantidadBulto);
								articulo.setResto(restoArticulo);

								//VALIDAMOS QUE EL ARTICULO RESPETE EL FACTOR Y LA UNIDAD MINIMA DE VENTA
								if (!UtilPedido.respetaUMVtaFactorPorArticulo(articulo)) {
									edtArticulo.setError(mContext.getString(R.string.la_configuraci_n_de_este_art_culo_solo_permite_) + mContext.getString(R.string.unidad_minima) + Math.round(articulo.getMin()) + mContext.getString(R.string.factor) + Math.round(articulo.getFac()));
                                } else  {
                                    if(empresa != null && empresa.getMmv() != null && (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))){
                                        if(!validarLineaPedido(articulo)){
                                            if(articulo.getCantidad() == 0 && articulo.getResto() == 0){
                                                edtArticulo.setError( "Debe ingresar cantidad mayor a 0." );
                                            }else {
                                                edtArticulo.setError("La cantidad ingresada supera el stock disponible." );
                                            }
                                        }else {
                                            edtArticulo.setError(null );
                                        }
                                    } else {
                                        edtArticulo.setError(null );
                                    }
                                }
                            } catch (Exception ignored) {
							}
						}
					}
				} else {
					if (!StringUtils.isNotBlank(txt))
						articulo.setCantidad(0);
				}
			}
		}
	}


    /**
     * Shows the progress bar on the UI thread before the task and hides it afterwards. The
     * background step returns null.
     */
    class cargarSugeridos extends AsyncTask<String, String, String> {

        public cargarSugeridos() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progreso.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... aurl) {

            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);

            progreso.setVisibility(View.GONE);


        }
    }

    /**
     * Watcher for the pack quantity field in article mode. It parses "cantidad.resto", stores the
     * amount on the article after the price, minimum-factor and stock checks, copies the typed
     * bonus into the article, reprices the card, and tells the host which position changed.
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

            // Any non-blank text records in the preferences that a quantity was typed.
            if (!(sValue.toString().trim().isEmpty()) && !(sValue.toString().equals(""))) {
                Util.guardarPreferenciaBoolean("IS_CARGO_CANTIDAD_CARD_ARTICULO", true, mContext);
            }

            String claveProducto;
            String cantidadRegaloStr;

            String textoRecibido = sValue.toString();

            edtArticulo.setError(null);

            // FR or VD pesable articles take the amount without validation; blank text becomes
            // 0.0.
            if ((empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD")) && articulo.isPesable())
            {
                String cantidadString = textoRecibido;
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

                // A changed, non-blank amount other than TextUtils.pointsZero is applied. Price 0
                // forces quantity 0; otherwise the quantity and rest are stored and checked.
                if (!textoRecibido.equals(TextUtils.pointsZero) && StringUtils.isNotBlank(textoRecibido)
                        && (articulo.getCantidad() != cantidadReal[0] || articulo.getResto() != cantidadReal[1])) {
                    if ( articulo.getPrecioProducto() == 0 ) {
                        articulo.setCantidad(0);
                    } else {
                        try {
                            int nuevaCantidad = cantidadReal[0];
                            int nuevoResto = cantidadReal[1];

                            articulo.setCantidad(nuevaCantidad);
                            articulo.setResto(nuevoResto);

                            if (!UtilPedido.respetaUMVtaFactorPorArticulo(articulo)) {
                                edtArticulo.setError(mContext.getString(R.string.la_configuraci_n_de_este_art_culo_solo_permite_) +
                                        mContext.getString(R.string.unidad_minima) + Math.round(articulo.getMin()) +
                                        mContext.getString(R.string.factor) + Math.round(articulo.getFac()));
                            } else {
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
                    // An unchanged amount is checked again for minimum and factor. Blank text sets
                    // the quantity to 0 and leaves the rest as it was.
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

            // Totals run only when a client is set.
            if(articulo != null && pdv != null){
                if(product_pack_price_number != null){
                    claveProducto = product_pack_price_number.getText().toString();
                }
                if(product_pack_price_number != null){
                    cantidadRegaloStr = product_pack_price_number.getText().toString();
                }

                // The bonus box text is normalised into the article: "10" becomes "10.0", and
                // blank or "." becomes "".
                if(articulo != null) articulo.setBonificacion((StringUtils.isNotBlank(bonificaInput.getText().toString()) && !bonificaInput.getText().toString().trim().equals(".")) ? String.valueOf(Double.valueOf(bonificaInput.getText().toString())) : "");

                Log.d(TAG,"ProductQuantityListener  -   ----------------------------");
                cargarTotales(card_regalo, true, articulo, null, pdv, cabecera, product_pack_price_number,
                        product_price_descuento, progreso, lnprecio_pack, product_quantity_regalo, product_name_regalo,
                        product_code_regalo, btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla,
                        bonificaInput, null, false, "ProductQuantityListener-textwatcher", imv_cambios_bonif, ln_main_bonif, null, true, esIniciaTextWatcher, product_unit_price_number);

                // After its first totals run the watcher no longer counts as initial, which
                // changes how cargarTotales handles a differing bonus.
                esIniciaTextWatcher = false;
            }
            // Sent after every change, empty or not, with the card's list position so the host can
            // refresh that item.
            Intent intent = new Intent("KEY_BROADCAST_CARGA");
            intent.putExtra("KEY_BROADCAST_ACTUALIZA_ITEM", listPosition);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);

            if(gama != null){
                Intent i = new Intent("KEY_BROADCAST_CARGA");
                i.putExtra("KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA", "KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA");
                i.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(i);
            }
        }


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
     * Watcher for the bonus field. When the user types while the box has focus, it stores the
     * normalised bonus, recomputes the promotion and the card price, and flags a bonus that
     * differs from the promotion. It works on the line when pedido is set, otherwise on the card's
     * article.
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
            // tieneFoco comes from onTextChanged, which runs before this method for the same edit.
            // Text set by code while the box has no focus, as happens during binding, is therefore
            // ignored.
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
                        // Empty text counts as a bonus of "0".
                        bonificacion = textoRecibido;
                    } else {bonificacion = "0";}

                  try {
                        if ( articulo != null && articulo.getPrecioProducto() == 0 ) {
                            articulo.setCantidad(0);
                    } else {
                        // The article takes the normalised bonus whenever one is set: "15" becomes
                        // "15.0".
                        if(articulo != null) articulo.setBonificacion((StringUtils.isNotBlank(bonificacion) && !bonificacion.trim().equals(".")) ? String.valueOf(Double.valueOf(bonificacion)) : "");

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
                        // bonification "". Without an order line (article-loading mode) every
                        // change recalculates, from the card's article, as the quantity listeners do.
                        if (!bonificacion.equals("") && (pedido == null || bonificacionAnterior != Double.valueOf(bonificacion))){
                                Articulo articuloAux = pedido != null ? new Articulo() : articulo;   //Articulo con precio con bonificacion
                            try {
                                String bonificacionGuardar = (StringUtils.isNotBlank(bonificacion) && !bonificacion.trim().equals(".")) ? String.valueOf(Double.valueOf(bonificacion)) : "";
                                if (pedido != null) pedido.setBonificacion(bonificacionGuardar);

                                // The host is asked to refresh prices before this card
                                // recalculates.
                                Util.enviarBroadcast(context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");

                                // The auxiliary article takes quantity, remainder, price and
                                // bonification from the order line, and res, IVA, exemption and
                                // iif from the stored article. If the stored article is missing,
                                // no promo is applied and resultado keeps its defaults (0.0,
                                // false, "0"). Without an order line the promo is applied to the
                                // card's article itself.
                                Articulo articuloBase = pedido != null ? manager.obtenerArticuloxId(pedido.getCodigo()) : null;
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
                                    // The promotion is evaluated on the temporary article built
                                    // from the line.
                                    resultado = aplicoPromoUpdate(articuloAux, pdv.getCli(), btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla);
                                } else if (pedido == null) resultado = aplicoPromoUpdate(articuloAux, pdv.getCli(), btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla);
                                //Cálculos Totales
                                if(esIniciaTextWatcher && resultado.bonif != Double.valueOf(bonificacion) && Double.valueOf(bonificacion) > 0){
                                    // A differing positive bonus gets the warning frame only while
                                    // esIniciaTextWatcher is set, which every bind does; otherwise
                                    // the warning is cleared. The line keeps the result in both
                                    // cases.
                                    resultado.msj = context.getResources().getString(R.string.cambios_bonif);
                                    if (pedido != null) pedido.resultadoAplicaPromo = resultado;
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
                                    if (pedido != null) pedido.resultadoAplicaPromo = resultado;
                                    ln_main_bonif.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                                    imv_cambios_bonif.setVisibility(View.GONE);
                                }

                                    // Totals use the line when there is one. Otherwise they use a
                                    // line built from the article when a header exists, passing
                                    // quantity "1" for an empty article as cargarTotales does.
                                    double precioUnitario = pedido != null ? pedido.getPrecioProducto() :articuloAux.getPrecioProducto();
                                    LineaPedido lineaPedidoCalculos;
                                    if(pedido != null){
                                        lineaPedidoCalculos = pedido;
                                    }else{
                                        if(cabecera != null) lineaPedidoCalculos = articuloAux.getLineaPedido(cabecera.getId() , articuloAux.getBonificacion(), articuloAux.getResto(), articuloAux.getTipoDeCambio(), articuloAux.getCantidad(), articuloAux.getPrecioProducto(), articuloAux.getIdLin(), articuloAux.getPeso());
                                        else lineaPedidoCalculos = null;
                                    }
                                    CalculosTotales calculosTotales = new CalculosTotales(articuloAux , precioUnitario, lineaPedidoCalculos, manager, pedido != null ? String.valueOf(pedido.getCantidad()) : ((articuloAux.getCantidad() > 0 || articuloAux.getResto() > 0) ? String.valueOf(articuloAux.getCantidad()) : "1" ), String.valueOf(pedido != null ? pedido.getResto() : articuloAux.getResto()), String.valueOf(pedido != null ? pedido.getBonificacion() : articuloAux.getBonificacion()), pdv, cabecera);
                                    double subtotal = calculosTotales.calcularPrecioTotal() - calculosTotales.calcularBonificacionTotal();

                                    double per212Total = calculosTotales.calcularPerc212Total();
                                    double per3337Total = calculosTotales.calcularPerc3337Total();
                                    double impIntTotal = calculosTotales.calcularImpIntTotal();
                                    double ivaTotal = calculosTotales.calcularIVAInscTotal();
                                    double ivaTotalSinBonif = calculosTotales.calcularIVAInscTotalSinBonif();
                                    double iibbUnitario = calculosTotales.calcularIIBBUnitario(pedido);
                                    double OtrosImpUnitario = calculosTotales.calcularOtrosImpuestosUnitario(pedido);
                                    double totalFactura;

                                    // As in cargarTotales, discount by amount with a positive
                                    // bonus adds IVA without bonus to the full price; otherwise
                                    // IVA is added to the discounted subtotal. Other taxes are
                                    // added last.
                                    if (empresa.isDescuentoPorMonto() && (calculosTotales.calcularBonificacionTotal() > 0)) {
                                        lnprecio_desc.setVisibility(View.VISIBLE);
                                        product_pack_price_number.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(0),3)), manager));
                                        totalFactura = Double.valueOf(Util.redondear2Decimales(calculosTotales.calcularPrecioTotal()) + Util.redondear2Decimales(ivaTotalSinBonif) + Util.redondear2Decimales(iibbUnitario) + Util.redondear2Decimales(impIntTotal) + Util.redondear2Decimales(per212Total) + Util.redondear2Decimales(per3337Total)) -  Util.redondear2Decimales(0);
                                    } else {
                                        totalFactura = Double.valueOf(Util.redondear2Decimales(subtotal) + Util.redondear2Decimales(ivaTotal) + Util.redondear2Decimales(iibbUnitario) + Util.redondear2Decimales(impIntTotal) + Util.redondear2Decimales(per212Total) + Util.redondear2Decimales(per3337Total)) -  Util.redondear2Decimales(0);
                                    }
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
                        // An emptied bonus is stored as "0" on the article, or on the line when
                        // there is no article.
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
            // Focus is sampled on every edit, and afterTextChanged acts only when the box had
            // focus at that moment.
            if(bonificaInput.hasFocus()) tieneFoco = true;
            else tieneFoco = false;
        }

        boolean tieneFoco = false;

        /**
         * Consumes Enter in the bonus box without moving focus; nextPosition is only logged.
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

    /**
     * Watcher for the unit field in line mode. It converts the typed amount to packs and rest and
     * writes it to the line when it passes the minimum-factor and stock checks. It then refreshes
     * the price and the gama badge and asks the host to refresh prices.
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
            // Unit-selling companies also accept "cajas.unidades": "2.5" is turned into units with
            // the article's res before parsing. A malformed text stays as typed and fails the
            // parse below.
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
                // A non-numeric text leaves both amounts at 0.
                int[] cajasUnidades = Util.convertirUnidadesABulto(Integer.parseInt(cantidadIngresada), articulo.getRes());
                cantidadCajas = cajasUnidades[0];
                cantidadUnidades = cajasUnidades[1];
            } catch (Exception e) {
                e.printStackTrace();
            }

            // FR or VD pesable articles write packs and rest to the line without checks.
            if ((empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD")) && articulo.isPesable()) {
                pedido.setCantidad(cantidadCajas);
                articuloKitsBulto.setCantidad(pedido.getCantidad());
                pedido.setResto(cantidadUnidades);
            } else {
                articuloKitsBulto.setCantidad(cantidadCajas);
                // Positive, changed amounts are first validated on the stored article; the line
                // changes only when the checks pass.
                if (StringUtils.isNotBlank(cantidadIngresada) && (cantidadCajas > 0 || cantidadUnidades > 0)) {
                    if (pedido.getCantidad() != cantidadCajas || pedido.getResto() != cantidadUnidades) {
                        try {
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
                                Util.enviarBroadcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    edtArticulo.setError(Application.context.getString(R.string.cantidad_cero));
                    Util.enviarBroadcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                    articuloKitsBulto.setCantidad(0);
                }
                // Prices the card in loading mode on the stored article. The price views, pdv and
                // progreso used here are the adapter's static fields, those of the last bound
                // card, because this class holds no fields for them.
                cargarTotales(card_regalo, true, articulo, null, pdv, cabecera, product_pack_price_number, product_price_descuento, progreso, lnprecio_pack, product_quantity_regalo, product_name_regalo, product_code_regalo, btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla, bonificaInput, null, false, "LineaQuantityListenerUnitario-textwatcher", imv_cambios_bonif, ln_main_bonif, null, true, false, product_unit_price_number);
            }


            // An emptied field zeroes the line, except on exchange (X) lines.
            if (s != null && s.toString().isEmpty() && (pedido.getTipoOperacion() == null || (pedido.getTipoOperacion() != null && !pedido.getTipoOperacion().equals("X")))) {
                pedido.setCantidad(0);
                pedido.setResto(0);
            }

            new Articulo();
            // articuloKitsBulto carries the parsed amounts to the gama badge.
            articuloKitsBulto.setCantidad(cantidadCajas);
            articuloKitsBulto.setResto(cantidadUnidades);
            if (gama != null) {
                SetcumplioGama(mContext, articuloKitsBulto, card_view, imagen_cumplio_gama, tv_cumplio_gama3, ln_cumplio_gama2, imv_gama2, dataSetLineas, dataSetArticulos, tv_tipo_volumen, ln_tipo_volumen);
            }

            // carga en pedido con resto 0
            if (pedido.getCantidad() == 0 && pedido.getResto() == 0) {
                edtArticulo.setError(Application.context.getString(R.string.cantidad_cero));
                Util.enviarBroadcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
            }
            if (gama != null) {
                Intent intent = new Intent("KEY_BROADCAST_CARGA");
                intent.putExtra("KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA", "KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA");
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

    /**
     * InputFilter that restricts the decimal format of the weight field.
     *
     * Input filter whose pattern is built from the two limits minus one. With (100000, 3) it
     * accepts up to 99999 digits, then optionally a point and up to 2 decimals, or a lone point,
     * or empty text.
     */
    public static class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," +
                    (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The filter matches dest, the text before this edit, not the text the edit would
            // produce. Returning "" rejects the inserted characters; null accepts them.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    /**
     * Watcher for the weight field in line mode. When the article is not pesable, or the company
     * is neither FR nor VD, it treats the text as "cantidad.resto" and writes it to the line after
     * the minimum-factor check. FR or VD pesable articles store the typed weight in the line, with
     * an error when it is outside the weight bounds.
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
            // && binds tighter than ||, so this branch runs for companies other than FR and VD, or
            // for non-pesable articles.
            if (!empresa.getMmv().equals("FR") && !empresa.getMmv().equals("VD") || !articulo.isPesable()) {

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

                                Util.enviarBroadcast(context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    edtArticulo.setError(context.getString(R.string.cantidad_cero));
                    Util.enviarBroadcast(context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                }
            } else {

                product_quantityPeso.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(100000, 3)});
                if (StringUtils.isNotBlank(value)) {
                    Float valorNuevo = Float.parseFloat(value);
                    try {
                        if (!UtilPedido.respetaCotasPeso(articulo, valorNuevo, String.valueOf(pedido.getCantidad()))) {
                            edtArticulo.setError(context.getString(R.string.la_configuraci_n_de_este_art_pesable_) + "(Min: " + Math.round(articulo.getPesoCotaInferior()) + "- Max: " + Math.round(articulo.getPesoCotaSuperior()) + ") Por Bulto Ingresado");
                            // The weight is stored even when out of bounds; only an in-bounds
                            // weight asks the host to refresh prices.
                            pedido.setPeso(valorNuevo);
                        } else {
                            pedido.setPeso(valorNuevo);
                            Util.enviarBroadcast(context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    edtArticulo.setError(context.getString(R.string.cantidad_cero));
                    Util.enviarBroadcast(context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                }
            }
        }
    }

    /**
     * Watcher for the pack quantity field in line mode. It writes validated "cantidad.resto"
     * amounts into the line, then prices the card in line mode with a temporary article carrying
     * the parsed amounts, and refreshes the gama badge.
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
                                        // For VD and FR companies the line changes only when
                                        // validarLineaPedido passes.
                                        pedido.setCantidad(cantidadCajas);
                                        pedido.setResto(cantidadUnidades);
                                        articuloKitsBulto.setPrecioProducto(pedido.getPrecioProducto());
                                        articuloKitsBulto.setCantidad(cantidadCajas);
                                        articuloKitsBulto.setResto(cantidadUnidades);
                                        articuloKitsBulto.setRes(articulo.getRes());
                                        Util.enviarBroadcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                                        edtArticulo.setError(null);
                                    }
                                } else {
                                    pedido.setCantidad(cantidadCajas);
                                    pedido.setResto(cantidadUnidades);
                                    articuloKitsBulto.setPrecioProducto(pedido.getPrecioProducto());
                                    articuloKitsBulto.setCantidad(cantidadCajas);
                                    articuloKitsBulto.setResto(cantidadUnidades);
                                    articuloKitsBulto.setRes(articulo.getRes());
                                    Util.enviarBroadcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
                                    edtArticulo.setError(null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    edtArticulo.setError(Application.context.getString(R.string.cantidad_cero));
                    Util.enviarBroadcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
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
                // Pesable lines for FR or VD companies take the amount as typed, without checks.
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
            String cantidad = "0.0";
            if (StringUtils.isNotBlank(value)) {
                cantidad = value;
            }
            // The amounts are parsed again from the text, so articuloKitsBulto holds what was
            // typed even when the line kept its old values.
            int[] cant = UtilPedido.convertirCantidadPuntoRestoACantReales(cantidad, this.articulo.getRes());
            cantidadCajas = cant[0];
            cantidadUnidades = cant[1];

            articuloKitsBulto.setCantidad(cantidadCajas);
            articuloKitsBulto.setResto(cantidadUnidades);
            articuloKitsBulto.setRes(this.articulo.getRes());
            ResultadoAplicaPromo resultadoAplicaPromo = new ResultadoAplicaPromo(0.0, false, "0");
            product_price_descuento.setVisibility(View.GONE);
            if (CardCargaPedido.pdv != null) {
                String part_price = product_pack_price_number != null ? product_pack_price_number.getText().toString() : "0";
                String pkprecio_auxiliar = product_pack_price_number != null ? product_pack_price_number.getText().toString() : "0";

                // escarga false sends cargarTotales down its line path, where it builds its own
                // article from pedido and the stored article.
                cargarTotales(card_regalo, false, articuloKitsBulto, pedido, pdv, cabecera, product_pack_price_number, product_price_descuento, progreso, lnprecio_pack, product_quantity_regalo, product_name_regalo, product_code_regalo, btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla, bonificaInput, null, false, "LineaQuantityListener-textwatcher", imv_cambios_bonif, ln_main_bonif, null, true, esIniciaTextWatcher, product_unit_price_number);
            }
            if (gama != null) {
                SetcumplioGama(mContext, articuloKitsBulto, card_view4, imagen_cumplio_gama, tv_cumplio_gama2, ln_cumplio_gama2, imv_gama2, dataSetLineas, dataSetArticulos, tv_tipo_volumen, ln_tipo_volumen);
            }

            // carga en pedido con resto 0
            if (pedido.getCantidad() == 0 && pedido.getResto() == 0) {
                edtArticulo.setError(Application.context.getString(R.string.cantidad_cero));
                Util.enviarBroadcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
            }
            if (gama != null) {
                Intent intent = new Intent("KEY_BROADCAST_CARGA");
                intent.putExtra("KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA", "KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA");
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

    /**
     * View Holder
     **/
    public static class CardItemHolder extends RecyclerView.ViewHolder {

        /**
         * Points the static view fields at this card's views. Both layouts share the card, badge
         * and volume views; the rest exist only in the browser layout. bonificaInput is set to a
         * single line with a Next keyboard action.
         */
        public CardItemHolder(View convertView) {
            super(convertView);

            card_view = convertView.findViewById(R.id.card_view);
            imagen_cumplio_gama = convertView.findViewById(R.id.imagen_cumplio_gama);
            tv_cumplio_gama = convertView.findViewById(R.id.tv_cumplio_gama);
            ln_cumplio_gama = convertView.findViewById(R.id.ln_cumplio_gama);
            motivocard_ln_main = convertView.findViewById(R.id.motivocard_ln_main);
            ln_tipo_volumen = convertView.findViewById(R.id.ln_tipo_volumen);
            tv_tipo_volumen = convertView.findViewById(R.id.tv_tipo_volumen);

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

                bonificaInput = convertView.findViewById(R.id.bonificaInput);
                bonificaInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                bonificaInput.setSingleLine();

                product_stk = convertView.findViewById(R.id.product_stk);
                product_acum = convertView.findViewById(R.id.product_acum);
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
//FIN_clase
