/*
 * Handles a credit line being picked in an AdapterView. It stores the chosen LinCredItem on the
 * activity and refreshes its grid, then enables or greys out the advance and receipt buttons. The
 * grid refresh runs before the buttons change, so both steps see the new selection.
 */
package chess.vendo

import android.util.Log
import android.view.View
import android.widget.AdapterView

import chess.vendo.persistences.DatabaseManager

import kotlin.jvm.internal.Ref

class CargaGrillaServiciosLinCredListener (private val arraylistDataLincredDistinct: Ref.ObjectRef<ArrayList<LinCredItem>>, private val activity: GestionCuentaCorrienteActivity, private val manager: DatabaseManager) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(ad: AdapterView<*>, view: View, position: Int, id: Long) {
        val selItem: LinCredItem = arraylistDataLincredDistinct.element[position]
        activity.setLinCred=selItem
        Log.d(activity.TAG," onUserClick click selLinCredItem ${selItem}")
        activity.refrescaGrilla(activity.data,manager)
        // The test reduces to the selected cod being 0, and only then are both buttons disabled
        // and drawn gray; a null cod goes to the else branch.
        if ((activity.setLinCred!=null) && (((activity.setLinCred!= null) && (activity.setLinCred?.cod==0)))) {
            activity.btn_anticipo.isEnabled =false
            activity.btn_recibo.isEnabled =false
            activity.btn_anticipo.setBackgroundDrawable(activity.contexto?.getDrawable(R.drawable.outline_gray))
            // The !! throws when contexto is null, because the safe call then yields null instead
            // of a colour.
            activity.btn_anticipo.setTextColor(activity.contexto?.getColor(R.color.gray)!!)
            activity.btn_recibo.setBackgroundDrawable(activity.contexto?.getDrawable(R.drawable.selectable_gray_background))
            activity.btn_recibo.setTextColor(activity.contexto?.getColor(R.color.gray)!!)
        } else {
            // Any cod other than 0, including null, re-enables both buttons and restores the
            // primary-colour outline and background.
            activity.btn_anticipo.isEnabled =true
            activity.btn_recibo.isEnabled =true
            activity.btn_anticipo.setBackgroundDrawable(activity.contexto?.getDrawable(R.drawable.outline_primary))
            activity.btn_anticipo.setTextColor(activity.contexto?.getColor(R.color.colorPrimary)!!)
            activity.btn_recibo.setBackgroundDrawable(activity.contexto?.getDrawable(R.drawable.selectable_primary_color))
            activity.btn_recibo.setTextColor(activity.contexto?.getColor(R.color.white)!!)
        }
    }

    override fun onNothingSelected(ad: AdapterView<*>) {

    }
}
