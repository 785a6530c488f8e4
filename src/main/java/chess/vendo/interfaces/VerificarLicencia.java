/*
 * Retrofit service checking a license for a company and device identifier via one GET call,
 * returning the reply as a String.
 */
package chess.vendo.interfaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface VerificarLicencia {
    @Headers({"Content-Type: application/json", "Content-Type: */*", "Accept: application/json", "user: admin", "pass: YOUR_API_PASSWORD"})
    @GET("validarlicencia/idempresa/{idempresa}/imei/{imei}")
    Call<String> verificarLicencia(@Path("idempresa") String idempresa,
                           @Path("imei") String imei);
}
