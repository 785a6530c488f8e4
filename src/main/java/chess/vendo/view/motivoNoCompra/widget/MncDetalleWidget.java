/*
 * Builds a view that inflates the no-purchase detail layout into itself and shows the record's
 * message, or hides the message container when there is no record or no message. Content appears
 * only through the three-argument constructor, which inflates the layout first and then fills it
 * from the NoCompraCliente.
 */
package chess.vendo.view.motivoNoCompra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.persistences.DatabaseManager;

public class MncDetalleWidget extends LinearLayout {

    public final static int LAYOUT_ID = R.layout.widget_mnc;

    private Context mContext;

    private NoCompraCliente mnc;

    private TextView mnc_tv_detalle;

    private DatabaseManager manager;

    /**
     * Order matters: loadViewData looks up mncContainer and uses mnc_tv_detalle, and both exist
     * only after loadViewComponents has inflated the layout.
     */
    public MncDetalleWidget(Context context, NoCompraCliente mnc, DatabaseManager manager) {
        super(context);
        this.mnc = mnc;
        this.mContext = context;
        this.manager = manager;
        loadViewComponents();
        loadViewData();
    }

    /**
     * Only calls the superclass, so nothing is inflated or loaded and the widget stays empty.
     */
    public MncDetalleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadViewComponents() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(LAYOUT_ID, this);

        mnc_tv_detalle = findViewById(R.id.mnc_tv_detalle);
    }

    private void loadViewData() {
        if (mnc != null && mnc.getMsj() != null) {
            LinearLayout mncContainer = findViewById(R.id.mncContainer);
            mncContainer.setVisibility(VISIBLE);
            mnc_tv_detalle.setText(mnc.getMsj());
        } else {
            LinearLayout mncContainer = findViewById(R.id.mncContainer);
            mncContainer.setVisibility(GONE);
        }
    }
}
