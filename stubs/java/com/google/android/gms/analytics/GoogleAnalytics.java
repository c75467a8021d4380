// Stand-in for Google Analytics: no analytics server here. Trackers keep the hits they are sent
// in memory (Tracker.getSentHits) and log them; the dispatch period and the tracker's xml
// settings are not used.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    /**
     * Gives a new instance on each call, where the real method returns one shared instance.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
