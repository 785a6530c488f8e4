/*
 * Retrofit service with one GET call that sends a contact's data entirely as URL path segments and
 * reads the reply as a String.
 */
package chess.vendo.interfaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface EnvioContacto {

    /**
     * Values are bound by name, not position: email comes before sucursal here but after fuerza in
     * the URL, and crearfe is written as "true" or "false"; a null for any of them makes Retrofit
     * throw.
     */
    @Headers({"Content-Type: application/json", "Content-Type: */*", "Accept: application/json", "user: admin", "pass: YOUR_API_PASSWORD"})
    @GET("/{servicio}/{metodo}/empresa/{empresa}/sucursal/{sucursal}/fuerza/{fuerza}/email/{email}/cliente/{cliente}/nombre/{nombre}/crearfe/{crearfe}")
    Call<String> enviar(@Path("servicio") String servicio,
                        @Path("metodo") String metodo,
                        @Path("empresa") String empresa,
                        @Path("email") String email,
                        @Path("sucursal") String sucursal,
                        @Path("fuerza") String fuerza,
                        @Path("cliente") String cliente,
                        @Path("nombre") String nombre,
                        @Path("crearfe") Boolean crearfe);

}
