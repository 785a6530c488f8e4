/*
 * Shows the seller's client list for the visit day stored in the "KEY_GUARDAR_DIA_DE_VISITA"
 * preference, and drives the day's work from it: starting, closing or reopening the route,
 * choosing a visit day, filtering, searching and drag-reordering rows. onCreate wires views,
 * starts services, registers receivers and binds ServicioEnviaOrdenCliente. onResume reruns
 * prepararVistaCliente and then a chain of time-gated jobs (notifications, census sync, token
 * refresh, version check) whose last-run times live in preferences. Client data sits in public
 * static fields: listaClientes holds the loaded list, listaClientesFiltrada the current filter's
 * result and adapterLista the adapter shown in lv_lista. The chosen filter is kept as a string in
 * filtroSeleccion and as a row index in the "filtro_seleccionado" preference, and
 * actualizaIconoFiltro maps the string to the loader that rebuilds the adapter.
 */
package chess.vendo.view.cliente.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import chess.supervisor.UtilSupervisor;
import chess.vendo.R;
import chess.vendo.clases.CustomAdapterDiaVisita;
import chess.vendo.clases.RespAPIGlobal;
import chess.vendo.clases.ResponseAPI_AccessToken;
import chess.vendo.clases.TinyDB;
import chess.vendo.clases.VendedorVO;
import chess.vendo.corrutinas.Constant;
import chess.vendo.corrutinas.CoroutinesAsyncTask;
import chess.vendo.dao.CensoV2Ejecucion;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.dialog.HelpDialog;
import chess.vendo.entites.ClimaVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.EnvioNovedades;
import chess.vendo.services.RestClientAPINextbyn;
import chess.vendo.services.ServicioEnviaOrdenCliente;
import chess.vendo.tutoriales.MainActivityTutorialClientes;
import chess.vendo.view.Social;
import chess.vendo.view.callback.CallBackProgreso;
import chess.vendo.view.callback.CallbackSincroGeneral;
import chess.vendo.view.cliente.adapters.CustomAdapterCliente2;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.activities.IniciarJornada;
import chess.vendo.view.general.activities.Sincronizacion;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.help.CustomHelpDialog;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.mapa.activities.Mapa;
import chess.vendo.view.progreso.activities.ProgresoDeRuta;
import chess.vendo.view.supervisor.activities.Supervisor;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.jalnelin.MyInstanceIDListenerService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import location.service.LocationService;
import location.service.ServicioEnviaGeopos;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reportes.DatosVendedorVO;
import reportes.service.Scheduler;

public class Cliente extends Actividad implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, CallBackProgreso {
	public static String TAG = "CLIENTE";
	Drawable draw;
	/**
	 * Request code handed to GoogleApiAvailability.getErrorDialog in checkPlayServices, so the
	 * result of the resolution screen can be matched to it.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final int REQUEST_CODE = 1234;
	/**
	 * Last scroll position, restored from the "POSICIONSELECTED" preference; -1 means no position
	 * was stored. It is static, so it belongs to the class rather than to one screen instance.
	 */
	public static int position_selected = -1;
	/**
	 * Time in millis of the last token check in onResume. It starts at 0, so the first resume of
	 * each instance checks at once, and later resumes within 5000 ms skip the check.
	 */
	private long fhUltVerificaciónToken;
	/**
	 * Kept so task_cargarListaCliente can tell whether its "no clients for this route" dialog is
	 * already on screen, and so avoid stacking a second one.
	 */
	private AlertDialog dialogSinClientesParaLaRuta;
	private Button iniciarRuta, cerrarRuta, reabrirRuta;
	ImageButton imb_ayuda_cliente;
	public int cuentaIngresos = 0;
	/**
	 * Weather entries handed to every client adapter and to the visit-day grid; as created here
	 * the list is empty.
	 */
	List<ClimaVO> list_clima_Dias = new ArrayList<ClimaVO>();
	private JSONObject jObj = null; // JSON Object
	private chess.vendo.dao.Cliente clienteSel;

	/**
	 * Locks or unlocks the list while ServicioEnviaOrdenCliente works. false shows the spinner,
	 * disables the adapter and clears enabled, which makes lv_lista's touch listener consume every
	 * touch; true reverses all three. onInitProgress passes false, and onSuccess and onError pass
	 * true.
	 */
	private void habilitarListadoClientes(boolean habilitar, String mensaje){
		Log.d(TAG, TAG + " mensaje:" + mensaje);

		ln_spinner_loading.setVisibility(habilitar ? View.GONE : View.VISIBLE);
		this.adapterLista.setEnabled(habilitar);
		this.enabled = habilitar;
	}

	private LinearLayout ln_ayudaContenedor, ln_searchCliente, ln_sin_datosprincipales, ln_sin_clientes_filtro, lnButtons, lnDiaVisita, lnFiltroAplicado, ln_spinner_loading;
	private TextView tv_sin_datosprincipales, tv_filtro_aplicado_option;
	private ImageView imbFiltrar;
	private boolean isVersionNueva = false;
	/**
	 * One translucent dialog reused for the visit-day grid. It is also handed to every
	 * CustomAdapterCliente2 and to Util.dialogGenerico_diaVisita, so all of them fill and show the
	 * same window.
	 */
	private Dialog dialogDiaEntrega;
	Boolean supervisor = false;
	/**
	 * Static so that the static posicionarEnCliente can scroll it.
	 */
	private static RecyclerView lv_lista;

