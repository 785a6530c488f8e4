package chess.vendo.view.general.util;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import chess.televendo.UtilWhatsApp;
import chess.vendo.clases.ContactoTelefono;
import chess.vendo.clases.TimeDifference;
import chess.vendo.dao.AccionesCliente;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LlamadasDao;
import chess.vendo.dao.Telefonos;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.planunico.activities.PlanUnicoMain;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class Util {
    public static String TAG = " | UTIL | ";

    private static Context ctx;

    /**
     * The request codes 9999 and 9998 let the permission result callback tell the phone-call
     * request from the contacts request.
     */
    private static int REQUEST_CALL_PHONE =9999;

    static int REQUEST_CONTACT = 9998;


    private static String[] PERMISSIONS_CALLCHECK = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE
    };

    static String[] PERMISSIONS_CALLCHECK_WHATS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE
    };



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
        Toast miToast = Toast.makeText(activity.getApplicationContext(),cadena,Toast.LENGTH_SHORT );
        return miToast;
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
                String dateText = dateFormat.format(date);
                return dateText;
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

}
