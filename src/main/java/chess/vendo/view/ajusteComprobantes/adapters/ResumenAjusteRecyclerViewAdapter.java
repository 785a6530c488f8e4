package chess.vendo.view.ajusteComprobantes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.view.ajusteComprobantes.clases.ResumenAjusteForList;

import java.util.List;

/**
 * Esta clase adapta un conjunto de datos para ser mostrados en un row (o fila) de un recyclerview (o
 * lista).
 *
 * Pensemos en la siguiente definición: "Un adaptador es la referencia entre el origen de los
 * datos (el conjunto de datos) y la vista (el recyclerview)."
 *
 * "Existen diferentes tipos de adaptadores, para este caso en particular se utilizará uno particular
 * que implemente RecyclerView.Adapter"
 */

public class ResumenAjusteRecyclerViewAdapter extends RecyclerView.Adapter<ResumenAjusteRecyclerViewAdapter.ViewHolder> {

    /** 1) Se declara la List donde vendrán los objetos a mostrar en cada fila del recyclerview.
     * Si se quisiera utilizar otro conjunto de datos sería cuestión de cambiar la List. */
    private List<ResumenAjusteForList> mData;
    /** 2) Se declara el objeto que va a cargar (o inflar) el layout de cada fila del recyclerview */
    private LayoutInflater mInflater;
    /** 3) Se declara el objeto que representa el contexto donde se cargará (o inflará) el layout de cada fila del recyclerview */
    private Context context;
    /** 4) Se declara un objeto que será definido en la clase que use el recyclerview. Esta objeto
     * ejecutará el código a ejecutar cuando se presione una celda (o fila) del recyclerview. ESto
     * se hace con el método setClickListener(ItemClickListener itemClickListener). */
    private ItemClickListener mClickListener;
    /**
     * Chooses the quantity text of the line card. False shows bultos and units, true shows units
     * only.
     */
    private boolean ventaXUnidad;
    /**
     * When modo is 2, both header labels read "comprobante a generar" regardless of header status.
     */
    private int modo;
    /**
     * 5) Este es un constructor. En particular éste se ejecuta desde la clase principal de vista
     *  donde se requiere x información a mostrar en un recyclerview.
     *
     * @param context La vista donde se carga el layout de cada fila
     * @param data Conjunto de objetos (en este caso items del resumen de ajuste) a mostrar en cada fila del recyclerview
     */
    public ResumenAjusteRecyclerViewAdapter(Context context, List<ResumenAjusteForList> data, boolean ventaXUnidad, int modo) {
        /** 5.1) Toda esta información se obtiene desde la clase que usa este adaptador */
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.ventaXUnidad = ventaXUnidad;
        // All settings are fixed at construction, so switching modo or unit mode needs a new
        // adapter.
        this.modo = modo;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /** 6) Cargamos el layout de la fila o celda y se lo asignamos a view */
        View view = mInflater.inflate(R.layout.recyclerview_resumen_ajuste_row, parent, false);
        /** Se crea el viewHolder y se le pasa el view creado arriba */
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        /** 7) Definimos el bind entre los elementos del layout, de cada fila del recyclerview,
         * y los datos que llegaron en el parámetro data */
        ResumenAjusteForList resumenAjusteForList = mData.get(position);

       // A row may carry any mix of resta header, suma header and line. A null part hides its
       // card, and each card's visibility is set on every bind because holders are recycled.
       if (resumenAjusteForList.getEncabezadoRestaForList() != null) {
           holder.resumen_ajuste_row_card_view_encabezado_resta.setVisibility(View.VISIBLE);
           // modo is checked before status, so in modo 2 a header with status 2 is still labeled
           // as pending generation.
           if (modo == 2) {
               holder.resumen_ajuste_row_encabezado_resta_tv_label.setText(context.getString(R.string.comprobante_a_generar));
               holder.resumen_ajuste_row_encabezado_resta_tv_label.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
           } else if (resumenAjusteForList.getEncabezadoRestaForList().getStatus() == 2) {
               holder.resumen_ajuste_row_encabezado_resta_tv_label.setText(context.getString(R.string.comprobante_generado));
               holder.resumen_ajuste_row_encabezado_resta_tv_label.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
           } else {
               holder.resumen_ajuste_row_encabezado_resta_tv_label.setText(context.getString(R.string.comprobante_sin_enviar));
               holder.resumen_ajuste_row_encabezado_resta_tv_label.setTextColor(context.getResources().getColor(R.color.bordo));
           }
           holder.resumen_ajuste_row_encabezado_resta_tv_tipo_comprobante.setText(resumenAjusteForList.getEncabezadoRestaForList().getDescComprobante());
           holder.resumen_ajuste_row_encabezado_resta_tv_items.setText(resumenAjusteForList.getEncabezadoRestaForList().getCantidadItems());
           // The resta total is always bordo, whatever its sign or status.
           holder.resumen_ajuste_row_encabezado_resta_tv_valorizacion.setText(resumenAjusteForList.getEncabezadoRestaForList().getMontoTotal());
           holder.resumen_ajuste_row_encabezado_resta_tv_valorizacion.setTextColor(context.getResources().getColor(R.color.bordo));
       } else {
           holder.resumen_ajuste_row_card_view_encabezado_resta.setVisibility(View.GONE);
       }

       // The divider is tied to the suma header, not the resta one. A row with only a resta header
       // shows no divider.
       if (resumenAjusteForList.getEncabezadoSumaForList() != null) {
           holder.view_divider.setVisibility(View.VISIBLE);
           holder.resumen_ajuste_row_card_view_encabezado_suma.setVisibility(View.VISIBLE);
           // Same label rules as the resta header: modo 2 first, then status 2.
           if (modo == 2) {
               holder.resumen_ajuste_row_encabezado_suma_tv_label.setText(context.getString(R.string.comprobante_a_generar));
               holder.resumen_ajuste_row_encabezado_suma_tv_label.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
           } else  if (resumenAjusteForList.getEncabezadoSumaForList().getStatus() == 2) {
               holder.resumen_ajuste_row_encabezado_suma_tv_label.setText(context.getString(R.string.comprobante_generado));
               holder.resumen_ajuste_row_encabezado_suma_tv_label.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
           } else {
               holder.resumen_ajuste_row_encabezado_suma_tv_label.setText(context.getString(R.string.comprobante_sin_enviar));
               holder.resumen_ajuste_row_encabezado_suma_tv_label.setTextColor(context.getResources().getColor(R.color.bordo));
           }

           holder.resumen_ajuste_row_encabezado_suma_tv_tipo_comprobante.setText(resumenAjusteForList.getEncabezadoSumaForList().getDescComprobante());
           holder.resumen_ajuste_row_encabezado_suma_tv_items.setText(resumenAjusteForList.getEncabezadoSumaForList().getCantidadItems());
           holder.resumen_ajuste_row_encabezado_suma_tv_valorizacion.setText(resumenAjusteForList.getEncabezadoSumaForList().getMontoTotal());
           // The suma total is always colorPrimaryDark, whatever its sign or status.
           holder.resumen_ajuste_row_encabezado_suma_tv_valorizacion.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
       } else {
           holder.view_divider.setVisibility(View.GONE);
           holder.resumen_ajuste_row_card_view_encabezado_suma.setVisibility(View.GONE);
       }

        // The line card is filled from getLineaPedidoAjusteForList, and a null value hides only
        // this card. The headers above are unaffected.
        if (resumenAjusteForList.getLineaPedidoAjusteForList() != null) {
            holder.resumen_ajuste_row_card_view_linea_pedido.setVisibility(View.VISIBLE);
            holder.resumen_ajuste_row_linea_pedido_tv_cod_desc.setText(resumenAjusteForList.getLineaPedidoAjusteForList().getCodDesc());
            // The quantity text follows ventaXUnidad, like the other adapters in this package.
            if (!ventaXUnidad) {
                holder.resumen_ajuste_row_linea_pedido_tv_cantidad.setText(resumenAjusteForList.getLineaPedidoAjusteForList().getDiferenciaEnBltYUni());
            } else {
                holder.resumen_ajuste_row_linea_pedido_tv_cantidad.setText(resumenAjusteForList.getLineaPedidoAjusteForList().getDiferenciaEnUni());
            }
            // The text comes from the string difference, while the color comes from the numeric
            // one. The two getters have to agree in sign.
            holder.resumen_ajuste_row_linea_pedido_tv_valor.setText(resumenAjusteForList.getLineaPedidoAjusteForList().getsDiferencia());
            // Negative gives bordo, positive gives colorPrimary, and zero gives green_600. The
            // text color is set on every path, so recycled holders never keep a stale color.
            if (resumenAjusteForList.getLineaPedidoAjusteForList().getdDiferencia()!= 0) {
                if (resumenAjusteForList.getLineaPedidoAjusteForList().getdDiferencia() < 0) {
                    holder.resumen_ajuste_row_linea_pedido_tv_valor.setTextColor(context.getResources().getColor(R.color.bordo));
                } else {
                    holder.resumen_ajuste_row_linea_pedido_tv_valor.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                }
            } else {
               holder.resumen_ajuste_row_linea_pedido_tv_valor.setTextColor(context.getResources().getColor(R.color.green_600));
            }

        } else {
            holder.resumen_ajuste_row_card_view_linea_pedido.setVisibility(View.GONE);
        }

    }

