/*
 * Callback that hands a RespuestaEnvio to its implementer through obtenerSaldoCallback.
 */
package chess.vendo.view.callback;

import chess.vendo.view.general.classes.RespuestaEnvio;

public interface CallbackAsyncObtenerSaldosERP {
    void obtenerSaldoCallback(RespuestaEnvio respuestaEnvio);
}
