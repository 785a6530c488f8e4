/*
 * Retrofit service that sends a Gson JSON object by PUT to one fixed, host-relative path and
 * returns the raw reply as a String.
 */
package chess.vendo.interfaces;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

public interface EnvioErp {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("/web/pdo/wsfvv1/saldocliente/obtenerMayorPorFecha")
    Call<String> ObtenerDetalleCtaCte(@Body JsonObject jsonObject);
}
