/*
 * Fills RecyclerView cards with one status message built from whichever sources are set: a
 * discounted order line, an order header message, an order summary, an advance payment, an
 * article's stock, or plain text. Callers build the adapter with a context, an activity and either
 * an Integer list or a notification list, whose size sets the item count. They then assign content
 * through the setters before the list binds. Binding points the static card views at the holder's
 * views, picks an icon from tipoMensaje, and writes text from each non-null source in turn.
 * Article images are loaded with Glide and cropped to a circle by CircleTransform.
 */
package chess.vendo.clases;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.DetalleLinea;
import chess.vendo.dao.NotificationDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.List;

public class InfoCard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only its size is read, as the item count when there are no notifications; the first
     * constructor replaces this initial empty list with the caller's list.
     */
    private List<Integer> dataSet = new ArrayList<>();
    public Context ctx;
    private Activity actividad;

    /**
     * Static, so every InfoCard and every InfoHolder shares one set of view references; each new
     * InfoHolder and each bind reassigns them to the views of its own card.
     */
    static
    LinearLayout card_info_ln_stk,
                 card_info_ln_desc,
                 card_info_linear_main,
                 card_info_ln_estado;

    static
    RelativeLayout card_info_ln_main;

    static
    ImageView card_info_imv_icon;

    static
    TextView card_info_tv_desc,
             card_info_tv_stk_descart,
             card_info_tv_stk_ini,
             card_info_tv_stk_restante;

    /**
     * Static, and each constructor reloads it from the OpenSans-Regular asset, so the adapter
     * built last sets the font used by every InfoCard.
     */
    private static Typeface typeface_regular;
    public static Typeface typeface_roboto_bold;

    private int estado;
    /**
     * Text that, when non-null and non-empty, is written last in onBindViewHolder over the
     * description view; the first constructor supplies it and setMensaje replaces it.
     */
    private String mensaje;

    private DatabaseManager manager;

    private Cabecera cabecera;
    private DetalleLinea detalleLinea;
    private ArticuloStk articuloStk;



    private PedidoVO pedidoVo;
    private Anticipovo anticipo;

    /**
     * Selects the icon branch in onBindViewHolder. It is private and only setArticuloStk assigns
     * it: 18 when a stock article is set, 0 when cleared. Zero matches no case in the switch.
     */
    private int tipoMensaje;

    Dialog customDialog_ok;

    /**
     * Scratch builder for styled text in onBindViewHolder; each block creates a new one before
     * appending.
     */
    private SpannableStringBuilder builderMessajeError;

    /**
     * Full header message for the dialog. It is filled only when the header text exceeds 80
     * characters, and the order, advance and stock blocks clear it. The click listener reads it at
     * tap time, not at bind time.
     */
    String mensajeCompleto = "";

    /**
     * Uses the Integer list only for its size, and keeps mensaje as the text that is written last
     * at bind time. Util.init is called with the context before any binding.
     */
    public InfoCard(Context context, Activity actividad, List<Integer> dataSet, String mensaje) {
        this.ctx = context;
        this.actividad = actividad;
        typeface_regular = Typeface.createFromAsset(context.
                getAssets(), "OpenSans-Regular.ttf");
        manager = DatabaseManager.getInstance(context);

        this.dataSet = dataSet;
        Util.init(context);

        this.mensaje = mensaje;



    }



    /**
     * Leaves dataSet as its initial empty list, so the item count is the notification count, or 0
     * when that list is null or empty.
     */
    public InfoCard(Context context, Activity actividad, List<NotificationDao> notificationDaos) {
        this.ctx = context;
        this.actividad = actividad;
        typeface_regular = Typeface.createFromAsset(context.
                getAssets(), "OpenSans-Regular.ttf");
        manager = DatabaseManager.getInstance(context);
        this.datasetNotificaciones = notificationDaos;
        Util.init(context);

        this.mensaje = mensaje;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same card layout; the InfoHolder constructor immediately
        // resolves its child views into the static fields.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout_cabecera_info, parent, false);
        return new InfoHolder(view);
    }


    /**
     * Takes precedence over dataSet for the item count whenever it is non-null and non-empty.
     */
    List<NotificationDao> datasetNotificaciones;

    /**
     * Points the static card views at holder's views and writes to them, then layers its sources in a fixed
     * order: detalleLinea, cabecera, pedidoVo, anticipo and finally mensaje. Each later source
     * that is set replaces the text of card_info_tv_desc, so mensaje, when non-empty, always wins.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) { // reemplaza contenido de card reusable
        // Any exception in the steps below is printed and ends the bind, leaving the card with
        // whatever was written before it.
        try {
            // The static fields may still point at the views of the card created or bound last, so
            // they are re-pointed at this holder's views before anything is written.
            InfoHolder.vincularVistas(holder.itemView);
            // Only these three text views get the regular font; the article description view keeps
            // the font it already had.
            card_info_tv_desc.setTypeface(typeface_regular);
            card_info_tv_stk_ini.setTypeface(typeface_regular);
            card_info_tv_stk_restante.setTypeface(typeface_regular);

                // Chooses the icon and its tint. Case 18 also shows the stock row and hides the
                // description and state rows. Values with no case, including 0, leave the icon
                // unchanged here.
                switch (tipoMensaje) {
                    case 16:
                        card_info_imv_icon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_shopping_cart_black_36dp));
                        card_info_imv_icon.setColorFilter(new PorterDuffColorFilter(ctx.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN));
                        card_info_imv_icon.setVisibility(View.VISIBLE);
                        break;
                    case 17:
                        card_info_imv_icon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_monetization_on_white_36dp));
                        card_info_imv_icon.setColorFilter(new PorterDuffColorFilter(ctx.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN));
                        card_info_imv_icon.setVisibility(View.VISIBLE);
                        break;

                    case 18:

                        card_info_ln_stk.setVisibility(View.VISIBLE);
                        card_info_ln_desc.setVisibility(View.GONE);
                        card_info_ln_estado.setVisibility(View.GONE);

                        // Needs the article row for its image path. If obtenerArticuloxId returns
                        // null, the call below throws and the empty catch swallows it, leaving the
                        // icon visible with its previous image.
                        if (articuloStk != null) {
                            Articulo articulo = manager.obtenerArticuloxId(articuloStk.getCodigo());
                            card_info_imv_icon.setVisibility(View.VISIBLE);

                            try {

                                // A null or empty full image path becomes an empty string, so
                                // Glide is given a string rather than a URI.
                                Object ruta = (articulo.getImagen_completa() != null && !articulo.getImagen_completa().equals("")) ? Uri.parse(articulo.getImagen_completa()) : "";
                                // Caches the image on disk but not in memory, crops it to a
                                // circle, and uses no_image_2 both while loading and on error.
                                Glide.with(actividad)
                                        .load(ruta)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .skipMemoryCache(true)
                                        .transform(new CircleTransform(actividad))
                                        .placeholder(R.drawable.no_image_2)
                                        .error(R.drawable.no_image_2)
                                        .into(card_info_imv_icon);
                            } catch (Exception ignored) {

                            }
                        }

                        break;

                    // Unlike 16, 17 and 18, these cases set the image and tint but not visibility,
                    // so the icon keeps whatever visibility the view already had.
                    case 8:
                        card_info_imv_icon.setImageResource(R.drawable.ic_cancel_black_36dp);
                        card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.red_alerts), PorterDuff.Mode.SRC_IN);
                        break;

                    case 14:
                        card_info_imv_icon.setImageResource(R.drawable.ic_done_white_36dp);
                        card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);
                        break;

                    case 15:
                        card_info_imv_icon.setVisibility(View.GONE);
                        break;

                    case 1:
                        card_info_imv_icon.setImageResource(R.drawable.ic_warning_white_36dp);
                        card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.yellow_white), PorterDuff.Mode.SRC_IN);
                        break;

                    case 2:
                        card_info_imv_icon.setImageResource(R.drawable.ic_info_black_36dp);
                        card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN);
                        break;
                }


                // Span color shared by the blocks below; each block assigns it before reading it.
                int color;

                //set descuento
                try {

                    color = ctx.getResources().getColor(R.color.darkergray);

                    // Runs only for a line with a non-zero bonificacion; tipoLin then picks the
                    // text, color and small icon. A tipoLin other than N, B, S, G or P leaves desc
                    // and mensaje empty, so the description becomes empty text. A null tipoLin
                    // throws, and the catch below handles it.
                    if (detalleLinea != null && detalleLinea.getBonificacion() != 0) {
                        card_info_imv_icon.setVisibility(View.VISIBLE);
                        boolean noAutorizado = detalleLinea.getTipoLin().equals("N");
                        String desc = "";
                        // This local shadows the mensaje field, so the final override at the end
                        // of the bind still uses the field.
                        String mensaje = "";

                        if (noAutorizado) {
                            // N and P show the value rounded through Util.redondear2Decimales with
                            // a percent sign; N also turns the text and icon red.
                            desc = String.valueOf(Util.redondear2Decimales(detalleLinea.getBonificacion())) + "%";
                            mensaje = " No autorizado";
                            color = ctx.getResources().getColor(R.color.red_alerts);

                            card_info_imv_icon.setImageResource(R.drawable.ic_cancel_black_18dp);
                            card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.red_alerts), PorterDuff.Mode.SRC_IN);


                        } else if (detalleLinea.getTipoLin().equals("B")) {
                            // Unlike N and P, B shows the raw value with no rounding and no
                            // percent sign.
                            desc = String.valueOf(detalleLinea.getBonificacion());
                            mensaje = " Bonificaci\u00f3n";
                            color = ctx.getResources().getColor(R.color.darkergray);

                            card_info_imv_icon.setImageResource(R.drawable.ic_done_white_18dp);
                            card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);


                        } else if (detalleLinea.getTipoLin().equals("S")) {
                            // S and G show only their label, with no number in front.
                            desc = "";
                            mensaje = " Sin cargo!";
                            color = ctx.getResources().getColor(R.color.green);

                            card_info_imv_icon.setImageResource(R.drawable.ic_done_white_18dp);
                            card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);


                        } else if (detalleLinea.getTipoLin().equals("G")) {
                            desc = "";
                            mensaje = " de negocaci\u00f3n";
                            color = ctx.getResources().getColor(R.color.darkergray);

                            card_info_imv_icon.setImageResource(R.drawable.ic_info_white_18dp);
                            card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN);


                        } else if (detalleLinea.getTipoLin().equals("P")) {
                            desc = String.valueOf(Util.redondear2Decimales(detalleLinea.getBonificacion())) + "%";
                            mensaje = " Autorizado";
                            color = ctx.getResources().getColor(R.color.darkergray);

                            card_info_imv_icon.setImageResource(R.drawable.ic_done_white_18dp);
                            card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);


                        }

                        // The value is bold and the label normal, both in the chosen color, so the
                        // text reads as the number followed by the label, for example a percentage
                        // then " Autorizado".
                        SpannableString curdesc = new SpannableString(desc);
                        SpannableString curmensaje = new SpannableString(mensaje);
                        curdesc.setSpan(new ForegroundColorSpan(color), 0, curdesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        curdesc.setSpan(new StyleSpan(Typeface.BOLD), 0, curdesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        curmensaje.setSpan(new ForegroundColorSpan(color), 0, mensaje.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        curmensaje.setSpan(new StyleSpan(Typeface.NORMAL), 0, curmensaje.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(curdesc);
                        builder.append(curmensaje);
                        card_info_tv_desc.setTextSize(14);
                        card_info_tv_desc.setText(builder);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A non-null header message replaces the description outright. Text of 80
                // characters or fewer stays plain, and no tap listener is attached for it.
                if (cabecera != null && cabecera.getMsj() != null) {

                    card_info_tv_desc.setText(cabecera.getMsj());
                    mensajeCompleto = "";
                    builderMessajeError = new SpannableStringBuilder();

                    // Example: a 100-character message shows its first 80 characters plus "..." in
                    // bold gray, then " VER MENSAJE COMPLETO" in the primary color. All 100
                    // characters go to mensajeCompleto for the dialog.
                    if ( cabecera.getMsj().length() > 80){

                        mensajeCompleto = cabecera.getMsj();

                        color = ctx.getResources().getColor(R.color.darkergray);

                        SpannableString cabeceraDescripcion = new SpannableString(cabecera.getMsj().substring(0, 80).concat("..."));
                        SpannableString cabeceraVerCompleto = new SpannableString(" VER MENSAJE COMPLETO");

                        cabeceraDescripcion.setSpan(new ForegroundColorSpan(color), 0, cabeceraDescripcion.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        cabeceraDescripcion.setSpan(new StyleSpan(Typeface.BOLD), 0, cabeceraDescripcion.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        color = ctx.getResources().getColor(R.color.colorPrimary);

                        cabeceraVerCompleto.setSpan(new ForegroundColorSpan(color), 0, cabeceraVerCompleto.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        cabeceraVerCompleto.setSpan(new StyleSpan(Typeface.NORMAL), 0, cabeceraVerCompleto.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                        builderMessajeError = new SpannableStringBuilder();
                        builderMessajeError.append(cabeceraDescripcion);
                        builderMessajeError.append(cabeceraVerCompleto);
                        card_info_tv_desc.setTextSize(14);
                        card_info_tv_desc.setText(builderMessajeError);


                        // Tapping the card opens a dialog titled for order problems. Because it is
                        // not cancelable, only OK closes it. The dialog text is whatever
                        // mensajeCompleto holds at the moment of the tap.
                        card_info_linear_main.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {

                                    AlertDialog.Builder mensaje_dialog = new AlertDialog.Builder(actividad);
                                    mensaje_dialog.setTitle("Problemas en el pedido");

                                    mensaje_dialog.setMessage(mensajeCompleto);
                                    mensaje_dialog.setPositiveButton(android.R.string.ok, null);
                                    mensaje_dialog.setCancelable(false).create();

                                    mensaje_dialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }


                }

                // An order summary replaces the description with three lines: the client number
                // and name, the order total, and the payment form.
                if (pedidoVo != null) {
                    mensajeCompleto = "";

                    String formaPagoVisual = "";

                    try {
                        // A missing header or any payment code other than Util.CONTADO gives the
                        // cuenta corriente label. An exception here leaves the payment form as an
                        // empty line.
                        if (pedidoVo.getCabecera() != null && pedidoVo.getCabecera().getPgo() == Util.CONTADO) {
                            formaPagoVisual = ctx.getString(R.string.order_forma_pago_contado);
                        } else {
                            formaPagoVisual = ctx.getString(R.string.order_forma_pago_cuenta_corriente);
                        }
                    } catch (Exception ignored) {

                    }

                    color = ctx.getResources().getColor(R.color.darkergray);

                    SpannableString clienteNIC = new SpannableString("#" + pedidoVo.getCliente().getCli() + " " + pedidoVo.getCliente().getNom());
                    SpannableString totalPedido = new SpannableString(pedidoVo.getTotalPedido());
                    SpannableString estadoPedido = new SpannableString(formaPagoVisual);

                    clienteNIC.setSpan(new ForegroundColorSpan(color), 0, clienteNIC.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    clienteNIC.setSpan(new StyleSpan(Typeface.NORMAL), 0, clienteNIC.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    clienteNIC.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, clienteNIC.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    color = ctx.getResources().getColor(R.color.colorPrimary);

                    totalPedido.setSpan(new ForegroundColorSpan(color), 0, totalPedido.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalPedido.setSpan(new StyleSpan(Typeface.BOLD), 0, totalPedido.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalPedido.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, totalPedido.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    color = ctx.getResources().getColor(R.color.darkergraylight);

                    estadoPedido.setSpan(new ForegroundColorSpan(color), 0, estadoPedido.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    estadoPedido.setSpan(new StyleSpan(Typeface.NORMAL), 0, estadoPedido.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Only the payment line is aligned to the opposite edge; the client and total
                    // lines keep normal alignment.
                    estadoPedido.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, estadoPedido.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    builderMessajeError = new SpannableStringBuilder();
                    builderMessajeError.append(clienteNIC);
                    builderMessajeError.append("\r\n");
                    builderMessajeError.append(totalPedido);
                    builderMessajeError.append("\r\n");
                    builderMessajeError.append(estadoPedido);
                    card_info_tv_desc.setTextSize(14);
                    card_info_tv_desc.setText(builderMessajeError);
                    // Gravity is set only by this block, so it stays on the view for any text
                    // written after it, including mensaje.
                    card_info_tv_desc.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }

                // Shows the same client and total lines as the order summary, without the payment
                // form. When both are set, this block runs later, so its text replaces the
                // order's.
                if (anticipo != null) {
                    mensajeCompleto = "";
                    builderMessajeError = new SpannableStringBuilder();

                    color = ctx.getResources().getColor(R.color.darkergray);

                    SpannableString clienteNIC = new SpannableString("#" + anticipo.getCliente().getCli() + " " + anticipo.getCliente().getNom());
                    SpannableString totalPedido = new SpannableString(anticipo.getTotal());

                    clienteNIC.setSpan(new ForegroundColorSpan(color), 0, clienteNIC.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    clienteNIC.setSpan(new StyleSpan(Typeface.NORMAL), 0, clienteNIC.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    color = ctx.getResources().getColor(R.color.colorPrimary);

                    totalPedido.setSpan(new ForegroundColorSpan(color), 0, totalPedido.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalPedido.setSpan(new StyleSpan(Typeface.BOLD), 0, totalPedido.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //Envia data al stringbuilder
                    builderMessajeError = new SpannableStringBuilder();
                    builderMessajeError.append(clienteNIC);
                    builderMessajeError.append("\r\n");
                    builderMessajeError.append(totalPedido);
                    card_info_tv_desc.setTextSize(14);
                    card_info_tv_desc.setText(builderMessajeError);
                }


                // The stock article writes to the three stock text views, not to the description,
                // so the final mensaje override does not touch them.
                if (articuloStk != null) {
                    mensajeCompleto = "";
                    builderMessajeError = new SpannableStringBuilder();

                    color = ctx.getResources().getColor(R.color.darkergray);

                    String stkDescart = "#" + articuloStk.getCodigo() + " " + articuloStk.getDescripcion();
                    String stkInicial = String.valueOf(articuloStk.getCantinicial());
                    String stkRestante = String.valueOf(articuloStk.getCantrestante());

                    //Envia data al stringbuilder
                    builderMessajeError = new SpannableStringBuilder();
                    builderMessajeError.append(stkDescart);
                    card_info_tv_stk_descart.setTextSize(12);
                    // Keeps the code and description on one line, however long the description is.
                    card_info_tv_stk_descart.setSingleLine();
                    card_info_tv_stk_descart.setText(builderMessajeError);

                    //Envia data al stringbuilder
                    builderMessajeError = new SpannableStringBuilder();
                    builderMessajeError.append(stkInicial);
                    card_info_tv_stk_ini.setTextSize(12);
                    card_info_tv_stk_ini.setText(builderMessajeError);

                    //Envia data al stringbuilder
                    builderMessajeError = new SpannableStringBuilder();
                    builderMessajeError.append(stkRestante);
                    card_info_tv_stk_restante.setTextSize(12);
                    card_info_tv_stk_restante.setText(builderMessajeError);

                    // Exhaustion takes precedence over modification. Examples: initial 10 and
                    // remaining 0 is red; 10 and 4 is the accent color; 10 and 10 stays gray.
                    // Initial 0 with remaining 0 is also red.
                    boolean stockModificado = articuloStk.getCantinicial() == articuloStk.getCantrestante() ? false : true;
                    boolean agotado = articuloStk.getCantrestante() <= 0 ? true : false;

                    color = actividad.getResources().getColor(R.color.darkergray);

                    if (agotado) {
                        color = actividad.getResources().getColor(R.color.red_alerts);
                    } else if (stockModificado) {
                        color = actividad.getResources().getColor(R.color.colorAccent);
                    }

                    card_info_tv_stk_descart.setTextColor(color);
                    card_info_tv_stk_ini.setTextColor(color);
                    card_info_tv_stk_restante.setTextColor(color);
                }

                if ( mensaje != null && !mensaje.isEmpty()){
                    card_info_tv_desc.setText(mensaje);
                }


        }catch (Exception e){
            e.printStackTrace();
        }



    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public Cabecera getCabecera() {
        return cabecera;
    }

    public void setCabecera(Cabecera cabecera) {
        this.cabecera = cabecera;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    @Override
    public int getItemCount() {
        // Examples: a notification list of 3 gives 3. With a null or empty notification list, the
        // Integer list's size is used, which is 0 after the notification constructor.
        return (datasetNotificaciones != null && !datasetNotificaciones.isEmpty() ? datasetNotificaciones.size() : dataSet.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, and RecyclerView pools holders by type, so a
        // holder made for one position is not handed to another.
        return position;
    }

    /**
     * Holds no view references of its own. Both its constructor and onBindViewHolder go through
     * vincularVistas, which fills the adapter's static fields from the given card view.
     */
    public static class InfoHolder extends RecyclerView.ViewHolder {
        public InfoHolder(View v) {
            super(v);
            vincularVistas(v);
        }

        private static void vincularVistas(View v) {
            // The RelativeLayout with id card_info_rl_main is stored in card_info_ln_main.
            card_info_ln_main = (RelativeLayout) v.findViewById(R.id.card_info_rl_main);
            card_info_ln_estado = (LinearLayout) v.findViewById(R.id.card_info_ln_estado);
            card_info_linear_main = (LinearLayout) v.findViewById(R.id.card_info_linear_main);
            card_info_imv_icon = (ImageView) v.findViewById(R.id.card_info_imv_icon);
            card_info_ln_stk = (LinearLayout) v.findViewById(R.id.card_info_ln_stk);
            card_info_ln_desc = (LinearLayout) v.findViewById(R.id.card_info_ln_desc);
            card_info_tv_stk_descart = (TextView) v.findViewById(R.id.card_info_tv_stk_descart);
            card_info_tv_stk_ini = (TextView) v.findViewById(R.id.card_info_tv_stk_ini);
            card_info_tv_stk_restante = (TextView) v.findViewById(R.id.card_info_tv_stk_restante);
            card_info_tv_desc = (TextView) v.findViewById(R.id.card_info_tv_desc);
        }
    }

    public void setDetalleLinea(DetalleLinea detalleLinea) {
        this.detalleLinea = detalleLinea;
    }

    public DetalleLinea getDetalleLinea() {
        return detalleLinea;
    }

    public void setPedidoVo(PedidoVO pedidoVo) {
        this.pedidoVo = pedidoVo;
    }

    public PedidoVO getPedidoVo() {
        return pedidoVo;
    }

    public Anticipovo getanticipo() {
        return anticipo;
    }

    public void setanticipo(Anticipovo anticipo) {
        this.anticipo = anticipo;
    }

    public ArticuloStk getArticuloStk() {
        return articuloStk;
    }

    public void setArticuloStk(ArticuloStk articuloStk) {
        this.articuloStk = articuloStk;
        // Setting an article also switches tipoMensaje to 18, and passing null resets it to 0. The
        // stock icon branch therefore follows whatever this setter last received.
        this.tipoMensaje = articuloStk != null ? 18 : 0;
    }

    /**
     * Glide transformation that center-crops a bitmap to a square and draws it as a circle. It
     * ignores the requested output size and uses the smaller source side instead.
     */
    public static class CircleTransform extends BitmapTransformation {

        public CircleTransform(Context context) {
            super(context);
        }

        @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        /**
         * Example: a 200x120 source gives size 120, x 40 and y 0, so the middle 120x120 square is
         * kept. The circle then has radius 60, centered at (60,60). A null source returns null.
         */
        private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // Reuses a same-sized ARGB_8888 bitmap from Glide's pool when one is available, and
            // otherwise allocates a new one.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints the square's pixels inside the drawn circle, and anti-aliasing
            // smooths its edge; CLAMP only matters past the bitmap's edges.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        /**
         * The class name serves as the transformation id, so every CircleTransform instance
         * reports the same id to Glide.
         */
        @Override public String getId() {
            return getClass().getName();
        }
    }
}
