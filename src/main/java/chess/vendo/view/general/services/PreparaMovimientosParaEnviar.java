/*
 * Sends each kind of pending local record to the server in one synchronous pass and writes the
 * server's answers back to the database. recuperarNovedadesParaEnviar runs the pass in a fixed
 * order: working-day start and close, device check, calls, client order, new clients, orders,
 * no-purchase reasons, events, censuses and collections. Clients go before orders, so orders pick
 * up the server's client code. Records are sent through new EnviarMovimientosVendedor instances.
 * Client and order failures become ErrorMensajes returned in one RespuestaEnvio, and progress goes
 * out as package-local broadcasts and notifications.
 */
package chess.vendo.view.general.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import chess.Application;
import chess.BuildConfig;
import chess.vendo.R;
import chess.vendo.clases.OrdenCliVo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.CensoClienteDao;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Cobranza;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.EventosSigoDao;
import chess.vendo.dao.LlamadasDao;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.ServicioEnviaOrdenCliente;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.ErrorMensajes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.ListaMovimientos;
import chess.vendo.view.servicios.ServicioEnvioEvento;

import java.util.ArrayList;
import java.util.List;

public class PreparaMovimientosParaEnviar {

    /**
     * Set only by onServiceConnected, so it stays null until the binding started by the first
     * constructor completes.
     */
    ServicioEnviaOrdenCliente servicioEnviaOrdenCliente;
    public final String TAG = PreparaMovimientosParaEnviar.class.getCanonicalName();
    private DatabaseManager manager;
    private RespuestaEnvio respuestaEnvio;
    private Context contexto;
    /**
     * Company parameters read once at construction. A non-null ERP server in them decides how
     * every new client in a pass is sent.
     */
    private Empresa parametrosUsuario;
    private  boolean isCierreJornadaConError = false;

    /**
     * Starts binding to ServicioEnviaOrdenCliente. The binding completes asynchronously, so a pass
     * started right after construction may find the service not yet bound and skip sending the
     * client order.
     */
    public PreparaMovimientosParaEnviar(DatabaseManager manager, Context contexto) {
        this.manager = manager;
        this.contexto = contexto;
        this.parametrosUsuario = manager.obtenerEmpresa();
        bindToService(this.contexto);
    }

    /**
     * Does not bind the service, so passes run from an instance built here never send the client
     * order.
     */
    public PreparaMovimientosParaEnviar(DatabaseManager manager, Context contexto,boolean isCierreJornadaConError ) {
        this.manager = manager;
        this.contexto = contexto;
        this.isCierreJornadaConError = isCierreJornadaConError;
        this.parametrosUsuario = manager.obtenerEmpresa();
    }


    /**
     * True only between onServiceConnected and an unbind or disconnect. It is the guard for using
     * servicioEnviaOrdenCliente.
     */
    boolean isServiceBoundServicioEnviaOrdenCliente = false;

    public void bindToService(Context context){
        Intent intent = new Intent(context, ServicioEnviaOrdenCliente.class);
        // BIND_AUTO_CREATE starts the service if it is not running and keeps it alive while bound.
        context.bindService(intent, serviceConnectionEnviaOrdenCliente, Context.BIND_AUTO_CREATE);
        Log.d(TAG,"ServicioEnviaOrdenCliente -  bindToService:serviceConnectionEnviaOrdenCliente");
    }

    public void unbindFromService(Context context){
        // Unbinds only after a connection was reported, and resetting the flag makes a second call
        // do nothing.
        if (isServiceBoundServicioEnviaOrdenCliente) {
            context.unbindService(serviceConnectionEnviaOrdenCliente);
            isServiceBoundServicioEnviaOrdenCliente = false;
            Log.d(TAG,"ServicioEnviaOrdenCliente -  unbindFromService:serviceConnectionEnviaOrdenCliente");
        }
    }

