package com.solsarex.mediaonelive;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

/**
 * The video player of the stream and episode screens. setVideoId shows a video once the player
 * is ready; loadVideo plays another one. A host that implements OnFullscreenListener is told of
 * fullscreen changes.
 */
public class YoutubePlayerFragment extends YouTubePlayerFragment implements YouTubePlayer.OnInitializedListener {

    private static final String DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";
    private YouTubePlayer player;
    private String videoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(DEVELOPER_KEY, this);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
        if (player != null)
            player.loadVideo(videoId);
    }

    public void loadVideo(String videoId) {
        setVideoId(videoId);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        if (getActivity() instanceof YouTubePlayer.OnFullscreenListener)
            player.setOnFullscreenListener((YouTubePlayer.OnFullscreenListener) getActivity());
        if (!wasRestored && videoId != null)
            player.loadVideo(videoId);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        player = null;
    }
}
