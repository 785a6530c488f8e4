package chess.vendo.view.general.util;
import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import chess.vendo.R;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.Constantes;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import android.content.SharedPreferences;
import android.util.Patterns;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Formatter;
import java.util.TimeZone;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.mail.internet.MimeUtility;
import android.content.Intent;
import android.view.View;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Combo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.entites.ErrorVO;
import chess.vendo.view.pedido.activities.CargaPedido;
import chess.vendo.view.pedido.util.UtilPedido;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import java.io.File;
import java.util.Arrays;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import chess.Application;
import chess.vendo.clases.CensoV2ForCalculoEstado;
import chess.vendo.clases.ParametroVO;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dao.PromosXCli;
import chess.vendo.entites.ClimaVO;
import chess.vendo.view.promos.PromoCard;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import chess.vendo.clases.NameValuePair;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Random;
import java.util.Vector;
import android.net.Uri;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import chess.televendo.UtilWhatsApp;
import chess.vendo.clases.ContactoTelefono;
import chess.vendo.clases.TimeDifference;
import chess.vendo.dao.AccionesCliente;
import chess.vendo.dao.AccionesDao;
import chess.vendo.dao.LlamadasDao;
import chess.vendo.dao.Telefonos;
import chess.vendo.view.planunico.activities.PlanUnicoMain;
import com.google.gson.JsonElement;
import chess.vendo.clases.EmpresaVO;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.dao.ActivosFijos;
import chess.vendo.dao.AgrupacionFiltroDao;
import chess.vendo.dao.AlertaNegociacionDao;
import chess.vendo.dao.AlertaObjetivosVolumenDao;
import chess.vendo.dao.CensoClienteDao;
import chess.vendo.dao.CensoV2;
import chess.vendo.dao.CensoV2Ejecucion;
import chess.vendo.dao.CensosDao;
import chess.vendo.dao.CensosListasDao;
import chess.vendo.dao.ClienteAlias;
import chess.vendo.dao.CoberturaDao;
import chess.vendo.dao.Comodatos;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.ConsignasDao;
import chess.vendo.dao.ConsignasV2;
import chess.vendo.dao.ContactosDao;
import chess.vendo.dao.DetalleBonificacionesDao;
import chess.vendo.dao.DetalleCensosListasDao;
import chess.vendo.dao.DetallePlanificaciones;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.Empresa_relacionadas;
import chess.vendo.dao.FeriadosDao;
import chess.vendo.dao.FiltroDao;
import chess.vendo.dao.FiltroRelDao;
import chess.vendo.dao.GrupoArticulos;
import chess.vendo.dao.IbrArticuloDao;
import chess.vendo.dao.IbrDao;
import chess.vendo.dao.IbrProvinciasDao;
import chess.vendo.dao.Impuesto;
import chess.vendo.dao.LineasGenericos;
import chess.vendo.dao.ListaBonificacion;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.Localidad;
import chess.vendo.dao.MarcaDao;
import chess.vendo.dao.MensajePDV;
import chess.vendo.dao.MotivoNoCompra;
import chess.vendo.dao.MotivosNoCenso;
import chess.vendo.dao.MotivosRechazo;
import chess.vendo.dao.MotivosnoCensosDao;
import chess.vendo.dao.NegocioDao;
import chess.vendo.dao.ObjetivoVentaDao;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.dao.Otrosimpuestos;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.dao.ParametrosXPais;
import chess.vendo.dao.PromocionesVO;
import chess.vendo.dao.Provincia;
import chess.vendo.dao.RangoHorario;
import chess.vendo.dao.RlListasCensos;
import chess.vendo.dao.Rutas;
import chess.vendo.dao.SubCanalDAO;
import chess.vendo.dao.Talonarios;
import chess.vendo.dao.TiposDeCambio;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.dao.UltimaOperacion;
import chess.vendo.dao.Vacios;
import chess.vendo.dao.ValidacionesreqDao;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import chess.vendo.clases.CensoV2ForList;
import chess.vendo.clases.ConsignaV2ForList;
import chess.vendo.clases.respuesta.VendedoresSupervisor;
import chess.vendo.dao.DetalleCobranza;
import chess.vendo.dao.NoCompraCliente;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import chess.vendo.dao.PlanillaDao;
import chess.vendo.dialog.ColorDialog;
import java.util.regex.Matcher;
import android.content.ActivityNotFoundException;
import android.os.Environment;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import chess.vendo.clases.ttErr;
import chess.vendo.clases.ttImeiActivo;
import chess.vendo.dao.LocationDao;
import chess.vendo.interfaces.VerificarLicencia;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.view.general.classes.RespuestaEnvio;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.JsonSyntaxException;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Writer;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.apache.commons.lang.StringEscapeUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import java.util.Locale;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.util.Base64;
import chess.vendo.view.general.classes.AgrupaPrecio;
import chess.vendo.view.pedido.classes.CalculosTotales;
import printer.rongta.UtilPrint;
import chess.vendo.clases.ArticuloComodato;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.view.general.activities.ImpresionUSBActivity;
import printer.usb.RenglonPrintUSB;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import android.graphics.Matrix;
import chess.vendo.clases.ArticuloStk;
import chess.vendo.clases.Anticipovo;
import chess.vendo.clases.PedidoVO;
import chess.vendo.clases.RendicionVo;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import chess.vendo.view.pedido.classes.CabeceraSrv_nuevo;
import chess.vendo.view.pedido.classes.LineaPedidoSrv_nuevo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TableLayout;
import androidx.fragment.app.FragmentActivity;
import chess.vendo.dialog.HelpDialog;
import chess.vendo.view.contacto.activities.Contacto;
import chess.vendo.view.general.activities.PermisoGpsBackground;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.GridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import chess.vendo.clases.CustomAdapterDiaVisita;
import chess.vendo.view.cliente.activities.ProgresoVentaInteligente;
import chess.vendo.view.general.classes.Changelog;
import chess.vendo.view.progreso.activities.ProgresoDeRuta;
import dmax.dialog.SpotsDialog;
import java.lang.reflect.Field;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import chess.vendo.clases.ResultadoAplicaPromo;
import android.graphics.drawable.GradientDrawable;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.RelativeLayout;
import chess.vendo.clases.SimpleSpanBuilder;
import chess.vendo.dao.DetalleLinea;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.location.LocationManager;
import chess.supervisor.UtilSupervisor;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import chess.vendo.clases.ttCab;
import chess.vendo.clases.ttDet;
import android.widget.ArrayAdapter;
import chess.vendo.services.RestClient;
import com.jalnelin.EnvioBaseDatos;

/**
 * Static helpers shared across screens. year, month and day hold the values from the last call to
 * obtenerFechaActual.
 *
 * Static helpers for quantity strings in the form "packs.loose" with three loose digits, for
 * rounding, number formatting, the profile image and log files.
 *
 * Static helpers that turn JsonArray data into DatabaseManager entities.
 *
 * Static date, time, device-id and number-format helpers. Most methods catch their own exceptions
 * and return a default value instead of throwing.
 *
 * Clase que contiene metodos utiles en comun para el resto del sistema
 * formateadores numericos, etca
 *
 * Static helpers that send a prepared ticket text to a Rongta or Zebra Bluetooth printer or to the
 * USB print screen, plus small formatting and image helpers.
 *
 * Static printer and database references plus three helpers that each print a comodato text on a
 * background AsyncTask, one per printer kind.
 *
 * These are static print helpers. Each one builds a ticket inside an AsyncTask, shows a progress
 * dialog while it runs, and sends the ticket over Bluetooth.
 *
 * Static helpers for sharing an order. `manager` must be assigned before any method here is
 * called.
 *
 * Static helpers that read the static manager field, which must be set before they run. The
 * GPS-sending methods are instance methods and also read the static ctx.
 *
 * Static helpers sharing static state. The supervisor flag is rewritten every time the changelog
 * dialog opens and on every row bind.
 *
 * Utilidades varias
 */
public class Util {
	public static String TAG = " | UTIL | ";
	public static String KEY_FIRSTENTRY_1; 
	public static final String KEY_COUNT_USES= "KEY_COUNT_USES";
	//Singleton
	private static Util instance = null;
	public static final String sharedPrefkey ="shared_vendo";
	public static Map<Integer, String> mapLeyendaProgreso = new HashMap<Integer, String>();
	public static Map<Integer, Integer> mapColorProgreso = new HashMap<Integer, Integer>();
	public static final String CONFIG_EMPRESA ="CONFIG_EMPRESA";
	public static final int CUENTA_CORRIENTE = 1;
	public static final int CONTADO = 2;
	private static VendedorVO vendedorVO ;
	private static boolean supervisor;
	/**
	 * Static context used when guardaLog_proceso gets none, and when the database manager is
	 * looked up.
	 *
	 * Read by the ticket builder for the logo comparison and as the context for error logging.
	 *
	 * Used by the GPS task for logging and for sending the broadcast, so it must be set before
	 * that task runs.
	 */
	private static Context ctx;
	public static String pais;

	private static Location currentLocation;
	/**
	 * Used by EnviarWs and calcularPorcentajeTP, which take no manager parameter; it must be
	 * assigned before either is called, or they throw NullPointerException.
	 *
	 * Must be set before any method of this class runs; every query goes through it.
	 *
	 * Read when a USB print task is constructed; it must be assigned first.
	 *
	 * Shared database access for every helper in this class. It is dereferenced on the first line
	 * of enviarWhatsapp.
	 *
	 * This must be assigned before any method here runs; every lookup and rounding call goes
	 * through it.
	 *
	 * Shared manager used by obtenerComodatables and validarSiTieneSigo. Other methods take their
	 * own manager as a parameter.
	 */
	public static DatabaseManager manager;
	public static final int DIALOGO_ANIMADO_ESTADO_WARNING = 1;
	public static final int DIALOGO_ANIMADO_ESTADO_DONE = 2;
	public static final int DIALOGO_ANIMADO_ESTADO_ERROR = 3;
	private static  int day;
	private static  int month;
	private static  int year;
	/**
	 * Shared by both print methods; each call replaces these only when it is given a non-null
	 * value.
	 */
	public static BluetoothAdapter bluetooth_adapter;
	/*VARIABLES BLUETOOTH*/
	/**
	 * Shared by all callers; the ticket builder sends it a line feed and carriage return after the
	 * VAT row.
	 *
	 * Shared driver that imprimirGenericoZebra replaces when it is given a non-null one;
	 * imprimirGenerico uses its own parameter of the same name instead.
	 */
	public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;
	private static final String TEXTO_CAMBIO_ENTRE_ASTERISCOS = " *Cambio*";
	/**
	 * Prefix of every quantity column. It is also the search text for the minus-sign replacement
	 * on exchange lines, so it must stay unique within a detail line.
	 *
	 * Prefix of every quantity row. The change-line repeat looks for this exact text to insert a
	 * minus sign, so any change here applies to both places.
	 */
	private static String TEXTOCANTIDADIMPRESION= "Can:";
	/**
	 * The request codes 9999 and 9998 let the permission result callback tell the phone-call
	 * request from the contacts request.
	 */
	private static int REQUEST_CALL_PHONE = 9999;
	static int REQUEST_CONTACT = 9998;
	private static String[] PERMISSIONS_CALLCHECK = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE };
	static String[] PERMISSIONS_CALLCHECK_WHATS = {Manifest.permission.READ_CONTACTS,Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE };
	private static Cliente clienteSel;
	/**
	 * These are shared by every call. Each print's background thread overwrites them, and tasks
	 * run on the thread pool.
	 */
	private static Cabecera cabeceraSel;
	private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"+ "\\@"
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "("+ "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

	public Util(Context ctx){
		Util.ctx = ctx;
		try {
			// The key changes with each app version, e.g. versionName 2.3 gives
			// "KEY_FIRSTENTRY_2.3"; if the package can't be found it becomes "KEY_FIRSTENTRY_0".
			KEY_FIRSTENTRY_1 = "KEY_FIRSTENTRY_" + ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			KEY_FIRSTENTRY_1 =  "KEY_FIRSTENTRY_0";
			e.printStackTrace();
		}

		mapLeyendaProgreso.put(1, "bultos");
		mapLeyendaProgreso.put(2, "UM" );
		mapLeyendaProgreso.put(3, "importe" );
		mapLeyendaProgreso.put(4, "bultos" );
		mapLeyendaProgreso.put(5, "bultos" );
		mapLeyendaProgreso.put(6, "sin_informacion" );
		mapLeyendaProgreso.put(7, "sin_informacion" );
		mapLeyendaProgreso.put(8, "peso" );
		mapLeyendaProgreso.put(9, "importe" );

		mapColorProgreso.put(Constantes.objetivo_rojo , ctx.getResources().getColor(R.color.color_fondo_red_dark) );
		mapColorProgreso.put(Constantes.objetivo_amarillo, ctx.getResources().getColor(R.color.colorAccent) );
		mapColorProgreso.put(Constantes.objetivo_verde , ctx.getResources().getColor(R.color.color_boton_verde) );

	}
	public static String obtenerLeyenda(int tipo){
		// Before the constructor has run the map is empty and any type yields "".
		Iterator it = mapLeyendaProgreso.entrySet().iterator();
		String valor = "";
		while(it.hasNext()){
			Map.Entry<Integer, String> e = (Map.Entry<Integer, String>) it.next();
			if(e.getKey() == tipo){

				valor = e.getValue();
			}
		}
		return valor;
	}


	public static Drawable changeBackArrowColor(Context context, int colorId) {
		final int backArrowResId = context.getResources().getIdentifier(
				"abc_ic_ab_back_material", "drawable",
				context.getPackageName());
		// colorId is a color value for the filter, not a resource id. SRC_ATOP tints only the
		// arrow's opaque pixels.
		Drawable upArrow = context.getResources().getDrawable(backArrowResId);
		upArrow.setColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);
		return upArrow;

	}

	public static int obtenerColorObjetivo(double porcentaje){
		Integer objetivo_rojo = Constantes.objetivo_rojo;
		Integer objetivo_amarillo = Constantes.objetivo_amarillo;
		Integer objetivo_verde = Constantes.objetivo_verde;

		Integer color_fondo_red_dark = ctx.getResources().getColor(R.color.color_fondo_red_dark);
		Integer colorAccent = ctx.getResources().getColor(R.color.colorAccent);
		Integer color_boton_verde = ctx.getResources().getColor(R.color.color_boton_verde);

		// At or below objetivo_rojo red, above it up to objetivo_amarillo accent, anything higher
		// green.
		return porcentaje <= (objetivo_rojo) ? color_fondo_red_dark :
				porcentaje > (objetivo_rojo) && porcentaje <= objetivo_amarillo ? colorAccent
				: color_boton_verde;
	}
	public static String convertirFechaDateAString_YYYYMMDDHHmm (){
		Date date   = new Date();
		SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmm");
		return  dateFormat_.format(date);
	}
	public static String parseoFechaParaUsuario(String fecha){
		String fecha_final= "";
		try{
			if (!fecha.equals("")){
				String[] fecha_parser = fecha.split("T");
				String fecha_parser2 = fecha_parser[0];
				String[] final_= fecha_parser2.split("-");
				fecha_final= new StringBuffer().append(final_[2]).append("/").append(final_[1]).append("/").append(final_[0]).toString();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return  fecha_final;
	}
	public static List<Integer> obtenerColorObjetivoProgreso(double porcentaje){
		List<Integer> lista_colores = new ArrayList<>();
		Integer objetivo_rojo = Constantes.objetivo_rojo;
		Integer objetivo_amarillo = Constantes.objetivo_amarillo;
		Integer objetivo_verde = Constantes.objetivo_verde;

		Integer color_fondo_red_dark = ctx.getResources().getColor(R.color.color_fondo_red_dark);
		Integer colorAccent = ctx.getResources().getColor(R.color.colorAccent);
		Integer color_boton_verde = ctx.getResources().getColor(R.color.color_boton_verde);

		Integer color_fondo_red_light = ctx.getResources().getColor(R.color.color_fondo_red_light);
		Integer colorAccentlight = ctx.getResources().getColor(R.color.yellowlight);
		Integer color_boton_verdelight = ctx.getResources().getColor(R.color.color_boton_verde_light);


		// Index 0 holds the strong color and index 1 its light variant.
		if (porcentaje <= (objetivo_rojo)){
			lista_colores.add(0, color_fondo_red_dark);
			lista_colores.add(1, color_fondo_red_light);
		}else{
			if (porcentaje > (objetivo_rojo) && porcentaje <= objetivo_amarillo){
				lista_colores.add(0, colorAccent);
				lista_colores.add(1, colorAccentlight);
			}else{
				lista_colores.add(0, color_boton_verde);
				lista_colores.add(1, color_boton_verdelight);
			}
		}
		return lista_colores;
	}
	public static String traerUUID(Context mcontext) {
		String uniqueID; // UUID que sirve como ID de usuario
		long time = new Timestamp(System.currentTimeMillis()).getTime();
		String android_id = Settings.Secure.getString(mcontext
						.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Not a UUID format: ANDROID_ID, milliseconds and a random UUID are joined, so every call
		// gives a different value.
		uniqueID =	android_id + time+
						UUID.randomUUID().toString();
		return uniqueID;
	}

	public static String agregarSufijoAImportes(Double count) {
		try {
			if (count == 0) return count + "";
			// Values under 1000, negatives included, lose their decimals here, e.g. 999.9 gives
			// "999".
			if (count < 1000) return count.intValue() + "";
			// The exponent picks the suffix letter: 1500 gives exp 1 and "1.5 k", 2500000 gives
			// exp 2 and "2.5 M". From 1000^7 up, charAt runs past "kMGTPE" and the catch returns
			// the plain number. %.1f follows the default locale, so the decimal mark may be a
			// comma.
			int exp = (int) (Math.log(count) / Math.log(1000));
			String cant = String
					.format("%.1f %c", count / Math.pow(1000, exp),
							"kMGTPE".charAt(exp - 1));
			return cant;
		} catch (Exception e) {
			return count + "";
		}
	}

	public static String agregarSufijoAImportes(float count_) {
		try {
			// The float goes through its decimal string before widening, so 0.1f comes back as
			// "0.1" rather than the longer double value of the same float.
			Double count = Double.valueOf(String.valueOf(count_));
			if (count_ == 0) return count_ + "";
			if (count_ < 1000) return count + "";
			int exp = (int) (Math.log(count_) / Math.log(1000));
			String cant = String
					.format("%.1f %c", count_ / Math.pow(1000, exp),
							"kMGTPE".charAt(exp - 1));
			return cant;
		} catch (Exception e) {
			return count_ + "";
		}
	}

	public static boolean isMyServiceRunning(Class<?> serviceClass) {
		try{
			ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			// Since Android 8 this list holds only the app's own services. Any error yields false.
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				if (serviceClass.getName().equals(service.service.getClassName())) {
					return true;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public static Util getInstanceUtil() {

		return instance;
	}

	public static String formatear2Dec(String nro) {
		// Descompongo el String para ver donde esta el punto decimal.
		try {

			// Scientific notation is expanded first; %f gives six decimals and may use a comma in
			// the default locale, hence the replace, e.g. "1.5E3" becomes "1500.000000" and then
			// "1500.00".
			if (nro.contains("E") || nro.contains("e")) {
				Double valor = Double.parseDouble(nro);
				nro = String.format("%f", valor).replace(",", ".");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		int num = 0;
		num = nro.indexOf('.');
		// An empty string has no dot, so it ends up as "0.00". A null argument throws.
		if (nro.equals("")) {
			nro = "0";
		}
		if (num == -1) {
			nro = nro + ".00";
		} else {
			String dec = nro.substring(num + 1);
			int largo = dec.length();
			// Si es 2 , no hago nada porque asumo que la persona sabe de
			// matematica

			if (largo == 0) {
				/*
				 * Si es 0 , no hay ningun decimal luego del punto decimal
				 */
				nro = nro + "00";
			} else if (largo == 1) {
				/*
				 * Si es 1, la persona me paso por ejemplo 0.1, yo asumo que
				 * quiso tipear 0.10 y concateno el 0
				 */
				nro = nro + "0";
			} else {
				// Extra decimals are cut, not rounded, e.g. "1.239" gives "1.23".
				if (largo != 2) {
					nro = nro.substring(0, num + 1)
							+ nro.substring(num + 1, num + 3);
				}
			}

		}
		return nro;
	}

	public static String parseaFloatGrandes(Float flo){
		// BigDecimal keeps the exact binary value of the float and prints without exponent, e.g.
		// 1.0E10f gives "10000000000", while 0.1f prints as a long decimal.
		BigDecimal b= new BigDecimal(flo);
		return String.valueOf(b);
	}

	public static CharSequence highlightText(String search, String originalText) {
		// ignore case and accents
		// the same thing should have been done for the search text
		if (search == null || search.equalsIgnoreCase("")) return originalText;
		// Stripping accents from the NFD form keeps one char per precomposed letter, so indexes in
		// normalizedText line up with originalText, e.g. search "andu" in "Ñandú" marks positions
		// 1 to 5. The search text must already be lowercase and unaccented.
		String normalizedText = Normalizer
				.normalize(originalText, Normalizer.Form.NFD)
				.replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();

		int start = normalizedText.indexOf(search);
		if (start < 0) {
			return originalText;
		} else {
			Spannable highlighted = new SpannableString(originalText);
			while (start >= 0) {
				// Clamping keeps setSpan inside originalText if normalization changed the length.
				int spanStart = Math.min(start, originalText.length());
				int spanEnd = Math.min(start + search.length(),
						originalText.length());

				highlighted.setSpan(new ForegroundColorSpan(Color.rgb(234, 30, 99)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// The next search starts at the end of this match, so highlighted matches never
				// overlap.
				start = normalizedText.indexOf(search, spanEnd);
			}

			return highlighted;
		}
	}
	public static void mostrarTecladoVirtual(Context context, Activity activity) {
		try{
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view getCurrentFocus returns null, the call throws and the catch
			// leaves the keyboard as it is.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static String calcBultosTotal(String cant, int UM) {
		int cantBultos = traerCant(cant);
		int cantResto = traerResto(cant);

		// The part after the dot counts units, not a fraction: "3.6" with UM 12 gives 3 + 6/12 =
		// 3.5, and "3.06" gives the same. UM 0 yields Infinity or NaN.
		float total = cantBultos + ((float) cantResto / (float) UM);
		return String.valueOf(total);
	}

	public static int traerResto(String result) {
		int resto = 0;

		int index = result.indexOf('.');
		if (index != -1) {
			int compareValue = index + 1;
			String pref = result.substring(compareValue, result.length());
			result = pref;
		}
		// Without a dot the whole string is parsed, so "5" yields 5. Non-numeric text throws
		// NumberFormatException.
		resto = Integer.parseInt(result);
		return resto;

	}

	public static int traerCant(String result) {
		String pref = "";
		int cant = 0;
		int index = result.indexOf('.');
		if (index != -1) {
			pref = result.substring(0, index);
			result = pref;
		}
		cant = Integer.parseInt(result);
		return cant;
	}
	public static String formatear3Dec(String nro) {
		// Descompongo el String para ver donde esta el punto decimal.
		int num = 0;
		try {
			if (nro.contains("E") || nro.contains("e")) {
				Double valor = Double.parseDouble(nro);
				nro = String.format("%f", valor).replace(",", ".");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		num = nro.indexOf('.');
		if (nro.equals("")) {
			nro = "0";
		}
		if (num == -1) {
			nro = nro + ".000";
		} else {
			String dec = nro.substring(num + 1);
			int largo = dec.length();
			// Si es 3 , no hago nada porque asumo que la persona sabe de
			// matematica

			if (largo == 0) {
				/*
				 * Si es 0 , no hay ningun decimal luego del punto decimal
				 */
				nro = nro + "000";
			} else if (largo == 1) {
				/*
				 * Si es 1, la persona me paso por ejemplo 0.1, yo asumo que
				 * quiso tipear 0.100 y concateno 00
				 */
				nro = nro + "00";
			} else if (largo == 2) {
				nro = nro + "0";
			} else {
				if (largo == 3) {

				} else {
					// Cut to three decimals without rounding, e.g. "2.34567" gives "2.345".
					nro = nro.substring(0, num + 1)
							+ nro.substring(num + 1, num + 4);
				}
			}

		}
		return nro;
	}
	

	public static String[] strAArrayStr(String cadena) {
		String[] res = null;
		int indice = cadena.indexOf(',');
		if (cadena.length() == 0) {
			return res = new String[0];
		}
		if (indice == -1) {
			String[] arrayAux = { cadena };
			return arrayAux;
		} else {

			// The array is sized from traerCantLin, so both methods must split the same way:
			// "a,,b" gives ["a", "", "b"].
			int cantLineas = Util.traerCantLin(cadena);

			res = new String[cantLineas];
			int indexAux = 0;
			while (cadena.length() != 0) {
				if (indice == -1) {
					res[indexAux] = cadena;
					break;
				} else {
					res[indexAux] = cadena.substring(0, indice);
					cadena = cadena.substring(indice + 1);
					indice = cadena.indexOf(',');
				}
				indexAux++;
			}
			return res;
		}
	}

	/*
	 * strCortaToDate_separadoPorGuion Parsea una fecha en formato DD-MM-YYYY y
	 * la convierte a un objeto Date.
	 */
	public static Date strCortaToDate_separadoPorGuion(String strFecIng) {
		// Only day, month and year are set, so the result keeps the current time of day. Malformed
		// input throws, since there is no catch here.
		Calendar cal = Calendar.getInstance();

		Date fecha = new Date();
		int num = strFecIng.indexOf("-");
		String strDia = strFecIng.substring(0, num);
		int dia = Integer.parseInt(strDia);
		String resto = strFecIng.substring(num + 1, strFecIng.length());
		resto = resto.trim();
		num = resto.indexOf("-");
		String strMes = resto.substring(0, num);
		int mes = Integer.parseInt(strMes);
		String strYear = resto.substring(num + 1, resto.length());
		strYear = strYear.trim();
		int year = Integer.parseInt(strYear);

		cal.set(Calendar.DAY_OF_MONTH, dia);
		cal.set(Calendar.MONTH, mes - 1);
		cal.set(Calendar.YEAR, year);
		fecha = cal.getTime();

		return fecha;

	}

	public static Date strCortaToDateBarrita(String strFecIng) {
		Date strDate = null;
		String inputPattern = "dd/MM/yyyy";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

		try {
			// SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next
			// month. Any failure returns null.
			strDate = inputFormat.parse(strFecIng);
		} catch (Exception e) {

		}
		return strDate;
	}

	public static Date convertirFechaStrLargaToDate(String strFecha) {
		Date fecha = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(fecha);
		// On a parse failure the caller gets yesterday at the current time, not null.
		c.add(Calendar.DATE, -1); 
		fecha = c.getTime();
		String inputPattern = "dd-MM-yyyy HH:mm:ss";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

		try {
			fecha = inputFormat.parse(strFecha);
		} catch (Exception e) {

		}
		return fecha;
	}

	public static Date strCortaToDateGuionMedio(String strFecIng) {
		Date strDate = null;

		String inputPattern = "yyyy-MM-dd";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

		try {
			strDate = inputFormat.parse(strFecIng);
		} catch (Exception e) {

		}
		return strDate;
	}

	public static Date strCortaToDate(String strFecIng) {
		Date fecha = new Date();
		try {
			Calendar cal = Calendar.getInstance();
			int num = strFecIng.indexOf("/");
			String strDia = strFecIng.substring(0, num);
			int dia = Integer.parseInt(strDia);
			String resto = strFecIng.substring(num + 1, strFecIng.length());
			resto = resto.trim();
			num = resto.indexOf("/");
			String strMes = resto.substring(0, num);
			int mes = Integer.parseInt(strMes);
			String strYear = resto.substring(num + 1, resto.length());
			strYear = strYear.trim();
			int year = Integer.parseInt(strYear);
			cal.set(Calendar.DAY_OF_MONTH, dia);
			cal.set(Calendar.MONTH, mes - 1);
			cal.set(Calendar.YEAR, year);
			fecha = cal.getTime();
		} catch (Exception e) {

		}
		// A parse failure returns the current date and time.
		return fecha;
	}

	public static String strCorta_ddmm(String strFecIng) {
		String fecha_reemplaza = "";
		StringBuilder concater = new StringBuilder();
		if (!strFecIng.equals("")){
			// Expects the day first: a "dd-MM-yyyy" value becomes "dd/MM". The first separator
			// needs at least two chars after it, or substring throws.
			fecha_reemplaza = strFecIng.replaceAll("-","/");
			int num = fecha_reemplaza.indexOf("/");
			String strDia = fecha_reemplaza.substring(0, num	);
			String resto = fecha_reemplaza.substring(num + 1, num + 3);
			return concater.append(strDia).append("/").append(resto).toString();
		}else {
			return "";
		}
	}
	public static String obtenerDiaDeLaSemana() {
		Calendar c = Calendar.getInstance();
		// Calendar counts Sunday as 1 and Saturday as 7.
		int day = c.get(Calendar.DAY_OF_WEEK);
		String dayString = "";
		dayString = 2 == day ? "lunes" : 3 == day ? "martes"
				: 4 == day ? "miercoles" : 5 == day ? "jueves"
				: 6 == day ? "viernes" : 7 == day ? "sabado" : 1 == day ? "domingo" : dayString;

		return dayString;

	}
	public static String obtenerMesDia() {
		String fecha = "";
		Date fechaActual = new GregorianCalendar().getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
		fecha = dateFormat.format(fechaActual);
		return fecha;
	}
	public static Date convertFechaConGuionToDate(String strFecIng) {

		Date date = new Date();
		SimpleDateFormat formatter = null;
		 formatter = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			// Unlike strCortaToDateGuionMedio, a parse failure here returns the current date and
			// time instead of null.
			date = formatter.parse(strFecIng);
		} catch (Exception ex) {

		}
		return date;

	}
	public static String obtenerDiaMes() {
		String fecha = "";
		Date fechaActual = new GregorianCalendar().getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM");
		fecha = dateFormat.format(fechaActual);
		return fecha;
	}

	public static String armarFechaDiaMEs(String strFecIng) {
		Calendar cal = Calendar.getInstance();
		String fecha = "";
		int mes = Integer.parseInt(strFecIng.substring(0, 2));
		int dia = Integer.parseInt(strFecIng.substring(2, 4));
		cal.set(Calendar.DAY_OF_MONTH, dia);
		// The month is not shifted to 0-based because it is read back from the same field, so
		// input "0212" comes out as "12/02".
		cal.set(Calendar.MONTH, mes);

		int diaNum = cal.get(Calendar.DAY_OF_MONTH);

		String strDia = String.valueOf(diaNum);

		int mesNum = cal.get(Calendar.MONTH);
		String strMes = String.valueOf(mesNum);

		if (strDia.length() == 1) {
			strDia = "0" + strDia;
		}
		if (strMes.length() == 1) {
			fecha = strDia + "/" + "0" + strMes;
			return fecha;
		}

		fecha = strDia + "/" + strMes;

		return fecha;
	}

	public static String armarNombreDiayNumero(String strFecIng) {
		String fecha = "";
		// Fixed positions of a "yyyy-MM-dd" prefix. parseInt drops leading zeros, which the code
		// below puts back.
		int mes = Integer.parseInt(strFecIng.substring(5, 7));
		int dia = Integer.parseInt(strFecIng.substring(8, 10));

		String strDia = String.valueOf(dia);
		String strMes = String.valueOf(mes);

		if (strDia.length() == 1) {
			strDia = "0" + strDia;
		}
		if (strMes.length() == 1) {
			fecha = strDia + "/" + "0" + strMes;
			return fecha;
		}

		fecha = strDia + "/" + strMes;

		return fecha;
	}

	public static int traerCantLin(String cadena) {
		// Counts comma-separated pieces; a trailing comma adds none and empty middle pieces count,
		// e.g. "a,,b" gives 3 and "a,b," gives 2. A string with no comma gives 0, which is why
		// strAArrayStr handles that case itself.
		int indice = cadena.indexOf(',');
		int cont = 0;
		int longCadena = cadena.length();
		if (longCadena == 0) {
			return 0;
		} else {
			if (indice == -1) {
				return 0;

			} else {
				while (cadena.length() != 0) {
					if (indice == -1) {
						cont = cont + 1;
						break;
					} else {
						cont = cont + 1;
						cadena = cadena.substring(indice + 1);
						indice = cadena.indexOf(',');
					}
				}
				return cont;
			}
		}
	}

	/**
	 * Creates the instance only once, so the progress maps and KEY_FIRSTENTRY_1 keep the first
	 * context's values, but ctx is replaced on every call. The database manager is also created
	 * only once, and a failure there is printed, not thrown. Call this before the static helpers
	 * that read ctx or the maps.
	 */
	public static void init(Context _ctx) {
		if(instance == null)
			instance = new Util(_ctx);
		ctx = _ctx;
		try {
			if (manager == null)
				manager = DatabaseManager.getInstance(_ctx);
		} catch ( Exception e) {
			e.printStackTrace();
		}

	}

	public static String formateaFechaYYYYMMDDaDDMM(String strfecha) {
		SimpleDateFormat fecha = new SimpleDateFormat("yyyy-MM-dd");
		String fechaTrans="";
		try {
			Date ff = fecha.parse(strfecha);
			SimpleDateFormat nuevoformato = new SimpleDateFormat("dd MMM ");
			fechaTrans = nuevoformato.format(ff);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return fechaTrans;
	}
	public static Date formateaIsoDateToDate(String isodatestr){
		// XXX accepts "Z" or an offset with a colon such as "-03:00"; formateaIsoDateToDate2 uses
		// Z, which takes "-0300". Both return the current time on failure.
		SimpleDateFormat out_df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
		try {
			return out_df.parse(isodatestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date();
	}
	public static Date formateaIsoDateToDate2(String isodatestr){
		SimpleDateFormat out_df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		try {
			return out_df.parse(isodatestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date();
	}

	public static Date formateaIsoDateToDate3(String isodatestr){
		SimpleDateFormat out_df = null;
		try {
			out_df = new SimpleDateFormat("dd-MM-yyy'T'HH:mm:ss.SSSZ");
			return out_df.parse(isodatestr);
		} catch (ParseException e) {
			// Second try without the T, milliseconds or zone; if that fails too the current time
			// is returned.
			out_df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			try {
				return out_df.parse(isodatestr);
			} catch (ParseException ex) {
			}
		}
		return new Date();
	}
	//entrada: 2020-02-12T00:00:00.000
	//salida esperada 12/02/2020 - 00:00 hs
	public static String convertirFormatoFecha(String fechaOriginal) {
		// The input has no zone, so it is read in the device's default time zone. Returns null
		// when it doesn't match.
		SimpleDateFormat formatoEntrada = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		SimpleDateFormat formatoSalida = new SimpleDateFormat("dd/MM/yyyy - HH:mm 'hs'");

		try {
			Date fecha = formatoEntrada.parse(fechaOriginal);
			return formatoSalida.format(fecha);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static Date formateaIsoDateToDate4(String isodatestr)
	{
		Date resDate  = new Date();
    	SimpleDateFormat f1 = new SimpleDateFormat("dd/MM/yyyy");
    	try {
			resDate = f1.parse(isodatestr);
		}
    	catch (ParseException e)
		{
    		DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    		try {
    			resDate = sdf.parse(isodatestr);
    		}catch(ParseException e2)
    		{
    			resDate = new Date();
    		}
    	}

		return resDate;
	}	 
	
	public static Date formateaIsoDateToDate5(String isodatestr)
	{
		Date resDate = null;
    	SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    	try {
			resDate = f1.parse(isodatestr);
		} catch (ParseException e) {
			e.printStackTrace();
			resDate = new Date();
		}
    	

		return resDate;
	}
	
	public static String traerIsoDateTime() {
		String zonaHoraria = 
			java.util.TimeZone.getDefault().getDisplayName(false, java.util.TimeZone.SHORT);
			
	    // Obtenemos una referencia a la zona horaria
	    java.util.TimeZone tz = java.util.TimeZone.getTimeZone(zonaHoraria);
	    // Creamos un objeto Calendar en nuestra zona horaria
	    Calendar ahora = Calendar.getInstance(tz);
	    // Establecemos la fecha y hora actuales
	    ahora.setTime(new Date());

	    // Recuperamos los valores
	    
	    int ahoraAno = ahora.get(Calendar.YEAR);
	    int ahoraMes = ahora.get(Calendar.MONTH) + 1;
	    int ahoraDia = ahora.get(Calendar.DATE);
	    
	    String ts = ahoraAno + "-" + ahoraMes + "-" + ahoraDia;
	    //Completo con 0 si el día o el mes vienen solos
	    if((String.valueOf(ahoraDia).length() == 1) && (String.valueOf(ahoraMes).length() == 1)){
	    	ts = ahoraAno + "-0" + ahoraMes + "-0" + ahoraDia;
	    }else{
	    	if(String.valueOf(ahoraMes).length() == 1){
	    		ts = ahoraAno + "-0" + ahoraMes + "-" + ahoraDia;	
	    	}else if(String.valueOf(ahoraDia).length() == 1){
	    		ts = ahoraAno + "-" + ahoraMes + "-0" + ahoraDia;
	    	}
	    }
	    
	    int ahoraHor = ahora.get(Calendar.HOUR_OF_DAY);
	    int ahoraMin = ahora.get(Calendar.MINUTE);
	    int ahoraSeg = ahora.get(Calendar.SECOND);
	    int ahoraMiS = ahora.get(Calendar.MILLISECOND);
	    String ahoraZonStr = ahora.getTimeZone().getDisplayName().replace("GMT", "");

	    String th = ahoraHor + ":" + ahoraMin + ":" + ahoraSeg;
	    
	    //Completo los minutos y segundos si vienen solos
	    if((String.valueOf(ahoraMin).length() == 1) && (String.valueOf(ahoraSeg).length() == 1)){
	    	th = ahoraHor + ":0" + ahoraMin + ":0" + ahoraSeg;
	    }else{
	    	if(String.valueOf(ahoraMin).length() == 1){
	    		th = ahoraHor + ":0" + ahoraMin + ":" + ahoraSeg;	
	    	}else if(String.valueOf(ahoraSeg).length() == 1){
	    		th = ahoraHor + ":" + ahoraMin + ":0" + ahoraSeg;
	    	}
	    }
	    
	    //Completo hora si viene sola
	    if(String.valueOf(ahoraHor).length() == 1){
	    	th = "0" + th;
	    }
	    
	    String tm = ahoraMiS + ahoraZonStr;
		return ts + "T" + th + "." + tm;
	}
	
	public static String convertirFechaIsoDateTime(String fechaIn){
		//fechaIn entra en fomato 01/01/2014
		// yyyy-MM-dd'T'HH:mm:ss.S
		// Obtenemos una referencia a la zona horaria
	    java.util.TimeZone tz = java.util.TimeZone.getTimeZone("GMT-3");
	    // Creamos un objeto Calendar en nuestra zona horaria
	    Calendar ahora = Calendar.getInstance(tz);
	    // Establecemos la fecha y hora actuales
	    ahora.setTime(new Date());

	    // Recuperamos los valores
	    
	    int ahoraHor = ahora.get(Calendar.HOUR_OF_DAY);
	    int ahoraMin = ahora.get(Calendar.MINUTE);
	    int ahoraSeg = ahora.get(Calendar.SECOND);
	    int ahoraMiS = ahora.get(Calendar.MILLISECOND);
	    
	    String th = ahoraHor + ":" + ahoraMin + ":" + ahoraSeg;
	    
	    //Completo los minutos y segundos si vienen solos
	    if((String.valueOf(ahoraMin).length() == 1) && (String.valueOf(ahoraSeg).length() == 1)){
	    	th = ahoraHor + ":0" + ahoraMin + ":0" + ahoraSeg;
	    }else{
	    	if(String.valueOf(ahoraMin).length() == 1){
	    		th = ahoraHor + ":0" + ahoraMin + ":" + ahoraSeg;	
	    	}else if(String.valueOf(ahoraSeg).length() == 1){
	    		th = ahoraHor + ":" + ahoraMin + ":0" + ahoraSeg;
	    	}
	    }
	    
	    //Completo hora si viene sola
	    if(String.valueOf(ahoraHor).length() == 1){
	    	th = "0" + th;
	    }
	    
	    fechaIn = fechaIn.replace("/", "-");
		return fechaIn + "T" + th + "." + ahoraMiS + "-03:00";
	}
	
	public static String rellenarCerosIzq(String num, int longitud){
		String res = "";
		if(num.length() != 0){
			int difCeros = longitud - num.length();
			String ceros = "";
			for(int i = 0; i < difCeros; i++){
				ceros = ceros + "0";
			}
			res = ceros + num;
		}
		
		return res;
	}
	
	public static String completarCerosDerecha(String num, int longitud){
		String res = "";
		if(num.length() != 0){
			String ceros = "";
			if(num.indexOf(".") != -1){
				String dec = num.substring(num.indexOf(".", 0) + 1, num.length());
				if(!dec.equals("0")){
					int difCeros = longitud - dec.length();
					for(int i = 0; i < difCeros; i++){
						ceros = ceros + "0";
					}
				}
			}else if(num.indexOf(",") != -1){
				String dec = num.substring(num.indexOf(",", 0) + 1, num.length());
				if(!dec.equals("0")){
					int difCeros = longitud - dec.length();
					for(int i = 0; i < difCeros; i++){
						ceros = ceros + "0";
					}
				}
			}
			
			res = num + ceros;
		}
		
		return res;
	}
	
	/**
	 * formato el nro parametro según parametro de la cant de decimales de la moneda ingresada
	 * además de agregar separador de miles según el pais configurado
	 */
	public static String formatoNumeroSegunParametroCantDecimalesMoneda(String numero, DatabaseManager manager2){
		try{
			numero = numero.trim();
			if (numero.contains("E") || numero.contains("e")){
				double valor = 0;
				try {
					valor = Double.parseDouble(numero);
                    numero = String.format("%f", valor);
				}catch(NumberFormatException n){
					n.printStackTrace();
				}
			}
		}catch (NumberFormatException n){
			n.printStackTrace();
		}

		try{

			String separador = obtenerSeparadorDeDecimalesSegunPaisConfigurado(manager2);
			int cantDecParametrizable = 3;
			//obtengo cant de decimales de la moneda
			if(manager2!=null){
				try {
					cantDecParametrizable = manager2.obtenerConexionesPaises().getCant_decimales_moneda();
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			String agregarCeros = "";
			if (!numero.contains(".") && !numero.contains(",")) {
				if(cantDecParametrizable>0){
					for(int i=0; i<cantDecParametrizable; i++){
						agregarCeros = agregarCeros+"0";
					}
					numero = numero+separador+agregarCeros;
				}
			} else {
				if (numero.contains(".") && numero.contains(",")) {
					if (numero.indexOf(",") < numero.indexOf(".")) {
						numero = numero.replace(",", "");
						numero = numero.replace(".", ",");
					} else{
						numero = numero.replace(".", "");
					}
				}else {
					if (numero.contains(".")) {
						numero = numero.replace(".", ",");
					}

				}

				if(cantDecParametrizable>0) {

					String[] dec = numero.split(",");
					String enteros = numero.split(",")[0];
					String decimales = "";
					if (dec.length == 2) {
						decimales = numero.split(",")[1];
					}
					if (decimales.length() == cantDecParametrizable) {

						return (agregarSeparadorDeMilesANrosEnteros(enteros, manager2) + separador + decimales);
					} else {
						if (decimales.length() > cantDecParametrizable) {
							decimales = decimales.substring(0, cantDecParametrizable);
						} else {
							for (int i = 0; i < (cantDecParametrizable - decimales.length()); i++) {
								agregarCeros = agregarCeros + "0";
							}
							return (agregarSeparadorDeMilesANrosEnteros(enteros, manager2) + separador + decimales + agregarCeros);
						}

						return (agregarSeparadorDeMilesANrosEnteros(enteros, manager2) + separador + decimales);
					}
				}else{
					return agregarSeparadorDeMilesANrosEnteros(numero.split(",")[0], manager2);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return numero;
	}

	/**
	 * formatea el string de los enteros para devolverlos con separador de miles
	 * puntos si el país configurado es "1"; comas en otro caso, a diferencia de lo que se usa en decimales
	 * Con comas se chequea que no venga una fecha DD/MM/YYYY
	 */
	public static String agregarSeparadorDeMilesANrosEnteros(String s, DatabaseManager _manager){
		if(!s.equals("-0")) {
			String pai = "1";
			try{

				if(manager==null && _manager!=null){
					manager = _manager;
				}else{
					manager =DatabaseManager.getInstance(ctx);
				}
				if(manager!=null){
					pai = manager.obtenerEmpresa().getPai();
				}
			}catch (Exception e){
				pai = "1";
			}
			try {
				DecimalFormatSymbols separadorMiles = new DecimalFormatSymbols();


				if (pai.equals("1")) {
					try {
						separadorMiles.setGroupingSeparator('.');
						DecimalFormat decimalFormat = new DecimalFormat();
						decimalFormat.setDecimalFormatSymbols(separadorMiles);
						int numero = Integer.parseInt(s);
						String formated = decimalFormat.format(numero);
						s = formated;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						separadorMiles.setGroupingSeparator(',');
						DecimalFormat decimalFormat = new DecimalFormat();
						decimalFormat.setDecimalFormatSymbols(separadorMiles);
						/************* CHEQUEO SI ES FECHA *********************/
						if (!s.contains("/")) {
							int numero = Integer.parseInt(s);
							String formated = decimalFormat.format(numero);
							s = formated;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return s;
	}

	/**
	 * obtener separador de decimales según el país configurado
	 */
	public static String obtenerSeparadorDeDecimalesSegunPaisConfigurado(DatabaseManager _manager){
		String pai = "1";
		try{

			if(manager==null && _manager!=null){
				manager = _manager;
			}else{
				manager =DatabaseManager.getInstance(ctx);
			}
			if(manager!=null){
				pai = manager.obtenerEmpresa().getPai();
			}
		}catch (Exception e){
			pai = "1";
		}
		if(pai.equals("1")){
			return ",";
		}else{
			return ".";
		}
	}
	
	public static String invertirFecha(String fecha){
		String[] partes = fecha.replace("/", "-").split("-");
		return partes[2] + "-" + partes[1] + "-" + partes[0];
	}
	
	public static String convertirFechaHora(String IsoDateTime){
		String dia = IsoDateTime.substring(8, 10) + "-" + IsoDateTime.substring(5, 7) + "-" + IsoDateTime.substring(0, 4);
		String hs  = IsoDateTime.substring(11, 13) + ":" + IsoDateTime.substring(14, 16) + ":" + IsoDateTime.substring(17, 19);
		
		return dia +  " a las " + hs; 
	}	
	
    public static void guardarPreferencia (String key, String datos, Context c){
    	SharedPreferences sharedPref = c.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putString(key, datos);
    	editor.commit();
    }

	public static void guardarPreferenciaInteger (String key, int datos, Context c){
		SharedPreferences sharedPref = c.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(key, datos);
		editor.commit();
	}

	public static void guardarPreferenciaFloat (String key, float datos, Context c){
		SharedPreferences sharedPref = c.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putFloat(key, datos);
		editor.commit();
	}
    
    public static void guardarPreferenciaBoolean (String key, boolean datos, Context c){
    	SharedPreferences sharedPref = c.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putBoolean(key, datos);
    	editor.commit();
    }

    public static void guardarPreferenciaObjetoSerializado(String key, Object objeto, Context c){
    	try{
	    	SharedPreferences sharedPref = c.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor pe=sharedPref.edit();
	    	pe.putString(key, new Gson().toJson(objeto));
	    	pe.commit();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    public static Object cargarPreferenciaObjetoSerializado(String key, Context c, Class clase){
    	Object objeto = null;
    	try{
    		SharedPreferences sharedPref = c.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE);
	    	objeto = new Gson().fromJson(sharedPref.getString(key, ""), clase);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return objeto;
    }
    
    public static String cargarPreferencia(String key, String datos, Context c){
    	SharedPreferences sharedPref = c.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE);
    	return sharedPref.getString(key, datos);
    }
    
    public static Integer cargarPreferenciaInt (String key, int datos, Context c){
    	SharedPreferences sharedPref = c.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE);
    	return sharedPref.getInt(key, datos);
    }
    
    public static Boolean cargarPreferenciaBool (String key, boolean datos, Context c){
    	SharedPreferences sharedPref = c.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE);
    	return sharedPref.getBoolean(key, datos);
    }    

	public static Float cargarPreferenciaFloat (String key, float datos, Context c){
		SharedPreferences sharedPref = c.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE);
		return sharedPref.getFloat(key, datos);
	}	
	
	public static String cargarPreferenciaEstatica(String key, String datos){
    	SharedPreferences sharedPref = ctx.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE);
    	return sharedPref.getString(key, datos);
    }
	
	public static final boolean esEmailValido(CharSequence target){
	    if (target == null){
	        return false;
	    } else {
	        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}

	public static String formateaFecha(Date resDate) throws java.text.ParseException {
    	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    	return sdf.format(resDate);
	}

    public static String ConvertirASha(String password){
        try {
            // Create SHA-1 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
            digest.reset();
            digest.update(password.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            return byteToHex(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String byteToHex(final byte[] hash)  {
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            formatter.format("%02x", b);
        }
        String result =  formatter.toString();
        formatter.close();
        return result;
    }

    public static String sha1(String s, String keyString) throws Exception {
        SecretKeySpec key = new SecretKeySpec((keyString).getBytes("UTF-8"), "HmacSHA1");

        Mac mac = Mac.getInstance("HmacSHA1");

        mac.init(key);

        byte[] bytes = mac.doFinal(s.getBytes("UTF-8"));

        return new BigInteger(1, bytes).toString(16);
    }

	public static byte[] encode(byte[] b) throws Exception{
	     ByteArrayOutputStream os = new ByteArrayOutputStream();
	     OutputStream b64os = MimeUtility.encode(os, "base64");
	     b64os.write(b);
	     b64os.close();
	     return os.toByteArray();
	}

	public static JsonArray procesarJson(String tagObject, String jsonFile){
		JsonArray jArray = null;
		try {
			String resultAux = jsonFile;
			String tagObjectAux = "\"" + tagObject + "\":[{";
			String resultadoRet = "";
			int Inicio;
			int Fin;
			if (resultAux.length() > 1) { //Valida el largo de jsonFile (sino el substring no aplica)
				Inicio = resultAux.indexOf(tagObjectAux.trim());
				if (Inicio == -1) {
					return new JsonArray();
				}
				Fin = resultAux.indexOf("}]", Inicio + tagObject.length() + 4);
				if (Fin != -1) {
					resultadoRet = resultAux.substring(Inicio + 3 + tagObject.length(), Fin + 2);//3 porque engloba el " : [ y el substr es 2 posiciones menos
				}
			}

			JsonParser parser = new JsonParser();
			if (tagObject.equals("ttOK")) {
				resultadoRet = resultadoRet.replace("OK", "result");
			}
			if (resultadoRet!=null && !resultadoRet.isEmpty()) {
				jArray = parser.parse(resultadoRet).getAsJsonArray();
			}

		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
		return jArray;
	}

    /**
     * Stock is kept as a whole count (stkcan) plus a remainder (stkres) counted in 1/getRes()
     * parts of a unit. With restaysuma the header's stored lines are first put back into stock and
     * then listaLineasPedidoDB is applied; without it only listaLineasPedidoDB is applied. Each
     * article is written with modificarArticulo as soon as it changes.
     */
    public static void recalcularStock(int idCabecera, boolean restaysuma, List<LineaPedido> listaLineasPedidoDB,DatabaseManager db,boolean restarStockAlHabilitar){
        try {
            Articulo articulo;
            List<LineaPedido> listalineasPedido;
            // The stored lines are read before any article is modified; they are used only when
            // restaysuma is true.
            listalineasPedido = db.obtenerLineaPedidoPorIdCabeceraParaEnviar(idCabecera);

            //si es igual a true se devuelve al stock lo de las lineas pedido previas y luego se aplican las nuevas lineas pedido
            if (restaysuma)
            {

                for (LineaPedido lineaPedidoDB : listalineasPedido)
                { //LINEAS PEDIDOS PREVIAS DE LA CABECERA

                    articulo = db.obtenerArticuloxId(lineaPedidoDB.getCodigo());

                    if (articulo != null)
                    {
                        if (!articulo.isCombo())
                        {
                            int[] cantidadPedidoArrays = UtilPedido.convertirCantidadPuntoRestoACantReales(lineaPedidoDB.getCantidad() + "." + lineaPedidoDB.getResto(), articulo.getRes());
                            int cantidadPedidoEnteras = cantidadPedidoArrays[0];
                            int cantidadPedidoResto = cantidadPedidoArrays[1];


                            int[] stkArrays = UtilPedido.convertirCantidadPuntoRestoACantReales(articulo.getStkcan() + "." + articulo.getStkres(), articulo.getRes());
                            int stkEnteras = stkArrays[0];
                            int stkResto = stkArrays[1];


                            int valorNuevoEnteras = stkEnteras + cantidadPedidoEnteras;
                            int valorNuevoResto = stkResto + cantidadPedidoResto;

                            // Carry into the whole count: with getRes() 12, stock 5.10 plus 2.5
                            // gives 7 and 15; 15 % 12 = 3 and (15 - 3) / 12 = 1, so the result is
                            // 8.3.
                            if (valorNuevoResto >= articulo.getRes())
                            {

                                int restoInicial = valorNuevoResto;
                                valorNuevoResto = valorNuevoResto % articulo.getRes();
                                int restoenteros = restoInicial - valorNuevoResto;
                                int enterosFinal = restoenteros / articulo.getRes();
                                valorNuevoEnteras = valorNuevoEnteras + enterosFinal;
                            }


                            articulo.setStkcan(valorNuevoEnteras);
                            articulo.setStkres(valorNuevoResto);
                            db.modificarArticulo(articulo);
                        }
                        else
                        {
                            List<Combo> articulosCombo = db.obtenerArticulosComboPorIdCombo(articulo.getCod());

                            for (Combo articuloCombo : articulosCombo)
                            {
                                Articulo articuloComboArticulo = db.obtenerArticuloxId(articuloCombo.getCodart());

                                // A combo line is expanded per component: the line quantity times
                                // the component's cant and resto, e.g. line quantity 3 with
                                // component 2.1 gives "6.3". The line's own resto is not used for
                                // combos.
                                int[] cantidadPedidoArrays = UtilPedido.convertirCantidadPuntoRestoACantReales((lineaPedidoDB.getCantidad()*articuloCombo.getCant()) + "." + (lineaPedidoDB.getCantidad()*articuloCombo.getResto()), articuloComboArticulo.getRes());
                                int cantidadPedidoEnteras = cantidadPedidoArrays[0];
                                int cantidadPedidoResto = cantidadPedidoArrays[1];


                                int[] stkArrays = UtilPedido.convertirCantidadPuntoRestoACantReales(articuloComboArticulo.getStkcan() + "." + articuloComboArticulo.getStkres(), articuloComboArticulo.getRes());
                                int stkEnteras = stkArrays[0];
                                int stkResto = stkArrays[1];


                                int valorNuevoEnteras = stkEnteras + cantidadPedidoEnteras;
                                int valorNuevoResto = stkResto + cantidadPedidoResto;

                                if (valorNuevoResto >= articuloComboArticulo.getRes())
                                {

                                    int restoInicial = valorNuevoResto;
                                    valorNuevoResto = valorNuevoResto % articuloComboArticulo.getRes();
                                    int restoenteros = restoInicial - valorNuevoResto;
                                    int enterosFinal = restoenteros / articuloComboArticulo.getRes();
                                    valorNuevoEnteras = valorNuevoEnteras + enterosFinal;
                                }


                                articuloComboArticulo.setStkcan(valorNuevoEnteras);
                                articuloComboArticulo.setStkres(valorNuevoResto);
                                db.modificarArticulo(articuloComboArticulo);
                            }
                        }
                    }
                }


                //LINEAS PEDIDOS DEL MOMENTO
                for (LineaPedido lineaPedidoDB : listaLineasPedidoDB)
                {

                    articulo = db.obtenerArticuloxId(lineaPedidoDB.getCodigo());

                    if (articulo != null)
                    {
                        if (!articulo.isCombo())
                        {
                            int[] cantidadPedidoArrays = UtilPedido.convertirCantidadPuntoRestoACantReales(lineaPedidoDB.getCantidad() + "." + lineaPedidoDB.getResto(), articulo.getRes());
                            int cantidadPedidoEnteras = cantidadPedidoArrays[0];
                            int cantidadPedidoResto = cantidadPedidoArrays[1];


                            int[] stkArrays = UtilPedido.convertirCantidadPuntoRestoACantReales(articulo.getStkcan() + "." + articulo.getStkres(), articulo.getRes());
                            int stkEnteras = stkArrays[0];
                            int stkResto = stkArrays[1];


                            // True adds these lines to stock and false subtracts them; the same
                            // flag drives the combo and single-pass branches below.
                            if(restarStockAlHabilitar){
                                int valorNuevoEnteras = stkEnteras + cantidadPedidoEnteras;
                                int valorNuevoResto = stkResto + cantidadPedidoResto;

                                if (valorNuevoResto >= articulo.getRes())
                                {

                                    int restoInicial = valorNuevoResto;
                                    valorNuevoResto = valorNuevoResto % articulo.getRes();
                                    int restoenteros = restoInicial - valorNuevoResto;
                                    int enterosFinal = restoenteros / articulo.getRes();
                                    valorNuevoEnteras = valorNuevoEnteras + enterosFinal;
                                }


                                articulo.setStkcan(valorNuevoEnteras);
                                articulo.setStkres(valorNuevoResto);
                            }else{
                                int valorNuevoEnteras = stkEnteras - cantidadPedidoEnteras;
                                int valorNuevoResto = stkResto - cantidadPedidoResto;

                                if ( Math.abs(valorNuevoResto) >= articulo.getRes())
                                {

                                    int restoInicial =Math.abs(valorNuevoResto);
                                    valorNuevoResto =Math.abs(valorNuevoResto) % articulo.getRes();
                                    int restoenteros = restoInicial - valorNuevoResto;
                                    int enterosFinal = restoenteros / articulo.getRes();
                                    valorNuevoEnteras = valorNuevoEnteras - enterosFinal;
                                }
                                else  if(valorNuevoResto < 0){

                                    valorNuevoResto = articulo.getRes() - Math.abs(valorNuevoResto);
                                    valorNuevoEnteras = valorNuevoEnteras - 1;
                                }

                                articulo.setStkcan(valorNuevoEnteras);
                                articulo.setStkres(valorNuevoResto);

                            }


                            db.modificarArticulo(articulo);
                        }
                        else
                        {
                            List<Combo> articulosCombo = db.obtenerArticulosComboPorIdCombo(articulo.getCod());

                            for (Combo articuloCombo : articulosCombo)
                            {
                                Articulo articuloComboArticulo = db.obtenerArticuloxId(articuloCombo.getCodart());

                                int[] cantidadPedidoArrays = UtilPedido.convertirCantidadPuntoRestoACantReales((lineaPedidoDB.getCantidad()*articuloCombo.getCant()) + "." + (lineaPedidoDB.getCantidad()*articuloCombo.getResto()), articuloComboArticulo.getRes());
                                int cantidadPedidoEnteras = cantidadPedidoArrays[0];
                                int cantidadPedidoResto = cantidadPedidoArrays[1];


                                int[] stkArrays = UtilPedido.convertirCantidadPuntoRestoACantReales(articuloComboArticulo.getStkcan() + "." + articuloComboArticulo.getStkres(), articuloComboArticulo.getRes());
                                int stkEnteras = stkArrays[0];
                                int stkResto = stkArrays[1];


                                if(restarStockAlHabilitar){

                                    int valorNuevoEnteras = stkEnteras + cantidadPedidoEnteras;
                                    int valorNuevoResto = stkResto + cantidadPedidoResto;

                                    if (valorNuevoResto >= articuloComboArticulo.getRes())
                                    {

                                        int restoInicial = valorNuevoResto;
                                        valorNuevoResto = valorNuevoResto % articuloComboArticulo.getRes();
                                        int restoenteros = restoInicial - valorNuevoResto;
                                        int enterosFinal = restoenteros / articuloComboArticulo.getRes();
                                        valorNuevoEnteras = valorNuevoEnteras + enterosFinal;
                                    }


                                    articuloComboArticulo.setStkcan(valorNuevoEnteras);
                                    articuloComboArticulo.setStkres(valorNuevoResto);
                                }
                                else{
                                    int valorNuevoEnteras = stkEnteras - cantidadPedidoEnteras;
                                    int valorNuevoResto = stkResto - cantidadPedidoResto;

                                    if ( Math.abs(valorNuevoResto) >= articuloComboArticulo.getRes())
                                    {

                                        int restoInicial =Math.abs(valorNuevoResto);
                                        valorNuevoResto =Math.abs(valorNuevoResto) % articuloComboArticulo.getRes();
                                        int restoenteros = restoInicial - valorNuevoResto;
                                        int enterosFinal = restoenteros / articuloComboArticulo.getRes();
                                        valorNuevoEnteras = valorNuevoEnteras - enterosFinal;
                                    }
                                    else  if(valorNuevoResto < 0){

                                        valorNuevoResto = articuloComboArticulo.getRes() - Math.abs(valorNuevoResto);
                                        valorNuevoEnteras = valorNuevoEnteras - 1;
                                    }


                                    articuloComboArticulo.setStkcan(valorNuevoEnteras);
                                    articuloComboArticulo.setStkres(valorNuevoResto);

                                }


                                db.modificarArticulo(articuloComboArticulo);
                            }
                        }
                    }
                }
            }
            else
            {
                //SI FALSE SE RECALCULA EL STOCK CONSIDERANDO SOLO LAS NUEVAS LINEAS PEDIDO
                for (LineaPedido lineaPedidoDB : listaLineasPedidoDB)
                {

                    articulo = db.obtenerArticuloxId(lineaPedidoDB.getCodigo());

                    if (articulo != null)
                    {
                        if (!articulo.isCombo())
                        {
                            int[] cantidadPedidoArrays = UtilPedido.convertirCantidadPuntoRestoACantReales(lineaPedidoDB.getCantidad() + "." + lineaPedidoDB.getResto(), articulo.getRes());
                            int cantidadPedidoEnteras = cantidadPedidoArrays[0];
                            int cantidadPedidoResto = cantidadPedidoArrays[1];


                            int[] stkArrays = UtilPedido.convertirCantidadPuntoRestoACantReales(articulo.getStkcan() + "." + articulo.getStkres(), articulo.getRes());
                            int stkEnteras = stkArrays[0];
                            int stkResto = stkArrays[1];


                                if(restarStockAlHabilitar){
                                    int valorNuevoEnteras = stkEnteras + cantidadPedidoEnteras;
                                    int valorNuevoResto = stkResto + cantidadPedidoResto;

                                    if (valorNuevoResto >= articulo.getRes())
                                    {

                                        int restoInicial = valorNuevoResto;
                                        valorNuevoResto = valorNuevoResto % articulo.getRes();
                                        int restoenteros = restoInicial - valorNuevoResto;
                                        int enterosFinal = restoenteros / articulo.getRes();
                                        valorNuevoEnteras = valorNuevoEnteras + enterosFinal;
                                    }


                                    articulo.setStkcan(valorNuevoEnteras);
                                    articulo.setStkres(valorNuevoResto);
                                }else{
                                    int valorNuevoEnteras = stkEnteras - cantidadPedidoEnteras;
                                    int valorNuevoResto = stkResto - cantidadPedidoResto;

                                    if ( Math.abs(valorNuevoResto) >= articulo.getRes())
                                    {

                                        int restoInicial =Math.abs(valorNuevoResto);
                                        valorNuevoResto =Math.abs(valorNuevoResto) % articulo.getRes();
                                        int restoenteros = restoInicial - valorNuevoResto;
                                        int enterosFinal = restoenteros / articulo.getRes();
                                        valorNuevoEnteras = valorNuevoEnteras - enterosFinal;
                                    }
                                    else  if(valorNuevoResto < 0){

                                        valorNuevoResto = articulo.getRes() - Math.abs(valorNuevoResto);
                                        valorNuevoEnteras = valorNuevoEnteras - 1;
                                    }

                                    articulo.setStkcan(valorNuevoEnteras);
                                    articulo.setStkres(valorNuevoResto);

                                }


                            db.modificarArticulo(articulo);
                        }
                        else
                        {
                            List<Combo> articulosCombo = db.obtenerArticulosComboPorIdCombo(articulo.getCod());

                            for (Combo articuloCombo : articulosCombo)
                            {
                                Articulo articuloComboArticulo = db.obtenerArticuloxId(articuloCombo.getCodart());

                                int[] cantidadPedidoArrays = UtilPedido.convertirCantidadPuntoRestoACantReales((lineaPedidoDB.getCantidad()*articuloCombo.getCant()) + "." + (lineaPedidoDB.getCantidad()*articuloCombo.getResto()), articuloComboArticulo.getRes());
                                int cantidadPedidoEnteras = cantidadPedidoArrays[0];
                                int cantidadPedidoResto = cantidadPedidoArrays[1];


                                int[] stkArrays = UtilPedido.convertirCantidadPuntoRestoACantReales(articuloComboArticulo.getStkcan() + "." + articuloComboArticulo.getStkres(), articuloComboArticulo.getRes());
                                int stkEnteras = stkArrays[0];
                                int stkResto = stkArrays[1];


                                if(restarStockAlHabilitar){

                                    int valorNuevoEnteras = stkEnteras + cantidadPedidoEnteras;
                                    int valorNuevoResto = stkResto + cantidadPedidoResto;

                                    if (valorNuevoResto >= articuloComboArticulo.getRes())
                                    {

                                        int restoInicial = valorNuevoResto;
                                        valorNuevoResto = valorNuevoResto % articuloComboArticulo.getRes();
                                        int restoenteros = restoInicial - valorNuevoResto;
                                        int enterosFinal = restoenteros / articuloComboArticulo.getRes();
                                        valorNuevoEnteras = valorNuevoEnteras + enterosFinal;
                                    }


                                    articuloComboArticulo.setStkcan(valorNuevoEnteras);
                                    articuloComboArticulo.setStkres(valorNuevoResto);
                                }
                                else{
                                    int valorNuevoEnteras = stkEnteras - cantidadPedidoEnteras;
                                    int valorNuevoResto = stkResto - cantidadPedidoResto;

                                    if ( Math.abs(valorNuevoResto) >= articuloComboArticulo.getRes())
                                    {

                                        int restoInicial =Math.abs(valorNuevoResto);
                                        valorNuevoResto =Math.abs(valorNuevoResto) % articuloComboArticulo.getRes();
                                        int restoenteros = restoInicial - valorNuevoResto;
                                        int enterosFinal = restoenteros / articuloComboArticulo.getRes();
                                        valorNuevoEnteras = valorNuevoEnteras - enterosFinal;
                                    }
                                    else  if(valorNuevoResto < 0){

                                        valorNuevoResto = articuloComboArticulo.getRes() - Math.abs(valorNuevoResto);
                                        valorNuevoEnteras = valorNuevoEnteras - 1;
                                    }


                                    articuloComboArticulo.setStkcan(valorNuevoEnteras);
                                    articuloComboArticulo.setStkres(valorNuevoResto);

                                }


                                db.modificarArticulo(articuloComboArticulo);
                            }
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            // Any exception ends the whole recalculation; articles already saved keep their new
            // stock and the rest are left as they were.
            e.printStackTrace();
            try {
                guardaLog("Stock Util procesaStock - Exception: " + e.getMessage(), ctx);
            }catch(Exception e2){
                e.printStackTrace();
            }
        }

    }

    /**
     * Pulls one array of objects out of a JSON text by searching for "\"Object\":[{" instead of
     * parsing the whole text.
     */
    public static JsonArray procesarJsonOK(String Object, String jSon)
    {
        JsonArray jsonArray;
        try
        {

            int longitud = jSon.length();
            String cadenaJson = "";
            String palabraInicio = "\""+Object+"\":[{";
            int indice;
            int indiceFin;


            // With at most one character nothing is extracted and the parse fails, so the result
            // is null.
            if (longitud > 1)
            {
                // The search starts at index 1, so a match at the very start is not found. A
                // missing tag gives an empty array, while null input, a missing closing "}]" or
                // bad JSON give null, so callers can tell "absent" from "unreadable".
                indice = jSon.indexOf(palabraInicio, 1);
                if(indice!=-1) {


                    // The end search starts at the opening brace and stops at the first "}]", so
                    // the array must not hold a nested array of objects or a "}]" inside a string
                    // value; the cut would end there.
                    indiceFin = jSon.indexOf("}]", indice + 8); // le permito que siga buscando luego de la primera coincidencia

                    if (indiceFin != -1)
                    {
                        // The fixed offset 7 lands on the "[" only when Object has four
                        // characters: in "\"ttOK\":[" the "[" sits at indice + 7. Other lengths
                        // start the cut on a different character.
                        cadenaJson = jSon.substring(indice + 7, indiceFin + 2);
                    }
                }else{
                    return new JsonArray();
                }
            }
            JsonParser parser = new JsonParser();
            jsonArray = parser.parse(cadenaJson).getAsJsonArray();
        } catch (Exception e)
        {
            return null;
        }

        return jsonArray;
    }

    /**
     * Same extraction as procesarJsonOK, but the offsets follow the tag length, so any tag name
     * works.
     */
    public static JsonArray procesarJsonTAGGenerico(String Tag, String jSon)
    {
        JsonArray jsonArray;
        try
        {

            int longitud = jSon.length();
            String cadenaJson = "";
            String palabraInicio = "\""+Tag+"\":[{";
            int indice;
            int indiceFin;

            if (longitud > 1)
            {
                indice = jSon.indexOf(palabraInicio, 1);
                if(indice!=-1) {
                    indiceFin = jSon.indexOf("}]", indice + Tag.length() + 4); // le permito que siga buscando luego de la primera coincidencia

                    if (indiceFin != -1)
                    {
                        // Tag.length() + 3 skips the opening quote, the name, the closing quote
                        // and the colon, so the cut starts on "[" for any tag; for "ttOK" that is
                        // indice + 7.
                        cadenaJson = jSon.substring(indice + Tag.length() + 3, indiceFin + 2);
                    }
                }
                else
                {
                    return new JsonArray();
                }
            }
            if (Tag.equals("ttOK"))
            {
                // Every "OK" in the extracted text is replaced, in keys and values alike, so a
                // field named OK is read back as result.
                cadenaJson = cadenaJson.replace("OK", "result");
            }
            JsonParser parser = new JsonParser();
            jsonArray = parser.parse(cadenaJson).getAsJsonArray();
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

        return jsonArray;
    }

    /**
     * True only when the tag is found and a non-empty array is extracted from it.
     */
    public static boolean procesarJsonOK_truefalse(String Object, String jSon) {
        JsonArray jsonArray = null;
        try {

            int longitud = jSon.length();
            String cadenaJson = "";
            String palabraInicio = "\""+Object+"\":[{";

            if (longitud > 1) {
                int indice = jSon.indexOf(palabraInicio, 1);
                // Unlike procesarJsonOK, a missing tag does not return early; it falls through,
                // the parse fails, the exception is swallowed and the result is false.
                if(indice!=-1)
                {
                    int indiceFin = jSon.indexOf("}]", indice + 8); // le permito que siga buscando luego de la primera coincidencia

                    if (indiceFin != -1) {
                        cadenaJson = jSon.substring(indice + 7, indiceFin + 2);
                    }
                }
            }
            JsonParser parser = new JsonParser();
            jsonArray = parser.parse(cadenaJson).getAsJsonArray();
        } catch (Exception e) {

        }
        boolean entro =  true;
        if (jsonArray != null && jsonArray.isJsonArray() && jsonArray.size() > 0 ) {

        }else
        {
            entro=false;

        }
        return entro;
    }

    /**
     * Maps only the first element of the array onto an ErrorVO. Never returns null: a missing tag
     * gives an empty description and any failure gives a freshly built ErrorVO.
     */
    public static ErrorVO ConvertirJsonAErrorVO(String Properties, String Object, String jSon)
    {
        ErrorVO error = new ErrorVO();
        try
        {
            int longitud = jSon.length();
            String cadenaJson = "";
            String palabraInicio = "\""+Object+"\":[{";
            int indice;
            int indiceFin;

            if (longitud > 1)
            {
                indice = jSon.indexOf(palabraInicio, 1);
                if(indice!=-1)
                {
                    indiceFin = jSon.indexOf("}]",indice + 9); // le permito que siga buscando luego de la primera coincidencia

                    if (indiceFin != -1)
                    {
                        // The fixed offset 8 lands on the "[" only when Object has five
                        // characters, one more than procesarJsonOK expects.
                        cadenaJson = jSon.substring(indice + 8, indiceFin + 2);
                    }
                }else{
                    error.setDescripcion("");
                    return error;
                }
            }
            JsonParser parser = new JsonParser();
            JsonArray jsonArray = parser.parse(cadenaJson).getAsJsonArray();
            Gson gson = new Gson();
            error = gson.fromJson(jsonArray.get(0), ErrorVO.class);
        } catch (Exception e)
        {

        }

        return error;
    }

    /**
     * Sorts the caller's array in place, then turns it into strings: {3, 1, 2} becomes "[1, 2,
     * 3]", then "1, 2, 3", then {"1", "2", "3"}. Null or empty input gives null.
     */
    public static String[] ordernarArrayInt(int[] arrayDepositoBuenEstado)
    {
        String[] valoresEnString = null;
        if (arrayDepositoBuenEstado != null && arrayDepositoBuenEstado.length > 0)
        {
            Arrays.sort(arrayDepositoBuenEstado);
            String arrayString = Arrays.toString(arrayDepositoBuenEstado);
            String substring = arrayString.substring(1, arrayString.length() - 1);
            valoresEnString = substring.split(", ");
            System.out.println(Arrays.toString(valoresEnString));
        }
        return valoresEnString;
    }

    /**
     * Any failure, including ctx not being set, gives "".
     */
    public static String getVersionName()
    {
        try
        {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public static void showCaseView(Activity activity, View view, String title, String message)
    {
        new ShowcaseView.Builder(activity, true).setTarget(new ViewTarget(view))
                                                .setStyle(R.style.CustomShowcaseTheme).setContentTitle(title).setContentText(message).build();
    }


    /**
     * Copies a header and its lines into a new order with status 1, not confirmed for sending and
     * a delivery date of now, then opens CargaPedido on the copy. A null cabeceraDB does nothing.
     */
    public static void crearPedido(Cabecera cabeceraDB, DatabaseManager db, Activity activity)
    {
        Cabecera nuevacabecera = new Cabecera();

        if (cabeceraDB == null) return;

        String fechaEntrega = convertirFechaDateAString(new Date(), "dd-MM-yyy'T'HH:mm:ss.SSSZ");

        nuevacabecera.setFechaEntrega(fechaEntrega);
        nuevacabecera.setCli(cabeceraDB.getCli());
        nuevacabecera.setDiaVisita(cabeceraDB.getDiaVisita());
        nuevacabecera.setPgo(cabeceraDB.getPgo());
        nuevacabecera.setComprobante(cabeceraDB.getComprobante());
        nuevacabecera.setNropedext(cabeceraDB.getNropedext());
        nuevacabecera.setPedidoweb(cabeceraDB.isPedidoweb());
        nuevacabecera.setNroped(cabeceraDB.getNroped());
        nuevacabecera.setConfirmaEnvio(false);
        nuevacabecera.setStatus(1);
        nuevacabecera.setRechazo(cabeceraDB.getRechazo());
        nuevacabecera.setTalonario(cabeceraDB.getTalonario());
        nuevacabecera.setEsUltimaOperacion(true);

        // The new header is added before the lines because the lines and the intent read
        // nuevacabecera.getId().
        db.agregarCabecera(nuevacabecera);

        List<LineaPedido> listaLineasPedido = new ArrayList<>();

        List<LineaPedido> listaLineasPedidoDB = db.obtenerLineaPedidoPorIdCabecera(cabeceraDB.getId());
        LineaPedido lineaPedido;

        if (listaLineasPedidoDB != null && listaLineasPedidoDB.size() > 0)
        {
            for (LineaPedido lineaPedidoDB : listaLineasPedidoDB)
            {
                // Lines whose codigoCabecera differs from the source header's id are skipped.
                if (lineaPedidoDB.getCodigoCabecera() == cabeceraDB.getId())
                {
                    lineaPedido = new LineaPedido();

                    lineaPedido.setBonificacion(lineaPedidoDB.getBonificacion());
                    lineaPedido.setCodigoCabecera(nuevacabecera.getId());
                    lineaPedido.setCantidad(lineaPedidoDB.getCantidad());
                    lineaPedido.setResto(lineaPedidoDB.getResto());
                    lineaPedido.setCodigo(lineaPedidoDB.getCodigo());
                    lineaPedido.setPrecioProducto(lineaPedidoDB.getPrecioProducto());
                    lineaPedido.setDescripcion(lineaPedidoDB.getDescripcion());
                    lineaPedido.setTipoOperacion(lineaPedidoDB.getTipoOperacion());
                    lineaPedido.setIdLin(lineaPedidoDB.getIdLin());
                    // For tipoOperacion "X" the codPromo value is stored as tipoDeCambio, not as
                    // codPromo.
                    if (lineaPedidoDB.getTipoOperacion() != null && lineaPedidoDB.getTipoOperacion().equals("X"))
                    {
                        lineaPedido.setTipoDeCambio(Integer.valueOf(lineaPedidoDB.getCodPromo()));
                    }
                    else
                    {

                        lineaPedido.setCodPromo(Integer.valueOf(lineaPedidoDB.getCodPromo()));
                    }

                    // Nothing in this method catches a failure, so an error part way through
                    // leaves the new header and the lines added so far in the database.
                    db.agregarLineaPedido(lineaPedido);
                }
            }
        }

        Empresa empresa = db.obtenerEmpresa();

        // jor is set to 1 and the preventa preferences are written only when jor was not 1
        // already; updateEmpresa runs either way.
        if (empresa.getJor() != 1)
        {
            empresa.setJor(1);
            Util.guardarPreferencia("KEY_PREVENTA_FECHA", Util.convertirFecha_DateAString_DDMMYY(new Date()),ctx);
            Util.guardarPreferencia("KEY_PREVENTA", "PREVENTA_INICIADA",ctx);
        }

        db.updateEmpresa(empresa);

        Intent i = new Intent(activity, CargaPedido.class);
        i.putExtra("IS_REPITEPEDIDO", true);
        i.putExtra("IDCLIENTE_SELECCIONADO", nuevacabecera.getCli());
        i.putExtra("IDCABECERA_SELECCIONADA", nuevacabecera.getId());

        activity.startActivity(i);


    }

    public static void eliminarJsonUltimosPedido(String codCliente)
    {
        try {
            // The file name is codCliente followed directly by "ultimospedidosjson.ser", with
            // nothing between them. A missing file is left alone and any failure is ignored.
            File file = new File(Constantes.RUTA_COMPLETA + File.separator + codCliente + "ultimospedidosjson.ser");
            if (file.exists())
            {
                file.delete();
            }
        }catch(Exception e){}
    }

    /**
     * Maps a sync table name to the progress text shown to the user. Unknown names fall back to
     * "Sincronizando " followed by the name. A null name throws.
     */
    public static String ObtenerDescripcionTablaSincronizacion(String tabla, Context context) {

        String ret;

        if (tabla.equals("ttCliente"))
            ret = context.getString(R.string.actualizando_clientes);
        else if (tabla.equals("ttMotivoNoCompra"))
            ret = context.getString(R.string.motivo_no_compra);
        else if (tabla.equals("ttTipoCambio"))
            ret = "Sincronizando Tipos de cambio";
        else if (tabla.equals("ttListaPrecios"))
            ret = "Sincronizando Lista de precio";
        else if (tabla.equals("ttSubcanales"))
            ret = "Sincronizando Subcanal";
        else if (tabla.equals("ttArticulos"))
            ret = "Sincronizando Artículos";
        else if (tabla.equals("ttVacios"))
            ret = "Sincronizando Vacios";
        else if (tabla.equals("ttVisita"))
            ret = "Sincronizando Días de visita";
        else if (tabla.equals("ttAgrupacion"))
            ret = "Sincronizando  Agrupaciones";
        else if (tabla.equals("ttFiltro"))
            ret = "Sincronizando Filtro";
        else if (tabla.equals("ttFiltroRelacionado"))
            ret = "Sincronizando Filtro Relacionado";
        else if (tabla.equals("ttContacto"))
            ret = "Sincronizando Contactos";
        else if (tabla.equals("ttProvincia"))
            ret = "Sincronizando Provincias";
        else if (tabla.equals("ttLocalidad"))
            ret = "Sincronizando Localidades";
        else if (tabla.equals("ttOperacion"))
            ret = "Sincronizando Operaciones";
        else if (tabla.equals("ttTipoDoc"))
            ret = "Sincronizando  Tipos de documento";
        else if (tabla.equals("ttIbrutos"))
            ret = "Sincronizando Ingreso brutos";
        else if (tabla.equals("ttIbrxarticulo"))
            ret = "Sincronizando Ingreso Artículos";
        else if (tabla.equals("ttIbrempresas"))
            ret = "Sincronizando Ingreso brutos empresas";
        else if (tabla.equals("ttDetalleBonificacion"))
            ret = "Sincronizando Detalle Bonificaciones";
        else if (tabla.equals("ttCtr"))
            ret = "Sincronizando Negociación";
        else if (tabla.equals("ttObjVolumen"))
            ret = "Sincronizando Objetivo Volumen";
        else if (tabla.equals("ttComodato"))
            ret = "Sincronizando Comodatos";
        else if (tabla.equals("ttMarca"))
            ret = "Sincronizando Marcas";
        else if (tabla.equals("ttCobertura"))
            ret = "Sincronizando Cobertura";
        else if (tabla.equals("ttNegocio"))
            ret = "Sincronizando Negocio";
        else if (tabla.equals("ttTalonarios"))
            ret = "Sincronizando Talonarios";
        else if (tabla.equals("ttPromos"))
            ret = "Sincronizando promociones";
        else if (tabla.equals("ttDetallePromo"))
            ret = "Sincronizando detalle promociones";
        else if (tabla.equals("ttClp"))
            ret = "Sincronizando promociones por cliente (ttCpl)";
        else if (tabla.equals("ttPromosXCli"))
            ret = "Sincronizando promociones por cliente (ttPromosXCli)";
        else if (tabla.equals("ttGrafRelevamientos"))
            ret = Application.context.getString(R.string.sincro_datos_relev);
        else if (tabla.equals("ttGrafTiendasPerfectas"))
            ret = "Sincronizando datos de tiendas para gráfico principal";
        else if (tabla.equals("ttListaRelevamientos"))
            ret = Application.context.getString(R.string.sincro_datos_relev_supervisor);
        else if (tabla.equals("ttListaRelevamientosVendedor"))
            ret = Application.context.getString(R.string.sincro_datos_relev_vendedor);
        else if (tabla.equals("ttGrafTiendasPerfectasVendedor"))
            ret = "Sincronizando tiendas de vendedor para grafico principal";
        else if (tabla.equals("ttIndicadoresVisita"))
            ret = "Sincronizando indicadores de visitas";
        else if (tabla.equals("ttAlertasVisita"))
            ret = "Sincronizando alertas de visita";
        else if (tabla.equals("ttVentaInteligente"))
            ret = "Sincronizando venta inteligente";
        else if (tabla.equals("ttVentaInteligenteXVendedor"))
            ret = "Sincronizando venta inteligente por vendedor";
        else if (tabla.equals("Sincronizando datos supervisor"))
            ret = "Sincronizando totalizadores para pantalla principal";
        else {
            ret = "Sincronizando " + tabla;
        }


        return ret;
    }

    /**
     * Returns the index of the first entry whose date string equals fecha exactly, or -1 when none
     * does. An entry with a null date throws.
     */
    public static Integer obtenerClimaDia(String fecha, List<ClimaVO> obj) {
        Integer ret = -1;

        for (int i = 0; i < obj.size(); i++) {
            if (obj.get(i).getFechaClima().equals(fecha)) {
                return i;
            }
        }
        return ret;
    }

    public static int obtenerHoraActual() {
        Date date = new Date();//get your date time however you like
        // "HH" gives a value from 0 to 23 in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        String currentTime = sdf.format(date);//will give you 24-hour format, 1-12 hour format is 'hh' instead

        return Integer.parseInt(currentTime);
    }

    /**
     * Splits the schedule on "|" into one parameter per shift, then on ";" to get up to two
     * ranges. "a;b|c" gives two entries, the first with a and b and the second with only c.
     * Trailing empty shifts are dropped by split, and an empty string yields one entry whose value
     * is an empty string.
     */
    public static List<ParametroVO> obtenerJornadaDesdeHasta(String jornada) {
        List<ParametroVO> list_parametros = new ArrayList<>();
        String[] horariosTemp;
        String[] horarios = jornada.split("\\|");
        horariosTemp = new String[horarios.length];
        int indice = 0;
        for (String s : horarios) {
            horariosTemp[indice] = s;
            indice++;
        }

        horarios = horariosTemp;
        if (horarios.length > 0) {
            for (String jornadas : horarios) {
                ParametroVO param = new ParametroVO();
                param.horario = jornadas;
                String[] horariosSplit = new String[jornadas.split(";").length];
                horariosSplit = jornadas.split(";");

                if (horariosSplit != null) {
                    param.horario_desdehasta1 = horariosSplit[0];
                    if (horariosSplit != null && horariosSplit.length > 1) {
                        param.horario_desdehasta2 = horariosSplit[1];
                    }
                }
                list_parametros.add(param);
            }
        }
        return list_parametros;
    }


    /**
     * Returns null when the client has no promotions or when anything fails, so callers must check
     * the result before calling show().
     */
    public static Dialog muestraDialogPromos(final Activity actividad, DatabaseManager dbm, String idc) {
        try {
            List<PromosXCli> pxcli;
            List<PromocionesDao> allpromos = new ArrayList<PromocionesDao>();
            // The translucent no-title theme makes the dialog cover the full screen.
            final Dialog dialog = new Dialog(actividad, android.R.style.Theme_Translucent_NoTitleBar); // Full screen
            Typeface tf = Typeface.createFromAsset(actividad.getApplicationContext().getAssets(), "OpenSans-Regular.ttf");

            LayoutInflater inflater = actividad.getLayoutInflater();
            final View view = inflater.inflate(R.layout.dialog_promos, null);

            TextView tvDialogTitle = (TextView) view.findViewById(R.id.title);
            tvDialogTitle.setTypeface(tf);

            view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            RecyclerView mRecyclerViewPromos = (RecyclerView) view.findViewById(R.id.my_recycler_view);
            mRecyclerViewPromos.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            mRecyclerViewPromos.setItemAnimator(new DefaultItemAnimator());

            dbm.obtenerTodasCombos();

            // paso todos los PromosXcli del cliente
            pxcli = dbm.obtenerPromosXCliPorCliente(idc);

            // recorro todos los promosxcli y con cada uno levanto todas sus promociones y las paso a promoslist
            for (PromosXCli promoxcli : pxcli) {
                // Promotions are appended per PromosXCli entry with no de-duplication, so a code
                // listed twice shows its cards twice.
                allpromos.addAll(dbm.obtenerPromosXcodPromo(promoxcli.getCodpromo()));
            }

            //si no hay promociones para mostrar, salgo de este metodo con dialog == null asi no hago nada
            if (allpromos.size() == 0) {
                return null;
            }

            PromoCard pc = new PromoCard(allpromos, actividad, ctx, dbm);

            if (mRecyclerViewPromos != null) {
                mRecyclerViewPromos.setAdapter(pc);
            }

            dialog.setContentView(view);
            dialog.setCancelable(true);

            return dialog;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns a new list on every call, in the order the entries are added here.
     */
    public static List<String> CargaListaActualizacion() {
        List<String> lista_actualizar = new ArrayList<String>();

        lista_actualizar.add("ttEmpresa");
        lista_actualizar.add("ttPromos");
        lista_actualizar.add("ttPromosXCli");
        lista_actualizar.add("ttDetallePromo");
        lista_actualizar.add("ttCombos");
        lista_actualizar.add("ttParamPrint");
        lista_actualizar.add("ttVendedor");
        lista_actualizar.add("ttVisita");
        lista_actualizar.add("ttCliente");
        lista_actualizar.add("ttMotivoNoCompra");
        lista_actualizar.add("ttTipoCambio");
        lista_actualizar.add("ttListaPrecios");
        lista_actualizar.add("ttSubcanales");
        lista_actualizar.add("ttArticulos");
        lista_actualizar.add("ttVacios");
        lista_actualizar.add("ttAgrupacion");
        lista_actualizar.add("ttFiltro");
        lista_actualizar.add("ttFiltroRelacionado");
        lista_actualizar.add("ttContacto");
        lista_actualizar.add("ttProvincia");
        lista_actualizar.add("ttLocalidad");
        lista_actualizar.add("ttOperacion");
        lista_actualizar.add("ttTipoDoc");
        lista_actualizar.add("ttIbrutos");
        lista_actualizar.add("ttIbrxarticulo");
        lista_actualizar.add("ttIbrxprovincia");
        lista_actualizar.add("ttOtrosimpuestos");
        lista_actualizar.add("ttDetalleBonificacion");
        lista_actualizar.add("ttClp");
        lista_actualizar.add("ttCtr");
        lista_actualizar.add("ttRango");
        lista_actualizar.add("ttObjVolumen");
        lista_actualizar.add("ttComodato");
        lista_actualizar.add("ttMarca");
        lista_actualizar.add("ttCobertura");
        lista_actualizar.add("ttNegocio");
        lista_actualizar.add("ttTalonarios");
        lista_actualizar.add("ttEmpRelacionada");
        lista_actualizar.add("ttNotasPDV");
        lista_actualizar.add("ttConexionPaises ");
        lista_actualizar.add("ttAliasCliente ");
        lista_actualizar.add("ttRutas");

        return lista_actualizar;
    }

    /**
     * With isWraptext the text is cut to the first lenght characters. Otherwise the first line
     * holds lenght-1 characters and everything left goes on one second line, so the result never
     * has more than two lines. For example, "abcdefgh" with lenght 5 gives "abcd\r\n" and then
     * "efgh\r\n".
     */
    public static String newLineWrapReturn(String sBuffer,boolean isWraptext, int lenght) {
       StringBuilder sb = new StringBuilder();
        try {
            if (isWraptext) {
                if (sBuffer != null && sBuffer.length() > lenght) {
                   sb = sb.append(sBuffer.substring(0, lenght));
                } else {
                    sb.append(sBuffer);
                }
            } else {
                if (sBuffer != null && sBuffer.length() > lenght) {
                    int noOfLines = lenght - 1;
                    // We will break the lines only if it has length more then lengthOfLine.
                    int from = 0;
                    int to = noOfLines;
                    int step = noOfLines;
                    // iterating through until all parts separated.
                    while (from <= sBuffer.length()) {
                        try {
                            // breaking to substring
                            String ss = sBuffer.substring(from, to);
                            Log.d(TAG, ss);
                            sb.append(ss);
                            sb.append("\r\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }

                        from += step;
                        // After the first chunk, step becomes the whole remainder, so to reaches
                        // the end of the string and the next pass is the last one.
                        step = sBuffer.length() - from;
                        to = from + step;

                        if (step <= 0)
                            break;
                    }
                } else {
                    sb.append(sBuffer);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Each client is handled in its own try block, so a failure for one client is logged and the
     * others still run.
     */
    public static void procesarObjetivosDeTodasVentaInteligentesTodosClientes(DatabaseManager dbm) {
        try {
            List<Cliente> clientes = dbm.obtenerTodosCliente();

            if (clientes != null && clientes.size() > 0) {
                for (Cliente clienteX : clientes) {
                    procesarObjetivosDeTodasVentaInteligentesPorCliente(dbm, clienteX.getIdc());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            guardaLog("procesarObjetivosDeTodasVentaInteligentesTodosClientes - Exception: " + e.getMessage(), ctx);
        }
    }

    /**
     * Goes through the client's gama rows in their stored order. A row is marked as an objective
     * while its index is below getOriginal(), or when it is type 1. The first row that meets
     * neither condition ends the whole method, and later rows are left untouched.
     */
    public static void procesarObjetivosDeTodasVentaInteligentesPorCliente(DatabaseManager dbm, String idc) {
        try {
            List<GamaDao> obtgama = dbm.obtenerGamaPorClienteOrdenadosPorOrden(idc);

			for (int x=0; x<obtgama.size(); x++) {
                // Rows with idarticulo 0 are skipped entirely: they are neither updated nor
                // deleted.
                if (obtgama.get(x).getIdarticulo() != 0) {
                    if (dbm.obtenerArticuloxId(obtgama.get(x).getIdarticulo()) != null) {
                        if ((x < obtgama.get(x).getOriginal()) ||
                                obtgama.get(x).getTipo() == 1) { // es cantidad volumen
                            obtgama.get(x).setObjetivo(true);

                            if (obtgama.get(x).getTipo() == 1) {// es cantidad volumen
                                // Type 1 rows take the size of the whole list as original, so the
                                // index test passes for every row of this client.
                                obtgama.get(x).setOriginal(obtgama.size());

                                // si la cantidad del volumen de venta inteligente ya se alcanzo o se supero,
                                // se pondra en true cumplido para que asi se actualice bien la cantidad de subniveles
                                if (obtgama.get(x).getCantidadvol() == 0 && obtgama.get(x).getUnidadvol() == 0) {
                                    obtgama.get(x).setCumplido(true);
                                }
                            }

                            dbm.actualizarGama(obtgama.get(x));
                        } else {
                            return;
                        }
                    }
                    else {
                        // The gama row is deleted when its article no longer exists.
                        dbm.borrarGama(obtgama.get(x));
                    }
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
            guardaLog("procesarObjetivosDeTodasVentaInteligentesPorCliente - Exception: " + e.getMessage() + " " + idc, ctx);
        }
    }

    /**
     * Errors for a single client are caught inside procesarEstadoCensoCliente, so one bad client
     * does not stop the rest.
     */
    public static void procesarEstadoCensoTodosClientes(DatabaseManager dbm) {
        try {
            List<Cliente> clientes = dbm.obtenerTodosCliente();

            if (clientes != null && clientes.size() > 0) {
                for (Cliente clienteX : clientes) {
                    procesarEstadoCensoCliente(dbm, clienteX);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            guardaLog("procesarEstadoCensoClientes - Exception: " + e.getMessage(), ctx);
        }
    }

    /**
     * Sets the client's cns from its pending censos. An obligatory pending censo gives "1". A
     * non-obligatory one gives "1" when its deadline is within three days and "2" otherwise. A
     * censo with nothing pending gives "3". The first censo that causes an update decides the
     * result. With no censos the client is not changed.
     */
    public static void procesarEstadoCensoCliente(DatabaseManager dbm, Cliente cliente) {
        try {

            // When no dbm is passed, the shared instance is used. If that lookup fails, the null
            // dbm makes the query below throw, and the error is only logged.
            if (dbm == null) {
                try {
                    dbm = DatabaseManager.getInstance(ctx);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (cliente != null) {
                List<CensoV2ForCalculoEstado> censosV2paracalculoestado = dbm.obtenerCensosV2ForCalculoEstadoXCliente(cliente.getCli());
                for (CensoV2ForCalculoEstado censo : censosV2paracalculoestado) {
                    if (censo.getCantCensoV2EjecucionNoHechas() != 0) {
                        if (censo.isObligatoria()) {
                            cliente.setCns("1");
                            dbm.actualizarClienteByCli(cliente);
                            break;
                        } else { //resto de prioridades
                            // fechaHasta may carry a time after a space. Only the date part before
                            // the first space is checked, in dd/MM/yyyy form.
                            if (censo.getFechaHasta() != null && !censo.getFechaHasta().equals("") && isCensoPorVencer(censo.getFechaHasta().split(" ")[0])) {
                                if (existeSeteadaUnaPrioridadMasBaja("4", "2")) {
                                    cliente.setCns("1");
                                    dbm.actualizarClienteByCli(cliente);
                                    break;
                                }
                            } else {
                                if (existeSeteadaUnaPrioridadMasBaja("4", "2")) {
                                    cliente.setCns("2");
                                    dbm.actualizarClienteByCli(cliente);
                                    break;
                                }
                            }
                        }
                    } else {
                        if (existeSeteadaUnaPrioridadMasBaja("4", "3")) {
                            cliente.setCns("3");
                            dbm.actualizarClienteByCli(cliente);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            guardaLog("procesarEstadoCensoClientes - Exception: " + e.getMessage(), ctx);
        }
    }

    /**
     * Returns true only when the two states differ and the current one is "4" or numerically lower
     * than the one to set. Numeric input is required unless the current state is "4".
     */
    private static boolean existeSeteadaUnaPrioridadMasBaja(String estadoCensoActual, String estadoCensoASetear) {
        boolean res = false;

        if (!estadoCensoActual.equals(estadoCensoASetear)) {
            if (estadoCensoActual.equals("4")) {
                Log.d("ESTADO CENSO", "sin censo");
                res = true;
            } else {
                if (Integer.parseInt(estadoCensoActual) < Integer.parseInt(estadoCensoASetear)) {
                    Log.d("ESTADO CENSO", "true");
                    res = true;
                } else {
                    Log.d("ESTADO CENSO", "false");
                }
            }
        }

        return res;
    }
	
	/**
	 * True from three days before the deadline onward, including deadlines that have already
	 * passed. For a deadline on day 10, this is true from day 7 at 00:00. An unparseable date
	 * gives false.
	 */
	public static boolean isCensoPorVencer(String sFecha) {
		boolean res = false;
		
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Calendar c = Calendar.getInstance();
            c.setTime(dateFormat.parse(sFecha));
			//si el censo vence dentro de 3 dias
			c.add(Calendar.DATE, -3);
			Date fechaHasta = c.getTime();
			Date fechaActual= Calendar.getInstance().getTime();
			
            if(fechaHasta.before(fechaActual)) {
				res = true;
			}
        } catch (ParseException e) {
            e.printStackTrace();
        }
		
		return res;
	}

    /**
     * <p>Given a complete address string parses separating address street from street number</p>
     * <p>When the return array the first component contains the street like Av. Corrientes and
     * the second contains the street number like 2783. If only matches street like 'corrientes'
     * no splitting is performed and the second component of the return array is empty.
     *
     * @param callAltura full address string i.e. "Av. Corrientes 2793"
     * @return Array with the splitted string.
     * Position 0 contains Street like 'Av. Corrientes' and position 1 Street number like '2793'.
     * In case of formatting error returns the input as an array.
     */
    public static String[] parseoCalleYAltura(String callAltura) {
        //parsear la direccion que llega y quitar lo que no deberia ir en la callle
        //ejemplo: P/D:32 Cel:...

        try {
            // The cut looks for " P/D:" with a leading space. Without that space, indexOf gives
            // -1, substring throws, and the untouched input is returned as the street.
            if (callAltura.contains("P/D:")) {
                callAltura = callAltura.substring(0, callAltura.indexOf((" P/D:")));
            }

            // Splits at every point where a non-digit is followed by a digit. "Av. Corrientes
            // 2793" becomes ["Av. Corrientes ", "2793"], and "Ruta 5 km 10" becomes ["Ruta ", "5
            // km ", "10"].
            String[] arrayPartesCalle = callAltura.split("(?<=\\D)(?=\\d)");

            String calle;
            String altura;

            boolean alturaEsNumero = false;
            try {
                // Only a purely numeric last piece counts as the street number. A piece like
                // "2793B" fails here, and the whole text is kept as the street.
                Integer.parseInt(arrayPartesCalle[arrayPartesCalle.length-1]);
                alturaEsNumero = true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if(alturaEsNumero) {
                calle = "";
                for (int i = 0; i < arrayPartesCalle.length - 1; i++) {
                    calle += arrayPartesCalle[i];
                }
                altura = arrayPartesCalle[arrayPartesCalle.length - 1];
            } else {
                calle = "";
                for (String arrayPartesCalle1 : arrayPartesCalle) {
                    calle = calle + arrayPartesCalle1;
                }
                altura = "";
            }

            return new String[] {calle.trim(), altura.trim()}; //por si vino ej: " 11 estados unidos"
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on any failure, including null input, which returns {null, ""}.
        return new String[] {callAltura, ""};
    }

    public static String obtenerFechaActual() {

        String retorno = "";


        try {
            SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy");
            GregorianCalendar d1 = new GregorianCalendar();
            try {
                d1.setTime(new Date());
            } catch (android.net.ParseException ex) {
                ex.printStackTrace();
            }
            String str_date = mdformat.format(d1.getTime());

            // These also update the static year, month and day fields. month is zero-based, so it
            // is stored minus one and has one added back for display.
            year = Integer.valueOf(str_date.substring(6, 10)).intValue(); // Año
            month = Integer.valueOf(str_date.substring(3, 5)).intValue() - 1; // 04
            day = Integer.valueOf(str_date.substring(0, 2)).intValue();

            // The result has the form dd/MM/yyyy followed by a trailing space. It is an empty
            // string if anything fails.
            retorno = Util.formatear2Dig(day) + "/" + Util.formatear2Dig(month + 1) + "/" + year + " "; //HORA
        } catch (Exception ex) {

        }

        return retorno;
    }

     /**
      * Accepts either slashes or dashes as separators. Null or unparseable input returns the
      * current date instead of failing.
      */
     public static Date formateaddmmyyyyToDate(String isodatestr) {
         try {
             isodatestr = isodatestr.replace("/", "-");//por las dudas q este mal viniendo
             SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
             return sdf.parse(isodatestr);
         }
         catch (Exception ex) {
             return new Date();
         }
     }

    /**
     * Falls back to the current date on null or unparseable input, so callers cannot tell a
     * failure from "now".
     */
    public static Date formateayyyymmddToDate(String yymmdd) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            return sdf.parse(yymmdd);
        }
        catch (Exception ex) {
            return new Date();
        }
    }

    public static void dialogGenericoOK(final Activity activity, String title, String mensaje){
        // A transparent window background lets the layout draw its own shape and margins.
        final Dialog cdialog = new Dialog(activity, android.R.style.Theme_Material_NoActionBar_TranslucentDecor);

        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cdialog.setContentView(R.layout.dialog_generico_error);

        TextView dialog_textviewTitle = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
        TextView dialog_textviewText = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_text);

        Button btnSi = (Button) cdialog.findViewById(R.id.dialog_generico_ok_ok);
        dialog_textviewText.setText(mensaje);
        dialog_textviewTitle.setText(title);

        btnSi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cdialog.cancel();
            }
        });
        try{
            // show() throws when the activity's window is no longer usable. The error is only
            // logged and no dialog appears.
            cdialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void mostrarDialogDeRedireccionACliente(final Context activityThis) {

        // The dialog is not cancelable, so the only way out is OK, which reopens the Cliente
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(activityThis)
                .setMessage(activityThis.getResources().getString(R.string.relanzar_cliente_por_token_caducado))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        dialog.cancel();
                        Intent intent = new Intent(activityThis, chess.vendo.view.cliente.activities.Cliente.class);
                        intent = new Intent(intent);

                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activityThis.startActivity(intent);
                    }
                }).setCancelable(false);

        AlertDialog alert = builder.create();

        alert.show();
    }

    public static void alertDialogGenericoOK(final Activity activity, String title, String mensaje) {
        try {
            AlertDialog.Builder dialogo1 = new AlertDialog.Builder(activity);
            dialogo1.setTitle(title);
            dialogo1.setMessage(mensaje);
            dialogo1.setPositiveButton(android.R.string.ok, null);
            // Not cancelable: the dialog closes only through the OK button.
            dialogo1.setCancelable(false).create();
            dialogo1.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void alertDialogGenericoOKConIconoError(final Activity activity, String title, String mensaje) {
        try {
            AlertDialog.Builder dialogo1 = new AlertDialog.Builder(activity);
            dialogo1.setIcon(R.drawable.ic_error_red_700_36dp);
            dialogo1.setTitle(title);
            dialogo1.setMessage(mensaje);
            dialogo1.setPositiveButton(android.R.string.ok, null);
            dialogo1.setCancelable(false).create();
            AlertDialog dialog = dialogo1.create();
            dialog.show();

            // The icon view only exists once the dialog has been shown, which is why the tint is
            // applied after show(). Some themes have no such view, so it may be null.
            ImageView img = (ImageView) dialog.findViewById(android.R.id.icon);
            if (img != null) {
                try {
                    img.setColorFilter(new PorterDuffColorFilter(activity.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("rawtypes")
    public static String convertirListAGson(List<?> lista, String tituloMapa) {
        try {
            // The list is wrapped under a single key, e.g. {"titulo":[...]}. Any serialization
            // failure returns "", so callers must check for it.
            Map mapa = new HashMap();
            mapa.put(tituloMapa, lista);
            return new Gson().toJson(mapa);
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Genera una lista List<NameValuePair> apartir de dos listado de parametros, uno para el titulo del argumento(como "login" y otro para el valor)
     * @param nombreParametro
     * @param contenidoParametro
     * @return
     */
    public static List<NameValuePair> agregarParametrosNVPS(Vector<String> nombreParametro, Vector<String> contenidoParametro) {
        List<NameValuePair> r = new ArrayList<NameValuePair>();
        // Backed by a HashMap, so a repeated name keeps only its last value and the result order
        // follows the map, not the input order.
        HashMap<String, String> rMap = new HashMap<String, String>();
        try {
            // Vectors of different size add nothing, and the method returns an empty list.
            if(contenidoParametro.size() == nombreParametro.size()) {
                for(int i=0 ; i< contenidoParametro.size() ; i++){
                    rMap.put(nombreParametro.get(i), contenidoParametro.get(i));
                }
            }

            for (Map.Entry<String, String> entry : rMap.entrySet()) {
                // A null name or value makes toString throw, and the method then returns null.
                r.add(new NameValuePair(entry.getKey().toString(), entry.getValue().toString()));
            }
        }
        catch (Exception e) {
            Log.e("***ERROR-NVPS", e.getMessage());
            return null;
        }
        return r;
    }

    public static String convertirFormatoDecimales(int _bultos , int _sueltos , int _pres) {
        NumberFormat nf = new DecimalFormat("000");
        String resultado = "";

        // A presentation of 0 would make the modulo below divide by zero, so it counts as 1.
        if(_pres == 0)
            _pres = 1;

        // Carries whole packs out of the loose units, e.g. bultos 2, sueltos 25, pres 12 gives s =
        // 1 and b = 2, so "4.001".
        if(_sueltos >= _pres) {
            int _s = _sueltos % _pres;
            int _b = (_sueltos - _s) / _pres;
            _bultos = _bultos + _b;
            _sueltos = _s;
        }
        else if (_sueltos < 0) {
            _sueltos = Math.abs(_sueltos);
            if (_bultos >= 0) {
                int _b = _bultos;
                _bultos -= _b + 1;
            }
        }

        resultado = _bultos+"."+nf.format(new Integer(_sueltos));
        return resultado;
    }

    public static String calcularCantidadesDescargadasParaTotales(int _bultos , int _sueltos , int _pres) {
        NumberFormat nf = new DecimalFormat("000");
        String resultado = "";
        // Stays true only in branches whose result has to carry a leading minus; branches that set
        // it to false print the numbers as they are, and a negative bultos then shows its own
        // sign.
        boolean bSinDecmailes = true;

        int valorAbsoluto =  Math.abs(_sueltos);
        int valorAbsolutoBultos =  Math.abs(_bultos);

        if(_pres == 0)
            _pres = 1;

        if(_sueltos >= _pres) {
            int _s = _sueltos % _pres;
            int _b = (_sueltos - _s) / _pres;
            _bultos = _bultos + _b;
            _sueltos = _s;
            bSinDecmailes = false;
        }
        else if (_sueltos < 0) {
            if(valorAbsoluto >= _pres) {
                int _s = valorAbsoluto % _pres;
                int _b = (valorAbsoluto - _s) / _pres;
                _sueltos = _s;
                _bultos = _bultos + _b;
                bSinDecmailes = false;
            }
            else if(_bultos <= 0){
                // A zero or negative pack count with negative loose units prints their absolute
                // values under a minus, e.g. bultos 0, sueltos -5 gives "-0.005".
                _sueltos = valorAbsoluto;
                _bultos = valorAbsolutoBultos;
            }
            else {
                // Borrows one pack to cover the negative loose units, e.g. bultos 3, sueltos -5,
                // pres 12 gives "2.007".
                _bultos = valorAbsolutoBultos - 1;
                _sueltos = _pres - valorAbsoluto;
                bSinDecmailes = false;
            }
        }
        else if(_bultos < 0 & _sueltos > 0){
            _sueltos = _pres - _sueltos;
            _bultos = valorAbsolutoBultos - 1;
        }
        else {
            bSinDecmailes = false;
        }


        String numeroNegativo = "";
        // The sign is skipped when both parts are zero, so the output is never "-0.000".
        if(bSinDecmailes && (_bultos != 0 || _sueltos != 0))
            numeroNegativo = "-";

        resultado = numeroNegativo+ _bultos +"."+nf.format(new Integer(_sueltos));
        return resultado;

    }

    public static String convertirFormatoDecimales(String _cantidad, int _pres) {
        int _bultos = 0;
        int _sueltos = 0;
        String resultado = "";
        NumberFormat nf = new DecimalFormat("000");

        if (_cantidad.contains(".")) {
            _bultos = Integer.parseInt(_cantidad.substring(0, _cantidad.indexOf(".", 0)));
            // The digits after the dot are read as a count of loose units, not as a fraction, so
            // "2.5" means 5 units and with pres 12 prints "2.005". Text without a dot leaves both
            // parts at 0, and a second dot or a non-digit makes parseInt throw.
            _sueltos = Integer.parseInt(_cantidad.substring(_cantidad.indexOf(".", 0) + 1, _cantidad.length()));
        }

        if(_pres == 0)
            _pres = 1;

        if(_sueltos >= _pres) {
            int _s = _sueltos % _pres;
            int _b = (_sueltos - _s) / _pres;
            _bultos = _bultos + _b;
            _sueltos = _s;
        }

        if (_sueltos < 0) {
            _sueltos = Math.abs(_sueltos);
            if (_bultos >= 0) {
                int _b = _bultos;
                _bultos -= _b + 1;
            }
        }

        resultado = _bultos+"."+nf.format(new Integer(_sueltos));
        return resultado;
    }

    public static String calcularCantidadesDescargadasParaVaciosAuto(int _bultos , int _sueltos , int _pres, int _upe) {
        NumberFormat nf = new DecimalFormat("000");
        String resultado = "";

        if(_pres == 0)
            _pres = 1;

        if(_sueltos >= _pres) {
            int _s = _sueltos % _pres;
            int _b = (_sueltos - _s) / _pres;
            _bultos = _bultos + _b;
            _sueltos = _s;
        }

        // When upe is 1 the loose digits always print as "000", even after the carry, e.g. bultos
        // 1, sueltos 5, pres 12 gives "1.000".
        resultado = _bultos+"."+nf.format(new Integer(((_upe == 1) ? 0 : _sueltos)));
        return resultado;
    }

    public static String calcularFormatoPeso(String _pesoNeto) {
        String resultado = "";
        NumberFormat nf = new DecimalFormat("000");
        String parteEntera = "";
        String parteDecimal = "";

        if (_pesoNeto.contains(".")) {
            parteEntera = _pesoNeto.substring(0, _pesoNeto.indexOf(".", 0));
            parteDecimal =  _pesoNeto.substring(_pesoNeto.indexOf(".", 0) + 1, _pesoNeto.length());

            _pesoNeto = parteEntera;

        }else
            parteDecimal = "0";

        // The part after the dot is parsed as an integer and padded on the left, so "1.5" gives
        // "1.005" and "12" gives "12.000"; "3." throws NumberFormatException.
        resultado = _pesoNeto+"."+nf.format(new Integer(parteDecimal));
        return resultado;
    }

    public static String calcularFormatoPeso(String _pesoKilos, String _pesoGramos) {
        String resultado = "";
        String parteEntera = _pesoKilos;
        String parteDecimal = _pesoGramos;

        // Unlike the one-argument version, grams are padded on the right, so ("2", "75") gives
        // "2.750"; an empty value or one longer than three characters becomes "000".
        if (_pesoGramos.length() < 3) {
            if (_pesoGramos.length() == 2)
                parteDecimal = _pesoGramos + "0";
            else if (_pesoGramos.length() == 1)
                parteDecimal = _pesoGramos + "00";
            else
                parteDecimal = "000";
        } else if (_pesoGramos.length() != 3) {
            parteDecimal = "000";
        }

        resultado = parteEntera+"."+parteDecimal;
        return resultado;
    }

    @SuppressWarnings("unused")
    public static boolean esPar(int numero) {
        if(numero % 2 == 0)
            return true;
        else
            return false;

    }

    public static String[] nameGenerator(int nameSize, int numberNames){
        String nameString = "";
        String vocales[] = {"a","e","i","o","u"};
        String consonante[] = {"b","c","d","f","g","h","j","k","l",
                "m","n","p","q","r","s","t","v","w","x","y","z"};
        int letra=0;
        boolean previousVocal=false;
        String namesArr[] = new String [numberNames];

        for(int i=0; i<numberNames; i++){
            nameString = "";

            for (int x = 0; x < nameSize; x++) {
                letra = x;
                letra = (letra%2);
                // Each letter flips its own coin: even positions get a consonant only when it
                // comes up true, and odd positions always get a vowel. The first letter is upper
                // case.
                previousVocal = new Random().nextBoolean();
                if (letra == 0 && previousVocal==true) {
                    // The bound 21 matches the consonant array length, and 5 below matches the
                    // vowels.
                    int num_consonante = new Random().nextInt(21);

                    if (x == 0) {
                        nameString +=consonante[num_consonante].toUpperCase();
                    } else {
                        nameString +=consonante[num_consonante];
                    }

                } else {
                    int num_vocal = new Random().nextInt(5);

                    if (x == 0) {
                        nameString += vocales[num_vocal].toUpperCase();
                    } else {
                        nameString +=vocales[num_vocal];
                    }

                }
            }

            namesArr[i] = nameString;
        }


        System.out.println("Resultado: ");

        return namesArr;
    }

    public static String procesarCadena(String string) {

        if(string==null || string.equals(""))
            return "INGRESO_ERRONEO";

        int cantDigitos = string.length();

        try{
            // Anything Double.parseDouble accepts counts as numeric, e.g. "-3" or "1.5", and the
            // length below counts the sign and the dot too.
            Double.parseDouble(string);
        }
        catch (NumberFormatException e){
            return "INGRESO_CODIGODESCRIPCION";
        }

        // Up to 8 characters is a numeric code and exactly 13 is a barcode; 9 to 12 or more than
        // 13 is an error.
        if (cantDigitos <= 8)
            return "INGRESO_CODIGONUMERICO";
        else if (cantDigitos == 13)
            return "INGRESO_CODIGOBARRA";
        else
            return "INGRESO_ERRONEO";

    }

    /**
     * retorna redondeo 5 decimales
     *
     * @param _numero
     * @return
     */
    public static double redondear5Decimales(double _numero) {
        return redondear5Decimales_proceso(_numero,null);
    }

    /**
     * retorna redondeo a 2 decimales
     *
     * @param _numero
     * @return
     */
    public static double redondear2Decimales(double _numero) {
        return redondear2Decimales_proceso(_numero,null);
    }

    /**
     * retorna redondeo a 2 decimales
     *
     * @param _numero
     * @return
     */
    public static double redondear2Decimales(double _numero, DatabaseManager _manager) {
        return redondear2Decimales_proceso(_numero,manager);
    }

    public static double redondear2Decimales_proceso(double _numero, DatabaseManager _manager) {
        double resultado = 0;
        try {
            // Ejemplo: 1298.70777 -> 1298.71
            resultado = (double) Math.round(_numero * 100d) / 100d;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

    public static double redondear2Decimales_procesoORIGINAL(double _numero, DatabaseManager _manager) {
        double resultado = 0;
        try {
            //FORMATEO DECIAMLES
            DecimalFormat precision = new DecimalFormat("#.##");
            precision.setRoundingMode(RoundingMode.HALF_UP);
            // The dot separator is forced so that Double.valueOf can parse the text whatever the
            // device locale.
            DecimalFormatSymbols separador = new DecimalFormatSymbols();
            separador.setDecimalSeparator('.');
            precision.setDecimalFormatSymbols(separador);

            String result_precision = precision.format(_numero);
            resultado = Double.valueOf(result_precision);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

    /**
     * redondea parte decimal a 5 cifras
     *
     * @param _numero
     * @return
     */
    public static double redondear5Decimales_proceso(double _numero, DatabaseManager _manager) {
        double resultado = 0;
        try {
            //FORMATEO DECIMALES
            DecimalFormat precision = new DecimalFormat("#.#####");
            DecimalFormatSymbols separador = new DecimalFormatSymbols();
            separador.setDecimalSeparator('.');
            precision.setDecimalFormatSymbols(separador);

            String result_precision = precision.format(_numero);
            resultado = Double.valueOf(result_precision);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultado;
    }

    public static String redondear2Decimales_RetornaString(double _numero) {
        return redondear2Decimales_RetornaString_proceso(_numero,null);
    }

    public static String redondear2Decimales_RetornaString(double _numero, DatabaseManager _manager) {
        return redondear2Decimales_RetornaString_proceso(_numero,manager);
    }

    public static String redondear2Decimales_RetornaString_proceso(double _numero, DatabaseManager _manager) {
        String resultado = "";

        // El pais de la empresa define los separadores decimal y de miles
        pais = "1";
        try {
            // Any failure while loading the company leaves the country as "1". The value is kept
            // in the static field shared by all callers.
            if (manager == null && _manager != null)
                manager = _manager;
            else
                manager = DatabaseManager.getInstance(ctx);

            if (manager != null) {
                Empresa empresa = manager.obtenerEmpresa();
                pais = empresa.getPai();
            }
        } catch (Exception e) {
        }

        DecimalFormatSymbols simbolos = new DecimalFormatSymbols();

        // Country "1" uses a comma for decimals and a dot for grouping, so 1234.5 prints
        // "1.234,50"; any other country prints "1,234.50".
        if (pais.equals("1")) {
            try {
                simbolos.setDecimalSeparator(',');
                simbolos.setGroupingSeparator('.');
                DecimalFormat df = new DecimalFormat();
                df.setDecimalFormatSymbols(simbolos);
                // Exactly two fraction digits, rounded with DecimalFormat's default HALF_EVEN
                // mode.
                df.setMinimumFractionDigits(2);
                df.setMaximumFractionDigits(2);
                resultado = df.format(_numero);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                simbolos.setDecimalSeparator('.');
                simbolos.setGroupingSeparator(',');
                DecimalFormat df = new DecimalFormat();
                df.setDecimalFormatSymbols(simbolos);
                df.setMinimumFractionDigits(2);
                df.setMaximumFractionDigits(2);
                resultado = df.format(_numero);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resultado;
    }

    public static String redondearDecimales_float(float _numero) {
        String resultado = "0.0";
        try {
            // Always two decimals with a dot, e.g. 3.1f prints "3.10"; on failure the result is
            // "0.0".
            DecimalFormat precision = new DecimalFormat("0.00");
            DecimalFormatSymbols separador = new DecimalFormatSymbols();
            separador.setDecimalSeparator('.');
            precision.setDecimalFormatSymbols(separador);

            resultado = precision.format(_numero);
        } catch (Exception e) {
        }
        return resultado;
    }

    public static double redondear1Decimal(double _numero) {
        double resultado = 0;
        try {
            resultado = round(_numero, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // places must be non-negative; e.g. round(2.25, 1) scales to 22.5, rounds to 23 and
        // returns 2.3.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    public static float redondear1DecimalSiempre(float _numero) {
        float resultado = 0;
        try {
            //FORMATEO DECIMALES
            DecimalFormat precision = new DecimalFormat("#.0");
            DecimalFormatSymbols separador = new DecimalFormatSymbols();
            separador.setDecimalSeparator('.');
            precision.setDecimalFormatSymbols(separador);

            resultado = Float.valueOf(precision.format(_numero));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

    public static float redondear2DecimalSiempre(float _numero) {
        float resultado = 0;
        try {
            //FORMATEO DECIMALES
            DecimalFormat precision = new DecimalFormat("#.00");
            DecimalFormatSymbols separador = new DecimalFormatSymbols();
            separador.setDecimalSeparator('.');
            precision.setDecimalFormatSymbols(separador);

            resultado = Float.valueOf(precision.format(_numero));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

    public static double redondear3Decimales(double _numero) {
        double resultado = 0;
        try {
            // Example: 1.23456 becomes 1234.56, rounds to 1235 and returns 1.235.
            resultado = (double) Math.round(_numero * 1000d) / 1000d;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultado;
    }

    public static double redondear3DecimalesORIGINAL(double _numero) {
        double resultado = 0;
        try {
            //FORMATEO DECIAMLES
            DecimalFormat precision = new DecimalFormat("#.###");
            precision.setRoundingMode(RoundingMode.HALF_UP);
            DecimalFormatSymbols separador = new DecimalFormatSymbols();
            separador.setDecimalSeparator('.');
            precision.setDecimalFormatSymbols(separador);

            String result_precision = precision.format(_numero);
            resultado = Double.valueOf(result_precision);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

    public static void ocultarTecladoVirtual(Context _ctx, Activity _activity){
        try{
            //ocultar teclado
            InputMethodManager imm = (InputMethodManager) _ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus is null when no view has focus; the exception is caught and logged,
            // so the call then does nothing.
            imm.hideSoftInputFromWindow(_activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


    public static String formatear2Dig(int inNum){
        String out = String.valueOf(inNum);

        // Example: 7 gives "07".
        if (inNum < 10) {
          out = "0" + out;
        }

        return out;
      }

    public static int formatear6Dig(int inNum){
        String out = String.valueOf(inNum);

        // Pads on the right, e.g. 12 gives 12000, 123 gives 12300 and 1234 gives 12340; other
        // lengths are returned unchanged.
        if (out.length() == 2) {
          out = out + "000";
        }else if (out.length() == 3) {
            out = out + "00";
          }else if (out.length() == 4) {
            out = out + "0";
          }

        return Integer.parseInt(out);
      }

    public static Bitmap traerImagenPerfil(Activity actividad){

        Bitmap bitmap;

        BitmapFactory.Options opciones = new BitmapFactory.Options();
        opciones.inPreferredConfig = Bitmap.Config.ARGB_8888;

       File archivo = new File(Constantes.RUTA_COMPLETA + Constantes.NOMBRE_IMG_PERFIL);

        if (!archivo.exists()) {

            bitmap = BitmapFactory.decodeResource(actividad.getResources(), R.drawable.imgperfil);
        }else{
            bitmap = BitmapFactory.decodeFile(Constantes.RUTA_COMPLETA + Constantes.NOMBRE_IMG_PERFIL, opciones);
        }



        // Falls back to the bundled drawable when the file exists but cannot be decoded.
        if(bitmap == null)
            bitmap = BitmapFactory.decodeResource(actividad.getResources(), R.drawable.imgperfil);

        return bitmap;

    }

    public static void guardaImagen(Bitmap bmp){

        try{

            File direccionRuta = new File(Constantes.RUTA_COMPLETA);
            // mkdirs also returns false when the folder already exists, so the result is only
            // logged.
            Boolean isSuccess = direccionRuta.mkdirs();
            Log.d("MAKE DIR", "" + isSuccess);
            direccionRuta.mkdirs();

        }catch (Exception e) {
            String msj = e.getMessage().toString();
            Log.d("MAKE DIR", msj);
        }


        try {

            File f = new File(Constantes.RUTA_COMPLETA + Constantes.NOMBRE_IMG_PERFIL);
            if (!f.exists())
                f.createNewFile();

            FileOutputStream destino;

            try {
                destino = new FileOutputStream(f);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, destino);
                destino.flush();
                destino.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG,"******* File not found. Did you add a WRITE_EXTERNAL_STORAGE permission to the manifest?");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //Podemos ir guardando los logs dentro de un archivo de texto que systemos dentro de la memoria externa.
    public static int guardaLog (String _string_a_guardar, Context _ctx, boolean _esACRA){
        return guardaLog_proceso(_string_a_guardar, _ctx, _esACRA);
    }


    //Podemos ir guardando los logs dentro de un archivo de texto que systemos dentro de la memoria externa.
    public static int guardaLog (String _string_a_guardar, Context _ctx){
        return guardaLog_proceso(_string_a_guardar, _ctx, false);
    }


    public static void guardaLogModoTester (String _string_a_guardar, Empresa _empresa,  Context _ctx){
        try{
            // Writes only when the preference is "SI"; the default is "NO". Any exception, such as
            // a null company, is only printed.
            String modoDesarrollador = Util.cargarPreferencia("KEY_IS_MODO_DESARROLLADOR", "NO",_ctx);
            if(modoDesarrollador.equals("SI")){
                guardaLog_proceso_modo_tester(_string_a_guardar, _empresa.getCem(), _ctx);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void guardaLogModoTesterSinEmpresa (String _string_a_guardar, Context _ctx){
        try{
            String modoDesarrollador = Util.cargarPreferencia("KEY_IS_MODO_DESARROLLADOR", "NO",_ctx);
            if(modoDesarrollador.equals("SI")){
                guardaLog_proceso_modo_tester(_string_a_guardar, "", _ctx);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 on success, -1 with no external media or no context, -2 if creating the folder
     * throws, -3 if the file cannot be opened, and -4 on any other I/O error.
     */
    private static int guardaLog_proceso(String _string_a_guardar, Context _ctx, boolean _esACRA) {

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatAudi = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

        if (!checkExternalMedia()) {
            return -1; //Error por no de encontrar la memoria externa SD
        }

        try {
            Log.d("GUARDALOG:", _string_a_guardar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null argument falls back to the static context.
        if (_ctx == null){
            if (ctx == null) {
                _ctx = null;
            } else {
                _ctx = ctx;
            }
        }


        if (_ctx == null)
            return -1; //Error por no tener context


        try {

            File direccionRuta = new File(Constantes.RUTA_COMPLETA);
            Boolean isSuccess = direccionRuta.mkdirs();
            Log.d("MAKE DIR", "" + isSuccess);
            direccionRuta.mkdirs();

        } catch (Exception e) {
            String msj = e.getMessage().toString();
            Log.d("MAKE DIR", msj);
            return -2; //Error por no poder crear carpeta de LOG en SD.
        }



        try {

            // The name starts with "_" and is joined after another "_", so files end up as
            // "vendo_<id>__log.txt" or "vendo_<id>__ACRA.txt".
            String nombreArchivo = _esACRA? "_ACRA.txt" : "_log.txt";
            String aDevolver = Util.obtenerImei(_ctx);
        	File f = new File(Constantes.RUTA_COMPLETA + File.separator + "vendo_" + aDevolver + "_" + nombreArchivo);


            Log.d(TAG, "guardaLog_proceso:"+f.getPath());

            if (!f.exists())
                f.createNewFile();

            FileWriter fw;
            BufferedWriter bw;

            // Opens in append mode; each entry starts on a new line with the time of the call in
            // dd/MM/yy HH:mm:ss.
            fw = new FileWriter(f, true);
            bw = new BufferedWriter(fw);

            String datoMasFecha = "";

            datoMasFecha = "\n " + formatAudi.format(date) + " | " + _string_a_guardar;

            bw.write(datoMasFecha);
            bw.flush();
            bw.close();

            return 1; //OK
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG,"******* File not found. Did you add a WRITE_EXTERNAL_STORAGE permission to the manifest?");
            return -3; //Error por no encontrar el File asociado a la ubicacion que le asignamos. Revisar
        } catch (IOException e) {
            e.printStackTrace();
            //Error graves en este caso, no pudo grabar el log en el lugar que le indicamos.
            return -4;
        }

    }



    /**
     * Appends one timestamped line to a per-company log file. It returns 1 on success, -1 with no
     * external media or no context, -2 if creating the directory throws, -3 if the file is not
     * found and -4 on other I/O errors.
     */
    private static int guardaLog_proceso_modo_tester(String accion, String codEmp, Context contextP){

        Context context = null;

        Date registerDate = new Date(System.currentTimeMillis());
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

        Log.d(TAG, accion);

        if (!checkExternalMedia()) {
            return -1;
        }

        // A null argument falls back to the class-level ctx. If both are null, nothing is written.
        if (contextP == null) {
            if (ctx != null) {
                context = ctx;
            }
        } else {
            context = contextP;
        }

        if (context == null) {
            return -1;
        }

        try { //create the directory so we have someplace to write to
            File directory = new File(Constantes.RUTA_COMPLETA);
            Log.d("MAKE DIR", directory.mkdirs() + "");
            boolean mkDirResult = directory.mkdirs();
        }catch (Exception ex){
            Log.d("MAKE DIR", ex.getMessage().toString() );
            return -2;
        }

        try {

            String sb = Constantes.RUTA_COMPLETA + File.separator + "vendo_tester_" + codEmp + "_" + obtenerImei(context) + "__log.txt";
            File sdCard = new File(sb);

            if (!sdCard.exists()) {
                sdCard.createNewFile();
            }

            FileWriter fstream = new FileWriter(sdCard, true);
            BufferedWriter out = new BufferedWriter(fstream);

            // Each entry starts with a newline, so the file begins with an empty line and has no
            // trailing newline.
            out.write("\n" + " " + dateFormat.format(registerDate) + " | " + accion);
            out.flush();
            out.close();
            return 1;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG, "******* File not found. Did you" +
                    " add a WRITE_EXTERNAL_STORAGE permission to the manifest?");
            return -3;
        } catch (IOException e) {
            e.printStackTrace();
            return -4;
        }
    }

    public static String obtenerMomentoDiario(){
        String momento = "";
        Date ahora = new Date();
        int hora = ahora.getHours();
        int minutos = ahora.getMinutes();

        // Hours 0 and 1 match no branch and return an empty string.
        if(hora > 1 && hora < 12)
            momento = "Buenos días";
        else if(hora >= 12 && hora < 20)
            momento = "Buenas tardes";
        else if(hora >= 20 && hora < 24)
            momento = "Buenas noches";

        return momento;
    }

    /**
     * The drawable argument is not used. The Toast is returned without being shown, so the caller
     * must call show().
     */
    public static Toast getToast(String cadena, int drawable, Activity activity) {
        return Toast.makeText(activity.getApplicationContext(),cadena,Toast.LENGTH_SHORT );
    }

    /**
     * Fecha Date a String
     * @return
     */
    public static String convertirFechaDateAString(){
        String fechaString = "";
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        fechaString = dateFormat.format(date);
        return fechaString;
    }

    public static String convertirFechaDateAString(Date pFecha){
        String fechaString = "";
        Date date = pFecha;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        fechaString = dateFormat.format(date);
        return fechaString;
    }

    /**
     * Toma el string de fecha de un compromiso y obtiene las hora y los minutos
     * @param pFecha
     * @return
     */
    public static String obtenerHoraMinDesdeFecha(String pFecha){

        // Nos aseguramos que de entrada tenemos un dato
        if (pFecha != null) {
            // The 'Z' is a quoted literal, so the text is read in the device zone, not as UTC. For
            // example, "...T09:30:00.000Z" gives "09:30" whatever the zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            try {
                Date date = simpleDateFormat.parse(pFecha);

                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                return dateFormat.format(date);
            }catch (Exception ex){
                ex.printStackTrace();
                return "";
            }
        }else{
            return "";
        }
    }

    /**
     * Toma una fecha y la convierte al formato dd/MM HH:mm:ss
     * @param pFecha
     * @return
     */
    public static String convertirFecha_DateAString_DDMM_HHMMSS(Date pFecha){
        try {
            String fechaString = "";
            Date date = pFecha;
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM HH:mm:ss");
            fechaString = dateFormat.format(date);
            return fechaString;
        }catch (Exception ex){
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Toma una fecha y la convierte al formato dd/MM/yy
     * @param pFecha
     * @return
     */
    public static String convertirFecha_DateAString_DDMMYY(Date pFecha){
        try {
            String fechaString = "";
            Date date = pFecha;
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
            fechaString = dateFormat.format(date);
            return fechaString;
        }catch (Exception ex){
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Toma una fecha y la convierte al formato dd-MM-yyyy HH:mm:ss
     * @param pFecha
     * @return
     */
    public static String convertirFecha_DateAString_2DDMMYY(Date pFecha){
        try {
            String fechaString = "";
            Date date = pFecha;
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            fechaString = dateFormat.format(date);
            return fechaString;
        }catch (Exception ex){
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Toma una fecha y la convierte al formato dd-MM-yyyy
     * @param pFecha
     * @return
     */
    public static String convertirFecha_DateAString_solodia(Date pFecha){
        try {
            String fechaString = "";
            Date date = pFecha;
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            fechaString = dateFormat.format(date);
            return fechaString;
        }catch (Exception ex){
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Toma una fecha y la convierte al formato yyyy/MM/dd
     * @param pFecha
     * @return
     */
    public static String convertirFecha_DateAString_YYYYMMDD(Date pFecha){
        try {
            String fechaString = "";
            Date date = pFecha;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            fechaString = dateFormat.format(date);
            return fechaString;
        }catch (Exception ex){
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Toma una fecha y la convierte al formato indicado
     * @param pFecha
     * @return
     */
    public static String convertirFechaDateAString(Date pFecha, String pFormato){
        try {
            String fechaString = "";
            Date date = pFecha;
            SimpleDateFormat dateFormat = new SimpleDateFormat(pFormato);
            fechaString = dateFormat.format(date);
            return fechaString;
        }catch (Exception ex){
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Guarda la fecha y hora actual con formato "yyyy-MM-dd HH:mm:ss"
     * @param pContext
     */
    public static void saveCurrentTimestampAsString(String PREF_NAME, String KEY_LAST_TIMESTAMP, Context pContext) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        sharedPreferences = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Obtén el timestamp actual y conviértelo a String
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestampString = sdf.format(now);

        editor = sharedPreferences.edit();
        // Guarda el String en SharedPreferences
        editor.putString(KEY_LAST_TIMESTAMP, timestampString);
        editor.apply();
    }

    /**
     * Obtener la última fecha guardada como Date y hacer conversiones
     * @param pContext
     */
    public static Date getLastTimestampAsDate(String PREF_NAME, String KEY_LAST_TIMESTAMP, Context pContext) {
        SharedPreferences sharedPreferences = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Recupera el String guardado en SharedPreferences
        String timestampString = sharedPreferences.getString(KEY_LAST_TIMESTAMP, null);

        if (timestampString != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Convierte el String de vuelta a un objeto Date
                return sdf.parse(timestampString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Transforma un string en fecha
     * @param stringFechaDiaMes
     * @return
     */
    public static Date convertirStringADate(String stringFechaDiaMes) {
        // Formato original del string
        SimpleDateFormat formatoEntrada = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        // Formato al que queremos convertir el string
        SimpleDateFormat formatoSalida = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // Parsear el string original a Date
            Date fecha = formatoEntrada.parse(stringFechaDiaMes);

            //Formatear el Date para asegurarse de que esté en el formato de salida deseado
            return formatoSalida.parse(formatoSalida.format(fecha));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Calcular la diferencia en minutos y segundos entre dos fecha
     * @param startTime
     * @param endTime
     * @return
     */
    public static TimeDifference calculateTimeDifferenceBetweenDate(Date startTime, Date endTime) {
        // The result is negative when endTime is before startTime. The long is divided before the
        // cast; for example, 125500 ms gives 125 s, which is 2 minutes and 5 seconds.
        long diffInMillis = endTime.getTime() - startTime.getTime();
        int totalSeconds = (int) (diffInMillis / 1000);

        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        return new TimeDifference(minutes, seconds);
    }

    /**
     * Calcula el tiempo que ha pasado desde un timestamp guardado hasta la hora actual
     * @param pContext
     * @return
     */
    public static TimeDifference getElapsedTime(String PREF_NAME, String KEY_LAST_TIMESTAMP, Context pContext) {
        // Seconds precision only, since the stored text drops milliseconds. A missing or
        // unreadable timestamp gives 0 minutes and 0 seconds.
        Date lastTimestampDate = getLastTimestampAsDate(PREF_NAME, KEY_LAST_TIMESTAMP, pContext);

        if (lastTimestampDate != null) {
            long lastTimestampInMillis = lastTimestampDate.getTime();
            long nowInMillis = System.currentTimeMillis();
            long elapsedMillis = nowInMillis - lastTimestampInMillis;

            // Convertir a minutos y segundos
            int totalSeconds = (int) (elapsedMillis / 1000);
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;

            return new TimeDifference(minutes, seconds);
        }

        return new TimeDifference(0,0);
    }

    public static int obtenerEstadoTelefono(String idCliente, DatabaseManager databaseManager){
        // The result is 0 for no phones, 1 for exactly one and 2 for more than one.
        int estadoTelefono = 1;

        List<Telefonos> listTelefonos = databaseManager.obtenerTodosTelefonosXCliente(idCliente, true);

        if(!listTelefonos.isEmpty()){
            if(listTelefonos.size() == 1){
                //Solo tiene 1 solo número, conectamos.
                estadoTelefono = 1;
            }else if(listTelefonos.size() > 1){
                //Tiene más de 1 teléfono
                estadoTelefono = 2;
            }
        }else{
            //No tiene teléfono
            estadoTelefono = 0;
        }

        return estadoTelefono;
    }

    /**
     * Si tiene más de 1 teléfono, lo abre
     * @param idCliente
     * @param databaseManager
     * @return
     */
    public static ContactoTelefono obtenerContactoParaLlamar(String idCliente, DatabaseManager databaseManager){
        ContactoTelefono contactoTelefono = new ContactoTelefono();

        List<Telefonos> listTelefonos = databaseManager.obtenerTodosTelefonosXCliente(idCliente, true);

        if(!listTelefonos.isEmpty()){
            // Only the first phone is examined. If it is primary, or the only one, it is chosen.
            // Otherwise the contact is flagged as having several, even if a later entry is
            // primary. An empty list returns an unset ContactoTelefono.
            if(listTelefonos.get(0).isPrimario() || listTelefonos.size() == 1){
                //Solo tiene 1 solo número, conectamos.
                contactoTelefono.setTelefono(listTelefonos.get(0));
            }else if(!listTelefonos.get(0).isPrimario() && listTelefonos.size()!=1){
                //Tiene más de un teléfono, pero no tiene ningún teléfono primario.
                contactoTelefono.setMas_de_un_telefono(true);
            }
        }

        return contactoTelefono;
    }

    public static boolean  checkPermissions(Activity actividad) {

        // Only CALL_PHONE decides the result, even though the request also asks for
        // READ_PHONE_STATE.
        boolean permissionState = ActivityCompat.checkSelfPermission(actividad, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;

        if (permissionState) {
            return true;
        }

        return false;
    }

    public static boolean checkPermissionsWhats(Activity actividad) {
        return ActivityCompat.checkSelfPermission(actividad, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionsWhatsApp(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public static void customDialog(Activity _actividad) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_actividad, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setMessage("Necesitamos tu consentimiento para que vendo pueda realizar llamadas.")
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(_actividad, PERMISSIONS_CALLCHECK, REQUEST_CALL_PHONE);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void customDialogWhats(Activity _actividad) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_actividad, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setMessage("Necesitamos tu consentimiento para que vendo pueda realizar llamadas.")
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(_actividad, PERMISSIONS_CALLCHECK_WHATS, REQUEST_CONTACT);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private static void requestPermissions(Activity actividad) {
        // The rationale dialog appears only after an earlier denial. It then requests the same
        // permissions with the same code.
        if (ActivityCompat.shouldShowRequestPermissionRationale(actividad, Manifest.permission.CALL_PHONE)) {
            Log.i(TAG, "Displaying call permission rationale to provide additional context.");
            customDialog(actividad);
        } else {
            ActivityCompat.requestPermissions(actividad, PERMISSIONS_CALLCHECK, REQUEST_CALL_PHONE);
        }
    }

    /*********************************** LLAMADAS ****************************************************/
    /**
     * Llamar whatsapp
     * @param numTelefono
     * @param actividad
     */
    public static void llamarWhatsApp(String numTelefono, Activity actividad, DatabaseManager databaseManager, Cliente clienteSel, int WHATSAPP_NUMMBER){
        boolean interrumpirAccion = false;

        try {
            if (numTelefono != null && !numTelefono.equals("")) {

                String numeroLimpio = numTelefono.trim();

                // Only READ_CONTACTS is checked, although the dialog below requests contacts,
                // phone state and call permissions together.
                if (checkPermissionsWhats(actividad)) {

                    List<LlamadasDao> lstLlamadasActivasPorNumeroTelefono = databaseManager.obtenerLlamadasActivasPorNumTelefono(numeroLimpio);

                    /*************************Previene que llame dos veces el mismo teléfono**************************************/
                    for (LlamadasDao oLlamadas : lstLlamadasActivasPorNumeroTelefono) {
                        if (!validaFechaCallSeg(oLlamadas.getFechaAccionLlamar(), 2)) {
                            interrumpirAccion = true;
                            break;
                        }
                    }

                    if (!interrumpirAccion) {
                        guardarLlamada(numTelefono, databaseManager, clienteSel, "WHATSAPP");
                        /*SE ACTUALIZA LA PREFERENCIA DE NUMERO EN LLAMADA AL PLAN UNICO*/
                        guardarPreferencia("KEY_NUMBER_INCALL",numeroLimpio, actividad );
                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_VIEW);

                        String phoneid = numTelefono;

                        UtilWhatsApp uWhatsApp = new UtilWhatsApp(actividad);
                        String name = uWhatsApp.getContactName(phoneid);
                        int contactId = uWhatsApp.getContactIdForWhatsAppCall(name);

                        // A zero contact id launches nothing, yet the call row and the in-call
                        // preference are already written above.
                        if(contactId != 0){
                            intent2.setDataAndType(Uri.parse("content://com.android.contacts/data/" + contactId), "vnd.android.cursor.item/vnd.com.whatsapp.voip.call");
                            intent2.setPackage("com.whatsapp");
                            actividad.startActivityForResult(intent2, WHATSAPP_NUMMBER);
                        }
                    }
                } else {
                    Util.customDialogWhats(actividad);
                }
            }
        }catch (Exception ex){ ex.getMessage(); }
    }


    /**
     * Llamar con el app telefono
     * @param numTelefono
     */
    public static void llamar(String numTelefono, Activity actividad, DatabaseManager databaseManager, Cliente clienteSel){
        boolean interrumpirAccion = false;

        if (numTelefono != null && !numTelefono.equals("")){

            String numeroLimpio = numTelefono.trim();

            if (checkPermissions(actividad)) {
                    List<LlamadasDao> lstLlamadasActivasPorNumeroTelefono = databaseManager.obtenerLlamadasActivasPorNumTelefono(numeroLimpio);

                    /*************************Previene que llame dos veces el mismo teléfono**************************************/
                    for (LlamadasDao oLlamadas : lstLlamadasActivasPorNumeroTelefono) {
                        if (!validaFechaCallSeg(oLlamadas.getFechaAccionLlamar(), 2)) {
                            interrumpirAccion = true;
                            break;
                        }
                    }

                    if (!interrumpirAccion) {
                        // The call is recorded and the in-call number saved before any activity
                        // starts, so the plan screen can read them when it opens.
                        guardarLlamada(numTelefono, databaseManager, clienteSel, "TELEFONO");
                        /*SE ACTUALIZA LA PREFERENCIA DE NUMERO EN LLAMADA AL PLAN UNICO*/
                        guardarPreferencia("KEY_NUMBER_INCALL",numeroLimpio, actividad );

                        // The plan screen is started before the dialer, so the call screen is
                        // launched last and sits on top of it.
                        Intent intent1 = new Intent(actividad.getApplicationContext(), PlanUnicoMain.class);
                        intent1.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                        actividad.startActivity(intent1);


                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + numeroLimpio));
                        actividad.startActivity(intent);
                    }
            } else {
                Util.customDialog(actividad);
            }
        }else{
            Toast.makeText(actividad,"El teléfono esta vacío", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empezar a guardar la llamada salida
     * @param numeroTelefonoSeleccionado
     */
    public static void guardarLlamada(String numeroTelefonoSeleccionado, DatabaseManager databaseManager, Cliente clienteSel, String medioLlamada){
        /*OBTENGO EMPRESA LOGUEADA*/
        Empresa empresa = databaseManager.obtenerEmpresa();
        //Inicializo el objeto llamada DAO con los datos
        LlamadasDao llamadaDao = new LlamadasDao();
        // Duration -1 marks a call still open. Only "MENSAJE" is closed at once below, with its
        // cut time equal to its start and duration 1.
        llamadaDao.setDuracion(-1);
        llamadaDao.setNumeroTelefono(numeroTelefonoSeleccionado);
        llamadaDao.setFueAtendio(false);
        llamadaDao.setIdcliente(clienteSel.getCli());
        // The company code must be numeric; a NumberFormatException is not caught here and ends
        // the method before anything is stored.
        llamadaDao.setIdempresa(Integer.parseInt(empresa.getCem()));
        llamadaDao.setIdfuerzaventas(empresa.getIdesquema());
        llamadaDao.setIdsucursal(empresa.getSuc());
        llamadaDao.setIdvendedor(empresa.getCvn());
        llamadaDao.setMedioLlamada(medioLlamada);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Both fields get the same "yyyy-MM-dd HH:mm:ss.SSS" string, and the duplicate-call check
        // in llamar and llamarWhatsApp later reads fechaAccionLlamar back. The formatter uses the
        // device default zone, so the Calendar's zone does not change the text.
        Calendar dato = Calendar.getInstance(TimeZone.getTimeZone("GMT-3"));
        Date now = new Date();
        dato.setTime(now);
        String strFecha = sdf.format(dato.getTimeInMillis());
        llamadaDao.setFechaAccionLlamar(strFecha);
        llamadaDao.setFechaInicioLlamada(strFecha);

        if(medioLlamada.equals("MENSAJE")){
            llamadaDao.setFechaAccionCortar(strFecha);
            llamadaDao.setDuracion(1);
        }

        databaseManager.crearLlamadaDao(llamadaDao);
    }

    /**
     * Realiza una llamada telefonica usando el Telefono de Android
     *
     * @param context
     * @param numeroTelefono
     */
    public static void realizarLlamada(Context context, String numeroTelefono) {
        // A null or empty number does nothing at all, and no message is shown.
        if (numeroTelefono != null && !numeroTelefono.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            // NEW_TASK is needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + numeroTelefono));

            // Checking for a handler first avoids ActivityNotFoundException on devices without a
            // dialer.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "El dispositivo no posee una app para realizar llamadas.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static boolean esTelefonoValido(String phone){
        boolean esValido = false;

        // The pattern must match the whole string, so only all-letter input is rejected by it.
        // Mixed text passes if its length is 7 to 16. A null phone throws.
        if(!Pattern.matches("[a-zA-Z]+", phone) && (phone.length() > 6) && (phone.length() <= 16)) {
            esValido = true;
        }

        return esValido;
    }

    /**********************************FECHA Y HORA ****************************************************/
    /**
     * Convierte un String con formato dd-MM-yyyy a Date; si no se puede, devuelve la fecha actual
     * @param strFecha
     * @return
     */
    public static Date convierteFechaStrToDate2(String strFecha){
        // An unparseable string yields the current moment, time of day included, not midnight.
        Date fecha;
        try {
            fecha = new SimpleDateFormat("dd-MM-yyyy").parse(strFecha);
        }catch (Exception ex){
            fecha = new Date();
        }
        return fecha;
    }

    public static Date convierteFechaHHMMToDate2(String strFecha){
        Date fecha;
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            // Only hour and minute are read, so the date part is the epoch day, taken in Buenos
            // Aires time. A parse failure returns the current moment instead.
            format.setTimeZone(java.util.TimeZone.getTimeZone("America/Buenos_Aires"));
            fecha = format.parse(strFecha);
        }catch (Exception ex){
            fecha = new Date();
        }
        return fecha;
    }

    /**
     * Devuelve la fecha actual en Formato dd/MM/yyyy
     *
     * @return
     */
    public static String recuperarFechaActual() {
        String strFecha = "";
        Date dato = null;

        dato = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        strFecha = sdf.format(dato);

        return strFecha;
    }


    /**
     * Formatea una fecha con el formato dd/MM/yyyy
     *
     * @param fecha
     * @return
     */
    public static String formatearFechaddmmyyyy(Date fecha) {
        String strFecha = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        strFecha = sdf.format(fecha);
        return strFecha;
    }


    /**
     * Formatea una fecha con el formato dd/MM/yyyy HH:mm:ss.SSS
     *
     * @param fecha
     * @return
     */
    public static String formatearFechaddmmyyyyhhmmss(Date fecha) {
        String strFecha = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
        strFecha = sdf.format(fecha);
        return strFecha;
    }


    /**
     * Función encargada de la insercion de las acciones del cliente
     *
     * @param jsonArrayPromociones
     * @param databaseManager
     * @param context
     * @param pInsertaDatos
     */
    public static boolean procesaPromocionesCliente(JsonArray jsonArrayPromociones, DatabaseManager databaseManager, Context context, boolean pInsertaDatos) {

        boolean banOk = true;

        try {
            Gson gson = new Gson();

            List<AccionesCliente> lstAccionesElegibles = new ArrayList<>();

            for (JsonElement jsonElemPromocion : jsonArrayPromociones) {
                AccionesCliente promoCliente = gson.fromJson(jsonElemPromocion, AccionesCliente.class);
                lstAccionesElegibles.add(promoCliente);
            }

            // With pInsertaDatos false the array is only parsed, and the return value tells
            // whether every element mapped. All elements are inserted in one call, and any failure
            // returns false.
            if(pInsertaDatos){
                databaseManager.crearAccionesCliente(lstAccionesElegibles, ctx);
            }

        } catch (Exception e) {
            banOk = false;
            e.printStackTrace();
        }

        return banOk;
    }

	/**
	 * Convierte el JsonArray en entidades de la tabla indicada por codTabla
	 * y, segun el caso, las guarda en la base.
	 * 
	 * @param jArray
	 * @param manager
	 * @param context
	 * @param codTabla
	 * @param paramRMO
	 * @param isInsertaDatos
	 * @return false si falla el procesamiento
	 */
	public static boolean procesaJsonGenerico(JsonArray jArray,
			DatabaseManager manager, Context context, int codTabla,
			String paramRMO, boolean isInsertaDatos)
	{

		// Never set to true, so every "return success" below returns false.
		boolean success = false;

		try
		{

			// One Gson instance serves whichever case runs.
			Gson gson = new Gson();

			// Every case parses each element with Gson into a fresh list. A null jArray or an
			// element Gson cannot map throws, and the case then returns false; case 0 returns true
			// instead. An empty array yields an empty list that is passed on like any other.
			switch (codTabla)
			{
			case 0:
				final ArrayList<Articulo> lstArticulos1 = new ArrayList<Articulo>();
				List<Articulo> tablaArticulos =  new ArrayList<Articulo>();
				Empresa empresa = null; 
				try{
					// In validation mode (isInsertaDatos false), a notice naming the table is sent
					// before parsing. Insert mode sends none.
					if(!isInsertaDatos) enviaExtra_validacion(context, "Art\u00edculos");
						 
					for (JsonElement art : jArray)
					{
						lstArticulos1.add(gson.fromJson(art, Articulo.class));
					}
					// Lookup failures are swallowed so that insert mode can still store the parsed
					// articles. empresa then stays null and tablaArticulos stays empty.
					try
					{
						empresa = manager.obtenerEmpresa();
						// Stored articles are loaded only for mmv "FR", because only that path
						// needs them for the duplicate check.
						if (empresa.getMmv().equals("FR")){
							tablaArticulos = manager.obtenerTodosLosArticulos();
						}	
					} 
					catch (Exception _e)
					{
						
					}
					// Insert mode stores every parsed article without any duplicate check.
					if (isInsertaDatos)
					{
						manager.creaListaEntidades(0,
								lstArticulos1, context);
						return true;
					}
					else if (!isInsertaDatos)
					{
						// In validation mode, articles are written only when the empresa's mmv is
						// "FR". If the empresa lookup failed, empresa is null and nothing is
						// written.
						if (empresa != null && empresa.getMmv().equals("FR"))
						{
							boolean existe;
							// Inserta cada articulo que no este en la tabla
							for (Articulo articulo : lstArticulos1)
							{
								existe = false;
								for (Articulo articulo2 : tablaArticulos)
								{
									if (articulo.getCod() == articulo2.getCod())
									{
										existe = true;
										break;
									}
								}
								if (!existe)
								{
									manager.crearArticulo(articulo);
								}
							}
						}
					}
					return true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Unlike the other cases, a failure while processing articles still returns
					// true.
					return true;
				}

			case 1:

				final List<Cliente> lstClientes = new ArrayList<Cliente>();

				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Clientes");
					for (JsonElement clien : jArray)
					{
						Cliente c = gson.fromJson(clien, Cliente.class);
						try
						{
							// Clients with sal above zero get fhs set to the current device time
							// in the pattern "dd/MM/yyyy HH:mm:ss". A failure here skips only this
							// stamp, not the client.
							if (c.getSal() > 0)
							{
								Date date2 = Calendar.getInstance().getTime();
								String nuevaFecha3 = new SimpleDateFormat(
										"dd/MM/yyyy HH:mm:ss").format(date2);
								c.setFhs(nuevaFecha3);
							}
						}
						catch (Exception e)
						{
						}
						// Computed for every client in both modes, before any insert happens.
						c.setTieneTelefono(obtenerEstadoTelefono(c.getCli(),manager));
						
						lstClientes.add(c);
					}

						if (isInsertaDatos)
						{
							manager.creaListaEntidades(1, lstClientes, context);
						}

					// Runs in both modes and after the insert, so in insert mode the lookup can
					// find clients saved just above. The vendedor's price list is replaced only
					// when the client named by idclifleteroint has a positive pre. Failures here
					// are printed and do not change the result.
					try{
						VendedorVO vendedor = manager.obtenerVendedorVO();
						if (vendedor != null){
							if (vendedor.getIdclifleteroint() != null && !vendedor.getIdclifleteroint().equals("")){
								Cliente cliente2 = manager.obtenerClientexIdC(vendedor.getIdclifleteroint());
								if (cliente2 != null && cliente2.getPre() > 0){
									vendedor.setIdListaPrecio(cliente2.getPre());
									manager.actualizarVendedor(vendedor);
								}
							}
						}
					}catch (Exception _e){
						_e.printStackTrace();
					}					
					return true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 2:

				final List<DiaVisita> lstDiaVisita = new ArrayList<DiaVisita>();

				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Dia visita");
					for (JsonElement dia : jArray)
					{
						lstDiaVisita.add(gson.fromJson(dia, DiaVisita.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								2, lstDiaVisita, context);

						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
			case 4:

				List<Comodatos> lstComodatos = new ArrayList<Comodatos>();

				try
				{ 

					if(!isInsertaDatos) enviaExtra_validacion(context, "Comodato");
					for (JsonElement como : jArray)
					{
						lstComodatos.add(gson.fromJson(como, Comodatos.class));
					}
					if (isInsertaDatos)
						
						manager.creaListaEntidades(4, lstComodatos, context);

						return true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 6:

				List<Impuesto> lstImpuesto = new ArrayList<Impuesto>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Impuesto");
					for (JsonElement como : jArray)
					{
						lstImpuesto.add(gson.fromJson(como, Impuesto.class));
					}
					if (isInsertaDatos)
						
						manager.creaListaEntidades(6, lstImpuesto, context);

						return true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 7:

				List<LineasGenericos> lineasLst = new ArrayList<LineasGenericos>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Lineas genericos");
					for (JsonElement linea : jArray)
					{
						lineasLst.add(gson.fromJson(linea, LineasGenericos.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(7, 
								lineasLst,context);
						
						return true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 76:

				List<Otrosimpuestos> lstOtrosImpuesto = new ArrayList<Otrosimpuestos>();
				try
				{
					// No validation notice is sent for this table, even in validation mode.
					for (JsonElement como : jArray)
					{
						lstOtrosImpuesto.add(gson.fromJson(como, Otrosimpuestos.class));
					}

					if (isInsertaDatos)
						manager.creaListaEntidades(
								76, lstOtrosImpuesto, context);

						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 12:

				ArrayList<TiposDeDocumentos> tiposDeDocumentosArrayList = new ArrayList<TiposDeDocumentos>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Tipos de documento");
					for (JsonElement como : jArray)
					{
						tiposDeDocumentosArrayList.add(gson.fromJson(como,TiposDeDocumentos.class));
					}
					// Flips the stock adjustment direction of every document type before it is
					// stored. Because of the else-if, a record with both flags true ends with
					// resta false and suma true. A record with neither flag set is left unchanged.
					for (TiposDeDocumentos tiposDeDocumentos : tiposDeDocumentosArrayList)
					{
						if (tiposDeDocumentos.isDocAjusteRestaStk())
						{
							tiposDeDocumentos.setDocAjusteRestaStk(false);
							tiposDeDocumentos.setDocAjusteSumaStk(true);
						}
						else if (tiposDeDocumentos.isDocAjusteSumaStk())
						{
							tiposDeDocumentos.setDocAjusteRestaStk(true);
							tiposDeDocumentos.setDocAjusteSumaStk(false);
						}
					}
					
					if (isInsertaDatos)
						manager.creaListaEntidades(
								12,
								tiposDeDocumentosArrayList,
												context);
						
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 10:

				ArrayList<Talonarios> talonariosArrayList = new ArrayList<Talonarios>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Talonarios");
					for (JsonElement como : jArray)
					{
						talonariosArrayList.add(gson.fromJson(como, Talonarios.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(10,
								talonariosArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 11:

				ArrayList<TiposDeCambio> tiposDeCambioArrayList = new ArrayList<TiposDeCambio>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Tipos de cambio");
					for (JsonElement como : jArray)
					{
						tiposDeCambioArrayList.add(gson.fromJson(como, TiposDeCambio.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								11, tiposDeCambioArrayList,
											context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 13:

				ArrayList<UltimaOperacion> ultOperacionArrayList = new ArrayList<UltimaOperacion>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Ultima Operaci\u00f3n");
					for (JsonElement como : jArray)
					{
						ultOperacionArrayList.add(gson.fromJson(como, UltimaOperacion.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								13, ultOperacionArrayList,
											context);						
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 14:
				ArrayList<ListaBonificacion> listaBonificacionLst = new ArrayList<ListaBonificacion>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Listas bonificaci\u00f3n");
					for (JsonElement como : jArray)
					{
						listaBonificacionLst
								.add(gson.fromJson(como, ListaBonificacion.class));
					}
					if (isInsertaDatos)
						manager
								.creaListaEntidades(
										14,
										listaBonificacionLst, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 15:
				ArrayList<ListaPrecio> listaPrecioArrayListOld = new ArrayList<ListaPrecio>();
				ArrayList<ListaPrecio> listaPrecioArrayList = new ArrayList<ListaPrecio>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Listas de precio");
					for (JsonElement como : jArray)
					{
						listaPrecioArrayList.add(gson.fromJson(como, ListaPrecio.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(15,
								listaPrecioArrayList, context);
					
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

				
			case 16:
				ArrayList<RangoHorario> rangoHorarioArrayList = new ArrayList<RangoHorario>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Rangos horario");
					for (JsonElement como : jArray)
					{
						rangoHorarioArrayList.add(gson.fromJson(como, RangoHorario.class));
					}
					if (isInsertaDatos)
						manager
								.creaListaEntidades(16,
										rangoHorarioArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 8:
				ArrayList<MotivoNoCompra> motivoNoCompraArrayList = new ArrayList<MotivoNoCompra>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Motivo no compra");
					for (JsonElement como : jArray)
					{
						motivoNoCompraArrayList
								.add(gson.fromJson(como, MotivoNoCompra.class));
					}
					if (isInsertaDatos)
						manager
								.creaListaEntidades(
										8,
										motivoNoCompraArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 9:
				ArrayList<OperacionesHabilitadas> operacionesHabilitadasArrayList = new ArrayList<OperacionesHabilitadas>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Operaciones habilitadas");
					for (JsonElement como : jArray)
					{
						operacionesHabilitadasArrayList
								.add(gson.fromJson(como, OperacionesHabilitadas.class));
					}
					if (isInsertaDatos)
						manager
								.creaListaEntidades(9,
										operacionesHabilitadasArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 55:
				ArrayList<FeriadosDao> operacionesFeriadosArrayList = new ArrayList<FeriadosDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "D\u00edas feriados");
					for (JsonElement como : jArray)
					{
						operacionesFeriadosArrayList.add(gson.fromJson(como, FeriadosDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(55,
										operacionesFeriadosArrayList, context);
					
						return true;

				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 56:

				ArrayList<ObjetivoVentaDao> objetivoVentaArrayList = new ArrayList<ObjetivoVentaDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Objetivos de venta");
					for (JsonElement como : jArray)
					{
						objetivoVentaArrayList.add(gson.fromJson(como, ObjetivoVentaDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								56, objetivoVentaArrayList,context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
			case 80:

				ArrayList<VendedorVO> lstVendedores = new ArrayList<VendedorVO>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Vendedor");
					for (JsonElement como : jArray)
					{
						lstVendedores.add(gson.fromJson(como, VendedorVO.class));
					}
										
					if (isInsertaDatos)
					{
						
						manager.creaListaEntidades(80, lstVendedores, context);
						
					}

					
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 20:
				ArrayList<Provincia> provinciaArrayList = new ArrayList<Provincia>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Provincias");
					for (JsonElement como : jArray)
					{
						provinciaArrayList.add(gson.fromJson(como, Provincia.class));
					}

					if (isInsertaDatos){
						manager.creaListaEntidades(20,
										provinciaArrayList, context);
						return true;
					}
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 21:
				ArrayList<Localidad> localidadArrayList = new ArrayList<Localidad>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Localidades");
					for (JsonElement como : jArray)
					{
						localidadArrayList.add(gson.fromJson(como, Localidad.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(21,
								localidadArrayList, context);
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 53:
				ArrayList<MarcaDao> marcaArrayList = new ArrayList<MarcaDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Marcas");
					for (JsonElement como : jArray)
					{
						marcaArrayList.add(gson.fromJson(como, MarcaDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(53,
								marcaArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 52:
				ArrayList<Vacios> vaciosArrayList = new ArrayList<Vacios>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Tabla Vacios");
					for (JsonElement como : jArray)
					{
						vaciosArrayList.add(gson.fromJson(como, Vacios.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(52,
								vaciosArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 51:
				ArrayList<ContactosDao> contactosArrayList = new ArrayList<ContactosDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Contactos");
					for (JsonElement como : jArray)
					{
						contactosArrayList.add(gson.fromJson(como, ContactosDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(51,
								contactosArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 50:
				ArrayList<SubCanalDAO> subcanalArrayList = new ArrayList<SubCanalDAO>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Subcanal");
					for (JsonElement como : jArray)
					{
						subcanalArrayList.add(gson.fromJson(como, SubCanalDAO.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(50,
								subcanalArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 46:
				ArrayList<CensosListasDao> censosListasArrayList = new ArrayList<CensosListasDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Listas censos");
					for (JsonElement como : jArray)
					{
						censosListasArrayList.add(gson.fromJson(como, CensosListasDao.class));
					}
					
					// Stored in both modes, not only when isInsertaDatos is true.
					manager.creaListaEntidades(46,
								censosListasArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 45:
				ArrayList<ValidacionesreqDao> validacionesreqArrayList = new ArrayList<ValidacionesreqDao>();
				try
				{
					// No validation notice is sent for this table, and its rows are stored in both
					// modes.
					for (JsonElement como : jArray)
					{
						validacionesreqArrayList
								.add(gson.fromJson(como, ValidacionesreqDao.class));
					}
					
					// Stored in both modes.
					manager.creaListaEntidades(45,
								validacionesreqArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 41:
				ArrayList<MotivosnoCensosDao> motivosnoCensosArrayList = new ArrayList<MotivosnoCensosDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Motivos no censo");
					for (JsonElement como : jArray)
					{
						motivosnoCensosArrayList.add(gson.fromJson(como, MotivosnoCensosDao.class));
					}
					
					// Stored in both modes.
					manager.creaListaEntidades(41,
								motivosnoCensosArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 40:
				ArrayList<CensosDao> censosArrayList = new ArrayList<CensosDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Censos");
					for (JsonElement como : jArray)
					{
						censosArrayList.add(gson.fromJson(como, CensosDao.class));
					}
					
					// Stored in both modes.
					manager.creaListaEntidades(40,
								censosArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			// The action catalogue that Acciones reads for each of a client's actions.
			case 33:
				ArrayList<AccionesDao> accionesArrayList = new ArrayList<AccionesDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Acciones");
					for (JsonElement como : jArray)
					{
						accionesArrayList.add(gson.fromJson(como, AccionesDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(33,
								accionesArrayList, context);

						return true;

				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 39:
				ArrayList<AccionesCliente> accionesClienteArrayList = new ArrayList<AccionesCliente>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Acciones de Cliente");
					for (JsonElement como : jArray)
					{
						accionesClienteArrayList.add(gson.fromJson(como, AccionesCliente.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(39,
								accionesClienteArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 38:
				ArrayList<FiltroRelDao> filtroRelArrayList = new ArrayList<FiltroRelDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Relaci\u00f3n filtros");
					for (JsonElement como : jArray)
					{
						filtroRelArrayList.add(gson.fromJson(como, FiltroRelDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(38,
								filtroRelArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 36:
				ArrayList<FiltroDao> filtroArrayList = new ArrayList<FiltroDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Filtros");
					for (JsonElement como : jArray)
					{
						filtroArrayList.add(gson.fromJson(como, FiltroDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(36,
								filtroArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 35:
				ArrayList<AgrupacionFiltroDao> agrupacionFiltroArrayList = new ArrayList<AgrupacionFiltroDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Agrupaci\u00f3n filtro");
					for (JsonElement como : jArray)
					{
						agrupacionFiltroArrayList.add(gson.fromJson(como, AgrupacionFiltroDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								35, agrupacionFiltroArrayList,
										context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 37:
				ArrayList<NegocioDao> negocioDaoArrayList = new ArrayList<NegocioDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Unidad de Negocio");
					for (JsonElement como : jArray)
					{
						negocioDaoArrayList.add(gson.fromJson(como, NegocioDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(37,
								negocioDaoArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 70:

				ArrayList<EmpresaVO> lstParametrizaciones = new ArrayList<EmpresaVO>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Parametrizaci\u00f3n Empresa");
					for (JsonElement como : jArray)
					{
						lstParametrizaciones.add(gson.fromJson(como, EmpresaVO.class));
					}
					if (isInsertaDatos)
						manager.actualizaListaEntidades(
								70, lstParametrizaciones, context);
						
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
			case 67:

				ArrayList<RlListasCensos> lstRlListasCensos = new ArrayList<RlListasCensos>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Rl Listas censos");
					for (JsonElement como : jArray)
					{
						lstRlListasCensos.add(gson.fromJson(como, RlListasCensos.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							67, lstRlListasCensos, context);
						
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 42:
				ArrayList<DetalleCensosListasDao> detalleCensosListasArrayList = new ArrayList<DetalleCensosListasDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Detalle lista censos");
					for (JsonElement como : jArray)
					{
						detalleCensosListasArrayList.add(gson.fromJson(como, DetalleCensosListasDao.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							42, detalleCensosListasArrayList,
											context);
					
						return true;					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 44:
				ArrayList<ConsignasDao> consignasDaoArrayList = new ArrayList<ConsignasDao>();
				try
				{
					if(!isInsertaDatos)enviaExtra_validacion(context, "Consignas censos");
					for (JsonElement como : jArray)
					{
						consignasDaoArrayList.add(gson.fromJson(como, ConsignasDao.class));
					}
					 // Stored in both modes.
					 manager.creaListaEntidades(
							44, consignasDaoArrayList, context);						
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 84:
				ArrayList<MotivosRechazo> motivosRechazoArrayList = new ArrayList<MotivosRechazo>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "motivosrechazo");
					for (JsonElement como : jArray)
					{
						motivosRechazoArrayList.add(gson.fromJson(como, MotivosRechazo.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							84, motivosRechazoArrayList,
										context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 60:
				ArrayList<CoberturaDao> coberturaDaoArrayList = new ArrayList<CoberturaDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Cobertura cliente");
					for (JsonElement como : jArray)
					{
						coberturaDaoArrayList.add(gson.fromJson(como, CoberturaDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(60,
								coberturaDaoArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 61:
				ArrayList<AlertaObjetivosVolumenDao> alertaObjetivosVolumenDaoArrayList = new ArrayList<AlertaObjetivosVolumenDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Objetivos de vol\u00famen");
					for (JsonElement como : jArray)
					{
						alertaObjetivosVolumenDaoArrayList.add(gson.fromJson(
								como, AlertaObjetivosVolumenDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(61,
								alertaObjetivosVolumenDaoArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 62:
				ArrayList<AlertaNegociacionDao> alertaNegociacionDaoArrayList = new ArrayList<AlertaNegociacionDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Negociaciones");
					for (JsonElement como : jArray)
					{
						alertaNegociacionDaoArrayList.add(gson.fromJson(
								como, AlertaNegociacionDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(62,
								alertaNegociacionDaoArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 63:
				ArrayList<DetalleBonificacionesDao> detalleBonificacionesDaoArrayList = new ArrayList<DetalleBonificacionesDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Detalle bonificaciones");
					for (JsonElement como : jArray)
					{
						detalleBonificacionesDaoArrayList.add(gson
								.fromJson(como, DetalleBonificacionesDao.class));
					}
					if (isInsertaDatos)
						manager
								.creaListaEntidades(63,
										detalleBonificacionesDaoArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 64:
				ArrayList<GrupoArticulos> grupoArticulosArrayList = new ArrayList<GrupoArticulos>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Grupo de productos");
					for (JsonElement como : jArray)
					{
						grupoArticulosArrayList.add(gson.fromJson(como, GrupoArticulos.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(64,
								grupoArticulosArrayList, context);
					
						return true;
		
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
			case 59:
				ArrayList<ParametrosGpsDao> parametrosGpsDaoArrayList = new ArrayList<ParametrosGpsDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Configuraci\u00f3n GPS");
					for (JsonElement como : jArray)
					{
						parametrosGpsDaoArrayList.add(gson.fromJson(como, ParametrosGpsDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								59, parametrosGpsDaoArrayList, context);
						
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 72:
				ArrayList<IbrArticuloDao> ibrArticuloDaoArrayList = new ArrayList<IbrArticuloDao>();
				try
				{
					// No validation notice is sent for this table.
					for (JsonElement como : jArray)
					{
						ibrArticuloDaoArrayList.add(gson.fromJson(como, IbrArticuloDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								72, ibrArticuloDaoArrayList,
										context);						
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 73:
				ArrayList<IbrProvinciasDao> ibrProvinciasDaoArrayList = new ArrayList<IbrProvinciasDao>();
				try
				{
					// No validation notice is sent for this table.
					for (JsonElement como : jArray)
					{
						ibrProvinciasDaoArrayList.add(gson.fromJson(como, IbrProvinciasDao.class));
					}
					if (isInsertaDatos)
						manager
								.creaListaEntidades(73,
										ibrProvinciasDaoArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 74:
				ArrayList<IbrDao> ibrDaoArrayList = new ArrayList<IbrDao>();
				try
				{
					// No validation notice is sent for this table.
					for (JsonElement como : jArray)
					{
						ibrDaoArrayList.add(gson.fromJson(como, IbrDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								74, ibrDaoArrayList, context);
						
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 82:
				ArrayList<Empresa_relacionadas> empresa_relacionadasArrayList = new ArrayList<Empresa_relacionadas>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "empresa_relacionadas");
					for (JsonElement como : jArray)
					{
						empresa_relacionadasArrayList.add(gson.fromJson(
								como, Empresa_relacionadas.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							82,
									empresa_relacionadasArrayList, context);
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 48:
				ArrayList<CensoClienteDao> censosClienteArrayList = new ArrayList<CensoClienteDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Censo cliente");
					for (JsonElement como : jArray)
					{
						censosClienteArrayList.add(gson.fromJson(como, CensoClienteDao.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							48, censosClienteArrayList, context);
						return true;
							
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			// Same entity type and validation label as case 48, but stored under table code 101.
			case 101:
				ArrayList<CensoClienteDao> censosClientePorcentajeArrayList = new ArrayList<CensoClienteDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Censo cliente");
					for (JsonElement como : jArray)
					{
						censosClientePorcentajeArrayList.add(gson.fromJson(como, CensoClienteDao.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							101,
									censosClientePorcentajeArrayList, context);						
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 106:
				ArrayList<ClienteAlias> clienteAliasArrayList = new ArrayList<ClienteAlias>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "ClienteAlias");
					for (JsonElement como : jArray)
					{
						clienteAliasArrayList.add(gson.fromJson(como, ClienteAlias.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							106, clienteAliasArrayList, context);
									
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 102:
				ArrayList<PromocionesDao> promocionesDaoArrayList = new ArrayList<PromocionesDao>();
				try
				{
					// The label comes from getDescriptionTableError rather than a literal, as in
					// case 104.
					if(!isInsertaDatos) enviaExtra_validacion(context, getDescriptionTableError("ttPromos"));
					for (JsonElement como : jArray)
					{
						// Each element is parsed as PromocionesVO and wrapped in a PromocionesDao,
						// and the wrapper is what gets stored.
						PromocionesVO tmp = gson.fromJson(como, PromocionesVO.class);
						promocionesDaoArrayList.add(new PromocionesDao(tmp));
					}

						// Stored in both modes.
						manager.creaListaEntidades(
								102,
								promocionesDaoArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 103:
				ArrayList<PromosXCli> promosXCliArrayList = new ArrayList<PromosXCli>();
				try
				{
					// No validation notice is sent for this table, and its rows are stored in both
					// modes.
					for (JsonElement como : jArray)
					{
						promosXCliArrayList.add(gson.fromJson(como, PromosXCli.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							103, promosXCliArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 104:
				ArrayList<DetallePromo> detallePromoArrayList = new ArrayList<DetallePromo>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, getDescriptionTableError("ttDetallePromo"));
					for (JsonElement como : jArray)
					{
						detallePromoArrayList.add(gson.fromJson(como, DetallePromo.class));
					}

					// Stored in both modes.
					manager.creaListaEntidades(
							104, detallePromoArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 105:
				ArrayList<MensajePDV> mensajePDVArrayList = new ArrayList<MensajePDV>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "nota_pdv");
					for (JsonElement como : jArray)
					{
						mensajePDVArrayList.add(gson.fromJson(como, MensajePDV.class));
					}

					// Stored in both modes.
					manager.creaListaEntidades(
							105, mensajePDVArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
				
			case 213:
				ArrayList<CensoV2> censoV2ArrayList = new ArrayList<CensoV2>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "CEN_CensoV2");
					for (JsonElement como : jArray)
					{
						censoV2ArrayList.add(gson.fromJson(como, CensoV2.class));
					}

					// Stored in both modes.
					manager.creaListaEntidades(
							213, censoV2ArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}			
			case 214:
				ArrayList<DetallePlanificaciones> detallePlanificacionesArrayList = new ArrayList<DetallePlanificaciones>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "CEN_DetallePlanificaciones");
					for (JsonElement como : jArray)
					{
						detallePlanificacionesArrayList.add(gson.fromJson(como, DetallePlanificaciones.class));
					}

					// Stored in both modes.
					manager.creaListaEntidades(
							214, detallePlanificacionesArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
				
				
			case 215:

				ArrayList<ConsignasV2> consignasV2ArrayList = new ArrayList<ConsignasV2>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "CEN_ConsignasV2");
					for (JsonElement como : jArray)
					{
						consignasV2ArrayList.add(gson.fromJson(como, ConsignasV2.class));						

					}
					

					// Stored in both modes.
					manager.creaListaEntidades(
							215, consignasV2ArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}	
			case 216:
				ArrayList<MotivosNoCenso> motivosNoCensoArrayList = new ArrayList<MotivosNoCenso>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "CEN_MotivosNoCenso");
					for (JsonElement como : jArray)
					{
						motivosNoCensoArrayList.add(gson.fromJson(como, MotivosNoCenso.class));
					}

					// Stored in both modes.
					manager.creaListaEntidades(
							216, motivosNoCensoArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}	

			case 217:

				ArrayList<CensoV2Ejecucion> ejecucionArrayList = new ArrayList<CensoV2Ejecucion>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "CEN_CensoV2Ejecucion");
					for (JsonElement como : jArray)
					{
						CensoV2Ejecucion ejecucion = gson.fromJson(como, CensoV2Ejecucion.class);						
						// Null values become "" for these four fields before storing. Other fields
						// keep whatever Gson parsed, nulls included.
						if(ejecucion.getIdempresa() == null ) ejecucion.setIdempresa("");
						if(ejecucion.getC_perso() == null ) ejecucion.setC_perso("");
						if(ejecucion.getFechaHora() == null ) ejecucion.setFechaHora("");
						if(ejecucion.getId_MotivoNoCenso() == null ) ejecucion.setId_MotivoNoCenso("");							
						ejecucionArrayList.add(ejecucion);		
						
					}			

					// Stored in both modes.
					manager.creaListaEntidades(
							217, ejecucionArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}	
				
			// Braces keep this case's locals in their own scope.
			case 300:
				{
				ArrayList<Rutas> rutasArrayList = new ArrayList<Rutas>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "ttRutas");
					for (JsonElement como : jArray)
					{
						rutasArrayList.add(gson.fromJson(como, Rutas.class));
					}
					// Stored in both modes.
					manager
							.creaListaEntidades(300,
									rutasArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
				}
				
			case 83:
			{
			ArrayList<ParametrosXPais> parametrosXPaisArrayList = new ArrayList<ParametrosXPais>();
			try
			{

				if(!isInsertaDatos) enviaExtra_validacion(context, "ParametrosxPais");
				for (JsonElement como : jArray)
				{
					parametrosXPaisArrayList.add(gson.fromJson(como, ParametrosXPais.class));
				}
				if (isInsertaDatos)
					manager
							.creaListaEntidades(83,
									parametrosXPaisArrayList, context);
				
					return true;
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return success;
			}
			}	
			
			case 107:
			{
			ArrayList<ConexionPaises> conexionPaisesArrayList = new ArrayList<ConexionPaises>();
			try
			{
				if(!isInsertaDatos) enviaExtra_validacion(context, "Objetivos de conexion paises");
				for (JsonElement como : jArray)
				{
					conexionPaisesArrayList.add(gson.fromJson(como, ConexionPaises.class));
				}
				// Sin cant_decimales_moneda en el json se toman 3 decimales
				try
				{
					// The check reads the text of the whole array, so one element carrying
					// cant_decimales_moneda stops the default for every element.
					if (!jArray.toString().contains("cant_decimales_moneda"))
					{
						// Only the first element gets the default of 3. An empty array makes
						// get(0) throw; that is caught here, so the empty list still goes on to
						// the insert.
						conexionPaisesArrayList.get(0).setCant_decimales_moneda(3);
					}
				}
					catch (Exception _e)
				{
					_e.printStackTrace();
				}
								
				if (isInsertaDatos)
				{
					// Runs before the insert and only in insert mode, so validation mode never
					// touches this table.
					manager.recrearTablaConexionesPaisDao();
					manager.creaListaEntidades(
							107,
							conexionPaisesArrayList, context);
				}
				
					return true;
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return success;
			}
			}		
			
			
			case 108:
			{
			ArrayList<ActivosFijos> activosFijosArrayList = new ArrayList<ActivosFijos>();
			try
			{
				if(!isInsertaDatos) enviaExtra_validacion(context, "activosFijos");
				for (JsonElement como : jArray)
				{
					activosFijosArrayList.add(gson.fromJson(como, ActivosFijos.class));
				}
				
				// Only insert mode recreates the table, but the list is created in both modes.
				if (isInsertaDatos)
				{
					manager.recrearTablaActivosFijos();
				}
				// Stored even in validation mode, possibly without the table having been recreated
				// first.
				manager
						.creaListaEntidades(108,
								activosFijosArrayList, context);
					return true;
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return success;
			}
			}	
			
			case 203:
			{
			ArrayList<Combo> comboArrayList = new ArrayList<Combo>();
			try
			{
				if(!isInsertaDatos) enviaExtra_validacion(context, "combo");
				for (JsonElement como : jArray)
				{
					comboArrayList.add(gson.fromJson(como, Combo.class));
				}
				if(isInsertaDatos)
				{
					manager.creaListaEntidades(203,
							comboArrayList, context);
				}
				return true;
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return success;
			}
			}
			case 210:
			{
			ArrayList<Telefonos> telefonosArrayList = new ArrayList<Telefonos>();
			try
			{
				if(!isInsertaDatos) enviaExtra_validacion(context, "Tel\u00e9fonos de contactos");
				for (JsonElement como : jArray)
				{
					telefonosArrayList.add(gson.fromJson(como, Telefonos.class));
				}
				if(isInsertaDatos)
				{
					manager.creaListaEntidades(210,
							telefonosArrayList, context);
				}
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return success;
			}
			}
				
			case 301 :
			{
				// Stored only in insert mode; validation mode just parses.
				ArrayList<ParamprintDao> paramrptLst = new ArrayList<ParamprintDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Objetivos de parametros impresi\u00f3n");
					for (JsonElement como : jArray)
					{
						paramrptLst.add(gson.fromJson(como, ParamprintDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								301, paramrptLst,context);
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
			}

			// Unknown table codes do no work and report success.
			default:
				return true;
			}
			
			
		}
		catch (Exception e)
		{
			// Catches failures raised outside a case's own try, and reports false.
			e.printStackTrace();
			return success;
		}

	}

    //Metodo que se encarga de manejar los registros y de depositarlos en la DB
    //**-- segun la TABLA a la cual pertenece --**
    public static boolean procesaJsonPromociones(JsonArray jarray, DatabaseManager manager, Context context, int CODTABLA, String paramRMO) {
        boolean carga_realizada = true;
        try {
            Gson gson = new Gson();
            switch (CODTABLA) {

                case 102:

                    ArrayList<PromocionesDao> list_promos = new ArrayList<>();

                    for (JsonElement element : jarray) {
                        PromocionesVO promoVO = gson.fromJson(element, PromocionesVO.class);
                        PromocionesDao dao = null;

                        // The lookup result is assigned in the condition. A promotion is built
                        // only when none is stored under its codpromo, or when codpromo is 0, so
                        // stored promotions are not replaced.
                        if ((dao = manager.obtenerPromocionesPorCodPromo(promoVO.getCodpromo())) == null
                                || promoVO.getCodpromo() == 0) {
                            dao = new PromocionesDao(promoVO);
                            list_promos.add(dao);
                        }
                    }
                    manager.insertarLista(list_promos);
                    break;

                case 103:

                    ArrayList<PromosXCli> list_promosXcli = new ArrayList<>();
                    for (JsonElement element : jarray) {
                        list_promosXcli.add(gson.fromJson(element, PromosXCli.class));
                    }

                    manager.creaListaEntidades(CODTABLA, list_promosXcli, context);

                    break;

                case 104:
                    ArrayList<DetallePromo> list_detpromos = new ArrayList<>();
                    for (JsonElement element : jarray) {
                        DetallePromo detPro = gson.fromJson(element, DetallePromo.class);
                        DetallePromo detalle = manager.obtenerDetallePromocionesPorCodPromo(detPro.getCodpromo());

                        // A detail is added only when no stored detail has its codpromo, or the
                        // stored one has codpromo 0.
                        if (detalle == null || detalle.getCodpromo() == 0) {
                            detPro = gson.fromJson(element, DetallePromo.class);
                            list_detpromos.add(detPro);
                        }
                    }
                    manager.insertarLista(list_detpromos);
                    break;

                case 203:

                    ArrayList<Combo> list = new ArrayList<>();

                    for (JsonElement element : jarray) {
                        list.add(gson.fromJson(element, Combo.class));
                    }

                    manager.creaListaEntidades(CODTABLA, list, context);

                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
            carga_realizada = false;
        }
        return carga_realizada;
    }

    /**
     * Only CODTABLA 0 (articles) is handled; other codes return true without storing anything.
     */
    public static boolean procesaJsonArticulos(JsonArray jarray,DatabaseManager manager,Context context, int CODTABLA, String paramRMO) {
        boolean ok = false;
        try {
            Gson gson = new Gson();
            switch (CODTABLA) {

                case 0://articulos
                    ArrayList<Articulo> list_articulos = new ArrayList<>();
                    for (JsonElement element: jarray) {
                        list_articulos.add(gson.fromJson(element, Articulo.class));
                    }
                    manager.insertarArticulos(CODTABLA, list_articulos, context);
                    break;

            }
            ok = true;
        }catch (Exception e){
            e.printStackTrace();
        }

        return ok;
    }

    /**
     * Receivers of "KEY_BROADCAST_ACTUALIZAR" read the table key from the extra
     * "KEY_BROADCAST_ACTUALIZAR_VALIDACION".
     */
    private static void enviaExtra_validacion(Context context, String KEY_TABLA){
        enviarBroadcast(context, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_VALIDACION", KEY_TABLA);
    }

    /******************************  METODOS QUE ENVIAN DATOS POR BROADCAST  ************************************/

    public static void enviarBroadcast( Context ctx, String KEY_ACTION, String KEY_EXTRA, String extra){
        Intent intent = new Intent(KEY_ACTION);
        intent.putExtra(KEY_EXTRA, extra);
        // Limits delivery to receivers inside this app's own package.
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }

    public static void enviarBroadcast( Context ctx, String KEY_ACTION, String KEY_EXTRA, int extra){
        Intent intent = new Intent(KEY_ACTION);
        intent.putExtra(KEY_EXTRA, extra);
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }

    /**
     * The list travels as a Serializable in the bundle, so every element must be Serializable for
     * the intent to be written.
     */
    public static void enviarBroadcastSerializable( Context ctx, String KEY_ACTION, String KEY_EXTRA, ArrayList<?> extra){
        Intent intent = new Intent(KEY_ACTION);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_EXTRA,extra);
        intent.putExtras(bundle);
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }


    /**
     * Builds the advance-payment message text from the static manager's data; no spans are set.
     * Labels and names are wrapped in '*' pairs, so each opening '*' needs its closing one.
     */
    public static SpannableStringBuilder EnviarWs(DetalleCobranza detalleCobranza, Activity actividad) {


        SpannableStringBuilder sbMensajeWS = null;
        Empresa emp = manager.obtenerEmpresa();
        ParamprintDao paramprintDao = manager.obtenerParamPrint();
        sbMensajeWS = new SpannableStringBuilder();
        sbMensajeWS.append("*ANTICIPO EFECTUADO:*");
        sbMensajeWS.append("\n");
        sbMensajeWS.append("----------------------");
        sbMensajeWS.append("\n");
        sbMensajeWS.append("*FECHA: " + detalleCobranza.getEmi() + "*");
        sbMensajeWS.append("\n");
        sbMensajeWS.append("----------------------");
        sbMensajeWS.append("\n");
        sbMensajeWS.append("*");
        Empresa_relacionadas empresa_relacionada = null;
        try {
            // A failed lookup is treated like a missing related company, and the main company name
            // is used instead.
            empresa_relacionada = manager.obtenerEmpRelacionadaXcod(detalleCobranza.getEmp());
        } catch (Exception e) {
            empresa_relacionada = null;
            e.printStackTrace();
        }

        if (empresa_relacionada != null) {
            sbMensajeWS.append(empresa_relacionada.getNombre().toUpperCase());
        } else {
            sbMensajeWS.append(emp.getEmp().trim().toUpperCase());
        }
        sbMensajeWS.append("*");
        sbMensajeWS.append("\n");

        // The postcode and locality line is printed only when both values are present and
        // non-empty.
        if (paramprintDao != null && paramprintDao.getEmp_cp() != null && !paramprintDao.getEmp_cp().isEmpty() && paramprintDao.getEmp_localidad() != null && !paramprintDao.getEmp_localidad().isEmpty()) {
            sbMensajeWS.append("*" + paramprintDao.getEmp_cp().toUpperCase() + " " + paramprintDao.getEmp_localidad().toUpperCase() + "*");
            sbMensajeWS.append("\n");
        }

        try {
            VendedorVO vendedorVO = manager.obtenerVendedorVO();
            sbMensajeWS.append("*VENDEDOR:* ");
            sbMensajeWS.append(" #" + vendedorVO.getIdvendedor() + " " + vendedorVO.getNombre().toUpperCase());
            sbMensajeWS.append("\n");
        } catch (Exception e) {
            e.printStackTrace();
        }


        Cliente cliente = manager.obtenerClientexCli(detalleCobranza.getCli());
        if (cliente != null) {
            sbMensajeWS.append("*CLIENTE:* "+" #" + cliente.getCli() + " " + cliente.getNom().toUpperCase());
        }


        sbMensajeWS.append("\n");
        // Both amounts are printed only when the advance is nonzero.
        if (detalleCobranza != null && detalleCobranza.getImp() != 0) {
            try {
                String mon, importe;
                // The currency symbol defaults to "$ " when the company has none.
                mon = manager.obtenerEmpresa().getMon() != null ? manager.obtenerEmpresa().getMon() : "$ ";
                importe = formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(String.valueOf(completarCerosDerecha(String.valueOf(redondear2Decimales(detalleCobranza.getImp())), 2))), manager);
                // The symbol is joined to the amount before the width of 12 is applied, so the 12
                // includes the symbol.
                String anticipo = fixedLengthString("" + mon + importe, 12);
                sbMensajeWS.append("*ANTICIPO:* ");
                sbMensajeWS.append(anticipo);
                sbMensajeWS.append("\n");
                sbMensajeWS.append("*SALDO ACTUAL:* ");
                mon = manager.obtenerEmpresa().getMon() != null ? manager.obtenerEmpresa().getMon() : "$ ";
                importe = formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(String.valueOf(completarCerosDerecha(String.valueOf(redondear2Decimales(detalleCobranza.getTot())), 2))), manager);
                String totalFactura = fixedLengthString("" + mon + importe, 12);
                sbMensajeWS.append(totalFactura);
                sbMensajeWS.append("\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sbMensajeWS;
    }

    /**
     * Agrega un item separador en la lista de clientes cada vez que cambia el rango (dsr)
     */
    public static List<Cliente> procesarLista(List<Cliente> list_clientes,DatabaseManager manager) {
        List<Cliente> listOk = new ArrayList<>();
        try {
            if (list_clientes == null ) return new ArrayList<>();

            String rango = "";
            int i = 0;
            String actualRango = "";

            // Each change of dsr between neighbours adds one header, so the list must arrive
            // grouped by dsr or the same range gets several headers. For example, dsr [A, A, null,
            // null, B] gives H(A), A, A, H( Sin especificar), null, null, H(B), B. A null dsr gets
            // a header only when it follows a real range; a first client with a null dsr, or one
            // whose dsr is "0", gets none.
            for (Cliente cliente : list_clientes) {
                if (i == 0) {
                    rango = list_clientes.get(i).getDsr() != null ?  list_clientes.get(i).getDsr() : "0";
                    actualRango = "";
                } else if (list_clientes.get(i).getDsr() != null) {
                    actualRango =  ( list_clientes.get(i).getDsr() != null  ) ? list_clientes.get(i).getDsr() : "";
                    rango = (list_clientes.get(i - 1).getDsr() != null ? list_clientes.get(i - 1).getDsr() : "0");
                }
                else if( !rango.equals("0") && !rango.equals("")){
                    rango = "";
                    actualRango = " Sin especificar";
                }
                else {
                    actualRango = rango;
                }


                // At index 0 a header is added whenever the first dsr is not "0". After that, a
                // header is added when the current label differs from the previous range.
                if ( rango != null && ( (actualRango != null && !actualRango.equals("") && !rango.equals(actualRango)) || (i==0 && !rango.equals("0")) ) )
                {
                    Cliente clienteAux = new Cliente();
                    clienteAux.setRangoHorario(true);
                    clienteAux.setRan(cliente.getRan());
                    // The header takes ran from the client that opens the group. A null dsr
                    // becomes " Sin especificar", the same label with its leading space used
                    // above.
                    clienteAux.setDsr(cliente.getDsr() != null ?   cliente.getDsr() :  " Sin especificar");
                    listOk.add(clienteAux);
                }
                listOk.add(cliente);
                i = i + 1;
            }
        }catch (Exception e){
            // On an exception the list built so far is returned.
            e.toString();
            e.printStackTrace();
        }
        return listOk;
    }

    /**
     * Matching is a case-sensitive indexOf on code, altura, name and street. Names are uppercased
     * (except a nom used in place of an empty fantasia), so texto must be uppercase to match them.
     * An empty texto matches every client. A null altura or calle makes the match throw, and that
     * client is left out.
     */
    public static List<Cliente> filtrarListaCliente(List<Cliente> list_clientes,DatabaseManager manager, String texto, boolean cli_fant) {

        List<Cliente> listasClientesOk = new ArrayList<>();

        String altura= "", nombre="", direccion="";
        for (Cliente lisClienteTemp : list_clientes) {
            if (lisClienteTemp.getCli() != null) {
                try {
                    altura = lisClienteTemp.getAltura();
                }catch (Exception e){}

                try {
                    nombre =  cli_fant ?
                            (lisClienteTemp.getFantasia() != null && !lisClienteTemp.getFantasia().equals("")) ? lisClienteTemp.getFantasia().toUpperCase() : lisClienteTemp.getNom() :
                            lisClienteTemp.getNom().toUpperCase();
                }catch (Exception e){}

                try {
                    direccion =  lisClienteTemp.getCalle();
                }catch (Exception e){}

                try {
                    if (String.valueOf(lisClienteTemp.getCli()).indexOf(texto)!=-1 || altura.indexOf(texto)!=-1 || nombre.indexOf(texto)!=-1 || direccion.indexOf(texto)!=-1 )
                        //son agregardos los que pueden verse
                        listasClientesOk.add(lisClienteTemp);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return listasClientesOk;
    }

    /**
     * Filtra la lista de clientes por código o por nombre (o fantasía),
     * comparando con contains sin distinguir mayúsculas, de modo que un
     * texto no numérico --ej. 'ASD o TR'-- también filtre por nombre
     */
    public static List<Cliente> filtrarListaClientePorNombreOCodigo(List<Cliente> list_clientes,DatabaseManager manager, String texto, boolean cli_fant) {

        List<Cliente> listasClientesOk = new ArrayList<>();
        String textoUpperCase = texto.toUpperCase().trim();
        for (Cliente lisClienteTemp : list_clientes) {
            if (lisClienteTemp.getCli() != null) {
                try {
                    String nomFantasia =  cli_fant ? ( (lisClienteTemp.getFantasia() != null && !lisClienteTemp.getFantasia().equals("")) ? lisClienteTemp.getFantasia() : lisClienteTemp.getNom() ) : lisClienteTemp.getNom();
                    if (String.valueOf(lisClienteTemp.getCli()).toUpperCase().contains(textoUpperCase) || nomFantasia.toUpperCase().contains(textoUpperCase) )
                        //son agregardos los que pueden verse
                        listasClientesOk.add(lisClienteTemp);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return listasClientesOk;
    }

    /**
     * Case-sensitive match on the name only; sellers with a null name are skipped.
     */
    public static List<VendedoresSupervisor> filtrarListaVendedoresSup(List<VendedoresSupervisor> list_vendedores,DatabaseManager manager, String texto) {

        List<VendedoresSupervisor> listasVendedoresOk = new ArrayList<>();
        for (VendedoresSupervisor lisVendedoresTemp : list_vendedores) {
            if (lisVendedoresTemp.getNombre() != null) {

                try {
                    if (String.valueOf(lisVendedoresTemp.getNombre()).indexOf(texto)!=-1)
                        //son agregardos los que pueden verse
                        listasVendedoresOk.add(lisVendedoresTemp);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return listasVendedoresOk;
    }

    /**
     * Applies the client-field match of filtrarListaCliente to each census's client, found by cli,
     * and keeps the census itself.
     */
    public static List<CensoV2ForList> filtrarListaCensos(List<CensoV2ForList> list_Censos,DatabaseManager manager, String texto, boolean cli_fant) {

        List<CensoV2ForList> listaCensosOk = new ArrayList<>();

        String altura= "", nombre="", direccion="";
        for (CensoV2ForList lisClienteTemp : list_Censos) {
            Cliente cliente = manager.obtenerClientexCli(lisClienteTemp.getCli());
            if (cliente.getCli() != null) {
                try {
                    altura = cliente.getAltura();
                }catch (Exception e){}

                try {
                    nombre =  cli_fant ?
                            (cliente.getFantasia() != null && !cliente.getFantasia().equals("")) ? cliente.getFantasia().toUpperCase() : cliente.getNom() :
                            cliente.getNom().toUpperCase();
                }catch (Exception e){}

                try {
                    direccion =  cliente.getCalle();
                }catch (Exception e){}

                try {
                    if (String.valueOf(cliente.getCli()).indexOf(texto)!=-1 || altura.indexOf(texto)!=-1 || nombre.indexOf(texto)!=-1 || direccion.indexOf(texto)!=-1 ) {
                        //son agregardos los que pueden verse
                        listaCensosOk.add(lisClienteTemp);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return listaCensosOk;
    }

    /**
     * Keeps clients with at least one stored Cabecera. This runs one query per client.
     */
    public static List<Cliente> procesarListaClienteSoloConPedido(List<Cliente> list_clientes,DatabaseManager manager) {
        List<Cliente> listasClientesOk = new ArrayList<>();
        if ( list_clientes == null) return listasClientesOk;

        int i = 0;
        for (Cliente cliTemp : list_clientes) {
            if (manager.obtenerListaCabecerasxCliente(list_clientes.get(i).getCli()).size() > 0) {
                //son agregardos los que pueden verse
                listasClientesOk.add(cliTemp);
            }
            i++;
        }
        return listasClientesOk;
    }
    /**
     * comparacion must be one of the labels below, spelled exactly. An unknown label returns an
     * empty list on the first element. "Relevados" and "Encuestados" both keep estadoCenso other
     * than 2, and the two "Sin ..." labels keep estado 2.
     */
    public static List<CensoV2ForList> procesarListaCensos(List<CensoV2ForList> list_clientes,DatabaseManager manager, String comparacion) {

        List<CensoV2ForList> listaCensosOk = new ArrayList<>();

        if ( list_clientes == null) return listaCensosOk;

        for (CensoV2ForList cliTemp : list_clientes) {

            switch (comparacion) {
                case "Validados por supervisor":
                    if (cliTemp.isValidadoSupervisor()) {
                        listaCensosOk.add(cliTemp);
                    }
                    break;
                case "Relevados":
                    if (cliTemp.getEstadoCenso() != 2) {
                        listaCensosOk.add(cliTemp);
                    }
                    break;
                case "Encuestados":
                    if (cliTemp.getEstadoCenso() != 2) {
                        listaCensosOk.add(cliTemp);
                    }
                    break;
                case "Sin Relevar":
                    if (cliTemp.getEstadoCenso()  == 2) {
                        listaCensosOk.add(cliTemp);
                    }
                    break;
                case "Sin Encuestar":
                    if (cliTemp.getEstadoCenso()  == 2) {
                        listaCensosOk.add(cliTemp);
                    }
                    break;
                case "Valorizado cumplido":
                    if (cliTemp.getPorcentaje()  >= 100) {
                        listaCensosOk.add(cliTemp);
                    }
                    break;
                case "Valorizado no cumplido":
                    // 0 percent is counted neither as met nor as not met.
                    if (cliTemp.getPorcentaje()  < 100 && cliTemp.getPorcentaje()  > 0 ) {
                        listaCensosOk.add(cliTemp);
                    }
                    break;
                default:
                    return listaCensosOk;
            }

        }
        return listaCensosOk;
    }


    /**
     * Returns the summed points of the chosen options, not a percentage. It also stores the
     * outcome on the planning detail and the client: state 0 when nothing was answered, 2 when the
     * points reach item's puntajeTP, 1 otherwise. It reads through the static manager.
     */
    public static int calcularPorcentajeTP(String id_cabecera, CensoV2ForList item, Cliente cliSel){
        int resultado = 0;
        //Preguntas TP
        List<ConsignaV2ForList> listaCFL = manager.obtenerConsignasV2ForListXDetallePlanificacion(id_cabecera);
        int totalcontestadas=0;
        for(int i=0; i< listaCFL.size(); i++){
            String respuestaCFL = listaCFL.get(i).getRespuesta();
            // This is a flag: any non-empty answer sets it to 1, and it decides between state 0
            // and the scored states. A null answer throws here.
            if (!respuestaCFL.equals("")) totalcontestadas=1;
            ConsignasV2 elemento = manager.obtenerConsignasV2XId(listaCFL.get(i).getId_Consigna());
            // Only consignas whose tipoRespuesta parses to 3 or less are scored; a non-numeric
            // tipoRespuesta throws NumberFormatException.
            if (elemento.getTipoRespuesta() != null && Integer.parseInt(elemento.getTipoRespuesta()) <=3){
                // An answer may hold several options separated by '|'. Each option found in
                // valores adds the points at the same position in puntos. For example, valores
                // "A|B|C", puntos "0|5|10" and answer "B|C" give 15.
                String[] respusestaell = respuestaCFL.split("\\|");
                //Valor del caracter separador de las opciones en las consignas V2
                String[] opciones = elemento.getValores().split("\\|");
                for(int x=0; x< respusestaell.length; x++){
                    for(int y=0; y<opciones.length; y++){
                        if (respusestaell[x].equals(opciones[y])){
                            String[] aPuntos = null;
                            if(elemento.getPuntos()!=null) {
                                //Valor del caracter separador de las opciones en las consignas V2
                                aPuntos = elemento.getPuntos().split("\\|");
                            }
                            if (aPuntos!=null ) {
                                //suma los puntos de la opcion elegida
                                resultado+= Integer.parseInt(aPuntos[y]);
                                // Stops at the first matching option, so an answer piece repeated
                                // in valores is scored only once.
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (totalcontestadas==0) {
            DetallePlanificaciones detallePlanificacion = manager.obtenerTodosDetallePlanificacionesXCensoXcliente(item.getId_CabeceraPlanificacion(),cliSel.getCli());
            detallePlanificacion.setCumplioTP(false);
            detallePlanificacion.setEstadoRelevamiento(0);
            manager.actualizarDetallePlanificacionesDao(detallePlanificacion);
            if (cliSel != null) {
                cliSel.setEstadoTiendaPerfecta(0);
                manager.actualizarCliente(cliSel);
            }

        } else if (resultado >= item.getPuntajeTP()) {
            DetallePlanificaciones detallePlanificacion = manager.obtenerTodosDetallePlanificacionesXCensoXcliente(item.getId_CabeceraPlanificacion(),cliSel.getCli());
            detallePlanificacion.setCumplioTP(true);
            detallePlanificacion.setEstadoRelevamiento(2); // Se cumplió el puntaje de TP
            manager.actualizarDetallePlanificacionesDao(detallePlanificacion);
            if (cliSel != null) {
                cliSel.setEstadoTiendaPerfecta(2);
                manager.actualizarCliente(cliSel);
            }
        } else {
            DetallePlanificaciones detallePlanificacion = manager.obtenerTodosDetallePlanificacionesXCensoXcliente(item.getId_CabeceraPlanificacion(),cliSel.getCli());
            detallePlanificacion.setCumplioTP(false);
            detallePlanificacion.setEstadoRelevamiento(1);
            manager.actualizarDetallePlanificacionesDao(detallePlanificacion);
            if (cliSel != null) {
                cliSel.setEstadoTiendaPerfecta(1);
                manager.actualizarCliente(cliSel);
            }
        }
        return resultado;
    }
    /**
     * Keeps clients linked to at least one census marked estandar; the break adds each client only
     * once.
     */
    public static List<Cliente> procesarListaClienteEstandares(List<Cliente> list_clientes,DatabaseManager manager) {
        List<Cliente> listasClientesOk = new ArrayList<>();
        if ( list_clientes == null) return listasClientesOk;

        List<CensoClienteDao> clienteAux ;

        for (Cliente cliTemp : list_clientes) {

            clienteAux = manager.obtenerCensoClienteDaoPorIdCliente(cliTemp.getCli());
            if (clienteAux != null) {
                try {
                    if (!clienteAux.isEmpty()) {
                        for (CensoClienteDao temp : clienteAux) {
                            CensosDao censoTemp = manager.obtenerCensoDaoPorIdCenso(temp.getIdcenso());
                            if (censoTemp != null && censoTemp.isEstandar()) {
                                //son agregardos los que pueden verse
                                listasClientesOk.add(cliTemp);
                                break;
                            }
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return listasClientesOk;
    }
    public static List<Cliente> procesarListaClienteSoloConMNC(List<Cliente> list_clientes,DatabaseManager manager) {
        List<Cliente> listasClientesOk = new ArrayList<>();
        if ( list_clientes == null) return listasClientesOk;

        int i = 0;
        for (Cliente cliTemp : list_clientes) {

            NoCompraCliente objNCC_temp = manager.obtenerClienteConMNC(list_clientes.get(i).getCli());
            // The result depends on the activity's static filtroSeleccion: unless it equals
            // "FILTRO_MNC", the list is always empty. The MNC lookup runs for every client either
            // way.
            if (chess.vendo.view.cliente.activities.Cliente.filtroSeleccion.equals("FILTRO_MNC") && objNCC_temp != null) {
                //son agregardos los que pueden verse
                listasClientesOk.add(cliTemp);
            }
            i++;
        }
        return listasClientesOk;
    }

    /**
     * Ignores the list passed in and returns every client the manager reports with pending
     * censuses.
     */
    public static List<Cliente> procesarListaClienteConCensosPendientes(List<Cliente> list_clientes,DatabaseManager manager) {
        return manager.obtenerClientesConCensosPendientes();
    }
    /**
     * A client counts as not visited when it has no MNC record and no Cabecera.
     */
    public static List<Cliente> procesarListaClienteSoloSinVisitar(List<Cliente> list_clientes,DatabaseManager manager) {
        List<Cliente> listasClientesOk = new ArrayList<>();
        if ( list_clientes == null) return listasClientesOk;

        int i = 0;
        for (Cliente cliTemp : list_clientes) {

            NoCompraCliente objNCC_temp = manager.obtenerClienteConMNC(list_clientes.get(i).getCli());
            List<Cabecera> listaCabeceras = manager.obtenerListaCabecerasxCliente(list_clientes.get(i).getCli());
            if (objNCC_temp == null && listaCabeceras.size() == 0) {
                //son agregardos los clientes que no fueron visitados
                listasClientesOk.add(cliTemp);
            }
            i++;
        }
        return listasClientesOk;
    }


    public static List<Cliente> procesarListaClientePedidosPorEntregar(List<Cliente> list_clientes, DatabaseManager manager) {
        //Con el filtro de por entregar, se devuelven los clientes que tienen algun pedido web.
        List<Cliente> auxlist_clientes = new ArrayList<Cliente>();
        // A null list gives an empty result.
        if (list_clientes != null) {
            for (Cliente cliente : list_clientes) {
                if (cliente.isPreventa_acotada() || cliente.isFueraRuta() || cliente.isSin_dia_visita()) {
                    /** Se omiten los clientes de preventa acotada, fuera de ruta o sin dia de visita */
                } else {
                    List<Cabecera> auxcabeceras = manager.obtenerListaCabecerasxCliente(cliente.getCli());
                    // Unless the "por entregar" filter is active, no client is added and the list
                    // comes back empty.
                    if (chess.vendo.view.cliente.activities.Cliente.filtroSeleccion.equals("FILTRO_PORENTREGAR")) {
                        if (auxcabeceras.size() > 0) {
                            for (Cabecera cabecera : auxcabeceras) {
                                if (cabecera.isPedidoweb()) {
                                    // The break adds each client at most once, even with several
                                    // web orders.
                                    auxlist_clientes.add(cliente);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return auxlist_clientes;
    }

    public static List<Cliente> procesarListaClienteConCenso(List<Cliente> list_clientes, DatabaseManager manager, String accion) {
        List<Cliente> auxlist_clientes = new ArrayList<>();
        try {
            // A failure partway through returns the clients collected so far. A null list returns
            // an empty list.
            for (Cliente cliente : list_clientes) {
                List<CensoClienteDao> listaCensos = manager.obtenerCensoClienteDaoPorIdCliente(cliente.getCli());
                if (listaCensos != null) {
                    try {
                        if (!listaCensos.isEmpty())
                            auxlist_clientes.add(cliente);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return auxlist_clientes;
    }

    /**
     * Parsea el json generico con el objeto descrito.
     */
    public static JsonArray procesarJsonGenerico(String tag_Object,
                                                 String data) {
        try {
            String tiene_header = "\"" + tag_Object + "\":[{";
            String jsonFinal = "";

            // If data has one character or fewer, or no closing "}]" is found, jsonFinal stays
            // empty. The parse then fails and the catch returns null.
            if (data.length() > 1) {
                // The search starts at 1, so a header at position 0 is never matched.
                int index = data.indexOf(tiene_header, 1);

                if (index != -1) {
                    // The array ends at the first "}]" after the header, so any inner array of
                    // objects ends the cut early. The search starts just past the header's "[{".
                    int index_fin = data.indexOf("}]", tag_Object.length()
                            + index + 4);

                    // The header starts at the opening quote, so index + tag length + 3 points at
                    // the "[". With tag "ttX" and data {"ttX":[{"a":1}]}, index is 1, the
                    // substring starts at 7 and ends after "}]" at 16, giving [{"a":1}].
                    jsonFinal = index_fin != -1 ? data.substring(index
                                    + tag_Object.length() + 3, index_fin + 2) : "";
                } else {
                    // A missing tag gives an empty array, while data that cannot be parsed gives
                    // null. Callers must handle both results.
                    return new JsonArray();
                }
            }

            /**
             * Json trae tag OK en vez de result.
             */
            if (tag_Object.equals("ttOK")) {
                // This replaces every "OK" in the text, including any inside values, not only the
                // key.
                jsonFinal = jsonFinal.replace("OK", "result") ;
            }

            JsonParser parser = new JsonParser();
            return parser.parse(jsonFinal).getAsJsonArray();

        } catch (Exception e) {
            e.printStackTrace();
            /**
             * retorna null si falla el parseo.
             */
            return null;
        }
    }

    public static boolean checkEmail(String email) {
        // matches() requires the whole string to fit. The domain needs at least one dot part, and
        // the local part takes 1 to 256 characters. A null email throws.
        Matcher matcher = EMAIL_ADDRESS_PATTERN.matcher(email);
        return matcher.matches();
    }

    /**
     * Retorna el AlertDialog con un mensaje Ok.
     */
    public static AlertDialog getDialogOk(String titulo, String texto, Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(texto)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false);
        return alertDialogBuilder.create();
    }


    public static void getDialog_errorJSON(Spanned text, Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(activity.getString(R.string.atenci_n));
        alertDialogBuilder.setMessage(text);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
        alertDialogBuilder.setNegativeButton("Informar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The log task gets the static ctx, not the activity passed in.
                AsyncTaskEnviaLog asyncMail = new AsyncTaskEnviaLog(ctx);
                asyncMail.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                dialog.dismiss();
            }
        });

        // The Builder is used again by show(), which creates and shows its own dialog.
        alertDialogBuilder.create();
        alertDialogBuilder.setCancelable(false).create(); //no permite el cancel del dialog
        try {
            // A failure to show is ignored so the vibration below still runs.
            alertDialogBuilder.show();
        } catch (Exception e) {
        }
        vibrar(0);
    }

    public static void getDialog_spanned(Spanned text, String title, Activity activity) {
        android.app.AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(text);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
        alertDialogBuilder.setCancelable(false).create(); //no permite el cancel del dialog
        alertDialogBuilder.show();
    }

    /**
     * Vibra con el patron indicado (0 a 6); cualquier otro valor no vibra.
     */
    public static void vibrar(int tipo) {
        if (ctx != null) {
            Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);

            // Each pattern starts with a delay of 0, then alternates on and off times in
            // milliseconds. A repeat index of -1 plays it once. Nothing happens while ctx is null.
            switch (tipo) {
                case 0:
                    long[] pattern0 = {0, 100, 60, 100, 40};
                    v.vibrate(pattern0, -1);
                    break;
                case 1:
                    long[] pattern = {0, 200, 50, 100};
                    v.vibrate(pattern, -1);
                    break;
                case 2:
                    long[] pattern2 = {0, 120, 100};
                    v.vibrate(pattern2, -1);
                    break;
                case 3:
                    long[] pattern3 = {0, 150, 50, 100, 50, 100};
                    v.vibrate(pattern3, -1);
                    break;
                case 4:
                    long[] pattern4 = {0, 500, 100, 600, 100, 600, 100, 600};
                    v.vibrate(pattern4, -1);
                    break;
                case 5:
                    long[] pattern5 = {0, 125, 75, 125, 275, 200, 275, 125, 75, 125, 275, 200, 600, 200, 600};
                    v.vibrate(pattern5, -1);
                    break;
                case 6:
                    long[] pattern6 = {0, 500, 110, 500, 110, 450, 110, 200, 110, 170, 40, 450, 110, 200, 110, 170, 40, 500};
                    v.vibrate(pattern6, -1);
                    break;
            }
        }
    }

    public static double strADou(String dato) {
        // A blank string gives 0. Text that is not a number throws NumberFormatException, and a
        // null throws too.
        return dato.trim().length() != 0 ? Double.parseDouble(dato.trim())
                : 0;
    }

    public static List<PlanillaDao> procesaPlanillas(JsonArray jsonArrayPlanillas, DatabaseManager manager, Context contexto, boolean isNoche) {
        Gson gson = null;
        List<PlanillaDao> planillasAux = null;
        try {
            gson = new Gson();
            planillasAux = new ArrayList<>();
            // Any failure, including a null array, returns the planillas parsed before it,
            // possibly none.
            for (JsonElement obj : jsonArrayPlanillas) {
                PlanillaDao planilla = gson.fromJson(obj, PlanillaDao.class);
                planillasAux.add(planilla);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return planillasAux;
    }


    /**
     * Retorna el string de la entidad que se esta sincronizando para informarle al usuario.
     */
    public static String getDescriptionTableError(String entidadError) {
        if (entidadError.equals("ttComodato")) {
            return "Comodatables";
        } else if (entidadError.equals("ttCliente")) {
            return "Clientes";
        } else if (entidadError.equals("ttVisita")) {
            return "Dias visita";
        } else if (entidadError.equals("ttGen")) {
            return "Genericos";
        } else if (entidadError.equals("ttImp")) {
            return "Impuestos";
        } else if (entidadError.equals("ttMotivoNoCompra")) {
            return "Motivos no compra";
        } else if (entidadError.equals("ttOperacion")) {
            return "Operaciones habilitadas";
        } else if (entidadError.equals("ttUsuarioVendo")) {
            return "Parametros";
        } else if (entidadError.equals("ttTalonarios")) {
            return "Talonarios";
        } else if (entidadError.equals("ttTipoCambio")) {
            return "Tipos de cambio";
        } else if (entidadError.equals("ttDop")) {
            return "Ultima Operaci\ufffdn";
        } else if (entidadError.equals("ttTipoDoc")) {
            return "Tipos Documento";
        } else if (entidadError.equals("ttArticulos")) {
            return "Articulos";
        } else if (entidadError.equals("ttListaPrecios")) {
            return "Lista de precios";
        } else if (entidadError.equals("ttBon")) {
            return "Lista bonificaciones";
        } else if (entidadError.equals("ttRango")) {
            return "Rango horario";
        } else if (entidadError.equals("ttProvincia")) {
            return "Provincias";
        } else if (entidadError.equals("ttLocalidad")) {
            return "Localidades";
        } else if (entidadError.equals("ttAgrupacion")) {
            return "Agrupaci\u00f3n";
        } else if (entidadError.equals("ttFiltro")) {
            return "Filtro";
        } else if (entidadError.equals("ttClp")) {
            return "Acciones de cliente";
        } else if (entidadError.equals("ttMarca")) {
            return "Marcas";
        } else if (entidadError.equals("ttPromos")) {
            return "Marcas";
        } else {
            return " procesando ";
        }


    }

    /**
     * Borra acentos, tildes , dieresis.
     */
    public static String removeDiacriticalMarks(String string) {
        // NFD splits an accented letter into its base letter plus combining marks, which are then
        // removed. For example, "canción" becomes "cancion".
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll(
                "\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static void speak(String texto, Context context) {
        // Speech is on by default. Only a stored value other than "SI" turns it off.
        String tts_active = Util.cargarPreferencia("IS_TTS", "SI", context);
        if (!tts_active.equals("SI")) {
            return;
        }

        try {
            if (texto != null) {
                if (!texto.equals("")) {
                    // Nothing is said while speech is already playing. QUEUE_FLUSH drops anything
                    // still queued.
                    if (!chess.vendo.view.cliente.activities.Cliente.mTts.isSpeaking()) {
                        if (chess.vendo.view.cliente.activities.Cliente.mTts != null) {
                            // The counter gives each utterance its own id.
                            chess.vendo.view.cliente.activities.Cliente.uttCount++;
                            HashMap<String, String> hash = new HashMap<String, String>();
                            hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                                    String.valueOf(chess.vendo.view.cliente.activities.Cliente.uttCount));
                            hash.put(TextToSpeech.Engine.KEY_FEATURE_NETWORK_SYNTHESIS, "true");
                            chess.vendo.view.cliente.activities.Cliente.mTts.speak(texto, TextToSpeech.QUEUE_FLUSH, hash);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arma el mensaje de carga de jornada.
     */
    public static ArrayList<String> procesarDatosInformeJornada(
            Activity actividad, boolean fromJornada, Context context, DatabaseManager manager) {
        String fechaVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", context);
        List<Cliente> lista_clientes= new ArrayList<Cliente>();
        lista_clientes=manager.obtenerClientesxVisita(fechaVisita);
        lista_clientes=Util.procesarLista(lista_clientes,manager);
        int clientesConMensaje=0;
        List<Cabecera> lista_pedidos=null;
        if(lista_clientes!=null) {
            for (Cliente cli : lista_clientes) {
                if(!cli.isRangoHorario())
                    clientesConMensaje++;
            }
        }
        int clientesAtendidos=0;
        for (Cliente cli : lista_clientes) {
            boolean hayPedido=false;
            boolean hayMotivoNoCompra=false;
            lista_pedidos=manager.obtenerListaCabecerasxCliente(cli.getCli());
            Iterator<Cabecera> itc=lista_pedidos.iterator();
            while (itc.hasNext()){
                Cabecera caba = itc.next();
                hayPedido=true;
                break;
            }
            if(manager.obtenerClienteConMNC_conMot0(cli.getCli())!=null)
                hayMotivoNoCompra=true;
            // A client counts as handled if it has any header or a no-buy reason.
            if(hayPedido || hayMotivoNoCompra){
                clientesAtendidos++;
            }

        }
        // Clients with a time range are left out of the first count but still counted as pending.
        // With 10 clients, 2 of them with a time range and 3 with an order or a no-buy reason, the
        // result is 8 - 3 = 5.
        int clientesPendientesRestar=clientesConMensaje-clientesAtendidos;
        int pedidosGeolocalizar=manager.obtenerClientesNoGeolocalizados(fechaVisita).size();
        int pedidosPorenviar = manager.obtenerClientesConErrorOPendiente().size();
        int pedidosConError = manager.obtenerCabecerasConError().size();
        // indica si el mensaje anterior fue en plural, para no repetir "tiene"
        boolean hayClientesPendientes=false;
        final ArrayList<String> mensajes=new ArrayList<String>();
        if(clientesPendientesRestar >0){
            if(clientesPendientesRestar != 1){
                mensajes.add(actividad.getApplicationContext().getString(R.string._tiene_) + clientesPendientesRestar
                        +actividad.getString(R.string._clientes_)+ actividad.getString(R.string._por_visitar_ ));
                hayClientesPendientes=true;
            }else{
                mensajes.add(actividad.getApplicationContext().getString(R.string.tiene_un_cliente_ )
                        + actividad.getApplicationContext().getString(R.string._por_visitar_ ));
            }
        }
        if(pedidosPorenviar > 0) {
            if (pedidosPorenviar == 1) {
                mensajes.add(actividad.getApplicationContext().getString(R.string._tiene_un_pedido_ )
                        + actividad.getApplicationContext().getString(R.string._por_enviar_ ));
                hayClientesPendientes=false;
            } else {
                // After a plural message the leading "tiene" is dropped. A singular message resets
                // the flag so the next plural one starts with "tiene" again.
                mensajes.add((hayClientesPendientes ? "" : actividad.getApplicationContext().getString(
                        R.string._tiene_))+ pedidosPorenviar + actividad.getApplicationContext().getString(
                        R.string._pedidos_) + actividad.getString(R.string._por_enviar_ ));
                hayClientesPendientes=true;
            }
        }
        if(pedidosConError>0){
            if(pedidosConError == 1){
                mensajes.add(actividad.getApplicationContext().getString(R.string.tiene_un_pedido_con_error_ ) );
                hayClientesPendientes=false;
            }else{
                mensajes.add((hayClientesPendientes?"":actividad.getApplicationContext()
                        .getString(R.string._tiene_))+ pedidosConError + actividad.getApplicationContext()
                        .getString(R.string._pedidos_con_error_ ));
                hayClientesPendientes=true;
            }
        }
        if(pedidosGeolocalizar>0){
            if(pedidosGeolocalizar == 1){
                mensajes.add(actividad.getApplicationContext().getString(R.string.tiene_un_cliente_ )
                        + actividad.getApplicationContext().getString(R.string._sin_geolocalizar_ ));
            }else{
                mensajes.add((hayClientesPendientes?"":actividad.getApplicationContext().getString(R.string._tiene_))+ pedidosGeolocalizar +" "+
                        actividad.getApplicationContext().getString(R.string._clientes_)+ actividad.getString(R.string._sin_geolocalizar_ ));
            }
        }
        return mensajes;
    }

    public static Spanned procesaStringsSinFormato(List<String> lista_mensajes) {
        StringBuffer string_buffer = new StringBuffer();
        for (String cad : lista_mensajes) {
            string_buffer.append(cad);
            string_buffer.append("<BR>");
        }

        // Each message is followed by <BR> and read as HTML, so any "<" or "&" in a message is
        // taken as markup.
        return Html.fromHtml(string_buffer.toString());
    }

    public static void dialogInforme(Activity activity, Spanned spanned) {
        ColorDialog dialog = new ColorDialog(activity);
        dialog.setContentText(spanned);
        dialog.setCancelable(true);
        dialog.setPositiveListener("Ok", new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.cancel();
            }
        }).show();
    }

    public static void speak_custom(List<String> lista, Context context) {
        // The preference is read through the static ctx, not the context parameter.
        String tts_active = Util.cargarPreferencia("IS_TTS", "SI", ctx);
        if (!tts_active.equals("SI")) {
            return;
        }

        try {
            if(lista!=null) {
                if (!lista.isEmpty()) {
                    if (!chess.vendo.view.cliente.activities.Cliente.mTts.isSpeaking()) {
                        if (chess.vendo.view.cliente.activities.Cliente.mTts != null) {
                            chess.vendo.view.cliente.activities.Cliente.uttCount++;
                            HashMap<String, String> hash = new HashMap<String, String>();
                            hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                                    String.valueOf(chess.vendo.view.cliente.activities.Cliente.uttCount));
                            hash.put(TextToSpeech.Engine.KEY_FEATURE_NETWORK_SYNTHESIS, "true");
                            // The earcon is registered again on every call. It plays once, after
                            // all the texts.
                            chess.vendo.view.cliente.activities.Cliente.mTts.addEarcon ("[tone]", "chess.samandroid", R.raw.bleep) ;
                            for (String texto : lista) {
                                // Texts are queued in order with 100 ms of silence between them.
                                chess.vendo.view.cliente.activities.Cliente.mTts.speak(texto, TextToSpeech.QUEUE_ADD, null);
                                chess.vendo.view.cliente.activities.Cliente.mTts.playSilence(100, TextToSpeech.QUEUE_ADD, null);
                            }
                            chess.vendo.view.cliente.activities.Cliente.mTts.playEarcon("[tone]", TextToSpeech.QUEUE_ADD, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String calcularCantidadesParaStock(int bultos, int sueltos, int presentacion) {
        final NumberFormat FORMAT = new DecimalFormat("000");

        // A zero presentacion is treated as 1 so the division and modulo below cannot divide by
        // zero.
        if (presentacion == 0)
            presentacion = 1;
        //divide
        if (sueltos >= presentacion) {
            int resto = sueltos % presentacion;
            // Whole packs are moved out of the loose units. With bultos 2, sueltos 25 and
            // presentacion 12, resto is 1, bultos becomes 4 and the result is "4.001".
            bultos += (sueltos - resto) / presentacion;
            sueltos = resto;
        }

        if (sueltos < 0) {
            sueltos = Math.abs(sueltos);
            if (bultos >= 0)
                bultos = bultos - (bultos + 1);
        }
        // The "000" format pads the loose units to three digits, so 7 becomes "007".
        return "" + bultos + "." + FORMAT.format(new Integer(sueltos));
    }

    public static boolean validarVencimientoAlcohol(Cliente cliente) {
        System.out.println("Tiene Vencimiento Alcohol:" + cliente.isVndAlc());
        if (cliente.getFecAlc() != null && !cliente.getFecAlc().equals("") && cliente.isVndAlc()) {
            System.out.println("Fecha Vencimiento: " + Util.strCortaToDate(cliente.getFecAlc()));
            System.out.println("Fecha Actual:" + Util.strCortaToDate(Util.recuperarFechaActual()));
            System.out.println(cliente.getFecAlc().compareTo(Util.recuperarFechaActual()));
            // This compares the strings, not dates. It follows date order only when both strings
            // share a format that sorts that way. A date equal to today counts as expired.
            if (cliente.getFecAlc().compareTo(Util.recuperarFechaActual()) <= 0)
                return true;

        }
        return false;
    }

    public static boolean verifFecAlcohol(Cliente cliente, Context context) {
        Calendar calendarCliente = Calendar.getInstance();

        Calendar calendarFechaPropuesta = Calendar.getInstance();
        String fechaPropuesta = Util.cargarPreferencia("KEY_FECHA_PROPUESTA", "", context);
        if (cliente.isVndAlc() && cliente.getFecAlc() != null && fechaPropuesta.length() != 0 && cliente.getFecAlc().length() != 0) {
            calendarFechaPropuesta.setTime(Util.strCortaToDate(fechaPropuesta));
            calendarCliente.setTime(Util.strCortaToDate(cliente.getFecAlc()));
            System.out.println("Fecha Vencimiento: " + Util.strCortaToDate(cliente.getFecAlc()));
            System.out.println("Fecha Propuesta:" + Util.strCortaToDate(fechaPropuesta));
            // The result is true only when the proposed date is strictly after the client's date.
            // Equal dates return false, and so does an empty preference or empty client date.
            if (calendarFechaPropuesta.after(calendarCliente)) {
                return true;
            }
        }
        return false;
    }


    public static void getToastCustom(String descripcion, int idImage, Activity context) {
        View customToastroot = context.getLayoutInflater().inflate(R.layout.custom_toast_layout, (ViewGroup) context.findViewById(R.id.custom_toast_layout));
        LinearLayout mainLayoutToast = customToastroot.findViewById(R.id.custom_toast_layout_main);
        TextView textToast = customToastroot.findViewById(R.id.textoToast);
        textToast.setText(descripcion);
        textToast.setTextSize(23);
        // A value of -1 keeps the layout's default look and 1 switches to the error style. Any
        // other value is used as a drawable resource id.
        if (idImage == -1 || idImage == 1) {
            if (idImage == 1) {
                ImageView imageToast = customToastroot.findViewById(R.id.imagenToast);
                imageToast.setImageResource(R.drawable.error2);
                mainLayoutToast.setBackgroundColor(context.getResources().getColor(R.color.white));
                textToast.setTextColor(context.getResources().getColor(R.color.bordo));
            }
        } else {
            ImageView imageToast = customToastroot.findViewById(R.id.imagenToast);
            imageToast.setImageResource(idImage);
        }
        Toast customToast = new Toast(context.getApplicationContext());
        customToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        customToast.setDuration(Toast.LENGTH_LONG);
        customToast.setView(customToastroot);
        customToast.show();
    }

    public static String compartir_db(Context context) {
        String MEDIA_PATH = Constantes.RUTA_COMPLETA;
        File dirVideo = new File(MEDIA_PATH);
        if (!dirVideo.exists())
            dirVideo.mkdirs();
        String MEDIA_PATH2 = Constantes.RUTA_COMPLETA + "test.txt";

        File mediaFile = new File(MEDIA_PATH2);
        if (!mediaFile.exists()) {
            Log.v("mediaFile", "no ex, se crea");
            try {
                mediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.v("mediaFile", "ya existe");
        }

        String path_database = Util.copiarDBaSDCARD();
        // An empty path from the copy is turned into an error text, returned in the same string a
        // caller reads as a path.
        if (!path_database.equals("")) {
            return path_database;
        } else {
            return "ERROR GENERANDO DB";
        }
    }


    /**
     * Guarda una copia de la base SQLite en la ruta de la aplicación
     * @return la ruta de la copia, o vacío si no se pudo copiar
     */
    public static String copiarDBaSDCARD() {

        String ruta_destino = "";
        String ruta_origen = "";

        try {
            try {

                File file = new File(Constantes.RUTA_COMPLETA);
                // Only an exception from mkdirs returns early. A false result (the folder already
                // exists, or could not be made) continues.
                Log.d("MAKE DIR",file.mkdirs()+"") ;
                file.mkdirs();
            } catch (Exception e) {
                String error = e.getMessage().toString();
                Log.d("MAKE DIR",error) ;
                return "";
            }

            // /data/data/chess.vendo/databases/vendo.sqlite
            String IMEI = "";
            try {
                if (ctx != null){
                    // Appending the device id keeps copies from different devices apart, as in
                    // "vendo_<imei>.sqlite". Without ctx, or if reading the id throws, the name is
                    // plain "vendo.sqlite".
                    IMEI = "_" + obtenerImei(ctx) ;
                }
            } catch (Exception e){
                IMEI = "";
            }

            String nombreArchivo = "vendo"+IMEI+".sqlite" ;

            ruta_destino = Constantes.RUTA_COMPLETA +"/"+nombreArchivo;
            File file = new File(ruta_destino);

            if (file.exists()) {
                System.out.println("Se ha creado el siguiente Path: " + file.getAbsolutePath());
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                }
            }
            String packages = "";
            try {
                packages = ctx.getPackageName();
            } catch (Exception e){
                e.printStackTrace();
            }

            // If the package name could not be read, this becomes "/data/data//databases/".
            // Opening the file then throws FileNotFoundException and the method returns "".
            ruta_origen = "/data/data/"+packages+"/databases/";
            InputStream myInput = new FileInputStream(ruta_origen+"vendo.sqlite");
            OutputStream myOutput = new FileOutputStream(ruta_destino);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, so the loop copies in chunks of up to 1024 bytes
            // until the source is exhausted.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
            return ruta_destino ;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns -4 if the test.txt marker cannot be created and -3 on any other exception. Otherwise
     * it returns the code from importarSDCARDaDB.
     */
    public static int importar_db_forzada(String path,Context ctx) {

        try {

            String ruta = Constantes.RUTA_COMPLETA ;
            File mediaDic = new File(ruta);

            if (!mediaDic.exists()){
                mediaDic.mkdirs();
            }

            String nombreArch = "test.txt" ;

            String rutaArchivo = ruta + nombreArch;
            File mediaFile = new File(rutaArchivo);

            if (!mediaFile.exists()) {
                Log.v("mediaFile", "no ex, se crea");

                try {
                    mediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return -4;
                }
            } else {
                Log.v("mediaFile", "ya existe");
            }

            return importarSDCARDaDB(path);

        } catch (Exception e){
            e.printStackTrace();
            return -3;
        }

    }


    /**
     * Importa Base de Datos desde un Path
     * @param path nombre del archivo .sqlite dentro de la carpeta de imágenes
     * @return 0 si se importó, un código negativo si no
     */
    public static int importarSDCARDaDB(String path) {
        try {

            if (!path.contains(".sqlite")) {
                return -2;
            }

            String nombreCopia = path;
            StringBuilder stringBuilder = new StringBuilder();
            // The path is relative to the public Pictures directory. For example, "x.sqlite"
            // becomes "<Pictures>/x.sqlite".
            nombreCopia = stringBuilder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)).append(File.separator).append(nombreCopia).toString() ;

            File file = new File(nombreCopia);
            if (file.exists()) {
                System.out.println("Existe el siguiente Path: " + file.getAbsolutePath());
            } else {
                return -1;
            }
            String packages = "";
            try {
                packages = ctx.getPackageName();
            } catch (Exception e){
                e.printStackTrace();
            }


            // The database and its journal are deleted before the copy, so a leftover SQLite
            // rollback journal is not applied to the newly copied file. Deleting does not require
            // the journal to exist.
            String ruta_destino = "/data/data/" + packages + "/databases/vendo.sqlite";
            String ruta_destino_jornal = "/data/data/" + packages + "/databases/vendo.sqlite-journal";

            File file2 = new File(ruta_destino);
            File file3 = new File(ruta_destino_jornal);
            if (file2.exists()) {
                try {
                    file2.delete();
                    file3.delete();
                    file2.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return -5;
                }
            }

            InputStream myInput = new FileInputStream(nombreCopia);
            OutputStream myOutput = new FileOutputStream(ruta_destino);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
            return 0;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -3;
    }


    /**
     * Arma la cadena {@code pais/version/servicio|parametro}: pais, version y servicio separados por slash,
     * y el nombre del servicio separado del parametro por pipe
     * @param nombreServicio es el nombre del servicio web
     * @param parametro valores del parametro ya concatenados segun el servicio a consumir
     * @return el parametro en formato cadena y procesado para que sea consumido por el servicio web
     */
    public static String convertirParametrosParaServicioMDQ(String nombreServicio, String parametro) {
        String pais = "saa";
        String version  = "2.1";

        Vector<String> parametros = new Vector<>();
        parametros.add(pais);
        parametros.add(version);
        parametros.add(nombreServicio);

        StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        for (String tempString : parametros) {
            stringBuilder.append(tempString);
            // Only the first three pieces get a separator. The parameter is appended raw
            // afterwards, so any pipes it contains stay as they are.
            switch (index) {
                case 0:
                    stringBuilder.append("/");
                    break;
                case 1:
                    stringBuilder.append("/");
                    break;
                case 2:
                    stringBuilder.append("|"); // Se le pone esto, para separar el nombre del servicio del parametro
                    break;
            }
            index++;
        }
        stringBuilder.append(parametro);

        return stringBuilder.toString();
    }


    /**
     * fn que genera o actualiza el archivo KML agregando los datos de una ubicacion capturada
     * @param posicion datos de la ubicacion que se agregará al KML
     */
    public static void createKMLFile(LocationDao posicion) {
        //Contenido archivo

        String placemark = "<Placemark>\n" +
                "\t<name>Simple placemark</name>\n" +
                "\t<description>"+
                posicion.getFecpos() + " ACU:" + posicion.getPrecisionGps() + " PRV:" + posicion.getProveedor() +
                "</description>\n" +
                "\t<Point>\n" +
                "\t\t<coordinates>"+
                posicion.getLatitud()+","+posicion.getLongitud()+",z</coordinates>\n" +
                "\t</Point>\n" +
                "\t</Placemark>\n";

        ArrayList<String> archivoKML = new ArrayList<String>();

        archivoKML.add(0, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<kml xmlns=\"http://www.opengis.net/kml/2.2\"> <Document> \n"
        );
        archivoKML.add(1, placemark);
        archivoKML.add(2, " </Document>\n  </kml>");

        String contenido = archivoKML.get(0) + archivoKML.get(1) + archivoKML.get(2);



        //Archivo a crear del KML
        File file = new File(Constantes.RUTA_COMPLETA + "/" + "PosicionSAM.kml");

        //Si no existe el archivo lo crea, si existe debe obtener el contenido y poner en el indice 2 el nuevo placemark añadido
        if (!file.exists()) {
            try {
                Writer fw = new FileWriter(Constantes.RUTA_COMPLETA + "/PosicionSAM.kml");
                fw.write(contenido);
                fw.flush();
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else{
            // Si existe, leo el archivo actual para agregar los nuevos datos
            ArrayList<String> datosActuales = new ArrayList<>();

            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    datosActuales.add(line);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Ya que leo el contenido, procedo a actualizar el archivo con los nuevos datos
            datosActuales.add(2, placemark);

            // Despues que agrego el nuevo placemark, recorro la array list para obtener el contenido nuevo, conservando los saltos de linea
            String contenidoANuevo = "";
            Iterator<String> iterator = datosActuales.iterator();
            while (iterator.hasNext()) {
                contenidoANuevo += iterator.next() + "\n";
            }

            // Cree con el contenido nuevo, ahora solo lo guardo en el archivo
            try {
                Writer fw = new FileWriter(Constantes.RUTA_COMPLETA + "/PosicionSAM.kml");
                fw.write(contenidoANuevo);
                fw.flush();
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Grows from 1.0x to 1.2x around the view's center over 300 ms, then shrinks back starting at
     * 300 ms, for 600 ms in total. Passing true makes both parts share the set's linear
     * interpolator.
     */
    public static AnimationSet efectoAumentarSize(){

        ScaleAnimation growAnim = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        growAnim.setDuration(300);

        ScaleAnimation shrinkAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnim.setDuration(300);
        shrinkAnim.setStartOffset(300);

        AnimationSet beatAnim = new AnimationSet(true);
        beatAnim.setInterpolator(new LinearInterpolator());
        beatAnim.addAnimation(growAnim);
        beatAnim.addAnimation(shrinkAnim);

        return beatAnim;
    }


    public static void check_googlePlay(Activity ctx) {
        int state = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
        // Any result other than SUCCESS, including outdated or disabled services, shows the update
        // dialog.
        if (state != ConnectionResult.SUCCESS) {
            try {
                updateGoogleplay(ctx);
            }catch (Exception e){
                System.out.println("Error: GooglePlayServiceUtil: " +e.getMessage());
            }
        }
    }

    public static void updateGoogleplay(final Activity ctx){
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Actualización Google Play Services");
        builder.setMessage("Esta aplicación necesita actualizar Google Play Servicios.")
                .setCancelable(false)
                .setPositiveButton("ACTUALIZAR",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callMarketPlace(ctx);
                                ctx.finish();
                            }
                        });
        builder.show();
    }

    public static void callMarketPlace(final Activity ctx){
        try {
            // The market: scheme needs a store app installed. Without one,
            // ActivityNotFoundException triggers the web store URL instead. Both launches use
            // request code 1.
            Intent gmsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
            ctx.startActivityForResult(gmsIntent,1);
        } catch (ActivityNotFoundException anfe) {
            Intent gmsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
            ctx.startActivityForResult(gmsIntent,1);
        }
    }

    public static boolean canDisplayPdf(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        // Returns true when at least one activity handles viewing application/pdf under
        // MATCH_DEFAULT_ONLY.
        if (packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * A 0 argument means "use the stored seller's value", and a non-zero argument is used as
     * given. The result is {sucursal, vendedor}.
     */
    public static int[] validarSucursalVendedor(int sucursal, int vendedor){
        int idvendedor = 0;
        int idsucursal = 0;
        VendedorVO vendedorVO = (VendedorVO)Util.cargarPreferenciaObjetoSerializado("vendedor", Util.ctx,VendedorVO.class);
        int datos[] = new int[2];
        try {
            if (sucursal == 0) {
                idsucursal = vendedorVO.getIdsucursal();
            } else {
                idsucursal = sucursal;
            }
            if (vendedor == 0) {
                idvendedor = vendedorVO.getIdvendedor();
            } else {
                idvendedor = vendedor;
            }

            datos[0] = idsucursal;
            datos[1] = idvendedor;

        }catch (Exception e){
            datos[0] = 0;
            datos[1] = 0;
        }
        return datos;
    }


    public static void muestraMensajeError(StringBuilder mensajeError, Activity activity) {

        // A null activity shows nothing. Any other failure building the dialog is only printed.
        if (activity == null) {
            return;
        }

        try {
            final ColorDialog columnaSeleccionada = new ColorDialog(activity);
            columnaSeleccionada.setColor(activity.getApplicationContext().getResources().getColor(R.color.red_alerts));
            columnaSeleccionada.setTitle("Ups!");
            columnaSeleccionada.setContentText(mensajeError);
            columnaSeleccionada.setCancelable(false);
            columnaSeleccionada.setNegativeListener("Aceptar", new ColorDialog.OnNegativeListener() {
                @Override
                public void onClick(ColorDialog dialog) {
                    dialog.cancel();
                }
            });
            columnaSeleccionada.setPositiveListener("Informar", new ColorDialog.OnPositiveListener() {
                @Override
                public void onClick(ColorDialog dialog) {
                    // The report runs on the shared thread pool and uses the static context, not
                    // the activity that showed the dialog.
                    new AsyncTaskEnviaLog(ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    dialog.dismiss();
                }
            });
            columnaSeleccionada.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static String obtieneMensaje(String nombre_mensaje){
        if (nombre_mensaje.equals("error_servicio"))
            return ctx.getString(R.string.error_al_enviar_datos_intentelo_nuevamente);

        if (nombre_mensaje.equals("datos_vacios"))
            return ctx.getString(R.string.error_al_enviar_datos_intentelo_nuevamente);

        return nombre_mensaje;
    }


    public static void validaLicenciaActiva(final DatabaseManager db,final Context ctx){

        final Empresa empresa = db.obtenerEmpresa();

        // The check runs only when a company row exists and its jor flag equals 1. Otherwise
        // nothing is sent and the stored preference is left as it was.
        if (empresa != null && empresa.getJor() == 1) {

            final String idemp = String.valueOf(empresa.getCem());
            final String IMEI = obtenerImei(ctx);
            Empresa empresaEncontrada = db.obtenerEmpresa();

            String url_server;
            ConexionPaises conexion = db.obtenerConexionesPaises();
            if (conexion != null) {
                url_server = conexion.getServidor_rest();
            } else {
                url_server = "http://" + empresaEncontrada.getServidorportal() + ":" + empresaEncontrada.getPuerto();
            }

            PreventaServices servicioPreventa = new PreventaServices();
            final Retrofit retrofit = servicioPreventa.CustomPreventaServices(Constantes.timeout_corto,url_server);
            VerificarLicencia verificarLicencia = retrofit.create(VerificarLicencia.class);

            Call<String> licencia = verificarLicencia.verificarLicencia(idemp,IMEI);

            Util.guardaLogModoTester("Request: " + licencia.request().toString(),empresa,ctx);
            Util.guardaLogModoTester("Request Body: ---",empresa,ctx);
            // The call is asynchronous, so this method returns before the license is known. The
            // only result is the KEY_LICENCIA_ACTIVA preference, which the callback writes later.
            licencia.enqueue(new Callback<String>() {
                                 @Override
                                 public void onResponse(Call<String> call, Response<String> response) {
                                     Util.guardaLogModoTester("onResponse: " + response.body(),empresa,ctx);
                                     String sremote = response.body();
                                     if (sremote != null && !sremote.equals("")) {
                                         // The body arrives with Java-style escapes, so it is
                                         // unescaped before being parsed as JSON.
                                         String s = StringEscapeUtils.unescapeJava(sremote);

                                         ////// ERROR ///////
                                         try {
                                             // ttErr is checked first. A non-empty error array
                                             // marks the license "NO" and returns, even if the
                                             // body also carries ttImeiActivo.
                                             JsonArray imeiActivoArray = Util.procesarJson("ttErr", s);

                                             if (imeiActivoArray.isJsonArray() && imeiActivoArray.size() > 0) {
                                                 ttErr imeiActivo = new ttErr();
                                                 imeiActivo = new Gson().fromJson(imeiActivoArray.get(0), ttErr.class);
                                                 guardarPreferencia("KEY_LICENCIA_ACTIVA", "NO", ctx);
                                                 return;
                                             }
                                         } catch (IllegalStateException | JsonSyntaxException ex) {
                                             ex.printStackTrace();
                                         }
                                         ////// ERROR ///////

                                         ///LICENCIA///
                                         try {
                                             JsonArray imeiActivoArray = Util.procesarJson("ttImeiActivo", s);

                                             // If neither array has entries, the preference keeps
                                             // its previous value. A failed request in onFailure
                                             // likewise leaves it unchanged.
                                             if (imeiActivoArray.isJsonArray() && imeiActivoArray.size() > 0) {
                                                 guardarPreferencia("KEY_LICENCIA_ACTIVA", "SI", ctx);
                                                 ttImeiActivo imeiActivoLocal = null;
                                                 for (JsonElement elementoJsonArray : imeiActivoArray) {
                                                     imeiActivoLocal = new Gson().fromJson(elementoJsonArray, ttImeiActivo.class);
                                                     if (imeiActivoLocal != null) {
                                                         Log.d(TAG, imeiActivoLocal.dsmodulo + "-" + imeiActivoLocal.fechasta);
                                                     }
                                                 }
                                                 return;
                                             }
                                         } catch (IllegalStateException | JsonSyntaxException ex) {
                                             ex.printStackTrace();
                                         }
                                         ///LICENCIA///

                                     }

                                 }

                                 @Override
                                 public void onFailure(Call<String> call, Throwable t) {

                                     String error = "onFailure: " + t.getMessage();
                                     Util.guardaLogModoTester(error,empresa,ctx);

                                     // Log error here since request failed
                                     Log.d(TAG, "error llamando servicio .  hay conexión ?");
                                 }
                             }
            );
        }

    }


    /**
     * Returns "menor" when fecha1 is earlier, "mayor" when it is later, and "igual" only for the
     * same millisecond. A null date returns "".
     */
    public static String compararFechasConDate(Date fecha1, Date fechaActual){
        String retorno = "";
        System.out.println("Empresa String Fecha 1 = "+ fecha1 +"\nEmpresa String fechaActual = "+ fechaActual +"\n");
        try {

            if(fecha1.before(fechaActual)){
                retorno = "menor";
            } else if(fechaActual.before(fecha1)) {
                retorno = "mayor";
            } else {
                retorno = "igual";
            }

        } catch (Exception ex) {
            System.out.println("Se Produjo un Error!!!  "+ex.getMessage());
        }
        return retorno;
    }

    public static String compararFechasConDate(String fecha1, String fechaActual){
        String retorno = "";
        System.out.println("Empresa String Fecha 1 = "+ fecha1 +"\nEmpresa String fechaActual = "+ fechaActual +"\n");
        try {

            // The pattern has no time of day, so dates are compared by calendar day only.
            // SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next
            // month. Unparseable text returns "".
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date1 = dateFormat.parse(fecha1);
            Date date2 = dateFormat.parse(fechaActual);

            if(date1.before(date2)){
                retorno = "menor";
            } else if(date2.before(date1)) {
                retorno = "mayor";
            } else {
                retorno = "igual";
            }

        } catch (ParseException ex) {
            System.out.println("Se Produjo un Error!!!  "+ex.getMessage());
        }
        return retorno;
    }



    /**
     * Returns null when the file does not exist, when it cannot be read, or when it contains a
     * class outside the allowed list.
     */
    public static RespuestaEnvio cargaSerializado(String nombreArchivoSerializado){
        RespuestaEnvio respuesta = null;

        File archivo = new File(Constantes.RUTA_COMPLETA + File.separator + nombreArchivoSerializado);
        if (!archivo.exists()) {
            return respuesta;
        }

        FileInputStream fileStream = null;
        try {
            fileStream = new FileInputStream(Constantes.RUTA_COMPLETA + File.separator + nombreArchivoSerializado);
            // Every class named in the stream passes through resolveClass before it is loaded. A
            // rejected name throws InvalidClassException, which the IOException handler below
            // logs, so the method returns null instead of an object.
            ObjectInputStream os = new ObjectInputStream(fileStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!esClaseSerializablePermitida(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "clase no permitida");
                    }
                    return super.resolveClass(desc);
                }
            };
            try {
                respuesta = (RespuestaEnvio) os.readObject();
                os.close();
            } catch (IOException ex) {
                Logger.getLogger(Util.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ClassNotFoundException ex) {
                Logger.getLogger(Util.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Util.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Util.class.getName()).log(Level.SEVERE, null, ex);
        }
        return respuesta;
    }

    /**
     * Accepts only names under java. or chess.vendo., arrays of such classes, and arrays of
     * primitives. For example, "[[Ljava.lang.String;" is stripped to "java.lang.String" and
     * accepted, and "[I" reduces to the one-letter code "I" and is accepted.
     */
    private static boolean esClaseSerializablePermitida(String nombre) {
        String base = nombre;
        boolean esArray = base.startsWith("[");
        while (base.startsWith("[")) {
            base = base.substring(1);
        }
        // An array of objects has the form "L<class>;" once the brackets are gone. Any other array
        // element must be a one-letter primitive code.
        if (esArray) {
            if (base.startsWith("L") && base.endsWith(";")) {
                base = base.substring(1, base.length() - 1);
            } else {
                return base.length() == 1;
            }
        }
        return base.startsWith("java.") || base.startsWith("chess.vendo.");
    }

    public static long diferenciaEntreFechas_retornaSegundos(Date fechaComparar, Date fechaActual){
        long diff = 0 ;
        System.out.println("Empresa String Fecha 1 = "+ fechaComparar +"\nEmpresa String fechaActual = "+ fechaActual +"\n");
        try {

            // The result is positive when fechaComparar is before fechaActual. toSeconds truncates
            // toward zero, so 90500 ms gives 90. A null date returns 0.
            long diffInMillies = fechaActual.getTime() - fechaComparar.getTime();
            diff = TimeUnit.MILLISECONDS.toSeconds(diffInMillies);

        } catch (Exception ex) {
            System.out.println("Se Produjo un Error!!!  "+ex.getMessage());
        }
        return diff;
    }

    public static long diferenciaEntreFechas_retornaMinutos(Date fechaComparar,Date fechaActual) {
        long minutes = 0;
        System.out.println("Empresa String Fecha 1 = "+ fechaComparar +"\nEmpresa String fechaActual = "+ fechaActual +"\n");
        try {

            long diffInMillies = fechaActual.getTime() - fechaComparar.getTime();
            long diff = TimeUnit.MILLISECONDS.toSeconds(diffInMillies);
            // Integer division truncates toward zero. For example, 90 s gives 1 minute and -90 s
            // gives -1.
            minutes = (diff / 60);

        } catch (Exception ex) {
            System.out.println("Se Produjo un Error!!!  "+ex.getMessage());
        }
        return minutes;
    }




    /**
     * The numbering is 1 = Sunday through 7 = Saturday, as in Calendar.DAY_OF_WEEK. Text that is
     * not a number, or a number outside 1..7, returns "".
     */
    public static String obtenerDia(String siguiente_gestion_dia_numero){
        try {
            int dia = Integer.parseInt(siguiente_gestion_dia_numero);
            switch (dia) {
                case 1:
                    return ctx.getString(R.string.domingo);
                case 2:
                    return ctx.getString(R.string.lunes);
                case 3:
                    return ctx.getString(R.string.martes);
                case 4:
                    return ctx.getString(R.string.miercoles);
                case 5:
                    return ctx.getString(R.string.jueves);
                case 6:
                    return ctx.getString(R.string.viernes);
                case 7:
                    return ctx.getString(R.string.sabado);
            }
        } catch (Exception e){
            return "";
        }
        return "";
    }

    /**
     * Uses the same 1 = Sunday through 7 = Saturday numbering as obtenerDia, with abbreviated
     * names. Bad input returns "".
     */
    public static String obtenerDiaAcortado(String siguiente_gestion_dia_numero){
        try {
            int dia = Integer.parseInt(siguiente_gestion_dia_numero);
            switch (dia) {
                case 1:
                    return ctx.getString(R.string.dom);
                case 2:
                    return ctx.getString(R.string.lun);
                case 3:
                    return ctx.getString(R.string.mart);
                case 4:
                    return ctx.getString(R.string.mier);
                case 5:
                    return ctx.getString(R.string.juev);
                case 6:
                    return ctx.getString(R.string.vier);
                case 7:
                    return ctx.getString(R.string.sab);
            }
        } catch (Exception e){
            return "";
        }
        return "";
    }

    /**
     * The month index is zero-based, as in Calendar.MONTH, so "0" gives the January string and
     * "11" the December one. A non-numeric value, an index outside 0..11 or a failing getString
     * gives "".
     */
    public static String obtenerMes(String mesnum){

        String mes="";

        try{

            switch (Integer.parseInt(mesnum)){
                case 0: mes = ctx.getString(R.string.enero);break;
                case 1: mes = ctx.getString(R.string.febrero);break;
                case 2: mes = ctx.getString(R.string.marzo);break;
                case 3: mes = ctx.getString(R.string.abril);break;
                case 4: mes = ctx.getString(R.string.mayo);break;
                case 5: mes = ctx.getString(R.string.junio);break;
                case 6: mes = ctx.getString(R.string.julio);break;
                case 7: mes = ctx.getString(R.string.agosto);break;
                case 8: mes = ctx.getString(R.string.setiembre);break;
                case 9: mes = ctx.getString(R.string.octubre);break;
                case 10: mes = ctx.getString(R.string.noviembre);break;
                case 11: mes = ctx.getString(R.string.diciembre);break;
            }
        }catch (Exception e){}

        return mes;
    }

    // Each argument holds two comma-separated "HH:mm" values: the first and the second range.
    public static boolean validarHoraJornada(String horaDesde, String horaHasta){

        boolean dentroHorario = false;
        SimpleDateFormat dateF = new SimpleDateFormat("HH:mm");
        Date date1;
        Date date;
        Date dateDesde;
        Date dateHasta;
        Date date1Desde;
        Date date1Hasta;

        try {

            // The current time is formatted to "HH:mm" and parsed back, so it keeps only hour and
            // minute on the same base date as the parsed range bounds. Only the time of day is
            // compared.
            date = new Date();
            String dDesde = dateF.format(date);
            String dHasta = dateF.format(date);
            String dActual = dateF.format(date);

            Date actualPre = dateF.parse(dDesde);
            dateF.parse(dHasta);
            dateF.parse(dActual);
            dateF.parse(dHasta);
            dateF.parse(dActual);

            // A value without a comma throws here, and the fixed 07:00–17:00 window below is used
            // instead.
            String partesDesde[] =horaDesde.split("\\,");
            String partesHasta[] =horaHasta.split("\\,");

            dDesde = partesDesde[0];
            String dDesde2 = partesDesde[1];
            dHasta = partesHasta[0];
            String dHasta2 = partesHasta[1];

            dateDesde = dateF.parse(dDesde);
            dateHasta = dateF.parse(dHasta);
            date1Desde = dateF.parse(dDesde2);
            date1Hasta = dateF.parse(dHasta2);

            // Both comparisons are strict, so a time exactly on a bound counts as outside the
            // range.
            if(actualPre.after(dateDesde) && actualPre.before(dateHasta)){
                dentroHorario =true;
            }else if(!dDesde2.equals("00:00") && actualPre.after(date1Desde) && actualPre.before(date1Hasta)){
                dentroHorario =true;
            }

        } catch (Exception e1) {
            // Any failure above, such as a null argument or a bad time, falls back to a fixed
            // 07:00–17:00 window.
            try {
                date1 = dateF.parse(dateF.format(new Date()));
                dateDesde = dateF.parse("07:00");
                dateHasta = dateF.parse("17:00");

                if(date1.after(dateDesde) && date1.before(dateHasta)){
                    dentroHorario =true;
                }

            } catch (Exception e) {
                try {
                    date1 = dateF.parse(dateF.format(new Date()));
                    dateDesde = dateF.parse("07:00");
                    dateHasta = dateF.parse("17:00");

                    if(date1.after(dateDesde) && date1.before(dateHasta)){
                        dentroHorario =true;
                    }

                } catch (Exception e2) {
                    dentroHorario = false;
                }
            }
        }

        return  dentroHorario;
    }

    public static int obtDiferenciaSegundosEntreFechas(String fechaFinal, String fechaAnterior){

        SimpleDateFormat dateF = new SimpleDateFormat( "dd/MM/yy HH:mm:ss" );
        Date fechaInicioD,fechaFinD;
        Long tiempo=Long.valueOf(0);
        int tiempoInt=0;
        try {

            // Dashes become slashes, so both separators are accepted. A null argument fails here
            // and the method returns 0.
            fechaFinal=fechaFinal.replaceAll("-", "/");
            fechaAnterior=fechaAnterior.replaceAll("-", "/");

            if(fechaFinal != null && fechaAnterior != null){
                if(fechaFinal.length()>7 && fechaAnterior.length()>7){
                    // The first seven characters ("dd/MM/y") must match, so both values fall on
                    // the same day. Otherwise the result is 0.
                    if(fechaFinal.substring(0,7).equals(fechaAnterior.substring(0,7))){
                        fechaInicioD = dateF.parse(fechaFinal);
                        fechaFinD = dateF.parse(fechaAnterior);

                        // Gives seconds. For example, "01/02/24 10:00:30" minus "01/02/24
                        // 10:00:00" is 30. A negative difference leaves the result at 0.
                        tiempo = ((fechaInicioD.getTime() - fechaFinD.getTime())/1000);

                        if(tiempo>=0){
                            tiempoInt = Integer.valueOf(tiempo.intValue());
                        }
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return tiempoInt;
    }

    /**
     * The same as the method above, but the format is "dd-MM-yyyy" with dashes.
     */
    public static int obtDiferenciaSegundosEntreFechas_ConGuion(String fechaFinal, String fechaAnterior){

        SimpleDateFormat dateF = new SimpleDateFormat( "dd-MM-yyyy HH:mm:ss" );
        Date fechaInicioD,fechaFinD;
        Long tiempo=Long.valueOf(0);
        int tiempoInt=0;
        try {
            if(fechaFinal != null && fechaAnterior != null){
                if(fechaFinal.length()>7 && fechaAnterior.length()>7){
                    if(fechaFinal.substring(0,7).equals(fechaAnterior.substring(0,7))){
                        fechaInicioD = dateF.parse(fechaFinal);
                        fechaFinD = dateF.parse(fechaAnterior);

                        tiempo = ((fechaInicioD.getTime() - fechaFinD.getTime())/1000);

                        if(tiempo>=0){
                            tiempoInt = Integer.valueOf(tiempo.intValue());
                        }
                    }else {
                        // Values whose first seven characters ("dd-MM-y") differ give a fixed 40
                        // instead of a computed difference.
                        return 40;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return tiempoInt;
    }

    public static boolean esDomingo(){

        boolean esDomingo=false;

        try {

            Calendar calendar = Calendar.getInstance();

            int pagoDiaSemana = calendar.get(Calendar.DAY_OF_WEEK);

            // Calendar.SUNDAY is 1.
            if(pagoDiaSemana == 1){
                esDomingo = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return esDomingo;
    }



    public static boolean isMismoDia(String fechaFinal, String fechaAnterior){

        // DateFormat.parse reads from the start of the string and ignores trailing text, so a time
        // after the date plays no part.
        SimpleDateFormat dateF = new SimpleDateFormat( "dd/MM/yy" );
        Date fechaInicioD,fechaFinD;
        boolean esIgual=false;
        try {

            fechaFinal=fechaFinal.replaceAll("-", "/");
            fechaAnterior=fechaAnterior.replaceAll("-", "/");



            fechaInicioD = dateF.parse(fechaFinal);
            fechaFinD = dateF.parse(fechaAnterior);

            if(fechaInicioD.equals(fechaFinD)){
                esIgual = true;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return esIgual;
    }

    public static String recuperarFechaFormatoYYYYMMDD(Calendar c){

        String formato="";
        try{

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // A null calendar throws here, and the method returns "".
            formato = df.format(c.getTime());

        }catch (Exception e){

        }

        return formato;
    }



    public static String obtenerImei(Context c){
        String imei="";
        // A null context falls back to the static ctx. If both are null, the result is "".
        if(c==null){
            if(ctx != null){
                c=ctx;
            }else {
                return "";
            }
        }

        try {
            String estado="NO";

            estado = cargarPreferencia("KEY_MD_IS_SIMULO_COD_APP", "NO", c);

            // Any value other than "NO" returns the stored COD_IMEI as it is, even when it is
            // empty.
            if(!estado.equals("NO")){

                imei = cargarPreferencia("COD_IMEI", "", c);

                Log.d(TAG, "obtenerImei "+imei);

                return imei;

            }else {
                String isSimulo = cargarPreferencia("COD_IMEI", "", c);


                // A stored COD_IMEI takes precedence over the device ANDROID_ID.
                if(!isSimulo.isEmpty()){
                    imei=isSimulo;
                }else {
                    imei = Settings.Secure.getString(c.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
                }

                Log.d(TAG, "obtenerImei "+imei);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return imei;
    }

    public static String obtenerImeiOriginal(Context c){
        if(c==null){
            if(ctx != null){
                c=ctx;
            }else {
                return "";
            }
        }
        try {
            return Settings.Secure.getString(c.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static String recuperarFechaHora(Date fecha){

        SimpleDateFormat dateF = new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss" );

        return dateF.format(fecha);
    }

    public static String redondear2dec_float_a_string(float valor){
        String valorFormateado="0";
        try {
            // The pattern "0.00" always keeps a leading zero. DecimalFormat rounds half-even, so
            // 0.125f gives "0.12".
            DecimalFormat df = new DecimalFormat("0.00");

            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            // Fixing '.' as the separator keeps the output independent of the device locale.
            dfs.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(dfs);

            valorFormateado=df.format(valor).toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return valorFormateado;
    }

    public static String redondear2dec_double_a_string(double valor){
        String valorFormateado="0";
        try {
            // With "#.00" the leading zero is dropped, so 0.5 gives ".50" and 0 gives ".00".
            DecimalFormat df = new DecimalFormat("#.00");

            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(dfs);

            valorFormateado=df.format(valor).toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return valorFormateado;
    }

    public static double redondear2Decimalesforzado(double valor){
        double nuevoValor=0;

        try {

            DecimalFormat df = new DecimalFormat("0.00");

            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(dfs);


            String valorFormateado=df.format(valor);
            // The separator is forced to '.' above so that Double.valueOf can parse this string
            // back.
            nuevoValor = Double.valueOf(valorFormateado);

        }catch (Exception e){
            e.printStackTrace();
        }

        return nuevoValor;
    }


    public static String doubleFormatter(double number) {

        // This changes the JVM default locale for every later locale-dependent call, not just this
        // formatter. The formatter is created afterwards, so it uses '.' as the separator.
        Locale.setDefault(new Locale("en"));
        DecimalFormat format = new DecimalFormat("#0.00");

        return format.format(number);
    }

    /**
     * Prints the order ticket on a Bluetooth printer in the background and returns at once, so
     * nothing is printed yet when this method returns. A non-null adapter or printer replaces the
     * shared static one; a null argument reuses the previous one. A tipoimpresion of 2 prints each
     * line's gross amount with taxes included and leaves out the tax breakdown.
     */
    public static void  ImprimirTicket(HsBluetoothPrintDriver mBLUETOOTH_PRINTER, final Cabecera cabeceraSel, final String PRINTER_MACADDRESS, final Activity actividad, BluetoothAdapter mbluetooth_adapter, final DatabaseManager manager, final Cliente cliente, final List<LineaPedido> listaLineasPedido, final int tipoimpresion) {

        if(mbluetooth_adapter != null){
            bluetooth_adapter = mbluetooth_adapter;
        }
        if(mBLUETOOTH_PRINTER != null){
            BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
        }

        class Task_imprimeTicket_rongta extends AsyncTask<String, Void, Integer> {
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();
            String sbAuxCambio="";
            BluetoothDevice device;
            int retOk =1, pos_y =-10, interlineado = 30, tipo_impresion;
            Empresa empresaDao;
            boolean isAgrupaPrecio;
            ClienteAlias cliAl;
            List<AgrupaPrecio> listaAgrupaPrecio = new ArrayList<>();
            double linBrutoA =0.0, linBrutoB=0.0, neto=0.0, iva=0.0, bonif=0.0,  iinterno= 0.0, per3337= 0.0, per212= 0.0, per5329= 0.0, perIibb=0.0, otrosimp=0.0;
            double totbruto_factA=0.0, totbruto_factB=0.0, preciobruto=0.0, tot_imp_agru_precios=0.0;
            double precioUnit=0.0;


            public Task_imprimeTicket_rongta(int tipoimpresion) {
                this.tipo_impresion  = tipoimpresion;
            }
            @Override
            protected void onPreExecute() {
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
                pdialog.setIcon(R.drawable.ic_launcher);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            }

            @Override
            protected Integer doInBackground(String... params) {

                try {
                     device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);
                     byte tipoFuente = 0;

                    if (bluetooth_adapter==null) {
                        return -1;
                    }
                    // Connects only when there is no link yet, and waits 2 s before sending the
                    // first commands.
                    if (BLUETOOTH_PRINTER.IsNoConnection()) {
                        BLUETOOTH_PRINTER.connect(device);
                        Thread.sleep(2000);
                    }

                    // Begin is sent before any other printer command.
                    BLUETOOTH_PRINTER.Begin();

                    // comandos ESC crudos de configuracion de la impresora
                    byte[] sellos = {27,57,1};
                    BLUETOOTH_PRINTER.BT_Write(sellos,3);

                    byte[] params4 = {(byte) 27,(byte)82,(byte)12};
                    BLUETOOTH_PRINTER.BT_Write(params4,3);


                    empresaDao = manager.obtenerEmpresa();
                    isAgrupaPrecio = empresaDao.isImpagrprecio();
                    ParamprintDao paramprint = manager.obtenerParamPrint();
                    // Company cem "600" switches to the non-invoice layout. It prints a "not valid
                    // as invoice" notice and a column header, shows per-unit gross amounts, and
                    // leaves out the tax breakdown.
                    boolean isEnc_ClienteMostrar = (empresaDao.getCem().equals("600"));
                    String STR_CUIT = "CUIT :";
                    // The tax-id label depends on the country code: "10" gives RFC, "4" gives RUT,
                    // "2" gives RUC, anything else keeps CUIT.
                    if (empresaDao.getPai().equals("10")) {
                        STR_CUIT= "RFC :";
                    } else  if (empresaDao.getPai().equals("4")) {
                        STR_CUIT= "RUT :";
                    }

                    String STR_FOOTER = actividad.getString(R.string.piepaginaimpresion), STR_FACTURA = actividad.getString(R.string.order_forma_pago_cuenta_corriente);
                    TiposDeDocumentos tipoDoc=null;
                    // If the lookup throws, tipoDoc stays null and the error only goes to the
                    // stack trace.
                    try {
                        tipoDoc = manager.obtenerTipoDoc(cabeceraSel.getComprobante().getDoc());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(empresaDao.getPai().equals("2")){
                        STR_CUIT= "RUC :";
                        STR_FACTURA ="REPRESENTACION IMPRESA DE  "+tipoDoc.getDsc()+" ELECTRONICA";
                        sb = new StringBuilder();
                        sb.append("Recuerde: puede descargar sus \r\n");
                        sb.append("comprobantes y disponer de \r\n");
                        sb.append("estadisticas de sus compras en:\r\n");
                        sb.append("peru.tienda-clientes.example.\r\n");
                        sb.toString();
                        STR_FACTURA = "Crédito";
                    }

                    // The logo prints only when mib holds text other than the logo_nextbyn
                    // placeholder. The image bytes are sent only when paramprint enables the
                    // company header.
                    if (empresaDao.getMib() != null) {
                        if (!empresaDao.getMib().equals("")) {
                            if (! empresaDao.getMib().trim().equals(ctx.getString(R.string.logo_nextbyn))) {

                                try {

                                    BLUETOOTH_PRINTER.CR();
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // Decode at the stored pixel size without density scaling or
                                    // dithering, so the printed size depends only on the resize
                                    // below.
                                    options.inScaled = false;
                                    options.inDither = false;
                                    byte[] decodedString = Base64.decode(empresaDao.getMib(), Base64.DEFAULT);
                                    // If decoding fails, bitmap is null and only a log entry is
                                    // written. The line feeds after the block are still sent.
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                                    if (bitmap != null) {
                                        Bitmap bitmapx = Util.resizeImage(bitmap, 180, 120);
                                        byte[] command = UtilPrint.decodeBitmap(bitmapx);
                                        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);

                                        if (paramprint == null || paramprint.isEnc_distri()){
                                            BLUETOOTH_PRINTER.BT_Write(command);
                                        }

                                    } else {
                                        Log.e("Print Photo error", "the file isn't exists");
                                    }
                                } catch (Exception e) {
                                }
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }
                        }
                    }

                    tipoFuente = 0;
                    BLUETOOTH_PRINTER.SetAlignMode((byte)1);//centrar
                    BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                    tipoFuente = 0x10;//ancho
                    BLUETOOTH_PRINTER.SetFontEnlarge(tipoFuente);
                    BLUETOOTH_PRINTER.SetBold((byte) 1);

                    if (paramprint == null || paramprint.isEnc_distri()){
                        //nombre de empresa
                        String razonSocial = paramprint != null && paramprint.getEmp_razon_social() != null ? paramprint.getEmp_razon_social():empresaDao.getEmp().trim();
                        BLUETOOTH_PRINTER.BT_Write(razonSocial.toUpperCase());
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.SetBold((byte) 1);
                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                        tipoFuente = 0;//ancho
                        BLUETOOTH_PRINTER.SetFontEnlarge(tipoFuente);

                        if (paramprint != null && paramprint.getEmp_telefono() != null && !paramprint.getEmp_telefono().isEmpty()) {
                            BLUETOOTH_PRINTER.BT_Write( "TEL: "+paramprint.getEmp_telefono().toUpperCase());
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        }

                        if (paramprint != null && paramprint.getEmp_direccion() != null && !paramprint.getEmp_direccion().isEmpty()) {
                            BLUETOOTH_PRINTER.BT_Write(paramprint.getEmp_direccion().toUpperCase());
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        }


                        BLUETOOTH_PRINTER.LF();


                        if (paramprint != null && paramprint.getEmp_cuit() != null && !paramprint.getEmp_cuit().isEmpty()) {
                            BLUETOOTH_PRINTER.BT_Write(STR_CUIT+paramprint.getEmp_cuit().toUpperCase());
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        }

                        BLUETOOTH_PRINTER.LF();

                        try {
                            // The seller comes from the serialized "vendedor" preference. Any
                            // failure here only skips or cuts short the seller line.
                            VendedorVO vendedorVO = (VendedorVO) cargarPreferenciaObjetoSerializado("vendedor", actividad,VendedorVO.class);

                            BLUETOOTH_PRINTER.SetBold((byte) 1);
                            BLUETOOTH_PRINTER.BT_Write("VENDEDOR: ");
                            BLUETOOTH_PRINTER.SetBold((byte) 0);
                            BLUETOOTH_PRINTER.BT_Write(" #"+vendedorVO.getIdvendedor()+" "+vendedorVO.getNombre().toUpperCase());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    Cliente c = null;
                    // The client is found by internal id when the header has no client code,
                    // otherwise by that code.
                    if(cabeceraSel.getCli()==null){
                        c = manager.obtenerClientexId((cabeceraSel.getClienteInterno()));
                    }else{
                        c = manager.obtenerClientexCli((cabeceraSel.getCli()));
                    }
                    //bloque encabezado datos cliente
                    if(paramprint == null || paramprint.isEnc_cliente()) {

                        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                        BLUETOOTH_PRINTER.SetBold((byte) 0);

                        // Without a client, the ticket stops here after the header lines and the
                        // task returns -1. Totals, lines and legend are never printed.
                        if (c == null) return -1;//no continúa el siguiente for

                        BLUETOOTH_PRINTER.SetBold((byte) 1);
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.BT_Write("------------------------------------------------\r\n");
                        BLUETOOTH_PRINTER.SetBold((byte) 1);

                        boolean permiteModifAlias = empresaDao.isPermiteModificarAlias();
                        // The alias name replaces the client name only when the company allows
                        // alias edits and the header has an alias id other than "0". Otherwise
                        // "#code name" is printed.
                        if (permiteModifAlias && cabeceraSel.getIdclientealias() != null && (!cabeceraSel.getIdclientealias().equals("0"))) {
                            cliAl = manager.obtenerClientesAliasxId(cabeceraSel.getIdclientealias());
                            if (cliAl != null && cliAl.getNombreCompleto() != null) {
                                BLUETOOTH_PRINTER.BT_Write(cliAl.getNombreCompleto());
                            } else {
                                BLUETOOTH_PRINTER.BT_Write("#" + c.getCli() + "  " + c.getNom());
                            }
                        } else {
                            BLUETOOTH_PRINTER.BT_Write("#" + c.getCli() + "  " + c.getNom());
                        }

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.SetBold((byte) 0);

                        // The alias tax id wins under the same alias conditions. Country code "2"
                        // uses the "RUC / DNI:" label.
                        if (cliAl != null && empresaDao.isPermiteModificarAlias() && cabeceraSel.getIdclientealias() != null
                                && !cabeceraSel.getIdclientealias().equals("0") && (cliAl.getNroCUIT() != null && !cliAl.getNroCUIT().equals("")) ) {
                            if (empresaDao.getPai().equals("2")) {
                                BLUETOOTH_PRINTER.BT_Write("RUC / DNI: " + cliAl.getNroCUIT().toUpperCase());
                            }else{
                                BLUETOOTH_PRINTER.BT_Write(STR_CUIT+cliAl.getNroCUIT().toUpperCase());
                            }
                        } else if (c != null && c.getNum() != null && !c.getNum().isEmpty()) {
                            if (empresaDao.getPai().equals("2")) {
                                BLUETOOTH_PRINTER.BT_Write("RUC / DNI: " + c.getNum().toUpperCase());
                            }else {
                                BLUETOOTH_PRINTER.BT_Write(STR_CUIT+c.getNum().toUpperCase());
                            }
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        }

                        String altura="", altu="";
                        // The literal text "null" is treated as absent for these stored fields.
                        if (c != null && c.getDepto() != null && !c.getDepto().equals("null") ) {
                            altu = c.getDepto().toUpperCase();
                        }
                        if (c != null && c.getAltura() != null) {
                            altura = c.getAltura().toUpperCase();
                        }
                        if (c.getCalle() != null && (!c.getCalle().equals("")) && !c.getCalle().equals("null")) {
                            BLUETOOTH_PRINTER.BT_Write(c.getCalle().toUpperCase() + " " +altura+ " "+ altu.toUpperCase());
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        }

                        if (cliAl != null && empresaDao.isPermiteModificarAlias() && cabeceraSel.getIdclientealias() != null
                                && !cabeceraSel.getIdclientealias().equals("0") && (cliAl.getTipoIVA() != null && !cliAl.getTipoIVA().equals(""))) {
                            // Only the IVA codes NC, RI, CF, MT and EX print a label. Any other
                            // code prints nothing.
                            if(cliAl.getTipoIVA().equals("NC")){
                                BLUETOOTH_PRINTER.BT_Write("No Categorizado");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(cliAl.getTipoIVA().equals("RI")){
                                BLUETOOTH_PRINTER.BT_Write("Resp. Inscripto");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(cliAl.getTipoIVA().equals("CF")){
                                BLUETOOTH_PRINTER.BT_Write("Consumidor Final");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(cliAl.getTipoIVA().equals("MT")){
                                BLUETOOTH_PRINTER.BT_Write("Resp. Monotributo");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(cliAl.getTipoIVA().equals("EX")){
                                BLUETOOTH_PRINTER.BT_Write("Exento");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }
                        } else{
                            if(c.getIva().equals("NC")){
                                BLUETOOTH_PRINTER.BT_Write("No Categorizado");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(c.getIva().equals("RI")){
                                BLUETOOTH_PRINTER.BT_Write("Resp. Inscripto");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(c.getIva().equals("CF")){
                                BLUETOOTH_PRINTER.BT_Write("Consumidor Final");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(c.getIva().equals("MT")){
                                BLUETOOTH_PRINTER.BT_Write("Resp. Monotributo");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if(c.getIva().equals("EX")){
                                BLUETOOTH_PRINTER.BT_Write("Exento");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }
                        }

                        // Payment code 2 prints the cash label. Every other code prints
                        // STR_FACTURA.
                        if (cabeceraSel.getPgo() == CONTADO) {
                            BLUETOOTH_PRINTER.BT_Write(actividad.getString(R.string.order_forma_pago_contado));
                        } else {
                            BLUETOOTH_PRINTER.BT_Write(STR_FACTURA);
                        }


                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                    }

                    try {
                        if(isEnc_ClienteMostrar) {
                            BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                            BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                            BLUETOOTH_PRINTER.BT_Write("COMPROBANTE NO VALIDO COMO FACTURA");
                            BLUETOOTH_PRINTER.BT_Write(" ");
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        }else {
                            StringBuilder sb2 = new StringBuilder();
                            String prefijo = (cabeceraSel.getLetra() != null && !(cabeceraSel.getLetra().equals("null"))) ? cabeceraSel.getLetra() : "";
                            sb2.append(prefijo);
                            sb2.append(" ");
                            // The series is padded to 4 digits and the number to 8. For example,
                            // "3" becomes "0003" and "125" becomes "00000125". Non-numeric text
                            // throws and skips the whole number-and-date block.
                            prefijo = (cabeceraSel.getSerie() != null && !(cabeceraSel.getSerie().equals("null"))) ? String.format("%04d", Integer.valueOf(cabeceraSel.getSerie())) : "";
                            sb2.append(prefijo);
                            sb2.append(" ");
                            prefijo = (cabeceraSel.getNumero() != null && !(cabeceraSel.getNumero().equals("null"))) ? String.format("%08d", Integer.valueOf(cabeceraSel.getNumero())) : "";
                            sb2.append(prefijo);
                            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                            BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                            String sFecha = "";
                            try {
                                // Takes the first 10 characters and turns yyyy-mm-dd into
                                // dd/mm/yyyy. A shorter date throws and leaves sFecha empty.
                                sFecha = cabeceraSel.getFechaEntrega().substring(0,10);
                                if (! sFecha.contains("/")) {//si la fecha consultada esta en formato yyyy-mm-dd la parseo a dd/mm/yyyy
                                    sFecha = formatearFechaddmmyyyy(convertFechaConGuionToDate(sFecha));
                                }
                                // Unless the company mode is "PV", a non-empty saved date replaces
                                // the delivery date as stored.
                                if (! empresaDao.getMmv().equals("PV") && cabeceraSel.getFechaGuardado() != null && !cabeceraSel.getFechaGuardado().equals("") ) {
                                    sFecha = cabeceraSel.getFechaGuardado();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Status 0 is a draft: it prints "Ticket borrador" instead of document
                            // number and date.
                            if (cabeceraSel.getStatus() == 0) {
                                BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                                BLUETOOTH_PRINTER.BT_Write("Ticket borrador");
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            } else {
                                StringBuilder sb4 = new StringBuilder();

                                String prefi = (cabeceraSel.getLetra() != null && ! (cabeceraSel.getLetra().equals("null"))) ? cabeceraSel.getLetra() : "";
                                sb4.append(prefi);
                                sb4.append(" ");

                                prefi = (cabeceraSel.getSerie() != null && ! (cabeceraSel.getSerie().equals("null"))) ? String.format("%04d", Integer.valueOf(cabeceraSel.getSerie())) : "";
                                sb4.append(prefi);
                                sb4.append(" ");
                                // Without a document number, the order number is printed instead.
                                prefi = (cabeceraSel.getNumero() != null && ! (cabeceraSel.getNumero().equals("null"))) ?  String.format("%08d", Integer.valueOf(cabeceraSel.getNumero())) : String.valueOf(cabeceraSel.getNroped());
                                sb4.append(prefi);
                                // With neither the print parameter nor the document type asking
                                // for tax detail, only "T: " plus the order number padded to 8
                                // digits is printed. For example, 42 prints "T: 00000042", and 0
                                // prints "T: " alone.
                                if ((paramprint == null || !paramprint.isVer_impositivo()) && (tipoDoc.getImpositivo() == null || tipoDoc.getImpositivo().equals(""))) {
                                    BLUETOOTH_PRINTER.SetAlignMode((byte)2);
                                    String comprobant = "";
                                    String s  = cabeceraSel.getNroped()!=0? String.format("%08d", cabeceraSel.getNroped()):"";
                                    comprobant += "T: "  + s;
                                    BLUETOOTH_PRINTER.BT_Write(formateadorZebra2Columnas(comprobant,"","") );
                                    BLUETOOTH_PRINTER.LF();
                                    BLUETOOTH_PRINTER.CR();
                                    BLUETOOTH_PRINTER.BT_Write(sFecha);
                                    BLUETOOTH_PRINTER.LF();
                                    BLUETOOTH_PRINTER.CR();
                                } else {
                                    BLUETOOTH_PRINTER.BT_Write(formateadorZebra2Columnas(cabeceraSel.getComprobante().getDsc() + sb4.toString(),"","") );
                                    BLUETOOTH_PRINTER.LF();
                                    BLUETOOTH_PRINTER.CR();
                                    BLUETOOTH_PRINTER.BT_Write(sFecha);
                                    BLUETOOTH_PRINTER.LF();
                                    BLUETOOTH_PRINTER.CR();
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();

                    BLUETOOTH_PRINTER.SetAlignMode((byte)0);
                    BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                    BLUETOOTH_PRINTER.SetBold((byte) 1);
                    BLUETOOTH_PRINTER.BT_Write("------------------------------------------------\r\n");
                    BLUETOOTH_PRINTER.BT_Write("DETALLE: ");
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.SetBold((byte) 0);


                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.SetAlignMode((byte)0);

                    // The column header is printed only in the non-invoice layout.
                    if(isEnc_ClienteMostrar) {
                        BLUETOOTH_PRINTER.BT_Write("       CANT      UNITARIO         TOTAL LINEA");
                    }
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.BT_Write(" ");
                    BLUETOOTH_PRINTER.LF();

                    double totneto = 0.0;
                    double ivatotal = 0.0;
                    double perin = 0;
                    double perc212 = 0;
                    double otrosimpuesto= 0.0;
                    double perc3337 = 0.0;
                    double perc5329 = 0.0;
                    int cantidadArt = 0;
                    int resto= 0;
                    int cantidadBulto= 0;
                    String bonificacion = "";
                    double bonificacionunit = 0;

                    double iibbtotal = 0;
                    try {
                        // IIBB is calculated once for the whole order. If it fails, it stays 0 in
                        // TOTAL.
                        CalculosTotales ctotales = new CalculosTotales(listaLineasPedido, manager, cliente, cabeceraSel);
                        iibbtotal = ctotales.calcularIIBBTotal();
                    }catch (Exception e){
                         e.printStackTrace();
                    }
                    // Preference IS_PRIORIZA_ESPACIOS set to "SI" adds an extra blank line after
                    // each item.
                    boolean IS_PRIORIZA_ESPACIOS = cargarPreferencia("IS_PRIORIZA_ESPACIOS", "NO", actividad.getApplication()).equals("SI") ;

                    // Per-line amounts are reset at the start of each pass so a skipped or failed
                    // line does not carry the previous line's values.
                    for (LineaPedido linea : listaLineasPedido) {
                        precioUnit=0.0;
                        bonif=0.0;
                        bonificacionunit=0.0;
                        iva=0.0;
                        iinterno=0.0;
                        per212=0.0;
                        per3337=0.0;
                        per5329 = 0.0;
                        neto=0.0;
                        tot_imp_agru_precios = 0;
                        try {
                            OperacionesHabilitadas opHab = null;
                            opHab = manager.obtenerOperacionesHabilitadasxLetra(linea.getTipoOperacion());

                            // Exchange operations ("X") are priced at zero. This happens when the
                            // enabled-operation record says so, or when the seller applies
                            // exchanges and the line type is "X". The zero is also written back
                            // into the caller's line.
                            if (opHab != null && opHab.getOpe().equals("X") ){
                                precioUnit = 0.0;
                                linea.setPrecioProducto(0.0);
                            }else if (linea.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios() && linea.getTipoOperacion().equals("X") ){
                                precioUnit = 0.0;
                                linea.setPrecioProducto(0.0);
                            }else { //es una operacion normal
                                // A non-zero stored line price wins. Otherwise the client's price
                                // list supplies it and is stored on the line. With no client the
                                // price stays 0.0.
                                if(cliente !=null && linea.getPrecioProducto()!= 0){
                                    precioUnit = linea.getPrecioProducto();
                                }else if (cliente !=null){
                                    ListaPrecio lista = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), linea.getCodigo());
                                    if(lista !=null){
                                        precioUnit= lista.getPre();
                                        linea.setPrecioProducto(precioUnit);
                                    }

                                }
                            }

                            Articulo article = manager.obtenerArticuloxId(linea.getCodigo());
                            // An unknown article prints a notice and adds nothing to the totals or
                            // the item count.
                            if (article == null){
                                sb= new StringBuilder();
                                sb.append("Artículo #"+linea.getCodigo()+" no encontrado ");
                                sb.append("\r\n");
                                BLUETOOTH_PRINTER.BT_Write(sb.toString());
                                BLUETOOTH_PRINTER.LF();
                                continue;
                            }

                            ListaPrecio articlePrice = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), article.getCod());
                            cantidadArt =  linea.getCantidad();
                            resto =  linea.getResto();
                            bonificacion = linea.getBonificacion();
                            // A discount that fails to parse is printed as "0". The numeric value
                            // keeps the 0 from the reset.
                            if (bonificacion != null && !linea.getBonificacion().equals("null")) {
                                try{
                                bonificacionunit = Double.parseDouble(linea.getBonificacion());
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                    bonificacion = "0";
                                }
                            }else{
                                bonificacion = "0";
                                bonificacionunit = 0;
                            }

                            double preciounit_real = 0;
                            CalculosTotales cTOtals = null;
                            // Amounts and totals are computed only when the article has an entry
                            // in the client's price list. Otherwise cTOtals stays null, which
                            // selects the plain quantity format below.
                            if (articlePrice != null) {

                                cTOtals = new CalculosTotales(article, precioUnit, linea, manager, String.valueOf(cantidadArt), String.valueOf(resto), bonificacion, cliente, cabeceraSel);
                                // mismos calculos pero sin bonificacion
                                CalculosTotales cTOtalsAux = new CalculosTotales(article, precioUnit, linea, manager, String.valueOf(cantidadArt), String.valueOf(resto), "0", cliente, cabeceraSel);

                                neto= cTOtalsAux.calcularNetoTotal();
                                per212 = cTOtalsAux.calcularPerc212Total();
                                per3337 = cTOtalsAux.calcularPerc3337Total();
                                per5329 = cTOtalsAux.calcularPer5329();
                                iinterno = cTOtalsAux.calcularImpIntTotal();
                                iva= cTOtalsAux.calcularIVAInscTotal();
                                otrosimp = cTOtalsAux.calcularOtrosImpuestosUnitario(linea);
                                bonif= cTOtalsAux.calcularBonificacionTotal();

                                totbruto_factA = (neto+iva)+iinterno+perIibb+per212+per5329+per3337+otrosimp;
                                totbruto_factB = neto+iva+iinterno+perIibb+per212+per5329+per3337+otrosimp;

                                neto = cTOtals.calcularNetoTotal();
                                per212 = cTOtals.calcularPerc212Total();
                                per3337 = cTOtals.calcularPerc3337Total();
                                per5329 = cTOtals.calcularPer5329();
                                iinterno = cTOtals.calcularImpIntTotal();
                                iva= cTOtals.calcularIVAInscTotal();
                                otrosimp = cTOtals.calcularOtrosImpuestosUnitario(linea);
                                bonif= cTOtals.calcularBonificacionTotal();

                                // For any country code but "10", the line gross is net plus
                                // internal tax, and the grouped-price extras are 212, 3337 and
                                // IVA. For "10" the line gross is net only, internal tax moves
                                // into the extras, and IVA is carried in the unit price.
                                if(!empresaDao.getPai().equals("10")){
                                    linBrutoA = neto+iinterno;
                                    tot_imp_agru_precios = per212+per3337+iva;
                                }else{
                                    linBrutoA = neto;

                                    // One-unit calculation (0 bultos, resto 1) used to get the
                                    // per-unit price with IVA for country code "10". The result is
                                    // rounded to 2 decimals.
                                    CalculosTotales cTOtalsAux2 = new CalculosTotales(article, precioUnit, linea, manager, String.valueOf(0), String.valueOf(1), bonificacion, c, cabeceraSel);
                                    redondear2Decimales(precioUnit - cTOtalsAux2.calcularBonificacionTotal());

                                    double totNeto = cTOtalsAux2.calcularNetoTotal3decimales();
                                    preciounit_real = redondear2Decimales(cTOtalsAux2.calcularIVAInscTotal() + totNeto);

                                    tot_imp_agru_precios= per212 + per3337 + iinterno;
                                }

                                // The line gross with taxes includes IVA, internal tax and the 212
                                // and 3337 perceptions plus other taxes, but not the 5329
                                // perception.
                                linBrutoB = neto+iva+iinterno+perIibb+per212+per3337+otrosimp;
                                otrosimpuesto += otrosimp;
                                // The net total is rounded to 2 decimals on every addition. The
                                // other totals add up unrounded and are rounded only when printed.
                                totneto = redondear2Decimales(totneto + neto);
                                ivatotal+= iva;
                                perin+= iinterno;
                                perc212 += per212;
                                perc3337 += per3337;
                                perc5329 += per5329;

                            }

                            try {
                                sb = new StringBuilder();
                                // Item counter for printed lines only. A line reads like "#3 #code
                                // description".
                                sb.append(new StringBuilder().append("#").append(++cantidadBulto).toString());
                                sb.append(" ");
                                sb.append("#");
                                sb.append(linea.getCodigo());
                                sb.append(" ");
                                // Pads on the left to 22 characters. Longer descriptions are not
                                // cut.
                                sb.append(fixedLengthString(article.getDes(), 22));
                                if(article.isPesable()) sb.append(" x").append("klg.");

                                sbAuxCambio = "";

                                // The item header of an exchange line is kept so it can be printed
                                // again before the negative detail.
                                if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("X")  ) {
                                    sbAuxCambio = sb.toString();
                                }

                                BLUETOOTH_PRINTER.BT_Write(sb.toString());
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();

                                if (article.isCombo()) {
                                    List<Combo> comboList = manager.obtenerArticulosComboPorIdCombo(article.getCod());
                                    if (comboList != null && comboList.size() >0) {
                                        sb = new StringBuilder();
                                        sb.append("Art. Combo:");
                                        BLUETOOTH_PRINTER.BT_Write(sb.toString());
                                        BLUETOOTH_PRINTER.LF();
                                        BLUETOOTH_PRINTER.CR();
                                    }

                                    for (Combo combo: comboList){

                                        Articulo artCombo = manager.obtenerArticuloxId(combo.getCodart());

                                        sb = new StringBuilder();
                                        sb.append(" ");

                                        if (!empresaDao.getPai().equals("10")) {
                                            // Combo quantity is shown as cant.resto with resto
                                            // padded to two digits. For example, 3 and 5 gives
                                            // "3.05", 3 and 12 gives "3.12". Country code "10"
                                            // shows units instead.
                                            if (combo.getResto() < 10) {//resto de un digito con cero a la izquierda
                                                sb.append(combo.getCant() + ".").append(0).append(combo.getResto() + "").append(" ");
                                            } else {
                                                sb.append(combo.getCant() + ".").append(combo.getResto() + "").append(" ");
                                            }
                                        } else if (artCombo != null) {
                                            try {
                                                sb.append(String.valueOf(Util.convertirAUnidades(combo.getCant(), combo.getResto(), artCombo.getRes()))).append(" ");
                                            }catch(NumberFormatException e){
                                                e.printStackTrace();
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                        sb.append(fixedLengthStringright(artCombo.getDes(), 22));
                                        if(article.isPesable()) sb.append(" x").append("klg.");
                                        BLUETOOTH_PRINTER.BT_Write(sb.toString());
                                        BLUETOOTH_PRINTER.LF();
                                        BLUETOOTH_PRINTER.CR();

                                    }
                                }

                                int resX = 0;
                                sb = new StringBuilder();
                                if (empresaDao.getPai().equals("10")) {
                                    // Quantity in units for country code "10" is cantidad ×
                                    // article res + resto. For example, 2 × 12 + 3 = 27.
                                    resX = linea.getCantidad() * article.getRes() + linea.getResto() ;
                                    sb.append(TEXTOCANTIDADIMPRESION);
                                    sb.append(fixedLengthStringright(String.valueOf(resX), 11));
                                    sb.append(" ");
                                } else if ((empresaDao.getMmv().equals("FR") || empresaDao.getMmv().equals("VD")) && article.isPesable()) {
                                    sb.append(TEXTOCANTIDADIMPRESION + linea.getCantidad() + " Blt.");
                                    String pesoFormateado = String.valueOf(linea.getPeso()) + "  KG";
                                    pesoFormateado = fixedLengthString(pesoFormateado, 15);
                                    sb.append(pesoFormateado.trim());
                                    sb.append(" ");
                                } else if (article.isPesable() || cTOtals == null) {
                                    sb.append(TEXTOCANTIDADIMPRESION);
                                    String cantidadFormateada = fixedLengthString(redondear2dec_double_a_string(linea.getCantidad()), 11);
                                    sb.append(cantidadFormateada.trim());
                                    sb.append(" ");
                                } else {
                                    sb.append(TEXTOCANTIDADIMPRESION);
                                    String cantidadFormateada = fixedLengthString(cTOtals.calcularBultosTotalFormato(), 11);
                                    sb.append(cantidadFormateada.trim());
                                    sb.append(" ");
                                }

                                if(isEnc_ClienteMostrar) {
                                    // Per-unit gross divides by the line quantity. A quantity of 0
                                    // gives an infinite or NaN value in double arithmetic, not an
                                    // exception.
                                    sb.append(fixedLengthString(redondear( manager ,linBrutoB/linea.getCantidad()), 12));
                                }else{
                                    if (empresaDao.getPai().equals("10")){
                                        sb.append("XUni:$");
                                        String precioFormateado = fixedLengthStringright(String.valueOf(preciounit_real), 22);
                                        sb.append(precioFormateado.trim());
                                        sb.append("    ");
                                    } else if (tipo_impresion ==2 ) {
                                        sb.append("Bruto:$");
                                        String auxPrecio2 =  redondear( manager ,linBrutoB);
                                        String precioFormateado = fixedLengthString(auxPrecio2, 22);
                                        sb.append(precioFormateado.trim());
                                        sb.append(" ");
                                    } else {
                                        sb.append("Bruto:$");
                                        String auxPrecio = redondear( manager ,neto);
                                        auxPrecio = fixedLengthString(auxPrecio, 22);
                                        sb.append(auxPrecio.trim());
                                        sb.append(" ");
                                    }
                                    if (bonificacion != null && !bonificacion.equals("")&& !bonificacion.equals("0")) {
                                        double bonificaAux = 0.0;
                                        try{
                                            bonificaAux = Double.valueOf(bonificacion);
                                        }catch (Exception e) {}


                                        // The discount column appears only when the stored
                                        // discount parses to a value above 0.
                                        if (bonificaAux > 0) {
                                            sb.append("Bonif:");
                                            String auxPrecio = (bonificacion != null && !bonificacion.equals("") && !bonificacion.equals("0")) ? redondear2dec_double_a_string(bonificacionunit) : " ";
                                            auxPrecio = fixedLengthString(auxPrecio, 8);
                                            sb.append(auxPrecio.trim());
                                            sb.append(" ");
                                        }
                                    }
                                }

                                // Exchange lines show "*Cambio*" instead of an amount and are not
                                // added to the grouped prices.
                                if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("X")) {
                                    sb.append("Sub:");
                                    String simbmon = empresaDao.getMon() != null ? empresaDao.getMon():"";
                                    sb.append(simbmon+fixedLengthString(" *Cambio*", 11).trim());
                                    sb.append(" ");
                                }else if (isEnc_ClienteMostrar) {
                                    sb.append(fixedLengthString(redondear(manager ,linBrutoB), 21));
                                }else if (empresaDao.getPai().equals("10")){
                                    sb.append("Sub:");
                                    // Subtotal for country code "10" is units × unit price with
                                    // IVA, printed with 3 decimals. For example, 27 × 11.75 =
                                    // 317.25.
                                    double subtotal = resX*preciounit_real;
                                    sb.append(empresaDao.getMon()+fixedLengthStringright(String.valueOf(redondear3Decimales(subtotal)), 18));
                                    sb.append(" ");

                                    if (isAgrupaPrecio) {
                                        // Each grouped-price entry holds quantity, unit price and
                                        // a line total that includes the line's grouped extras.
                                        listaAgrupaPrecio.add(new AgrupaPrecio(resX,preciounit_real,subtotal + tot_imp_agru_precios,0.0));
                                    }

                                }else if (tipo_impresion ==2) {
                                    sb.append("Sub:");
                                    String simbmon = empresaDao.getMon() != null ? empresaDao.getMon():"";
                                    sb.append(simbmon+fixedLengthString(redondear(manager ,linBrutoB), 11).trim());
                                    sb.append(" ");
                                    if (isAgrupaPrecio) {
                                        listaAgrupaPrecio.add(new AgrupaPrecio(linea.getCantidad(),linea.getPrecioProducto(),linBrutoB,0.0));
                                    }
                                }else {
                                    sb.append("Sub:");
                                    String simbmon = empresaDao.getMon() != null ? empresaDao.getMon():"";
                                    sb.append(simbmon+fixedLengthString(redondear(manager ,linBrutoA), 11).trim());
                                    sb.append(" ");
                                    if (isAgrupaPrecio) {
                                        listaAgrupaPrecio.add(new AgrupaPrecio(linea.getCantidad(),linea.getPrecioProducto(),linBrutoA + tot_imp_agru_precios,0.0));
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            if (IS_PRIORIZA_ESPACIOS) sb.append("\r\n");
                            sb.append("\r\n");
                            BLUETOOTH_PRINTER.BT_Write(sb.toString());
                            // Exchange lines print three rows: the detail, the saved item header
                            // again, and the detail with a negative quantity.
                            if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("X")) {
                                BLUETOOTH_PRINTER.BT_Write(sbAuxCambio);
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                                // For an exchange line the detail is printed a second time with
                                // "Can:" turned into "Can:-", so the returned quantity reads as
                                // negative. For example, "Can:2 ..." becomes "Can:-2 ...".
                                String cadenascambiada = sb.toString().replace(TEXTOCANTIDADIMPRESION ,TEXTOCANTIDADIMPRESION +"-");

                                BLUETOOTH_PRINTER.BT_Write(cadenascambiada);
                            }

                        } catch(Exception e) {

                            e.printStackTrace();
                            try{
                                guardaLog("ErrorImpresion->Stringbuilder:"+ sb.toString(), ctx);
                            }catch (Exception z) {
                                z.printStackTrace();
                            }
                            try{
                                guardaLog("ErrorImpresion->Exception:"+e.getMessage(), ctx);
                            }catch (Exception z) {
                                z.printStackTrace();
                            }

                        }

                    }

                    try {
                        Empresa empresa = manager.obtenerEmpresa();
                        // A 5329 perception below the company minimum is dropped entirely. That
                        // removes it from TOTAL and keeps its line from printing, since that line
                        // needs a value above zero.
                        if (empresa != null && perc5329 < empresa.getMin5329()) {
                            perc5329 = 0.0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (empresaDao.isMostrarTotalizadorUndVendidas()) {
                        boolean IS_CALCULAR_X_PIEZAS=false;
                        // Totals are counted in pieces when the company sells by unit or has
                        // country code "10".
                        if (empresaDao.isVentaXUnidad()  || empresaDao.getPai().equals("10") ){
                            IS_CALCULAR_X_PIEZAS = true;
                        }

                        String cantArt = cantidadDeArticulos(listaLineasPedido, IS_CALCULAR_X_PIEZAS);
                        String leyendaCantidad = !IS_CALCULAR_X_PIEZAS? "Cantidad totales: "+cantArt : "Unidades totales: "+cantArt ;
                        if (IS_CALCULAR_X_PIEZAS && empresaDao.getPai().equals("10") ) {
                            leyendaCantidad = "Piezas totales: " + cantArt;
                        }
                        BLUETOOTH_PRINTER.SetBold((byte) 1);
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.BT_Write(leyendaCantidad);
                        BLUETOOTH_PRINTER.LF();
                    }
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();

                    // The tax breakdown is printed only for tipo_impresion other than 2 in the
                    // invoice layout, and only when the print parameter or document type asks for
                    // it.
                    if (tipo_impresion !=2 && !isEnc_ClienteMostrar) {
                        if ((paramprint != null && paramprint.isVer_impositivo()) || (tipoDoc.getImpositivo() != null && ! tipoDoc.getImpositivo().equals(""))) {
                            if (empresaDao.getPai().equals("10")) {
                                BLUETOOTH_PRINTER.LF();
                                // For country code "10" the subtotal is net plus IVA, and no
                                // separate IVA line follows.
                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("SUB TOTAL: ", empresaDao.getMon(), redondear(manager, totneto + ivatotal)));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            } else {
                                BLUETOOTH_PRINTER.LF();

                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("TOTAL NETO: ", empresaDao.getMon(), redondear(manager, totneto)));
                            }

                            if (! empresaDao.getPai().equals("10")) {
                                String strMostLiv = "IVA: ";
                                try {
                                    // The company's liv text, when present, replaces the "IVA"
                                    // label.
                                    if (empresaDao.getLiv() == null)  {
                                        BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas( strMostLiv, empresaDao.getMon(), redondear(manager, ivatotal)));
                                    } else{
                                        BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas(empresaDao.getLiv().toUpperCase()+ ": ", empresaDao.getMon(), redondear(manager, ivatotal)));
                                    }
                                } catch (Exception e) {
                                    BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas( strMostLiv, empresaDao.getMon(), redondear(manager, ivatotal)));
                                    e.printStackTrace();
                                }

                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }

                            // The full perception list is printed only for country code "1".
                            // Country code "10" prints just the internal tax under the company's
                            // lin label.
                            if (empresaDao.getPai().equals("1")){
                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("IMP. INT: ", empresaDao.getMon(), redondear(manager, perin)));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("PER212: ", empresaDao.getMon(), redondear(manager, perc212)));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("PER3337: ", empresaDao.getMon(), redondear(manager, perc3337)));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                                if (perc5329 > 0) {
                                    BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("PER5329: ", empresaDao.getMon(), redondear(manager, perc5329)));
                                    BLUETOOTH_PRINTER.LF();
                                    BLUETOOTH_PRINTER.CR();
                                }
                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("IIBB: ", empresaDao.getMon(), redondear(manager, iibbtotal)));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("OTROS IMP: ", empresaDao.getMon(), redondear(manager, otrosimpuesto)));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();

                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }else if (empresaDao.getPai().equals("10")&& empresaDao.getLin() != null ){
                                BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas(empresaDao.getLin() +": ", empresaDao.getMon(), redondear(manager, perin)));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }
                        }
                    }

                    // Net, IVA, internal, 212 and IIBB enter already rounded to 2 decimals, while
                    // 3337, 5329 and other taxes enter unrounded. The sum is then rounded again
                    // for printing. TOTAL prints for every layout.
                    BLUETOOTH_PRINTER.BT_Write(formateadorZebraColumnas("TOTAL: ", empresaDao.getMon(), redondear(manager, redondear2Decimales(totneto) + redondear2Decimales(ivatotal) + redondear2Decimales(perin) + redondear2Decimales(perc212) + perc3337 + perc5329 + redondear2Decimales(iibbtotal) + otrosimpuesto )));
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();

                    try {
                        TiposDeDocumentos comprobante = cabeceraSel.getComprobante();
                        Talonarios talonario = manager.obtenerTalonarios(comprobante.getDoc(), cabeceraSel.getLetra());
                        // The fiscal data block needs a talonario with a non-empty timbrado.
                        // Otherwise only a log entry is written.
                        if (talonario == null || talonario.getTimbrado() == null || talonario.getTimbrado().isEmpty()) {
                            guardaLog("[IMPRESION RONGTA  Task_imprimeTicket talonario NULO  - no se imprime timbrado", actividad);
                        }else {
                            sb = new StringBuilder();
                            sb.append("\r\n");
                            sb.append("DATOS FISCALES \r\n");
                            sb.append("------------------------------------------------\r\n");
                            sb.append("Res. DGI: 3993 / 2014").append("\r\n");
                            // Range bounds are cast to long so they print without decimals. For
                            // example, 1000.0 prints "1000".
                            long timbradoDesde = (long) talonario.getTimbradoDesde();
                            long timbradoHasta = (long) talonario.getTimbradoHasta();

                            sb.append("Nro.  CAE:  " + talonario.getTimbrado().trim()).append("\r\n");
                            sb.append("Desde CAE:  "+talonario.getLet().trim() + " " +String.valueOf(timbradoDesde).trim()).append("\r\n");
                            sb.append("Hasta CAE:  "+talonario.getLet().trim() + " " +String.valueOf(timbradoHasta).trim()).append("\r\n");


                            try{
                                String fv = talonario.getTimbradofechasta();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat sdfOut = new SimpleDateFormat("dd/MM/yyyy");
                                // Expiry turns yyyy-MM-dd into dd/MM/yyyy. An empty value prints
                                // an empty date, and a parse failure drops the expiry line.
                                String fecha_vencimiento = !fv.equals("") ? sdfOut.format(sdf.parse(fv)) : "";
                                sb.append("Vencimiento CAE  "+ fecha_vencimiento).append("\r\n");
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                            sb.append("Puede verificar este comprobante en: ").append("\r\n");
                            sb.append("https://efactura-cp2.pwstasp.com.uy ").append("\r\n");
                            sb.append("https://www.efactura.dgi.gub.uy ").append("\r\n");
                            sb.append("\r\n");
                            sb.append("\r\n");
                            sb.append("\r\n");

                            BLUETOOTH_PRINTER.BT_Write(sb.toString());


                        }
                    } catch (Exception e) {
                       guardaLog("[IMPRESION RONGTA -UTIL] Task_imprimeTicket err "+ e.getMessage(), actividad);
                    }

                    BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                    BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                    BLUETOOTH_PRINTER.SetBold((byte) 0);

                    // The grouped-price summary comes after the totals and only when the company
                    // enables it.
                    if (isAgrupaPrecio) {
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.BT_Write(" ");
                        ArrayList<AgrupaPrecio> listaAgru = AgrupaPrecio.grouplist(listaAgrupaPrecio, actividad);
                        SpannableStringBuilder detallagrupado = new SpannableStringBuilder();
                        detallagrupado = Util.PreciosAgrupados(listaAgru,actividad, manager, false);
                        Log.d(TAG, detallagrupado.toString());
                        BLUETOOTH_PRINTER.BT_Write(detallagrupado.toString());
                    }

                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.BT_Write(" ");
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.BT_Write(" ");

                    if (paramprint != null && paramprint.getLeyenda() != null && ! paramprint.getLeyenda().equals("")) {
                        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);//centrar
                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                        tipoFuente = 0;//ancho
                        BLUETOOTH_PRINTER.SetFontEnlarge(tipoFuente);
                        BLUETOOTH_PRINTER.SetBold((byte) 0);
                        // The legend is split with a width of 30 and centered.
                        String leyenda = splitLeyenda(paramprint.getLeyenda(), 30);
                        BLUETOOTH_PRINTER.BT_Write(leyenda);
                    }
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.LF();

                    for (int i=0; i<7; i++) {
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.BT_Write(" ");
                    }

                    Thread.sleep(500);

                     try {
                         // After printing, any lent items for the client and order are sent by
                         // WhatsApp. Errors are logged and do not change the result.
                         List listaComodatos = obtenerComodatables(c, cabeceraSel);
                        if (listaComodatos != null && listaComodatos.size() > 0) {
                            Util.enviarWhatsappComodatos(actividad, listaComodatos,false, false, true);
                        }
                      } catch (Exception e) {
                            e.printStackTrace();
                            guardaLog("ERROR  impresora imprimiendo  (4) " +e.toString(), actividad);
                      }

                } catch (Exception e) {
                    e.printStackTrace();
                    guardaLog("ERROR  impresora imprimiendo  (5) " + e.toString(), actividad);
                }

                return retOk;
            }

            /**
             * Closes the progress dialog only while it shows. Exceptions from dismiss are ignored.
             */
            private void cerrarPDialog(ProgressDialog pd) {
                if(pd != null ) {
                    if (pd.isShowing()) {
                        try{
                            pd.dismiss();
                        }catch (Exception e){}
                    }
                }

            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                cerrarPDialog(pdialog);
            }


            /**
             * Right-justifies to the given width. For example, "ab" at 5 gives "   ab". Longer
             * text is not cut.
             */
            public  String  fixedLengthString(String string, int length) {
                return String.format("%1$"+length+ "s", string);
            }
            /**
             * Left-justifies to the given width. For example, "ab" at 5 gives "ab   ". Longer text
             * is not cut.
             */
            public  String  fixedLengthStringright(String string, int length) {
                return String.format("%1$"+-length + "s", string);
            }

            /**
             * Scales so the longer side becomes maxSize and keeps the aspect ratio. For example,
             * 400×200 at 100 gives 100×50.
             */
            public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
                int width = image.getWidth();
                int height = image.getHeight();

                float bitmapRatio = (float)width / (float) height;
                if (bitmapRatio > 1) {
                    width = maxSize;
                    height = (int) (width / bitmapRatio);
                } else {
                    height = maxSize;
                    width = (int) (height * bitmapRatio);
                }
                return Bitmap.createScaledBitmap(image, width, height, true);
            }

        }

        // Runs on the thread pool so printing does not wait behind other AsyncTasks on the default
        // serial executor. A failure to start is only logged.
        AsyncTask<String, Void, Integer> currentAsyncTask = new Task_imprimeTicket_rongta(tipoimpresion);
        try {
            currentAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        catch (Exception e) {
            currentAsyncTask.isCancelled();
            guardaLog("ERROR  impresora imprimiendo  (6) " + e.toString(), actividad);
        }

    }

    public static String cantidadDeArticulos(List<LineaPedido> listPedido, boolean resto) {
        int cantidad = 0;
        int resto_art = 0;

        int cantidad_resto = 0;
        for (LineaPedido pedido : listPedido) {
            cantidad = cantidad + pedido.getCantidad();
            resto_art = resto_art + pedido.getResto();


            // si resto = true entonces mostrar toltal de articulos unidades
            if (resto) {

                try {
                    Articulo articulo = null;
                    articulo = manager.obtenerArticuloxId(pedido.getCodigo());

                    if (articulo != null) {
                        cantidad_resto += convertirAUnidades(pedido.getCantidad(), pedido.getResto(), articulo.getRes());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        if (resto) {
            return String.valueOf(cantidad_resto);
        } else {
            return String.valueOf(cantidad) + "." + String.valueOf(resto_art);
        }
    }

   public static ArrayList<ArticuloComodato> obtenerComodatables(Cliente clienteSel, Cabecera cabecera) {
        Empresa empresa = manager.obtenerEmpresa();
        List<Cabecera> listaCabeceras = new ArrayList<>();
        List<LineaPedido> linea = new ArrayList<>();
        List<LineaPedido> linea_comodato = new ArrayList<>();
        List<LineaPedido> linea_contra_comodato = new ArrayList<>();
        listaCabeceras.add(cabecera);
        for (Cabecera cabec : listaCabeceras) {
            linea = manager.obtenerLineaPedidoPorIdCabecera(cabec.getId());
            linea_comodato = manager.obtenerLineaPedidoComodatoPorIdCabecera(cabec.getId());
            linea_contra_comodato = manager.obtenerLineaPedidoContraComodatoPorIdCabecera(cabec.getId());
        }

        if (empresa != null && empresa.getMmv() != null) {

            List<Comodatos> listComodatos = manager.obtenerComodatosPorCliente(clienteSel.getCli());
            if (empresa.isComodata() && listComodatos.isEmpty()) {
                UtilPedido.tieneVacios(linea, manager);
            }
        }

        List<ArticuloComodato> comodatosCliente = manager.obtenerArticulosComodatablesYVacios(clienteSel.getCli());
        ArrayList<ArticuloComodato> result = new ArrayList<>();

        for (ArticuloComodato comodatos : comodatosCliente) {
            comodatos.unidaes_saldo = comodatos.getUnidades();
            int unidades = 0;
            for (LineaPedido lineaPedido : linea) {
                Articulo articulo = manager.obtenerArticuloxId(comodatos.getCodlleno());
                Articulo vacio = manager.obtenerArticuloxId(comodatos.getCodvacio());

                // Lines with tipoOperacion "X" never count toward delivered units.
                if (lineaPedido.getTipoOperacion() == null || !lineaPedido.getTipoOperacion().equals("X")) {
                    // se suman las unidades de la primera coincidencia con el vacio del comodato, salvo lineas marcadas "D"
                    List<Vacios> vacios = manager.obtenerVaciosXiDArticulo(lineaPedido.getCodigo());
                    for (Vacios v : vacios) {
                        if (vacio != null && v.getCodvacio() == vacio.getCod()) {
                            // Only the first condition matters here: lines whose modificado is "D"
                            // are skipped, and a null modificado counts as not "D".
                            boolean devolucion = lineaPedido.getModificado() != null && (lineaPedido.getModificado() == null || lineaPedido.getModificado().equals("D"));
                            if (devolucion) continue;

                            int cant = obtenerUnidades(lineaPedido.getCantidad(), lineaPedido.getResto(), articulo.getRes());

                            // When the empty's res is 1, units are converted to whole packs of the
                            // full article, truncated: 25 units with res 12 give 2. Fewer units
                            // than res add nothing.
                            if (vacio.getRes() == 1) {
                                if (articulo != null && cant >= articulo.getRes()) {
                                    double cantidad = Double.parseDouble(String.valueOf(cant));
                                    cant = Double.valueOf(cantidad / articulo.getRes()).intValue();
                                    unidades += cant;
                                }
                            } else {
                                unidades += cant;
                            }
                            // Only the first matching empty of a line is counted, so a line never
                            // adds to the same comodato twice.
                            break;
                        }
                    }
                }
                // Holds the running total after each line, so it ends with the total for the
                // order. With no order lines it keeps its previous value.
                comodatos.unidades_entrega = unidades;
            }

            int cantidad_comodato = 0;
            int cantdiad_vacios = 0;

            if (linea_comodato != null && !linea_comodato.equals("")) {
                for (LineaPedido comodato : linea_comodato) {
                    if (comodatos.getCodvacio() == comodato.getCodigo()) {
                        cantidad_comodato = cantidad_comodato + comodato.getResto();
                    }
                }
            }

            if (linea_contra_comodato != null && !linea_contra_comodato.equals("")) {
                for (LineaPedido comodato : linea_contra_comodato) {
                    if (comodatos.getCodvacio() == comodato.getCodigo()) {
                        cantdiad_vacios = cantdiad_vacios + comodato.getResto();
                    }
                }
            }

            // Comodato lines take precedence: when both totals are nonzero, the contra-comodato
            // total is ignored.
            if (cantidad_comodato != 0) {
                comodatos.unidades_retira = unidades - cantidad_comodato;
            } else if (cantdiad_vacios != 0) {
                comodatos.unidades_retira = cantdiad_vacios + unidades;
            }
            if (cantidad_comodato == 0 && cantdiad_vacios == 0) {
                comodatos.unidades_retira = unidades;
            }

            // A client item is kept when anything is delivered, owed or moved by comodato or
            // contra-comodato lines.
            if (unidades > 0 || (comodatos.unidaes_saldo > 0 || cantidad_comodato > 0 || cantdiad_vacios > 0)) {
                result.add(comodatos);
            }
        }
        return result;

    }


    /***
     * Devuelve el texto partido en trozos de length caracteres, cada uno seguido de un salto de linea.
     */
    public static String splitLeyenda(String text_, int length) {
        new ArrayList<String>((text_.length() + length - 1) / length);
        String nueva = "";
        // "abcdefg" with length 3 gives "abc\ndef\ng\n". Empty text gives "". length must be
        // positive.
        for (int i = 0; i < text_.length(); i += length) {
            nueva += text_.substring(i, Math.min(text_.length(), i + length)) + "\n";
        }
        return nueva;
    }




    public static boolean modoDesarrollo(Activity activity) {
        boolean modoDesa = Util.isDeveloperOptionEnabled(activity);

				ConexionPaises conexion = manager.obtenerConexionesPaises();
        UsuarioDao activo = manager.obtenerUsuario();
        // Known development accounts and servers whose REST address contains "testing" always get
        // false, even with developer options on.
        if (activo != null && (activo.getEmail().contains("usuariodev1") || activo.getEmail().contains("desarrolladora") || (activo != null && activo.getEmail().contains("fabricante")))
                || (conexion != null && conexion.getServidor_rest() != null && (conexion.getServidor_rest().contains("testing")))
        ) {
            return false;
        }
        if (modoDesa){
            return true;
        }

        return false;
    }


    public static boolean isDeveloperOptionEnabled(Context context) {
        // An absent setting reads as 0, meaning disabled.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;

    }


    /**
     * Builds the rows of a ticket for the USB printer, top to bottom: logo and company header,
     * client block, document identifier, one group of rows per order line, totals, fiscal stamp
     * and legend. Returns null only when the client block is enabled and the client cannot be
     * found. Any other uncaught exception ends the build and returns the rows added so far. Order
     * lines whose price is zero and that get a price from the client's price list have that price
     * written back into the caller's LineaPedido objects.
     */
    public static ArrayList<RenglonPrintUSB> ImprimirTicketUSB(Cabecera cabeceraSel, Activity actividad, DatabaseManager manager, Cliente cliente, List<LineaPedido> listaLineasPedido, int tipoimpresion) {

        ArrayList<RenglonPrintUSB> arrayRenglonesTicketUSB = null;
        StringBuilder builder = new StringBuilder();
        try {
            arrayRenglonesTicketUSB = new ArrayList<RenglonPrintUSB>();
            Empresa empresa = manager.obtenerEmpresa();
            ParamprintDao oParamPrint = manager.obtenerParamPrint();
            boolean is_chile = false;
            Cliente clienteActivo = null;
            ClienteAlias clicteAliasActivo = null;
            // A company code of "600" sets is_chile. That flag swaps the document identifier for a
            // notice, changes the line layout and skips the subtotal block.
            if (empresa.getCem().equals("600"))
                is_chile = true;
            String label_CUIT_RUC = "CUIT :";
            // The label for the tax id depends on the pai code: "10" gives RFC, "4" gives RUT, "2"
            // gives RUC (set below) and anything else keeps CUIT.
            if (empresa.getPai().equals("10"))
                label_CUIT_RUC = "RFC :";
            else if (empresa.getPai().equals("4"))
                label_CUIT_RUC = "RUT :";
            actividad.getString(R.string.piepaginaimpresion);
            String descripcionFormaPago = actividad.getString(R.string.order_forma_pago_cuenta_corriente);
            TiposDeDocumentos tipodsc = null;
            try {
                tipodsc = manager.obtenerTipoDoc(cabeceraSel.getComprobante().getDoc());
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            // For pai "2" the default payment text becomes "Crédito". It is still replaced by the
            // cash text when pgo is 2.
            if (empresa.getPai().equals("2")) {
                label_CUIT_RUC = "RUC :";
                String desc_doc = "";
                desc_doc = tipodsc.getDsc();
                desc_doc = "REPRESENTACION IMPRESA DE  " + desc_doc + " ELECTRONICA";
                builder = new StringBuilder();
                builder.append("Recuerde: puede descargar sus \r\n");
                builder.append("comprobantes y disponer de \r\n");
                builder.append("estadisticas de sus compras en:\r\n");
                builder.append("peru.pedidos.example.\r\n");

                descripcionFormaPago = "Crédito";
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inDither = false;
            Bitmap bitmap = null;
            // The logo is skipped when it is null, empty, or matches the logo_nextbyn resource
            // string after trimming.
            if (empresa.getMib() != null && !empresa.getMib().equals("") && !empresa.getMib().trim().equals(ctx.getString(R.string.logo_nextbyn))) {
                String logoempresatiket = empresa.getMib();
                byte[] data = null;
                bitmap = null;
                try {
                    // A decode failure leaves bitmap null, so no image row is added and the error
                    // is only logged.
                    data = android.util.Base64.decode(logoempresatiket, android.util.Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Exception e) {
                    // an undecodable logo is simply not printed
                }
            }

            if (oParamPrint == null || oParamPrint.isEnc_distri()) {

                if (bitmap != null) {

                    String imageString = empresa.getMib();

                    // The row carries the Base64 text itself, not the decoded bitmap. The decode
                    // above only decides whether the row is added.
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB("", 0, imageString));

                } else {
                    Log.e("Print Photo error", "the file isn't exists");
                }
                //INICIO CABECERA
                String texto_nombre_negocio = "";

                // The print parameters' business name wins over the company name. An empty but
                // non-null value still wins.
                if (oParamPrint != null && oParamPrint.getEmp_razon_social() != null) {
                    texto_nombre_negocio = oParamPrint.getEmp_razon_social();
                } else
                    texto_nombre_negocio = empresa.getEmp().trim();

                String camponegocio = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(texto_nombre_negocio.toUpperCase(), RenglonPrintUSB.TIPO_TAMANO_LETRA_MEDIUM, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                arrayRenglonesTicketUSB.add(new RenglonPrintUSB(camponegocio, RenglonPrintUSB.TIPO_TAMANO_LETRA_MEDIUM));
                RenglonPrintUSB enter = new RenglonPrintUSB("", RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                arrayRenglonesTicketUSB.add(enter);

                if(oParamPrint != null && (oParamPrint.getEmp_telefono() != null && !oParamPrint.getEmp_telefono().isEmpty())) {
                    String telefono = "TEL: " + oParamPrint.getEmp_telefono().toUpperCase();
                    String campoNegocioDireccion = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(telefono, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioDireccion, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                }

                if(oParamPrint != null && (oParamPrint.getEmp_direccion() != null && !oParamPrint.getEmp_direccion().isEmpty())) {
                    String campoNegocioDireccion = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(oParamPrint.getEmp_direccion().toUpperCase(), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioDireccion, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                }

                if(oParamPrint != null && (oParamPrint.getEmp_cuit() != null && !oParamPrint.getEmp_cuit().isEmpty())) {
                    String campoNegocioCuit = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(label_CUIT_RUC + oParamPrint.getEmp_cuit().toUpperCase(), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioCuit, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                }

                //VENDEDOR
                try {
                    // When the stored vendor cannot be read or is incomplete, the exception drops
                    // only the vendor row.
                    VendedorVO vendedor = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", actividad, VendedorVO.class);

                    String textoVendedor = "V: #" + vendedor.getIdvendedor() + " " + vendedor.getNombre().toUpperCase();
                    String campovendedor = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(textoVendedor, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campovendedor, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //FIN CABECERA
            }
            //CLIENTE
            if (oParamPrint == null || oParamPrint.isEnc_cliente()) {

                // Without a client number the client is looked up by its internal id.
                if (cabeceraSel.getCli() == null) {
                    clienteActivo = manager.obtenerClientexId(cabeceraSel.getClienteInterno());
                } else {
                    clienteActivo = manager.obtenerClientexCli(cabeceraSel.getCli());
                }
                if (clienteActivo == null)
                    return null;

                String separadorcliente = "-------------------------";
                String camposeparadorcliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(separadorcliente, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                arrayRenglonesTicketUSB.add(new RenglonPrintUSB(camposeparadorcliente, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));

                // Alias data is used only when the company allows alias changes and the header has
                // an alias id other than "0". An alias without a full name falls back to the
                // client's number and name.
                if (empresa.isPermiteModificarAlias() && cabeceraSel.getIdclientealias() != null && !cabeceraSel.getIdclientealias().equals("0")) {
                    clicteAliasActivo = manager.obtenerClientesAliasxId(cabeceraSel.getIdclientealias());

                    if (clicteAliasActivo != null && clicteAliasActivo.getNombreCompleto() != null) {
                        String razon_social_imprimir_alias = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(clicteAliasActivo.getNombreCompleto(), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(razon_social_imprimir_alias, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    } else {
                        String razon_social_imprimir = ImpresionUSBActivity.formateadorPrintUSB58mmGravity("#" + clienteActivo.getCli() + "  " + clienteActivo.getNom(), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(razon_social_imprimir, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    }

                } else {
                    String razon_social_imprimir = ImpresionUSBActivity.formateadorPrintUSB58mmGravity("#" + clienteActivo.getCli() + "  " + clienteActivo.getNom(), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(razon_social_imprimir, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                }
                // The tax id comes from the alias under the same conditions, and only if the alias
                // has a non-empty CUIT. Otherwise the client's num is printed, if present.
                if (clicteAliasActivo != null && empresa.isPermiteModificarAlias() && cabeceraSel.getIdclientealias() != null && !cabeceraSel.getIdclientealias().equals("0") && clicteAliasActivo.getNroCUIT() != null && !clicteAliasActivo.getNroCUIT().equals("")) {

                    if (empresa.getPai().equals("2")) {
                        String nro_ruc_ticket = ImpresionUSBActivity.formateadorPrintUSB58mmGravity("RUC / DNI: " + clicteAliasActivo.getNroCUIT().toUpperCase(), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(nro_ruc_ticket, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    } else {
                        String nro_ruc_ticket = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(label_CUIT_RUC + clicteAliasActivo.getNroCUIT().toUpperCase(), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(nro_ruc_ticket, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    }

                } else if (clienteActivo != null && clienteActivo.getNum() != null && !clienteActivo.getNum().isEmpty()) {
                    if (empresa.getPai().equals("2")) {
                        String nro_ruc_ticket = ImpresionUSBActivity.formateadorPrintUSB58mmGravity("RUC / DNI: " + clienteActivo.getNum().toUpperCase(), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(nro_ruc_ticket, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    } else {
                        String nro_ruc_ticket = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(label_CUIT_RUC + clienteActivo.getNum().toUpperCase(), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(nro_ruc_ticket, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    }
                }

                String condicionIva = "";
                String localidad_pri = "";
                String uf_pri = "";
                // Fields may hold the literal text "null", which is treated like a missing value.
                if (clienteActivo != null && clienteActivo.getDepto() != null && !clienteActivo.getDepto().equals("null")) {
                    localidad_pri = clienteActivo.getDepto().toUpperCase();
                }
                if (clienteActivo != null && clienteActivo.getAltura() != null) {
                    uf_pri = clienteActivo.getAltura().toUpperCase();
                }

                // The street row appends altura and depto, and each is empty when missing.
                if (clienteActivo.getCalle() != null && !clienteActivo.getCalle().equals("") && !clienteActivo.getCalle().equals("null")){
                    String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(clienteActivo.getCalle().toUpperCase() + " " + uf_pri + " " + localidad_pri.toUpperCase(), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                }

                // Once the alias conditions hold and the alias has a type, the client's own IVA
                // code is not consulted. An alias code outside NC, RI, CF, MT and EX prints no
                // condition row at all.
                if (clicteAliasActivo != null && empresa.isPermiteModificarAlias() && cabeceraSel.getIdclientealias() != null && !cabeceraSel.getIdclientealias().equals("0") && clicteAliasActivo.getTipoIVA() != null && !clicteAliasActivo.getTipoIVA().equals("")) {

                    if (clicteAliasActivo.getTipoIVA().equals("NC")) {
                        condicionIva = "No Categorizado";
                        String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    } else if (clicteAliasActivo.getTipoIVA().equals("RI")) {
                        condicionIva = "Resp. Inscripto";
                        String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    } else if (clicteAliasActivo.getTipoIVA().equals("CF")) {
                        condicionIva = "Consumidor Final";
                        String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    } else if (clicteAliasActivo.getTipoIVA().equals("MT")) {
                        condicionIva = "Resp. Monotributo";
                        String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    } else if (clicteAliasActivo.getTipoIVA().equals("EX")) {
                        condicionIva = "Exento";
                        String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    }
                } else if (clienteActivo.getIva().equals("NC")) {
                    condicionIva = "No Categorizado";
                    String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                } else if (clienteActivo.getIva().equals("RI")) {
                    condicionIva = "Resp. Inscripto";
                    String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                } else if (clienteActivo.getIva().equals("CF")) {
                    condicionIva = "Consumidor Final";
                    String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                } else if (clienteActivo.getIva().equals("MT")) {
                    condicionIva = "Resp. Monotributo";
                    String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                } else if (clienteActivo.getIva().equals("EX")) {
                    condicionIva = "Exento";
                    String condicionIvaCliente = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(condicionIva, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(condicionIvaCliente, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                }

                // A pgo of 2 prints the cash text. Every other value prints the default chosen
                // above: current account, or "Crédito" for pai "2".
                if (cabeceraSel.getPgo() == CONTADO) {
                    descripcionFormaPago = actividad.getString(R.string.order_forma_pago_contado);
                    String signo_ok = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(descripcionFormaPago, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(signo_ok, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));

                } else { //FORMA DE PAGO
                    String signo_ok = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(descripcionFormaPago, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(signo_ok, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                }
            }

            String letra = "";
            String sucursal_pedido = "";
            String numero_pedido = "";

            if (cabeceraSel.getLetra() != null && !cabeceraSel.getLetra().equals("null")) {
                letra = cabeceraSel.getLetra();
            }

            if (cabeceraSel.getSerie() != null && !cabeceraSel.getSerie().equals("null")) {
                // Serie and numero are zero-padded after integer parsing. Serie "3" and numero
                // "1234" with letra "A" give "A 0003 00001234". Text that is not a number ends the
                // whole build through the outer catch.
                sucursal_pedido = String.format("%04d", Integer.valueOf(cabeceraSel.getSerie()));
            }

            if (cabeceraSel.getNumero() != null && !cabeceraSel.getNumero().equals("null")) {
                numero_pedido = String.format("%08d", Integer.valueOf(cabeceraSel.getNumero()));
            } else {
                // Without a numero the plain nroped is used, with no padding.
                numero_pedido = String.valueOf(cabeceraSel.getNroped());
            }

            String identificadorComprobante = letra + " " +
                    sucursal_pedido + " " +
                    numero_pedido;

            String nro_pedido_erp = "";
            // When the print parameters hide tax data and the document type has no impositivo
            // value, only "T: " plus nroped padded to 8 digits is printed. The padded part is
            // empty when nroped is 0. Otherwise the identifier and the date are printed.
            if (oParamPrint == null || !oParamPrint.isVer_impositivo()) {
                if (tipodsc.getImpositivo() == null || tipodsc.getImpositivo().equals("")) {
                    String fecha_pedido = cabeceraSel.getNroped() != 0 ? String.format("%08d", cabeceraSel.getNroped()) : "";

                    nro_pedido_erp = "T: " + fecha_pedido + "      ";
                    RenglonPrintUSB lineaFechaPedido = new RenglonPrintUSB(nro_pedido_erp, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                    arrayRenglonesTicketUSB.add(lineaFechaPedido);
                } else {
                    // a date that cannot be read or converted is printed as far as it was obtained
                    String fecha = "";
                    try {
                        // Only the first 10 characters are kept. A value without "/" is read as a
                        // dashed date and rewritten as day/month/year.
                        fecha = cabeceraSel.getFechaEntrega().substring(0, 10);
                        if (!fecha.contains("/")) {
                            fecha = Util.formatearFechaddmmyyyy(Util.convertFechaConGuionToDate(fecha));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // In the is_chile case a notice replaces both the identifier row and the
                        // date row.
                        if (is_chile) {
                            String campoFacturaImpositiva = ImpresionUSBActivity.formateadorPrintUSB58mmGravity("COMPROBANTE NO VALIDO COMO FACTURA", RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                            arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoFacturaImpositiva, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                        } else {

                            RenglonPrintUSB tipoComprobante = null;
                            tipoComprobante = new RenglonPrintUSB("T: " + identificadorComprobante, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                            arrayRenglonesTicketUSB.add(tipoComprobante);

                            //FECHA PEDIDO
                            RenglonPrintUSB lineaFechaPedido = new RenglonPrintUSB(fecha, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                            arrayRenglonesTicketUSB.add(lineaFechaPedido);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String fecha = "";
                try {
                    fecha = cabeceraSel.getFechaEntrega().substring(0, 10);
                    if (!fecha.contains("/")) {
                        fecha = Util.formatearFechaddmmyyyy(Util.convertFechaConGuionToDate(fecha));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (is_chile) {
                        String campoFacturaImpositiva = ImpresionUSBActivity.formateadorPrintUSB58mmGravity("COMPROBANTE NO VALIDO COMO FACTURA", RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoFacturaImpositiva, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    } else {

                        RenglonPrintUSB tipoComprobante = null;
                        tipoComprobante = new RenglonPrintUSB("T: " + identificadorComprobante, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                        arrayRenglonesTicketUSB.add(tipoComprobante);

                        //FECHA PEDIDO
                        RenglonPrintUSB lineaFechaPedido = new RenglonPrintUSB(fecha, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                        arrayRenglonesTicketUSB.add(lineaFechaPedido);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //SEPARADOR 1
            String separadorcomprobante = "-------------------------";
            String camposeparadorcomprobante = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(separadorcomprobante, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_CENTER);
            arrayRenglonesTicketUSB.add(new RenglonPrintUSB(camposeparadorcomprobante, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
            arrayRenglonesTicketUSB.add(new RenglonPrintUSB("", RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));

            //DETALLE
            String textodetalles = "DETALLE: ";
            RenglonPrintUSB linea = new RenglonPrintUSB(textodetalles, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
            arrayRenglonesTicketUSB.add(linea);
            if (is_chile) {
                arrayRenglonesTicketUSB.add(new RenglonPrintUSB("  CANT   UNITARIO   TOTAL LINEA", RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
            }

            //VALORES DE METODOS
            CalculosTotales calculosTotales = null;

            double iibbtotal = 0.0;

            try {
                // This calculator over the whole order supplies only the IIBB total. If it fails,
                // IIBB stays 0 for the TOTAL row.
                calculosTotales = new CalculosTotales(listaLineasPedido, manager, cliente, cabeceraSel);
                iibbtotal = calculosTotales.calcularIIBBTotal();
            } catch (Exception e) {
                e.printStackTrace();
            }

            double netoTotal = 0;
            double ivaTotal = 0;
            double impuestoInternoTotal = 0;
            double percepcionTotal = 0;
            double percepcionAdelantoTotal = 0;
            double percepcionDGITotal = 0;
            double percepcionOtrosTotal = 0;
            int nrodeitems = 0;
            double otrosimpuestos_totalnum = 0.0;
            // values of the last priced line; lines without a price list entry keep them
            double totalLinea = 0.0;
            double subtotalLinea = 0.0;
            boolean is_compacto = false;

            // With the preference set to "SI", every order line gets one extra blank row.
            is_compacto = cargarPreferencia("IS_PRIORIZA_ESPACIOS", "NO", actividad.getApplication()).equals("SI");

            for (LineaPedido lineaitem : listaLineasPedido) {

                try {

                    OperacionesHabilitadas op = manager.obtenerOperacionesHabilitadasxLetra(lineaitem.getTipoOperacion());

                    double precioProducto;
                    // Change operations ("X", by operation letter or by vendor setting) are forced
                    // to price 0. The 0 is also stored on the line.
                    if ((op != null && op.getOpe().equals("X")) ||
                            ((lineaitem.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios() && lineaitem.getTipoOperacion().equals("X")))) {
                        lineaitem.setPrecioProducto(0);
                        precioProducto = 0;
                    } else if (cliente != null && lineaitem.getPrecioProducto() != 0) {
                        precioProducto = lineaitem.getPrecioProducto();
                    } else {
                        ListaPrecio lprecio;
                        if (cliente != null) {
                            lprecio = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), lineaitem.getCodigo());
                            if (lprecio != null) {
                                precioProducto = lprecio.getPre();
                                lineaitem.setPrecioProducto(precioProducto);
                            } else {
                                precioProducto = 0;
                            }
                        } else {
                            precioProducto = 0;
                        }
                    }

                    Articulo articulo = manager.obtenerArticuloxId(lineaitem.getCodigo());
                    if (articulo != null) {

                        ListaPrecio lprecio = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), articulo.getCod());

                        int unidades = lineaitem.getCantidad();
                        int bultos = lineaitem.getResto();
                        String bonifPorcentajLineaItem = "0";
                        double dbonifPorcentajLineaItem = 0.0;
                        // A bonus that does not parse resets the text to "0", so no "Bon:" field
                        // is printed for that line.
                        if (lineaitem.getBonificacion() != null && !lineaitem.getBonificacion().equals("null")) {
                            try {
                                bonifPorcentajLineaItem = lineaitem.getBonificacion();
                                dbonifPorcentajLineaItem = Double.parseDouble(lineaitem.getBonificacion());
                            } catch (Exception ee) {
                                ee.printStackTrace();
                                bonifPorcentajLineaItem = "0";
                            }
                        }

                        double netolinea = 0;
                        double ivalinea = 0;
                        double impuestoInternolinea = 0;
                        double percepcionlinea = 0;
                        double percepcionAdelantolinea = 0;
                        double percepcionDGIlinea = 0;
                        double percepcionOtroslinea = 0;

                        double precioNeto = 0;
                        double precioBruto = 0;

                        CalculosTotales ct = null;
                        // Only lines with a price list entry feed the totals. For other lines ct
                        // stays null, the quantity is printed from unidades, and the line's money
                        // values stay at 0. The shared totalLinea and subtotalLinea keep their
                        // previous values.
                        if (lprecio != null) {
                            String sbultos = String.valueOf(bultos);
                            String sunidades = String.valueOf(unidades);
                            ct = new CalculosTotales(articulo, precioProducto, lineaitem, manager, sunidades, sbultos, bonifPorcentajLineaItem, cliente, cabeceraSel);

                            sbultos = String.valueOf(bultos);
                            sunidades = String.valueOf(unidades);
                            CalculosTotales ct_sin_bonificacion = new CalculosTotales(articulo, precioProducto, lineaitem, manager, sunidades, sbultos, "0", cliente, cabeceraSel);

                            ct_sin_bonificacion.calcularNetoTotal();
                            ct_sin_bonificacion.calcularPerc212Total();
                            ct_sin_bonificacion.calcularPerc3337Total();
                            ct_sin_bonificacion.calcularPer5329();
                            ct_sin_bonificacion.calcularImpIntTotal();
                            ct_sin_bonificacion.calcularIVAInscTotal();
                            ct_sin_bonificacion.calcularOtrosImpuestosUnitario(lineaitem);
                            ct_sin_bonificacion.calcularBonificacionTotal();

                            netolinea = ct.calcularNetoTotal();
                            percepcionlinea = ct.calcularPerc212Total();
                            percepcionAdelantolinea = ct.calcularPerc3337Total();
                            percepcionDGIlinea = ct.calcularPer5329();
                            impuestoInternolinea = ct.calcularImpIntTotal();
                            ivalinea = ct.calcularIVAInscTotal();
                            percepcionOtroslinea = ct.calcularOtrosImpuestosUnitario(lineaitem);
                            ct.calcularBonificacionTotal();

                            // For pai "10" the line subtotal is the net amount only. Other
                            // countries add internal tax to it.
                            if (empresa.getPai().equals("10")) {
                                subtotalLinea = netolinea;
                                sbultos = String.valueOf(0);
                                sunidades = String.valueOf(1);


                                // Here the counts are passed as "0" then "1", the reverse of the
                                // argument order used for ct above. The result is used for the
                                // XUni price.
                                CalculosTotales ctunidad = new CalculosTotales(articulo, precioProducto, lineaitem, manager, sbultos, sunidades, bonifPorcentajLineaItem, cliente, cabeceraSel);
                                double preciobruto = redondear2Decimales(precioProducto - ctunidad.calcularBonificacionTotal());

                                precioNeto = ctunidad.calcularNetoTotal3decimales();
                                ctunidad.calcularPerc212Total();
                                ctunidad.calcularPerc3337Total();
                                double ivaunidad = ctunidad.calcularIVAInscTotal();
                                ctunidad.calcularOtrosImpuestosUnitario(lineaitem);
                                ctunidad.calcularIIBBUnitario(lineaitem);

                                ctunidad.calcularBonificacionTotal();

                                if (articulo.getVal() > 0 && articulo.isPesable()) {
                                    precioBruto = preciobruto * articulo.getVal();
                                } else {
                                    precioBruto = preciobruto;
                                }
                                // The XUni price adds the VAT of that calculator to its net price,
                                // rounded to 2 decimals afterwards.
                                precioNeto = precioNeto + ivaunidad; // unit price including VAT

                                precioNeto = redondear2Decimales(precioNeto);

                            } else {
                                subtotalLinea = netolinea + impuestoInternolinea;
                            }

                            // The line total leaves out the DGI perception and IIBB. Those are
                            // added only at the order TOTAL.
                            totalLinea = netolinea + ivalinea + impuestoInternolinea + 0.0 + percepcionlinea + percepcionAdelantolinea + percepcionOtroslinea;
                            percepcionOtrosTotal += percepcionOtroslinea;
                            otrosimpuestos_totalnum = percepcionOtrosTotal;
                            // The net total is rounded to 2 decimals after each line. The other
                            // totals are summed unrounded.
                            netoTotal = redondear2Decimales(netoTotal + netolinea);
                            impuestoInternoTotal += impuestoInternolinea;
                            percepcionTotal += percepcionlinea;
                            percepcionAdelantoTotal += percepcionAdelantolinea;
                            ivaTotal = ivaTotal + ivalinea;
                            percepcionDGITotal += percepcionDGIlinea;
                        }

                        String codigo = "";
                        try {
                            builder = new StringBuilder();
                            nrodeitems = nrodeitems + 1;
                            builder.append("#").append(nrodeitems).append(" ").append("#").append(lineaitem.getCodigo()).append(" ").append(fixedLengthString(articulo.getDes(), 14));

                            if (articulo.isPesable()) {
                                builder.append(" x").append("klg.");
                            }

                            // For a change line the description row is kept so it can be printed
                            // again after the line.
                            if (lineaitem.getTipoOperacion() != null && lineaitem.getTipoOperacion().equals("X")) {
                                codigo = builder.toString();
                            }

                            RenglonPrintUSB renglon = new RenglonPrintUSB(builder.toString(), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                            arrayRenglonesTicketUSB.add(renglon);

                            if (articulo.isCombo()) {
                                List<Combo> listacombos = manager.obtenerArticulosComboPorIdCombo(articulo.getCod());
                                if (listacombos != null && listacombos.size() > 0) {
                                    builder = new StringBuilder();
                                    builder.append("Art. Combo:");
                                    String renglonDescripcionCombo = "";
                                    renglonDescripcionCombo = builder.toString();
                                    RenglonPrintUSB combolinea = new RenglonPrintUSB(renglonDescripcionCombo, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                                    arrayRenglonesTicketUSB.add(combolinea);
                                }
                                // a missing component list or component article ends the printing of this line
                                Articulo articuloHijo = null;
                                for (Combo combo : listacombos) {
                                    articuloHijo = manager.obtenerArticuloxId(combo.getCodart());
                                    builder = new StringBuilder();
                                    builder.append(" ");
                                    if (!empresa.getPai().equals("10")) {
                                        // Outside pai "10" a component prints as count and rest
                                        // with a two-digit rest: cant 3 and resto 5 give "3.05",
                                        // resto 12 gives "3.12".
                                        builder.append(combo.getCant() + "." + (combo.getResto() < 10 ? "0" + combo.getResto() : combo.getResto())).append(" ");
                                    } else if (articuloHijo != null) {
                                        try {
                                            builder.append(String.valueOf(convertirAUnidades(combo.getCant(), combo.getResto(), articuloHijo.getRes()))).append(" ");
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                        }
                                    }
                                    builder.append(fixedLengthStringright(articuloHijo.getDes(), 14));
                                    if (articulo.isPesable()) {
                                        builder.append(" x" + ("klg."));
                                    }
                                    String renglonDescripcionCombo = builder.toString();
                                    RenglonPrintUSB combo_linea = new RenglonPrintUSB(renglonDescripcionCombo, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                                    arrayRenglonesTicketUSB.add(combo_linea);
                                }
                            }

                            builder = new StringBuilder();

                            int cantidadUnidadesTotal = 0;
                            if (empresa.getPai().equals("10")) {
                                int cantidadItem = unidades;
                                int resto = bultos;
                                int restoUnidadesXBulto = articulo.getRes();
                                // For pai "10" the quantity is shown in single units, as cantidad
                                // times the article's res plus resto. For example 2 × 12 + 3 gives
                                // 27.
                                cantidadUnidadesTotal = cantidadItem * restoUnidadesXBulto + resto;
                                builder.append(TEXTOCANTIDADIMPRESION);
                                builder.append(fixedLengthStringright(String.valueOf(cantidadUnidadesTotal), 4)).append(" ");
                            } else if ((empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD")) && articulo.isPesable()) {
                                builder.append(TEXTOCANTIDADIMPRESION + unidades + " Blt.");
                                builder.append((fixedLengthString(String.valueOf(lineaitem.getPeso()) + "  " + "KG", 6)).trim()).append(" ");
                            } else if (articulo.isPesable() || ct == null) {
                                builder.append(TEXTOCANTIDADIMPRESION + (fixedLengthString(redondear2dec_double_a_string((double) unidades), 4)).trim()).append(" ");
                            } else {
                                builder.append(TEXTOCANTIDADIMPRESION + (fixedLengthString(ct.calcularBultosTotalFormato(), 4)).trim()).append(" ");
                            }

                            if (is_chile) {
                                // In the is_chile case the price shown is the line total divided
                                // by unidades.
                                builder.append(fixedLengthString(redondear(manager, totalLinea / unidades), 4));
                            } else {
                                if (empresa.getPai().equals("10")) {
                                    builder.append("XUni:$");
                                    builder.append(fixedLengthStringright(String.valueOf(precioNeto), 4).trim());
                                    builder.append(" ");
                                } else {
                                    builder.append("Bru:");
                                    builder.append((fixedLengthString(redondear(manager, netolinea), 4)).trim());
                                    builder.append(" ");
                                }

                                // A bonus of "0" or an empty bonus adds no "Bon:" field.
                                if (!bonifPorcentajLineaItem.equals("") && !bonifPorcentajLineaItem.equals("0")) {
                                    builder.append("Bon:");
                                    builder.append(bonifPorcentajLineaItem == null || (bonifPorcentajLineaItem.equals("") || bonifPorcentajLineaItem.equals("0")) ? " " : (fixedLengthString(redondear2dec_double_a_string(dbonifPorcentajLineaItem), 6)).trim());
                                    builder.append(" ");
                                }
                            }

                            renglon = new RenglonPrintUSB(builder.toString(), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                            arrayRenglonesTicketUSB.add(renglon);

                            builder = new StringBuilder();
                            // Change lines show "*Cambio*" instead of an amount.
                            if (lineaitem.getTipoOperacion() != null && lineaitem.getTipoOperacion().equals("X")) {
                                builder.append("Sub:");
                                builder.append((empresa.getMon() != null ? empresa.getMon() : "") + fixedLengthString(" *Cambio*", 4).trim());
                                builder.append(" ");
                            } else if (!is_chile) {
                                if (empresa.getPai().equals("10")) {
                                    builder.append("Sub:");
                                    // For pai "10" the subtotal is recomputed as the XUni price
                                    // times the total unit count, rounded to 3 decimals. It is not
                                    // taken from subtotalLinea.
                                    builder.append((empresa.getMon() != null ? empresa.getMon() : "") + fixedLengthStringright(String.valueOf(redondear3Decimales(precioNeto * cantidadUnidadesTotal)), 4));
                                    builder.append(" ");
                                } else {
                                    builder.append("Sub:");
                                    builder.append((empresa.getMon() != null ? empresa.getMon() : "") + fixedLengthString(redondear(manager, subtotalLinea), 4).trim());
                                    builder.append(" ");
                                }
                            } else {
                                builder.append(fixedLengthString(redondear(manager, totalLinea), 10));
                            }
                            String renglonSubtotal = ImpresionUSBActivity.formateadorPrintUSB58mmGravity(builder.toString(), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_RIGHT);
                            arrayRenglonesTicketUSB.add(new RenglonPrintUSB(renglonSubtotal, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (is_compacto)
                            arrayRenglonesTicketUSB.add(new RenglonPrintUSB("", RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));

                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB("", RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                        // A change line prints its saved description again, followed by a copy of
                        // the row just built.
                        if (lineaitem.getTipoOperacion() != null && lineaitem.getTipoOperacion().equals("X")) { //cambio
                            RenglonPrintUSB renglon_simulacion = new RenglonPrintUSB(codigo, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                            arrayRenglonesTicketUSB.add(renglon_simulacion);
                            String renglon_Cant = builder.toString().replace(TEXTOCANTIDADIMPRESION, TEXTOCANTIDADIMPRESION + "-");
                            renglon_simulacion = new RenglonPrintUSB(renglon_Cant, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                            arrayRenglonesTicketUSB.add(renglon_simulacion);
                        }

                    } else {
                        builder = new StringBuilder();
                        // An unknown article prints a notice and skips its quantity and price
                        // rows. It adds nothing to the totals.
                        builder.append("Artículo #" + lineaitem.getCodigo() + " no encontrado ");
                        builder.append("\r\n");
                        String renglon_no_truncable = builder.toString();
                        RenglonPrintUSB renglon = new RenglonPrintUSB(renglon_no_truncable, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                        arrayRenglonesTicketUSB.add(renglon);
                    }
                } catch (Exception e) {
                    // A failure on one line drops only that line's remaining rows, after logging
                    // the partial row text and the message. The loop then goes on with the next
                    // line.
                    e.printStackTrace();
                    try {
                        guardaLog("ErrorImpresion->Stringbuilder:" + builder.toString(), ctx);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    try {
                        guardaLog("ErrorImpresion->Exception:" + e.getMessage(), ctx);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }

            try {
                Empresa oEmpre = manager.obtenerEmpresa();
                // The check runs once on the total of all lines. The PER5329 row appears only
                // when the final value is above 0.
                if (oEmpre != null && percepcionDGITotal < oEmpre.getMin5329())
                    percepcionDGITotal = 0;
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            if (empresa.isMostrarTotalizadorUndVendidas()) {
                String mensaje_totan = "";
                boolean venta_x_unWmmv = false;
                // Piece or unit wording is used for pai "10" or when the company sells by unit.
                // Otherwise the generic wording is used.
                if (empresa.isVentaXUnidad() || empresa.getPai().equals("10"))
                    venta_x_unWmmv = true;
                String cantidad_ = cantidadDeArticulos(listaLineasPedido, venta_x_unWmmv);
                if (venta_x_unWmmv && empresa.getPai().equals("10"))
                    mensaje_totan = "Piezas totales: " + cantidad_;
                else if (venta_x_unWmmv)
                    mensaje_totan = "Unidades totales: " + cantidad_;
                else
                    mensaje_totan = "Cantidad totales: " + cantidad_;
                arrayRenglonesTicketUSB.add(new RenglonPrintUSB(mensaje_totan, RenglonPrintUSB.TIPO_TAMANO_LETRA_MEDIUM));
            }

            //SUBTOTAL
            if (!is_chile && ((oParamPrint != null && oParamPrint.isVer_impositivo()) || !(tipodsc.getImpositivo() == null || tipodsc.getImpositivo().equals("")))) {

                if (empresa.getPai().equals("10")) {
                    // For pai "10" the first total row already includes VAT, and no separate VAT
                    // row follows.
                    String subtotal = formateadorPrintUSBColumnas("SUB TOTAL: ", empresa.getMon() , redondear(manager,netoTotal+ivaTotal));
                    RenglonPrintUSB encTotalSubtotal = new RenglonPrintUSB(subtotal, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                    arrayRenglonesTicketUSB.add(encTotalSubtotal);
                }else {
                    String subtotal = formateadorPrintUSBColumnas("TOTAL NETO: ", empresa.getMon() , redondear(manager,netoTotal));
                    RenglonPrintUSB encTotalSubtotal = new RenglonPrintUSB(subtotal, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                    arrayRenglonesTicketUSB.add(encTotalSubtotal);
                }

                if (!empresa.getPai().equals("10")) {
                    try {
                        if (empresa.getLiv() != null) {
                            // The VAT row uses the company's own tax label when it has one.
                            String campoIVA = formateadorPrintUSBColumnas(empresa.getLiv().toUpperCase() + ": " , empresa.getMon() , redondear(manager,ivaTotal));
                            arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoIVA, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                        } else {
                            String campoIVA = formateadorPrintUSBColumnas( "IVA: ", empresa.getMon() , redondear(manager,ivaTotal));
                            arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoIVA, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                        }
                    } catch (Exception e) {
                        try {
                            String campoIVA = formateadorPrintUSBColumnas( "IVA: ", empresa.getMon(), redondear(manager,ivaTotal));
                            arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoIVA, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                            e.printStackTrace();
                        } catch (Exception e1) {
                            String campoIVA = formateadorPrintUSBColumnas("IVA: " , empresa.getMon() , redondear(manager,ivaTotal));
                            arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoIVA, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                            e1.printStackTrace();
                        }
                    }

                    if (BLUETOOTH_PRINTER != null) {
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                    }
                }

                // Only pai "1" prints the perception and IIBB breakdown. pai "10" prints a single
                // row for internal tax, and only when the company has a label for it.
                if (empresa.getPai().equals("1")) {
                    String campoNegocioImpInterno = formateadorPrintUSBColumnas( "IMP. INT: " , empresa.getMon() , redondear(manager,impuestoInternoTotal));
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioImpInterno, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));

                    String campoNegocioPER212 = formateadorPrintUSBColumnas( "PER212: " , empresa.getMon() , redondear(manager,percepcionTotal));
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioPER212, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));

                    String campoNegocioPER3337 = formateadorPrintUSBColumnas( "PER3337: " , empresa.getMon() , redondear(manager,percepcionAdelantoTotal));
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioPER3337, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));

                    if (percepcionDGITotal > 0) {
                        String campoNegocioPER5329 = formateadorPrintUSBColumnas( "PER5329: " , empresa.getMon() , redondear(manager,percepcionDGITotal));
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioPER5329, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    }

                    String campoNegocioIIBB_print = formateadorPrintUSBColumnas( "IIBB: " , empresa.getMon() ,redondear(manager,iibbtotal));
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioIIBB_print, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));

                    String campoNegocioOTROSPERCEPCIONES = formateadorPrintUSBColumnas( "OTROS IMP: " , empresa.getMon() , redondear(manager,otrosimpuestos_totalnum));
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoNegocioOTROSPERCEPCIONES, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                }else if (empresa.getPai().equals("10")) {
                    if (empresa.getLin() != null) {
                        String campoIVA = formateadorPrintUSBColumnas( empresa.getLin()+": "  , empresa.getMon() , redondear(manager, impuestoInternoTotal));
                        arrayRenglonesTicketUSB.add(new RenglonPrintUSB(campoIVA, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    }
                }
            }

            Talonarios talonario = null;

            try {
                talonario = manager.obtenerTalonarios(cabeceraSel.getComprobante().getDoc(), cabeceraSel.getLetra());
                // The fiscal stamp block is printed only when the booklet for this document type
                // and letter has a non-empty timbrado. Otherwise a log entry is written, and an
                // exception here is logged without stopping the ticket.
                if (talonario != null && talonario.getTimbrado() != null && !talonario.getTimbrado().isEmpty()) {
                    String emisor = "DATOS FISCALES " ;
                    RenglonPrintUSB campoFechaEmisionTint = new RenglonPrintUSB(emisor, RenglonPrintUSB.TIPO_TAMANO_LETRA_MEDIUM);
                    arrayRenglonesTicketUSB.add(campoFechaEmisionTint);

                    String separador = "------------------------------------------------";
                    RenglonPrintUSB campoSeparadorFechaEmision = new RenglonPrintUSB(separador, RenglonPrintUSB.TIPO_TAMANO_LETRA_MEDIUM);
                    arrayRenglonesTicketUSB.add(campoSeparadorFechaEmision);
                    String Establecimiento = "Res. DGI: 3993 / 2014";
                    RenglonPrintUSB campoEstablecimientoImpresion = new RenglonPrintUSB(Establecimiento, RenglonPrintUSB.TIPO_TAMANO_LETRA_MEDIUM);
                    arrayRenglonesTicketUSB.add(campoEstablecimientoImpresion);

                    // The range limits are cast to long, so any fractional part is dropped.
                    long desde = (long) talonario.getTimbradoDesde();
                    long hasta = (long) talonario.getTimbradoHasta();

                    String comprobanteNumero = "Nro.  CAE:  " + fixedLengthString(talonario.getTimbrado(), 30);
                    RenglonPrintUSB campoComprobantenro = new RenglonPrintUSB(comprobanteNumero, RenglonPrintUSB.TIPO_TAMANO_LETRA_MEDIUM);
                    arrayRenglonesTicketUSB.add(campoComprobantenro);

                    String comprobanteDesde = "Desde CAE:  " + talonario.getLet() + " " + fixedLengthString(String.valueOf(desde), 30);
                    RenglonPrintUSB campoComprobantedesde = new RenglonPrintUSB(comprobanteDesde, RenglonPrintUSB.TIPO_TAMANO_LETRA_MEDIUM);
                    arrayRenglonesTicketUSB.add(campoComprobantedesde);

                    String comprobanteHasta = "Hasta CAE:  " + talonario.getLet() + " " + fixedLengthString(String.valueOf(hasta), 30);
                    RenglonPrintUSB campoComprobantehasta = new RenglonPrintUSB(comprobanteHasta, RenglonPrintUSB.TIPO_TAMANO_LETRA_MEDIUM);
                    arrayRenglonesTicketUSB.add(campoComprobantehasta);

                    try {
                        String fechaEmisionTit = "Vencimiento CAE  ";
                        String fechaHasta = talonario.getTimbradofechasta();
                        String unparsedDate = fechaHasta;
                        SimpleDateFormat oldFormatter = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat newFormatter = new SimpleDateFormat("dd/MM/yyyy");

                        // The expiry date is read as year-month-day and printed as day/month/year.
                        // An empty value prints the label alone. A parse failure drops the whole
                        // expiry row.
                        fechaEmisionTit += fechaHasta.equals("") ? "" : newFormatter.format(oldFormatter.parse(unparsedDate));
                        fechaEmisionTit = splitLeyenda(fechaEmisionTit, 30);
                        RenglonPrintUSB campoFechaEmision = new RenglonPrintUSB(fechaEmisionTit, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
                        arrayRenglonesTicketUSB.add(campoFechaEmision);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String leyendaq = "Puede verificar este comprobante en:";
                    leyendaq = splitLeyenda(leyendaq, 30);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(leyendaq, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    leyendaq = "https://efactura.proveedor.example ";
                    leyendaq = splitLeyenda(leyendaq, 30);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(leyendaq, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                    leyendaq = "https://www.efactura.dgi.gub.uy ";
                    leyendaq = splitLeyenda(leyendaq, 30);
                    arrayRenglonesTicketUSB.add(new RenglonPrintUSB(leyendaq, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                }else{
                    guardaLog("[IMPRESION USB -UTIL] Task_imprimeTicket talonario NULO  - no se imprime timbrado", actividad);
                }
            } catch (Exception e) {
                guardaLog("[IMPRESION USB -UTIL] Task_imprimeTicket err " + e.getMessage(), actividad);
            }

            //TOTAL
            String totalconcepto = formateadorPrintUSBColumnas("TOTAL: ", empresa.getMon() , redondear(manager,redondear2Decimales(netoTotal) + redondear2Decimales(ivaTotal) + redondear2Decimales(impuestoInternoTotal) + redondear2Decimales(percepcionTotal) + percepcionAdelantoTotal + percepcionDGITotal + redondear2Decimales(iibbtotal) + otrosimpuestos_totalnum));
            RenglonPrintUSB campoTotales = new RenglonPrintUSB(totalconcepto, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL);
            arrayRenglonesTicketUSB.add(campoTotales);

            // Only pai "2" prints the parameterised legend under the total.
            if (empresa.getPai().equals("2") && oParamPrint != null) {
                String leyenda = oParamPrint.getLeyenda();
                leyenda = splitLeyenda(leyenda, 30);
                arrayRenglonesTicketUSB.add(new RenglonPrintUSB(leyenda, RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
            }

            // The calling thread is held for 500 ms before the rows are returned. A caller on the
            // main thread freezes for that long.
            Thread.sleep(500);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return arrayRenglonesTicketUSB;
    }


    /**
     * Pads on the left to at least length characters and never truncates. ("ab", 5) gives "   ab",
     * and a 20-character string with length 14 comes back unchanged. A null string prints as
     * "null".
     */
    public static String fixedLengthString(String string, int length) {
        return String.format("%1$" + length + "s", string);
    }



    /**
     * Pads on the right to at least length characters and never truncates. ("ab", 5) gives "ab
     * ".
     */
    public static String fixedLengthStringright(String string, int length) {
        return String.format("%1$" + (-length) + "s", string);
    }

    /**
     * Scales so that the longer side becomes maxSize and keeps the aspect ratio. 800×400 with
     * maxSize 200 gives 200×100, and 300×600 gives 100×200. A square image takes the second
     * branch, so both sides become maxSize. An image with height 0 divides by zero in float, and
     * the int casts then turn the result into an out-of-range size. Images smaller than maxSize
     * are scaled up.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Builds one ticket for cabeceraSel and streams it over a Bluetooth Zebra connection to
     * PRINTER_MACADDRESS in a fixed order: logo, company header, client block, document title,
     * item lines, unit total, tax totals, grand total, legend and line feeds. Almost every section
     * is also copied into sb_test_imp, so the full ticket text can be written to the log
     * afterwards. The work runs in an AsyncTask, so this method returns before printing ends.
     */
    public static void imprimirZewoo(final HsBluetoothPrintDriver mBLUETOOTH_PRINTER,
                                     final Cabecera cabeceraSel, final String PRINTER_MACADDRESS,
                                     final Activity actividad,
                                     final BluetoothAdapter mbluetooth_adapter,
                                     final DatabaseManager manager,
                                     final Cliente clienteSel, final List<LineaPedido> lineasPedido,
                                     final int tipoimpresionFacturaA) {
        // The printer model is read once per call and decides the separator width for the whole
        // ticket.
        String  PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL","",actividad);
        // The static adapter and driver are replaced only when non-null arguments are given.
        // Otherwise the values from an earlier call remain.
        if (mbluetooth_adapter!=null) {
            Util.bluetooth_adapter = mbluetooth_adapter;
        }
        if (mBLUETOOTH_PRINTER!=null) {
            Util.BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
        }
        // A local class, so it can use the final parameters of imprimirZewoo. doInBackground runs
        // off the UI thread. onPreExecute and onPostExecute run on it.
        class Task_imprimeTicket extends AsyncTask<String, Void, Integer> {
            ProgressDialog pdialog;
            StringBuilder sb_test_imp = new StringBuilder();
            ParamprintDao paramprintDao;
            Empresa empresaDao;
            int pos_y=-10, interlineado=30;
            int retOk = 1;
            int tipoimpresion;
            int tipo_impresion;

            double totalImpuestos = 0;
            double linBrutoA = 0;
            double linBrutoB = 0;
            double neto = 0;
            double iva = 0;
            double bonif=0;
            double iinterno=0;
            double per3337=0, per5329=0,per212=0,perIibb=0,otrosimp=0;
            double totbruto_factA=0;
            double totbruto_factB=0;
            double precioUnit = 0;
            double preciobruto=0;

            StringBuilder sb = new StringBuilder();


            @Override
            protected void onPreExecute() {
                // An indeterminate dialog. Clearing the number and percent formats hides the
                // numeric progress text.
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage(actividad.getString(R.string.enviando_impresi_n));
                pdialog.setIcon(R.drawable.ic_launcher);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                actividad.setProgressBarVisibility(true);
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            }


            @Override
            protected Integer doInBackground(String... params) {
                ZebraPrinterConnection conn = null;
                try {
                    String BTmacaddress = PRINTER_MACADDRESS;

                    conn = new BluetoothPrinterConnection(BTmacaddress);
                    try {
                        // A failed open is only logged. The writes below still use the same
                        // connection.
                        conn.open();
                    } catch (ZebraPrinterConnectionException e) {
                        e.printStackTrace();
                        guardaLog("ERROR  impresora imprimiendo  (7) zebra conexion" + e.toString(), actividad);
                    }

                    manager.obtenerUsuario();
                    Cliente cliente = manager.obtenerClientexCli(cabeceraSel.getCli());
                    empresaDao = manager.obtenerEmpresa();
                    paramprintDao = manager.obtenerParamPrint();
                    int bandera = 0;
                    // bandera 1 changes the item lines: the unit value is printed in place of the
                    // gross, linBrutoB is used as the subtotal, and the tax breakdown is skipped.
                    if (empresaDao.getCem().equals("600")) {
                        bandera = 1;
                    }
                    // The tax-id label depends on getPai(): "10" gives "RFC: ", "4" gives "RUT: ",
                    // and other values keep "CUIT: ". getPai() "2" overrides it below once a
                    // document type is found.
                    String prefijoCUIT = "CUIT: ";
                    if (empresaDao.getPai().equals("10")) {
                        prefijoCUIT = "RFC: ";
                    } else if (empresaDao.getPai().equals("4")) {
                        prefijoCUIT = "RUT: ";
                    }

                    String ctacte = actividad.getString( R.string.order_forma_pago_cuenta_corriente).trim();
                    String fechaDesdeHasta = "";
                    TiposDeDocumentos tipoDoc;
                    try {
                        // substring(0, 10) throws if the delivery date is null or shorter than 10
                        // characters. The document-type lookup has its own try below.
                        fechaDesdeHasta = cabeceraSel.getFechaEntrega().substring(0, 10);
                        // Outside "PV" mode, a non-empty saved date replaces the delivery date.
                        if (!empresaDao.getMmv().equals("PV") && (cabeceraSel.getFechaGuardado() != null && !cabeceraSel.getFechaGuardado().equals(""))) {
                            fechaDesdeHasta = cabeceraSel.getFechaGuardado();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        tipoDoc = manager.obtenerTipoDoc(cabeceraSel.getComprobante().getDoc());
                    } catch (Exception e) {
                        e.printStackTrace();
                        tipoDoc = null;
                    }

                    if (tipoDoc!=null) {
                        // For getPai() "2" with a known document type, the payment label becomes
                        // "CREDITO" and the tax-id label becomes "RUC: ".
                        if (empresaDao.getPai().equals("2")) {
                            String repimpresa = "REPRESENTACION IMPRESA DE \r\n " + tipoDoc.getDsc() + " ELECTRONICA\r\n";
                            ctacte = "CREDITO";
                            prefijoCUIT = "RUC: ";
                        }

                    }
                    if (tipoDoc!=null) {
                        try {
                            tipoDoc.getDsc();
                        } catch (Exception e) {
                        }
                    }

                    //Imprete el logo  si hay  de la empresa
                    if (empresaDao.getMib()!=null && (!empresaDao.getMib().equals("") && !empresaDao.getMib().trim().equals(ctx.getString(R.string.logo_nextbyn)))) {
                        String lgdImp ="";
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = false;
                        options.inDither = false;
                        Bitmap bitmap3 = Util.StringToBitMap(empresaDao.getMib());

                        // CPCL label header: offset, horizontal and vertical resolution, label
                        // height and quantity. The label must end with PRINT before the printer
                        // outputs it.
                        lgdImp = lgdImp + "! 0 200 200 210 1\r\n";
                        printer.ParseBitmap p = new printer.ParseBitmap(bitmap3);
                        // The decoded image is turned into CPCL graphics data at x 100, y 0.
                        String res = p.ExtractGraphicsDataForCPCL(100, 0);
                        lgdImp = lgdImp + res;
                        lgdImp = lgdImp + "PRINT\r\n";
                        // The logo and the company header are printed only when isEnc_distri is
                        // set.
                        if (paramprintDao == null || paramprintDao.isEnc_distri()) {
                            conn.write(lgdImp.getBytes());
                            sb_test_imp.append(lgdImp);
                        }
                    }

                    StringBuilder strBuilderTest = new StringBuilder();


                    String razonSocialTXT = (paramprintDao!=null && paramprintDao.getEmp_razon_social()!=null)?paramprintDao.getEmp_razon_social():empresaDao.getEmp().trim();
                    //Razon Social
                    strBuilderTest.append(formateadorZebra(1, newLineWrapReturn(razonSocialTXT.toUpperCase(), false, 41).trim(),45 ));
                    strBuilderTest.append("\r\n");

                    if (paramprintDao!=null) {
                        if ((paramprintDao.getEmp_cp() != null && !paramprintDao.getEmp_cp().equals("")) || (paramprintDao.getEmp_localidad() != null && !paramprintDao.getEmp_localidad().equals(""))) {

                            //Localidad
                            String sLocalidad = (paramprintDao.getEmp_cp() != null) ? paramprintDao.getEmp_cp().toUpperCase() : (" " + paramprintDao.getEmp_localidad().toUpperCase() + "\r\n");
                            strBuilderTest.append(formateadorZebra(1, sLocalidad.trim(),45));
                            strBuilderTest.append("\r\n");
                        }
                    }

                    if (paramprintDao!=null && (paramprintDao.getEmp_telefono()!=null && !paramprintDao.getEmp_telefono().equals("") && !paramprintDao.getEmp_telefono().isEmpty() )) {
                        //Telefono
                        strBuilderTest.append(formateadorZebra(1, paramprintDao.getEmp_telefono().toUpperCase().trim(),45));
                        strBuilderTest.append("\r\n");
                    }

                    if (paramprintDao!=null  && (paramprintDao.getEmp_direccion() != null && !paramprintDao.getEmp_direccion().equals("") && !paramprintDao.getEmp_direccion().isEmpty() )) {
                        //Direccion
                        strBuilderTest.append(formateadorZebra(1, newLineWrapReturn(paramprintDao.getEmp_direccion().toUpperCase(), false, 41).trim(),45));
                        strBuilderTest.append("\r\n");
                    }

                    if (paramprintDao!=null && (paramprintDao.getEmp_cuit()!=null && !paramprintDao.getEmp_cuit().equals("") && !paramprintDao.getEmp_cuit().isEmpty())) {

                        String sCuit = prefijoCUIT + paramprintDao.getEmp_cuit().toUpperCase() + "\r\n";
                        strBuilderTest.append(formateadorZebra(1, sCuit.trim(),45));
                        strBuilderTest.append("\r\n");
                    }

                    //mostrar usuario | vendedor
                    try {
                        // The vendedor comes from a serialized preference. If it is missing or has
                        // no name, the exception only drops this line.
                        VendedorVO vendedorVO = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", actividad, VendedorVO.class);


                        strBuilderTest.append(formateadorZebra(1, "VENDEDOR:  #" + vendedorVO.getIdvendedor() + " " + vendedorVO.getNombre().toUpperCase(),45));
                        strBuilderTest.append("\r\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(paramprintDao == null || paramprintDao.isEnc_distri()){
                        conn.write(strBuilderTest.toString().getBytes());
                        sb_test_imp.append(strBuilderTest.toString());
                    }


                    StringBuilder strBuilderTest2 = new StringBuilder();
                    // The separator is longer for MODEL_SEWOO than for any other printer model,
                    // and this choice repeats for every separator on the ticket.
                    if (PRINTER_MODEL.equals("MODEL_SEWOO")) {
                        strBuilderTest2.append("--------------------------------------------------------\r\n");
                    }else{
                        strBuilderTest2.append("------------------------------------------------\r\n");
                    }

                    strBuilderTest2.append("\r\n");

                    try {
                        // A null cliente throws here. The catch skips only the name line.
                        if ( cliente.getCli()!=null && !cliente.getCli().equals("")) {
                            String razonSocialCliente = "";
                            razonSocialCliente = "#"+cliente.getCli()+"  " + cliente.getNom();
                            razonSocialCliente = newLineWrapReturn(razonSocialCliente, true, 30);
                            strBuilderTest2.append(formateadorZebra(1,razonSocialCliente, 45  ));
                            strBuilderTest2.append("\r\n");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // The whole client block, including the name built above, is sent only when
                    // the client has a non-empty getNum(). A client without one prints no client
                    // section at all.
                    if (cliente != null && (cliente.getNum()!=null && !cliente.getNum().equals("") && !cliente.getNum().isEmpty() )) {
                        if (empresaDao.getPai().equals("2")) {
                            String cuit = "RUC / DNI: " + cliente.getNum().toUpperCase();
                            strBuilderTest2.append(formateadorZebra(1,cuit,45));
                            strBuilderTest2.append("\r\n");

                        } else {
                            String cuit = prefijoCUIT + cliente.getNum().toUpperCase();
                            strBuilderTest2.append(formateadorZebra(1,cuit,45));
                            strBuilderTest2.append("\r\n");

                        }

                        if (cliente.getCalle()!=null && !cliente.getCalle().equals("") && !cliente.getCalle().equals("null") &&  (cliente.getAltura()!=null && !cliente.getAltura().equals("") && !cliente.getAltura().equals("null")) ) {
                            String sCalleAltura = cliente.getCalle()+" "+cliente.getAltura()+"\r\n";
                            strBuilderTest2.append(formateadorZebra(1,sCalleAltura,43));

                        }

                        if (cliente.getIva() != null) {
                            if (cliente.getIva().equals("NC")) {
                                String iva = "No Categorizado";
                                strBuilderTest2.append(formateadorZebra(1,iva,45));
                                strBuilderTest2.append("\r\n");

                            } else if (cliente.getIva().equals("RI")) {
                                String iva = "Resp. Inscripto";
                                strBuilderTest2.append(formateadorZebra(1,iva,45 ));
                                strBuilderTest2.append("\r\n");

                            } else if (cliente.getIva().equals("CF")) {
                                String iva = "Consumidor Final";
                                strBuilderTest2.append(formateadorZebra(1,iva,45));
                                strBuilderTest2.append("\r\n");

                            } else if (cliente.getIva().equals("MT")) {
                                String iva = "Resp. Monotributo";
                                strBuilderTest2.append(formateadorZebra(1,iva,45));
                                strBuilderTest2.append("\r\n");

                            } else if (cliente.getIva().equals("EX")) {
                                String iva = "Exento";
                                strBuilderTest2.append(formateadorZebra(1,iva, 45 ));
                                strBuilderTest2.append("\r\n");

                            }

                        }

                        if (cabeceraSel.getPgo() == CONTADO) {
                            String cant = actividad.getString( R.string.order_forma_pago_contado).trim();
                            strBuilderTest2.append(formateadorZebra(1,cant,43));
                            strBuilderTest2.append("\r\n");

                        } else {
                            if (!ctacte.equals("")) {
                                strBuilderTest2.append(formateadorZebra(1,ctacte,45));
                            }

                            strBuilderTest2.append("\r\n");

                        }

                        if (PRINTER_MODEL.equals("MODEL_SEWOO")) {
                            strBuilderTest2.append("--------------------------------------------------------\r\n");
                        }else{
                            strBuilderTest2.append("------------------------------------------------\r\n");
                        }

                        // The block is printed only when isEnc_cliente is set. It is still built
                        // and discarded otherwise.
                        if(paramprintDao == null || paramprintDao.isEnc_cliente()){
                            conn.write(strBuilderTest2.toString().getBytes());
                            sb_test_imp.append(strBuilderTest2.toString());
                        }
                    }


                    // The dashes here have no line break. Whatever is appended next starts on the
                    // same output line. Unlike the company and client blocks, this title block is
                    // always sent, whatever the paramprint flags say.
                    StringBuilder strBuilderTestY = new StringBuilder("------------------------------------------------");
                    int estado = cabeceraSel.getStatus();
                    if (estado == 0) {
                        String status = "Ticket borrador";
                        strBuilderTestY.append(formateadorZebra(1,status,45));
                        strBuilderTestY.append("\r\n");
                    } else {
                        String letra = "";
                        String serie = "";
                        String nroped = "";
                        String tituloDoc = "T: ";
                        String title = "";

                        if (cabeceraSel.getLetra()!=null && !cabeceraSel.getLetra().equals("null")) {
                            letra = cabeceraSel.getLetra();
                        }

                        // The letter is always followed by a space, even when it is empty.
                        letra = letra + " ";

                        if (cabeceraSel.getSerie()!=null && !cabeceraSel.getSerie().equals("null")) {
                            // Integer.valueOf throws on a non-numeric serie or numero. That
                            // exception skips the rest of the ticket and goes to the outer catch,
                            // leaving retOk at 1.
                            serie = String.format("%04d", Integer.valueOf(cabeceraSel.getSerie()));
                        }

                        serie = serie + " ";

                        if (cabeceraSel.getNumero()!=null && !cabeceraSel.getNumero().equals("null")) {
                            // When numero is missing or the text "null", the raw nroped is used
                            // without zero padding.
                            nroped = String.format("%08d", Integer.valueOf(cabeceraSel.getNumero()));
                        } else {
                            nroped = String.valueOf(cabeceraSel.getNroped());
                        }


                        boolean ver_impositivo = paramprintDao != null && paramprintDao.isVer_impositivo();

                        // This condition is the negation of the one guarding the tax totals
                        // further down. When ver_impositivo is off and the document type has no
                        // impositivo value, the title shows only the internal order number and no
                        // tax breakdown is printed.
                        if (!ver_impositivo && ((tipoDoc.getImpositivo() == null) || tipoDoc.getImpositivo().equals(""))) {

                            String numero = "";
                            // A nroped of 0 leaves the number empty. Any other value is padded to
                            // 8 digits, so 125 becomes "00000125".
                            if (cabeceraSel.getNroped() != 0) {
                                numero = String.format("%08d", Integer.valueOf(cabeceraSel.getNroped()));
                            } else {
                                numero = "";
                            }

                            String before = tituloDoc + "" + numero;
                            strBuilderTestY.append(formateadorZebra2Columnas(before, "", ""));
                            strBuilderTestY.append("\r\n");
                            strBuilderTestY.append(fechaDesdeHasta);
                            strBuilderTestY.append("\r\n");
                        } else {
                            // Builds the title, with no space between the description and the
                            // letter. For example, dsc "FC", letra "B", serie "3" and numero "125"
                            // give "T: FCB 0003 00000125".
                            title = "T: " + cabeceraSel.getComprobante().getDsc() + letra + serie + nroped;
                            strBuilderTestY.append(formateadorZebra2Columnas(title, "", ""));
                            strBuilderTestY.append("\r\n");
                            strBuilderTestY.append(fechaDesdeHasta);
                            strBuilderTestY.append("\r\n");
                        }

                    }


                    conn.write(strBuilderTestY.toString().getBytes());
                    sb_test_imp.append(strBuilderTestY.toString());


                    strBuilderTestY = new StringBuilder();
                    if (PRINTER_MODEL.equals("MODEL_SEWOO")) {
                        strBuilderTestY.append("--------------------------------------------------------\r\n");
                    }else{
                        strBuilderTestY.append("------------------------------------------------\r\n");
                    }

                    strBuilderTestY.append("\r\n");
                    String detalle = "DETALLE: ";

                    strBuilderTestY.append(fixedLengthStringright(detalle, 33));
                    strBuilderTestY.append("\r\n");

                    conn.write(strBuilderTestY.toString().getBytes());
                    sb_test_imp.append(strBuilderTestY.toString());
                    StringBuilder sb_detalle = new StringBuilder();

                    double iibbTotal;
                    try {
                        // IIBB is computed once for the whole order, not summed per line. If the
                        // calculation fails, the totals show 0.
                        iibbTotal = new CalculosTotales(lineasPedido, manager, cliente, cabeceraSel).calcularIIBBTotal();
                    } catch (Exception e) {
                        e.printStackTrace();
                        iibbTotal = 0;
                    }

                    //POR ITEM

                    double totNetoAcum = 0d;
                    double ivaAcum=0;
                    double interAcum=0;
                    double per212Acum=0,per3337Acum=0,per5329Acum=0,otrosAcum=0;

                    int nroLinea = 0;

                    boolean priorizaEspacios = false; //divide con saltos de lineas los articulos
                    // The preference value "SI" adds an extra blank line after every item.
                    String is_priroriza_espacios = cargarPreferencia("IS_PRIORIZA_ESPACIOS","NO",actividad);
                    if (is_priroriza_espacios.equals("SI")) {
                        priorizaEspacios = true;
                    }


                    for (LineaPedido lineaPedidoItem : lineasPedido) {

                        neto = 0d;
                        precioUnit = 0d;
                        bonif =0d;

                        iva = 0d;
                        iinterno = 0d;
                        per212 =0d;
                        per3337 = 0d;
                        per5329 = 0d;

                        neto = 0d;
                        try {
                            // Price resolution. A line whose operation is "X" gets price 0, either
                            // through getOpe() or through the vendedor's isAplicacambios flag, and
                            // that 0 is written back into the LineaPedido. A stored price of 0
                            // with a known client is looked up in the client's price list and also
                            // written back. With no client, precioUnit stays 0.
                            OperacionesHabilitadas operacionesHabilitadas = manager.obtenerOperacionesHabilitadasxLetra(lineaPedidoItem.getTipoOperacion());
                            if (operacionesHabilitadas != null && operacionesHabilitadas.getOpe().equals("X")) {
                                lineaPedidoItem.setPrecioProducto(0);
                                precioUnit = 0;
                            } else if (lineaPedidoItem.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios() && lineaPedidoItem.getTipoOperacion().equals("X")) {
                                lineaPedidoItem.setPrecioProducto(0);
                                precioUnit = 0;
                            } else if (cliente != null) {
                                if (lineaPedidoItem.getPrecioProducto() == 0) {//correccion pedido sin precio
                                    ListaPrecio listaPrecio = null;
                                    if (cliente != null) {
                                        listaPrecio = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), lineaPedidoItem.getCodigo());
                                    }
                                    if (listaPrecio != null) {
                                        precioUnit = listaPrecio.getPre();
                                        lineaPedidoItem.setPrecioProducto(precioUnit);
                                    }
                                } else {
                                    precioUnit = lineaPedidoItem.getPrecioProducto();
                                }
                            }

                            Articulo articulo;
                            articulo = manager.obtenerArticuloxId(lineaPedidoItem.getCodigo());
                            if (articulo != null) {

                                // Only an article that has an entry in the client's price list
                                // gets totals computed and added to the accumulators. Otherwise
                                // neto, iva and the perceptions stay at the zeros set at the top
                                // of the loop.
                                ListaPrecio listaPrecio = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), articulo.getCod());

                                int cantidad = lineaPedidoItem.getCantidad();
                                int resto = lineaPedidoItem.getResto();
                                String bonificacion = "0";
                                CalculosTotales calculosTotales = null;
                                double precioBrutoUnit = 0;
                                if (lineaPedidoItem.getBonificacion() != null) {
                                    if (!lineaPedidoItem.getBonificacion().equals("null")) {
                                        try {
                                            Double.parseDouble(lineaPedidoItem.getBonificacion());
                                            bonificacion = lineaPedidoItem.getBonificacion();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                if (listaPrecio != null) {
                                    // Two calculators are built for each line. calculosTotales2
                                    // uses bonificación "0" and only feeds totbruto_factA and
                                    // totbruto_factB. Then every shared field (neto, iva, per212
                                    // and so on) is overwritten from calculosTotales, which has
                                    // the real bonificación. Anything read below this block sees
                                    // the discounted figures.
                                    calculosTotales = new CalculosTotales(articulo,precioUnit,lineaPedidoItem,manager,String.valueOf(cantidad),String.valueOf(resto), bonificacion,cliente,cabeceraSel);
                                    CalculosTotales calculosTotales2;
                                    calculosTotales2 = new CalculosTotales(articulo,precioUnit,lineaPedidoItem,manager,String.valueOf(cantidad),String.valueOf(resto), "0",cliente,cabeceraSel);
                                    neto = calculosTotales2.calcularNetoTotal();
                                    per212 = calculosTotales2.calcularPerc212Total();
                                    per3337 = calculosTotales2.calcularPerc3337Total();
                                    per5329 = calculosTotales2.calcularPer5329();
                                    iinterno = calculosTotales2.calcularImpIntTotal();
                                    iva = calculosTotales2.calcularIVAInscTotal();
                                    otrosimp = calculosTotales2.calcularOtrosImpuestosUnitario(lineaPedidoItem);
                                    perIibb = calculosTotales2.calcularIIBBUnitario(lineaPedidoItem);
                                    bonif = calculosTotales2.calcularBonificacionTotal();
                                    double brutoCalc = neto+iva;
                                    totbruto_factA= brutoCalc+ (iinterno)+ (perIibb)+ (per212)+ (per3337)+ (per5329)+otrosimp;
                                    totbruto_factB= neto+iva+iinterno+perIibb+per212+per3337+per5329+otrosimp;

                                    neto = calculosTotales.calcularNetoTotal();
                                    per212 = calculosTotales.calcularPerc212Total();
                                    per3337 = calculosTotales.calcularPerc3337Total();
                                    per5329 = calculosTotales.calcularPer5329();
                                    iinterno = calculosTotales.calcularImpIntTotal();
                                    iva = calculosTotales.calcularIVAInscTotal();
                                    otrosimp = calculosTotales.calcularOtrosImpuestosUnitario(lineaPedidoItem);
                                    perIibb = calculosTotales.calcularIIBBUnitario(lineaPedidoItem);
                                    bonif = calculosTotales.calcularBonificacionTotal();

                                    if (empresaDao.getPai().equals("10")) {
                                        linBrutoA = neto;

                                        CalculosTotales calculosTotales1;
                                        // Cantidad 0 and resto 1 make this calculator work on a
                                        // single unit. Its net (three decimals) plus its IVA,
                                        // rounded to two decimals, gives precioBrutoUnit, the
                                        // per-unit gross printed after "xUni:".
                                        calculosTotales1 = new CalculosTotales(articulo,precioUnit,lineaPedidoItem,manager,String.valueOf(0),String.valueOf(1),bonificacion,cliente,cabeceraSel);

                                        double precioConBonif = precioUnit - calculosTotales1.calcularBonificacionTotal();

                                        precioConBonif = Util.redondear2Decimales(precioConBonif);

                                        double finalNeto = calculosTotales1.calcularNetoTotal3decimales();
                                        double fper212 = calculosTotales1.calcularPerc212Total();
                                        double fper3337 = calculosTotales1.calcularPerc3337Total();
                                        double finaliva = calculosTotales1.calcularIVAInscTotal();
                                        double fotrosimp = calculosTotales1.calcularOtrosImpuestosUnitario(lineaPedidoItem);
                                        double fperIibb = calculosTotales1.calcularIIBBUnitario(lineaPedidoItem);
                                        double fcalbonif = calculosTotales1.calcularBonificacionTotal();

                                        if (articulo.getVal()>0 && articulo.isPesable()) {
                                            double costoPeso = (articulo.getVal());
                                        }

                                        precioBrutoUnit = finalNeto  + finaliva;

                                        precioBrutoUnit = Util.redondear2Decimales(precioBrutoUnit);

                                    } else {
                                        linBrutoA = iinterno + neto;
                                    }


                                    linBrutoB = neto + iva + iinterno + perIibb + per212 + per3337 + otrosimp;
                                    totNetoAcum += neto;

                                    // The net sum is rounded to two decimals after each addition.
                                    // The printed net is therefore built from rounded running
                                    // values, not from one rounding at the end.
                                    totNetoAcum = Util.redondear2Decimales(totNetoAcum);

                                    ivaAcum += iva;
                                    interAcum += iinterno;
                                    per212Acum += per212;
                                    per3337Acum += per3337;
                                    per5329Acum += per5329;
                                    otrosAcum += otrosimp;


                                }


                                try {
                                    sb_detalle = new StringBuilder();

                                    //NROLINEA
                                    nroLinea++;
                                    sb_detalle.append("#" + nroLinea);

                                    //CODIGO
                                    sb_detalle.append(" ");
                                    sb_detalle.append("#" + lineaPedidoItem.getCodigo());
                                    sb_detalle.append(" ");

                                    //DESCRIPCION
                                    String despro = fixedLengthStringright(articulo.getDes(), 38);

                                    sb_detalle.append(newLineWrapReturn(despro, true,38));
                                    // Weighable articles get " xklg." after the description.
                                    if (articulo.isPesable()) {
                                        sb_detalle.append(" x");
                                        sb_detalle.append("klg.");
                                    }
                                    sb_detalle.append("\r\n");


                                    //CANTIDAD
                                    int impbultos=0;
                                    if (empresaDao.getPai().equals("10")) {
                                        // Total units are packs times units per pack plus loose
                                        // units. For example, cantidad 2, getRes() 12 and resto 3
                                        // give 27.
                                        impbultos = (lineaPedidoItem.getCantidad() * articulo.getRes() + lineaPedidoItem.getResto());
                                        sb_detalle.append(TEXTOCANTIDADIMPRESION);
                                        sb_detalle.append(fixedLengthStringright(String.valueOf(impbultos), 9));
                                        sb_detalle.append(" ");
                                    } else {

                                        // In "FR" or "VD" mode, a weighable article prints both
                                        // its pack count and its weight. Non-weighable articles
                                        // use the calculator's formatted pack count. The last
                                        // branch covers a weighable article outside those modes,
                                        // and also any line whose calculator was never built
                                        // because the price-list entry was missing; it prints the
                                        // raw quantity.
                                        if ((empresaDao.getMmv().equals("FR") || empresaDao.getMmv().equals("VD")) && articulo.isPesable()) {
                                            sb_detalle.append(TEXTOCANTIDADIMPRESION + lineaPedidoItem.getCantidad() + " Blt.");
                                            sb_detalle.append(" ");
                                            sb_detalle.append(fixedLengthString(String.valueOf(lineaPedidoItem.getPeso()) + "  KG", 15).trim());
                                            sb_detalle.append(" ");
                                        } else if (!articulo.isPesable() && calculosTotales != null) {
                                            sb_detalle.append(TEXTOCANTIDADIMPRESION);
                                            sb_detalle.append(fixedLengthString(calculosTotales.calcularBultosTotalFormato(), 11).trim());
                                            sb_detalle.append(" ");
                                        } else {
                                            sb_detalle.append(TEXTOCANTIDADIMPRESION);
                                            sb_detalle.append(fixedLengthString(redondear2dec_double_a_string(lineaPedidoItem.getCantidad()), 11).trim());
                                            sb_detalle.append(" ");
                                        }
                                    }



                                    // The label and amount depend on the mode. getPai() "10"
                                    // prints the unit gross with the currency. tipo_impresion 2
                                    // prints linBrutoB. Anything else prints the net.
                                    if (bandera != 1) {//IMPRIME BRUTO
                                        if (empresaDao.getPai().equals("10")) {

                                            sb_detalle.append("xUni:");
                                            sb_detalle.append(empresaDao.getMon() +  fixedLengthStringright(String.valueOf(precioBrutoUnit),11));
                                            sb_detalle.append(" ");
                                        }else  if (tipo_impresion==2) {
                                            sb_detalle.append("Bru:");
                                            sb_detalle.append(fixedLengthString(Util.redondear(manager, linBrutoB), 8));
                                            sb_detalle.append(" ");
                                        } else {
                                            sb_detalle.append("Bru:");
                                            sb_detalle.append(fixedLengthString(Util.redondear(manager, neto), 8));
                                            sb_detalle.append(" ");
                                        }
                                    } else {
                                        sb_detalle.append(TEXTOCANTIDADIMPRESION);
                                        // The line gross is divided by the pack count. Since this
                                        // is double division, a cantidad of 0 yields Infinity or
                                        // NaN rather than an exception.
                                        sb_detalle.append(fixedLengthString(Util.redondear(manager, linBrutoB / lineaPedidoItem.getCantidad()), 8).trim());
                                        sb_detalle.append(" ");
                                    }

                                    //SUBTOTAL
                                    if (lineaPedidoItem.getTipoOperacion() != null && lineaPedidoItem.getTipoOperacion().equals("X")) {

                                        sb_detalle.append("Sub:");
                                        sb_detalle.append((empresaDao.getMon() != null ? empresaDao.getMon() : "") + fixedLengthString(" *Cambio*", 8));
                                        sb_detalle.append(" ");
                                    } else if (empresaDao.getPai().equals("10")) {
                                        sb_detalle.append("Sub:");
                                        // Here the subtotal is the rounded unit gross times the
                                        // total units, not the line totals used elsewhere. For
                                        // example, precioBrutoUnit 1.25 times impbultos 27 prints
                                        // 33.75.
                                        sb_detalle.append(empresaDao.getMon() + fixedLengthStringright(String.valueOf( Util.redondear3Decimales( precioBrutoUnit * impbultos)), 8));


                                        sb_detalle.append(" ");
                                    }
                                    else if (bandera == 1) {
                                        sb_detalle.append("Sub:");
                                        sb_detalle.append((empresaDao.getMon() != null ? empresaDao.getMon() : "") + fixedLengthString(Util.redondear(manager, linBrutoB), 8));
                                        sb_detalle.append(" ");
                                    } else if (tipo_impresion==2) {

                                        sb_detalle.append("Sub:");
                                        sb_detalle.append((empresaDao.getMon() != null ? empresaDao.getMon() : "") + fixedLengthString(Util.redondear(manager, linBrutoB), 8));
                                        sb_detalle.append(" ");
                                    } else {

                                        sb_detalle.append("Sub:");
                                        sb_detalle.append((empresaDao.getMon() != null ? empresaDao.getMon() : "") + fixedLengthString(Util.redondear(manager,  linBrutoA), 8));
                                        sb_detalle.append(" ");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                if (priorizaEspacios) {
                                    sb_detalle.append("\r\n");
                                }
                                sb_detalle.append("\r\n");
                                Log.d(TAG, sb_detalle.toString());


                            } else {
                                sb_detalle.append("Artículo #" + lineaPedidoItem.getCodigo() + " no encontrado ");
                                if (priorizaEspacios) {
                                    sb_detalle.append("\r\n");
                                }
                                sb_detalle.append("\r\n");
                                // corta el detalle y pasa a los totales
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        String sustitucion = "";
                        if (lineaPedidoItem.getTipoOperacion() != null && lineaPedidoItem.getTipoOperacion().equals("X")) {
                            sustitucion = sb_detalle.toString();
                        }

                        try {
                            sb_test_imp.append(sb_detalle.toString());
                            conn.write(sb_detalle.toString().getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (lineaPedidoItem.getTipoOperacion() != null && lineaPedidoItem.getTipoOperacion().equals("X")) {
                            try {
                                // A line with operation type "X" is sent to the printer twice. The
                                // first copy is unchanged. The second has every "Can:" turned into
                                // "Can:-", so "Can:5" prints as "Can:-5".
                                conn.write(sustitucion.replace((TEXTOCANTIDADIMPRESION), TEXTOCANTIDADIMPRESION + "-").toString().getBytes());
                                sb_test_imp.append(sb_detalle.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        Articulo articuloCom = manager.obtenerArticuloxId(lineaPedidoItem.getCodigo());
                        if (articuloCom != null) {
                            // For a combo article, each component follows on its own line with its
                            // quantity and description, then a blank line.
                            if (articuloCom.isCombo()) {

                                List<Combo> artComboList = manager.obtenerArticulosComboPorIdCombo(articuloCom.getCod());
                                if (artComboList != null && artComboList.size() > 0) {

                                    StringBuilder sb_artcombo = new StringBuilder();

                                    sb_artcombo.append("Art. Combo:");
                                    sb_artcombo.append("\r\n");

                                    try {
                                        sb_test_imp.append(sb_artcombo.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    conn.write(sb_artcombo.toString().getBytes());
                                }

                                for (Combo comboart : artComboList) {
                                    Articulo articuloc = manager.obtenerArticuloxId(comboart.getCodart());

                                    StringBuilder sb_artcombo_item = new StringBuilder();

                                    if (empresaDao.getPai().equals("10")) {

                                        if (articuloc != null) {
                                            try {
                                                sb_artcombo_item.append(String.valueOf(convertirAUnidades(comboart.getCant(), comboart.getResto(), articuloc.getRes()))).append(" ");
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    } else {
                                        // Components show packs and loose units as "packs.loose",
                                        // with the loose part padded to two digits. For example, 3
                                        // and 5 give "3.05", and 3 and 12 give "3.12".
                                        sb_artcombo_item.append(comboart.getCant() + ".");
                                        if (comboart.getResto() < 10) {
                                            sb_artcombo_item.append("0");
                                        }

                                        sb_artcombo_item.append(comboart.getResto()).append(" ");
                                    }

                                    sb_artcombo_item.append(fixedLengthStringright(articuloc.getDes(),22));

                                    if (articuloCom.isPesable()) {
                                        sb_artcombo_item.append(" x");
                                        sb_artcombo_item.append("klg.");
                                    }

                                    sb_artcombo_item.append("\r\n");


                                    conn.write(sb_artcombo_item.toString().getBytes());

                                    try {
                                        sb_test_imp.append(sb_artcombo_item.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                sb_detalle = new StringBuilder();
                                sb_detalle.append("\r\n");
                                conn.write(sb_detalle.toString().getBytes());
                                try {
                                    sb_test_imp.append(sb_detalle.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                sb_test_imp.append("Artículo no encontrado linea->codart:" + lineaPedidoItem.getCodigo());
                                sb_test_imp.append("\r\n");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    try {
                        // The PER5329 sum of all lines is dropped when it is below getMin5329().
                        Empresa empresa = manager.obtenerEmpresa();
                        if (empresa != null && per5329Acum < empresa.getMin5329()){
                            per5329Acum = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Optional total of items sold. The count is grouped by unit when the company
                    // sells by unit or getPai() is "10", and the label changes to match.
                    boolean acumularItemsPedidos = empresaDao.isMostrarTotalizadorUndVendidas();
                    if (acumularItemsPedidos) {
                        String cantidaTotalUnidades = "";
                        boolean agrupar = false;
                        if (empresaDao.isVentaXUnidad() || empresaDao.getPai().equals("10")) {
                            agrupar = true;
                        }
                        cantidaTotalUnidades = Util.cantidadDeArticulos(lineasPedido,agrupar);

                        String cantidad = "";

                        if (agrupar && empresaDao.getPai().equals("10") ) {
                            cantidad  = "Piezas totales: " + String.valueOf(cantidaTotalUnidades);
                        } else {
                            if (agrupar) {
                                cantidad  = "Unidades totales: " + String.valueOf(cantidaTotalUnidades);
                            } else {
                                cantidad = "cantidad total: " + String.valueOf(cantidaTotalUnidades);
                            }
                        }
                        StringBuilder stringBuilderItem = new StringBuilder();
                        if (PRINTER_MODEL.equals("MODEL_SEWOO")) {
                            stringBuilderItem.append("--------------------------------------------------------\r\n");
                        }else{
                            stringBuilderItem.append("------------------------------------------------\r\n");
                        }
                        stringBuilderItem.append(fixedLengthStringright(cantidad, 33));
                        stringBuilderItem.append("\r\n");
                        conn.write(stringBuilderItem.toString().getBytes());

                        try {
                            sb_test_imp.append(stringBuilderItem.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }




                    // The breakdown is also skipped whenever bandera is 1, i.e. when getCem() is
                    // "600".
                    if (tipo_impresion!=2 && bandera != 1) {

                        boolean ver_impositivo = paramprintDao != null && paramprintDao.isVer_impositivo();
                        // Mirrors the condition used for the document title, so the tax breakdown
                        // appears exactly when the title shows the full letter, series and number.
                        if (ver_impositivo || ((tipoDoc.getImpositivo() != null) && (!tipoDoc.getImpositivo().equals(""))))
                        {
                            StringBuilder strBuilderTotales = new StringBuilder();

                            if (empresaDao.getPai().equals("10")) {
                                // For getPai() "10", the subtotal is net plus IVA, and the IVA and
                                // net lines are not printed separately.
                                String st_totNetoAcum = fixedLengthStringright(Util.redondear(manager, totNetoAcum + ivaAcum), 10).trim();
                                strBuilderTotales.append(formateadorZebraColumnas("SUB TOTAL: ", empresaDao.getMon(), st_totNetoAcum));
                                strBuilderTotales.append("\r\n");
                            } else {

                                strBuilderTotales.append(formateadorZebraColumnas("TOTAL NETO: ", empresaDao.getMon(), Util.redondear(manager, totNetoAcum)));
                                strBuilderTotales.append("\r\n");

                                //COLUMNA IVA
                                try {
                                    if (empresaDao.getLiv()!=null) {
                                        strBuilderTotales.append(formateadorZebraColumnas(empresaDao.getLiv().toUpperCase().trim() + ": ", empresaDao.getMon(), Util.redondear(manager, ivaAcum) ));
                                    } else {
                                        strBuilderTotales.append(formateadorZebraColumnas("IVA: ", empresaDao.getMon(), Util.redondear(manager, ivaAcum)));
                                    }
                                } catch (Exception e) {
                                    strBuilderTotales.append(formateadorZebraColumnas("IVA: ", empresaDao.getMon(), Util.redondear(manager, ivaAcum)));
                                    e.printStackTrace();
                                }
                                strBuilderTotales.append("\r\n");
                            }

                            //COLUMNA IMP. INTERNOS SI CORRESPONDE
                            if  (empresaDao.getPai().equals("1")) {

                                // A zero amount is printed as the literal "0,00" instead of going
                                // through Util.redondear.
                                strBuilderTotales.append(formateadorZebraColumnas( "IMP. INT: ", empresaDao.getMon(), interAcum==0?"0,00": String.valueOf(Util.redondear(manager, interAcum)) ));
                                strBuilderTotales.append("\r\n");

                                strBuilderTotales.append(formateadorZebraColumnas("PER212: ", empresaDao.getMon(), per212Acum==0?"0,00": String.valueOf(Util.redondear(manager, per212Acum))  ));
                                strBuilderTotales.append("\r\n");

                                strBuilderTotales.append(formateadorZebraColumnas("PER3337:  ", empresaDao.getMon(), per3337Acum==0?"0,00": String.valueOf(Util.redondear(manager, per3337Acum))  ));
                                strBuilderTotales.append("\r\n");

                                // PER5329 is printed only when positive, which after the threshold
                                // check above means at or over the company minimum.
                                if (per5329Acum>0){
                                    strBuilderTotales.append(formateadorZebraColumnas("PER5329:  ", empresaDao.getMon(), per5329Acum==0?"0,00": String.valueOf(Util.redondear(manager, per5329Acum))  ));
                                    strBuilderTotales.append("\r\n");

                                }

                                strBuilderTotales.append(formateadorZebraColumnas("IIBB: ", empresaDao.getMon(), iibbTotal==0?"0,00": String.valueOf(Util.redondear(manager, iibbTotal))  ));
                                strBuilderTotales.append("\r\n");

                                strBuilderTotales.append(formateadorZebraColumnas("OTROS IMP:", empresaDao.getMon(), otrosAcum==0?"0,00": String.valueOf(Util.redondear(manager, otrosAcum))  ));
                                strBuilderTotales.append("\r\n");

                                strBuilderTotales.append("\r\n");
                            } else if  (empresaDao.getPai().equals("10"))  {

                                // The internal-tax label comes from getLin(), with "IEPS" as the
                                // fallback.
                                if (empresaDao.getLin()!=null) {
                                    //COLUMNA impuesto interno
                                    strBuilderTotales.append(formateadorZebraColumnas(empresaDao.getLin().toUpperCase() + ": ", empresaDao.getMon(), interAcum==0?"0,00": String.valueOf(Util.redondear(manager, interAcum))));
                                    strBuilderTotales.append("\r\n");
                                } else if  (empresaDao.getPai().equals("10"))  {

                                    strBuilderTotales.append(formateadorZebraColumnas("IEPS: ", empresaDao.getMon(), interAcum==0?"0,00": String.valueOf(Util.redondear(manager, interAcum))));
                                    strBuilderTotales.append("\r\n");
                                }
                            }

                            conn.write(strBuilderTotales.toString().getBytes());

                            try {
                                sb_test_imp.append(strBuilderTotales.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }


                    StringBuilder strBuilderTotales = new StringBuilder();
                    // Net, IVA, internal taxes, PER212 and IIBB are each rounded to two decimals
                    // before they are added. PER3337, PER5329 and other taxes are added unrounded.
                    // The sum is then formatted once by Util.redondear.
                    double total = Util.redondear2Decimales(totNetoAcum)+ Util.redondear2Decimales(ivaAcum) + Util.redondear2Decimales(interAcum) + Util.redondear2Decimales(per212Acum) + (per3337Acum) + per5329Acum+ Util.redondear2Decimales(iibbTotal) +otrosAcum   ;
                    String totalTXT ="";
                    totalTXT  = Util.redondear(manager,total);
                    String totalTxtToPrint = formateadorZebraColumnas("TOTAL: ", empresaDao.getMon(), totalTXT);
                    strBuilderTotales.append(totalTxtToPrint);
                    strBuilderTotales.append("\r\n");

                    conn.write(strBuilderTotales.toString().getBytes());

                    try {
                        sb_test_imp.append(strBuilderTotales.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if ( paramprintDao != null && (paramprintDao.getLeyenda()) != null && (! paramprintDao.getLeyenda().equals("")) ) {
                        StringBuilder strBuilderLeyenda = new StringBuilder();
                        // Legend label: a 60-dot header, multi-line text with a 35-dot line
                        // height, and font 7 at 5,5. The text is split at 30 characters.
                        strBuilderLeyenda.append("! 0 200 200 60 1" + "\r\n");
                        strBuilderLeyenda.append("ML 35 " + "\r\n");
                        strBuilderLeyenda.append("TEXT 7 0 5 5" + "\r\n");
                        strBuilderLeyenda.append(splitLeyenda(paramprintDao.getLeyenda(), 30));
                        strBuilderLeyenda.append("\r\n");
                        strBuilderLeyenda.append("ENDML" + "\r\n");
                        strBuilderLeyenda.append("PRINT" + "\r\n");

                        conn.write(strBuilderLeyenda.toString().getBytes());
                        try {
                            sb_test_imp.append(strBuilderLeyenda.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                    try {

                        TiposDeDocumentos letra = cabeceraSel.getComprobante();
                        Talonarios talonarioT = manager.obtenerTalonarios(letra.getDoc(), cabeceraSel.getLetra());

                        if ((talonarioT!=null) && (!(talonarioT.getTimbrado()==null || talonarioT.getTimbrado().isEmpty()))) {

                            StringBuilder strBuilderTestImg3 = new StringBuilder();
                            strBuilderTestImg3.append("! 0 200 200 610 1" + "\r\n");
                            strBuilderTestImg3.append("ML 38 " + "\r\n");

                            strBuilderTestImg3.append("TEXT 7 0 10 0" + "\r\n");
                            strBuilderTestImg3.append("" + "\r\n");
                            strBuilderTestImg3.append("DATOS FISCALES " + "\r\n");
                            if (PRINTER_MODEL.equals("MODEL_SEWOO")) {
                                strBuilderTestImg3.append("--------------------------------------------------------\r\n");
                            }else{
                                strBuilderTestImg3.append("------------------------------------------------\r\n");
                            }

                            strBuilderTestImg3.append("Res. DGI: 3993 / 2014");
                            strBuilderTestImg3.append("\r\n");

                            // The cast to long drops any fractional part of the range limits.
                            long timbradoDesde = (long)talonarioT.getTimbradoDesde();
                            long timbradoHasta = (long)talonarioT.getTimbradoHasta();

                            strBuilderTestImg3.append("Nro.  CAE:  " + fixedLengthString(talonarioT.getTimbrado(),12));
                            strBuilderTestImg3.append("\r\n");

                            strBuilderTestImg3.append("Desde CAE:  " + talonarioT.getLet() + " " + fixedLengthString(String.valueOf(timbradoDesde),12) );
                            strBuilderTestImg3.append("\r\n");
                            strBuilderTestImg3.append("Hasta CAE:  " + talonarioT.getLet() + " " + fixedLengthString(String.valueOf(timbradoHasta),12));
                            strBuilderTestImg3.append("\r\n");

                            try {
                                String fechah = talonarioT.getTimbradofechasta();
                                SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
                                // Converts year-month-day to day/month/year. An empty value prints
                                // the label alone. A parse failure drops only this line.
                                strBuilderTestImg3.append("Vencimiento CAE  "  + (!fechah.equals("") ? targetFormat.format(originalFormat.parse(fechah)) : ""));
                                strBuilderTestImg3.append("\r\n");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            strBuilderTestImg3.append("Puede verificar este comprobante en: " + "\r\n");
                            strBuilderTestImg3.append("https://efactura-cp2.pwstasp.com.uy " + "\r\n");
                            strBuilderTestImg3.append("https://www.efactura.dgi.gub.uy " + "\r\n");

                        } else {
                            // Printing continues without this block when no talonario or timbrado
                            // is found.
                            Util.guardaLog("[IMPRESION ZEBRA -UTIL] Task_imprimeTicket talonario NULO  - no se imprime timbrado", actividad);
                        }
                    } catch (Exception e) {
                        Util.guardaLog("[IMPRESION ZEBRA -UTIL] Task_imprimeTicket err " + e.getMessage(), actividad);
                    }

                    StringBuilder strfeed = new StringBuilder();
                    strfeed.append("\r\n");
                    strfeed.append("\r\n");

                    conn.write(strfeed.toString().getBytes());
                    try {
                        sb_test_imp.append(strfeed.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Thread.sleep(500);

                    // comodatos

                    try {

                        // Comodato items for the client are sent through the WhatsApp helper after
                        // the ticket. A failure here is logged and does not change the result.
                        List comodatoList = Util.obtenerComodatables(cliente, cabeceraSel);
                        if (comodatoList != null && comodatoList.size() > 0) {
                            enviarWhatsappComodatos(actividad, comodatoList, false, false, true);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        guardaLog("ERROR  impresora imprimiendo  (8)  zebra ".concat(ex.toString()),actividad);
                    }

                    conn.close();

                    // The full ticket text is logged only after the connection is closed.
                    guardaLog("[IMPRESION-MODEL_SEWOO] ------------------------- INICIA PRINT", actividad);
                    guardaLog(sb_test_imp.toString(), actividad);
                    guardaLog("[IMPRESION--MODEL_SEWOO] ------------------------- FIN PRINT", actividad);

                    // retOk becomes 2 only when every step above finishes. Any exception that
                    // reaches the outer catch leaves it at 1.
                    retOk = 2;

                } catch (Exception ex) {
                    guardaLog("ERROR  impresora imprimiendo  (9)  zebra ".concat(ex.toString()),actividad);
                    ex.printStackTrace();
                    try {
                        if (conn != null) conn.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        // Logs whatever part of the ticket had been built before the failure.
                        guardaLog(sb_test_imp.toString(), actividad);
                    } catch (Exception e1) {
                        ex.printStackTrace();
                    }
                }

                return retOk;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                try {
                    // Any exception while dismissing the dialog is swallowed, so a closed activity
                    // does not crash the callback.
                    pdialog.dismiss();
                } catch (Exception e) {
                }

            }


            private void cerrarPDialog(ProgressDialog pdialog) {

                if (pdialog != null && pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }

                }

            }



            public String fixedLengthString(String string, int length) {
                // Left-pads to the given width and never truncates. For example, "12.5" at width 8
                // becomes "    12.5", a longer value prints whole, and null prints as "null".
                return String.format("%1$" + length + "s", string);
            }
            //right pad
            public String fixedLengthStringright(String string, int length) {
                // The negative width makes the format "%1$-33s" for length 33, which pads on the
                // right. Longer values are not cut.
                return String.format("%1$"+-length + "s", string);
            }


            /**
             * Scales the longer side to maxSize and keeps the aspect ratio. For example, 800x400
             * with maxSize 200 gives 200x100, and 300x600 gives 100x200.
             */
            public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
                int width = image.getWidth();
                int height = image.getHeight();

                float bitmapRatio = (float)width / (float) height;
                if (bitmapRatio > 1) {
                    width = maxSize;
                    height = (int) (width / bitmapRatio);
                } else {
                    height = maxSize;
                    width = (int) (height * bitmapRatio);
                }
                return Bitmap.createScaledBitmap(image, width, height, true);
            }



        }

        AsyncTask<String, Void, Integer> task = new Task_imprimeTicket();
        try {
            // Uses the thread-pool executor, so this task can run alongside other AsyncTasks
            // instead of waiting in the serial queue.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
        } catch (Exception e) {
            task.isCancelled();
        }
    }


    /**
     * Builds the ticket for one order and sends it section by section over Bluetooth to the
     * printer at the given address, on a background thread. The method returns before printing
     * finishes.
     */
    public static void imprimirZebra(final HsBluetoothPrintDriver mBLUETOOTH_PRINTER,
                                     final Cabecera cabeceraSel,
                                     final String PRINTER_MACADDRESS,
                                     final Activity actividad,
                                     BluetoothAdapter mbluetooth_adapter,
                                     final DatabaseManager manager,
                                     final Cliente clienteSel,
                                     final List<LineaPedido> lineasPedido, int tipoimpresionFacturaA) {

        // Only non-null arguments replace the shared static fields, so a null argument keeps
        // whatever an earlier call stored.
        if(mbluetooth_adapter!=null) bluetooth_adapter = mbluetooth_adapter;
        if(mBLUETOOTH_PRINTER!=null) BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;

        // Per-line amounts live in fields reset at the start of each item. Order totals are locals
        // in doInBackground. retOk is 1 until the whole sequence completes, then 2.
        class Task_imprimeTicket extends AsyncTask<String, Void, Integer> {
            private int pos_y = -10;
            private int interlineado=30;
            private int retOk=1 ;
            private double totalImpuestos = (double)0;
            private double linBrutoA = (double)0;
            private double linBrutoB = (double)0;
            private double neto=0;
            private double iva=0;
            private double bonif=0;
            private double iinterno=0;
            private double per3337=0;
            private double per5329=0;
            private double per212 = 0;
            private double perIibb= 0;
            private double otrosimp =0;
            private double totbruto_factA=0;
            private double totbruto_factB=0;
            private ProgressDialog pdialog;
            private double precioUnit=0;
            private double preciobruto=0;
            private boolean isAgrupaPrecio;
            Empresa empresaDao ;
            ParamprintDao paramprintDao;

            private  int tipo_impresion;
            private int tipoimpresion;
            StringBuilder sb = new StringBuilder();
            List<AgrupaPrecio> listaAgrupaPrecio = new ArrayList<AgrupaPrecio>();

            @Override
            protected void onPreExecute()
            {
                // This runs on the UI thread, so the dialog is created and shown here, before the
                // background work starts.
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage(actividad.getString(R.string.enviando_impresi_n));
                pdialog.setIcon(R.drawable.ic_launcher);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                actividad.setProgressBarVisibility(true);
                pdialog.show();
                // Clears the count and percent labels, since indeterminate progress has no values
                // to show.
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            }

            @Override
            protected Integer doInBackground(String... params)
            {
                ZebraPrinterConnection thePrinterConn = null;
                try {
                    // A new connection is opened for every print. A failed open is only logged and
                    // execution continues. Every write below has its own empty catch, so retOk
                    // reflects reaching the end of the sequence, not delivery to the printer.
                    thePrinterConn = new BluetoothPrinterConnection(PRINTER_MACADDRESS);
                    try {
                        thePrinterConn.open();
                    } catch (Exception e) {
                        // Handle communications error here.
                        e.printStackTrace();
                        guardaLog("ERROR  impresora imprimiendo (1) zebra conexion" + e.toString(), actividad);
                    }

                    String terminoFiscal="";
                    manager.obtenerUsuario();
                    Cliente clientexCli = manager.obtenerClientexCli(cabeceraSel.getCli());


                    empresaDao = manager.obtenerEmpresa();
                    paramprintDao = manager.obtenerParamPrint();

                    this.isAgrupaPrecio = empresaDao.isImpagrprecio();
                    // Company code "600" switches to the thermal-ticket layout: per-unit gross
                    // instead of Bru/xUni, gross subtotals, and no tax breakdown.
                    boolean esSoloTicketTermica = empresaDao.getCem().equals("600")?true:false;

                    // The fiscal label defaults to "CUIT: ". Company code "10" uses "RFC: ", "4"
                    // uses "RUT: ", and "2" uses "RUC: ", the last only when the document type was
                    // found.
                    terminoFiscal = "CUIT: ";
                    if(empresaDao.getPai().equals("10"))
                        terminoFiscal = "RFC: ";
                    else if(empresaDao.getPai().equals("4"))
                        terminoFiscal = "RUT: ";

                    String txt_condicionpago = actividad.getString(R.string.order_forma_pago_cuenta_corriente).trim();

                    String fecha = "";
                    String fechaHora = "";
                    String comprobante = "";
                    TiposDeDocumentos tipoDocumento;
                    try {
                        // The first 10 characters of the delivery date are used. When mmv is not
                        // "PV" and a saved date exists, the full saved date replaces it. A failed
                        // lookup of the document type leaves tipoDocumento null, which skips the
                        // "2" heading below.
                        fecha = cabeceraSel.getFechaEntrega().substring(0, 10);
                        if (!empresaDao.getMmv().equals("PV") &&
                                ((cabeceraSel.getFechaGuardado() != null) && !cabeceraSel.getFechaGuardado().equals("")))
                            fecha = cabeceraSel.getFechaGuardado();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        tipoDocumento = manager.obtenerTipoDoc(cabeceraSel.getComprobante().getDoc());
                    } catch (Exception e) {
                        e.printStackTrace();
                        tipoDocumento = null;
                    }
                    if (tipoDocumento != null) {
                        if (empresaDao.getPai().equals("2")) {
                            comprobante = "REPRESENTACION IMPRESA DE \r\n " + tipoDocumento.getDsc() + " ELECTRONICA\r\n";
                            txt_condicionpago = "CREDITO";
                            terminoFiscal = "RUC: ";
                        }
                    }

                    if (tipoDocumento != null) {
                        if (tipoDocumento != null) {
                            try {
                                fechaHora = tipoDocumento.getDsc();
                            } catch (Exception e) {
                            }
                        }
                    }


                    // The logo is printed only when mib is set and differs from the text of the
                    // logo_nextbyn resource. This reads the static ctx, which must be set before
                    // calling. The CPCL header is offset 0, 200 by 200 resolution, label height
                    // 210, quantity 1.
                    if (empresaDao.getMib() != null && !empresaDao.getMib().equals("")) {
                        if (!empresaDao.getMib().trim().equals(ctx.getString(R.string.logo_nextbyn))) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inScaled = false;
                            options.inDither = false;

                            Bitmap bitmap = StringToBitMap(empresaDao.getMib());

                            String cpclData = "! 0 200 200 210 1\r\n" +
                                    new printer.ParseBitmap(bitmap).ExtractGraphicsDataForCPCL(100, 0) +
                                    "PRINT\r\n";

                            // The logo is sent only when isEnc_distri is on, the same flag that
                            // gates the header block.
                            if(paramprintDao == null || paramprintDao.isEnc_distri())
                                try {
                                    thePrinterConn.write(cpclData.getBytes());
                                } catch (Exception e) {
                                }
                        }
                    }

                    //DECLARACIONES---ENCABEZADO
                    StringBuilder enc = new StringBuilder();
                    enc.append(formateadorZebra(1,newLineWrapReturn((paramprintDao != null && paramprintDao.getEmp_razon_social()!=null? paramprintDao.getEmp_razon_social(): empresaDao.getEmp().trim()).toUpperCase(),false,41).trim(),45));
                    enc.append("\r\n");
                    if (paramprintDao != null && ((paramprintDao.getEmp_cp() != null && !paramprintDao.getEmp_cp().equals("")) ||
                            (paramprintDao.getEmp_localidad() != null && !paramprintDao.getEmp_localidad().equals("")))) {

                        // The postal code is printed whenever it is non-null, even if empty. The
                        // locality is used only when the postal code is null.
                        enc.append(formateadorZebra(1, (paramprintDao.getEmp_cp() != null ? paramprintDao.getEmp_cp().toUpperCase() : (" " + paramprintDao.getEmp_localidad().toUpperCase()) + "\r\n").trim(), 45));
                        enc.append("\r\n");

                    }

                    if (paramprintDao != null && ( paramprintDao.getEmp_telefono() != null && !paramprintDao.getEmp_telefono().equals("") && !paramprintDao.getEmp_telefono().isEmpty() )) {
                        enc.append(formateadorZebra(1, paramprintDao.getEmp_telefono().toUpperCase().trim(), 45));
                        enc.append("\r\n");

                    }

                    if (paramprintDao != null && (paramprintDao.getEmp_direccion() != null && !paramprintDao.getEmp_direccion().equals("") && !paramprintDao.getEmp_direccion().isEmpty())) {
                        enc.append(formateadorZebra(1, newLineWrapReturn( paramprintDao.getEmp_direccion().toUpperCase(),false,41).trim(), 45));
                        enc.append("\r\n");

                    }

                    if (paramprintDao != null && (paramprintDao.getEmp_cuit() != null && !paramprintDao.getEmp_cuit().equals("") && !paramprintDao.getEmp_cuit().isEmpty())) {
                        // The trailing line break inside the text is trimmed away, so only the
                        // appended one ends the line.
                        enc.append(formateadorZebra(1, (terminoFiscal + paramprintDao.getEmp_cuit().toUpperCase() + "\r\n" ).trim(), 45));
                        enc.append("\r\n");

                    }

                    try {
                        // The seller comes from a serialized preference. If it is missing or
                        // unreadable, the seller line is left out without stopping the header.
                        VendedorVO vendedorObj = (VendedorVO) cargarPreferenciaObjetoSerializado("vendedor", actividad, VendedorVO.class);
                        enc.append(formateadorZebra(1, "VENDEDOR:  #"+vendedorObj.getIdvendedor()+ " " + vendedorObj.getNombre().toUpperCase(), 45));
                        enc.append("\r\n");

                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    if(paramprintDao == null || paramprintDao.isEnc_distri())
                        try {
                            thePrinterConn.write(enc.toString().getBytes());
                        }
                        catch(Exception e)
                        {

                        }


                    //TABLA DATOS
                    StringBuilder tabla = new StringBuilder("------------------------------------------------"+"\r\n");


                    try {
                        // A null customer throws here and is caught, so the code line is skipped.
                        if (clientexCli.getCli()!=null && !clientexCli.getCli().equals("")){
                            tabla.append(formateadorZebra(1,newLineWrapReturn("#"+clientexCli.getCli()+"  "+ clientexCli.getNom(),true, 30),45));
                            tabla.append("\r\n");

                        }}catch (Exception e){e.printStackTrace();}


                    // The rest of the customer block (document number, address, IVA category,
                    // payment terms, closing separator) and its send happen only when the customer
                    // number is non-empty. With no number, nothing from tabla is printed,
                    // including the customer code line added above.
                    if(clientexCli!=null){

                        if(!(clientexCli.getNum()==null)){
                            if(!clientexCli.getNum().equals("")){
                                if(!clientexCli.getNum().isEmpty()){
                                    if(empresaDao.getPai().equals("2")){
                                        tabla.append(formateadorZebra(1,"RUC / DNI: "+clientexCli.getNum().toUpperCase(),45));
                                        tabla.append("\r\n");

                                    }else {
                                        tabla.append(formateadorZebra(1,terminoFiscal+clientexCli.getNum().toUpperCase(),45));
                                        tabla.append("\r\n");
                                    }

                                    // Street and house number must both be present and not the
                                    // literal text "null" before the address is printed.
                                    if (clientexCli.getCalle() != null && !clientexCli.getCalle().equals("") && !clientexCli.getCalle().equals("null") && clientexCli.getAltura() != null && !clientexCli.getAltura().equals("") && !clientexCli.getAltura().equals("null")) {
                                        tabla.append(formateadorZebra(1,clientexCli.getCalle() + " " + clientexCli.getAltura()+"\r\n", 43));
                                    }

                                    // Unknown IVA category codes print nothing.
                                    if (clientexCli.getIva() !=null){
                                        if(clientexCli.getIva().equals("NC")){
                                            tabla.append(formateadorZebra(1,"No Categorizado", 45));
                                            tabla.append("\r\n");

                                        } else if(clientexCli.getIva().equals("RI")){
                                            tabla.append(formateadorZebra(1,"Resp. Inscripto", 45));
                                            tabla.append("\r\n");

                                        } else if(clientexCli.getIva().equals("CF")){
                                            tabla.append(formateadorZebra(1,"Consumidor Final", 45));
                                            tabla.append("\r\n");

                                        } else if(clientexCli.getIva().equals("MT")){
                                            tabla.append(formateadorZebra(1,"Resp. Monotributo", 45));
                                            tabla.append("\r\n");

                                        } else if(clientexCli.getIva().equals("EX")){
                                            tabla.append(formateadorZebra(1,"Exento", 45));
                                            tabla.append("\r\n");

                                        }
                                    }

                                    // forma de pago 2 = contado
                                    if( cabeceraSel.getPgo()== CONTADO){
                                        tabla.append(formateadorZebra(1,actividad.getString(R.string.order_forma_pago_contado).trim(), 43));
                                        tabla.append("\r\n");

                                    }else{
                                        if (!txt_condicionpago.equals("")){
                                            tabla.append(formateadorZebra(1,txt_condicionpago, 45));
                                        }
                                        tabla.append("\r\n");
                                    }
                                    tabla.append("------------------------------------------------");
                                    // The customer block is sent only when isEnc_cliente is on.
                                    if(paramprintDao == null || paramprintDao.isEnc_cliente())
                                    {
                                        try {
                                            thePrinterConn.write(tabla.toString().getBytes());
                                        }
                                        catch(Exception e)
                                        {

                                        }
                                    }
                                }}}


                    }

                    //DATOS COMPROBANTE
                    StringBuilder strDataby = new StringBuilder("------------------------------------------------");


                    // Status 0 prints a draft marker with no number or date.
                    if (cabeceraSel.getStatus()== 0) {
                        strDataby.append(formateadorZebra(1,"Ticket borrador", 45));
                        strDataby.append("\r\n");

                    } else {


                        String letra = "";
                        String numero = "";
                        String serie = "";
                        String nroped = "";


                        // The literal text "null" counts as missing. The trailing space is always
                        // appended, even to an empty value, so the tokens stay separated.
                        if (!(cabeceraSel.getLetra() == null || cabeceraSel.getLetra().equals("null"))) {
                            letra = cabeceraSel.getLetra();
                        }
                        letra = letra + " ";


                        if (!(cabeceraSel.getSerie() == null || cabeceraSel.getSerie().equals("null"))) {
                            // The series is zero-padded to 4 digits and the number to 8, e.g. "3"
                            // becomes "0003" and "125" becomes "00000125". Non-numeric text throws
                            // NumberFormatException, which ends the task in the outer catch with
                            // retOk still 1.
                            serie = String.format("%04d", Integer.valueOf(cabeceraSel.getSerie()));
                        }
                        serie = serie + " ";

                        if (!(cabeceraSel.getNumero() == null || cabeceraSel.getNumero().equals("null"))) {
                            numero = String.format("%08d", Integer.valueOf(cabeceraSel.getNumero()));
                            nroped = numero;

                        }else{

                            // Without a fiscal number, the internal order number is used instead.
                            nroped = String.valueOf(cabeceraSel.getNroped());
                        }

                        boolean ver_impositivo = paramprintDao != null && paramprintDao.isVer_impositivo();

                        // The fiscal layout (document description, letter, series, number) is used
                        // when ver_impositivo is on or the document type carries an impositivo
                        // value. Otherwise only the 8-digit order number is shown, or nothing when
                        // it is 0.
                        if (ver_impositivo || (tipoDocumento.getImpositivo() != null && !tipoDocumento.getImpositivo().equals(""))) {
                            strDataby.append(formateadorZebra2Columnas("T: " + cabeceraSel.getComprobante().getDsc() + letra + serie + nroped, "", ""));
                            strDataby.append("\r\n");
                            strDataby.append(fecha);
                            strDataby.append("\r\n");
                        }  else {
                            strDataby.append(formateadorZebra2Columnas("T: " + (cabeceraSel.getNroped() != 0 ? String.format("%08d", cabeceraSel.getNroped()) : ""),"", ""));
                            strDataby.append("\r\n");
                            strDataby.append(fecha);
                            strDataby.append("\r\n");
                        }
                    }



                    try {
                        // The document block is always sent, unlike the header and customer
                        // blocks, which are gated by print parameters.
                        thePrinterConn.write(strDataby.toString().getBytes());
                    }
                    catch(Exception e)
                    {

                    }
                    //MARCA DE INICIO ARTICULOS
                    StringBuilder detalle = new StringBuilder("------------------------------------------------"+"\r\n")
                            .append(fixedLengthStringright("DETALLE: ",33))
                            .append("\r\n");
                    try{
                        thePrinterConn.write(detalle.toString().getBytes());}
                    catch (Exception e){}

                    StringBuilder viewDetalleImp = new StringBuilder();

                    // The IIBB total is computed once for the whole order. On failure it stays 0
                    // in both the breakdown and TOTAL.
                    double totalIIBB= 0.0;
                    try {
                        totalIIBB = new CalculosTotales(lineasPedido, manager, clientexCli, cabeceraSel).calcularIIBBTotal();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With IS_PRIORIZA_ESPACIOS set to "SI", an extra blank line follows each
                    // item.
                    boolean isPriorizaEspacios = cargarPreferencia("IS_PRIORIZA_ESPACIOS","NO",actividad).equals("SI")?true:false;
                    int contadorArt = 0;
                    double netoOperacion = 0.0;
                    double totalIVA = 0.0;
                    double totalIMPINT = 0.0;
                    double totalPER212 = 0.0;
                    double totalPER3337 = 0.0;
                    double totalPER5329 = 0.0;
                    double totalOTROSIMP = 0.0;
                    double percepciones = 0.0;
                    Iterator<LineaPedido> iterator = lineasPedido.iterator();
                    while (iterator.hasNext()){
                        LineaPedido unif = iterator.next();

                        precioUnit = 0;
                        bonif = 0.0f;
                        iva = 0.0f;
                        iinterno = 0.0f;
                        per212 = 0.0f;
                        per3337 = 0.0f;
                        per5329 = 0.0f;
                        neto = 0.0f;

                        try {
                            OperacionesHabilitadas operacionHabilitada = manager.obtenerOperacionesHabilitadasxLetra(unif.getTipoOperacion());
                            double precioProducto;
                            ListaPrecio precio = null;
                            // las operaciones de cambio ("X") van sin precio
                            if ((operacionHabilitada != null && operacionHabilitada.getOpe().equals("X")) ||
                                    (unif.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios()
                                            && unif.getTipoOperacion().equals("X"))) {
                                unif.setPrecioProducto(0.0);
                                precioProducto = (double) 0;
                            } else if (clientexCli != null && unif.getPrecioProducto() != 0) {
                                precioProducto = unif.getPrecioProducto();
                            } else if (clientexCli != null &&
                                    (precio = manager.obtenerListaPrecioxIdXArt(clientexCli.getPre(), unif.getCodigo())) != null) {
                                precioProducto = precio.getPre();
                                unif.setPrecioProducto(precioProducto);
                            } else {
                                precioProducto = (double) 0;
                            }
                            Articulo articulo = manager.obtenerArticuloxId(unif.getCodigo());
                            if (articulo != null) {
                                // A line counts toward totals only when the customer's price list
                                // has an entry for the article. Without one, linea stays null, the
                                // quantity is printed raw and no amounts are added.
                                ListaPrecio precio2 = manager.obtenerListaPrecioxIdXArt(clientexCli.getPre(),
                                        articulo.getCod());
                                int cantidad =  unif.getCantidad();
                                int resto = unif.getResto();
                                String bonStr = "0";
                                // The discount is kept only when it parses as a number. Anything
                                // else, including the text "null", is treated as "0".
                                try {
                                    if(unif.getBonificacion()!=null) {
                                        if (!unif.getBonificacion().equals("null")) {
                                            Double.parseDouble(unif.getBonificacion());
                                            bonStr = unif.getBonificacion();
                                        }
                                    }
                                }
                                catch (Exception e){e.printStackTrace();}

                                CalculosTotales linea = null;
                                double preciounitarioiva = 0;
                                if(precio2!=null) {
                                    // Two calculators are built for the same line: linea uses the
                                    // real discount and lineaSinBonificacion uses "0". lineaSinBonificacion feeds
                                    // totbruto_factA and totbruto_factB (the same sum). Its
                                    // figures are then overwritten by linea's, so only the
                                    // discounted figures reach the printed lines and totals.
                                    linea = new CalculosTotales(articulo, precioProducto,
                                            unif, manager,
                                            String.valueOf(cantidad),
                                            String.valueOf(resto),
                                            bonStr, clientexCli, cabeceraSel);


                                    CalculosTotales lineaSinBonificacion = new CalculosTotales(articulo, precioProducto,
                                            unif, manager,
                                            String.valueOf(cantidad),
                                            String.valueOf(resto), "0", clientexCli, cabeceraSel);

                                    this.neto = lineaSinBonificacion.calcularNetoTotal();
                                    per212 = lineaSinBonificacion.calcularPerc212Total();
                                    per3337 = lineaSinBonificacion.calcularPerc3337Total();
                                    per5329 = lineaSinBonificacion.calcularPer5329();
                                    iinterno = lineaSinBonificacion.calcularImpIntTotal();
                                    iva = lineaSinBonificacion.calcularIVAInscTotal();
                                    otrosimp = lineaSinBonificacion.calcularOtrosImpuestosUnitario(unif);
                                    perIibb = lineaSinBonificacion.calcularIIBBUnitario(unif);
                                    bonif = lineaSinBonificacion.calcularBonificacionTotal();
                                    double neto = this.neto;

                                    totbruto_factA = neto + iva + iinterno + perIibb + per212 + per3337 + per5329 + otrosimp;
                                    totbruto_factB = neto + iva + iinterno + perIibb + per212 + per3337 + per5329 + otrosimp;

                                    this.neto = linea.calcularNetoTotal();
                                    per212 = linea.calcularPerc212Total();
                                    per3337 = linea.calcularPerc3337Total();
                                    per5329 = linea.calcularPer5329();
                                    iinterno = linea.calcularImpIntTotal();
                                    iva = linea.calcularIVAInscTotal();
                                    otrosimp = linea.calcularOtrosImpuestosUnitario(unif);
                                    perIibb = linea.calcularIIBBUnitario(unif);
                                    bonif = linea.calcularBonificacionTotal();

                                    // Company code "10" uses the net alone as line gross and
                                    // builds a one-unit calculator (0 packs, 1 loose unit) to get
                                    // the unit price with IVA. The internal tax goes into
                                    // percepciones instead of the IVA. Other codes add the
                                    // internal tax to the line gross and put the IVA into
                                    // percepciones.
                                    if (empresaDao.getPai().equals("10")) {
                                        linBrutoA = this.neto;
                                        // precio de una sola unidad
                                        CalculosTotales lineaUnitaria = new CalculosTotales(articulo, precioProducto, unif, manager,
                                                String.valueOf(0),
                                                String.valueOf(1),
                                                bonStr, clientexCli, cabeceraSel);
                                        Util.redondear2Decimales(precioProducto - lineaUnitaria.calcularBonificacionTotal());
                                        double netou = lineaUnitaria.calcularNetoTotal3decimales();
                                        // Unit price with IVA is the one-unit IVA plus the
                                        // 3-decimal unit net, rounded to 2 decimals, e.g. 10.345 +
                                        // 1.655 = 12.00.
                                        preciounitarioiva = Util.redondear2Decimales(lineaUnitaria.calcularIVAInscTotal() + netou);
                                        percepciones = per212 + per3337 + iinterno;
                                    } else {
                                        linBrutoA = this.neto + iinterno;
                                        percepciones = per212 + per3337 + iva;
                                        preciounitarioiva = 0;
                                    }
                                    // The full line gross includes IVA, internal tax, IIBB,
                                    // PER212, PER3337 and other taxes, but not PER5329.
                                    linBrutoB = iva + this.neto + iinterno + perIibb + per212 + per3337 + otrosimp;
                                    totalOTROSIMP += otrosimp;
                                    // The net total is rounded to 2 decimals after every addition.
                                    // The other totals accumulate unrounded and are rounded only
                                    // when printed.
                                    netoOperacion = Util.redondear2Decimales(netoOperacion + this.neto);
                                    totalIVA = totalIVA + iva;
                                    totalIMPINT = totalIMPINT + iinterno;
                                    totalPER212 = totalPER212 + per212;
                                    totalPER3337 = totalPER3337 + per3337;
                                    totalPER5329 += per5329;

                                }
                                else{
                                    linea = null;
                                    preciounitarioiva = 0;
                                }

                                contadorArt++;
                                try {
                                    viewDetalleImp = new StringBuilder();
                                    viewDetalleImp.append("#").append(contadorArt)
                                            .append(" ").append("#").append(unif.getCodigo()).append(" ");
                                    // The description is padded to 34 characters, then wrapped at
                                    // 34.
                                    viewDetalleImp.append(newLineWrapReturn(fixedLengthStringright(articulo.getDes(),34),true,34));
                                    if( articulo.isPesable() ) {
                                        viewDetalleImp.append(" x");
                                        viewDetalleImp.append("klg.");
                                    }
                                    viewDetalleImp.append("\r\n");
                                    int cantidadUnidades = 0;

                                    if(empresaDao.getPai().equals("10")){
                                        // Quantity is converted to pieces: packs times units per
                                        // pack plus loose units, e.g. 2 packs of 12 plus 3 loose
                                        // gives 27.
                                        cantidadUnidades = ((unif.getCantidad() * articulo.getRes())) + unif.getResto();
                                        viewDetalleImp.append(TEXTOCANTIDADIMPRESION);
                                        viewDetalleImp.append(fixedLengthStringright(String.valueOf(cantidadUnidades), 9));
                                        viewDetalleImp.append(" ");
                                    }
                                    else if(empresaDao.getMmv().equals("FR") || empresaDao.getMmv().equals("VD")){
                                        if (articulo.isPesable()){
                                            viewDetalleImp.append(TEXTOCANTIDADIMPRESION + unif.getCantidad() + " Blt.");
                                            viewDetalleImp.append(" ");
                                            viewDetalleImp.append(fixedLengthString(String.valueOf(unif.getPeso()) + "  KG", 15).trim());
                                            viewDetalleImp.append(" ");
                                        }else{

                                            if (articulo.isPesable() || linea == null) {
                                                viewDetalleImp.append(TEXTOCANTIDADIMPRESION);
                                                viewDetalleImp.append(fixedLengthString(redondear2dec_double_a_string(unif.getCantidad()), 11).trim());
                                                viewDetalleImp.append(" ");
                                            } else {
                                                viewDetalleImp.append(TEXTOCANTIDADIMPRESION);
                                                viewDetalleImp.append(fixedLengthString(linea.calcularBultosTotalFormato(), 11).trim());
                                                viewDetalleImp.append(" ");
                                            }
                                        }
                                    }
                                    else{
                                        if (articulo.isPesable() || linea == null) {
                                            viewDetalleImp.append(TEXTOCANTIDADIMPRESION);
                                            viewDetalleImp.append(fixedLengthString(redondear2dec_double_a_string(unif.getCantidad()), 11).trim());
                                            viewDetalleImp.append(" ");
                                        } else {
                                            viewDetalleImp.append(TEXTOCANTIDADIMPRESION);
                                            viewDetalleImp.append(fixedLengthString(linea.calcularBultosTotalFormato(), 11).trim());
                                            viewDetalleImp.append(" ");
                                        }

                                    }

                                    // The thermal layout prints gross per unit after the quantity
                                    // label. Because the division is on doubles, a quantity of 0
                                    // gives Infinity or NaN, not an exception.
                                    if(esSoloTicketTermica){
                                        viewDetalleImp.append(TEXTOCANTIDADIMPRESION);
                                        viewDetalleImp.append(fixedLengthString(redondear(manager, linBrutoB / unif.getCantidad()), 8).trim());
                                        viewDetalleImp.append(" ");
                                    } else{
                                        if(!empresaDao.getPai().equals("10")) {
                                            // Print type 2 shows the full line gross. Any other
                                            // type shows the net only.
                                            if(tipo_impresion==2)
                                                viewDetalleImp.append("Bru:").append(fixedLengthString(redondear(manager, linBrutoB), 8));
                                            else
                                                viewDetalleImp.append("Bru:").append(fixedLengthString(redondear(manager, this.neto), 8));
                                            viewDetalleImp.append(" ");
                                        }
                                        else {
                                            viewDetalleImp.append("xUni:").append(empresaDao.getMon() + fixedLengthStringright(String.valueOf(preciounitarioiva), 11));
                                            viewDetalleImp.append(" ");
                                        }
                                    }


                                    // Exchange lines show a marker instead of an amount and add
                                    // nothing to the grouped prices.
                                    if (unif.getTipoOperacion() != null && unif.getTipoOperacion().equals("X")) {
                                        viewDetalleImp.append("Sub:").append((empresaDao.getMon()!=null?empresaDao.getMon():"") + fixedLengthString(" *Cambio*",8));
                                        viewDetalleImp.append(" ");

                                    } else {
                                        if (empresaDao.getPai().equals("10")){
                                            // The subtotal is pieces times the unit price with
                                            // IVA, e.g. 27 × 12.00 = 324.0. The grouped-price
                                            // entry adds this line's percepciones on top.
                                            double subtotalUnidades = cantidadUnidades * preciounitarioiva;
                                            viewDetalleImp.append("Sub:").append(empresaDao.getMon() + fixedLengthStringright(String.valueOf(redondear3Decimales(subtotalUnidades)),8));

                                            viewDetalleImp.append(" ");
                                            if(isAgrupaPrecio)
                                                listaAgrupaPrecio.add(new AgrupaPrecio(cantidadUnidades, preciounitarioiva, (subtotalUnidades + percepciones), 0));

                                        }
                                        else {
                                            if (esSoloTicketTermica) {
                                                viewDetalleImp.append("Sub:").append(( empresaDao.getMon() != null ? empresaDao.getMon() : "") + fixedLengthString(redondear(manager, linBrutoB ), 8));
                                                viewDetalleImp.append(" ");
                                            } else {
                                                if (tipo_impresion == 2) {
                                                    viewDetalleImp.append("Sub:").append(( empresaDao.getMon() != null ? empresaDao.getMon() : "") + fixedLengthString(redondear(manager, linBrutoB ), 8));
                                                    viewDetalleImp.append(" ");
                                                    if(isAgrupaPrecio)
                                                        listaAgrupaPrecio.add(new AgrupaPrecio(unif.getCantidad(), unif.getPrecioProducto(), linBrutoB, 0));
                                                }
                                                else {
                                                    viewDetalleImp.append("Sub:").append(( empresaDao.getMon() != null ? empresaDao.getMon() : "") + fixedLengthString(redondear(manager, (linBrutoA)), 8));
                                                    viewDetalleImp.append(" ");
                                                    if(isAgrupaPrecio)
                                                        listaAgrupaPrecio.add(new AgrupaPrecio(unif.getCantidad(), unif.getPrecioProducto(), (linBrutoA + percepciones), 0));
                                                }

                                            }

                                        }

                                    }
                                }
                                catch(Exception e )
                                {
                                    e.printStackTrace();
                                }
                                if(isPriorizaEspacios)
                                    viewDetalleImp.append("\r\n");
                                viewDetalleImp.append("\r\n");
                                Log.d(TAG, viewDetalleImp.toString());
                            } else {
                                // A line whose article is not found prints a notice and adds
                                // nothing to totals.
                                viewDetalleImp = new StringBuilder();
                                viewDetalleImp.append("Artículo #" + unif.getCodigo() + " no encontrado ");
                                if(isPriorizaEspacios)
                                    viewDetalleImp.append("\r\n");
                                viewDetalleImp.append("\r\n");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //ENVIA LA IMPRESION
                        String textoExtra="";
                        // Exchange lines are sent twice. The second copy replaces "Can:" with
                        // "Can:-", so the same quantity also appears as a negative entry.
                        if(unif.getTipoOperacion()!=null && unif.getTipoOperacion().equals("X"))
                        {
                            textoExtra = viewDetalleImp.toString();
                        }
                        try{thePrinterConn.write(viewDetalleImp.toString().getBytes());}
                        catch (Exception e){}
                        if(unif.getTipoOperacion()!=null)
                            if(unif.getTipoOperacion().equals("X"))
                            {
                                try{thePrinterConn.write(textoExtra.replace(TEXTOCANTIDADIMPRESION,TEXTOCANTIDADIMPRESION+"-").toString().getBytes());}
                                catch(Exception e){}
                            }

                        //verificamos si es combo
                        Articulo articulo = manager.obtenerArticuloxId(unif.getCodigo());
                        if(articulo != null && articulo.isCombo()){
                            //agregamos una leyenda al combo
                            List<Combo> listCombos = manager.obtenerArticulosComboPorIdCombo(articulo.getCod());
                            if(listCombos!=null)
                                if(listCombos.size()>0) {
                                    try{thePrinterConn.write(new StringBuilder().append("Art. Combo:").append("\r\n").toString().getBytes());}
                                    catch(Exception e){}
                                }
                            Iterator<Combo> combosIterator = listCombos.iterator();
                            while(combosIterator.hasNext()) {

                                Combo combo = combosIterator.next();
                                Articulo articuloCombo = manager.obtenerArticuloxId(combo.getCodart());
                                StringBuilder viewListaCombos = new StringBuilder();
                                if (empresaDao.getPai().equals("10")){
                                    if (articuloCombo != null) {
                                        try {
                                            viewListaCombos.append(String.valueOf(convertirAUnidades(combo.getCant(),combo.getResto(),articuloCombo.getRes()))).append(" ");
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                                else{
                                    // Quantity prints as packs and loose units with the loose part
                                    // zero-padded to 2 digits, e.g. 3 and 5 give "3.05".
                                    viewListaCombos.append(combo.getCant()).append(".");
                                    if (combo.getResto() < 10) {viewListaCombos.append("0");}
                                    viewListaCombos.append(combo.getResto()).append(" ");
                                }


                                viewListaCombos.append(fixedLengthStringright(articuloCombo.getDes(), 22));
                                if (articulo.isPesable()) {
                                    viewListaCombos.append(" x");
                                    viewListaCombos.append("klg.");
                                }
                                viewListaCombos.append("\r\n");
                                try{thePrinterConn.write(viewListaCombos.toString().getBytes());}
                                catch (Exception e){}

                            }
                            viewDetalleImp = new StringBuilder();
                            viewDetalleImp.append("\r\n");
                            try{thePrinterConn.write(viewDetalleImp.toString().getBytes());}
                            catch (Exception e){}
                        }
                    }

                    // PER5329 is cleared when the total of all lines is below the company minimum.
                    try {
                        Empresa empre = manager.obtenerEmpresa();
                        if(empre!=null)
                            if(totalPER5329<empre.getMin5329())
                                totalPER5329 = 0;
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }


                    //TABLA TOTALES
                    StringBuilder totales = new StringBuilder();

                    // The units-sold total counts whole units when selling by unit or for company
                    // code "10". Otherwise it counts by quantity.
                    if(empresaDao.isMostrarTotalizadorUndVendidas()) {

                        String cantidadString = "";
                        String tituloCantidad = "";
                        boolean isEntero = false;
                        if(empresaDao.isVentaXUnidad() || empresaDao.getPai().equals("10")) {
                            //No redondeamos las Unidades
                            cantidadString = cantidadDeArticulos(lineasPedido,true);
                            isEntero = true;
                        }else {
                            cantidadString = cantidadDeArticulos(lineasPedido,false);
                            isEntero = false;
                        }


                        if(isEntero&&empresaDao.getPai().equals("10"))
                            tituloCantidad = "Piezas totales: " + cantidadString;
                        else
                            tituloCantidad = isEntero ? "Unidades totales: " + cantidadString : "cantidad total: " + cantidadString;

                        totales = new StringBuilder();
                        totales.append("------------------------------------------------")
                                .append(fixedLengthStringright(tituloCantidad, 33))
                                .append("\r\n");

                        try{thePrinterConn.write(totales.toString().getBytes());}
                        catch (Exception e){}
                    }


                    // The tax breakdown is printed only for print types other than 2, outside the
                    // thermal layout, and under the same fiscal condition as the document header.
                    if (tipo_impresion != 2 && !esSoloTicketTermica
                            && ((paramprintDao != null && paramprintDao.isVer_impositivo()) || (tipoDocumento.getImpositivo() != null && !tipoDocumento.getImpositivo().equals("")))) {
                        totales = new StringBuilder();
                        // Company code "10" shows net plus IVA as the subtotal, with no separate
                        // IVA line.
                        if(empresaDao.getPai().equals("10")){
                            String subtotal2 = fixedLengthStringright(redondear(manager, netoOperacion + totalIVA), 10);
                            subtotal2 = subtotal2.trim();
                            totales.append(formateadorZebraColumnas("SUB TOTAL: " , empresaDao.getMon(), subtotal2));
                            totales.append("\r\n");
                        }else{

                            totales.append(formateadorZebraColumnas("TOTAL NETO: " , empresaDao.getMon(), redondear(manager, netoOperacion)));
                            totales.append("\r\n");

                            try{
                                // The IVA label comes from the company's liv field when set,
                                // otherwise "IVA: ".
                                if(empresaDao.getLiv()!= null) {
                                    totales.append(formateadorZebraColumnas(empresaDao.getLiv().toUpperCase().trim() + ": ", empresaDao.getMon() , redondear(manager, totalIVA)));
                                }
                                else{
                                    totales.append(formateadorZebraColumnas("IVA: ", empresaDao.getMon(), redondear(manager, totalIVA)));
                                }

                            }
                            catch(Exception e){
                                totales.append(formateadorZebraColumnas("IVA: " , empresaDao.getMon(), redondear(manager, totalIVA)));
                                e.printStackTrace();
                            }


                            totales.append("\r\n");
                        }
                        // Company code "1" lists every perception. Zero amounts print the literal
                        // "0,00" instead of going through redondear. PER5329 appears only when
                        // positive.
                        if(empresaDao.getPai().equals("1") ) {
                            totales.append(formateadorZebraColumnas("IMP. INT: " , empresaDao.getMon(), String.valueOf(( totalIMPINT == 0.0 ? "0,00" : redondear(manager, totalIMPINT)))));
                            totales.append("\r\n");
                            totales.append( formateadorZebraColumnas("PER212: " , empresaDao.getMon(), String.valueOf(( totalPER212 == 0.0 ? "0,00" : redondear(manager, totalPER212)))));
                            totales.append("\r\n");
                            totales.append( formateadorZebraColumnas("PER3337:  " , empresaDao.getMon(), String.valueOf(( totalPER3337 == 0.0 ? "0,00" : redondear(manager, totalPER3337)))));
                            totales.append("\r\n");
                            if( totalPER5329 > 0 ){
                                totales.append( formateadorZebraColumnas("PER5329:  " , empresaDao.getMon(), String.valueOf(( totalPER5329 == 0.0 ? "0,00" : redondear(manager, totalPER5329)))) );
                                totales.append("\r\n");
                            }
                            totales.append(formateadorZebraColumnas( "IIBB: " , empresaDao.getMon(), String.valueOf(( totalIIBB == 0.0 ? "0,00" : redondear(manager, totalIIBB)))));
                            totales.append("\r\n");
                            totales.append(formateadorZebraColumnas( "OTROS IMP:" ,empresaDao.getMon(), String.valueOf(( totalOTROSIMP == 0.0 ? "0,00" : redondear(manager, totalOTROSIMP)))) );
                            totales.append("\r\n");
                            totales.append("\r\n");

                        }
                        else if(empresaDao.getPai().equals("10")){
                            // The internal-tax label comes from the company's lin field when set,
                            // otherwise "IEPS: ".
                            if(empresaDao.getLin()!= null)
                            {
                                totales.append(formateadorZebraColumnas( empresaDao.getLin().toUpperCase() + ": " ,empresaDao.getMon(), String.valueOf(( totalIMPINT == 0.0 ? "0,00" : redondear(manager, totalIMPINT)))));
                                totales.append("\r\n");
                            }else if(empresaDao.getPai().equals("10"))
                            {
                                totales.append(formateadorZebraColumnas( "IEPS: " ,empresaDao.getMon(), String.valueOf(( totalIMPINT == 0.0 ? "0,00" : redondear(manager, totalIMPINT)))));
                                totales.append("\r\n");
                            }
                        }

                        try{thePrinterConn.write(totales.toString().getBytes());}
                        catch (Exception e){}
                    }
                    // TOTAL is always printed, whatever the flags above. Net, IVA, internal tax,
                    // PER212 and IIBB are each rounded to 2 decimals, while PER3337, PER5329 and
                    // other taxes are added unrounded before the final redondear. For example, net
                    // 100.004 and IVA 21.004 contribute 100.00 + 21.00 = 121.00.
                    totales = new StringBuilder();
                    totales.append(formateadorZebraColumnas( "TOTAL: " , empresaDao.getMon(),
                                    redondear(manager, (
                                            redondear2Decimales(netoOperacion) + redondear2Decimales(totalIVA) +
                                                    redondear2Decimales(totalIMPINT) + redondear2Decimales(totalPER212) +
                                                    totalPER3337 + totalPER5329 +
                                                    redondear2Decimales(totalIIBB) +
                                                    totalOTROSIMP)))
                    ).append("\r\n");
                    try{thePrinterConn.write(totales.toString().getBytes());}
                    catch (Exception e){}


                    //TABLA CIERRE
                    StringBuilder cierre = new StringBuilder();

                    // Obtención Datos de TImbrado
                    Talonarios talonario2;
                    try {
                        // The fiscal footer prints only when the talonario for this document and
                        // letter has a non-empty timbrado. It is sent as a CPCL command block,
                        // unlike the plain-text sections above.
                        TiposDeDocumentos tipodocail = cabeceraSel.getComprobante();
                        talonario2 = manager.obtenerTalonarios(tipodocail.getDoc(), cabeceraSel.getLetra());
                        if (talonario2 != null && talonario2.getTimbrado() != null && !talonario2.getTimbrado().isEmpty()) {
                            cierre = new StringBuilder();
                            cierre.append("! 0 200 200 610 1\r\n");
                            cierre.append("ML 38 \r\n");
                            cierre.append("TEXT 7 0 10 0\r\n");
                            cierre.append("\r\n");

                            cierre.append("DATOS FISCALES \r\n");
                            cierre.append("------------------------------------------------"+"\r\n");
                            cierre.append("Res. DGI: 3993 / 2014");
                            cierre.append("\r\n");
                            // The casts to long make the range print without a decimal part, e.g.
                            // 1500.0 prints as 1500.
                            long timbradoDesde1 = (long) talonario2.getTimbradoDesde();
                            long timbradoHasta1 = (long) talonario2.getTimbradoHasta();
                            cierre.append("Nro.  CAE: " + talonario2.getTimbrado().trim());
                            cierre.append("\r\n");

                            cierre.append("Desde CAE: " + talonario2.getLet().trim() + " " + String.valueOf(timbradoDesde1).trim());
                            cierre.append("\r\n");

                            cierre.append("Hasta CAE: " + talonario2.getLet().trim() + " " + String.valueOf(timbradoHasta1).trim());
                            cierre.append("\r\n");


                            try {
                                // The expiry date is converted from yyyy-MM-dd to dd/MM/yyyy. An
                                // empty value prints the label alone. A null or unparsable value
                                // skips the line.
                                String dateStr = talonario2.getTimbradofechasta();
                                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy");
                                String newDateStr = "";
                                if (!dateStr.equals("")) {
                                    Date dateObj = curFormater.parse(dateStr);
                                    newDateStr = postFormater.format(dateObj);
                                }
                                cierre.append("Vencimiento CAE  " + newDateStr);
                                cierre.append("\r\n");
                            }
                            catch(Exception e){

                                e.printStackTrace();
                            }


                            cierre.append("Puede verificar este comprobante en: \r\n");
                            cierre.append("https://efactura-cp2.pwstasp.com.uy \r\n");
                            cierre.append("https://www.efactura.dgi.gub.uy \r\n");
                            cierre.append("\r\n");
                            cierre.append("\r\n");
                            cierre.append("\r\n");
                            try{
                                thePrinterConn.write(cierre.toString().getBytes());
                            }
                            catch (Exception e){}
                        }else{
                            // A missing timbrado is only logged. The ticket continues without the
                            // footer.
                            guardaLog("[IMPRESION ZEBRA -UTIL] Task_imprimeTicket talonario NULO  - no se imprime timbrado", actividad);

                        }
                    }
                    catch (Exception e) {
                        guardaLog("[IMPRESION ZEBRA -UTIL] Task_imprimeTicket err " + e.getMessage(), actividad);
                    }

                    // The grouped price summary is built from the entries collected per line and
                    // printed after the footer.
                    if(isAgrupaPrecio) {
                        try {

                            ArrayList<AgrupaPrecio> listaAgrupaPrecio2 = AgrupaPrecio.grouplist(listaAgrupaPrecio,actividad);
                            SpannableStringBuilder agrupaPrecio = new SpannableStringBuilder();
                            agrupaPrecio = PreciosAgrupados(listaAgrupaPrecio2, actividad, manager, true);
                            Log.d(TAG, agrupaPrecio.toString());
                            String text = ("\r\n" + agrupaPrecio.toString() + "\r\n\r\n");

                            thePrinterConn.write(text.getBytes());

                        }
                        catch(Exception e)
                        {
                            guardaLog("[IMPRESION ZEBRA -UTIL] Task_imprimeTicket err: " + e.getMessage(), actividad);
                        }
                    }

                    if(paramprintDao != null && paramprintDao.getLeyenda()!=null && ! paramprintDao.getLeyenda().equals(""))
                    {
                        StringBuilder leyenda = new StringBuilder();
                        // The legend is split at 30 characters.
                        leyenda.append(splitLeyenda(paramprintDao.getLeyenda(),30));
                        leyenda.append("\r\n");
                        try{thePrinterConn.write(leyenda.toString().getBytes());}
                        catch(Exception e){}
                    }

                    // The half-second pause before closing gives the last writes time to reach the
                    // printer.
                    Thread.sleep(500);
                    try{
                        // After printing, customers with comodato items get them sent through
                        // enviarWhatsappComodatos. A failure here is logged and does not stop the
                        // close.
                        List lDatos2 = obtenerComodatables(clientexCli,cabeceraSel);
                        if (lDatos2 !=null && lDatos2.size()>0) {
                            enviarWhatsappComodatos(actividad,lDatos2,false,false,true);
                        }
                    }

                    catch(Exception e){
                        e.printStackTrace();
                        guardaLog("ERROR  impresora imprimiendo (2) zebra " + e.toString(),actividad);
                    }

                    try {
                        thePrinterConn.close();
                    }
                    catch (Exception e)
                    {}
                    // Reached only when no exception escaped the steps above.
                    retOk = 2;

                } catch (Exception e) {

                    guardaLog("ERROR  impresora imprimiendo (3) zebra " + e.toString(),actividad);
                    e.printStackTrace();
                    try {
                        if (thePrinterConn != null) thePrinterConn.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                return retOk;
            }

            @Override
            protected void onPostExecute(Integer resultado)
            {
                super.onPostExecute(resultado);
                // Dismissing can throw if the activity's window is already gone, so the error is
                // ignored.
                try {
                    pdialog.dismiss();
                }catch(Exception e){}

            }

            private void cerrarPDialog(ProgressDialog pdialog)
            {
                if(pdialog!=null && pdialog.isShowing())
                    try {
                        pdialog.dismiss();
                    }catch (Exception e ){}
            }



            /**
             * Right-aligns by padding on the left, e.g. "12" at 5 becomes "   12". Longer text is
             * not cut.
             */
            public String fixedLengthString(String string, int length) {
                return String.format("%1$"+length+ "s", string);
            }

            /**
             * A negative width left-aligns, e.g. "ab" at 4 becomes "ab  ". Longer text is not cut.
             */
            public String fixedLengthStringright(String string, int length) {

                return String.format("%1$"+-length+ "s", string);
            }




            /**
             * Scales the longer side to maxSize and keeps the ratio, e.g. 800x400 at 200 gives
             * 200x100. A square image takes the else branch and becomes maxSize on both sides.
             */
            public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
                int width = image.getWidth();
                int height = image.getHeight();

                float bitmapRatio = (float)width / (float) height;
                if (bitmapRatio > 1) {
                    width = maxSize;
                    height = (int) (width / bitmapRatio);
                } else {
                    height = maxSize;
                    width = (int) (height * bitmapRatio);
                }
                return Bitmap.createScaledBitmap(image, width, height, true);
            }

        }

        AsyncTask<String, Void, Integer> task;
        task = new Task_imprimeTicket();

        try{
            // THREAD_POOL_EXECUTOR runs this in parallel instead of waiting behind other
            // AsyncTasks on the serial default queue.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR , new String[]{""});
        }
        catch(Exception e)
        {
            task.isCancelled();
        }
    }

    // RONGTA GENERICO
    public static void imprimirGenerico(final String PRINTER_MACADDRESS, final SpannableStringBuilder sbf, final BluetoothAdapter bluetooth_adapter, final HsBluetoothPrintDriver BLUETOOTH_PRINTER, final Activity actividad) {

        // Each call creates a new task and runs it on THREAD_POOL_EXECUTOR, so two print requests
        // can run at the same time.
        class Task_Generico_rongta extends AsyncTask<String, Void, Integer> {
            BluetoothDevice device;
            Empresa empresaDao;
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();

            int retOk = 1;

            protected void onPreExecute() {
                if (pdialog != null && !pdialog.isShowing()) {
                    pdialog = new ProgressDialog(actividad);
                    pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
                    pdialog.setIcon(R.drawable.ic_launcher);
                    pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pdialog.setIndeterminate(true);
                    pdialog.show();
                    pdialog.setProgressNumberFormat(null);
                    pdialog.setProgressPercentFormat(null);
                }
            }

            @Override
            protected Integer doInBackground(String... arg0) {
                try {
                    // -1 is the only result other than retOk, which is always 1; the driver is not
                    // checked for null, so it must be non-null.
                    if (bluetooth_adapter == null) {
                        return -1;
                    }

                    device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);

                    // Connects only when the driver reports no connection, then waits two seconds
                    // before the first write; an interrupt here is logged and printing goes on.
                    if (BLUETOOTH_PRINTER.IsNoConnection()) {
                        BLUETOOTH_PRINTER.connect(device);
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    BLUETOOTH_PRINTER.Begin();

                    // Raw escape sequences sent before the text; each buffer is exactly 3 bytes,
                    // matching the length passed.
                    byte[] buffer = new byte[]{0x1B, '9', 1};
                    BLUETOOTH_PRINTER.BT_Write(buffer, 3);

                    buffer = new byte[]{0x1B, 'R', 12};
                    BLUETOOTH_PRINTER.BT_Write(buffer, 3);

                    try {
                        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        String texto = String.valueOf(sbf);
                        // Asterisks are removed from the text before printing; the Zebra and USB
                        // paths do the same.
                        BLUETOOTH_PRINTER.BT_Write(String.valueOf(texto.replace("*", "")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Write failures are only logged, so the caller always gets 1 and the printout is
                // the only sign of success.
                return retOk;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                cerrarPDialog(pdialog);
            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                if (pdialog != null && pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (final Exception e) {
                        // Nothing to do
                    }
                }
            }
        }
        AsyncTask<String, Void, Integer> task = new Task_Generico_rongta();
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e){
            task.isCancelled();
        }
    }

    // ZEBRA GENERICO
    public static void imprimirGenericoZebra(final HsBluetoothPrintDriver mBLUETOOTH_PRINTER, final SpannableStringBuilder sbf, final String PRINTER_MACADDRESS, final Activity actividad, final BluetoothAdapter mbluetooth_adapter, final DatabaseManager mManager) {
        // Null arguments leave the earlier static adapter and driver in place.
        if (mbluetooth_adapter != null) {
            bluetooth_adapter = mbluetooth_adapter;
        }
        if (mBLUETOOTH_PRINTER != null) {
            BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
        }

        class Task_imprimirGenericoZebra extends AsyncTask<String, Void, Integer> {
            BluetoothDevice device;
            Empresa empresaDao;
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();

            int pos_y = -10;
            int interlineado = 30;
            int retOk = 1;

            protected void onPreExecute() {
                if (pdialog != null && !pdialog.isShowing()) {
                    pdialog = new ProgressDialog(actividad);
                    pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
                    pdialog.setIcon(R.drawable.ic_launcher);
                    pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pdialog.setIndeterminate(true);
                    pdialog.show();
                    pdialog.setProgressNumberFormat(null);
                    pdialog.setProgressPercentFormat(null);
                }
            }

            @Override
            protected Integer doInBackground(String... arg0) {
                ZebraPrinterConnection printerConnection = null;
                try {
                    // Open a Bluetooth connection to the printer
                    printerConnection = new BluetoothPrinterConnection(PRINTER_MACADDRESS);

                    // A failed open is logged and the write is still attempted; its exception is
                    // then caught below.
                    try {
                        printerConnection.open();
                    } catch (ZebraPrinterConnectionException e) {
                        e.printStackTrace();
                    }

                    // Each \n becomes \r\n, so text that already holds \r\n ends up with \r\r\n.
                    // getBytes uses the platform default charset.
                    printerConnection.write(String.valueOf(sbf).replace("*", "").replace("\n", "\r\n").toString().getBytes());
                    Thread.sleep(500);
                    printerConnection.close();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ZebraPrinterConnectionException e) {
                    e.printStackTrace();
                    try {
                        if (printerConnection != null) printerConnection.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                return retOk;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                cerrarPDialog(pdialog);
            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                if (pdialog != null && pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (final Exception e) {
                        // Nothing to do
                    }
                }
            }
        }
        AsyncTask<String, Void, Integer> task = new Task_imprimirGenericoZebra();
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e){
            task.isCancelled();
        }
    }

    // GENERICO TERMICA USB
    public static void imprimirGenericoUSB(final SpannableStringBuilder sbf, final Activity actividad) {

        class Task_imprimirGenericoUSB extends AsyncTask<String, Void, Integer> {
            BluetoothDevice device;
            Empresa empresaDao;
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();
            ArrayList<RenglonPrintUSB> listRenglonPrintUSB = null;

            /**
             * Runs when the task is created, on the calling thread and outside any try, so manager
             * must be set before imprimirGenericoUSB is called.
             */
            ParamprintDao paramprintDao = manager.obtenerParamPrint();

            int retOk = 1;
            protected void onPreExecute() {
                if (pdialog != null && !pdialog.isShowing()) {
                    pdialog = new ProgressDialog(actividad);
                    pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
                    pdialog.setIcon(R.drawable.ic_launcher);
                    pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pdialog.setIndeterminate(true);
                    pdialog.show();
                    pdialog.setProgressNumberFormat(null);
                    pdialog.setProgressPercentFormat(null);
                }
            }
            @Override
            protected Integer doInBackground(String... arg0) {
                // Lines are split on \r\n only; text using bare \n arrives as a single line.
                String[] renglon_datos = sbf.toString().replace("*","").split("\r\n");
                try {
                    listRenglonPrintUSB = new ArrayList<>();
                    if (renglon_datos != null && renglon_datos.length > 0) {
                        for (int i = 0; i < renglon_datos.length; i++) {
                            // Each line is formatted for the 58 mm layout and wrapped in a
                            // RenglonPrintUSB before the whole list is passed as JSON in the
                            // intent.
                            listRenglonPrintUSB.add(new RenglonPrintUSB(ImpresionUSBActivity.formateadorPrintUSB58mmGravity(renglon_datos[i], RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_LEFT), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                        }
                    } else {
                        Toast.makeText(actividad.getApplicationContext(), "Ocurrió un error al generar el ticket", Toast.LENGTH_LONG).show();
                    }
                    Intent intent = new Intent(actividad, ImpresionUSBActivity.class);
                    intent.putExtra("KEY_BUNDLE_STRING_LISTA_RENGLONES_JSON", new Gson().toJson(listRenglonPrintUSB));
                    intent.putExtra("TIPO_LLAMADO_IMPRESION", ImpresionUSBActivity.TIPO_LLAMADO_IMPRESION_PARA_IMPRIMIR_LISTA_RENGLONES);
                    actividad.startActivityForResult(intent, ImpresionUSBActivity.REQUEST_CODE_TEST_PRINT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return retOk;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                cerrarPDialog(pdialog);
            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                if (pdialog != null && pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (final Exception e) {
                        // Nothing to do
                    }
                }
            }
        }
        AsyncTask<String, Void, Integer> task = new Task_imprimirGenericoUSB();
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e){
            task.isCancelled();
        }
    }

    public static String formateadorZebra2Columnas(String total, String token, String metodoPago){
        // Left-justifies total in 36 columns, then the trimmed token in 3, then one space. Longer
        // values are not cut. For example, "TOTAL" and " $ " give "TOTAL" plus 31 spaces, "$", 2
        // spaces and a space, 40 characters in all. A null token throws on trim.
        return String.format("%1$-36s%2$-3s%3$1s", total, token.trim(),"");
    }

    /**
     * Width and height are scaled separately, so the aspect ratio is not kept. For example,
     * 200x100 resized to 100x100 uses factors 0.5 and 1.0.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int desiredWidth, int desiredHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Calculate the scale factor to resize the image
        float scaleWidth = (float) desiredWidth / width;
        float scaleHeight = (float) desiredHeight / height;

        // Create a matrix for the scaling operation
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // Resize the bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        // createBitmap is called with filtering on, so the scaled pixels are smoothed instead of
        // copied from the nearest pixel.
        return resizedBitmap;
    }


	/**
	 * Imprime el reporte de stock en una impresora Bluetooth, en segundo plano.
	 */
	public static void ImprimirStock(final HsBluetoothPrintDriver BLUETOOTH_PRINTER, final List<ArticuloStk> lineas,
									 final String PRINTER_MACADDRESS, final Activity actividad, final BluetoothAdapter bluetooth_adapter,
									 final DatabaseManager manager, final Cliente cliente) {

        class Task_imprimeTicket_rongta extends AsyncTask<String,Void,Integer>{

            ProgressDialog pdialog;
            Empresa empresaDao;
            StringBuilder sb = new StringBuilder();
            BluetoothDevice device;
            int pos_y = -10;
            int interlineado = 30;
            int retOk = 1;
            double totalLineaPedido = 0.0;
            double totalLineaPedido_sinbonif;
            double neto = 0.0;
            double iva = 0.0;
            double bonif = 0.0;
            double iinterno = 0.0;
            double per3337 = 0.0;
            double per5329 = 0.0;
            double per212 = 0.0;
            double perIibb = 0.0;
            double otrosimp = 0.0;
            double precioUnit = 0.0;
            double preciobruto = 0.0;

            @Override
            protected void onPreExecute() {
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
                pdialog.setIcon(R.drawable.ic_launcher);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                pdialog.show();
                // Null formats hide the count and percent text on the horizontal style.
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            }

            @Override
            protected Integer doInBackground(String... params) {
                try {
                    // Levantamos los datos reales
                    vendedorVO = manager.obtenerVendedorVO();
                    clienteSel = manager.obtenerClientexIdC(vendedorVO.getIdclifleteroint());
                    cabeceraSel = new Cabecera();
                    cabeceraSel.setId(1000);
                    cabeceraSel.setCli(clienteSel.getIdc());
                    List<TiposDeDocumentos> listado = manager.obtenerTodosTiposDeDocumentos();
                    if (listado != null && listado.size() > 0){
                        int posicion = 0;
                        for (TiposDeDocumentos tipos : listado){
                            // If no document is "FCVTA", the loop ends with posicion equal to the
                            // list size, which is reset to 0 below. A null doc throws, and the
                            // catch leaves the header without a comprobante.
                            if(tipos.getDoc().equals("FCVTA")){
                                // Si es el tipo de comprobante de VENTA lo deja seteado
                                break;
                            }
                            posicion++;
                        }
                        // Si no hay comprobante de VENTA toma el primero
                        if (posicion >= listado.size()) {
                            posicion = 0;
                        }
                        cabeceraSel.setComprobante(listado.get(posicion));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //*************************************************************************************
                // PRINT
                //*************************************************************************************
                try {
                    // retOk stays 1 unless there is no Bluetooth adapter. In that case nothing is
                    // printed and -1 is returned.
                    if (bluetooth_adapter == null) {
                        retOk = -1;
                    } else {
                        device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);
                        if (BLUETOOTH_PRINTER.IsNoConnection()) {
                            BLUETOOTH_PRINTER.connect(device);
                            try {
                                // Gives a new connection two seconds before the first write. This
                                // is skipped when the printer is already connected.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        BLUETOOTH_PRINTER.Begin();
                        // Comandos ESC de configuracion inicial de la impresora
                        byte[] charset = {0x1b, 0x39, 1};
                        BLUETOOTH_PRINTER.BT_Write(charset, 3);
                        byte[] cline = {0x1b, 0x52, 12};
                        BLUETOOTH_PRINTER.BT_Write(cline, 3);
                        // PARAMETROS IMPRESORA
                        empresaDao = manager.obtenerEmpresa();
                        ParamprintDao param = manager.obtenerParamPrint();

                        try {
                            BLUETOOTH_PRINTER.SetFontEnlarge((byte)16);
                            BLUETOOTH_PRINTER.SetAlignMode((byte)2);
                            BLUETOOTH_PRINTER.SetBold((byte)1);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                            // Cargo la fecha
                            String fecha = formateaFecha(new Date());
                            BLUETOOTH_PRINTER.BT_Write("FECHA: "+fecha);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.SetAlignMode((byte)0);
                        BLUETOOTH_PRINTER.SetLineSpacing((byte)0);
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte)16);
                        BLUETOOTH_PRINTER.SetBold((byte)1);
                        // Prefers the print-parameter business name. Otherwise it uses the company
                        // name, trimmed. Both are upper-cased.
                        BLUETOOTH_PRINTER.BT_Write((param != null && param.getEmp_razon_social() != null ? param.getEmp_razon_social() : empresaDao.getEmp().trim()).toUpperCase());
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.SetBold((byte)1);
                        BLUETOOTH_PRINTER.SetLineSpacing((byte)0);
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte)0);
                        // The postal-code and locality line is printed only when both values are
                        // present and non-empty.
                        if (param != null && param.getEmp_cp() != null && !param.getEmp_cp().isEmpty() && param.getEmp_localidad() != null && !param.getEmp_localidad().isEmpty()) {
                            BLUETOOTH_PRINTER.BT_Write((param.getEmp_cp().toUpperCase()) + " " + param.getEmp_localidad().toUpperCase());
                            BLUETOOTH_PRINTER.LF();
                        }

                        BLUETOOTH_PRINTER.LF();

                        try {
                            // This local is scoped to the try block and is read from preferences.
                            // The layout checks further down use the static vendedorVO loaded from
                            // the database in doInBackground.
                            VendedorVO vendedorVO = (VendedorVO) cargarPreferenciaObjetoSerializado("vendedor",
                                    actividad, VendedorVO.class);
                            BLUETOOTH_PRINTER.SetBold((byte)1);
                            BLUETOOTH_PRINTER.BT_Write("VENDEDOR: ");
                            BLUETOOTH_PRINTER.SetBold((byte) 0);
                            BLUETOOTH_PRINTER.BT_Write(" #" + vendedorVO.getIdvendedor() + " " + vendedorVO.getNombre().toUpperCase());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.SetBold((byte)1);
                        BLUETOOTH_PRINTER.BT_Write("DETALLE: ");
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.BT_Write("------------------------------------------------\r\n");
                        BLUETOOTH_PRINTER.SetBold((byte)0);
                        BLUETOOTH_PRINTER.LF();
                        if (vendedorVO.getIdListaPrecio() == 0
                                || vendedorVO.getIdclifletero() == null
                                || vendedorVO.getIdclifletero().equals("")
                                || vendedorVO.getIdclifleteroint() == null
                                || vendedorVO.getIdclifleteroint().equals("")) {
                            BLUETOOTH_PRINTER.BT_Write("ARTICULO                        C.INI  C.RES ");
                        } else {
                            BLUETOOTH_PRINTER.BT_Write("ARTICULO               C.INI  C.RES    TOTAL");
                        }
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.BT_Write("\r\n");
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte)0);
                        BLUETOOTH_PRINTER.LF();
                        double totalStock = 0.0;
                        for (ArticuloStk linea : lineas) {
                            Articulo artLinea = manager.obtenerArticuloxId(linea.getCodigo());
                            // Ante un error en la linea se descarta la linea completa
                            try {
                                // The line text is built in full and written only at the end, so a
                                // line that throws anywhere prints nothing at all.
                                sb = new StringBuilder();
                                BLUETOOTH_PRINTER.SetFontEnlarge((byte)0);
                                String concatenaAC = "#" + linea.getCodigo() + " " + linea.getDescripcion();
                                if (vendedorVO.getIdListaPrecio() == 0
                                        || vendedorVO.getIdclifletero() == null
                                        || vendedorVO.getIdclifletero().equals("")
                                        || vendedorVO.getIdclifleteroint() == null
                                        || vendedorVO.getIdclifleteroint().equals("")) {
                                    if (concatenaAC.length() > 28){
                                        // Long descriptions are split by parteTextoImpresion and
                                        // printed on two padded lines. The widths 28/27 and 17/16
                                        // must match the header used for each layout.
                                        String[] partes = parteTextoImpresion(concatenaAC, 27);
                                        sb.append(fixedLengthStringLEFT(partes[0], 28));
                                        sb.append("\r\n");
                                        sb.append(fixedLengthStringLEFT(partes[1], 28));
                                    } else {
                                        sb.append(fixedLengthStringLEFT(concatenaAC, 28));
                                    }
                                } else {
                                    if (concatenaAC.length() > 17){
                                        String[] partes = parteTextoImpresion(concatenaAC, 16);
                                        sb.append(fixedLengthStringLEFT(partes[0], 17));
                                        sb.append("\r\n");
                                        sb.append(fixedLengthStringLEFT(partes[1], 17));
                                    } else {
                                        sb.append(fixedLengthStringLEFT(concatenaAC, 17));
                                    }
                                }

                                if(empresaDao.getPai().equals("10")){
                                    try{
                                        // String.valueOf of a double always splits into at least
                                        // one part, so in practice only artLinea being found gates
                                        // this column.
                                        int stkcanLength = String.valueOf(linea.getStkcan()).split("\\.").length;
                                        if(stkcanLength > 0 && artLinea != null){
                                            try{
                                                if(!linea.isTipoArtCambio()){
                                                    // For country "10", the starting stock prints as a
                                                    // single whole-unit count from convertirAUnidades,
                                                    // using the article's getRes value.
                                                    int stkinicialFormateado = convertirAUnidades((int)linea.getStkcaninicial(), (int)linea.getStkresinicial(), artLinea.getRes());
                                                    sb.append(fixedLengthString(String.valueOf(stkinicialFormateado),8));
                                                } else{
                                                    sb.append(fixedLengthString(" Cambio",7));
                                                }
                                            } catch(NumberFormatException e){
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } else{
                                    if(!linea.isTipoArtCambio()){
                                        StringBuilder cantCambios = new StringBuilder();
                                        // Prints the integer part, a dot, and the remainder padded
                                        // to two digits. For example, 3 and 5 give "3.05", and 3
                                        // and 12 give "3.12". A remainder of 100 or more is not
                                        // padded.
                                        cantCambios.append((int) linea.getStkcaninicial()).append(".");
                                        if((int) linea.getStkresinicial() < 10){
                                            cantCambios.append("0");
                                        }
                                        cantCambios.append((int) linea.getStkresinicial());
                                        sb.append(fixedLengthString(cantCambios.toString(), 8));
                                    } else{
                                        sb.append(fixedLengthString(" Cambio",7));
                                    }
                                }

                                if(!empresaDao.getPai().equals("10")){
                                    if(linea.isTipoArtCambio()){
                                        sb.append(fixedLengthString(linea.getsCantCambios(),8));
                                    } else{
                                        StringBuilder cantCambios = new StringBuilder();
                                        cantCambios.append((int) linea.getStkcan()).append(".");
                                        if((int) linea.getStkres() < 10){
                                            cantCambios.append("0");
                                        }
                                        cantCambios.append((int) linea.getStkres());
                                        sb.append(fixedLengthString(cantCambios.toString(), 8));
                                    }
                                } else {
                                    try{
                                        int cantrestanteLength = String.valueOf(linea.getCantrestante()).split("\\.").length;
                                        if(cantrestanteLength > 0 && artLinea != null){
                                            try{
                                                sb.append(fixedLengthString(String.valueOf((int)linea.getCantrestante()),8));
                                            } catch(NumberFormatException e){
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                if (vendedorVO.getIdListaPrecio() != 0
                                        && vendedorVO.getIdclifletero() != null
                                        && !vendedorVO.getIdclifletero().equals("")
                                        && vendedorVO.getIdclifleteroint() != null
                                        && !vendedorVO.getIdclifleteroint().equals("")) {
                                    // In the priced layout, a line whose article was not found
                                    // throws here and is dropped by the catch below. It also adds
                                    // nothing to totalStock.
                                    manager.obtenerListaPrecioxIdXArt(vendedorVO.getIdListaPrecio(), artLinea.getCod());
                                    double precio = linea.getTotal();
                                    totalStock += precio;
                                    // When the company has no currency symbol, "$ " is used. The
                                    // amount is right-aligned in 14 characters.
                                    sb.append(fixedLengthString((empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") +
                                            formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(precio),
                                                    manager), 14));
                                }

                                sb.append("\r\n");
                                BLUETOOTH_PRINTER.BT_Write(sb.toString());
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if (vendedorVO.getIdListaPrecio() != 0
                                && vendedorVO.getIdclifletero() != null
                                && !vendedorVO.getIdclifletero().equals("")
                                && vendedorVO.getIdclifleteroint() != null
                                && !vendedorVO.getIdclifleteroint().equals("")) {
                            // The grand total is printed only in the priced layout and adds up
                            // linea.getTotal() for the lines that printed a price.
                            BLUETOOTH_PRINTER.BT_Write("                       TOTAL STOCK:" +
                                    (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") +
                                    formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(totalStock),
                                            manager));
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.BT_Write("\r\n");
                            BLUETOOTH_PRINTER.SetFontEnlarge((byte)0);
                            BLUETOOTH_PRINTER.LF();
                        }
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        // Holds the task half a second after the last write before onPostExecute
                        // closes the dialog.
                        Thread.sleep(500);
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                return retOk;
            }

            @Override
            protected void onPostExecute(Integer resultado) {
                super.onPostExecute(resultado);
                cerrarPDialog(pdialog);
            }

            /**
             * dismiss is guarded and its exceptions are ignored, because the dialog's window may
             * already be gone when the task finishes.
             */
            private void cerrarPDialog(ProgressDialog pdialog){
                if(pdialog != null && pdialog.isShowing()){
                    try{
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }

            /**
             * Cuts the text to length and pads spaces on the right, so the text is left-aligned.
             * For example, ("#12 AGUA", 17) gives the text followed by 9 spaces. A null becomes
             * "null" padded, and an empty string becomes all spaces.
             */
            public String fixedLengthStringLEFT(String string, int length) {
                try{
                    if(string != null && !string.isEmpty() && string.length() > length){
                        string = string.substring(0, length);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                return String.format("%1$-" + length + "s", string);
            }

            /**
             * Same as fixedLengthStringLEFT but pads on the left, so numbers right-align. For
             * example, ("3.05", 8) gives 4 spaces followed by "3.05".
             */
            public String fixedLengthString(String string, int length) {
                try{
                    if(string != null && !string.isEmpty() && string.length() > length){
                        string = string.substring(0, length);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                return String.format("%1$" + length + "s", string);
            }

            /**
             * Fits the image inside a max-by-max box and keeps its aspect ratio. For example,
             * 800x400 with max 200 gives a ratio of 2, so the result is 200x100. A square image
             * takes the else branch and comes out max by max.
             */
            public Bitmap getResizedBitmap(Bitmap image, int max) {
                float bitmapRatio = (float)image.getWidth() / (float) image.getHeight();
                int width = max, height = max;
                if (bitmapRatio > 1) {
                    height = (int) (width / bitmapRatio);
                } else {
                    width = (int) (height * bitmapRatio);
                }
                return Bitmap.createScaledBitmap(image, width, height, true);
            }
        }

		Task_imprimeTicket_rongta t = new Task_imprimeTicket_rongta();

		try {
			// Runs on the shared thread pool instead of the default serial executor, so it does
			// not wait behind other AsyncTasks.
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		} catch (Exception e) {
			t.isCancelled();
		}
	}

  /*
   * Decides whether a document affects stock control, based on its receipt statistics.
   */
  public static boolean esDocumentoControlaStock(Cabecera cab) {
    // Missing header, receipt or statistics still counts as controlling stock.
    if (cab == null || cab.getComprobante() == null || cab.getComprobante().getEstadisticas() == null) {
      return true;
    }
    // Only statistics exactly "-" skip stock control.
    return !cab.getComprobante().getEstadisticas().equals("-");
  }

	public static void ImprimirStockZebra(final HsBluetoothPrintDriver mBLUETOOTH_PRINTER, final List<ArticuloStk> lineas, final String PRINTER_MACADDRESS, final Activity actividad, BluetoothAdapter mbluetooth_adapter, final DatabaseManager manager, Cliente cliente) {
		if (mbluetooth_adapter != null) {
			Util.bluetooth_adapter = mbluetooth_adapter;
		}
		if (mBLUETOOTH_PRINTER != null) {
			BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
		}
		class Task_imprimeStock_zebra extends AsyncTask<String, Void, Integer> {
			ProgressDialog pdialog;
			StringBuilder sb = new StringBuilder();
			int pos_y = -10;
			int interlineado=30;
			BluetoothDevice device;
			int retOk=1;
			double totalLineaPedido = 0;
			VendedorVO vendedorVO;
			double totalLineaPedido_sinbonif;
			Empresa empresaDao;
			double neto=0;
			double iva=0;
			double bonif=0;
			double iinterno=0;
			double per3337=0;
			double per5329=0;
			double per212=0;
			double perIibb=0;
			double otrosimp=0;
			double precioUnit=0;
			double preciobruto=0;

			@Override
			protected void onPreExecute() {
				pdialog = new ProgressDialog(actividad);
				pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
				pdialog.setIcon(R.drawable.ic_launcher);
				pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pdialog.setIndeterminate(true);
				pdialog.show();
				pdialog.setProgressNumberFormat(null);
				pdialog.setProgressPercentFormat(null);
			}

			@Override
			protected Integer doInBackground(String... arg0) {
				ZebraPrinterConnection connection = null;
				try {

					// If opening fails the error is only printed. The writes that follow then
					// throw, the outer catch ends the report, and the task still returns retOk.
					connection = new BluetoothPrinterConnection(PRINTER_MACADDRESS);

					try {
						connection.open();
					} catch (ZebraPrinterConnectionException e) {
						e.printStackTrace();
					}

					empresaDao = manager.obtenerEmpresa();
					ParamprintDao dao = manager.obtenerParamPrint();
					try {
						sb = new StringBuilder();
						String myFecha =Util.formateaFecha(new Date());
						sb.append("FECHA: " +
								myFecha);
						sb.append("\r\n");
						connection.write(sb.toString().getBytes());
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					sb = new StringBuilder();
					// The print parameter's business name is preferred. Otherwise the company name
					// is trimmed, and either one is upper-cased.
					sb.append((dao!=null && dao.getEmp_razon_social()!=null?dao.getEmp_razon_social(): empresaDao.getEmp().trim()).toUpperCase());
					sb.append("\r\n");

					connection.write(sb.toString().getBytes());

					// The postal code and locality line is printed only when both values are
					// non-empty.
					if ((dao!=null && dao.getEmp_cp()!=null)&&!dao.getEmp_cp().isEmpty() && (dao.getEmp_localidad()!=null)&&!dao.getEmp_localidad().isEmpty()) {
						sb = new StringBuilder();
						sb.append(dao.getEmp_cp().toUpperCase() + " " + dao.getEmp_localidad().toUpperCase());
						sb.append("\r\n");
						connection.write(sb.toString().getBytes());
					}
					// The vendor line has its own try, so a missing or unreadable saved vendor
					// skips only this line.
					try {
						sb = new StringBuilder();
						VendedorVO vendedorSel_aux=(VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor",actividad,VendedorVO.class);
						sb.append("VENDEDOR: ");
						sb.append(" #" + vendedorSel_aux.getIdvendedor() + " "+ vendedorSel_aux.getNombre().toUpperCase());

						sb.append("\r\n");
						connection.write(sb.toString().getBytes());
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					vendedorVO = manager.obtenerVendedorVO();
					if (vendedorVO.getIdclifleteroint()!=null) {

						clienteSel =manager.obtenerClientexIdC(vendedorVO.getIdclifleteroint());
						if (clienteSel!=null) {
							cabeceraSel= new Cabecera(); cabeceraSel.setId(1000);
							cabeceraSel.setCli(clienteSel.getIdc());

							List<TiposDeDocumentos> listado=manager.obtenerTodosTiposDeDocumentos();
							int itipocarga=0;
							if (listado!=null && listado.size()>0) {
								// Leaves itipocarga at the index of the first "FCVTA" entry, or
								// equal to listado.size() when none matches.
								for (TiposDeDocumentos tipoDto:listado) {
									if (tipoDto.getDoc().equals("FCVTA")) {
										break;
									}
									itipocarga++;
								}
								// Sin "FCVTA" se toma el primer tipo de documento
								if (itipocarga >= listado.size()) {
									itipocarga = 0;
								}
								cabeceraSel.setComprobante(listado.get(itipocarga));

							}
						}
					}

					sb = new StringBuilder();
					sb.append("DETALLE: ");
					sb.append("\r\n");

					sb.append("------------------------------------------------\r\n"); // Imprime línea

					sb.append("\r\n"); //SUSBTITULO
					// The priced layout is used only when the price-list id is nonzero and both
					// carrier ids are non-null and non-empty. The same test is repeated for the
					// columns and the total, so all copies must stay identical or the header, rows
					// and total will disagree. Priced rows are 17+9+9+12 = 47 columns wide and
					// plain rows are 28+9+9 = 46, both under the 48-dash rule.
					if (vendedorVO.getIdListaPrecio()!=0 && vendedorVO.getIdclifletero()!=null
							&& !vendedorVO.getIdclifletero().equals("") && vendedorVO.getIdclifleteroint()!=null && !vendedorVO.getIdclifleteroint().equals("") ) {
						sb.append("ARTICULO                C.INI  C.RES  TOTAL");
					} else {
						sb.append("ARTICULO                       C.INI  C.RES ");
					}
					sb.append("\r\n");

					sb.append(" ");
					sb.append("\r\n");

					connection.write(sb.toString().getBytes());

					double totalStock=0.0;
					for (ArticuloStk lineaPedido : lineas) {
						try {
							sb = new StringBuilder();
							String CodDescr = "#"+lineaPedido.getCodigo()+ " " + lineaPedido.getDescripcion();
							if (vendedorVO.getIdListaPrecio() != 0 && vendedorVO.getIdclifletero()!=null
									&& !vendedorVO.getIdclifletero().equals("") && vendedorVO.getIdclifleteroint()!=null && !vendedorVO.getIdclifleteroint().equals("") ) {
								// Long descriptions are split and written on two lines padded to
								// 16, so the quantity columns follow the second line.
								if (CodDescr.length() > 17) {
									String[] arr = Util.parteTextoImpresion(CodDescr, 15);
									sb.append(fixedLengthStringLEFT(arr[0], 16));
									sb.append("\r\n");
									sb.append(fixedLengthStringLEFT(arr[1], 16));
								} else {
									sb.append(fixedLengthStringLEFT(CodDescr,17));
								}
							} else {
								if (CodDescr.length() > 28) {
									String[] arr = Util.parteTextoImpresion(CodDescr, 25);
									sb.append(fixedLengthStringLEFT(arr[0], 26));
									sb.append("\r\n");
									sb.append(fixedLengthStringLEFT(arr[1], 26));
								} else {
									sb.append(fixedLengthStringLEFT(CodDescr,28));
								}
							}
							Articulo articulo= manager.obtenerArticuloxId(lineaPedido.getCodigo());
							// For country "10", the initial quantity is converted to units using
							// the article's getRes(). When the article is not found, this column
							// is left out of the row.
							if (empresaDao.getPai().equals("10")) {
								try {
									if (String.valueOf(lineaPedido.getCantinicial()).split("\\.").length > 0) {
										if (articulo != null) {
											try {
												if (!lineaPedido.isTipoArtCambio) {
													sb.append(fixedLengthString(String.valueOf(Util.convertirAUnidades((int)lineaPedido.getStkcaninicial(), (int)lineaPedido.getStkresinicial(), articulo.getRes())), 9));
												} else {
													sb.append(fixedLengthString(" Cambio", 9));
												}
											} catch (NumberFormatException NFE ){
												NFE.printStackTrace();
											}
										}
									}
								}  catch (Exception ex){
									ex.printStackTrace();
								}
							} else {
								// Builds "whole.remainder" with a two-digit remainder. For
								// example, 3 and 5 give "3.05" and 3 and 12 give "3.12". The
								// result is right-aligned to 9 columns.
								if (!lineaPedido.isTipoArtCambio) {
									String cantidad="";
									cantidad = (int) lineaPedido.getStkcaninicial() + ".";

									int resto=(int) lineaPedido.getStkresinicial();
									if (resto <10){
										cantidad+="0";
									}
									cantidad+= resto;
									sb.append(fixedLengthString(cantidad, 9));
								} else {
									sb.append(fixedLengthString(" Cambio", 9));
								}
							}

							// Exchange articles print their text count. Otherwise the remaining
							// stock uses the same whole.remainder format as the initial column,
							// or, for country "10", the integer part of getCantrestante().
							if (!empresaDao.getPai().equals("10")) {
								if (lineaPedido.isTipoArtCambio()) {
									sb.append(fixedLengthString(lineaPedido.getsCantCambios(), 9));
								} else {
									String cantidad="";
									cantidad = (int)lineaPedido.getStkcan() + ".";
									int resto=(int)lineaPedido.getStkres();
									if (resto <10){
										cantidad+="0";
									}
									cantidad+=resto;
									sb.append(fixedLengthString(cantidad, 9));
								}
							} else {
								try{
									if (String.valueOf(lineaPedido.getCantrestante()).split("\\.").length > 0) {
										if (articulo != null) {
											try{
												sb.append(fixedLengthString(String.valueOf((int)lineaPedido.getCantrestante()), 9));
											}  catch (NumberFormatException NFE ){
												NFE.printStackTrace();
											}
										}
									}
								} catch (Exception ex){
									ex.printStackTrace();
								}
							}

							if (vendedorVO.getIdListaPrecio()!=0 && vendedorVO.getIdclifletero()!=null
									 && !vendedorVO.getIdclifletero().equals("") && vendedorVO.getIdclifleteroint()!=null && !vendedorVO.getIdclifleteroint().equals("") ) {
								manager.obtenerListaPrecioxIdXArt(vendedorVO.getIdListaPrecio(), articulo.getCod());

								Double total = lineaPedido.getTotal();
								totalStock+=total;
								sb.append(fixedLengthString((empresaDao.getMon() != null?empresaDao.getMon():"$ ")+ formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(total),manager), 12));
								sb.append("\r\n");
								// A row is written only after its last column is built. An
								// exception anywhere in the row drops that row, but the loop goes
								// on with the next article.
								connection.write(sb.toString().getBytes());

							} else {
								sb.append("\r\n");
								connection.write(sb.toString().getBytes());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					if (vendedorVO.getIdListaPrecio() != 0 && vendedorVO.getIdclifletero()!=null
							&& !vendedorVO.getIdclifletero().equals("") && vendedorVO.getIdclifleteroint()!=null && !vendedorVO.getIdclifleteroint().equals("") ) {
						sb = new StringBuilder();
						sb.append("\r\n");
						sb.append("                  TOTAL STOCK:" + (empresaDao.getMon() != null?empresaDao.getMon():"$ ") + formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(totalStock),manager));
						connection.write(sb.toString().getBytes());
					}

					// Keeps the task, and with it the progress dialog, open 500 ms after the last
					// write.
					Thread.sleep(500);
					connection.close();

				} catch (ZebraPrinterConnectionException | InterruptedException e) {
					e.printStackTrace();
					try {
						if (connection != null) connection.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}
				// retOk is never changed, so this always returns 1.
				return retOk;
			}



			@Override
			protected void onPostExecute(Integer integer) {
				super.onPostExecute(integer);
				// Dismissal errors are swallowed, so a dialog whose window is already gone does
				// not crash the callback.
				cerrarPDialog(pdialog);
			}
			private void cerrarPDialog(ProgressDialog pdialog) {
				if (pdialog!=null && pdialog.isShowing()) {
					try {
						pdialog.dismiss();
					} catch (Exception ex ){

					}
				}
			}
			/**
			 * Truncates to length and left-aligns with trailing spaces. For example, ("#7 SAL",
			 * 17) gives "#7 SAL" followed by 11 spaces. A null string formats as "null".
			 */
			public String fixedLengthStringLEFT(String string, int length) {
				try {
					if (string != null && !string.isEmpty()) {
						if (string.length() > length) {
							string = string.substring(0, length);
						}
					}
				} catch (Exception e){
					e.printStackTrace();
				}
				return String.format("%1$-"+length+ "s", string);
			}

			/**
			 * Right-aligned counterpart of the method above. For example, ("3.05", 9) gives 5
			 * spaces followed by "3.05".
			 */
			public String fixedLengthString(String string, int length) {
					try {
						if (string != null && !string.isEmpty()) {
							if (string.length() > length) {
								string = string.substring(0, length);
							}
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				return String.format("%1$"+length+ "s", string);
			}

			/**
			 * Scales the bitmap so its longer side equals maxSize and keeps the aspect ratio. For
			 * example, 800x400 with maxSize 200 becomes 200x100. Square images take the else
			 * branch.
			 */
			public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
				int width = image.getWidth();
				int height = image.getHeight();

				float bitmapRatio = (float) width / (float) height;
				if (bitmapRatio > 1) {
					width = maxSize;
					height = (int) (width / bitmapRatio);
				} else {
					height = maxSize;
					width = (int) (height * bitmapRatio);
				}
				return Bitmap.createScaledBitmap(image, width, height, true);
			}
		}

		// The thread-pool executor lets this print run alongside other AsyncTasks instead of
		// waiting in the serial queue.
		AsyncTask<String, Void, Integer> task = new Task_imprimeStock_zebra();
		try {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		} catch (Exception e) {
			task.isCancelled();
		}

	}

    /**
     * Sends sbf through the HsBluetoothPrintDriver and returns at once; the dialog closes when the
     * task ends.
     */
    public static void imprimirComodato(final String PRINTER_MACADDRESS, final SpannableStringBuilder sbf, final BluetoothAdapter mbluetooth_adapter, final HsBluetoothPrintDriver mBLUETOOTH_PRINTER, final Activity actividad) {

        class Task_comodato_rongta extends AsyncTask<String, Void, Integer> {
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();
            BluetoothDevice device;
            Empresa empresaDao;
            int retOk = 1;

            public Task_comodato_rongta() {

            }

            @Override
            protected void onPreExecute() {

                // Each call builds a new task whose pdialog starts null, so the dialog is always
                // created here.
                if (pdialog == null || !pdialog.isShowing()) {
                    pdialog = new ProgressDialog(actividad);
                    pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
                    pdialog.setIcon(R.drawable.ic_launcher);
                    pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pdialog.setIndeterminate(true); // para colocar o quitar el contador %
                    pdialog.show();
                    // oculta el contador y el porcentaje
                    pdialog.setProgressNumberFormat(null);
                    pdialog.setProgressPercentFormat(null);
                }
            }

            @Override
            protected Integer doInBackground(String... params) {
                try{
                    // Without an adapter the device cannot be resolved, so -1 is returned before
                    // touching the printer; onPostExecute still closes the dialog.
                    if (mbluetooth_adapter == null) {
                        return -1;
                    }
                    device = mbluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);
                    // Connects only when the driver reports no connection, so later prints reuse
                    // an open link and skip the pause.
                    if (mBLUETOOTH_PRINTER.IsNoConnection()) {
                        mBLUETOOTH_PRINTER.connect(device);
                        //Esperar 2 segundos a que se conecte la impresora
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    mBLUETOOTH_PRINTER.Begin(); // inicializa impresora

                    byte[] densidad = {0x1b, 0x39, 0x01};
                    mBLUETOOTH_PRINTER.BT_Write(densidad,3);
                    byte[] tipoLetra = {0x1b, 0x52, 0x0c};
                    mBLUETOOTH_PRINTER.BT_Write(tipoLetra,3);
                    // A failure while writing the text is caught here, so the final pause and
                    // return still run.
                    try {
                        mBLUETOOTH_PRINTER.SetAlignMode((byte) 0); // *** ALIGN_LEFT

                        mBLUETOOTH_PRINTER.LF();
                        mBLUETOOTH_PRINTER.CR();
                        String TotalText = String.valueOf(sbf);
                        // Asterisks are removed from the whole text, e.g. "**TOTAL**" prints as
                        // "TOTAL".
                        mBLUETOOTH_PRINTER.BT_Write(String.valueOf(TotalText.replace("*", "")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Keeps the task, and so the progress dialog, alive half a second after the
                    // last write.
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // Only the null-adapter path returns anything other than 1.
                return retOk;
            }

            /**
             * Se ejecuta al terminar doInBackground.
             */
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                cerrarPDialog(pdialog);
            }

            /**
             * Cierra el progressDialog.
             */
            private void cerrarPDialog(ProgressDialog pdialog) {
                if ((pdialog != null) && (pdialog.isShowing())) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }

        AsyncTask<String, Void, Integer> task = new Task_comodato_rongta();
        try {
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing behind them.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e) {
            task.isCancelled();
        }
    }

    /**
     * The argument order differs from imprimirComodato. Non-null adapter and driver arguments
     * overwrite the static fields; the task itself opens its own connection to the MAC address.
     */
    public static void imprimirComodatoZebra(final HsBluetoothPrintDriver mBLUETOOTH_PRINTER, final SpannableStringBuilder sbf, final String PRINTER_MACADDRESS, final Activity actividad, final BluetoothAdapter mbluetooth_adapter, final DatabaseManager mManager) {
        if (mbluetooth_adapter != null){
            bluetooth_adapter=mbluetooth_adapter;
        }
        if (mBLUETOOTH_PRINTER != null) {
            BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
        }
        class Task_ImprimirComodatoZebra extends AsyncTask<String, Void, Integer> {
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();
            BluetoothDevice device;
            Empresa empresaDao;
            int retOk = 1;
            int pos_y = -10;
            int interlineado = 30;

            public Task_ImprimirComodatoZebra() {

            }

            @Override
            protected void onPreExecute() {

                if (pdialog == null || !pdialog.isShowing()) {
                    pdialog = new ProgressDialog(actividad);
                    pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
                    pdialog.setIcon(R.drawable.ic_launcher);
                    pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pdialog.setIndeterminate(true); // para colocar o quitar el contador %
                    pdialog.show();
                    // oculta el contador y el porcentaje
                    pdialog.setProgressNumberFormat(null);
                    pdialog.setProgressPercentFormat(null);
                }
            }

            @Override
            protected Integer doInBackground(String... params) {
                ZebraPrinterConnection conn = null;
                try {
                    conn = new BluetoothPrinterConnection(PRINTER_MACADDRESS);
                    // If opening fails, the error is only logged and the write below is still
                    // attempted; a write failure lands in the outer catch.
                    try {
                        conn.open();
                    } catch (ZebraPrinterConnectionException e) {
                        e.printStackTrace();
                    }
                    String TotalText = String.valueOf(sbf);
                    TotalText = TotalText.replace("*", "");
                    // getBytes() uses the platform default charset, which is UTF-8 on Android.
                    conn.write(TotalText.toString().getBytes());
                    Thread.sleep(500);
                    conn.close();

                } catch (InterruptedException | ZebraPrinterConnectionException e1) {
                    e1.printStackTrace();
                    try {
                        if (conn != null) conn.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return retOk;
            }

            /**
             * Se ejecuta al terminar doInBackground.
             */
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                cerrarPDialog(pdialog);
            }

            /**
             * Cierra el progressDialog.
             */
            private void cerrarPDialog(ProgressDialog pdialog) {
                if ((pdialog != null) && (pdialog.isShowing())) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }

        AsyncTask<String, Void, Integer> task = new Task_ImprimirComodatoZebra();
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e) {
            task.isCancelled();
        }
    }

    /**
     * Does not print directly: splits the text into lines and hands them to ImpresionUSBActivity.
     */
    public static void imprimirComodatoUSB(final SpannableStringBuilder sbf, final Activity actividad) {

        class Task_imprimirComodatoUSB extends AsyncTask<String, Void, Integer> {
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();
            BluetoothDevice device;
            Empresa empresaDao;
            ArrayList<RenglonPrintUSB> listRenglonPrintUSB = null;
            /**
             * This field initializer runs when the task is constructed on the calling thread, so
             * the static manager must be set before imprimirComodatoUSB is called.
             */
            ParamprintDao paramprintDao = manager.obtenerParamPrint();
            int retOk = 1;
            public Task_imprimirComodatoUSB() {

            }

            @Override
            protected void onPreExecute() {

                if (pdialog == null || !pdialog.isShowing()) {
                    pdialog = new ProgressDialog(actividad);
                    pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
                    pdialog.setIcon(R.drawable.ic_launcher);
                    pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pdialog.setIndeterminate(true); // para colocar o quitar el contador %
                    pdialog.show();
                    // oculta el contador y el porcentaje
                    pdialog.setProgressNumberFormat(null);
                    pdialog.setProgressPercentFormat(null);
                }
            }

            @Override
            protected Integer doInBackground(String... params) {
                // Lines are split only on "\r\n", so text with bare "\n" stays one line; trailing
                // empty pieces are dropped, e.g. "A\r\nB\r\n" gives ["A","B"], while an empty text
                // gives one empty line.
                String[] texto = sbf.toString().replace("*","").split("\r\n");
                try {
                    listRenglonPrintUSB = new ArrayList<RenglonPrintUSB>();
                    if (texto != null && texto.length > 0) {
                        for (int i = 0; i < texto.length; i++) {
                            listRenglonPrintUSB.add(new RenglonPrintUSB(ImpresionUSBActivity.formateadorPrintUSB58mmGravity(texto[i],RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL, RenglonPrintUSB.TIPO_GRAVITY_LEFT), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
                        }
                    } else {
                        Toast.makeText(actividad.getApplicationContext(), "Ocurrió un error al generar el ticket", Toast.LENGTH_LONG).show();
                    }

                    Intent intent = new Intent(actividad, ImpresionUSBActivity.class);
                    // The lines travel as JSON under this key, so ImpresionUSBActivity must read
                    // the same key and element type.
                    intent.putExtra("KEY_BUNDLE_STRING_LISTA_RENGLONES_JSON", new Gson().toJson(listRenglonPrintUSB));
                    intent.putExtra("TIPO_LLAMADO_IMPRESION", ImpresionUSBActivity.TIPO_LLAMADO_IMPRESION_PARA_IMPRIMIR_LISTA_RENGLONES);
                    // The outcome comes back to actividad's onActivityResult with
                    // REQUEST_CODE_TEST_PRINT.
                    actividad.startActivityForResult(intent, ImpresionUSBActivity.REQUEST_CODE_TEST_PRINT);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return retOk;
            }

            /**
             * Se ejecuta al terminar doInBackground.
             */
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                cerrarPDialog(pdialog);
            }

            /**
             * Cierra el progressDialog.
             */
            private void cerrarPDialog(ProgressDialog pdialog) {
                if ((pdialog != null) && (pdialog.isShowing())) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }

        AsyncTask<String, Void, Integer> task = new Task_imprimirComodatoUSB();
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e) {
            task.isCancelled();
        }
    }


	/**
	 * Prints the settlement ticket for a rendicion on the Bluetooth printer at PRINTER_MACADDRESS.
	 * The call returns at once and the printing runs in the background.
	 */
	public static void ImprimirRendicion(final HsBluetoothPrintDriver BLUETOOTH_PRINTER,
									   final RendicionVo rendicion,
									   final String PRINTER_MACADDRESS, final Activity actividad, final BluetoothAdapter bluetooth_adapter,
										 final DatabaseManager manager, final Cliente cliente) {
		// Shows a progress dialog on the UI thread, writes the ticket in doInBackground, and
		// closes the dialog when it finishes. The result is -1 when there is no adapter and 1
		// otherwise.
		class Task_imprimeTicket_rongta extends AsyncTask<String, Void, Integer> {
			BluetoothDevice device;
			ProgressDialog pdialog;
			StringBuilder sb = new StringBuilder();
			int pos_y = -10;
			int interlineado = 30;
			int retOk = 1;
			Empresa empresaDao;
			double totalLineaPedido_sinbonif, totalLineaPedido = 0, neto = 0, iva = 0, bonif = 0, iinterno = 0, per3337 = 0, per5329 = 0, per212 = 0, perIibb = 0, otrosimp = 0, precioUnit = 0, preciobruto = 0;


			@Override
			protected void onPreExecute() {
				pdialog = new ProgressDialog(actividad);
				pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
				pdialog.setIcon(R.drawable.ic_launcher);
				pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pdialog.setIndeterminate(true);
				pdialog.show();
				pdialog.setProgressNumberFormat(null);
				pdialog.setProgressPercentFormat(null);
			}

			@Override
			protected Integer doInBackground(String... params) {
				try {
					if (bluetooth_adapter == null) {
						// Without an adapter nothing is written, but onPostExecute still runs and
						// closes the dialog.
						return -1;
					}
					device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);
					if (BLUETOOTH_PRINTER.IsNoConnection()) {
						BLUETOOTH_PRINTER.connect(device);
						try {
							// The 2 s pause happens only when a new connection was opened. An
							// interruption is logged and printing carries on.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					BLUETOOTH_PRINTER.Begin();
					byte[] pedidoConCheck = new byte[]{27, 57, (byte) 1};
					BLUETOOTH_PRINTER.BT_Write(pedidoConCheck, 3);

					byte[] _12cpi = new byte[]{27, 82, (byte) 12};
					BLUETOOTH_PRINTER.BT_Write(_12cpi, 3);

					empresaDao = manager.obtenerEmpresa();
                    ParamprintDao paramprint = manager.obtenerParamPrint();
					try {
						BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x10);
						BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
						BLUETOOTH_PRINTER.SetBold((byte) 0x01);
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
						// The date block has its own try, so a failure here skips only the date
						// and the rest of the ticket still prints.
						String currentDateTimeString = formateaFecha(new Date());
						BLUETOOTH_PRINTER.BT_Write("FECHA: " + currentDateTimeString);
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();

					} catch (Exception e) {
						e.printStackTrace();
					}
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
					BLUETOOTH_PRINTER.SetLineSpacing((byte) 0x00);
					BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x10);
					BLUETOOTH_PRINTER.SetBold((byte) 0x01);
					// The razon social from paramprint takes precedence. Only the empresa fallback
					// is trimmed.
					String nombreImpresionEmpresa = paramprint != null && paramprint.getEmp_razon_social() !=null ? paramprint.getEmp_razon_social() : empresaDao.getEmp().trim();
                    BLUETOOTH_PRINTER.BT_Write(nombreImpresionEmpresa.toUpperCase());
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.SetBold((byte) 0x01);
					BLUETOOTH_PRINTER.SetLineSpacing((byte) 0x00);
					BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
                    if (paramprint !=null && paramprint.getEmp_cp() != null && !paramprint.getEmp_cp().isEmpty() && paramprint.getEmp_localidad() !=null && !paramprint.getEmp_localidad().isEmpty()) {
                        BLUETOOTH_PRINTER.BT_Write(paramprint.getEmp_cp().toUpperCase() + " " + paramprint.getEmp_localidad().toUpperCase());
                        BLUETOOTH_PRINTER.LF();
                    }
					BLUETOOTH_PRINTER.LF();
					// Datos del vendedor
					try {
                        // If the stored seller can't be loaded, the exception skips the seller
                        // data and the ticket continues.
                        VendedorVO vendedorAux = (VendedorVO) cargarPreferenciaObjetoSerializado("vendedor", actividad, VendedorVO.class);
						BLUETOOTH_PRINTER.SetBold((byte) 0x01);
						BLUETOOTH_PRINTER.BT_Write("VENDEDOR: ");
						BLUETOOTH_PRINTER.SetBold((byte) 0x00);
						BLUETOOTH_PRINTER.BT_Write(" #" +vendedorAux.getIdvendedor()+ " " + vendedorAux.getNombre().toUpperCase());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Fin datos del vendedor
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					// TOTALES
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					// total venta
					if (rendicion != null && rendicion.getVal_tot_venta() != null && !rendicion.getVal_tot_venta().isEmpty()) {
						BLUETOOTH_PRINTER.SetBold((byte) 0x00);
						BLUETOOTH_PRINTER.BT_Write("TOTAL VENTA:     ");
						// Every total label is padded to 17 characters and every amount to 12, so
						// the amounts line up in columns 18 to 29.
						BLUETOOTH_PRINTER.BT_Write(fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_venta(), 2)), 12));
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
					}
					// total cta. cte.
					if (rendicion != null && rendicion.getVal_tot_cc() != null && !rendicion.getVal_tot_cc().isEmpty()) {
						BLUETOOTH_PRINTER.SetBold((byte) 0x00);
						BLUETOOTH_PRINTER.BT_Write("TOTAL CTA. CTE.: ");
						BLUETOOTH_PRINTER.BT_Write(fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_cc(), 2)), 12));
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
					}

					// total anticipos
					if (rendicion != null && rendicion.getListaAnticipos() != null && !rendicion.getListaAnticipos().isEmpty()) {
						BLUETOOTH_PRINTER.SetBold((byte) 0x00);
						BLUETOOTH_PRINTER.BT_Write("TOTAL ANTICIPOS: ");
						BLUETOOTH_PRINTER.BT_Write(fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_anticipos(), 2)), 12));
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
					}

					BLUETOOTH_PRINTER.BT_Write("------------------------------------------------\r\n");
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					// total final
					if (rendicion != null) {
						BLUETOOTH_PRINTER.SetBold((byte) 0x01);
						BLUETOOTH_PRINTER.BT_Write("TOTAL:           ");
						BLUETOOTH_PRINTER.BT_Write(fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_final(), 2)), 12));
						BLUETOOTH_PRINTER.SetBold((byte) 0x00);
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
					}
					// Fin TOTALES --------------------------------
					// DETALLE ANTICIPOS
					BLUETOOTH_PRINTER.SetLineSpacing((byte) 0x00);
					BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					try {
						// A null rendicion throws here, and the outer catch skips the whole
						// anticipos section.
						if (rendicion.getListaAnticipos() != null && !rendicion.getListaAnticipos().isEmpty()) {
							BLUETOOTH_PRINTER.SetBold((byte) 0x01);
							BLUETOOTH_PRINTER.BT_Write("DETALLE ANTICIPOS: ");
							BLUETOOTH_PRINTER.LF();
							BLUETOOTH_PRINTER.BT_Write("------------------------------------------------\r\n");
							BLUETOOTH_PRINTER.SetBold((byte) 0x00);
							BLUETOOTH_PRINTER.LF();
							BLUETOOTH_PRINTER.BT_Write("CLIENTE                          IMPORTE             ");
							BLUETOOTH_PRINTER.LF();
							BLUETOOTH_PRINTER.BT_Write(" ");
							BLUETOOTH_PRINTER.LF();
							for (Anticipovo anticipoVo : rendicion.getListaAnticipos()) {
								try {
									sb = new StringBuilder();
									// The client column is cut or padded to 30 characters and the
									// amount to 12, which fits under the 48-dash separator. For
									// example, "#15 PEREZ " becomes that text followed by 20
									// spaces.
									sb.append(fixedLengthStringLEFT("#" + anticipoVo.getCliente().getCli() + " " + anticipoVo.getCliente().getNom() + " ", 30));
									sb.append(fixedLengthString(anticipoVo.getTotal(), 12));
									sb.append("\r\n");
									BLUETOOTH_PRINTER.BT_Write(sb.toString());
									BLUETOOTH_PRINTER.LF();
									BLUETOOTH_PRINTER.CR();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// DETALLE PEDIDOS (VENTA)
					try {
						if (rendicion.getListaPedidoVO() != null && !rendicion.getListaPedidoVO().isEmpty()) {
							BLUETOOTH_PRINTER.SetBold((byte) 0x01);
							BLUETOOTH_PRINTER.BT_Write("DETALLE VENTA: ");
							BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.BT_Write("------------------------------------------------\r\n");
							BLUETOOTH_PRINTER.SetBold((byte) 0x00);
							BLUETOOTH_PRINTER.LF();
							BLUETOOTH_PRINTER.BT_Write("CLIENTE                          IMPORTE             ");
							BLUETOOTH_PRINTER.LF();
							BLUETOOTH_PRINTER.BT_Write(" ");
							BLUETOOTH_PRINTER.LF();

							for (PedidoVO pedidovo : rendicion.getListaPedidoVO()) {
								try {
									sb = new StringBuilder();
									sb.append(fixedLengthStringLEFT("#" + pedidovo.getCliente().getCli() + " " + pedidovo.getCliente().getNom() + " ", 30));
									sb.append(fixedLengthString(pedidovo.getTotalPedido(), 12));
									sb.append("\r\n");
									// Any failure while resolving the text leaves formaPago empty,
									// and the row still prints.
									String formaPago = "";
									try {
										formaPago = (pedidovo.getCabecera() != null && pedidovo.getCabecera().getPgo() == CONTADO) ? ctx.getString(R.string.order_forma_pago_contado) : ctx.getString(R.string.order_forma_pago_cuenta_corriente);
									} catch (Exception e) {}
									// This goes after the "\r\n", so the payment form prints on
									// its own line under the client row.
									sb.append(fixedLengthStringLEFT(formaPago, 15));
									BLUETOOTH_PRINTER.BT_Write(sb.toString());
									BLUETOOTH_PRINTER.LF();
									BLUETOOTH_PRINTER.CR();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}


					// FIN DETALLE PEDIDOS (VENTA)
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();

					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();

					// Waits 500 ms after the last feed before the task reports completion.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return retOk;
			}

			@Override
			protected void onPostExecute(Integer integer) {
				super.onPostExecute(integer);
				// The dialog is closed whatever the result was.
				cerrarPDialog(pdialog);
			}

			private void cerrarPDialog(ProgressDialog pdialog) {
				// Any exception thrown by dismiss is ignored.
				if (pdialog != null && pdialog.isShowing()) {
					try {
						pdialog.dismiss();
					} catch (Exception e) {
					}
				}
			}




			/**
			 * Keeps the first length characters, then pads with spaces on the right. For example,
			 * ("AB",5) gives "AB   " and ("ABCDEFG",5) gives "ABCDE". A null argument is formatted
			 * as "null".
			 */
			public String fixedLengthStringLEFT(String string, int length) {
				try {
					if (string != null && !string.isEmpty() && string.length()>length) {
						string = string.substring(0,length);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				return String.format("%1$-"+length+ "s", string);
			}
			/**
			 * Right-aligns the text, so ("12.50",12) gives "       12.50". Longer text keeps its
			 * leftmost characters, which drops trailing digits.
			 */
			public String fixedLengthString(String string, int length) {
				try {
					if (string != null && !string.isEmpty() && string.length()>length) {
						string = string.substring(0,length);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				return String.format("%1$"+length+ "s", string);
			}

			/**
			 * Scales the longer side to maxSize and keeps the aspect ratio, so 800x400 with
			 * maxSize 200 gives 200x100. A square image goes to the else branch and comes out as
			 * maxSize by maxSize.
			 */
			public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
				int width = image.getWidth();
				int height = image.getHeight();

				float bitmapRatio = (float) width / (float) height;
				if (bitmapRatio > 1) {
					width = maxSize;
					height = (int) (width / bitmapRatio);
				} else {
					height = maxSize;
					width = (int) (height * bitmapRatio);
				}
				return Bitmap.createScaledBitmap(image, width, height, true);
			}
		}
		AsyncTask<String, Void, Integer> epp = new Task_imprimeTicket_rongta();
		try {
			// The thread pool executor keeps this task from queuing behind other AsyncTasks on the
			// default serial executor. The string parameter is never read.
			epp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
		} catch (Exception e) {
			epp.isCancelled();
		}
	}

    /**
     * This prints a settlement ticket as plain CRLF-terminated text lines over a Zebra Bluetooth
     * connection to PRINTER_MACADDRESS. The sections are date, company, locality, seller, totals,
     * advance detail and sales detail.
     */
    public static void ImprimirRendicionZebra(final HsBluetoothPrintDriver BLUETOOTH_PRINTER,  final RendicionVo rendicion, final String PRINTER_MACADDRESS, final Activity actividad, final BluetoothAdapter bluetooth_adapter, final DatabaseManager manager, final Cliente cliente){

        class Task_imprimeTicket_Zebra  extends AsyncTask<String,Void,Integer>
        {
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();
            Empresa empresaDao;
            int pos_y = -10;
            int interlineado=30;
            int retOk = 1;
            BluetoothDevice device;
            double totalLineaPedido = 0;
            double totalLineaPedido_sinbonif;
            double neto = 0.0;
            double iva = 0.0;
            double bonif = 0.0;
            double iinterno = 0.0;
            double per3337 = 0.0D;
            double per5329 = 0.0D;
            double per212 = 0.0D;
            double perIibb = 0.0D;
            double otrosimp = 0.0D;
            double precioUnit =	0.0;
            double preciobruto = 0.0;

            /**
             * This runs on the UI thread before doInBackground. Setting the number and percent
             * formats to null hides the counter text of the horizontal bar while it stays
             * indeterminate.
             */
            protected void onPreExecute() {
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage( actividad.getApplicationContext().getString(R.string.enviando_impresi_n) );
                pdialog.setIcon(R.drawable.ic_launcher);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            }

            @Override
            protected Integer doInBackground(String... params) {
                ZebraPrinterConnection connection = null;
                try {
                    // If open() fails, the exception is only logged and the writes below still run
                    // on this same connection. A write that throws outside the inner catches ends
                    // the ticket through the outer catch at the bottom.
                    connection = new BluetoothPrinterConnection(PRINTER_MACADDRESS);
                    try {
                        connection.open();
                    } catch (ZebraPrinterConnectionException e) {
                        e.printStackTrace();
                    }

                        empresaDao = manager.obtenerEmpresa();
                        ParamprintDao paramprintDao = manager.obtenerParamPrint();
                        try {
                            try {
                                sb = new StringBuilder();
                                String fecha = formateaFecha(new Date());
                                sb.append("FECHA: " +fecha);
                                sb.append("\r\n");
                                // getBytes() encodes with the platform default charset, so
                                // accented text reaches the printer in that encoding.
                                connection.write(sb.toString().getBytes());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            sb = new StringBuilder();
                            // The company name from the print parameters takes precedence. When it
                            // is null, the trimmed Empresa name is used instead, and either one is
                            // uppercased.
                            sb.append((paramprintDao != null && paramprintDao.getEmp_razon_social() !=null ? paramprintDao.getEmp_razon_social() : empresaDao.getEmp().trim()).toUpperCase());
                            sb.append("\r\n");
                            connection.write(sb.toString().getBytes());

                            sb = new StringBuilder();
                            // The postal code and locality line is written only when both values
                            // are non-empty. Otherwise the ticket goes straight to the seller
                            // line.
                            if (paramprintDao!=null && paramprintDao.getEmp_cp()!=null && !paramprintDao.getEmp_cp().isEmpty() &&
                                paramprintDao.getEmp_localidad() !=null && !paramprintDao.getEmp_localidad().isEmpty()) {
                                sb = new StringBuilder();
                                sb.append(paramprintDao.getEmp_cp().toUpperCase() + " " + paramprintDao.getEmp_localidad().toUpperCase());
                                sb.append("\r\n");
                                connection.write(sb.toString().getBytes());
                            }

                            try {
                                sb = new StringBuilder();
                                sb.append("VENDEDOR: ");
                                // If the seller preference cannot be loaded or read, the whole
                                // VENDEDOR line is skipped, including its label, because it is
                                // written only after being fully built.
                                VendedorVO vendedorVO = (VendedorVO) cargarPreferenciaObjetoSerializado("vendedor", actividad, VendedorVO.class);
                                sb.append(" #" + vendedorVO.getIdvendedor() + " " + vendedorVO.getNombre().toUpperCase());
                                sb.append("\r\n");
                                connection.write(sb.toString().getBytes());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Sales and current-account totals are printed only when their strings
                            // are non-empty. A missing section leaves no blank line.
                            if (rendicion!=null && rendicion.getVal_tot_venta() !=null && !rendicion.getVal_tot_venta().isEmpty()) {
                                sb = new StringBuilder();
                                sb.append( "TOTAL VENTA:     " );
                                // All four total labels are 17 characters wide and each amount is
                                // right-aligned to 12, so every total line is 29 characters. For
                                // example, "TOTAL:           " plus "     1234.50" lines up under
                                // "TOTAL VENTA:     " plus the same 12-wide amount.
                                sb.append(  fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_venta(),2)), 12));
                                sb.append("\r\n");
                                connection.write(sb.toString().getBytes());
                            }

                            if (rendicion!=null && rendicion.getVal_tot_cc() !=null && !rendicion.getVal_tot_cc().isEmpty()) {
                                sb = new StringBuilder();
                                sb.append( "TOTAL CTA. CTE.: " );
                                sb.append(fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_cc(),2)), 12));
                                sb.append("\r\n");
                                connection.write(sb.toString().getBytes());
                            }

                            // This total is printed when the advance list has entries, not when
                            // the advance total is set. The final total below prints whenever
                            // rendicion exists.
                            if (rendicion!=null && rendicion.getListaAnticipos()!=null && !rendicion.getListaAnticipos().isEmpty()) {
                                sb = new StringBuilder();
                                sb.append( "TOTAL ANTICIPOS: " );
                                sb.append(fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_anticipos(),2)), 12));
                                sb.append("\r\n");
                                connection.write(sb.toString().getBytes());
                            }

                            if (rendicion!=null) {
                                sb = new StringBuilder();
                                sb.append("TOTAL:           ");
                                sb.append( fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_final(),2)), 12));
                                sb.append("\r\n");
                                connection.write(sb.toString().getBytes());
                            }



                            try {

                                if (rendicion.getListaAnticipos()!=null && !rendicion.getListaAnticipos().isEmpty()) {
                                    sb = new StringBuilder();
                                    sb.append("------------------------------------------------\r\n");
                                    sb.append("DETALLE ANTICIPOS: ");
                                    sb.append("\r\n");
                                    sb.append("------------------------------------------------\r\n");
                                    connection.write(sb.toString().getBytes());
                                    sb = new StringBuilder();
                                    sb.append("CLIENTE                          IMPORTE             ");
                                    sb.append("\r\n");
                                    connection.write(sb.toString().getBytes());

                                    for (Anticipovo anticipo : rendicion.getListaAnticipos()) {
                                        // Each advance row has its own try, so a row that fails is
                                        // dropped and the rest still print. The same holds for the
                                        // sales rows below.
                                        try {
                                            sb = new StringBuilder();
                                            // The client column is 30 characters, left-aligned and
                                            // cut at 30. Then comes a 12-wide right-aligned
                                            // amount, so a row is 42 characters before CRLF.
                                            sb.append(fixedLengthStringLEFT("#" + anticipo.getCliente().getCli() + " " + anticipo.getCliente().getNom() + " ", 30));
                                            sb.append((fixedLengthString(anticipo.getTotal(), 12)));
                                            sb.append("\r\n");
                                            connection.write(sb.toString().getBytes());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {

                                if (rendicion.getListaPedidoVO()!=null && !rendicion.getListaPedidoVO().isEmpty()) {
                                    sb = new StringBuilder();
                                    // This starts with a blank line, so it stands apart from the
                                    // advance section when both are printed.
                                    sb.append("\r\n");
                                    sb.append("------------------------------------------------\r\n");
                                    sb.append("DETALLE VENTA: ");
                                    sb.append("\r\n");
                                    sb.append("------------------------------------------------\r\n");
                                    sb.append("CLIENTE                          IMPORTE             ");
                                    sb.append("\r\n");
                                    connection.write(sb.toString().getBytes());

                                    for (PedidoVO venta : rendicion.getListaPedidoVO()) {
                                        try {
                                            sb = new StringBuilder();
                                            sb.append(fixedLengthStringLEFT("#" + venta.getCliente().getCli() + " " + venta.getCliente().getNom() + " ", 30));
                                            sb.append((fixedLengthString(venta.getTotalPedido(), 12)));
                                            sb.append("\r\n");
                                            String condVenta = "";
                                            try {
                                                // Pgo 2 selects the cash payment label, and anything
                                                // else selects the current-account label. If reading
                                                // the label throws, condVenta stays empty and prints
                                                // as 20 spaces on its own second line.
                                                condVenta = venta.getCabecera()!=null && venta.getCabecera().getPgo() == CONTADO ? ctx.getString(R.string.order_forma_pago_contado) : ctx.getString(R.string.order_forma_pago_cuenta_corriente);
                                            } catch (Exception ex) {
                                            }
                                            sb.append((fixedLengthStringLEFT(condVenta, 20)));
                                            sb.append("\r\n");
                                            connection.write(sb.toString().getBytes());

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // This pauses half a second after the last write before the task
                            // finishes and the dialog is dismissed.
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        connection.close();


                } catch (ZebraPrinterConnectionException e) {
                    e.printStackTrace();
                    try {
                        if (connection != null) connection.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                return retOk;
            }

            /**
             * The returned code is never read. The dialog closes whatever doInBackground returned,
             * including -1 and early exits.
             */
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                cerrarPDialog(pdialog);

            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                if (pdialog != null && pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }


            public String fixedLengthStringLEFT(String string, int length) {
                try {
                    if (string != null && !string.isEmpty()) {
                        if (string.length() > length) {
                            string = string.substring(0, length);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // This pads on the right to length. For example, "#7 NOMBRE " (10 characters)
                // becomes 30 characters with 20 trailing spaces. Longer input keeps its first
                // length characters, and a null prints as the text "null" padded.
                return String.format("%1$-" + length + "s", string);
            }

            public String fixedLengthString(String string, int length) {
                try {
                    if (string != null && !string.isEmpty()) {
                        if (string.length() > length) {
                            string = string.substring(0, length);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // This pads on the left to length. For example, "1234.50" with length 12 gets 5
                // leading spaces. Longer input is cut to its first length characters, not its
                // last.
                return String.format("%1$" + length + "s", string);
            }

            public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
                int width = image.getWidth();
                int height = image.getHeight();

                // This keeps the aspect ratio and fits the longer side to maxSize. For example,
                // 800x400 with maxSize 200 has a ratio of 2.0 and gives 200x100. A square image
                // takes the else branch and becomes maxSize by maxSize.
                float bitmapRatio = (float) width / (float) height;
                if (bitmapRatio > 1) {
                    width = maxSize;
                    height = (int) (width / bitmapRatio);
                } else {
                    height = maxSize;
                    width = (int) (height * bitmapRatio);
                }
                return Bitmap.createScaledBitmap(image, width, height, true);
            }
        }//fin del asynctask

    final AsyncTask<String, Void, Integer> QueryTask = new Task_imprimeTicket_Zebra();
    try {
        // On the thread pool executor, this print can run alongside other AsyncTasks instead of
        // waiting in the serial default queue. The empty parameter is not read.
        QueryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

    } catch (Exception ignore) {
        QueryTask.isCancelled();
    }
}

    /**
     * This prints an advance receipt through the HsBluetoothPrintDriver. The receipt shows the
     * title, date, branch and company, locality, seller, client and the advance amount.
     */
    public static void ImprimirAnticipo(final HsBluetoothPrintDriver BLUETOOTH_PRINTER, final DetalleCobranza detalleCobranza, final String PRINTER_MACADDRESS, final Activity actividad, final BluetoothAdapter bluetooth_adapter, final DatabaseManager manager, final Cliente cliente, final String saldotot){

        class Task_imprimeTicket_rongta  extends AsyncTask<String,Void,Integer>
        {
            ProgressDialog pdialog;
            StringBuilder sb = new StringBuilder();
            Empresa empresaDao;
            int pos_y = -10;
            int interlineado=30;
            int retOk = 1;
            BluetoothDevice device;
            double totalLineaPedido = 0;
            double totalLineaPedido_sinbonif;
            double neto = 0.0;
            double iva = 0.0;
            double bonif = 0.0;
            double iinterno = 0.0;
            double per3337 = 0.0D;
            double per5329 = 0.0D;
            double per212 = 0.0D;
            double perIibb = 0.0D;
            double otrosimp = 0.0D;
            double precioUnit =	0.0;
            double preciobruto = 0.0;

            protected void onPreExecute() {
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage( actividad.getApplicationContext().getString(R.string.enviando_impresi_n) );
                pdialog.setIcon(R.drawable.ic_launcher);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            }

            @Override
            protected Integer doInBackground(String... params) {
                try {

                    //abrir conexion
                    if(bluetooth_adapter==null){
                        // With no Bluetooth adapter the task returns -1 at once and nothing is
                        // written.
                        return -1;
                    }else {
                        device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);

                        // The driver connects only when it reports no connection. After a fresh
                        // connect the task waits two seconds before Begin and the first write, so
                        // nothing is sent on the new link sooner than that.
                        if(!BLUETOOTH_PRINTER.IsNoConnection()){}

                        else{
                            BLUETOOTH_PRINTER.connect(device);
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }

                        BLUETOOTH_PRINTER.Begin();
                        // comandos de configuracion de la impresora (ESC 9 1 y ESC R 12)
                        byte[] tamlinea =  {0x1b,0x39, (byte) 0x01};
                        // Each configuration command is sent as raw bytes with its length given
                        // explicitly. The length must match the array.
                        BLUETOOTH_PRINTER.BT_Write(tamlinea,3);
                        byte[] left_margen =  {0x1B, 0x52, 12};

                        BLUETOOTH_PRINTER.BT_Write(left_margen,3);

                        empresaDao = manager.obtenerEmpresa();
                        ParamprintDao paramprintDao = manager.obtenerParamPrint();

                        try {
                            BLUETOOTH_PRINTER.BT_Write("ANTICIPO EFECTUADO: ");
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                            BLUETOOTH_PRINTER.SetBold((byte) 1);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                            String fecha = formateaFecha(new Date());

                            // If formatting or writing the date fails, the later lines are still
                            // printed.
                            BLUETOOTH_PRINTER.BT_Write("FECHA: " +fecha);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }


                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);

                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                        BLUETOOTH_PRINTER.SetBold((byte) 1);

                        //cargar nombre sucursal emisor segun cod
                        try {
                            // The branch name comes from the DetalleCobranza emp code. If the
                            // lookup or the name fails, only the name is skipped. No LF or CR
                            // follows it, so the company name written next shares its line.
                            Empresa_relacionadas empRelacionada = manager.obtenerEmpRelacionadaXcod(detalleCobranza.getEmp());
                            BLUETOOTH_PRINTER.BT_Write(empRelacionada.getNombre().toUpperCase());

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        BLUETOOTH_PRINTER.BT_Write((paramprintDao != null && paramprintDao.getEmp_razon_social() !=null ? paramprintDao.getEmp_razon_social() : empresaDao.getEmp().trim()).toUpperCase());
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        //proxima linea
                        BLUETOOTH_PRINTER.LF();

                        BLUETOOTH_PRINTER.SetBold((byte) 1);
                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);

                        if (paramprintDao!=null && paramprintDao.getEmp_cp()!=null && !paramprintDao.getEmp_cp().isEmpty() &&
                                paramprintDao.getEmp_localidad() !=null && !paramprintDao.getEmp_localidad().isEmpty()) {
                            BLUETOOTH_PRINTER.BT_Write(paramprintDao.getEmp_cp().toUpperCase() + " " + paramprintDao.getEmp_localidad().toUpperCase());
                            BLUETOOTH_PRINTER.LF();
                        }
                        BLUETOOTH_PRINTER.LF();

                        //Vendedor

                        try {
                            VendedorVO vendedorVO = (VendedorVO) cargarPreferenciaObjetoSerializado("vendedor", actividad, VendedorVO.class);
                            BLUETOOTH_PRINTER.SetBold((byte) 1);
                            BLUETOOTH_PRINTER.BT_Write("VENDEDOR: ");
                            BLUETOOTH_PRINTER.SetBold((byte) 0);
                            BLUETOOTH_PRINTER.BT_Write(" #" + vendedorVO.getIdvendedor() + " " + vendedorVO.getNombre().toUpperCase());
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();

                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }


                        //Datos CLi
                        Cliente cli = manager.obtenerClientexCli(detalleCobranza.getCli());
                            // When no client matches the collection's code, the client line is
                            // left out, but the blank lines after it still print.
                            if (cli!=null)
                            BLUETOOTH_PRINTER.BT_Write("CLIENTE:  #" + cli.getCli() + " " + cli.getNom().toUpperCase());

                        BLUETOOTH_PRINTER.SetBold((byte) 0);

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        String total_final, subtotal;

                        // The advance block is printed only when the amount is nonzero. A zero
                        // amount leaves just the header, client and blank lines.
                        if (detalleCobranza!=null && detalleCobranza.getImp() !=0) {

                            try {

                                    // The amount is prefixed with the company currency, or "$ "
                                    // when that is null. The amount is rounded to two decimals
                                    // before being passed to completarCerosDerecha.
                                    subtotal = String.valueOf(manager.obtenerEmpresa().getMon()!=null?manager.obtenerEmpresa().getMon(): "$ " )+  String.valueOf(completarCerosDerecha(String.valueOf(redondear2Decimales(detalleCobranza.getImp())), 2));
                                total_final = String.valueOf(manager.obtenerEmpresa().getMon()!=null?manager.obtenerEmpresa().getMon(): "$ " )+saldotot;

                                BLUETOOTH_PRINTER.SetBold((byte) 1);
                                BLUETOOTH_PRINTER.BT_Write("ANTICIPO: ");
                                // This is right-aligned to 12 characters. A longer
                                // currency-plus-amount string keeps only its first 12 characters,
                                // so the rightmost digits are lost.
                                BLUETOOTH_PRINTER.BT_Write( fixedLengthString( subtotal, 12));
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();

                                BLUETOOTH_PRINTER.SetBold((byte) 0);
                                BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }//catch

                        }

                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        // This pauses half a second after the last line before the task returns.
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                return retOk;
            }

            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                cerrarPDialog(pdialog);

            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                if (pdialog != null && pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }

            public String fixedLengthStringLEFT(String string, int length) {
                try {
                    if (string != null && !string.isEmpty()) {
                        if (string.length() > length) {
                            string = string.substring(0, length);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return String.format("%1$-" + length + "s", string);
            }

            public String fixedLengthString(String string, int length) {
                try {
                    if (string != null && !string.isEmpty()) {
                        if (string.length() > length) {
                            string = string.substring(0, length);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return String.format("%1$" + length + "s", string);
            }

            public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
                int width = image.getWidth();
                int height = image.getHeight();

                float bitmapRatio = (float) width / (float) height;
                if (bitmapRatio > 1) {
                    width = maxSize;
                    height = (int) (width / bitmapRatio);
                } else {
                    height = maxSize;
                    width = (int) (height * bitmapRatio);
                }
                return Bitmap.createScaledBitmap(image, width, height, true);
            }
        }//fin del asynctask

        final AsyncTask<String, Void, Integer> QueryTask = new Task_imprimeTicket_rongta();
        try {
            // On the thread pool executor, this print can run alongside other AsyncTasks instead
            // of waiting in the serial default queue.
            QueryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        } catch (Exception ignore) {
            QueryTask.isCancelled();
        }
    }

    /**
     * Builds a plain-text summary of one order (header, client, lines, totals, optional loan
     * items) and shares it. Under 3000 characters it is sent as text; otherwise it is written to a
     * file and shared as a stream. Expects the company and print parameters to exist and the
     * delivery date to have at least 10 characters.
     */
    public static void enviarWhatsapp(Activity actividad, Cabecera cabeceraSel, List<ArticuloComodato> listaComodatosCompartir) {
        Empresa emp = manager.obtenerEmpresa();
        ParamprintDao paramprintDao = manager.obtenerParamPrint();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Document number is letter + series padded to 4 + number padded to 8. For example, letter
        // "A", series "3" and number "125" give "A000300000125". A missing number falls back to
        // nroped without padding. The literal text "null" counts as absent. A non-numeric series
        // throws here, before the try block, so nothing is shared.
        String numero = (cabeceraSel.getLetra() != null && !cabeceraSel.getLetra().equals("null") ? cabeceraSel.getLetra() : "") + "" +
                (cabeceraSel.getSerie() != null && !cabeceraSel.getSerie().equals("null") ? String.format("%04d", Integer.valueOf(cabeceraSel.getSerie())) : "") +
                "" +
                (cabeceraSel.getNumero() != null && !cabeceraSel.getNumero().equals("null") ? String.format("%08d", Integer.valueOf(cabeceraSel.getNumero())) : Integer.valueOf(cabeceraSel.getNroped()));

        if (!numero.equals("")) {
            ssb.append("N°: " + numero);
            ssb.append("\n");
        }
        // The first 10 characters hold the date, either already as dd/mm/yyyy or with dashes. Only
        // the dash form is converted.
        String fechamostrar = cabeceraSel.getFechaEntrega().substring(0, 10);
        if (!fechamostrar.contains("/")) {
            Date fec1 = convertFechaConGuionToDate(fechamostrar);
            fechamostrar = formatearFechaddmmyyyy(fec1);
        }

        ssb.append("FECHA: " + fechamostrar);
        ssb.append("\n");

        Cliente cliente = null;

        // Without a client code, the client is looked up by its internal id instead.
        if(cabeceraSel.getCli() == null){
            cliente = manager.obtenerClientexId(cabeceraSel.getClienteInterno());
        } else {
            cliente = manager.obtenerClientexCli(cabeceraSel.getCli());
        }


        // The company name falls back to the trimmed company field when the print parameters have
        // no business name. All further header lines appear only when an address is configured.
        if(paramprintDao == null || paramprintDao.isEnc_distri()){
            ssb.append(((paramprintDao!=null && paramprintDao.getEmp_razon_social()!=null)?paramprintDao.getEmp_razon_social():emp.getEmp().trim()).toUpperCase());
            ssb.append("\n");
            if(paramprintDao!=null && paramprintDao.getEmp_direccion()!=null && !paramprintDao.getEmp_direccion().isEmpty() ){
                ssb.append(paramprintDao.getEmp_direccion().toUpperCase());
                ssb.append("\n");

                if(paramprintDao!=null && paramprintDao.getEmp_cp()!=null && !paramprintDao.getEmp_cp().isEmpty() && paramprintDao.getEmp_localidad()!=null && !paramprintDao.getEmp_localidad().isEmpty() ){
                    ssb.append( paramprintDao.getEmp_cp().toUpperCase()+" "+paramprintDao.getEmp_localidad().toUpperCase()  );
                    ssb.append("\n");
                }

                if(paramprintDao!=null && paramprintDao.getEmp_telefono()!=null && !paramprintDao.getEmp_telefono().isEmpty() ){
                    String tel="TEL: "+paramprintDao.getEmp_telefono().toUpperCase();
                    ssb.append(tel);
                    ssb.append("\n");
                }

                if(paramprintDao!=null && paramprintDao.getEmp_contribuyente()!=null && !paramprintDao.getEmp_contribuyente().isEmpty() ){
                    ssb.append( paramprintDao.getEmp_contribuyente().toUpperCase()  );
                    ssb.append("\n");
                }
                // The tax-id label depends on the country code: "2" gives RUC, "4" gives RUT, and
                // anything else gives CUIT.
                String cuithead= "CUIT :";
                if(emp.getPai().equals("2")){
                    cuithead="RUC :";
                }else if (emp.getPai().equals("4")){
                    cuithead="RUT: ";
                }
                if(paramprintDao!=null && paramprintDao.getEmp_cuit()!=null && !paramprintDao.getEmp_cuit().isEmpty() ){
                    String cu= cuithead+paramprintDao.getEmp_cuit().toUpperCase();
                    ssb.append(cu);
                    ssb.append("\n");
                }



                if(paramprintDao!=null && paramprintDao.getEmp_ing_bru()!=null && !paramprintDao.getEmp_ing_bru().isEmpty() ){
                    String ingbr="ING BRU: "+paramprintDao.getEmp_ing_bru().toUpperCase();
                    ssb.append(ingbr);
                    ssb.append("\n");
                }


                if(paramprintDao!=null && paramprintDao.getEmp_inicio_actividades()!=null && !paramprintDao.getEmp_inicio_actividades().isEmpty() ){
                    String ini="INICIO ACTIV.: "+paramprintDao.getEmp_inicio_actividades().toUpperCase();
                    ssb.append(ini);
                    ssb.append("\n");
                }

            }
        }


        if(paramprintDao == null || paramprintDao.isEnc_cliente()){
            ssb.append("__________________________");
            ssb.append("\n");
            ssb.append("*CLIENTE:*");
            ssb.append("\n");
            ssb.append("__________________________");
            ssb.append("\n");

            ClienteAlias cAlias = new ClienteAlias();
            // An alias replaces the client name only when the company allows alias edits and the
            // alias id is set and not "0". If the alias or its name is missing, "#code  name" is
            // used.
            if(emp.isPermiteModificarAlias() && cabeceraSel.getIdclientealias()!=null && cabeceraSel.getIdclientealias()!=null && !cabeceraSel.getIdclientealias().equals("0")) {
                cAlias = manager.obtenerClientesAliasxId(cabeceraSel.getIdclientealias());

                if(cAlias != null && cAlias.getNombreCompleto() != null)
                    ssb.append(cAlias.getNombreCompleto());
                else
                    ssb.append( "#" + cliente.getCli() + "  " + cliente.getNom());
            } else {
                ssb.append( "#" + cliente.getCli() + "  " + cliente.getNom());
            }
            ssb.append("\n");
            // Payment type 2 prints the cash label. Every other value prints the current-account
            // label.
            if(cabeceraSel.getPgo()==CONTADO){
                ssb.append(actividad.getString(R.string.order_forma_pago_contado));
            }else{
                ssb.append(actividad.getString(R.string.order_forma_pago_cuenta_corriente));
            }

            ssb.append("\n");
            ssb.append("__________________________");
        }


        ssb.append("\n");



        // Products and totals share one try block. On any exception a toast is shown, but the
        // partly built text is still shared and logged below.
        try {
            ssb.append("*PRODUCTOS:*");
            ssb.append("\n");
            ssb.append("__________________________");
            List<LineaPedido> items = manager.obtenerLineaPedidoPorIdCabecera(cabeceraSel.getId());

            double totalNeto = 0.00;
            double totalIVA  = 0.00;
            double totalImpInt  = 0.00;
            double totalOtros  = 0.00;
            double totalPer5329  = 0.00;

            double total3337 =0;
            double total212 = 0;
            double iibbTotal = 0.00;

            // IIBB is calculated once over all items. On failure it stays 0, so no IIBB line is
            // printed and nothing is added to the total.
            try {
                CalculosTotales nuevoCalculo = new CalculosTotales(items, manager, cliente, cabeceraSel);
                iibbTotal = nuevoCalculo.calcularIIBBTotal();
            }catch (Exception ex) {
                ex.printStackTrace();
            }

            LineaPedido listaItemsPedido;
            for (Iterator<LineaPedido> iterator = items.iterator(); iterator.hasNext();) {
                listaItemsPedido = iterator.next();
                // These are reset for every line, so a line that fails or has no price list entry
                // prints zeros.
                double precioNeto = 0;
                double precioFinal =0;
                double precioUnitario = 0;
                int cantidadTotal = 0;
                try {
                    SpannableStringBuilder detalle = obtenerDetalleLinea(listaItemsPedido, emp, actividad);
                    ssb.append(detalle);

                    try {
                        OperacionesHabilitadas auxOPH = manager.obtenerOperacionesHabilitadasxLetra(listaItemsPedido.getTipoOperacion());

                        // Lines whose operation is "X" are forced to price 0. Otherwise a zero
                        // price is filled from the client's price list, if an entry exists.
                        if (((auxOPH != null && auxOPH.getOpe().equals("X"))
                                || (listaItemsPedido.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios()
                                && listaItemsPedido.getTipoOperacion().equals("X")))) {
                            listaItemsPedido.setPrecioProducto(0.00);
                        } else if (cliente != null && listaItemsPedido.getPrecioProducto() == 0.00) {
                            ListaPrecio listaPrecioSel = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), listaItemsPedido.getCodigo());
                            if (listaPrecioSel != null) {
                                listaItemsPedido.setPrecioProducto(listaPrecioSel.getPre());
                            }
                        }


                        Articulo articulo = manager.obtenerArticuloxId(listaItemsPedido.getCodigo());
                        if(articulo != null) {
                            ListaPrecio lp = manager.obtenerListaPrecioxIdXArt(cliente.getPre(), articulo.getCod());
                            int cantidad = listaItemsPedido.getCantidad();
                            int resto = listaItemsPedido.getResto();
                            String bonif = listaItemsPedido.getBonificacion();
                            // The bonus always reaches CalculosTotales as a numeric string. Null,
                            // "null" and unparseable values become "0".
                            if(bonif == null || listaItemsPedido.getBonificacion().equals("null")){
                                bonif = String.valueOf(0);
                            }else{
                                try {
                                    Double.parseDouble(listaItemsPedido.getBonificacion());
                                    bonif = listaItemsPedido.getBonificacion();
                                }catch (Exception ex) {
                                    ex.printStackTrace();
                                    bonif = "0";
                                }
                            }
                            if (lp != null) {
                                if (emp.getPai().equals("10")) {
                                    // Precio por unidad: se calcula sobre 0 bultos y 1 unidad
                                    CalculosTotales calculoUnitario = new CalculosTotales(articulo, listaItemsPedido.getPrecioProducto(), listaItemsPedido,
                                            manager, String.valueOf(0), String.valueOf(1), bonif, cliente, cabeceraSel);
                                    double tPrecioNeto = calculoUnitario.calcularNetoTotal3decimales();

                                    calculoUnitario.calcularPerc212Total();
                                    calculoUnitario.calcularPerc3337Total();
                                    calculoUnitario.calcularImpIntTotal();
                                    double tIVAinsc = calculoUnitario.calcularIVAInscTotal();
                                    calculoUnitario.calcularOtrosImpuestosUnitario(listaItemsPedido);
                                    calculoUnitario.calcularIIBBUnitario(listaItemsPedido);
                                    calculoUnitario.calcularBonificacionTotal();

                                    if (articulo.getVal() > 0 && articulo.isPesable()) {
                                        articulo.getVal();
                                    }
                                    // Unit price is net plus IVA for one unit, rounded to 2
                                    // decimals.
                                    precioUnitario = redondear2Decimales(tIVAinsc + tPrecioNeto);
                                    // Total units = packages × units per package + loose units.
                                    // For example, 3 × 12 + 5 = 41.
                                    cantidadTotal = listaItemsPedido.getCantidad() * articulo.getRes() + listaItemsPedido.getResto();
                                }

                                CalculosTotales nuevoCalculo = new CalculosTotales(articulo, listaItemsPedido.getPrecioProducto(), listaItemsPedido,
                                        manager, String.valueOf(cantidad), String.valueOf(resto), bonif, cliente, cabeceraSel);
                                CalculosTotales nuevoCalculo2 = new CalculosTotales(articulo, listaItemsPedido.getPrecioProducto(), listaItemsPedido,
                                        manager, String.valueOf(cantidad), String.valueOf(resto), "0", cliente, cabeceraSel);
                                precioNeto = nuevoCalculo2.calcularNetoTotal();

                                nuevoCalculo2.calcularPerc212Total();
                                nuevoCalculo2.calcularPerc3337Total();
                                nuevoCalculo2.calcularPer5329();
                                nuevoCalculo2.calcularImpIntTotal();
                                nuevoCalculo2.calcularIVAInscTotal();
                                nuevoCalculo2.calcularOtrosImpuestosUnitario(listaItemsPedido);
                                nuevoCalculo2.calcularIIBBUnitario(listaItemsPedido);
                                nuevoCalculo2.calcularBonificacionTotal();

                                // The printed and accumulated net comes from nuevoCalculo, which
                                // includes the line's bonus.
                                precioNeto = nuevoCalculo.calcularNetoTotal();

                                double tCalculo212U = nuevoCalculo.calcularPerc212Total();
                                double tCalculo3337U = nuevoCalculo.calcularPerc3337Total();
                                double tPer5329U = nuevoCalculo.calcularPer5329();
                                double tImpIntU = nuevoCalculo.calcularImpIntTotal();
                                double tIVAinsc = nuevoCalculo.calcularIVAInscTotal();
                                double tOtrosU = nuevoCalculo.calcularOtrosImpuestosUnitario(listaItemsPedido);
                                double tIIBB = nuevoCalculo.calcularIIBBUnitario(listaItemsPedido);
                                nuevoCalculo.calcularBonificacionTotal();

                                // Line final price = net + IVA + internal tax + IIBB + perceptions
                                // 212 and 3337 + other taxes. Perception 5329 is left out here and
                                // only accumulated, because it is checked against the company
                                // minimum after the loop.
                                precioFinal = precioNeto + tIVAinsc + tImpIntU + tIIBB + tCalculo212U + tCalculo3337U + tOtrosU;
                                totalOtros += tOtrosU;
                                // Only the net total is rounded to 2 decimals at each step. The
                                // other totals accumulate unrounded.
                                totalNeto = redondear2Decimales(totalNeto + precioNeto);
                                totalImpInt += tImpIntU;
                                total212 += tCalculo212U;
                                total3337 += tCalculo3337U;
                                totalPer5329 += tPer5329U;
                                totalIVA += tIVAinsc;

                            } else {
                                precioNeto = 0;
                                precioUnitario = 0;
                                cantidadTotal = 0;
                            }
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                        guardaLog("COMPARTIR PEDIDO (enviarWhatsapp) err1: " + ex.getMessage(), actividad);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    guardaLog("COMPARTIR PEDIDO (enviarWhatsapp) err2: " + ex.getMessage(), actividad);
                }

                // `cod` only changes the trailing space after the net price. The printed values
                // are the same for both codes.
                int cod =  1;
                if(cabeceraSel.getComprobante()!=null && cabeceraSel.getComprobante().getDoc().equals("RMCSG") || cabeceraSel.getComprobante().getDoc().equals("PRVTA") || cabeceraSel.getComprobante().getDoc().equals("BLVTA"))
                    cod = 2;

                // Country "10" prints the per-unit price. Other countries print the line's net
                // price.
                if(emp.getPai().equals("10")) {
                    ssb.append("XUni:$");
                    ssb.append(fixedLengthStringright(String.valueOf(precioUnitario), 20).trim());
                    ssb.append("    ");
                } else {
                    String simboloPais = "";

                    if(emp.getMon() != null)
                        simboloPais = emp.getMon();
                    if(cod==2) {
                        ssb.append("Precio Neto: " + simboloPais);
                        ssb.append(fixedLengthString(redondear(manager, precioNeto), 12).trim());
                        ssb.append(" ");
                    }
                    else {
                        ssb.append("Precio Neto: " + simboloPais);
                        ssb.append(fixedLengthString(redondear(manager, precioNeto), 12).trim());
                    }
                }

                ssb.append("\n");
                if(emp.getPai().equals("10")) {
                    ssb.append("Subtotal:");
                    // Subtotal is the unit price times total units, rounded to 3 decimals. For
                    // example, 12.50 × 41 = 512.5.
                    ssb.append( emp.getMon() + fixedLengthStringright(String.valueOf(redondear3Decimales(precioUnitario * cantidadTotal)), 18));
                    ssb.append(" ");
                } else {
                    String simboloPais = "";

                    if(emp.getMon() != null)
                        simboloPais = emp.getMon();

                    if(cod==2) {
                        ssb.append("Precio Final:");
                        ssb.append(simboloPais + fixedLengthString(redondear(manager, precioFinal), 11).trim());
                        ssb.append(" ");
                    }
                    else  {
                        ssb.append("Precio Final:");
                        ssb.append(simboloPais + fixedLengthString(redondear(manager, precioFinal), 11).trim());
                        ssb.append(" " );
                    }
                }
            }

            //La percepción 5329 se anula si no alcanza el mínimo de la empresa
            try {
                Empresa empresa = manager.obtenerEmpresa();
                if(empresa != null){
                    double min5329 = empresa.getMin5329();
                    // If the company minimum is 100 and the accumulated perception is 80, it
                    // becomes 0. It then neither prints nor adds to the total.
                    if(totalPer5329 < min5329){
                        totalPer5329 = 0;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                guardaLog("COMPARTIR PEDIDO (enviarWhatsapp) err3: " + ex.getMessage(), actividad);
            }

            ssb.append("\n");
            if (emp.isMostrarTotalizadorUndVendidas()) {
                // Country "10" always counts by unit, and its label reads "Piezas" instead of
                // "Unidades".
                boolean esVentaXUnidad =  emp.isVentaXUnidad() || emp.getPai().equals("10");
                String totalCantidad = cantidadDeArticulos(items, esVentaXUnidad);
                String tipo = "Cantidad total: " + totalCantidad;
                if(esVentaXUnidad){
                    tipo = "Unidades totales: " + totalCantidad;
                    if(emp.getPai().equals("10")){
                        tipo = "Piezas totales: " + totalCantidad;
                    }

                }
                ssb.append("\n");
                ssb.append(tipo);
                ssb.append("\n");
            }

            ssb.append("__________________________");
            ssb.append("\n");
            ssb.append("*TOTALES:*");
            ssb.append("\n");
            ssb.append("__________________________");
            ssb.append("\n");

            // If the lookup fails, tpd stays null and the tax breakdown depends only on
            // ver_impositivo.
            TiposDeDocumentos tpd=null;
            try{
                tpd= manager.obtenerTipoDoc(cabeceraSel.getComprobante().getDoc());
            }catch(Exception ex){
                ex.printStackTrace();
            }

            // The breakdown is shown when the print parameters ask for it or the document type has
            // a non-empty impositivo value.
            if ((paramprintDao != null && paramprintDao.isVer_impositivo()) || (tpd!=null && tpd.getImpositivo()!=null &&
                    !tpd.getImpositivo().equals("") ) ) {
                // For country "10", the subtotal already includes IVA, and the internal tax is
                // labelled IEPS. The perception and other-tax lines are not printed for that
                // country.
                if(emp.getPai().equals("10") ) {
                    ssb.append("SUB TOTAL: " + (emp.getMon() != null ? emp.getMon() : "$ ") + redondear(manager, (totalNeto + totalIVA)));
                }
                else {
                    ssb.append("TOTAL NETO: " + (emp.getMon() != null ? emp.getMon() : "$ ") + redondear(manager, totalNeto));
                }
                ssb.append("\n");

                if(emp.getPai().equals("10")) {
                    ssb.append("IEPS: " + (emp.getMon() != null ? emp.getMon() : "$ ") + redondear(manager, totalImpInt));
                    ssb.append("\n");
                } else {
                    ssb.append("IVA: " + (emp.getMon() != null ? emp.getMon() : "$ ") + redondear(manager, totalIVA));
                    ssb.append("\n");

                    // Each of these taxes gets a line only when its total is positive.
                    if(totalImpInt > 0) {
                        ssb.append("IMP. INT: " + (emp.getMon() != null ? emp.getMon() : "$ ") + ((totalImpInt == 0) ? "0,00" :  redondear(manager, totalImpInt)));
                        ssb.append("\n");
                    }

                    if(total212 > 0) {
                        ssb.append("PER212: " + (emp.getMon() != null ? emp.getMon() : "$ ") + ((total212 == 0) ? "0,00" : redondear(manager, total212)));
                        ssb.append("\n");
                    }

                    if(total3337 > 0) {
                        ssb.append("PER3337: " +  (emp.getMon() != null ? emp.getMon() : "$ ") + ((total3337 == 0) ? "0,00" : redondear(manager, total3337)));
                        ssb.append("\n");
                    }

                    if(totalPer5329 > 0) {
                        ssb.append("PER5329: " +  (emp.getMon() != null ? emp.getMon() : "$ ") + ((totalPer5329 == 0) ? "0,00" : redondear(manager, totalPer5329)));
                        ssb.append("\n");
                    }

                    if(iibbTotal > 0) {
                        ssb.append("IIBB:  " + (emp.getMon() != null ? emp.getMon() : "$ ") + ((iibbTotal == 0) ? "0,00" : redondear(manager, iibbTotal)));
                        ssb.append("\n");
                    }

                    if(totalOtros > 0) {
                        ssb.append("OTROS IMP: " + (emp.getMon() != null ? emp.getMon() : "$ ") + ((totalOtros == 0) ? "0,00" : redondear(manager, totalOtros)));
                        ssb.append("\n");
                    }
                }

            }
            // Net, IVA, internal tax, 212 and IIBB are each rounded to 2 decimals before summing;
            // 3337, 5329 and other taxes are added unrounded. For example, a net of 100.004 and
            // IVA of 21.001 add as 100.00 + 21.00. These amounts enter the total even when the
            // breakdown is hidden.
            ssb.append("*TOTAL: " + (emp.getMon() != null ? emp.getMon() : "$ ") + redondear(manager, (redondear2Decimales(totalNeto) + redondear2Decimales(totalIVA) + redondear2Decimales(totalImpInt) + redondear2Decimales(total212) + total3337 + totalPer5329 + redondear2Decimales(iibbTotal) + totalOtros)) + "*");
            ssb.append("\n");

            //Se agregan los comodatos a compartir
            if ((listaComodatosCompartir != null && listaComodatosCompartir.size() > 0)) {
                // Loan items are appended after the total, separated by a rule line.
                SpannableStringBuilder articulos = enviarWhatsappComodatos(actividad, listaComodatosCompartir, false, true, true);
                ssb.append("\n");
                ssb.append("__________________________");
                ssb.append("\n");
                ssb.append(articulos);
            }

        }catch(Exception ex){
            Toast.makeText(actividad.getApplicationContext(), "Ocurrió un error al compartir el artículo. Verifique los permisos", Toast.LENGTH_LONG).show();
        }



        // Short summaries go to the share chooser as text, with the asterisk bold markers kept.
        if(ssb.length()<3000){
            Intent wi = new Intent(Intent.ACTION_SEND);
            wi.setType("text/plain");
            wi.putExtra(Intent.EXTRA_SUBJECT, "Tu pedido");
            wi.putExtra(Intent.EXTRA_TEXT,  ssb.toString());
            wi.putExtra(Intent.EXTRA_TITLE, "Vendo");
            actividad.startActivity(Intent.createChooser(wi, "Vendo"));
        }
        else{
            String text = ssb.toString();
            // The asterisks only act as bold markers in message text, so they are removed for the
            // file.
            text = text.replace("*", "");
            String fname = "TuPedidoVendo";
            String fext = ".txt";
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(path, fname + fext);

            try {
                // The same file name is reused, so a previous export in Downloads is replaced.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            } catch (IOException ioex){
                ioex.printStackTrace();
            }

            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                byte[] bt = text.getBytes();
                fileOutputStream.write(bt);
                fileOutputStream.close();

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The authority must match a FileProvider declared by the app with this package
                // name plus ".provider". The read-URI flag lets the receiving app open the file.
                Uri screenshotUri = FileProvider.getUriForFile(actividad, actividad.getPackageName() + ".provider", file);
                Intent shareIntent = ShareCompat.IntentBuilder.from(actividad)
                        .setStream(screenshotUri)
                        .setType("*/*")
                        .getIntent()
                        .setDataAndType(screenshotUri, "*/*")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                actividad.startActivity(shareIntent);
            } catch (IOException ioex1) {
                ioex1.printStackTrace();
            }
        }
    
        // The full summary is logged after sharing. A logging failure does not affect the share.
        try {
            guardaLog("COMPARTIR PEDIDO (enviarWhatsapp) : " + ssb.toString(), actividad);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    /**
     * Builds the order text and shares it through a chooser, or as a TXT file when it is too long.
     * @param ctx_param Activity used for the strings and to start the share.
     * @param cabecera The order header.
     * @param listacomodatos Commodity list (not included in the text).
     */
    public static void enviarWhatsappHistorico(final Activity ctx_param, CabeceraSrv_nuevo cabecera, List<ArticuloComodato> listacomodatos) {
        //obtenemos la empresa y los parametros de impresión
        Empresa empresaDao = manager.obtenerEmpresa();
        ParamprintDao paramPrintDao = manager.obtenerParamPrint();


        double totalComprobante = 0;
        double totalimpuestos = 0;
        SpannableStringBuilder compartir = new SpannableStringBuilder();


        String letra = ( cabecera.getLetra() ==null || cabecera.getLetra().equals("null") )?"":cabecera.getLetra();
        String serie = ( cabecera.getSerie() ==null || cabecera.getSerie().equals("null") ) ? "" : String.format("%04d", Integer.valueOf(cabecera.getSerie()));
        // When the number is missing or "null", the order number is used instead, without zero
        // padding. Otherwise serie is padded to 4 digits and numero to 8: letra "A", serie "3",
        // numero "125" gives "A000300000125". A non-numeric serie, numero or nroped throws
        // NumberFormatException outside any try, so the whole share is aborted.
        String numeroD = ( cabecera.getNumero() ==null || cabecera.getNumero().equals("null") ) ? String.valueOf(Integer.valueOf( cabecera.getNroped())) :String.format("%08d",Integer.valueOf(  cabecera.getNumero() ));

        String nroComprobante = letra+""+serie+""+numeroD;

        if(!nroComprobante.equals("")) {
            compartir.append("N°: " +nroComprobante);
            compartir.append("\n" );
        }


        // getEnt must hold at least 10 characters. A date with "/" is used as it stands, and any
        // other one is taken as dash-separated and reformatted.
        String fechaComprobante = cabecera.getEnt().substring(0, 10);
        if (!fechaComprobante.contains("/")) {
            Date fechaPrint = convertFechaConGuionToDate(fechaComprobante);
            fechaComprobante = formatearFechaddmmyyyy(fechaPrint);
        }
        compartir.append("FECHA: " + fechaComprobante);
        compartir.append("\n" );



        //obtenemos el cliente
        Cliente clienteDao = null;
        // Without a client id there is no client, and the client section below is skipped even if
        // it is enabled.
        if(cabecera.getIdcli() !=null) {
            clienteDao = manager.obtenerClientexId(cabecera.getIdcli());
        }


        //ENCABEZADO con datos
        if (  paramPrintDao == null || paramPrintDao.isEnc_distri() ) {
            // The business name from the print parameters wins. The trimmed company name is used
            // only when it is null.
            compartir.append((paramPrintDao != null && paramPrintDao.getEmp_razon_social() != null ? paramPrintDao.getEmp_razon_social() : empresaDao.getEmp().trim()).toUpperCase());
            compartir.append("\n" );
            // The remaining company lines are printed only when an address is configured, since
            // they are all nested under this check.
            if (paramPrintDao != null && paramPrintDao.getEmp_direccion() != null && !paramPrintDao.getEmp_direccion().isEmpty()) {
                compartir.append(paramPrintDao.getEmp_direccion().toUpperCase());
                compartir.append("\n" );
                if (paramPrintDao != null && paramPrintDao.getEmp_cp() != null && !paramPrintDao.getEmp_cp().isEmpty() && paramPrintDao.getEmp_localidad() != null && !paramPrintDao.getEmp_localidad().isEmpty()) {
                    compartir.append(paramPrintDao.getEmp_cp().toUpperCase() + " " + paramPrintDao.getEmp_localidad().toUpperCase());
                    compartir.append("\n" );
                }
                if (paramPrintDao != null && paramPrintDao.getEmp_telefono() != null && !paramPrintDao.getEmp_telefono().isEmpty()) {
                    compartir.append("TEL: " + paramPrintDao.getEmp_telefono().toUpperCase());
                    compartir.append("\n" );
                }
                if (paramPrintDao != null && paramPrintDao.getEmp_contribuyente() != null && !paramPrintDao.getEmp_contribuyente().isEmpty()) {
                    compartir.append(paramPrintDao.getEmp_contribuyente().toUpperCase());
                    compartir.append("\n" );
                }
                String cuit = "CUIT :";
                // The tax id label depends on the company country code. "2" and "4" get their own
                // labels, and every other code gets CUIT.
                if (empresaDao.getPai().equals("2")) {
                    cuit = "RUC :";
                }else if(empresaDao.getPai().equals("4")){
                    cuit = "RUT: ";
                }
                if (paramPrintDao != null && paramPrintDao.getEmp_cuit() != null && !paramPrintDao.getEmp_cuit().isEmpty()) {
                    compartir.append(cuit + paramPrintDao.getEmp_cuit().toUpperCase());
                    compartir.append("\n" );
                }
                if (paramPrintDao != null && paramPrintDao.getEmp_ing_bru() != null && !paramPrintDao.getEmp_ing_bru().isEmpty()) {
                    compartir.append("ING BRU: " + paramPrintDao.getEmp_ing_bru().toUpperCase());
                    compartir.append("\n" );
                }
                if (paramPrintDao != null && paramPrintDao.getEmp_inicio_actividades() != null && !paramPrintDao.getEmp_inicio_actividades().isEmpty()) {
                    compartir.append("INICIO ACTIV.: " + paramPrintDao.getEmp_inicio_actividades().toUpperCase());
                    compartir.append("\n" );
                }
            }
        }



        //DATOS DEL CLIENTE
        if ((paramPrintDao == null || paramPrintDao.isEnc_cliente()) && clienteDao != null) {
            compartir.append("__________________________");
            compartir.append("\n" );

            compartir.append("*CLIENTE:*");

            compartir.append("\n" );
            compartir.append("__________________________");
            compartir.append("\n" );

            compartir.append("#"+clienteDao.getCli()+"  "+clienteDao.getNom());
            compartir.append("\n" );


            String formaPago="";
            if(cabecera.getPago() == null || (cabecera.getPago() != null && cabecera.getPago().equals(""))) {
                formaPago = ctx_param.getString(R.string.order_forma_pago_cuenta_corriente);
            }else if(cabecera.getPago() != null ){
                //Forma de pago recuperada de la cabecera
                formaPago = (Integer.valueOf(cabecera.getPago()) == CONTADO) ? ctx_param.getString(R.string.order_forma_pago_contado) : ctx_param.getString(R.string.order_forma_pago_cuenta_corriente);
            }

            compartir.append(formaPago);


            compartir.append("\n" );
            compartir.append("__________________________");

        }



        compartir.append("\n" );
        try {
            //TITULO PRODUCTOS
            compartir.append("*PRODUCTOS:*");
            compartir.append("\n" );
            compartir.append("__________________________");




            for (LineaPedidoSrv_nuevo lineaPedido : cabecera.getLineaPedidoSrvs()) {
                try {
                    Articulo articulo = null;
                    articulo = manager.obtenerArticuloxId(Integer.valueOf(lineaPedido.getCodigo()).intValue());
                    compartir.append(obtenerDetalleLineaSrv(lineaPedido, articulo, empresaDao, ctx_param));

                    totalimpuestos += lineaPedido.getImpuestos();
                    totalComprobante += lineaPedido.getTotfin();

                    //Comprobación del tipo de documento
                    if ((cabecera.getIddoc() == null || !cabecera.getIddoc().equals("RMCSG")) && !cabecera.getIddoc().equals("PRVTA")) {
                        cabecera.getIddoc().equals("BLVTA");
                    }

                    String moneda2 = "";
                    moneda2 = empresaDao.getMon() != null ? empresaDao.getMon() : "";

                    // The company currency goes before the amount, or nothing when it is null.
                    compartir.append("Precio: " + moneda2 + fixedLengthString(redondear(manager,lineaPedido.getPrecioProducto()), 12).trim() +" ");
                    compartir.append("\n" );
                    // For country code "10" the subtotal is shown with three decimals,
                    // right-aligned in 18 characters, instead of the formatted final price.
                    if(empresaDao.getPai().equals("10")){
                        compartir.append("Subtotal:" + empresaDao.getMon() + fixedLengthStringright(String.valueOf(redondear3Decimales(lineaPedido.getTotfin())), 18)+" ");
                    }else{
                        compartir.append("Precio Final:" + moneda2 + fixedLengthString(redondear(manager,lineaPedido.getTotfin()), 11).trim() +" ");
                    }
                } catch (Exception e) {
                    guardaLog("COMPARTIR PEDIDO (enviarWhatsappHistorico) err1: " + e.getMessage(), ctx_param);
                }
            }

            compartir.append("\n" );
            compartir.append("\n" );





            //IMPUESTOS
            compartir.append("IMPUESTOS: " + (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + (totalimpuestos == 0 ? "0,00" : redondear(manager, totalimpuestos)));
            compartir.append("\n" );


            //TOTAL
            compartir.append("*TOTAL COMPROBANTE: " + (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + redondear(manager, redondear2Decimales(totalComprobante)));
            compartir.append("*" );
            compartir.append("\n" );
        }catch (Exception e ){
            Toast.makeText(ctx_param.getApplicationContext(), "Ocurrió un error al compartir el artículo. Verifique los permisos", Toast.LENGTH_LONG).show();
        }

        //Si el mensaje llega a 3000 caracteres se envía como TXT
        if(compartir.length()<3000) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Tu pedido");
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, compartir.toString());
            sendIntent.putExtra(Intent.EXTRA_TITLE, "Vendo");
            ctx_param.startActivity(Intent.createChooser(sendIntent, "Vendo"));
        } else {
            // The asterisks are emphasis markers for chat text and are stripped for the file.
            String textToWrite =compartir.toString().replace("*","");
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // A fixed name in the public Downloads folder, so each long share replaces the
            // previous file.
            File gpxfile = new File(root, "TuPedidoVendo.txt");
            try {
                if(gpxfile.exists()){
                    gpxfile.delete();
                }

                    gpxfile.createNewFile();

            } catch(IOException e){
                e.printStackTrace();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(gpxfile);
                // getBytes uses the platform default charset.
                fos.write(textToWrite.getBytes());
                fos.close();
                Intent intent = new Intent(Intent.ACTION_SEND);


                // The authority must match the FileProvider declared for this package. The
                // read-grant flag below lets the receiving app open the URI.
                Uri data = FileProvider.getUriForFile(ctx_param, ctx_param.getPackageName() + ".provider", gpxfile);


                // Build the intent
                Intent shareIntent = ShareCompat.IntentBuilder.from(ctx_param)
                        .setStream(data)
                        .setType("*/*")
                        .getIntent()
                        .setDataAndType(data, "*/*")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                ctx_param.startActivity(shareIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }//FIN ELSE QUE CONTROLA EL TAMAÑO DEL MENSAJE DE COMPARTIR POR WA.

        try {
            // The full message is logged after the share, whichever path was taken.
            guardaLog("COMPARTIR PEDIDO (enviarWhatsappHistorico):"+compartir.toString(), ctx_param );
        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * Returns null only if a Boolean argument is null, since unboxing it at 278 throws before the
     * builder exists. A later failure returns whatever text was built so far.
     */
    public static SpannableStringBuilder enviarWhatsappComodatos(final Activity ctx_param, List<ArticuloComodato> listacomodatos, Boolean isSaldoComodato, Boolean isPlanComodato, Boolean isSinOPV) {
        SpannableStringBuilder compartir = null;

        try {
            // Plan and sin-OPV modes take precedence, so the saldo flag is honoured only when both
            // are false.
            if (isPlanComodato || isSinOPV) {
                isSaldoComodato = false;
            }



            compartir = new SpannableStringBuilder();
            if (isSaldoComodato) {//Detalle saldo de envases
                compartir.append("*Saldo de artículos Comodatable:*");
                compartir.append("\r\n");
                compartir.append("*--------------------------*");
                compartir.append("\r\n");
            } else {  //Detalle de entrega/saldos/retira

                compartir.append("*Detalle de Comodatos:*");
                compartir.append("\r\n");
                compartir.append("*---------------------*");
                compartir.append("\r\n");

            }


            // A null list throws inside the try, and only the header is returned.
            for (ArticuloComodato articuloComodato : listacomodatos) {
                if (isSaldoComodato) {
                    // In saldo mode only articles with a positive balance are listed.
                    if (articuloComodato.getUnidaes_saldo() > 0) {
                        compartir.append("#"+articuloComodato.getCodvacio() +" "+articuloComodato.getDescvacios());
                        compartir.append("\r\n");

                        String unidades_saldo = "Saldo: " + articuloComodato.getUnidaes_saldo()+" ";





                        compartir.append(unidades_saldo);

                        compartir.append("\r\n");
                    }
                } else {
                    if (isPlanComodato) {
                        if (articuloComodato.getUnidaes_saldo() <= 0 && articuloComodato.getUnidades_entrega() <= 0 && articuloComodato.getUnidades_retira() <= 0) {
                            continue;
                        }
                    } else {
                        if (isSinOPV) {
                            // Sin-OPV mode ignores the balance, so an article is listed only when
                            // it has something to deliver or collect.
                            if (articuloComodato.getUnidades_entrega() <= 0 && articuloComodato.getUnidades_retira() <= 0) {
                                continue;
                            }
                        } else {
                            if (articuloComodato.getUnidaes_saldo() <= 0 && articuloComodato.getUnidades_entrega() <= 0 && articuloComodato.getUnidades_retira() <= 0) {
                                continue;
                            }
                        }
                    }

                    compartir.append("#"+articuloComodato.getCodvacio() +" "+articuloComodato.getDescvacios());
                    compartir.append("\r\n");

                    String unidades_saldo = "";
                    String unidades_entraga = "";
                    String unidades_retira = "";


                    if (isPlanComodato) {
                        unidades_saldo = "Saldo: " + articuloComodato.getUnidaes_saldo() + " ";
                        unidades_entraga = "Entrega: " + articuloComodato.getUnidades_entrega() +" ";
                        unidades_retira = "Retira: " + articuloComodato.getUnidades_retira() + " ";

                        String resultado = formateadorZebraColumnasComodato(unidades_saldo,unidades_entraga,unidades_retira);

                        compartir.append(resultado);

                        compartir.append("\r\n");
                    } else {
                        if (isSinOPV) {

                            unidades_entraga = "Entrega: " + articuloComodato.getUnidades_entrega() +" ";
                            unidades_retira = "Retira: " + articuloComodato.getUnidades_retira() + " ";

                            // Only two columns are filled in sin-OPV mode, so the third is passed
                            // empty.
                            String resultado = formateadorZebraColumnasComodato(unidades_entraga,unidades_retira,"");

                            compartir.append(resultado);

                            compartir.append("\r\n");
                        } else {

                            unidades_saldo = "Saldo: " + articuloComodato.getUnidaes_saldo() + " ";
                            unidades_entraga = "Entrega: " + articuloComodato.getUnidades_entrega() +" ";
                            unidades_retira = "Retira: " + articuloComodato.getUnidades_retira() + " ";

                            String resultado = formateadorZebraColumnasComodato(unidades_saldo,unidades_entraga,unidades_retira);

                            compartir.append(resultado);

                            compartir.append("\r\n");
                        }

                    }

                }
            }


        }catch (Exception e){
            e.printStackTrace();

        }
        return compartir;
    }





    private static SpannableStringBuilder obtenerDetalleLinea(LineaPedido linea, Empresa empresaDao, Context ctx) {
        SpannableStringBuilder detalleArticulo = new SpannableStringBuilder();

        // The article is looked up by code together with the quantity written as "cantidad.resto".
        Articulo articulo = manager.obtenerArticuloxCod(linea.getCodigo(),linea.getCantidad()+"."+linea.getResto());

        String PrecioUnitarioConBon = "";
        String totalBonificado = "";

        try {
            totalBonificado = (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + "" + redondear2Decimales_RetornaString(linea.getTotalLinea());
            PrecioUnitarioConBon = (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + "" + redondear2Decimales_RetornaString(linea.getPrecioProducto());

            detalleArticulo.append("\n");
            if (articulo != null && articulo.getDes() != null) {
                detalleArticulo.append("*#" + articulo.getCod() + "  " + articulo.getDes() + "*");
            } else {
                detalleArticulo.append("*#" + linea.getCodigo() + "  " + linea.getDescripcion() + "*");
            }
            detalleArticulo.append("\n");

            if (empresaDao.getPai().equals("10")) {
                //Se expresa la cantidad en unidades
                if (articulo == null) {
                    // This falls back to a lookup by id when the lookup by code and quantity found
                    // nothing. A null here still fails inside the try and leaves the detail
                    // partial.
                    articulo = manager.obtenerArticuloxId(linea.getCodigo());
                }
                int cantidad = linea.getCantidad();
                int resto = linea.getResto();
                // The quantity is converted to units as cantidad times res plus resto: cantidad 2,
                // res 12, resto 5 gives 29 Uni. For other countries the pair is shown as "2.5".
                String cantidadCorregida = String.valueOf((cantidad * articulo.getRes()) + resto);
                detalleArticulo.append("Cantidad: " + cantidadCorregida.trim() + " Uni.");
                detalleArticulo.append("\n");
            } else {
                detalleArticulo.append("Cantidad: " + linea.getCantidad() + "." + linea.getResto());
                detalleArticulo.append("\n");

            }

            if ((articulo != null) && articulo.isPesable()) {
                if (linea.getPeso() > 0) {
                    detalleArticulo.append("Peso: " + linea.getPeso() + "Kg.");
                    detalleArticulo.append("\n");
                } else {
                    detalleArticulo.append("Peso prom: " + articulo.getVal() + "Kg.");
                    detalleArticulo.append("\n");
                }
            }
            // Only null, "0" and "0.0" suppress the discount line, so a value such as "0.00" is
            // still printed. The company flag decides whether it is shown as an amount or as a
            // percentage.
            if ((linea.getBonificacion() != null) && (!linea.getBonificacion().equals("0.0")) && (!linea.getBonificacion().equals("0"))) {
                if ((empresaDao != null) && (empresaDao.isDescuentoPorMonto())) {
                    if (!linea.getBonificacion().equals("") || !linea.getBonificacion().equals("0")) {
                        detalleArticulo.append("Bonificación: " + (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + " _" + linea.getBonificacion() + "_");
                        detalleArticulo.append("\n");
                    }
                } else {
                    if (!linea.getBonificacion().equals("") || !linea.getBonificacion().equals("0")) {
                        detalleArticulo.append("Bonificación: _" + linea.getBonificacion() + "%_");
                        detalleArticulo.append("\n");
                    }
                }
            }

        } catch (Exception e) {
            guardaLog("COMPARTIR PEDIDO obtenerDetalleLinea.Catch -> " + e.getMessage(), ctx);
            guardaLog("COMPARTIR PEDIDO lineaPedido" + linea.toString(),ctx);

            e.printStackTrace();
        }
        return detalleArticulo;
    } //FIN obtenerDetalleLinea


    private static SpannableStringBuilder obtenerDetalleLineaSrv(LineaPedidoSrv_nuevo linea, Articulo articulo, Empresa empresaDao, Context ctx) {
        SpannableStringBuilder detalleArticulo = new SpannableStringBuilder();


        String PrecioUnitarioConBon = "";
        String totalBonificado = "";

        try {
            totalBonificado = (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + "" + redondear2Decimales_RetornaString(linea.getTotfin());
            PrecioUnitarioConBon = (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + "" + redondear2Decimales_RetornaString(linea.getPrecioProducto());

            detalleArticulo.append("\n");
            if (articulo != null && articulo.getDes() != null) {
                detalleArticulo.append("*#" + articulo.getCod() + "  " + articulo.getDes() + "*");
            } else {
                detalleArticulo.append("*#" + linea.getCodigo() + "  " + linea.getDescripcion() + "*");
            }
            detalleArticulo.append("\n");

            if (empresaDao.getPai().equals("10")) {
                //Se expresa la cantidad en unidades
                int cantidad = linea.getCantidad();
                int resto = linea.getResto();
                // articulo may be null here. The exception is then caught below, and the line
                // keeps only its header text.
                String cantidadCorregida = String.valueOf((cantidad * articulo.getRes()) + resto);
                detalleArticulo.append("Cantidad: " + cantidadCorregida.trim() + " Uni.");
                detalleArticulo.append("\n");
            } else {
                detalleArticulo.append("Cantidad: " + linea.getCantidad() + "." + linea.getResto());
                detalleArticulo.append("\n");

            }

            if ((articulo != null) && articulo.isPesable()) {
                if (linea.getPeso() > 0) {
                    detalleArticulo.append("Peso: " + linea.getPeso() + "Kg.");
                    detalleArticulo.append("\n");
                } else {
                    detalleArticulo.append("Peso prom: " + articulo.getVal() + "Kg.");
                    detalleArticulo.append("\n");
                }
            }
            if ((linea.getBonificacion() != null) && (!linea.getBonificacion().equals("0.0")) && (!linea.getBonificacion().equals("0"))) {
                if ((empresaDao != null) && (empresaDao.isDescuentoPorMonto())) {
                    if (!linea.getBonificacion().equals("") || !linea.getBonificacion().equals("0")) {
                        detalleArticulo.append("Bonificación: " + (empresaDao.getMon() != null ? empresaDao.getMon() : "$ ") + " _" + linea.getBonificacion() + "_");
                        detalleArticulo.append("\n");
                    }
                } else {
                    if (!linea.getBonificacion().equals("") || !linea.getBonificacion().equals("0")) {
                        detalleArticulo.append("Bonificación: _" + linea.getBonificacion() + "%_");
                        detalleArticulo.append("\n");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            guardaLog("COMPARTIR PEDIDO (obtenerDetalleLineaSrv) errX: " + e.getMessage(), ctx);
        }
        return detalleArticulo;
    } //FIN obtenerDetalleLineaSrv

    public static HsBluetoothPrintDriver getBluetoothPrinter() {
        return BLUETOOTH_PRINTER;
    }
    public static void setBluetoothPrinter(HsBluetoothPrintDriver bluetoothPrinter) {
        BLUETOOTH_PRINTER = bluetoothPrinter;
    }

    public static BluetoothAdapter getBluetooth_adapter() {
        return bluetooth_adapter;
    }
    public static void setBluetooth_adapter(BluetoothAdapter bluetooth_adapter) {
        Util.bluetooth_adapter = bluetooth_adapter;
    }

    /**Dado un String con una fecha,se obtiene la diferencia en segundos contra la fecha actual.*/
    public static boolean validaFechaEnvioGPS(String ultimaactiSTR_dVendo, int seg) {
        long differenceSegundos = 0;
        try {
            SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            if(!ultimaactiSTR_dVendo.equals("")) {
                Date ultimaactiDate_dVendo = formato.parse(ultimaactiSTR_dVendo);
                differenceSegundos = diferenciaEntreFechas_retornaSegundos(ultimaactiDate_dVendo, new Date());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (differenceSegundos < seg) ;
    }
     /**Dado un String con una fecha,se obtiene la diferencia en segundos contra la fecha actual.*/
    public static boolean validaFechaEnvioPosSeg(String ultimaactiSTR_dVendo, int seg) {
        long differenceSegundos = 0;
        try {
            SimpleDateFormat formato = new SimpleDateFormat("yyyyMMddHHmm");
            if(!ultimaactiSTR_dVendo.equals("")) {
                Date ultimaactiDate_dVendo = formato.parse(ultimaactiSTR_dVendo);
                differenceSegundos = diferenciaEntreFechas_retornaSegundos(ultimaactiDate_dVendo, new Date());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (differenceSegundos > seg) ;
    }
     /**Dado un String con una fecha,se obtiene la diferencia en segundos contra la fecha actual.*/
    public static boolean validaFechaCallSeg(String ultimaactiSTR_dVendo, int seg) {
        long differenceSegundos = 0;
        try {
            SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            if(!ultimaactiSTR_dVendo.equals("")) {
                Date ultimaactiDate_dVendo = formato.parse(ultimaactiSTR_dVendo);
                differenceSegundos = diferenciaEntreFechas_retornaSegundos(ultimaactiDate_dVendo, new Date());

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (differenceSegundos > seg) ;
    }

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
   		case DIALOGO_ANIMADO_ESTADO_WARNING:mHelpDiag.setFondocircular_color(1); break;
   		case DIALOGO_ANIMADO_ESTADO_DONE:;break;
   		case DIALOGO_ANIMADO_ESTADO_ERROR:mHelpDiag.setFondocircular_color(2);break;
       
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


    public static void dialogGenerico_diaVisita(final boolean isLanzaProgresoDeRuta, final List<DiaVisita> list_dias_visita, final List<ClimaVO> list_climaDias, final Activity actividad, final Dialog dialogDiaEntrega) {

        try {
            LayoutInflater inflater = actividad.getLayoutInflater();
            View convertView = inflater.inflate(R.layout.dialog_usuarios, null);

            final GridView gridview = (GridView) convertView.findViewById(R.id.diaglog_user_gridview);
            gridview.setAdapter(new CustomAdapterDiaVisita(actividad, list_dias_visita, list_climaDias));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                    DiaVisita item = (DiaVisita) gridview.getItemAtPosition(position);
                    
                    boolean esDiaVigente= true;

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    try {
                        // The chosen day counts as current until 23:59:59 of that date, which must
                        // be in yyyy-MM-dd form. If parsing fails, the exception is only printed,
                        // esDiaVigente stays true and the day is accepted.
                        Date d1 = formatter.parse(item.getDiavisita()+" 23:59:59");

                        Calendar c = Calendar.getInstance();
                        c.setTime(d1);

                        Date dateNow = new Date (); //returns the current time
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dateNow);

                        // Not before now means a deadline equal to the current time still counts
                        // as current.
                        esDiaVigente = !c.getTime().before(calendar.getTime());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A day already past leaves both preferences untouched and asks the user to
                    // close the working day first.
                    if(!esDiaVigente) {
                        dialogDiaEntrega.dismiss();
                        mostrarMensajeCerrarJornada(actividad);
                    } else {
                        try {

                            // The saved list position is reset to 0 so the client list does not
                            // reopen at a row from the previous day.
                            guardarPreferencia("POSICIONSELECTED", String.valueOf(0), actividad);
                            guardarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", item.getDiavisita(), actividad);

                            Intent clientes = new Intent(actividad, chess.vendo.view.cliente.activities.Cliente.class);
                            clientes.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            actividad.startActivity(clientes);
                            // This is started after the client list so it opens on top of it.
                            if (isLanzaProgresoDeRuta) {
                                actividad.startActivity(new Intent(actividad, ProgresoVentaInteligente.class));
                            }
                            dialogDiaEntrega.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }

            });

            dialogDiaEntrega.setContentView(convertView);
            dialogDiaEntrega.setCancelable(true);
            dialogDiaEntrega.setTitle("");


            // Any key event, down or up, dismisses the dialog. Returning false lets the event
            // continue to the default handling.
            dialogDiaEntrega.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    dialogDiaEntrega.dismiss();
                    return false;
                }
            });

            dialogDiaEntrega.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The dialog is shown even when the setup above threw. The isShowing check avoids a second
        // show when the method is called again.
        if(dialogDiaEntrega != null) {
            if(!dialogDiaEntrega.isShowing()) {
                dialogDiaEntrega.show();
            }
        }
    }

    /**
     * "Continuar" only closes the message, while "Cerrar Jornada" closes it and opens
     * ProgresoDeRuta.
     */
    private static void mostrarMensajeCerrarJornada(final Activity actividad) {
        HelpDialog helpDialog = new HelpDialog(actividad);
        helpDialog.setJsonAnim(null);
        helpDialog.setTitle("Atención!");
        helpDialog.setContentText("Para seleccionar otro día de visita, debe previamente cerrar Jornada.");
        helpDialog.setCancelable(true);
        helpDialog.setNegativeListener("Continuar", new HelpDialog.OnNegativeListener() {
            @Override
            public void onClick(HelpDialog dialog) {
                dialog.cancel();
            }
        });
        helpDialog.setPositiveListener("Cerrar Jornada", new HelpDialog.OnPositiveListener() {
            @Override
            public void onClick(HelpDialog dialog) {
                dialog.cancel();
                Intent intent = new Intent(actividad, ProgresoDeRuta.class );
                actividad.startActivity(intent);

            }
        }).show();

    }

    /**
     * This reads the static cabeceraSel, clienteSel and manager, so they must be set before any
     * call. The result is the net price minus discount, plus IVA, the perceptions, internal and
     * other taxes, and IIBB.
     */
    public static double calcularTotalesStock(Articulo articulo, Double precioProductoIngresado) {
        CalculosTotales calculosArticulo = new CalculosTotales(articulo, precioProductoIngresado, articulo.getLineaPedido(cabeceraSel.getId(), articulo.getBonificacion(), articulo.getStkres(), articulo.getTipoDeCambio(), articulo.getStkcan(), precioProductoIngresado, articulo.getIdLin(), articulo.getPeso()), manager, String.valueOf(articulo.getStkcan()), String.valueOf(articulo.getStkres()), String.valueOf(0), clienteSel, cabeceraSel);

        double monetoTotalCalculado = 0.0;

        double precioNeto = precioProductoIngresado.doubleValue();

        double bonificacion = calculosArticulo.calcularBonificacionTotal();

        double precioNetoBonificacion = precioNeto - bonificacion;
        // Only the net price after discount and the IVA go through redondear2Decimales; the other
        // amounts are added as returned.
        double precioNetoBonificacionRedondeo = redondear2Decimales(precioNetoBonificacion);

        double monetoTotal5329 = calculosArticulo.calcularPer5329();
        double monetoTotal212 = calculosArticulo.calcularPerc212Total();
        double monetoTotal3337 = calculosArticulo.calcularPerc3337Total();
        double monetoTotalImpInterno = calculosArticulo.calcularImpIntTotal();

        double monetoIvaInsc = calculosArticulo.calcularIVAInscTotal();
        double monetoIvaInscRedondeo = redondear2Decimales(monetoIvaInsc);

        double monetoTotalOtrosImp = calculosArticulo.calcularOtrosImpuestosTotal();

        double monetoTotalIIBBTotal = calculosArticulo.calcularIIBBTotal();
        // IIBB is divided by getVal only for pesable articles with a positive val, otherwise by 1.
        // For example, an IIBB total of 30 with val 3 adds 10.
        double IIBBTotal = monetoTotalIIBBTotal / ((articulo.getVal() > 0 && articulo.isPesable()) ? articulo.getVal() : 1);

        monetoTotalCalculado = precioNetoBonificacionRedondeo +
                monetoIvaInscRedondeo +
                monetoTotalImpInterno +
                monetoTotal212 +
                monetoTotal3337 +
                monetoTotal5329 +
                monetoTotalOtrosImp +
                IIBBTotal;

        return monetoTotalCalculado;
    }

    /**
     * A columnaUno of 1 centres palabra in posCentro characters. A value outside 0 to 2 returns an
     * empty string.
     */
    public static String formateadorZebra(int columnaUno, String palabra, int posCentro){
        String retorno = "";
        switch (columnaUno){
            case 0:
                retorno = String.format("%-"+columnaUno+"s", palabra);
                break;
            case 1: {
                retorno = centerString(posCentro, palabra);
                break;
            }
            case 2:{
                retorno = String.format("%+"+columnaUno+"s", palabra);
                break;
            }
        }

        return retorno;
    }

    /**
     * Pads left by half the free space, then right up to maxchars, so an odd remainder goes to the
     * right. For example, maxchars 10 and "abc" gives 3 spaces, abc, then 4 spaces. Text longer
     * than maxchars comes back unchanged, not truncated.
     */
    public static String centerString(int maxchars, String text) {
        int diff=maxchars-text.length();
        String buff=String.format("%"+(text.length()+diff/2)+"s",text);
        return String.format("%-"+maxchars+"s",buff);
    }

    //Mejorar esto
    public static String formateadorZebraColumnas(String label, String tipoMoneda, String monto){
        // The columns are 20 blanks, a left-aligned label of 13, a left-aligned currency of 3 and
        // a right-aligned amount of 12, which is 48 characters when nothing overflows. Longer
        // values push the following columns right.
        return String.format("%1$-20s%2$-13s%3$-3s%4$12s", " ",label,tipoMoneda.trim()  ,monto);
    }
    //Mejorar esto
    public static String formateadorZebraColumnasComodato(String label, String tipoMoneda, String monto){
        // The widths are 2, 8, 3 and 8, 21 characters in all. The currency is not trimmed here,
        // unlike the other two layouts.
        return String.format("%1$-2s%2$-8s%3$-3s%4$8s", "",label, tipoMoneda,monto);
    }

    public static String formateadorPrintUSBColumnas(String label, String tipoMoneda, String monto){
        // The widths are 4, 12, 3 and 12, 31 characters in all.
        return String.format("%1$-4s%2$-12s%3$-3s%4$12s", " ",label,tipoMoneda.trim()  ,monto);
    }

    /**
     * Returns null when decoding throws. BitmapFactory also returns null for bytes that are not an
     * image.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, 0);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    //Copia superficial por reflexión de los campos declarados
    public static Object cloneObject(Object obj) {
        try {
            Object clone = obj.getClass().newInstance();
            for (Field field : obj.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                field.set(clone, field.get(obj));
            }
            return clone;
        } catch (Exception e) {
            return null;
        }
    }



    /**
     * Reads changelog.json from the assets and lists only the entries marked relevante. The
     * supervisor preference switches the header and row colours. If the asset is missing, the
     * JSONObject constructor throws, the catch below prints it, and the dialog still opens with an
     * empty list.
     */
    public static void abrirDialogChangelog(final Context context, final Activity actividad){
        SpotsDialog spotsDialog = new SpotsDialog(ctx, R.style.Custom);
        spotsDialog.getWindow().setBackgroundDrawableResource(R.color.colorAccent);
        AlertDialog.Builder dialogoimagex = new AlertDialog.Builder(actividad);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View convertView = inflater.inflate(R.layout.alert_changelog, null);

        supervisor = Util.cargarPreferenciaBool("SUPERVISOR", false, context);
        if(supervisor) {
            ((LinearLayout) convertView.findViewById(R.id.ln_toolbar_changelog)).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_rounded_primary_top_supervisor));
        }

        LinearLayout ln_cancelar = ((LinearLayout) convertView.findViewById(R.id.ln_cancelar));

        RecyclerView rv = ((RecyclerView) convertView.findViewById(R.id.rv_changelog));

        dialogoimagex.setView(convertView);
        List<Changelog> lista = new ArrayList<Changelog>();

        Gson gson = new Gson();

        try {

            JSONArray changelog = new JSONObject(loadJSONFromAsset("changelog.json", actividad)).getJSONArray("changelog");

            try{
                JSONObject jsonObject = null;

                Gson gsonTest = new Gson();
                String version_codigo = "";
                for(int i = 0;i<changelog.length();i++){
                    jsonObject = changelog.getJSONObject(i);

                    Changelog chlog = gsonTest.fromJson(jsonObject.toString(), Changelog.class);
                    // "n" and "m" map to their labels, and any other non-null code becomes a
                    // correction. A null tipo is left as is.
                    if(chlog.tipo != null){
                        if(chlog.tipo.equals("n")){
                            chlog.tipo = "Nueva funcionalidad";
                        }else if(chlog.tipo.equals("m")){
                            chlog.tipo = "Mejora";
                        }else{
                            chlog.tipo = "Corrección";
                        }
                    }

                    // The previous version code is tracked over every entry, before the relevante
                    // filter. Entries must therefore be grouped by version in the file, and a
                    // version whose first entry is not relevant shows no header. A null
                    // version_codigo throws, the inner catch ends the loop, and only the entries
                    // collected so far are shown.
                    if(!chlog.version_codigo.equals(version_codigo)){
                        chlog.esSeparadorVersion=true;
                        version_codigo = chlog.version_codigo;
                    }else{
                        chlog.esSeparadorVersion=false;
                    }

                    if(chlog.relevante)
                        lista.add(chlog);
                }



                Log.d("Changelog-->",lista.toString());
            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(actividad);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);



        final AlertDialog ad = dialogoimagex.create();

        class RVAdapterChangelog extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            RVAdapterChangelog.CargaViewHolder pvh;
            List<Changelog> lista;
            AlertDialog _alertDialog;

            RVAdapterChangelog(List<Changelog> listaInterna, AlertDialog alertDialog){

                this.lista = listaInterna;
                this._alertDialog = alertDialog;
            }


            /**
             * Returning the position makes every row its own view type, so rows are never recycled
             * into another position. Because of this, the visibility and text set in
             * onBindViewHolder never carry over from another entry.
             */
            @Override
            public int getItemViewType(int position) {
                return position;
            }



            @Override
            public RVAdapterChangelog.CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout_itemchangelog, viewGroup, false);
                pvh = new CargaViewHolder(v);
                return pvh;
            }


            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder cargaViewHolder, final int position) {

                try {

                    pvh = (RVAdapterChangelog.CargaViewHolder) cargaViewHolder;

                    supervisor = Util.cargarPreferenciaBool("SUPERVISOR", false, context);

                    if(supervisor){
                        pvh.card_tv_version.setTextColor(context.getResources().getColor(R.color.colorPrimarySuperviso));
                        pvh.card_tv_item_tipo.setTextColor(context.getResources().getColor(R.color.colorPrimarySuperviso));
                        pvh.card_tv_item_fecha.setTextColor(context.getResources().getColor(R.color.colorPrimarySuperviso));
                    }

                    //Es separador?


                    if(lista.get(position).esSeparadorVersion){
                        pvh.card_ln_main_item.setVisibility(View.VISIBLE);
                        pvh.card_ln_version.setVisibility(View.VISIBLE);
                    }else{
                        pvh.card_ln_main_item.setVisibility(View.VISIBLE);
                        pvh.card_ln_version.setVisibility(View.GONE);


                    }

                    // The title stays hidden unless it is non-null and non-empty.
                    pvh.card_tv_item_titulo.setVisibility(View.GONE);
                    //Hay titulo?
                    if(lista.get(position).titulo != null){
                        if(!lista.get(position).titulo.isEmpty()){
                            pvh.card_tv_item_titulo.setVisibility(View.VISIBLE);
                            pvh.card_tv_item_titulo.setText(lista.get(position).titulo);
                        }
                    }

                    pvh.card_tv_item_titulo.setText(lista.get(position).titulo);
                    pvh.card_tv_item_descripcion.setText(lista.get(position).descripcion);



                    //Texto del link, si hay
                    if(lista.get(position).link != null){
                        if(!lista.get(position).link.equals("")){
                            pvh.card_tv_item_link.setText("Más información");
                        }
                    }
                    final int finalPosition = position;
                    pvh.card_tv_item_link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(lista.get(finalPosition).link != null){
                                if(!lista.get(finalPosition).link.equals("")){
                                    String _link = lista.get(finalPosition).link;
                                    Intent openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(_link));
                                    actividad.startActivity(openBrowser);
                                }
                            }
                        }
                    });

                    pvh.card_tv_item_tipo.setText(lista.get(position).tipo);
                    //Fecha
                    String fecha_de_version = lista.get(position).fecha;
                    Date date_inicial;
                    try {
                        SimpleDateFormat formateo_in = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat formateo_out = new SimpleDateFormat("dd MMMM");
                        String fechaEntregaFormateada = "";
                        // An empty date leaves the field blank. A null date throws, and the outer
                        // catch skips the rest of this bind, including the version name. The
                        // output uses the default locale, for example day number and full month
                        // name.
                        if(!fecha_de_version.equals("")){
                            date_inicial = formateo_in.parse(fecha_de_version);
                            fechaEntregaFormateada = formateo_out.format(date_inicial);
                        }
                        pvh.card_tv_item_fecha.setText(fechaEntregaFormateada);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    pvh.card_tv_version.setText(lista.get(position).version_name);


                }catch (Exception e){
                    e.printStackTrace();
                }

            }



            @Override
            public int getItemCount() {
                try {
                    return lista.size();
                } catch (Exception e) {
                    return 0;
                }
            }
            @Override
            public long getItemId(int position) { return position; }


            class CargaViewHolder extends RecyclerView.ViewHolder {
                LinearLayout card_ln_main;
                LinearLayout card_ln_version;
                LinearLayout card_ln_main_item;
                TextView card_tv_version;
                TextView card_tv_item_tipo;
                TextView card_tv_item_fecha;
                TextView card_tv_item_titulo;
                TextView card_tv_item_descripcion;
                TextView card_tv_item_link;

                CargaViewHolder(View itemView) {
                    super(itemView);
                    card_ln_main = (LinearLayout) itemView.findViewById(R.id.card_ln_main);
                    card_ln_version = (LinearLayout) itemView.findViewById(R.id.card_ln_version);
                    card_ln_main_item = (LinearLayout) itemView.findViewById(R.id.card_ln_main_item);
                    card_tv_version = (TextView) itemView.findViewById(R.id.card_tv_version);
                    card_tv_item_tipo = (TextView) itemView.findViewById(R.id.card_tv_item_tipo);
                    card_tv_item_fecha = (TextView) itemView.findViewById(R.id.card_tv_item_fecha);
                    card_tv_item_titulo = (TextView) itemView.findViewById(R.id.card_tv_item_titulo);
                    card_tv_item_descripcion = (TextView) itemView.findViewById(R.id.card_tv_item_descripcion);
                    card_tv_item_link = (TextView) itemView.findViewById(R.id.card_tv_item_link);
                }
            }
        }


        RVAdapterChangelog adapter = new RVAdapterChangelog( lista, ad);

        // The adapter is cleared before the new one is attached, so the RecyclerView drops any
        // previous adapter first.
        rv.setAdapter(null);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        rv.invalidate();
        rv.setHasFixedSize(true);

        ad.show();

        ln_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });


    }

    /**
     * The buffer is sized from available() and filled by a single read call, then decoded as
     * UTF-8. Returns null on IOException.
     */
    public static String loadJSONFromAsset(String nameJSON, Activity actividad) {
        String json = null;
        try {
            InputStream is = actividad.getAssets().open(nameJSON);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Returns true once per change of installed versionCode and stores the new code, so the next
     * call returns false. For example, stored 41 and installed 42 returns true and stores 42. On
     * first run the stored default is 0, so any nonzero code shows the changelog. A versionCode of
     * 0 never shows it.
     */
    public static boolean isMuestraChangelog(Context context){
        PackageInfo packageInfo;
        try {
            int versionCode = 0;
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            int versionApp = Integer.parseInt(Util.cargarPreferencia("KEY_VERSIONCODE", String.valueOf(0), context));

            if(versionCode != 0) {
                if (versionCode != versionApp) {
                    guardarPreferencia("KEY_VERSIONCODE", String.valueOf(versionCode), context);
                    return true;
                } else {
                    return false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both quantities are converted to units with upb, and the absolute difference is converted
     * back. A minus B and B minus A give the same result, so the sign is lost. On an exception the
     * result is a two-element array of zeros.
     */
    public static int[] restarBultosYUnidades(int bultoA, int unidadesA, int bultoB, int unidadesB, int upb){
        int meta[] = new int[2];
        try{
            int totalA = Util.convertirAUnidades(bultoA, unidadesA, upb);
            int totalB = Util.convertirAUnidades(bultoB, unidadesB, upb);

            int diferencia = (totalA - totalB);
            if(diferencia >= 0){
                meta = Util.convertirUnidadesABulto(diferencia, upb);
            }else{
                meta = Util.convertirUnidadesABulto(diferencia * -1, upb);
            }
        }catch (Exception e){
            try {
                e.printStackTrace();
            }catch (Exception x){
                return null;
            }
        }
        return meta;
    }

    /**
     * Units below 10 get a leading zero: 3 and 5 give "3.05", and 3 and 12 give "3.12". Only 0 to
     * 99 units keep two digits.
     */
    public static String formatearBultosYUnidades(int bultos, int unidades){
        return "" + bultos + (unidades < 10 ? ".0" : ".") + unidades;
    }

    /**
     * Works out which promotion applies to an article or order line for this client. The result
     * starts as type "0", not applied, with zero discount, and keeps that when nothing matches.
     */
    private static ResultadoAplicaPromo aplicoPromoUpdate(Articulo articulo, Cabecera pedido, LineaPedido lineaPedido, String codcliente, Cliente cliente, DatabaseManager db) {
        Empresa empresa = db.obtenerEmpresa();
        // An existing order line takes precedence over the article's own price and quantities.
        double precioProducto = lineaPedido != null ? lineaPedido.getPrecioProducto() : articulo.getPrecioProducto();
        // With no order header there is no line to build, so linped stays null.
        LineaPedido linped = lineaPedido != null ? lineaPedido : (pedido == null ? null :
                articulo.getLineaPedido(pedido.getId(),
                        articulo.getBonificacion(),
                        articulo.getResto(),
                        articulo.getTipoDeCambio(),
                        articulo.getCantidad(),
                        articulo.getPrecioProducto(),
                        articulo.getIdLin(),
                        articulo.getPeso()));
        // With no line, and an article with neither quantity nor rest, one unit is assumed so the
        // totals still compute.
        String cantidad = lineaPedido != null ? String.valueOf(lineaPedido.getCantidad()) :
                ((articulo == null || articulo.getCantidad() <= 0) && articulo.getResto() <= 0 ? "1" : String.valueOf(articulo.getCantidad()));
        String resto = lineaPedido != null ? String.valueOf(lineaPedido.getResto()) : (articulo == null
                ? "0" : String.valueOf(articulo.getResto()));
        String bonificacion = lineaPedido != null ? String.valueOf(lineaPedido.getBonificacion()) : (articulo == null
                ? "0" : String.valueOf(articulo.getBonificacion()));

        CalculosTotales totales = new CalculosTotales(articulo, precioProducto, linped, db, cantidad, resto, bonificacion, cliente, pedido);
        List<DetallePromo> detallePromoXArticuloPorArt = db.obtenerDetallePromoXArticuloPorArt(articulo.getCod());
        double importeDescuento = 0;
        boolean clientePromo = false;
        // el cliente debe tener asignada al menos una de las promos del articulo
        for (DetallePromo detalleActual : detallePromoXArticuloPorArt) {
            if (db.obtenerPromosXClienteYCodPromo(codcliente, detalleActual.getCodpromo()) != null) {
                clientePromo = true;
                break;
            }
        }
        int articuloId = 0;
        if (articulo != null) {
            articuloId = articulo.getCod() != 0 ? articulo.getCod() : 0;
        }
        ResultadoAplicaPromo resultadoAplicaPromo = new ResultadoAplicaPromo();
        resultadoAplicaPromo.tipopromo = "0";
        resultadoAplicaPromo.aplicapromo = false;
        resultadoAplicaPromo.importeDescuento = 0;
        // Companies whose Mmv is "VD" or "FR" never get promotions. Returning here also skips the
        // automatica check below.
        if (empresa != null && empresa.getMmv() != null) {
            if (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR")) {
                return resultadoAplicaPromo;
            }
        }
        List<DetallePromo> detallepromos = db.obtenerDetallePromoXArticuloPorArt(articuloId);
        if (clientePromo && detallepromos != null && detallepromos.size() > 0) {
            try {
                for (DetallePromo detalle : detallepromos) {
                    // The client may hold only some of the article's promos, so each one is
                    // checked again here.
                    if (db.obtenerPromosXClienteYCodPromo(codcliente, detalle.getCodpromo()) == null) {
                        Log.d(TAG, "ResultadoAplicaPromo->promo " + detalle.getCodpromo() + " no existe para este cliente");
                        continue;
                    }
                    PromocionesDao promo = db.obtenerPromocionesPorCodPromo(detalle.getCodpromo());
                    if (promo == null) {
                        Log.d(TAG, "ResultadoAplicaPromo->promo " + detalle.getCodpromo() + " no existe en tabla ttPromo");
                        continue;
                    }
                    float totalUnidades;
                    try {
                        // Units always come from the article fields, even when an order line was
                        // passed in.
                        totalUnidades = calcularUnidadesTotal(articulo.getCantidad(), articulo.getResto(), articulo.getRes());
                        List<DetallePromo> detallepromo = db.obtenerDetallePromoXCodproYArticuloDistinct(articulo.getCod(), promo.getCodpromo());
                        Log.d(TAG, " promo ->" + promo.toString());
                        resultadoAplicaPromo.automatica = promo.isAutomatica();
                        for (DetallePromo detalleActual : detallepromo) {
                            double importeConBonificacion = 0;
                            if ("5".equals(promo.getTipo())) {
                                if ("5".equals(promo.getTipo())) {
                                    // A type "5" promo only takes over the result if no type "1",
                                    // "2" or "3" was recorded by an earlier row. It never computes
                                    // a discount or gift.
                                    if (!"1".equals(resultadoAplicaPromo.tipopromo)
                                            && !"2".equals(resultadoAplicaPromo.tipopromo)
                                            && !"3".equals(resultadoAplicaPromo.tipopromo)) {
                                        resultadoAplicaPromo.tipopromo = promo.getTipo();
                                        resultadoAplicaPromo.aplicapromo = true;
                                        resultadoAplicaPromo.importeDescuento = 0;
                                        resultadoAplicaPromo.idartregala = 0;
                                        resultadoAplicaPromo.cantregala = 0;
                                    }
                                }
                                continue;
                            } else {
                                // Any other type overwrites tipopromo before the quantity check,
                                // even if that check later fails.
                                resultadoAplicaPromo.tipopromo = promo.getTipo();
                            }
                            if (totalUnidades > 0) {
                                // This gives -1 when the required quantity is below the unit
                                // total, 0 when equal and 1 when above. Rows apply only at -1 or
                                // 0. For example, cantreq 10 with 12 units gives -1.
                                int proporcion = detalleActual.getCantreq() < totalUnidades ? -1 : (detalleActual.getCantreq() == totalUnidades ? 0 : 1);
                                // A percentage bonus is checked before a gift quantity, so a row
                                // with both fills in the percentage only.
                                if (proporcion <= 0 && detalleActual.getBonif() > 0 && "1".equals(promo.getTipo())) {
                                    // bonif is a percentage. For example, bonif 15 on a total of
                                    // 200.00 gives a discount of 30.00.
                                    importeConBonificacion = detalleActual.getBonif() / 100d;
                                    importeDescuento = redondear2Decimales(totales.calcularPrecioTotal(lineaPedido) * importeConBonificacion);
                                    resultadoAplicaPromo.tipopromo = promo.getTipo();
                                    resultadoAplicaPromo.importeDescuento = importeDescuento;
                                    resultadoAplicaPromo.aplicapromo = true;
                                    resultadoAplicaPromo.bonif = detalleActual.getBonif();
                                } else if (proporcion <= 0 && detalleActual.getBonif() > 0) {
                                    importeConBonificacion = detalleActual.getBonif() / 100d;
                                    importeDescuento = redondear2Decimales(totales.calcularPrecioTotal(lineaPedido) * importeConBonificacion);
                                    resultadoAplicaPromo.tipopromo = promo.getTipo();
                                    resultadoAplicaPromo.importeDescuento = importeDescuento;
                                    resultadoAplicaPromo.aplicapromo = true;
                                    resultadoAplicaPromo.bonif = detalleActual.getBonif();
                                } else if (proporcion <= 0 && detalleActual.getCantrega() > 0) {
                                    // REGALA POR VALORIZADA
                                    List<DetallePromo> promos = db.obtenerDetallePromoXCodproYArticuloDistinct(articulo.getCod(), promo.getCodpromo());
                                    for (DetallePromo pro : promos) {
                                        if (proporcion <= 0 && pro.getCantrega() > 0) {
                                            Articulo articuloBE = db.obtenerArticuloxId(pro.getArtreq()); // art requerido
                                            Articulo articuloREGALA = db.obtenerArticuloxId(pro.getArtbon()); // art a regalar
                                            if (articuloBE != null && articuloREGALA != null) {
                                                try {
                                                    resultadoAplicaPromo.tipopromo = promo.getTipo();
                                                    resultadoAplicaPromo.aplicapromo = true;
                                                    resultadoAplicaPromo.idartregala = articuloREGALA.getCod();
                                                    int cada = detalleActual.getCada();
                                                    if (cada > 0) {
                                                        // Gifts scale with how many times the units cover
                                                        // cantreq * cada. For example, cantreq 6 and cada 2
                                                        // give 12. With 30 units, division is 2.5, and with
                                                        // cantrega 1 the cast truncates 2.5 to 2 gifts.
                                                        int valorizada = detalleActual.getCantreq() * cada;
                                                        double division;
                                                        division = totalUnidades / valorizada;
                                                        if (division >= 1) {
                                                            resultadoAplicaPromo.cantregala = pro.getCantrega();
                                                            resultadoAplicaPromo.regaloaplicado = (int) (division * pro.getCantrega());
                                                        } else {
                                                            resultadoAplicaPromo.cantregala = pro.getCantrega();
                                                            resultadoAplicaPromo.regaloaplicado = 0;
                                                        }
                                                    } else if (cada == 0) {
                                                        resultadoAplicaPromo.cantregala = pro.getCantrega();
                                                        resultadoAplicaPromo.regaloaplicado = (int) pro.getCantrega();
                                                    }
                                                    resultadoAplicaPromo.bonif = detalleActual.getBonif();
                                                    // Only the first row whose required and gift
                                                    // articles both exist is used.
                                                    break;
                                                } catch (Exception err) {
                                                    err.printStackTrace();
                                                    Log.d(TAG, "aplicoPromoUpdate - err!   " + err.getMessage());
                                                    break;
                                                }
                                            } else {
                                                Log.d(TAG, "aplicoPromoUpdate - ARTICULO NO EXISTE!  - #" + pro.getArtreq());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception err) {
                        resultadoAplicaPromo.tipopromo = "0";
                        resultadoAplicaPromo.aplicapromo = false;
                        resultadoAplicaPromo.importeDescuento = 0;
                        break;
                    }
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        // automatica is overwritten for each promo examined, so the last promo read decides this.
        // If no promo got that far, the value set when the result was created stays.
        if (!resultadoAplicaPromo.automatica) {
            resultadoAplicaPromo.aplicapromo = false;
        }
        return resultadoAplicaPromo;
    }

    /**
     * Builds and shows the order detail dialog. Each row shows code, quantity, bonus and subtotal,
     * either stored and simulated or recalculated per isMostrarTotalCalculado, plus an optional
     * gift row.
     */
    public static void abrirDialogDetallePedido(List<LineaPedido> listaLineaPedido, Context context, Activity actividad, final Cliente clienteSel, final Cabecera cabeceraSel, boolean isMostrarTotalCalculado, RespuestaEnvio respuestaEnvio, View view, double totalPedido, double totalPedidoCalculadoSinSimular, String descuentoTotalPedido) {

        // manager must be assigned before this call. The total texts read empresa without a null
        // check.
        Empresa empresa = manager.obtenerEmpresa();
        final Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Semibold.ttf");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(actividad);
        View v= LayoutInflater.from(context).inflate(R.layout.alert_detallepedido, null);
        LinearLayout ln_cancelar=v.findViewById(R.id.ln_cancelar);
        RecyclerView rv_changelog=v.findViewById(R.id.rv_changelog);
        TextView tv_total=v.findViewById(R.id.tv_total);
        LinearLayout ln_total_msj=v.findViewById(R.id.ln_totales_msj);
        TextView tv_total_msj=v.findViewById(R.id.tv_totales_msj);
        TextView tv_mensajeErrorCabecera=v.findViewById(R.id.tv_mensajeErrorCabecera);
        Button btn_enviarpedido=v.findViewById(R.id.btn_enviarpedido);
        LinearLayout ln_waring=v.findViewById(R.id.ln_waring);
        RelativeLayout ln_total_y_envio=v.findViewById(R.id.ln_total_y_envio);
        LinearLayout ln_descuento_total=v.findViewById(R.id.ln_descuento_total);
        TextView tv_descuento_total=v.findViewById(R.id.tv_descuento_total);

        // Without a send response the send button is hidden.
        if (respuestaEnvio == null) {
            btn_enviarpedido.setVisibility(View.GONE);
        }else{
            // A warning shows only when there is a message and the status is not 2.
            if(respuestaEnvio.getMensaje()!=null && respuestaEnvio.getStatus()!=2){
                ln_waring.setVisibility(View.VISIBLE);
                tv_mensajeErrorCabecera.setText(respuestaEnvio.getMensaje());
            }
        }
        // descuentoTotalPedido must be a numeric string. A null or non-numeric value throws here
        // and the dialog is never shown.
        Double descuentototal=Double.parseDouble(descuentoTotalPedido);
        if(descuentototal>0) {
            // The plain double text is shown unformatted, so 1500.5 reads "$ 1500.5" and 10000000
            // reads "$ 1.0E7".
            tv_descuento_total.setText("$ " + descuentototal);
            ln_descuento_total.setVisibility(View.VISIBLE);
        }else{
            ln_descuento_total.setVisibility(View.GONE);
        }

        // When not in calculated mode, the header's stored total is shown along with the
        // total/send block. In calculated mode, the totalPedido argument is shown and the block
        // keeps its layout visibility.
        if(!isMostrarTotalCalculado) {
            ln_total_y_envio.setVisibility(View.VISIBLE);
            String preciolistaFinalFormateado = Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(cabeceraSel.getTotal())), 2);
            preciolistaFinalFormateado = Util.formatoNumeroSegunParametroCantDecimalesMoneda(preciolistaFinalFormateado, manager);

            GradientDrawable drawable = new GradientDrawable();

            // Round all four corners
            drawable.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
            tv_total.setTypeface(tf);
            drawable.setColor(context.getResources().getColor(R.color.colorPrimary));
            drawable.setStroke(4, context.getResources().getColor(R.color.colorPrimaryDark));
            tv_total.setTextColor(context.getResources().getColor(R.color.white));
            tv_total.setBackground(drawable);
            tv_total.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + preciolistaFinalFormateado);
        }else{
            String preciolistaFinalFormateado = Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(totalPedido)), 2);
            preciolistaFinalFormateado = Util.formatoNumeroSegunParametroCantDecimalesMoneda(preciolistaFinalFormateado, manager);

            GradientDrawable drawable = new GradientDrawable();

            // Round all four corners
            drawable.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
            tv_total.setTypeface(tf);
            drawable.setColor(context.getResources().getColor(R.color.colorPrimary));
            drawable.setStroke(4, context.getResources().getColor(R.color.colorPrimaryDark));
            tv_total.setTextColor(context.getResources().getColor(R.color.white));
            tv_total.setBackground(drawable);
            tv_total.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + preciolistaFinalFormateado);
        }

        alertDialog.setView(v);

        LinearLayoutManager llm = new LinearLayoutManager(actividad);
        llm.setOrientation(RecyclerView.VERTICAL);
        rv_changelog.setLayoutManager(llm);
        rv_changelog.setHasFixedSize(true);
        final AlertDialog ad = alertDialog.create();

        // The local adapter captures the method's arguments, manager and empresa, so all rows see
        // the same mode and header.
        class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            class CargaViewHolder extends RecyclerView.ViewHolder {

                LinearLayout ln_header;
                LinearLayout card_ln_main;
                LinearLayout ln_item;
                LinearLayout ln_detalle;
                TextView tv_total;
                LinearLayout ln_item_regalo;
                TextView tv_detalle;

                TextView tv_detalle_codigodesc;
                TextView tv_detalle_cantidad;
                TextView tv_detalle_bonif;
                TextView tv_detalle_subtot;

                TextView tv_detalle_codigodesc_regalo;
                TextView tv_detalle_cantidad_regalo;
                TextView tv_detalle_bonif_regalo;
                TextView tv_detalle_subtot_regalo;

                CargaViewHolder(View itemView) {
                    super(itemView);

                    ln_header = (LinearLayout) itemView.findViewById(R.id.ln_header);
                    card_ln_main = (LinearLayout) itemView.findViewById(R.id.card_ln_main);
                    ln_item = (LinearLayout) itemView.findViewById(R.id.ln_item);
                    ln_detalle = (LinearLayout) itemView.findViewById(R.id.ln_detalle);
                    ln_item_regalo = (LinearLayout) itemView.findViewById(R.id.ln_item_regalo);
                    tv_detalle = (TextView) itemView.findViewById(R.id.tv_detalle);

                    tv_detalle_codigodesc = (TextView) itemView.findViewById(R.id.tv_detalle_codigodesc);
                    tv_detalle_cantidad = (TextView) itemView.findViewById(R.id.tv_detalle_cantidad);
                    tv_detalle_bonif = (TextView) itemView.findViewById(R.id.tv_detalle_bonif);
                    tv_detalle_subtot = (TextView) itemView.findViewById(R.id.tv_detalle_subtot);

                    tv_detalle_codigodesc_regalo = (TextView) itemView.findViewById(R.id.tv_detalle_codigodesc_regalo);
                    tv_detalle_cantidad_regalo = (TextView) itemView.findViewById(R.id.tv_detalle_cantidad_regalo);
                    tv_detalle_bonif_regalo = (TextView) itemView.findViewById(R.id.tv_detalle_bonif_regalo);
                    tv_detalle_subtot_regalo = (TextView) itemView.findViewById(R.id.tv_detalle_subtot_regalo);
                }
            }

            List<LineaPedido> lista;
            CargaViewHolder pvh;

            AlertDialog _alertDialog;
            RVAdapter(List<LineaPedido> lista, AlertDialog alertDialog) {
                this.lista = lista;
                _alertDialog = alertDialog;

            }

            int colorAplicado=actividad.getResources().getColor(R.color.darkergray);
            int colorResaltado=actividad.getResources().getColor(R.color.colorPrimary);
            int colorNormal=actividad.getResources().getColor(R.color.darkergray);
            int colorWarning=actividad.getResources().getColor(R.color.bordo);

            @Override
            public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout_item_detalle_pedido, viewGroup, false);
                pvh = new CargaViewHolder(v);
                return pvh;
            }



            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder cargaViewHolder, final int i) {
                // Header rows show only the header block and return, so none of the fields below
                // are filled for them. A failure reading the row also leaves it unbound.
                try{
                    pvh = (CargaViewHolder) cargaViewHolder;
                    if(lista.get(i).isIsheader()){
                        pvh.ln_header.setVisibility(View.VISIBLE);
                        pvh.ln_detalle.setVisibility(View.GONE);
                        pvh.ln_item.setVisibility(View.GONE);
                        return;
                    }else{
                        pvh.ln_header.setVisibility(View.GONE);
                        pvh.ln_detalle.setVisibility(View.GONE);
                        pvh.ln_item.setVisibility(View.VISIBLE);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }

                try{
                    // The two values are joined with a dot, not added, so a quantity of 3 with a
                    // remainder of 12 shows as "3.12". The text is not a decimal amount.
                    String cantidad=lista.get(i).getCantidad()+"."+lista.get(i).getResto();
                    pvh.tv_detalle_cantidad.setText(cantidad);
                }catch (Exception e){
                    e.printStackTrace();
                }

                boolean cambioprecio=false;

                double bonificaciontotal=0;
                try{
                    // A message, a price change or both mark the row. A nonzero price change adds
                    // the sync warning to the text.
                    if((lista.get(i).getMsj()!=null && !lista.get(i).getMsj().isEmpty())){
                        cambioprecio=true;
                        pvh.ln_detalle.setVisibility(View.VISIBLE);
                        if(lista.get(i).getCambioPrecio()!=0) {
                            pvh.tv_detalle.setText("- " + lista.get(i).getMsj()+" - Se encuentran actualizaciones de precios, por favor, sincronice antes de enviar el pedido");
                            pvh.tv_detalle.setTextColor(context.getResources().getColor(R.color.bordo));
                        }else {
                            pvh.tv_detalle.setText("*" + lista.get(i).getMsj());
                            pvh.tv_detalle.setTextColor(context.getResources().getColor(R.color.bordo));
                        }
                    }else if(lista.get(i).getCambioPrecio()!=0){
                        cambioprecio=true;
                        pvh.ln_detalle.setVisibility(View.VISIBLE);

                        pvh.tv_detalle.setText("- Se encuentran actualizaciones de precios, por favor, sincronice antes de enviar el pedido");
                        pvh.tv_detalle.setTextColor(context.getResources().getColor(R.color.bordo));
                    }

                    SpannableStringBuilder builderMessajeDetalle= new SpannableStringBuilder();
                    final RelativeSizeSpan big = new RelativeSizeSpan(1.2f);
                    final RelativeSizeSpan small = new RelativeSizeSpan(1.0f);
                    // This is the length of the warning text set just above. Spans below use it as
                    // the split point, so it must be read before tv_detalle is overwritten. The
                    // first largoTextoAviso characters get warning color, bold and 1.2x size; the rest
                    // get colorPrimaryDark at 1.0x.
                    int largoTextoAviso= (pvh.tv_detalle.getText()!=null && pvh.tv_detalle.getText().toString().length()>0 ? pvh.tv_detalle.getText().toString().length() : 0);
                    if(!isMostrarTotalCalculado) {
                        // Simulated details are looked up by the header's client and this line's
                        // id.
                        List<DetalleLinea> listaPreliminar = manager.obtenerDetLineaSimuladaPorIdCliIdLin(cabeceraSel.getCli(), lista.get(i).getIdLin());
                        if (listaPreliminar != null) {
                            if (!listaPreliminar.isEmpty()) {
                                SimpleSpanBuilder ssb = new SimpleSpanBuilder();
                                ssb.append(pvh.tv_detalle.getText().toString());

                                boolean primero=true;
                                for (DetalleLinea detalleLinea : listaPreliminar) {

                                    // The first entry gets a line break only when warning text
                                    // precedes it. Every later entry always gets one.
                                    if(primero && !pvh.tv_detalle.getText().toString().equals("")) {
                                        ssb.append("\n");
                                        primero = false;
                                    } else if(primero && pvh.tv_detalle.getText().toString().equals(""))
                                        primero = false;
                                    else {
                                        ssb.append("\n");
                                    }


                                    // This sums the bonus of every simulated detail line,
                                    // including "N" lines and lines without a promo. Details with
                                    // 5 and 10 give 15, which later replaces the line's own bonus
                                    // in the bonus column.
                                    bonificaciontotal+=detalleLinea.getBonificacion();

                                    if(detalleLinea.getTipoLin()!=null &&  detalleLinea.getTipoLin().equals("B")){
                                        // When empresa is present, getMmv() must not be null.
                                        // Otherwise the exception is caught below and the
                                        // remaining simulated details for this row are not drawn.
                                        if(empresa!=null && (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))) {
                                            ssb.append("- Bonificación manual (" + detalleLinea.getCodPromo() + ")" + "    %" + detalleLinea.getBonificacion() + " (" + detalleLinea.getTipoLin() + ")\n");
                                        }else{
                                            ssb.append("- Bonificación pendiente de autorización" + "   %" + detalleLinea.getBonificacion() + " (" + detalleLinea.getTipoLin() + ")\n");
                                        }
                                    }else if(detalleLinea.getTipoLin()!=null &&  detalleLinea.getTipoLin().equals("N")){
                                        //no hacer nada
                                    }else if(detalleLinea.getTipoLin()!=null &&  detalleLinea.getTipoLin().equals("S")){
                                        ssb.append("- Bonificación sin cargo - Cod: " +detalleLinea.getCodPromo()  +" ("+detalleLinea.getBonificacion()+"%)");
                                    }else if(detalleLinea.getCodPromo()==0){
                                        //sin promo
                                    }else{
                                        // Label precedence is title first, then the shortened
                                        // description, then the promo code alone.
                                        PromocionesDao pro=manager.obtenerPromocionesPorCodPromo(detalleLinea.getCodPromo());
                                        if(pro!=null && pro.getTitulo()!=null && !pro.getTitulo().isEmpty()){
                                            ssb.append("- Promo - Cod: " +detalleLinea.getCodPromo()  +" ("+detalleLinea.getBonificacion()+"%)\n    "+pro.getTitulo());
                                        }else if(pro!=null && pro.getDescripcion()!=null){
                                            String descripcion=pro.getDescripcion();
                                            // Long promo descriptions are cut to 50 characters
                                            // plus "...", so a 60-character text becomes 53
                                            // characters.
                                            if(descripcion.length()>50){
                                                descripcion=descripcion.substring(0,50)+"...";
                                            }
                                            ssb.append("- Promo - Cod: " +detalleLinea.getCodPromo()  +" ("+detalleLinea.getBonificacion()+"%)\n    "+descripcion);
                                        }else{
                                            ssb.append("- Promo - Cod: " +detalleLinea.getCodPromo()  +" ("+detalleLinea.getBonificacion()+"%)");
                                        }
                                    }
                                }

                                SpannableString spannableString = new SpannableString(ssb.toString());
                                ForegroundColorSpan colorsub = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark));
                                if(largoTextoAviso>0){
                                    ForegroundColorSpan textoAnteriorColor = new ForegroundColorSpan(colorWarning);
                                    spannableString.setSpan(textoAnteriorColor,0,largoTextoAviso, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),0,largoTextoAviso, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(big,0,largoTextoAviso, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(colorsub,largoTextoAviso,ssb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(small,largoTextoAviso,ssb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builderMessajeDetalle.append(spannableString);
                                }else{
                                    spannableString.setSpan(colorsub,0,ssb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(small,0,ssb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builderMessajeDetalle.append(spannableString);
                                }
                                pvh.tv_detalle.setText(builderMessajeDetalle);
                                pvh.ln_detalle.setVisibility(View.VISIBLE);
                            }//fin if is empty
                        }//fin if no es null
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    SimpleSpanBuilder ssb=new SimpleSpanBuilder();
                    ssb.append("#"+lista.get(i).getCodigo()+" ", new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark)), new RelativeSizeSpan(1.0f));
                    ssb.append(lista.get(i).getDescripcion(), new ForegroundColorSpan(context.getResources().getColor(R.color.darkergray)), new RelativeSizeSpan(1.0f));
                    pvh.tv_detalle_codigodesc.setText(ssb.build());

                    // The article is looked up by the line's code for the per-line total
                    // calculation.
                    Articulo apreproceso=manager.obtenerArticuloxId(lista.get(i).getCodigo());
                    CalculosTotales calculosTotales= new CalculosTotales(apreproceso, lista.get(i).getPrecioProducto(), lista.get(i), manager,String.valueOf(lista.get(i).getCantidad()),String.valueOf(lista.get(i).getResto()),lista.get(i).getBonificacion(), clienteSel, cabeceraSel);
                    if(isMostrarTotalCalculado) {
                        calculosTotales.calcularPrecioTotal();

                        double BrutoTotal, IIBBTotal, Per212Total, Per3337Total, ImpInternoTotal, OtrosImptoTotal, IVATotal, InternoTotal;
                        // The line total is the price total minus the bonus, plus each tax. IIBB
                        // and other taxes use the per-unit methods, and InternoTotal is always 0.
                        // For example, 100 gross with 21 IVA and nothing else gives 121.
                        double totprev = calculosTotales.calcularPrecioTotal() - calculosTotales.calcularBonificacionTotal();
                        BrutoTotal = totprev;
                        Per212Total = calculosTotales.calcularPerc212Total();
                        Per3337Total = calculosTotales.calcularPerc3337Total();
                        ImpInternoTotal = calculosTotales.calcularImpIntTotal();
                        IVATotal = 0.0;
                        IVATotal = calculosTotales.calcularIVAInscTotal();
                        IIBBTotal = calculosTotales.calcularIIBBUnitario(lista.get(i));
                        OtrosImptoTotal = calculosTotales.calcularOtrosImpuestosUnitario(lista.get(i));
                        InternoTotal = 0.0;
                        double total = BrutoTotal + IVATotal + IIBBTotal + ImpInternoTotal + Per212Total + Per3337Total + InternoTotal + OtrosImptoTotal;

                        // Rounding to two decimals comes first, then zero padding, then formatting
                        // by the company's currency decimal setting.
                        String preciolistaFinalFormateado = Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(total)), 2);
                        preciolistaFinalFormateado = Util.formatoNumeroSegunParametroCantDecimalesMoneda(preciolistaFinalFormateado, manager);
                        pvh.tv_detalle_subtot.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + preciolistaFinalFormateado);
                    }else{
                        String preciolistaFinalFormateado = Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(lista.get(i).getImporte_final())), 2);
                        preciolistaFinalFormateado = Util.formatoNumeroSegunParametroCantDecimalesMoneda(preciolistaFinalFormateado, manager);
                        pvh.tv_detalle_subtot.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + preciolistaFinalFormateado);
                        // The subtotal turns bordo whenever the row carries a message or a price
                        // change.
                        pvh.tv_detalle_subtot.setTextColor((cambioprecio ? context.getResources().getColor(R.color.bordo): context.getResources().getColor(R.color.darkergray)));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    // When the code or subtotal part fails, the bonus and gift parts of this row
                    // are skipped.
                    return;
                }

                try{
                    // Reset first so that a null, zero or unparsable bonus shows "0".
                    pvh.tv_detalle_bonif.setText("0");
                    if(lista.get(i).getBonificacion()!=null){

                        double bonificacion=0;
                        // A summed simulated bonus above zero wins over the line's own value. The
                        // sum stays 0 in calculated mode, because the detail loop only runs
                        // otherwise.
                        if(bonificaciontotal>0){
                            bonificacion=bonificaciontotal;
                        }else{
                            // A bonus string that is not numeric throws here. The catch then
                            // leaves the "0" set above.
                            bonificacion=Double.parseDouble(lista.get(i).getBonificacion());
                        }

                        if(bonificacion>0) {
                            SimpleSpanBuilder ssb = new SimpleSpanBuilder();
                            // The bonus is shown rounded to one decimal.
                            ssb.append(String.valueOf(Util.redondear1Decimal(bonificacion)), new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark)), new RelativeSizeSpan(1.0f));

                            pvh.tv_detalle_bonif.setText(ssb.build());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    // Hidden first so the gift row stays hidden on every early return below.
                    pvh.ln_item_regalo.setVisibility(View.GONE);
                    if(!isMostrarTotalCalculado)
                        return;

                    if(lista.get(i)==null)
                        return;

                    if(lista.get(i).getCodigo()==0)
                        return;

                    Articulo articulosel=manager.obtenerArticuloxId(lista.get(i).getCodigo());
                    if(articulosel==null)
                        return;
                    // The looked-up article carries this line's quantity and remainder into the
                    // promo evaluation.
                    articulosel.setCantidad(lista.get(i).getCantidad());
                    articulosel.setResto(lista.get(i).getResto());

                    ResultadoAplicaPromo resultadoAplicaPromo=aplicoPromoUpdate(articulosel, cabeceraSel,lista.get(i),clienteSel.getCli(),clienteSel,manager);

                    if(resultadoAplicaPromo==null)
                        return;

                    if(resultadoAplicaPromo.tipopromo==null)
                        return;

                    // A gift row appears only in calculated mode, for a type "3" promo that is
                    // automatic and whose gift article exists.
                    if(!resultadoAplicaPromo.tipopromo.equals("3"))
                        return;

                    if(!resultadoAplicaPromo.automatica)
                        return;

                    Articulo articuloRegalo=manager.obtenerArticuloxId(resultadoAplicaPromo.idartregala);
                    if(articuloRegalo==null)
                        return;

                    pvh.ln_item_regalo.setVisibility(View.VISIBLE);
                    pvh.tv_detalle_cantidad_regalo.setText(String.valueOf(resultadoAplicaPromo.regaloaplicado));
                    pvh.tv_detalle_codigodesc_regalo.setText(articuloRegalo.getDes());

                    SimpleSpanBuilder ssb=new SimpleSpanBuilder();
                    ssb.append("#"+articuloRegalo.getCod()+" ", new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark)), new RelativeSizeSpan(1.0f));
                    ssb.append(articuloRegalo.getDes(), new ForegroundColorSpan(context.getResources().getColor(R.color.darkergray)), new RelativeSizeSpan(1.0f));
                    pvh.tv_detalle_codigodesc_regalo.setText(ssb.build());

                    // The gift shows a 100 bonus only when cantregala is positive. Its subtotal is
                    // always shown as zero.
                    if(resultadoAplicaPromo.cantregala>0) {
                        SimpleSpanBuilder ssbregalo=new SimpleSpanBuilder();
                        ssbregalo.append("100", new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark)), new RelativeSizeSpan(1.0f));
                        pvh.tv_detalle_bonif_regalo.setText(ssbregalo.build());
                    }

                    pvh.tv_detalle_subtot_regalo.setText((empresa.getMon()!=null? empresa.getMon() : "$ ")+ "0");
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public int getItemCount() {
                try{
                    // A null list gives an empty dialog through the catch.
                    return lista.size();
                }catch(Exception e){
                    return 0;
                }
            }


            @Override
            public long getItemId(int position) {
                return position;
            }



            @Override
            public int getItemViewType(int position) {
                // Returning the position makes every row its own view type, so a holder is never
                // reused for another position.
                return position;
            }
        }




        RVAdapter adapter = new RVAdapter(listaLineaPedido,ad);
        rv_changelog.setAdapter(null);
        rv_changelog.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        rv_changelog.invalidate();
        rv_changelog.setHasFixedSize(true);

        // The animation is set on the window attributes before show. A dialog without a window
        // keeps the default.
        if(ad.getWindow()!=null){
            ad.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }

        ad.show();


        ln_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        btn_enviarpedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and then the send action runs as the click handler of
                // the view passed in.
                ad.dismiss();
                view.callOnClick();

            }
        });
    }

    /**
     * Cuts the text into chunks of aCortar characters. The first cut is moved back to a space
     * within its last four characters, and all chunks are re-cut at that shorter width. With no
     * such space, a hyphen is added to the first chunk. For example, "ABCDEF GHIJKL" with 10 finds
     * the space 4 back and gives "ABCDEF", " GHIJK", "L". Text shorter than aCortar, or empty,
     * throws and yields null.
     */
    public static String[] parteTextoImpresion(String descripcion, int aCortar) {
        String[] cadenasDivididas = splitByNumber(descripcion, aCortar);
        int letrasBuscar = 4;
        int index = 0;
        boolean encontro = false;
        int pos1 = 1;

        try {
            // Checks the positions from aCortar-1 down to aCortar-4, so the space nearest the cut
            // wins.
            for (int i = pos1; i <= letrasBuscar; i++)
                if (Character.valueOf(cadenasDivididas[0].charAt(aCortar - i)).toString().equals(" ")) {
                    encontro = true;
                    index = i;
                    break;
                }

            if (encontro && index > 0) {
                cadenasDivididas = splitByNumber(descripcion, aCortar - index);
            } else {
                cadenasDivididas[0] = cadenasDivididas[0] + "-";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return cadenasDivididas;
    }

    /**
     * The part count is the ceiling of length over caracteres: 13 characters by 6 gives 3 parts of
     * 6, 6 and 1. An empty text gives an empty array, and a caracteres of 0 throws
     * ArithmeticException.
     */
    private static String[] splitByNumber(String texto, int caracteres) {
        int size = texto.length();
        int parts = size / caracteres;
        if (size % caracteres > 0) parts++;
        String[] aCortar = new String[parts];
        for (int i = 0; i < parts; i++) {
            if (texto.length() > caracteres) {
                aCortar[i] = texto.substring(0, caracteres);
                texto = texto.substring(caracteres);
            } else {
                aCortar[i] = texto;
            }

        }
        return aCortar;
    }

    /**
     * Bonificacion is an amount when the company discounts by amount, and otherwise a percent of
     * the line total: a total of 200 with "10" gives 20. A parse failure stops the loop and
     * returns the sum so far. A null list gives 0.0.
     */
    public static Double getDescuentoTotal(List<LineaPedido> listaLineaPedido, DatabaseManager manager) {

        // Calcula el descuento total aplicado al pedido
        List<Articulo> articulosEncontrados = new ArrayList<Articulo>();
        Empresa empresa = manager.obtenerEmpresa();
        double descuentoTotal = 0.0;
        if (listaLineaPedido != null) try {
            for (LineaPedido linea : listaLineaPedido) {
                double descuentoLinea = 0;
                if (empresa != null && empresa.isDescuentoPorMonto()) {
                    descuentoLinea = Double.parseDouble(linea.getBonificacion());
                } else {
                    double porcentajeDescuento = Double.parseDouble(linea.getBonificacion());
                    descuentoLinea = (calcularPrecioTotal(linea, manager) * porcentajeDescuento) / 100;
                }
                descuentoTotal += descuentoLinea;
            }

        } catch (Exception e) {
            try {
                guardaLog("Cabecera.java|ERROR DESCUENTO TOTAL DEL PEDIDO" + e.getMessage() + " (#lin376)", Application.context);
            } catch (Exception e1) {

            }
        }

        return descuentoTotal;
    }

    /**
     * Total is weight times packs times price, rounded to 3 and then 2 decimals. For example, res
     * 12, cantidad 2, resto 6 gives 2.5 packs, and at price 100 that is 250.00. This writes
     * cantidad and resto onto the looked-up article. If the lookup returns null or throws, packs
     * are 0 and so is the total.
     */
    public static double calcularPrecioTotal(final LineaPedido linea, final DatabaseManager manager) {
        // en los articulos pesables se multiplica por el peso de la linea o, si no tiene, por el del articulo
        float peso = 1;
        Articulo articuloEncontrado = null;
        try {
            articuloEncontrado = manager.obtenerArticuloxId(linea.getCodigo());
            if (articuloEncontrado != null) {
                articuloEncontrado.setCantidad(linea.getCantidad());
                articuloEncontrado.setResto(linea.getResto());
                if (articuloEncontrado.isPesable()) {
                    if (linea.getPeso() > 0) peso = linea.getPeso();
                    else peso = articuloEncontrado.getVal();
                }
            }
        } catch (Exception ignored) {

        }
        return redondear2Decimales((redondear3Decimales(peso * calcularBultosTotal(articuloEncontrado) * linea.getPrecioProducto())));
    }

    /**
     * Packs are cantidad plus resto divided by res. A res of 0 counts as exactly 1 pack whatever
     * the quantities are, and a null article gives 0.
     */
    public static float calcularBultosTotal(final Articulo articuloIngresado) {
        float cantidadEnBultos = 0;
        if (articuloIngresado != null) {
            int unidadesXbulto = articuloIngresado.getRes();
            float cantBultos = articuloIngresado.getCantidad();
            float unidadesEspeciales = articuloIngresado.getResto();
            if (unidadesXbulto == 0) {
                cantidadEnBultos = 1;
            } else {
                cantidadEnBultos = (unidadesEspeciales / unidadesXbulto) + cantBultos;
            }
        }
        return cantidadEnBultos;
    }

    /**
     * Uses the static manager, which must be set first. Per loan-eligible article, sums units
     * delivered through matching empties, units loaned and units returned across all of the
     * client's headers. Only articles with movement or an opening balance above 0 are returned.
     */
    public static ArrayList<ArticuloComodato> obtenerComodatables(Cliente clienteSel) {
        Empresa e = manager.obtenerEmpresa();
        List<LineaPedido> lineasPedido = new ArrayList<>();
        List<LineaPedido> lineasComodatoPedido = new ArrayList<>();
        List<LineaPedido> lineasDevolucionComodatoPedido = new ArrayList<>();

        List<Cabecera> cabeceras = manager.obtenerListaCabecerasxCliente(clienteSel.getCli());

        for (Cabecera c : cabeceras) {
            List<LineaPedido> lineasPedidoCabecera = manager.obtenerLineaPedidoPorIdCabecera(c.getId());
            if (lineasPedidoCabecera != null && lineasPedidoCabecera.size() > 0) {
                lineasPedido.addAll(lineasPedidoCabecera);
            }
            List<LineaPedido> lineasPedidoComodatoCabecera = manager.obtenerLineaPedidoComodatoPorIdCabecera(c.getId());
            if (lineasPedidoComodatoCabecera != null && lineasPedidoComodatoCabecera.size() > 0) {
                lineasComodatoPedido.addAll(lineasPedidoComodatoCabecera);
            }
            List<LineaPedido> lineasContraComodatoCabecera = manager.obtenerLineaPedidoContraComodatoPorIdCabecera(c.getId());
            if (lineasContraComodatoCabecera != null && lineasContraComodatoCabecera.size() > 0) {
                lineasDevolucionComodatoPedido.addAll(lineasContraComodatoCabecera);
            }
        }
        if (e != null && e.getMmv() != null) {
            List<LineaPedido> lineasPedidoEntrega = lineasPedido;
            List<Comodatos> listaComodatos = manager.obtenerComodatosPorCliente(clienteSel.getCli());
            // Only runs when the company has mmv and comodata set and the client has no loans on
            // record.
            if (e.isComodata() && listaComodatos.isEmpty()) {
                UtilPedido.tieneVacios(lineasPedidoEntrega, manager);
            }
        }
        List<ArticuloComodato> listaComodables = manager.obtenerArticulosComodatablesYVacios(clienteSel.getCli());
        ArrayList<ArticuloComodato> listaSaldos = new ArrayList<>();
        for (ArticuloComodato a : listaComodables) {
            a.unidaes_saldo = a.getUnidades();
            int cantidad = 0;
            int cantidadV = 0;
            for (LineaPedido l : lineasPedido) {
                Articulo lleno = manager.obtenerArticuloxId(a.getCodlleno());
                Articulo vacio = manager.obtenerArticuloxId(a.getCodvacio());
                // Lines with operation "X" never count as deliveries, and lines marked modified
                // "D" are skipped below.
                if (l.getTipoOperacion() == null || !l.getTipoOperacion().equals("X")) {
                    List<Vacios> articulosABuscar = manager.obtenerVaciosXiDArticulo(l.getCodigo());
                    for (Vacios v : articulosABuscar) {
                        if (vacio != null && v.getCodvacio() == vacio.getCod()) {
                            if (l.getModificado() == null || (l.getModificado() != null && !l.getModificado().equals("D"))) {
                                int cantidadVerificada = obtenerUnidades(l.getCantidad(), l.getResto(), lleno.getRes());
                                // When the empty's res is 1, delivered units are turned into whole
                                // full packs with the remainder dropped. For example, 30 units
                                // with a full res of 12 counts as 2, and anything below one full
                                // pack counts as 0.
                                if (vacio.getRes() == 1) {
                                    if (lleno != null && cantidadVerificada >= lleno.getRes()) {
                                        double cantidadTotal = Double.parseDouble(String.valueOf(cantidadVerificada)) / lleno.getRes();
                                        cantidadTotal = (int) cantidadTotal;
                                        cantidadVerificada = (int) cantidadTotal;
                                        cantidadV += cantidadVerificada;
                                    } else cantidadV += 0;
                                } else cantidadV += cantidadVerificada;
                                // solo se cuenta el primer vacio que coincide
                                break;
                            }
                        }
                    }
                }
                // This is reassigned on every line, so it ends as the running total. With no order
                // lines it is never set here.
                a.unidades_entrega = cantidadV;
            }
            int cantidadComodato = 0;
            //recorro las lineas de comodato
            if (!lineasComodatoPedido.equals("")) {
                for (LineaPedido l : lineasComodatoPedido) {
                    if (a.getCodvacio() == l.getCodigo()) {
                        cantidadComodato += l.getResto();
                    }
                }
            }

            //recorro las lineas de devolucion
            if (!lineasDevolucionComodatoPedido.equals("")) {
                for (LineaPedido l : lineasDevolucionComodatoPedido) {
                    if (a.getCodvacio() == l.getCodigo()) {
                        cantidad += l.getResto();
                    }
                }
            }
            //Si fue entregado y retirado se lo resta
            if (cantidadComodato != 0) {
                a.unidades_retira = cantidadV - cantidadComodato;
            } else if (cantidad != 0)//si solo se lo pase como devolucion.
                a.unidades_retira = cantidad + cantidadV;


            //si no tuvo ni entrega ni retiro
            if (cantidadComodato == 0 && cantidad == 0) {
                a.unidades_retira = cantidadV;
            }
            
            // An article with no movement and a zero or negative opening balance is left out.
            if (cantidadV > 0 || a.unidaes_saldo > 0 || cantidadComodato > 0 || cantidad > 0) {
                listaSaldos.add(a);
            }
            // Current balance is opening plus loaned minus returned, e.g. 10 + 2 - 3 = 9. It is
            // set after the add, but the list holds the same object, so the returned entries carry
            // it.
            a.unidades_saldo_actual = a.unidaes_saldo + cantidadComodato - cantidad;
        }
        return listaSaldos;
    }

    /**
     * Applies the theme, then saves it under KEY_THEME_APP so that loadTheme restores it.
     */
    public static void modifyTheme(int theme, Activity actividad) {

        UtilSupervisor utilSupervisor = new UtilSupervisor(actividad);


        // Llamar al método setThemeApp en utilSupervisor para modificar el tema
        utilSupervisor.setThemeApp(theme);
        guardarPreferenciaInteger("KEY_THEME_APP", theme, actividad.getApplicationContext());
        Log.d(TAG, "tema modificar vendo" + theme);
    }

    public static void loadTheme(int theme, Activity actividad) {
        UtilSupervisor utilSupervisor = new UtilSupervisor(actividad);
        // Llamar al método setThemeApp en utilSupervisor para modificar el tema
        utilSupervisor.setThemeApp(cargarPreferenciaInt("KEY_THEME_APP", theme, actividad.getApplicationContext()));

        Log.d(TAG, "tema carga vendo" + theme);
    }

    public static void animacionRefrezcoTextos(final List<TextView> textViewsToAnimate, int ColorDestino) {

        for (TextView textView : textViewsToAnimate) {
            // Anima el color del texto de blanco al color destino

            ObjectAnimator animator = ObjectAnimator.ofArgb(textView, "textColor", Color.WHITE, ColorDestino);
            animator.setDuration(700); // Set the duration of the animation in milliseconds

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });

            // Iniciar la animación
            animator.start();
        }
    }

    public static void animacionRefrezcoTextosYActualizacion(final Map<TextView, String> textViewsAnyeletAumentar, int ColorDestino) {

        for (Map.Entry<TextView, String> entry : textViewsAnyeletAumentar.entrySet()) {
            TextView textView = entry.getKey();
            String texto = entry.getValue();
            // Animación para cambiar el color de Label
            ObjectAnimator animator = ObjectAnimator.ofArgb(textView, "textColor", Color.WHITE, ColorDestino);
            animator.setDuration(700); // Set the duration of the animation in milliseconds

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Actualizar el texto
                    textView.setText(texto);
                }
            });

            // Iniciar la animación
            animator.start();
        }

    }

    /**
     * When either permission is missing, this requests both with code 1000 and returns null, and
     * mContext must then be an Activity for the cast. Otherwise it tries GPS, then network, then
     * the most accurate enabled provider, and returns null if both providers are off or no fix
     * exists.
     */
    public static Location obtenerUbicacionActual(final Context mContext) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location ubicacion = null;
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] para = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            ActivityCompat.requestPermissions((Activity) mContext, para, 1000);
            Toast.makeText(mContext, "Debes activar los permisos de ubicación.", Toast.LENGTH_SHORT).show();
        } else {

            boolean gpsHabilitado = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean redHabilitada = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!gpsHabilitado && !redHabilitada)
                return ubicacion;
            ubicacion = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (ubicacion == null) ubicacion = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (ubicacion == null) {
                LocationManager locationManager2 = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                ubicacion = getLastKnownLocation(mContext);
            }

        }
        return ubicacion;
    }

    /**
     * A smaller accuracy value means a tighter radius, so the lowest one is kept. Returns null
     * only when both permissions are missing.
     */
    private static Location getLastKnownLocation(final Context context) {
        // Busca la última ubicación más precisa entre los proveedores habilitados
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> proveedores = locationManager.getProviders(true);
        Location mejorUbicacion = null;
        for (String proveedor : proveedores) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location ubicacion = locationManager.getLastKnownLocation(proveedor);
            if (ubicacion != null && (mejorUbicacion == null || ubicacion.getAccuracy() < mejorUbicacion.getAccuracy()))
                mejorUbicacion = ubicacion;
        }
        return mejorUbicacion;
    }

    /**
     * Método que compara si la ubicación del vendedor es menor o igual que 250 metros de la Ubicación del clienteSel
     */
    public static boolean compararUbicacionActualVendedorConCliente(final Cliente clienteSel, final Context mcontext) {
        //obtenemos la ubicación actual del vendedor
        Location ubicacion = obtenerUbicacionActual(mcontext);
        // Without a current location the result is false, however close the client is.
        if (ubicacion != null) {
            double latitudVendedor = ubicacion.getLatitude();
            double longitudVendedor = ubicacion.getLongitude();
            //obetenes la ubicación del clienteSel
            double latitudCliente = clienteSel.getLat();
            double longitudCliente = clienteSel.getLng();
            //calculamos la distancia entre dos ubicaciones
            float[] distancia = new float[1];
            Location.distanceBetween(latitudVendedor, longitudVendedor, latitudCliente, longitudCliente, distancia);
            // se compara con un margen de tolerancia de 250 metros
            return distancia[0] <= 250;
        }
        return false;
    }

    /**
     * True only when a seller, GPS parameters and a company with a non-empty tracking server all
     * exist.
     */
    public static boolean validarSiTieneSigo() {
        VendedorVO vendedor = manager.obtenerVendedorVO();
        ParametrosGpsDao parametrosGps = manager.obtenerParametrosGps();
        boolean responseSigo = false;
        Empresa empresa = manager.obtenerEmpresa();
        if (vendedor != null
                && parametrosGps != null
                && empresa != null
                && empresa.getServidortracking() != null
                && !empresa.getServidortracking().equals("")) {
            responseSigo = true;
        }
        return responseSigo;
    }

    /**
     * Metodod que obtiene el estado de conexión de un vendedor en base a su hora de última conexión.
     */
    public static int estadoConexionVendedor(String horaUltimaConexion) {
        // tiempo máximo de tolerancia: 10 minutos
        long intervaloTiempo = 600000L;

        // Verificar si la última conexión está vacía o es nula
        if (horaUltimaConexion == null || horaUltimaConexion.trim().isEmpty()) {
            //desconectado
            return 1;
        }

        // The trailing Z is matched as a literal, so the time is read in the device's default time
        // zone. Returns 1 for disconnected and 2 for connected.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

        try {
            Date fechaHoraUltimaConexion = format.parse(horaUltimaConexion);
            long ahora = new Date().getTime();
            long anterior = fechaHoraUltimaConexion.getTime();

            // More than 600000 ms (10 minutes) means disconnected. Exactly 10 minutes, or a time
            // in the future, counts as connected.
            if (ahora - anterior > intervaloTiempo) {
                //desconectado
                return 1;

            } else {
                //conectado
                return 2;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // En caso de excepción, asumimos que el vendedor está desconectado
        return 1;
    }

    /**
     * The drawable needs a positive intrinsic width and height, because Bitmap.createBitmap throws
     * for sizes of 0 or less.
     */
    public static BitmapDescriptor getBitmapDescriptorFromVector(Drawable vectorDrawable) {

        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);

    }
/**
 * Stores the current time in ms, which the three-day check below reads.
 */
public static void guardarFechaHoraBorradoLog(Context context){
    SharedPreferences sharedPref = context.getSharedPreferences("PREF_BORRADO_LOG", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPref.edit();
    editor.putLong("LAST_LOG_DELETION_TIME", new Date().getTime());
    editor.apply();
}

     /**
      * A null context gives false. A time never saved reads as 0, so the first check is true.
      */
     public static boolean haTranscurridoTiempoSuficienteDesdeUltimoBorradoDeLog(Context context) {
    if (context == null) return false;
    SharedPreferences sharedPref = context.getSharedPreferences("PREF_BORRADO_LOG", Context.MODE_PRIVATE);
    long lastDeletionTime = sharedPref.getLong("LAST_LOG_DELETION_TIME", 0); // 0 es el valor por defecto si no se ha guardado aún.

    long currentTime = new Date().getTime();
    // 259200000 ms is 3 × 24 × 3600 × 1000, i.e. three days.
    long hoursDifference = (currentTime - lastDeletionTime);
       // tres días en milisegundos
       return (hoursDifference >= 259200000L);
}
     /**
      * Zebra output uses CRLF line ends, others LF. A null list gives an empty builder. An
      * exception inside the loop stops the block partway and leaves out the total line.
      */
     public static SpannableStringBuilder PreciosAgrupados(List<AgrupaPrecio>agrupado , Activity mActivity, DatabaseManager manager,Boolean isZebra){
         manager.obtenerEmpresa();
         manager.obtenerParamPrint();
         SpannableStringBuilder sb = new SpannableStringBuilder();
         // Cabecera

         if (agrupado != null) {
             sb.append(isZebra ? "\r\n" : "\n");
             sb.append("----------------------");
             sb.append(isZebra ? "\r\n" : "\n");
             sb.append(" AGRUPACION DE PRODUCTOS: ");
             sb.append(isZebra ? "\r\n" : "\n");
             sb.append("----------------------");
             sb.append(isZebra ? "\r\n" : "\n");
             sb.append(" Precio     Cantidad  Subtotal");
             sb.append(isZebra ? "\r\n" : "\n");
             double total = 0;

             try {
                 for (AgrupaPrecio a : agrupado) {
                     total += a.getTotalLinea();
                     // Unit price cell of width 8, with the currency falling back to "$ " when the
                     // company has none.
                     sb.append(fixedLengthString((manager.obtenerEmpresa().getMon() != null ? manager.obtenerEmpresa().getMon() : "$ ") + formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(a.getSubtot())), 2))), manager), 8));
                     sb.append(" ");
                     sb.append(fixedLengthString(String.valueOf(a.getCant()), 6 ));
                     sb.append(" ");
                     sb.append(" ");
                     sb.append(" ");
                     sb.append(" ");
                     // Line total cell of width 10, and the grand total sums these same
                     // getTotalLinea values.
                     sb.append(fixedLengthString((manager.obtenerEmpresa().getMon() != null ? manager.obtenerEmpresa().getMon() : "$ ") + formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(a.getTotalLinea())), 2))), manager), 10));
                     sb.append(isZebra ? "\r\n" : "\n");
                 }


                 sb.append(isZebra ? "\r\n" : "\n");
                 sb.append(" TOTAL: " + (manager.obtenerEmpresa().getMon() != null ? manager.obtenerEmpresa().getMon() : "$ ") + formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(String.valueOf(Util.completarCerosDerecha(String.valueOf(Util.redondear2Decimales(total)), 2))), manager));
                 sb.append(isZebra ? "\r\n" : "\n");
                 sb.append("----------------------");
                 sb.append(isZebra ? "\r\n" : "\n");
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }

         return sb;
     }

    //region Impresión Recarga

    public static void imprimirRongtaRecarga(com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver mBLUETOOTH_PRINTER,
                                             String PRINTER_MACADDRESS,
                                             BluetoothAdapter mbluetooth_adapter,
                                             DatabaseManager manager,
                                             final Activity actividad,
                                             List<ttDet> listattDet,
                                             final ttCab ttcab) {

        if (mbluetooth_adapter != null) {
            bluetooth_adapter = mbluetooth_adapter;
        }
        // A null printer argument keeps whichever driver an earlier call stored, so these static
        // fields carry state between calls.
        if (mBLUETOOTH_PRINTER != null) {
            BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
        }
        // The dialog is shown on the UI thread before printing, the print itself runs in the
        // background, and the dialog is closed when it finishes.
        class Task_imprimirZebraRecarga extends AsyncTask<String, Void, Integer> {
            ProgressDialog pdialog;
            int pos_y = -10;
            int interlineado = 30;
            int retOk = 1;
            BluetoothDevice device;
            Empresa empresaDao;

            double totalImpuestos = 0;


            StringBuilder sb = new StringBuilder();


            @Override
            protected void onPreExecute() {
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage(actividad.getString(R.string.enviando_impresi_n));
                pdialog.setIcon(R.drawable.ic_launcher);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);

                actividad.setProgressBarVisibility(true);
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);


            }


            @Override
            protected Integer doInBackground(String... params) {

                try {

                    if (bluetooth_adapter == null) {
                        return -1;
                    }

                    // An invalid MAC string makes getRemoteDevice throw, which ends up in the
                    // outer catch and is only logged.
                    device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);

                    // An existing connection is reused without waiting; the 2 s pause follows a
                    // fresh connect only.
                    if (BLUETOOTH_PRINTER.IsNoConnection()) {
                        BLUETOOTH_PRINTER.connect(device);
                        Thread.sleep(2000);
                    }


                    empresaDao = manager.obtenerEmpresa();

                    //region Imprimir RECARGA




                    if (device != null) {
                        // Only the header block depends on the device; the detail section below is
                        // written even when this check fails.
                        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                        BLUETOOTH_PRINTER.SetBold((byte) 1);
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.BT_Write(" Recarga");
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                        BLUETOOTH_PRINTER.SetBold((byte) 0);
                        BLUETOOTH_PRINTER.BT_Write("------------------------------------------------" + "\r\n");
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();


                        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                        BLUETOOTH_PRINTER.SetLineSpacing((byte) 0);
                        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                        StringBuilder sb = new StringBuilder();
                        try {
                            // Serie and number are zero-padded to 4 and 8 digits: serie 12 and
                            // number 345 print as "*<tipomov>-0012-00000345".
                            DecimalFormat format0000 = new DecimalFormat("0000");
                            sb.append(" " + "*" + ttcab.getTipomov() + "-");
                            sb.append(format0000.format(ttcab.getSeriemov()) + "-");
                            DecimalFormat format08 = new DecimalFormat("00000000");
                            sb.append(format08.format(ttcab.getNromov()) + "");
                            BLUETOOTH_PRINTER.BT_Write(sb.toString());
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        sb = new StringBuilder();
                        try {

                            String fechaMovString = ttcab.getFecmov();

                            // Dates come in through formateayyyymmddToDate and print as
                            // dd-MM-yyyy. Any exception in this block silently drops the remaining
                            // date lines.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");


                            if (fechaMovString != null) {

                                Date fecha = Util.formateayyyymmddToDate(fechaMovString);

                                sb.append(" " + "*Fecha Mov. : " + sdf.format(fecha));
                                BLUETOOTH_PRINTER.BT_Write(sb.toString());
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();
                            }


                            sb = new StringBuilder();
                            String fechaStkString = ttcab.getFecstk();
                            // The stock date is skipped when it is null or empty; the movement
                            // date is skipped only when it is null.
                            if (fechaStkString != null && !fechaStkString.equals("")) {
                                Date fechaStk = Util.formateayyyymmddToDate(fechaStkString);
                                sb.append(" " + "*Fecha Stk. : " + sdf.format(fechaStk));

                                BLUETOOTH_PRINTER.BT_Write(sb.toString());
                                BLUETOOTH_PRINTER.LF();
                                BLUETOOTH_PRINTER.CR();

                            }
                        } catch (Exception e) {

                        }


                        sb = new StringBuilder();

                        // Null transport fields print as the text "null" through string
                        // concatenation.
                        sb.append(" " + "*Transporte. #" + ttcab.getIdtransporte() + " " + ttcab.getDstransporte());
                        BLUETOOTH_PRINTER.BT_Write(sb.toString() + "");
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();


                        sb = new StringBuilder();
                        try {
                            String id = "#" + String.valueOf(ttcab.getIddepo());
                            String dsDeposito = ttcab.getDsdepo();

                            sb.append(" " + "*Dep: ");
                            sb.append(id + "-" + dsDeposito);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        BLUETOOTH_PRINTER.BT_Write(sb.toString());
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();

                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                    }


                    BLUETOOTH_PRINTER.SetBold((byte) 1);
                    BLUETOOTH_PRINTER.BT_Write(" Detalle");
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.BT_Write("------------------------------------------------" + "\r\n");
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.SetBold((byte) 0);


                    // Null items are skipped. A null list throws here, and the outer catch only
                    // logs it.
                    for (ttDet item : listattDet) {

                        if (item != null) {
                            sb = new StringBuilder();
                            sb.append(" " + "#" + item.getIdArticulo() + " ");

                            sb.append(item.getDsArticulo() + " ");
                            sb.append("\r\n");
                            BLUETOOTH_PRINTER.BT_Write(sb.toString());

                            sb = new StringBuilder();
                            // Bultos and units are joined with a dot, so 3 bultos and 5 units
                            // print as "3.5"; this is not a decimal quantity.
                            sb.append("  Cantidad: " + item.getBlt() + "." + item.getUni());
                            sb.append("\r\n");
                            BLUETOOTH_PRINTER.BT_Write(sb.toString());

                            // "$ " is used when the company has no currency set.
                            String moneda = (empresaDao.getMon() != null) ? empresaDao.getMon() : "$ ";
                            sb = new StringBuilder();
                            sb.append("  valoracion: " + moneda);
                            // The value is rounded first and then formatted with the decimal count
                            // the manager supplies.
                            sb.append(Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear(manager,
                                    item.getVal()), manager) + " ");
                            sb.append("\r\n");
                            BLUETOOTH_PRINTER.BT_Write(sb.toString());

                        }
                    }
                    // Ten line feeds push the last printed line past the tear-off edge.
                    for(int i=0;i<10;i++) {
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                    }
                    //endregion
                } catch (Exception e) {
                    Util.guardaLog("ERROR  impresora imprimiendo zebra " + e.toString(), actividad);
                    e.printStackTrace();
                }
                // The result is 1 whenever an adapter was present, even if printing threw, because
                // every exception is logged and swallowed above; only a missing adapter yields -1.
                return retOk;

            }

            @Override
            protected void onPostExecute(Integer retorno) {
                super.onPostExecute(retorno);
                try {
                    // Exceptions are ignored so that a dialog whose window has already gone cannot
                    // crash the callback.
                    pdialog.dismiss();
                } catch (Exception e) {


                }
            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                // Dismisses only a dialog that is still showing, and ignores any error raised
                // while closing it.
                if (pdialog != null && pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }


            /**
             * Pads on the left to the given width: ("ab", 5) gives "   ab". Longer strings are not
             * cut.
             */
            public String fixedLengthString(String string, int length) {
                return String.format("%1$" + length + "s", string);
            }

            /**
             * Pads on the right: ("ab", 5) gives "ab   ".
             */
            public String fixedLengthStringright(String string, int length) {
                return String.format("%1$" + -length + "s", string);
            }

            /**
             * The longer side becomes maxSize and the aspect ratio is kept: 800x400 with max 200
             * gives 200x100. A square image takes the else branch and becomes maxSize on both
             * sides.
             */
            public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
                int width = image.getWidth();
                int height = image.getHeight();

                float bitmapRatio = (float) width / (float) height;
                if (bitmapRatio > 1) {
                    width = maxSize;
                    height = (int) (width / bitmapRatio);
                } else {
                    height = maxSize;
                    width = (int) (height * bitmapRatio);
                }
                return Bitmap.createScaledBitmap(image, width, height, true);
            }


        }
        AsyncTask<String, Void, Integer> task = new Task_imprimirZebraRecarga();
        try {
            // The thread pool executor lets this print run alongside other AsyncTasks instead of
            // queueing behind them on the serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        } catch (Exception e) {
            task.isCancelled();
        }
    }

    /**
     * Same ticket as the Rongta variant, but the text is built in memory and sent as raw bytes
     * over a Zebra Bluetooth connection in three writes.
     */
    public static void imprimirZebraRecarga(com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver mBLUETOOTH_PRINTER,
                                            String PRINTER_MACADDRESS,
                                            BluetoothAdapter mbluetooth_adapter,
                                            DatabaseManager manager,
                                            final Activity actividad,
                                            List<ttDet> listattDet,
                                            final ttCab ttcab) {
        if (mbluetooth_adapter != null) {
            bluetooth_adapter = mbluetooth_adapter;
        }
        if (mBLUETOOTH_PRINTER != null) {
            BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
        }
        class Task_imprimirZebraRecarga extends AsyncTask<String, Void, Integer> {
            ProgressDialog pdialog;
            int pos_y = -10;
            int interlineado = 30;
            int retOk = 1;
            Empresa empresaDao;
            double totalImpuestos = 0;


            StringBuilder sb = new StringBuilder();


            @Override
            protected void onPreExecute() {
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage(actividad.getString(R.string.enviando_impresi_n));
                pdialog.setIcon(R.drawable.ic_launcher);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);

                actividad.setProgressBarVisibility(true);
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);


            }


            @Override
            protected Integer doInBackground(String... params) {

                ZebraPrinterConnection connection = null;
                try {

                    // If the open fails, the error is logged and execution continues; the writes
                    // below then use this connection, and anything they throw is logged by the
                    // outer catch.
                    connection = new BluetoothPrinterConnection(PRINTER_MACADDRESS);
                    try {
                        connection.open();
                    } catch (ZebraPrinterConnectionException e) {
                        e.printStackTrace();
                        Util.guardaLog("ERROR  impresora imprimiendo zebra conexion" + e.toString(), actividad);
                    }


                    empresaDao = manager.obtenerEmpresa();

                    //region Imprimir RECARGA

                    connection.write(" Recarga\r\n------------------------------------------------\r\n".getBytes());

                    // The header lines accumulate here and are only sent at the combined write
                    // further down.
                    StringBuilder sb = new StringBuilder();
                    try {
                        DecimalFormat format0000 = new DecimalFormat("0000");
                        sb.append(" " + "*" + ttcab.getTipomov() + "-");
                        sb.append(format0000.format(ttcab.getSeriemov()) + "-");
                        DecimalFormat format08 = new DecimalFormat("00000000");
                        sb.append(format08.format(ttcab.getNromov()) + "");
                        sb.append("\r\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {

                        String fechaMovString = ttcab.getFecmov();

                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");


                        if (fechaMovString != null) {

                            Date fecha = Util.formateayyyymmddToDate(fechaMovString);

                            sb.append(" " + "*Fecha Mov. : " + sdf.format(fecha));
                            sb.append("\r\n");
                        }


                        String fechaStkString = ttcab.getFecstk();
                        if (fechaStkString != null && !fechaStkString.equals("")) {
                            Date fechaStk = Util.formateayyyymmddToDate(fechaStkString);
                            sb.append(" " +"*Fecha Stk. : " + sdf.format(fechaStk));
                            sb.append("\r\n");
                        }
                    } catch (Exception e) {

                    }


                    sb.append(" " + "*Transporte. #" + ttcab.getIdtransporte() + " " + ttcab.getDstransporte());
                    sb.append("\r\n");

                    try {
                        String id = "#" + String.valueOf(ttcab.getIddepo());
                        String dsDeposito = ttcab.getDsdepo();

                        sb.append(" " + "*Dep: ");
                        sb.append(id + "-" + dsDeposito);
                        sb.append("\r\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The whole header goes out in one write followed by two blank lines;
                    // getBytes() encodes with the platform default charset, so accented text
                    // depends on it.
                    connection.write(sb.append("\r\n\r\n").toString().getBytes());

                    // ******* DETALLE

                    connection.write(" Detalle\r\n------------------------------------------------\r\n".getBytes());
                    StringBuilder sbDetalle = new StringBuilder();
                    for (ttDet item : listattDet) {

                        if (item != null) {
                            sbDetalle.append(" " + "#" + item.getIdArticulo() + " ");

                            sbDetalle.append(item.getDsArticulo() + " ");
                            sbDetalle.append("\r\n");

                            sbDetalle.append("  Cantidad: " + item.getBlt() + "." + item.getUni());
                            sbDetalle.append("\r\n");

                            String moneda = (empresaDao.getMon() != null) ? empresaDao.getMon() : "$ ";
                            sbDetalle.append("  valoracion: " + moneda
                                    + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear(manager,
                                    item.getVal()), manager) + " ");
                            sbDetalle.append("\r\n");

                        }
                    }
                    // All detail lines are buffered and sent in a single write, followed by three
                    // blank lines to feed the paper.
                    connection.write(sbDetalle.append("\r\n").append("\r\n").append("\r\n").toString().getBytes());
                    //endregion
                    // The half-second pause before closing gives the last writes time to reach
                    // the printer.
                    Thread.sleep(500);
                    connection.close();
                } catch (Exception e) {
                    Util.guardaLog("ERROR  impresora imprimiendo zebra " + e.toString(), actividad);
                    e.printStackTrace();
                    try {
                        if (connection != null) connection.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                return retOk;

            }

            @Override
            protected void onPostExecute(Integer retorno) {
                super.onPostExecute(retorno);
                try {
                    pdialog.dismiss();
                } catch (Exception e) {


                }
            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                if (pdialog != null && pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }


            public String fixedLengthString(String string, int length) {
                return String.format("%1$" + length + "s", string);
            }

            public String fixedLengthStringright(String string, int length) {
                return String.format("%1$" + -length + "s", string);
            }

            public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
                int width = image.getWidth();
                int height = image.getHeight();

                float bitmapRatio = (float) width / (float) height;
                if (bitmapRatio > 1) {
                    width = maxSize;
                    height = (int) (width / bitmapRatio);
                } else {
                    height = maxSize;
                    width = (int) (height * bitmapRatio);
                }
                return Bitmap.createScaledBitmap(image, width, height, true);
            }


        }
        AsyncTask<String, Void, Integer> task = new Task_imprimirZebraRecarga();
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        } catch (Exception e) {
            task.isCancelled();
        }
    }
    //endregion

    //region Métodos de conversión de formatos

    public static String traerDescripcionClima(int idClima) {
        String salida = "";

        // Ids are grouped by hundreds; any id not matched returns an empty string.
        if (idClima == 800) {
            salida = "Cielo despejado";
        } else if (idClima == 801 || idClima == 802) {
            salida = "Algo nublado";
        } else if (idClima == 803 || idClima == 804) {
            salida = "Nublado";
        } else if ((idClima >= 200) && (idClima <= 232)) {
            salida = "Tormentas eléctricas";
        } else if ((idClima >= 300) && (idClima <= 321)) {
            salida = "Llovinas";
        } else if ((idClima >= 500) && (idClima <= 531)) {
            salida = "Lluvias";
        } else if ((idClima >= 600) && (idClima <= 622)) {
            salida = "Nieve";
        } else if ((idClima == 741) || (idClima <= 701)) {
            salida = "Niebla";
        }

        return salida;
    }

    public static String traerImagenClimaxID(int idClima) {
        String salida = "";

        // The order matters: 701 and 741 are matched before the snow range. Snow and every
        // unmatched id share the generic animation, and ids 300–321 use the cloudy image.
        if (idClima == 800) {
            salida = "clima_sol.json";
        } else if (idClima == 801 || idClima == 802) {
            salida = "clima_nublado_parcial.json";
        } else if (idClima == 803 || idClima == 804) {
            salida = "clima_nublado.json";
        } else if ((idClima >= 200) && (idClima <= 232)) {
            salida = "clima_lluvia.json";
        } else if ((idClima >= 300) && (idClima <= 321)) {
            salida = "clima_nublado.json";
        } else if ((idClima >= 500) && (idClima <= 531)) {
            salida = "clima_lluvia.json";
        } else if ((idClima == 741) || (idClima == 701)) {
            salida = "clima_neblina.json";
        } else if ((idClima >= 600) && (idClima <= 622)) {
            salida = "anim_generico_inicio_jornada.json";
        } else {
            salida = "anim_generico_inicio_jornada.json";
        }
        return salida;
    }

    public static String traerDescripcionDetalladaClima(int idClima) {
        String salida = "";

        // Most texts end in "en " so that a place name can be appended.
        if (idClima == 800) {
            salida = "El cielo se encuentra despejado en ";
        } else if (idClima == 801 || idClima == 802) {
            salida = "El cielo está parcialmente nublado en ";
        } else if (idClima == 803 || idClima == 804) {
            salida = "Está nublado en ";
        } else if ((idClima >= 200) && (idClima <= 232)) {
            salida = "Tormentas eléctricas en ";
        } else if ((idClima >= 300) && (idClima <= 321)) {
            salida = "Llovizna en ";
        } else if ((idClima >= 500) && (idClima <= 531)) {
            salida = "Llueve en ";
        } else if ((idClima >= 600) && (idClima <= 622)) {
            salida = "Nieve";
        } else if ((idClima != 741) && (idClima > 701)) {
            salida = "El clima en ";
        } else {
            salida = "Neblinas en ";
        }


        return salida;
    }

    //endregion

    public static boolean chequeaSoporteExterno() {
        return true;
    }

    /**
     * Total units: 3 bultos of 12 plus 5 gives 41. There is no zero guard here, unlike
     * obtenerUnidades.
     */
    public static int convertirAUnidades(int cant, int resto, int uniXBlt) {
        return ((cant * uniXBlt) + resto);
    }

    public static float calcularBultosTotal(float cantidadIngresada, float restoIngresado, int uXb) {
        // A zero pack size counts as 1 to avoid dividing by zero. 3 bultos plus 6 units at 12 per
        // bulto gives 3.5.
        if (uXb == 0) {
            uXb = 1;
        }
        return cantidadIngresada + (restoIngresado / uXb);
    }

    public static float calcularUnidadesTotal(float cantidadIngresada, float restoIngresado, int uXb) {
        // Zero is treated as 1. 3 bultos at 12 plus 5 units gives 41.0.
        if (uXb == 0) {
            uXb = 1;
        }
        return (cantidadIngresada * uXb) + restoIngresado;
    }

    public static int obtenerUnidades(int cantidadIngresada, int restoIngresado, int uXb) {
        // With a zero pack size this is simply cantidadIngresada + restoIngresado.
        if (uXb == 0) {
            uXb = 1;
        }
        return (cantidadIngresada * uXb) + restoIngresado;
    }

    public static boolean checkExternalMedia() {
        return true;
    }

    public static float abs(float d) {
        // -2.5f gives 2.5f. Because the test includes zero, -0.0f comes back as +0.0f.
        return (d <= 0.0f) ? 0.0f - d : d;
    }

    /**
     * Sends pending positions to the tracking server. doInBackground stores the reply in
     * resultadoConexion and fills listaPos, and onPostExecute reads both to delete or mark the
     * sent records. This is an inner non-static class, so it needs an enclosing Util instance.
     */
    class task_enviaGps extends AsyncTask<String, String, String> {

        String resultadoConexion = "";
        Intent intentBro;
        String fechaUltimoEnvio;
        int cantMinReporte;
        DatabaseManager manager;
        ParametrosGpsDao parametrogps;
        List<LocationDao> listaPos;

        public task_enviaGps(String fechaUltimoEnvio, int cantMinReporte, DatabaseManager manager, ParametrosGpsDao parametrogps) {
            this.fechaUltimoEnvio = fechaUltimoEnvio;
            this.cantMinReporte = cantMinReporte;
            this.manager = manager;
            this.parametrogps = parametrogps;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            boolean horaEnvioGps_valida = false;
            try {

                if (manager != null) {
                    parametrogps = manager.obtenerParametrosGps();

                    if (fechaUltimoEnvio != null) {
                        // A null last-send date skips the whole send. An empty one sends without
                        // checking the minimum interval.
                        if (fechaUltimoEnvio.equals("") || validaFechaEnvioPos(fechaUltimoEnvio, cantMinReporte)) {
                            boolean dentroJornada = false;
                            if (parametrogps != null
                                    && parametrogps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()) != null
                                    && parametrogps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()) != null) {
                                dentroJornada = validarHoraJornada(parametrogps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()),
                                        parametrogps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()));
                            } else {
                                if (parametrogps == null) {
                                    try {
                                        guardaLog(TAG + " - PARAMETRO GPS ES NULL", ctx);
                                    } catch (Exception err) {
                                    }
                                }
                            }
                            // Which pending query runs depends on whether the current time is
                            // inside today's GPS schedule. A missing parameter row or missing
                            // bounds count as outside.
                            if (dentroJornada) {
                                listaPos = manager.obtenerTodosLocationDaoPendientes();
                            } else {
                                listaPos = manager.obtenerTodosNoGpsLocationDaoPendientes();
                            }
                            try {


                                String fecha1reOLaE = "";
                                try {
                                    if (listaPos != null && listaPos.size() > 0) {
                                        // The first record's date is logged to identify which
                                        // batch was sent.
                                        fecha1reOLaE = " | FH 1ER REG del LOTE ENVIADO: " + listaPos.get(0).getFecpos();
                                    }
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                                guardaLog(TAG + "envia_geopos | total posiciones " + (listaPos != null ? "" + listaPos.size() : "0")
                                        + fecha1reOLaE, ctx);

                                boolean dentro_jornadaaa = false;
                                if (parametrogps != null
                                        && parametrogps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()) != null
                                        && parametrogps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()) != null) {
                                    try {
                                        dentro_jornadaaa = false;
                                        if (parametrogps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()) != null
                                                && parametrogps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()) != null)
                                            dentro_jornadaaa = validarHoraJornada(parametrogps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()),
                                                    parametrogps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()));
                                    } catch (Exception err) {
                                        err.printStackTrace();
                                    }

                                    if (dentro_jornadaaa) {
                                        String NO_GPS = "\nGPS DESACTIVADO";
                                        String[] msj_pantalla = new String[]{NO_GPS};

                                        intentBro = new Intent("chess.vendo");
                                        intentBro.putExtra("BROADCAST_REFRESCA_POS", msj_pantalla);
                                        // Limits the broadcast to receivers in this app's own
                                        // package.
                                        intentBro.setPackage(ctx.getPackageName());
                                        ctx.sendBroadcast(intentBro);
                                    }
                                }
                            } catch (Exception _err) {
                                _err.printStackTrace();
                            }
                            if (parametrogps != null
                                    && parametrogps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()) != null
                                    && parametrogps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()) != null)
                                horaEnvioGps_valida = validarHoraJornada(parametrogps.getHorarioGpsDesde(DateUtils.obtenerDiaDeLaSemana()), parametrogps.getHorarioGpsHasta(DateUtils.obtenerDiaDeLaSemana()));
                            // Nothing is sent unless today has both schedule bounds, the current
                            // time falls inside them, and at least one position is pending.
                            // Outside the schedule, listaPos is still loaded and logged but not
                            // posted.
                            if (listaPos != null && listaPos.size() > 0 && horaEnvioGps_valida) {
                                if (manager.obtenerParametros() != null && manager.obtenerParametros().getServidortracking() != null && !manager.obtenerParametros().getServidortracking().trim().isEmpty()) {
                                    //LOGEA LA FECHA DE ENVIO DEL GEOPOS AL SERVIDOR
                                    guardarPreferencia("TIEMPO_ENVIO_POS", convertirFechaDateAString_YYYYMMDDHHmm(), ctx);

                                    String url_ = manager.obtenerParametros().getServidortracking();
                                    String url_aux = "";
                                    Map map = new HashMap();
                                    // Request body is {"ttMovilEventos": [ ...positions... ]}.
                                    map.put("ttMovilEventos", listaPos);
                                    String jsons = new Gson().toJson(map);

                                    try {
                                        // Keeps the base server address for the log below, before
                                        // the service path is appended.
                                        url_aux = url_;
                                    } catch (Exception err) {
                                        err.printStackTrace();
                                    }
                                    url_ = url_ + "/WSRest.svc/movilEventos";
                                    RestClient client = new RestClient(url_);
                                    client.AddHeader("Content-type", "application/json");
                                    client.AddHeader("user", Constantes.USER);
                                    client.AddHeader("pass", Constantes.PASS);
                                    client.setGsonString(jsons);
                                    try {
                                        client.Execute(Constantes.POST);
                                        guardaLogModoTester("Request: " + url_, manager.obtenerEmpresa(), ctx);
                                        guardaLogModoTester("Request Body: " + jsons, manager.obtenerEmpresa(), ctx);

                                        String resp = client.getResponse();
                                        // resultadoConexion is set only if Execute returns
                                        // normally. If the request throws, it stays empty and
                                        // onPostExecute has nothing to act on, so the records stay
                                        // pending.
                                        resultadoConexion = resp;

                                        //REGISTRO MSJ_DE ERROR, SI ES QUE HUBO
                                        envioPosProcesarRespuestaSiNOKRegistrarMsjErrEnv(listaPos, resp);
                                    } catch (Exception err) {
                                        guardaLog(TAG + " ERROR RECIBE PORTAL: " + "   " + err.getMessage() + " " + resultadoConexion, ctx);
                                    }

                                    try {
                                        guardaLog(TAG + " RECIBE PORTAL Status: " + "   " + client.getResponseCode() + " " + resultadoConexion, ctx);
                                    } catch (Exception err) {
                                    }
                                    try {
                                        guardaLog(TAG + " RECIBE PORTAL: " + "  url " + url_aux + " " + resultadoConexion, ctx);
                                    } catch (Exception err) {
                                    }
                                    if (!resultadoConexion.equals("")) {
                                        //MODO TESTER
                                        guardaLogModoTester("onResponse: " + resultadoConexion, manager.obtenerEmpresa(), ctx);
                                        // Unescaping happens after the tester log, so that log
                                        // shows the raw reply. onPostExecute parses the unescaped
                                        // text.
                                        resultadoConexion = StringEscapeUtils.unescapeJava(resultadoConexion);
                                    } else {
                                        //MODO TESTER
                                        guardaLogModoTester("onFailure: " + "---", manager.obtenerEmpresa(), ctx);
                                    }
                                }
                            }

                        }
                    }
                }

            } catch (Exception err) {
                err.printStackTrace();
                //REGISTRO MSJ_DE ERROR, SI ES QUE HUBO
                envioPosNOKRegistrarMsjErrEnv(listaPos, err.getMessage());
            } catch (Throwable err2) {
                try {
                    guardaLog("ERROR ENVIO" + err2.getMessage(), ctx);
                    //REGISTRO MSJ_DE ERROR, SI ES QUE HUBO
                    envioPosNOKRegistrarMsjErrEnv(listaPos, err2.getMessage());
                } catch (Exception err) {
                }
            }
            // The result string carries nothing. The outcome travels in resultadoConexion and
            // listaPos.
            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);
            try {
                String tagObject = "ttErr";
                // Only the first entry of the ttErr array decides how the batch is handled.
                JsonArray jsonArrayRegistros = procesarJson(tagObject, resultadoConexion);
                if (jsonArrayRegistros != null && jsonArrayRegistros.isJsonArray()
                        && jsonArrayRegistros.size() > 0) {
                    ErrorVO err = new ErrorVO();
                    // The replacement ErrorVO built just above is discarded here. Only the parsed
                    // one is used.
                    err = new Gson().fromJson(jsonArrayRegistros.get(0), ErrorVO.class);
                    // A duplicate batch means the server already holds these positions, so the
                    // local copies are deleted instead of being retried.
                    if (err.getDescripcion().trim().equals("LOTE_DUPLICADO")) {
                        borrarRegistros(listaPos, manager);
                        try {
                            guardaLog(resultado + "| ttError envio geopos " + jsonArrayRegistros.get(0).toString(), ctx);
                        } catch (Exception err2) {
                        }
                    } else {
                        // Any other server error gets one retry per record. On the first failure
                        // cantreintentos becomes 1 and the record is kept. When a record already
                        // at 1 fails again, it is deleted, so each record is sent at most twice.
                        for (LocationDao locationDao : listaPos) {
                            //la cant de reintentos es usada para saber si ya se intentó enviar una vez y vuelve a fallar -> se debe borrar el registro
                            if (locationDao.getCantreintentos() == 1) {
                                manager.borrarLocationDaoxId(locationDao.getId());
                            } else
                            {
                                locationDao.setCantreintentos(1);
                                manager.updateLocationDao(locationDao);
                            }
                        }

                        try {
                            guardaLog(TAG + "-" + jsonArrayRegistros.get(0).toString(), ctx);
                        } catch (Exception err2) {
                        }
                    }

                }

                // The ttOK check runs even if ttErr was found and handled. A reply carrying both
                // still ends with the batch deleted.
                tagObject = "ttOK";
                jsonArrayRegistros = procesarJsonOK(tagObject, resultadoConexion);
                if (jsonArrayRegistros != null && jsonArrayRegistros.isJsonArray()
                        && jsonArrayRegistros.size() > 0) {
                    borrarRegistros(listaPos, manager);
                    // Fecha de la ultima posicion informada al portal (la muestra EstadoSigoActivity).
                    guardarPreferencia("KEY_FECHA_ULTIMA_POSICION_ENVIADA", listaPos.get(listaPos.size() - 1).getFecpos(), ctx);
                }
            } catch (Exception err) {
                err.printStackTrace();
            } catch (Throwable err2) {
                try {
                    guardaLog(err2.getMessage(), ctx);
                } catch (Exception ex) {
                }
            }
        }
    }

    public static class StringAdapter extends ArrayAdapter<String> {

        private Activity context;
        List<String> data = null;
        String msjError = "";

        public StringAdapter(Activity context, int textViewResourceId,
                             List<String> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.data = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            View row = convertView;
            // Only inflate a new row when there is no view to reuse
            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(R.layout.spinner_item, parent, false);
            }
            // data is the same list passed to the adapter. A null entry leaves whatever text the
            // reused row already had.
            String cad = data.get(position);


            if (cad != null) {

                ((TextView) row.findViewById(R.id.title)).setText(cad);

            }
            return row;
        }
    }

    /**
     * The list must not change after construction. getItemId looks items up in the id map built
     * here. Duplicate strings share the index of their last occurrence.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public StableArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            // Ids are the item's original position, e.g. ["A","B"] gives A→0, B→1.
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }

    public static class AsyncTaskEnviaLog extends AsyncTask<String, Integer, String> {
        Context mContext;
        RespuestaEnvio respuestaEnvio = null;

        public AsyncTaskEnviaLog(Context context) {
            this.mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            // The shared static manager is created on first use from the application context, so
            // the task holds no Activity through it.
            if (manager == null) {
                manager = DatabaseManager.getInstance(mContext.getApplicationContext());
            }
            Empresa empresa = manager.obtenerEmpresa();

            EnvioBaseDatos envioBaseDatos = new EnvioBaseDatos(mContext.getApplicationContext(), empresa, manager);
            respuestaEnvio = envioBaseDatos.EnviarBase();

            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(String s) {

            // Only status 2 counts as success. A null reply or any other status shows the error
            // toast.
            if (respuestaEnvio != null && respuestaEnvio.getStatus() == 2) {
                Toast.makeText(mContext.getApplicationContext(), " Se envio correctamente el Log ", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext.getApplicationContext(), " Ocurr\u00edo un error al enviar el Log ", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
