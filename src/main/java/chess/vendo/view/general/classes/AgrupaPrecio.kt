/*
 * Groups priced items into one entry per unit price rounded to two decimals, summing the
 * quantities and line totals of each group. Groups come out in the order their rounded price first
 * appears, because groupBy keeps key order. Errors are logged under a ticket-printing tag.
 */
package chess.vendo.view.general.classes

import android.app.Activity
import android.util.Log

import chess.vendo.view.general.util.Util

import java.util.ArrayList
import java.util.Locale

data class AgrupaPrecio(
    var cant: Int,
    val subtot: Double,
    val totalLinea: Double,
    val acumtot: Double,
) {

    override fun toString(): String {
        return "AgrupaPrecio(cant=$cant, subtot=$subtot,  $totalLinea, acumtot=$acumtot)"
    }

    companion object {
        @JvmStatic
        fun grouplist(
            lista: List<AgrupaPrecio>,
            context: Activity,
        ): ArrayList<AgrupaPrecio> {
            val list = ArrayList<AgrupaPrecio>()
            try {
                // Prices 1.004 and 1.001 both round to 1.0, so they fall in the same group.
                val groupedByPrice = lista.groupBy { roundDecimal(it.subtot, 2) }

                // Sums quantities and line totals of the items sharing a rounded price
                groupedByPrice.map { entry ->

                    val accumulate = entry.value.sumOf { it.cant }

                    val accumulatetot = entry.value.sumOf { it.totalLinea }

                    // The rounded price becomes subtot, and acumtot is always left at 0.0.
                    list.add(AgrupaPrecio(accumulate, entry.key, accumulatetot, 0.0))
                }

                Log.d("AgrupaPrecio", list.toString())

            } catch (e: Exception) {
                Util.guardaLog(
                    "[IMPRESION ZEBRA -UTIL] ->  Task_imprimeTicket -> AgrupaPrecio  -> grouplist err: "
                            + e.message, context
                )
            }
            return list
        }

        fun roundDecimal(value: Double, decimalPlaces: Int): Double {
            val i = value.toInt().toDouble()
            val s = String.format(Locale.US, "%.${decimalPlaces}f", value - i)
            return i + s.toDouble()
        }
    }
}
