/*
 * Lists NoCompraCliente records as cards in a RecyclerView. Each bind colours a status stripe from
 * the record's send state, shows the client's number and name (or a status text when the client is
 * missing), and titles the card with the reason description from MotivoNoCompra. An overflow popup
 * offers send and delete, and both actions are routed to the hosting activity according to its
 * class. Holders find their views once, and each bind copies them into static fields that the rest
 * of the bind reads.
 */
package chess.vendo.view.motivoNoCompra.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.MotivoNoCompra;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.dao.ResultadosCensosDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.motivoNoCompra.activities.DetalleMotivoNoCompra;
import chess.vendo.view.pedido.ListaMovimientos;

import java.util.ArrayList;
import java.util.List;

public class NoCompraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Holds the list exactly as passed to the constructor; its size is what getItemCount reports.
     */
    private List<NoCompraCliente> dataSet;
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

    /**
     * Looks up the card's views once per inflated item so that binds reuse them.
     */
    public static class NoCompraHolder extends RecyclerView.ViewHolder {
        private final TextView mDesc;
        private final TextView mTit;
        private final View mIndicadorStatus;
        private final LinearLayout mOverflow;
        private final CardView mCardView;

        public NoCompraHolder(View v) {
            super(v);
            mDesc = v.findViewById(R.id.mnc_item_browser_detalle);
            mTit = v.findViewById(R.id.mnc_item_browser_titulo);
            mIndicadorStatus = v.findViewById(R.id.mnc_item_browser_status);
            mOverflow = (LinearLayout) v.findViewById(R.id.overflow);
            mCardView = v.findViewById(R.id.card_view);
        }



    }

    public NoCompraAdapter(DatabaseManager database, Activity activity, Cliente client, Context context, List<NoCompraCliente> motivosNoCompra) {
        new ArrayList<>();
        actividad = activity;
        manager = database;
        mContext = context;
        pdv = client;
        dataSet = motivosNoCompra;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //Inflate el LAY
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mnc_item_browser, viewGroup, false);
        return new NoCompraHolder(v);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        final NoCompraCliente motNoCom = dataSet.get(listPosition);
        NoCompraHolder h = (NoCompraHolder) holder;
        // Copies this holder's views into the static fields, which the code below reads; every
        // bind overwrites them.
        desc = h.mDesc;
        tit = h.mTit;
        indicador_status = h.mIndicadorStatus;
        overflow = h.mOverflow;
        card_view = h.mCardView;
        desc.setTypeface(Actividad.typeface_regular);
        tit.setTypeface(Actividad.typeface_roboto_bold);
        try {
            // The stripe starts INVISIBLE and is shown by whichever status branch runs.
            indicador_status.setVisibility(View.INVISIBLE);
            String msj = "";

            if (motNoCom != null) {
                // Status 2 takes precedence, so a sent record shows green even if it has a
                // message. Otherwise, status 3 or any non-empty message means red. Example: status
                // 1 with message "timeout" shows red and "ENVIADO CON ERROR".
                if (motNoCom.getStatus() == 2) {
                    indicador_status.setVisibility(View.VISIBLE);
                    msj = "ENVIADO";
                    indicador_status.setBackgroundColor(actividad.getResources().getColor(R.color.color_boton_verde));
                } else if (motNoCom.getStatus() == 3 || (motNoCom.getMsj() != null && !motNoCom.getMsj().equals(""))) {
                    indicador_status.setBackgroundColor(actividad.getResources().getColor(R.color.red_alerts));
                    indicador_status.setVisibility(View.VISIBLE);
                    msj = "ENVIADO CON ERROR";

                } else {
                    indicador_status.setBackgroundColor(actividad.getResources().getColor(R.color.color_pendiente));
                    indicador_status.setVisibility(View.VISIBLE);
                    msj = "PENDIENTE DE ENVÍO";
                }
            }

            final Cliente cli = manager.obtenerClientexCli(motNoCom.getCli());


            // The number shown is the record's cli code. If the client is not found, or building
            // the text throws, desc shows the status text instead.
            if (cli != null) {
                try {
                    desc.setText("#" + motNoCom.getCli() + " - " + cli.getNom());
                } catch (Exception ed) {
                    desc.setText(msj);
                    ed.printStackTrace();
                }

            } else {
                desc.setText(msj);

            }

            // When no reason is found, the title is not set and keeps any text the reused view
            // already held.
            final MotivoNoCompra motivo = manager.obtenerMotivoNoCompraxId(motNoCom.getMot());
            if (motivo != null) {
                tit.setText(motivo.getDes());
            }

            // A new popup is built on every bind, anchored on the overflow view, and its listener
            // captures the record bound here.
            PopupMenu popup = new PopupMenu(actividad, overflow);
            popup.getMenuInflater().inflate(R.menu.popupmain_motivo, popup.getMenu());
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.action_enviar_mnv:
                        try {
                            // DetalleMotivoNoCompra is called with no argument, while
                            // ListaMovimientos receives the tapped record. For any other activity
                            // class, nothing happens, yet the click still counts as handled.
                            if (actividad instanceof DetalleMotivoNoCompra) {
                                ((DetalleMotivoNoCompra) actividad).enviarMotivo();
                            } else if (actividad instanceof ListaMovimientos) {
                                ((ListaMovimientos) actividad).enviarMotivo(motNoCom);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    case R.id.action_eliminar_mnv:
                        try {
                            if (actividad instanceof DetalleMotivoNoCompra) {
                                ((DetalleMotivoNoCompra) actividad).dialogDelete();

                            } else if (actividad instanceof ListaMovimientos) {
                                ((ListaMovimientos) actividad).dialogDeleteMotivo(motNoCom);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    default:
                }
                // Every menu item, including unknown ids, is reported as handled.
                return true;
            });
            // Replaces any earlier click listener, so a tap shows the popup built for the record
            // bound most recently.
            overflow.setOnClickListener(view -> popup.show());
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
