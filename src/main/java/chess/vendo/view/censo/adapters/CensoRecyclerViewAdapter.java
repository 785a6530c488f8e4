/*
 * Renders one row per CensoV2ForList and, for Tienda perfecta (TP) rows, scores the answers and
 * writes the result to the database during binding. onBindViewHolder reads the item from mData and
 * fills the type, subchannel, title, frequency, due date and progress views. For TP rows it calls
 * calcularPorcentajeTP, which sums points from matched answers through the DatabaseManager and
 * updates DetallePlanificaciones and Cliente records before the percentage is drawn. Holders are
 * recycled, so branches reset the colors, typefaces and visibilities they change, and non-TP rows
 * restore the background and title color captured in the ViewHolder constructor. Clicks go to an
 * optional ItemClickListener with the adapter position.
 */
package chess.vendo.view.censo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.CensoV2ForList;
import chess.vendo.clases.ConsignaV2ForList;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConsignasV2;
import chess.vendo.dao.DetallePlanificaciones;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;

import java.util.List;

public class CensoRecyclerViewAdapter extends RecyclerView.Adapter<CensoRecyclerViewAdapter.ViewHolder> {
    /**
     * Held by reference, so changes the caller makes to this list show up only after it notifies
     * the adapter.
     */
    private List<CensoV2ForList> mData;
    private Context context;
    private LayoutInflater mInflater;
    private DatabaseManager manager;
    private ItemClickListener mClickListener;
    /**
     * Shared scratch value for the row being bound; onBindViewHolder resets it to 0 for each TP
     * row before recomputing it.
     */
    int porcentaje = 0;

    /**
     * Client code for the client whose censos are listed; when null, the subchannel label and the
     * Cliente update in calcularPorcentajeTP are both skipped.
     */
    String cli = "";

    // data is passed into the constructor
    public CensoRecyclerViewAdapter(Context context, List<CensoV2ForList> data, DatabaseManager manager, String cli) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.manager = manager;
        this.cli = cli;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_censo_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Fetched on every bind; used only to choose the supervisor background for a TP row that
        // reached 100%.
        VendedorVO vendedorVO = this.manager.obtenerVendedorVO();


        CensoV2ForList censo = mData.get(position);
        holder.censo_row_tv_tipo.setText(censo.getTipo().toUpperCase());


        // The client and its subchannel are looked up in the database on every bind; only non-null
        // cli triggers the lookup.
        if (this.cli != null) {
            Cliente cli = this.manager.obtenerClientexCli(this.cli);

            holder.censo_row_tv_subcanal.setText(String.valueOf(this.manager.obtenerSubcanalPorId(cli.getCanal()).getDescripcion()).toUpperCase());
        }

        holder.censo_row_tvtitulo.setText(censo.getDescripcionRelevamiento().toUpperCase());
        holder.censo_row_tvfrecuencia.setText(censo.getFrecuencia().toUpperCase());

        // Both branches set text color and typeface, so a recycled row that was red and bold does
        // not keep that style.
        if (censo.isEsObligatoria()) {
            String fechaHasta = censo.getFechaHasta();
            // For example a due date of 15/03 shows as "15/03 (OBLIGATORIO)" in red bold.
            String fechaHastaOblEspacio = fechaHasta + " (OBLIGATORIO)";

            holder.censo_row_tvfechahasta_isobligatorio.setText(fechaHastaOblEspacio);
            holder.censo_row_tvfechahasta_isobligatorio.setTextColor(ContextCompat.getColor(this.context, R.color.red));
            holder.censo_row_tvfechahasta_isobligatorio.setTypeface(null, Typeface.BOLD);
        } else {
            holder.censo_row_tvfechahasta_isobligatorio.setText(censo.getFechaHasta());

            // Non-mandatory censos turn red and bold only when Util.isCensoPorVencer reports the
            // date as near; otherwise gray and normal weight.
            if (Util.isCensoPorVencer(censo.getFechaHasta())) {
                holder.censo_row_tvfechahasta_isobligatorio.setTextColor(ContextCompat.getColor(this.context, R.color.red));
                holder.censo_row_tvfechahasta_isobligatorio.setTypeface(null, Typeface.BOLD);
            } else {
                holder.censo_row_tvfechahasta_isobligatorio.setTextColor(ContextCompat.getColor(this.context, R.color.gray_600));
                holder.censo_row_tvfechahasta_isobligatorio.setTypeface(null, Typeface.NORMAL);
            }
        }

