/*
 * Registers a broadcast receiver at most once until it is unregistered, and keeps the sticky
 * intent that registerReceiver returns. Both methods are synchronized on this object, so the
 * registered flag and the cached intent change together.
 */
package app.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Allows to register a broadcast receiver.
 */
public class ReceiverRegistration {
    public final Context context;
    public final BroadcastReceiver receiver;
    public final IntentFilter filter;
    public Intent sticky;
    public boolean registered;

    public ReceiverRegistration(final Context context, final BroadcastReceiver receiver, final IntentFilter filter) {
        this.context = context;
        this.receiver = receiver;
        this.filter = filter;
    }

    /**
     * While registered, repeated calls return the cached intent without registering again. A null
     * receiver or a failed registration caches null and leaves registered false, so the next call
     * tries again.
     */
    public synchronized Intent register() {
        if (!registered) {
            Intent intent;
            if (receiver != null) {
                try {
                    intent = context.registerReceiver(receiver, filter);
                    registered = true;
                } catch (Exception e) {
                    Log.w("AndroidUtils", "Exception occurred when calling Context.registerReceiver", e);
                    intent = null;
                }
            } else {
                intent = null;
            }
            sticky = intent;
        }
        return sticky;
    }

    /**
     * Does nothing unless registered. Afterwards register can be called again.
     */
    public synchronized void unregister() {
        if (registered) {
            AndroidUtils.unregisterSafely(context, receiver);
            sticky = null;
            registered = false;
        }
    }
}
