/*
 * Shows a web dashboard. onCreate binds the status text and a JavaScript-enabled WebView, then
 * obtenerUrlTablero asks the portal's obtenerurldashboard call for an address, using the selected
 * company's cem. leerUrl turns the answer body into that address. When it yields one, the status
 * text is hidden and the WebView loads it; otherwise the status text shows the server's error or a
 * fixed message. Connection failures are logged in tester mode and reported in the same status
 * text.
 */
package chess.vendo.view.general.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.Empresa;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.commons.lang.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The company's indicators dashboard (menu item "Indicadores" when the company has
 * visualizardashboard): asks the portal for the dashboard address (obtenerurldashboard) and opens
 * it on the screen.
 */
public class IndicadoresActivity extends Actividad {

    private TextView tv_estado;
    private WebView wv_indicadores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicadores);
        initToolbar("Indicadores", this);
        tv_estado = (TextView) findViewById(R.id.tv_indicadores_estado);
        wv_indicadores = (WebView) findViewById(R.id.wv_indicadores);
        wv_indicadores.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing each
        // link to an external browser.
        wv_indicadores.setWebViewClient(new WebViewClient());
        // Runs last, after both views are bound, because the callbacks write to tv_estado and
        // wv_indicadores.
        obtenerUrlTablero();
    }

    private void obtenerUrlTablero() {
        final Empresa empresa = manager.obtenerEmpresa();
        // With no company there is no cem or server to ask, so the request is never built.
        if (empresa == null) {
            tv_estado.setText("No hay una empresa seleccionada.");
            return;
        }
        progressInterface servicio = new PreventaServices(getApplicationContext(), Constantes.timeout_corto, obtenerServidorRest(manager, empresa))
                .getServicioPreventa().create(progressInterface.class);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers onResponse
        // and onFailure on the main thread, which lets both callbacks touch the views directly.
        servicio.obtenerurldashboard(cabeceras(), empresa.getCem()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit leaves body() null for non-2xx answers, so leerUrl returns null and the
                // error branch runs.
                String url = leerUrl(response.body());
                if (url == null) {
                    // The error text is searched in the unescaped body; a null body skips the
                    // search and the fixed message is shown.
                    String error = response.body() != null ? obtenerError(StringEscapeUtils.unescapeJava(response.body())) : null;
                    tv_estado.setText(error != null ? error : "No se pudo obtener el tablero de indicadores.");
                    return;
                }
                tv_estado.setVisibility(View.GONE);
                wv_indicadores.loadUrl(url);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Util.guardaLogModoTester("obtenerurldashboard onFailure: " + t.getMessage(), empresa, getApplicationContext());
                tv_estado.setText("No se pudo conectar con el servidor.");
            }
        });
    }

    /**
     * The address comes as plain text or as the url field of the first row of ttOK.
     */
    static String leerUrl(String respuesta) {
        if (respuesta == null) {
            return null;
        }
        String texto = StringEscapeUtils.unescapeJava(respuesta).trim();
        // Strips one pair of surrounding quotes, as when the body is a JSON string literal; the
        // length check keeps a lone quote from reaching substring(1, 0), which would throw.
        if (texto.startsWith("\"") && texto.endsWith("\"") && texto.length() > 1) {
            texto = texto.substring(1, texto.length() - 1);
        }
        // Any text starting with http, including https, is taken as the address without further
        // checks.
        if (texto.startsWith("http")) {
            return texto;
        }
        try {
            // Otherwise the text is read as JSON holding a ttOK table; only the first row's url
            // field is used, and a parse error falls through to null.
            JsonArray ok = Util.procesarJsonOK("ttOK", texto);
            if (ok != null && ok.size() > 0) {
                JsonObject fila = ok.get(0).getAsJsonObject();
                if (fila.has("url")) {
                    return fila.get("url").getAsString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