    /** 8) La List data tiene un tamaño y la de abajo devuelve eso */
    // total number of rows
    @Override
    public int getItemCount() {
        // The row count comes straight from the shared list, so a null list throws here.
        return mData.size();
    }

    /** 9) Clase que define el Holder o soporte que va a representar cada fila o celda del
     * recyclerview. Cada celda o fila va a poseer un view con un estructura definida y va a
     * necesitar el soporte de un objeto que represente al view, este objeto puede ser
     * de la clase RecyclerView.ViewHolder o heredar de ella*/
    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /** 9.1) Como esta clase heredadora será el soporte del view debemos definir el view
         * nuevamente, en otras palabras el view definido en el layout que tenga el mismo id!*/
        CardView resumen_ajuste_row_card_view_encabezado_resta;
        TextView resumen_ajuste_row_encabezado_resta_tv_label;
        TextView resumen_ajuste_row_encabezado_resta_tv_tipo_comprobante;
        TextView resumen_ajuste_row_encabezado_resta_tv_items;
        TextView resumen_ajuste_row_encabezado_resta_tv_valorizacion;
        View view_divider;

        CardView resumen_ajuste_row_card_view_encabezado_suma;
        TextView resumen_ajuste_row_encabezado_suma_tv_label;
        TextView resumen_ajuste_row_encabezado_suma_tv_tipo_comprobante;
        TextView resumen_ajuste_row_encabezado_suma_tv_items;
        TextView resumen_ajuste_row_encabezado_suma_tv_valorizacion;

