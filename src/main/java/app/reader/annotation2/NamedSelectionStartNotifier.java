/*
 * Tells the owning HighlightSelectionPresenter's editor listener that a selection has started,
 * doing nothing if no listener is set. The call runs while the current thread carries a temporary
 * name suffix. SelectionStartTask posts this task to the presenter's handler after preparing the
 * selection state.
 */
package app.reader.annotation2;

import com.ixrovel.android.reader.presenters.HighlightPresenter;
import kotlin.jvm.internal.Intrinsics;

public final class NamedSelectionStartNotifier implements Runnable {
    public final HighlightSelectionPresenter owner;

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        String name = Thread.currentThread().getName();
        Thread currentThread = Thread.currentThread();
        // The original thread name is saved first and set back once the listener call has
        // returned.
        currentThread.setName(Intrinsics.stringPlus(name, " - MRA-734 >>> ASYNC TASK: onSelectionStarted"));
        HighlightPresenter.SelectionListener selectionListener = this.owner.editorListener;
        if (selectionListener != null) {
            selectionListener.onSelectionStarted();
        }
        Thread currentThread2 = Thread.currentThread();
        currentThread2.setName(name);
    }

    public NamedSelectionStartNotifier(HighlightSelectionPresenter highlightSelectionPresenter) {
        this.owner = highlightSelectionPresenter;
    }
}
