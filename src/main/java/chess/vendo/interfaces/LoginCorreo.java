/*
 * Retrofit service that posts login data as JSON and returns the unconverted ResponseBody, which
 * the caller must read and close.
 */
package chess.vendo.interfaces;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LoginCorreo {
    @Headers({"Content-Type: application/json", "Content-Type: */*", "Accept: application/json", "user: admin", "pass: YOUR_API_PASSWORD"})
    @POST("vendo_login_v2")
    Call<ResponseBody> loginV2(@Body JsonObject jsonObject);
}
