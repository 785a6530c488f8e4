/*
 * Holds public email, idempresa, imei and valido fields, with no accessors or logic.
 */
package chess.vendo.clases;

public class ttImeiValido {
    public String email;
    public int idempresa;
    public String imei;
    public boolean valido;
}
