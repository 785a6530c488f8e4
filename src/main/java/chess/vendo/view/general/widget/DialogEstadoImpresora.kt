/*
 * Shows a dialog that reports whether the Bluetooth printer saved in preferences can be reached,
 * lets the user try to reconnect, and sends a short test print. openDialog inflates the layout,
 * keeps some of its views and the stored model and MAC address in fields, and then starts a
 * connection check that matches the model on a main-thread coroutine scope.
 * checkPrinterConnectionRongta and checkPrinterConnectionZebra write their results back into those
 * same view fields, so openDialog must run before either check. The reconnect button passes Rongta
 * printers to the CallReconectar callback and runs the Zebra check again for other models. The
 * test-print button goes through doPrintRongta or doPrintZebra.
 */
package chess.vendo.view.general.widget

import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import chess.vendo.R
import chess.vendo.view.general.interfaces.CallReconectar
import chess.vendo.view.general.util.Util

import com.google.android.material.snackbar.Snackbar
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver
import com.zebra.android.comm.BluetoothPrinterConnection
import com.zebra.android.comm.ZebraPrinterConnection
import com.zebra.android.printer.PrinterLanguage
import com.zebra.android.printer.ZebraPrinterFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The adapter may be null. Every use goes through a safe call, so with no adapter the checks take
 * their "Bluetooth desconectado!" branch, and device is set to null.
 */
