/*
 * Immutable record of one client's balance with its overdue and not-yet-due debt, listed in
 * ResponseErp.eSaldoCli.
 */
package chess.vendo.clases

data class ESaldoCLI( val codigo: Long,
                      val codconj: Long,
                      val nombre: String,
                      val domicilio: String,
                      val cntcbte: Long,
                      val saldo: Double,
                      val deudavenc: Double,
                      val deudanovenc: Double)
