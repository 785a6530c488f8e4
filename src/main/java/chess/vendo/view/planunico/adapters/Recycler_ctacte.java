/*
 * Binds a list of EMayorAdmDeudores records to card_ctacte rows in a RecyclerView.
 * onBindViewHolder turns each record's debe, haber, saldo, document and ttfec fields into text and
 * a colour. ViewHolder forwards row clicks, with the adapter position, to an optional
 * ItemClickListener set through setClickListener.
 */
package chess.vendo.view.planunico.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.view.general.classes.EMayorAdmDeudores;
import chess.vendo.view.general.util.Util;

import java.util.List;

public class Recycler_ctacte extends RecyclerView.Adapter<Recycler_ctacte.ViewHolder> {

    private List<EMayorAdmDeudores> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    Context context;
    Recycler_ctacte(Context context, List<EMayorAdmDeudores> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_ctacte, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EMayorAdmDeudores deudores = mData.get(position);
        String cDsDocu = deudores.dsdocu;
        String cComprob = deudores.referencia;
        String cEmpresa = deudores.nombre;
        // cSaldo starts as "0.0", the text shown whenever saldo is exactly zero.
        String cImporte = String.valueOf(0.0);
        String cSaldo = cImporte;


        String cSComprobante = "";
        holder.tv_empresa.setText(cEmpresa);
        //Validacion operacion que sea mayor a 0
        if (deudores.debe > 0) {
             // Debe takes priority over haber. A positive debe shows in red, otherwise a positive
             // haber shows in green, and otherwise the amount is blank in the main text colour.
             // With debe 0 and haber 25, the row shows "$" followed by the rounded 25, in green.
             holder.tv_importe.setTextColor(context.getResources().getColor(R.color.red_alerts));
            cImporte = "$"+ Util.redondear2Decimales_RetornaString(deudores.debe);
        }else if(deudores.haber > 0){
             holder.tv_importe.setTextColor(context.getResources().getColor(R.color.green));
            cImporte = "$"+ Util.redondear2Decimales_RetornaString(deudores.haber);
        } else {
             holder.tv_importe.setTextColor(context.getResources().getColor(R.color.texto_principal));
            cImporte = "";
        }

        // The balance is shown without its sign or a "$", so a saldo of -150.5 and one of 150.5
        // display the same text.
        if(Math.abs(deudores.saldo) > 0) {
            cSaldo = Util.redondear2Decimales_RetornaString(Math.abs(deudores.saldo));
        }

        // Document type and reference are joined as "dsdocu - referencia".
        cSComprobante = cDsDocu + " - " + cComprob;
        holder.tv_importe.setText(cImporte);
        holder.tv_saldo.setText(cSaldo);
        holder.tv_comprobante.setText(cSComprobante);
        // ttfec must split into at least three "-"-separated parts, or the indexing below throws.
        // Part 2 goes to tv_dia, and parts 1 and 0 go to tv_mes as "part1/part0".
        String[] F_FechaPedido = deudores.ttfec.split("-");

        holder.tv_dia.setText(F_FechaPedido[2]);
        holder.tv_mes.setText(F_FechaPedido[1]+"/"+F_FechaPedido[0]);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the record at the given index directly from the backing list.
     */
    EMayorAdmDeudores getItem(int id) {
        return mData.get(id);
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_empresa;
        TextView tv_dia;
        TextView tv_mes;
        TextView tv_comprobante;
        TextView tv_importe;
        TextView tv_saldo;

        /**
         * Looks up the six text views once per holder and makes the whole card the click target.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tv_empresa = (TextView) itemView.findViewById(R.id.card_ctacte_tv_empresa);
            tv_dia = (TextView) itemView.findViewById(R.id.iconrow_fecha_dia);
            tv_mes = (TextView) itemView.findViewById(R.id.iconrow_mes);
            tv_comprobante = (TextView) itemView.findViewById(R.id.card_cabecera_tv_nroped);
            tv_saldo = (TextView) itemView.findViewById(R.id.card_cabecera_tv_total);
            tv_importe = (TextView) itemView.findViewById(R.id.card_cabecera_tv_productos);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored when no listener is set. The position is read at click time, so
            // it reflects later inserts or removals.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any earlier listener; passing null stops click forwarding.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