class DialogEstadoImpresora(
    val activity: Activity,
    val bluetooth_adapter: BluetoothAdapter?,
    var device: BluetoothDevice?,
    val BLUETOOTH_PRINTER: HsBluetoothPrintDriver,
    val callback : CallReconectar
) {
    /**
     * These view fields are assigned in openDialog and read later by the check methods, which may
     * finish after the dialog is dismissed.
     */
    lateinit var progress_chequeando : ProgressBar
    lateinit var tv_conectada_desconectada_sinconfigurar : TextView
    lateinit var ln_conectar_reconectar : LinearLayout
    lateinit var progress_reconectar : ProgressBar

    val DIALOG_ABOUT = 1
    var DIALOG_DISCOVERY = 0
        private set
    private val REQUEST_CONNECT_DEVICE = 1
    var REQUEST_ENABLE_BT = 0
        private set

    /**
     * These are filled from preferences each time openDialog runs. PRINTER_MODEL chooses both the
     * check and the print path, and PRINTER_MACADDRESS is the address that
     * checkPrinterConnectionZebra and checkPrinterConnectionRongta use.
     */
    lateinit var PRINTER_MODEL: String
    lateinit var PRINTER_MACADDRESS: String
    /**
     * This connection is shared: checkPrinterConnectionZebra and doPrintZebra each replace it with
     * a new connection to the stored address and close it when they finish.
     */
    lateinit var connection: ZebraPrinterConnection

    /**
     * Builds a new dialog each time it is called. It also overwrites the shared view fields, so a
     * check started from an earlier dialog writes into the newest dialog's views once that dialog
     * is opened.
     */
    fun openDialog(){

        // Alert Dialog
        val builder = AlertDialog.Builder(activity)
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.alert_estado_impresora, null)
        val btCancel = view.findViewById<LinearLayout>(R.id.ln_cancelar)
        val tv_modelo_impresora = view.findViewById<TextView>(R.id.tv_modelo_impresora)
        val img_printer_zebra = view.findViewById<ImageView>(R.id.img_printer_zebra)
        val img_printer_rongta = view.findViewById<ImageView>(R.id.img_printer_rongta)
        val tv_conectar_reconectar = view.findViewById<TextView>(R.id.tv_conectar_reconectar)
        val lnPruebaImpresion = view.findViewById<LinearLayout>(R.id.ln_prueba_impresion)
        // This local value shadows the progress_reconectar field, so the field is not initialized
        // here; the listeners below use this local spinner instead.
        val progress_reconectar = view.findViewById<ProgressBar>(R.id.progress_reconectar)
        ln_conectar_reconectar = view.findViewById(R.id.ln_conectar_reconectar)
        progress_chequeando = view.findViewById(R.id.progress_chequeando)
        tv_conectada_desconectada_sinconfigurar = view.findViewById(R.id.tv_conectada_desconectada_sinconfigurar)
        // Both printer images start hidden, and at most one is shown later, depending on the
        // stored model.
        img_printer_zebra.visibility = LinearLayout.GONE
        img_printer_rongta.visibility = LinearLayout.GONE

        tv_modelo_impresora.text = ""
        tv_conectada_desconectada_sinconfigurar.text = ""
        tv_conectar_reconectar.text = "Reconectar"
        tv_conectar_reconectar.visibility = LinearLayout.VISIBLE
        progress_reconectar.visibility = LinearLayout.GONE

        builder.setView(view)
        val dialog = builder.create()

        // When nothing is stored, both values come back as the empty default. An empty model skips
        // every model branch below, so the dialog is never shown.
        this.PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", activity)
        this.PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", activity)
        progress_chequeando.visibility = LinearLayout.VISIBLE

        // The test print is ignored when no model is stored. MODEL_ZEBRA and MODEL_SEWOO use the
        // CPCL path over ZebraPrinterConnection, and any other non-empty model uses the Rongta
        // driver.
        lnPruebaImpresion.setOnClickListener {
            if(PRINTER_MODEL != "") {
                if(PRINTER_MODEL == "MODEL_ZEBRA" || PRINTER_MODEL == "MODEL_SEWOO"){
                    sendCPCLOverBluetooth_zebra(view)
                } else {
                    sendCPCLOverBluetooth_rongta(view)
                }
            }
        }


        // The dialog has only just been created and is not showing yet, so this scope is created
        // here; both launches in the reconnect listener use it.
        var scope: CoroutineScope? = null
        if(dialog != null && !dialog.isShowing){
            scope = CoroutineScope(Dispatchers.Main)
        }

        // The button is disabled and its text is swapped for a spinner while a reconnect is under
        // way. This stops a second tap from starting another check at the same time.
        ln_conectar_reconectar.setOnClickListener {
            ln_conectar_reconectar.isEnabled = false
            ln_conectar_reconectar.isClickable = false
            tv_conectar_reconectar.visibility = LinearLayout.GONE
            progress_reconectar.visibility = LinearLayout.VISIBLE
            Toast.makeText(activity, "Reconectando impresora", Toast.LENGTH_SHORT).show()
            // Rongta reconnection is handed to the callback owner. Every other model runs the
            // Zebra status check again on the main scope.
            if(PRINTER_MODEL.isNotEmpty() && PRINTER_MODEL == "MODEL_RONGTA"){
                callback.onReconectar()
            }else{
                scope?.launch {
                    val deferred = async {
                        checkPrinterConnectionZebra(view)
                    }
                }
            }

            // This runs separately from the check above: after one second it restores the button
            // and its label, whether or not the reconnect has finished.
            scope?.launch {
                val deferred = async {
                    delay(1000)
                    ln_conectar_reconectar.isEnabled = true
                    ln_conectar_reconectar.isClickable = true
                    progress_reconectar.visibility = LinearLayout.GONE
                    tv_conectar_reconectar.visibility = LinearLayout.VISIBLE
                }
            }

            // The dialog is dismissed right after the work is launched. The launched coroutines
            // still update the views they hold, which are no longer on screen.
            dialog.dismiss()
        }

        if(PRINTER_MODEL.isNotEmpty()){
            // For MODEL_RONGTA the dialog is shown and the check is started on a new Main scope.
            // The check suspends rather than blocks, so the label assignment below runs before the
            // result arrives.
            if (PRINTER_MODEL == "MODEL_RONGTA"){
                img_printer_rongta.visibility = LinearLayout.VISIBLE
                img_printer_zebra.visibility = LinearLayout.GONE
                // The dialog is shown before the Rongta check, which runs in a Main scope and
                // suspends for about a second, so the model label is set at once.
                dialog.show()
                CoroutineScope(Dispatchers.Main).launch {
                    checkPrinterConnectionRongta(view)
                }
                tv_modelo_impresora.text = "MODELO: Rongta/MTP-3"
            }else if (PRINTER_MODEL == "MODEL_ZEBRA" || PRINTER_MODEL == "MODEL_SEWOO"){
                img_printer_rongta.visibility = LinearLayout.GONE
                img_printer_zebra.visibility = LinearLayout.VISIBLE
                // Zebra and Sewoo share the Zebra check and image. The isShowing guard stops
                // show() and the check from running again for a dialog that is already visible.
                if(!dialog.isShowing){
                    dialog.show()
                    val scope = CoroutineScope(Dispatchers.Main)
                    Toast.makeText(activity, "Verificando conexión aguarde", Toast.LENGTH_LONG).show()
                    scope.launch {
                        println("Started checkPrinterConnectionZebra.")
                        val deferred = async {
                            checkPrinterConnectionZebra(view)
                        }
                    }
                }
                tv_modelo_impresora.text = "MODELO: Zebra/Sewoo"
            }
        }
        // callbacks
        btCancel.setOnClickListener { dialog.dismiss() }
    }

    /**
     * coroutineScope waits for the async child before returning, so the returned Deferred is
     * already complete. The delays suspend and the Bluetooth calls run on the IO dispatcher, so
     * the caller's (main) thread is not blocked; the views are touched on the caller's thread.
     */
    suspend fun checkPrinterConnectionZebra(view: View): Deferred<Unit> = coroutineScope {
        // Any exception not caught by the inner retry loop, for example getRemoteDevice rejecting
        // a badly formed address, ends in the catch at the bottom, which shows the disconnected
        // state.
        async {
            try {
                device = bluetooth_adapter?.getRemoteDevice(PRINTER_MACADDRESS)
                // A new connection is created for every check, so a retry never reuses a stream
                // left over from an earlier run.
                connection = BluetoothPrinterConnection(PRINTER_MACADDRESS)

                if (bluetooth_adapter?.isEnabled != true){
                    progress_chequeando.visibility = LinearLayout.GONE
                    tv_conectada_desconectada_sinconfigurar.text = "Bluetooth desconectado!"
                }else{
                    // intento starts at 1 and the loop runs while it is below 3, so there are at
                    // most two attempts. For example, if the first attempt fails, the connection
                    // is closed, the loop waits 500 ms and intento becomes 2; if the second
                    // attempt also fails, intento becomes 3 and the result is DESCONECTADA.
                    var intento = 1
                    var isConectada = 0

                    while ( isConectada == 0 && intento < 3) {
                        try {
                            // open() and the status reads block, so they run on the IO dispatcher
                            // while the view updates stay on the caller's thread.
                            withContext(Dispatchers.IO) { connection.open() }
                            println("checkPrinterConnectionZebra-connection open")

                            // The short pause after opening comes before the first status query.
                            delay(500)

                            var printer = ZebraPrinterFactory.getInstance(
                                PrinterLanguage.CPCL,
                                connection
                            )
                            var printerStatus = withContext(Dispatchers.IO) { printer.currentStatus }

                            // espera mientras la impresora aún tenga formatos en el buffer
                            while (printerStatus.numberOfFormatsInReceiveBuffer > 0 && printerStatus.isReadyToPrint) {
                                // Polls every 500 ms while formats are still queued and the
                                // printer reports ready. The loop ends once the buffer is empty or
                                // the printer stops being ready, and the final status then decides
                                // the attempt.
                                delay(500)
                                printerStatus = withContext(Dispatchers.IO) { printer.currentStatus }
                            }

                            // Only a ready status counts as connected. Paused, head open, paper
                            // out and any other state are logged, and the loop tries again.
                            if (printerStatus.isReadyToPrint) {
                                println("checkPrinterConnectionZebra-Ready To Print")
                                isConectada = 1
                            } else if (printerStatus.isPaused) {
                                println("checkPrinterConnectionZebra-Cannot Print because the printer is paused.")
                            } else if (printerStatus.isHeadOpen) {
                                println("checkPrinterConnectionZebra-Cannot Print because the printer head is open.")
                            } else if (printerStatus.isPaperOut) {
                                println("checkPrinterConnectionZebra-Cannot Print because the paper is out.")
                            } else {
                                println("checkPrinterConnectionZebra-Cannot Print.")
                            }
                        } catch (e: Exception) {
                            // A failed open or status read is only logged here, so the attempt is
                            // counted as failed and the retry code below still runs.
                            e.printStackTrace()
                            println("checkPrinterConnectionZebra- e " + e.message)
                        }

                        // After a failed attempt the connection is closed, if it is open, so the
                        // next attempt opens it fresh. A successful attempt leaves it open until
                        // the loop ends.
                        if (isConectada == 0) {
                            if (connection.isConnected) {
                                println("checkPrinterConnectionZebra-Connection close.")
                                withContext(Dispatchers.IO) { connection.close() }
                            }
                            println("checkPrinterConnectionZebra-retry " + intento)
                            delay(500)
                            intento += 1
                        }
                    }
                    // The status is known: a connection left open by a successful attempt is closed.
                    if (connection.isConnected) {
                        withContext(Dispatchers.IO) { connection.close() }
                    }

                    progress_chequeando.visibility = LinearLayout.GONE
                    // A connected printer greys out and disables the reconnect button. A
                    // disconnected one gets the primary background and enables the button so the
                    // user can retry.
                    if(isConectada == 0){
                        tv_conectada_desconectada_sinconfigurar.text = "DESCONECTADA"
                        tv_conectada_desconectada_sinconfigurar.setTextColor(activity.getColor(R.color.red2))
                        ln_conectar_reconectar.setBackgroundDrawable(activity.getDrawable(R.drawable.selectable_primary_color))
                        ln_conectar_reconectar.isEnabled = true
                        ln_conectar_reconectar.isClickable = true
                    }else{
                        tv_conectada_desconectada_sinconfigurar.text = "CONECTADA"
                        tv_conectada_desconectada_sinconfigurar.setTextColor(activity.getColor(R.color.green))
                        ln_conectar_reconectar.setBackgroundDrawable(activity.getDrawable(R.drawable.selectable_background_gris))
                        ln_conectar_reconectar.isEnabled = false
                        ln_conectar_reconectar.isClickable = false
                    }
                }
            } catch (e: Exception) {
                // Here the result matches the disconnected branch, but the connection is not
                // closed first.
                e.printStackTrace()
                progress_chequeando.visibility = LinearLayout.GONE
                tv_conectada_desconectada_sinconfigurar.text = "DESCONECTADA"
                tv_conectada_desconectada_sinconfigurar.setTextColor(activity.getColor(R.color.red2))
                ln_conectar_reconectar.setBackgroundDrawable(activity.getDrawable(R.drawable.selectable_primary_color))
                ln_conectar_reconectar.isEnabled = true
                ln_conectar_reconectar.isClickable = true
            }
        }
    }

    /**
     * coroutineScope waits for the launched child, so this returns an already finished Job. The
     * 1000 ms delay suspends and the driver starts on the IO dispatcher, so the caller's (main)
     * thread is not blocked; the views are touched on the caller's thread.
     */
    suspend fun checkPrinterConnectionRongta(view: View): Job {
        // The view updates below run on the caller's thread. openDialog calls this from a Main
        // scope, so they run on the UI thread.
        val job = coroutineScope {
            launch {
                try {
                    device = bluetooth_adapter?.getRemoteDevice(PRINTER_MACADDRESS)
                    if (bluetooth_adapter?.isEnabled == true){
                        // Begin() is called on the IO dispatcher, and the state is read one second
                        // later. A connection that takes longer than that to come up is reported
                        // as disconnected.
                        withContext(Dispatchers.IO) { BLUETOOTH_PRINTER.Begin() }
                        delay(1000)
                        progress_chequeando.visibility = LinearLayout.GONE
                        // estado 3: impresora conectada
                        if(BLUETOOTH_PRINTER.state == 3){
                            tv_conectada_desconectada_sinconfigurar.text = "CONECTADA"
                            tv_conectada_desconectada_sinconfigurar.setTextColor(activity.getColor(R.color.green))
                            ln_conectar_reconectar.setBackgroundDrawable(activity.getDrawable(R.drawable.selectable_background_gris))
                            ln_conectar_reconectar.isEnabled = false
                            ln_conectar_reconectar.isClickable = false
                        }else{
                            tv_conectada_desconectada_sinconfigurar.text = "DESCONECTADA"
                            tv_conectada_desconectada_sinconfigurar.setTextColor(activity.getColor(R.color.red2))
                            ln_conectar_reconectar.setBackgroundDrawable(activity.getDrawable(R.drawable.selectable_primary_color))
                            ln_conectar_reconectar.isEnabled = true
                            ln_conectar_reconectar.isClickable = true
                        }
                    }else{
                        progress_chequeando.visibility = LinearLayout.GONE
                        tv_conectada_desconectada_sinconfigurar.text = "Bluetooth desconectado!"
                    }
                }catch (e :Exception){
                    // Unlike the other branches, this one leaves progress_chequeando visible.
                    e.printStackTrace()
                    tv_conectada_desconectada_sinconfigurar.text = "DESCONECTADA"
                    tv_conectada_desconectada_sinconfigurar.setTextColor(activity.getColor(R.color.red2))
                    ln_conectar_reconectar.setBackgroundDrawable(activity.getDrawable(R.drawable.selectable_primary_color))
                    ln_conectar_reconectar.isEnabled = true
                    ln_conectar_reconectar.isClickable = true
                }
            }
        }
        return job
    }

    fun sendCPCLOverBluetooth_rongta(view: View) {
        doPrintRongta(view)
    }

    /**
     * runBlocking blocks the calling thread, the UI thread when this is reached from the dialog's
     * click listener, until the launched print job has written every command. The Job returned is
     * already finished.
     */
    fun doPrintRongta(view: View): Job {
        val job = runBlocking {
            launch {
                Log.d("", "doPrintRongta")
                try {
                    // The address is read again from preferences instead of using the field, so
                    // this method does not depend on openDialog having filled PRINTER_MACADDRESS.
                    val PRINTER_MACADDRESS: String = Util.cargarPreferencia(
                        "KEY_PRINTER_MACADDRESS",
                        "",
                        activity
                    )
                    device = bluetooth_adapter?.getRemoteDevice(PRINTER_MACADDRESS)

                    Log.d(
                        "",
                        "BLUETOOTH_PRINTER.state " + BLUETOOTH_PRINTER.getState()
                    )

                    // The test is printed only when the driver state is 3. Any other state just
                    // shows a Snackbar and nothing is written to the printer.
                    if (BLUETOOTH_PRINTER.getState() != 3) {
                        Snackbar.make(view, "SIN CONEXIÓN CON LA IMPRESORA", Snackbar.LENGTH_SHORT)
                            .show()
                    } else {
                        Snackbar.make(view, "ENVIANDO IMPRESIÓN DE PRUEBA", Snackbar.LENGTH_SHORT)
                            .show()

                        // Each raw command array is three bytes long, which matches the length
                        // passed to BT_Write.
                        val cmd_begin = byteArrayOf(
                            0x1B.toByte(),
                            0x39.toByte(),
                            0x01.toByte()
                        )

                        BLUETOOTH_PRINTER.BT_Write(cmd_begin, 3)

                        val cmd_begin2 =
                            byteArrayOf(
                                0x1B.toByte(),
                                0x52.toByte(),
                                0x0C.toByte()
                            )

                        BLUETOOTH_PRINTER.BT_Write(cmd_begin2, 3)

                        // Sets center alignment and feeds two blank lines before the header text.
                        BLUETOOTH_PRINTER.SetAlignMode(1.toByte())
                        BLUETOOTH_PRINTER.LF()
                        BLUETOOTH_PRINTER.LF()
                        // Imprime Cabecera
                        BLUETOOTH_PRINTER.SetAlignMode(1.toByte())
                        BLUETOOTH_PRINTER.SetLineSpacing(30.toByte())
                        BLUETOOTH_PRINTER.SetFontEnlarge(0.toByte())
                        //print razon social
                        BLUETOOTH_PRINTER.BT_Write("VENDO")
                        BLUETOOTH_PRINTER.LF() //AVANZA LINEA
                        // Imprime Cabecera
                        BLUETOOTH_PRINTER.SetAlignMode(1.toByte())
                        BLUETOOTH_PRINTER.SetLineSpacing(30.toByte())
                        BLUETOOTH_PRINTER.SetFontEnlarge(0.toByte())
                        BLUETOOTH_PRINTER.BT_Write(" TEST DE IMPRESION VERSION APP : 4.0.67 (4067) ")

                        BLUETOOTH_PRINTER.SetAlignMode(1.toByte())
                        BLUETOOTH_PRINTER.BT_Write("\n\nPOWERED By Acmesoft")

                        BLUETOOTH_PRINTER.LF() //AVANZA LINEA

                        // The separator line comes from a string resource and is followed by four
                        // line feeds.
                        BLUETOOTH_PRINTER.BT_Write(activity.resources.getString(R.string.print_line))

                        BLUETOOTH_PRINTER.LF() //AVANZA LINEA
                        BLUETOOTH_PRINTER.LF() //AVANZA LINEA
                        BLUETOOTH_PRINTER.LF() //AVANZA LINEA
                        BLUETOOTH_PRINTER.LF() //AVANZA LINEA
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    this.coroutineContext.cancel()
                }
                this.coroutineContext.cancel()
            }
        }
        return job
    }

    /**
     * runBlocking keeps the click listener's thread busy until doPrintZebra has finished and
     * closed the connection.
     */
    private fun sendCPCLOverBluetooth_zebra(view: View) {
        runBlocking {
            doPrintZebra(view)
        }
    }

    /**
     * The async body runs in the runBlocking context it is called from, so the connection I/O and
     * the Toasts happen on that thread. coroutineScope waits for it, so the Deferred returned is
     * already complete.
     */
    suspend fun doPrintZebra(view: View): Deferred<Unit> = coroutineScope {
        async {
            val PRINTER_MACADDRESS: String = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", activity)
            // The shared connection is replaced before the empty-address check. With no stored
            // address the method returns without opening or closing anything.
            connection = BluetoothPrinterConnection(PRINTER_MACADDRESS)
            if(PRINTER_MACADDRESS == ""){
                return@async
            }
            try {
                // The write happens only when isPrinterReady returns exactly true. Any other
                // result shows "La impresora no está lista" and sends nothing.
                if (isPrinterReady(connection) == true){
                    try {
                        val comandoImpresion =
                            "! 0 200 200 210 1\n" +
                                    "TEXT 4 0 50 2 VENDO \n" +
                                    "TEXT 4 0 20 45 TEST IMPRESION: \n" +
                                    "TEXT 1 3 20 90 4.0.67 (4067) \n" +
                                    "PRINT\n"
                        // The whole label is sent as one write of the string's bytes.
                        connection.write(comandoImpresion.toByteArray())
                        Log.d("doPrintZebra",comandoImpresion.toString())
                    }catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(activity, "Error al imprimir", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    Toast.makeText(activity, "La impresora no está lista", Toast.LENGTH_SHORT).show()
                }
            }catch (e: Exception){
                e.printStackTrace()
            } finally {
                try {
                    // The finally block closes the connection on every path once the address check
                    // has passed, including after an exception. A failure while closing is only
                    // logged.
                    connection.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
