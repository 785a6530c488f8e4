package chess.vendo.view.general.util;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import chess.vendo.R;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LocationDao;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dialog.HelpDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.contacto.activities.Contacto;
import chess.vendo.view.general.activities.PermisoGpsBackground;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Static helpers that read the static manager field, which must be set before they run. The
 * GPS-sending methods are instance methods and also read the static ctx.
 */
public class Util {
	private static Context ctx;
	public static DatabaseManager manager;

	/**
	 * An empty stored time leaves the elapsed value at 0, so this returns true for any positive
	 * seg. A parse failure also returns true for positive seg. A null string throws
	 * NullPointerException, which is not caught.
	 */
	public static boolean validaFechaCallMenor(String ultimaactGuardada, int seg) {
		long transcurridoSegundos = 0;
		try {
			SimpleDateFormat dateFormatY = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			if (!ultimaactGuardada.equals(""))
				transcurridoSegundos = diferenciaEntreFechas_retornaSegundos(dateFormatY.parse(ultimaactGuardada), new Date());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return transcurridoSegundos < seg;
	}

	public static int calcularDuracionLlamada(String fechaInicial, String fechaFinal) {
		int transcurridoSegundos = 0;
		try {
			SimpleDateFormat dateFormatY = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			Date d1 = dateFormatY.parse(fechaInicial);
			Date d2 = dateFormatY.parse(fechaFinal);
			// Math.toIntExact throws ArithmeticException when the difference exceeds the int
			// range. That is about 2,147,483,647 seconds, roughly 68 years. Only ParseException is
			// caught, so a bad format returns 0.
			transcurridoSegundos = Math.toIntExact(diferenciaEntreFechas_retornaSegundos(d1, d2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return transcurridoSegundos;
	}

	public static void compartir(Articulo articulo, Empresa empresa, Activity actividad, final SpannableStringBuilder sbf) {
		if (articulo != null) {
			try {
				ConexionPaises paises = manager.obtenerConexionesPaises();
				String urlImagen = "";
				// The static manager must already be assigned. If the server prefix is null, the
				// URL stays empty even when the image name is set.
				if (articulo.getImagen() != null && paises.getServidor_archivo() != null) {
					urlImagen = paises.getServidor_archivo() + articulo.getImagen();
				}
				if (articulo.getImagen() != null && !articulo.getImagen().equals("")) {
					Target target = new Target() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

							Intent share = new Intent(Intent.ACTION_SEND);
							share.setType("image/*");
							share.putExtra(Intent.EXTRA_SUBJECT, "Mirá este producto!"); 
							share.putExtra(Intent.EXTRA_TEXT, sbf.toString());
							share.putExtra(Intent.EXTRA_TITLE, "Vendo");
							share.putExtra(Intent.EXTRA_STREAM, Util.getLocalBitmapUri(bitmap,(Activity) actividad));
							actividad.startActivity(Intent.createChooser(share, "Vendo"));

						}

						@Override
						public void onBitmapFailed(Exception e, Drawable errorDrawable) {
							e.printStackTrace();
						}

						@Override
						public void onPrepareLoad(Drawable placeHolderDrawable) {

						}
					};
					// Picasso loads asynchronously. Failures reported to onBitmapFailed after this
					// point only print and never reach the toast below.
					Picasso.get().load(urlImagen).into(target);
				} else {
					Intent share = new Intent(android.content.Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_SUBJECT, " Mirá este producto!");
					share.putExtra(Intent.EXTRA_TEXT, sbf.toString());
					share.putExtra(Intent.EXTRA_TITLE, "Vendo");
					actividad.startActivity(Intent.createChooser(share, "Vendo"));
				}

			} catch (Exception e) {
				Toast.makeText(actividad.getApplicationContext(), "Ocurrió un error al compartir el artículo. Verifique los permisos", Toast.LENGTH_LONG).show();
			}
		}
	}

	public static void compartir(PromocionesDao promo, Empresa empresa, Activity actividad, final SpannableStringBuilder sbf) {
		if (promo != null) {
			try {
				ConexionPaises paises = manager.obtenerConexionesPaises();
				String urlImagen = "";
				if (promo.getImagen() != null && paises.getServidor_archivo() != null) {
					urlImagen = paises.getServidor_archivo() + promo.getImagen();
				}

				if (promo.getImagen() != null && !promo.getImagen().equals("")) {
					Target target = new Target() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

							Intent share = new Intent(Intent.ACTION_SEND);
							share.setType("image/*");
							share.putExtra(Intent.EXTRA_SUBJECT, "Mirá esta promoción!");
							share.putExtra(Intent.EXTRA_TEXT, sbf.toString());
							share.putExtra(Intent.EXTRA_TITLE, "Vendo");
							share.putExtra(Intent.EXTRA_STREAM, Util.getLocalBitmapUri(bitmap,actividad));
							actividad.startActivity(Intent.createChooser(share, "Vendo"));

						}

						@Override
						public void onBitmapFailed(Exception e, Drawable errorDrawable) {
							e.printStackTrace();
						}

						@Override
						public void onPrepareLoad(Drawable placeHolderDrawable) {

						}
					};
					Picasso.get().load(urlImagen).into(target);
				} else {
					Intent share = new Intent(android.content.Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_SUBJECT, " Mirá esta promo!");
					share.putExtra(Intent.EXTRA_TEXT, sbf.toString());
					share.putExtra(Intent.EXTRA_TITLE, "Vendo");
					actividad.startActivity(Intent.createChooser(share, "Vendo"));
				}

			} catch (Exception e) {
				Toast.makeText(actividad.getApplicationContext(), "Ocurrió un error al compartir el artículo. Verifique los permisos", Toast.LENGTH_LONG).show();
			}
		}
	}

	
	public static Uri getLocalBitmapUri(Bitmap bmp,Activity actividad) {
		// Returns null when writing the file fails.
		Uri bmpUri = null;
		try {
			// The millisecond timestamp gives each share its own file name. PNG is lossless, so
			// the quality value 90 is ignored.
			File file =  new File(actividad.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();

			// The authority must match a FileProvider declared by the app whose paths cover this
			// directory. Otherwise getUriForFile throws IllegalArgumentException, which this catch
			// does not handle.
			bmpUri = FileProvider.getUriForFile(actividad, "chess.vendo.provider", file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmpUri;
	}

	/**
	 * Same steps as the Activity overload. A FragmentActivity argument resolves here as the more
	 * specific type.
	 */
	public static Uri getLocalBitmapUri(Bitmap bmp,FragmentActivity actividad) {
		Uri bmpUri = null;
		try {
			File file =  new File(actividad.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();

			bmpUri = FileProvider.getUriForFile(actividad, "chess.vendo.provider", file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmpUri;
	}

	
	public static void dialog_ingresaTelLlamada(final Activity actividad, final String pais, final String cli) {

		AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
		builder.setTitle("No dispone de un teléfono para contactarse");
		builder.setMessage("Puede ingresarlo ahora o ir a la sección de formas de contacto y crear uno.");
		// Not cancelable, so only the three buttons close the dialog.
		builder.setCancelable(false);

		LinearLayout contenedor = new LinearLayout(actividad);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		contenedor.setOrientation(LinearLayout.VERTICAL);
		contenedor.setLayoutParams(linearParams);
		contenedor.setGravity(Gravity.CLIP_VERTICAL);
		contenedor.setPadding(100, 2, 100, 2);

		final EditText input2 = new EditText(actividad);
		input2.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_CLASS_PHONE);
		input2.setPadding(40, 40, 40, 40);
		input2.setGravity(Gravity.CENTER);
		input2.setHint("116445566");
		TableLayout.LayoutParams lparamsfullLinea = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT, .5f);
		input2.setLayoutParams(lparamsfullLinea);
		input2.setTextSize(22);
		input2.requestFocus();

		final TextView input3 = new TextView(actividad);
		input3.setPadding(40, 40, 40, 40);
		input3.setGravity(Gravity.CENTER);
		input3.setTextSize(12);
		input3.setText("Prefijo provincia sin 0 + teléfono celular sin el 15");
		LinearLayout contenedor2 = new LinearLayout(actividad);
		LinearLayout.LayoutParams parametros2 = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contenedor2.setOrientation(LinearLayout.VERTICAL);
		contenedor2.setLayoutParams(parametros2);
		contenedor2.addView(input2);
		contenedor2.addView(input3);

		LinearLayout.LayoutParams parametrosMargen = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		parametrosMargen.bottomMargin = 5;

		contenedor.addView(contenedor2,parametros2);
		builder.setView(contenedor);

		builder.setPositiveButton("LLAMAR", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					String cod = input2.getText().toString();
					// AlertDialog builder buttons dismiss the dialog after onClick, so an empty
					// entry shows the Snackbar and then closes the dialog without calling.
					if( cod != null && cod.isEmpty()  ) {

						Snackbar.make(input2,
								" El campo telefono está incompleto. Ingrese el código por favor.",
								Snackbar.LENGTH_SHORT).show();
						return;
					}

					Cliente cli2 = manager.obtenerClientexCli(cli);
					llamar(cod, actividad, manager, cli2);
				} catch (Exception e) {
					e.printStackTrace();
					Snackbar.make(input2,
							" Ocurrió un error al obtener el código ingresado",
							Snackbar.LENGTH_SHORT).show();
				}
			}


		});

		builder.setNeutralButton("ir a Contactos", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent irContacto = new Intent(actividad, Contacto.class);
				// Contacto reads these extras to open its phone screen for this client.
				irContacto.putExtra("PIDE_PANTALLA_TELEFONOS", 1);
				irContacto.putExtra("IDCLIENTE_SELECCIONADO", cli);
				actividad.startActivity(irContacto);
			}
		});

		builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * The manager parameter shadows the static field only inside this method.
	 * updateGeoposMsjErrorEnvioSIGO uses the static manager, while borrarRegistros uses the one
	 * passed in, so both must point at the same database. With no GPS parameters row the frequency
	 * defaults to 4.
	 */
	public void enviarPosiciones(DatabaseManager manager) {
		String ultFechaEnvio = cargarPreferencia("TIEMPO_ENVIO_POS", "", ctx);

		ParametrosGpsDao paramSaveGps = manager.obtenerParametrosGps();
		int minFrecuencia = 4;
		if (paramSaveGps != null) {
			minFrecuencia = paramSaveGps.getFrecuenciaEnvioGps();
		}

		task_enviaGps miTaskSync = new task_enviaGps(ultFechaEnvio, minFrecuencia, manager, paramSaveGps);
		// THREAD_POOL_EXECUTOR runs this task in parallel with other AsyncTasks instead of
		// queueing it behind them on the default serial executor.
		miTaskSync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void envioPosProcesarRespuestaSiNOKRegistrarMsjErrEnv(List<LocationDao> enviar, String resultadoConexion) {
		try {
			// A send counts as accepted only when "ttOK" parses to a non-empty array. Otherwise
			// every location in the batch gets the error text stored. Nothing is deleted here.
			if (resultadoConexion == null || resultadoConexion.equals("")) {
				updateGeoposMsjErrorEnvioSIGO(enviar, "resultadoConexion null, vacio, internet");
			} else {
				// Backslash escapes in the server reply are undone before parsing. The unescaped
				// text is also what gets stored as the error.
				resultadoConexion = StringEscapeUtils.unescapeJava(resultadoConexion);
				JsonArray jOK = procesarJsonOK("ttOK", resultadoConexion);

				if (jOK != null) {
					if (jOK.isJsonArray()) {
						if (jOK.size() > 0) {
							//Ok no hace falta hacer nada.
						}else{
							updateGeoposMsjErrorEnvioSIGO(enviar, resultadoConexion);
						}

					}  else
						updateGeoposMsjErrorEnvioSIGO(enviar, resultadoConexion);

				} else
					updateGeoposMsjErrorEnvioSIGO(enviar, resultadoConexion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateGeoposMsjErrorEnvioSIGO(List<LocationDao> enviar,String msjError) {
		try {
			// The first failing update ends the loop, so later rows keep their previous message.
			for (LocationDao dato: enviar) {
				manager.updateLocationDaoMsjErrEnvxId(dato.getId(), msjError);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	private void envioPosNOKRegistrarMsjErrEnv(List<LocationDao> enviar, String msjError) {
		try {
			updateGeoposMsjErrorEnvioSIGO(enviar, msjError);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	private void borrarRegistros(List<LocationDao> enviar,DatabaseManager manager) {

			// There is no catch here, so a failing delete propagates and leaves the remaining rows
			// in place.
			for (LocationDao dato: enviar) {
				manager.borrarLocationDaoxId(dato.getId());
			}
	}

	/**
	 * The stored time is 12 digits, year to minute. Since the test is strictly greater, exactly
	 * minutos elapsed still returns false. An empty stored time gives 0 and so false for any
	 * non-negative minutos.
	 */
	private boolean validaFechaEnvioPos(String ultimaactGuardada, int minutos) {
		long transcurridoMinutos = 0;
		try {
			SimpleDateFormat dateFormatY = new SimpleDateFormat("yyyyMMddHHmm");
			if (!ultimaactGuardada.equals("")) {
				transcurridoMinutos = diferenciaEntreFechas_retornaMinutos(dateFormatY.parse(ultimaactGuardada), new Date());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return transcurridoMinutos > minutos;
	}


	
	 /**
	  * The manager argument is not used by either rounding method.
	  */
	 public static String redondearDouble(DatabaseManager manager, double paramDouble)
	  {
	    return redondear2Decimales_RetornaString(paramDouble);
	  }
	 
	 public  static  String redondear(DatabaseManager manager,double paramDouble )
	  {   
	        return String.valueOf(completarCerosDerecha(redondear2Decimales_RetornaString(paramDouble), 2));
	}
  
  public static void dialogodoUnBotonSinAccion(int estado1W2D3E, String tituloDialogo,
	  String contenidoDialogo, Context mContext, String titleButton ){   
  	    
  	   HelpDialog mHelpDiag = new HelpDialog(mContext);
       	// Only 1 and 3 change the circle color. 2 and any other value keep the default.
       	switch(estado1W2D3E){
   		case 1:mHelpDiag.setFondocircular_color(1); break;
   		case 2:;break;
   		case 3:mHelpDiag.setFondocircular_color(2);break;
       
       } 			
   		mHelpDiag.setAnimationEnable(true);
   		mHelpDiag.setJsonAnim(null);
   		mHelpDiag.setTitle(tituloDialogo);
   		mHelpDiag.setMuestrafondocircular(true);
   		mHelpDiag.setContentText(contenidoDialogo);
   		mHelpDiag.setCancelable(false);
   		mHelpDiag.setPositiveListener(titleButton, new HelpDialog.OnPositiveListener() {
   				@Override
   					public void onClick(HelpDialog dialog) { 
   						dialog.cancel();
   					}
   		});
   		mHelpDiag.show();
  
    }
    
  
  public static void reiniciarAppDialog(final Activity actividad,final Context mContext) {

	    try {
	        AlertDialog reinicia = new AlertDialog.Builder(actividad)
	                .setTitle(R.string.atenci_n)
	                .setIcon(R.drawable.ic_launcher).setCancelable(false)
	                .setMessage(R.string.cerrar_app_db)
	                .setPositiveButton(mContext.getString(R.string.aceptar),
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog,
	                                                int whichButton) {

	                                try {
	                                    Intent mStartActivity = new Intent(mContext,
	                                            PermisoGpsBackground.class);
	                                    int mPendingIntentId = 15875695;
	                                    PendingIntent mPendingIntent;
	                                    // From Android S on, a PendingIntent must declare its
	                                    // mutability, so FLAG_IMMUTABLE is added there.
	                                    // FLAG_CANCEL_CURRENT with the fixed request code replaces
	                                    // any restart already pending.
	                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
	                                        mPendingIntent = PendingIntent.getActivity(mContext, mPendingIntentId,
	                                                mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	                                    } else {
	                                        mPendingIntent = PendingIntent.getActivity(mContext, mPendingIntentId,
	                                                mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
	                                    }

	                                    // The alarm must be registered before killProcess below,
	                                    // because nothing in this process runs after that call.
	                                    // RTC fires 200 ms later by wall-clock time and does not
	                                    // wake the device.
	                                    AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	                                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, mPendingIntent);
	                                } catch (Exception e1) {
	                                    e1.printStackTrace();
	                                }

	                                try {
	                                    android.os.Process.killProcess(android.os.Process
	                                            .myPid());
	                                } catch (Exception e1) {
	                                }

	                            }
	                        }).create();
	        reinicia.show();

	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}				
		
	public static String obtenerValorDeTipoRespuesta(String clave_tipoRespuesta){
		String valor = "";
		try {
			Map<String, String> hash = new HashMap();
			hash.put("1", "SIMPLE SELECCIÓN");
			hash.put("2", "MULTIPLE SELECCIÓN");
			hash.put("3", "VALORIZACIÓN");
			hash.put("4", "TEXTO LIBRE");
			hash.put("5", "FOTOGRAFÍA");

			// An unknown key returns null from HashMap.get, not the empty string the variable
			// starts with.
			valor = hash.get(clave_tipoRespuesta);
			return valor;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return valor;
	}
	
	public static int obtenerKEYGENERADOTipoRespuesta(String clave_tipoRespuesta){
		Integer idKeyGenerado = 0;
		try {
			Map<String, Integer> hash = new HashMap();
			hash.put("1", 1);
			hash.put("2", 2);
			hash.put("3", 3);
			hash.put("4", 4);
			hash.put("5", 5);

			// Precondition: the key must be "1" to "5". Any other key makes hash.get return null
			// and the unboxing throw NullPointerException. The catch then returns the same null,
			// which throws again outside the try.
			idKeyGenerado = hash.get(clave_tipoRespuesta);
			return idKeyGenerado;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return idKeyGenerado;
	}


	
	public static int obtenerKEYGENERADOTipoValorEnTextoLibre(String clave_tipoValor){
		Integer idKeyGenerado = 0;
		try {
			Map<String, Integer> hash = new HashMap();
			hash.put("Texto", 1);
			hash.put("Entero", 2);
			hash.put("Decimal", 3);
			hash.put("Moneda", 4);
			hash.put("Fecha", 5);
			hash.put("Booleano", 6);
		
			idKeyGenerado = hash.get(clave_tipoValor);

			// Unknown or null type names fall back to 1. The keys are case-sensitive, so "texto"
			// also yields 1.
			return idKeyGenerado == null ? 1:idKeyGenerado;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return idKeyGenerado;
	}

	 /**
	  * For example, 27 units at 12 per bulto gives [2, 3]. Java division truncates toward zero, so
	  * -27 gives [-2, -3]. A uniXBlt of 0 throws ArithmeticException and returns [0, 0].
	  */
	 public static int[] convertirUnidadesABulto(int resto, int uniXBlt){
	        int[] bltYUni = new int[2];
	        try {

	            bltYUni[0] = resto / uniXBlt; // Cant bultos
	            bltYUni[1] = resto % uniXBlt;//Cant unidades
	            return bltYUni;
	        } catch (Exception e) {
	            e.printStackTrace();
	            bltYUni[0] = 0;
	            bltYUni[1] = 0;
	            return bltYUni;
	        }

	    }
	
}
