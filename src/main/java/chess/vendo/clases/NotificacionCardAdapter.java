/*
 * Turns a list of NotificationDao objects into cards that all share one layout. For each position
 * the bind step picks one of several forms: a v2 message card when the motivo is 50, or a v1 card
 * whose icon follows the numeric motivo. A v1 card then becomes a request summary, an advance
 * summary, a plain message or a stock-article row, depending on which of the item's objects are
 * set. onBindViewHolder reads the shared datasetNotificaciones list by position, and its click
 * listeners read that list again when clicked; filterList replaces the list and addItems appends
 * to it. Deleting a card or closing an image dialog changes the data through DatabaseManager and
 * then sends the reused intentBro broadcast with the BROADCAST_REFRESCA_NOTIFICACIONES extra.
 * Stock rows also query the manager for the article, the file server and the per-client movements
 * of that article.
 */
package chess.vendo.clases;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import chess.vendo.R;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.NotificationDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.TaskSincronizacion;
import chess.vendo.video.YouTubeFragment;
import chess.vendo.view.cliente.activities.FragmentStock;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.planunico.activities.PlanUnicoMain;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static java.lang.Math.abs;

/**
 * One adapter holds the list reference, the DatabaseManager singleton and one broadcast intent
 * that is reused for every click. All cards inflate card_layout_infocard. Which part of that
 * layout is visible is decided entirely inside onBindViewHolder.
 */
