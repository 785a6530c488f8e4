/*
 * Shows one client's pending collection as a list of imputation lines and lets the user send it,
 * auto-impute it, delete it, or leave with it saved or discarded. The client code arrives as the
 * intent extra IDCLIENTE_SELECCIONADO and is looked up through the shared DatabaseManager. Every
 * later step reads and writes the client's Cobranza header and its DetalleCobranza lines through
 * that manager. onResume calls refrescaGrilla, which rebuilds the grid and recomputes totCobrado,
 * totImputado and totSaldo; the back key, the exit dialogs and the send callback all read those
 * totals, so they hold values only after the first onResume. Sending and deleting both post one
 * merged JSON body to the server's envcobranza.p call with Retrofit and act on the ttErr or ttOK
 * arrays of the reply, while a ProgressDialog stays up until the callback runs.
 */
package chess.vendo.view.planunico.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Cobranza;
import chess.vendo.dao.DetalleCobranza;
import chess.vendo.dao.Empresa;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.entites.CobranzaVO;
import chess.vendo.entites.DetalleCobranzaVO;
import chess.vendo.entites.ErrorVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Tapping a detail row opens CobranzaABM for that line; on returning, onResume reloads the lines
 * so edits show in the grid and totals.
 */
public class CobranzaDetalle extends Actividad {
	/**
	 * Set to this activity right before each request; the Retrofit callbacks use it as the context
	 * for error messages and for the failure log.
	 */
	Activity actividad;
	/******************************************************************************
	 * Atributos
	 */
	private Cliente clienteSel;
	/**
	 * Database singleton; onCreate fetches it, and checkDatabaseManager tries again if it is still
	 * null.
	 */
	private DatabaseManager manager;
	private ListView listaCob;
	/**
	 * Replaced with a new adapter over a fresh line list on every refrescaGrilla call.
	 */
	private GridAdapter gridAdapter;
	private TextView edtCobrado;
	private TextView edtImputado;
	private ImageButton imbBorrarCob;
	private ImageButton imbAutImpCob;
	private Button confirmarCob;
	/**
	 * Totals recomputed by refrescaGrilla: totCobrado is the header amount, totImputado the sum of
	 * the lines' imputed amounts and totSaldo the sum of what each line still owes. They stay null
	 * until onResume first runs, and the back key unboxes them.
	 */
	private Float totCobrado;
	private Float totImputado;
	private Float totSaldo;
	private LinearLayout ll_data;

