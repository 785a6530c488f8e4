/*
 * Retrofit service posting a Gson JSON object to actualizarOrdenClientes, resolved under the base
 * URL's path, and reading the reply as a String.
 */
package chess.vendo.interfaces;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ServicioOrdenamientoERP {
    @Headers({"Content-Type: application/json","Accept: application/json", "user: admin", "pass: YOUR_API_PASSWORD"})
    @POST("actualizarOrdenClientes")
    Call<String> enviar(@Body JsonObject body);
}