public class NotificacionCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is read by index while binding and again later, when a click listener runs. The
     * constructors store the caller's reference as given, so addItems appends into the caller's
     * own list. getItemCount calls size() on it, so it must not be null.
     */
    List<NotificationDao> datasetNotificaciones;
    public static Typeface typeface_roboto_bold;
    /**
     * Static, so every new adapter reloads it and all instances share the latest one. Only the
     * timestamp text of v1 cards uses it.
     */
    private static Typeface typeface_regular, typeface_bold;
    public Context ctx;
    private Activity actividad;
    private DatabaseManager manager;
    /**
     * Holds the image dialog opened from a motivo 21 card. The OK button, the dismiss listener and
     * the cancel listener all reach the dialog through this field rather than through a local
     * variable.
     */
    private Dialog cdialog;
    /**
     * Belongs to the motivo 21 dialog. It is made visible before the Glide load starts and is
     * hidden again by the request listener, whether the load succeeds or fails.
     */
    private ProgressBar dialog_generico_progressbar;
    private ImageView imageView;
    /**
     * Set only by the four-argument constructor, so it is false when the three-argument
     * constructor is used. When false, the stock total view of stock rows is hidden.
     */
    private boolean isStockTotalizado;
    /**
     * A single intent with action "chess.vendo" serves every refresh broadcast. Calling putExtra
     * again with the same key only overwrites the value. setPackage limits delivery to the package
     * of TaskSincronizacion.mContext, so that static context must be set before a click sends the
     * broadcast.
     */
    private Intent intentBro;
    Dialog customDialog_ok;
    private YouTubeFragment youTubeFragment;
    private int estado;

    /**
     * Keeps the holder most recently created by onCreateViewHolder. onBindViewHolder declares a
     * local of the same name and binds only the holder it is given.
     */
    notiHolder pvh;

    /**
     * Loads "OpenSans-Regular.ttf" from the context's assets, so that asset must exist or
     * construction fails. Util.init runs here, before any bind step calls Util.CONTADO,
     * Util.convertirAUnidades or the number formatter.
     */
    public NotificacionCardAdapter(Context context, Activity actividad, List<NotificationDao> notificacionCardDetaset) {
        this.ctx = context;
        this.actividad = actividad;
        typeface_regular = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");
        this.manager = DatabaseManager.getInstance(context);
        datasetNotificaciones = notificacionCardDetaset;
        Util.init(context);
        intentBro = new Intent("chess.vendo");


    }

    /**
     * Same setup as the three-argument constructor. It also records whether stock rows show their
     * total amount in the currency of the company returned by the manager.
     */
    public NotificacionCardAdapter(Context context, Activity actividad, List<NotificationDao> notificacionCardDetaset, boolean isStockTotalizado) {
        this.ctx = context;
        this.actividad = actividad;
        typeface_regular = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");
        this.manager = DatabaseManager.getInstance(context);
        datasetNotificaciones = notificacionCardDetaset;
        Util.init(context);
        intentBro = new Intent("chess.vendo");
        this.isStockTotalizado = isStockTotalizado;

    }

    // Create new views (invoked by the layout manager)

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same card layout. The parent is passed for layout params
        // only; attachToRoot is false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_layout_infocard, parent, false);
        pvh = new notiHolder(view);

        return pvh;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView keeps a separate pool per position
        // and a recycled holder is only rebound to the same index. After filterList that index may
        // hold another notification, so binding first shows again the views that rows hide.
        // Changing this to a shared type would require resetting every view that the branches
        // below hide or recolour.
        return position;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position. After filterList or addItems, the same id can therefore
        // refer to a different notification.
        return i;
    }

    @Override
    public int getItemCount() {
        // Follows whichever list is current, so after filterList the count is the size of the
        // filtered list.
        return datasetNotificaciones.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        // Every holder comes from onCreateViewHolder, which only creates notiHolder, so this cast
        // holds for all view types.
        final notiHolder pvh = (notiHolder) holder;

        // The v2 area's click listener re-reads item i at click time and picks its action by
        // extension: a PDF opens in an external viewer, a JPG, JPEG or PNG opens in an image
        // dialog, and anything else opens the item's link. The extension is upper-cased and
        // matched with contains, so values such as "pdf" or "application/pdf" both take the PDF
        // branch. The listener is set on every bind, but the v2 area is visible only for motivo
        // 50.
        pvh.card_info_ln_notificaion_v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (datasetNotificaciones.get(i).getExtension().toUpperCase().contains("PDF")) {
                    // The file URL must be non-empty and pass URLUtil.isValidUrl; otherwise the
                    // user gets the ups_sin_url_o_invalida toast and nothing opens. The check runs
                    // on the URL before the host rewrite below.
                    if (datasetNotificaciones != null && !datasetNotificaciones.get(i).getUrlArchivo().equals("") && URLUtil.isValidUrl(datasetNotificaciones.get(i).getUrlArchivo())) {
                        // Every occurrence of "localhost:33426" in the URL is replaced with
                        // another host before parsing, so a URL stored with that host opens on the
                        // replacement host instead.
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(datasetNotificaciones.get(i).getUrlArchivo().replace("localhost:33426", "test-server.example")));
                        actividad.startActivity(intent);
                    } else {
                        Toast.makeText(actividad, actividad.getResources().getString(R.string.ups_sin_url_o_invalida), Toast.LENGTH_SHORT).show();
                    }
                } else if (datasetNotificaciones.get(i).getExtension().toUpperCase().contains("JPG") ||
                        datasetNotificaciones.get(i).getExtension().toUpperCase().contains("JPEG") ||
                        datasetNotificaciones.get(i).getExtension().toUpperCase().contains("PNG")) {

                    if (datasetNotificaciones != null && !datasetNotificaciones.get(i).getUrlArchivo().equals("") && URLUtil.isValidUrl(datasetNotificaciones.get(i).getUrlArchivo())) {
                        // Builds the dialog around the alert_image layout and starts the Glide
                        // load before showing it. The image appears once Glide delivers it; if the
                        // load fails, sin_imagen is shown. The disk cache keeps every variant and
                        // the memory cache is skipped. Any exception from setting up Glide is
                        // swallowed, and the dialog is still shown.
                        AlertDialog.Builder alert = new AlertDialog.Builder(actividad);
                        LayoutInflater inflater = LayoutInflater.from(actividad);
                        View alertLayout = inflater.inflate(R.layout.alert_image, null);
                        ImageView iv = alertLayout.findViewById(R.id.dialog_imageview);

                        try {
                            Glide
                                    .with(actividad)
                                    .load(datasetNotificaciones.get(i).getUrlArchivo().replace("localhost:33426", "test-server.example"))
                                    .error(R.drawable.sin_imagen)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(true)
                                    .dontAnimate()
                                    .into(iv);
                        } catch (Exception e) {

                        }
                        alert.setView(alertLayout);
                        alert.show();
                    } else {
                        Toast.makeText(actividad, actividad.getResources().getString(R.string.ups_sin_url_o_invalida), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // With no recognised extension, a click acts only when the item has a link. An
                    // empty link does nothing and shows no toast, while a non-empty but invalid
                    // link shows the toast.
                    if (!datasetNotificaciones.get(i).getUrl().equals("")) {
                        if (datasetNotificaciones != null && !datasetNotificaciones.get(i).getUrl().equals("") && URLUtil.isValidUrl(datasetNotificaciones.get(i).getUrl())) {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(datasetNotificaciones.get(i).getUrl().replace("localhost:33426", "test-server.example")));
                            actividad.startActivity(intent);
                        } else {
                            Toast.makeText(actividad, actividad.getResources().getString(R.string.ups_sin_url_o_invalida), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });

        // Delete handler. A notification whose motivo string is "50" is kept but flagged inactive
        // through creaOmodificaNotificacion; any other motivo is removed through
        // eliminarNotificationDao. In both cases the refresh broadcast follows. Any exception,
        // including one from setPackage when TaskSincronizacion.mContext is null, is printed, and
        // the database change already made stays.
        pvh.ln_borrar_mensaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manager != null) {
                    if (datasetNotificaciones.get(i) != null) {
                        try {
                            NotificationDao notificaciones = datasetNotificaciones.get(i);
                            if (notificaciones.getMotivo().equals(String.valueOf(50))) {
                                notificaciones.setInactiva(true);
                                manager.creaOmodificaNotificacion(notificaciones);
                            } else {
                                manager.eliminarNotificationDao(notificaciones);
                            }
                            intentBro.putExtra("BROADCAST_REFRESCA_NOTIFICACIONES", "BROADCAST_REFRESCA_NOTIFICACIONES");
                            intentBro.setPackage(TaskSincronizacion.mContext.getPackageName());
                            actividad.sendBroadcast(intentBro);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
        });

        // One try covers all of the per-item binding. If parseInt throws on a non-numeric motivo,
        // or any later step throws, the remaining steps are skipped and those views keep whatever
        // the layout or the previous bind at this position left in them.
        try {
            // Motivo 50 uses the v2 block and hides the whole v1 block. The v1 switch, the
            // timestamp, the request, the advance and the stock logic below therefore never run
            // for it.
            if (Integer.parseInt(datasetNotificaciones.get(i).getMotivo()) == 50) {
                pvh.card_info_ln_notificaion_v1.setVisibility(View.GONE);
                pvh.card_info_ln_notificaion_v2.setVisibility(View.VISIBLE);
                pvh.card_info__noti_v2_tv_titulo.setText(datasetNotificaciones.get(i).getTitulo());

                // The description view is hidden when the text is empty, so the title sits
                // directly above the attachment line.
                if (!datasetNotificaciones.get(i).getDescripcion().equals("")) {
                    pvh.card_info__noti_v2_tv_descripcion.setVisibility(VISIBLE);
                    pvh.card_info__noti_v2_tv_descripcion.setText(datasetNotificaciones.get(i).getDescripcion());
                } else {
                    pvh.card_info__noti_v2_tv_descripcion.setVisibility(GONE);
                }

                // The attachment label and icon follow the same order as the click listener: PDF
                // first, then JPG, JPEG or PNG, then link. The label therefore always names what a
                // click will open. For example, extension "PNG" shows the image label and the
                // photo icon.
                if (datasetNotificaciones.get(i).getExtension().toUpperCase().contains("PDF")) {
                    pvh.card_info__noti_v2_tv_info_adjunto.setVisibility(VISIBLE);
                    pvh.card_info__noti_v2_iv_adjunto.setVisibility(VISIBLE);
                    pvh.card_info__noti_v2_tv_info_adjunto.setText(actividad.getResources().getString(R.string.tenes_un_pdf_asociado_al_mensaje));
                    // Each icon is a vector tinted with colorPrimary. If wrapping or tinting
                    // throws, the exception is ignored and the drawable as it stands at that point
                    // becomes the background.
                    Drawable drawable = VectorDrawableCompat.create(actividad.getResources(),
                            R.drawable.baseline_picture_as_pdf_black_18dp, null);
                    try {
                        drawable = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTint(drawable, actividad.getResources().getColor(R.color.colorPrimary));
                    } catch (Exception ignore) {
                    }
                    pvh.card_info__noti_v2_iv_adjunto.setBackground(drawable);

                } else if (datasetNotificaciones.get(i).getExtension().toUpperCase().contains("JPG") ||
                        datasetNotificaciones.get(i).getExtension().toUpperCase().contains("JPEG") ||
                        datasetNotificaciones.get(i).getExtension().toUpperCase().contains("PNG")) {

                    pvh.card_info__noti_v2_tv_info_adjunto.setVisibility(VISIBLE);
                    pvh.card_info__noti_v2_iv_adjunto.setVisibility(VISIBLE);
                    pvh.card_info__noti_v2_tv_info_adjunto.setText(actividad.getResources().getString(R.string.tenes_una_imagen_asociada_al_mensaje));
                    Drawable drawable = VectorDrawableCompat.create(actividad.getResources(),
                            R.drawable.baseline_photo_library_black_18dp, null);
                    try {
                        drawable = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTint(drawable, actividad.getResources().getColor(R.color.colorPrimary));
                    } catch (Exception ignore) {
                    }
                    pvh.card_info__noti_v2_iv_adjunto.setBackground(drawable);

                } else {
                    // Without a file type, the link label appears only when the URL is non-empty.
                    // Otherwise the label and the icon are both hidden, which matches the click
                    // listener doing nothing for an empty link.
                    if (!datasetNotificaciones.get(i).getUrl().equals("")) {
                        pvh.card_info__noti_v2_tv_info_adjunto.setVisibility(VISIBLE);
                        pvh.card_info__noti_v2_iv_adjunto.setVisibility(VISIBLE);
                        pvh.card_info__noti_v2_tv_info_adjunto.setText(actividad.getResources().getString(R.string.tenes_un_link_asociado_al_mensaje));
                        Drawable drawable = VectorDrawableCompat.create(actividad.getResources(),
                                R.drawable.baseline_link_black_18dp, null);
                        try {
                            drawable = DrawableCompat.wrap(drawable);
                            DrawableCompat.setTint(drawable, actividad.getResources().getColor(R.color.colorPrimary));
                        } catch (Exception ignore) {
                        }
                        pvh.card_info__noti_v2_iv_adjunto.setBackground(drawable);
                    } else {
                        pvh.card_info__noti_v2_tv_info_adjunto.setVisibility(GONE);
                        pvh.card_info__noti_v2_iv_adjunto.setVisibility(GONE);
                    }

                }

            } else {

                pvh.card_info_ln_notificaion_v1.setVisibility(View.VISIBLE);
                pvh.card_info_ln_notificaion_v2.setVisibility(View.GONE);
                // The views that some rows hide start as the layout has them, since filterList
                // can put another notification at a position whose holder was bound before.
                pvh.card_info_imv_icon.setVisibility(View.VISIBLE);
                pvh.ln_borrar_mensaje.setVisibility(View.VISIBLE);
                pvh.card_info_ln_title.setVisibility(View.VISIBLE);
                pvh.ln_expand.setVisibility(View.GONE);

                // The icon is chosen by the numeric motivo. There is no default case, so a motivo
                // without a case, such as 3, keeps the icon's image and tint from the layout or
                // from the previous bind at this position. PorterDuff SRC_IN paints the tint
                // colour only where the icon has pixels, so the icon shape is kept.
                switch (Integer.parseInt(datasetNotificaciones.get(i).getMotivo())) {

                    case 1:
                        pvh.card_info_imv_icon.setImageResource(R.drawable.ic_warning_white_36dp);
                        pvh.card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                        break;

                    case 2:
                        pvh.card_info_imv_icon.setImageResource(R.drawable.ic_actionbar16);
                        pvh.card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                        break;

                    case 4:
                        pvh.card_info_imv_icon.setImageResource(R.drawable.ic_account_circle_white_48dp);
                        pvh.card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.darkergray), PorterDuff.Mode.SRC_IN);
                        break;
                    case 5:
                        pvh.card_info_imv_icon.setImageResource(R.drawable.ic_sentiment_dissatisfied_white_36dp);
                        pvh.card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.darkergray), PorterDuff.Mode.SRC_IN);
                        break;
                    // The image and tint are set, but the icon is then hidden, so motivo 6 cards
                    // show no icon.
                    case 6:
                        pvh.card_info_imv_icon.setImageResource(R.drawable.ic_sentiment_very_satisfied_white_36dp);
                        pvh.card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                        pvh.card_info_imv_icon.setVisibility(GONE);
                        break;
                    case 8:
                        pvh.card_info_imv_icon.setImageResource(R.drawable.ic_cancel_white_36dp);
                        pvh.card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.red_alerts), PorterDuff.Mode.SRC_IN);

                        break;
                    // Motivo 11 cards show no icon at all; every other view keeps the state set
                    // before the switch.
                    case 11:
                        pvh.card_info_imv_icon.setVisibility(GONE);
                        break;

                    // Order status drives the detail area. Status 2 hides it. Any status other
                    // than 3 with a null or empty message gets the color_pendiente icon and "
                    // Pendiente de envío ". Everything else gets the red icon and " Error de envío
                    // ". Example: status 1 with message "" is pending, while status 1 with message
                    // "x", or status 3, is an error. A null anywhere in the getPedidovo chain is
                    // caught, and the detail area stays visible.
                    case 16:

                        pvh.ln_notificaciones_detalle.setVisibility(View.VISIBLE);
                        pvh.card_info_imv_icon.setVisibility(View.VISIBLE);
                        try {
                            if (datasetNotificaciones.get(i).getPedidovo().getCabecera().getStatus() == 2) {
                                pvh.ln_notificaciones_detalle.setVisibility(View.GONE);
                            } else if (datasetNotificaciones.get(i).getPedidovo().getCabecera().getStatus() != 3 &&
                                    (datasetNotificaciones.get(i).getPedidovo().getCabecera().getMsj() == null || datasetNotificaciones.get(i).getPedidovo().getCabecera().getMsj().equals(""))) {
                                pvh.card_info_imv_icon.setVisibility(View.VISIBLE);
                                pvh.card_info_imv_icon.setImageResource(R.drawable.ic_info_black_36dp);
                                pvh.card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.color_pendiente), PorterDuff.Mode.SRC_IN);
                                pvh.card_info_tv_desc.setText(" Pendiente de envío ");
                            } else {
                                pvh.card_info_imv_icon.setVisibility(View.VISIBLE);
                                pvh.card_info_imv_icon.setImageResource(R.drawable.ic_info_black_36dp);
                                pvh.card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.red_alerts), PorterDuff.Mode.SRC_IN);
                                pvh.card_info_tv_desc.setText(" Error de envío ");
                            }
                        } catch (Exception e) {

                        }


                        break;
                    // Motivo 17 hides both the icon and the delete control, so these cards cannot
                    // be deleted from the list.
                    case 17:
                        pvh.card_info_imv_icon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_monetization_on_white_36dp));
                        pvh.card_info_imv_icon.setColorFilter(new PorterDuffColorFilter(ctx.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN));
                        pvh.card_info_imv_icon.setVisibility(GONE);
                        pvh.ln_borrar_mensaje.setVisibility(GONE);
                        break;
                    // Motivo 18 hides the icon and the detail area; the title and the delete
                    // control remain.
                    case 18:
                        pvh.card_info_imv_icon.setVisibility(GONE);
                        pvh.ln_notificaciones_detalle.setVisibility(GONE);
                        break;

                    case 19:
                        pvh.card_info_imv_icon.setImageResource(R.drawable.ic_info_black_36dp);
                        pvh.card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.red_alerts), PorterDuff.Mode.SRC_IN);
                        break;

                    // For motivo 20 the whole v1 block becomes a link. A click checks the item's
                    // URL at that moment, opens it with the same host rewrite used for v2 links,
                    // and shows the toast when the URL is empty or invalid.
                    case 20:
                        pvh.card_info_imv_icon.setImageResource(R.drawable.ic_video_library_white_36dp);
                        pvh.card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.red_alerts), PorterDuff.Mode.SRC_IN);
                        try {
                            pvh.card_info_ln_notificaion_v1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (datasetNotificaciones != null && !datasetNotificaciones.get(i).getUrl().equals("") && URLUtil.isValidUrl(datasetNotificaciones.get(i).getUrl())) {
                                        Intent intent = new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(datasetNotificaciones.get(i).getUrl().replace("localhost:33426", "test-server.example")));
                                        actividad.startActivity(intent);
                                    } else {
                                        Toast.makeText(actividad, actividad.getResources().getString(R.string.ups_sin_url_o_invalida), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // For motivo 21 a click on the v1 block opens a full-screen translucent dialog
                    // with the item's title, its description and an image loaded from getUrl.
                    // Unlike the other paths, this URL has no host rewrite. Building the dialog
                    // also calls manager.marcarNotificacionesLeidas.
                    case 21:

                        pvh.card_info_imv_icon.setImageResource(R.drawable.ic_collections_white_36dp);
                        pvh.card_info_imv_icon.setColorFilter(ctx.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                        try {
                            pvh.card_info_ln_notificaion_v1.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Each click creates a new Dialog and stores it in
                                        // cdialog, replacing the previous reference, together with
                                        // new references to the progress bar and the image view.
                                        cdialog = new Dialog(actividad, android.R.style.Theme_Translucent_NoTitleBar);
                                        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        cdialog.setContentView(R.layout.dialog_generico_imagen);
                                        cdialog.setCancelable(true);
                                        TextView dialog_generico_ok_textview_title = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
                                        final TextView dialog_generico_ok_textview_text = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_text);
                                        Button dialog_generico_ok_ok = (Button) cdialog.findViewById(R.id.dialog_generico_ok_ok);
                                        dialog_generico_progressbar = (ProgressBar) cdialog.findViewById(R.id.dialog_generico_progressbar);
                                        imageView = (ImageView) cdialog.findViewById(R.id.dialog_generico_imv_foto);
                                        dialog_generico_ok_textview_text.setText(datasetNotificaciones.get(i).getDescripcion());
                                        dialog_generico_ok_textview_title.setText(datasetNotificaciones.get(i).getTitulo());
                                        manager.marcarNotificacionesLeidas();


                                        // The progress bar shows until the Glide listener hides
                                        // it. Both listener methods return false, so Glide still
                                        // places the loaded image, or the error drawable, into
                                        // imageView.
                                        dialog_generico_progressbar.setVisibility(VISIBLE);


                                        try {
                                            Glide
                                                    .with(actividad)
                                                    .load(datasetNotificaciones.get(i).getUrl())
                                                    .placeholder(R.drawable.vendo_texto)
                                                    .error(R.drawable.ic_error_outline_red_500_24dp)
                                                    .listener(new RequestListener<String, GlideDrawable>() {
                                                        @Override
                                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                                                            dialog_generico_progressbar.setVisibility(GONE);
                                                            Log.e("TAG", "Error loading image", e);
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                            dialog_generico_progressbar.setVisibility(GONE);

                                                            return false;
                                                        }
                                                    })
                                                    .into(imageView);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        // The OK button sends the refresh broadcast and then
                                        // cancels the dialog. Dialog.cancel runs the cancel
                                        // listener and then dismisses, which runs the dismiss
                                        // listener, and both of those listeners broadcast again.
                                        // One OK press therefore sends the refresh broadcast more
                                        // than once.
                                        dialog_generico_ok_ok.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                intentBro.putExtra("BROADCAST_REFRESCA_NOTIFICACIONES", "BROADCAST_REFRESCA_NOTIFICACIONES");
                                                intentBro.setPackage(TaskSincronizacion.mContext.getPackageName());
                                                actividad.sendBroadcast(intentBro);


                                                cdialog.cancel();
                                            }
                                        });


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // These listeners are attached outside the inner try. Closing
                                    // by the back key or by touching outside (the dialog is
                                    // cancelable), as well as by OK, always ends in at least one
                                    // refresh broadcast.
                                    cdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            try {
                                                intentBro.putExtra("BROADCAST_REFRESCA_NOTIFICACIONES", "BROADCAST_REFRESCA_NOTIFICACIONES");
                                                intentBro.setPackage(TaskSincronizacion.mContext.getPackageName());
                                                actividad.sendBroadcast(intentBro);
                                                cdialog.cancel();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                    cdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            try {
                                                intentBro.putExtra("BROADCAST_REFRESCA_NOTIFICACIONES", "BROADCAST_REFRESCA_NOTIFICACIONES");
                                                intentBro.setPackage(TaskSincronizacion.mContext.getPackageName());
                                                actividad.sendBroadcast(intentBro);
                                                cdialog.cancel();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                    if (cdialog != null) {
                                        cdialog.show();
                                    }
                                }

                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }


                // The timestamp row starts hidden and is shown only when the timestamp string is
                // non-empty. The string is parsed with the pattern "yyyy-MM-dd HH:mm:ss" in the
                // device's default time zone. A string in any other shape throws a ParseException,
                // which the outer catch takes, so the request and stock parts below are then
                // skipped for this row.
                pvh.ln_timestamp.setVisibility(View.GONE);
                if (datasetNotificaciones.get(i).getTimestamp() != null && !datasetNotificaciones.get(i).getTimestamp().isEmpty()) {
                    pvh.ln_timestamp.setVisibility(View.VISIBLE);
                    pvh.timestamp_tv_fechahoramensaje.setVisibility(View.VISIBLE);
                    pvh.timestamp_imv_new.setVisibility(View.VISIBLE);
                    pvh.timestamp_tv_fechahoramensaje.setTypeface(typeface_regular);

                    SimpleDateFormat formateodefecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(formateodefecha.parse(datasetNotificaciones.get(i).getTimestamp()));

                    // Only a parse that lands exactly on the epoch gives 0 milliseconds, which
                    // leaves the text empty. Any other time is shown as the text returned by
                    // DateUtils.traerDiasPasados.
                    pvh.timestamp_tv_fechahoramensaje.setText(cal.getTimeInMillis() != 0 ?
                            DateUtils.traerDiasPasados(cal.getTimeInMillis())
                            : "");
                    // Only sinleer equal to 1 shows the new marker; any other value hides it.
                    if (datasetNotificaciones.get(i).getSinleer() == 1) {
                        pvh.timestamp_imv_new.setVisibility(VISIBLE);
                    } else {
                        pvh.timestamp_imv_new.setVisibility(GONE);

                    }
                }

                /*Request*/
                if (datasetNotificaciones.get(i).getPedidovo() != null) {
                    // A request summary hides the delete control and reuses the timestamp line to
                    // show the payment form text. The title stacks three paragraphs separated by
                    // "\r\n". Example: client 123 named X with total "1500" shows "#123 X" in
                    // darkergray, then "1500" in bold colorPrimary, then the payment word aligned
                    // to the opposite side.
                    SpannableStringBuilder builder2 = new SpannableStringBuilder();
                    pvh.ln_borrar_mensaje.setVisibility(View.GONE);
                    pvh.ln_timestamp.setVisibility(VISIBLE);
                    pvh.timestamp_tv_fechahoramensaje.setVisibility(VISIBLE);
                    pvh.timestamp_tv_fechahoramensaje.setText(datasetNotificaciones.get(i).getPedidovo().getFormadepago());
                    String status = "";
                    // If the header's Pgo equals Util.CONTADO, the contado string is used. A null
                    // header or any other Pgo gives the cuenta corriente string. If an exception
                    // is thrown, status stays "" and the last paragraph is empty.
                    try {
                        if (datasetNotificaciones.get(i).getPedidovo().getCabecera() != null && datasetNotificaciones.get(i).getPedidovo().getCabecera().getPgo() == Util.CONTADO) {
                            status = ctx.getString(R.string.order_forma_pago_contado);
                        } else {
                            status = ctx.getString(R.string.order_forma_pago_cuenta_corriente);
                        }
                    } catch (Exception ignore) {
                    }
                    int colorTitulo = ctx.getResources().getColor(R.color.darkergray);
                    SpannableString titulo = new SpannableString("#" + datasetNotificaciones.get(i).getPedidovo().getCliente().getCli() + " " + datasetNotificaciones.get(i).getPedidovo().getCliente().getNom());
                    SpannableString sp = new SpannableString(datasetNotificaciones.get(i).getPedidovo().getTotalPedido());
                    SpannableString statusWord = new SpannableString(status);
                    // Each span covers only its own SpannableString, and EXCLUSIVE_EXCLUSIVE keeps
                    // it from growing over text appended later. AlignmentSpan acts per paragraph,
                    // which is why each part is followed by a line break.
                    titulo.setSpan(new ForegroundColorSpan(colorTitulo), 0, titulo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titulo.setSpan(new StyleSpan(Typeface.NORMAL), 0, titulo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titulo.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, titulo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int colorTotal = ctx.getResources().getColor(R.color.colorPrimary);
                    sp.setSpan(new ForegroundColorSpan(colorTotal), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new StyleSpan(Typeface.BOLD), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int colorEstado = ctx.getResources().getColor(R.color.darkergraylight);
                    statusWord.setSpan(new ForegroundColorSpan(colorEstado), 0, statusWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    statusWord.setSpan(new StyleSpan(Typeface.NORMAL), 0, statusWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    statusWord.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, statusWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder2.append(titulo);
                    builder2.append("\r\n");
                    builder2.append(sp);
                    builder2.append("\r\n");
                    builder2.append(statusWord);
                    pvh.card_info_tv_title.setText(builder2);
                    // setTextSize with a float uses sp units, so the text scales with the user's
                    // font setting.
                    pvh.card_info_tv_title.setTextSize(14);
                    pvh.card_info_tv_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);


                } else {
                    // The stock panel is hidden first and made visible again only for rows that
                    // carry a stock article.
                    pvh.card_info_ln_stk.setVisibility(View.GONE);
                    /*STOCK*/
                    if (datasetNotificaciones.get(i).getArticuloStock() == null) {
                        // An advance summary shows "#cli nom", a line break, "Monto: " and the
                        // total in bold. The bind step returns right after, so none of the stock
                        // logic runs for this row.
                        if (datasetNotificaciones.get(i).getAnticipovo() != null) {
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            int colorTitulo = ctx.getResources().getColor(R.color.darkergray);
                            SpannableString titulo = new SpannableString("#" + datasetNotificaciones.get(i).getAnticipovo().getCliente().getCli() + " " + datasetNotificaciones.get(i).getAnticipovo().getCliente().getNom());
                            SpannableString sp = new SpannableString(datasetNotificaciones.get(i).getAnticipovo().getTotal());
                            titulo.setSpan(new ForegroundColorSpan(colorTitulo), 0, titulo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            titulo.setSpan(new StyleSpan(Typeface.NORMAL), 0, titulo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int colorMonto = ctx.getResources().getColor(R.color.colorPrimary);
                            sp.setSpan(new ForegroundColorSpan(colorMonto), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                            builder.append(titulo);
                            builder.append("\r\n");
                            builder.append("Monto: ");
                            builder.append(sp);

                            pvh.card_info_tv_title.setText(builder);
                            pvh.card_info_tv_title.setTextSize(14);
                            // setTextColor affects only the characters that have no
                            // ForegroundColorSpan, here "Monto: " and the line break. The client
                            // part keeps its darkergray span.
                            pvh.card_info_tv_title.setTextColor(colorMonto);

                            return;
                        } else if (datasetNotificaciones.get(i) != null) {
                            // The title is written whenever either the title or the description
                            // has text, so a row with only a description gets an empty title. The
                            // description is written only when non-empty; otherwise the view keeps
                            // its previous text.
                            if ((datasetNotificaciones.get(i).getTitulo() != null && !datasetNotificaciones.get(i).getTitulo().isEmpty()) ||
                                    (datasetNotificaciones.get(i).getDescripcion() != null && !datasetNotificaciones.get(i).getDescripcion().isEmpty())) {
                                pvh.card_info_tv_title.setText(datasetNotificaciones.get(i).getTitulo());
                            }
                            if ((datasetNotificaciones.get(i).getDescripcion() != null && !datasetNotificaciones.get(i).getDescripcion().isEmpty())) {
                                pvh.card_info_tv_desc.setText(datasetNotificaciones.get(i).getDescripcion());
                            }
                        }

                        return;
                    }

                    // A stock row hides the delete control and the detail area and shows the stock
                    // panel in their place.
                    try {
                        pvh.ln_borrar_mensaje.setVisibility(View.GONE);
                        pvh.card_info_ln_stk.setVisibility(View.VISIBLE);
                        pvh.ln_notificaciones_detalle.setVisibility(GONE);

                        SpannableStringBuilder builder = new SpannableStringBuilder();


                        /*CARGO IMAGEN DE PRODCUTO: CLIENTEARTICULOSxCLIENTE*/
                        Articulo art = manager.obtenerArticuloxId(datasetNotificaciones.get(i).getArticuloStock().getCodigo());
                        // The movement type passed to the query depends on the sign of the total:
                        // 0 or more gives 2, and a negative total such as -5 gives 3.
                        int tipoRestar;
                        if (datasetNotificaciones.get(i).getArticuloStock().getTotal() >= 0) {
                            tipoRestar = 2;
                        } else {
                            tipoRestar = 3;
                        }
                        final List<ArticuloStk> articuloCli = manager.obtenerClienteArticulosPorCodigoArticulo(datasetNotificaciones.get(i).getArticuloStock().getCodigo(), tipoRestar);
                        // The title row and the expand indicator appear only when at least one
                        // client movement exists for the article. This is the same condition under
                        // which a card click opens the list.
                        if (articuloCli != null && !articuloCli.isEmpty()) {
                            pvh.card_info_ln_title.setVisibility(View.VISIBLE);
                            pvh.ln_expand.setVisibility(View.VISIBLE);
                        } else {
                            pvh.card_info_ln_title.setVisibility(GONE);
                            pvh.ln_expand.setVisibility(GONE);
                        }
                        // The listener captures the movements list fetched at bind time, so the
                        // dialog shows the data as it stood at bind time, not at click time. Each
                        // row queries its client and shows the name beside the quantity: blue when
                        // isSuma is true, green otherwise. Any exception, for example from a
                        // client the query does not return, is ignored and no dialog appears.
                        pvh.card_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (articuloCli != null && !articuloCli.isEmpty()) {

                                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(actividad);
                                        View mylayout = actividad.getLayoutInflater().inflate(R.layout.articulosporcliente, null);
                                        alert.setView(mylayout);
                                        LinearLayout lnlistadoclientes = (LinearLayout) mylayout.findViewById(R.id.listadoclientes);

                                        for (final ArticuloStk articuloStk : articuloCli) {

                                            Cliente cliente = manager.obtenerClientexCli(articuloStk.getIdcliente());
                                            LinearLayout lnContenedorInfo = new LinearLayout(ctx);
                                            LinearLayout.LayoutParams les = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                            lnContenedorInfo.setLayoutParams(les);
                                            lnContenedorInfo.setOrientation(LinearLayout.HORIZONTAL);
                                            lnContenedorInfo.setPadding(5, 5, 5, 5);

                                            TextView txtCliente = new TextView(ctx);
                                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.25f);
                                            txtCliente.setLayoutParams(lp);
                                            txtCliente.setTextSize(15);
                                            txtCliente.setTypeface(null, Typeface.BOLD);
                                            txtCliente.setSingleLine(true);
                                            txtCliente.setEllipsize(TextUtils.TruncateAt.END);
                                            int colorNombre = ctx.getResources().getColor(R.color.texto_principal_azul);
                                            txtCliente.setTextColor(colorNombre);
                                            txtCliente.setText(cliente.getNom());

                                            TextView txtCantRes = new TextView(ctx);
                                            LinearLayout.LayoutParams lpStk = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.75f);
                                            txtCantRes.setLayoutParams(lpStk);
                                            txtCantRes.setTextSize(15);
                                            txtCantRes.setSingleLine(true);
                                            txtCantRes.setEllipsize(TextUtils.TruncateAt.END);
                                            if (articuloStk.isSuma()) {
                                                int color = ctx.getResources().getColor(R.color.texto_principal_azul);
                                                txtCantRes.setTextColor(color);
                                            } else {
                                                int color = ctx.getResources().getColor(R.color.color_boton_verde);
                                                txtCantRes.setTextColor(color);
                                            }


                                            StringBuilder txtStk = new StringBuilder();
                                            Double cantidadInicial = articuloStk.getStkcan();
                                            Double cantidadFinal = articuloStk.getStkres();

                                            // For pais "10", the two quantities are converted
                                            // through the article's getRes(). Otherwise, they are
                                            // shown as "cant.res" with a leading zero when the
                                            // remaining quantity is below 10. For example, quantities 5 and 3
                                            // show "5.03", and 5 and 12 show "5.12".
                                            if (manager != null && manager.obtenerEmpresa().getPai().equals("10")) {
                                                Articulo articuloxId = manager.obtenerArticuloxId(articuloStk.getCodigo());
                                                txtStk.append(String.valueOf(Util.convertirAUnidades(cantidadInicial.intValue(), cantidadFinal.intValue(), articuloxId.getRes())));


                                            } else {

                                                txtStk.append(String.valueOf(cantidadInicial.intValue()));
                                                txtStk.append(".");
                                                if (cantidadFinal.intValue() < 10) {
                                                    txtStk.append("0");
                                                    txtStk.append(String.valueOf(cantidadFinal.intValue()));
                                                } else {
                                                    txtStk.append(String.valueOf(cantidadFinal.intValue()));
                                                }
                                            }
                                            txtCantRes.setText(txtStk.toString());
                                            lnContenedorInfo.addView(txtCliente);
                                            lnContenedorInfo.addView(txtCantRes);
                                            lnlistadoclientes.addView(lnContenedorInfo);


                                        }
                                        // The dialog is created and shown only after every row has
                                        // been added to lnlistadoclientes.
                                        alert.create().show();
                                    }
                                } catch (Exception ignore) {

                                }

                            }
                        });


                        // The image path is the file server prefix joined with the article's image
                        // path, and it is built only when both parts are non-null. The loaded
                        // image goes through InfoCard.CircleTransform into the icon. Without a
                        // path the icon becomes INVISIBLE, which, unlike GONE, keeps its space in
                        // the row.
                        if (datasetNotificaciones.get(i).getArticuloStock() != null) {
                            String rutaLocal = "";
                            ConexionPaises conexionPaises = manager.obtenerConexionesPaises();
                            if (art.getImagen() != null && conexionPaises.getServidor_archivo() != null) {
                                rutaLocal = conexionPaises.getServidor_archivo() + art.getImagen();
                            }
                            if (rutaLocal != null && !rutaLocal.equals("")) {
                                pvh.card_info_imv_icon.setVisibility(View.VISIBLE);
                                try {
                                    Glide.with(actividad)
                                            .load((rutaLocal == null || rutaLocal.equals("")) ? null : rutaLocal).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                                            .transform(new InfoCard.CircleTransform(actividad)).into(pvh.card_info_imv_icon);
                                } catch (Exception ignore) {
                                }
                            } else {
                                pvh.card_info_imv_icon.setVisibility(View.INVISIBLE);
                            }
                        }


                        SpannableStringBuilder builder2 = new SpannableStringBuilder();
                        int color1 = ctx.getResources().getColor(R.color.darkergray);


                        // The article line shows "#" plus the code and description, for example
                        // "#77 Agua", in the descart view at 12 sp.
                        SpannableString titulo = new SpannableString("#" + datasetNotificaciones.get(i).getArticuloStock().getCodigo() + " " + datasetNotificaciones.get(i).getArticuloStock().getDescripcion());

                        //Hardcodeo del formato
                        DecimalFormat format = new DecimalFormat("#.00#");
                        format.setDecimalSeparatorAlwaysShown(true);
                        format.setMinimumFractionDigits(2);
                        String inicial;
                        String sCant = "0";
                        String restante;

                        // For pais "10" only the whole part of each quantity is kept. Any comma
                        // decimal separator becomes a dot before the split. Example: 12.5 becomes
                        // "12.50" and then "12", while 0.5 becomes ".50" and then "", because the
                        // split's first piece is empty.
                        if (manager != null && manager.obtenerEmpresa().getPai().equals("10")) {


                            inicial = format.format(datasetNotificaciones.get(i).getArticuloStock().getCantinicial());
                            restante = format.format(datasetNotificaciones.get(i).getArticuloStock().getCantrestante());
                            try {
                                if (inicial.contains(",") || restante.contains(",")) {
                                    inicial = inicial.replace(",", ".");
                                    restante = restante.replace(",", ".");

                                }
                                inicial = inicial.split("\\.")[0];
                                restante = restante.split("\\.")[0];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // For other countries each quantity is written as the absolute whole
                            // part, a dot, and the remainder padded to two digits. Example:
                            // stkcaninicial -4 with stkresinicial 7 gives "4.07", and stkcan 10
                            // with stkres 15 gives "10.15". Only the whole part goes through abs.
                            inicial = "";


                            StringBuilder cantidadInicial = new StringBuilder();
                            cantidadInicial.append(abs((int) datasetNotificaciones.get(i).getArticuloStock().getStkcaninicial()));
                            cantidadInicial.append(".");
                            int resInicial = (int) datasetNotificaciones.get(i).getArticuloStock().getStkresinicial();
                            if (resInicial < 10) {
                                cantidadInicial.append("0");
                            }
                            cantidadInicial.append(resInicial);


                            StringBuilder cantidadRestante = new StringBuilder();
                            cantidadRestante.append(abs((int) datasetNotificaciones.get(i).getArticuloStock().getStkcan()));
                            cantidadRestante.append(".");
                            int res = (int) datasetNotificaciones.get(i).getArticuloStock().getStkres();
                            if (res < 10) {
                                cantidadRestante.append("0");
                            }
                            cantidadRestante.append(res);


                            inicial = cantidadInicial.toString();
                            restante = cantidadRestante.toString();

                        }


                        builder.append(titulo);
                        pvh.card_info_tv_stk_descart.setText(builder);
                        pvh.card_info_tv_stk_descart.setTextSize(12);

                        // An exchange article shows "CAMBIO" at 9 sp on a rojiso card. Other
                        // articles show the initial quantity at 12 sp on white. Both branches set
                        // the background explicitly, so a card never keeps the colour of an
                        // earlier bind.
                        if (datasetNotificaciones.get(i).getArticuloStock().isTipoArtCambio()) {
                            builder2 = new SpannableStringBuilder();
                            color1 = ctx.getResources().getColor(R.color.darkergray);
                            builder2.append("CAMBIO");
                            pvh.card_info_tv_stk_ini.setTextSize(9);
                            pvh.card_info_tv_stk_ini.setText(builder2);

                            pvh.card_view.setCardBackgroundColor(ContextCompat.getColor(ctx, R.color.rojiso));

                        } else {

                            builder2 = new SpannableStringBuilder();
                            builder2.append(inicial);
                            pvh.card_info_tv_stk_ini.setTextSize(12);
                            pvh.card_info_tv_stk_ini.setText(builder2);

                            pvh.card_view.setCardBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
                        }


                        builder2 = new SpannableStringBuilder();
                        // The remaining column prefers the change count when it is non-empty: the
                        // unit-converted value for pais "10", the raw value otherwise. Failing
                        // that it uses restante. When restante is empty, for example 0.5 under
                        // pais "10", it stays at "0".
                        if (datasetNotificaciones.get(i).getArticuloStock().getsCantCambios() != null && !datasetNotificaciones.get(i).getArticuloStock().getsCantCambios().equals("")) {


                            if (manager != null && manager.obtenerEmpresa().getPai().equals("10")) {
                                sCant = datasetNotificaciones.get(i).getArticuloStock().getsCantCambiosEnUni();
                            } else {
                                sCant = datasetNotificaciones.get(i).getArticuloStock().getsCantCambios();

                            }

                        } else {
                            if (!restante.equals("")) {
                                sCant = restante;
                            }

                        }

                        builder2.append(sCant);
                        pvh.card_info_tv_stk_restante.setTextSize(12);
                        pvh.card_info_tv_stk_restante.setText(builder2);

                        // The company from the manager is stored in the static
                        // PlanUnicoMain.empresa on every stock bind. The total reads its currency
                        // from there, falling back to "$ ".
                        PlanUnicoMain.empresa = manager.obtenerEmpresa();

                        // The total colour is reset to darkergray on each bind, so only negative
                        // totals end up rojiso.
                        pvh.card_info_tv_stk_total.setTextColor(actividad.getResources().getColor(R.color.darkergray));
                        if (isStockTotalizado) {


                            // Both branches write the same currency-prefixed text formatted by
                            // Util. Only the non-zero branch can recolour it, and only when the
                            // total is below zero. Example: -120.0 is passed as "-120.0" and shown
                            // in rojiso.
                            if (datasetNotificaciones.get(i).getArticuloStock().getTotal() == 0) {
                                pvh.card_info_tv_stk_total.setText((PlanUnicoMain.empresa.getMon() != null ? PlanUnicoMain.empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(datasetNotificaciones.get(i).getArticuloStock().getTotal()), manager));

                            } else {

                                pvh.card_info_tv_stk_total.setText((PlanUnicoMain.empresa.getMon() != null ? PlanUnicoMain.empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(datasetNotificaciones.get(i).getArticuloStock().getTotal()), manager));
                                if (datasetNotificaciones.get(i).getArticuloStock().getTotal() < 0) {

                                    pvh.card_info_tv_stk_total.setTextColor(actividad.getResources().getColor(R.color.rojiso));
                                }
                            }
                        } else {


                            pvh.card_info_tv_stk_total.setVisibility(GONE);

                        }

                        // The colour applies only when the total is 0 or more. A remaining
                        // quantity of 0 or less turns red; otherwise any difference between the
                        // initial and remaining quantities turns accent; otherwise it stays
                        // darkergray. Example: initial 10 with remaining 10 stays gray, remaining
                        // 4 turns accent, and remaining 0 turns red. A negative total always stays
                        // gray.
                        boolean stkModificado = datasetNotificaciones.get(i).getArticuloStock().getCantinicial() != datasetNotificaciones.get(i).getArticuloStock().getCantrestante();
                        boolean stkSinStock = datasetNotificaciones.get(i).getArticuloStock().getCantrestante() <= 0;
                        color1 = actividad.getResources().getColor(R.color.darkergray);
                        if (datasetNotificaciones.get(i).getArticuloStock().getTotal() >= 0) {
                            if (stkSinStock) {

                                color1 = actividad.getResources().getColor(R.color.red_alerts);
                            } else if (stkModificado) {
                                color1 = actividad.getResources().getColor(R.color.colorAccent);
                            }
                        }

                        pvh.card_info_tv_title.setTextColor(color1);
                        pvh.card_info_tv_stk_ini.setTextColor(color1);
                        pvh.card_info_tv_stk_restante.setTextColor(color1);

                    } catch (Exception e1) {
                        try {
                            Util.guardaLog(" Error creando AdapterRendicionStock - " + e1.getMessage(), actividad.getApplicationContext());

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new list replaces the old reference without copying, and notifyDataSetChanged rebinds
     * every visible position. Later addItems calls append into this filtered list.
     */
    public void filterList(ArrayList<NotificationDao> datasetNotificacionesFiltrado, FragmentStock fragment) {
        this.datasetNotificaciones = datasetNotificacionesFiltrado;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, which is the caller's own list object, and reports the new
     * range starting at the old size. Example: 20 items plus 5 new ones gives
     * notifyItemRangeInserted(20, 5) and a size of 25.
     */
    public void addItems(List<NotificationDao> newItems) {
        int startPosition = this.datasetNotificaciones.size();
        this.datasetNotificaciones.addAll(newItems); // Add new items to dataset

        try {
            notifyItemRangeInserted(startPosition, newItems.size()); // Notify that items are added


            // Debug logs
            android.util.Log.d("AdapterDebug", "Adding items, startPosition: " + startPosition + ", newItems count: " + newItems.size());
            android.util.Log.d("AdapterDebug", "Current dataset size: " + this.datasetNotificaciones.size());
        } catch (Exception e) {
            e.printStackTrace(); // Print stack trace if an exception occurs
        }
    }

    /**
     * Caches the lookups of every view in the card layout once per inflated card, covering the v1
     * block, the v2 block, the stock panel and the timestamp row. A missing id leaves its field
     * null, and the first bind step that touches that field throws into the outer catch.
     */
    public class notiHolder extends RecyclerView.ViewHolder {

        CardView card_view;
        LinearLayout card_info_ln_title, ln_borrar_mensaje, ln_timestamp, ln_notificaciones_detalle;
        ImageView card_info_imv_icon, timestamp_imv_new;
        TextView card_info_tv_desc, timestamp_tv_fechahoramensaje, card_info_tv_title;
        TextView card_info_tv_stk_descart, card_info_tv_stk_ini, card_info_tv_stk_restante, card_info_tv_stk_total;
        LinearLayout ln_expand;
        LinearLayout card_info_ln_stk;
        LinearLayout card_info_ln_notificaion_v1;
        LinearLayout card_info_ln_notificaion_v2;
        TextView card_info__noti_v2_tv_titulo;
        TextView card_info__noti_v2_tv_descripcion;
        TextView card_info__noti_v2_tv_info_adjunto;
        ImageView card_info__noti_v2_iv_adjunto;


        /**
         * All fields are resolved here with findViewById so that binding never searches the view
         * tree. Each id must exist in card_layout_infocard.
         */
        public notiHolder(View itemView) {
            super(itemView);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            card_info_tv_desc = (TextView) itemView.findViewById(R.id.card_info_tv_desc);
            card_info_tv_title = (TextView) itemView.findViewById(R.id.card_info_tv_title);
            timestamp_imv_new = (ImageView) itemView.findViewById(R.id.timestamp_imv_new);
            timestamp_tv_fechahoramensaje = (TextView) itemView.findViewById(R.id.timestamp_tv_fechahoramensaje);
            card_info_ln_title = (LinearLayout) itemView.findViewById(R.id.card_info_ln_title);
            ln_borrar_mensaje = (LinearLayout) itemView.findViewById(R.id.ln_borrar_mensaje);
            ln_timestamp = (LinearLayout) itemView.findViewById(R.id.ln_timestamp);
            ln_notificaciones_detalle = (LinearLayout) itemView.findViewById(R.id.ln_notificaciones_detalle);
            card_info_imv_icon = (ImageView) itemView.findViewById(R.id.card_info_imv_icon);
            card_info_tv_stk_total = (TextView) itemView.findViewById(R.id.card_info_tv_stk_total);
            ln_expand = (LinearLayout) itemView.findViewById(R.id.ln_expand);
            card_info_ln_stk = (LinearLayout) itemView.findViewById(R.id.card_info_ln_stk);
            card_info_tv_stk_descart = (TextView) itemView.findViewById(R.id.card_info_tv_stk_descart);
            card_info_tv_stk_ini = (TextView) itemView.findViewById(R.id.card_info_tv_stk_ini);
            card_info_tv_stk_restante = (TextView) itemView.findViewById(R.id.card_info_tv_stk_restante);
            card_info_ln_notificaion_v1 = (LinearLayout) itemView.findViewById(R.id.card_info_ln_notificaion_v1);
            card_info_ln_notificaion_v2 = (LinearLayout) itemView.findViewById(R.id.card_info_ln_notificaion_v2);
            card_info__noti_v2_tv_titulo = (TextView) itemView.findViewById(R.id.card_info__noti_v2_tv_titulo);
            card_info__noti_v2_tv_descripcion = (TextView) itemView.findViewById(R.id.card_info__noti_v2_tv_descripcion);
            card_info__noti_v2_tv_info_adjunto = (TextView) itemView.findViewById(R.id.card_info__noti_v2_tv_info_adjunto);
            card_info__noti_v2_iv_adjunto = (ImageView) itemView.findViewById(R.id.card_info__noti_v2_iv_adjunto);
        }
    }
}
