/*
 * Lists columns and loads them in pages. The first page is requested when the view is created, but
 * only if a network is available, and again on each pull-to-refresh. Later pages follow as the
 * user keeps scrolling down, using the next-page URL kept in ColumnProvider.column_Next. Downloads
 * run in ColumnAsyncTask. updateList is the public method that stops the refresh spinner and
 * redraws the list from the adapter. Tapping a row opens ColumnDetailBaseActivity with that row's
 * id.
 */
package com.solsarex.mediaonelive;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solsarex.mediaonelive.DataBank.ColumnProvider;
import com.solsarex.mediaonelive.adapters.ColumnListAdapter;
import com.solsarex.mediaonelive.asynctasks.ColumnAsyncTask;
import com.solsarex.mediaonelive.interfaces.OnDetectScrollListener;
import com.solsarex.mediaonelive.views.ScrollAwareListView;

public class ColumnListActivityFragment extends Fragment {

    ColumnListAdapter adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;

    Handler actionBarHandler;
    /**
     * Net count of downward scroll events minus upward ones since the last page request;
     * onDownScrolling holds the thresholds.
     */
    int downScrollingCount = 0;
    /**
     * The next-page URL asked for most recently, kept so that scrolling does not request the same
     * page twice. It starts empty.
     */
    String lastRequestedNextUrl = "";

    boolean toolbarRecentlyHidden = false;
    boolean toolbarRecentlyShown = false;

    public ColumnListActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_column, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always re-fetches the first page, without checking the network first.
                startDownloads();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        actionBarHandler = new Handler();

        // When offline, only a toast is shown and nothing retries, so once connected the user has
        // to pull to refresh.
        if (isNetworkAvailable()) {
            startDownloads();
        } else {
            Toast.makeText(getActivity(), "Network not connected !!!", Toast.LENGTH_LONG).show();
        }

        ScrollAwareListView columnsList = (ScrollAwareListView) view.findViewById(R.id.listView);
        adapter = new ColumnListAdapter(getActivity());
        columnsList.setAdapter(adapter);
        columnsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent columnDetailIntent = new Intent(getActivity(), ColumnDetailBaseActivity.class);
                // The row id, as given by the adapter, is passed as a string under the column_key
                // extra.
                columnDetailIntent.putExtra(getString(R.string.column_key), String.valueOf(id));
                startActivity(columnDetailIntent);
            }
        });

        columnsList.setOnDetectScrollListener(new OnDetectScrollListener() {
            @Override
            public void onUpScrolling() {
                downScrollingCount--;
            }

            @Override
            public void onDownScrolling() {
                downScrollingCount++;
                // A page is requested once the count passes 3, and then the count drops to -7. The
                // next request therefore needs eleven more net downward events, from -7 up to 4.
                if (downScrollingCount > 3) {
                    downScrollingCount = -7;
                    requestUpdates();
                }
            }
        });
    }

    private void requestUpdates() {
        String url = ColumnProvider.column_Next;

        // A null next URL means there is no further page to request.
        if (url != null && !url.equals(lastRequestedNextUrl)) {
            ColumnAsyncTask columnAsyncTask = new ColumnAsyncTask(getActivity());
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // waiting in the serial queue.
            columnAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
            lastRequestedNextUrl = ColumnProvider.column_Next;
        }
    }

    private void startDownloads() {
        String url = getString(R.string.base_url) + getString(R.string.column_api_url);
        ColumnAsyncTask columnAsyncTask = new ColumnAsyncTask(getActivity());
        columnAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void updateList() {
        // The spinner is only stopped when a pull-to-refresh started it.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears toolbarRecentlyHidden when run; the runnable below does the same for
     * toolbarRecentlyShown.
     */
    Runnable toolbarHiddenStatusRunnable = new Runnable() {
        @Override
        public void run() {
            toolbarRecentlyHidden = false;
        }
    };

    Runnable toolbarShownStatusRunnable = new Runnable() {
        @Override
        public void run() {
            toolbarRecentlyShown = false;
        }
    };
}
