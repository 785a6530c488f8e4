/*
 * Immutable data holder carrying one message string, with generated equals and copy.
 */
package chess.vendo.clases

data class TtOK(
    val msj: String
)
