// Stand-in for the YouTube Android Player API's YouTubePlayerFragment (a framework Fragment):
// instead of a player it shows a line of light text naming the playing video.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();
    private YouTubePlayer.OnInitializedListener pendingListener;
    private TextView statusView;
    private String videoId;
    private String status = "No video";

    /** Reports success to the listener on the main thread once this fragment's view exists. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        pendingListener = listener;
        if (statusView != null) {
            reportInitialized();
        }
    }

    /** The id of the video last loaded, or null. */
    public String getVideoId() {
        return videoId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statusView = new TextView(inflater.getContext());
        statusView.setGravity(Gravity.CENTER);
        statusView.setTextColor(Color.WHITE);
        statusView.setText(status);
        if (pendingListener != null) {
            reportInitialized();
        }
        return statusView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        statusView = null;
    }

    private void reportInitialized() {
        final YouTubePlayer.OnInitializedListener listener = pendingListener;
        pendingListener = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerFragment.this, player, false);
            }
        });
    }

    private void showVideo(String id) {
        videoId = id;
        status = "Playing: " + id;
        if (statusView != null) {
            statusView.setText(status);
        }
    }

    private class Player implements YouTubePlayer {

        @Override
        public void loadVideo(String videoId) {
            showVideo(videoId);
        }

        /** The stand-in has no fullscreen button, so it never calls the listener. */
        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
        }
    }
}
