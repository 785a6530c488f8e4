package chess.vendo.view.general.util;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;
import chess.vendo.persistences.DatabaseManager;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.mail.internet.MimeUtility;

public class Util
{

	private static Context ctx;
	//Singleton
	private static Util instance;
	public static DatabaseManager manager;
	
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
	    String res = ts + "T" + th + "." + tm;
	    		
		return res;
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
	    String res = fechaIn + "T" + th + "." + ahoraMiS + "-03:00";

		return res;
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
	public static String formatoNumeroSegunParametroCantDecimalesMoneda(String borrarQuitar, DatabaseManager manager2){
		try{
			borrarQuitar = borrarQuitar.trim();
			if (borrarQuitar.contains("E") || borrarQuitar.contains("e")){
				double valor = 0;
				try {
					valor = Double.parseDouble(borrarQuitar);
                    borrarQuitar = String.format("%f", valor);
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
			if (!borrarQuitar.contains(".") && !borrarQuitar.contains(",")) {
				if(cantDecParametrizable>0){
					for(int i=0; i<cantDecParametrizable; i++){
						agregarCeros = agregarCeros+"0";
					}
					borrarQuitar = borrarQuitar+separador+agregarCeros;
				}
			} else {
				if (borrarQuitar.contains(".") && borrarQuitar.contains(",")) {
					if (borrarQuitar.indexOf(",") < borrarQuitar.indexOf(".")) {
						borrarQuitar = borrarQuitar.replace(",", "");
						borrarQuitar = borrarQuitar.replace(".", ",");
					} else{
						borrarQuitar = borrarQuitar.replace(".", "");
					}
				}else {
					if (borrarQuitar.contains(".")) {
						borrarQuitar = borrarQuitar.replace(".", ",");
					}

				}

				if(cantDecParametrizable>0) {

					String[] dec = borrarQuitar.split(",");
					String enteros = borrarQuitar.split(",")[0];
					String decimales = "";
					if (dec.length == 2) {
						decimales = borrarQuitar.split(",")[1];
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
					return agregarSeparadorDeMilesANrosEnteros(borrarQuitar.split(",")[0], manager2);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return borrarQuitar;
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
		String d = partes[2] + "-" + partes[1] + "-" + partes[0];
		return d;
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
    	String retorno = sharedPref.getString(key, datos);
    	return retorno;
    }
    
    public static Integer cargarPreferenciaInt (String key, int datos, Context c){
    	SharedPreferences sharedPref = c.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE);
        Integer retorno = sharedPref.getInt(key, datos);
    	return retorno;
    }
    
    public static Boolean cargarPreferenciaBool (String key, boolean datos, Context c){
    	SharedPreferences sharedPref = c.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE);
        boolean retorno = sharedPref.getBoolean(key, datos);
    	return retorno;
    }    

	public static Float cargarPreferenciaFloat (String key, float datos, Context c){
		SharedPreferences sharedPref = c.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE);
		float retorno = sharedPref.getFloat(key, datos);
		return retorno;
	}	
	
	public static String cargarPreferenciaEstatica(String key, String datos){
    	SharedPreferences sharedPref = ctx.getSharedPreferences("shared_vendo", Context.MODE_PRIVATE);
    	String retorno = sharedPref.getString(key, datos);
    	return retorno;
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
    	String resultado = sdf.format(resDate);
    	return resultado;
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

}
