/*
 * Stock request fields. Unset ints default to 0, pcPla to null and plSin to false.
 */
package chess.vendo.view.general.classes;

public class RequestStockDisponible {
    public int piSuc;
    public int piVen;
    public int piArt;
    public boolean plSin;
    public String pcPla;
    public int pcDep;
}
