/*
 * Lists consignas in a RecyclerView and narrows them by a text query through the Filterable
 * contract. mData keeps the full list given to the constructor, and mDataFiltered holds the rows
 * on screen. Binding, getItemCount and getItem all read mDataFiltered, so a position forwarded by
 * the ViewHolder to the ItemClickListener indexes the filtered rows. Each row shows the title, the
 * uppercased answer-type label, a status icon and a validated badge.
 */
package chess.vendo.view.censo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.ConsignaV2ForList;

import java.util.ArrayList;
import java.util.List;

public class ConsignasV2RecyclerViewAdapter extends RecyclerView.Adapter<ConsignasV2RecyclerViewAdapter.ViewHolder> implements Filterable {
    private List<ConsignaV2ForList> mData;
    private List<ConsignaV2ForList> mDataFiltered;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;

    // data is passed into the constructor
    public ConsignasV2RecyclerViewAdapter(Context context, List<ConsignaV2ForList> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        // Starts as a separate copy of the full list, so every row is shown before any filter
        // runs.
        this.mDataFiltered = new ArrayList<>();
        mDataFiltered.addAll(mData);
    }

    // inflates the cell layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_consigna_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the consigna data to the views in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, leaving that row's views set only
        // as far as binding got.
        try {
            ConsignaV2ForList consigna = mDataFiltered.get(position);
            holder.consigna_row_tvtitulo.setText(consigna.getConsigna());
            holder.consigna_row_tv_tipo.setText(consigna.getTipoRespuestaParaLabel().toUpperCase());


            // The status icon has three cases. An empty FechaHasta gives the clock icon, whatever
            // the motive. A set FechaHasta with an empty Id_MotivoNoCenso gives the check icon.
            // Both values set gives the thumb-down icon.
            if (consigna.getFechaHasta().equals("")) {
                holder.consigna_row_ivestado.setImageResource(R.drawable.baseline_access_time_filled_black_24dp);
            } else if (consigna.getId_MotivoNoCenso().equals("")){
                holder.consigna_row_ivestado.setImageResource(R.drawable.baseline_check_circle_black_24dp);
            }else {
                holder.consigna_row_ivestado.setImageResource(R.drawable.baseline_thumb_down_blue_grey_600_24dp);
            }

            // Visibility is set in both branches because holders are recycled and would otherwise
            // keep a previous row's badge state.
            if (consigna.isValidadoSupervisor()) holder.consigna_row_validado.setVisibility(View.VISIBLE);
            else holder.consigna_row_validado.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mDataFiltered.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView consigna_row_tvtitulo;
        TextView consigna_row_tv_tipo;
        ImageView consigna_row_ivestado;
        ImageView consigna_row_validado;

        ViewHolder(View itemView) {
            super(itemView);
            consigna_row_tvtitulo = itemView.findViewById(R.id.consigna_row_tvtitulo);
            consigna_row_tv_tipo = itemView.findViewById(R.id.consigna_row_tv_tipo);
            consigna_row_ivestado = itemView.findViewById(R.id.consigna_row_ivestado);
            consigna_row_validado = itemView.findViewById(R.id.consigna_row_validado);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<ConsignaV2ForList> result;
                // An empty query yields mData itself, not a copy, so the full list is shown again
                // and later changes to that list appear directly in the displayed rows.
                if (charString.isEmpty()) {
                    result = mData;
                } else {
                    List<ConsignaV2ForList> filteredList = new ArrayList<>();
                    for (ConsignaV2ForList row : mData) {
                        // Matches a case-insensitive substring of the title. For example, the
                        // query "FOTO" keeps a row titled "Foto de góndola" and drops one titled
                        // "Precio".
                        if (row.getConsigna().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after performFiltering. Swapping the list and calling
                // notifyDataSetChanged redraws every row, since no finer-grained change is
                // computed.
                mDataFiltered = (ArrayList<ConsignaV2ForList>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    // convenience method for getting data at click position
    public ConsignaV2ForList getItem(int id) {
        // Indexes the filtered list, matching the positions the adapter reports to click
        // listeners.
        return mDataFiltered.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
