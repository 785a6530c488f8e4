/*
 * Lists the records returned by obtenerInversionesPorCliente for the client picked on the previous
 * screen. onCreate gets the database manager, finds the client from the IDCLIENTE_SELECCIONADO
 * extra and fills the header. cargaLista then loads the list into CustomAdapter and scrolls to the
 * end, or shows a message and closes when the list is null or empty. The adapter shows each
 * record's description, code and quantity in the same row layout that DevolucionSalida uses. It
 * also builds an ExpandCollapseInversiones that shares the manager, ListView and adapter.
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
import android.widget.Toast;

import chess.vendo.R;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Comodatos;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.widget.PDVEncabezado;
import chess.vendo.view.planunico.adapters.ExpandCollapseInversiones;

import java.util.List;

/*
 * Activity que muestra y permite ver las Inversiones asignadas a los clientes
 */
public class Inversiones extends Actividad {
    
    // Manager BD
    private DatabaseManager manager;
    private List<Comodatos> listaInversiones;
    private CustomAdapter customAdapter;
    private ListView listaCom;
    public BroadcastReceiver broadcastReceiver;
    private Comodatos inversion;
    private Cliente clienteSel;
    private PDVEncabezado pdvEncabezadoWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_inversiones);
        
		listaCom  = (ListView) findViewById(R.id.lista);

        // obtenemos el id de cliente que viene por parametro desde la actividad anterior
        if(this.getIntent().getExtras() != null){
            if (this.getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null){
                // seteo el cliente seleccionado
                if (manager == null ) {
                    // The manager field starts out null in this class and nothing sets it earlier,
                    // so the manager is obtained through this call.
                    this.checkDatabaseManager();
                }
                this.clienteSel = manager.obtenerClientexCli(this.getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
            }
        }
        if (this.clienteSel == null){
            this.finish();
            return;
        }

        //Encabezado de Cliente
        this.pdvEncabezadoWidget = (PDVEncabezado) this.findViewById(R.id.pdvDataWidget);
        this.pdvEncabezadoWidget.loadViewData(this.clienteSel, this);

     	cargaLista();

        this.initToolbar(getResources().getString(R.string.inversiones), this);
    }

    public void salir(View v) {
        finish();
    }

    /*
     * Completar grilla con las inversiones del cliente
     */
    private void cargaLista() {
        // Records are looked up by the client's cli code, using the manager obtained during the
        // client lookup.
        this.listaInversiones = this.manager.obtenerInversionesPorCliente(clienteSel.getCli());
        //si el cliente no tiene inversiones debe salir con un mensaje.
        if (listaInversiones == null || (listaInversiones != null && listaInversiones.isEmpty())) {
            // Both null and empty results lead here: a short message, then finish. The return
            // keeps the adapter from being built.
            Toast.makeText(this, getString(R.string.el_cliente_no_dispone_inversiones), Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        if(listaInversiones.size()>0){
            customAdapter = new CustomAdapter(this, listaInversiones, listaCom);
		 	listaCom.setAdapter(customAdapter);
            // This moves to the last index; with 3 records it selects position 2.
            listaCom.setSelection(listaInversiones.size() - 1);   //Colocamos cursor al final de la lista
        }
    }

    //check si manager esta instanciado
    private void checkDatabaseManager() {
        try {
            if (this.manager == null) {
                // If getInstance throws, the exception is only logged and the field stays null.
                this.manager = DatabaseManager.getInstance(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Custom adapter for displaying an expandable row
     */
    public class CustomAdapter extends BaseAdapter {
        
        // Member variables
    	private List<Comodatos> mItems;
        private Context mContext;
        private ExpandCollapseInversiones mExpandManager;
        private TextView tv_descrip;
        private TextView tv_codigo;
        private TextView tv_cantidad;

        public CustomAdapter(Context context, List<Comodatos> lista, ListView listaCom) {
            // Save context and list reference
            mContext = context;
            mItems = lista;
            // The expand helper gets the ids of the row wrapper and of the expandable section, the
            // application context, the shared manager, the ListView and this adapter.
            mExpandManager = new ExpandCollapseInversiones(R.id.comodatos_front_row_wrapper, R.id.comodatos_product_front_row_expandable, mContext.getApplicationContext(), manager, listaCom, this);
        }
 
        public long getItemId(final int position) {
            // Row ids come from the records' own ids.
            return (mItems.get(position).getId());
        }
        
        public int getCount(){
            return mItems.size();
        }
        
        public Comodatos getItem(int positionValue) { 
           return mItems.get(positionValue); 
        }
      
        public View getView(final int position, View v, ViewGroup parent) {
            // The shared inversion field is overwritten on every bind and holds the record
            // rendered last.
            inversion = getItem(position);
        	// Check if the View passed here is null (it will be null for the first ITEM rows that the list encounters)
            if(v == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // No view holder is used, so the TextViews below are looked up again on every
                // call.
                v = inflater.inflate(R.layout.comodatos_item_browser, null); 
            } 

            tv_descrip = (TextView) v.findViewById(R.id.product_description);
            tv_codigo = (TextView) v.findViewById(R.id.product_code);
            tv_cantidad = (TextView) v.findViewById(R.id.product_quantity);

            tv_descrip.setText(mItems.get(position).getDescripcion());
            // The code is prefixed with a hash sign; for example, code 40 is shown as #40.
            tv_codigo.setText("#" + String.valueOf(mItems.get(position).getCod()));
            // A zero quantity is shown as "0...", and any other quantity is shown as the plain
            // number.
            if(mItems.get(position).getCant() == 0){
            	tv_cantidad.setText(String.valueOf(mItems.get(position).getCant()) + "...");
            } else {
            	tv_cantidad.setText(String.valueOf(mItems.get(position).getCant()));
            }

            return v; 
        }
    }
}
