/*
 * Pairs nullable cod and des; neither has a default value.
 */
package chess.vendo.clases

data class ELinCred(
    val cod: Int?,
    val des: String?
)
