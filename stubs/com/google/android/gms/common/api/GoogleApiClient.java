// Stand-in for Play services' GoogleApiClient (play-services-base is not available here). Without
// Play services a connection never succeeds: connect() reports SERVICE_MISSING to the failure
// listeners and never calls onConnected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

    public void registerConnectionCallbacks(ConnectionCallbacks callback) {
        callbacks.add(callback);
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.add(listener);
    }

    /**
     * Failure listeners run synchronously inside connect() itself, before it returns, whereas Play
     * services reports a connection result later through the main thread's looper.
     */
    public void connect() {
        ConnectionResult result = new ConnectionResult(ConnectionResult.SERVICE_MISSING);
        for (OnConnectionFailedListener listener : new ArrayList<>(failedListeners)) {
            listener.onConnectionFailed(result);
        }
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

    public static final class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            client.registerConnectionCallbacks(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.registerConnectionFailedListener(listener);
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
