/*
 * Shows bonification totals for one client, chosen by the IDCLIENTE_SELECCIONADO extra, and opens
 * a per-article detail dialog when a row is tapped. onCreate resolves the client and fills the
 * header, while onResume reloads the list each time the activity comes to the foreground,
 * including right after onCreate. Each CustomAdapter row sums all detail records for its article
 * and client. Tapping a row calls dialogGenerico_detalleBonificacion, whose
 * CustomAdapterDetalleBonificacionDialog lists those same records one by one with their alert
 * titles. The field lista_detalleBonificacion is shared and rewritten by both refrescaGrilla and
 * the row adapter.
 */
package chess.vendo.view.planunico.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import chess.vendo.R;
import chess.vendo.dao.AlertaNegociacionDao;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DetalleBonificacionesDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.PDVEncabezado;

import java.util.ArrayList;
import java.util.List;

public class Bonificaciones extends Actividad {

    public BroadcastReceiver broadcastReceiver;

    private Spinner sp_selector;
    private PDVEncabezado pdvEncabezadoWidget;
    private ListView lv_bon;
    private Button btn_bonificaciones;

    private Cliente clienteSel;
    private ProgressDialog pdialog;
    private DatabaseManager manager;

    public ArrayList<String> values = new ArrayList<String>();

    private CustomAdapterDetalleBonificacionDialog cadapterDialog;
    /**
     * Set to the client's full list by refrescaGrilla, then replaced with one article's records
     * each time CustomAdapter draws a row. The adapter keeps its own reference, so these
     * reassignments do not change the rows shown.
     */
    private List<DetalleBonificacionesDao> lista_detalleBonificacion;

