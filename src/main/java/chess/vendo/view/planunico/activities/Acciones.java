/*
 * Shows the promotion actions of one client, picked by the IDCLIENTE_SELECCIONADO extra, as a
 * single grouped list. onCreate resolves the client through DatabaseManager and closes the screen
 * when none is found, and only then fills the client header widget and calls completarGrilla.
 * completarGrilla looks up the full promotion record for each of the client's action links, sorts
 * the records into priority buckets and flattens them, putting a header row before groups 1 to 3.
 * CustomAdapter draws those header rows, marked by the accion value "grupo", differently from real
 * action rows.
 */
package chess.vendo.view.planunico.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.AccionesCliente;
import chess.vendo.dao.AccionesDao;
import chess.vendo.dao.Cliente;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.widget.PDVEncabezado;

import java.util.ArrayList;
import java.util.List;

public class Acciones extends Actividad {

    public BroadcastReceiver broadcastReceiver;
    private PDVEncabezado pdvEncabezadoWidget;
    private ListView listaAcc;

    private Cliente clienteSel;
    private ProgressDialog pdialog;
    private DatabaseManager manager;
    private CustomAdapter customAdapter;
    /**
     * Client-to-promotion links; each codpromo in them is looked up again to get the full action
     * record.
     */
    private List<AccionesCliente> accionesCliente;
    /**
     * Scratch holder reassigned on every loop pass in completarGrilla; after the loop it holds the
     * last promotion read.
     */
    private AccionesDao acciones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acciones);

        // The manager is fetched before the extras are checked, so the null check below only
        // retries the same getInstance call through checkDatabaseManager.
        manager = DatabaseManager.getInstance(getApplicationContext());
        listaAcc = (ListView) findViewById(R.id.listAcciones);

        if (getIntent().getExtras() != null && getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
            if (manager == null) {
                checkDatabaseManager();
            }
            clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
        }
        // Both a missing extra and an unknown client id end here; the return stops onCreate before
        // the header widget and the list would be filled with a null client.
        if (clienteSel == null) {
            this.finish();
            return;
        }

        pdvEncabezadoWidget = (PDVEncabezado) findViewById(R.id.pdvDataWidget);
        pdvEncabezadoWidget.loadViewData(clienteSel, this);

        completarGrilla();
        initToolbar(getResources().getString(R.string.acciones), this);
    }

    public void salir(View view) {
        this.finish();
    }

    /**
     * Nothing is reloaded here, so the list built in onCreate stays as it was for the life of the
     * activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the display list in two stages: bucket every promotion by prioridad, then append
     * buckets 1, 2 and 3, each behind a header row, and finally bucket 4 with no header. Example:
     * promotions with prioridades 2, 1, 2 and 5 give six rows: header 1, the priority-1 item,
     * header 2, both priority-2 items in query order, then the priority-5 item.
     */
    private void completarGrilla() {
        List<AccionesDao> listaFinal = new ArrayList<AccionesDao>();
        List<AccionesDao> listaPrioridad1 = new ArrayList<AccionesDao>();
        List<AccionesDao> listaPrioridad2 = new ArrayList<AccionesDao>();
        List<AccionesDao> listaPrioridad3 = new ArrayList<AccionesDao>();
        List<AccionesDao> listaPrioridad4 = new ArrayList<AccionesDao>();

        accionesCliente = manager.obtenerAccionesPorCliente(clienteSel.getCli());
        for (AccionesCliente item : accionesCliente){

            acciones = manager.obtenerAccionesPorCodPromo(item.getCodpromo());
            // Any prioridad other than 1, 2 or 3, including 0 or a negative value, falls into the
            // fourth bucket. Each entry is a new AccionesDao copying orden, codpromo, dspromo and
            // accion, so reusing the acciones field on the next pass does not change entries
            // already added.
            if (acciones.getPrioridad() == 1)
                listaPrioridad1.add(new AccionesDao(acciones.getOrden(), acciones.getCodpromo(), acciones.getDspromo(), acciones.getAccion()));
            else
            if (acciones.getPrioridad() == 2)
                listaPrioridad2.add(new AccionesDao(acciones.getOrden(), acciones.getCodpromo(), acciones.getDspromo(), acciones.getAccion()));
            else
            if (acciones.getPrioridad() == 3)
                listaPrioridad3.add(new AccionesDao(acciones.getOrden(), acciones.getCodpromo(), acciones.getDspromo(), acciones.getAccion()));
            else
                listaPrioridad4.add(new AccionesDao(acciones.getOrden(), acciones.getCodpromo(), acciones.getDspromo(), acciones.getAccion()));
        }

        if (listaPrioridad1.size()> 0) {
            // Header rows use orden 0, codpromo 0 and accion "grupo"; the adapter styles rows by
            // that accion text alone, so any row whose accion equals "grupo" is drawn as a header.
            listaFinal.add(new AccionesDao(0,0,"1º Suma ambas bonificaciones","grupo"));
            for (int i=0;i<listaPrioridad1.size(); i++) {
                listaFinal.add(new AccionesDao(listaPrioridad1.get(i).getOrden(), listaPrioridad1.get(i).getCodpromo(), listaPrioridad1.get(i).getDspromo(), listaPrioridad1.get(i).getAccion()));
            }
        }
        if (listaPrioridad2.size()> 0) {
            listaFinal.add(new AccionesDao(0,0,"2º Usa la mayor entre ambas","grupo"));
            for (int i=0;i<listaPrioridad2.size(); i++) {
                listaFinal.add(new AccionesDao(listaPrioridad2.get(i).getOrden(), listaPrioridad2.get(i).getCodpromo(), listaPrioridad2.get(i).getDspromo(), listaPrioridad2.get(i).getAccion()));
            }
        }

        if (listaPrioridad3.size()> 0) {
            listaFinal.add(new AccionesDao(0,0,"3º Reemplaza la bonif. con la de esta promoción","grupo"));
            for (int i=0;i<listaPrioridad3.size(); i++) {
                listaFinal.add(new AccionesDao(listaPrioridad3.get(i).getOrden(), listaPrioridad3.get(i).getCodpromo(), listaPrioridad3.get(i).getDspromo(), listaPrioridad3.get(i).getAccion()));
            }
        }
        // The fourth bucket has no header, so its rows appear directly under the last group above
        // them.
        if (listaPrioridad4.size()> 0){
            for (int i=0;i<listaPrioridad4.size() ;i++) {
                listaFinal.add(new AccionesDao(listaPrioridad4.get(i).getOrden(),listaPrioridad4.get(i).getCodpromo(),listaPrioridad4.get(i).getDspromo(),listaPrioridad4.get(i).getAccion()));
            }
        }

        // With no rows the adapter is never set and the list stays empty.
        if (listaFinal.size() > 0) {
            customAdapter = new CustomAdapter(this, listaFinal);
            listaAcc.setAdapter(customAdapter);
            // Jumps to the last row; the call below then moves the selection to the first row past
            // any ListView header views, and any exception it throws is ignored.
            listaAcc.setSelection(listaFinal.size() - 1);
        }
        try {
            listaAcc.setSelectionAfterHeaderView();
        } catch (Exception e) {}
    }

    /**
     * Fills manager only when it is null; a failing getInstance is printed and manager stays null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ADAPTER
    public class CustomAdapter extends BaseAdapter {
        private TextView tv_descrip;
        private TextView tv_orden_acciones;
        private TextView tv_accion;
        /**
         * Kept as the caller's list reference; getCount and getItem read it directly, and
         * getItemId is just the position.
         */
        private List<AccionesDao> list_items;
        private Button button_error;
        private LinearLayout linearAlerta;
        private Context mContext;

        public CustomAdapter(Context c, List<AccionesDao> list) {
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

            View v = convertView;
            // Reuses convertView when the ListView hands one back and inflates item_acciones only
            // for a new row.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.item_acciones, null);
            }

            tv_descrip = (TextView) v.findViewById(R.id.tv_descripcion);
            tv_orden_acciones = (TextView) v.findViewById(R.id.tv_orden_accion);
            tv_accion = (TextView) v.findViewById(R.id.tv_accion);
            LinearLayout llMainContainer = (LinearLayout) v.findViewById(R.id.ln_maincontainer);

            tv_descrip.setText(list_items.get(position).getDspromo());
            tv_accion.setText(list_items.get(position).getAccion());
            // The order label is "Orden #" plus orden, so orden 3 gives "Orden #3"; header rows
            // get "Orden #0", but that view is hidden below.
            tv_orden_acciones.setText("Orden #"+ String.valueOf(list_items.get(position).getOrden()));

            // Header rows hide the order and action texts and get a gray background with size-14
            // text. The else branch sets visibility and a transparent background back, because a
            // recycled view may last have shown a header.
            if (list_items.get(position).getAccion().equals("grupo")) {
                tv_orden_acciones.setVisibility(View.GONE);
                tv_accion.setVisibility(View.GONE);
                tv_descrip.setTextColor(mContext.getResources().getColor(R.color.texto_principal));
                tv_descrip.setTextSize(14);
                tv_descrip.setHeight(57);
                llMainContainer.setBackgroundResource(R.color.gray_fafafa);
            }
            else {
                llMainContainer.setBackgroundResource(R.color.transparent);
                tv_descrip.setTextColor(mContext.getResources().getColor(R.color.texto_principal));
                tv_descrip.setTextSize(18);
                tv_descrip.setHeight(57);
                tv_orden_acciones.setVisibility(View.VISIBLE);
                tv_accion.setVisibility(View.VISIBLE);
            }
            return v;
        }
    }
}
