/*
 * Tests the programmes list, the episode screen and the live streams in StreamActivity. reported
 * scans the analytics Tracker's sent hits for a screenview carrying the screen's name. playing
 * reads the video id from the YoutubePlayerFragment in video_fragment and gives null while there
 * is no fragment. openLiveWithIdsHeldBack opens the stream while throwing away the task that
 * fetches the stream ids. A test can then run its own RetreiveLiveUrlAsyncTask at a chosen moment,
 * after a rotation or against a path without ids.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.AppTestSupport.context;
import static com.solsarex.mediaonelive.AppTestSupport.texts;
import static com.solsarex.mediaonelive.AppTestSupport.waitFor;
import static com.solsarex.mediaonelive.AppTestSupport.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.analytics.Tracker;
import com.solsarex.mediaonelive.DataBank.ProgrammeProvider;
import com.solsarex.mediaonelive.asynctasks.RetreiveLiveUrlAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The programmes and episodes, the live streams in the player stand-in, and
 * the screen views those screens report to the analytics Tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosTest extends AppTestSupport {

    private boolean reported(String screen) {
        Tracker tracker = ((Mediaone) context()).getTracker();
        // The hits are read while holding the list's own monitor.
        synchronized (tracker.sentHits) {
            for (Map<String, String> hit : tracker.sentHits)
                if (hit.containsValue(screen) && "screenview".equals(hit.get("&t")))
                    return true;
        }
        return false;
    }

    private String playing(android.app.Activity activity) {
        YoutubePlayerFragment player = (YoutubePlayerFragment) activity.getFragmentManager().findFragmentById(R.id.video_fragment);
        return player == null ? null : player.getVideoId();
    }

    @Test
    public void programmesShowPreviewsAndEpisodesPlayTheChosenVideo() {
        ProgrammesListActivity programmes = AppTestSupport.open(ProgrammesListActivity.class, null);
        assertTrue(reported("ProgrammesActivity"));
        // The wait needs both the list view and the episode keys of six programmes.
        waitFor(() -> programmes.findViewById(android.R.id.list) != null && ProgrammeProvider.EPISODES_KEYS.size() == 6);
        ListView list = (ListView) programmes.findViewById(android.R.id.list);
        // Row 0 shows the featured episode. Row 1 shows programme 1 with its second episode's
        // title.
        waitFor(() -> list.getChildCount() > 1 && texts(list.getChildAt(0)).contains(ProgrammeProvider.getFeaturedEpisode().title)
                && texts(list.getChildAt(1)).contains(ProgrammeProvider.getEpisode("1", 1).title));
        assertTrue(texts(list.getChildAt(1)).contains(ProgrammeProvider.PROGRAMME_MAP.get("1").title));

        // The selection is moved down one row at a time. waitFor with an always-true condition
        // returns after one check, and the programme keys are then expected to reach seven.
        for (int row = 1; row <= 4; row++) {
            list.setSelection(row);
            waitFor(() -> true);
        }
        waitFor(() -> ProgrammeProvider.PROGRAMME_KEYS.size() == 7);

        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0 && list.getChildCount() > 1);
        // The head image of the featured row opens programme "0".
        list.getChildAt(0).findViewById(R.id.headImage).performClick();
        Intent featured = waitForStartedActivity();
        assertEquals("0", featured.getStringExtra(context().getString(R.string.programmeid)));

        // The second caption of row 1 opens the episode screen for programme 1's second episode.
        list.getChildAt(1).findViewById(R.id.progreammelist_episodeCaption2).performClick();
        Intent episodeIntent = waitForStartedActivity();
        ProgrammeProvider.Episode second = ProgrammeProvider.getEpisode("1", 1);
        assertEquals(second.id, episodeIntent.getStringExtra(context().getString(R.string.episodeid)));
        EpisodeListActivity episodes = AppTestSupport.open(EpisodeListActivity.class, episodeIntent);
        waitFor(() -> second.youtubeId.equals(playing(episodes)));
        assertTrue(texts(episodes).contains(ProgrammeProvider.PROGRAMME_MAP.get("1").title));

        ListView episodeList = (ListView) episodes.findViewById(R.id.list);
        waitFor(() -> episodeList.getChildCount() > 0);
        // Tapping the first episode's image switches the player to that episode's video in place;
        // no new activity starts.
        episodeList.getChildAt(0).findViewById(R.id.progreammelist_episodeImage1).performClick();
        assertEquals(ProgrammeProvider.getEpisode("1", 0).youtubeId, playing(episodes));
    }

    @Test
    public void liveStreamsPlayTheServersIdsAndRotateToFullscreen() {
        Intent live = new Intent(context(), StreamActivity.class)
                .putExtra(context().getString(R.string.streamKey), context().getString(R.string.liveStream));
        ActivityController<StreamActivity> controller = Robolectric.buildActivity(StreamActivity.class, live).setup();
        StreamActivity stream = controller.get();
        assertTrue(reported("LiveStreamingActivity"));
        // The expected id is the one the local server returns for the live stream.
        waitFor(() -> "Lv7cQ2pXw4M".equals(playing(stream)));

        // The rotation is given directly to onConfigurationChanged as a copy of the current
        // configuration marked landscape. The player's height then becomes MATCH_PARENT.
        Configuration landscape = new Configuration(stream.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        stream.onConfigurationChanged(landscape);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT,
                stream.getFragmentManager().findFragmentById(R.id.video_fragment).getView().getLayoutParams().height);

        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // Volume 3 is set before pause, and pausing stores it under current_volume_key along with
        // a mute status.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        controller.pause();
        SharedPreferences pref = context().getSharedPreferences(context().getString(R.string.preference_name), Context.MODE_PRIVATE);
        assertEquals(3, pref.getInt(context().getString(R.string.current_volume_key), -1));
        assertTrue(pref.contains(context().getString(R.string.mute_status_key)));

        Intent gulf = new Intent(context(), StreamActivity.class)
                .putExtra(context().getString(R.string.streamKey), context().getString(R.string.gulfStream));
        StreamActivity gulfStream = AppTestSupport.open(StreamActivity.class, gulf);
        waitFor(() -> "Gf3kT8nRz1Q".equals(playing(gulfStream)));
    }

    /** Opens the live stream with its request for the ids held back; the test answers it. */
    private static StreamActivity openLiveWithIdsHeldBack() {
        Intent live = new Intent(context(), StreamActivity.class)
                .putExtra(context().getString(R.string.streamKey), context().getString(R.string.liveStream));
        // This executor drops every task, so the request for the stream ids never runs.
        ShadowPausedAsyncTask.overrideExecutor(held -> { });
        StreamActivity stream = AppTestSupport.open(StreamActivity.class, live);
        // The reset puts back the normal executor, so the task the test starts next does run.
        ShadowPausedAsyncTask.reset();
        return stream;
    }

    /** A rotation before the server's ids arrive is kept and applied once the player is there. */
    @Test
    public void rotationBeforeTheIdsArriveIsAppliedToThePlayer() {
        StreamActivity stream = openLiveWithIdsHeldBack();
        Configuration landscape = new Configuration(stream.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        stream.onConfigurationChanged(landscape);
        // The test's own request goes to the live-URL endpoint after the rotation, so the player
        // built from its answer must take the full-screen height.
        new RetreiveLiveUrlAsyncTask(stream).execute(context().getString(R.string.base_url) + context().getString(R.string.live_tv_urls_url), null);

        waitFor(() -> "Lv7cQ2pXw4M".equals(playing(stream)));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT,
                stream.getFragmentManager().findFragmentById(R.id.video_fragment).getView().getLayoutParams().height);
    }

    @Test
    public void streamWithoutIdSaysSoAndCloses() {
        StreamActivity stream = openLiveWithIdsHeldBack();

        // An answer without the stream ids, in place of the request held back.
        new RetreiveLiveUrlAsyncTask(stream).execute(context().getString(R.string.base_url) + "api/no-such-path/", null);

        // An answer without the ids makes the screen finish and show a toast.
        waitFor(stream::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No URL found for live streaming"));
    }
}
