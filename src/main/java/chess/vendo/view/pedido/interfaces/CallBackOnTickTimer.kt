/*
 * Receives the shared preparation status on every chronometer tick.
 */
package chess.vendo.view.pedido.interfaces

import chess.vendo.view.pedido.classes.StatusPreparacion

interface CallBackOnTickTimer {

    fun onTick(statusTimer: StatusPreparacion)
}
