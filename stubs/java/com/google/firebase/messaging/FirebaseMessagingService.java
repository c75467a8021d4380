// Stand-in for the Firebase messaging service: a plain Android Service. No messaging server here;
// a host or test delivers a message by calling onMessageReceived(RemoteMessage) itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