	/**
	 * Shared by the send and delete flows; each flow creates a new dialog, and its callbacks
	 * dismiss it only if it is still showing.
	 */
	ProgressDialog progressDialog;
	/**
	 * Payload lists for the ttCob and ttDsl sections of the request; the delete flow also replaces
	 * them with new lists before filling them.
	 */
	List<CobranzaVO> listaCOB_VO = new ArrayList<>();
	List<DetalleCobranzaVO> listaDSL_COB_VO = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cobranza_detalle);
		// carga views
		/* Inicio de VALORES */
		manager = DatabaseManager.getInstance(getApplicationContext());
		listaCob = (ListView) findViewById(R.id.lista);
		/** OBTENIENDO CLIENTE SELECCIONADO */
		if (getIntent().getExtras() != null) {
			// When the extra is missing, clienteSel stays null, yet onResume and every button
			// later call clienteSel.getCli() without a check, so this screen needs the extra.
			if (getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
				// The lookup below needs the manager, so getting it is retried here when it is
				// still null.
				if (manager == null) {
					checkDatabaseManager();
				}
				clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
			}
		}
		/* Obteniendo Valores del Cliente SELECCIONADO */
		try {
			clienteSel.getNom();
		} catch (Exception e) {
		}
		try {
			clienteSel.getApe();
		} catch (Exception e) {
		}
		try {
			clienteSel.getCli();
		} catch (Exception e) {
		}

		/*
		 * Obteniendo botones
		 */
		confirmarCob = (Button) findViewById(R.id.btn_enviar);
		// Header and lines are read fresh from the database, serialized and posted as one body;
		// nothing is changed locally until the server answers with a non-empty ttOK.
		confirmarCob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Both lists start empty on every press.
			    listaCOB_VO = new ArrayList<>();
				listaDSL_COB_VO = new ArrayList<>();

                actividad = CobranzaDetalle.this;
				// The spinner goes up before the database reads and JSON building, and is closed
				// in either callback or on the early return when the company record is missing.
				progressDialog = new ProgressDialog(actividad);
				progressDialog.setMessage("Conectando...");
				progressDialog.show();
				progressDialog.setIndeterminate(true);
				// The header row must exist for this client; its amount goes into the VO as text
				// formatted to two decimals.
				Cobranza cobVte = manager.obtenerCobranzaxCliente(clienteSel.getCli());
				listaCOB_VO.add(new CobranzaVO(cobVte.getCli(), Util.formatear2Dec(String.valueOf(cobVte.getImp())), "", cobVte.getNropla()));
				Map<String, List<CobranzaVO>> mapCOB = new HashMap<>();
				mapCOB.put("ttCob", listaCOB_VO);
				String enviarMapCOB = new Gson().toJson(mapCOB);
				/* CONTROL */
				for (DetalleCobranza dsl : manager.obtenerDetalleCobranzaxCliente(clienteSel.getCli())) {
					listaDSL_COB_VO.add(new DetalleCobranzaVO(dsl.getCli(), dsl.getDco(), dsl.getCbt(), dsl.getEmi(), dsl.getVto(),
							Util.formatear2Dec(String.valueOf(dsl.getSal())), Util.formatear2Dec(String.valueOf(dsl.getActual())),
							Util.formatear2Dec(String.valueOf(dsl.getTot())), Util.formatear2Dec(String.valueOf(dsl.getImp())),
							dsl.getIdorigen(), false, dsl.getEmp()));
				}
				Map<String, List<DetalleCobranzaVO>> mapDSL_COB = new HashMap<>();
				mapDSL_COB.put("ttDsl", listaDSL_COB_VO);
				String enviarMapDSL_COB = new Gson().toJson(mapDSL_COB);
				// Une ambos objetos JSON en uno solo
				StringBuilder builder = new StringBuilder();
				// Merges two single-key JSON objects as text. Dropping the last brace of
				// {"ttCob":[...]} and the first brace of {"ttDsl":[...]}, then joining them with a
				// comma, gives {"ttCob":[...],"ttDsl":[...]}. This works because Gson writes each
				// map as one compact object.
				builder.append(enviarMapCOB.substring(0, (enviarMapCOB.length()) - 1));
				builder.append(",");
				builder.append(enviarMapDSL_COB.substring(1, (enviarMapDSL_COB.length())));
				final Empresa parametrosUsuario = manager.obtenerEmpresa();
				// Without the company record there is no server address, so the dialog is closed
				// and nothing is sent.
				if (parametrosUsuario == null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					return;
				}
				// suc and cvn from the company record are passed as text request parameters.
				String suc = String.valueOf(parametrosUsuario.getSuc());
				String cvn = String.valueOf(parametrosUsuario.getCvn());
				String cod = String.valueOf(parametrosUsuario.getCem());

				// VALORES REF
				String h_imei = Util.cargarPreferencia("COD_IMEI", "", CobranzaDetalle.this.getApplicationContext());
				String h_user = Util.cargarPreferencia("COD_SERVICIO", "asdplus", CobranzaDetalle.this.getApplicationContext());
				PreventaServices preventaServices = new PreventaServices(getApplicationContext(), Constantes.timeout_semi_corto, "http://" + parametrosUsuario.getServidorerp().trim() + ":" + parametrosUsuario.getPuertoerp().trim());
				// The call names the remote procedure envcobranza.p and carries the merged JSON as
				// its last argument.
				Call preventaServiceCall = preventaServices.getServicioPreventa().create(progressInterface.class).comunicarPreventa("saa", "2.1",
						"envcobranza.p", h_imei, suc, cvn, " ", Util.getVersionName(), h_user, " ", builder.toString());
				// Request and body are written to the tester log before the call is queued.
				Util.guardaLogModoTester("Request: " + preventaServiceCall.request().toString(), parametrosUsuario, mContext);
				Util.guardaLogModoTester("Request Body: " + builder.toString(), parametrosUsuario, mContext);
				preventaServiceCall.enqueue(new retrofit2.Callback<String>() {
					@Override
					public void onResponse(Call<String> call, Response<String> response) {
						// A response that is not successful only closes the dialog below; no
						// message is shown for it.
						Util.guardaLogModoTester("onResponse: " + response.body(), parametrosUsuario, mContext);
						StringBuilder error = new StringBuilder();
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// result becomes true once a ttErr entry has been shown, and that skips
						// the ttOK handling further down.
						boolean result = false;
						if (response.isSuccessful()) {
							String unparse = response.body();
							JsonArray jsonErr = Util.procesarJson("ttErr", unparse);
							// Only the first ttErr entry is parsed into an ErrorVO, and only its
							// description is shown.
							if (jsonErr != null && jsonErr.isJsonArray() && jsonErr.size() > 0) {
								ErrorVO errorVO = new ErrorVO();
								error.append(new Gson().fromJson(jsonErr.get(0), errorVO.getClass()).getDescripcion());
								try {
									Util.muestraMensajeError(error, actividad);
								} catch (Exception e) {
									e.printStackTrace();
								}
								result = true;
							} else {
								// Parses the same body again. When no ttErr array is found, a
								// generic error is shown, but result stays false, so the ttOK
								// check below still runs.
								jsonErr = Util.procesarJson("ttErr", unparse);
								if (jsonErr == null) {
									try {
										Util.muestraMensajeError(new StringBuilder(actividad.getApplicationContext().getText(R.string.error_generico_anticipo)), actividad);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else if (jsonErr != null && jsonErr.isJsonArray() && jsonErr.size() > 0) {
									ErrorVO errorVO = new ErrorVO();
									error.append(new Gson().fromJson(jsonErr.get(0), errorVO.getClass()).getDescripcion());
									try {
										Util.muestraMensajeError(error, actividad);
									} catch (Exception e) {
										e.printStackTrace();
									}
									result = true;
								}
							}
							if (!result) {
								JsonArray jsonOK = Util.procesarJsonOK("ttOK", unparse);
								if (jsonOK == null) {
									try {
										Util.muestraMensajeError(new StringBuilder(actividad.getApplicationContext().getText(R.string.error_generico_anticipo)), actividad);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else if (jsonOK.isJsonArray()) {
									// A non-empty ttOK means the server accepted the collection.
									// The client's balance becomes totSaldo rounded to two
									// decimals, and the header is saved with env true. An empty or
									// non-array ttOK shows the generic error instead.
									if (jsonOK.size() > 0) {
										dialogGenericoOK(CobranzaDetalle.this, getString(R.string.app_name), getString(R.string.cobrado_enviado_correctamente));
										clienteSel.setSal(Float.parseFloat(Util.formatear2Dec(String.valueOf(totSaldo))));
										manager.actualizarCliente(clienteSel);
										Cobranza c = manager.obtenerCobranzaxCliente(clienteSel.getCli());
										c.setEnv(true);
										manager.guardarCobranzaCliente(c);
									} else {
										try {
											Util.muestraMensajeError(new StringBuilder(actividad.getApplicationContext().getText(R.string.error_generico_anticipo)), actividad);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else {
									try {
										Util.muestraMensajeError(new StringBuilder(actividad.getApplicationContext().getText(R.string.error_generico_anticipo)), actividad);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}

					@Override
					public void onFailure(Call<String> call, Throwable t) {
						// The failure text is written to the general log before the dialog closes
						// and the message is shown.
						String mssg = "onFailure: " + t.getMessage();
						Util.guardaLog(mssg, mContext);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						String errMsg = t.getMessage();
						try {
							// A null failure message falls back to the generic error message.
							StringBuilder failure = new StringBuilder(errMsg != null ? errMsg : actividad.getApplicationContext().getText(R.string.error_generico_anticipo));
							Util.muestraMensajeError(failure, actividad);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		/* FIN DE BOTONERA */
		imbBorrarCob = (ImageButton) findViewById(R.id.imbBorrarCob);
		// Deletion asks for confirmation first; dialogDelete then chooses between a server round
		// trip and a local wipe.
		imbBorrarCob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDelete(); // llama al dialogo generico de si, desea borrar cob
			}
		});
		// Auto-imputation overwrites every line's imputed amount, so it goes through a
		// confirmation dialog first.
		imbAutImpCob = (ImageButton) findViewById(R.id.imbAutoCob);
		imbAutImpCob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogGenericoAutoimp("Si realiza una Imputación Automática se perderan todos los cambios realizados ¿Desea continuar?");
			}
		});
	}

	/**
	 * Metodo que nos permite obtener el onBackPressed y lo determinamos por codigo
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key has three outcomes. With nothing imputed, it asks whether to discard
		// everything. With equal totals, it just closes. With a mismatch, it offers to set the
		// collected amount to the imputed one. Equality is checked in cents: 150.004 and 150.0
		// both round to 15000, so float noise in the sums is not a mismatch.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// llamar a un alertdialog
			if (totImputado == 0) {
				dialogSalir("No se ha imputado ningun comprobante. Si sale se perderán los cambios. Desea salir?");
			} else if (Math.round(totCobrado * 100) == Math.round(totImputado * 100)) {
				finish();
			} else {
				dialogGenericoSalir("El importe total IMPUTADO no coincide con el importe COBRADO, desea reajustar el importe cobrado?");
			}
		}
		// Returns false for every key, the back key included; the screen closes only through
		// finish or the dialogs above.
		return false;
	}
	/**
	 * Closes with no check of the totals, unlike the back key.
	 */
	public void salir(View v) {
		finish();
	}


	/**
	 * Spreads totCobrado over the stored lines in the order the manager returns them, each line
	 * taking up to its balance. With 150 collected and balances 100 then 80: the first line gets
	 * imp 100 and actual 0, leaving 50. The second gets imp 50 and actual 30 (80 - 50). Any later
	 * line gets imp 0 and actual equal to its balance. Each line is saved as soon as it is
	 * computed.
	 */
	private void imputarAutom() {
		List<DetalleCobranza> listaDet = manager.obtenerDetalleCobranzaxCliente(clienteSel.getCli());
		double acumulado = totCobrado; /* ACUMULO EL TOTAL COBRADO */
		for (DetalleCobranza detalle : listaDet) {
			double restante = 0;
			// restante is what would be left after covering this whole balance; a negative value
			// means the line is only partly paid.
			restante = (acumulado - detalle.getSal()); /* COMPARO EL ACUMULADO - SALDO */
			/* SI ACUMULADO > SALDO */
			double actual = 0;
			// When the remaining amount covers the balance, the whole balance is imputed and the
			// rest carries over through restante. Otherwise everything left is imputed and nothing
			// carries on.
			if (restante >= 0) {
				acumulado = detalle.getSal();
				/* SI ACUMULADO < SALDO */
			} else {
				actual = (detalle.getSal() - acumulado);
				restante = 0;
			}
			// imp is what this line receives and actual is what it still owes, both rounded to two
			// decimals by a round trip through text.
			detalle.setImp(Double.parseDouble(Util.formatear2Dec(String.valueOf(acumulado))));
			detalle.setActual(Double.parseDouble(Util.formatear2Dec(String.valueOf(actual))));
			manager.guardarDetalleCobranzaCliente(detalle);
			/* SETEO EL IMPORTE ACUMULADO */
			acumulado = restante;
		}
	}

	private void dialogGenericoAutoimp(String mensaje) {
		final ColorDialog pDialog = new ColorDialog(this);
		pDialog.setContentText(mensaje);
		pDialog.setPositiveListener(getString(R.string.si), new ColorDialog.OnPositiveListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				// Calls onResume directly so that refrescaGrilla reloads the saved lines and
				// recomputes the totals after imputing.
				imputarAutom();
				onResume();
			}
		}).setNegativeListener("No, gracias", new ColorDialog.OnNegativeListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	private void dialogGenericoSalir(String mensaje) {
		final ColorDialog pDialog = new ColorDialog(this);
		pDialog.setContentText(mensaje);
		pDialog.setPositiveListener(getString(R.string.si), new ColorDialog.OnPositiveListener() {

			@Override
			public void onClick(ColorDialog dialog) {
                // Sets the header amount to the imputed total, with comprobante type "Recibo" and
                // env false, so collected and imputed agree before the screen closes.
                guardarCabeceraCobranza(clienteSel.getCli(), totImputado, "Recibo");
				finish();
			}
		}).setNegativeListener("No, gracias", new ColorDialog.OnNegativeListener() {

			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	private void dialogSalir(String mensaje) {
		final ColorDialog pDialog = new ColorDialog(this);
		pDialog.setContentText(mensaje);
		pDialog.setPositiveListener(getString(R.string.si), new ColorDialog.OnPositiveListener() {

			@Override
			public void onClick(ColorDialog dialog) {
				/* Obtengo la cobranza del cliente seleccionado */
				Cobranza c = manager.obtenerCobranzaxCliente(clienteSel.getCli());
				// An ANTICIPO header sets the client balance to zero. Any other header restores
				// the balance from before imputation as totSaldo plus totImputado; for example, 30
				// still owed plus 120 imputed gives 150.
				if (c.getCbt().toUpperCase().equals("ANTICIPO")) {
					clienteSel.setSal(Float.parseFloat(Util.formatear2Dec(String.valueOf(0.0))));
				} else {
					clienteSel.setSal(Float.parseFloat(Util.formatear2Dec(String.valueOf(totSaldo + totImputado))));
				}
				manager.actualizarCliente(clienteSel);
				// The header keeps existing with amount zero and env true; only its lines are
				// deleted.
				c.setImp(Float.valueOf(0));
				c.setEnv(true);
				manager.borrarDetCobranzaPorCliente(clienteSel.getCli());
				manager.updateCobranzaCliente(c);
				finish();
			}
		}).setNegativeListener("No, gracias", new ColorDialog.OnNegativeListener() {

			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * The header is loaded by the selected client's code, not by codCliente, and its client code
	 * is then overwritten with codCliente. An empty detCompro leaves the stored comprobante type
	 * unchanged, and env is reset to false.
	 */
	public void guardarCabeceraCobranza(String codCliente, Float totImputado, String detCompro) {
		Cobranza codCob = manager.obtenerCobranzaxCliente(clienteSel.getCli());// CARGO CODIGO Y CLIENTE
		codCob.setCli(codCliente);
		if (!detCompro.equals("")) {
            codCob.setCbt(detCompro);
		}
		codCob.setEnv(false);
		codCob.setImp(totImputado);
		manager.guardarCobranzaCliente(codCob);
	}

	/**
	 * A single-button notice that cannot be cancelled; the button only closes it.
	 */
	private void dialogGenericoOK(Activity activity, String titulo, String texto) {
		final ColorDialog pDialog = new ColorDialog(activity);
		pDialog.setTitle(titulo);
		pDialog.setContentText(texto);
		pDialog.setCancelable(false);
		pDialog.setPositiveListener(getString(R.string.si_seguro), new ColorDialog.OnPositiveListener() {

			@Override
			public void onClick(ColorDialog dialog) {
				dialog.cancel();
			}
		}).show();
	}

	/**
	 * Runs on every return to this screen, including after CobranzaABM and when called directly
	 * after auto-imputation, so the grid and totals follow the stored lines.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		List<DetalleCobranza> listaDetalle = manager.obtenerDetalleCobranzaxCliente(clienteSel.getCli());
		refrescaGrilla(listaDetalle);
	}

	/**
	 * Builds the pipe-separated strings that GridAdapter shows, with the header row first. Each
	 * detail string begins with "|", so splitting it yields an empty first field and the texts at
	 * indexes 1 to 4. Those are the same indexes at which the header holds CPTE, VTO, SAL and
	 * IMPUTAR.
	 */
	public void refrescaGrilla(List<DetalleCobranza> listadoDetalle) {
		List<String> lineas = new ArrayList<>();
		String cab = new StringBuilder("TITULO" + "|" + "CPTE" + "|" + "VTO" + "|" + "SAL" + "|" + "IMPUTAR").toString();
		lineas.add(cab);
		DetalleCobranza detalle_cob;
		// The collected total is the header's stored amount, so the header must exist.
		totCobrado = manager.obtenerCobranzaxCliente(clienteSel.getCli()).getImp(); // totales
		edtCobrado = (TextView) findViewById(R.id.tvCobrado);
		// Amounts are prefixed with the company currency, or with "$ " when it has none.
		edtCobrado.setText(new StringBuilder().append(parametrosUsuario.getMon() != null ? parametrosUsuario.getMon() : "$ ").append(Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.formatear2Dec(String.valueOf(totCobrado)), manager)).toString());
		/* Obtengo el detalle de la cobranza actual */
		String linea;
		edtImputado = (TextView) findViewById(R.id.tvImputado);
		// inicializo totales de imputado y saldo
		totImputado = Float.valueOf(0);
		totSaldo = Float.valueOf(0);
		for (Iterator<DetalleCobranza> iterator = listadoDetalle.iterator(); iterator.hasNext();) {
			detalle_cob = iterator.next();
			// Formato de linea: |comprobante|emision|saldo|imputado
			StringBuilder text = new StringBuilder("|");
			text.append((detalle_cob.getCbt())).append("|");
			text.append(detalle_cob.getEmi()).append("|");
			text.append(parametrosUsuario.getMon() != null ? parametrosUsuario.getMon() : "$ ").append(Util.formatear2Dec(String.valueOf(detalle_cob.getActual()))).append("|");
			text.append(parametrosUsuario.getMon() != null ? parametrosUsuario.getMon() : "$ ").append(Util.formatear2Dec(String.valueOf(detalle_cob.getImp())));
			linea = text.toString();
			lineas.add(linea);
			// The balance column shows actual, the amount still owed after imputation, and the
			// same value is summed into totSaldo; the original balance from getSal is not shown.
			totSaldo = (float) (totSaldo + detalle_cob.getActual()); // TOTAL DE IMPORTE ACTUAL
			totImputado = (float) (totImputado + detalle_cob.getImp()); // TOTAL DE IMPORTE IMPUTADO
		}
		edtImputado.setText(new StringBuilder().append(parametrosUsuario.getMon() != null ? parametrosUsuario.getMon() : "$ ").append(Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.formatear2Dec(String.valueOf(totImputado)), manager)).toString());
		gridAdapter = new GridAdapter(this, lineas);
		listaCob.setAdapter(gridAdapter);
	}

	/**
	 * Dialogo que pregunta si desea borrar la cobranza
	 */
	public void dialogDelete() {
		final ColorDialog alerta = new ColorDialog(this);
		alerta.setTitle(getString(R.string.cerrar_sesion));
		alerta.setContentText(getString(R.string._desea_borrar_COB));
		alerta.setPositiveListener(getString(R.string.si), new ColorDialog.OnPositiveListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				// The confirmation closes before the work starts, so only the progress dialog is
				// visible during the request.
				dialog.dismiss();
				/* Obtengo la cobranza del cliente seleccionado */
				Cobranza c = manager.obtenerCobranzaxCliente(clienteSel.getCli());
				// A header already marked sent goes through the server first: its current amount
				// and lines are posted again to envcobranza.p, and the local data is cleared only
				// on a non-empty ttOK. A header not marked sent is cleared locally with no
				// request.
				if ( c.isEnv()==true){
					actividad = CobranzaDetalle.this;
					progressDialog = new ProgressDialog(actividad);
					progressDialog.setMessage("Conectando...");
					progressDialog.show();
					progressDialog.setIndeterminate(true);

					listaCOB_VO = new ArrayList<>();
					listaCOB_VO.add(new CobranzaVO(c.getCli(), Util.formatear2Dec(String.valueOf(c.getImp())), "", c.getNropla()));
					Map<String, List<CobranzaVO>> mapCOB = new HashMap<>();
					mapCOB.put("ttCob", listaCOB_VO);
					String enviarMapCOB = new Gson().toJson(mapCOB);
					List<DetalleCobranza> listaDetalle = manager.obtenerDetalleCobranzaxCliente(clienteSel.getCli());
					listaDSL_COB_VO = new ArrayList<>();
					for (DetalleCobranza dsl : listaDetalle) {
						listaDSL_COB_VO.add(new DetalleCobranzaVO(dsl.getCli(), dsl.getDco(), dsl.getCbt(), dsl.getEmi(), dsl.getVto(),
								Util.formatear2Dec(String.valueOf(dsl.getSal())), Util.formatear2Dec(String.valueOf(dsl.getActual())),
								Util.formatear2Dec(String.valueOf(dsl.getTot())), Util.formatear2Dec(String.valueOf(dsl.getImp())),
								dsl.getIdorigen(), false, dsl.getEmp()));
					}
					Map<String, List<DetalleCobranzaVO>> mapDSL_COB = new HashMap<>();
					mapDSL_COB.put("ttDsl", listaDSL_COB_VO);
					StringBuilder builder = new StringBuilder();

					// Same brace merge as in the send flow, giving {"ttCob":[...],"ttDsl":[...]}.
					if (enviarMapCOB != null) {
						builder.append(enviarMapCOB.substring(0, (enviarMapCOB.length()) - 1));
						builder.append(",");
						builder.append(new Gson().toJson(mapDSL_COB).substring(1));
					}

					final Empresa parametrosUsuario = manager.obtenerEmpresa();
					String suc = String.valueOf(parametrosUsuario.getSuc());
					String cvn = String.valueOf(parametrosUsuario.getCvn());
					String cod = String.valueOf(parametrosUsuario.getCem());
					// VALORES REF
					String h_imei = Util.cargarPreferencia("COD_IMEI", "", CobranzaDetalle.this.getApplicationContext());
					String h_user = Util.cargarPreferencia("COD_SERVICIO", "asdplus", CobranzaDetalle.this.getApplicationContext());
					PreventaServices preventaServices = new PreventaServices(getApplicationContext(), Constantes.timeout_semi_corto, "http://" + parametrosUsuario.getServidorerp().trim() + ":" + parametrosUsuario.getPuertoerp().trim());
					progressInterface pi = preventaServices.getServicioPreventa().create(progressInterface.class);

					Map<String, List<DetalleCobranzaVO>> mapDsl = new HashMap<>();
					mapDsl.put("ttDsl", listaDSL_COB_VO);
					String enviarMapDsl = new Gson().toJson(mapDsl);
					Call preventaServiceCall = pi.comunicarPreventa("saa", "2.1", "envcobranza.p", h_imei, suc, cvn, "", Util.getVersionName(), h_user, " ",builder.toString());
					// This flow logs to the general log rather than the tester log, and a logging
					// failure does not stop the request.
					try {
						Util.guardaLog("Request: " + preventaServiceCall.request().toString(), mContext);
						Util.guardaLog("Request Body: " + builder.toString(), mContext);

					} catch (Exception e) {
						e.printStackTrace();
					}
					preventaServiceCall.enqueue(new retrofit2.Callback<String>() {
						@Override
						public void onResponse(Call<String> call, Response<String> response) {
							Util.guardaLogModoTester("onResponse: " + response.body(), parametrosUsuario, mContext);
							StringBuilder error = new StringBuilder();
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							boolean result = false;
							if (response.isSuccessful()) {
								String unparse = response.body();
								JsonArray jsonErr = Util.procesarJson("ttErr", unparse);
								if (jsonErr != null && jsonErr.isJsonArray() && jsonErr.size() > 0) {
									ErrorVO errorVO = new ErrorVO();
									error.append(new Gson().fromJson(jsonErr.get(0), errorVO.getClass()).getDescripcion());
									Util.muestraMensajeError(error, actividad);
									result = true;
								} else {
									jsonErr = Util.procesarJson("ttErr", unparse);
									if (jsonErr == null) {
										Util.muestraMensajeError(new StringBuilder(actividad.getApplicationContext().getText(R.string.error_generico_anticipo)), actividad);
									} else if (jsonErr != null && jsonErr.isJsonArray() && jsonErr.size() > 0) {
										ErrorVO errorVO = new ErrorVO();
										error.append(new Gson().fromJson(jsonErr.get(0), errorVO.getClass()).getDescripcion());
										Util.muestraMensajeError(error, actividad);
										result = true;
									}
								}
								if (!result) {
									JsonArray jsonOK = Util.procesarJsonOK("ttOK", unparse);
									if (jsonOK == null) {
										Util.muestraMensajeError(new StringBuilder(actividad.getApplicationContext().getText(R.string.error_generico_anticipo)), actividad);
									} else if (jsonOK.isJsonArray()) {
										// On acceptance, the local data is reset as in
										// dialogSalir: the balance is restored, or zeroed for
										// ANTICIPO, the header is zeroed with env true, the lines
										// are deleted and the screen closes.
										if (jsonOK.size() > 0) {
											Cobranza c = manager.obtenerCobranzaxCliente(clienteSel.getCli());
											if (c.getCbt().toUpperCase().equals("ANTICIPO")) {
												clienteSel.setSal(Float.parseFloat(Util.formatear2Dec(String.valueOf(0.0))));
											} else {
												clienteSel.setSal(Float.parseFloat(Util.formatear2Dec(String.valueOf(totSaldo + totImputado))));
											}
											manager.actualizarCliente(clienteSel);
											c.setImp(Float.valueOf(0));
											c.setEnv(true);
											manager.borrarDetCobranzaPorCliente(clienteSel.getCli());
											manager.updateCobranzaCliente(c);
											finish();
										} else {
											Util.muestraMensajeError(new StringBuilder(actividad.getApplicationContext().getText(R.string.error_generico_anticipo)), actividad);
										}
									} else {
										Util.muestraMensajeError(new StringBuilder(actividad.getApplicationContext().getText(R.string.error_generico_anticipo)), actividad);
									}
								}
							}
						}

						@Override
						public void onFailure(Call<String> call, Throwable t) {
							try {
								String mssg = "onFailure: " + t.getMessage();
								Util.guardaLog(mssg, actividad);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							String errMsg = t.getMessage();
							try {
								// Every failure here shows the generic error message rather than
								// the failure text.
								StringBuilder failure = new StringBuilder(actividad.getApplicationContext().getText(R.string.error_generico_anticipo));
								Util.muestraMensajeError(failure, actividad);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				}else{
					// A header not marked sent has its amount zeroed and keeps env false; its
					// lines are deleted and the screen closes.
					c.setImp(Float.valueOf(0));
					c.setEnv(false);
					manager.borrarDetCobranzaPorCliente(clienteSel.getCli());
					manager.updateCobranzaCliente(c);
					finish();
				}

			}
		}).setNegativeListener("No", new ColorDialog.OnNegativeListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Adapter over the strings from refrescaGrilla; each string is split on "|" into four text
	 * views and a tap target.
	 */
	private class GridAdapter extends BaseAdapter {
		private Context context;
		private List<String> lista;
		private int selectedIndex;

		public GridAdapter(Context context, List<String> list) {
			this.context = context;
			this.lista = list;
			this.selectedIndex = -1;
		}

		@Override
		public int getCount() {
			return this.lista.size();
		}

		@Override
		public Object getItem(int position) {
			return this.lista.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View fila = convertView;
			// Reuses a recycled row when the ListView offers one and inflates a new row otherwise;
			// detail rows get their texts overwritten below.
			if (fila == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				fila = inflater.inflate(R.layout.adapter_cobranza, null);
			}
			TextView data0 = (TextView) fila.findViewById(R.id.data0);
			TextView data1 = (TextView) fila.findViewById(R.id.data1);
			TextView data2 = (TextView) fila.findViewById(R.id.data2);
			TextView data3 = (TextView) fila.findViewById(R.id.data3);
			// ll_data is an activity field reassigned on each getView call; the click listener is
			// set on this row's own view right after.
			ll_data = (LinearLayout) fila.findViewById(R.id.ll_data);
			final String[] codigo = this.lista.get(position).split("\\|");
			// la posicion 0 es el titulo, solo se cargan datos desde la posicion 1
			if (position != 0) {
				ll_data.setVisibility(LinearLayout.VISIBLE);
				// A detail string splits into five fields with an empty first one, so indexes 1 to
				// 4 hold comprobante, emission, balance and imputed.
				if (codigo.length > 3) {
					data0.setText(codigo[1]);
					data1.setText(codigo[2]);
					data2.setText(codigo[3]);
					data3.setText(codigo[4]);
				}
			}
			ll_data.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is split again at click time, using the position captured when the
					// view was bound.
					final String[] linea = lista.get(position).split("\\|");
					Intent intent = new Intent(CobranzaDetalle.this, CobranzaABM.class);
					intent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
					intent.putExtra("COMPROBANTE", linea[1]);
					intent.putExtra("VENCIMIENTO", linea[2]);
					// The currency prefix added in refrescaGrilla is dropped from the balance and
					// imputed texts.
					String prefijo = parametrosUsuario.getMon() != null ? parametrosUsuario.getMon() : "$ ";
					// With the prefix "$ " of length 2, a text such as "$ 30.00" becomes "30.00".
					intent.putExtra("SALDO", linea[3].substring(prefijo.length()));
					intent.putExtra("IMPUTADO", linea[4].substring(prefijo.length()));
					startActivity(intent);
				}
			});
			return (fila);
		}
	}

	/**
	 * Gets the singleton if it is still missing; any exception is printed and swallowed, leaving
	 * manager null.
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
}
