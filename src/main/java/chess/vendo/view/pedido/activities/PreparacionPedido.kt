/*
 * Guides a worker through preparing one order. It loads the order header named by the IDCAB extra
 * and turns each order line with a known article into a list item. It then walks the user through
 * the items one at a time, with a running timer and optional spoken prompts. Next and previous
 * buttons, or taps on rows, mark items as prepared and keep a marked/total counter; every such
 * change ends in verificaSiHaySiguientesArticulos, which detects completion and stores the elapsed
 * time. Lines with operation type "X" also form a second list that may be walked the same way
 * after the main list is done. The bottom button moves from start, through the optional second
 * list, to finish, driven by statusPreparacion, muestraItemsRetirar and puedeFinalizar.
 */
package chess.vendo.view.pedido.activities

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import chess.vendo.R
import chess.vendo.clases.InfoCard
import chess.vendo.dao.Cabecera
import chess.vendo.dao.LineaPedido
import chess.vendo.dao.TiempoPreparacion
import chess.vendo.persistences.DatabaseManager
import chess.vendo.view.general.classes.RvItemPreparacionPedido
import chess.vendo.view.general.classes.VoiceProcessor.VoiceProcessor
import chess.vendo.view.general.util.Util
import chess.vendo.view.pedido.adapters.AdapterPreparacionPedido
import chess.vendo.view.pedido.classes.StatusPreparacion
import chess.vendo.view.pedido.interfaces.CallBackOnTickTimer
import chess.vendo.view.pedido.interfaces.UserClickSeleccionPreparaPedido
import chess.vendo.view.pedido.widget.LinearTimerPrepPedido

import java.util.Locale

/**
 * Receives timer ticks from ln_crono through onTick and row taps from the adapter through
 * oncUserClickSeleccionPreparaPedido.
 */
class PreparacionPedido : AppCompatActivity(), CallBackOnTickTimer, UserClickSeleccionPreparaPedido{

    private val TAG: String = PreparacionPedido::class.java.simpleName

    lateinit var imbVolver: ImageButton

    lateinit var ln_ayuda_toolbar: LinearLayout

    var manager: DatabaseManager? = null

    /**
     * Items of the main list. After onCreate they are sorted by orden and each position equals its
     * index, which lets code use lista[position] directly.
     */
    var lista: ArrayList<RvItemPreparacionPedido> = ArrayList()
    var listaLineasPedido: ArrayList<LineaPedido> = ArrayList()
    var adapter: AdapterPreparacionPedido? = null
    var rv: RecyclerView? = null

    /**
     * Header id from the IDCAB extra; 0 means none was passed.
     */
    var idcab: Int = 0
    var cabeceraSel: Cabecera? = null
    /**
     * Position of the current item in lista. It stays -1 until the first Next, so that press makes
     * item 0 current.
     */
    var posicionActual: Int = -1
    /**
     * Number of items in lista with isPreparado set, shown as "marcados/total", for example
     * "3/10".
     */
    var marcadosActual: Int = 0

    var typeface_roboto_semibold: Typeface? = null
    var typeface_roboto_regular: Typeface? = null

    lateinit var ln_comenzar: LinearLayout
    lateinit var ln_anterior: LinearLayout
    lateinit var ln_siguiente: LinearLayout
    lateinit var ln_controles: LinearLayout
    lateinit var ln_crono: LinearTimerPrepPedido

    lateinit var tv_ln_comenzar_title: TextView

    /**
     * Last status delivered by the timer. It is null until the first tick, and that tick is what
     * switches the list from the info card to the adapter.
     */
    var statusPreparacion: StatusPreparacion? = null

    var voiceProcessor: VoiceProcessor? = null

    var isVoiceEnabled: Boolean = true

    var switchgooglevoiceonline: Switch? = null

    /**
     * Passed to every speak call and toggled by the switch.
     */
    var isGoogleClientOnline: Boolean = false

    /**
     * Lines whose tipoOperacion is "X", built from the same articles as lista and numbered
     * separately from 0.
     */
    private var listaRetirar: MutableList<RvItemPreparacionPedido> = ArrayList()


