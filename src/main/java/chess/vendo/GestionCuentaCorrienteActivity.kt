/*
 * Loads one client's open documents from the ERP on a background task, filters them by company and
 * credit line, spreads an amount collected over them and sends the receipt through the list
 * adapter. onCreate reads the extras and the client, wires the views and starts
 * task_obtenerCuentaCorriente. If that task succeeds, cargarCuentaCorriente rebuilds data, both
 * spinners and the grid; if it fails, a dialog offers a retry. data, selEmpresa and setLinCred are
 * shared state. seMuestra filters by the last two, imputarAutomatico writes ingresoImputar on data
 * rows, and refrescaGrilla builds a new adapter over the rows shown. generarRecibo sums those rows
 * before task_registrarRecibo runs, and a successful send starts a new load.
 */
package chess.vendo

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import chess.vendo.clases.CuentaCorrienteItem
import chess.vendo.clases.CustomAdapterCuentaCorriente
import chess.vendo.clases.UserClickSeleccionCuentaCorriente
import chess.vendo.persistences.DatabaseManager
import chess.vendo.view.general.activities.Actividad
import chess.vendo.view.general.classes.RespuestaEnvio
import chess.vendo.view.general.services.EnviarMovimientosVendedor
import chess.vendo.view.general.util.UtilKotlin
import chess.vendo.view.planunico.activities.CobranzaABM

import java.util.Locale

import kotlin.jvm.internal.Ref

import location.service.EstadoConexion

/**
 * Current account of one client (IDCLIENTE_SELECCIONADO) as the ERP holds it (Recibos/obtenerSaldo),
 * to register a receipt (Recibos/registrarRecibo) over its open documents. GESTION_RECIBO_STATUS
 * "1" imputes the amount collected over the documents in the order the ERP lists them; "2" lets the
 * seller type what each document receives. GESTION_EMP and GESTION_RECIBO_LIN_CRED preselect the
 * company and the credit line.
 */
class GestionCuentaCorrienteActivity : Actividad(), UserClickSeleccionCuentaCorriente {

    /**
     * Body of Recibos/obtenerSaldo: the client, whether only the overdue documents are wanted, a
     * cut-off date (empty for all), the company's schema and the sales force (0 unless the company
     * details the debt by force).
     */
    class Item(val idcliente: Int, val soloVencidos: Boolean, val fecha: String, val idesquema: Int) {
        /**
         * Filled after construction: doInBackground sets it from the seller record, or to 0 when
         * there is none.
         */
        var fuerzaventa: Int = 0
    }

    var contexto: Context? = null
    /**
     * Holds every row of the last load, for all companies and lines. refrescaGrilla hands the grid
     * a filtered list of these same objects.
     */
    var data = ArrayList<CuentaCorrienteItem>()
    /**
     * First assigned in cargarCuentaCorriente. seMuestra and refrescaGrilla check isInitialized,
     * so they can run before any load.
     */
    lateinit var selEmpresa: EmpresasItem
    /**
     * Stays null until credit lines are loaded. Null, like code 0, turns off the credit-line
     * filter in seMuestra.
     */
    var setLinCred: LinCredItem? = null
    lateinit var btn_anticipo: Button
    lateinit var btn_recibo: Button

    private var clienteCod: String = ""
    private var pantalla = 0
    private var lincredInicial = 0
    private var empresaInicial = 0
    /**
     * The login's param and value, stored by doInBackground and passed to every adapter that
     * refrescaGrilla creates.
     */
    private var param: String? = null
    private var value: String? = null
    private var adapter: CustomAdapterCuentaCorriente? = null
    private lateinit var db: DatabaseManager

