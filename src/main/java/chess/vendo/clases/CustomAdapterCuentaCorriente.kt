/*
 * Shows a list of account documents as cards, lets the user enter an amount to apply to each one,
 * and sends the chosen amounts to the server as one receipt. onCreateViewHolder stores the context
 * and currency prefix that every later step reads, so registrarRecibo only works after at least
 * one holder has been created. In edit mode, onBindViewHolder attaches a text watcher that writes
 * each typed amount into the item's ingresoImputar and asks the activity to recompute totals.
 * registrarRecibo then turns every item with a nonzero ingresoImputar into a ttComprobantes row,
 * adds one ttRecibos header, sends both as JSON in an HTTP PUT and maps the reply to a
 * RespuestaEnvio.
 */
package chess.vendo.clases

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import chess.vendo.EmpresasItem
import chess.vendo.GestionCuentaCorrienteActivity
import chess.vendo.LinCredItem
import chess.vendo.R
import chess.vendo.dao.Empresa
import chess.vendo.persistences.DatabaseManager
import location.service.EstadoConexion
import chess.vendo.view.general.classes.RespuestaEnvio
import chess.vendo.view.general.classes.dsRegistrarRecibo
import chess.vendo.view.general.classes.ttComprobantes
import chess.vendo.view.general.classes.ttRecibos
import chess.vendo.view.general.util.Util

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

import org.apache.http.HttpResponse
import org.apache.http.client.methods.HttpPut
import org.apache.http.client.protocol.ClientContext
import org.apache.http.entity.StringEntity
import org.apache.http.impl.client.BasicCookieStore
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.impl.cookie.BasicClientCookie
import org.apache.http.protocol.BasicHttpContext
import org.apache.http.util.EntityUtils

/**
 * pantalla picks the card mode: 0 hides the amount-to-apply block, 1 shows the applied amounts
 * with coloured outlines, and 2 makes the amount editable. ingreso is reduced as mode 1 rows are
 * bound. par and valu are the name and value of the session cookie sent by registrarRecibo.
 */
