package app.pair;

import com.ixrovel.android.library.activities.EditCssActivity;

/**
 * Reloads the CSS editor's web preview; posted after each change so it runs once the change has
 * been stored.
 */
public final class RefreshPreviewRunnable implements Runnable {
    public final EditCssActivity activity;

    public RefreshPreviewRunnable(EditCssActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadPreviewHtml();
    }
}
