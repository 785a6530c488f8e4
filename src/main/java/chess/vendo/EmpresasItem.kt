/*
 * Holds a company id and its description, both printed by toString.
 */
package chess.vendo

class EmpresasItem  (
    val idempresa: Int,
    val dsempresa: String
) {
    override fun toString(): String {
        return "EmpresasItem(idempresa=${idempresa}, dsempresa='${dsempresa}')"
    }
}
