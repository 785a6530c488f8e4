/*
 * Pairs an item id with its promotions, held as a single String that is neither parsed nor
 * checked.
 */
package chess.vendo.clases;

public class ArticuloPromo {
    int idarticulo;
    String promos;

    public int getIdarticulo() {
        return idarticulo;
    }

    public void setIdarticulo(int idarticulo) {
        this.idarticulo = idarticulo;
    }



    public String getPromos() {
        return promos;
    }

    public void setPromos(String promos) {
        this.promos = promos;
    }
}
