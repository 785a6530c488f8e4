/* Stand-in for the YouTube Android Player API (a download on no registry): the player view. It shows
   nothing; initialize() hands a RecordingPlayer to the listener (see RecordingPlayer). */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private RecordingPlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player = new RecordingPlayer();
        RecordingPlayer.initialize(this, developerKey, listener, player);
    }

    /** The player last handed out, or null before initialize(). */
    public RecordingPlayer getPlayer() {
        return player;
    }
}
