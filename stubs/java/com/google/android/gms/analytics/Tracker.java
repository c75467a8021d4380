// Stand-in for the Google Analytics tracker: no analytics server here. Each hit sent is kept in
// memory, with the current screen name under "&cd" as the real tracker adds it, readable through
// getSentHits(), and logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";

    private final List<Map<String, String>> sentHits = new ArrayList<>();
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null)
            hit.put("&cd", screenName);
        sentHits.add(hit);
        Log.d(TAG, "hit " + hit);
    }

    /** The hits sent so far, oldest first (a run reads what was recorded here). */
    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
