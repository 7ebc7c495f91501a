package app.opds.ui;

import com.ixrovel.android.opds.activities.OpdsViewerActivity;

/**
 * On resume: the gallery titles follow the "showThumbnailTitle" setting again and the title bar
 * is refreshed.
 */
public final class OpdsResumeCallback implements Runnable {
    public final OpdsViewerActivity viewer;

    public OpdsResumeCallback(OpdsViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        if (viewer.galleryController != null) {
            viewer.galleryController.refreshTitle();
        }
        viewer.refreshFeedInfo();
    }
}
