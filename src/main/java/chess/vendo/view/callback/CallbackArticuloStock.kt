package chess.vendo.view.callback

import androidx.recyclerview.widget.DiffUtil

import chess.vendo.clases.ArticuloStk

/**
 * Diferencias entre dos listas de stock: el mismo artículo es el mismo código, y su contenido no
 * cambió mientras sus cantidades sigan iguales.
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
