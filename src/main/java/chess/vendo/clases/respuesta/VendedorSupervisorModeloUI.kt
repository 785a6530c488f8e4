/*
 * Holds one vendedor's values as a data class; toModeloUI fills only idvendedor, nombre and
 * telefono, leaving the rest at defaults.
 */
package chess.vendo.clases.respuesta

/**
 * Every parameter has a default, so positional calls may pass any leading prefix; only nombre is
 * val.
 */
data class VendedorSupervisorModeloUI (
    var idvendedor: Int = 0,
    val nombre: String? = null,
    var telefono: String? = null,
    var visitados: Int? = null,
    var sinVisitar: Int? = null,
    var horaPrimeraConexion: String? = null,
    var horaUltimaConexion: String? = null,
    var latUltimaUbicacion: Double? = null,
    var lonUltimaUbicacion: Double? = null,
    var estadoConexion: Int? = null,
    var horaPrimeraVisita: String? = null,
    var tiempoPromedio: Int = 0,
    var total: Int? = null,
    var relevados: Int? = null,
    var avance: Float? = null,
)
