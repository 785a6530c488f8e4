/*
 * Callback fired when a user selects a preparation list item.
 */
package chess.vendo.view.pedido.interfaces

import chess.vendo.view.general.classes.RvItemPreparacionPedido

interface UserClickSeleccionPreparaPedido {

    fun oncUserClickSeleccionPreparaPedido(itemPreparaPedido: RvItemPreparacionPedido)
}
