/*
 * Retrofit declaration that POSTs a Gson JsonObject as a UTF-8 JSON body to the relative path
 * enviaLogOnline and hands back the raw response body.
 */
package reportes.network;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface EnvioLogOnlineInterface {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("enviaLogOnline")
    Call<ResponseBody> enviaLogOnline(
            @Body JsonObject body
    );

}
