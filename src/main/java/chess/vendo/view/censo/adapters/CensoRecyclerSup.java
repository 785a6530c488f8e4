/*
 * Binds each CensoV2ForList item to a recyclerview_censo_row row in one of two modes: a "tienda
 * perfecta" row with a circular score ring, or a normal survey row whose linear progress bar
 * follows the item's percentage label. On every bind it looks up the row's client through
 * DatabaseManager to fill the code, name and address views. Tapping the card opens
 * ListaCensoV2Activity for that client. In the tienda perfecta mode the bind also writes the
 * computed percentage and a status code back onto the item. The fields clienteSel and porcentaje
 * are shared by all rows and are set again on each bind, and whole-row clicks go to an optional
 * ItemClickListener.
 */
package chess.vendo.view.censo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.CensoV2ForList;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DetallePlanificaciones;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.censo.activities.ListaCensoV2Activity;
import chess.vendo.view.general.util.Util;

import java.util.List;

public class CensoRecyclerSup extends RecyclerView.Adapter<CensoRecyclerSup.ViewHolder> {
    public  static String TAG = " | CensoRecyclerSup | ";

    /**
     * Stored as passed in, not copied, so the row count and contents follow whatever the caller
     * does to this list.
     */
    private    List<CensoV2ForList> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private DatabaseManager manager;
    private Context context;
    /**
     * Overwritten on every bind, so it holds the client of the most recently bound row, not one
     * per row.
     */
    Cliente clienteSel=null;
    DetallePlanificaciones det;

    /**
     * Shared by all rows. It is reset to 0 inside the tienda perfecta path before each new
     * calculation, so a failed division cannot show the previous row's value.
     */
    int porcentaje = 0;

