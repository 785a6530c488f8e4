/*
 * Turns a list of ObjetivoVentaCliente records into RecyclerView cards, one card per record, each
 * showing a title, a progress percentage, two averages, an objective, an accumulated sale and a
 * trend. The holder's constructor binds the card's text views into static fields that all adapter
 * instances share. onBindViewHolder binds those statics again to the card being filled, then sets
 * fonts, text and colours through them. Because of this, the re-bind and the fills for one card
 * have to stay together inside a single bind call.
 */
package chess.vendo.clases;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.ObjetivoVentaCliente;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ObjetivoVentaClienteCard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static Typeface typeface_regular, typeface_bold;
    private String titulo;
    private List<ObjetivoVentaCliente> dataSet = new ArrayList<ObjetivoVentaCliente>();
    private DatabaseManager manager;
    public Context ctx; // variable in adapter class
    private Activity actividad;
    static TextView objcliente_tv_value_title,objcliente_tv_value_avance, objcliente_tv_desc_avance , objcliente_tv_value_media, objcliente_tv_desc_media, objcliente_tv_value_necesito, objcliente_tv_desc_necesito, objcliente_tv_value_obj, objcliente_tv_desc_obj,objcliente_tv_value_venta_real, objcliente_tv_desc_ventarealo, objcliente_tv_value_tendencia, objcliente_tv_desc_tendencia;
    public ObjetivoVentaClienteCard(Context context, Activity actividad, List<ObjetivoVentaCliente> listaobjetivoVentaCliente) {
        this.ctx = context;
        this.actividad = actividad;
        // The typefaces are static, so building a second adapter replaces the fonts the first one
        // uses. createFromAsset throws here, before any card is shown, if either font file is
        // missing from assets.
        typeface_regular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        typeface_bold = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Semibold.ttf");
        // The caller's list is kept by reference and not copied, and a null list makes
        // getItemCount throw.
        this.dataSet = listaobjetivoVentaCliente;
        manager = DatabaseManager.getInstance(ctx);
        Util.init(context);
    }

    /**
     * Scales dp by the screen density and adds 0.5 before the int cast, which rounds positive
     * results to the nearest pixel: 16 dp at density 2.75 gives 44.0 + 0.5 = 44.5, which casts to
     * 44, and 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;
        return (int) ((nDP * conversionScale) + 0.5f);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, and recycled holders are pooled by type, so a
        // holder is only reused for the same position. onCreateViewHolder ignores the type and
        // always inflates the same layout.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_layout_objetivo_cliente, parent, false);
        return new ObjetivoVentaClienteCard.ObjetivoVentaClienteHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,final int listPosition) {
        try {
            // Points the shared label fields at this card's views before they are filled in.
            ObjetivoVentaClienteHolder.enlazarVistas(holder.itemView);
            // An index outside the list throws here and lands in the outer catch, which leaves the
            // card unfilled.
            ObjetivoVentaCliente objetivoVentaCliente = dataSet.get(listPosition);
            // A null entry skips every set call, so the card keeps whatever its views held before.
            if (objetivoVentaCliente != null) {
                objcliente_tv_value_title.setTypeface(typeface_bold);
                objcliente_tv_value_avance.setTypeface(typeface_bold);
                objcliente_tv_desc_avance.setTypeface(typeface_regular);
                objcliente_tv_value_media.setTypeface(typeface_regular);
                objcliente_tv_desc_media.setTypeface(typeface_regular);
                objcliente_tv_value_necesito.setTypeface(typeface_regular);
                objcliente_tv_desc_necesito.setTypeface(typeface_regular);
                objcliente_tv_value_obj.setTypeface(typeface_regular);
                objcliente_tv_desc_obj.setTypeface(typeface_regular);
                objcliente_tv_value_venta_real.setTypeface(typeface_regular);
                objcliente_tv_desc_ventarealo.setTypeface(typeface_regular);
                objcliente_tv_value_tendencia.setTypeface(typeface_regular);
                objcliente_tv_desc_tendencia.setTypeface(typeface_regular);

                objcliente_tv_value_title.setText((objetivoVentaCliente.getDsgrupoproductos()));

                // This has its own try block so that a failure in the colour lookup or the
                // percentage still leaves the remaining fields to be filled.
                try {
                    int iColor = Util.obtenerColorObjetivo(objetivoVentaCliente.getAvance());
                    // The int cast truncates toward zero before formatting: an avance of 87.9
                    // shows as "87%" and -0.5 shows as "0%".
                    objcliente_tv_value_avance.setText(String.valueOf((int)objetivoVentaCliente.getAvance()) +"%");
                    objcliente_tv_value_avance.setTextColor(iColor);
                    objcliente_tv_desc_avance.setTextColor(iColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                objcliente_tv_value_media.setText(String.valueOf(Util.redondear2Decimales(objetivoVentaCliente.getMediareal())));

                double medianec = Util.redondear2Decimales(objetivoVentaCliente.getMedianec());
                // The test runs on the value after Util.redondear2Decimales. When that value is
                // negative, the raw mediareal replaces it, so "necesito" then shows the same
                // number as "media" above.
                if (medianec < 0.0) {
                    medianec = objetivoVentaCliente.getMediareal();
                }

                objcliente_tv_value_necesito.setText(String.valueOf(Util.redondear2Decimales(medianec)));
                // Objective, accumulated sale and trend each get a space and the text that
                // Util.obtenerLeyenda returns for idindicador. The two averages above get no such
                // suffix.
                objcliente_tv_value_obj.setText(String.valueOf(Util.redondear2Decimales(objetivoVentaCliente.getObjetivo()))+ " " + Util.obtenerLeyenda(objetivoVentaCliente.getIdindicador()));
                objcliente_tv_value_venta_real.setText(String.valueOf(Util.redondear2Decimales(objetivoVentaCliente.getVentaacum()))+ " " + Util.obtenerLeyenda(objetivoVentaCliente.getIdindicador()));
                objcliente_tv_value_tendencia.setText(String.valueOf(Util.redondear2Decimales(objetivoVentaCliente.getTendencia()))+ " " + Util.obtenerLeyenda(objetivoVentaCliente.getIdindicador()));
            }
        }catch (Exception ex) {
            // Any failure in the bind, including a null view left by enlazarVistas, is printed and
            // swallowed, so the remaining cards still bind.
            ex.printStackTrace();
        }
    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public Activity getActividad() {
        return actividad;
    }

    public void setActividad(Activity actividad) {
        this.actividad = actividad;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    /**
     * The holder keeps no view references of its own; building it only points the adapter's static
     * fields at the newly inflated card. When several holders are created before binding, the
     * fields end up on the last one created, which is why onBindViewHolder binds again.
     */
    public static class ObjetivoVentaClienteHolder extends RecyclerView.ViewHolder {
        public ObjetivoVentaClienteHolder(View v) {
            super(v);
            enlazarVistas(v);
        }

        /**
         * findViewById returns null for an id that is absent from the inflated layout, and that
         * null then fails in onBindViewHolder's catch. The field objcliente_tv_desc_ventarealo is
         * looked up with the id objcliente_tv_desc_ventareal.
         */
        private static void enlazarVistas(View v) {
            objcliente_tv_value_title = (TextView) v.findViewById(R.id.objcliente_tv_value_title);
            objcliente_tv_value_avance = (TextView) v.findViewById(R.id.objcliente_tv_value_avance);
            objcliente_tv_desc_avance = (TextView) v.findViewById(R.id.objcliente_tv_desc_avance);
            objcliente_tv_value_media = (TextView) v.findViewById(R.id.objcliente_tv_value_media);
            objcliente_tv_desc_media = (TextView) v.findViewById(R.id.objcliente_tv_desc_media);
            objcliente_tv_value_necesito = (TextView) v.findViewById(R.id.objcliente_tv_value_necesito);
            objcliente_tv_desc_necesito = (TextView) v.findViewById(R.id.objcliente_tv_desc_necesito);
            objcliente_tv_value_obj = (TextView) v.findViewById(R.id.objcliente_tv_value_obj);
            objcliente_tv_desc_obj = (TextView) v.findViewById(R.id.objcliente_tv_desc_obj);
            objcliente_tv_value_venta_real = (TextView) v.findViewById(R.id.objcliente_tv_value_venta_real);
            objcliente_tv_desc_ventarealo = (TextView) v.findViewById(R.id.objcliente_tv_desc_ventareal);
            objcliente_tv_value_tendencia = (TextView) v.findViewById(R.id.objcliente_tv_value_tendencia);
            objcliente_tv_desc_tendencia = (TextView) v.findViewById(R.id.objcliente_tv_desc_tendencia);
        }
    }
}
