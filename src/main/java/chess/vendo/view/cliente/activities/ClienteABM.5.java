package chess.vendo.view.cliente.activities;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import chess.vendo.R;
import chess.vendo.clases.ClienteVo;
import chess.vendo.clases.ParametrosServicioCliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.entites.ErrorVO;
import chess.vendo.interfaces.ServicioCliente;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.lang.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <h1>ABM: Alta, Baja, Modificacion de Clientes</h1>
 */
public class ClienteABM extends Actividad {

    /**
     * <p>TAG para los mensajes de LOG
     */
    public static String TAG = "chess.vendo.view.cliente.activities.ClienteABM";

    private chess.vendo.dao.Cliente cliente;
    private chess.vendo.dao.Cliente clienteSel;
    CheckBox ch_visita_lu, ch_visita_ma, ch_visita_mi, ch_visita_ju, ch_visita_vi, ch_visita_sa, ch_visita_do;

    private int semanaSele, idRutasele, cadaSele;
    private boolean modificarCli;
    private DatabaseManager manager;
    private ClienteVo ttCliente;
    private Context mContext;
    private LinearLayout ln_main;
    public ProgressDialog pdialog;
    Empresa empresa;
    StringBuilder sb = new StringBuilder();
    private String backupCalle;
    private String backupAltura;


