/*
 * Shows the detail screen for one combo or promotion, chosen by the IDPROMO, ISCARGAPEDIDO and
 * isCombo extras, and reads all data from the local DatabaseManager inside onCreate. For a combo
 * it lists each component article with its quantity and a shortened name. When the screen is
 * opened while loading an order, the user can send the combo id back to the caller through
 * setResult. For any other promotion it builds one text block from the detail rows according to
 * each row's promotion type, shows the end date, loads the banner image or a fallback drawable for
 * the type with Glide, and warns when the article has no stock. Any exception during setup is
 * printed, and the screen stays partly filled.
 */
package chess.vendo.view.promos;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.Application;
import chess.vendo.R;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Combo;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dao.PromosXCli;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DetallePromocion extends Actividad {
    /**
     * Filled from the IDPROMO extra. The combo branch uses it as the combo id, the other branch
     * uses it as the promotion code, and the add button returns it under the key id_promo.
     */
    private int id_promo = 0;
    String url = "";
    ImageView imvfotoprincipal;
    DatabaseManager manager;
    /**
     * These typefaces are static, so every instance shares them. Each onCreate loads them again
     * from the assets, and the bold pair and the regular pair each point to a single Typeface
     * object.
     */
    public static Typeface typeface_regular_bold;
    public static Typeface typeface_roboto_bold;
    public static Typeface typeface_roboto_regular;
    public static Typeface typeface_regular_regular;
    TextView tv_descripcion_req, tv_descripcion;
    TextView tv_desc_corta_promoaplicaerp;
    Dialog dialog;
    ImageButton imb_close;
    Button btnPildoraPromo;
    private PromocionesDao promo;
    /**
     * Boxed, and set only when the intent has extras. The combo branch unboxes it, which is safe
     * there because it is assigned just before.
     */
    private Boolean isCargaPedido;

    private LinearLayout ln_agregar, ln_title_vacio, ln_title_foto;

    TextView title_horarios_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_promo);
        // The chained assignment stores one loaded font in both bold fields, and the next line
        // does the same for the regular fields.
        typeface_regular_bold = typeface_roboto_bold = Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Semibold.ttf");
        typeface_regular_regular = typeface_roboto_regular = Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Regular.ttf");
        ln_agregar = findViewById(R.id.ln_agregar);
        imb_close = findViewById(R.id.imb_close);
        tv_descripcion_req = findViewById(R.id.tv_descripcion_req);
        ln_title_vacio = findViewById(R.id.title_vacio);
        title_horarios_ = findViewById(R.id.title_horarios_);
        ln_title_foto = findViewById(R.id.ln_title_foto);
        tv_desc_corta_promoaplicaerp = findViewById(R.id.tv_desc_corta_promoaplicaerp);
        tv_desc_corta_promoaplicaerp.setVisibility(View.GONE);
        tv_descripcion_req.setTypeface(typeface_regular_bold);
        imvfotoprincipal = findViewById(R.id.imvfotoprincipal);
        tv_descripcion = findViewById(R.id.tv_descripcion);
        tv_descripcion.setTypeface(typeface_regular_regular);
        GradientDrawable md = new GradientDrawable();
        // Eight values give the x and y radius for each of the four corners, all 20 pixels, which
        // rounds the pill button evenly.
        md.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
        btnPildoraPromo= (Button)findViewById(R.id.btnPildoraPromo);
        md.setColor(Application.context.getResources().getColor(R.color.color_promo_combos));
        // Draws a 4-pixel border in the border color around the pill fill.
        md.setStroke(4,Application.context.getResources().getColor(R.color.color_promo_combos_borde));
        btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
        btnPildoraPromo.setBackground(md);
        btnPildoraPromo.setText("Combo");
        imb_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run before any query below. If it fails, manager stays null, the first query
        // throws, and the outer catch stops the setup.
        checkDatabaseManager();
        // Without extras, the screen keeps only the static layout, the close button and the action
        // bar.
        if (getIntent().getExtras() != null) {

            try {
                // getInt returns 0 when the key is missing, so the lookups would then search for
                // id 0.
                id_promo = getIntent().getExtras().getInt("IDPROMO");
                // getBoolean returns false when the key is missing, so the add button stays
                // hidden.
                isCargaPedido = getIntent().getExtras().getBoolean("ISCARGAPEDIDO");

                if (getIntent().getExtras().getBoolean("isCombo")) {
                    if(isCargaPedido){
                        ln_agregar.setVisibility(View.VISIBLE);
                    }
                    imvfotoprincipal.setVisibility(View.GONE);
                    // The rows of the combo, each giving an article code with its cant and resto
                    // parts.
                    List<Combo> itemCombo = manager.obtenerArticulosComboPorIdCombo(id_promo);
                    tv_desc_corta_promoaplicaerp.setVisibility(View.GONE);
                    String itemC = " \nComposición combo:\n";
                    for (Combo combo : itemCombo) {
                        Articulo articulo = manager.obtenerArticuloxId(combo.getCodart());
                        if (articulo != null) {
                            // Builds "cant.resto", pads it through Util.completarCerosDerecha with
                            // 2, then appends the article name. Names longer than 19 characters
                            // are cut to 19 and end in "..". Components whose article is not found
                            // are skipped.
                            itemC = itemC +Util.completarCerosDerecha((String.valueOf(combo.getCant())+"."+String.valueOf(combo.getResto())),2) + " "+ (articulo.getDes().toString().length() >19 ? articulo.getDes().toString().substring(0, 19) + "..\n" : articulo.getDes().toString()+ "\n");
                        }
                    }
                    tv_descripcion_req.setText(itemC);
                    // Returns RESULT_OK with id_promo under the key "id_promo" and closes, so an
                    // activity that started this one for a result can add the combo.
                    ln_agregar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id_promo",id_promo );
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });

                } else {
                    // If no promotion matches, promo is null, the next line throws, and the outer
                    // catch ends the setup.
                    promo = manager.obtenerPromocionesPorCodPromo(id_promo);
                    tv_descripcion.setText(promo.getDescripcion() != null ? promo.getDescripcion() : "");
                    List<DetallePromo> detalle = manager.obtenerDetallePromoXCodPromo(id_promo);
                    if (detalle != null) {
                        // One TextView is shared by every detail and added once after the loop.
                        // Gift and discount details add their text on a new line. The stepped and
                        // generic branches replace the text.
                        TextView textView = new TextView(mContext);
                        textView.setTextColor(getResources().getColor(R.color.darkergray));
                        textView.setTypeface(typeface_regular_bold);
                        textView.setTextSize(14);
                        for (DetallePromo dp : detalle) {
                            // Each detail row looks up its own codpromo, and that promotion's tipo
                            // picks the branch below.
                            PromocionesDao promoDetalle = manager.obtenerPromocionesPorCodPromo(dp.getCodpromo());
                            if (promoDetalle.getTipo().equals("2")) {
                                // Promoción escalera: descuento o regalo según cantidad
                                Articulo articulo = manager.obtenerArticuloxId(dp.getArtreq());
                                if (articulo != null) {
                                    // Fetches the step rows for this article within the promotion.
                                    // The first row's artreq becomes the header article named on
                                    // the first line.
                                    List<DetallePromo> detallePromoList = manager.obtenerDetallePromoXArticuloDesc(articulo.getCod(), id_promo);
                                    SpannableStringBuilder sb = new SpannableStringBuilder();
                                    sb.append("\n");
                                    sb.append("Si comprás del artículo   ");
                                    if (detallePromoList.size() > 0) {
                                        Articulo artDest = manager.obtenerArticuloxId(detallePromoList.get(0).getArtreq());
                                        sb.append(artDest != null ? artDest.getDes().toUpperCase() : "");
                                        sb.append("\n");
                                        for (DetallePromo det : detallePromoList) {
                                            sb.append("\n");
                                            if (det.getBonif() > 0) {
                                                // The required quantity is divided by the article's
                                                // res, or by 1 when res is 0 or less, then rounded
                                                // to two decimals. For example, cantreq 24 with res
                                                // 12 prints 2.0.
                                                sb.append(Double.valueOf(Math.round(det.getCantreq() / (artDest.getRes() > 0 ? artDest.getRes() : 1) * 100) / 100.0) + " Bultos o más, obtenés un " + det.getBonif() + "% de descuento.");
                                            } else if (det.getCantrega() > 0) {
                                                sb.append(Double.valueOf(Math.round(det.getCantreq() / (artDest.getRes() > 0 ? artDest.getRes() : 1) * 100) / 100.0) + " Bultos o más, obtenés   " + det.getCantrega() + " unidades de regalo.");
                                            }
                                        }
                                        // The offsets are fixed positions in the prefix built
                                        // above, which starts with "\n". Gray starts at "del
                                        // artículo", and bold starts in the spaces after it, so
                                        // the article name and the step lines are bold. Changing
                                        // the prefix text shifts both spans.
                                        sb.setSpan(new StyleSpan(Typeface.BOLD), 24, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkergray)), 12, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        // setText replaces whatever earlier detail rows put in the
                                        // shared view, so only the last stepped row's text
                                        // survives.
                                        textView.setText(sb);
                                        // The title is set for each row that is shown, so the last
                                        // such row decides it.
                                        tv_descripcion_req.setText(promoDetalle.getTitulo().toUpperCase());
                                    }
                                }
                            } else if (promoDetalle.getTipo().equals("3")) {
                                SpannableStringBuilder sb = new SpannableStringBuilder();
                                Articulo regalo = manager.obtenerArticuloxId(dp.getArtbon());
                                Articulo requerido = manager.obtenerArticuloxId(dp.getArtreq());
                                // Placeholder texts that show the article code when the article is
                                // not found. The entry is written only when the required article
                                // exists.
                                String strRegalo = "Artículo no encontrado (" + dp.getArtbon() + ")";
                                String strRequerido = "Artículo no encontrado (" + dp.getArtreq() + ")";
                                if (regalo != null)
                                    strRegalo = regalo.getDes();
                                if (requerido != null) {
                                    strRequerido = requerido.getDes();
                                    // A line break is added only after earlier text, so the first
                                    // entry has no blank line at the top.
                                    if (textView.length() > 0) sb.append("\n");
                                    // Quantities become bultos the same way as in the stepped
                                    // branch. intValue drops any fraction of the gift amount, so
                                    // 2.7 prints as 2.
                                    sb.append("Si comprás " + Double.valueOf(Math.round(dp.getCantreq() / (requerido.getRes() > 0 ? requerido.getRes() : 1) * 100) / 100.0) + " Bultos de " + strRequerido + ", obtenés de regalo " + Double.valueOf(dp.getCantrega()).intValue() + " unidades de " + strRegalo);
                                    sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textView.append(sb);
                                    tv_descripcion_req.setText(promoDetalle.getTitulo().toUpperCase());
                                }
                            } else if (promoDetalle.getTipo().equals("1")) {
                                Articulo articulo = manager.obtenerArticuloxId(dp.getArtreq());
                                if (articulo != null) {
                                    String strRequerido = articulo.getDes();
                                    SpannableStringBuilder sb = new SpannableStringBuilder();
                                    // Same rule as for gifts: a line break only when the view
                                    // already holds text, so several discount rows stack line by
                                    // line.
                                    if (textView.length() > 0) sb.append("\n");
                                    sb.append("Si comprás  " + Double.valueOf(Math.round(dp.getCantreq() / (articulo.getRes() > 0 ? articulo.getRes() : 1) * 100) / 100.0) + " Bultos de " + strRequerido + " obtenés un " + dp.getBonif() + " % de descuento");
                                    sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textView.append(sb);
                                    tv_descripcion_req.setText(promoDetalle.getTitulo().toUpperCase());
                                }
                            } else if (!promoDetalle.getTipo().equals("4")) {
                                textView.setText("La promoción se aplica cuando se confirma el pedido.");
                            }
                        }
                        ln_title_vacio.addView(textView);
                    }
                    //se obtiene la fecha de la promo
                    PromosXCli promosXCli = manager.obtenerPromosXCodPromo(promo.getCodpromo());
                    if (promosXCli != null){
                        String strFecha= "";
                        try{
                            // Expects a local date-time with a literal T and no time zone. Any
                            // other form throws here.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date d = format.parse(promosXCli.getFechasta());
                            // The Spanish (Argentina) locale writes the short day and month names
                            // in Spanish.
                            SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy", new Locale("es", "AR"));
                            strFecha = sdf.format(d);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        title_horarios_.setText("Hasta el "+strFecha);
                    }
                    imvfotoprincipal.setVisibility(View.VISIBLE);
                    ConexionPaises conexionPaises = manager.obtenerConexionesPaises();
                    // This local url hides the field of the same name, so the field keeps its
                    // empty value.
                    String url = "";
                    // The URL is the file-server base directly followed by the image name, with no
                    // separator added. It is built only when both are present.
                    if (promo != null && conexionPaises.getServidor_archivo() != null && promo.getImagen() != null && !promo.getImagen().equals("")) {
                        url = conexionPaises.getServidor_archivo() + promo.getImagen();
                    }
                    // Only a URL that was actually built goes to the remote load; otherwise a
                    // drawable chosen by type is shown.
                    if (url != null && (url == null || !url.isEmpty())) {
                        try {
                            Glide.with(this)
                                    .load(url)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(imvfotoprincipal);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // The fallback drawable follows the promotion type. Types 1 to 4 also tint
                        // the image with the primary dark color.
                        int idImageDefault = 0;
                        if (promo.getTipo().equals("4")) {
                            try {
                                imvfotoprincipal.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                            } catch (Exception ex) {
                            }
                            idImageDefault = R.drawable.combo_grande;
                        } else if (promo.getTipo().equals("1")) {
                            // Type 1 hides the image view, so the drawable loaded below is not
                            // visible.
                            imvfotoprincipal.setVisibility(View.GONE);
                            try {
                                imvfotoprincipal.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                            } catch (Exception ex) {
                            }
                            idImageDefault = R.drawable.descuento_grande;
                        } else if (promo.getTipo().equals("2")) {
                            try {
                                imvfotoprincipal.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                            } catch (Exception ex) {
                            }
                            idImageDefault = R.drawable.escalera_grande;
                        } else if (promo.getTipo().equals("3")) {
                            try {
                                imvfotoprincipal.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                            } catch (Exception ex) {
                            }
                            idImageDefault = R.drawable.regalo_grande;
                        } else {
                            // Other types, including 5, get a gray header background and the
                            // generic drawable, with no tint.
                            ln_title_foto.setBackgroundColor(getResources().getColor(R.color.gray_eaeaea));
                            idImageDefault = R.drawable.aplicaerpgrande;

                        }
                        try {
                            Glide.with(this)
                                    .load(idImageDefault)
                                    .error(idImageDefault)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(imvfotoprincipal);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Promotions of any type except 5 get a stock check; type 5, or a null tipo,
                    // goes to the else branch.
                    if (promo != null && promo.getTipo() != null && !promo.getTipo().equals("5")) {
                        Articulo articulo = null;
                        tv_desc_corta_promoaplicaerp.setVisibility(View.GONE);
                        if (!promo.getTipo().equals("5")) {
                            if (detalle != null && !detalle.isEmpty()) {
                                // For a gift promotion (type 3) the first row's gift article is
                                // checked; other types check the first row's required article.
                                if (promo.getTipo().equals("3"))
                                    articulo = manager.obtenerArticuloxId(detalle.get(0).getArtbon());
                                else
                                    articulo = manager.obtenerArticuloxId(detalle.get(0).getArtreq());
                            }
                            // A missing article, no detail rows, or stock at zero or below shows
                            // the red warning and sets the title from the promotion.
                            if (articulo == null || articulo.getStkcan() <= 0) {
                                tv_desc_corta_promoaplicaerp.setText("ARTÍCULO SIN STOCK O NO DISPONIBLE");
                                tv_desc_corta_promoaplicaerp.setTextColor(getResources().getColor(R.color.red_alerts));
                                tv_desc_corta_promoaplicaerp.setVisibility(View.VISIBLE);
                                tv_desc_corta_promoaplicaerp.setTypeface(typeface_regular_bold);
                                tv_descripcion_req.setText(promo.getTitulo().toUpperCase());
                            }
                        }
                    }else {
                        // Type 5 shows the promotion title and makes the short-description view
                        // visible without setting its text here.
                        tv_descripcion_req.setText(promo.getTitulo().toUpperCase());
                        tv_desc_corta_promoaplicaerp.setVisibility(View.VISIBLE);
                        tv_desc_corta_promoaplicaerp.setTypeface(typeface_regular_bold);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Runs whether or not the data setup succeeded.
        setearActionBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Gets the DatabaseManager singleton only once. Any failure is ignored and leaves manager
     * null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null)
                manager = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception ex) {

        }
    }

    /**
     * Takes a View so it can serve as a click handler, and closes the screen like the close button
     * does.
     */
    public void salir(View view) {
        finish();
    }
}
