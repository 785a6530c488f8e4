/*
 * Pulls two data sets from the portal's REST service for the company stored in the local database
 * and replaces the local copies: per-client sales objectives, and the latest orders with their
 * lines. Both sync methods read the company codes cem, suc, idesquema and cvn from
 * db.obtenerEmpresa and make a blocking Retrofit call. Each checks a ttErr table first, then
 * clears and refills local tables and reports progress through enviarBroadcast. Each returns a
 * RespuestaEnvio whose status is 2 on success and 3 otherwise. The static context set by
 * sincronizarObjetivos is shared: sincronizarMovimientos builds its service and sends broadcasts
 * with it, so calling sincronizarObjetivos first lets both use a context.
 */
package chess.vendo.view.servicios;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import chess.vendo.R;
import chess.vendo.clases.ObjetivoVentaVO;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ObjetivoVentaCliente;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.entites.ErrorVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.classes.CabeceraSrv;
import chess.vendo.view.pedido.classes.LineaPedidoSrv;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ServicioRecuperaObjetivosYPedidos {

    /**
     * Log tag used for the progress percentage logged for each stored order header.
     */
    private static final String TAG = ServicioRecuperaObjetivosYPedidos.class.getSimpleName();
    /**
     * Assigned only in sincronizarObjetivos. Until that runs, enviarBroadcast sends nothing, and
     * sincronizarMovimientos builds its service with this value instead of its own ctx.
     */
    static Context context;

    /**
     * Fetches today's objectives for the company's seller and replaces the local
     * ObjetivoVentaCliente table. It sets the shared static context first so that the final
     * broadcast can be sent. The result starts as a failure (status 3, generic message). It
     * changes to status 2 only when a 200 response carries a non-empty ttObjetivos. A non-200
     * response or any exception falls through to that default, including a null ConexionPaises,
     * which has no fallback URL here.
     */
    public static RespuestaEnvio sincronizarObjetivos(Context ctx, DatabaseManager db){

        context = ctx;

        RespuestaEnvio resultado = new RespuestaEnvio();
        String mensajeError = ctx.getString(R.string.lo_sentimos_objetivo_general);
        resultado.setMensaje(mensajeError);
        // Status 3 is the failure value used by every error path in this class, and success paths
        // switch it to 2.
        resultado.setStatus(3);
        resultado.setCambioPrecio(false);
        resultado.setGraboConWarning(false);

        //-------
        try{

            // The company codes are turned into strings with String.valueOf so they can be passed
            // as the String arguments of the service call.
            Empresa empresa = db.obtenerEmpresa();
            String suc = String.valueOf(empresa.getSuc());
            String idesquema = String.valueOf(empresa.getIdesquema());
            String cem = String.valueOf(empresa.getCem());
            String cvn = String.valueOf(empresa.getCvn());

            //--------------------------------------------------------------------------------------
            ConexionPaises conexionPaises = db.obtenerConexionesPaises();
            String url = conexionPaises.getServidor_rest();
            //--------------------------------------------------------------------------------------


            progressInterface service = new PreventaServices(ctx,  Constantes.timeout_semi_corto_apliado, url).getServicioPreventa().create(progressInterface.class);

            // Headers sent with the request: JSON accept, UTF-8 charset, and a fixed user and pass
            // pair.
            Map<String, String> mapHeader = new HashMap<String, String>();
            mapHeader.put("Accept", "application/json");
            mapHeader.put("Accept-Charset", "utf-8");
            mapHeader.put("user", "admin");
            mapHeader.put("pass", "REPLACE_WITH_PASSWORD");

            // The last argument is today's date from DateUtils, so objectives are requested for
            // the current day.
            Call<String> call = service.obtenerObjetivosClientes(mapHeader, empresa.getServicioportal(), "vendo_obtenerObjetivosClientes", cem, suc, idesquema, cvn, DateUtils.obtenerFechaHoy());

            Util.guardaLogModoTester("Request: " + call.request().toString(), empresa, ctx);
            Util.guardaLogModoTester("Request Body: ---", empresa, ctx);

            // execute() is synchronous and blocks until the server answers or the semi-short
            // timeout expires, so callers need a background thread. An IOException from it lands
            // in the outer catch and leaves the default failure result.
            Response<String> response = call.execute();

            StringBuilder mensajeErrorSb = new StringBuilder();

            if (response.code() == 200 ){

                Util.guardaLogModoTester("onResponse: " + response.body(), empresa, ctx);

                String body = response.body();
                // The body is unescaped with Java escape rules before JSON parsing, so sequences
                // such as \" become plain characters. A null or empty body is passed on unchanged.
                if (body!=null && !body.equals(""))
                    body = StringEscapeUtils.unescapeJava(body);
                // A non-empty ttErr table means the server reported an error. Only the description
                // of the first row is shown, and nothing local is changed.
                JsonArray tabla = Util.procesarJson("ttErr", body);

                if (tabla!=null && tabla.isJsonArray() && tabla.size() > 0 ){
                    ErrorVO errorVO = new ErrorVO();

                    errorVO = new Gson().fromJson(tabla.get(0), ErrorVO.class);
                    mensajeErrorSb.append(errorVO.getDescripcion());

                    resultado.setMensaje(mensajeErrorSb.toString());
                    resultado.setStatus(3);
                    resultado.setCambioPrecio(false);
                    resultado.setGraboConWarning(false);
                    return resultado;
                }
                //------- Obtenemos y procesamos objetivos para el vendedor

                JsonArray objetivos= Util.procesarJson("ttObjetivos", body);

                // A missing or empty ttObjetivos leaves the local objectives untouched and returns
                // the failure message below.
                if (objetivos!=null && objetivos.isJsonArray() && objetivos.size() > 0)
                {
                    // Existing objectives are deleted before any element is parsed. If every
                    // element fails to convert, the table ends up empty while the method still
                    // reports status 2.
                    db.borrarObjetivoVentaCliente();
                    // This local variable shadows the static field and only feeds the preference
                    // write.
                    Context context = ctx;

                    //Guardamos fecha de sincronizacion
                    Util.guardarPreferencia("FECHA_SINCRONIZA_OBJ", Util.convertirFechaDateAString(), context);

                    List<ObjetivoVentaCliente> objetivoVentaClienteList = new ArrayList<>();

                    // Each element is converted on its own: a malformed one is printed and skipped
                    // without stopping the rest.
                    for (JsonElement objetivoJS : objetivos) {
                        try {
                            ObjetivoVentaVO objetivoObj = new Gson().fromJson(objetivoJS, ObjetivoVentaVO.class);

                            ObjetivoVentaCliente objetivoVentaCliente = new ObjetivoVentaCliente();
                            // Avance is multiplied by 100 before storing, so 0.75 is stored as
                            // 75.0.
                            objetivoVentaCliente.setAvance(objetivoObj.getAvance()*100);
                            objetivoVentaCliente.setObjetivo(objetivoObj.getObjetivo());
                            objetivoVentaCliente.setCliente(objetivoObj.getCliente());
                            // Every row gets today's date, not a date from the response.
                            objetivoVentaCliente.setFechaobjetivo(DateUtils.obtenerFechaHoy());
                            objetivoVentaCliente.setCantidadvisitas(objetivoObj.getCantidadvisitas());
                            objetivoVentaCliente.setDsgrupoproductos(objetivoObj.getDsgrupoproductos());
                            objetivoVentaCliente.setEntregasquedan(objetivoObj.getEntregasquedan());
                            objetivoVentaCliente.setEntregasrealizadas(objetivoObj.getEntregasrealizadas());
                            objetivoVentaCliente.setEntregastotales(objetivoObj.getEntregastotales());
                            objetivoVentaCliente.setIdindicador(objetivoObj.getIdindicador());
                            objetivoVentaCliente.setMediareal(objetivoObj.getMediareal());
                            objetivoVentaCliente.setMedianec(objetivoObj.getMedianec());
                            objetivoVentaCliente.setCantidadvisitas(objetivoObj.getCantidadvisitas());
                            objetivoVentaCliente.setOrden(objetivoObj.getOrden());
                            objetivoVentaCliente.setTendencia(objetivoObj.getTendencia());
                            objetivoVentaCliente.setVentaacum(objetivoObj.getVentaacum());
                            objetivoVentaCliente.setPesodiashabiles(objetivoObj.getPesodiashabiles());
                            objetivoVentaCliente.setPesodiastrabajados(objetivoObj.getPesodiastrabajados());
                            // The remaining weight is derived rather than read: pesodiashabiles 20
                            // minus pesodiastrabajados 12 gives pesodiasquedan 8.
                            objetivoVentaCliente.setPesodiasquedan(objetivoObj.getPesodiashabiles() - objetivoObj.getPesodiastrabajados());

                            objetivoVentaClienteList.add(objetivoVentaCliente);

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    // Insert only when at least one element converted, so no batch call is made
                    // with an empty list.
                    if(objetivoVentaClienteList.isEmpty() == false)
                        db.creaListaObjetivoVentaCliente(objetivoVentaClienteList);

                    // Progress 100 tells receivers of the chess.vendo broadcast that the
                    // objectives step finished.
                    enviarBroadcast("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_OBJETIVO", String.valueOf(100));

                    //-------

                    mensajeError = ctx.getString(R.string.lo_sentimos_objetivo_general);
                    resultado.setMensaje(mensajeError);
                    // Success is signalled by status 2, while the message keeps the generic
                    // objectives string.
                    resultado.setStatus(2);
                    resultado.setCambioPrecio(false);
                    resultado.setGraboConWarning(false);
                    return resultado;
                }

                // La respuesta no trajo objetivos
                resultado.setMensaje("No se recuperaron movimientos. Puede ser por una conexi\u00f3n a internet lenta o que el servidor se encuentre realizando algun proceso. Por favor, vuelva a intentarlo.");
                // Status 3 here means the request succeeded but returned no objectives to store.
                resultado.setStatus(3);
                resultado.setCambioPrecio(false);
                resultado.setGraboConWarning(false);
                return resultado;
            }else{
                // Non-200 codes are only logged in tester mode, and the method returns the default
                // status 3 result.
                Util.guardaLogModoTester("onFailure: " + response.code(), empresa, ctx);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return resultado;
    }

    /**
     * Fetches the latest orders of the seller's clients and stores them locally as last-operation
     * headers (Cabecera) and lines (LineaPedido). Unlike sincronizarObjetivos it does not set the
     * static context, yet its service and broadcasts use that context. A 200 response without
     * ttErr ends in status 2 even when ttCab is absent. Any exception, including a failed parse of
     * a numeric id, ends in status 3 with a connection message.
     */
    public static RespuestaEnvio sincronizarMovimientos(Context ctx, DatabaseManager db){

        Util.obtenerImei(ctx);

        RespuestaEnvio resultado = new RespuestaEnvio();
        String mensajeError = ctx.getString(R.string.lo_sentimos_objetivo_general);
        resultado.setMensaje(mensajeError);
        resultado.setStatus(3);
        resultado.setCambioPrecio(false);
        resultado.setGraboConWarning(false);

        //-------

        try{

            Empresa empresa = db.obtenerEmpresa();
            String suc = String.valueOf(empresa.getSuc());
            String idesquema = String.valueOf(empresa.getIdesquema());
            String cem = String.valueOf(empresa.getCem());
            String cvn = String.valueOf(empresa.getCvn());
            Map<String, String> mapHeader = new HashMap<String, String>();
            mapHeader.put("Accept", "application/json");
            mapHeader.put("Accept-Charset", "utf-8");
            mapHeader.put("user", "admin");
            mapHeader.put("pass", "REPLACE_WITH_PASSWORD");

            //--------------------------------------------------------------------------------------
            ConexionPaises conexionPaises = db.obtenerConexionesPaises();
            String url ;
            if (conexionPaises != null){
                url = conexionPaises.getServidor_rest();
            }else {
                url = "http://" + empresa.getServidorportal() + ":" + empresa.getPuerto();
            }
            //--------------------------------------------------------------------------------------

            progressInterface service = new PreventaServices(context, Constantes.timeout_mediano, url).getServicioPreventa().create(progressInterface.class);
            // Same company codes as the objectives call, but no date argument.
            Call<String> call = service.obtenerMovimientos(mapHeader, empresa.getServicioportal(), "vendo_obtenerUltimoMovimientoClientes", cem, suc, idesquema, cvn);

            Util.guardaLogModoTester("Request: " + call.request().toString(), empresa, ctx);
            Util.guardaLogModoTester("Request Body: ---", empresa, ctx);

            //---
            Response<String> response = call.execute();
            StringBuilder mensajeErrorSb = new StringBuilder();
            if (response.code() == 200 ){

                Util.guardaLogModoTester("Request: " + call.request().toString(), empresa, ctx);

                String body = response.body();
                if (body!=null && !body.equals(""))
                    body = StringEscapeUtils.unescapeJava(body);
                // As with objectives, the first ttErr row aborts the sync before any local data is
                // touched.
                JsonArray tabla = Util.procesarJson("ttErr", body);

                if (tabla!=null && tabla.isJsonArray() && tabla.size() > 0 ){
                    ErrorVO errorVO = new ErrorVO();

                    errorVO = new Gson().fromJson(tabla.get(0), ErrorVO.class);
                    mensajeErrorSb.append(errorVO.getDescripcion());

                    resultado.setMensaje(mensajeErrorSb.toString());
                    resultado.setStatus(3);
                    resultado.setCambioPrecio(false);
                    resultado.setGraboConWarning(false);
                    return resultado;
                }

                //------- Obtenemos y procesamos los ultimos movimientos
                //Guardamos fecha de sincronizacion
                Util.guardarPreferencia("FECHA_SINCRONIZA_MOVIMIENTOS", Util.convertirFechaDateAString(), ctx);
                // The date is saved and previous last-operation records are deleted before ttCab
                // and ttLin are read. A failure after this point leaves the local data cleared
                // while the outer catch reports status 3.
                db.eliminarUltimosMovimientos_ultimaop();

                //**************************************** CABECERA DE PEDIDOS********************************************************
                List<CabeceraSrv> cabs = new ArrayList<>();
                List<LineaPedidoSrv> lins = new ArrayList<>();

                // Both tables come from the same body, and headers and lines are joined later by
                // idCab.
                JsonArray ttCabs = Util.procesarJson("ttCab", body);
                JsonArray ttLins = Util.procesarJson("ttLin", body);


                // A missing ttCab is iterated as an empty array, so no headers are collected.
                for (JsonElement ttCabJS : ttCabs != null ? ttCabs : new JsonArray()){
                    CabeceraSrv cabeceraSrv = new CabeceraSrv();
                    cabeceraSrv = new Gson().fromJson(ttCabJS, CabeceraSrv.class);
                    cabs.add(cabeceraSrv);
                }

                // Lines are parsed and headers stored only when ttCab exists. Otherwise the method
                // still broadcasts 100 and reports success.
                if(ttCabs != null){
                    for (JsonElement ttLinsJS : ttLins != null ? ttLins : new JsonArray()){
                        LineaPedidoSrv lineaPedidoSrv = new LineaPedidoSrv();
                        lineaPedidoSrv = new Gson().fromJson(ttLinsJS, LineaPedidoSrv.class);
                        lins.add(lineaPedidoSrv);
                    }

                    // Count of headers stored so far, used for the progress percentage.
                    int porCompletado = 0;
                    for(CabeceraSrv c : cabs){


                        Cabecera cab = new Cabecera();

                        cab.setFechaEntrega(c.getEnt());
                        // Each restored order gets status 2, eliminado 0, and the pedido and
                        // last-operation flags.
                        cab.setStatus(2);
                        cab.setEliminado(0);
                        cab.setNroped(c.getNroped());
                        cab.setPedido(true);
                        cab.setEsUltimaOperacion(true);
                        cab.setIdentificador(c.getIdorigen());
                        // A null idCab stores id 0. A non-numeric idCab makes Integer.valueOf
                        // throw, which escapes to the outer catch and skips all remaining headers.
                        cab.setId(c.getIdCab() != null ? Integer.valueOf(c.getIdCab()) : 0);
                        cab.setCli(c.getCodcli());

                        try{
                            // The document type is looked up by the order's iddoc. Any exception
                            // here is only printed, and the header is then stored without a
                            // comprobante.
                            TiposDeDocumentos tipo = db.obtenerTipoDoc(c.getIddoc());
                            if (tipo == null ){

                                List<TiposDeDocumentos> tiposTodos = db.obtenerTodosTiposDeDocumentos();
                                // With an empty or null list of types the header keeps no
                                // comprobante.
                                if (tiposTodos != null && tiposTodos.size() > 0 ){
                                    int prededor = 0;
                                    // Finds the index of the first type whose doc is FCVTA or
                                    // PRVTA, in list order: for [REM, PRVTA, FCVTA] prededor stops
                                    // at 1 and PRVTA is used.
                                    for (TiposDeDocumentos t: tiposTodos ){
                                        if ( t.getDoc().equals("FCVTA") || t.getDoc().equals("PRVTA") )
                                            break;
                                        prededor++;
                                    }
                                    // Sin FCVTA ni PRVTA se toma el primer tipo
                                    if (prededor == tiposTodos.size())
                                        prededor = 0;
                                    // For [REM, NC] no type matches, so prededor reaches 2, is
                                    // reset to 0, and REM is used.
                                    TiposDeDocumentos tipoDoc = tiposTodos.get(prededor);
                                    cab.setComprobante(tipoDoc);
                                }

                            }else{
                                cab.setComprobante(tipo);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        //Con o sin impuestos

                        cab.setPer212(c.getPer212());
                        // Tax and perception amounts are copied exactly as received.
                        cab.setPer3337(c.getPer3337());
                        cab.setPerib(c.getPerib());
                        cab.setIva1(c.getIva1());
                        cab.setIva2(c.getIva2());
                        cab.setInternos(c.getInternos());

                        /**********************/
                        cab.setEsUltimaOperacion(true);
                        // Replaces the identificador taken from idorigen above with a UUID from
                        // Util.traerUUID, so the stored header carries the UUID.
                        cab.setIdentificador(Util.traerUUID(ctx));
                        db.createCabecera(cab);
                        /**********************/

                        //************************************ LINEAS DE PEDIDO*******************************************************************
                        List<LineaPedido> lineas = new ArrayList<>();
                        List<LineaPedidoSrv> lineaPedidoSrvList = new ArrayList<>();
                        // Lines are matched to this header by comparing idCab strings, scanning
                        // the whole line list once per header. Lines whose idCab matches no header
                        // are never stored.
                        for(LineaPedidoSrv lp : lins){
                            if (c.getIdCab() != null && c.getIdCab().equals(lp.getIdCab())){

                                db.obtenerArticuloxId(Integer.valueOf(lp.getCodigo()));

                                LineaPedido l;


                                l = new LineaPedido();
                                l.setCabecera(cab);
                                l.setCantidad(lp.getCantidad());
                                l.setResto(lp.getResto());
                                // Codigo and idlin are parsed with Integer.valueOf. A null or
                                // non-numeric value throws and ends the sync through the outer
                                // catch.
                                l.setCodigo(Integer.valueOf(lp.getCodigo()));
                                l.setPrecioProducto(lp.getPrecioProducto());
                                l.setDescripcion(lp.getDescripcion());
                                l.setIdLin(Integer.valueOf(lp.getIdlin()));
                                // The line references the header by cab.getId(), read after
                                // createCabecera has run.
                                l.setCodigoCabecera(cab.getId());
                                l.setTipoOperacion(lp.getTipoOperacion());
                                l.setModificado(lp.getModificado());
                                // A null bonificacion is stored as an empty string.
                                l.setBonificacion(lp.getBonificacion () != null ? lp.getBonificacion() : "");
                                l.setEliminado(0);
                                l.setNroped(lp.getNroped());
                                l.setTotalLinea(lp.getImporte_final());

                                lineas.add(l);


                            }
                        }
                        if (!lineaPedidoSrvList.isEmpty()){
                            c.setLineaPedidoSrvs(lineaPedidoSrvList);
                        }
                        if (lineas.isEmpty()==false)
                        {
                            // Lines of one header are inserted in a single batch after the header
                            // itself has been written.
                            db.creaListaLineasPedido(lineas);

                        }

                        porCompletado++;
                        double cantidadTerminado = cabs.size();
                        // Truncated percentage of headers processed: the 3rd of 8 headers gives
                        // 3*100/8 = 37.5, sent as 37. The zero guard never fires inside this loop
                        // because cabs is non-empty here.
                        int porcentaje = cantidadTerminado != 0 ? (int)(porCompletado*100.0f/cantidadTerminado) : 0;
                        Log.d(TAG, "ULTIMOS PEDIDOS %" + porcentaje);


                        // One progress broadcast is sent per stored header.
                        enviarBroadcast("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_ULTIMOSPEDIDOS", String.valueOf(porcentaje));

                    }

                    // Sorting happens after every header has been stored, so it does not change
                    // the insertion order.
                    Collections.sort(cabs);
                }

                //***********************************************************************************************************************************************
                
                enviarBroadcast("BROADCAST_REFRESCA_SINCRO_INICIO_JORNADA_ULTIMOSPEDIDOS", String.valueOf(100));


                // The success message and status 2 are returned even when ttCab was missing and
                // nothing was stored.
                mensajeError = ctx.getResources().getString(R.string.sincronizacion_correcta);
                resultado.setMensaje(mensajeError);
                resultado.setStatus(2);
                resultado.setCambioPrecio(false);
                resultado.setGraboConWarning(false);
                return resultado;
            }else{
                // A non-200 response keeps the generic default message and status 3, while
                // exceptions get the connection message below.
                Util.guardaLogModoTester("onFailure: " + response.code(), empresa, ctx);
            }

        }catch (Exception e){
            e.printStackTrace();
            // Exceptions from parsing, database writes or the network all end here with the same
            // connection message.
            mensajeError = "Lo sentimos, en este momento no se puede actualizar los movimientos. Puede ser por un problema de conexi\u00f3n a internet lenta o que el servidor se encuentre ocupado. Por favor, intente nuevamente.";
            resultado.setMensaje(mensajeError);
            resultado.setStatus(3);
            resultado.setCambioPrecio(false);
            resultado.setGraboConWarning(false);
        }

        return resultado;
    }

    /**
     * Sends a broadcast with action chess.vendo carrying one string extra, used here for progress
     * percentages. setPackage limits delivery to receivers in this app's own package. Nothing is
     * sent while the static context is still null. Any exception is printed and swallowed, so
     * progress reporting never aborts a sync.
     */
    public static void enviarBroadcast (String key, String value){

        try {
            Intent intent = new Intent("chess.vendo");
            intent.putExtra(key, value);
            if (context != null){
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }catch (Exception e ){
            e.printStackTrace();
        }
    }


}
