package chess.vendo.view.cliente.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import chess.vendo.R;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.Localidad;
import chess.vendo.dao.Provincia;
import chess.vendo.dao.Rutas;
import chess.vendo.dao.SubCanalDAO;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.cliente.classes.InstantAutoComplete;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.activities.Sincronizacion;
import chess.vendo.view.general.util.AlphaNumericInputFilter;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.planunico.activities.Geolocalizacion;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Screen for adding or editing a client (ABM). The "MODIFICAR" extra selects edit mode (true) or
 * new-client mode (false). Most spinner contents and field rules branch on the string returned by
 * empresa.getPai().
 */
public class ClienteABM extends Actividad {

	private float lng;

	private float lat;

	public static List<chess.vendo.dao.Cliente> listaClientes;
	public static String TAG = "chess.vendo.view.cliente.activities.ClienteABM";
	public InstantAutoComplete autoCompleteLocalidades;
	private ImageView imv_direccion;
	private ProgressBar pr_ubicacion_actual;
	private DatabaseManager manager;
	public CustomAdapterLocalidades adapterLocalidades;
	Empresa empresa;
	public static String idProvincia;
	private boolean modificarCli;
	VendedorVO vendedorVO;
	EditText edtNombre;
	EditText edtFantasia;
	EditText edtCalle;
	EditText edtAltura;
	EditText edtPiso;
	EditText edtFijo;
	EditText edtCelular;
	EditText edtEmail;
	EditText edtNumero;
	EditText edtVencimiento;
	TextView pdvTitle;
	private Button sendPdv;
	CheckBox cbLicAlcohol;
	Spinner spProvincia;
	Spinner spSubCanal;
	Spinner spIdentificacion;
	Spinner spCategoria;
	RadioGroup rg_condPago;
	private LinearLayout pdvRutaContainer;
	TextView tv_ruta_sele;
	private Context mContext;
	private List<Localidad> listaLocalidades;
	public BroadcastReceiver broadcastReceiver;
	private LinearLayout ln_entrega_main;

	private LinearLayout mas_datos_peru;
	private LinearLayout datos_peru_age;
	CheckBox cb_exb;
	CheckBox cb_age;
	private LinearLayout ln_ubicacion_actual;
	private LinearLayout ln_personaliza_visita;
	private LinearLayout ln_personaliza_visita_sele;
	private LinearLayout ln_personaliza_visita_alerta;
	private TextView tv_personaliza_visita_alerta;
	private LinearLayout ln_semana_actual;
	private List<Integer> listaSemana = new ArrayList<Integer>();
	private List<Integer> listaCada = new ArrayList<Integer>();
	private LinearLayout ln_geoposicionar;
	private TextView tv_semana_actual;
	Spinner sp_rutas;
	Spinner sp_cada;
	Spinner sp_semana;
	CheckBox ch_visita_lu;
	CheckBox ch_visita_ma;
	CheckBox ch_visita_mi;
	CheckBox ch_visita_ju;
	CheckBox ch_visita_vi;
	CheckBox ch_visita_sa;
	CheckBox ch_visita_do;

	// Entrega
	private TextView tv_ruta_sele_entrega;
	private CheckBox ch_visita_lu_entrega;
	private CheckBox ch_visita_ma_entrega;
	private CheckBox ch_visita_mi_entrega;
	private CheckBox ch_visita_ju_entrega;
	private CheckBox ch_visita_vi_entrega;
	private CheckBox ch_visita_sa_entrega;
	private CheckBox ch_visita_do_entrega;
	private TextView tv_semana_entrega;
	private TextView tv_cada_entrega;

	EditText pdvApellidoPatInput;
	EditText pdvApellidoMatInput;
	Spinner spTipoPersona;

	/**
	 * Set only by the route spinner, and only when the route change is allowed.
	 */
	private int idRutasele;//Indica el id de la ruta seleccionada momentaneamente
	private int cadaSele;
	private int semanaSele;
	private List<Rutas> listaRutas;
	private List<Provincia> listaProvincias;
    private String edtfantasia;
	private String aux_date_text_detalle="";
	private boolean isDni=false;
	private List<SubCanalDAO> listaSubCanal;
	private int codSubCanal;
	public static Boolean isQRReading;
	public static String qrRespuesta;
	private LinearLayout lnVencimiento;
	private ImageButton imbQr;
	private LinearLayout ln_main;
	int CondPago=2;
	private String strIDC="";
	private String strCat="";
	/**
	 * Stays empty unless ERP mode is active when a province is chosen.
	 */
	public static String idProvinciaerp="";
	private int itcCliente;

	private String idCliente;
	private chess.vendo.dao.Cliente clienteSel;
	private Rutas rutaSele;

	/**
	 * 0 means no internal id was passed. It is used whenever idCliente is missing or "0".
	 */
	private int idClienteInterno = 0;
	//Geoposicion
	private FusedLocationProviderClient fusedLocationClient;

	/**
	 * Holds a city id or a postal code depending on ERP mode, as set by the locality list.
	 */
	private int idLocalidad;

