/*
 * Keeps a back history of reader positions for the back/forward views. history holds pairs of a
 * stored location and, once revisited, the location left from; position counts the entries before
 * the cursor. saveState and restoreState bracket a jump: the first records the current location,
 * the second pushes it. setState marks restoring, so a jump it starts is not recorded. Every
 * change calls notifyStateChanged, which runs a RefreshRunnable on the main thread or posts it
 * through the handler.
 */
package app.reader.request;

import timber.log.Timber;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import app.reader.actions.ReaderActivityHost;
import app.reader.epub.AbstractBookReader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class NavigationHistory {
    public final StateHandler<String> stateHandler;
    public final ReaderActivityHost readerView;

    /**
     * Set by setState and cleared only by restoreState, which must follow it.
     */
    public boolean restoring;
    /**
     * When set, the next pushState is dropped and the flag is cleared.
     */
    public boolean skipNotify;
    /** The back/forward views show with the reader's menu (visible at start); hideMenu clears it. */
    public boolean active;

    /**
     * stateHandler must be an AbstractBookReader; the casts below throw ClassCastException
     * otherwise.
     */
    public final List<Pair<String, String>> history;
    public int position;
    public Handler handler;
    public Comparator<String> comparator;
    public String lastState;

    public NavigationHistory(StateHandler<String> stateHandler,
                             ReaderActivityHost readerView) {
        this.stateHandler = stateHandler;
        this.readerView = readerView;
        this.history = new ArrayList<>();
        this.position = 0;
        this.active = true;
        // The no-argument Handler binds to the looper of the constructing thread, so posted
        // refreshes run there.
        this.handler = new Handler();
    }

    // ========================================
    // Restore last saved position
    // ========================================

    public final synchronized void setState(String state) {
        restoring = true;
        String positionCssSelector = state;
        ((AbstractBookReader) stateHandler).gotoState(positionCssSelector);
    }


    // ========================================
    // Save current position
    // ========================================

    public synchronized void saveState() {

        if (!restoring) {
            lastState = (String) ((AbstractBookReader) stateHandler).getCurrentLocation();
        }
    }

    public synchronized void restoreState() {
        // While restoring, the saved location is not pushed, but restoring is still cleared below.
        if (!restoring && lastState != null) {
            pushState(lastState);
            lastState = null;
        }
        this.restoring = false;
    }


    // ========================================
    // Record current position
    // ========================================

    public void pushState(String state) {
        synchronized (this) {
            if (!skipNotify) {
                boolean notify;
                synchronized (this) {
                    // With a comparator, a push happens only if lastState differs from the current
                    // location; with none, every push is recorded.
                    notify = comparator == null
                            || comparator.compare(lastState, (String) ((AbstractBookReader) stateHandler).getCurrentLocation()) != 0;
                }
                if (notify) {
                    // delete future values
                    while (history.size() > position) {
                        history.remove(history.size() - 1);
                    }
                    history.add(new Pair<>(state, null));
                    position++;
                    notifyStateChanged();
                }
            } else {
                skipNotify = false;
            }
        }
    }






    // ========================================
    // Move through stored positions
    // ========================================

    public synchronized String gotoPrevious() {
        if (position > 0) {
            position -= 1;
            Pair<String, String> historyItem = history.get(position);
            // Stores the location being left as the entry's second value; e.g. position 3 becomes
            // 2 and the first value of history[2] is returned.
            Pair<String, String> newHistoryItem = new Pair<>(
                    historyItem.first, (String) ((AbstractBookReader) stateHandler).getCurrentLocation());
            history.set(position, newHistoryItem);
            notifyStateChanged();
            return newHistoryItem.first;
        } else {
            // At position 0 nothing changes and null is returned.
            Timber.w("Invalid call to gotoPrevious");
        }
        return null;
    }




    // ========================================
    // Listener
    // ========================================

    public synchronized void notifyStateChanged() {
        Runnable command = new RefreshRunnable(this);
        // On the main thread the refresh runs at once; otherwise it is queued.
        boolean isUiThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (isUiThread) {
            command.run();
        } else {
            handler.post(command);
        }
    }

    public interface StateHandler<T> {}

}
