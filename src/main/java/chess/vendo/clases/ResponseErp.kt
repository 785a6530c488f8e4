/*
 * Converts an ERP response to and from JSON through one file-level Klaxon instance, which toJson
 * and fromJson share.
 */
package chess.vendo.clases

import com.beust.klaxon.Klaxon

private val klaxon = Klaxon()

data class ResponseErp (
        val eSaldoCli: List<ESaldoCLI>,
        val eLincred: List<ELinCred>?,
        val eDetalleSaldo: List<EDetalleSaldo>,
        val ttOK: List<TtOK>) {
    public fun toJson() = klaxon.toJsonString(this)

    companion object {
        // Klaxon's parse returns a nullable ResponseErp, so callers must handle null.
        public fun fromJson(json: String) = klaxon.parse<ResponseErp>(json)
    }
}
