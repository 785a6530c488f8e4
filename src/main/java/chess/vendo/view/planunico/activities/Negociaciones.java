/*
 * Shows a client's negotiation alerts or volume objectives. The client is chosen through the id in
 * the IDCLIENTE_SELECCIONADO extra, and a two-option spinner picks which list appears. onCreate
 * resolves the client through DatabaseManager, loads both alert lists once, and wires the spinner
 * so each selection starts a task_refrescagrilla. That task turns the cached alerts into display
 * strings off the UI thread and hands them to the detail StringAdapter in onPostExecute.
 * StringAdapter serves both the spinner and the list, differing only in whether the row separator
 * is shown. A button forwards the same client id to Bonificaciones.
 */
package chess.vendo.view.planunico.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import chess.vendo.R;
import chess.vendo.dao.AccionesCliente;
import chess.vendo.dao.AccionesDao;
import chess.vendo.dao.AlertaNegociacionDao;
import chess.vendo.dao.AlertaObjetivosVolumenDao;
import chess.vendo.dao.Cliente;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.PDVEncabezado;

import java.util.ArrayList;
import java.util.List;

public class Negociaciones extends Actividad {

    private ListView lv_detalle;
    private Spinner sp_selector;
    private Button btn_bonificaciones;
    private DatabaseManager manager;
    private Cliente clienteSel;

    public StringAdapter adapterString_selector;
    public StringAdapter adapterString_detalle;
    public BroadcastReceiver broadcastReceiver;
    private AccionesDao acciones;
    private List<AccionesCliente> accionesCliente;
    private PDVEncabezado pdvEncabezadoWidget;

    private List<AlertaNegociacionDao> lista_negocioacionesDelCliente; //se recupera solo cuando cargo el formulario
    private List<AlertaObjetivosVolumenDao> lista_objetivosVolumenDao; //se recupera solo cuando cargo el formulario

