/*
 * Fills a list of visit-day rows from DiaVisita records, with optional weather from a parallel
 * ClimaVO list. Each row shows the weekday, the month and the day of the month, all parsed from
 * the first ten characters of the visit date. The row whose date equals the day saved under
 * KEY_GUARDAR_DIA_DE_VISITA gets an inverted colour scheme. Child views are looked up once per
 * inflated row and kept in a ViewHolder stored as the row's tag. Any exception during binding is
 * printed, and the row is returned as it stands.
 */
package chess.vendo.clases;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.DiaVisita;
import chess.vendo.entites.ClimaVO;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.WordUtils;

public class CustomAdapterDiaVisita extends BaseAdapter {
    private Context mContext;

    private List<DiaVisita> list_items;
    private LayoutInflater layoutinflater;
    /**
     * May be null, in which case every row hides its weather block.
     */
    private List<ClimaVO> list_clima;

    public CustomAdapterDiaVisita(Context context, List<DiaVisita> list_i, List<ClimaVO> list_climaDias) {
        mContext = context;
        layoutinflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        list_items = list_i;
        list_clima = list_climaDias;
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
        // The id is just the position, so ids change whenever the list is reordered or filtered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder listViewHolder;

        // Inflates only when there is no recycled row, so findViewById runs once per row view
        // rather than once per bind.
        if(convertView == null){
            listViewHolder = new ViewHolder();
            convertView = layoutinflater.inflate(R.layout.listview_diaentrega, parent, false);
            listViewHolder.entrega_tv_dia  = (TextView) convertView.findViewById(R.id.entrega_tv_dia);
            listViewHolder.entrega_tv_mes  = (TextView) convertView.findViewById(R.id.entrega_tv_mes);
            listViewHolder.entrega_fecha   = (TextView) convertView.findViewById(R.id.entrega_fecha);
            listViewHolder.entrega_ln_main   = (RelativeLayout) convertView.findViewById(R.id.entrega_ln_main);
            listViewHolder.ln_temperatura = (LinearLayout) convertView.findViewById(R.id.ln_temp);
            listViewHolder.tempMax   = (TextView) convertView.findViewById(R.id.tempMax);
            listViewHolder.tempMin   = (TextView) convertView.findViewById(R.id.tempMin);
            listViewHolder.weather_icon   = (ImageView) convertView.findViewById(R.id.weather_icon);
            convertView.setTag(listViewHolder);
        }else{
            listViewHolder = (ViewHolder)convertView.getTag();
        }

        try{
            String fechaVisita = list_items.get(position).getDiavisita();
            // Read again on every bind. The empty default never matches, so no row is highlighted
            // until a day has been saved.
            String diaguardado = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);


            // Both branches set every colour because a recycled row still carries the colours of
            // the position it last showed.
            if(diaguardado != null && fechaVisita != null && !diaguardado.isEmpty() && diaguardado.equals(fechaVisita)){
                listViewHolder.entrega_ln_main.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                listViewHolder.entrega_fecha.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                listViewHolder.tempMax.setTextColor(mContext.getResources().getColor(R.color.gray_fafafa));
                listViewHolder.tempMin.setTextColor(mContext.getResources().getColor(R.color.gray_fafafa));
                listViewHolder.entrega_tv_dia.setTextColor(mContext.getResources().getColor(R.color.gray_fafafa));
                listViewHolder.entrega_tv_mes.setTextColor(mContext.getResources().getColor(R.color.gray_cacaca));
            }else
            {
                listViewHolder.entrega_fecha.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                listViewHolder.entrega_tv_dia.setTextColor(mContext.getResources().getColor(R.color.darkergray));
                listViewHolder.tempMax.setTextColor(mContext.getResources().getColor(R.color.darkergray));
                listViewHolder.tempMin.setTextColor(mContext.getResources().getColor(R.color.darkergray));
                listViewHolder.entrega_tv_mes.setTextColor(mContext.getResources().getColor(R.color.transparent_light_black));
                listViewHolder.entrega_ln_main.setBackgroundColor(mContext.getResources().getColor(R.color.gray_fafafa));

            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Only the first ten characters are parsed as yyyy-MM-dd, so any time part after the
            // date is ignored. A shorter or null value throws, and the catch below leaves the rest
            // of the row unset.
            Date date = formatter.parse(fechaVisita.substring(0,10));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Calendar numbers days from 1 for Sunday to 7 for Saturday, and DateUtils.obtenerDia
            // receives that value unchanged.
            int day_of_the_week = calendar.get(Calendar.DAY_OF_WEEK);
            calendar.get(Calendar.YEAR);
            // Calendar months are zero-based (January is 0), and the value goes to
            // DateUtils.obtenerMes unchanged.
            int mes = calendar.get(Calendar.MONTH);
            // Unpadded, so the fifth of a month shows as "5".
            String diaDelMes = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            String diaRecortado = DateUtils.obtenerDia(day_of_the_week);
            String mesRecortado = DateUtils.obtenerMes(mes);

            // Hidden before the lookup so that a recycled row does not keep the weather of its
            // previous position when this date has none.
            listViewHolder.ln_temperatura.setVisibility(View.GONE);
            listViewHolder.weather_icon.setVisibility(View.GONE);

            if(list_clima!=null) {
                // The code treats -1 as "no climate entry for this date" and any other value as an
                // index into list_clima.
                int index = Util.obtenerClimaDia(fechaVisita.substring(0, 10), list_clima);
                if (index != -1) {
                    listViewHolder.ln_temperatura.setVisibility(View.VISIBLE);
                    listViewHolder.weather_icon.setVisibility(View.VISIBLE);

                    // The first climate entry shows only the temperature saved under
                    // KEY_GUARDAR_TEMP_ACTUAL, with the minimum hidden. Later entries show the
                    // stored maximum and minimum.
                    if (index == 0) {
                        listViewHolder.tempMin.setVisibility(View.GONE);
                        listViewHolder.tempMax.setText(Util.cargarPreferencia("KEY_GUARDAR_TEMP_ACTUAL", "", mContext) + "\u00ba");
                    } else {
                        // Shown again explicitly because a recycled row may have hidden it at
                        // index 0.
                        listViewHolder.tempMin.setVisibility(View.VISIBLE);
                        listViewHolder.tempMax.setText(list_clima.get(index).getTempMaxima() + "\u00ba");
                        listViewHolder.tempMin.setText(list_clima.get(index).getTempMinima() + "\u00ba");
                    }

                    // Glide loads the icon into the row's ImageView and caches the source data on
                    // disk.
                    Glide.with(mContext).
                            load(list_clima.get(index).getIcono()).
                            diskCacheStrategy(DiskCacheStrategy.SOURCE).into(listViewHolder.weather_icon);
                }
            }



            // Uppercased first, so the label is displayed in capitals.
            listViewHolder.entrega_tv_dia.setText(WordUtils.capitalize(diaRecortado.toUpperCase()));
            listViewHolder.entrega_tv_mes.setText(WordUtils.capitalize(mesRecortado.toUpperCase()));

            // Both typefaces are created from the assets on each bind.
            Typeface tf2 = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf");

            listViewHolder.entrega_tv_dia.setTypeface(tf2);
            listViewHolder.entrega_tv_mes.setTypeface(tf2);
            listViewHolder.entrega_fecha.setTypeface(tf);

            listViewHolder.entrega_fecha.setText(diaDelMes);

        }catch (Exception ex)
        {
            // Binding stops at the first failure, so some views may keep values from a recycled
            // row.
            ex.printStackTrace();
        }



        return convertView;
    }

    /**
     * Caches the row's child views so they can be rebound without searching the layout again.
     */
    class ViewHolder{
        TextView entrega_tv_dia;
        TextView entrega_tv_mes;
        TextView entrega_fecha;
        RelativeLayout entrega_ln_main;
        LinearLayout ln_temperatura;
        TextView tempMax;
        TextView tempMin;
        ImageView weather_icon;
    }
}
