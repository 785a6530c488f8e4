/*
 * Single-method callback that implementers use to react when a connection times out.
 */
package chess.vendo.interfaces;

public interface OnConnectionTimeoutListener {
    void onConnectionTimeout();
}
