package app.reader.epub;

import java.util.ArrayList;
import java.util.List;

/**
 * UI work of a reader presenter: run on the UI thread at once when the reader view is ready,
 * otherwise held until drain is called (once the view is ready).
 */
public class UiTaskQueue {
    public final AbstractBookReader presenter;
    public final List<Runnable> pending = new ArrayList<>();
    /** Set by the first drain: the view is ready and later tasks run at once. */
    public boolean ready;

    public UiTaskQueue(AbstractBookReader presenter) {
        this.presenter = presenter;
    }

    public synchronized void post(Runnable task) {
        if (presenter.host != null && (ready || presenter.isReaderVisible())) {
            presenter.host.runOnUi(task);
        } else {
            pending.add(task);
        }
    }

    public synchronized void drain() {
        if (presenter.host == null) {
            return;
        }
        for (Runnable task : pending) {
            presenter.host.runOnUi(task);
        }
        pending.clear();
        ready = true;
    }
}
