/*
 * Runs the collections screen for one client: it shows the client's balance, records advance
 * payments (anticipos) and imputed receipts in the local database, and sends them to the ERP over
 * Retrofit. On creation it starts an ERP login task that chains into an account-detail query,
 * whose answer either replaces the stored balance or switches the label to an estimated one. An
 * advance goes through validarCampos, a confirmation dialog and aplicaAnticipo, which saves a
 * header and a detail and calls enviarCobranza; a ttOK reply marks the detail sent and opens a
 * receipt dialog to print or share. The imputar path, bajarCobranza, downloads pending documents,
 * stores them as details and moves on to CobranzaDetalle. The methods share clienteSel, the static
 * DatabaseManager, one progress dialog field and a static Bluetooth print driver.
 */
package chess.vendo.view.planunico.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.GestionCuentaCorrienteActivity;
import chess.vendo.R;
import chess.vendo.clases.CobranzaCard;
import chess.vendo.clases.ResponseErp;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Cobranza;
import chess.vendo.dao.DetalleCobranza;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.Empresa_relacionadas;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.SaldoCobranza;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.entites.CobranzaVO;
import chess.vendo.entites.DetalleCobranzaVO;
import chess.vendo.entites.ErrorVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.util.UtilKotlin;
import chess.vendo.view.general.widget.PDVEncabezado;
import chess.vendo.view.planunico.adapters.Dialog_CtaCte;
import location.service.EstadoConexion;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.zebra.android.printer.ZebraPrinter;

import java.lang.ref.WeakReference;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen for a single client whose code arrives in the IDCLIENTE_SELECCIONADO extra. Several paths
 * end the screen: the receipt dialog buttons, the error dialog of muestraMensajeError and the OK
 * dialog of dialogGenericoOK all call finish on it.
 */
public class CobranzaABM extends Actividad  {
	public static final int DIALOG_ABOUT 		= 1;
	public static final int DIALOG_DISCOVERY 	= 0;
	
	private Button btnGuardarAnticipo;
	private static BluetoothDevice device;
	public BluetoothAdapter bluetooth_adapter;
	/**
	 * Static, so one driver is shared by every instance of this screen; onCreate and
	 * onActivityResult create it through HsBluetoothPrintDriver.getInstance() and attach a
	 * BluetoothHandler, and the print paths hand it to the Util print helpers.
	 */
	public  static HsBluetoothPrintDriver BLUETOOTH_PRINTER 				= null;
	protected ZebraPrinter printer;
	public TextView tt1,tv_saldo;
	/**
	 * Static, so each call of abrirCobranzas replaces the adapter and list left by the previous
	 * dialog.
	 */
	private static RecyclerView.Adapter adapter;
	private RecyclerView.LayoutManager layoutManager;
	private static RecyclerView recyclerView;
	private Empresa empresa;
	private ImageButton fv_cobranzas;
	/**
	 * Request codes for startActivityForResult, read back in onActivityResult; their distinct
	 * values 0 and 1 keep the two switch cases apart.
	 */
	public static final int REQUEST_ENABLE_BT 	= 0;
	private static final int REQUEST_CONNECT_DEVICE	 	= 1;
	/**
	 * Bluetooth address read from the KEY_PRINTER_MACADDRESS preference; an empty string means no
	 * Bluetooth printer and makes onCreate skip all printer setup.
	 */
	private String PRINTER_MACADDRESS 				= "";
	/**
	 * Loaded from KEY_PRINTER_MODEL by dialog_recibo_compartir and imprimir; onActivityResult only
	 * acts when it holds MODEL_RONGTA.
	 */
	private String PRINTER_MODEL 					= "";
	/**
	 * Client whose collections are handled; loaded in onCreate from the intent extra and
	 * dereferenced by nearly every method, listener and callback, so it has to be set before any
	 * of them runs.
	 */
	private Cliente clienteSel;
	private PDVEncabezado pdvEncabezadoWidget;
	/**
	 * Shared by enviarCobranza, bajarCobranza and eliminarCobranza; each call overwrites it, and
	 * the Retrofit callbacks dismiss whatever dialog the field holds when the reply arrives.
	 */
	ProgressDialog progressDialog;	
	/**
	 * Static database access, assigned in onCreate and by checkDatabaseManager; the async tasks
	 * and the Retrofit callbacks read it through this field.
	 */
	private static DatabaseManager manager 	= null;
	private Activity actividad;
	LinearLayout ll_cobranza;
	/**
	 * emp_rela is filled by enviarCobranza with the related company of the main company's branch
	 * and decides the company code sent with a new detail.
	 */
	Empresa_relacionadas user,emp_rela = null;
	/**
	 * Request body last built by enviarCobranza; bajarCobranza only reads it for a log line.
	 */
	StringBuilder sb_param;
	public static String TAG = CobranzaABM.class.getName();
	ImageButton bt_compartir,fv_detalleCtaCte;
	EditText edtImporte;
	TextView edtSaldo;
	SearchableSpinner sp_empresa;
	/**
	 * Both lists are filled by bajarCobranza from the ttDsl and ttSal arrays; a new list is
	 * created only when the array is non-empty, otherwise the earlier value, possibly null, stays
	 * in place.
	 */
	List<DetalleCobranza> listaDetalleCobranza;
	List<SaldoCobranza> listaSaldoCobranza;

