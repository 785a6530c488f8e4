/*
 * Embeds a YouTube player that plays the video attached to one notification. One fragment is
 * shared through static fields that hold the instance, context, activity, player and database
 * manager. A caller sets the notification id, then Play looks the notification up, builds a
 * one-item list from its URL and starts player initialization. On success the player is configured
 * and loads that list. Pause releases the player, and onDestroy clears the shared references only
 * when this fragment is the shared one.
 */
package chess.vendo.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import chess.vendo.R;
import chess.vendo.dao.NotificationDao;
import chess.vendo.persistences.DatabaseManager;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;

public class YouTubeFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private String TAG = YouTubeFragment.class.getSimpleName();
    private static final String KEY_VIDEO_ID = "KEY_VIDEO_ID";
    private boolean mIsFullscreen = false;
    /**
     * Static, so the player, context, activity and shared instance are common to every
     * YouTubeFragment.
     */
    private static YouTubePlayer playerInstance;
    private static Context context;
    private static Activity actividad;
    private static YouTubeFragment instance = null;
    private ArrayList<String> listaVideosUrl;
    /**
     * -1 until setIdnotificacion is called; Play passes it to the database lookup.
     */
    private int idnotificacion = -1;
    private NotificationDao listaNotificationDaoUrl;
    public static DatabaseManager manager;
    private MyPlaylistEventListener playlistEventListener;
    private MyPlayerStateChangeListener playerStateChangeListener;

    public YouTubeFragment() {
        log(" Empty constructor YouTubeFragment");
    }

    /**
     * The shared instance is set to this fragment, so getInstance() afterwards returns it.
     */
    public void init(Context c, Activity a) {
        // Stores the context statically so that checkDatabaseManager can open the database later;
        // onCreate calls this, so it has run once the fragment is created.
        context = c;
        actividad = a;
        this.instance = this;
    }

    /**
     * A fragment created here has not run init, so the static context stays as it was until that
     * fragment's onCreate runs.
     */
    public static YouTubeFragment getInstance() {
        if(instance == null) {
            try {
                instance = new YouTubeFragment();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        // Keeps the application context, not the activity's, for database access.
        init(getActivity().getApplicationContext(), getActivity());

    }

    @Override
    public void onDestroy() {
        // A destroyed older fragment does not clear references that a newer shared fragment has
        // set. Context and manager are kept.
        if (instance == this) {
            instance = null;
            actividad = null;
            playerInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        log("onInitializationSuccess");
        // Assigns the static field, so the player is shared with any other instance.
        this.playerInstance = player;
        player.setShowFullscreenButton(true);
        // CHROMELESS hides the player's interactive controls.
        this.playerInstance.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
        this.playerInstance.setPlaylistEventListener(playlistEventListener);
        this.playerInstance.setPlayerStateChangeListener(playerStateChangeListener);
        // Loads the list built in Play, which holds a single URL.
        this.playerInstance.loadVideos(listaVideosUrl);
    }

    public void Pause() {
        try {
            if(playerInstance != null) {
                // A released player cannot be used again; playing again requires Play to run a new
                // initialize.
                playerInstance.release();
                log("pause");
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void Play() {
        checkDatabaseManager();
        if (manager != null) {
            // The list always holds exactly one URL, taken from the notification with id
            // idnotificacion.
            listaNotificationDaoUrl = manager.obtenerNotificationDaoxId(idnotificacion);
            listaVideosUrl = new ArrayList<String>();
            listaVideosUrl.add(listaNotificationDaoUrl.getUrl());
            Log.d(TAG, "VIDEO URL PLAY:" + listaNotificationDaoUrl.getUrl());
            if (listaVideosUrl != null && !listaVideosUrl.isEmpty()) {
                // Initialization is asynchronous: the result arrives later in
                // onInitializationSuccess or onInitializationFailure. That callback reads the
                // listener fields as they are when it runs.
                initialize(getString(R.string.google_maps_key), this);
                playlistEventListener = new MyPlaylistEventListener();
                playerStateChangeListener = new MyPlayerStateChangeListener();
            }
        }
    }

    private void log(String m) {
         System.out.println(TAG+"|"+m);
    }
    public boolean isFullScreen() {
        mIsFullscreen = true;
        return true;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Errors the user can recover from show the library's error dialog with request code 1.
        // All other errors are only logged.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this.getActivity(), RECOVERY_DIALOG_REQUEST).show();
            log("onInitializationFailure RECOVERY_DIALOG_REQUEST");
        } else {
            log("onInitializationFailure Error");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current URL list under KEY_VIDEO_ID.
        outState.putStringArrayList(KEY_VIDEO_ID, this.listaVideosUrl);
    }

    @Override
    public void onFullscreen(boolean b) {
        // Follows the fullscreen state reported by the player.
        mIsFullscreen = b;
        log("video en  Fullscreen");
    }

    private void layoutPhoneForPortrait() {
        log("video en  Portrait");
    }

    /**
     * Creates the manager on first use from the static context. If creation throws, the exception
     * is printed and null is returned, and Play then does nothing.
     */
    public DatabaseManager checkDatabaseManager() {
        try {
            if (this.manager == null) {
                this.manager = DatabaseManager.getInstance(context);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return this.manager;
    }

    public int getIdnotificacion() {
        return idnotificacion;
    }

    public void setIdnotificacion(int idnotificacion) {
        this.idnotificacion = idnotificacion;
    }

    /**
     * Each callback only logs the player's state change.
     */
    private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {
        @Override public void onLoading() {
            log("video en  onLoading");
        }
        @Override public void onLoaded(String s) {
            log("video en  onLoaded");
        }
        @Override public void onAdStarted() {
            log("video en  onAdStarted");
        }
        @Override public void onVideoStarted() {
            log("video en  onVideoStarted");
        }
        @Override public void onVideoEnded() {
            log("video en  onVideoEnded");
        }
        @Override public void onError(YouTubePlayer.ErrorReason errorReason) {
            log("ONERROR|"+errorReason.toString());
        }
    }

    /**
     * Each callback only logs the playlist event.
     */
    private final class MyPlaylistEventListener implements YouTubePlayer.PlaylistEventListener {
        @Override public void onNext() {
            log("NEXT VIDEO");
        }

        @Override public void onPrevious() {
            log("PREVIOUS VIDEO");
        }

        @Override public void onPlaylistEnded() {
            log("PLAYLIST ENDED");
        }
    }
}
