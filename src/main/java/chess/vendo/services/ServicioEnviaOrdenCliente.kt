/*
 * Saves a new visiting order for a list of clients, first in the local database, then on an ERP
 * server over plain Apache HTTP, and finally on a portal through Retrofit. A caller binds to the
 * service, registers a CallBackProgreso and calls performOperation, which runs a
 * task_reordenarCliente in the background. The task's steps share the failure flag falloorden and
 * the message fallomsj, and onPostExecute turns them into an onError or onSuccess call. The
 * "OrdenCliente" preference is set to "erp" or "portal" when the matching send fails, and cleared
 * to "" when a send is confirmed.
 */
package chess.vendo.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Binder
import android.os.IBinder
import android.util.Log
import android.widget.Toast

import chess.Application
import chess.vendo.R
import chess.vendo.clases.OrdenCliVo
import chess.vendo.clases.ParametrosServicioCliente
import chess.vendo.dao.Cliente
import chess.vendo.entites.ErrorVO
import chess.vendo.entites.ErrorVO2
import chess.vendo.interfaces.ServicioClienteOrdenamiento
import chess.vendo.persistences.DatabaseManager
import chess.vendo.services.retrofit.PreventaServices
import chess.vendo.view.callback.CallBackProgreso
import chess.vendo.view.general.classes.Constantes
import chess.vendo.view.general.classes.RespuestaEnvio
import chess.vendo.view.general.util.Util

import com.google.gson.Gson

import java.net.URLEncoder

import okhttp3.MediaType
import okhttp3.RequestBody

import org.apache.commons.lang.StringEscapeUtils
import org.apache.http.HttpStatus
import org.apache.http.client.methods.HttpPost
import org.apache.http.client.protocol.ClientContext
import org.apache.http.entity.StringEntity
import org.apache.http.impl.client.BasicCookieStore
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.impl.cookie.BasicClientCookie
import org.apache.http.protocol.BasicHttpContext
import org.apache.http.protocol.HttpContext
import org.apache.http.util.EntityUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bound service: all real work enters through performOperation on the instance returned by
 * LocalBinder, not through onStartCommand.
 */
class ServicioEnviaOrdenCliente : Service() {

    /**
     * These two live on the service, not on the task, so every task run resets, writes and reads
     * the same pair; 1 marks a failure and fallomsj carries the text shown to the user.
     */
    private var falloorden:Int = 0
    private var fallomsj:String = ""
    /**
     * When true, performOperation and onPostExecute skip every progress, error and success
     * callback, so a sync-driven run finishes silently.
     */
    var isCallFromSincro:Boolean = false
    val TAG = "ServicioEnviaOrdenCliente"
    private val binder = LocalBinder()
    /**
     * Holds at most one listener; a later registerCallback replaces the earlier one.
     */
    private var callback: CallBackProgreso? = null
    val intentBro: Intent? = null


    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    /**
     * Lets a client that binds in the same process reach the service object directly and call
     * registerCallback and performOperation on it.
     */
    inner class LocalBinder : Binder() {
        val service: ServicioEnviaOrdenCliente
            get() = this@ServicioEnviaOrdenCliente
    }

    fun registerCallback(callback: CallBackProgreso) {
        this.callback = callback
    }

    /**
     * Compares by identity, so unregistering a listener that was already replaced does not clear
     * the newer one.
     */
    fun unregisterCallback(callback: CallBackProgreso) {
        if (this.callback === callback) this.callback = null
    }

