/*
 * Shows a list of Cobranza records as cards in a RecyclerView. Each card has a status stripe, the
 * client's number and name, and a title made from the record's cbt and amount. Holders keep no
 * view references. enlazarVistas looks the views up from an item view and stores them in static
 * fields shared by the whole class, so onBindViewHolder calls it for the holder being bound before
 * touching any view. The client is read from DatabaseManager on every bind, and tapping the card's
 * front row opens CobranzaABM for that client.
 */
package chess.vendo.view.motivoNoCompra.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Cobranza;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.dao.ResultadosCensosDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.planunico.activities.CobranzaABM;

import java.util.ArrayList;
import java.util.List;

public class AdapterAnticipos extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Holds the list exactly as passed to the constructor; its size is what getItemCount reports.
     */
    private List<Cobranza> dataSet;
    private Activity actividad;
    private Context mContext;
    private DatabaseManager manager;
    List<ResultadosCensosDao> tieneMotNoCen;
    ImageView imvNoCenso;
    NoCompraCliente motivocliente;
    private int porcent = 0;
    private Cliente pdv;
    private static View indicador_status;
    static CardView card_view;
    static LinearLayout overflow;
    static CardView card_view_no_items;
    static TextView desc;
    static TextView tit;
    static LinearLayout motivocard_ln_main;

    public static class anticipoHolder extends RecyclerView.ViewHolder {

        public anticipoHolder(View v) {
            super(v);
            enlazarVistas(v);
        }

        /**
         * Overwrites the shared static fields with the views found inside v, so after this call
         * every read of desc, tit, indicador_status, overflow, card_view or motivocard_ln_main
         * refers to this item's views.
         */
        private static void enlazarVistas(View v) {
            desc = v.findViewById(R.id.mnc_item_browser_detalle);
            tit = v.findViewById(R.id.mnc_item_browser_titulo);
            indicador_status = v.findViewById(R.id.mnc_item_browser_status);
            overflow = (LinearLayout) v.findViewById(R.id.overflow);
            card_view = v.findViewById(R.id.card_view);
            motivocard_ln_main=v.findViewById(R.id.mnc_front_row_wrapper);
        }



    }

    /**
     * The list reference is stored as given, so later changes to the caller's list show up once
     * the adapter is notified.
     */
    public AdapterAnticipos(DatabaseManager database, Activity activity, Cliente client, Context context, List<Cobranza> anticipos) {
        new ArrayList<>();
        actividad = activity;
        manager = database;
        mContext = context;
        pdv = client;
        dataSet = anticipos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //Inflate el LAY
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mnc_item_browser, viewGroup, false);
        return new anticipoHolder(v);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        // Any exception thrown while binding is printed, and the item keeps whatever state it had
        // reached.
        try{
        // Points the static fields at this holder's views again, because the previous bind may
        // have left them on another item.
        anticipoHolder.enlazarVistas(holder.itemView);
        desc.setTypeface(Actividad.typeface_regular);
        tit.setTypeface(Actividad.typeface_roboto_bold);


        Cobranza cobranza = dataSet.get(listPosition);

        if (cobranza != null) {

            // Sent records get a green stripe and all others get the pending colour; the stripe is
            // made visible in both branches.
            if (cobranza.isEnv()) {
                indicador_status.setVisibility(View.VISIBLE);
                indicador_status.setBackgroundColor(actividad.getResources().getColor(R.color.color_boton_verde));
            } else {
                indicador_status.setBackgroundColor(actividad.getResources().getColor(R.color.color_pendiente));
                indicador_status.setVisibility(View.VISIBLE);
            }

        }
        // The overflow menu is hidden on these cards.
        overflow.setVisibility(View.GONE);

        // When the lookup finds no client, desc and tit are not set below, so they keep whatever
        // text the inflated or reused view already held.
        final Cliente cli = manager.obtenerClientexCli(cobranza.getCli());


        if (cli != null) {
            try {
                // For example, client 1234 named Kiosco gives "#1234 - Kiosco", and the title
                // joins cbt and imp with two spaces before the dollar sign.
                desc.setText("#" + cli.getCli() + " - " + cli.getNom());

                tit.setText(cobranza.getCbt()+"  $"+cobranza.getImp());
            } catch (Exception ed) {
                ed.printStackTrace();
            }

        }

    // The listener captures the client found at this bind, so a tap always opens the editor for
    // that client; when no client was found, a tap does nothing.
    motivocard_ln_main.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (cli != null) {
                Intent detalleO = new Intent(actividad, CobranzaABM.class);
                detalleO.putExtra("IDCLIENTE_SELECCIONADO", cli.getCli());
                actividad.startActivity(detalleO);
            }

            }
        });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Ids are positions, so an item's id changes whenever items before it are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position reports its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
