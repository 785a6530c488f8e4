/*
 * Shows order-preparation items as RecyclerView cards. Each card has the section, or a red "to
 * withdraw" label, the article id and description, the order number, the quantity, a check icon
 * tinted by prepared state, and the article image loaded through Glide. onCreateViewHolder stores
 * the context, both typefaces and the no-image layout params in fields, and onBindViewHolder reads
 * them, so binding only works once a holder has been created. A tap on a card sends that
 * position's item to the UserClickSeleccionPreparaPedido callback. actualizarListado swaps in a
 * new list and redraws every row, and positionItemSelected finds the selected row.
 */
package chess.vendo.view.pedido.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import chess.vendo.R
import chess.vendo.persistences.DatabaseManager
import chess.vendo.view.general.classes.RvItemPreparacionPedido
import chess.vendo.view.general.util.Util
import chess.vendo.view.pedido.interfaces.UserClickSeleccionPreparaPedido

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * mList is read at bind time and again at click time, so replacing it through actualizarListado
 * changes what both see.
 */
class AdapterPreparacionPedido (var mList: List<RvItemPreparacionPedido>, val userClickCallbacks: UserClickSeleccionPreparaPedido, val manager: DatabaseManager) : RecyclerView.Adapter<AdapterPreparacionPedido.ViewHolder>() {

    var TAG: String = "CustomAdapterTtArtxPedBig"

    /**
     * Set only in onCreateViewHolder, so calling getImage before any holder exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contexto: Context
    lateinit var view: View
    var posiItemSelected:Int = 0
    var primeroEnLista:Int = 0
    var typeface_bold: Typeface? = null
    var typeface_regular: Typeface? = null
    private val selectedPos = RecyclerView.NO_POSITION
    /**
     * The height of 55 is in raw pixels, since that is what this LayoutParams constructor takes,
     * so it is not scaled by screen density.
     */
    var layoutParamsSinImagen: LinearLayout.LayoutParams? = null

    inner class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val ln_card_view_preparapedido_seccion: LinearLayout = itemView.findViewById(R.id.ln_card_view_preparapedido_seccion)
        val ln_main_card_view_preparapedido: LinearLayout = itemView.findViewById(R.id.ln_main_card_view_preparapedido)
        val tv_card_view_preparapedido_articulo: TextView = itemView.findViewById(R.id.tv_card_view_preparapedido_articulo)
        val tv_card_view_preparapedido_seccion: TextView = itemView.findViewById(R.id.tv_card_view_preparapedido_seccion)
        val tv_card_view_preparapedido_cantidad: TextView = itemView.findViewById(R.id.tv_card_view_preparapedido_cantidad)
        val tv_card_view_preparapedido_cantidad_label: TextView = itemView.findViewById(R.id.tv_card_view_preparapedido_cantidad_label)
        val tv_card_view_preparapedido_orden: TextView = itemView.findViewById(R.id.tv_card_view_preparapedido_orden)
        val imv_articulo: ImageView = itemView.findViewById(R.id.imv_articulo)
        /**
         * Keeps the image view's inflated layout params so a recycled holder that was shrunk to
         * layoutParamsSinImagen can get its full image size back when the next item has an image.
         */
        val layoutParamsImagen: ViewGroup.LayoutParams = imv_articulo.layoutParams
        val imv_card_view_preparapedido_preparado: ImageView = itemView.findViewById(R.id.imv_card_view_preparapedido_preparado)
        val ln_card_bottom: LinearLayout = itemView.findViewById(R.id.ln_card_bottom)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        contexto = parent.context
        // Both typefaces are loaded from assets again for every new holder, and the latest pair is
        // shared by all holders through these fields.
        typeface_bold = Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Bold.ttf")
        typeface_regular = Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Regular.ttf")

