package chess.vendo.view.pedido.adapters;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import chess.Application;
import chess.vendo.R;
import chess.vendo.clases.ResultadoAplicaPromo;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.classes.CalculosTotales;
import java.util.List;

public class CardCargaPedido extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static Cabecera cabecera;
    static Cliente pdv;
    static Empresa empresa;
    public static Typeface typeface_regular;
    private static DatabaseManager manager;
    private static final String TAG;
    static LinearLayout lnpindoraPromoStock;

    /**
     * Evaluates the promotions assigned to this client for the article and also shows and styles
     * the pills as a side effect. When nothing matches it returns tipopromo "0", aplicapromo false
     * and importeDescuento 0.00. It reads the static manager, cabecera, empresa and
     * lnpindoraPromoStock, so these must be set before any call.
     */
    private static ResultadoAplicaPromo aplicoPromoUpdate(Articulo articulo, String codCliente, Button btnPildoraPromo, Button btnPildoraStock , Button btnPildoraCombo, Button btnPildoraSoloControla ){

        // The first pass only decides whether any promo for this article is assigned to the
        // client. The second loop repeats the same per-promo lookup.
        List<DetallePromo> detallePromoList = manager.obtenerDetallePromoXArticuloPorArt(articulo.getCod());
        boolean verArt = false;
        for (DetallePromo ptmp: detallePromoList) {
            if(manager.obtenerPromosXClienteYCodPromo(codCliente,ptmp.getCodpromo())!=null){
                verArt = true;
                break;
            }
        }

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
                            // When fechasta is null or empty the date check is skipped and the
                            // promo is treated as valid. Otherwise it stays valid up to and
                            // including the delivery date.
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
                                    // An unparsable promo date or delivery date drops the promo
                                    // instead of failing the whole evaluation.
                                    continue;
                                }
                            }
                            //verificar segun el caso
                            float unidadesTotal = 0;
                            try {
                                unidadesTotal = calcularUnidadesTotal(articulo.getCantidad(),articulo.getResto(),articulo.getRes());
                                List<DetallePromo> detallePromosXArticulo = manager.obtenerDetallePromoXCodproYArticuloDistinct(articulo.getCod(),promo.getCodpromo());
                                // This is set before evaluating, so it keeps the last promo
                                // examined even when that promo did not apply.
                                resultadoAplicaPromo.codpromo = promo.getCodpromo();
                                for (DetallePromo detallePromo : detallePromosXArticulo) {
                                    // Type 5 goes to the else branch. It is only taken while the
                                    // result does not already hold type 1, 2 or 3, so a price or
                                    // gift promo found earlier outranks it.
                                    boolean esPromoAConfirmar = "5".equals(promo.getTipo());
                                    if(!esPromoAConfirmar){
                                        // primero verificar promos de precio 
                                        resultadoAplicaPromo.tipopromo = promo.getTipo();
                                        // With zero units no threshold is tested, but automatica
                                        // is still recorded from the promo.
                                        if(unidadesTotal>0){
                                            // Type 1 stops at the first qualifying detail. With
                                            // bonif 10 and a total of 1500.00, the discount is
                                            // 1500.00 * 0.10 = 150.00.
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
                                                for (DetallePromo dPromo: dtp) {
                                                    resultadoAplicaPromo.automatica = promo.isAutomatica();

                                                    // This return skips the pill visibility and styling
                                                    // block at the end. tipopromo keeps the value
                                                    // already set for this promo, but aplicapromo comes
                                                    // back false.
                                                    if(empresa != null && (empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD"))){
                                                        // No manejo promos regalo en las empresas MMV FR y VD
                                                        resultadoAplicaPromo.aplicapromo = false;
                                                        resultadoAplicaPromo.importeDescuento = 0.00;
                                                        return resultadoAplicaPromo;
                                                    }

                                                    // The threshold comes from the outer detallePromo,
                                                    // while the gift amount and articles come from
                                                    // dPromo.
                                                    if(detallePromo.getCantreq() <= unidadesTotal && dPromo.getCantrega() > 0.00){
                                                        Articulo artOriginal= manager.obtenerArticuloxId(dPromo.getArtreq());
                                                        Articulo artRegalo= manager.obtenerArticuloxId(dPromo.getArtbon());

                                                        if(artOriginal != null && artRegalo != null){
                                                            try {
                                                                resultadoAplicaPromo.tipopromo = promo.getTipo();
                                                                resultadoAplicaPromo.idartregala = artRegalo.getCod();
                                                                if(detallePromo.getCada() > 0){
                                                                    //EScenario regalos x cada x
                                                                    double porcionCompra = unidadesTotal / (int)(detallePromo.getCantreq() * detallePromo.getCada());
                                                                    // Below one full portion the gift quantity is still
                                                                    // reported, but regaloaplicado is 0 and aplicapromo
                                                                    // is left as it was.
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
                                                                    // When cada is 0 the gift is a fixed amount once
                                                                    // cantreq is reached, whatever the quantity bought
                                                                    // above it.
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
                                                            // Only artreq is logged, even when it is the gift
                                                            // article artbon that was not found.
                                                            Log.d(TAG, "aplicoPromoUpdate - ARTICULO NO EXISTE!  - #" + dPromo.getArtreq());
                                                        }
                                                    }
                                                }

                                            }else{
                                                // The threshold was not met, but automatica is still
                                                // copied so the pill styling later matches the
                                                // promo.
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
                                        // Marks the promo as applied with no amounts and clears
                                        // any gift fields left by an earlier promo.
                                        resultadoAplicaPromo.aplicapromo = true;
                                        resultadoAplicaPromo.importeDescuento = 0.00;
                                        resultadoAplicaPromo.idartregala = 0;
                                        resultadoAplicaPromo.cantregala = 0.00;
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while evaluating a promo resets the result to "no
                                // promo" and stops checking the remaining promos.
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
                // The shared container is only made visible here and is never hidden by this
                // method.
                lnpindoraPromoStock.setVisibility(View.VISIBLE);
                btnPildoraPromo.setVisibility(View.VISIBLE);
            }else {
                btnPildoraPromo.setVisibility(View.GONE);
            }
            // A promo that is not automatic is still detected and styled, but it is never reported
            // as applied. aplicapromo is cleared after detection, so the pill still reflects the
            // type.
            if(!resultadoAplicaPromo.automatica){
                resultadoAplicaPromo.aplicapromo = false;
            }
            // "0" and other unlisted codes match no branch in estiloBotonPromo and leave the pills
            // unstyled.
            estiloBotonPromo(resultadoAplicaPromo.tipopromo, btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla,resultadoAplicaPromo.automatica);

            if(articulo != null && articulo.isCombo()){
                //btnPildoraCombo
                GradientDrawable shape = new GradientDrawable();
                // Eight values are four corners, each given as an x and y radius pair.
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
     * Does nothing when the pill is null, so callers may pass a layout without this button.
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
     * Builds a fresh rounded shape on each call. Codes 1, 2, 3, 5 and 6 style the promo pill,
     * while 9999 and 9997 style the stock pill instead. Type 4 and unknown codes change nothing
     * but the typeface. The "Solo controla" pill is added only for promos that are not automatic,
     * and never for 9997. A resource lookup failure is swallowed and the pill is left partly
     * styled.
     */
    private static void estiloBotonPromo(String tipo_promo, Button btnPildoraPromo, Button btnPildoraStock,  Button btnPildoraCombo, Button btnPildoraSoloControla,boolean automatica){
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});

        btnPildoraPromo.setTypeface(typeface_regular);
        // tipo_promo must not be null, because equals is called on it.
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
     * Computes the saving for the article's order line and returns it prefixed with "$". Any
     * failure, including a missing cabecera or a non-numeric bonificacion, yields "$0.00".
     */
    private String obtenerAhorro(final Articulo art) {
        try {
            // With both cantidad and resto at 0, a quantity of 1 is passed so the line lookup
            // still has a unit to price.
            LineaPedido lineaPedidoExistente = art.getLineaPedido(CardCargaPedido.cabecera.getId(), "0", art.getResto(),
                    art.getTipoDeCambio(), (art.getCantidad() == 0 && art.getResto() == 0) ? 1 : art.getCantidad(),
                    art.getPrecioProducto(), art.getIdLin(), art.getCod());


            Cabecera cab = CardCargaPedido.cabecera;
            // Negative quantities are clamped to 0 before they are passed as strings to
            // CalculosTotales.
            int cantidad = (art.getCantidad() > 0) ? art.getCantidad() : 0;
            int resto = (art.getResto() > 0) ? art.getResto() : 0;
            // A null or empty bonificacion counts as 0.0. Text that cannot be parsed throws and
            // ends in "$0.00".
            double bonificacion = (art.getBonificacion() != null && !art.getBonificacion().equals("")) ? Double.valueOf(art.getBonificacion()) : 0.0;
            // An existing order line and its price take precedence. Otherwise a line is built from
            // the article with its own price.
            CalculosTotales calculosTotales = new CalculosTotales(art, lineaPedidoExistente == null ? art.getPrecioProducto() : lineaPedidoExistente.getPrecioProducto(),
                    lineaPedidoExistente != null ? lineaPedidoExistente : art.getLineaPedido(cab.getId(), art.getBonificacion(), art.getResto(), art.getTipoDeCambio(), art.getCantidad(), art.getPrecioProducto(), art.getIdLin(), art.getPeso()), manager, String.valueOf(cantidad), String.valueOf(resto), String.valueOf(bonificacion), pdv, cab);
            double precioVenta = (lineaPedidoExistente == null) ? art.getPrecioProducto() : lineaPedidoExistente.getPrecioProducto();
            // The totals are computed before the promotion calculation, and the saving is read
            // only after both.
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

   
}
