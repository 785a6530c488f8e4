/*
 * Holds one preparation timer's state: elapsed seconds, formatted time text, the idcab value and a
 * started/finished status code.
 */
package chess.vendo.view.pedido.classes

class StatusPreparacion {
    var time = 0
    var timestr: String = ""
    var idcab = 0
    var status = 0
    val STATUS_TIMER_STARTED = 1
    val STATUS_TIMER_FINISHED = 2
    var STATUS_TIMER_DEFAULT = 0
        private set

    override fun toString(): String {
        return "StatusPreparacion(time=$time, timestr='$timestr', idcab=$idcab, status=$status)"
    }

}
