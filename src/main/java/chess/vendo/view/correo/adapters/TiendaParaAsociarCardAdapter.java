/*
 * Shows stores that can be chosen for association as cards with getRazonSocial, the address, and a
 * radio-button icon that reflects each item's isSeleccionado flag. Selection state lives on the
 * TiendaParaAsociar items, not in the adapter. A tap only reports the position to the registered
 * ItemClickListener, and the icon changes only when that row is bound again. Callers can read a
 * single item or the whole backing list, which is the list object given to the constructor.
 */
package chess.vendo.view.correo.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import chess.Application;
import chess.vendo.R;
import chess.vendo.clases.TiendaParaAsociar;
import chess.vendo.dao.Cliente;
import chess.vendo.persistences.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class TiendaParaAsociarCardAdapter extends RecyclerView.Adapter<TiendaParaAsociarCardAdapter.TiendaParaAsociarHolder>	{

    private List<TiendaParaAsociar> dataSet = new ArrayList<>();
    private DatabaseManager manager;
    private Context mContext;
    private TiendaParaAsociarCardAdapter.ItemClickListener mClickListener;
    private Cliente pdv;



    // data is passed into the constructor
    public TiendaParaAsociarCardAdapter(List<TiendaParaAsociar> listTiendasParaAsociar, DatabaseManager manager, Context context, Cliente _pdv) {
        this.manager = manager;
        // Resources for the radio icons and their tint come from this application-wide context;
        // the context argument is ignored.
        this.mContext = Application.context;
        this.pdv = _pdv;

        dataSet = listTiendasParaAsociar;
        checkDatabaseManager();

    }

    /**
     * Falls back to the DatabaseManager singleton when none was passed; a failure is only logged
     * and leaves manager null.
     */
    private void  checkDatabaseManager(){
        try {
            if(this.manager == null){
                this.manager = DatabaseManager.getInstance(this.mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // inflates the row layout from xml when needed
    @Override
    public TiendaParaAsociarCardAdapter.TiendaParaAsociarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tienda_para_asociar_item_browser, parent, false);
        return new TiendaParaAsociarHolder(view);
    }

    /**
     * Indexes straight into the backing list, so an out-of-range position, such as NO_POSITION
     * from a click on an unbound row, throws IndexOutOfBoundsException.
     */
    public TiendaParaAsociar getTiendaParaAsociar(int position){
        return dataSet.get(position);

    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it affect what the
     * adapter shows once rows are bound again.
     */
    public List<TiendaParaAsociar> getListaTiendaParaAsociar(){
        return dataSet;

    }

    // total number of rows
    @Override
    public int getItemCount() {
        // A null list throws inside size(), which is caught and reported as zero rows.
        try {
            return dataSet.size();
        } catch (Exception e) {
            return 0;
        }

    }

    // receives click events on the items
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public class TiendaParaAsociarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Unlike TiendaCardAdapter, these views belong to each holder, so binding writes straight
         * into the row being filled.
         */
        private CardView card_view;
        private TextView txt_tienda,txt_direccion;
        ImageView iv_check;

        public TiendaParaAsociarHolder(View itemView) {
            super(itemView);

            card_view= itemView.findViewById(R.id.card_view);
            txt_tienda= itemView.findViewById(R.id.txt_tienda);
            txt_direccion= itemView.findViewById(R.id.txt_direccion);
            iv_check = itemView.findViewById(R.id.iv_check);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time; it is NO_POSITION when the row is no longer bound,
            // which getTiendaParaAsociar cannot index.
            if (mClickListener != null) mClickListener.onItemClick(view,getAdapterPosition());
        }
    }


    // allows clicks events to be caught
    public void setClickListener(TiendaParaAsociarCardAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(TiendaParaAsociarCardAdapter.TiendaParaAsociarHolder holder, final int listPosition) {


        holder.txt_tienda.setText(dataSet.get(listPosition).getRazonSocial());
        holder.txt_direccion.setText(dataSet.get(listPosition).getDireccion());

        // The drawable is picked from the flag at bind time, and both branches set it so a holder
        // never keeps an icon from an earlier bind.
        if (dataSet.get(listPosition).isSeleccionado()) {
            holder.iv_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.baseline_radio_button_checked_black_24dp));

            // SRC_IN keeps only the icon's shape (its alpha) and fills it entirely with
            // colorPrimaryDark, so the checked and unchecked icons share one color and differ only
            // in shape.
            PorterDuffColorFilter tinteFillBackground = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.colorPrimaryDark),
                    PorterDuff.Mode.SRC_IN);
            holder.iv_check.setColorFilter(tinteFillBackground);
        } else {

            holder.iv_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.baseline_radio_button_unchecked_black_24dp));

            PorterDuffColorFilter tinteFillBackground = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.colorPrimaryDark),
                    PorterDuff.Mode.SRC_IN);
            holder.iv_check.setColorFilter(tinteFillBackground);
        }


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only for the same position
        // and other rows get new holders from onCreateViewHolder.
        return position;
    }



}