    private ServiceConnection serviceConnectionEnviaOrdenCliente = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast expects the binder to be ServicioEnviaOrdenCliente.LocalBinder, and any
            // other binder throws ClassCastException.
            ServicioEnviaOrdenCliente.LocalBinder binder = (ServicioEnviaOrdenCliente.LocalBinder) service;
            servicioEnviaOrdenCliente = binder.getService();
            isServiceBoundServicioEnviaOrdenCliente = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Keeps the last service reference but clears the flag, so the send path stops using
            // it.
            isServiceBoundServicioEnviaOrdenCliente = false;
        }
    };


    /**
     * synchronized stops two passes on the same instance from interleaving over the same pending
     * rows. Separate instances are not excluded.
     */
    public synchronized RespuestaEnvio recuperarNovedadesParaEnviar() {
        List<ErrorMensajes> listaErrorMensajes = new ArrayList<ErrorMensajes>();
        // Static flag that other code can read to know a pass is running. It is cleared just
        // before the final return.
        Actividad.isEnviandoNovedades = true;
        RespuestaEnvio errorRespuestas = new RespuestaEnvio();


            if (BuildConfig.DEBUG)
            Util.guardaLog(TAG+" | recuperarNovedadesParaEnviar",contexto);
            // A missing or "0" value under preference key "0" starts a working day before anything
            // else is sent.
            String idInterno = Util.cargarPreferencia("0","0",contexto);
            if (idInterno.equals("0")) {
                new EnviarMovimientosVendedor(contexto, manager).iniciarJornada();
            }
            // Closing comes after the start check, so one pass can both start and close the day.
            if (Util.cargarPreferencia("ENVIA_FIN_JORNADA", "NO", contexto).equals("SI")){
                new EnviarMovimientosVendedor(contexto, manager).cerrarJornada();
            }

            // A failure of the device check is printed and the pass continues.
            try {
                new EnviarMovimientosVendedor(contexto, manager).validaImeiActivo(false);
            }catch (Exception e){
                e.printStackTrace();
            }

                try {
                    // Pending calls are sent first, and this call passes Application.context
                    // instead of contexto.
                    List<LlamadasDao> llamadasDaos =  manager.obtenerTodasLasLlamadasPendientes();
                    if (!llamadasDaos.isEmpty())
                        new EnviarMovimientosVendedor(contexto, manager).EnviarLlamada(llamadasDaos,Application.context,null);
                }catch (Exception e) {e.printStackTrace();}

                List<OrdenCliVo> listaOrdenCliDao = manager.obtenerOrdenCliVo();
                ArrayList<Cliente> listaClientesOrdenados = null;
                // The client order is sent only when both lists are non-empty and the service is
                // already bound. Otherwise it is skipped for this pass.
                if (listaOrdenCliDao!=null && listaOrdenCliDao.size()>0) {
                    listaClientesOrdenados = manager.clienteOrdenados(listaOrdenCliDao);
                    if (listaClientesOrdenados != null && listaClientesOrdenados.size() > 0) {
                        if (isServiceBoundServicioEnviaOrdenCliente) {
                            try {
                                Log.d(TAG, " Dragging has ended->servicioEnviaOrdenCliente:performOperation");
                                servicioEnviaOrdenCliente.performOperation(listaClientesOrdenados, manager, contexto, true);
                                // Unbinding after one send clears the flag, so later passes on
                                // this instance skip the client order.
                                unbindFromService(contexto);
                            }catch (Exception e) {e.printStackTrace();}
                        }
                    }
                }
        //enviar clientes
        List<Cliente> listaClientesConfirmadosEnviados = manager.obtenerClientesPendientesDeEnvioConfirmado();
            // Each client has its own try, so one failure does not stop the others.
            for (Cliente cliente1 : listaClientesConfirmadosEnviados) {
                try {
                    EnviarMovimientosVendedor enviarMovimientosCliente = new EnviarMovimientosVendedor(contexto,cliente1,manager);
                    Empresa emp = parametrosUsuario;
                    // With an ERP server configured, enviarClienteERP is used first. Otherwise
                    // enviarCliente is used.
                    if (emp != null && emp.getServidorerp()!=null)
                        respuestaEnvio = enviarMovimientosCliente.enviarClienteERP();
                    else
                        respuestaEnvio = enviarMovimientosCliente.enviarCliente();

                    if (respuestaEnvio !=null) {
                        String mensaje = respuestaEnvio.getMensaje();
                        int status = respuestaEnvio.getStatus();
                        // For clients, status 2 is the success code. Any other status is reported
                        // as an error without updating the row.
                        if (status == 2) {
                            if (respuestaEnvio.getIdcliente()!= null) {
                                // For a client with no code yet (null, empty or "0"), the
                                // visit-day lookup runs with the old code, before setCli replaces
                                // it with the server id.
                                if (cliente1.getCli()== null || cliente1.getCli().equals("") || cliente1.getCli().equals("0")) {
                                    String diaVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA","",contexto);
                                    String div = manager.obtenerDiaVisitaxCliente(String.valueOf(cliente1.getCli()));
                                    if (div != null && !div.equals("")) {
                                        // The new DiaVisita links the client's rut and the server
                                        // id to the visit day saved under the
                                        // KEY_GUARDAR_DIA_DE_VISITA preference.
                                        DiaVisita dv = new DiaVisita();
                                        dv.setRut(cliente1.getRut());
                                        dv.setIdcliente("" + respuestaEnvio.getIdcliente());
                                        dv.setDiavisita(diaVisita);
                                        manager.agregarDiaVisita(dv);
                                    }
                                }
                                cliente1.setCli(respuestaEnvio.getIdcliente());
                            }

                            if (status == 1)
                                cliente1.setConfirmaEnvio(true);
                            else cliente1.setConfirmaEnvio(false);


                            cliente1.setStatus(status);
                            cliente1.setMsj(mensaje);

                            manager.actualizarCliente(cliente1);

                            // Copies the new client code onto every order header of this client,
                            // found by internal id, so the order loop later sends those orders
                            // with the server's code.
                            List<Cabecera> pedidos = manager.obtenerListaCabecerasxClienteInterno(cliente1.getId());
                            for (Cabecera cabecera: pedidos) {
                                cabecera.setCli(cliente1.getCli());
                                manager.UpdateCabecera(cabecera);
                            }

                            //Con servidor ERP se envía además el cliente
                            if (emp != null && emp.getServidorerp()!=null)
                                respuestaEnvio = enviarMovimientosCliente.enviarCliente();

                        } else {
                            // Non-success answers add an error entry naming the client. A null
                            // answer is reported as a connection error instead.
                            listaErrorMensajes.add(new ErrorMensajes(1, "Cliente " + cliente1.getNom() + " no pudo ser enviado."));
                        }
                    }
                    else{
                        listaErrorMensajes.add(new ErrorMensajes(1, "Cliente " + cliente1.getNom() + " no pudo ser enviado. Error de conexión"));
                    }
                }catch (Exception e) {e.printStackTrace();}
            }

        //enviar pedidos
        List<Cabecera> cabeceras=null;
        int MAX;
            // Reads the pending or started, non-deleted headers, and MAX holds their count for the
            // progress messages.
            cabeceras = manager.obtenerCabeceraPendientesOIniciadasNoEliminadas(true);
            MAX = (cabeceras==null || cabeceras.isEmpty()?0:cabeceras.size());
            int AV=0;
            for (Cabecera cabecera : cabeceras) {

                try {
                    try {
                        // Waits one second before each order, so ten orders add at least ten
                        // seconds. An interrupt here is swallowed.
                        Thread.sleep(1000);
                        Util.guardaLog("ENVIA_PEDIDO", contexto);
                    } catch (Exception e) {
                    }

                    EnviarMovimientosVendedor enviarMovimientoVendedor = new EnviarMovimientosVendedor(cabecera.getId(), manager, contexto, false);
                    respuestaEnvio = enviarMovimientoVendedor.enviarCabeceraPedido();
                    if (respuestaEnvio != null) {
                        int status = respuestaEnvio.getStatus();
                        String msg = "";
                        // Adds an error when status is not 2, unless the message is exactly empty.
                        // A null message still adds an entry.
                        if (status != 2 &&  !(respuestaEnvio.getMensaje() != null && respuestaEnvio.getMensaje().equals(""))) {
                            msg = respuestaEnvio.getMensaje();
                            try {
                                listaErrorMensajes.add(new ErrorMensajes(1, "Pedido #" + cabecera.getId() + " no pudo ser enviado." + msg + ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        // Reloads the header by id, so the status update starts from the row
                        // stored after sending rather than from the copy read before the loop.
                        Cabecera pedido = manager.obtenerCabeceraxId(cabecera.getId());

                        // For orders, status 1 marks the send as confirmed, and every other status
                        // clears the flag.
                        if (status == 1)
                            pedido.setConfirmaEnvio(true);
                        else pedido.setConfirmaEnvio(false);

                        // The price-change note is appended to msg. With status 2, msg is still
                        // empty, so the stored message is only the note.
                        if (respuestaEnvio.isCambioPrecio() || respuestaEnvio.isGraboConWarning()){
                            msg += "\nSe realizaron cambios de precio en algunas lineas de artículos.";
                        }

                        pedido.setStatus(status);
                        pedido.setMsj(msg);
                        pedido.setGraboConWarning(respuestaEnvio.isGraboConWarning());

                        manager.UpdateCabecera(pedido);
                    }
                    else{
                        try {
                            listaErrorMensajes.add(new ErrorMensajes(1, "Pedido #" + cabecera.getId() + " no pudo ser enviado. Error de conexión"));
                        }catch (Exception e) {e.printStackTrace();}
                    }
                    // Progress is reported after every attempt, whether or not it succeeded. For
                    // example, the third of five orders sends "3|5|PED".
                    try {
                        if (contexto != null && MAX>0) {
                            AV++;
                            String palabraClave = "KEY_BROADCAST_ENVIATODO_AVANCE";
                            String msjAv = AV + "|" + MAX + "|PED";
                            enviarBroadcast(contexto, "chess.vendo", palabraClave, msjAv);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //enviar motivos de no compra
            List<NoCompraCliente> list = manager.obtenerNoCompraClientePendientesDeEnvioOInicialNoEliminado();
            MAX = (list==null || list.isEmpty()?0:list.size());
            // AV restarts so each category reports its own progress from 1.
            AV=0;
            for (NoCompraCliente noCompraCliente : list) {
                try {
                    // One row per client and reason; the result is stored on the row that was sent.
                    EnviarMovimientosVendedor enviarMovimientoVendedor = new EnviarMovimientosVendedor(contexto, noCompraCliente.getCli(), manager, noCompraCliente.getMot());
                    respuestaEnvio = enviarMovimientoVendedor.enviarMotivoNoCompra();
                    if (respuestaEnvio != null) {
                        String msg = respuestaEnvio.getMensaje();
                        int status = respuestaEnvio.getStatus();
                        // Updates the list object directly, unlike orders, which are reloaded by
                        // id.
                        NoCompraCliente noCompra = noCompraCliente;
                        if (status == 1)
                            noCompra.setConfirmaEnvio(true);
                        else noCompra.setConfirmaEnvio(false);

                        noCompra.setStatus(status);
                        noCompra.setMsj(msg);
                        manager.updateNoCompraCliente(noCompra);
                        try {
                            Util.guardaLog("CREA MOTIVO NO COMPRA - PreparaMovimientosParaEnviar" + " cli:" + noCompra.getCli(), contexto);
                        } catch (Exception e) {}
                    }
                    try {
                        if (contexto != null && MAX>0) {
                            AV++;
                            String palabraClave = "KEY_BROADCAST_ENVIATODO_AVANCE";
                            String msjAv = AV + "|" + MAX + "|MNC";
                            enviarBroadcast(contexto, "chess.vendo", palabraClave, msjAv);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //SI se enviaron mnc se envia la notificacion
            try {
                // The count includes every pending row attempted, not only confirmed ones: three
                // rows with one failure still pass 3 to the plural message.
                if (list.size() > 0) {
                    createNotification(contexto.getString(R.string.notificacion_titulo),
                            contexto.getString(R.string.notificacion_subject),
                            (list.size() == 1 ? contexto.getString(R.string.notificacion_mnc_enviado, 1)
                                    : contexto.getString(R.string.notificacion_mnc_enviados, list.size())));
                }
            }catch (Exception e){e.printStackTrace();}



        //ENVIO EVENTOS
            try {
                List<EventosSigoDao> listEventos = manager.obtenerEventosNoEnviados();
                // Events are sent synchronously on this thread. A failure is printed and logged,
                // and the pass continues.
                new ServicioEnvioEvento(listEventos,manager, contexto).EnviarSinTask();

            } catch (Exception e) {
                e.printStackTrace();
                Util.guardaLog("Envio automatico Error guardar Evento GPS "+e.getMessage(),contexto);
            }


        // FIN ENVIO EVENTOS

        // ENVIO CENSO CLIENTE
        List<CensoClienteDao> listaCensosClientesDao = manager.obtenerCensoClienteDaoCompletadosNoEnviados();
        if (listaCensosClientesDao != null) {
            try {
                // One try wraps the whole loop, so an exception on one census stops the remaining
                // censuses.
                for (CensoClienteDao censoClienteDao : listaCensosClientesDao) {
                    respuestaEnvio = new EnviarMovimientosVendedor(censoClienteDao.getIdcenso(), censoClienteDao.getIdcliente(), contexto, manager).enviarCenso();
                    if (respuestaEnvio != null) {
                        int status = respuestaEnvio.getStatus();
                        String msg = respuestaEnvio.getMensaje();
                        // Reloads the row by census and client ids and writes the status and
                        // message. confirmaEnvio and graboConWarning are set to false whatever the
                        // status.
                        CensoClienteDao cc = manager.obtenerCensoClienteDaoPorIdCensoYIdCliente(censoClienteDao.getIdcenso(), censoClienteDao.getIdcliente());
                        cc.setConfirmaEnvio(false);
                        cc.setStatus(status);
                        cc.setGraboConWarning(false);
                        cc.setMsj(msg);
                        manager.actualizarCensosClienteDao(cc);
                    }

                }
            } catch (Exception e) {e.printStackTrace();}
        }
        // ENVIO NUEVODA COBRANZA

        try {
            List<Cobranza> listaClientesPendientesDeEnvioCobranza = manager.obtenerClientesPendientesDeEnvioCobranza();
            // Each collection is sent with its client looked up by code. The answer is not
            // checked, and any exception silently ends the remaining collections.
            for (Cobranza c : listaClientesPendientesDeEnvioCobranza
            ) {
                Cliente cliCobranza = manager.obtenerClientexCli(c.getCli());
                new EnviarMovimientosVendedor(cliCobranza, contexto, c, manager).enviarCobranza();
            }
        }catch (Exception e) {}

        // FIN ENVIO NUEVODA COBRANZA

        try {
            // A null census list makes the size call throw, and the exception is only printed.
            // This notification uses the same id as the no-purchase one, so it replaces it.
            if (listaCensosClientesDao.size() > 0) {
                createNotification(contexto.getString(R.string.notificacion_titulo),
                        contexto.getString(R.string.notificacion_subject),
                        (listaCensosClientesDao.size() == 1 ? contexto.getString(R.string.notificacion_censo_enviado, 1)
                                : contexto.getString(R.string.notificacion_censo_enviados, listaCensosClientesDao.size())));
            }
        }catch (Exception e){e.printStackTrace();}


        //FIN ENVIO CENSO CLIENTE

        //Devuelve errores de envío
        try {
            // Error messages are attached only when there are any. Otherwise the RespuestaEnvio is
            // returned as it was created.
            if (!listaErrorMensajes.isEmpty())
                errorRespuestas.setErrorMensajes(listaErrorMensajes);
        }catch (Exception e) {}

        Actividad.isEnviandoNovedades = false;
        return errorRespuestas;
    }

    public void createNotification(String contentTitle, String tickerText, String contentText) {
        try {
            // Tapping the notification opens ListaMovimientos, and FLAG_CANCEL_CURRENT replaces
            // any earlier pending intent for it.
            NotificationManager mNotificationManager = (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(contexto, ListaMovimientos.class);
            PendingIntent contentIntent = PendingIntent.getActivity(contexto, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            Resources res = contexto.getResources();

            // The builder uses Application.context, while the resources and the notification
            // manager come from contexto.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(Application.context);
            builder.setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_actionbar16)      // required
                    .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText);

            Notification n = builder.getNotification();

            n.defaults |= Notification.DEFAULT_LIGHTS;
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            // Uses the fixed id 999, so each call replaces the notification left by the previous
            // call.
            mNotificationManager.notify(999, n);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * setPackage limits delivery to receivers in this app's own package. Both callers pass
     * "chess.vendo" as the action.
     */
    private void enviarBroadcast(Context context, String accion, String palabraClave, String msjAv){
        Intent intentBroadcast = new Intent(accion);
        intentBroadcast.putExtra(palabraClave, msjAv);
        intentBroadcast.setPackage(context.getPackageName());
        context.sendBroadcast(intentBroadcast);
    }

}
