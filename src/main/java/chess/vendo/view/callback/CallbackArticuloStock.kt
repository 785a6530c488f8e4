package chess.vendo.view.callback

import androidx.recyclerview.widget.DiffUtil

import chess.vendo.clases.ArticuloStk

/**
 * Differences between two stock lists: the same article is the same code, and its content has not
 * changed while its quantities stay equal.
 */
class CallbackArticuloStock(private val oldList: ArrayList<ArticuloStk>, private val newList: ArrayList<ArticuloStk>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].codigo == newList[newItemPosition].codigo &&
                oldList[oldItemPosition].btnMostrarMas == newList[newItemPosition].btnMostrarMas
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val viejo = oldList[oldItemPosition]
        val nuevo = newList[newItemPosition]
        return viejo.stkcan == nuevo.stkcan && viejo.stkres == nuevo.stkres &&
                viejo.cantinicial == nuevo.cantinicial && viejo.cantrestante == nuevo.cantrestante
    }
}
