/*
 * Wraps requests to a remote store API as seven independent asynchronous tasks. Each task is a
 * static nested class that takes its inputs in the constructor, gets a listener through
 * setListener and sends one request from execute. execute builds a Retrofit client from
 * PreventaServices using the short timeout and the given base URL, prepares headers and either a
 * multipart form or plain argument values, logs the request and enqueues it. Each outcome reaches
 * the listener as a RespAPIGlobal whose first number names the path: 0 when a body was read, -1 on
 * transport failure, -2 on an exception, and -3 on a missing or rejected token. Six of the seven
 * tasks read a bearer token from the ULTIMO_TOKEN_NEXTBYN preference and stop early when it is
 * empty, so setListener has to be called before execute.
 */
package chess.vendo.services;

import android.content.Context;

import chess.vendo.clases.RespAPIGlobal;
import chess.vendo.dao.Empresa;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Holds no state of its own; it only groups the task classes so callers write
 * RestClientAPINextbyn.TaskName.
 */
public class RestClientAPINextbyn {
    /**
     * Posts imei, email and company id as a multipart form with no Authorization header; it is the
     * only task here that does not read or need the stored token. The listener receives the raw
     * response text and does its own parsing.
     */
    public static class TaskAutenticarAutorizarVendo {
        /**
         * Stays null until setListener runs; every report below checks it first, so a task without
         * a listener still sends its request but reports nothing.
         */
        private TaskAutenticarAutorizarVendo.TaskAutenticarAutorizarVendoListener mListener;
        Context mContext;
        String urlBase;
        String imei;
        String email;
        String idEmpresa;
        Empresa empresa;

        /**
         * Only stores the arguments; nothing is checked or sent until execute, and the Empresa
         * kept here is not passed to the log calls of this task.
         */
        public TaskAutenticarAutorizarVendo(Context context, Empresa lvEmpresa, String url, String imei, String email, String idEmpresa) {
            this.mContext = context;
            this.empresa = lvEmpresa;
            this.urlBase = url;
            this.imei = imei;
            this.email = email;
            this.idEmpresa = idEmpresa;
        }

        /**
         * Call this before execute to see every outcome. The -2 from the outer catch fires
         * synchronously inside execute, and so do the empty-token -3 exits in the other tasks. The
         * asynchronous callbacks read mListener only when they run.
         */
        public final void setListener(TaskAutenticarAutorizarVendo.TaskAutenticarAutorizarVendoListener listener) {
            this.mListener = listener;
        }

