/*
 * Retrofit service whose body-less POST returns a list of ttConexionPaises decoded by the
 * instance's converter.
 */
package chess.vendo.interfaces;

import chess.vendo.clases.ttConexionPaises;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;

public interface RecuperarPaises {
    @POST("aplicacion_url/aplicacion/pido")
    Call<List<ttConexionPaises>> aplicacion_url();
}
