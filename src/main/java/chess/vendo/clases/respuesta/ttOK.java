/*
 * Carries a single public message string, with no accessors or logic.
 */
package chess.vendo.clases.respuesta;

public class ttOK {
    public String msj;
}
