/*
 * Shows a client's history of orders and other movements, and lets the user resend, reverse or
 * print one of them. onCreate resolves the client from the IDCLIENTE_SELECCIONADO extra and starts
 * task_obtenerPedidosTask. That task fetches movements through ObtenerPedidos and passes the
 * response to refrescagrilla. refrescagrilla merges the server headers with locally stored headers
 * into listaCabecerasFinal and hands that list to a CabeceraAdapter. The fetch runs again when a
 * matching broadcast arrives, when the retry snackbar is pressed, and after every send. manager,
 * mContext, clienteSel and actividad are static, so every instance and inner task reads the same
 * values.
 */
package chess.vendo.view.pedido.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.ArticuloComodato;
import chess.vendo.clases.ArticuloFav;
import chess.vendo.clases.InfoCard;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Combo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.dao.Vacios;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.dialog.HelpDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.ObtenerPedidos;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.activities.ImpresionUSBActivity;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.PDVEncabezado;
import chess.vendo.view.pedido.CabeceraAdapter;
import chess.vendo.view.pedido.activities.CargaPedido;
import chess.vendo.view.pedido.adapters.CardItemAguarde;
import chess.vendo.view.pedido.classes.CabeceraSrv_nuevo;
import chess.vendo.view.pedido.classes.CalculosTotales;
import chess.vendo.view.pedido.classes.LineaPedidoSrv_nuevo;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import printer.usb.RenglonPrintUSB;

