/*
 * Declares the app's HTTP requests as a Retrofit service interface, so a Retrofit instance turns
 * each method into a Call that does nothing until execute or enqueue is invoked. Callers pass
 * per-request headers through a header map, fill URL segments with path values, add query
 * parameters, or send a Gson JsonObject, raw String or OkHttp RequestBody as the body. Responses
 * come back either as a String, which needs a String-capable converter on the Retrofit instance,
 * or as a raw ResponseBody that the caller must read and close. The interface keeps no state, so
 * any ordering between calls is left to the callers.
 */
package chess.vendo.services.retrofit;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths starting with a slash resolve against the host root of the base URL and drop any path it
 * has, while paths without one are appended to the base URL's path. With a base URL ending in
 * /app/, vendo_login_v2 becomes /app/vendo_login_v2, but /api/Tiendas/insertarTienda stays
 * /api/Tiendas/insertarTienda. Adding or removing a leading slash therefore changes which server
 * path an endpoint hits.
 */
public interface progressInterface {
    /**
     * The first two segments are chosen by the caller through servicio and metodo, so this
     * template serves whatever service those values name. obtenerMedallero, obtenerPromociones,
     * obtenerMovimientos and obtenerGamaClientes use the identical template and differ only in the
     * values callers pass. Retrofit throws when a path value is null as the request is built. It
     * percent-encodes each value, so a slash inside one becomes %2F instead of adding a segment.
     */
    @GET("/{servicio}/{metodo}/idempresa/{idempresa}/idsucursal/{idsucursal}/idfuerzaventas/{idfuerzaventas}/idvendedor/{idvendedor}")
    Call<String> obtenerArticulos(@HeaderMap Map<String,String> headers,
                            @Path("servicio") String servicio,
                            @Path("metodo") String metodo,
                            @Path("idempresa") String idempresa,
                            @Path("idsucursal") String idsucursal,
                            @Path("idfuerzaventas") String idfuerzaventas,
                            @Path("idvendedor") String idvendedor);

    /**
     * The relative path is appended to the base URL's path. The only parameter is the company id
     * in the URL and there is no body parameter, so Retrofit sends the POST with an empty body.
     */
    @POST("obtenerurldashboard/idempresa/{idempresa}")
    Call<String> obtenerurldashboard(@HeaderMap Map<String,String> headers,
                                  @Path("idempresa") String idempresa);

    /**
     * The JsonObject is serialized by the configured converter. The reply is left as a raw
     * ResponseBody, so the caller parses it and must close it.
     */
    @POST("vendo_login_v2")
    Call<ResponseBody> vendo_login_v2(@HeaderMap Map<String,String> headers,
                                      @Body JsonObject body);

    /**
     * Uses the same caller-chosen service and method prefix as obtenerArticulos, extended with
     * client and end-date segments. The end date goes into the path exactly as given, so its text
     * form must match what the server expects, and any slash in it is encoded as %2F.
     */
    @GET("/{servicio}/{metodo}/idempresa/{idempresa}/idsucursal/{idsucursal}/idfuerzaventas/{idfuerzaventas}/idvendedor/{idvendedor}/idcliente/{idcliente}/fechahasta/{fechahasta}")
    Call<String> obtenerObjetivos(@HeaderMap Map<String,String> headers,
                                  @Path("servicio") String servicio,
                                  @Path("metodo") String metodo,
                                  @Path("idempresa") String idempresa,
                                  @Path("idsucursal") String idsucursal,
                                  @Path("idfuerzaventas") String idfuerzaventas,
                                  @Path("idvendedor") String idvendedor,
                                  @Path("idcliente") String idcliente,
                                  @Path("fechahasta") String fechahasta);

    /**
     * Sends its ids as query parameters rather than path segments, in declaration order. For
     * example, idempresa 1 and idcliente 7 give
     * ?idempresa=1&idsucursal=...&idfuerzaventas=...&idcliente=7. A null argument is left out of
     * the query instead of failing, unlike the path-based methods.
     */
    @GET("/vendo_actualizarPromocionesPorCliente")
    Call<ResponseBody> recuperarPromocionesXcliente(@HeaderMap Map<String,String> headers,
                                        @Query("idempresa") String idempresa,
                                        @Query("idsucursal") String idsucursal,
                                        @Query("idfuerzaventas") String idfuerzaventas,
                                        @Query("idcliente") String idcliente
    );

