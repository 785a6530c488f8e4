package chess.vendo.view.ajusteComprobantes.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.view.ajusteComprobantes.clases.RecuentoForList;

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

public class RecuentoRecyclerViewAdapter extends RecyclerView.Adapter<RecuentoRecyclerViewAdapter.ViewHolder> {

    /** 1) Se declara la List donde vendrán los objetos a mostrar en cada fila del recyclerview.
     * Si se quisiera utilizar otro conjunto de datos sería cuestión de cambiar la List. */
    private List<RecuentoForList> mData;
    /** 2) Se declara el objeto que va a cargar (o inflar) el layout de cada fila del recyclerview */
    private LayoutInflater mInflater;
    /** 3) Se declara el objeto que representa el contexto donde se cargará (o inflará) el layout de cada fila del recyclerview */
    private Context context;
    /** 4) Se declara un objeto que será definido en la clase que use el recyclerview. Esta objeto
     * ejecutará el código a ejecutar cuando se presione una celda (o fila) del recyclerview. ESto
     * se hace con el método setClickListener(ItemClickListener itemClickListener). */
    private ItemClickListener mClickListener;
    /**
     * Chooses the quantity text for the whole adapter. False shows bultos and units, true shows
     * units only. It cannot be changed after construction.
     */
    private boolean ventaXUnidad;
    /**
     * 5) Este es un constructor. En particular éste se ejecuta desde la clase principal de vista
     *  donde se requiere x información a mostrar en un recyclerview.
     *
     * @param context La vista donde se carga el layout de cada fila
     * @param data Conjunto de objetos (en este caso items de recuento) a mostrar en cada fila del recyclerview
     */
    public RecuentoRecyclerViewAdapter(Context context, List<RecuentoForList> data, boolean ventaXUnidad) {
        /** 5.1) Toda esta información se obtiene desde la clase que usa este adaptador */
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        // The list is kept by reference, and getItems hands back this same object.
        this.ventaXUnidad = ventaXUnidad;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /** 6) Cargamos el layout de la fila o celda y se lo asignamos a view */
        View view = mInflater.inflate(R.layout.recyclerview_recuento_row, parent, false);
        /** Se crea el viewHolder y se le pasa el view creado arriba */
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        /** 7) Definimos el bind entre los elementos del layout, de cada fila del recyclerview,
         * y los datos que llegaron en el parámetro data */
        RecuentoForList reRecuentoForList = mData.get(position);

        // Views are recycled, so every field set below is set in both branches. Otherwise a row
        // would show the text or color of the item that last used the holder.
        holder.recuento_row_tv_cod_desc.setText(reRecuentoForList.getCodDesc());
        if (!ventaXUnidad) {
            // The expected stock uses the same unit mode as the counted value below, so the two
            // columns stay comparable.
            holder.recuento_row_tv_actual.setText(reRecuentoForList.getTeoricoEnBltYUni());
        } else {
            holder.recuento_row_tv_actual.setText(reRecuentoForList.getTeoricoEnUni());
        }

        // A counted item shows its value as text, and an uncounted one shows the icon instead.
        // Both views are toggled so a recycled holder never shows both.
        if (reRecuentoForList.isContado()) {
            holder.recuento_row_tv_recuento.setVisibility(View.VISIBLE);
            holder.recuento_row_iv_recuento.setVisibility(View.GONE);
            if (!ventaXUnidad) {
                holder.recuento_row_tv_recuento.setText(reRecuentoForList.getRealEnBltYUni());
            } else {
                holder.recuento_row_tv_recuento.setText(reRecuentoForList.getRealEnUni());
            }
        } else {
            holder.recuento_row_tv_recuento.setVisibility(View.GONE);
            holder.recuento_row_iv_recuento.setVisibility(View.VISIBLE);
        }

        // The text comes from the string difference, while the color below comes from the numeric
        // one. The two getters have to agree in sign for the row to read correctly.
        holder.recuento_row_tv_valor.setText(reRecuentoForList.getsDiferencia());

        // A negative difference turns the count and value bordo on a white card. A positive one
        // uses the colorPrimaryDark card with a dark gray count and a colorPrimaryDark value.
        if (reRecuentoForList.getdDiferencia() != 0) {
            if (reRecuentoForList.getdDiferencia() < 0) {
                holder.recuento_row_tv_recuento.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.bordo)));
                holder.recuento_row_tv_valor.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.bordo)));
                holder.recuento_row_card_view.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                holder.recuento_row_card_view.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                holder.recuento_row_tv_recuento.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.darkergray)));
                holder.recuento_row_tv_valor.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.colorPrimaryDark)));
            }
        } else {
            // With a zero quantity difference, a counted item whose theoretical and real totals
            // differ still gets the positive-difference style. Only a true match gets a white card
            // and a green value.
            if ((reRecuentoForList.isContado()) && (reRecuentoForList.getMontoTotalTeorico() != reRecuentoForList.getMontoTotalReal())) {
                holder.recuento_row_card_view.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                holder.recuento_row_tv_recuento.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.darkergray)));
                holder.recuento_row_tv_valor.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.colorPrimaryDark)));
            } else {
                holder.recuento_row_card_view.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.recuento_row_tv_recuento.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.darkergray)));
                holder.recuento_row_tv_valor.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.green_600)));
            }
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
        CardView recuento_row_card_view;
        TextView recuento_row_tv_cod_desc;
        TextView recuento_row_tv_actual;
        TextView recuento_row_tv_recuento;
        ImageView recuento_row_iv_recuento;
        TextView recuento_row_tv_valor;

        /** 9.2) Esta clase tiene un constructor que debe llamar al constructor padre (o super) pasándole
         * el view del parámetro. Se inicializa el view referenciándolo a través de su id. */
        ViewHolder(View itemView) {
            // Each lookup returns null if the row layout lacks that id, and binding would then
            // throw on first use.
            super(itemView);

            recuento_row_card_view = itemView.findViewById(R.id.recuento_row_card_view);
            recuento_row_tv_cod_desc = itemView.findViewById(R.id.recuento_row_tv_cod_desc);
            recuento_row_tv_actual = itemView.findViewById(R.id.recuento_row_tv_actual);
            recuento_row_tv_recuento = itemView.findViewById(R.id.recuento_row_tv_recuento);
            recuento_row_iv_recuento = itemView.findViewById(R.id.recuento_row_iv_recuento);
            recuento_row_tv_valor = itemView.findViewById(R.id.recuento_row_tv_valor);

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
     * @return Devuelve el RecuentoForList de esa posición
     */
    public RecuentoForList getItem(int id) {
        // An index of -1 or past the end throws IndexOutOfBoundsException.
        return mData.get(id);
    }


    /**
     * 11.1) Método público que permite obtener todos la lista de recuento.
     *
     * @return Devuelve una Lista de RecuentoForList
     */
    public List<RecuentoForList> getItems() {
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
