/*
 * Stock row with public int, string and boolean fields and no methods. Callers fill and read the
 * fields directly.
 */
package chess.vendo.view.general.classes;

public class StockERP  {
    public int cant;
    public int iddepo;
    public String almacen;
    public int codart;
    public int orden;
    public boolean sinstk;
    public int resto;
    public int codalma;
}
