/*
 * Screen for adding or editing one phone contact of a client. onCreate reads the client id and an
 * optional phone id from the intent, loads both from the local database and fills the fields. The
 * save button runs validarCampos, snapshots the old record if the number changed, copies the
 * fields into telefono and calls enviaTelefono, which posts it to the actualizarTelefonosPdvs
 * service. On a ttOK reply the phone is stored locally and a refresh broadcast is sent; if the
 * number changed, eliminarTelefono then deletes the old number remotely and locally. validarCampos
 * must run before the reply arrives, because the reply reads the telefonoFueraDeFormato flag it
 * sets.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactoTelefonos extends Actividad{

	public static String					TAG						= "ContactoTelefonoActivity";
	private EditText						edt_alias;
	private EditText						edt_phone;
	private EditText						edt_cargo;
	private Cliente							clienteSel;
	/**
	 * Record being edited. It is loaded from the database when the intent carries
	 * IDTELEFONO_CONTACTO, otherwise it is a new empty instance. It is changed in place by the
	 * save click and by enviaTelefono, so GuardarTelefono later stores those same values.
	 */
	private Telefonos						telefono;
	/**
	 * Set once save is pressed. From then on salir writes telefono locally even if the server
	 * round trip has not finished or has failed.
	 */
	private boolean							noSeGuardo;
	private ProgressDialog					pdialog;
	private Button							btnGuardarContacto;
	LinearLayout linearcontactotel;
	private Activity actividad;
	private ImageView				switchIcon2;
	Telefonos contactoSrv=null;
	/**
	 * Set by validarCampos when country formats exist but none matches. Read in onResponse only to
	 * choose the success toast.
	 */
	boolean telefonoFueraDeFormato=false;
	String									tel			= "";
	/**
	 * Copy of the phone as it was before its number was edited. It is handed to eliminarTelefono
	 * after the new number is saved, so the old number is removed.
	 */
	Telefonos telOriginal;
	boolean									editoNumero	= false;
	/**
	 * Phone id from the intent, 0 for a new phone. enviaTelefono also uses it to skip the phone
	 * itself when looking for another primary phone.
	 */
	int telid;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacto_telefono);

		edt_alias = (EditText) findViewById(R.id.edt_alias);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_cargo = (EditText) findViewById(R.id.edt_cargo);
		linearcontactotel = (LinearLayout) findViewById(R.id.linearcontactotel);
		actividad=this;

		switchIcon2 = (ImageView) findViewById(R.id.switchIconView2);
		
		
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString(
					"IDCLIENTE_SELECCIONADO", null) != null) {

				// onResume, which also calls checkDatabaseManager, runs after onCreate, so manager
				// may still be null here.
				if (manager == null)
					checkDatabaseManager();

				clienteSel = manager
						.obtenerClientexCli(getIntent().getExtras()
								.getString("IDCLIENTE_SELECCIONADO", null));

			}

			// Reached with a null client when the id extra is absent or the database has no such
			// client; the activity is finished further down.
			if (clienteSel == null) {
				Toast.makeText(getApplicationContext(), "Cliente no encontrado", Toast.LENGTH_SHORT).show();
			}

			// getInt returns the default 0 when the extra is absent, which selects the new-phone
			// branch.
			if (getIntent().getExtras().getInt("IDTELEFONO_CONTACTO", 0) != 0) {
				try {

                   telid = getIntent().getExtras().getInt(
							"IDTELEFONO_CONTACTO");
					// Any exception in this block, including a null client or a phone that is not
					// found, is caught below and closes the screen.
					telefono = manager.obtenerTelefonoXClienteIdTelefono(
							clienteSel.getCli(),
							telid);

					edt_cargo.setText((telefono.getCargo() != null   ? telefono.getCargo()
							: ""));
					edt_alias.setText((telefono.getAlias()!= null   ? telefono.getAlias()
							: ""));
					edt_phone.setText((telefono.getNumerotel()));
				

					
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}	
			} else {
				if (telefono == null)
					telefono = new Telefonos();
			}
		}

		// finish() only schedules the close. The rest of onCreate still runs, so the button
		// listener and toolbar are set up anyway.
		if (clienteSel == null)
			finish();

		// Company parameters are loaded from the local database only when the client screen's
		// static parameters are unset; the screen closes when none exist.
		if (chess.vendo.view.cliente.activities.Cliente.parametrosUsuario == null) {

			if (manager == null)
				checkDatabaseManager();

			parametrosUsuario = manager.obtenerEmpresa(); 
			if (parametrosUsuario == null)
				finish();

		}
		
		
		btnGuardarContacto=(Button) findViewById(R.id.saveContact);
		btnGuardarContacto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(validarCampos()){
					
					
					// Only a stored number that differs from the typed one counts as an edit. A
					// new phone has a null number, so editoNumero stays false and nothing is
					// deleted afterwards.
					if(telefono!=null&&telefono.getNumerotel() != null
							&&!(telefono.getNumerotel().equals(edt_phone.getText().toString()))){
						editoNumero=true;
						// Pressing save again reuses the same snapshot object instead of
						// allocating a new one.
						if(telOriginal==null){
							telOriginal=new Telefonos();
						}

						telOriginal.setNumerotel(telefono.getNumerotel());
						telOriginal.setAlias(telefono.getAlias());
						telOriginal.setCargo(telefono.getCargo());
						telOriginal.setId(telefono.getId());
						telOriginal.setIdcliente(telefono.getIdcliente());
						telOriginal.setIdempresa(telefono.getIdempresa());
						telOriginal.setMovil(telefono.isMovil());
						telOriginal.setPrimario(telefono.isPrimario());

						
					}

					// Field values go into telefono before sending, so the server body and the
					// later local save carry the same data.
					telefono.setNumerotel(edt_phone.getText().toString());
					telefono.setAlias(edt_alias.getText().toString());
					telefono.setCargo(edt_cargo.getText().toString());
					noSeGuardo = true;
					
					enviaTelefono(telefono);
				}
			}
		});
		
		this.initToolbar(getResources().getString(R.string.contacto),this);
	
	}
	
	
	
	/**
	 * Fills company, client and branch on the phone, decides its primary flag, and posts it as
	 * {"ttTelefonos":[phone]}. The reply is handled asynchronously: ttErr shows an error dialog,
	 * ttOK saves locally and closes the screen, or deletes the old number first when it was
	 * edited.
	 */
	private void enviaTelefono(Telefonos telefono) {
		// The dialog is kept in the field so that both callbacks can close it.
		pdialog = new ProgressDialog(ContactoTelefonos.this);
		pdialog.setMessage(getString(R.string.por_favor_aguarde));
		pdialog.setCanceledOnTouchOutside(false);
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
	
		
		// getCem must hold a decimal integer, or parseInt throws before anything is sent.
		int idEmpresa = Integer.parseInt(empresa.getCem());
		telefono.setIdempresa(idEmpresa);
		telefono.setIdcliente(clienteSel.getCli());

		telefono.idsucur = empresa.getSuc();

		List<Telefonos> v_telefonos = manager
				.obtenerTodosTelefonosXCliente(clienteSel.getCli(),
						false);
		// The phone is primary only when no other phone of the client is primary. Example: with
		// phones 5 (primary) and 7, editing telid 7 finds 5, so the phone is not primary; editing
		// telid 5 skips itself, so it stays primary.
		boolean hayPrimario = false;

		if (v_telefonos == null || v_telefonos.isEmpty()) {
			telefono.setPrimario(true);
		}

		for ( Telefonos contacto : v_telefonos) {
			if (contacto.isPrimario() && !String.valueOf(contacto.getId()).equals(String.valueOf(telid)))
				hayPrimario = true;

		}

		// This assignment also overrides the flag set above for a client with no phones; an empty
		// list leaves hayPrimario false, so the result is the same.
		telefono.setPrimario(!hayPrimario);
		


		List<Telefonos> ttTelefonos = new ArrayList<Telefonos>();
		ttTelefonos.add(telefono);
		
		Map<String, Object> parametros = new HashMap<String, Object>();
		parametros.put("ttTelefonos", ttTelefonos);
		
		
		String parametroGSON=new Gson().toJson(parametros);
		final String prm=parametroGSON;

		JsonParser parser=new JsonParser();

		// The map is serialized to a string and then parsed back, because the service call takes a
		// JsonObject body.
		JsonObject jsonParams = (JsonObject) parser.parse(parametroGSON.toString());

		Empresa empresa2 = manager.obtenerEmpresa();
		if (empresa2 == null)
			return;
		String nombreServicio="actualizarTelefonosPdvs";

		ConexionPaises conexionServicios = manager
				.obtenerConexionesPaises();
		String url = "";
		if (conexionServicios != null)
			url = conexionServicios.getServidor_rest();
		else {
			url = "http://"+empresa2.getServidorportal()+":"+empresa2.getPuerto();

		}

	
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("Accept-Charset", "utf-8");
		headers.put("user", "admin");
		headers.put("pass", "YOUR_SERVICE_PASSWORD");
		
		// The Retrofit interface is built with the short timeout against the URL chosen above.
		progressInterface progressInterface=new PreventaServices(mContext,Constantes.timeout_corto,url)
				.CustomPreventaServices(Constantes.timeout_corto,url)
				.create(progressInterface.class);

		String urlServicio="";
		Call<String> retrofitCall = progressInterface.actualizarTelefonosPdvs(headers,jsonParams);
		// Logging is wrapped so that a failure while building the log lines never stops the
		// request.
		try{
			urlServicio= retrofitCall.request().url().toString();
            Util.guardaLog(TAG+"| envia " + nombreServicio + " -> URL:" + urlServicio, getApplicationContext());
		    Util.guardaLog(TAG+"| envia " + nombreServicio + " -> parametroGSON:" + parametroGSON, getApplicationContext());

			}catch(Exception e){};

		Util.guardaLogModoTester("Request: " + retrofitCall.request().toString(), empresa, mContext);
		Util.guardaLogModoTester("Request Body: " + prm, empresa, mContext);

		// enqueue runs the request off the main thread; Retrofit on Android delivers these
		// callbacks on the main thread, so they can touch the UI directly.
		retrofitCall.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				Util.guardaLogModoTester("onResponse: " + response.body(), empresa, mContext);
				cerrarPDialog(pdialog);
				// Retrofit gives a null body for non-2xx responses, which leads to the validation
				// error dialog below.
				String respuesta = response.body();
				try{
					Util.guardaLog(TAG+"| envia actualizarTelefonosPdvs -> respuesta :"+ respuesta, getApplicationContext());
				}catch (Exception e){};
				
				if (respuesta != null && !respuesta.equals("")) {
		           // The reply is Java-unescaped before parsing, so escaped characters in the
		           // string are turned back into plain JSON.
		           String respuestaSinEscapar=StringEscapeUtils.unescapeJava(respuesta);

					try {
						final JsonArray ttErr = Util
								.procesarJson(
                                        "ttErr",
                                        respuestaSinEscapar);

						// Any non-empty ttErr array counts as failure. Only its first entry picks
						// the message, and the return skips the ttOK handling.
						if (ttErr.isJsonArray() && ttErr.size() > 0) { // recibo
							// error
							ttErr error = new ttErr();
							error = new Gson().fromJson(
									ttErr.get(0),
									ttErr.class);

							// Three known error codes map to fixed messages, any other text is
							// shown as sent, and a missing msj falls back to the connection error.
							if (error != null
									&& error.msj != null) {
								if (error != null
										&& error.msj
                                        .equals(Constantes.ERROR_LOGIN_NO_DATOS)) {
									mostrarDialogError(getString(R.string.error_imei_no_habilitado));
								} else if (error != null
										&& error.msj
                                        .equals(Constantes.ERROR_LOGIN_ESTRUCTURA)) {
									mostrarDialogError(getString(R.string.error_servicio_ventas));
								} else if (error != null
										&& error.msj
                                        .equals(Constantes.ERROR_LOGIN_SERVICIO)) {
									mostrarDialogError("Ocurrió un error no manejado [error_servicio]");

								} else {
									mostrarDialogError(error.msj);
								}
							} else {
								mostrarDialogError(getString(R.string.error_conectarnos));
							}
							return;
						}
					} catch (IllegalStateException
							| com.google.gson.JsonSyntaxException jEx) {
						jEx.printStackTrace();
					}
					
				  try{

					  // Success needs a non-empty ttOK array. If neither array has entries, no
					  // message is shown and the screen stays open.
					  final JsonArray ttOKjson = Util.procesarJson("ttOK", respuestaSinEscapar);
					  

				       if (ttOKjson.isJsonArray() && ttOKjson.size() > 0) 
			           { 
			                //-- responde ttOK:[{msj:} 
			                GuardarTelefono(); //-- Se guarda el telefono primero en BDD y despues se envia el broadcast de actualizacion
			                // Action "chess.vendo", limited to this app's package, with the
			                // KEY_UPDATE_RECICLE extra for the receivers.
			                Intent intentSincronizacion=new Intent("chess.vendo"); 
			                intentSincronizacion.putExtra("KEY_UPDATE_RECICLE", "KEY_UPDATE_RECICLE"); 
			                intentSincronizacion.setPackage(Actividad.mContext.getPackageName()); 
			                sendBroadcast(intentSincronizacion); 
			                 
			                 
			                if((telefonoFueraDeFormato)){ 
			                  Toast.makeText(getApplicationContext(),"El teléfono ingresado no cumple con los formatos definidos para el país.Pero fue guardado con exito.", Toast.LENGTH_LONG).show();
			                    
			                 }else{ 
			                  Toast.makeText(getApplicationContext(),  "Su teléfono fué guardado correctamente.", Toast.LENGTH_SHORT).show();
			                } 
			                 
			                 
			                // When the number was edited, eliminarTelefono closes the screen on
			                // its own success; otherwise the screen closes here.
			                if(editoNumero){ 
			                  eliminarTelefono(telOriginal); 
			                } else {
			                  finish(); 
			                }
			           } 
			          } 
			        catch(IllegalStateException | com.google.gson.JsonSyntaxException jEx) 
			           { 
			           jEx.printStackTrace(); 
			           } 
				} else {
					mostrarDialogError(getString(R.string.error_valdiar_contacto));
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				Util.guardaLogModoTester("onFailure: " + t.getMessage(), empresa, mContext);
				cerrarPDialog(pdialog);
				mostrarDialogError(getString(R.string.error_conectarnos));
			}
		});
	}
	
	
	/**
	 * Builds a fresh phone carrying only company, client, number and branch, and posts it to
	 * vendo_eliminarTelefonosPdvs. On ttOK it deletes the number locally by company, client and
	 * number, recomputes the client's phone flag, broadcasts a refresh, shows a snackbar and
	 * finishes. Error replies are handled as in enviaTelefono.
	 */
	private void eliminarTelefono(final Telefonos _telefono) {
		
		 // This progress dialog is local and separate from the pdialog field, so it belongs to
		 // this request alone.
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
		int idEmpresa = Integer.parseInt(empresa.getCem());
		final Telefonos telefono = new Telefonos();
		telefono.setIdempresa(idEmpresa);
		// The client is reloaded from the database using the client id of the phone being removed.
		final Cliente cliente=manager.obtenerClientexCli(_telefono.getIdcliente());
		telefono.setIdcliente(cliente.getCli());
		telefono.setNumerotel(_telefono.getNumerotel());
		telefono.idsucur = empresa.getSuc();

		List<Telefonos> v_telefonos = manager
				.obtenerTodosTelefonosXCliente(cliente.getCli(),
						false);
		

		// The primary flag is set only when the client has no phones stored locally.
		if (v_telefonos == null || v_telefonos.isEmpty()) {
			telefono.setPrimario(true);
		}

		List<Telefonos> ttTelefonos = new ArrayList<Telefonos>();
		ttTelefonos.add(telefono);

		Map<String, Object> parametros = new HashMap<String, Object>();
		parametros.put("ttTelefonos", ttTelefonos);

		String parametroGSON = new Gson().toJson(parametros);
		final String prm=parametroGSON;

		JsonParser parser=new JsonParser();

		JsonObject jsonParams = (JsonObject) parser.parse(parametroGSON.toString());

		Empresa empresa2 = manager.obtenerEmpresa();
		if (empresa2 == null)
			return;
		String nombreServicio = "vendo_eliminarTelefonosPdvs";

		ConexionPaises conexionServicios = manager
				.obtenerConexionesPaises();
		String url = "";
		if (conexionServicios != null)
			url = conexionServicios.getServidor_rest();
		else {
			url = "http://"+empresa2.getServidorportal()+":"+empresa2.getPuerto();
		}

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("Accept-Charset", "utf-8");
		headers.put("user", "admin");
		headers.put("pass", "YOUR_SERVICE_PASSWORD");
		
		progressInterface progressInterface=new PreventaServices(mContext,Constantes.timeout_corto,url)
				.CustomPreventaServices(Constantes.timeout_corto,url)
				.create(progressInterface.class);

		String urlServicio="";
		Call<String> retrofitCall = progressInterface.vendo_eliminarTelefonosPdvs(headers,jsonParams);

		try{
			urlServicio= retrofitCall.request().url().toString();
			// These log lines use the "ContactoCard" tag instead of TAG.
			Util.guardaLog("ContactoCard| envia " + nombreServicio + " -> URL:" + urlServicio, actividad);
			Util.guardaLog("ContactoCard| envia " + nombreServicio + " -> parametroGSON:" + parametroGSON, actividad);

		}catch(Exception e){};

		Util.guardaLogModoTester("Request: " + retrofitCall.request().toString(), empresa, mContext);
		Util.guardaLogModoTester("Request Body: " + prm, empresa, mContext);

		retrofitCall.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				Util.guardaLogModoTester("onResponse: " + response.body(), empresa, mContext);
				cerrarPDialog(pdialog);
				String respuesta = response.body();

				if (respuesta != null && !respuesta.equals("")) {
                   String respuestaSinEscapar=StringEscapeUtils.unescapeJava(respuesta);

					try {
						final JsonArray ttErr = Util
								.procesarJson(
										"ttErr",
										respuestaSinEscapar);

						if (ttErr.isJsonArray() && ttErr.size() > 0) { // recibo
							// error
							ttErr error = new ttErr();

							error = new Gson().fromJson(
									ttErr.get(0),
									ttErr.class);

							if (error != null
									&& error.msj != null) {
								if (error != null
										&& error.msj
                                        .equals(Constantes.ERROR_LOGIN_NO_DATOS)) {
									mostrarDialogError(actividad.getString(R.string.error_imei_no_habilitado));
								} else if (error != null
										&& error.msj
                                        .equals(Constantes.ERROR_LOGIN_ESTRUCTURA)) {
									mostrarDialogError(actividad.getString(R.string.error_servicio_ventas));
								} else if (error != null
										&& error.msj
                                        .equals(Constantes.ERROR_LOGIN_SERVICIO)) {
									mostrarDialogError("Ocurrió un error no manejado [error_servicio]");

								} else {
									mostrarDialogError(error.msj);
								}
							} else {
								mostrarDialogError(actividad.getString(R.string.error_conectarnos));
							}
							return;
						}
					} catch (IllegalStateException
							| com.google.gson.JsonSyntaxException jEx) {
						jEx.printStackTrace();
					}					
				  try {

						final JsonArray ttOKjson= Util.procesarJson("ttOK", respuestaSinEscapar);
						if (ttOKjson.isJsonArray() && ttOKjson.size() > 0) { 
							// The phone is deleted before obtenerEstadoTelefono runs, so the
							// recomputed flag no longer counts the removed number.
							Cliente clienteGuardadodB = manager.obtenerClientexCli(_telefono.getIdcliente());
							manager.borrarTelefono(telefono.getIdempresa(),
									telefono.getIdcliente(), telefono.getNumerotel());
							clienteGuardadodB.setTieneTelefono(Util
									.obtenerEstadoTelefono(
											telefono.getIdcliente(),
											manager));
							manager.actualizarCliente(clienteGuardadodB);
							Intent intentSincronizacion = new Intent(
									"chess.vendo");
							intentSincronizacion.putExtra("KEY_UPDATE_RECICLE",
									"KEY_UPDATE_RECICLE");
							intentSincronizacion
									.setPackage(Actividad.mContext
											.getPackageName());
							actividad.sendBroadcast(intentSincronizacion);
							
							// The snackbar is attached to the root layout and shown just before
							// the screen closes.
							Snackbar.make(linearcontactotel, R.string.telefono_borrado , Snackbar.LENGTH_SHORT).show();
							finish();
						} 
					} catch (IllegalStateException
							| com.google.gson.JsonSyntaxException jEx) {
						jEx.printStackTrace();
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
	  * Exit handler that takes the clicked view. Once save has been pressed it stores telefono
	  * locally whatever the server said; any exception is swallowed so the screen always closes.
	  */
	 public void salir(View v) { 
	  try{ 
	   if(noSeGuardo){ 
	    GuardarTelefono(); 
	   } 
	    
	  }catch(Exception e){} 
	    
	  ContactoTelefonos.this.finish(); 
	 } 
	  
	 //region UTILITIES 
	 public void GuardarTelefono(){ 
	  // Both branches perform the same create-or-update. Afterwards the client's tieneTelefono
	  // flag is recomputed from the stored phones and saved.
	  if(telefono != null){ 
	   if(telid != 0) 
	    manager.crearOModificarTelefonosdao(telefono); 
	   else{ 
	    manager.crearOModificarTelefonosdao(telefono); 
	   } 
	   int estadoTelefono = Util.obtenerEstadoTelefono(telefono.getIdcliente(), manager); 
	   Cliente cliente = manager.obtenerClientexCli(telefono.getIdcliente()); 
	   cliente.setTieneTelefono(estadoTelefono); 
	   manager.actualizarCliente(cliente); 
	  } 
	   
	 } 
	 //endregion 
	   
	 @Override 
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
	  // Key code 4 is the back key. Returning false lets the system also handle the event after
	  // finish().
	  if(keyCode == 4){ 
	   ContactoTelefonos.this.finish(); 
	  } 
	  return false; 
	 } 
	   
	   
	 /**
	  * Red error dialog whose accept button only dismisses it, so the user stays on the form.
	  */
	 private void mostrarDialogError(String mensaje) { 
	  ColorDialog dialog = new ColorDialog(ContactoTelefonos.this); 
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
	  
	 private void mostrarDialog(String mensaje){ 
	  ColorDialog dialog = new ColorDialog(ContactoTelefonos.this); 
	  dialog.setTitle("Teléfono guardado"); 
	  dialog.setContentText(mensaje); 
	  dialog.setColor(getResources().getColor(R.color.colorPrimary)); 
	  dialog.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() { 
	   @Override 
	   public void onClick(ColorDialog dialog) { 
	    dialog.dismiss(); 
	    ContactoTelefonos.this.finish(); 
	   } 
	  }).show(); 
	 } 
	  
	 //region PRIVATE METHODS 
	 private void cerrarPDialog(ProgressDialog pd){ 
	  // Dismiss runs only when the dialog is showing. Exceptions from it are ignored, so the
	  // callbacks never fail here.
	  if(pd!=null&&pd.isShowing()){ 
	   try{ 
	    pd.dismiss(); 
	   }catch(Exception e){} 
	  } 
	 } 
	  
	 /**
	  * Returns false only when the phone or the alias is empty; in every other case it returns
	  * true. It also resets telefonoFueraDeFormato and sets it when the company's country has
	  * formats and none of them matches.
	  */
	 private boolean validarCampos() {
			boolean respuesta = true;
			telefonoFueraDeFormato = false;
			
			List<ParametrosXPais> 	parametrosXPais = new ArrayList<ParametrosXPais>();
			parametrosXPais = manager.obtenerTodosParametroXPais();
		
			if (edt_phone.getText().toString().isEmpty() || edt_alias.getText().toString().isEmpty()) {
				// The error text is always placed on the phone field, whichever of the two fields
				// is empty.
				edt_phone.setError("Completar el campo teléfono.");
				return false;
			} else if (parametrosXPais.isEmpty()) {
				return respuesta;
			} else {
               Empresa empresaEnUso = manager.obtenerEmpresa();
   			
			
				for (ParametrosXPais parametros : parametrosXPais) { 
					// Only entries for the company's country are checked; several entries for the
					// same country are tried in order.
					if (parametros.getIdPais().equals(empresaEnUso.getPai())) {
						
						        String telefonoAverif=edt_phone.getText().toString();
				           // valor reads as "prefixLength|prefix,prefix|totalLength". Example
				           // "2|11,15|10" with phone "1123456789": the first 2 characters "11"
				           // match a prefix and the length is 10, so the phone is accepted with no
				           // warning.
				           String[] parametro=parametros.getValor().trim().trim().split("\\|");
						 String[] formatosNumericos = parametro[1].split(",");
                              Boolean encontroForm=false;
						 
						 for(int i=0; i < formatosNumericos.length; i++){ 
						  if(telefonoAverif.length() >= Integer.parseInt(parametro[0].trim()) && telefonoAverif.substring(0, Integer.parseInt(parametro[0].trim())).equals(formatosNumericos[i].trim())){ 
						   encontroForm=true; 
						   break; 
						  } 
						 } 
						 // edt_phone.length() is the text length, compared as a string with the
						 // trimmed third part.
						 if(encontroForm&&String.valueOf(edt_phone.length()).equals(parametro[2].trim())){    
						  respuesta = true; 
						     return respuesta;
						    } 
						
					}
				} 

				// ningun formato del pais coincide: se guarda igual pero se avisa
				telefonoFueraDeFormato=true;
				respuesta = true;
			}
				
			return respuesta; 
		} 
	 //endregion 
	  
	 @Override 
	 protected void onResume() { 
	  super.onResume(); 
	  // The database manager is ensured on every resume, so the callbacks and salir have one after
	  // the screen returns.
	  checkDatabaseManager(); 
	 } 
	  
	 /**
	  * Lazily fetches the shared DatabaseManager instance; on failure the exception is printed and
	  * manager stays null.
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
