package chess.vendo.view.cliente.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.view.general.classes.Obj_HistoricoJor;

import java.util.List;

public class Adapter_HistoricoJornada extends RecyclerView.Adapter<Adapter_HistoricoJornada.ViewHolder> {

    private List<Obj_HistoricoJor> mData;
    Context context;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    Adapter_HistoricoJornada(Context context, List<Obj_HistoricoJor> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_historicojor, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextViews in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each field is set on every bind because recycled rows still hold the previous item's
        // text.
        Obj_HistoricoJor recyclerItem = mData.get(position);
        holder.tv_empresa.setText(recyclerItem.empresa);
        holder.tv_anticipos.setText(recyclerItem.anticipos_histJor);
        holder.tv_ctecte.setText(recyclerItem.Cta_cte_histJor);
        holder.tv_entregas.setText(recyclerItem.entregas_histJor);
        holder.tv_dia.setText(recyclerItem.fecha_histJor);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Row count follows the list size at the moment it is asked.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_mes;
        TextView tv_empresa;
        TextView tv_entregas;
        TextView tv_ctecte;
        TextView tv_anticipos;
        TextView tv_dia;


        ViewHolder(View itemView) {
            super(itemView);
            tv_empresa = itemView.findViewById(R.id.card_ctacte_tv_empresa);
            tv_entregas = itemView.findViewById(R.id.card_cabecera_tv_Entregas);
            tv_ctecte = itemView.findViewById(R.id.card_cabecera_tv_Ctacte);
            tv_anticipos = itemView.findViewById(R.id.card_cabecera_tv_Cobranzas);
            tv_dia = itemView.findViewById(R.id.iconrow_fecha_dia);
            // The whole card is the click target, not the single TextViews.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped until a listener is set; the position can be
            // RecyclerView.NO_POSITION while the adapter is changing.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View viewSelect, int position);
    }

    // convenience method for getting data at click position
    Obj_HistoricoJor getItem(int id) {
        // Throws for an id outside the list, including NO_POSITION.
        return mData.get(id);
    }
}
