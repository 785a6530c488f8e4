/*
 * Holds the same fields as CuentaCorrienteItem but all read-only, with aimputar as Double and the
 * generated toString, which includes lincred.
 */
package chess.vendo.clases

data class EDetalleSaldo(
    val codigo: Long,
    val codconj: Long,
    val idcliente: Long,
    val nomcli: String,
    val idempresa: Long,
    val dsempresa: String,
    val iddocu: String,
    val letra: String,
    val serie: Long,
    val nrodoc: Long,
    val dsdocu: String,
    val timbrado: String,
    val fechafac: String,
    val fecvence: String? = null,
    val importetotal: Double,
    val importepend: Double,
    val aimputar: Double,
    val lincred: Int? = 0
)
