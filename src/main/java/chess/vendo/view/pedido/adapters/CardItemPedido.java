/*
 * Renders each order line (LineaPedido) as a card in a RecyclerView, pulling article, price list,
 * company, operation and promotion data from the shared DatabaseManager. Each constructor resolves
 * the client once, and onBindViewHolder then re-points the static view fields at the holder being
 * bound before filling in title, code, discount, weight, quantity, price, image and the error,
 * correction and promo pills. The price shown comes from obtenerTotalLinea, which uses the server
 * header's lines for historical orders and otherwise sums the tax components from CalculosTotales.
 * aplicoPromoUpdate picks the promotion that applies to the article for this client and delivery
 * date, then styles the promo pill through estiloBotonPromo. Every writer of the static view
 * fields must run asignarVistas for the current holder first, or it writes into another card.
 */
package chess.vendo.view.pedido.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.ResultadoAplicaPromo;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DetalleLinea;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dao.PromosXCli;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.callback.CallbackCorregirLineaSimularPedido;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.classes.CabeceraSrv_nuevo;
import chess.vendo.view.pedido.classes.CalculosTotales;
import chess.vendo.view.pedido.classes.LineaPedidoSrv_nuevo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * Declared with the generic ViewHolder type, but onCreateViewHolder only ever creates
 * CardItemHolder, which onBindViewHolder relies on when it casts.
 */
