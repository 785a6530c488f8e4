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

/**
 * Screen state for a client record: personal and address fields, visit and delivery days, route,
 * and location. Many fields are static, so their values are shared by every instance in the
 * process.
 */
public class ClienteABM extends Actividad {

    static final int DATE_DIALOG_ID = 999;
    public static String TAG=ClienteABM.class.getCanonicalName();
    public static String qrRespuesta;
    public static Boolean isQRReading;
    /**
     * These start empty, not null, so string joins and comparisons work before any locality is
     * chosen.
     */
    public static String localidad = "", codigopostal = "", provincia = "";
    private static String PERMISSIONS[]={Manifest.permission.CAMERA};

    public static String idProvincia;
    public static String idProvinciaerp = "";

    //CUSTOM AUTOCOMPLETE LOCALIDADES
    // your adapter
    public CustomAdapterLocalidades adapterLocalidades;
    // AutoComplete Text field
    public  InstantAutoComplete autoCompleteLocalidades;
    // Broadcast receiver
    public BroadcastReceiver broadcastReceiver;
    public ProgressDialog pdialog;
    public static List<chess.vendo.dao.Cliente> listaClientes;
    public static List<chess.vendo.dao.Cliente> clientesExistentes;
    String strLocalidad = "";
    private CustomAdapterDiaVisita customAdapterDiaVisita;

    private LinearLayout datos_peru_age, mas_datos_peru, lnVencimiento;
    CheckBox cbLicAlcohol, cb_age, cb_exb, ch_visita_lu, ch_visita_ma, ch_visita_mi,
            ch_visita_ju, ch_visita_vi, ch_visita_sa, ch_visita_do;
    private CheckBox
            ch_visita_lu_entrega, ch_visita_ma_entrega,
            ch_visita_mi_entrega, ch_visita_ju_entrega, ch_visita_vi_entrega, ch_visita_sa_entrega, ch_visita_do_entrega;
    TextView tvNombrePersona, tv_ruta_sele;
    EditText edtNombre, edtFantasia, edtVencimiento, edtCalle, pdvApellidoPatInput, edtAltura,
            pdvApellidoMatInput, edtEmail, edtPiso, edtCelular, edtFijo, edtNumero;
    RadioGroup rg_condPago;

    Spinner spCategoria, spSubCanal, spIdentificacion, spProvincia,
            spTipoPersona, sp_semana, sp_cada, sp_rutas;

    private TextView tv_personaliza_visita_alerta, tv_cada_entrega;
    private int cadaSele;
    private Rutas rutaSele;
    private ImageView imv_direccion;

    VendedorVO vendedorVO;

    private ProgressBar pr_ubicacion_actual;
    private String backupCalle, backupAltura, aux_date_text_detalle = "";
    private boolean isDni = false;
    private boolean modificarCli;
    private int codCli = 0;
    boolean mensaje1 = false;
    int CondPago = 2;
    private int codSubCanal;
    private String strIDC = "", strCat = "";
    StringBuilder sb = new StringBuilder();
    chess.vendo.dao.Cliente clienteSrv = null;
    Empresa empresa;
    private int idClienteInterno = 0;

    private DiaVisita diaSele;
    private TextView tv_semana_actual;
    private TextView tv_ruta_sele_entrega;
    private TextView tv_semana_entrega;
    private Dialog dialogDiaEntrega;
    private List<Integer> listaSemana = new ArrayList<Integer>();
    private List<Integer> listaCada = new ArrayList<Integer>();
    private int semanaSele;
    private ImageButton imbQr;
    private LinearLayout ln_personaliza_visita, ln_entrega_main, ln_semana_actual, ln_geoposicionar, ln_ubicacion_actual,
            ln_personaliza_visita_sele, ln_personaliza_visita_alerta;

    private String idCliente;
    private String edtNombreIn, edtfantasia, edtVencimientoIn, edtCalleIn,
            edtAlturaIn, edtPisoIn, edtEmailIn,edtCelularIn, edtFijoIn, edtNumeroIn,
            spCategoriaIn, spIdentificacionIn;

    private List<Rutas> listaRutas;
    private DatabaseManager manager;
    private Context mContext;
    private int idRutasele;
    private int year, month, day;
    TextView pdvTitle;
    private Button sendPdv;
    private LinearLayout pdvRutaContainer;
    private chess.vendo.dao.Cliente cliente;
    private chess.vendo.dao.Cliente clienteSel;
    private int itcCliente;

    private int idLocalidad;

    private LinearLayout ln_main;
    private FusedLocationProviderClient fusedLocationClient;
    private float lat, lng;
    private Location userlocation;
    private List<SubCanalDAO> listaSubCanal;
    private List<Localidad> listaLocalidades;
    private List<Provincia> listaProvincias;
    /**
     * This has the same value, 999, as DATE_DIALOG_ID.
     */
    private final int AUTOCOMPLETE_REQUEST_CODE=999;
    /**
     * One token source per activity instance, created with the field and never replaced.
     */
    private final CancellationTokenSource cancellationTokenSource=
            new CancellationTokenSource();

    private ClienteVo ttCliente;
    private Localidad localidadSugerida;

    private String blockCharacterSet = "0123456789,;";
    private InputFilter filter = new InputFilter() {

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // The whole inserted text must occur as a run inside blockCharacterSet to be dropped.
            // A typed "7" or pasted "34" is removed, while "17" is kept because it is not a run of
            // the set. Returning null leaves the input as typed.
            if (source != null && blockCharacterSet.contains("" + source)) {
                return "";
            }
            return null;
        }
    };

    // Accepts only expiry dates that are not earlier than today
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // These fields are updated before validation, so they keep a rejected date too.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            GregorianCalendar calendar = new GregorianCalendar();
            int anioActual = calendar.get(Calendar.YEAR);
            // The +1 matches the month + 1 used on the picked date, so both sides use the same
            // month mapping.
            int mesActual = calendar.get(Calendar.MONTH) + 1;
            int diaActual = calendar.get(Calendar.DAY_OF_MONTH);

            // Both dates go through the same year and month mapping of the Date(int, int, int)
            // constructor, so their order matches the real calendar order. A picked day equal to
            // today compares as 0 and is accepted.
            if (new Date(anioActual, mesActual, diaActual).compareTo(new Date(year, month + 1, day)) > 0) {
                Util.getToast(getString(R.string.debe_seleccionar_una_fecha_posterior_a_la_actual),
                        R.drawable.ic_launcher, ClienteABM.this).show();
            } else {
                // Day and month are not zero-padded and a trailing space is added. For example,
                // day 5 and selectedMonth 2 give "5/3/<year> ".
                aux_date_text_detalle = day + "/" + (month + 1) + "/" + year + " ";
                edtVencimiento.setText(aux_date_text_detalle);
            }
        }
    };
}