	private Localidad localidadSugerida;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agregar_pdv);
		isDni=false;
		manager = DatabaseManager.getInstance(getApplicationContext());
		ln_main = (LinearLayout) findViewById(R.id.ln_main);
		spProvincia = (Spinner) findViewById(R.id.spProvinciaInput);
		autoCompleteLocalidades = (InstantAutoComplete) findViewById(R.id.autocomplete);
		spSubCanal = (Spinner) findViewById(R.id.spSubCanalInput);
		edtNombre = (EditText) findViewById(R.id.pdvNombreInput);
		edtFantasia = (EditText) findViewById(R.id.pdvFantasiaInput);
		edtCalle = (EditText) findViewById(R.id.pdvCalleInput);
		edtAltura = (EditText) findViewById(R.id.pdvAlturaInput);
		edtPiso = (EditText) findViewById(R.id.pdvPisoInput);
		edtFijo = (EditText) findViewById(R.id.pdvFijoInput);

		imv_direccion = (ImageView) findViewById(R.id.imv_direccion);
		pr_ubicacion_actual = (ProgressBar) findViewById(R.id.pr_ubicacion_actual);

		edtCelular = (EditText) findViewById(R.id.pdvCelularInput);
		edtEmail = (EditText) findViewById(R.id.pdvEmailInput);
		spCategoria = (Spinner) findViewById(R.id.spCategoriaInput);
		spIdentificacion = (Spinner) findViewById(R.id.spIdentificadorInput);
		edtNumero = (EditText) findViewById(R.id.pdvNumeroInput);
		edtVencimiento = (EditText) findViewById(R.id.pdvFechVenAlcoholInput);
		cbLicAlcohol = (CheckBox) findViewById(R.id.cBLicAlcohol);
		pdvTitle = (TextView) findViewById(R.id.pdvTitle);
		pdvRutaContainer = (LinearLayout) findViewById(R.id.pdvRutaContainer);
		ln_entrega_main=(LinearLayout)findViewById(R.id.ln_entrega_main);

		tv_ruta_sele_entrega=(TextView)findViewById(R.id.tv_ruta_sele_entrega);
		ch_visita_lu_entrega=(CheckBox)findViewById(R.id.ch_visita_lu_entrega);
		ch_visita_ma_entrega=(CheckBox)findViewById(R.id.ch_visita_ma_entrega);
		ch_visita_mi_entrega=(CheckBox)findViewById(R.id.ch_visita_mi_entrega);
		ch_visita_ju_entrega=(CheckBox)findViewById(R.id.ch_visita_ju_entrega);
		ch_visita_vi_entrega=(CheckBox)findViewById(R.id.ch_visita_vi_entrega);
		ch_visita_sa_entrega=(CheckBox)findViewById(R.id.ch_visita_sa_entrega);
		ch_visita_do_entrega=(CheckBox)findViewById(R.id.ch_visita_do_entrega);
		tv_semana_entrega=(TextView)findViewById(R.id.tv_semana_entrega);
		tv_cada_entrega=(TextView)findViewById(R.id.tv_cada_entrega);

		ln_entrega_main.setVisibility(View.GONE);


		sendPdv = (Button) findViewById(R.id.savePdv);

		mas_datos_peru = (LinearLayout) findViewById(R.id.mas_datos_peru);
		pdvApellidoMatInput = (EditText) findViewById(R.id.pdvApellidoMatInput);
		pdvApellidoPatInput = (EditText) findViewById(R.id.pdvApellidoPatInput);
		spTipoPersona = (Spinner) findViewById(R.id.spTipoPersona);

		sp_rutas = (Spinner) findViewById(R.id.sp_rutas);
		sp_cada = (Spinner) findViewById(R.id.sp_cada);
		sp_semana = (Spinner) findViewById(R.id.sp_semana);

		datos_peru_age = (LinearLayout) findViewById(R.id.datos_peru_age);
		cb_exb = (CheckBox) findViewById(R.id.cb_exb);
		cb_age = (CheckBox) findViewById(R.id.cb_age);

		ln_ubicacion_actual = (LinearLayout) findViewById(R.id.ln_ubicacion_actual);
		ln_personaliza_visita = (LinearLayout) findViewById(R.id.ln_personaliza_visita);
		ln_personaliza_visita_sele = (LinearLayout) findViewById(R.id.ln_personaliza_visita_sele);
		tv_ruta_sele = (TextView) findViewById(R.id.tv_ruta_sele);
		ch_visita_lu = (CheckBox) findViewById(R.id.ch_visita_lu);
		ch_visita_ma = (CheckBox) findViewById(R.id.ch_visita_ma);
		ch_visita_mi = (CheckBox) findViewById(R.id.ch_visita_mi);
		ch_visita_ju = (CheckBox) findViewById(R.id.ch_visita_ju);
		ch_visita_vi = (CheckBox) findViewById(R.id.ch_visita_vi);
		ch_visita_sa = (CheckBox) findViewById(R.id.ch_visita_sa);
		ch_visita_do = (CheckBox) findViewById(R.id.ch_visita_do);
		ln_semana_actual = (LinearLayout) findViewById(R.id.ln_semana_actual);
		ln_geoposicionar = (LinearLayout) findViewById(R.id.ln_geoposicionar);
		tv_semana_actual = (TextView) findViewById(R.id.tv_semana_actual);
		ln_semana_actual.setVisibility(View.GONE);
		ln_personaliza_visita_alerta = (LinearLayout) findViewById(R.id.ln_personaliza_visita_alerta);
		tv_personaliza_visita_alerta = (TextView) findViewById(R.id.tv_personaliza_visita_alerta);
		ln_personaliza_visita_alerta.setVisibility(View.GONE);
		tv_personaliza_visita_alerta.setText("");

		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if	(intent == null) {return;}
				try {
					// A zero extra is treated as "not sent". A broadcast carrying only one
					// coordinate keeps the other coordinate from earlier.
					if (intent.getFloatExtra("ACTUALIZAR_LAT",0) != 0) {
						ClienteABM.this.lat = intent.getFloatExtra("ACTUALIZAR_LAT",0);
					}
					if (intent.getFloatExtra("ACTUALIZAR_LNG",0) != 0) {
						ClienteABM.this.lng = intent.getFloatExtra("ACTUALIZAR_LNG",0);
					}

					// The confirmation appears only once both coordinates are non-zero, whichever
					// broadcast completed the pair.
					if(lat!=0 && lng!=0){
						Snackbar.make(ln_geoposicionar, "Geolocalizado correcto", Snackbar.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		// Not exported, so only broadcasts from this app with action "chess.vendo" reach the
		// receiver.
		registerReceiver(broadcastReceiver, new IntentFilter("chess.vendo"), Context.RECEIVER_NOT_EXPORTED);

		ln_ubicacion_actual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					requestCurrentLocation();
				} catch (Exception ex) {
					ex.printStackTrace();
					try {
						Util.guardaLog(TAG + "LOCALIZAR EXPLOTO PARTE 9 "+ex,getApplicationContext());
					} catch (Exception ex2) {
					}
				}
			}
		});

		ln_geoposicionar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(ClienteABM.this, Geolocalizacion.class);
				if ((idCliente != null)
						&& (!idCliente.isEmpty())
						&& (!idCliente.equals(""))
						&& (!idCliente.equals("0")))
				{
					// This extra uses the clienteSel already loaded. It is reloaded just below,
					// after the extra has been added.
					i.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
				} else {
					i.putExtra("IDCLIENTEINTERNO_SELECCIONADO", idClienteInterno);
				}

				if (!(idCliente != null && !idCliente.equals("") && !idCliente.equals("0")))
				{
					clienteSel = manager.obtenerClientexId(idClienteInterno);
				} else {
					clienteSel = manager.obtenerClientexCli(idCliente);
				}

				// Coordinates sent to the map screen follow these rules. If the stored client has
				// a position, fresh coordinates win only when both are non-zero; otherwise the
				// stored ones are sent. If the client has no stored position, lat and lng are sent
				// as they are, even when zero.
				if ((clienteSel != null)
						&& (clienteSel.getLat() != 0.0F)
						&& (clienteSel.getLng() != 0.0F))
				{
					if ((lat != 0.0F) && (lng != 0.0F))
					{
						i.putExtra("CLIENTE_LAT", lat);
						i.putExtra("CLIENTE_LNG", lng);
					}
					else
					{
						i.putExtra("CLIENTE_LAT", clienteSel.getLat());
						i.putExtra("CLIENTE_LNG", clienteSel.getLng());
					}
				}
				else
				{
					i.putExtra("CLIENTE_LAT", lat);
					i.putExtra("CLIENTE_LNG", lng);
				}
				startActivity(i);

			}
		});

		rg_condPago = (RadioGroup) findViewById(R.id.rg_contCtacte);
		rg_condPago.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Contado stores 2 and cuenta corriente stores 1. The field starts at 2 to match
				// contado.
				switch(checkedId){
					case R.id.rd_contado:
						CondPago = 2;
						break;
					case R.id.rd_ctacte:
						CondPago = 1;
						break;
				}
			}
		});
		try {

			// Missing extras keep these defaults: not editing, no cli, ITCCLIENTE -1, internal id
			// 0. A blank fantasy name leaves edtfantasia unchanged. Any exception here leaves the
			// defaults in place.
			if (getIntent().getExtras() != null)
			{
				modificarCli = getIntent().getExtras().getBoolean("MODIFICAR", false);//Indica si es edicion de cliente (true) o alta (false)
				idCliente = getIntent().getExtras().getString("IDCLIENTE",null);//Obtiene el id del cliente seleccionado
				itcCliente = getIntent().getExtras().getInt("ITCCLIENTE", -1);
                String fantasia = getIntent().getExtras().getString("FANTACLIANT", "");//Obtiene el nombre de fantasia recibido
				if(fantasia != null && !fantasia.isEmpty()) edtfantasia = fantasia;
				idClienteInterno = getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0);//Obtiene el id interno del cliente seleccionado

			}
		}catch (Exception ex)
		{
		}
		mContext = getApplicationContext();
		try {
			// Obtener si la empresa puede dar de alta clientes
			empresa = manager.obtenerEmpresa();
			if (empresa != null && empresa.isAmbcli()) {
				if (!empresa.isAmbcli()) {
					ColorDialog dialog = new ColorDialog(this);
					dialog.setTitle("Atención");
					dialog.setContentText("No dispones de permisos para dar de alta clientes.");
					dialog.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
						@Override
						public void onClick(ColorDialog dialog) {
							Intent intent = new Intent("KEY_BROADCAST_ACTUALIZAR");
							intent.putExtra("KEY_BROADCAST_SELECCIONAR_DIAVISITA", "KEY_BROADCAST_SELECCIONAR_DIAVISITA");
							// setPackage limits this broadcast to receivers in this app.
							intent.setPackage(ClienteABM.this.mContext.getPackageName());
							sendBroadcast(intent);
							finish();
						}
					}).show();
				}
			}
		}catch (Exception ex){

		}
		try {
			// A null empresa ends up in the catch, leaving the layout's own hint and input type.
			if(empresa.getPai().equals("10")) {
				edtNumero.setInputType(InputType.TYPE_CLASS_TEXT);
				edtNumero.setHint(getString(R.string.identificador));
			}
			else{
				edtNumero.setHint(getString(R.string.n_mero));
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}

		try {
			// These pai values show the extra name block with the "Nombres" hint. For "4" both
			// surname fields are hidden. For "2" and all other values the lista_persona array is
			// used.
			if (empresa!=null && (empresa.getPai().equals("2")|| empresa.getPai().equals("4") || empresa.getPai().equals("7") || empresa.getPai().equals("8") || empresa.getPai().equals("10") || empresa.getPai().equals("9")|| empresa.getPai().equals("3"))) {
				mas_datos_peru.setVisibility(View.VISIBLE);
				edtNombre.setHint("Nombres");
				if (empresa.getPai().equals("10")){
					ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.lista_persona_mexico_uruguay, android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spTipoPersona.setAdapter(adapter);
					adapter.notifyDataSetChanged();

				}
				else if (empresa.getPai().equals("4"))
				{
					ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.lista_persona_mexico_uruguay,android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					pdvApellidoPatInput.setVisibility(View.GONE);

					pdvApellidoMatInput.setVisibility(View.GONE);
					spTipoPersona.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				else if (empresa.getPai().equals("2"))
				{
					ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.lista_persona,android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spTipoPersona.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				else{

					ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.lista_persona_mexico_uruguay,android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spTipoPersona.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			} else {

				ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.lista_persona, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spTipoPersona.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				mas_datos_peru.setVisibility(View.GONE);

			}
		} catch (Exception ex){
        }

		try {
			// SI NO TENES RUTA NO PODES DAR DE ALTA
			String rutaGuardada = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);
			// An empty saved visit day blocks the screen. The user either leaves, or triggers the
			// visit-day selection broadcast and leaves. A null value skips this check.
			if (rutaGuardada != null && rutaGuardada.isEmpty()) {
				ColorDialog dialog = new ColorDialog(this);
				dialog.setTitle("Sin ruta seleccionada");
				dialog.setContentText("Ups! parece que no tenes Ruta seleccionada. Vendo necesita una ruta para comenzar a trabajar. ¿Deseas seleccionar una ahora?");
				dialog.setNegativeListener(getString(R.string.cancelar), new ColorDialog.OnNegativeListener() {
					@Override
					public void onClick(ColorDialog dialog) {
						dialog.dismiss();
						finish();
					}
				});
				dialog.setPositiveListener(getString(R.string.si_seguro),
						new ColorDialog.OnPositiveListener() {

							@Override
							public void onClick(ColorDialog dialog) {
								Intent intent = new Intent("KEY_BROADCAST_ACTUALIZAR");
								intent.putExtra("KEY_BROADCAST_SELECCIONAR_DIAVISITA", "KEY_BROADCAST_SELECCIONAR_DIAVISITA");
								intent.setPackage(ClienteABM.this.mContext.getPackageName());
								sendBroadcast(intent);
								finish();
							}
						}).show();
			}
			else {

				// The client is looked up by cli when idCliente is present and not "0". Otherwise
				// it is looked up by internal id. A missing client is only logged, and the screen
				// continues as new.
				if ((idCliente != null)
						&& (!idCliente.equals(""))
						&& (!idCliente.equals("0")))
				{
					clienteSel = manager.obtenerClientexCli(idCliente);
				} else {
					clienteSel = manager.obtenerClientexId(idClienteInterno);
				}
				if (clienteSel == null) {
					Util.guardaLog("TAG:  cliente sel es null", getApplicationContext());
				} else {
					try {
						Log.d(TAG, "id:" + clienteSel.getId() + " cli:" + clienteSel.getCli() + " itcCliente:" + itcCliente);
					}catch (Exception ex2){
						ex2.printStackTrace();
					}
				}

				try {
					// Static list of the clients for the saved visit day, shared with other
					// classes.
					listaClientes = Util.procesarLista(manager.obtenerClientesxVisita(rutaGuardada), manager);
				} catch (Exception ex){ex.printStackTrace();}
			}
		} catch (Exception ex){
			// Any failure while checking the route or loading the client closes the screen.
			ex.printStackTrace();
			finish();
		}

		if (empresa != null && empresa.getPai().equals("2")) {
			datos_peru_age.setVisibility(View.VISIBLE);
			// ajustar checbox
			if (modificarCli && clienteSel != null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0")) {

				// For an already coded client, the AGE and EXB flags show the stored values and
				// cannot be changed.
				cb_age.setChecked(clienteSel.isAge());
				cb_age.setEnabled(false);
				cb_age.setClickable(false);

				cb_exb.setChecked(clienteSel.isExb());
				cb_exb.setEnabled(false);
				cb_exb.setClickable(false);
			}
		}

		pdvRutaContainer.setVisibility(View.GONE);
		lnVencimiento = (LinearLayout) findViewById(R.id.pdvFechaVenAlcoholContainer);

		// Boton de lectura QR
		imbQr = (ImageButton) findViewById(R.id.imb_qr);
		if (empresa != null && !empresa.getPai().equals("1")) {
			imbQr.setVisibility(View.GONE);
		}
		imbQr.setVisibility(View.GONE);
		imbQr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the shared QR state before the permission check starts a new read.
				isQRReading = false;
				qrRespuesta = "";
				verifyPermissions();
			}
		});

		sendPdv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				validaClienteExistente();
			}
		});

		// Consultar si hay excepcion en Fecha Propuesta
		String fechaPropuesta = "";
		try {
			final Context context = getApplicationContext();
			aux_date_text_detalle = Util.cargarPreferencia("KEY_FECHA_PROPUESTA", aux_date_text_detalle, context);

			// Only when no proposed date is saved does the field get tomorrow's date in
			// dd/MM/yyyy. Month ends roll over, so the 31st becomes the 1st of the next month.
			// When a date is saved, fechaPropuesta stays empty.
			if (aux_date_text_detalle == null || aux_date_text_detalle.equals("")) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				GregorianCalendar cal = new GregorianCalendar();
				try {
					cal.setTime(new Date()); // Se modifica la fecha de nuestra instancia de GregorianCalendar con el valor tomado.
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Sumar un dia (1)
				cal.add(GregorianCalendar.DATE, 1);
				fechaPropuesta = sdf.format(cal.getTime());
			}
		} catch (Exception ex){
			fechaPropuesta = "";
		}

		edtNumero.addTextChangedListener(new TextWatcher() {
			int keyDel;

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int before, int count) {

				// While the type is not DNI, the key listener is reset on every text change. It
				// only records that the delete key was pressed and returns false, so key handling
				// continues normally.
				if (!isDni) {
					edtNumero.setOnKeyListener(new View.OnKeyListener() {

						@Override
						public boolean onKey(View arg0, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_DEL) {
								keyDel = 1;
							}
							return false;
						}
					});
				}
				try {
					if (empresa != null && empresa.getPai().equals("10")){
						// The maximum length of edtNumero depends on the chosen category: 13 for
						// PF, 12 for PM, 18 for PN. For example, pasting 15 characters under PF
						// keeps the first 13. The setText call fires this watcher again, but the
						// text is then within the limit, so no further trim happens.
						final String seleccion = (String) spCategoria.getSelectedItem();
						if (seleccion.equals("PF-Persona Física")){
							if(edtNumero.length()>13){
								edtNumero.setText(edtNumero.getText().toString().substring(0,13));
								edtNumero.setSelection(edtNumero.getText().length());
							}
						}
						else if (seleccion.equals("PM-Persona Moral")){
							if(edtNumero.length()>12){
								edtNumero.setText(edtNumero.getText().toString().substring(0,12));
								edtNumero.setSelection(edtNumero.getText().length());
							}
						}
						else if (seleccion.equals("PN-Persona Natural")){
							if(edtNumero.length()>18){
								edtNumero.setText(edtNumero.getText().toString().substring(0,18));
								edtNumero.setSelection(edtNumero.getText().length());
							}
						}
					}
					if (empresa != null && empresa.getPai().equals("4"))
					{
						String seleccion = (String) spIdentificacion.getSelectedItem();

						// The first entry of each identifier array is the label the spinner shows.
						// Comparing against it tells which list is active: cédula is limited to 8
						// characters, RUT to 12.
						String DniCedulaText = getResources().getStringArray(R.array.lista_identificador_uruguay_cedula)[0];
						String DniRutText = getResources().getStringArray(R.array.lista_identificador_uruguay_rut)[0];

						if (seleccion.equals(DniCedulaText))
						{
							if (edtNumero.length() > 8)
							{
								edtNumero.setText(edtNumero.getText().toString().substring(0, 8));
								edtNumero.setSelection(edtNumero.getText().length());
							}
						}
						else if (seleccion.equals(DniRutText))
						{
							if (edtNumero.length() > 12)
							{
								edtNumero.setText(edtNumero.getText().toString().substring(0, 12));
								edtNumero.setSelection(edtNumero.getText().length());
							}
						}
					}
				} catch (Exception ex){ex.printStackTrace();}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void afterTextChanged(Editable editable) {}
		});

		edtVencimiento.setText(fechaPropuesta);
		edtVencimiento.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 999 is the dialog id. The license checkbox below opens the same dialog, so both
				// must use the same id.
				showDialog(999);
			}
		});

		spCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

				final String seleccion = (String) parent.getSelectedItem();
				boolean exSaber = modificarCli;

				if (empresa != null && empresa.getPai().equals("1")) {
					String seleccionExDefaultText = getString(R.string.ex);
					String seleccionMtDefaultText = getString(R.string.mt);
					String seleccionRiDefaultText = getString(R.string.ri);
					String seleccionCFDefaultText = getString(R.string.cFinal);
					String seleccionNADefaultText = getString(R.string.nc_no_categorizado);
					if (seleccion.equals(seleccionExDefaultText)) {
						strCat = "EX";
					} else if (seleccion.equals(seleccionMtDefaultText)) {
						strCat = "MT";
					} else if (seleccion.equals(seleccionRiDefaultText)) {
						strCat = "RI";
					} else if (seleccion.equals(seleccionCFDefaultText)) {
						strCat = "CF";
					} else if (seleccion.equals(seleccionNADefaultText)) {
						strCat = "NC";
					}


					if (seleccion.equals(seleccionExDefaultText) || seleccion.equals(seleccionMtDefaultText) || seleccion.equals(seleccionRiDefaultText)) {
						// Forces the entry at index 1 of lista_identificacion and locks the
						// spinner for these three categories. The array order must keep that entry
						// at index 1.
						spIdentificacion.setSelection(1);
						spIdentificacion.setEnabled(false);
					} else {
						if (seleccion.equals(getString(R.string.seleccionar))){
							// The placeholder category resets identification to its placeholder
							// and locks it until a real category is chosen.
							spIdentificacion.setSelection(0);
							spIdentificacion.setEnabled(false);

						}

						else if ((modificarCli) && ((!modificarCli) || (clienteSel == null) || (clienteSel.getCli().isEmpty()) || (!clienteSel.getCli().equals("0")))) {
							spIdentificacion.setSelection(0);
						} else {
							spIdentificacion.setEnabled(true);
						}
					}
					edtNumero.setError(null);
				}
				else if(empresa!=null && empresa.getPai().equals("4")) {
					String seleccionRiDefaultText = getString(R.string.ri);
					String seleccionCFDefaultText = getString(R.string.cFinal);

					if (seleccion.equals(seleccionRiDefaultText)) {
						strCat = "RI";
						// Replacing the identification adapter resets its selection. This triggers
						// the identification listener again, which recomputes strIDC for the new
						// list.
						ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.lista_identificador_uruguay_rut, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spIdentificacion.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else if (seleccion.equals(seleccionCFDefaultText)) {
						strCat = "CF";
						ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.lista_identificador_uruguay_cedula, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spIdentificacion.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}

				} else if (empresa != null && !empresa.getPai().equals("10")){

					if (seleccion.equals("PN-PERSONA NATURAL")) {
						strCat = "PN";
					} else if (seleccion.equals("PJ-PERSONA JURIDICA")) {
						strCat = "PJ";
					}
					if (clienteSel != null && clienteSel.getIdc() != null) {


						if (clienteSel.getIdc().equals("0")) {
							// Positions 1..5 follow the order of lista_idc built below ("0-OTROS",
							// "1-DNI", "4-CARNET DE EXTRANJERIA", "6-RUC", "7-PASAPORTE").
							// Reordering that array requires changing this mapping too. Any other
							// stored idc falls back to position 0.
							spIdentificacion.setSelection(1);
						}
						else if (clienteSel.getIdc().equals("1"))
						{
							spIdentificacion.setSelection(2);
						}
						else if (clienteSel.getIdc().equals("4"))
						{
							spIdentificacion.setSelection(3);
						}
						else if (clienteSel.getIdc().equals("6"))
						{
							spIdentificacion.setSelection(4);
						}
						else if (clienteSel.getIdc().equals("7"))
						{
							spIdentificacion.setSelection(5);
						}
						else {
							spIdentificacion.setSelection(0);
						}

					}
				}else if (empresa != null && empresa.getPai().equals("10")){
					if (seleccion.equals("PF-Persona Física")) {
						strCat = "PF";
						ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,R.array.lista_identificador_mexico_pf_pm,android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spIdentificacion.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// New filters are inserted at index 0 and 1, so alphanumeric filtering and
						// upper-casing run before any filters already on the field.
						List<InputFilter> filerList = new ArrayList<>(Arrays.asList(edtNumero.getFilters()));
						filerList.add(0,new AlphaNumericInputFilter());
						filerList.add(1,new InputFilter.AllCaps());

						InputFilter[] newFilerArray = new InputFilter[filerList.size()];
						newFilerArray = filerList.toArray(newFilerArray);
						edtNumero.setFilters(newFilerArray);
					} else if (seleccion.equals("PM-Persona Moral")) {
						strCat = "PM";
						ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,R.array.lista_identificador_mexico_pf_pm,android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spIdentificacion.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						List<InputFilter> filerList = new ArrayList<>(Arrays.asList(edtNumero.getFilters()));
						filerList.add(0,new AlphaNumericInputFilter());
						filerList.add(1,new InputFilter.AllCaps());

						InputFilter[] newFilerArray = new InputFilter[filerList.size()];
						newFilerArray = filerList.toArray(newFilerArray);
						edtNumero.setFilters(newFilerArray);
					} else if (seleccion.equals("PN-Persona Natural")) {
						strCat = "PN";
						ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,R.array.lista_identificador_mexico_pn,android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spIdentificacion.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						List<InputFilter> filerList = new ArrayList<>(Arrays.asList(edtNumero.getFilters()));
						filerList.add(0,new AlphaNumericInputFilter());
						filerList.add(1,new InputFilter.AllCaps());

						InputFilter[] newFilerArray = new InputFilter[filerList.size()];
						newFilerArray = filerList.toArray(newFilerArray);
						edtNumero.setFilters(newFilerArray);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		spTipoPersona.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				if (empresa.getPai().equals("10")){

					ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,R.array.lista_categoria_mexico,android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spCategoria.setAdapter(adapter);
					ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(mContext,R.array.lista_identificador_mexico_pf_pm,android.R.layout.simple_spinner_item);
					adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spIdentificacion.setAdapter(adapter1);
					adapter1.notifyDataSetChanged();
					strCat = "PN";

				}
				else {
					if (pos == 0) {
						pdvApellidoMatInput.setVisibility(View.GONE);
						pdvApellidoPatInput.setVisibility(View.GONE);
					} else {

						pdvApellidoMatInput.setVisibility(View.VISIBLE);
						pdvApellidoPatInput.setVisibility(View.VISIBLE);

					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spProvincia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				Provincia provinciaSele = (Provincia) parent.getSelectedItem();


				if((Actividad.parametrosUsuario.getServidorerp() != null && !Actividad.parametrosUsuario.getServidorerp().equals(""))||(Actividad.parametrosUsuario.getPuertoerp()!=null && !Actividad.parametrosUsuario.getPuertoerp().equals("")))
				{
					// ERP mode applies when either the ERP server or the ERP port is non-empty.
					// Only then is the ERP province code also kept. Localities are always loaded
					// by idprovincia.
					idProvinciaerp = String.valueOf(provinciaSele.getCodprovincia());
					idProvincia = String.valueOf(provinciaSele.getIdprovincia());

				}
				else {
					idProvincia = String.valueOf(provinciaSele.getIdprovincia());
				}
				listaLocalidades = manager.obtenerLocalidadPorProvincia(String.valueOf(provinciaSele.getIdprovincia()));
				adapterLocalidades = new CustomAdapterLocalidades(listaLocalidades);
				autoCompleteLocalidades.setAdapter(adapterLocalidades);
				adapterLocalidades.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		autoCompleteLocalidades.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					autoCompleteLocalidades.showDropDown();
				}
			}
		});
		autoCompleteLocalidades.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					autoCompleteLocalidades.showDropDown();
					autoCompleteLocalidades.requestFocus();
				} catch (Exception e) {

				}
				// Returning false lets the normal touch handling (cursor, typing) continue after
				// the drop-down opens.
				return false;
			}
		});


		autoCompleteLocalidades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {

				Localidad localidad = (Localidad) adapterLocalidades.getItem(itemIndex);
				if((Actividad.parametrosUsuario.getServidorerp() != null && !Actividad.parametrosUsuario.getServidorerp().equals(""))|| Actividad.parametrosUsuario.getPuertoerp()!=null && !Actividad.parametrosUsuario.getPuertoerp().equals(""))
				{
					// In ERP mode the city id is stored; otherwise the postal code is stored. The
					// preference is read back on the next new client to suggest a locality.
					idLocalidad = localidad.getIdciudad();
				}
				else {
					idLocalidad = localidad.getCodpost();
				}

				Util.guardarPreferencia("KEY_ID_LOCALIDAD_SUGERIDA",String.valueOf(idLocalidad),mContext);
			}
		});

		spIdentificacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				edtNumero.setError(null);

				String seleccion = (String) parent.getSelectedItem();
				if (empresa != null && !empresa.getPai().equals("10") && !empresa.getPai().equals("4") && !empresa.getPai().equals("2") && !empresa.getPai().equals("7") && !empresa.getPai().equals("8") && !empresa.getPai().equals("9") && !empresa.getPai().equals("3")) {
					String seleccionSEDefaultText = getString(R.string.se);
					String seleccionCUIT = getString(R.string.CUIT);
					String seleccionCUIL = getString(R.string.CUIL);
					String seleccionCDI = getString(R.string.CDI);
					String seleccionLIBRETAENR = getString(R.string.libretaEnr);
					String seleccionLIBRETACIV = getString(R.string.libretaCiv);
					String seleccionPASAPORTE = getString(R.string.pasaporte);
					String seleccionDni = getString(R.string.dni);
					// strIDC is cleared first, so a label that matches no branch leaves it empty.
					strIDC = "";

					// Edit mode for coded clients locks the number field. The checks below may
					// still lock it for "sin especificar" or the placeholder.
					if ((modificarCli) && ((!modificarCli) || (clienteSel == null) || (clienteSel.getCli().isEmpty()) || (!clienteSel.getCli().equals("0")))) {
						edtNumero.setEnabled(false);
					} else {
						edtNumero.setEnabled(true);
					}

					// Only DNI sets isDni to true. The number-field key listener is attached only
					// while isDni is false.
					if (seleccion.equals(seleccionSEDefaultText)) {
						strIDC = "99";
						isDni = false;
						edtNumero.setEnabled(false);
					} else if (seleccion.equals(seleccionCUIT)) {
						strIDC = "80";
					} else if (seleccion.equals(seleccionCUIL)) {
						strIDC = "86";
					} else if (seleccion.equals(seleccionCDI)) {
						strIDC = "87";
					} else if (seleccion.equals(seleccionLIBRETAENR)) {
						strIDC = "89";
					} else if (seleccion.equals(seleccionLIBRETACIV)) {
						strIDC = "90";
					} else if (seleccion.equals(seleccionPASAPORTE)) {
						strIDC = "94";
					} else if (seleccion.equals(seleccionDni)) {
						strIDC = "96";
						isDni = true;
					} else if (seleccion.equals(getString(R.string.seleccionar))) {
						isDni = false;
						edtNumero.setEnabled(false);
					} else {
						isDni = false;
					}
				}
				else if(empresa!=null && empresa.getPai().equals("4")){


					if ((modificarCli) && ((!modificarCli) || (clienteSel == null) || (clienteSel.getCli().isEmpty()) || (!clienteSel.getCli().equals("0")))) {
						edtNumero.setEnabled(false);
					} else {
						edtNumero.setEnabled(true);
					}



					String DniCedulaText = getResources().getStringArray(R.array.lista_identificador_uruguay_cedula)[0];
					String DniRutText = getResources().getStringArray(R.array.lista_identificador_uruguay_rut)[0];

					if(seleccion.equals(DniCedulaText))
					{
						strIDC = "96";
					} else if(seleccion.equals(DniRutText)){
						strIDC = "80";
					}


				}
				else if (empresa != null && empresa.getPai().equals("10")){

					if ((modificarCli) && ((!modificarCli) || (clienteSel == null) || (clienteSel.getCli().isEmpty()) || (!clienteSel.getCli().equals("0")))) {
						edtNumero.setEnabled(false);
					} else {
						edtNumero.setEnabled(true);
					}
					if (seleccion.equals("RFC"))
					{
						strIDC = "1";
					}
					else if (seleccion.equals("CURP"))
					{
						strIDC = "2";
					}
				}
				else {

					strIDC = "";
					// In this branch any edit mode locks the number field, even before the type is
					// checked.
					if (modificarCli || (modificarCli && clienteSel != null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0"))) {
						edtNumero.setEnabled(false);
					}
					if (seleccion.equals("99-SIN ESPECIFICAR")) {
						strIDC = "99";
						isDni = false;
						edtNumero.setEnabled(false);
					} else if (seleccion.equals("0-OTROS")) {
						strIDC = "0";
					} else if (seleccion.equals("1-DNI")) {
						isDni = true;
						strIDC = "1";
					} else if (seleccion.equals("4-CARNET DE EXTRANJERIA")) {
						strIDC = "4";
					} else if (seleccion.equals("6-RUC")) {
						strIDC = "6";
					} else if (seleccion.equals("7-PASAPORTE")) {
						strIDC = "7";
					} else if (seleccion.equals(getString(R.string.seleccionar))) {
						isDni = false;
						edtNumero.setEnabled(false);
					} else {
						isDni = false;
						if (modificarCli || (modificarCli && clienteSel != null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0"))) {
							edtNumero.setEnabled(false);
						}else{
							edtNumero.setEnabled(true);
						}
					}

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Spinner adapters are assigned after the listeners above are attached. The first
		// selection callback of each spinner therefore runs through those listeners and sets
		// strCat and strIDC.
		if(empresa!=null && (empresa.getPai().equals("2")|| empresa.getPai().equals("7") || empresa.getPai().equals("8") || empresa.getPai().equals("9") || empresa.getPai().equals("3"))){

			String[] lista_categoria = {"Seleccionar","PN-PERSONA NATURAL","PJ-PERSONA JURIDICA"};

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lista_categoria);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spCategoria.setAdapter(adapter);

			// Each label's numeric prefix is the code the identification listener stores in
			// strIDC. Position 0 is the "sin especificar" entry, which maps to "99".
			String[] lista_idc ={ getString(R.string.se),"0-OTROS",
					"1-DNI",
					"4-CARNET DE EXTRANJERIA",
					"6-RUC",
					"7-PASAPORTE"};

			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lista_idc);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spIdentificacion.setAdapter(adapter1);
		} else if(empresa!=null && empresa.getPai().equals("1")) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.lista_categoria));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spCategoria.setAdapter(adapter);
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.lista_identificacion));
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spIdentificacion.setAdapter(adapter1);

		} else if(empresa!=null && empresa.getPai().equals("10")){
				ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.lista_categoria_mexico));
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spCategoria.setAdapter(adapter);
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.lista_identificador_mexico_pf_pm));
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spIdentificacion.setAdapter(adapter1);
		} else if(empresa!=null && empresa.getPai().equals("4")){
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.lista_categoria_uruguay));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spCategoria.setAdapter(adapter);
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.lista_identificador_uruguay_cedula));
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spIdentificacion.setAdapter(adapter1);
		}


		spSubCanal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SubCanalDAO subCanal = (SubCanalDAO) parent.getSelectedItem();

				// getCodigo must hold digits only; otherwise parseInt throws
				// NumberFormatException.
				codSubCanal = Integer.parseInt(subCanal.getCodigo());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		cbLicAlcohol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Checking the license shows the expiry row and opens the date dialog right away.
				// Unchecking only hides the row.
				if (cbLicAlcohol.isChecked()) {
					lnVencimiento.setVisibility(View.VISIBLE);
					showDialog(999);
				} else {
					lnVencimiento.setVisibility(View.GONE);
				}
			}
		});

		listaRutas = manager.obtenerTodosRutas();
		sp_cada.setVisibility(View.GONE);
		sp_semana.setVisibility(View.GONE);
		// With no routes loaded, the visit section is hidden and the user is sent to synchronize.
		// Leaving the screen happens only through the snackbar action.
		if ((listaRutas != null) && (!listaRutas.isEmpty()))
		{
			ln_personaliza_visita.setVisibility(View.VISIBLE);
			ln_personaliza_visita_sele.setVisibility(View.VISIBLE);

			CustomAdapterRutas customAdapter = new CustomAdapterRutas(listaRutas);
			sp_rutas.setAdapter(customAdapter);
			customAdapter.notifyDataSetChanged();

			sp_rutas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					Rutas ruta = (Rutas) parent.getSelectedItem();


					// When editing a client whose cli is set and is not "0", route, cada, week and
					// day boxes are left untouched. The spinner's automatic first selection
					// therefore cannot overwrite the stored assignment.
					if ((modificarCli) && (clienteSel != null) && (!clienteSel.getCli().isEmpty()) && (!clienteSel.getCli().equals("0")))
					{
						return;
					}
					idRutasele = ruta.getRuta();

					rutaSele = ruta;

					// Guardo la ruta seleccionada
					Util.guardarPreferencia("KEY_GUARDAR_RUTA_DE_VISITA", String.valueOf(idRutasele), getApplicationContext());

					Log.d(TAG, " sp_rutas->onItemSelected->idRutasele:" + position + " | periodicidad:" + rutaSele.getPeriodicidad() + " | " + rutaSele.getFeciniactividad());

					listaCada = new ArrayList<Integer>();
					listaSemana = new ArrayList<Integer>();
					int cada = ruta.getPeriodicidad();
					if (cada != 1) {
						ln_semana_actual.setVisibility(View.VISIBLE);
						tv_semana_actual.setText(obtenerSemanaActual(rutaSele, rutaSele.getPeriodicidad()));
						Log.d(TAG, " sp_cada->onItemSelected->semanaSele:" + position + " | cada:" + rutaSele.getPeriodicidad() + " | semana_de_la_ruta:" + rutaSele.getSemana());
					} else {
						ln_semana_actual.setVisibility(View.GONE);
					}
					// Cadas
					for (int i = 4; i >= 1; i--) {
						listaCada.add(i);
					}
					// Adding 4 down to 1 and then reversing gives [1, 2, 3, 4]. Every route offers
					// these same four choices, whatever its own periodicity.
					Collections.reverse(listaCada);

					ArrayAdapter<Integer> adapterCadas = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_spinner_item, listaCada);
					adapterCadas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_cada.setAdapter(adapterCadas);
					sp_cada.setVisibility(View.VISIBLE);
					// Semana
					int semana = ruta.getSemana();
					// Weeks run from 1 to the route's periodicity. For example, periodicity 3
					// gives [1, 2, 3] and periodicity 1 gives [1]. A periodicity of 0 or less
					// leaves the list empty.
					for (int i = cada; i >= 1; i--) {
						listaSemana.add(i);
					}
					Collections.reverse(listaSemana);

					ArrayAdapter<Integer> adapterSemana = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_spinner_item, listaSemana);
					adapterSemana.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_semana.setAdapter(adapterSemana);
					sp_semana.setVisibility(View.VISIBLE);



					tv_ruta_sele.setText(ruta.getD_ruta());

					sp_semana.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary),
							PorterDuff.Mode.SRC_ATOP);
					sp_cada.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary),
							PorterDuff.Mode.SRC_ATOP);
					ch_visita_lu.setChecked(ruta.isLu());
					ch_visita_ma.setChecked(ruta.isMa());
					ch_visita_mi.setChecked(ruta.isMi());
					ch_visita_ju.setChecked(ruta.isJu());
					ch_visita_vi.setChecked(ruta.isVi());
					ch_visita_sa.setChecked(ruta.isSa());
					ch_visita_do.setChecked(ruta.isDom());

					// Each day box is enabled only when the route visits that day. Days outside
					// the route stay unchecked and cannot be ticked.
					ch_visita_lu.setEnabled(rutaSele.isLu());
					ch_visita_ma.setEnabled(rutaSele.isMa());
					ch_visita_mi.setEnabled(rutaSele.isMi());
					ch_visita_ju.setEnabled(rutaSele.isJu());
					ch_visita_vi.setEnabled(rutaSele.isVi());
					ch_visita_sa.setEnabled(rutaSele.isSa());
					ch_visita_do.setEnabled(rutaSele.isDom());

					// Semana de entrega
					ln_entrega_main.setVisibility(View.VISIBLE);
					ch_visita_lu_entrega.setChecked(rutaSele.isLuEntrega());
					ch_visita_ma_entrega.setChecked(rutaSele.isMaEntrega());
					ch_visita_mi_entrega.setChecked(rutaSele.isMiEntrega());
					ch_visita_ju_entrega.setChecked(rutaSele.isJuEntrega());
					ch_visita_vi_entrega.setChecked(rutaSele.isViEntrega());
					ch_visita_sa_entrega.setChecked(rutaSele.isSaEntrega());
					ch_visita_do_entrega.setChecked(rutaSele.isDomEntrega());
					tv_cada_entrega.setText(String.valueOf(rutaSele.getPeriodicidadEntrega()));
					tv_semana_entrega.setText(String.valueOf(rutaSele.getSemanaEntrega()));

					// Preseleccionar cada y semana de la ruta

					try {

						// A weekly route (cada 1) has only week 1, so the week spinner is locked.
						if (cada == 1) {
							sp_semana.setEnabled(false);
						}

						// Route defaults are preselected only for a new client, or when the edited
						// client's cli is "0". Clients that already have a cli keep the values
						// loaded for them.
						if ((!modificarCli) || ((modificarCli) && (clienteSel != null) && (!clienteSel.getCli().isEmpty()) && (clienteSel.getCli().equals("0"))))
						{
							cada = rutaSele.getPeriodicidad();
							semana = rutaSele.getSemana();

							// Position j of sp_cada holds the value j+1 (the list is 1,2,3,4), and
							// the scan stops at j=1, so a periodicity of 1 is never searched for.
							// It stays at position 0, which already holds 1. A periodicity outside
							// 1..4 leaves the current selection unchanged.
							for (int j = 3; j >= 1; j--)
							{
								if ((sp_cada.getItemAtPosition(j) != null) && (((Integer) sp_cada.getItemAtPosition(j)) == cada))
								{
									sp_cada.setSelection(j);
									break;
								}
							}
							// Week values run from 1 to cada in order, so week w sits at position
							// w-1. A route week that is not in the list leaves the first entry
							// selected.
							for (int k = 0; k <= sp_semana.getCount() - 1; k++)
							{
								if ((sp_semana.getItemAtPosition(k) != null) && (((Integer) sp_semana.getItemAtPosition(k)) == semana))
								{
									sp_semana.setSelection(k);
									break;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Runs after the day boxes are filled, so whatever it changes is not undone by
					// the setChecked/setEnabled calls above.
					bloquearDiaVisita(vendedorVO);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

			sp_cada.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
				{
					// In edit mode the route may be known only by idRutasele. In that case it is
					// loaded here before the week list is rebuilt. Without a route nothing is
					// rebuilt.
					if ((rutaSele == null) && (modificarCli) && (idRutasele != 0)) {
						rutaSele = manager.obtenerRutasXIdRuta(String.valueOf(idRutasele));
					}
					if (rutaSele != null)
					{

						listaSemana = new ArrayList<Integer>();
						// Picking a new cadence rebuilds the week list as 1..cadaSele. For
						// example, cadaSele 2 gives [1, 2]. Replacing the adapter resets the week
						// selection to position 0.
						cadaSele = (Integer) sp_cada.getItemAtPosition(pos);

						for (int i = cadaSele; i >= 1; i--) {
							listaSemana.add(i);
						}
						Collections.reverse(listaSemana);

						// Semana Actual
						if (cadaSele != 1)
						{
							tv_semana_actual.setText(obtenerSemanaActual(rutaSele, cadaSele));
							ln_semana_actual.setVisibility(View.VISIBLE);
						} else {
							ln_semana_actual.setVisibility(View.GONE);
						}

						ArrayAdapter<Integer> adapterSemana = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_spinner_item, listaSemana);
						adapterSemana.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sp_semana.setAdapter(adapterSemana);
						sp_semana.setVisibility(View.VISIBLE);

						// The week spinner stays locked only while both the route and the chosen
						// cadence are 1. Any other combination lets the user pick a week.
						if ((rutaSele.getPeriodicidad() == 1) && (rutaSele.getPeriodicidad() == cadaSele))
						{
							sp_semana.setEnabled(false);
						} else {
							sp_semana.setEnabled(true);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

			sp_semana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					// semanaSele holds the week value, not the position. Position p holds week
					// p+1.
					semanaSele = (Integer) sp_semana.getItemAtPosition(pos);

					Log.d(TAG, " sp_semana->onItemSelected->semanaSele:" + pos);

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		} else {
			ln_personaliza_visita.setVisibility(View.GONE);
			ln_personaliza_visita_sele.setVisibility(View.GONE);
			Snackbar snackbar = Snackbar.make(ln_main, "No disponemos de rutas para mostrar. Por favor Sincronizá datos poder continuar con la gestón de clientes.  ",
					Snackbar.LENGTH_INDEFINITE);
			TextView mainTextView = (TextView)(snackbar.getView()).findViewById(R.id.snackbar_text);
			// The message is longer than the snackbar's default line limit, so the limit is raised
			// to show it whole.
			mainTextView.setMaxLines(6);
			snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_fafafa));
			snackbar.setAction("ACEPTAR", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
					Intent i = new Intent(ClienteABM.this, Sincronizacion.class);
					startActivity(i);
				}
			});
			snackbar.show();
		}

		// Both lists are cleared only when both exist, then reloaded in full below.
		if (listaLocalidades != null && listaProvincias != null) {
			listaLocalidades.clear();
			listaProvincias.clear();
		}
		listaLocalidades = manager.obtenerLocalidad();
		listaProvincias = manager.obtenerProvincia();
		listaSubCanal = manager.obtenerSubCanal();
		// With no provinces or no localities a client cannot be registered. Accepting the alert
		// closes the screen.
		if (listaProvincias.isEmpty() || listaLocalidades.isEmpty()) {
			new AlertDialog.Builder(this).setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert)).setTitle("Atención").setMessage(R.string.no_dar_alta).setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Cancelar el Dialog
					dialog.cancel();
					finish();
				}
			}).create().show();
		}

		//Cargar spinners
		cargarSpinnerLoc();
		cargarSpinnerProv();
		cargarSpinnerSubCanal();

		// Llamar a Bloqueo de dia de visita por Vendedor dado
		vendedorVO = manager.obtenerVendedorVO();
		// Loaded before the route spinner's first selection callback runs after layout, so that
		// callback sees this vendor too.
		bloquearDiaVisita(vendedorVO);

		// si se va a modificar...
		if (modificarCli) {
			setearDatosCliente();
		} else {
			// habilitar el input del tipo de Venta y el Subcanal
			for (int i = 0; i < rg_condPago.getChildCount(); i++) {
				((RadioButton) rg_condPago.getChildAt(i)).setEnabled(true);
			}
			// A new client may choose the payment condition and subchannel. In edit mode these are
			// left as setearDatosCliente sets them.
			spSubCanal.setEnabled(true);

			String rs = Util.cargarPreferencia("KEY_GUARDAR_RUTA_DE_VISITA", "", mContext);

			String localidadGuardada = Util.cargarPreferencia("KEY_ID_LOCALIDAD_SUGERIDA", "", mContext);
			// With no saved locality, the representative locality of the saved route is used;
			// without a saved route, idRutasele is used. A saved id that does not parse gives no
			// suggestion.
			if (localidadGuardada != null && localidadGuardada.isEmpty()) {
				if(rs != null && !rs.isEmpty()){
					localidadSugerida = manager.obtenerLocalidadRepresentativaPorRuta(rs);
				} else{
					try {
						localidadSugerida = manager.obtenerLocalidadRepresentativaPorRuta(String.valueOf(idRutasele));
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			} else {
				try{
					localidadSugerida = manager.obtenerLocalidadPorID(Integer.parseInt(localidadGuardada));
				} catch (Exception e) {
					e.printStackTrace();
					localidadSugerida = null;
				}
			}
			if (localidadSugerida != null) {
				// The suggestion also narrows the locality list to its province and sets
				// idLocalidad to the city id.
				listaLocalidades = manager.obtenerLocalidadPorProvincia(String.valueOf(localidadSugerida.getIdprovincia()));
				adapterLocalidades = new CustomAdapterLocalidades(listaLocalidades);
				autoCompleteLocalidades.setAdapter(adapterLocalidades);

				adapterLocalidades.notifyDataSetChanged();
				autoCompleteLocalidades.setText(localidadSugerida.getDes());
				idLocalidad = localidadSugerida.getIdciudad();
			}
		}

		imv_direccion.setVisibility(View.VISIBLE);
		pr_ubicacion_actual.setVisibility(View.GONE);
		// Created at the end of onCreate, before the user can tap any control.
		fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
	}


}
