/*
 * Holds one article record: an int id and a description set by the constructor, plus pack counts,
 * two barcode strings and three flags. Every getter returns its stored field unchanged. toString
 * returns the description, so lists and adapters that render items through toString show
 * dsarticulo.
 */
package chess.vendo.entites;

public class ArticuloVO extends Object {

    private boolean ExentoPer5329;
    private int bltxpallet;
    private String codbarrablt;
    private String codbarrauni;
    private boolean isAnulado;
    private boolean pesable;
    private int unidxbulto;
    private int idarticulo;
    private String dsarticulo;


    /**
     * Only id and description are set here; the other fields keep Java defaults, which are zero
     * for the counts, null for both barcodes and false for every flag, until their setters run.
     */
    public ArticuloVO(int idarticulo, String dsarticulo){
        this.idarticulo = idarticulo;
        this.dsarticulo = dsarticulo;
    }

    public boolean isExentoPer5329() {
        return ExentoPer5329;
    }

    public void setExentoPer5329(boolean exentoPer5329) { ExentoPer5329 = exentoPer5329; }

    public int getIdarticulo() {
        return idarticulo;
    }

    public void setIdarticulo(int idarticulo) {
        this.idarticulo = idarticulo;
    }

    public String getDsarticulo() {
        return dsarticulo;
    }

    public void setDsarticulo(String dsarticulo) {
        this.dsarticulo = dsarticulo;
    }

    public int getUnidxbulto() {
        return unidxbulto;
    }

    public void setUnidxbulto(int unidxbulto) {
        this.unidxbulto = unidxbulto;
    }

    public int getBltxpallet() {
        return bltxpallet;
    }

    public void setBltxpallet(int bltxpallet) {
        this.bltxpallet = bltxpallet;
    }

    public boolean isPesable() {
        return pesable;
    }

    public void setPesable(boolean pesable) {
        this.pesable = pesable;
    }

    public String getCodbarrauni() {
        return codbarrauni;
    }

    public void setCodbarrauni(String codbarrauni) {
        this.codbarrauni = codbarrauni;
    }

    public String getCodbarrablt() {
        return codbarrablt;
    }

    public void setCodbarrablt(String codbarrablt) {
        this.codbarrablt = codbarrablt;
    }


    /**
     * Returns dsarticulo as it is stored, which is null if the constructor or setDsarticulo
     * received null.
     */
    @Override
    public String toString() {
        return dsarticulo;
    }

    public boolean isAnulado() {
        return isAnulado;
    }

    public void setAnulado(boolean anulado) {
        isAnulado = anulado;
    }

}
