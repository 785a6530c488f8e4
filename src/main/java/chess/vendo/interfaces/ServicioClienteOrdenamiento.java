/*
 * Retrofit service that posts a prebuilt RequestBody to vendo_actualizarOrdenClientes, bypassing
 * the converter, and reads the reply as a String.
 */
package chess.vendo.interfaces;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ServicioClienteOrdenamiento {
    @Headers({"Content-Type: application/json", "user: admin", "pass: YOUR_API_PASSWORD"})
    @POST("vendo_actualizarOrdenClientes")
    Call<String> enviar(@Body RequestBody request);
}
