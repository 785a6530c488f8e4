/*
 * Shows a list of stores as cards in a RecyclerView, one row per Tienda: the email in lower case,
 * getDescTienda, the address, and two labels that are shown or hidden by the store's B2B and
 * electronic-invoice flags. The caller supplies the list and may register an ItemClickListener,
 * which receives the tapped row's adapter position. The text-view fields belong to the whole
 * adapter rather than to each holder, so every bind looks them up again from the holder being
 * filled.
 */
package chess.vendo.view.correo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import chess.Application;
import chess.vendo.R;
import chess.vendo.clases.Tienda;
import chess.vendo.dao.Cliente;
import chess.vendo.persistences.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class TiendaCardAdapter extends RecyclerView.Adapter<TiendaCardAdapter.TiendaHolder>	{

    /**
     * Replaced by the constructor's list, and that same list object is read on every bind, so its
     * contents decide what each row shows.
     */
    private List<Tienda> dataSet = new ArrayList<>();
    private DatabaseManager manager;
    private Context mContext;
    private TiendaCardAdapter.ItemClickListener mClickListener;
    private CardView card_view;
    private Cliente pdv;
    /**
     * These hold the views of whichever row was created or bound last, because they are
     * overwritten on every holder creation and every bind.
     */
    private TextView txt_email,txt_tienda,txt_direccion,txt_labelB2B,txt_labelfactElect;

    // data is passed into the constructor
    public TiendaCardAdapter(List<Tienda> listTiendas, DatabaseManager manager, Context context, Cliente _pdv) {
        this.manager = manager;
        // The context argument is not stored; the application-wide context is used instead, and
        // only checkDatabaseManager reads it.
        this.mContext = Application.context;
        this.pdv = _pdv;

        dataSet = listTiendas;
        checkDatabaseManager();

    }

    /**
     * Falls back to the DatabaseManager singleton when no manager was passed in; a failure is only
     * logged and leaves manager null.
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
    public TiendaCardAdapter.TiendaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tienda_item_browser, parent, false);
        return new TiendaHolder(view);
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

    public class TiendaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TiendaHolder(View itemView) {
            super(itemView);

            card_view= itemView.findViewById(R.id.card_view);
            txt_email= itemView.findViewById(R.id.txt_email);
            txt_labelB2B= itemView.findViewById(R.id.txt_labelB2B);
            txt_labelfactElect= itemView.findViewById(R.id.txt_labelfactElect);
            txt_tienda= itemView.findViewById(R.id.txt_tienda);
            txt_direccion= itemView.findViewById(R.id.txt_direccion);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at tap time, so the listener gets the row's current
            // position, or NO_POSITION if the row is no longer bound.
            if (mClickListener != null) mClickListener.onItemClick(view,getAdapterPosition());
        }
    }


    // allows clicks events to be caught
    public void setClickListener(TiendaCardAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(TiendaCardAdapter.TiendaHolder holder, final int listPosition) {
        // The views are looked up again from this holder because the shared fields may still point
        // at a row created later; without this the text would land in the wrong card.
        txt_email= holder.itemView.findViewById(R.id.txt_email);
        txt_labelB2B= holder.itemView.findViewById(R.id.txt_labelB2B);
        txt_labelfactElect= holder.itemView.findViewById(R.id.txt_labelfactElect);
        txt_tienda= holder.itemView.findViewById(R.id.txt_tienda);
        txt_direccion= holder.itemView.findViewById(R.id.txt_direccion);


        txt_email.setText(dataSet.get(listPosition).getEmail().toLowerCase());
        // Both branches set visibility so the row always shows this store's own flags; GONE also
        // frees the label's space in the layout.
        if (dataSet.get(listPosition).isTieneB2B()) {
            txt_labelB2B.setVisibility(View.VISIBLE);
        } else {
            txt_labelB2B.setVisibility(View.GONE);
        }
        if (dataSet.get(listPosition).isTieneFacturaElectronica()) {
            txt_labelfactElect.setVisibility(View.VISIBLE);
        } else {
            txt_labelfactElect.setVisibility(View.GONE);
        }
        txt_tienda.setText(dataSet.get(listPosition).getDescTienda());
        txt_direccion.setText(dataSet.get(listPosition).getDireccion());



    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for that same position and otherwise creates a new one through
        // onCreateViewHolder.
        return position;
    }



}
