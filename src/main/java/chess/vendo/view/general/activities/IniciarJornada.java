/*
 * Runs the seller's start-of-day screen. onCreate binds the progress rows, registers a receiver
 * for per-module progress broadcasts and starts task_iniciaJornada, which calls
 * EnviarMovimientosVendedor.iniciarJornada in the background, then wipes the previous day's tables
 * and preferences and reopens the day on the Empresa record. Unless a day change is detected, a
 * chain of background tasks follows, each started from the previous one's onPostExecute: pedidos,
 * objetivos, gama, promociones, medallero and censos. A remuneration report request runs alongside
 * the chain. Each finished task sets its isSincro flag, the floating button's tint follows those
 * flags, and the button leads to accionIngresar, which runs a general update or opens the client
 * screen.
 */
package chess.vendo.view.general.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import chess.vendo.R;
import chess.vendo.clases.ExtensionsFilter;
import chess.vendo.clases.respuesta.ttOK;
import chess.vendo.clases.ttErr;
import chess.vendo.corrutinas.Constant;
import chess.vendo.corrutinas.CoroutinesAsyncTask;
import chess.vendo.dao.CensoV2;
import chess.vendo.dao.CensoV2Ejecucion;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.DetallePlanificaciones;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.entites.ClimaVO;
import chess.vendo.interfaces.IObtenerAvancePdf;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.TaskSincronizacion;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.view.callback.CallbackSincroGeneral;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.util.Downloader;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.servicios.ServicioRecuperaCensosV2;
import chess.vendo.view.servicios.ServicioRecuperaGama;
import chess.vendo.view.servicios.ServicioRecuperaMedallero;
import chess.vendo.view.servicios.ServicioRecuperaObjetivosYPedidos;
import chess.vendo.view.servicios.ServicioRecuperaPromociones;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.WordUtils;

import retrofit2.Call;

/**
 * Screen activity built on Actividad, which supplies setearActionBar and ActualizarDatosGeneral.
 * obtenerRutaAvancePdf and showPdf override methods declared higher in that hierarchy. Every view
 * field below is bound once in onCreate, and the tasks and the receiver update those fields
 * afterwards.
 */
public class IniciarJornada extends Actividad {
    public TextView textoNombreVendedor, texto_sincro_no_sincronizado, texto_sincro_con_errores;
    DatabaseManager manager;
    private LinearLayout ln_ultimosmovimientos, ln_remu, ln_censos, ln_climaActual, ln_objetivos, ln_gama, ln_promo, ln_medalla;
    /**
     * Each module has three rows: a normal row with a spinner or check, a "no sincronizado" row
     * and a "con errores" row. When a module's task fails, its normal row is hidden and one of the
     * two error rows is shown. The message goes into that row's error TextView, which the row's
     * click listener displays.
     */
    public LinearLayout ln_remu_no_sincronizado, ln_remu_con_errores, ln_ultimosmovimientos_no_sincronizado, ln_censos_no_sincronizado, ln_ultimosmovimientos_con_errores, ln_censos_con_errores, ln_objetivos_no_sincronizado, ln_objetivos_con_errores, ln_gama_no_sincronizado, ln_gama_con_errores, ln_promo_no_sincronizado, ln_promo_con_errores, ln_medallero_no_sincronizado, ln_medallero_con_errores;
    public ImageView imv_jornada_iniciada, imv_remu, imv_censos, imv_ultimos_mov, imv_objetivos, imv_gama, imv_promo, imv_medalla;
    public TextView txt_remu, txt_inicio_jornada, txt_censos, txt_remu_con_errores, txt_remu_error_con_errores, txt_censos_con_errores, txt_censos_error_con_errores, txt_remu_no_sincronizado, txt_remu_error_no_sincronizado, txt_censos_no_sincronizado, txt_censos_error_no_sincronizado;
    public TextView txt_promo, txt_medalla;
    private TextView txt_gama;
    /**
     * Application context, used for resources, preferences, logging and the FileProvider URI.
     * Dialogs are built on IniciarJornada.this instead, because an AlertDialog needs an activity
     * window to attach to.
     */
    Context mContext;
    public TextView tv_saludo, dialog_actualizar_title;
    /**
     * Log tag shared by every task in this screen, not only the census one.
     */
    public String TAG = "SincronizarCenso";
    public TextView texto_sincro_exitosa;
    public TextView txt_ultimos_mov_con_errores, txt_ultimos_mov_no_sincronizado;
    public TextView txt_ultimos_mov_error_con_errores, txt_ultimos_mov_error_no_sincronizado;
    public TextView txt_objetivos_con_errores, txt_objetivos_no_sincronizado;
    public TextView txt_objetivos_error_con_errores, txt_objetivos_error_no_sincronizado;
    public TextView txt_gama_con_errores, txt_gama_no_sincronizado;
    public TextView txt_gama_error_con_errores, txt_gama_error_no_sincronizado;
    public TextView txt_promo_con_errores, txt_promo_no_sincronizado;
    public TextView txt_promo_error_con_errores, txt_promo_error_no_sincronizado;
    public TextView txt_medallero_con_errores, txt_medallero_no_sincronizado;
    public TextView txt_medallero_error_con_errores, txt_medallero_error_no_sincronizado;
    /**
     * switch_lanzar_sincro chooses the exit path in accionIngresar.
     * switch_lanzar_progreso_ventainteligente only writes a preference, which irPantallaCliente
     * later turns into an intent extra.
     */
    private Switch switch_lanzar_sincro, switch_lanzar_progreso_ventainteligente;
    private TextView txt_censos_porcentaje, txt_ultimos_mov_porcentaje, txt_gama_porcentaje, txt_promo_porcentaje, txt_objetivos_porcentaje, txt_medallero_porcentaje;
    public static Empresa EmpresasUsuario;

    /**
     * tablaErrorCenso is sent as the second progress value by the chained tasks. It is never
     * assigned in this class, so it stays empty.
     */
    String tablaError = "";
    String tablaErrorCenso = "";
    String resultadoErrorCenso = "";
    String resultadoConexion = "";
    private TextView txt_ultimos_mov;
    public FloatingActionButton fab;
    ObjectAnimator animation;
    boolean borraTablas = false;
    int progressbar_valorRnProceso = 0;
    int start = 0;

    String nombre = "";
    public UsuarioDao usuario;
    /*tiempo*/
    public List<ClimaVO> list_clima_Dias = new ArrayList<ClimaVO>();
    public TextView txt_tempActual, txt_sensaciontermica, txt_vientos, txt_descripcion, txt_descripcionDetlladaTiempo;
    public TextView txt_tempActual_0, txt_hora_0;
    public ImageView weather_icon_0;
    public TextView txt_tempActual_1, txt_hora_1;
    public ImageView weather_icon_1;
    public TextView txt_tempActual_2, txt_hora_2;
    public ImageView weather_icon_2;
    public TextView txt_tempActual_3, txt_hora_3;
    public ImageView weather_icon_3;
    public TextView txt_tempActual_4, txt_hora_4;
    public ImageView weather_icon_4;
    String tempMax = "0", tempMin = "50";
    private int contadorClima = 0;
    /**
     * Created on the first weather request and stopped in onDestroy, so pending weather calls end
     * with the screen.
     */
    private RequestQueue requestQueue;

    /**
     * Both typefaces are loaded from assets in onCreate, but only the bold one is applied, and
     * only to the percentage labels.
     */
    private Typeface typeface_regular;
    private Typeface typeface_bold;
    private String jsonAnim;

    private FirebaseAnalytics mFirebaseAnalytics;

    private LottieAnimationView animationView;

    /**
     * Builds the screen and starts the day. Every module row is hidden first, and each task's
     * onPreExecute reveals its own row, so rows appear in the order the chain reaches them. The
     * progress receiver is registered before task_iniciaJornada starts, so it is in place before
     * any module can report.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking portrait keeps a rotation from recreating the activity, which would drop the
        // task references and view bindings while the chain runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_iniciar_jornada);
        mContext = getApplicationContext();
        // Must run before the user and company reads further down, because they dereference
        // manager directly.
        checkDatabaseManager();
        setearActionBar(IniciarJornada.this);
        typeface_regular = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        typeface_bold = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf");
        progressbar_valorRnProceso = 0;
        list_clima_Dias = new ArrayList<ClimaVO>();
        tv_saludo = (TextView) findViewById(R.id.textoSaludo);
        textoNombreVendedor = (TextView) findViewById(R.id.textoNombreVendedor);
        texto_sincro_exitosa = (TextView) findViewById(R.id.texto_sincro_exitosa);
        texto_sincro_con_errores = (TextView) findViewById(R.id.texto_sincro_con_errores);
        texto_sincro_no_sincronizado = (TextView) findViewById(R.id.texto_sincro_no_sincronizado);
        switch_lanzar_sincro = (Switch) findViewById(R.id.switch_lanzar_sincro);
        switch_lanzar_progreso_ventainteligente = (Switch) findViewById(R.id.switch_lanzar_progreso_ventainteligente);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        ln_ultimosmovimientos = (LinearLayout) findViewById(R.id.ln_ultimosmovimientos);
        ln_remu = (LinearLayout) findViewById(R.id.ln_remu);
        ln_censos = (LinearLayout) findViewById(R.id.ln_censos);
        ln_climaActual = (LinearLayout) findViewById(R.id.ln_climaActual);
        ln_objetivos = (LinearLayout) findViewById(R.id.ln_objetivos);
        ln_gama = (LinearLayout) findViewById(R.id.ln_gama);

        // A row stays hidden until its task starts, so a module the chain never reaches leaves no
        // row on screen.
        ln_objetivos.setVisibility(View.GONE);
        ln_promo = (LinearLayout) findViewById(R.id.ln_promo);
        ln_promo.setVisibility(View.GONE);
        ln_medalla = (LinearLayout) findViewById(R.id.ln_medallero);
        ln_medalla.setVisibility(View.GONE);
        ln_ultimosmovimientos.setVisibility(View.GONE);
        ln_remu.setVisibility(View.GONE);
        ln_censos.setVisibility(View.GONE);
        ln_climaActual.setVisibility(View.GONE);
        ln_gama.setVisibility(View.GONE);

        dialog_actualizar_title = (TextView) findViewById(R.id.dialog_actualizar_title);
        imv_censos = (ImageView) findViewById(R.id.imv_censos);
        imv_jornada_iniciada = (ImageView) findViewById(R.id.imv_jornada_iniciada);
        imv_remu = (ImageView) findViewById(R.id.imv_remu);
        imv_gama = (ImageView) findViewById(R.id.imv_gama);
        imv_ultimos_mov = (ImageView) findViewById(R.id.imv_ultimos_mov);
        imv_objetivos = (ImageView) findViewById(R.id.imv_objetivos);
        imv_promo = (ImageView) findViewById(R.id.imv_promo);
        imv_medalla=(ImageView) findViewById(R.id.imv_medallero);
        txt_inicio_jornada = (TextView) findViewById(R.id.txt_inicio_jornada);
        txt_censos = (TextView) findViewById(R.id.txt_censos);
        txt_remu = (TextView) findViewById(R.id.txt_remu);
        txt_gama = (TextView) findViewById(R.id.txt_gama);
        txt_promo = (TextView) findViewById(R.id.txt_promo);
        txt_medalla = (TextView) findViewById(R.id.txt_medallero);
        txt_gama_porcentaje = (TextView) findViewById(R.id.txt_gama_porcentaje);
        txt_ultimos_mov = (TextView) findViewById(R.id.txt_ultimos_mov);
        txt_ultimos_mov_porcentaje = (TextView) findViewById(R.id.txt_ultimos_mov_porcentaje);
        txt_objetivos_porcentaje = (TextView) findViewById(R.id.txt_objetivos_porcentaje);
        txt_promo_porcentaje = (TextView) findViewById(R.id.txt_promo_porcentaje);
        txt_medallero_porcentaje = (TextView) findViewById(R.id.txt_medallero_porcentaje);
        txt_censos_porcentaje = (TextView) findViewById(R.id.txt_censos_porcentaje);
        // Percentage labels start empty. While a task runs it puts "aguarde.." in its label, and
        // it clears the label when it finishes.
        txt_ultimos_mov_porcentaje.setTypeface(typeface_bold);
        txt_ultimos_mov_porcentaje.setText("");
        txt_objetivos_porcentaje.setTypeface(typeface_bold);
        txt_objetivos_porcentaje.setText("");
        txt_gama_porcentaje.setTypeface(typeface_bold);
        txt_gama_porcentaje.setText("");
        txt_promo_porcentaje.setTypeface(typeface_bold);
        txt_promo_porcentaje.setText("");
        txt_medallero_porcentaje.setTypeface(typeface_bold);
        txt_medallero_porcentaje.setText("");
        txt_censos_porcentaje.setTypeface(typeface_bold);
        txt_censos_porcentaje.setText("");
        animationView = findViewById(R.id.animation_view);

        /*tiempo*/
        txt_tempActual = (TextView) findViewById(R.id.txt_tempActual);


