/*
 * Sends an account-management item as JSON in a PUT to the obtenerSaldo endpoint on the ERP server
 * and wraps the outcome in a RespuestaEnvio. The server host and port come from the company record
 * in the local database. One cookie, built from param and value, is attached through a per-request
 * HTTP context. Callers read the result from status: 1 means no internet, 2 means success with
 * responseErp set, and 3 means any failure. An empty 200 body returns the envio without setting
 * any of its fields.
 */
package chess.vendo.view.general.util

import android.content.Context
import android.util.Log
import chess.vendo.GestionCuentaCorrienteActivity
import chess.vendo.R
import chess.vendo.clases.ResponseErp
import chess.vendo.persistences.DatabaseManager
import location.service.EstadoConexion
import chess.vendo.view.general.classes.RequestERP
import chess.vendo.view.general.classes.RespuestaEnvio
import com.google.gson.Gson
import org.apache.http.client.methods.HttpPut
import org.apache.http.client.protocol.ClientContext
import org.apache.http.entity.StringEntity
import org.apache.http.impl.client.BasicCookieStore
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.impl.cookie.BasicClientCookie
import org.apache.http.protocol.BasicHttpContext
import org.apache.http.protocol.HttpContext
import org.apache.http.util.EntityUtils

class UtilKotlin {

    /**
     * Synchronized on the UtilKotlin instance, so concurrent calls through the same object run one
     * at a time.
     */
    @Synchronized
    fun ObtenerDetalleGestion(
        contexto: Context?,
        managerBDLocal: DatabaseManager?, param: String, value: String, item: GestionCuentaCorrienteActivity.Item
    ): RespuestaEnvio {
        val envio = RespuestaEnvio()
        // Checked before any database or network work, so an offline device gets status 1 at once;
        // contexto must be non-null here to read the message.
        if (!EstadoConexion.verificarConexionInternet()){
            envio.mensaje = contexto!!.getString(R.string.error_conexion2)
            envio.status = 1
            envio.isCambioPrecio = false
            envio.isGraboConWarning = false
            return envio
        }
        try {


            // Util is initialized lazily because Util.guardaLog is used further down.
            if (Util.getInstanceUtil() == null) {
                Util.init(contexto)
            }
            val servidorERP: String
            val puertoERP: String
            var responseErp: ResponseErp?
            var body = ""
            var requestERP: RequestERP?

            try {
                val empresa = managerBDLocal!!.obtenerEmpresa()
                // The predicate strips spaces and control characters at both ends, so stray
                // whitespace never reaches the URL or the cookie domain.
                servidorERP = empresa.servidorerp.trim {it <= ' '}
                puertoERP = empresa.puertoerp.trim {it <= ' '}
                // This mutates the caller's item before it is serialized, so the 0 is sent to the
                // server and stays on the caller's object.
                if(!empresa.isDetalleDeudaPorFuerza){
                    item.fuerzaventa = 0
                }
                requestERP = RequestERP()
                requestERP.request = item
                body = Gson().toJson(item)

            }catch (ex: Exception){
                Log.d(Util.TAG, ex.message.toString())
                envio.mensaje = "No nos pudimos conectar para recuperar la información."
                envio.status = 3
                envio.isGraboConWarning = false
                return envio
            }
            var client: DefaultHttpClient? = null
            try {
                val cookieStorePedido = BasicCookieStore()
                // The cookie domain is set to the ERP host so the cookie matches the request being
                // sent.
                val ckPedido = BasicClientCookie(param, value)
                ckPedido.domain = servidorERP
                ckPedido.path = "/"
                cookieStorePedido.addCookie(ckPedido)
                client = DefaultHttpClient()
                val url = "http://$servidorERP:$puertoERP/web/api/vendo/v1/Recibos/obtenerSaldo"
                val putRequest = HttpPut(url)
                putRequest.addHeader("Content-Type", "application/json")
                putRequest.addHeader("Accept", "application/json")

                val localContext: HttpContext = BasicHttpContext()
                // The cookie store is bound to this execution's context rather than to the client.
                localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStorePedido)


                val input = StringEntity(body, "UTF8")
                putRequest.entity = input

                Util.guardaLog("ObtenerDetalleGestion URL: $url", contexto)
                Util.guardaLog("ObtenerDetalleGestion Body: $body", contexto)
                //Send the request
                val response = client.execute(putRequest, localContext)

                // Logging the status code is wrapped on its own so that a logging failure cannot
                // abort handling of the response.
                try {
                    Util.guardaLog("ObtenerDetalleGestion code:" + response.statusLine.statusCode, contexto)
                } catch (ex: Exception) {

                    ex.printStackTrace()
                }
                // Only HTTP 200 counts as success; every other code, including other 2xx codes,
                // gives status 3.
                if (response.statusLine.statusCode == 200) {
                    val jsonPedido = EntityUtils.toString(response.entity)
                    if (jsonPedido == null || jsonPedido == "") {
                        return envio
                    }
                    // Malformed JSON makes Gson throw, which the catch below turns into status 3.
                    responseErp = Gson().fromJson(jsonPedido, ResponseErp::class.java)

                    envio.responseErp = responseErp
                    envio.status = 2
                    return envio
                } else {
                    envio.mensaje = "No nos pudimos conectar para recuperar la información."
                    envio.status = 3
                    envio.isGraboConWarning = false
                    return envio
                }
            }
            catch (ex: Exception){
                try {
                    Log.d(Util.TAG, ex.message.toString())
                    envio.mensaje = "No nos pudimos conectar para recuperar la información."
                    envio.status = 3
                    envio.isGraboConWarning = false
                    return envio
                }catch (ex1: Exception){
                    Log.d(Util.TAG, ex1.message.toString())
                    envio.mensaje = "No nos pudimos conectar para recuperar la información."
                    envio.status = 3
                    envio.isGraboConWarning = false
                    return envio
                }
            }
            finally {
                // The finally block runs on every exit, including the returns above, so the
                // client's connections are shut down after each call.
                client?.connectionManager?.shutdown()
            }
        }catch (ex: Exception){
            Log.d(Util.TAG, ex.message.toString())
            envio.mensaje = "No nos pudimos conectar para recuperar la información."
            envio.status = 3
            envio.isCambioPrecio = false
            envio.isGraboConWarning = false
            return envio
        }
    }



}
