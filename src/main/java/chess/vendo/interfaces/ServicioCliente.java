/*
 * Retrofit service that posts a prebuilt OkHttp RequestBody to vendo_actualizarCliente; the body's
 * bytes skip the converter and go out as given.
 */
package chess.vendo.interfaces;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ServicioCliente {
    @Headers({"Content-Type: application/json", "Accept: application/json", "user: admin", "pass: YOUR_API_PASSWORD"})
    @POST("vendo_actualizarCliente")
    Call<String> enviar(@Body RequestBody request);
}
