/*
 * Shows the one no-purchase reason stored for a chosen customer and lets the user send it to the
 * server or delete it. onCreate loads the customer from the intent and, when a reason id is passed
 * in, starts a send at once. onResume rebuilds the list through refrescagrilla from the record
 * stored in the database. task_enviaMNC sends the record off the UI thread, writes the returned
 * status and message back onto motivoCliente, saves it and shows a result dialog. A reason code of
 * 0 turns the send into a deletion. Leaving through the back key or salir marks the stored record
 * as confirmed.
 */
package chess.vendo.view.motivoNoCompra.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.MotivoNoCompra;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.dialog.HelpDialog;
import chess.vendo.entites.MotivoNoCompraVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.ItemMenu;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.PDVEncabezado;
import chess.vendo.view.motivoNoCompra.adapters.NoCompraAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetalleMotivoNoCompra extends Actividad {
	private ListView list;
	private  LinearLayout linearLayout_resumenpedido_linea;
	DatabaseManager manager;
	private List<MotivoNoCompra> lista;
	private List<ItemMenu> listaItemMenu;
    private Menu menu;
	private Dialog cdialog;
	private Util utilman;
	/**
	 * Index of the row last long-pressed in CustomAdapter; -1 means none. That row is drawn grey
	 * and the others white.
	 */
	private int position_selected=-1;

	private PDVEncabezado pdvEncabezadoWidget;
	private Cliente clienteSel;
	/**
	 * The customer's stored no-purchase record. Most paths reload it from the database before use,
	 * and task_enviaMNC.onPostExecute writes the send result into it.
	 */
	private NoCompraCliente motivoCliente;
	/**
	 * The list and its adapter belong to this instance of the screen and
	 * refrescagrilla replaces the adapter each time.
	 */
	private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Read from the ID_MOTIVO_A_ENVIAR extra; the default 0 means nothing is sent when the screen
     * opens.
     */
    private int id_motivo_a_enviar = 0;
    private boolean showButtonCheckin=false;
	@Override
	protected void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_motivo_no_compra);

	    if(getIntent().getExtras()!=null){
	    	if(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null)!=null){
				// The database is opened here because the customer lookup needs it before the
				// checkDatabaseManager call further down.
				if(manager == null)  checkDatabaseManager();
				clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
				try{
					id_motivo_a_enviar = getIntent().getExtras().getInt("ID_MOTIVO_A_ENVIAR", 0);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
	    }
	    
	    Util.init(getApplicationContext());
	    // With no customer there is nothing to show, so the screen closes before any view is set
	    // up.
	    if(clienteSel==null){
	    	finish();
	    	return;
	    }
	    checkDatabaseManager();

	    pdvEncabezadoWidget = (PDVEncabezado)findViewById(R.id.pdvDataWidget);
		// A failure while filling the header is only printed, so the screen still opens.
		try{
			pdvEncabezadoWidget.loadViewDataSetCheckin(clienteSel, this,showButtonCheckin);
		}catch (Exception e){
			e.printStackTrace();
		}
	    
	    initToolbar(getResources().getString(R.string.motivo_no_compra), this);
		recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

         // The task takes the customer code from the stored record but the reason id from the
         // extra, not the record's own reason.
         if(id_motivo_a_enviar!=0){
			checkDatabaseManager();
			this.motivoCliente = manager.obtenerClienteConMNC(this.clienteSel.getCli());
			task_enviaMNC task = new task_enviaMNC(motivoCliente.getCli(), id_motivo_a_enviar);
			task.execute();
		}
	}
 
	 @Override
	 protected void onResume() {
	     super.onResume();

		// Rebuilding on every resume shows the record as the database holds it now.
		refrescagrilla();
	 }

    /**
     * Same effect as the back key: marks the record as confirmed and closes. If there is no
     * record, the log line throws inside its try, so finish still runs.
     */
    public void salir(View v){

		this.motivoCliente = manager.obtenerClienteConMNC(this.clienteSel.getCli());

		if(motivoCliente!=null) {
			motivoCliente.setConfirmaEnvio(true);
		    manager.updateNoCompraCliente(this.motivoCliente);
		}
		try {
			Util.guardaLog("CREA MOTIVO NO COMPRA - DetalleMotivoNoCompra (salir) cli:" + motivoCliente.getCli() , getApplicationContext());
		}catch (Exception e){}
		finish();
	}
     
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, so no key event is marked as handled here, including back
        // after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
			this.motivoCliente = manager.obtenerClienteConMNC(this.clienteSel.getCli());
			if(motivoCliente!=null){
				motivoCliente.setConfirmaEnvio(true);
				manager.updateNoCompraCliente(this.motivoCliente);
			}
			try {
				Util.guardaLog("CREA MOTIVO NO COMPRA - DetalleMotivoNoCompra onKeyDown cli:" + motivoCliente.getCli() , getApplicationContext());
			}catch (Exception e){}
			finish();
        }

        return false;
    }