class CustomAdapterCuentaCorriente(val mList: List<CuentaCorrienteItem>
                                   , val userClickCallbacks: UserClickSeleccionCuentaCorriente
                                   , val manager: DatabaseManager
                                   , val selEmpresa: EmpresasItem
                                   , val pantalla:Int
                                   , var ingreso:Double
                                   , var gestionCuentaCorrienteActivity: GestionCuentaCorrienteActivity
                                   , var par : String?
                                   , var valu : String?):RecyclerView.Adapter<CustomAdapterCuentaCorriente.ViewHolder>(){

    /**
     * Tag used for every Log.d call in this adapter.
     */
    var TAG = "CustomAdapterServicios"
    /**
     * Assigned in onCreateViewHolder. Reading it earlier, including from registrarRecibo, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contexto: Context
    /**
     * Sum of every item's importetotal, added to in onCreateViewHolder. Each amount is truncated
     * with toInt, so 12.75 adds 12.
     */
    var total =0
    var totalDescontado =0
    /**
     * Currency prefix read from the stored Empresa and put in front of the Importe and Saldo
     * amounts.
     */
    var mon:String?=null

    /**
     * Looks up every card view once per holder. A tap anywhere on the item view reports the item
     * at the holder's current adapter position.
     */
    inner class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView), View.OnClickListener {
        init {
            ItemView.setOnClickListener(this)
        }
        val card_ctacte_tv_empresa:TextView = ItemView.findViewById(R.id.card_ctacte_tv_empresa)
        val iconrow_fecha_dia: TextView = ItemView.findViewById(R.id.iconrow_fecha_dia)
        val iconrow_mes: TextView = ItemView.findViewById(R.id.iconrow_mes)
        val card_cabecera_tv_nroped: TextView = ItemView.findViewById(R.id.card_cabecera_tv_nroped)
        val card_cabecera_tv_productos: TextView = ItemView.findViewById(R.id.card_cabecera_tv_productos)
        val card_cabecera_tv_total: TextView = ItemView.findViewById(R.id.card_cabecera_tv_total)
        val card_cabecera_tv_productos_desc: TextView = ItemView.findViewById(R.id.card_cabecera_tv_productos_desc)
        val card_cabecera_tv_total_desc: TextView = ItemView.findViewById(R.id.card_cabecera_tv_total_desc)
        val card_ln_main: LinearLayout =ItemView.findViewById(R.id.card_ln_main)
        val card_view: androidx.cardview.widget.CardView = ItemView.findViewById(R.id.card_view)
        val iv_check_gestionado: ImageView =ItemView.findViewById(R.id.iv_check_gestionado)
        val ed_aImputar: EditText =ItemView.findViewById(R.id.ed_aImputar)
        val iv_fecha: ImageView =ItemView.findViewById(R.id.iv_fecha)
        val iv_vencimiento: ImageView =ItemView.findViewById(R.id.iv_vencimiento)
        val tv_fecha: TextView =ItemView.findViewById(R.id.tv_fecha)
        val tv_vencimiento: TextView =ItemView.findViewById(R.id.tv_vencimiento)
        val card_cabecera_tv_aimputar:TextView = ItemView.findViewById(R.id.card_cabecera_tv_aimputar)
        val card_cabecera_ln_aimputar:LinearLayout = ItemView.findViewById(R.id.card_cabecera_ln_aimputar)
        val card_cabecera_tv_lincred_val:TextView = ItemView.findViewById(R.id.card_cabecera_tv_lincred_val)
        val card_cabecera_tv_lincred_tit:TextView = ItemView.findViewById(R.id.card_cabecera_tv_lincred_tit)

        override fun onClick(v: View?) {
            // adapterPosition is read when the tap happens, not when the row was bound.
            userClickCallbacks.onUserClick(mList[adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Captured here because binding, the text watcher and registrarRecibo all need a Context
        // but receive none.
        contexto = parent.context
        // The !! throws NullPointerException when no Empresa record is stored, so inflation fails
        // before any card is shown.
        mon= manager.obtenerEmpresa()!!.mon

        // Runs once for each holder created. Because getItemViewType returns the position, this is
        // at least once per position shown.
        for(item in mList){
            total += item.importetotal.toInt()
        }

        val defaultView =
            LayoutInflater.from(parent.context).inflate(R.layout.card_view_cuentacorriente, parent, false)
        return ViewHolder(defaultView)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mList[position]
        holder.card_ctacte_tv_empresa.text=item.dsempresa
        // Locale.GERMAN uses dots for thousands and a comma for decimals, so 1234.5 is shown as
        // "$1.234,50".
        holder.card_cabecera_tv_aimputar.text= "$"+String.format(Locale.GERMAN,"%,.2f",item.ingresoImputar)

        // Both line-of-credit views are hidden first. A recycled holder that showed a line of
        // credit for another item must not keep showing it.
        holder.card_cabecera_tv_lincred_tit.visibility=View.GONE
        holder.card_cabecera_tv_lincred_val.visibility=View.GONE
        if(item.lincred!=null) {
            holder.card_cabecera_tv_lincred_tit.visibility = View.VISIBLE
            holder.card_cabecera_tv_lincred_val.visibility = View.VISIBLE
            holder.card_cabecera_tv_lincred_val.text = "#"+item.lincred.toString()
        }

        var dsComp = ""
        if(item!=null ) {
            if (item.iddocu == null || item.iddocu != null) {
                // Builds the document label from the document type's description. If the lookup
                // throws for any reason, the raw iddocu is used instead, giving e.g. "5 A 3 120"
                // rather than "Factura A 3 120".
                try {
                    val docu = manager.obtenerTiposDeDocumentosxId(item.iddocu)
                    dsComp = "${docu.dsc} ${item.letra} ${item.serie} ${item.nrodoc}"
                    holder.card_cabecera_tv_nroped.text = dsComp
                } catch (ex: java.lang.Exception) {
                    dsComp = "${item.iddocu} ${item.letra} ${item.serie} ${item.nrodoc}"
                    holder.card_cabecera_tv_nroped.text = dsComp
                }

                // Hidden by default, then shown again only by modes 1 and 2 below.
                holder.card_cabecera_ln_aimputar.visibility = View.GONE
                // Edit mode shows the input field and the pending total. A document with a
                // negative importetotal (a credit) gets a disabled input, so its amount cannot be
                // typed here.
                if (pantalla == 2) {
                    holder.card_cabecera_ln_aimputar.visibility = View.VISIBLE
                    holder.card_cabecera_tv_aimputar.visibility = View.GONE
                    holder.card_cabecera_tv_total.visibility = View.VISIBLE
                    holder.ed_aImputar.visibility = View.VISIBLE
                    if(item.importetotal < 0.toDouble())
                        holder.ed_aImputar.isEnabled = false
                }
                // Every time this row is bound, including rebinding after scrolling, this
                // document's pending amount is subtracted from ingreso.
                if (pantalla == 1) {
                    val item1 = mList[position]
                    holder.card_cabecera_ln_aimputar.visibility = View.VISIBLE
                    ingreso = ingreso - item.importepend

                    // Exact Double equality decides the colour. With importepend 100.0, applying
                    // 100.0 gives a green outline and check, 40.0 gives a bronze outline, and 0.0
                    // gives no outline and no check.
                    if (item1.importepend == item1.ingresoImputar) {
                        holder.card_view.background = contexto.getDrawable(R.drawable.outline_verde)
                        holder.iv_check_gestionado.setColorFilter(ContextCompat.getColor(contexto, R.color.green_600))
                        holder.iv_check_gestionado.visibility = View.VISIBLE
                    } else {
                        if (item1.ingresoImputar > 0.toDouble()) {
                            holder.card_view.background =
                                contexto.getDrawable(R.drawable.outline_marron)
                            holder.iv_check_gestionado.setColorFilter(ContextCompat.getColor(contexto, R.color.color_bronce))
                            holder.iv_check_gestionado.visibility = View.VISIBLE
                        } else {
                            holder.card_view.setBackgroundColor(
                                ContextCompat.getColor(contexto, R.color.transparent)
                            )
                            holder.iv_check_gestionado.visibility = View.GONE
                        }
                    }
                }
                // Mode 0 is read-only, so the amount-to-apply block stays hidden.
                if (pantalla == 0)
                    holder.card_cabecera_ln_aimputar.visibility = View.GONE
            } else {
                holder.card_cabecera_tv_nroped.text = "Tipo documento no disponible "
            }
        }

        // Negative totals (credits) are shown in green and all other totals in red. The amount
        // itself is shown without its sign.
        if(item.importetotal < 0.toDouble())
            holder.card_cabecera_tv_productos.setTextColor(contexto.getColor(R.color.green_600))
        else
            holder.card_cabecera_tv_productos.setTextColor(contexto.getColor(R.color.red2))

        // Absolute value, so a total of -250.0 is shown as 250,00 and its sign shows only through
        // the green colour.
        var monto = Math.abs(item.importetotal)

        if(pantalla == 2) {
            // The hint shows the pending balance, which is the largest amount the watcher accepts.
            holder.ed_aImputar.hint = String.format(Locale.GERMAN, "%,.2f", item.importepend)
        }

        // Saldo is the pending amount and Importe is the document's full amount, both in the
        // German number format with the currency prefix.
        holder.card_cabecera_tv_total.text  = mon+String.format(Locale.GERMAN,"%,.2f",item.importepend)
        holder.card_cabecera_tv_productos.text  = mon+String.format(Locale.GERMAN,"%,.2f",monto)
        holder.card_cabecera_tv_productos_desc.text  = "Importe"
        holder.card_cabecera_tv_total_desc.text  = "Saldo"

        // Dates are expected as yyyy-MM-dd and shown as day/month without zero padding, so day 5
        // of month 3 shows as "5/3". Both dates are parsed in one try, so if fechafac fails to
        // parse, the due date is not set either.
        try {
            val cal = Calendar.getInstance()
            var date: LocalDate? = null
            val format = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            date = LocalDate.parse(item.fechafac, format)
            val dia = date.dayOfMonth
            val mes: Int = date.monthValue
            holder.tv_fecha.setText(dia.toString() + "/" + mes.toString())

            var date1: LocalDate? = null
            date1 = LocalDate.parse(item.fecvence, format)
            val dia2: Int = date1.dayOfMonth
            val mes2: Int = date1.monthValue
            holder.tv_vencimiento.text = dia2.toString() + "/" + mes2.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // This listener uses the position captured at bind time, unlike the holder's own click
        // handler, which reads adapterPosition.
        holder.card_ln_main.setOnClickListener{
            Log.d(TAG, "holder.ln_seleccionar.setOnClickListener-> position:$position")
            userClickCallbacks.onUserClick(mList.get(position))

        }

        // In edit mode, tapping the card toggles between paying the whole pending amount and
        // paying nothing. setText fires the text watcher, which then updates ingresoImputar, the
        // colours and the activity totals.
        holder.card_view.setOnClickListener{
            if(pantalla == 2){
                // Double.toString gives a dot decimal, e.g. "1500.0", which the watcher parses
                // back to 1500.0.
                val textavalidar = item.importepend.toString()
                if(holder.ed_aImputar.text.length  == 0){
                    holder.ed_aImputar.setText(textavalidar)
                    mList[position].ingresoImputar
                    item.importepend
                }else{
                    holder.ed_aImputar.setText("")
                }
            }
        }

        (holder.ed_aImputar.tag as? TextWatcher)?.let { holder.ed_aImputar.removeTextChangedListener(it) }
        // The watcher is kept in the view's tag so the next bind of this recycled holder can
        // remove it first. Without that, old watchers would keep writing amounts into the items
        // this holder showed before.
        holder.ed_aImputar.tag = object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // A comma is treated as the decimal separator, so "12,5" becomes 12.5. Text that still
            // fails to parse, such as "1.234,50", which becomes "1.234.50", counts as 0.0.
            override fun afterTextChanged(s: Editable?) {
                if(s.toString().length > 0)
                    item.ingresoImputar = s.toString().replace(',', '.').toDoubleOrNull() ?: 0.0
                else if(s.toString().length == 0)
                    item.ingresoImputar = 0.0

                // An amount above the pending balance shows a toast, turns the text red and resets
                // ingresoImputar to 0.0. The typed text stays in the field.
                if(s.toString().isNotEmpty() && item.ingresoImputar > item.importepend) {
                    val editTextValue = String.format(Locale.GERMAN, "%,.2f", item.importepend)
                    Toast.makeText(
                        contexto,
                        "El importe no puede superar $editTextValue",
                        Toast.LENGTH_LONG
                    ).show()
                    holder.ed_aImputar.setTextColor(contexto.getColor(R.color.red))
                    item.ingresoImputar = 0.0
                }else{
                    holder.ed_aImputar.setTextColor(contexto.getColor(R.color.green_600))
                }

                // Uses the same colour rules as mode 1 in onBindViewHolder, applied to the amount
                // just entered.
                if(item.importepend == item.ingresoImputar){
                    holder.card_view.background=contexto.getDrawable(R.drawable.outline_verde)
                    holder.iv_check_gestionado.setColorFilter(ContextCompat.getColor(contexto, R.color.green_600))
                    holder.iv_check_gestionado.visibility=View.VISIBLE
                } else {
                    if (item.ingresoImputar > 0.toDouble()) {
                        holder.card_view.background =
                            contexto.getDrawable(R.drawable.outline_marron)
                        holder.iv_check_gestionado.setColorFilter(ContextCompat.getColor(contexto, R.color.color_bronce))
                        holder.iv_check_gestionado.visibility = View.VISIBLE
                    } else {
                        holder.card_view.setBackgroundColor(
                            ContextCompat.getColor(
                                contexto,
                                R.color.transparent
                            )
                        )
                        holder.iv_check_gestionado.visibility = View.GONE
                    }
                }
                // Runs after every keystroke. The activity receives the whole list, so it can
                // re-add every item's ingresoImputar.
                gestionCuentaCorrienteActivity.cargarTotales(mList)
            }
        }
        // The listener added is the same object stored in the tag, which lets the next bind remove
        // it.
        holder.ed_aImputar.addTextChangedListener(holder.ed_aImputar.tag as TextWatcher)
    }

    /**
     * The item id is just the position, so an id follows the position rather than the document.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position is its own view type, so a holder is only reused for the same position. This
     * is why onCreateViewHolder runs once per position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    @Synchronized
    fun registrarRecibo(lincred: LinCredItem?) : RespuestaEnvio? {
        val metodo="/registrarRecib"
        val listReciboComprobantes = ArrayList<ttComprobantes>()
        val retorno = RespuestaEnvio()
        val ttRecibos= ttRecibos()
        var guardar_recibos = 0.0

        // With no connection the method returns at once, without reading preferences or building
        // anything.
        if (!EstadoConexion.verificarConexionInternet()) {
            retorno.setMensaje(contexto.getString(R.string.error_conexion2))
            retorno.setStatus(1)
            retorno.setCambioPrecio(false)
            retorno.setGraboConWarning(false)
            return retorno
        }else{
            try {
                // guardar_recibos starts from the stored running total. Each applied amount is
                // added to it, and it is written back only after a ttOK reply.
                guardar_recibos = Util.cargarPreferenciaFloat("GUARDAR_RECIBOS", 0.toFloat(), contexto).toDouble()
                if (Util.getInstanceUtil() == null) {
                    Util.init(contexto)
                }
            }catch (E:Exception){
                Log.d(TAG, E.message.toString() )
                retorno.setMensaje("No nos pudimos conectar para recuperar la información.")
                retorno.setStatus(3)
                retorno.setCambioPrecio(false)
                retorno.setGraboConWarning(false)
                return retorno
            }
        }

        // Server host and port come from the stored Empresa, trimmed. Any failure while reading
        // them returns status 3 before anything is sent.
        var servidor: String = ""
        var puerto: String = ""
        var emp: Empresa
        val listttRecibos= ArrayList<ttRecibos>()

        try {
            emp=manager.obtenerEmpresa()
            servidor =  emp.servidorerp.trim()
            puerto = emp.puertoerp.trim()

            manager.obtenerVendedorVO()
            val dsRecibo = ArrayList<ttRecibos>()
        }catch (E:Exception){
            Log.d(TAG, E.message.toString() )
            retorno.setMensaje("No nos pudimos conectar para recuperar la información.")
            retorno.setStatus(3)
            retorno.setGraboConWarning(false)
            return retorno
        }

        //GENERA
        try {
            // Only documents with a nonzero applied amount are sent. Amounts are formatted with
            // Locale.US to two decimals, e.g. "1234.50", and a failed toInt conversion returns
            // status 3.
            for(item in mList){
                if(item.ingresoImputar != 0.toDouble()) {
                    val ttComprobantes = ttComprobantes()
                    ttComprobantes.codigo = item.codigo.toInt()
                    ttComprobantes.iddocu = item.iddocu
                    ttComprobantes.letra = item.letra
                    ttComprobantes.serie = item.serie.toString()
                    ttComprobantes.nrodoc = item.nrodoc.toInt()
                    ttComprobantes.fechafac = item.fechafac
                    ttComprobantes.importetotal =
                        String.format(
                            Locale.US,
                            "%.2f",
                            item.importetotal
                        )
                    // A credit document with a positive applied amount is sent with a negative
                    // current amount: importetotal -200 with 50 applied gives importeactual
                    // "-50.00".
                    if (item.importetotal < 0 && item.ingresoImputar > 0)
                        ttComprobantes.importeactual =
                            String.format(
                                Locale.US,
                                "%.2f",
                                -item.ingresoImputar
                            )
                    else
                        ttComprobantes.importeactual =
                            String.format(
                                Locale.US,
                                "%.2f",
                                item.ingresoImputar
                            )
                    ttComprobantes.idempresa = item.idempresa.toInt()
                    listReciboComprobantes.add(ttComprobantes)
                    // Adds the amount as entered, before the sign change applied to credits above.
                    guardar_recibos += item.ingresoImputar
                }
            }
        }catch (E:Exception){
            Log.d(TAG, E.message.toString() )
            retorno.setMensaje("No se pudieron completar los datos de los comprobantes.")
            retorno.setStatus(3)
            retorno.setGraboConWarning(false)
            return retorno
        }


        try {
            //arma el maestro del recibo
            val sucu = emp.suc.toInt()
            //el cvn trae la sucursal en los miles
            val cvnCompleto  = emp.cvn
            // For example, sucursal 3 and cvn 3017 give vendor code 17.
            val codVendedor = cvnCompleto  - (sucu * 1000)
            val ttRecibos =ttRecibos()

            // The company id comes from the first document sent. If no document had an amount
            // applied, this index throws and the method returns status 3 with the receipt-data
            // message. The client is taken from the first list item.
            ttRecibos.idempresa = listReciboComprobantes[0].idempresa
            ttRecibos.idcliente = mList[0].idcliente.toInt()

            ttRecibos.idvendedor = codVendedor
            ttRecibos.idsucursal = emp.suc
            ttRecibos.usuario = emp.usuarioErp
            // The receipt's line of credit is lincred.cod only when lincred is not null and cod is
            // neither null nor 0. In every other case it is 0.
            if(lincred!=null)
                if(lincred.cod != null && lincred.cod != 0)
                    ttRecibos.setLincred(lincred.cod)
                else
                    ttRecibos.setLincred(0)
            else
                ttRecibos.setLincred(0)

            listttRecibos.add(ttRecibos)
        }catch (E:Exception){
            Log.d(TAG, E.message.toString() )
            retorno.setMensaje("No se pudieron completar los datos del recibo.")
            retorno.setStatus(3)
            retorno.setGraboConWarning(false)
            return retorno
        }

        var httpClient: DefaultHttpClient? = null
        try {
            // The map wraps the receipt and document lists under the key dsRegistrarRecibo, so the
            // JSON body is {"dsRegistrarRecibo": {...}}.
            val ds = dsRegistrarRecibo(listttRecibos, listReciboComprobantes)

            val params= HashMap<String, Any>()
            params.put("dsRegistrarRecibo", ds)

            //convertimos el objeto Dto en un String para enviar
            val gSon= Gson()
            val parametroGSON = gSon.toJson(params)

            //pasa las cookies para validar la session
            val cookieStore = BasicCookieStore()
            // The session cookie is built from par and valu and scoped to the server host with
            // path "/", so it is sent with the PUT to that host.
            val cookie: BasicClientCookie = BasicClientCookie(par, valu)
            cookie.setDomain(servidor)
            cookie.setPath("/")
            cookieStore.addCookie(cookie)

            //genera el cliente
            httpClient=DefaultHttpClient()

            // Plain HTTP to the ERP host and port from the Empresa record.
            val url="http://$servidor:$puerto/web/api/vendo/v1/Recibos/registrarRecibo"
            val httpRequest=HttpPut(url)
            httpRequest.addHeader("Content-Type","application/json")
            httpRequest.addHeader("Accept","application/json")
            // Bind custom cookie store to the local context
            val localContext: org.apache.http.protocol.HttpContext = BasicHttpContext()
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore)

            // The JSON body is sent with the "UTF8" charset name, matching the application/json
            // Content-Type header.
            httpRequest.setEntity(StringEntity(parametroGSON,"UTF8"))

            lateinit var httpResponse : HttpResponse
            // The request, payload and response are written to the app log right after the call.
            // Each log write has its own try so that a logging failure cannot abort the receipt.
            httpResponse=httpClient.execute(httpRequest,localContext)
            try { Util.guardaLog("/web/api/vendo/v1/Recibos$metodo url: $url",contexto)}catch (E:Exception){Log.d(TAG, E.message.toString())}
            try { Util.guardaLog("/web/api/vendo/v1/Recibos$metodo parametroGSON: $parametroGSON",contexto)}catch (E:Exception){Log.d(TAG, E.message.toString())}
            try { Util.guardaLog("/web/api/vendo/v1/Recibos$metodo response: $httpResponse",contexto)}catch (E:Exception){Log.d(TAG, E.message.toString())}

            // Any status other than 200 returns status 3 without reading the body.
            if(httpResponse.statusLine.statusCode == 200) {
                val resultado: String
                resultado = EntityUtils.toString(httpResponse.entity)
                // This is the only path that returns null instead of a RespuestaEnvio, so callers
                // must handle null.
                if (resultado == null || resultado == "") {
                    return null
                }
                try { Util.guardaLog("/web/api/vendo/v1/Recibos$metodo resultado: $resultado",contexto)}catch (E:Exception){Log.d(TAG, E.message.toString())}
                var gson = Gson()
                //chequea el tipo de retorno: error u ok
                try {
                    //primero reviso si hay algun listado con errores
                    val jsArray = Util.procesarJson("ttError", resultado)
                    // A nonempty ttError array returns status 3 with the server's first error
                    // message. If procesarJson returns null, the !! throws, and the outer catch
                    // returns status 3. JSON parse errors here only set status 3 and then fall
                    // through to the ttOK check.
                    if (jsArray!!.isJsonArray() && jsArray.size() > 0) {
                        //si existe lo convierto y devuelvo su mensaje
                        val elemento = jsArray.get(0)
                        val ttError = gson.fromJson(elemento, ttErr::class.java)
                        retorno.setMensaje(ttError.msj)
                        retorno.setStatus(3)
                        retorno.setGraboConWarning(false)
                        return retorno
                    }
                } catch (ex: IllegalStateException) {
                    retorno.setMensaje("No nos pudimos conectar para recuperar la información.")
                    retorno.setStatus(3)
                    retorno.setGraboConWarning(false)
                } catch (ex: JsonSyntaxException) {
                    retorno.setMensaje("No nos pudimos conectar para recuperar la información.")
                    retorno.setStatus(3)
                    retorno.setGraboConWarning(false)
                }
                try {
                    // A nonempty ttOK array means the receipt was registered. The reply carries
                    // the receipt header and document list, and the updated running total is
                    // saved.
                    val jsArray = Util.procesarJson("ttOK", resultado)
                    if (jsArray!!.isJsonArray() && jsArray.size() > 0) {
                        retorno.setMensaje("Se generó correctamente el Recibo.")
                        retorno.setStatus(2)
                        retorno.setGraboConWarning(false)
                        retorno.setTtRecibos(ttRecibos)
                        retorno.setListReciboComprobantes(listReciboComprobantes)
                        try { Util.guardarPreferenciaFloat("GUARDAR_RECIBOS",guardar_recibos.toFloat(), contexto)}catch (E:Exception){Log.d(TAG, E.message.toString())}
                        return retorno
                    }
                }catch (ex:IllegalStateException){
                    retorno.setMensaje("No nos pudimos conectar para recuperar la información.")
                    retorno.setStatus(3)
                    retorno.setGraboConWarning(false)
                }catch (ex: JsonSyntaxException){
                    retorno.setMensaje("No nos pudimos conectar para recuperar la información.")
                    retorno.setStatus(3)
                    retorno.setGraboConWarning(false)
                }
                // Reached when the reply has neither a ttError nor a ttOK array.
                retorno.setMensaje("No nos pudimos conectar para recuperar la información.")
                retorno.setStatus(3)
                retorno.setGraboConWarning(false)
                return retorno
            }else{
                retorno.setMensaje("No nos pudimos conectar para recuperar la información.")
                retorno.setStatus(3)
                retorno.setGraboConWarning(false)
                return retorno
            }
        }catch (E:Exception){
            Log.d(TAG, E.message.toString() )
            retorno.setMensaje("No nos pudimos conectar para recuperar la información.")
            retorno.setStatus(3)
            retorno.setGraboConWarning(false)
            return retorno
        } finally {
            // Runs on every exit after the client was created, including the early returns inside
            // the try, so connections are released.
            httpClient?.connectionManager?.shutdown()
        }
        return null
    }

    /**
     * Left-justifies a string to a fixed width by cutting longer input and padding shorter input
     * with spaces: ("abc", 5) gives "abc  " and ("abcdef", 3) gives "abc". A null input is
     * formatted as "null" and padded.
     */
    fun fixedLengthStringLEFT(string: String?, length: Int): String {
        var string = string
        try {
            if (string != null && string.length != 0 && string.length > length) {
                string = string.substring(0, length)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val stringLEFT="%1\$-"+length+"s"

        return java.lang.String.format(stringLEFT, string)
    }

}
