/*
 * Builds a Retrofit client for the log-upload endpoint. The base address is a stored preference
 * when one is set, and otherwise the vendo.servidor system property. Callers take the built
 * instance from getServicioPreventa and create their request proxies from it, so the constructor
 * must run before any call is made.
 */
package chess.vendo.services.retrofit;

import android.content.Context;

import chess.vendo.view.general.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import reportes.network.EnvioLogOnlineInterface;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EnvioLogOnlineService implements EnvioLogOnlineInterface {
    Retrofit servicioPreventa;

    public Retrofit getServicioPreventa() {
        return servicioPreventa;
    }

    /**
     * Builds one client with 6-second read and connect timeouts, resolves the base address, and
     * builds the Retrofit instance that getServicioPreventa returns.
     */
    public EnvioLogOnlineService(Context context) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(6, TimeUnit.SECONDS)
                .connectTimeout(6, TimeUnit.SECONDS)
                .build();

        // Despite its form, this string is passed below only as the preference key; it never
        // becomes the request address.
        String ip = "http://push.chessdi.com.ar";
        // Serves as the default for the preference lookup. The system property wins over the fixed
        // fallback address when it is set.
        String puerto = System.getProperty("vendo.servidor", "http://service.example");
        String web = Util.cargarPreferencia(ip, puerto, context);
        if (web != null && !web.equals("")) {
            puerto = web;
        }
        // The base URL ends in "/", which Retrofit requires when a base URL has a path; without
        // it, build throws IllegalArgumentException. Relative endpoint paths resolve under
        // ws_logb2b.php/.
        servicioPreventa = new Retrofit.Builder()
                .baseUrl(puerto+"/estadoactual/metodos/ws_logb2b.php/")
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .client(okHttpClient)
                .build();

    }

    @Override
    public Call<ResponseBody> enviaLogOnline(JsonObject body) {
        return null;
    }
}
