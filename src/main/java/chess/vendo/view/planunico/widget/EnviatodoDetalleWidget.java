/*
 * Builds a detail row that shows a message passed in by the caller and hides its container when
 * there is nothing to show. The three-argument constructor stores the text in mensaje, then
 * inflates the layout and finds the TextView before loadViewData fills it.
 */
package chess.vendo.view.planunico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.persistences.DatabaseManager;

public class EnviatodoDetalleWidget extends LinearLayout {
    private Context mContext;
    private String enviatodo;
    private TextView enviatodo_tv_detalle;
    private DatabaseManager manager;
    public static final int LAYOUT_ID = R.layout.widget_enviartodo;
    String mensaje;

    public EnviatodoDetalleWidget(Context context, String enviatodo,  DatabaseManager manager) {
        super(context);
        this.mensaje = enviatodo;
        mContext = context;
        this.manager = manager;
        loadViewComponents();
        loadViewData();
    }

    /**
     * Only calls the superclass constructor, so no layout is inflated and mensaje stays null.
     */
    public EnviatodoDetalleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadViewComponents() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_enviartodo, this);
        enviatodo_tv_detalle = (TextView) findViewById(R.id.enviatodo_tv_detalle);
    }

    private void loadViewData() {
        // A null or empty message sets the container to GONE, so it takes no space. Any other text
        // makes the container visible and is displayed unchanged.
        if (mensaje != null && !mensaje.equals("")){
            LinearLayout _capaPadre = (LinearLayout) findViewById(R.id.enviatodo_Container);
            _capaPadre.setVisibility(View.VISIBLE);
            enviatodo_tv_detalle.setText(mensaje);

        } else {
            LinearLayout _capaPadre = (LinearLayout) findViewById(R.id.enviatodo_Container);
            _capaPadre.setVisibility(View.GONE);
        }
    }
}
