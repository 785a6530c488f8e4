/*
 * Callback that takes one int through setOnClickListenerCorregir.
 */
package chess.vendo.view.callback;

public interface CallbackCorregirLineaSimularPedido {
    void setOnClickListenerCorregir(int i);
}
