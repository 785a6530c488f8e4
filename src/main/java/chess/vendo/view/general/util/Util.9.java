package chess.vendo.view.general.util;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import chess.vendo.R;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.CensoClienteDao;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.PlanillaDao;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.Constantes;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    private static Context ctx;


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

    private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"
                    + "\\@"
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
                    + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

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
        int clientesPendientes=0;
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
                clientesPendientes++;
            }

        }
        // Clients with a time range are left out of the first count but still counted as pending.
        // With 10 clients, 2 of them with a time range and 3 with an order or a no-buy reason, the
        // result is 8 - 3 = 5.
        int clientesPendientesRestar=clientesConMensaje-clientesPendientes;
        int pedidosGeolocalizar=manager.obtenerClientesNoGeolocalizados(fechaVisita).size();
        int pedidosPorenviar = manager.obtenerClientesConErrorOPendiente().size();
        int pedidosConError = manager.obtenerCabecerasConError().size();
        // indica si el mensaje anterior fue en plural, para no repetir "tiene"
        boolean hayClientesPendientes=false;
        final ArrayList<String> as=new ArrayList<String>();
        if(clientesPendientesRestar >0){
            if(clientesPendientesRestar != 1){
                as.add(actividad.getApplicationContext().getString(R.string._tiene_) + clientesPendientesRestar
                        +actividad.getString(R.string._clientes_)+ actividad.getString(R.string._por_visitar_ ));
                hayClientesPendientes=true;
            }else{
                as.add(actividad.getApplicationContext().getString(R.string.tiene_un_cliente_ )
                        + actividad.getApplicationContext().getString(R.string._por_visitar_ ));
            }
        }
        if(pedidosPorenviar > 0) {
            if (pedidosPorenviar == 1) {
                as.add(actividad.getApplicationContext().getString(R.string._tiene_un_pedido_ )
                        + actividad.getApplicationContext().getString(R.string._por_enviar_ ));
                hayClientesPendientes=false;
            } else {
                // After a plural message the leading "tiene" is dropped. A singular message resets
                // the flag so the next plural one starts with "tiene" again.
                as.add((hayClientesPendientes ? "" : actividad.getApplicationContext().getString(
                        R.string._tiene_))+ pedidosPorenviar + actividad.getApplicationContext().getString(
                        R.string._pedidos_) + actividad.getString(R.string._por_enviar_ ));
                hayClientesPendientes=true;
            }
        }
        if(pedidosConError>0){
            if(pedidosConError == 1){
                as.add(actividad.getApplicationContext().getString(R.string.tiene_un_pedido_con_error_ ) );
                hayClientesPendientes=false;
            }else{
                as.add((hayClientesPendientes?"":actividad.getApplicationContext()
                        .getString(R.string._tiene_))+ pedidosConError + actividad.getApplicationContext()
                        .getString(R.string._pedidos_con_error_ ));
                hayClientesPendientes=true;
            }
        }
        if(pedidosGeolocalizar>0){
            if(pedidosGeolocalizar == 1){
                as.add(actividad.getApplicationContext().getString(R.string.tiene_un_cliente_ )
                        + actividad.getApplicationContext().getString(R.string._sin_geolocalizar_ ));
            }else{
                as.add((hayClientesPendientes?"":actividad.getApplicationContext().getString(R.string._tiene_))+ pedidosGeolocalizar +" "+
                        actividad.getApplicationContext().getString(R.string._clientes_)+ actividad.getString(R.string._sin_geolocalizar_ ));
            }
        }
        return as;
    }

    public static Spanned procesaStringsSinFormato(List<String> lista_mensajes) {
        StringBuffer string_buffer = new StringBuffer();
        for (String cad : lista_mensajes) {
            string_buffer.append(cad);
            string_buffer.append("<BR>");
        }

        // Each message is followed by <BR> and read as HTML, so any "<" or "&" in a message is
        // taken as markup.
        Spanned spanned = Html.fromHtml(string_buffer.toString());
        return spanned;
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
        String cadena = "" + bultos + "." + FORMAT.format(new Integer(sueltos));
        return cadena;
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





}
