/*
 * Single-method callback that receives the CuentaCorrienteItem passed to onUserClick.
 */
package chess.vendo.clases

interface UserClickSeleccionCuentaCorriente {
    fun onUserClick(item: CuentaCorrienteItem)
}
