// Stand-in for Google Cloud Messaging (play-services-gcm is refused here, and the GCM service has
// been shut down). No push server can be reached: sending fails with SERVICE_NOT_AVAILABLE.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public void send(String to, String msgId, Bundle data) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