        /**
         * Returns as soon as the call is enqueued, and the result arrives later through the
         * listener. A new Retrofit instance and Call are built on each invocation, so calling
         * execute twice sends two requests and reports twice to the same listener.
         */
        public final void execute() {
            try {
                // PreventaServices gets the context, Constantes.timeout_corto and urlBase, and the
                // NextByN builder receives the same timeout and URL again, so the endpoint host
                // comes only from the constructor argument.
                Retrofit retrofit = (new PreventaServices(this.mContext, Constantes.timeout_corto, this.urlBase)).CustomPreventaServicesAPINextbyn(Constantes.timeout_corto, this.urlBase);
                progressInterface mApiService = retrofit.create(progressInterface.class);
                // The lowercase part names imei, email and idempresa are what the server reads;
                // renaming a part changes the request the server sees.
                RequestBody postData = (new MultipartBody.Builder()).setType(MultipartBody.FORM)
                        .addFormDataPart("imei", imei)
                        .addFormDataPart("email", email)
                        .addFormDataPart("idempresa", idEmpresa)
                        .build();
                // The Call is raw, which is why the callbacks below cast response.body() to
                // ResponseBody themselves.
                Call call = mApiService.autenticarAutorizarVendo(postData);
                // call.request() only inspects the request that has been built; it does not start
                // it, so logging here before enqueue sends nothing.
                Util.guardaLog("Request: " + call.request().toString(), mContext);
                Util.guardaLog("Request Body: " + postData.toString(), mContext);

                // enqueue runs the exchange off the calling thread, and Retrofit then invokes
                // exactly one of onResponse or onFailure for this call.
                call.enqueue(new Callback<ResponseBody>() {
                    public void onResponse(Call call, Response response) {
                        try {
                            // string() reads the whole body into memory and closes it, so each
                            // response can be read only once. Retrofit fills body() only for 2xx
                            // statuses; for any other status it is null, this line throws, and the
                            // outcome comes out of the catch as -2 instead of 0.
                            String respuesta = ((ResponseBody) response.body()).string();
                            Util.guardaLog("onResponse: " + respuesta, RestClientAPINextbyn.TaskAutenticarAutorizarVendo.this.mContext);
                            // A 0 result carries the real HTTP code and the raw text, for example
                            // (0, 200, body, ""); the error message slot is left empty.
                            if (RestClientAPINextbyn.TaskAutenticarAutorizarVendo.this.mListener != null) {
                                RestClientAPINextbyn.TaskAutenticarAutorizarVendo.this.mListener
                                        .onPostExecuteRetrofitConcluded(new RespAPIGlobal(0, response.code(), respuesta, ""));
                            }
                        } catch (Exception e1) {
                            // The listener call on success sits inside this same try, so an
                            // exception thrown by the listener lands here too, and the listener is
                            // then called a second time with -2.
                            e1.printStackTrace();
                            // This log line, which holds the request line, the body object and the
                            // exception message, is written before the listener hears of the
                            // error, so the entry exists whatever the listener does next.
                            Util.guardaLog("EXCEPCION API NEXTBYN. METODO autenticarAutorizarVendo - Request: " + call.request().toString() + " - Body:" +
                                    postData.toString() + " - Exception: " + e1.getMessage(), RestClientAPINextbyn.TaskAutenticarAutorizarVendo.this.mContext);
                            if (RestClientAPINextbyn.TaskAutenticarAutorizarVendo.this.mListener != null) {
                                RestClientAPINextbyn.TaskAutenticarAutorizarVendo.this.mListener.onPostExecuteRetrofitConcluded(new RespAPIGlobal(-2, 0, "", e1.getMessage()));
                            }
                        }

                    }

                    // Reached for transport problems such as timeouts or an unreachable host, not
                    // for HTTP error statuses. It reports -1 with HTTP code 0 and notifies the
                    // listener before writing the log line.
                    public void onFailure(Call call, Throwable t) {
                        if (RestClientAPINextbyn.TaskAutenticarAutorizarVendo.this.mListener != null) {
                            RestClientAPINextbyn.TaskAutenticarAutorizarVendo.this.mListener.onPostExecuteRetrofitConcluded(new RespAPIGlobal(-1, 0, "", t.getMessage()));
                        }

                        Util.guardaLog("onFailure: " + t.getMessage(), RestClientAPINextbyn.TaskAutenticarAutorizarVendo.this.mContext);
                    }
                });
            } catch (Exception e) {
                // Covers exceptions thrown while building the client, the service proxy or the
                // form, all of which happen synchronously inside execute. No request went out, so
                // the HTTP code is 0.
                e.printStackTrace();
                if (RestClientAPINextbyn.TaskAutenticarAutorizarVendo.this.mListener != null) {
                    RestClientAPINextbyn.TaskAutenticarAutorizarVendo.this.mListener.onPostExecuteRetrofitConcluded(new RespAPIGlobal(-2, 0, "", e.getMessage()));
                }
            }

        }

        /**
         * The only callback for all outcomes. Implementers should branch on the first
         * RespAPIGlobal number, because the HTTP code is 0 on every path except a readable
         * response.
         */
        public interface TaskAutenticarAutorizarVendoListener {
            void onPostExecuteRetrofitConcluded(RespAPIGlobal resp);
        }
    }

    /**
     * Creates a store for a client. It posts company, branch, client, email, business name and the
     * electronic-invoice flag as a multipart form, authorized with the stored bearer token.
     */
    public static class TaskInsertarTienda {
        private TaskInsertarTiendaListener mListener;
        Context mContext;
        String urlBase;
        String idEmpresa;
        String idSucursal;
        String idCliente;
        String email;
        String nombreTienda;
        String tieneB2B;
        String tieneFacturaElectronica;
        Empresa empresa;

        /**
         * The booleans are kept as the strings "true" or "false" through String.valueOf because
         * form parts take strings. For example, tieneFacturaElectronica = true is later sent as
         * envioautofe=true.
         */
        public TaskInsertarTienda(Context context, Empresa lvEmpresa, String url, String idEmpresa, String idSucursal, String idCliente, String email, String nombreTienda, boolean tieneB2B, boolean tieneFacturaElectronica) {
            this.mContext = context;
            this.empresa = lvEmpresa;
            this.urlBase = url;
            this.idEmpresa = idEmpresa;
            this.idSucursal = idSucursal;
            this.idCliente = idCliente;
            this.email = email;
            this.nombreTienda = nombreTienda;
            this.tieneB2B = String.valueOf(tieneB2B);
            this.tieneFacturaElectronica = String.valueOf(tieneFacturaElectronica);
        }

        public final void setListener(TaskInsertarTienda.TaskInsertarTiendaListener listener) {
            this.mListener = listener;
        }

