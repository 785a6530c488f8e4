/*
 * Reacts to a company being picked in an AdapterView. It stores the chosen EmpresasItem on
 * GestionCuentaCorrienteActivity, then redraws that activity's grid from its data and the
 * DatabaseManager.
 */
package chess.vendo

import android.util.Log
import android.view.View
import android.widget.AdapterView

import chess.vendo.persistences.DatabaseManager

import kotlin.jvm.internal.Ref

class CargaGrillaServiciosEmpresasListener (private val arraylistDataEmpresasDistinct: Ref.ObjectRef<ArrayList<EmpresasItem>>, private val activity: GestionCuentaCorrienteActivity, private val manager: DatabaseManager) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(ad: AdapterView<*>, view: View, position: Int, id: Long) {
        // The list is read through the Ref on each selection, so a list placed in the Ref after
        // construction is the one indexed; position must fall inside it.
        val selItem: EmpresasItem = arraylistDataEmpresasDistinct.element[position]
        activity.selEmpresa=selItem
        Log.d(activity.TAG," onUserClick click selEmpresa ${selItem}")
        activity.refrescaGrilla(activity.data,manager)
    }


    override fun onNothingSelected(ad: AdapterView<*>) {

    }
}
