/*
 * Edits or creates one phone contact of a client and keeps it in step with a REST service and the
 * local database. onCreate resolves the client and, when a phone id is passed, loads that phone
 * into the alias, role and number fields. The save button runs validarCampos, copies the fields
 * into telefono and calls enviaTelefono. On a ttOK reply, GuardarTelefono stores the phone, a
 * broadcast asks lists to refresh, and when the number itself changed eliminarTelefono deletes the
 * old number (kept in telOriginal) on the server and locally. ttErr replies, empty bodies and
 * network failures show an error dialog and leave the screen open.
 */
package chess.vendo.view.contacto.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import chess.vendo.R;
import chess.vendo.clases.ttErr;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.ParametrosXPais;
import chess.vendo.dao.Telefonos;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ContactoTelefonoActivity extends Actividad {

	/* VARIABLES */
	public static String TAG = "ContactoTelefonoActivity";

	private EditText edtCargo;
	private EditText edtAlias;
	private EditText edtPhone;
	private Button btnGuardarContacto;
	private Activity actividad;
	private ProgressDialog pdialog;

	/**
	 * Client resolved from the IDCLIENTE_SELECCIONADO extra. When it stays null, onCreate finishes
	 * the activity.
	 */
	private Cliente clienteSel;
	/**
	 * Phone being edited. It is loaded from the database when IDTELEFONO_CONTACTO is non-zero,
	 * otherwise it is a new instance. It is the object that gets serialized, sent and stored
	 * locally.
	 */
	private Telefonos telefono;
	/**
	 * Snapshot of the phone taken before its number is overwritten. It is the record that
	 * eliminarTelefono deletes after the new number is accepted.
	 */
	Telefonos telOriginal;
	private ImageView switchIcon2;

	/**
	 * When true, salir stores the phone locally. It is cleared on every save attempt.
	 */
	private boolean noSeGuardo;
	Telefonos contactoSrv = null;
	/**
	 * Anchor view for the Snackbar shown after a successful delete.
	 */
	LinearLayout linearcontactotel;

	// Indica que el teléfono no cumple con el formato del país
	boolean telefonoFueraDeFormato = false;
	String tel = "";
	/**
	 * Phone id taken from the extra, or 0 for a new phone. enviaTelefono uses it to leave the
	 * phone itself out of the search for another primary phone.
	 */
	int telid;
	/**
	 * Set when the saved number differs from the loaded one. It decides whether the success path
	 * deletes telOriginal or simply finishes.
	 */
	boolean editoNumero = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacto_telefono);

		edtAlias = (EditText) findViewById(R.id.edt_alias);
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		edtCargo = (EditText) findViewById(R.id.edt_cargo);
		linearcontactotel = (LinearLayout) findViewById(R.id.linearcontactotel);
		actividad = this;
		switchIcon2 = (ImageView) findViewById(R.id.switchIconView2);

		// Without extras, clienteSel and telefono both stay null, so the check further down
		// finishes the activity.
		if (getIntent().getExtras() != null) {

			if (getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {

				// onResume runs after onCreate, so the manager may not exist yet and is fetched
				// here.
				if(manager == null) { checkDatabaseManager(); }
				clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
			}

			if (clienteSel == null) {

				Toast.makeText(getApplicationContext(), "Cliente no encontrado", Toast.LENGTH_SHORT).show();
			}

			// A missing extra yields the default 0, which means a new phone. Any exception during
			// the lookup finishes the screen, including one caused by a null clienteSel.
			if (getIntent().getExtras().getInt("IDTELEFONO_CONTACTO", 0) != 0) {

				try {

					telid = getIntent().getExtras().getInt("IDTELEFONO_CONTACTO");
					telefono = manager.obtenerTelefonoXClienteIdTelefono(clienteSel.getCli(), telid);

					edtCargo.setText(telefono.getCargo() != null ? telefono.getCargo() : "");
					edtAlias.setText(telefono.getAlias() != null ? telefono.getAlias() : "");
					edtPhone.setText(telefono.getNumerotel());
				} catch (Exception e) {

					e.printStackTrace();

					// finish does not return from onCreate, so the rest of the setup still runs.
					finish();
				}
			} else {

				if (telefono == null) {

					telefono = new Telefonos();
				}
			}
		}
		// As above, the button listener and toolbar are still set up after this finish call.
		if (clienteSel == null) {
			finish();
		}

		// Reads a static field of the client screen. Only when that field is unset is the company
		// loaded into parametrosUsuario, and the screen closes if no company exists.
		if (chess.vendo.view.cliente.activities.Cliente.parametrosUsuario == null) {
			if(manager == null) { checkDatabaseManager(); }
			parametrosUsuario = manager.obtenerEmpresa();
			if (parametrosUsuario == null) {
				finish();
			}
		}
		btnGuardarContacto = (Button) findViewById(R.id.saveContact);
		btnGuardarContacto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (validarCampos()) {
					//Guardamos teléfono original para borrarlo si cambio los números

					if (telefono != null && telefono.getNumerotel() != null && !telefono.getNumerotel().equals(edtPhone.getText().toString())) {

						// Reached only when the stored phone already had a number and the user
						// typed a different one. A phone with no previous number leaves
						// editoNumero false.
						editoNumero = true;

						if(telOriginal == null)
							telOriginal = new Telefonos();

						// Field-by-field copy so the old values survive the overwrite below.
						// Example: 1155550000 edited to 1166660000 leaves telOriginal holding
						// 1155550000 for deletion.
						telOriginal.setNumerotel(telefono.getNumerotel());
						telOriginal.setAlias(telefono.getAlias());
						telOriginal.setCargo(telefono.getCargo());
						telOriginal.setId(telefono.getId());
						telOriginal.setIdcliente(telefono.getIdcliente());
						telOriginal.setIdempresa(telefono.getIdempresa());
						telOriginal.setMovil(telefono.isMovil());
						telOriginal.setPrimario(telefono.isPrimario());

					}

					telefono.setNumerotel(edtPhone.getText().toString());
					telefono.setAlias(edtAlias.getText().toString());
					telefono.setCargo(!edtCargo.getText().toString().isEmpty() ? edtCargo.getText().toString() : "");
					// Cleared before the request, so salir never stores a phone the server has not
					// confirmed.
					noSeGuardo = false;
					// Passes the field itself. The parameter of enviaTelefono shadows it but
					// refers to the same object.
					enviaTelefono(telefono);
				}
			}
		});


		initToolbar(getResources().getString(R.string.contacto), this);
	}

	/**
	 * Shows a blocking progress dialog and stamps the company, client and branch onto the phone.
	 * It then chooses the primary flag, wraps the phone as {"ttTelefonos":[phone]} and posts it
	 * through actualizarTelefonosPdvs. The callback handles the reply asynchronously.
	 */
	private void enviaTelefono(Telefonos telefono) {
		pdialog = new ProgressDialog(this);
		pdialog.setMessage(getString(R.string.por_favor_aguarde));
		pdialog.setCanceledOnTouchOutside(false);
		// Not cancelable, so the user cannot dismiss the dialog while the request is pending.
		// Every callback path closes it through cerrarPDialog.
		pdialog.setCancelable(false);
		pdialog.setProgressNumberFormat(null);
		pdialog.setProgressPercentFormat(null);
		pdialog.setMessage(getString(R.string.por_favor_aguarde));
		pdialog.setIcon(R.drawable.ic_launcher);
		pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pdialog.setIndeterminate(true);
		setProgressBarVisibility(true);
		pdialog.show();
		final Empresa empresa = manager.obtenerEmpresa();
		if (empresa == null) {
			cerrarPDialog(pdialog);
			finish();
			return;
		}
		// The company code must be a numeric string. A non-numeric value makes parseInt throw
		// here, before any request is built.
		int codigoEmpresa = Integer.parseInt(empresa.getCem());
		telefono.setIdempresa(codigoEmpresa);
		telefono.setIdcliente(clienteSel.getCli());
		telefono.idsucur = empresa.getSuc();
		List<Telefonos> telefonos = manager.obtenerTodosTelefonosXCliente(clienteSel.getCli(), false);
		if (telefonos == null || telefonos.isEmpty()) {
			telefono.setPrimario(true);
		}
		// Example: a client has phones 3 (primary) and 5. Editing telid=5 finds phone 3 and makes
		// this phone non-primary. Editing telid=3 skips itself, finds no other primary, and stays
		// primary. A new phone (telid 0) becomes non-primary if any stored phone is primary.
		boolean seguardo = false;
		// The phone ends up non-primary when the client already has another primary phone.
		for (Telefonos contact : telefonos) {
			//vemos en qué condiciones se guarda automático
			if (contact.isPrimario() && (telid == 0 || contact.getId() != telid)) {
				telefono.setPrimario(false);
				seguardo = true;
				break;
			}
		}
		// If no other primary phone was found, this phone becomes primary. That covers a client's
		// first phone and the phone that already held the flag.
		if (!seguardo) {
			telefono.setPrimario(true);
		}
		List<Telefonos> listTelefonos = new ArrayList<Telefonos>();
		listTelefonos.add(telefono);

		Map<String, List<Telefonos>> map = new HashMap<String, List<Telefonos>>();
		map.put("ttTelefonos", listTelefonos);
		Gson gson = new Gson();
		String parametroGSON = gson.toJson(map);
		// The Gson string is re-parsed because the service method takes a JsonObject body.
		JsonObject parametroJSON = (JsonObject) (new JsonParser()).parse(parametroGSON.toString());
		Empresa parametroEmpresa = manager.obtenerEmpresa();
		if (parametroEmpresa == null) {
			//salir
			return;
		}
		String serverName = "";
		// The base address is the stored country connection's REST server when one exists.
		// Otherwise it is built from the company's portal host and port.
		ConexionPaises conexionPaises = manager.obtenerConexionesPaises();
		if (conexionPaises != null) {
			serverName = conexionPaises.getServidor_rest();
		} else {
			serverName = "http://" + parametroEmpresa.getServidorportal() + ":" + parametroEmpresa.getPuerto();
		}
		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Accept", "application/json");
		headerParams.put("Accept-Charset", "utf-8");
		headerParams.put("user", "admin");
		headerParams.put("pass", "PASS_PLACEHOLDER");
		PreventaServices ps = new PreventaServices(mContext, Constantes.timeout_corto, serverName);
		final Call<String> call = ps.CustomPreventaServices(Constantes.timeout_corto, serverName).create(progressInterface.class).actualizarTelefonosPdvs(headerParams, parametroJSON);
		// Logging sits inside a try block so a failure while building the log text cannot stop the
		// send.
		try {
			Util.guardaLog(TAG + "| envia actualizarTelefonosPdvs -> URL:" + call.request().url(), getApplicationContext());
			Util.guardaLog(TAG + "| envia actualizarTelefonosPdvs -> parametroGSON:" + parametroGSON, getApplicationContext());
		} catch (Exception e) {
		}
		Util.guardaLogModoTester("Request: " + call.request().toString(), empresa, mContext);
		Util.guardaLogModoTester("Request Body: " + parametroGSON, empresa, mContext);

		// enqueue returns at once. The reply arrives later in onResponse or onFailure, and the
		// user is held by the progress dialog until then.
		call.enqueue(new retrofit2.Callback<String>() {

			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				Util.guardaLogModoTester("onResponse: " + response.body(), empresa, mContext);
				String respuesta = "";
				// The dialog is closed before parsing so that every outcome, including an
				// unrecognized body, leaves it dismissed.
				cerrarPDialog(pdialog);
				respuesta = response.body();
				try {
					Util.guardaLog(TAG + "| envia actualizarTelefonosPdvs -> respuesta :" + respuesta, getApplicationContext());
				} catch (Exception e) {
				}
				ttErr loginTErr = null;
				if (respuesta != null && !respuesta.equals("")) {
					// Unescapes Java-style escapes in the body before procesarJson reads its
					// arrays.
					String newRespuesta = StringEscapeUtils.unescapeJava(respuesta);
					try {
						// ttErr is checked first. A non-empty error array shows a dialog and
						// returns before anything is stored, even if ttOK is also present.
						JsonArray jsonLoginTErr = Util.procesarJson("ttErr", newRespuesta);
						if (jsonLoginTErr.isJsonArray() && jsonLoginTErr.size() > 0) {
							loginTErr = new ttErr();
							Gson gson = new Gson();
							loginTErr = gson.fromJson(jsonLoginTErr.get(0), ttErr.class);
							if (loginTErr == null || loginTErr.msj == null) {
								mostrarDialogError(getString(R.string.error_conectarnos));
							} else if (loginTErr.msj.equals(Constantes.ERROR_LOGIN_NO_DATOS) && loginTErr.msj != null) {
								mostrarDialogError(getString(R.string.error_imei_no_habilitado));
							} else if (loginTErr.msj.equals(Constantes.ERROR_LOGIN_ESTRUCTURA)) {
								mostrarDialogError(getString(R.string.error_servicio_ventas));
							} else if (loginTErr.msj.equals(Constantes.ERROR_LOGIN_SERVICIO)) {
								mostrarDialogError("Ocurrió un error no manejado [error_servicio]");
							} else {
								mostrarDialogError(loginTErr.msj);
							}
							return;
						}
					} catch (IllegalStateException ise) {
						ise.printStackTrace();
					} catch (JsonSyntaxException sx) {
						sx.printStackTrace();
					}
					try {
						// If neither array is non-empty, nothing is stored and the screen stays
						// open with the dialog already closed.
						JsonArray jsonLoginTErr = Util.procesarJson("ttOK", newRespuesta);
						if (jsonLoginTErr.isJsonArray() && jsonLoginTErr.size() > 0) {
							// The phone is stored locally only after the server has confirmed it.
							GuardarTelefono();
							// setPackage limits the refresh broadcast to this app's own receivers.
							Intent i = new Intent("chess.vendo");
							i.putExtra("KEY_UPDATE_RECICLE", "KEY_UPDATE_RECICLE");
							i.setPackage(mContext.getPackageName());
							sendBroadcast(i);
							// telefonoFueraDeFormato still holds the result of the validarCampos
							// call that started this save.
							if (telefonoFueraDeFormato) {
								Toast.makeText(getApplicationContext(), "El teléfono ingresado no cumple con los formatos definidos para el país." +
												"Pero fue guardado con exito.",
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), "Su teléfono fué guardado correctamente.",
										Toast.LENGTH_SHORT).show();
							}

							// When the number changed, finishing waits for eliminarTelefono's
							// success. If that delete fails, the new phone is already stored and
							// the screen stays open with an error.
							if (editoNumero) {
								eliminarTelefono(telOriginal);
							} else {
								finish();
							}
						}
					} catch (IllegalStateException ise) {
						ise.printStackTrace();
					} catch (JsonSyntaxException sx) {
						sx.printStackTrace();
					}
				} else {
					mostrarDialogError(getString(R.string.error_valdiar_contacto));
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				// On a transport failure nothing is stored locally.
				Util.guardaLogModoTester("onFailure: " + t.getMessage(), empresa, mContext);
				cerrarPDialog(pdialog);
				mostrarDialogError(getString(R.string.error_conectarnos));
			}
		});
	}

	/**
	 * Asks vendo_eliminarTelefonosPdvs to delete the given number. On ttOK it removes the local
	 * row by company, client and number, recomputes the client's phone state, broadcasts a
	 * refresh, shows a Snackbar and finishes. Error handling mirrors enviaTelefono.
	 */
	private void eliminarTelefono(final Telefonos _telefono) {

		// This local dialog shadows the pdialog field, so the dialog from enviaTelefono is never
		// touched here.
		final ProgressDialog pdialog = new ProgressDialog(actividad);
		pdialog.setMessage(actividad.getString(R.string.por_favor_aguarde));
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.setCancelable(false);
		pdialog.setProgressNumberFormat(null);
		pdialog.setProgressPercentFormat(null);
		pdialog.setIcon(R.drawable.ic_launcher);
		pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pdialog.setIndeterminate(true);
		pdialog.show();

		final Empresa empresa = manager.obtenerEmpresa();
		if (empresa == null) {
			cerrarPDialog(pdialog);
			finish();
			return;
		}

		int codigoEmpresa = Integer.parseInt(empresa.getCem());
		// A fresh object is built so that only the identifying fields (company, client, number and
		// branch) are sent, not the old alias or role.
		final Telefonos telefono = new Telefonos();
		telefono.setIdempresa(codigoEmpresa);
		Cliente cl = manager.obtenerClientexCli(_telefono.getIdcliente());

		telefono.setIdcliente(cl.getCli());
		telefono.setNumerotel(_telefono.getNumerotel());
		telefono.idsucur = empresa.getSuc();

		// The primary flag is set only when the client has no phones listed locally.
		List<Telefonos> telefonos = manager.obtenerTodosTelefonosXCliente(cl.getCli(), false);
		if (telefonos == null || telefonos.isEmpty()) {
			telefono.setPrimario(true);
		}

		List<Telefonos> listTelefonos = new ArrayList<Telefonos>();
		listTelefonos.add(telefono);

		Map<String, List<Telefonos>> map = new HashMap<String, List<Telefonos>>();
		map.put("ttTelefonos", listTelefonos);
		Gson gson = new Gson();
		String parametroGSON = gson.toJson(map);
		JsonParser parser = new JsonParser();
		JsonObject parametroJSON = (JsonObject) (new JsonParser()).parse(parametroGSON.toString());

		if (manager.obtenerEmpresa() == null) {
			//salir
			cerrarPDialog(pdialog);
			finish();
			return;
		}

		String serverName = "";
		ConexionPaises conexionPaises = manager.obtenerConexionesPaises();

		if (conexionPaises != null) {

			serverName = conexionPaises.getServidor_rest();
		} else {

			serverName = "http://" + empresa.getServidorportal() + ":" + empresa.getPuerto();
		}

		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Accept", "application/json");
		headerParams.put("Accept-Charset", "utf-8");
		headerParams.put("user", "admin");
		headerParams.put("pass", "PASS_PLACEHOLDER");

		PreventaServices ps = new PreventaServices(mContext, Constantes.timeout_corto, serverName);

		final Call<String> call = ps.CustomPreventaServices(Constantes.timeout_corto, serverName).create(progressInterface.class).vendo_eliminarTelefonosPdvs(headerParams, parametroJSON);

		try {

			Util.guardaLog("ContactoCard| envia vendo_eliminarTelefonosPdvs -> URL:" + call.request().url(), actividad);
			Util.guardaLog("ContactoCard| envia vendo_eliminarTelefonosPdvs -> parametroGSON:" + parametroGSON, actividad);
		} catch (Exception e) {}

		Util.guardaLogModoTester("Request: " + call.request().toString(), empresa, mContext);
		Util.guardaLogModoTester("Request Body: " + parametroGSON, empresa, mContext);

		call.enqueue(new retrofit2.Callback<String>() {

			@Override
			public void onResponse(Call<String> call, Response<String> response) {

				Util.guardaLogModoTester("onResponse: " + response.body(), empresa, mContext);

				String respuesta = "";

				cerrarPDialog(pdialog);
				respuesta = response.body();

				ttErr loginTErr = null;

				if (respuesta != null && !respuesta.equals("")) {

					String newRespuesta = StringEscapeUtils.unescapeJava(respuesta);
					try {

						JsonArray jsonLoginTErr = Util.procesarJson("ttErr", newRespuesta);

						if (jsonLoginTErr.isJsonArray() && jsonLoginTErr.size() > 0) {

							loginTErr = new ttErr();
							Gson gson = new Gson();
							loginTErr = gson.fromJson(jsonLoginTErr.get(0), ttErr.class);

							if (loginTErr == null || loginTErr.msj == null) {

								mostrarDialogError(actividad.getString(R.string.error_conectarnos));
							} else if (loginTErr.msj.equals(Constantes.ERROR_LOGIN_NO_DATOS) && loginTErr.msj != null) {

								mostrarDialogError(actividad.getString(R.string.error_imei_no_habilitado));
							} else if (loginTErr.msj.equals(Constantes.ERROR_LOGIN_ESTRUCTURA)) {

								mostrarDialogError(actividad.getString(R.string.error_servicio_ventas));
							} else if (loginTErr.msj.equals(Constantes.ERROR_LOGIN_SERVICIO)) {

								mostrarDialogError("Ocurrió un error no manejado [error_servicio]");
							} else {

								mostrarDialogError(loginTErr.msj);
							}
							return;
						}
					} catch (IllegalStateException ise) {
						ise.printStackTrace();
					} catch (JsonSyntaxException sx) {
						sx.printStackTrace();
					}

					try {

						JsonArray jsonLoginTErr = Util.procesarJson("ttOK", newRespuesta);

						if (jsonLoginTErr.isJsonArray() && jsonLoginTErr.size() > 0) {

							Cliente c1 = manager.obtenerClientexCli(_telefono.getIdcliente());

							// The delete is keyed by number. The record saved under the new number
							// stays, because editoNumero guarantees the two numbers differ.
							manager.borrarTelefono(telefono.getIdempresa(), telefono.getIdcliente(), telefono.getNumerotel());
							// Recomputed after the delete so the client's tieneTelefono reflects
							// the remaining phones.
							c1.setTieneTelefono(Util.obtenerEstadoTelefono(telefono.getIdcliente(), manager));
							manager.actualizarCliente(c1);

							Intent i = new Intent("chess.vendo");
							i.putExtra("KEY_UPDATE_RECICLE", "KEY_UPDATE_RECICLE");
							i.setPackage(mContext.getPackageName());
							actividad.sendBroadcast(i);
							Snackbar.make(linearcontactotel, R.string.telefono_borrado, Snackbar.LENGTH_SHORT).show();
							finish();

						}
					} catch (IllegalStateException ise) {
						ise.printStackTrace();
					} catch (JsonSyntaxException sx) {
						sx.printStackTrace();
					}
				} else {
					mostrarDialogError(actividad.getString(R.string.error_valdiar_contacto));
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {

				Util.guardaLogModoTester("onFailure: " + t.getMessage(), empresa, mContext);

				cerrarPDialog(pdialog);

				mostrarDialogError(actividad.getString(R.string.error_conectarnos));
			}
		});
	}

	/**
	 * Stores the phone locally only while noSeGuardo is set, and ignores any error from that. It
	 * finishes in every case.
	 */
	public void salir(View v) {
		try {
			if (noSeGuardo) {
				GuardarTelefono();
			}
		} catch (Exception e) {
		}
		finish();
	}

	/**
	 * Both branches call the same create-or-update method, so telid does not change how the phone
	 * is stored. The client's tieneTelefono is then recomputed from its stored phones and saved.
	 */
	public void GuardarTelefono() {

		if (telefono != null) {

			if (telid != 0) {

				manager.crearOModificarTelefonosdao(telefono);
			} else {

				manager.crearOModificarTelefonosdao(telefono);
			}

			int estado = Util.obtenerEstadoTelefono(telefono.getIdcliente(), manager);
			Cliente c1 = manager.obtenerClientexCli(telefono.getIdcliente());
			c1.setTieneTelefono(estado);
			manager.actualizarCliente(c1);

		}
	}

	/**
	 * Back finishes the screen without saving anything. Every key returns false, so no key is
	 * marked as handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}

		return false;
	}

	/**
	 * A red dialog whose button only dismisses it, leaving the user on the form to retry.
	 */
	private void mostrarDialogError(String mensaje) {
		ColorDialog dialog = new ColorDialog(this);
		dialog.setTitle("Error!");
		dialog.setContentText(mensaje);
		dialog.setColor(getResources().getColor(R.color.red_alerts));
		dialog.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Unlike the error dialog, accepting this one also finishes the activity.
	 */
	private void mostrarDialog(final String mensaje) {
		ColorDialog dialog = new ColorDialog(this);
		dialog.setTitle("Teléfono guardado");
		dialog.setContentText(mensaje);
		dialog.setColor(getResources().getColor(R.color.colorPrimary));
		dialog.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
				finish();
			}
		}).show();
	}

	/**
	 * Safe to call on an already closed or null dialog. Exceptions from dismiss are ignored.
	 */
	private void cerrarPDialog(ProgressDialog pdialog) {
		if (pdialog != null && pdialog.isShowing()) {
			try {
				pdialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns false only when phone or alias is empty. A phone that fails the country format still
	 * returns true, with telefonoFueraDeFormato set.
	 */
	private boolean validarCampos() {

		List<ParametrosXPais> paises = new ArrayList<>();
		List<ParametrosXPais> listaParametros = null;

		// Country parameters are reloaded on every validation.
		listaParametros = manager.obtenerTodosParametroXPais();

		// Reset on each call so a format warning from an earlier attempt does not carry over to a
		// new save.
		telefonoFueraDeFormato = false;

		if (!edtPhone.getText().toString().isEmpty() && !edtAlias.getText().toString().isEmpty()) {

			// With no country parameters at all, any non-empty number is accepted without a format
			// check.
			if (listaParametros.isEmpty()) {
				return true;
			} else {
				Empresa empresa = manager.obtenerEmpresa();

				for (ParametrosXPais parametro : listaParametros) {
					// Only rows for the company's country are checked. With several matching rows,
					// the first one the number satisfies returns true.
					if (parametro.getIdPais().equals(empresa.getPai())) {

						String strPhone = edtPhone.getText().toString();
						// Example with valor "2|11,15|10": for "1123456789" the header "11"
						// matches and the length 10 equals "10", so it returns true. For
						// "2223456789" no prefix matches, so it falls through and is marked out of
						// format but still accepted.
						String[] valoresTelefonos = parametro.getValor().trim().trim().split("\\|");

						/*Primer valor = largo de la cabecera del teléfono.
						  Segundo valor = prefijos válidos separados por coma.
						  Último valor = longitud del teléfono.
						*/
						String[] codigos = valoresTelefonos[1].split(",");
						Boolean codigoEncontrado = false;
						for (int i = 0; i < codigos.length; i++) {

							// Un número más corto que la cabecera no puede tener el prefijo
							if (strPhone.length() < Integer.parseInt(valoresTelefonos[0].trim())) {
								break;
							}
							String cabecera = strPhone.substring(0, Integer.parseInt(valoresTelefonos[0].trim()));
							if (cabecera.equals(codigos[i].trim())) {

								codigoEncontrado = true;
								break;
							}
						}
						// The field's character count is compared as text with the trimmed third
						// value, e.g. 10 becomes "10".
						if (codigoEncontrado && String.valueOf(edtPhone.length()).equals(valoresTelefonos[2].trim())) {

							return true;
						}
					}
				}
				// El teléfono no cumple el formato del país: se guarda igual y se avisa
				telefonoFueraDeFormato = true;
			}
		} else {

			// The error is shown on the phone field even when only the alias is empty.
			edtPhone.setError("Completar el campo teléfono.");

			return false;
		}

		return true;
	}

	/**
	 * The manager is re-checked on every resume.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		checkDatabaseManager();
	}

	/**
	 * A failure to get the database instance is only printed, so manager can remain null
	 * afterwards.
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
}
