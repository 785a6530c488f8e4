/*
 * Feeds a list of EmpresasItem into an AdapterView, drawing each entry from
 * card_layout_empresa_item with the company description as title and the id as code. getView
 * recycles rows through a holder kept in the view tag, while getDropDownView inflates a new row on
 * each call. getItem and getItemId return the position rather than the item, so a caller maps a
 * position back to the list itself.
 */
package chess.vendo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class RVAdapterEmpresa(_ctx: Context, lista: List<EmpresasItem>) : BaseAdapter(){
    var ctx : Context = _ctx
    var lista = lista
    //-----------------------------------------------------------------------------------------------------------------------------------------
    override fun getView(i: Int, vista: View?, padre: ViewGroup?): View {
        val holder: RVAdapterEmpresa.CargaViewHolder
        var localConvertView = vista

        // A row is inflated only when no view is offered for reuse; its holder goes into the tag
        // so later binds skip the findViewById lookups.
        if (localConvertView == null) {
            localConvertView =
                LayoutInflater.from(ctx).inflate(R.layout.card_layout_empresa_item, null, false)
            holder = CargaViewHolder(localConvertView)
            localConvertView.tag = holder
        } else {
            holder = localConvertView.tag as CargaViewHolder
        }
        // The size is set on every bind, reused rows included, and a plain float here is taken as
        // sp, so titles show at 12sp.
        holder.card_item_reserva_tv_title.textSize= 12f
        holder.card_item_reserva_tv_title.text = lista[i].dsempresa

        // The safe call skips the code when the layout has no card_item_codigo; for idempresa 42
        // the field reads "42".
        holder.card_item_codigo?.text = lista[i].idempresa.toString()
        return localConvertView!!
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------
    override fun getDropDownView(i: Int, vista: View?, padre: ViewGroup?): View {
        // The offered view is ignored, so every drop-down row is a new inflation; these rows keep
        // the layout's own text size and force the view with id view to be visible.
        val localConvertView = View.inflate(ctx, R.layout.card_layout_empresa_item, null)
        val holder = CargaViewHolder(localConvertView)
        holder.card_item_reserva_tv_title.text = lista[i].dsempresa
        holder.card_item_codigo?.text = lista[i].idempresa.toString()
        holder.card_item_view.visibility = View.VISIBLE

        return localConvertView
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------
    override fun getCount(): Int {
        // A size read that throws is treated as an empty list, giving 0 rows.
        var tot = 0
        try {
            tot = lista.size
        } catch (ex: Exception) {
        }

        return tot
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------
    override fun getItem(position: Int): Any {
        // Returns the position itself, not the EmpresasItem at it.
        return position
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------
    override fun getItemViewType(position: Int): Int {
        // Each position reports its own view type, which puts every row in a separate recycling
        // group.
        return position
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------
    inner class CargaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The non-null fields throw at construction if the inflated layout lacks those ids; only
         * card_item_codigo is allowed to be missing.
         */
        var card_item_conductor_rl_main: LinearLayout = itemView.findViewById(R.id.card_item__rl_main)
        var card_item_reserva_tv_title: TextView = itemView.findViewById(R.id.card_item__tv_title)
        var card_item_codigo: TextView? = itemView.findViewById(R.id.card_item_codigo)
        var card_item_view: View = itemView.findViewById(R.id.view)


    }
}
