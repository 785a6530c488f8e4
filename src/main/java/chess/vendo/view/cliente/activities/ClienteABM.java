/*
 * Collects and checks client data on one screen, sends it to a REST endpoint or to a configured
 * ERP server, and copies the result into the local database. onCreate binds the views and
 * listeners, picks spinner contents and input rules from empresa.getPai(), and loads provinces,
 * localities, sub-channels and routes. In edit mode it then fills the form through
 * setearDatosCliente. Saving runs validaClienteExistente, then confirmarCliente, then
 * enviarCliente or enviarClienteERP, whose callbacks end in guardarCliente or dialogAnimado.
 * Spinner callbacks share state through fields such as strCat, strIDC, isDni, idLocalidad,
 * idRutasele, cadaSele and semanaSele, and a QR payload arrives through the static qrRespuesta and
 * is parsed in onResume.
 */
package chess.vendo.view.cliente.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.location.Location;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.clases.ClienteVo;
import chess.vendo.clases.CustomAdapterDiaVisita;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.Localidad;
import chess.vendo.dao.Provincia;
import chess.vendo.dao.Rutas;
import chess.vendo.dao.SubCanalDAO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.cliente.classes.InstantAutoComplete;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.CancellationTokenSource;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import androidx.core.content.ContextCompat;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.view.general.activities.Sincronizacion;
import chess.vendo.view.general.util.AlphaNumericInputFilter;
import chess.vendo.view.planunico.activities.Geolocalizacion;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import android.os.Handler;
import com.google.android.libraries.places.api.Places;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Locale;
import android.view.Window;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ClienteAlias;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.view.planunico.activities.PlanUnicoMain;
import chess.vendo.clases.ParametrosServicioCliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.entites.ErrorVO;
import chess.vendo.interfaces.ServicioCliente;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.view.general.classes.Constantes;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import java.util.HashMap;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.apache.commons.lang.StringEscapeUtils;
import retrofit2.Call;
import retrofit2.Response;
import android.content.res.Resources;
import android.text.Html;
import chess.vendo.dialog.HelpDialog;
import chess.vendo.services.retrofit.progressInterface;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.JsonElement;
import retrofit2.Callback;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import chess.vendo.dao.LocationDao;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import java.io.IOException;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import chess.vendo.dao.ParametrosXPais;
import org.apache.commons.lang.WordUtils;

/**
 * Screen state for a client record: personal and address fields, visit and delivery days, route,
 * and location. Many fields are static, so their values are shared by every instance in the
 * process.
 *
 * Screen for adding or editing a client (ABM). The "MODIFICAR" extra selects edit mode (true) or
 * new-client mode (false). Most spinner contents and field rules branch on the string returned by
 * empresa.getPai().
 *
 * <h1>ABM: Alta, Baja, Modificacion de Clientes</h1>
 */
public class ClienteABM extends Actividad {

    /**
     * Dialog id sent through showDialog to onCreateDialog. It has the same value, 999, as
     * AUTOCOMPLETE_REQUEST_CODE, which does not clash because dialog ids and activity request
     * codes are matched in separate callbacks.
     */
    static final int DATE_DIALOG_ID = 999;
    /**
     * <p>TAG para los mensajes de LOG
     */
    public static String TAG=ClienteABM.class.getCanonicalName();
    /**
     * Static QR payload. When it is non-empty on resume, parsearRespuestaQR parses it and then
     * sets it back to null so the same payload is not parsed twice. Because it is static, a value
     * left here reaches the next instance of this screen.
     */
    public static String qrRespuesta;
    public static Boolean isQRReading;
    /**
     * Address parts taken from a QR payload. provincia drives setearProvinciaLocalidad. Being
     * static, the values outlive the instance that filled them.
     */
    public static String localidad = "", codigopostal = "", provincia = "";
    /**
     * Checked by verifyPermissions before the QR reader opens. The camera is the only permission
     * requested.
     */
    private static String PERMISSIONS[]={Manifest.permission.CAMERA};

    /**
     * Province id set by the province spinner. confirmarCliente reads it through Integer.valueOf,
     * so it must hold a numeric string before saving. Being static, a value from an earlier
     * instance stays until the spinner reports a selection.
     */
    public static String idProvincia;
    /**
     * Province code for the ERP payload. It is filled only when an ERP server or port is
     * configured; while it is still empty, confirmarCliente falls back to the edited client's
     * getPrv().
     */
    public static String idProvinciaerp = "";

    //CUSTOM AUTOCOMPLETE LOCALIDADES
    // your adapter
    public CustomAdapterLocalidades adapterLocalidades;
    // AutoComplete Text field
    /**
     * Autocomplete
     */
    public  InstantAutoComplete autoCompleteLocalidades;
    // Broadcast receiver
    public BroadcastReceiver broadcastReceiver;
    /**
     * Progress dialog shared by enviarCliente and actualizaLocalidad. Their callbacks dismiss it
     * only if it is still showing.
     */
    public ProgressDialog pdialog;
    /**
     * Clients of the saved visit day after Util.procesarLista. On the ERP path, confirmarCliente
     * reloads this list and copies getVis() of the first entry into a new client.
     */
    public static List<chess.vendo.dao.Cliente> listaClientes;
    /**
     * Stored clients whose document number matches the typed one, found by validaClienteExistente.
     * Only the first is shown in the duplicate dialog.
     */
    public static List<chess.vendo.dao.Cliente> clientesExistentes;
    /**
     * Locality text taken from a QR payload and written into the locality field.
     */
    String strLocalidad = "";
    /**
     * Adapter field for visit days; it is not assigned in this class.
     */
    private CustomAdapterDiaVisita customAdapterDiaVisita;

    private LinearLayout datos_peru_age, mas_datos_peru, lnVencimiento;
    /**
     * Visit-day checkboxes, one per weekday flag of the route. validarCampos needs at least one
     * checked, and both send paths read their states as the client's visit days.
     */
    CheckBox cbLicAlcohol, cb_age, cb_exb, ch_visita_lu, ch_visita_ma, ch_visita_mi,
            ch_visita_ju, ch_visita_vi, ch_visita_sa, ch_visita_do;
    /**
     * Delivery-day checkboxes. They show the route's or the client's delivery flags and are not
     * read back when saving; enviarClienteERP takes delivery days from the route instead.
     */
    private CheckBox
            ch_visita_lu_entrega, ch_visita_ma_entrega,
            ch_visita_mi_entrega, ch_visita_ju_entrega, ch_visita_vi_entrega, ch_visita_sa_entrega, ch_visita_do_entrega;
    TextView tvNombrePersona, tv_ruta_sele;
    EditText edtNombre, edtFantasia, edtVencimiento, edtCalle, pdvApellidoPatInput, edtAltura,
            pdvApellidoMatInput, edtEmail, edtPiso, edtCelular, edtFijo, edtNumero;
    /**
     * Payment condition group; its listener keeps CondPago in step with the checked radio.
     */
    RadioGroup rg_condPago;

    Spinner spCategoria, spSubCanal, spIdentificacion, spProvincia,
            spTipoPersona, sp_semana, sp_cada, sp_rutas;

    private TextView tv_personaliza_visita_alerta, tv_cada_entrega;
    /**
     * Periodicity value chosen in sp_cada, between 1 and 4, sent as the client's periodicity.
     * setearDatosCliente seeds it from the stored client.
     */
    private int cadaSele;
    /**
     * Route chosen in sp_rutas. It stays null when editing a client with a real code, because that
     * listener returns early; sp_cada's listener then loads the route from idRutasele.
     */
    private Rutas rutaSele;
    private ImageView imv_direccion;

    VendedorVO vendedorVO;

    private ProgressBar pr_ubicacion_actual;
    /**
     * backupCalle and backupAltura keep the stored street and number of the edited client. For
     * clients with a real code they are written back after a save, so the joined address built for
     * sending does not replace them. aux_date_text_detalle holds the last formatted expiry date or
     * the KEY_FECHA_PROPUESTA preference.
     */
    private String backupCalle, backupAltura, aux_date_text_detalle = "";
    /**
     * True while the chosen identification type is DNI. validarCampos then skips the length and
     * pattern check in validarNumeroIdent.
     */
    private boolean isDni = false;
    /**
     * True for edit mode and false for a new client, read from the MODIFICAR extra. Most enable
     * and disable rules combine it with whether clienteSel's code is "0".
     */
    private boolean modificarCli;
    private int codCli = 0;
    boolean telefonoFueraDeFormato = false;
    /**
     * Payment condition sent with the client. It starts as Util.CONTADO, and setearDatosCliente
     * overwrites it from the stored client in edit mode.
     */
    int CondPago = Util.CONTADO;
    /**
     * Sub-channel code parsed from the selected SubCanalDAO's getCodigo(). A non-numeric code
     * makes that listener throw NumberFormatException.
     */
    private int codSubCanal;
    /**
     * strIDC is the identification type code and strCat the category code. Both are written by
     * spinner listeners according to empresa.getPai(), and validarNumeroIdent reads strIDC to pick
     * the allowed length.
     */
    private String strIDC = "", strCat = "";
    /**
     * Collects error text for the send callbacks. enviarCliente and enviarClienteERP start a new
     * builder; actualizaLocalidad appends to whatever is already there.
     */
    StringBuilder sb = new StringBuilder();
    /**
     * Client returned by the ERP service. guardarCliente fills and reuses it, creating a fresh one
     * while it is null.
     */
    chess.vendo.dao.Cliente clienteSrv = null;
    /**
     * Company record loaded in onCreate. Its getPai() string chooses spinner contents, length
     * limits and validation rules, and isAmbcli() decides whether new clients may be added.
     */
    Empresa empresa;
    /**
     * Internal id from the IDCLIENTEINTERNO_SELECCIONADO extra. It is used to look up a client
     * when idCliente is empty or "0".
     */
    private int idClienteInterno = 0;

    private DiaVisita diaSele;
    private TextView tv_semana_actual;
    // Entrega
    private TextView tv_ruta_sele_entrega;
    private TextView tv_semana_entrega;
    private Dialog dialogDiaEntrega;
    /**
     * Values, not positions, that back sp_semana and sp_cada. Preselection therefore searches the
     * spinners by value.
     */
    private List<Integer> listaSemana = new ArrayList<Integer>();
    private List<Integer> listaCada = new ArrayList<Integer>();
    private int semanaSele;
    private ImageButton imbQr;
    private LinearLayout ln_personaliza_visita, ln_entrega_main, ln_semana_actual, ln_geoposicionar, ln_ubicacion_actual,
            ln_personaliza_visita_sele, ln_personaliza_visita_alerta;

    /**
     * Client code from the IDCLIENTE extra. When it is non-empty and not "0", clients are looked
     * up by code; otherwise by idClienteInterno.
     */
    private String idCliente;
    /**
     * Copy of the form inputs taken by validarCampos. confirmarCliente builds the client from
     * these fields, so it must run after validarCampos.
     */
    private String edtNombreIn, edtfantasia, edtVencimientoIn, edtCalleIn,
            edtAlturaIn, edtPisoIn, edtEmailIn,edtCelularIn, edtFijoIn, edtNumeroIn,
            spCategoriaIn, spIdentificacionIn;

    /**
     * All routes from the database. An empty list hides visit customization and shows a snackbar
     * that leads to synchronization.
     */
    private List<Rutas> listaRutas;
    private DatabaseManager manager;
    private Context mContext;
    //Indica el id de la ruta seleccionada momentaneamente
    private int idRutasele;
    /**
     * Date chosen in the expiry picker; month is zero-based, as DatePicker returns it.
     */
    private int year, month, day;
    TextView pdvTitle;
    private Button sendPdv;
    private LinearLayout pdvRutaContainer;
    /**
     * Client being saved. In edit mode it is clienteSel itself; otherwise it is a new Cliente. The
     * send methods and guardarCliente read it after confirmarCliente.
     */
    private chess.vendo.dao.Cliente cliente;
    /**
     * Stored client opened for editing. Many rules depend on whether its getCli() is "0";
     * guardarCliente gives that code to clients saved without a server code.
     */
    private chess.vendo.dao.Cliente clienteSel;
    /**
     * itc value from the ITCCLIENTE extra, -1 when the extra is missing. Only edited clients
     * receive it.
     */
    private int itcCliente;

    /**
     * Locality id sent with the client. A click stores getIdciudad() when an ERP server or port is
     * set and getCodpost() otherwise. The suggested-locality and edit paths always store
     * getIdciudad().
     */
    private int idLocalidad;

    private LinearLayout ln_main;
    //Geoposicion
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Coordinates received through the broadcast receiver, where 0 means unset. enviarClienteERP
     * and guardarCliente apply them only when both are non-zero.
     */
    private float lat, lng;
    /**
     * Location
     */
    private Location userlocation;
    private List<SubCanalDAO> listaSubCanal;
    private List<Localidad> listaLocalidades;
    private List<Provincia> listaProvincias;
    /**
     * Request code for the Places autocomplete result handled in onActivityResult.
     */
    private final int AUTOCOMPLETE_REQUEST_CODE=999;
    /**
     * Token passed to every getCurrentLocation call; it is created once per activity.
     */
    private final CancellationTokenSource cancellationTokenSource=
            new CancellationTokenSource();

    /**
     * Payload built by enviarCliente. dialogAnimado's auto-send button uses it to save a pending
     * local copy. The ERP path never sets it.
     */
    private ClienteVo ttCliente;
    /**
     * Locality preselected for a new client, taken from the stored KEY_ID_LOCALIDAD_SUGERIDA id or
     * from the route's representative locality.
     */
    private Localidad localidadSugerida;

