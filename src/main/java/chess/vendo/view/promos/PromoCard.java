/*
 * Adapter that shows promotion cards in a RecyclerView and opens a full-screen detail dialog when
 * a card is tapped. For each card, onBindViewHolder reads the promotion's detail rows from the
 * DatabaseManager and builds the description text from them according to the promotion type. It
 * also fills the title and the validity line, styles a pill button, and loads an optional image
 * with Glide. verDetalle repeats the same type-based text building inside a Dialog.
 * estiloBotonPromo is static and reads the static typefaces, so at least one adapter must have
 * been constructed before it runs. obtenerDetallePromo and compartir build plain share text and
 * pass it on.
 */
package chess.vendo.view.promos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import chess.Application;
import chess.vendo.R;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dao.PromosXCli;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lid.lib.LabelImageView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PromoCard extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Context used for colour resources during binding; verDetalle and estiloBotonPromo read
     * colours through Application.context instead.
     */
    public Context ctx;
    /**
     * Host activity that Glide binds to and that the detail dialog is created on; card taps only
     * open the dialog while this is non-null.
     */
    private Activity actividad;
    /**
     * Data source for every lookup: promotions, their detail rows, articles, per-client promotion
     * dates, country connection and company data.
     */
    private DatabaseManager manager;
    /**
     * Static, so each new adapter replaces them for all instances; the static estiloBotonPromo
     * reads typeface_bold from here.
     */
    public static Typeface typeface_regular, typeface_bold;
    /**
     * Holds only the most recently created view holder; each onCreateViewHolder call overwrites
     * it.
     */
    CargaViewHolder cvhSiguiente;
    /**
     * Promotions shown, one card per entry, indexed by adapter position.
     */
    List<PromocionesDao> dataset;
    private LinearLayout ln_maindesc;

    /**
     * Stores the collaborators and loads both OpenSans fonts from the app assets; a missing asset
     * file makes the constructor throw.
     */
    public PromoCard(List<PromocionesDao> dataset, Activity actividad, Context context, DatabaseManager manager) {
        this.dataset = dataset;
        this.ctx = context;
        this.actividad = actividad;
        this.manager = manager;

        typeface_regular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        typeface_bold = Typeface.createFromAsset(context.getAssets(), "OpenSans-Semibold.ttf");

    }

    @Override
    public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                              int viewType) {
        // Inflates with attachToRoot false so that RecyclerView, not the inflater, adds the card
        // to the parent.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout_promo, viewGroup, false);
        cvhSiguiente = new CargaViewHolder(v);

        return cvhSiguiente;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        CargaViewHolder pvh = (CargaViewHolder) viewHolder;
        // Holders are reused, so the description is cleared first; the emptiness test further down
        // depends on it starting empty for this bind.
        pvh.tv_descripcion.setText("");

        try {

            // Detail rows of this card's promotion; every row below overwrites tv_descripcion, so
            // the last row that produces text decides what is shown.
            List<DetallePromo> detalleList = manager.obtenerDetallePromoXCodPromo(dataset.get(i).getCodpromo());

            if (detalleList != null) {
                for (DetallePromo dp : detalleList) {

                    PromocionesDao pr = manager.obtenerPromocionesPorCodPromo(dp.getCodpromo());
                    // The type comes from the promotion looked up by the detail row's own promo
                    // code, not from dataset.get(i); "2" is tiered, "3" is gift, "1" is discount.
                    if (pr.getTipo().equals("2")) {
                        Articulo _artReq =  manager.obtenerArticuloxId(dp.getArtreq());

                        if (_artReq != null) {
                            // Tier rows for the required article within this promotion; the whole
                            // tier list is rebuilt on every outer iteration that hits the same
                            // article.
                            List<DetallePromo> detalleArticulos = manager.obtenerDetallePromoXArticuloDesc(_artReq.getCod(), dataset.get(i).getCodpromo());

                            SpannableStringBuilder promoDescripcion = new SpannableStringBuilder();
                            promoDescripcion.append("\n");
                            promoDescripcion.append("Si comprás del artículo   ");

                            // With no tiers, nothing is set, so the description stays as it was
                            // and the stored description replaces it further down.
                            if (detalleArticulos.size() > 0) {
                                Articulo artBon = manager.obtenerArticuloxId(detalleArticulos.get(0).getArtreq());
                                promoDescripcion.append(artBon != null ? artBon.getDes().toUpperCase() : "");
                                promoDescripcion.append("\n");
                                for(DetallePromo da : detalleArticulos) {
                                    promoDescripcion.append("\n");
                                    // Quantities are stored in units and shown in packs: cantreq
                                    // divided by the article's res (or by 1 when res is 0),
                                    // rounded to two decimals. For example, 30 units with res 12
                                    // give 2.5, and 10 units with res 3 give 3.33.
                                    if (da.getBonif() > 0)
                                        promoDescripcion.append(String.valueOf(Math.round(da.getCantreq() / (artBon.getRes() > 0 ? artBon.getRes() : 1D) * 100D) / 100D)  + " Bultos o más, obtenés un " +  da.getBonif() + "% de descuento.");
                                    else if (da.getCantrega() > 0)
                                        promoDescripcion.append(String.valueOf(Math.round(da.getCantreq() / (artBon.getRes() > 0 ? artBon.getRes() : 1D) * 100D) / 100D)  + " Bultos o más, obtenés   " +  da.getCantrega() + " unidades de regalo.");
                                }

                                // Offsets count from the leading newline. Index 24 is the first
                                // padding space after "artículo", so the article name and all tier
                                // lines are bold; index 12 is the "d" of "del", so the grey colour
                                // covers everything from there on.
                                promoDescripcion.setSpan(new StyleSpan(Typeface.BOLD), 24, promoDescripcion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                promoDescripcion.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.darkergray)), 12, promoDescripcion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                pvh.tv_descripcion.setText(promoDescripcion);

                            }


                        }
                    } else if (pr.getTipo().equals("3")) {
                        // Gift type: buying the required article (artreq) earns units of the bonus
                        // article (artbon). A missing article shows a "not found" text with its
                        // code, but text is only built when the required article exists.
                        SpannableStringBuilder promoDescripcion = new SpannableStringBuilder();
                        Articulo artBon = manager.obtenerArticuloxId(dp.getArtbon());
                        Articulo artRef = manager.obtenerArticuloxId(dp.getArtreq());
                        String desArtBon = "Artículo no encontrado (" + dp.getArtbon() + ")";
                        String desArtRef = "Artículo no encontrado (" + dp.getArtreq() + ")";
                        if (artBon != null) {
                            desArtBon = artBon.getDes();
                        }
                        if (artRef != null) {
                            desArtRef = artRef.getDes();
                            // The gift count is cast to int, dropping any fraction, so 2.0 prints
                            // as 2.
                            promoDescripcion.append("Si comprás " + String.valueOf(Math.round(dp.getCantreq() / (artRef.getRes() > 0 ? artRef.getRes() : 1D) * 100D) / 100D)  + " Bultos de " + desArtRef + ", obtenés de regalo " + (int)Double.valueOf(dp.getCantrega()).doubleValue() +  " unidades de " + desArtBon);
                            promoDescripcion.setSpan(new StyleSpan(Typeface.BOLD), 0, promoDescripcion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            pvh.tv_descripcion.setText(promoDescripcion);
                        }
                    } else if (pr.getTipo().equals("1")) {
                        // Discount type: a single line with the pack quantity from the same
                        // rounding rule and the bonif percentage.
                        Articulo art = manager.obtenerArticuloxId(dp.getArtreq());
                        if (art != null) {
                            String desArtBon = art.getDes();
                            SpannableStringBuilder promoDescripcion = new SpannableStringBuilder();
                            promoDescripcion.append("Si comprás  " + String.valueOf(Math.round(dp.getCantreq() / (art.getRes() > 0 ? art.getRes() : 1D) * 100D) / 100D)  + " Bultos de " + desArtBon + " obtenés un " + dp.getBonif() + " % de descuento");//10 % en descuento
                            promoDescripcion.setSpan(new StyleSpan(Typeface.BOLD), 0, promoDescripcion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            pvh.tv_descripcion.setText(promoDescripcion);
                        }
                    }else if (pr.getTipo().equals("4")) {

                        //viene la descripcion desde la base
                    } else if (pr.getTipo().equals("6")) {
                        // Type 6 clears the text; because "6" is not in the 1–3 group, the stored
                        // description replaces it right after the loop.
                        pvh.tv_descripcion.setText("");
                    } else {
                        // Any other type gets this fixed notice. It is also outside the 1–3 group,
                        // so the stored description overwrites it after the loop.
                        pvh.tv_descripcion.setText("La promoción se aplica cuando se confirma el pedido.");
                    }
                }
            }
        } catch (Exception ex) {
                ex.printStackTrace();
        }

        // TITULO
        pvh.tv_title.setText(dataset.get(i).getTitulo() != null ?  dataset.get(i).getTitulo().toUpperCase()  : "");

        // DETALLE
        String descrip = dataset.get(i).getDescripcion() != null && !dataset.get(i).getDescripcion().isEmpty() ? dataset.get(i).getDescripcion() : "";
        // The first regex removes the two-character text sequence backslash-n, not a real newline;
        // the other two remove actual carriage returns and tabs.
        descrip = descrip != null ? descrip.replaceAll("\\\\n", "").replaceAll("\\r", "").replaceAll("\\t", "") : "";

        String tipoCard = dataset.get(i).getTipo();
        // Generated text survives only for card types 1, 2 and 3 when the loop produced something.
        // Every other case, including an empty result, shows the stored description (possibly
        // empty).
        if (pvh.tv_descripcion.length() == 0 || !("1".equals(tipoCard) || "2".equals(tipoCard) || "3".equals(tipoCard))) {
            pvh.tv_descripcion.setText(descrip != null ?  descrip  : " ");
        }
        try {

            // The expiry text is shown as stored. When it is missing, the line is hidden, and
            // later setText calls do not make it visible again.
            if (dataset != null && dataset.get(i).getVto() != null && !dataset.get(i).getVto().equals("")) {
                pvh.tv_rubro.setText(dataset.get(i).getVto());
            } else {
                pvh.tv_rubro.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            pvh.tv_rubro.setVisibility(View.GONE);
        }
        // Sizes are in sp and are set on every bind because the layout values are not used for
        // this list.
        pvh.tv_titulo.setVisibility(View.GONE);
        pvh.tv_title.setTextSize(13);
        pvh.tv_descripcion.setTextSize(12);

        // A per-client promotion record replaces the validity text: an end date gives "Hasta el
        // ..." and no record gives "VIGENTE".
        PromosXCli promosXCli = manager.obtenerPromosXCodPromo(dataset.get(i).getCodpromo());

        if (promosXCli != null) {
            if(promosXCli.getFechasta() != null && !promosXCli.getFechasta().equals("")) {
                String diaMostrar = "";
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                    // Converts the stored timestamp pattern into a weekday, day, short month and
                    // year form using Spanish (Argentina) names.
                    diaMostrar = new SimpleDateFormat("E, dd MMM yyyy", new Locale("es", "AR")).format(formatter.parse(promosXCli.getFechasta()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // If parsing fails, diaMostrar stays empty and the line reads just "Hasta el ".
                pvh.tv_rubro.setText("Hasta el " + diaMostrar);
            }
        } else {
            pvh.tv_rubro.setText("VIGENTE");
        }

        // The listener captures the bind position i, so a tap opens the promotion that was at that
        // position when it was bound.
        pvh.ln_main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(actividad != null) {
                    verDetalle(dataset.get(i).getCodpromo());
                }
            }
        });
        String urlImagen = "";
        try {
            ConexionPaises conexionPaises = manager.obtenerConexionesPaises();
            pvh.imv_local.setVisibility(View.VISIBLE);
            // The full URL is the country file server prefix plus the promotion's relative image
            // path. A missing part leaves the URL empty and hides the image.
            if (dataset.get(i).getImagenUrl() != null && conexionPaises.getServidor_archivo() != null && !dataset.get(i).getImagenUrl().equals("")) {
                urlImagen = conexionPaises.getServidor_archivo() + dataset.get(i).getImagenUrl();
                manager.obtenerEmpresa();
            } else {
                urlImagen = "";
                pvh.imv_local.setVisibility(View.GONE);
            }

            // tipos
            pvh.ln_main.setBackgroundColor(ctx.getResources().getColor(R.color.white));

            // Card type "4" is passed as "9998", which estiloBotonPromo handles with an empty
            // branch, so that pill keeps its layout default. Types 1, 2, 3, 5 and 6 get their own
            // styling.
            if (dataset.get(i).getTipo().equals("4")) {
                estiloBotonPromo("9998", pvh.btnPildoraPromo);
            } else if (dataset.get(i).getTipo().equals("1")) {
                estiloBotonPromo("1", pvh.btnPildoraPromo);
            } else if (dataset.get(i).getTipo().equals("2")) {
                estiloBotonPromo("2", pvh.btnPildoraPromo);
            } else if (dataset.get(i).getTipo().equals("3")) {
                estiloBotonPromo("3", pvh.btnPildoraPromo);
            } else if (dataset.get(i).getTipo().equals("6")) {
                estiloBotonPromo("6", pvh.btnPildoraPromo);
            } else if (dataset.get(i).getTipo().equals("5")) {
                estiloBotonPromo("5", pvh.btnPildoraPromo);
            } else {
                // For types outside 1–6, the pill is left untouched and the text becomes the
                // cleaned stored description, or the uppercase notice when that is empty.
                try {
                    String descripcionPromo = dataset.get(i).getDescripcion() != null && !dataset.get(i).getDescripcion().isEmpty() ? dataset.get(i).getDescripcion() : "";
                    descripcionPromo = descripcionPromo != null ? descripcionPromo.replaceAll("\\\\n", "").replaceAll("\\r", "").replaceAll("\\t", "") : "";

                    pvh.tv_descripcion.setText(descripcionPromo != null && !descripcionPromo.equals("") ?  descripcionPromo  : "SE APLICA CUANDO SE CONFIRMA EL PEDIDO ");
                } catch(Exception ex){

                }
            }
            pvh.imv_local.setVisibility(View.VISIBLE);
            // Caching is turned off on disk and in memory, so the image is fetched again on every
            // bind. error(0) gives no fallback drawable.
            Glide.with(actividad)
                    .load((urlImagen != null && !urlImagen.equals("")) ? urlImagen : "")
                    .error(0)
                    .diskCacheStrategy(DiskCacheStrategy.NONE )
                    .skipMemoryCache( true )
                    .into(pvh.imv_local);

            // The image was made visible just before loading, so it is hidden again when there was
            // no URL to load.
            if (urlImagen == null || urlImagen.equals("")) {
                pvh.imv_local.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 instead of throwing when dataset is null, because the resulting exception is
        // caught.
        try {
            return dataset.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Opens a detail view for one promotion code. It fills the description, pill, image and
     * validity date, then adds a single TextView with the type-based detail text to the
     * title_vacio container, and shows everything in a cancelable dialog.
     */
    public void verDetalle(final int codPromo) {
        // A translucent theme without a title bar lets the inflated layout cover the whole screen.
        final Dialog mBottomSheetDialog = new Dialog(actividad, android.R.style.Theme_Translucent_NoTitleBar);
        View sheetView = actividad.getLayoutInflater().inflate(R.layout.content_detalle_promo, null);
        final TextView tvDescripcionReq, tvDatoHorario;
        final LinearLayout titulo;

        tvDescripcionReq = sheetView.findViewById(R.id.tv_descripcion_req);
        titulo = sheetView.findViewById(R.id.title_vacio);
        tvDatoHorario = sheetView.findViewById(R.id.title_horarios_);
        LinearLayout titleArribaHorario = sheetView.findViewById(R.id.ln_title_foto);
        Button btnPildoraPromo = (Button) sheetView.findViewById(R.id.btnPildoraPromo);
        ImageView imvfotoprincipal = sheetView.findViewById(R.id.imvfotoprincipal);
        TextView tvDescripcion = (TextView) sheetView.findViewById(R.id.tv_descripcion);
        tvDescripcion.setTypeface(typeface_bold);
        ImageButton imb_close = (ImageButton) sheetView.findViewById(R.id.imb_close);

        String descripcionPromo, urlImagen;
        PromocionesDao promocionesDao= manager.obtenerPromocionesPorCodPromo(codPromo);

        // Applies the same cleanup as the card description; when the text is empty, the view is
        // left blank instead of showing a notice.
        descripcionPromo = promocionesDao.getDescripcion() != null && !promocionesDao.getDescripcion().isEmpty() ? promocionesDao.getDescripcion() : "";
        descripcionPromo = descripcionPromo != null ? descripcionPromo.replaceAll("\\\\n", "").replaceAll("\\r", "").replaceAll("\\t", "") : "";

        tvDescripcion.setText(descripcionPromo != null && !descripcionPromo.equals("") ?  descripcionPromo  : "");
        urlImagen = "";
        try {
            // Hidden up front so that the date row only appears if the date parses; a parse
            // failure jumps to the catch with the row still hidden.
            tvDatoHorario.setVisibility(View.GONE);
            if(promocionesDao != null) {
                // Unlike the card, the raw type is passed here, so type "4" gets the "Combo"
                // styling.
                estiloBotonPromo(promocionesDao.getTipo(),btnPildoraPromo);
                ConexionPaises conexionPaises = manager.obtenerConexionesPaises();

                if (promocionesDao != null && conexionPaises.getServidor_archivo() != null && promocionesDao.getImagen() != null && !promocionesDao.getImagen().equals("")) {
                    urlImagen = conexionPaises.getServidor_archivo() + promocionesDao.getImagen();
                }

                if(urlImagen == null || (urlImagen != null && urlImagen.isEmpty())) {
                    imvfotoprincipal.setVisibility(View.GONE);
                } else {
                    try {
                    // Unlike the card, the image may be cached on disk in its source form.
                    Glide.with(actividad)
                            .load(urlImagen)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(imvfotoprincipal);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                // Expects the same timestamp pattern as the per-client end date; a null or
                // differently shaped vto throws and skips the date row.
                String diaMostrar = new SimpleDateFormat("E, dd MMM yyyy", new Locale("es", "AR")).format(formatter.parse(promocionesDao.getVto()));
                tvDatoHorario.setText( promocionesDao != null ? "Válido hasta el " + diaMostrar : "");
                tvDatoHorario.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The detail rows are fetched again so the dialog does not depend on the card's bind
        // state.
        List<DetallePromo> detalleList = manager.obtenerDetallePromoXCodPromo(codPromo);
        TextView tvDetalle = null;
        if(detalleList != null) {
            // Only one TextView is created, outside the loop; each detail row overwrites its text,
            // so the last matching row is what the dialog shows.
            tvDetalle = new TextView(Application.context);
            tvDetalle.setTextColor(Application.context.getResources().getColor(R.color.darkergray));
            tvDetalle.setTypeface(typeface_bold);
            tvDetalle.setTextSize(14);

            for (DetallePromo detalle : detalleList) {

                 // The type comes from the promotion being viewed, and the branches mirror the
                 // card's text building, with the title also copied into tvDescripcionReq.
                 if (promocionesDao.getTipo().equals("2")) {
                     Articulo artReq = manager.obtenerArticuloxId(detalle.getArtreq());

                     if (artReq != null) {
                         List<DetallePromo> detalleArticulos = manager.obtenerDetallePromoXArticuloDesc(artReq.getCod(), codPromo);

                         SpannableStringBuilder promoDescripcion = new SpannableStringBuilder();
                         promoDescripcion.append("\n");
                         promoDescripcion.append("Si comprás del artículo   ");

                         if (detalleArticulos.size() > 0) {
                             Articulo artBon = manager.obtenerArticuloxId(detalleArticulos.get(0).getArtreq());
                             promoDescripcion.append(artBon != null ? artBon.getDes().toUpperCase() : "");
                             promoDescripcion.append("\n");
                             for (DetallePromo da : detalleArticulos) {
                                 promoDescripcion.append("\n");
                                 if (da.getBonif() > 0)
                                     promoDescripcion.append(String.valueOf(Math.round(da.getCantreq() / (artBon != null && artBon.getRes() > 0 ? artBon.getRes() : 1D) * 100D) / 100D) + " Bultos o más, obtenés un " + da.getBonif() + "% de descuento.");
                                 else if (da.getCantrega() > 0)
                                     promoDescripcion.append(String.valueOf(Math.round(da.getCantreq() / (artBon != null && artBon.getRes() > 0 ? artBon.getRes() : 1D) * 100D) / 100D) + " Bultos o más, obtenés   " + da.getCantrega() + " unidades de regalo.");
                             }

                             // Same offsets as on the card because the prefix text is identical:
                             // bold from the padding after "artículo", grey from "del".
                             promoDescripcion.setSpan(new StyleSpan(Typeface.BOLD), 24, promoDescripcion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                             promoDescripcion.setSpan(new ForegroundColorSpan(Application.context.getResources().getColor(R.color.darkergray)), 12, promoDescripcion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                             tvDetalle.setText(promoDescripcion);
                             tvDescripcionReq.setText(promocionesDao.getTitulo().toUpperCase());

                         }


                     }
                } else if (promocionesDao.getTipo().equals("3")) {
                    SpannableStringBuilder promoDescripcion = new SpannableStringBuilder();
                    Articulo artBon = manager.obtenerArticuloxId(detalle.getArtbon());
                    Articulo artRef = manager.obtenerArticuloxId(detalle.getArtreq());
                    String desArtBon = "Artículo no encontrado (" + detalle.getArtbon() + ")";
                    String desArtRef = "Artículo no encontrado (" + detalle.getArtreq() + ")";
                    if (artBon != null) {
                        desArtBon = artBon.getDes();
                    }
                    if (artRef != null) {
                        desArtRef = artRef.getDes();
                        promoDescripcion.append("Si comprás " + String.valueOf(Math.round(detalle.getCantreq() / (artRef.getRes() > 0 ? artRef.getRes() : 1D) * 100D) / 100D)  + " Bultos de " + desArtRef + ", obtenés de regalo " + (int)Double.valueOf(detalle.getCantrega()).doubleValue() +  " unidades de " + desArtBon);
                        promoDescripcion.setSpan(new StyleSpan(Typeface.BOLD), 0, promoDescripcion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvDetalle.setText(promoDescripcion);
                        tvDescripcionReq.setText(promocionesDao.getTitulo().toUpperCase());

                    }
                } else if (promocionesDao.getTipo().equals("1")) {
                    Articulo art = manager.obtenerArticuloxId(detalle.getArtreq());
                    if (art != null) {
                        String desArtBon = art.getDes();
                        SpannableStringBuilder promoDescripcion = new SpannableStringBuilder();
                        promoDescripcion.append("Si comprás  " + String.valueOf(Math.round(detalle.getCantreq() / (art.getRes() > 0 ? art.getRes() : 1D) * 100D) / 100D)  + " Bultos de " + desArtBon + " obtenés un " + detalle.getBonif() + " % de descuento");//10 % en descuento
                        promoDescripcion.setSpan(new StyleSpan(Typeface.BOLD), 0, promoDescripcion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvDetalle.setText(promoDescripcion);
                        tvDescripcionReq.setText(promocionesDao.getTitulo().toUpperCase());

                    }
                }else if (promocionesDao.getTipo().equals("4")) {

                    //viene la descripcion desde la base
                } else if (promocionesDao.getTipo().equals("6")) {
                } else {
                    // Types not handled above show the title and the fixed notice; types 4 and 6
                    // leave both views untouched.
                    tvDescripcionReq.setText(promocionesDao.getTitulo().toUpperCase());
                    tvDetalle.setText("La promoción se aplica cuando se confirma el pedido.");
                }
            }
            // Added once after the loop, and only when the detail list is non-null.
            titulo.addView(tvDetalle);
        }

        // A final reference that the anonymous close listener can capture.
        final Dialog finalMBottomSheetDialog = mBottomSheetDialog;
        imb_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalMBottomSheetDialog.dismiss();
            }
        });
        // The content is set before show; setCancelable(true) also lets the back key dismiss the
        // dialog besides the close button.
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.create();
        mBottomSheetDialog.show();
    }

    /**
     * Styles a pill button as a rounded, bordered shape with white bold text and a label chosen by
     * type code. Codes "9997", "9998", "9999" and any unlisted value leave the button unchanged.
     */
    private static void estiloBotonPromo(String val, Button btnPildoraPromo) {
        GradientDrawable gd = new GradientDrawable();
        // Eight values are the x and y radii for each of the four corners, all 20 px. The stroke
        // below is 4 px wide in a darker shade of the fill.
        gd.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20 });
        btnPildoraPromo.setTypeface(typeface_bold);

        // Code-to-label map: 4 Combo, 1 Descuento, 2 Escalonada, 3 Regala, 5 Promo al confirmar, 6
        // Iniciativa. Each uses its own pair of fill and border colours.
        if(val.equals("4")) {
            gd.setColor(Application.context.getResources().getColor(R.color.color_promo_combos));
            gd.setStroke(4, Application.context.getResources().getColor(R.color.color_promo_combos_borde));
            btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
            btnPildoraPromo.setBackground(gd);
            btnPildoraPromo.setText("Combo");
        }else if(val.equals("1")) {
            try {
                gd.setColor(Application.context.getResources().getColor(R.color.color_promo_descuento));
                gd.setStroke(4, Application.context.getResources().getColor(R.color.color_promo_descuento_borde));
                btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(gd);
                btnPildoraPromo.setText("Descuento");
            } catch (Exception e) {

            }
        }else if(val.equals("2")) {
            try {
                gd.setColor(Application.context.getResources().getColor(R.color.color_promo_escalonada));
                gd.setStroke(4, Application.context.getResources().getColor(R.color.color_promo_escalonada_borde));
                btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(gd);
                btnPildoraPromo.setText("Escalonada");
            } catch (Exception e) {
            }
        }else if(val.equals("3")) {
            try {
                gd.setColor(Application.context.getResources().getColor(R.color.color_promo_regalo));
                gd.setStroke(4, Application.context.getResources().getColor(R.color.color_promo_regalo_borde));
                btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(gd);
                btnPildoraPromo.setText("Regala");

            } catch (Exception e) {

            }
        }else if(val.equals("5")) {
            try {
                gd.setColor(Application.context.getResources().getColor(R.color.color_promo_aconfirmar));
                gd.setStroke(4, Application.context.getResources().getColor(R.color.color_promo_aconfirmar_borde));
                btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(gd);
                btnPildoraPromo.setText(" Promo al confirmar   ");

            } catch (Exception e) {

            }
        }else if(val.equals("6")) {
            try {
                gd.setColor(Application.context.getResources().getColor(R.color.color_promo_iniciativa));
                gd.setStroke(4, Application.context.getResources().getColor(R.color.color_promo_iniciativa_borde));
                btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(gd);
                btnPildoraPromo.setText("Iniciativa");
            } catch (Exception e) {

            }
        }else if(val.equals("9999")) {


        }else if(val.equals("9997")) {

        }else if(val.equals("9998")) {

        }

    }

    /**
     * Caches the card's child views at creation so that binding does not repeat findViewById.
     * Fields not looked up here stay null.
     */
    public class CargaViewHolder extends RecyclerView.ViewHolder {
        CardView card_view;
        LabelImageView labelImage;
        ImageView imv_local, imv_oferta, imv_porcentaje, imv_regalo, imv_escalera, imv_aplicasis;
        LinearLayout ln_main;
        Button btnPildoraPromo;
        TextView tv_rubro, tv_title, tv_descripcion, tv_titulo;

        CargaViewHolder(View v) {
            super(v);
            card_view = (CardView)v.findViewById(R.id.card_view);
            ln_main = (LinearLayout)v.findViewById(R.id.ln_main);
            tv_titulo = (TextView)v.findViewById(R.id.tv_titulo);
            tv_rubro = (TextView)v.findViewById(R.id.tv_rubro);
            tv_title = (TextView)v.findViewById(R.id.tv_title);
            tv_descripcion = (TextView)v.findViewById(R.id.tv_descripcion);
            labelImage = (LabelImageView)v.findViewById(R.id.image);
            imv_local = (ImageView)v.findViewById(R.id.imv_logo);
            imv_porcentaje = (ImageView)v.findViewById(R.id.imv_porcentaje);
            btnPildoraPromo = (Button) v.findViewById(R.id.btnPildoraPromo);
        }
    }

    /**
     * Uses the position as the id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same position. onCreateViewHolder ignores the type and inflates the same layout.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    /**
     * Passes the promotion, the company record and the given text to Util.compartir; any
     * exception, including a failed company lookup, is swallowed.
     */
    public void compartir(PromocionesDao promo, SpannableStringBuilder spnDetalleArticulo){
        try {
            Util.compartir(promo, manager.obtenerEmpresa(), this.actividad, spnDetalleArticulo);
        } catch (Exception e) {

        }
    }

    /**
     * Builds share text: a header, title, description and company name, then one line per detail
     * row by type, and a closing signature. If a lookup throws, whatever was appended so far is
     * returned without the signature.
     */
    private SpannableStringBuilder obtenerDetallePromo(PromocionesDao promo) {
        SpannableStringBuilder detalle = new SpannableStringBuilder();

        Empresa empresa = manager.obtenerEmpresa();
        try {
            // texto para compartir
            detalle.append("Promoción aplicada");
            detalle.append("\n");
            // Asterisks around the title and underscores around the description and company name
            // serve as bold and italic markers in the shared text.
            detalle.append("*" + promo.getTitulo() + "*");
            detalle.append("\n");
            detalle.append("_" + promo.getDescripcion() + "_");
            detalle.append("\n");
            detalle.append("Distribuidora: _" + empresa.getEmp() + "_");
            detalle.append("\n");

            List<DetallePromo> detalles = manager.obtenerDetallePromoXCodPromo(promo.getCodpromo());
            // The "Detalle promoción" section is only written when the promotion has detail rows.
            if (detalles != null && detalles.size() > 0) {
                String mostrado = "";
                detalle.append("\n");
                detalle.append("Detalle promoción");
                for (DetallePromo dp : detalles) {
                    // Here the pack size comes from the bonus article (artbon) of each row, where
                    // the card and dialog use the required article.
                    if(promo.getTipo().equals("2")){
                        List<DetallePromo> detallesArticulo = manager.obtenerDetallePromoXArticuloDesc(dp.getArtreq(), dp.getCodpromo());
                        detalle.append("Si comprás:  ");
                        for(DetallePromo da : detallesArticulo) {
                            Articulo art = manager.obtenerArticuloxId(da.getArtbon());
                            Double cantPedida = Math.round(da.getCantreq() / (art.getRes() > 0 ? art.getRes() : 1D) * 100D) / 100D;
                            detalle.append("\n");
                            detalle.append(cantPedida + " bultos o más, obtenés un " +  da.getBonif() + "% de descuento.");
                        }
                    } else if (promo.getTipo().equals("3")) {
                        Articulo art = manager.obtenerArticuloxId(dp.getArtbon());
                        Double cantPedida = Math.round(dp.getCantreq() / (art.getRes() > 0 ? art.getRes() : 1D) * 100D) / 100D;
                        if (art != null) {
                            detalle.append("Si comprás " + cantPedida + " bultos, obtenés de regalo " + (int) Double.valueOf(dp.getCantrega()).doubleValue() + " unidades de " +  art.getDes());
                        }
                    } else if (promo.getTipo().equals("1")) {
                        Articulo art = manager.obtenerArticuloxId(dp.getArtbon());
                        detalle.append("Si comprás  " + String.valueOf(Math.round(dp.getCantreq() / (art.getRes() > 0 ? art.getRes() : 1D) * 100D) / 100D) + " bultos o más, obtenés un " + dp.getBonif() + "% de descuento");//10 % en descuento
                    } else if(promo.getTipo().equals("4")) {
                        //viene la descripcion desde la base
                    } else {
                        // The flag makes the fixed notice appear only once, while the promotion
                        // description is still appended once per detail row.
                        if(mostrado.equals("")){
                            mostrado = "La promoción se aplica cuando se confirma el pedido.";
                            detalle.append("La promoción se aplica cuando se confirma el pedido.");
                        }
                        detalle.append(promo.getDescripcion());
                    }
                }
            }
            // Two blank lines separate the body from the signature.
            detalle.append("\n");
            detalle.append("\n");
            detalle.append("Enviado desde Vendo");

        } catch (Exception e) {

        }
        return detalle;
    }
}