	private double obtenerSaldoMasVentaMenosAnticipos(){
		double totalSaldoMasVentas = 0;
		double valorAPagar = 0;
		List<DetalleCobranza> listaOrigenCobranza = manager.obtenerDetalleCobranzaxCliente(clienteSel.getCli());
		double totalCobranzas = 0;
		// A null list from the database counts as no collections, so the balance is used as it is.
		if(listaOrigenCobranza != null){
			for (DetalleCobranza cobranzas : listaOrigenCobranza) {
				totalCobranzas += cobranzas.getImp();
			}
		}
		totalSaldoMasVentas = clienteSel.getSal() - totalCobranzas;
		valorAPagar = calcularTotales();

		return (totalSaldoMasVentas+valorAPagar);
	}
	private double obtenerSaldoMasVenta(){
		double totalSaldoMasVentas 	= 0;
		double valorAPagar 			= 0;
		manager.obtenerDetalleCobranzaxCliente(clienteSel.getCli());
		totalSaldoMasVentas = clienteSel.getSal();
		valorAPagar = calcularTotales();
		return (totalSaldoMasVentas+valorAPagar);
	}
	/**
	 * Sums getTotalLinea over every line of every order header stored for the selected client.
	 * Both branches of the balance test add the same lines, so a zero and a non-zero balance give
	 * the same total. Only the line summing sits inside the try, so a failure there is printed and
	 * the partial total carried on to the next header.
	 */
	private double calcularTotales(){
		List<Cabecera> listaCabeceras = manager.obtenerListaCabecerasxCliente(clienteSel.getCli());
		List<LineaPedido> listaLineaPedidos = null;
		double  total = 0.0;
		for (Cabecera cabecera : listaCabeceras) {
			listaLineaPedidos = manager.obtenerLineaPedidoPorIdCabecera(cabecera.getId());
			// Headers whose line list comes back null are skipped and add nothing.
			if(listaLineaPedidos != null){
				try {
					if (clienteSel != null){
						if((clienteSel.getSal() != 0.0) || (clienteSel.getSal() != 0)){
							if(listaLineaPedidos.size() > 0){
								for (LineaPedido lp : listaLineaPedidos) {
									total += lp.getTotalLinea();
								}
							}
						}
						else{
							if(listaLineaPedidos.size() > 0){
								for (LineaPedido lp : listaLineaPedidos) {
									total += lp.getTotalLinea();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return total;
	}
	/**
	 * Shows, in a full-screen dialog, the details linked to the client's current collection
	 * header. mostrarmsj decides whether an empty result is reported with a toast: onCreate passes
	 * false so opening the screen stays silent, the fv_cobranzas button passes true. Any failure,
	 * including a missing header, is only written to the log as err(3).
	 */
	private void abrirCobranzas(final boolean mostrarmsj){
		try {
			Cobranza cob = manager.obtenerCobranzaxCliente(clienteSel.getCli());
			// Details are filtered by client and by header id, so only lines of the header just
			// read are listed.
			List<DetalleCobranza> listaDetCobranza = manager.obtenerDetalleCobranzaxClienteCab(clienteSel.getCli(),cob.getId());
			if(listaDetCobranza != null && listaDetCobranza.size() > 0){
				final Dialog labels = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

				// Setear el layout
				labels.setContentView(R.layout.activity_dialog_cobranzas);
				labels.setTitle("Anticipos realizados");

				// Setear los valores del dialog
				FloatingActionButton fbCerrar = (FloatingActionButton) labels.findViewById(R.id.fv_cerrar);
				recyclerView = (RecyclerView) labels.findViewById(R.id.my_recycler_view);
				recyclerView.setHasFixedSize(true);
				layoutManager = new LinearLayoutManager(getApplicationContext());
				recyclerView.setLayoutManager(layoutManager);
				recyclerView.setItemAnimator(new DefaultItemAnimator());
				// The adapter receives the dialog itself and the two-decimal text of balance minus
				// collections plus pending orders, so its rows can show that figure and close the
				// dialog.
				adapter = new CobranzaCard(getApplicationContext(),this, listaDetCobranza, Util.formatear2Dec(String.valueOf(obtenerSaldoMasVentaMenosAnticipos())), labels);
				recyclerView.setAdapter(adapter);

				fbCerrar.setOnClickListener(new View.OnClickListener()  {
					@Override
					public void onClick(View v) {
						labels.dismiss();
					}
				});
				// Closing the dialog by any means recomputes the displayed balance, so changes
				// made from the list show up on the main screen.
				labels.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						refrescarTotales();
					}
				});
				labels.show();
			} else {
				if(mostrarmsj)
					Toast.makeText(this, R.string.no_cobranzas, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			try {
				Util.guardaLog(TAG + " abrirCobranzas err(3): " + e.getMessage(), getApplicationContext());
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	/**
	 * Shows balance minus the amounts of details not yet sent, after a leading space; e.g. balance
	 * 800 with an unsent 100 and a sent 50 shows 700. The first value set in onCreate subtracts
	 * every detail instead. Any error leaves the field as it was.
	 */
	private void refrescarTotales(){

		double anticipoCantidad = 0;
		try {
			 anticipoCantidad = obtenerTotalCobrado();
			edtSaldo.setText(" "+Util.redondear2Decimales_RetornaString(clienteSel.getSal()-anticipoCantidad));
		} catch (Exception e) {
		}
	}
	/**
	 * Order matters: the ERP login task starts first, but its result is posted to the main thread
	 * only after onCreate returns, by which time clienteSel, tt1, tv_saldo and empresa are
	 * assigned for the follow-up detail query. Failures below are caught and logged, so a missing
	 * view or client leaves a partly built screen rather than a crash.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cobranza);
		actividad = this;
		try {
			manager = DatabaseManager.getInstance(getApplicationContext());
			// Starts the EstadoConexion service every time the screen is created.
			startService(new Intent(this, EstadoConexion.class));
			try {
				loginYDetalleCobranza(manager, getApplicationContext());
			} catch (Exception e) {
				try {
					Util.guardaLog(TAG + " loginYDetalleCobranza err(4): " + e.getMessage(), getApplicationContext());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}


			sp_empresa = (SearchableSpinner)findViewById(R.id.sp_empresa);
			List<Empresa_relacionadas> lista_user = manager.obtenerTodasEmpRelacionadas();


			empresa = manager.obtenerEmpresa();
			// With no related companies stored, one entry with codes 0 named after the main
			// company is added so the spinner is never empty; guardarDetalleCobranza then reads
			// code 0 from it.
			if(lista_user.isEmpty()){

				Empresa_relacionadas empRela = new Empresa_relacionadas();
				empRela.setCodigo_empresa_ERP(0);
				empRela.setCodigoEmpresa(0);
				empRela.setNombre(empresa.getEmp());
				lista_user.add(empRela);

			}

			// Puts entries flagged as default first: comparing o2 with o1 sorts true before false,
			// and Collections.sort is stable, so the rest keep database order. The spinner starts
			// on the first entry, which guardarDetalleCobranza reads if the user does not change
			// it.
			Collections.sort(lista_user, new Comparator<Empresa_relacionadas>() {
				@Override
				public int compare(Empresa_relacionadas o1, Empresa_relacionadas o2) {
					return Boolean.compare(o2.getPorDefecto(),o1.getPorDefecto());
				}
			});

			ArrayAdapter<Empresa_relacionadas> adapter = new ArrayAdapter<Empresa_relacionadas>(this.getApplicationContext(),
					R.layout.textview_spinner, lista_user);

			adapter.setDropDownViewResource(android.R.layout.simple_selectable_list_item);
			sp_empresa.setAdapter(adapter);
			sp_empresa.setTitle("Seleccionar Empresa");
			sp_empresa.setPositiveButton("OK");


			// Obtenemos el data widget.
			pdvEncabezadoWidget = (PDVEncabezado) findViewById(R.id.pdvDataWidget);
			// Datos del cliente.
			ll_cobranza = (LinearLayout) findViewById(R.id.ll_cobranza);
			fv_cobranzas = (ImageButton) findViewById(R.id.fv_cobranzas);
			fv_detalleCtaCte = (ImageButton) findViewById(R.id.fv_detalleCtaCte);
			// Recuperamos los datos pasados por parametro en el Bundle para asignarlos al cliente seleccionado.
			if (getIntent().getExtras() != null && getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
				if(manager == null)
					checkDatabaseManager();
				clienteSel=manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
			}
			// Visible siempre
			fv_detalleCtaCte.setVisibility(View.VISIBLE);
			// finish() does not stop this method; with a null client a later dereference throws
			// and the outer catch logs err(2).
			if(clienteSel == null)
				finish();


			// Scree data
			String datos1="";
			try {datos1+=clienteSel.getNom();} catch (Exception e) {}
			try {datos1+=" ";} catch (Exception e) {}
			try {datos1+=clienteSel.getApe();} catch (Exception e) {}
			try {datos1+="\nC:";} catch (Exception e) {}
			try {datos1+=String.valueOf(clienteSel.getCli());} catch (Exception e) {}
			tt1=(TextView) findViewById(R.id.data1);
			tv_saldo = (TextView) findViewById(R.id.tv_saldo);


			// Recuperamos los datos pasados por parametro en el Bundle para asignarlos al cliente seleccionado.
			if (getIntent().getExtras() != null && getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
				if(manager == null)
					checkDatabaseManager();
				clienteSel=manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));


				tt1.setText("" + Util.redondear2Decimales_RetornaString(clienteSel.getSal()));
			}
			edtImporte = (EditText) findViewById(R.id.edtImporte);
			// Each change of the amount recomputes the preview balance through calcNueSaldoTotal;
			// text Float.valueOf cannot parse, such as a lone dot, throws and is turned into a
			// toast.
			edtImporte.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					 try{

						 edtSaldo.setText(Util.redondear2Decimales_RetornaString(calcNueSaldoTotal()));

					 }catch(Exception e){
						 Toast toast1 = Toast.makeText(getApplicationContext(), "Verifique el anticipo se encuentre cargado correctamente.", Toast.LENGTH_LONG);
						 toast1.show();
					 }
					
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});



			// The first balance shown subtracts every recorded detail, sent or not; the sum passes
			// through formatear2Dec and is parsed back to a float before the subtraction. Example:
			// balance 1000 with details 120 and 30 shows 850.
			edtSaldo = (TextView) findViewById(R.id.data3);
			double anticipoCantidad = 0;
			Float anticipadoTotal = 0.0f;
			List<DetalleCobranza> listaOrigen = manager.obtenerDetalleCobranzaxCliente(clienteSel.getCli());

			// Se restan del saldo del cliente los anticipos registrados
			if(listaOrigen != null){
				for (DetalleCobranza cob : listaOrigen) {
					anticipoCantidad += cob.getImp();
				}
			}

			anticipadoTotal = Float.parseFloat(Util.formatear2Dec(String.valueOf(anticipoCantidad)));
			edtSaldo.setText(" "+Util.redondear2Decimales_RetornaString(clienteSel.getSal()-anticipadoTotal));

			btnGuardarAnticipo = (Button) findViewById(R.id.btnAnticipo);
			// The check adds every detail not yet sent to the typed amount, so repeated unsent
			// advances add up. Example: balance 500, typed 300, unsent 250 gives 550 > 500 and the
			// over-balance warning. With a zero balance the warning is never shown and only the
			// plain confirmation appears.
			btnGuardarAnticipo.setOnClickListener(new View.OnClickListener()  {
				public void onClick(View arg0) {
					if(validarCampos()){
						// Se obtiene el importe ingresado por el cliente
						float importe = Float.parseFloat(edtImporte.getText().toString());
						float saldoActual = clienteSel.getSal();
						// Se suman al importe los anticipos que aun no fueron enviados
						List<DetalleCobranza> listaOrigen = manager.obtenerDetalleCobranzaxCliente(clienteSel.getCli());
						if(listaOrigen != null)
						{
							for (DetalleCobranza det : listaOrigen) {
								if(det.isEnv() == false)
									importe+= det.getImp();

							}
						}
						// Se pregunta si el importe con los anticipos no enviados supera al saldo actual
						if( saldoActual != 0 && importe > saldoActual)
						dialogSuperaSaldo("El IMPORTE ingresado supera al SALDO actual. ¿Desea aplicar el anticipo?");
			        	else
			        		dialogGenericoCob("¿Está seguro que quiere realizar el anticipo?");


					}
				}
			});

			// Imputar path: once the amount passes validarCampos, bajarCobranza asks the ERP for
			// the pending documents.
			findViewById(R.id.btnImputar).setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if(validarCampos())
						bajarCobranza();
				}
			});

			// An IMPUTADO extra pre-fills the amount; when it is absent getStringExtra returns
			// null and the field shows empty. A pre-filled amount hides the advance button,
			// leaving only the imputar path.
			try {
				edtImporte.setText(getIntent().getStringExtra("IMPUTADO"));
			} catch (Exception e) {}

			if(edtImporte.getText().toString().equals("")){
				btnGuardarAnticipo.setVisibility(View.VISIBLE);
			}else{
				btnGuardarAnticipo.setVisibility(View.GONE);
			}

			fv_cobranzas.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					abrirCobranzas(true);
				}
			});
			fv_detalleCtaCte.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent();
					i.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
					i.setClass(CobranzaABM.this, Dialog_CtaCte.class);
					startActivity(i);

				}
			});
			// Silent call: the collections dialog opens right away only when the current header
			// already has details.
			abrirCobranzas(false);
			setearActionBar(this);
			// Printer setup runs only when a Bluetooth address is saved. If Bluetooth is off, the
			// system enable request returns to onActivityResult with REQUEST_ENABLE_BT; otherwise
			// the shared driver is created once and reused by later instances.
			try {
				empresa=manager.obtenerEmpresa();
				PRINTER_MACADDRESS=Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
				if (!PRINTER_MACADDRESS.equals("")) {
					bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
					// Si el Bluetooth no esta activado pedir al usuario que lo active
					if (bluetooth_adapter != null && !bluetooth_adapter.isEnabled()) {
						// Mostrar el dialogo de activacion del Bluetooth y lanzar un Intent con la peticion al Manejador
						Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
					} else {
						if(BLUETOOTH_PRINTER==null){
							BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
							BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
						}else{
							// For an existing driver a result intent is set for the caller; the
							// saved address serves as both extra key and value, the same pairing
							// onActivityResult reads with extras.getString(macAddress).
							if(BLUETOOTH_PRINTER.IsNoConnection()){//Si con la impresora esta configurada sin conectar
								Intent data=new Intent();
								String macAddress=Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
								data.putExtra(macAddress, PRINTER_MACADDRESS);
								setResult(Activity.RESULT_OK, data);
							}else{
								if(PRINTER_MODEL.equals("MODEL_RONGTA")){
									//Finalizar servicio y data
									BLUETOOTH_PRINTER.stop();
									//Passar parametro a Recibo para imprimir
									Intent data=new Intent();
									String macAddress=Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
									data.putExtra(macAddress, PRINTER_MACADDRESS);
									setResult(Activity.RESULT_OK, data);
								}
							}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Util.guardaLog(TAG + " cobranzaABM err(1): " + e.getMessage(), getApplicationContext());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				Util.guardaLog(TAG + " cobranzaABM err(2): " + e.getMessage(), getApplicationContext());
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	
	/**
	 * Closes the screen; the View parameter gives it the signature of a click handler.
	 */
	public void salir(View v){
		finish();
	}
	/**
	 * Balance minus the typed amount, minus every recorded detail too when tv_saldo shows the
	 * estimated label. Example: balance 1000, typed 200, details 150 and 50 give 600 under the
	 * estimated label and 800 otherwise. An empty field counts as 0.
	 */
	private float calcNueSaldoTotal(){
		float anticipo = 0;
		List<DetalleCobranza> listaOrigen = manager.obtenerDetalleCobranzaxCliente(clienteSel.getCli());
		if(edtImporte.getText().length()>0)
			anticipo=Float.valueOf(edtImporte.getText().toString());
		// Con saldo estimado se suman todos los anticipos registrados
		if(listaOrigen != null && tv_saldo.getText().equals(mContext.getResources().getString(R.string.saldo_estimado)))
		{
			// The label is set by task_obtenerDetalleCobranza only when it falls back to the local
			// balance, so this loop runs only in that case.
			for (DetalleCobranza det : listaOrigen) {
				anticipo+= det.getImp();
			}
		}
		return clienteSel.getSal() - anticipo;
	}
	/**
	 * Saves and sends one advance; only a NumberFormatException from the amount is caught here.
	 * The header id from guardarCabeceraCobranza links the new detail.
	 */
	private void aplicaAnticipo(){
		float importe;
		try {
			importe = Float.parseFloat(edtImporte.getText().toString());
			int codCobranza = guardarCabeceraCobranza(clienteSel.getCli(),importe,"Anticipo");
			// calcNueSaldoTotal runs while the typed amount is still in the field, so the detail's
			// saldo and total both equal balance minus that amount, plus recorded details under
			// the estimated label; guardarDetalleCobranza then zeroes the saldo because the
			// comprobante is ANTICIPO.
			DetalleCobranza det = guardarDetalleCobranza(calcNueSaldoTotal(), clienteSel.getCli(),"ANTICIPO", "ANTCC", Util.recuperarFechaActual(), Util.recuperarFechaActual(), Float.parseFloat(String.valueOf(calcNueSaldoTotal())), importe, codCobranza);
			Util.getToast("Cobranza guardada correctamente",-1,this).show();
			// Clearing the field fires the TextWatcher, and refrescarTotales then rewrites the
			// balance before the network send starts.
			edtImporte.setText("");
			refrescarTotales();
			enviarCobranza(det);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}		
	}


	/**
	 * Confirmation that leads to aplicaAnticipo; bajarCobranza also reuses it when the ERP has
	 * never returned any documents.
	 */
	private void dialogGenericoCob(String msg){
		final ColorDialog dialog = new ColorDialog(CobranzaABM.this);
		dialog.setTitle("Cobranza");
		dialog.setContentText(msg);
		dialog.setPositiveListener(getString(R.string.si_seguro), new ColorDialog.OnPositiveListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				aplicaAnticipo();
				dialog.dismiss();
			}
		}).setNegativeListener("No, gracias", new ColorDialog.OnNegativeListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}
	/**
	 * Same outcome as dialogGenericoCob on accept, worded for an amount above the balance; the
	 * user may still apply the advance.
	 */
	private void dialogSuperaSaldo(String msg) {

		final ColorDialog dialog = new ColorDialog(this);
		dialog.setTitle(getString(R.string.atenci_n));
		dialog.setContentText(msg);
		dialog.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				// Se genera el anticipo ingresado
				aplicaAnticipo();
				dialog.dismiss();
				dialog.cancel();
			}
		}).setNegativeListener(getString(R.string.cancelar), new ColorDialog.OnNegativeListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
				dialog.cancel();
			}
		}).show();
	}
	/**
	 * Reuses the client's existing header instead of creating one, so the returned id stays the
	 * same across advances. The amount is replaced, not added, and env is reset to false so the
	 * header counts as pending again. An empty detCompro keeps the previous comprobante. The
	 * planilla number comes from NUMERO_PLANILLA_CARG, "0" when unset.
	 */
	public int guardarCabeceraCobranza(String codCliente,Float totCobrado,String detCompro){

		Cobranza cobranza = manager.obtenerCobranzaxCliente(clienteSel.getCli());
		cobranza.setCli(codCliente);
		if(!detCompro.equals(""))
			cobranza.setCbt(detCompro);

		cobranza.setNropla(Util.cargarPreferencia("NUMERO_PLANILLA_CARG", "0", getApplicationContext()));
		cobranza.setEnv(false);
		cobranza.setImp(totCobrado);
		manager.guardarCobranzaCliente(cobranza);
		return cobranza.getId();
	}
	/**
	 * Builds and stores one detail row. The company starts as the main company's getCem() parsed
	 * as an int and is replaced by the ERP code of the spinner's selected entry; if reading the
	 * spinner throws, the parsed code is kept. The row's origin id comes from Util.traerUUID and
	 * is what enviarCobranza and eliminarCobranza send as idorigen.
	 */
	public DetalleCobranza guardarDetalleCobranza(float nuevoSaldo,String codCliente,String comprob,String descCorta,String fechEmi,String fechaVenc,Float totImporte,Float totImputado,int cod_cobranza){
		DetalleCobranza detCobranza = new DetalleCobranza();
		detCobranza.setActual(nuevoSaldo);
		detCobranza.setCli(codCliente);
		detCobranza.setCbt(comprob);
		detCobranza.setDco(descCorta);
		detCobranza.setEmi(fechEmi);

		detCobranza.setVto(fechaVenc);
		detCobranza.setTot(totImporte);
		detCobranza.setImp(totImputado);
		detCobranza.setSal(nuevoSaldo);
		detCobranza.setCod_cobranza(cod_cobranza);
		int emp = Integer.valueOf(empresa.getCem());
		try {
				emp = (( Empresa_relacionadas) sp_empresa.getSelectedItem()).getCodigo_empresa_ERP();
		}catch (Exception e){

		}
		detCobranza.setEmp(emp);
		detCobranza.setIdorigen(Util.traerUUID(getApplicationContext()));

		// Advance rows store a saldo of 0 whatever nuevoSaldo was; the comparison ignores case.
		// Receipt rows saved by bajarCobranza keep the document's saldo.
		if(detCobranza.getCbt().toUpperCase().equals("ANTICIPO")){
			detCobranza.setSal(0);
		}

		manager.guardarDetalleCobranzaCliente(detCobranza);

		return detCobranza;
	}

	/**
	 * Runs after onCreate and on every return to the screen, so the header widget and balance are
	 * redrawn after Dialog_CtaCte or other screens close.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Colocar el data.
		pdvEncabezadoWidget.loadViewData(clienteSel, this);	
		refrescarTotales();
	}

	/**
	 * Sums only details not yet sent; once enviarCobranza marks a detail sent it no longer lowers
	 * the displayed balance. A null list gives 0.
	 */
	private double obtenerTotalCobrado(){
		double totalCobrado = 0;
		List<DetalleCobranza> listaDetCobranza = manager.obtenerDetalleCobranzaxCliente(clienteSel.getCli());
		if(listaDetCobranza != null){
			for (DetalleCobranza det : listaDetCobranza) {
				if(!det.isEnv())
					totalCobrado+= det.getImp();
			}
		}
		return totalCobrado;
	}


	/**
	 * Sends the client's header and one detail to envcobranza.p as a single JSON body and handles
	 * the reply asynchronously. The detail stays unsent locally unless the reply carries a
	 * non-empty ttOK array; then it is marked sent, the header is marked sent only if no other
	 * detail is pending, and the receipt dialog opens. A ttErr entry or a failure ends in
	 * muestraMensajeError, whose button closes the screen.
	 */
	public void enviarCobranza(final DetalleCobranza detCobranza)
	{
		int empresa_det = 0;
		try {
			empresa_det = detCobranza.getEmp();
		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			List<CobranzaVO> listaCobranza = new ArrayList<CobranzaVO>();
			List<DetalleCobranzaVO> listaDetalleCobranza = new ArrayList<DetalleCobranzaVO>();
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Conectando...");
			progressDialog.show();
			progressDialog.setIndeterminate(true);
			Cobranza cobranza = manager.obtenerCobranzaxCliente(clienteSel.getCli());
			// Amounts go into the body as two-decimal strings from Util.formatear2Dec.
			listaCobranza.add(new CobranzaVO(cobranza.getCli(), Util.formatear2Dec(String.valueOf(cobranza.getImp())),"",cobranza.getNropla()));
			Map<String, List<CobranzaVO>> mapCobranzas = new HashMap<String, List<CobranzaVO>>();
			mapCobranzas.put("ttCob", listaCobranza);
			Gson gson = new Gson();
			String jsonListaCobranza = gson.toJson(mapCobranzas);
			manager.obtenerDetalleCobranzaxCliente(clienteSel.getCli());

			try {
				// A related company for the main company's branch with a non-zero ERP code
				// replaces the detail's company; otherwise the detail's own code is sent. Lookup
				// errors are printed and leave the detail's code.
				this.emp_rela = manager.obtenerEmpRelacionadaXId(empresa.getSuc());
				if(this.emp_rela != null)
					if(this.emp_rela.getCodigo_empresa_ERP() != 0){
						empresa_det = emp_rela.getCodigo_empresa_ERP();
					}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The false flag marks a new row; eliminarCobranza sends the same shape with true.
			listaDetalleCobranza.add(new DetalleCobranzaVO(detCobranza.getCli(), detCobranza.getDco(), detCobranza.getCbt(),
					detCobranza.getEmi(), detCobranza.getVto(),
					Util.formatear2Dec(String.valueOf(detCobranza.getSal())),
					Util.formatear2Dec(String.valueOf(detCobranza.getActual())),
					Util.formatear2Dec(String.valueOf(detCobranza.getTot())),
					Util.formatear2Dec(String.valueOf(detCobranza.getImp())),
					detCobranza.getIdorigen(),false, empresa_det));

			Map<String, List<DetalleCobranzaVO>> mapDetalleCobranza = new HashMap<String, List<DetalleCobranzaVO>>();
			mapDetalleCobranza.put("ttDsl", listaDetalleCobranza);
			String jsonListaDetalleCobranza = gson.toJson(mapDetalleCobranza);
			// Se unen ambos JSON en un unico objeto
			sb_param = new StringBuilder();
			sb_param.append(jsonListaCobranza.substring(0, jsonListaCobranza.length() - 1));
			sb_param.append(",");
			sb_param.append(jsonListaDetalleCobranza.substring(1, jsonListaDetalleCobranza.length()));

			Empresa parametrosUsuario = manager.obtenerEmpresa();

			if(parametrosUsuario == null)
				return;
			String sucursal 	= String.valueOf(parametrosUsuario.getSuc());
			String.valueOf(parametrosUsuario.getCvn());
			String.valueOf(parametrosUsuario.getCem());
			// Codigo unico identificador de dispositivo.
			String codIMEI = Util.obtenerImei(getApplicationContext());
			String codigoServicio = parametrosUsuario.getServicioerp();

			// Obtenemos la url del ws a traves de los parametros del usuario logueado
			String 	servidor = "http://"+parametrosUsuario.getServidorerp().trim()+":"+parametrosUsuario.getPuertoerp().trim(),
					aplicacion = parametrosUsuario.getCvn()-parametrosUsuario.getSuc()*1000+"";

			PreventaServices preventaServices = new PreventaServices(getApplicationContext(),Constantes.timeout_semi_corto,servidor);
			Call<String> call = preventaServices.getServicioPreventa().create(progressInterface.class).comunicarPreventa("saa","2.1","envcobranza.p",codIMEI,sucursal,aplicacion," ",Util.getVersionName(),codigoServicio," ", sb_param.toString());
			try {
				Util.guardaLog(TAG + "|envcobranza.p->url:" + call.request().toString(),getApplicationContext());
			} catch (Exception e) {}

			try {
				Util.guardaLog(TAG + "|envcobranza.p->parametros_envio:" + sb_param.toString(),getApplicationContext());
			} catch (Exception e) {}

			final Empresa finalParametrosUsuario = parametrosUsuario;
			// Retrofit delivers these callbacks on the Android main thread, so the dialogs and
			// database updates below run there.
			call.enqueue(new retrofit2.Callback<String>() {
				@Override
				public void onResponse(Call<String> call, Response<String> response)
                {
					try {
						Util.guardaLog(TAG + "|envcobranza.p.p->respuesta:" + response.body(),getApplicationContext());
					} catch (Exception e) {}

					StringBuilder mensajeError 	= new StringBuilder();
					if (progressDialog.isShowing())
						progressDialog.dismiss();

					// A non-2xx HTTP reply only dismisses the progress dialog; no message is shown
					// and nothing is marked sent.
					if (response.isSuccessful())
					{
						JsonArray jsonObjectArrayErrores 	= null;
						JsonArray jsonObjectArrayOK 		= null;
						String resultadoConexion 			= response.body();
						try {
							Util.guardaLog(TAG + "|enviarCobranza->isSuccessful->resultadoConexion:" + resultadoConexion,getApplicationContext());
						} catch (Exception e) {}

						// Server errors arrive in a ttErr array; only the first entry's
						// description is shown, and the local detail stays unsent, so it keeps
						// counting in obtenerTotalCobrado.
						jsonObjectArrayErrores = Util.procesarJson("ttErr", resultadoConexion);
						if (jsonObjectArrayErrores != null && jsonObjectArrayErrores.isJsonArray() && jsonObjectArrayErrores.size() > 0)
						{
							ErrorVO errorObjeto = new ErrorVO();
							errorObjeto = new Gson().fromJson(jsonObjectArrayErrores.get(0), ErrorVO.class);
                            
							mensajeError = mensajeError.append(errorObjeto.getDescripcion());
							muestraMensajeError(mensajeError,CobranzaABM.this);
							return;
						}

						// Without a ttOK array the send is not confirmed: a generic message is
						// shown and nothing is marked sent.
						jsonObjectArrayOK = Util.procesarJsonOK("ttOK", resultadoConexion);
						if (jsonObjectArrayOK == null)
						{
							mensajeError = new StringBuilder(getApplicationContext().getResources().getString(R.string.error_generico_anticipo));
							try {
								Util.muestraMensajeError(mensajeError,CobranzaABM.this);
								Util.guardaLog("ANTICIPO FALLO",CobranzaABM.this);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if (jsonObjectArrayOK.isJsonArray())
						{
							if (jsonObjectArrayOK.size() > 0)
							{
								try {
									// Marks sent the detail just sent, and the header only when no other detail is left unsent
									boolean quedanSinEnviar = false;
									List<DetalleCobranza> listaDetalleCobranza = manager.obtenerDetalleCobranzaxCliente(clienteSel.getCli());
									for(DetalleCobranza det : listaDetalleCobranza){
										if(det.getId() != detCobranza.getId()){
											quedanSinEnviar = quedanSinEnviar || !det.isEnv();
											continue;
										}
										det.setEnv(true);
										manager.updateDetalleCobranza(det);
									}
									Cobranza cob_enviado = manager.obtenerCobranzaxCliente(clienteSel.getCli());
									cob_enviado.setEnv(!quedanSinEnviar);
									manager.updateCobranzaCliente(cob_enviado);
									// The receipt dialog is offered only after the local rows are
									// updated; all its buttons close the screen.
									dialog_recibo_compartir(detCobranza);

								} catch (Exception e) {
								}

							} else{
								mensajeError = new StringBuilder(getApplicationContext().getResources().getString(R.string.error_generico_anticipo));
								muestraMensajeError(mensajeError,CobranzaABM.this);
							}
						}else {
							mensajeError = new StringBuilder(getApplicationContext().getResources().getString(R.string.error_generico_anticipo));
							muestraMensajeError(mensajeError,CobranzaABM.this);
						}
					}
				}
				@Override
				public void onFailure(Call<String> call, Throwable t)
				{
					// Network failures and timeouts land here; a null Throwable message becomes an
					// empty string, which muestraMensajeError replaces with its generic text and
					// the (Error 105) suffix.
					Util.guardaLogModoTester("onFailure: " + t.getMessage(),finalParametrosUsuario,mContext);

					if (progressDialog.isShowing())
						progressDialog.dismiss();

					StringBuilder mensajeError = new StringBuilder(t.getMessage() != null ? t.getMessage() : "");

					try {
						Util.guardaLog(TAG + "|enviarCobranza->onFailure->respuesta:" + t.getMessage(),getApplicationContext());
					} catch (Exception e) {}
					muestraMensajeError(mensajeError,CobranzaABM.this);

				}
			});
		} catch (Exception e) {
			// Any exception while building the request shows the generic anticipo error, which
			// closes the screen when accepted.
			muestraMensajeError(new StringBuilder(getApplicationContext().getResources().getString(R.string.error_generico_anticipo)),CobranzaABM.this);
		}
	}		
	/**
	 * Static so callbacks and other screens can show an error on any Activity. A null or empty
	 * message becomes the generic anticipo text followed by "(Error 105)"; other text is rendered
	 * as HTML. The dialog cannot be cancelled, and its only button finishes the given Activity, so
	 * each error shown this way closes that screen. A null Activity shows nothing.
	 */
	public static void muestraMensajeError(StringBuilder mensajeError,final Activity origen)
	{
		if (origen == null)
			return;
		
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(origen);
			if (mensajeError == null || ((mensajeError != null)&&(mensajeError.toString().equals(""))))
			{
				Html.fromHtml("Error");
				builder.setMessage(origen.getApplicationContext().getText(R.string.error_generico_anticipo)+"(Error 105)");
			}
			else
			{
				builder.setMessage(Html.fromHtml(mensajeError.toString()));
			}
			builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{
					origen.finish();
				}
			});		  
			AlertDialog alert = builder.setCancelable(false).create();
			alert.show();
			Util.vibrar(0);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Full-window translucent dialog with a title and a message; it cannot be cancelled, and its
	 * button both cancels it and finishes origen. eliminarCobranza uses it to report a successful
	 * deletion.
	 */
	public static void dialogGenericoOK(final Activity origen, String titulo, String mensaje)
	{
		final Dialog cdialog 	= new Dialog(origen,  android.R.style.Theme_Translucent_NoTitleBar);
		cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cdialog.setContentView(R.layout.dialog_generico_error);      
        cdialog.setCancelable(false);      
        TextView tv_titulo 	= (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
        TextView tv_mens 	= (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_text);
        Button bt_ok 		= (Button) 	 cdialog.findViewById(R.id.dialog_generico_ok_ok);
     
        tv_mens.setText(mensaje);
        tv_titulo.setText(titulo);
        
        bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cdialog.cancel();                
				origen.finish();
			}
		});
        try {
			cdialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}           
	}
	
	/**
	 * Shows the receipt text Util.EnviarWs builds for the sent detail, with asterisks removed from
	 * the on-screen copy while the printed and shared text keep them. Print, share and close each
	 * dismiss the dialog and finish the screen; back and outside touches are disabled, so one of
	 * them has to be chosen.
	 */
	private void dialog_recibo_compartir(final DetalleCobranza finalDetalleCobranzaPrint) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_recibos_imprimir);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		TextView tv_resumen_recibo = (TextView) dialog.findViewById(R.id.tv_resumen_recibo);
		ImageView iv_cerrar_dialg_recibo=(ImageView) dialog.findViewById(R.id.iv_cerrar_dialg_recibo);
		LinearLayout ll_imprimir_recibo=(LinearLayout) dialog.findViewById(R.id.imprimir_recibos);
		LinearLayout ll_compartir_recibo=(LinearLayout) dialog.findViewById(R.id.compartir_recibos);
		TextView tv_recibo_generado=(TextView) dialog.findViewById(R.id.tv_alert_anticipo);
		tv_recibo_generado.setText(R.string.recibo_generado_dialog_anticipo);

		final SpannableStringBuilder finalTextResumen = Util.EnviarWs(finalDetalleCobranzaPrint,actividad);

		final ImageView btnCerrar = (ImageView) dialog.findViewById(R.id.iv_cerrar_dialg_recibo);
		String cleanData = String.valueOf(finalTextResumen).replace("*","");
		tv_resumen_recibo.setText(cleanData);

		PRINTER_MODEL=Util.cargarPreferencia("KEY_PRINTER_MODEL", "", mContext);
		// INVISIBLE rather than GONE, so the print option keeps its space in the layout when no
		// printer model is saved.
		if(PRINTER_MODEL.equals(""))
			ll_imprimir_recibo.setVisibility(View.INVISIBLE);
		//BOTON IMPRIMIR**//
		ll_imprimir_recibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpannableStringBuilder finalTextResumenCopia=new SpannableStringBuilder();
				finalTextResumenCopia.append(String.valueOf(finalTextResumen));
				String macAddress=Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext);
				// USB POS printing is used only when no Bluetooth address is saved and
				// KEY_IMPRESORA_USB_POS_ACTIVA is "SI"; otherwise MODEL_RONGTA goes to
				// imprimirGenerico and any other model, an empty one included, to the Zebra
				// helper.
				if("".equals(macAddress) && "SI".equals(Util.cargarPreferencia("KEY_IMPRESORA_USB_POS_ACTIVA","NO",mContext))){
					Util.imprimirGenericoUSB(finalTextResumenCopia,actividad);
				}else{
					PRINTER_MODEL=Util.cargarPreferencia("KEY_PRINTER_MODEL", "", mContext);
					if("MODEL_RONGTA".equals(PRINTER_MODEL))
						Util.imprimirGenerico(macAddress,finalTextResumenCopia,bluetooth_adapter,BLUETOOTH_PRINTER,actividad);//ronga
					else {
						try {
							Util.imprimirGenericoZebra(BLUETOOTH_PRINTER,finalTextResumenCopia,macAddress,actividad,bluetooth_adapter, manager);//impresora zebra
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				dialog.dismiss();
				finish();
			}
		});

		//BOTON COMPARTIR**//
		ll_compartir_recibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Tu Recibo");
				sendIntent.putExtra(Intent.EXTRA_TEXT, finalTextResumen.toString());
				sendIntent.putExtra(Intent.EXTRA_TITLE, "Vendo");
				// The chooser lets the user pick the target app; finish() runs right after it
				// starts, without waiting for the share to complete.
				startActivity(Intent.createChooser(sendIntent, "Vendo"));

				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
		btnCerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				finish();

			}
		});
	}
	/**
     * El objetivo de esta metodo es para validar campos formulario antes de llamar al WebService
     */
	private boolean validarCampos() {
		// Empty text, and any value equal to zero such as "0" or "0.00", is rejected with an error
		// shown on the field; any other number passes.
		boolean ret=true;
		if(edtImporte.getText().toString().equals("")){
			edtImporte.setError(getString(R.string.campo_requerido));
			ret=false;
		}else if(Double.parseDouble(edtImporte.getText().toString())==0){
			edtImporte.setError(getString(R.string.importe_ingresado));
			ret=false;
		}
		return ret;
	}		
	/**
	 * Fetches the static manager again if it is null; onCreate calls this before reading the
	 * client, and failures are only printed.
	 */
	private void checkDatabaseManager() {
		try {
			if(manager == null)
				manager = DatabaseManager.getInstance(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Both cases act only when PRINTER_MODEL holds MODEL_RONGTA, a value set by
	 * dialog_recibo_compartir or imprimir. After Bluetooth is enabled the shared driver is
	 * replaced and given a new handler; a refusal shows a toast.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
            case REQUEST_ENABLE_BT:
            	if(PRINTER_MODEL!=null && PRINTER_MODEL.equals("MODEL_RONGTA")){
	        		if (resultCode == Activity.RESULT_OK) {
	        			BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
	        			BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
	            	} else
	                    Toast.makeText(this, "Falla al conectar impresora Rongta", Toast.LENGTH_SHORT).show();
            	}
                break;
		// The connect result holds the device address under the saved address as key, matching
		// what onCreate puts in its result; the device is then looked up, and the shared driver
		// started and connected.
		case REQUEST_CONNECT_DEVICE:
			if(PRINTER_MODEL!=null && PRINTER_MODEL.equals("MODEL_RONGTA")){
				if (resultCode == Activity.RESULT_OK) {
					Bundle extras 		= data.getExtras();
					String macAddress	= Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
		            String address 		= extras.getString(macAddress);
		            device 				= bluetooth_adapter.getRemoteDevice(address);
		            BLUETOOTH_PRINTER.start();
		            BLUETOOTH_PRINTER.connect(device);
	            }
            }
            break;
        }
	}
	/**
	 * Prints a ready receipt text for a given detail; a null detail does nothing, and with no
	 * saved Bluetooth address it only shows a toast asking to configure a printer. With an
	 * address, MODEL_RONGTA goes to imprimirGenerico and any other model to the Zebra helper;
	 * errors are printed and logged with an [ERROR IMPRESION] prefix.
	 */
	public void imprimir(DetalleCobranza detalleCobranzaPrint, String finalStringCtaCtePrint, SpannableStringBuilder finalTextResumen) {
		VendedorVO vendedor = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor",getApplicationContext(), VendedorVO.class);
		PRINTER_MACADDRESS =Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());

		if (detalleCobranzaPrint!=null){
			PRINTER_MACADDRESS =Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
			if (!PRINTER_MACADDRESS.equals("")) {
				//******PRINTERS THERMAL*******
				try {
					PRINTER_MODEL=Util.cargarPreferencia("KEY_PRINTER_MODEL", "", getApplicationContext());

					if("".equals(PRINTER_MACADDRESS) && "SI".equals(Util.cargarPreferencia("KEY_IMPRESORA_USB_POS_ACTIVA","NO",mContext))){
						Util.imprimirGenericoUSB(finalTextResumen,this);
					}else{
						PRINTER_MODEL=Util.cargarPreferencia("KEY_PRINTER_MODEL", "", mContext);
						if("MODEL_RONGTA".equals(PRINTER_MODEL))
							Util.imprimirGenerico(PRINTER_MACADDRESS,finalTextResumen,bluetooth_adapter,BLUETOOTH_PRINTER,this);//ronga
						else {
							try {
								Util.imprimirGenericoZebra(BLUETOOTH_PRINTER,finalTextResumen,PRINTER_MACADDRESS,this,bluetooth_adapter, manager);//impresora zebra
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Util.guardaLog("[ERROR IMPRESION]" + e.getMessage(), this.getApplication());
				}
			}else {
				String msg=getString(R.string.debe_configurar_una_impresora_previamente_);
				Util.getToast(msg,-1,this).show();
			}
		}
	}

	/**
	 * Same sum of pending order lines as the no-argument version but for the client passed in,
	 * which shadows the field; obtenerSaldoMasVenta(Cobranza, Cliente) calls it.
	 */
	private double calcularTotales(Cliente clienteSel){
		List<Cabecera> listaCabeceras = manager.obtenerListaCabecerasxCliente(clienteSel.getCli());
		List<LineaPedido> listaLineaPedidos = null;
		double  total = 0.0;
		for (Cabecera cabecera : listaCabeceras) {
			listaLineaPedidos = manager.obtenerLineaPedidoPorIdCabecera(cabecera.getId());
			if(listaLineaPedidos != null && clienteSel != null){
				try {
					if(listaLineaPedidos.size() > 0){
						for (LineaPedido lp : listaLineaPedidos) {
							total += lp.getTotalLinea();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return total;
	}

	/**
	 * Both parameters are ignored; the task reads the manager field and mContext.
	 * THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of queueing on the
	 * serial default executor.
	 */
	public void loginYDetalleCobranza(DatabaseManager manager, Context mContext){
		new task_loginDetalleCobranza().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	/**
	 * Retry prompt: the positive button reruns the account-detail query with the same param and
	 * value, the negative one just closes the prompt.
	 */
	private void alertaSaldo(final String param, final String value, String msj){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msj);
		builder.setCancelable(true);
		builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				new task_obtenerDetalleCobranza(param, value).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			}
		});
		builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Imputar flow: asks obtsaldocc.p for the client's pending documents (ttDsl) and balances
	 * (ttSal). On success a "Recibo" header is saved with the typed amount, each document becomes
	 * a detail with 0 imputed, and the screen is replaced by CobranzaDetalle. Unlike
	 * enviarCobranza, the request sends getCvn() as is and takes the device and service codes from
	 * preferences.
	 */
	public void bajarCobranza(){
		Cobranza cobranza = manager.obtenerCobranzaxCliente(clienteSel.getCli());
		// The header is reset before the call, so it reads as pending with no amount even if the
		// request later fails.
		cobranza.setImp(0.0F);
		cobranza.setEnv(false);
		boolean cobranzaActualizada = manager.updateCobranzaCliente(cobranza);
		System.out.println("Cobranza borrada: " + cobranzaActualizada);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Conectando...");
		progressDialog.show();
		progressDialog.setIndeterminate(true);

		final Empresa parametrosUsuario = manager.obtenerEmpresa();
		if(parametrosUsuario == null)
			return;
		String sucursal 	= String.valueOf(parametrosUsuario.getSuc());
		String usuario 		= String.valueOf(parametrosUsuario.getCvn());
		String.valueOf(parametrosUsuario.getCem());
		String codIMEI 			= Util.cargarPreferencia("COD_IMEI", "", getApplicationContext());
		String codigoServicio 	= Util.cargarPreferencia("COD_SERVICIO", "asdplus", getApplicationContext());

		Call<String> call = new PreventaServices(getApplicationContext(),Constantes.timeout_semi_corto,"http://"+parametrosUsuario.getServidorerp().trim()+":"+parametrosUsuario.getPuertoerp().trim()).getServicioPreventa().create(progressInterface.class).comunicarPreventa("saa","2.1","obtsaldocc.p",codIMEI,sucursal,usuario," ",Util.getVersionName(),codigoServicio," "," ");
		try {
			Util.guardaLog(TAG + "|obtsaldocc.p->url:" + call.request().toString(),getApplicationContext());
		} catch (Exception e) {}
		// sb_param is set only by enviarCobranza; before any advance is sent it is null and the
		// logging exception is swallowed.
		try {
			Util.guardaLog(TAG + "|obtsaldocc.p->parametros_envio:" + sb_param.toString(),getApplicationContext());
		} catch (Exception e) {}

		call.enqueue(new retrofit2.Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response)
			{
				try {
					Util.guardaLogModoTesterSinEmpresa(TAG + "|obtsaldocc->respuesta:" + response.body(),getApplicationContext());
					Log.d(TAG, "|obtsaldocc->respuesta:" + response.body());
				} catch (Exception e) {}

				StringBuilder mensajeError 	= new StringBuilder();
				Gson gson 					= new Gson();
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				if (response.isSuccessful())
				{
					String resultadoConexion = response.body();
					StringBuilder mensajeErrorGenerico = new StringBuilder(getApplicationContext().getResources().getString(R.string.error_generico_anticipo));
					JsonArray jsonObjectArrayErrores = Util.procesarJson("ttErr", resultadoConexion);
					if (jsonObjectArrayErrores != null && jsonObjectArrayErrores.isJsonArray() && jsonObjectArrayErrores.size() > 0)
					{
						ErrorVO errorObjeto = new ErrorVO();
						errorObjeto = new Gson().fromJson(jsonObjectArrayErrores.get(0), ErrorVO.class);
						mensajeError = mensajeError.append(errorObjeto.getDescripcion());
						try {
							Util.muestraMensajeError(mensajeError,CobranzaABM.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}

					JsonArray jsonObjectArrayOK = Util.procesarJsonOK("ttOK", resultadoConexion);
					if (jsonObjectArrayOK == null)
					{
						try {
							Util.muestraMensajeError(mensajeErrorGenerico,CobranzaABM.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else if (jsonObjectArrayOK.isJsonArray())
					{
						if (jsonObjectArrayOK.size() > 0)
						{
							// A missing ttDsl array shows the generic error and stops before
							// anything is stored.
							JsonArray jsonArrayDetalle = Util.procesarJson("ttDsl", resultadoConexion);
							if (jsonArrayDetalle == null) {
								try {
									Util.muestraMensajeError(mensajeErrorGenerico,CobranzaABM.this);
									Util.guardaLog("ANTICIPO FALLO",CobranzaABM.this);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return;
							}
							// The field list is replaced only for a non-empty array, so an empty
							// reply keeps what an earlier call left; with a null field the loop
							// below then runs zero times.
							if (jsonArrayDetalle.isJsonArray() && jsonArrayDetalle.size() > 0)
								listaDetalleCobranza = new ArrayList<DetalleCobranza>();
							for (JsonElement elemento : jsonArrayDetalle) {
								listaDetalleCobranza.add(gson.fromJson(elemento, DetalleCobranza.class));
							}

							JsonArray jsonArraySaldo = Util.procesarJson("ttSal", resultadoConexion);
							if (jsonArraySaldo == null) {
								Util.muestraMensajeError(mensajeErrorGenerico,CobranzaABM.this);
								return;
							}
							if (jsonArraySaldo.isJsonArray() && jsonArraySaldo.size() > 0)
								listaSaldoCobranza = new ArrayList<SaldoCobranza>();
							for (JsonElement elemento : jsonArraySaldo) {
								listaSaldoCobranza.add(gson.fromJson(elemento, SaldoCobranza.class));
							}

							// The typed amount, already checked by validarCampos, becomes the
							// header amount; each document keeps its own saldo, comprobante, dates
							// and total, with 0 imputed.
							int codCobranza = guardarCabeceraCobranza(clienteSel.getCli(), Float.parseFloat(edtImporte.getText().toString()), "Recibo");
							if (listaDetalleCobranza != null && !listaDetalleCobranza.isEmpty()) {
								for (DetalleCobranza det : listaDetalleCobranza) {
									guardarDetalleCobranza((float) det.getSal(), clienteSel.getCli(), det.getCbt(), det.getDco(), det.getEmi(), det.getVto(), Float.parseFloat(String.valueOf(det.getTot())), Float.parseFloat("0"), codCobranza);
								}
								finish();
								Intent i = new Intent();
								i.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
								i.setClass(CobranzaABM.this, CobranzaDetalle.class);
								startActivity(i);
							} else if (listaDetalleCobranza == null) {
								// Reached only when the field was never filled, that is, when this
								// reply and any earlier ones had no documents; the user is then
								// offered to record the amount as an advance.
								dialogGenericoCob("¿Está seguro que quiere realizar el anticipo?");
							}
						} else {
							Util.muestraMensajeError(mensajeErrorGenerico,CobranzaABM.this);
						}
					} else {
						Util.muestraMensajeError(mensajeErrorGenerico,CobranzaABM.this);
					}
				}
			}
			@Override
			public void onFailure(Call<String> call, Throwable t)
			{
				Util.guardaLogModoTester("onFailure: " + t.getMessage(),parametrosUsuario,mContext);

				if (progressDialog.isShowing())
					progressDialog.dismiss();

				String mensaje = t.getMessage() != null ? t.getMessage() : getString(R.string.error_generico_anticipo);
				Util.muestraMensajeError(new StringBuilder(mensaje),CobranzaABM.this);
			}
		});
	}

	/**
	 * Returns today's date minus the given number of months as yyyy-MM-dd text;
	 * LocalDate.toString() already uses that layout, so parsing it back gives the same date.
	 * minusMonths clamps the day to the last valid day of the target month, so a 31st can become
	 * the 30th or earlier.
	 */
	public static String restarmes(long anios){
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("uuuu-MM-dd");
		return LocalDate.parse(LocalDate.now().toString(), formatter).minusMonths(anios).format(formatter);
	}

	/**
	 * Stored balance of the client named on the collection plus the pending order lines of the
	 * client passed in; any exception returns 0.0.
	 */
	private double obtenerSaldoMasVenta(Cobranza cobranza, Cliente cliente){
		double valorAPagar;
		float saldoCliente;
		try {
			Cliente clienteCobranza = manager.obtenerClientexCli(cobranza.getCli());
			valorAPagar = calcularTotales(cliente);
			saldoCliente = clienteCobranza.getSal();
		} catch (Exception e) {
			return 0.0;
		}
		return valorAPagar + saldoCliente;
	}

	/**
	 * Asks the ERP to delete one detail by resending it to envcobranza.p with the flag set to
	 * true, together with the client's header; the detail's own company code is sent unchanged.
	 * The local row is deleted only after a non-empty ttOK, and the success dialog then closes the
	 * screen. ttErr and ttOK are checked as in enviarCobranza.
	 */
	public void eliminarCobranza(final DetalleCobranza detCobranza){
		List<CobranzaVO> listaCobranza = new ArrayList<CobranzaVO>();
		List<DetalleCobranzaVO> listaDetalleCobranza = new ArrayList<DetalleCobranzaVO>();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Conectando...");
		progressDialog.show();
		progressDialog.setIndeterminate(true);
		Cobranza cobranza = manager.obtenerCobranzaxCliente(clienteSel.getCli());
		listaCobranza.add(new CobranzaVO(cobranza.getCli(), Util.formatear2Dec(String.valueOf(cobranza.getImp())),"",cobranza.getNropla()));
		Map<String, List<CobranzaVO>> mapCobranzas = new HashMap<String, List<CobranzaVO>>();
		mapCobranzas.put("ttCob", listaCobranza);
		String jsonListaCobranza = new Gson().toJson(mapCobranzas);

		// El detalle se envia marcado como eliminado
		listaDetalleCobranza.add(new DetalleCobranzaVO(detCobranza.getCli(), detCobranza.getDco(), detCobranza.getCbt(),
				detCobranza.getEmi(), detCobranza.getVto(),
				Util.formatear2Dec(String.valueOf(detCobranza.getSal())),
				Util.formatear2Dec(String.valueOf(detCobranza.getActual())),
				Util.formatear2Dec(String.valueOf(detCobranza.getTot())),
				Util.formatear2Dec(String.valueOf(detCobranza.getImp())),
				detCobranza.getIdorigen(),true, detCobranza.getEmp()));
		Map<String, List<DetalleCobranzaVO>> mapDetalleCobranza = new HashMap<String, List<DetalleCobranzaVO>>();
		mapDetalleCobranza.put("ttDsl", listaDetalleCobranza);
		String jsonListaDetalleCobranza = new Gson().toJson(mapDetalleCobranza);
		final StringBuilder parametros = new StringBuilder();
		// Same brace splicing as enviarCobranza, giving one object with both ttCob and ttDsl keys.
		parametros.append(jsonListaCobranza.substring(0, jsonListaCobranza.length() - 1));
		parametros.append(",");
		parametros.append(jsonListaDetalleCobranza.substring(1, jsonListaDetalleCobranza.length()));

		final Empresa parametrosUsuario = manager.obtenerEmpresa();
		if(parametrosUsuario == null)
			return;
		String sucursal 	= String.valueOf(parametrosUsuario.getSuc());
		String.valueOf(parametrosUsuario.getCvn());
		String.valueOf(parametrosUsuario.getCem());
		String codIMEI = Util.obtenerImei(getApplicationContext());
		String codigoServicio = parametrosUsuario.getServicioerp();
		String 	servidor = "http://"+parametrosUsuario.getServidorerp().trim()+":"+parametrosUsuario.getPuertoerp().trim(),
				aplicacion = parametrosUsuario.getCvn()-parametrosUsuario.getSuc()*1000+"";

		Call<String> call = new PreventaServices(getApplicationContext(),Constantes.timeout_semi_corto,servidor).getServicioPreventa().create(progressInterface.class).comunicarPreventa("saa","2.1","envcobranza.p",codIMEI,sucursal,aplicacion," ",Util.getVersionName(),codigoServicio," ", parametros.toString());
		try {
			Util.guardaLog(TAG + "|envcobranza.p(eliminarCobranza)->url:" + call.request().toString(),getApplicationContext());
			Util.guardaLog(TAG + "|envcobranza.p(eliminarCobranza)->body" + parametros.toString(),getApplicationContext());
		} catch (Exception e) {}

		call.enqueue(new retrofit2.Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response)
			{
				try {
					Util.guardaLogModoTesterSinEmpresa(TAG + "|envcobranza.p(eliminarCobranza)->respuesta:" + response.body(),getApplicationContext());
					Log.d(TAG, "|envcobranza.p->respuesta:" + response.body());
				} catch (Exception e) {}

				StringBuilder mensajeError = new StringBuilder();
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				if (response.isSuccessful())
				{
					String resultadoConexion = response.body();
					JsonArray jsonObjectArrayErrores = Util.procesarJson("ttErr", resultadoConexion);
					if (jsonObjectArrayErrores != null && jsonObjectArrayErrores.isJsonArray() && jsonObjectArrayErrores.size() > 0)
					{
						ErrorVO errorObjeto = new ErrorVO();
						errorObjeto = new Gson().fromJson(jsonObjectArrayErrores.get(0), ErrorVO.class);
						Util.muestraMensajeError(mensajeError.append(errorObjeto.getDescripcion()),CobranzaABM.this);
						return;
					}

					JsonArray jsonObjectArrayOK = Util.procesarJsonOK("ttOK", resultadoConexion);
					if (jsonObjectArrayOK == null)
					{
						Util.muestraMensajeError(new StringBuilder(getApplicationContext().getResources().getString(R.string.error_generico_anticipo)),CobranzaABM.this);
					}
					else if (jsonObjectArrayOK.isJsonArray())
					{
						if (jsonObjectArrayOK.size() > 0)
						{
							// The dialog and the local delete both run in this callback, so the
							// row is already gone when the user presses OK.
							dialogGenericoOK(CobranzaABM.this, getString(R.string.app_name), getString(R.string.cobrado_eliminado_correctamente));
							manager.borrarDetCobranzaPorId(detCobranza.getId());
						} else {
							Util.muestraMensajeError(new StringBuilder(getApplicationContext().getResources().getString(R.string.error_generico_anticipo)),CobranzaABM.this);
						}
					} else {
						Util.muestraMensajeError(new StringBuilder(getApplicationContext().getResources().getString(R.string.error_generico_anticipo)),CobranzaABM.this);
					}
				}
			}
			@Override
			public void onFailure(Call<String> call, Throwable t)
			{
				Util.guardaLogModoTester("onFailure: " + t.getMessage(),parametrosUsuario,mContext);

				if (progressDialog.isShowing())
					progressDialog.dismiss();

				String mensaje = t.getMessage() != null ? t.getMessage() : getString(R.string.error_generico_anticipo);
				Util.muestraMensajeError(new StringBuilder(mensaje),CobranzaABM.this);
			}
		});
	}

	/**
	 * Shows balance plus pending orders minus cob; e.g. 1000 + 300 - 200 gives 1100. Any error
	 * leaves the field unchanged.
	 */
	private void modificarNuevoSaldo(double cob){
		try {
			edtSaldo.setText(Util.redondear2Decimales_RetornaString(obtenerSaldoMasVenta() - cob));
		} catch (Exception e) {}
	}

	/**
	 * Same calculation using the typed amount, converted by Util.strADou, and returned as the
	 * two-decimal text of Util.formatear2Dec.
	 */
	private String calcResta(){
		return String.valueOf(Util.formatear2Dec(String.valueOf(obtenerSaldoMasVenta() - Util.strADou(edtImporte.getText().toString()))));
	}

	/**
	 * Background query of the client's account detail, using the param and value pair from the
	 * login reply. Its outcome sets the balance in tt1 and, through the tv_saldo label, decides
	 * whether calcNueSaldoTotal also subtracts recorded details.
	 */
	protected class task_obtenerDetalleCobranza extends AsyncTask<String, String, RespuestaEnvio> {
		ProgressDialog pdialog;
		int status = 1;
		String msjError = "";
		String msj = "";
		boolean isCambioDePrecio = false;
		boolean isGraboConWarning = false;
		boolean isLlamaServicioCambiaPrecio = false;
		RespuestaEnvio retornarRespuesta = new RespuestaEnvio();
		String value;
		String param;

		public task_obtenerDetalleCobranza(String param, String value) {
			this.value = value;
			this.param = param;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(CobranzaABM.this);
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.setCancelable(true);
			pdialog.setMessage("Verificando actualización de movimientos.");
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialog.setIndeterminate(true);
			setProgressBarVisibility(true);
			pdialog.show();
			pdialog.setProgressNumberFormat(null);
			pdialog.setProgressPercentFormat(null);
		}

		@Override
		protected RespuestaEnvio doInBackground(String... params) {
			new EnviarMovimientosVendedor(manager, mContext);
			Calendar calendario = Calendar.getInstance();
			Util.recuperarFechaFormatoYYYYMMDD(calendario);
			calendario.add(Calendar.MONTH, -1);
			Util.recuperarFechaFormatoYYYYMMDD(calendario);
			// The client code must be numeric here; Integer.parseInt throws on any other text.
			GestionCuentaCorrienteActivity.Item item = new GestionCuentaCorrienteActivity.Item(Integer.parseInt(clienteSel.getCli()), false, "", empresa.getIdesquema());
			retornarRespuesta = new UtilKotlin().ObtenerDetalleGestion(mContext, manager, param, value, item);
			return retornarRespuesta;
		}

		@Override
		protected void onPostExecute(RespuestaEnvio respuestaEnvio) {
			super.onPostExecute(respuestaEnvio);
			try {
				pdialog.dismiss();
			} catch (Exception e) {}
			if (respuestaEnvio != null) {
				// Only status 2 with no message counts as an ERP answer; the first ESaldoCli entry
				// gives the balance, 0.0 when none exists. It is shown as an absolute value, red
				// when positive and green otherwise. Example: -150.5 shows 150.5 in green and is
				// saved as the client's balance rounded to two decimals.
				if (respuestaEnvio.getStatus() == 2 && (respuestaEnvio.getMensaje() == null || respuestaEnvio.getMensaje().equals(""))) {
					ResponseErp responseErp = retornarRespuesta.getResponseErp();
					Double saldo = 0.0;
					if (responseErp != null && responseErp.getESaldoCli() != null && responseErp.getESaldoCli().size() > 0)
						saldo = responseErp.getESaldoCli().get(0).getSaldo();
					if (saldo > 0.0) {
						tt1.setText(Util.redondear2Decimales_RetornaString(Math.abs(saldo.doubleValue())));
						tt1.setTextColor(mContext.getResources().getColor(R.color.red_alerts));
					} else {
						tt1.setText(Util.redondear2Decimales_RetornaString(Math.abs(saldo.doubleValue())));
						tt1.setTextColor(mContext.getResources().getColor(R.color.color_boton_verde));
					}
					// Se actualiza el saldo del cliente con el informado por el ERP
					Cliente cliente = clienteSel;
					// Saving the ERP figure on clienteSel means refrescarTotales, the advance
					// checks and the balance helpers all work from it from now on.
					cliente.setSal(Float.parseFloat(String.valueOf(Util.redondear2Decimalesforzado(saldo.doubleValue()))));
					manager.actualizarCliente(cliente);
				} else if (clienteSel.getSal() > 0.0F) {
					// Otherwise the local balance stays and tv_saldo switches to the estimated
					// label that calcNueSaldoTotal checks.
					tv_saldo.setText(mContext.getResources().getString(R.string.saldo_estimado));
					tt1.setText(Util.redondear2Decimales_RetornaString(Math.abs(clienteSel.getSal())));
					tt1.setTextColor(mContext.getResources().getColor(R.color.red_alerts));
				} else {
					tv_saldo.setText(mContext.getResources().getString(R.string.saldo_estimado));
					tt1.setText(Util.redondear2Decimales_RetornaString(Math.abs(clienteSel.getSal())));
					tt1.setTextColor(mContext.getResources().getColor(R.color.color_boton_verde));
				}
			} else if (clienteSel.getSal() > 0.0F) {
				// A null result also falls back to the local balance under the estimated label.
				tv_saldo.setText(mContext.getResources().getString(R.string.saldo_estimado));
				tt1.setText(Util.redondear2Decimales_RetornaString(Math.abs(clienteSel.getSal())));
				tt1.setTextColor(Color.GREEN);
			} else {
				tv_saldo.setText(mContext.getResources().getString(R.string.saldo_estimado));
				tt1.setText(Util.redondear2Decimales_RetornaString(Math.abs(clienteSel.getSal())));
				tt1.setTextColor(Color.RED);
			}
		}
	}

	/**
	 * First step of the chain started in onCreate: logs into the ERP in the background and, on
	 * status 2, starts task_obtenerDetalleCobranza with the param and value from the login reply;
	 * any other status shows an error dialog and the balance stays the local one.
	 */
	protected class task_loginDetalleCobranza extends AsyncTask<String, String, RespuestaEnvio> {
		ProgressDialog pdialog;
		RespuestaEnvio retornarRespuesta = new RespuestaEnvio();
		int status = 1;
		String msjError = "";
		String msj = "";
		boolean isCambioDePrecio = false;
		boolean isGraboConWarning = false;
		boolean isLlamaServicioCambiaPrecio = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(CobranzaABM.this);
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.setCancelable(true);
			pdialog.setMessage("Conectando");
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialog.setIndeterminate(true);
			setProgressBarVisibility(true);
			pdialog.show();
			pdialog.setProgressNumberFormat(null);
			pdialog.setProgressPercentFormat(null);
		}

		@Override
		protected RespuestaEnvio doInBackground(String... params) {
			retornarRespuesta = new EnviarMovimientosVendedor(manager, mContext).LoginERPServicios();
			return retornarRespuesta;
		}

		@Override
		protected void onPostExecute(RespuestaEnvio respuestaEnvio) {
			super.onPostExecute(respuestaEnvio);
			try {
				pdialog.dismiss();
			} catch (Exception e) {}
			if (respuestaEnvio.getStatus() == 2) {
				// Con el login correcto se consulta el detalle de la cuenta
				new task_obtenerDetalleCobranza(respuestaEnvio.getParam(), respuestaEnvio.getValue()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			} else {
				Util.getDialog_errorJSON(Html.fromHtml("Falló el Login contra el ERP. Se requiere para obtener el detalle de la cuenta. "), CobranzaABM.this);
			}
		}
	}

	/**
	 * Static with a weak reference, so a queued printer message does not keep a destroyed screen
	 * reachable; messages are ignored once the screen has been collected.
	 */
	static class BluetoothHandler extends Handler {
		private final WeakReference<CobranzaABM> myWeakReference;

		BluetoothHandler(CobranzaABM actividad) {
			myWeakReference = new WeakReference<CobranzaABM>(actividad);
		}

		@Override
		public void handleMessage(Message msg) {
			if (myWeakReference.get() != null) {
				super.handleMessage(msg);
				Bundle data = msg.getData();
				if (data.getInt("flag") == 32)
					data.getInt("state");
			}
		}
	}

}
