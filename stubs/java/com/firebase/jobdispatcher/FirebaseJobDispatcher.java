// Stand-in for the job dispatcher: no Play services scheduler here. A scheduled job runs on the
// main looper when its window opens (window start seconds after scheduling): the service class is
// created, given the app's context, onCreate and onStartJob are called; a recurring job runs again
// each window start later. Scheduling a tag already scheduled here replaces it; cancelAll stops
// every job scheduled through this dispatcher. Constraints are not checked.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseJobDispatcher {
    private static final String TAG = "FirebaseJobDispatcher";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> scheduled = new HashMap<>();

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        context = driver.context;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Never throws when scheduling, unlike the library's mustSchedule, which throws when a job
     * cannot be scheduled.
     */
    public void mustSchedule(final Job job) {
        final long delay = job.trigger.windowStart * 1000L;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (job.recurring)
                    handler.postDelayed(this, delay);
                else
                    scheduled.remove(job.tag);
                start(job);
            }
        };
        Runnable old = scheduled.put(job.tag, run);
        if (old != null)
            handler.removeCallbacks(old);
        handler.postDelayed(run, delay);
        Log.d(TAG, "scheduled " + job.tag + " in " + job.trigger.windowStart + " s");
    }

    /**
     * Returns nothing, while the library's cancelAll returns a result code.
     */
    public void cancelAll() {
        for (Runnable run : scheduled.values())
            handler.removeCallbacks(run);
        scheduled.clear();
    }

    private void start(Job job) {
        JobService service;
        try {
            service = job.service.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        service.attach(context);
        service.onCreate();
        Log.d(TAG, "starting " + job.tag);
        service.onStartJob(new JobParameters(job.tag));
    }
}
