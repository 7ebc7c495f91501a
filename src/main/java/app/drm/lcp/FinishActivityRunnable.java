/*
 * Runnable that finishes the activity behind a DialogHost, so closing it can be posted as a
 * deferred task.
 */
package app.drm.lcp;

import app.book.open.DialogHost;

public final /* synthetic */ class FinishActivityRunnable implements Runnable {
    public final /* synthetic */ DialogHost f$0;

    public /* synthetic */ FinishActivityRunnable(DialogHost dialogHost) {
        this.f$0 = dialogHost;
    }

    @Override
    public final void run() {
        this.f$0.getActivity().finish();
    }
}
