/*
 * Retrofit service posting a JSON object to vendo_actualizar; without a leading slash, that path
 * resolves under the base URL's path.
 */
package chess.vendo.interfaces;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IActualizar {
    @Headers({"Content-Type: application/json; charset=UTF-8", "Accept: application/json", "user: admin", "pass: YOUR_API_PASSWORD"})
    @POST("vendo_actualizar")
    Call<String> actualizar(@Body JsonObject jsonObject);

}
