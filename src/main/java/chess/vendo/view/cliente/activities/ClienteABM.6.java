package chess.vendo.view.cliente.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;

import chess.vendo.R;
import chess.vendo.clases.ClienteVo;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.Rutas;
import chess.vendo.dialog.HelpDialog;
import chess.vendo.entites.ErrorVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClienteABM extends Actividad {

	private boolean modificarCli;
	private chess.vendo.dao.Cliente cliente;
	private chess.vendo.dao.Cliente clienteSel;
	private int cadaSele;
	private int semanaSele;
	private int idRutasele;
	private float lat;
	private float lng;
	private DatabaseManager manager;
	private ClienteVo ttCliente;

	public static String TAG = ClienteABM.class.getName();
	StringBuilder sb = new StringBuilder();

	CheckBox ch_visita_do, ch_visita_lu, ch_visita_ma, ch_visita_mi,
			ch_visita_ju, ch_visita_vi, ch_visita_sa;
	EditText pdvApellidoPatInput;
	EditText pdvApellidoMatInput;
	chess.vendo.dao.Cliente clienteSrv = null;
	Empresa empresa;
	private Context mContext;
	private String backupCalle, backupAltura;


	private void enviarClienteERP() {

		sb = new StringBuilder();

		final ProgressDialog progressDoalog = new ProgressDialog(this);
		progressDoalog.setMessage("Conectando...");
		progressDoalog.show();
		progressDoalog.setIndeterminate(true);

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



			if (lat != 0 && lng != 0) {
				cliente.setLat(lat);
				cliente.setLng(lng);
			}
			List<chess.vendo.dao.Cliente> listClientes = new ArrayList<chess.vendo.dao.Cliente>();
			String idc = cliente.getIdc();
			listClientes.add(cliente);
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

		int cvnSucursal = empresa.getCvn() - (empresa.getSuc() * 1000);
		//PREPARAMOS LA CONEXIÓN AL SERVICIO
		String rutaServicio = "http://" + empresa.getServidorerp().trim() + ":" + empresa.getPuertoerp().trim();

		PreventaServices service = new PreventaServices(
				getApplicationContext(), Constantes.timeout_corto, rutaServicio);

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
				if (progressDoalog.isShowing()) {
					progressDoalog.dismiss();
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

						muestraMensajeError(sb, true);

					}else if (jsonArrayCli != null && jsonArrayCli.isJsonArray() && jsonArrayCli.size() > 0) {

						if (jsonArrayCli != null && jsonArrayCli.isJsonArray() && jsonArrayCli.size() > 0) {
							for (JsonElement listProduc : jsonArrayCli) {
								clienteSrv = new Gson().fromJson(listProduc, chess.vendo.dao.Cliente.class);
							}
						}

						guardarCliente("", clienteSrv);


						try {
							String tituloAlert = modificarCli ?
									getResources().getString(R.string.modifica_cliente) :
									getResources().getString(R.string.alta_cliente);
								if (!manager.validarIsLPRListaPrecio(clienteSrv.getPre())) {
									Util.dialogodoUnBotonSinAccion(3, tituloAlert, getResources().getString(R.string.error_lpr_no_encontado_en_db), ClienteABM.this, getResources().getString(R.string.ok));
								}
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}



					} else {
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
				if (progressDoalog.isShowing()) {
					progressDoalog.dismiss();
				}

				guardarCliente(getResources().getString(R.string.altacliente_pendiente), null);

			}
		});

	}

	private void guardarCliente(String mensaje_error, chess.vendo.dao.Cliente _clienteSrv) {
		int pre;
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


			clienteSrv.setStatus(2);
			if (clienteSel != null) {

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
				Intent intent = new Intent("chess.vendo");
				intent.putExtra("ACTUALIZAR_DATOS_PDV", "ACTUALIZAR_DATOS_PDV");
				intent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(intent);

			} catch (Exception e) {

			}

		}

	}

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
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contenido = data.getStringExtra("SCAN_RESULT");
			}
		}
		if (requestCode==999) {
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

}
