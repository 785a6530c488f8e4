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

public class Util {
	public static String TAG = " | UTIL | ";
	public static String KEY_FIRSTENTRY_1; 
	public static final String KEY_COUNT_USES= "KEY_COUNT_USES";
	private static Util instance = null;
	public static final String sharedPrefkey ="shared_vendo";
	public static Map<Integer, String> mapLeyendaProgreso = new HashMap<Integer, String>();
	public static Map<Integer, Integer> mapColorProgreso = new HashMap<Integer, Integer>();
	public static final String CONFIG_EMPRESA ="CONFIG_EMPRESA";
	public static final int CUENTA_CORRIENTE = 1;
	public static final int CONTADO = 2;
	private static VendedorVO vendedorVO ;
	private static boolean supervisor;
	private static Context ctx;
	public static String pais;

	private static Location currentLocation;
	public static DatabaseManager manager;
	public static final int DIALOGO_ANIMADO_ESTADO_WARNING = 1;
	public static final int DIALOGO_ANIMADO_ESTADO_DONE = 2;
	public static final int DIALOGO_ANIMADO_ESTADO_ERROR = 3;
	private static  int day;
	private static  int month;
	private static  int year;
	public static BluetoothAdapter bluetooth_adapter;
	public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;
	private static final String TEXTO_CAMBIO_ENTRE_ASTERISCOS = " *Cambio*";
	private static String TEXTOCANTIDADIMPRESION= "Can:";
	private static int REQUEST_CALL_PHONE = 9999;
	static int REQUEST_CONTACT = 9998;
	private static String[] PERMISSIONS_CALLCHECK = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE };
	static String[] PERMISSIONS_CALLCHECK_WHATS = {Manifest.permission.READ_CONTACTS,Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE };
	private static Cliente clienteSel;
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
				Double aux = Double.parseDouble(nro);
				nro = String.format("%f", aux).replace(",", ".");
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
		String num = String.valueOf(b);

		return num;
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
				Double aux = Double.parseDouble(nro);
				nro = String.format("%f", aux).replace(",", ".");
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
			String	fecha_armada = concater.append(strDia).append("/").append(resto).toString();
			return fecha_armada;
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
			Date d_ = out_df.parse(isodatestr);
			return d_;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date();
	}
	public static Date formateaIsoDateToDate2(String isodatestr){
		SimpleDateFormat out_df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		try {
			Date d_ = out_df.parse(isodatestr);
			return d_;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date();
	}

	public static Date formateaIsoDateToDate3(String isodatestr){
		SimpleDateFormat out_df = null;
		try {
			out_df = new SimpleDateFormat("dd-MM-yyy'T'HH:mm:ss.SSSZ");
			Date d_ = out_df.parse(isodatestr);
			return d_;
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


}
