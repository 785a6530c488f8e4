package chess.vendo.view.general.util;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import chess.vendo.R;
import chess.vendo.clases.VendedorVO;
import chess.vendo.clases.ttErr;
import chess.vendo.clases.ttImeiActivo;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LocationDao;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.interfaces.VerificarLicencia;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Util {

    public static String TAG = " | UTIL | ";

    private static Context ctx;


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


}
