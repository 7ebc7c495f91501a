/*
 * Retry action that ActivationResultConsumer hands to DrmErrorManager after a failed activation;
 * running it starts the DRM registry's login flow again with the same dialog host and the original
 * success callback.
 */
package app.drm.adobe;

import app.book.open.DialogHost;

public final class RefreshRunnable implements Runnable {
    public final AdobeDrmProvider provider;
    public final DialogHost dialogManager;
    public final Runnable callback;

    @Override // java.lang.Runnable
    public final void run() {
        this.provider.application.libraryManager.drmRegistry.login(this.dialogManager, this.callback);
    }

    public RefreshRunnable(AdobeDrmProvider adobeDrmProvider, DialogHost dialogHost, Runnable runnable) {
        this.provider = adobeDrmProvider;
        this.dialogManager = dialogHost;
        this.callback = runnable;
    }
}
