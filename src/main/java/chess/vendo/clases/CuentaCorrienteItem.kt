/*
 * Carries one document row with its client, company, document keys, dates and amounts;
 * ingresoImputar and lincred are the only mutable fields, so they can be set after the row is
 * built.
 */
package chess.vendo.clases

data class CuentaCorrienteItem(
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
    val aimputar: Float,
    var ingresoImputar: Double,
    var lincred : Int? = 0
) {
    /**
     * Lists every constructor field except lincred, so a changed lincred never shows in this text.
     */
    override fun toString(): String {
        return "CuentaCorrienteItem(codigo=$codigo, codconj=$codconj, idcliente=$idcliente, nomcli='$nomcli', idempresa=$idempresa, dsempresa='$dsempresa', iddocu='$iddocu', letra='$letra', serie=$serie, nrodoc=$nrodoc, dsdocu='$dsdocu', timbrado='$timbrado', fechafac='$fechafac', fecvence=$fecvence, importetotal=$importetotal, importepend=$importepend, aimputar=$aimputar, ingresoImputar=$ingresoImputar)"
    }
}
