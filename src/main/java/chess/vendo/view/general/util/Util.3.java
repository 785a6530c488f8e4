package chess.vendo.view.general.util;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import chess.vendo.R;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Combo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.entites.ErrorVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.pedido.activities.CargaPedido;
import chess.vendo.view.pedido.util.UtilPedido;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Util
{
    private static Context ctx;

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
}
