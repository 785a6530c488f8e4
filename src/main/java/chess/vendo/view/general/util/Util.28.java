package chess.vendo.view.general.util;

import android.util.Log;
import chess.vendo.clases.ResultadoAplicaPromo;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.pedido.classes.CalculosTotales;
import java.util.List;

public class Util {

    public static String TAG = " | UTIL | ";

    /**
     * Works out which promotion applies to an article or order line for this client. The result
     * starts as type "0", not applied, with zero discount, and keeps that when nothing matches.
     */
    private static ResultadoAplicaPromo aplicoPromoUpdate(Articulo articulo, Cabecera pedidoss, LineaPedido lineaPedido, String codcliente, Cliente cliente, DatabaseManager db) {
        Empresa empresa = db.obtenerEmpresa();
        // An existing order line takes precedence over the article's own price and quantities.
        double precioProducto = lineaPedido != null ? lineaPedido.getPrecioProducto() : articulo.getPrecioProducto();
        // With no order header there is no line to build, so linped stays null.
        LineaPedido linped = lineaPedido != null ? lineaPedido : (pedidoss == null ? null :
                articulo.getLineaPedido(pedidoss.getId(),
                        articulo.getBonificacion(),
                        articulo.getResto(),
                        articulo.getTipoDeCambio(),
                        articulo.getCantidad(),
                        articulo.getPrecioProducto(),
                        articulo.getIdLin(),
                        articulo.getPeso()));
        // With no line, and an article with neither quantity nor rest, one unit is assumed so the
        // totals still compute.
        String cantidad = lineaPedido != null ? String.valueOf(lineaPedido.getCantidad()) :
                ((articulo == null || articulo.getCantidad() <= 0) && articulo.getResto() <= 0 ? "1" : String.valueOf(articulo.getCantidad()));
        String resto = lineaPedido != null ? String.valueOf(lineaPedido.getResto()) : (articulo == null
                ? "0" : String.valueOf(articulo.getResto()));
        String bonificacion = lineaPedido != null ? String.valueOf(lineaPedido.getBonificacion()) : (articulo == null
                ? "0" : String.valueOf(articulo.getBonificacion()));

        CalculosTotales totles = new CalculosTotales(articulo, precioProducto, linped, db, cantidad, resto, bonificacion, cliente, pedidoss);
        List<DetallePromo> detallePromoXArticuloPorArt = db.obtenerDetallePromoXArticuloPorArt(articulo.getCod());
        double importeDescuento = 0;
        boolean clientePromo = false;
        // el cliente debe tener asignada al menos una de las promos del articulo
        for (DetallePromo detalleActual : detallePromoXArticuloPorArt) {
            if (db.obtenerPromosXClienteYCodPromo(codcliente, detalleActual.getCodpromo()) != null) {
                clientePromo = true;
                break;
            }
        }
        int articuloId = 0;
        if (articulo != null) {
            articuloId = articulo.getCod() != 0 ? articulo.getCod() : 0;
        }
        ResultadoAplicaPromo resultadoAplicaPromo = new ResultadoAplicaPromo();
        resultadoAplicaPromo.tipopromo = "0";
        resultadoAplicaPromo.aplicapromo = false;
        resultadoAplicaPromo.importeDescuento = 0;
        // Companies whose Mmv is "VD" or "FR" never get promotions. Returning here also skips the
        // automatica check below.
        if (empresa != null && empresa.getMmv() != null) {
            if (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR")) {
                return resultadoAplicaPromo;
            }
        }
        List<DetallePromo> detallepromos = db.obtenerDetallePromoXArticuloPorArt(articuloId);
        if (clientePromo && detallepromos != null && detallepromos.size() > 0) {
            try {
                for (DetallePromo detalle : detallepromos) {
                    // The client may hold only some of the article's promos, so each one is
                    // checked again here.
                    if (db.obtenerPromosXClienteYCodPromo(codcliente, detalle.getCodpromo()) == null) {
                        Log.d(TAG, "ResultadoAplicaPromo->promo " + detalle.getCodpromo() + " no existe para este cliente");
                        continue;
                    }
                    PromocionesDao promo = db.obtenerPromocionesPorCodPromo(detalle.getCodpromo());
                    if (promo == null) {
                        Log.d(TAG, "ResultadoAplicaPromo->promo " + detalle.getCodpromo() + " no existe en tabla ttPromo");
                        continue;
                    }
                    float totalUnidades;
                    try {
                        // Units always come from the article fields, even when an order line was
                        // passed in.
                        totalUnidades = calcularUnidadesTotal(articulo.getCantidad(), articulo.getResto(), articulo.getRes());
                        List<DetallePromo> detallepromo = db.obtenerDetallePromoXCodproYArticuloDistinct(articulo.getCod(), promo.getCodpromo());
                        Log.d(TAG, " promo ->" + promo.toString());
                        resultadoAplicaPromo.automatica = promo.isAutomatica();
                        for (DetallePromo detalleActual : detallepromo) {
                            double importeConBonificacion = 0;
                            if ("5".equals(promo.getTipo())) {
                                if ("5".equals(promo.getTipo())) {
                                    // A type "5" promo only takes over the result if no type "1",
                                    // "2" or "3" was recorded by an earlier row. It never computes
                                    // a discount or gift.
                                    if (!"1".equals(resultadoAplicaPromo.tipopromo)
                                            && !"2".equals(resultadoAplicaPromo.tipopromo)
                                            && !"3".equals(resultadoAplicaPromo.tipopromo)) {
                                        resultadoAplicaPromo.tipopromo = promo.getTipo();
                                        resultadoAplicaPromo.aplicapromo = true;
                                        resultadoAplicaPromo.importeDescuento = 0;
                                        resultadoAplicaPromo.idartregala = 0;
                                        resultadoAplicaPromo.cantregala = 0;
                                    }
                                }
                                continue;
                            } else {
                                // Any other type overwrites tipopromo before the quantity check,
                                // even if that check later fails.
                                resultadoAplicaPromo.tipopromo = promo.getTipo();
                            }
                            if (totalUnidades > 0) {
                                // This gives -1 when the required quantity is below the unit
                                // total, 0 when equal and 1 when above. Rows apply only at -1 or
                                // 0. For example, cantreq 10 with 12 units gives -1.
                                int proporcion = detalleActual.getCantreq() < totalUnidades ? -1 : (detalleActual.getCantreq() == totalUnidades ? 0 : 1);
                                // A percentage bonus is checked before a gift quantity, so a row
                                // with both fills in the percentage only.
                                if (proporcion <= 0 && detalleActual.getBonif() > 0 && "1".equals(promo.getTipo())) {
                                    // bonif is a percentage. For example, bonif 15 on a total of
                                    // 200.00 gives a discount of 30.00.
                                    importeConBonificacion = detalleActual.getBonif() / 100d;
                                    importeDescuento = redondear2Decimales(totles.calcularPrecioTotal(lineaPedido) * importeConBonificacion);
                                    resultadoAplicaPromo.tipopromo = promo.getTipo();
                                    resultadoAplicaPromo.importeDescuento = importeDescuento;
                                    resultadoAplicaPromo.aplicapromo = true;
                                    resultadoAplicaPromo.bonif = detalleActual.getBonif();
                                } else if (proporcion <= 0 && detalleActual.getBonif() > 0) {
                                    importeConBonificacion = detalleActual.getBonif() / 100d;
                                    importeDescuento = redondear2Decimales(totles.calcularPrecioTotal(lineaPedido) * importeConBonificacion);
                                    resultadoAplicaPromo.tipopromo = promo.getTipo();
                                    resultadoAplicaPromo.importeDescuento = importeDescuento;
                                    resultadoAplicaPromo.aplicapromo = true;
                                    resultadoAplicaPromo.bonif = detalleActual.getBonif();
                                } else if (proporcion <= 0 && detalleActual.getCantrega() > 0) {
                                    // REGALA POR VALORIZADA
                                    List<DetallePromo> promos = db.obtenerDetallePromoXCodproYArticuloDistinct(articulo.getCod(), promo.getCodpromo());
                                    for (DetallePromo pro : promos) {
                                        if (proporcion <= 0 && pro.getCantrega() > 0) {
                                            Articulo articuloBE = db.obtenerArticuloxId(pro.getArtreq()); // art requerido
                                            Articulo articuloREGALA = db.obtenerArticuloxId(pro.getArtbon()); // art a regalar
                                            if (articuloBE != null && articuloREGALA != null) {
                                                try {
                                                    resultadoAplicaPromo.tipopromo = promo.getTipo();
                                                    resultadoAplicaPromo.aplicapromo = true;
                                                    resultadoAplicaPromo.idartregala = articuloREGALA.getCod();
                                                    int cada = detalleActual.getCada();
                                                    if (cada > 0) {
                                                        // Gifts scale with how many times the units cover
                                                        // cantreq * cada. For example, cantreq 6 and cada 2
                                                        // give 12. With 30 units, division is 2.5, and with
                                                        // cantrega 1 the cast truncates 2.5 to 2 gifts.
                                                        int valorizada = (int) (detalleActual.getCantreq() * cada);
                                                        double division;
                                                        division = totalUnidades / valorizada;
                                                        if (division >= 1) {
                                                            resultadoAplicaPromo.cantregala = pro.getCantrega();
                                                            resultadoAplicaPromo.regaloaplicado = (int) (division * pro.getCantrega());
                                                        } else {
                                                            resultadoAplicaPromo.cantregala = pro.getCantrega();
                                                            resultadoAplicaPromo.regaloaplicado = 0;
                                                        }
                                                    } else if (cada == 0) {
                                                        resultadoAplicaPromo.cantregala = pro.getCantrega();
                                                        resultadoAplicaPromo.regaloaplicado = (int) pro.getCantrega();
                                                    }
                                                    resultadoAplicaPromo.bonif = detalleActual.getBonif();
                                                    // Only the first row whose required and gift
                                                    // articles both exist is used.
                                                    break;
                                                } catch (Exception err) {
                                                    err.printStackTrace();
                                                    Log.d(TAG, "aplicoPromoUpdate - err!   " + err.getMessage());
                                                    break;
                                                }
                                            } else {
                                                Log.d(TAG, "aplicoPromoUpdate - ARTICULO NO EXISTE!  - #" + pro.getArtreq());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception err) {
                        resultadoAplicaPromo.tipopromo = "0";
                        resultadoAplicaPromo.aplicapromo = false;
                        resultadoAplicaPromo.importeDescuento = 0;
                        break;
                    }
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        // automatica is overwritten for each promo examined, so the last promo read decides this.
        // If no promo got that far, the value set when the result was created stays.
        if (!resultadoAplicaPromo.automatica) {
            resultadoAplicaPromo.aplicapromo = false;
        }
        return resultadoAplicaPromo;
    }

}
