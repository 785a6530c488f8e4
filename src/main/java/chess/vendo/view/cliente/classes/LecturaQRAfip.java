/*
 * Reads three values from a web page by loading the given URL in a WebView with JavaScript enabled
 * and a Java object exposed to the page as HtmlViewer. Once the page finishes, loadHtmlWeb runs
 * three javascript: URLs, and each one calls processHTML with one field; the shared sum counts
 * these calls and resultado accumulates their text. On the third call the 6-second timeout is
 * cancelled, the joined text is broadcast, and the WebView is destroyed. If the three values do
 * not all arrive in time, the timeout broadcasts an error instead. obtenerEstructuraDatos only
 * starts this work, so callers get the data by listening for the broadcast.
 */
package chess.vendo.view.cliente.classes;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import chess.vendo.view.general.util.Util;

public class LecturaQRAfip {

    /**
     * Lee los datos del QR de AFIP cargando la url en un WebView y extrayendo
     * denominacion, domicilio y CUIT de la pagina; el resultado se envia por broadcast.
     * */

    private Context context;
    /**
     * URL loaded into the WebView; the page must contain the three element ids read in
     * loadHtmlWeb.
     */
    private String urlqr;
    /**
     * Accumulated field text, shared between obtenerEstructuraDatos, processHTML and the broadcast
     * that carries it.
     */
    String resultado = "";
    /**
     * Number of processHTML calls since the last page finished; onPageFinished resets it to 0 and
     * the value 3 ends the read.
     */
    private int sum = 0;
    /**
     * Created in obtenerEstructuraDatos on the calling thread; it runs both the timeout and the
     * WebView release, and clearing it cancels the timeout.
     */
    Handler handler;


    public LecturaQRAfip(Context context , String urlqr) {
        this.context = context;
        this.urlqr = urlqr;
    }

    private static Intent intentBro;
    private static IntentFilter myFilter = new IntentFilter("ACTION_SERVICIO_PROCESA_PRECIOS");

    /**
     * Returns at once, usually with the empty string, or with "Error conexión" if setting up the
     * WebView threw; the real data arrives later by broadcast. The no-argument Handler constructor
     * needs a Looper on the calling thread.
     */
    public String obtenerEstructuraDatos() {
        try {
            myWebView = new WebView(context);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setDomStorageEnabled(true);
            myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            myWebView.setWebChromeClient(new WebChromeClient());
            myWebView.loadUrl(urlqr);
            Util.guardaLog("LecturaQRAfip  urlqr:" + urlqr,context);
            myWebView.addJavascriptInterface(new MyJavaScriptInterface(context), "HtmlViewer");
            myWebView.setWebViewClient(new MyWebViewClient());
            handler = new Handler();
           // After 6000 ms without three values, this broadcasts the error and destroys the
           // WebView; processHTML removes the timeout when the read completes first.
           handler.postDelayed(new Runnable() {
               public void run() {
                   Util.guardaLog("LecturaQRAfip timeout",context);
                   Log.d("LecturaQRAfip", "timeout");
                   envia_broadcast("QR_ERRORCONEXION","QR_ERRORCONEXION");
                   liberarWebView();

               }
           }, 6000);
        } catch (Exception e) {
            // If the exception came before postDelayed, no timeout is scheduled, so this error
            // broadcast is the only signal callers receive.
            resultado = "Error conexión";
            Util.guardaLog("LecturaQRAfip " + e.getMessage(),context);
            Log.d("LecturaQRAfip" , e.getMessage());
            envia_broadcast("QR_ERRORCONEXION","QR_ERRORCONEXION");
        }

        return resultado;
    }

