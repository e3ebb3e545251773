/*
 * Shows the programme list screen behind a loading dialog and keeps the programme and episode data
 * fresh. onCreate shows the dialog and lays out the screen at once when
 * ProgrammeProvider.PROGRAMME_KEYS already holds keys. It then starts an ApiAsyncTask for the
 * programmes URL, but only when a network is available. videosLoaded lays out the screen if that
 * has not happened yet, then starts one GetEpisodesAsyncTask for key "0" plus one per programme
 * key. The layoutSet flag makes setContentView run at most once, and updateList reaches the
 * fragment only after that layout exists.
 */
package com.solsarex.mediaonelive;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solsarex.mediaonelive.DataBank.ProgrammeProvider;
import com.solsarex.mediaonelive.asynctasks.ApiAsyncTask;
import com.solsarex.mediaonelive.asynctasks.GetEpisodesAsyncTask;

public class ProgrammesListActivity extends AppCompatActivity
{

    /**
     * Shown in onCreate and dismissed by setLayout as soon as a layout is on screen, or by
     * onDestroy when the screen closes first.
     */
    ProgressDialog progressDialog;
    /**
     * Set by setLayout so that onCreate and videosLoaded never inflate the layout twice.
     */
    boolean layoutSet;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // load screen
        progressDialog = ProgressDialog.show(this, "", "Loading", false,
                true);

        // Keys left in the static provider let the list appear before the request returns; the
        // request below still runs to refresh them.
        if(ProgrammeProvider.PROGRAMME_KEYS.size()>0)
            setLayout();

        getVideos();

        reportScreenOnAnalytics();
    }

    /**
     * The loading dialog goes with the screen when it is closed before the list has loaded.
     */
    @Override
    protected void onDestroy()
    {
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void reportScreenOnAnalytics()
    {
        // The following line retrieves the analytics tracker
        Tracker tracker = ((Mediaone) getApplication()).getTracker();

        // This string will be what shows up in your Google Analytics dashboard as the page title
        tracker.setScreenName("ProgrammesActivity");

        // And finally send a screen view to Google Analytics:
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The toolbar's up arrow acts as the back button; the item still goes on to super,
                // whose result is returned.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void setToolbar(Toolbar toolbar)
    {
        setSupportActionBar(toolbar);
        // setSupportActionBar must come first, or getSupportActionBar has no bar to configure.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    // load videos
    private void getVideos()
    {
        // Offline, only a toast is shown; if no layout was set yet, the dialog stays up until the
        // user cancels it, since show() was told it is cancelable.
        if (isNetworkAvailable())
        {
            // create the whole url
            String url = getString(R.string.base_url)
                    + getString(R.string.get_programmes_url);

            // start thread
            new ApiAsyncTask(this, Constants.PROGRAMMES_REQUEST).execute(url);
        }
        else
        {
            Toast.makeText(this, "Network not connected !", Toast.LENGTH_LONG)
                    .show();
        }
    }

    public void videosLoaded()
    {
        // load screen view
        if(!layoutSet)
            setLayout();

        // background load other episodes
        if(isNetworkAvailable())
        {
            String requiredUrl = getString(R.string.base_url)
                    + getString(R.string.get_episodes_url);

            // With 3 programme keys this starts 4 tasks: "0" first, then one per key, each with
            // its key appended to the episodes URL and passed as the second argument.
            new GetEpisodesAsyncTask(this).execute(requiredUrl +"0", "0");

            for(String key : ProgrammeProvider.PROGRAMME_KEYS)
            {
                new GetEpisodesAsyncTask(this).execute(requiredUrl +key, key);
            }
        }
        else
        {
            Toast.makeText(this, "Network not connected !", Toast.LENGTH_LONG).show();
        }
    }

    private void setLayout()
    {
        layoutSet = true;
        // The content view must be set before findViewById, which finds the toolbar only inside
        // it.
        setContentView(R.layout.activity_videos);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        progressDialog.dismiss();
    }

    public void updateList()
    {
        ProgrammesListFragment frag = (ProgrammesListFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment);
        // The fragment exists only after setLayout, so a call before that does nothing.
        if (frag != null)
        {
            frag.updateList();
        }
    }

    public void goToDetailsPage(String programmeID, String episodeID)
    {
        Intent detailsintent = new Intent(this, EpisodeListActivity.class);
        // Both extras are keyed by string resources, so the receiving screen must read them with
        // the same keys.
        detailsintent.putExtra(getString(R.string.programmeid), programmeID);
        detailsintent.putExtra(getString(R.string.episodeid), episodeID);
        startActivity(detailsintent);
    }

    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
