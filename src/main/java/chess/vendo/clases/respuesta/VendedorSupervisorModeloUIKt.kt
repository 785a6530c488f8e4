/*
 * Maps VendedoresSupervisor to VendedorSupervisorModeloUI by position, copying the first three
 * fields.
 */
@file:JvmName("VendedorSupervisorModeloUIKt")

package chess.vendo.clases.respuesta

fun VendedoresSupervisor.toModeloUI() = VendedorSupervisorModeloUI(
    this.idvendedor,
    this.nombre,
    this.telefono,
)
