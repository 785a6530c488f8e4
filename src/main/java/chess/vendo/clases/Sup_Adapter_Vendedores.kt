/*
 * Shows a supervisor's list of sellers as RecyclerView cards. Assigning listaVendedor replaces the
 * data and redraws every row. onCreateViewHolder inflates one card and onBindViewHolder passes the
 * item at that position to ViewHolder.bind. bind fills the texts and progress bars from one
 * VendedorSupervisorModeloUI and colors the call, WhatsApp and location buttons according to
 * whether a phone number or a nonzero last position exists. It also attaches click handlers that
 * start activities or external intents through Application.context with FLAG_ACTIVITY_NEW_TASK, a
 * flag Android requires when an activity is started from a context that is not an Activity.
 */
package chess.vendo.clases

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import chess.Application
import chess.vendo.R
import chess.vendo.clases.respuesta.VendedorSupervisorModeloUI
import chess.vendo.view.general.util.Util
import chess.vendo.view.supervisor.activities.Sup_Clientes
import chess.vendo.view.supervisor.activities.Sup_Geolocalizacion

import com.google.android.material.floatingactionbutton.FloatingActionButton

class Sup_Adapter_Vendedores: RecyclerView.Adapter<Sup_Adapter_Vendedores.ViewHolder>() {

