/*
 * Holds a nullable credit-line code and description, both shown by toString.
 */
package chess.vendo

class LinCredItem (
    val cod: Int?,
    val des: String?
) {
    override fun toString(): String {
        return "LinCredItem(cod=${cod}, des='${des}')"
    }
}
