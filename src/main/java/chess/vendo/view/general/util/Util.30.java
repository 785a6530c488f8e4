package chess.vendo.view.general.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import chess.Application;
import chess.supervisor.UtilSupervisor;
import chess.vendo.clases.ArticuloComodato;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Comodatos;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.dao.Vacios;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.AgrupaPrecio;
import chess.vendo.view.pedido.util.UtilPedido;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Utilidades varias
 *
 */
public class Util {

    public static String TAG = " | UTIL | ";
    /**
     * Shared manager used by obtenerComodatables and validarSiTieneSigo. Other methods take their
     * own manager as a parameter.
     */
    public static DatabaseManager manager;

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

}