    /**
     * Characters refused by filter.
     */
    private String blockCharacterSet = "0123456789,;";
    private InputFilter filter = new InputFilter() {

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Tests the whole inserted text against blockCharacterSet. A single typed digit, comma
            // or semicolon is contained in the set and dropped by returning "". A paste is dropped
            // only when it is a contiguous run of the set, so "345" is refused but "35" passes.
            // Returning null keeps the input unchanged.
            if (source != null && blockCharacterSet.contains("" + source)) {
                return "";
            }
            return null;
        }
    };

    // Accepts only expiry dates that are not earlier than today
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // Builds today and the chosen day with the same Date(year, month, day) form and a
        // one-based month on both sides, so choosing today compares as 0 and is accepted. The
        // stored text is d/M/yyyy without padding plus a trailing space; for example, day 7 of
        // month index 0 becomes "7/1/", the year and a space.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            GregorianCalendar calendar = new GregorianCalendar();
            int anioActual = calendar.get(Calendar.YEAR);
            int mesActual = calendar.get(Calendar.MONTH) + 1;
            int diaActual = calendar.get(Calendar.DAY_OF_MONTH);

            if (new Date(anioActual, mesActual, diaActual).compareTo(new Date(year, month + 1, day)) > 0) {
                Util.getToast(getString(R.string.debe_seleccionar_una_fecha_posterior_a_la_actual),
                        R.drawable.ic_launcher, ClienteABM.this).show();
            } else {
                aux_date_text_detalle = day + "/" + (month + 1) + "/" + year + " ";
                edtVencimiento.setText(aux_date_text_detalle);
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. Views are bound first, then the extras and empresa are read, because
		// the spinner setup and listeners below branch on empresa and modificarCli.
		// setearDatosCliente runs near the end, so every adapter it searches already exists.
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

		// The delivery section stays hidden until a route is chosen or the edited client's route
		// is loaded.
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
		// The current-week row is shown only for a periodicity other than 1.
		ln_semana_actual.setVisibility(View.GONE);
		ln_personaliza_visita_alerta = (LinearLayout) findViewById(R.id.ln_personaliza_visita_alerta);
		tv_personaliza_visita_alerta = (TextView) findViewById(R.id.tv_personaliza_visita_alerta);
		// The route alert is shown only for clients whose route cannot be changed.
		ln_personaliza_visita_alerta.setVisibility(View.GONE);
		tv_personaliza_visita_alerta.setText("");

		// Receives coordinates on the "chess.vendo" action. A missing extra defaults to 0 and
		// keeps the current value. The snackbar appears only once both values are non-zero.
		// guardarCliente's ACTUALIZAR_DATOS_PDV broadcast uses the same action but carries no
		// coordinates, so it changes nothing here.
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if	(intent == null) {return;}
				try {
					if (intent.getFloatExtra("ACTUALIZAR_LAT",0) != 0) {
						ClienteABM.this.lat = intent.getFloatExtra("ACTUALIZAR_LAT",0);
					}
					if (intent.getFloatExtra("ACTUALIZAR_LNG",0) != 0) {
						ClienteABM.this.lng = intent.getFloatExtra("ACTUALIZAR_LNG",0);
					}

					if(lat!=0 && lng!=0){
						Snackbar.make(ln_geoposicionar, "Geolocalizado correcto", Snackbar.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		// Registered as not exported, so only broadcasts from inside the app reach it. onDestroy
		// unregisters it.
		registerReceiver(broadcastReceiver, new IntentFilter("chess.vendo"), Context.RECEIVER_NOT_EXPORTED);

		ln_ubicacion_actual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Failures are only logged; the icon and progress state are handled inside
					// requestCurrentLocation.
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

				// Identifies the client by code when idCliente is set and not "0", else by
				// internal id. The code is read from clienteSel as loaded in onCreate; clienteSel
				// is reloaded only afterwards, to choose the coordinates.
				Intent i = new Intent(ClienteABM.this, Geolocalizacion.class);
				if ((idCliente != null)
						&& (!idCliente.isEmpty())
						&& (!idCliente.equals(""))
						&& (!idCliente.equals("0")))
				{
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

				// For a stored client with non-zero lat and lng, the live values win when both are
				// non-zero; otherwise the stored ones are sent. For any other client the live
				// values are sent, even while still 0.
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
				switch(checkedId){
					case R.id.rd_contado:
						CondPago = Util.CONTADO;
						break;
					case R.id.rd_ctacte:
						CondPago = Util.CUENTA_CORRIENTE;
						break;
				}
			}
		});
		try {

			// Extras are optional. Any failure while reading them is swallowed and leaves the
			// field defaults: new-client mode, no code, and internal id 0.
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
			// Only new-client mode is checked. When the company cannot add clients, accepting the
			// dialog sends KEY_BROADCAST_ACTUALIZAR and finishes. Setup below keeps running until
			// the user answers.
			if (empresa != null && !modificarCli) {
				if (!empresa.isAmbcli()) {
					ColorDialog dialog = new ColorDialog(this);
					dialog.setTitle("Atención");
					dialog.setContentText("No dispones de permisos para dar de alta clientes.");
					dialog.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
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
			}
		}catch (Exception ex){

		}
		try {
			// Company "10" takes a free-text identifier with the identificador hint; the others
			// keep the field's input type and show a number hint. A null empresa throws here and
			// is only printed.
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
			// Companies 2, 3, 4, 7, 8, 9 and 10 show the extra name block, and company 4 also
			// hides both surname fields. Company 2 and every company outside the list use
			// lista_persona; 3, 4, 7, 8, 9 and 10 use lista_persona_mexico_uruguay.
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

				// Looks up by code when idCliente is set and not "0", else by internal id. Without
				// extras, idClienteInterno is 0.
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
					// Loaded here for the visit list; confirmarCliente's ERP path loads it again
					// before use.
					listaClientes = Util.procesarLista(manager.obtenerClientesxVisita(rutaGuardada), manager);
				} catch (Exception ex){ex.printStackTrace();}
			}
		} catch (Exception ex){
			ex.printStackTrace();
			finish();
		}

		// Company "2" shows the age and exb checkboxes. When a client with a code is edited, they
		// show the stored values and cannot be changed.
		if (empresa != null && empresa.getPai().equals("2")) {
			datos_peru_age.setVisibility(View.VISIBLE);
			// ajustar checbox
			if (modificarCli && clienteSel != null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0")) {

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
		// Clears any earlier QR state and asks for the camera before the reader opens. The result
		// comes back through the static qrRespuesta, which onResume reads.
		imbQr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isQRReading = false;
				qrRespuesta = "";
				verifyPermissions();
			}
		});

		sendPdv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Saving starts with the duplicate-document check; field validation happens later,
				// in confirmarCliente.
				validaClienteExistente();
			}
		});

		// Consultar si hay excepcion en Fecha Propuesta
		String fechaPropuesta = "";
		try {
			final Context context = getApplicationContext();
			// A stored KEY_FECHA_PROPUESTA takes priority. Only when it is empty is tomorrow
			// proposed, formatted as dd/MM/yyyy. A stored value leaves fechaPropuesta empty, and
			// the value stays only in aux_date_text_detalle.
			aux_date_text_detalle = Util.cargarPreferencia("KEY_FECHA_PROPUESTA", aux_date_text_detalle, context);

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
				// Truncates by the selected label. Company "10" caps PF at 13, PM at 12 and PN at
				// 18 characters; company "4" caps the first cedula label at 8 and the first RUT
				// label at 12. Setting the text runs this watcher again, but the second pass is
				// within the cap and stops. The cursor is moved to the end.
				try {
					if (empresa != null && empresa.getPai().equals("10")){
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
				// DATE_DIALOG_ID is the dialog id. The license checkbox below opens the same dialog,
				// so both must use the same id.
				showDialog(DATE_DIALOG_ID);
			}
		});

		spCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

				// Maps the category label to strCat and adjusts the identification spinner
				// according to the company code. A label that matches no branch leaves strCat
				// unchanged.
				final String seleccion = (String) parent.getSelectedItem();
				boolean exSaber = modificarCli;

				if (empresa != null && empresa.getPai().equals("1")) {
					String seleccionExDefaultText = getString(R.string.ex);
					String seleccionMtDefaultText = getString(R.string.mt);
					String seleccionRiDefaultText = getString(R.string.ri);
					String seleccionCFDefaultText = getString(R.string.cFinal);
					String seleccionNADefaultText = getString(R.string.nc_no_categorizado);
					// Company "1" compares the labels with string resources, so the codes EX, MT,
					// RI, CF and NC follow whatever text those resources hold.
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


					// EX, MT and RI force identification position 1 and lock it. The else-if below
					// reduces to: editing, and clienteSel is null, has an empty code or has a code
					// other than "0". In that case position 0 is chosen and the enabled state is
					// left alone; otherwise the spinner is enabled.
					if (seleccion.equals(seleccionExDefaultText) || seleccion.equals(seleccionMtDefaultText) || seleccion.equals(seleccionRiDefaultText)) {
						spIdentificacion.setSelection(1);
						spIdentificacion.setEnabled(false);
					} else {
						if (seleccion.equals(getString(R.string.seleccionar))){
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

					// Company "4": RI switches identification to the RUT list and CF to the cedula
					// list. The identification listener then maps the first label of the new list
					// to strIDC "80" or "96".
					if (seleccion.equals(seleccionRiDefaultText)) {
						strCat = "RI";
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

					// Every company except 1, 4 and 10 reaches this branch. PN and PJ labels set
					// strCat. For a loaded client, the stored idc selects the matching position in
					// lista_idc; for example, idc "6" selects position 4, "6-RUC".
					if (seleccion.equals("PN-PERSONA NATURAL")) {
						strCat = "PN";
					} else if (seleccion.equals("PJ-PERSONA JURIDICA")) {
						strCat = "PJ";
					}
					if (clienteSel != null && clienteSel.getIdc() != null) {


						if (clienteSel.getIdc().equals("0")) {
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
					// Company "10": each category swaps in its identifier list and inserts
					// AlphaNumericInputFilter and InputFilter.AllCaps at positions 0 and 1 of the
					// number field's filters.
					if (seleccion.equals("PF-Persona Física")) {
						strCat = "PF";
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

				// Company "10" resets both the category and identifier lists and sets strCat to
				// "PN" on every selection. Other companies hide the surname fields for position 0
				// and show them for any other position. empresa must be non-null here.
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


				// With an ERP server or port, the province code is also kept in idProvinciaerp;
				// idProvincia always gets the numeric id. The locality list is then reloaded for
				// that province, and a new adapter replaces the old one.
				if((Actividad.parametrosUsuario.getServidorerp() != null && !Actividad.parametrosUsuario.getServidorerp().equals(""))||(Actividad.parametrosUsuario.getPuertoerp()!=null && !Actividad.parametrosUsuario.getPuertoerp().equals("")))
				{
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
					// Shows every locality as soon as the field gains focus, without waiting for
					// typed text.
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
				// Returning false leaves the touch to the field's normal handling after the
				// drop-down opens.
				return false;
			}
		});


		autoCompleteLocalidades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {

				// The index refers to the filtered list, which getItem reads, so the clicked row
				// is the one that was shown. The chosen id is also saved as
				// KEY_ID_LOCALIDAD_SUGERIDA and preselected the next time a new client is opened.
				Localidad localidad = (Localidad) adapterLocalidades.getItem(itemIndex);
				if((Actividad.parametrosUsuario.getServidorerp() != null && !Actividad.parametrosUsuario.getServidorerp().equals(""))|| Actividad.parametrosUsuario.getPuertoerp()!=null && !Actividad.parametrosUsuario.getPuertoerp().equals(""))
				{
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

				// Maps the identification label to strIDC according to the company. When editing a
				// client whose code is not "0", the number stays locked.
				String seleccion = (String) parent.getSelectedItem();
				// Covers company "1" and every company outside 2, 3, 4, 7, 8, 9 and 10. strIDC and
				// isDni are reset first, so a label that matches nothing leaves strIDC empty.
				if (empresa != null && !empresa.getPai().equals("10") && !empresa.getPai().equals("4") && !empresa.getPai().equals("2") && !empresa.getPai().equals("7") && !empresa.getPai().equals("8") && !empresa.getPai().equals("9") && !empresa.getPai().equals("3")) {
					String seleccionSEDefaultText = getString(R.string.se);
					String seleccionCUIT = getString(R.string.CUIT);
					String seleccionCUIL = getString(R.string.CUIL);
					String seleccionCDI = getString(R.string.CDI);
					String seleccionLIBRETAENR = getString(R.string.libretaEnr);
					String seleccionLIBRETACIV = getString(R.string.libretaCiv);
					String seleccionPASAPORTE = getString(R.string.pasaporte);
					String seleccionDni = getString(R.string.dni);
					strIDC = "";
					isDni = false;

					if ((modificarCli) && ((!modificarCli) || (clienteSel == null) || (clienteSel.getCli().isEmpty()) || (!clienteSel.getCli().equals("0")))) {
						edtNumero.setEnabled(false);
					} else {
						edtNumero.setEnabled(true);
					}

					// The "sin especificar" label sends "99" and locks the number. DNI sends "96"
					// and sets isDni, which makes validarCampos skip validarNumeroIdent. The
					// seleccionar placeholder also locks the number.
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

					// Compares with the first item of each list. When neither matches, strIDC
					// keeps its previous value.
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
					// RFC sends "1" and CURP "2". validarNumeroIdent applies the PF and PM lengths
					// for "1" and the 18-character rule for anything else.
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
					// Here the lock test reduces to modificarCli alone, so in edit mode the number
					// is locked whatever the client's code.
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

		// Initial adapters by company. The listeners above are already attached, so they handle
		// the first items once the spinners report their selection. For 2, 3, 7, 8 and 9, the
		// identification labels start with the idc codes that the category listener maps to
		// positions.
		if(empresa!=null && (empresa.getPai().equals("2")|| empresa.getPai().equals("7") || empresa.getPai().equals("8") || empresa.getPai().equals("9") || empresa.getPai().equals("3"))){

			String[] lista_categoria = {"Seleccionar","PN-PERSONA NATURAL","PJ-PERSONA JURIDICA"};

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lista_categoria);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spCategoria.setAdapter(adapter);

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

				// Integer.parseInt on the stored code; a non-numeric code throws inside the
				// callback.
				codSubCanal = Integer.parseInt(subCanal.getCodigo());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		cbLicAlcohol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Checking opens the expiry picker. In edit mode onCreateDialog returns null, so
				// only the date row appears. Unchecking hides the row, and cancelling the picker
				// unchecks the box.
				if (cbLicAlcohol.isChecked()) {
					lnVencimiento.setVisibility(View.VISIBLE);
					showDialog(DATE_DIALOG_ID);
				} else {
					lnVencimiento.setVisibility(View.GONE);
				}
			}
		});

		// The periodicity and week spinners stay hidden until a route is selected.
		listaRutas = manager.obtenerTodosRutas();
		sp_cada.setVisibility(View.GONE);
		sp_semana.setVisibility(View.GONE);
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


					// The route of a client with a code cannot change. The listener returns with
					// rutaSele null and idRutasele as set by setearDatosCliente; sp_cada's
					// listener then loads the route from that id.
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
					// The route's periodicity drives both lists: listaCada is always [1, 2, 3, 4],
					// and listaSemana runs from 1 to cada. A periodicity of 1 shows no current
					// week.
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
					Collections.reverse(listaCada);

					ArrayAdapter<Integer> adapterCadas = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_spinner_item, listaCada);
					adapterCadas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_cada.setAdapter(adapterCadas);
					sp_cada.setVisibility(View.VISIBLE);
					// Semana
					int semana = ruta.getSemana();
					// Counts down and then reverses, so cada 3 gives weeks [1, 2, 3].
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
					// Visit days start from the route's days, and only the route's days stay
					// enabled. bloquearDiaVisita at the end locks all of them when the seller may
					// not personalize visits.
					ch_visita_lu.setChecked(ruta.isLu());
					ch_visita_ma.setChecked(ruta.isMa());
					ch_visita_mi.setChecked(ruta.isMi());
					ch_visita_ju.setChecked(ruta.isJu());
					ch_visita_vi.setChecked(ruta.isVi());
					ch_visita_sa.setChecked(ruta.isSa());
					ch_visita_do.setChecked(ruta.isDom());

					ch_visita_lu.setEnabled(rutaSele.isLu());
					ch_visita_ma.setEnabled(rutaSele.isMa());
					ch_visita_mi.setEnabled(rutaSele.isMi());
					ch_visita_ju.setEnabled(rutaSele.isJu());
					ch_visita_vi.setEnabled(rutaSele.isVi());
					ch_visita_sa.setEnabled(rutaSele.isSa());
					ch_visita_do.setEnabled(rutaSele.isDom());

					// Semana de entrega
					ln_entrega_main.setVisibility(View.VISIBLE);
					// Delivery days and periodicity are shown from the route for reference only.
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

						if (cada == 1) {
							sp_semana.setEnabled(false);
						}

						// Preselection applies to new clients and to edited clients with code "0".
						// The cada search runs positions 3 down to 1; position 0 (value 1) is
						// already selected after setAdapter, so cada 1 still ends there.
						if ((!modificarCli) || ((modificarCli) && (clienteSel != null) && (!clienteSel.getCli().isEmpty()) && (clienteSel.getCli().equals("0"))))
						{
							cada = rutaSele.getPeriodicidad();
							semana = rutaSele.getSemana();

							for (int j = 3; j >= 1; j--)
							{
								if ((sp_cada.getItemAtPosition(j) != null) && (((Integer) sp_cada.getItemAtPosition(j)) == cada))
								{
									sp_cada.setSelection(j);
									break;
								}
							}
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

					// vendedorVO is assigned further down in onCreate. If it is still null when
					// this runs, bloquearDiaVisita returns without locking anything.
					bloquearDiaVisita(vendedorVO);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

			sp_cada.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
				{
					// Reloads the route for clients whose route is fixed, because sp_rutas's
					// listener returned before setting rutaSele.
					if ((rutaSele == null) && (modificarCli) && (idRutasele != 0)) {
						rutaSele = manager.obtenerRutasXIdRuta(String.valueOf(idRutasele));
					}
					if (rutaSele != null)
					{

						// Replacing sp_semana's adapter resets its selection to the first week,
						// and semanaSele follows once sp_semana reports it. For example, choosing
						// 2 gives weeks [1, 2] and a current week computed with cada 2.
						listaSemana = new ArrayList<Integer>();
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

						// The week stays editable unless both the route's periodicity and the
						// chosen one are 1.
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
					// Stores the week value, not the position, because the send paths expect a
					// week number.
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
			// Without routes no visit can be planned. The indefinite snackbar's button finishes
			// this screen and opens synchronization.
			Snackbar snackbar = Snackbar.make(ln_main, "No disponemos de rutas para mostrar. Por favor Sincronizá datos poder continuar con la gestón de clientes.  ",
					Snackbar.LENGTH_INDEFINITE);
			TextView mainTextView = (TextView)(snackbar.getView()).findViewById(R.id.snackbar_text);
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

		// The old lists are cleared only when both exist; both are then reloaded from the
		// database.
		if (listaLocalidades != null && listaProvincias != null) {
			listaLocalidades.clear();
			listaProvincias.clear();
		}
		listaLocalidades = manager.obtenerLocalidad();
		listaProvincias = manager.obtenerProvincia();
		listaSubCanal = manager.obtenerSubCanal();
		// Without provinces or localities a client cannot be placed, so the alert finishes the
		// screen. The code below still runs until the user answers.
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
		// Locks the visit days, cada and week unless no seller is stored or the seller may
		// personalize visits.
		bloquearDiaVisita(vendedorVO);

		// si se va a modificar...
		if (modificarCli) {
			// Edit mode fills the form from clienteSel. New-client mode unlocks payment and
			// sub-channel and preselects a locality.
			setearDatosCliente();
		} else {
			// habilitar el input del tipo de Venta y el Subcanal
			for (int i = 0; i < rg_condPago.getChildCount(); i++) {
				((RadioButton) rg_condPago.getChildAt(i)).setEnabled(true);
			}
			spSubCanal.setEnabled(true);

			String rs = Util.cargarPreferencia("KEY_GUARDAR_RUTA_DE_VISITA", "", mContext);

			String localidadGuardada = Util.cargarPreferencia("KEY_ID_LOCALIDAD_SUGERIDA", "", mContext);
			// With no stored locality, the route saved in KEY_GUARDAR_RUTA_DE_VISITA provides the
			// representative locality; without that, idRutasele is tried, which is still 0 unless
			// a route callback ran. A stored id that does not parse leaves no suggestion.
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
				// Loads the suggested locality's province so the drop-down offers its neighbours,
				// and stores its city id as idLocalidad.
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
		// Created last. requestCurrentLocation needs it, and the location click can only arrive
		// after onCreate returns.
		fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
	}
    /**
     * Disables the seven visit checkboxes and both periodicity spinners and makes them
     * unclickable, unless no seller is given or the seller may personalize visits. It never
     * re-enables anything, so code that enables controls afterwards, as setearDatosCliente does
     * for code "0", overrides it.
     */
    private void bloquearDiaVisita(VendedorVO vendedor) {
        if(vendedor == null || vendedor.isPermitePersonalizarVisita()){
            return;
        }
        ch_visita_lu.setEnabled(false);
        ch_visita_ma.setEnabled(false);
        ch_visita_mi.setEnabled(false);
        ch_visita_ju.setEnabled(false);
        ch_visita_vi.setEnabled(false);
        ch_visita_sa.setEnabled(false);
        ch_visita_do.setEnabled(false);

        ch_visita_lu.setClickable(false);
        ch_visita_ma.setClickable(false);
        ch_visita_mi.setClickable(false);
        ch_visita_ju.setClickable(false);
        ch_visita_vi.setClickable(false);
        ch_visita_sa.setClickable(false);
        ch_visita_do.setClickable(false);
        sp_cada.setClickable(false);
        sp_cada.setEnabled(false);
        sp_semana.setClickable(false);
        sp_semana.setEnabled(false);
    }
    /**
     * Returns "SEMANA n" for the current week of a cycle of cada weeks, counted from
     * getFeciniactividad() in yyyy-MM-dd. The cada argument is used instead of the route's own
     * periodicity, so sp_cada can pass the user's choice.
     */
    private String obtenerSemanaActual(Rutas r, int cada) {
        try {
            SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd");
            Date d = new Date();
            String fecha_actual = f1.format(d);   //fecha actual
            int resultado = 0;

            // An unparsable start date leaves resultado at 0, which is shown as "SEMANA 1".
            try {
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                String fecha_inicio = r.getFeciniactividad();      //fecha de la bd
                Date fechaini = new SimpleDateFormat("yyyy-MM-dd").parse(fecha_inicio);
                fecha_actual = f1.format(d);
                Date fechaAct = new SimpleDateFormat("yyyy-MM-dd").parse(fecha_actual);
                // Whole days between the two dates; the long division drops any partial day.
                long dife = fechaAct.getTime() - fechaini.getTime();
                double dias = Math.floor(dife / (1000 * 60 * 60 * 24));
                resultado = (int) dias;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A start date in the future counts the same as one in the past, by absolute distance.
            int dias = Math.abs(resultado);
            double semanas = Math.abs((double) dias) / 7.0;
            BigDecimal numeroAbs;
            numeroAbs = new BigDecimal(String.valueOf(semanas));
            // The week number comes from the remainder of the elapsed weeks divided by cada,
            // rounded up. For 10 days and cada 4, that is 10/7 = 1.43, then 1.43 % 4 = 1.43, which
            // ceils to "SEMANA 2". Exactly 14 days with cada 2 gives 2.0 % 2 = 0, which is shown as
            // the last week, "SEMANA 2"; 0 days gives "SEMANA 1".
            // With cada 0 the double remainder is NaN, which casts to 0.
            double d_semana = Math.ceil(semanas % cada);
            if (d_semana == 0) d_semana = (dias == 0) ? 1 : cada;
            String Semana_Actual = "SEMANA " + (int) d_semana;
            Log.d(TAG, " rutasele->obtenerSemanaActual Semana_Actual:Semana " + Semana_Actual + " | " + r.getFeciniactividad() + " | cadaSele:" + cada);

            return Semana_Actual;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure returns "SEMANA " with no number.
            return "SEMANA ";
        }

    }
    /**
     * Bound from the layout as a click handler; it closes the screen without saving.
     */
    public void salir(View v){
        finish();
    }
    /**
     * Fills the form from clienteSel, locks fields when the client already has a code, and
     * preselects route, periodicity, week, province, category and locality. clienteSel must be
     * non-null, since several reads are unguarded. The week, visit days, province, category and
     * locality are set 1500 ms later, after the spinner callbacks have had time to run.
     */
    public void setearDatosCliente() {
        boolean visitableEnEsteTiempo = false;
        if (modificarCli && clienteSel != null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0")) {
            ln_ubicacion_actual.setVisibility(View.GONE);
        }
        edtNombre.setText(clienteSel.getNom());
        edtFantasia.setText(clienteSel.getFantasia() != null ? clienteSel.getFantasia() : "");
        if (empresa != null && (empresa.getPai().equals("10") || empresa.getPai().equals("2") || empresa.getPai().equals("7") || empresa.getPai().equals("8") || empresa.getPai().equals("9") || empresa.getPai().equals("3") )) {
            edtNombre.setText(clienteSel.getNom());
            if(clienteSel.getApemat()!=null){
                pdvApellidoMatInput.setText(clienteSel.getApemat());
            }
            if(clienteSel.getApepat()!=null){
                pdvApellidoPatInput.setText(clienteSel.getApepat());
            }
            for (int x = 0; x < spTipoPersona.getCount(); x++) {
                if (spTipoPersona.getItemAtPosition(x).toString().trim().contains(clienteSel.getPer())) {
                    spTipoPersona.setSelection(x);
                    break;
                }
            }
        } else {
            // Other companies show the name from its first space onward, keeping that space. For
            // example, "ALFA BETA" becomes " BETA", and a name without spaces is shown whole.
            String nombre = clienteSel.getNom();
            try {
                int iPos = clienteSel.getNom().indexOf(" ");
                if (iPos >= 0) {
                    nombre = clienteSel.getNom().substring(iPos);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            edtNombre.setText(nombre);
        }
        try{
            String nombreSubCanal = "";
            // No break, so the last sub-channel with the client's code gives the description. If
            // none matches, the description stays empty; every label contains "", so position 0 is
            // selected.
            for (int y = 0; y < listaSubCanal.size(); y++) {
                if (listaSubCanal.get(y).getCodigo().equals("" + clienteSel.getCanal())) {
                    nombreSubCanal = listaSubCanal.get(y).getDescripcion().toString().trim();
                }
            }
            for (int z = 0; z <= spSubCanal.getCount(); z++) {
                if (spSubCanal.getItemAtPosition(z).toString().trim().contains(nombreSubCanal)) {
                    spSubCanal.setSelection(z);
                    break;
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Kept so that saves for clients with a code can restore the stored street and number.
        backupCalle = clienteSel.getCalle();
        backupAltura = clienteSel.getAltura();
        edtCalle.setText(clienteSel.getCalle());
        edtAltura.setText(clienteSel.getAltura());
        edtPiso.setText(clienteSel.getDepto());
        edtFijo.setText(clienteSel.getFij());
        edtCelular.setText(clienteSel.getCel());
        edtEmail.setText(clienteSel.getEmail());
        // The stored payment condition is shown and locked; only clients with code "0" get the
        // radios back just below.
        if (clienteSel.getPgo() == Util.CONTADO) {
            ((RadioButton) rg_condPago.getChildAt(0)).setChecked(true);
            CondPago = Util.CONTADO;
            for (int x = 0; x < rg_condPago.getChildCount(); x++) {
                ((RadioButton) rg_condPago.getChildAt(x)).setEnabled(false);
            }
        } else {
            ((RadioButton) rg_condPago.getChildAt(1)).setChecked(true);
            CondPago = Util.CUENTA_CORRIENTE;
            for (int x = 0; x < rg_condPago.getChildCount(); x++) {
                ((RadioButton) rg_condPago.getChildAt(x)).setEnabled(false);
            }
        }
        if (modificarCli && clienteSel != null && !clienteSel.getCli().isEmpty() && clienteSel.getCli().equals("0")) {
            for (int x = 0; x < rg_condPago.getChildCount(); x++) {
                ((RadioButton) rg_condPago.getChildAt(x)).setEnabled(true);
            }
        }
        // The company decides whether an existing client's sub-channel may be changed.
        if (empresa.isPermiteModificarSubcanal()) {
            spSubCanal.setEnabled(true);
        } else {
            spSubCanal.setEnabled(false);
        }
        try {
            // Selects the first identification label that contains the stored idc. For example,
            // idc "1" with the fixed list skips "0-OTROS" and picks "1-DNI"; an empty idc matches
            // position 0.
            for (int n = 0; n <= spIdentificacion.getCount() - 1; n++) {
                int posc = spIdentificacion.getItemAtPosition(n).toString().indexOf(clienteSel.getIdc());
                Log.d(TAG, "contribuyente:" + spIdentificacion.getItemAtPosition(n).toString().toString() + " clientesel_iva:" + clienteSel.getIdc());
                if (posc != -1) {
                    spIdentificacion.setSelection(n);
                    Log.d(TAG, "SELE    contribuyente:" + spIdentificacion.getItemAtPosition(n).toString().toString() + " clientesel_iva:" + clienteSel.getIdc());
                    Log.d(TAG, "SELE -1  contribuyente:" + spIdentificacion.getItemAtPosition(n-1).toString().toString() + " clientesel_iva:" + clienteSel.getIdc());

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Visit days are enabled by the client's route, and the route's delivery settings are
            // shown for reference.
            Rutas r = manager.obtenerRutasXIdRuta(String.valueOf(clienteSel.getRut()));
            if (r != null) {
                ch_visita_lu.setEnabled(r.isLu());
                ch_visita_ma.setEnabled(r.isMa());
                ch_visita_mi.setEnabled(r.isMi());
                ch_visita_ju.setEnabled(r.isJu());
                ch_visita_vi.setEnabled(r.isVi());
                ch_visita_sa.setEnabled(r.isSa());
                ch_visita_do.setEnabled(r.isDom());

                ln_entrega_main.setVisibility(View.VISIBLE);
                ch_visita_lu_entrega.setChecked(r.isLuEntrega());
                ch_visita_ma_entrega.setChecked(r.isMaEntrega());
                ch_visita_mi_entrega.setChecked(r.isMiEntrega());
                ch_visita_ju_entrega.setChecked(r.isJuEntrega());
                ch_visita_vi_entrega.setChecked(r.isViEntrega());
                ch_visita_sa_entrega.setChecked(r.isSaEntrega());
                ch_visita_do_entrega.setChecked(r.isDomEntrega());

                tv_cada_entrega.setText(String.valueOf(r.getPeriodicidadEntrega()));
                tv_semana_entrega.setText(String.valueOf(r.getSemanaEntrega()));
            }

        } catch (Exception er) {
            er.printStackTrace();
        }
        edtNumero.setText(clienteSel.getNum());
        cbLicAlcohol.setChecked(clienteSel.isVndAlc());
        edtVencimiento.setText(clienteSel.getFecAlc());

        pdvTitle.setText("Modificar PDV");

        // A client with a code keeps its identity, address and route. The route alert explains the
        // locked route spinner.
        if (clienteSel != null && clienteSel.getCli() != null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0")) {
            edtNombre.setEnabled(false);
			spProvincia.setEnabled(false);
            autoCompleteLocalidades.setHint("");
            autoCompleteLocalidades.setEnabled(false);
            autoCompleteLocalidades.setTextColor(getResources().getColor(R.color.gray_bababa));
            spCategoria.setEnabled(false);
            spIdentificacion.setEnabled(false);
            spTipoPersona.setEnabled(false);
            edtCalle.setEnabled(false);
            edtAltura.setEnabled(false);
            edtPiso.setEnabled(false);
            edtNumero.setEnabled(false);
            cbLicAlcohol.setEnabled(false);
            edtVencimiento.setEnabled(false);
            pdvApellidoMatInput.setEnabled(false);
            pdvApellidoPatInput.setEnabled(false);
            imbQr.setVisibility(View.GONE);

            sp_rutas.setEnabled(false);
            ln_personaliza_visita_alerta.setVisibility(View.VISIBLE);
            tv_personaliza_visita_alerta.setText("No está permitido modificar la ruta que tiene determinada el cliente.");
            sp_rutas.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.darkergray));
        }

        // Places is initialized once per process, using the maps key resource.
        if(!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.google_maps_key), Locale.US);
        }


        try {
            if (this.adapterLocalidades != null){
                this.autoCompleteLocalidades.setAdapter(adapterLocalidades);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Selecting the client's route triggers sp_rutas's listener, which returns at once for
        // clients with a code and runs fully for code "0".
        for (int x = 0; x <= sp_rutas.getCount() - 1; x++) {
            int rutaSP = ((Rutas) sp_rutas.getItemAtPosition(x)).getRuta();
            Log.d(TAG, " Ruta sp -> " + rutaSP + " rutaCli: " + clienteSel.getRut());
            if (rutaSP == clienteSel.getRut()) {
                sp_rutas.setSelection(x);
                break;
            }
        }
        // Appends 4 down to 1 and reverses, so a list that starts empty becomes [1, 2, 3, 4].
        for (int x = 4; x >= 1; x--) {
            listaCada.add(x);
        }
        Collections.reverse(listaCada);//ordena de menor a mayor
        ArrayAdapter<Integer> dataAdapter = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_spinner_item, listaCada);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_cada.setAdapter(dataAdapter);
        sp_cada.setVisibility(View.VISIBLE);

        // The week list starts with four weeks whatever the periodicity; sp_cada's listener
        // narrows it to 1 through cada when it runs.
        for (int x = 4; x >= 1; x--) {
            listaSemana.add(x);
        }
        Collections.reverse(listaSemana);//ordena de menor a mayor
        ArrayAdapter<Integer> dataAdapter2 = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_spinner_item, listaSemana);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_semana.setAdapter(dataAdapter2);
        sp_semana.setVisibility(View.VISIBLE);

        final int cadaCli = clienteSel.getPeriodicidad();
        final int semanaCli = clienteSel.getSemana();
        cadaSele = cadaCli;
        semanaSele = semanaCli;
        // The stored route becomes idRutasele, so sp_cada's listener and the send paths use it.
        idRutasele = clienteSel.getRut();

        // Same search as in sp_rutas's listener. Position 0 is the default, so a periodicity of 1
        // ends there.
        for (int x = 3; x >= 1; x--) {
            if(sp_cada.getItemAtPosition(x) != null && (int)sp_cada.getItemAtPosition(x) == cadaCli){
                sp_cada.setSelection(x);
                break;
            }
        }

        // Completa la selección de semana, días, provincia, categoría y localidad tras 1500 ms
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay lets the selection callbacks queued above run first, including
                // sp_cada's rebuild of the week list, which would otherwise drop a week chosen
                // earlier.
                for (int x = 0; x <= sp_semana.getCount()-1; x++) {
                    try {
                        if(sp_semana.getItemAtPosition(x) != null && (int)sp_semana.getItemAtPosition(x) == semanaCli){
                            sp_semana.setSelection(x);
                            break;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        break;
                    }
                }

                ch_visita_lu.setChecked(clienteSel.isLunes());
                ch_visita_ma.setChecked(clienteSel.isMartes());
                ch_visita_mi.setChecked(clienteSel.isMiercoles());
                ch_visita_ju.setChecked(clienteSel.isJueves());
                ch_visita_vi.setChecked(clienteSel.isViernes());
                ch_visita_sa.setChecked(clienteSel.isSabado());
                ch_visita_do.setChecked(clienteSel.isDomingo());

                String nombreProvincia = "";
                int idProvincia = 0;
                // Each row is tested first by numeric id against getIdprovincia() and then by code
                // against getPrv(). The first row that matches either test wins.
                for (int n = 0; n < listaProvincias.size(); n++) {
                    if (listaProvincias.get(n).getIdprovincia() == Integer.valueOf(clienteSel.getIdprovincia())) {
                        nombreProvincia = listaProvincias.get(n).getDes().toString().trim();
                        idProvincia = listaProvincias.get(n).getIdprovincia();
                        break;
                    }
                    if (listaProvincias.get(n).getCodprovincia().equals(clienteSel.getPrv())) {
                        nombreProvincia = listaProvincias.get(n).getDes().toString().trim();
                        idProvincia = listaProvincias.get(n).getIdprovincia();
                        break;
                    }

                }
                if(!nombreProvincia.equals("")){
                    try {
                        // Selects the province by exact label. If none matches, the loop reads
                        // past the end and the exception is only printed.
                        for (int x = 0; x <= spProvincia.getCount(); x++) {
                            if (spProvincia.getItemAtPosition(x).toString().trim().equals(nombreProvincia)) {
                                spProvincia.setSelection(x);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Picks the first category containing the stored iva; an empty iva matches
                    // position 0.
                    for (int n = 0; n <= spCategoria.getCount(); n++) {
                        int posc = spCategoria.getItemAtPosition(n).toString().indexOf(clienteSel.getIva());
                        Log.d(TAG, "spCategoria iva:" + spCategoria.getItemAtPosition(n).toString().toString());
                        if (posc != -1) {
                            spCategoria.setSelection(n);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reloads the province's localities directly, so the stored locality can be found
                // now. If no province matched, idProvincia is 0.
                listaLocalidades = manager.obtenerLocalidadPorProvincia(String.valueOf(idProvincia));
                adapterLocalidades =new CustomAdapterLocalidades(listaLocalidades);
                autoCompleteLocalidades.setAdapter(adapterLocalidades);
                adapterLocalidades.notifyDataSetChanged();

                try {
                    if (adapterLocalidades != null) {
                        // No break, so the last row whose city id equals getIdciudad(), or
                        // getLoc() when that is 0, sets the text and idLocalidad.
                        for (int n = 0; n <= adapterLocalidades.getCount()-1; n++) {
                            if(clienteSel.getIdciudad() != 0){
                                if (((Localidad) adapterLocalidades.getItem(n)).getIdciudad() == clienteSel.getIdciudad()) {
                                    autoCompleteLocalidades.setText(((Localidad) adapterLocalidades.getItem(n)).getDes());
                                    idLocalidad = clienteSel.getIdciudad();
                                }
                            }else{
                                if(clienteSel.getLoc() != 0){
                                    if (((Localidad) adapterLocalidades.getItem(n)).getIdciudad() == clienteSel.getLoc()) {
                                        autoCompleteLocalidades.setText(((Localidad) adapterLocalidades.getItem(n)).getDes());
                                        idLocalidad = clienteSel.getLoc();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Clients with code "0" get cada and the week unlocked again here, whatever
                // bloquearDiaVisita did earlier.
                if (clienteSel != null && clienteSel.getCli() != null && !clienteSel.getCli().isEmpty() && clienteSel.getCli().equals("0")) {
                    sp_cada.setEnabled(true);
                    sp_semana.setEnabled(true);
                }
            }
        }, 1500L);
    }
    private void validaClienteExistente(){
        // In new-client mode, checks the typed document number against stored clients and then
        // against aliases; getID_ClienteUnico() of the first alias leads to the client shown in
        // the duplicate dialog. Edit mode goes straight to confirmarCliente. Any exception from
        // the whole chain is logged here.
        try {
            if (!modificarCli) {
                clientesExistentes = manager.obtenerClienteXNumeroDocumento(String.valueOf(edtNumero.getText()));
                if (clientesExistentes != null && clientesExistentes.size() > 0 ){
                    mostrarDialogClienteRepetido(clientesExistentes.get(0));
                }else{
                    List<ClienteAlias> clientesAlias = manager.obtenerListaClientesAliasxNroDoc(String.valueOf(edtNumero.getText()));
                    if (clientesAlias != null && clientesAlias.size() > 0){
                        Cliente cliente = manager.obtenerClientexIdC(String.valueOf(clientesAlias.get(0).getID_ClienteUnico()));
                        if (cliente != null){
                            mostrarDialogClienteRepetido(cliente);
                        } else {
                            confirmarCliente();
                        }
                    } else {
                        confirmarCliente();
                    }
                }
            } else {
                confirmarCliente();
            }
        }catch (Exception ex ){
            Util.guardaLog( TAG + "ERROR ClienteABM validaClienteExistente" + ex, getApplicationContext());
            ex.printStackTrace();
        }
    }

    private void mostrarDialogClienteRepetido(final Cliente clienteRepetido){
        // Shows the first match with two choices and cannot be dismissed otherwise. Saving anyway
        // continues to confirmarCliente; the other button opens PlanUnicoMain on that client, by
        // code when it has one and by internal id otherwise, and closes this screen.
        final Dialog cdialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdialog.setContentView(R.layout.dialog_btnok_btncancel);
        cdialog.setCancelable(false);
        TextView title = (TextView) cdialog.findViewById(R.id.dialog_generico_okcancel_textview_title);
        TextView txt1 = (TextView) cdialog.findViewById(R.id.dialog_generico_okcancel_textview_text1);
        TextView txt2 = (TextView) cdialog.findViewById(R.id.dialog_generico_okcancel_textview_text2);
        Button btn_ok = (Button) cdialog.findViewById(R.id.dialog_generico_okcancel_ok);
        Button btn_cancel = (Button) cdialog.findViewById(R.id.dialog_generico_okcancel_cancel);

        title.setText("El cliente ya existe!");
        txt1.setText(getString(R.string.cliente_existente));
        txt2.setText(clienteRepetido.getCli() + " - " + clienteRepetido.getNom() + " - " + clienteRepetido.getCalle() + " " + clienteRepetido.getAltura());
        btn_ok.setText("Guardar igualmente");
        btn_cancel.setText("Salir, ir al cliente");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cdialog.cancel();
                confirmarCliente();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
// No guarda
                cdialog.cancel();
                Intent intent = new Intent(ClienteABM.this, PlanUnicoMain.class);
                // A client with code "0" or an empty code is opened by its internal id, because
                // its code identifies nothing.
                if (clienteRepetido.getCli() != null && !clienteRepetido.getCli().equals("") && !clienteRepetido.getCli().equals("0")) {
                    intent.putExtra("IDCLIENTE_SELECCIONADO", clienteRepetido.getCli());
                } else {
                    intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", clienteRepetido.getId());
                }
                startActivity(intent);
                finish();
            }
        });
        try {
            cdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void confirmarCliente() {
        // Runs only after validarCampos has filled the *In fields. A client with a code keeps its
        // stored data and takes only itc and the fantasy name; a client with code "0" takes every
        // form value; a new client is built from scratch. The shared fields, ERP extras and
        // company-specific person data follow, and the client then goes to enviarClienteERP or
        // enviarCliente.
        if (validarCampos()) {

            if (modificarCli && clienteSel != null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0")) {
                // Cliente existente con código asignado
                clienteSel.setItc(itcCliente);
                try {
                    if (edtFantasia.getText().toString() != null) {
                        clienteSel.setFantasia(edtFantasia.getText().toString());
                    }
                } catch (Exception e) {
                }
                cliente = clienteSel;
            } else if (modificarCli && clienteSel != null && !clienteSel.getCli().isEmpty() && clienteSel.getCli().equals("0")) {
                // Cliente existente aún sin código ("0")
                clienteSel.setItc(itcCliente);
                clienteSel.setNom(edtNombreIn.toUpperCase());
                clienteSel.setFantasia(edtfantasia);
                clienteSel.setCalle(edtCalleIn);
                clienteSel.setAltura(edtAlturaIn);
                clienteSel.setDepto(edtPisoIn);
                clienteSel.setIva(strCat);
                clienteSel.setIdc(strIDC);
                clienteSel.setNum(edtNumeroIn);
                clienteSel.setDoc(edtNumeroIn);
                clienteSel.setIdciudad(idLocalidad);
                clienteSel.setLoc(idLocalidad);
                clienteSel.setVndAlc(cbLicAlcohol.isChecked());
                clienteSel.setFecAlc(edtVencimientoIn);
                // Coordinates come only from a location fix with non-zero latitude. Broadcast
                // coordinates are applied later, by enviarClienteERP.
                if (userlocation != null  && userlocation!=null && userlocation.getLatitude()!=0) {
                    clienteSel.setLat((float) userlocation.getLatitude());
                    clienteSel.setLng((float) userlocation.getLongitude());
                    clienteSel.setGeolocalizado(true);
                }
                cliente = clienteSel;
            } else {
                cliente = new Cliente();
                cliente.setNom(edtNombreIn.toUpperCase());
                cliente.setFantasia(edtfantasia);
                cliente.setCalle(edtCalleIn);
                cliente.setAltura(edtAlturaIn);
                cliente.setDepto(edtPisoIn);
                cliente.setIva(strCat);
                cliente.setIdc(strIDC);
                cliente.setNum(edtNumeroIn);
                cliente.setDoc(edtNumeroIn);
                cliente.setIdciudad(idLocalidad);
                cliente.setLoc(idLocalidad);
                cliente.setVndAlc(cbLicAlcohol.isChecked());
                cliente.setFecAlc(edtVencimientoIn);
                if (userlocation != null && userlocation!=null && userlocation.getLatitude()!=0) {
                    cliente.setLat((float) userlocation.getLatitude());
                    cliente.setLng((float) userlocation.getLongitude());
                    cliente.setGeolocalizado(true);
                }
            }
            // Datos adicionales cuando hay servidor ERP configurado

            if (parametrosUsuario.getServidorerp() != null && !parametrosUsuario.getServidorerp().equals("")) {
                // When clienteSel is null, the getLoc() and getPrv() fallbacks throw and are
                // swallowed, leaving the values unchanged.
                if (idLocalidad == 0) {
                    try {
                        idLocalidad = clienteSel.getLoc();
                    } catch (Exception ex) {
                    }
                }
                if (idProvinciaerp.equals("")) {
                    try {
                        idProvinciaerp = clienteSel.getPrv();
                    } catch (Exception ex) {
                    }


                }

                try {
                    cliente.setPrv(idProvinciaerp);

                    // A locality still at 0 is resolved through clienteSel's city id to that
                    // locality's postal code.
                    if (idLocalidad == 0) {
                        Localidad localidadCiudad = manager.obtenerLocalidadPorID(clienteSel.getIdciudad());
                        if (localidadCiudad!= null) {
                            idLocalidad = localidadCiudad.getCodpost();
                        }
                    }
                    cliente.setLoc(idLocalidad);
                } catch (Exception e) {
                }

                // The initial price list sets both pre and lpr. Without one, the client keeps its
                // previous values.
                ListaPrecio listaPrecio = manager.obtenerListaPrecioInicial();
                if (listaPrecio != null) {
                    cliente.setPre(listaPrecio.getLpr());
                    cliente.setLpr(listaPrecio.getLpr());
                }
                cliente.setPgo(CondPago);
                cliente.setApe("  ");
                cliente.setNombre(edtNombreIn.toUpperCase());
                String codigoDiaVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);

                // The visit-day clients are reloaded, and only a new client copies getVis() of the
                // first one. idcliant -1 and an empty ran are set whenever the list is non-empty.
                listaClientes = Util.procesarLista(manager.obtenerClientesxVisita(codigoDiaVisita), manager);
                if (listaClientes != null && listaClientes.size() > 0) {
                    if (!modificarCli) {
                        cliente.setVis(listaClientes.get(0).getVis());
                    }
                    cliente.setIdcliant(-1);
                    cliente.setRan("");
                }
            }

            // A null or non-numeric idProvincia throws here. validaClienteExistente's catch logs
            // it and nothing is sent.
            cliente.setIdprovincia(Integer.valueOf(idProvincia));
            cliente.setFij(edtFijoIn);
            cliente.setCel(edtCelularIn);
            cliente.setEmail(edtEmailIn);
            cliente.setPrm(spIdentificacionIn);
            try {
                cliente.setCanal(codSubCanal);
                // Uses clienteSel's route whenever clienteSel exists, else the route chosen in
                // sp_rutas.
                int idRuta = idRutasele;
                if (clienteSel != null) {
                    idRuta = clienteSel.getRut();
                }
                cliente.setRut(idRuta);
                // Company "10" always sends "PJ". The others in this list send "PN" when the
                // person type equals R.string.pf and "PJ" otherwise, and every other company sends
                // "PJ". The paternal surname also goes into ape.
                if ((empresa != null && empresa.getPai().equals("10"))
                        || (empresa.getPai().equals("2")) || empresa.getPai().equals("7")
                        || empresa.getPai().equals("8") || empresa.getPai().equals("9")
                        || empresa.getPai().equals("3")) {
                    String tipoPersona = spTipoPersona.getSelectedItem().toString();
                    String apellidoM = pdvApellidoMatInput.getText().toString();
                    String apellidoP = pdvApellidoPatInput.getText().toString();
                    if (empresa != null && empresa.getPai().equals("10")) {
                        cliente.setPer("PJ");
                    } else {
                        if (tipoPersona.equals(getString(R.string.pf))) {
                            cliente.setPer("PN");
                        } else {
                            cliente.setPer("PJ");
                        }
                    }
                    cliente.setApemat(apellidoM);
                    cliente.setApepat(apellidoP);
                    cliente.setApe(apellidoP);
                } else {
                    cliente.setPer("PJ");
                }
                cliente.setPgo(CondPago);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only company "2" sends the age and exb flags.
            if (empresa != null && empresa.getPai().equals("2")) {
                try {
                    boolean age = cb_age.isChecked();
                    boolean exb = cb_exb.isChecked();
                    cliente.setAge(age);
                    cliente.setExb(exb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // The ERP path is chosen when an ERP server or port is configured; otherwise the
            // client goes to the REST endpoint.
            if ((parametrosUsuario.getServidorerp() != null && !parametrosUsuario.getServidorerp().equals(""))
                    || (parametrosUsuario.getPuertoerp() != null && !parametrosUsuario.getPuertoerp().equals("")))

            {
                enviarClienteERP();
            } else
            {
                enviarCliente();
            }
        }
    }


    /**
     * Envia el cliente creado a la web
     */
    private void enviarCliente() {
        // A null cliente is reported and nothing is sent.
        if(cliente == null) {
            Snackbar.make(ln_main, "Error preparando cliente para enviar al servidor ", Snackbar.LENGTH_SHORT).show();
            return;
        }
        // Builds a ClienteVo from cliente and the visit controls, wraps it with company and seller
        // data in a JSON map, and posts it through ServicioCliente. On a ttOK reply, the sent
        // values are written into the local client.
        ttCliente = null;
        sb = new StringBuilder();
        pdialog = new ProgressDialog(this);

        pdialog.setMessage(getString(R.string.por_favor_aguarde));
        pdialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user. It closes in the callbacks, in the outer
        // catch, or when the request payload cannot be built.
        pdialog.setCancelable(false);
        pdialog.setProgressNumberFormat(null);
        pdialog.setProgressPercentFormat(null);

        pdialog.setMessage(getString(R.string.por_favor_aguarde));
        pdialog.setIcon(R.drawable.ic_launcher);
        pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdialog.setIndeterminate(true);
        setProgressBarVisibility(true);
        pdialog.show();

        try {
            ttCliente = new ClienteVo();
            // Only edits send a client code; new clients send null.
            ttCliente.setCli(modificarCli ? this.cliente.getCli() : null);
            ttCliente.setNombre(cliente.getNom() == null || cliente.getNom().isEmpty()  ? "" :  cliente.getNom());
            ttCliente.setFantasia(cliente.getFantasia() == null || cliente.getFantasia().isEmpty()  ? "" :cliente.getFantasia() );
            ttCliente.setIdprovincia(cliente.getIdprovincia());
            ttCliente.setIdciudad(cliente.getIdciudad());
            String calle = "";
            // si no se puede armar la direccion se envia vacia
            try {
                if (modificarCli){
                    // Joins street, number and floor in upper case. For example, "Calle Uno",
                    // "742" and "" give "CALLE UNO 742 ". In edit mode the stored address of
                    // clienteSel is used instead of the form, and a null part leaves the address
                    // empty.
                    calle = clienteSel.getCalle().toUpperCase()+" "+clienteSel.getAltura().toUpperCase()+" "+clienteSel.getDepto().toUpperCase();
                } else {
                    calle = cliente.getCalle().toUpperCase()+" "+cliente.getAltura().toUpperCase()+" "+cliente.getDepto().toUpperCase();
                }
            } catch (Exception e) {}
            ttCliente.setCalle(calle == null || calle.isEmpty() ? "" : calle);
            ttCliente.setAltura(cliente.getAltura());
            ttCliente.setDepto(cliente.getDepto());
            ttCliente.setFij(cliente.getFij() == null || cliente.getFij().isEmpty() ? "" : cliente.getFij());
            ttCliente.setCel(cliente.getCel() == null || cliente.getCel().isEmpty() ? "" : cliente.getCel());
            ttCliente.setEmail(cliente.getEmail() == null || cliente.getEmail().isEmpty() ? "" : cliente.getEmail());
            ttCliente.setCategoria(cliente.getIva()==null || cliente.getIva().isEmpty() ? "" : cliente.getIva());
            ttCliente.setDoc(cliente.getDoc() == null || cliente.getDoc().isEmpty() ? "" : cliente.getDoc());
            ttCliente.setNum(cliente.getNum() == null || cliente.getNum().isEmpty() ? "" : cliente.getNum());
            ttCliente.setCanal(cliente.getCanal());
            ttCliente.setLng(String.valueOf(cliente.getLng()));
            ttCliente.setLat(String.valueOf(cliente.getLat()));
            ttCliente.setLunes(ch_visita_lu.isChecked());
            ttCliente.setMartes(ch_visita_ma.isChecked());
            ttCliente.setMiercoles(ch_visita_mi.isChecked());
            ttCliente.setJueves(ch_visita_ju.isChecked());
            ttCliente.setViernes(ch_visita_vi.isChecked());
            ttCliente.setSabado(ch_visita_sa.isChecked());
            ttCliente.setDomingo(ch_visita_do.isChecked());
            // cadaSele and semanaSele are values, not positions.
            ttCliente.setPeriodicidad(cadaSele);
            ttCliente.setSemana(semanaSele);
            // Overwritten below by cliente.getRut(), which confirmarCliente set to clienteSel's
            // route when clienteSel exists.
            ttCliente.setRut(idRutasele);
            ttCliente.setItc(cliente.getItc());
            ttCliente.setCreadoManual(true);
            // Edits keep the client's price list; new clients take the first stored one, or none
            // if that lookup fails.
            if (modificarCli)
                ttCliente.setLpr(cliente.getLpr());
            else{
                try {
                    ListaPrecio listap = manager.obtenerListaPrecio().get(0);
                    ttCliente.setLpr(listap.getLpr());
                } catch (Exception e) {

                }
            }
            ttCliente.setRut(cliente.getRut());

            String parametrosGSON = "";
            try {

                // Company and user are reloaded here. If either is missing, the progress dialog
                // closes and the method returns without a message.
                Empresa empresa = manager.obtenerEmpresa();
                UsuarioDao usActual = manager.obtenerUsuario();
                if (empresa== null) { cerrarPDialog(pdialog); return; }
                if (usActual==null) { cerrarPDialog(pdialog); return; }

                String idVendedor= String.valueOf(empresa.getCvn());
                Util.obtenerImei(getApplicationContext());
                ParametrosServicioCliente parametrosServicioCliente = new ParametrosServicioCliente();
                parametrosServicioCliente.setIdempresa(empresa.getCem());
                parametrosServicioCliente.setIdvendedor(idVendedor);
                parametrosServicioCliente.setClave("");
                parametrosServicioCliente.setImei(Util.obtenerImei(mContext));

                List<ParametrosServicioCliente> listadoListaUsuario = new ArrayList<>();
                listadoListaUsuario.add(parametrosServicioCliente);

                List<ClienteVo> listadoListaCliente = new ArrayList<>();
                listadoListaCliente.add(ttCliente);

                // Each key maps to a one-element list, so the payload has the form
                // {"ttCliente":[...],"ttUsuarioVendo":[...]}.
                Map<String, List> parametroMap = new HashMap<>();
                parametroMap.put("ttCliente",listadoListaCliente);
                parametroMap.put("ttUsuarioVendo",listadoListaUsuario);

                Gson gson = new Gson();
                parametrosGSON = gson.toJson(parametroMap);
                Util.guardaLog(TAG+"enviarCliente portal-> parametroGSON:"+parametrosGSON,getApplicationContext());
            } catch (Exception e) {
            }

            // An empty JSON string means building the payload failed.
            if (parametrosGSON.equals("")){
                cerrarPDialog(pdialog);
                Snackbar.make(ln_main, "Error preparando cliente para enviar al servidor ", Snackbar.LENGTH_SHORT).show();
                return;
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parametrosGSON);

            // The endpoint comes from the stored ConexionPaises REST server and uses the short
            // timeout.
            ConexionPaises conexionPaises = manager.obtenerConexionesPaises();
            Call<String> enviar = new PreventaServices().CustomPreventaServices(Constantes.timeout_corto,conexionPaises.getServidor_rest())
                    .create(ServicioCliente.class).enviar(requestBody);
            // The callbacks below use the field empresa, because the local one was scoped to the
            // try block above.
            Util.guardaLogModoTester("Request: " + enviar.request().toString(), empresa, mContext);
            Util.guardaLogModoTester("Request Body: " + parametrosGSON, empresa, mContext);
            enviar.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Util.guardaLogModoTester("onResponse: " + response.body(), empresa, mContext);
                    if (pdialog != null && pdialog.isShowing()) {
                        pdialog.dismiss();
                    }

                    // An unsuccessful HTTP status only closes the progress dialog.
                    if (response.isSuccessful() ){
                        String resultadoConexion = response.body();
                        if (resultadoConexion != null && !resultadoConexion.equals("")) {
                            // The body is unescaped before the ttErr and ttOK arrays are read from
                            // it.
                            resultadoConexion = StringEscapeUtils.unescapeJava(resultadoConexion);
                        }
                        try {
                            Util.guardaLog(TAG+"enviarCliente portal-> resultadoConexion:"+resultadoConexion,getApplicationContext());
                        } catch (Exception npe){
                        }

                        // The first ttErr entry is shown and logged, and nothing is saved.
                        JsonArray oks = Util.procesarJson("ttErr", resultadoConexion);
                        if(oks!=null && oks.isJsonArray() && oks.size() > 0){
                            ErrorVO errorVO = new ErrorVO();
                            Gson gson = new Gson();
                            errorVO = gson.fromJson(oks.get(0), ErrorVO.class);
                            sb.append(errorVO.getDescripcion());
                            try {
                                Util.muestraMensajeError(sb, ClienteABM.this);
                            } catch (Exception e) {}
                            try {
                                Util.guardaLog(errorVO.getDescripcion(),ClienteABM.this);
                            } catch (Exception e) {}
                            return;
                        }

                        // A missing ttOK array is a processing error; an empty one does nothing.
                        JsonArray jObkey = Util.procesarJsonOK("ttOK", resultadoConexion);
                        if(jObkey == null){
                            sb.append(getResources().getString(R.string.error_de_procesamiento_de_datos));
                            try {
                                Util.guardaLog("CLIENTE ABM"+getResources().getString(R.string.error_de_procesamiento_de_datos),ClienteABM.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Util.muestraMensajeError(sb,ClienteABM.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (jObkey.isJsonArray() && jObkey.size()>0){
                                chess.vendo.dao.Cliente cl = new chess.vendo.dao.Cliente();
                                // Edits load the stored client by code and set status 2. A new
                                // client is written as a fresh Cliente that holds only the sent
                                // fields.
                                if (modificarCli) {
                                    cl = manager.obtenerClientexCli(cliente.getCli());
                                    cl.setStatus(2);
                                }

                                try {
                                    cl.setNombre(ttCliente.getNombre());
                                    cl.setIdprovincia(ttCliente.getIdprovincia());
                                    cl.setFantasia(ttCliente.getFantasia());
                                    cl.setIdciudad(ttCliente.getIdciudad());
                                    cl.setFij(ttCliente.getFij());
                                    cl.setCel(ttCliente.getCel());
                                    cl.setEmail(ttCliente.getEmail());
                                    cl.setCalle(ttCliente.getCalle());
                                    cl.setDoc(ttCliente.getDoc());
                                    cl.setNom(ttCliente.getNombre());
                                    cl.setCanal(ttCliente.getCanal());
                                    cl.setLat(Float.parseFloat(ttCliente.getLat()));
                                    cl.setLng(Float.parseFloat(ttCliente.getLng()));
                                    cl.setRut(ttCliente.getRut());
                                    if (modificarCli){
                                        cl.setItc(ttCliente.getItc());
                                    }
                                    // A client with a code keeps its stored street and number
                                    // instead of the joined address that was sent.
                                    if (modificarCli && clienteSel !=null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0") ){
                                        cl.setCalle(backupCalle);
                                        cl.setAltura(backupAltura);
                                    }

                                    manager.actualizarCliente(cl);
                                } catch (Exception e){}

                                if (ttCliente != null && cl != null) {
                                    dialogAnimado(2, "Listo!", modificarCli ? "Cliente modificado correctamente" : "Cliente agregado correctamente", "");
                                } else {
                                    String funcion = modificarCli ? "Error actualizando nuevo cliente" : "Error creando nuevo cliente";
                                    Snackbar.make(ln_main, funcion , Snackbar.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Util.guardaLogModoTester("onFailure: " + t.getMessage(), empresa, mContext);
                    if (pdialog!=null && pdialog.isShowing())
                        pdialog.dismiss();
                    // Type 3 offers automatic sending of a pending copy or a retry.
                    dialogAnimado(3,"Ups! vendo no puede conectarse","Podes reintentar enviarlo o dejar que lo trate el envío automático.","");
                }
            });
        } catch (Exception e) {
            // Any failure before the call was queued closes the progress dialog and reports the
            // operation that failed.
            if (pdialog != null && pdialog.isShowing())
                pdialog.dismiss();
            String funcion = modificarCli ? "Error actualizando nuevo cliente" : "Error creando nuevo cliente";
            Snackbar.make(ln_main, funcion , Snackbar.LENGTH_SHORT).show();
        }
    }


	/**
	 * Sends cliente to the ERP service as {"ttCli":[cliente]}, with operation "U" in edit mode and
	 * "A" otherwise. A ttCli reply passes the server's client to guardarCliente. A reply without
	 * errors or clients, an unsuccessful status, or a failed call saves a pending local copy. Only
	 * a ttErr reply skips saving and shows the error.
	 */
	private void enviarClienteERP() {

		sb = new StringBuilder();

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Conectando...");
		progressDialog.show();
		progressDialog.setIndeterminate(true);

		// Server, port, password and service name come from obtenerParametros; this local variable
		// hides the field empresa.
		Empresa empresa = manager.obtenerParametros();
		String operacion = "";
		String proc = "envclientes.p";
		String appId = "saa";
		String appVersion = "2.1";
		if (modificarCli) {
			operacion = "U";
		} else {
			operacion = "A";
		}

		String imei = Util.obtenerImei(getApplicationContext());

		String parametroGSON = "";

		//generamos el JSON del cliente
		try {
			// Visit settings are copied onto cliente before serialization. The route becomes
			// idRutasele, which in edit mode setearDatosCliente set to the client's route.
			cliente.setLunes(ch_visita_lu.isChecked());
			cliente.setMartes(ch_visita_ma.isChecked());
			cliente.setMiercoles(ch_visita_mi.isChecked());
			cliente.setJueves(ch_visita_ju.isChecked());
			cliente.setViernes(ch_visita_vi.isChecked());
			cliente.setSabado(ch_visita_sa.isChecked());
			cliente.setDomingo(ch_visita_do.isChecked());
			cliente.setPeriodicidad(cadaSele);
			cliente.setSemana(semanaSele);
			cliente.setRut(idRutasele);
			cliente.setCreadoManual(true);

			try {
				Util.guardaLog(TAG + "enviarClienteERP-> modificarCli:" + modificarCli, getApplicationContext());
			} catch (Exception e) {
			}

			// New clients take their delivery days and delivery periodicity from the selected
			// route.
			if (!modificarCli){
				try {
					Util.guardaLog(TAG + "enviarClienteERP-> modificarCli:" + modificarCli, getApplicationContext());
				} catch (Exception e) {
				}try {
					Rutas rutas = manager.obtenerRutasXIdRuta(String.valueOf(idRutasele));
					if(rutas!=null){
						cliente.setLunesEntrega(rutas.isLuEntrega());
						cliente.setMartesEntrega(rutas.isMaEntrega());
						cliente.setMiercolesEntrega(rutas.isMiEntrega());
						cliente.setJuevesEntrega(rutas.isJuEntrega());
						cliente.setViernesEntrega(rutas.isViEntrega());
						cliente.setSabadoEntrega(rutas.isSaEntrega());
						cliente.setDomingoEntrega(rutas.isDomEntrega());
						cliente.setPeriodicidadEntrega(rutas.getPeriodicidadEntrega());
						cliente.setSemanaEntrega(rutas.getSemanaEntrega());
					}
				}catch (Exception e) {
					e.printStackTrace();
				}

			}



			// Broadcast coordinates replace the client's coordinates only when both are non-zero.
			if (lat != 0 && lng != 0) {
				cliente.setLat(lat);
				cliente.setLng(lng);
			}
			List<chess.vendo.dao.Cliente> listClientes = new ArrayList<chess.vendo.dao.Cliente>();
			String idc = cliente.getIdc();
			listClientes.add(cliente);
			// For an edited client with a code, idc is sent as null and restored right after
			// serialization, because guardarCliente reuses the same object.
			if (modificarCli) {
				if (clienteSel != null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0")){
					listClientes.get(0).setIdc(null);
				}
			}

			Map hash = new HashMap();
			hash.put("ttCli", listClientes);
			parametroGSON = new Gson().toJson(hash);
			cliente.setIdc(idc);

			try {
				Util.guardaLog(TAG + "enviarClienteERP-> parametroGSON:" + parametroGSON, getApplicationContext());
			} catch (Exception e) {
			}

			Log.d(TAG, " enviarClienteERP -> parametroGSON:" + parametroGSON);

		} catch (Exception e) {
		}

		// Removes the branch thousands from the seller number; for example, cvn 3012 with branch 3
		// gives 12.
		int cvnSucursal = empresa.getCvn() - (empresa.getSuc() * 1000);
		//PREPARAMOS LA CONEXIÓN AL SERVICIO
		String rutaServicio = "http://" + empresa.getServidorerp().trim() + ":" + empresa.getPuertoerp().trim();

		PreventaServices service = new PreventaServices(
				getApplicationContext(), Constantes.timeout_corto, rutaServicio);

		// An empty password is sent as a single space.
		String clave = (empresa.getPas().equals("") ? " " : empresa.getPas());
		String bd = empresa.getServicioerp();
		//EJECUTAMOS EL SERVICIO
		Call<String> call = service.getServicioPreventa().create(progressInterface.class).comunicarPreventa(appId, appVersion, proc, imei, String.valueOf(empresa.getSuc()), String.valueOf(cvnSucursal), clave,
				Util.getVersionName(), bd, operacion, parametroGSON);

		try {
			Log.d(TAG, " enviarClienteERP -> URL:" + call.request().toString());
			Log.d(TAG, " enviarClienteERP -> body:" + parametroGSON);
			Util.guardaLog(" enviarClienteERP -> URL:" + call.request().toString(), mContext);
			Util.guardaLog(" enviarClienteERP -> body:" + parametroGSON, mContext);
		} catch (Exception e) {
		}

		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				try {
					Util.guardaLog(" enviarClienteERP (body)-> respuesta:" + response.body(), mContext);
				} catch (Exception e) {
				}
				//ELIMINAMOS EL DIALOG
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (response.isSuccessful()) {
					String respuesta = response.body();

					JsonArray jsonArrayErr = Util.procesarJson("ttErr", respuesta);
					JsonArray jsonArrayCli = Util.procesarJson("ttCli", respuesta);

					try {
						Util.guardaLog(TAG + "enviarClienteERP -> respuesta:" + respuesta, getApplicationContext());
					} catch (Exception e) {
					}
					if (jsonArrayErr != null && jsonArrayErr.isJsonArray() && jsonArrayErr.size() > 0) {

						ErrorVO errores;
						errores = new ErrorVO();

						Gson gson = new Gson();

						errores = gson.fromJson(jsonArrayErr.get(0), ErrorVO.class);
						sb.append("<BR>");
						sb.append(errores.getDescripcion());
						sb.append("<BR>");

						// esError true keeps the screen open so the user can correct the data.
						muestraMensajeError(sb, true);

					}else if (jsonArrayCli != null && jsonArrayCli.isJsonArray() && jsonArrayCli.size() > 0) {

						if (jsonArrayCli != null && jsonArrayCli.isJsonArray() && jsonArrayCli.size() > 0) {
							// When several clients come back, the last one ends up in clienteSrv.
							for (JsonElement listProduc : jsonArrayCli) {
								clienteSrv = new Gson().fromJson(listProduc, chess.vendo.dao.Cliente.class);
							}
						}

						guardarCliente("", clienteSrv);


						try {
							String tituloAlert = modificarCli ?
									getResources().getString(R.string.modifica_cliente) :
									getResources().getString(R.string.alta_cliente);
								// The client is already saved. This only warns when the returned
								// price list is not stored locally.
								if (!manager.validarIsLPRListaPrecio(clienteSrv.getPre())) {
									Util.dialogodoUnBotonSinAccion(Util.DIALOGO_ANIMADO_ESTADO_ERROR, tituloAlert, getResources().getString(R.string.error_lpr_no_encontado_en_db), ClienteABM.this, getResources().getString(R.string.ok));
								}
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}



					} else {
						// A reply with neither errors nor clients is saved as pending, with the
						// pending message shown in the final dialog.
						sb.append("<BR>");
						sb.append(getResources().getString(R.string.altacliente_pendiente));
						sb.append("<BR>");

						guardarCliente(getResources().getString(R.string.altacliente_pendiente), null);

					}

				} else {
					sb.append("<BR>");
					sb.append(getResources().getString(R.string.altacliente_pendiente));
					sb.append("<BR>");

					guardarCliente(getResources().getString(R.string.altacliente_pendiente), null);

				}


			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				Util.guardaLogModoTester(
						"onFailure: " + t.getMessage(), ClienteABM.this.empresa, mContext
				);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// A failed call is saved as pending, the same as an unsuccessful reply.
				guardarCliente(getResources().getString(R.string.altacliente_pendiente), null);

			}
		});

	}

	/**
	 * Saves the outcome locally into the field clienteSrv, creating it if it is null. A received
	 * client with a code is copied in; otherwise cliente is. With a server code the record gets
	 * status 2; without one it gets status 1, confirmaEnvio true and code "0", which this screen
	 * treats as a client without a code. New clients are inserted with a visit-day row; edits
	 * update clienteSel and broadcast ACTUALIZAR_DATOS_PDV.
	 */
	private void guardarCliente(String mensaje_error, chess.vendo.dao.Cliente _clienteSrv) {
		int pre;
		// pre is read before copiarDatos and set again after it, so the copy cannot change the
		// price list.
		if (clienteSrv == null) {
			clienteSrv = new chess.vendo.dao.Cliente();
			pre = cliente.getPre();
		} else
			pre = clienteSrv.getPre();

		if (_clienteSrv != null && _clienteSrv.getCli() != null)
			clienteSrv.copiarDatos(_clienteSrv, false);
		else
			clienteSrv.copiarDatos(cliente, false);
		clienteSrv.setPre(pre);

		if (clienteSrv.getCli() != null) {
			cliente.setCli(clienteSrv.getCli());

			clienteSrv.setStatus(2);
		} else {
			clienteSrv.setStatus(1);
			clienteSrv.setConfirmaEnvio(true);
			clienteSrv.setCli("0");
		}
		// New clients start with itc 0; edits keep the itc already copied.
		if (!modificarCli)
			clienteSrv.setItc(0);


		try {
			String mat = pdvApellidoMatInput.getText().toString();
			String pat = pdvApellidoPatInput.getText().toString();
			clienteSrv.setApemat(mat);
			clienteSrv.setApepat(pat);
		} catch (Exception e) {
			e.printStackTrace();
		}

		clienteSrv.setCreadoManual(true);

		// New clients are inserted with an empty ran and the visit code taken from the visit-day
		// list.
		if (!modificarCli) {
			clienteSrv.setRan("");

			if (cliente != null && cliente.getVis() != null) {
				clienteSrv.setVis(cliente.getVis());

			}

			manager.agregarCliente(clienteSrv);


			// Traigo preferencia guardada.
			String guardarDiaDeVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);
			// Agrega dia de visita si no esta cargado

			String diaVisitaCliente = manager.obtenerDiaVisitaxCliente(String.valueOf(clienteSrv.getCli()));
			// A visit-day row is added only if the client has none. For a pending client both the
			// lookup and the new row use code "0".
			if(diaVisitaCliente == null || diaVisitaCliente.equals("")) {

				DiaVisita diaVisita = new DiaVisita();
				diaVisita.setRut(cliente.getRut());
				diaVisita.setIdcliente(clienteSrv.getCli() + "");
				diaVisita.setDiavisita(guardarDiaDeVisita);
				manager.agregarDiaVisita(diaVisita);
			}

			dialogAnimado(
					2,
					"Listo!",  (!modificarCli) ? "El cliente fu\u00e9 agregado correctamente"
							: "El cliente fu\u00e9 modificado correctamente", mensaje_error);
		} else {

			/*Día de visita*/
			// Traigo preferencia guardada.
			String guardarDiaDeVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);

			// In edit mode a visit-day row is added only when the server returned the client.
			if (_clienteSrv!=null){
				///Obtengo Dia de visita
				String diaVisitaCliente = manager.obtenerDiaVisitaxCliente(String.valueOf(_clienteSrv.getCli()));


				if(diaVisitaCliente == null || diaVisitaCliente.equals("")){
					DiaVisita diaVisita = new DiaVisita();
					diaVisita.setRut(_clienteSrv.getRut());
					diaVisita.setIdcliente(_clienteSrv.getCli()+"");
					diaVisita.setDiavisita(guardarDiaDeVisita);
					manager.agregarDiaVisita(diaVisita);
				}
			}


			// In edit mode the status becomes 2 whether or not a server code was received.
			clienteSrv.setStatus(2);
			if (clienteSel != null) {

				// Without a server copy, non-zero live coordinates go to cliente, which in edit
				// mode is the same object as clienteSel.
				if (_clienteSrv != null)
					clienteSel.copiarDatos(_clienteSrv,false);
				else
				if (lat != 0 && lng != 0) {
					cliente.setLat(lat);
					cliente.setLng(lng);
				}

				if (modificarCli) {
					if (clienteSel != null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0")) {
						clienteSel.setCalle(backupCalle);
						clienteSel.setAltura(backupAltura);
					}
				}

				manager.modificarCliente(clienteSel);
				Log.d(TAG, " guardarCliente (actualiza):");

			}

			dialogAnimado(
					2,
					"Listo!",  (!modificarCli) ? "El cliente fu\u00e9 agregado correctamente"
							: "El cliente fu\u00e9 modificado correctamente",mensaje_error);

			// Broadcast para actualizar clientes
			try {
				// Tells other screens to refresh. This screen's own receiver also gets it but
				// finds no coordinates, so nothing changes here.
				Intent intent = new Intent("chess.vendo");
				intent.putExtra("ACTUALIZAR_DATOS_PDV", "ACTUALIZAR_DATOS_PDV");
				intent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(intent);

			} catch (Exception e) {

			}

		}

	}

	/**
	 * Shows the HTML message, or the pending-registration text when the message is empty, in a
	 * dialog that cannot be cancelled. With esError false, accepting also finishes the screen. The
	 * device then vibrates through Util.vibrar(0).
	 */
	public void muestraMensajeError(StringBuilder mensaje, final boolean esError) {

		Html.fromHtml(mensaje.toString());

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Alta de Cliente");
		if (mensaje != null && !(mensaje.toString().equals(""))) {
			builder.setMessage(Html.fromHtml(mensaje.toString()));
		} else {
			builder.setMessage(getText(R.string.altacliente_pendiente));
		}

		builder.setPositiveButton(R.string.aceptar,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!esError)
							ClienteABM.this.finish();

					}
				}).setCancelable(false).create();

		builder.show();

		Util.vibrar(0);

	}

	/**
	 * wich chooses the look and the buttons. Values 1 and 3 colour the circle with 1 and 2 and
	 * offer automatic sending or a retry. Any other value, such as 2 for success, offers only a
	 * continue button, which finishes the screen.
	 */
	public void dialogAnimado(int wich, String titulo, String mensaje, String mensaje_error) {
		final HelpDialog helpDialog = new HelpDialog(ClienteABM.this);

		switch (wich) {
			case 1:
				helpDialog.setFondocircular_color(1);
				break;
			case 3:
				helpDialog.setFondocircular_color(2);
				break;
			default:
				break;
		}


		helpDialog.setEstado(wich);
		helpDialog.setAnimationEnable(true);
		helpDialog.setJsonAnim(null);
		helpDialog.setTitle(titulo);
		helpDialog.setMuestrafondocircular(true);
		helpDialog.setContentText(mensaje);
		helpDialog.setMensajeError(mensaje_error);
		helpDialog.setCancelable(false);
		if(wich == 1 || wich == 3){
			helpDialog.setPositiveListener(getString(R.string.envio_automatico),
					new HelpDialog.OnPositiveListener() {
						@Override
						public void onClick(HelpDialog dialog) {
							dialog.cancel();
							// Automatic sending saves a pending local copy with status 1 and
							// confirmaEnvio from ttCliente. Edits load the stored client by code
							// first. Only enviarCliente sets ttCliente.
							if (ttCliente != null) {
								chess.vendo.dao.Cliente nuevocli;
								if (modificarCli) {
									nuevocli = manager.obtenerClientexCli(cliente.getCli());
								} else {
									nuevocli = new chess.vendo.dao.Cliente();
								}

								try {
									ttCliente.setNombre(!(cliente.getNom() == null) &&
											!cliente.getNom().isEmpty()? cliente.getNom() : "");
									String direccion = "";
									try {
										direccion = clienteSel.getCalle().toUpperCase();
										direccion = direccion + " " + clienteSel.getAltura().toUpperCase();
										direccion = direccion + " " + clienteSel.getDepto().toUpperCase();

									} catch (Exception e) {
									}

									nuevocli.setStatus(1);
									nuevocli.setNombre(ttCliente.getNombre());
									nuevocli.setFantasia(ttCliente.getFantasia());
									nuevocli.setIdprovincia(ttCliente.getIdprovincia());
									nuevocli.setIdciudad(ttCliente.getIdciudad());
									nuevocli.setFij(ttCliente.getFij());
									nuevocli.setCel(ttCliente.getCel());
									nuevocli.setEmail(ttCliente.getEmail());
									nuevocli.setDoc(ttCliente.getDoc());
									nuevocli.setNom(ttCliente.getNombre());
									nuevocli.setCanal(ttCliente.getCanal());
									nuevocli.setLat(Float.parseFloat(ttCliente.getLat()));
									nuevocli.setLng(Float.parseFloat(ttCliente.getLng()));
									nuevocli.setRut(ttCliente.getRut());
									nuevocli.setCalle(ttCliente.getCalle());
									nuevocli.setAltura(ttCliente.getAltura());
									nuevocli.setDepto(ttCliente.getDepto());

									nuevocli.setConfirmaEnvio(true);
									nuevocli.setIva(ttCliente.getCategoria() != null && !ttCliente.getCategoria().isEmpty()
											? ttCliente.getCategoria() : "");

									// A client with a code keeps its stored street and number
									// rather than the joined address.
									if (modificarCli){
										if (clienteSel != null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0")) {
											nuevocli.setCalle(backupCalle);
											nuevocli.setAltura(backupAltura);
										}
									}

									int update = manager.actualizarCliente(nuevocli);
									Log.d(TAG, "Cliente actualizado: " + update);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							dialog.cancel();
							ClienteABM.this.finish();
						}
					});
			helpDialog.setNegativeListener(getString(R.string.reintentar_envio),
					new HelpDialog.OnNegativeListener() {
						@Override
						public void onClick(HelpDialog dialog) {
							try {
								// Retries with the same ERP test as confirmarCliente, reusing the
								// cliente already built.
								if ((!(parametrosUsuario.getServidorerp() == null)
										&& !parametrosUsuario.getServidorerp().equals(""))
										|| (!(parametrosUsuario.getPuertoerp() == null)
										&& !parametrosUsuario.getPuertoerp().equals(""))) {
									enviarClienteERP();
								} else {
									enviarCliente();
								}
							} catch (Exception e) {
							}
							dialog.cancel();
						}
					});
		}else{
			helpDialog.setPositiveListener(getString(R.string.continuar),
					new HelpDialog.OnPositiveListener() {
						@Override
						public void onClick(HelpDialog dialog) {
							dialog.cancel();
							ClienteABM.this.finish();

						}
					});
		}
		try {
			helpDialog.show();
		}catch (Exception e){e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 reads a scan result into a local only. A Places result is logged and
		// passed to ubicarMarkerEnMapa, and an autocomplete error logs its status.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contenido = data.getStringExtra("SCAN_RESULT");
			}
		}
		if (requestCode==AUTOCOMPLETE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// Get the user's selected place from the Intent.
				Place place = Autocomplete.getPlaceFromIntent(data);
				Log.i(TAG, "Place: " + place.getName() + ", " + place.getId());
				ubicarMarkerEnMapa(place);

			} else if (resultCode == AutocompleteActivity.RESULT_ERROR) {

				// Handle the error.
				Status status = Autocomplete.getStatusFromIntent(data);
				Log.i(TAG, status.getStatusMessage());

			}

		}
	}


    /**
     * Location
     **/

    private void getAddress() throws IOException {

        // Reverse-geocodes one address from the current fix, skipped when its latitude is 0, or
        // from the last stored location when there is no fix. Street and number come from
        // getThoroughfare() and getSubThoroughfare(), either of which may be null. An IOException
        // from the stored-location lookup reaches requestCurrentLocation's handler.
        List<Address> address = null;
        Geocoder geocoder = new Geocoder(ClienteABM.this, Locale.getDefault());

        if (userlocation != null) {
            if (userlocation.getLatitude() != 0) {
                try {
                    address = geocoder.getFromLocation(userlocation.getLatitude(), userlocation.getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            LocationDao locationDao = manager.obtenerLastLocation();

            if (locationDao != null) {
                address = geocoder.getFromLocation(locationDao.getLatitud(), locationDao.getLongitud(), 1);

            }
        }


        if (address != null && address.size() > 0) {
            Address addressdto = address.get(0);

            // The form is filled only when the first address has a first address line.
            if (addressdto != null && addressdto.getAddressLine(0) != null) {
                edtCalle.setText(addressdto.getThoroughfare());
                edtAltura.setText(addressdto.getSubThoroughfare());
                Log.d(TAG, addressdto.toString());
            }
        } else {
            Log.d(TAG, "No es posible sugerir dirección");

            Snackbar.make(ln_main, "No es posible cargar altura y calle en este momento. (3)",
                    Snackbar.LENGTH_SHORT).show();
        }

    }


    /**
     * Replaces the address icon with a progress bar, asks the fused provider for one fresh
     * location and, on success, stores it in userlocation and fills the address through
     * getAddress. The snackbar suffix tells the case: (1) the task failed, (2) fine-location
     * permission is missing, (4) no location or a geocoder error; (3) comes from getAddress.
     * Without permission nothing is requested.
     */
    private void requestCurrentLocation() {
        final String precaucion = "No es posible cargar altura y calle en este momento. ";

        try {
            Log.d(TAG, "requestCurrentLocation()");

            imv_direccion.setVisibility(View.GONE);
            pr_ubicacion_actual.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            try {
                Util.guardaLog(TAG +  "LOCALIZAR EXPLOTO PARTE 1 " + e,getApplicationContext());
            }catch (Exception ex) {}
        }

        if (ActivityCompat.checkSelfPermission(this,

                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            Task<Location> currentLocationTask =  null;

            try {
                // 100 = high accuracy priority
                currentLocationTask = fusedLocationClient.getCurrentLocation(100,
                        cancellationTokenSource.getToken());
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Util.guardaLog(TAG +  "LOCALIZAR EXPLOTO PARTE 2 " + e,getApplicationContext());
                }catch (Exception ex) {}
            }

            try {
                currentLocationTask.addOnCompleteListener(new OnCompleteListener<Location>() {


                    @Override
                    public void onComplete(Task<Location> task) {
                        String result = "";
                        // The icon comes back first, whatever the outcome.
                        imv_direccion.setVisibility(View.VISIBLE);
                        pr_ubicacion_actual.setVisibility(View.GONE);

                        if (task.isSuccessful()) {
                            try {
                                // userlocation is what confirmarCliente later reads for the
                                // client's coordinates.
                                userlocation = task.getResult();

                                if (userlocation != null) {
                                    result = "Location (success): " + userlocation.getLatitude() + ", "
                                            + userlocation.getLongitude();

                                    getAddress();

                                } else {

                                    Snackbar.make(ln_main, precaucion + "(4) ",
                                            Snackbar.LENGTH_SHORT).show();
                                    try {
                                        Util.guardaLog(TAG +  "LOCALIZAR EXPLOTO PARTE 8 " ,getApplicationContext());
                                    }catch (Exception ex) {}
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                try {
                                    Util.guardaLog(TAG +  "LOCALIZAR EXPLOTO PARTE 3 " + e,getApplicationContext());
                                }catch (Exception ex) {}
                                Snackbar.make(ln_main, precaucion + "(4) ",
                                        Snackbar.LENGTH_SHORT).show();
                            }

                        } else {
                            try {
                                Exception exception = task.getException();
                                if (exception != null) {
                                    result = "Exception thrown: " + exception;
                                }
                                Snackbar.make(ln_main, precaucion + "(1) ",
                                        Snackbar.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                try {
                                    Util.guardaLog(TAG +  "LOCALIZAR EXPLOTO PARTE 4 " + e,getApplicationContext());
                                }catch (Exception ex) {}
                            }
                        }

                        Log.d(TAG, "getCurrentLocation() result: " + result);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Util.guardaLog(TAG +  "LOCALIZAR EXPLOTO PARTE 5 " + e,getApplicationContext());
                }catch (Exception ex) {}
            }

        } else {
            try {
                Log.d(TAG, "Request fine location permission.");
                imv_direccion.setVisibility(View.VISIBLE);
                pr_ubicacion_actual.setVisibility(View.GONE);
                Snackbar.make(ln_main, precaucion + "(2)",
                        Snackbar.LENGTH_SHORT).show();
            } catch (Exception e) {
                try {
                    Util.guardaLog(TAG +  "LOCALIZAR EXPLOTO PARTE 7 " + e,getApplicationContext());
                }catch (Exception ex) {}
            }
        }


    }

    private void ubicarMarkerEnMapa(final Place place) {

        CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 15);

    }

    /*****
     * CARGA DE SPINNERS
     ***/

    private void cargarSpinnerSubCanal(){
        //Fill Spinner subcanal
        ArrayAdapter<SubCanalDAO> spinnerArrayAdapterP = new ArrayAdapter<SubCanalDAO>(this,
                android.R.layout.simple_spinner_item, listaSubCanal);
        // Rows show SubCanalDAO.toString(), and the sub-channel listener reads the selected object
        // back.
        spinnerArrayAdapterP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSubCanal.setAdapter(spinnerArrayAdapterP);
    }

    private void cargarSpinnerProv() {
        //Fill Spinner provincia
        ArrayAdapter<Provincia> spinnerArrayAdapterP = new ArrayAdapter<Provincia>(this,
                android.R.layout.simple_spinner_item, listaProvincias);
        // Rows show Provincia.toString(); setearDatosCliente matches provinces by that trimmed
        // text.
        spinnerArrayAdapterP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spProvincia.setAdapter(spinnerArrayAdapterP);
    }

    private void cargarSpinnerLoc() {
        // Rebuilds the locality adapter from listaLocalidades, which must be non-null because
        // getCount reads its size.
        adapterLocalidades = new CustomAdapterLocalidades(this.listaLocalidades);
        autoCompleteLocalidades.setAdapter(adapterLocalidades);

    }

    /**
     * VALIDACIONES
     **/
    private boolean validarCampos() {

        // Most checks mark every failing field before returning false. The visit-day check returns
        // at once, so with no day chosen the other errors are not shown.
        boolean resultado = true;

        // Copies every input into the *In fields that confirmarCliente reads.
        spCategoriaIn = (String) spCategoria.getSelectedItem();
        spIdentificacionIn = (String) spIdentificacion.getSelectedItem();

        edtNombreIn = edtNombre.getText().toString();
        edtfantasia = edtFantasia.getText().toString();
        edtCalleIn = edtCalle.getText().toString();
        edtAlturaIn = edtAltura.getText().toString();
        edtPisoIn = edtPiso.getText().toString();
        edtFijoIn = edtFijo.getText().toString();
        edtCelularIn = edtCelular.getText().toString();
        edtEmailIn = edtEmail.getText().toString();
        edtNumeroIn = edtNumero.getText().toString();
        edtVencimientoIn = edtVencimiento.getText().toString();

        // telefonoFueraDeFormato is read as the result of validarCamposTel. It is reset after each
        // use, so a bad landline does not also flag the mobile.
        if(edtFijo.getText().toString().length()>0) {

            validarCamposTel(edtFijo.getText().toString());
            if (telefonoFueraDeFormato) {
                edtFijo.setError("El teléfono ingresado no cumple con los formatos definidos para el país.");
                resultado = false;
            }
            telefonoFueraDeFormato = false;
        }
        if(edtCelular.getText().toString().length()>0 ) {
            validarCamposTel(edtCelular.getText().toString());
            if (telefonoFueraDeFormato) {
                edtCelular.setError("El Celular ingresado no cumple con los formatos definidos para el país.");
                resultado = false;
            }
            telefonoFueraDeFormato = false;
        }

        if (!ch_visita_lu.isChecked() && !ch_visita_ma.isChecked() && !ch_visita_mi.isChecked() && !ch_visita_ju.isChecked() &&
                !ch_visita_vi.isChecked() && !ch_visita_sa.isChecked() && !ch_visita_do.isChecked()) {
            Util.getToast("Debe seleccionar al menos un día de visita", -1, this).show();
            return false;
        }


        try {
            // In edit mode, a missing or zero number is split from the street with
            // Util.parseoCalleYAltura. Index 1 becomes the number and is written back to the
            // field.
            if (edtCalleIn != null && modificarCli == true) {

                if (edtAlturaIn == null || edtAlturaIn.equals("") || edtAlturaIn.equals("0")) {
                    String[] parseoCalleAltura = Util.parseoCalleYAltura(edtCalleIn);

                    edtAltura.setText(parseoCalleAltura[1]);
                    edtAlturaIn = parseoCalleAltura[1];

                }

            }
        } catch (Exception ex) {

        }


        if (edtNombreIn.equals("")) {
            resultado = false;
            edtNombre.setError(getString(R.string.campo_requerido));
        }

        if (edtCalleIn.equals("")) {
            resultado = false;
            edtCalle.setError(getString(R.string.campo_requerido));
        }

        // The street number is required only for new clients.
        if (edtAlturaIn.equals("") && modificarCli == false) {
            resultado = false;
            edtAltura.setError(getString(R.string.campo_requerido));
        }

        // Email is optional but must pass Util.checkEmail when present.
        if (!edtEmailIn.equals("") && !Util.checkEmail(edtEmailIn)) {
            resultado = false;
            edtEmail.setError(getString(R.string.correo_invalido));
        }else if(edtEmailIn.equals("")){

        }

        // New clients need locality text, though the text is not checked against the list.
        if (!modificarCli && autoCompleteLocalidades.getText().toString().equals("")) {
            resultado = false;
            Util.getToast("Debe seleccionar una localidad", -1, this).show();
        }

        if (spCategoriaIn.equals(getString(R.string.seleccionar))) {
            resultado = false;
            Util.getToast(getString(R.string.debe_seleccionar_el_tipo_de_categor_a_), -1, this).show();

        }

        // A "Sin Especificar" label skips the number checks. Edits skip them as well, since the
        // number is locked.
        if(spIdentificacionIn.contains("Sin Especificar")){
            edtNumero.setError(null);
        } else if(!modificarCli){
            if (edtNumeroIn.equals("")) {
                resultado = false;
                edtNumero.setError(getString(R.string.campo_requerido));
            } else {

                // DNI numbers are only required, not checked for length or pattern.
                if (!isDni) {
                    if (!validarNumeroIdent(edtNumeroIn)) {
                        if(empresa!=null){
                            if(empresa.getPai().equals("10")){
                                resultado = false;
                                edtNumero.setError(getString(R.string.identificador_incorrecto));
                            }else {
                                resultado = false;
                                edtNumero.setError(getString(R.string.n_mero_incorrecto));
                            }
                        }else {
                            resultado = false;
                            edtNumero.setError(getString(R.string.n_mero_incorrecto));
                        }
                    }
                }
            }
        }
        return resultado;

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // DATE_DIALOG_ID is the expiry date picker. It is only offered when creating a client;
            // in every other case null is returned.
            case DATE_DIALOG_ID:
                if(!modificarCli){
                    // set date picker as current date
                    GregorianCalendar calendar = new GregorianCalendar();
                    // The picker always starts at today, replacing any date chosen earlier.
                    year = calendar.get(GregorianCalendar.YEAR);
                    month = calendar.get(GregorianCalendar.MONTH);
                    day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
                    DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener, year, month, day);
                    dialog.show();


                    // Cancelling the picker unchecks the license box and hides the expiry row.
                    dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick (DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                cbLicAlcohol.setChecked(false);
                                lnVencimiento.setVisibility(View.GONE);
                            }
                        }
                    });


                    return dialog;
                }

        } return null;
    }

    /**
     * LOGICA COMUN
     **/

    private boolean validarNumeroIdent(String numero) {

        // Chooses a length range from the company and strIDC, plus a pattern type for company
        // "10", then checks the trimmed number. Other companies allow 11 to 14 characters, so
        // "12345678901" passes and "1234567890" fails. Company "10" with strIDC "1" needs 13 for
        // PF (type 2), 12 for PM (type 1), or else 11 to 14 with no pattern; any other strIDC
        // needs 18 characters (type 3). Any exception counts as invalid.
        try {
            int longitud = 0;
            int longitudMaxima = 0;
            int tipo = 0;

            // The company is reloaded here instead of using the field.
            Empresa empresa = manager.obtenerEmpresa();

            if(empresa!=null && empresa.getPai().equals("10")){
                if (strIDC.equals("1")) {
                    try {
                        String razonSoc = (String) spCategoria.getSelectedItem();

                        if (razonSoc.equals("PF-Persona Física")) {
                            longitud = 13;
                            longitudMaxima = 13;
                            tipo = 2;
                        } else if (razonSoc.equals("PM-Persona Moral")) {
                            longitud = 12;
                            longitudMaxima = 12;
                            tipo = 1;
                        } else {
                            longitud = 11;
                            longitudMaxima = 14;
                            tipo = 0;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        longitud = 11;
                        longitudMaxima = 14;
                        tipo=0;
                    }
                } else {
                    longitud = 18;
                    tipo = 3;
                    longitudMaxima = 18;
                }
            }else if(empresa!=null && empresa.getPai().equals("4")){
                if (strIDC.equals("96")){
                    longitud = 8;
                }else {
                    longitud = 12;
                }
                longitudMaxima = longitud;
                tipo = 0;
            }else {
                longitud = 11;
                longitudMaxima = 14;
                tipo = 0;
            }


            // The trimmed length must fall within longitud..longitudMaxima inclusive. With pai "4"
            // both bounds are equal, so the length must be exactly 8 when strIDC is "96" and
            // exactly 12 otherwise.
            if (numero.trim().length() >= longitud && numero.trim().length() <= longitudMaxima) {

                // The pattern is checked only for company "10", and its message is shown as a
                // toast.
                if(empresa!=null && empresa.getPai().equals("10")){
                    String algunasLetras = formatoParaTiposDocumentoMexico(numero, tipo);
                    if (algunasLetras.equals("") ) {
                        return true;
                    } else {
                        Toast.makeText(mContext, algunasLetras, Toast.LENGTH_LONG).show();
                        return false;
                    }
                }else {
                    return true;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }



    /**
     * VALIDACIONES DE IDENTIFICADOR MEXICO
     **/
    private String formatoParaTiposDocumentoMexico(String cadena, int tipo) {


        // Returns "" when the pattern fits, else the first failure message. Type 0 and any unknown
        // type match no case and return "". Letters are ASCII only, so an accented letter fails.
        // For type 1, "ABC123456XY9" passes and "AB1123456XY9" fails at index 2.
        String resultado = "";

        switch (tipo) {
            //12 caracteres : 3 letras + (6) números + (3) letra o número
            case 1: {
                // The loop walks the whole string, because validarNumeroIdent has already fixed
                // its length.
                for (int i = 0; i < cadena.length(); i++) {
                    char caracter = cadena.charAt(i);
                    if (i >= 0 && i <= 2) {
                        if (!esLetra(caracter))
                            return resultado = "Alguno de los primeros 3 dígitos no son letras.";
                    } else if (i >= 3 && i <= 8) {
                        if (!esNumero(caracter))
                            return resultado = "Algun dígito entre el 4to y 9no no es un número.";
                    } else if (i >= 9 && i <= 11) {
                        if ((!esLetra(caracter) && !esNumero(caracter)))
                            return resultado = "Algun dígito entre el 10mo y 12do no es letra o número.";
                    }

                }
                break;
            }
            //13 caracteres : 4 letras + (6) números + (3) letra o número
            case 2: {

                // Type 2: indexes 0-3 letters, 4-9 digits, 10-12 a letter or digit; for example,
                // "ABCD123456XY9" passes.
                for (int i = 0; i < cadena.length(); i++) {
                    char caracter = cadena.charAt(i);
                    if (i >= 0 && i <= 3) {
                        if (!esLetra(caracter))
                            return resultado = "Alguno de los primeros 4 dígitos no son letras.";
                    } else if (i >= 4 && i <= 9) {
                        if (!esNumero(caracter))
                            return resultado = "Algun dígito entre el 5to y 10mo no es un número.";
                    } else if (i >= 10 && i <= 12) {
                        if ((!esLetra(caracter) && !esNumero(caracter)))
                            return resultado = "Algun dígito entre el 11ro y 13ro no es letra o número.";
                    }

                }
                break;
            }
            //18 caracteres : 4 (letras) + 6(números)+6(letras)+ 1(letra o número)+ 1 (número)
            case 3: {

                // Type 3 uses 18 positions: four letters, six digits, six letters, one letter or
                // digit, then one digit.
                for (int i = 0; i < cadena.length(); i++) {
                    char caracter = cadena.charAt(i);
                    if (i >= 0 && i <= 3) {
                        if (!esLetra(caracter))
                            return resultado = "Alguno de los primeros 4 dígitos no son letras.";
                    } else if (i >= 4 && i <= 9) {
                        if (!esNumero(caracter))
                            return resultado = "Algun dígito entre el 5to y 10mo no es un número.";
                    } else if (i >= 10 && i <= 15) {
                        if (!esLetra(caracter))
                            return resultado = "Algun dígito entre el 11ro y 16to no es letra.";
                    } else if (i == 16) {
                        if (!esLetra(caracter) && !esNumero(caracter))
                            return resultado = "El dígito 17mo no es letrao o número.";
                    } else if (i == 17) {
                        if (!esNumero(caracter))
                            return resultado = "Algun dígito entre el 18vo no es número.";
                    }

                }


                break;
            }

        }


        return resultado;
    }

    /**
     * Dismisses only a dialog that is showing; any exception from dismiss is ignored.
     */
    private void cerrarPDialog(ProgressDialog pdialog) {
        if (pdialog != null && pdialog.isShowing()) {
            try {
                pdialog.dismiss();
            } catch (Exception _noc) {
            }
        }
    }


    /**
     * Backs the locality autocomplete. mData keeps the full list and mDataFiltered the rows on
     * offer, which getCount, getItem and getView read. The filter keeps localities whose name
     * starts with the typed text, ignoring case, and an empty query restores the full list.
     */
    class CustomAdapterLocalidades extends BaseAdapter implements Filterable {
        private List<Localidad> mData;
        private List<Localidad> mDataFiltered;

        private LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public CustomAdapterLocalidades(List<Localidad> list_items) {
            mData = list_items;
            // Both references start on the same list object, so the unfiltered state shows every
            // row.
            mDataFiltered = list_items;

        }

        @Override
        public int getCount() {
            return mDataFiltered.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataFiltered.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id; locality ids are read from the items.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CustomAdapterLocalidades.ViewHolder currentRow;
            if (view == null) {
                currentRow = new CustomAdapterLocalidades.ViewHolder();
                view = layoutinflater.inflate(R.layout.iconrow_localidad, viewGroup, false);
                currentRow.tv_nombre = (TextView) view.findViewById(R.id.tv_nombre);
                currentRow.tv_cod = (TextView) view.findViewById(R.id.tv_cod);
                view.setTag(currentRow);
            } else {
                currentRow = (CustomAdapterLocalidades.ViewHolder) view.getTag();
            }

            Localidad localidad = mDataFiltered.get(i);

            // The name is shown in upper case, since capitalize leaves an all-upper string
            // unchanged, followed by "#" and the city id.
            currentRow.tv_nombre.setText(WordUtils.capitalize(mDataFiltered.get(i).getDes().toUpperCase()));
            currentRow.tv_cod.setText("#" + mDataFiltered.get(i).getIdciudad());

            // The font is loaded from assets for every row that is drawn.
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
            currentRow.tv_nombre.setTypeface(tf);
            currentRow.tv_cod.setTypeface(tf);


            return view;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults filterResults = new FilterResults();
                    if (charSequence == null || charSequence.length() == 0) {
                        filterResults.count = mData.size();
                        filterResults.values = mData;
                    } else {
                        ArrayList<Localidad> filtered = new ArrayList<>();
                        String filtroString = charSequence.toString().toUpperCase();
                        for (Localidad item : mData) {
                            // Prefix match on the name; a locality is not found by a word in the
                            // middle of its name.
                            if (item.getDes().toUpperCase().startsWith(charSequence.toString().toUpperCase())) {
                                filtered.add(item);
                            }
                        }

                        filterResults.values = filtered;
                        filterResults.count = filtered.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Replaces the rows on offer and redraws; getItem positions follow the new
                    // list.
                    mDataFiltered = (ArrayList<Localidad>) filterResults.values;
                    notifyDataSetChanged();

                }
            };
        }

        class ViewHolder {
            TextView tv_nombre;
            TextView tv_cod;

        }

    }

    /**
     * Same full and filtered list scheme as the locality adapter, for the route spinner, filtering
     * by route description prefix.
     */
    class CustomAdapterRutas extends BaseAdapter implements Filterable {
        private List<Rutas> mData;
        private List<Rutas> mDataFiltered;

        private LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public CustomAdapterRutas(List<Rutas> list_items) {
            mData = list_items;
            mDataFiltered = list_items;

        }

        @Override
        public int getCount() {
            return mDataFiltered.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataFiltered.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CustomAdapterRutas.ViewHolder currentRow;
            if (view == null) {
                currentRow = new CustomAdapterRutas.ViewHolder();
                view = layoutinflater.inflate(R.layout.iconrow_simple, viewGroup, false);
                currentRow.ln_imageview = (LinearLayout) view.findViewById(R.id.ln_imageview);
                currentRow.imv = (ImageView) view.findViewById(R.id.imageView);
                currentRow.tv_nombre = (TextView) view.findViewById(R.id.tv_nombre);
                view.setTag(currentRow);
            } else {
                currentRow = (CustomAdapterRutas.ViewHolder) view.getTag();
            }

            Rutas ruta = mDataFiltered.get(i);
            // Rows read "#" with the route number, two spaces, then the description in upper case.
            currentRow.tv_nombre.setText("#" + mDataFiltered.get(i).getRuta() + "  " + WordUtils.capitalize(mDataFiltered.get(i).getD_ruta().toUpperCase()));

            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
            currentRow.tv_nombre.setTypeface(tf);

            currentRow.imv.setVisibility(View.GONE);
            currentRow.ln_imageview.setVisibility(View.GONE);

            // Routes are greyed out when the edited client has a code, matching the locked route
            // spinner.
            if (clienteSel !=null && clienteSel.getCli() != null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0")) {
                currentRow.tv_nombre.setTextColor(mContext.getColor(R.color.darkergray));
            }

            return view;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults filterResults = new FilterResults();
                    if (charSequence == null || charSequence.length() == 0) {
                        filterResults.count = mData.size();
                        filterResults.values = mData;
                    } else {
                        ArrayList<Rutas> filtered = new ArrayList<>();
                        String filtroString = charSequence.toString().toUpperCase();
                        for (Rutas item : mData) {
                            if (item.getD_ruta().toUpperCase().startsWith(charSequence.toString().toUpperCase())) {
                                filtered.add(item);
                            }
                        }

                        filterResults.values = filtered;
                        filterResults.count = filtered.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    mDataFiltered = (ArrayList<Rutas>) filterResults.values;
                    notifyDataSetChanged();

                }
            };
        }

        class ViewHolder {
            ImageView imv;
            LinearLayout ln_imageview;
            TextView tv_nombre;

        }

    }

    /**
     * Requests localities from the ERP service (procedure actualizar.p, module "loc") and, on a
     * ttLocalidad reply, replaces listaLocalidades and reloads the three spinners. Other replies
     * and failures append to sb, which this method does not reset, and show through
     * muestraMensajeError with esError false, so accepting finishes the screen.
     */
    private void actualizaLocalidad() {
        pdialog = new ProgressDialog(ClienteABM.this);
        pdialog.setMessage("Conectando...");
        pdialog.show();
        pdialog.setIndeterminate(true);

        Empresa empresa = manager.obtenerEmpresa();
        String imei = Util.obtenerImei(this.getApplicationContext());

        // The service code comes from the COD_SERVICIO preference, with a fixed default.
        String cod = Util.cargarPreferencia("COD_SERVICIO", "asdplus", mContext);

        PreventaServices fvs = new PreventaServices(mContext);

        String modulo = "loc";

        String pas = empresa.getPas().equals("") ? " " : empresa.getPas();
        Call<String> c = fvs.getServicioPreventa().create(progressInterface.class).comunicarPreventa(
                "saa", "2.1", "actualizar.p", imei, String.valueOf(empresa.getSuc()),
                String.valueOf(empresa.getCvn()), pas, Util.getVersionName(), modulo, cod, " ");

        Util.guardaLogModoTester("Request: " + c.request().toString(), this.empresa, mContext);
        Util.guardaLogModoTester("Request Body: ---", this.empresa, mContext);

        c.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Util.guardaLogModoTester("onResponse: " + response.body(), ClienteABM.this.empresa, mContext);

                if (pdialog != null && pdialog.isShowing()) {
                    pdialog.dismiss();
                }

                String strResponse;
                ErrorVO errorVO;

                if (response.isSuccessful()) {
                    strResponse = response.body();
                    JsonArray jErrores = Util.procesarJson("ttErr", strResponse);
                    JsonArray jLocalidad = Util.procesarJson("ttLocalidad", strResponse);

                    if (jErrores != null && jErrores.isJsonArray() && jErrores.size() > 0) {
                        errorVO = new ErrorVO();
                        errorVO = new Gson().fromJson(jErrores.get(0), ErrorVO.class);
                        sb.append("<BR>");
                        sb.append(errorVO.getDescripcion());
                        sb.append("<BR>");
                        muestraMensajeError(sb, false);

                    } else if (jLocalidad != null && jLocalidad.isJsonArray() && jLocalidad.size() > 0) {
                        if (jLocalidad != null && jLocalidad.isJsonArray() && jLocalidad.size() > 0) {
                            listaLocalidades = new ArrayList<>();
                            for (JsonElement e : jLocalidad) {
                                Localidad localidad = new Gson().fromJson(e, Localidad.class);
                                listaLocalidades.add(localidad);
                            }

                            cargarSpinnerProv();
                            cargarSpinnerLoc();
                            cargarSpinnerSubCanal();
                        }

                    } else {
                        sb.append("<BR>");
                        sb.append(getResources().getString(R.string.error_conexion_host));
                        sb.append("<BR>");
                        muestraMensajeError(sb, false);
                    }
                } else {
                    sb.append("<BR>");
                    sb.append(getResources().getString(R.string.error_conexion_host));
                    sb.append("<BR>");
                    muestraMensajeError(sb, false);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Util.guardaLogModoTester("onFailure: " + t.getMessage(), ClienteABM.this.empresa, mContext);

                if (pdialog != null && pdialog.isShowing()) {
                    pdialog.dismiss();
                }

                String strError = t.getMessage();
                sb.append("<BR>");
                sb.append(getResources().getString(R.string.error_conexion_host));
                sb.append("<BR>");
                muestraMensajeError(sb, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The database manager is recreated if it was lost, before any QR data is written into the
        // form.
        checkDatabaseManager();

        if (qrRespuesta != null && !qrRespuesta.equals("")) {
            parsearRespuestaQR();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with the registration in onCreate; a failure is only printed.
            this.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses a "name || address || id" payload. HTML wrapper tags are removed, the text is split
     * on "||", and missing fields become empty. The address yields locality, province, postal
     * code, number and street; for example, "CALLE UNO 742 PUEBLO (CP 5000) REGION" gives
     * "PUEBLO", "REGION", "5000", "742" and "CALLE UNO".
     */
    private void parsearRespuestaQR() {
        System.out.println(qrRespuesta);
        String nombre = "";
        String domicilio = "";
        String identificacion = "";
        String altura = "";
        String calle = "";


        qrRespuesta = qrRespuesta.replace("<html>", "");
        qrRespuesta = qrRespuesta.replace("</html>", "");

        // The regex matches the literal two-character separator "||".
        String[] datos = qrRespuesta.trim().split("\\|\\|");

        nombre = datos[0].trim();
        domicilio = datos.length > 1 ? datos[1].trim() : "";
        identificacion = datos.length > 2 ? datos[2].trim() : "";

        // All address parts come from the second field. The locality is shown first, and provincia
        // is then taken from the text after the last ")" for the spinner search below.
        strLocalidad = traerDatoLocalidad(domicilio);
        autoCompleteLocalidades.setText(strLocalidad);
        provincia = traerDatoProv(domicilio);

        codigopostal = traerCodPostal(domicilio);
        codigopostal = codigopostal.trim();

        // If number extraction fails, both street and number are left empty.
        try {
            altura = traerNumero(domicilio);
            calle = traerCalle(domicilio, altura);
        } catch (Exception e) {
            altura = "";
            calle = "";
        }


        identificacion = identificacion.equals("") ? "" : identificacion;

        // An empty province skips the spinner search, since every label contains "".
        if (!provincia.isEmpty()) {
            setearProvinciaLocalidad();
        }

        edtCalle.setText(calle.trim());
        edtAltura.setText(altura.trim());
        edtNombre.setText(nombre.trim());
        edtNumero.setText(identificacion.trim());


        // Cleared so the next onResume does not parse the same payload again.
        qrRespuesta = null;
    }

    /**
     * Returns the text before the first occurrence of the number. An empty number matches at 0 and
     * gives "", and a number not in the text also gives "".
     */
    private String traerCalle(String domicilio, String numero) {
        String calle = "";
        int index = domicilio.indexOf(numero);
        if (index != -1)
            calle = domicilio.substring(0, index);

        return calle.trim();
    }

    /**
     * Collects the first run of digits and stops at whitespace after it. Other characters inside
     * the run are skipped, so "12-34 X" gives "1234".
     */
    private String traerNumero(String domicilio) {
        StringBuilder numeros = new StringBuilder();
        boolean contieneNumeros = false;

        char[] caracteres = domicilio.toCharArray();
        for (char caracter : caracteres) {
            if (Character.isDigit(caracter)) {
                numeros.append(caracter);
                contieneNumeros = true;
            } else if (contieneNumeros && Character.isWhitespace(caracter)) {
                break; // Se rompe el ciclo cuando se encuentra un espacio después de una secuencia de números
            }
        }

        return numeros.length() > 0 ? numeros.toString() : "";
    }

    /**
     * Takes the text of qrRespuesta between its last "|" and its first "(", then joins words up to
     * and including the first numeric word. For example, "... || CALLE UNO 742 PUEBLO (CP" gives
     * "CALLE UNO 742". If the last "|" comes after the "(", it returns "".
     */
    private String traerDomicilio() {

        String sinNombre = "";
        String dom = "";
        try {
            sinNombre = qrRespuesta.substring(qrRespuesta.lastIndexOf("|") + 1, qrRespuesta.indexOf("("));
        } catch (Exception e) {
            return sinNombre;
        }

        String[] palabras = null;
        try {
            palabras = sinNombre.split("[ .,;?!¡¿'\"\\[\\]]+");

            for (int i = 0; i < palabras.length; i++) {
                System.out.println(palabras[i]);
                dom += " " + palabras[i];
                if (palabras[i].matches("\\d+(?:\\.\\d+)?")) {
                    break;
                }
            }
        } catch (Exception e) {
            dom = sinNombre;
        }

        return dom.trim();

    }
    /**
     * Returns the trimmed text after the last ")". Without a ")", lastIndexOf gives -1, so the
     * whole address is returned.
     */
    private String traerDatoProv(String domicilio) {

        String provincia = "";
        try {
            provincia = domicilio.substring(domicilio.lastIndexOf(")") + 1);
            provincia = provincia.trim();
        } catch (Exception e) {

        }

        return provincia;
    }
    /**
     * Takes the text before the last "(" and keeps only the words after the last numeric word. For
     * example, "CALLE UNO 742 PUEBLO " gives "PUEBLO". Without a "(", the substring throws and ""
     * is returned.
     */
    private String traerDatoLocalidad(String domicilio) {

        String localidad = "";
        try {
            localidad = domicilio.substring(domicilio.lastIndexOf("|") + 1, domicilio.lastIndexOf("("));

            String[] palabras = localidad.split("[ .,;?!¡¿'\"\\[\\]]+");
            localidad = "";

            for (int i = 0; i < palabras.length; i++) {
                System.out.println(palabras[i]);
                localidad += " " + palabras[i];
                if (palabras[i].matches("\\d+(?:\\.\\d+)?")) {
                    localidad = "";
                }
            }
        } catch (Exception e) {

        }

        return localidad.trim();
    }

    /**
     * Takes the text between the last "(" and the last ")" and removes the parentheses, "CP" and
     * "C.P."; for example, "(CP 5000)" gives "5000". If either mark is missing, it returns "".
     */
    private String traerCodPostal(String domicilio) {

        String cod = "";
        try {
            cod = domicilio.substring(domicilio.lastIndexOf("("), domicilio.lastIndexOf(")"));
            cod = cod.replace("(", "").trim();
            cod = cod.replace(")", "").trim();
            cod = cod.replace("CP", "").trim();

            cod = cod.replace("C.P.", "").trim();
        } catch (Exception e) {

        }

        return cod.trim();
    }

    /**
     * Returns the text between the first and last "|" of qrRespuesta with dashes removed; for
     * example, "A|12-34-5|B" gives "12345".
     */
    private String traerDatoCUIT() {

        String dato = "";
        try {
            dato = qrRespuesta.substring(qrRespuesta.indexOf("|") + 1, qrRespuesta.lastIndexOf("|"));
            dato = dato.trim();
            dato = dato.replace("-", "");
            dato = dato.trim();
        } catch (Exception e) {

        }

        return dato;
    }

    /**
     * No break, so the last province whose label contains provincia is selected.
     */
    private void setearProvinciaLocalidad() {
        for (int i = 0; i <= spProvincia.getCount() - 1; i++) {
            if (spProvincia.getItemAtPosition(i).toString().indexOf(provincia) != -1) {
                spProvincia.setSelection(i);
            }
        }
    }

    /**
     * Removes the given pieces, the parentheses and the "CP" and "C.P." marks from dom, trimming
     * after each step.
     */
    private String limpiarDomicilio(String dom, String sexto, String quinto, String quinto1) {

        String datolimpio = "";

        try {
            datolimpio = dom.replace(sexto, "").trim();
            datolimpio = datolimpio.replace("(", "").trim();
            datolimpio = datolimpio.replace("CP", "").trim();
            datolimpio = datolimpio.replace("C.P.", "").trim();
            datolimpio = datolimpio.replace(quinto, "").trim();
            datolimpio = datolimpio.replace(")", "").trim();
            datolimpio = datolimpio.replace(quinto1, "").trim();
        } catch (Exception e) {

        }


        return datolimpio;
    }

    /**
     * Returns the content of the first table cell of qrRespuesta and removes everything up to that
     * cell's closing tag from the shared static field.
     */
    private String traerDato() {

        String dato = "";
        try {

            dato = qrRespuesta.substring(qrRespuesta.indexOf("<td>") + 4, qrRespuesta.indexOf("</td>"));
            dato = dato.trim();

            qrRespuesta = qrRespuesta.substring(qrRespuesta.indexOf("</td>") + 5);
            qrRespuesta = qrRespuesta.trim();

        } catch (Exception e) {

        }

        return dato;

    }

    /**
     * Strips the HTML wrapper from qrRespuesta, which changes the shared field, and returns the
     * text before the first "|".
     */
    private String traerRazonSocial() {

        String razonsocial = "";
        try {

            qrRespuesta = qrRespuesta.replace("<html>", "");
            qrRespuesta = qrRespuesta.replace("</html>", "");

            razonsocial = qrRespuesta.substring(0, qrRespuesta.indexOf("|"));

        } catch (Exception e) {

        }


        return razonsocial;
    }

    private void checkDatabaseManager() {
        try {
            // If the database manager is null, then create it.
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Without camera permission it asks with request code 1, and onRequestPermissionsResult opens
     * the reader once granted.
     */
    public void verifyPermissions() {
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS,
                    1
            );
        } else {
            // already have camera permission
            Intent i = new Intent(this, DecoderQRActivity.class);
            startActivity(i);
        }
    }

    /**
     * A null context or permission array counts as granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] perms, int[] results) {
        // The request code is not checked; only the first result matters, and the camera is the
        // only permission requested here.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(this, DecoderQRActivity.class);
            startActivity(i);
        }
    }

    /**
     * Rules: an empty phone field fails, and no country parameters means it passes. For each
     * parameter of the company's country, valor reads "prefixLength|prefixes|totalLength". For
     * example, "3|351,341|10" accepts "3511234567". A malformed parameter fails at once. If
     * nothing matches, telefonoFueraDeFormato is set and the phone is still accepted.
     */
    private boolean validarCamposTel(String tel) {
        // The parameter list is loaded before the empty check. The empty-field error always goes
        // to edtFijo, but validarCampos only calls this with non-empty text.
        List<ParametrosXPais> arrParamxPais = new ArrayList<>();

        arrParamxPais = manager.obtenerTodosParametroXPais();
        if (tel.isEmpty()) {
            edtFijo.setError("Completar el campo teléfono.");
            return false;
        }

        if (arrParamxPais.isEmpty())
            return true;

        Empresa empresa = manager.obtenerEmpresa();

        for (ParametrosXPais entP : arrParamxPais) {
            // Entries for other countries are skipped.
            if (!entP.getIdPais().equals(empresa.getPai()))
                continue;

            try {
                String[] atributos = entP.getValor().trim().trim().split("\\|");
                String[] arrPrefijos = atributos[1].split(",");

                Boolean tieneValor = false;
                for (int i = 0; i < arrPrefijos.length; i++) {
                    // The prefix length is parsed again for each prefix; a non-numeric length
                    // throws and the phone fails.
                    int cantInicial = Integer.parseInt(atributos[0].trim());
                    if (tel.length() >= cantInicial) {
                        String prefijo = tel.substring(0, cantInicial);

                        if (prefijo.equals(arrPrefijos[i].trim())) {
                            tieneValor = true;
                            break;
                        }
                    }
                }

                // The length is compared as text, so "10" matches String.valueOf(10). An entry
                // with a matching prefix but a different length moves on to the next entry.
                if (tieneValor && String.valueOf(tel.length()).equals(atributos[2].trim()))
                    return true;

            } catch (Exception e) {
                return false;
            }
        }

        // Reached when no entry matched: the phone passes, but the flag tells validarCampos to
        // show the format error.
        telefonoFueraDeFormato = true;
        return true;
    }

    /**
     * ASCII letters only; accented letters are not letters here.
     */
    private boolean esLetra(char c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    /**
     * ASCII digits only, unlike Character.isDigit, which also accepts other scripts.
     */
    private boolean esNumero(char c) {
        return c >= '0' && c <= '9';
    }
}
