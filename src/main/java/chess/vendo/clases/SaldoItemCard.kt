/*
 * Immutable record that joins a client, a company and one document with its dates and amounts;
 * every amount is an Int.
 */
package chess.vendo.clases

data class SaldoItemCard (
    val codigo: Int,
    val codconj: Int,
    val idcliente: Int,
    val nomcli: String,
    val idempresa: Int,
    val dsempresa: String,
    val iddocu: String,
    val letra: Int,
    val serie: Int,
    val nrodoc: Int,
    val dsdocu: String,
    val timbrado: String,
    val fechafac: String,
    val fecvence: String,
    val importetotal: Int,
    val importepend: Int,
    val aimputar: Int
) {
    /**
     * Prints the fields in declaration order like the generated data-class toString, but wraps
     * String fields in single quotes so empty or padded values show up.
     */
    override fun toString(): String {
        return "SaldoItemCard(codigo=$codigo, codconj=$codconj, idcliente=$idcliente, nomcli='$nomcli', idempresa=$idempresa, dsempresa='$dsempresa', iddocu='$iddocu', letra=$letra, serie=$serie, nrodoc=$nrodoc, dsdocu='$dsdocu', timbrado='$timbrado', fechafac='$fechafac', fecvence='$fecvence', importetotal=$importetotal, importepend=$importepend, aimputar=$aimputar)"
    }
}
