/*
 * Builds the Retrofit client for the status-report endpoint that sendEstadoActual describes. The
 * base address is a stored preference when set, otherwise the vendo.servidor system property,
 * otherwise a fixed fallback. The client is built once in the constructor and exposed through
 * getServicioPreventa, so callers create the request proxy from that instance.
 */
package chess.vendo.services.retrofit;

import android.content.Context;

import chess.vendo.view.general.util.Util;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import reportes.network.EstadoActualInterface;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EstadoActualService implements EstadoActualInterface {
    Retrofit servicioPreventa;
    public Retrofit getServicioPreventa() {
        return servicioPreventa;
    }

    /**
     * Uses 6-second read and connect timeouts, so a slow status server fails fast instead of
     * holding the calling thread.
     */
    public EstadoActualService(Context context){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(6, TimeUnit.SECONDS)
                .connectTimeout(6, TimeUnit.SECONDS)
                .build();

        String ip = "http://push.chessdi.com.ar";
        // Despite its name, this holds a full scheme-and-host address, not a port. It is also
        // passed as the default of the lookup below.
        String puerto= System.getProperty("vendo.servidor", "http://service.example");
        String web = Util.cargarPreferencia(ip,puerto,context);
        if (web != null && !web.equals("")){
            puerto = web;
        }
        // The trailing "/" is required by Retrofit for a base URL with a path. Endpoint paths are
        // resolved under ws_estadoactual_token.php/.
        servicioPreventa = new Retrofit.Builder()
                .baseUrl(puerto+"/estadoactual/ws_estadoactual_token.php/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();


    }

    @Override
    public Call<ResponseBody> sendEstadoActual(String imei, String lat, String lng, String appver, String appcod, String dbver, String namever, String suc, String ven, String use, String pas, String logueado, String bat, String registrosgps, String lastupdate, String idempresa, String descempresa, String deviceName, String osVersion, String supervisor, String parametrosgps, String servidor, String servicio, String puerto, String token, String ciudad, String provincia, String pais, String pantalla, String tipovta) {
        return null;
    }
}
