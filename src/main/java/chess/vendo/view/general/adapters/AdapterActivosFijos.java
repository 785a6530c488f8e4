/*
 * Binds a list of fixed assets (ActivosFijos) to RecyclerView rows, each showing article code and
 * description, placement date, serial number and a picture. The text comes straight from the list
 * item. The picture URL joins the file-server base from the stored country connection with the
 * item's image name. That URL is built only when the article found by code in the DatabaseManager
 * has a non-empty image of its own. Glide loads and caches the picture, and when no URL results
 * the image view is cleared.
 */
package chess.vendo.view.general.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.ActivosFijos;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.usuarios.activities.Usuarios;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class AdapterActivosFijos extends RecyclerView.Adapter<AdapterActivosFijos.ViewHolder> {
    /**
     * Held by reference and read on every bind and by getItemCount, so changes to it are shown
     * only after a RecyclerView notify call.
     */
    private List<ActivosFijos> listActivosFijos;
    Context context;
    DatabaseManager manager;


    @Override
    public AdapterActivosFijos.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemlayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.iconrow_activosfijos, parent, false);
        return new ViewHolder(itemlayoutView);
    }

    public AdapterActivosFijos(List<ActivosFijos> listActivosFijos, Context context, DatabaseManager manager) {
        this.listActivosFijos = listActivosFijos;
        this.context = context;
        this.manager = manager;
    }


    @Override
    public void onBindViewHolder(AdapterActivosFijos.ViewHolder viewHolder, int i) {
        try {
            // For example, code 120 with description "Freezer" gives "120 - Freezer".
            String descripcion=listActivosFijos.get(i).getCodArt()+" - "+listActivosFijos.get(i).getDescripcionArt();
            viewHolder.tv_descripcion_activoFijo.setText(descripcion);
            viewHolder.tv_fecha_colocacion.setText(listActivosFijos.get(i).getFechaCol());
            viewHolder.tv_serie.setText(listActivosFijos.get(i).getNroSerie());

            String imagene = "";
            try {

                // Both lookups query the database on every bind; any exception from them or from
                // the load lands in the inner catch, which prints the trace and keeps the text
                // already set.
                ConexionPaises cpdao = manager.obtenerConexionesPaises();

                Articulo articulos = manager.obtenerArticuloxId(listActivosFijos.get(i).getCodArt());

                // The article's own image only decides whether to load; the URL uses the asset's
                // image name, so base B plus name N gives BN with no separator added.
                if (articulos != null && articulos.getImagen() != null && !articulos.getImagen().equals("")) {

                    if (cpdao.getServidor_archivo() != null)
                        imagene = cpdao.getServidor_archivo() + listActivosFijos.get(i).getImagenArt();
                }


                // When no URL was built, the ImageView is cleared.
                if (imagene != null && !imagene.equals("")) {

                    // The disk cache keeps both the source and the transformed image while the
                    // memory cache is bypassed, and Usuarios.CircleTransform is applied before
                    // display.
                    Glide.with(context).load(!imagene.equals("") ? Uri.parse(imagene) : null).
                            diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .transform(new Usuarios.CircleTransform(context))// applying the image transformer
                            .into(viewHolder.im_activoFijo);
                } else {
                    // Loading null into the recycled view clears it, so the row does not keep the
                    // previous item's picture.
                    Glide.with(context).load((Uri) null).into(viewHolder.im_activoFijo);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }catch(Exception ex){}
    }


    @Override
    public int getItemCount() {
        return listActivosFijos.size();
}

    /**
     * Caches the row's views once at creation so each bind only sets their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ln_card_activosFijos;
        private TextView tv_descripcion_activoFijo;
        private TextView tv_fecha_colocacion;
        private TextView tv_serie;
        ImageView im_activoFijo;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            ln_card_activosFijos = (LinearLayout) itemLayoutView.findViewById(R.id.ln_card_activosFijos);

            tv_descripcion_activoFijo = (TextView) itemLayoutView.findViewById(R.id.tv_descripcion_activoFijo);
            tv_fecha_colocacion = (TextView) itemLayoutView.findViewById(R.id.tv_fecha_colocacion);
            tv_serie = (TextView) itemLayoutView.findViewById(R.id.tv_serie);

            im_activoFijo = (ImageView) itemLayoutView.findViewById(R.id.im_activoFijo);
        }

    }
}
