/*
 * Retrofit declaration for a single form-encoded POST to the relative path estadoactual, reporting
 * position, app and database versions, battery and seller settings, and returning the raw response
 * body.
 */
package reportes.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface EstadoActualInterface {

    @POST("estadoactual")
    @FormUrlEncoded
    Call<ResponseBody> sendEstadoActual(
            @Field("imei") String imeiMobile,
            @Field("lat") String lat,
            @Field("lng") String lng,
            @Field("appver") String appver,
            @Field("appcod") String appcod,
            @Field("dbver") String dbver,
            @Field("namever") String namever,
            @Field("suc") String sucursal,
            @Field("ven") String vendedor,
            @Field("user") String user,
            @Field("pass") String pass,
            @Field("logueado") String isLogueado,
            @Field("bat") String bateria,
            @Field("registrosgps") String registrosgps,
            @Field("lastupdate") String lastupdate,
            @Field("idempresa") String idempresa,
            @Field("descempresa") String descempresa,
            @Field("deviceName") String deviceName,
            @Field("osVersion") String osVersion,
            @Field("supervisor") String supervisor,
            @Field("parametrosgps") String parametrosgps,
            @Field("servidor") String servidor,
            @Field("servicio") String servicio,
            @Field("puerto") String puerto,
            @Field("token") String token,
            @Field("ciudad") String ciudad,
            @Field("provincia") String provincia,
            @Field("pais") String pais,
            @Field("pantalla") String pantalla,
            @Field("tipovta") String tipovta
    );
}
