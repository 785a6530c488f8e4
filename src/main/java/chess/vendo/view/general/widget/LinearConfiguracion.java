/*
 * Custom LinearLayout that inflates widget_configuracion to edit one ConfiguracionVo through
 * service, server and port fields, plus a title, a detail text and a status indicator.
 * loadViewData copies the VO into the fields and hides any field whose value is null. setError
 * shows or clears an error on the detail text and the indicator. getConfiguracion writes the
 * edited text back into the same VO and returns it. Tapping the widget passes the full view
 * container to AnimationUtils.verticalExpandTranformation. A VO must be supplied, by loadViewData
 * or by the three-argument constructor, before setError or getConfiguracion is called.
 */
package chess.vendo.view.general.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.view.general.util.AnimationUtils;
import chess.vendo.view.general.util.ConfiguracionVo;

public class LinearConfiguracion extends LinearLayout {

    public static final int LAYOUT_ID = R.layout.widget_configuracion;

    private LinearLayout compactViewContainer;
    private LinearLayout fullViewContainer;

    private TextView compactComerceName;
    private TextView compactAddress;
    private TextView compactCodPdv;

    private TextView tvTitulo;
    private TextView tv_detalle;
    private EditText edt_servicio;
    private EditText edt_pto;
    private EditText edt_servidor;
    private View view_status;

    private ConfiguracionVo configuracion;
    private String error ;

    private Context ctx;
    private Activity activity;


    /**
     * Layout-inflation constructor. It leaves configuracion and activity null until loadViewData
     * runs, and setup exceptions are only printed.
     */
    public LinearConfiguracion(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            this.ctx = context;
            this.loadViewComponents();
            this.loadListeners();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The VO is stored after the views and listeners exist. Unlike the other constructor, setup
     * exceptions propagate to the caller.
     */
    public LinearConfiguracion(Context context,Activity activity, ConfiguracionVo configuracionvo) {
        super(context);
        this.ctx = context;
        this.activity = activity;
        this.loadViewComponents();
        this.loadListeners();

        this.configuracion = configuracionvo;
    }


    /**
     * Inflates into this view itself, so the findViewById calls below search the inflated
     * children.
     */
    private void loadViewComponents() {
        try {
            final LayoutInflater inflater = LayoutInflater.from(this.getContext());
            inflater.inflate(R.layout.widget_configuracion, this);



            this.compactViewContainer = (LinearLayout) this.findViewById(R.id.compactViewContainer);
            this.fullViewContainer = (LinearLayout) this.findViewById(R.id.fullViewContainer);

            this.tvTitulo = this.findViewById(R.id.tv_titulo);
            this.tv_detalle = this.findViewById(R.id.tv_detalle);
            this.edt_servicio = this.findViewById(R.id.edt_servicio);
            this.edt_servidor = this.findViewById(R.id.edt_servidor);
            this.edt_pto = this.findViewById(R.id.edt_pto);
            this.view_status = this.findViewById(R.id.view_status);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void loadListeners(){
        this.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearConfiguracion.this.switchView();
            }
        });
        // Returning false leaves the long press unconsumed.
        this.setOnLongClickListener(new LinearLayout.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
    }

    public final void switchView() {
        AnimationUtils.verticalExpandTranformation(fullViewContainer);
    }


    /**
     * Fills the fields from the VO. _esEditable affects only the server field, and only when a
     * server value is present.
     */
    public final void loadViewData(ConfiguracionVo configuracion , Activity _activity,boolean _esEditable){

        this.configuracion = configuracion;
        this.activity = _activity;

        tvTitulo.setText(configuracion.getDescripcion());

        tvTitulo.setTextSize(16);

        this.compactViewContainer.setPadding(0, 0, 0, 0);

        tv_detalle.setVisibility(View.VISIBLE);

        int width = getResources().getDisplayMetrics().widthPixels;
        int heigth = getResources().getDisplayMetrics().heightPixels;

        try{
            // The indicator starts hidden, and only the error check below shows it again.
            this.view_status.setVisibility(INVISIBLE);

            boolean okservicio = false;
            boolean okservidor = false;

            if(configuracion.getServicio() != null && !configuracion.getServicio().equals("")){
                edt_servicio.setText(configuracion.getServicio());
                okservicio = true;
            }
            if(configuracion.getServidor() != null && !configuracion.getServidor().equals("")){
                edt_servidor.setText(configuracion.getServidor());
                edt_servidor.setEnabled(_esEditable);
                okservidor = true;
            }
            if(configuracion.getPuerto() != null && !configuracion.getPuerto().equals("")){
                edt_pto.setText(configuracion.getPuerto());
            }
            if(configuracion.getMensaje() != null && !configuracion.getMensaje().equals("")){
                tv_detalle.setText(configuracion.getMensaje());
                tv_detalle.setTextColor(getResources().getColor(R.color.text_description));
            }

            // Only null hides a field. An empty string keeps the field visible but blank.
            if(configuracion.getServicio() == null){
                edt_servicio.setVisibility(View.GONE);
            }
            if(configuracion.getServidor() == null){
                edt_servidor.setVisibility(View.GONE);
            }
            if(configuracion.getPuerto() == null){
                edt_pto.setVisibility(View.GONE);
            }
            // The indicator shows only when service or server is missing and an error was already
            // set through setError.
            if(okservicio == false || okservidor == false  ){
                if(this.error != null && !this.error.equals("")) {
                    this.view_status.setVisibility(VISIBLE);
                }
            }
            // Runs after the message branch, so the detail text ends red whenever this point is
            // reached.
            tv_detalle.setTextColor(getResources().getColor(R.color.red_alerts));

        }catch (Exception ex2){
            ex2.printStackTrace();
        }

    }

    public String getError() {
        return error;
    }

    /**
     * The first branch applies to a null or empty error. Any other value shows the indicator and
     * red text.
     */
    public void setError(String error) {
        this.error = error;
        // Needs configuracion to be set. With the layout constructor, calling this before
        // loadViewData throws NullPointerException.
        this.configuracion.setError(error);

        // Hidden first, so only this call's branches decide whether the indicator shows.
        this.view_status.setVisibility(INVISIBLE);

        if(error == null || error.equals("")) {
            this.tv_detalle.setText(this.error);
            tv_detalle.setTextColor(getResources().getColor(R.color.text_description));
        }else{
            this.tv_detalle.setText(this.error);
            this.view_status.setVisibility(VISIBLE);
            tv_detalle.setTextColor(getResources().getColor(R.color.red_alerts));
        }
    }



    /**
     * Copies the current text of all three fields into the stored VO, hidden fields included. A
     * field hidden for a null value therefore returns whatever text it holds, not null.
     */
    public ConfiguracionVo getConfiguracion(){
        this.configuracion.setServicio(edt_servicio.getText().toString());
        this.configuracion.setServidor(edt_servidor.getText().toString());
        this.configuracion.setPuerto(edt_pto.getText().toString());

        return this.configuracion;
    }

}