        CardView resumen_ajuste_row_card_view_linea_pedido;
        TextView resumen_ajuste_row_linea_pedido_tv_cod_desc;
        TextView resumen_ajuste_row_linea_pedido_tv_cantidad;
        TextView resumen_ajuste_row_linea_pedido_tv_valor;

        /** 9.2) Esta clase tiene un constructor que debe llamar al constructor padre (o super) pasándole
         * el view del parámetro. Se inicializa el view referenciándolo a través de su id. */
        ViewHolder(View itemView) {
            // Each lookup returns null if the row layout lacks that id, and binding would then
            // throw on first use.
            super(itemView);

            resumen_ajuste_row_card_view_encabezado_resta = itemView.findViewById(R.id.resumen_ajuste_row_card_view_encabezado_resta);
            resumen_ajuste_row_encabezado_resta_tv_label = itemView.findViewById(R.id.resumen_ajuste_row_encabezado_resta_tv_label);
            resumen_ajuste_row_encabezado_resta_tv_tipo_comprobante = itemView.findViewById(R.id.resumen_ajuste_row_encabezado_resta_tv_tipo_comprobante);
            resumen_ajuste_row_encabezado_resta_tv_items = itemView.findViewById(R.id.resumen_ajuste_row_encabezado_resta_tv_items);
            resumen_ajuste_row_encabezado_resta_tv_valorizacion = itemView.findViewById(R.id.resumen_ajuste_row_encabezado_resta_tv_valorizacion);
            // The divider is read as a plain View because only its visibility is changed.
            view_divider = itemView.findViewById(R.id.view_divider);

            resumen_ajuste_row_card_view_encabezado_suma = itemView.findViewById(R.id.resumen_ajuste_row_card_view_encabezado_suma);
            resumen_ajuste_row_encabezado_suma_tv_label = itemView.findViewById(R.id.resumen_ajuste_row_encabezado_suma_tv_label);
            resumen_ajuste_row_encabezado_suma_tv_tipo_comprobante = itemView.findViewById(R.id.resumen_ajuste_row_encabezado_suma_tv_tipo_comprobante);
            resumen_ajuste_row_encabezado_suma_tv_items = itemView.findViewById(R.id.resumen_ajuste_row_encabezado_suma_tv_items);
            resumen_ajuste_row_encabezado_suma_tv_valorizacion = itemView.findViewById(R.id.resumen_ajuste_row_encabezado_suma_tv_valorizacion);

            resumen_ajuste_row_card_view_linea_pedido = itemView.findViewById(R.id.resumen_ajuste_row_card_view_linea_pedido);
            resumen_ajuste_row_linea_pedido_tv_cod_desc = itemView.findViewById(R.id.resumen_ajuste_row_linea_pedido_tv_cod_desc);
            resumen_ajuste_row_linea_pedido_tv_cantidad = itemView.findViewById(R.id.resumen_ajuste_row_linea_pedido_tv_cantidad);
            resumen_ajuste_row_linea_pedido_tv_valor = itemView.findViewById(R.id.resumen_ajuste_row_linea_pedido_tv_valor);

            // aquí se agrega la implementación del onClick de la clase ViewHolder al itemView (la fila)
            itemView.setOnClickListener(this);
        }