    // data is passed into the constructor
    public CensoRecyclerSup(Context context, List<CensoV2ForList> data, DatabaseManager manager) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.manager = manager;
    }
    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the layout params resolve.
        View view = mInflater.inflate(R.layout.recyclerview_censo_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled, so every bind first resets the visibility of the shared containers
        // before either mode decides what to show.
        CensoV2ForList item = mData.get(position);
        holder.ln_releva_normal.setVisibility(View.GONE);
        holder.ln_sup.setVisibility(View.VISIBLE);
        // getDescripcionRelevamiento() must be non-null here. In tienda perfecta mode this title
        // is replaced later by a status text.
        holder.censo_row_tvtitulo.setText(item.getDescripcionRelevamiento().toUpperCase());
        // Hidden by default and shown again only in tienda perfecta mode when the item is
        // validated by the supervisor.
        holder.ln_validado_sup.setVisibility(View.GONE);
        // Returns null when no client matches. In that case the code, name and address views are
        // left empty on this bind.
        clienteSel = manager.obtenerClientexCli(item.getCli());
        holder.censo_row_tv_codCli.setText("");
        holder.censo_row_tv_razon_social.setText("");
        holder.censo_row_tv_direccion.setText("");


        // The card gets its own listener that starts ListaCensoV2Activity directly. This is
        // separate from the whole-row listener set in the ViewHolder.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=null;
                // Abrir pantalla de relevamientos
                i = new Intent(context, ListaCensoV2Activity.class);
                // The receiving activity reads the client id under the key "IDCLI_SELECCIONADO".
                i.putExtra("IDCLI_SELECCIONADO", item.getCli());
                context.startActivity(i);
            }
        });

        // The item's flag picks the mode: the score ring and badge styling, or the linear progress
        // bar with the next arrow.
        if(item.isEsTiendaPerfecta()){

            holder.tv_progreso.setVisibility(View.VISIBLE);
            holder.censo_row_pb.setVisibility(View.GONE);
            holder.progress_tiendaPerfecta.setVisibility(View.VISIBLE);

            holder.ln_porcentaje_tp.setVisibility(View.VISIBLE);
            holder.ln_titular.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_badge_ovalo));
            holder.censo_row_tvtitulo.setTextColor(ContextCompat.getColor(context,R.color.color_supervisor_primary));
            holder.censo_row_ivestado.setVisibility(View.VISIBLE);
            holder.censo_row_ivestado.setImageResource(R.drawable.baseline_store_white_24dp);
            holder.progress_tiendaPerfecta.setVisibility(View.VISIBLE);

            holder.im_next.setVisibility(View.GONE);
            // The address text is "calle altura". A null street falls back to the sin_especificar_
            // string and a null number becomes empty; for example, a null street with number "123"
            // shows that fallback text followed by " 123". Any exception is rethrown unchecked.
            if(clienteSel!=null){
                holder.censo_row_tv_codCli.setText("#"+ clienteSel.getCli());
                holder.censo_row_tv_razon_social.setText(clienteSel.getNom());

                try {
                    String calle = context.getString(R.string.sin_especificar_);
                    if (clienteSel.getCalle()!=null){
                        calle = clienteSel.getCalle();
                    }
                    String altura = "";
                    if (clienteSel.getAltura()!=null){
                        altura = clienteSel.getAltura();
                    }
                    String depto = "";
                    if (clienteSel.getDepto()!=null){
                        depto = clienteSel.getDepto();
                    }

                    holder.censo_row_tv_direccion.setText(calle + " " + altura);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }


            }


           // The name row is hidden when the description is blank after trimming; for example, "
           // " hides it.
           if(item.getDescripcionRelevamiento().trim().equals("") && item.getDescripcionRelevamiento().trim().isEmpty()){
               holder.ln_nombre_relev.setVisibility(View.GONE);

           }else {
               holder.ln_nombre_relev.setVisibility(View.VISIBLE);
               holder.censo_row_tv_nomRelev.setText(item.getDescripcionRelevamiento());
           }

            //calcular porcentaje de valores.
            holder.progreso_censo.setVisibility(View.GONE);
           // The result is used as points scored and shown against getPuntajeTP() on the "Puntos"
           // line below.
           int puntaje = Util.calcularPorcentajeTP( item.getId_DetallePlanificacion() , item, clienteSel);
            porcentaje = 0;
            // puntaje de tienda perfecta completado
            holder.ln_relev_tienda.setVisibility(View.VISIBLE);
            holder.tv_relev_tienda.setText(item.getDescripcionRelevamiento().toUpperCase());
            // Multiplying by 100 before the integer division gives a whole percentage. For
            // example, 7 of 10 points gives 700/10 = 70, and 2 of 3 gives 200/3 = 66, truncated.
            int porcentajeTemp = puntaje*100;
           try {
                // If getPuntajeTP() is 0 the division throws ArithmeticException, which is caught
                // below. porcentaje then stays 0 and the item's percentage is not updated.
                porcentaje = porcentajeTemp / item.getPuntajeTP();
                item.setPorcentaje(porcentaje);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // For example, this shows "Puntos: 7/10".
            holder.tv_puntajes.setText("Puntos: " + puntaje + "/" + item.getPuntajeTP());

            // Asigna un progressDrawable inicialmente con  0% de progreso
            Drawable drawable =  context.getResources().getDrawable(R.drawable.progress_circular);
            // The max is set to 100 before the final setProgress, so porcentaje is read as a
            // percent. ProgressBar clamps values above the max to 100.
            holder.progress_tiendaPerfecta.setProgress(0);
            holder.progress_tiendaPerfecta.setSecondaryProgress(100);
            holder.progress_tiendaPerfecta.setMax(100);
            holder.progress_tiendaPerfecta.setProgressDrawable(drawable);
            // Set again after the drawable swap so the new drawable shows the computed value.
            holder.progress_tiendaPerfecta.setProgress(porcentaje);
            holder.tv_porcentaje_valor.setVisibility(View.VISIBLE);

            if(item.isValidadoSupervisor()){
                holder.ln_validado_sup.setVisibility(View.VISIBLE);
                item.setEstadoCenso(3);
            }

            // Every non-digit is stripped before parsing; for example, "45%" becomes 45. The label
            // must contain at least one digit, or parseInt throws.
            int numPorcentajeDesdeEtiqueta = Integer.parseInt(item.getLabelPorcentajeProgreso().replaceAll("[^0-9]", ""));

            // "Sin relevar" needs both the computed percentage and the label value to be 0. A
            // computed 0 with a nonzero label falls to the under-100 branch.
            if(porcentaje ==0 && numPorcentajeDesdeEtiqueta == 0){
                item.setEstadoCenso(2);// Pendiente, porcentaje en 0
                try {
                    holder.censo_row_tvtitulo.setText("¡"+context.getString(R.string.sin_relevar)+"!");
                }catch (Exception e){
                    holder.censo_row_tvtitulo.setText("¡"+context.getString(R.string.sin_relevar)+"!");
                }

                int colorPrimary = ContextCompat.getColor(context, R.color.colorPrimarySuperviso);
                holder.censo_row_tvtitulo.setTextColor(colorPrimary);

                holder.censo_row_ivestado.setImageTintList(ContextCompat.getColorStateList(context, R.color.gray_ebebeb));
                holder.censo_row_ivestado.setImageResource(R.drawable.baseline_store_white_24dp);
                holder.tv_porcentaje_valor.setText(String.valueOf(porcentaje) +"%");
            }else{
                // Under 100 switches the ring to the red drawable and tints the store icon
                // fuchsia.
                if(porcentaje < 100){
                    item.setEstadoCenso(1); // No es tienda perfecta
                    holder.tv_porcentaje_valor.setText(String.valueOf(porcentaje) +"%");
                    holder.censo_row_tvtitulo.setText("¡No es Tienda perfecta!");
                    holder.progress_tiendaPerfecta.setProgressDrawable(context.getDrawable(R.drawable.progress_circular_rojo));
                    holder.censo_row_ivestado.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.color_fondo_fuschia)));
                    holder.censo_row_ivestado.setImageResource(R.drawable.baseline_store_white_24dp);

                }else{
                    item.setEstadoCenso(1);// 100% o mas - Tienda Perfecta.
                    if(item.isValidadoSupervisor()==true){
                        holder.censo_row_tvtitulo.setText("¡Es Tienda perfecta!");
                        holder.ln_validado_sup.setVisibility(View.VISIBLE);
                        holder.tv_porcentaje_valor.setText("100%");
                        holder.censo_row_ivestado.setImageTintList(ContextCompat.getColorStateList(context, R.color.color_green_success));
                        holder.censo_row_ivestado.setImageResource(R.drawable.baseline_store_white_24dp);
                    }else{
                        holder.censo_row_tvtitulo.setText("¡Es Tienda perfecta!");
                        holder.progress_tiendaPerfecta.setProgressDrawable(context.getDrawable(R.drawable.progress_circular_naranja));
                        holder.tv_porcentaje_valor.setText("100%");
                        holder.censo_row_ivestado.setImageTintList(ContextCompat.getColorStateList(context, R.color.yellow_white));
                        holder.censo_row_ivestado.setImageResource(R.drawable.baseline_store_white_24dp);
                    }
                }
            }

        }else{

            // Normal mode hides every tienda perfecta widget and shows the linear bar and the next
            // arrow instead.
            holder.tv_progreso.setVisibility(View.VISIBLE);
            holder.ln_nombre_relev.setVisibility(View.GONE);
            holder.censo_row_pb.setVisibility(View.VISIBLE);
            holder.progress_tiendaPerfecta.setVisibility(View.GONE);

            holder.ln_porcentaje_tp.setVisibility(View.GONE);
            holder.censo_row_ivestado.setVisibility(View.GONE);
            holder.progress_tiendaPerfecta.setVisibility(View.GONE);

            holder.im_next.setVisibility(View.VISIBLE);

            // This uses the same address rules as the tienda perfecta mode: a fallback street
            // text, an empty number when null, and any exception rethrown unchecked.
            if(clienteSel!=null){
                holder.censo_row_tv_codCli.setText("#"+ clienteSel.getCli());
                holder.censo_row_tv_razon_social.setText(clienteSel.getNom());

                try {
                    String calle = context.getString(R.string.sin_especificar_);
                    if (clienteSel.getCalle()!=null){
                        calle = clienteSel.getCalle();
                    }
                    String altura = "";
                    if (clienteSel.getAltura()!=null){
                        altura = clienteSel.getAltura();
                    }
                    String depto = "";
                    if (clienteSel.getDepto()!=null){
                        depto = clienteSel.getDepto();
                    }

                    holder.censo_row_tv_direccion.setText(calle + " " + altura);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }


            }

            holder.progreso_censo.setVisibility(View.VISIBLE);
            holder.tv_progreso.setVisibility(View.GONE);
            holder.tv_porcentaje_valor.setVisibility(View.VISIBLE);

            // Only the percent sign is removed, so the label must otherwise be digits only; for
            // example, "45%" parses to 45, but "45 %" would throw.
            int numPorcentajeDesdeEtiqueta =Integer.parseInt(item.getLabelPorcentajeProgreso().replace("%", ""));

            // The parsed value picks the status icon: 0 shows a clock, 100 shows a check and any
            // other value shows a pending icon. Each case sets the bar to that value.
            switch (Integer.parseInt(item.getLabelPorcentajeProgreso().replace("%", ""))){
                case 0: {
                    holder.censo_row_ivestado.setImageResource(R.drawable.baseline_access_time_filled_black_24dp);
                    holder.censo_row_pb.setProgress(numPorcentajeDesdeEtiqueta);
                    StringBuilder sb = new StringBuilder();
                    // The progress text is the percentage label, one space, then the consignas
                    // label; for example, "45% " followed by that label.
                    sb.append(item.getLabelPorcentajeProgreso()).append(" ").append(item.getLabelConsignasHechoSobreElTotal());
                    holder.censo_row_tvprogreso.setText(sb.toString());
                    if(!item.isEsTiendaPerfecta()){
                        holder.censo_row_pb.setVisibility(View.VISIBLE);
                    }

                    holder.censo_row_tvprogreso.setVisibility(View.VISIBLE);
                };
                break;
                case 100:{
                    holder.censo_row_ivestado.setImageResource(R.drawable.baseline_check_circle_black_24dp);
                    holder.censo_row_pb.setProgress(numPorcentajeDesdeEtiqueta);
                    StringBuilder sb = new StringBuilder();
                    sb.append(item.getLabelPorcentajeProgreso()).append(" ").append(item.getLabelConsignasHechoSobreElTotal());
                    holder.censo_row_tvprogreso.setText(sb.toString());

                    if(!item.isEsTiendaPerfecta()){
                        holder.censo_row_pb.setVisibility(View.VISIBLE);
                    }
                    holder.censo_row_tvprogreso.setVisibility(View.VISIBLE);
                };
                break;
                default:{
                    holder.censo_row_ivestado.setImageResource(R.drawable.baseline_pending_black_24dp);
                    holder.censo_row_pb.setProgress(numPorcentajeDesdeEtiqueta);
                    StringBuilder sb = new StringBuilder();
                    sb.append(item.getLabelPorcentajeProgreso()).append(" ").append(item.getLabelConsignasHechoSobreElTotal());
                    holder.censo_row_tvprogreso.setText(sb.toString());
                    if(!item.isEsTiendaPerfecta()){
                        holder.censo_row_pb.setVisibility(View.VISIBLE);
                    }
                    holder.censo_row_tvprogreso.setVisibility(View.VISIBLE);
                };
                break;
            }

            return;
        }



    }

    public void mostrarAlertCumplioTP(Activity activity){
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The row count is read from the live list on every call.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtProgress;
        TextView censo_row_tv_tipo;
        TextView censo_row_tvtitulo;
        TextView censo_row_tvfrecuencia;
        TextView censo_row_tvfechahasta_isobligatorio;
        ProgressBar censo_row_pb;
        TextView censo_row_tvprogreso;
        ImageView censo_row_ivestado;

        TextView tv_progreso;
        LinearLayout ln_titular;
        ProgressBar progress_tiendaPerfecta;
        ImageView censo_row_ivestado_tiendaPerfecta;
        TextView tv_relev_tienda;
        LinearLayout  ln_relev_tienda;

        LinearLayout  ln_porcentaje_tp;
        TextView tv_porcentaje_valor;
        TextView tv_puntajes;
        LinearLayout ln_releva_normal;
        ImageView  im_next;


        LinearLayout ln_sup;
        TextView censo_row_tv_codCli,
                censo_row_tv_razon_social,
                censo_row_tv_direccion;
        LinearLayout progreso_censo;

        LinearLayout ln_validado_sup;
        TextView censo_row_tv_nomRelev;

        LinearLayout ln_nombre_relev;
        CardView card_view;


        /**
         * Each view is looked up once by id when the holder is created, so later binds reuse the
         * references instead of searching the layout again.
         */
        ViewHolder(View itemView) {
            super(itemView);

            censo_row_tv_tipo = itemView.findViewById(R.id.censo_row_tv_tipo);
            censo_row_tvtitulo = itemView.findViewById(R.id.censo_row_tvtitulo);
            censo_row_tvfrecuencia = itemView.findViewById(R.id.censo_row_tvfrecuencia);
            censo_row_tvfechahasta_isobligatorio = itemView.findViewById(R.id.censo_row_tvfechahasta_isobligatorio);
            censo_row_pb = itemView.findViewById(R.id.censo_row_pb);
            censo_row_tvprogreso = itemView.findViewById(R.id.censo_row_tvprogreso);
            censo_row_ivestado = itemView.findViewById(R.id.censo_row_ivestado);

            //Tienda perfecta
            tv_progreso = itemView.findViewById(R.id.tv_progreso);
            ln_titular =  itemView.findViewById(R.id.ln_titular);
            progress_tiendaPerfecta = itemView.findViewById(R.id.progress_tp);
            censo_row_ivestado_tiendaPerfecta =itemView.findViewById(R.id.censo_row_ivestado_tiendaPerfecta);
            tv_relev_tienda = itemView.findViewById(R.id.tv_relev_tienda);
            ln_relev_tienda = itemView.findViewById(R.id.ln_relev_tienda);

            ln_porcentaje_tp =  itemView.findViewById(R.id.ln_porcentaje_tp);
            tv_porcentaje_valor =  itemView.findViewById(R.id.tv_porcentaje_valor);
            tv_puntajes = itemView.findViewById(R.id.tv_puntajes);

            //relevamiento normal
            ln_releva_normal =itemView.findViewById(R.id.ln_releva_normal);
            im_next =itemView.findViewById(R.id.im_next);
            ln_sup =itemView.findViewById(R.id.ln_sup);
            censo_row_tv_codCli =itemView.findViewById(R.id.censo_row_tv_codCli);
            censo_row_tv_razon_social=itemView.findViewById(R.id.censo_row_tv_razon_social);
            censo_row_tv_direccion = itemView.findViewById(R.id.censo_row_tv_direccion);
            progreso_censo = itemView.findViewById(R.id.progreso_censo);
            ln_validado_sup = itemView.findViewById(R.id.ln_validado_sup);
            ln_nombre_relev = itemView.findViewById(R.id.ln_nombre_relev);
            censo_row_tv_nomRelev = itemView.findViewById(R.id.censo_row_tv_nomRelev);
            card_view = itemView.findViewById(R.id.card_view);
            // The holder itself handles clicks on the whole row and forwards them through onClick
            // below.
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {
            // Clicks are dropped while no listener is set. getAdapterPosition() can be
            // RecyclerView.NO_POSITION during pending data changes, and that value is passed on as
            // is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(CensoRecyclerViewAdapter.ItemClickListener itemClickListener) {
        // The argument is cast to this class's own ItemClickListener, so the object passed in must
        // also implement CensoRecyclerSup.ItemClickListener, or the cast throws
        // ClassCastException.
        this.mClickListener = (ItemClickListener) itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        /**
         * Receives the clicked row view and its adapter position.
         */
        void onItemClick(View view, int position);
    }

    // convenience method for getting data at click position
    public CensoV2ForList getItem(int id) {
        // id must be in the range 0 to getItemCount() - 1, or List.get throws
        // IndexOutOfBoundsException.
        return mData.get(id);
    }


}
