/*
 * Static helpers for an Android app that compare dates, pick a device identifier, read and write
 * one SharedPreferences file, check running services and cut JSON arrays out of raw response text.
 * Constructing a Util stores the given Context and the new instance in static fields, which
 * isMyServiceRunning and obtenerImei's fallback then rely on, so one instance should be built
 * before those calls. The save and load helpers share the "shared_vendo" file, so a value written
 * by guardarPreferencia, such as COD_IMEI, is what obtenerImei reads back.
 */
package location.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Util {

    /**
     * Key that includes the installed versionName, so each app version gets its own key; it stays
     * null until a Util is constructed.
     */
    public static String KEY_FIRSTENTRY_1 ;
    public static String TAG = " | UTIL | ";
    public static final String KEY_COUNT_USES = "KEY_COUNT_USES";

    private static Context ctx;
    private static Util instance;
    public static final String sharedvendo = "shared_vendo";
    public static final String CONFIG_EMPRESA = "CONFIG_EMPRESA";

    public Util(Context context) {
        ctx = context;
        instance = this;
        try {
            // If the package lookup fails, the key falls back to the suffix 0.
            KEY_FIRSTENTRY_1 = "KEY_FIRSTENTRY_" + ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            KEY_FIRSTENTRY_1 = "KEY_FIRSTENTRY_0";
            e.printStackTrace();
        }
    }

    public static boolean isMismoDia(String fechaFinal, String fechaAnterior)
    {
        boolean result = false;
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yy");
        try {
            // Dashes become slashes so "05-03-24" and "05/03/24" parse alike; parsing stops after
            // the two-digit year, so trailing time text is ignored, and any parse failure leaves
            // the result false.
            fechaFinal = fechaFinal.replaceAll("-", "/");
            fechaAnterior = fechaAnterior.replaceAll("-", "/");
            Date fechaInicio = formato.parse(fechaFinal);
            Date fechaFin = formato.parse(fechaAnterior);
            result = fechaInicio.equals(fechaFin);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static String obtenerImei(Context ctx_context) {
        String IMEI = "";
        try {
            Context context;
            Log.d(TAG,"obtenerImei "+ (ctx_context == null ? "null" : ctx_context.getClass().getSimpleName()));
            context =ctx_context;

            // A null argument falls back to the Context stored by the constructor; if neither
            // exists the result is an empty string.
            if (context == null)
                context = ctx;

            if (context == null)
                return "";

            //Si esta guardado el COD_IMEI se retorna
            String imeiGuardado = Util.cargarPreferencia("COD_IMEI", "", context);
            // A saved COD_IMEI value takes priority; only when none is stored is the secure
            // ANDROID_ID read.
            if (!imeiGuardado.isEmpty()) {
                IMEI = imeiGuardado;
            } else {
                IMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IMEI;
    }

    public static boolean checkExternalMedia() {
        return true;
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass) {
        try {
            // Uses the Context stored by the constructor; before any Util exists this throws and
            // the catch returns false.
            ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        }catch (Exception e){return false;}
    }

    public static Util getInstanceUtil() {
        return instance;
    }

    public static void guardarPreferencia(String KEY, String VALOR, Context context) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(sharedvendo, Context.MODE_PRIVATE).edit();
        prefs.putString(KEY, VALOR);
        // commit writes synchronously, so the value can be read back as soon as this returns.
        prefs.commit();
    }

    public static String cargarPreferencia(String KEY, String default_string, Context context) {
        return context.getSharedPreferences(sharedvendo, Context.MODE_PRIVATE).getString(KEY, default_string);
    }

    public static String convertirFecha_DateAString_2DDMMYY(Date date) {

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String dateNOW = "";
        try {
            // A null date makes format throw, so the fallback formats the current time instead.
            dateNOW = format.format(date);
        } catch (Exception e) {
            try {
                GregorianCalendar cal = new GregorianCalendar();
                Date fecha = new Date();
                cal.setTime(fecha);
                dateNOW = format.format(cal.getTime());
            } catch (Exception e2) {
                dateNOW = "";
            }
        }
        return dateNOW;
    }

    public static JsonArray procesarJson(String tagObject, String data) {
        try {
            // Builds the marker "name":[{; the search starts at index 1 to skip a leading brace.
            String tag = "\"" + tagObject + "\":[{";
            String result = "";
            if (data.length() > 1) {
                int inicio = data.indexOf(tag, 1);
                if (inicio == -1)
                    return new JsonArray();
                int fin = data.indexOf("}]", inicio + 3 + tagObject.length() + 1);
                if (fin != -1) {
                    // The start offset lands on the '[' after the name's closing quote and colon,
                    // and the end includes "}]". For tagObject "tt" and data {"tt":[{"a":1}]},
                    // inicio is 1 and the cut is [{"a":1}].
                    result = data.substring(inicio + tagObject.length() + 3, fin + 2);
                }
            }
            if (tagObject.equals("ttOK")) {
                // Every "OK" in the cut text is renamed, keys and values alike.
                result = result.replace("OK", "result");
            }
            JsonParser parser = new JsonParser();
            return parser.parse(result).getAsJsonArray();
        } catch (Exception e) {
            // A missing tag yields an empty array, but any parse or conversion failure yields
            // null, so callers may get either.
            return null;
        }
    }

    public static JsonArray procesarJsonOK(String tagObject, String data) {
        try {
            String tag = "\"" + tagObject + "\":[{";
            String result = "";
            if (data.length() > 1) {
                int inicio = data.indexOf(tag, 1);
                if (inicio == -1)
                    return new JsonArray();
                int fin = data.indexOf("}]", inicio + 8);
                if (fin != -1) {
                    // The fixed offset 7 reaches the '[' only for a four-character name, as in
                    // "ttOK":[{.
                    result = data.substring(inicio + 7, fin + 2);
                }
            }

            JsonParser parser = new JsonParser();
            return parser.parse(result).getAsJsonArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static java.util.Date convierteFechaHHMMToDate2(String fechaHH) {//HH:MM
        java.util.Date fecha;
        try {
            // Expects "HH:MM" with digits at positions 0–1 and 3–4; a shorter or non-numeric text
            // ends in the catch, which returns the current time.
            int HH = Integer.valueOf(fechaHH.substring(0, 2));
            int MM = Integer.valueOf(fechaHH.substring(3, 5));
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR, HH);
            cal.set(Calendar.MINUTE, MM);
            cal.set(Calendar.SECOND, 0);
            // Calendar.HOUR is the 12-hour field. Hours from 12 up, set with PM, run into the next
            // day, so the day is moved back one: the result is today at HH:MM.
            if (HH <= 11) {
                cal.set(Calendar.AM_PM, Calendar.AM);
            } else {
                cal.set(Calendar.AM_PM, Calendar.PM);
                cal.add(Calendar.DAY_OF_MONTH, -1);
                cal.set(Calendar.AM_PM, Calendar.PM);
            }
            fecha = cal.getTime();
        } catch (Exception e) {
            fecha = new Date();
        }
        return fecha;
    }
}
