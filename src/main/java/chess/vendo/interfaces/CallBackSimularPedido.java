/*
 * Callback pair through which a request's outcome is reported, each branch handing back the
 * WorkManager result for the running worker.
 */
package chess.vendo.interfaces;

import androidx.work.ListenableWorker;

import chess.vendo.view.general.classes.RespuestaEnvio;

public interface CallBackSimularPedido {
    ListenableWorker.Result onSuccess(RespuestaEnvio response, String erpKey);
    ListenableWorker.Result onError(RespuestaEnvio response, Throwable t);
}
