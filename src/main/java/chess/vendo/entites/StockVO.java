/*
 * Holds three ints, cod, stkcan and stkres, each zero until set. The class does no arithmetic
 * between them and no range check.
 */
package chess.vendo.entites;

public class StockVO {
	
    private int cod;
    private int  stkcan;
    private int stkres;

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public int getStkcan() {
        return stkcan;
    }

    public void setStkcan(int stkcan) {
        this.stkcan = stkcan;
    }

    public int getStkres() {
        return stkres;
    }

    public void setStkres(int stkres) {
        this.stkres = stkres;
    }
}
