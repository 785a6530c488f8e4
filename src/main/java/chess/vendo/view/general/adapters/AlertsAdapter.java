/*
 * Fills a ListView row for each OrderAlert with its name and a line of indicator badges. Each
 * badge is a TextView whose text is a key of the alert's resource map and whose background is the
 * drawable resource id stored as that key's value. An invisible spacer of the same size is placed
 * before the badges. A row passed in for reuse is kept, and its badge container is emptied before
 * it is refilled.
 */
package chess.vendo.view.general.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.view.general.classes.OrderAlert;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlertsAdapter  extends BaseAdapter
{
    private Context context;
    private List<OrderAlert> alertList;
    private LayoutInflater mInflater;

    public AlertsAdapter(Context con, List<OrderAlert> conv){
        context = con;
        alertList = conv;
        mInflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return alertList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return alertList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports the same id, 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        if(v == null)
        {
            v = mInflater.inflate(R.layout.item_alerts, null);
        }

        TextView title =        (TextView) v.findViewById(R.id.alerts_name);
        LinearLayout imageLayout = (LinearLayout) v.findViewById(R.id.alertIndicatorContainer);
        // A reused row still holds the badges of its previous alert; clearing stops them from
        // stacking up.
        imageLayout.removeAllViews();
        title.setText(alertList.get(position).getAlertName());

        //create spacer view;
        int sideMargins = (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources().getDisplayMetrics ());
        int topMargin = (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics ());
        LinearLayout.LayoutParams lpSpacer = new LinearLayout.LayoutParams(sideMargins, sideMargins);
        lpSpacer.leftMargin = topMargin;

        TextView spacer = new TextView(context);
        spacer.setLayoutParams(lpSpacer);
        spacer.setVisibility(View.INVISIBLE);
        spacer.setGravity(Gravity.CENTER);
        imageLayout.addView(spacer);

        Iterator it;
        if(alertList.get(position).getAlertResources() != null) {
            it = alertList.get(position).getAlertResources().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();

                final String alertName = (String) pair.getKey();
                final Integer alertImage = (Integer) pair.getValue();

                TextView alertIndicator = new TextView(context);
                // The same LayoutParams object is shared by the spacer and all badges, so they all
                // get one size and margin; badges are added in the map's iteration order.
                alertIndicator.setLayoutParams(lpSpacer);
                alertIndicator.setText(alertName);
                alertIndicator.setBackgroundResource(alertImage);
                alertIndicator.setGravity(Gravity.CENTER);
                Typeface typeface2 = Typeface.create("sans-serif-light", Typeface.NORMAL);
                alertIndicator.setTypeface(typeface2);
                alertIndicator.setTextColor(context.getResources().getColor(R.color.texto_principal));

                imageLayout.addView(alertIndicator);
            }
        }
        return v;
    }
}