    private lateinit var rv_cuenta_corriente: RecyclerView
    private lateinit var sp_empresa: Spinner
    private lateinit var sp_lincred: Spinner
    private lateinit var ed_importe: EditText
    private lateinit var tv_saldo: TextView
    private lateinit var tv_imputado: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gestion_cuenta_corriente)
        contexto = this
        db = DatabaseManager.getInstance(applicationContext)
        // The ERP calls first ask this service whether there is a connection.
        startService(Intent(this, EstadoConexion::class.java))

        val extras = intent.extras
        if (extras != null) {
            clienteCod = extras.getString("IDCLIENTE_SELECCIONADO", "") ?: ""
            // Any other status, including a missing extra, leaves pantalla at 0. That hides the
            // amount field and skips the imputation on load.
            pantalla = when (extras.getString("GESTION_RECIBO_STATUS", "")) {
                "1" -> 1
                "2" -> 2
                else -> 0
            }
            lincredInicial = extras.getInt("GESTION_RECIBO_LIN_CRED", 0)
            empresaInicial = extras.getInt("GESTION_EMP", 0)
        }
        // If the code has no local client, the screen closes before the views are wired or the ERP
        // is called.
        clienteSel = db.obtenerClientexCli(clienteCod)
        if (clienteSel == null) {
            finish()
            return
        }

        initToolbar(getString(R.string.pu_cuenta_corriente), this)
        findViewById<View>(R.id.imbVolver).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_cliente).text = "${clienteSel.nom} #${clienteSel.cli}"
        tv_saldo = findViewById(R.id.tv_saldo)
        tv_imputado = findViewById(R.id.tv_imputado)
        sp_empresa = findViewById(R.id.sp_empresa)
        sp_lincred = findViewById(R.id.sp_lincred)
        ed_importe = findViewById(R.id.ed_importe)
        rv_cuenta_corriente = findViewById(R.id.rv_cuenta_corriente)
        rv_cuenta_corriente.layoutManager = LinearLayoutManager(this)
        btn_anticipo = findViewById(R.id.btn_anticipo)
        btn_recibo = findViewById(R.id.btn_recibo)

        // Only the automatic mode asks for the amount collected.
        findViewById<LinearLayout>(R.id.ln_importe).visibility = if (pantalla == 1) View.VISIBLE else View.GONE
        ed_importe.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each edit re-imputes from scratch and rebuilds the grid. An empty or unparsable
                // field counts as 0, which sets ingresoImputar to 0 on every row.
                imputarAutomatico(importeCobrado())
                refrescaGrilla(data, db)
            }
        })

        btn_recibo.setOnClickListener { generarRecibo() }
        // The advance payment is the collection screen's own job.
        btn_anticipo.setOnClickListener {
            val i = Intent(this, CobranzaABM::class.java)
            i.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.cli)
            startActivity(i)
        }

        // This is the only load started from here. Later loads come from the retry button or after
        // a receipt is accepted.
        task_obtenerCuentaCorriente().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun importeCobrado(): Double {
        return try {
            // Accepts a decimal comma: "1234,5" becomes 1234.5. "1.234,5" turns into "1.234.5",
            // which fails to parse and gives 0.0.
            ed_importe.text.toString().replace(",", ".").toDouble()
        } catch (e: Exception) {
            0.0
        }
    }

    /**
     * Spreads the amount collected over the documents of the company and line shown, each paid in
     * full before the next; credit notes (negative totals) are left out. Any remainder is not
     * imputed.
     */
    fun imputarAutomatico(importe: Double) {
        // Example: with an amount of 150 and shown documents pending 100 and 80, the first gets
        // 100 and the second 50. Any later row gets min(0, pending), which is 0.
        var resto = importe
        for (item in data) {
            // Every row is reset, hidden ones too, so after this call only the rows now shown
            // carry an imputation.
            item.ingresoImputar = 0.0
            if (!seMuestra(item) || item.importetotal < 0 || item.importepend <= 0) continue
            val imputado = Math.min(resto, item.importepend)
            // Rounds to cents: 10.126 becomes 1012.6, which rounds to 1013, giving 10.13. resto is
            // reduced by the unrounded value.
            item.ingresoImputar = Math.round(imputado * 100) / 100.0
            resto -= imputado
        }
    }

    private fun seMuestra(item: CuentaCorrienteItem): Boolean {
        // The row holds the company id as a Long and EmpresasItem holds it as an Int, hence
        // toLong. Before any company is chosen, every company passes.
        if (this::selEmpresa.isInitialized && item.idempresa != selEmpresa.idempresa.toLong()) return false
        val linea = setLinCred?.cod
        // A line code of 5 keeps only rows whose lincred is 5.
        return linea == null || linea == 0 || item.lincred == linea
    }

    /**
     * Shows the documents of the selected company and credit line.
     */
    fun refrescaGrilla(data: ArrayList<CuentaCorrienteItem>, manager: DatabaseManager) {
        // Nothing is drawn until a company has been chosen, so edits made before the first load
        // leave the grid empty.
        if (!this::selEmpresa.isInitialized) return
        val lista = ArrayList<CuentaCorrienteItem>()
        for (item in data) {
            if (seMuestra(item)) lista.add(item)
        }
        // A new adapter is built on every refresh. generarRecibo and task_registrarRecibo use the
        // one built last.
        adapter = CustomAdapterCuentaCorriente(lista, this, manager, selEmpresa, pantalla, importeCobrado(), this, param, value)
        // The receipt is sent with this context even before a row is drawn.
        adapter!!.contexto = this
        rv_cuenta_corriente.adapter = adapter
        findViewById<TextView>(R.id.tv_sin_comprobantes).visibility = if (lista.isEmpty()) View.VISIBLE else View.GONE
        // Totals cover only the filtered rows, the same set seMuestra yields in generarRecibo.
        cargarTotales(lista)
    }

    /**
     * The total imputed over the documents shown; in the automatic mode it may not exceed the
     * amount collected.
     */
    fun cargarTotales(mList: List<CuentaCorrienteItem>) {
        var total = 0.0
        for (item in mList) {
            total += item.ingresoImputar
        }
        // Locale.GERMAN groups with dots and uses a decimal comma: 1234.5 shows as "1.234,50".
        tv_imputado.text = String.format(Locale.GERMAN, "%,.2f", total)
        // The 0.001 margin absorbs floating error when summing cents, such as a sum of
        // 100.0000000001 against 100.
        if (pantalla == 1 && total > importeCobrado() + 0.001) {
            tv_imputado.error = getString(R.string.pu_imputado_supera)
        } else {
            tv_imputado.error = null
        }
    }

    override fun onUserClick(item: CuentaCorrienteItem) {
        Log.d(TAG, "onUserClick $item")
    }

    private fun generarRecibo() {
        var total = 0.0
        // Sums from data with the same filter the grid uses, rather than from the adapter's list.
        for (item in data) {
            if (seMuestra(item)) total += item.ingresoImputar
        }
        // adapter is null until the first successful load has refreshed the grid.
        if (adapter == null || total == 0.0) {
            Toast.makeText(this, getString(R.string.pu_sin_imputar), Toast.LENGTH_LONG).show()
            return
        }
        // Applies the same check and margin as cargarTotales, so a total shown with the error is
        // not sent.
        if (pantalla == 1 && total > importeCobrado() + 0.001) {
            Toast.makeText(this, getString(R.string.pu_imputado_supera), Toast.LENGTH_LONG).show()
            return
        }
        task_registrarRecibo(adapter!!).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Signs in to the ERP and reads the client's balance, credit lines and open documents.
     */
    inner class task_obtenerCuentaCorriente : AsyncTask<String, String, RespuestaEnvio>() {
        private var pdialog: ProgressDialog? = null

        override fun onPreExecute() {
            pdialog = ProgressDialog(this@GestionCuentaCorrienteActivity)
            pdialog!!.setMessage(getString(R.string.preparando_envio))
            pdialog!!.setCanceledOnTouchOutside(false)
            pdialog!!.show()
        }

        override fun doInBackground(vararg params: String?): RespuestaEnvio {
            val login = EnviarMovimientosVendedor(db, applicationContext).LoginERPServicios()
            // Any status other than 2 returns the login response as is, so onPostExecute shows its
            // message.
            if (login.status != 2) return login
            param = login.param
            value = login.value
            val empresa = db.obtenerEmpresa()
            // clienteCod must parse as an Int here. soloVencidos false and an empty date ask for
            // every document.
            val item = Item(clienteCod.toInt(), false, "", empresa.idesquema)
            item.fuerzaventa = db.obtenerVendedorVO()?.idfuerzaventas ?: 0
            return UtilKotlin().ObtenerDetalleGestion(applicationContext, db, param!!, value!!, item)
        }

        override fun onPostExecute(respuesta: RespuestaEnvio) {
            try {
                // Exceptions from dismiss are swallowed, so the response is still handled.
                pdialog?.dismiss()
            } catch (e: Exception) {
            }
            val responseErp = respuesta.responseErp
            if (respuesta.status != 2 || responseErp == null) {
                val msj = if (respuesta.mensaje.isNullOrEmpty()) getString(R.string.error_conexion2) else respuesta.mensaje
                AlertDialog.Builder(this@GestionCuentaCorrienteActivity)
                    .setMessage(msj)
                    .setPositiveButton("Reintentar") { _, _ -> task_obtenerCuentaCorriente().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) }
                    .setNegativeButton("Cancelar") { _, _ -> finish() }
                    .show()
                return
            }
            cargarCuentaCorriente(respuesta)
        }
    }

    private fun cargarCuentaCorriente(respuesta: RespuestaEnvio) {
        val responseErp = respuesta.responseErp
        if (responseErp.eSaldoCli.isNotEmpty()) {
            // Only the first balance entry is shown.
            tv_saldo.text = String.format(Locale.GERMAN, "%,.2f", responseErp.eSaldoCli[0].saldo)
        }
        data = ArrayList()
        // The company list sits in a Ref.ObjectRef holder, which is the type the spinner listener
        // takes.
        val empresas = Ref.ObjectRef<ArrayList<EmpresasItem>>()
        empresas.element = ArrayList()
        for (d in responseErp.eDetalleSaldo) {
            data.add(CuentaCorrienteItem(d.codigo, d.codconj, d.idcliente, d.nomcli, d.idempresa, d.dsempresa, d.iddocu, d.letra,
                d.serie, d.nrodoc, d.dsdocu, d.timbrado, d.fechafac, d.fecvence, d.importetotal, d.importepend, d.aimputar.toFloat(), 0.0, d.lincred))
            // Keeps distinct companies in first-seen order; a repeated id is skipped.
            if (empresas.element.none { it.idempresa.toLong() == d.idempresa }) {
                empresas.element.add(EmpresasItem(d.idempresa.toInt(), d.dsempresa))
            }
        }
        if (empresas.element.isEmpty()) {
            findViewById<TextView>(R.id.tv_sin_comprobantes).visibility = View.VISIBLE
            // Returns before selEmpresa is assigned, so the grid and spinners keep whatever they
            // showed before.
            return
        }
        // GESTION_EMP wins when it matches a loaded company. Otherwise the first is used; for
        // example, 0 with no company 0 picks the first.
        selEmpresa = empresas.element.firstOrNull { it.idempresa == empresaInicial } ?: empresas.element[0]
        // A reload must not fire the previous selection listeners.
        sp_empresa.onItemSelectedListener = null
        sp_lincred.onItemSelectedListener = null
        sp_empresa.adapter = RVAdapterEmpresa(this, empresas.element)
        // The selection is made before the listener is attached, so it triggers no refresh. The
        // refrescaGrilla call at the end draws the grid.
        sp_empresa.setSelection(empresas.element.indexOf(selEmpresa))
        sp_empresa.onItemSelectedListener = CargaGrillaServiciosEmpresasListener(empresas, this, db)

        val lineas = Ref.ObjectRef<ArrayList<LinCredItem>>()
        lineas.element = ArrayList()
        // Code 0 is no credit line (receipts are not made on it): only real lines are offered.
        for (l in responseErp.eLincred ?: emptyList()) {
            if (l.cod != 0) lineas.element.add(LinCredItem(l.cod, l.des))
        }
        findViewById<LinearLayout>(R.id.ln_lincred).visibility = if (lineas.element.isEmpty()) View.GONE else View.VISIBLE
        if (lineas.element.isNotEmpty()) {
            // Same fallback as the company: the GESTION_RECIBO_LIN_CRED line if it is present,
            // otherwise the first real line.
            setLinCred = lineas.element.firstOrNull { it.cod == lincredInicial } ?: lineas.element[0]
            sp_lincred.adapter = RVAdapterLinCred(this, lineas.element)
            sp_lincred.setSelection(lineas.element.indexOf(setLinCred))
            sp_lincred.onItemSelectedListener = CargaGrillaServiciosLinCredListener(lineas, this, db)
        }
        // In automatic mode, the amount already typed is spread again over the fresh rows before
        // the grid is built.
        if (pantalla == 1) imputarAutomatico(importeCobrado())
        refrescaGrilla(data, db)
    }

    /**
     * Sends the receipt; once the ERP takes it, the account is read again.
     */
    inner class task_registrarRecibo(private val adaptador: CustomAdapterCuentaCorriente) : AsyncTask<String, String, RespuestaEnvio?>() {
        private var pdialog: ProgressDialog? = null

        override fun onPreExecute() {
            pdialog = ProgressDialog(this@GestionCuentaCorrienteActivity)
            pdialog!!.setMessage(getString(R.string.preparando_envio))
            pdialog!!.setCanceledOnTouchOutside(false)
            pdialog!!.show()
        }

        override fun doInBackground(vararg params: String?): RespuestaEnvio? {
            // Runs off the main thread and passes setLinCred as it stands when the task runs.
            return adaptador.registrarRecibo(setLinCred)
        }

        override fun onPostExecute(respuesta: RespuestaEnvio?) {
            try {
                pdialog?.dismiss()
            } catch (e: Exception) {
            }
            // A null response is reported as a connection error.
            val msj = respuesta?.mensaje ?: getString(R.string.error_conexion2)
            Toast.makeText(this@GestionCuentaCorrienteActivity, msj, Toast.LENGTH_LONG).show()
            if (respuesta != null && respuesta.status == 2) {
                // Clearing the field fires the TextWatcher, which resets every imputation to 0
                // before the reload.
                ed_importe.setText("")
                task_obtenerCuentaCorriente().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }
    }

    /**
     * Closes the screen, like the back button.
     */
    fun salir(view: View) {
        finish()
    }
}