    /**
     * The request path is fixed and carries no ids, so every filter the server needs must travel
     * inside the JSON body.
     */
    @POST("vendo_recuperarRelevamientosClientesCercanos")
    Call<ResponseBody> vendo_obtener_clientes_cercanos_supervisor(@HeaderMap Map<String,String> headers,
                                                       @Body JsonObject body);

    /**
     * Like the previous call, this has a fixed relative path and puts all data in the JsonObject
     * body, but the reply is left unparsed.
     */
    @POST("vendo_actualizarejecucionescenso")
    Call<ResponseBody> vendo_actualizarejecucionescenso(@HeaderMap Map<String,String> headers,
                                      @Body JsonObject body);

    /**
     * This POST has both ids in the path and no body parameter, so an empty body is sent. The
     * String result needs a converter that yields String.
     */
    @POST("vendo_obtenercensos/idempresa/{idempresa}/idvendedor/{idvendedor}")
    Call<String> vendo_obtenercensos(@HeaderMap Map<String,String> headers,
                                              @Path("idempresa") String idempresa,
                                            @Path("idvendedor") String idvendedor);

    /**
     * Same shape as vendo_obtenercensos, but the second path value is a client id rather than a
     * seller id.
     */
    @POST("vendo_obtenercensos_cliente/idempresa/{idempresa}/idcliente/{idcliente}")
    Call<String> vendo_obtenercensos_por_cliente(@HeaderMap Map<String,String> headers,
                                              @Path("idempresa") String idempresa,
                                              @Path("idcliente") String idcliente);

    /**
     * Matches obtenerObjetivos except that the template has no client segment, so the path ends at
     * fechahasta.
     */
    @GET("/{servicio}/{metodo}/idempresa/{idempresa}/idsucursal/{idsucursal}/idfuerzaventas/{idfuerzaventas}/idvendedor/{idvendedor}/fechahasta/{fechahasta}")
    Call<String> obtenerObjetivosClientes(@HeaderMap Map<String,String> headers,
                                          @Path("servicio") String servicio,
                                          @Path("metodo") String metodo,
                                          @Path("idempresa") String idempresa,
                                          @Path("idsucursal") String idsucursal,
                                          @Path("idfuerzaventas") String idfuerzaventas,
                                          @Path("idvendedor") String idvendedor,
                                          @Path("fechahasta") String fechahasta);

    /**
     * Identical template to obtenerArticulos; only the servicio and metodo values passed by the
     * caller select a different server resource.
     */
    @GET("/{servicio}/{metodo}/idempresa/{idempresa}/idsucursal/{idsucursal}/idfuerzaventas/{idfuerzaventas}/idvendedor/{idvendedor}")
    Call<String> obtenerMedallero(@HeaderMap Map<String,String> headers,
                                  @Path("servicio") String servicio,
                                  @Path("metodo") String metodo,
                                  @Path("idempresa") String idempresa,
                                  @Path("idsucursal") String idsucursal,
                                  @Path("idfuerzaventas") String idfuerzaventas,
                                  @Path("idvendedor") String idvendedor);

    /**
     * Identical template to obtenerArticulos and obtenerMedallero, so the caller's servicio and
     * metodo decide what is fetched.
     */
    @GET("/{servicio}/{metodo}/idempresa/{idempresa}/idsucursal/{idsucursal}/idfuerzaventas/{idfuerzaventas}/idvendedor/{idvendedor}")
    Call<String> obtenerPromociones(@HeaderMap Map<String,String> headers,
                                    @Path("servicio") String servicio,
                                    @Path("metodo") String metodo,
                                    @Path("idempresa") String idempresa,
                                    @Path("idsucursal") String idsucursal,
                                    @Path("idfuerzaventas") String idfuerzaventas,
                                    @Path("idvendedor") String idvendedor);