        val layoutItem: Int = R.layout.card_view_preprarapedido
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        view = LayoutInflater.from(parent.context).inflate(layoutItem,parent,false)
        this.layoutParamsSinImagen = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 55)

        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val gradientDrawablePresentSinBorde = GradientDrawable()
        val ItemsViewModel = mList[position]
        val color_fondo_presentacion_seleccionada_oscuro = contexto.getColor(R.color.colorPrimary)
        val color_fondo_darkergray = contexto.getColor(R.color.darkergray)

        if (ItemsViewModel != null) {

            try {

                holder.ln_main_card_view_preparapedido.tag = position
                holder.ln_main_card_view_preparapedido.setOnClickListener(View.OnClickListener() {
                    try {
                        Log.d("" + TAG, "holder.ln_adapttartxped_main.setOnClickListener-> position:"+position)
                        // The position is the one captured when the row was bound;
                        // notifyDataSetChanged in actualizarListado rebinds rows, so their
                        // listeners get refreshed positions. Errors from the lookup or the
                        // callback are only printed.
                        userClickCallbacks.oncUserClickSeleccionPreparaPedido(mList.get(position))

                    }catch (e:Exception)   {
                        e.printStackTrace()
                    }
                })

                // Holders are recycled, so the selected state is cleared first and then set again
                // only for prepared items below, so it never carries over from an earlier item.
                holder.itemView.setSelected(false)

                if (ItemsViewModel.seleccion) {
                    holder.ln_main_card_view_preparapedido.setBackgroundResource(R.drawable.selectable_gray_outline_selected);
                } else {
                    holder.ln_main_card_view_preparapedido.setBackgroundResource(R.drawable.selectable_bottom_gray_outline);
                }

                // Both branches show the same check icon and differ only in tint; SRC_IN keeps the
                // icon's shape and swaps its colour for green when prepared or gray_fafafa when
                // not.
                if (ItemsViewModel.isPreparado) {

                    holder.itemView.setSelected(true);
                    holder.imv_card_view_preparapedido_preparado.setImageDrawable(contexto.getDrawable(R.drawable.baseline_check_circle_black_24));
                    holder.imv_card_view_preparapedido_preparado.setColorFilter(contexto.getColor(R.color.green), PorterDuff.Mode.SRC_IN)
                } else {

                    holder.imv_card_view_preparapedido_preparado.setImageDrawable(contexto.getDrawable(R.drawable.baseline_check_circle_black_24));
                    holder.imv_card_view_preparapedido_preparado.setColorFilter(contexto.getColor(R.color.gray_fafafa), PorterDuff.Mode.SRC_IN)
                }

                // A withdraw item shows the a_retirar string in rojiso instead of its section
                // name. Both branches use the bold typeface.
                if (ItemsViewModel.esRetirar) {
                    holder.tv_card_view_preparapedido_seccion.setText(contexto.getString(R.string.a_retirar))
                    holder.tv_card_view_preparapedido_seccion.setTextColor(contexto.getColor(R.color.rojiso));
                    holder.tv_card_view_preparapedido_seccion.setTypeface(typeface_bold)

                } else {
                    holder.tv_card_view_preparapedido_seccion.setTextColor(contexto.getColor(R.color.colorPrimary));
                    holder.tv_card_view_preparapedido_seccion.setText(ItemsViewModel.seccion)
                    holder.tv_card_view_preparapedido_seccion.setTypeface(typeface_bold)
                }

                // For example, idArticulo 1234 and descArticulo "Agua" give "#1234  Agua", with
                // two spaces between them.
                holder.tv_card_view_preparapedido_articulo.setText("#" + ItemsViewModel.idArticulo.toString() + "  " + ItemsViewModel.descArticulo)
                holder.tv_card_view_preparapedido_articulo.setTypeface(typeface_bold)
                holder.tv_card_view_preparapedido_cantidad.setTypeface(typeface_bold)
                holder.tv_card_view_preparapedido_orden.setTypeface(typeface_regular)
                holder.tv_card_view_preparapedido_cantidad_label.setTypeface(typeface_regular)

                if( manager.obtenerEmpresa().mon != null){
                    manager.obtenerEmpresa().mon
                }

                // For example, orden 7 is shown as "ORDEN# 7".
                holder.tv_card_view_preparapedido_orden.setText("ORDEN# " + ItemsViewModel.orden)
                holder.tv_card_view_preparapedido_cantidad.setText(ItemsViewModel.cantidadstr)

                // An empty image path becomes null, so the check below sends empty and null paths
                // alike to the no-image branch.
                val imagen_completa: String? = if (ItemsViewModel.imagen_completa.length > 0) ItemsViewModel.imagen_completa else null

                if (imagen_completa != null && imagen_completa != "") {

                    // Puts back the original size in case this recycled holder was collapsed by an
                    // earlier item with no image.
                    holder.imv_articulo.setLayoutParams(holder.layoutParamsImagen)

                    // skipMemoryCache(true) means each bind skips Glide's memory cache. no_image_2
                    // is shown while the image loads and stays in place if the load fails.
                    Glide.with(contexto).load(imagen_completa)
                        .placeholder(R.drawable.no_image_2)
                        .error(R.drawable.no_image_2)
                        .skipMemoryCache(true)
                        .listener(object : RequestListener<String, GlideDrawable> {
                            override fun onException(
                                e: java.lang.Exception,
                                model: String?,
                                target: Target<GlideDrawable>,
                                isFirstResource: Boolean
                            ): Boolean {

                                // Failed load: collapse the image to the no-image height
                                holder.imv_articulo.setLayoutParams(layoutParamsSinImagen)
                                // Returning false lets Glide go on and show the error drawable
                                // after the image view has been shrunk.
                                return false
                            }

                            override fun onResourceReady(
                                resource: GlideDrawable?,
                                model: String?,
                                target: Target<GlideDrawable>,
                                isFromMemoryCache: Boolean,
                                isFirstResource: Boolean
                            ): Boolean {

                                // Returning false lets Glide put the loaded drawable into the
                                // image view as usual.
                                return false
                            }
                        })
                        .into(holder.imv_articulo)
                } else {

                    // With no image path the view is collapsed to the 55-pixel height and only the
                    // no_image_2 drawable is shown.
                    holder.imv_articulo.setLayoutParams(layoutParamsSinImagen)

                    try {

                        Glide.with(contexto).load(R.drawable.no_image_2)
                            .into(holder.imv_articulo)

                    } catch (e: Exception) {

                        e.printStackTrace()
                        // Errors here are written through Util.guardaLog with the tag and an err1
                        // marker, so they can be told apart from the outer err2.
                        Util.guardaLog("$TAG AdapterPreparacionPedido err1 "+e.message, contexto)
                    }

                }

            }catch (e:Exception)   {
                // Any error while binding stops the rest of the card from being filled in. Views
                // already set keep their values, and the error is logged with an err2 marker.
                e.printStackTrace()
                Util.guardaLog("$TAG AdapterPreparacionPedido err2 "+e.message, contexto)
            }

        }

    }



    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Takes the given list reference as the new data and redraws every row, without comparing it
     * to the old list.
     */
    fun actualizarListado (_lista: List<RvItemPreparacionPedido>){
        mList = _lista
        notifyDataSetChanged()
    }

    /**
     * Looks up a drawable resource by name in the app package and returns 0 when no drawable has
     * that name.
     */
    fun getImage(imageName: String):Int {

        return contexto.resources.getIdentifier(imageName, "drawable", contexto.packageName)
    }

    /**
     * Returns the index of the first item with seleccion true, or -1 when none is selected or
     * the list is empty.
     */
    val positionItemSelected: Int get() {
        var index: Int = 0
        for (item in mList) {
            if (item.seleccion) {
                return index
            }
            index++
        }
        return -1
    }

}
