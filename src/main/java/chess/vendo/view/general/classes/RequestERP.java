/*
 * Wraps any request payload in one public field typed as Object.
 */
package chess.vendo.view.general.classes;

public class RequestERP {
    public Object request;
}
