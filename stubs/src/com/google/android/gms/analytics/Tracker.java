// Stand-in for Google Analytics' Tracker: instead of sending hits it writes each one to the log
// (tag "Analytics") and keeps it in sentHits.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** Every hit sent so far, oldest first, each with the screen name set at the time ("&cd"). */
    public final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        sentHits.add(hit);
        Log.i("Analytics", "Hit " + hit.get("&t") + " for screen " + screenName + ": " + hit);
    }
}
