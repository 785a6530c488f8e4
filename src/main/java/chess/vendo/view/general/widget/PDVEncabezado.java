/*
 * Shows a point-of-sale client in a header with a compact strip and a collapsible detail panel,
 * and runs a check-in/check-out visit timer on that header. A caller picks a loadViewData
 * overload; the overloads that take an extra flag set showButtonCheckin or ocultaLLamar and then
 * call the two-argument version. That version stores the client in clienteCargado, rebuilds the
 * check-in state from saved events with setearEstadoCheckin, fills the labels and starts
 * task_visitado to mark whether the client shows up in today's location records. Taps on the
 * check-in area or on the running timer go to ejecutarCheckinOrCheckout, which checks the route
 * and the seller's position, toggles isRunningTimer, saves the event through DatabaseManager,
 * sends unsent events with ServicioEnvioEvento, and starts or stops the one-second Handler loop in
 * runTimer. When the position check fails, a chain of dialogs offers to register the visit with a
 * camera photo instead.
 */
package chess.vendo.view.general.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import chess.vendo.R;
import chess.vendo.clases.TimeDifference;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.EventosSigoDao;
import chess.vendo.dao.LocationDao;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.cliente.activities.ClienteABM;
import chess.vendo.view.general.util.AnimationUtils;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.planunico.activities.Geolocalizacion;
import chess.vendo.view.planunico.activities.ObtenerPosicionActual;
import chess.vendo.view.servicios.ServicioEnvioEvento;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * All view fields are filled by loadViewComponents, which each constructor runs before
 * loadListeners, so the click listeners find their views already assigned when they are attached.
 */
public class PDVEncabezado extends LinearLayout {



    /**
     * Check-in/check-out events of the current client, loaded through DatabaseManager;
     * setearEstadoCheckin and ejecutarCheckinOrCheckout read only element 0, treating it as the
     * latest event.
     */
    private List<EventosSigoDao> checkInOutCliente;

    /**
     * loadViewData sets the visibility of these contact rows; a caller that changes them through
     * these accessors after loading overrides what loadViewData chose.
     */
    public LinearLayout getFullFonoFijoContainer() {
        return fullFonoFijoContainer;
    }

    public void setFullFonoFijoContainer(LinearLayout fullFonoFijoContainer) {
        this.fullFonoFijoContainer = fullFonoFijoContainer;
    }

    public LinearLayout getFullFonoCelularContainer() {
        return fullFonoCelularContainer;
    }

    public void setFullFonoCelularContainer(LinearLayout fullFonoCelularContainer) {
        this.fullFonoCelularContainer = fullFonoCelularContainer;
    }

    public LinearLayout getFullEmailContainer() {
        return fullEmailContainer;
    }

    public void setFullEmailContainer(LinearLayout fullEmailContainer) {
        this.fullEmailContainer = fullEmailContainer;
    }

    /**
     * Photo-location records of the current client; setearEstadoCheckin uses element 0 and a
     * non-empty getFotovisita() to decide that a visit was registered by photo.
     */
    private List<LocationDao> fotoXCheckinCheckoutCliente;
    // Views del panel compacto
    private LinearLayout compactViewContainer;
    private LinearLayout ln_info_cli;
    private LinearLayout ln_visitado;
    private TextView compactComerceName;
    private LinearLayout fullfantasiaContainer;
    private TextView compactAddress;
    private TextView compactCodPdv;
    private TextView fullFrequencyData;
    private TextView visitado;
    private TextView registrar_visitado;

    private VendedorVO vendedor;

    private TextView compactComerceError;
    private TextView tv_visita_checkin;

    //CheckIn
    private LinearLayout ln_checkin;
    private ImageView img_clock;

    private TextView tv_checkinOrCheckout;
    private LinearLayout ln_realizo_visita_foto;
    private TextView tv_realizo_visita_foto;

    /**
     * Set by loadViewDataSetCheckin; loadViewData reads it to show or hide ln_checkin, and
     * setearEstadoCheckin reads it to decide whether the photo hint row is shown.
     */
    private boolean showButtonCheckin = false;
    /**
     * Set by the three-argument loadViewData; when true, the landline row and the call button are
     * hidden after the phone data is applied.
     */
    private boolean ocultaLLamar;



    private LinearLayout bt_checkin;
    private LinearLayout ln_timer_checkin;
    private TextView tv_minutos_checkin;
    private TextView tv_segundos_checkin;

    private LinearLayout ln_visita_checkin;

    /**
     * Client last passed to loadViewData; the check-in listeners, the Registrar Visita link and
     * task_visitado all read it, so each of them needs a prior load.
     */
    private Cliente clienteCargado;
    /**
     * While true, the runTimer loop keeps redrawing the digits every second but stops adding to
     * the count, so the display freezes on the last value.
     */
    private boolean isPaused;
    private TextView tv_status_timer;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * view; runTimer and the checkout branch clear every pending callback with
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    private LinearLayout ln_arrow_info_cli;
    private LinearLayout ln_text_status_timer;


    private LinearLayout fullFonoFijoContainer;
    private LinearLayout fullFonoCelularContainer;
    private LinearLayout fullEmailContainer;

    /**
     * Request code passed to startActivityForResult in takePicture; the photo result comes back to
     * the host activity under this code, not to this view.
     */
    static final int REQUEST_IMAGE_CAPTURE = 10;
    /**
     * When false, loadViewData hides the edit link even if the company allows client edits; it has
     * to be set before loadViewData to matter.
     */
    private boolean isEditaCli = true;

    // Views del panel extendido
    private LinearLayout fullViewContainer;
    private TextView fullPdvCodeData;
    private TextView fullAddressData;
    private TextView fullBusinessData;
    private TextView fullCuitData;
    private TextView fullBranchData;
    private TextView fullPaymentMethodData;
    private TextView fullTaxProfileData;
    private TextView fullFonoFijoData;
    private TextView fullFonoCelularData;
    private TextView fullEmailData;
    private LinearLayout ln_editar;
    private TextView fullBranchName;
    private Button imvTelefono;

    private TextView fullfantasiaData;

    private Cliente pdv;

    private boolean cerca;

    private double dlon_prev = 0.0;
    private double dlat_prev = 0.0;

    private static final String TAG = "PDV ENCABEZADO";


    /**
     * Layout inflated into this view by loadViewComponents.
     */
    public final static int LAYOUT_ID = R.layout.widget_pdv_encabezado;


    // CheckIn Checkout
    private static final String KEY_LAST_TIMESTAMP = "last_timestamp";
    /**
     * Set to true by setearEstadoCheckin when the restored state has no check-in, no check-out and
     * no photo, or when a query returned null; each tap resets it to false.
     */
    private boolean noRealizoCheckinNiCheckout;

    /**
     * The constructors assign it after inflation; setearEstadoCheckin reassigns it from
     * getContext(), and loadViewData fills it when it is still null.
     */
    private Context mContext;


    private Typeface typeface_bold;
    private Typeface typeface_regular;

