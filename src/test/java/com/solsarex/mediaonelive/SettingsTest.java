/*
 * Tests the guided tour and the settings screen, both of which send notification timings and the
 * public-profile flag to the server. setUp signs in a fresh account and reads its profile id from
 * shared preferences. Each test clicks timing toggles and the continue button, then polls the
 * server with the same session. stored fetches a path and parses it as JSON. waitForStored repeats
 * that until a boolean field matches, because the values are sent in the background.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.AppTestSupport.context;
import static com.solsarex.mediaonelive.AppTestSupport.get;
import static com.solsarex.mediaonelive.AppTestSupport.nextStartedActivity;
import static com.solsarex.mediaonelive.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The guided tour after the first sign-in and the settings screen: both send the
 * notification timings and the public profile choice to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    private String session;
    private String profileId;

    @Before
    public void setUp() throws Exception {
        session = AppTestSupport.signIn("google-settings-" + System.nanoTime());
        profileId = context().getSharedPreferences(context().getString(R.string.preference_name), Context.MODE_PRIVATE)
                .getString(context().getString(R.string.userProfileId), null);
    }

    private JSONObject stored(String path) throws Exception {
        return new JSONObject(get(path, session));
    }

    /**
     * A failed request or a missing field counts as not yet matched, so polling goes on until
     * waitFor gives up.
     */
    private void waitForStored(String path, String key, boolean value) {
        waitFor(() -> {
            try {
                return stored(path).getBoolean(key) == value;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void tourSendsSettingsAndEndsOnHome() throws Exception {
        ActivityController<GuidedTourActivity> controller = Robolectric.buildActivity(GuidedTourActivity.class).setup();
        Activity tour = controller.get();
        ViewPager pager = (ViewPager) tour.findViewById(R.id.guided_tour_viewpager);

        // One click on morning makes the server store false for it, while noon stays true.
        tour.findViewById(R.id.tour_page_2_timing_morning).performClick();
        tour.findViewById(R.id.tour_page_2_continue_button).performClick();
        waitForStored("api/push-timings/", "morning", false);
        // Continue also sends is_public as true.
        waitForStored("api/profile/" + profileId + "/", "is_public", true);
        assertTrue(stored("api/push-timings/").getBoolean("noon"));
        // After continue, the pager stands on index 1.
        assertEquals(1, pager.getCurrentItem());

        tour.findViewById(R.id.tour_page_3_next_button).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The view of the last page may not exist until the pager lays it out, so the test waits
        // for the button.
        waitFor(() -> tour.findViewById(R.id.tour_page_4_done_button) != null);
        tour.findViewById(R.id.tour_page_4_done_button).performClick();

        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(tour.isFinishing());
        // The controller takes the tour through pause, stop and destroy, so its lifecycle ends
        // inside the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void settingsScreenSendsChoicesAndCloses() throws Exception {
        Activity settings = AppTestSupport.open(SettingsActivity.class, null);

        settings.findViewById(R.id.tour_page_2_timing_noon).performClick();
        settings.findViewById(R.id.tour_page_2_timing_evening).performClick();
        // Evening is clicked twice, so it returns to its earlier value and stays true on the
        // server. Noon is clicked once and becomes false.
        settings.findViewById(R.id.tour_page_2_timing_evening).performClick();
        settings.findViewById(R.id.tour_page_2_continue_button).performClick();

        waitForStored("api/push-timings/", "noon", false);
        assertTrue(stored("api/push-timings/").getBoolean("evening"));
        waitForStored("api/profile/" + profileId + "/", "is_public", true);
        assertTrue(settings.isFinishing());
    }
}
