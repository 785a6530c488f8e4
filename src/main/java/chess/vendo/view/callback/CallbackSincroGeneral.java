/*
 * Callback pair that reports either a Throwable failure or a success flag with a message.
 */
package chess.vendo.view.callback;

public interface CallbackSincroGeneral {
    void onError(Throwable error);
    void onSuccess(boolean ok, String message);
}
