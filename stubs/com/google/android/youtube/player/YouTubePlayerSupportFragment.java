/* Stand-in for the YouTube Android Player API (a download on no registry): the player fragment, on
   androidx. It shows nothing; initialize() hands a RecordingPlayer to the listener (see
   RecordingPlayer). */
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private RecordingPlayer player;

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player = new RecordingPlayer();
        RecordingPlayer.initialize(this, developerKey, listener, player);
    }

    /** The player last handed out, or null before initialize(). */
    public RecordingPlayer getPlayer() {
        return player;
    }
}
