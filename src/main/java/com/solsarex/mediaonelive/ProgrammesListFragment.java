/*
 * Shows the programmes in a list and loads further pages as the user scrolls down. Its list view
 * must be a ScrollAwareListView, whose scroll callbacks move a counter that calls requestNext
 * after enough net downward scrolls. requestNext asks for ProgrammeProvider.PROGRAMMES_NEXT_URL
 * through an ApiAsyncTask, skipping a null URL or the one it last requested. updateList makes the
 * adapter redraw from its own data.
 */
package com.solsarex.mediaonelive;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solsarex.mediaonelive.DataBank.ProgrammeProvider;
import com.solsarex.mediaonelive.adapters.ProgrammesListAdapter;
import com.solsarex.mediaonelive.asynctasks.ApiAsyncTask;
import com.solsarex.mediaonelive.interfaces.OnDetectScrollListener;
import com.solsarex.mediaonelive.views.ScrollAwareListView;

/**
 * A list fragment showing the programmes, loading the next page
 * while the user scrolls down.
 */
public class ProgrammesListFragment extends ListFragment
{
    View rootView;
    ProgrammesListAdapter programmeListAdapter;
    // used to prevent multiple Refresh or Load Next Request called simultaneously
    String lastRequestedNextUrl = "";

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public ProgrammesListFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Not attached here; the fragment manager adds the returned view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_programmes, container,
                false);

        programmeListAdapter = new ProgrammesListAdapter(getActivity());
        setListAdapter(programmeListAdapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // scroll listener
        ((ScrollAwareListView) getListView()).setOnDetectScrollListener(new OnDetectScrollListener()
        {
            @Override
            public void onUpScrolling()
            {

                // Upward scrolls push the count back, so scrolling up and down in place does not
                // trigger a load.
                downScrollingCount--;
            }

            @Override
            public void onDownScrolling()
            {
                downScrollingCount++;

                // requests more
                if (downScrollingCount > 3)
                {
                    // From 0, the fourth net down event (count 4) fires a load; resetting to -7
                    // means the next load needs 11 more, taking the count from -7 back above 3.
                    downScrollingCount = -7;
                    requestNext();
                }
            }
        });
    }

    /**
     * Kept as a field because the anonymous listener above can change fields but not local
     * variables.
     */
    int downScrollingCount = 0;

    private void requestNext()
    {
        if (isNetworkAvailable())
        {
            // Shared static state, so this reads whatever next-page URL was stored most recently.
            String nextPageUrl = ProgrammeProvider.PROGRAMMES_NEXT_URL;

            // avoid unwanted requests
            if (nextPageUrl == null || nextPageUrl.equals(lastRequestedNextUrl))
            {
                // A null next URL means there is no further page, and an unchanged one means that
                // page was already requested.
                return;
            }

            // store requested url
            lastRequestedNextUrl = nextPageUrl;

            // start thread
            new ApiAsyncTask(getActivity(), Constants.PROGRAMMES_REQUEST)
                    .execute(nextPageUrl);
        }
        else
        {
            // Each scroll that reaches the threshold while offline shows this toast again.
            Toast.makeText(getActivity(), "Network not connected !",
                    Toast.LENGTH_LONG).show();
        }
    }

    private boolean isNetworkAvailable()
    {
        // Uses getActivity, so the fragment must be attached when this runs.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void updateList()
    {
        // The adapter keeps its own data, so this only asks the list to redraw it; call it on the
        // main thread.
        programmeListAdapter.notifyDataSetChanged();
    }




}