    /**
     * Plays the same role as posicionActual, for listaRetirar.
     */
    private var posicionActualRetirar: Int = -1
    /**
     * Set once the main list is complete, the timer reports finished and listaRetirar is not
     * empty. From then on Next, Previous and the bottom button work on listaRetirar.
     */
    private var muestraItemsRetirar: Boolean = false
    private var marcadosActualRetirar: Int = 0
    /**
     * Set when the final list is fully marked; the next press of the bottom button closes the
     * screen instead of showing listaRetirar.
     */
    private var puedeFinalizar: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preparacion_pedido)
        // The manager must exist before setearRecyclerView, which passes it to the adapter.
        checkDatabaseManager()

        voiceProcessor = VoiceProcessor(applicationContext)
        voiceProcessor?.speakCloud_setApiKey("YOUR_API_KEY")

        ln_comenzar = findViewById(R.id.ln_comenzar)
        ln_controles = findViewById(R.id.ln_controles)
        ln_anterior = findViewById(R.id.ln_anterior)
        ln_siguiente = findViewById(R.id.ln_siguiente)

        ln_ayuda_toolbar = findViewById(R.id.ln_ayudaContenedor_toolbar)
        switchgooglevoiceonline = findViewById(R.id.switch_googlevoiceonline)

        imbVolver = findViewById(R.id.imbVolver)

        ln_crono = findViewById(R.id.ln_crono)
        tv_ln_comenzar_title = findViewById(R.id.tv_ln_comenzar_title)

        rv = findViewById(R.id.rv)

        setearRecyclerView()

        typeface_roboto_semibold = Typeface.createFromAsset(assets,"OpenSans-Semibold.ttf")
        typeface_roboto_regular = Typeface.createFromAsset(assets,"OpenSans-Regular.ttf")
        tv_ln_comenzar_title.setTypeface(typeface_roboto_semibold)
        val extras = intent.extras
        idcab = extras?.getInt("IDCAB")?:0

        // finish() only schedules closing, so the rest of onCreate still runs with cabeceraSel
        // null and empty lists.
        if (idcab != 0){
            cabeceraSel = manager?.obtenerCabeceraxId(idcab)
        }else{
            Log.d(TAG, "Error cabecera nula")
            finish()
        }

        if (cabeceraSel != null){
            listaLineasPedido = manager?.obtenerLineaPedidoXIdCab(cabeceraSel!!.id)?:ArrayList()
        }

        ln_ayuda_toolbar.visibility = View.VISIBLE
        ln_ayuda_toolbar.setOnClickListener {
            mostrarAyuda()
        }

        try {
            switchgooglevoiceonline?.setOnCheckedChangeListener { buttonView, isChecked ->
                isGoogleClientOnline = isChecked
                if (isChecked){
                    Toast.makeText(applicationContext, "TTS Online", Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(applicationContext, "TTS offline", Toast.LENGTH_SHORT).show()
                }
            }
        }catch (exc: Exception){
            exc.printStackTrace()
        }

        // Lines whose article is not found are logged and left out of both lists, so lista can be
        // shorter than listaLineasPedido.
        for ( lineaPedido in listaLineasPedido){
            val articulo = manager?.obtenerArticuloxId(lineaPedido.codigo)
            if (articulo != null) {
                try {
                    lista.add(RvItemPreparacionPedido(lineaPedido.codigo, articulo.imagen?:"",articulo.imagen_completa?:"",
                    articulo.des,"",lineaPedido.cantidad,lineaPedido.resto,"${lineaPedido.cantidad}.${lineaPedido.resto}",false,
                                                     lineaPedido.precioProducto, articulo.orden, articulo.seccion?:"", false, cabeceraSel?.id?:0,false, articulo.desxvoz?:""))
                    // An "X" line appears in both lista and listaRetirar; the second copy gets an
                    // extra trailing true argument.
                    if (lineaPedido.tipoOperacion == "X"){
                        listaRetirar.add(RvItemPreparacionPedido(lineaPedido.codigo, articulo.imagen?:"",articulo.imagen_completa?:"",
                            articulo.des,"",lineaPedido.cantidad,lineaPedido.resto,"${lineaPedido.cantidad}.${lineaPedido.resto}",false,
                            lineaPedido.precioProducto, articulo.orden, articulo.seccion?:"", false, cabeceraSel?.id?:0,false, articulo.desxvoz?:"", true))
                    }
                }catch (exc: Exception){
                    exc.printStackTrace()
                }
            } else {
               Util.guardaLog("${TAG} - PREPARA_PEDIDO lineaPedido codarticulo ${lineaPedido.codigo} - NOEXISTE!",applicationContext )
            }
        }
        // Sorting and then renumbering keeps position equal to list index in both lists.
        // Navigation finds items by position and also indexes by it.
        lista.sortBy { it.orden }
        listaRetirar.sortBy { it.orden }
        var j = 0
        for (item in lista){
            item.position = j
            j++
        }
        j = 0
        for (item in listaRetirar){
            item.position = j
            j++
        }
        try {
            Util.guardaLog("${TAG} - PREPARA_PEDIDO idcab:${cabeceraSel?.id?:0}  lineas:${lista.size}",applicationContext )
        }catch (exc: Exception){

        }

        // Both counters start at "0/n".
        ln_crono.visibility = View.VISIBLE
        ln_crono.setLabelSiguiente("${marcadosActual}/${lista.size}")
        ln_crono.setLabelSiguienteRetirar("${marcadosActualRetirar}/${listaRetirar.size}")
        ln_comenzar.setOnClickListener {
            try {
                // Handles the first press, made before any tick or while the timer is in its
                // default state. It starts the timer and highlights the first item without making
                // it current, so posicionActual stays -1. With an empty lista, lista[0] throws and
                // the outer catch only logs it.
                if (statusPreparacion == null || statusPreparacion?.status == statusPreparacion?.STATUS_TIMER_DEFAULT){
                    ln_crono.iniciar(0, this)
                    lista[0].seleccion = true
                    ln_comenzar.visibility = View.GONE
                    ln_anterior.visibility = View.INVISIBLE
                    ln_crono.setLabelSiguiente("${marcadosActual}/${lista.size}")
                    val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // One 300 ms vibration at the default amplitude.
                    v.vibrate(VibrationEffect.createOneShot(300,-1))

                    if (isVoiceEnabled && lista[0].desxvoz.isNotBlank()){
                        if (isVoiceEnabled && lista[0].desxvoz.isNotBlank()){
                            voiceProcessor?.speak(preparaSpeach("Preparación iniciada", lista[0]), isGoogleClientOnline)
                        }
                    }
                }else{
                    // After completion, if the second list is pending and not yet finished, this
                    // press only shows it; otherwise it ends the activity.
                    if (muestraItemsRetirar && !puedeFinalizar){
                        cargarProductosARetirar()
                        return@setOnClickListener
                    }
                    //Termina la preparación
                    try {
                        Util.guardaLog("${TAG} - PREPARA_PEDIDO ln_comenzar finaliza_pedido ",applicationContext)
                    }catch (exc: Exception){

                    }
                    Toast.makeText(applicationContext,"El pedido fué preparado correctamente",Toast.LENGTH_SHORT).show()
                    finish()
                }
            }catch (exc: Exception){
                exc.printStackTrace()
                Util.guardaLog("${TAG} - PREPARA_PEDIDO ln_comenzar err ${exc.message}",applicationContext )
            }
        }

        // Both buttons route to the second-list versions while muestraItemsRetirar is set.
        ln_siguiente.setOnClickListener {
            if (muestraItemsRetirar){
                irSiguienteCambio()
            }else{
                irSiguiente()
            }
        }

        ln_anterior.setOnClickListener {
            if (muestraItemsRetirar){
                irAnteriorCambio()
            }else{
                irAnterior()
            }
        }


        imbVolver.setOnClickListener {
            salir()
        }

        // statusPreparacion is still null here, so this shows the info card.
        refrescarListado()
    }

    /**
     * Shows a translucent help dialog anchored at the bottom. setCancelable(false) stops the back
     * key from dismissing it, so it closes only through its own close row.
     */
    private fun mostrarAyuda() {
        val dialog = Dialog(this,android.R.style.Theme_Translucent_NoTitleBar)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_ayuda_preparacion_pedido)
        dialog.window!!.setWindowAnimations(R.style.dialog_BottomSheet_animation)
        dialog.window!!.setGravity(Gravity.BOTTOM)

        dialog.setCancelable(false)
        val ln_cerrar: LinearLayout = dialog.findViewById(R.id.helpdialog_ln_cerrar)
        ln_cerrar.setOnClickListener {
            dialog.cancel()
        }
        try {
            dialog.show()
        }catch (exc: Exception){
            exc.printStackTrace()
        }
    }

   /**
    * Builds the spoken prompt by appending only the parts present: the lead text, orden when
    * non-zero, seccion when non-blank, desxvoz, then bultos from cantidad and units from resto.
    * Example: "Siguiente,", orden 3, seccion "A", desxvoz "Aceite", cantidad 2 and resto 1 give
    * "Siguiente, Orden, 3 Sección, A . Aceite , 2 bultos. Una unidad." Any exception yields an
    * empty string.
    */
   private fun preparaSpeach(textoinit: String, itemPreparaPedido: RvItemPreparacionPedido): String{
        try {
            val strbuilder = StringBuilder()

            if (textoinit.isNotBlank()){
                strbuilder.append(textoinit)
            }

            if (itemPreparaPedido.orden != 0){
                strbuilder.append(" Orden, ")
                strbuilder.append("${itemPreparaPedido.orden}")
            }

            if (itemPreparaPedido.seccion.isNotBlank()){
                strbuilder.append(" Sección, ")
                strbuilder.append("${itemPreparaPedido.seccion}")
            }


            if (itemPreparaPedido.desxvoz.isNotBlank()){
                strbuilder.append(" . ")
                strbuilder.append("${itemPreparaPedido.desxvoz}")
                strbuilder.append(" , ")
            }

            // Zero or negative counts add nothing.
            if (itemPreparaPedido.cantidad == 1){
                strbuilder.append("Un bulto.")
            }else if (itemPreparaPedido.cantidad > 1){
                strbuilder.append("${itemPreparaPedido.cantidad} bultos.")
            }

            if (itemPreparaPedido.resto == 1){
                strbuilder.append(" Una unidad.")
            }else if (itemPreparaPedido.resto > 1){
                strbuilder.append("${itemPreparaPedido.resto} unidades.")
            }

            return strbuilder.toString()
        }catch (exc: Exception){
            exc.printStackTrace()
        }
        return ""
    }

    /**
     * Before the first timer tick, the RecyclerView shows an InfoCard with the preparation
     * message. After it, the RecyclerView shows the adapter fed with lista, and the adapter is
     * reattached only when another one is set.
     */
    private fun refrescarListado() {
        try {
            if (statusPreparacion == null){
                var listaintTimer: MutableList<Int> = ArrayList()
                listaintTimer.add(2)
                InfoCard(applicationContext, this, listaintTimer,resources.getString(R.string.mensaje_preparacion_pedidos)).also {
                    rv?.adapter = it
                }
            }else {
                if (rv?.adapter != adapter){
                    rv?.adapter = adapter
                }
                adapter?.actualizarListado(lista)
            }
        }catch (exc: Exception){
            Util.guardaLog("${TAG} - PREPARA_PEDIDO refrescarListado err ${exc.message}",applicationContext )
        }
    }

    /**
     * Steps back one item. It unmarks the current item, marks and selects the previous one, speaks
     * it, recounts marked items and refreshes. Example with three items, all marked, at position
     * 2: afterwards the position is 1, item 2 is unmarked and the counter reads 2/3. Does nothing
     * at position 0 or before the start.
     */
    private fun irAnterior() {
        if (posicionActual > 0) {
            for (item in lista){
                item.seleccion = false
            }
            var marcados: Int = 0
            lista.find { it.position == posicionActual }?.apply {
                this.isPreparado = false
            }
            posicionActual -= 1
            lista.find { it.position == posicionActual }?.apply {
                this.isPreparado = true
                posicionActual = this.position
                this.seleccion = true
                // Works because position equals index in lista.
                val itemPreparaPedido = lista[this.position]
                if (isVoiceEnabled && itemPreparaPedido.desxvoz.isNotBlank()){
                    voiceProcessor?.speak(preparaSpeach("Anterior,", itemPreparaPedido), isGoogleClientOnline)
                }
            }
            for (item in lista){
                if (item.isPreparado){
                    marcados += 1
                }
            }
            refrescarListado()
            marcadosActual = marcados

            try {
                // Scrolls to the adapter's selected row; a missing value or a failed scroll is
                // ignored.
                rv?.smoothScrollToPosition(adapter?.positionItemSelected!!)
            }catch (exc: Exception){

            }

            verificaSiHaySiguientesArticulos()
        }
    }

    /**
     * Steps forward. It marks the current item, makes the next one current and marked, recounts
     * and refreshes. Starting from -1 with three items, three presses mark positions 0, 1 and 2,
     * and the counter reaches 3/3, which triggers completion.
     */
    private fun irSiguiente() {
        if (posicionActual < lista.size -1) {
            ln_anterior.visibility = View.VISIBLE
            var marcados: Int = 0
            for (item in lista){
                item.seleccion = false
            }
            lista.find { it.position == posicionActual }?.apply {
                this.isPreparado = true
            }
            posicionActual += 1
            lista.find { it.position == posicionActual }?.apply {
                posicionActual = this.position
                this.isPreparado = true
                this.seleccion = true
            }
            // Speaks the item after the new current one, if there is one.
            if (posicionActual +1 <= lista.size -1){
                val itemPreparaPedido = lista[posicionActual +1]
                if (isVoiceEnabled && itemPreparaPedido.desxvoz.isNotBlank()){
                    voiceProcessor?.speak(preparaSpeach("Siguiente,", itemPreparaPedido),isGoogleClientOnline)
                }
            }
            for (item in lista){
                if (item.isPreparado){
                    marcados += 1
                }
            }

            refrescarListado()
            marcadosActual = marcados

            try {
                rv?.smoothScrollToPosition(adapter?.positionItemSelected!!)
            }catch (exc: Exception){

            }

            verificaSiHaySiguientesArticulos()
        }
    }

    /**
     * The first tick stores the status, shows the navigation controls and swaps the info card for
     * the item adapter. Later ticks only replace the stored status.
     */
    override fun onTick(statusTimer: StatusPreparacion) {
        try {
            if (statusPreparacion == null){
                statusPreparacion = statusTimer
                ln_controles.visibility = View.VISIBLE
                refrescarListado()
            }else{
                statusPreparacion = statusTimer
            }
        }catch (exc: Exception){
            exc.printStackTrace()
        }
    }

    /**
     * A tap toggles the prepared mark of the tapped item and makes it current, then recounts the
     * list it belongs to and rechecks completion. Tapping an already prepared main-list item also
     * returns the buttons to main-list mode.
     */
    override fun oncUserClickSeleccionPreparaPedido(itemPreparaPedido: RvItemPreparacionPedido) {
        Log.d(TAG, "oncUserClickSeleccionPreparaPedido " + itemPreparaPedido)

        if (itemPreparaPedido.isPreparado){
            ln_controles.visibility = View.VISIBLE
            ln_comenzar.visibility = View.GONE
            if (!itemPreparaPedido.esRetirar) {
                muestraItemsRetirar = false
            }
        }

        if (itemPreparaPedido.esRetirar){
            var marcados: Int = 0
            for (item in listaRetirar){
                item.seleccion = false
            }
            listaRetirar.find { it.position == itemPreparaPedido.position }?.apply {
                this.isPreparado = !this.isPreparado
                this.seleccion = true
                posicionActualRetirar = itemPreparaPedido.position
            }
            for (item in listaRetirar){
                if (item.isPreparado){
                    marcados += 1
                }
            }

            // The second list goes straight to the adapter, bypassing refrescarListado, which
            // would show lista.
            adapter?.actualizarListado(listaRetirar)
            marcadosActualRetirar = marcados

            verificaSiHaySiguientesArticulos()

        }else {
            for (item in lista){
                item.seleccion = false
            }
            var marcados: Int = 0

            lista.find { it.position == itemPreparaPedido.position }?.apply {
                this.seleccion = true
                posicionActual = itemPreparaPedido.position
                this.isPreparado = !this.isPreparado
            }

            for (item in lista){
                if (item.isPreparado){
                    marcados += 1
                }
            }

            marcadosActual = marcados

            refrescarListado()

            verificaSiHaySiguientesArticulos()
        }

    }

    /**
     * Updates the counter of the active list, and once every item is marked, swaps the controls
     * for the bottom button. For the main list it also stops the timer and saves the timer's text
     * and seconds with the item count. It updates the stored record for idcab or creates one if
     * none exists. Errors are only logged.
     */
    private fun verificaSiHaySiguientesArticulos() {
        try {
            if (muestraItemsRetirar){
                ln_crono.setLabelSiguienteRetirar("${marcadosActualRetirar}/${listaRetirar.size}")
                if (marcadosActualRetirar >= listaRetirar.size){
                    ln_controles.visibility = View.GONE
                    ln_comenzar.visibility = View.VISIBLE
                    tv_ln_comenzar_title.setText(getString(R.string.aceptar).toUpperCase(Locale.ROOT))
                    puedeFinalizar = true
                }
            }else {
                ln_crono.setLabelSiguiente("${marcadosActual}/${lista.size}")
                // Uses >=, so a count equal to the list size, including 0 of 0, counts as
                // complete.
                if (marcadosActual >= lista.size) {
                    //Si existía un crono entrante actualiza
                    var tiempoPreparacion = manager?.obtenerTiempoPreparacionXIdCab(idcab)
                    if (tiempoPreparacion != null){
                        tiempoPreparacion.articulos = lista.size
                        // The defaults "00:00" and 0 cover a timer that never ticked.
                        tiempoPreparacion.tiempostr = statusPreparacion?.timestr ?: "00:00"
                        tiempoPreparacion.segundos = statusPreparacion?.time ?: 0
                        manager?.actualizaTiempoPreparacion(tiempoPreparacion, applicationContext)
                    }
                    //Si no existía el crono entrante lo crea
                    else {
                        tiempoPreparacion = TiempoPreparacion()
                        tiempoPreparacion.articulos = lista.size
                        tiempoPreparacion.idcab = idcab
                        tiempoPreparacion.tiempostr = statusPreparacion?.timestr ?: "00:00"
                        tiempoPreparacion.segundos = statusPreparacion?.time ?: 0
                        manager?.addTiemporPreparacion(tiempoPreparacion , applicationContext)
                    }
                    ln_crono.finalizar()
                    ln_controles.visibility = View.GONE
                    ln_comenzar.visibility = View.VISIBLE
                    tv_ln_comenzar_title.setText(getString(R.string.finalizar).toUpperCase(Locale.ROOT))

                    // The second list is offered only if the status last stored by onTick reports
                    // finished; otherwise the next press closes the screen.
                    if (statusPreparacion != null && statusPreparacion?.status == statusPreparacion?.STATUS_TIMER_FINISHED && listaRetirar.isNotEmpty()){
                        muestraItemsRetirar = true
                    }else{
                        puedeFinalizar = true
                    }
                }
            }
        }catch (exc: Exception){
            Util.guardaLog("${TAG} - PREPARA_PEDIDO verificaSiHaySiguientesArticulos err ${exc.message}",applicationContext )
		}
    }

    /**
     * Creates the adapter with an empty list; items arrive later through actualizarListado. A
     * manager must be available.
     */
    private fun setearRecyclerView() {
        rv?.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        rv?.setHasFixedSize(true)

        if (manager == null){
            checkDatabaseManager()
        }
        adapter = AdapterPreparacionPedido(listOf<RvItemPreparacionPedido>(),this, manager!!)
    }

    /**
     * Switches the screen to the second list. It hides the bottom button, shows the controls with
     * Previous hidden, retitles the timer and shows the counter for listaRetirar.
     */
    private fun cargarProductosARetirar() {
        ln_comenzar.visibility = View.GONE
        ln_controles.visibility = View.VISIBLE
        ln_anterior.visibility = View.INVISIBLE
        ln_crono.setLabelTitulo(getString(R.string.preparacion_finalizada))
        ln_crono.setLabelSiguienteRetirar("${marcadosActualRetirar}/${listaRetirar.size}")
        adapter?.actualizarListado(listaRetirar)
    }

    /**
     * Same as irAnterior, applied to listaRetirar with its own position and counter.
     */
    private fun irAnteriorCambio() {
        if (posicionActualRetirar > 0) {
            for (item in listaRetirar){
                item.seleccion = false
            }
            var marcados: Int = 0
            listaRetirar.find { it.position == posicionActualRetirar }?.apply {
                this.isPreparado = false
            }
            posicionActualRetirar -= 1
            listaRetirar.find { it.position == posicionActualRetirar }?.apply {
                this.isPreparado = true
                posicionActualRetirar = this.position
                this.seleccion = true
                // Relies on position equalling index in listaRetirar.
                val itemPreparaPedido = listaRetirar[this.position]
                if (isVoiceEnabled && itemPreparaPedido.desxvoz.isNotBlank()){
                    voiceProcessor?.speak(preparaSpeach("Anterior,", itemPreparaPedido), isGoogleClientOnline)
                }
            }
            for (item in listaRetirar){
                if (item.isPreparado){
                    marcados += 1
                }
            }
            adapter?.actualizarListado(listaRetirar)
            marcadosActualRetirar = marcados

            try {
                rv?.smoothScrollToPosition(adapter?.positionItemSelected!!)
            }catch (exc: Exception){

            }

            verificaSiHaySiguientesArticulos()
        }
    }

    /**
     * Same as irSiguiente, applied to listaRetirar. It also reattaches the adapter in case the
     * info card is still shown.
     */
    private fun irSiguienteCambio() {
        if (posicionActualRetirar < listaRetirar.size -1) {
            ln_anterior.visibility = View.VISIBLE
            var marcados: Int = 0
            for (item in listaRetirar){
                item.seleccion = false
            }
            listaRetirar.find { it.position == posicionActualRetirar }?.apply {
                this.isPreparado = true
            }
            posicionActualRetirar += 1
            listaRetirar.find { it.position == posicionActualRetirar }?.apply {
                posicionActualRetirar = this.position
                this.isPreparado = true
                this.seleccion = true
            }
            if (posicionActualRetirar +1 <= listaRetirar.size -1){
                val itemPreparaPedido = listaRetirar[posicionActualRetirar +1]
                if (isVoiceEnabled && itemPreparaPedido.desxvoz.isNotBlank()){
                    voiceProcessor?.speak(preparaSpeach("Siguiente,", itemPreparaPedido),isGoogleClientOnline)
                }
            }
            for (item in listaRetirar){
                if (item.isPreparado){
                    marcados += 1
                }
            }

            if (rv?.adapter != adapter){
                rv?.adapter = adapter
            }
            adapter?.actualizarListado(listaRetirar)
            marcadosActualRetirar = marcados

            try {
                rv?.smoothScrollToPosition(adapter?.positionItemSelected!!)
            }catch (exc: Exception){
                Log.d("prueba", exc.toString())
            }

            verificaSiHaySiguientesArticulos()
        }
    }

    /**
     * Obtains the shared DatabaseManager once; any failure leaves manager null.
     */
    fun checkDatabaseManager(){
        try {
            if (manager == null){
                manager = DatabaseManager.getInstance(applicationContext)
            }
        }catch (exc: Exception){
            exc.printStackTrace()
        }
    }

    fun salir() {
        finish()
    }
}