        txt_tempActual_0 = (TextView) findViewById(R.id.txt_tempActual_0);
        txt_tempActual_1 = (TextView) findViewById(R.id.txt_tempActual_1);
        txt_tempActual_2 = (TextView) findViewById(R.id.txt_tempActual_2);
        txt_tempActual_3 = (TextView) findViewById(R.id.txt_tempActual_3);
        txt_tempActual_4 = (TextView) findViewById(R.id.txt_tempActual_4);

        txt_hora_0 = (TextView) findViewById(R.id.txt_hora_0);
        txt_hora_1 = (TextView) findViewById(R.id.txt_hora_1);
        txt_hora_2 = (TextView) findViewById(R.id.txt_hora_2);
        txt_hora_3 = (TextView) findViewById(R.id.txt_hora_3);
        txt_hora_4 = (TextView) findViewById(R.id.txt_hora_4);

        txt_sensaciontermica = (TextView) findViewById(R.id.txt_sensaciontermica);
        txt_vientos = (TextView) findViewById(R.id.txt_vientos);
        txt_descripcion = (TextView) findViewById(R.id.txt_descripClima);
        txt_descripcionDetlladaTiempo = (TextView) findViewById(R.id.descripcionDetlladaTiempo);

        weather_icon_0 = (ImageView) findViewById(R.id.weather_icon_0);
        weather_icon_1 = (ImageView) findViewById(R.id.weather_icon_1);
        weather_icon_2 = (ImageView) findViewById(R.id.weather_icon_2);
        weather_icon_3 = (ImageView) findViewById(R.id.weather_icon_3);
        weather_icon_4 = (ImageView) findViewById(R.id.weather_icon_4);
        /*fin tiempo*/

        dialog_actualizar_title.setText(R.string.inicio_ruta);
        txt_inicio_jornada.setTextColor(mContext.getResources().getColor(R.color.grayDark));
        txt_censos.setTextColor(mContext.getResources().getColor(R.color.grayDark));
        imv_censos.setVisibility(View.VISIBLE);
        imv_jornada_iniciada.setVisibility(View.VISIBLE);
        // The day-start step is marked with the green check at once, before task_iniciaJornada has
        // produced any result.
        imv_jornada_iniciada.setImageResource(R.drawable.ic_check_green_500_36dp);
        /*inicio errores*/
        ln_remu_con_errores = (LinearLayout) findViewById(R.id.ln_remu_con_errores);
        ln_ultimosmovimientos_con_errores = (LinearLayout) findViewById(R.id.ln_ultimosmovimientos_con_errores);
        ln_objetivos_con_errores = (LinearLayout) findViewById(R.id.ln_objetivos_con_errores);
        ln_gama_con_errores = (LinearLayout) findViewById(R.id.ln_gama_con_errores);
        ln_promo_con_errores = (LinearLayout) findViewById(R.id.ln_promo_con_errores);
        ln_medallero_con_errores = (LinearLayout) findViewById(R.id.ln_medallero_con_errores);
        ln_censos_con_errores = (LinearLayout) findViewById(R.id.ln_censos_con_errores);

        txt_remu_con_errores = (TextView) findViewById(R.id.txt_remu_con_errores);
        txt_remu_error_con_errores = (TextView) findViewById(R.id.txt_remu_error_con_errores);

        txt_ultimos_mov_con_errores = (TextView) findViewById(R.id.txt_ultimos_mov_con_errores);
        txt_ultimos_mov_error_con_errores = (TextView) findViewById(R.id.txt_ultimos_mov_error_con_errores);

        txt_objetivos_con_errores = (TextView) findViewById(R.id.txt_objetivos_con_errores);
        txt_objetivos_error_con_errores = (TextView) findViewById(R.id.txt_objetivos_error_con_errores);

        txt_gama_con_errores = (TextView) findViewById(R.id.txt_gama_con_errores);
        txt_gama_error_con_errores = (TextView) findViewById(R.id.txt_gama_error_con_errores);

        txt_promo_con_errores = (TextView) findViewById(R.id.txt_promo_con_errores);
        txt_promo_error_con_errores = (TextView) findViewById(R.id.txt_promo_error_con_errores);

        txt_medallero_con_errores = (TextView) findViewById(R.id.txt_medallero_con_errores);
        txt_medallero_error_con_errores = (TextView) findViewById(R.id.txt_medallero_error_con_errores);

        txt_censos_con_errores = (TextView) findViewById(R.id.txt_censos_con_errores);
        txt_censos_error_con_errores = (TextView) findViewById(R.id.txt_censos_error_con_errores);
        /*fin errores*/


        /*Inicio de No Sincronizado*/
        ln_remu_no_sincronizado = (LinearLayout) findViewById(R.id.ln_remu_no_sincronizado);
        ln_ultimosmovimientos_no_sincronizado = (LinearLayout) findViewById(R.id.ln_ultimosmovimientos_no_sincronizado);
        ln_objetivos_no_sincronizado = (LinearLayout) findViewById(R.id.ln_objetivos_no_sincronizado);
        ln_gama_no_sincronizado = (LinearLayout) findViewById(R.id.ln_gama_no_sincronizado);
        ln_promo_no_sincronizado = (LinearLayout) findViewById(R.id.ln_promo_no_sincronizado);
        ln_medallero_no_sincronizado = (LinearLayout) findViewById(R.id.ln_medallero_no_sincronizado);
        ln_censos_no_sincronizado = (LinearLayout) findViewById(R.id.ln_censos_no_sincronizado);

        txt_remu_no_sincronizado = (TextView) findViewById(R.id.txt_remu_no_sincronizado);
        txt_remu_error_no_sincronizado = (TextView) findViewById(R.id.txt_remu_error_no_sincronizado);

        txt_ultimos_mov_no_sincronizado = (TextView) findViewById(R.id.txt_ultimos_mov_no_sincronizado);
        txt_ultimos_mov_error_no_sincronizado = (TextView) findViewById(R.id.txt_ultimos_mov_error_no_sincronizado);

        txt_objetivos_no_sincronizado = (TextView) findViewById(R.id.txt_objetivos_no_sincronizado);
        txt_objetivos_error_no_sincronizado = (TextView) findViewById(R.id.txt_objetivos_error_no_sincronizado);

        txt_gama_no_sincronizado = (TextView) findViewById(R.id.txt_gama_no_sincronizado);
        txt_gama_error_no_sincronizado = (TextView) findViewById(R.id.txt_gama_error_no_sincronizado);

        txt_promo_no_sincronizado = (TextView) findViewById(R.id.txt_promo_no_sincronizado);
        txt_promo_error_no_sincronizado = (TextView) findViewById(R.id.txt_promo_error_no_sincronizado);

        txt_medallero_no_sincronizado = (TextView) findViewById(R.id.txt_medallero_no_sincronizado);
        txt_medallero_error_no_sincronizado = (TextView) findViewById(R.id.txt_medallero_error_no_sincronizado);

        txt_censos_no_sincronizado = (TextView) findViewById(R.id.txt_censos_no_sincronizado);
        txt_censos_error_no_sincronizado = (TextView) findViewById(R.id.txt_censos_error_no_sincronizado);
        /*Fin de No Sincronizado*/

