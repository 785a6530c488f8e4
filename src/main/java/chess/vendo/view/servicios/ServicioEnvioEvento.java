/*
 * Sends a list of tracking events through EnviarMovimientosVendedor and records, for each event,
 * whether the send succeeded. The events, database manager and context are fixed at construction
 * and shared by both paths. With execute(), doInBackground sends the events and onPostExecute
 * writes the results back. EnviarSinTask does the same work on the calling thread.
 */
package chess.vendo.view.servicios;

import android.content.Context;
import android.os.AsyncTask;

import chess.vendo.dao.Empresa;
import chess.vendo.dao.EventosSigoDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;

import java.util.List;

public class ServicioEnvioEvento extends AsyncTask<String, String, RespuestaEnvio> {

    List<EventosSigoDao> eventos;
    DatabaseManager manager;
    Context mContext;

    public ServicioEnvioEvento(List<EventosSigoDao> eventos, DatabaseManager manager, Context context){
        this.manager = manager;
        this.mContext =  context;
        this.eventos = eventos;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected synchronized RespuestaEnvio doInBackground(String... type) {
        RespuestaEnvio respuesta;
        Empresa empresa = null;
        // A null manager leaves empresa null, so the guard below returns null and nothing is sent
        // or updated.
        if(manager!=null) {
            empresa = manager.obtenerEmpresa();
        }
        if(eventos==null || eventos.isEmpty() || empresa==null || empresa.getServidortracking()==null || empresa.getServidortracking().equals("")){
            // A null result makes onPostExecute skip the update, so the events keep their previous
            // sent flag.
            return null;
        }
        EnviarMovimientosVendedor envio = new EnviarMovimientosVendedor(manager, mContext);
        respuesta = envio.enviarEvento(mContext, eventos);
        return respuesta;
    }

    @Override
    protected void onPostExecute(RespuestaEnvio result) {
        super.onPostExecute(result);
        if (result != null) {
            for(EventosSigoDao eventoTemp : eventos){
                // Only status 2 marks an event as sent. Any other status, for example 3, stores it
                // as not sent, and each event is saved again through modificaEvento.
                eventoTemp.setEnviado(result.getStatus() == 2);
                manager.modificaEvento(eventoTemp);
            }
        }
    }

    /**
     * Runs on the caller's thread and checks only the event list, not the company's tracking
     * server.
     */
    public synchronized void EnviarSinTask(){
        RespuestaEnvio resp;
        if(eventos==null || eventos.isEmpty()){
            return;
        }
        EnviarMovimientosVendedor envio = new EnviarMovimientosVendedor(manager, mContext);
        resp = envio.enviarEvento(mContext, eventos);
        if (resp != null) {
            for(EventosSigoDao eventoTemp : eventos){
                eventoTemp.setEnviado(resp.getStatus() == 2);
                manager.modificaEvento(eventoTemp);
            }
        }
    }
}
