/*
 * Callback set for the start, failure and outcome of an operation.
 */
package chess.vendo.view.callback;

public interface CallBackProgreso {

    void onInitProgress(String message);

    void onError(Throwable error);

    void onSuccess(boolean ok, String message);
}
