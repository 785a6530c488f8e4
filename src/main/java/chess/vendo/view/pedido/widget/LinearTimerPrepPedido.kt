/*
 * A compound view that inflates its own layout and shows a running preparation timer in a
 * Chronometer, alongside title and pickup text labels. The owner builds the view, calls iniciar
 * with the milliseconds already elapsed plus a callback, and later calls finalizar to stop it. On
 * each tick, the elapsed time is split into HH:MM:SS. The result is written into the single
 * StatusPreparacion object held here, which is then handed to the callback. Errors are mostly
 * caught and printed rather than thrown.
 */
package chess.vendo.view.pedido.widget

import android.content.Context
import android.graphics.Typeface
import android.os.SystemClock
import android.text.SpannableString
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.TextView

import chess.vendo.R
import chess.vendo.view.general.util.Util
import chess.vendo.view.pedido.classes.StatusPreparacion
import chess.vendo.view.pedido.interfaces.CallBackOnTickTimer

class LinearTimerPrepPedido(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private val TAG = "LinearTimerPrepPedido"
    val LAYOUT_ID = R.layout.widget_linear_timer_prep_pedido

    lateinit var tv_timer_prep_crono: Chronometer
    lateinit var tv_timer_prep_label: TextView

    lateinit var tv_timer_prep_title: TextView
    lateinit var tv_timer_prep_title_label: TextView
    lateinit var tv_timer_prep_crono_label: TextView

    lateinit var tv_timer_retiro_title: TextView
    lateinit var tv_timer_retiro_title_label: TextView

    var typeface_regular: Typeface? = null
    var typeface_bold: Typeface? = null
    var typeface_semibold: Typeface? = null

    /**
     * Null until iniciar runs, and the safe call skips it until then.
     */
    var callBackOnTickTimer: CallBackOnTickTimer? = null
    /**
     * One instance is reused and mutated on every tick, so callers receive the same object each
     * time with overwritten values.
     */
    var statusPreparacion: StatusPreparacion = StatusPreparacion()


    /**
     * Any failure is printed and swallowed, so construction does not throw from here.
     */
    init {
        try {
            initComponentes()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun initComponentes() {
        try {
            loadViewComponents()
            tv_timer_prep_crono.text = "00:00:00"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * diff is in milliseconds. Each call resets time and status and reinstalls the tick listener.
     */
    fun iniciar(diff: Long, _callBackOnTickTimer: CallBackOnTickTimer) {
        iniciaCrono(diff)
        callBackOnTickTimer = _callBackOnTickTimer
    }


    /**
     * Only stops display updates. timestr keeps the value from the last tick.
     */
    fun finalizar() {
        try {
            tv_timer_prep_crono.stop()
            statusPreparacion.status = statusPreparacion.STATUS_TIMER_FINISHED
            Log.d(TAG, "CRONO : ${statusPreparacion.timestr}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun loadViewComponents() {
        try {
            // Passing this as root attaches the layout's children directly to this LinearLayout.
            LayoutInflater.from(context).inflate(LAYOUT_ID, this)

            tv_timer_prep_title_label = findViewById(R.id.tv_timer_prep_title_label)
            tv_timer_prep_title = findViewById(R.id.tv_timer_prep_title)
            tv_timer_prep_label = findViewById(R.id.tv_timer_prep_label)

            tv_timer_retiro_title_label = findViewById(R.id.tv_timer_retiro_title_label)
            tv_timer_retiro_title = findViewById(R.id.tv_timer_retiro_title)

            tv_timer_prep_crono = findViewById(R.id.tv_timer_prep_crono)
            tv_timer_prep_crono_label = findViewById(R.id.tv_timer_prep_label)

            // Fonts are read from the assets folder by file name each time the view is built.
            typeface_semibold =
                Typeface.createFromAsset(context.assets, "OpenSans-Semibold.ttf")
            typeface_regular = Typeface.createFromAsset(context.assets, "OpenSans-Regular.ttf")

            tv_timer_prep_title.typeface = typeface_semibold
            tv_timer_prep_crono.setTypeface(typeface_semibold)

            tv_timer_prep_title_label.typeface = typeface_regular
            tv_timer_prep_crono_label.typeface = typeface_regular
            tv_timer_prep_label.typeface = typeface_regular
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
    *
    *     CHRONOMETER
    *
    * */
    private fun iniciaCrono(diff: Long) {

        statusPreparacion.time = 0
        statusPreparacion.status = statusPreparacion.STATUS_TIMER_STARTED
        // Backdating the base by diff makes the display start at the elapsed time. For example,
        // diff = 90000 shows 00:01:30 immediately.
        tv_timer_prep_crono.base = SystemClock.elapsedRealtime() - diff
        tv_timer_prep_crono.setOnChronometerTickListener {

            try {

                // Example: 3,725,000 ms gives hours 1, leaving 125,000. That gives minutes 2,
                // leaving 5,000, which gives seconds 5, so the text is "01:02:05".
                var totalTime: Long = (SystemClock.elapsedRealtime() - it.base)

                val hours: Int = (totalTime / (3600 * 1000)).toInt()
                totalTime -= (hours * 3600 * 1000).toLong()

                val minutes: Int = (totalTime / (60 * 1000)).toInt()
                totalTime -= (minutes * 60 * 1000).toLong()

                val seconds: Int = (totalTime / (1000)).toInt()


                // Pads single digits to two. Hours of 100 or more print with three digits.
                val strHour = if (hours < 10) "0" + hours else "" + hours
                val strMinutes = if (minutes < 10) "0" + minutes else "" + minutes
                val strSeconds = if (seconds < 10) "0" + seconds else "" + seconds

                // Once hours reach 999, neither the text nor timestr is updated, but time and the
                // callback still run.
                if (hours < 99) {
                    val spannableString = SpannableString("$strHour:$strMinutes:$strSeconds")
                    it.text = spannableString.toString()
                    statusPreparacion.timestr = spannableString.toString()
                } else if (hours < 999) {
                    val spannableString = SpannableString("$strHour:$strMinutes:$strSeconds")
                    it.text = spannableString.toString()
                    statusPreparacion.timestr = spannableString.toString()
                }

                // Holds only the seconds component (0–59), not the total elapsed seconds.
                statusPreparacion.time = seconds

                // Invoked after timestr is set, so the callback sees this tick's text.
                callBackOnTickTimer?.onTick(statusPreparacion)

            } catch (e: Exception) {
                e.printStackTrace()
                // Tick errors are also saved through Util.guardaLog, so one failed tick does not
                // stop the listener.
                Util.guardaLog("${TAG}|chronometerTotal->setOnChronometerTickListener - err :${e.message}", context)
            }
        }

        try {
            // Starting the chronometer begins periodic ticks that drive the listener above.
            tv_timer_prep_crono.start()
        } catch (e: Exception) {
            e.printStackTrace()
            Util.guardaLog("$TAG | start->chronometerTotal chronometerPlanilla  error:${e.message}", context)
        }
    }

    fun setLabelSiguiente(s: String) {
        tv_timer_prep_title.text = s
    }

    fun setLabelTitulo(s: String) {
        tv_timer_prep_title_label.text = s
    }

    /**
     * Only the text changes. This view gets no typeface from loadViewComponents.
     */
    fun setLabelSiguienteRetirar(s: String) {
        tv_timer_retiro_title.text = s
    }
}
