/*
 * Shows the supervisor's sellers, read from DatabaseManager and enriched with visit and survey
 * indicators, as a list the user can filter by name and sort. listaVendedoresSupervisor holds the
 * full enriched list and listaVendedoresFiltrada holds the name matches. Every render goes through
 * setearListadoRecycler, which sorts by tipoOrden before handing the list to the adapter.
 * tipoOrden is restored from the "PREF_ORDEN_VEN_SUPERVISOR" preference and changed from the popup
 * menu. A swipe refresh starts a sync task with this activity as its CallbackSincroGeneral, and a
 * successful onSuccess reloads everything from the database.
 */
package chess.vendo.view.supervisor.activities

import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageButton

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import chess.Application
import chess.supervisor.UtilSupervisor
import chess.vendo.R
import chess.vendo.clases.OrdenVendedoresSupervisorEnum
import chess.vendo.clases.Sup_Adapter_Vendedores
import chess.vendo.clases.respuesta.VendedorSupervisorModeloUI
import chess.vendo.clases.respuesta.toModeloUI
import chess.vendo.persistences.DatabaseManager
import chess.vendo.view.callback.CallbackSincroGeneral
import chess.vendo.view.general.activities.Actividad
import chess.vendo.view.general.util.Util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Sup_Vendedores : Actividad(), CallbackSincroGeneral {

    /**
     * Used only as the log tag when starting the refresh task throws.
     */
    private val tag = javaClass.simpleName
    /**
     * Filled by checkDatabaseManager. It must be non-null before obtenerVendedoresSupervisor,
     * which dereferences it with !!.
     */
    var manager: DatabaseManager? = null
    private lateinit var adapterSupVendedores: Sup_Adapter_Vendedores   //Adapter

    private lateinit var rvVendedores: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var edtSearch: EditText
    private lateinit var imbFiltrarVendedores: ImageButton

    //Orden
    private lateinit var tipoOrden: OrdenVendedoresSupervisorEnum
    /**
     * Single-choice sort menu anchored to the filter button; its checked item mirrors tipoOrden.
     */
    private lateinit var popupOrden: PopupMenu

    //Listados
    private lateinit var listaVendedoresSupervisor: List<VendedorSupervisorModeloUI>
    /**
     * Assigned only by filtrarListaVendedores. The menu reads it only while the search text is
     * non-blank, and by then typing has already run the filter.
     */
    private lateinit var listaVendedoresFiltrada: List<VendedorSupervisorModeloUI>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilSupervisor(this).setThemeApp(2)
        setContentView(R.layout.activity_sup_vendedores)
        initToolbar("Vendedores", this)
        rvVendedores = findViewById(R.id.rv_vendedores)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        edtSearch = findViewById(R.id.textSearchVendor_sup)
        imbFiltrarVendedores = findViewById(R.id.imbFiltrarVendedores)

        // The saved order is read before anything renders. A value that maps to none of the five
        // handled constants leaves no menu item checked and makes setearListadoRecycler show an
        // empty list.
        tipoOrden =
            OrdenVendedoresSupervisorEnum.toEnum(Util.cargarPreferencia("PREF_ORDEN_VEN_SUPERVISOR", "", this))

        // The order matters: the manager must exist before loading, tipoOrden before the popup,
        // and the adapter before obtenerVendedoresSupervisor renders into it.
        checkDatabaseManager()
        setPopupOrdenar()
        setearRecyclerView()
        obtenerVendedoresSupervisor()

        // Event for text change
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Any non-empty text filters the full list again from scratch. Empty text restores the
            // full list and hides the keyboard, and any failure while hiding it is ignored.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val largo = s.toString().length
                if (largo > 0) {
                    filtrarListaVendedores(s.toString())
                }
                if (s.toString().isEmpty()) {
                    setearListadoRecycler(listaVendedoresSupervisor)
                    try {
                        Util.ocultarTecladoVirtual(mContext, this@Sup_Vendedores)
                    } catch (e: Exception) {
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })


        imbFiltrarVendedores.setOnClickListener {
            showMenuOrdenVendedores()
        }

        // Shows the WhatsApp dialog only when the permission check fails.
        if (!Util.checkPermissionsWhatsApp(Application.context)) {
            Util.customDialogWhats(this)
        }

        swipeRefreshLayout.setOnRefreshListener {
            try {
                // This activity is passed as the callback, so the list reloads through onSuccess
                // rather than here.
                task_ObtenerTotalesRelevamientosSupervisor(
                    true,
                    this
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (e: Exception) {
                Log.d(tag, "$e")
            }
            // The spinner is cleared immediately after launching the task, without waiting for the
            // task to finish.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Every recognised menu item follows the same steps: persist the order, set tipoOrden, check
     * the item, and redraw either the filtered or the full list depending on the search box.
     * Unrecognised ids return false, so the click counts as unhandled.
     */
    private fun setPopupOrdenar() {
        popupOrden = PopupMenu(this, imbFiltrarVendedores).apply {
            setOnMenuItemClickListener { item ->
                return@setOnMenuItemClickListener when (item.itemId) {
                    R.id.orden_conex_vend_sup -> {
                        Util.guardarPreferencia(
                            "PREF_ORDEN_VEN_SUPERVISOR",
                            OrdenVendedoresSupervisorEnum.CONEXION.toString(),
                            this@Sup_Vendedores
                        )
                        tipoOrden = OrdenVendedoresSupervisorEnum.CONEXION
                        popupOrden.menu.findItem(item.itemId).isChecked = true
                        // Blank text, including only spaces, shows the full list even though
                        // typing spaces did run the filter.
                        if (!edtSearch.text.isNullOrBlank()) {
                            setearListadoRecycler(listaVendedoresFiltrada)
                        } else {
                            setearListadoRecycler(listaVendedoresSupervisor)
                        }
                        true
                    }
                    R.id.orden_may_rele_vend_sup -> {
                        Util.guardarPreferencia(
                            "PREF_ORDEN_VEN_SUPERVISOR",
                            OrdenVendedoresSupervisorEnum.MAYOR_RELEVAMIENTOS.toString(),
                            this@Sup_Vendedores
                        )
                        tipoOrden = OrdenVendedoresSupervisorEnum.MAYOR_RELEVAMIENTOS
                        popupOrden.menu.findItem(item.itemId).isChecked = true
                        if (!edtSearch.text.isNullOrBlank()) {
                            setearListadoRecycler(listaVendedoresFiltrada)
                        } else {
                            setearListadoRecycler(listaVendedoresSupervisor)
                        }
                        true
                    }
                    R.id.orden_may_visitas_vend_sup -> {
                        Util.guardarPreferencia(
                            "PREF_ORDEN_VEN_SUPERVISOR",
                            OrdenVendedoresSupervisorEnum.MAYOR_VISITAS.toString(),
                            this@Sup_Vendedores
                        )
                        tipoOrden = OrdenVendedoresSupervisorEnum.MAYOR_VISITAS
                        popupOrden.menu.findItem(item.itemId).isChecked = true
                        if (!edtSearch.text.isNullOrBlank()) {
                            setearListadoRecycler(listaVendedoresFiltrada)
                        } else {
                            setearListadoRecycler(listaVendedoresSupervisor)
                        }
                        true
                    }
                    R.id.orden_men_rele_vend_sup -> {
                        Util.guardarPreferencia(
                            "PREF_ORDEN_VEN_SUPERVISOR",
                            OrdenVendedoresSupervisorEnum.MENOR_RELEVAMIENTOS.toString(),
                            this@Sup_Vendedores
                        )
                        tipoOrden = OrdenVendedoresSupervisorEnum.MENOR_RELEVAMIENTOS
                        popupOrden.menu.findItem(item.itemId).isChecked = true
                        if (!edtSearch.text.isNullOrBlank()) {
                            setearListadoRecycler(listaVendedoresFiltrada)
                        } else {
                            setearListadoRecycler(listaVendedoresSupervisor)
                        }
                        true
                    }
                    R.id.orden_men_visitas_vend_sup -> {
                        Util.guardarPreferencia(
                            "PREF_ORDEN_VEN_SUPERVISOR",
                            OrdenVendedoresSupervisorEnum.MENOR_VISITAS.toString(),
                            this@Sup_Vendedores
                        )
                        tipoOrden = OrdenVendedoresSupervisorEnum.MENOR_VISITAS
                        popupOrden.menu.findItem(item.itemId).isChecked = true
                        if (!edtSearch.text.isNullOrBlank()) {
                            setearListadoRecycler(listaVendedoresFiltrada)
                        } else {
                            setearListadoRecycler(listaVendedoresSupervisor)
                        }
                        true
                    }
                    else -> {
                        false
                    }
                }
            }

            menu.setGroupCheckable(0, true, true)
            inflate(R.menu.popup_orden_clientes_supervisor)
        }

        // Checks the menu item that matches the order restored from preferences, so the menu shows
        // the current sort when first opened.
        when (tipoOrden) {
            OrdenVendedoresSupervisorEnum.CONEXION -> {
                popupOrden.menu.findItem(R.id.orden_conex_vend_sup).isChecked = true
            }

            OrdenVendedoresSupervisorEnum.MAYOR_VISITAS -> {
                popupOrden.menu.findItem(R.id.orden_may_visitas_vend_sup).isChecked = true
            }

            OrdenVendedoresSupervisorEnum.MENOR_VISITAS -> {
                popupOrden.menu.findItem(R.id.orden_men_visitas_vend_sup).isChecked = true
            }

            OrdenVendedoresSupervisorEnum.MAYOR_RELEVAMIENTOS -> {
                popupOrden.menu.findItem(R.id.orden_may_rele_vend_sup).isChecked = true
            }

            OrdenVendedoresSupervisorEnum.MENOR_RELEVAMIENTOS -> {
                popupOrden.menu.findItem(R.id.orden_men_rele_vend_sup).isChecked = true
            }

            else -> {}
        }
    }

    private fun setearRecyclerView() {
        rvVendedores.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapterSupVendedores = Sup_Adapter_Vendedores()
        rvVendedores.adapter = adapterSupVendedores
    }


    /**
     * Obtener informacion
     */
    private fun obtenerVendedoresSupervisor() {
        // Two extra queries run per seller, one for visit indicators and one for survey
        // indicators. When a query returns null, the matching fields stay null, except
        // tiempoPromedio, which falls back to 0.
        listaVendedoresSupervisor = manager!!.obtenerTodosVendedorSupervisor().map {
            val item = it.toModeloUI()

            val visita = manager?.obtenerIndicadoresVisitaXVendedor(item.idvendedor)
            val relevamiento = manager?.obtenerRelavamientoXvendedor(item.idvendedor)

            item.avance = relevamiento?.avance
            item.total = relevamiento?.total
            item.relevados = relevamiento?.relevados
            item.visitados = visita?.visitados
            item.sinVisitar = visita?.sinVisitar
            item.horaPrimeraConexion = visita?.horaPrimeraConexion
            item.horaUltimaConexion = visita?.horaUltimaConexion
            // The connection state is derived from the last connection time, not from the first
            // visit.
            item.estadoConexion = setearEstadoVendedor(visita?.horaUltimaConexion)
            item.horaPrimeraVisita = visita?.horaPrimeraVisita
            item.tiempoPromedio = visita?.tiempoPromedio ?: 0
            item.latUltimaUbicacion = visita?.latUltimaUbicacion
            item.lonUltimaUbicacion = visita?.lonUltimaUbicacion

            return@map item
        }

        // Clears any previous search so the fresh full list is the one shown.
        edtSearch.text.clear()
        setearListadoRecycler(listaVendedoresSupervisor)
    }

    /**
     * Returns 2 when the given timestamp is at most ten minutes old and 1 otherwise; null, blank
     * or unparseable input also gives 1. For example, 7 minutes ago gives 420000 ms, which is at
     * most 600000, so the result is 2. 15 minutes ago gives 900000, so the result is 1.
     */
    private fun setearEstadoVendedor(horaUltimaVisita: String?): Int {
        val tiempoParaContarMinutos = 10
        var estadoConexion = 1 //desconectado

        if (horaUltimaVisita.isNullOrBlank().not()) {
            // 'Z' is quoted, so it is matched as a literal character and the time is read in the
            // device's default time zone.
            val formatDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            try {
                val localDate = formatDate.parse(horaUltimaVisita!!)
                // A timestamp later than now makes the difference negative, which counts as
                // connected.
                val difference = Date().time - localDate.time
                val minutos: Long = (1000 * 60 * tiempoParaContarMinutos).toLong()

                estadoConexion = if (difference <= minutos) {
                    2   //conectado
                } else {
                    1   //desconectado
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return estadoConexion
    }

    //Filtrar esta lista por su nombre
    private fun filtrarListaVendedores(strFiltrar: String) {
        // Case-insensitive substring match done by upper-casing both sides; for example, "ana"
        // matches "MARIANA". Sellers with a null nombre never match.
        listaVendedoresFiltrada = listaVendedoresSupervisor.filter {
            return@filter (it.nombre?.uppercase()?.contains(strFiltrar.uppercase()) == true)
        }
        setearListadoRecycler(listaVendedoresFiltrada)
    }

    //Setear recycler view
    private fun setearListadoRecycler(listaVendedores: List<VendedorSupervisorModeloUI>) {
        // Kotlin's sortedBy and sortedByDescending are stable, so ties keep the database order.
        // Null keys sort first in ascending order and last in descending order.
        val listaOrdenada = when (tipoOrden) {
            OrdenVendedoresSupervisorEnum.CONEXION -> {
                // Ascending by state puts disconnected sellers (1) before connected ones (2).
                listaVendedores.sortedBy { it.estadoConexion }
            }
            OrdenVendedoresSupervisorEnum.MAYOR_VISITAS -> {
                // Sorts by integer visit percentage, highest first. For example, 3 visited and 5
                // not visited gives 300 / 8 = 37. A seller with no visits in either count scores
                // 0.
                listaVendedores.sortedByDescending {
                    val visitados = it.visitados ?: 0
                    val sinVisitar = it.sinVisitar ?: 0
                    val total = visitados + sinVisitar
                    if (total != 0) ((visitados * 100) / total) else 0
                }
            }
            OrdenVendedoresSupervisorEnum.MENOR_VISITAS -> {
                //ordena los de menor porcentaje primero
                listaVendedores.sortedBy {
                    val visitados = it.visitados ?: 0
                    val sinVisitar = it.sinVisitar ?: 0
                    val total = visitados + sinVisitar
                    if (total != 0) ((visitados * 100) / total) else 0
                }
            }
            OrdenVendedoresSupervisorEnum.MAYOR_RELEVAMIENTOS -> {
                //ordena los de mayor porcentaje primero
                listaVendedores.sortedByDescending { it.avance }
            }

            OrdenVendedoresSupervisorEnum.MENOR_RELEVAMIENTOS -> {
                //ordena los de menor porcentaje primero
                listaVendedores.sortedBy { it.avance }
            }

            else -> emptyList()
        }

        // The adapter always receives a new sorted copy; the source lists themselves are never
        // reordered.
        adapterSupVendedores.listaVendedor = listaOrdenada
    }

    private fun showMenuOrdenVendedores() {
        popupOrden.show()
    }

    /**
     * A failure from getInstance is only printed, which leaves manager null.
     */
    private fun checkDatabaseManager() {

        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(applicationContext)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The View argument is unused; the method just closes the activity.
     */
    fun salir(view: View) {
        finish()
    }

    /**
     * Reloads the list only when the process reports success; a false result leaves the current
     * list unchanged.
     */
    override fun onSuccess(procesook: Boolean, mensaje: String?) {
        if (procesook) {
            obtenerVendedoresSupervisor()
        }
    }

    /**
     * Errors from the sync task are ignored, so the list stays as it was.
     */
    override fun onError(throwable: Throwable) {
    }

}
