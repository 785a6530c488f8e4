/* Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (removed from firebase-iid before
   19.0.0, the lowest served; sits beside the real firebase-iid 20.0.1): the service told of a new
   instance-ID token. An intent with the action com.google.firebase.INSTANCE_ID_EVENT calls
   onTokenRefresh(). */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
