/*
 * Reports a slider's newly selected option index and its text.
 */
package chess.vendo.view.pedido.util;

public interface SliderCallBack {
    void onCambioListener(int posicion, String cadena);
}