	/**
	 * Shown by the start-route button when census executions are still unsent. "SI" goes on to the
	 * same route confirmation as the normal path and "NO" only closes, so the warning does not
	 * block starting.
	 */
	private void mostrarAlertQueTieneRelevamientosPendientesDeEnvio() {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogCustom);
		builder.setTitle(getString(R.string.relev_pendiente_envio));
		builder.setMessage(getString(R.string.relev_pendiente_envio_sincroniza));

		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				validaSeleRutaYJornada();
			}
		});

		builder.create().show();
	}

	/**
	 * Asks whether to start the route. On yes it reloads the company row and opens IniciarJornada,
	 * or Sincronizacion in the case checked below; the negative button only dismisses.
	 */
	private void validaSeleRutaYJornada() {
		Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", getApplicationContext());
		ColorDialog dialog = new ColorDialog(this);
		dialog.setTitle("Ruta");
		dialog.setContentText(getString(R.string.iniciar_antes));
		dialog.setPositiveListener(getString(R.string.si), new ColorDialog.OnPositiveListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
				parametrosUsuario = manager.obtenerEmpresa();
				Intent intent = new Intent(Cliente.this, IniciarJornada.class);
				VendedorVO vendedor = manager.obtenerVendedorVO();
				// Sincronizacion replaces IniciarJornada only when all four hold: the company's
				// mmv is "VD", a vendor row exists, that vendor is not a supervisor, and this is
				// not the first entry flagged by INICIA_VD_PRIMER_INGRESO.
				if (parametrosUsuario.getMmv() != null && parametrosUsuario.getMmv().equals("VD")
						&& vendedor != null && !vendedor.isSupervisor() && !esPrimerIngreso) {
					intent = new Intent(Cliente.this, Sincronizacion.class);
					try {
						intent.putExtra("inicia_vd", "inicia_vd");
						Util.guardarPreferencia("NUMERO_PLANILLA_CARG", "", getApplicationContext());
						// Failures while blanking NUMERO_PLANILLA_CARG or clearing TinyDB are
						// swallowed, so the activity below still starts.
						new TinyDB(getApplicationContext()).clear();
					} catch (Exception e) {
					}
				}
				startActivity(intent);
			}
		}).setNegativeListener(getString(R.string.no), new ColorDialog.OnNegativeListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Builds the screen once: theme, views, services, the periodic job, receivers, launch-intent
	 * actions, storage folder, weather, topic subscription, drag support and the service binding.
	 * Later refreshes happen in onResume through prepararVistaCliente, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The supervisor theme is applied before setContentView because a theme change only
		// affects views inflated after it.
		supervisor = Util.cargarPreferenciaBool("SUPERVISOR", false, getApplicationContext());
		if (supervisor) {
			UtilSupervisor us = new UtilSupervisor(this);
			us.setThemeApp(2);
			Log.d(TAG, "tema 2");
		}

		setContentView(R.layout.activity_cliente);

		draw = getApplicationContext().getResources().getDrawable(R.drawable.customprogressbar);
		reabrirRuta = (Button) findViewById(R.id.reabrirJornada);
		iniciarRuta = (Button) findViewById(R.id.iniciarJornada);
		cerrarRuta = (Button) findViewById(R.id.cerrarJornada);
		lnButtons = (LinearLayout) findViewById(R.id.lnButtons);
		ln_sin_datosprincipales = (LinearLayout) findViewById(R.id.ln_sin_datosprincipales);
		tv_sin_datosprincipales = (TextView) findViewById(R.id.tv_sin_datosprincipales);
		this.ln_ayudaContenedor = (LinearLayout) findViewById(R.id.ln_ayudaContenedor);
		this.ln_searchCliente = (LinearLayout) findViewById(R.id.ln_searchCliente);
		this.tv_filtro_aplicado_option = (TextView) findViewById(R.id.tv_filtro_aplicado_option);
		this.lnFiltroAplicado = (LinearLayout) findViewById(R.id.lnFiltroAplicado);
		this.ln_sin_clientes_filtro = (LinearLayout) findViewById(R.id.ln_sin_clientes_filtro);
		this.imbFiltrar = (ImageView) findViewById(R.id.imbFiltrar);
		this.ln_spinner_loading = (LinearLayout) findViewById(R.id.ln_spinner_loading);

		this.dialogDiaEntrega = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

		ln_sin_datosprincipales.setVisibility(View.GONE);
		lnFiltroAplicado.setVisibility(View.GONE);
		ln_sin_clientes_filtro.setVisibility(View.GONE);

		// manager is a static field that may still be null in a fresh process, and the next lines
		// read from it.
		checkDatabaseManager();

		iniciarServicioPedidos();
		VendedorVO vendedor = manager.obtenerVendedorVO();
		// GPS start and the periodic job run only for a vendor row that exists and is not a
		// supervisor; a null vendor skips both.
		if (vendedor != null && !vendedor.isSupervisor()) {
			iniciarServicioGps();

			mJobManager = JobManager.instance();

			// The saved job id is restored first, then overwritten whenever the schedule call
			// below succeeds.
			if (savedInstanceState != null) {
				mLastJobId = savedInstanceState.getInt(LAST_JOB_ID, 0);
			}
			try {
				// Periodic job tagged "worker_envio_info_ada", at the library's minimum interval
				// and flex. setUpdateCurrent(true) replaces any job with the same tag instead of
				// adding another on every onCreate. Scheduling errors are printed and ignored.
				mLastJobId = new JobRequest.Builder("worker_envio_info_ada")
						.setPeriodic(JobRequest.MIN_INTERVAL, JobRequest.MIN_FLEX)
						.setUpdateCurrent(true)
						.build()
						.schedule();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setearActionBar(this);

		try {
			Intent intent = new Intent(Cliente.this, MyInstanceIDListenerService.class);
			startService(intent);
		} catch (Exception e) {
		}
		try {
			Util.init(getApplicationContext());
			// The FCM token is stored only when non-empty, and the log line records only whether
			// one was obtained.
			String tokenDevice = FirebaseInstanceId.getInstance().getToken();
			if (tokenDevice != null && !tokenDevice.isEmpty()) {
				Util.guardarPreferencia("TOKEN_FIREBASE", tokenDevice, getApplicationContext());
			}
			// El token no se escribe en el log
			Log.d(TAG, "TOKEN PANTALLA_CLIENTE :" + (tokenDevice != null && !tokenDevice.isEmpty() ? "obtenido" : "vacio"));
		} catch (Exception e) {
		}
		// Start route first checks for census executions not yet sent and warns about them; when
		// there are none it goes straight to the confirmation.
		iniciarRuta.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<CensoV2Ejecucion> listEjecucionesNoEnviadas = manager.obtenerCensoV2EjecucionNoEnviadas();
				if (listEjecucionesNoEnviadas != null && listEjecucionesNoEnviadas.size() > 0) {
					mostrarAlertQueTieneRelevamientosPendientesDeEnvio();
				} else {
					validaSeleRutaYJornada();
				}
			}
		});

		cerrarRuta.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Cliente.this, ProgresoDeRuta.class);
				startActivity(intent);
			}
		});
		// Reopening sets jor to 1, persists it and hides all three buttons. prepararVistaCliente
		// recomputes them from jor on the next resume, where jor 1 shows only the close button,
		// and only once the visit day is past.
		reabrirRuta.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				parametrosUsuario.setJor(1);// para mostrar  el boton que permite finalizar la jornada..
				manager.updateEmpresa(parametrosUsuario);
				reabrirRuta.setVisibility(View.GONE);
				iniciarRuta.setVisibility(View.GONE);
				cerrarRuta.setVisibility(View.GONE);
			}
		});
		lv_lista = (RecyclerView) findViewById(R.id.listviewDinamico);
		// Static reference used by mostrarDialogDeActualizacion to start the store intent.
		actividadCliente = this;
		try {
			numeroVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (manager != null) {
			parametrosUsuario = manager.obtenerEmpresa();
		}
		// Without a company row the Social screen is started, but onCreate keeps running below it.
		if (parametrosUsuario == null) {
			Intent intent = new Intent(this, Social.class);
			startActivity(intent);
		}
		LinearLayout LnMapamiento = (LinearLayout) findViewById(R.id.mapaContainer);
		LnMapamiento.setVisibility(View.VISIBLE);
		imbMapa = (ImageButton) findViewById(R.id.mapa);

		ln_ayudaContenedor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomHelpDialog customHelpDialog = new CustomHelpDialog(Cliente.this, manager, getApplicationContext());
				customHelpDialog.showHelpAyudaCliente();
			}
		});
		// The map opens only when at least one client has both lat and lng non-zero; a client at
		// lat 0 counts as not located whatever its lng. While listaClientes is still null the tap
		// does nothing.
		imbMapa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean existeClienteGeoposicionado = false;
				if (listaClientes != null) {
					for (chess.vendo.dao.Cliente clienteIt : listaClientes) {
						if (clienteIt.getLat() != 0d && clienteIt.getLng() != 0d) {
							existeClienteGeoposicionado = true;
							break;
						}
					}
					if (existeClienteGeoposicionado) {
						Intent intent = new Intent(Cliente.this, Mapa.class);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), "Sus clientes no están geolocalizados", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		//CUENTA USOS DE LA APP VENDO
		String res = Util.cargarPreferencia("KEY_COUNT_USES", "0", mContext);
		// App-use counter kept as a string preference. An unparseable value restarts from 0, so
		// "7" becomes 8 and "abc" becomes 1 after the increment below.
		try {
			countUses = Integer.parseInt(res);
		} catch (Exception exc) {
			countUses = 0;
			exc.printStackTrace();
		}
		try {
			countUses++;
			Util.guardarPreferencia("KEY_COUNT_USES", countUses + "", mContext);
			System.out.println(TAG + " KEY_COUNT_USES " + countUses);
		} catch (Exception ex) {
		}

		// Listens on the "chess.vendo" action. Each extra is checked on its own, so one intent can
		// trigger several of these: redrawing rows, reloading the list, and registering the update
		// receiver plus running checkDatosDeTrabajo. Any exception inside is swallowed.
		broadcastReceiver_updatelistadoclientes = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null) {
					return;
				}
				try {
					if (intent.getStringExtra("BROADCAST_REFRESCA_LOGENVIO") != null) {
						if (intent.getStringExtra("BROADCAST_REFRESCA_LOGENVIO").equals("BROADCAST_REFRESCA_LOGENVIO")) {
							if (adapterLista != null) {
								adapterLista.notifyDataSetChanged();
							}
						}
					}
					if (intent.getStringExtra("BROADCAST_REFRESCAR") != null) {
						if (intent.getStringExtra("BROADCAST_REFRESCAR").equals("BROADCAST_REFRESCAR")) {
							cargarListaCliente();
						}
					}
					if (intent.getStringExtra("KEY_BROADCAST_ACTUALIZAR") != null) {
						try {
							registerReceiver(receiver, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"), RECEIVER_NOT_EXPORTED);
						} catch (Exception e) {
							e.printStackTrace();
						}
						checkDatosDeTrabajo();
					}
					if (intent.getStringExtra("KEY_BROADCAST_ACTUALIZAR_SUPERVISOR") != null) {
						try {
							registerReceiver(receiver, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"), RECEIVER_NOT_EXPORTED);
						} catch (Exception e) {
							e.printStackTrace();
						}

						checkDatosDeTrabajo();
					}
				} catch (Exception e) {
				}
			}
		};

		try {
			// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; a failed
			// registration is printed and setup continues.
			registerReceiver(broadcastReceiver_updatelistadoclientes, new IntentFilter("chess.vendo"), RECEIVER_NOT_EXPORTED);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Launch extras: ACTUALIZAR_VERSION, day selection and the two update triggers exclude one
		// another, checked in that order. The first-entry flag and the warning text below are read
		// in every case.
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("ACTUALIZAR_VERSION") != null) {
				mostrarDialogDeActualizacion(getIntent());
			} else if (getIntent().getExtras().getString("KEY_BROADCAST_SELECCIONAR_DIAVISITA") != null) {
				try {
					if (manager == null) {
						checkDatabaseManager();
					}
					dialogGenerico_diaVisita(manager.obtenerTodosDiaVisitaAgrupadosPorDia(), list_clima_Dias);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (getIntent().getExtras().getString("KEY_BROADCAST_ACTUALIZAR") != null) {
					try {
						registerReceiver(receiver, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"), RECEIVER_NOT_EXPORTED);
					} catch (Exception e) {
						e.printStackTrace();
					}

					checkDatosDeTrabajo();
				} else if (getIntent().getExtras().getString("KEY_BROADCAST_ACTUALIZAR_SUPERVISOR") != null) {
					try {
						registerReceiver(receiver, new IntentFilter("KEY_BROADCAST_ACTUALIZAR_SUPERVISOR"), RECEIVER_NOT_EXPORTED);
					} catch (Exception e) {
						e.printStackTrace();
					}

					checkDatosDeTrabajo();
				}
			}
			// esPrimerIngreso later decides, in validaSeleRutaYJornada, whether starting the route
			// goes to Sincronizacion, and it is passed to every client adapter.
			if (getIntent().getExtras().getString("INICIA_VD_PRIMER_INGRESO") != null && getIntent().getExtras().getString("INICIA_VD_PRIMER_INGRESO").equals("INICIA_VD_PRIMER_INGRESO")) {
				esPrimerIngreso = true;
			}
			// An empty default means no warning; any non-empty text is shown in a plain "Atención"
			// dialog.
			String msgVentanaEmergente = getIntent().getExtras().getString("BROADCAST_MOSTRAR_WAR_TEXT", "");
			if (!msgVentanaEmergente.equals("")) {
				new AlertDialog.Builder(this)
						.setMessage(getIntent().getExtras().getString("BROADCAST_MOSTRAR_WAR_TEXT"))
						.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						})
						.setTitle("Atención")
						.create().show();
			}
		}

		// Without usable external storage only an informational dialog appears. Otherwise the
		// working folder is created, and an exception there finishes the activity and returns,
		// skipping the rest of setup.
		if (!Util.checkExternalMedia()) {

			// dialog
			String title = getResources().getString(R.string.app_name);
			String message = getResources().getString(R.string.error_sin_almacenamiento_disponible);
			String button = getResources().getString(R.string.aceptar);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create();
			builder.show();
		} else {
			// Create SD card Directory
			try {
				File makeDirectory = new File(Constantes.RUTA_COMPLETA);
				// mkdirs returns false when the folder already exists, so a logged false is the
				// normal case after the first run.
				boolean result = makeDirectory.mkdirs();
				Log.d("MAKE DIR", result + "");
				makeDirectory.mkdirs();
			} catch (Exception ex) {
				// Error Creating Directory print message in log cat
				Log.d("MAKE DIR", ex.getMessage().toString());
				Toast.makeText(mContext, "Error Creating Directory, please check your SD card.", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
		imbSearchGO = (ImageView) findViewById(R.id.imbSearchGO);
		imbSearchGO.setVisibility(View.GONE);

		// Opens the clients tutorial; prepararVistaCliente decides from IS_OCULTARAYUDA whether
		// the button is visible.
		FloatingActionButton fv_ayuda = (FloatingActionButton) findViewById(R.id.fv_ayuda);
		fv_ayuda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(new Intent(Cliente.this, MainActivityTutorialClientes.class));
				startActivity(intent);
			}
		});

		// Order matters: borrarArchivos creates mRegistrationBroadcastReceiver, and the local
		// registration just below uses it.
		verifyPermissions();
		borrarArchivos();

		try {
			LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
					new IntentFilter("registrationComplete"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Records that the token was last stored from the client screen.
		Util.guardarPreferencia("TOKEN_FIREBASE_PANTALLA", "CLIENTE", getApplicationContext());

		// With a saved city, the weather is requested with the company's country code. Without
		// one, task_GuardarCiudad geocodes the last GPS fix and requests it from there.
		try {
			String ciudadActual = Util.cargarPreferencia("CIUDAD_ACTUAL", "", getApplicationContext());
			if (!ciudadActual.equals("")) {
				Empresa empresa = manager.obtenerEmpresa();
				String codPais = manager.obtenerSiglaPais(empresa);
				loadWeather(ciudadActual, codPais);
			} else {
				startTaskGuardarCiudad();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The topic subscription runs on its own thread; a failure is printed and written to the
		// app log.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FirebaseMessaging.getInstance().subscribeToTopic("vendo");
				} catch (Exception e) {
					e.printStackTrace();
					Util.guardaLog(TAG + "Error al : SUSBCRIBIR PANTALLA CLIENTE e: " + e.getMessage(), Actividad.mContext);
				}
			}
		});
		t.start();
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				intent.getAction().equals("finish_activity");
			}
		};
		try {
			registerReceiver(broadcastReceiver, new IntentFilter("finish_activity"), RECEIVER_NOT_EXPORTED);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// Rows can be dragged up or down but not swiped. onMove swaps the two entries in the list
		// being shown and moves the rows; onSelectedChanged sends the new order once the drag
		// ends.
		new ItemTouchHelper(new ItemTouchHelper.Callback() {
			@Override
			public int getMovementFlags(@NonNull RecyclerView recyclerView,
						    @NonNull RecyclerView.ViewHolder viewHolder) {
				final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
				final int swipeFlags = 0; // Deshabilitar el swipe
				return makeMovementFlags(dragFlags, swipeFlags);
			}

			@Override
			public boolean onMove(@NonNull RecyclerView recyclerView,
					      @NonNull RecyclerView.ViewHolder viewHolder,
					      @NonNull RecyclerView.ViewHolder target) {
				// Obtén la lista actualizada y el adaptador
				draggedItemIndex = viewHolder.getAdapterPosition();
				int targetPosition = target.getAdapterPosition();


				// Example: dragging row 2 one place down swaps elements 2 and 3 of
				// listaClientesFiltrada when it has rows. With a null or empty filtered list,
				// listaClientes is swapped instead.
				if (listaClientesFiltrada != null && listaClientesFiltrada.size() > 0) {
					Collections.swap(listaClientesFiltrada, draggedItemIndex, targetPosition);
				} else {
					Collections.swap(listaClientes, draggedItemIndex, targetPosition);
				}
				adapterLista.notifyItemMoved(draggedItemIndex, targetPosition);
				return true; // Permitir el movimiento
			}

			@Override
			public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
				super.onSelectedChanged(viewHolder, actionState);
				// ACTION_STATE_IDLE arrives when the finger lifts, so the whole reordered list
				// goes to the service once per drag rather than once per step, and only while the
				// service is bound.
				if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
					if (isBound) {
						Log.d(TAG, " Dragging has ended->servicioEnviaOrdenCliente:performOperation");
						try {
							if (listaClientesFiltrada != null && listaClientesFiltrada.size() > 0) {
								servicioEnviaOrdenCliente.performOperation(listaClientesFiltrada, manager, Cliente.this, false);
							} else {
								servicioEnviaOrdenCliente.performOperation(listaClientes, manager, Cliente.this, false);
							}

						} catch (Exception e) {
							e.printStackTrace();
							Util.guardaLog("rompio al mover cliente: " + e.getMessage(), Actividad.mContext);
						}
					}
				}
			}

			@Override
			public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
				// No se usa el swipe
			}
		}).attachToRecyclerView(lv_lista);

		// Returning true consumes the touch, so while enabled is false (a service run in progress)
		// the list ignores taps and drags.
		lv_lista.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Solo permitir toques si está habilitado
				return !enabled; // Retorna true para bloquear el toque
			}
		});


		// BIND_AUTO_CREATE creates the service if needed. The connection below stores it,
		// registers this activity as its progress callback and sets isBound, which guards both the
		// drag handler and onDestroy.
		Intent serviceIntent = new Intent(Cliente.this, ServicioEnviaOrdenCliente.class);
		bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);

	}

	/**
	 * Null until onServiceConnected runs; use it only while isBound is true.
	 */
	ServicioEnviaOrdenCliente servicioEnviaOrdenCliente = null;
	boolean isBound = false;
	private boolean esPrimerIngreso = false;
	/**
	 * Read by lv_lista's touch listener; habilitarListadoClientes is the only writer.
	 */
	private boolean enabled = true;
	/**
	 * Adapter position of the row being dragged, taken in onMove.
	 */
	private int draggedItemIndex;
	/**
	 * Once bound, the service can report through onInitProgress, onSuccess and onError, which lock
	 * and unlock the list. A disconnect only clears isBound.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			ServicioEnviaOrdenCliente.LocalBinder binder = (ServicioEnviaOrdenCliente.LocalBinder) service;
			servicioEnviaOrdenCliente = binder.getService();
			servicioEnviaOrdenCliente.registerCallback(Cliente.this); // Registrar la actividad como callback
			isBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			isBound = false;
		}
	};
	/**
	 * Picks a default visit day. It stores the first entry, in obtenerTodosDiaVisita order, whose
	 * diavisita text contains the value of Util.obtenerMesDia(); it stores "" when none matches.
	 * It also resets the saved scroll position to 0. Exceptions are printed and leave both
	 * preferences untouched.
	 */
	private void setearDiaVisitaPorDefecto() {
		try {
			List<DiaVisita> list = manager.obtenerTodosDiaVisita();
			String diaVisita = "";
			String hoy = Util.obtenerMesDia();
			for (DiaVisita dv : list) {
				int index = dv.getDiavisita().indexOf(hoy);
				if (index != -1) {
					diaVisita = dv.getDiavisita();
					break;
				}
			}
			Util.guardarPreferencia("POSICIONSELECTED", String.valueOf(0), getApplicationContext());
			Util.guardarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", diaVisita, getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests fresh working data. With a company row and a server URL, a non-supervisor "VD"
	 * company is sent to Sincronizacion; every other case runs ActualizarDatosGeneral with
	 * callbacks that only log. A missing URL shows a Snackbar.
	 */
	private void checkDatosDeTrabajo() {
		try {

			if (manager != null) {
				parametrosUsuario = manager.obtenerEmpresa();
				try {
					if (parametrosUsuario != null) {
						int sucursal = parametrosUsuario.getSuc();
						int vendedor = parametrosUsuario.getCvn();
						String empresa = parametrosUsuario.getCem();
						String diaVisita = "";
						// Parameters are sucursal, vendedor, an empty visit day and empresa, in
						// that order; for example, sucursal 3 and vendedor 15 give {"3", "15", "",
						// empresa}.
						String[] parametros = {String.valueOf(sucursal), String.valueOf(vendedor), diaVisita, empresa};
						Empresa datosEmpresa = manager.obtenerEmpresa();
						ConexionPaises conexion = manager.obtenerConexionesPaises();
						// The country connection's REST server wins. Without a connection row, the
						// URL is composed from the company's portal host and port.
						String url = "";
						if (conexion != null) {
							url = conexion.getServidor_rest();
						} else {
							url = "http://" + datosEmpresa.getServidorportal() + ":" + datosEmpresa.getPuerto();
						}
						if (url != null && !url.equals("")) {
							Boolean supervisor = Util.cargarPreferenciaBool("SUPERVISOR", false, getApplicationContext());
							if (datosEmpresa.getMmv().equals("VD") && !supervisor) {
								Intent intent = new Intent(this, Sincronizacion.class);
								startActivity(intent);
							} else {
								ActualizarDatosGeneral(false, true, false, parametros, getApplicationContext(), new CallbackSincroGeneral() {
									@Override
									public void onSuccess(boolean actualizarOK, String mensaje) {
										try {
											Log.d(TAG, "ActualizarDatosGeneral->onSuccess");
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onError(Throwable throwable) {
										try {
											Log.d(TAG, throwable.getMessage());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						} else {
							// Reached when the country connection exists but its REST server is
							// null or empty.
							Snackbar.make(lv_lista, "Ups! No encontramos datos de conexión configurados (url servidor y puerto).", Snackbar.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares app-level pieces. It builds the receiver later registered for
	 * "registrationComplete", recreates ser_usuario.ser holding a new DatosVendedorVO and reads it
	 * back, and initialises Util. It also builds the location-settings dialog kept in alert_tts
	 * and starts the text-to-speech data check.
	 */
	public void borrarArchivos() {
		try {
			mRegistrationBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					SharedPreferences sharedPreferences =
							PreferenceManager.getDefaultSharedPreferences(context);
					sharedPreferences.getBoolean("sentTokenToServer", false);
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// deleteFile returns false when the file is absent, so the log lines appear only on an
			// actual delete.
			boolean deletedUsuario = deleteFile("ser_usuario.ser");
			if (deletedUsuario) {
				Log.i(TAG, "Image deleted.");
			}
			boolean deletedGps = deleteFile("ser_gps.ser");
			if (deletedGps) {
				Log.i(TAG, "Image deleted.");
			}
		} catch (Exception ex) {
		}

		try {

			// The file is written MODE_PRIVATE and read straight back. Any failure in either half
			// is printed, and nothing else here depends on the result.
			FileOutputStream fos = openFileOutput("ser_usuario.ser", Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			DatosVendedorVO obj = new DatosVendedorVO();
			os.writeObject(obj);
			os.close();
			fos.close();

			//probando lectura
			FileInputStream fis = mContext.openFileInput("ser_usuario.ser");
			ObjectInputStream is = new ObjectInputStream(fis);
			DatosVendedorVO datosUsuario = (DatosVendedorVO) is.readObject();
			is.close();
			fis.close();
			if (datosUsuario != null) {
				Log.d(TAG, "prueba escribe y lee archivo ser");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			Util.init(getApplicationContext());

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Dialogo que abre la configuracion de ubicacion
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is only built here. onInit shows it when the speech engine fails to start,
		// and its button opens the system location settings.
		String title = getResources().getString(R.string.app_name);
		String message = getResources().getString(R.string.sam_android_necesita_de_la_siguiente_librer_a_para_funcionar);
		String positiveLabel = getResources().getString(R.string.si);

		builder.setTitle(title);
		builder.setMessage(message)
				.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(i);
						} catch (Exception ex) {
							Log.i(TAG, "" + ex.getMessage());
						}
					}
				});
		alert_tts = builder.create();
		initTextToSpeech();
	}

	/**
	 * Back goes through exitBy2Click. Every key, back included, then returns false without calling
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // call method for double click to exit
		}
		return false;
	}

	/**
	 * Sends the user to the home screen.
	 */
	private void exitBy1Click() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}

	/**
	 * Press back button twice to close the application
	 */
	private static Boolean isExit = false;

	/**
	 * The first back press sets the static isExit and shows a toast. A second press within 2000 ms
	 * launches the home screen as a new task, which moves the app to the background without
	 * finishing this activity.
	 */
	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true; // Set isExit if back button is pressed
			Toast.makeText(this, "Presione nuevamente para Salir", Toast.LENGTH_SHORT).show();
			// The Timer thread clears isExit 2000 ms later, closing the double-press window.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					// cancel the Exit request after 2 seconds
					isExit = false;
				}
			}, 2000);

		} else {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
		}
	}

	BroadcastReceiver broadcastReceiver;
	private BroadcastReceiver broadcastReceiver_updatelistadoclientes;

	/**
	 * Reloads the list for the current filter through actualizaIconoFiltro, then returns false.
	 */
	@Override
	public boolean onClose() {
		actualizaIconoFiltro();
		return false;
	}

	/**
	 * Latest list-load task, kept so a running one can be cancelled before a new start and in
	 * onDestroy.
	 */
	task_cargarListaCliente taskCargarListaCliente;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// All cleanup shares one try, so an exception from an earlier step skips the unregister
		// and unbind calls after it.
		try {
			// Cancels any of the three tasks still referenced, whether or not it is still running.
			if (taskCargarListaCliente != null) {
				taskCargarListaCliente.cancel(true);
			}
			if (taskObtenerVersionVendo != null) {
				taskObtenerVersionVendo.cancel(true);
			}
			if (taskGuardarCiudad != null) {
				taskGuardarCiudad.cancel(true);
			}
			if (broadcastReceiver != null) {
				unregisterReceiver(broadcastReceiver);
			}
			unregisterReceiver(broadcastReceiver_updatelistadoclientes);
			// The callback is removed before unbinding so the service stops calling back into this
			// activity; resetting isBound then blocks a second attempt.
			if (isBound) {
				servicioEnviaOrdenCliente.unregisterCallback(this);
				unbindService(connection);
				isBound = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Speech shutdown has its own try, so it runs even when the cleanup above failed.
		try {
			mTtsClose();
		} catch (Exception ex) {
		}
	}

	//TextToSpeech
	public static TextToSpeech mTts;
	/**
	 * Set false when onInit fails. mTts, this flag and uttCount are static, so they belong to the
	 * class and not to one screen instance.
	 */
	public static boolean mTts_speechInitialized = false;
	private AlertDialog alert_tts;
	private static Intent intent_tts;
	public static int uttCount = 0;
	public static int TTS_DATA_CHECK = 1;

	/**
	 * Launches the engine's voice-data check for three language tags; the result comes back to
	 * this activity with request code TTS_DATA_CHECK.
	 */
	public void initTextToSpeech() {
		intent_tts = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		try {
			ArrayList<String> languages = new ArrayList<String>();
			languages.add("spa-USA");
			languages.add("spa-ESP");
			languages.add("eng-USA");
			intent_tts.putStringArrayListExtra("checkVoiceDataFor", languages);
			startActivityForResult(intent_tts, TTS_DATA_CHECK);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * On SUCCESS, sets the device's default locale and registers this activity as completion
	 * listener. On ERROR or any other status, marks speech as not ready, shuts the engine down and
	 * shows alert_tts. NoSuchMethodError is caught separately because it is an Error, which catch
	 * (Exception) would not stop.
	 */
	@Override
	public void onInit(int initStatus) {
		try {
			if (initStatus == TextToSpeech.SUCCESS) {
				mTts.setLanguage(Locale.getDefault());
				mTts.setOnUtteranceCompletedListener(this);
				mTts.getDefaultEngine();
			} // end if
			else if (initStatus == TextToSpeech.ERROR) {
				mTts_speechInitialized = false;
				mTtsClose();
				Log.e(TAG, "Could not initialize TextToSpeech.");
				alert_tts.show();
			} else {
				alert_tts.show();
				mTts_speechInitialized = false;
				mTtsClose();
				System.out.println("Could not initialize TextToSpeech.");
			}

		} catch (NoSuchMethodError ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Stops any utterance, then releases the engine. A null mTts is skipped, and the reference is
	 * kept after shutdown.
	 */
	public static void mTtsClose() {
		// stop and release the engine
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		} // end if(mTts != null)
	}

	@Override
	public void onUtteranceCompleted(String uttId) {
		System.out.println("AndroidTextToSpeechActivity " + uttId);
	}
	// Text to Speech

	private JobManager mJobManager;
	private int mLastJobId;
	private int countUses;
	private static final String LAST_JOB_ID = "LAST_JOB_ID";

	/**
	 * Starts EnvioNovedades only when Util.isMyServiceRunning reports it is not running, and logs
	 * which case applied.
	 */
	private void iniciarServicioPedidos() {
		try {
			boolean servicioIniciado = Util.isMyServiceRunning(EnvioNovedades.class);
			if (!servicioIniciado) {
				Util.guardaLog(Cliente.TAG + " iniciarServicioPedidos - EnvioNovedades ", getApplicationContext());
				startService(new Intent(getApplicationContext(), EnvioNovedades.class));
			} else {
				Util.guardaLog(Cliente.TAG + " iniciarServicioPedidos - EnvioNovedades  -  servicio ya iniciado!", getApplicationContext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads DEVELOPMENT_SETTINGS_ENABLED with a default of 0, so a missing setting counts as
	 * disabled.
	 */
	public boolean isDeveloperOptionEnabled(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
	}

	/**
	 * Created in borrarArchivos, registered locally in onCreate and unregistered in onPause.
	 */
	private BroadcastReceiver mRegistrationBroadcastReceiver;

	/**
	 * Runs on every return to the screen. Most steps sit in their own try so that one failing step
	 * does not stop the later ones. Exceptions from the unguarded steps, and non-numeric errors in
	 * the token step, reach the outer catch, which logs "ERROR 6" and skips everything after them.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		try {
			// With developer mode on, a dialog that can only exit the app is shown, but the rest
			// of onResume still runs behind it.
			Boolean isModDesarrollador = Util.modoDesarrollo(this);
			if (isModDesarrollador) {
				mostrarDialogModoDesarrollador();
			}
			// An empty filtered list shows the "no clients for this filter" panel; a null one
			// leaves the panel as it is.
			if (listaClientesFiltrada != null && listaClientesFiltrada.size() == 0) {
				ln_sin_clientes_filtro.setVisibility(View.VISIBLE);
			}
			// A stored -1 means the filter was reset: the filter key is cleared, the filtered list
			// becomes the full list and the filter icon returns to its idle look.
			int filtro_seleccion_int = Util.cargarPreferenciaInt("filtro_seleccionado", 0, mContext);
			if (filtro_seleccion_int == -1) {
				ln_sin_clientes_filtro.setVisibility(View.GONE);
				filtroSeleccion = "";
				listaClientesFiltrada = listaClientes;
				lnFiltroAplicado.setVisibility(View.GONE);
				ln_sin_clientes_filtro.setVisibility(View.GONE);
				imbFiltrar.setBackgroundResource(R.drawable.fondo_editext);
				imbFiltrar.setImageResource(R.drawable.baseline_filter_alt_purple_700_24dp);
				tv_filtro_aplicado_option.setText(R.string.todos);
			}
			if (listaClientes == null) {
				filtroSeleccion = "FILTRO_CLIENTES_TODOS";
				Util.guardarPreferenciaInteger("filtro_seleccionado", 0, mContext);
			}
			try {
				prepararVistaCliente();
			} catch (Exception ex) {
				Util.guardaLog("onresume err 1:" + ex.getMessage(), mContext);
			}

			try {
				// prepararVistaCliente has just attached the TextWatcher, so clearing the text
				// fires onTextChanged with length 0, which reloads the search-free list and hides
				// the keyboard.
				if (!edtSearch.getText().toString().equals("")) {
					edtSearch.setText("");
				}
				// One-shot flags: each is set to "NO" before its progress screen starts, so the
				// screen opens once per request.
				String debeMostrarProgreso = Util.cargarPreferencia("KEY_LANZAR_PROGRESO_AL_FINALIZAR_JORNADA", "", getApplicationContext());
				if (debeMostrarProgreso.equals("SI")) {
					Util.guardarPreferencia("KEY_LANZAR_PROGRESO_AL_FINALIZAR_JORNADA", "NO", getApplicationContext());
					Intent intent = new Intent(this, ProgresoVentaInteligente.class);
					startActivity(intent);
				}
				debeMostrarProgreso = Util.cargarPreferencia("KEY_LANZAR_PROGRESO_AL_FINALIZAR_JORNADA_TASKSINCRONIZACION", "", getApplicationContext());
				if (debeMostrarProgreso.equals("SI")) {
					Util.guardarPreferencia("KEY_LANZAR_PROGRESO_AL_FINALIZAR_JORNADA_TASKSINCRONIZACION", "NO", getApplicationContext());
					// The progress screen needs a chosen visit day. With none stored, the user is
					// asked to pick one in the shared day dialog instead.
					String diaSelec = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);
					if (diaSelec != null && diaSelec.isEmpty()) {//dialog mensaje
						ColorDialog dialogErrorVentaIncompleta = new ColorDialog(this);
						dialogErrorVentaIncompleta.setTitle("Selección de ruta");
						dialogErrorVentaIncompleta.setContentText("Para ver tu progreso necesitamos que selecciones una ruta. ¿Deseas seleccionar una ahora?");
						dialogErrorVentaIncompleta.setNegativeListener(mContext.getString(R.string.cancelar), new ColorDialog.OnNegativeListener() {
							@Override
							public void onClick(ColorDialog dialog) {
								dialog.dismiss();
							}
						}).setPositiveListener(mContext.getString(R.string.si_seguro), new ColorDialog.OnPositiveListener() {
							@Override
							public void onClick(ColorDialog dialog) {
								dialog.dismiss();
								if (manager == null) {
									checkDatabaseManager();
								}
								List<DiaVisita> list = manager.obtenerTodosDiaVisitaAgrupadosPorDia();
								Util.dialogGenerico_diaVisita(true, list, list_clima_Dias, Cliente.this, dialogDiaEntrega);
							}
						}).show();
					} else {
						Intent intent = new Intent(this, ProgresoVentaInteligente.class);
						startActivity(intent);
					}
				}
				// A current version of 0 means getCurrentVersion failed, and the update check is
				// then skipped.
				int currentVersion = getCurrentVersion();
				if (currentVersion != 0) {
					int versionServidor = Util.cargarPreferenciaInt("cod_version", 0, getApplicationContext());
					String versionServidorTxt = Util.cargarPreferencia("nom_version", "", getApplicationContext());
					boolean obliga = Util.cargarPreferenciaBool("obliga", false, getApplicationContext());
					// While the server version preferences are still empty, only the last-update
					// time is stamped; validarActualizaciónDisponible counts from that stamp,
					// which delays the next prompt.
					if (versionServidor == 0 || versionServidorTxt.equals("")) {
						String mensaje = Util.convertirFechaDateAString_YYYYMMDDHHmm();
						Util.guardarPreferencia("FECHA_ULTIMA_ACTUALIZACION", mensaje, getApplicationContext());
					} else {
						// The prompt needs a higher server version code and also needs
						// validarActualizaciónDisponible's time gate to pass. For example,
						// installed 40 and server 41 prompts only if the last stamp is missing or
						// at least 3440 minutes old.
						if (versionServidor > currentVersion) {
							if (validarActualizaciónDisponible()) {
								showUpdateDialog(obliga, versionServidorTxt);
							}
						}
					}
				}
			} catch (Exception e) {
				try {
					Util.guardaLog(Cliente.TAG + " cliente onresume() ERROR 1->" + e.getMessage(), this);
				} catch (Exception exc) {
				}
			}

			try {

				// Notifications are fetched when the last query is over 10 minutes old, or over 5
				// seconds old while a resync is pending. Example: with the last query 8 minutes
				// ago and the flag at "1", the 5-second test passes and the fetch runs; with the
				// flag at "0" it waits for the 10-minute mark.
				String fecha_hora_ultima_consulta_str = Util.cargarPreferencia("KEY_FECHA_HORA_ULTIMA_CONSULTA_NOTIFICACIONES", "0", mContext);
				// "1", as a V2 push stores it (and the default), asks for a resync.
				boolean isDebeSincronizar = Util.cargarPreferencia("notificacionV2IsDebeSincronizar", "1", getApplicationContext()).equals("1");
				long tiempoAudit = System.currentTimeMillis() - 600000;//10 minutos de delay
				// The default "0" parses to epoch 0, so a first resume always fetches. The new
				// time is saved before the call, so resumes right after it do not repeat the
				// fetch.
				if (tiempoAudit > Long.parseLong(fecha_hora_ultima_consulta_str)) {
					Util.guardarPreferencia("KEY_FECHA_HORA_ULTIMA_CONSULTA_NOTIFICACIONES", String.valueOf(System.currentTimeMillis()), mContext);
					super.recuperarNotificacionesV2();
				} else {
					if (isDebeSincronizar) {
						tiempoAudit = System.currentTimeMillis() - 5000;//5 segundos de delay
						if (tiempoAudit > Long.parseLong(fecha_hora_ultima_consulta_str)) {
							Util.guardarPreferencia("KEY_FECHA_HORA_ULTIMA_CONSULTA_NOTIFICACIONES", String.valueOf(System.currentTimeMillis()), mContext);
							super.recuperarNotificacionesV2();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Util.guardaLog(Cliente.TAG + " cliente onresume() ERROR 2->" + e.getMessage(), this);
				} catch (Exception exc) {
				}
			}

			try {
				// Notification states sync at most once a minute, using the same save-then-call
				// order.
				String fecha_hora_ultima_consulta_str = Util.cargarPreferencia("KEY_FECHA_HORA_ULTIMA_CONSULTA_ESTADO_NOTIFICACIONES", "0", mContext);
				long tiempoAudit = System.currentTimeMillis() - 60000;//1 minuto de delay
				if (tiempoAudit > Long.parseLong(fecha_hora_ultima_consulta_str)) {
					Util.guardarPreferencia("KEY_FECHA_HORA_ULTIMA_CONSULTA_ESTADO_NOTIFICACIONES", String.valueOf(System.currentTimeMillis()), mContext);
					super.sincronizarEstadosNotificacionesV2();
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Util.guardaLog(Cliente.TAG + " cliente onresume() ERROR 3->" + e.getMessage(), this);
				} catch (Exception exc) {
				}
			}
			try {
				// Census executions sync at most once a minute, called with false and null.
				String fecha_hora_ultima_consulta_str = Util.cargarPreferencia("KEY_FECHA_HORA_ULTIMA_SINCRONIZACION_EJECUCIONES_CENSOS", "0", mContext);
				long tiempoAudit = System.currentTimeMillis() - 60000;//1 minuto de delay
				if (tiempoAudit > Long.parseLong(fecha_hora_ultima_consulta_str)) {
					Util.guardarPreferencia("KEY_FECHA_HORA_ULTIMA_SINCRONIZACION_EJECUCIONES_CENSOS", String.valueOf(System.currentTimeMillis()), mContext);
					super.sincronizarEjecucionesCensosV2(false, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Util.guardaLog(Cliente.TAG + " cliente onresume() ERROR 4->" + e.getMessage(), this);
				} catch (Exception exc) {
				}
			}
			try {
				// Two gates apply. The instance field limits the check to once per 5000 ms, and
				// the stored generation time requires 8 hours (28,800,000 ms) since the last
				// stored token. Example: a token saved 7 hours ago is kept; at 8 hours and 1 ms a
				// new one is requested.
				if ((System.currentTimeMillis() - 5000) > fhUltVerificaciónToken) {
					//only once out of 5 seconds
					fhUltVerificaciónToken = System.currentTimeMillis();
					String fhUltiGuardadoToken = Util.cargarPreferencia("KEY_FECHA_HORA_ULTIMA_GENERACION_TOKEN_NEXTBYN", "0", mContext);
					long fhUltiGuardadoTokenL = Long.parseLong(fhUltiGuardadoToken);
					//verifica que halla pasado mayor a 8 horas
					long twentyFourHoursMillLis = 28800000;//8 horas
					if ((System.currentTimeMillis() - twentyFourHoursMillLis) > fhUltiGuardadoTokenL) {//al pasar 8 horas
						checkDatabaseManager();
						ConexionPaises conexion = manager.obtenerConexionesPaises();
						String urlApi = conexion.getServidor_api();
						String empresa = manager.obtenerEmpresa().getCem();
						String saltHeader = Util.cargarPreferencia("COD_IMEI", "", getApplicationContext());
						String grantType = Util.cargarPreferencia("KEY_EMAIL", "", getApplicationContext());
						// The stored time and token are replaced only when the reply has code 0
						// and a non-empty access token, so a failed request is retried on the next
						// resume that passes the 5-second gate.
						RestClientAPINextbyn.TaskAutenticarAutorizarVendo task = new RestClientAPINextbyn.TaskAutenticarAutorizarVendo(mContext, manager.obtenerEmpresa(), urlApi, saltHeader, grantType, empresa);
						task.setListener(new RestClientAPINextbyn.TaskAutenticarAutorizarVendo.TaskAutenticarAutorizarVendoListener() {
							@Override
							public void onPostExecuteRetrofitConcluded(RespAPIGlobal response) {
								RespAPIGlobal respAPIGlobal = response;
								int respuesta = respAPIGlobal.getCodResp();
								// -1 and -2 are logged, 0 is parsed, and any other code is
								// ignored.
								switch (respuesta) {
									case -1:
										Util.guardaLog("GENERACIÓN TOKEN: Servicio fallo", Actividad.mContext);
										break;
									case -2:
										Util.guardaLog("GENERACIÓN TOKEN: Servicio tiro excetion", Actividad.mContext);
										break;

									case 0:
										Gson gson = new Gson();
										// The body goes through
										// ResponseAPI_AccessToken.addStructResponseJson before
										// Gson parses it into the nested response, data and
										// access-token objects read below.
										ResponseAPI_AccessToken responseAPI_accessToken = gson.fromJson(ResponseAPI_AccessToken.addStructResponseJson(respAPIGlobal.getResponseBody()), ResponseAPI_AccessToken.class);
										if (responseAPI_accessToken.getResponse().getData().getAccessToken() == null || responseAPI_accessToken.getResponse().getData().getAccessToken().equals("")) {
											Util.guardaLog("GENERACIÓN TOKEN: Servicio no retorno Token", Actividad.mContext);
										} else {
											//Token: SE GUARDA EL TOKEN EN EL DIA ACTUAL
											Util.guardarPreferencia("KEY_FECHA_HORA_ULTIMA_GENERACION_TOKEN_NEXTBYN", String.valueOf(System.currentTimeMillis()), Actividad.mContext);
											Util.guardarPreferencia("ULTIMO_TOKEN_NEXTBYN", responseAPI_accessToken.getResponse().getData().getAccessToken(), Actividad.mContext);
										}
										break;
								}


							}
						});
						task.execute();
					}
				}
			} catch (NumberFormatException e) {
				// Only NumberFormatException, from a non-numeric stored time, is caught here. Any
				// other exception in this step reaches the outer catch and skips the steps below.
				e.printStackTrace();
			}

			// The forced-close flag goes back to "0" before the restart dialog, so the dialog
			// appears once per request.
			String forzarCierreVendo = Util.cargarPreferencia("KEY_FORZAR_CIERRE", "0", getApplicationContext());
			if (forzarCierreVendo.equals("1")) {
				Util.guardarPreferencia("KEY_FORZAR_CIERRE", "0", getApplicationContext());
				Util.reiniciarAppDialog(this, getApplicationContext());
			}

			String fecha_hora_ultima_verificacion_actualizacion_str = Util.cargarPreferencia("KEY_FECHA_HORA_VERIF_ACTUALIZACION", "0", mContext);

			// The version check runs at most once every 5000 ms; verificarVersion applies its own
			// 2-hour or 24-hour gate on top.
			if (System.currentTimeMillis() - Long.parseLong(fecha_hora_ultima_verificacion_actualizacion_str) > 5000 || fecha_hora_ultima_verificacion_actualizacion_str.equals("0")) {
				Util.guardarPreferencia("KEY_FECHA_HORA_VERIF_ACTUALIZACION", String.valueOf(System.currentTimeMillis()), mContext);
				verificarVersion();
			}

			// Leftover cut order-line data is cleared on every resume.
			Util.guardarPreferencia("KEY_LINEAS_PEDIDO_CORTADAS_JSON", "", mContext);
			boolean isMuestraLog = Util.isMuestraChangelog(getApplicationContext());
			if (isMuestraLog) {
				Util.abrirDialogChangelog(getApplicationContext(), this);
			}

			try {
				Empresa empresa = manager.obtenerEmpresa();
				// The close-day warning is considered only when the company asks for it and jor is
				// 1.
				if (empresa.isAdvierteCerrarJornada() && empresa.getJor() == 1) {
					boolean diff = true;
					try {
						// Only day-of-month numbers are compared: a stored date on day 14 of any
						// month matches a today that is also day 14, and then no warning is shown.
						// An unparseable or empty date also counts as the same day.
						String fechaSTR = Util.cargarPreferencia("KEY_PREVENTA_FECHA", "", mContext);
						java.util.Date preventaFecha = new SimpleDateFormat("dd/MM/yyyy").parse(fechaSTR);
						int dayPreventa = preventaFecha.getDate();

						Date hoy = new Date();
						int dayHoy = hoy.getDate();
						if (dayHoy == dayPreventa) {
							diff = false;
						}
					} catch (Exception e) {
						diff = false;
					}
					String debeMostrarAdvertencia = Util.cargarPreferencia("mostrar_alert_cierre_jornada", "", getApplicationContext());
					// The warning also needs mostrar_alert_cierre_jornada to be "SI"; its default
					// "" keeps it off.
					if (debeMostrarAdvertencia.equals("SI") && diff) {
						mostrarAdvertenciaCambio();
					}
				}
			} catch (Exception ex) {
				try {
					ex.printStackTrace();
					Util.guardaLog(Cliente.TAG + " cliente onresume() ERROR 5->" + ex.getMessage(), this);
				} catch (Exception exc) {
				}

			}

		} catch (Exception e) {
			try {
				Util.guardaLog(Cliente.TAG + " cliente onresume() ERROR 6->" + e.getMessage(), this);
			} catch (Exception exc) {
			}
		}
	}

	/**
	 * Non-cancelable dialog with a single visible button. System.exit does not return normally, so
	 * the finish call after it runs only if exit throws.
	 */
	private void mostrarDialogModoDesarrollador() {
		Dialog dialog = new Dialog(Cliente.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_btnok_btncancel);
		dialog.setCancelable(false);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_generico_okcancel_textview_title);
		TextView tvContent = (TextView) dialog.findViewById(R.id.dialog_generico_okcancel_textview_text1);
		TextView tvContent2 = (TextView) dialog.findViewById(R.id.dialog_generico_okcancel_textview_text2);
		Button aceptar = (Button) dialog.findViewById(R.id.dialog_generico_okcancel_ok);
		Button cancel = (Button) dialog.findViewById(R.id.dialog_generico_okcancel_cancel);
		title.setText("Modo desarrollador habilitado");
		tvContent2.setText(getString(R.string.modo_desarrollador));
		cancel.setText("Aceptar");
		tvContent.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					System.exit(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries the store list for a fixed email and company. A -3 reply clears the stored token
	 * time and value, which makes onResume's 8-hour token check pass on the next resume, and it
	 * shows the redirect dialog.
	 */
	private void callTaskRecuperarlistaEmpresas() {
		ConexionPaises conexion = manager.obtenerConexionesPaises();
		String urlApi = conexion.getServidor_api();

		String emailTest = "usuario@empresa.example";
		String empresaTest = "109";
		RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa task;
		task = new RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa(mContext, manager.obtenerEmpresa(), urlApi, emailTest, empresaTest);
		task.setListener(new RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.TaskRecuperarListaTiendasPorEmailYEmpresaListener() {
			@Override
			public void onPostExecuteRetrofitConcluded(RespAPIGlobal response) {
				//TOKEN VENCIDO DISPARA ERROR STATUSCODE:-3
				RespAPIGlobal regAPIGlobal = response;
				if (regAPIGlobal.getCodResp() == -3) {
					Util.guardarPreferencia("KEY_FECHA_HORA_ULTIMA_GENERACION_TOKEN_NEXTBYN", "0", mContext);
					Util.guardarPreferencia("ULTIMO_TOKEN_NEXTBYN", "", mContext);
					Util.mostrarDialogDeRedireccionACliente(Cliente.this);
				}

			}
		});
		task.execute();
	}

	/**
	 * Returns the installed versionCode, or 0 when the package lookup fails; callers treat 0 as
	 * unknown.
	 */
	private int getCurrentVersion() {
		int v = 0;
		try {
			v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * Non-cancelable prompt that opens this package's Play Store page. When obliga is true there
	 * is no "Más tarde" button and accepting does not stamp FECHA_ULTIMA_ACTUALIZACION, so the
	 * prompt can return on later resumes. Otherwise either button stamps it and postpones the next
	 * prompt.
	 */
	private void showUpdateDialog(final boolean obliga, String versionServidorTxt) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		String title = "Nueva versión disponible." + "(" + versionServidorTxt + ")";
		String msg = "Hay una nueva versión de Vendo disponible. ¿Querés actualizarla ahora? \n";
		String positiveText = "Aceptar ";
		if (obliga) {
			msg = "Actualiza tu versión de Vendo para seguir disfrutando de los beneficios. \n";
			positiveText = "Actualizar";
		}

		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				String packageName = getPackageName();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
				if (!obliga) {
					String mensaje = Util.convertirFechaDateAString_YYYYMMDDHHmm();
					Util.guardarPreferencia("FECHA_ULTIMA_ACTUALIZACION", mensaje, getApplicationContext());
				}
				dialogInterface.dismiss();
			}
		});
		if (!obliga) {
			dialog.setNegativeButton("Más tarde", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					String mensaje = Util.convertirFechaDateAString_YYYYMMDDHHmm();
					Util.guardarPreferencia("FECHA_ULTIMA_ACTUALIZACION", mensaje, getApplicationContext());
					dialogInterface.cancel(); // Removes the dialog
				}
			});
		}

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * True when no last-update stamp exists or at least 3440 minutes (about 57 hours) have passed
	 * since it. Example: a stamp 3000 minutes old gives false, and one 3500 minutes old gives
	 * true. A stamp that fails to parse leaves diffMinute at 0 and gives false.
	 */
	private boolean validarActualizaciónDisponible() {
		boolean showDialog = false;
		String fechaStr = Util.cargarPreferencia("FECHA_ULTIMA_ACTUALIZACION", "", getApplicationContext());
		long diffMinute = 0;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
			Date d1 = null;
			Date d2 = new Date();
			if (fechaStr != null && !fechaStr.equals("")) {
				d1 = format.parse(fechaStr);
				diffMinute = Util.diferenciaEntreFechas_retornaMinutos(d1, d2);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (diffMinute >= 3440 || fechaStr.equals("")) {
			showDialog = true;
		}
		return showDialog;
	}

	/**
	 * Refreshes the whole screen on each resume. It wires the search, filter and day controls,
	 * reloads the list through actualizaIconoFiltro and restores the scroll position. It then sets
	 * the help button, default day, toolbar and route buttons, and last checks that base data
	 * exists. Listeners are attached again on every call.
	 */
	private void prepararVistaCliente() {

		checkDatabaseManager();
		try {
			//nuevo layout
			imbSearchGO = (ImageView) findViewById(R.id.imbSearchGO);
			imbSearchGO.setVisibility(View.GONE);
			imbSearch = (ImageView) findViewById(R.id.imbSearchCliente);
			imbDiasVisita = (ImageView) findViewById(R.id.imbDiasVisita);
			imbBusquedaAvanzada = (ImageButton) findViewById(R.id.imbSearchAdvanceCliente);
			lnDiaVisita = (LinearLayout) findViewById(R.id.lnDiasVisita);
			ImageView cancelButton = (ImageView) findViewById(R.id.imbSearchCancelCliente);
			imbFiltrar.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialogGenerico_Filtro();
				}
			});

			try {
				// Errors while broadcasting the vendor data are ignored.
				enviaBroadcastDatosVendedor(manager);
			} catch (Exception ex) {
			}

			// For the default filter this only starts the asynchronous load, so the scroll below
			// can act on the previous adapter; task_cargarListaCliente's onPostExecute restores
			// the position again once loading ends.
			actualizaIconoFiltro();
			try {
				String positionSelected = Util.cargarPreferencia("POSICIONSELECTED", "-1", getApplicationContext());
				if (!positionSelected.equals("-1")) {
					int posicion = Integer.parseInt(positionSelected);
					position_selected = posicion;
					posicionarEnCliente(posicion);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// The help button stays hidden unless IS_OCULTARAYUDA holds something other than "SI",
			// which is its default.
			String showHelp = Util.cargarPreferencia("IS_OCULTARAYUDA", "SI", getApplicationContext());
			if (showHelp.equals("SI")) {
				FloatingActionButton fv_ayuda = (FloatingActionButton) findViewById(R.id.fv_ayuda);
				fv_ayuda.hide();
			} else {
				FloatingActionButton fv_ayuda = (FloatingActionButton) findViewById(R.id.fv_ayuda);
				fv_ayuda.show();
			}

			//verificar si tiene diavisita seleccionado
			String diaVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", getApplicationContext());
			// Without a stored day, the calendar icon shows instead of the day strip, and a
			// default day is stored for later loads.
			if (diaVisita.equals("")) {
				imbDiasVisita.setVisibility(View.VISIBLE);
				lnDiaVisita.setVisibility(View.GONE);
				setearDiaVisitaPorDefecto();
			} else {
				imbDiasVisita.setVisibility(View.GONE);
				lnDiaVisita.setVisibility(View.VISIBLE);
			}

			if (supervisor) {
				initToolbar("Supervisor", this);
			} else {
				initToolbar("Vendo", this);
			}


			// Rebuilds the options menu for the toolbar just set.
			invalidateOptionsMenu();

			parametrosUsuario = manager.obtenerEmpresa();
			// Without a company row, the activity finishes and reruns onCreate on this same
			// instance with an empty Bundle.
			if (parametrosUsuario == null) {
				try {
					finish();
					onCreate(new Bundle());
				} catch (Exception e) {
				}
			}

			// Button states by jor. jor 2 with reabreruta, or with mmv "VD", shows reopen and
			// start. jor 1 shows only close, and only after the visit day has passed. Any other
			// value, including 2 without those flags, shows only start.
			if (parametrosUsuario != null && parametrosUsuario.getJor() == 2 && (parametrosUsuario.isReabreruta() || parametrosUsuario.getMmv().equals("VD"))) {
				reabrirRuta.setVisibility(View.VISIBLE);
				iniciarRuta.setVisibility(View.VISIBLE);
				cerrarRuta.setVisibility(View.GONE);
			} else if (parametrosUsuario != null && parametrosUsuario.getJor() == 1) {
				reabrirRuta.setVisibility(View.GONE);
				iniciarRuta.setVisibility(View.GONE);
				//el boton "cerrar jornada" solo se muestra si el dia de visita ya paso
				boolean mostrarBtnCerrarJornada = false;
				String semPlaDiaVis = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					if (!semPlaDiaVis.equals("")) {
						// The first 10 characters of the stored day are read as yyyy-MM-dd and
						// pinned to 23:59:59, and close appears once that moment is before now,
						// that is, from the next calendar day on. A day shorter than 10 characters
						// or in another format throws and keeps the button hidden.
						String fecha_str = semPlaDiaVis.substring(0, 10);
						String fechaHoy = fecha_str + " 23:59:59";
						Date fechaVis = sdf.parse(fechaHoy);
						Calendar c1 = Calendar.getInstance();
						c1.setTime(fechaVis);
						Date fechaHoyDate = new Date();
						Calendar c2 = Calendar.getInstance();
						c2.setTime(fechaHoyDate);
						if (c1.getTime().before(c2.getTime())) {
							mostrarBtnCerrarJornada = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mostrarBtnCerrarJornada) {
					cerrarRuta.setVisibility(View.VISIBLE);
				} else {
					cerrarRuta.setVisibility(View.GONE);
				}
			} else {
				reabrirRuta.setVisibility(View.GONE);
				iniciarRuta.setVisibility(View.VISIBLE);
				cerrarRuta.setVisibility(View.GONE);
			}
			edtSearch = (EditText) findViewById(R.id.textSearchCliente);
			edtSearch.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				// Typing filters from 3 characters on, and clearing the box reloads the
				// search-free list and hides the keyboard; 1 or 2 characters leave the list as it
				// was.
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (edtSearch.getText().toString().length() != 0
							&& edtSearch.getText().toString().length() >= 3) {
						filtrarListaCliente(edtSearch.getText().toString());
					}

					if (edtSearch.getText().toString().length() == 0) {
						// Llenar la lista
						filtrarListaCliente("");
						try {
							Util.ocultarTecladoVirtual(mContext, Cliente.this);
						} catch (Exception ex) {
						}
					}
				}
			});
			edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					// The keyboard's search key filters at any length, so 1 or 2 characters can be
					// searched this way.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {

						filtrarListaCliente(edtSearch.getText().toString());

						return true;
					}
					return false;
				}
			});
			// Returning false leaves the long press unconsumed.
			lnDiaVisita.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});

			// The day strip and the calendar icon open the same day grid, built from days grouped
			// by day.
			lnDiaVisita.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (manager == null) {
						checkDatabaseManager();
					}
					List<DiaVisita> list = manager.obtenerTodosDiaVisitaAgrupadosPorDia();
					dialogGenerico_diaVisita(list, list_clima_Dias);
				}
			});
			imbDiasVisita.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (manager == null) {
						checkDatabaseManager();
					}
					List<DiaVisita> list = manager.obtenerTodosDiaVisitaAgrupadosPorDia();
					dialogGenerico_diaVisita(list, list_clima_Dias);
				}
			});
			// Advanced search first restores the title and list and clears the search filter, then
			// opens BusquedaAvanzada with the current search text.
			imbBusquedaAvanzada.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					LinearLayout linSearch = (LinearLayout) findViewById(R.id.ln_search);
					LinearLayout Ln_Title = (LinearLayout) findViewById(R.id.ln_Title);
					LinearLayout Ln_clientes = (LinearLayout) findViewById(R.id.ln_clientes);

					linSearch.setVisibility(View.GONE);
					Ln_Title.setVisibility(View.VISIBLE);
					Ln_clientes.setVisibility(View.VISIBLE);
					filtrarListaCliente("");
					Intent intent = new Intent(Cliente.this, BusquedaAvanzada.class);
					intent.putExtra("BUSCQUEDA_AVANZADA", edtSearch.getText().toString());
					startActivity(intent);
				}
			});
			// Swaps the title, list and order panels for the search panel, then focuses its empty
			// text box.
			imbSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					LinearLayout Ln_busqueda = (LinearLayout) findViewById(R.id.ln_search);
					LinearLayout Ln_Title = (LinearLayout) findViewById(R.id.ln_Title);
					LinearLayout Ln_clientes = (LinearLayout) findViewById(R.id.ln_clientes);
					LinearLayout ln_listaPedidos = (LinearLayout) findViewById(R.id.ln_carga_pedido);
					EditText textSearch = (EditText) findViewById(R.id.textSearch);
					Ln_busqueda.setVisibility(View.VISIBLE);
					Ln_clientes.setVisibility(View.GONE);
					Ln_Title.setVisibility(View.GONE);
					ln_listaPedidos.setVisibility(View.GONE);
					textSearch.setText("");
					textSearch.requestFocus();
				}
			});
			// Follows the same path as the advanced-search button and also logs the search text;
			// returning false leaves the long press unconsumed.
			imbSearch.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					LinearLayout Ln_busqueda = (LinearLayout) findViewById(R.id.ln_search);
					LinearLayout Ln_Title = (LinearLayout) findViewById(R.id.ln_Title);
					LinearLayout Ln_clientes = (LinearLayout) findViewById(R.id.ln_clientes);

					Ln_busqueda.setVisibility(View.GONE);
					Ln_Title.setVisibility(View.VISIBLE);
					Ln_clientes.setVisibility(View.VISIBLE);
					filtrarListaCliente("");
					try {
						Log.d(TAG, "edtSearch.getText().toString() " + edtSearch.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(Cliente.this, BusquedaAvanzada.class);
					intent.putExtra("BUSCQUEDA_AVANZADA", edtSearch.getText().toString());
					startActivity(intent);
					return false;
				}
			});

			// Clears the search filter and hides the keyboard; the text in the box is not touched.
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					filtrarListaCliente("");
					Util.ocultarTecladoVirtual(mContext, Cliente.this);
				}
			});
		} catch (Exception e) {
			try {
				Util.guardaLog(Cliente.TAG + " error: " + e.getMessage(), getApplicationContext());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// This sits outside the try, so the base-data check runs even when the wiring above
		// failed.
		verificarDatosPrimariosDeTrabajo();
	}


	/**
	 * Decides what the screen shows. The empty-data panel appears when a non-supervisor has no
	 * visit days or the database has no clients at all. A supervisor with clients gets the
	 * Supervisor screen, and this one finishes. Anyone else gets the list and buttons. The
	 * Scheduler service is started in every case that reaches its try.
	 */
	public void verificarDatosPrimariosDeTrabajo() {
		try {
			if (manager == null) {
				checkDatabaseManager();
			}
			if (manager != null) {
				Boolean supervisor = Util.cargarPreferenciaBool("SUPERVISOR", false, getApplicationContext());
				if ((!supervisor && manager.obtenerTodosDiaVisitaAgrupadosPorDia().isEmpty()) || manager.obtenerTodosCliente().isEmpty()) {

					ln_sin_datosprincipales.setVisibility(View.VISIBLE);
					// For "VD" companies, the panel explains that working sheets are missing.
					if (parametrosUsuario != null && parametrosUsuario.getMmv().equals("VD")) {
						tv_sin_datosprincipales.setText(R.string.sin_planillas_error);
					}
					if (supervisor) {
						ln_searchCliente.setVisibility(View.GONE);
					}
					lnButtons.setVisibility(View.GONE);
					lv_lista.setVisibility(View.GONE);
					// Tapping the panel requests the data again through checkDatosDeTrabajo.
					ln_sin_datosprincipales.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							Log.d(TAG, "SINCRONIZAR DATOS PRINCIPALES ");
							checkDatosDeTrabajo();
						}
					});
				} else if (supervisor) {
					Intent intentSupervisor = new Intent(getApplicationContext(), Supervisor.class);
					startActivity(intentSupervisor);
					finish();
				} else {
					ln_sin_datosprincipales.setVisibility(View.GONE);
					lnButtons.setVisibility(View.VISIBLE);
					lv_lista.setVisibility(View.VISIBLE);
				}
			}

			try {
				Intent intent = new Intent(getApplicationContext(), Scheduler.class); getApplicationContext().startService(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Function to get JSON Object
	 **/
	private static JSONObject getObject(String tagName, JSONObject jObj) throws JSONException {
		// Thin JSON wrappers; each throws JSONException when the key is missing or holds the wrong
		// type.
		return jObj.getJSONObject(tagName);
	}

	/**
	 * Function to get string from json
	 **/
	private static String getString(String tagName, JSONObject jObj) throws JSONException {
		return jObj.getString(tagName);
	}

	private static float getFloat(String tagName, JSONObject jObj) throws JSONException {
		// The double is narrowed to float, so digits beyond float precision are lost.
		return (float) jObj.getDouble(tagName);

	}

	/**
	 * Function to get Int from json
	 **/
	private static int getInt(String tagName, JSONObject jObj) throws JSONException {
		return jObj.getInt(tagName);
	}

	/**
	 * Only forwards to getWeatherDetailsAndSaveSharePreference.
	 */
	private void loadWeather(String ciudadNombre, String pais) {
		getWeatherDetailsAndSaveSharePreference(ciudadNombre, pais);
	}


	/**
	 * Builds an OpenWeatherMap current-weather query for the city and sends it as a POST through a
	 * new Volley queue. ",pais" is appended only when the country code is non-empty; for example,
	 * "Rosario" with "AR" gives q=Rosario,AR, and with "" just q=Rosario.
	 */
	void getWeatherDetailsAndSaveSharePreference(String ciudadNombre, String pais) {
		String url = "";
		if (!pais.equals("")) {
			url = "https://api.openweathermap.org/data/2.5/weather?q=" + ciudadNombre + "," + pais + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
		} else {

			url = "https://api.openweathermap.org/data/2.5/weather?q=" + ciudadNombre + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
		}

		StringRequest request = new StringRequest(
				Request.Method.POST,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}
		);
		Volley.newRequestQueue(getApplicationContext()).add(request);
	}

	/**
	 * Service finished: unlocks the list.
	 */
	@Override
	public void onSuccess(boolean actualizarOK, String mensaje) {

		Log.d(TAG, TAG + " mensaje:" + mensaje);
		habilitarListadoClientes(true, mensaje);

	}

	/**
	 * Service failed: unlocks the list and shows the message in an indefinite Snackbar of up to 5
	 * lines, closed by its "Aceptar" action.
	 */
	@Override
	public void onError(Throwable throwable) {
		Log.d(TAG, "err:" + throwable.getMessage());
		habilitarListadoClientes(true, throwable.getMessage());
		String msg = throwable.getMessage();
		Snackbar snackBar = Snackbar.make(lv_lista, msg, Snackbar.LENGTH_INDEFINITE);
		TextView snackTextView = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
		snackTextView.setMaxLines(5);
		snackBar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
		snackBar.setAction("Aceptar", new OnClickListener() {
			@Override
			public void onClick(View view) {
				snackBar.dismiss();
			}
		});
		snackBar.show();
	}

	/**
	 * Service started: locks the list and shows the spinner.
	 */
	@Override
	public void onInitProgress(String mensaje) {
		habilitarListadoClientes(false, mensaje);
	}

	/**
	 * Always reloads through the task; nothing is loaded synchronously here.
	 */
	private void cargarListaCliente() {
		startTaskCargarListaCliente();
	}

	/**
	 * Current filter key. "" and any unknown key make actualizaIconoFiltro reload the full list.
	 * Being public static, it survives recreation of the activity within the process.
	 */
	public static String filtroSeleccion = "";

	/**
	 * Applies the search text on top of the current filter. Util.filtrarListaCliente gets the
	 * filtered list when one exists, otherwise the full one, along with the upper-cased keyword
	 * and the IS_PRIORIZA_FANTASIA flag. A non-empty result is sorted by itc, becomes
	 * listaClientesFiltrada and gets a new adapter carrying the keyword; an empty result leaves
	 * the current adapter on screen.
	 */
	private void filtrarListaCliente(String palabraClave) {
		boolean pFantasia = Util.cargarPreferencia("IS_PRIORIZA_FANTASIA", "NO", getApplicationContext()).equals("SI");
		//FILTRO BUSQUEDA AVANZADA
		if (listaClientesFiltrada == null) {
			listaClientesFiltradayConBusqueda = Util.filtrarListaCliente(listaClientes, manager, palabraClave.toUpperCase(), pFantasia);
		} else {
			//listaClientesFiltrada  cliente filtrados por el menu filtrar
			listaClientesFiltradayConBusqueda = Util.filtrarListaCliente(listaClientesFiltrada, manager, palabraClave.toUpperCase(), pFantasia);
		}
		// An empty keyword replaces the result with the full listaClientes, so clearing the search
		// also drops any menu filter from the shown list.
		if (palabraClave.equals("")) {
			listaClientesFiltradayConBusqueda = listaClientes;
		}

		if (listaClientesFiltradayConBusqueda != null && listaClientesFiltradayConBusqueda.size() > 0) {
			// The assignment inside the sort call makes listaClientesFiltrada the searched list.
			// With an empty keyword that is listaClientes itself, which is then sorted in place.
			Collections.sort(this.listaClientesFiltrada = listaClientesFiltradayConBusqueda, (o1, o2) -> Integer.compare(o1.getItc(), o2.getItc()));
			adapterLista = new CustomAdapterCliente2(listaClientesFiltradayConBusqueda, manager, palabraClave, esPrimerIngreso, list_clima_Dias, Cliente.this, dialogDiaEntrega);
			lv_lista.setAdapter(adapterLista);
			adapterLista.notifyDataSetChanged();
		}
	}

	/**
	 * Result of the last search, kept between calls.
	 */
	private List<chess.vendo.dao.Cliente> listaClientesFiltradayConBusqueda;

	/**
	 * Route filter. It keeps clients that are not limited presale, not out of route and not
	 * without a visit day; task_cargarListaCliente sets these flags. The result is sorted by itc
	 * in a new list that also backs the adapter. A null listaClientes does nothing.
	 */
	private void cargarListaClienteCliRut() {//logica para cargar lista de clientes por dia de la semana
		if (listaClientes != null) {
			listaClientesFiltrada = new ArrayList<chess.vendo.dao.Cliente>();
			//Filtrar clientes seleccionados

			for (chess.vendo.dao.Cliente cliente : listaClientes) {
				//filtra solo si no esta marcado como preventa acotada, fuera de ruta o sin dia de visita
				if (!cliente.isPreventa_acotada() && !cliente.isFueraRuta() && !cliente.isSin_dia_visita()) {
					listaClientesFiltrada.add(cliente);
				}
			}
			Collections.sort(listaClientesFiltrada, (o1, o2) -> Integer.compare(o1.getItc(), o2.getItc()));

			if (listaClientesFiltrada != null) {
				adapterLista = new CustomAdapterCliente2(listaClientesFiltrada, manager, "", esPrimerIngreso, list_clima_Dias, Cliente.this, dialogDiaEntrega);
				lv_lista.setAdapter(adapterLista);
				adapterLista.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Orders filter: the list returned by Util.procesarListaClienteSoloConPedido is sorted by itc
	 * and shown as it is.
	 */
	private void cargarListaClienteSoloConPedido() {//logica para cargar lista de clientescon pedido
		listaClientesFiltrada = Util.procesarListaClienteSoloConPedido(listaClientes, manager);
		//ordenando por itc
		Collections.sort(listaClientesFiltrada, (o1, o2) -> Integer.compare(o1.getItc(), o2.getItc()));
		if (listaClientesFiltrada != null) {
			adapterLista = new CustomAdapterCliente2(listaClientesFiltrada, manager, "", esPrimerIngreso, list_clima_Dias, Cliente.this, dialogDiaEntrega);
			lv_lista.setAdapter(adapterLista);
			adapterLista.notifyDataSetChanged();
		}
	}

	/**
	 * No-purchase-reason filter, following the same pattern with
	 * Util.procesarListaClienteSoloConMNC.
	 */
	private void cargarListaClienteSoloConMotivoNoCompra() {//logica para cargar lista de clientes con motivo no compra
		listaClientesFiltrada = Util.procesarListaClienteSoloConMNC(listaClientes, manager);
		//ordenando por itc
		Collections.sort(listaClientesFiltrada, (o1, o2) -> Integer.compare(o1.getItc(), o2.getItc()));
		if (listaClientesFiltrada != null) {
			adapterLista = new CustomAdapterCliente2(listaClientesFiltrada, manager, "", esPrimerIngreso, list_clima_Dias, Cliente.this, dialogDiaEntrega);
			lv_lista.setAdapter(adapterLista);
			adapterLista.notifyDataSetChanged();
		}
	}

	private void cargarListaClienteNoVisitado() {//logica para cargar lista de clientesno visitados
		// The full unvisited result is narrowed into a local copy, which then becomes both
		// listaClientesFiltrada and the adapter's list, so a drag swaps the rows shown. The local
		// listaClientes shadows the static field.
		listaClientesFiltrada = Util.procesarListaClienteSoloSinVisitar(listaClientes, manager);
		List<chess.vendo.dao.Cliente> listaClientes = new ArrayList<>();
		for (chess.vendo.dao.Cliente cliente : listaClientesFiltrada) {
			if (!cliente.isPreventa_acotada() && !cliente.isFueraRuta() && !cliente.isSin_dia_visita()) {
				listaClientes.add(cliente);
			}
		}
		Collections.sort(listaClientes, (o1, o2) -> Integer.compare(o1.getItc(), o2.getItc()));
		listaClientesFiltrada = listaClientes;
		adapterLista = new CustomAdapterCliente2(listaClientes, manager, "", esPrimerIngreso, list_clima_Dias, Cliente.this, dialogDiaEntrega);
		lv_lista.setAdapter(adapterLista);
		adapterLista.notifyDataSetChanged();
	}

	private void cargarListaClienteConCensosPendientes() {//logica para cargar lista de clientes con censo pendiente

		// This local shadows the static field; this.listaClientes is the source and the local only
		// collects matches.
		List<chess.vendo.dao.Cliente> listaClientes = new ArrayList<>();
		for (chess.vendo.dao.Cliente cliente : this.listaClientes) {
			// Pending census means cns "1" or "2", on top of the same three route flags as the
			// route filter; a null cns is excluded.
			if (!cliente.isPreventa_acotada() && !cliente.isFueraRuta() && !cliente.isSin_dia_visita() && cliente.getCns() != null && (cliente.getCns().equals("1") || cliente.getCns().equals("2"))) {
				listaClientes.add(cliente);
			}
		}
		Collections.sort(listaClientes, (o1, o2) -> Integer.compare(o1.getItc(), o2.getItc()));
		// A copy is stored in the same itc order, and the adapter shows that copy, so a drag swaps
		// the rows shown.
		listaClientesFiltrada = new ArrayList<>();
		listaClientesFiltrada.addAll(listaClientes);
		adapterLista = new CustomAdapterCliente2(listaClientesFiltrada, manager, "", esPrimerIngreso, list_clima_Dias, Cliente.this, dialogDiaEntrega);
		lv_lista.setAdapter(adapterLista);
		adapterLista.notifyDataSetChanged();
	}

	/**
	 * Reached through the "FILTRO_PORENTREGAR" key, which the filter dialog here does not set.
	 */
	private void cargarListaPedidosPorEntregar() {
		listaClientesFiltrada = Util.procesarListaClientePedidosPorEntregar(listaClientes, manager);
		//ordenando por itc
		Collections.sort(listaClientesFiltrada, (o1, o2) -> Integer.compare(o1.getItc(), o2.getItc()));
		if (listaClientesFiltrada != null) {
			adapterLista = new CustomAdapterCliente2(listaClientesFiltrada, manager, "", esPrimerIngreso, list_clima_Dias, Cliente.this, dialogDiaEntrega);
			lv_lista.setAdapter(adapterLista);
			adapterLista.notifyDataSetChanged();
		}
	}
	/**
	 * Shared by the four FILTRO_CONCENSO* keys, each passed through unchanged as tipoFiltroCenso.
	 */
	private void cargarListaCenso(String tipoFiltroCenso) {
		listaClientesFiltrada = Util.procesarListaClienteConCenso(listaClientes, manager, tipoFiltroCenso);
		//ordenando por itc
		Collections.sort(listaClientesFiltrada, (o1, o2) -> Integer.compare(o1.getItc(), o2.getItc()));
		if (listaClientesFiltrada != null) {
			adapterLista = new CustomAdapterCliente2(listaClientesFiltrada, manager, "", esPrimerIngreso, list_clima_Dias, Cliente.this, dialogDiaEntrega);
			lv_lista.setAdapter(adapterLista);
			adapterLista.notifyDataSetChanged();
		}
	}
	/**
	 * Lazily fills the static manager with the DatabaseManager instance. An existing manager is
	 * kept, and failures are printed.
	 */
	private void checkDatabaseManager() {
		try {
			if (manager == null) {
				manager = DatabaseManager.getInstance(getApplicationContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scrolls to the position and focuses the list, but only once an adapter exists; static,
	 * working on the static lv_lista and adapterLista.
	 */
	public static void posicionarEnCliente(int posicion) {
		try {
			if (adapterLista != null) {
				lv_lista.scrollToPosition(posicion);
				lv_lista.requestFocus();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//grilla
	public void dialogGenerico_diaVisita(List<DiaVisita> list_dias_visita, List<ClimaVO> list_clima_dias) {
		// Fills the shared dialogDiaEntrega with a grid of visit days. Picking a day that has
		// already ended is refused and shows the close-day message. Any other day is stored, and
		// the activity is brought back with CLEAR_TOP so the new day loads.
		try {
			LayoutInflater li = getLayoutInflater();
			View promptsView = li.inflate(R.layout.dialog_usuarios, null);
			final GridView gridview = (GridView) promptsView.findViewById(R.id.diaglog_user_gridview);
			ImageButton cerrar = (ImageButton) promptsView.findViewById(R.id.imb_volver_usuarios);
			//LlENA LA  GRILLA USUARIO
			customAdapterDiaVisita = new CustomAdapterDiaVisita(this, list_dias_visita, list_clima_dias);
			gridview.setAdapter(customAdapterDiaVisita);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
					DiaVisita diaVisitaSel = (DiaVisita) gridview.getItemAtPosition(position);
					boolean itsOK = true;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						// The day is pinned to 23:59:59, so today stays selectable until midnight
						// and yesterday is refused. A parse failure leaves itsOK true, and the day
						// is accepted.
						Date fechaVis = sdf.parse(diaVisitaSel.getDiavisita() + " 23:59:59");
						Calendar c1 = Calendar.getInstance();
						c1.setTime(fechaVis);
						Date fechaHoyDate = new Date();
						Calendar c2 = Calendar.getInstance();
						c2.setTime(fechaHoyDate);
						if (c1.getTime().before(c2.getTime())) {
							itsOK = false;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if (itsOK) {
						try {
							// Position 0, the day and its route are stored before the restart so
							// the reloaded screen reads them.
							Util.guardarPreferencia("POSICIONSELECTED", String.valueOf(0), getApplicationContext());
							Util.guardarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", diaVisitaSel.getDiavisita(), getApplicationContext());
							Util.guardarPreferencia("KEY_GUARDAR_RUTA_DE_VISITA", String.valueOf(diaVisitaSel.getRut()), getApplicationContext());
							Intent intent = new Intent(Cliente.this, Cliente.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
							dialogDiaEntrega.dismiss();
							listaClientes = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						dialogDiaEntrega.dismiss();
						mostrarMensajeCerrarJornada();
					}
				}
			});
			dialogDiaEntrega.setContentView(promptsView);
			dialogDiaEntrega.setCancelable(true);
			dialogDiaEntrega.setTitle("");
			// Any key event, key-up included, dismisses the dialog; returning false lets the event
			// continue to default handling.
			dialogDiaEntrega.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					dialogDiaEntrega.dismiss();
					return false;
				}
			});

			dialogDiaEntrega.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});


		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The same dialog is reused, so it is shown only when not already on screen.
		if (dialogDiaEntrega != null && !dialogDiaEntrega.isShowing()) {
			dialogDiaEntrega.show();
		}
	}

	/**
	 * Takes a View so its signature fits an android:onClick handler in a layout.
	 */
	public void cerrarDialog(View v) {
		dialogDiaEntrega.dismiss();
	}

	/**
	 * Offers two choices: "Continuar" closes, and "Cerrar Jornada" opens ProgresoDeRuta.
	 */
	private void mostrarMensajeCerrarJornada() {
		HelpDialog dialogCierreJornada = new HelpDialog(Cliente.this);
		dialogCierreJornada.setJsonAnim(null);
		dialogCierreJornada.setTitle("Atención!");
		dialogCierreJornada.setContentText("Para seleccionar otro día de visita, debe previamente cerrar Jornada.");
		dialogCierreJornada.setCancelable(true);
		dialogCierreJornada.setNegativeListener("Continuar", new HelpDialog.OnNegativeListener() {
			@Override
			public void onClick(HelpDialog dialog) {
				dialog.cancel();
			}
		});
		dialogCierreJornada.setPositiveListener("Cerrar Jornada", new HelpDialog.OnPositiveListener() {
			@Override
			public void onClick(HelpDialog dialog) {
				dialog.cancel();
				Intent intent = new Intent(Cliente.this, ProgresoDeRuta.class);
				startActivity(intent);
			}
		}).show();
	}

	/**
	 * Adapter of the filter dialog opened last.
	 */
	private CustomAdapterFiltro customAdapter;

	public void dialogGenerico_Filtro() {

		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		LayoutInflater li = getLayoutInflater();
		View promptsView = li.inflate(R.layout.dialog_filtro_ok, null);
		final ListView lv = (ListView) promptsView.findViewById(R.id.listaDV);
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.todos));
		list.add(getString(R.string.clientes_ruta_sele));
		list.add(getString(R.string.pedido));
		list.add(getString(R.string.motivo_no_compra));
		list.add(getString(R.string.no_visitado));
		list.add(getString(R.string.censo_pendientes));
		promptsView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

				// Logica Cuando CONFIRMAN EL FILTRO
				String filtro_seleccion_str = (String) lv.getItemAtPosition(position);
				if (filtro_seleccion_str.equals(getString(R.string.todos)) || Util.cargarPreferenciaInt("filtro_seleccionado", 0, mContext) == -1) {
					filtroSeleccion = "";
					listaClientesFiltrada = listaClientes;
					lnFiltroAplicado.setVisibility(View.GONE);
					imbFiltrar.setBackgroundResource(R.drawable.fondo_editext);
					imbFiltrar.setImageResource(R.drawable.baseline_filter_alt_purple_700_24dp);
					ln_sin_clientes_filtro.setVisibility(View.GONE);
				} else {
					ImageButton filtro = (ImageButton) findViewById(R.id.imbFiltrar);
					filtro.setBackgroundResource(R.drawable.fondo_editext_primary);
					filtro.setImageResource(R.drawable.baseline_filter_alt_white_24dp);
					lnFiltroAplicado.setVisibility(View.VISIBLE);
				}

				tv_filtro_aplicado_option.setText(filtro_seleccion_str);
				if (filtro_seleccion_str.equals(getString(R.string.clientes_ruta_sele))) {
					filtroSeleccion = "FILTRO_CLIENTES_RUTA";
				}
				if (filtro_seleccion_str.equals(getString(R.string.pedido))) {
					filtroSeleccion = "FILTRO_PEDIDO";
				}
				if (filtro_seleccion_str.equals(getString(R.string.motivo_no_compra))) {
					filtroSeleccion = "FILTRO_MNC";
				}
				if (filtro_seleccion_str.equals(getString(R.string.no_visitado))) {
					filtroSeleccion = "FILTRO_NO_VISITADO";
				}
				if (filtro_seleccion_str.equals(getString(R.string.censo_pendientes))) {
					filtroSeleccion = "FILTRO_CENSOS_PENDIENTES";
				}
				// The index is saved before actualizaIconoFiltro reloads. The empty-result panel
				// is then shown for a non-zero pick whose filtered list came out empty.
				customAdapter.setSelectedPosition(position);
				actualizaIconoFiltro();
				if (position != 0 && (listaClientesFiltrada != null && (listaClientesFiltrada.size() == 0))) {
					ln_sin_clientes_filtro.setVisibility(View.VISIBLE);
				} else {
					ln_sin_clientes_filtro.setVisibility(View.GONE);
				}
				dialog.cancel();
			}
		});
		customAdapter = new CustomAdapterFiltro(getApplicationContext(), list);
		lv.setAdapter(customAdapter);
		dialog.setContentView(promptsView);
		dialog.setCancelable(true);
		dialog.setTitle("Atención!");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}

		});
		dialog.show();
	}

	/**
	 * Dispatches filtroSeleccion to its loader. Each known key loads synchronously from
	 * listaClientes, while "" and any unknown key fall through to the asynchronous full reload.
	 */
	public void actualizaIconoFiltro() {
		if (filtroSeleccion.equals("FILTRO_CLIENTES_RUTA")) {
			cargarListaClienteCliRut();
			return;
		}
		if (filtroSeleccion.equals("FILTRO_PEDIDO")) {
			cargarListaClienteSoloConPedido();
			return;
		}
		if (filtroSeleccion.equals("FILTRO_MNC")) {
			cargarListaClienteSoloConMotivoNoCompra();
			return;
		}
		if (filtroSeleccion.equals("FILTRO_NO_VISITADO")) {
			cargarListaClienteNoVisitado();
			return;
		}
		if (filtroSeleccion.equals("FILTRO_CENSOS_PENDIENTES")) {
			cargarListaClienteConCensosPendientes();
			return;
		}
		if (filtroSeleccion.equals("FILTRO_PORENTREGAR")) {
			cargarListaPedidosPorEntregar();
			return;
		}
		if (filtroSeleccion.equals("FILTRO_CONCENSO")) {
			cargarListaCenso("FILTRO_CONCENSO");
			return;
		}
		if (filtroSeleccion.equals("FILTRO_CONCENSO_COMPLETO")) {
			cargarListaCenso("FILTRO_CONCENSO_COMPLETO");
			return;
		}
		if (filtroSeleccion.equals("FILTRO_CONCENSO_ENVIADO")) {
			cargarListaCenso("FILTRO_CONCENSO_ENVIADO");
			return;
		}
		if (filtroSeleccion.equals("FILTRO_CONCENSO_NO_ENVIADO")) {
			cargarListaCenso("FILTRO_CONCENSO_NO_ENVIADO");
			return;
		}
		cargarListaCliente();
	}

	/**
	 * Rebuilds listaClientes from the stored day plus the out-of-route clients and shows it in a
	 * new adapter. That adapter is a local variable, so the static adapterLista is left unchanged.
	 * Exceptions are swallowed.
	 */
	public void cargarListaExternaCliente(String resultadoServidor) {

		try {
			Log.d(TAG, " cargarListaExternaCliente ");
			String diaVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);
			listaClientes = Util.procesarLista(manager.obtenerClientesxVisita(diaVisita), manager);
			List<chess.vendo.dao.Cliente> listaClientesFueraRuta = manager.obtenerClientesxVisitaFueraRuta(diaVisita);
			if (listaClientesFueraRuta != null && listaClientesFueraRuta.size() > 0) {
				for (chess.vendo.dao.Cliente cliente : listaClientesFueraRuta) {
					listaClientes.add(cliente);
				}
			}

			if (listaClientes != null) {
				CustomAdapterCliente2 adapterLista = new CustomAdapterCliente2(listaClientes, manager, "", esPrimerIngreso, list_clima_Dias, Cliente.this, dialogDiaEntrega);
				lv_lista.setAdapter(adapterLista);
				adapterLista.notifyDataSetChanged();
				// The three error codes and any other non-empty result show the same
				// connection-error toast; only an empty result shows none.
				if (resultadoServidor.equals("error_desconocido") || resultadoServidor.equals("error_conexion_internet") || resultadoServidor.equals("error_conexion_host")) {
					Toast.makeText(mContext, mContext.getString(R.string.error_conexion_host), Toast.LENGTH_LONG).show();
				} else {
					if (resultadoServidor != null && !resultadoServidor.equals("")) {
						Toast.makeText(mContext, mContext.getString(R.string.error_conexion_host), Toast.LENGTH_LONG).show();
					}
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * True only for SUCCESS. A problem the user can fix shows Google's resolution dialog with
	 * request code 9000, and any other problem finishes the activity; both cases return false.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
						.show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	@Override
	protected void onPause() {
		try {
			// Undoes the local registration made in onCreate; failures are printed.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onPause();
	}

	/**
	 * Yes-only dialog that starts the given intent through actividadCliente. Util.vibrar(1) runs
	 * right after the dialog is shown, whatever the answer.
	 */
	private void mostrarDialogDeActualizacion(final Intent i) {
		new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.actualizar_version))
				.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						actividadCliente.startActivity(i);
					}
				})
				.create().show();
		// Vibrar
		Util.vibrar(1);
	}

	/**
	 * Request code matched in onRequestPermissionsResult.
	 */
	public static final int PERMISSION_ALL = 1;
	/**
	 * Only WAKE_LOCK is requested here.
	 */
	private static String[] PERMISSIONS = {Manifest.permission.WAKE_LOCK};

	/**
	 * For this request code, denials are inspected but lead to no action; other codes go to super.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
					       String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_ALL: {
				// No se toma ninguna acción ante un permiso denegado
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int result = grantResults[i];
					if (result == PackageManager.PERMISSION_DENIED) {
						if (shouldShowRequestPermissionRationale(permission)) {
							if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
							} else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
							} else if (Manifest.permission.WAKE_LOCK.equals(permission)) {
							} else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
							} else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
							} else if (Manifest.permission.CAMERA.equals(permission)) {
							}
						}
					}
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Requests the whole PERMISSIONS set, but only when at least one of them is missing.
	 */
	public void verifyPermissions() {

		if (!hasPermissions(this, PERMISSIONS)) {
			ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
		}

	}

	/**
	 * Returns false at the first permission not granted. A null context or null array returns true
	 * without checking.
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

	/**
	 * Saves the logged vendor and company once. When GPS tracking is allowed right now, it
	 * restarts the position sender and the location service if each one's last recovery time is
	 * empty or Util.validaFechaEnvioPosSeg with 720 says a restart is due. When tracking is not
	 * allowed, it stops both services.
	 */
	private void iniciarServicioGps() {
		Util.guardaLog("SPLASH|iniciarServicios:  LOCATION ", getApplicationContext());
		Empresa empresa = manager.obtenerEmpresa();
		try {
			String vendedorloggueado = Util.cargarPreferencia("VENDEDOR_LOGUEADO", "", getApplicationContext());
			String empresaloggueado = Util.cargarPreferencia("EMPRESA_LOGUEADA", "", getApplicationContext());
			// The preferences are written only when either is still empty, using the company's cvn
			// and cem.
			if (vendedorloggueado.equals("") || empresaloggueado.equals("")) {
				String empresa_id = empresa.getCem();
				int cod_vendedor = empresa.getCvn();
				Util.guardarPreferencia("VENDEDOR_LOGUEADO", "" + cod_vendedor, getApplicationContext());
				Util.guardarPreferencia("EMPRESA_LOGUEADA", empresa_id, getApplicationContext());
			}
		} catch (Exception ex) {
		}
		try {
			if (valida_servicios_tomayenvioGPS()) {
				//ENVIAR POSICIONES
				String fLast = Util.cargarPreferencia("TIEMPO_RECUPERO_POS_ENV", "", getApplicationContext());
				if ((fLast != null && fLast.equals("")) || Util.validaFechaEnvioPosSeg(fLast, 720)) {
					try {
						Intent intent = new Intent(getApplicationContext(), ServicioEnviaGeopos.class);
						//reiniciar servicio (destruye y activa nueva instancia)
						stopService(intent);
						startService(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				String fLastGPS = Util.cargarPreferencia("TIEMPO_RECUPERO_POS", "", getApplicationContext());
				if ((fLastGPS != null && fLastGPS.equals("")) || Util.validaFechaEnvioPosSeg(fLastGPS, 720)) {
					try {
						//GPS
						Util.guardaLog(Cliente.TAG + " |cliente-reinicio " + fLastGPS, getApplicationContext());
						stopService(new Intent(getApplicationContext(), LocationService.class));
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// Sleeps 500 ms on the calling thread, which in onCreate is the main
						// thread, between stopping and restarting the location service.
						Thread.sleep(500L);
					} catch (Exception e) {
					}

					Intent intent = new Intent(getApplicationContext(), LocationService.class);
					intent.putExtra("REINICIAR_GPS", "REINICIAR_GPS");
					System.out.println("Servicio LocationService NO iniciado. iniciando");
					Util.guardaLog(Cliente.TAG + " |Servicio LocationService NO iniciado. iniciando ", getApplicationContext());
					// Started as a foreground service with the REINICIAR_GPS extra; the platform
					// then requires the service to call startForeground within its time limit.
					startForegroundService(intent);
				}
			} else {
				//SI NO ESTA EN UN PERIODO PERMITIDO DETIENE EL SERVICIO.
				try {
					stopService(new Intent(getApplicationContext(), LocationService.class));
					stopService(new Intent(getApplicationContext(), ServicioEnviaGeopos.class));

					Util.guardaLog("PLAN UNICO|valida_servicios_tomayenvioGPS: " + " LocationService" + "-  DETIENE!", getApplicationContext());
				} catch (Exception ex) {
					try {
						Util.guardaLog("PLAN UNICO|error: " + ex.getMessage(), mContext);
					} catch (Exception exc) {
						ex.printStackTrace();
					}
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when all of these hold: today's stored location count is at most 4000, the GPS
	 * parameters have from and to hours for today's weekday, the company has a non-empty tracking
	 * server, and Util.validarHoraJornada accepts the current time in that range. Otherwise it
	 * returns false, and SERVICIO_GPS_DESACTIVAR is set to "si" above 4000 locations or to "no"
	 * otherwise.
	 */
	private boolean valida_servicios_tomayenvioGPS() {
		boolean estadoServicioGPS_TOMAENVIO = false;
		Empresa empresa = manager.obtenerEmpresa();
		ParametrosGpsDao parametrosGps = null;
		try {
			if (manager == null) {
				checkDatabaseManager();
			}
			if (manager != null) {
				parametrosGps = manager.obtenerParametrosGps();
			}
			if (empresa == null) {
				empresa = manager.obtenerEmpresa();
			}
			if (manager == null) {
				return estadoServicioGPS_TOMAENVIO;
			}

			// If counting fails, the count stays 0 and does not block tracking.
			int cantUbicaciones = 0;
			try {
				Calendar cal = Calendar.getInstance();
				Date date = cal.getTime();
				String diaStr = Util.convertirFecha_DateAString_solodia(date);

				cantUbicaciones = manager.obtenerCantidadLocationHoy(diaStr);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (cantUbicaciones <= 4000 && parametrosGps != null &&
					parametrosGps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()) != null &&
					parametrosGps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()) != null &&
					empresa != null &&
					empresa.getServidortracking() != null &&
					!empresa.getServidortracking().equals("")) {
				String horario_desde = parametrosGps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana());
				String horario_hasta = parametrosGps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana());
				estadoServicioGPS_TOMAENVIO = Util.validarHoraJornada(horario_desde, horario_hasta);
				return estadoServicioGPS_TOMAENVIO;
			}
			// Example: 4001 locations today gives "si" and false, while 4000 passes this check and
			// depends on the other conditions.
			if (cantUbicaciones > 4000) {
				Util.guardarPreferencia("SERVICIO_GPS_DESACTIVAR", "si", mContext);
				try {
					Util.guardaLog(Cliente.TAG + " - SUPERA LA CANTIDAD MAXIMA GPS POR DIA" + String.valueOf(cantUbicaciones), getApplicationContext());
				} catch (Exception ex) {
				}
			} else {
				Util.guardarPreferencia("SERVICIO_GPS_DESACTIVAR", "no", mContext);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return estadoServicioGPS_TOMAENVIO;
		}
		// A missing parameter row only adds a log line; the result stays false.
		if (parametrosGps == null) {
			try {
				Util.guardaLog(Cliente.TAG + " - PARAMETRO GPS ES NULL", getApplicationContext());
			} catch (Exception ex) {
			}
		}
		return estadoServicioGPS_TOMAENVIO;
	}

	/**
	 * Schedules a one-off run, starting now, under the same tag as the periodic job.
	 */
	private void runJobImmediately() {
		new JobRequest.Builder("worker_envio_info_ada")
				.startNow()
				.build()
				.schedule();
	}

	/**
	 * Asks the server for the published version when the last stored check (millis in
	 * FECHA_VERSION_APP_PORTAL) is 0 or old enough. Old enough means 2 hours (7,200,000 ms) when
	 * the last answer required updating, and 24 hours (86,400,000 ms) otherwise. Example: with
	 * obliga true and the last check 3 hours ago it queries again; with obliga false it needs a
	 * full day.
	 */
	public void verificarVersion() {

		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		Date currentLocalTime = cal.getTime();
		cal.setTime(currentLocalTime);
		long actualTime = cal.getTimeInMillis();
		try {
			String fLastStr = Util.cargarPreferencia("FECHA_VERSION_APP_PORTAL", "0", mContext);
			long fLast = Long.parseLong(fLastStr);
			boolean obliga = Util.cargarPreferenciaBool("VERSION_APP_PORTAL_OBLIGA", false, mContext);
			if (obliga) {
				if (fLast == 0 || ((actualTime - fLast) >= 7200000)) {//doshoras
					startTaskObtenerVersionVendo();
				}
			} else {
				if (fLast == 0 || ((actualTime - fLast) >= 86400000)) {
					startTaskObtenerVersionVendo();
				}
			}
		} catch (NumberFormatException exc) {
			exc.printStackTrace();
		}
	}

	task_obtenerVersionVendo taskObtenerVersionVendo;

	/**
	 * Cancels a check that is still running before starting a new one, so at most one is tracked.
	 */
	public void startTaskObtenerVersionVendo() {
		if (taskObtenerVersionVendo != null && taskObtenerVersionVendo.getStatus() == Constant.Status.RUNNING) {
			taskObtenerVersionVendo.cancel(true);
		}
		taskObtenerVersionVendo = new task_obtenerVersionVendo("task_obtenerVersionVendo");
		taskObtenerVersionVendo.executeIO();
	}

	/**
	 * Posts to the REST server's version endpoint and extracts the JSON between the first '>' and
	 * "</string". It stores the first ttAplicacion entry's Version and ObligaActualizacion
	 * together with the check time. onPostExecute then offers the store search intent when the
	 * server version is higher.
	 */
	public class task_obtenerVersionVendo extends CoroutinesAsyncTask<String, Void, Intent> {

		/**
		 * versionServidor stays "0" unless the reply is parsed, so failures produce no prompt.
		 */
		String correcto = "", versionServidor="0";
		public HttpPost postRequest;

		public task_obtenerVersionVendo(String name) {
			super(name);
		}

		@Override
		public Intent doInBackground(String... str) {
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			ConexionPaises conexion = manager.obtenerConexionesPaises();
			String urlservicio = conexion.getServidor_rest() + "/WSRest.svc/obtenerVersionadoAplicacion/aplicacion/vendo";
			postRequest = new HttpPost(urlservicio);
			HttpParams params = postRequest.getParams();
			// Connect and read timeouts of 500000 ms, that is, 500 seconds each.
			HttpConnectionParams.setConnectionTimeout(params, 500000);
			HttpConnectionParams.setSoTimeout(params, 500000);
			HttpPost httpPost = postRequest;
			try {

				Context taskContext = null;
				Empresa taskEmpresa = null;
				try {
					taskContext = getApplicationContext();
					taskEmpresa = DatabaseManager.getInstance(getApplicationContext()).obtenerEmpresa();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Only the request line goes to the tester log; the body is not logged.
				Util.guardaLogModoTester("Request: " + httpPost.toString(), taskEmpresa, taskContext);
				Util.guardaLogModoTester("Request Body: ---", taskEmpresa, taskContext);
				HttpResponse response = httpclient.execute(httpPost);
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null) {
					// Leer Stream
					InputStream inputStream;
					inputStream = httpEntity.getContent();
					// ObtenerInformacion
					String result = convertirStreamAString(inputStream, taskContext);
					Util.guardaLogModoTester("onResponse: " + result, taskEmpresa, taskContext);

					try {
						// Example: a reply shaped like <string ...>{"ttAplicacion":[...]}</string>
						// yields just the JSON object between the tags. A reply without "</string"
						// throws here and is caught below, leaving every preference as it was.
						String preParseado = result.substring(result.indexOf('>') + 1, result.indexOf("</string"));
						JSONObject obj = new JSONObject(preParseado);
						JSONArray array = obj.getJSONArray("ttAplicacion");
						if (array != null && !array.equals("") && array.length() > 0) {
							JSONObject JSONapp = array.getJSONObject(0);
							versionServidor = JSONapp.getString("Version");
							// Only the exact text "true" counts as obligatory.
							boolean obliga = (JSONapp.getString("ObligaActualizacion").equals("true")) ? true : false;
							Util.guardarPreferenciaBoolean("VERSION_APP_PORTAL_OBLIGA", obliga, taskContext);
							Util.guardarPreferencia("VERSION_APP_PORTAL", versionServidor, taskContext);
							//Version tiempo actualizacion
							Calendar cal = Calendar.getInstance(TimeZone.getDefault());
							Date currentLocalTime = new Date();
							cal.setTime(currentLocalTime);
							String f = String.valueOf(cal.getTimeInMillis());
							Util.guardarPreferencia("FECHA_VERSION_APP_PORTAL", f, taskContext);
						} else {
							// An empty array marks the update as obligatory, which makes
							// verificarVersion recheck after 2 hours, and stores the installed
							// version code as the server version.
							Util.guardarPreferenciaBoolean("VERSION_APP_PORTAL_OBLIGA", true, taskContext);
							Calendar cal = Calendar.getInstance(TimeZone.getDefault());
							Date currentLocalTime = new Date();
							cal.setTime(currentLocalTime);
							Util.guardarPreferencia("FECHA_VERSION_APP_PORTAL", String.valueOf(cal.getTimeInMillis()), taskContext);
							Util.guardarPreferencia("VERSION_APP_PORTAL", String.valueOf(getCurrentVersion()), taskContext);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else { // should be a failure
					// A reply with no body is handled the same way as an empty array.
					Util.guardarPreferenciaBoolean("VERSION_APP_PORTAL_OBLIGA", true, taskContext);
					Calendar cal = Calendar.getInstance(TimeZone.getDefault());
					Date currentLocalTime = new Date();
					cal.setTime(currentLocalTime);
					String f = String.valueOf(cal.getTimeInMillis());
					Util.guardarPreferencia("FECHA_VERSION_APP_PORTAL", f, taskContext);
					Util.guardarPreferencia("VERSION_APP_PORTAL", String.valueOf(getCurrentVersion()), taskContext);
					Util.guardaLogModoTester("onFailure: ---", taskEmpresa, taskContext);
				}
			} catch (ClientProtocolException e) {
				// A failed request leaves the stored check time unchanged, so verificarVersion
				// tries again on its next pass.
				e.printStackTrace();
				correcto = "error";
			} catch (IOException e) {
				e.printStackTrace();
				correcto = "error";
			}
			// The returned intent is built whatever the outcome, and it is used only when
			// onPostExecute finds a newer version.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setData(Uri.parse("market://search?q=pname:" + getPackageName()));
			return i;
		}

		@Override
		public void onPostExecute(Intent i) {
			super.onPostExecute(i);
			try {
				int versionActual = getCurrentVersion();
				// A non-numeric Version throws NumberFormatException, which is caught below, and
				// no dialog appears. Example: server "57" against installed 56 prompts.
				int versionServ = Integer.parseInt(versionServidor);
				if (versionServ > versionActual) {
					mostrarDialogDeActualizacion(i);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Cancels a running load first, so only the latest one writes listaClientes.
	 */
	public void startTaskCargarListaCliente() {
		if (taskCargarListaCliente != null && taskCargarListaCliente.getStatus() == Constant.Status.RUNNING) {
			taskCargarListaCliente.cancel(true);
		}
		taskCargarListaCliente = new task_cargarListaCliente("task_cargarListaCliente");
		taskCargarListaCliente.executeIO();
	}

	/**
	 * Loads the client list for the stored visit day in doInBackground and installs it in
	 * onPostExecute.
	 */
	protected class task_cargarListaCliente extends CoroutinesAsyncTask<String, String, RespuestaEnvio> {

		public task_cargarListaCliente(String name) {
			super(name);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// listaClientes is replaced by an empty list before loading, so a filter or search run
			// in the meantime sees no clients.
			listaClientes = new ArrayList<chess.vendo.dao.Cliente>();
			if (adapterLista != null) {
				adapterLista.notifyDataSetChanged();
			}
		}

		@Override
		public RespuestaEnvio doInBackground(String... fecha) {
			String diaVisita;
			try {
				if (manager == null) {
					checkDatabaseManager();
				}
				diaVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);
				// With a stored day, the list holds that day's clients, then clients without a
				// visit, then out-of-route clients, in that order. Without a day, every client is
				// loaded.
				if (!diaVisita.equals("")) {
					listaClientes = Util.procesarLista(manager.obtenerClientesxVisita(diaVisita), manager);
					try {
						Log.d(TAG, "cargarListaCliente" + "->idVisita:" + diaVisita + " listaClientes->total:" + listaClientes.size());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Clearing the filtered list makes search and drag work on the full list until
					// a filter is applied again.
					listaClientesFiltrada = null;
					List<chess.vendo.dao.Cliente> clientesSinVisita = manager.obtenerClientesSinVisita(diaVisita);
					if (clientesSinVisita != null && clientesSinVisita.size() > 0) {
						for (chess.vendo.dao.Cliente cliente : clientesSinVisita) {
							listaClientes.add(cliente);
						}
					}
					List<chess.vendo.dao.Cliente> listaClientesFueraRuta = manager.obtenerClientesxVisitaFueraRuta(diaVisita);
					if (listaClientesFueraRuta != null && listaClientesFueraRuta.size() > 0) {
						for (chess.vendo.dao.Cliente cliente : listaClientesFueraRuta) {
							listaClientes.add(cliente);
						}
					}
					// Clients with an empty vis get sin_dia_visita when they have no visit day at
					// all, and otherwise the limited-presale flag for this day. Clients with a vis
					// get only the limited-presale flag. The route filters read these flags.
					for (chess.vendo.dao.Cliente c : listaClientes) {
						if (c.getVis() == null || c.getVis().equals("")) {
							//vendedor flotante
							//pregunta si tiene diavisita
							String tieneDiaVis = manager.obtenerDiaVisitaxCliente(String.valueOf(c.getCli()));
							if (tieneDiaVis == null || tieneDiaVis.equals("")) {
								c.setSin_dia_visita(true);
							} else {
								c.setPreventa_acotada(manager.esClienteConVisitaAcotada(c.getCli(), diaVisita));
							}
						} else {
							c.setPreventa_acotada(manager.esClienteConVisitaAcotada(c.getCli(), diaVisita));
						}
					}
				} else {
					listaClientes = Util.procesarLista(manager.obtenerTodosCliente(), manager);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The result is unused; onPostExecute reads listaClientes directly.
			return null;
		}

		@Override
		public void onPostExecute(RespuestaEnvio result) {
			super.onPostExecute(result);
			try {
				// The empty-data panel is hidden first; verificarDatosPrimariosDeTrabajo below
				// shows it again if base data is missing.
				ln_sin_datosprincipales.setVisibility(View.GONE);
				lnButtons.setVisibility(View.VISIBLE);
				lv_lista.setVisibility(View.VISIBLE);
				// FILTRO
				if (listaClientes != null && listaClientes.size() > 0) {
					ln_searchCliente.setVisibility(View.VISIBLE);
					adapterLista = new CustomAdapterCliente2(listaClientes, manager, "", esPrimerIngreso, list_clima_Dias, Cliente.this, dialogDiaEntrega);
					lv_lista.setAdapter(adapterLista);
				} else {
					//dialog dia visita sin clientes
					if (manager != null && manager.obtenerTodosCliente().size() > 0) {
						// The "no clients for this route" dialog appears only when the database
						// has clients at all and no such dialog is showing; its button opens the
						// day grid.
						if (dialogSinClientesParaLaRuta == null || !dialogSinClientesParaLaRuta.isShowing()) {
							dialogSinClientesParaLaRuta = new AlertDialog.Builder(Cliente.this)
									.setMessage("No encontramos clientes para la ruta actual, seleccione otro día")
									.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											dialogGenerico_diaVisita(manager.obtenerTodosDiaVisitaAgrupadosPorDia(), list_clima_Dias);
											dialog.cancel();
										}
									})
									.create();
							dialogSinClientesParaLaRuta.show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The position restore runs after the new adapter is set, which is why
			// prepararVistaCliente's earlier attempt is repeated here.
			verificarDatosPrimariosDeTrabajo();
			try {
				String positionSelected = Util.cargarPreferencia("POSICIONSELECTED", "-1", getApplicationContext());
				if (!positionSelected.equals("-1")) {
					int posicion = Integer.parseInt(positionSelected);
					position_selected = posicion;
					posicionarEnCliente(position_selected);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	task_GuardarCiudad taskGuardarCiudad;

	/**
	 * Cancels a running lookup before starting a new one, as the other task starters do.
	 */
	public void startTaskGuardarCiudad() {
		if (taskGuardarCiudad != null && taskGuardarCiudad.getStatus() == Constant.Status.RUNNING) {
			taskGuardarCiudad.cancel(true);
		}
		taskGuardarCiudad = new task_GuardarCiudad("task_GuardarCiudad");
		taskGuardarCiudad.executeIO();
	}

	/**
	 * Finds the city from the last GPS fix and saves it, then requests its weather. It returns
	 * early when a city is already stored, or when no fix or no address is found.
	 */
	public class task_GuardarCiudad extends CoroutinesAsyncTask<String, String, String> {

		public task_GuardarCiudad(String name) {
			super(name);
		}

		@Override
		public String doInBackground(String... params) {
			try {
				String guardarLatLongStr = Util.cargarPreferencia("CIUDAD_ACTUAL", "", getApplicationContext());
				if (guardarLatLongStr != null && !guardarLatLongStr.equals("")) {
					return null;
				}
				LocationManager lmCiudad = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				if (ContextCompat.checkSelfPermission(Cliente.this, Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Cliente.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				}
				// Only the GPS provider's last fix is used; a null fix ends the task without
				// saving.
				Location locationLB = lmCiudad.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (locationLB == null) {
					return null;
				}
				double longitudeNetwork = locationLB.getLongitude();
				double latitudeNetwork = locationLB.getLatitude();

				Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());

				List<Address> addresses = null;
				try {
					// Asks for at most one address; an IOException leaves addresses null and ends
					// the task.
					addresses = gcd.getFromLocation(latitudeNetwork, longitudeNetwork, 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (addresses == null || addresses.size() <= 0) {
					return null;
				}
				Address addr = addresses.get(0);
				if (addr == null) {
					return null;
				}
				// A null locality becomes "". The province is the admin area only when the
				// locality is non-null.
				String localidad = addr.getLocality() != null ? addr.getLocality() : "";
				String provincia = addr.getLocality() != null ? addr.getAdminArea() : "";
				// Any address whose admin area is "Buenos Aires" stores the city "Buenos Aires"
				// instead of its locality.
				if ((localidad.equals("") && localidad == null) || ((provincia.equals("Buenos Aires")))) {
					if ((provincia.equals("Buenos Aires"))) {
						String ciudad = "Buenos Aires";
						Util.guardarPreferencia("CIUDAD_ACTUAL", ciudad, getApplicationContext());
						String pais = manager.obtenerSiglaPais(manager.obtenerEmpresa());
						loadWeather(ciudad, pais);
					}
					return null;
				}
				// Otherwise the locality itself is stored and its weather requested.
				Util.guardarPreferencia("CIUDAD_ACTUAL", localidad, getApplicationContext());
				String pais = manager.obtenerSiglaPais(manager.obtenerEmpresa());
				loadWeather(localidad, pais);
			} catch (Exception ex) {
				try {
					ex.printStackTrace();
				} catch (Exception exc) {
					exc.getMessage();
				}
			}
			return null;
		}
	}

	/**
	 * Reads the stream line by line and adds "\n" after each line, so a non-empty result ends with
	 * a newline. A read error is logged and the text read so far is returned; the stream is closed
	 * in every case.
	 */
	private static String convertirStreamAString(InputStream is, Context taskContext) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			Util.guardaLog("SINCRONIZÓ RESPUESTA Error 1:   | " + e.getMessage(), taskContext, false);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Close-day warning with a "don't show again" box. When the box is ticked, either button sets
	 * mostrar_alert_cierre_jornada to "NO", which stops onResume from asking again. "Cerrar
	 * Jornada" also opens ProgresoDeRuta.
	 */
	private void mostrarAdvertenciaCambio() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View checkboxView = LayoutInflater.from(this).inflate(R.layout.checkbox, null);
		// skipMessage comes from its own preferences file; the value "checked" suppresses the
		// dialog altogether.
		String skipMessage = getSharedPreferences("no_mostrar_alert_cierre_jornada", Context.MODE_PRIVATE)
				.getString("skipMessage", "NOT checked");
		final CheckBox dontShowAgain = (CheckBox) checkboxView.findViewById(R.id.skip);
		builder.setView(checkboxView);
		builder.setTitle("Advertencia");
		builder.setMessage(Html.fromHtml(getString(R.string.advertir_cerrar_jornada)));
		builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (dontShowAgain.isChecked()) {
					Util.guardarPreferencia("mostrar_alert_cierre_jornada", "NO", Actividad.mContext);
				}
			}
		});
		builder.setPositiveButton("Cerrar Jornada", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dontShowAgain.isChecked()) {
					Util.guardarPreferencia("mostrar_alert_cierre_jornada", "NO", Actividad.mContext);
				}
				startActivity(new Intent(Cliente.this, ProgresoDeRuta.class));
			}
		});
		if (!skipMessage.equals("checked")) {
			builder.show();
		}
	}

	public void salir(View view) {
	}

	private CustomAdapterDiaVisita customAdapterDiaVisita;
	private String diaVisita;
	private ImageView imbDiasVisita, imbSearch, imbSearchGO;
	private ImageButton imbBusquedaAvanzada;
	private EditText edtSearch;
	/**
	 * listaClientes holds the last load for the stored day. listaClientesFiltrada holds the
	 * current filter or search result, and null means no filter since the last load.
	 */
	public static List<chess.vendo.dao.Cliente> listaClientes, listaClientesFiltrada;
	/**
	 * Shared database access, filled lazily by checkDatabaseManager.
	 */
	public static DatabaseManager manager;
	public static Activity actividadCliente;
	/**
	 * Replaced by each loader; static so posicionarEnCliente can check it.
	 */
	public static CustomAdapterCliente2 adapterLista;
	/**
	 * versionName, read in onCreate.
	 */
	public static String numeroVersion;
	ImageButton imbMapa;

	/**
	 * Row adapter for the filter dialog. The selected row is read back from "filtro_seleccionado"
	 * on each getView, so the stored index decides the highlight, not selectedPosition.
	 */
	class CustomAdapterFiltro extends BaseAdapter {
		private int selectedPosition = -1;
		private Context mContext;
		private List<String> list_items;

		public CustomAdapterFiltro(Context context, List<String> list_items) {
			mContext = context;
			this.list_items = list_items;
		}

		/**
		 * Saves the index and redraws the rows, which read it back.
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
			Util.guardarPreferenciaInteger("filtro_seleccionado", position, mContext);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.iconrow_filtro, null);
			}
			TextView tvFiltro = (TextView) convertView.findViewById(R.id.tv_filtro);
			if (list_items.get(position) != null && list_items.size() > 0) {
				tvFiltro.setText(list_items.get(position).toUpperCase());
				tvFiltro.setTypeface(null, Typeface.BOLD);
				Integer filtroSeleccionado = Util.cargarPreferenciaInt("filtro_seleccionado", 0, mContext);
				// -1 se normaliza a "TODOS" (posicion 0)
				if (filtroSeleccionado != null && filtroSeleccionado.intValue() == -1) {
					// A stored -1 is rewritten as 0 the first time a row is drawn, so once the
					// dialog has been shown, onResume no longer sees the -1 reset.
					filtroSeleccionado = 0;
					Util.guardarPreferenciaInteger("filtro_seleccionado", 0, mContext);
				}
				selectedPosition = filtroSeleccionado.intValue();
				// The selected row gets the dark primary background and white text; the others are
				// transparent with dark gray text.
				if (position == selectedPosition) {
					convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
					tvFiltro.setTextColor(ContextCompat.getColor(mContext, R.color.white));
				} else {
					convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
					tvFiltro.setTextColor(ContextCompat.getColor(mContext, R.color.darkergray));
				}
			}
			return convertView;
		}

		@Override
		public int getCount() {
			// The count follows the label list built in dialogGenerico_Filtro, six rows as built
			// there.
			return list_items.size();
		}

		@Override
		public Object getItem(int position) {
			return list_items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index doubles as the id.
			return position;
		}
	}
}
