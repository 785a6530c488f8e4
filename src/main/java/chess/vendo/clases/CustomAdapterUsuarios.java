/*
 * Fills seller rows from VendedorVO records. The icon tint and status label come from the
 * supervisor flag or, for other sellers, from the authorisation state string. Each row shows the
 * name in title case and a code taken from codper, falling back to idvendedor. For non-supervisors
 * the seller photo is loaded through Glide, and the progress wheel is hidden when the load
 * finishes or fails. Views are cached in a ViewHolder kept as the row tag, and filterListusuarip
 * swaps the backing list.
 */
package chess.vendo.clases;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chess.vendo.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.WordUtils;

public class CustomAdapterUsuarios extends BaseAdapter {
    private Context mContext;

    /**
     * Indexed directly by position. It is replaced as a whole by filterListusuarip.
     */
    private List<VendedorVO> list_items;
    private LayoutInflater layoutinflater;

    public CustomAdapterUsuarios(Context context, List<VendedorVO> list_i) {
        mContext = context;
        layoutinflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        list_items = list_i;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public Object getItem(int position) {
        return list_items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder listViewHolder;

        // A fresh row is inflated and its children found once; a recycled row reuses the holder
        // from its tag.
        if(convertView == null){
            listViewHolder = new ViewHolder();
            convertView = layoutinflater.inflate(R.layout.listview_usuarios, parent, false);
            listViewHolder.textInListView = (TextView)convertView.findViewById(R.id.usuarios_tv_nombre);
            listViewHolder.idAgru = (TextView)convertView.findViewById(R.id.usuarios_tv_cod);
            listViewHolder.imageInListView = (ImageView)convertView.findViewById(R.id.imageView);
            listViewHolder.lnBackground = (RelativeLayout)convertView.findViewById(R.id.lnBackGround);
            listViewHolder.whell = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);
            listViewHolder.estado = (TextView) convertView.findViewById(R.id.estado);
            convertView.setTag(listViewHolder);
        }else{
            listViewHolder = (ViewHolder)convertView.getTag();
        }

        if(list_items.get(position).isSupervisor())
        {
            // Cancels any photo request still attached to this recycled ImageView. Without this, a
            // late load could overwrite the fixed supervisor icon.
            Glide.clear(listViewHolder.imageInListView);
            listViewHolder.whell.setVisibility(View.GONE);
            listViewHolder.imageInListView.setImageResource(R.drawable.baseline_supervisor_account_black_36dp);
            listViewHolder.estado.setTextColor(mContext.getResources().getColor(R.color.colorPrimarySuperviso));
            listViewHolder.estado.setText(R.string.vnd_autorizado);
            listViewHolder.imageInListView.setColorFilter( mContext.getResources().getColor(R.color.colorPrimarySuperviso));
        }
        else
        {
            // The comparison is exact and case-sensitive against "autorizado", "no_autorizado" and
            // "pendiente". A null or any other value falls through to the last branch, which sets
            // a black tint and an empty label.
            if(list_items.get(position).getEstado_autorizacion() != null && list_items.get(position).getEstado_autorizacion().equals("autorizado"))
            {
                listViewHolder.estado.setTextColor(mContext.getResources().getColor(R.color.color_boton_verde));
                listViewHolder.estado.setText(R.string.vnd_autorizado);
                listViewHolder.imageInListView.setColorFilter( mContext.getResources().getColor(R.color.color_boton_verde));
            }
            else if(list_items.get(position).getEstado_autorizacion() != null && list_items.get(position).getEstado_autorizacion().equals("no_autorizado"))
            {
                listViewHolder.estado.setTextColor(mContext.getResources().getColor(R.color.red_alerts));
                listViewHolder.estado.setText(R.string.vnd_no_autorizado);
                listViewHolder.imageInListView.setColorFilter(mContext.getResources().getColor(R.color.red_alerts));
            }else if(list_items.get(position).getEstado_autorizacion() != null && list_items.get(position).getEstado_autorizacion().equals("pendiente"))
            {
                listViewHolder.estado.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                listViewHolder.estado.setText(R.string.vnd_pendiente);
                listViewHolder.imageInListView.setColorFilter(mContext.getResources().getColor(R.color.colorAccent));
            }else
            {
                listViewHolder.estado.setTextColor(mContext.getResources().getColor(R.color.color_progreso_negro));
                listViewHolder.imageInListView.setColorFilter( mContext.getResources().getColor(R.color.color_progreso_negro));
                // The label is cleared so that a recycled row does not keep the previous seller's
                // status text.
                listViewHolder.estado.setText("");
            }
        }



        // Lowercases, then capitalises each word; a null name throws here.
        listViewHolder.textInListView.setText(WordUtils.capitalize(list_items.get(position).getNombre().toLowerCase()));

        // codper is preferred unless it is null or empty. For example, an empty codper with
        // idvendedor 7 shows "#7".
        if(list_items.get(position).getCodper() != null && !list_items.get(position).getCodper().equals(""))
            listViewHolder.idAgru.setText("#" + list_items.get(position).getCodper());
        else
            listViewHolder.idAgru.setText("#" + list_items.get(position).getIdvendedor());


        Typeface tf2 = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        listViewHolder.idAgru.setTypeface(tf2);
        listViewHolder.textInListView.setTypeface(tf2);

        String fotourl = list_items.get(position).getUrlfoto();
        // Backslashes become the platform separator, so fotos\a.jpg becomes fotos/a.jpg on
        // Android. Null, empty or "null" values are passed through unchanged.
        final String url = (fotourl != null && !fotourl.equals("") && !fotourl.equals("null")) ? fotourl.replace('\\',File.separatorChar): fotourl;

        // A final copy lets the anonymous listener reach the row's wheel.
        final ViewHolder finalListViewHolder = listViewHolder;
        // Supervisors are skipped because their icon was already set and its pending load was
        // cleared above.
        if(!list_items.get(position).isSupervisor())
        Glide.with(mContext)
                .load(url)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(mContext.getResources().getDrawable(R.drawable.ic_account_circle_white_36dp))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        // Hides the wheel when the load fails. Returning false lets Glide handle
                        // the failure on the target as usual.
                        finalListViewHolder.whell.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        // Hides the wheel once the photo is ready. Returning false lets Glide set
                        // the image itself.
                        finalListViewHolder.whell.setVisibility(View.GONE);
                        return false;
                    }
                }).
                into(listViewHolder.imageInListView);


        return convertView;
    }

    /**
     * Holds the child views found at inflation time, including the status label used only by this
     * adapter.
     */
    class ViewHolder{
        TextView textInListView;
        TextView idAgru;
        ImageView imageInListView;
        RelativeLayout lnBackground;
        ImageView ImageViewGift;
        ProgressWheel whell;
        TextView estado;
    }

    /**
     * Stores the given list without copying it and triggers a rebind of the visible rows.
     */
    public void filterListusuarip(ArrayList<VendedorVO> filteredList) {
        list_items = filteredList;
        notifyDataSetChanged();
    }
}