    /**
     * Shares the prefix with obtenerPromociones but ends with idcliente instead of idvendedor. The
     * two therefore produce different URLs even with identical service and method values.
     */
    @GET("/{servicio}/{metodo}/idempresa/{idempresa}/idsucursal/{idsucursal}/idfuerzaventas/{idfuerzaventas}/idcliente/{idcliente}")
    Call<String> obtenerPromocionesXcli(@HeaderMap Map<String,String> headers,
                                    @Path("servicio") String servicio,
                                    @Path("metodo") String metodo,
                                    @Path("idempresa") String idempresa,
                                    @Path("idsucursal") String idsucursal,
                                    @Path("idfuerzaventas") String idfuerzaventas,
                                    @Path("idcliente") String idcliente);

    /**
     * Identical template to obtenerArticulos. A wrong servicio or metodo value silently reaches a
     * different resource, because nothing else in the URL differs.
     */
    @GET("/{servicio}/{metodo}/idempresa/{idempresa}/idsucursal/{idsucursal}/idfuerzaventas/{idfuerzaventas}/idvendedor/{idvendedor}")
    Call<String> obtenerMovimientos(@HeaderMap Map<String,String> headers,
                                    @Path("servicio") String servicio,
                                    @Path("metodo") String metodo,
                                    @Path("idempresa") String idempresa,
                                    @Path("idsucursal") String idsucursal,
                                    @Path("idfuerzaventas") String idfuerzaventas,
                                    @Path("idvendedor") String idvendedor);

    /**
     * The fixed headers declared here, including the user and pass headers, are added to every
     * comunicarPreventa request. This method takes no header map, so those headers cannot be
     * changed per call. The URL starts with a slash, so it resolves from the host root. The raw
     * String body is written by whichever converter the Retrofit instance has for String.
     */
    @Headers({
            "Content-Type: */*" ,
            "Accept: application/json",
            "user: admin",
            "pass: YOUR_MIDDLEWARE_PASSWORD"
    })
    @POST("/RestMiddleware/rest/moviles/modulo/{modulo}/versionsrv/{versionsrv}/servicio/{servicio}/imei/{imei}/sucursal/{sucursal}/vendedor/{vendedor}/pass/{pass}/version/{version}/serviciosrv/{serviciosrv}/extra/{extra}")
    Call<String> comunicarPreventa(@Path("modulo") String modulo,
                                   @Path("versionsrv") String versionsrv,
                                   @Path("servicio") String servicio,
                                   @Path("imei") String imei,
                                   @Path("sucursal") String sucursal,
                                   @Path("vendedor") String vendedor,
                                   @Path("pass") String pass,
                                   @Path("version") String version,
                                   @Path("serviciosrv") String serviciosrv,
                                   @Path("extra") String extra,
                                   @Body String body);

    /*CLIENTE*/
    @GET("/{servicio}/{metodo}/idempresa/{idempresa}/idsucursal/{idsucursal}/idfuerzaventas/{idfuerzaventas}/idvendedor/{idvendedor}")
    Call<String> obtenerGamaClientes(@HeaderMap Map<String,String> headers,
                                        @Path("servicio") String servicio,
                                        @Path("metodo") String metodo,
                                        @Path("idempresa") String idempresa,
                                        @Path("idsucursal") String idsucursal,
                                        @Path("idfuerzaventas") String idfuerzaventas,
                                        @Path("idvendedor") String idvendedor);

    /**
     * The shortest of the caller-chosen templates: only company and client ids follow the service
     * and method segments.
     */
    @GET("/{servicio}/{metodo}/idempresa/{idempresa}/idcliente/{idcliente}")
    Call<String> obtenerPedidos(@HeaderMap Map<String,String> headers,
                                     @Path("servicio") String servicio,
                                     @Path("metodo") String metodo,
                                     @Path("idempresa") String idempresa,
                                     @Path("idcliente") String idcliente);

