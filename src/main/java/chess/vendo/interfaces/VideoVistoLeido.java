/*
 * Retrofit service posting a JSON body to ws_guarda_ind_video.php with headers passed per call in
 * a map.
 */
package chess.vendo.interfaces;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface VideoVistoLeido {
    public static final String path = "";

    @POST("ws_guarda_ind_video.php/")
    Call<String> traerVideos(@HeaderMap Map<String, String> headerMap,
                             @Body JsonObject jsonObject);
}
