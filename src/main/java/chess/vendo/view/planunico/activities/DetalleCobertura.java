/*
 * Shows the brands for the client picked on the previous screen and highlights the ones the client
 * has coverage for. onCreate finds the client from the IDCLIENTE_SELECCIONADO extra and fills the
 * header. It then calls limpiarMarcasCoberturadas and, for each business from the manager, passes
 * the brand of each of the client's coverage records to setMarcaCoberturada. Last, it asks the
 * manager for the brand list and hands it to BaseAdapterAgr, which draws covered brands larger and
 * in the main colour, and the rest smaller and gray. One DatabaseManager singleton is shared by
 * every step and is checked again in onResume.
 */
package chess.vendo.view.planunico.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.AccionesCliente;
import chess.vendo.dao.AccionesDao;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.CoberturaDao;
import chess.vendo.dao.MarcaDao;
import chess.vendo.dao.NegocioDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.widget.PDVEncabezado;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que genera la vista de detalle de la cobertura de marcas del cliente
 */
public class DetalleCobertura extends Actividad {

    public BroadcastReceiver broadcastReceiver;
    private ListView lv_detalle;
    private ProgressDialog pdialog;
    public BaseAdapterAgr adapterAgr;
    private DatabaseManager manager;
    private List<MarcaDao> listaMarcas;
    private Cliente clienteSel;
    private PDVEncabezado pdvEncabezadoWidget;
    private List<AccionesCliente> accionesCliente;
    private AccionesDao acciones;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detalle_cobertura);

        this.lv_detalle = (ListView) this.findViewById(R.id.lv_detalle);
        setTitle(getString(R.string.cobertura));

        // Instancio DatabaseManager
        this.manager = DatabaseManager.getInstance(getApplicationContext());
        // This must run before the marking loop below, because the adapter later reads
        // isCoberturado from the brands the manager returns.
        this.manager.limpiarMarcasCoberturadas();

        // obtenemos el id de cliente que viene por parametro desde la actividad anterior
        if (this.getIntent().getExtras() != null) {
            // getString with a null default gives null when the key is absent, so the client
            // lookup only runs when the extra was sent.
            if (this.getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
                // seteo el cliente seleccionado
                if (this.manager == null ) {
                    // manager was assigned a few lines above, so this branch only runs if
                    // getInstance returned null.
                    this.checkDatabaseManager();
                }
                this.clienteSel = this.manager.obtenerClientexCli(this.getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
            }
        }
        // Closes the screen when there are no extras, no id, or no client matching the id.
        if (this.clienteSel == null) {
            this.finish();
        }

        // cargo datos widget
        this.pdvEncabezadoWidget = (PDVEncabezado) this.findViewById(R.id.pdvDataWidget);
        this.pdvEncabezadoWidget.loadViewData(this.clienteSel, this);

        //REalizar consulta para saber que datos tenemos de coberturas
        List<NegocioDao> listaNegocios = this.manager.obtenerTodosNegocioDao();
        List<CoberturaDao> listaCobertura = new ArrayList<>();
        try {
            for (NegocioDao negocio : listaNegocios) {
                // listaCobertura is replaced on each pass and holds only the records for this
                // client in this business. For example, two businesses with 3 and 2 records lead
                // to 5 setMarcaCoberturada calls, and a brand found in both is simply marked
                // twice.
                listaCobertura = this.manager.obtenerTodoCoberturaDao_porIdCli_negocio(this.clienteSel.getCli(), negocio.getNegocio());
                //Hay que recorrer la lista obtenida y marcar cada MarcaDao correspondiente como coberturada
                for (CoberturaDao cober : listaCobertura) {
                    this.manager.setMarcaCoberturada(cober.getMarca());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list is read after the marking loop so that the coverage flags are already set.
        this.listaMarcas = this.manager.obtenerMacasAgrupadasPorCoberturadoTrue();
        this.adapterAgr = new BaseAdapterAgr(this.listaMarcas);

        this.lv_detalle.setAdapter(this.adapterAgr);

        this.initToolbar(getResources().getString(R.string.cobertura), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gets the singleton again if the field was lost while the activity was in the background.
        this.checkDatabaseManager();
    }

    //check si manager esta instanciado
    private void checkDatabaseManager() {
        try {
            if (this.manager == null) {
                this.manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over the brand list that holds one row per MarcaDao, with row views reused through
     * ViewHolder.
     */
    public class BaseAdapterAgr extends BaseAdapter {

        private Activity context;
        List<MarcaDao> list_agr;
        private LayoutInflater mInflater;
        private List<MarcaDao> listaMarcas;
        String msjError = "";
        /**
         * This is read only when a row is first inflated, so changing it affects new rows and not
         * recycled ones.
         */
        boolean isVisibleSeparador = true;

        public BaseAdapterAgr(List<MarcaDao> lista_agrupacionfiltro) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            this.mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // The adapter keeps the caller's list object itself and does not copy it.
            this.listaMarcas = lista_agrupacionfiltro;
        }

        public void clear() {
            if (this.listaMarcas != null) {
                // This is the same list object the activity holds in listaMarcas, so clearing it
                // here empties the activity's list too.
                this.listaMarcas.clear();
                this.notifyDataSetChanged();
            }
        }

        public void addAll(List<MarcaDao> lista) {
            // Only the reference is replaced and no refresh is triggered, so the caller must call
            // notifyDataSetChanged afterwards.
            this.listaMarcas = lista;
        }


        @Override
        public int getCount() {

            // Returns zero when there is no list, so the ListView shows no rows instead of
            // failing.
            int tama = 0;
            if (this.listaMarcas != null) {
                tama = this.listaMarcas.size();
            }
            return tama;
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position or a null list gives null instead of an exception.
            try {
                return this.listaMarcas.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows can only be told apart by position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            //retorna el view para renderizar el elemento posicionado en position
            ViewHolder holder;

            // ventana dinamica
            if (convertView == null) {
                // Inflation and the findViewById lookups happen only for new rows. The holder
                // stored in the tag lets recycled rows skip them.
                convertView = mInflater.inflate(R.layout.iconrow_item_title_desc, null);

                // crear un holder con referencia a cada componente del view
                holder = new ViewHolder();
                holder.ln_interno = (LinearLayout) convertView.findViewById(R.id.ln_interno);
                holder.text1 = (TextView) convertView.findViewById(R.id.tv_title);
                holder.text2 = (TextView) convertView.findViewById(R.id.tv_desc);

                int visible;
                if (isVisibleSeparador) {
                    visible = LinearLayout.VISIBLE;
                } else {
                    visible = LinearLayout.GONE;
                }
                LinearLayout ln_separador = ((LinearLayout) convertView.findViewById(R.id.ln_separador));
                // Separator visibility is set only at inflation time.
                ln_separador.setVisibility(visible);

                // asociar el holder con el convertView
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null entry skips the text update for this row.
            if (listaMarcas.get(position) != null && listaMarcas.size() > 0) {

                try {
                    holder.text1.setText(listaMarcas.get(position).getDsmarca());

                    // Both branches set colour and size because a recycled view keeps the style of
                    // the brand it showed before. Covered brands get the main colour at 19, and
                    // uncovered ones get dark gray at 17.
                    if (listaMarcas.get(position).isCoberturado()) {
                        holder.text1.setTextColor(getResources().getColor(R.color.texto_principal));
                        holder.text1.setTextSize(19);
                    } else {
                        holder.text1.setTextColor(getResources().getColor(R.color.grayDark));
                        holder.text1.setTextSize(17);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return convertView;
        }
    }

    private class ViewHolder {
        public LinearLayout ln_interno;
        public TextView text1;
        public TextView text2;
    }

    /**
     * It is public and takes a View, which is the signature Android needs for an android:onClick
     * handler.
     */
    public void salir(View v) {
        this.finish();
    }
}
