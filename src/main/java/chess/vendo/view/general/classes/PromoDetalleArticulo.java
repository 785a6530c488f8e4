/*
 * Groups a promotion, one of its detail rows and the bonus article into one object so they travel
 * together. The constructor only stores the three references.
 */
package chess.vendo.view.general.classes;

import chess.vendo.dao.Articulo;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.PromocionesDao;

public class PromoDetalleArticulo {
    public PromocionesDao promo;
    public DetallePromo detallepromo;
    public Articulo articuloBonif;

    public PromoDetalleArticulo(PromocionesDao promo, DetallePromo detallepromo, Articulo articuloBonif) {
        this.promo = promo;
        this.detallepromo = detallepromo;
        this.articuloBonif = articuloBonif;
    }
}