public class CardItemPedido extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view fields are static and point at the views of the most recently created or bound
     * CardItemHolder; onBindViewHolder points them at the holder it receives before writing.
     */
    private static TextView carditem_tv_titulo;
    private static TextView carditem_tv_titulo_desc;
    private static TextView carditem_tv_titulo_codigo;
    private static TextView tv_cantidad_text;
    private static TextView tv_cantidad_desc;    private static TextView tv_descuento_text;
    private static TextView tv_descuento_desc;    private static TextView tv_precio_text;
    private static TextView tv_precio_desc;
    private static TextView msj_texto;
    private static TextView tv_peso;
    private static TextView tv_peso_desc;
    private static LinearLayout lnpeso;
    /**
     * Singleton database access obtained in every constructor; every lookup during binding,
     * pricing and promo evaluation goes through it.
     */
    private DatabaseManager manager;
    /**
     * Client resolved once at construction; its cli code drives the promo lookup and its pre field
     * selects the price list in obtenerTotalLinea.
     */
    private Cliente cliente;
    private Context ctx;
    private LayoutInflater layoutinflater;
    private Activity actividad;
    private static LinearLayout ln_main;
    private static Typeface typeface_regular;
    private static Typeface typeface_bold;
    private static LinearLayout msj_error_stock_ln;
    private static LinearLayout msj_error_ln;
    static LinearLayout container_image;
    /**
     * Receives the idLin of a line when its pending correction pill is tapped; only the second and
     * third constructors set it.
     */
    CallbackCorregirLineaSimularPedido callbackCorregirLineaSimularPedido;
    /**
     * Static, and reloaded from the database on each bind that finds an article, so it holds the
     * company read most recently.
     */
    static Empresa empresa;
    static LinearLayout ln_pildoras;
    static Button btnPildoraCorregir;
    static Button btnPildoraPromo;
    static ImageView imageArticulo;
    /**
     * When true and cabeceraSrv_nuevo is set, line totals come from the server header's lines
     * instead of local pricing.
     */
    private Boolean historico = false;
    /**
     * Server-side order header, set only by the third constructor; together with historico it
     * selects the historical pricing path.
     */
    private CabeceraSrv_nuevo cabeceraSrv_nuevo;
    /**
     * Local order header, set only by the first two constructors; aplicoPromoUpdate reads its
     * delivery date to check promo validity.
     */
    private Cabecera cabecera;
    /**
     * Correction details matched to rows by idLin; the first constructor leaves it null, and then
     * no correction pill is shown.
     */
    List<DetalleLinea> listaDetallesLinea;

    /**
     * The initial empty list is replaced by the list each constructor receives, so the adapter
     * reads the caller's list directly and getItemCount follows its size.
     */
    private List<LineaPedido> dataSet = new ArrayList<>();

    /**
     * Used when there is no history flag, callback or detail list, so rows built this way never
     * get a correction pill.
     */
    public CardItemPedido(Context context, Activity actividad, Cabecera cabecera, List<LineaPedido> lineaPedido) {
        this.ctx = context;
        this.actividad = actividad;
        this.dataSet = lineaPedido;

        // The typeface is static, so each new adapter reloads it from assets and every instance
        // and holder shares the latest one.
        typeface_regular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");

        manager = DatabaseManager.getInstance(ctx);

        this.cabecera = cabecera;
        // A client code that is null, empty or "0" counts as missing; for example getCli()
        // returning "0" falls back to the lookup by internal client id.
        if (cabecera.getCli() != null && !cabecera.getCli().equals("") && !cabecera.getCli().equals("0")) {
            cliente = manager.obtenerClientexCli(cabecera.getCli());
        } else {
            cliente = manager.obtenerClientexId(cabecera.getClienteInterno());
        }
        Util.init(context);
    }

    /**
     * Same client resolution as the first constructor, plus the history flag, the correction
     * callback and the per-line details used for the correction pills.
     */
    public CardItemPedido(Context context, Activity actividad, Cabecera cabecera, List<LineaPedido> lineaPedido, boolean historico, CallbackCorregirLineaSimularPedido callbackCorregirLineaSimularPedido, List<DetalleLinea> listaDetallesLinea) {
        this.ctx = context;
        this.actividad = actividad;
        this.dataSet = lineaPedido;

        typeface_regular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");

        manager = DatabaseManager.getInstance(ctx);

        this.cabecera = cabecera;
        if (cabecera.getCli() != null && !cabecera.getCli().equals("") && !cabecera.getCli().equals("0")) {
            cliente = manager.obtenerClientexCli(cabecera.getCli());
        } else {
            cliente = manager.obtenerClientexId(cabecera.getClienteInterno());
        }
        this.historico = historico;
        Util.init(context);
        this.callbackCorregirLineaSimularPedido = callbackCorregirLineaSimularPedido;
        this.listaDetallesLinea = listaDetallesLinea;
    }

    /**
     * Builds the adapter from a server header: the client is always looked up by the header's
     * idcli code, and cabecera stays null.
     */
    public CardItemPedido(Context context, Activity actividad, CabeceraSrv_nuevo cabeceraSrv_nuevo, List<LineaPedido> lineaPedidoList, boolean historico, CallbackCorregirLineaSimularPedido callbackCorregirLineaSimularPedido, List<DetalleLinea> listaDetallesLinea) {
        this.ctx = context;
        this.actividad = actividad;
        this.dataSet = lineaPedidoList;

        typeface_regular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");

        manager = DatabaseManager.getInstance(ctx);
        this.cabeceraSrv_nuevo = cabeceraSrv_nuevo;

        this.cliente = manager.obtenerClientexCli(cabeceraSrv_nuevo.getIdcli());
        this.historico = historico;
        Util.init(context);
        this.callbackCorregirLineaSimularPedido = callbackCorregirLineaSimularPedido;
        this.listaDetallesLinea = listaDetallesLinea;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_layout_item_pedido, parent, false);
        return new CardItemHolder(v);
    }

    /**
     * Keeps no views of its own; constructing it writes the found views into the adapter's static
     * fields.
     */
    public static class CardItemHolder extends RecyclerView.ViewHolder {
        public CardItemHolder(View v) {
            super(v);
            asignarVistas(v);
        }

        /**
         * Looks up each child by id; v and itemView are the same view here because super(v) stores
         * v as itemView. Any exception is swallowed, so fields set before the failure keep their
         * new values and the rest keep the previous holder's views.
         */
        private void asignarVistas(View v) {
            try {
                carditem_tv_titulo = (TextView) v.findViewById(R.id.carditem_tv_titulo);
                carditem_tv_titulo_desc = (TextView) v.findViewById(R.id.carditem_tv_titulo_desc);

                carditem_tv_titulo_codigo = (TextView) v.findViewById(R.id.carditem_tv_titulo_codigo);
                tv_cantidad_text = (TextView) v.findViewById(R.id.carditem_tv_cantidad);
                tv_cantidad_desc = (TextView) v.findViewById(R.id.carditem_tv_cantidad_desc);
                tv_descuento_text = (TextView) v.findViewById(R.id.carditem_tv_bonif);
                tv_descuento_desc = (TextView) v.findViewById(R.id.carditem_tv_bonif_desc);
                tv_precio_text = (TextView) v.findViewById(R.id.carditem_tv_precio);
                tv_precio_desc = (TextView) v.findViewById(R.id.carditem_tv_precio_descrip);

                msj_texto = (TextView) v.findViewById(R.id.msj_error_stock);
                msj_error_stock_ln = (LinearLayout) v.findViewById(R.id.msj_error_stock_ln);
                msj_error_ln = (LinearLayout) v.findViewById(R.id.msj_error_ln);
                container_image = (LinearLayout) v.findViewById(R.id.container_image);
                tv_peso = (TextView) v.findViewById(R.id.carditem_tv_peso);
                tv_peso_desc = (TextView) v.findViewById(R.id.carditem_tv_peso_text);
                lnpeso = (LinearLayout) v.findViewById(R.id.lnpeso);
                btnPildoraPromo = itemView.findViewById(R.id.btnPildoraPromo);
                btnPildoraCorregir = itemView.findViewById(R.id.btnPildoraCorregir);
                imageArticulo=itemView.findViewById(R.id.imageArticulo);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Shows the full line message in a modal dialog attached to the activity; the accept button
     * only dismisses it.
     */
    private void mostrarError(String msj) {
        AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
        builder.setTitle("Detalle error");
        builder.setMessage(msj);
        builder.setPositiveButton(actividad.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Fills one card in a fixed order: assign views, find the line's correction detail, set
     * typefaces, then either the article path (error strip, pills, promo, title, discount, weight,
     * price, quantity, image) or the fallback path for lines whose article code is not in the
     * database.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        final LineaPedido lineaPedido = dataSet.get(listPosition);
        ((CardItemHolder) holder).asignarVistas(holder.itemView);
        // Takes the first detail with the same idLin as this line; the result is null when the
        // detail list is null or nothing matches, and that disables both correction pills.
        DetalleLinea detalleLineaFilter = this.listaDetallesLinea == null ? null : this.listaDetallesLinea.stream().filter(detalleLinea -> detalleLinea.getIdLin() == lineaPedido.getIdLin()).findFirst().orElse(null);
        // Any exception inside ends in the empty catch below, leaving the card filled only up to
        // the failing step.
        try {
            carditem_tv_titulo_codigo.setTypeface(null, Typeface.BOLD);
            carditem_tv_titulo.setTypeface(null, Typeface.BOLD);
            carditem_tv_titulo_desc.setTypeface(typeface_regular);

            tv_cantidad_text.setTypeface(typeface_regular);
            tv_cantidad_desc.setTypeface(typeface_bold);

            tv_descuento_text.setTypeface(typeface_regular);

            tv_descuento_desc.setTypeface(null, Typeface.BOLD);

            tv_precio_text.setTypeface(typeface_regular);
            tv_precio_desc.setTypeface(typeface_regular);

            msj_texto.setTypeface(typeface_regular);

            // The line's code is the article id; a null result sends the row to the fallback
            // branch that handles concept lines and articles that are not found.
            Articulo articulo = manager.obtenerArticuloxId(lineaPedido.getCodigo());

            if (articulo != null) {
                tv_precio_text.setTypeface(null, Typeface.BOLD);

                // A non-empty line message shows the error strip, and tapping the strip opens the
                // whole message, which may be longer than the strip can show.
                if (lineaPedido.getMsj() != null && !lineaPedido.getMsj().equals("")) {
                    msj_error_ln.setVisibility(View.VISIBLE);
                    msj_texto.setText(lineaPedido.getMsj());
                    msj_error_stock_ln.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mostrarError(lineaPedido.getMsj());
                        }
                    });
                    // Detail type "N" marks a line that still needs correcting: the pill gets the
                    // pending style and tapping it passes this line's idLin to the callback.
                    if(detalleLineaFilter!=null&&detalleLineaFilter.getTipoLin().equals("N")) {
                        btnPildoraCorregir.setVisibility(View.VISIBLE);
                        estiloBotonCorregir(false, btnPildoraCorregir, ctx);
                        btnPildoraCorregir.setOnClickListener(view -> callbackCorregirLineaSimularPedido.setOnClickListenerCorregir(lineaPedido.getIdLin()));
                    }
                    // Detail type "NCRG" shows the pill in the corrected style, and no click
                    // listener is set for it here.
                    if(detalleLineaFilter!=null&&detalleLineaFilter.getTipoLin().equals("NCRG")) {
                        btnPildoraCorregir.setVisibility(View.VISIBLE);
                        estiloBotonCorregir(true, btnPildoraCorregir, ctx);
                    }

                } else {
                    // With no message, operation type "D" or "X" shows a fixed product-change
                    // notice and turns the price red; any other type hides the strip.
                    if (lineaPedido.getTipoOperacion() != null && (lineaPedido.getTipoOperacion().equals("D") || lineaPedido.getTipoOperacion().equals("X"))) {
                        msj_error_ln.setVisibility(View.VISIBLE);
                        msj_texto.setText("Cambio de producto");
                        tv_precio_text.setTextColor(ctx.getResources().getColor(R.color.red));
                    } else {
                        msj_error_ln.setVisibility(View.GONE);
                    }
                }

                // Besides returning the result, this call sets the promo pill's visibility and
                // style; the result itself is only logged here.
                ResultadoAplicaPromo aplicaPromo= aplicoPromoUpdate(articulo, cliente.getCli(), btnPildoraPromo, cabecera);
                Log.d("111 ResultadoAplicaPromo->promo ", String.valueOf(aplicaPromo));

                carditem_tv_titulo.setText(articulo.getDes());
                carditem_tv_titulo_codigo.setText("#" + String.valueOf(articulo.getCod()));

                // A null discount is shown as "0" run through the two-decimal formatter.
                String descuento;
                if (lineaPedido.getBonificacion() != null) {
                    descuento = lineaPedido.getBonificacion();
                } else {
                    descuento = "0";
                }

                tv_descuento_text.setText(Util.formatear2Dec(descuento));

                String precio;
                empresa = manager.obtenerEmpresa();

                // The weight row appears only for a positive weight; zero or negative hides it.
                if (lineaPedido.getPeso() > 0) {
                    lnpeso.setVisibility(View.VISIBLE);
                    tv_peso.setText(String.valueOf(lineaPedido.getPeso()));
                } else {
                    lnpeso.setVisibility(View.GONE);
                }

                // A null country or country "1" rounds the total to two decimals and pads it to
                // three places before currency formatting, while any other country formats it to
                // two decimals; both use the company currency symbol or "$ " when it has none.
                if (empresa.getPai() == null || empresa.getPai().equalsIgnoreCase("1")) {

                    precio = (empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(obtenerTotalLinea(lineaPedido, articulo)), 3)), manager);

                } else {
                    precio = (empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.formatear2Dec(String.valueOf(obtenerTotalLinea(lineaPedido, articulo))), manager);
                }

                tv_precio_text.setText(precio);

                // In unit-selling mode the quantity is converted to single units using the
                // article's units per bundle; otherwise it shows bundles and remainder as
                // "cantidad.resto".
                if (empresa.isVentaXUnidad()) {
                    int cantidad = Util.convertirAUnidades(lineaPedido.getCantidad(), lineaPedido.getResto(), articulo.getRes());
                    tv_cantidad_text.setText("" + String.valueOf(cantidad));
                    tv_cantidad_desc.setTypeface(null, Typeface.BOLD);
                    tv_cantidad_desc.setText(ctx.getResources().getString(R.string.resto_mayus));
                } else {
                    String cantidad = String.valueOf(lineaPedido.getCantidad());
                    // The remainder is shown as an absolute value, so cantidad 3 with resto -2
                    // displays as "3.2".
                    String resto = String.valueOf(Math.abs(lineaPedido.getResto()));
                    tv_cantidad_text.setText("" + cantidad + "." + resto + "");
                    tv_cantidad_desc.setTypeface(null, Typeface.BOLD);
                    tv_cantidad_desc.setText(ctx.getResources().getString(R.string.cantidad_mayus));
                }
                // An empty image path or the literal text "null" hides the image container;
                // otherwise Glide loads the URI and shows no_image_2 while loading and on failure.
                String imagenCompleta = articulo.getImagen_completa();
                if(imagenCompleta!=null &&!imagenCompleta.equals("")&&!imagenCompleta.equals("null")) {
                    imageArticulo.setVisibility(View.VISIBLE);
                    Glide.with(ctx).load(imagenCompleta != null && !imagenCompleta.equals("") ? Uri.parse(imagenCompleta) : "").crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.no_image_2)
                            .error(R.drawable.no_image_2).into(imageArticulo);
                }else {
                    container_image.setVisibility(View.GONE);
                }
            } else {
                // Fallback for lines whose code is not in the article table: a zero final total
                // shows the unit price, and a non-zero one is rounded to three and then two
                // decimals.
                imageArticulo.setVisibility(View.GONE);
                String precio = "";
                if (lineaPedido.getTotfin() == 0) {
                    precio = (manager.obtenerEmpresa().getMon() != null ? manager.obtenerEmpresa().getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(lineaPedido.getPrecioProducto()), manager);
                } else {
                    precio = (manager.obtenerEmpresa().getMon() != null ? manager.obtenerEmpresa().getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.redondear2Decimales(Util.redondear3Decimales(lineaPedido.getTotfin()))), manager);
                }
                // Code 0 marks a concept line, shown with the concept title, code "#0", zero
                // discount and quantity "1.0".
                if (lineaPedido.getCodigo() == 0) {
                    carditem_tv_titulo.setText(R.string.concepto);
                    carditem_tv_titulo_codigo.setText("#0");
                    tv_descuento_text.setText("0.00");
                    tv_precio_text.setText(precio);
                    tv_cantidad_text.setText("1.0");
                } else {
                    try {
                        // An empty description shows the not-found title; a null description
                        // throws here and the catch shows the same text.
                        if (!lineaPedido.getDescripcion().equals("")) {
                            carditem_tv_titulo.setText(lineaPedido.getDescripcion());
                        } else {
                            carditem_tv_titulo.setText("Artículo no encontrado");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        carditem_tv_titulo.setText("Artículo no encontrado");
                    }

                    try {
                        carditem_tv_titulo_codigo.setText("#" + lineaPedido.getCodigo());
                    } catch (Exception e) {
                        e.printStackTrace();
                        carditem_tv_titulo_codigo.setText("#0");
                    }
                    tv_descuento_text.setText("0.00");
                    tv_precio_text.setText(precio);
                    tv_cantidad_text.setText("1.0");
                }
            }
        } catch (Exception e1) {
        }
    }

    // Holder for the views of a list row
    class ViewHolder {
        TextView estado;
        TextView textInListView;
        RelativeLayout lnBackground;
        TextView idAgru;
        ImageView ImageViewGift, imageArticulo;
    }

    /**
     * Uses the position as the stable id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the position as the view type, so RecyclerView hands a recycled holder only to a row
     * at that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * ListView-style row builder: it inflates listview_usuarios on the first call and stores the
     * holder in the view's tag, reuses that holder for a converted view, and applies the regular
     * typeface on every call.
     */
    public View getView(final int position, View convertView, final ViewGroup parent, Articulo articulo) {
        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = layoutinflater.inflate(R.layout.listview_usuarios, parent, false);
            holder.textInListView = (TextView) convertView.findViewById(R.id.usuarios_tv_nombre);
            holder.idAgru = (TextView) convertView.findViewById(R.id.usuarios_tv_cod);
            holder.lnBackground = (RelativeLayout) convertView.findViewById(R.id.lnBackGround);
            holder.estado = (TextView) convertView.findViewById(R.id.estado);

            convertView.setTag(holder);

        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }
        // Reloaded from assets on every call rather than taken from the shared static typeface.
        Typeface mediumFace = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");
        holder.idAgru.setTypeface(mediumFace);
        holder.textInListView.setTypeface(mediumFace);
        return convertView;
    }


    /**
     * Starts from "no promo" (type "0", not applied, zero discount). It then walks the article's
     * promo details, keeping only promos assigned to codcli that exist and are valid on the
     * order's delivery date, and lets each qualifying detail set the result, so later promos
     * overwrite earlier ones. Finally it shows or hides the promo pill and styles it by type.
     */
    private ResultadoAplicaPromo aplicoPromoUpdate(Articulo articulo, String codcli, Button btnPildoraPromo, Cabecera cabecera) {
        ResultadoAplicaPromo resultado = new ResultadoAplicaPromo();
        boolean clienteTienePromociones = false;

        // Early scan that stops at the first promo detail whose promo is assigned to this client;
        // if none is, the main loop below is skipped and the defaults are returned.
        List<DetallePromo> promociones = manager.obtenerDetallePromoXArticuloPorArt(articulo.getCod());
        for (DetallePromo p : promociones) {
            PromosXCli dp = manager.obtenerPromosXClienteYCodPromo(codcli, p.getCodpromo());
            if (dp != null) {
                clienteTienePromociones = true;
                break;
            }
        }

        // Falls back to code 0 when the article is null or has code 0, and the detail lookup below
        // uses that code.
        int codArticulo = (articulo == null || articulo.getCod() == 0 ? 0 : articulo.getCod());

        resultado.tipopromo = "0";
        resultado.aplicapromo = false;
        resultado.importeDescuento = 0;
        List<DetallePromo> detallePromos = manager.obtenerDetallePromoXArticuloPorArt(codArticulo);

        if (clienteTienePromociones && detallePromos != null && detallePromos.size() > 0) {
            try {
                Iterator mDetallePromoLinea = detallePromos.iterator();

                outer:
                while (mDetallePromoLinea.hasNext()) {
                    DetallePromo detallePromo = (DetallePromo) mDetallePromoLinea.next();
                    PromosXCli dp = manager.obtenerPromosXClienteYCodPromo(codcli, detallePromo.getCodpromo());
                    if (dp != null) {
                        PromocionesDao promocion = manager.obtenerPromocionesPorCodPromo(detallePromo.getCodpromo());

                        // A detail pointing at a missing promo record is skipped, and the loop
                        // moves on to the next detail.
                        if (promocion == null) {
                            continue outer;
                        }

                        // Checked only when the promo has an end date: it is kept if the end date
                        // is on or after the delivery date. A date that fails to parse stays null
                        // and the promo is skipped, so a promo ending on the delivery day is kept
                        // but an unreadable date is not.
                        String fechahasta = promocion.getFechasta();
                        if (fechahasta != null && !fechahasta.isEmpty()) {
                            Date fechaHasta = null;
                            Date fechaEntrega = null;

                            try {
                                fechaHasta = Util.formateaIsoDateToDate5(fechahasta);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                fechaEntrega = Util.formateaIsoDateToDate4(cabecera.getFechaEntrega());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (fechaHasta != null && fechaEntrega != null && (fechaHasta.after(fechaEntrega) || fechaHasta.equals(fechaEntrega))) {
                                //OK, no hago nada
                            } else {
                                continue outer;
                            }
                        }

                        try {
                            // Total units of the article, for example cantidad 2, resto 3 and 12
                            // per bundle give 27, compared below against each detail's required
                            // quantity.
                            float unidadesTotal = calcularUnidadesTotal(articulo.getCantidad(), articulo.getResto(), articulo.getRes());

                            List<DetallePromo> detalles = manager.obtenerDetallePromoXCodproYArticuloDistinct(articulo.getCod(), promocion.getCodpromo());
                            // automatica and codpromo are overwritten by each promo that gets this
                            // far, so they belong to the last one evaluated.
                            resultado.automatica = promocion.isAutomatica();
                            resultado.codpromo = promocion.getCodpromo();
                            DetallePromo detallePromoLineaDetalles;
                            Iterator mDetallePromoLineaDetalles;
                            mDetallePromoLineaDetalles = detalles.iterator();

                            while (mDetallePromoLineaDetalles.hasNext()) {
                                double cantreq = 0;
                                Articulo articuloRequerido = null, articuloBonificado = null;
                                detallePromoLineaDetalles = (DetallePromo) mDetallePromoLineaDetalles.next();

                                // Type 5 is settled at confirmation: it only takes over when no
                                // type 1, 2 or 3 is already recorded, and it clears any discount
                                // and gift data.
                                if ("5".equals(promocion.getTipo())) {
                                    //promociones a decidir al confirmar
                                    if (!"1".equals(resultado.tipopromo) && !"2".equals(resultado.tipopromo) && !"3".equals(resultado.tipopromo)) {
                                        resultado.tipopromo = promocion.getTipo();
                                        resultado.aplicapromo = true;
                                        resultado.importeDescuento = 0;
                                        resultado.idartregala = 0;
                                        resultado.cantregala = 0;
                                    }
                                } else {
                                    // Any non-5 type is recorded right away, even when the
                                    // quantity conditions below are not met, so the pill can show
                                    // a type with aplicapromo still false.
                                    resultado.tipopromo = promocion.getTipo();
                                    if (unidadesTotal > 0) {
                                        cantreq = detallePromoLineaDetalles.getCantreq();
                                        // Type 1 with a percentage: discount = bonif / 100 *
                                        // calcularPrecioTotal, for example 10% of 250.0 gives
                                        // 25.0. continue outer skips the promo's remaining details
                                        // and goes to the next promo.
                                        if (cantreq <= unidadesTotal && detallePromoLineaDetalles.getBonif() > 0 && "1".equals(promocion.getTipo())) {
                                            double importe = (detallePromoLineaDetalles.getBonif() / 100.0) * calcularPrecioTotal(articulo);
                                            resultado.tipopromo = promocion.getTipo();
                                            resultado.importeDescuento = Util.redondear2Decimales(importe);
                                            resultado.aplicapromo = true;
                                            resultado.bonif = detallePromoLineaDetalles.getBonif();
                                            continue outer;

                                        } else if (cantreq <= unidadesTotal && detallePromoLineaDetalles.getBonif() > 0) {
                                            double importe = (detallePromoLineaDetalles.getBonif() / 100.0) * calcularPrecioTotal(articulo);
                                            resultado.tipopromo = promocion.getTipo();
                                            resultado.importeDescuento = Util.redondear2Decimales(importe);
                                            resultado.aplicapromo = true;
                                            resultado.bonif = detallePromoLineaDetalles.getBonif();

                                        } else if (cantreq <= unidadesTotal && detallePromoLineaDetalles.getCantrega() > 0) {
                                            List<DetallePromo> detallesRegalo = manager.obtenerDetallePromoXCodproYArticuloDistinct(articulo.getCod(), promocion.getCodpromo());

                                            Iterator mDetalleLinea;
                                            mDetalleLinea = detallesRegalo.iterator();

                                            DetallePromo detRegalo = null;

                                            while (mDetalleLinea.hasNext()) {
                                                detRegalo = (DetallePromo) mDetalleLinea.next();

                                                if (cantreq <= unidadesTotal && detRegalo.getCantrega() > 0) {
                                                    articuloRequerido = manager.obtenerArticuloxId(detRegalo.getArtreq());
                                                    articuloBonificado = manager.obtenerArticuloxId(detRegalo.getArtbon());

                                                    if (articuloRequerido != null && articuloBonificado != null) {
                                                        break;
                                                    }
                                                }
                                            }

                                            if (articuloRequerido != null && articuloBonificado != null) {
                                                try {
                                                    resultado.tipopromo = promocion.getTipo();
                                                    resultado.aplicapromo = true;
                                                    resultado.idartregala = articuloBonificado.getCod();

                                                    // With cada > 0 the threshold is cada * cantreq
                                                    // truncated to int, and the gift scales with how
                                                    // many thresholds the units cover. For example cada
                                                    // 1, cantreq 6, 13 units and cantrega 1 give 13 / 6
                                                    // = 2.17 and a gift of 2, while 5 units give 0.83
                                                    // and a gift of 0.
                                                    if (detallePromoLineaDetalles.getCada() > 0) {
                                                        double cada = detallePromoLineaDetalles.getCada() * cantreq;
                                                        double cantRegalo = 0;
                                                        int div = (int) cada;
                                                        cantRegalo = unidadesTotal / div;
                                                        if (cantRegalo >= 1) {
                                                            resultado.cantregala = detRegalo.getCantrega();
                                                            resultado.regaloaplicado = (int) (cantRegalo * detRegalo.getCantrega());
                                                        } else {
                                                            resultado.cantregala = detRegalo.getCantrega();
                                                            resultado.regaloaplicado = 0;
                                                        }
                                                    } else if (detallePromoLineaDetalles.getCada() == 0) {
                                                        resultado.cantregala = detRegalo.getCantrega();
                                                        resultado.regaloaplicado = (int) detRegalo.getCantrega();
                                                    }

                                                    resultado.bonif = detallePromoLineaDetalles.getBonif();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // on error the promotion is discarded
                            resultado.tipopromo = "0";
                            resultado.aplicapromo = false;
                            resultado.importeDescuento = 0;
                            return resultado;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The pill is shown for any type other than "0", even when the promo ends up not
            // applied.
            if (!"0".equals(resultado.tipopromo)) {
                btnPildoraPromo.setVisibility(View.VISIBLE);
            } else {
                btnPildoraPromo.setVisibility(View.GONE);
            }

            // A promo that is not automatic is reported as not applied, but its type still shows
            // on the pill.
            if (!resultado.automatica) {
                resultado.aplicapromo = false;
            }

            estiloBotonPromo(resultado.tipopromo, btnPildoraPromo, ctx);

            if (articulo != null && articulo.isCombo()) {
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultado;
    }

    /**
     * Line value used for percentage discounts: weight factor (getVal for weighable articles,
     * otherwise 1) times total bundles times unit price, rounded to three decimals. For example 1
     * × 2.5 bundles × 100.0 gives 250.0.
     */
    private double calcularPrecioTotal(Articulo articuloIngresado) {
        double valor;
        float val;
        try {
            if (articuloIngresado != null && articuloIngresado.isPesable()) {
                val = articuloIngresado.getVal();
            } else {
                val = 1;
            }
        } catch (Exception e) {
            val = 1;
        }
        double precioFinal;

        precioFinal = val * Util.calcularBultosTotal(articuloIngresado.getCantidad(), articuloIngresado.getResto(), articuloIngresado.getRes()) * (articuloIngresado.getPrecioProducto());

        valor = Util.redondear3Decimales(precioFinal);

        return valor;
    }

    /**
     * Gives the promo pill a rounded, bordered background with white text and a label chosen by
     * the type code; a code with no matching branch, such as "0", leaves the button as it was.
     */
    private void estiloBotonPromo(String tipoPromo, Button btnPildoraPromo, Context ctx) {
        GradientDrawable gdPromos = new GradientDrawable();
        float radius = 20;
        // The eight values are the x and y radii for each of the four corners, so all corners get
        // radius 20.
        gdPromos.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        btnPildoraPromo.setTypeface(typeface_regular);

        if (tipoPromo.equals("4")) {
            gdPromos.setColor(ctx.getResources().getColor(R.color.color_promo_combos));
            gdPromos.setStroke(4, ctx.getResources().getColor(R.color.color_promo_combos_borde));
            btnPildoraPromo.setTextColor(ctx.getResources().getColor(R.color.white));
            btnPildoraPromo.setBackground(gdPromos);
            btnPildoraPromo.setText("Combo");
        } else if (tipoPromo.equals("1")) {
            try {
                gdPromos.setColor(ctx.getResources().getColor(R.color.color_promo_descuento));
                gdPromos.setStroke(4, ctx.getResources().getColor(R.color.color_promo_descuento_borde));
                btnPildoraPromo.setTextColor(ctx.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(gdPromos);
                btnPildoraPromo.setText("Descuento");
            } catch (Exception e) {
            }
        } else if (tipoPromo.equals("2")) {
            try {
                gdPromos.setColor(ctx.getResources().getColor(R.color.color_promo_escalonada));
                gdPromos.setStroke(4, ctx.getResources().getColor(R.color.color_promo_escalonada_borde));
                btnPildoraPromo.setTextColor(ctx.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(gdPromos);
                btnPildoraPromo.setText("Escalonada");
            } catch (Exception e) {
            }
        } else if (tipoPromo.equals("3")) {
            try {
                gdPromos.setColor(ctx.getResources().getColor(R.color.color_promo_regalo));
                gdPromos.setStroke(4, ctx.getResources().getColor(R.color.color_promo_regalo_borde));
                btnPildoraPromo.setTextColor(ctx.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(gdPromos);
                btnPildoraPromo.setText("Regala");
            } catch (Exception e) {
            }
        } else if (tipoPromo.equals("5")) {
            try {
                gdPromos.setColor(ctx.getResources().getColor(R.color.color_promo_aconfirmar));
                gdPromos.setStroke(4, ctx.getResources().getColor(R.color.color_promo_aconfirmar_borde));
                btnPildoraPromo.setTextColor(ctx.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(gdPromos);
                btnPildoraPromo.setText("  Promo al confirmar  ");
            } catch (Exception e) {
            }
        } else if (tipoPromo.equals("9999")) {
            try {
                gdPromos.setColor(ctx.getResources().getColor(R.color.darkergraylight));
                gdPromos.setStroke(4, ctx.getResources().getColor(R.color.texto_principal));
            } catch (Exception e) {
            }
        } else if (tipoPromo.equals("9997")) {
            try {
                gdPromos.setColor(ctx.getResources().getColor(R.color.darkergraylight));
                gdPromos.setStroke(4, ctx.getResources().getColor(R.color.texto_principal));
            } catch (Exception e) {
            }
        } else if (tipoPromo.equals("6")) {
            try {
                gdPromos.setColor(ctx.getResources().getColor(R.color.color_promo_iniciativa));
                gdPromos.setStroke(4, ctx.getResources().getColor(R.color.color_promo_iniciativa_borde));
                btnPildoraPromo.setTextColor(ctx.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(gdPromos);
                btnPildoraPromo.setText("Iniciativa");
            } catch (Exception e) {
            }
        }
    }

    /**
     * true draws the green corrected style with a done icon; false draws the primary-color pending
     * style with the correct label.
     */
    private void estiloBotonCorregir(Boolean estadoCorregido, Button btnPildoraCorregido, Context ctx) {
        GradientDrawable gdCorregir = new GradientDrawable();
        float radius = 20;
        gdCorregir.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        btnPildoraCorregido.setTypeface(typeface_regular);

        if (estadoCorregido) {
            gdCorregir.setColor(ctx.getResources().getColor(R.color.green_600));
            gdCorregir.setStroke(4, ctx.getResources().getColor(R.color.green));
            btnPildoraCorregido.setTextColor(ctx.getResources().getColor(R.color.white));
            btnPildoraCorregido.setBackground(gdCorregir);
            btnPildoraCorregido.setText(R.string.corregido);
            btnPildoraCorregido.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_all_white_24dp, 0, 0, 0);
        } else {
            gdCorregir.setColor(ctx.getResources().getColor(R.color.colorPrimary));
            gdCorregir.setStroke(4, ctx.getResources().getColor(R.color.colorPrimaryDark));
            btnPildoraCorregido.setTextColor(ctx.getResources().getColor(R.color.white));
            btnPildoraCorregido.setBackground(gdCorregir);
            btnPildoraCorregido.setText(R.string.corregir);
        }


    }

    /**
     * Returns the line total shown on the card. Historical server orders price the matching server
     * line; otherwise it picks a unit price, requires a price-list entry for the article and sums
     * seven tax components. It returns 0 when the article is null, no price-list entry exists or
     * anything throws.
     */
    private double obtenerTotalLinea(final LineaPedido lineaPedido, final Articulo articuloIngresado) {
        if (historico && cabeceraSrv_nuevo != null) {
            CalculosTotales calculosTotales = new CalculosTotales(manager);
            // Matches the server line by code text, quantity and remainder; with no match, null is
            // passed on to the historical calculation.
            Optional<LineaPedidoSrv_nuevo> detalleHistoricoOptional = cabeceraSrv_nuevo.getLineaPedidoSrvs().stream().filter(lineaPedidoSrv -> lineaPedidoSrv.getCodigo().equals(String.valueOf(lineaPedido.getCodigo())) && (lineaPedidoSrv.getCantidad() == lineaPedido.getCantidad()) && lineaPedidoSrv.getResto() == lineaPedido.getResto()).findFirst();
            return calculosTotales.calcularPrecioTotalHistorico(detalleHistoricoOptional.orElse(null));
        } else {
            if (articuloIngresado != null) {
                try {
                    double precio = 0;
                    int cantidad = 0;
                    int resto = 0;
                    double mdbTotal;
                    String bonif;

                    OperacionesHabilitadas dbOpehabDao = manager.obtenerOperacionesHabilitadasxLetra(lineaPedido.getTipoOperacion());
                    // Because && binds tighter than ||, the price is zeroed when the operation
                    // lookup finds ope "X", or when the vendor applies changes and the line's type
                    // is "X".
                    if (dbOpehabDao != null && dbOpehabDao.getOpe().equals("X") || (lineaPedido.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios() && lineaPedido.getTipoOperacion().equals("X"))) {
                        precio = 0;
                        // Writes the chosen price back into the line, so later reads of the line
                        // see it.
                        lineaPedido.setPrecioProducto(precio);
                    } else if (lineaPedido.getPrecioProducto() > 0) {
                        precio = lineaPedido.getPrecioProducto();
                    } else {
                        // Only when the line has no positive price is it looked up in the client's
                        // price list by the line code, and a price that is found is stored on the
                        // line.
                        ListaPrecio listaPrecioArticulo = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), lineaPedido.getCodigo());
                        if (listaPrecioArticulo == null) {
                            precio = 0;
                        } else {
                            precio = listaPrecioArticulo.getPre();
                            lineaPedido.setPrecioProducto(precio);
                        }
                    }

                    // This entry, looked up by the article's code, decides whether any total is
                    // computed; without it the method falls through and returns 0.
                    ListaPrecio listaPrecioArticulo = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), articuloIngresado.getCod());


                    cantidad = lineaPedido.getCantidad();
                    resto = lineaPedido.getResto();
                    // A null discount or the literal text "null" becomes "0" before it is passed
                    // to CalculosTotales.
                    bonif = !(lineaPedido.getBonificacion() == null || lineaPedido.getBonificacion().equals("null")) ? lineaPedido.getBonificacion() : "0";

                    if (listaPrecioArticulo != null) {
                        CalculosTotales calculosTotales = new CalculosTotales(articuloIngresado, precio, lineaPedido, manager, String.valueOf(cantidad), String.valueOf(resto), bonif, cliente, cabecera);

                        // Net, VAT, internal taxes, gross-income tax, both perceptions and other
                        // taxes are added to form the final line amount.
                        mdbTotal = calculosTotales.calcularNetoTotal() +
                                calculosTotales.calcularIVAInscTotal() +
                                calculosTotales.calcularImpIntTotal() +
                                calculosTotales.calcularIIBBUnitario(lineaPedido) +
                                calculosTotales.calcularPerc212Total() +
                                calculosTotales.calcularPerc3337Total() +
                                calculosTotales.calcularOtrosImpuestosUnitario(lineaPedido);

                        return mdbTotal;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }
    }

    /**
     * Units = bundles × units per bundle + loose units, for example 2 × 12 + 3 = 27. A
     * units-per-bundle of 0 is treated as 1, so 2 bundles and 3 loose give 5.
     */
    public float calcularUnidadesTotal(float cantidadIngresada, float restoIngresado, int uXb) {
        int unidadesXbulto;
        float unidadesTotal;

        unidadesXbulto = (uXb == 0 ? 1 : uXb);

        unidadesTotal = (cantidadIngresada * (float) unidadesXbulto) + restoIngresado;

        return unidadesTotal;
    }

}
