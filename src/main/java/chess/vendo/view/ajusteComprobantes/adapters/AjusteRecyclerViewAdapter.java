package chess.vendo.view.ajusteComprobantes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.view.ajusteComprobantes.clases.AjusteForList;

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

public class AjusteRecyclerViewAdapter extends RecyclerView.Adapter<AjusteRecyclerViewAdapter.ViewHolder> {

    /** 1) Se declara la List donde vendrán los objetos a mostrar en cada fila del recyclerview.
     * Si se quisiera utilizar otro conjunto de datos sería cuestión de cambiar la List. */
    private List<AjusteForList> mData;
    /** 2) Se declara el objeto que va a cargar (o inflar) el layout de cada fila del recyclerview */
    private LayoutInflater mInflater;
    /** 3) Se declara el objeto que representa el contexto donde se cargará (o inflará) el layout de cada fila del recyclerview */
    private Context context;
    /** 4) Se declara un objeto que será definido en la clase que use el recyclerview. Esta objeto
     * ejecutará el código a ejecutar cuando se presione una celda (o fila) del recyclerview. ESto
     * se hace con el método setClickListener(ItemClickListener itemClickListener). */
    private ItemClickListener mClickListener;

    /**
     * 5) Este es un constructor. En particular éste se ejecuta desde la clase principal de vista
     *  donde se requiere x información a mostrar en un recyclerview.
     *
     * @param context La vista donde se carga el layout de cada fila
     * @param data Conjunto de objetos (en este caso ajustes) a mostrar en cada fila del recyclerview
     */
    public AjusteRecyclerViewAdapter(Context context, List<AjusteForList> data) {
        /** 5.1) Toda esta información se obtiene desde la clase que usa este adaptador */
        this.context = context;
        // The adapter keeps the caller's list rather than a copy, so later changes to that list
        // appear only after the matching notify call. The context is kept because binding reads
        // colors and strings from its resources.
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /** 6) Cargamos el layout de la fila o celda y se lo asignamos a view */
        View view = mInflater.inflate(R.layout.recyclerview_ajuste_row, parent, false);
        /** Se crea el viewHolder y se le pasa el view creado arriba */
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        /** 7) Definimos el bind entre los elementos del layout, de cada fila del recyclerview,
         * y los datos que llegaron en el parámetro data */
        AjusteForList ajusteForList = mData.get(position);

        // Row views are recycled, so every branch below sets visibility and color in both
        // directions. A branch that set only one side would let a row keep the state of whichever
        // item last used that holder.
        holder.ajuste_row_tv_fecha_hora.setText(ajusteForList.getFechaHora());

        holder.ajuste_row_tv_valorizacion.setText(ajusteForList.getValorizacion());
        // A minus sign anywhere in the text marks the amount as negative, so "-150,00" turns red
        // and "150,00" stays dark gray. A null valorizacion throws here.
        if (ajusteForList.getValorizacion().contains("-")) {
            holder.ajuste_row_tv_valorizacion.setTextColor(context.getResources().getColor(R.color.red_destacados));
        } else {
            holder.ajuste_row_tv_valorizacion.setTextColor(context.getResources().getColor(R.color.darkergray));
        }

        // An empty description on both sides shows the fixed "sin comprobantes" text in the resta
        // view and hides the suma view. A null description throws on equals.
        if (ajusteForList.getDesCabRestaStk().equals("") && ajusteForList.getDesCabSumaStk().equals("")) {
            holder.ajuste_row_tv_comprobante_resta.setVisibility(View.VISIBLE);
            holder.ajuste_row_tv_comprobante_resta.setText(context.getResources().getString(R.string.sin_combantes));
            holder.ajuste_row_tv_comprobante_suma.setVisibility(View.GONE);
        } else {
            // When at least one side has a description, each side is shown only if its own
            // description is non-empty.
            if (!ajusteForList.getDesCabRestaStk().equals("")) {
                holder.ajuste_row_tv_comprobante_resta.setVisibility(View.VISIBLE);
                holder.ajuste_row_tv_comprobante_resta.setText(ajusteForList.getDesCabRestaStk());
            } else {
                holder.ajuste_row_tv_comprobante_resta.setVisibility(View.GONE);
            }
            if (!ajusteForList.getDesCabSumaStk().equals("")) {
                holder.ajuste_row_tv_comprobante_suma.setVisibility(View.VISIBLE);
                holder.ajuste_row_tv_comprobante_suma.setText(ajusteForList.getDesCabSumaStk());
            } else {
                holder.ajuste_row_tv_comprobante_suma.setVisibility(View.GONE);
            }
        }
        // Status 2 on both headers hides the whole error block. Otherwise the block is shown, with
        // a message for each side whose status is not 2.
        if (ajusteForList.getStatusCabResta() == 2 && ajusteForList.getStatusCabSuma() == 2) {
            holder.ajuste_row_ll_comprobante_resta_con_error.setVisibility(View.GONE);
        } else {
            holder.ajuste_row_ll_comprobante_resta_con_error.setVisibility(View.VISIBLE);
            if (ajusteForList.getStatusCabResta() == 2) {
                holder.ajuste_row_tv_comprobante_resta_con_error.setVisibility(View.GONE);
            } else {
                holder.ajuste_row_tv_comprobante_resta_con_error.setVisibility(View.VISIBLE);
                holder.ajuste_row_tv_comprobante_resta_con_error.setText(ajusteForList.getMsjErrorCabResta());
            }

            if (ajusteForList.getStatusCabSuma() ==2) {
                holder.ajuste_row_tv_comprobante_suma_con_error.setVisibility(View.GONE);
            } else {
                holder.ajuste_row_tv_comprobante_suma_con_error.setVisibility(View.VISIBLE);
                holder.ajuste_row_tv_comprobante_suma_con_error.setText(ajusteForList.getMsjErrorCabSuma());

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
        CardView ajuste_row_card_view;
        /**
         * The child views are looked up once per holder in the constructor, so binding does not
         * search the view tree again on every scroll.
         */
        TextView ajuste_row_tv_fecha_hora;
        TextView ajuste_row_tv_valorizacion;
        TextView ajuste_row_tv_comprobante_resta;
        TextView ajuste_row_tv_comprobante_suma;
        LinearLayout ajuste_row_ll_comprobante_resta_con_error;
        TextView ajuste_row_tv_comprobante_resta_con_error;
        TextView ajuste_row_tv_comprobante_suma_con_error;

        /** 9.2) Esta clase tiene un constructor que debe llamar al constructor padre (o super) pasándole
         * el view del parámetro. Se inicializa el view referenciándolo a través de su id. */
        ViewHolder(View itemView) {
            // Each lookup returns null if the row layout lacks that id, and binding would then
            // throw on first use.
            super(itemView);
            ajuste_row_card_view = itemView.findViewById(R.id.ajuste_row_card_view);
            ajuste_row_tv_fecha_hora = itemView.findViewById(R.id.ajuste_row_tv_fecha_hora);
            ajuste_row_tv_valorizacion = itemView.findViewById(R.id.ajuste_row_tv_valorizacion);
            ajuste_row_tv_comprobante_resta = itemView.findViewById(R.id.ajuste_row_tv_comprobante_resta);
            ajuste_row_tv_comprobante_suma = itemView.findViewById(R.id.ajuste_row_tv_comprobante_suma);
            ajuste_row_ll_comprobante_resta_con_error = itemView.findViewById(R.id.ajuste_row_ll_comprobante_resta_con_error);
            ajuste_row_tv_comprobante_resta_con_error = itemView.findViewById(R.id.ajuste_row_tv_comprobante_resta_con_error);
            ajuste_row_tv_comprobante_suma_con_error = itemView.findViewById(R.id.ajuste_row_tv_comprobante_suma_con_error);


            // aquí se agrega la implementación del onClick de la clase ViewHolder al itemView (la fila)
            itemView.setOnClickListener(this);
        }

        /** 10) Implementación del método onClick de esta clase. Delega el click al listener
         * definido por la clase que usa el recyclerview.*/
        @Override
        public void onClick(View view) {
            // Clicks before setClickListener, or after it is set to null, are ignored.
            if (mClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update is
                // pending, and it is passed on unchanged.
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

    }


    /**
     * 11) Método público que permite obtener un item en particular (o fila completa) del
     * recyclerview a través de la posición de éste.
     *
     * @param id Número entero que representa la posición
     * @return Devuelve el AjusteForList de esa posición
     */
    public AjusteForList getItem(int id) {
        // Uses the same index as the click position, so -1 or any value outside the list throws
        // IndexOutOfBoundsException.
        return mData.get(id);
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