        /**
         * Follows the same sequence as the first task, with a token check added between building
         * the service and building the request.
         */
        public final void execute() {
            try {
                Retrofit retrofit = (new PreventaServices(this.mContext, Constantes.timeout_corto, this.urlBase)).CustomPreventaServicesAPINextbyn(Constantes.timeout_corto, this.urlBase);
                progressInterface mApiService = retrofit.create(progressInterface.class);
                // The token is read from preferences on every execute, so a token saved after this
                // task was built is still picked up. The default is the empty string, so a missing
                // key and a stored empty value take the same path.
                String tokenExistente = Util.cargarPreferencia("ULTIMO_TOKEN_NEXTBYN", "", mContext);
                if (tokenExistente.equals("")) {
                    // Exits before any request is built or enqueued. The message text TOKEN VACÍO
                    // is what tells this case apart from the TOKEN CADUCO result that the
                    // retrieval tasks also report as -3.
                    if (this.mListener != null) {
                        this.mListener.onPostExecuteRetrofitConcluded(new RespAPIGlobal(-3, 0, "", "TOKEN VAC\u00cdO"));
                    }
                    return;
                }
                Map<String, String> mapHeader = new HashMap<>();
                // Both headers go to the service method as a map; for a stored token abc the
                // Authorization value becomes "bearer abc", with the scheme in lowercase.
                mapHeader.put("accept", "text/plain");
                mapHeader.put("Authorization", "bearer " + tokenExistente);

                // razonsocial carries nombreTienda and envioautofe carries the invoice flag
                // string; the other parts keep the same lowercase naming as the first task.
                MultipartBody postData = (new MultipartBody.Builder()).setType(MultipartBody.FORM)
                        .addFormDataPart("idempresa", idEmpresa)
                        .addFormDataPart("idsucursal", idSucursal)
                        .addFormDataPart("idcliente", idCliente)
                        .addFormDataPart("email", email)
                        .addFormDataPart("razonsocial", nombreTienda)
                        .addFormDataPart("envioautofe", tieneFacturaElectronica)
                        .build();
                Call call = mApiService.insertarTienda(mapHeader,postData);
                // Uses the logging variant that also takes the Empresa, while the first task logs
                // through guardaLog without it.
                Util.guardaLogModoTester("Request: " + call.request().toString(), empresa, this.mContext);
                Util.guardaLogModoTester("Request Body: " + postData.toString(), empresa, this.mContext);

                call.enqueue(new Callback<ResponseBody>() {
                    public void onResponse(Call call, Response response) {
                        try {
                            // There is no 401 check here, unlike the list tasks, so an expired
                            // token also leaves body() null and is reported as -2 rather than -3.
                            String respuesta = ((ResponseBody) response.body()).string();
                            Util.guardaLogModoTester("onResponse: " + respuesta, empresa, RestClientAPINextbyn.TaskInsertarTienda.this.mContext);
                            if (RestClientAPINextbyn.TaskInsertarTienda.this.mListener != null) {
                                RestClientAPINextbyn.TaskInsertarTienda.this.mListener
                                        .onPostExecuteRetrofitConcluded(new RespAPIGlobal(0, response.code(), respuesta, ""));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (RestClientAPINextbyn.TaskInsertarTienda.this.mListener != null) {
                                RestClientAPINextbyn.TaskInsertarTienda.this.mListener
                                        .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-2, 0, "", e.getMessage()));
                            }
                        }

                    }

                    // A transport failure gives -1 with HTTP code 0; the log line is written only
                    // after the listener has been notified.
                    public void onFailure(Call call, Throwable t) {
                        if (RestClientAPINextbyn.TaskInsertarTienda.this.mListener != null) {
                            RestClientAPINextbyn.TaskInsertarTienda.this.mListener
                                    .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-1, 0, "", t.getMessage()));
                        }

                        Util.guardaLogModoTester("onFailure: " + t.getMessage(), empresa, RestClientAPINextbyn.TaskInsertarTienda.this.mContext);
                    }
                });
            } catch (Exception e) {
                // A synchronous failure gives -2 before any request has been sent.
                e.printStackTrace();
                if (RestClientAPINextbyn.TaskInsertarTienda.this.mListener != null) {
                    RestClientAPINextbyn.TaskInsertarTienda.this.mListener
                            .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-2, 0, "", e.getMessage()));
                }
            }

        }

        /**
         * Receives every outcome of TaskInsertarTienda; branch on the first number of
         * RespAPIGlobal.
         */
        public interface TaskInsertarTiendaListener {
            void onPostExecuteRetrofitConcluded(RespAPIGlobal resp);
        }
    }

    /**
     * Links an existing store, given by idTienda, to a company and a client. The token check,
     * headers and result codes match TaskInsertarTienda, but the form is shorter.
     */
    public static class TaskAsociarTienda {
        private TaskAsociarTienda.TaskAsociarTiendaListener mListener;
        Context mContext;
        String urlBase;
        String idTienda;
        String idEmpresa;
        String idCliente;
        String tieneFacturaElectronica;
        Empresa empresa;

        /**
         * Only stores the inputs; the invoice flag becomes the text "true" or "false" for its form
         * part.
         */
        public TaskAsociarTienda(Context context, Empresa lvEmpresa, String url, String idTienda, String idEmpresa, String idCliente,  boolean tieneFacturaElectronica) {
            this.mContext = context;
            this.empresa = lvEmpresa;
            this.urlBase = url;
            this.idTienda = idTienda;
            this.idEmpresa = idEmpresa;
            this.idCliente = idCliente;
            this.tieneFacturaElectronica = String.valueOf(tieneFacturaElectronica);
        }

        public final void setListener(TaskAsociarTienda.TaskAsociarTiendaListener listener) {
            this.mListener = listener;
        }

        public final void execute() {
            try {
                Retrofit retrofit = (new PreventaServices(this.mContext, Constantes.timeout_corto, this.urlBase)).CustomPreventaServicesAPINextbyn(Constantes.timeout_corto, this.urlBase);
                progressInterface mApiService = retrofit.create(progressInterface.class);
                // Same token lookup and empty-token exit as TaskInsertarTienda. Because the exit
                // happens inside execute, a listener set afterwards misses it.
                String tokenExistente = Util.cargarPreferencia("ULTIMO_TOKEN_NEXTBYN", "", mContext);
                if (tokenExistente.equals("")) {
                    if (this.mListener != null) {
                        this.mListener.onPostExecuteRetrofitConcluded(new RespAPIGlobal(-3, 0, "", "TOKEN VAC\u00cdO"));
                    }
                    return;
                }
                Map<String, String> mapHeader = new HashMap<>();
                mapHeader.put("accept", "text/plain");
                mapHeader.put("Authorization", "bearer " + tokenExistente);

                // idtienda names the store being linked; idempresa and idcliente name the target
                // of the link.
                MultipartBody postData = (new MultipartBody.Builder()).setType(MultipartBody.FORM)
                        .addFormDataPart("idtienda", idTienda)
                        .addFormDataPart("idempresa", idEmpresa)
                        .addFormDataPart("idcliente", idCliente)
                        .addFormDataPart("envioautofe", tieneFacturaElectronica)
                        .build();
                Call call = mApiService.asociarTienda(mapHeader,postData);
                Util.guardaLogModoTester("Request: " + call.request().toString(), empresa, this.mContext);
                Util.guardaLogModoTester("Request Body: " + postData.toString(), empresa, this.mContext);

                call.enqueue(new Callback<ResponseBody>() {
                    public void onResponse(Call call, Response response) {
                        try {
                            // Like TaskInsertarTienda, it has no 401 branch, so any non-2xx status
                            // reaches the catch as -2 through the null body.
                            String respuesta = ((ResponseBody) response.body()).string();
                            Util.guardaLogModoTester("onResponse: " + respuesta, empresa, RestClientAPINextbyn.TaskAsociarTienda.this.mContext);
                            if (RestClientAPINextbyn.TaskAsociarTienda.this.mListener != null) {
                                RestClientAPINextbyn.TaskAsociarTienda.this.mListener
                                        .onPostExecuteRetrofitConcluded(new RespAPIGlobal(0, response.code(), respuesta, ""));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (RestClientAPINextbyn.TaskAsociarTienda.this.mListener != null) {
                                RestClientAPINextbyn.TaskAsociarTienda.this.mListener
                                        .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-2, 0, "", e.getMessage()));
                            }
                        }

                    }

                    // Transport errors are reported as -1 first and logged afterwards.
                    public void onFailure(Call call, Throwable t) {
                        if (RestClientAPINextbyn.TaskAsociarTienda.this.mListener != null) {
                            RestClientAPINextbyn.TaskAsociarTienda.this.mListener
                                    .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-1, 0, "", t.getMessage()));
                        }

                        Util.guardaLogModoTester("onFailure: " + t.getMessage(), empresa, RestClientAPINextbyn.TaskAsociarTienda.this.mContext);
                    }
                });
            } catch (Exception e) {
                // Catches setup exceptions thrown synchronously in execute.
                e.printStackTrace();
                if (RestClientAPINextbyn.TaskAsociarTienda.this.mListener != null) {
                    RestClientAPINextbyn.TaskAsociarTienda.this.mListener
                            .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-2, 0, "", e.getMessage()));
                }
            }

        }

        /**
         * Receives every outcome of TaskAsociarTienda.
         */
        public interface TaskAsociarTiendaListener {
            void onPostExecuteRetrofitConcluded(RespAPIGlobal resp);
        }
    }

    /**
     * Fetches the stores tied to an email, passing the email as a plain argument instead of a
     * form. It is the first of four tasks that turn an HTTP 401 into -3 with TOKEN CADUCO, so
     * callers can handle an expired token the same way as a missing one.
     */
    public static class TaskRecuperarListaTiendasPorEmail {
        private RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmail.TaskRecuperarListaTiendasPorEmailListener mListener;
        Context mContext;
        String urlBase;
        String email;
        Empresa empresa;

        public TaskRecuperarListaTiendasPorEmail(Context context, Empresa lvEmpresa, String url, String email) {
            this.mContext = context;
            this.empresa = lvEmpresa;
            this.urlBase = url;
            this.email = email;
        }

        public final void setListener(RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmail.TaskRecuperarListaTiendasPorEmailListener listener) {
            this.mListener = listener;
        }

        /**
         * Same token check and header map as the form-posting tasks; only the way the request
         * values are passed differs.
         */
        public final void execute() {
            try {
                Retrofit retrofit = (new PreventaServices(this.mContext, Constantes.timeout_corto, this.urlBase)).CustomPreventaServicesAPINextbyn(Constantes.timeout_corto, this.urlBase);
                progressInterface mApiService = retrofit.create(progressInterface.class);
                String tokenExistente = Util.cargarPreferencia("ULTIMO_TOKEN_NEXTBYN", "", mContext);
                if (tokenExistente.equals("")) {
                    if (this.mListener != null) {
                        this.mListener.onPostExecuteRetrofitConcluded(new RespAPIGlobal(-3, 0, "", "TOKEN VAC\u00cdO"));
                    }
                    return;
                }
                Map<String, String> mapHeader = new HashMap<>();
                mapHeader.put("accept", "text/plain");
                mapHeader.put("Authorization", "bearer " + tokenExistente);

                // The email goes straight to the service method as a value, which is why the
                // Request Body log line below prints the bare email.
                Call call = mApiService.recuperarListaTiendasPorEmail(mapHeader,email);
                Util.guardaLogModoTester("Request: " + call.request().toString(), empresa, this.mContext);
                Util.guardaLogModoTester("Request Body: " + email, empresa, this.mContext);

                call.enqueue(new Callback<ResponseBody>() {
                    public void onResponse(Call call, Response response) {
                        try {
                            // Checked before the body is read, because a 401 carries no success
                            // body. The result holds HTTP code 0, not 401, so callers must rely on
                            // the -3 and the message text. Any other non-2xx status still falls
                            // through to the body read and ends as -2.
                            if (response.code() == 401) {
                                if (RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmail.this.mListener != null) {
                                    RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmail.this.mListener
                                            .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-3, 0, "", "TOKEN CADUCO"));
                                }

                                return;
                            }
                            // Reached for success statuses; the raw text is logged and then handed
                            // over unparsed.
                            String respuesta = ((ResponseBody) response.body()).string();
                            Util.guardaLogModoTester("onResponse: " + respuesta, empresa, RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmail.this.mContext);
                            if (RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmail.this.mListener != null) {
                                RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmail.this.mListener
                                        .onPostExecuteRetrofitConcluded(new RespAPIGlobal(0, response.code(), respuesta, ""));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmail.this.mListener != null) {
                                RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmail.this.mListener
                                        .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-2, 0, "", e.getMessage()));
                            }
                        }

                    }

                    // Network-level failures come here; an HTTP 401 never does, because it is a
                    // completed response.
                    public void onFailure(Call call, Throwable t) {
                        if (RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmail.this.mListener != null) {
                            RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmail.this.mListener
                                    .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-1, 0, "", t.getMessage()));
                        }

                        Util.guardaLogModoTester("onFailure: " + t.getMessage(), empresa, RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmail.this.mContext);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmail.this.mListener != null) {
                    RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmail.this.mListener
                            .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-2, 0, "", e.getMessage()));
                }
            }

        }

        /**
         * Receives every outcome of TaskRecuperarListaTiendasPorEmail.
         */
        public interface TaskRecuperarListaTiendasPorEmailListener {
            void onPostExecuteRetrofitConcluded(RespAPIGlobal resp);
        }
    }

    /**
     * Same as TaskRecuperarListaTiendasPorEmail but narrowed by company: both email and idEmpresa
     * go to the service, in that order.
     */
    public static class TaskRecuperarListaTiendasPorEmailYEmpresa {
        private RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.TaskRecuperarListaTiendasPorEmailYEmpresaListener mListener;
        Context mContext;
        String urlBase;
        String email;
        String idEmpresa;
        Empresa empresa;

        public TaskRecuperarListaTiendasPorEmailYEmpresa(Context context, Empresa lvEmpresa, String url, String email, String idEmpresa) {
            this.mContext = context;
            this.empresa = lvEmpresa;
            this.urlBase = url;
            this.email = email;
            this.idEmpresa = idEmpresa;
        }

        public final void setListener(RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.TaskRecuperarListaTiendasPorEmailYEmpresaListener listener) {
            this.mListener = listener;
        }

        /**
         * The token check, headers, 401 mapping and result codes are the same as in the email-only
         * lookup.
         */
        public final void execute() {
            try {
                Retrofit retrofit = (new PreventaServices(this.mContext, Constantes.timeout_corto, this.urlBase)).CustomPreventaServicesAPINextbyn(Constantes.timeout_corto, this.urlBase);
                progressInterface mApiService = retrofit.create(progressInterface.class);
                String tokenExistente = Util.cargarPreferencia("ULTIMO_TOKEN_NEXTBYN", "", mContext);
                if (tokenExistente.equals("")) {
                    if (this.mListener != null) {
                        this.mListener.onPostExecuteRetrofitConcluded(new RespAPIGlobal(-3, 0, "", "TOKEN VAC\u00cdO"));
                    }
                    return;
                }
                Map<String, String> mapHeader = new HashMap<>();
                mapHeader.put("accept", "text/plain");
                mapHeader.put("Authorization", "bearer " + tokenExistente);

                // Both values are passed in positional order (email, then idEmpresa); since both
                // are strings, swapping them would still compile and send the wrong ids.
                Call call = mApiService.recuperarListaTiendasPorEmailYEmpresa(mapHeader,email, idEmpresa);
                Util.guardaLogModoTester("Request: " + call.request().toString(), empresa, this.mContext);
                Util.guardaLogModoTester("Request Body: " + email + " " + idEmpresa, empresa, this.mContext);

                call.enqueue(new Callback<ResponseBody>() {
                    public void onResponse(Call call, Response response) {
                        try {
                            // A 401 gives -3 with TOKEN CADUCO and returns before the body is
                            // touched; other error statuses end as -2 through the null body.
                            if (response.code() == 401) {
                                if (RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.this.mListener != null) {
                                    RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.this.mListener
                                            .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-3, 0, "", "TOKEN CADUCO"));
                                }

                                return;
                            }
                            String respuesta = ((ResponseBody) response.body()).string();
                            Util.guardaLogModoTester("onResponse: " + respuesta, empresa, RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.this.mContext);
                            if (RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.this.mListener != null) {
                                RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.this.mListener
                                        .onPostExecuteRetrofitConcluded(new RespAPIGlobal(0, response.code(), respuesta, ""));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.this.mListener != null) {
                                RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.this.mListener
                                        .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-2, 0, "", e.getMessage()));
                            }
                        }

                    }

                    // A transport failure gives -1 with HTTP code 0.
                    public void onFailure(Call call, Throwable t) {
                        if (RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.this.mListener != null) {
                            RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.this.mListener
                                    .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-1, 0, "", t.getMessage()));
                        }

                        Util.guardaLogModoTester("onFailure: " + t.getMessage(), empresa, RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.this.mContext);
                    }
                });
            } catch (Exception e) {
                // Catches setup exceptions thrown before the request was enqueued.
                e.printStackTrace();
                if (RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.this.mListener != null) {
                    RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.this.mListener
                            .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-2, 0, "", e.getMessage()));
                }
            }

        }

        /**
         * Receives every outcome of TaskRecuperarListaTiendasPorEmailYEmpresa.
         */
        public interface TaskRecuperarListaTiendasPorEmailYEmpresaListener {
            void onPostExecuteRetrofitConcluded(RespAPIGlobal resp);
        }
    }

    /**
     * Looks up stores by client. Only idCliente is taken as its own argument; the company value
     * comes from the Empresa passed in.
     */
    public static class TaskRecuperarListaTiendasPorClienteYEmpresa {
        private RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa.TaskRecuperarListaTiendasPorClienteYEmpresaListener mListener;
        Context mContext;
        String urlBase;
        String idCliente;
        Empresa empresa;

        /**
         * empresa is required here: execute reads empresa.getCem(), and a null Empresa throws
         * inside the try and comes back as -2.
         */
        public TaskRecuperarListaTiendasPorClienteYEmpresa(Context context, Empresa lvEmpresa, String url, String idCliente) {
            this.mContext = context;
            this.empresa = lvEmpresa;
            this.urlBase = url;
            this.idCliente = idCliente;
        }

        public final void setListener(RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa.TaskRecuperarListaTiendasPorClienteYEmpresaListener listener) {
            this.mListener = listener;
        }
        /**
         * Follows the same sequence as the other token-based lookups, with the company value read
         * from the stored Empresa at execute time.
         */
        public final void execute() {
            try {
                Retrofit retrofit = (new PreventaServices(this.mContext, Constantes.timeout_corto, this.urlBase)).CustomPreventaServicesAPINextbyn(Constantes.timeout_corto, this.urlBase);
                progressInterface mApiService = retrofit.create(progressInterface.class);
                String tokenExistente = Util.cargarPreferencia("ULTIMO_TOKEN_NEXTBYN", "", mContext);
                if (tokenExistente.equals("")) {
                    if (this.mListener != null) {
                        this.mListener.onPostExecuteRetrofitConcluded(new RespAPIGlobal(-3, 0, "", "TOKEN VAC\u00cdO"));
                    }
                    return;
                }
                Map<String, String> mapHeader = new HashMap<>();
                mapHeader.put("accept", "text/plain");
                mapHeader.put("Authorization", "bearer " + tokenExistente);

                // getCem() is read when execute runs, not at construction, so changes to the
                // Empresa object made in between are reflected in the request.
                Call call = mApiService.recuperarListaTiendasPorCliente(mapHeader, idCliente, empresa.getCem());
                // These log lines carry a SERVICIO_ prefix so this service's entries can be found
                // among the others in the log.
                Util.guardaLogModoTester("SERVICIO_recuperarListaTiendasPorClienteYEmpresa Request: " + call.request().toString(), empresa, this.mContext);
                Util.guardaLogModoTester("SERVICIO_recuperarListaTiendasPorClienteYEmpresa Request Body: " + idCliente, empresa, this.mContext);

                call.enqueue(new Callback<ResponseBody>() {
                    public void onResponse(Call call, Response response) {
                        try {
                            // Same 401 mapping as the other lookups: -3 with TOKEN CADUCO and HTTP
                            // code 0.
                            if (response.code() == 401) {
                                if (RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa.this.mListener != null) {
                                    RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa.this.mListener
                                            .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-3, 0, "", "TOKEN CADUCO"));
                                }

                                return;
                            }
                            String respuesta = ((ResponseBody) response.body()).string();
                            // The response and failure logs use guardaLog without the Empresa,
                            // while the request logs above go through guardaLogModoTester.
                            Util.guardaLog("SERVICIO_recuperarListaTiendasPorClienteYEmpresa onResponse: " + respuesta, RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa.this.mContext);
                            if (RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa.this.mListener != null) {
                                RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa.this.mListener
                                        .onPostExecuteRetrofitConcluded(new RespAPIGlobal(0, response.code(), respuesta, ""));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa.this.mListener != null) {
                                RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa.this.mListener
                                        .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-2, 0, "", e.getMessage()));
                            }
                        }

                    }

                    // A transport failure gives -1 and an error line with the service prefix.
                    public void onFailure(Call call, Throwable t) {
                        if (RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa.this.mListener != null) {
                            RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa.this.mListener
                                    .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-1, 0, "", t.getMessage()));
                        }

                        Util.guardaLog("Error SERVICIO_recuperarListaTiendasPorClienteYEmpresa onFailure: " + t.getMessage(), RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa.this.mContext);
                    }
                });
            } catch (Exception e) {
                // Setup exceptions, including the one from a null Empresa, are reported here as
                // -2.
                e.printStackTrace();
                if (RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa.this.mListener != null) {
                    RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa.this.mListener
                            .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-2, 0, "", e.getMessage()));
                }
            }

        }

        /**
         * Receives every outcome of TaskRecuperarListaTiendasPorClienteYEmpresa.
         */
        public interface TaskRecuperarListaTiendasPorClienteYEmpresaListener {
            void onPostExecuteRetrofitConcluded(RespAPIGlobal resp);
        }
    }

    /**
     * Fetches promotions for one client, identified by company, branch, sales-force and client
     * ids. The token rules and 401 mapping match the store lookups.
     */
    public static class TaskRecuperarPromocionesXCliente {
        TaskRecuperarPromocionesXCliente.TaskRecuperarPromocionesXClienteListener mListener;
        Context mContext;
        String urlBase;
        String idEmpresa;
        String idSucursal;
        String idFuerzaVenta;
        String idCliente;
        Empresa empresa;

        /**
         * Stores all four ids as given; none is checked until the request is built.
         */
        public TaskRecuperarPromocionesXCliente(Context context, Empresa lvEmpresa, String url, String idEmpresa, String idSucursal, String idFuerzaVenta, String idCliente) {
            this.mContext = context;
            this.empresa = lvEmpresa;
            this.urlBase = url;
            this.idEmpresa = idEmpresa;
            this.idSucursal = idSucursal;
            this.idFuerzaVenta = idFuerzaVenta;
            this.idCliente = idCliente;
        }

        public final void setListener(RestClientAPINextbyn.TaskRecuperarPromocionesXCliente.TaskRecuperarPromocionesXClienteListener listener) {
            this.mListener = listener;
        }

        /**
         * Follows the same sequence as the other lookups, passing four ids as plain arguments.
         */
        public final void execute() {
            try {
                Retrofit retrofit = (new PreventaServices(mContext, Constantes.timeout_corto, this.urlBase)).CustomPreventaServicesAPINextbyn(Constantes.timeout_corto, this.urlBase);
                progressInterface mApiService = retrofit.create(progressInterface.class);
                String tokenExistente = Util.cargarPreferencia("ULTIMO_TOKEN_NEXTBYN", "", mContext);
                if (tokenExistente.equals("")) {
                    if (this.mListener != null) {
                        this.mListener.onPostExecuteRetrofitConcluded(new RespAPIGlobal(-3, 0, "", "TOKEN VAC\u00cdO"));
                    }
                    return;
                }
                Map<String, String> mapHeader = new HashMap<>();
                mapHeader.put("accept", "text/plain");
                mapHeader.put("Authorization", "bearer " + tokenExistente);

                // Argument order is company, branch, sales force, client. All four are strings, so
                // a swap compiles and silently sends the wrong ids.
                Call call = mApiService.recuperarPromocionesXcliente(mapHeader, idEmpresa, idSucursal,  idFuerzaVenta, idCliente);
                Util.guardaLogModoTester("Request: " + call.request().toString(), empresa, this.mContext);
                Util.guardaLogModoTester("Request Body: " + idSucursal + " " + idEmpresa, empresa, this.mContext);

                call.enqueue(new Callback<ResponseBody>() {
                    public void onResponse(Call call, Response response) {
                        try {
                            // A 401 becomes -3 with TOKEN CADUCO before the body is read; any
                            // other non-2xx status reaches the catch as -2.
                            if (response.code() == 401) {
                                if (RestClientAPINextbyn.TaskRecuperarPromocionesXCliente.this.mListener != null) {
                                    RestClientAPINextbyn.TaskRecuperarPromocionesXCliente.this.mListener
                                            .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-3, 0, "", "TOKEN CADUCO"));
                                }

                                return;
                            }
                            String respuesta = ((ResponseBody) response.body()).string();
                            Util.guardaLogModoTester("onResponse: " + respuesta, empresa, RestClientAPINextbyn.TaskRecuperarPromocionesXCliente.this.mContext);
                            if (RestClientAPINextbyn.TaskRecuperarPromocionesXCliente.this.mListener != null) {
                                RestClientAPINextbyn.TaskRecuperarPromocionesXCliente.this.mListener
                                        .onPostExecuteRetrofitConcluded(new RespAPIGlobal(0, response.code(), respuesta, ""));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (RestClientAPINextbyn.TaskRecuperarPromocionesXCliente.this.mListener != null) {
                                RestClientAPINextbyn.TaskRecuperarPromocionesXCliente.this.mListener
                                        .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-2, 0, "", e.getMessage()));
                            }
                        }

                    }

                    // A transport failure gives -1 with HTTP code 0, and the log line follows the
                    // listener call.
                    public void onFailure(Call call, Throwable t) {
                        if (RestClientAPINextbyn.TaskRecuperarPromocionesXCliente.this.mListener != null) {
                            RestClientAPINextbyn.TaskRecuperarPromocionesXCliente.this.mListener
                                    .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-1, 0, "", t.getMessage()));
                        }

                        Util.guardaLogModoTester("onFailure: " + t.getMessage(), empresa, RestClientAPINextbyn.TaskRecuperarPromocionesXCliente.this.mContext);
                    }
                });
            } catch (Exception e) {
                // Catches setup exceptions thrown synchronously in execute, before any request
                // exists.
                e.printStackTrace();
                if (RestClientAPINextbyn.TaskRecuperarPromocionesXCliente.this.mListener != null) {
                    RestClientAPINextbyn.TaskRecuperarPromocionesXCliente.this.mListener
                            .onPostExecuteRetrofitConcluded(new RespAPIGlobal(-2, 0, "", e.getMessage()));
                }
            }

        }

        /**
         * Receives every outcome of TaskRecuperarPromocionesXCliente; on 0 the raw promotion text
         * is in the response slot.
         */
        public interface TaskRecuperarPromocionesXClienteListener {
            void onPostExecuteRetrofitConcluded(RespAPIGlobal resp);
        }
    }
}