        /** 10) Implementación del método onClick de esta clase. Delega el click al listener
         * definido por la clase que usa el recyclerview.*/
        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is
                // pending, and it is passed on unchanged. Clicks are ignored while no listener is
                // set.
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

    }


    /**
     * 11) Método público que permite obtener un item en particular (o fila completa) del
     * recyclerview a través de la posición de éste.
     *
     * @param id Número entero que representa la posición
     * @return Devuelve el ResumenAjusteForList de esa posición
     */
    public ResumenAjusteForList getItem(int id) {
        // An index of -1 or past the end throws IndexOutOfBoundsException.
        return mData.get(id);
    }


    /**
     * 11.1) Método público que permite obtener toda la lista del resumen de ajuste.
     *
     * @return Devuelve una Lista de ResumenAjusteForList
     */
    public List<ResumenAjusteForList> getItems() {
        // Returns the adapter's own list, not a copy. Changes made through it alter what is shown
        // and need a notify call to redraw.
        return mData;
    }

    /**
     * 12) Método público que permite que una clase externa pueda definir el listener que se
     * ejecuta al hacer click en un item.
     *
     * @param itemClickListener Implementación de la interfaz
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        // Can be replaced at any time, and the holders read the new listener on the next click.
        // Passing null turns clicks off.
        this.mClickListener = itemClickListener;
    }

    /**
     * 13) Interface utilizada para implementar el llamado al método del Click Listener.
     */
    // allows clicks events to be caught

    /** 13.1) Esta interfaz debe ser implementada sobre la clase o código que utilice el recyclerview.
     * Esta interfaz en particular tiene un solo método (view, position) */
    public interface ItemClickListener {
        /**
         * position may be RecyclerView.NO_POSITION (-1), so check it before calling getItem.
         */
        void onItemClick(View view, int position);
    }
}
