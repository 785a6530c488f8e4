/*
 * Shows stock articles as cards in a RecyclerView: each card has the article code and description,
 * an initial and a current quantity, and an optional money total, and its colours depend on those
 * values. Each bind runs a DatabaseManager query for the article's per-client rows, and tapping
 * the card opens a dialog built from that result. A placeholder item flagged btnMostrarMas shows
 * only a load-more button, whose click calls CallBackVerMas.onVerMas. The list in
 * datasetNotificaciones is the state shared by every method: filterList, setItems and
 * setItemsDiffUtil replace it, and clearItems empties it.
 */
package chess.vendo.adapters

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import chess.vendo.R
import chess.vendo.clases.ArticuloStk
import chess.vendo.persistences.DatabaseManager
import chess.vendo.view.callback.CallBackVerMas
import chess.vendo.view.callback.CallbackArticuloStock
import chess.vendo.view.cliente.activities.FragmentStock
import chess.vendo.view.general.util.Util
import java.text.DecimalFormat
import kotlin.math.abs

/**
 * isStockTotalizado decides whether tv_total is filled or hidden on every card. vermasCallBack is
 * the only thing called when the load-more placeholder is tapped.
 */
class StockAdapter(context: Context, actividad: Activity, isStockTotalizado: Boolean, vermasCallBack: CallBackVerMas) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var ctx: Context = context
    /**
     * Holds the most recently created holder and is overwritten on each onCreateViewHolder;
     * onBindViewHolder works on its own local holder instead.
     */
    var pvh: stkHolder? = null

    companion object {
        var typeface_bold: Typeface? = null
        var typeface_roboto_bold: Typeface? = null
        var typeface_regular: Typeface? = null
    }

    private var imageView: ImageView? = null
    var customDialog_ok: Dialog? = null
    private var dialog_generico_progressbar: ProgressBar? = null
    private var actividad: Activity? = null
    private var typefaceRegular: Typeface? = null
    private var manager: DatabaseManager? = null
    private var estado = 0
    private var cdialog: Dialog? = null
    private var intentBro: Intent? = null
    private var isStockTotalizado = false
    private var callBackVerMas: CallBackVerMas? = null
    /**
     * Backing list for every position; it may end with one placeholder whose btnMostrarMas is
     * true, which counts as an item in getItemCount.
     */
    private var datasetNotificaciones = ArrayList<ArticuloStk>()
    private var typeface_regular2: Typeface? = null
    private var typefaceBold: Typeface? = null

    /**
     * Every card, placeholder included, inflates the same layout; the placeholder only toggles
     * which of these views are visible.
     */
    inner class stkHolder(v: View) : RecyclerView.ViewHolder(v) {
        var tv_title: TextView = v.findViewById(R.id.tv_title)
        var tv_inicial: TextView = v.findViewById(R.id.tv_inicial)
        var tv_actual: TextView = v.findViewById(R.id.tv_actual)
        var card_view: LinearLayout = v.findViewById(R.id.card_view)
        var tv_total: TextView = v.findViewById(R.id.tv_total)
        var ln_vermas: LinearLayout = v.findViewById(R.id.ln_vermas)
        var load_more_button: Button = v.findViewById(R.id.load_more_button)
        var progressBar: ProgressBar = v.findViewById(R.id.progressbar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.card_layout_stock, parent, false)
        pvh = stkHolder(v)
        return pvh as stkHolder
    }

    override fun getItemCount(): Int {
        return try {
            datasetNotificaciones.size
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Re-runs the per-client query on each bind. Any exception is logged through Util.guardaLog,
     * which can leave a card partly filled.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // The real guard here is the index: a position out of range throws inside the try, and
            // the method returns without binding.
            datasetNotificaciones[position] ?: return
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            val pvh = holder as stkHolder
            // Placeholder item that only shows the "ver más" button
            if (datasetNotificaciones[position].btnMostrarMas) {
                try {
                    pvh.card_view.visibility = View.GONE
                    pvh.ln_vermas.visibility = View.VISIBLE
                    pvh.progressBar.visibility = View.GONE
                    // The button and its row are hidden before the callback fires, so the row
                    // disappears while the next page is fetched.
                    pvh.load_more_button.setOnClickListener {
                        pvh.load_more_button.visibility = View.INVISIBLE
                        pvh.ln_vermas.visibility = View.GONE
                        callBackVerMas?.onVerMas()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            } else {
                pvh.card_view.visibility = View.VISIBLE
                pvh.ln_vermas.visibility = View.GONE
                pvh.progressBar.visibility = View.GONE
            }
            var spannablestring = SpannableStringBuilder()
            var sTitulo = ""
            var sCantInicial = ""
            var sCant = ""
            // Picks the second query argument: 2 when the total is non-null and at least zero, 3
            // otherwise. A total of -5.0 gives 3, and 0.0 gives 2.
            val totali = if (datasetNotificaciones[position].getTotal() != null) {
                if (datasetNotificaciones[position].getTotal() >= 0.0) {
                    2
                } else {
                    3
                }
            } else {
                3
            }
            // Runs at bind time, not on tap; the click listener captures this list, so the dialog
            // shows rows as they were when the card was bound.
            val listado: List<*> = manager!!.obtenerClienteArticulosPorCodigoArticulo(datasetNotificaciones[position].codigo, totali)

            // The dialog opens only when the query returned rows. It adds one line per row with
            // the client name and the signed quantity. The catch only prints the stack trace, so
            // any failure simply leaves the dialog closed.
            pvh.card_view.setOnClickListener {
                try {
                    if (null != listado && !listado.isEmpty()) {
                        val builder = AlertDialog.Builder(actividad)
                        val inflater = actividad!!.layoutInflater
                        val dialogView = inflater.inflate(R.layout.articulosporcliente, null)
                        builder.setView(dialogView)
                        val ll = dialogView.findViewById<LinearLayout>(R.id.listadoclientes)
                        for (cambios in listado) {
                            // Every row is cast to ArticuloStk, and its idcliente is used to fetch
                            // the client whose nom fills the first column.
                            val cliente = manager!!.obtenerClientexCli((cambios as ArticuloStk).idcliente)
                            val llCliente = LinearLayout(ctx)
                            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                            llCliente.layoutParams = layoutParams
                            llCliente.orientation = LinearLayout.HORIZONTAL
                            llCliente.setPadding(5, 5, 5, 5)
                            val tvNombreCliente = TextView(ctx)
                            tvNombreCliente.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, .25f)
                            tvNombreCliente.textSize = 15.0f
                            tvNombreCliente.setTypeface(null, Typeface.BOLD)
                            tvNombreCliente.setSingleLine(true)
                            tvNombreCliente.ellipsize = TextUtils.TruncateAt.END
                            tvNombreCliente.setTextColor(ctx.resources.getColor(R.color.texto_principal_azul))
                            tvNombreCliente.text = cliente.nom
                            val tvCantidad = TextView(ctx)
                            tvCantidad.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, .75f)
                            tvCantidad.textSize = 15.0f
                            tvCantidad.setSingleLine(true)
                            tvCantidad.ellipsize = TextUtils.TruncateAt.END
                            // Rows with isSuma use the blue text colour; all other rows use the
                            // green one.
                            if (cambios.isSuma) {
                                tvCantidad.setTextColor(ctx.resources.getColor(R.color.texto_principal_azul))
                            } else {
                                tvCantidad.setTextColor(ctx.resources.getColor(R.color.color_boton_verde))
                            }
                            val sb_cambios = StringBuilder()
                            val cantUni = cambios.getStkcan()
                            val cantDec = cambios.getStkres()
                            // When the company's getPai() is "10", units and remainder are
                            // converted with Util.convertirAUnidades using the article's getRes().
                            // Otherwise the text is "units.remainder" with the remainder padded to
                            // two digits: 3 and 5 give "3.05", and 3 and 12 give "3.12".
                            if (manager != null && manager!!.obtenerEmpresa().getPai() == "10") {
                                sb_cambios.append(Util.convertirAUnidades(cantUni.toInt(), cantDec.toInt(), manager!!.obtenerArticuloxId(cambios.getCodigo()).getRes()).toString())
                            } else {
                                sb_cambios.append(cantUni.toInt().toString())
                                sb_cambios.append(".")
                                if (cantDec.toInt() < 10) {
                                    sb_cambios.append("0").append(cantDec.toInt().toString())
                                } else {
                                    sb_cambios.append(cantDec.toInt().toString())
                                }
                            }
                            tvCantidad.text = sb_cambios.toString()
                            llCliente.addView(tvNombreCliente)
                            llCliente.addView(tvCantidad)
                            ll.addView(llCliente)
                        }
                        val dialog = builder.create()
                        dialog.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val color = ctx.resources.getColor(R.color.darkergray)
            // Code 123 with description "Agua" yields "#123 Agua".
            sTitulo = "#" + datasetNotificaciones[position].codigo + " " + datasetNotificaciones[position].descripcion
            // With at least two fraction digits, 12.5 formats as "12.50", or "12,50" under a comma
            // locale. The comma is turned into a dot and only the part before the dot is kept,
            // giving "12". A value below 1 formats as ".50", whose empty integer part is shown as "0".
            val df = DecimalFormat("#.00#")
            df.setDecimalSeparatorAlwaysShown(true)
            df.setMinimumFractionDigits(2)
            if (manager != null && manager!!.obtenerEmpresa().getPai() == "10") {
                sCantInicial = df.format(datasetNotificaciones[position].getCantinicial())
                sCant = df.format(datasetNotificaciones[position].getCantrestante())
                try {
                    if (sCantInicial.contains(",") || sCant.contains(",")) {
                        sCantInicial = sCantInicial.replace(",", ".")
                        sCant = sCant.replace(",", ".")
                    }
                    val resultado = sCantInicial.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    sCantInicial = resultado[0].ifEmpty { "0" }
                    // Unlike the initial value, an empty integer part is kept here: 0.5 gives
                    // ".50" and then "". The empty text becomes "0" further down when there are no
                    // cambios.
                    val partesCant = sCant.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    sCant = partesCant[0]
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Builds "units.remainder" from the absolute initial units and the initial
                // remainder padded to two digits: units -4 and remainder 7 give "4.07".
                val sb_cantidad = StringBuilder()
                sb_cantidad.append(abs(datasetNotificaciones[position].getStkcaninicial().toInt())).append(".")
                val div = datasetNotificaciones[position].getStkresinicial().toInt()
                val dec = if (div < 10) "0$div" else div.toString()
                if (div >= 0) {
                    datasetNotificaciones[position].getStkcaninicial().toInt()
                }
                if (datasetNotificaciones[position].getStkcan().toInt() >= 0) {
                    datasetNotificaciones[position].getStkres().toInt()
                }
                sb_cantidad.append(dec)
                sCantInicial = sb_cantidad.toString()
                val sb_cantidad2 = StringBuilder()
                // Same format for the current stock: units 10 and remainder 25 give "10.25".
                sb_cantidad2.append(abs(datasetNotificaciones[position].getStkcan().toInt())).append(".")
                val div2 = datasetNotificaciones[position].getStkres().toInt()
                val dec2 = if (div2 < 10) "0$div2" else div2.toString()
                sb_cantidad2.append(dec2)
                sCant = sb_cantidad2.toString()
            }
            spannablestring = SpannableStringBuilder()
            spannablestring.append(sTitulo)
            pvh.tv_title.text = spannablestring
            pvh.tv_title.textSize = 12.toFloat()
            // Change-type articles show the word CAMBIO in smaller text on a reddish background;
            // others show the initial quantity on white. Both branches set the background, so a
            // reused view never keeps the other colour.
            if (!datasetNotificaciones[position].isTipoArtCambio) {
                spannablestring = SpannableStringBuilder()
                spannablestring.append(sCantInicial)
                pvh.tv_inicial.textSize = 12.toFloat()
                pvh.tv_inicial.text = spannablestring
                pvh.card_view.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white))
            } else {
                spannablestring = SpannableStringBuilder()
                spannablestring.append("CAMBIO")
                pvh.tv_inicial.textSize = 9.toFloat()
                pvh.tv_inicial.text = spannablestring
                pvh.card_view.setBackgroundColor(ContextCompat.getColor(ctx, R.color.rojiso))
            }
            spannablestring = SpannableStringBuilder()
            // A non-empty change text replaces the computed current quantity. Under getPai() "10",
            // the unit version getsCantCambiosEnUni is used instead.
            val cambios: String? = datasetNotificaciones[position].getsCantCambios()
            if (null == cambios || cambios == "") {
                if (sCant == "") {
                    sCant = "0"
                }
            } else {
                sCant = if (manager != null && manager!!.obtenerEmpresa().getPai() == "10") {
                    datasetNotificaciones[position].getsCantCambiosEnUni()
                } else {
                    cambios
                }
            }
            spannablestring.append(sCant)
            pvh.tv_actual.textSize = 12.toFloat()
            pvh.tv_actual.text = spannablestring
            // The currency prefix is empresa.mon when present and "$ " otherwise, followed by the
            // total formatted with the configured money decimals.
            val empresa = manager!!.obtenerEmpresa()
            // The colour is reset to gray on every bind; only a negative total switches it to the
            // reddish colour below.
            pvh.tv_total.setTextColor(actividad!!.resources.getColor(R.color.darkergray))
            if (isStockTotalizado) {
                if (datasetNotificaciones[position].getTotal() != null) {
                    if (datasetNotificaciones[position].getTotal() == 0.0) {
                        pvh.tv_total.text = (if (empresa.mon != null) empresa.mon else "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(datasetNotificaciones[position].getTotal().toString(), manager)
                    } else {
                        pvh.tv_total.text = (if (empresa.mon != null) empresa.mon else "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(datasetNotificaciones[position].getTotal().toString(), manager)
                        if (datasetNotificaciones[position].getTotal() < 0.0) {
                            pvh.tv_total.setTextColor(actividad!!.resources.getColor(R.color.rojiso))
                        }
                    }
                }
            } else {
                pvh.tv_total.visibility = View.GONE
            }
            // Colour precedence applies only when the total is non-null and non-negative. Initial
            // 10 and remaining 0 is red, because esNegativo is checked first. Initial 10 and
            // remaining 4 uses the accent colour. 10 and 10 stays gray. A negative or null total
            // is always gray.
            val esPromocionNoSeCumplio = datasetNotificaciones[position].getCantinicial() != datasetNotificaciones[position].getCantrestante()
            val esNegativo = datasetNotificaciones[position].getCantrestante() <= 0.0

            if (datasetNotificaciones[position].getTotal() != null) {
                if (datasetNotificaciones[position].getTotal() >= 0.0) {
                    if (esNegativo) {
                        pvh.tv_title.setTextColor(actividad!!.resources.getColor(R.color.red_alerts))
                        pvh.tv_inicial.setTextColor(actividad!!.resources.getColor(R.color.red_alerts))
                        pvh.tv_actual.setTextColor(actividad!!.resources.getColor(R.color.red_alerts))
                    } else if (esPromocionNoSeCumplio) {
                        pvh.tv_title.setTextColor(actividad!!.resources.getColor(R.color.colorAccentDark))
                        pvh.tv_inicial.setTextColor(actividad!!.resources.getColor(R.color.colorAccentDark))
                        pvh.tv_actual.setTextColor(actividad!!.resources.getColor(R.color.colorAccentDark))
                    } else {
                        pvh.tv_title.setTextColor(color)
                        pvh.tv_inicial.setTextColor(color)
                        pvh.tv_actual.setTextColor(color)
                    }
                } else {
                    pvh.tv_title.setTextColor(color)
                    pvh.tv_inicial.setTextColor(color)
                    pvh.tv_actual.setTextColor(color)
                }
            } else {
                pvh.tv_title.setTextColor(color)
                pvh.tv_inicial.setTextColor(color)
                pvh.tv_actual.setTextColor(color)
            }
        } catch (e: Exception) {
            // If actividad is null the logging itself throws, and that second exception is only
            // printed.
            try {
                Util.guardaLog(" Error creando AdapterRendicionStock - " + e.message, actividad!!.applicationContext)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Adopts the caller's list object itself, not a copy, so later changes to it by the caller are
     * shown after the next notify.
     */
    fun filterList(filteredList: ArrayList<ArticuloStk>, fragmentStock: FragmentStock?) {
        datasetNotificaciones = filteredList
        notifyDataSetChanged()
    }

    /**
     * Also keeps the caller's list object, and removeIf mutates it: every old placeholder is
     * removed and at most one new one is appended at the end, so the list never holds more than
     * one placeholder.
     */
    fun setItems(newItems: ArrayList<ArticuloStk>, addButtonVerMas: Boolean) {
        datasetNotificaciones = newItems
        datasetNotificaciones.removeIf { articuloStk: ArticuloStk -> articuloStk.btnMostrarMas }
        if (addButtonVerMas) {
            val articuloStk = ArticuloStk()
            articuloStk.btnMostrarMas = true
            datasetNotificaciones.add(articuloStk)
        }
        notifyDataSetChanged()
    }

    fun setItemsDiffUtil(newItems: ArrayList<ArticuloStk>, addButtonVerMas: Boolean) {
        // The diff must be computed against the old list before it is swapped out. Updates are
        // dispatched only after the swap, so the adapter already reports the new items when
        // RecyclerView applies them. The adapter keeps its own copy, since callers pass the same
        // growing list on every page.
        val items = ArrayList(newItems)
        // The placeholder goes only into the private copy, so the caller's list never gains one.
        if (addButtonVerMas) {
            val articuloStk = ArticuloStk()
            articuloStk.btnMostrarMas = true
            items.add(articuloStk)
        }
        val diffUtil = CallbackArticuloStock(datasetNotificaciones, items)
        val diffResult = DiffUtil.calculateDiff(diffUtil)
        datasetNotificaciones = items
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Clears the current list in place; after filterList or setItems, that is the caller's own
     * list.
     */
    fun clearItems() {
        datasetNotificaciones.clear()
        notifyDataSetChanged()
    }

    /**
     * Exposes the live backing list, not a copy; edits made through it are not announced to the
     * RecyclerView.
     */
    val data: ArrayList<ArticuloStk>
        get() = datasetNotificaciones

    /**
     * Ids equal positions, so an item's id changes whenever items before it are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * With the position as view type, RecyclerView reuses a holder only for the same position, so
     * each position gets its own inflated card.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Runs after the property initializers above, so these assignments replace their null
     * defaults. Typeface.createFromAsset loads the fonts again for each new adapter, and manager
     * comes from DatabaseManager.getInstance, which every bind needs.
     */
    init {
        this.ctx = context
        this.actividad = actividad
        typefaceRegular = Typeface.createFromAsset(context.assets, "OpenSans-Regular.ttf")
        manager = DatabaseManager.getInstance(context)
        Util.init(context)
        intentBro = Intent("chess.vendo")
        this.isStockTotalizado = isStockTotalizado
        this.callBackVerMas = vermasCallBack
        datasetNotificaciones = ArrayList()
        typefaceRegular = Typeface.createFromAsset(context.assets, "OpenSans-Regular.ttf")
        typeface_regular2 = Typeface.createFromAsset(context.assets, "OpenSans-Regular.ttf")
        typefaceBold = Typeface.createFromAsset(context.assets, "OpenSans-Semibold.ttf")
    }
}