    /**
     * DatabaseManager instance obtained in loadViewComponents; every query and every saved
     * check-in or check-out event in this view goes through it.
     */
    private DatabaseManager manager;
    /**
     * Client the check-in logic works on; ejecutarCheckinOrCheckout sets it from the tapped
     * client, and setearEstadoCheckin falls back to clienteCargado when it is null.
     */
    private Cliente clienteSel;
    /**
     * The invalid-visit dialog is kept in a field so that cambiarEstadoVisitaPorFoto can dismiss
     * it if it is still on screen.
     */
    private Dialog cdialog;
    /**
     * Set to true when the user picks Registrar con foto in the invalid-visit dialog.
     */
    private boolean registraPorFoto;
    /**
     * Compared with pdv.getPgo() in loadViewData; only CONTADO selects the cash label, and any
     * other value gets the current-account label.
     */
    public final static int CUENTA_CORRIENTE=1;
    public final static int CONTADO=2;

    private LocationListener locationListener;
    private LocationManager locationManager;
    /**
     * Request code for the CALL_PHONE permission request made by the call button.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    private Location currentLocation;
    /**
     * True while a visit is open; each tap that passes the route and location checks flips it, and
     * its new value picks check-in or check-out. setearEstadoCheckin sets it when it restores an
     * open visit, so the next tap closes that visit.
     */
    private boolean isRunningTimer;
    private boolean vieneDeSacarFoto;
    private boolean estadoSacoFoto;

    /**
     * Inflation and listener setup run before mContext is assigned; the listeners read mContext
     * only when clicked, by which time it is set.
     */
    public PDVEncabezado( Context context) {

        super(context);
        loadViewComponents();
        loadListeners();
        mContext = context;
    }

    /**
     * Constructor used when the header is declared in an XML layout; setup runs in the same order
     * as the single-argument one.
     */
    public PDVEncabezado(Context context, AttributeSet attrs) {

        super(context, attrs);
        loadViewComponents();
        loadListeners();
        mContext = context;
    }

    /**
     * Looks up every child view, changes the branch caption for one company setting, and attaches
     * the Registrar Visita link listener. Data is not loaded here; that waits for loadViewData.
     */
    private void loadViewComponents() {


        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so the findViewById calls below search this header's own subtree.
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this);

        // Cargando componentes de panel colapsado
        compactViewContainer = (LinearLayout) findViewById(R.id.compactViewContainer);
        ln_info_cli = (LinearLayout) findViewById(R.id.ln_info_cli);
        ln_visitado = (LinearLayout) findViewById(R.id.ln_visitado);

        fullViewContainer = (LinearLayout) findViewById(R.id.fullViewContainer);

        compactComerceName = (TextView) findViewById(R.id.compactComerceName);
        fullfantasiaContainer = (LinearLayout) findViewById(R.id.fullfantasiaContainer);
        compactAddress = (TextView) findViewById(R.id.compactAddress);
        compactCodPdv = (TextView) findViewById(R.id.compactCodPdv);
        fullFrequencyData = (TextView) findViewById(R.id.fullFrequencyData);
        visitado = (TextView) findViewById(R.id.visitado);
        registrar_visitado = (TextView) findViewById(R.id.registrar_visitado);
        ln_info_cli= (LinearLayout) findViewById(R.id.ln_info_cli);
        ln_checkin = (LinearLayout) findViewById(R.id.ln_checkin);
        img_clock = (ImageView) findViewById(R.id.img_clock);
        tv_checkinOrCheckout = (TextView) findViewById(R.id.tv_checkinOrCheckout);
        ln_realizo_visita_foto = (LinearLayout) findViewById(R.id.ln_realizo_visita_foto);
        tv_realizo_visita_foto = (TextView) findViewById(R.id.tv_realizo_visita_foto);

        bt_checkin = (LinearLayout) findViewById(R.id.bt_checkin);
        ln_timer_checkin = (LinearLayout) findViewById(R.id.ln_timer_checkin);
        tv_minutos_checkin = (TextView) findViewById(R.id.tv_minutos_checkin);
        tv_segundos_checkin= (TextView) findViewById(R.id.tv_segundos_checkin);

        ln_visita_checkin= (LinearLayout) findViewById(R.id.ln_visita_checkin);
        tv_visita_checkin= (TextView) findViewById(R.id.tv_visita_checkin);

        ln_arrow_info_cli= (LinearLayout) findViewById(R.id.ln_arrow_info_cli);

        ln_text_status_timer= (LinearLayout) findViewById(R.id.ln_text_status_timer);


        fullFonoFijoContainer = (LinearLayout) findViewById(R.id.fullFonoFijoContainer);
        fullFonoCelularContainer = (LinearLayout) findViewById(R.id.fullFonoCelularContainer);
        fullEmailContainer = (LinearLayout) findViewById(R.id.fullEmailContainer);


        tv_status_timer = (TextView) findViewById(R.id.tv_status_timer);


        // Cargando componentes de panel extendido
        fullPdvCodeData = (TextView) findViewById(R.id.fullPdvCodeData);
        fullAddressData = (TextView) findViewById(R.id.fullAddressData);
        fullBusinessData = (TextView) findViewById(R.id.fullBusinessData);
        fullCuitData = (TextView) findViewById(R.id.fullCuitData);
        fullBranchData = (TextView) findViewById(R.id.fullBranchData);
        fullPaymentMethodData = (TextView) findViewById(R.id.fullPaymentMethodData);
        fullTaxProfileData = (TextView) findViewById(R.id.fullTaxProfileData);
        fullFonoFijoData = (TextView) findViewById(R.id.fullFonoFijoData);
        fullFonoCelularData = (TextView) findViewById(R.id.fullFonoCelularData);
        fullEmailData = (TextView) findViewById(R.id.fullEmailData);
        ln_editar = (LinearLayout) findViewById(R.id.ln_editar);
        fullBranchName = (TextView) findViewById(R.id.fullBranchName);
        imvTelefono = (Button) findViewById(R.id.imvFijoData);
        compactComerceError = (TextView) findViewById(R.id.compactComerceError);
        fullfantasiaData=(TextView) findViewById(R.id.fullfantasiaData);

        // The manager is obtained here so the company query below and every later method share the
        // same instance.
        manager = DatabaseManager.getInstance(mContext);

        Empresa empresa = manager.obtenerEmpresa();

        if(empresa!=null){

            // When the company's getPai() equals "10" the branch caption becomes Segmento; with
            // any other value, or with no company row, the caption from the layout stays.
            if(empresa.getPai() != null && empresa.getPai().equals("10")){
                fullBranchName.setText("Segmento");
            }
        }

