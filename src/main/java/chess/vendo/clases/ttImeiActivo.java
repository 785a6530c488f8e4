/*
 * Holds three public strings with no methods; each stays null until a caller assigns it.
 */
package chess.vendo.clases;

public class ttImeiActivo {
    public String dsmodulo;
    public String fechasta;
    public String idmodulo;

}
