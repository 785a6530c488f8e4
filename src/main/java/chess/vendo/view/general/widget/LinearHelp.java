/*
 * Custom LinearLayout that shows a dismissible help banner: a background box with a ListView of
 * messages and a close area. The banner is inflated once from widget_linear_help, and later calls
 * find the same views again. setPromo shows a message built from the first PromoDetalleArticulo on
 * the primary box. setMensajeSugiereSimular shows a given text on the alert box. Tapping the close
 * area hides the list and the banner.
 */
package chess.vendo.view.general.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import chess.vendo.R;
import chess.vendo.view.general.classes.PromoDetalleArticulo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LinearHelp extends LinearLayout {

    public static final int LAYOUT_ID = R.layout.widget_linear_help;

    private LinearLayout ln_help;
    private LinearLayout ln_close_help;
    private ListView lv_lista;

    /**
     * Promotions set through setPromo. Only the first element is turned into text.
     */
    List<PromoDetalleArticulo> listaPromoDetalleArticulo;

    private Typeface typeface_roboto_regular, typeface_bold;
    private Context ctx;

    private Activity activity ;

    /**
     * Starts with no promos, so the banner shows the primary box with no adapter. loadListeners
     * runs second because it needs the close view that loadViewComponents finds.
     */
    public LinearHelp(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            ctx = context;
            this.loadViewComponents();
            this.loadListeners();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }



    /**
     * Shows the message in the banner with the alert background; the layout is inflated only
     * once. A null message sets no adapter, so the list keeps its previous content.
     */
    public void setMensajeSugiereSimular(String mensaje){
        final LayoutInflater inflater = LayoutInflater.from(this.getContext());
        if (ln_help == null) inflater.inflate(R.layout.widget_linear_help, this);
        ln_help = (LinearLayout) findViewById(R.id.ln_help);
        ln_close_help = (LinearLayout) findViewById(R.id.ln_close_help);
        lv_lista = (ListView) findViewById(R.id.lv_help);

        // The alert box sets this message apart from the primary box used for promos.
        int colorId = R.drawable.box_alert;

        ln_help.setBackground(getContext().getResources().getDrawable(colorId));


        typeface_roboto_regular = Typeface.createFromAsset(this.ctx.getAssets(), "OpenSans-Regular.ttf");

        ArrayList<String> stringListpromo = new ArrayList<>();

        if (mensaje != null) {
            stringListpromo.add(mensaje);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ctx, R.layout.list_item_help, R.id.text_view, stringListpromo);
            lv_lista.setAdapter(arrayAdapter);
        }
    }

    /**
     * Runs setup again with the new list on the already inflated views, so the close listener
     * stays attached.
     */
    public void setPromo(List<PromoDetalleArticulo> _listaPromoDetalleArticulo){
        this.listaPromoDetalleArticulo = _listaPromoDetalleArticulo;
        this.loadViewComponents();
    }

    /**
     * Hides the views rather than removing them. Nothing in this class makes the list or banner
     * visible again, so later calls update hidden views.
     */
    private void loadListeners(){
        ln_close_help.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View view) {
                ln_help.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                findViewById(R.id.lv_help).setVisibility(GONE);
                ln_help.setVisibility(GONE);

            }
        });
    }

    private void loadViewComponents() {
        try {
            final LayoutInflater inflater = LayoutInflater.from(this.getContext());
            // Inflated once: setPromo calls this again to refresh the same banner.
            if (ln_help == null) inflater.inflate(R.layout.widget_linear_help, this);
            ln_help = (LinearLayout) findViewById(R.id.ln_help);
            ln_close_help = (LinearLayout) findViewById(R.id.ln_close_help);
            lv_lista = (ListView) findViewById(R.id.lv_help);

            int colorId = R.drawable.box_primary;


            ln_help.setBackground(getContext().getResources().getDrawable(colorId));


            typeface_roboto_regular = Typeface.createFromAsset(this.ctx.getAssets(), "OpenSans-Regular.ttf");

            ArrayList<String> stringListpromo = new ArrayList<>();

            // A null or empty list sets no adapter, so the previous rows stay in place.
            if(this.listaPromoDetalleArticulo != null && !this.listaPromoDetalleArticulo.isEmpty()){

                // solo se muestra el mensaje de la primera promo
                Iterator<PromoDetalleArticulo> iterator = this.listaPromoDetalleArticulo.iterator();
                if (iterator.hasNext()) {
                    PromoDetalleArticulo item = iterator.next();
                    String mensaje = "";

                    // The gift text needs promo, detail and bonus article all present and a zero
                    // bonus. Any other case uses the percentage text. There, a null detallepromo
                    // throws into the catch below and leaves the adapter unchanged.
                    if( item.promo !=  null
                            && item.detallepromo !=  null
                            && item.articuloBonif !=  null
                            && item.detallepromo.getBonif() == 0 ) {
                        // The cast drops any fraction, so 2.9 shows as 2.
                        int cantrega =  (int)item.detallepromo.getCantrega();

                        mensaje = "Con tu compra tenés de regalo " + cantrega + " en artículos seleccionados. ";
                    }else{
                        mensaje = "Con tu compra tenés " + item.detallepromo.getBonif() + "% en artículos seleccionados. ";
                    }
                    stringListpromo.add(mensaje);

                }

                // The adapter always holds exactly one row, the first promo's message.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ctx, R.layout.list_item_help, R.id.text_view, stringListpromo);
                lv_lista.setAdapter(arrayAdapter);
            }


        }catch (Exception ex){
            ex.printStackTrace();
        }
    }



}
