/*
 * Searches the locally stored clients by name, address or id, from typed text or a voice
 * recognition result, and lists the matches. Tapping a match looks for it in the shared list
 * `Cliente.listaClientes`. If it is there, the screen saves its index in the "POSICIONSELECTED"
 * preference and closes. If it is missing there but present among all stored clients, a dialog
 * offers to add it as an off-route client before selecting it. The static `manager` is created in
 * `onCreate` before any query runs, and `idVisita` is reloaded from preferences before each result
 * list is built so that rows can colour client ids by visit day.
 */
package chess.vendo.view.cliente.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import chess.vendo.R;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;

import java.util.ArrayList;
import java.util.List;

public class BusquedaAvanzada extends Actividad implements TextWatcher {

	public final String TAG = BusquedaAvanzada.class.getCanonicalName();
	public static List<chess.vendo.dao.Cliente> listaClientes;
	public static Activity actividadCliente;
	/**
	 * Only a result with this request code and `RESULT_OK` is handled in `onActivityResult`.
	 */
	private static final int REQUEST_CODE = 1234;
	public static DatabaseManager manager;
	private CustomAdapterBusqueda adapterBusqueda;
	private ListView listaBusqueda;
	private ImageView imbVolver;
	private LinearLayout lnContenedor;
	private EditText edtBuscarEnLista;
	private String idVisita;
	public BroadcastReceiver broadcastReceiver; 
	/**
	 * Index in `Cliente.listaClientes` of a client appended from the dialog, saved as the selected
	 * position.
	 */
	private int posicionEncontrado = -1;
	/**
	 * Read by the adapter each time a row is drawn, to choose the fantasy name over the plain
	 * name.
	 */
	boolean muestraFantasia = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busqueda);
		setTitle("");
		
		actividadCliente = this;
		// The manager must exist before the company parameters and any search query below.
		checkDatabaseManager();
		
		// Loads the company parameters only when no earlier screen has loaded them.
		if(Cliente.parametrosUsuario==null){
			Cliente.parametrosUsuario = manager.obtenerEmpresa();
		}
		
		listaBusqueda 	= (ListView)findViewById(R.id.listViewBusqueda);
		lnContenedor	= (LinearLayout)findViewById(R.id.linearContenedorGral);
		
		edtBuscarEnLista = (EditText)findViewById(R.id.editTextFiltroBusqueda);
		edtBuscarEnLista.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter runs the search. Returning false lets the key event continue to the
                // field's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    buscarArticulosEnLista(listaBusqueda);
                }
				return false;
			}
		});
		imbVolver = (ImageView) findViewById(R.id.imbBack);
		imbVolver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listaBusqueda.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				boolean clienteEncontrado = false;
				boolean existeEnPreventa = false;
				chess.vendo.dao.Cliente cli;
				int nroCliente = 0;
				// Any exception here, such as a null item, is only logged and the screen stays
				// open.
				try{
					cli = (chess.vendo.dao.Cliente) parent.getItemAtPosition(position);

					List<chess.vendo.dao.Cliente> lista = new ArrayList<chess.vendo.dao.Cliente>();
					lista = manager.obtenerTodosCliente();
					// `nroCliente` counts the entries checked before a match on `cli` or `idc`, so
					// a match at the third entry gives index 2.
					for (chess.vendo.dao.Cliente c : Cliente.listaClientes) {
						if((cli.getCli() !=null && cli.getCli().equals(c.getCli()))||(cli.getIdc() !=null && cli.getIdc().equals(c.getIdc()))){
							clienteEncontrado = true;
							break;
						}
						nroCliente++;
					}
					// The second lookup covers every stored client and also accepts a match on a
					// nonzero `id`.
					if(!clienteEncontrado){
						for (chess.vendo.dao.Cliente c : lista) {
							if((cli.getCli() !=null && cli.getCli().equals(c.getCli()))||(cli.getIdc() !=null && cli.getIdc().equals(c.getIdc()))||((cli.getId()!=0) && (cli.getId()==c.getId()))){
								existeEnPreventa = true;
								break;
							}
						}
					}

					// Absent from the shared list but stored means ask to add it, found in the
					// shared list means select it and close, and found nowhere means only log it.
					if(clienteEncontrado==false && existeEnPreventa==true){
						String nombre = cli.getNom();
						String idCli = String.valueOf(cli.getCli());
						dialogGenerico_AgregarALista(nombre + " ("+ idCli + ")", cli);
					}else if(clienteEncontrado==true){
						Util.guardarPreferencia("POSICIONSELECTED", String.valueOf(nroCliente), getApplicationContext());
						finish();
					}else{
						try{
							Util.guardaLog(TAG + "   listaBusqueda.setOnItemClickListener cliente no encontrado " + cli.toString(), getApplicationContext());
						}catch(Exception ex){
						}
					}				
				}catch(Exception e ){
					try{
						Util.guardaLog(TAG + "   listaBusqueda.setOnItemClickListener.err: " + e.getMessage(), getApplicationContext());
					}catch(Exception ex){
					}
				}
			}
		});
		// `getString` with a default returns the default when the key is missing, so this runs
		// whenever any extras exist. An empty value makes the search show the input error.
		if(this.getIntent().getExtras()!= null && this.getIntent().getExtras().getString("BUSCQUEDA_AVANZADA","")!=null){
			edtBuscarEnLista.setText(this.getIntent().getExtras().getString("BUSCQUEDA_AVANZADA",""));
			buscarArticulosEnLista(listaBusqueda);
		}
        // Only the exact value "SI" enables fantasy names. The default "NO" keeps plain names.
        String priorizaFantasia = Util.cargarPreferencia("IS_PRIORIZA_FANTASIA", "NO", this);
        if(priorizaFantasia.equals("SI")){
            muestraFantasia = true;
        }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// The first recognition result is used as the search text.
			ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			buscarCliente(thingsYouSaid.get(0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void buscarCliente(String datos) {
		List<chess.vendo.dao.Cliente> list = new ArrayList<chess.vendo.dao.Cliente>();
		String texto;
		// Text that, with its spaces removed, parses as an int is searched as an id, so "12 34"
		// becomes "1234". Anything else, including digit strings too long for an int such as
		// "12345678901", is uppercased and passed through `removeDiacriticalMarks`.
		try{
			texto = datos.replaceAll(" ","");
			Integer.parseInt(texto);	
		}catch (Exception e){
			texto = Util.removeDiacriticalMarks(datos.toUpperCase());
		}
		edtBuscarEnLista.setText(texto);
		// The query uses the text now in the field, so the user sees exactly what was searched.
		list = manager.obtenerClientesPorNombreDireccionId(edtBuscarEnLista.getText().toString());
		if(list.size() > 0){
			idVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);
			cargarListaBusqueda(list);
			try {
				// Speaks the singular phrase for one match and the plural phrase otherwise. Speech
				// failures are ignored.
				if(list.size()==1){
					Util.speak(getString(R.string.se_encontr_)+list.size()+getString(R.string._coincidencia),getApplicationContext());
				}else{
					Util.speak(getString(R.string.se_encontraron_)+list.size()+getString(R.string._coincidencias),getApplicationContext());
				}
			} catch (Exception e) {
			}   					
		}else{
			Util.getToast(getString(R.string.el_cliente_ingresado_no_se_encuentra_disponible_), -1, this).show();  			    					
			try {
				Util.speak(getString(R.string.no_se_encontraron_coincidencias), getApplicationContext());
			} catch (Exception e) {
			}    					
		}
	}

	public void buscarArticulosEnLista (View v){
		List<chess.vendo.dao.Cliente> list = new ArrayList<chess.vendo.dao.Cliente>();
		// Empty text skips the query and flags the field, so the list stays empty and the
		// no-matches toast follows.
		if(!edtBuscarEnLista.getText().toString().equals("")){
			list = manager.obtenerClientesPorNombreDireccionId(edtBuscarEnLista.getText().toString());
		}else{
			edtBuscarEnLista.setError(getString(R.string.ingrese_datos_));
		}
		if(list.size()> 0){
			Toast.makeText(this, "Se encontraron " + list.size() + " coincidencias.", Toast.LENGTH_LONG).show();
			idVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);
			cargarListaBusqueda(list);
		}else{
			Toast.makeText(this, "No se encontraron coincidencias.", Toast.LENGTH_LONG).show();
		}
		// The keyboard is hidden whether or not anything was found.
		Util.ocultarTecladoVirtual(getApplicationContext(), this);
	}

	private void cargarListaBusqueda(List<chess.vendo.dao.Cliente> list_clientes){
		// A new adapter replaces any earlier results rather than merging with them.
		adapterBusqueda = new CustomAdapterBusqueda(this, list_clientes);
		listaBusqueda.setAdapter(adapterBusqueda);
		adapterBusqueda.notifyDataSetChanged();
	}

	/**
	 * Binds each client to a row showing its id, its name and its street address.
	 */
	public class CustomAdapterBusqueda extends BaseAdapter { 
		private Context mContext; 
		private List<chess.vendo.dao.Cliente> list_clientes_busqueda; 

		public CustomAdapterBusqueda(Context c, List<chess.vendo.dao.Cliente> list_clientes) { 
			mContext = c; 
			list_clientes_busqueda = list_clientes; 
		} 

		public int getCount() { 
			return list_clientes_busqueda.size(); 
		} 

		public Object getItem(int position) { 
			return list_clientes_busqueda.get(position); 
		} 

		/**
		 * Every row reports id 0. Click handling reads the client by position through
		 * `getItemAtPosition` instead.
		 */
		public long getItemId(int position) { 
			return 0; 
		} 
		public View getView(final int position, View convertView, ViewGroup parent) { 
			View row = convertView; 
			// Recycled row views are reused and only inflated when none is passed in.
			if(row == null) { 
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				row = inflater.inflate(R.layout.iconrow_busqueda_cliente, null); 
			} 
			TextView tvId = (TextView)row.findViewById(R.id.tv_id_busqueda); 
			TextView tvNombre= (TextView)row.findViewById(R.id.tv_nombre_busqueda); 
			TextView tvDireccion= (TextView)row.findViewById(R.id.tv_direccion_busqueda);
            try{
                String nombre = "";
                // The fantasy name is used only when enabled and non-empty, otherwise the plain
                // name.
                if( muestraFantasia && list_clientes_busqueda.get(position).getFantasia() != null && !list_clientes_busqueda.get(position).getFantasia().equals("")){
                    nombre = list_clientes_busqueda.get(position).getFantasia();
                }else{
                    nombre = list_clientes_busqueda.get(position).getNom();
                }
                tvNombre.setText(nombre.toUpperCase());
                tvId.setText("#"+list_clientes_busqueda.get(position).getCli());
                String calle = list_clientes_busqueda.get(position).getCalle();
                // The id turns red when the client's visit string does not contain the current
                // visit day.
                if(list_clientes_busqueda.get(position).getVis().indexOf(idVisita) == -1){
                    tvId.setTextColor(mContext.getResources().getColor(R.color.red_alerts));
                }else{
                    tvId.setTextColor(mContext.getResources().getColor(R.color.text_description));
                }
                // Street, number and unit are joined with spaces, and a null number or unit
                // becomes empty text.
                tvDireccion.setText((calle + " "
                        +(list_clientes_busqueda.get(position).getAltura()!=null?list_clientes_busqueda.get(position).getAltura():"")+" "
                        +(list_clientes_busqueda.get(position).getDepto()!=null?list_clientes_busqueda.get(position).getDepto():"")).toUpperCase());
            }catch(Exception e){

            }
			return row; 
		} 
	} 

	/**
	 * Creates the shared static manager once. A failure is only printed, leaving `manager` null
	 * for later calls.
	 */
	private void checkDatabaseManager() {
		try {
			if(manager == null){
				manager = DatabaseManager.getInstance(getApplicationContext());  
			}
		} catch (Exception e) {
			e.printStackTrace();  
		}
	}
	/**
	 * The positive choice marks the client as off-route for the current visit day, saves it and
	 * appends it to the shared list. With 10 clients already there, the new one lands at index 10,
	 * which is saved as the selected position before the screen closes.
	 */
	public void dialogGenerico_AgregarALista(String nombreCliente, final chess.vendo.dao.Cliente cli) {

		ColorDialog cDialog = new ColorDialog(this); 
		cDialog.setTitle(getString(R.string.agregar_cliente_a_ruta));

		cDialog.setContentText(String.format(getResources().getString(R.string.el_cliente), nombreCliente));
		cDialog.setPositiveListener(getString(R.string.si_seguro), new ColorDialog.OnPositiveListener() {
			public void onClick(ColorDialog dialog) {
				try{
					idVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", Actividad.mContext);
					cli.setFueraRuta(true);
					cli.setVisFueraRuta(idVisita);
					manager.actualizarCliente(cli);
					Cliente.listaClientes.add(cli);
					posicionEncontrado = Cliente.listaClientes.size()-1;
					Util.guardarPreferencia("POSICIONSELECTED", String.valueOf(posicionEncontrado), getApplicationContext());  //guarda posicion
					finish();                                		
				} catch (Exception e) {
					e.printStackTrace();  
				}
				// Dismissal runs even if saving failed, so the dialog never stays open.
				dialog.dismiss();
			}                        	
		}).setNegativeListener("No, gracias", new ColorDialog.OnNegativeListener() {
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();						
			}
		}).show();
	}
	/**
	 * The three `TextWatcher` callbacks do nothing.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
}
