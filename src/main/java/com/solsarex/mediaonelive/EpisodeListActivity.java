/*
 * Plays a programme's episodes. The top fragment is given the YouTube id of the episode passed in,
 * and a list below shows the programme's episodes through EpisodesListAdpater. Scrolling down far
 * enough asks GetEpisodesAsyncTask for the next page from ProgrammeProvider. updateList redraws
 * the list once new data has arrived, and playVideo switches the video being played. Rotating the
 * device hides the toolbar in landscape and restores it in portrait, and the video container's top
 * margin follows.
 */
package com.solsarex.mediaonelive;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solsarex.mediaonelive.DataBank.ProgrammeProvider;
import com.solsarex.mediaonelive.adapters.EpisodesListAdpater;
import com.solsarex.mediaonelive.asynctasks.GetEpisodesAsyncTask;
import com.solsarex.mediaonelive.interfaces.OnDetectScrollListener;
import com.solsarex.mediaonelive.views.ScrollAwareListView;

import java.util.List;

public class EpisodeListActivity extends AppCompatActivity {

    private static final int RECOVERY_DIALOG_REQUEST = 1;
    YoutubePlayerFragment videoFragment;
    /**
     * Both ids come from the launching intent's extras. A programmeId of "0" gets the title
     * Featured.
     */
    String programmeId, episodeId;

    EpisodesListAdpater episodesListAdapter;
    View fragmentContainerLayout;
    Toolbar toolbar;

    String youtubeVideoId;
    List<String> episodeKeys;
    int downScrollingCount = 0;
    String lastRequestedNextUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode_list);

        Bundle extras = getIntent().getExtras();

        // The intent must carry extras, because they are read without a null check.
        programmeId = extras.getString(getString(R.string.programmeid));
        episodeId = extras.getString(getString(R.string.episodeid));

        ProgrammeProvider.Episode episode = ProgrammeProvider.EPISODES_MAP.get(episodeId);
        // The player is set up only when the episode is known and its youtubeId is not the text
        // "null"; otherwise videoFragment stays null.
        if (episode != null && !episode.youtubeId.equals("null")) {
            videoFragment = (YoutubePlayerFragment) getFragmentManager().findFragmentById(R.id.video_fragment);
            videoFragment.setVideoId(episode.youtubeId);
        }
        fragmentContainerLayout = findViewById(R.id.video_fragment_container_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setToolbar();
        setListView();

    }

    public void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        String programmeName = "Featured";
        // Any other id must be present in PROGRAMME_MAP, because its title is read directly.
        if (!programmeId.equals("0")) {
            programmeName = ProgrammeProvider.PROGRAMME_MAP.get(programmeId).title;
        }

        ((TextView) findViewById(R.id.toolbar_title)).setText(programmeName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button goes back
        switch (item.getItemId()) {
            // After going back, the item is still passed to the superclass, and its result is
            // returned.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape removes the top margin and hides the toolbar. Portrait restores a margin equal
        // to the action bar height, so the video sits below the visible toolbar.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLayoutMargin(fragmentContainerLayout, 0);
            toolbar.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            int actionBarHeight = 0;
            // Calculate ActionBar height
            TypedValue tv = new TypedValue();
            // If the theme does not resolve actionBarSize, the margin stays 0.
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            setLayoutMargin(fragmentContainerLayout, actionBarHeight);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    private static void setLayoutMargin(View view, int top) {
        // The container's layout params must be margin params, or this cast fails. Left, right and
        // bottom margins are reset to 0.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(0, top, 0, 0);
        view.setLayoutParams(lp);
    }

    private void setListView() {

        ScrollAwareListView episodeList = (ScrollAwareListView) findViewById(R.id.list);
        episodesListAdapter = new EpisodesListAdpater(this, programmeId);
        episodeList.setAdapter(episodesListAdapter);

        episodeList.setOnDetectScrollListener(new OnDetectScrollListener() {
            @Override
            public void onUpScrolling() {
                downScrollingCount--;
            }

            @Override
            public void onDownScrolling() {
                downScrollingCount++;
                // These are the same thresholds as the column list. After more than 3 net downward
                // events a page is requested and the count drops to -7, so the next request takes
                // eleven more.
                if (downScrollingCount > 3) {
                    downScrollingCount = -7;
                    requestNext();
                }
            }
        });
    }

    private void requestNext() {
        if (isNetworkAvailable()) {
            String url = ProgrammeProvider.getEpisodesNextUrl(programmeId);

            // A null URL means there are no more pages. The URL is recorded before the task runs,
            // so further scrolling cannot queue the same page while it is still loading.
            if (url != null && !url.equals(lastRequestedNextUrl)) {
                lastRequestedNextUrl = url;
                GetEpisodesAsyncTask getEpisodesAsyncTask = new GetEpisodesAsyncTask(this);
                // The task runs on the default AsyncTask executor and receives the URL and the
                // programme id.
                getEpisodesAsyncTask.execute(new String[]{url, programmeId});
            }
        } else {
            Toast.makeText(this, "Network not connected !", Toast.LENGTH_LONG).show();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Relies on videoFragment, which onCreate only sets when the starting episode had a YouTube
     * id.
     */
    public void playVideo(String videoId) {
        videoFragment.loadVideo(videoId);
    }

    public void updateList() {
        episodesListAdapter.notifyDataSetChanged();
    }
}
