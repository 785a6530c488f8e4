/*
 * Shows point-of-sale messages (MensajePDV) in a list using the layout id passed to the
 * constructor, colouring each message black once read and in the primary colour while unread.
 */
package chess.vendo.view.general.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.MensajePDV;

import java.util.List;

public class CustomAdapterMensajesPDV extends ArrayAdapter<MensajePDV> {
    private int resourceLayout;
    private Context mContext;

    public CustomAdapterMensajesPDV(Context context, int resource, List<MensajePDV> items) {
        super(context, resource, items);
        this.resourceLayout = resource;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; otherwise it inflates the given layout
        // without a parent.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(mContext);
            v = vi.inflate(resourceLayout, null);
        }
        MensajePDV p = getItem(position);
        // A null item leaves the row as inflated or as it was last bound.
        if (p != null) {
            LinearLayout ll_mensaje_pdv = (LinearLayout) v.findViewById(R.id.ll_mensaje_pdv);
            TextView mensaje_pdv = (TextView) v.findViewById(R.id.tv_mensaje_pdv);
            mensaje_pdv.setText(p.getMensaje());
            // The colour is set in both branches so a reused row never keeps the previous
            // message's state.
            if (p.isLeido()){
                mensaje_pdv.setTextColor(mContext.getResources().getColor(R.color.black));
            }else {
                mensaje_pdv.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));}
        }
        return v;
    }
}