public class ListaPedidosHistoricos extends Actividad {
	/**
	 * Created lazily by onCreate or checkDatabaseManager and then reused by every task. Being
	 * static, it outlives the activity instance that created it.
	 */
	static DatabaseManager manager;
	/**
	 * Assigned only while null, so the application context obtained by the first instance stays in
	 * use for later instances.
	 */
	private static Context mContext;
	/**
	 * onCreate replaces this only when the intent carries IDCLIENTE_SELECCIONADO. Without that
	 * extra, the client chosen by an earlier instance is kept.
	 */
	private static Cliente clienteSel = null;
	/**
	 * Points at the most recently created instance. It is set in onCreate and again in
	 * initToolbar, and the tasks use it to build dialogs and resolve strings.
	 */
	static Activity actividad = null;
	/**
	 * The header being sent, reversed or printed. enviaPedido and anularComprobante set it, and
	 * task_enviaPedido reloads it from the database after a send.
	 */
	private Cabecera cabeceraSel;
	/**
	 * Only read in task_obtenerPedidosTask.onPreExecute, as a fallback lookup by id when
	 * clienteSel is still null.
	 */
	static String idcliente;
	 CabeceraAdapter adapter_rv;
	public static final int DIALOG_DISCOVERY = 0;
	public static final int DIALOG_ABOUT = 1;
	public static final int REQUEST_ENABLE_BT = 0;
	 /**
	  * Replaced by the server response on each refresh whose response is non-null, and sorted in
	  * place by refrescagrilla. It can be null when the response carries no list.
	  */
	 public  List<CabeceraSrv_nuevo> listaCabeceraSrv ;
	 RecyclerView.Adapter adapter_nocompra;
	 /**
	  * Scratch header reused for each server header in the merge loop. It is either a matched
	  * local header or a fresh Cabecera filled from server data.
	  */
	 private Cabecera cabe_vendo_vendedor = null;
	 /**
	  * Reset to a new empty list at the start of every refrescagrilla call, before any of the
	  * merge steps read it.
	  */
	 private  List<Cabecera> listaCabeceras ;
	 /**
	  * The rows handed to CabeceraAdapter. Each refresh rebuilds it from scratch.
	  */
	 private  List<Cabecera> listaCabecerasFinal ;
	String sucursal=" ",vendedor=" ",pass=" ",empresa=" ",extra=" ";
	 /**
	  * Local last-movement headers for the selected client, read through
	  * obtenerUltimosMovimientos_ultimao_porcli.
	  */
	 private List<Cabecera> listaCabecerasServerOfflineUltimoped;
	RecyclerView rv;
	ProgressWheel wheel;
	ProgressDialog progressDialog;
	private static final String TAG = ListaPedidosHistoricos.class.getSimpleName();
	private ProgressDialog pdialog;
	private static BluetoothDevice device;
	boolean historicos=true;
	private Button browse_product_accept_btn;
	private Empresa empresaDao;
	private static final int REQUEST_CONNECT_DEVICE = 1;
	public BluetoothAdapter bluetooth_adapter;
	StringBuilder sb;
	HashMap<String, Integer> frequencymap = new HashMap<>();
	/**
	 * JSON array of article codes with the number of times each appears across the server order
	 * lines. It is passed to CargaPedido as FRECUENCIA_ARTICULOS and stays "" until a refresh that
	 * has server lines.
	 */
	private String jsonListaFav = "";
	/**
	 * imprimir loads the MAC address from KEY_PRINTER_MACADDRESS, and imprimir and
	 * Task_imprimeTicket read it. The model is loaded from KEY_PRINTER_MODEL only inside
	 * imprimir's Bluetooth branches.
	 */
	private String PRINTER_MACADDRESS = "", PRINTER_MODEL = "";
	/**
	 * Written by calcularTotales as a currency prefix followed by the total rounded to two
	 * decimals.
	 */
	String importe_total = "";
	/**
	 * Compared with Cabecera.getPgo() to choose the cash payment label and the cash column layout
	 * on the printed ticket.
	 */
	public static final int CONTADO = 2;
	private PDVEncabezado pdvEncabezadoWidget;
	LinearLayout ln_cargando;
	private AsyncTask<String, Void, Integer> Task_imprimeTicket_rongta;
	/**
	 * Static driver handle that imprimir passes to the Util Rongta, Sewoo and Zebra print helpers.
	 */
	public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;
	private RecyclerView.Adapter infocard;
	private AsyncTask<String, Void, Integer> task_imprimeTicket;
	private ZebraPrinterFactory zebraPrinterFactory;
	private LinearLayout ln_help_historico,ln_close_help_historico;
	protected ZebraPrinter printer;
	/**
	 * Registered in onCreate and unregistered in onDestroy. It restarts the movement fetch on a
	 * matching broadcast.
	 */
	BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_listadohistoricos);
		// Only the first instance sets the static context. Later instances reuse it.
		if (mContext == null) {
			mContext = getApplicationContext();
		}

		if(manager == null){
			manager = DatabaseManager.getInstance(mContext);
		}

		actividad=this;

		// The client is resolved by its code from the extra. If the extra is absent, clienteSel
		// keeps whatever the static field already held.
		if(this.getIntent().getExtras()!=null){
			if(this.getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO",null)!=null){
				if(manager == null)
					checkDatabaseManager();
				clienteSel = manager.obtenerClientexCli(this.getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO",null));
			}
		}

		// empresaDao is used later by refrescagrilla to choose each card's menu. It stays null if
		// no manager could be obtained.
		if(manager!=null){
			empresaDao =manager.obtenerEmpresa ();
		}

		Util.init(mContext);
		initToolbar ("Historicos",actividad);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		rv = (RecyclerView) findViewById(R.id.rv);
		rv.setLayoutManager(llm);
		rv.setHasFixedSize(true);
		// The help panel is shown until the user chooses the "don't show again" option in
		// mostrarDialogoRepetiro, which stores false under this key.
		boolean show_alert_repetir = Util.cargarPreferenciaBool("mostrar_alert_repetir_Historico", true,getApplicationContext());
		ln_help_historico = (LinearLayout)findViewById(R.id.ln_help_historico);
		ln_close_help_historico = (LinearLayout)findViewById(R.id.ln_close_help_historico);
		if(show_alert_repetir){
			ln_help_historico.setVisibility(View.VISIBLE);
		}else{
			ln_help_historico.setVisibility(View.GONE);
		}
		// Closing the panel opens a confirmation dialog instead of hiding it at once, so the user
		// can choose to hide it for good.
		ln_close_help_historico.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mostrarDialogoRepetiro();
			}
		});

		wheel = (ProgressWheel)findViewById(R.id.progress_wheel);
		ln_cargando = (LinearLayout)findViewById(R.id.ln_cargando);
		// The accept button starts hidden. Its listener opens CargaPedido with the favourites JSON
		// and the selected client's code, so it relies on clienteSel being set.
		browse_product_accept_btn = (Button) findViewById(R.id.browse_product_accept_btn);
		browse_product_accept_btn.setVisibility(View.GONE);
		browse_product_accept_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tabIHF = new Intent(actividad, CargaPedido.class);
				tabIHF.putExtra("FRECUENCIA_ARTICULOS",jsonListaFav);
				tabIHF.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
				startActivity(tabIHF);
			}
		});


		// The first fetch runs on the thread-pool executor. It therefore runs alongside tasks
		// started with plain execute(), such as task_enviaPedido, instead of queuing behind them
		// on the serial executor.
		task_obtenerPedidosTask task_obtenerPedidosTask = new task_obtenerPedidosTask (Constantes.timeout_mediano);
		task_obtenerPedidosTask.executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR);


		try {
			// Starts a new fetch only when the BROADCAST_SINCRO_PEDIDOS extra equals that same
			// text. Any other intent, or any exception while reading it, is ignored.
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

					if (intent == null)
						return;
					try {
						String key = intent.getStringExtra("BROADCAST_SINCRO_PEDIDOS");
						if(key != null && intent.getStringExtra("BROADCAST_SINCRO_PEDIDOS").equals("BROADCAST_SINCRO_PEDIDOS")){
							task_obtenerPedidosTask task_obtenerPedidosTask = new task_obtenerPedidosTask (Constantes.timeout_mediano);
							task_obtenerPedidosTask.executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR);
						}
					} catch (Exception e) {
					}



				}
			};

			// Listens for the "chess.vendo" action. The RECEIVER_NOT_EXPORTED flag keeps
			// broadcasts from other apps out. Any failure while registering is only printed, and
			// the screen works without live refreshes.
			IntentFilter intentFilter = new IntentFilter("chess.vendo");

			actividad.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the help dialog. The cerrar button hides the panel for this screen only. The
	 * no_mostrar button also saves the preference as false, so onCreate hides the panel from then
	 * on.
	 */
	private void mostrarDialogoRepetiro() {
		/* Crear el objeto AlertDialog */
		AlertDialog alerta = new AlertDialog.Builder(ListaPedidosHistoricos.this).create();

		/* Asignar el mensaje del AlertDialog */
		alerta.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
		alerta.setMessage(getString(R.string.advertenciaRepetir));

		/* Asignar Botón OK. Agregar los Listener necesarios */
		alerta.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.cerrar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ln_help_historico.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});

		/* Asignar el Botón Neutral con su Oyente */
		alerta.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.no_mostrar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					ln_help_historico.setVisibility(View.GONE);
					// Persisting false here is what makes onCreate start with the panel hidden
					// next time.
					Util.guardarPreferenciaBoolean("mostrar_alert_repetir_Historico", false,getApplicationContext());
					dialog.dismiss();
				}catch (Exception e){

				}

			}
		});
		/* Para mostrar el cuadro de diálogo de alerta se llama al método show(). */
		alerta.show();
	}

	/**
	 * Re-points the static actividad at the given activity, puts the title into the toolbar's own
	 * TextView, and hides the default action-bar title so the text is not shown twice.
	 */
	@Override
	protected void initToolbar(String titulo, Activity actividad) {
		LinearLayout ln_clientes,ln_agrupado_progreso;
		ImageButton ImbVolver;
		ListaPedidosHistoricos.actividad = actividad;
		Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
		ln_clientes = (LinearLayout)findViewById(R.id.ln_clientes);
		ln_agrupado_progreso = (LinearLayout)findViewById(R.id.grid_ln_agrupado_progreso);
		ImbVolver = (ImageButton)findViewById(R.id.imbVolver);
		try {
			TextView tx = (TextView) findViewById(R.id.text_view_toolbar_title_standard);

			tx.setText(titulo);
			tx.setVisibility(View.VISIBLE);
		}catch (Exception e){
			e.printStackTrace();
		}
		setSupportActionBar(tb);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	/**
	 * Closes this screen. It takes a View argument, the signature used by view click handlers.
	 */
	public void salir(View v){
		this.finish();
	}
	@Override
	public void onResume() {
		super.onResume ();

	}

	/**
	 * Shows an indefinite snackbar over the list. Up to four lines of message text are allowed,
	 * and Reintentar starts a new fetch task and dismisses the bar.
	 */
	private void  mostrar_mensaje_no_conexion_contra_erp(){
		String error =getString(R.string.app_no_pudo_conectar_con_el_erp_automaticamente);
		final Snackbar snackBar =Snackbar.make(rv,error,Snackbar.LENGTH_INDEFINITE);
		final TextView textView = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
		textView.setMaxLines(4);
		snackBar.setActionTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorAccent));
		snackBar.setAction( "Reintentar",new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				task_obtenerPedidosTask task_obtenerPedidosTask = new task_obtenerPedidosTask (Constantes.timeout_mediano);
				task_obtenerPedidosTask.executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR);
				snackBar.dismiss();
			}
		});
		snackBar.show ();
	}
	/**
	 * Recreates the database singleton only if the static reference is null. Errors are printed,
	 * leaving manager null.
	 */
	private void checkDatabaseManager() {
		try {
			if(manager == null){
				manager = DatabaseManager.getInstance(mContext);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Background fetch of the client's movements with the given timeout. onPreExecute shows a
	 * waiting card, and doInBackground calls ObtenerPedidos. onPostExecute either refreshes the
	 * list or shows the no-connection snackbar.
	 */
	class task_obtenerPedidosTask extends  AsyncTask<Void, Void, RespuestaEnvio> {

		int timeout;
		RespuestaEnvio respuestaEnvio;
		public task_obtenerPedidosTask(int timeout){
			this.timeout = timeout;
		}

		@Override
		protected RespuestaEnvio doInBackground(Void... params) {
			// The client, context and activity are read from the static fields at run time, not
			// captured when the task is built.
			ObtenerPedidos obtenerpedidos = new ObtenerPedidos(manager, mContext, clienteSel, actividad);
			respuestaEnvio = obtenerpedidos.ObtenerPedidos(timeout);
			// A null result is replaced by a response with status 3. onPostExecute treats status 3
			// as a failed fetch and shows the snackbar instead of refreshing.
			if (respuestaEnvio == null) {
				respuestaEnvio = new RespuestaEnvio();
				respuestaEnvio.setMensaje("Error al recuperar movimientos.");
				respuestaEnvio.setStatus(3);
				respuestaEnvio.setCambioPrecio(false);
				respuestaEnvio.setGraboConWarning(false);
			}
			return respuestaEnvio;
		}

		@Override
		protected void onPreExecute() {
			// If no client is selected yet, it tries the static idcliente before the fetch starts.
			// Then it swaps the list's adapter for a "Obteniendo movimientos historicos" waiting
			// card.
			try{
				if(clienteSel==null) {
					if(idcliente!=null)
						clienteSel=manager.obtenerClientexId(idcliente);
				}

				checkDatabaseManager();

				CardItemAguarde card = new CardItemAguarde(getApplicationContext(), actividad, "Obteniendo movimientos historicos");
				rv.setAdapter(card);
				rv.setVisibility(View.VISIBLE);
				ln_cargando.setVisibility(View.GONE);
			}catch (Exception e){
				 rv.setVisibility(View.VISIBLE);
					ln_cargando.setVisibility(View.GONE);
				try{
					Util.guardaLog("ListaPedidosHISTORICO - error onresume refrezca grilla"+e.getMessage(),mContext);
				}catch (Exception d){
					;
				}
			}
		}

		/**
		 * Restores the same visibility as a normal finish when the task is cancelled.
		 */
		@Override
		protected void onCancelled(){
			try{
				super.onCancelled();
				this.cancel(true);
				rv.setVisibility(View.VISIBLE);
				ln_cargando.setVisibility(View.GONE);
			}catch (Exception e){
				;
			}
		}

		@Override
		protected void onPostExecute(RespuestaEnvio c) {
			// Loading views are hidden first, in their own try, so a failure there cannot prevent
			// the list from refreshing.
			super.onPostExecute (c);
			try{
				ln_cargando.setVisibility(View.GONE);
				rv.setVisibility(View.VISIBLE);
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				// Reads the task field respuestaEnvio, which holds the same object as c. Any
				// status other than 3 refreshes the list. Status 3, or an exception during the
				// refresh, shows the retry snackbar.
				if(respuestaEnvio!=null && respuestaEnvio.getStatus() !=3) {
					refrescagrilla (respuestaEnvio);
				}else{
					mostrar_mensaje_no_conexion_contra_erp();
				}
			}catch (Exception e){
				mostrar_mensaje_no_conexion_contra_erp();
				try{
					Util.guardaLog("ListaPedidosHISTORICO - error onresume refrezca grilla"+e.getMessage(),mContext);
				}catch (Exception d){
					;
				}
			}
		}
	}

	/**
	 * A null header is ignored. A header whose status is 2 is not resent, and an "already sent"
	 * dialog is shown instead. Otherwise the header is stored in cabeceraSel and task_enviaPedido
	 * runs on the default serial executor.
	 */
	public void enviaPedido(Cabecera cabecera){
		if(cabecera==null)
			return;
		cabeceraSel = cabecera;
		if(cabecera.getStatus()!=2){
			task_enviaPedido enviaPedido = new task_enviaPedido();
			enviaPedido.execute();
		}else{
			Util.getDialogOk(getString(R.string.atenci_n),
					getString(R.string.el_pedido_ya_fue_enviado), actividad).show();
		}
	}
	/**
	 * Non-cancelable dialog with a single accept button that only dismisses it.
	 */
	private void  dialogGenericoOKNoAction(Activity actividad,String titulo,String error){
		final ColorDialog cdg =new ColorDialog (actividad);
		cdg.setTitle(titulo);
		cdg.setContentText(error);
		cdg.setCancelable(false);
		cdg.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
			}
		});
		cdg.show();
	}

	/**
	 * Sends cabeceraSel through EnviarMovimientosVendedor behind a progress dialog. It then stores
	 * the resulting status and message on the header, shows a dialog matching the status, and
	 * starts a fresh fetch.
	 */
	protected class   task_enviaPedido extends AsyncTask<String,String,RespuestaEnvio> {

		ProgressDialog pdialog ;
		/**
		 * Starts at 3. A non-null result overwrites it, and a null result sets it to 1.
		 */
		int status = 3;
		String msjError ="",msj="";
		boolean isCambioDePrecio = false,isGraboConWarning = false,isLlamaServicioCambiaPrecio=false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(actividad);
			pdialog.setCanceledOnTouchOutside(false);
			// The dialog can be cancelled with back but not by touching outside it. Cancelling it
			// does not stop the send.
			pdialog.setCancelable(true);
			pdialog.setMessage(getString(R.string.enviando_pedido));
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialog.setIndeterminate(true);
			actividad.setProgressBarVisibility(true);
			pdialog.show();
			pdialog.setProgressNumberFormat(null);
			pdialog.setProgressPercentFormat(null);
		}

		@Override
		protected RespuestaEnvio doInBackground(String... param) {

			// Nothing is sent when no client is selected. The null return is then handled in
			// onPostExecute like a failed connection.
			if(clienteSel != null) {
				EnviarMovimientosVendedor envio = new EnviarMovimientosVendedor(cabeceraSel.getId(), manager, mContext, true);
				return envio.enviarCabeceraPedido();
			}
			return null;
		}
		@Override
		protected void onPostExecute(RespuestaEnvio result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
			} catch (Exception e) {
			}


			if (result != null) {

				status = result.getStatus();
				msjError = result.getMensaje();
				isLlamaServicioCambiaPrecio = result.isLlamaServicioCambioPrecio();
				isGraboConWarning = result.isGraboConWarning();
				isCambioDePrecio = result.isCambioPrecio();
				// The header is reloaded after a send so the updates below start from the database
				// copy. The send may have changed it.
				cabeceraSel = manager.obtenerCabeceraxId(cabeceraSel.getId());

			} else {
				status = 1;
				msjError = getString(R.string.ocurri_un_error_al_conectarse);
			}

			// Only status 1 marks the send as needing confirmation. controlEnvio becomes 1 only
			// for status 2, and 0 for any other status.
			if(status == 1) {
				cabeceraSel.setConfirmaEnvio(true);
			}else{
				cabeceraSel.setConfirmaEnvio(false);
			}

			cabeceraSel.setStatus(status);
			cabeceraSel.setGraboConWarning(isGraboConWarning);
			cabeceraSel.setControlEnvio(status == 2 ? 1 : 0);

			// On a price change or a save with warnings, a note is added to both texts. msjError
			// is stored on the header and shown for statuses 3 and 2. msj is shown only for status
			// 1.
			if(isCambioDePrecio || isGraboConWarning) {
				msjError += "\nSe realizaron cambios de precio en algunas lineas de artículos.";
				msj += "\nExisten cambios de precio en algunos artículos.Se aconseja sincronizar datos, para actualizar los mismos. ";
			}

			cabeceraSel.setMsj(msjError);
			// The header is persisted before any dialog appears, so the fetch started below
			// already sees the new status.
			manager.UpdateCabecera(cabeceraSel);

			// Status 3 shows an error dialog, 2 the success text with the server message, and 1
			// the connection error with the price note. Any other status shows nothing but is
			// still saved and refreshed.
			switch (status) {
				case 3:
					dialogGenericoOKNoAction (actividad,getString(R.string.error),msjError);
					break;
				case 2:
					dialogGenericoOKNoAction (actividad,getString(R.string.app_name),getString(R.string.pedido_enviado_correctamente)+"\n"+msjError);
					break;
				case 1:
					dialogGenericoOKNoAction (actividad,getString(R.string.app_name),getString(R.string.ocurri_un_error_al_conectarse)+"\n"+msj);
					break;
				default:
					break;
			}
			// Refreshes the list after every send, whatever the outcome.
			task_obtenerPedidosTask task_obtenerPedidosTask = new task_obtenerPedidosTask (Constantes.timeout_mediano);
			task_obtenerPedidosTask.executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Builds a reversing copy of the given header and sends it. The comprobante becomes the type
	 * that the original's getRevierte code points to. The copy gets a new save time, a new
	 * identifier and a zeroed order number, id, status and deleted flag. All original lines are
	 * copied under it.
	 */
	public void anularComprobante(Cabecera cabe){

		// canc and cabeceranew are the same object as cabe, so the caller's header instance is
		// changed in place before it is stored as a new row.
		Cabecera canc = cabe;
		TiposDeDocumentos docDesde = cabe.getComprobante();
		TiposDeDocumentos docHasta  =manager.obtenerTipoDoc(docDesde.getRevierte());

		LineaPedido l;
		Cabecera cabeceranew = canc;
	    // The lines are read while the header still has its original id. Doing this after setId(0)
	    // would look up the wrong header.
	    List<LineaPedido> listaLineaPedido = manager.obtenerLineaPedidoPorIdCabecera(cabeceranew.getId());
		if (docHasta != null) {
			cabeceranew.setComprobante(docHasta);
			Calendar calendar = Calendar.getInstance();
			String fechaGuardado = DateUtils.toStandardYYYYHHNNSSDateFormat(calendar.getTime());
			cabeceranew.setFechaGuardado(fechaGuardado);
			cabeceranew.setIdentificador( Util.traerUUID(mContext.getApplicationContext()));
			cabeceranew.setNroped(0);
			cabeceranew.setId(0);
			cabeceranew.setStatus(0);
			cabeceranew.setEliminado(0);
			cabeceranew.setMsj("");
			// The lines below are linked through cabeceraSel.getId(), read after createCabecera
			// has stored the copy.
			manager.createCabecera(cabeceranew);
			cabeceraSel = cabeceranew;
			if(cabeceraSel.getComprobante()!=null && cabeceraSel.getComprobante().getEstadisticas()!=null){
				cabeceraSel.getComprobante().getEstadisticas().equals("-");
			}

			// Each line is reused as a new row by clearing its id and message and pointing it at
			// the new header.
			for (LineaPedido linea: listaLineaPedido ) {
				l = linea;
				l.setId(0);
				l.setCodigoCabecera(cabeceraSel.getId());
				l.setMsj("");
				manager.createLineaPedido(l);
			}
			// The reversal is sent on the serial executor through the same task as enviaPedido,
			// which reads cabeceraSel set above.
			new task_enviaPedido().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}else{
			// Nothing is created when the source document type has no reversing type.
			Toast.makeText(mContext,
					"El comprobante a anular no tiene asignado el cobrante que revierte.",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Computes, for each loan-eligible article of the client, how many empties the given order
	 * delivers, borrows or returns. Only articles with some positive figure are returned. The
	 * header is wrapped in a one-element list, so the three line lists come from that header
	 * alone.
	 */
	public ArrayList<ArticuloComodato> obtenerComodatables(Cliente clienteSel, Cabecera cabecera) {
		manager.obtenerEmpresa();
		List<Cabecera> cabeceras = new ArrayList<Cabecera>();
		List<LineaPedido> listaLineas = new ArrayList<LineaPedido>();
		List<LineaPedido> listaLineasComodato = new ArrayList<LineaPedido>();
		List<LineaPedido> listaLineasContraComodato = new ArrayList<LineaPedido>();
		cabeceras.add(cabecera);
		for (Cabecera cab : cabeceras) {
			listaLineas = manager.obtenerLineaPedidoPorIdCabecera(cab.getId());
			listaLineasComodato = manager.obtenerLineaPedidoComodatoPorIdCabecera(cab.getId());
			listaLineasContraComodato = manager.obtenerLineaPedidoContraComodatoPorIdCabecera(cab.getId());
		}
		List<ArticuloComodato> comodatables = manager.obtenerArticulosComodatablesYVacios(clienteSel.getCli());
		ArrayList<ArticuloComodato> resultado = new ArrayList<ArticuloComodato>();
		// unidaes_saldo starts as the article's own units. unidades_entrega and unidades_retira
		// are then derived from the order lines.
		for (ArticuloComodato comodato : comodatables) {
			comodato.unidaes_saldo = comodato.getUnidades();
			int unidadesContraComodato = 0;
			int unidadesEntrega = 0;
			for (LineaPedido linea : listaLineas) {
				// The full and empty articles depend only on the loan entry. They are looked up
				// again for every order line.
				Articulo articuloLleno = manager.obtenerArticuloxId(comodato.getCodlleno());
				Articulo articuloVacio = manager.obtenerArticuloxId(comodato.getCodvacio());
				// Lines with operation "X" never count as deliveries. For other lines, only the
				// first Vacios entry of the line's article whose empty code matches this entry is
				// used, and lines marked "D" are skipped.
				if (linea.getTipoOperacion() == null || !linea.getTipoOperacion().equals("X")) {
					// solo se toma el primer vacio que corresponde al articulo
					for (Vacios vacios : manager.obtenerVaciosXiDArticulo(linea.getCodigo())) {
						if (articuloVacio == null || vacios.getCodvacio() != articuloVacio.getCod()
								|| (linea.getModificado() != null && linea.getModificado().equals("D"))) {
							continue;
						}
						if (articuloLleno == null) {
							break;
						}
						// Units come from the line's bulk count and remainder, using the full
						// article's units per bulk.
						int unidades = Util.obtenerUnidades(linea.getCantidad(), linea.getResto(), articuloLleno.getRes());
						// When the empty is counted per unit, units are turned into whole bulks of
						// the full article with truncation. For example, 30 units of a 12-per-bulk
						// article give 2. Fewer units than one bulk add nothing.
						if (articuloVacio.getRes() == 1) {
							if (articuloLleno == null || unidades < articuloLleno.getRes()) {
								unidadesEntrega += 0;
							} else {
								unidades = Double.valueOf(Double.parseDouble(String.valueOf(unidades)) / articuloLleno.getRes()).intValue();
								unidadesEntrega += unidades;
							}
						} else {
							unidadesEntrega += unidades;
						}
						break;
					}
				}
				// Reassigned after every line with the running sum, so it ends as the total for
				// the order. With no lines it is left as it was.
				comodato.unidades_entrega = unidadesEntrega;
			}
			// Loan and counter-loan lines add their remainders only when their code equals this
			// entry's empty code.
			int unidadesComodato = 0;
			if (listaLineasComodato != null && !listaLineasComodato.equals("")) {
				for (LineaPedido linea : listaLineasComodato) {
					if (comodato.getCodvacio() == linea.getCodigo()) {
						unidadesComodato += linea.getResto();
					}
				}
			}
			if (listaLineasContraComodato != null && !listaLineasContraComodato.equals("")) {
				for (LineaPedido linea : listaLineasContraComodato) {
					if (comodato.getCodvacio() == linea.getCodigo()) {
						unidadesContraComodato += linea.getResto();
					}
				}
			}
			// With loan units the return is delivery minus loan, for example 5 delivered and 2
			// lent gives 3. Otherwise, with counter-loan units, it is counter-loan minus delivery.
			// With neither, the return equals the delivery.
			if (unidadesComodato != 0) {
				comodato.unidades_retira = unidadesEntrega - unidadesComodato;
			} else if (unidadesContraComodato != 0) {
				comodato.unidades_retira = unidadesContraComodato - unidadesEntrega;
			}
			if (unidadesComodato == 0 && unidadesContraComodato == 0) {
				comodato.unidades_retira = unidadesEntrega;
			}
			// Skipped only when delivery, balance, loan and counter-loan are all zero or negative.
			if (unidadesEntrega <= 0 && comodato.unidaes_saldo <= 0 && unidadesComodato <= 0 && unidadesContraComodato <= 0) {
				continue;
			}
			resultado.add(comodato);
		}
		return resultado;
	}

	/**
	 * Rebuilds listaCabecerasFinal and installs the adapter. Server headers with lines, local
	 * headers not matched and last movements are merged. Dates and titles are set, and the article
	 * frequency JSON is built from the server lines. It returns early, leaving the list untouched,
	 * when no client is selected.
	 */
	private void  refrescagrilla(RespuestaEnvio respuestaEnvio){

		checkDatabaseManager();

		listaCabecerasFinal=new ArrayList<Cabecera>();
		listaCabeceras=new ArrayList<Cabecera>();
		listaCabecerasServerOfflineUltimoped = new ArrayList<Cabecera>();
		if(clienteSel==null)
			return;

		// A null response keeps the previous server list. Otherwise the new empty list is at once
		// replaced by the response list, which may itself be null.
		if(respuestaEnvio!=null){
			listaCabeceraSrv= new ArrayList<CabeceraSrv_nuevo>();
			listaCabeceraSrv = respuestaEnvio.getListaPedidos_nuevo();
		}

		listaCabecerasServerOfflineUltimoped = manager.obtenerUltimosMovimientos_ultimao_porcli(clienteSel.getCli());

		if(listaCabeceras!=null) {
			// All three comparators order by delivery date string, newest first. A header with a
			// null date compares as equal to any other.
			Collections.sort(listaCabeceras, new Comparator<Cabecera>() {
				@Override
				public int compare(Cabecera s1, Cabecera s2) {

					if (s1.getFechaEntrega() == null || s2.getFechaEntrega() == null) {
						return 0;
					}
					if (s2.getFechaEntrega().compareTo(s1.getFechaEntrega()) > 0) {
						return 1;
					} else if (s2.getFechaEntrega().compareTo(s1.getFechaEntrega()) < 0) {
						return -1;
					} else {
						return 0;
					}
				}
			});
		}

		if(listaCabecerasServerOfflineUltimoped!=null) {
			Collections.sort(listaCabecerasServerOfflineUltimoped, new Comparator<Cabecera>() {
				@Override
				public int compare(Cabecera s1, Cabecera s2) {
					if (s1.getFechaEntrega() == null || s2.getFechaEntrega() == null) {
						return 0;
					}
					if (s2.getFechaEntrega().compareTo(s1.getFechaEntrega()) > 0) {
						return 1;
					} else if (s2.getFechaEntrega().compareTo(s1.getFechaEntrega()) < 0) {
						return -1;
					} else {
						return 0;
					}
				}
			});
		}

		if(listaCabeceraSrv!=null) {
			Collections.sort(listaCabeceraSrv, new Comparator<CabeceraSrv_nuevo>() {
				@Override
				public int compare(CabeceraSrv_nuevo s1, CabeceraSrv_nuevo s2) {

					if (s1.getFechaEntrega() == null || s2.getFechaEntrega() == null) {
						return 0;
					}
					if (s2.getFechaEntrega().compareTo(s1.getFechaEntrega()) > 0) {
						return 1;
					} else if (s2.getFechaEntrega().compareTo(s1.getFechaEntrega()) < 0) {
						return -1;
					} else {
						return 0;
					}
				}
			});
		}



		// Counts every insertion into the unique list. A non-zero count at the end makes the
		// method show the no-connection snackbar instead of the adapter.
		int noCargadosXEncontrar=0;
		if(listaCabeceraSrv!=null && !listaCabeceraSrv.isEmpty()){//obtiene valores de los pedidos descargados
			Util.init(actividad.getApplicationContext ());
			List<LineaPedidoSrv_nuevo> listaLineaPedidoSrv = new ArrayList<LineaPedidoSrv_nuevo>();
			List<CabeceraSrv_nuevo> listaCabeceraSrv_unicos = new ArrayList<CabeceraSrv_nuevo>();
			// Removes duplicate server headers by idCab. Because the check sits inside the loop
			// over local headers, each server header is inserted at most once, on the first local
			// header. It goes first only if its identifier matches that local header. With no
			// local headers the whole server list is used as is.
			for(CabeceraSrv_nuevo cabeceraSrv_nuevo:listaCabeceraSrv){
				if(listaCabeceras!=null && !listaCabeceras.isEmpty()) {
					for (Cabecera cabecera : listaCabeceras) {
						//si la lista no tiene el registro inserta en la lista de unicos,sino no lo hace
						boolean existe = false;
						for(CabeceraSrv_nuevo unicos:listaCabeceraSrv_unicos){
							if(unicos.getIdCab()==cabeceraSrv_nuevo.getIdCab()){
								existe=true;
							}
						}
						if (!existe) {
							noCargadosXEncontrar = noCargadosXEncontrar + 1;
							//verifica si existe el identificador
							if (cabeceraSrv_nuevo.getIdentificador() != null && cabeceraSrv_nuevo.getIdentificador().equals(cabecera.getIdentificador())){
								//poner al principio el ultmo pedido
								listaCabeceraSrv_unicos.add(0, cabeceraSrv_nuevo);
							}else{
								listaCabeceraSrv_unicos.add(cabeceraSrv_nuevo);
							}
						}
					}
				}else{
					listaCabeceraSrv_unicos = listaCabeceraSrv;
				}
			}


			// Only server headers that carry lines become rows. Their lines are also collected for
			// the favourites count.
			for(CabeceraSrv_nuevo cabeceraSrv_nuevo:listaCabeceraSrv_unicos){
				List<LineaPedidoSrv_nuevo> lineasSrv = cabeceraSrv_nuevo.getLineaPedidoSrvs();
				if(lineasSrv!=null && !lineasSrv.isEmpty()) {

					try {
						listaLineaPedidoSrv.addAll(lineasSrv);
					}catch (Exception e){
						//si falla se sigue
						;
					}
					boolean added = false;
					boolean sinErrorComunicacion = false;
					try {
						// A server header whose identifier matches a local header updates that
						// header's external order number and client. The local header is flagged
						// as loaded by the seller and present in the listing, so the later loops
						// do not add it twice.
						cabe_vendo_vendedor = new Cabecera();
						for (Cabecera cabecera : listaCabeceras) {
							if (cabeceraSrv_nuevo.getIdentificador() != null && cabeceraSrv_nuevo.getIdentificador().equals(cabecera.getIdentificador())) {
								try {
									if (cabeceraSrv_nuevo.getNro_descarga() != null) {
										cabecera.setNropedext(cabeceraSrv_nuevo.getNro_descarga());
										manager.UpdateCabecera(cabecera);
									}
								} catch (Exception e) {
									;
								}

								Cliente c = manager.obtenerClientexCli(cabeceraSrv_nuevo.getIdcli());
								if (c != null) {
									cabecera.setCliente(c);
								}
								// A local status of 1 counts as a communication error and keeps
								// the server view of the row.
								sinErrorComunicacion = cabecera.getStatus() != 1;
								cabecera.isCargadoXVendedor = true;
								cabecera.existeEnListado=true;
								cabe_vendo_vendedor = cabecera;
								added = true;
								break;
							}
						}


						//si existe en el listado local, no tuvo error de comunicacion y no es la ultima operacion se muestra como pedido
						if (added && sinErrorComunicacion && cabe_vendo_vendedor!=null&& !cabe_vendo_vendedor.esUltimaOperacion()) {
							Date date = null;
							SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
							SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");
							try {
								// Dashes become slashes first. A value of the form yyyy/MM/dd is
								// parsed with that pattern, and anything else with dd/MM/yyyy. A
								// parse failure leaves the date null.
								String date_string = cabeceraSrv_nuevo.getEnt().replaceAll ("-", "/");
								if (date_string.matches("([0-9]{4})/([0-9]{2})/([0-9]{2})")) {
									date = format.parse(date_string);
								} else {
									date = format2.parse(date_string);

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							cabe_vendo_vendedor.setFecha_pedido(date);
							cabe_vendo_vendedor.setCabeceraSrv_nuevo(null);
							cabe_vendo_vendedor.setEsUltimoPedido(false);
							cabe_vendo_vendedor.setTitulo(cabe_vendo_vendedor.getComprobante ().getDsc() + "(PEDIDO)");

						} else {

							Date date = null;
							SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
							SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");
							try {
								String date_string = cabeceraSrv_nuevo.getEnt().replaceAll ("-", "/");
								if (date_string.matches("([0-9]{4})/([0-9]{2})/([0-9]{2})")) {
									date = format.parse(date_string);
								} else {
									date = format2.parse(date_string);

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							cabe_vendo_vendedor.setFecha_pedido(date);
							cabe_vendo_vendedor.setCabeceraSrv_nuevo(cabeceraSrv_nuevo);
							try {
								cabe_vendo_vendedor.setOrigen(cabeceraSrv_nuevo.getOrigen());
							} catch (Exception e) {
								e.printStackTrace();
							}
							Cliente c = manager.obtenerClientexCli(cabeceraSrv_nuevo.getIdcli());
							if (c != null) {
								cabe_vendo_vendedor.setCliente(c);
							}
							cabe_vendo_vendedor.setEsUltimoPedido(!added);
							// The title is the document type's description when the code is known,
							// otherwise the raw document code.
							String tituloDoc;// aqui se llama al manager para obtener el doc
							if (manager.obtenerTipoDoc (cabeceraSrv_nuevo.getIddoc ()) == null) {
								tituloDoc = cabeceraSrv_nuevo.getIddoc ();
							} else {
								tituloDoc = manager.obtenerTipoDoc (cabeceraSrv_nuevo.getIddoc ()).getDsc ();
							}
							cabe_vendo_vendedor.setTitulo(tituloDoc);
						}
						listaCabecerasFinal.add(cabe_vendo_vendedor);
					} catch (Exception e) {
						e.printStackTrace();
					}


				}
			}

			// Local headers left unmatched are put at the top, titled with their document code.
			// With company mode VD or FR the menu is the cancellable one when the comprobante's
			// statistics sign is "+", and the non-cancellable one otherwise. Other modes get the
			// general card menu.
			for(Cabecera cabecera:listaCabeceras){
				//cabeceras locales que no se encontraron en el listado del servidor
				if( cabecera.existeEnListado || cabecera.isCargadoXVendedor){
					;
				}else {
					cabecera.setCabeceraSrv_nuevo (null);
					//fecha
					Date date = null;
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
					SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");
					try {
						String date_string = cabecera.getFechaEntrega ().replaceAll ("-", "/");
						if (date_string.matches ("([0-9]{4})/([0-9]{2})/([0-9]{2})")) {
							date = format.parse (date_string);
						} else {
							date = format2.parse (date_string);

						}
						String formattedDate = format2.format (date);
					} catch (Exception e) {

					}

					cabecera.setFecha_pedido (date);
					cabecera.setEsUltimoPedido (false);
					cabecera.setTitulo (cabecera.getComprobante ().getDoc ());

					try {
						cabecera.setIdMenu (empresaDao.getMmv() != null && (empresaDao.getMmv().equals ("VD") || empresaDao.getMmv().equals ("FR"))?((cabecera.getComprobante () != null && cabecera.getComprobante ().getEstadisticas () != null) && cabecera.getComprobante ().getEstadisticas ().equals ("+") ?R.menu.menu_cabeceracard_vd:R.menu.menu_cabeceracard_vd_sin_anular):R.menu.menu_cabeceracard);
					} catch (Exception e) {
						;
					}
					listaCabecerasFinal.add (0, cabecera);
				}

			}

			// Counts how often each article code appears among the server lines, in order of first
			// appearance. Codes 10, 10 and 7 give entries (10,2) and (7,1). A code that is not an
			// integer aborts the count and keeps the previous JSON.
			try {
				List<ArticuloFav> listaFav= new ArrayList<ArticuloFav>();
				boolean art_existe_en_lista =false;
				for(LineaPedidoSrv_nuevo linea:listaLineaPedidoSrv){
					art_existe_en_lista =false;
					for(ArticuloFav FAV :listaFav){
						if(FAV.getCod()==Integer.parseInt(linea.getCodigo())){
							FAV.setCant(FAV.getCant()+1);
							art_existe_en_lista =true;
						}
					}
					if(!art_existe_en_lista){
						ArticuloFav linea_fav = new ArticuloFav(Integer.parseInt(linea.getCodigo()),1);
						listaFav.add(linea_fav);
					}
				}
				jsonListaFav = new Gson().toJson(listaFav);
			}catch (Exception e){
				e.printStackTrace ();
			}

		}else{
			// With no server headers and no local data, a response that is not null produces an
			// information card and a help dialog. The message blames the connection when the
			// status is not 2 and a list is present, and otherwise says there are no movements.
			if((listaCabeceras==null || listaCabeceras.isEmpty()) && (listaCabecerasServerOfflineUltimoped==null || listaCabecerasServerOfflineUltimoped.isEmpty())){
				if(respuestaEnvio!=null)
				try{
					String mensaje="";
					if(respuestaEnvio.getStatus()!=2 && respuestaEnvio.getListaPedidos()!=null){
						mensaje="Vendo no puede conectarse en este momento";
					}else{
						mensaje = "No hay movimientos en este PDV";
					}
					ArrayList<Integer> colors = new ArrayList<Integer>();
					InfoCard card = new InfoCard(actividad.getApplicationContext(),actividad,colors,mensaje);
					rv.setAdapter(card);
					final HelpDialog contactus=new HelpDialog(actividad);
					contactus.setJsonAnim(null);
					contactus.setTitle(mensaje);
					contactus.setContentText ("Si querés crear un nuevo movimiento \npresioná el botón \"NUEVO PEDIDO\"");
					contactus.setCancelable(true);
					contactus.setPositiveListener("ENTENDIDO", new HelpDialog.OnPositiveListener() {
						@Override
						public void onClick(HelpDialog dialog) {
							dialog.cancel();
						}
					});

					// The dialog is skipped when the activity is already closing, which avoids
					// showing it on a dead window.
					if(!actividad.isFinishing()){
						contactus.show();
					}

				}catch (Exception e){
					e.printStackTrace();
				}
			}else{
				// Offline last movements are shown as last orders. Headers with a non-null but
				// empty line list are skipped, and those already loaded by the seller are left
				// out.
				for(Cabecera cabecera:listaCabecerasServerOfflineUltimoped){
					if(!cabecera.isCargadoXVendedor){
						if(cabecera.getListaLineaPedido()!=null && cabecera.getListaLineaPedido().size() == 0){
							continue;
						}

						cabecera.setEsUltimoPedido(true);
						cabecera.setCabeceraSrv_nuevo(null);
						Date date = null;
						SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
						SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");
						try {
							String date_string = cabecera.getFechaEntrega ().replaceAll ("-", "/");
							if (date_string.matches("([0-9]{4})/([0-9]{2})/([0-9]{2})")) {
								date = format.parse(date_string);
							} else {
								date = format2.parse(date_string);
							}
							String formattedDate = format2.format(date);
						} catch (Exception e) {

						}
						cabecera.setFecha_pedido(date);
						try {
							String tituloDoc = "";

							tituloDoc = cabecera.getComprobante().getDsc();
							cabecera.setTitulo(tituloDoc);
						} catch (Exception e) {
							e.printStackTrace();
						}
						listaCabecerasFinal.add(cabecera);
					}

				}

				// Local headers not loaded from the server are titled "TU PEDIDO" plus the
				// document description, and get the same menu rule as above.
				for(Cabecera cabecera:listaCabeceras){
					//cabeceras locales que no fueron cargadas desde el servidor
					if(cabecera.isCargadoXVendedor){
						;
					}else {
						cabecera.setCabeceraSrv_nuevo(null);
						cabecera.setEsUltimoPedido(false);
						//fecha
						Date date = null;
						SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
						SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");
						try {
							String date_string = cabecera.getFechaEntrega ().replaceAll ("-", "/");
							if (date_string.matches("([0-9]{4})/([0-9]{2})/([0-9]{2})")) {
								date = format.parse(date_string);
							} else {
								date = format2.parse(date_string);

							}
							String formattedDate = format2.format(date);
						} catch (Exception e) {

						}
						cabecera.setFecha_pedido(date);
						cabecera.setTitulo(("TU PEDIDO")+(cabecera.getComprobante()!=null?" ("+cabecera.getComprobante().getDsc()+")":""));
						try {
							cabecera.setIdMenu(empresaDao.getMmv() != null && (empresaDao.getMmv().equals ("VD")   || empresaDao.getMmv().equals ("FR"))?((cabecera.getComprobante () != null && cabecera.getComprobante ().getEstadisticas () != null) && cabecera.getComprobante ().getEstadisticas ().equals ("+") ?R.menu.menu_cabeceracard_vd:R.menu.menu_cabeceracard_vd_sin_anular):R.menu.menu_cabeceracard);
						} catch (Exception e) {
							;
						}

						listaCabecerasFinal.add(cabecera);
					}

				}

			}
		}
		// si Esta vacio el listado final quiere decir que no hay movimientos para mostrar
		try {
			// The adapter is cleared first. Then the snackbar shows when merge insertions happened
			// and rows exist, an empty result shows a "no movements" card, and any other case
			// installs the CabeceraAdapter in history mode.
			rv.setAdapter(null);
		    if((noCargadosXEncontrar!=0 && listaCabecerasFinal!=null) && (!listaCabecerasFinal.isEmpty())){
					mostrar_mensaje_no_conexion_contra_erp ();
			}else if((noCargadosXEncontrar==0 && listaCabecerasFinal==null)|| listaCabecerasFinal.isEmpty()) {
				CardItemAguarde card = new CardItemAguarde(getApplicationContext(), this,"No tenes movimientos  para mostrar.");
				rv.setAdapter(card);

			}else{
				adapter_rv = new CabeceraAdapter(manager, ListaPedidosHistoricos.this, mContext, listaCabecerasFinal,null,empresaDao,historicos);
				rv.setAdapter(adapter_rv);
			}

			rv.invalidate();
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Computes the order total into importe_total. When the line totals already sum to a non-zero
	 * value, that sum is used directly. Otherwise each line is priced and taxed through
	 * CalculosTotales. Nothing is computed without lines or a selected client.
	 */
	private void calcularTotales(List<LineaPedido> listaLineaPedido, Cabecera cabeceraSel) {

		try {
			double IImponibles = 0.0, acumImpuestosInt = 0.0, acumIVAInsc = 0.0,
					acumPer5329Total = 0.0,
					acumPerc3337Total = 0.0, acumPerc212Total = 0.0,
					acumTotalLinea = 0.0, iibbCalculado = 0.0, impuestosCalculados = 0.0, otrosImpuestos = 0.0,
					precio_unitario_art=0.0;
			double importe_sin_impuesto=0.0;

			if (listaLineaPedido == null || clienteSel == null) {
				return;
			}


			if(listaLineaPedido!=null && listaLineaPedido.size()>0){
				for (LineaPedido itemdet : listaLineaPedido) {
					acumTotalLinea+=itemdet.getTotalLinea();
				}
			}
			if(acumTotalLinea!=0){
				//las lineas ya traen importe total, no se recalcula
			}else {
				CalculosTotales calculosIIBB = new CalculosTotales(listaLineaPedido, manager, clienteSel, cabeceraSel);
				iibbCalculado = calculosIIBB.calcularIIBBTotal();
				otrosImpuestos = calculosIIBB.calcularOtrosImpuestosTotal();

				for (LineaPedido itemdet : listaLineaPedido) {

					Articulo art = manager.obtenerArticuloxId(itemdet.getCodigo());

					if (art != null) {
						precio_unitario_art=0.0;
						// Lines whose operation is "X" are priced at 0. A manually set price is
						// kept. Otherwise the price comes from the client's price list and is
						// written back to the line, or 0 when the list has no entry.
						OperacionesHabilitadas operacionesHabilitadas = manager.obtenerOperacionesHabilitadasxLetra(itemdet.getTipoOperacion());
						if (operacionesHabilitadas != null && operacionesHabilitadas.getOpe().equals("X") ||
								(itemdet.getTipoOperacion()!=null && manager.obtenerVendedorVO().isAplicacambios()&& itemdet.getTipoOperacion().equals("X"))) {
							itemdet.setPrecioProducto(0.0);
						}else{
							if(itemdet.getPrecioProducto ()!=0){
								precio_unitario_art = itemdet.getPrecioProducto ();//si ya tiene un precio seleccionado manual no lo pisa
							}else{
								if (clienteSel == null) {
									precio_unitario_art = 0;
								} else {
									ListaPrecio listaprecioSel = manager.obtenerListaPrecioxIdXArt (clienteSel.getPre(), itemdet.getCodigo());
									if (listaprecioSel == null) {
										precio_unitario_art = 0;
									} else {
										precio_unitario_art = listaprecioSel.getPre();
										itemdet.setPrecioProducto(precio_unitario_art);
									}
								}
							}
						}

						CalculosTotales linea_detalle = new CalculosTotales (manager.obtenerArticuloxId (itemdet.getCodigo ()), precio_unitario_art, itemdet, manager, String.valueOf(itemdet.getCantidad()), String.valueOf(itemdet.getResto ()),itemdet.getBonificacion(), clienteSel, cabeceraSel);
						acumPer5329Total += linea_detalle.calcularPer5329();
						acumPerc212Total += linea_detalle.calcularPerc212Total();
						acumPerc3337Total += linea_detalle.calcularPerc3337Total();
						acumImpuestosInt += linea_detalle.calcularImpIntTotal();
						acumIVAInsc += linea_detalle.calcularIVAInscTotal();

						// Each line's amount is its price total minus its discount, added to the
						// taxable sum when the article has VAT and to the untaxed sum otherwise.
						double importe_linea=linea_detalle.calcularPrecioTotal()-linea_detalle.calcularBonificacionTotal();

						if(art.getIva()!=0){
							IImponibles+=importe_linea;
						}else{
							importe_sin_impuesto+=importe_linea;
						}

						linea_detalle.calcularBonificacionTotal();

					}else{
						// An unknown article with code 0 adds its price straight to the taxable
						// sum.
						if(itemdet.getCodigo() == 0) {
							IImponibles += itemdet.getPrecioProducto();
						}
					}

					// A line with a positive stored total replaces the taxable sum with that
					// line's total and clears every tax and untaxed accumulator gathered so far.
					if(itemdet.getTotalLinea()>0){//si tiene importe total lo guarda y no recalcula nada de nada
						IImponibles = itemdet.getTotalLinea();
						acumPer5329Total = 0.0;
						acumPerc212Total = 0.0;
						acumPerc3337Total = 0.0;
						importe_sin_impuesto = 0.0;
						acumIVAInsc = 0.0;
						otrosImpuestos = 0.00;
						iibbCalculado = 0.0;
						acumImpuestosInt =0.0;
					}
				}

				try {
					Empresa empresa = manager.obtenerEmpresa();
					if (empresa != null) {
						// The 5329 perception applies only at or above the company minimum. With a
						// minimum of 100, an accumulated 80 becomes 0.
						if (acumPer5329Total < empresa.getMin5329()) {//SI EL IMPORTE ES MENOR AL  MINIMO NO SE calcula
							acumPer5329Total = 0.0;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Total is the taxable and untaxed amounts plus VAT, IIBB, internal taxes and
				// every perception.
				impuestosCalculados = IImponibles+ importe_sin_impuesto + acumIVAInsc + iibbCalculado + acumImpuestosInt + acumPerc212Total + acumPerc3337Total + acumPer5329Total + otrosImpuestos  ;
			}


			// Uses the company currency symbol, or "$ " when none is set, followed by the chosen
			// total rounded and padded to two decimals by the Util helpers.
			importe_total = (manager.obtenerEmpresa().getMon()!=null? manager.obtenerEmpresa().getMon():"$ ")+String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(acumTotalLinea!=0?acumTotalLinea:impuestosCalculados)),2));


		} catch (Exception ae) {
			ae.printStackTrace ();
		}
	}

	/**
	 * Right-aligns with leading spaces to the given width, so ("abc", 5) gives "  abc". Longer
	 * text is returned whole, not cut.
	 */
	public static String fixedLengthString(String string, int length) {
		return String.format("%1$"+length+ "s", string);
	}

	/**
	 * Prints the given header only when it exists, its lines load, the saved seller's mode is VD
	 * or FR and a printer MAC is configured. A line with a pending message blocks printing with an
	 * alert. Otherwise totals are computed and the ticket goes to the USB activity or to a
	 * Bluetooth printer helper.
	 */
	public void imprimir(Cabecera cabeceraSel) {
		final VendedorVO vendedor = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", actividad.getApplicationContext(), VendedorVO.class);
		PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", actividad.getApplicationContext());

		if(cabeceraSel!=null){
			List<LineaPedido> listaLineaPedido = manager.obtenerLineaPedidoOrdenadaXIdCab(cabeceraSel.getId());
			if(listaLineaPedido != null && vendedor != null  &&
					(vendedor.getModomovil().equals("VD") || vendedor.getModomovil().equals("FR"))   && !PRINTER_MACADDRESS.equals("")){
				boolean hayProblemas = false;
				for (LineaPedido l: listaLineaPedido) {
					if (l.getMsj() != null && !l.getMsj().equals("")){
						hayProblemas = true;
						break;
					}
				}
				if (hayProblemas){
					AlertDialog.Builder builder = null;
					builder = new AlertDialog.Builder(actividad);
					builder.setTitle("Problemas en el pedido");
					builder.setMessage("No puede imprimir el pedido hasta no tener el mismo como aprobado. Descuentos no autorizados o lineas sin stock se deben resolver previo a envíar el pedido.");
					builder.setPositiveButton(android.R.string.ok, null);
					builder.setCancelable(false).create();
					builder.show();
				}else{
					calcularTotales(listaLineaPedido,cabeceraSel);
					boolean isPrinterUSB = false;
					// Any stored value other than "NO" selects the USB printer path.
					isPrinterUSB = Util.cargarPreferencia ("KEY_IMPRESORA_USB_POS_ACTIVA","NO",getApplicationContext ()).equals ("NO") ? false : true;
					if(!isPrinterUSB){
						if(!PRINTER_MACADDRESS.equals("")){
                            try {

								// The header is made non-modifiable and saved before anything is
								// sent to the printer, so it is locked even if printing fails.
								cabeceraSel.setModificable (false);
								manager.UpdateCabecera (cabeceraSel);

                                // Invoices (FCVTA) print as ticket type 1 on Rongta, and otherwise
                                // through the Zebra helper. PRVTA and BLVTA use type 2 on Rongta,
                                // the Sewoo helper for MODEL_SEWOO, or Zebra.
                                if (cabeceraSel.getComprobante () != null && cabeceraSel.getComprobante ().getDoc ().equals ("FCVTA")) {
                                    PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", actividad.getApplicationContext());
                                    if (PRINTER_MODEL.equals("MODEL_RONGTA")) {
                                        Util.ImprimirTicket(BLUETOOTH_PRINTER, cabeceraSel, PRINTER_MACADDRESS, actividad, bluetooth_adapter, manager, clienteSel,listaLineaPedido , 1);
                                        Util.guardaLog ("[IMPRESION] " + cabeceraSel.toString (), mContext);
                                    } else {
                                        try {
                                            Util.imprimirZebra(BLUETOOTH_PRINTER, cabeceraSel, PRINTER_MACADDRESS, actividad, bluetooth_adapter, manager, clienteSel,listaLineaPedido,1);
                                            Util.guardaLog ("[IMPRESION] " + cabeceraSel.toString (), mContext);
                                        } catch (Exception e) {
                                        }
                                    }
                                }else if (cabeceraSel.getComprobante() != null && cabeceraSel.getComprobante().getDoc().equals("PRVTA") ||
                                        cabeceraSel.getComprobante().getDoc().equals("BLVTA") ){


                                    PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", actividad.getApplicationContext());
                                    if (PRINTER_MODEL.equals("MODEL_RONGTA")) {
                                        Util.ImprimirTicket(BLUETOOTH_PRINTER, cabeceraSel, PRINTER_MACADDRESS, actividad, bluetooth_adapter, manager, clienteSel,listaLineaPedido,2);
                                        Util.guardaLog ("[IMPRESION] " + cabeceraSel.toString (), mContext);
                                    }else if(PRINTER_MODEL.equals("MODEL_SEWOO")){
                                        Util.imprimirZewoo(BLUETOOTH_PRINTER, cabeceraSel, PRINTER_MACADDRESS, actividad, bluetooth_adapter, manager, clienteSel,listaLineaPedido,1);
                                        Util.guardaLog ("[IMPRESION] " + cabeceraSel.toString (), mContext);
                                    }else{
                                        try {
                                            Util.imprimirZebra(BLUETOOTH_PRINTER, cabeceraSel, PRINTER_MACADDRESS, actividad, bluetooth_adapter, manager, clienteSel,listaLineaPedido,1);
                                            Util.guardaLog ("[IMPRESION] " + cabeceraSel.toString (), mContext);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
							}catch (Exception o){
								o.printStackTrace ();
								Util.guardaLog ("[ERROR IMPRESION]" +o.getMessage (), mContext);
							}
						}else{
							Util.getToast(getString (R.string.debe_configurar_una_impresora_previamente_), -1, actividad).show();
						}

					}else{

						try {
							cabeceraSel.setModificable (false);
							manager.UpdateCabecera (cabeceraSel);

							if (cabeceraSel.getComprobante () != null && cabeceraSel.getComprobante ().getDoc ().equals ("FCVTA")) {
								// On USB the rows are built by Util and passed as JSON to
								// ImpresionUSBActivity, started for a result with its test-print
								// request code.
								ArrayList<RenglonPrintUSB> listaRenglones =Util.ImprimirTicketUSB(cabeceraSel, actividad, manager,clienteSel,listaLineaPedido,1 );
								Intent intent = new Intent (actividad, ImpresionUSBActivity.class);
								String listaRenglonesJson = new Gson().toJson(listaRenglones);
								intent.putExtra ("KEY_BUNDLE_STRING_LISTA_RENGLONES_JSON", listaRenglonesJson);
								intent.putExtra ("TIPO_LLAMADO_IMPRESION", ImpresionUSBActivity.TIPO_LLAMADO_IMPRESION_PARA_IMPRIMIR_LISTA_RENGLONES);
								startActivityForResult(intent, ImpresionUSBActivity.REQUEST_CODE_TEST_PRINT);
								Util.guardaLog ("[IMPRESION] " + cabeceraSel.toString (), mContext);
							}else if (cabeceraSel.getComprobante() != null && cabeceraSel.getComprobante().getDoc().equals("PRVTA") ||
									cabeceraSel.getComprobante().getDoc().equals("BLVTA") ){
								ArrayList<RenglonPrintUSB> listaRenglones =Util.ImprimirTicketUSB(cabeceraSel, actividad, manager,clienteSel,listaLineaPedido,2 );
								Util.guardaLog ("[IMPRESION] " + cabeceraSel.toString (), mContext);
								Intent intent = new Intent (actividad, ImpresionUSBActivity.class);
								String listaRenglonesJson = new Gson().toJson(listaRenglones);
								intent.putExtra ("KEY_BUNDLE_STRING_LISTA_RENGLONES_JSON", listaRenglonesJson);
								intent.putExtra ("TIPO_LLAMADO_IMPRESION", ImpresionUSBActivity.TIPO_LLAMADO_IMPRESION_PARA_IMPRIMIR_LISTA_RENGLONES);
								startActivityForResult(intent, ImpresionUSBActivity.REQUEST_CODE_TEST_PRINT);
							}
						}catch (Exception e){
							e.printStackTrace ();
							Util.guardaLog ("[ERROR IMPRESION]" +e.getMessage (), mContext);
						}
					}
				}
			}
		}
	}

	/**
	 * Prints a ticket over a Bluetooth connection to the configured MAC. The header, company data,
	 * client data and each line are written as separate chunks as they are built. Totals are then
	 * written inside label blocks that end with ENDML and PRINT. retOk is 1 by default and becomes
	 * 2 only after the connection closes normally.
	 */
	class Task_imprimeTicket  extends AsyncTask<String, Void, Integer> {

		Cabecera cabeceraSel;
		List<LineaPedido> lineasPedido;
		int tipo_impresion;

		int  pos_y = -10;
		int interlineado = 30;
		int retOk=1;

		double totalImpuestos = 0, linBrutoA =0,linBrutoB =0, neto=0, iva=0, bonif=0, iinterno=0,per3337=0, per212=0, per5329=0, perIibb=0, otrosimp=0, totbruto_factA = 0, totbruto_factB = 0, precioUnit = 0, preciobruto = 0;

		StringBuilder sb = new StringBuilder();
		public Task_imprimeTicket( Cabecera cabeceraSel,List<LineaPedido> lineaPedidos) {
		this.cabeceraSel=cabeceraSel;
		this.lineasPedido=lineaPedidos;
		}
		@Override
		protected void onPreExecute() {
			// Uses the activity's shared pdialog field, which onPostExecute later dismisses.
			pdialog = new ProgressDialog(actividad);
			pdialog.setMessage(actividad.getString(R.string.enviando_impresi_n));
			pdialog.setIcon(R.drawable.ic_launcher);
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialog.setIndeterminate(true);
			actividad.setProgressBarVisibility(true);
			pdialog.show();
			pdialog.setProgressNumberFormat(null);
			pdialog.setProgressPercentFormat(null);
		}

		@Override
		protected Integer doInBackground(String... param) {
			ZebraPrinterConnection conexionBluetooth = null;
			try {
				// Cash payment selects CONTADO. Every other payment type uses 0, the account
				// layout.
				tipo_impresion = cabeceraSel.getPgo() == CONTADO ? CONTADO : 0;

//------------------------------- Inicio impresion Zebra  ---------------------------------------------//

				conexionBluetooth =new BluetoothPrinterConnection(PRINTER_MACADDRESS);
				conexionBluetooth.open();

				Cliente c;
				String condpago = "";
				manager.obtenerUsuario();

				// The client is found by code, unless the code is empty or "0", in which case the
				// internal id is used.
				if ( cabeceraSel.getCli() != null && !(cabeceraSel.getCli().equals("") || cabeceraSel.getCli().equals("0"))) {
					 c= manager.obtenerClientexCli(cabeceraSel.getCli());
				}else{
					c = manager.obtenerClientexId(cabeceraSel.getClienteInterno());
				}

				empresaDao = manager.obtenerEmpresa();
				// Print parameters may be null. Every field below checks for that.
				ParamprintDao para = manager.obtenerParamPrint();

				String label_cuit = "CUIT :";

				// A company code of "600" switches the line columns to the rongtaNEW layout and
				// suppresses the separate totals block.
				boolean rongtaNEW = empresaDao.getCem().equals("600") ? true : false;
				condpago = getString(R.string.order_forma_pago_cuenta_corriente);


				String fecha= "";
				TiposDeDocumentos docreemplazo = null;
				try {
					fecha=cabeceraSel.getFechaEntrega().substring(0, 10);
				} catch (Exception ed) {
					ed.printStackTrace();
				}
				try {
					docreemplazo = manager.obtenerTipoDoc(cabeceraSel.getComprobante().getDoc());
				} catch (Exception ed) {
					ed.printStackTrace();
				}


				String representacion = "";
				// With country code "2" the ticket uses an RUC label, credit as payment condition
				// and an electronic-representation footer.
				if (docreemplazo != null && empresaDao.getPai().equals ("2")) {
					representacion = "REPRESENTACION IMPRESA DE \r\n " + docreemplazo.getDsc () + " ELECTRONICA\r\n";
					label_cuit = "RUC :";
					condpago = "CREDITO";
				}

				String titulo = "";
				try {
					if (docreemplazo != null) {
						String nombreDoc_x_pai = "";

						nombreDoc_x_pai = docreemplazo != null ? docreemplazo.getDsc () : " ";

						titulo = nombreDoc_x_pai;
					} else {
						titulo = "";
					}

				} catch (Exception e) {
					;
				}

				String doctEtiqueta = titulo + "\r\n";
				String etqFecha = "FECHA: ";

				conexionBluetooth.write((doctEtiqueta + "" + etqFecha + fecha + "\r\n").getBytes());

				sb = new StringBuilder();

				// The print parameters' business name wins over the company name. Each company
				// line below is added only when its value is present.
				String nom_empresa = para != null && para.getEmp_razon_social() != null ? para.getEmp_razon_social() : empresaDao.getEmp().trim();
				sb.append(Util.newLineWrapReturn(nom_empresa.toUpperCase(), false, 30));

				sb.append("\r\n");
				if (para != null && para.getEmp_direccion() != null && !para.getEmp_direccion().isEmpty()) {
					sb.append(Util.newLineWrapReturn(para.getEmp_direccion().toUpperCase(), false, 24));
					sb.append("\r\n");
				}
				if (para != null && para.getEmp_cp() != null && !para.getEmp_cp().isEmpty() && para.getEmp_localidad() != null && !para.getEmp_localidad().isEmpty()) {
					sb.append(para.getEmp_cp().toUpperCase() + " " + para.getEmp_localidad().toUpperCase() + "\r\n");
					sb.append("\r\n");
				}

				if (para != null && para.getEmp_telefono() != null && !para.getEmp_telefono().isEmpty()) {
					sb.append(para.getEmp_telefono().toUpperCase() + "\r\n");
					sb.append("\r\n");
				}

				//parametros de impresion
				if (para != null && para.getEmp_contribuyente() != null && !para.getEmp_contribuyente().isEmpty()) {
					sb.append(para.getEmp_contribuyente().toUpperCase() + "\r\n");
					sb.append("\r\n");
				}

				if (para != null && para.getEmp_cuit() != null && !para.getEmp_cuit().isEmpty()) {
					sb.append(label_cuit + para.getEmp_cuit().toUpperCase() + "\r\n");
					sb.append("\r\n");
				}

				if (para != null && para.getEmp_ing_bru() != null && !para.getEmp_ing_bru().isEmpty()) {
					sb.append("ING BRU: " + para.getEmp_ing_bru().toUpperCase() + "\r\n");
				}

				// INI. ACTIV. appears only when an ING BRU value and a start date are present.
				if (para != null && para.getEmp_ing_bru() != null && !para.getEmp_ing_bru().isEmpty() && para.getEmp_inicio_actividades() != null) {
					sb.append("INI. ACTIV.: " + para.getEmp_inicio_actividades().toUpperCase() + "\r\n");
					sb.append("\r\n");
				}

				conexionBluetooth.write((sb.append("\r\n").toString()).getBytes());


				sb = new StringBuilder();

				sb.append("CLIENTE:");
				sb.append("\r\n");
				sb.append("-------------------------------");
				sb.append("\r\n");


				try {

					sb.append(Util.newLineWrapReturn("#" + c.getCli() + "  " + c.getNom(), true, 30));
					sb.append("\r\n");

				} catch(Exception e) {
					e.printStackTrace();
				}


				// The tax id, address, VAT category, payment condition and seller appear only when
				// the client has a tax number.
				if (c != null && c.getNum() != null && !c.getNum().isEmpty() ) {
					if (empresaDao.getPai().equals("2")) {
						sb.append("RUC / DNI: " + c.getNum().toUpperCase());
					} else {
						sb.append(label_cuit + c.getNum().toUpperCase());
					}
					sb.append("\r\n");
					if(c.getCalle() != null && !c.getCalle().equals("") && !c.getCalle().equals("null")) {
						if(c.getAltura() != null && !c.getAltura().equals("") && !c.getAltura().equals("null")) {
							sb.append(c.getCalle() + "\r\n");
							sb.append(" ");
							sb.append(c.getAltura() + "\r\n");
						}
					}

					// VAT codes NC, RI, CF, MT and EX become readable categories. Any other code
					// prints an empty line.
					if (c.getIva().equals("NC")) {
						sb.append("No Categorizado");
					} else if (c.getIva().equals("RI")) {
						sb.append("Resp. Inscripto");
					} else if (c.getIva().equals("CF")) {
						sb.append("Consumidor Final");
					} else if (c.getIva().equals("MT")) {
						sb.append("Resp. Monotributo");
					} else if (c.getIva().equals("EX")) {
						sb.append("Exento");
					}
					sb.append("\r\n");

					if (cabeceraSel.getPgo() == CONTADO) {
						sb.append(getString(R.string.order_forma_pago_contado));
					} else {
						sb.append(condpago);
					}
					sb.append("\r\n");
					try {
						VendedorVO vendedor = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", actividad, VendedorVO.class);
						sb.append("VENDEDOR: ");
						sb.append("\r\n");
						sb.append(" #" + vendedor.getIdvendedor() + " " + vendedor.getNombre().toUpperCase());
					} catch (Exception e){
						e.printStackTrace ();
					}
				}


				conexionBluetooth.write((sb.append("\r\nDETALLE: \r\n-------------------------------\r\n    CANT   BRUTO  SUBTOTAL\r\n").toString()).getBytes());

				sb = new StringBuilder();

				// IIBB for the whole ticket is computed once over all lines. An error leaves it at
				// 0.
				double importeIIBB = 0;
				try {
					CalculosTotales calculosIIBB = new CalculosTotales(lineasPedido, manager, c, cabeceraSel);
					importeIIBB = calculosIIBB.calcularIIBBTotal();
				}catch (Exception ed){
					ed.printStackTrace();
				}
				// When enabled, the default, each line gets an extra blank line.
				boolean printer_labels_priorize = Util.cargarPreferencia("IS_PRIORIZA_ESPACIOS", "SI", getApplicationContext()).equals("SI") ? true : false;
				double acumNeto2 = 0.0, acumIva2 = 0.0, acumImpuestosInt2 = 0.0, acumPer212Total2 = 0.0, acumPer3337Total2 = 0.0, acumPer5329Total2 = 0.0, acumOtrosimp2 = 0.0 ;
				for (LineaPedido itemdet: lineasPedido ){
					precioUnit = 0.0;bonif=0.0;iva=0.0;iinterno=0.0;per212=0.0;per3337=0.0;per5329=0.0;neto=0.0;
					try {
						OperacionesHabilitadas operacionesHabilitadas = manager.obtenerOperacionesHabilitadasxLetra(itemdet.getTipoOperacion());
						double price = 0.0;
						if (operacionesHabilitadas != null && operacionesHabilitadas.getOpe().equals("X") ||
								(itemdet.getTipoOperacion()!=null && manager.obtenerVendedorVO().isAplicacambios()&& itemdet.getTipoOperacion().equals("X"))) {
							itemdet.setPrecioProducto(0.0);
							price =0.0;
						}else{
							// With no client, the price stays 0. The later c.getPre() call then
							// throws, and the per-line handler logs the partial buffer.
							if (c != null) {
								if (itemdet.getPrecioProducto() == 0) {
									ListaPrecio listaprecioSel = manager.obtenerListaPrecioxIdXArt(c.getPre(), itemdet.getCodigo());
									if (listaprecioSel == null) {
										price = 0;
									} else {
										 price = listaprecioSel.getPre();
										itemdet.setPrecioProducto(price);
									}
								} else {
									price = itemdet.getPrecioProducto();
								}
							}

						}

						Articulo articulo = manager.obtenerArticuloxId(itemdet.getCodigo());
						if(articulo == null){
							sb.append("Artículo #" + itemdet.getCodigo() + " no encontrado ");
							if (printer_labels_priorize){
								sb.append("\r\n");
							}
							sb.append("\r\n");
						}else{


							ListaPrecio listaprecioSel = manager.obtenerListaPrecioxIdXArt(c.getPre(),articulo.getCod());

							int cantidad = itemdet.getCantidad(), resto = itemdet.getResto();

							String bonifStr = "0";
							if(itemdet.getBonificacion() != null && !itemdet.getBonificacion().equals("null")){
								try {
									Double.parseDouble(itemdet.getBonificacion());
									bonifStr = itemdet.getBonificacion();
								} catch (Exception e){
									e.printStackTrace();
								}
							}

							CalculosTotales calculos = null;
							// Amounts are computed only when the client's price list has the
							// article. Otherwise the line prints with values left from earlier
							// lines and adds nothing to the totals.
							if( listaprecioSel != null ){
								calculos = new CalculosTotales(articulo, price, itemdet, manager, String.valueOf(cantidad), String.valueOf(resto),bonifStr, c, cabeceraSel);
								CalculosTotales calculosBruto = new CalculosTotales(articulo, price, itemdet, manager, String.valueOf(cantidad), String.valueOf(resto),"0", c, cabeceraSel);

								neto = calculosBruto.calcularNetoTotal();
								per212 = calculosBruto.calcularPerc212Total();
								per3337 = calculosBruto.calcularPerc3337Total();
								per5329 = calculosBruto.calcularPer5329();
								iinterno = calculosBruto.calcularImpIntTotal();
								iva = calculosBruto.calcularIVAInscTotal();
								otrosimp = calculosBruto.calcularOtrosImpuestosUnitario(itemdet);
								perIibb = calculosBruto.calcularIIBBUnitario(itemdet);
								bonif = calculosBruto.calcularBonificacionTotal();
								totbruto_factA = neto+iva+iinterno+perIibb+per212+per3337+per5329+otrosimp;
								totbruto_factB =  neto+iva+iinterno+perIibb+per212+per3337+per5329+otrosimp;

								// Final amounts use the line's discount. linBrutoA is net plus
								// internal taxes, and linBrutoB adds VAT, IIBB, every perception
								// and other taxes.
								neto = calculos.calcularNetoTotal();
								per212 = calculos.calcularPerc212Total();
								per3337 = calculos.calcularPerc3337Total();
								per5329 = calculos.calcularPer5329();
								iinterno = calculos.calcularImpIntTotal();
								iva = calculos.calcularIVAInscTotal();
								otrosimp = calculos.calcularOtrosImpuestosUnitario(itemdet);
								perIibb = calculos.calcularIIBBUnitario(itemdet);
								bonif = calculos.calcularBonificacionTotal();

								linBrutoA = neto+iinterno;  //tipo factura A muestra esto
								linBrutoB = neto+iva+iinterno+perIibb+per212+per3337+per5329+otrosimp;  //tipo factura B muestra esto
								acumOtrosimp2+=otrosimp;
								acumNeto2 = acumNeto2+neto;
								acumNeto2 = Util.redondear2Decimales(acumNeto2);
								acumIva2 = acumIva2 + iva;
								acumImpuestosInt2 = acumImpuestosInt2 + iinterno;
								acumPer212Total2 = acumPer212Total2 + per212;
								acumPer3337Total2 = acumPer3337Total2 + per3337;
								acumPer5329Total2 = acumPer5329Total2 + per5329;

							}

							try {

								sb.append("#");
								sb.append(itemdet.getCodigo());
								sb.append (" ");
								sb.append(Util.newLineWrapReturn(fixedLengthString(articulo.getDes(),20), true, 20));
								if(articulo.isPesable()){//agrega los bultos cantidad
									sb.append(" x");
									sb.append("klg.");
								}
								sb.append("\r\n");
								// Weighable articles, or lines without computed amounts, show the
								// raw quantity. Others show the bulk format from CalculosTotales.
								if(articulo.isPesable() || calculos == null){//vemos si el articulo es pesable para mostrar o no la cantidad de bultos
									sb.append(("Can:"));
									sb.append(fixedLengthString(Util.redondear2dec_double_a_string(itemdet.getCantidad()), 8).trim ());
									sb.append(" ");
								}else{
									sb.append(("Can:"));
									sb.append(fixedLengthString(calculos.calcularBultosTotalFormato(), 8).trim());
									sb.append(" ");
								}
								// In the rongtaNEW layout the second column is linBrutoB divided
								// by the quantity. Otherwise cash tickets show linBrutoB in both
								// columns, and account tickets show net and linBrutoA.
								if(rongtaNEW){
									sb.append(("Can:"));
									sb.append(fixedLengthString(Util.redondear(manager,linBrutoB/itemdet.getCantidad()), 8).trim());
									sb.append(" ");
								}else {
									if (tipo_impresion == CONTADO) {
										sb.append(("Bru:"));
										sb.append(fixedLengthString( Util.redondear(manager,linBrutoB), 8));
										sb.append(" ");
									} else {
										sb.append(("Bru:"));
										sb.append(fixedLengthString( Util.redondear(manager,neto), 8));
										sb.append(" ");
									}
								}
								if(rongtaNEW){
									sb.append(("Sub:"));
									sb.append(fixedLengthString( Util.redondear(manager,linBrutoB), 8));
									sb.append(" ");
								}else {
									if (tipo_impresion == CONTADO) {
										sb.append(("Sub:"));
										sb.append(fixedLengthString( Util.redondear(manager,linBrutoB), 8));
										sb.append(" ");
									} else {
										sb.append(("Sub:"));
										sb.append(fixedLengthString( Util.redondear(manager,linBrutoA), 8));
										sb.append(" ");
									}
								}
							}catch (Exception e){
								e.printStackTrace();
							}

							if (printer_labels_priorize){
								sb.append("\r\n");
							}

							sb.append("\r\n");

							Log.d (TAG, sb.toString ());
						}
					} catch (Exception e) {
						e.printStackTrace();
						try {
							Util.guardaLog("ErrorImpresion->Stringbuilder:" + sb.toString(), actividad);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						try {
							Util.guardaLog("ErrorImpresion->Exception:" + e.getMessage(), actividad);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}

					// Written even after a per-line exception, so a failing line still sends
					// whatever text it reached.
					conexionBluetooth.write(sb.toString ().getBytes ());
					sb = new StringBuilder();

					Articulo art_combo = manager.obtenerArticuloxId(itemdet.getCodigo());
					// Combo articles print their components with bulk (BL) and unit (UN) counts,
					// each as its own write.
					if(art_combo != null && art_combo.isCombo()){
						List<Combo> listaCombo = manager.obtenerArticulosComboPorIdCombo( art_combo.getCod());
						if(listaCombo!=null && listaCombo.size()>0){
							sb = new StringBuilder();
							sb.append("Art. Combo:");
							sb.append("\r\n");
							conexionBluetooth.write(sb.toString ().getBytes ());
						}
						for (Combo combo: listaCombo ) {
							Articulo articulo_cambo = manager.obtenerArticuloxId(combo.getCodart());
							sb.append("\r\n");
							sb = new StringBuilder();

							if(combo.getCant()>0){
								sb.append (combo.getCant() +"BL");
								sb.append (" ");
							}
							if(combo.getResto()>0){
								sb.append (combo.getResto() +"UN");
								sb.append (" ");
							}
							sb.append(fixedLengthString(articulo_cambo.getDes(),8));

							if(art_combo.isPesable()){
								sb.append(" x");
								sb.append("klg.");
							}
							sb.append("\r\n");
							conexionBluetooth.write(sb.toString ().getBytes ());
							sb = new StringBuilder();
						}

					}

				}

				try {
					Empresa empresa = manager.obtenerEmpresa();
					if(empresa!= null ){
						// The 5329 minimum is checked on the total of all lines. The sum is
						// zeroed when it is below the minimum.
						if(acumPer5329Total2 <empresa.getMin5329()){//SI EL IMPORTE ES MENOR AL  MINIMO NO SE calcula
							acumPer5329Total2 =0.0;
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				conexionBluetooth.write(sb.toString().getBytes());

				// Account tickets outside the rongtaNEW layout get an itemised tax block. PER5329
				// is listed only when its sum is above zero.
				if(tipo_impresion != CONTADO && !rongtaNEW){

					sb = new StringBuilder();
					sb.append("! 0 200 200 210 1\r\n");
					sb.append("ML 37 \r\n");
					sb.append("TEXT 7 0 5 5\r\n");
					sb.append("TOTALES:");
					sb.append("\r\n");
					sb.append("-------------------------------\r\n");
					sb.append("TOTAL NETO: ").append(fixedLengthString(Util.redondear(manager, acumNeto2), 12));
					sb.append("\r\n");
					sb.append("\r\n");
					sb.append("IVA:      ").append(fixedLengthString(Util.redondear(manager, acumIva2), 12));
					sb.append("\r\n");
					sb.append("IMP. INT: ").append(fixedLengthString(acumImpuestosInt2 == 0 ? "0,00" :Util.redondear(manager, acumImpuestosInt2), 12));
					sb.append("\r\n");
					sb.append("PER212:   ").append(fixedLengthString(acumPer212Total2 == 0 ? "0,00" :Util.redondear(manager, acumPer212Total2), 12));
					sb.append("\r\n");
					sb.append("PER3337:  ").append(fixedLengthString(acumPer3337Total2 == 0 ? "0,00" :Util.redondear(manager, acumPer3337Total2), 12));

					if(acumPer5329Total2>0){
						sb.append("\r\n");
						sb.append("PER5329:  ").append(fixedLengthString(acumPer5329Total2 == 0 ? "0,00" :Util.redondear(manager, acumPer5329Total2), 12));
					}

					sb.append("\r\n");
					sb.append("IIBB:     ").append(fixedLengthString(importeIIBB == 0 ? "0,00" :Util.redondear(manager, importeIIBB), 12));
					sb.append("\r\n");
					sb.append("OTROS IMP:");
					sb.append(fixedLengthString(acumOtrosimp2 == 0 ? "0,00" :Util.redondear(manager,acumOtrosimp2), 12));
					sb.append("\r\n");
					sb.append("\r\n");
					sb.append("ENDML\r\n");
					sb.append("PRINT\r\n");
					conexionBluetooth.write((sb.toString ()).getBytes());

				}

				sb = new StringBuilder();
				sb.append("! 0 200 200 120 1\r\n");
				sb.append("ML 38 \r\n");
				sb.append("TEXT 7 1 10 20\r\n");
				// Grand total of net, VAT, internal taxes, perceptions, IIBB and other taxes. Most
				// terms are rounded to two decimals before they are added.
				sb.append("         IMP. TOTAL: ").append(Util.redondear(manager, Util.redondear2Decimales(acumNeto2)+Util.redondear2Decimales(acumIva2)+Util.redondear2Decimales(acumImpuestosInt2)+Util.redondear2Decimales(acumPer212Total2)+acumPer3337Total2+acumPer5329Total2+Util.redondear2Decimales(importeIIBB)+acumOtrosimp2) + "\r\n");
				sb.append("\r\n");
				sb.append("ENDML\r\n");
				sb.append("PRINT\r\n");
				conexionBluetooth.write((sb.toString ()).getBytes());

				// The footer depends on the company country: the representation text for "2", or a
				// legal note for "1" when the company is monotributista A and the client is MT.
				if (empresaDao.getPai().equals ("2")) {
					conexionBluetooth.write(("! 0 200 200 340 1\r\nML 35 \r\nTEXT 7 0 5 5\r\n" + representacion + "\r\nENDML\r\nPRINT\r\n").getBytes());

				}else if (empresaDao.getPai().equals ("1") && empresaDao.isMonotributistaA() && c.getIva ()!= null && c.getIva ().equals ("MT")) {
					sb.append("\r\n");
					conexionBluetooth.write(new StringBuilder().append("! 0 200 200 340 1\r\n")
							.append("ML 35 \r\n")
							.append("TEXT 7 0 5 5\r\n")
							.append("El credito fiscal discriminado en el presente comprobante, solo podra ser computado a efectos del Regimen de Sostenimiento e Inclusion Fiscal para Pequenos Contribuyentes de la Ley N 27.618")
							.append("\r\n")
							.append("ENDML\r\n")
							.append("PRINT\r\n").toString().getBytes());

				}

				// The connection closes only after a half-second pause following the last write.
				// Any exception closes it in the catch below and leaves retOk at 1.
				Thread.sleep(500);
				conexionBluetooth.close();
				retOk =2;

//------------------------------- End  impresion Zebra  ---------------------------------------------//

			} catch (Exception e1) {
				e1.printStackTrace();
				if (conexionBluetooth != null) {
					try {
						conexionBluetooth.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}

			return retOk;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only the progress dialog is closed. The result code is not shown to the user.
			try {
				pdialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(actividad!=null){
			try {
				// The receiver is unregistered on this activity, the same object it was
				// registered on in onCreate. A failure, such as it not being registered, is only
				// logged.
				this.unregisterReceiver(broadcastReceiver);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