    /**
     * The dismiss handlers read this field rather than a local, so they close whichever dialog it
     * holds at that moment.
     */
    public Dialog dialogDetalleBonif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonificaciones);


        this.setTitle(getString(R.string.bonificaciones));

        manager = DatabaseManager.getInstance(getApplicationContext());

        // The manager is set just above, so this null check only reruns getInstance through
        // checkDatabaseManager.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {

            if (manager == null) {
                checkDatabaseManager();
            }

            clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
        }
        if (clienteSel == null) {
            this.finish();
        }

        pdvEncabezadoWidget = (PDVEncabezado) findViewById(R.id.pdvDataWidget);
        pdvEncabezadoWidget.loadViewData(clienteSel, this);
        lv_bon = (ListView) findViewById(R.id.lv_bon);

        initToolbar(getResources().getString(R.string.acciones), this);
    }

    /**
     * Runs after onCreate and on every return to the screen, so the list is queried again each
     * time. checkDatabaseManager comes first because refrescaGrilla reads manager directly.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkDatabaseManager();
        refrescaGrilla();
    }

    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list adapter with a new CustomAdapter over the client's current detail records.
     * If building or setting the adapter throws, a short toast is shown and the screen closes; the
     * query sits outside the try, so its exceptions are not caught here.
     */
    private void refrescaGrilla() {
        lista_detalleBonificacion = manager.obtenerDetalleBonificacionesPorCliente(clienteSel.getCli());
        try {
            CustomAdapter adapter = new CustomAdapter(lista_detalleBonificacion);
            lv_bon.setAdapter(adapter);
        } catch (Exception e) {
            Toast.makeText(Bonificaciones.this, "Error cargando bonificaciones", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Full-screen translucent dialog for one article. If tip is "GP" the title is dslin, any other
     * non-null tip gives an empty title, and a null tip falls back to the article description
     * (empty when the article is not stored).
     */
    public void dialogGenerico_detalleBonificacion(DetalleBonificacionesDao detalleBonificacion) {
        try {
            // The translucent no-title theme makes the dialog cover the screen, and the window
            // animation is assigned before the content view is set.
            dialogDetalleBonif = new Dialog(Bonificaciones.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialogDetalleBonif.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

            LayoutInflater inflaterBtn = getLayoutInflater();
            View viewBtn = inflaterBtn.inflate(R.layout.dialog_detallebonif, null);
            final TextView tv_neg = (TextView) viewBtn.findViewById(R.id.tv_art);

            ListView listaDV = (ListView) viewBtn.findViewById(R.id.listaDV);

            // Points the activity's pdvEncabezadoWidget field at the header inside the dialog
            // layout, so after this call the field no longer refers to the screen's own header.
            pdvEncabezadoWidget = (PDVEncabezado) viewBtn.findViewById(R.id.pdvDataWidget);
            // A failed client lookup or header load is ignored, and the dialog header stays
            // unfilled.
            try {
                Cliente mCliente = manager.obtenerClientexCli(detalleBonificacion.getCli());
                pdvEncabezadoWidget.loadViewData(mCliente, Bonificaciones.this);
            } catch (Exception e) {
            }

            View btn_volver = viewBtn.findViewById(R.id.btn_volver);
            btn_volver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDetalleBonif.dismiss();
                }
            });

            if (detalleBonificacion.getTip() != null) {
                tv_neg.setText((detalleBonificacion.getTip().equals("GP") ? detalleBonificacion.getDslin() : ""));
            } else {
                try {
                    tv_neg.setText(manager.obtenerArticuloxId(detalleBonificacion.getCod()).getDes());
                } catch (Exception e) {
                    tv_neg.setText("");
                }
            }

            // Loads every detail record for this article and client, the same query the row used
            // for its totals, so the dialog lists the records that were summed.
            List<DetalleBonificacionesDao> list_dv = manager.obtenerDetalleBonificaciones_Por_Cod_articulo(detalleBonificacion.getCod(), detalleBonificacion.getCli());

            cadapterDialog = new CustomAdapterDetalleBonificacionDialog(getApplicationContext(),list_dv);
            listaDV.setAdapter(cadapterDialog);


            dialogDetalleBonif.setContentView(viewBtn);
            // With cancelable false, back and outside-touch cancelling are off. The key listener
            // below handles back itself and returns true for every key, so no key event reaches
            // the dialog's default handling.
            dialogDetalleBonif.setCancelable(false);
            dialogDetalleBonif.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialogDetalleBonif.dismiss();
                    }
                    return true;
                }
            });
            dialogDetalleBonif.setTitle("");
            dialogDetalleBonif.show();
            Util.vibrar(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ViewHolder {
        String art;
        String negocio;
        float dsc_fac;
        float blt_var;
        int blt_fijo;
        int cod;

        public ViewHolder() {
        }

        public String getArt() {
            return art;
        }

        public void setArt(String art) {
            this.art = art;
        }

        public String getNegocio() {
            return negocio;
        }

        public void setNegocio(String negocio) {
            this.negocio = negocio;
        }

        public float getDsc_fac() {
            return dsc_fac;
        }

        public void setDsc_fac(float dsc_fac) {
            this.dsc_fac = dsc_fac;
        }

        public float getBlt_var() {
            return blt_var;
        }

        public void setBlt_var(float blt_var) {
            this.blt_var = blt_var;
        }

        public int getBlt_fijo() {
            return blt_fijo;
        }

        public void setBlt_fijo(int blt_fijo) {
            this.blt_fijo = blt_fijo;
        }

        public int getCod() {
            return cod;
        }

        public void setCod(int cod) {
            this.cod = cod;
        }
    }

    // ADAPTER
    public class CustomAdapter extends BaseAdapter {
        private List<DetalleBonificacionesDao> list_items;
        private TextView tv_art;
        private TextView tv_dsc_fac;
        private TextView tv_blt_var;
        private TextView tv_blt_fijo;
        private TextView tv_cod;
        private TextView tv_neg;

        private LinearLayout ln_main;

        /**
         * Holds the list passed in by refrescaGrilla; reassigning the outer
         * lista_detalleBonificacion field does not replace this reference.
         */
        public CustomAdapter(List<DetalleBonificacionesDao> list) {
            this.list_items = list;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                // mContext is not declared in this adapter, so it resolves to a field in the
                // enclosing activity's scope. A recycled convertView skips inflation.
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.iconrow_bonif, null);
            }

            ln_main = (LinearLayout)v.findViewById(R.id.ln_main);

            final int pos = position;
            tv_art = (TextView) v.findViewById(R.id.txt_art);
            tv_dsc_fac = (TextView) v.findViewById(R.id.txt_dsc_fac);
            tv_blt_var = (TextView) v.findViewById(R.id.txt_blt_var);
            tv_blt_fijo = (TextView) v.findViewById(R.id.txt_blt_f);
            tv_cod = (TextView) v.findViewById(R.id.txt_cod);
            tv_neg = (TextView) v.findViewById(R.id.txt_neg);

            if (list_items.get(position) != null) {

                final DetalleBonificacionesDao detalleBonif = list_items.get(position);

                try {
                    String negocio = detalleBonif.getNegocio();
                    // The business description decides how the whole row is drawn. Any exception
                    // from these lookups is printed by the catch below, and the row is returned as
                    // it stands.
                    String descNeg = manager.obtenerNegocioDao_porIdNegocio(negocio).getDescripcion();

                    // If the business has no description, the row's texts and click listener are
                    // cleared, and a console line is printed.
                    if(descNeg!=null && !descNeg.equals("")){
                        // The article label follows the same tip rule as
                        // dialogGenerico_detalleBonificacion.
                        if (detalleBonif.getTip() != null) {
                            tv_art.setText((detalleBonif.getTip().equals("GP") ? detalleBonif.getDslin() : ""));
                        } else {
                            try {
                                tv_art.setText(manager.obtenerArticuloxId(detalleBonif.getCod()).getDes());
                            } catch (Exception e) {
                                tv_art.setText("");
                            }
                        }
                        tv_cod.setText("#"+String.valueOf(detalleBonif.getCod()));
                        tv_neg.setText(descNeg);

                        // Totals cover every detail record for the row's article and client, not
                        // just this entry, and the query overwrites the shared list field.
                        // Example: records with bonif 5 and 2.5, bltvar 0 and 0, and bltfij 3 and
                        // 1 give 7.5 formatted by Util.redondearDecimales_float plus "%", a
                        // variable total shown as "0%", and a fixed total shown as "4".
                        lista_detalleBonificacion = manager.obtenerDetalleBonificaciones_Por_Cod_articulo(detalleBonif.getCod(), detalleBonif.getCli());
                        float dsc_fac_temp = 0;
                        float blt_var_temp = 0;
                        float blt_fijo_temp = 0;

                        for (DetalleBonificacionesDao detalle : lista_detalleBonificacion) {
                            dsc_fac_temp += detalle.getBonif();
                            blt_fijo_temp += detalle.getBltfij();
                            blt_var_temp += detalle.getBltvar();
                        }

                        tv_dsc_fac.setText(dsc_fac_temp == 0 ? "0%" : Util.redondearDecimales_float(dsc_fac_temp) + "%");
                        tv_blt_var.setText(blt_var_temp != 0 ? (Util.redondearDecimales_float(blt_var_temp) + "%") : "0%");
                        // The fixed total is summed as a float and cast to int, which drops any
                        // fraction, so 4.6 shows as "4".
                        tv_blt_fijo.setText(String.valueOf(((int) blt_fijo_temp)));


                            ln_main.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {


                                    // Even positions get one background drawable and odd positions
                                    // another. The background is applied to the tapped row before
                                    // the dialog opens.
                                    if(pos%2==0)//PAR
                                    {
                                        v.setBackgroundResource(R.drawable.ab_transparent_quilmes);
                                    }else //IMPAR
                                    {
                                        v.setBackgroundResource(R.drawable.selectable_gray_background);

                                    }
                                    dialogGenerico_detalleBonificacion(detalleBonif);
                                }
                            });
                    }else{
                        // Every text and the click listener are cleared because convertView may
                        // come from a row that did have a business description and a listener.
                        tv_art.setText("");
                        tv_cod.setText("");
                        tv_neg.setText("");
                        tv_dsc_fac.setText("");
                        tv_blt_var.setText("");
                        tv_blt_fijo.setText("");
                        ln_main.setOnClickListener(null);
                        System.out.println("negociacion:"+negocio+"-desc descnegocio "+descNeg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return v;
        }
    }

    class CustomAdapterDetalleBonificacionDialog extends BaseAdapter {
        private Context mContext;
        private List<DetalleBonificacionesDao> list_items;

        public CustomAdapterDetalleBonificacionDialog(Context c, List<DetalleBonificacionesDao> list) {
            mContext = c;
            this.list_items = list;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            final DetalleBonificacionesDao detalleBonificacion = list_items.get(position);

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.iconrow_detalle_bonificacion, null);
            }


            // Each drawn row runs one alert lookup keyed by the record's idctr and cli.
            AlertaNegociacionDao alertaNeg = manager.obtenerAlertaNegociacionesDao_porIdCtr(detalleBonificacion.getIdctr(), detalleBonificacion.getCli());

            TextView mTvAlerta = (TextView) v.findViewById(R.id.tv_titulo);
            TextView mtv_factura = (TextView) v.findViewById(R.id.tv_factura);
            TextView mtv_bulto = (TextView) v.findViewById(R.id.tv_bulto);
            TextView mtv_porcentaje = (TextView) v.findViewById(R.id.tv_porcentaje);

            if (list_items.get(position) != null &&list_items.size()>0) {
                // Rows whose contract has no alert are shown empty.
                if(alertaNeg!=null)
                {
                    mTvAlerta.setText(alertaNeg.getDescripcion());
                    mTvAlerta.setTypeface(null, Typeface.BOLD);

                    // Unlike the main list, these values are per record and not summed. A zero
                    // bonif or bltvar shows "0%", other values go through
                    // Util.redondearDecimales_float with "%" appended, and bltfij is shown as
                    // stored.
                    float dsc_fac_temp = detalleBonificacion.getBonif();
                    mtv_factura.setText(dsc_fac_temp == 0 ? "0%" : Util.redondearDecimales_float(detalleBonificacion.getBonif()) + "%");
                    mtv_porcentaje.setText(detalleBonificacion.getBltvar() != 0 ? (Util.redondearDecimales_float(detalleBonificacion.getBltvar()) + "%") : "0%");
                    mtv_bulto.setText(String.valueOf(detalleBonificacion.getBltfij()));
                } else {
                    mTvAlerta.setText("");
                    mtv_factura.setText("");
                    mtv_porcentaje.setText("");
                    mtv_bulto.setText("");
                }
            }
            return v;
        }
    }
}