/**
 * Builds a one-element list from the customer's stored record. Any exception closes the screen,
 * including one from getMot() when no record exists.
 */
private void refrescagrilla(){
		checkDatabaseManager();
		List<NoCompraCliente> noCompraClientes;// motivo no compra

		try{
			 motivoCliente = manager.obtenerClienteConMNC(clienteSel.getCli());
			// The result is not kept, but an exception here also closes the screen.
			manager.obtenerMotivoNoCompraxId(motivoCliente.getMot());
			noCompraClientes = new ArrayList<>();
		 	noCompraClientes.add(motivoCliente);
 		}catch (Exception e){
			finish(); // SALGO PORQUE NO SE ENCUENTRA ASOCIADO EL MOTIVO DE NO COMPRA AL CLIENTE
			return;
		}

		try {
			// A new adapter replaces the old one on each refresh. If building it fails, the error
			// is swallowed and the previous adapter stays.
			adapter = new NoCompraAdapter(manager, this, clienteSel, getApplicationContext(), noCompraClientes);
			recyclerView.setAdapter(adapter);
		}catch (Exception e){}
	}
 
    /**
     * Creates the shared manager lazily. On failure the field stays null, and doInBackground then
     * returns null, which is reported as a send error.
     */
    private void checkDatabaseManager() {
		try{
			if(manager == null)  manager = DatabaseManager.getInstance(getApplicationContext());

		}catch (Exception e){
			e.printStackTrace();
		}
	}

