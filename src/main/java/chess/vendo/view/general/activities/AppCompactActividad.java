/*
 * Provides the shared base for the app's screens. Each subclass calls initToolbar with its title
 * and itself, and that call sets up the toolbar, the back button and the date and weather strip.
 * Only Cliente and Supervisor screens also get a navigation drawer, whose rows come from
 * initNavItems. The drawer rows live in one items list that is rebuilt in place when a section
 * header is tapped: the flags indicadoresVer, configuracionVer and gestion record which sections
 * are expanded, and the static primeracarga forces a full build on the first load. Rows without a
 * target activity start a REST request or a download on AsyncTasks, and the resulting PDF is
 * opened in a viewer. onStart and onActivityResult set up the static Bluetooth print driver that
 * all screens share.
 */
package chess.vendo.view.general.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import chess.vendo.R;
import chess.vendo.clases.EmpresaVO;
import chess.vendo.clases.VendedorVO;
import chess.vendo.clases.ttErr;
import chess.vendo.clases.ttOkPremio;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.interfaces.IObtenerAvancePdf;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.TaskSincronizacion;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.view.Social;
import chess.vendo.view.ajusteComprobantes.activities.ListaAjusteComprobantesActivity;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.cliente.activities.ClienteABM;
import chess.vendo.view.cliente.activities.ProgresoRelevamientosActivity;
import chess.vendo.view.cliente.activities.ProgresoRendicionStock;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.NavigationItem;
import chess.vendo.view.general.interfaces.BusquedaRapida;
import chess.vendo.view.general.interfaces.CallReconectar;
import chess.vendo.view.general.util.Downloader;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.DialogEstadoImpresora;
import chess.vendo.view.pedido.ListaMovimientos;
import chess.vendo.view.progreso.activities.ProgresoDeRuta;
import chess.vendo.view.progreso.activities.ProgresoGrid;
import chess.vendo.view.supervisor.activities.Supervisor;
import chess.vendo.view.usuarios.activities.Usuarios;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.WordUtils;

import retrofit2.Call;
import retrofit2.Response;

public class AppCompactActividad extends TaskSincronizacion implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, BusquedaRapida, CallReconectar {
    /**
     * Screen ids passed to NavigationItem. Several drawer rows share one id: SCREEN_LISTA_RECARGAS
     * is used by the "Indicadores" header, "Lista recargas" and "Mis configuraciones", and
     * SCREEN_ALTAPDV by both "Alta de PDV" and the dashboard row. For that reason the click
     * handling in this class tells rows apart by their text, not by id.
     */
    public static final int SCREEN_SINCRO = 0;
    public static final int SCREEN_PROGRESO = 1;
    public static final int SCREEN_ALTAPDV = 2;
    public static final int SCREEN_INFORMACION = 3;
    public static final int SCREEN_CONFIGURACION = 4;
    public static final int SCREEN_ACTUALIZAR = 5;
    public static final int SCREEN_PERFIL = 6;
    public static final int SCREEN_LISTA_PEDIDOS = 7;
    public static final int SCREEN_AVANCE_PDF = 8;
    public static final int SCREEN_VIDEOTUTORIALES = 10;
    public static final int SCREEN_PROGRESO_RENDICIONSTOCK = 11;
    public static final int SCREEN_ESTADO_SIGO = 12;
    public static final int SCREEN_PROGRESO_CENSO = 13;
    public static final int SCREEN_LISTA_RECARGAS = 14;
    public static final int SCREEN_RECUENTO_STOCK_Y_AJUSTE_COMPROBANTES = 15;
    public static final int SCREEN_GESTION = 16;
    public static final int SCREEN_SOPORTE = 17;
    /**
     * Takes the value 9, the gap left between SCREEN_AVANCE_PDF and SCREEN_VIDEOTUTORIALES, so it
     * does not clash with any screen id above.
     */
    public static final int DIALOG_PLANILLA = 9;
    /**
     * Section codes that reAbrirMenu passes to initNavItems to say which section to toggle.
     * initNavItems treats 0 as "rebuild everything", so none of these codes may be 0.
     */
    public static final int NAV_ITEM_NIVEL_INDICADORES = 1;
    public static final int NAV_ITEM_NIVEL_CONFIGURACION = 3;
    public static final int NAV_ITEM_GESTION = 5;

    /**
     * Request code for the system prompt that turns Bluetooth on, started in inicializarBluetooth.
     * onActivityResult switches on it to recreate the print driver.
     */
    public final static int REQUEST_ENABLE_BT = 0;
    /**
     * Request code that onActivityResult handles by reading a device address from the result and
     * connecting the shared driver to it.
     */
    private final static int REQUEST_CONNECT_DEVICE = 1;

    /**
     * Static, so it is shared by every screen built on this class. checkDatabaseManager fills it
     * once and later screens reuse that instance. Most methods here call it without a null check,
     * so onCreate must run checkDatabaseManager before anything else touches it.
     */
    protected static DatabaseManager manager = null;
    protected static MenuItem searchItem;
    protected SearchView mSearchView;
    protected FragmentManager fragmentManager;
    private static BluetoothDevice device;
    /**
     * A single print driver for the whole process. It is created lazily in inicializarBluetooth,
     * or again after the enable prompt in onActivityResult. The toolbar's printer button connects
     * it to the saved MAC address.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;
    /**
     * Static, so it survives from one screen to the next. While it is true, initNavItems ignores
     * the section argument, builds the full menu for the role and then sets it to false.
     */
    public static boolean primeracarga = true;
    public BluetoothAdapter bluetooth_adapter;
    /**
     * Only read as the value of the result extras built in inicializarBluetooth; nothing in this
     * class assigns it after construction.
     */
    private String PRINTER_MACADDRESS = "";
    /**
     * Filled from the KEY_PRINTER_MODEL preference only when the enable-Bluetooth prompt returns.
     * Until that happens it is empty, and the model-specific branches in inicializarBluetooth and
     * onActivityResult are skipped.
     */
    private String PRINTER_MODEL = "";

    private LinearLayout ln_configura_impresora;

