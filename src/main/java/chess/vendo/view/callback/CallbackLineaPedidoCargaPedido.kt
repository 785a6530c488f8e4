/*
 * Tells DiffUtil how the old and new order-line lists differ, so a RecyclerView redraws only the
 * changed rows. Rows match on codigo, cantidad and resto, and their contents are compared with
 * LineaPedido equality.
 */
package chess.vendo.view.callback

import androidx.recyclerview.widget.DiffUtil

import chess.vendo.dao.LineaPedido

class CallbackLineaPedidoCargaPedido(private val oldList: ArrayList<LineaPedido>, private val newList: ArrayList<LineaPedido>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    /**
     * Quantities are part of the identity, so a line whose cantidad or resto changed counts as one
     * row removed and another inserted, not as a changed row.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].codigo == newList[newItemPosition].codigo &&
                oldList[oldItemPosition].cantidad == newList[newItemPosition].cantidad &&
                oldList[oldItemPosition].resto == newList[newItemPosition].resto
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
