package chess.vendo.view.general.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import chess.vendo.clases.CensoV2ForList;
import chess.vendo.clases.ConsignaV2ForList;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.VendedorVO;
import chess.vendo.clases.respuesta.VendedoresSupervisor;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.CensoClienteDao;
import chess.vendo.dao.CensosDao;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Combo;
import chess.vendo.dao.ConsignasV2;
import chess.vendo.dao.DetalleCobranza;
import chess.vendo.dao.DetallePlanificaciones;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.Empresa_relacionadas;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dao.PromocionesVO;
import chess.vendo.dao.PromosXCli;
import chess.vendo.persistences.DatabaseManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;

public class Util {

    /**
     * Used by EnviarWs and calcularPorcentajeTP, which take no manager parameter; it must be
     * assigned before either is called, or they throw NullPointerException.
     */
    public static DatabaseManager manager;

    //Metodo que se encarga de manejar los registros y de depositarlos en la DB
    //**-- segun la TABLA a la cual pertenece --**
    public static boolean procesaJsonPromociones(JsonArray jarray, DatabaseManager manager, Context context, int CODTABLA, String paramRMO) {
        boolean carga_realizada = true;
        try {
            Gson gson = new Gson();
            switch (CODTABLA) {

                case 102:

                    ArrayList<PromocionesDao> list_promos = new ArrayList<>();

                    for (JsonElement element : jarray) {
                        PromocionesVO promoVO = gson.fromJson(element, PromocionesVO.class);
                        PromocionesDao dao = null;

                        // The lookup result is assigned in the condition. A promotion is built
                        // only when none is stored under its codpromo, or when codpromo is 0, so
                        // stored promotions are not replaced.
                        if ((dao = manager.obtenerPromocionesPorCodPromo(promoVO.getCodpromo())) == null
                                || promoVO.getCodpromo() == 0) {
                            dao = new PromocionesDao(promoVO);
                            list_promos.add(dao);
                            manager.creaListaEntidades(CODTABLA, list_promos, context);
                        }
                    }
                    break;

                case 103:

                    ArrayList<PromosXCli> list_promosXcli = new ArrayList<>();
                    for (JsonElement element : jarray) {
                        list_promosXcli.add(gson.fromJson(element, PromosXCli.class));
                    }

                    manager.creaListaEntidades(CODTABLA, list_promosXcli, context);

                    break;

                case 104:
                    ArrayList<DetallePromo> list_detpromos = new ArrayList<>();
                    for (JsonElement element : jarray) {
                        DetallePromo detPro = gson.fromJson(element, DetallePromo.class);
                        DetallePromo detalle = manager.obtenerDetallePromocionesPorCodPromo(detPro.getCodpromo());

                        // A detail is added only when no stored detail has its codpromo, or the
                        // stored one has codpromo 0.
                        if (detalle == null || detalle.getCodpromo() == 0) {
                            detPro = gson.fromJson(element, DetallePromo.class);
                            list_detpromos.add(detPro);
                            manager.creaListaEntidades(CODTABLA, list_detpromos, context);
                        }
                    }
                    break;

                case 203:

                    ArrayList<Combo> list = new ArrayList<>();

                    for (JsonElement element : jarray) {
                        list.add(gson.fromJson(element, Combo.class));
                    }

                    manager.creaListaEntidades(CODTABLA, list, context);

                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
            carga_realizada = false;
        }
        return carga_realizada;
    }

    /**
     * Only CODTABLA 0 (articles) is handled; other codes return true without storing anything.
     */
    public static boolean procesaJsonArticulos(JsonArray jarray,DatabaseManager manager,Context context, int CODTABLA, String paramRMO) {
        boolean ok = false;
        try {
            Gson gson = new Gson();
            switch (CODTABLA) {

                case 0://articulos
                    ArrayList<Articulo> list_articulos = new ArrayList<>();
                    for (JsonElement element: jarray) {
                        list_articulos.add(gson.fromJson(element, Articulo.class));
                    }
                    manager.insertarArticulos(CODTABLA, list_articulos, context);
                    break;

            }
            ok = true;
        }catch (Exception e){
            e.printStackTrace();
        }

        return ok;
    }

    /**
     * Receivers of "KEY_BROADCAST_ACTUALIZAR" read the table key from the extra
     * "KEY_BROADCAST_ACTUALIZAR_VALIDACION".
     */
    private static void enviaExtra_validacion(Context context, String KEY_TABLA){
        enviarBrodcast(context, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_VALIDACION", KEY_TABLA);
    }

    /******************************  METODOS QUE ENVIAN DATOS POR BROADCAST  ************************************/

    public static void enviarBrodcast( Context ctx, String KEY_ACTION, String KEY_EXTRA, String extra){
        Intent intent = new Intent(KEY_ACTION);
        intent.putExtra(KEY_EXTRA, extra);
        // Limits delivery to receivers inside this app's own package.
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }

    public static void enviarBrodcast( Context ctx, String KEY_ACTION, String KEY_EXTRA, int extra){
        Intent intent = new Intent(KEY_ACTION);
        intent.putExtra(KEY_EXTRA, extra);
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }

    /**
     * The list travels as a Serializable in the bundle, so every element must be Serializable for
     * the intent to be written.
     */
    public static void enviarBrodcastSerializable( Context ctx, String KEY_ACTION, String KEY_EXTRA, ArrayList<?> extra){
        Intent intent = new Intent(KEY_ACTION);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_EXTRA,extra);
        intent.putExtras(bundle);
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }

    private static boolean supervisor;


    /**
     * Builds the advance-payment message text from the static manager's data; no spans are set.
     * Labels and names are wrapped in '*' pairs, so each opening '*' needs its closing one.
     */
    public static SpannableStringBuilder EnviarWs(DetalleCobranza detalleCobranza, Activity actividad) {


        SpannableStringBuilder sbMensajeWS = null;
        Empresa emp = manager.obtenerEmpresa();
        ParamprintDao paramprintDao = manager.obtenerParamPrint();
        sbMensajeWS = new SpannableStringBuilder();
        sbMensajeWS.append("*ANTICIPO EFECTUADO:*");
        sbMensajeWS.append("\n");
        sbMensajeWS.append("----------------------");
        sbMensajeWS.append("\n");
        sbMensajeWS.append("*FECHA: " + detalleCobranza.getEmi() + "*");
        sbMensajeWS.append("\n");
        sbMensajeWS.append("----------------------");
        sbMensajeWS.append("\n");
        sbMensajeWS.append("*");
        Empresa_relacionadas empresa_relacionada = null;
        try {
            // A failed lookup is treated like a missing related company, and the main company name
            // is used instead.
            empresa_relacionada = manager.obtenerEmpRelacionadaXcod(detalleCobranza.getEmp());
        } catch (Exception e) {
            empresa_relacionada = null;
            e.printStackTrace();
        }

        if (empresa_relacionada != null) {
            sbMensajeWS.append(empresa_relacionada.getNombre().toUpperCase());
        } else {
            sbMensajeWS.append(emp.getEmp().trim().toUpperCase());
        }
        sbMensajeWS.append("*");
        sbMensajeWS.append("\n");

        // The postcode and locality line is printed only when both values are present and
        // non-empty.
        if (paramprintDao != null && paramprintDao.getEmp_cp() != null && !paramprintDao.getEmp_cp().isEmpty() && paramprintDao.getEmp_localidad() != null && !paramprintDao.getEmp_localidad().isEmpty()) {
            sbMensajeWS.append("*" + paramprintDao.getEmp_cp().toUpperCase() + " " + paramprintDao.getEmp_localidad().toUpperCase() + "*");
            sbMensajeWS.append("\n");
        }

        try {
            VendedorVO vendedorVO = manager.obtenerVendedorVO();
            sbMensajeWS.append("*VENDEDOR:* ");
            sbMensajeWS.append(" #" + vendedorVO.getIdvendedor() + " " + vendedorVO.getNombre().toUpperCase());
            sbMensajeWS.append("\n");
        } catch (Exception e) {
            e.printStackTrace();
        }


        Cliente cliente = manager.obtenerClientexCli(detalleCobranza.getCli());
        if (cliente != null) {
            sbMensajeWS.append("*CLIENTE:* "+" #" + cliente.getCli() + " " + cliente.getNom().toUpperCase());
        }


        sbMensajeWS.append("\n");
        // Both amounts are printed only when the advance is nonzero.
        if (detalleCobranza != null && detalleCobranza.getImp() != 0) {
            try {
                String mon, importe;
                // The currency symbol defaults to "$ " when the company has none.
                mon = manager.obtenerEmpresa().getMon() != null ? manager.obtenerEmpresa().getMon() : "$ ";
                importe = formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(String.valueOf(completarCerosDerecha(String.valueOf(redondear2Decimales(detalleCobranza.getImp())), 2))), manager);
                // The symbol is joined to the amount before the width of 12 is applied, so the 12
                // includes the symbol.
                String anticipo = fixedLengthString("" + mon + importe, 12);
                sbMensajeWS.append("*ANTICIPO:* ");
                sbMensajeWS.append(anticipo);
                sbMensajeWS.append("\n");
                sbMensajeWS.append("*SALDO ACTUAL:* ");
                mon = manager.obtenerEmpresa().getMon() != null ? manager.obtenerEmpresa().getMon() : "$ ";
                importe = formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(String.valueOf(completarCerosDerecha(String.valueOf(redondear2Decimales(detalleCobranza.getTot())), 2))), manager);
                String totalFactura = fixedLengthString("" + mon + importe, 12);
                sbMensajeWS.append(totalFactura);
                sbMensajeWS.append("\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sbMensajeWS;
    }

    /**
     * Agrega un item separador en la lista de clientes cada vez que cambia el rango (dsr)
     */
    public static List<Cliente> procesarLista(List<Cliente> list_clientes,DatabaseManager manager) {
        List<Cliente> listOk = new ArrayList<>();
        try {
            if (list_clientes == null ) return new ArrayList<>();

            String rango = "";
            int i = 0;
            String actualRango = "";

            // Each change of dsr between neighbours adds one header, so the list must arrive
            // grouped by dsr or the same range gets several headers. For example, dsr [A, A, null,
            // null, B] gives H(A), A, A, H( Sin especificar), null, null, H(B), B. A null dsr gets
            // a header only when it follows a real range; a first client with a null dsr, or one
            // whose dsr is "0", gets none.
            for (Cliente cliente : list_clientes) {
                if (i == 0) {
                    rango = list_clientes.get(i).getDsr() != null ?  list_clientes.get(i).getDsr() : "0";
                    actualRango = "";
                } else if (list_clientes.get(i).getDsr() != null) {
                    actualRango =  ( list_clientes.get(i).getDsr() != null  ) ? list_clientes.get(i).getDsr() : "";
                    rango = (list_clientes.get(i - 1).getDsr() != null ? list_clientes.get(i - 1).getDsr() : "0");
                }
                else if( !rango.equals("0") && !rango.equals("")){
                    rango = "";
                    actualRango = " Sin especificar";
                }
                else {
                    actualRango = rango;
                }


                // At index 0 a header is added whenever the first dsr is not "0". After that, a
                // header is added when the current label differs from the previous range.
                if ( rango != null && ( (actualRango != null && !actualRango.equals("") && !rango.equals(actualRango)) || (i==0 && !rango.equals("0")) ) )
                {
                    Cliente clienteAux = new Cliente();
                    clienteAux.setRangoHorario(true);
                    clienteAux.setRan(cliente.getRan());
                    // The header takes ran from the client that opens the group. A null dsr
                    // becomes " Sin especificar", the same label with its leading space used
                    // above.
                    clienteAux.setDsr(cliente.getDsr() != null ?   cliente.getDsr() :  " Sin especificar");
                    listOk.add(clienteAux);
                }
                listOk.add(cliente);
                i = i + 1;
            }
        }catch (Exception e){
            // On an exception the list built so far is returned.
            e.toString();
            e.printStackTrace();
        }
        return listOk;
    }

    /**
     * Matching is a case-sensitive indexOf on code, altura, name and street. Names are uppercased
     * (except a nom used in place of an empty fantasia), so texto must be uppercase to match them.
     * An empty texto matches every client. A null altura or calle makes the match throw, and that
     * client is left out.
     */
    public static List<Cliente> filtrarListaCliente(List<Cliente> list_clientes,DatabaseManager manager, String texto, boolean cli_fant) {

        List<Cliente> listasClientesOk = new ArrayList<>();

        String altura= "", nombre="", direccion="";
        for (Cliente lisClienteTemp : list_clientes) {
            if (lisClienteTemp.getCli() != null) {
                try {
                    altura = lisClienteTemp.getAltura();
                }catch (Exception e){}

                try {
                    nombre =  cli_fant ?
                            (lisClienteTemp.getFantasia() != null && !lisClienteTemp.getFantasia().equals("")) ? lisClienteTemp.getFantasia().toUpperCase() : lisClienteTemp.getNom() :
                            lisClienteTemp.getNom().toUpperCase();
                }catch (Exception e){}

                try {
                    direccion =  lisClienteTemp.getCalle();
                }catch (Exception e){}

                try {
                    if (String.valueOf(lisClienteTemp.getCli()).indexOf(texto)!=-1 || altura.indexOf(texto)!=-1 || nombre.indexOf(texto)!=-1 || direccion.indexOf(texto)!=-1 )
                        //son agregardos los que pueden verse
                        listasClientesOk.add(lisClienteTemp);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return listasClientesOk;
    }

    /**
     * Filtra la lista de clientes por código o por nombre (o fantasía),
     * comparando con contains sin distinguir mayúsculas, de modo que un
     * texto no numérico --ej. 'ASD o TR'-- también filtre por nombre
     */
    public static List<Cliente> filtrarListaClientePorNombreOCodigo(List<Cliente> list_clientes,DatabaseManager manager, String texto, boolean cli_fant) {

        List<Cliente> listasClientesOk = new ArrayList<>();
        String textoUpperCase = texto.toUpperCase().trim();
        for (Cliente lisClienteTemp : list_clientes) {
            if (lisClienteTemp.getCli() != null) {
                try {
                    String nomFantasia =  cli_fant ? ( (lisClienteTemp.getFantasia() != null && !lisClienteTemp.getFantasia().equals("")) ? lisClienteTemp.getFantasia() : lisClienteTemp.getNom() ) : lisClienteTemp.getNom();
                    if (String.valueOf(lisClienteTemp.getCli()).toUpperCase().contains(textoUpperCase) || nomFantasia.toUpperCase().contains(textoUpperCase) )
                        //son agregardos los que pueden verse
                        listasClientesOk.add(lisClienteTemp);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return listasClientesOk;
    }

    /**
     * Case-sensitive match on the name only; sellers with a null name are skipped.
     */
    public static List<VendedoresSupervisor> filtrarListaVendedoresSup(List<VendedoresSupervisor> list_vendedores,DatabaseManager manager, String texto) {

        List<VendedoresSupervisor> listasVendedoresOk = new ArrayList<>();
        for (VendedoresSupervisor lisVendedoresTemp : list_vendedores) {
            if (lisVendedoresTemp.getNombre() != null) {

                try {
                    if (String.valueOf(lisVendedoresTemp.getNombre()).indexOf(texto)!=-1)
                        //son agregardos los que pueden verse
                        listasVendedoresOk.add(lisVendedoresTemp);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return listasVendedoresOk;
    }

    /**
     * Applies the client-field match of filtrarListaCliente to each census's client, found by cli,
     * and keeps the census itself.
     */
    public static List<CensoV2ForList> filtrarListaCensos(List<CensoV2ForList> list_Censos,DatabaseManager manager, String texto, boolean cli_fant) {

        List<CensoV2ForList> listaCensosOk = new ArrayList<>();

        String altura= "", nombre="", direccion="";
        for (CensoV2ForList lisClienteTemp : list_Censos) {
            Cliente cliente = manager.obtenerClientexCli(lisClienteTemp.getCli());
            if (cliente.getCli() != null) {
                try {
                    altura = cliente.getAltura();
                }catch (Exception e){}

                try {
                    nombre =  cli_fant ?
                            (cliente.getFantasia() != null && !cliente.getFantasia().equals("")) ? cliente.getFantasia().toUpperCase() : cliente.getNom() :
                            cliente.getNom().toUpperCase();
                }catch (Exception e){}

                try {
                    direccion =  cliente.getCalle();
                }catch (Exception e){}

                try {
                    if (String.valueOf(cliente.getCli()).indexOf(texto)!=-1 || altura.indexOf(texto)!=-1 || nombre.indexOf(texto)!=-1 || direccion.indexOf(texto)!=-1 ) {
                        //son agregardos los que pueden verse
                        listaCensosOk.add(lisClienteTemp);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return listaCensosOk;
    }

    /**
     * Keeps clients with at least one stored Cabecera. This runs one query per client.
     */
    public static List<Cliente> procesarListaClienteSoloConPedido(List<Cliente> list_clientes,DatabaseManager manager) {
        List<Cliente> listasClientesOk = new ArrayList<>();
        if ( list_clientes == null) return listasClientesOk;

        int i = 0;
        for (Cliente cliTemp : list_clientes) {
            if (manager.obtenerListaCabecerasxCliente(list_clientes.get(i).getCli()).size() > 0) {
                //son agregardos los que pueden verse
                listasClientesOk.add(cliTemp);
            }
            i++;
        }
        return listasClientesOk;
    }
    /**
     * comparacion must be one of the labels below, spelled exactly. An unknown label returns an
     * empty list on the first element. "Relevados" and "Encuestados" both keep estadoCenso other
     * than 2, and the two "Sin ..." labels keep estado 2.
     */
    public static List<CensoV2ForList> procesarListaCensos(List<CensoV2ForList> list_clientes,DatabaseManager manager, String comparacion) {

        List<CensoV2ForList> listaCensosOk = new ArrayList<>();

        if ( list_clientes == null) return listaCensosOk;

        for (CensoV2ForList cliTemp : list_clientes) {

            switch (comparacion) {
                case "Validados por supervisor":
                    if (cliTemp.isValidadoSupervisor()) {
                        listaCensosOk.add(cliTemp);
                    }
                    break;
                case "Relevados":
                    if (cliTemp.getEstadoCenso() != 2) {
                        listaCensosOk.add(cliTemp);
                    }
                    break;
                case "Encuestados":
                    if (cliTemp.getEstadoCenso() != 2) {
                        listaCensosOk.add(cliTemp);
                    }
                    break;
                case "Sin Relevar":
                    if (cliTemp.getEstadoCenso()  == 2) {
                        listaCensosOk.add(cliTemp);
                    }
                    break;
                case "Sin Encuestar":
                    if (cliTemp.getEstadoCenso()  == 2) {
                        listaCensosOk.add(cliTemp);
                    }
                    break;
                case "Valorizado cumplido":
                    if (cliTemp.getPorcentaje()  >= 100) {
                        listaCensosOk.add(cliTemp);
                    }
                    break;
                case "Valorizado no cumplido":
                    // 0 percent is counted neither as met nor as not met.
                    if (cliTemp.getPorcentaje()  < 100 && cliTemp.getPorcentaje()  > 0 ) {
                        listaCensosOk.add(cliTemp);
                    }
                    break;
                default:
                    return listaCensosOk;
            }

        }
        return listaCensosOk;
    }


    /**
     * Returns the summed points of the chosen options, not a percentage. It also stores the
     * outcome on the planning detail and the client: state 0 when nothing was answered, 2 when the
     * points reach item's puntajeTP, 1 otherwise. It reads through the static manager.
     */
    public static int calcularPorcentajeTP(String id_cabecera, CensoV2ForList item, Cliente cliSel){
        int resultado = 0;
        //Preguntas TP
        List<ConsignaV2ForList> listaCFL = manager.obtenerConsignasV2ForListXDetallePlanificacion(id_cabecera);
        int totalcontestadas=0;
        for(int i=0; i< listaCFL.size(); i++){
            String respuestaCFL = listaCFL.get(i).getRespuesta();
            // This is a flag: any non-empty answer sets it to 1, and it decides between state 0
            // and the scored states. A null answer throws here.
            if (!respuestaCFL.equals("")) totalcontestadas=1;
            ConsignasV2 elemento = manager.obtenerConsignasV2XId(listaCFL.get(i).getId_Consigna());
            // Only consignas whose tipoRespuesta parses to 3 or less are scored; a non-numeric
            // tipoRespuesta throws NumberFormatException.
            if (elemento.getTipoRespuesta() != null && Integer.parseInt(elemento.getTipoRespuesta()) <=3){
                // An answer may hold several options separated by '|'. Each option found in
                // valores adds the points at the same position in puntos. For example, valores
                // "A|B|C", puntos "0|5|10" and answer "B|C" give 15.
                String[] respusestaell = respuestaCFL.split("\\|");
                //Valor del caracter separador de las opciones en las consignas V2
                String[] opciones = elemento.getValores().split("\\|");
                for(int x=0; x< respusestaell.length; x++){
                    for(int y=0; y<opciones.length; y++){
                        if (respusestaell[x].equals(opciones[y])){
                            String[] aPuntos = null;
                            if(elemento.getPuntos()!=null) {
                                //Valor del caracter separador de las opciones en las consignas V2
                                aPuntos = elemento.getPuntos().split("\\|");
                            }
                            if (aPuntos!=null ) {
                                //suma los puntos de la opcion elegida
                                resultado+= Integer.parseInt(aPuntos[y]);
                                // Stops at the first matching option, so an answer piece repeated
                                // in valores is scored only once.
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (totalcontestadas==0) {
            DetallePlanificaciones detallePlanificacion = manager.obtenerTodosDetallePlanificacionesXCensoXcliente(item.getId_CabeceraPlanificacion(),cliSel.getCli());
            detallePlanificacion.setCumplioTP(false);
            detallePlanificacion.setEstadoRelevamiento(0);
            manager.actualizarDetallePlanificacionesDao(detallePlanificacion);
            if (cliSel != null) {
                cliSel.setEstadoTiendaPerfecta(0);
                manager.actualizarCliente(cliSel);
            }

        } else if (resultado >= item.getPuntajeTP()) {
            DetallePlanificaciones detallePlanificacion = manager.obtenerTodosDetallePlanificacionesXCensoXcliente(item.getId_CabeceraPlanificacion(),cliSel.getCli());
            detallePlanificacion.setCumplioTP(true);
            detallePlanificacion.setEstadoRelevamiento(2); // Se cumplió el puntaje de TP
            manager.actualizarDetallePlanificacionesDao(detallePlanificacion);
            if (cliSel != null) {
                cliSel.setEstadoTiendaPerfecta(2);
                manager.actualizarCliente(cliSel);
            }
        } else {
            DetallePlanificaciones detallePlanificacion = manager.obtenerTodosDetallePlanificacionesXCensoXcliente(item.getId_CabeceraPlanificacion(),cliSel.getCli());
            detallePlanificacion.setCumplioTP(false);
            detallePlanificacion.setEstadoRelevamiento(1);
            manager.actualizarDetallePlanificacionesDao(detallePlanificacion);
            if (cliSel != null) {
                cliSel.setEstadoTiendaPerfecta(1);
                manager.actualizarCliente(cliSel);
            }
        }
        return resultado;
    }
    /**
     * Keeps clients linked to at least one census marked estandar; the break adds each client only
     * once.
     */
    public static List<Cliente> procesarListaClienteEstandares(List<Cliente> list_clientes,DatabaseManager manager) {
        List<Cliente> listasClientesOk = new ArrayList<>();
        if ( list_clientes == null) return listasClientesOk;

        List<CensoClienteDao> clienteAux ;

        for (Cliente cliTemp : list_clientes) {

            clienteAux = manager.obtenerCensoClienteDaoPorIdCliente(cliTemp.getCli());
            if (clienteAux != null) {
                try {
                    if (!clienteAux.isEmpty()) {
                        for (CensoClienteDao temp : clienteAux) {
                            CensosDao censoTemp = manager.obtenerCensoDaoPorIdCenso(temp.getIdcenso());
                            if (censoTemp != null && censoTemp.isEstandar()) {
                                //son agregardos los que pueden verse
                                listasClientesOk.add(cliTemp);
                                break;
                            }
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return listasClientesOk;
    }
    public static List<Cliente> procesarListaClienteSoloConMNC(List<Cliente> list_clientes,DatabaseManager manager) {
        List<Cliente> listasClientesOk = new ArrayList<>();
        if ( list_clientes == null) return listasClientesOk;

        int i = 0;
        for (Cliente cliTemp : list_clientes) {

            NoCompraCliente objNCC_temp = manager.obtenerClienteConMNC(list_clientes.get(i).getCli());
            // The result depends on the activity's static filtroSeleccion: unless it equals
            // "FILTRO_MNC", the list is always empty. The MNC lookup runs for every client either
            // way.
            if (chess.vendo.view.cliente.activities.Cliente.filtroSeleccion.equals("FILTRO_MNC") && objNCC_temp != null) {
                //son agregardos los que pueden verse
                listasClientesOk.add(cliTemp);
            }
            i++;
        }
        return listasClientesOk;
    }

    /**
     * Ignores the list passed in and returns every client the manager reports with pending
     * censuses.
     */
    public static List<Cliente> procesarListaClienteConCensosPendientes(List<Cliente> list_clientes,DatabaseManager manager) {
        return manager.obtenerClientesConCensosPendientes();
    }
    /**
     * A client counts as not visited when it has no MNC record and no Cabecera.
     */
    public static List<Cliente> procesarListaClienteSoloSinVisitar(List<Cliente> list_clientes,DatabaseManager manager) {
        List<Cliente> listasClientesOk = new ArrayList<>();
        if ( list_clientes == null) return listasClientesOk;

        int i = 0;
        for (Cliente cliTemp : list_clientes) {

            NoCompraCliente objNCC_temp = manager.obtenerClienteConMNC(list_clientes.get(i).getCli());
            List<Cabecera> listaCabeceras = manager.obtenerListaCabecerasxCliente(list_clientes.get(i).getCli());
            if (objNCC_temp == null && listaCabeceras.size() == 0) {
                //son agregardos los clientes que no fueron visitados
                listasClientesOk.add(cliTemp);
            }
            i++;
        }
        return listasClientesOk;
    }


}
