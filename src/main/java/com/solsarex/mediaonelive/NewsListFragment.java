/*
 * Shows one news feed as a scrolling list, chosen by the tab position stored in the fragment
 * arguments. The page data and the per-feed next-page links live in NewsProvider and
 * CategoryProvider, and NewsKeyRequestAsyncTask requests them. onCreate and swipe-to-refresh
 * request the first page, and repeated downward scrolling requests the stored next-page URL.
 * updateList and noNewsUpdate are the public entry points that apply a result: they refresh the
 * adapter, stop the spinner and drop the loading footer. The near-me feed builds a location client
 * instead, connected in onStart and released in onStop, whose onConnected turns the device's
 * locality into a request URL.
 */
package com.solsarex.mediaonelive;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.solsarex.mediaonelive.DataBank.CategoryProvider;
import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.adapters.NewsListSwipeAdapter;
import com.solsarex.mediaonelive.asynctasks.NewsKeyRequestAsyncTask;
import com.solsarex.mediaonelive.dbUtils.DBKeys;
import com.solsarex.mediaonelive.interfaces.OnDetectScrollListener;
import com.solsarex.mediaonelive.interfaces.OnFragmentInteractionListener;
import com.solsarex.mediaonelive.views.ScrollAwareListView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Implementing DBKeys and Constants lets the feed constants (LATEST, NEARME and so on) and the
 * request types be used unqualified. The connection callbacks serve the location client that only
 * the near-me feed builds.
 */
public class NewsListFragment extends ListFragment implements DBKeys, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, Constants {

    /**
     * Passed with startActivityForResult on the host activity when the location settings screen
     * opens. onActivityResult here only forwards to super, so nothing reacts to the return.
     */
    private static final int LOCATION_SETTINGS_REQUESTCODE_FROM_NEARMEPAGE = 100;
    private OnFragmentInteractionListener mListener;

    /**
     * newInstance writes this argument key and onCreate reads it.
     */
    private static final String ARG_TAB_POSITION = "TabPosition";
    /**
     * Every switch in this class selects its feed from this value. It stays 0 when the fragment
     * has no arguments.
     */
    private int mPosition;
    SwipeRefreshLayout mSwipeRefreshLayout;

    NewsListSwipeAdapter mAdapter;
    View rootView;
    /**
     * Net count of downward scroll events. Down scrolls add one and up scrolls subtract one.
     * Reaching 4 requests the next page and resets the count to -7, so at least 11 more net
     * downward events are needed before the next request (from -7 up to 4).
     */
    int downScrollingCount=0;
    int mLastFirstVisibleItem = 0;
    LinearLayout footerLayout;
    Handler actionBarHandler;
    GoogleApiClient mGoogleApiClient;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    /**
     * Once set, onConnected no longer opens the location settings screen, so that screen opens at
     * most once per fragment instance from that path. getLocation also sets this flag but never
     * reads it.
     */
    boolean alreadyRequestedLocation = false;
    /**
     * requestNext skips any next URL equal to this one, so a page is not requested twice while its
     * result is still pending. Because it starts empty, the first real next URL always goes
     * through.
     */
    String lastRequestedNextUrl = "";
    /**
     * Built lazily on the first prompt and then reused, so repeated visibility changes never stack
     * several dialogs.
     */
    AlertDialog loginPrompt;

    /**
     * Each flag is set by one scroll direction and cleared 200 ms after the last event in that
     * direction. While a flag is set, the opposite direction leaves the action bar alone, so quick
     * direction flips do not make the bar flicker.
     */
    boolean toolbarRecentlyHidden =false;
    boolean toolbarRecentlyShown =false;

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

