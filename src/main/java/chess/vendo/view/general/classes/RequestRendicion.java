/*
 * Request fields: two int codes, two strings and a boolean, defaulting to 0, null and false.
 */
package chess.vendo.view.general.classes;

public class RequestRendicion {
    public int piSuc;
    public int piVnd;
    public String pdtdesde;
    public String pdthasta;
    public boolean plhist;
}
