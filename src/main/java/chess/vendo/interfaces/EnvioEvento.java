/*
 * Retrofit service that posts an event as a JSON body, with service, method and the identifying
 * values placed in the URL path.
 */
package chess.vendo.interfaces;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface EnvioEvento {
    /**
     * The JSON body is serialized by the converter configured on the Retrofit instance; every path
     * value must be non-null.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json", "user: admin", "pass: YOUR_API_PASSWORD"})
    @POST("/{servicio}/{metodo}/imei/{imei}/empresa/{empresa}/vendedor/{vendedor}")
    Call<String> enviarEvento(@Path("servicio") String servicio,
                              @Path("metodo") String metodo,
                              @Path("imei") String imei,
                              @Path("empresa") String empresa,
                              @Path("vendedor") String vendedor,
                              @Body JsonObject jsonObject);
}