    Runnable actionBarHideRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = ((HomeActivity)getActivity()).getSupportActionBar();
            if (actionBar.isShowing()) {
                actionBar.hide();
            }
        }
    };

    Runnable actionBarShowRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = ((HomeActivity)getActivity()).getSupportActionBar();
            if (!actionBar.isShowing()) {
                actionBar.show();
            }
        }
    };


    /**
     * Stores the position in the arguments bundle rather than in a field, so it is restored when
     * the framework recreates the fragment through the no-argument constructor.
     */
    public static NewsListFragment newInstance(int position) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs this public no-argument constructor to recreate the fragment. Its state
     * comes only from the arguments.
     */
    public NewsListFragment() {



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_TAB_POSITION);
        }

        // Runs before the view exists, so mSwipeRefreshLayout is still null here. This is why
        // startDownloads checks it before stopping the spinner.
        startDownloads();

        actionBarHandler = new Handler();
        // The adapter is built per feed position, so each tab lists only its own feed.
        mAdapter = new NewsListSwipeAdapter(getActivity(),mPosition);
        setListAdapter(mAdapter);

    }

    /**
     * This maps the tab position to its feed URL. Tabs 0 to 2 use fixed endpoints and tab 3 builds
     * the location client. Tabs 4 to 10 look up a category key by name; if the key is absent, the
     * URL stays empty. Nothing starts without a network, and a running refresh spinner is then
     * stopped.
     */
    private void startDownloads() {

        // Stays empty for the near-me feed and for a category whose key is missing.
        String url= "";
        String categoryID = null;

        if (isNetworkAvailable()) {

            switch (mPosition) {

                case LATEST:
                    url = getString(R.string.base_url)+getString(R.string.latest_api_keys_url);
                    break;

                case TRENDING:
                    url = getString(R.string.base_url)+getString(R.string.trending_api_keys_url);
                    break;

                case RECOMMENDED:

                    // Without a stored session token, the recommended feed makes no request at all
                    // and just stops any running spinner.
                    if (!isLoggedIn()) {
                        showWarningText();
                        if (mSwipeRefreshLayout != null)
                            mSwipeRefreshLayout.setRefreshing(false);
                        return;
                    }

                    url = getString(R.string.base_url)+getString(R.string.recommended_api_keys_url);
                    break;

                // No request is made here for tab 3: its empty URL only reports no news, which
                // shows the warning text. The client connects in onStart, or at once on a refresh,
                // and the near-me URL is built in onConnected once a location is available. A
                // refresh first lets the old client go.
                case NEARME:
                    if (mGoogleApiClient != null)
                        mGoogleApiClient.disconnect();
                    mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .addApi(LocationServices.API)
                            .build();
                    if (isResumed())
                        mGoogleApiClient.connect();
                    break;

                // requestNext looks up this same category through string resources rather than
                // these literal names, so both must give the same key for paging to carry on.
                case KERALA:
                    categoryID = CategoryProvider.getKeyOfCategory("Kerala");
                    if (categoryID != null) {
                        url = getString(R.string.base_url)
                                +getString(R.string.category_api_keys_url_part1)
                                + categoryID
                                +getString(R.string.category_api_keys_url_part2);
                    }
                    break;

                case GULF:
                    categoryID = CategoryProvider.getKeyOfCategory("Gulf");
                    if (categoryID != null) {
                        url = getString(R.string.base_url)
                                +getString(R.string.category_api_keys_url_part1)
                                + categoryID
                                +getString(R.string.category_api_keys_url_part2);
                    }
                    break;

                case NATIONAL:
                    categoryID = CategoryProvider.getKeyOfCategory("National");
                    if (categoryID != null) {
                        url = getString(R.string.base_url)
                                +getString(R.string.category_api_keys_url_part1)
                                + categoryID
                                +getString(R.string.category_api_keys_url_part2);
                    }
                    break;

                case SPORTS:
                    categoryID = CategoryProvider.getKeyOfCategory("Sports");
                    if (categoryID != null) {
                        url = getString(R.string.base_url)
                                +getString(R.string.category_api_keys_url_part1)
                                + categoryID
                                +getString(R.string.category_api_keys_url_part2);
                    }
                    break;

                case INTERNATIONAL:
                    categoryID = CategoryProvider.getKeyOfCategory("International");
                    if (categoryID != null) {
                        url = getString(R.string.base_url)
                                +getString(R.string.category_api_keys_url_part1)
                                + categoryID
                                +getString(R.string.category_api_keys_url_part2);
                    }
                    break;

                case TECHNOLOGY:
                    categoryID = CategoryProvider.getKeyOfCategory("Technology");
                    if (categoryID != null) {
                        url = getString(R.string.base_url)
                                +getString(R.string.category_api_keys_url_part1)
                                + categoryID
                                +getString(R.string.category_api_keys_url_part2);
                    }
                    break;

                case ENTERTAINMENT:
                    categoryID = CategoryProvider.getKeyOfCategory("Entertainment");
                    if (categoryID != null) {
                        url = getString(R.string.base_url)
                                +getString(R.string.category_api_keys_url_part1)
                                + categoryID
                                +getString(R.string.category_api_keys_url_part2);
                    }
                    break;
            }


            // The URL goes to the category variant of the task only if it contains the category
            // URL part. For example, a found Kerala key gives base + part1 + key + part2, so the
            // task gets categoryID. A missing key leaves the URL empty, and that empty URL still
            // goes to the task.
            if (url != null) {
                if (url.contains(getString(R.string.category_api_keys_url_part1))) {
                    // Both starts pass NEWS_KEY_REQUEST, while requestNext passes NEWS_KEY_REQUEST_UPDATE.
                    new NewsKeyRequestAsyncTask(getActivity(),categoryID,mPosition,NEWS_KEY_REQUEST).execute(url);
                } else {
                    new NewsKeyRequestAsyncTask(getActivity(),mPosition,NEWS_KEY_REQUEST).execute(url);
                }
            }
        }  else {
            // Without a network, only a toast appears and the spinner stops. The list keeps its
            // current items.
            Toast.makeText(getActivity(), "Network not connected !", Toast.LENGTH_LONG).show();
            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showWarningText() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept in a field so that onViewCreated, updateList and noNewsUpdate can find the warning
        // text view later.
        rootView = inflater.inflate(R.layout.fragment_newslist, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        // A pull reruns startDownloads, which requests the first page again. For the near-me feed
        // it also replaces the location client.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startDownloads();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A logged-out user of the recommended feed sees the warning in place of the list.
        // updateList hides the warning again once the adapter has items.
        if (mPosition == RECOMMENDED && !isLoggedIn()) {
            rootView.findViewById(R.id.newslist_warning_textView).setVisibility(View.VISIBLE);
            getListView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((ScrollAwareListView)getListView()).setOnDetectScrollListener(new OnDetectScrollListener() {

            @Override
            public void onUpScrolling() {
                // Up scrolls push the next-page trigger further away, so going back and forth does
                // not count as steady downward reading.
                downScrollingCount--;

                // The bar is not shown if a down scroll hid it within the last 200 ms.
                if (!toolbarRecentlyHidden) {
                    ActionBar actionBar = ((HomeActivity)getActivity()).getSupportActionBar();

                    if (!actionBar.isShowing()) {
                        actionBar.show();
                    }
                }

                toolbarRecentlyShown = true;

                // Removing the callback before posting it again restarts the 200 ms window, so the
                // flag clears 200 ms after the last up event, not the first.
                actionBarHandler.removeCallbacks(toolbarShownStatusRunnable);
                actionBarHandler.postDelayed(toolbarShownStatusRunnable,200);
            }

            @Override
            public void onDownScrolling() {

                // The bar is not hidden if an up scroll showed it within the last 200 ms.
                if (!toolbarRecentlyShown) {

                    ActionBar actionBar = ((HomeActivity)getActivity()).getSupportActionBar();
                    if (actionBar.isShowing()) {
                        actionBar.hide();
                    }
                }

                toolbarRecentlyHidden = true;

                actionBarHandler.removeCallbacks(toolbarHiddenStatusRunnable);
                actionBarHandler.postDelayed(toolbarHiddenStatusRunnable,200);

                downScrollingCount++;

                // after several downward scrolls, load the next page
                if (downScrollingCount>3) {
                    // The reset to -7, not 0, spaces out the requests while the next page is still
                    // arriving.
                    downScrollingCount = -7;
                    requestNext();
                }
            }
        });


        // A centered progress animation appended below the list. It stays as long as the feed has
        // a next page and is removed by updateList or noNewsUpdate.
        footerLayout = new LinearLayout(getActivity());
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT));
        footerLayout.setGravity(Gravity.CENTER_HORIZONTAL);


        ImageView footerImageView = new ImageView(getActivity());
        footerImageView.setImageResource(R.drawable.progress_animation);

        // AbsListView.LayoutParams sizes are in pixels, so the spinner is 30 by 30 pixels whatever
        // the screen density.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(30,30);
        footerImageView.setLayoutParams(layoutParams);

        footerLayout.setPadding(0,20,0,20);
        footerLayout.addView(footerImageView);

        getListView().addFooterView(footerLayout);
    }

    /**
     * Takes the next-page URL stored in NewsProvider for this feed. A null link means no further
     * page, so no request is made. Category feeds also pass their category key, as the first
     * request does.
     */
    private void requestNext() {

        if (isNetworkAvailable()) {

            String url = null;
            String categoryID = null;

            switch (mPosition) {
                case LATEST:
                    if (NewsProvider.latestNext != null) {
                        url = NewsProvider.latestNext;
                    }
                    break;
                case TRENDING:
                    if (NewsProvider.trendingNext != null) {
                        url = NewsProvider.trendingNext;
                    }
                    break;
                case RECOMMENDED:
                    if (NewsProvider.recommendedNext != null) {
                        url = NewsProvider.recommendedNext;
                    }
                    break;
                case NEARME:
                    if (NewsProvider.nearmeNext != null) {
                        url = NewsProvider.nearmeNext;
                    }
                    break;

                case KERALA:
                    if (NewsProvider.keralaNext != null) {
                        url = NewsProvider.keralaNext;
                        categoryID = CategoryProvider.getKeyOfCategory(getString(R.string.keralaString));
                    }
                    break;
                case GULF:
                    if (NewsProvider.gulfNext != null) {
                        url = NewsProvider.gulfNext;
                        categoryID = CategoryProvider.getKeyOfCategory(getString(R.string.gulfString));
                    }
                    break;
                case NATIONAL:
                    if (NewsProvider.nationalNext != null) {
                        url = NewsProvider.nationalNext;
                        categoryID = CategoryProvider.getKeyOfCategory(getString(R.string.nationalString));
                    }
                    break;
                case SPORTS:
                    if (NewsProvider.sportsNext != null) {
                        url = NewsProvider.sportsNext;
                        categoryID = CategoryProvider.getKeyOfCategory(getString(R.string.sportsString));
                    }
                    break;

                case INTERNATIONAL:
                    if (NewsProvider.internationalNext != null) {
                        url = NewsProvider.internationalNext;
                        categoryID = CategoryProvider.getKeyOfCategory(getString(R.string.internationalString));
                    }
                    break;
                case TECHNOLOGY:
                    if (NewsProvider.technologyNext != null) {
                        url = NewsProvider.technologyNext;
                        categoryID = CategoryProvider.getKeyOfCategory(getString(R.string.technologyString));
                    }
                    break;
                case ENTERTAINMENT:
                    if (NewsProvider.entertainmentNext != null) {
                        url = NewsProvider.entertainmentNext;
                        categoryID = CategoryProvider.getKeyOfCategory(getString(R.string.entertainmentString));
                    }
                    break;
            }


            // An unchanged link means that page was already requested, so only the spinner is
            // stopped.
            if (url != null && !url.equals(lastRequestedNextUrl)) {
                lastRequestedNextUrl = url;
                if (url.contains(getString(R.string.category_api_keys_url_part1))) {
                    new NewsKeyRequestAsyncTask(getActivity(),categoryID,mPosition,NEWS_KEY_REQUEST_UPDATE).execute(url);
                } else {
                    new NewsKeyRequestAsyncTask(getActivity(),mPosition,NEWS_KEY_REQUEST_UPDATE).execute(url);
                }
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }  else {
            // Without a network, only a toast appears. Unlike startDownloads, this does not touch
            // the refresh spinner.
            Toast.makeText(getActivity(), "Network not connected !", Toast.LENGTH_LONG).show();
        }
    }


        /**
         * True only when an active network exists and reports itself connected, whatever its type.
         */
        private boolean isNetworkAvailable() {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();

        }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the listener. Otherwise attaching fails with a
            // ClassCastException whose message names the context.
            mListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (null != mListener) {
        }
    }

    /**
     * Applies new data from the shared store. It refreshes the list and stops the spinner. It
     * removes the footer once this feed has no next link, and removing a footer that is already
     * gone does nothing. For the recommended and near-me feeds, the warning text is hidden once at
     * least one item exists.
     */
    public void updateList() {
        mAdapter.notifyDataSetChanged();

        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        switch (mPosition) {
            case LATEST:
                if (NewsProvider.latestNext == null) {
                    getListView().removeFooterView(footerLayout);

                }
                break;
            case TRENDING:
                if (NewsProvider.trendingNext == null) {
                    getListView().removeFooterView(footerLayout);

                }
                break;
            case RECOMMENDED:
                if (NewsProvider.recommendedNext == null) {
                    getListView().removeFooterView(footerLayout);

                }

                if (mAdapter.getCount()>0)
                     rootView.findViewById(R.id.newslist_warning_textView).setVisibility(View.GONE);

                break;
            case NEARME:
                if (NewsProvider.nearmeNext == null) {
                    getListView().removeFooterView(footerLayout);
                }

                if (mAdapter.getCount()>0)
                    rootView.findViewById(R.id.newslist_warning_textView).setVisibility(View.GONE);

                break;
            case KERALA:
                if (NewsProvider.keralaNext == null) {
                    getListView().removeFooterView(footerLayout);
                }
                break;
            case GULF:
                if (NewsProvider.gulfNext == null) {
                    getListView().removeFooterView(footerLayout);
                }
                break;
            case NATIONAL:
                if (NewsProvider.nationalNext == null) {
                    getListView().removeFooterView(footerLayout);
                }
                break;
            case SPORTS:
                if (NewsProvider.sportsNext == null) {
                    getListView().removeFooterView(footerLayout);
                }
                break;
            case INTERNATIONAL:
                if (NewsProvider.internationalNext == null) {
                    getListView().removeFooterView(footerLayout);
                }
                break;
            case TECHNOLOGY:
                if (NewsProvider.technologyNext == null) {
                    getListView().removeFooterView(footerLayout);
                }
                break;
            case ENTERTAINMENT:
                if (NewsProvider.entertainmentNext == null) {
                    getListView().removeFooterView(footerLayout);
                }
                break;
        }
    }

    /**
     * Builds base + part1 + locality + part2, with the locality as the Geocoder returned it.
     * Returns null when no locality can be found. Both onConnected and onRequestPermissionsResult
     * depend on this null to skip the request.
     */
    public String getLocationUrl() {

        Log.e("calling ","get Locality from get location url");

        String locatily = getLocality();

        if (locatily == null)
            return null;

        return (getString(R.string.base_url)+getString(R.string.nearme_api_keys_url_part1) + locatily
                +getString(R.string.nearme_api_keys_url_part2));
    }

    /**
     * Needs the location client to be connected. From Marshmallow on, a missing coarse permission
     * makes it ask for the fine and coarse permissions and return null, and the answer arrives
     * through onRequestPermissionsResult. Before Marshmallow, a null last location opens the
     * location settings screen and returns null. In other cases it returns the fused last known
     * location, which may be null.
     */
    public Location getLocation() {

        Log.e("getLocagtion","called");
        Location mLastLocation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                mLastLocation = null;
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            } else {
                mLastLocation = LocationServices.FusedLocationApi.
                        getLastLocation(mGoogleApiClient);
            }

        } else {
            mLastLocation= LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);

            if (mLastLocation == null)  {


                alreadyRequestedLocation = true;
                Toast.makeText(getActivity(),"Location can't be retrieved, enable location access",Toast.LENGTH_SHORT).show();
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivityForResult(myIntent,LOCATION_SETTINGS_REQUESTCODE_FROM_NEARMEPAGE);
                return null;
            }
        }

        return mLastLocation;
    }

    /**
     * Reverse-geocodes the last location and takes the locality of the first address. Returns null
     * when there is no location, no address or no locality, or when the lookup throws IOException.
     */
    private String getLocality() {
        Log.e("calling getlocation ","From getLocatlity");
        Location mLastLocation =getLocation();

        if (mLastLocation == null)
            return null;


        Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> addresses = null;
        try {

            // Asks for at most one address, because only the first one is used.
            addresses = gcd.getFromLocation(mLastLocation.getLatitude(), mLastLocation.getLongitude(), 1);
            if (addresses.size() > 0) {
                return addresses.get(0).getLocality();
            }

        } catch (IOException e) {
        }


        return null;
    }

    /**
     * Handles only the location request code. If the first entry, the fine location permission,
     * was granted, the near-me URL is built again and the first page requested. A denial or an
     * empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.e("called","onrequestpermissionsresult");
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("calling ","get location url from onrequstpermissionresults");
                    String url = getLocationUrl();
                    if (url != null)
                        new NewsKeyRequestAsyncTask(getActivity(),mPosition,NEWS_KEY_REQUEST).execute(url);

                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the near-me request only while the GPS provider is on; a network-only location
     * setting does not count. Otherwise it opens the location settings screen, but only if nothing
     * has opened it before.
     */
    @Override
    public void onConnected(Bundle bundle) {

        boolean isGPS = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGPS) {

            String url = getLocationUrl();
            if (url != null)
                new NewsKeyRequestAsyncTask(getActivity(),mPosition,NEWS_KEY_REQUEST).execute(url);
        } else if (!alreadyRequestedLocation) {

            alreadyRequestedLocation = true;
            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getActivity().startActivityForResult(myIntent,LOCATION_SETTINGS_REQUESTCODE_FROM_NEARMEPAGE);

        }

        Log.e("cant request ","location because marshmallow");

    }



    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * A failed connection only shows a toast. Nothing retries until the next onStart or refresh.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(getActivity(),"Location can't be retrieved, enable location access",Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the near-me feed has a client, so this does nothing for the other feeds. Each
     * connection leads to onConnected and its location request.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    /**
     * Disconnecting before super.onStop pairs each onStart connect with a release.
     */
    @Override
    public void onStop() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Each time the fragment becomes the visible one, a logged-out user on the recommended feed
     * gets the login prompt.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (mPosition == RECOMMENDED && !isLoggedIn()) {
                showLoginPrompt();
            }
        }
    }

    /**
     * Logged in means the private preferences hold a non-empty session token. A missing token
     * reads as an empty string, so it counts as logged out.
     */
    private boolean isLoggedIn() {
        SharedPreferences pref = getActivity().getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        if (pref.getString(getString(R.string.sessionToken), "").isEmpty())
            return false;
        else
            return true;
    }

    /**
     * Login opens LoginActivity and Cancel only dismisses the dialog. The show call is skipped
     * while the dialog is already on screen.
     */
    private void showLoginPrompt() {
        if (loginPrompt == null) {
            loginPrompt = new AlertDialog.Builder(getActivity())
                    .setTitle("Login to perform this action")
                    .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create();
        }

        if (!loginPrompt.isShowing())
            loginPrompt.show();
    }

    /**
     * Called when there is nothing to show. It stops a refresh spinner and removes the footer, and
     * only tabs 2 and 3 get explanatory text. Any exception, for example from getListView before
     * the content view exists, leaves the view unchanged.
     */
    public void noNewsUpdate() {
        try {
            mSwipeRefreshLayout.setRefreshing(false);
            getListView().removeFooterView(footerLayout);

            TextView warningTextView = (TextView)rootView.findViewById(R.id.newslist_warning_textView);
            if (mPosition == RECOMMENDED) {
                warningTextView.setVisibility(View.VISIBLE);
                warningTextView.setText(getString(R.string.recommended_warning_text));
            } else if (mPosition == NEARME){
                warningTextView.setVisibility(View.VISIBLE);
                warningTextView.setText(getString(R.string.nearme_warning_text));
            }

        } catch (Exception e) {

        }

    }

    /**
     * Reads the same session token as isLoggedIn, but returns null rather than an empty string
     * when none is stored.
     */
    private String getToken() {
        SharedPreferences pref = getActivity().getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        return pref.getString(getString(R.string.sessionToken), null);
    }
}
