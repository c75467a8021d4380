// Stand-in for the Mobile Ads SDK entry point: no ad server here, so initializing and the app
// volume do nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }

    public static void setAppVolume(float volume) {
    }
}
