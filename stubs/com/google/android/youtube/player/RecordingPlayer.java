/* Stand-in for the YouTube Android Player API (a download on no registry): the player handed to
   onInitializationSuccess. It plays nothing; it keeps the videos cued and loaded, whether play()
   was asked, its style and listeners, for a test to read. Like the real one, a released player
   refuses further calls. */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordingPlayer implements YouTubePlayer {
    private final List<String> cuedVideos = new ArrayList<String>();
    private final List<String> loadedVideos = new ArrayList<String>();
    private boolean playRequested;
    private boolean released;
    private boolean showFullscreenButton = true;
    private PlayerStyle playerStyle = PlayerStyle.DEFAULT;
    private PlayerStateChangeListener playerStateChangeListener;
    private PlaylistEventListener playlistEventListener;

    /** Initializes asynchronously, on the main thread, as the real providers do. */
    static void initialize(final Provider provider, final String developerKey,
                           final OnInitializedListener listener, final RecordingPlayer player) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(developerKey)) {
                    listener.onInitializationFailure(provider, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                } else {
                    listener.onInitializationSuccess(provider, player, false);
                }
            }
        });
    }

    /**
     * Only appends the id: the library cues this one video in place of the current one and shows
     * its thumbnail, whereas here earlier ids stay in the list.
     */
    public void cueVideo(String videoId) {
        checkNotReleased();
        cuedVideos.add(videoId);
    }

    public void loadVideos(List<String> videoIds) {
        checkNotReleased();
        loadedVideos.addAll(videoIds);
        if (videoIds.isEmpty() && playerStateChangeListener != null) {
            playerStateChangeListener.onError(ErrorReason.EMPTY_PLAYLIST);
        }
    }

    /**
     * Only records the request: nothing plays and no listener is called, unlike the library.
     */
    public void play() {
        checkNotReleased();
        playRequested = true;
    }

    public void release() {
        released = true;
    }

    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        checkNotReleased();
        playerStateChangeListener = listener;
    }

    public void setPlaylistEventListener(PlaylistEventListener listener) {
        checkNotReleased();
        playlistEventListener = listener;
    }

    public void setPlayerStyle(PlayerStyle style) {
        checkNotReleased();
        playerStyle = style;
    }

    public void setShowFullscreenButton(boolean show) {
        checkNotReleased();
        showFullscreenButton = show;
    }

    public List<String> getCuedVideos() {
        return cuedVideos;
    }

    public List<String> getLoadedVideos() {
        return loadedVideos;
    }

    public boolean isPlayRequested() {
        return playRequested;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isShowFullscreenButton() {
        return showFullscreenButton;
    }

    public PlayerStyle getPlayerStyle() {
        return playerStyle;
    }

    public PlayerStateChangeListener getPlayerStateChangeListener() {
        return playerStateChangeListener;
    }

    public PlaylistEventListener getPlaylistEventListener() {
        return playlistEventListener;
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }
}
