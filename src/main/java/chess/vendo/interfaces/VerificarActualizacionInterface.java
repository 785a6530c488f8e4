/*
 * Interface carrying both its own Retrofit instance and a form-encoded POST that sends device,
 * company and product identifiers for a version check.
 */
package chess.vendo.interfaces;

import chess.vendo.clases.ToStringConverterFactory;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VerificarActualizacionInterface {
    /**
     * Built once, when the interface is first initialized, so the vendo.servidor system property
     * is read only then; the base URL ends in "/", which Retrofit requires.
     */
    public static final Retrofit sendActualizarAppRetrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("vendo.servidor", "http://203.0.113.10") + "//estadoactual/ws_verificarversion.php/")
            .addConverterFactory(new ToStringConverterFactory())
            .build();

    /**
     * The three fields are sent URL-encoded in the body; ToStringConverterFactory supplies the
     * String reply.
     */
    @FormUrlEncoded
    @POST("verificarversion")
    Call<String> sendActualizarApp(@Field("imei") String imei,
                                   @Field("idempresa") String idempresa,
                                   @Field("idprod") String idprod);

}
