/*
 * Holds the LCP DRM system, the current activity and an optional unlock action. It registers with
 * the activity so that releasing the activity's context drops the activity reference and frees
 * this context's handler slot in the DRM system.
 */
package app.drm.lcp;

import app.ui.util.Releasable;

import com.ixrovel.android.library.activities.MnoActivity;


public class LcpContext implements Releasable {
    public final LcpDrmSystem drm;
    public MnoActivity activity;
    public final Runnable unlockAction;

    public LcpContext(LcpDrmSystem lcpDrmSystem, MnoActivity mnoActivity, Runnable runnable) {
        this.drm = lcpDrmSystem;
        this.activity = mnoActivity;
        this.unlockAction = runnable;
        // With a null activity no release listener is registered, so release runs only if called
        // directly.
        if (mnoActivity != null) {
            mnoActivity.registerReleaseContextListener(this);
        }
    }

    public void runUnlockAction() {
        Runnable runnable = this.unlockAction;
        // A null unlock action makes this a no-op.
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override // app.ui.util.Releasable
    public final void release() {
        this.activity = null;
        LcpDrmSystem lcpDrmSystem = this.drm;
        String str = "unregisterLcpContext: " + this;
        Object[] objArr = new Object[0];
        timber.log.Timber.d(str, objArr);
        // Only a slot that still points at this context is cleared, so a newer handler installed
        // in its place is kept.
        if (this == lcpDrmSystem.credentialHandler) {
            lcpDrmSystem.credentialHandler = null;
        } else if (this == lcpDrmSystem.statusDocumentHandler) {
            lcpDrmSystem.statusDocumentHandler = null;
        }
    }
}
