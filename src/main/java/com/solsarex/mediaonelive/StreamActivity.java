/*
 * Plays one of two live streams in a YouTube player fragment and switches between normal and
 * fullscreen layouts. onCreate finishes at once when offline. Otherwise it loads the saved mute
 * state, sets the volume keys to the music stream, reads the stream key from the intent and starts
 * RetreiveLiveUrlAsyncTask with the session token. loadUrl then inflates the layout, finds the
 * player fragment and plays the live id or the other id depending on the key, closing the screen
 * when that id is missing. The isFullscreen flag is shared by onConfigurationChanged, onFullscreen
 * and layout, and onPause writes the mute flag and current volume back to preferences.
 */
package com.solsarex.mediaonelive;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubePlayer;
import com.solsarex.mediaonelive.asynctasks.RetreiveLiveUrlAsyncTask;

public class StreamActivity extends FragmentActivity implements
        YouTubePlayer.OnFullscreenListener
{
    @SuppressWarnings("unused")
    private static final String TAG = "Streaming Activity";
    private AudioManager audioManager;
    /**
     * Loaded from preferences in onCreate, with false as the default, and written back in onPause.
     */
    private boolean muted;
    private SharedPreferences sharedPreferences;
    private boolean defaultMuteStatus = false;
    private int defaultVolume;
    private View decorView;
    /**
     * Read from the intent extras; loadUrl compares it with the liveStream string to choose which
     * id to play.
     */
    private String streamKey;

    // constants used for notification builder
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager nMgr;

    /**
     * True in landscape or after the player asks for fullscreen; layout reads it to size the
     * player.
     */
    boolean isFullscreen;
    /**
     * Null until loadUrl runs, which is why onConfigurationChanged checks it before calling
     * layout.
     */
    YoutubePlayerFragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Network not connected
        if(!isNetworkAvailable())
        {
            Toast.makeText(this, "No Network !!!", Toast.LENGTH_SHORT).show();
            // finish does not end onCreate; the analytics report below still runs.
            finish();
        }
        else
        {
            // Saved state
            sharedPreferences = getSharedPreferences(getString(R.string.preference_name), MODE_PRIVATE);

            // initialize audio manager
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            defaultVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Makes the hardware volume keys change the music stream while this screen is in
            // front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // get volume status and enable disable
            muted = sharedPreferences.getBoolean(
                    getString(R.string.mute_status_key), defaultMuteStatus);

            // Controlling hidden status bars
            decorView = getWindow().getDecorView();

            // extract stream key
            streamKey = getIntent().getExtras().getString(getString(R.string.streamKey));

            // load youtube urls from server
            new RetreiveLiveUrlAsyncTask(this).execute(getString(R.string.base_url) +getString(R.string.live_tv_urls_url), getToken());
        }
        // analytics report
        reportScreenOnAnalytics();
    }

    private void reportScreenOnAnalytics()
    {
        // The following line retrieves the analytics tracker
        Tracker tracker = ((Mediaone) getApplication()).getTracker();

        // This string will be what shows up in your Google Analytics dashboard as the page title
        tracker.setScreenName("LiveStreamingActivity");

        // And finally send a screen view to Google Analytics:
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Landscape means fullscreen and portrait means normal. Any other orientation keeps the
        // previous flag. layout() needs videoFragment, which is only set in loadUrl; until then
        // only the flag is kept, and loadUrl lays the player out by it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            isFullscreen = true;
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            isFullscreen = false;
        }
        if (videoFragment != null)
            layout();
    }

    public void loadUrl(String liveUrl, String gulfUrl)
    {
        Log.e("liv url "+ liveUrl, "gulf url "+gulfUrl);

        // The player fragment is declared in this layout, so it can be found only after
        // setContentView.
        setContentView(R.layout.activity_stream);

        // Looked up through the platform fragment manager, not the support one this activity also
        // has.
        videoFragment = (YoutubePlayerFragment) getFragmentManager()
                .findFragmentById(R.id.video_fragment);
        // Applies whatever fullscreen flag an earlier configuration change left behind.
        layout();

        // check for valid key

        if(streamKey.equals(getString(R.string.liveStream)))
        {
            // With the live key, a non-empty liveUrl is played; a null or empty one shows a toast
            // and closes the screen.
            if(liveUrl!=null && !liveUrl.isEmpty())
                videoFragment.setVideoId(liveUrl);
            else
            {
                Toast.makeText(this, "No URL found for live streaming. Sorry for inconvenience. Try again Later", Toast.LENGTH_SHORT).show();
                finish();
            }

        }
        else
        {
            // Any other key plays gulfUrl under the same rule.
            if(gulfUrl!=null && !gulfUrl.isEmpty())
                videoFragment.setVideoId(gulfUrl);
            else
            {
                Toast.makeText(this, "No URL found for live streaming. Sorry for inconvenience. Try again Later", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }



    /**
     * Needs videoFragment and its view to exist, so it must not run before loadUrl.
     */
    private void layout()
    {
        if (isFullscreen)
        {
            // Fullscreen fills both directions, and after 2 seconds the orientation is handed back
            // to the sensor.
            setLayoutSize(videoFragment.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            orientationControlToSensor();
        }
        else
        {
            // Normal mode keeps full width but lets the player take only the height it needs.
            setLayoutSize(videoFragment.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // cancel notifications
        nMgr = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification with id 1 each time the screen starts.
        nMgr.cancel(NOTIFICATION_ID);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Mute status and volume
        int current_volume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);

        // commit writes synchronously; the next onCreate reads the mute flag back under the same
        // key.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(getString(R.string.mute_status_key), muted);
        editor.putInt(getString(R.string.current_volume_key), current_volume);
        editor.commit();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onFullscreen(boolean isFullscreen)
    {
        // Entering fullscreen from the player forces landscape; leaving it does not force
        // portrait, and layout then resizes the player.
        this.isFullscreen = isFullscreen;
        if (isFullscreen)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        layout();
    }

    /**
     * After a 2 second delay, changes the orientation to sensor mode, giving
     * users the ability to change the orientation back to portrait.
     */
    private void orientationControlToSensor()
    {
        (new Handler()).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Sensor mode lets the user turn the device back to portrait, which
                // onConfigurationChanged turns into the normal layout.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 2000);
    }

    private static void setLayoutSize(View view, int width, int height)
    {
        // The view must already have layout params; they are changed in place and set again so the
        // new size is applied.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    @SuppressWarnings("unused")
    private static void setLayoutSizeAndGravity(View view, int width,
                                                int height, int gravity)
    {
        android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) view
                .getLayoutParams();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        view.setLayoutParams(params);
    }

    private String getToken()
    {

        SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        // Returns null when no token is stored; the value goes to the URL task as its second
        // argument.
        return pref.getString(getString(R.string.sessionToken), null);
    }

    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
