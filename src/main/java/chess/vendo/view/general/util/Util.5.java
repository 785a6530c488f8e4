package chess.vendo.view.general.util;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import chess.vendo.R;
import chess.vendo.clases.NameValuePair;
import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.Constantes;
import com.google.gson.Gson;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * Static helpers for quantity strings in the form "packs.loose" with three loose digits, for
 * rounding, number formatting, the profile image and log files.
 */
public class Util {

    /**
     * Static context used when guardaLog_proceso gets none, and when the database manager is
     * looked up.
     */
    private static Context ctx;
    public static DatabaseManager manager;

    public static String TAG = " | UTIL | ";
    public static String pais;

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
            int _s = (int) (_sueltos % _pres);
            int _b = (int) (_sueltos - _s) / _pres;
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
            int _s = (int) (_sueltos % _pres);
            int _b = (int) (_sueltos - _s) / _pres;
            _bultos = _bultos + _b;
            _sueltos = _s;
            bSinDecmailes = false;
        }
        else if (_sueltos < 0) {
            if(valorAbsoluto >= _pres) {
                int _s = (int) (valorAbsoluto % _pres);
                int _b = (int) (valorAbsoluto - _s) / _pres;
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
            int _s = (int) (_sueltos % _pres);
            int _b = (int) (_sueltos - _s) / _pres;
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
            int _s = (int) (_sueltos % _pres);
            int _b = (int) (_sueltos - _s) / _pres;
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


}
