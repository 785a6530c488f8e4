/*
 * Single-method callback; onVerMas takes no arguments and returns nothing.
 */
package chess.vendo.view.callback;

public interface CallBackVerMas {
    void onVerMas();
}