        ln_remu_con_errores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each error row, in both error states and for every module, opens a dialog
                // showing the text that the failing task wrote into the matching error TextView.
                // If the task never wrote one, the dialog shows that view's layout text.
                Util.alertDialogGenericoOK(IniciarJornada.this, "Información", txt_remu_error_con_errores.getText().toString());
            }
        });
        ln_ultimosmovimientos_con_errores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertDialogGenericoOK(IniciarJornada.this, "Información", txt_ultimos_mov_error_con_errores.getText().toString());
            }
        });
        ln_objetivos_con_errores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertDialogGenericoOK(IniciarJornada.this, "Información", txt_objetivos_error_con_errores.getText().toString());
            }
        });
        ln_gama_con_errores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertDialogGenericoOK(IniciarJornada.this, "Información", txt_gama_error_con_errores.getText().toString());
            }
        });
        ln_promo_con_errores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertDialogGenericoOK(IniciarJornada.this, "Información", txt_promo_error_con_errores.getText().toString());
            }
        });
        ln_medallero_con_errores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertDialogGenericoOK(IniciarJornada.this, "Información", txt_medallero_error_con_errores.getText().toString());
            }
        });
        ln_censos_con_errores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertDialogGenericoOK(IniciarJornada.this, "Información", txt_censos_error_con_errores.getText().toString());
            }
        });
        ln_remu_no_sincronizado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertDialogGenericoOK(IniciarJornada.this, "Información", txt_remu_error_no_sincronizado.getText().toString());
            }
        });
        ln_ultimosmovimientos_no_sincronizado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertDialogGenericoOK(IniciarJornada.this, "Información", txt_ultimos_mov_error_no_sincronizado.getText().toString());
            }
        });
        ln_objetivos_no_sincronizado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertDialogGenericoOK(IniciarJornada.this, "Información", txt_objetivos_error_no_sincronizado.getText().toString());
            }
        });
        ln_gama_no_sincronizado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertDialogGenericoOK(IniciarJornada.this, "Información", txt_gama_error_no_sincronizado.getText().toString());
            }
        });
        ln_promo_no_sincronizado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertDialogGenericoOK(IniciarJornada.this, "Información", txt_promo_error_no_sincronizado.getText().toString());
            }
        });
        ln_medallero_no_sincronizado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertDialogGenericoOK(IniciarJornada.this, "Información", txt_medallero_error_no_sincronizado.getText().toString());
            }
        });
        ln_censos_no_sincronizado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertDialogGenericoOK(IniciarJornada.this, "Información", txt_censos_error_no_sincronizado.getText().toString());
            }
        });

        // Hidden here and revealed by task_iniciaJornada when it dismisses its progress dialog.
        texto_sincro_exitosa.setVisibility(View.GONE);


        // No isSincro flag is set yet, so this first call gives the button the colorAccent tint.
        check_sincro_completo_estadofab();
        // The remuneration row starts with the red cross. obtenerRutaAvancePdf later swaps in a
        // spinner and, when the server answers with an OK, a green check.
        try {
            imv_remu.clearAnimation();
            imv_remu.setImageResource(R.drawable.ic_clear_red_500_36dp);
        } catch (Exception ex) {

        }
        try {
            // The stored name is lower-cased and then each word is capitalised, so "VENDEDOR UNO"
            // becomes "Vendedor Uno". A missing user or name lands in the catch and leaves an
            // empty name under the greeting.
            usuario = manager.obtenerUsuario();
            nombre = WordUtils.capitalize(usuario.getNombre().toLowerCase());
        } catch (Exception ex) {
            nombre = "";
        }
        tv_saludo.setText("¡" + Util.obtenerMomentoDiario() + "!");
        textoNombreVendedor.setText(nombre);

        // Analytics setup failures are swallowed, so they cannot stop the day start that follows.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            setearPropiedadesAnalitcs();
        } catch (Exception ex) {
        }

        // Each module reports progress as a percentage string under its own extra key on the
        // "chess.vendo" action. For ultimos movimientos and objetivos, a value such as "45" is
        // shown as "45%". For gama, promos and medallero the label is only cleared. On "100" the
        // module's spinner stops, its check appears and the button tint is recomputed. One intent
        // may carry several keys, and each key is handled on its own.
        broadcast_avance_sincro_inicio_jornada = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;
                try {

/*** INICIO MODULO ÚLTIMOS MOVIMIENTOS :  Recepción del broadcast para actualizar el progreso del inicio de ruta**/
                    if (intent.getStringExtra("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_ULTIMOSPEDIDOS") != null && !intent.getStringExtra("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_ULTIMOSPEDIDOS").isEmpty()) {
                        // txt_porcentaje is a field shared by all branches. Each branch resets it
                        // before reading its own key, so a value never leaks from one module into
                        // another.
                        txt_porcentaje = "";
                        try {
                            txt_porcentaje = intent.getStringExtra("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_ULTIMOSPEDIDOS");
                            txt_ultimos_mov_porcentaje.setText(txt_porcentaje + "%");
                            // The match is exact, so only the string "100" completes a module
                            // here. A value like "100.0" would only update the label.
                            if (txt_porcentaje.equals("100")) {
                                txt_ultimos_mov_porcentaje.setText("");
                                imv_ultimos_mov.clearAnimation();
                                imv_ultimos_mov.setImageResource(R.drawable.ic_check_green_500_36dp);
                                check_sincro_completo_estadofab();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
/*** FIN BROADCAST PARA ÚLTIMOS MOVIMIENTOS **/



/*** INICIO MODULO OBJETIVOS :  Recepción del broadcast para actualizar el progreso del inicio de ruta**/
                    if (intent.getStringExtra("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_OBJETIVO") != null && !intent.getStringExtra("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_OBJETIVO").isEmpty()) {
                        txt_porcentaje = "";
                        try {
                            txt_porcentaje = intent.getStringExtra("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_OBJETIVO");
                            txt_objetivos_porcentaje.setText(txt_porcentaje + "%");
                            if (txt_porcentaje.equals("100")) {
                                txt_objetivos_porcentaje.setText("");
                                imv_objetivos.clearAnimation();
                                imv_objetivos.setImageResource(R.drawable.ic_check_green_500_36dp);
                                check_sincro_completo_estadofab();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
/*** FIN BROADCAST PARA OBJETIVOS **/

/*** INICIO MODULO GAMA DE PRODUCTOS :  Recepción del broadcast para actualizar el progreso del inicio de ruta**/
                    if (intent.getStringExtra("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_GAMA") != null && !intent.getStringExtra("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_GAMA").isEmpty()) {
                        txt_porcentaje = "";
                        try {
                            txt_porcentaje = intent.getStringExtra("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_GAMA");
                            // Unlike the two modules above, this module's percentage is never
                            // displayed, so the only visible change comes from the "100" signal.
                            txt_gama_porcentaje.setText("");
                            if (txt_porcentaje.equals("100")) {
                                imv_gama.clearAnimation();
                                imv_gama.setImageResource(R.drawable.ic_check_green_500_36dp);
                                check_sincro_completo_estadofab();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
/*** FIN BROADCAST PARA GAMA DE PRODUCTOS**/

/*** INICIO MÓDULO DE PROMOCIONES**/
                    if (intent.getStringExtra("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_PROMOS") != null && !intent.getStringExtra("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_PROMOS").isEmpty()) {
                        txt_porcentaje = "";
                        try {
                            txt_porcentaje = intent.getStringExtra("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_PROMOS");
                            txt_promo_porcentaje.setText("");
                            if (txt_porcentaje.equals("100")) {
                                imv_promo.clearAnimation();
                                imv_promo.setImageResource(R.drawable.ic_check_green_500_36dp);
                                check_sincro_completo_estadofab();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
/*** FIN MÓDULO PROMOCIONES**/


/*** INICIO MÓDULO MEDALLERO**/
                    if (intent.getStringExtra("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_MEDALLA") != null && !intent.getStringExtra("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_MEDALLA").isEmpty()) {
                        txt_porcentaje = "";
                        try {
                            txt_porcentaje = intent.getStringExtra("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_MEDALLA");
                            txt_medallero_porcentaje.setText("");
                            if (txt_porcentaje.equals("100")) {
                                imv_medalla.clearAnimation();
                                imv_medalla.setImageResource(R.drawable.ic_check_green_500_36dp);
                                check_sincro_completo_estadofab();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
/*** FIN MÓDULO MEDALLERO**/


                } catch (Exception er) {

                }

            }
        };

        // For companies whose Mmv is "FR" or "VD", the sync-on-finish switch is unchecked and
        // hidden. Other companies restore it from KEY_LANZAR_SINCRO_AL_FINALIZAR_JORNADA, which
        // defaults to "SI". The listener is attached after this block, so this setChecked does not
        // write the preference back.
        Empresa empresasvendedor = manager.obtenerEmpresa();
        if (empresasvendedor != null && empresasvendedor.getMmv() != null && (empresasvendedor.getMmv().equals("FR") || empresasvendedor.getMmv().equals("VD"))) {
            switch_lanzar_sincro.setChecked(false);
            switch_lanzar_sincro.setVisibility(View.GONE);
        } else {
            if (Util.cargarPreferencia("KEY_LANZAR_SINCRO_AL_FINALIZAR_JORNADA", "SI", getApplicationContext()).equals("SI"))
                switch_lanzar_sincro.setChecked(true);
            else
                switch_lanzar_sincro.setChecked(false);
        }

        // Persists every change of the switch, including programmatic ones. The setChecked(true)
        // in accionIngresar therefore also stores "SI" here.
        switch_lanzar_sincro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Util.guardarPreferencia("KEY_LANZAR_SINCRO_AL_FINALIZAR_JORNADA", "SI", IniciarJornada.this.getApplicationContext());
                } else {
                    Util.guardarPreferencia("KEY_LANZAR_SINCRO_AL_FINALIZAR_JORNADA", "NO", getApplicationContext());
                }
            }
        });

        // The progress switch only becomes visible in task_gama, when gama rows exist. Its
        // preference is read by irPantallaCliente to add an extra to the Cliente intent.
        switch_lanzar_progreso_ventainteligente.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Util.guardarPreferencia("KEY_LANZAR_PROGRESO_AL_FINALIZAR_JORNADA", "SI", getApplicationContext());
                } else {
                    Util.guardarPreferencia("KEY_LANZAR_PROGRESO_AL_FINALIZAR_JORNADA", "NO", getApplicationContext());
                }
            }
        });
        // al entrar siempre vuelve a "NO"
        Util.guardarPreferencia("KEY_LANZAR_PROGRESO_AL_FINALIZAR_JORNADA", "NO", getApplicationContext());
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The day-change
        // broadcast sent later uses the same action but carries none of the keys this receiver
        // handles.
        registerReceiver(broadcast_avance_sincro_inicio_jornada, new IntentFilter("chess.vendo"), Context.RECEIVER_NOT_EXPORTED);

        // Starts the whole sequence. Everything after the day start is chained from
        // task_iniciaJornada's onPostExecute.
        starTaskIniciaJornada();
    }

    /**
     * Takes a View so it can serve as a click handler. It closes the screen without cancelling the
     * running tasks.
     */
    public void salir(View view) {
        finish();
    }


    /**
     * Each field holds the latest instance of a chained task, so its start method can cancel one
     * that is still running before launching a new one.
     */
    task_objetivos taskObjetivos;
    task_gama taskGama;
    task_pedidos taskPedidos;
    task_promociones taskPromociones;


    /**
     * Requests the seller's remuneration and prize report for the current year and month, and
     * shows the outcome on the remuneration row. The spinner starts before the manager check, so a
     * null manager returns with the row still spinning. The call is enqueued, so it runs alongside
     * the task chain. On Android, Retrofit delivers the callbacks on the main thread, which the
     * view updates below need.
     */
    @Override
    public void obtenerRutaAvancePdf() {

        // The icon turns half a turn (180 to 360 degrees) around its centre every 500 ms and
        // repeats until clearAnimation. Every chained task builds the same spinner for its own
        // icon.
        RotateAnimation anim;
        anim = new RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        anim.setRepeatCount(Animation.INFINITE);
        ln_remu.setVisibility(View.VISIBLE);
        imv_remu.setImageResource(R.drawable.ic_autorenew_black_36dp);
        imv_remu.startAnimation(anim);

        if (manager == null) return;
        Empresa empresasvendedor = manager.obtenerEmpresa();
        if (empresasvendedor != null) {

            String cem = String.valueOf(empresasvendedor.getCem());
            String cvn = String.valueOf(empresasvendedor.getCvn());

            Date fecha = new Date();
            Calendar calendario = Calendar.getInstance();
            calendario.setTime(fecha);

            String year = String.valueOf(calendario.get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, so March comes back as 2 and is sent as "3".
            String month = String.valueOf(calendario.get(Calendar.MONTH) + 1);
            String empresa = String.valueOf(empresasvendedor.getSuc());
            String esquema = String.valueOf(empresasvendedor.getIdesquema());
            Util.obtenerImei(mContext);

            ConexionPaises conexionPaises = manager.obtenerConexionesPaises();
            String servidor;
            if (conexionPaises != null)
                servidor = conexionPaises.getServidor_rest();
            else
                servidor = "http://" + empresasvendedor.getServidorportal() + ":" + empresasvendedor.getPuerto();

            PreventaServices preventaServices = new PreventaServices();
            IObtenerAvancePdf llamada = preventaServices.CustomPreventaServices(Constantes.timeout_corto, servidor).create(IObtenerAvancePdf.class);

            // cem, suc, idesquema, year, month, a fixed "V" and cvn are passed by position, so
            // their order must match the parameters of consulta.
            Call<String> resultado = llamada.consulta(cem, empresa, esquema, year, month, "V", cvn);

            // The request line is written to the tester log before the call is enqueued, and the
            // body entry is a fixed "---".
            Util.guardaLogModoTester("Request: " + resultado.request().toString(), empresasvendedor, mContext);
            Util.guardaLogModoTester("Request Body: " + "---", empresasvendedor, mContext);

            resultado.enqueue(new retrofit2.Callback<String>() {

                @Override
                public void onResponse(Call<String> call, retrofit2.Response<String> response) {

                    Util.guardaLogModoTester("onResponse: " + response.body(), empresasvendedor, mContext);

                    String responseBody = response.body();

                    // A null or empty body returns without touching the row, so the spinner keeps
                    // turning and no error row appears.
                    if (responseBody == null || responseBody.equals("")) {
                        return;
                    }

                    // The body arrives with Java-style escapes. unescapeJava turns sequences such
                    // as \" back into plain quotes so procesarJson can read the tables.
                    String respuestajson = StringEscapeUtils.unescapeJava(responseBody);

                    /**
                     * **** INICIA VALIDACIÓN DE PROCESOK ERRORES Y ADVERTENCIAS ****
                     */
                    JsonArray jarrayErr;
                    ttErr tablaErr;
                    try {
                        // ttErr is checked first. Any row there decides the outcome even if ttOK
                        // also has rows, and only the first row's msj is shown.
                        jarrayErr = Util.procesarJson("ttErr", respuestajson);
                        if (jarrayErr.isJsonArray()) {
                            if (jarrayErr.size() > 0) {
                                Gson gsonErr = new Gson();
                                tablaErr = new ttErr();
                                tablaErr = gsonErr.fromJson(jarrayErr.get(0), ttErr.class);

                                try {
                                    imv_remu.clearAnimation();
                                    texto_sincro_no_sincronizado.setVisibility(View.VISIBLE);
                                    ln_remu.setVisibility(View.GONE);
                                    ln_remu_no_sincronizado.setVisibility(View.VISIBLE);
                                    txt_remu_error_no_sincronizado.setText(tablaErr.msj);
                                } catch (Exception ex) {
                                }

                                return;
                            }
                        }
                    } catch (IllegalStateException | JsonSyntaxException e) {
                        // A malformed ttErr section returns here with the spinner still running.
                        // Only a parse failure in the ttOK section below writes an error row.
                        e.printStackTrace();
                        return;
                    }

                    JsonArray jarrayOk;
                    ttOK tablaOk;

                    try {
                        jarrayOk = Util.procesarJson("ttOK", respuestajson);

                        if (jarrayOk.isJsonArray()) {
                            if (jarrayOk.size() > 0) {
                                Gson gson = new Gson();
                                tablaOk = new ttOK();
                                tablaOk = gson.fromJson(jarrayOk.get(0), ttOK.class);

                                // Success requires a non-empty msj in the first ttOK row, and an
                                // empty or missing msj is reported as a missing OK. If ttOK has no
                                // rows at all, neither branch runs and the spinner keeps turning.
                                if (tablaOk != null && tablaOk.msj != null && !tablaOk.msj.isEmpty()) {
                                    imv_remu.clearAnimation();
                                    imv_remu.setImageResource(R.drawable.ic_check_green_500_36dp);
                                } else {

                                    try {
                                        imv_remu.clearAnimation();
                                        texto_sincro_no_sincronizado.setVisibility(View.VISIBLE);
                                        ln_remu.setVisibility(View.GONE);
                                        ln_remu_no_sincronizado.setVisibility(View.VISIBLE);
                                        txt_remu_error_no_sincronizado.setText("No se encontro el OK en la devolución del servidor.");
                                    } catch (Exception ex) {
                                    }
                                }

                            }

                        }
                    } catch (IllegalStateException | JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            imv_remu.clearAnimation();
                            texto_sincro_no_sincronizado.setVisibility(View.VISIBLE);
                            ln_remu.setVisibility(View.GONE);
                            ln_remu_no_sincronizado.setVisibility(View.VISIBLE);
                            txt_remu_error_no_sincronizado.setText("Error: " + e.getMessage());
                        } catch (Exception ex) {
                        }

                        return;
                    }
                }

                // Network and conversion failures arrive here. The throwable's message is shown on
                // the "no sincronizado" row, prefixed with "Error servidor: ".
                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    Util.guardaLogModoTester("onFailure: " + t.getMessage(), empresasvendedor, mContext);

                    try {
                        imv_remu.clearAnimation();
                        texto_sincro_no_sincronizado.setVisibility(View.VISIBLE);
                        ln_remu.setVisibility(View.GONE);
                        ln_remu_no_sincronizado.setVisibility(View.VISIBLE);
                        txt_remu_error_no_sincronizado.setText("Error servidor: " + t.getMessage());
                    } catch (Exception ex) {
                    }
                }
            });
        }
    }

    /**
     * When the file at ruta exists, the remuneration row becomes an underlined link and the
     * spinner icon is removed. Tapping the link opens the file in a PDF viewer through
     * FileProvider, since another app cannot be given a raw file path. An empty ruta, which
     * task_descarga_pdf passes on failure, names no existing file, so the row switches to "No hay
     * avance disponible".
     */
    @Override
    public void showPdf(String ruta) {
        final File file = new File(ruta);
        if (file.exists()) {

            String texto = "Ver Remuneración y Premio generado";

            SpannableString content = new SpannableString(texto);
            content.setSpan(new UnderlineSpan(), 0, texto.length(), 0);
            txt_remu.setText(content);
            txt_remu.setTextColor(mContext.getResources().getColor(R.color.link_color));
            txt_remu.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            imv_remu.clearAnimation();
            imv_remu.setVisibility(View.GONE);
            txt_remu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The authority is the package name plus ".provider", so it must match the
                    // provider declared for this app. The read-URI flag lets the viewer open the
                    // file.
                    Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/pdf");
                    startActivity(intent);

                }
            });
        } else {
            try {
                texto_sincro_no_sincronizado.setVisibility(View.VISIBLE);
                ln_remu.setVisibility(View.GONE);
                ln_remu_no_sincronizado.setVisibility(View.VISIBLE);
                txt_remu_error_no_sincronizado.setText("No hay avance disponible");
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Downloads the report from urlAvancePdf into a fixed file under Constantes.RUTA_COMPLETA. It
     * then hands the file's path, or "" on any failure, to showPdf on the UI thread. Because the
     * name is fixed, each download replaces the previous file.
     */
    class task_descarga_pdf extends AsyncTask<String, String, String> {
        /**
         * Written in doInBackground and read again in onPostExecute instead of the returned value.
         */
        public String rutaDescarga = "";
        Empresa empresa;
        public String urlAvancePdf;

        public task_descarga_pdf(String urlPromoPdf, Empresa emp) {
            this.empresa = emp;
            this.urlAvancePdf = urlPromoPdf;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            this.cancel(true);
        }

        /**
         * A null or empty URL skips the download and returns "", which showPdf reports as no
         * report available.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                if (urlAvancePdf != null && !urlAvancePdf.isEmpty()) {

                    String ruta = Constantes.RUTA_COMPLETA;
                    File vendo = new File(ruta, "vendo");
                    vendo.mkdir();
                    File file = null;
                    // The path is built by plain concatenation, so RUTA_COMPLETA must end with a
                    // separator for the file to land inside the vendo folder created above.
                    rutaDescarga = ruta + "vendo" + File.separator + "avance_V_" + ".pdf";
                    file = new File(rutaDescarga);
                    try {
                        // An existing file is removed first, so the download writes into a fresh
                        // empty file.
                        if (file.exists())
                            file.delete();
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A false result from the downloader clears rutaDescarga, and showPdf then
                    // shows the not-available message.
                    if (!Downloader.DownloadFileOkFalse(urlAvancePdf, file))
                        rutaDescarga = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                rutaDescarga = "";
            }
            return rutaDescarga;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Reads the rutaDescarga field instead of the json parameter; both hold the value
         * doInBackground returned.
         */
        @Override
        protected void onPostExecute(String json) {
            try {
                IniciarJornada.this.showPdf(rutaDescarga);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels an objetivos task that is still running and starts a new one, so only the latest
     * instance is tracked. The other start methods below follow the same cancel-and-replace
     * pattern.
     */
    public void startTaskObjetivos() {

        if (taskObjetivos != null && taskObjetivos.getStatus() == Constant.Status.RUNNING) {
            taskObjetivos.cancel(true);
        }
        taskObjetivos = new task_objetivos("task_objetivos");
        taskObjetivos.executeIO();
    }

    public void startTaskGama() {

        if (taskGama != null && taskGama.getStatus() == Constant.Status.RUNNING) {
            taskGama.cancel(true);
        }
        taskGama = new task_gama("task_gama");
        taskGama.executeIO();
    }

    public void startTaskPedidos() {

        if (taskPedidos != null && taskPedidos.getStatus() == Constant.Status.RUNNING) {
            taskPedidos.cancel(true);
        }
        taskPedidos = new task_pedidos("task_pedidos");
        taskPedidos.executeIO();
    }

    public void startTaskPromociones() {

        if (taskPromociones != null && taskPromociones.getStatus() == Constant.Status.RUNNING) {
            taskPromociones.cancel(true);
        }
        taskPromociones = new task_promociones("task_promociones");
        taskPromociones.executeIO();
    }

    public void startTaskMedallero() {

        if (taskMedallero != null && taskMedallero.getStatus() == Constant.Status.RUNNING) {
            taskMedallero.cancel(true);
        }
        taskMedallero = new task_medallero("task_medallero");
        taskMedallero.executeIO();
    }

    /**
     * Second link of the chain. It fetches objetivos through ServicioRecuperaObjetivosYPedidos,
     * marks the module finished whatever the outcome and starts task_gama from onPostExecute.
     */
    class task_objetivos extends CoroutinesAsyncTask<String, String, String> {
        RespuestaEnvio respuestaEnvioObj = null;

        public task_objetivos(String taskName) {
            super(taskName);

        }

        /**
         * Reveals the objetivos row with a spinner and "aguarde..". The row keeps spinning until
         * onPostExecute shows the check or replaces the row with the error row.
         */
        @Override
        public void onPreExecute() {
            RotateAnimation anim;
            anim = new RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            anim.setRepeatCount(Animation.INFINITE);
            ln_objetivos.setVisibility(View.VISIBLE);
            imv_objetivos.setImageResource(R.drawable.ic_autorenew_black_36dp);
            imv_objetivos.startAnimation(anim);
            txt_objetivos_porcentaje.setText("aguarde..");
        }


        @Override
        public void onCancelled(String resultado) {
            super.onCancelled(resultado);
            cancel(true);
        }

        /**
         * Returns "error_desconocido" if the service throws and null otherwise. onPostExecute does
         * not use that value; it reads respuestaEnvioObj, which stays null after a throw.
         */
        @Override
        public String doInBackground(String... params) {
            try {

                try {
                    // Progress values go to onProgressUpdate, which only calls super, so these
                    // texts never reach the screen.
                    publishProgress("Obteniendo objetivos ", tablaErrorCenso);
                } catch (Exception ex) {


                }
                try {
                    respuestaEnvioObj = ServicioRecuperaObjetivosYPedidos.sincronizarObjetivos(getApplicationContext(), manager);
                    Log.d(TAG, "Recuperando objetivos");
                } catch (Exception e) {
                    e.printStackTrace();
                    return "error_desconocido";
                }
            } catch (Exception es) {
                es.printStackTrace();

            }

            return null;
        }

        @Override
        public void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        public void onPostExecute(String resultado) {
            try {

                // Set before the result is examined, so the flag means the task finished, not that
                // it succeeded. A failed module still counts toward the button tint and the entry
                // check.
                isSincro_objetivos = true;


                // Status 2 is the only value treated as success. Any other status, or a null
                // response, takes the error branch.
                if (respuestaEnvioObj != null && respuestaEnvioObj.getStatus() == 2) {
                    //INICIO OK
                    txt_objetivos_porcentaje.setText("");
                    imv_objetivos.clearAnimation();
                    imv_objetivos.setImageResource(R.drawable.ic_check_green_500_36dp);
                    //FIN OK

                } else {

                    //INICIO ERRORES
                    txt_objetivos_porcentaje.setText("");
                    imv_objetivos.clearAnimation();
                    texto_sincro_no_sincronizado.setVisibility(View.VISIBLE);
                    ln_objetivos.setVisibility(View.GONE);
                    ln_objetivos_no_sincronizado.setVisibility(View.VISIBLE);
                    // With a null response, getMensaje throws. The catch below swallows it, so the
                    // error row appears without text and the chain still continues.
                    txt_objetivos_error_no_sincronizado.setText(respuestaEnvioObj.getMensaje());
                    //FIN ERRORES
                }
            } catch (Exception e) {
            }

            // Kept outside the try above, so a failure while drawing the result cannot stop the
            // chain.
            try {
                startTaskGama();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            check_sincro_completo_estadofab();
        }

    }

    /**
     * Third link of the chain. It fetches the product range (gama), decides whether the progress
     * switch is offered and then starts task_promociones.
     */
    class task_gama extends CoroutinesAsyncTask<String, String, String> {
        RespuestaEnvio respuestaEnvioObj = null;

        public task_gama(String taskName) {
            super(taskName);
        }

        @Override
        public void onPreExecute() {
            RotateAnimation anim;
            anim = new RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            anim.setRepeatCount(Animation.INFINITE);
            ln_gama.setVisibility(View.VISIBLE);
            imv_gama.setImageResource(R.drawable.ic_autorenew_black_36dp);
            imv_gama.startAnimation(anim);
            txt_gama_porcentaje.setText("aguarde..");
        }


        @Override
        public void onCancelled(String resultado) {
            super.onCancelled(resultado);
            cancel(true);
        }

        @Override
        public String doInBackground(String... params) {
            try {

                try {
                    publishProgress("Obteniendo Gama productos ", tablaErrorCenso);
                } catch (Exception ex) {


                }
                try {
                    respuestaEnvioObj = ServicioRecuperaGama.sincronizarGama(getApplicationContext(), manager);
                    Log.d(TAG, "Recuperando Gama productos");
                } catch (Exception e) {
                    e.printStackTrace();
                    return "error_desconocido";
                }
            } catch (Exception es) {
                es.printStackTrace();

            }

            return null;
        }

        @Override
        public void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        public void onPostExecute(String resultado) {

            // This onPostExecute has no try around the result handling, unlike objetivos,
            // promociones and medallero. An exception before the startTaskPromociones call would
            // end the callback before the next link starts.
            isSincro_gama = true;
            if (respuestaEnvioObj != null && respuestaEnvioObj.getStatus() == 2) {
                //INICIO OK
                imv_gama.clearAnimation();
                imv_gama.setImageResource(R.drawable.ic_check_green_500_36dp);
                //FIN OK
            } else {
                //INICIO ERRORES
                txt_gama_porcentaje.setText("");
                imv_gama.clearAnimation();
                texto_sincro_no_sincronizado.setVisibility(View.VISIBLE);
                ln_gama.setVisibility(View.GONE);
                ln_gama_no_sincronizado.setVisibility(View.VISIBLE);
                // Null-guarded, so a null response leaves the error text empty instead of
                // throwing.
                if (respuestaEnvioObj != null)
                    txt_gama_error_no_sincronizado.setText(respuestaEnvioObj.getMensaje());

                //FIN ERRORES
            }

            // The progress switch is offered only when gama rows exist. onCreate reset its
            // preference to "NO", so it shows unchecked unless the user has toggled it during this
            // visit. Without gama data the preference is forced to "NO", so irPantallaCliente adds
            // no progress extra.
            if (manager.obtenerCantidadGamaTotales() > 0) {
                switch_lanzar_progreso_ventainteligente.setVisibility(View.VISIBLE);
                if (Util.cargarPreferencia("KEY_LANZAR_PROGRESO_AL_FINALIZAR_JORNADA", "", getApplicationContext()).equals("SI"))
                    switch_lanzar_progreso_ventainteligente.setChecked(true);
                else
                    switch_lanzar_progreso_ventainteligente.setChecked(false);
            } else {
                switch_lanzar_progreso_ventainteligente.setVisibility(View.GONE);
                Util.guardarPreferencia("KEY_LANZAR_PROGRESO_AL_FINALIZAR_JORNADA", "NO", getApplicationContext());
            }

            try {
                startTaskPromociones();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            check_sincro_completo_estadofab();


        }

    }

    /**
     * Fourth link of the chain. It fetches promotions and then starts task_medallero.
     */
    class task_promociones extends CoroutinesAsyncTask<String, String, String> {
        RespuestaEnvio respuestaEnvioObj = null;

        public task_promociones(String taskName) {
            super(taskName);
        }

        @Override
        public void onPreExecute() {
            RotateAnimation anim;
            anim = new RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            anim.setRepeatCount(Animation.INFINITE);
            ln_promo.setVisibility(View.VISIBLE);
            imv_promo.setImageResource(R.drawable.ic_autorenew_black_36dp);
            imv_promo.startAnimation(anim);
            txt_promo_porcentaje.setText("aguarde..");
        }


        @Override
        public void onCancelled(String resultado) {
            super.onCancelled(resultado);
            cancel(true);
        }

        @Override
        public String doInBackground(String... params) {
            try {

                try {
                    publishProgress("Obteniendo promociones ", tablaErrorCenso);
                } catch (Exception ex) {


                }
                try {
                    respuestaEnvioObj = ServicioRecuperaPromociones.sincronizarPromociones(getApplicationContext(), manager);
                    Log.d(TAG, "Recuperando promociones");
                } catch (Exception e) {
                    e.printStackTrace();
                    return "error_desconocido";
                }
            } catch (Exception es) {
                es.printStackTrace();

            }

            return null;
        }

        @Override
        public void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        public void onPostExecute(String resultado) {
            try {
                isSincro_promo = true;
                if (respuestaEnvioObj != null && respuestaEnvioObj.getStatus() == 2) {
                    //INICIO OK
                    imv_promo.clearAnimation();
                    // A successful sync can still end as a warning. When
                    // BANDERA_CUANDO_PROMO_X_CLIENTE_SE_EXCEDIO is "SI", the row moves to the "con
                    // errores" state with the exceeded-promotion message. The same flag raises a
                    // dialog after the censos task.
                    if (Util.cargarPreferencia("BANDERA_CUANDO_PROMO_X_CLIENTE_SE_EXCEDIO", "NO", getApplicationContext()).equals("SI")) {
                        texto_sincro_con_errores.setVisibility(View.VISIBLE);
                        ln_promo.setVisibility(View.GONE);
                        ln_promo_con_errores.setVisibility(View.VISIBLE);
                        txt_promo_error_con_errores.setText(getResources().getString(R.string.se_excedio_promo_por_cli));
                    } else {
                        imv_promo.setImageResource(R.drawable.ic_check_green_500_36dp);
                    }
                    //FIN OK
                } else {

                    //INICIO ERRORES
                    txt_promo_porcentaje.setText("");
                    imv_promo.clearAnimation();
                    texto_sincro_no_sincronizado.setVisibility(View.VISIBLE);
                    ln_promo.setVisibility(View.GONE);
                    ln_promo_no_sincronizado.setVisibility(View.VISIBLE);
                    // As in task_objetivos, a null response throws here. The catch below swallows
                    // it and task_medallero still starts.
                    txt_promo_error_no_sincronizado.setText(respuestaEnvioObj.getMensaje());
                    //FIN ERRORES
                }
            } catch (Exception et) {

            }

            try {
                startTaskMedallero();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            check_sincro_completo_estadofab();


        }

    }


    /**
     * Declared apart from the other task references; startTaskMedallero reads and replaces it.
     */
    task_medallero taskMedallero;


    /**
     * Fifth link of the chain. It fetches the medal table (medallero) and starts
     * task_ActualizarCensoV2, the last link.
     */
    class task_medallero extends CoroutinesAsyncTask<String, String, String> {
        RespuestaEnvio respuestaEnvioObj = null;

        public task_medallero(String taskName) {
            super(taskName);
        }

        @Override
        public void onPreExecute() {
            RotateAnimation anim;
            anim = new RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            anim.setRepeatCount(Animation.INFINITE);
            ln_medalla.setVisibility(View.VISIBLE);
            imv_medalla.setImageResource(R.drawable.ic_autorenew_black_36dp);
            imv_medalla.startAnimation(anim);
            txt_medallero_porcentaje.setText("aguarde..");
        }


        @Override
        public void onCancelled(String resultado) {
            super.onCancelled(resultado);
            cancel(true);
        }

        @Override
        public String doInBackground(String... params) {
            try {

                try {
                    publishProgress("Obteniendo medallero ", tablaErrorCenso);
                } catch (Exception ex) {


                }
                try {
                    respuestaEnvioObj = ServicioRecuperaMedallero.sincronizarMedallero(getApplicationContext(), manager);
                    Log.d(TAG, "Recuperando medallero");
                } catch (Exception e) {
                    e.printStackTrace();
                    return "error_desconocido";
                }
            } catch (Exception es) {
                es.printStackTrace();

            }

            return null;
        }

        @Override
        public void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        public void onPostExecute(String resultado) {
            try {
                isSincro_medalla = true;
                if (respuestaEnvioObj != null && respuestaEnvioObj.getStatus() == 2) {
                    //INICIO OK
                    imv_medalla.clearAnimation();
                    imv_medalla.setImageResource(R.drawable.ic_check_green_500_36dp);
                    //FIN OK
                } else {

                    //INICIO ERRORES
                    txt_medallero_porcentaje.setText("");
                    imv_medalla.clearAnimation();
                    texto_sincro_no_sincronizado.setVisibility(View.VISIBLE);
                    ln_medalla.setVisibility(View.GONE);
                    ln_medallero_no_sincronizado.setVisibility(View.VISIBLE);
                    txt_medallero_error_no_sincronizado.setText(respuestaEnvioObj.getMensaje());
                    //FIN ERRORES
                }
            } catch (Exception et) {

            }

            try {
                startTaskActualizarCensoV2();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            check_sincro_completo_estadofab();


        }

    }


    /* recupera pedidos y cobranzas */
    class task_pedidos extends CoroutinesAsyncTask<String, String, String> {
        /**
         * task_pedidos is the first link, started from task_iniciaJornada. It recovers recent
         * movements through sincronizarMovimientos and keeps the response in this field for
         * onPostExecute.
         */
        RespuestaEnvio respuestaEnvio;
        /**
         * This local resultadoConexion shadows the activity field and is never reassigned, so
         * doInBackground returns "" on the normal path.
         */
        String resultadoConexion = "";

        public task_pedidos(String taskName) {

            super(taskName);
        }

        @Override
        public void onPreExecute() {
            RotateAnimation anim;
            anim = new RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            anim.setRepeatCount(Animation.INFINITE);
            ln_ultimosmovimientos.setVisibility(View.VISIBLE);
            imv_ultimos_mov.setImageResource(R.drawable.ic_autorenew_black_36dp);
            imv_ultimos_mov.startAnimation(anim);
            txt_ultimos_mov_porcentaje.setText("aguarde..");
        }


        @Override
        public void onCancelled(String resultado) {
            super.onCancelled(resultado);
            cancel(true);
        }

        @Override
        public String doInBackground(String... params) {
            try {
                try {
                    publishProgress("Obteniendo últimos movimientos", tablaErrorCenso);
                } catch (Exception ex) {


                }
                try {
                    respuestaEnvio = ServicioRecuperaObjetivosYPedidos.sincronizarMovimientos(getApplicationContext(), manager);
                    Log.d(TAG, "Recuperando ultimos pedidos");
                } catch (Exception e) {
                    e.printStackTrace();
                    return "error_desconocido";
                }
            } catch (Exception es) {
                es.printStackTrace();

            }

            return resultadoConexion;
        }

        @Override
        public void onProgressUpdate(String... progress) {

            super.onProgressUpdate(progress);

        }

        @Override
        public void onPostExecute(String resultado) {

            // Here the flag and tint are updated before the result is drawn. The order does not
            // change the tint, because the tint depends only on the flags.
            isSincro_pedidos = true;
            check_sincro_completo_estadofab();
            if (respuestaEnvio != null && respuestaEnvio.getStatus() == 2) {
                //INICIO OK
                txt_ultimos_mov_porcentaje.setText("");
                imv_ultimos_mov.clearAnimation();
                imv_ultimos_mov.setImageResource(R.drawable.ic_check_green_500_36dp);
                //FIN OK


            } else {

                txt_ultimos_mov_porcentaje.setText("");
                imv_ultimos_mov.clearAnimation();
                texto_sincro_no_sincronizado.setVisibility(View.VISIBLE);

                ln_ultimosmovimientos.setVisibility(View.GONE);
                ln_ultimosmovimientos_no_sincronizado.setVisibility(View.VISIBLE);
                if (respuestaEnvio != null)
                    txt_ultimos_mov_error_no_sincronizado.setText(respuestaEnvio.getMensaje());
            }

            // Starts the objetivos link whatever this task's result was.
            startTaskObjetivos();

        }

    }

    /**
     * Stops pending weather requests and unregisters the progress receiver. The exception that
     * unregisterReceiver throws for a receiver that is not registered is swallowed. Running tasks
     * are not cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
        try {
            unregisterReceiver(broadcast_avance_sincro_inicio_jornada);
        } catch (Exception ex) {

        }
    }


    /* INICIO FIREBASE ANALYTICS MODULO*/
    private void setearPropiedadesAnalitcs() {
        /*** Analytics: datos del usuario y la empresa, levantados de la BD**/
        try {

            // Company, seller, version and device identifiers are set first and GPS settings
            // second. Each group has its own try, so a failure in one does not skip the other.
            checkDatabaseManager();
            Empresa emp = manager.obtenerEmpresa();
            if (emp != null) {

                mFirebaseAnalytics.setUserProperty("nombre_empresa", emp.getEmp());
                mFirebaseAnalytics.setUserProperty("codigo_empresa", emp.getCem());
                mFirebaseAnalytics.setUserProperty("nombre_vendedor", emp.getVen());
                // setUserProperty takes strings, so the numeric code is turned into text by
                // concatenating it with "".
                mFirebaseAnalytics.setUserProperty("codigo_vendedor", emp.getCvn() + "");
                mFirebaseAnalytics.setUserProperty("version_app", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                // ANDROID_ID is the per-device identifier from Settings.Secure.
                mFirebaseAnalytics.setUserProperty("codigo_aplicacion", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
            }

        } catch (Exception ex) {


        }

        /** Analytics: parámetros de GPS **/
        try {
            ParametrosGpsDao parametros = manager.obtenerParametrosGps();
            if (parametros != null) {

                mFirebaseAnalytics.setUserProperty("horario_gps", parametros.getHorarioGps());
                mFirebaseAnalytics.setUserProperty("frec_toma_gps", parametros.getFrecuenciaTomaGps() + "");
                mFirebaseAnalytics.setUserProperty("frec_envia_gps", parametros.getFrecuenciaEnvioGps() + "");
                // Copied from the LOGIN_PORTAL preference, which defaults to "false".
                mFirebaseAnalytics.setUserProperty("esta_logueado", Util.cargarPreferencia("LOGIN_PORTAL", "false", getApplicationContext()));
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    /**
     * Fetches the DatabaseManager singleton only while manager is null. task_iniciaJornada later
     * replaces the field through setInstance, and this method does not undo that.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /* FIN FIREBASE ANALYTICS MODULO*/


    private boolean isSincro_censos = false, isSincro_objetivos = false, isSincro_pedidos = false, isSincro_gama = false, isSincro_promo = false, isSincro_medalla = false;
    /**
     * Assigned in onCreate, registered there and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcast_avance_sincro_inicio_jornada;
    /**
     * Scratch value shared by all branches of the progress receiver.
     */
    String txt_porcentaje = "";

    boolean isProcesoCorrectoCenso = true;
    JsonArray jarray = null;
    task_ActualizarCensoV2 taskActualizarCensoV2;

    /**
     * Cancels a running day start before creating a new one. onCreate is the only caller in this
     * class.
     */
    public void starTaskIniciaJornada() {
        if (taskIniciaJornada != null && taskIniciaJornada.getStatus() == Constant.Status.RUNNING) {
            taskIniciaJornada.cancel(true);
        }
        taskIniciaJornada = new task_iniciaJornada("task_iniciaJornada");
        taskIniciaJornada.execute();
    }

    task_iniciaJornada taskIniciaJornada;

    /**
     * Performs the day start through EnviarMovimientosVendedor behind a progress dialog, then
     * resets local state for the new day. After that it either broadcasts a refresh and closes the
     * screen, or starts the module chain and the button setup.
     */
    class task_iniciaJornada extends CoroutinesAsyncTask<String, String, String> {
        ProgressDialog prodialog;
        String resultado = "";
        public task_iniciaJornada(String taskName) {
            super(taskName);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {

                // Indeterminate horizontal bar with no number or percent text. Touching outside
                // the dialog does not dismiss it.
                prodialog = new ProgressDialog(IniciarJornada.this);
                prodialog.setCanceledOnTouchOutside(false);
                prodialog.setProgressNumberFormat(null);
                prodialog.setProgressPercentFormat(null);
                prodialog.setMessage(IniciarJornada.this.getString(R.string.por_favor_aguarde));
                prodialog.setIcon(R.drawable.ic_launcher);
                prodialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                prodialog.setIndeterminate(true);
                setProgressBarVisibility(true);
                if (!prodialog.isShowing()) {
                    prodialog.show();
                }

            } catch (Exception exr) {
                exr.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... args) {

            EnviarMovimientosVendedor iniciarjornada = new EnviarMovimientosVendedor(mContext, manager);
            // The borrando_log message is published only after iniciarJornada has returned.
            resultado = iniciarjornada.iniciarJornada();
            publishProgress(IniciarJornada.this.getString(R.string.borrando_log));
            return resultado;
        }

        @Override
        public void onProgressUpdate(String... mensaje) {
            super.onProgressUpdate(mensaje);
            try {
                // Null or empty messages are ignored, so the dialog keeps its previous text.
                if (mensaje[0] != null && !mensaje[0].equals(""))
                    prodialog.setMessage(mensaje[0]);
            } catch (Exception exx) {

            }
        }

        @Override
        public void onPostExecute(String resultadoEjecucion) {

            super.onPostExecute(resultadoEjecucion);
            // Read before the reset. A null company skips the whole reset and shows an error
            // dialog whose OK closes the screen.
            Empresa empresasvendedor = manager.obtenerEmpresa();

            // The dialog is dismissed and the success line revealed in the same step, and only
            // while the dialog is still showing.
            if (prodialog != null && prodialog.isShowing()) {
                try {

                    prodialog.dismiss();
                    texto_sincro_exitosa.setVisibility(View.VISIBLE);

                } catch (Exception ex) {

                }
            }
            try {
                if (empresasvendedor != null) {

                    // The manager field is replaced with the instance from setInstance before any
                    // deletion. Every later step and every task started from here uses that
                    // instance.
                    manager = DatabaseManager.setInstance(getApplicationContext());
                    //borra tabla cabecera
                    manager.borrarCabecera();
                    //borra las lineas de pedidos
                    manager.borrarLineaPedido();
                    manager.borrarNoCompraCliente();
                    manager.borrarComboLineaPedido();
                    manager.borrarDetalleLineaPedido();
                    //resetea la visita fuera de ruta de los clientes
                    manager.actualizarVisFueraRutaClientes();
                    //borra tabla Cobranza
                    manager.borrarCobranza();
                    manager.borrarDetalleCobranza();

                    // Clears the previous day's working data: adjustments, census plans with their
                    // details, consignas and no-census reasons, census executions, preparation
                    // times and the client order table.
                    manager.borrarTablaAjuste();
                    manager.borrarTablaCensoV2();
                    manager.borrarTablaDetallePlanificaciones();
                    manager.borrarTablaConsignas();
                    manager.borrarTablaMotivosNoCenso();
                    manager.borrarTablaCensoV2Ejecucion();
                    manager.borrarDetalleLineaPedido();

                    manager.borrarTablaTiempoPreparacion();

                    manager.borrarTablaOrdenCliVo();

                    // The saved and sent position dates go back to "--/--/--" and the stored
                    // coordinates are emptied, so the day's GPS state starts blank.
                    Util.guardarPreferencia("KEY_FECHA_ULTIMA_POSICION_GUARDADA", "--/--/--", mContext);
                    Util.guardarPreferencia("KEY_FECHA_ULTIMA_POSICION_ENVIADA", "--/--/--", mContext);

                    Util.guardarPreferencia("KEY_LATITUD_LONGITUD_ULTIMA_POSICION_GUARDADA", "", mContext);
                    // Re-arms the warnings and dialogs that are shown once per day by setting
                    // their flags back to "SI", and stores -1 as the client filter.
                    Util.guardarPreferencia("KEY_CHECKBOX_VOLVER_A_MOSTRAR_ADVIERTE_HORA_PEDIDOS", "SI", mContext);
                    Util.guardarPreferencia("mostrar_alert_cierre_jornada", "SI", mContext);
                    Util.guardarPreferencia("mostrar_dialog_propone_geolocalizar", "SI", mContext);
                    Util.guardarPreferenciaInteger("filtro_seleccionado", -1, mContext);
                    //Borra los gps antiguos
                    manager.borrarTablaLocationDao();

                    // Per-client sales objectives and the event table are cleared along with the
                    // location history.
                    manager.borrarObjetivoVentaCliente();
                    manager.borrarTablaEvento();

                    // en un cambio de versión forzado se borra la tabla de artículos
                    if (Util.cargarPreferenciaBool("KEY_CAMBIO_VERSION_FORZADO", false, mContext)) {
                        try {
                            Util.guardaLog("LOG 116928 Borra tabla articulos", mContext);
                        } catch (Exception a) {

                        }
                        manager.borrarTablaArticulo();
                    }

                    try {
                        // Clears the static client list held by Cliente; the catch keeps any
                        // failure here from stopping the reset.
                        Cliente.listaClientes = null;
                    } catch (Exception ex) {
                    }

                    try {
                        // Stores today's date in DDMMYY form as KEY_PREVENTA_FECHA.
                        Util.guardarPreferencia("KEY_PREVENTA_FECHA", Util.convertirFecha_DateAString_DDMMYY(new Date()), mContext);
                    } catch (Exception ex) {
                    }

///////////////////////////////////////////////////
//Borrar los log
///////////////////////////////////////////////////
                    if (Util.haTranscurridoTiempoSuficienteDesdeUltimoBorradoDeLog(mContext)) {
                        try {

                            ExtensionsFilter filter = new ExtensionsFilter(Constantes.RUTA_COMPLETA + File.separator, ".ser");
                            File[] ficheros = filter.filter();

                            for (File archivo : ficheros) {
                                Log.d(TAG, "eliminando archivo temporal " + archivo.getName());
                                if (archivo.exists())
                                    archivo.delete();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            ExtensionsFilter filter = new ExtensionsFilter(Constantes.RUTA_COMPLETA + File.separator, ".txt");
                            try {
                                File[] ficheros = filter.filter();
                                for (File archivodel : ficheros) {
                                    Log.d("Configuracion", "eliminando archivo temporal " + archivodel.getName());
                                    if (archivodel.exists()) {
                                        // Deletes through the canonical path, and if the file is
                                        // still there, retries it as an app-private file of the
                                        // same name with deleteFile. The deletion time is saved
                                        // for each existing .txt file, so with no .txt files the
                                        // time is not updated and the next day start qualifies
                                        // again.
                                        archivodel.getCanonicalFile().delete();
                                        if (archivodel.exists()) {
                                            getApplicationContext().deleteFile(archivodel.getName());
                                        }
                                        if (mContext == null) mContext = getApplicationContext();
                                        Util.guardarFechaHoraBorradoLog(mContext);
                                        System.out.println("file Deleted :" + archivodel.getPath());

                                    } else {
                                        System.out.println("file not Deleted :" + archivodel.getPath());
                                    }
                                }
                            } catch (Exception exf) {
                                exf.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
///////////////////////////////////////////////////
//Fin Borrar los log
///////////////////////////////////////////////////


                    //Actualiza la fecha propuesta
                    String dateString;
                    // dd/MM/yyyy is the format stored in KEY_FECHA_PROPUESTA and
                    // KEY_FECHA_ENTREGA_INFO_PROPUESTA.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    GregorianCalendar cal = new GregorianCalendar();
                    Date date = new Date();
                    cal.setTime(date);

                    // A null getMmv() is treated like any other value. For
                    // "VD" or "FR" the proposed date is today; for any other value it is tomorrow.
                    // For example, on the 14th it is saved as the 15th.
                    if ("VD".equals(empresasvendedor.getMmv()) || "FR".equals(empresasvendedor.getMmv()))
                        cal.add(Calendar.DAY_OF_MONTH, 0);
                    else
                        cal.add(Calendar.DAY_OF_MONTH, 1);

                    // The adjusted date is formatted once and the same string is saved under both
                    // proposal keys.
                    date = cal.getTime();
                    dateString = dateFormat.format(date);
                    Util.guardarPreferencia("KEY_FECHA_PROPUESTA", dateString, getApplicationContext());

                    // Client states are restored, then the company record is reopened for the day
                    // with jor set to 1 and idjornada to 0, and persisted through updateEmpresa.
                    manager.reanudarEstadoClientes();
                    empresasvendedor.setJor(1);
                    empresasvendedor.setIdjornada(0);
                    manager.updateEmpresa(empresasvendedor);

                    // The visit day is emptied here; setearDiaVisitaPorDefecto sets it again
                    // further down.
                    Util.guardarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", getApplicationContext());
                    Util.guardarPreferencia("KEY_FECHA_PROPUESTA", dateString, getApplicationContext());
                    Util.guardarPreferencia("KEY_FECHA_ENTREGA_INFO_PROPUESTA", dateString, getApplicationContext());
                    Util.guardarPreferencia("KEY_NUMBER_INCALL","", getApplicationContext());


                    try {
                        // Records when the day was started, in DDMM_HHMMSS form.
                        String currentDateandTime = Util.convertirFecha_DateAString_DDMM_HHMMSS(new Date());
                        Util.guardarPreferencia("KEY_FECHA_INICIA_JORNADA", currentDateandTime, getApplicationContext());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The day-change check compares day-of-month numbers only. A saved day 14 and
                    // today 15 give true, while a saved 31 and today 1 give false. A value shorter
                    // than 10 characters, or not in yyyy-MM-dd form, throws, is printed and leaves
                    // the flag false.
                    boolean mostrarMensajedeCambioDeDia = false;
                    String diaVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", getApplicationContext());
                    try {
                        // formato guardado: yyyy-MM-dd ...
                        if (!diaVisita.equals("")) {

                            SimpleDateFormat dateFormatt = new SimpleDateFormat("yyyy-MM-dd");
                            diaVisita = diaVisita.substring(0, 10);
                            Date datee = dateFormatt.parse(diaVisita);
                            Calendar calenda = Calendar.getInstance();
                            calenda.setTime(datee);

                            int diaVisitaEnSharepreference = calenda.get(Calendar.DAY_OF_MONTH);
                            int diaActual = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                            if (diaActual > diaVisitaEnSharepreference)
                                mostrarMensajedeCambioDeDia = true;
                        }
                    } catch (Exception E) {
                        E.printStackTrace();
                    }

                    //para asignar el primer dia de visita
                    setearDiaVisitaPorDefecto();


                    // On a day change the screen broadcasts KEY_BROADCAST_ACTUALIZAR and closes.
                    // Otherwise it starts the module chain, the remuneration request and the
                    // button setup.
                    if (mostrarMensajedeCambioDeDia) {


                        Intent i = new Intent("chess.vendo");
                        i.putExtra("KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR");
                        // setPackage keeps this implicit broadcast inside the app.
                        i.setPackage(mContext.getPackageName());
                        sendBroadcast(i);
                        finish();
                    } else {
                        try {
                            Util.guardaLog("LOG 116928 preference KEY_CAMBIO_VERSION_FORZADO es : " + Util.cargarPreferenciaBool("KEY_CAMBIO_VERSION_FORZADO", false, mContext), mContext);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Starts the chain in the order pedidos, objetivos, gama, promociones,
                        // medallero and censos. The remuneration request below is enqueued and
                        // runs alongside it.
                        startTaskPedidos();
                        try {
                            obtenerRutaAvancePdf();
                        } catch (Exception ex) {

                        }

                        // Shows the enter button right away. The user can press it before the
                        // chain finishes and then gets the confirmation dialog.
                        completarDatos();

                    }
                } else {
                    // Without a company record the reset cannot run. The error dialog's OK closes
                    // the screen.
                    StringBuilder errores = new StringBuilder();
                    errores.append(getString(R.string.error_cerrar_jornada));
                    muestraMensajeError(errores, IniciarJornada.this);
                }


            } catch (Exception erronx) {
                // Any exception during the reset is printed, logged and shown as a short toast.
                // The screen stays open, and the chain starts only if it was reached before the
                // exception.
                erronx.printStackTrace();
                Log.d(TAG, "error " + erronx.getMessage());
                Toast.makeText(mContext, erronx.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Shows errores as HTML in a non-cancelable dialog whose OK finishes this activity. An empty
     * builder falls back to the error_login_internet_datos text. Util.vibrar(0) is called after
     * the dialog is shown.
     */
    private void muestraMensajeError(StringBuilder errores, Activity contexto) {
        if (contexto == null) return;
        Html.fromHtml(errores.toString());
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(contexto);

        if (errores == null || (errores != null && errores.toString().equals(""))) {
            alertDialog.setMessage(contexto.getApplicationContext().getText(R.string.error_login_internet_datos));
        } else {
            alertDialog.setMessage(Html.fromHtml(errores.toString()));
        }
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });
        alertDialog.setCancelable(false).create();
        alertDialog.show();
        Util.vibrar(0);
    }

    /**
     * Picks the first stored visit day whose text contains Util.obtenerMesDia() and saves it as
     * KEY_GUARDAR_DIA_DE_VISITA, with the selected position set to "0". With no matching entry or
     * an empty list, an empty string is saved.
     */
    private void setearDiaVisitaPorDefecto() {
        List<DiaVisita> lista_dia_visita = manager
                .obtenerTodosDiaVisita();
        String mesDia = Util.obtenerMesDia();
        String mes_en_curso = "";
        for (DiaVisita diavisita : lista_dia_visita) {
            if (diavisita.getDiavisita().indexOf(mesDia) != -1) {
                mes_en_curso = diavisita.getDiavisita();
                break;
            }
        }
        Util.guardarPreferencia("POSICIONSELECTED", String.valueOf(0), getApplicationContext());
        Util.guardarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", mes_en_curso, getApplicationContext());
    }

    /**
     * Shows the floating button with its entry handler, then loads the weather for the saved city,
     * or hides the weather row when no city is saved.
     */
    private void completarDatos() {

        fab.show();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // GUARDAR_RECIBOS is reset to 0 on every tap, before the readiness check.
                    Util.guardarPreferenciaFloat("GUARDAR_RECIBOS", 0f, mContext);
                    try {
                        Util.guardaLog("LOG 116928 Boton fab inicio jornada", mContext);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception ex) {
                    Util.guardaLog("LOG 116928 exception Boton fab inicio jornada: " + ex, mContext);
                    ex.printStackTrace();
                }

                // Only four modules must be finished to enter directly; promociones and medallero
                // may still be running. Otherwise the user can continue anyway or wait, and
                // waiting only closes the dialog.
                if (isSincro_censos && isSincro_objetivos && isSincro_pedidos && isSincro_gama) {
                    accionIngresar();
                } else {
                    String titulo_mensaje = getResources().getString(R.string.app_name);
                    String mensaje = getResources().getString(R.string.mensaje_no_termina_iniciojornada);
                    String btnContinuar = getResources().getString(R.string.continuar);
                    String btnCancelar = getResources().getString(R.string.esperar);
                    // Built on the activity rather than mContext, because an AlertDialog needs an
                    // activity window.
                    AlertDialog.Builder alert = new AlertDialog.Builder(IniciarJornada.this);
                    alert.setTitle(titulo_mensaje);
                    alert.setMessage(mensaje);
                    alert.setPositiveButton(btnContinuar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Aceptar
                            dialog.dismiss();
                            accionIngresar();
                        }
                    }).create();
                    alert.setNegativeButton(btnCancelar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create();
                    alert.show();
                }

            }
        });

        // The country code (sigla) from the manager is added to the weather query; an empty code
        // leaves it out.
        String ciudad = Util.cargarPreferencia("CIUDAD_ACTUAL", "", mContext);
        if (!ciudad.equals("")) {
            Empresa empresasvendedor = manager.obtenerEmpresa();
            String sigla = manager.obtenerSiglaPais(empresasvendedor);
            loadWeather(ciudad, sigla);
        } else {
            try {
                ln_climaActual.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Decides how the user leaves the screen. A pending "actualiza" flag restarts the process. For
     * Mmv "FR", a general update runs and the method returns without navigating itself. Otherwise
     * the sync switch chooses between a general update and opening the client screen, first trying
     * an ERP stock login when one is configured. Any exception, including a null company at
     * getMmv, ends in irPantallaCliente(false).
     */
    private void accionIngresar() {
        try {
            if (Util.cargarPreferenciaBool("actualiza", false, getApplicationContext())) {

                // The flag is cleared before finishAffinity and System.exit(0), so the next launch
                // does not restart again.
                Toast.makeText(getApplicationContext(), "Reiniciando cambios", Toast.LENGTH_LONG).show();
                Util.guardarPreferenciaBoolean("actualiza", false, getApplicationContext());
                finishAffinity();
                System.exit(0);
                return;
            }
            Empresa empresasvendedor = manager.obtenerEmpresa();
            if (empresasvendedor.getMmv() != null) {
                if (empresasvendedor.getMmv().equals("FR")) {
                    try {
                        // The callbacks passed here only log the outcome.
                        ActualizarDatosGeneral(false, false, true, new String[]{String.valueOf(empresasvendedor.getSuc()), String.valueOf(empresasvendedor.getCvn()), "", empresasvendedor.getCem()}, getApplicationContext(), new CallbackSincroGeneral() {
                            @Override
                            public void onSuccess(boolean procesosincro, String msj) {
                                try {
                                    Log.d(TAG, "ActualizarDatosGeneral->onSuccess");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    Log.d(TAG, e.getMessage());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {

                    }
                    return;

                }
            }


            // A forced version change forces the sync path. setChecked fires the switch listener,
            // which stores "SI" in KEY_LANZAR_SINCRO_AL_FINALIZAR_JORNADA, even for companies
            // whose switch is hidden.
            if (Util.cargarPreferenciaBool("KEY_CAMBIO_VERSION_FORZADO", false, mContext)) {
                switch_lanzar_sincro.setChecked(true);
                try {
                    Util.guardaLog("LOG 116928 KEY_CAMBIO_VERSION_FORZADO TRUE", mContext);
                } catch (Exception ex) {
                }
            }


            // An unchecked switch skips the general update. The user goes to the client screen,
            // through the ERP stock login when it applies.
            if (!switch_lanzar_sincro.isChecked()) {
                /* recupera el stock desde el ERP */
                if (empresasvendedor != null && empresasvendedor.getServidorerp() != null && !empresasvendedor.getServidorerp().equals("") && empresasvendedor.isRecuperaStockERP()) {
                    // The ERP stock login runs only when servidorerp is non-empty and
                    // isRecuperaStockERP is set. The task runs on the thread pool and this method
                    // does not navigate on that path. If starting the task throws, irCliente runs
                    // instead.
                    try {
                        String[] camposLogin = {String.valueOf(empresasvendedor.getSuc()), String.valueOf(empresasvendedor.getCvn()), "", empresasvendedor.getCem()};
                        TaskSincronizacion.task_loginERP tsk = new TaskSincronizacion.task_loginERP(camposLogin, manager);
                        tsk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception ex) {
                        irCliente();
                    }
                    return;
                } else {
                    irCliente();
                    return;
                }

            } else {
                //
                //si iniciar sincronizar al finalizar jornada
                //
                try {
                    // Both callbacks clear KEY_CAMBIO_VERSION_FORZADO, so a forced version change
                    // forces this path only until one update attempt reports back.
                    ActualizarDatosGeneral(false, false, true, new String[]{String.valueOf(empresasvendedor.getSuc()), String.valueOf(empresasvendedor.getCvn()), "", empresasvendedor.getCem()}, getApplicationContext(), new CallbackSincroGeneral() {
                        @Override
                        public void onSuccess(boolean procesosincro, String msj) {
                            try {
                                Log.d(TAG, "ActualizarDatosGeneral->onSuccess");
                                try {
                                    Util.guardaLog("LOG 116928 onSuccess ActualizarDatosGeneral", mContext);
                                } catch (Exception ex) {

                                }
                                Util.guardarPreferenciaBoolean("KEY_CAMBIO_VERSION_FORZADO", false, mContext);
                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                Util.guardarPreferenciaBoolean("KEY_CAMBIO_VERSION_FORZADO", false, mContext);
                                try {
                                    Util.guardaLog("LOG 116928 onError ActualizarDatosGeneral", mContext);
                                } catch (Exception ex) {

                                }
                                Log.d(TAG, e.getMessage());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            irPantallaCliente(false);
        }

    }

    /**
     * Compares the versionCode saved in the GCM record with the installed one. A higher saved
     * code, such as 120 against 118, opens the client screen with the update extra. Any exception
     * is swallowed, and then no navigation happens.
     */
    private void irCliente() {
        try {
            if ((manager != null) && (manager.obtenerGCMAndroidDao() != null) && (manager.obtenerGCMAndroidDao().getVersionCode() > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)) {

                irPantallaCliente(true);

            } else {
                irPantallaCliente(false);
            }
        } catch (
                Exception ex) {
        }
    }

    private void loadWeather(String city, String sigla) {

        getWeatherDetailsAndSaveSharePreference(city, sigla);
    }

    /**
     * Builds a current-weather query for city, appending ",pais" when a country code is given, so
     * city Lima with pais PE gives q=Lima,PE. The request is sent as POST on the queue created on
     * first use.
     */
    void getWeatherDetailsAndSaveSharePreference(String city, String pais) {

        String API = "YOUR_OPENWEATHERMAP_APP_ID";

        String url = "";
        // pais must not be null, because equals is called on it.
        if (!pais.equals(""))
            url = "https://api.openweathermap.org/data/2.5/weather?q=" + city + "," + pais + "&appid=" + API;
        else
            url = "https://api.openweathermap.org/data/2.5/weather?q=" + city + "&appid=" + API;

        StringRequest jsonObjectRequest = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
            }
        }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }

        );
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Finishes this screen and opens Cliente with CLEAR_TOP and REORDER_TO_FRONT.
     * actualizarVersion adds the ACTUALIZAR_VERSION extra, and a "SI" progress preference adds
     * KEY_LANZAR_PROGRESO_AL_FINALIZAR_JORNADA as true.
     */
    private void irPantallaCliente(boolean actualizarVersion) {

        finish();
        Intent intent = new Intent(mContext, Cliente.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if (actualizarVersion)
            intent.putExtra("ACTUALIZAR_VERSION", "ACTUALIZAR_VERSION");

        if (Util.cargarPreferencia("KEY_LANZAR_PROGRESO_AL_FINALIZAR_JORNADA", "", getApplicationContext()).equals("SI")) {
            intent.putExtra("KEY_LANZAR_PROGRESO_AL_FINALIZAR_JORNADA", true);
        }
        startActivity(intent);
    }


    /**
     * The isSincro flags are set when a module's task reaches onPostExecute, successful or not.
     * The tint is colorPrimary once all six are set and colorAccent before that. It is recomputed
     * after every task and on every "100" broadcast, so repeated calls give the same color.
     */
    private void check_sincro_completo_estadofab() {

        if (isSincro_censos && isSincro_objetivos && isSincro_pedidos && isSincro_gama && isSincro_medalla
                && isSincro_promo) {
            fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorPrimary)));
        } else {
            fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorAccent)));
        }
    }


    /**
     * Same cancel-and-replace pattern as the other start methods, for the census link that ends
     * the chain.
     */
    public void startTaskActualizarCensoV2() {

        if (taskActualizarCensoV2 != null && taskActualizarCensoV2.getStatus() == Constant.Status.RUNNING) {
            taskActualizarCensoV2.cancel(true);
        }
        taskActualizarCensoV2 = new task_ActualizarCensoV2("task_ActualizarCensoV2");
        taskActualizarCensoV2.executeIO();
    }


    /**
     * Last link of the chain. It synchronizes census surveys through sincronizarRelevamientos with
     * false and 0. On success it records the sync time and updates clients' perfect-store state.
     * It then shows the exceeded-promotion dialog when that flag is set.
     */
    class task_ActualizarCensoV2 extends CoroutinesAsyncTask<String, String, RespuestaEnvio> {
        ObjectAnimator animation;
        int start = 0;


        public task_ActualizarCensoV2(String taskName) {
            super(taskName);
        }

        @Override
        public void onPreExecute() {
            RotateAnimation anim;
            anim = new RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            anim.setRepeatCount(Animation.INFINITE);
            ln_censos.setVisibility(View.VISIBLE);
            imv_censos.setImageResource(R.drawable.ic_autorenew_black_36dp);
            imv_censos.startAnimation(anim);
            txt_censos_porcentaje.setText("aguarde..");
        }


        @Override
        public void onCancelled(RespuestaEnvio resultado) {
            super.onCancelled(resultado);
            cancel(true);
        }

        @Override
        public RespuestaEnvio doInBackground(String... params) {
            // Returns the service response as is. onPostExecute treats status 2 as success and a
            // null response as failure.
            return ServicioRecuperaCensosV2.sincronizarRelevamientos(getApplicationContext(), manager, false, 0);
        }

        @Override
        public void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

            try {
                // Only a second progress value is used, as the screen title; empty values leave
                // the title unchanged.
                if (progress.length > 1) {
                    if (progress[1] != null && !progress[1].equals("")) {
                        dialog_actualizar_title.setText(progress[1]);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }


            if (start == 1) {
                if (animation != null)
                    animation.end();
                start = 2;
            }

        }

        @Override
        public void onPostExecute(RespuestaEnvio resultado) {
            txt_censos_porcentaje.setText("");
            // As in the other tasks, only status 2 counts as success.
            if (resultado != null && resultado.getStatus() == 2) {

                imv_censos.clearAnimation();
                imv_censos.setImageResource(R.drawable.ic_check_green_500_36dp);
                // Timestamp of the last successful census sync, formatted by
                // Util.convertirFechaDateAString.
                Util.guardarPreferencia("FECHA_SINCRONIZA_CENSOV2", Util.convertirFechaDateAString(), getApplicationContext());
                actualizarEstadoClientesTiendaPerfecta();

            } else {
                imv_censos.clearAnimation();
                texto_sincro_no_sincronizado.setVisibility(View.VISIBLE);
                ln_censos.setVisibility(View.GONE);
                ln_censos_no_sincronizado.setVisibility(View.VISIBLE);
                if (resultado != null)
                    txt_censos_error_no_sincronizado.setText(resultado.getMensaje());
            }


            // isSincro_censos is set after the result is shown. A null result leaves the error
            // row without text.
            isSincro_censos = true;

            check_sincro_completo_estadofab();

            // Checked after every census result, successful or not.
            if (Util.cargarPreferencia("BANDERA_CUANDO_PROMO_X_CLIENTE_SE_EXCEDIO", "NO", getApplicationContext()).equals("SI")) {
                mostrarAlertDialogSeExcedieronLaCantidadPromoXCliParaTransportar();
            }
        }
    }

    /**
     * Informational dialog with an OK button that does nothing. It is shown only while the
     * activity is not finishing, because showing a dialog on a finishing activity can fail for
     * lack of a valid window.
     */
    private void mostrarAlertDialogSeExcedieronLaCantidadPromoXCliParaTransportar() {
        try {
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogCustom);
            alertDialogBuilder.setTitle(getResources().getString(R.string.atenci_n));
            alertDialogBuilder.setMessage(getResources().getString(R.string.se_excedio_promo_por_cli));
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            androidx.appcompat.app.AlertDialog alertDi = alertDialogBuilder.create();
            if (alertDi != null && !alertDi.isShowing()) {
                if (!isFinishing())
                    alertDi.show();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * For each census execution, follows its DetallePlanificaciones to the CensoV2 header. When
     * that census is a perfect store, it sets the client's estadoTiendaPerfecta and saves the
     * client. Records missing a detail, a header or a client are skipped, and any exception ends
     * the loop without a message.
     */
    private void actualizarEstadoClientesTiendaPerfecta() {
        try {
            List<CensoV2Ejecucion> censoV2Ejecucions = manager.obtenerTodosCensoV2Ejecucion();
            if (censoV2Ejecucions != null && censoV2Ejecucions.size() > 0) {
                for (CensoV2Ejecucion censo : censoV2Ejecucions) {
                    DetallePlanificaciones detallePlanificaciones = manager.obtenerTodosDetallePlanificacionesXidPlanificacion(censo.getId_DetallePlanificacion());
                    // The header lookup runs only when a detail was found, so the continue below
                    // covers both gaps with one check.
                    CensoV2 censoV2 = detallePlanificaciones == null ? null : manager.obtenerCensosV2Xid_cabecera_plan(detallePlanificaciones.getId_CabeceraPlanificacion());
                    if (detallePlanificaciones == null || censoV2 == null) {
                        continue;
                    }

                    // Only plans whose census header is marked as a perfect store change a
                    // client's state; all others are left unchanged.
                    if (censoV2.isEsTiendaPerfecta()) {/*verifico que la planificación haya sido una Tienda Perfecta*/

                        chess.vendo.dao.Cliente cliente = manager.obtenerClientexCli(detallePlanificaciones.getIdCli());

                        if (cliente != null) {

                            // cumplioTP true gives 2 whatever the consignas say. cumplioTP false
                            // with complete consignas gives 1, and incomplete consignas give 0.
                            // These three branches cover every combination, so each client found
                            // is updated.
                            if (detallePlanificaciones.isCumplioTP()) {
                                cliente.setEstadoTiendaPerfecta(2);
                                manager.actualizarCliente(cliente);

                            } else if (detallePlanificaciones.isCompletoConsignas() && !detallePlanificaciones.isCumplioTP()) {
                                cliente.setEstadoTiendaPerfecta(1);
                                manager.actualizarCliente(cliente);

                            } else if (!detallePlanificaciones.isCompletoConsignas()) {
                                cliente.setEstadoTiendaPerfecta(0);
                                manager.actualizarCliente(cliente);

                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

}
