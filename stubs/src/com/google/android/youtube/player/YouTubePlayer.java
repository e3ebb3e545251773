// Stand-in for the YouTube Android Player API's YouTubePlayer: the player handed to
// OnInitializedListener, and its listener interfaces.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void loadVideo(String videoId);

    void setOnFullscreenListener(OnFullscreenListener listener);

    interface Provider {
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
