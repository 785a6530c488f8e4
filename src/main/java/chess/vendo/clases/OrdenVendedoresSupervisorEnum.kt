/*
 * Names the orderings that this enum offers for a supervisor's list of vendedores, and turns a
 * stored string back into one of them.
 */
package chess.vendo.clases

enum class OrdenVendedoresSupervisorEnum {
    CONEXION, MAYOR_VISITAS, MENOR_VISITAS, MAYOR_RELEVAMIENTOS, MENOR_RELEVAMIENTOS;

    companion object {
        fun toEnum(myEnumString: String?): OrdenVendedoresSupervisorEnum {
            var ovse: OrdenVendedoresSupervisorEnum
            try {
                ovse = OrdenVendedoresSupervisorEnum.valueOf(myEnumString!!)
            } catch (e: Exception) {
                ovse = OrdenVendedoresSupervisorEnum.CONEXION
            }

            return ovse;
        }
    }
}
