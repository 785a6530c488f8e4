/*
 * Runs the screen that shows a seller's progress for the day and that closes the route. On resume
 * it reads order headers, no-purchase records and censuses from the local database. It totals
 * packages, units, amount and measure units, and fills three counters for pending, failed and sent
 * movements. Closing the route runs a chain of checks: headers with client zero, pending stock
 * changes, settlement adjustments, unvisited clients, and unsent orders, censuses and no-purchase
 * records. Only after these does it post the close to the REST server and, where configured, to
 * the ERP endpoint. State is shared through manager, the static empresa, the inherited
 * parametrosUsuario and the isEnviandoBD flag, which the backup task sets and the exit dialogs
 * read.
 */
package chess.vendo.view.progreso.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import chess.circleprogress.DonutProgress;
import chess.vendo.R;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.CensoClienteDao;
import chess.vendo.dao.CensosDao;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.LocationDao;
import chess.vendo.dao.MotivoNoCompra;
import chess.vendo.dao.NegocioDao;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.dao.ObjetivoVentaDao;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.dao.TiempoPreparacion;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.dialog.HelpDialog;
import chess.vendo.entites.ErrorVO;
import chess.vendo.entites.ImeiCodVndVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.EnvioLogOnlineService;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.ajusteComprobantes.activities.ListaAjusteComprobantesActivity;
import chess.vendo.view.ajusteComprobantes.clases.AjusteForList;
import chess.vendo.view.callback.CallbackSincroGeneral;
import chess.vendo.view.cliente.activities.ProgresoRendicionStock;
import chess.vendo.view.cliente.activities.ProgresoVentaInteligente;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.services.PreparaMovimientosParaEnviar;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.PDVEncabezado;
import chess.vendo.view.pedido.ListaMovimientos;

import com.jalnelin.EnvioBaseDatos;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import location.service.LocationService;

import okhttp3.ResponseBody;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.WordUtils;

import reportes.network.BodyLogOnline;
import reportes.network.EnvioLogOnlineInterface;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen state for route progress. Most view fields are bound once in onCreate. The lists are
 * reloaded by actualiza_datos_titular_activity on every resume, so cerrarRuta and the no-purchase
 * dialog work on whatever the last refresh read.
 */
public class ProgresoDeRuta extends Actividad {
	/**
	 * Loaded from assets in onCreate. If loading fails they stay null, and the later setTypeface
	 * calls then fall back to the default face.
	 */
	public static Typeface typeface_bold, typeface_regular;
	/**
	 * idDiaVisita is reloaded from the KEY_GUARDAR_DIA_DE_VISITA preference on every refresh.
	 * resultERP keeps the body of the last successful ERP close response.
	 */
	private String TAG = "ProgresoDeRuta", idDiaVisita = "", resultERP = "";
	private View view;
	private ListView lv;
	private Animation slideLeftIn, slideLeftOut, slideRightIn, slideRightOut;
	private ViewFlipper viewFlipper;
	private TextView tv_sinobjetivos1, tv_sinobjetivos2, tv_sinobjetivos3;
	TextView tv_tiempo_promedio_text,tv_tiempo_promedio_label,tv_tiempo_total_text,tv_tiempo_total_label;
	private TextView tv_titleDialogGenerico;
	private LinearLayout ln_objetivos, ln_objetivos_aguarde, ln_ccc_, ln_bultos_, ln_peso_, ln_um_,
			ln_progreso_rendicion_stock, ln_ajuste_comprobantes;
			LinearLayout ln_preparacion_pedido;
	/**
	 * progressbar_valorRnProceso and progressbar_total come from the send-all broadcast, and
	 * porcentaje is derived from them. clienteIndexSinVisitar is the position inside
	 * listaClienteSinVisita while the no-purchase dialog walks through the clients.
	 */
	int cuentaNovedadesXEnviar = 0, progressbar_valorRnProceso = 0, progressbar_total = 0, porcentaje = 0,
			clienteIndexSinVisitar = 0;
	/**
	 * Both flags are set only in onCreate, from the company setting and from whether any
	 * preparation time rows exist.
	 */
	boolean isUtilizaPreparacionPedido=false;
	boolean isTienePreparacion=false;
	private List<Cabecera> listaPedidos;
	/**
	 * listaCliente holds the clients of the saved visit day and is filled by
	 * actualiza_datos_titular_activity. cerrarRuta derives listaClienteSinVisita from it, so a
	 * refresh must have run before the route is closed. onResume always does this.
	 */
	private List<Cliente> listaCliente, listaClienteSinVisita;
	private List<MotivoNoCompra> listMotivos;
	private List<NoCompraCliente> listaMNC;
	private List<NegocioDao> listaUnidadesNeg;
	private List<ObjetivoVentaDao> listaObjetivos;
	private List<ObjetivoVentaDao> listaHectolitrosDelPedido;
	/**
	 * Static, so every instance shares it, and so do the inner tasks that read it. It is reloaded
	 * in onCreate and cerrarRuta, and task_envioLogOnline overwrites it.
	 */
	private static Empresa empresa;
	private Cliente clienteFueraRuta;
	private StringBuilder sb;
	private CustomAdapterMotivo customAdapter;
	private PDVEncabezado pdvEncabezadoWidget;
	/**
	 * The visit day whose id was saved in preferences. It is attached to every no-purchase record
	 * created from the reasons dialog.
	 */
	private DiaVisita dv;
	ImageButton imbTodosMovimientos, Next, Previous;
	private Activity actividad;
	private ProgressDialog progressDialog;
	private BroadcastReceiver broadcastReceiver;
	private List<CensoClienteDao> listCensos;

	boolean fontchange = false;
	private Button btn_cerrar_ruta;

	private TextView tv_textoTituloProgreso, tv_textoSubTituloProgreso, tv_donutProgress1, tv_donutProgress2,
			tv_donutProgress3;

	DonutProgress donutProgress_val1, donutProgress_val2, donutProgress_val3;

	private TextView tv_pedidovspdv_titulo, tv_pedidovspdv_titulo_desc, tv_visitapdvvstarget_title, tv_um_valor,
			tv_peso, tv_bultos_titulo, tv_Unidades_titulo, tv_visitapdvvstarget_desc, tv_peso_desc, tv_cc_valor,
			tv_um_title;
	private LinearLayout ln_progreso_ventainteligente, ln_ver_progreso_forma_grilla;
	/**
	 * Rebuilt on each refresh. It holds headers in status 1 or 3, plus synthetic headers made from
	 * no-purchase records and censuses in those same statuses.
	 */
	private List<Cabecera> listaPedidos_filtrandoPendientesConError;
	/**
	 * True while task_envioBaseDeDatos runs. While it stays true, the final exit dialogs keep
	 * showing the waiting message instead of killing the process.
	 */
	public boolean isEnviandoBD;
	/**
	 * Progress dialog of task_enviar_todos_pendientes. The broadcast receiver switches it to
	 * determinate and moves it forward as percentages arrive.
	 */
	public ProgressDialog pdialogEnviaTodo;
	private Dialog dialogMnc;

