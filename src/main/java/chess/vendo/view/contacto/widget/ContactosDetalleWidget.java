/*
 * Detail panel for one contact, inflated from widget_contactos into this LinearLayout. The contact
 * constructor inflates the layout and looks up its text views before filling them, and that order
 * matters because loadViewData reads the fields loadViewComponents sets. Only the phone and mail
 * views receive data. The other text views are looked up but keep what the layout defines.
 */
package chess.vendo.view.contacto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.ContactosDao;
import chess.vendo.persistences.DatabaseManager;

public class ContactosDetalleWidget extends LinearLayout {
    public static final int LAYOUT_ID = R.layout.widget_contactos;
    private ContactosDao contacto;
    private Context mContext;
    private TextView detalle_tv_domicilio;
    private TextView detalle_tv_puesto;
    private TextView detalle_tv_fijo;
    private TextView detalle_tv_celular;
    private TextView detalle_tv_mail;
    private TextView detalle_tv_web;
    private DatabaseManager manager;
    private boolean esRepitePedido;

    public ContactosDetalleWidget(Context context, ContactosDao contacto, DatabaseManager manager, boolean esRepitePedido) {
        super(context);
        this.contacto = contacto;
        this.mContext = context;
        this.manager = manager;
        this.esRepitePedido = esRepitePedido;
        loadViewComponents();
        loadViewData();
    }

    /**
     * Used when the widget is inflated from XML. In that case no contact is bound and no child
     * layout is inflated.
     */
    public ContactosDetalleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Carga los componentes de la vista que voy a utilizar.
     */
    private void loadViewComponents() {
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this);
        detalle_tv_domicilio = (TextView) findViewById(R.id.tv_domicilio);
        detalle_tv_fijo = (TextView) findViewById(R.id.tv_fijo);
        detalle_tv_celular = (TextView) findViewById(R.id.tv_celular);
        detalle_tv_puesto = (TextView) findViewById(R.id.tv_puesto);
        detalle_tv_mail = (TextView) findViewById(R.id.tv_mail);
        detalle_tv_web = (TextView) findViewById(R.id.tv_web);
    }

    /**
     * Carga los datos a los componentes
     */
    private void loadViewData() {
        // Forces the contact container visible, whatever visibility the layout XML gives it.
        LinearLayout llContactos=(LinearLayout)findViewById(R.id.contactoContainer);
        llContactos.setVisibility(VISIBLE);

        // The contact's telephone fills the landline view.
        detalle_tv_fijo.setText(contacto.getTelefono());
        detalle_tv_mail.setText(contacto.getMail());
    }

}