    /**
     * Only the keys QR_ERRORCONEXION and QR_RESPUESTA send anything, both with action
     * ACTION_SERVICIO_PROCESA_QR and limited by setPackage to this app. The error path ignores
     * valor, and exceptions are printed instead of rethrown.
     */
    private void envia_broadcast(String key, String valor) {
        try {
            if(key.equals("QR_ERRORCONEXION")) {
                Intent intent = new Intent("ACTION_SERVICIO_PROCESA_QR");
                intent.putExtra("QR_ERRORCONEXION", "QR_ERRORCONEXION");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }else if(key.equals("QR_RESPUESTA")) {
                Intent intent = new Intent("ACTION_SERVICIO_PROCESA_QR");
                intent.putExtra("QR_RESPUESTA", valor);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check lets this be called more than once, for example by both the timeout and the
     * completion path.
     */
    private void liberarWebView() {
        if (myWebView != null) {
            myWebView.destroy();
            myWebView = null;
        }
    }

    WebView myWebView;
    /**
     * Object bridged into the page as window.HtmlViewer.
     */
    class MyJavaScriptInterface {

        private Context ctx;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        /**
         * JavaScript interface methods run on a WebView background thread, not on the handler's
         * thread. Starting from an empty resultado, three calls with A, B and C build "A || B ||
         * C", where each value arrives wrapped as " <html>…</html>".
         */
        @JavascriptInterface
        public void processHTML(String html) {
            if (resultado != "") {
                if(sum == 0) resultado = "";
                resultado = resultado  + " || " + html;

            } else {
                resultado = html;
            }
            Util.guardaLog("LecturaQRAfip  lectura:" + resultado,ctx);
            Log.d("LecturaQRAfip" , " lectura:" + resultado);
            sum++;
            if(sum==3) {
                Util.guardaLog("LecturaQRAfip  lectura finalizada    " ,ctx);
                Log.d("LecturaQRAfip" , " lectura finalizada" + resultado);
                handler.removeCallbacksAndMessages(null);
                envia_broadcast("QR_RESPUESTA",resultado);
                // The WebView is destroyed through handler.post so that destroy runs on the
                // handler's thread instead of the bridge thread.
                handler.post(new Runnable() {
                    public void run() {
                        liberarWebView();
                    }
                });
            }
        }
    }

    public class MyWebViewClient extends WebViewClient {
        boolean timeout = true;
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // Resets the count so each finished page starts a fresh three-value read.
                sum = 0;
                Log.d("LecturaQRAfip" , "LecturaQRAfip loadHtmlWeb init" );
                loadHtmlWeb();
            } catch (Exception e) {
                e.printStackTrace();
                Util.guardaLog("LecturaQRAfip onPageFinished err:" + e.getMessage(),context);
                Log.d("LecturaQRAfip" , "LecturaQRAfip onPageFinished err:" + e.getMessage());
            }
        }
    }

    /**
     * Sends the name field value, the text of the selected address option and the tax id field
     * value, in that order, which is the order they appear in resultado. If an element is missing,
     * the script fails inside the page and processHTML is never called for it, so sum stays below
     * 3 and the timeout fires. The catch blocks only see Java-side failures of loadUrl.
     */
    private void loadHtmlWeb() {

            try {
                myWebView.loadUrl("javascript:window.HtmlViewer.processHTML(' <html>'+document.getElementById('taDenominacion').value+'</html>');");
            } catch (Exception e) {
                Util.guardaLog("LecturaQRAfip-loadHtmlWeb-taDenominacion-err :" + e.getMessage(),context);
                Log.d("LecturaQRAfip" , "LecturaQRAfip-loadHtmlWeb-taDenominacion-err:" + e.getMessage());
            }

            try {
                myWebView.loadUrl("javascript:window.HtmlViewer.processHTML(' <html>'+document.getElementById('ddlDomicilios').options[document.getElementById('ddlDomicilios').selectedIndex].text+'</html>');");
            } catch (Exception e) {
                Util.guardaLog("LecturaQRAfip-loadHtmlWeb-ddlDomicilios-err :" + e.getMessage(),context);
                Log.d("LecturaQRAfip" , "LecturaQRAfip-loadHtmlWeb-ddlDomicilios-err:" + e.getMessage());
            }
            try {
                myWebView.loadUrl("javascript:window.HtmlViewer.processHTML(' <html>'+document.getElementById('tbCUIT').value+'</html>');");
            } catch (Exception e) {
                Util.guardaLog("LecturaQRAfip-loadHtmlWeb-tbCUIT-err :" + e.getMessage(),context);
                Log.d("LecturaQRAfip" , "LecturaQRAfip-loadHtmlWeb-tbCUIT-err:" + e.getMessage());
            }
    }
}
