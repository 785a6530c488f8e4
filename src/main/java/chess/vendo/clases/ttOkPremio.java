/*
 * Carries a single public message string, like ttOK, with no logic.
 */
package chess.vendo.clases;

public class ttOkPremio {
    public String msj;
}
