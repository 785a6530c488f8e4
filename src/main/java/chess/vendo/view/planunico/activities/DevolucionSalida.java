/*
 * Lists the Comodatos records of the client picked on the previous screen, with an expandable part
 * on each row. onCreate finds the client from the IDCLIENTE_SELECCIONADO extra and fills the
 * header. completarGrilla then loads the client's records into CustomAdapter and scrolls to the
 * end. For each row it binds, the adapter passes the view, the record and the position to
 * ExpandCollapseDevolucionSalida. That object is built with the same database manager, ListView
 * and adapter, so it shares their state.
 */
package chess.vendo.view.planunico.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Comodatos;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.widget.PDVEncabezado;
import chess.vendo.view.planunico.adapters.ExpandCollapseDevolucionSalida;

import java.util.List;

public class DevolucionSalida extends Actividad {
    
    // Manager BD
    private DatabaseManager manager;
    private List<Comodatos> comodatosCliente;
    private CustomAdapter customAdapter;
    private ListView listaCom;
    public BroadcastReceiver broadcastReceiver;
    private Comodatos comodatos;
    private Cliente clienteSel;
    private PDVEncabezado pdvEncabezadoWidget;

        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_devolucion_salida);
        
		listaCom  = (ListView) findViewById(R.id.listaComodatos);

		// The manager is assigned before the client lookup, which needs it.
		this.manager = DatabaseManager.getInstance(this.getApplicationContext());

        // obtenemos el id de cliente que viene por parametro desde la actividad anterior
        if(this.getIntent().getExtras() != null){
            if (this.getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null){
                // seteo el cliente seleccionado
                if (manager == null ) {
                    this.checkDatabaseManager();
                }
                this.clienteSel = manager.obtenerClientexCli(this.getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
            }
        }
        // The return stops setup here, so the header and the list never use a null client.
        if (this.clienteSel == null){
            this.finish();
            return;
        }

        //Encabezado de Cliente
        this.pdvEncabezadoWidget = (PDVEncabezado) this.findViewById(R.id.pdvDataWidget);
        this.pdvEncabezadoWidget.loadViewData(this.clienteSel, this);

     	completarGrilla();

         this.initToolbar(getResources().getString(R.string.devolucion_salida), this);
    }
 
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /*
     * Completar grilla con los comodatos del cliente
     */
    private void completarGrilla() {
        // Records are looked up by the client's cli code.
        this.comodatosCliente = manager.obtenerComodatosPorCliente(clienteSel.getCli());
        // When the client has no records, no adapter is set and the list stays empty.
        if(comodatosCliente.size()>0){
            customAdapter = new CustomAdapter(this, comodatosCliente, listaCom);
		 	listaCom.setAdapter(customAdapter);
            // This moves to the last index; with 4 records it selects position 3.
            listaCom.setSelection(comodatosCliente.size() - 1);   //Colocamos cursor al final de la lista
        }
    }

    /*
     * Custom adapter for displaying an expandable row
     */
    public class CustomAdapter extends BaseAdapter {
        
        // Member variables
    	private List<Comodatos> mItems;
        private Context mContext;
        private ExpandCollapseDevolucionSalida mExpandManager;
        private TextView tv_descrip;
        private TextView tv_codigo;
        private TextView tv_cantidad;

        public CustomAdapter(Context context, List<Comodatos> lista, ListView listaCom) { 
            // Save context and list reference
            mContext = context;
            mItems = lista;
            // The expand helper gets the ids of the row wrapper and of the expandable section, the
            // application context, the shared manager, the ListView and this adapter.
            mExpandManager = new ExpandCollapseDevolucionSalida(R.id.comodatos_front_row_wrapper, R.id.comodatos_product_front_row_expandable, mContext.getApplicationContext(), manager, listaCom, this); 
        }
 
        public long getItemId(final int position) {
            // Row ids come from the records' own ids, so each row is identified by its record.
            return (mItems.get(position).getId());
        }
        
        public int getCount(){
            return mItems.size();
        }
        
        public Comodatos getItem(int positionValue) { 
           return mItems.get(positionValue); 
        }

        public void salir(View v) {
            // This calls finish on the enclosing activity, so it closes the whole screen.
            finish();
        }
      
        public View getView(final int position, View v, ViewGroup parent) {
            // The shared comodatos field is overwritten on every bind and ends up holding
            // whichever record was rendered last.
            comodatos = getItem(position);
        	// Check if the View passed here is null (it will be null for the first ITEM rows that the list encounters)
            if(v == null) { 
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // No view holder is used, so the three TextViews are looked up again on every
                // call.
                v = inflater.inflate(R.layout.comodatos_item_browser, null); 
            } 

            tv_descrip = (TextView) v.findViewById(R.id.product_description);
            tv_codigo = (TextView) v.findViewById(R.id.product_code);
            tv_cantidad = (TextView) v.findViewById(R.id.product_quantity);

            tv_descrip.setText(mItems.get(position).getDescripcion());
            // The code is prefixed with a hash sign; for example, code 125 is shown as #125.
            tv_codigo.setText("#" + String.valueOf(mItems.get(position).getCod()));
            // A zero quantity is shown as "0...", and any other quantity is shown as the plain
            // number.
            if(mItems.get(position).getCant() == 0){
            	tv_cantidad.setText(String.valueOf(mItems.get(position).getCant()) + "...");
            } else {
            	tv_cantidad.setText(String.valueOf(mItems.get(position).getCant()));
            }

            try{
                // This is called on every bind, whether the row is new or recycled, with the
                // current record and position. Any exception is only logged, so the row is still
                // returned.
                mExpandManager.enableFor(v, comodatos, position);
            }catch (Exception e){
                e.printStackTrace();
            }
            
            // We must return the v View
            return v; 
        }
    }

    /**
     * Called from onCreate only when the manager field is still null.
     */
    private void checkDatabaseManager() {
        try {
            if (this.manager == null) {
                this.manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
