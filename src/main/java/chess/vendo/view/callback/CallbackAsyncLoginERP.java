/*
 * Callback that receives the outcome of a login process as one string.
 */
package chess.vendo.view.callback;

public interface CallbackAsyncLoginERP {
    void loginProcessCallback(String resultado);
}