    /**
     * There is no body parameter, so the POST goes out with an empty body whose Content-Type comes
     * from the contentType argument on each call. A null contentType is skipped rather than sent.
     * Every value, including clientepos, clientesel, ran and isposarriba, is a String placed in
     * its own encoded path segment.
     */
    @POST("/RestMiddleware/rest/moviles/modulo/{modulo}/versionsrv/{versionsrv}/servicio/{servicio}/imei/{imei}/sucursal/{sucursal}/vendedor/{vendedor}/pass/{pass}/version/{version}/serviciosrv/{serviciosrv}/clientepos/{clientepos}/clientesel/{clientesel}/ran/{ran}/isposarriba/{isposarriba}")
    Call<String> reordenar(@Path("modulo") String modulo,
                                   @Path("versionsrv") String versionsrv,
                                   @Path("servicio") String servicio,
                                   @Path("imei") String imei,
                                   @Path("sucursal") String sucursal,
                                   @Path("vendedor") String vendedor,
                                   @Path("pass") String pass,
                                   @Path("version") String version,
                                   @Path("serviciosrv") String serviciosrv,
                                   @Path("clientepos") String clientepos,
                                   @Path("clientesel") String clientesel,
                                   @Path("ran") String ran,
                                   @Path("isposarriba") String isposarriba,
                                   @Header("Content-Type") String contentType);

    /**
     * Posts a JsonObject to a caller-chosen service and method, with device, company, seller and
     * version values in the path. enviarMovimientoSimula builds the same URL plus a simula
     * segment.
     */
    @POST("/{servicio}/{metodo}/imei/{imei}/empresa/{empresa}/vendedor/{vendedor}/version/{version}")
    Call<String> enviarMovimiento(@HeaderMap Map<String,String> headers,
                                 @Path("servicio") String servicio,
                                 @Path("metodo") String metodo,
                                 @Path("imei") String imei,
                                 @Path("empresa") String empresa,
                                 @Path("vendedor") String vendedor,
                                 @Path("version") String version,
                                 @Body JsonObject body);

    /**
     * Only the service and method segments are in the path, so everything else the call needs must
     * be in the JsonObject body. obtenerGamaXCliente uses the identical template.
     */
    @POST("/{servicio}/{metodo}")
    Call<String> jornada(@HeaderMap Map<String,String> headers,
                                  @Path("servicio") String servicio,
                                  @Path("metodo") String metodo,
                                  @Body JsonObject body);

    /**
     * The int simula is turned into text for its path segment, so 1 yields /simula/1 and 0 yields
     * /simula/0. Otherwise the request matches enviarMovimiento.
     */
    @POST("/{servicio}/{metodo}/imei/{imei}/empresa/{empresa}/vendedor/{vendedor}/version/{version}/simula/{simula}")
    Call<String> enviarMovimientoSimula(@HeaderMap Map<String,String> headers,
                                  @Path("servicio") String servicio,
                                  @Path("metodo") String metodo,
                                  @Path("imei") String imei,
                                  @Path("empresa") String empresa,
                                  @Path("vendedor") String vendedor,
                                  @Path("version") String version,
                                  @Path("simula") int simula,
                                  @Body JsonObject body);

    /**
     * Same request shape as jornada; only the servicio and metodo values and the body content tell
     * the two apart.
     */
    @POST("/{servicio}/{metodo}")
    Call<String> obtenerGamaXCliente(@HeaderMap Map<String,String> headers,
                              @Path("servicio") String servicio,
                              @Path("metodo") String metodo,
                              @Body JsonObject body);

    /**
     * Returns a raw ResponseBody instead of a String, so no converter parses the reply and the
     * caller must read and close it.
     */
    @POST("vendo_obtenermovimientosdeposito")
    Call<ResponseBody> vendo_obtenermovimientosdeposito(@HeaderMap Map<String,String> headers,
                                                        @Body JsonObject body);

    /**
     * Fetches notifications with three ids in the path and no body parameter, so it is sent as a
     * POST with an empty body.
     */
    @POST("vendo_notificaciones/idempresa/{idempresa}/imei/{imei}/idproducto/{idproducto}")
    Call<ResponseBody> vendo_notificaciones(@HeaderMap Map<String,String> headers,
                                              @Path("idempresa") String idempresa,
                                              @Path("imei") String imei,
                                              @Path("idproducto") String idproducto);

    /**
     * Posts a JsonObject like the ResponseBody endpoints but returns a String. Both a JsonObject
     * request converter and a String response converter must therefore be registered.
     */
    @POST("vendo_registrarUsuario")
    Call<String> enviarRegistroImei(@HeaderMap Map<String,String> headers,
                                                       @Body JsonObject body);

    /**
     * Takes no header map, so only headers added by the HTTP client itself accompany it. The body
     * is an OkHttp RequestBody sent as built, with its own media type and no converter involved.
     */
    @POST("api/Seguridad/autenticarAutorizarPortal")
    Call <ResponseBody> autenticarAutorizarPortal(@Body RequestBody body);

