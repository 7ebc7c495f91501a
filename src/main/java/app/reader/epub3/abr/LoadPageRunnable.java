package app.reader.epub3.abr;

public final class LoadPageRunnable implements Runnable {
    public final Epub3AbrPresenter presenter;
    public final String pageId;

    public LoadPageRunnable(Epub3AbrPresenter presenter, String pageId) {
        this.presenter = presenter;
        this.pageId = pageId;
    }

    @Override
    public final void run() {
        // The image (the link) opens full screen in the overlay screen, which takes it from pendingImage.
        android.app.Activity activity = this.presenter.host.getChrome().activity;
        activity.startActivity(new android.content.Intent(activity, com.ixrovel.android.reader.activities.ImageOverlayActivity.class).setData(android.net.Uri.parse(this.pageId)));
        // Nothing here sets the flag back to true.
        this.presenter.annotationsReady = false;
    }
}
