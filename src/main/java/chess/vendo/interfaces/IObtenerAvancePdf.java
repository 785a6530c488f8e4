/*
 * Retrofit service that queries progress data through one GET call, passing company, branch, sales
 * force, period, role and seller as URL path segments.
 */
package chess.vendo.interfaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface IObtenerAvancePdf {
    /**
     * Year and month are Strings, so any padding such as "03" versus "3" reaches the server
     * exactly as the caller formats it.
     */
    @Headers({"Content-Type: application/json", "Content-Type: */*", "Accept: application/json", "user: admin", "pass: YOUR_API_PASSWORD"})
    @GET("vendo_avance/empresa/{empresa}/sucursal/{sucursal}/fuerzaventas/{fuerzaventas}/anio/{anio}/mes/{mes}/cargo/{cargo}/vendedor/{vendedor}")
    Call<String> consulta(@Path("empresa") String empresa,
                          @Path("sucursal") String sucursal,
                          @Path("fuerzaventas") String fuerzaventas,
                          @Path("anio") String anio,
                          @Path("mes") String mes,
                          @Path("cargo") String cargo,
                          @Path("vendedor") String vendedor);
}