    /**
     * Uses an absolute path, so it resolves from the host root. asociarTienda has no leading slash
     * and is appended to the base URL's path instead. With a base URL that has no path, the two
     * land side by side.
     */
    @POST("/api/Tiendas/insertarTienda")
    Call <ResponseBody> insertarTienda(@HeaderMap Map<String,String> headers,
                                       @Body RequestBody body);

    /**
     * The relative path plus a caller-built RequestBody means the caller controls the body's
     * encoding and media type.
     */
    @POST("api/Tiendas/asociarTienda")
    Call <ResponseBody> asociarTienda(@HeaderMap Map<String,String> headers,
                                      @Body RequestBody body);

    /**
     * Both ids go in the query string; a null one is dropped from the query rather than causing a
     * failure.
     */
    @GET("/api/Tiendas/recuperarListaTiendasPorClienteYEmpresa")
    Call <ResponseBody> recuperarListaTiendasPorCliente(@HeaderMap Map<String,String> headers,
                                                        @Query("idcliente") String idcliente,
                                                        @Query("idempresa") String idempresa
    );

    /**
     * The Java parameter is named empresa, but it is sent as the idempresa query parameter; email
     * is URL-encoded as query text.
     */
    @GET("api/Tiendas/recuperarListaTiendasPorEmailYEmpresa")
    Call <ResponseBody> recuperarListaTiendasPorEmailYEmpresa(@HeaderMap Map<String,String> headers,
                                                              @Query("email") String email,
                                                              @Query("idempresa") String empresa);

    /**
     * Email-only variant of the previous lookup, with no company filter.
     */
    @GET("api/Tiendas/recuperarListaTiendasPorEmail")
    Call <ResponseBody> recuperarListaTiendasPorEmail(@HeaderMap Map<String,String> headers,
                                                      @Query("email") String email);

    /**
     * Here the email goes in a path segment, not the query. A slash or percent sign in it is
     * percent-encoded, so the value cannot add extra segments.
     */
    @POST("vendo_enviarEmailAceptoSolicitud/idempresa/{idempresa}/idcliente/{idcliente}/email/{email}")
    Call<ResponseBody> vendo_enviarEmailAceptoSolicitud(@HeaderMap Map<String,String> headers,
                                            @Path("idempresa") String idempresa,
                                            @Path("idcliente") String idcliente,
                                            @Path("email") String email);

    /**
     * The targets of this request are all described in the JSON body, and the response is read as
     * a String.
     */
    @POST("vendo_eliminarTelefonosPdvs")
    Call<String> vendo_eliminarTelefonosPdvs(@HeaderMap Map<String,String> headers,
                                              @Body JsonObject body);

    /**
     * Pairs with vendo_eliminarTelefonosPdvs, using the same relative-path, JsonObject-in and
     * String-out shape and differing only in the endpoint name.
     */
    @POST("vendo_actualizarTelefonosPdvs")
    Call<String> actualizarTelefonosPdvs(@HeaderMap Map<String,String> headers,
                                             @Body JsonObject body);
    /**
     * Like autenticarAutorizarPortal, it takes a ready-made RequestBody and no header map. Its
     * leading slash, however, makes it resolve from the host root instead of the base URL's path.
     */
    @POST("/api/Seguridad/autenticarAutorizarVendo")
    Call <ResponseBody> autenticarAutorizarVendo(@Body RequestBody body);

    /**
     * Five path values identify the notification, device, state, company and product. Each is
     * passed as text, so the caller must supply the form the server expects, and a null one makes
     * building the request throw.
     */
    @POST("vendo_actualizarNotificaciones/idnotificacion/{idnotificacion}/imei/{imei}/idestado/{idestado}/idempresa/{idempresa}/idproducto/{idproducto}")
    Call <ResponseBody> vendo_actualizarNotificaciones(@HeaderMap Map<String,String> headers,
                                         @Path("idnotificacion") String idnotificacion,
                                         @Path("imei") String imei,
                                         @Path("idestado") String idestado,
                                         @Path("idempresa") String idempresa,
                                         @Path("idproducto") String idproducto);
}
