/*
 * Lists clients with name, street, optional fantasy name and "#" plus client code, and narrows the
 * list by a text query. mData keeps the full list and mDataFiltered is what is shown; binding,
 * getItemCount and getItem all read mDataFiltered, so click positions refer to the filtered rows.
 * getFilter matches the query against four fields and swaps the shown list when results are
 * published.
 */
package chess.vendo.view.censo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.ClienteCensoV2ForList;

import java.util.ArrayList;
import java.util.List;

public class ClienteCensoV2RecyclerViewAdapter extends RecyclerView.Adapter<ClienteCensoV2RecyclerViewAdapter.ViewHolder> implements Filterable {
    private List<ClienteCensoV2ForList> mData;

    private List<ClienteCensoV2ForList> mDataFiltered;
    private Context context;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public ClienteCensoV2RecyclerViewAdapter(Context context, List<ClienteCensoV2ForList> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        // Starts as a separate copy of every item so the shown list can be replaced without
        // touching mData.
        mDataFiltered = new ArrayList<>();
        mDataFiltered.addAll(mData);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_clientes_censov2_pendientes_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClienteCensoV2ForList candidato = mDataFiltered.get(position);
        holder.clientecensov2pendiente_row_tvtitulo1.setText(candidato.getNom());
        holder.clientecensov2pendiente_row_tv_titulo2.setText(candidato.getCalle());
        // The fantasy name and its label are shown only when non-empty and are hidden otherwise,
        // so a recycled row does not keep an older value.
        if (!candidato.getFantasia().equals("")) {
            holder.clientecensov2pendiente_row_tv_titulo3_label.setVisibility(View.VISIBLE);
            holder.clientecensov2pendiente_row_tv_titulo3.setVisibility(View.VISIBLE);
            holder.clientecensov2pendiente_row_tv_titulo3.setText(candidato.getFantasia());

        } else {
            holder.clientecensov2pendiente_row_tv_titulo3_label.setVisibility(View.GONE);
            holder.clientecensov2pendiente_row_tv_titulo3.setVisibility(View.GONE);
        }

        String cli = candidato.getCli();

        // The client code is shown with a leading "#", e.g. "1234" becomes "#1234".
        holder.clientecensov2pendiente_row_tv_titulo4.setText("#" + cli);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mDataFiltered.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView clientecensov2pendiente_row_tvtitulo1, clientecensov2pendiente_row_tv_titulo2, clientecensov2pendiente_row_tv_titulo2_label, clientecensov2pendiente_row_tv_titulo3, clientecensov2pendiente_row_tv_titulo3_label, clientecensov2pendiente_row_tv_titulo4, clientecensov2pendiente_row_tv_titulo4_label;

        ViewHolder(View itemView) {
            super(itemView);

            clientecensov2pendiente_row_tvtitulo1 = itemView.findViewById(R.id.clientecensov2pendiente_row_tvtitulo1);
            clientecensov2pendiente_row_tv_titulo2_label = itemView.findViewById(R.id.clientecensov2pendiente_row_tv_titulo2_label);
            clientecensov2pendiente_row_tv_titulo2 = itemView.findViewById(R.id.clientecensov2pendiente_row_tv_titulo2);
            clientecensov2pendiente_row_tv_titulo3_label = itemView.findViewById(R.id.clientecensov2pendiente_row_tv_titulo3_label);
            clientecensov2pendiente_row_tv_titulo3 = itemView.findViewById(R.id.clientecensov2pendiente_row_tv_titulo3);
            clientecensov2pendiente_row_tv_titulo4_label = itemView.findViewById(R.id.clientecensov2pendiente_row_tv_titulo4_label);
            clientecensov2pendiente_row_tv_titulo4 = itemView.findViewById(R.id.clientecensov2pendiente_row_tv_titulo4);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting a candidato at click position
    public ClienteCensoV2ForList getItem(int id) {
        // Reads the filtered list, so a position from onItemClick returns the row the user
        // actually tapped.
        return mDataFiltered.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it always filters from the full mData, never from
        // the current result.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query returns the full mData list itself rather than a copy.
                String charString = charSequence.toString();
                List<ClienteCensoV2ForList> result;
                if (charString.isEmpty()) {
                    result = mData;
                } else {
                    List<ClienteCensoV2ForList> filteredList = new ArrayList<>();
                    for (ClienteCensoV2ForList item : mData) {

                        // Case-insensitive substring match on name, street, fantasy name or client
                        // code, e.g. query "mar" matches a street "Av. Martin".
                        if (item.getNom().toLowerCase().contains(charString.toLowerCase()) || item.getCalle().toLowerCase().contains(charString.toLowerCase()) || item.getFantasia().toLowerCase().contains(charString.toLowerCase()) || item.getCli().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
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
                // Runs on the UI thread after performFiltering finishes, replacing the shown list
                // and redrawing every row.
                mDataFiltered = (ArrayList<ClienteCensoV2ForList>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
