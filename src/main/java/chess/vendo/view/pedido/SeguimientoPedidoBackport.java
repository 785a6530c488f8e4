/*
 * Declares an empty final class with no fields or methods.
 */
package chess.vendo.view.pedido;

public final class SeguimientoPedidoBackport {
}
