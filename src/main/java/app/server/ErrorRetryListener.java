package app.server;

import com.koushikdutta.async.callback.CompletedCallback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Called when binding fails: moves the server to the next port and lets the bind loop try again.
 */
public final class ErrorRetryListener implements CompletedCallback {
    public final MnoEpubServer server;
    public final AtomicBoolean retrying;

    public ErrorRetryListener(MnoEpubServer mnoEpubServer, AtomicBoolean atomicBoolean) {
        this.server = mnoEpubServer;
        retrying = atomicBoolean;
    }

    @Override
    public final void onCompleted(Exception exception) {
        retrying.set(false);
        this.server.port = this.server.port + 1;
    }
}
