// Stand-in for the job dispatcher's Play services driver: no Play services here; it only hands the
// app's context to FirebaseJobDispatcher, which runs jobs itself on the main looper.
package com.firebase.jobdispatcher;

import android.content.Context;

/**
 * Implements no Driver interface, unlike the library's driver.
 */
public class GooglePlayDriver {

    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }
}
