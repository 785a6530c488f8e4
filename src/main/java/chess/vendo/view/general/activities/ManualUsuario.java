/*
 * Shows the user manual in a WebView with JavaScript enabled, loading a fixed web address. A long
 * toast appears whenever a page reports a load error.
 */
package chess.vendo.view.general.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import chess.vendo.R;

public class ManualUsuario extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.manual_de_usuario));
        setContentView(R.layout.activity_manual_usuario);


        WebView myWebView = (WebView) findViewById(R.id.webView);


        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.loadUrl("http://www.vendo-docs.example/doc/sam_android/webhelp-mobile/index.html");
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("My Webview", url);
                // Returning false makes the WebView load every link itself instead of handing it
                // to another app; the URL is only written to the debug log.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Each reported load error shows its own long connection-error toast, built from
                // the application context.
                Toast.makeText(getApplicationContext(),getString(R.string.error_conexion_host), Toast.LENGTH_LONG).show();
            }
        });
    }

}
