// Stand-in for Google Cloud Messaging's listener service (play-services-gcm is refused here). No
// message ever arrives, so onMessageReceived is only called by whoever calls it directly.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
