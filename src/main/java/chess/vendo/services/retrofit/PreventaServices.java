/*
 * Wraps Retrofit access to the presale server and implements progressInterface. Each constructor
 * or Custom* method builds a Retrofit instance into the shared servicioPreventa field, with the
 * base address taken from stored preferences, a given URL, or a URL plus timeout. resultadoServer
 * then creates a progressInterface proxy from that field and runs comunicarPreventa synchronously,
 * reducing the outcome to a RespuestaEnvio status and message. The Custom* methods replace the
 * field on every call, so whichever builder ran last decides where later requests go.
 */
package chess.vendo.services.retrofit;

import android.content.Context;

import chess.vendo.clases.ToStringConverterFactory;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.util.Util;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

public class PreventaServices implements progressInterface {
        /**
         * Set by every constructor except the no-argument one, and replaced by each Custom* call.
         * resultadoServer and getServicioPreventa both read it.
         */
        Retrofit servicioPreventa;
        /**
         * Port read from preferences in the Context constructor. It is 0 when other constructors
         * are used.
         */
        int puerto;
        String path;
        /**
         * Shared 15-second client used only by the two constructors that do not take their own
         * timeout. The Custom* methods and the timeout constructor build separate clients.
         */
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .readTimeout(15, TimeUnit.SECONDS)
            .connectTimeout(15,TimeUnit.SECONDS)
            .build();
        public PreventaServices(){}
        public PreventaServices(Context context){
        // CAPTURAR IP PUESRTO DE PREFERENCIA
            puerto = Integer.valueOf(Util.cargarPreferencia("COD_PTO","8080",context).trim());
            path= Util.cargarPreferencia("COD_URL","",context).replace("http://","").trim();
            // PARAMETROS TIMEOUT DE 15 SEGUNDOS
            servicioPreventa = new Retrofit.Builder()
                                .baseUrl("http://"+path+":"+puerto)
                                .addConverterFactory(ScalarsConverterFactory.create())
                                .addConverterFactory(GsonConverterFactory.create())
                                .addConverterFactory(ToStringConverterFactory.create())
                                .client(okHttpClient)
                                .build();

       }
           /**
            * Uses the given URL unchanged with the shared 15-second client. Retrofit rejects the
            * URL if it has a path that does not end in "/".
            */
           public PreventaServices(Context context, String url){
           servicioPreventa = new Retrofit.Builder()
                   .baseUrl(url)
                   .addConverterFactory(ScalarsConverterFactory.create())
                   .addConverterFactory(GsonConverterFactory.create())
                   .addConverterFactory(ToStringConverterFactory.create())
                   .client(okHttpClient)
                   .build();
       }
       /**
        * The local okHttpClient shadows the field. Read timeout is configurable, connect and write
        * are fixed at 5 seconds, and the result also overwrites servicioPreventa.
        */
       public Retrofit CustomPreventaServices(int readTimeOut,String baseUrl){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(readTimeOut, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        servicioPreventa = new Retrofit.Builder()
                .baseUrl(baseUrl+"/WSRest.svc/")
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(ToStringConverterFactory.create())
                .client(okHttpClient)
                .build();

        return servicioPreventa;
        }

    /**
     * Same client settings as CustomPreventaServices, but the base URL is used as given. The
     * caller must supply the trailing "/" when the URL has a path.
     */
    public Retrofit CustomPreventaServicesAPINextbyn(int readTimeOut,String baseUrl){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(readTimeOut, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        servicioPreventa = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(ToStringConverterFactory.create())
                .client(okHttpClient)
                .build();

        return servicioPreventa;
    }

    /**
     * Applies readTimeOut to both read and connect timeouts. For example, 30 allows up to 30
     * seconds to connect and 30 seconds between reads.
     */
    public PreventaServices(Context context,int readTimeOut,String baseUrl){
        servicioPreventa = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ToStringConverterFactory.create())
                .client(new OkHttpClient.Builder()
                                    .readTimeout(readTimeOut, TimeUnit.SECONDS)
                                    .connectTimeout(readTimeOut,TimeUnit.SECONDS)
                                    .build())
                .build();

    }

        /**
         * Returns whatever instance the last constructor or Custom* call built. It is null after
         * the no-argument constructor.
         */
        public Retrofit getServicioPreventa() {
            return servicioPreventa;
        }

       /**
        * Sends one presale request and always returns a RespuestaEnvio instead of throwing for
        * network or server failures. Status 2 carries the response body; status 3 carries "error"
        * or the exception message.
        */
       public RespuestaEnvio resultadoServer(String modulocpos, String versionsrv, String servicio, String imei, String sucursal, String vendedor
               , String pass, String version, String serviciosrv, String parametros, String consulta){
          final RespuestaEnvio retornarRespuesta = new RespuestaEnvio();
                  // This runs outside the try, so an unset servicioPreventa, as after the
                  // no-argument constructor, throws here instead of producing status 3. The calls
                  // go through this generated proxy, not through the override methods of this
                  // class.
                  progressInterface apiprogressInterface = servicioPreventa.create(progressInterface.class);
                  // Run on the caller's thread, so the answer is set before it is returned
                  try {
                                       // execute blocks until the response or the timeout. On
                                       // Android this must not run on the main thread, which
                                       // rejects network access there.
                                       Response<String> response = apiprogressInterface.comunicarPreventa(modulocpos, versionsrv, servicio, imei, sucursal, vendedor, pass, version, serviciosrv, parametros, consulta).execute();
                                           // isSuccessful covers HTTP 200 to 299. Any other code,
                                           // such as 500, goes to the error branch without reading
                                           // the body.
                                           if(response.isSuccessful()) {
                                               String mensaje = response.body();
                                               retornarRespuesta.setMensaje(mensaje);
                                               retornarRespuesta.setStatus(2);

                                           }
                                           else {
                                               retornarRespuesta.setMensaje("error");
                                               retornarRespuesta.setStatus(3);


                                           }

                  } catch (Exception t) {
                                               // The message may be null, for example for some
                                               // timeouts, so callers should check status rather
                                               // than the message text.
                                               String mensaje = t.getMessage();
                                                retornarRespuesta.setMensaje(mensaje);
                                                retornarRespuesta.setStatus(3);

                  }
         return retornarRespuesta;

           }

    /**
     * These overrides let the class satisfy progressInterface. Real requests are made through the
     * proxy that resultadoServer creates from servicioPreventa.
     */
    @Override
    public Call<ResponseBody> vendo_actualizarNotificaciones(Map<String, String> headers, String idnotificacion, String imei, String idestado, String idempresa, String idproducto) {
        return null;
    }

    @Override
    public Call<ResponseBody> vendo_actualizarejecucionescenso(Map<String, String> headers, JsonObject body) {
        return null;
    }

    @Override
    public Call<ResponseBody> vendo_login_v2(Map<String, String> headers, JsonObject body) {
        return null;
    }

    @Override
    public Call<String> jornada(@HeaderMap Map<String, String> headers, @Path("servicio") String servicio, @Path("metodo") String metodo, @Body JsonObject body) {
        return null;
    }

    @Override
    public Call<ResponseBody> vendo_notificaciones(Map<String, String> headers, String idempresa, String imei, String idproducto) {
        return null;
    }

    @Override
    public Call<ResponseBody> vendo_obtener_clientes_cercanos_supervisor(Map<String, String> headers, JsonObject body) {
        return null;
    }

    @Override
    public Call<ResponseBody> vendo_enviarEmailAceptoSolicitud(Map<String, String> headers, String idempresa, String idcliente, String email) {
        return null;
    }

    @Override
    public Call<ResponseBody> asociarTienda(Map<String, String> headers, RequestBody body) {
        return null;
    }

    @Override
    public Call<ResponseBody> recuperarPromocionesXcliente(Map<String, String> headers, String idempresa, String idsucursal, String idfuerzaventas, String idcliente) {
        return null;
    }

    @Override
    public Call<ResponseBody> autenticarAutorizarVendo(RequestBody body) {
        return null;
    }

    @Override
    public Call<ResponseBody> vendo_obtenermovimientosdeposito(Map<String, String> headers, JsonObject body) {
        return null;
    }

    @Override
    public Call<String> vendo_obtenercensos(Map<String, String> headers, String idempresa, String idvendedor) {
        return null;
    }

    @Override
    public Call<String> vendo_obtenercensos_por_cliente(Map<String, String> headers, String idempresa, String idcliente) {
        return null;
    }

    @Override
    public Call<String> obtenerObjetivosClientes(@HeaderMap Map<String, String> headers, @Path("servicio") String servicio, @Path("metodo") String metodo, @Path("idempresa") String idempresa, @Path("idsucursal") String idsucursal, @Path("idfuerzaventas") String idfuerzaventas, @Path("idvendedor") String idvendedor, @Path("fechahasta") String fechahasta) {
        return null;
    }

    @Override
    public Call<String> obtenerObjetivos(@HeaderMap Map<String, String> headers, @Path("servicio") String servicio, @Path("metodo") String metodo, @Path("idempresa") String idempresa, @Path("idsucursal") String idsucursal, @Path("idfuerzaventas") String idfuerzaventas, @Path("idvendedor") String idvendedor, @Path("idcliente") String idcliente, @Path("fechahasta") String fechahasta) {
        return null;
    }

    @Override
    public Call<String> obtenerGamaClientes(Map<String, String> headers, String servicio, String metodo, String idempresa, String idsucursal, String idfuerzaventas, String idvendedor) {
        return null;
    }

    @Override
    public Call<String> obtenerGamaXCliente(@HeaderMap Map<String, String> headers, @Path("servicio") String servicio, @Path("metodo") String metodo, @Body JsonObject body) {
        return null;
    }

    @Override
    public Call<String> obtenerPedidos(@HeaderMap Map<String, String> headers, @Path("servicio") String servicio, @Path("metodo") String metodo, @Path("idempresa") String idempresa, @Path("idcliente") String idcliente) {
        return null;
    }

    @Override
    public Call<String> enviarRegistroImei(@HeaderMap Map<String, String> headers, @Body JsonObject body) {
        return null;
    }

    @Override
    public Call<String> enviarMovimiento(@HeaderMap Map<String, String> headers, @Path("servicio") String servicio, @Path("metodo") String metodo, @Path("imei") String imei, @Path("empresa") String empresa, @Path("vendedor") String vendedor, @Path("version") String version, @Body JsonObject body) {
        return null;
    }

    @Override
    public Call<String> enviarMovimientoSimula(@HeaderMap Map<String, String> headers, @Path("servicio") String servicio, @Path("metodo") String metodo, @Path("imei") String imei, @Path("empresa") String empresa, @Path("vendedor") String vendedor, @Path("version") String version, @Path("simula") int simula, @Body JsonObject body) {
        return null;
    }

    @Override
    public Call<ResponseBody> insertarTienda(Map<String, String> headers, RequestBody body) {
        return null;
    }

    @Override
    public Call<String> obtenerArticulos(Map<String, String> headers, String servicio, String metodo, String idempresa, String idsucursal, String idfuerzaventas, String idvendedor) {
        return null;
    }

    /**
     * resultadoServer does not call this override; it calls the same-named method on the Retrofit
     * proxy.
     */
    @Override
    public Call<String> comunicarPreventa(@Path("modulo") String modulo, @Path("versionsrv") String versionsrv, @Path("servicio") String servicio, @Path("imei") String imei, @Path("sucursal") String sucursal, @Path("vendedor") String vendedor, @Path("pass") String pass, @Path("version") String version, @Path("serviciosrv") String serviciosrv, @Path("extra") String extra, @Body String body) {
        return null;
    }

    @Override
    public Call<String> actualizarTelefonosPdvs(@HeaderMap Map<String, String> headers, @Body JsonObject body) {
        return null;
    }

    @Override
    public Call<String> vendo_eliminarTelefonosPdvs(@HeaderMap Map<String, String> headers, @Body JsonObject body) {
        return null;
    }

    @Override
    public Call<String> reordenar(@Path("modulo") String modulo, @Path("versionsrv") String versionsrv, @Path("servicio") String servicio, @Path("imei") String imei, @Path("sucursal") String sucursal, @Path("vendedor") String vendedor, @Path("pass") String pass, @Path("version") String version, @Path("serviciosrv") String serviciosrv, @Path("clientepos") String clientepos, @Path("clientesel") String clientesel, @Path("ran") String ran, @Path("isposarriba") String isposarriba, @Header("Content-Type") String contentType) {
        return null;
    }

    @Override
    public Call<String> obtenerMovimientos(@HeaderMap Map<String, String> headers, @Path("servicio") String servicio, @Path("metodo") String metodo, @Path("idempresa") String idempresa, @Path("idsucursal") String idsucursal, @Path("idfuerzaventas") String idfuerzaventas, @Path("idvendedor") String idvendedor) {
        return null;
    }

    @Override
    public Call<String> obtenerPromociones(Map<String, String> headers, String servicio, String metodo, String idempresa, String idsucursal, String idfuerzaventas, String idvendedor) {
        return null;
    }

    @Override
    public Call<String> obtenerPromocionesXcli(Map<String, String> headers, String servicio, String metodo, String idempresa, String idsucursal, String idfuerzaventas, String idcliente) {
        return null;
    }

    @Override
    public Call<String> obtenerMedallero(Map<String, String> headers, String servicio, String metodo, String idempresa, String idsucursal, String idfuerzaventas, String idvendedor) {
        return null;
    }

    @Override
    public Call<ResponseBody> autenticarAutorizarPortal(RequestBody body) {
        return null;
    }

    @Override
    public Call<ResponseBody> recuperarListaTiendasPorCliente(Map<String, String> headers, String idcliente, String idempresa) {
        return null;
    }

    @Override
    public Call<ResponseBody> recuperarListaTiendasPorEmail(Map<String, String> headers, String email) {
        return null;
    }

    @Override
    public Call<ResponseBody> recuperarListaTiendasPorEmailYEmpresa(Map<String, String> headers, String email, String idempresa) {
        return null;
    }

    @Override
    public Call<String> obtenerurldashboard(Map<String, String> headers, String idempresa) {
        return null;
    }
}
