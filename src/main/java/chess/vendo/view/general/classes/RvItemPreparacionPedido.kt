/*
 * Holds one article row of an order-preparation list, with its images, descriptions, quantities,
 * price, section and state flags. The var flags change after construction and take part in equals
 * and hashCode.
 */
package chess.vendo.view.general.classes

data class RvItemPreparacionPedido(
    val idArticulo: Int,
    val imagen: String,
    val imagen_completa: String,
    val descArticulo: String,
    val detalle: String,
    val cantidad: Int,
    val resto: Int,
    val cantidadstr: String,
    var isPreparado: Boolean,
    val precioFinal: Double,
    val orden: Int,
    val seccion: String,
    var isMuestraSeccion: Boolean,
    val idCabecera: Int,
    var seleccion: Boolean,
    val desxvoz: String,
    var esRetirar: Boolean = false
) {
    /**
     * Declared in the body, so it stays out of equals, hashCode and copy.
     */
    var position = 0

    /**
     * Leaves out imagen_completa but includes position.
     */
    override fun toString(): String {
        return "RvItemPreparacionPedido(idArticulo=$idArticulo, imagen='$imagen', descArticulo='$descArticulo', detalle='$detalle', cantidad=$cantidad, resto=$resto, cantidadstr='$cantidadstr', desxvoz='$desxvoz', isPreparado=$isPreparado, precioFinal=$precioFinal, orden=$orden, seccion='$seccion', isMuestraSeccion=$isMuestraSeccion, idCabecera=$idCabecera, seleccion=$seleccion, position=$position, esRetirar=$esRetirar)"
    }
}
