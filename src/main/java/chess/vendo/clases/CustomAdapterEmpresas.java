/*
 * Fills company rows using the shared listview_usuarios layout. Each row shows the company name in
 * title case and its id prefixed with "#". The progress wheel is hidden and the image is set
 * through Glide with a company placeholder drawable. Views are cached in a ViewHolder kept as the
 * row tag. filterList swaps the backing list and asks the list to redraw.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.WordUtils;

public class CustomAdapterEmpresas extends BaseAdapter {
    private Context mContext;

    /**
     * Indexed directly by position in getCount, getItem and getView. It is replaced as a whole by
     * filterList.
     */
    private List<EmpresaVO> list_items;
    private LayoutInflater layoutinflater;

    public CustomAdapterEmpresas(Context context, List<EmpresaVO> list_i) {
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
        // The position doubles as the id, so ids are not stable across filtering.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder listViewHolder;

        // Inflates and looks up children only for a fresh row; recycled rows reuse the holder
        // stored in the tag.
        if(convertView == null){
            listViewHolder = new ViewHolder();
            convertView = layoutinflater.inflate(R.layout.listview_usuarios, parent, false);
            listViewHolder.textInListView = (TextView)convertView.findViewById(R.id.usuarios_tv_nombre);
            listViewHolder.idAgru = (TextView)convertView.findViewById(R.id.usuarios_tv_cod);
            listViewHolder.imageInListView = (ImageView)convertView.findViewById(R.id.imageView);
            listViewHolder.lnBackground = (RelativeLayout)convertView.findViewById(R.id.lnBackGround);
            listViewHolder.whell = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);
            convertView.setTag(listViewHolder);
        }else{
            listViewHolder = (ViewHolder)convertView.getTag();
        }
        // Lowercases and then capitalises each word, so "ACME SA" becomes "Acme Sa". A null name
        // throws here.
        listViewHolder.textInListView.setText(WordUtils.capitalize(list_items.get(position).getNombre().toLowerCase()));
        // An id of 12 is shown as "#12".
        listViewHolder.idAgru.setText("#" + list_items.get(position).getIdempresa());

        Typeface tf2 = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        listViewHolder.idAgru.setTypeface(tf2);
        listViewHolder.textInListView.setTypeface(tf2);

        // Hidden on every bind; this adapter never makes it visible.
        listViewHolder.whell.setVisibility(View.INVISIBLE);

        final String url = "";
        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(mContext.getResources().getDrawable(R.drawable.ic_empresa36))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        // Returning false lets Glide continue with its default handling of the
                        // failed load on the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        // Returning false lets Glide set the loaded drawable on the ImageView
                        // itself.
                        return false;
                    }
                }).
                into(listViewHolder.imageInListView);

        return convertView;
    }

    /**
     * Holds the child views found when a row is inflated, so recycled rows can be rebound
     * directly.
     */
    class ViewHolder{
        TextView textInListView;
        TextView idAgru;
        ImageView imageInListView;
        RelativeLayout lnBackground;
        ImageView ImageViewGift;
        ProgressWheel whell;
    }

    /**
     * Stores the given list reference without copying it, so later changes to that list show up in
     * the adapter. notifyDataSetChanged makes the ListView call getView again for the visible
     * rows.
     */
    public void filterList(ArrayList<EmpresaVO> filteredList) {
        list_items = filteredList;
        notifyDataSetChanged();
    }
}
