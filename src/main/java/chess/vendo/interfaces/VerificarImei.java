/*
 * Retrofit service that validates a device identifier for a company and email through one GET
 * call, with all three values as path segments.
 */
package chess.vendo.interfaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface VerificarImei {
    /**
     * A null value for any path parameter makes Retrofit throw before the request is sent.
     */
    @Headers({"Content-Type: application/json", "Content-Type: */*", "Accept: application/json", "user: admin", "pass: YOUR_API_PASSWORD"})
    @GET("vendo_validarImei/idempresa/{idempresa}/imei/{imei}/email/{email}")
    Call<String> verificarImei(@Path("idempresa") String idempresa,
                      @Path("imei") String imei,
                      @Path("email") String email);
}
