package chess.vendo.view.pedido.adapters;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import chess.Application;
import chess.vendo.R;
import chess.vendo.clases.ResultadoAplicaPromo;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Combo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.classes.CalculosTotales;
import com.google.android.material.snackbar.Snackbar;
import java.util.List;

/**
 * RecyclerView adapter for the order-entry cards. The static fields are shared by every instance,
 * and empresa must be set before cargarTotales formats any price.
 */
public class CardCargaPedido extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG;

    private static DatabaseManager manager;

    static Empresa empresa;
    static TextView precio_pack_regalo;
    static EditText bonificaInput_regalo;
    static TextView product_pack_price_number_cambio;
    static LinearLayout lnprecio_desc;

    View view;

    /**
     * Recomputes and shows one card's line total. When escarga is true the source is mArticulo;
     * otherwise the card is rebuilt from the order line mPedido. It applies the promo, reconciles
     * the typed bonification with the promo's, shows or hides the gift card and writes the
     * formatted total. Exceptions are printed and swallowed, so a failure leaves total at 0 and
     * the card reads "Artículo sin precio".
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
        // The warning background and icon are cleared on every pass, so they show only when this
        // pass finds a mismatch.
        imv_cambios_bonif.setVisibility(View.GONE);
        // This default result stays in place when pdv is null or the catalog article is not found,
        // so no promo branch runs.
        ResultadoAplicaPromo mResultadoAplicaPromo = new ResultadoAplicaPromo(0.0, false, "0");

        Log.d(TAG, "cargarTotales  esIniciaTextWatcher: "+esIniciaTextWatcher+" -  desde:"+tag+" ----------------------------");

        // The list price is looked up only when the article price is exactly 0. Any exception here
        // is ignored, so the price stays as it was.
        if (escarga && mArticulo != null) {
            try {
                if(mArticulo.getPrecioProducto()==0){
                    //si el precio es 0, se toma desde la lista de precios
                    ListaPrecio mListaPrecio = manager.obtenerListaPrecioxIdXArt(pdv.getPre(), mArticulo.getCod());
                    if(mListaPrecio!= null){
                        // Articles with operation type "X" never take the list price.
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
                // In load mode the article path wins even if an order line is also given.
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
                    if (mArticuloAux != null) {
                        Log.d(tag, tag + " - 1 | bonificacion:" + mPedido.getBonificacion()+ " esIniciaTextWatcher:"+esIniciaTextWatcher);
                        // mArticulo is reassigned to a new local object here, so the
                        // setPrecioFinal call at the end updates this copy, not the caller's
                        // article. It takes quantity, remainder, price and bonification from the
                        // order line, and res, pesable, val, IVA, exento and iif from the catalog
                        // article.
                        mArticulo = new Articulo();
                        mArticulo.setCod(mPedido.getCodigo());

                        mArticulo.setCantidad(mPedido.getCantidad());
                        mArticulo.setResto(mPedido.getResto());
                        mArticulo.setRes(mArticuloAux.getRes());

                        mArticulo.setPesable(mArticuloAux.isPesable());
                        mArticulo.setVal(mArticuloAux.getVal());

                        // Non-positive stored prices become 0.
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
                            // The combo is in stock only if every component can be assembled at
                            // least once. An empty component list leaves it true, and a component
                            // needing 0 units marks the combo out of stock.
                            boolean hayStockenCombo = true;
                            for (Combo art : articulosCombo){
                                Articulo artx = manager.obtenerArticuloxId(art.getCodart());
                                int cantx = Util.convertirAUnidades(art.getCant(),art.getResto(),artx.getRes());
                                int cantStk = Util.convertirAUnidades(artx.getStkcan(),artx.getStkres(),artx.getRes());
                                // Integer division: stock 20 units for a component needing 14
                                // gives 1, so in stock; stock 13 gives 0, so out of stock.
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

                        // Stored on the order line so later steps reading
                        // mPedido.resultadoAplicaPromo see this result.
                        mPedido.resultadoAplicaPromo = mResultadoAplicaPromo;
                    }
                }
                if (mResultadoAplicaPromo.aplicapromo == true) {
                    try {
                        if (escarga) {
                            double bonifIngresada = 0;
                            if (mArticulo != null && mArticulo.getBonificacion() != null && !mArticulo.getBonificacion().isEmpty()) {
                                // A non-numeric bonification throws NumberFormatException, caught
                                // below. That skips the rest of the bonification handling but not
                                // the totals.
                                bonifIngresada = Double.valueOf(mArticulo.getBonificacion().toString());
                            } else {
                                if (mArticulo != null && mArticulo.getBonificacion() != null && !mArticulo.getBonificacion().isEmpty()) {
                                    bonifIngresada = Double.valueOf(mArticulo.getBonificacion().toString());
                                }
                            }

                            if (bonifIngresada > 0) {
                                mResultadoAplicaPromo.bonifIngresada = bonifIngresada;
                                // A typed bonification that differs from the promo's is kept, with
                                // a warning, when the text watcher is starting or the change is
                                // not a quantity entry. Otherwise the promo's value overwrites it.
                                // Example: promo 10 and typed 15 during init shows the warning;
                                // typed 15 while entering a quantity is replaced by 10.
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

                                    // A promo bonification of 0 or less is written as an empty
                                    // string, so the input shows blank rather than 0.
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

                    // The promo result is stored on whichever object was the source of this pass.
                    if (mArticulo != null && escarga) {
                        mArticulo.resultadoAplicaPromo = mResultadoAplicaPromo;
                    } else if (mPedido != null) {
                        mPedido.resultadoAplicaPromo = mResultadoAplicaPromo;
                        if (mPedido.resultadoAplicaPromo != null) {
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
                        // The promo code is copied onto the order line every time a promo applies.
                        mPedido.setCodPromo(mPedido.resultadoAplicaPromo.codpromo);
                    }
                } else {
                    //sin promo aplicada: se limpia la bonificacion de una promo automatica
                    if (escarga) {
                        // Only a bonification left by an automatic promo with a nonzero code is
                        // cleared, and only when the change comes from a quantity entry. Manually
                        // typed bonifications survive.
                        if (isIngresaCantidad && mArticulo != null && mArticulo.resultadoAplicaPromo != null
                                && mArticulo.resultadoAplicaPromo.codpromo != 0 && mArticulo.resultadoAplicaPromo.automatica) {
                            mArticulo.setBonificacion("0");
                            bonificaInput.setText("");
                        }
                    } else if (isIngresaCantidad && mPedido != null && mPedido.resultadoAplicaPromo != null
                            && mPedido.resultadoAplicaPromo.codpromo != 0 && mPedido.resultadoAplicaPromo.automatica) {
                        mArticulo.setBonificacion("0");
                        bonificaInput.setText("");
                    }
                }
            }

            // The base price is the order line's when one is given, otherwise the article's.
            double precioAux=0;
            if (mPedido != null) {
                precioAux = mPedido.getPrecioProducto();
            } else {
                precioAux = mArticulo.getPrecioProducto();
            }

            LineaPedido mLineaPedido = null;

            // With neither an order line nor a header, mLineaPedido stays null when passed to
            // CalculosTotales.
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


            // Quantity comes from the order line if present. Otherwise it is the article's
            // quantity when it has a quantity or remainder, else "1", so a fresh card prices a
            // single unit. The remainder falls back to "0".
            CalculosTotales mCalculosTotales = new CalculosTotales(mArticulo, precioAux, mLineaPedido, manager, mPedido != null ? String.valueOf(mPedido.getCantidad()) : (mArticulo != null && (mArticulo.getCantidad() > 0 || mArticulo.getResto() > 0)) ? String.valueOf(mArticulo.getCantidad()) : "1", mPedido != null ? String.valueOf(mPedido.getResto()) : mArticulo != null ? String.valueOf(mArticulo.getResto()) : "0", mPedido != null ? String.valueOf(mPedido.getBonificacion()) : mArticulo != null ? String.valueOf(mArticulo.getBonificacion()) : "0", pdv, cabecera);

            //precio
            double precioTotal = mCalculosTotales.calcularPrecioTotal();

            // The gift card is shown only for promo type "3" with a nonzero gift article and a
            // positive gift quantity; any other result hides it. The quantity shown is
            // regaloaplicado, with price 0 and bonification 100%.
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

            // This holds the price after the bonification is subtracted. Example: price 1000 with
            // bonification 100 gives 900.
            totalSinDescuento = precioTotal - mCalculosTotales.calcularBonificacionTotal();

            // Load mode uses the quick-load IIBB and the parameterless other-taxes call, with no
            // IVA-without-bonification term. Reload mode passes the order line to both and fills
            // totalNetoIva.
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
            // The second formula is used only when reloading a line, the company discounts by
            // amount and there is a bonification. It starts from the undiscounted price plus the
            // IVA computed without the bonification. Each term is rounded to 2 decimals before
            // summing, so the total matches the sum of rounded figures.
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
            // Other taxes are added after rounding the other terms and are not rounded themselves.
            total = total + totalDescuentoMonto + totalOtrosImpuestos;

            // The unit price is shown only for packs with res > 1. It sums the unit-level amounts
            // and divides by res. Example: a sum of 1200 with res 12 shows 100.
            if(product_unit_price_number != null){
                try{
                    // res defaults to 1, and any non-positive res keeps it at 1, so the division
                    // below never divides by zero.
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
                            // These reassignments feed only the unit price; total was already
                            // computed above.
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

        // A total of exactly 0 shows "Artículo sin precio", or "$ 0" on both fields for exchange
        // lines. A nonzero total is also mirrored to the exchange field for exchange lines.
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

        actualizaPrecioCard(mResultadoAplicaPromo, total, product_pack_price_number, product_price_descuento, card_view_regalo, product_quantity_regalo, product_name_regalo, product_code_regalo, bonificaInput);

        // Only the article, not the order line, receives the final price.
        if (mArticulo != null) {
            mArticulo.setPrecioFinal(total);
        }

    }
}
