/*
 * Builds the list of info cards shown for an order, a line discount, a prepayment, a stock article
 * or a plain message. onCreateViewHolder inflates one card layout per holder, and onBindViewHolder
 * fills it from the single content fields set through the setters, ignoring the list position. As
 * a result, every row shows the same content, and the lists only decide how many rows there are.
 * Within one bind, the content blocks run in a fixed order and each later block overwrites the
 * description text of the earlier ones, with a non-empty mensaje winning last. CircleTransform
 * crops the article image into a circle for Glide.
 */
package chess.vendo.clases;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chess.Application;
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

/**
 * Adapter for info cards. InfoHolder writes its views into this class's static fields, and
 * onBindViewHolder sets text on those fields rather than on the holder it is given. Each bind
 * first points the fields at the views of the holder being bound.
 */
public class InfoCardSeguimiento extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * Static, so it is shared by all adapters; each constructor reloads it from the OpenSans
     * asset.
     */
    private static Typeface typeface_regular;
    public static Typeface typeface_roboto_bold;
    
    private int estado = 0;

    /**
     * Only its size is read, by getItemCount, when the notification list is null or empty. The
     * notification constructor leaves it as this empty list.
     */
    private List<Integer> dataSet = new ArrayList<>();
    /**
     * When non-empty, it replaces the description text at the very end of every bind, overriding
     * whatever the earlier blocks wrote.
     */
    private String mensaje;

    private Cabecera cabecera;
    private DetalleLinea detalleLinea;
    private PedidoVO pedidoVo;
    /**
     * Set only by setArticuloStk: 18 when an article is given, 0 otherwise. A value of 18 switches
     * the card to the stock row layout.
     */
    private int tipoMensaje;
    private ArticuloStk articuloStk;
    /**
     * Used to look up the full article by code so its image URL can be loaded.
     */
    private DatabaseManager manager;
    private Anticipovo anticipo;
    public Context ctx;
    private Activity actividad;
     Dialog customDialog_ok;
     /**
      * Holds the full cabecera message for the dialog. Each content block clears it, and the click
      * listener reads it at click time rather than at bind time, so the dialog shows what the last
      * bind left here.
      */
     String mensajeCompleto = "";
    /**
     * Scratch builder that each content block replaces before filling the description or the stock
     * text views.
     */
    private SpannableStringBuilder builderMessajeError;
     /**
      * When non-empty, its size is the item count and the int list is ignored.
      */
     List<NotificationDao> datasetNotificaciones;

    static ImageView card_info_imv_icon;

    static LinearLayout card_info_linear_main;
    static RelativeLayout card_info_ln_main;
    static LinearLayout card_info_ln_stk;
    static LinearLayout card_info_ln_desc;
    static LinearLayout card_info_ln_estado;
    static TextView card_info_tv_desc;
    static TextView  card_info_tv_stk_descart;
    static TextView  card_info_tv_stk_ini;
    static TextView card_info_tv_stk_restante;
    /**
     * Loads the regular typeface, gets the database manager singleton and initialises Util with
     * the context before any bind uses them.
     */
    public InfoCardSeguimiento(Context ctx, Activity actividad, List<Integer> dataSet, String mensaje) {
            this.ctx = ctx;
            this.actividad = actividad;
            typeface_regular = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");
            manager = DatabaseManager.getInstance(ctx);
            this.dataSet = dataSet;
            Util.init(ctx);
            this.mensaje = mensaje;
     }   
    /**
     * Count comes from the notification list. mensaje is not a parameter here, so it stays null
     * and the final message override in bind does not apply.
     */
    public InfoCardSeguimiento(Context ctx, Activity actividad, List<NotificationDao> dataSet) {
        this.ctx = ctx;
        this.actividad = actividad;
        typeface_regular = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");
        manager = DatabaseManager.getInstance(ctx);
        this.datasetNotificaciones = dataSet;
        Util.init(ctx);
        this.mensaje = mensaje;
    }   

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_layout_cabecera_seguimiento_info, parent, false);
        return new InfoHolder(v);
    }

    @Override
    public int getItemCount() {
        // With a notification list of 3 items, the count is 3. With a null or empty notification
        // list, the count is dataSet.size().
        return datasetNotificaciones != null && !datasetNotificaciones.isEmpty() ? datasetNotificaciones.size() : dataSet.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int listPosition) {
        try {
            // Must run first: the static view fields may still point at another holder's views,
            // and every write below goes through them.
            assignViews(holder.itemView);
            card_info_tv_desc.setTypeface(typeface_regular);
            card_info_tv_stk_ini.setTypeface(typeface_regular);
            card_info_tv_stk_restante.setTypeface(typeface_regular);

            // Create a custom GradientDrawable
            GradientDrawable shape = new GradientDrawable();
            float radius = 10f;
            // The array holds an x and a y radius for each of the four corners, hence eight
            // values, giving 10 px rounding on every corner.
            shape.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius});
            shape.setColor(Application.context.getResources().getColor(R.color.color_card_layout_cabecera_seguimiento_info));
            // Draws a 4 px border in the border colour around the same rounded shape.
            shape.setStroke(4, Application.context.getResources().getColor(R.color.color_card_layout_cabecera_seguimiento_info_border));
            // Apply the custom shape to the card view
            card_info_linear_main.setBackground(shape);

            card_info_tv_desc.setTextColor(Color.WHITE);

            // When tipoMensaje is 18 (a stock article is set), the stock row is shown and the
            // description and state rows are hidden.
            if (tipoMensaje == 18) {
                card_info_ln_stk.setVisibility(View.VISIBLE);
                card_info_ln_desc.setVisibility(View.GONE);
                card_info_ln_estado.setVisibility(View.GONE);
                if (articuloStk != null) {
                    // If no article matches the code, reading its image below throws inside the
                    // inner try, and the icon is left without a new image.
                    Articulo articulo = manager.obtenerArticuloxId(articuloStk.getCodigo());
                    card_info_imv_icon.setVisibility(View.VISIBLE);
                    try {
                        // An empty image URL loads "", which fails and shows the no_image_2 error
                        // drawable. Skipping the memory cache makes each load come from disk or
                        // network.
                        Glide.with(actividad)
                                .load(articulo.getImagen_completa() !=null && !articulo.getImagen_completa().equals("")? Uri.parse(articulo.getImagen_completa()) : "")
                                .placeholder(R.drawable.no_image_2)
                                .error(R.drawable.no_image_2)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(true) // Disable memory caching
                                .transform(new BitmapTransformation[]{new CircleTransform(actividad)}).into(card_info_imv_icon);
                    }catch (Exception e){}

                }
            }
            try{
                int color = ctx.getResources().getColor(R.color.darkergray);
                // Runs only for a nonzero bonificacion. A getTipoLin of null throws here and is
                // caught by the outer try, leaving the description as it was.
                if (detalleLinea != null && detalleLinea.getBonificacion() != 0f) {
                    card_info_imv_icon.setVisibility(View.VISIBLE);
                    boolean no_autorizado = detalleLinea.getTipoLin().equals("N");
                    String descuentoString = "";
                    String message = "";
                    try {
                        // Chooses the value and label by line type: N and P show the rounded value
                        // with "%", B shows the raw value, and S and G show only a label. For
                        // example, B with 5.0 gives "5.0 Bonificación", while an unknown type
                        // gives empty text.
                        if (no_autorizado) {
                            descuentoString = String.valueOf(Util.redondear2Decimales(detalleLinea.getBonificacion())) + "%";
                            message = " No autorizado";
                        } else if (detalleLinea.getTipoLin().equals("B")) {
                            descuentoString = String.valueOf(detalleLinea.getBonificacion());
                            message = " Bonificación";
                        } else if (detalleLinea.getTipoLin().equals("S")) {
                            message = " Sin cargo!";
                        } else if (detalleLinea.getTipoLin().equals("G")) {
                            message = " de negocación";
                        } else if (detalleLinea.getTipoLin().equals("P")) {
                            descuentoString = String.valueOf(Util.redondear2Decimales(detalleLinea.getBonificacion())) + "%";
                            message = " Autorizado";
                        }

                        // The value part is bold dark gray and the label part is normal dark gray,
                        // joined with no separator because each label starts with a space.
                        SpannableString spannableString1 = new SpannableString(descuentoString);
                        SpannableString spannableString2 = new SpannableString(message);

                        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(color);
                        spannableString1.setSpan(foregroundColorSpan1, 0 , spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        StyleSpan bold1 = new StyleSpan(Typeface.BOLD);
                        spannableString1.setSpan(bold1, 0 , spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(color);
                        spannableString2.setSpan(foregroundColorSpan2, 0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        StyleSpan normal2 = new StyleSpan(Typeface.NORMAL);
                        spannableString2.setSpan(normal2, 0 , spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Declaramos un string builder, añadimos el primer elemento, luego el segundo y al final seteamos en el text view
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(spannableString1);
                        builder.append(spannableString2);
                        card_info_tv_desc.setTextSize(14f);

                        card_info_tv_desc.setText(builder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Shows the message as plain text, and if it is longer than 80 characters, replaces it
            // with a shortened, clickable version.
            if(cabecera != null && cabecera.getMsj() != null) {
                    card_info_tv_desc.setText(cabecera.getMsj());
                    mensajeCompleto = "";
                    builderMessajeError = new SpannableStringBuilder();
                // For a 100-character message, the card shows characters 0 to 79 plus "..." in
                // bold, followed by " VER MENSAJE COMPLETO" in the primary colour.
                if(cabecera.getMsj().length() > 80){
                    mensajeCompleto = cabecera.getMsj();
                    int color = ctx.getResources().getColor(R.color.darkergray);
                    SpannableString spannableString1 = new SpannableString(cabecera.getMsj().substring(0, 80).concat("..."));
                    SpannableString spannableString2 = new SpannableString(" VER MENSAJE COMPLETO");
                    ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(color);
                    spannableString1.setSpan(foregroundColorSpan1, 0 , spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    StyleSpan bold1 = new StyleSpan(Typeface.BOLD);
                    spannableString1.setSpan(bold1, 0 , spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int color2 = ctx.getResources().getColor(R.color.colorPrimary);
                    ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(color2);
                    spannableString2.setSpan(foregroundColorSpan2, 0 , spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    StyleSpan normal2 = new StyleSpan(Typeface.NORMAL);
                    spannableString2.setSpan(normal2, 0 , spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    builderMessajeError = new SpannableStringBuilder();
                    builderMessajeError.append(spannableString1);
                    builderMessajeError.append(spannableString2);

                    card_info_tv_desc.setTextSize(14f);
                    card_info_tv_desc.setText(builderMessajeError);

                    // The click listener is set only for long messages. The dialog is not
                    // cancelable, so only the OK button, which has a null listener and just
                    // dismisses, closes it.
                    card_info_linear_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try{
                                AlertDialog.Builder dialog = new AlertDialog.Builder(actividad);
                                dialog.setTitle("Problemas en el pedido");
                                dialog.setMessage(mensajeCompleto);
                                dialog.setPositiveButton(android.R.string.ok, null);
                                dialog.setCancelable(false).create();
                                dialog.show();

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }

            // Builds three lines: the client number and name, the order total in bold primary
            // colour, and the payment form in light gray.
            if (pedidoVo != null){
                mensajeCompleto = "";
                String forma_pago = "";
                try {
                    // A CONTADO payment shows the cash label; any other payment, or a null
                    // cabecera, shows the current-account label. If the lookup throws, forma_pago
                    // stays empty and the third line is blank.
                    forma_pago = (pedidoVo.getCabecera() != null && pedidoVo.getCabecera().getPgo() == Util.CONTADO) ? ctx.getString(R.string.order_forma_pago_contado) : ctx.getString(R.string.order_forma_pago_cuenta_corriente);
                } catch (Exception e) {
                }


                int color = ctx.getResources().getColor(R.color.darkergray);
                SpannableString spannableString1 = new SpannableString("#"+pedidoVo.getCliente().getCli()+" "+pedidoVo.getCliente().getNom());
                SpannableString spannableString2 = new SpannableString(pedidoVo.getTotalPedido());
                SpannableString spannableString3 = new SpannableString(forma_pago);
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(color);
                spannableString1.setSpan(foregroundColorSpan1, 0 , spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                StyleSpan normal1 = new StyleSpan(Typeface.NORMAL);
                spannableString1.setSpan(normal1, 0 , spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                AlignmentSpan.Standard alignSpan1 =
                        new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
                spannableString1.setSpan(alignSpan1, 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int color2 = ctx.getResources().getColor(R.color.colorPrimary);
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(color2);
                spannableString2.setSpan(foregroundColorSpan2, 0 , spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                StyleSpan bold2 = new StyleSpan(Typeface.BOLD);
                spannableString2.setSpan(bold2, 0 , spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                AlignmentSpan.Standard alignSpan2 =
                        new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
                spannableString2.setSpan(alignSpan2, 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int color3 = ctx.getResources().getColor(R.color.darkergraylight);
                ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(color3);
                spannableString3.setSpan(foregroundColorSpan3, 0 , spannableString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                StyleSpan normal3 = new StyleSpan(Typeface.NORMAL);
                spannableString3.setSpan(normal3, 0 , spannableString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // AlignmentSpan is a paragraph style, so the "\r\n" separators below are what let
                // this line sit at the opposite edge while the first two stay at the normal edge.
                AlignmentSpan.Standard alignSpan3 =
                        new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
                spannableString3.setSpan(alignSpan3, 0, spannableString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builderMessajeError = new SpannableStringBuilder();
                builderMessajeError.append(spannableString1);
                builderMessajeError.append("\r\n");
                builderMessajeError.append(spannableString2);
                builderMessajeError.append("\r\n");
                builderMessajeError.append(spannableString3);


                card_info_tv_desc.setTextSize(14f);
                card_info_tv_desc.setText(builderMessajeError);

                // Keeps the multi-line text vertically centred and starting from the left edge of
                // the view.
                card_info_tv_desc.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

            }

            // Builds two lines: the client number and name in dark gray, then the prepayment total
            // in bold primary colour.
            if (anticipo != null){
                mensajeCompleto = "";
                builderMessajeError = new SpannableStringBuilder();
                int color = ctx.getResources().getColor(R.color.darkergray);
                SpannableString spannableString1 = new SpannableString("#"+anticipo.getCliente().getCli()+" "+anticipo.getCliente().getNom());
                SpannableString spannableString2 = new SpannableString(anticipo.getTotal());
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(color);
                spannableString1.setSpan(foregroundColorSpan1, 0 , spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                StyleSpan normal1 = new StyleSpan(Typeface.NORMAL);
                spannableString1.setSpan(normal1, 0 , spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int color2 = ctx.getResources().getColor(R.color.colorPrimary);
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(color2);
                spannableString2.setSpan(foregroundColorSpan2, 0 , spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                StyleSpan bold2 = new StyleSpan(Typeface.BOLD);
                spannableString2.setSpan(bold2, 0 , spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builderMessajeError = new SpannableStringBuilder();
                builderMessajeError.append(spannableString1);
                builderMessajeError.append("\r\n");
                builderMessajeError.append(spannableString2);

                card_info_tv_desc.setTextSize(14f);
                card_info_tv_desc.setText(builderMessajeError);
            }

            // Writes to the stock row views rather than to the description. The description is
            // forced onto a single line so that long article names do not wrap.
            if (articuloStk != null){
                mensajeCompleto = "";
                builderMessajeError = new SpannableStringBuilder();
                int color = ctx.getResources().getColor(R.color.darkergray);

                String descripcion = "#"+articuloStk.getCodigo()+" "+articuloStk.getDescripcion();
                String cantidadInicial = String.valueOf(articuloStk.getCantinicial());
                String cantidadRestante = String.valueOf(articuloStk.getCantrestante());

                 builderMessajeError = new SpannableStringBuilder();
                builderMessajeError.append(descripcion);
                card_info_tv_stk_descart.setTextSize(12f);
                card_info_tv_stk_descart.setSingleLine();
                card_info_tv_stk_descart.setText(builderMessajeError);

                builderMessajeError = new SpannableStringBuilder();
                builderMessajeError.append(cantidadInicial);
                card_info_tv_stk_ini.setTextSize(12f);
                card_info_tv_stk_ini.setText(builderMessajeError);


                builderMessajeError = new SpannableStringBuilder();
                builderMessajeError.append(cantidadRestante);
                card_info_tv_stk_restante.setTextSize(12f);
                card_info_tv_stk_restante.setText(builderMessajeError);

                // Remaining 0 or less turns the row red, a remaining quantity that differs from
                // the initial one turns it the accent colour, and otherwise the row is dark gray.
                // For example, 10/0 gives red, 10/4 gives accent and 10/10 gives gray.
                boolean isModificado = articuloStk.getCantinicial() != articuloStk.getCantrestante();
                boolean isAgotado = articuloStk.getCantrestante() > 0 ? false : true;
                int colorDemanda = actividad.getResources().getColor(R.color.darkergray);
                if(isAgotado){
                    colorDemanda = actividad.getResources().getColor(R.color.red_alerts);
                }else{
                    if(isModificado){
                        colorDemanda = actividad.getResources().getColor(R.color.colorAccent);
                    }
                }
                card_info_tv_stk_descart.setTextColor(colorDemanda);
                card_info_tv_stk_ini.setTextColor(colorDemanda);
                card_info_tv_stk_restante.setTextColor(colorDemanda);
            }
            // Runs last, so a non-empty message replaces any description text written above.
            if(mensaje != null && !mensaje.isEmpty()){
                card_info_tv_desc.setText(mensaje);
            }
        } catch (Exception e) {
            // Any exception stops the bind at that point and is only printed, leaving the card
            // partly filled.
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
    /**
     * Setters only store the value; bound rows change only when they are bound again.
     */
    public void setCabecera(Cabecera cabecera) {
        this.cabecera = cabecera;
    }
    public String getMensaje() {
        return mensaje;
    }
    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }
    public void setDetalleLinea(DetalleLinea detalleLinea) {this.detalleLinea = detalleLinea; };
    public DetalleLinea getDetalleLinea() {return detalleLinea; };
    public void setPedidoVo(PedidoVO pedidoVo) {this.pedidoVo = pedidoVo; };
    public PedidoVO getPedidoVo() {return pedidoVo; };
    public Anticipovo getanticipo() {return anticipo; };
    public void setanticipo(Anticipovo anticipo) {this.anticipo = anticipo; };
    public ArticuloStk getArticuloStk() {return articuloStk; }
    /**
     * Also switches tipoMensaje, so clearing the article with null returns the card to the
     * description layout.
     */
    public void setArticuloStk(ArticuloStk articuloStk) {this.articuloStk = articuloStk; this.tipoMensaje = articuloStk != null ? 18 : 0; }

    /**
     * card_info_ln_main is looked up under the card_info_rl_main id. Any id missing from the
     * inflated layout leaves its field null.
     */
    private static void assignViews(View v) {
        card_info_ln_main = v.findViewById(R.id.card_info_rl_main);
        card_info_ln_estado = v.findViewById(R.id.card_info_ln_estado);
        card_info_linear_main = v.findViewById(R.id.card_info_linear_main);
        card_info_imv_icon = v.findViewById(R.id.card_info_imv_icon);
        card_info_ln_stk = v.findViewById(R.id.card_info_ln_stk);
        card_info_ln_desc = v.findViewById(R.id.card_info_ln_desc);
        card_info_tv_stk_descart = v.findViewById(R.id.card_info_tv_stk_descart);
        card_info_tv_stk_ini = v.findViewById(R.id.card_info_tv_stk_ini);
        card_info_tv_stk_restante = v.findViewById(R.id.card_info_tv_stk_restante);
        card_info_tv_desc = v.findViewById(R.id.card_info_tv_desc);
    }

    public static class InfoHolder extends RecyclerView.ViewHolder {
        public InfoHolder(View v) {
            super(v);
            // Stores the views in the adapter's static fields, not in the holder itself. Each
            // bind points them again at the views of the holder being bound.
            assignViews(v);
        }
    }
    /**
     * The id is just the position, so ids change whenever positions shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Each position gets its own view type, so RecyclerView never reuses a holder from one
     * position for another and inflates a separate card per position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Glide transformation that turns the loaded article image into a circular bitmap.
     */
    public static class CircleTransform extends BitmapTransformation {

        public CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
            return circleCrop(pool, bitmap);
        }

        /**
         * Crops the centred square of the shorter side and paints it as a circle; outWidth and
         * outHeight are not used. For a 200x100 source: size 100, x 50, y 0, and a circle of
         * radius 50 centred at (50,50).
         */
        private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);

            // Reuses a pooled bitmap of the right size when one exists, and otherwise allocates a
            // new one.
            Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // CLAMP keeps the shader from tiling, and only pixels inside the circle are drawn.
            BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            float radius = size / 2f;
            canvas.drawCircle(radius, radius, radius, paint);

            return bitmap;
        }

        /**
         * Returns the class name, so every instance has the same id.
         */
        @Override
        public String getId() {
            return getClass().getName();
        }
    }
}
