/*
 * Retrofit service posting a JSON body to the video-listing endpoint, with request headers
 * supplied per call through the map, not fixed annotations.
 */
package chess.vendo.interfaces;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface ObtenerVideosTutoriales {
    @POST("ws_obtener_listado_videos.php/")
    Call<String> traerVideos(@HeaderMap Map<String, String> headerMap,
                             @Body JsonObject jsonObject);
}
