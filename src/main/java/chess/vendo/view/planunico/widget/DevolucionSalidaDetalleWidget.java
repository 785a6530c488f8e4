/*
 * Builds a detail row that inflates the comodatos layout, makes its container visible and shows
 * the units value taken from the given Comodatos. The three-argument constructor must run
 * loadViewComponents before loadViewData, since the latter writes into the TextView the former
 * looks up.
 */
package chess.vendo.view.planunico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.Comodatos;
import chess.vendo.persistences.DatabaseManager;

public class DevolucionSalidaDetalleWidget extends LinearLayout {

    private Context mContext;
    private Comodatos comodatos;
    private TextView detalle_tv_unidades;
    private DatabaseManager manager;
    public static final int LAYOUT_ID = R.layout.widget_comodatos;


    public DevolucionSalidaDetalleWidget(Context context, Comodatos comodatos, DatabaseManager manager) {
        super(context);
        this.comodatos = comodatos;
        mContext = context;
        this.manager = manager;
        loadViewComponents();
        loadViewData();
    }

    /**
     * Only calls the superclass constructor, so no layout is inflated and no data is loaded.
     */
    public DevolucionSalidaDetalleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadViewComponents() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_comodatos, this);
        detalle_tv_unidades = (TextView) findViewById(R.id.tv_unidades);


    }

    private void loadViewData() {
        LinearLayout _capaPadre = (LinearLayout) findViewById(R.id.comodatosContainer);
        _capaPadre.setVisibility(View.VISIBLE);
        // Prefixes the value returned by getResto() with the fixed label "Unidades: ".
        detalle_tv_unidades.setText("Unidades: " + String.valueOf(comodatos.getResto()));

    }
}
