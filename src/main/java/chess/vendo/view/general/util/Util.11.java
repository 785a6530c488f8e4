package chess.vendo.view.general.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import chess.vendo.R;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static date, time, device-id and number-format helpers. Most methods catch their own exceptions
 * and return a default value instead of throwing.
 */
public class Util {


    public static String TAG = " | UTIL | ";

    private static Context ctx = null;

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

        boolean sesta = false;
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
            String han[] =horaDesde.split("\\,");
            String han1[] =horaHasta.split("\\,");

            dDesde = han[0];
            String dDesde2 = han[1];
            dHasta = han1[0];
            String dHasta2 = han1[1];

            dateDesde = dateF.parse(dDesde);
            dateHasta = dateF.parse(dHasta);
            date1Desde = dateF.parse(dDesde2);
            date1Hasta = dateF.parse(dHasta2);

            // Both comparisons are strict, so a time exactly on a bound counts as outside the
            // range.
            if(actualPre.after(dateDesde) && actualPre.before(dateHasta)){
                sesta =true;
            }else if(!dDesde2.equals("00:00") && actualPre.after(date1Desde) && actualPre.before(date1Hasta)){
                sesta =true;
            }

        } catch (Exception e1) {
            // Any failure above, such as a null argument or a bad time, falls back to a fixed
            // 07:00–17:00 window.
            try {
                date1 = dateF.parse(dateF.format(new Date()));
                dateDesde = dateF.parse("07:00");
                dateHasta = dateF.parse("17:00");

                if(date1.after(dateDesde) && date1.before(dateHasta)){
                    sesta =true;
                }

            } catch (Exception e) {
                try {
                    date1 = dateF.parse(dateF.format(new Date()));
                    dateDesde = dateF.parse("07:00");
                    dateHasta = dateF.parse("17:00");

                    if(date1.after(dateDesde) && date1.before(dateHasta)){
                        sesta =true;
                    }

                } catch (Exception e2) {
                    sesta = false;
                }
            }
        }

        return  sesta;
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

        String hora = dateF.format(fecha);

        return hora;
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

}
