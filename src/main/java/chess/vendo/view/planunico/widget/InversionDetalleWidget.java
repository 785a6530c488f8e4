/*
 * Shows the units value of a Comodatos in a detail row built from the comodatos layout, with its
 * container forced visible. Construction inflates that layout and looks up the units TextView
 * first, because loadViewData writes into that view and into the container found in the same
 * inflated layout.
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

public class InversionDetalleWidget extends LinearLayout {

    private Context mContext;
    private Comodatos comodatos;
    private TextView detalle_tv_unidades;
    private DatabaseManager manager;
    public static final int LAYOUT_ID = R.layout.widget_comodatos;


    public InversionDetalleWidget(Context context, Comodatos comodatos, DatabaseManager manager) {
        super(context);
        this.comodatos = comodatos;
        mContext = context;
        this.manager = manager;
        loadViewComponents();
        loadViewData();
    }

    /**
     * Calls only the superclass constructor, so no inflation or data loading takes place here.
     */
    public InversionDetalleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadViewComponents() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_comodatos, this);
        detalle_tv_unidades = (TextView) findViewById(R.id.tv_unidades);


    }

    private void loadViewData() {
        LinearLayout _capaPadre = (LinearLayout) findViewById(R.id.comodatosContainer);
        _capaPadre.setVisibility(View.VISIBLE);
        // The label is the fixed "Unidades: " followed by the value getResto() returns.
        detalle_tv_unidades.setText("Unidades: " + String.valueOf(comodatos.getResto()));

    }
}
