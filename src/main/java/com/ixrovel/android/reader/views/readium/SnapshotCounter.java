/*
 * Tracks outstanding jump events for a presenter. A jump increment records its event as pending
 * and shows the page view's popup. A matching decrement hides the popup, fades out the page mask
 * and hides the screenshot view once the count reaches zero. Both methods are synchronized on the
 * instance, so the count and the set change together.
 */
package com.ixrovel.android.reader.views.readium;

import android.widget.ImageView;

import app.eula.BookFileManager;
import app.reader.jsbridge.ReadiumReaderView;
import app.reader.epub3.abr.Epub3AbrPresenter;
import app.ui.util.ViewUtils2;

import java.util.HashSet;
import java.util.Set;

public class SnapshotCounter {
    public final Epub3AbrPresenter presenter;
    public final ImageView screenshotView;
    public int popupCount;
    /**
     * Being a set, it holds an event added twice only once, and the first matching decrement
     * removes it.
     */
    public final Set<EventTriggered> pendingEvents;

    public SnapshotCounter(Epub3AbrPresenter presenter, ImageView screenshotImageView) {
        this.presenter = presenter;
        this.screenshotView = screenshotImageView;
        pendingEvents = new HashSet<>();
    }

    /**
     * Calls without a jump do nothing. The count is set to 1, not increased, so one qualifying
     * decrement after any number of jumps brings it to zero.
     */
    public synchronized void increment(String origin, boolean jump, EventTriggered event) {
        if(jump) {
            ReadiumReaderView view = (ReadiumReaderView) presenter.host;
            String bookFileName = BookFileManager.bookFileName;
            popupCount = 1;
            pendingEvents.add(event);
            String message = "origin: " + origin + ", increment: " + popupCount + ", jump: " + jump + ", event: " + event;

            view.pageView.showPopup();
        }
    }

    public synchronized void decrement(String origin, boolean jump, EventTriggered event) {
        // Proceeds for NONE, or for an event that was pending and is removed now; an event never
        // added or already removed is ignored. The count never goes below zero.
        if(event.isEmpty() || pendingEvents.remove(event)) {
            if(jump) {
                popupCount = Math.max(popupCount - 1, 0);
                String message = "origin: " + origin + ", decrement: " + popupCount + ", jump: " + jump + ", event: " + event;

                boolean show = popupCount == 0;
                if (show) {
                    ((ReadiumReaderView) presenter.host).pageView.hidePopup();
                    ((ReadiumReaderView) presenter.host).fadeOutPageMask(0);
                    ViewUtils2.setInvisible(screenshotView);
                }
            }
        }
    }

    /**
     * NONE passes the pending check in decrement whether or not increment recorded it.
     */
    public enum EventTriggered {
        NONE,
        SETTINGS_SET_BY_USER,
        STYLES_CHANGED_BY_USER;

        public boolean isEmpty() {
            return this == NONE;
        }
    }
}
