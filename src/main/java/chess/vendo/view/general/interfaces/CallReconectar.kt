/*
 * Declares one callback, onReconectar, with no arguments and no result.
 */
package chess.vendo.view.general.interfaces

interface CallReconectar {
    fun onReconectar()
}
