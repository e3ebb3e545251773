package com.solsarex.mediaonelive;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the analytics Tracker that the screens report to.
 */
public class Mediaone extends Application {

    private static final String TRACKING_ID = "UA-00000000-0";
    private Tracker mTracker;

    /**
     * Creates the Tracker on first use and returns the same one after that.
     */
    synchronized public Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
