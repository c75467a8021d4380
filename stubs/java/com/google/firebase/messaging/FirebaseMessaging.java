// Stand-in for Firebase Cloud Messaging topics: no messaging server here. Subscribing and
// unsubscribing edit the set of subscribed topics, kept in the app's SharedPreferences for the
// install (as the server would keep them), readable through getSubscribedTopics(), and logged.
// getInstance() takes no context, so the current Application is used.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final String KEY_TOPICS = "topics";

    private final SharedPreferences prefs;

    private FirebaseMessaging(Context context) {
        prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    /**
     * Gives a new instance on each call, where the real one is shared; the topics live in
     * SharedPreferences, so all instances agree.
     */
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(ActivityThread.currentApplication());
    }

    /**
     * Any string is stored as given, where the real method throws IllegalArgumentException for a
     * name not matching [a-zA-Z0-9-_.~%]{1,900}.
     */
    public void subscribeToTopic(String topic) {
        synchronized (FirebaseMessaging.class) {
            Set<String> topics = new HashSet<>(getSubscribedTopics());
            topics.add(topic);
            prefs.edit().putStringSet(KEY_TOPICS, topics).apply();
        }
        Log.d(TAG, "subscribed to " + topic);
    }

    public void unsubscribeFromTopic(String topic) {
        synchronized (FirebaseMessaging.class) {
            Set<String> topics = new HashSet<>(getSubscribedTopics());
            topics.remove(topic);
            prefs.edit().putStringSet(KEY_TOPICS, topics).apply();
        }
        Log.d(TAG, "unsubscribed from " + topic);
    }

    /** The topics subscribed to now (a run reads what was recorded here). */
    public Set<String> getSubscribedTopics() {
        return prefs.getStringSet(KEY_TOPICS, Collections.<String>emptySet());
    }
}
