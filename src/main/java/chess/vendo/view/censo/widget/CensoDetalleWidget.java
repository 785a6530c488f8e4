/*
 * Inflates a detail layout into this LinearLayout and fills its text from the census record passed
 * in; the three-argument constructor inflates before loading data, because loadViewData needs the
 * text view already found.
 */
package chess.vendo.view.censo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.CensoClienteDao;
import chess.vendo.persistences.DatabaseManager;

/**
 * Shows the message of a client census; the container is hidden when there is no message.
 */
public class CensoDetalleWidget extends LinearLayout {

	public final static int LAYOUT_ID = R.layout.widget_detalle;

	private CensoClienteDao censoCliente;
	private TextView detalle_tv_desc;
	private Context mContext;
	private DatabaseManager manager;
	
	public CensoDetalleWidget(Context context, CensoClienteDao censoCliente, DatabaseManager manager) {
		super(context);
		this.censoCliente = censoCliente;
		mContext = context;
		this.manager = manager;
		loadViewComponents();
		loadViewData();
	}
	
	/**
	 * This constructor inflates nothing and leaves the record null, so neither load method runs.
	 */
	public CensoDetalleWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void loadViewComponents() {
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this);
		detalle_tv_desc = 	(TextView) findViewById(R.id.detalle_tv_desc);
	}

	private void loadViewData() {
		// A null or empty message hides the container and leaves the text view unset.
		if (censoCliente.getMsj() == null || censoCliente.getMsj().equals("")) { //Si no tiene mensajes salimos de aqui
			findViewById(R.id.detalle_Container).setVisibility(GONE);
			return;
		}

		// Visibility is set on both paths, so the container is shown whenever a message exists.
		findViewById(R.id.detalle_Container).setVisibility(VISIBLE);
		
		detalle_tv_desc.setText(censoCliente.getMsj());
		
	}
	
	
}
