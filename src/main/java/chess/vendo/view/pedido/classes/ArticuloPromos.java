/*
 * Pairs an Articulo with the promotions that apply to it, or records only article and promotion
 * codes. Each constructor fills a different subset of the four fields and leaves the rest at null
 * or 0.
 */
package chess.vendo.view.pedido.classes;

import chess.vendo.dao.Articulo;
import chess.vendo.dao.PromocionesDao;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class ArticuloPromos {
    int codArticulo;
    int codPromo;
    @Getter
    @Setter
    Articulo articulo;
    @Getter
    @Setter
    List<PromocionesDao> promociones;

    /**
     * Prints only articulo and promociones, so an object built from the code-only constructor
     * shows both as null.
     */
    @Override
    public String toString() {
        return "ArticuloPromos{" +
                "articulo=" + articulo +
                ", promociones=" + promociones +
                '}';
    }

    public ArticuloPromos(int codArticulo, int codPromo) {
        this.codArticulo = codArticulo;
        this.codPromo = codPromo;
    }

    public ArticuloPromos(Articulo articulo, int codPromo) {
        this.articulo = articulo;
        this.codPromo = codPromo;
    }

    public ArticuloPromos(Articulo articulo, List<PromocionesDao> promociones) {
        this.articulo = articulo;
        this.promociones = promociones;
    }
}