/***********************************DIALOGS****************************************************************************************/
	public void dialogAnimado(int tipo, String titulo, String mensaje ,final boolean iseliminar){
		HelpDialog pDialog = new HelpDialog(this);
		if(tipo == 1)
		pDialog.setFondocircular_color(1);
		else if(tipo == 3)
			pDialog.setFondocircular_color(2);
		pDialog.setAnimationEnable(true);
		pDialog.setJsonAnim(null);
		pDialog.setTitle(titulo);
		pDialog.setMuestrafondocircular(true);
		pDialog.setContentText(mensaje);
		pDialog.setCancelable(false);
		if(tipo==1 || tipo ==3){
			pDialog.setPositiveListener(getString(R.string.envio_automatico), new HelpDialog.OnPositiveListener() {
				@Override
				public void onClick(HelpDialog pDialog) {
					pDialog.cancel();
					finish();
				}
			});
			pDialog.setNegativeListener(getString(R.string.reintentar_envio), new HelpDialog.OnNegativeListener() {
				@Override
				public void onClick(HelpDialog pDialog) {
					if(iseliminar){
						task_enviaMNC task = new task_enviaMNC(clienteSel.getCli(), 0);
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					}
					else {
						task_enviaMNC task = new task_enviaMNC(motivoCliente.getCli() , motivoCliente.getMot());
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					pDialog.cancel();

				}
			});
		}else{
			pDialog.setPositiveListener(getString(R.string.continuar), new HelpDialog.OnPositiveListener() {
				@Override
				public void onClick(HelpDialog pDialog) {
					pDialog.cancel();
					finish();
				}
			});
		}
		pDialog.show();
	}
 
    /**
     * Closes the activity once the user confirms.
     */
    private void dialogGenericoOK(Activity act, String title, String msg){
		ColorDialog dialogOK = new ColorDialog(act);
		dialogOK.setTitle(title);
		dialogOK.setContentText(msg);
		dialogOK.setPositiveListener(getString(R.string.si_seguro), new ColorDialog.OnPositiveListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
				finish();
			}
		}).show();

	}
    /**
     * Only dismisses a dialog that is still showing, and ignores errors from dismissing.
     */
    private void cerrarPDialog(ProgressDialog pdialog ){
		if (pdialog != null && pdialog.isShowing()) {	//si el dialog estaba abierto lo cierro
			try{
				pdialog.dismiss();
			}catch (Exception e) {
			}
		}
	}

	/**
	 * Sends the no-purchase reason codMot for customer codCli, where codMot 0 requests deletion.
	 * status starts at 3 and is overwritten in onPostExecute.
	 */
	public class task_enviaMNC extends AsyncTask<String , String , RespuestaEnvio> {
		boolean ret=false;
		JSONObject json;
		ProgressDialog progressDialog;
		String resultadoConexion ="";
		String codCli = null;
		int codMot = 0;
		boolean isProcesoCorrecto=false;
		String usuario="";
		String pass="";
		int status = 3;
		String msjError="";
		List<NoCompraCliente> listaNMC;
		List<MotivoNoCompraVO> listaNMC_VO;
		public task_enviaMNC(String idCliente, int codMotivoNoCompra) {
			this.listaNMC = new ArrayList<>();
			this.listaNMC_VO = new ArrayList<>();
			this.codCli = idCliente;
			this.codMot = codMotivoNoCompra;
		}
		
	    @Override  
	    protected void onPreExecute() {
	    	// The dialog is indeterminate and has no number or percent text, so it only shows that
	    	// work is going on.
	    	progressDialog = new ProgressDialog(DetalleMotivoNoCompra.this);
	    	progressDialog.setTitle(DetalleMotivoNoCompra.this.getResources().getString(R.string.aguarde_por_favor));
	    	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    	progressDialog.setIndeterminate(true);
	    	DetalleMotivoNoCompra.this.setProgressBarVisibility(true);
	    	try{ 
	    		if(!progressDialog.isShowing()) progressDialog.show();
	    	}catch(Exception e){} 
	    	progressDialog.setProgressNumberFormat(null);
	    	progressDialog.setProgressPercentFormat(null);
	    }
	  
	    @Override
	    protected RespuestaEnvio doInBackground(final String... args) {
	    	// With no customer code, a status 1 answer with a "customer not created" message is
	    	// built locally. With no manager, null is returned, and onPostExecute reports it as
	    	// status 1 with a generic error.
	    	if(codCli!=null && manager!=null){
	    		EnviarMovimientosVendedor envio = new EnviarMovimientosVendedor(Actividad.mContext, codCli, manager, codMot);
	    		return envio.enviarMotivoNoCompra();
			}else{
	    		if(codCli== null){
					RespuestaEnvio respuesta = new RespuestaEnvio();
					respuesta.setMensaje(getString(R.string.cliente_sin_crear_sistema));
					respuesta.setStatus(1);
					respuesta.setCambioPrecio(false);
					respuesta.setGraboConWarning(false);
					return respuesta;
				}
				return null;
			}
	    }
	  
	    @Override  
	    protected void onPostExecute(RespuestaEnvio result) {	 
			super.onPostExecute(result);
			cerrarPDialog(progressDialog);
	    	String mensaje="Atenci\u00f3n!";
	    	// A null result is treated as a pending failure (status 1) with the generic send
	    	// error.
	    	if (result != null){
				this.msjError = result.getMensaje();
				this.status = result.getStatus();
			}
			else {
				this.status= 1;
				this.msjError = getString(R.string.ocurri_un_error_al_enviar_el_motivo_no_compra);
			}
			//Actualizo en la tabla el motivo cliente con el status devuelto
	    		motivoCliente.setStatus(this.status);
	    		motivoCliente.setMsj(this.msjError);
	    		// A deletion is also flagged as removed in the saved record.
	    		if(codMot==0){
					motivoCliente.setEliminado(1);
				}

	    		manager.updateNoCompraCliente(motivoCliente);
	    		try {
					Util.guardaLog("CREA MOTIVO NO COMPRA - DetalleMotivoNoCompra task_envia_mnc cli:" + motivoCliente.getCli() , getApplicationContext());
				}catch (Exception e){}

	    		// Status 1 keeps the returned message. For status 3, the message just stored is
	    		// used, or a default when it is null. Status 2 logically deletes the customer's
	    		// order header and shows a success title. Any other status clears both title and
	    		// message.
	    		if(this.status == 1)
					this.msjError = this.msjError;
	    		else if(this.status == 3) {
					if(motivoCliente.getMsj() != null)
					this.msjError = motivoCliente.getMsj();
					else
						this.msjError = getResources().getString(R.string.error_de_procesamiento_de_datos_mnc);

				}
	    		else if(this.status == 2) {
					manager.borrarCabeceraXCliente_logico(clienteSel.getCli());
					mensaje = "Listo!";
					this.msjError = getResources().getString(R.string.motivo_enviado_correctamente);

	    		}
	    		else {
					mensaje = "";
					this.msjError = "";
				}
	    	try {
				// For a deletion, the record is physically removed after the status update above.
				// The dialog then gets iseliminar true, so a retry sends the deletion again.
				if (codMot == 0) {
					// BORRO FISICAMENTE EL MOTIVO NO COMPRA DEL CLIENTE
					manager.borrarMNC_fisico_xCliente(codCli);
					dialogAnimado(status,mensaje , msjError, true);

				} else
					dialogAnimado(status,mensaje, msjError, false);
				}catch(Exception e){}
	    	}
	}

	/**
	 * List adapter for MotivoNoCompra items. Status text, colour and load time come from the
	 * screen's motivoCliente rather than from each item.
	 */
	public class CustomAdapter extends BaseAdapter{
		private List<MotivoNoCompra> list_items;
		private Context mContext;

		public CustomAdapter(Context context, List<MotivoNoCompra> motivoNoCompraList){
			this.mContext=context;
			this.list_items = motivoNoCompraList;
		}

		@Override
		public int getCount()
		{
			return list_items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list_items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A row layout is inflated only when no recycled view is supplied.
			if(convertView == null){
				LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView= inflater.inflate(R.layout.iconrow_motivo_no_compra, null);
			}

			// Stored in the outer field, so after a pass the field refers to the last row built.
			linearLayout_resumenpedido_linea = (LinearLayout)convertView.findViewById(R.id.linearLayout_resumenpedido_linea);
			
			TextView textView_resumenpedido_titulo = (TextView)convertView.findViewById(R.id.textView_resumenpedido_titulo);
			TextView textView_resumenpedido_text1 = (TextView)convertView.findViewById(R.id.textView_resumenpedido_text1);
			ImageButton imagenBotonEnvio =(ImageButton)convertView.findViewById(R.id.imagenBotonEnvio);

			if(list_items.get(position)!=null) {
				if(list_items.size()>0) {

					String statusStyled = "";
					String colorStyled = "#006E92";
					String result = "";
					// Status 1 shows pending in blue, 2 shows sent in green and 3 shows error in
					// red. Any other value leaves the status text empty and the colour blue.
					if(motivoCliente.getStatus() == 1){
						statusStyled = getString(R.string.pendiente);
						colorStyled = "#006E92";
					}
					else if(motivoCliente.getStatus() == 2){
						statusStyled = getString(R.string.enviado);
						colorStyled = "#009A00";
					}
					else if(motivoCliente.getStatus() == 3) {
						statusStyled = getString(R.string.error);
						colorStyled = "#FF0000";
					}

					StringBuffer str = new StringBuffer().append(
							"<b>" +
									"<font color='" + colorStyled+ "'>" +
									statusStyled + "</b>");

					// Joins the item's reason code, a space, its description, a bar and the status
					// label, then appends the bold coloured status markup built above.
					result = new StringBuffer().append(list_items.get(position).getMot()).append(" ").append(list_items.get(position).getDes()).append("|").append(getString(R.string.estado_)).toString() + str.toString();

					textView_resumenpedido_titulo.setText(Html.fromHtml(result));
					textView_resumenpedido_titulo.setTypeface(Actividad.typeface_roboto_bold);
					textView_resumenpedido_text1.setTypeface(Actividad.typeface_regular);
					textView_resumenpedido_text1.setText("Cargado el "+ Util.convertirFechaHora(motivoCliente.getFyh()));

					// The record is reloaded before sending, so the send uses what is stored now
					// and not what the row shows.
					imagenBotonEnvio.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							checkDatabaseManager();

							motivoCliente = manager.obtenerClienteConMNC(clienteSel.getCli());
							task_enviaMNC task = new task_enviaMNC(motivoCliente.getCli(), motivoCliente.getMot());
							task.execute();
						}
					});


					if (position == position_selected) {
						linearLayout_resumenpedido_linea.setBackgroundColor(getResources().getColor(R.color.gray_fafafa));
					} else {
						linearLayout_resumenpedido_linea.setBackgroundColor(getResources().getColor(R.color.white));
					}

					// A plain click does nothing. A long press selects the row and asks whether to
					// delete.
					linearLayout_resumenpedido_linea.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							;
						}
					});

					linearLayout_resumenpedido_linea.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							position_selected = position;
							dialogDelete();
							return true;
						}
					});
				}
			}
			return convertView;
	}
		
	}

	/**
	 * Loads the record only if none is held yet, then sends its reason on the thread pool.
	 */
	public void enviarMotivo() {
		checkDatabaseManager();
		if(motivoCliente==null)motivoCliente = manager.obtenerClienteConMNC(clienteSel.getCli());
		task_enviaMNC task = new task_enviaMNC(motivoCliente.getCli(), motivoCliente.getMot());
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * On confirmation, starts a deletion (code 0) and calls refrescagrilla straight away, so the
	 * refresh runs while the task may still be working.
	 */
	public void dialogDelete(){
		ColorDialog cdialog = new ColorDialog(DetalleMotivoNoCompra.this);
		cdialog.setContentText(getString(R.string._desea_borrar_MNC));
		cdialog.setPositiveListener(getString(R.string.si), new ColorDialog.OnPositiveListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				task_enviaMNC task = new task_enviaMNC(clienteSel.getCli(), 0);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				refrescagrilla();
				dialog.dismiss();
			}
		}).setNegativeListener("No", new ColorDialog.OnNegativeListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
			}
		}).show();

	}

}