        //estado tienda perfecta
        if (censo.isEsTiendaPerfecta()) {
            holder.tv_progreso.setVisibility(View.VISIBLE);
            holder.censo_row_pb.setVisibility(View.GONE);
            holder.progress_tiendaPerfecta.setVisibility(View.VISIBLE);
            holder.ln_porcentaje_tp.setVisibility(View.VISIBLE);
            holder.ln_titular.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_badge_ovalo));
            holder.censo_row_tvtitulo.setTextColor(ContextCompat.getColor(this.context,R.color.white));
            holder.censo_row_ivestado.setVisibility(View.GONE);

            holder.progress_tiendaPerfecta.setVisibility(View.VISIBLE);
            holder.im_next.setVisibility(View.GONE);

            holder.censo_row_ivestado_tiendaPerfecta.setVisibility(View.VISIBLE);
            // Returns raw points, not a percentage, and also persists the TP outcome for the
            // client as a side effect, so every bind of a TP row writes to the database.
            int puntosTP = this.calcularPorcentajeTP(censo.getId_DetallePlanificacion(), censo);
            // Reset before the division so a value left by a previously bound row is not shown if
            // the division below throws.
            this.porcentaje = 0;
            String nombreRef = "Tienda perfecta!";

                holder.ln_relev_tienda.setVisibility(View.VISIBLE);
                holder.tv_relev_tienda.setText(String.valueOf(censo.getDescripcionRelevamiento().toUpperCase()));

            // Scaled by 100 before integer division so the result is a whole percentage, e.g. 15
            // points of a 20 point target gives 1500 / 20 = 75.
            int puntosObtenidos = (puntosTP * 100);
            try {

                  // When getPuntajeTP() is 0 the division throws ArithmeticException, which is
                  // caught, leaving porcentaje at 0.
                  this.porcentaje = puntosObtenidos / censo.getPuntajeTP();
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tv_puntajes.setText("Puntos: " + puntosTP + "/" + censo.getPuntajeTP());
            Drawable drawable = this.context.getResources().getDrawable(R.drawable.progress_circular);

            holder.progress_tiendaPerfecta.setProgress(0);
            // Secondary progress fills the whole ring as the background track, while primary
            // progress shows the earned share out of 100.
            holder.progress_tiendaPerfecta.setSecondaryProgress(100);
            holder.progress_tiendaPerfecta.setMax(100);
            holder.progress_tiendaPerfecta.setProgressDrawable(drawable);
            holder.progress_tiendaPerfecta.setProgress(this.porcentaje);

            holder.tv_porcentaje_valor.setVisibility(View.VISIBLE);

            holder.censo_row_tvtitulo.setTextColor(ContextCompat.getColorStateList(this.context, R.color.white));

            // Strips every non-digit from the label, e.g. "50%" becomes 50; an empty label after
            // stripping makes parseInt throw.
            int porcentajeProgreso = Integer.parseInt(censo.getLabelPorcentajeProgreso().replaceAll("[^0-9]", ""));

            // Zero points and zero progress mean nothing was evaluated yet, so the row gets the
            // gray background, no percentage and a pending title.
            if (porcentaje == 0 && porcentajeProgreso == 0){
                holder.ln_titular.setBackground(ContextCompat.getDrawable(this.context, R.drawable.fondo_tp_gris));
                holder.tv_porcentaje_valor.setText("");
                try {
                    // The reference name is used only when present and not the literal text
                    // "null"; otherwise the generic Tienda perfecta wording is used.
                    if (censo.getNombreReferencia() != null && !"null".equals(censo.getNombreReferencia())) {
                        nombreRef = censo.getNombreReferencia() + " pendiente de evaluación!";
                    } else {
                        nombreRef = "Tienda perfecta pendiente de evaluación!";
                    }

                    holder.censo_row_tvtitulo.setText("¡" + nombreRef);
                }catch (Exception e){
                    holder.censo_row_tvtitulo.setText("¡Tienda perfecta pendiente de evaluación!");
                }

                int darkergray = ContextCompat.getColor(this.context, R.color.darkergray);
                holder.censo_row_tvtitulo.setTextColor(darkergray);
                holder.censo_row_ivestado_tiendaPerfecta.setImageTintList(ContextCompat.getColorStateList(this.context, R.color.darkergray));
            } else {
                // Below 100% the row reads "¡No es ...!" with the computed percentage and a red
                // icon, e.g. 75 shows "75%".
                if (porcentaje < 100) {
                    holder.ln_titular.setBackground(ContextCompat.getDrawable(this.context, R.drawable.fondo_tp_gris));
                    holder.tv_porcentaje_valor.setText(String.valueOf(porcentaje) + "%");

                    try {
                        if (censo.getNombreReferencia() != null && !"null".equals(censo.getNombreReferencia())) {
                            nombreRef = censo.getNombreReferencia() + "!";
                        }

                        holder.censo_row_tvtitulo.setText("¡No es " + nombreRef);
                    }catch (Exception e){
                        holder.censo_row_tvtitulo.setText("¡No es Tienda perfecta!");
                    }
                    holder.censo_row_ivestado_tiendaPerfecta.setImageTintList(ContextCompat.getColorStateList(this.context, R.color.red));
                } else {
                    // At 100% or more the background depends on whether the logged-in seller is a
                    // supervisor; the label is fixed at "100%" even if points exceed the target.
                    if(vendedorVO.isSupervisor()){
                        holder.ln_titular.setBackground(ContextCompat.getDrawable(this.context, R.drawable.fondo_sup_redondo));

                    }else {
                        holder.ln_titular.setBackground(ContextCompat.getDrawable(this.context, R.drawable.fondo_tp));
                    }

                    try {
                        if (censo.getNombreReferencia() != null && !"null".equals(censo.getNombreReferencia())) {
                            nombreRef = censo.getNombreReferencia() + "!";
                        }
                        holder.censo_row_tvtitulo.setText("¡Es " + nombreRef);
                    }catch (Exception e){
                        holder.censo_row_tvtitulo.setText("¡Es Tienda perfecta!");
                    }
                    holder.tv_porcentaje_valor.setText("100%");
                    holder.censo_row_ivestado_tiendaPerfecta.setImageTintList(ContextCompat.getColorStateList(this.context, R.color.color_green_success));
                }
            }
        } else {
            // Non-TP rows undo what a TP bind may have done to this recycled holder by hiding the
            // TP views and restoring the saved background and title color.
            holder.progress_tiendaPerfecta.setVisibility(View.GONE);
            holder.ln_porcentaje_tp.setVisibility(View.GONE);
            holder.ln_titular.setBackground(holder.fondoTitularOriginal);
            holder.censo_row_tvtitulo.setTextColor(holder.colorTituloOriginal);
            holder.censo_row_ivestado.setVisibility(View.VISIBLE);
            holder.im_next.setVisibility(View.VISIBLE);
        }


        // Rows with a no-census reason show a thumb-down icon and hide the progress bar and text;
        // the others pick an icon by progress.
        if (!censo.isTieneMotivoNoCenso()) {
            // Only the percent sign is removed here, so the label must otherwise be plain digits,
            // e.g. "40%" gives 40.
            int porcentajeProgreso = Integer.parseInt(censo.getLabelPorcentajeProgreso().replace("%", ""));

            // 0 shows the clock icon, 100 the check icon and anything between the pending icon;
            // all three print the percentage label, a space and the done-over-total label.
            if (porcentajeProgreso == 0) {
                holder.censo_row_ivestado.setImageResource(R.drawable.baseline_access_time_filled_black_24dp);
                holder.censo_row_pb.setProgress(porcentajeProgreso);

                StringBuilder sb = new StringBuilder();
                sb.append(censo.getLabelPorcentajeProgreso()).append(" ").append(censo.getLabelConsignasHechoSobreElTotal());
                holder.censo_row_tvprogreso.setText(sb.toString());

                //si es no es TP en dashboard mostrar prog bar
                if (!censo.isEsTiendaPerfecta()){
                    // The linear bar is shown only for non-TP rows, since TP rows use the circular
                    // progress instead.
                    holder.censo_row_pb.setVisibility(View.VISIBLE);
                }
                holder.censo_row_tvprogreso.setVisibility(View.VISIBLE);
            } else if (porcentajeProgreso == 100) {
                holder.censo_row_ivestado.setImageResource(R.drawable.baseline_check_circle_black_24dp);
                holder.censo_row_pb.setProgress(porcentajeProgreso);

                StringBuilder sb = new StringBuilder();
                sb.append(censo.getLabelPorcentajeProgreso()).append(" ").append(censo.getLabelConsignasHechoSobreElTotal());
                holder.censo_row_tvprogreso.setText(sb.toString());

                //si es no es TP en dashboard mostrar prog bar
                if (!censo.isEsTiendaPerfecta()){
                    holder.censo_row_pb.setVisibility(View.VISIBLE);
                }
                holder.censo_row_tvprogreso.setVisibility(View.VISIBLE);
            } else {
                holder.censo_row_ivestado.setImageResource(R.drawable.baseline_pending_black_24dp);
                holder.censo_row_pb.setProgress(porcentajeProgreso);

                StringBuilder sb = new StringBuilder();
                sb.append(censo.getLabelPorcentajeProgreso()).append(" ").append(censo.getLabelConsignasHechoSobreElTotal());
                holder.censo_row_tvprogreso.setText(sb.toString());

                //si es no es TP en dashboard mostrar prog bar
                if (!censo.isEsTiendaPerfecta()){
                    holder.censo_row_pb.setVisibility(View.VISIBLE);
                }
                holder.censo_row_tvprogreso.setVisibility(View.VISIBLE);
            }
        } else {
            holder.censo_row_ivestado.setImageResource(R.drawable.baseline_thumb_down_blue_grey_600_24dp);
            holder.censo_row_pb.setVisibility(View.GONE);
            holder.censo_row_tvprogreso.setVisibility(View.GONE);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Row count follows mData directly, the same list getItem reads from.
        return mData.size();
    }


    /**
     * Holds the row's views and saves the layout's original title background and text colors so
     * non-TP binds can restore them after a TP bind changed them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView censo_row_tv_tipo, censo_row_tv_subcanal, censo_row_tvtitulo, censo_row_tvfrecuencia, censo_row_tvfechahasta_isobligatorio, censo_row_tvprogreso;
        ProgressBar censo_row_pb, progress_tiendaPerfecta;
        ImageView censo_row_ivestado, censo_row_ivestado_tiendaPerfecta, im_next;
        TextView tv_progreso, tv_relev_tienda,tv_porcentaje_valor,tv_puntajes;
        LinearLayout ln_titular,ln_relev_tienda,ln_porcentaje_tp;
        Drawable fondoTitularOriginal;
        ColorStateList colorTituloOriginal;

        ViewHolder(View itemView) {
            super(itemView);

            censo_row_tv_tipo = itemView.findViewById(R.id.censo_row_tv_tipo);
            censo_row_tv_subcanal = itemView.findViewById(R.id.censo_row_tv_subcanal);
            censo_row_tvtitulo = itemView.findViewById(R.id.censo_row_tvtitulo);
            censo_row_tvfrecuencia = itemView.findViewById(R.id.censo_row_tvfrecuencia);
            censo_row_tvfechahasta_isobligatorio = itemView.findViewById(R.id.censo_row_tvfechahasta_isobligatorio);
            censo_row_pb = itemView.findViewById(R.id.censo_row_pb);
            censo_row_tvprogreso = itemView.findViewById(R.id.censo_row_tvprogreso);
            censo_row_ivestado = itemView.findViewById(R.id.censo_row_ivestado);
            tv_progreso = itemView.findViewById(R.id.tv_progreso);
            ln_titular = itemView.findViewById(R.id.ln_titular);
            progress_tiendaPerfecta = itemView.findViewById(R.id.progress_tp);
            censo_row_ivestado_tiendaPerfecta = itemView.findViewById(R.id.censo_row_ivestado_tiendaPerfecta);
            tv_relev_tienda = itemView.findViewById(R.id.tv_relev_tienda);
            ln_relev_tienda = itemView.findViewById(R.id.ln_relev_tienda);
            ln_porcentaje_tp = itemView.findViewById(R.id.ln_porcentaje_tp);
            tv_porcentaje_valor = itemView.findViewById(R.id.tv_porcentaje_valor);
            tv_puntajes = itemView.findViewById(R.id.tv_puntajes);
            im_next= itemView.findViewById(R.id.im_next);
            // Captured once per holder before any bind changes it; the non-TP branch reapplies
            // these values.
            fondoTitularOriginal = ln_titular.getBackground();
            colorTituloOriginal = censo_row_tvtitulo.getTextColors();

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while a layout update is pending,
            // so listeners receive the value as given.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Indexes mData, so positions from onItemClick map straight to items here.
     */
    public CensoV2ForList getItem(int id) {
        return mData.get(id);
    }


    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }


    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Sums the points for the answers of one planning detail and records whether the client met
     * the TP target. Each answer is split on "|" and each part is matched against the consigna's
     * "|" separated values; a match at index j adds the j-th entry of its points list. For example
     * values "A|B|C", points "0|5|10" and answer "B|C" give 5 + 10 = 15.
     */
    private int calcularPorcentajeTP(String idDetPlan, CensoV2ForList cv) {
        int puntos = 0;
        int puntosObtenidos = 0;
        Cliente cliente = null;

        List<ConsignaV2ForList> consignas = this.manager.obtenerConsignasV2ForListXDetallePlanificacion(idDetPlan);

        // Set when any consigna has a non-empty answer; it decides between the no-answer reset and
        // the scoring outcome below.
        Boolean respondio = false;
        for (ConsignaV2ForList val : consignas) {
            if (!val.getRespuesta().equals("")){
                respondio = true;
            }

            ConsignasV2 consigna = this.manager.obtenerConsignasV2XId(val.getId_Consigna());

            // Only consignas whose numeric answer type is 3 or lower are scored; a null type skips
            // the consigna, and a non-numeric one makes parseInt throw.
            if (consigna.getTipoRespuesta() != null) {
                if ((Integer.parseInt(consigna.getTipoRespuesta()) <= 3)) {
                    String[] resp = val.getRespuesta().split("\\|");
                    String[] valores = consigna.getValores().split("\\|");
                    for (int i = 0; i < resp.length; i++) {
                        for (int j = 0; j < valores.length; j++) {
                            if (resp[i].equals(valores[j])) {
                                String[] puntosEnValores=null;
                                // Without a points list a matched value adds nothing.
                                if(consigna.getPuntos() != null){
                                puntosEnValores = consigna.getPuntos().split("\\|");
                                }
                                if (puntosEnValores != null) {
                                    puntosObtenidos += Integer.parseInt(puntosEnValores[j]);
                                    // Stops after the first matching value for this answer part,
                                    // so each part scores at most once.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (this.cli != null) {
            cliente = this.manager.obtenerClientexCli(this.cli);
        }

        // With no answers at all the planning detail is marked as not met with state 0, and the
        // client TP state becomes 0.
        if (respondio == false) {
            DetallePlanificaciones detallePlanificaciones = this.manager.obtenerTodosDetallePlanificacionesXCensoXcliente(cv.getId_CabeceraPlanificacion(), this.cli);
            detallePlanificaciones.setCumplioTP(false);
            detallePlanificaciones.setEstadoRelevamiento(0);
            this.manager.actualizarDetallePlanificacionesDao(detallePlanificaciones);

            if(cliente != null){
                cliente.setEstadoTiendaPerfecta(0);
                this.manager.actualizarCliente(cliente);
            }
        }else{

            // A target of zero or less sets only the client state to 3 and leaves the planning
            // detail unchanged.
            if (cv.getPuntajeTP() <= 0) {
                if(cliente != null){
                    cliente.setEstadoTiendaPerfecta(3);
                    this.manager.actualizarCliente(cliente);
                }
            } else {
                // Meeting or passing the target stores met with state 2 on the detail and client;
                // falling short stores not met with state 1.
                if (puntosObtenidos >= cv.getPuntajeTP()) {
                    DetallePlanificaciones detallePlanificaciones = this.manager.obtenerTodosDetallePlanificacionesXCensoXcliente(cv.getId_CabeceraPlanificacion(), this.cli);
                    detallePlanificaciones.setCumplioTP(true);
                    detallePlanificaciones.setEstadoRelevamiento(2);
                    this.manager.actualizarDetallePlanificacionesDao(detallePlanificaciones);

                    if(cliente != null){
                        cliente.setEstadoTiendaPerfecta(2);
                        this.manager.actualizarCliente(cliente);
                    }
                } else {
                    DetallePlanificaciones detallePlanificaciones = this.manager.obtenerTodosDetallePlanificacionesXCensoXcliente(cv.getId_CabeceraPlanificacion(), this.cli);
                    detallePlanificaciones.setCumplioTP(false);
                    detallePlanificaciones.setEstadoRelevamiento(1);
                    this.manager.actualizarDetallePlanificacionesDao(detallePlanificaciones);

                    if(cliente != null){
                        cliente.setEstadoTiendaPerfecta(1);
                        this.manager.actualizarCliente(cliente);
                    }
                }
            }
        }

        return puntosObtenidos;
    }

    public void mostrarAlertCumplioTP(Activity activity) {
    }
}
