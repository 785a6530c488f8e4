package chess.vendo.view.cliente.adapters

import android.app.Activity
import android.app.Dialog
import android.database.DataSetObserver
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import chess.vendo.dao.Cliente
import chess.vendo.entites.ClimaVO
import chess.vendo.persistences.DatabaseManager

var mensajePDVLis: Void? = null
/**
 * These top-level private properties are shared by everything in this file, not held per adapter
 * instance.
 */
private var mostrarToast =
    false
private var muestraFantasia = false
private val TAG = "CustomAdapterCliente2"

/**
 * Lista de clientes de la ruta para el RecyclerView de la pantalla Cliente (permite arrastrar para
 * reordenar). Cada fila la arma CustomAdapterCliente, con sus datos, iconos y acciones al tocarla;
 * este adaptador solo la ubica en la lista. La lista recibida es la misma que reordena Cliente.
 */
class CustomAdapterCliente2(
    private val listaClientes: MutableList<Cliente>,
    manager: DatabaseManager?,
    palabraClaveBusqueda: String,
    esPrimerIngreso: Boolean,
    listaClima: MutableList<ClimaVO>,
    actividad: Activity,
    dialogDiaEntrega: Dialog
) : RecyclerView.Adapter<CustomAdapterCliente2.ClienteHolder>() {

    private val filas = CustomAdapterCliente(actividad, listaClientes, manager, palabraClaveBusqueda,
        esPrimerIngreso, listaClima, actividad, dialogDiaEntrega)
    private var habilitado = true

    init {
        // Un cambio de la fila seleccionada en CustomAdapterCliente vuelve a dibujar esta lista.
        filas.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }
        })
    }

    /**
     * Deshabilitada, las filas no responden al toque (mientras se envia el orden de la ruta).
     */
    fun setEnabled(habilitar: Boolean) {
        habilitado = habilitar
    }

    override fun getItemCount(): Int = listaClientes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClienteHolder {
        val contenedor = object : FrameLayout(parent.context) {
            // Deshabilitado, el toque no llega a la fila.
            override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !habilitado
        }
        contenedor.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ClienteHolder(contenedor)
    }

    override fun onBindViewHolder(holder: ClienteHolder, position: Int) {
        holder.contenedor.removeAllViews()
        holder.contenedor.addView(filas.getView(position, null, holder.contenedor))
    }

    class ClienteHolder(val contenedor: FrameLayout) : RecyclerView.ViewHolder(contenedor)
}
