package app.reader.actions;

import com.ixrovel.android.library.view.reader.Panel;

/**
 * Panel state listener that ignores state changes.
 */
public final class NoopPanelListener implements Panel.StateListener {

    /**
     * Holds no state; one shared instance for callers that need a listener but ignore state
     * changes.
     */
    public static final NoopPanelListener instance = new NoopPanelListener();

    @Override
    public final void onStateChanged(Panel.State state) {
    }
}