    /**
     * Envia el cliente creado a la web
     */
    private void enviarCliente() {
        // Without a prepared client there is nothing to send, so no dialog is opened and no
        // request is made.
        if(cliente == null) {
            Snackbar.make(ln_main, "Error preparando cliente para enviar al servidor ", Snackbar.LENGTH_SHORT).show();
            return;
        }
        // Both are reset on each send, so the error text in sb holds only this attempt's messages.
        ttCliente = null;
        sb = new StringBuilder();
        pdialog = new ProgressDialog(this);

        pdialog.setMessage(getString(R.string.por_favor_aguarde));
        pdialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user. It closes only in the callbacks or in the
        // outer catch.
        pdialog.setCancelable(false);
        // With null formats and indeterminate mode, the horizontal bar shows no count or
        // percentage.
        pdialog.setProgressNumberFormat(null);
        pdialog.setProgressPercentFormat(null);

        pdialog.setMessage(getString(R.string.por_favor_aguarde));
        pdialog.setIcon(R.drawable.ic_launcher);
        pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdialog.setIndeterminate(true);
        setProgressBarVisibility(true);
        pdialog.show();

        try {
            ttCliente = new ClienteVo();
            // The client code is sent only when modifying; a null code marks the request as a new
            // client.
            ttCliente.setCli(modificarCli ? this.cliente.getCli() : null);
            ttCliente.setNombre(cliente.getNom() == null || cliente.getNom().isEmpty()  ? "" :  cliente.getNom());
            ttCliente.setFantasia(cliente.getFantasia() == null || cliente.getFantasia().isEmpty()  ? "" :cliente.getFantasia() );
            ttCliente.setIdprovincia(cliente.getIdprovincia());
            ttCliente.setIdciudad(cliente.getIdciudad());
            String calle = "";
            // si no se puede armar la direccion se envia vacia
            try {
                if (modificarCli){
                    // When modifying, the address is rebuilt from clienteSel rather than cliente.
                    // For example "san martin", "123" and "b" become "SAN MARTIN 123 B". If any
                    // part is null, the exception is swallowed and calle stays empty.
                    calle = clienteSel.getCalle().toUpperCase()+" "+clienteSel.getAltura().toUpperCase()+" "+clienteSel.getDepto().toUpperCase();
                } else {
                    calle = cliente.getCalle().toUpperCase()+" "+cliente.getAltura().toUpperCase()+" "+cliente.getDepto().toUpperCase();
                }
            } catch (Exception e) {}
            ttCliente.setCalle(calle == null || calle.isEmpty() ? "" : calle);
            ttCliente.setAltura(cliente.getAltura());
            ttCliente.setDepto(cliente.getDepto());
            ttCliente.setFij(cliente.getFij() == null || cliente.getFij().isEmpty() ? "" : cliente.getFij());
            ttCliente.setCel(cliente.getCel() == null || cliente.getCel().isEmpty() ? "" : cliente.getCel());
            ttCliente.setEmail(cliente.getEmail() == null || cliente.getEmail().isEmpty() ? "" : cliente.getEmail());
            ttCliente.setCategoria(cliente.getIva()==null || cliente.getIva().isEmpty() ? "" : cliente.getIva());
            ttCliente.setDoc(cliente.getDoc() == null || cliente.getDoc().isEmpty() ? "" : cliente.getDoc());
            ttCliente.setNum(cliente.getNum() == null || cliente.getNum().isEmpty() ? "" : cliente.getNum());
            ttCliente.setCanal(cliente.getCanal());
            ttCliente.setLng(String.valueOf(cliente.getLng()));
            ttCliente.setLat(String.valueOf(cliente.getLat()));
            ttCliente.setLunes(ch_visita_lu.isChecked());
            ttCliente.setMartes(ch_visita_ma.isChecked());
            ttCliente.setMiercoles(ch_visita_mi.isChecked());
            ttCliente.setJueves(ch_visita_ju.isChecked());
            ttCliente.setViernes(ch_visita_vi.isChecked());
            ttCliente.setSabado(ch_visita_sa.isChecked());
            ttCliente.setDomingo(ch_visita_do.isChecked());
            ttCliente.setPeriodicidad(cadaSele);
            ttCliente.setSemana(semanaSele);
            ttCliente.setRut(idRutasele);
            ttCliente.setItc(cliente.getItc());
            ttCliente.setCreadoManual(true);
            if (modificarCli)
                ttCliente.setLpr(cliente.getLpr());
            else{
                try {
                    // A new client takes the first stored price list. If none exists, the
                    // exception is ignored and no price list is set.
                    ListaPrecio listap = (ListaPrecio) manager.obtenerListaPrecio().get(0);
                    ttCliente.setLpr(listap.getLpr());
                } catch (Exception e) {

                }
            }
            // This overwrites the route set from idRutasele above, so the route sent is always the
            // one from cliente.
            ttCliente.setRut(cliente.getRut());

            String parametrosGSON = "";
            try {

                Empresa empresa = manager.obtenerEmpresa();
                UsuarioDao usActual = manager.obtenerUsuario();
                if (empresa== null) return;
                if (usActual==null) return;

                // The vendor id is sent as the text form of the company's cvn value.
                String idVendedor= String.valueOf(empresa.getCvn());
                Util.obtenerImei(getApplicationContext());
                ParametrosServicioCliente parametrosServicioCliente = new ParametrosServicioCliente();
                parametrosServicioCliente.setIdempresa(empresa.getCem());
                parametrosServicioCliente.setIdvendedor(idVendedor);
                parametrosServicioCliente.setClave("");
                parametrosServicioCliente.setImei(Util.obtenerImei(mContext));

                List<ParametrosServicioCliente> listadoListaUsuario = new ArrayList<>();
                listadoListaUsuario.add(parametrosServicioCliente);

                List<ClienteVo> listadoListaCliente = new ArrayList<>();
                listadoListaCliente.add(ttCliente);

                // The request body is one JSON object with the keys ttCliente and ttUsuarioVendo,
                // each holding a single-element array.
                Map<String, List> parametroMap = new HashMap<>();
                parametroMap.put("ttCliente",listadoListaCliente);
                parametroMap.put("ttUsuarioVendo",listadoListaUsuario);

                Gson gson = new Gson();
                parametrosGSON = gson.toJson(parametroMap);
                Util.guardaLog(TAG+"enviarCliente portal-> parametroGSON:"+parametrosGSON,getApplicationContext());
            } catch (Exception e) {
            }

            // An empty payload means the block above threw, or returned before reaching toJson.
            if (parametrosGSON.equals("")){
                Snackbar.make(ln_main, "Error preparando cliente para enviar al servidor ", Snackbar.LENGTH_SHORT).show();
                return;
            }
            // The body is sent as UTF-8 JSON.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parametrosGSON);

            ConexionPaises conexionPaises = manager.obtenerConexionesPaises();
            // Uses the short timeout against the REST server stored for the country connection.
            Call<String> enviar = new PreventaServices().CustomPreventaServices(Constantes.timeout_corto,conexionPaises.getServidor_rest())
                    .create(ServicioCliente.class).enviar(requestBody);
            Util.guardaLogModoTester("Request: " + enviar.request().toString(), empresa, mContext);
            Util.guardaLogModoTester("Request Body: " + parametrosGSON, empresa, mContext);
            enviar.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Util.guardaLogModoTester("onResponse: " + response.body(), empresa, mContext);
                    if (pdialog != null && pdialog.isShowing()) {
                        pdialog.dismiss();
                    }

                    if (response.isSuccessful() ){
                        String resultadoConexion = response.body();
                        // Only a non-empty body is unescaped; a null or empty body is passed
                        // unchanged to the JSON parsing below.
                        if (resultadoConexion != null && !resultadoConexion.equals("")) {
                            resultadoConexion = StringEscapeUtils.unescapeJava(resultadoConexion);
                        }
                        try {
                            Util.guardaLog(TAG+"enviarCliente portal-> resultadoConexion:"+resultadoConexion,getApplicationContext());
                        } catch (Exception npe){
                        }

                        // A server error in ttErr is checked before ttOK. Only the first error's
                        // description is shown, and the local client is not updated.
                        JsonArray oks = Util.procesarJson("ttErr", resultadoConexion);
                        if(oks!=null && oks.isJsonArray() && oks.size() > 0){
                            ErrorVO errorVO = new ErrorVO();
                            Gson gson = new Gson();
                            errorVO = gson.fromJson(oks.get(0), ErrorVO.class);
                            sb.append(errorVO.getDescripcion());
                            try {
                                Util.muestraMensajeError(sb, ClienteABM.this);
                            } catch (Exception e) {}
                            try {
                                Util.guardaLog(errorVO.getDescripcion(),ClienteABM.this);
                            } catch (Exception e) {}
                            return;
                        }

                        // A missing ttOK is reported as a processing error. A present but empty
                        // ttOK falls through with no message and no local update.
                        JsonArray jObkey = Util.procesarJsonOK("ttOK", resultadoConexion);
                        if(jObkey == null){
                            sb.append(getResources().getString(R.string.error_de_procesamiento_de_datos));
                            try {
                                Util.guardaLog("CLIENTE ABM"+getResources().getString(R.string.error_de_procesamiento_de_datos),ClienteABM.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Util.muestraMensajeError(sb,ClienteABM.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (jObkey.isJsonArray() && jObkey.size()>0){
                                chess.vendo.dao.Cliente cl = new chess.vendo.dao.Cliente();
                                // A modification reloads the stored client by code and sets status
                                // 2. A new client starts from an empty object.
                                if (modificarCli) {
                                    cl = manager.obtenerClientexCli(cliente.getCli());
                                    cl.setStatus(2);
                                }

                                try {
                                    cl.setNombre(ttCliente.getNombre());
                                    cl.setIdprovincia(ttCliente.getIdprovincia());
                                    cl.setFantasia(ttCliente.getFantasia());
                                    cl.setIdciudad(ttCliente.getIdciudad());
                                    cl.setFij(ttCliente.getFij());
                                    cl.setCel(ttCliente.getCel());
                                    cl.setEmail(ttCliente.getEmail());
                                    cl.setCalle(ttCliente.getCalle());
                                    cl.setDoc(ttCliente.getDoc());
                                    cl.setNom(ttCliente.getNombre());
                                    cl.setCanal(ttCliente.getCanal());
                                    // Coordinates travel as text and are parsed back here. A parse
                                    // failure jumps to the catch and skips actualizarCliente.
                                    cl.setLat(Float.parseFloat(ttCliente.getLat()));
                                    cl.setLng(Float.parseFloat(ttCliente.getLng()));
                                    cl.setRut(ttCliente.getRut());
                                    if (modificarCli){
                                        cl.setItc(ttCliente.getItc());
                                    }
                                    // Only an existing client with a real code (not empty and not
                                    // "0") keeps the backed-up street and height. Otherwise the
                                    // local record keeps the composed upper-case street sent to
                                    // the server.
                                    if (modificarCli && clienteSel !=null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0") ){
                                        cl.setCalle(backupCalle);
                                        cl.setAltura(backupAltura);
                                    }

                                    manager.actualizarCliente(cl);
                                } catch (Exception e){}

                                if (ttCliente != null && cl != null) {
                                    dialogAnimado(2, "Listo!", modificarCli ? "Cliente modificado correctamente" : "Cliente agregado correctamente", "");
                                } else {
                                    String funcion = modificarCli ? "Error actualizando nuevo cliente" : "Error creando nuevo cliente";
                                    Snackbar.make(ln_main, funcion , Snackbar.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Util.guardaLogModoTester("onFailure: " + t.getMessage(), empresa, mContext);
                    if (pdialog!=null && pdialog.isShowing())
                        pdialog.dismiss();
                    // On a connection failure nothing is stored here. The message points the user
                    // to a manual retry or the automatic send.
                    dialogAnimado(3,"Ups! vendo no puede conectarse","Podes reintentar enviarlo o dejar que lo trate el envío automático.","");
                }
            });
        } catch (Exception e) {
            // Any exception while building or enqueuing the request closes the progress dialog. It
            // then shows an error worded by modificarCli.
            if (pdialog != null && pdialog.isShowing())
                pdialog.dismiss();
            String funcion = modificarCli ? "Error actualizando nuevo cliente" : "Error creando nuevo cliente";
            Snackbar.make(ln_main, funcion , Snackbar.LENGTH_SHORT).show();
        }
    }

}
