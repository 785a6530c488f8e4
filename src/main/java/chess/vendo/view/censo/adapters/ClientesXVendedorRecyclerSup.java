/*
 * Shows a list of clients in a RecyclerView, one card per Cliente. Each time a row is bound, the
 * client's record is read again from the DatabaseManager by its code, and the card is filled with
 * code, name, street and the uppercased subchannel description. Tapping the card itself only shows
 * a long toast with the no_tiene_relev string. A tap on the row view goes through the ViewHolder
 * to the ItemClickListener set by setClickListener, which receives the adapter position that
 * getItem maps back into the constructor's list.
 */
package chess.vendo.view.censo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DetallePlanificaciones;
import chess.vendo.persistences.DatabaseManager;

import java.util.List;

public class ClientesXVendedorRecyclerSup extends RecyclerView.Adapter<ClientesXVendedorRecyclerSup.ViewHolder> {
   private List<Cliente> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Holds the record looked up in the latest onBindViewHolder call. It is overwritten on every
     * bind, so it reflects only the last row bound and not a user selection.
     */
    Cliente clienteSel = null;
    DetallePlanificaciones det;
    int porcentaje = 0;
    private DatabaseManager manager;
    private Context context;

    // data is passed into the constructor
    public ClientesXVendedorRecyclerSup(Context context, List<Cliente> data, DatabaseManager manager) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.manager = manager;
    }

    // inflates the cell layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_clientes_sup_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the client data to the views in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Cliente cliente = mData.get(position);
        // The row's text comes from this fresh lookup by client code; the list entry itself
        // supplies only the code.
        clienteSel = manager.obtenerClientexCli(cliente.getCli());
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, context.getString(R.string.no_tiene_relev), Toast.LENGTH_LONG).show();
            }
        });
        // When the lookup finds nothing the text views are left untouched, so a recycled holder
        // keeps the text of the row it showed before.
        if (clienteSel != null){
            holder.tv_cod_cli.setText(clienteSel.getCli());
            holder.tv_name_cli.setText(clienteSel.getNom());
            holder.tv_dire_cli.setText(clienteSel.getCalle());
            // Maps the client's canal value to a subchannel through the manager and shows that
            // subchannel's description in upper case.
            holder.tv_subcanal_cli.setText(String.valueOf(manager.obtenerSubcanalPorId(clienteSel.getCanal()).getDescripcion()).toUpperCase());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_subcanal_cli;
        TextView tv_cod_cli;
        TextView tv_name_cli;
        TextView tv_dire_cli;
        LinearLayout ln_cliente_sin_relevamiento;
        CardView card_view;

        ViewHolder(View itemView) {
            super(itemView);
            tv_subcanal_cli = itemView.findViewById(R.id.tv_subcanal_cli);
            tv_cod_cli = itemView.findViewById(R.id.tv_cod_cli);
            tv_name_cli = itemView.findViewById(R.id.tv_name_cli);
            tv_dire_cli = itemView.findViewById(R.id.tv_dire_cli);
            ln_cliente_sin_relevamiento = itemView.findViewById(R.id.ln_cliente_sin_relevamiento);
            card_view = itemView.findViewById(R.id.card_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position, which the listener can pass to
            // getItem.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public Cliente getItem(int id) {
        return mData.get(id);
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
