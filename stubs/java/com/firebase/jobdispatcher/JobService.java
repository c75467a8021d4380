// Stand-in for the job dispatcher's service: a plain Android Service that the stand-in
// FirebaseJobDispatcher creates itself on the main looper (base context attached, onCreate, then
// onStartJob). jobFinished only logs: the service is not destroyed and no rescheduling is done.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class JobService extends Service {
    private static final String TAG = "JobService";

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        Log.d(TAG, "job " + job.getTag() + " finished, needsReschedule=" + needsReschedule);
    }

    /**
     * Returns null, where the real service returns the binder its scheduling driver talks to.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /** Gives the service its context, as the system does before onCreate. */
    final void attach(Context base) {
        attachBaseContext(base);
    }
}
