/*
 * Tests the recommended and near-me tabs, restart from the local database without a network, and
 * the navigation drawer. Before each test, setUp loads the categories with ApiAsyncTask and waits
 * for all seven. openTab launches HomeActivity, moves its view pager to the given page and waits
 * until that page's fragment has a view. The tab indices come from Constants. Signed-in tests
 * create a fresh account through AppTestSupport.signIn, and the server's answers set what the tabs
 * list. Location tests set the shadowed LocationManager before the tab opens, and one of them also
 * swaps in KochiGeocoder.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.AppTestSupport.context;
import static com.solsarex.mediaonelive.AppTestSupport.get;
import static com.solsarex.mediaonelive.AppTestSupport.nextStartedActivity;
import static com.solsarex.mediaonelive.AppTestSupport.texts;
import static com.solsarex.mediaonelive.AppTestSupport.url;
import static com.solsarex.mediaonelive.AppTestSupport.waitFor;
import static com.solsarex.mediaonelive.AppTestSupport.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsarex.mediaonelive.DataBank.CategoryProvider;
import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.asynctasks.ApiAsyncTask;
import com.solsarex.mediaonelive.dbUtils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The recommended and near-me tabs, the offline cache after a restart,
 * and the drawer with its greeting and sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabsTest extends AppTestSupport implements Constants {

    /** The device's geocoder: every location lies in Kochi. */
    @Implements(Geocoder.class)
    public static class KochiGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Kochi");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Waiting for the task means every test starts with the seven categories already in
        // CategoryProvider.
        new ApiAsyncTask(context(), CATEGORY_REQUEST).execute(url(R.string.categories_url));
        waitFor(() -> CategoryProvider.CATEGORY_KEYS.size() == 7);
    }

    private HomeActivity openTab(int tab) {
        HomeActivity home = AppTestSupport.open(HomeActivity.class, null);
        // The pager is switched before the wait so the chosen page's fragment is created. The wait
        // then covers both the fragment and its view.
        home.viewPager.setCurrentItem(tab);
        waitFor(() -> home.getFragment(tab) != null && home.getFragment(tab).getView() != null);
        return home;
    }

    private TextView warning(HomeActivity home, int tab) {
        // This assumes the tab's view exists, as openTab guarantees.
        return (TextView) home.getFragment(tab).getView().findViewById(R.id.newslist_warning_textView);
    }

    @Test
    public void recommendedWarnsAndPromptsWhenLoggedOut() {
        // The test opens trending first and then switches to recommended. It expects that switch,
        // with no session, to show the warning, hide the list and raise the login prompt.
        HomeActivity home = openTab(TRENDING);
        home.viewPager.setCurrentItem(RECOMMENDED);

        assertEquals(View.VISIBLE, warning(home, RECOMMENDED).getVisibility());
        assertEquals(View.GONE, home.getFragment(RECOMMENDED).getListView().getVisibility());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("Login to perform this action"));
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recommendedListsNewsOfFollowedTopics() throws Exception {
        // The nanoTime suffix gives a new account each run, so follows made in earlier runs do not
        // add news to this one.
        String session = AppTestSupport.signIn("google-recommended-" + System.nanoTime());
        // Following topic 3 on the server is what gives the recommended feed its three keys.
        assertTrue(get("api/topics/3/follow/", session).contains("true"));

        openTab(RECOMMENDED);

        waitFor(() -> NewsProvider.RECOMMENDED_KEYS.size() == 3);
        // The ad marker comes first and the keys follow in the server's order, matching the
        // provider's layout of a marker at position 0.
        assertEquals(Arrays.asList("ADVERTISEMENT", "22", "24", "21"), NewsProvider.RECOMMENDED_KEYS_WITH_AD);
    }

    @Test
    @Config(shadows = KochiGeocoder.class)
    public void nearMeListsNewsOfTheDevicesLocality() throws Exception {
        Application app = (Application) context();
        // Both location permissions are granted and GPS has a last-known fix, so the tab can read
        // a location without asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location kochi = new Location(LocationManager.GPS_PROVIDER);
        kochi.setLatitude(9.93);
        kochi.setLongitude(76.26);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, kochi);

        HomeActivity home = openTab(NEARME);

        waitFor(() -> NewsProvider.NEARME_KEYS.size() == 10 && warning(home, NEARME).getVisibility() == View.GONE);
        // These are the first three keys of the Kochi page.
        assertEquals(Arrays.asList("10", "3", "2"), NewsProvider.NEARME_KEYS.subList(0, 3));

        // A pull asks the location again and loads the first page anew.
        NewsProvider.NEARME_KEYS.clear();
        // Emptying the list first means the later size check can only pass if the pull really
        // reloaded the page.
        HomeTest.pull(home.getFragment(NEARME));
        waitFor(() -> NewsProvider.NEARME_KEYS.size() == 10);
    }

    @Test
    public void nearMeWithoutLocationShowsTheWarning() {
        LocationManager locationManager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled, but no permission is granted and no fix is set. The tab therefore shows
        // its warning, requests the coarse-location permission and loads no keys.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        HomeActivity home = openTab(NEARME);

        waitFor(() -> warning(home, NEARME).getVisibility() == View.VISIBLE);
        assertEquals(context().getString(R.string.nearme_warning_text), warning(home, NEARME).getText().toString());
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_COARSE_LOCATION));
        assertTrue(NewsProvider.NEARME_KEYS.isEmpty());
    }

    @Test
    public void restartWithoutNetworkShowsTheStoredNews() throws Exception {
        HomeActivity online = openTab(LATEST);
        // Each item reaches NEWS_MAP before its row is written, so wait for the stored rows.
        waitFor(() -> {
            // A new DBHelper is opened on each poll and closed in finally, so no database handle
            // stays open between polls.
            DBHelper db = new DBHelper(context());
            try {
                return NewsProvider.LATEST_KEYS.size() == 10 && DBHelperTest.ids(db.getAllNews()).containsAll(NewsProvider.LATEST_KEYS);
            } finally {
                db.closeDB();
            }
        });
        // The keys are copied because the live list is compared with them after the restart.
        List<String> latest = new ArrayList<>(NewsProvider.LATEST_KEYS);
        String title = NewsProvider.NEWS_MAP.get(latest.get(0)).title;

        // With the providers reset and no network, the second HomeActivity can only fill the tab
        // from the rows stored before.
        AppTestSupport.resetProviders();
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity offline = AppTestSupport.open(HomeActivity.class, null);

        assertEquals("Network not connected !", ShadowToast.getTextOfLatestToast());
        ListView list = offline.getFragment(LATEST).getListView();
        waitFor(() -> texts(list).contains(title));
        // The keys come back from storage in the same order as before the restart.
        assertEquals(latest, NewsProvider.LATEST_KEYS);

        // Child 0 of the list is the ad row, because the list with ads begins with a marker. Child
        // 1 is therefore the first stored item, latest.get(0).
        list.getChildAt(1).findViewById(R.id.newsItem_rightItem_share_imageView).performClick();
        // The share click starts a chooser, and the actual share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(context().getString(R.string.share_base_url) + "/news/" + latest.get(0) + "/"));
        list.getChildAt(1).findViewById(R.id.item_layout).performClick();
        Intent detail = waitForStartedActivity();
        assertEquals(latest.get(0), detail.getStringExtra(context().getString(R.string.news_key)));
        // The detail screen opened offline must still show the stored title.
        NewsDetailBaseActivity page = AppTestSupport.open(NewsDetailBaseActivity.class, detail);
        waitFor(() -> texts(page).contains(title));
    }

    @Test
    public void drawerGreetsTheUserAndSignsOut() throws Exception {
        AppTestSupport.signIn("google-drawer-" + System.nanoTime());
        // The drawer header reads this stored username.
        context().getSharedPreferences(context().getString(R.string.preference_name), Context.MODE_PRIVATE).edit()
                .putString(context().getString(R.string.username), "Asha Menon").commit();
        HomeActivity home = openTab(LATEST);
        ListView drawer = (ListView) home.findViewById(R.id.drawer_listView);

        // When signed in, row 0 is the greeting and row 7 reads Sign Out.
        assertTrue(texts(drawer.getAdapter().getView(0, null, drawer)).get(0).contains("Asha Menon"));
        assertEquals("Sign Out", texts(drawer.getAdapter().getView(7, null, drawer)).get(0));
        // Row 1 moves the pager to the recommended tab. Row 4 starts StreamActivity with the live
        // stream key.
        clickDrawer(drawer, 1);
        assertEquals(RECOMMENDED, home.viewPager.getCurrentItem());
        clickDrawer(drawer, 4);
        Intent live = nextStartedActivity();
        assertEquals(StreamActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(context().getString(R.string.liveStream), live.getStringExtra(context().getString(R.string.streamKey)));

        // The first click on row 7 signs out. It removes the session token and relabels the row
        // Sign In, so a second click on the same row opens LoginActivity.
        clickDrawer(drawer, 7);
        assertEquals(null, context().getSharedPreferences(context().getString(R.string.preference_name), Context.MODE_PRIVATE)
                .getString(context().getString(R.string.sessionToken), null));
        assertEquals("Sign In", texts(drawer.getAdapter().getView(7, null, drawer)).get(0));
        clickDrawer(drawer, 7);
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    private void clickDrawer(ListView drawer, int position) {
        // A fresh row view is built for each click, and the position is passed as the item id as
        // well.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }
}
