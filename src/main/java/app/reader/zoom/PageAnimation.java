/*
 * Abstract base for timed page animations. The constructor records the wall-clock start and an end
 * duration milliseconds later. Subclasses apply each frame in step, with optional onStart and
 * onEnd hooks, while run only invalidates the owning view.
 */
package app.reader.zoom;

import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;

public abstract class PageAnimation implements Runnable {
    public boolean finished;
    public ZoomablePageView view;
    public final long startTime;
    public final long endTime;

    public abstract void step(long time, double timeRatio);

    public PageAnimation(ZoomablePageView zoomablePageView, long duration) {
        this.view = zoomablePageView;
        this.startTime = System.currentTimeMillis();
        this.endTime = this.startTime + duration;
    }

    public void onStart() {
    }

    /**
     * Called once when the animation has run to its end.
     */
    public void onEnd() {
    }

    @Override
    public void run() {
        this.view.invalidate();
    }
}
