/* Stand-in for the YouTube Android Player API (a download on no registry): the framework-fragment
   player, which the app names only as a field type. */
package com.google.android.youtube.player;

public class YouTubePlayerFragment extends android.app.Fragment {
}
