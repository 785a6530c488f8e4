/*
 * Adapts a list of LinCredItem for an AdapterView, reusing the empresa card layout and titling
 * each credit line as "#cod des". Closed rows are recycled through a holder kept in the view tag,
 * while drop-down rows are inflated anew on each call. getItem and getItemId hand back the
 * position, so callers index the list themselves.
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

class RVAdapterLinCred( _ctx: Context, lista: List<LinCredItem>) : BaseAdapter(){
    var ctx : Context = _ctx
    var lista = lista
    //-----------------------------------------------------------------------------------------------------------------------------------------
    override fun getView(i: Int, vista: View?, padre: ViewGroup?): View {
        val holder: RVAdapterLinCred.CargaViewHolder
        var localConvertView = vista

        // A row is inflated only when the AdapterView offers nothing to reuse, and the holder is
        // tagged onto it so reused rows skip the lookups.
        if (localConvertView == null) {
            localConvertView =
                LayoutInflater.from(ctx).inflate(R.layout.card_layout_empresa_item, null, false)
            holder = CargaViewHolder(localConvertView)
            localConvertView.tag = holder
        } else {
            holder = localConvertView.tag as CargaViewHolder
        }
        holder.card_item_reserva_tv_title.textSize= 12f
        // With cod 5 and des "Anual" the title reads "#5 Anual"; a null cod or des is printed as
        // the text null.
        holder.card_item_reserva_tv_title.text = "#${lista[i].cod} ${lista[i].des}"

        // The code field gets the same cod, shown as "null" when cod is null, and is skipped if
        // the layout has no card_item_codigo.
        holder.card_item_codigo?.text = lista[i].cod.toString()
        return localConvertView!!
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------
    override fun getDropDownView(i: Int, vista: View?, padre: ViewGroup?): View {
        // Unlike getView, the drop-down row leaves the code field and the text size as the layout
        // defines them, and it forces the view with id view to be visible.
        val localConvertView = View.inflate(ctx, R.layout.card_layout_empresa_item, null)
        val holder = CargaViewHolder(localConvertView)
        holder.card_item_reserva_tv_title.text = "#${lista[i].cod} ${lista[i].des}"
        holder.card_item_view.visibility = View.VISIBLE

        return localConvertView
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------
    override fun getCount(): Int {
        // If reading the size throws, the adapter reports 0 rows.
        var tot = 0
        try {
            tot = lista.size
        } catch (ex: Exception) {
        }

        return tot
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------
    override fun getItem(position: Int): Any {
        // Returns the position, not the LinCredItem at it.
        return position
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------
    override fun getItemViewType(position: Int): Int {
        // Every position is its own view type, so a row is recycled only for the position that
        // created it.
        return position
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------
    inner class CargaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Non-null fields throw at construction when the inflated layout lacks the id, while
         * card_item_codigo may be null.
         */
        var card_item_conductor_rl_main: LinearLayout = itemView.findViewById(R.id.card_item__rl_main)
        var card_item_reserva_tv_title: TextView = itemView.findViewById(R.id.card_item__tv_title)
        var card_item_codigo: TextView? = itemView.findViewById(R.id.card_item_codigo)
        var card_item_view: View = itemView.findViewById(R.id.view)


    }
}