	/**
	 * Fling thresholds used by MyGestureDetector. A swipe counts only if vertical drift is at most
	 * 250, horizontal travel is over 120 and horizontal speed is over 200.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;

	private static final int SWIPE_MIN_DISTANCE = 120;

	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private GestureDetector gestureDetector;

	/**
	 * Binds the views, wires every click target and builds the broadcast receiver. It also shows
	 * order preparation times. The whole body sits in one try whose catch only logs, so a failure
	 * part way leaves the views below that point unbound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progreso_de_ruta);
		try {

			// Must run before any use of manager, because every query below goes through it.
			checkDatabaseManager();

			empresa = manager.obtenerEmpresa();

			Util.init(getApplicationContext());

			if (empresa == null) {
				finish();
			}

			try {
				// If either font is missing, the exception is only printed and both faces may stay
				// null.
				typeface_bold = Typeface.createFromAsset(getApplicationContext().getAssets(),
						"RobotoCondensed-Bold.ttf");
				typeface_regular = Typeface.createFromAsset(getApplicationContext().getAssets(),
						"RobotoCondensed-Regular.ttf");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				listaHectolitrosDelPedido = new ArrayList<ObjetivoVentaDao>();
				listaUnidadesNeg = manager.obtenerTodosNegocioDao();

				// The id of the visit day picked elsewhere. An empty default makes the lookup run
				// with an empty id.
				String idDiaGuardado = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "",
						getApplicationContext());
				dv = manager.obtenerDiaVisitaxId(idDiaGuardado);

				tv_pedidovspdv_titulo = (TextView) findViewById(R.id.tv_pedidovspdv_titulo);

				tv_bultos_titulo = (TextView) findViewById(R.id.tv_bultos_titulo);
				tv_Unidades_titulo = (TextView) findViewById(R.id.tv_Unidades_titulo);
				ln_progreso_rendicion_stock = findViewById(R.id.ln_progreso_rendicion_stock);
				ln_ajuste_comprobantes = findViewById(R.id.ln_ajuste_comprobantes);

				tv_tiempo_promedio_text=findViewById(R.id.tv_tiempo_promedio_text);
				tv_tiempo_promedio_label=findViewById(R.id.tv_tiempo_promedio_label);
				tv_tiempo_total_text=findViewById(R.id.tv_tiempo_total_text);
				tv_tiempo_total_label=findViewById(R.id.tv_tiempo_total_label);
				ln_preparacion_pedido=findViewById(R.id.ln_preparacion_pedido);

				int todos = 0;
				// The smart-selling shortcut is shown only when obtenerCantidadGamaTotales returns
				// more than zero.
				todos = manager.obtenerCantidadGamaTotales();

				ln_progreso_ventainteligente = findViewById(R.id.ln_progreso_ventainteligente);
				ln_progreso_ventainteligente.setVisibility(
						(todos > 0) ? View.VISIBLE : View.GONE);
				String underlineText = "Ver tu  progreso en formato grilla";

				SpannableString cadena = new SpannableString(underlineText);

				UnderlineSpan us = new UnderlineSpan();

				cadena.setSpan(us, 0, underlineText.length(), 0);

				this.ln_progreso_ventainteligente.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ProgresoDeRuta.this, ProgresoVentaInteligente.class);
						startActivity(intent);
					}
				});

				ln_ver_progreso_forma_grilla = findViewById(R.id.ln_ver_progreso_forma_grilla);
				ln_ver_progreso_forma_grilla.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ProgresoDeRuta.this, ProgresoGrid.class);
						startActivity(intent);
					}
				});

				ln_bultos_ = findViewById(R.id.ln_bultos_);
				// The detail screen receives the label texts as they read at click time. Each
				// refresh replaces them.
				ln_bultos_.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(ProgresoDeRuta.this, ProgresoDetalleActivity.class);
						intent.putExtra("TIPO_PROGRESO", "PROGRESO_BULTOS");
						intent.putExtra("bultos", tv_bultos_titulo.getText());
						intent.putExtra("unidades", tv_Unidades_titulo.getText());
						startActivity(intent);
					}
				});
				ln_peso_ = findViewById(R.id.ln_peso_);
				// For the amount detail, the amount text travels in the "bultos" extra and
				// "unidades" is sent empty.
				ln_peso_.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(ProgresoDeRuta.this, ProgresoDetalleActivity.class);
						intent.putExtra("TIPO_PROGRESO", "PROGRESO_IMPORTE");
						intent.putExtra("bultos", tv_peso.getText());
						intent.putExtra("unidades", "");
						startActivity(intent);
					}
				});
				ln_um_ = findViewById(R.id.ln_um_);
				ln_um_.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The measure-unit detail opens only when the company defines a measure
						// unit. Otherwise the tap does nothing.
						if (empresa != null && empresa.getUnidadmedida() != null) {
							Intent intent = new Intent(ProgresoDeRuta.this, ProgresoDetalleActivity.class);
							intent.putExtra("TIPO_PROGRESO", "PROGRESO_UM");
							intent.putExtra("bultos", tv_um_valor.getText());
							intent.putExtra("unidades", tv_um_title.getText());
							startActivity(intent);
						}
					}
				});
				ln_ccc_ = findViewById(R.id.ln_ccc_);
				ln_ccc_.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The clients detail is gated on the same measure-unit condition as the UM
						// block.
						if (empresa != null && empresa.getUnidadmedida() != null) {
							Intent intent = new Intent(ProgresoDeRuta.this, ProgresoDetalleActivity.class);
							intent.putExtra("TIPO_PROGRESO", "PROGRESO_CLIENTES");
							startActivity(intent);
						}
					}
				});

				// Stock settlement is shown for mobile modes VD and FR, or when isCob is set.
				// Otherwise its visibility stays as the layout declares.
				if (empresa != null) {
					if ((empresa.getMmv() != null && (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR")))
							|| empresa.isCob()) {
						ln_progreso_rendicion_stock.setVisibility(View.VISIBLE);
					}
				}

				ln_progreso_rendicion_stock.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ProgresoDeRuta.this, ProgresoRendicionStock.class);
						intent.putExtra("TIPO_PROGRESO", "PROGRESO_UM");
						startActivity(intent);
					}
				});

				// The adjustment shortcut appears only when the company enables showing
				// adjustments, and its listener is attached only in that case.
				if (empresa != null && empresa.isMuestraAjuste()) {
					ln_ajuste_comprobantes.setVisibility(View.VISIBLE);
					ln_ajuste_comprobantes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ProgresoDeRuta.this, ListaAjusteComprobantesActivity.class);
							startActivity(intent);
						}
					});
				} else {
					ln_ajuste_comprobantes.setVisibility(View.GONE);
				}

				// These views are bound after the listeners above that read them. This works
				// because those listeners run only on a later click.
				tv_peso = (TextView) findViewById(R.id.tv_peso);
				tv_um_valor = (TextView) findViewById(R.id.tv_um_valor);
				tv_um_title = (TextView) findViewById(R.id.tv_um_title);
				tv_peso_desc = (TextView) findViewById(R.id.tv_peso_desc);
				tv_cc_valor = (TextView) findViewById(R.id.tv_cc_valor);

				tv_visitapdvvstarget_title = findViewById(R.id.tv_visitapdvvstarget_title);
				tv_pedidovspdv_titulo_desc = findViewById(R.id.tv_pedidovspdv_titulo_desc);
				tv_visitapdvvstarget_desc = findViewById(R.id.tv_visitapdvvstarget_desc);

				tv_textoTituloProgreso = findViewById(R.id.textoTituloProgreso);
				tv_textoSubTituloProgreso = findViewById(R.id.textoSubTituloProgreso);

				tv_donutProgress1 = findViewById(R.id.textoReloj1);
				tv_donutProgress2 = findViewById(R.id.textoReloj2);
				tv_donutProgress3 = findViewById(R.id.textoReloj3);

				btn_cerrar_ruta = findViewById(R.id.btn_cerrar_ruta);

				slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);

				slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

				slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);

				slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);

				imbTodosMovimientos = (ImageButton) findViewById(R.id.imbTodosMovimientos);

				findViewById(R.id.avanceContainer).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ProgresoDeRuta.this, AvanceRuta.class);
						startActivity(intent);
					}
				});

				findViewById(R.id.envioMasivoContainer).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Runs on the serial executor, so a second tap queues another send behind
						// the first instead of running it in parallel.
						new task_EnviarNovedades().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
					}
				});

				findViewById(R.id.movimientosContainer).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ProgresoDeRuta.this, ListaMovimientos.class);
						startActivity(intent);
					}
				});

				imbTodosMovimientos.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ProgresoDeRuta.this, ListaMovimientos.class);
						startActivity(intent);
					}
				});

				// Checks run in a fixed order, and each one that fires returns before the next.
				// First come headers with client zero, then pending stock changes, then the
				// adjustment rules, and finally the plain confirmation. Only that last step
				// reaches cerrarRuta through the dialogs.
				btn_cerrar_ruta.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<Cabecera> cabeceraConClienteCero = manager.obtenerCabecerasConCLienteCero();
						// Headers still tied to client zero stop the close here. viewAlert's yes
						// button calls cerrarRuta directly, skipping the stock and adjustment
						// checks below.
						if (cabeceraConClienteCero.size() > 0) {
							viewAlert(getString(R.string.clientes_sin_confirmar_cerrar));
						} else {

							// Si hay cambios en los pedidos de la jornada se avisa que conviene descargarlos
							String[] arrayBultosYUnidades = manager.obtenerBltYUniDeCambiosEnPedidosGeneradosEnEstaJornada();
							boolean descargoCambios = false;
							// The query returns packages and units of changes made today as
							// strings. For example, {"0","0"} skips the warning, while {"3","0"}
							// or {"0","5"} shows it.
							if (arrayBultosYUnidades != null
									&& arrayBultosYUnidades[0] != null && arrayBultosYUnidades[1] != null
									&& (!arrayBultosYUnidades[0].equals("0") || !arrayBultosYUnidades[1].equals("0"))) {
								descargoCambios = true;
							}
							if (descargoCambios) {
								mostrarDialogoAvisoDescargarCambios();
								return;
							}
							try {
								List<AjusteForList> lstAj = manager.obtenerTodosAjustesForlist();

								// Adjustment mandatory and none recorded: a validation dialog with
								// no way to close from it.
								if (empresa.isPermiteAjuste() && empresa.isObligaAjuste() && lstAj.size() == 0) {
									mostrarDialogoValidacionSinAjusteHecho("Aun no ha realizado el ajuste de liquidación que es obligatorio.", "Realizar ajuste");
									return;
								} else if (empresa.isPermiteAjuste() && empresa.isObligaAjuste() && lstAj.size() > 0) {
									// Any adjustment whose subtraction and addition headers are
									// not both in status 2 stops the close at the first such
									// entry.
									Iterator<AjusteForList> it = lstAj.iterator();
									while (it.hasNext()) {
										AjusteForList ajustForList = it.next();
										if (ajustForList.getStatusCabResta() == 2 && ajustForList.getStatusCabSuma() == 2) {

										} else {
											mostrarDialogoValidacionSinAjusteHecho("El ajuste de liquidación" +
													" que es obligatorio, contiene errores y no ha sido enviado." +
													" Debe intentar enviarlo desde la pantalla de Ajustes.", "Ir a ajuste");
											return;
										}
									}
								}
								else if (empresa.isPermiteAjuste() && !empresa.isObligaAjuste() && manager.obtenerTodosAjuste().size() == 0) {

									mostrarDialogoAvisoQueNoRealizoAjuste("Tiene la posibilidad de realizar el ajuste de liquidación. Recomendamos realizarlo antes de cerrar jornada y así tener actualizado los comprobantes y el stock.", "Realizar ajuste");
									return;
								} else if (empresa.isPermiteAjuste() && !empresa.isObligaAjuste() && lstAj.size() > 0) {

									// Optional adjustments with a failed entry give a warning that
									// still offers to close the route.
									Iterator<AjusteForList> it = lstAj.iterator();
									while (it.hasNext()) {
										AjusteForList ajustForList = it.next();
										if (ajustForList.getStatusCabResta() == 2 && ajustForList.getStatusCabSuma() == 2) {

										} else {
											mostrarDialogoAvisoQueNoRealizoAjuste("El ajuste de liquidación contiene errores y no ha sido enviado. Recomendamos intentar enviarlo desde la pantalla de Ajustes.", "Ir a ajuste");
											return;
										}
									}
								}
							} catch (Exception ex) {
								// An exception in these checks is only printed, and flow falls
								// through to the confirmation, so a failing query does not block
								// closing.
								ex.printStackTrace();
							}
							mostrarDialogoEstasSeguroCerrarJornada();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}

			// Listens for two extras on the same broadcast. BROADCAST_REFRESCAR reloads totals and
			// the close button. KEY_BROADCAST_ENVIATODO_AVANCE carries "done|total" progress for
			// the send-all dialog.
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent == null) {
						return;
					}
					try {
						if (intent.getStringExtra("BROADCAST_REFRESCAR") != null) {
							if (intent.getStringExtra("BROADCAST_REFRESCAR").equals("BROADCAST_REFRESCAR")) {
								actualiza_datos_titular_activity();
								refrescagrilla();
							}
						}

						if (intent.getStringExtra("KEY_BROADCAST_ENVIATODO_AVANCE") != null) {
							// Split on a literal pipe. For example, "3|12" gives datos[0]=3
							// processed and datos[1]=12 total.
							String[] datos = intent.getExtras().getString("KEY_BROADCAST_ENVIATODO_AVANCE")
									.split("\\|");
							if (datos != null) {
								sb = new StringBuilder();

								if (pdialogEnviaTodo != null) {
									if (pdialogEnviaTodo.isShowing()) {
										pdialogEnviaTodo.setIndeterminate(false);
										progressbar_valorRnProceso = Integer.parseInt(datos[0]);
										progressbar_total = Integer.parseInt(datos[1]);
										// Skipped when the total is zero, so porcentaje keeps its
										// previous value. With 3 of 12 it becomes 3*100/12 = 25
										// through integer division.
										if (progressbar_total != 0) {
											porcentaje = ((progressbar_valorRnProceso * 100) / progressbar_total);
										}
										// When progress reaches 100%, the screen totals and the
										// close button refresh before the dialog shows the final
										// value.
										if (porcentaje >= 100) {
											actualiza_datos_titular_activity();
											refrescagrilla();
										}
										pdialogEnviaTodo.setProgress(porcentaje);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			donutProgress_val1 = ((DonutProgress) findViewById(R.id.circ_progress1));
			donutProgress_val2 = ((DonutProgress) findViewById(R.id.circ_progress2));
			donutProgress_val3 = ((DonutProgress) findViewById(R.id.circ_progress3));

			findViewById(R.id.circ_progress1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProgresoDeRuta.this, ListaMovimientos.class);
					// The tag set in actualizarIndicadores is 1, 3 or 2, depending on which count
					// this donut shows. It is forwarded as STATUS_INTENT, so each donut opens the
					// list for its current status.
					Integer tag = (Integer) donutProgress_val1.getTag();
					intent.putExtra("STATUS_INTENT", tag);
					startActivity(intent);
				}
			});

			findViewById(R.id.circ_progress2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProgresoDeRuta.this, ListaMovimientos.class);
					Integer tag = (Integer) donutProgress_val2.getTag();
					intent.putExtra("STATUS_INTENT", tag);
					startActivity(intent);
				}
			});

			findViewById(R.id.circ_progress3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProgresoDeRuta.this, ListaMovimientos.class);
					Integer tag = (Integer) donutProgress_val3.getTag();
					intent.putExtra("STATUS_INTENT", tag);
					startActivity(intent);
				}
			});

			MyGestureDetector myGesture = new MyGestureDetector();

			gestureDetector = new GestureDetector(this, myGesture);

			// Hides the close button when the workday state is not 1. Called here and again on
			// each refresh broadcast.
			refrescagrilla();

			initToolbar("Progreso", this);

			LinearLayout ln_ultimosmovimientos = (LinearLayout) findViewById(R.id.ln_ultimosmovimientos);
			ln_ultimosmovimientos.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProgresoDeRuta.this, ListaMovimientos.class);
					startActivity(intent);
				}
			});

			LinearLayout ln_bultos = (LinearLayout) findViewById(R.id.ln_bultos);
			ln_bultos.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			LinearLayout ln_pesos = (LinearLayout) findViewById(R.id.ln_pesos);
			ln_pesos.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			LinearLayout ln_um = (LinearLayout) findViewById(R.id.ln_um);
			ln_um.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			// The preparation times block is shown when the company uses order preparation and at
			// least one time row exists. With the setting on and no rows, the layout's own
			// visibility stays.
			boolean isUtilizaPreparacionLevantador = empresa.isUtilizaPreparacionPedido();

			List<TiempoPreparacion> list = manager.obtenerListaTiempoPreparacion();

			// tiempos total y promedio de preparación de pedidos
			if (isUtilizaPreparacionLevantador) {
				isUtilizaPreparacionPedido = true;
				if (list != null && !list.isEmpty()) {
					isTienePreparacion = true;
					ln_preparacion_pedido.setVisibility(View.VISIBLE);

					long tiempoTotalSegundos = 0;
					for (TiempoPreparacion p : list) {
						tiempoTotalSegundos += p.getSegundos();
					}

					// Integer division truncates the average. For example, rows of 100, 200 and
					// 3900 s total 4200 s, and the average is 1400 s.
					long tiempoPromedioSegundos = tiempoTotalSegundos / list.size();


					StringBuilder builder = new StringBuilder();

					// Worked through: 4200 s gives 1 hour, 600 s left gives 10 min and 0 s. The
					// average 1400 s gives 0 h, 23 min and 20 s.
					Duration duration = Duration.ofSeconds(tiempoTotalSegundos);
					long hours = duration.toHours();
					int minutes = (int) ((duration.getSeconds() % 3600) / 60);
					int seconds = (int) (duration.getSeconds() % 60);

					String tiempoTotalHoras = String.valueOf(hours);
					String tiempoTotalMinutos = String.valueOf(minutes);
					String tiempoTotalSegundosTexto = String.valueOf(seconds);

					Duration duracionPromedio = Duration.ofSeconds(tiempoPromedioSegundos);
					long horasPromedio = duracionPromedio.toHours();
					int minutosPromedio = (int) ((duracionPromedio.getSeconds() % 3600) / 60);
					int segundosPromedio = (int) (duracionPromedio.getSeconds() % 60);

					String horasPromedioTexto = String.valueOf(horasPromedio);
					String minutosPromedioTexto = String.valueOf(minutosPromedio);
					String segundosPromedioTexto = String.valueOf(segundosPromedio);


					builder.append(
							horasPromedioTexto + "Hs. "
									+ minutosPromedioTexto + "Min. "
									+ segundosPromedioTexto + "Seg. ");

					tv_tiempo_promedio_text.setText(builder.toString());

					String total = tiempoTotalHoras+"Hs. " +
							tiempoTotalMinutos + "Min. " +
							tiempoTotalSegundosTexto + "Seg. ";


					tv_tiempo_total_text.setText(total);
				}
			}
			else{
				ln_preparacion_pedido.setVisibility(View.GONE);
			}

			// Applied outside the preparation check. With null faces the views keep the default
			// font.
			tv_tiempo_promedio_text.setTypeface(typeface_bold);
			tv_tiempo_total_text.setTypeface(typeface_bold);

			tv_bultos_titulo.setTypeface(typeface_bold);

			tv_peso.setTypeface(typeface_bold);
			tv_um_valor.setTypeface(typeface_bold);
			tv_cc_valor.setTypeface(typeface_bold);

			tv_pedidovspdv_titulo.setTypeface(typeface_bold);
			tv_visitapdvvstarget_title.setTypeface(typeface_bold);

		}catch(Exception e){
			// Any failure in onCreate is only logged, and logging errors are swallowed, so the
			// activity stays open in whatever state it reached.
			try {
				Util.guardaLog(TAG+" onCreate() err:"+e.getMessage(), ProgresoDeRuta.this);
			}catch (Exception ex){}
		}

	}

	/**
	 * Last step before closing. Accept runs cerrarRuta, and Cancel leaves everything unchanged.
	 */
	private void mostrarDialogoEstasSeguroCerrarJornada() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(ProgresoDeRuta.this);
		alt_bld.setMessage("¿Está seguro que quiere cerrar la Ruta?.");
		alt_bld.setCancelable(true);
		alt_bld.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				cerrarRuta();
			}
		});
		alt_bld.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = alt_bld.create();
		alert.show();

	}
	/**
	 * Dialogo que avisa que se deben descargar los cambios del sistema.
	 * Esta información se muestra cuando los cambios o vendidos son mayores que 0
	 * */
	private void mostrarDialogoAvisoDescargarCambios() {
		// Continue leads on to the normal close confirmation. Cancel aborts the close entirely.
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(ProgresoDeRuta.this);
		alt_bld.setTitle("Advertencia");
		alt_bld.setMessage("Actualmente el stock detalla los artículos vendidos y los cambios"+
				" realizados. Al cerrar jornada ese detalle se perderá y todos los productos se " +
				"verán como en buen estado. Recomendamos realizar la descarga de los mismos en el depósito.");
		alt_bld.setCancelable(true);
		alt_bld.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mostrarDialogoEstasSeguroCerrarJornada();
			}
		});
		alt_bld.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	/**
	 * Used when the adjustment is mandatory. The only forward path opens the adjustment list, so
	 * closing is blocked until the adjustment is fixed.
	 */
	private void mostrarDialogoValidacionSinAjusteHecho(String m, String textoBoton) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(ProgresoDeRuta.this);
		alt_bld.setTitle("Validación");
		alt_bld.setMessage(m);
		alt_bld.setCancelable(true);
		alt_bld.setPositiveButton(textoBoton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(ProgresoDeRuta.this, ListaAjusteComprobantesActivity.class);
				startActivity(intent);
			}
		});

		alt_bld.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	/**
	 * Used when the adjustment is optional. It offers three ways out: open adjustments, close
	 * anyway through the confirmation dialog, or cancel.
	 */
	private void mostrarDialogoAvisoQueNoRealizoAjuste(String m, String textoBoton) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(ProgresoDeRuta.this);
		alt_bld.setTitle("Advertencia");
		alt_bld.setMessage(m);
		alt_bld.setCancelable(true);
		alt_bld.setPositiveButton(textoBoton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Acción para el primer botón
				Intent intent = new Intent(ProgresoDeRuta.this, ListaAjusteComprobantesActivity.class);
				startActivity(intent);
			}
		});

		alt_bld.setNegativeButton("Cerrar jornada", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Acción para el segundo botón
				mostrarDialogoEstasSeguroCerrarJornada();
			}
		});
		alt_bld.setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Acción para el tercer botón
				dialog.cancel();
			}
		});

		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	/**
	 * Decides what closing needs. If outside the GPS service hours, it stops the location service.
	 * Then it reloads the company and counts unsent headers, erroneous headers, pending
	 * no-purchase records and pending censuses. From these it picks one dialog or sends the close.
	 */
	private void cerrarRuta() {
		// aca validare el horario de jornada de los servicios.

		try {
			// Returns false also when there are no GPS parameters or no hours for today. In those
			// cases the location service is stopped too.
			boolean isDentroHorarioServicio = valida_servicios_tomayenvioGPS();
			if (!isDentroHorarioServicio) {
				// cancelar servicios
				try {
					Intent ImServicioGPS = new Intent(mContext, LocationService.class);
					stopService(ImServicioGPS);
					Util.guardaLog(TAG+"|valida_servicios_tomayenvioGPS:  LocationService-  DETIENE!", getApplicationContext());
				} catch (Exception ex) {
					Util.guardaLog(TAG+"|error: "+ex.getMessage(), getApplicationContext());
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {

		}
		checkDatabaseManager();
		empresa = manager.obtenerEmpresa();
		List<Cabecera> listado = manager.obtenerCabeceraPendientesOIniciadasNoEliminadas(false);
		List<Cabecera> listadoConError = manager.obtenerCabeceraConErrorNoEliminadas(false);

		List<NoCompraCliente> listaMNC = manager.obtenerNoCompraClientePendientesDeEnvioOInicialNoEliminado();

		// chequear censos sin enviar antes de cerrar jornada.
		int cenpendientes = 0;
		List<Cliente> listaC = manager.obtenerTodosCliente();
		// Each client's census list is a comma-separated id string. For example, "4,7" checks
		// censuses 4 and 7. Each one the status query reports counts once as pending.
		for (Cliente c : listaC) {
			if (c.getCns() != null && !c.getCns().equals("")) {
				String[] censos = c.getCns().split(",");
				List<Integer> listaCensosYaRealizados = new ArrayList<>();
				if (censos != null) {
					for (String as : censos) {
						// Parsing happens outside the try below, so a non-numeric entry is not
						// caught here.
						listaCensosYaRealizados.add(Integer.parseInt(as));
					}
				}

				try {
					List<Integer> ClientesAsociados = listaCensosYaRealizados;
					for (Integer idCensoRealizado : ClientesAsociados) {
						CensosDao censoObtenido = manager.obtenerCensoDaoPorIdCenso(idCensoRealizado);
						if (censoObtenido != null) {
							boolean encontro = manager.obtenerEstadoEnvioCenso(censoObtenido.getIdcenso(),
									c.getCli(), 0);
							if (encontro) {
								cenpendientes++;

							}
						}

					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		boolean esPermitidoMotivosNoCompra = false;
		if (empresa != null) {
			esPermitidoMotivosNoCompra = empresa.isPidemotivo();
		}

		// Built from the listaCliente of the last refresh. If that refresh has not run, the list
		// it gets is null.
		listaClienteSinVisita = Util.procesarListaClienteSoloSinVisitar(listaCliente, manager);

		// Priority order: unvisited clients with mandatory reasons first, then a direct send when
		// nothing is pending. After that come pending headers or censuses, then pending
		// no-purchase records, and last the erroneous headers.
		if ((listaClienteSinVisita != null) && (listaClienteSinVisita.size() > 0) && esPermitidoMotivosNoCompra) {
			clienteIndexSinVisitar = 0;
			dialogGenerico_recicle();
		}else if(listado.size() == 0 && cenpendientes==0  && listadoConError.size() == 0  && listaMNC.size() == 0) {
			envia_finalizarJornada();

		} else {
			if (listado.size() > 0  || cenpendientes > 0) {
				mostrarDialog_cerrarjornada_tienePedidosxEnviar(listado.size(),cenpendientes);

			} else {
				if (listaMNC.size() > 0) {
					mostrarDialog_cerrarjornada_tieneMnc_pendientes(listaMNC.size());

				} else {
					if (listadoConError.size() > 0) {
						// cierresinerror inverted. When the company does not allow closing with
						// errors, the dialog blocks; otherwise it offers to close anyway.
						mostrarDialog_cerrarjornada_tienePedidosxEnviar_conError(!empresa.isCierresinerror());
					}
				}
			}

		}
		// Reset to -1 after every evaluation, whichever branch ran.
		Util.guardarPreferenciaInteger("filtro_seleccionado", -1, mContext);
	}

	/**
	 * Shown when headers still have client zero. Yes calls cerrarRuta directly, so the
	 * stock-change and adjustment checks of the button are skipped on this path.
	 */
	public void viewAlert(String mensaje) {

		ColorDialog dialog = new ColorDialog(this);
		dialog.setTitle("Atención");
		dialog.setContentText(mensaje);
		dialog.setPositiveListener(getString(R.string.si), new ColorDialog.OnPositiveListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				cerrarRuta();
				dialog.dismiss();
			}
		}).setNegativeListener(getString(R.string.no), new ColorDialog.OnNegativeListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Compares the current time with today's GPS window from the parameters. It stays false when
	 * the manager, the parameters or either bound is missing, and when any exception occurs.
	 */
	private boolean valida_servicios_tomayenvioGPS() {
		boolean dentroHorario = false;
		try {
			if (manager == null) {
				checkDatabaseManager();
			}
			ParametrosGpsDao ParGps = null;
			if (manager != null) {
				ParGps = manager.obtenerParametrosGps();
			}

			if (manager != null && ParGps!=null) {
				if (ParGps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana())!=null &&
						ParGps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana())!=null) {
					dentroHorario = Util.validarHoraJornada(ParGps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()),
							ParGps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dentroHorario;
	}

	/**
	 * Cancels the scheduled job with id 1 in the system JobScheduler.
	 */
	private void cancelAlarmManager() {
		Log.d(TAG, "cancelAlarmManager");
		JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
		jobScheduler.cancel(1);

	}

	public void salir(View v) {
		finish();
	}

	/**
	 * Posts the close request. The body is {"ttIcp":[one record]} with seller, company, branch,
	 * scheme, date, device id and current coordinates. The callback decides whether the close is
	 * confirmed locally right away, or waits for the ERP step in FR mode.
	 */
	private void envia_finalizarJornada() {

		actividad = this;
		progressDialog = new ProgressDialog(actividad);
		progressDialog.setMessage("Conectando...");
		progressDialog.show();
		progressDialog.setIndeterminate(true);

		Empresa parametrosUsuario = manager.obtenerEmpresa();

		if (parametrosUsuario == null) {
			return;
		}

		Util.guardarPreferencia("0", "0",mContext);
		Map<String, List<ImeiCodVndVO>> map = new HashMap<String, List<ImeiCodVndVO>>();
		List<ImeiCodVndVO> listacodvendo = new ArrayList<ImeiCodVndVO>();

		ImeiCodVndVO codevo = new ImeiCodVndVO();
		codevo.setC_perso(parametrosUsuario.getCvn());
		codevo.setIdempresa(Integer.valueOf(parametrosUsuario.getCem()));
		codevo.setIdsucur(parametrosUsuario.getSuc());
		codevo.setIdesquema(parametrosUsuario.getIdesquema());
		codevo.setFecha(Util.convertirFecha_DateAString_YYYYMMDD(new Date()));
		codevo.setImei(Util.obtenerImei(getApplicationContext()));
		// The coordinates stay 0 when LocationService has no current fix or throws.
		double lat = 0;
		double lon = 0;
		try {
			LocationService locationService = new LocationService(mContext);
			if (locationService.getCurrentLocation() == null) {

			} else {
				lat = locationService.getCurrentLocation().getLatitude();
				lon = locationService.getCurrentLocation().getLongitude();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		codevo.setLatitud(lat);
		codevo.setLongitud(lon);

		listacodvendo.add(codevo);
		map.put("ttIcp", listacodvendo);
		Gson gson = new Gson();
		String json = gson.toJson(map);

		ConexionPaises cpaises = manager.obtenerConexionesPaises();

		String urlServidor = null;
		if (cpaises != null) {
			urlServidor = cpaises.getServidor_rest();
		} else {
			urlServidor = "http://" + parametrosUsuario.getServidorportal() + ":" + parametrosUsuario.getPuerto();
		}

		progressInterface progressInterface = new PreventaServices(mContext,
				Constantes.timeout_semi_corto,urlServidor)
				.getServicioPreventa().create(progressInterface.class);

		// The map is serialized by Gson and parsed back into a JsonObject, which is the body type
		// the call accepts.
		JsonObject jsonOriginal = (JsonObject) new JsonParser().parse(json.toString());
		Map<String, String> cabecera = new HashMap<>();
		// Fixed headers sent with every close request: JSON accept types and the user and pass
		// fields.
		cabecera.put("Accept", "application/json");
		cabecera.put("Accept-Charset", "utf-8");
		cabecera.put("user", "admin");
		cabecera.put("pass", "API_PASSWORD_PLACEHOLDER");


		try {

			// The service path comes from the inherited parametrosUsuario, while the body comes
			// from the company read at the start of this method.
			Call<String> call = progressInterface.jornada(cabecera,this.parametrosUsuario.getServicioportal(), "vendo_cerrarJornada",
					jsonOriginal);

			Util.guardaLogModoTester("Request: "+call.request().toString(), empresa, mContext);
			Util.guardaLogModoTester("Request Body: "+json, empresa, mContext);

			call.enqueue(new retrofit2.Callback<String>() {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					Util.guardaLogModoTester("onResponse: "+response.body(), empresa, mContext);
					StringBuilder msjerror = new StringBuilder();
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (response.isSuccessful()) {
						String json = response.body();
						if (json != null && !json.equals("")) {
							// The server answer may arrive Java-escaped, and it is unescaped
							// before the ttErr and ttOK arrays are looked up.
							json = StringEscapeUtils.unescapeJava(json);
						}

						JsonArray arrayErrores = Util.procesarJson("ttErr", json);
						// Only the first ttErr entry is shown, and nothing is marked closed.
						if (arrayErrores != null && arrayErrores.isJsonArray() && arrayErrores.size() > 0) {
							ErrorVO error = new ErrorVO();
							error = new Gson().fromJson(arrayErrores.get(0), ErrorVO.class);
							msjerror.append(error.getDescripcion());
							try {
								Util.muestraMensajeError(msjerror, actividad);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							JsonArray array_resultados = Util.procesarJsonOK("ttOK", json);
							if (array_resultados != null && array_resultados.isJsonArray() && array_resultados.size() > 0) {
								// In FR mode a ttOK answer does not close locally. The ERP close
								// does that, and it is sent only when the ERP host and port are
								// both set.
								if (parametrosUsuario != null && parametrosUsuario.getMmv().equals("FR")) {
									try {
										Empresa para = manager.obtenerParametros();
										if (para.getServidorerp() != null && !para.getServidorerp().equals("") && para.getPuertoerp()!=null && !para.getPuertoerp().equals("")) {
											envia_finalizarJornadaERP();
										}
									} catch (Exception ex) {
									}
								} else {
									// Local close: it stores the closing date, the finalized
									// state, workday state 2 and the closing time. It also removes
									// manually created clients and logs every non-deleted header.
									// A failure in any single step is swallowed.
									String fecha_enviada = Util.convertirFecha_DateAString_DDMMYY(new Date());
									Util.guardarPreferencia("KEY_PREVENTA_FECHA_CIERRE", fecha_enviada,
											getApplicationContext());
									Util.guardarPreferencia("KEY_PREVENTA",
											"PREVENTA_FINALIZADA", getApplicationContext());
									parametrosUsuario.setJor(2);
									manager.updateEmpresa(parametrosUsuario);
									Util.guardarPreferencia("KEY_ID_LOCALIDAD_SUGERIDA", "", mContext);
									try{
										manager.borrarClientesCreadoManual();
									}catch (Exception ex){

									}
									try {
										Util.guardarPreferencia("KEY_FECHA_CIERRA_JORNADA", Util.convertirFecha_DateAString_DDMM_HHMMSS(new Date()), getApplicationContext());
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {
										Util.guardaLog("[CERRAR_JORNADA]|=======================================|" + fecha_enviada, mContext);
									} catch (Exception e) {
									}

									try {
										List<Cabecera> cabeceraAll = manager.obtenerCabecerasNoEliminadas(false);
										for (Cabecera cabecera: cabeceraAll) {
											Util.guardaLog("[CABECERA] " + cabecera.toString(), mContext);
										}
									}catch (Exception ex){

									}

									ColorDialog dialog = new ColorDialog(ProgresoDeRuta.this);
									dialog.setTitle(ProgresoDeRuta.this.getResources().getString(R.string.progreso_de_ruta));
									dialog.setContentText(R.string.ruta_cerrada_correctamente_);
									dialog.setPositiveListener(R.string.aceptar, new ColorDialog.OnPositiveListener() {
										@Override
										public void onClick(ColorDialog dialog) {
											dialog.dismiss();
											mostrarAlertConfirmaSalirDeVendo();
										}
									}).show();
								}
							} else {
								// A successful HTTP answer with neither ttErr nor ttOK shows this
								// dialog with an empty message.
								dialogAnimado(3, "Ups!" , "" + msjerror);

							}
						}
						// Runs after every successful HTTP answer, whether it carried errors or
						// OK.
						manager.recrearTablaLlamadasdao();
					} else {
						msjerror.append(getString(R.string.error_conexion_jornada));
						dialogAnimado(3, "Ups!" , "" + msjerror);
					}
					// Outside FR mode the ERP close is also sent after any HTTP answer, successful
					// or not, when the ERP host and port are configured.
					if (parametrosUsuario != null && parametrosUsuario.getMmv().equals("FR")) {

					}
					else {
						try {
							Empresa para = manager.obtenerParametros();
							if (para.getServidorerp() != null && !para.getServidorerp().equals("") && para.getPuertoerp()!=null && !para.getPuertoerp().equals("")) {
								envia_finalizarJornadaERP();
							}
						} catch (Exception ex) {

						}

					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable t) {
					Util.guardaLogModoTester("onFailure: "+t.getMessage(), empresa, mContext);
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					String msjerror = getString(R.string.error_conexion_jornada);
					dialogAnimado(1, "Ups!", ""  + msjerror);
					try {
						Empresa para = manager.obtenerParametros();
						if (para != null && !para.getMmv().equals("FR")) {
							if (para.getServidorerp() != null && !para.getServidorerp().equals("") && para.getPuertoerp()!=null && !para.getPuertoerp().equals("")) {
								envia_finalizarJornadaERP();
							}
						}
					} catch (Exception ex) {
					}

				}
			});
		} catch (Exception ex) {
			// Thrown while creating or logging the call; reported with the same connection
			// message.
			dialogAnimado(3, "Ups!", getString(R.string.error_conexion_jornada));
		}


	}
	/**
	 * muestro el alert que confirma la salida de la aplicación
	 */
	private void mostrarAlertConfirmaSalirDeVendo() {
		// Asks whether to leave the app. On accept it writes a GPS record with state "APAGADO",
		// zero coordinates and the company and seller codes. It then stops the location service,
		// finishes all activities and kills the process. Unlike cerrarApp, it does not wait for a
		// running backup.
		try {
			AlertDialog.Builder dialog;
			dialog = new AlertDialog.Builder(actividad).setMessage(R.string.cerrar_vendo)
					.setPositiveButton(mContext.getString(R.string.aceptar),
							(di, which) -> {
								di.dismiss();

								Util.guardarPreferencia("TIEMPO_RECUPERO_POS", "", mContext);
								try {
									// Returning here skips stopping the service and killing the
									// process, so with no manager the dialog only dismisses.
									if (manager == null) return;

									String cli = "0";
									int cem   = 0;
									int cvn   = 0;

									try {
										Empresa emp = manager.obtenerEmpresa();
										// A blank or null company code becomes "0", which parses
										// to 0. For example, "15" gives cem 15.
										cli = (emp.getCem() != null && !emp.getCem().isEmpty())
												? emp.getCem() : "0";
										cem = Integer.parseInt(cli);
										cvn = emp.getCvn();
									} catch (Exception e) {
										e.printStackTrace();
									}

									String fecha = Util.convertirFecha_DateAString_2DDMMYY(new Date());
									String imei  = Util.obtenerImei(mContext);

									LocationDao locationDao = new LocationDao(
											imei,
											0.0,
											0.0,
											fecha,
											0F,
											"GPS",
											"APAGADO",
											"0",
											0F,
											0,
											0F,
											0F,
											null,
											0,
											0,
											cem,
											cvn
									);
									manager.crearLocationDao(locationDao);
								} catch (Exception e2) { }

								try {
									// Detengo el servicio de ubicación
									Intent mServiceIntent = new Intent(mContext, LocationService.class);
									Util.guardaLog("Forzó detención desde información", mContext);
									mContext.stopService(mServiceIntent);
									try { Thread.sleep(500); } catch (Exception e) {}
									actividad.finishAffinity();
								} catch (Exception e1) { }
								try {
									android.os.Process.killProcess(android.os.Process.myPid());
								} catch (Exception Ex) { }
							});

			dialog.create().show();

		}catch(Exception e){
			// If the dialog cannot be built, the app returns to the client screen instead of
			// exiting.
			finish();
			Intent enviomail = new Intent(getApplicationContext(), chess.vendo.view.cliente.activities.Cliente.class);
			enviomail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(enviomail);

		}
	}

	/**
	 * muestro el alert si realiza el envio de la info al server
	 *
	 */
	private void mostrarAlertRealizandoEnvionInfoAlServerNecesaria() {
		// Shown while the backup is still sending. Retry re-checks isEnviandoBD and either shows
		// itself again or exits through cerrarApp. Cancel goes back to the client screen without
		// exiting.
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(actividad)
					.setMessage(R.string.enviando_info_al_server)
					.setPositiveButton(mContext.getString(R.string.volver_a_intentar),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									if (isEnviandoBD) {
										mostrarAlertRealizandoEnvionInfoAlServerNecesaria();
									} else {
										cerrarApp();
									}
								}
							})
					.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							finish();
							Intent enviomail = new Intent(getApplicationContext(), chess.vendo.view.cliente.activities.Cliente.class);
							enviomail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(enviomail);
						}});

			dialog.create().show();

		}catch(Exception e){
			finish();
			Intent enviomail = new Intent(getApplicationContext(), chess.vendo.view.cliente.activities.Cliente.class);
			enviomail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(enviomail);

		}
	}

	/**
	 * Sends the close to the ERP endpoint as a call with fixed arguments. Only in FR mode does the
	 * answer change anything. There, ttOK closes the workday locally and runs the stock check for
	 * FR, and any other body shows an error with that body appended.
	 */
	private void envia_finalizarJornadaERP() {
		try {
			resultERP = "";
			Empresa para = manager.obtenerParametros();
			String brn = String.valueOf(para.getSuc());
			// The box number is the seller code minus branch times 1000. For example, seller 12005
			// in branch 12 gives 5.
			int idcaja = (para.getCvn() - (para.getSuc() * 1000));
			String Suc = String.valueOf(para.getCem());
			String Imei = Util.obtenerImei(getApplicationContext());

			// The host and port are trimmed, because surrounding spaces would break the URL.
			String URL = "http://" + para.getServidorerp().trim() + ":" + para.getPuertoerp().trim();
			String Parametro = para.getServicioerp();

			PreventaServices logueoServices = new PreventaServices(
					getApplicationContext(),
					Constantes.timeout_mediano,URL);

			progressInterface progressInterface = logueoServices.getServicioPreventa()
					.create(progressInterface.class);

			Call<String> call = progressInterface.comunicarPreventa("saa", "2.1",
					"envcierre.p", Imei, brn, String.valueOf(idcaja), " ",
					Util.getVersionName(), Parametro, " ", " ");

			Util.guardaLogModoTester("Request: "+call.request().toString(), para, mContext);
			Util.guardaLogModoTester("Request Body: ---", para, mContext);

			call.enqueue(new retrofit2.Callback<String>() {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					Util.guardaLogModoTester("onResponse: "+response.body(), para, mContext);
					if (response.isSuccessful()) {
						String res = response.body();
						resultERP = res;
						// Outside FR mode, a successful ERP answer is only stored in resultERP and
						// nothing is shown.
						if (para != null && para.getMmv().equals("FR")) {
							if (resultERP.contains("ttOK")) {
								String fecha_enviada = Util.convertirFecha_DateAString_DDMMYY(new Date());
								Util.guardarPreferencia("KEY_PREVENTA_FECHA_CIERRE", fecha_enviada,
										getApplicationContext());
								Util.guardarPreferencia("KEY_PREVENTA", "PREVENTA_FINALIZADA",
										getApplicationContext());
								para.setJor(2);
								manager.updateEmpresa(para);
								try {
									Util.guardarPreferencia("KEY_FECHA_CIERRA_JORNADA", Util.convertirFecha_DateAString_DDMM_HHMMSS(new Date()), getApplicationContext());
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									Util.guardaLog("[CERRAR_JORNADA]|=======================================|" + fecha_enviada, mContext);
								} catch (Exception e) {
								}

								try {
									List<Cabecera> cabeceraAll = manager.obtenerCabecerasNoEliminadas(false);
									for (Cabecera cabecera: cabeceraAll) {
										Util.guardaLog("[CABECERA] " + cabecera.toString(), mContext);
									}
								}catch (Exception ex){

								}

								Util.guardaLog("CONTROL STOCK EN CIERRE DE JORNADA INICIO EN PANTALLA PROGRESO DE RUTA", mContext);

								if (manager != null) {
									Empresa empresaData = manager.obtenerEmpresa();
									if (empresaData != null) {
										try {
											int sucursal = empresaData.getSuc();
											int numero_caja = empresaData.getCvn();
											String idEmpresa = empresaData.getCem();
											// Arguments for the FR stock check, in order: branch,
											// seller code, an empty string and the company id.
											String[] parametros = new String[]{String.valueOf(sucursal), String.valueOf(numero_caja), "", idEmpresa};
											ProcesoValicacionStockParaFR(parametros, new CallbackSincroGeneral() {
												@Override
												public void onSuccess(boolean ok, String logOnlineSincro) {
													try {
														mostrarDialogoCierreExitoso();
														Util.guardaLog("CONTROL STOCK EN CIERRE DE JORNADA FIN EN PANTALLA PROGRESO DE RUTA SUCCESS", mContext);

														// A non-empty difference list is reported through
														// task_envioLogOnline, which in turn starts the
														// database backup when the log call gets a body
														// back.
														if(!logOnlineSincro.equals("")){
															new task_envioLogOnline(logOnlineSincro).execute();
														}

														Log.d(TAG, "ProcesoValicacionStockParaFR->onSuccess");
													} catch (Exception e2) {
														e2.printStackTrace();
													}
												}

												@Override
												public void onError(Throwable throwable) {
													// The ERP has already accepted the close, so a
													// failed stock check still shows the success dialog
													// and the failure is only logged.
													try {
														mostrarDialogoCierreExitoso();
														Util.guardaLog("CONTROL STOCK EN CIERRE DE JORNADA FIN EN PANTALLA PROGRESO DE RUTA ERROR", mContext);
														Log.d(TAG, "ProcesoValicacionStockParaFR->onError" + throwable.getMessage());
													}catch (Exception ex){
														ex.printStackTrace();
													}

												}
											});
										} catch (Exception e) {
											Log.e(TAG, e.getMessage());
											mostrarDialogoCierreExitoso();
										}
									}
								} else {
									mostrarDialogoCierreExitoso();
								}
							} else {
								String msjerror = getString(R.string.error_conexion_jornada);
								msjerror += resultERP;
								dialogAnimado(1, "Ups!" , "" + msjerror);
							}
						}
					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable t) {
					Util.guardaLogModoTester("onFailure: "+t.getMessage(), para, mContext);
					String msjerror = getString(R.string.error_conexion_jornada);
					dialogAnimado(1, "Ups!" , "" + msjerror);
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Confirms the close, then asks to leave the app. If the backup is still running, the waiting
	 * dialog comes first; otherwise cerrarApp exits.
	 */
	private void mostrarDialogoCierreExitoso() {
		ColorDialog dialog = new ColorDialog(ProgresoDeRuta.this);
		dialog.setTitle(ProgresoDeRuta.this.getResources().getString(R.string.progreso_de_ruta));
		dialog.setContentText(R.string.ruta_cerrada_correctamente_);
		dialog.setPositiveListener(R.string.aceptar, new ColorDialog.OnPositiveListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();

				try {
					AlertDialog.Builder builder;
					builder = new AlertDialog.Builder(actividad).setMessage(R.string.cerrar_vendo)
							.setPositiveButton(mContext.getString(R.string.aceptar),
									(di, which) -> {
										di.dismiss();
										if(isEnviandoBD){
											mostrarAlertRealizandoEnvionInfoAlServerNecesaria();
										}else{
											cerrarApp();
										}
									});

					builder.create().show();

				}catch(Exception e){
					finish();
					Intent enviomail = new Intent(getApplicationContext(), chess.vendo.view.cliente.activities.Cliente.class);
					enviomail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(enviomail);

				}

			}
		}).show();
	}

	/**
	 * Exits the app. It clears the recovery preference, writes the "APAGADO" GPS record, stops the
	 * location service, pauses 500 ms, finishes every activity and kills the process. With a null
	 * manager it returns before any of the stopping steps.
	 */
	private void cerrarApp(){

		Util.guardarPreferencia("TIEMPO_RECUPERO_POS", "", mContext);
		try {
			if (manager == null) return;

			String cli = "0";
			int cem   = 0;
			int cvn   = 0;

			try {
				Empresa emp = manager.obtenerEmpresa();
				cli = (emp.getCem() != null && !emp.getCem().isEmpty())
						? emp.getCem() : "0";
				cem = Integer.parseInt(cli);
				cvn = emp.getCvn();
			} catch (Exception e) {
				e.printStackTrace();
			}

			String fecha = Util.convertirFecha_DateAString_2DDMMYY(new Date());
			String imei  = Util.obtenerImei(mContext);

			LocationDao locationDao = new LocationDao(
					imei,
					0.0,
					0.0,
					fecha,
					0F,
					"GPS",
					"APAGADO",
					"0",
					0F,
					0,
					0F,
					0F,
					null,
					0,
					0,
					cem,
					cvn
			);
			manager.crearLocationDao(locationDao);
		} catch (Exception e2) { }

		try {
			// Detengo el servicio de ubicación
			Intent mServiceIntent = new Intent(mContext, LocationService.class);
			Util.guardaLog("Forzó detención desde información", mContext);
			mContext.stopService(mServiceIntent);
			// The pause sits between stopService and finishAffinity. Interruptions are ignored.
			try { Thread.sleep(500); } catch (Exception e) {}
			actividad.finishAffinity();
		} catch (Exception e1) { }
		try {
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception Ex) { }

	}

	/**
	 * One-button informational dialog that only dismisses itself.
	 */
	public void dialog(final String titulo, final String mensaje) {
		ColorDialog dialog = new ColorDialog(this);
		dialog.setTitle(titulo);
		dialog.setContentText(mensaje);

		dialog.setPositiveListener(getString(R.string.si_seguro), new ColorDialog.OnPositiveListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Dismisses the dialog only if it exists and is showing, and swallows any dismissal error.
	 */
	private void cerrarPDialog(ProgressDialog spdialog) {
		if (spdialog != null) {
			if (spdialog.isShowing()) {
				try {
					spdialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Counts what still needs sending: non-deleted headers that are not the last operation, plus
	 * non-deleted no-purchase records, in status 1 or 3. For example, two pending headers, one
	 * failed header and one pending record give 4.
	 */
	private void obtieneResumenNovedadesPorEnviarYConError() {
		List<Cabecera> lista = manager.obtenerTodasCabeceras();
		List<NoCompraCliente> listaMotivosNC = manager.obtenerNoCompraClientePendientesDeEnvioYEnviados();

		cuentaNovedadesXEnviar = 0;

		if ((lista.size() > 0) || (listaMotivosNC.size() > 0)) {

			for (Cabecera cabecera : lista) {
				if (cabecera.getEliminado() == 1 || cabecera.esUltimaOperacion) {
					continue;
				}
				if ((cabecera.getStatus() == 3)
						|| (cabecera.getStatus() == 1)) {
					cuentaNovedadesXEnviar++;
				}
			}

			for (NoCompraCliente motivos : listaMotivosNC) {
				if (motivos.getEliminado() == 1) {
					continue;
				}
				if ((motivos.getStatus() == 3)
						|| (motivos.getStatus() == 1)) {

					cuentaNovedadesXEnviar++;
				}
			}
		}
	}

	/**
	 * All counter animations run for 700 ms.
	 */
	private void animar(ObjectAnimator animator) {
		animator.setDuration(700);
		animator.start();
	}

	/**
	 * metodo donde muestro los resultados de stocks pedidos motivos de no compra.
	 */
	private void actualiza_datos_titular_activity() {
		// Reloads every list from the database and recomputes the header figures. Credit
		// documents, whose statistics mark is "-", are subtracted from packages, units, amount,
		// measure units and the buyer count. Each call replaces the motive adapter, so the
		// no-purchase dialog uses the motives read here.
		listaPedidos = new ArrayList<>();
		listaPedidos = manager.obtenerCabecerasNoEliminadas(false);
		listaMNC = manager.obtenerNoCompraClientePendientesDeEnvioYEnviados();
		idDiaVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", getApplicationContext());
		listaCliente = manager.obtenerClientesXDiaVisita(idDiaVisita);
		listMotivos = manager.obtenerTodosMotivoNoCompra();
		listCensos  = manager.obtenerCensoClienteDaoCompletadosNoEnviados();
		List<NegocioDao> list_dias = new ArrayList<>();
		customAdapter = new CustomAdapterMotivo(getApplicationContext(), listMotivos);
		int clientes_PB = 0, clientes_EC = 0;
		double bultostotal = 0;
		double unitotal = 0;
		float impotaltotal = 0;
		double umtotal = 0;
		listaPedidos_filtrandoPendientesConError=new ArrayList<>();
		List<String> listaClientes = new ArrayList<>();

		tv_cc_valor = (TextView) findViewById(R.id.tv_cc_valor);
		// The buyer count shown on the card comes straight from a database query, not from the
		// loop below.
		String cc_valor = manager.obtenerCantidadClientesConCompra(false);
		tv_cc_valor.setText(cc_valor);

		if(listaPedidos!=null || listaMNC!=null) {
			Empresa e;
			try {
				for (Cabecera p : listaPedidos) {

					if (p.getEliminado() == 1) {
						continue;
					}

					boolean isCreditosCliente = false;
					if (p.getComprobante() != null && p.getComprobante().getEstadisticas() != null &&
							p.getComprobante().getEstadisticas().equals("-")) {
						isCreditosCliente = true;
					}

					// Only headers in status 1 or 3 are collected. Status 2 headers still add to
					// the totals.
					if ((p.getStatus() == 3)
							|| (p.getStatus() == 1))

						listaPedidos_filtrandoPendientesConError.add(p);

					//
					// VALIDO SI TIENEN MAS DE UN PEDIDO EN EL MISMO CLIENTE
					// y CUENTO solo CLIENTE DISTNTOS
					//
					boolean esta = false;
					// listaClientes keeps each client once. For example, two orders for client A
					// and one for B give 2 distinct clients.
					for (int i = 0; i < listaClientes.size(); i++) {
						if (listaClientes.get(i).equals(p.getCli())) {
							esta = true;
						}
					}

					if (esta == false) {
						listaClientes.add(p.getCli());
					}

					clienteFueraRuta = manager.obtenerClientexCli(p.getCli());

					if(clienteFueraRuta != null && clienteFueraRuta.getVis()!=null){
						int fueraRuta = clienteFueraRuta.getVis().indexOf(idDiaVisita);
					}
					// The query returns packages and units for one header as strings, with the
					// decimal mode taken from the static empresa.
					String retorno[] = manager.obtenerTotalBultosYUnidadesPorIdCabecera(p.getId(), empresa.isTotalizarEnDecimales());
					if (retorno.length > 0) {
						if(!isCreditosCliente){
							bultostotal+=Double.valueOf(retorno[0]).doubleValue();
							unitotal+=Double.valueOf(retorno[1]).doubleValue();
						}else{
							bultostotal-=Double.valueOf(retorno[0]).doubleValue();
							unitotal-=Double.valueOf(retorno[1]).doubleValue();
						}
					}

					List<LineaPedido> lista_lineas = null;
					lista_lineas = manager.obtenerLineaPedidoPorIdCabecera(p.getId());
					if (lista_lineas != null) {
						if(isCreditosCliente){
							for (LineaPedido l : lista_lineas) {
								impotaltotal -=(l.getTotalLinea());
							}

							// clientes_PB counts headers, not clients. For example, an order and a
							// credit for the same client give +1-1 = 0.
							clientes_PB--;
						}else {
							for (LineaPedido l : lista_lineas) {
								impotaltotal += (l.getTotalLinea());
							}

							clientes_PB++;
						}
					}

					if(!isCreditosCliente){
						umtotal +=(manager.obtenerTotalUMPorIdCabecera(p.getId()));
					}else{
						umtotal -=(manager.obtenerTotalUMPorIdCabecera(p.getId()));
					}
				}

				// Each non-deleted no-purchase record adds one to the count shown after the slash.
				// Those in status 1 or 3 also become synthetic headers in the filtered list.
				for (NoCompraCliente nouc : listaMNC) {

					try {
						if (nouc.getEliminado() == 1) {
							continue;
						}
						Cabecera p = new Cabecera();
						p.setCli(nouc.getCli());
						p.setComprobante(null);
						p.setCodigoMotivoNV(nouc.getId());
						p.setMsj(nouc.getMsj());
						p.setStatus(nouc.getStatus());

						clientes_EC++;

						try {
							if ((nouc.getStatus() == 3)
									|| (nouc.getStatus() == 1)) {
								listaPedidos_filtrandoPendientesConError.add(p);
							}
						}catch (Exception ex){
							ex.printStackTrace();
						}



					} catch (Exception ex) {
						ex.printStackTrace();
					}

					clienteFueraRuta = manager.obtenerClientexCli(nouc.getCli());

					if (clienteFueraRuta != null && clienteFueraRuta.getVis() != null) {
						int fueraRuta = clienteFueraRuta.getVis().indexOf(idDiaVisita);
					}
				}

				// Clientes que tienen registro censo, se muestran en Progreso
				// de ruta,
				// como un motivo de no compra.
				try {
					// Completed but unsent censuses only enter the filtered list. They do not
					// change any count on the cards.
					if (listCensos != null) {
						for (CensoClienteDao censos : listCensos) {
							try {
								Cabecera p = new Cabecera();
								p.setCli(censos.getIdcliente());
								p.setComprobante(null);
								p.setCodigoCensoCli(censos.getIdcenso());
								p.setMsj(censos.getMsj());
								p.setStatus(censos.getStatus());

								try {
									if ((censos.getStatus() == 3)
											|| (censos.getStatus() == 1)) {
										listaPedidos_filtrandoPendientesConError.add(p);
									}
								}catch (Exception ex){
									ex.printStackTrace();
								}



							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}catch (Exception Ex){
					Ex.printStackTrace();
				}

				StringBuilder pedidovspdv_valor = new StringBuilder();
				StringBuilder pedidovspdv = new StringBuilder();

				try {
					// Shows orders against no-purchase records. For example, 5 buyers and 2
					// reasons display as 5/2.
					pedidovspdv_valor.append("<font color=\"#9d29b2\">").append("" + clientes_PB).append("</font><font color=\"#393E52\">").append("/" + clientes_EC).append("</font>");
					pedidovspdv.append("<font color=\"#9d29b2\">").append("Compradores").append("<BR>").append("</font><font color=\"#393E52\">").append("Vs Motivos de no Vta.").append("</font>");

					Spanned title_pedidovspdv = Html.fromHtml(pedidovspdv_valor.toString());
					Spanned desc_pedidovspdv = Html.fromHtml(pedidovspdv.toString());

					tv_pedidovspdv_titulo.setText(title_pedidovspdv);
					tv_pedidovspdv_titulo_desc.setText(desc_pedidovspdv);

				} catch (Exception ex) {
					ex.printStackTrace();
					Util.guardaLog(" ProgresoDeRuta | actualiza_datos_titular_activity ->pedidovspdv| "+ex.getMessage(), getApplicationContext(), false);
				}

				StringBuilder visitapdvvstarget_valor = new StringBuilder();
				StringBuilder visitapdv = new StringBuilder();
				try {
					// Visited points are distinct order clients plus no-purchase records, over the
					// target of the day's clients. For example, 3 clients and 2 reasons out of 20
					// display as 5/20.
					String parte1 = ""+(listaClientes.size() + clientes_EC);
					String parte2 = "/" + listaCliente.size();

					visitapdv.append("<font color=\"#9d29b2\">").append("Movimientos en PDV").append("<BR>").append("</font><font color=\"#393E52\">").append("Vs Target").append("</font>");
					visitapdvvstarget_valor = new StringBuilder("<font color=\"#9d29b2\">" + parte1 + "</font><font color=\"#393E52\">" + parte2 + "</font>");

					Spanned title_visitapdvvstarget = Html.fromHtml(visitapdvvstarget_valor.toString());
					Spanned desc_visitapdvvstarget = Html.fromHtml(visitapdv.toString());
					tv_visitapdvvstarget_title.setText(title_visitapdvvstarget);
					tv_visitapdvvstarget_desc.setText(desc_visitapdvvstarget);

				} catch (Exception ex) {
					ex.printStackTrace();
					Util.guardaLog(" ProgresoDeRuta | actualiza_datos_titular_activity ->_visitapdvvstarget| | "+ex.getMessage(), getApplicationContext(), false);
				}

				// The company is reloaded here and drives the number and currency formatting
				// below. If anything above throws, the method returns before formatting.
				e = manager.obtenerEmpresa();
			} catch (Exception ex) {
				Util.guardaLog(" ProgresoDeRuta | actualiza_datos_titular_activity | "+ex.getMessage(), getApplicationContext(), false);
				return;
			}

			try {
				boolean isTotalizarEnDecimales = e.isTotalizarEnDecimales();//indica si se totalizan los bultos y unidades en decimales o no.

				if (!isTotalizarEnDecimales) {
					// Without decimals, the digits after the dot are dropped, not rounded. For
					// example, 12.75 packages shows "12 Bultos".
					String []numero=String.valueOf(bultostotal).split("\\.");
					String Bultos=numero[0];
					tv_bultos_titulo.setText(Bultos + " Bultos");

					String []numeroUnidades=String.valueOf(unitotal).split("\\.");
					String Unidades_s=numeroUnidades[0];
					tv_Unidades_titulo.setVisibility(View.VISIBLE);
					tv_Unidades_titulo.setText(Unidades_s + " Unidades");
				} else {
					// With decimals, two places are shown. Values over 100 use text size 15 so the
					// wider number fits, otherwise 18. Units are hidden in this mode.
					String Bultos_String = String.format("%.2f", bultostotal);
					tv_bultos_titulo.setText(Bultos_String + " Bultos");

					if (bultostotal > 100) {
						tv_bultos_titulo.setTextSize(15);

					} else {
						tv_bultos_titulo.setTextSize(18);
					}

					tv_Unidades_titulo.setVisibility(View.INVISIBLE);

				}


			} catch (Exception ex) {
			}

			try {
				StringBuilder StringCreditos = new StringBuilder();

				// The company currency symbol is used, or "$" when it is empty. The amount is
				// rounded to two decimals and then formatted to the company's decimal setting.
				StringCreditos = new StringBuilder().append((e != null && e.getMon() != null &&
						!e.getMon().equals("") == true ? e.getMon() : "$")).append(
						Util.formatoNumeroSegunParametroCantDecimalesMoneda(
								String.valueOf(Util.redondear2Decimales_RetornaString(impotaltotal)),manager));
				tv_peso.setText(StringCreditos.toString());

				if (e != null && e.getUnidadmedida() != null) {

					StringBuilder texto = new StringBuilder(e.getUnidadmedida());

					tv_um_title.setText(texto.toString());

					// The measure-unit total goes through float before being rounded to two
					// decimals.
					float umtotal_decimal = Float.parseFloat(String.valueOf(umtotal));

					String valor_redondeado = String.valueOf(Util.redondear2DecimalSiempre(umtotal_decimal));

					tv_um_valor.setText(valor_redondeado);
				}

			} catch (Exception ex) {
				Util.guardaLog(" ProgresoDeRuta | actualiza_datos_titular_activity | "+ex.getMessage(), getApplicationContext(), false);
			}
		}

	}

	/**
	 * Refreshes the totals and the three counters every time the screen returns, then registers
	 * the receiver for the "chess.vendo" action. It is registered as not exported, so only in-app
	 * broadcasts, like the one sent with setPackage, reach it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		checkDatabaseManager();
		try {

			actualiza_datos_titular_activity();

			actualizarIndicadores();

		}catch (Exception e){

		}

		try {
			if (broadcastReceiver != null) {
				registerReceiver(broadcastReceiver, new IntentFilter("chess.vendo"), RECEIVER_NOT_EXPORTED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Computes three counts, each as a sum of several queries. Each count has its own try, so a
	 * failing query leaves only that count at 0. The larger problem then takes the first donut,
	 * along with a matching title. Each donut's tag holds its status code: 1 pending, 3 errors, 2
	 * sent.
	 */
	private void actualizarIndicadores() {

		checkDatabaseManager();

		int pendientes_ = 0, errores_ = 0, enviados_ = 0;

		try {
			try {

				// Pending is the sum of status 1 headers, pending or initial no-purchase records,
				// clients in error or pending, and unsent collection details.
				pendientes_ = manager.obtenerTodasCabeceras(1, false).size() +
						manager.obtenerNoCompraClientePendientesDeEnvioOInicialNoEliminado().size() +
						manager.obtenerClientesConErrorOPendiente().size() + manager.obtenerTodosDetCobNoEnviadas().size();

			}catch (Exception e){
				Util.guardaLog(TAG+" |  indicador->pendientes  | "+e.getMessage(), getApplicationContext(), false);
				e.printStackTrace();
			}

			try {

				errores_    = manager.obtenerTodasCabeceras(3, false).size() +
						manager.obtenerNoCompraClienteConErrorNoEliminado().size() +
						manager.obtenerContactoConError().size();

			}catch(Exception e){
				Util.guardaLog(TAG+" |  indicador->errores  | "+e.getMessage(), getApplicationContext(), false);
				e.printStackTrace();
			}

			try{
				enviados_ = manager.obtenerTodasCabeceras(2, false).size() +
						manager.obtenerNoCompraClienteEnviadas().size() +
						manager.obtenerContactoEnviado().size();
			}catch(Exception e){
				Util.guardaLog(TAG+" | indicador->enviados | "+e.getMessage(), getApplicationContext(), false);
				e.printStackTrace();
			}
		} catch (Exception e) {
			Util.guardaLog(TAG + " | " + e.getMessage(), getApplicationContext(), false);
		}

		try {

			// Persona
			UsuarioDao usuario = manager.obtenerUsuario();

			// Empresa/Parametros
			parametrosUsuario = manager.obtenerEmpresa();

			String nombre = "";

			try {
				// Keeps the first word of the name, with its first letter capitalized. For
				// example, "JUAN PEREZ" becomes "Juan". A name without a space makes substring
				// throw, and the whole capitalized name is used instead.
				nombre = WordUtils.capitalize(
						usuario.getNombre().toLowerCase()).substring(0, usuario.getNombre().indexOf(" "));
			} catch (Exception ex) {
				nombre = WordUtils.capitalize(usuario.getNombre().toLowerCase());
			}

			String textoPrimerIndicador = "Pendientes",
					textoSegundoIndicador = "A solucionar",
					textoTercerIndicador = "Enviados";

			int colorPrimerIndicador, colorSegundoIndicador, colorTercerIndicador,
					valorPrimerIndicador, valorSegundoIndicador, valorTercerIndicador,
					tagPrimerIndicador, tagSegundoIndicador, tagTercerIndicador;

			// Pending over errors puts pending first. For example, 4 pending and 1 error.
			if ((pendientes_) > (errores_)) {

				tv_textoTituloProgreso.setText("¡Vas muy bien " + nombre + "!");
				tv_textoSubTituloProgreso.setText("Tenés movimientos pendientes de envio.");
				colorPrimerIndicador = getResources().getColor(chess.vendo.R.color.color_pendiente);
				colorSegundoIndicador = getResources().getColor(chess.vendo.R.color.colorPrimary);
				colorTercerIndicador = getResources().getColor(chess.vendo.R.color.color_boton_verde);

				valorPrimerIndicador = pendientes_;
				valorSegundoIndicador = errores_;
				valorTercerIndicador = enviados_;

				textoPrimerIndicador = "Pendientes";
				textoSegundoIndicador = "A solucionar";
				textoTercerIndicador = "Enviados";

				tagPrimerIndicador = 1;
				tagSegundoIndicador = 3;
				tagTercerIndicador = 2;

			} else if (errores_ >= pendientes_ && errores_ != 0) {

				tv_textoTituloProgreso.setText("¡Algo anda mal " + nombre + "!");
				tv_textoSubTituloProgreso.setText("Tenés errores al enviar tus movimientos.");

				colorPrimerIndicador = getResources().getColor(chess.vendo.R.color.colorPrimary);
				colorSegundoIndicador = getResources().getColor(chess.vendo.R.color.color_pendiente);
				colorTercerIndicador = getResources().getColor(chess.vendo.R.color.color_boton_verde);

				valorPrimerIndicador = errores_;
				valorSegundoIndicador = pendientes_;
				valorTercerIndicador = enviados_;

				textoPrimerIndicador = "A solucionar";
				textoSegundoIndicador = "Pendientes";
				textoTercerIndicador = "Enviados";

				tagPrimerIndicador = 3;
				tagSegundoIndicador = 1;
				tagTercerIndicador = 2;

			} else {
				tv_textoTituloProgreso.setText("¡Excelente " + nombre + ",\ntodo va muy bien!");
				tv_textoSubTituloProgreso.setText("Todos tus movimientos fueron enviados.");

				colorPrimerIndicador = getResources().getColor(chess.vendo.R.color.color_boton_verde);
				colorSegundoIndicador = getResources().getColor(chess.vendo.R.color.color_pendiente);
				colorTercerIndicador = getResources().getColor(chess.vendo.R.color.colorPrimary);

				valorPrimerIndicador = enviados_;
				valorSegundoIndicador = pendientes_;
				valorTercerIndicador = errores_;

				textoPrimerIndicador = "Enviados";
				textoSegundoIndicador = "Pendientes";
				textoTercerIndicador = "A solucionar";

				tagPrimerIndicador = 2;
				tagSegundoIndicador = 1;
				tagTercerIndicador = 3;
			}

			// The workday state overrides only the title texts. State 2 always shows the closed
			// message. States 1 and 0 change the text only when all three counts are zero.
			if (parametrosUsuario != null && parametrosUsuario.getJor() == 2) {

				tv_textoTituloProgreso.setText("¡Buen trabajo, " + nombre + "!");
				tv_textoSubTituloProgreso.setText("La jornada se encuentra cerrada.");

			} else if (parametrosUsuario.getJor() == 1) {// jornada iniciada

				if (pendientes_ == 0 && errores_ == 0 && enviados_ == 0) {

					tv_textoTituloProgreso.setText("¡Bienvenido, " + nombre + "!");
					tv_textoSubTituloProgreso.setText("La jornada se encuentra iniciada.");

				}

			} else if (parametrosUsuario.getJor() == 0) {// jornada no iniciada
				if (pendientes_ == 0 && errores_ == 0 && enviados_ == 0) {

					tv_textoTituloProgreso.setText("¡Bienvenido, " + nombre + "!");
					tv_textoSubTituloProgreso.setText(" ");

				}
			}

			donutProgress_val1.setText(String.valueOf(valorPrimerIndicador));
			donutProgress_val1.setUnfinishedStrokeColor(colorPrimerIndicador);
			donutProgress_val1.setTextColor(colorPrimerIndicador);
			donutProgress_val1.setTag(tagPrimerIndicador);
			// Three-digit values (over 99) use a smaller text size so they fit inside the ring.
			if (valorPrimerIndicador > 99) {
				donutProgress_val1.setTextSize(70);
			} else {
				donutProgress_val1.setTextSize(75);
			}

			tv_donutProgress1.setText(textoPrimerIndicador);
			tv_donutProgress1.setTextColor(colorPrimerIndicador);

			donutProgress_val2.setText(String.valueOf(valorSegundoIndicador));

			if (valorSegundoIndicador > 99) {
				donutProgress_val2.setTextSize(70);
			} else {
				donutProgress_val2.setTextSize(75);
			}
			donutProgress_val2.setUnfinishedStrokeColor(colorSegundoIndicador);
			donutProgress_val2.setTextColor(colorSegundoIndicador);
			donutProgress_val2.setTag(tagSegundoIndicador);

			tv_donutProgress2.setText(textoSegundoIndicador);
			tv_donutProgress2.setTextColor(colorSegundoIndicador);

			donutProgress_val3.setText(String.valueOf(valorTercerIndicador));
			donutProgress_val3.setUnfinishedStrokeColor(colorTercerIndicador);
			donutProgress_val3.setTextColor(colorTercerIndicador);
			donutProgress_val3.setTag(tagTercerIndicador);
			tv_donutProgress3.setText(textoTercerIndicador);
			tv_donutProgress3.setTextColor(colorTercerIndicador);

			if (valorTercerIndicador > 99) {
				donutProgress_val3.setTextSize(70);
			} else {
				donutProgress_val3.setTextSize(75);
			}

		}catch (Exception e){
			e.printStackTrace();
		}


	}

	/**
	 * Builds one objective per business unit with its hectolitre target. It adds the hectolitres
	 * of every pending or sent header, skipping deleted headers and the last operation. Then it
	 * fills the first three donuts with progress capped at 100%. For example, 30 of 120 hl gives
	 * 25.
	 */
	private void calculaObjetivosVenta() {

		try {
			listaObjetivos = new ArrayList<ObjetivoVentaDao>();

			for (NegocioDao dao : listaUnidadesNeg) {
				ObjetivoVentaDao negocio = new ObjetivoVentaDao(dao.getNegocio());
				negocio.setAbreviatura(dao.getAbreviatura());
				negocio.setDescripcion(dao.getDescripcion());
				negocio.setHectoOjb(manager.obtenerObjetivoVentaPorNegocioId(dao.getNegocio()));

				listaObjetivos.add(negocio);
			}

			List<Cabecera> pedidosPendiente = manager.obtenerCabeceraPendientesDeEnvioYEnviados();

			// Si no hay Tipo de Negocio, retorna
			if ((listaUnidadesNeg == null) || (listaUnidadesNeg.size() == 0)) {
				return;
			}

			for (Cabecera pedido : pedidosPendiente) {

				if (pedido.getEliminado() == 1) {
					continue;
				}
				// La última operación de diaria no se contabiliza en los objetivos del
				// negocio.
				if (pedido.esUltimaOperacion) {
					continue;
				}

				listaHectolitrosDelPedido = manager
						.obtenerHectolitrosPorPedido(manager.obtenerLineaPedidoPorIdCabecera(pedido.getId()));

				// Each header's hectolitres are added to an objective from the first article with
				// the same business unit only, because of the break.
				for (ObjetivoVentaDao objetivo : listaObjetivos) {

					for (ObjetivoVentaDao articulo : listaHectolitrosDelPedido) {

						if (articulo.getNegocio().equals(objetivo.getNegocio())) {
							float sumHectAcum = objetivo.getHectoacum() + articulo.getHectoacum();
							objetivo.setHectoacum(sumHectAcum);
							break;
						}
					}
				}
			}

			if (listaObjetivos != null) {

				// Units without a positive target show their description and the no-objective
				// label instead of a percentage.
				if ((listaObjetivos.get(0) != null) && (listaObjetivos.get(0).getHectoOjb() > 0)) {

					ObjetivoVentaDao objetivo = listaObjetivos.get(0);
					String objetivosHectos;

					float valorPorcentaje = (objetivo.getHectoacum() / objetivo.getHectoOjb()) * 100f;
					if (valorPorcentaje > 100f) {
						valorPorcentaje = 100f;
					}

					donutProgress_val1.setProgress((int) valorPorcentaje);

					objetivosHectos = Util.redondear2DecimalSiempre(objetivo.getHectoacum()) + "/"
							+ Util.redondear2DecimalSiempre(objetivo.getHectoOjb()) + "hl";

					tv_donutProgress1.setText(objetivo.getDescripcion());

					System.out.println(objetivo.getAbreviatura() + objetivosHectos);

					tv_sinobjetivos1.setVisibility(View.INVISIBLE);

				} else {
					try {
						if ((listaObjetivos.get(0) != null) && (listaObjetivos.get(0).getDescripcion() != null)) {

							tv_donutProgress1.setText(listaObjetivos.get(0).getDescripcion());
						}

					} catch (Exception ex) {
					}

					tv_sinobjetivos1.setVisibility(View.VISIBLE);

				}

				if ((listaObjetivos.get(1) != null) && (listaObjetivos.get(1).getHectoOjb() > 0)) {

					ObjetivoVentaDao objetivo = listaObjetivos.get(1);
					String objetivosHectos;

					float valorPorcentaje = (objetivo.getHectoacum() / objetivo.getHectoOjb()) * 100f;

					if (valorPorcentaje > 100) {
						valorPorcentaje = 100;

					}
					donutProgress_val2.setProgress((int) valorPorcentaje);

					objetivosHectos = Util.redondear2DecimalSiempre(objetivo.getHectoacum()) + "/"
							+ Util.redondear2DecimalSiempre(objetivo.getHectoOjb()) + "hl";

					tv_donutProgress2.setText(objetivo.getDescripcion());

					System.out.println(objetivo.getAbreviatura() + objetivosHectos);

					tv_sinobjetivos2.setVisibility(View.INVISIBLE);

				} else {
					try {
						if ((listaObjetivos.get(1) != null) && (listaObjetivos.get(1).getDescripcion() != null)) {
							tv_donutProgress2.setText(listaObjetivos.get(1).getDescripcion());

						}

					} catch (Exception ex) {
					}

					tv_sinobjetivos2.setVisibility(View.VISIBLE);

				}

				if ((listaObjetivos.get(2) != null) && (listaObjetivos.get(2).getHectoOjb() > 0)) {

					ObjetivoVentaDao objetivo = listaObjetivos.get(2);
					String objetivosHectos;

					float valorPorcentaje = (objetivo.getHectoacum() / objetivo.getHectoOjb()) * 100f;

					if (valorPorcentaje > 100) {
						valorPorcentaje = 100;

					}
					donutProgress_val3.setProgress((int) valorPorcentaje);

					objetivosHectos = Util.redondear2DecimalSiempre(objetivo.getHectoacum()) + "/"
							+ Util.redondear2DecimalSiempre(objetivo.getHectoOjb()) + "hl";

					tv_donutProgress3.setText(objetivo.getDescripcion());

					System.out.println(objetivo.getAbreviatura() + objetivosHectos);

					tv_sinobjetivos3.setVisibility(View.INVISIBLE);

				} else {
					try {
						if ((listaObjetivos.get(2) != null) && (listaObjetivos.get(2).getDescripcion() != null)) {
							tv_donutProgress3.setText(listaObjetivos.get(2).getDescripcion());

						}

					} catch (Exception ex) {
					}

					tv_sinobjetivos3.setVisibility(View.VISIBLE);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns horizontal flings into flipper changes. Returning false means the event is never
	 * consumed, so the activity's own touch handling still runs.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			try {
				// Mostly vertical motion is ignored, because the drift is over 250.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {

					return false;
				}
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideRightIn);
					viewFlipper.setOutAnimation(slideLeftOut);

					viewFlipper.showPrevious();
					viewFlipper.stopFlipping();
					System.out.println("muestra anterior");

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideRightOut);

					viewFlipper.showNext();
					System.out.println("muestra siguiente");
					viewFlipper.stopFlipping();

				}
			}catch (Exception ex){
				ex.printStackTrace();
			}


			return false;
		}

	}

	/**
	 * The receiver may not be registered, for example if onResume never ran. The resulting
	 * exception is only printed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * oculto el botón de cerrar ruta cuando la jornada no está iniciada.
	 */
	private void refrescagrilla() {

		// Only hides the button, and never shows it again. A null parametrosUsuario leaves it as
		// it is, and any exception closes the activity.
		try {
			if (parametrosUsuario != null && parametrosUsuario.getJor() != 1) {
				btn_cerrar_ruta.setVisibility(View.GONE);
			}
		}catch (Exception e){
			finish();

		}
	}

	/**
	 * Gets the database singleton only when manager is still null, so an existing instance is
	 * kept.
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
	 * Blocks the close. Which resource names the pending items depends on the counts: both, orders
	 * only or censuses only. The fallback text covers the case where both counts are zero.
	 */
	public void mostrarDialog_cerrarjornada_tienePedidosxEnviar(final int pedidos, final int censos) {

		String NovedadExiste = "";

		if ((pedidos > 0) && (censos > 0)) {
			NovedadExiste = getString(R.string._pedidos_y_censos_);
		} else if((pedidos > 0) && (censos == 0)){
			NovedadExiste = getString(R.string.pedidos);
		} else if((pedidos == 0) && (censos > 0)){
			NovedadExiste = getString(R.string.censos);
		} else{
			NovedadExiste = " novedades ";//defecto por si acaso
		}

		String _tiene = getString(R.string.tiene_);
		String _pedidosxEnviar = getString(R.string._pendientes_por_enviar_debe_enviar_las_novedades_antes_de_cerrar_ruta_);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getResources().getString(R.string.app_name));
		alert.setMessage(_tiene + NovedadExiste + _pedidosxEnviar).setPositiveButton(R.string.aceptar,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {


						dialog.cancel();
					}
				});


		AlertDialog alerta = alert.create();
		alerta.show();
	}

	/**
	 * Continue starts task_enviar_todos_pendientes on the serial executor, so it queues behind any
	 * other send.
	 */
	public void mostrarDialog_enviar_todo(final int pedidos) {

		String _tiene = getString(R.string.tiene_);
		String _pedidosxEnviar = getString(R.string._pendientes_por_enviar);

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.setMessage(_tiene + pedidos + _pedidosxEnviar).setPositiveButton(R.string.continuar,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						new task_enviar_todos_pendientes().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
					}
				}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				dialog.cancel();
			}
		});

		AlertDialog alerta = alert.create();
		alerta.show();
	}

	/**
	 * When blocking, the only button dismisses. Otherwise the close can go ahead even with errors
	 * and goes straight to envia_finalizarJornada.
	 */
	public void mostrarDialog_cerrarjornada_tienePedidosxEnviar_conError(boolean bloquearcierre) {


		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getResources().getString(R.string.app_name));
		if (bloquearcierre == true) {
			alert.setMessage(R.string.tiene_novedades_por_enviar_con_error_obligar).setPositiveButton(R.string.continuar,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							dialog.cancel();

						}
					});

		} else {

			alert.setMessage(R.string.tiene_novedades_por_enviar_con_error_esta_seguro_que_).setPositiveButton(R.string.cerrar_ruta,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							envia_finalizarJornada();

						}
					}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					dialog.cancel();
				}
			});
		}

		AlertDialog alerta = alert.create();
		alerta.show();
	}

	/**
	 * Blocks the close while no-purchase records are unsent. The count is written into the
	 * message.
	 */
	public void mostrarDialog_cerrarjornada_tieneMnc_pendientes(final int MotivosDeNoCompraPendientes) {

		String _tiene = getString(R.string.tiene_);
		String _MotivoNoConpra = MotivosDeNoCompraPendientes + " motivos de no venta ";
		String _pedidosxEnviar = getString(R.string._pendientes_por_enviar_debe_enviar_las_novedades_antes_de_cerrar_ruta_);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.setMessage(_tiene + _MotivoNoConpra + _pedidosxEnviar).setPositiveButton(R.string.aceptar,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {


						dialog.cancel();
					}
				});


		AlertDialog alerta = alert.create();
		alerta.show();
	}

	/**
	 * Walks through the unvisited clients in order, one at a time. Picking a reason saves a
	 * no-purchase record for the current client and moves on. Nothing is shown when there are no
	 * motives, and cerrarRuta then does nothing else on that tap.
	 */
	public void dialogGenerico_recicle() {

		if (listMotivos != null) {
			if (listMotivos.size() > 0) {
				dialogMnc = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
				dialogMnc.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
				view = getLayoutInflater().inflate(R.layout.dialog_nocompra_recicle, null);

				lv = (ListView) view.findViewById(R.id.listaDV);

				tv_titleDialogGenerico = (TextView) view.findViewById(R.id.title);
				pdvEncabezadoWidget = (PDVEncabezado) view.findViewById(R.id.pdvDataWidget);

				// The title reads like "<reason label> 1 de 3" and also loads the client header
				// widget for the current index.
				tv_titleDialogGenerico.setText(actualiza_datos_titulo_dialog(listaClienteSinVisita.get(clienteIndexSinVisitar)));

				view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back and cancel leave the remaining clients without a reason. The next
						// close attempt rebuilds the unvisited list and starts again at the first
						// one.
						dialogMnc.dismiss();
						actualiza_datos_titular_activity();
					}
				});

				view.findViewById(R.id.btn_cancelar).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogMnc.dismiss();
						actualiza_datos_titular_activity();
					}
				});


				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						try {

							MotivoNoCompra seleccionado = (MotivoNoCompra) lv.getItemAtPosition(arg2);

							// The record uses the current client, the chosen motive code, the
							// current ISO time and the saved visit day. It is stored as status 1
							// with send confirmed, so it counts as pending.
							NoCompraCliente _no_compra = new NoCompraCliente(
									listaClienteSinVisita.get(clienteIndexSinVisitar).getCli(),
									seleccionado.getMot(),
									Util.traerIsoDateTime(),
									true,dv);

							_no_compra.setStatus(1);
							_no_compra.setConfirmaEnvio(true);
							try{
								// A failed save is only printed, and the index still advances to
								// the next client.
								manager.guardarMotivosNoCompraCliente(_no_compra);
							}catch(Exception e){
								e.printStackTrace();

								System.out.println("ERROR MNC  " + e.getMessage());
							}
							try {
								Util.guardaLog("CREA MOTIVO NO COMPRA - progreso ruta cli:" + listaClienteSinVisita.get(clienteIndexSinVisitar).getCli(), getApplicationContext());
							}catch (Exception ex){

							}

							// With 3 clients the title goes 1 de 3, 2 de 3, 3 de 3. After the last
							// pick the dialog closes and the totals refresh.
							if (clienteIndexSinVisitar < (listaClienteSinVisita.size() - 1)) {
								clienteIndexSinVisitar++;
								tv_titleDialogGenerico.setText(actualiza_datos_titulo_dialog(listaClienteSinVisita.get(clienteIndexSinVisitar)));
								Util.vibrar(0);
							} else {
								dialogMnc.dismiss();
								Util.vibrar(1);
								actualiza_datos_titular_activity();
							}

						} catch (Exception e) {
							System.out.println("ERROR MNC  " + e.getMessage());
						}
					}
				});
				lv.setAdapter(customAdapter);

				dialogMnc.setContentView(view);

				/********************** CONFIGURACIÓN DEL DIALOG ************************/
				dialogMnc.setCancelable(true);
				dialogMnc.setTitle("");
				dialogMnc.show();

			}
		}
	}

	/**
	 * Reads the current index and listaClienteSinVisita instead of its parameter. A widget loading
	 * error is swallowed, so the title still comes back.
	 */
	private String actualiza_datos_titulo_dialog(Cliente obtenerClientexCli) {

		StringBuilder title = new StringBuilder();
		try {
			pdvEncabezadoWidget.loadViewData(listaClienteSinVisita.get(clienteIndexSinVisitar), this);
		}
		catch (Exception ex){}
		title.append(getResources().getString(R.string.motivo_no_compra)).append(" ");

		title.append(Integer.valueOf(clienteIndexSinVisitar + 1)).append(" de ").append(listaClienteSinVisita.size());

		return title.toString();
	}

	/**
	 * Every touch is passed to the gesture detector first, then handled normally.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Error and result dialog. Types 1 and 3 only change the circle color, and both offer a retry
	 * that calls envia_finalizarJornada again. Outside FR mode they also offer an automatic send.
	 * Any other type has only Continue, which closes the screen.
	 */
	public void dialogAnimado(int tipo, String titulo, String texto) {

		HelpDialog dialog = new HelpDialog(this);

		Empresa empresa_local = manager.obtenerEmpresa();

		if (tipo == 1) {
			dialog.setFondocircular_color(1);
		} else if(tipo == 3) {
			dialog.setFondocircular_color(2);
		}

		dialog.setAnimationEnable(true);
		dialog.setJsonAnim(null);
		dialog.setTitle(titulo);
		dialog.setMuestrafondocircular(true);

		dialog.setContentText(texto);
		dialog.setCancelable(false);
		if ((tipo!=1)&&(tipo!=3)) {
			dialog.setPositiveListener(getString(R.string.continuar), new HelpDialog.OnPositiveListener() {

				@Override
				public void onClick(HelpDialog dialog) {
					dialog.cancel();
					finish();

				}
			});

		} else {

			// A null mobile mode also lands on the plain close button.
			if ((empresa_local.getMmv() != null && !empresa_local.getMmv().equals("FR")) ) {
				dialog.setPositiveListener(getString(R.string.envio_automatico), new HelpDialog.OnPositiveListener() {

					@Override
					public void onClick(HelpDialog dialog) {
						dialog.cancel();

						// The automatic send marks the workday closed locally and sets
						// ENVIA_FIN_JORNADA to "SI" before the screen finishes.
						try {
							String fecha_enviada = Util.convertirFecha_DateAString_DDMMYY(new Date());
							Util.guardarPreferencia("KEY_PREVENTA_FECHA_CIERRE", fecha_enviada,
									getApplicationContext());
							Util.guardarPreferencia("KEY_PREVENTA",
									"PREVENTA_FINALIZADA", getApplicationContext());
							empresa_local.setJor(2);
							manager.updateEmpresa(empresa_local);
							Util.guardarPreferencia("ENVIA_FIN_JORNADA", "SI", getApplicationContext());
						}catch (Exception ex){
							ex.printStackTrace();
						}

						finish();

					}
				});
			} else {

				dialog.setPositiveListener(getString(R.string.cerrar), new HelpDialog.OnPositiveListener() {

					@Override
					public void onClick(HelpDialog dialog) {
						dialog.cancel();

					}
				});
			}

			dialog.setNegativeListener(getString(R.string.reintentar_envio), new HelpDialog.OnNegativeListener() {

				@Override
				public void onClick(HelpDialog dialog) {
					envia_finalizarJornada();

					dialog.cancel();
				}
			});

		}

		try{dialog.show();
		}catch (Exception ex){}
	}

	/**
	 * Sends the database backup in the background. isEnviandoBD is true from pre-execute until
	 * post-execute, and the exit dialogs wait on it.
	 */
	class task_envioBaseDeDatos extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isEnviandoBD = true;
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// Only status 2 from EnviarBase is logged as a successful backup. Failures are
				// only logged through the exception handler.
				if (new EnvioBaseDatos(mContext, empresa, manager).EnviarBase().getStatus() == 2) {
					Util.guardaLog("CONTROL STOCK EN CIERRE DE JORNADA ENVIO BACKUP OK", mContext);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				Util.guardaLog(" ProgresoDeRuta | task_envioLogOnline | "+ex.getMessage(), getApplicationContext(), false);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			isEnviandoBD = false;
		}
	}

	/**
	 * Reports the stock differences found at close as one text line. The call is only enqueued, so
	 * doInBackground returns at once, and the backup task starts later from the response callback.
	 */
	class task_envioLogOnline extends AsyncTask<String, String, String> {
		String sListaDiferencias ="";
		public task_envioLogOnline(String sListaDiferencias) {
			this.sListaDiferencias = sListaDiferencias;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {

			String versionName = "VersionName:";
			try {
				EnvioLogOnlineInterface progressInterface;

				progressInterface = new EnvioLogOnlineService(ProgresoDeRuta.this)
						.getServicioPreventa().create(EnvioLogOnlineInterface.class);

				String versioncode = "VersionCode:";
				String versionNameApp = "";
				String idespositivo = "";
				String dbversion = "DbVersion:";
				String desempr = "";
				// The package name is used both as the report prefix in upper case and as the
				// sender field of the body.
				String compania = mContext.getApplicationContext().getPackageName();


				try {

					versioncode = "VersionCode:"+mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
					versionNameApp = "" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
					versionName = "VersionName:" + versionNameApp;

				} catch (PackageManager.NameNotFoundException e) {
					Log.e("tag", e.getMessage());
				}


				try {
					// ANDROID_ID, which can vary per app signing key and user, is sent under the
					// IMEI label.
					idespositivo = Settings.Secure.getString(mContext.getContentResolver(),
							Settings.Secure.ANDROID_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					dbversion = "DbVersion:152";
				} catch (Exception e) {
				}



				desempr = "";
				try {

					desempr = String.valueOf(empresa.getEmp());
				} catch (Exception ex) {

				}

				String suc_cvn = "";
				try {
					empresa = manager.obtenerEmpresa();
					if (empresa != null){
						suc_cvn = String.valueOf(empresa.getSuc()) + "/" + empresa.getCvn();
					}

				} catch (Exception e) {

				}

				Date hora = new Date(System.currentTimeMillis());
				// The timestamp looks like yyMMdd_HHmmss. For example, 5 Mar 2024 at 14:07:09
				// gives 240305_140709.
				SimpleDateFormat formato = new SimpleDateFormat("yyMMdd_HHmmss");

				StringBuilder msj = new StringBuilder();
				// The report text lists the package name, timestamp, company name and code,
				// branch/seller, versions, device id, mobile mode, last sync, workday start and
				// close, and the difference list. The parts are separated by " - ".
				msj.append(compania.toUpperCase()).append(" - ")
						.append("REPORTE GENERADO EL: " + formato.format(hora)).append(" - ").append(desempr)
						.append(" - COD EMP:").append(empresa.getCem()).append(" - SUC VEN: ")
						.append(suc_cvn).append(" - ").append(dbversion).append(" - ")
						.append("IMEI: " + idespositivo).append(" - ").append(versioncode).append(" - ")
						.append(versionName).append(" - MODO MOVIL:").append(empresa.getMmv())
						.append(" - F ULT SINCRO:").append(empresa.getFua())
						.append(" - INI JOR:")
						.append(Util.cargarPreferencia("KEY_FECHA_INICIA_JORNADA","--",mContext))
						.append(" CIE JOR:")
						.append(Util.cargarPreferencia("KEY_FECHA_CIERRA_JORNADA","--",mContext))
						.append(" ART CON DIF: ").append(this.sListaDiferencias);

				BodyLogOnline bodyLogOnline = new BodyLogOnline("VENDO", compania, "-1", msj.toString(),
						versionNameApp, TAG);
				JsonObject jsonOriginal = (JsonObject) new JsonParser().parse(bodyLogOnline.getStringJson());

				Call<ResponseBody> call = progressInterface.enviaLogOnline(jsonOriginal);

				Util.guardaLogModoTester("Request: "+call.request().toString(), empresa, mContext);
				Util.guardaLogModoTester("Request Body: ---", empresa, mContext);

				call.enqueue(new retrofit2.Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						try {
							Util.guardaLogModoTester("onResponse: "+String.valueOf(response.body()), empresa, mContext);
							if (response != null) {
								if (response.body() != null) {
									try {
										// The body can be read only once. It is logged as OK only
										// if it contains "true", but the backup starts whenever a
										// body came back.
										if (response.body().string().contains("true")) {
											Util.guardaLog("CONTROL STOCK EN CIERRE DE JORNADA ENVIO LOG ONLINE OK", mContext);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
									new task_envioBaseDeDatos().execute();
								}
							}
						}catch (Exception ex){
							ex.printStackTrace();
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						Util.guardaLogModoTester("onFailure: "+t.getMessage(), empresa, mContext);
					}
				});

			} catch (Exception ex) {
				ex.printStackTrace();
				Util.guardaLog(" ProgresoDeRuta | task_envioLogOnline | "+ex.getMessage(), getApplicationContext(), false);
				cancel(true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
		}
	}

	/**
	 * Sends every pending movement. A horizontal dialog stays indeterminate until the receiver
	 * gets progress broadcasts. Afterwards it recounts what is still pending or failed and reports
	 * the result.
	 */
	class task_enviar_todos_pendientes extends AsyncTask<String, String, String> {

		String parametroGSON = "";
		int status = 3;
		String msjError = "";
		Map<String, JsonArray> mapa = new HashMap<String, JsonArray>();
		boolean isGraboConWarning = false;

		@Override
		protected void onPreExecute() {

			pdialogEnviaTodo = new ProgressDialog(ProgresoDeRuta.this);
			pdialogEnviaTodo.setMessage(getString(R.string.enviando_novedades));
			pdialogEnviaTodo.setCanceledOnTouchOutside(false);
			pdialogEnviaTodo.setCancelable(false);
			pdialogEnviaTodo.setIcon(R.drawable.ic_launcher);
			pdialogEnviaTodo.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialogEnviaTodo.setIndeterminate(true);
			pdialogEnviaTodo.show();
			pdialogEnviaTodo.setProgressNumberFormat(null);
			pdialogEnviaTodo.setProgressPercentFormat(null);
		}

		@Override
		protected String doInBackground(String... url) {

			try {

				PreparaMovimientosParaEnviar preparaMovimientosParaEnviar = null;
				preparaMovimientosParaEnviar = new PreparaMovimientosParaEnviar(manager, getApplicationContext());
				preparaMovimientosParaEnviar.recuperarNovedadesParaEnviar();

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;
		}

		protected void onProgressUpdate() {

		}

		@Override
		protected void onPostExecute(String resultado) {
			try {
				cerrarPDialog(pdialogEnviaTodo);
				// The sleep runs on the main thread after the dialog is dismissed, delaying the
				// refresh broadcast by one second.
				Thread.sleep(1000);

				try {
					Intent local = new Intent("chess.vendo");
					local.putExtra("BROADCAST_REFRESCAR", "BROADCAST_REFRESCAR");
					// The package is restricted so that only this app's not-exported receiver gets
					// the refresh.
					local.setPackage(mContext.getPackageName());

					sendBroadcast(local);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					List<Cabecera> listado = manager.obtenerCabecerasNoEliminadas(false);
					List<NoCompraCliente> pedidosMotivosNoCompraPendientes = manager
							.obtenerNoCompraClientePendientesDeEnvioYEnviados();

					// With no headers and no no-purchase records at all, it reports that there was
					// nothing to send.
					if (!(listado.size() > 0) && !(pedidosMotivosNoCompraPendientes.size() > 0)) {
						dialog(getString(R.string.progreso_de_ruta),
								getString(R.string.sin_novedades_pendientes_de_envio));

					} else {
						int pedidosPendientes = 0, errores = 0;
						for (Cabecera p : listado) {
							// Status 3 counts as an error and status 1 as pending. Sent headers
							// are ignored.
							if (p.getStatus() == 3) {
								errores = errores + 1;
								continue;
							}
							if (p.getStatus() == 1) {
								pedidosPendientes = pedidosPendientes + 1;
							}

						}

						int motivosPendientes = 0, motivoNCError = 0;
						for (NoCompraCliente nouc : pedidosMotivosNoCompraPendientes) {

							// No-purchase records count only when their send was confirmed.
							// Unconfirmed ones never make the result fail.
							if (nouc.getConfirmaEnvio()) {
								if (nouc.getStatus() == 3) {
									motivoNCError++;
									continue;
								}
								if (nouc.getStatus() == 1) {
									motivosPendientes++;
								}
							}
						}

						// Anything still pending or failed gives the retry-later dialog. For
						// example, 0 pending headers, 0 errors and 1 failed reason still fail.
						if ((pedidosPendientes > 0) || (errores > 0) || (motivosPendientes > 0) || (motivoNCError > 0)) {

							dialog(getString(R.string.progreso_de_ruta), getString(
									R.string.no_se_pudo_realizar_el_envio_de_pedidos_intentelo_m_s_tarde_));

						} else {

							Toast.makeText(ProgresoDeRuta.this, "Se completo el envio de novedades", Toast.LENGTH_SHORT).show();

						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Mass send started from the send container. It sends all movements through
	 * PreparaMovimientosParaEnviar, then shows an error or done dialog. Both dialogs call onResume
	 * on accept, so the figures refresh.
	 */
	class task_EnviarNovedades extends AsyncTask<String, String, String> {

		ProgressDialog pdialog;
		String parametroGSON = "";
		int status = 3;
		String msjError = "";
		Map<String, JsonArray> mapa = new HashMap<String, JsonArray>();
		boolean isGraboConWarning = false;

		RespuestaEnvio respuestaEnvio = new RespuestaEnvio();


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(ProgresoDeRuta.this);
			pdialog.setCanceledOnTouchOutside(false);
			// Unlike send-all, this progress dialog can be closed with back, but only by back,
			// since touches outside are ignored.
			pdialog.setCancelable(true);
			pdialog.setMessage(getString(R.string.enviando_pedido));
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialog.setIndeterminate(true);
			setProgressBarVisibility(true);
			pdialog.show();
			pdialog.setProgressNumberFormat(null);
			pdialog.setProgressPercentFormat(null);
		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				// Waits one second and logs the send before starting. Errors from either step are
				// ignored.
				Thread.sleep(1000);
				Util.guardaLog("ENVIA_PEDIDO", getApplicationContext());
			}catch (Exception e){

			}

			try{
				PreparaMovimientosParaEnviar preparaMovimientosParaEnviar = null;
				preparaMovimientosParaEnviar = new PreparaMovimientosParaEnviar(manager, mContext);
				// If sending throws, respuestaEnvio keeps its initial empty instance, and the done
				// dialog is shown.
				respuestaEnvio = preparaMovimientosParaEnviar.recuperarNovedadesParaEnviar();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {

			super.onProgressUpdate(progress);
		}

		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			// The dialog is dismissed on cancel too, so no spinner stays on screen.
			try{
				pdialog.dismiss();
			}catch (Exception ex){

			}
		}

		@Override
		protected void onPostExecute(String resultado) {
			super.onPostExecute(resultado);

			try{
				pdialog.dismiss();
			}catch (Exception ex){

			}

			// Any error message in the send result selects the "completed with errors" dialog.
			// Otherwise the general mass-send notice is shown.
			if(respuestaEnvio!=null && respuestaEnvio.getErrorMensajes()!=null && !respuestaEnvio.getErrorMensajes().isEmpty()) {
				ColorDialog dialog = new ColorDialog(ProgresoDeRuta.this);
				dialog.setTitle(R.string.algo_salio_mal);
				dialog.setContentText(R.string.proceso_completo_con_errores);
				dialog.setCancelable(true);
				dialog.setPositiveListener("Aceptar", new ColorDialog.OnPositiveListener() {
					@Override
					public void onClick(ColorDialog dialog) {
						dialog.cancel();
						onResume();
					}
				});
				try {
					if(!dialog.isShowing()) {
						dialog.show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}else{

				ColorDialog dialog = new ColorDialog(ProgresoDeRuta.this);
				dialog.setTitle(getString(R.string.envio_masivo_titulo));
				dialog.setContentText(getString(R.string.envio_masivo_descripcion));
				dialog.setCancelable(true);
				dialog.setPositiveListener("Entendido", new ColorDialog.OnPositiveListener() {
					@Override
					public void onClick(ColorDialog dialog) {
						dialog.cancel();
						onResume();
					}
				});
				try {
					if(!dialog.isShowing()) {
						dialog.show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Lists no-purchase motives for the reasons dialog. Each row shows the motive description in
	 * upper case and bold. The item id is just the position.
	 */
	class CustomAdapterMotivo extends BaseAdapter {
		private List<MotivoNoCompra> list_items;
		private Context mContext;

		public CustomAdapterMotivo(Context context, List<MotivoNoCompra> tiposNegocios) {
			this.mContext = context;
			this.list_items = tiposNegocios;
		}

		@Override
		public int getCount() {
			return list_items.size();
		}

		@Override
		public Object getItem(int position) {
			return list_items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Recycled rows are reused, and a row is inflated only when none is offered.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.iconrow_visita, null);
			}
			TextView day = (TextView) row.findViewById(R.id.tv_diavisita);

			// A null motive leaves the row with whatever text a recycled view already had.
			if ((list_items.get(position) != null) && (list_items.size() > 0)) {

				day.setText(list_items.get(position).getDes().toUpperCase());
				day.setTypeface(null, Typeface.BOLD);

			}
			return row;
		}
	}

}