    /**
     * Records the sync flag before starting the task, because onPostExecute reads isCallFromSincro
     * later to decide whether to report.
     */
    fun performOperation(listaClientes: List<Cliente>, manager: DatabaseManager, context: Context, _isCallFromSincro: Boolean) {
        isCallFromSincro = _isCallFromSincro
        if(!_isCallFromSincro){
            callback?.onInitProgress(" Guardando nuevo ordenamiento ")
        }
        // A fresh AsyncTask is built on every call, since an AsyncTask instance can run only once;
        // execute has to be called on the main thread.
        task_reordenarCliente(listaClientes,manager,context).execute()

    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "BackgroundTaskService is ready to conquer!")
    }

    /**
     * START_STICKY lets the system recreate the service if it is killed while started, but
     * starting it does no work by itself.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "BackgroundTaskService is performing a task! Don't disturb, please!")

        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "BackgroundTaskService says goodbye!")
    }

    fun log(str: String) {
        Log.d(TAG, "log: $str")
    }

    /**
     * Runs in three stages: reordenarCliente saves locally and to the ERP, enviarOrdenPortal
     * queues the portal send, and onPostExecute reports through the service callback.
     */
    inner class task_reordenarCliente(listaClientes: List<Cliente>, manager: DatabaseManager, context: Context) :  AsyncTask<String, String, RespuestaEnvio>() {

        var value: String? = null
        var param: String? = null
        val manager: DatabaseManager = manager
        val listaClientes: List<Cliente> = listaClientes
        val context:Context = context
        /**
         * doInBackground returns this object unchanged, so onPostExecute sees the fields of a
         * freshly built RespuestaEnvio.
         */
        var retornarRespuesta: RespuestaEnvio = RespuestaEnvio()

        override fun onPreExecute() {
            super.onPreExecute()

        }

        override fun doInBackground(vararg params: String?): RespuestaEnvio {
            //reordenar los clientes
            Log.d("CLICK"," SERVICIO")
            // Cleared first so that a failure left by an earlier run cannot block this run's
            // portal send or reach its report.
            falloorden = 0
            fallomsj = ""
            reordenarCliente()
            // The portal is tried only when the local save and any ERP send succeeded. This also
            // covers a company with no ERP server, where the ERP block is skipped and falloorden
            // stays 0.
            if (falloorden == 0) {
                enviarOrdenPortal()
            }
            return retornarRespuesta
        }

        override fun onPostExecute(respuestaEnvio: RespuestaEnvio) {
            super.onPostExecute(respuestaEnvio)

            // Starts from the message of the failed step, so a failure report always begins with
            // fallomsj.
            var mensaje = StringBuilder().append(fallomsj)

            if (falloorden == 1) {
                try {
                    // Appends the response message only when it holds real text; a blank value or
                    // the literal string "null" is left out.
                    if(respuestaEnvio.mensaje != null && !respuestaEnvio.mensaje.isNullOrBlank() && !respuestaEnvio.mensaje.equals("null")){
                        mensaje.append("""${respuestaEnvio.mensaje}""")
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
                if (!isCallFromSincro) {
                    callback?.onError(Throwable(mensaje.toString()))
                }
            } else if (respuestaEnvio.status == 2) {
                if (!isCallFromSincro) {
                    callback?.onError( Throwable(respuestaEnvio.mensaje))
                }
            } else {
                if (!isCallFromSincro) {
                    // Can fire before the portal has answered, because enviarOrdenPortal only
                    // queues its request; the portal result reaches only the preference, the toast
                    // and the OrdenCliVo table.
                    callback?.onSuccess( true,"Guardado correcto")
                }
            }
        }



        /**
         * Saves the order locally and then, if an ERP server is configured, logs in with a form
         * post, takes the first session cookie and posts the order JSON with it. Every failure
         * sets falloorden to 1 and a message, and every failure after the local save also sets the
         * preference to "erp".
         */
        private  fun reordenarCliente(){
            val empresa = manager.obtenerEmpresa()

            // Read before any step writes the preference, so it still shows whether an earlier ERP
            // send was pending when this run started.
            val respaldo = Util.cargarPreferencia("OrdenCliente", "", Application.context)
            val host = empresa.servidorerp?.trim()
            val puerto = empresa.puertoerp?.trim()

            try{
                // The local save comes first and always runs; if it throws, nothing is sent to
                // either server.
                manager.actualizaOrdenClientes(listaClientes)
            }catch (e:Exception){
                e.printStackTrace()
                falloorden = 1
                fallomsj = resources.getString(R.string.error_al_grabar_el_cliente)
                return
            }

            // With no ERP host the block is skipped entirely and the order goes only to the
            // portal.
            if (empresa.servidorerp != null && empresa.servidorerp != "") {

                val usuarioErp = empresa.usuarioErp.trim()
                val passErp = empresa.passwordErp.trim()

                try {

                    falloorden = 0

                    try {
                        if (manager == null) return
                        // An empty list returns here with falloorden still 0, so enviarOrdenPortal
                        // runs next, gets "" from generarParametrosYGuardarOrdenClientes and fails
                        // with the reorder error message.
                        if (listaClientes == null || listaClientes.isEmpty()) return

                        // Both values are URL-encoded for the form body; for example, a user name
                        // "a&b" is sent as "a%26b", so the & cannot split the field.
                        val postParameters: String = "j_username=" + URLEncoder.encode(usuarioErp, "UTF-8") + "&j_password=" + URLEncoder.encode(passErp, "UTF-8")

                        val httpClientAut = DefaultHttpClient()
                        val postRequest = HttpPost("http://" + host + ":" + puerto + "/static/auth/j_spring_security_check")
                        postRequest.addHeader("Content-type","application/x-www-form-urlencoded;charset=UTF-8")
                        postRequest.addHeader("Accept", "application/json,text/plain,*/*")

                        val input = StringEntity(postParameters, "UTF8")
                        postRequest.setEntity(input)


                        val response = httpClientAut.execute(postRequest)
                        try {
                            Util.guardaLog(" reordenarCliente autentica -> URL:" + "http://" + host + ":" + puerto + "/static/auth/j_spring_security_check", Application.context)
                            Util.guardaLog(" reordenarCliente autentica-> body:" + "j_username=" + usuarioErp + "&j_password=****", Application.context)
                            Util.guardaLog(" reordenarCliente autentica-> response:" + response.statusLine, Application.context)
                        }catch (e:Exception){}

                        // The body is consumed and the cookies are copied before the connection
                        // manager is shut down, because the second request uses a new client and
                        // gets the session only from these saved values.
                        val entity = response.entity
                        entity?.consumeContent()
                        System.out.println("Initial set of cookies:")
                        val cookies: List<org.apache.http.cookie.Cookie> = httpClientAut.getCookieStore().getCookies()
                        httpClientAut.connectionManager.shutdown()

                        // Any status other than 200, including redirects, is treated as bad
                        // credentials.
                        if (response.statusLine.statusCode != 200) {

                            //fallo por mala credencial
                            Util.guardarPreferencia("OrdenCliente", "erp", context)
                            falloorden = 1
                            fallomsj = "Las credenciales configuradas en el sistema son incorrecta . Por favor comuníquese con mesa de ayuda para reportar el error."
                            return
                        }


                        // An empty cookie list throws here, and the catch below turns that into
                        // the "No pudimos conectarnos" failure.
                        param = cookies[0].name
                        value = cookies[0].value

                        if (param == "") {

                            //fallo por no autenticar
                            Util.guardarPreferencia("OrdenCliente", "erp", context)
                            falloorden = 1
                            fallomsj = "Las credenciales configuradas en el sistema son incorrecta . Por favor comuníquese con mesa de ayuda para reportar el error."
                            return
                        }
                    } catch (e0: Exception) {
                        //fallo por login
                        e0.printStackTrace()
                        // Even after a failed login, the parameters are still generated, so the
                        // OrdenCliVo rows are inserted and the itc numbers are assigned locally
                        // before returning.
                        falloorden = 1
                        Util.guardarPreferencia("OrdenCliente", "erp", context)
                        fallomsj = "No pudimos conectarnos. Intente nuevamente más tarde."

                        generarParametrosYGuardarOrdenClientes(EnumTipoBackend.ERP)
                        return
                    }
                } catch (e: Exception) {
                    // Reached only when something escapes the inner catch, for example a throw
                    // inside it, and reports it as a credentials failure.
                    e.printStackTrace()
                    falloorden = 1
                    Util.guardarPreferencia("OrdenCliente", "erp", context)
                    fallomsj = "Las credenciales configuradas en el sistema son incorrecta . Por favor comuníquese con mesa de ayuda para reportar el error."
                    generarParametrosYGuardarOrdenClientes(EnumTipoBackend.ERP)
                    return
                }


                // Builds the ERP form of the JSON, wrapped in dsOrdenClientes, and inserts the
                // OrdenCliVo rows; a blank result means the list, the company or the user was
                // missing, or building it threw.
                val orden =generarParametrosYGuardarOrdenClientes(EnumTipoBackend.ERP)
                if (orden.isNullOrBlank()) {
                    falloorden = 1
                    Util.guardarPreferencia("OrdenCliente", "erp", context)
                    fallomsj = "Ocurrió un error al reordenar los clientes. Inténtelo nuevamente."
                    return
                }

                try {


                    // The company is read again here because the send URL and the cookie domain
                    // are built from the untrimmed fields, which are trimmed below.
                    val empresa = manager.obtenerEmpresa()

                    val postParametersEnviaLlamada = StringBuilder()


                    var url = "http://"
                    url += empresa.servidorerp.trim()
                    url += ":"
                    url += empresa.puertoerp.trim()
                    url += "/web/api/vendo/v1/rutas/actualizarOrdenClientes"

                    /***
                     * Autentica
                     */
                    val autenticaUrl = empresa.servidorerp.trim()

                    val cookieStore = BasicCookieStore()
                    val cookie0 = BasicClientCookie(param, value)

                    // The cookie gets the ERP host as its domain and "/" as its path, so the
                    // cookie store sends it with the request to the same host.
                    cookie0.setDomain(autenticaUrl)
                    cookie0.setPath("/")
                    cookieStore.addCookie(cookie0)


                    postParametersEnviaLlamada.append(orden)


                    val httpClient = DefaultHttpClient()
                    val postRequest: HttpPost
                    postRequest = HttpPost(url)

                    postRequest.addHeader("Content-Type", "application/json")
                    postRequest.addHeader("Accept", "application/json")

                    val localContext: HttpContext = BasicHttpContext()


                    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore)
                    val input = StringEntity(postParametersEnviaLlamada.toString(), "UTF8")

                    postRequest.setEntity(input)


                    // The local context carries the cookie store, which is how the login session
                    // reaches this request.
                    val response = httpClient.execute(postRequest, localContext)


                    try {
                        Util.guardaLog(" reordenarCliente -> URL:" + url, Application.context)
                        Util.guardaLog(" reordenarCliente -> response:" + response.statusLine, Application.context)
                    }catch (e:Exception){}

                    var respuestaTxt: String?
                    if (response.statusLine.statusCode == HttpStatus.SC_OK || response.statusLine.statusCode == HttpStatus.SC_CREATED) {

                        // The entity is read into a string before the connection manager is shut
                        // down, because shutting down first would close the stream.
                        val realJsonText = EntityUtils.toString(response.entity)
                        httpClient.connectionManager.shutdown()
                        // Unescaped twice, the second time only when the text is not empty; for
                        // example, a quote that arrives as \\\" becomes \" after the first pass
                        // and " after the second.
                        respuestaTxt = StringEscapeUtils.unescapeJava(realJsonText)
                        if (respuestaTxt != null && respuestaTxt != "") {
                            respuestaTxt = StringEscapeUtils.unescapeJava(respuestaTxt)
                        }

                        // A non-empty ttError array fails the send with the msj of its first
                        // entry; other entries are ignored.
                        val errores = chess.vendo.view.general.util.Util.procesarJson("ttError", respuestaTxt)
                        if (errores != null && errores.isJsonArray && errores.size() > 0) {

                            val error: ErrorVO2 = Gson().fromJson(errores.get(0), ErrorVO2::class.java)

                            Util.guardarPreferencia("OrdenCliente", "erp", Application.context)
                            falloorden = 1
                            fallomsj = error.msj
                            //fallo por respuesta error
                            return
                        } else {
                            //validad respuesta ok
                            val respuestajson = chess.vendo.view.general.util.Util.procesarJsonOK("ttOK", respuestaTxt)
                            // A reply that has neither errors nor a ttOK element counts as a
                            // failed save.
                            if (respuestajson == null) {
                                //fallo excepcion
                                Util.guardarPreferencia("OrdenCliente", "erp", Application.context)
                                falloorden = 1
                                fallomsj = resources.getString(R.string.error_al_grabar_el_cliente)
                                return
                            } else if (respuestajson.isJsonArray) {

                                // The pending "erp" mark is cleared only if it was set when the
                                // run began; a "portal" mark from an earlier run stays.
                                if (respaldo == "erp") {
                                    Util.guardarPreferencia("OrdenCliente", "", Application.context)
                                }
                            }
                            //envio ok
                        }
                        // A successful ERP send returns here with falloorden still 0, which lets
                        // doInBackground go on to the portal.
                        return


                    } else {
                        //error en la respuesta
                        response.entity?.consumeContent()
                        // Only a status other than 200 or 201 falls through this branch to the log
                        // line after the try.
                        httpClient.connectionManager.shutdown()
                        Util.guardarPreferencia("OrdenCliente", "erp", Application.context)
                        falloorden = 1
                        fallomsj = resources.getString(R.string.error_conexion_host2)
                    }
                } catch (e: Exception) {

                    // A network or parsing exception ends the ERP stage as a connection failure,
                    // and its message is also written to the log.
                    falloorden = 1
                    fallomsj = resources.getString(R.string.error_conexion_host2)
                    e.printStackTrace()

                    Util.guardarPreferencia("OrdenCliente", "erp", context)

                    try {
                        Util.guardaLog(" reordenarCliente -> err:" + e.message, Application.context)
                    }catch (e:Exception){}
                    return
                }
                // Runs only after a non-success HTTP status, because every other path above has
                // already returned.
                try {
                    Util.guardaLog(" reordenarCliente -> err:" + fallomsj+ "}", Application.context)
                }catch (e:Exception){}
            }

        }

        /**
         * Builds the portal form of the JSON, which has no dsOrdenClientes wrapper, and queues it
         * with Retrofit. Only a blank payload changes falloorden here; the reply only updates the
         * preference, shows a toast and clears the table.
         */
        fun enviarOrdenPortal(){

            // Called again on the success path, so the OrdenCliVo rows are inserted and the itc
            // numbers are reassigned once more, this time for the portal.
            val orden =generarParametrosYGuardarOrdenClientes(EnumTipoBackend.PORTAL)
            if (orden.isNullOrBlank()) {
                falloorden = 1
                Util.guardarPreferencia("OrdenCliente", "erp", context)
                fallomsj = "Ocurrió un error al reordenar los clientes. Inténtelo nuevamente."
                return
            }


            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), orden)

            val empresa = manager.obtenerEmpresa()
            val conexionesPaises = manager.obtenerConexionesPaises()


            // The portal address comes from the country connection record, not from the company's
            // ERP fields, and uses the long timeout constant.
            val servicios = PreventaServices().CustomPreventaServices(Constantes.timeout_largo, conexionesPaises.servidor_rest)
                .create(ServicioClienteOrdenamiento::class.java)
            val llamada = servicios.enviar(body)

            Util.guardaLog("Request: " + llamada.request(), context)
            Util.guardaLog("Request Body: " + orden, context)

            // enqueue returns at once, so doInBackground can return before either callback runs.
            llamada.enqueue(object : Callback<String> {

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    Util.guardaLogModoTester("onResponse: " + response.body(), empresa, context)

                    if (response.isSuccessful) {
                        //Escucha de errores
                        var respuestaTxt = response.body()
                        if (respuestaTxt != null && respuestaTxt != "") {
                            respuestaTxt = StringEscapeUtils.unescapeJava(respuestaTxt)
                        }

                        // The portal reports errors under "ttErr", not under the ERP key
                        // "ttError", and its body is unescaped only once.
                        val errores = chess.vendo.view.general.util.Util.procesarJson("ttErr", respuestaTxt)
                        if (errores != null && errores.isJsonArray &&   errores.size() > 0) {

                            val error: ErrorVO = Gson().fromJson(errores.get(0), ErrorVO::class.java)

                            // A portal error only marks the preference as "portal"; falloorden and
                            // fallomsj are left unchanged.
                            Util.guardarPreferencia("OrdenCliente", "portal", Application.context)
                            return
                        } else {
                            //validad respuesta ok
                            val respuestajson = chess.vendo.view.general.util.Util.procesarJsonOK("ttOK", respuestaTxt)
                            if (respuestajson == null) {
                                Util.guardarPreferencia("OrdenCliente", "portal", Application.context)
                                return
                            } else if (respuestajson.isJsonArray) {
                                // Only a non-empty ttOK array clears the preference, shows the
                                // toast and clears the local OrdenCliVo table; an empty array
                                // leaves everything as it was.
                                if(respuestajson.size() > 0){
                                    Util.guardarPreferencia("OrdenCliente", "", Application.context)

                                    Toast.makeText(context, "Se actualizó el orden correctamente", Toast.LENGTH_LONG).show()

                                    //borrar lista
                                    manager.borrarTablaOrdenCliVo()
                                }
                            }
                            //envio ok
                        }
                    } else {

                        // An HTTP error status also marks the portal send as pending.
                        Util.guardarPreferencia("OrdenCliente", "portal", Application.context)
                    }
                }

                // A transport failure, such as a timeout or no connection, also marks the portal
                // send as pending.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    Util.guardarPreferencia("OrdenCliente", "portal", Application.context)
                }

            })
        }

        /**
         * Numbers the valid clients, saves the numbers locally and returns the request JSON for
         * the chosen backend. It returns "" when the list is empty, when the company or user is
         * missing, or when building the JSON throws.
         */
        private fun generarParametrosYGuardarOrdenClientes(backend:EnumTipoBackend): String{

            try {


                if (listaClientes.isEmpty()) return ""

                val empresa = manager.obtenerEmpresa()
                val usuario = manager.obtenerUsuario()

                if (empresa == null) return ""
                if (usuario == null) return ""


                val vendedorId = empresa.cvn.toString()

                val usuarioVendoParametro = ParametrosServicioCliente()
                // idvendedor is cvn as a string, and clave is always sent empty.
                usuarioVendoParametro.idempresa = empresa.cem
                usuarioVendoParametro.idvendedor = vendedorId
                usuarioVendoParametro.clave = ""
                usuarioVendoParametro.setImei(Util.obtenerImei(context))

                try {

                    // Sucursal and fuerza de ventas each have their own try, so a failure on
                    // either one only leaves that field unset instead of stopping the build.
                    usuarioVendoParametro.setIdsucursal(empresa.suc.toString())

                } catch (e: Exception) {
                    e.printStackTrace()
                }


                try {
                    usuarioVendoParametro.setIdfuerzaventas(empresa.idesquema.toString())

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                var listaOrdenCliVo: ArrayList<OrdenCliVo> = ArrayList()
                var index = 0
                for (cliente in listaClientes) {

                    // Skips clients whose cli is null, "", or "0", or whose nom is "". For
                    // example, clients with cli "10", "0" and "12" get positions 1 and 2, and the
                    // one with "0" keeps its old itc.
                    if (cliente.cli != null && cliente.cli != "" && cliente.cli != "0" && !cliente.nom.equals("")) {
                        // The position is taken before the add, so an entry that fails inside the
                        // try leaves a gap in the numbering.
                        index = index + 1
                        try {
                            if (cliente != null) {
                                listaOrdenCliVo.add(
                                    OrdenCliVo(
                                        cliente.cli,
                                        index,
                                        cliente.rut
                                    )
                                )
                                // Writes the position back into the Cliente object that the caller
                                // passed in, so the caller's list reflects the new order.
                                cliente.itc = index
                            }
                        } catch (e: Exception) {
                            Util.guardarPreferencia("OrdenCliente", "erp", context)
                            Util.guardaLog("$TAG- Error al guardar ordenamiento(1): ${e.message}", context)
                            e.printStackTrace()


                        }
                    }

                }

                // An empty list skips the insert, but the JSON is still built and returned with an
                // empty ttOrdenCli array.
                if (!listaOrdenCliVo.isEmpty()) {
                    manager.insertarOrdenCliVO(listaOrdenCliVo)
                }

                //lista ttUsuarioVendo
                val usuarioVendoParametroList: MutableList<ParametrosServicioCliente> = mutableListOf()
                // ttUsuarioVendo is always a list with exactly one entry.
                usuarioVendoParametroList.add(usuarioVendoParametro)

                //map de parametros

                val data = HashMap<String, Any>()
                data["ttOrdenCli"] = listaOrdenCliVo
                data["ttUsuarioVendo"] = usuarioVendoParametroList
                // ERP gets {"dsOrdenClientes": <map>} and the portal gets the bare map; both
                // contain the ttOrdenCli and ttUsuarioVendo keys.
                return when (backend) {
                    EnumTipoBackend.ERP -> "{" + "\"dsOrdenClientes\":" + Gson().toJson(data) + "}"
                    EnumTipoBackend.PORTAL -> Gson().toJson(data)
                }
            }catch (e:Exception){
                // The failure is marked as an ERP failure even when the call came from the portal
                // path.
                falloorden = 1
                fallomsj = resources.getString(R.string.error_conexion_host2)
                Util.guardarPreferencia("OrdenCliente", "erp", Application.context)
                return ""
            }
        }
    }

    /**
     * Chooses between the two JSON envelopes built by generarParametrosYGuardarOrdenClientes.
     */
    enum class EnumTipoBackend{
        ERP,
        PORTAL
    }

}
