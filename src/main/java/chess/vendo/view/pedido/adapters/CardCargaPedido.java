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

/**
 * Adapter that lists either order lines (LineaPedido) or articles (Articulo) as cards. Most of its
 * state is static, so it is shared by every instance, and each constructor overwrites what the
 * previous adapter left there.
 */
public class CardCargaPedido extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    //CONSTANTES Y VARIABLES
    private static final String TAG = CardCargaPedido.class.getName();
    private List<LineaPedido> dataSetLineas;
    /**
     * Static, so getDataSetArticulos returns the list of whichever instance last assigned it. The
     * first two constructors replace it with a new empty list, and the article constructors
     * replace it with the caller's list without copying it.
     */
    private static List<Articulo> dataSetArticulos;
    static GamaDao gama;

    //      FIN


    //CONTEXTOS, ACTIVIDAD Y FRAGMENTOS
    private static Context mContext;
    private Activity actividad;
    //      FIN




    //    UI
    View view;
    String subtitulo;
    String titulo;
    boolean borrar_sugeridos_todos;
    boolean sugeridos_todos = false;
    boolean mostrarColor = false;
    boolean esFavorito = false;
    private static DatabaseManager manager;
    ArrayList<Integer> hiddenPositions = new ArrayList<>();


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


    static Cliente pdv;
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
     * Only the gama constructor assigns this. The other constructors leave the value from earlier,
     * and it decides both the inflated layout and how getItemCount counts.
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
    boolean esCarga;

    //  BONIFICACION PDA
    static EditText bonificaInput, bonificaInput_cambio, bonificaInput_regalo;




    boolean isHabilitaControles;
    boolean isHabilitaCBAccionesArt;
    boolean cumplio;
    boolean remarca = false;
    private boolean cargarCambio;
    static boolean isLinVacio;
    static boolean sectorVentaInteligenteHabilitado;

    static LabelImageView labelGama;
    /**
     * Every constructor resets this to true, for all instances at once.
     */
    static boolean esIniciaTextWatcher;
    static Empresa empresa;
    private static Cabecera cabecerasel;



    /**
     * Line-based constructor. The articles list starts empty, so getItemCount counts dataSetLineas
     * whenever it has entries.
     */
    public CardCargaPedido(int layout, List<LineaPedido> objects, DatabaseManager manager, Context mContext, Activity actividad, Cabecera cabecera, Cliente pdv, boolean isHabilitaControles, boolean isHabilitaCBAccionesArt) {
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
        // Fonts are loaded from assets on every construction and stored in public static fields
        // shared by all instances. The asset files must exist or creation fails.
        this.typeface_regular = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        this.typeface_bold = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf");
    }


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
        this.typeface_regular = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        this.typeface_bold = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf");
    }


    /**
     * Gama constructor. It sets esGama and uses articulosTemp as the static article list, which
     * must not be null because the gama count reads its size without a check.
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
     * Article-based constructor with change loading. It needs a non-null manager, because it reads
     * the company right away into the static empresa.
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
        this.empresa = manager.obtenerEmpresa();
        Util.init(mContext);


        this.typeface_regular = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        this.typeface_bold = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf");

    }

    public CardCargaPedido(List<Articulo> mArticuloTemp, DatabaseManager manager, Context mContext, CargaPedido cargaPedido, Cabecera cabecera, Cliente pdv, boolean isHabilitaControles, boolean sugeridostodos) {
        this.esCarga = true;
        this.mContext = mContext;
        this.actividad = actividad;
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
     * Fills the header total from the static client, header and manager, so it reflects the most
     * recently constructed adapter.
     */
    public void mostrarTotalPedido(TotalPedidoEncabezado tableData, List<LineaPedido> lineasPedidoList) {
        tableData.loadViewDataCarro(pdv, cabecera, manager, lineasPedidoList, mContext, actividad);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is not used. The layout depends only on esGama, and both branches wrap the view
        // in the same holder type.
        if (esGama == true) {
            // The field view keeps only the last inflated card. Each new holder overwrites it.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_gama, parent, false);
            return new CardItemHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item_browser, parent, false);
            return new CardItemHolder(view);
        }

    }




    public List<Articulo> getDataSetArticulos() {
        return dataSetArticulos;
    }





    @Override
    public int getItemCount() {
        // Order of checks: gama first, then non-empty lines, then non-empty articles, and 0 when
        // both are null or empty. For example, with 3 lines and 5 articles and esGama false, the
        // count is 3, because lines win over articles.
        if (esGama == true) {
            // No null check in this branch. esGama true with a null dataSetArticulos throws here.
            return dataSetArticulos.size();
        } else if (dataSetLineas != null && !dataSetLineas.isEmpty()) {
            return dataSetLineas.size();
        } else if (dataSetArticulos != null && !dataSetArticulos.isEmpty()) {
            return dataSetArticulos.size();
        } else {
            return 0;
        }
    }
}