        // The link only acts in the NO VISITADO state, which task_visitado.onPostExecute sets;
        // taps while the label shows VISITADO or NO GEOLOCALIZADO do nothing.
        registrar_visitado.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(visitado.getText().toString().equals("NO VISITADO")){

                    // The client code travels to ObtenerPosicionActual in the CLI extra.
                    Intent posicionActual = new Intent( mContext, ObtenerPosicionActual.class);
                    // Needs clienteCargado, which loadViewData sets. The link is only made visible
                    // after that load has started task_visitado.
                    posicionActual.putExtra("CLI", clienteCargado.getCli());
                    mContext.startActivity(posicionActual);
                }
            }
        });
    }


    /**
     * Rebuilds the check-in control from stored data when a client is loaded. It stops early for
     * clients without a system code, then applies the route rule, reads the first event and the
     * first photo record, and picks one of four states: a finished visit with its duration, an
     * open visit with the timer resumed, a visit registered by photo, or nothing done yet. Any
     * exception is logged at debug level and the control keeps whatever state it had.
     */
    private void setearEstadoCheckin() {


        try {

        // The assignment inside the argument list refreshes mContext from getContext() before the
        // serialized seller preference is read with it.
        vendedor = (VendedorVO) Util.cargarPreferenciaObjetoSerializado( "vendedor", mContext = getContext(), VendedorVO.class );


            // A client code that is null, empty or "0" belongs to a client not yet in the system,
            // so no check-in state is restored for it; the same test follows for clienteCargado.
            if(clienteSel != null && (clienteSel.getCli() == null || clienteSel.getCli().equals("") || clienteSel.getCli().equals("0"))){
                return;
            }
            if(clienteCargado != null && (clienteCargado.getCli() == null || clienteCargado.getCli().equals("") || clienteCargado.getCli().equals("0"))){
                return;
            }

            // Only when no client was set by a tap does the loaded client become the one the
            // check-in logic works on.
            if(clienteSel == null ){
                if(clienteCargado != null ){
                    clienteSel = clienteCargado;
                }
            }

            boolean clienteFueraDeRuta = true;
            // A null Boolean here, or a null seller from obtenerVendedorVO, throws during unboxing
            // or the call and lands in the catch at the end of the method.
            Boolean esDeRutaBoolean = manager.clientesEsdeRuta(clienteSel,mContext);
            clienteFueraDeRuta = !esDeRutaBoolean;

            Boolean vendeFueraRuta = true;
            VendedorVO vendedorVO = manager.obtenerVendedorVO();
            vendeFueraRuta = vendedorVO.isVendeFueraRuta();

            // The condition reduces to "the client is on today's route, or the seller may sell
            // off-route"; in the remaining case the button only gets the disabled background.
            if((!clienteFueraDeRuta) || (clienteFueraDeRuta && vendeFueraRuta)) {

                if(clienteSel != null){
                    checkInOutCliente = manager.obtenerCheckinCheckoutXCliente(clienteSel.getCli());
                    fotoXCheckinCheckoutCliente = manager.obtenerFotoLocationXCheckinOutXCliente(clienteSel.getCli());


                }
                // A null from either query is treated the same as having no activity for this
                // client.
                if(checkInOutCliente != null && fotoXCheckinCheckoutCliente != null){

                    // Only the first event counts, and an empty timestamp string counts as absent,
                    // just like null.
                    boolean existeCheckin = checkInOutCliente.size() > 0 // Verificar si la lista no está vacía
                            && checkInOutCliente.get(0).getFecHoraCheckin() != null
                            && !checkInOutCliente.get(0).getFecHoraCheckin().equals("");

                    boolean existeCheckout = checkInOutCliente.size() > 0 // Verificar si la lista no está vacía
                            && checkInOutCliente.get(0).getFecHoraCheckout() != null
                            && !checkInOutCliente.get(0).getFecHoraCheckout().equals("");

                    boolean existeFotoCheckin =  fotoXCheckinCheckoutCliente.size() > 0 && fotoXCheckinCheckoutCliente.get(0).getFotovisita() != null
                            && !fotoXCheckinCheckoutCliente.get(0).getFotovisita().equals("");

                    //Último evento con CheckIn y CheckOut
                    if (existeCheckin && existeCheckout ) {

                        // Finished visit: the summary row is shown, the timer hidden, and the
                        // check-in area is made non-clickable and disabled.
                        ln_checkin.setVisibility(View.VISIBLE);
                        ln_timer_checkin.setVisibility(View.GONE);
                        ln_visita_checkin.setVisibility(View.VISIBLE);
                        ln_checkin.setClickable(false);
                        ln_checkin.setEnabled(false);

                        // Pausing makes any runTimer loop still posted stop counting.
                        isPaused = true;

                        Util.guardarPreferencia("KEY_CHECKIN_ACTIVO", "NO", mContext);
                        Util.guardarPreferencia("KEY_CHECKOUT_ACTIVO", "SI", mContext);

                        // For example, if getMinutes() returns 12 and getSeconds() returns 30, the
                        // label reads ULTIMA VISITA: 12' 30'' followed by two spaces and the
                        // event's getFecha() value.
                        TimeDifference timeDiff = Util.calculateTimeDifferenceBetweenDate(Util.convertirStringADate(checkInOutCliente.get(0).getFecHoraCheckin()), Util.convertirStringADate(checkInOutCliente.get(0).getFecHoraCheckout()));
                        int minutes = timeDiff.getMinutes();
                        int seconds= timeDiff.getSeconds();

                        String fecha = checkInOutCliente.get(0).getFecha();

                        tv_checkinOrCheckout.setText("VISITA\nREGISTRADA");

                        tv_visita_checkin.setText("ULTIMA VISITA: "+minutes+"'"+" "+seconds+"''"+"  "+ fecha);


                        bt_checkin.setClickable(false);
                        img_clock.setImageDrawable(mContext.getResources().getDrawable(
                                R.drawable.baseline_check_circle_white_36dp));
                        bt_checkin.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.rounded_primary_claro2_border_30));

                    } else if (existeCheckin && !existeCheckout){

                        // Open visit: the time from the stored check-in to now seeds the timer, so
                        // it resumes where it would have been. If getMinutes() is 5 and
                        // getSeconds() is 7, runTimer starts its count at 307 seconds and shows
                        // 05:07.
                        TimeDifference timeDiff = Util.calculateTimeDifferenceBetweenDate(Util.convertirStringADate(checkInOutCliente.get(0).getFecHoraCheckin()), new Date());
                        int minutes = timeDiff.getMinutes();
                        int seconds= timeDiff.getSeconds();

                        ln_checkin.setClickable(true);

                        isPaused = false;
                        // Setting isRunningTimer here means the next valid tap flips it to false,
                        // which sends that tap to the check-out branch.
                        isRunningTimer = true;

                        Util.guardarPreferencia("KEY_CHECKIN_ACTIVO", "SI", mContext);
                        Util.saveCurrentTimestampAsString("PREF_FECHA_CHECKIN", "KEY_LAST_TIMESTAMP", mContext);


                        img_clock.setImageDrawable(mContext.getResources().getDrawable(
                                R.drawable.baseline_alarm_on_white_36dp));
                        bt_checkin.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.rounded_primary_border_30));

                        tv_checkinOrCheckout.setGravity(Gravity.CENTER);
                        tv_checkinOrCheckout.setText("CHECK OUT");

                        img_clock.setImageDrawable(mContext.getResources().getDrawable(
                                R.drawable.baseline_alarm_on_white_36dp));

                        ln_timer_checkin.setVisibility(View.VISIBLE);
                        ln_checkin.setVisibility(View.GONE);


                        // runTimer clears any earlier loop before starting, so a repeated load
                        // does not leave two timers running.
                        runTimer(minutes,seconds);
                        Log.d(TAG, "setearEstadoCheckin - tieneCheckin && !tieneCheckout - "+ new Date().toString());
                    } else if (!existeCheckin && !existeCheckout && existeFotoCheckin){
                        // Photo registered without check-in: the hint row is shown only when the
                        // caller asked for the check-in button.
                        if(showButtonCheckin){
                            ln_realizo_visita_foto.setVisibility(View.VISIBLE);
                        }else {
                            ln_realizo_visita_foto.setVisibility(View.GONE);
                        }
                        tv_realizo_visita_foto.setText("Para realizar correctamente el check-in presione el botón VISITA REGISTRADA POR FOTO.");

                        cambiarEstadoVisitaPorFoto();

                    } else {
                        // None of the three conditions matched: the control keeps its layout state
                        // and only the flag records it.
                        noRealizoCheckinNiCheckout = true;
                    }
                }else{
                    noRealizoCheckinNiCheckout = true;
                }
            } else {
                // Off-route client and a seller not allowed to sell off-route: the button looks
                // disabled, but the click listener stays attached, and a tap then shows the
                // off-route toast.
                bt_checkin.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.rounded_primary_disabled_border_30));
            }
        }catch (Exception e){
            // Failures are only logged; the control stays as the layout or an earlier call left
            // it.
            Log.d(TAG, "KEY_CHECKIN_ACTIVO: "+ e);

        }


    }

    /**
     * The arrow toggles the detail panel; ln_checkin asks for a check-in and the timer row asks
     * for a check-out. Both pass clienteCargado, so they need a prior loadViewData.
     */
    private void loadListeners(){
        ln_arrow_info_cli.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switchView();
            }
        });

        // esCheckin true; whether a check-in really happens is decided inside from isRunningTimer
        // after it is flipped.
        ln_checkin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ejecutarCheckinOrCheckout(true, clienteCargado);
            }
        });

        ln_timer_checkin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ejecutarCheckinOrCheckout(false, clienteCargado);
            }
        });
    }

    /**
     * Handles a tap on the check-in area or on the timer. It applies the route rule, closes every
     * pending unsent check-out, then requires the client to have a map position and the seller to
     * pass the location check before flipping isRunningTimer. The check-in branch runs only when
     * esCheckin is true and the flipped value is true; every other combination closes the visit.
     * For example, a tap on the timer while a visit is open flips true to false and records the
     * check-out.
     */
    private void ejecutarCheckinOrCheckout(boolean esCheckin, Cliente cli){

        this.clienteSel = cli;
        noRealizoCheckinNiCheckout = false;
        vendedor = (VendedorVO) Util.cargarPreferenciaObjetoSerializado( "vendedor", mContext, VendedorVO.class );

        boolean clienteFueraDeRuta = true;
        Boolean esDeRutaBoolean = manager.clientesEsdeRuta(clienteSel,mContext);
        clienteFueraDeRuta = !esDeRutaBoolean;

        Boolean vendeFueraRuta = true;
        VendedorVO vendedorVO = manager.obtenerVendedorVO();
        vendeFueraRuta = vendedorVO.isVendeFueraRuta();

        // Off-route client for a seller who may not sell off-route: only a toast is shown, no
        // event is saved and isRunningTimer is left as it was.
        if (clienteFueraDeRuta && !vendeFueraRuta) {
            Toast.makeText(mContext, " El cliente no pertenece a la ruta de visita de hoy. No requiere realizar check-in.", Toast.LENGTH_LONG).show();
        } else{

            // While a visit is open, the position result is replaced by true so the visit can
            // always be closed.
            boolean geolocalizacionValida = Util.compararUbicacionActualVendedorConCliente(clienteSel, mContext);
            if(isRunningTimer){
                geolocalizacionValida = true; //Se ignora la geolocalización si está ejecutando una visita y aprieta cualquier botón de check-in o check-out.
            }
            List<EventosSigoDao> eventosCheckoutNoEnviados = manager.obtenerTodosCheckoutPendientesNoEnviados(); //Se obtienen todos los checkout pendientes de enviar.
            for (EventosSigoDao eventosSigoDao : eventosCheckoutNoEnviados) { //Se genera una fecha de checkout para el evento
                // Each pending event is stamped with the current time and saved before the current
                // client is processed, so this runs even when the checks below stop the tap.
                eventosSigoDao.setFecHoraCheckout(Util.convertirFecha_DateAString_2DDMMYY(new Date()));
                manager.creaOmodificaEvento(eventosSigoDao);
            }

            // A latitude of exactly 0 is taken as "no map position"; the user is offered to
            // geolocate the client and no check-in or check-out happens.
            if(clienteSel.getLat() == 0 ){
                mostrarMsjNoGeolocalizado();
            }else{

                if(geolocalizacionValida) { // Comprobando si la ubicación actual del vendedor está en un rango de 250m de la ubicación del cliente seleccionado

                    // Reloaded here so the check-out branch reads the check-in time saved by the
                    // earlier check-in.
                    checkInOutCliente = manager.obtenerCheckinCheckoutXCliente(clienteSel.getCli());

                    // The flip happens only after the position check passes, so a rejected tap
                    // leaves the open or closed state unchanged.
                    isRunningTimer = !isRunningTimer;

                    // Check-in branch: the timer row replaces the check-in area, check-in is
                    // marked active in the preferences and the clock starts from zero.
                    if (esCheckin && isRunningTimer) {

                        ln_checkin.setClickable(true);

                        isPaused = false;

                        ln_realizo_visita_foto.setVisibility(View.GONE);

                        Util.guardarPreferencia("KEY_CHECKIN_ACTIVO", "SI", mContext);
                        Util.guardarPreferencia("KEY_CHECKOUT_ACTIVO", "NO", mContext);

                        String fechaHoy = Util.convertirFecha_DateAString_2DDMMYY(new Date());
                        Util.saveCurrentTimestampAsString("PREF_FECHA_CHECKIN", "KEY_LAST_TIMESTAMP", mContext);


                        img_clock.setImageDrawable(mContext.getResources().getDrawable(
                                R.drawable.baseline_alarm_on_white_36dp));
                        bt_checkin.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.rounded_primary_border_30));

                        tv_checkinOrCheckout.setGravity(Gravity.CENTER);
                        tv_checkinOrCheckout.setText("CHECK OUT");

                        ln_timer_checkin.setVisibility(View.VISIBLE);
                        ln_checkin.setVisibility(View.GONE);

                        Toast.makeText(mContext, "Comenzó el tiempo de visita", Toast.LENGTH_SHORT).show();

                        // Starts the count at 00:00; runTimer first removes any callbacks still
                        // pending on the handler.
                        runTimer(0, 0);

                        // The check-in event is saved with today's date string before the unsent
                        // events are read, and the send runs on AsyncTask's thread pool instead of
                        // the UI thread.
                        manager.guardarEventoCheckin(clienteSel.getCli(), fechaHoy);

                        List<EventosSigoDao> eventosSNoEnviados = manager.obtenerEventosNoEnviados();
                        ServicioEnvioEvento servicioEnvioEvento = new ServicioEnvioEvento(eventosSNoEnviados,manager, mContext);
                        servicioEnvioEvento.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                    } else {

                        // Check-out branch: the check-in area comes back as a disabled summary,
                        // and the timer row and photo hint are hidden.
                        ln_checkin.setVisibility(View.VISIBLE);
                        ln_realizo_visita_foto.setVisibility(View.GONE);
                        ln_timer_checkin.setVisibility(View.GONE);
                        // Clears the reposting runnable of runTimer; without it the hidden timer
                        // would keep ticking every second.
                        handler.removeCallbacksAndMessages(null);
                        ln_visita_checkin.setVisibility(View.VISIBLE);
                        ln_checkin.setClickable(false);
                        ln_checkin.setEnabled(false);

                        isPaused = true;

                        Util.guardarPreferencia("KEY_CHECKIN_ACTIVO", "NO", mContext);
                        Util.guardarPreferencia("KEY_CHECKOUT_ACTIVO", "SI", mContext);

                        String fechaHoy = Util.convertirFecha_DateAString_2DDMMYY(new Date());

                        Util.saveCurrentTimestampAsString("PREF_FECHA_CHECKOUT", "KEY_LAST_TIMESTAMP", mContext);

                        // Duration runs from the reloaded first event's check-in time to now.
                        TimeDifference timeDiff = Util.calculateTimeDifferenceBetweenDate(Util.convertirStringADate(checkInOutCliente.get(0).getFecHoraCheckin()), new Date());
                        int minutes = timeDiff.getMinutes();
                        int seconds= timeDiff.getSeconds();

                        tv_checkinOrCheckout.setText("VISITA\nREGISTRADA");

                        // Unlike the restored summary, this label shows today's date string built
                        // above, not the event's stored date.
                        tv_visita_checkin.setText("ULTIMA VISITA: "+minutes+"'"+" "+seconds+"''"+"  "+ fechaHoy);


                        bt_checkin.setClickable(false);
                        img_clock.setImageDrawable(mContext.getResources().getDrawable(
                                R.drawable.baseline_check_circle_white_36dp));
                        bt_checkin.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.rounded_primary_claro2_border_30));

                        Toast.makeText(mContext, "Visita culminada y registrada", Toast.LENGTH_LONG).show();

                        manager.guardarEventoCheckout(clienteSel.getCli(), fechaHoy);

                        List<EventosSigoDao> eventosSNoEnviados = manager.obtenerEventosNoEnviados();
                        ServicioEnvioEvento servicioEnvioEvento = new ServicioEnvioEvento(eventosSNoEnviados, manager, mContext);
                        servicioEnvioEvento.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }else{
                    // Position check failed with no visit open: the user is offered to register
                    // the visit with a photo.
                    mostrarDialogVisitaInvalida();
                }
            }
        }

    }


    /**
     * Builds a full-screen translucent dialog from the generic two-button layout, hides its main
     * button and the do-not-show-again row, and relabels the two remaining buttons. Accept marks
     * photo registration and opens the photo confirmation; cancel only closes the dialog.
     */
    private void mostrarDialogVisitaInvalida(){
        cdialog = new Dialog( mContext, android.R.style.Theme_Translucent_NoTitleBar );
        cdialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        cdialog.setContentView( R.layout.dialog_btnok_btncancel_generic);
        // Not cancelable, so back or an outside touch does not close it; one of the two buttons
        // has to be chosen.
        cdialog.setCancelable( false );
        TextView tv_titulo_dialog = ( TextView ) cdialog.findViewById( R.id.tv_titulo_dialog );
        tv_titulo_dialog.setText("Visita inválida");
        TextView tv_texto_dialog = ( TextView ) cdialog.findViewById( R.id.tv_texto_dialog );
        tv_texto_dialog.setText(R.string.visita_invalida);

        LinearLayout ln_btn_principal_dialog = ( LinearLayout ) cdialog.findViewById( R.id.ln_btn_principal_dialog );
        LinearLayout ln_no_volver_mostrar_dialog = ( LinearLayout ) cdialog.findViewById( R.id.ln_no_volver_mostrar_dialog );
        ln_btn_principal_dialog.setVisibility(View.GONE);
        ln_no_volver_mostrar_dialog.setVisibility( View.GONE );
        LinearLayout ln_btn_aceptar = (LinearLayout) cdialog.findViewById(R.id.ln_btn_accept);
        TextView tv_btn_aceptar = (TextView) cdialog.findViewById(R.id.tv_btn_accept);
        // The accept button leads to photo registration, and the cancel button is labelled with
        // the dialog's own title text.
        tv_btn_aceptar.setText("Registrar con foto");
        LinearLayout ln_btn_cancelar = (LinearLayout) cdialog.findViewById(R.id.ln_btn_cancel);
        TextView tv_btn_cancelar = (TextView) cdialog.findViewById(R.id.tv_btn_cancel);
        tv_btn_cancelar.setText("Visita inválida");
        TextView tv_btn = (TextView) cdialog.findViewById( R.id.tv_btn );

        ln_btn_aceptar.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View view ) {
                registraPorFoto = true;
                cdialog.dismiss();
                mostrarAlertDialogVisitarPorFoto();

            }
        } );
        ln_btn_cancelar.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View view ) {
                cdialog.dismiss();
            }
        } );
        // Any exception from show() is printed, and the dialog is then simply not shown.
        try {
            cdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Non-cancelable dialog for clients with no map position; Aceptar opens Geolocalizacion for
     * clienteSel and Cancelar only closes it.
     */
    private void mostrarMsjNoGeolocalizado(){
        ColorDialog dialog = new ColorDialog(mContext);
        dialog.setColor(getResources().getColor(R.color.colorPrimary));
        dialog.setTitle("Ups!");
        dialog.setContentText("El cliente que está visitando no tiene determinada una posición en el mapa. ¿Desea Geolocalizarlo? ");
        dialog.setCancelable(false);
        dialog.setPositiveListener("Aceptar", new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                Intent i = new Intent(mContext, Geolocalizacion.class);
                // clienteSel was set by the tap that led here, so the code passed is that of the
                // client being visited.
                i.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                mContext.startActivity(i);
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener("Cancelar", new ColorDialog.OnNegativeListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Keeps the visit timer on screen by posting a runnable that redraws the digits, animates them
     * and reposts itself a second later. Each call first clears all handler callbacks, so only one
     * loop runs at a time.
     */
    private void runTimer(final int initialMinutes,final int initialSeconds) {
        // Held in a one-element array because the anonymous Runnable can only capture final
        // variables, yet must change the count. For example, runTimer(1, 59) starts at 119
        // seconds.
        final int[] seconds = {(initialMinutes * 60) + initialSeconds};
        // Clears every pending message on the handler, not only this timer's runnable.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {

                int minutes = seconds[0] / 60;
                int secs = seconds[0] % 60;
                String time = String.format("%02d:%02d", minutes, secs);


                // The count is drawn before it is incremented: with 119 the first tick shows 01:59
                // and the next shows 02:00; minutes are not capped at 59, so 6000 seconds show
                // 100:00.
                tv_minutos_checkin.setText(String.format("%02d", minutes));
                tv_segundos_checkin.setText(String.format("%02d", secs));

                scaleTextView(tv_minutos_checkin);
                scaleTextView(tv_segundos_checkin);

                // While paused the same value is redrawn and animated each second without
                // advancing.
                if (!isPaused) {
                    seconds[0]++;
                }
                // Reposts itself every second until runTimer starts again or the visit is checked out.
                handler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Scales the text to 120% around its centre over 500 ms and back, 1000 ms in all, which
     * matches the one-second tick of runTimer.
     */
    private void scaleTextView(final TextView textView) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setRepeatCount(1); // 1 means scale up and then scale back down
        scaleAnimation.setRepeatMode(Animation.REVERSE);

        textView.startAnimation(scaleAnimation);
    }

    /**
     * Asks whether to photograph the point of sale. On SI it needs a camera feature and the CAMERA
     * permission before opening the camera; without the permission it only requests it, so the
     * photo is not taken on that tap. NO does nothing.
     */
    private void mostrarAlertDialogVisitarPorFoto() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom);
        builder.setTitle("Visitar por foto");
        builder.setMessage("Esta opción le aparece disponible porque su GPS está reportando una ubicación superior a 250 metros, que es lo máximo permitido para poder visitar por GPS. ¿Desea tomar una foto al PDV para indicar la visita?");
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The context is cast to Activity for the permission request, so this path needs
                // the view to sit in an Activity context; the permission result goes to that
                // activity.
                if (hasCameraSupport()) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        takePicture();
                    } else {
                        ActivityCompat.requestPermissions((Activity) mContext, permissions, requestCode);
                    }
                } else {
                    Toast.makeText(mContext, R.string.ocurrio_algun_error_al_acceder_a_la_camara, Toast.LENGTH_LONG).show();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The only permission requested from the photo confirmation.
     */
    private String[] permissions = new String[] { Manifest.permission.CAMERA };

    /**
     * Code 200 differs from REQUEST_PHONE_CALL (1) and REQUEST_IMAGE_CAPTURE (10), which lets the
     * activity's callbacks tell the requests apart.
     */
    int requestCode = 200;

    /**
     * FEATURE_CAMERA_ANY is true for any front, back or external camera.
     */
    public boolean hasCameraSupport() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**Abrir la camara para tomar una foto**/
    private void takePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no installed app handles ACTION_IMAGE_CAPTURE the method returns without any
        // message; otherwise the photo comes back to the host activity under
        // REQUEST_IMAGE_CAPTURE.
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            ((Activity)mContext).startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }


    /**
     * Puts the button into the registered-by-photo look: smaller left-aligned three-line text,
     * camera icon, the disabled background, and bt_checkin no longer clickable. It is called from
     * setearEstadoCheckin and can also be called from outside because it is public.
     */
    public void cambiarEstadoVisitaPorFoto() {
        if(cdialog != null && cdialog.isShowing()){
            cdialog.dismiss();
        }

        // Records that the visit was registered by photo.
        estadoSacoFoto = true;

        tv_checkinOrCheckout.setGravity(Gravity.START);
        // The label is reduced to 11sp for the three-line text and stays that size, since nothing
        // in this view resets it.
        tv_checkinOrCheckout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tv_checkinOrCheckout.setText("VISITA\nREGISTRADA\nPOR FOTO");
        bt_checkin.setClickable(false);
        img_clock.setImageDrawable(mContext.getResources().getDrawable(
                R.drawable.baseline_camera_enhance_white_36dp));
        bt_checkin.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.rounded_danger_disabled_border_30));

    }

    /**
     * Passes the detail container to AnimationUtils on every arrow tap.
     */
    public final void switchView() {
        AnimationUtils.verticalExpandTranformation(fullViewContainer);
    }


    /**Cargar los datos a las vistas del panel de encabezado de Punto de Venta**/
    public void loadViewData(Cliente pdv, Activity activity, boolean _ocultaLLamar) {
        // Stored before the load because loadViewData reads it while filling the phone rows.
        ocultaLLamar = _ocultaLLamar;
        loadViewData(pdv, activity );
        // Runs after the inner load, so it overrides the check-in visibility the load chose from
        // showButtonCheckin.
        ln_checkin.setVisibility(View.GONE);
    }


    /**
     * The flag is stored before the load because both loadViewData and setearEstadoCheckin read
     * it.
     */
    public void loadViewDataSetCheckin(Cliente pdv, Activity activity, boolean _showButtonCheckin) {
        showButtonCheckin = _showButtonCheckin;
        if(_showButtonCheckin){
            ln_checkin.setVisibility(View.VISIBLE);
        }else{
            ln_checkin.setVisibility(View.GONE);
            ln_realizo_visita_foto.setVisibility(View.GONE);
        }
        loadViewData(pdv, activity );
    }

    /**
     * The inner call sets ln_checkin's visibility again from showButtonCheckin, so the GONE set
     * here only lasts when showButtonCheckin is false.
     */
    public void loadViewData(boolean cerca, Cliente pdv, Activity activity ) {

        ln_checkin.setVisibility(View.GONE);

        loadViewData(pdv, activity );
    }

    /**Cargar los datos a las vistas del panel de encabezado de Punto de Venta**/
    public final void loadViewData(final Cliente pdv, final Activity activity) {

        // Runs before the null check, so the check-in area follows showButtonCheckin even when pdv
        // is null.
        if(showButtonCheckin){
            ln_checkin.setVisibility(View.VISIBLE);
        }else{
            ln_checkin.setVisibility(View.GONE);
        }


        // Covers a load that runs before the constructor has assigned mContext.
        if(mContext == null){
            mContext = getContext();
        }

        // With a null client nothing below runs and the labels keep their earlier values.
        if(pdv != null ){

                // Must be set before setearEstadoCheckin, task_visitado and the button listeners,
                // which all read clienteCargado.
                clienteCargado = pdv;
                setearEstadoCheckin();

            // A configured tracking server starts the visited check in the background; without one
            // the visited label is hidden.
            Empresa empresa =  manager.obtenerEmpresa();
            if( empresa != null && empresa.getServidortracking() != null && !empresa.getServidortracking().equals("")){
                task_visitado task_visi = new task_visitado();
                task_visi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                try{
                    visitado.setVisibility(View.GONE);
                }catch(Exception e){
                    e.printStackTrace();
                }

            }


            String depto="";
            // The literal text "null" is treated as no department, as well as a real null.
            if (pdv != null && pdv.getDepto()!= null && !pdv.getDepto().equals("null")){
                depto= pdv.getDepto().toUpperCase();
            }
            String altura="";
            if (pdv != null && pdv.getAltura()!= null ){
                altura=pdv.getAltura().toUpperCase();
            }

            // Cargar datos al encabezado de Punto de Venta colapsado
                String msj_cliente = pdv.getMsj();

                // An empty or null message hides the error row; a non-empty one is shown in it.
                if(msj_cliente != null && !msj_cliente.equals("")){
                    compactComerceError.setText(pdv.getMsj());
                }else {
                    compactComerceError.setVisibility(View.GONE);
                }


                // With preference IS_PRIORIZA_FANTASIA set to SI, a non-empty fantasia name is
                // shown as stored and otherwise the upper-cased name; with any other value,
                // including the default NO, the upper-cased name is shown.
                if(Util.cargarPreferencia("IS_PRIORIZA_FANTASIA", "NO", activity).equals("SI") ){
                    compactComerceName.setText(String.valueOf((pdv.getFantasia()!=null && !pdv.getFantasia().equals(""))?pdv.getFantasia():pdv.getNom().toUpperCase()));
                }else{
                    compactComerceName.setText(pdv.getNom().toUpperCase());
                }

                // Selecting the TextView is what lets a single-line label with marquee ellipsizing
                // scroll its text; the same call follows each long label below.
                compactComerceName.setSelected(true);

                // Parts are joined with single spaces, so calle "A", altura "12" and no department
                // give "A 12 " with a trailing space.
                compactAddress.setText(pdv.getCalle().toUpperCase() + " " + altura +" "+depto.toUpperCase());
                compactAddress.setSelected(true);

                compactCodPdv.setText("#" + pdv.getCli());
                compactCodPdv.setSelected(true);

                // The visit-day text comes from the manager for this client code.
                fullFrequencyData.setText(manager.obtenerDiaVisitaxCliente(String.valueOf(pdv.getCli())));
                fullFrequencyData.setSelected(true);


            // A null or empty landline hides the row; any exception while setting the row up hides
            // it too.
            try {
                if( pdv.getFij()!=null && !pdv.getFij().equals("")) {
                    fullFonoFijoContainer.setVisibility(View.VISIBLE);
                }else{
                    fullFonoFijoContainer.setVisibility(View.GONE);
                }

                // Hiding the call option overrides the landline check above.
                if(ocultaLLamar){
                    fullFonoFijoContainer.setVisibility(View.GONE);
                    imvTelefono.setVisibility(View.GONE);
                }
                // ACTION_CALL places the call directly and needs CALL_PHONE. Without it, this tap
                // only asks for the permission through the given activity with code 1, and the
                // user must tap again once it is granted. Exceptions are swallowed.
                imvTelefono.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+pdv.getFij()));
                            if (ContextCompat.checkSelfPermission(mContext,
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                            }else{
                                mContext.startActivity(intent);
                            }
                        }catch(Exception e){}

                    }
                });

            } catch ( Exception e ) {
                fullFonoFijoContainer.setVisibility(View.GONE);
            }

            try {
                // A null mobile number throws here and the catch hides the row, just as an empty
                // one does.
                if (pdv.getCel().equals("")) {
                    fullFonoCelularContainer.setVisibility(View.GONE);
                }else{
                    fullFonoCelularContainer.setVisibility(View.VISIBLE);
                }
            } catch ( Exception e ) {
                fullFonoCelularContainer.setVisibility(View.GONE);
            }

            try {
                // The fantasia row is shown only with a non-empty name, and only then is its text
                // set.
                if (pdv.getFantasia()== null||pdv.getFantasia().equals("")) {
                    fullfantasiaContainer.setVisibility(View.GONE);
                }else{
                    fullfantasiaContainer.setVisibility(View.VISIBLE);
                    fullfantasiaData.setText((pdv.getFantasia()));
                }
            } catch ( Exception e ) {
                fullfantasiaContainer.setVisibility(View.GONE);
            }

            try {
                // Only an empty or null email hides the row; a non-empty one leaves its visibility
                // as the layout or an earlier load left it.
                if (pdv.getEmail().equals("")) {
                    fullEmailContainer.setVisibility(View.GONE);
                }
            } catch ( Exception e ) {
                fullEmailContainer.setVisibility(View.GONE);
            }
            // Cargar datos al encabezado de Punto de Venta extendido
            fullPdvCodeData.setText("#" + pdv.getCli());
            // The code is shown with a leading #, as in the compact strip.
            fullPdvCodeData.setSelected(true);

            fullAddressData.setText(pdv.getCalle().toUpperCase() + " " + altura +" "+depto.toUpperCase());
            fullAddressData.setSelected(true);

            fullBusinessData.setText(String.valueOf(pdv.getNom()));
            fullBusinessData.setSelected(true);

            // A null number is shown as " - ".
            fullCuitData.setText(pdv.getNum() == null ? " - " : pdv.getNum());
            fullCuitData.setSelected(true);

            try {
                // Any exception from the sub-channel lookup leaves the branch label with its
                // previous text.
                fullBranchData.setText(String.valueOf(manager.obtenerSubcanalPorId(pdv.getCanal()).getDescripcion()).toUpperCase());
                fullBranchData.setSelected(true);
            } catch ( Exception e ) {
            }

            // Each known IVA code gets a readable label; any other code leaves the label with its
            // previous text.
            if(pdv.getIva().equals("NC")){
                fullTaxProfileData.setText("No Categorizado");
            } else if(pdv.getIva().equals("RI")){
                fullTaxProfileData.setText("Resp. Inscripto");
            } else if(pdv.getIva().equals("CF")){
                fullTaxProfileData.setText("Consumidor Final");
            } else if(pdv.getIva().equals("MT")){
                fullTaxProfileData.setText("Resp. Monotributo");
            }else if(pdv.getIva().equals("EX")){
                fullTaxProfileData.setText("Exento");
            }
            fullTaxProfileData.setSelected(true);

            fullFonoFijoData.setText(pdv.getFij());
            fullFonoFijoData.setSelected(true);

            fullFonoCelularData.setText(pdv.getCel());
            fullFonoCelularData.setSelected(true);

            fullEmailData.setText(pdv.getEmail());
            fullEmailData.setSelected(true);

            try {
                // For example, getPgo() equal to 2 (CONTADO) shows the cash label, while 1 or any
                // other value shows the current-account label.
                String formaPago = pdv.getPgo() == CONTADO
                        ? mContext.getString( R.string.order_forma_pago_contado )
                        : mContext.getString( R.string.order_forma_pago_cuenta_corriente );
                fullPaymentMethodData.setText( formaPago );
            }catch ( Exception e ) {}


                try {
                    Empresa obtenerEmpresa = manager.obtenerEmpresa();

                    // The edit link follows the company's isModcli flag; a failing company query
                    // leaves the link as it was.
                    if(obtenerEmpresa != null && obtenerEmpresa.isModcli()){
                        ln_editar.setVisibility( View.VISIBLE );
                    }else{
                        ln_editar.setVisibility( View.GONE );
                    }

                }catch ( Exception e ) {}

                    // The caller's flag can only hide the link, never show it.
                    if(! isEditaCli){
                        ln_editar.setVisibility( View.GONE );
                    }

                ln_editar.setOnClickListener( new OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        // A client without a code cannot be edited; an alert explains why instead
                        // of opening the editor.
                        if(pdv.getCli()==null){
                            viewAlert( mContext.getString( R.string.cliente_sin_crear_sistema_motivo ) );
                        }else {
                            Intent i = new Intent( mContext, ClienteABM.class );
                            i.putExtra( "IDCLIANT", pdv.getCli() );
                            i.putExtra( "ITCCLIENTE", pdv.getItc() );
                            i.putExtra( "RUTCLIANT", pdv.getRut() );
                            i.putExtra( "FANTACLIANT", pdv.getFantasia() );
                            i.putExtra( "RANCLIANT", ""+pdv.getRan() );
                            i.putExtra( "ITCCLIANT", pdv.getItc() );
                            i.putExtra( "PRECLIANT", pdv.getPre() );
                            i.putExtra( "MODIFICAR", true );
                            // An empty or "0" code falls back to the internal id under a different
                            // extra key, so the editor finds the client either way.
                            if ( pdv.getCli()!= null && !pdv.getCli().equals( "" ) && !pdv.getCli().equals( "0" ) ) {
                                i.putExtra( "IDCLIENTE", pdv.getCli() );
                            }else {
                                i.putExtra( "IDCLIENTEINTERNO_SELECCIONADO", pdv.getId() );
                            }
                            mContext.startActivity( i );
                        }
                    }
                } );

            // Both fonts are created from the assets on every load, then applied to the compact
            // strip.
            typeface_regular = Typeface.createFromAsset( mContext.getAssets(), "OpenSans-Regular.ttf" );
            typeface_bold = Typeface.createFromAsset( mContext.getAssets(), "OpenSans-Semibold.ttf" );

            compactComerceName.setTypeface(typeface_bold);
            compactAddress.setTypeface(typeface_bold);
            compactCodPdv.setTypeface(typeface_bold);

        }

    }



    /**
     * Turns a chain of visit codes into readable text. Util.strAArrayStr splits the chain; a
     * prefix S0 to S4 gives the week part and a suffix D1 to D7 appends the day, with D1 as
     * Domingo. Codes without such a suffix are replaced entirely by Util.armarFechaDiaMEs output.
     * Parts are joined with ", ", so codes S0D1 and S2D7 give "Semanal Domingo, Semana 2 Sabado",
     * and an empty array gives "".
     */
    public static String traerCodVis(String chain){

        String[] codigosVisita = Util.strAArrayStr(chain);
        String textoVisitas="";

        String str = "";

        for (int i = 0; i < codigosVisita.length  ; i++) {

            // Only the first two characters are checked, so S1D2 gives "Semana 1 " before the day
            // is added.
            if( codigosVisita[i].startsWith("S0")){ str = "Semanal ";}
            else if( codigosVisita[i].startsWith("S1")){ str = "Semana 1 ";}
            else if( codigosVisita[i].startsWith("S2")){ str = "Semana 2 ";}
            else if( codigosVisita[i].startsWith("S3")){ str = "Semana 3 ";}
            else if( codigosVisita[i].startsWith("S4")){ str = "Semana 4 ";}

            // Only the last two characters are checked; S1D2 becomes "Semana 1 Lunes".
            if( codigosVisita[i].endsWith("D1")){ str = str + "Domingo";}
            else if( codigosVisita[i].endsWith("D2")){ str = str + "Lunes";}
            else if( codigosVisita[i].endsWith("D3")){ str = str + "Martes";}
            else if( codigosVisita[i].endsWith("D4")){ str = str + "Miercoles";}
            else if( codigosVisita[i].endsWith("D5")){ str = str + "Jueves";}
            else if( codigosVisita[i].endsWith("D6")){ str = str + "Viernes";}
            else if( codigosVisita[i].endsWith("D7")){ str = str + "Sabado";}
            else{

                // This result replaces the week text built above instead of being appended to it.
                str = Util.armarFechaDiaMEs(codigosVisita[i].toString());
            }

            // The separator is added after every element except the last.
            if (i!=codigosVisita.length -1 ){
                textoVisitas=textoVisitas+str+", ";
            }else {
                textoVisitas=textoVisitas+str;
            }
        }

        return textoVisitas;

    }


    /**
     * Shows a one-button Atención dialog whose accept button only closes it.
     */
    public void viewAlert( String mensaje){
        ColorDialog dialog = new ColorDialog(mContext);
        dialog.setTitle("Atención");
        dialog.setContentText(mensaje);
        dialog.setPositiveListener(mContext.getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();

    }



    /**
     * Has effect only on later loadViewData calls, since only that method reads the flag.
     */
    public void setIsEditaCli(boolean _isEditaCli) {
        this.isEditaCli = _isEditaCli;
    }

    public boolean getIsEditaCli() {
        return isEditaCli;
    }

    /**
     * Works out whether clienteCargado appears in today's location records. doInBackground reads
     * those records, shows the visited row through a post to the UI thread, and searches each
     * record's semicolon-separated client list; onPostExecute then labels the client as visited,
     * not visited or not geolocated.
     */
    protected class task_visitado extends AsyncTask<String, String, Boolean> {

        /**
         * Once a match sets it to true it stays true for the rest of the scan.
         */
        boolean visito = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Starts empty so that a failed query leaves an empty list and the task reports "not
            // visited".
            List<LocationDao> checkXCliList = new ArrayList<>();
            try {
                // Today's date string is the key for the location query.
                String fechaHoy = Util.convertirFecha_DateAString_solodia(Calendar.getInstance().getTime());
                checkXCliList =  manager.obtenerLocationHoy(fechaHoy);

            }catch (Exception e){
                e.printStackTrace();
            }

            Empresa empresa =  manager.obtenerEmpresa();
            if (empresa != null && empresa.getServidortracking() != null  && !empresa.getServidortracking().equals("") ) {
                // doInBackground runs off the UI thread, so the view changes are posted to
                // ln_visitado, which runs them on the UI thread.
                ln_visitado.post(new Runnable() {
                    @Override
                    public void run() {
                        ln_visitado.setVisibility(View.VISIBLE);
                        visitado.setVisibility(View.VISIBLE);
                    }
                });
            }

            // The scan needs a non-empty list, a company with a tracking server and a loaded
            // client whose latitude and longitude are both non-zero; otherwise the result stays
            // false.
            if(!(checkXCliList== null || checkXCliList.size() <=0) && empresa != null
                    && clienteCargado != null &&!empresa.getServidortracking().equals("") && clienteCargado.getLng()!= 0
                    && clienteCargado.getLat()!= 0){
                for ( LocationDao u : checkXCliList ){
                    if ( u!=null && u.getDistanciaClientes()!=null ) {
                        // For example, a record with "100;205;31" matches a client whose code is
                        // "205".
                        String[]separado=u.getDistanciaClientes().split(";");
                        for (String cliReparto : separado ) {
                            // break leaves only the inner loop; the outer loop keeps checking
                            // records, but visito is already true.
                            if (clienteCargado != null && clienteCargado.getCli().equals(cliReparto) ) {
                                visito = true;
                                break;
                            }
                        }
                    }
                }
            }
            // The result goes to onPostExecute on the UI thread.
            return visito;
        }

        @Override
        protected void onPostExecute(Boolean respuestaEnvio) {
            super.onPostExecute(respuestaEnvio);


            // A client with both coordinates zero is labelled NO GEOLOCALIZADO, whatever the scan
            // returned.
            if(!(clienteCargado.getLng() == 0 && clienteCargado.getLat() == 0)){
                if(!respuestaEnvio){
                    visitado.setTextColor(Color.parseColor("#e70000"));
                    SpannableString content = new SpannableString("NO VISITADO");
                    visitado.setText(content);
                    registrar_visitado.setVisibility(View.VISIBLE);
                    SpannableString content2 = new SpannableString("Registrar Visita");
                    // The underline covers the whole link text, from index 0 to its length.
                    content2.setSpan( new UnderlineSpan(), 0, content2.length(), 0 );
                    registrar_visitado.setText(content2);
                }else{
                    visitado.setText("VISITADO");
                    visitado.setTextColor(Color.parseColor("#339933"));
                    registrar_visitado.setVisibility(View.GONE);
                }

            }else {
                visitado.setText("NO GEOLOCALIZADO");
                visitado.setTextColor(Color.parseColor("#9d29b2"));
            }


        }

    }

}
