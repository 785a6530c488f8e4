/*
 * Retrofit service with one GET call that removes a contact by putting every identifying value,
 * including the service and method segments, into the URL path and reading the reply as a String.
 */
package chess.vendo.interfaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface EliminarContacto {
    /**
     * The leading "/" makes the path relative to the host, dropping any path in the base URL; each
     * value is URL-encoded, so "/" inside an email is escaped, and a null value makes Retrofit
     * throw.
     */
    @Headers({"Content-Type: application/json", "Content-Type: */*", "Accept: application/json", "user: admin", "pass: YOUR_API_PASSWORD"})
    @GET("/{servicio}/{metodo}/empresa/{empresa}/email/{email}/cliente/{cliente}/sucursal/{sucursal}")
    Call<String> eliminar(@Path("servicio") String servicio,
                          @Path("metodo") String metodo,
                          @Path("empresa") String empresa,
                          @Path("email") String email,
                          @Path("cliente") String cliente,
                          @Path("sucursal") String sucursal);

}