    /**
     * The screen passed to initToolbar. Drawer views, dialogs and intents use it as their context,
     * so initToolbar must run before iniciarDrawer, initNavItems, inicioJornada or
     * obtenerRutaAvancePdf.
     */
    private Activity actividad;
    /**
     * Progress dialog shared by obtenerRutaAvancePdf, selectNavigationItem and task_descarga.
     * task_descarga_pdf declares its own field with the same name.
     */
    private AlertDialog dialog_servicio;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ListView mDrawerList;
    private NavigationListAdapter mDrawerAdapter;
    /**
     * Once initNavItems has run, this refers to the same list object as items, because
     * initNavItems returns that field.
     */
    private List<NavigationItem> mNavItems = null;
    private ImageView fotoPerfil;
    private TextView nombreContacto;
    private TextView emailContacto;
    private TextView empresaContacto;
    private TextView vendedorContacto;
    /**
     * Company row from the database. iniciarDrawer builds nothing while this is null, and
     * cerraSesion reloads it before saving.
     */
    private Empresa parametrosUsuario;
    private EmpresaVO empresaSerial;
    private VendedorVO vendedorSerial;
    /**
     * Rebuilt by iniciarDrawer as one-element lists holding the serialized company and seller, but
     * only when both objects are present.
     */
    private List<EmpresaVO> empresas = new ArrayList<>();
    private List<VendedorVO> vendedores = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Las NAV_ITEM_NIVEL son opciones que quiero que sean ocultadas del menu cuando
     * se clickea una de ellas.
     * * **/
    List<NavigationItem> items = new Vector<NavigationItem>();
    /**
     * Expansion state of the three collapsible drawer sections; all start expanded. initNavItems
     * flips one flag per header tap, and both the collapsed-menu builders and the adapter's arrow
     * icons read them. The full menu built on a first load ignores them.
     */
    boolean indicadoresVer = true;
    boolean configuracionVer = true;
    boolean gestion = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. checkDatabaseManager must run before the parametrosUsuario lookup
        // and before logEventsAnalytics, because both use manager.
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        checkDatabaseManager();
        // Rewrites the static colores array from resources each time a screen is created.
        cargarColores();
        if (parametrosUsuario == null) {
            if (manager != null) {
                parametrosUsuario = manager.obtenerEmpresa();
            }
        }
        if (parametrosUsuario != null) {
            parametrosUsuario.isSupervisor();
        }
        // Obtain the FirebaseAnalytics instance.
        try {
            // Any analytics exception is caught here, so a failure cannot stop the screen from
            // starting.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            logEventsAnalytics();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the company name, codes, app version and device id to analytics, both as user
     * properties and as one custom event, then sends the GPS settings as user properties. The two
     * parts have separate try blocks, so an exception in the first part, such as a failed package
     * lookup, does not stop the GPS properties.
     */
    private void logEventsAnalytics() {
        try {
            Bundle bundle = new Bundle();
            checkDatabaseManager();
            Empresa empresaTemp = manager.obtenerEmpresa();
            // The event is sent only when the company row exists with getVen and getCem set;
            // otherwise this part is skipped without any message.
            if (empresaTemp != null && empresaTemp.getVen() != null && empresaTemp.getCem() != null) {
                mFirebaseAnalytics.setUserProperty("nombre_empresa", empresaTemp.getEmp());
                mFirebaseAnalytics.setUserProperty("codigo_empresa", empresaTemp.getCem());
                mFirebaseAnalytics.setUserProperty("nombre_vendedor", empresaTemp.getVen());
                // Concatenating with "" turns the value into the String that setUserProperty and
                // putString require.
                mFirebaseAnalytics.setUserProperty("codigo_vendedor", empresaTemp.getCvn() + "");
                mFirebaseAnalytics.setUserProperty("version_app", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                mFirebaseAnalytics.setUserProperty("codigo_aplicacion", Settings.Secure.getString(this.getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                bundle.putString("nombre_empresa", empresaTemp.getEmp());
                bundle.putString("codigo_empresa", empresaTemp.getCem());
                bundle.putString("nombre_vendedor", empresaTemp.getVen());
                bundle.putString("codigo_vendedor", empresaTemp.getCvn() + "");
                bundle.putString("version_app", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                bundle.putString("codigo_aplicacion", Settings.Secure.getString(this.getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                mFirebaseAnalytics.logEvent("eventos_personalizados", bundle);
            }

        } catch (Exception e) {
        }
        try {
            // If manager is still null this call throws, and this block's catch prints the stack
            // trace.
            ParametrosGpsDao gps = manager.obtenerParametrosGps();
            if (gps != null) {
                mFirebaseAnalytics.setUserProperty("horario_gps", gps.getHorarioGps());
                mFirebaseAnalytics.setUserProperty("frec_toma_gps", gps.getFrecuenciaTomaGps() + "");
                mFirebaseAnalytics.setUserProperty("frec_envia_gps", gps.getFrecuenciaEnvioGps() + "");
                // The logged-in property is the stored LOGIN_PORTAL preference, which defaults to
                // the text "false".
                mFirebaseAnalytics.setUserProperty("esta_logueado", Util.cargarPreferencia("LOGIN_PORTAL", "false", getApplicationContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReconectar() {
        // setPackage limits delivery of this ACTION_RECONECTAR_IMPRESORA broadcast to receivers
        // inside this app's own package. The extra carries its own key as its value.
        Log.d(TAG, "onReconectar");
        Intent intent = new Intent("ACTION_RECONECTAR_IMPRESORA");
        intent.putExtra("KEY_BROADCAST_RECONECTAR_IMPRESORA", "KEY_BROADCAST_RECONECTAR_IMPRESORA");
        intent.setPackage(mContext.getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Sets the company row's jor to 0 and saves it. If no company row exists, logout still
     * proceeds. finish only schedules the screen to close, so the startActivity call after it
     * still opens LoginActivity, using actividad as context.
     */
    protected void cerraSesion() {
        if ((parametrosUsuario = manager.obtenerEmpresa()) != null) {
            parametrosUsuario.setJor(0);
            manager.updateEmpresa(parametrosUsuario);
        }
        finish();
        startActivity(new Intent(actividad, LoginActivity.class));
    }

    public void inicioJornada() {
        // Uses actividad as context, so initToolbar must have run on this screen first.
        startActivity(new Intent(actividad, IniciarJornada.class));
    }

    /**
     * Inicializar la action bar con el titulo y drawer segun la activity correspondiente
     */
    protected void initToolbar(String titulo, final Activity activity) {
        // Stored for the drawer, dialog and intent code later in this class, which reads actividad
        // instead of taking the screen as a parameter.
        actividad = activity;
        // The SUPERVISOR preference switches to the supervisor toolbar layout whichever screen
        // calls this method.
        Boolean isSupervisor = Util.cargarPreferenciaBool("SUPERVISOR", false, getApplicationContext());
        // The layout passed in must contain toolbar and grid_ln_agrupado_progreso, because both
        // are used below outside any try block.
        Toolbar mToolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        LinearLayout ln_clientes = (LinearLayout) activity.findViewById(R.id.ln_clientes);
        LinearLayout ln_progreso = (LinearLayout) activity.findViewById(R.id.grid_ln_agrupado_progreso);
        ImageButton imbVolver = (ImageButton) activity.findViewById(R.id.imbVolver);
        LinearLayout ln_volver = (LinearLayout) activity.findViewById(R.id.ln_volver);
        LinearLayout ln_toolbar_mapa = (LinearLayout) activity.findViewById(R.id.mapaContainer);

        // The standard title view is filled only for the titles matched in the blocks below and
        // for supervisors. Each block sits inside a try, so a layout without that view still
        // finishes setting up.
        if (titulo != null && titulo.equals("Gestión de cliente")) {
            try {
                TextView textToolbarTitle = (TextView) activity.findViewById(R.id.text_view_toolbar_title_standard);
                textToolbarTitle.setText(titulo);
                textToolbarTitle.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This view is looked up on this activity, not on the passed one. Its click handler is
        // attached only for the three order-related titles, and it becomes visible only when a
        // printer MAC address has been saved.
        ln_configura_impresora = (LinearLayout) findViewById(R.id.ln_configura_impresora);
        if (titulo != null && titulo.equals("Movimientos") ||
                titulo != null && titulo.equals("Estado del pedido") ||
                titulo != null && titulo.equals("Detalle del pedido")) {
            // An empty saved address means no printer has been configured, so the button keeps the
            // visibility set in its layout.
            if (!"".equals(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext()))) {
                ln_configura_impresora.setVisibility(View.VISIBLE);
            }
            ln_configura_impresora.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The adapter is read again on every tap, so turning Bluetooth on after the
                    // screen opened is noticed.
                    bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
                    // Verifica si el dispositivo tiene Bluetooth
                    if (bluetooth_adapter != null && bluetooth_adapter.isEnabled()) {
                        //Obtenemos PRINTER_MACADDRESS de las preferencias
                        String mac = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
                        BluetoothDevice dev = null;
                        try {
                            // getRemoteDevice throws IllegalArgumentException for a malformed
                            // address, such as the empty default. The catch then leaves dev null,
                            // and the status dialog below still opens with it.
                            dev = bluetooth_adapter.getRemoteDevice(mac);
                            // The driver exists only once inicializarBluetooth or the enable
                            // prompt has created it. While it is null, no connection is attempted,
                            // and the dialog receives null for the driver.
                            if(BLUETOOTH_PRINTER != null){
                                BLUETOOTH_PRINTER.start();
                                BLUETOOTH_PRINTER.connect(dev);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //Método para obtener el estado de la impresora
                        new DialogEstadoImpresora(activity, bluetooth_adapter, dev, BLUETOOTH_PRINTER, AppCompactActividad.this).openDialog();
                    } else {
                        // Shown when the device has no Bluetooth adapter or Bluetooth is turned
                        // off.
                        AlertDialog dialog = new AlertDialog.Builder(AppCompactActividad.this)
                                .setMessage("No podemos conectarnos. Por favor, asegúrese de que su conexión a Bluetooth esté activada.  ")
                                .setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface d, int which) {
                                        d.cancel();
                                    }
                                }).setTitle("Atención")
                                .create();
                        dialog.show();
                    }
                }
            });
        }
        if (titulo != null && titulo.equals("Estado del pedido")) {
            try {
                TextView textToolbarTitle = (TextView) activity.findViewById(R.id.text_view_toolbar_title_standard);
                textToolbarTitle.setText(titulo);
                textToolbarTitle.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (titulo != null && titulo.equals("Detalle del pedido")) {
            try {
                TextView textToolbarTitle = (TextView) activity.findViewById(R.id.text_view_toolbar_title_standard);
                textToolbarTitle.setText(titulo);
                textToolbarTitle.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for the Supervisor title and also for any screen while the SUPERVISOR preference is
        // true, hiding the clients and map parts of the toolbar.
        if (titulo != null && titulo.equals("Supervisor") || isSupervisor) {
            try {
                ln_clientes.setVisibility(View.GONE);
                TextView textToolbarTitle = (TextView) activity.findViewById(R.id.text_view_toolbar_title_standard);
                textToolbarTitle.setText(titulo);
                textToolbarTitle.setVisibility(View.VISIBLE);
                ln_toolbar_mapa.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (titulo != null && titulo.equals("Soporte")) {
            try {
                TextView textToolbarTitle = (TextView) activity.findViewById(R.id.text_view_toolbar_title_standard);
                textToolbarTitle.setText(titulo);
                textToolbarTitle.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (titulo != null && !titulo.equals(titulo)) {
            try {
                TextView textToolbarTitle = (TextView) activity.findViewById(R.id.text_view_toolbar_title_standard);
                textToolbarTitle.setText(titulo);
                textToolbarTitle.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // setSupportActionBar must come first; until then getSupportActionBar has no toolbar to
        // return.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        //la mayoria de las activity, no usa el progreso agrupado.

        ln_progreso.setVisibility(View.GONE);
        //para cargar el drawer o no depende de la activity.

        if (activity.getClass() == Supervisor.class) {
            // The branches compare exact classes, not instanceof. Supervisor gets the drawer
            // without a back button, and a subclass of any of these screens would take the generic
            // back-button branch.
            ln_volver.setVisibility(View.GONE);
            iniciarDrawer(activity, mToolbar);
        } else if (activity.getClass() == Cliente.class || activity.getClass() == ProgresoGrid.class) {
            // ProgresoGrid shows the grouped progress header instead of the clients one. This
            // branch gives it neither a drawer nor a back button.
            if (activity.getClass() == ProgresoGrid.class) {
                ln_clientes.setVisibility(View.GONE);
                ln_progreso.setVisibility(View.VISIBLE);
            } else {
                // Supervisors never see the clients header, which matches the supervisor block
                // above.
                if (!isSupervisor) {
                    ln_clientes.setVisibility(View.VISIBLE);
                }
                ln_volver.setVisibility(View.GONE);
                iniciarDrawer(activity, mToolbar);
            }
        } else {
            // Every screen other than Supervisor, Cliente and ProgresoGrid gets the back button
            // instead of the drawer.
            ln_clientes.setVisibility(View.GONE);
            imbVolver.setVisibility(View.VISIBLE);
            // The toolbar's back works as the device's back key, through each screen's own
            // onKeyDown or onBackPressed (as their salir methods do).
            imbVolver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
            });
            ln_volver.setVisibility(View.VISIBLE);
        }
        // Runs for every screen. It fills the date and weather strip only when a visit day has
        // been stored.
        setearFechaDiaVisita(activity);
    }

    /**
     * Rebuilds the drawer after a section header tap. initNavItems mutates the items list in
     * place, then a new adapter is attached so every row is inflated again with the updated arrow
     * icons.
     */
    private void reAbrirMenu(int indexMenuParaAbrir) {
        mNavItems = initNavItems(indexMenuParaAbrir);
        mDrawerAdapter = new NavigationListAdapter(this, mNavItems, mDrawerList);
        mDrawerAdapter.notifyDataSetChanged();
        mDrawerList.setAdapter(mDrawerAdapter);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (primeracarga) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        }, 100);
    }

    /**
     * Fills the toolbar strip from three preferences: the visit day as yyyy-MM-dd, the current
     * temperature and a weather icon URL. Calendar numbers days 1 for Sunday through 7 for
     * Saturday. That number goes to Util.obtenerDia as a string, and the first three letters of
     * the result are upper-cased. Example: temperature 24 on the 5th gives "24º", then the
     * abbreviation, then 5 and the Spanish month name.
     */
    public void setearFechaDiaVisita(Activity activity) {
        try {
            String fechaActual = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", activity);
            String tempActual;
            String imagenClim;
            SimpleDateFormat formato;
            String dia = "";
            // A missing or empty visit day leaves the strip exactly as the layout defines it.
            if (fechaActual != null && !fechaActual.isEmpty()) {
                Calendar c = Calendar.getInstance();
                formato = new SimpleDateFormat("yyyy-MM-dd");
                // A value not in yyyy-MM-dd format makes parse throw, and the outer catch leaves
                // the strip unchanged.
                c.setTime(formato.parse(fechaActual));
                try {
                    // If obtenerDia returns fewer than three characters or throws, the
                    // abbreviation stays empty and the strip is still filled.
                    dia = Util.obtenerDia(String.valueOf(c.get(Calendar.DAY_OF_WEEK))).substring(0, 3).toUpperCase();
                } catch (Exception e) {
                }
                tempActual = Util.cargarPreferencia("KEY_GUARDAR_TEMP_ACTUAL", "", activity);
                imagenClim = Util.cargarPreferencia("KEY_GUARDAR_IMAGEN_CLIMA", "", activity);
                TextView auxFechaHoy = (TextView) activity.findViewById(R.id.iconrow_fecha_dia);
                ImageView auxImagenClima = (ImageView) activity.findViewById(R.id.weather_icon);
                // The weather icon is hidden only when both the temperature and the icon URL are
                // empty. If just one of them is set, the weather format is used with the other
                // part blank.
                if (tempActual.equals("") && imagenClim.equals("")) {
                    auxFechaHoy.setText(c.get(Calendar.DAY_OF_MONTH) + " " + dia);
                    auxImagenClima.setVisibility(View.GONE);
                } else {
                    auxImagenClima.setVisibility(View.VISIBLE);
                    Glide.with(this).load(imagenClim).into(auxImagenClima);
                    // The month name comes from Calendar in its long Spanish form, so it follows
                    // the locale's spelling, not the app's strings.
                    auxFechaHoy.setText(tempActual + "º " + dia + " " + c.get(Calendar.DAY_OF_MONTH) + " " + c.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale("es", "ES")));
                }
                auxFechaHoy.setTypeface(typeface_regular);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Solo en cliente o supervisor se crea el menu o drawer.
     *
     * @param activity
     * @param mToolbar
     */
    protected void iniciarDrawer(Activity activity, Toolbar mToolbar) {
        // Both actividad, set by initToolbar, and the company row must exist; otherwise the screen
        // gets no drawer and no drawer click handling.
        if (actividad != null && parametrosUsuario != null) {
            if (activity.getClass() == Cliente.class || activity.getClass() == Supervisor.class) {

                // Views held from a previous call are dropped and then looked up again on this
                // activity.
                drawerLayout = null;
                fotoPerfil = null;
                nombreContacto = null;
                emailContacto = null;
                empresaContacto = null;
                vendedorContacto = null;
                mDrawerList = null;
                mNavItems = null;

                //implementacion drawer
                drawerLayout = (DrawerLayout) actividad.findViewById(R.id.drawer_layout);
                //cargamos todos los items al menu hamburguesa en la posición 0
                mNavItems = initNavItems(0);
                mDrawerList = (ListView) actividad.findViewById(R.id.list_drawer);

                // The click listener reads the items field directly, and the adapter wraps that
                // same list.
                mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
                mDrawerAdapter = new NavigationListAdapter(this, mNavItems, mDrawerList);
                mDrawerList.setAdapter(mDrawerAdapter);
                mDrawerList.setCacheColorHint(Color.TRANSPARENT);
                mDrawerList.setScrollingCacheEnabled(false);
                mDrawerList.setScrollContainer(false);
                mDrawerList.setFastScrollEnabled(true);
                mDrawerList.setSmoothScrollbarEnabled(true);
                // Every drawer event is forwarded to drawerToggle through CompatDrawerListener.
                drawerLayout.setDrawerListener(new CompatDrawerListener());
                // Locked closed means a swipe cannot open the drawer. Only the toolbar listener
                // below and explicit openDrawer calls can open it.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                drawerToggle = new ActionBarDrawerToggle(actividad, drawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
                // The default hamburger indicator is turned off and replaced by a custom icon,
                // which syncState applies. With the indicator off, a tap on the navigation icon
                // reaches only the listener set below, which opens the drawer.
                drawerToggle.setDrawerIndicatorEnabled(false);
                drawerToggle.setHomeAsUpIndicator(R.drawable.options_actionbar);
                drawerToggle.syncState();
                //abro menu principal al clickear la hamburguesa
                drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                });
                fotoPerfil = (ImageView) activity.findViewById(R.id.imgPerfil);
                nombreContacto = (TextView) activity.findViewById(R.id.nombreContactoDrawer);
                emailContacto = (TextView) activity.findViewById(R.id.emailContactoDrawer);
                empresaContacto = (TextView) activity.findViewById(R.id.empresaContactoDrawer);
                vendedorContacto = (TextView) activity.findViewById(R.id.vendedorContactoDrawer);
                // Tapping the name or the email only closes the drawer.
                nombreContacto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        drawerLayout.closeDrawers();
                    }
                });
                emailContacto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        drawerLayout.closeDrawers();
                    }
                });
                // Tapping the photo opens Usuarios when a stored user exists and Social otherwise.
                // The user is read at tap time, not when the drawer was built.
                fotoPerfil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UsuarioDao modelu = manager.obtenerUsuario();
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        drawerLayout.closeDrawers();
                        if (modelu != null) {
                            startActivity(new Intent(actividad, Usuarios.class));

                        } else {
                            startActivity(new Intent(actividad, Social.class));
                        }
                    }
                });
                try {
                    UsuarioDao modelu;
                    modelu = manager.obtenerUsuario();
                    if (modelu != null) {
                        // The name is lower-cased and then each word is capitalised, so "SOME
                        // NAME" becomes "Some Name".
                        nombreContacto.setText(WordUtils.capitalize(modelu.getNombre().toLowerCase()));
                        emailContacto.setText(modelu.getEmail());
                    } else {
                        nombreContacto.setText("Vendo");
                        emailContacto.setText("Bienvenido!");
                    }

                    // The company and seller are read as serialized objects from preferences. The
                    // header labels are set only when both are present, in the form "#<id>
                    // <name>"; for example, id 12 and name X give "#12 X".
                    empresaSerial = (EmpresaVO) Util.cargarPreferenciaObjetoSerializado("empresa", getApplicationContext(), EmpresaVO.class);
                    vendedorSerial = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", getApplicationContext(), VendedorVO.class);

                    try {
                        if (empresaSerial != null && vendedorSerial != null) {
                            empresas = new ArrayList<>();
                            empresas.add(empresaSerial);
                            vendedores = new ArrayList<>();
                            vendedores.add(vendedorSerial);
                            empresaContacto.setText("#" + empresaSerial.getIdempresa() + " " + empresaSerial.getNombre());
                            vendedorContacto.setText(vendedorSerial.getNombre());

                        }
                    } catch (Exception e) {
                    }
                    // With no user image, Glide is given an empty model, which fails to load and
                    // leaves the profile placeholder showing. Loaded images are cached as source
                    // and cropped to a circle by CircleTransform.
                    Glide.with(this)
                            .load((modelu != null && modelu.getImagen() != null) ? modelu.getImagen() : "")
                            .placeholder(R.drawable.profile)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .transform(new AppCompactActividad.CircleTransform(this))
                            .into(fotoPerfil);
                } catch (OutOfMemoryError e) {
                    // An image large enough to exhaust memory is reported with a toast instead of
                    // crashing the screen.
                    Toast.makeText(getApplicationContext(), "El tamaño de la imagen supera el máximo permitido.", Toast.LENGTH_LONG).show();
                } catch (Exception ee) {
                }
            }
        }
    }

    /**
     * Returns the items field after rebuilding it. On the first load, or when menu is 0, it clears
     * the list and builds the full menu for the role. Any other value toggles that section's flag
     * and rebuilds the collapsed variant. Example for a seller after the first build:
     * NAV_ITEM_NIVEL_INDICADORES turns indicadoresVer from true to false, and
     * cargarMenuSinIndicadores leaves out the four or five rows under "Indicadores".
     */
    private List<NavigationItem> initNavItems(int menu) {
        TextView version = (TextView) actividad.findViewById(R.id.version_menu);
        TextView textoNovedades = (TextView) actividad.findViewById(R.id.novedades_menu);
        try {
            // The version label reads "v<versionName>   #<versionCode>". getPackageInfo can throw
            // NameNotFoundException; the catch below then leaves both labels as the layout defines
            // them.
            version.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "   #" + String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
            textoNovedades.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Util.abrirDialogChangelog(getApplicationContext(), actividad);
                    drawerLayout.closeDrawers();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The role is read from preferences on every call. In the supervisor menu only
        // NAV_ITEM_NIVEL_CONFIGURACION changes anything; any other nonzero value returns the list
        // unchanged.
        if (Util.cargarPreferenciaBool("SUPERVISOR", false, getApplicationContext())) {
            if (primeracarga || menu == 0) {
                // The list is cleared first because both full-menu builders only append to it.
                items.clear();
                cargarMenuSupervisor(items);
                primeracarga = false;
            } else {
                switch (menu) {
                    case NAV_ITEM_NIVEL_CONFIGURACION:
                        configuracionVer = !configuracionVer;
                        cargarMenuSinIndicadoresSupervisor(items);
                        break;
                }
            }
        } else {
            if (primeracarga == true || menu == 0) {
                items.clear();
                cargarMenuEntero(items);
                primeracarga = false;
            } else {
                switch (menu) {
                    case NAV_ITEM_NIVEL_INDICADORES:
                        indicadoresVer = !indicadoresVer;
                        cargarMenuSinIndicadores(items);
                        break;
                    case NAV_ITEM_NIVEL_CONFIGURACION:
                        configuracionVer = !configuracionVer;
                        cargarMenuSinIndicadores(items);
                        break;
                    case NAV_ITEM_GESTION:
                        gestion = !gestion;
                        cargarMenuSinIndicadores(items);
                        break;
                }
            }
        }

        return items;
    }

    /**
     * Appends the full seller menu in display order. The rows "Gestión", "Indicadores", "Mis
     * configuraciones" and "Videos tutoriales" are ordinary items that the adapter and the click
     * listener recognise by their text as headers. Optional rows depend on the company:
     * isMuestraAjuste, isAmbcli, getMmv equal to "FR", and isVisualizardashboard.
     */
    private void cargarMenuEntero(List<NavigationItem> items) {
        try {
            UsuarioDao modelu = manager.obtenerUsuario();
            Empresa empresaTemp = manager.obtenerEmpresa();

            items.add(new NavigationItem(SCREEN_SINCRO, R.drawable.ic_system_update_alt_grey_600_24dp, "Sincronizar Datos", Sincronizacion.class, true));
            // Has no activity class; the click listener handles it by its text as a section
            // header.
            items.add(new NavigationItem(SCREEN_GESTION, R.drawable.baseline_manage_accounts_black_24dp, "Gestión", null, true));
            items.add(new NavigationItem(SCREEN_PROGRESO, R.drawable.ic_timeline_grey_600_24dp, "Progreso de Ruta", ProgresoDeRuta.class, true));
            if (empresaTemp != null && empresaTemp.isMuestraAjuste()) {
                items.add(new NavigationItem(SCREEN_RECUENTO_STOCK_Y_AJUSTE_COMPROBANTES, R.drawable.baseline_calculate_black_24dp, "Ajuste de liquidación", ListaAjusteComprobantesActivity.class, true));
            }
            if (empresaTemp != null && empresaTemp.isAmbcli()) {
                items.add(new NavigationItem(SCREEN_ALTAPDV, R.drawable.ic_person_add_grey_600_24dp, "Alta de PDV", ClienteABM.class, true));
            }
            items.add(new NavigationItem(SCREEN_ESTADO_SIGO, R.drawable.baseline_person_pin_circle_grey_600_24dp, getString(R.string.estado_sigo), EstadoSigoActivity.class, true));
            items.add(new NavigationItem(SCREEN_LISTA_RECARGAS, R.drawable.baseline_auto_graph_black_24dp, "Indicadores", RecargaConsulta.class, true));
            items.add(new NavigationItem(SCREEN_PROGRESO_RENDICIONSTOCK, R.drawable.ic_rendicion_stock24, "Progreso Rendición & Stock", ProgresoRendicionStock.class, true));
            items.add(new NavigationItem(SCREEN_PROGRESO_CENSO, R.drawable.baseline_assignment_grey_600_36dp, "Progreso Relevamientos", ProgresoRelevamientosActivity.class, true));
            items.add(new NavigationItem(SCREEN_LISTA_PEDIDOS, R.drawable.ic_format_line_spacing_grey_600_24dp, "Lista movimientos", ListaMovimientos.class, true));
            // Has no activity class. A tap is matched by its remu_premios text and runs
            // obtenerRutaAvancePdf.
            items.add(new NavigationItem(SCREEN_AVANCE_PDF, R.drawable.ic_attach_money_grey_600_24dp, getResources().getString(R.string.remu_premios), null, true));
            if (empresaTemp != null) {
                if (manager.obtenerEmpresa().getMmv().equals("FR")) {
                    items.add(new NavigationItem(SCREEN_LISTA_RECARGAS, R.drawable.recarga_de_reparto, "Lista recargas", RecargaConsulta.class, true));
                }
            }
            items.add(new NavigationItem(SCREEN_LISTA_RECARGAS, R.drawable.baseline_settings_suggest_black_24dp, "Mis configuraciones", RecargaConsulta.class, true));
            if (modelu != null) {
                items.add(new NavigationItem(SCREEN_PERFIL, R.drawable.ic_person_grey_600_36dp, "Ir a Perfil", Usuarios.class, true));
            } else {
                items.add(new NavigationItem(SCREEN_PERFIL, R.drawable.ic_person_grey_600_36dp, "Login", Social.class, true));
            }
            items.add(new NavigationItem(SCREEN_INFORMACION, R.drawable.ic_info_outline_grey_600_24dp, getString(R.string.informaci_n), InformacionActivity.class, true));
            items.add(new NavigationItem(SCREEN_CONFIGURACION, R.drawable.ic_settings_grey_600_24dp, getString(R.string.configuraci_n), Configuracion.class, true));
            items.add(new NavigationItem(SCREEN_SOPORTE, R.drawable.baseline_build_black_24dp, getString(R.string.Soporte_), Soporte.class, true));
            // Because this row's text is "Indicadores", the adapter draws it with the header
            // layout and an arrow.
            if (empresaTemp != null && empresaTemp.isVisualizardashboard()) {
                items.add(new NavigationItem(SCREEN_ALTAPDV, R.drawable.baseline_leaderboard_grey_600_24dp, "Indicadores", IndicadoresActivity.class, true));
            }
            items.add(new NavigationItem(SCREEN_VIDEOTUTORIALES, R.drawable.baseline_video_settings_black_24dp, "Videos tutoriales", VideoTutoriales.class, true));
        } catch (Exception e) {
            // An exception anywhere above stops the list at the rows already added, and the
            // message is written to the app log.
            e.printStackTrace();
            Util.guardaLog("EXCEPTION cargarMenuEntero: " + e.getMessage(), mContext);
        }
    }

    /**
     * Fixed supervisor menu of six rows, built on a first load or when menu is 0. Unlike the
     * seller menu, none of its rows depend on company settings.
     */
    private void cargarMenuSupervisor(List<NavigationItem> items) {
        try {
            items.add(new NavigationItem(SCREEN_SINCRO, R.drawable.ic_system_update_alt_grey_600_24dp, "Sincronizar Datos", Sincronizacion.class, true));
            items.add(new NavigationItem(SCREEN_LISTA_RECARGAS, R.drawable.baseline_settings_suggest_black_24dp, "Mis configuraciones", RecargaConsulta.class, true));
            items.add(new NavigationItem(SCREEN_INFORMACION, R.drawable.ic_info_outline_grey_600_24dp, getString(R.string.informaci_n), InformacionActivity.class, true));
            items.add(new NavigationItem(SCREEN_CONFIGURACION, R.drawable.ic_settings_grey_600_24dp, getString(R.string.configuraci_n), Configuracion.class, true));
            items.add(new NavigationItem(SCREEN_SOPORTE, R.drawable.baseline_build_black_24dp, getString(R.string.Soporte_), Soporte.class, true));
            items.add(new NavigationItem(SCREEN_PERFIL, R.drawable.ic_person_grey_600_36dp, "Ir a Perfil", Usuarios.class, true));
        } catch (Exception e) {
            e.printStackTrace();
            Util.guardaLog("EXCEPTION cargarMenuEntero: " + e.getMessage(), mContext);
        }
    }

    /**
     * Collapsed supervisor variant. It clears the list and rebuilds it, keeping the information,
     * settings and support rows only while configuracionVer is true. It has no profile row.
     */
    private void cargarMenuSinIndicadoresSupervisor(List<NavigationItem> items) {
        items.clear();
        UsuarioDao modelu = manager.obtenerUsuario();
        Empresa empresaTemp = manager.obtenerEmpresa();
        items.add(new NavigationItem(SCREEN_SINCRO, R.drawable.ic_system_update_alt_grey_600_24dp, "Sincronizar Datos", Sincronizacion.class, true));
        items.add(new NavigationItem(SCREEN_LISTA_RECARGAS, R.drawable.baseline_settings_suggest_black_24dp, "Mis configuraciones", RecargaConsulta.class, true));
        if (configuracionVer) {
            items.add(new NavigationItem(SCREEN_INFORMACION, R.drawable.ic_info_outline_grey_600_24dp, getString(R.string.informaci_n), InformacionActivity.class, true));
            items.add(new NavigationItem(SCREEN_CONFIGURACION, R.drawable.ic_settings_grey_600_24dp, getString(R.string.configuraci_n), Configuracion.class, true));
            items.add(new NavigationItem(SCREEN_SOPORTE, R.drawable.baseline_build_black_24dp, getString(R.string.Soporte_), Soporte.class, true));
        }
    }

    /**
     * Rebuilds the seller menu according to the three flags. gestion hides the rows under
     * "Gestión", indicadoresVer hides the rows under "Indicadores", and configuracionVer hides
     * profile, information, settings and support. The four header rows are always present.
     * Example: with every flag false and no company row, the list has five rows: Sincronizar
     * Datos, Gestión, Indicadores, Mis configuraciones and Videos tutoriales.
     */
    private void cargarMenuSinIndicadores(List<NavigationItem> items) {
        items.clear();
        UsuarioDao modelu = manager.obtenerUsuario();
        Empresa empresaTemp = manager.obtenerEmpresa();
        items.add(new NavigationItem(SCREEN_SINCRO, R.drawable.ic_system_update_alt_grey_600_24dp, "Sincronizar Datos", Sincronizacion.class, true));
        items.add(new NavigationItem(SCREEN_GESTION, R.drawable.baseline_manage_accounts_black_24dp, "Gestión", null, true));
        if (gestion) {
            items.add(new NavigationItem(SCREEN_PROGRESO, R.drawable.ic_timeline_grey_600_24dp, "Progreso de Ruta", ProgresoDeRuta.class, true));
            if (empresaTemp != null && empresaTemp.isMuestraAjuste()) {
                items.add(new NavigationItem(SCREEN_RECUENTO_STOCK_Y_AJUSTE_COMPROBANTES, R.drawable.baseline_calculate_black_24dp, "Ajuste de liquidación", ListaAjusteComprobantesActivity.class, true));
            }
            if (empresaTemp != null && empresaTemp.isAmbcli()) {
                items.add(new NavigationItem(SCREEN_ALTAPDV, R.drawable.ic_person_add_grey_600_24dp, "Alta de PDV", ClienteABM.class, true));
            }
            items.add(new NavigationItem(SCREEN_ESTADO_SIGO, R.drawable.baseline_person_pin_circle_grey_600_24dp, getString(R.string.estado_sigo), EstadoSigoActivity.class, true));
        }

        items.add(new NavigationItem(SCREEN_LISTA_RECARGAS, R.drawable.baseline_auto_graph_black_24dp, "Indicadores", RecargaConsulta.class, true));
        if (indicadoresVer) {
            items.add(new NavigationItem(SCREEN_PROGRESO_RENDICIONSTOCK, R.drawable.ic_rendicion_stock24, "Progreso Rendición & Stock", ProgresoRendicionStock.class, true));
            items.add(new NavigationItem(SCREEN_PROGRESO_CENSO, R.drawable.baseline_assignment_grey_600_36dp, "Progreso Relevamientos", ProgresoRelevamientosActivity.class, true));
            items.add(new NavigationItem(SCREEN_LISTA_PEDIDOS, R.drawable.ic_format_line_spacing_grey_600_24dp, "Lista movimientos", ListaMovimientos.class, true));
            items.add(new NavigationItem(SCREEN_AVANCE_PDF, R.drawable.ic_attach_money_grey_600_24dp, getResources().getString(R.string.remu_premios), null, true));
            if (empresaTemp != null) {
                if (manager.obtenerEmpresa().getMmv().equals("FR")) {
                    items.add(new NavigationItem(SCREEN_LISTA_RECARGAS, R.drawable.recarga_de_reparto, "Lista recargas", RecargaConsulta.class, true));
                }
            }
        }
        items.add(new NavigationItem(SCREEN_LISTA_RECARGAS, R.drawable.baseline_settings_suggest_black_24dp, "Mis configuraciones", RecargaConsulta.class, true));
        if (configuracionVer) {
            if (modelu != null) {
                items.add(new NavigationItem(SCREEN_PERFIL, R.drawable.ic_person_grey_600_36dp, "Ir a Perfil", Usuarios.class, true));
            } else {
                items.add(new NavigationItem(SCREEN_PERFIL, R.drawable.ic_person_grey_600_36dp, "Login", Social.class, true));
            }
            items.add(new NavigationItem(SCREEN_INFORMACION, R.drawable.ic_info_outline_grey_600_24dp, getString(R.string.informaci_n), InformacionActivity.class, true));
            items.add(new NavigationItem(SCREEN_CONFIGURACION, R.drawable.ic_settings_grey_600_24dp, getString(R.string.configuraci_n), Configuracion.class, true));
            items.add(new NavigationItem(SCREEN_SOPORTE, R.drawable.baseline_build_black_24dp, getString(R.string.Soporte_), Soporte.class, true));
        }
        if (empresaTemp != null && empresaTemp.isVisualizardashboard()) {
            items.add(new NavigationItem(SCREEN_ALTAPDV, R.drawable.baseline_leaderboard_grey_600_24dp, "Indicadores", IndicadoresActivity.class, true));
        }
        items.add(new NavigationItem(SCREEN_VIDEOTUTORIALES, R.drawable.baseline_video_settings_black_24dp, "Videos tutoriales", VideoTutoriales.class, true));
    }

    /**
     * Para poder inicializar bien la base de datos, cada vez que se inicia una activity inicializa el manager
     */
    private void checkDatabaseManager() {
        try {
            // Only the first screen creates the instance; because manager is static, later screens
            // reuse it.
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the item's activity, or dispatches by text when the item has none: the remu_premios
     * row fetches the report PDF, the ingresa_pl row opens the planilla dialog, and any other row
     * downloads and opens the manual.
     */
    private void selectNavigationItem(final NavigationItem navigationItem) {
        if (navigationItem.getActivityClass() != null) {
            Intent intent = new Intent(this, navigationItem.getActivityClass());
            if (navigationItem.getActivityClass() != null) {
                Bundle bundle = navigationItem.getExtras();
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that activity in
                // the task to the front instead of creating another.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        } else {
            if (navigationItem.getTextoItem().equals(getString(R.string.remu_premios))) {
                obtenerRutaAvancePdf();
            } else if (navigationItem.getTextoItem().equals(getString(R.string.ingresa_pl))) {
                cargarPlanillaCarga();
            } else {
                // The dialog must exist before task_descarga starts, because its onPreExecute only
                // shows a dialog that is already set.
                dialog_servicio = new SpotsDialog(this, R.style.Custom);
                dialog_servicio.getWindow().setBackgroundDrawableResource(R.color.texto_principal);
                new task_descarga().execute();
            }

        }
        // Passing 0 and 0 removes the animation of the transition just started.
        overridePendingTransition(0, 0);
    }

    /**
     * Asks before sending the user to Sincronizacion. Accepting starts that screen from actividad,
     * declining only closes the dialog, and any exception while building the dialog is swallowed.
     */
    private void cargarPlanillaCarga() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Planillas de carga");
            builder.setMessage(R.string.descrp_planillas_carga);
            builder.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    actividad.startActivity(new Intent(actividad, Sincronizacion.class));
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("No, gracias", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        } catch (Exception e) {

        }
    }

    /**
     * Método para mostrar el PDF al seleccionar manual de usuario. Cualquier cosa que se concatene despues
     * se debe cambiar el nombre del archivo en la act y en el drawer
     **/
    public void showPdf() {
        File file = new File(Constantes.RUTA_COMPLETA + "/" + "vendo_manual.pdf");
        PackageManager packageManager = getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Unlike showPdf(String), this passes a plain file Uri and grants no read permission.
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        // If no installed app handles PDFs, startActivity throws ActivityNotFoundException, which
        // the try in task_descarga's onPostExecute catches.
        startActivity(intent);
    }

    /**
     * Opens a downloaded PDF through FileProvider with the authority "<package>.provider" and a
     * read grant, so the viewer app can read a file in this app's storage. A missing path does
     * nothing; this includes the empty string task_descarga_pdf returns on failure, because new
     * File("") never exists.
     */
    public void showPdf(String absolutePath) {
        File file = new File(absolutePath);

        if (file.exists()) {
            if (mDrawerAdapter != null) {
                mDrawerAdapter.notifyDataSetChanged();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = null;
            uri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    getApplicationContext().getPackageName() + ".provider", file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/pdf");
            startActivity(intent);
        }
    }

    /**
     * Servicio para obtener pdf de avance.
     */
    public void obtenerRutaAvancePdf() {
        // Shows a progress dialog, then calls the report service with the company, branch, scheme,
        // current year and month, the literal "V" and the seller. On a non-empty answer it checks
        // for a ttErr array first and a ttOK array second; the first ttOK message is a URL passed
        // to task_descarga_pdf.
        if (manager == null) {
            return;
        }
        final Empresa empresaTemp = manager.obtenerEmpresa();
        if (empresaTemp != null) {
            dialog_servicio = new SpotsDialog(actividad, R.style.Custom);
            dialog_servicio.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
            dialog_servicio.setTitle(getString(R.string.conectado));
            if (dialog_servicio != null) {
                dialog_servicio.show();
            }
            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DATE);
            String emp = String.valueOf(empresaTemp.getCem());
            String ven = String.valueOf(empresaTemp.getCvn());
            String anio = String.valueOf(year);
            // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; in March the value 2
            // becomes mes "3".
            String mes = String.valueOf(month + 1);
            String idsucursal = String.valueOf(empresaTemp.getSuc());
            String idesquema = String.valueOf(empresaTemp.getIdesquema());
            String imei = Util.obtenerImei(getApplicationContext());
            manager.obtenerEmpresa();
            // Retrofit's base URL comes from the stored country connection row, and the call uses
            // the short timeout from Constantes.
            String servidor_rest = manager.obtenerConexionesPaises().getServidor_rest();
            PreventaServices service = new PreventaServices();
            Call<String> myCall = service.CustomPreventaServices(Constantes.timeout_corto, servidor_rest).create(IObtenerAvancePdf.class).consulta(String.valueOf(emp)
                    , idsucursal
                    , idesquema
                    , anio
                    , mes
                    , "V"
                    , ven);
            // request() builds the request without sending it, so the logged line shows the method
            // and URL before enqueue runs.
            String request = "Request: " + myCall.request().toString();
            String requestBody = "Request Body: " + "---";
            Util.guardaLogModoTester(request, empresaTemp, mContext);
            Util.guardaLogModoTester(requestBody, empresaTemp, mContext);
            // enqueue performs the call off the main thread and Retrofit delivers these callbacks
            // on Android's main thread, so the dialog and Snackbar calls inside run there.
            myCall.enqueue(new retrofit2.Callback<String>() {

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Util.guardaLogModoTester("onResponse: " + response.body(), empresaTemp, mContext);
                    String responseTemp = response.body();
                    // A null or empty body counts as a connection error and is handled in the else
                    // branch.
                    if (responseTemp != null && !responseTemp.equals("")) {
                        // unescapeJava turns escape sequences such as \" in the returned text back
                        // into plain characters before the JSON is parsed.
                        responseTemp = StringEscapeUtils.unescapeJava(responseTemp);
                        if (dialog_servicio != null) {
                            dialog_servicio.dismiss();
                            dialog_servicio.cancel();
                        }
                        try {
                            // Errors take priority: any ttErr entry ends the flow with the message
                            // that no report has been generated yet.
                            JsonArray json2 = Util.procesarJson("ttErr", responseTemp);
                            if (json2.isJsonArray() && json2.size() > 0) {
                                ttErr errTemp = new ttErr();
                                errTemp = new Gson().fromJson(json2.get(0), ttErr.class);
                                Snackbar.make(drawerLayout, "Momentaneamente no tenés avance generado.", Snackbar.LENGTH_SHORT).show();

                                return;
                            }
                        } catch (IllegalStateException
                                | JsonSyntaxException exception) {
                            exception.printStackTrace();
                            Snackbar.make(drawerLayout, getString(R.string.ocurri_un_error_al_conectarse), Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            // Only the first ttOK entry is read. Its msj field holds the PDF URL;
                            // an empty msj shows the connection error instead.
                            JsonArray json2 = Util.procesarJson("ttOK", responseTemp);
                            if (json2.isJsonArray() && json2.size() > 0) {
                                ttOkPremio ttOk = new ttOkPremio();
                                ttOk = new Gson().fromJson(json2.get(0), ttOkPremio.class);
                                //ahora tiene el msj de la url.
                                if (ttOk != null && ttOk.msj != null && !ttOk.msj.isEmpty()) {
                                    new task_descarga_pdf(ttOk.msj, empresaTemp).execute("");
                                } else{
                                    Snackbar.make(drawerLayout, getString(R.string.ocurri_un_error_al_conectarse), Snackbar.LENGTH_SHORT).show();
                                }
                                return;
                            }
                        } catch (IllegalStateException
                                | JsonSyntaxException exception) {
                            exception.printStackTrace();
                            Snackbar.make(drawerLayout, getString(R.string.ocurri_un_error_al_conectarse), Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        if (dialog_servicio != null) {
                            dialog_servicio.dismiss();
                            dialog_servicio.cancel();
                        }
                        Snackbar.make(drawerLayout, getString(R.string.ocurri_un_error_al_conectarse), Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // On a network failure the dialog is closed and the connection error is shown.
                    // Both actions sit under the same dialog null check.
                    Util.guardaLogModoTester("onFailure: " + t.getMessage(), empresaTemp, mContext);
                    Log.d(TAG, "error llamando servicio .  hay conexión ?");
                    if (dialog_servicio != null) {
                        dialog_servicio.dismiss();
                        dialog_servicio.cancel();
                        Snackbar.make(drawerLayout, getString(R.string.ocurri_un_error_al_conectarse), Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returning false from these SearchView callbacks leaves the view's default behaviour in
     * place.
     */
    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void procesaBusquedaRapida() {

    }

    /**
     * Mapa de colores Genéricos  --ver ColorTemplate.Material
     */
    public static final int[] colores = new int[6];

    /**
     * Integer.toHexString of an ARGB colour gives eight hex digits; for example, opaque red
     * 0xFFFF0000 gives "ffff0000". ColorTemplate.rgb parses that back into an opaque colour from
     * its red, green and blue bytes. The sixth entry is built directly from RGB 217, 80, 138.
     */
    private void cargarColores() {
        colores[0] = ColorTemplate.rgb(Integer.toHexString(getResources().getColor(R.color.colorPrimaryclaro)));
        colores[1] = ColorTemplate.rgb(Integer.toHexString(getResources().getColor(R.color.colorPrimaryclaro2)));
        colores[2] = ColorTemplate.rgb(Integer.toHexString(getResources().getColor(R.color.colorPrimary)));
        colores[3] = ColorTemplate.rgb(Integer.toHexString(getResources().getColor(R.color.colorPrimaryDark2)));
        colores[4] = ColorTemplate.rgb(Integer.toHexString(getResources().getColor(R.color.colorAccent)));
        colores[5] = Color.rgb(217, 80, 138);
    }

    /**
     * Adapter del drawer: items de título desplegables, item de sincronización e items comunes.
     */
    public class NavigationListAdapter extends ArrayAdapter<NavigationItem> {
        ListView mListView;
        LinearLayout ln_main;
        private final LayoutInflater mInflater;

        /**
         * ArrayAdapter keeps the list it is given, so row changes made through items by
         * initNavItems reach this adapter.
         */
        public NavigationListAdapter(Context context, List<NavigationItem> items, ListView listView) {
            super(context, R.layout.navigation_item, items);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mListView = listView;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView. Each row
            // therefore starts from the layout's default visibilities before one of its three
            // inner layouts is shown.
            View view = mInflater.inflate(R.layout.navigation_item, parent, false);
            NavigationItem currentItem = getItem(position);
            ImageView iconoExpandCell = (ImageView) view.findViewById(R.id.iconTitulo2);
            TextView textoItemTitulo = (TextView) view.findViewById(R.id.textoItemTitulo);
            textoItemTitulo.setTextSize(14);


            // Header rows are picked by exact text, so the strings here must match those used in
            // the menu builders and the click listener. The dashboard row's "Indicadores" text
            // also makes it draw as a header.
            if (currentItem.getTextoItem() != null && (currentItem.getTextoItem().equals("Gestión")
                    || currentItem.getTextoItem().equals("Indicadores")
                    || currentItem.getTextoItem().equals("Mis configuraciones")
                    || currentItem.getTextoItem().equals("Videos tutoriales"))) {
                LinearLayout ln_ite = (LinearLayout) view.findViewById(R.id.ln_itemTitulo);
                ln_ite.setVisibility(View.VISIBLE);
                LinearLayout ln_item = (LinearLayout) view.findViewById(R.id.ln_item);
                ln_item.setVisibility(View.GONE);
                if (currentItem.getCustomIcon() != null) {
                    ImageView icon = (ImageView) view.findViewById(R.id.iconTitulo);
                    icon.setImageBitmap(currentItem.getCustomIcon());
                } else {
                    ImageView icon = (ImageView) view.findViewById(R.id.iconTitulo);
                    icon.setImageResource(currentItem.getIconRes());
                }
                // The arrow points down while the section is expanded and up while it is
                // collapsed, read from the outer activity's flags.
                if (currentItem.getTextoItem().equals("Mis configuraciones")) {
                    if (configuracionVer) {
                        iconoExpandCell.setImageResource(R.drawable.ic_keyboard_arrow_down_black_36dp);
                    } else {
                        iconoExpandCell.setImageResource(R.drawable.ic_keyboard_arrow_up_black_36dp);
                    }
                }
                if (currentItem.getTextoItem().equals("Indicadores")) {
                    if (indicadoresVer) {
                        iconoExpandCell.setImageResource(R.drawable.ic_keyboard_arrow_down_black_36dp);
                    } else {
                        iconoExpandCell.setImageResource(R.drawable.ic_keyboard_arrow_up_black_36dp);
                    }
                }
                if (currentItem.getTextoItem().equals("Gestión")) {
                    if (gestion) {
                        iconoExpandCell.setImageResource(R.drawable.ic_keyboard_arrow_down_black_36dp);
                    } else {
                        iconoExpandCell.setImageResource(R.drawable.ic_keyboard_arrow_up_black_36dp);
                    }
                }

                if (currentItem.getTextoItem() != null) {
                    TextView et = (TextView) view.findViewById(R.id.textoItemTitulo);
                    et.setText(currentItem.getTextoItem());
                    et.setTextSize(16);
                }
                // "Videos tutoriales" uses the header style but controls no section, so its arrow
                // is hidden.
                if (currentItem.getTextoItem().equals("Videos tutoriales")) {
                    iconoExpandCell.setVisibility(View.GONE);
                }
            } else if (currentItem.getTextoItem().equals("Sincronizar Datos")) {
                // The sync row shows its own ln_sincro layout and takes nothing from the item.
                LinearLayout ln_ite = (LinearLayout) view.findViewById(R.id.ln_sincro);
                ln_ite.setVisibility(View.VISIBLE);
                LinearLayout ln_item = (LinearLayout) view.findViewById(R.id.ln_item);
                ln_item.setVisibility(View.GONE);
            } else {
                if (currentItem.getCustomIcon() != null) {
                    ImageView icon = (ImageView) view.findViewById(R.id.icon);
                    icon.setImageBitmap(currentItem.getCustomIcon());
                } else {
                    ImageView icon = (ImageView) view.findViewById(R.id.icon);
                    icon.setImageResource(currentItem.getIconRes());
                }
                // seteo el textview con el titulo del item
                if (currentItem.getTextoItem() != null) {
                    TextView et = (TextView) view.findViewById(R.id.textoItem);
                    et.setText(currentItem.getTextoItem());
                    // Ordinary rows get dark text and a grey tint on their icon. A failure here
                    // leaves the layout's own colours.
                    try {
                        et.setTextColor(getResources().getColor(R.color.transparent_black));
                        ((ImageView) view.findViewById(R.id.icon)).setColorFilter(getResources().getColor(R.color.gray_600), PorterDuff.Mode.SRC_IN);
                    } catch (Exception e) {
                        ;
                    }
                }
            }
            return view;
        }
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The adapter was built over the very list that initNavItems returns and mutates in
            // place, so a row position indexes items directly. Headers are recognised by their
            // text, not their position, because positions shift as sections collapse and expand;
            // the dashboard row shares the "Indicadores" text and is told apart by its activity.
            NavigationItem navigationItem = items.get(position);
            if (items != null && items.get(position).getTextoItem().equals("Indicadores") && navigationItem.getActivityClass() != IndicadoresActivity.class) {
                reAbrirMenu(NAV_ITEM_NIVEL_INDICADORES);
            } else if (items != null && items.get(position).getTextoItem().equals("Mis configuraciones")) {
                reAbrirMenu(NAV_ITEM_NIVEL_CONFIGURACION);
            } else if (items != null && items.get(position).getTextoItem().equals("Gestión")) {
                reAbrirMenu(NAV_ITEM_GESTION);
            } else if (items != null && items.get(position).getTextoItem().equals(getString(R.string.remu_premios))) {
                // The premios and planilla rows have no activity class, so they are matched by
                // their resource text.
                obtenerRutaAvancePdf();
            } else if (items != null && items.get(position).getTextoItem().equals(getString(R.string.ingresa_pl))) {
                cargarPlanillaCarga();
            } else if (items.get(0).getActivityClass() != null) {
                // Starts a new instance, with the item's extras if any, and without the reorder
                // flag that selectNavigationItem uses.
                Intent intent = new Intent(actividad, navigationItem.getActivityClass());
                //TODO en general hay que ver el menu seleccionado, si es el mismo que esta en pantalla no tiene que recrear, sino estoy en cliente
                //y quiero ir a progreso de ruta o viceversa.
                Bundle bundle = navigationItem.getExtras();
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }
        }
    }

    // Implementación de listener del drawer
    private class CompatDrawerListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerOpened(View drawerView) {
            // drawerToggle is never registered as a drawer listener itself, so it learns of drawer
            // movement only through these forwarded calls. iniciarDrawer assigns it right after
            // setting this listener.
            drawerToggle.onDrawerOpened(drawerView);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            drawerToggle.onDrawerClosed(drawerView);
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            drawerToggle.onDrawerSlide(drawerView, slideOffset);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            drawerToggle.onDrawerStateChanged(newState);
        }
    }

    /**
     * Glide transformation that crops the loaded bitmap to its centred square and paints that
     * square as a filled circle. Example: a 200×100 source gives size 100, x 50 and y 0, so the
     * middle 100×100 square is kept and drawn as a circle of radius 50.
     */
    public static class CircleTransform extends BitmapTransformation {


        public CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The output size follows the source's smaller side; outWidth and outHeight are not
            // used.
            return circleCrop(pool, toTransform);
        }

        private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // pool.get returns a transparent bitmap of this size, or null, in which case a new
            // ARGB_8888 bitmap is created. Either way the corners outside the circle stay
            // transparent.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The CLAMP shader paints the square's pixels at their own coordinates, so the circle
            // shows the image unscaled.
            paint.setShader(new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide includes this id in its cache keys. Every instance returns the class name, so
            // all circle crops share the same key part.
            return getClass().getName();
        }
    }


    /**
     * Static nested handler that holds the activity only through a weak reference, so pending
     * driver messages do not keep a closed screen in memory. Messages are ignored once the
     * activity has been collected.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<AppCompactActividad> myWeakReference;

        BluetoothHandler(AppCompactActividad app){
            myWeakReference = new WeakReference<AppCompactActividad>(app);
        }

        @Override
        public void handleMessage(Message msg){
            AppCompactActividad myApp = myWeakReference.get();
            if(myApp != null) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                if (bundle.getInt("flag") == 32) {
                    bundle.getInt("state");
                }
            }
        }
    }

    @Override
    protected void onStart() {
        // Runs inicializarBluetooth on every start, with exceptions caught so the screen still
        // starts.
        super.onStart();
        try{
            inicializarBluetooth();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void inicializarBluetooth(){
        // bluetooth_adapter is assigned only in the toolbar printer button's handler. On a first
        // start it is null, so the driver branch runs directly.
        if(bluetooth_adapter != null && !bluetooth_adapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            // Creates the shared driver once per process and gives it a handler tied to this
            // screen. Later screens keep the first screen's handler unless onActivityResult
            // replaces it.
            if(BLUETOOTH_PRINTER == null) {
                BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
                BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
            } else {
                // When the driver reports no connection, the result intent carries
                // PRINTER_MACADDRESS under the saved address as its key. setResult matters only
                // when this screen was started for a result.
                if(BLUETOOTH_PRINTER.IsNoConnection()) {
                    Intent data = new Intent();
                    data.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext()), PRINTER_MACADDRESS);
                    setResult(Activity.RESULT_OK, data);
                } else {
                    //Lógica solo para usar con "Rongta".
                    if(PRINTER_MODEL.equals("MODEL_RONGTA")){
                        // For that model, a driver that is connected is stopped on every start of
                        // a screen built on this class.
                        BLUETOOTH_PRINTER.stop();
                        Intent data = new Intent();
                        data.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext()), PRINTER_MACADDRESS);
                        setResult(Activity.RESULT_OK, data);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For REQUEST_ENABLE_BT, the printer model is reloaded, and for the one model this code
        // special-cases, the driver is recreated if the user turned Bluetooth on, or a toast is
        // shown otherwise. For REQUEST_CONNECT_DEVICE, the address is read from the result extras
        // under the saved address as key, and the driver connects to it.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if(mContext != null){
                    PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", mContext);
                    if (PRINTER_MODEL != null && PRINTER_MODEL.equals("MODEL_RONGTA")) {
                        if (resultCode == Activity.RESULT_OK) {
                            // getInstance is called again and the handler is replaced, so driver
                            // messages now go to this screen.
                            BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
                            BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                        } else {
                            Toast.makeText(this, "Falla al conectar impresora Rongta", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK && mContext != null) {
                    if (PRINTER_MODEL != null && PRINTER_MODEL.equals("MODEL_RONGTA")) {
                        // This path needs bluetooth_adapter and BLUETOOTH_PRINTER to be set, which
                        // happens only after the printer button handler and inicializarBluetooth
                        // have run.
                        String address = data.getExtras().getString(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext));
                        device = bluetooth_adapter.getRemoteDevice(address);
                        BLUETOOTH_PRINTER.start();
                        BLUETOOTH_PRINTER.connect(device);
                    }
                }
                break;
            }
    }

    /**
     * Downloads the PDF at urlAvancePdf into the app's external pictures folder on a background
     * thread, then opens it with showPdf(String). A result of "" means the download failed.
     */
    class task_descarga_pdf extends AsyncTask<String, String, String> {
        public String rutaDescarga = "";
        Empresa empresaTemp;
        /**
         * Hides the outer dialog_servicio. This task shows and closes its own dialog, while the
         * Retrofit callback has already closed the outer one.
         */
        public SpotsDialog dialog_servicio;
        public String urlAvancePdf;

        public task_descarga_pdf(String urlAvancePdf, Empresa emp) {
            this.empresaTemp = emp;
            this.urlAvancePdf = urlAvancePdf;

        }

        @Override
        protected void onPreExecute() {
            dialog_servicio = new SpotsDialog(actividad, R.style.Custom);
            dialog_servicio.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
            dialog_servicio.setTitle(getString(R.string.descargando_datos));
            if (dialog_servicio != null) {
                dialog_servicio.show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                if (urlAvancePdf != null && !urlAvancePdf.isEmpty()) {
                    String folder = actividad.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                    String emp = empresaTemp.getCem();
                    String tu = "V";
                    // The file name is always avance_V_.pdf, giving "<external pictures
                    // dir>/avance_V_.pdf", so each download overwrites the previous one.
                    folder = folder + File.separator + "avance_" + tu + "_" + ".pdf";
                    rutaDescarga = folder;
                    File file = new File(folder);
                    try {
                        // Deleting and recreating the file gives the downloader an empty file. An
                        // IOException here is printed, and the download is still attempted.
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // rutaDescarga keeps the path only when DownloadFileOkFalse reports success;
                    // otherwise it becomes "", so showPdf finds no file and does nothing.
                    rutaDescarga = (Downloader.DownloadFileOkFalse(urlAvancePdf, file)) ? rutaDescarga : "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                rutaDescarga = "";
            }
            return rutaDescarga;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String ruta) {
            try {
                if (dialog_servicio != null) {
                    dialog_servicio.dismiss();
                    dialog_servicio.cancel();
                }
                // Reads the field instead of the ruta parameter; both hold the value
                // doInBackground returned.
                showPdf(rutaDescarga);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Downloads the user manual as vendo_manual.pdf into Constantes.RUTA_COMPLETA, the path that
     * showPdf() opens. It shows and closes the outer dialog_servicio, which the caller must create
     * first.
     */
    class task_descarga extends AsyncTask<String, String, String> {

        public task_descarga() {
        }

        @Override
        protected void onPreExecute() {
            if (dialog_servicio != null) {
                dialog_servicio.show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }

        @Override
        protected String doInBackground(String... aurl) {


            try {
                String url = "http://www.docs-server.example/pdf/vendo_manual.pdf";
                File tmpDir = new File(Constantes.RUTA_COMPLETA);
                // mkdir creates only the last folder and returns false when it already exists; the
                // result is ignored.
                tmpDir.mkdir();
                File file = new File(tmpDir, "vendo_manual.pdf");
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A failed download is only printed. onPostExecute still calls showPdf, which
                // opens whatever the file holds.
                chess.vendo.entites.Downloader.DownloadFile(url, file);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String unused) {
            try {
                if (dialog_servicio != null) {
                    dialog_servicio.dismiss();
                    dialog_servicio.cancel();
                }
                // Runs after the dialog is closed, so a missing PDF viewer is reported only
                // through the printed stack trace.
                showPdf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

}
