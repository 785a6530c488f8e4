/*
 * Pairs a company id with its description; toString labels it LineaCreditoItem.
 */
package chess.vendo

class LineaCreditoItem (
    val idempresa: Int,
    val dsempresa: String
) {
    override fun toString(): String {
        return "LineaCreditoItem(idempresa=${idempresa}, dsempresa='${dsempresa}')"
    }
}
