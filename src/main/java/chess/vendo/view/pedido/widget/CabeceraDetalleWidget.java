/*
 * Shows a header's message in the detail layout and hides the whole container when the message is
 * null or empty. The three-argument constructor inflates and fills the view at once, so the header
 * must be non-null by then.
 */
package chess.vendo.view.pedido.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.Cabecera;
import chess.vendo.persistences.DatabaseManager;

public class CabeceraDetalleWidget extends LinearLayout {

    /**
     * The layout is inflated into this view itself, so its children are found with the widget's
     * own findViewById.
     */
    public static final int LAYOUT_ID = R.layout.widget_detalle;
    private TextView detalle_tv_desc;

    private Cabecera cabecera;
    private Context mContext;
    private DatabaseManager manager;

    public CabeceraDetalleWidget(Context context, Cabecera cabecera,DatabaseManager mManager) {
        super(context);
        this.cabecera = cabecera;
        this.mContext = context;
        this.manager = mManager;
        loadViewComponents();
        loadViewData();
    }

    /**
     * Only stores attributes: nothing is inflated and no header is set, so the view stays empty.
     */
    public CabeceraDetalleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void loadViewComponents(){
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(LAYOUT_ID, this);

        this.detalle_tv_desc=(TextView) findViewById(R.id.detalle_tv_desc);
    }

    private void loadViewData() {
        if (cabecera.getMsj()==null || cabecera.getMsj().equals("")){
            ( (LinearLayout) findViewById(R.id.detalle_Container)).setVisibility(View.GONE);
        }else{
            ( (LinearLayout) findViewById(R.id.detalle_Container)).setVisibility(View.VISIBLE);
            detalle_tv_desc.setText(cabecera.getMsj());
        }
    }


}
