/*
 * Builds and shows a modal dialog that describes one article in an order. It covers identity,
 * stock and packaging facts in one list, and highlight, combo, promotion and price breakdown rows
 * in a second list. showPopup resolves the article from the passed article or order line, queries
 * the DatabaseManager for gama, combo and promotion data, and appends RvItemDetalleArticulo rows
 * to the two instance lists. Prices come from CalculosTotales, which the calcularFinalXbultoX
 * methods also build for exactly one bulto to compare prices with and without bonificación. A
 * local RecyclerView adapter renders each list, and estiloBotonPromo paints the promo pills by
 * type code.
 */
package chess.vendo.view.pedido.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.Application;
import chess.vendo.R;
import chess.vendo.clases.RvItemDetalleArticulo;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Combo;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dao.PromosXCli;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DetalleArticulo {

    /**
     * Log tag shared by the Log.d calls in showPopup and the three calcularFinalXbulto methods.
     */
    final String TAG = DetalleArticulo.class.getCanonicalName();
    /**
     * Rows for the upper list of the dialog: SKU, stock, retornable, pesable, fraccionable and
     * units per bulto. Rows are only ever appended, and nothing in this class clears them, so a
     * second showPopup on the same instance shows them twice.
     */
    List<RvItemDetalleArticulo> lista = new ArrayList<>();
    /**
     * Rows for the lower list: highlight and gama notes, combo composition, promo pills and
     * conditions, the promo result message and the price breakdown. Like lista, it only grows
     * across calls.
     */
    List<RvItemDetalleArticulo> listaDetallePrecios = new ArrayList<>();
    Activity actividad;
    Articulo articuloIngresado;
    /**
     * Loaded from the OpenSans asset fonts in the constructor; the bold face is applied to a
     * TextView inside the promo loop.
     */
    Typeface typeface_roboto_bold, typeface_roboto_regular;
    LinearLayout ln_pildoras;
    DatabaseManager manager;
    Cliente cli;
    LineaPedido pedido;
    Empresa empresa;
    Cabecera cabecera;

    /**
     * Either articuloIngresado or lineaPedido may be null, because showPopup checks both and can
     * rebuild the article from the line. manager, cli, empresa and cabecera are dereferenced
     * without checks later on, so they must be non-null. Loading the two typefaces reads the
     * activity's assets, so the activity must be usable when the object is built.
     */
    public DetalleArticulo(Activity actividad, Articulo articuloIngresado, DatabaseManager manager, Cliente cli, Empresa empresa, LineaPedido lineaPedido, Cabecera cabecera) {
        this.typeface_roboto_bold = Typeface.createFromAsset(actividad.getAssets(), "OpenSans-Semibold.ttf");
        this.typeface_roboto_regular = Typeface.createFromAsset(actividad.getAssets(), "OpenSans-Regular.ttf");
        this.manager = manager;
        this.articuloIngresado = articuloIngresado;
        this.actividad = actividad;
        this.empresa = empresa;
        this.cli = cli;
        this.pedido = lineaPedido;
        this.cabecera = cabecera;
    }

    /**
     * Builds the whole dialog in one pass: resolve the article, collect info and promo rows,
     * compute prices, load the image, attach the two adapters and show. The order matters, because
     * the price rows are appended after the promo rows and every row has to be in the lists before
     * the adapters are set.
     */
    public void showPopup() {

        // With neither an article nor an order line there is nothing to look up, so the user is
        // asked to sync and no dialog opens.
        if (articuloIngresado == null && pedido == null) {
            Toast.makeText(Application.context, "No es posible acceder al artículo, intente sincronizar por favor.", Toast.LENGTH_LONG).show();
            return;
        }
        int artCod = 0;
        // The order line's code wins over the article's code. A code of 0 counts as absent, so
        // artCod stays 0 when both are 0 and the later lookups by artCod find nothing.
        if (pedido != null && pedido.getCodigo() != 0) {
            artCod = pedido.getCodigo();
        } else if (articuloIngresado != null && articuloIngresado.getCod() != 0) {
            artCod = articuloIngresado.getCod();
        }

        // When only the order line was given, the article is loaded from the database and the
        // line's cantidad, resto, peso and bonificación are copied onto it. The promo checks and
        // price calculations below read these values from articuloIngresado.
        if (articuloIngresado == null && pedido != null) {
            articuloIngresado = manager.obtenerArticuloxId(artCod);

            if (articuloIngresado != null) {
                articuloIngresado.setCantidad(pedido.getCantidad());
                articuloIngresado.setResto(pedido.getResto());
                // peso and bonificación are copied in their own try block, so a failure here is
                // printed and the dialog still opens with the quantities already set.
                try {
                    articuloIngresado.setPeso(pedido.getPeso());
                    articuloIngresado.setBonificacion(pedido.getBonificacion());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(Application.context, "No es posible acceder al artículo, intente sincronizar por favor.", Toast.LENGTH_LONG).show();
                return;
            }
        }


        // Inflates the dialog layout and looks up every view that is filled below. builder.setView
        // is called later, once the price rows are built.
        AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
        LayoutInflater inflater = LayoutInflater.from(actividad);
        View view = inflater.inflate(R.layout.card_layout_item_detalle_articulo, null);

        LinearLayout ln_cerrar = view.findViewById(R.id.ln_cerrar);
        LinearLayout ln_imagen = view.findViewById(R.id.detalle_articulo_ln_imagen);
        TextView tv_nombre = view.findViewById(R.id.detalle_articulo_nombre);
        LinearLayout ln_articulo_imagen = view.findViewById(R.id.ln_articulo_imagen);
        ImageView imv_articulo = view.findViewById(R.id.detalle_articulo_imagen);
        ImageView imv_gama = view.findViewById(R.id.imv_gama);
        ImageView imv_destacado = view.findViewById(R.id.imv_destacado);
        LinearLayout ln_pildoras = view.findViewById(R.id.ln_pildoras);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
        RecyclerView rvConfiguracion = (RecyclerView) view.findViewById(R.id.detalle_articulo_rv_configuracion);
        LinearLayout.LayoutParams layoutParamsImageview = new LinearLayout.LayoutParams(90, 90);

        // A destacado article shows the tinted red icon and adds a "best seller" note as the first
        // row of the price list.
        if (articuloIngresado.isDestacado()) {
            try {
                imv_destacado.setVisibility(View.VISIBLE);
                imv_destacado.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(Application.context, R.color.red)));
                listaDetallePrecios.add(new RvItemDetalleArticulo("Este producto es de los más vendidos de la semana", "", false, false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            imv_destacado.setVisibility(View.GONE);
        }


        // The gama record is looked up per client and article. An objective gama shows the tinted
        // gama icon and a row naming its indicator text, or a generic text when that text is null
        // or empty.
        GamaDao g = manager.obtenerGamaPorClienteYArticulo(cli.getIdc(), articuloIngresado.getCod());
        if (g != null && g.isObjetivo()) {

            imv_gama.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(Application.context, R.color.colorPrimary)));
            imv_gama.setVisibility(View.VISIBLE);
            if (g.getDsindicador() != null && !g.getDsindicador().equals("")) {
                listaDetallePrecios.add(new RvItemDetalleArticulo("Este producto forma parte de " + g.getDsindicador(), "", false, false));
            } else {
                listaDetallePrecios.add(new RvItemDetalleArticulo("Este producto forma parte de venta inteligente", "", false, false));
            }
        } else {
            imv_gama.setVisibility(View.GONE);
        }

        // Gama tipo 1 hides the destacado icon even if it was just made visible above. The
        // destacado note row stays in the list.
        if (g != null && g.getTipo() == 1) {
            imv_destacado.setVisibility(View.GONE);
        }

        try {

            // Combo composition: when the article has combo items, a pill of type "4" (drawn as
            // "Combo"), a blank separator and a "Composición combo / Stock" header are added,
            // followed by one row per component found in the database. Any exception in this block
            // is swallowed, so combo rows can be partly missing without any error being shown.
            List<Combo> combos = manager.obtenerArticulosComboPorIdCombo(articuloIngresado.getCod());


            if (combos != null && !combos.isEmpty()) {

                RvItemDetalleArticulo rvPildora = new RvItemDetalleArticulo("", "", false, false);
                rvPildora.setEsPildora(true);
                rvPildora.setEsPromoAutomatica(false);
                rvPildora.setTipoPromo("4");
                listaDetallePrecios.add(rvPildora);
                listaDetallePrecios.add(new RvItemDetalleArticulo(" ", " ", true, false));
                listaDetallePrecios.add(new RvItemDetalleArticulo("Composición combo", "Stock", true, false));
            }


            for (Combo cb : combos) {
                Articulo art = manager.obtenerArticuloxId(cb.getCodart());
                if (art != null) {

                    String srtBultosStkCombo = "";
                    String des = "";
                    // Component names longer than 28 characters are cut to 28 and get "..", which
                    // keeps the row on one line. A 40-character name becomes its first 28
                    // characters plus "..".
                    if (art.getDes().toString().length() > 28) {
                        des = art.getDes().toString().substring(0, 28) + "..";
                    } else {
                        des = art.getDes().toString();
                    }
                    // Stock is shown as "bultos.resto" when the company does not sell by unit, and
                    // as total units otherwise. For example stkcan 2, res 12 and stkres 3 gives
                    // "2.3" before Util.completarCerosDerecha in the first case, and 2*12+3 = 27
                    // in the second.
                    if (!empresa.isVentaXUnidad()) {
                        srtBultosStkCombo = Util.completarCerosDerecha(String.valueOf(art.getStkcan()) + "." + String.valueOf(art.getStkres()), 2) + "";
                    } else {
                        try {
                            srtBultosStkCombo = String.valueOf(art.getStkcan() * art.getRes() + art.getStkres()) + "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    listaDetallePrecios.add(new RvItemDetalleArticulo("#" + String.valueOf(art.getCod()) + " " + des, srtBultosStkCombo, true, false));
                }
            }
        } catch (Exception e) {

        }


        // ap becomes true as soon as any promo detail for this article belongs to a promo assigned
        // to the client. Only then are the promotion rows below built.
        boolean ap = false;
        for (DetallePromo dpCodArt : manager.obtenerDetallePromoXArticuloPorArt(articuloIngresado.getCod())) {

            if (manager.obtenerPromosXClienteYCodPromo(cli.getCli(), dpCodArt.getCodpromo()) != null) {
                ap = true;
                break;
            }
        }

        // Promo details are fetched here by artCod, which comes from the order line when one was
        // given, while the ap check above used the article's own code.
        List<DetallePromo> dpltart = manager.obtenerDetallePromoXArticuloPorArtDes(artCod);
        // Carries the delivery-date check from one promo to the next. It is only reassigned when a
        // promo has an end date, so a promo without one keeps the value left by the previous promo
        // in the loop.
        boolean bFechaValida = true;


        if (ap) {//si tiene promo regala a aplicar

            if (dpltart != null && dpltart.size() > 0) {

                if (dpltart != null) {

                    // aplico marks that one promo condition has already been labelled APLICADA or
                    // POR APLICARSE. The escalonada, regalo and other-type branches check it, so
                    // at most one of their rows gets that status.
                    boolean aplico = false;
                    try {
                        if (dpltart.size() > 0) {

                            for (DetallePromo dpItemPromo : dpltart) {

                                // Details of promos that are not assigned to this client are
                                // skipped, as are promo codes with no promotion record.
                                if (manager.obtenerPromosXClienteYCodPromo(cli.getCli(), dpItemPromo.getCodpromo()) == null) {
                                    continue;
                                }

                                PromocionesDao p = manager.obtenerPromocionesPorCodPromo(dpItemPromo.getCodpromo());
                                if (p == null) {
                                    continue;
                                }

                                // la promo se descarta si vence antes de la fecha de entrega
                                String fechaHasta = p.getFechasta();
                                // The promo end date and the order's delivery date are parsed with
                                // two different Util formats. If either cannot be parsed, the
                                // promo is skipped. A promo that ends on the delivery date is
                                // kept, and one that ends earlier is skipped. For example, an end
                                // on the 10th with delivery on the 12th is neither after nor
                                // equal, so it is skipped.
                                if (fechaHasta != null && !fechaHasta.isEmpty()) {

                                    Date fechaHastaPromo = null;
                                    try {
                                        fechaHastaPromo = Util.formateaIsoDateToDate5(fechaHasta);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Date fechaEntrega = null;
                                    try {
                                        fechaEntrega = Util.formateaIsoDateToDate4(cabecera.getFechaEntrega());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (fechaHastaPromo == null || fechaEntrega == null) {
                                        bFechaValida = false;
                                        continue;
                                    }
                                    if (!fechaHastaPromo.after(fechaEntrega) && !fechaHastaPromo.equals(fechaEntrega)) {
                                        bFechaValida = false;
                                        continue;
                                    }
                                    bFechaValida = true;
                                }

                                // Re-parses the promo end date as an ISO timestamp and prints it
                                // in Spanish (Argentina) as "weekday, dd month yyyy". A parse
                                // failure only drops this row.
                                if (bFechaValida && p != null) {


                                    try {
                                        if (p.getFechasta() != null) {
                                            SimpleDateFormat formatOrigen = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                            final Locale locale = new Locale("es", "AR");
                                            SimpleDateFormat ff2 = new SimpleDateFormat("E, dd MMM yyyy", locale);

                                            String strDate = ff2.format(formatOrigen.parse(p.getFechasta()));

                                            listaDetallePrecios.add(new RvItemDetalleArticulo("", (p != null ? "Promo válida hasta el " + strDate : ""), false, false));
                                        }
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }


                                TextView txvAplicadas = new TextView(actividad);
                                txvAplicadas.setTypeface(typeface_roboto_bold);
                                txvAplicadas.setTextColor(Color.BLACK);
                                txvAplicadas.setTextSize(13);

                                // Each promo that passes the filters gets a pill row styled by its
                                // tipo through estiloBotonPromo.
                                RvItemDetalleArticulo rvPildora = new RvItemDetalleArticulo("", "", false, false);
                                rvPildora.setEsPildora(true);
                                rvPildora.setEsPromoAutomatica(false);
                                rvPildora.setTipoPromo(p.getTipo());
                                listaDetallePrecios.add(rvPildora);


                                // A usage limit is shown only when "hasta" is set and is not the
                                // text "0".
                                if (dpItemPromo.getHasta() != null && !dpItemPromo.getHasta().equals("0")) {
                                    listaDetallePrecios.add(new RvItemDetalleArticulo("", "Esta promo se aplica hasta " + dpItemPromo.getHasta() + " veces", false, false));
                                }

                                // Non-automatic promos get a second pill of type "9996", which
                                // estiloBotonPromo draws as " Solo controla ".
                                if (!p.isAutomatica()) {
                                    rvPildora = new RvItemDetalleArticulo("", "", false, false);
                                    rvPildora.setEsPildora(true);
                                    rvPildora.setEsPromoAutomatica(false);
                                    rvPildora.setTipoPromo("9996");
                                    listaDetallePrecios.add(rvPildora);
                                }

                                // Escalonada: every step of this promo for the required article is
                                // listed under the promo title and a "Promociones activas" header.
                                // The first step whose required units are covered by the ordered
                                // quantity is labelled with a status.
                                if (p.getTipo().equals("2")) {//es escalonada

                                    List<DetallePromo> dpltDetalleEsc = manager.obtenerDetallePromoXArticuloDesc(dpItemPromo.getArtreq(), dpItemPromo.getCodpromo());

                                    if (p.getTitulo() != null && !p.getTitulo().isEmpty())
                                        listaDetallePrecios.add(new RvItemDetalleArticulo(p.getTitulo().toUpperCase(), "", false, false));
                                    listaDetallePrecios.add(new RvItemDetalleArticulo("", "Promociones activas", false, false));

                                    for (DetallePromo detalle : dpltDetalleEsc) {
                                        Articulo articuloBonif = manager.obtenerArticuloxId(detalle.getArtbon());

                                        // m is the step's required units expressed in bultos of
                                        // the bonus article, rounded to two decimals. For example,
                                        // 30 units with res 12 gives 2.5. Without a bonus article,
                                        // or with res 0, the divisor is 1.
                                        double m = Math.round(detalle.getCantreq() / (articuloBonif != null && articuloBonif.getRes() > 0 ? articuloBonif.getRes() : 1.0) * 100.0) / 100.0;

                                        String strEscaladaRegala = "";
                                        if (detalle.getCantrega() > 0) {
                                            String nomArtBonif = articuloIngresado.getDes().toUpperCase();
                                            if (articuloBonif != null) {
                                                nomArtBonif = articuloBonif.getDes().toUpperCase();
                                            }

                                            // totalRegala is set from cantrega only when cada is 1
                                            // or 0. With cada 1, cantreq / cantreq is 1, so
                                            // totalRegala = cantrega. With cada above 1, the
                                            // division is below 1 and totalRegala stays 0.
                                            int totalRegala = 0;
                                            if (detalle.getCada() > 0) {
                                                int cantCalc = detalle.getCantreq() * detalle.getCada();
                                                double division = detalle.getCantreq() / cantCalc;

                                                if (division >= 1) {
                                                    totalRegala = (int) (division * detalle.getCantrega());
                                                }
                                            } else if (detalle.getCada() == 0) {
                                                totalRegala = (int) detalle.getCantrega();
                                            }

                                            // The required quantity shown is cantreq divided by
                                            // totalRegala when the bonus article has a positive
                                            // res and totalRegala is positive, otherwise by 1. For
                                            // example, cantreq 12 and totalRegala 2 prints "6.0
                                            // unidades". The gift count printed is cantrega
                                            // truncated to int.
                                            strEscaladaRegala = Math.round(detalle.getCantreq() / (articuloBonif != null && articuloBonif.getRes() > 0 && totalRegala > 0 ? totalRegala : 1.0) * 100.0) / 100.0 + " unidades. Regala: " + Double.valueOf(detalle.getCantrega()).intValue() + " unidades de " + nomArtBonif;
                                        }


                                        // The order line's quantity is checked first, converted to
                                        // units with Util.calcularUnidadesTotal and the article's
                                        // units per bulto. Steps are read in the order the
                                        // database returns them, so which step gets the status
                                        // depends on that order.
                                        if (!aplico && pedido != null && articuloIngresado != null && detalle.getCantreq() <= Util.calcularUnidadesTotal(pedido.getCantidad(), pedido.getResto(), articuloIngresado.getRes())) {

                                            if (detalle.getBonif() > 0) { //bonifica x porcentaje de la venta
                                                listaDetallePrecios.add(new RvItemDetalleArticulo(String.valueOf(m + " bultos o más, bonifica: " + (detalle.getBonif()) + "% "), p.isAutomatica() ? "APLICADA" : "POR APLICARSE", false, false));
                                            } else {
                                                listaDetallePrecios.add(new RvItemDetalleArticulo(strEscaladaRegala, p.isAutomatica() ? "APLICADA" : "POR APLICARSE", false, false));
                                            }

                                            aplico = true;
                                        } else if (!aplico && articuloIngresado != null && detalle.getCantreq() <= Util.calcularUnidadesTotal(articuloIngresado.getCantidad(), articuloIngresado.getResto(), articuloIngresado.getRes())) {

                                            if (detalle.getBonif() > 0) { //bonifica x porcentaje de la venta
                                                listaDetallePrecios.add(new RvItemDetalleArticulo(String.valueOf(m + " bultos o más, bonifica: " + (detalle.getBonif()) + "% "), p.isAutomatica() ? "APLICADA" : "POR APLICARSE", false, false));
                                            } else {
                                                listaDetallePrecios.add(new RvItemDetalleArticulo(strEscaladaRegala, p.isAutomatica() ? "APLICADA" : "POR APLICARSE", false, false));
                                            }

                                            aplico = true;
                                        } else if (detalle.getBonif() > 0) {//bonifica x porcentaje de la venta

                                            listaDetallePrecios.add(new RvItemDetalleArticulo(String.valueOf(m + " bultos o más, bonifica: " + (detalle.getBonif()) + "%"), "", false, false));
                                        } else {

                                            listaDetallePrecios.add(new RvItemDetalleArticulo(strEscaladaRegala, "", false, false));
                                        }

                                        // This reads cada from the outer promo detail, not from
                                        // the step, so the note repeats after every step when that
                                        // value is above 1.
                                        if (dpItemPromo.getCada() > 1) {
                                            listaDetallePrecios.add(new RvItemDetalleArticulo("Se aplica al cumplirse " + dpItemPromo.getCada() + " veces el requerimiento.", "", false, false));
                                        }
                                    }

                                } else if (p.getTipo().equals("3")) { //regalo

                                    Articulo articuloBonif = manager.obtenerArticuloxId(dpItemPromo.getArtbon());

                                    String nomArtBonif = articuloIngresado.getDes().toUpperCase();

                                    if (articuloBonif != null) {
                                        nomArtBonif = articuloBonif.getDes().toUpperCase();
                                    }

                                    int cantCalc = 0;
                                    int totalRegala = 0;
                                    if (dpItemPromo.getCada() > 0) {
                                        cantCalc = dpItemPromo.getCantreq() * dpItemPromo.getCada();
                                        double division = dpItemPromo.getCantreq() / cantCalc;

                                        if (division >= 1) {
                                            totalRegala = Double.valueOf(division * dpItemPromo.getCantrega()).intValue();
                                        }
                                    } else if (dpItemPromo.getCada() == 0) {
                                        cantCalc = dpItemPromo.getCantreq();
                                        totalRegala = Double.valueOf(dpItemPromo.getCantrega()).intValue();
                                    }

                                    // The text shows the per-requirement cantreq and cantrega, not
                                    // the cantCalc total used for the comparison.
                                    String strCantRequerida = "Cantidad Requerida: " + dpItemPromo.getCantreq() + " unidades. Regala: " + Double.valueOf(dpItemPromo.getCantrega()).intValue() + " unidades de " + nomArtBonif;

                                    if (!aplico && articuloIngresado != null && cantCalc <= Util.calcularUnidadesTotal(articuloIngresado.getCantidad(), articuloIngresado.getResto(), articuloIngresado.getRes())) {

                                        listaDetallePrecios.add(new RvItemDetalleArticulo(strCantRequerida, p.isAutomatica() ? "APLICADA" : "POR APLICARSE", false, false));
                                        aplico = true;

                                    } else {
                                        listaDetallePrecios.add(new RvItemDetalleArticulo(strCantRequerida, "", false, false));

                                    }


                                    if (dpItemPromo.getCada() > 1) {
                                        listaDetallePrecios.add(new RvItemDetalleArticulo("Se aplica al cumplirse " + dpItemPromo.getCada() + " veces el requerimiento.", "", false, false));
                                    }


                                } else if (p.getTipo().equals("1")) {//es unitaria


                                    // Unitaria: the requirement is shown in the entered article's
                                    // bultos, rounded to two decimals. For example, cantreq 18
                                    // with res 12 gives 1.5 bultos.
                                    double cant = 0;
                                    cant = dpItemPromo.getCantreq() / (articuloIngresado.getRes() > 0 ? articuloIngresado.getRes() : 1.0);
                                    cant = Math.round(cant * 100.0) / 100.0;


                                    String strEscalonada = "Cantidad Requerida: " + cant + " bultos. Descuento: " + dpItemPromo.getBonif() + " %";
                                    String estado = "";
                                    // Unlike the other branches, this one does not check aplico.
                                    // Every qualifying unitaria detail gets a status, and each
                                    // also sets aplico for the branches that follow.
                                    if (articuloIngresado != null && dpItemPromo.getCantreq() <= Util.calcularUnidadesTotal(articuloIngresado.getCantidad(), articuloIngresado.getResto(), articuloIngresado.getRes())) {
                                        aplico = true;
                                        estado = (p.isAutomatica() ? "APLICADA" : "POR APLICARSE");
                                    }

                                    if (articuloIngresado != null && dpItemPromo.getCantreq() <= Util.calcularUnidadesTotal(articuloIngresado.getCantidad(), articuloIngresado.getResto(), articuloIngresado.getRes())) {
                                        listaDetallePrecios.add(new RvItemDetalleArticulo(strEscalonada, estado, false, false));
                                    } else {
                                        listaDetallePrecios.add(new RvItemDetalleArticulo(strEscalonada, "", false, false));
                                    }


                                    if (dpItemPromo.getCada() > 1) {
                                        listaDetallePrecios.add(new RvItemDetalleArticulo("Se aplica al cumplirse " + dpItemPromo.getCada() + " veces el requerimiento.", "", false, false));
                                    }

                                } else if (p.getTipo().equals("4")) {//combo sin pildora

                                    listaDetallePrecios.add(new RvItemDetalleArticulo("Artículo combo. El descuento se encuentra aplicado en el precio final del artículo.", "", false, false));
                                } else {//combo -> el descuento no se ve, ya viene aplicado en el precio del articulo
                                    if (!aplico) {
                                        listaDetallePrecios.add(new RvItemDetalleArticulo("", "Artículo combo. El descuento se encuentra aplicado en el precio final del artículo.", false, false));
                                        aplico = true;
                                    }
                                }
                            }

                            // al terminar se informa la vigencia de la primera promo de la lista
                            PromocionesDao pPrimera = manager.obtenerPromocionesPorCodPromo(dpltart.get(0).getCodpromo());
                            if (pPrimera != null) {
                                try {
                                    if (pPrimera.getFechasta() != null) {
                                        SimpleDateFormat formatOrigen = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                        final Locale locale = new Locale("es", "AR");
                                        SimpleDateFormat ff2 = new SimpleDateFormat("E, dd MMM yyyy", locale);

                                        String strDate = ff2.format(formatOrigen.parse(pPrimera.getFechasta()));

                                        listaDetallePrecios.add(new RvItemDetalleArticulo("", (pPrimera != null ? "Válido hasta el " + strDate : ""), false, false));
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        }

        // The promo result message is taken from the order line first, then from the article. It
        // is added after the promo rows and before the price breakdown.
        try {//recupero el mensaje si es que llega
            if (pedido != null && pedido.resultadoAplicaPromo != null && pedido.resultadoAplicaPromo.msj != null) {
                listaDetallePrecios.add(new RvItemDetalleArticulo(pedido.resultadoAplicaPromo.msj, "", false, true));
            } else if (articuloIngresado != null && articuloIngresado.resultadoAplicaPromo != null && articuloIngresado.resultadoAplicaPromo.msj != null) {
                listaDetallePrecios.add(new RvItemDetalleArticulo(articuloIngresado.resultadoAplicaPromo.msj, "", false, true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        builder.setView(view);
        String texto3 = "";
        // Stock of a plain article in bultos mode: stkres is divided by 100 and the "0." prefix is
        // removed. For example, stkres 5 becomes "05", so stkcan 3 gives "3.05" before
        // Util.completarCerosDerecha. In unit mode only stkcan is shown.
        if (!articuloIngresado.isCombo()) {
            if (!empresa.isVentaXUnidad()) {
                String parteDecimal = String.valueOf(articuloIngresado.getStkres()) + "";
                Double parteDecimalConvert = Double.valueOf(Double.valueOf(parteDecimal) / 100);
                parteDecimal = String.valueOf(parteDecimalConvert).replace("0.", "") + "";

                texto3 = String.valueOf(Util.completarCerosDerecha(String.valueOf(articuloIngresado.getStkcan()) + "." + parteDecimal, 2));
            } else {
                texto3 = String.valueOf(articuloIngresado.getStkcan());
            }
        } else {
            //buscar los items del combo y completar
            try {
                List<Combo> combos = manager.obtenerArticulosComboPorIdCombo(articuloIngresado.getCod());

                int iBultosCombo = 0;
                for (Combo cb : combos) {
                    Articulo art = manager.obtenerArticuloxId(cb.getCodart());
                    if (art != null && (art.getStkcan() > 0 || art.getStkres() > 0)) {

                        int cantUnidadesRequerida = Util.convertirAUnidades(cb.getCant(), cb.getResto(), art.getRes());
                        int cantUnidadesStock = Util.convertirAUnidades(art.getStkcan(), art.getStkres(), art.getRes());

                        // Integer division drops partial combos, so 7 units with 2 required per
                        // combo gives 3.
                        int cantDivisionXBultoResultante = cantUnidadesStock / cantUnidadesRequerida;


                        if (cantDivisionXBultoResultante != 0) {
                            if (iBultosCombo != 0) {
                                if (cantDivisionXBultoResultante < iBultosCombo) {
                                    iBultosCombo = cantDivisionXBultoResultante;
                                }
                            } else {
                                iBultosCombo = cantDivisionXBultoResultante;
                            }
                        } else {
                            iBultosCombo = 0;
                            break;
                        }
                    } else {
                        iBultosCombo = 0;
                        break;
                    }
                }

                texto3 = String.valueOf(iBultosCombo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        lista.add(new RvItemDetalleArticulo("SKU", String.valueOf(articuloIngresado.getCod()), false, false));
        lista.add(new RvItemDetalleArticulo("Stock", texto3, false, false));


        if (articuloIngresado.isRetornable()) {
            lista.add(new RvItemDetalleArticulo("Retornable", "", false, false));
        }

        if (articuloIngresado.isPesable()) {
            lista.add(new RvItemDetalleArticulo("Artículo pesable", "", false, false));
        }

        // Any non-zero billing factor marks the article as fraccionable and adds a row showing
        // that factor.
        if (articuloIngresado.getFac() != 0) {
            lista.add(new RvItemDetalleArticulo("", "Artículo fraccionable", false, false));
            lista.add(new RvItemDetalleArticulo("", "Factor de facturación: " + String.valueOf(articuloIngresado.getFac()), false, false));

        }

        if (articuloIngresado.isPesable()) {
            lista.add(new RvItemDetalleArticulo("Peso promedio", String.valueOf(articuloIngresado.getVal()), false, false));

            // Weight bounds are listed only when at least one of them is non-zero.
            if (articuloIngresado.getPesoCotaInferior() != 0 || articuloIngresado.getPesoCotaSuperior() != 0) {
                lista.add(new RvItemDetalleArticulo("Peso cotas definidas ", String.valueOf(articuloIngresado.getPesoCotaInferior()) + " , " + String.valueOf(articuloIngresado.getPesoCotaSuperior()), false, false));
            }
        }


        lista.add(new RvItemDetalleArticulo("Unidades por bulto", String.valueOf(articuloIngresado.getRes()), false, false));
        String moneda = "";
        Articulo a = articuloIngresado;
        // Inputs for the main price calculation come from the order line when there is one,
        // otherwise from the article. If the article has cantidad and resto both 0, the quantity
        // defaults to "1", so the totals are for one bulto instead of zero.
        double precio = pedido != null ? pedido.getPrecioProducto() : a.getPrecioProducto();
        LineaPedido lp = pedido != null ? pedido : articuloIngresado.getLineaPedido(cabecera.getId(), articuloIngresado.getBonificacion(), 0, articuloIngresado.getTipoDeCambio(), 1, articuloIngresado.getPrecioProducto(), articuloIngresado.getIdLin(), articuloIngresado.getPeso());
        DatabaseManager manager = this.manager;
        String pCant = pedido != null ? pedido.getCantidad() + "" : (articuloIngresado.getCantidad() == 0 && articuloIngresado.getResto() == 0) ? "1" : articuloIngresado.getCantidad() + "";
        String pResto = pedido != null ? pedido.getResto() + "" : articuloIngresado.getResto() + "";
        String pBonif = String.valueOf(pedido != null ? pedido.getBonificacion() : articuloIngresado.getBonificacion());
        Cliente cli = this.cli;
        Cabecera cabecera = this.cabecera;


        CalculosTotales ct = new CalculosTotales(a, precio, lp, manager, pCant, pResto, pBonif, cli, cabecera);


        double neto = ct.calcularNetoUnitario();
        double netoSinDesc = ct.calcularNetoUnitarioSinDescuento();


        // neto is per bulto, so dividing by units per bulto gives the unit net price, with 1 as
        // the divisor when res is 0. For example, 1200.00 per bulto with res 12 gives 100.00 per
        // unit.
        double netoUnitario = (neto) / (this.articuloIngresado.getRes() > 0 ? this.articuloIngresado.getRes() : 1);
        double netoTotal = ct.calcularNetoTotal();
        double ivaTotal = ct.calcularIVAInscTotal();

        ct.calcularIIBBUnitario(this.pedido);
        double puOtrosImp = ct.calcularOtrosImpuestosUnitario(this.pedido);
        double puIIBBSinIIBB = ct.calcularOtrosImpuestosUnitario();
        double piva = ct.calcularIVAInscUnitario();
        double pIntTotal = ct.calcularImpIntTotal();
        double pInt = ct.calcularImpIntUnitario();
        double PUIibb = ct.calcularIIBBUnitario();


        // per5329 is fixed at 0 and is added into every total below.
        double per212total = ct.calcularPerc212Total();
        double per3337total = ct.calcularPerc3337Total();
        double per212 = ct.calcularPerc212Unitario();
        double per3337 = ct.calcularPerc3337Unitario();
        double per5329 = 0f;


        //EL FINAL ES LA SUMA DE TODOS LOS PRECIOS
        double finalXbulto = Util.redondear2Decimales(neto) + Util.redondear2Decimales(piva) + pInt + PUIibb + puIIBBSinIIBB + per212 + per3337 + per5329;
        double totalImpuestos = piva + per212 + per3337 + pIntTotal + PUIibb + puOtrosImp + per5329;
        double finalXbultoSinIIBB = Util.redondear2Decimales(neto) + Util.redondear2Decimales(piva) + pInt + puIIBBSinIIBB + per212 + per3337 + per5329;

        netoTotal = Util.redondear2Decimales(netoTotal);
        ivaTotal = Util.redondear2Decimales(ivaTotal);

        double finalUnidad = 0f;

        //extraigo la moneda
        if (manager.obtenerEmpresa().getMon() != null) {
            moneda = manager.obtenerEmpresa().getMon();
        } else {
            moneda = "$ ";
        }

        // Per-unit finals divide the per-bulto totals by units per bulto, with 0 treated as 1.
        finalUnidad = finalXbulto / (this.articuloIngresado.getRes() > 0 ? this.articuloIngresado.getRes() : 1);
        double finalXbultoSinIIBBs = finalXbultoSinIIBB / (this.articuloIngresado.getRes() > 0 ? this.articuloIngresado.getRes() : 1);


        // "#.00" with exactly two fraction digits and no required integer digit. For example,
        // 1234.5 is printed as "1234.50" and 0.5 as ".50". The separator follows the device's
        // default locale.
        DecimalFormat formatoDecimal = new DecimalFormat("#.00");
        formatoDecimal.setDecimalSeparatorAlwaysShown(true);
        formatoDecimal.setMinimumFractionDigits(2);
        formatoDecimal.setMaximumFractionDigits(2);

        //EVALUACION DE DESCUENTOS
        double finalSinDescuento = calcularFinalXbultoSinbonif(articuloIngresado);
        double finalConDescuento = 0;
        if (pedido != null && (pedido.resultadoAplicaPromo != null || (pedido.getBonificacion() != null && !pedido.getBonificacion().equals("")))) {
            finalConDescuento = calcularFinalXbulto();
        } else if (articuloIngresado != null && (articuloIngresado.resultadoAplicaPromo != null || (articuloIngresado.getBonificacion() != null && !articuloIngresado.getBonificacion().equals("")))) {
            finalConDescuento = calcularFinalXbulto();
        } else {
            finalConDescuento = finalSinDescuento;
        }

        double ahorro = (finalConDescuento > 0 ? finalSinDescuento - finalConDescuento : 0f);
        Log.d(TAG, "DetalleArticulo | netoUnitario     :" + neto);
        Log.d(TAG, "DetalleArticulo | ivaunit unitario :" + piva);
        Log.d(TAG, "DetalleArticulo | iibbunit unitario:" + PUIibb);
        Log.d(TAG, "DetalleArticulo | per212u  unitario:" + per212);
        Log.d(TAG, "DetalleArticulo | per3337u unitario:" + per3337);
        Log.d(TAG, "DetalleArticulo | iinterno unitario:" + pInt);
        Log.d(TAG, "DetalleArticulo | iinterno total   :" + pIntTotal);
        Log.d(TAG, "DetalleArticulo | precio_final     :" + finalConDescuento / (this.articuloIngresado.getRes() > 0 ? this.articuloIngresado.getRes() : 1));
        Log.d(TAG, "DetalleArticulo | totalUnitarioSinIibb     :" + finalXbultoSinIIBBs);
        Log.d(TAG, "DetalleArticulo | final bulto      :" + finalSinDescuento);


        double finalXbultoSinIIBB5sInternos = calcularFinalXbultoSinIIBB();
        listaDetallePrecios.add(new RvItemDetalleArticulo(" ", "", true, false));
        listaDetallePrecios.add(new RvItemDetalleArticulo("Neto por unidad:", moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(netoUnitario)), 2)), manager), true, false));
        listaDetallePrecios.add(new RvItemDetalleArticulo("Neto por bulto:", moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(neto)), 2)), manager), true, false));
        listaDetallePrecios.add(new RvItemDetalleArticulo("Total Impuestos:", moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(totalImpuestos)), 2)), manager), true, false));

        // With a positive saving, the list shows finalXbulto, then the undiscounted bulto price on
        // a blank-titled row, then the saving. The price flags passed to the row constructors
        // differ between these rows.
        if (ahorro > 0) {
            //muestro el precio con descuento y sin decuento
            listaDetallePrecios.add(new RvItemDetalleArticulo("Final por bulto:", moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(formatoDecimal.format(finalXbulto), manager), true, false, true, false));
            listaDetallePrecios.add(new RvItemDetalleArticulo("   ", moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(formatoDecimal.format(finalSinDescuento), manager), true, false, false, true));
            listaDetallePrecios.add(new RvItemDetalleArticulo("Ahorro en este artículo:", moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(ahorro)), 2)), manager), true, false));

        } else {
            //solo muestro el precio
            listaDetallePrecios.add(new RvItemDetalleArticulo("Final por bulto:", moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(formatoDecimal.format(finalXbulto), manager), true, false, false, false));
        }

        listaDetallePrecios.add(new RvItemDetalleArticulo("Final por bult sin IIBB:", moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(formatoDecimal.format(finalXbultoSinIIBB5sInternos), manager), true, false, false, false));

        listaDetallePrecios.add(new RvItemDetalleArticulo("Final por unidad:", moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(formatoDecimal.format(finalUnidad), manager), true, false));
        listaDetallePrecios.add(new RvItemDetalleArticulo("Final por unidad sin IIBB:", moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(formatoDecimal.format(finalXbultoSinIIBBs), manager), true, false));


        try {
            // Price per kg only for pesable articles. The taxes are added to the net price, with
            // PUIibb divided by the average weight getVal, and the sum is divided by units per
            // bulto. Any failure, such as missing weight data, just leaves the row out.
            if (articuloIngresado.isPesable()) {
                listaDetallePrecios.add(new RvItemDetalleArticulo("Final por Kg.:", moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(formatoDecimal.format((neto + piva + per212 + per3337 + per5329 + pInt + PUIibb / articuloIngresado.getVal() + puOtrosImp) / (articuloIngresado.getRes() > 0 ? articuloIngresado.getRes() : 1)), manager), true, false));
            }
        } catch (Exception e) {

        }


        // Without an image URL the placeholder gets padding from the padding_size dimension.
        if (articuloIngresado.getImagen_completa() == null || articuloIngresado.getImagen_completa().equals("")) {
            int pixelPadding = Application.context.getResources().getDimensionPixelSize(R.dimen.padding_size);
            imv_articulo.setPadding(pixelPadding, pixelPadding, pixelPadding, pixelPadding);
        }


        // An empty image value is passed to Glide as "", so the error drawable is shown. Memory
        // caching is skipped for this load.
        Glide.with(actividad)
                .load(articuloIngresado.getImagen_completa() != null && !articuloIngresado.getImagen_completa().equals("") ? Uri.parse(articuloIngresado.getImagen_completa()) : "")
                .skipMemoryCache(true)
                .placeholder(R.drawable.no_image_2)
                .error(R.drawable.no_image_2)
                .into(imv_articulo);

        final AlertDialog ad = builder.create();

        // One adapter class for both lists. Each row is either a price row, with a two-column name
        // and value layout, or a detail row, with a coloured title and text joined in one
        // TextView. Pill rows also show and style the promo button.
        class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            List<RvItemDetalleArticulo> listaItemsDetalleArticulo = new ArrayList<>();
            /**
             * colorAplicado and colorResaltado are overwritten on every bind, based on whether
             * that row is a warning.
             */
            int colorAplicado = DetalleArticulo.this.actividad.getResources().getColor(R.color.darkergray);
            int colorResaltado = actividad.getResources().getColor(R.color.colorPrimary);
            int colorNormal = actividad.getResources().getColor(R.color.darkergray);
            int colorWarning = actividad.getResources().getColor(R.color.bordo);
            int colorDescuento = actividad.getResources().getColor(R.color.green_600);


            CargaViewHolder holder;


            @Override
            public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
                View canalView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout_rv_item_detalle_articulo, viewGroup, false);
                CargaViewHolder pvh = new CargaViewHolder(canalView);
                holder = pvh;
                return pvh;
            }

            /**
             * Any exception while binding is printed and leaves the row partly filled rather than
             * closing the dialog.
             */
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

                try {
                    CargaViewHolder holder = (CargaViewHolder) viewHolder;

                    if (listaItemsDetalleArticulo.get(position).isDetallePrecios()) {
                        holder.ln_rv_item_precios.setVisibility(View.VISIBLE);
                        holder.ln_rv_item_detalle.setVisibility(View.GONE);


                        holder.tv_rv_item_precios_valor.setText(listaItemsDetalleArticulo.get(position).getTexto());
                        holder.tv_rv_item_precios_nombre.setText(listaItemsDetalleArticulo.get(position).getTitulo());

                        // A discounted value is redrawn green, bold and at 18sp. A struck-through
                        // value keeps the normal gray, bold, with a strikethrough line. Both
                        // replace the plain text set just above.
                        if (listaItemsDetalleArticulo.get(position).isPrecioDescuento()) {

                            SpannableString spannableString = new SpannableString(listaItemsDetalleArticulo.get(position).getTexto());
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorDescuento);
                            spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SpannableStringBuilder texto = new SpannableStringBuilder();
                            texto.append(spannableString);


                            holder.tv_rv_item_precios_valor.setTextSize(18);
                            holder.tv_rv_item_precios_valor.setText(texto);

                        }

                        if (listaItemsDetalleArticulo.get(position).isPrecioTachado()) {

                            SpannableString spannableString = new SpannableString(listaItemsDetalleArticulo.get(position).getTexto());
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorNormal);
                            spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SpannableStringBuilder texto = new SpannableStringBuilder();
                            texto.append(spannableString);


                            holder.tv_rv_item_precios_valor.setText(texto);
                        }

                    } else {

                        // After the pill is styled, the code falls through to the detail path
                        // below, which hides the price layout again and fills the detail text from
                        // the row's empty title and text.
                        if (listaItemsDetalleArticulo.get(position).isEsPildora()) {
                            holder.ln_pildoras.setVisibility(View.VISIBLE);
                            holder.ln_rv_item_detalle.setVisibility(View.GONE);
                            holder.ln_rv_item_precios.setVisibility(View.GONE);

                            holder.btnPildoraPromo.setVisibility(View.VISIBLE);

                            estiloBotonPromo(listaItemsDetalleArticulo.get(position).getTipoPromo(), holder.btnPildoraPromo);
                        }

                        holder.ln_rv_item_precios.setVisibility(View.GONE);
                        holder.ln_rv_item_detalle.setVisibility(View.VISIBLE);

                        String titulo = listaItemsDetalleArticulo.get(position).getTitulo();
                        // A non-empty title gets two trailing spaces so it stays apart from the
                        // text appended after it.
                        if (listaItemsDetalleArticulo.get(position) != null && !listaItemsDetalleArticulo.get(position).getTitulo().isEmpty()) {
                            String className = listaItemsDetalleArticulo.get(position).getTitulo();
                            titulo = className + "  ";
                        }

                        // Both colours are reset in the else branch. Without that, a warning
                        // colour would carry over to the rows bound after it, because these are
                        // adapter fields.
                        if (listaItemsDetalleArticulo.get(position).isWarning()) {
                            colorAplicado = colorWarning;
                            colorResaltado = colorWarning;
                        } else {
                            colorAplicado = colorNormal;
                            colorResaltado = actividad.getResources().getColor(R.color.colorPrimary);
                        }

                        SpannableString spannableString1 = new SpannableString(titulo);
                        SpannableString spannableString2 = new SpannableString(listaItemsDetalleArticulo.get(position).getTexto());
                        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(colorResaltado);
                        spannableString1.setSpan(colorSpan1, 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString1.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(colorAplicado);
                        spannableString2.setSpan(colorSpan2, 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString2.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        SpannableStringBuilder texto = new SpannableStringBuilder();
                        texto.append(spannableString1);
                        texto.append(spannableString2);


                        holder.tv_rv_item_detalle_articulo.setText(texto);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            @Override
            public int getItemCount() {
                try {
                    return listaItemsDetalleArticulo.size();
                } catch (Exception e) {
                    return 0;
                }

            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            /**
             * Returning the position gives every row its own view type, so a view holder is never
             * reused for another position. That keeps the visibility changes made in
             * onBindViewHolder from leaking between rows.
             */
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            /**
             * The dialog argument is accepted but not stored.
             */
            RVAdapter(List<RvItemDetalleArticulo> listaItemsDetalleArticulo, AlertDialog ad) {

                this.listaItemsDetalleArticulo = listaItemsDetalleArticulo;
            }

            class CargaViewHolder extends RecyclerView.ViewHolder {

                Button btnPildoraPromo, btnPildoraSoloControla, btnPildoraCombo;
                LinearLayout ln_rv_item_detalle, ln_main, ln_rv_item_precios, ln_pildoras;
                TextView tv_rv_item_detalle_articulo, tv_rv_item_precios_valor, tv_rv_item_precios_nombre;

                CargaViewHolder(View itemView) {
                    super(itemView);
                    btnPildoraPromo = (Button) itemView.findViewById(R.id.btnPildoraPromo);
                    btnPildoraSoloControla = (Button) itemView.findViewById(R.id.btnPildoraSoloControla);
                    btnPildoraCombo = (Button) itemView.findViewById(R.id.btnPildoraCombo);
                    ln_pildoras = (LinearLayout) itemView.findViewById(R.id.ln_pildoras);
                    ln_rv_item_precios = (LinearLayout) itemView.findViewById(R.id.ln_rv_item_precios);
                    ln_rv_item_detalle = (LinearLayout) itemView.findViewById(R.id.ln_rv_item_detalle);
                    ln_main = (LinearLayout) itemView.findViewById(R.id.ln_main);
                    tv_rv_item_detalle_articulo = (TextView) itemView.findViewById(R.id.tv_rv_item_detalle_articulo);
                    tv_rv_item_precios_valor = (TextView) itemView.findViewById(R.id.tv_rv_item_precios_valor);
                    tv_rv_item_precios_nombre = (TextView) itemView.findViewById(R.id.tv_rv_item_precios_nombre);
                }
            }
        }


        // The upper list is bound to its own vertical layout manager and adapter. The lower list
        // below gets its own, so the two lists never share a layout manager.
        LinearLayoutManager llm = new LinearLayoutManager(actividad);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvConfiguracion.setLayoutManager(llm);
        rvConfiguracion.setHasFixedSize(true);
        RVAdapter adapter = new RVAdapter(lista, ad);
        rvConfiguracion.setAdapter(null);
        rvConfiguracion.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        rvConfiguracion.invalidate();
        rvConfiguracion.setHasFixedSize(true);


        LinearLayoutManager llm2 = new LinearLayoutManager(actividad);
        llm2.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm2);
        rv.setHasFixedSize(true);


        RVAdapter adapter2 = new RVAdapter(listaDetallePrecios, ad);
        rv.setAdapter(null);
        rv.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();
        rv.invalidate();
        rv.setHasFixedSize(true);


        // The dialog is shown before the close listener and the name are set. Both act on views
        // already inflated into it.
        ad.show();


        ln_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });

        tv_nombre.setText(articuloIngresado.getDes());
    }

    /**
     * Returns true when the client has promo code 5, or when any detail of one of the client's
     * promos for this article requires no more units than the article's quantity. For example, 2
     * bultos plus 3 units at res 12 is 27 units, which covers a cantreq of 24. The first exception
     * ends the scan and false is returned.
     */
    private boolean aplicoPromoUpdate(Articulo articulo, String codCliente) {

        //VERIFICO SI EL ARTICULO Y LA CANTIDAD APLICA A ALGUNA PROMO GENERADA
        List<PromosXCli> promoXCliList = manager.obtenerPromosXCliPorCliente(codCliente);

        for (PromosXCli promoXCli : promoXCliList) {

            try {
                if ("5".equals(promoXCli.getCodpromo() + "")) {
                    return true;
                } else {

                    List<DetallePromo> dpltart = manager.obtenerDetallePromoXCodproYArticuloDistinct(articulo.getCod(), promoXCli.getCodpromo());

                    // Nothing is checked when the article's quantity converts to zero units or
                    // fewer.
                    float cantidad = calcularUnidadesTotal(articulo.getCantidad(), articulo.getResto(), articulo.getRes());
                    if (cantidad > 0) {
                        for (DetallePromo detallePromo : dpltart) {

                            if (detallePromo.getCantreq() <= calcularUnidadesTotal(articulo.getCantidad(), articulo.getResto(), articulo.getRes())) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {

                break;
            }
        }

        return false;
    }

    /**
     * Final price of exactly one bulto, "1" bulto and "0" resto, with the current bonificación of
     * the line or article. It uses the same inputs as showPopup's main calculation except for
     * quantity. It sums the rounded net total, the rounded IVA total, the internal-tax total, IIBB
     * and other taxes computed against the order line, and the two perception totals. The bonif
     * string is only logged.
     */
    public double calcularFinalXbulto() {
        CalculosTotales calcula = new CalculosTotales(
                articuloIngresado,
                pedido != null ? pedido.getPrecioProducto() : articuloIngresado.getPrecioProducto(),
                pedido != null ? pedido : articuloIngresado.getLineaPedido(cabecera.getId(), articuloIngresado.getBonificacion(), 0, articuloIngresado.getTipoDeCambio(), 1, articuloIngresado.getPrecioProducto(), articuloIngresado.getIdLin(), articuloIngresado.getPeso()),
                manager, //acá pueden llegar bultos en 1 y resto 0
                "1",
                "0",
                String.valueOf(pedido != null ? pedido.getBonificacion() : articuloIngresado.getBonificacion()),
                cli, cabecera);

        double netoUnitario = calcula.calcularNetoUnitario();
        double neto = calcula.calcularNetoTotal();
        double piva = calcula.calcularIVAInscTotal();
        double pInt = calcula.calcularImpIntTotal();
        double puIibb = calcula.calcularIIBBUnitario(this.pedido);
        double puOtrosImp = calcula.calcularOtrosImpuestosUnitario(this.pedido);
        double puIva = calcula.calcularIVAInscUnitario();
        double puInt = calcula.calcularImpIntUnitario();
        double PUIibb = calcula.calcularIIBBUnitario();
        double per212 = calcula.calcularPerc212Total();
        double per3337 = calcula.calcularPerc3337Total();
        double per212u = calcula.calcularPerc212Unitario();
        double per3337u = calcula.calcularPerc3337Unitario();
        double per5329 = 0f;

        String bonif = "";

        if (this.pedido != null && this.pedido.getBonificacion() != null)
            bonif = String.valueOf(this.pedido.getBonificacion());
        else if (this.articuloIngresado != null && this.articuloIngresado.getBonificacion() != null)
            bonif = String.valueOf(this.articuloIngresado.getBonificacion());
        else
            bonif = "0";


        double total = Util.redondear2Decimales(neto) + Util.redondear2Decimales(piva) + pInt + puIibb + puOtrosImp + per212 + per3337 + per5329;

        Log.d(TAG, "calcularFinalXbulto | netoUnitario:" + netoUnitario);
        Log.d(TAG, "calcularFinalXbulto | neto:" + neto);
        Log.d(TAG, "calcularFinalXbulto | per212:" + per212);
        Log.d(TAG, "calcularFinalXbulto | per3337:" + per3337);
        Log.d(TAG, "calcularFinalXbulto | per5329:" + per5329);
        Log.d(TAG, "calcularFinalXbulto | iinterno:" + pInt);
        Log.d(TAG, "calcularFinalXbulto | iva:" + piva);
        Log.d(TAG, "calcularFinalXbulto | perIibb:" + puIibb);
        Log.d(TAG, "calcularFinalXbulto | otrosimp:" + puOtrosImp);
        Log.d(TAG, "calcularFinalXbulto | bonif:" + bonif);
        Log.d(TAG, "calcularFinalXbulto | total:" + (total + per5329));


        return total + per5329;
    }

    /**
     * Same one-bulto calculation as calcularFinalXbulto, but the IIBB term is left out of the sum.
     * showPopup shows the result as "Final por bult sin IIBB".
     */
    public double calcularFinalXbultoSinIIBB() {

        CalculosTotales calcula = new CalculosTotales(
                articuloIngresado,
                pedido != null ? pedido.getPrecioProducto() : articuloIngresado.getPrecioProducto(),
                pedido != null ? pedido : articuloIngresado.getLineaPedido(cabecera.getId(), articuloIngresado.getBonificacion(), 0, articuloIngresado.getTipoDeCambio(), 1, articuloIngresado.getPrecioProducto(), articuloIngresado.getIdLin(), articuloIngresado.getPeso()),
                manager, "1", "0",
                String.valueOf(pedido != null ? pedido.getBonificacion() : articuloIngresado.getBonificacion()),
                cli, cabecera);
        double netoUnitario = calcula.calcularNetoUnitario();
        double neto = calcula.calcularNetoTotal();
        double piva = calcula.calcularIVAInscTotal();
        double pInt = calcula.calcularImpIntTotal();
        double puOtrosImpuestos = calcula.calcularOtrosImpuestosUnitario(this.pedido);
        double puIva = calcula.calcularIVAInscUnitario();
        double puInt = calcula.calcularImpIntUnitario();
        double per212 = calcula.calcularPerc212Total();
        double per3337 = calcula.calcularPerc3337Total();
        double per212u = calcula.calcularPerc212Unitario();
        double per3337u = calcula.calcularPerc3337Unitario();
        double per5329 = 0f;

        String bonif = "";

        if (this.pedido != null && this.pedido.getBonificacion() != null)
            bonif = String.valueOf(this.pedido.getBonificacion());
        else if (this.articuloIngresado != null && this.articuloIngresado.getBonificacion() != null)
            bonif = String.valueOf(this.articuloIngresado.getBonificacion());
        else
            bonif = "0";


        double total = Util.redondear2Decimales(neto) + Util.redondear2Decimales(piva) + pInt + puOtrosImpuestos + per212 + per3337 + per5329;

        Log.d(TAG, "calcularFinalXbultoSinIIBB | netoUnitario:" + netoUnitario);
        Log.d(TAG, "calcularFinalXbultoSinIIBB | neto:" + neto);
        Log.d(TAG, "calcularFinalXbultoSinIIBB | per212:" + per212);
        Log.d(TAG, "calcularFinalXbultoSinIIBB | per3337:" + per3337);
        Log.d(TAG, "calcularFinalXbultoSinIIBB | iinterno:" + pInt);
        Log.d(TAG, "calcularFinalXbultoSinIIBB | iva:" + piva);
        Log.d(TAG, "calcularFinalXbultoSinIIBB | per5329:" + per5329);
        Log.d(TAG, "calcularFinalXbultoSinIIBB | otrosimp:" + puOtrosImpuestos);
        Log.d(TAG, "calcularFinalXbultoSinIIBB | bonif:" + bonif);
        Log.d(TAG, "calcularFinalXbultoSinIIBB | total:" + (total + per5329));

        return total + per5329;
    }

    /**
     * One-bulto final price with bonificación forced to "0". The calculation runs on
     * LineaPedido.copy of the order line and Articulo.copy of the given article, and IIBB and
     * other taxes are computed against that copy. When the copied line is null, a new line is
     * built from the article copy with "0" bonificación.
     */
    public double calcularFinalXbultoSinbonif(Articulo a) {


        LineaPedido lp = LineaPedido.copy(this.pedido);

        if (lp != null) lp.setBonificacion("0");

        Articulo art = Articulo.copy(a);

        if (art != null) art.setBonificacion("0");

        CalculosTotales calcula = new CalculosTotales(
                art,
                lp != null ? lp.getPrecioProducto() : art.getPrecioProducto(),
                lp != null ? lp : art.getLineaPedido(cabecera.getId(), "0", 0, art.getTipoDeCambio(), 1, art.getPrecioProducto(), art.getIdLin(), art.getPeso()),
                manager, "1", "0",
                "0",
                cli, cabecera);
        double netoUnitario = calcula.calcularNetoUnitario();
        double neto = calcula.calcularNetoTotal();
        double piva = calcula.calcularIVAInscTotal();
        double pInt = calcula.calcularImpIntTotal();
        double puIibb = calcula.calcularIIBBUnitario(lp);
        double puOtrosImp = calcula.calcularOtrosImpuestosUnitario(lp);
        double puIva = calcula.calcularIVAInscUnitario();
        double puInt = calcula.calcularImpIntUnitario();
        double PUIibb = calcula.calcularIIBBUnitario();
        double per212 = calcula.calcularPerc212Total();
        double per3337 = calcula.calcularPerc3337Total();
        double per212u = calcula.calcularPerc212Unitario();
        double per3337u = calcula.calcularPerc3337Unitario();
        double per5329 = 0f;
        String bonif = "0";
        double total = Util.redondear2Decimales(neto) + Util.redondear2Decimales(piva) + pInt + puIibb + puOtrosImp + per212 + per3337 + per5329;

        Log.d(TAG, "calcularFinalXbultoSinbonif | netoUnitario:" + netoUnitario);
        Log.d(TAG, "calcularFinalXbultoSinbonif | neto:" + neto);
        Log.d(TAG, "calcularFinalXbultoSinbonif | per212:" + per212);
        Log.d(TAG, "calcularFinalXbultoSinbonif | per3337:" + per3337);
        Log.d(TAG, "calcularFinalXbultoSinbonif | per5329:" + per5329);
        Log.d(TAG, "calcularFinalXbultoSinbonif | iinterno unitario:" + puInt);
        Log.d(TAG, "calcularFinalXbultoSinbonif | iinterno total   :" + pInt);
        Log.d(TAG, "calcularFinalXbultoSinbonif | iva:" + piva);
        Log.d(TAG, "calcularFinalXbultoSinbonif | perIibb:" + puIibb);
        Log.d(TAG, "calcularFinalXbultoSinbonif | otrosimp:" + puOtrosImp);
        Log.d(TAG, "calcularFinalXbultoSinbonif | bonif:" + bonif);
        Log.d(TAG, "calcularFinalXbultoSinbonif | total:" + (total + per5329));

        return total + per5329;
    }

    /**
     * Paints the pill button by promo type: "4" Combo, "1" Descuento, "2" Escalonada, "3" Regala,
     * "5" Promo al confirmar, "6" Iniciativa, "7" General, "9996" Solo controla. Each uses its own
     * fill and border colours, white text and 20px rounded corners. "9997", "9998", "9999" and
     * unknown codes only make the button visible and keep the layout's default look.
     */
    private static void estiloBotonPromo(String tipoPromo, Button btnPildoraPromo) {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
        btnPildoraPromo.setVisibility(View.VISIBLE);
        if (tipoPromo.equals("4")) {
            gradientDrawable.setColor(Application.context.getResources().getColor(R.color.color_promo_combos));
            gradientDrawable.setStroke(4, Application.context.getResources().getColor(R.color.color_promo_combos_borde));
            btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
            btnPildoraPromo.setBackground(gradientDrawable);
            btnPildoraPromo.setText("Combo");
        } else if (tipoPromo.equals("1")) {
            try {
                gradientDrawable.setColor(Application.context.getResources().getColor(R.color.color_promo_descuento));
                gradientDrawable.setStroke(4, Application.context.getResources().getColor(R.color.color_promo_descuento_borde));
                btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(gradientDrawable);
                btnPildoraPromo.setText("Descuento");
            } catch (Exception ignored) {
            }
        } else if (tipoPromo.equals("2")) {
            try {
                gradientDrawable.setColor(Application.context.getResources().getColor(R.color.color_promo_escalonada));
                gradientDrawable.setStroke(4, Application.context.getResources().getColor(R.color.color_promo_escalonada_borde));
                btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(gradientDrawable);
                btnPildoraPromo.setText("Escalonada");
            } catch (Exception ignored) {
            }
        } else if (tipoPromo.equals("3")) {
            try {
                gradientDrawable.setColor(Application.context.getResources().getColor(R.color.color_promo_regalo));
                gradientDrawable.setStroke(4, Application.context.getResources().getColor(R.color.color_promo_regalo_borde));
                btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(gradientDrawable);
                btnPildoraPromo.setText("Regala");
            } catch (Exception ignored) {
            }
        } else if (tipoPromo.equals("5")) {
            try {
                gradientDrawable.setColor(Application.context.getResources().getColor(R.color.color_promo_aconfirmar));
                gradientDrawable.setStroke(4, Application.context.getResources().getColor(R.color.color_promo_aconfirmar_borde));
                btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(gradientDrawable);
                btnPildoraPromo.setText(" Promo al confirmar   ");
            } catch (Exception ignored) {
            }
        } else if (tipoPromo.equals("6") || tipoPromo.equals("7")) {
            try {
                gradientDrawable.setColor(Application.context.getResources().getColor(R.color.color_promo_iniciativa));
                gradientDrawable.setStroke(4, Application.context.getResources().getColor(R.color.color_promo_iniciativa_borde));
                btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
                btnPildoraPromo.setBackground(gradientDrawable);
                if (tipoPromo.equals("6")) {
                    btnPildoraPromo.setText("Iniciativa");
                } else {
                    btnPildoraPromo.setText("General");
                }
            } catch (Exception ignored) {
            }
        } else if (tipoPromo.equals("9999") || tipoPromo.equals("9997")) {

        } else if (tipoPromo.equals("9996")) {

            gradientDrawable.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
            gradientDrawable.setColor(Application.context.getResources().getColor(R.color.color_promo_solocontrola));
            gradientDrawable.setStroke(4, Application.context.getResources().getColor(R.color.color_promo_solocontrola_borde));
            btnPildoraPromo.setTextColor(Application.context.getResources().getColor(R.color.white));
            btnPildoraPromo.setBackground(gradientDrawable);
            btnPildoraPromo.setText(" Solo controla ");

            btnPildoraPromo.setVisibility(View.VISIBLE);
        } else if (tipoPromo.equals("9998")) {
        }
    }

    /**
     * @param cantidadIngresada En bultos/cajas
     * @param restoIngresado    En fraccion de caja
     * @param uXb               Cantidad de unidades x bulto del articulo
     */
    public static float calcularUnidadesTotal(float cantidadIngresada, float restoIngresado, int uXb) {
        // Converts bultos plus loose units to units, with a units-per-bulto of 0 treated as 1. For
        // example, 2 bultos, 3 resto and uXb 12 gives 27, and with uXb 0 it gives 5.
        return cantidadIngresada * (uXb == 0 ? 1 : uXb) + restoIngresado;
    }
}
