/*
 * Builds the Retrofit client used to fetch tutorial videos under the estadoactual/metodos/ path.
 * The base address comes from a stored preference; if that is absent, empty or still the "--"
 * sentinel, it comes from the vendo.servidor system property. The constructor must run first,
 * because getServicioPreventa only returns what it built.
 */
package chess.vendo.services.retrofit;

import android.content.Context;

import chess.vendo.clases.ToStringConverterFactory;
import chess.vendo.interfaces.ObtenerVideosTutoriales;
import chess.vendo.view.general.util.Util;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ObtenerVideosService implements ObtenerVideosTutoriales {
    Retrofit servicioPreventa;

    public Retrofit getServicioPreventa() {
        return servicioPreventa;
    }

    public ObtenerVideosService(Context context){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(6, TimeUnit.SECONDS)
                .connectTimeout(6, TimeUnit.SECONDS)
                .build();

        String ip = "http://push.chessdi.com.ar";
        // "--" is the default handed to the preference lookup, so getting it back means no address
        // was stored.
        String puerto= "--";
        String web = Util.cargarPreferencia(ip,puerto,context);
        // Three cases fall through to the system property: null, the empty string, and the
        // sentinel itself. Only a real stored address is used as-is.
        if (web != null && !web.equals("") && !web.equals(puerto)){
           puerto= web;
        } else {
           puerto= System.getProperty("vendo.servidor", "http://service.example");
        }



        // Scalars is registered first, so String bodies such as traerVideos' result are read as
        // plain text rather than parsed by Gson.
        servicioPreventa = new Retrofit.Builder()
                .baseUrl(puerto+"/estadoactual/metodos/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ToStringConverterFactory.create())
                .client(okHttpClient)
                .build();

    }

    @Override
    public Call<String> traerVideos(Map<String, String> headers, JsonObject body) {
        return null;
    }
}