    /**
     * Spinner labels in display order; the spinner adapter keeps this very list, so a spinner
     * position is also an index into it, and the first entry decides which detail list loads
     * first.
     */
    public ArrayList<String> values = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_negociaciones);

        sp_selector = (Spinner) findViewById(R.id.sp_selector);
        btn_bonificaciones = (Button) findViewById(R.id.btn_bonificacion);
        lv_detalle = (ListView) findViewById(R.id.lv_detalle);

        manager = DatabaseManager.getInstance(getApplicationContext());

        // The client id must come in the extras; without it, or if no client matches it,
        // clienteSel stays null and the screen closes below.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
            if (manager == null)
                checkDatabaseManager();

            clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
        }
        if (clienteSel == null) {
            finish();
            // Returning stops onCreate here, since every later step dereferences clienteSel.
            return;
        }

        pdvEncabezadoWidget = (PDVEncabezado) findViewById(R.id.pdvDataWidget);
        pdvEncabezadoWidget.loadViewData(clienteSel, this);

        // Both lists are keyed by the client's cli code; refrescarLista only reformats these
        // cached lists and never queries them again.
        lista_negocioacionesDelCliente = manager.obtenerAlertaNegociacionesDao_porIdCli(clienteSel.getCli());
        lista_objetivosVolumenDao = manager.obtenerAlertaObjetivosVolumenDao_porIdCli(clienteSel.getCli());

        // spinner selector
        values.add(getString(R.string.contraprestaciones));
        values.add(getString(R.string.objetivos_de_volumen));

        // false hides the row separator for the spinner rows; the detail adapter below passes true
        // so list rows show it.
        adapterString_selector = new StringAdapter(false);
        adapterString_selector.addAll(values);

        sp_selector.setAdapter(adapterString_selector);

        // Starts with no items and reports a count of 0 until a task_refrescagrilla hands it a
        // list.
        adapterString_detalle = new StringAdapter(true);

        lv_detalle.setAdapter(adapterString_detalle);

        // listeners
        sp_selector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Spinners report their initial selection too, so the first option's list loads as
            // soon as the screen appears; each later pick starts a fresh background refresh.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    // A refresh runs for either option only when the client has at least one
                    // negotiation alert or volume objective. Position i indexes values because the
                    // spinner adapter holds that same list.
                    if ((!lista_negocioacionesDelCliente.isEmpty() || !lista_objetivosVolumenDao.isEmpty()) && values.get(i) != null) {
                        refrescarLista(values.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_bonificaciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The client code goes under the same extra key this screen reads, so
                // Bonificaciones receives the same client.
                Intent intent = new Intent();
                {
                    intent.setClass(getApplicationContext(), Bonificaciones.class);
                    intent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                    startActivity(intent);
                }
            }
        });

        initToolbar(getResources().getString(R.string.negociaciones), this);
    }


    /**
     * Closes the screen; the View parameter is ignored, matching the signature of a click handler.
     */
    public void salir(View view) {
        finish();
    }

    /**
     * Fallback lookup through mContext, used only when the instance obtained from the application
     * context is null; exceptions are printed and manager may stay null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null)
                manager = DatabaseManager.getInstance(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refrescarLista(String seleccion) {
        try {
            // A new task object is built per call because an AsyncTask instance can execute only
            // once; the string argument is ignored by doInBackground.
            task_refrescagrilla task_refrescagrilla = new task_refrescagrilla(seleccion);
            task_refrescagrilla.execute("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the detail rows for one spinner label in the background and publishes them to
     * adapterString_detalle; the Integer result is always null and unused.
     */
    class task_refrescagrilla extends AsyncTask<String, Void, Integer> {
        List<String> listaDetalle;
        String seleccion;

        public task_refrescagrilla (String seleccion){
            this.seleccion = seleccion;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(Negociaciones.this, getResources().getString(R.string.aguarde_por_favor), Toast.LENGTH_SHORT).show();
            lv_detalle.destroyDrawingCache();
            // Detaching the adapter blanks the list while rows are rebuilt; onPostExecute attaches
            // it again.
            lv_detalle.setAdapter(null);
        }

        @Override
        protected Integer doInBackground(String... strings) {

            listaDetalle = new ArrayList<>();

            // contraprestaciones
            if (seleccion != null && seleccion.equals(getString(R.string.contraprestaciones))) {
                for (AlertaNegociacionDao alerta_negociacion : lista_negocioacionesDelCliente) {
                    try {
                        // Each row is the negotiation's description, a dash and the alert's
                        // description, so business A with alert B gives A-B. If the lookup throws,
                        // for example on a null result, only that alert is skipped.
                        listaDetalle.add(manager.obtenerNegocioDao_porIdNegocio(alerta_negociacion.getNegocio()).getDescripcion() + "-" + alerta_negociacion.getDescripcion());
                    } catch (Exception e) { }
                }
            } else if (seleccion != null && seleccion.equals(getString(R.string.objetivos_de_volumen))) {
                String objetivoF;
                for (AlertaObjetivosVolumenDao alerta_objetivo_volumen : lista_objetivosVolumenDao) {
                    try {
                        // The objective is formatted by Util.redondearDecimales_float and suffixed
                        // with HL, giving rows like Name-value HL; a failing item is dropped the
                        // same way.
                        objetivoF = Util.redondearDecimales_float(alerta_objetivo_volumen.getObj());
                        listaDetalle.add(manager.obtenerNegocioDao_porIdNegocio(alerta_objetivo_volumen.getNegocio()).getDescripcion() + "-" + objetivoF + " HL");
                    } catch (Exception e) { }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer ret) {
            try {
                // Non-empty result: the previous rows are cleared, then the adapter adopts
                // listaDetalle itself rather than a copy.
                if (listaDetalle != null && listaDetalle.size() > 0) {
                    try {
                        adapterString_detalle.clear();
                    } catch (Exception e) { }

                    adapterString_detalle.addAll(listaDetalle);

                } else if (listaDetalle == null || listaDetalle != null && listaDetalle.size() == 0) {
                    try {
                        adapterString_detalle.clear();
                    } catch (Exception e) { }

                    adapterString_detalle.notifyDataSetChanged();
                }

                // Reattaching the adapter undoes the detach in onPreExecute; the visibility toggle
                // and invalidateViews make every visible row redraw.
                adapterString_detalle.notifyDataSetChanged();
                lv_detalle.setAdapter(adapterString_detalle);
                lv_detalle.setVisibility(View.INVISIBLE);
                lv_detalle.setVisibility(View.VISIBLE);
                lv_detalle.invalidateViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ViewHolder {
        public TextView text1;
        public TextView text2;
        public LinearLayout ln_interno;
    }

    /**
     * Serves a list of strings as rows of iconrow_item_title_desc, filling only the title view;
     * used for both the spinner and the detail list.
     */
    public class StringAdapter extends BaseAdapter {
        List<String> list_items = null;
        String msjError = "";
        private LayoutInflater mInflater;
        private android.app.Activity context;

        boolean isVisibleSeparador;

        public StringAdapter(boolean isVisibleSeparador) {
            mInflater = (LayoutInflater) Negociaciones.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.isVisibleSeparador = isVisibleSeparador;
        }

        /**
         * Empties the held list in place and notifies; since addAll stores the caller's list, the
         * caller's list is emptied too. With no list yet it does nothing.
         */
        public void clear() {
            if (list_items != null) {
                list_items.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Replaces the backing list by reference without notifying; callers call
         * notifyDataSetChanged or attach the adapter afterwards, as onCreate and onPostExecute do.
         */
        public void addAll(List<String> newItems) {
            this.list_items = newItems;
        }

        @Override
        public int getCount() {
            if (list_items != null)
                return list_items.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position or a missing list returns null instead of throwing.
            try {
                return list_items.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v = convertView;
            if (v == null) {
                // The separator visibility is fixed per adapter, so it is set once at inflation
                // and recycled rows keep it.
                v = mInflater.inflate(R.layout.iconrow_item_title_desc, null);
                holder = new ViewHolder();
                holder.ln_interno = (LinearLayout) v.findViewById(R.id.ln_interno);
                holder.text1 = (TextView) v.findViewById(R.id.tv_title);
                holder.text2 = (TextView) v.findViewById(R.id.tv_desc);
                // si false seteo la visibildiad en gone, sino visible
                int visible = isVisibleSeparador ? View.VISIBLE : View.GONE;
                LinearLayout ln_separador = (LinearLayout) v.findViewById(R.id.ln_separador);
                ln_separador.setVisibility(visible);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // Only the title is filled; the description view keeps its layout value, and a null
            // item leaves the title untouched, which on a recycled row is the previous item's
            // text.
            if (list_items.get(position) != null && list_items.size() > 0) {
                try {
                    holder.text1.setText(list_items.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return v;
        }
    }
}
