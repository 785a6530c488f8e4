/* Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar, a download on no
   registry): the player interface and its listeners. */
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    void loadVideos(List<String> videoIds);

    void play();

    void release();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaylistEventListener(PlaylistEventListener listener);

    void setPlayerStyle(PlayerStyle style);

    void setShowFullscreenButton(boolean show);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaylistEventListener {
        void onPrevious();

        void onNext();

        void onPlaylistEnded();
    }

    enum PlayerStyle {
        DEFAULT, MINIMAL, CHROMELESS
    }

    /**
     * Only EMPTY_PLAYLIST is declared in this stub; the library's ErrorReason has many more
     * values, such as NETWORK_ERROR and NOT_PLAYABLE.
     */
    enum ErrorReason {
        EMPTY_PLAYLIST
    }
}