    /**
     * Assigning a new list replaces the old one and rebinds every row at once, with no diffing.
     * Changes made inside a list that is already assigned are not reported to the RecyclerView.
     */
    var listaVendedor: List<VendedorSupervisorModeloUI> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder) {

            // position is always below getItemCount, which reads the same list, so this index
            // stays in range.
            bind(listaVendedor[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // attachToRoot is false because the RecyclerView adds the card to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(chess.vendo.R.layout.card_vendedores_supervisor, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listaVendedor.size
    }

    /**
     * Looks up every card view once when the holder is created. bind runs again each time the
     * holder is reused for another seller, which is why it writes a placeholder such as "-- --"
     * when a value is missing instead of leaving the previous seller's text in place.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val tvNombreVendedor: TextView = view.findViewById(R.id.tv_nombre_vendedor)

        var estado: Int = 0
        private var ln_card_container: LinearLayout = view.findViewById(R.id.ln_card_container)

        private var imvInfoVisita: ImageView = view.findViewById(R.id.imv_info_visita)

        private var btnWpp: FloatingActionButton = view.findViewById(R.id.btn_wpp)
        private var btnCel: FloatingActionButton = view.findViewById(R.id.btn_cel)
        private var btn_location_vendedor: FloatingActionButton = view.findViewById(R.id.btn_location_vendedor)

        private val tvPrimeraConexion: TextView = view.findViewById(R.id.tv_primera_conexion)
        private val tvUltimaConexion: TextView = view.findViewById(R.id.tv_ultima_conexion)
        private val tvPrimeraVisita: TextView = view.findViewById(R.id.tv_primera_visita)

        private val tvBtnEstadoConexion: TextView = view.findViewById(R.id.tv_btn_estado_conexion)
        private val lnBtnEstadoConexion: LinearLayout = view.findViewById(R.id.ln_btn_estado_conexion)

        private val tvTiempoVisita: TextView = view.findViewById(R.id.tv_tiempo_visita)

        private var porcenVisitados = 0
        private val pbVisitados: ProgressBar = view.findViewById(R.id.pb_visitados)
        private val pbRelevados: ProgressBar = view.findViewById(R.id.pb_relevados)

        private val lnProgresoRelevados: LinearLayout = view.findViewById(R.id.ln_progreso_relevados)
        private val lnProgresoVisitados: LinearLayout = view.findViewById(R.id.ln_progreso_visitados)

          private val relRowTvProgresoVisitados: TextView = view.findViewById(R.id.rel_row_tvprogreso_visitados)
         val relRowTvProgresoRelevados: TextView = view.findViewById(R.id.rel_row_tvprogreso_relevados)



        fun bind(item: VendedorSupervisorModeloUI) {
            tvNombreVendedor.text = item.nombre



            //<editor-fold desc="print wpp">
            if (item.telefono == null || item.telefono == "") {
                // With no phone number, both the WhatsApp and call buttons are tinted gray. They
                // stay clickable, and their listeners check the number again and show a toast
                // instead.
                btnWpp.backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            Application.context,
                            R.color.gray
                        )
                    )
                btnCel.backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            Application.context,
                            R.color.gray
                        )
                    )

            } else {

                btnCel.backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            Application.context,
                            R.color.colorPrimarySuperviso
                        )
                    )

                btnWpp.backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            Application.context,
                            R.color.colorWpp
                        ))
            }
            //</editor-fold>


            val longitud = (item.lonUltimaUbicacion ?: 0)
            val latitud = (item.latUltimaUbicacion ?: 0)

            // A missing coordinate becomes the Int 0, while a present one keeps its own type, so
            // zero is compared as both 0 and 0.0. A position counts only when both coordinates are
            // nonzero: latitude -34.6 with longitude 0.0 still grays the button.
            if (longitud != 0 && longitud != 0.0 && latitud != 0 && latitud != 0.0) {
                btn_location_vendedor.backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            Application.context,
                            R.color.colorPrimarySuperviso
                        )
                    )


            } else {

                btn_location_vendedor.backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            Application.context,
                            R.color.gray
                        )
                    )
            }

            //<editor-fold desc="Progress Visitados">
            val visitados = item.visitados ?: 0
            val sinVisitar = item.sinVisitar ?: 0
            val totalPorcentajeVisitados = visitados + sinVisitar

            // Guards against division by zero when both counts are zero or missing. Example:
            // visitados 3 and sinVisitar 5 give a total of 8, and integer division yields 3*100/8
            // = 37, so the label reads "37% (3/8)".
            if (totalPorcentajeVisitados > 0) {
                porcenVisitados = visitados * 100 / totalPorcentajeVisitados
                pbVisitados.progress = porcenVisitados
                pbVisitados.max = 100
                relRowTvProgresoVisitados.text = "$porcenVisitados% ($visitados/$totalPorcentajeVisitados)"
            } else {
                pbVisitados.progress = 0
                relRowTvProgresoVisitados.text = "0% (0/0)"
            }
            //</editor-fold>

            //<editor-fold desc="CONCTIVIDAD ">



            if (!item.horaPrimeraConexion.isNullOrBlank()) {

                // A null or blank value shows the placeholder. First visit below uses
                // isNullOrEmpty instead, so a whitespace-only value there is still passed to Util.
                tvPrimeraConexion.text =  Util.obtenerHoraMinDesdeFecha(item.horaPrimeraConexion)
            } else {
                tvPrimeraConexion.text = "-- --"
            }

            if (!item.horaUltimaConexion.isNullOrBlank()) {
                tvUltimaConexion.text =  Util.obtenerHoraMinDesdeFecha(item.horaUltimaConexion)

                // Code 1 maps to the disconnected label in the danger color and code 2 maps to
                // connected in green. Other codes set neither.
                if (item.estadoConexion == 1) {

                        tvBtnEstadoConexion.text = Application.context.getString(R.string.estado_vend_sup_desconectado)
                        tvBtnEstadoConexion.setTextColor(
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    Application.context,
                                    R.color.color_danger
                                )
                            )
                        )
                        lnBtnEstadoConexion.setBackgroundResource(R.drawable.rounded_more_outline_danger)

                } else if (item.estadoConexion == 2) {

                        tvBtnEstadoConexion.text = Application.context.getString(R.string.estado_vend_sup_conectado)
                        tvBtnEstadoConexion.setTextColor(
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    Application.context,
                                    R.color.green
                                )
                            )
                        )
                        lnBtnEstadoConexion.setBackgroundResource(R.drawable.rounded_more_outline_green)

                }

            } else {
                    // With no last connection time, the seller is shown as disconnected whatever
                    // estadoConexion holds.
                    tvBtnEstadoConexion.text = Application.context.getString(R.string.estado_vend_sup_desconectado)
                    tvBtnEstadoConexion.setTextColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                Application.context,
                                R.color.color_danger
                            )
                        )
                    )
                lnBtnEstadoConexion.setBackgroundResource(R.drawable.rounded_more_outline_danger)


                tvUltimaConexion.text = "-- --"
            }
            //</editor-fold>


            //primera visita
            if (!item.horaPrimeraVisita.isNullOrEmpty()) {

                tvPrimeraVisita.text =  Util.obtenerHoraMinDesdeFecha(item.horaPrimeraVisita)

            } else {
                tvPrimeraVisita.text = "-- --"
            }

            //<editor-fold desc="Tiempo Promedio Visita ">
            if (item.tiempoPromedio > 0) {
                // The average is printed as the whole value plus " min.", for example 12 becomes
                // "12 min.". Zero or below shows the placeholder.
                tvTiempoVisita.text = item.tiempoPromedio.toString() + " min."
            } else {
                tvTiempoVisita.text = "-- --"
            }
            //</editor-fold>

            //<editor-fold desc="Progreso Relevamiento">
            val total = item.total ?: 0
            val relevados = item.relevados ?: 0
            val avance = item.avance ?: 0f

                lnProgresoRelevados.visibility = View.VISIBLE
                // The bar uses avance truncated to an Int while the text prints it as stored, so
                // 45.7 gives a bar at 45 and text "45.7% (relevados/total)". A missing avance
                // prints as "0.0%". relevados and total are only displayed and are not used to
                // compute the percentage.
                pbRelevados.progress = item.avance?.toInt() ?: 0
                pbRelevados.max = 100
                relRowTvProgresoRelevados.text = "$avance% ($relevados/$total)"

             //<editor-fold desc="EVENTOS">
            ln_card_container.setOnClickListener {
                // Each bind sets new listeners that capture the current item, so a reused holder
                // opens the seller it now shows. The seller id travels under the same extra key
                // used for the map screen.
                val intent = Intent(Application.context, Sup_Clientes::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("KEY_GUARDAR_VENDEDOR", item.idvendedor)
                Application.context.startActivity(intent)
            }

            //Boton de advertencia de visitas
            imvInfoVisita.setOnClickListener {
                Toast.makeText(Application.context, Application.context.getString(R.string.los_registros_de_visita_se_basan_en_los_check_in_realizados_por_el_vendedor), Toast.LENGTH_LONG)
                    .show()
            }

            //Envio de wpp
            btnWpp.setOnClickListener {

                // The phone number is checked again at click time, because the gray tint set in
                // bind does not disable the button.
                if (item.telefono != null && item.telefono != "") {

                    // The WhatsApp and phone-call actions both go through this same permission
                    // check and show the same message when it fails.
                    if (Util.checkPermissionsWhatsApp(Application.context)) {
                        enviarMensajeWhatsapp(item.telefono!!)

                    } else {
                        Toast.makeText(Application.context, Application.context.getString(R.string.vend_sup_debe_activar_permiso_llamada), Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(Application.context, Application.context.getString(R.string.vend_sup_no_telefono_configurado), Toast.LENGTH_LONG).show()

                }
            }

            //Mapa de ubicacion vendedor
            btn_location_vendedor.setOnClickListener {

                // La ubicacion se vuelve a leer del item al momento del click
                val longitudActual = (item.lonUltimaUbicacion ?: 0)
                val latitudActual = (item.latUltimaUbicacion ?: 0)

                // Without a nonzero position, the map screen is not opened and a toast is shown
                // instead.
                if (longitudActual != 0 && longitudActual != 0.0 && latitudActual != 0 && latitudActual != 0.0) {
                    val intent = Intent(Application.context, Sup_Geolocalizacion::class.java)
                    intent.putExtra("KEY_GUARDAR_VENDEDOR", item.idvendedor)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    Application.context.startActivity(intent)
                }else{

                    Toast.makeText(Application.context, Application.context.getString(R.string.vendedor_desconectado), Toast.LENGTH_LONG).show()
                }

            }

            //LLAMADA CELULAR
            btnCel.setOnClickListener {

                if (item.telefono != null && item.telefono != "") {

                    if (Util.checkPermissionsWhatsApp(Application.context)) {

                        Util.realizarLlamada(Application.context, item.telefono)

                    } else {
                        Toast.makeText(Application.context, Application.context.getString(R.string.vend_sup_debe_activar_permiso_llamada), Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(Application.context, Application.context.getString(R.string.vend_sup_no_telefono_configurado), Toast.LENGTH_LONG).show()

                }
            }

        //</editor-fold>
        }

        private fun enviarMensajeWhatsapp(numero: String) {
            try {
                val urlStringB = "whatsapp://send?phone=$numero"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = Uri.parse(urlStringB)
                Application.context.startActivity(intent)
            } catch (ignored: ActivityNotFoundException) {
            }
        }
    }
}
