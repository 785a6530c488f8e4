/*
 * Holds one detail line identified by idcab and idlin, with an article id and description, a
 * pesable flag, three integer counts and a double val.
 */
package chess.vendo.clases;

/*
  Temporal del detalle de comprobante
*/


public class ttDet {

    /**
     * The constructor does not set val, so it stays 0.0 until setVal runs; toString still prints
     * it, last.
     */
    double val;
    int idcab;
    int idlin;
    int idArticulo;
    String dsArticulo;
    boolean pesable;
    /**
     * These three counts are stored independently, and nothing here converts between them or
     * checks them against each other, so any combined total is left to callers.
     */
    int bltxplt;
    int blt;
    int uni;

    public ttDet() {
    }

    /**
     * The leading int arguments idcab, idlin and idArticulo share a type, so passing them in the
     * wrong order compiles silently.
     */
    public ttDet(int idcab, int idlin, int idArticulo, String dsArticulo, boolean pesable, int bltxplt, int blt,
                 int uni) {
        super();
        this.idcab = idcab;
        this.idlin = idlin;
        this.idArticulo = idArticulo;
        this.dsArticulo = dsArticulo;
        this.pesable = pesable;
        this.bltxplt = bltxplt;
        this.blt = blt;
        this.uni = uni;
    }

    public double getVal() {
        return val;
    }

    public void setVal(double val) {
        this.val = val;
    }

    public int getIdcab() {
        return idcab;
    }

    public void setIdcab(int idcab) {
        this.idcab = idcab;
    }

    public int getIdlin() {
        return idlin;
    }

    public void setIdlin(int idlin) {
        this.idlin = idlin;
    }

    public int getIdArticulo() {
        return idArticulo;
    }

    public void setIdArticulo(int idArticulo) {
        this.idArticulo = idArticulo;
    }

    public String getDsArticulo() {
        return dsArticulo;
    }

    public void setDsArticulo(String dsArticulo) {
        this.dsArticulo = dsArticulo;
    }

    public boolean isPesable() {
        return pesable;
    }

    public void setPesable(boolean pesable) {
        this.pesable = pesable;
    }

    public int getBltxplt() {
        return bltxplt;
    }

    public void setBltxplt(int bltxplt) {
        this.bltxplt = bltxplt;
    }

    public int getBlt() {
        return blt;
    }

    public void setBlt(int blt) {
        this.blt = blt;
    }

    public int getUni() {
        return uni;
    }

    public void setUni(int uni) {
        this.uni = uni;
    }

    @Override
    public String toString() {
        return "ttDet{" +
                "idcab=" + idcab +
                ", idlin=" + idlin +
                ", idArticulo=" + idArticulo +
                ", dsArticulo='" + dsArticulo + '\'' +
                ", pesable=" + pesable +
                ", bltxplt=" + bltxplt +
                ", blt=" + blt +
                ", uni=" + uni +
                ", val=" + val +
                '}';
    }
}
