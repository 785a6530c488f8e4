/*
 * Plays one tutorial video in an embedded YouTube player and reports viewing progress to a remote
 * service. onCreate reads the title, link and video id from the launching intent and initializes
 * the player view with a key from resources. When initialization succeeds on a fresh player, the
 * link is cued and played as soon as it loads. Starting playback and reaching the end each call
 * EnviarVistoLeido. That method gathers the stored user, company and device id into a JSON body
 * and posts it asynchronously; the response or failure is only logged.
 */
package chess.vendo.view.general.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import chess.vendo.R;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.interfaces.VideoVistoLeido;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.VideoServices;
import chess.vendo.view.general.classes.YouTubeFailureRecoveryActivity;
import chess.vendo.view.general.util.Util;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayerActivity extends YouTubeFailureRecoveryActivity {

    public String DEVELOPER_KEY;
    private String link = "";
    private String videoID = "";

    private String titulo;

    private DatabaseManager manager;
    private UsuarioDao usuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // The player key comes from the google_maps_key string resource.
        DEVELOPER_KEY = getApplicationContext().getResources().getString(R.string.google_maps_key);

        Intent intent = getIntent();

        // Missing extras default to empty strings. With no extras at all, link and videoID keep
        // their empty initial values and titulo stays null.
        if (getIntent().getExtras() != null) {

            titulo = intent.getExtras().getString("TITULO","");
            link = intent.getExtras().getString("LINK","");
            videoID = intent.getExtras().getString("VIDEOID","");
        }

        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        youTubePlayerView.initialize(DEVELOPER_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
        // On a restored player nothing is cued and no state listener is attached, so this callback
        // sends no visto or leido reports.
        if (!wasRestored) {

            if(link!=null && !link.equals("")){
                // cueVideo only loads the video; playback begins when onLoaded fires and calls
                // play.
                player.cueVideo(link);
            }


            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

                @Override
                public void onLoading() {
                }

                @Override
                public void onLoaded(String s) {
                    player.play();
                }

                @Override
                public void onAdStarted() {
                }

                @Override
                public void onVideoStarted() {
                    Log.d("GifHeaderParser","muestrapantalla");
                    // Start reports visto=1, leido=0; the end sends the reverse pair, visto=0,
                    // leido=1.
                    EnviarVistoLeido(1,0);
                }

                @Override
                public void onVideoEnded() {
                    Log.d("GifHeaderParser","muestrapantalla");
                    EnviarVistoLeido(0,1);
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {
                }

            });
        }
    }

    /**
     * Every value goes out as a string. A lookup that throws leaves its field empty, while
     * String.valueOf turns null into the text null, so a null titulo is sent as "null".
     */
    private void EnviarVistoLeido(final int visto, final int leido){
        String cod_emp = "";
        String descemp = "";

        checkDatabaseManager();

        usuario = manager.obtenerUsuario();

        final Empresa empresa = manager.obtenerEmpresa();

        String imei = "";
        try{
            // The ANDROID_ID value is what gets sent under the imei key.
            imei = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            e.printStackTrace();
        }

        String email = "";

        try{
            // If usuario is null the call throws, the catch swallows it, and email stays empty.
            email = String.valueOf(usuario.getEmail());
        }catch (Exception e){
        }

        String cod_ven = "";
        try{
            cod_ven = String.valueOf(usuario.getIdusuario());
        }catch (Exception e){
        }

        try {
            Map<String, String> postHeaders = new HashMap<String, String>();

            postHeaders.put("Accept", "application/json");
            postHeaders.put("Accept-Charset", "utf-8");

            VideoVistoLeido preventaService = new VideoServices(this).getServicioPreventa().create(VideoVistoLeido.class);

            final String tituloFinal = titulo;
            // id_tienda is always sent as 0, and producto is this app's package name.
            final String id_tienda = "0";
            String producto = getApplicationContext().getPackageName();

            try{
                cod_emp = empresa.getCem();
                descemp = empresa.getEmp();
            }catch(Exception e){
            }

            JsonObject datos = new JsonObject();
            datos.addProperty("cod_emp", String.valueOf(cod_emp));
            datos.addProperty("id_tienda", id_tienda);
            datos.addProperty("cod_ven", cod_ven);
            datos.addProperty("email", email);
            datos.addProperty("imei", String.valueOf(imei));
            datos.addProperty("video_id", String.valueOf(videoID));
            datos.addProperty("visto", String.valueOf(visto));
            datos.addProperty("leido", String.valueOf(leido));
            datos.addProperty("titulo", String.valueOf(tituloFinal));
            datos.addProperty("producto", producto);
            datos.addProperty("descemp", String.valueOf(descemp));

            String URL = datos.toString();

            Call enviarDatos = preventaService.traerVideos(postHeaders, datos);

            // The request line and the JSON body are passed to guardaLogModoTester before the call
            // is queued.
            Util.guardaLogModoTester("Request: " + enviarDatos.request().toString(), empresa, getApplicationContext());

            Util.guardaLogModoTester("Request Body: " + URL, empresa, getApplicationContext());
            // enqueue sends the request off the UI thread. Both callbacks only log, so a failed
            // report is not retried.
            enviarDatos.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();

                    Util.guardaLogModoTester("onResponse: " + body, empresa, getApplicationContext());

                }
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Util.guardaLogModoTester("onFailure: " + t.getMessage(), empresa, getApplicationContext());

                }
            });
        }catch (Exception e){
           e.printStackTrace();
        }
    }

    /**
     * Init manager if null, handles creation exception
     */
    private void checkDatabaseManager(){
        // Fetches the shared DatabaseManager once; if getInstance throws, manager stays null.
        try{
            if(manager==null){
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        }catch(Exception e){
           e.printStackTrace();
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        // Returns the same view that onCreate initialized.
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }
}
