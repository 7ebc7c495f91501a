/*
 * Looks up table-of-contents entries by location or by page number, descending the entry tree
 * level by level. Page-number lookups run in PageNumberTask on a background task, are cached in
 * pageNumberCache and are sent to the UI through the handler. PrecomputeTask fills in entry page
 * numbers in time-boxed chunks over the flat items list. It reposts itself until done or too slow,
 * and tells the listener when it has computed any.
 */
package com.ixrovel.android.reader.presenters;

import android.util.Log;

import app.io.zip.StringUtils;
import app.page.PageModel;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.PageNumberResultTask;
import app.reader.epub.PrecomputeDoneTask;
import app.reader.epub.PresenterDelegate;
import app.reader.model3.TocEntry;
import app.reader.opentask.PrioritizedTask;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.ixrovel.android.prefs.ReaderPreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TocPresenter<T extends TocEntry> extends PresenterDelegate {
    /**
     * The next index into items for PrecomputeTask. It lives on the presenter, so a reposted run
     * resumes where the last one stopped.
     */
    public int precomputeIndex;

    public List<TocEntry> items;

    /**
     * Guards pendingTask.
     */
    public final Object lock = new Object();

    public TocListener listener;
    /**
     * Maps a page number to its entry and may hold null when no entry was found; it is
     * synchronized because background tasks write it.
     */
    public final Map<Integer, TocEntry> pageNumberCache = Collections.synchronizedMap(new HashMap<Integer, TocEntry>());
    public final Map<BookReader.NavigationTableType, List<TocEntry>> navigationTables = new EnumMap<>(BookReader.NavigationTableType.class);
    /**
     * Must be set before hasTable is called, and every enabled type needs a table in
     * navigationTables.
     */
    public Set<BookReader.NavigationTableType> enabledTables;
    public TocPresenter<T>.PageNumberTask pendingTask;

    public TocPresenter(AbstractBookReader bookReader) {
        super(bookReader);
    }

    /**
     * Depth-first, parents before children. A root A with children B and C gives A, B, C; a null
     * table gives an empty list.
     */
    public List<TocEntry> flatten(List<TocEntry> toc) {
        List<TocEntry> entries = new ArrayList<>();
        if (toc == null) {
            return entries;
        }
        for (TocEntry entry : toc) {
            collectItems(entry, entries);
        }
        return entries;
    }

    public final void collectItems(TocEntry entry, List<TocEntry> entries) {
        entries.add(entry);
        for (TocEntry e : entry.getChildren()) {
            collectItems(e, entries);
        }
    }

    public abstract String getItemLabel(TocEntry entry);

    public List<TocEntry> findItemsAt(String position) {
        // Returns a list of zero or one entry.
        TocEntry item = findItem(position);
        List<TocEntry> items = new ArrayList<>();
        if (item != null) {
            items.add(item);
        }
        return items;
    }

    public List<TocEntry> getTable(BookReader.NavigationTableType tableType) {
        return navigationTables.get(tableType);
    }

    public List<TocEntry> getTocTable() {
        return getTable(BookReader.NavigationTableType.TOC);
    }

    public TocEntry findItem(String location) {
        // An endTime of 0 means no deadline.
        return hasToc() ? findItemIn(location, getTocTable(), 0L) : null;
    }

    /**
     * Compares two locations; this base implementation considers them equal.
     */
    public int compareLocations(String location, String tocLocation) {
        // Because this returns 0, findItemIn never stops early and settles on the last entry at
        // each level.
        return 0;
    }

    public final TocEntry findItemIn(String location, List<TocEntry> entries, long endTime) {
        TocEntry currentItem = null;
        int i = 0;
        while (i < entries.size()) {
            // On timeout the result is null even when a candidate was already found.
            if (endTime != 0 && System.currentTimeMillis() > endTime) {
                return null;
            }
            TocEntry tocItem = entries.get(i);
            String tocLocation = tocItem.getLocation();
            // Entries are scanned in order. The first one past the location stops the scan, and
            // the last one not past it becomes the candidate.
            if (compareLocations(tocLocation, location) > 0) {
                break;
            }
            currentItem = tocItem;
            i++;
        }

        if (currentItem == null) {
            return null;
        }

        // A child match is more specific and wins; otherwise the candidate at this level is
        // returned.
        TocEntry foundItem = findItemIn(location, currentItem.getChildren(), endTime);
        return foundItem != null ? foundItem : currentItem;
    }

    public final TocEntry findItemForPageNumber(int pageNumber, List<TocEntry> entries, boolean fromBackground) throws CantComputeTocItemFromAnyThread {
        TocEntry currentItem = null;
        for (int i = 0; i < entries.size(); i++) {
            TocEntry item = entries.get(i);
            // A call off the background cannot compute missing page numbers, so it throws. Each
            // outer level rethrows with its own candidate when the inner one had none, so the
            // catcher gets the deepest entry that fit.
            if (!fromBackground && !item.hasPageNumber()) { // item pageNumber is not initialized in toc item
                throw new CantComputeTocItemFromAnyThread(null);
            }
            String itemlocation = item.getLocation();
            // A blank location neither becomes the candidate nor ends the scan.
            if (StringUtils.isBlank(itemlocation)) { // skip items without a location
                continue;
            }

            // A positive result means the entry starts after the page, so the previous candidate
            // stands.
            if (item.compareToPageNumber(pageNumber) > 0) {
                break;
            }
            currentItem = item;
        }
        if (currentItem == null) {
            return null;
        }

        try {
            TocEntry foundItem = findItemForPageNumber(pageNumber, currentItem.getChildren(), fromBackground);
            return foundItem != null ? foundItem : currentItem;
        } catch (CantComputeTocItemFromAnyThread triedComputingItemFromBackground) {
            if (triedComputingItemFromBackground.getBestCurrentFit() == null) {
                throw new CantComputeTocItemFromAnyThread(currentItem);
            } else {
                throw new CantComputeTocItemFromAnyThread(triedComputingItemFromBackground.getBestCurrentFit());
            }
        }
    }

    public static class CantComputeTocItemFromAnyThread extends Exception {
        public final TocEntry bestCurrentFit;

        public CantComputeTocItemFromAnyThread(TocEntry currentItem) {
            this.bestCurrentFit = currentItem;
        }

        public TocEntry getBestCurrentFit() {
            return bestCurrentFit;
        }
    }

    public TocEntry getTocItemForPage(PageModel pageModel) {
        if (!hasToc()) {
            return null;
        }
        // computeScale gives the cache key, while the lookup uses the page model's label as the
        // location. Only the first result for a key is stored.
        int pageNumber = pageModel.computeScale();
        // timing calls whose results are unused
        System.currentTimeMillis();
        try {
            TocEntry result = findItemIn(pageModel.label, getTocTable(), 0L);
            if (!pageNumberCache.containsKey(pageNumber)) {
                pageNumberCache.put(pageNumber, result);
            }
            return result;
        } finally {
            System.currentTimeMillis();
        }
    }

    /** Page numbers are shown beside the table of contents entries, so they must be computed. */
    public boolean needsPageNumbers() {
        return !ReaderPreferenceManager.BooleanPref.HIDE_TOC_PAGE_NUMBER.getValue(presenter.readerPreferences.preferences);
    }

    public boolean hasTable(BookReader.NavigationTableType type) {
        // False when the type is disabled or its table is empty.
        return enabledTables.contains(type) && !navigationTables.get(type).isEmpty();
    }

    public boolean hasToc() {
        return hasTable(BookReader.NavigationTableType.TOC);
    }

    public class PageNumberTask implements Runnable {
        public final PageNumberListener listener;
        public final int pageNumber;
        public PrioritizedTask loader;

        public PageNumberTask(int pageNumber, PageNumberListener listener) {
            this.pageNumber = pageNumber;
            this.listener = listener;
        }

        @Override
        public void run() {
            synchronized (lock) {
                // Clears pendingTask only while it still refers to this task, so a newer task
                // posted in the meantime stays pending.
                if (pendingTask == this) {
                    pendingTask = null;
                }
            }

            int pageNumber = this.pageNumber;
            TocEntry tocItem = null;
            if (hasToc()) {
                try {
                    // With fromBackground true the search never throws, so the catch stays empty.
                    tocItem = findItemForPageNumber(pageNumber, getTocTable(), true);
                } catch (CantComputeTocItemFromAnyThread cannotFindItemInThisThread) {
                    // not thrown when computing from the background
                }
            }
            // A null entry is cached too, marking the page as looked up with no entry found.
            pageNumberCache.put(pageNumber, tocItem);
            final TocEntry popupItem = tocItem;
            PageNumberResultTask pageNumberResultTask = new PageNumberResultTask(this, popupItem);
            presenter.handler.post(pageNumberResultTask);

        }
    }

    public class PrecomputeTask implements Runnable {
        public TocPresenter<?> getPresenter() {
            return TocPresenter.this;
        }

        public long totalTime = 0L;
        public int computedCount = 0;

        public PrecomputeTask() {
        }

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            boolean shouldNotify = false;
            while (true) {
                // Each run works for at most about 100 ms. It gives up when the average time per
                // computed entry exceeds 200 ms and either more than 2 entries or over 2000 ms in
                // total were spent. For example, 3 entries in 700 ms average 233 ms and stop the
                // work. Otherwise it reposts itself, but only when this run computed something.
                if (System.currentTimeMillis() >= 100L + startTime) {
                    totalTime += System.currentTimeMillis() - startTime;
                    long averageTime = computedCount == 0 ? 0L : this.totalTime / computedCount;
                    if (averageTime > 200L && (computedCount > 2 || totalTime > 2000L)) {
                        Log.i("TocPresenter", "Quitting toc precompute: average of " + averageTime + "ms, " + totalTime + "ms for " + computedCount + " items");
                    } else if (shouldNotify) {
                        // continue in a later background task
                        presenter.postBackgroundTask("TocItemPageNumberTask", this);
                    }
                    break;
                }
                // Every item has been visited.
                if (precomputeIndex >= items.size()) {
                    break;
                }
                TocEntry item = items.get(precomputeIndex);
                ReaderPreferenceManager manager = presenter.readerPreferences;
                // Only entries without a page number are computed, and only while page numbers are
                // shown; getPageNumber is called for its computing side effect.
                if (!ReaderPreferenceManager.BooleanPref.HIDE_TOC_PAGE_NUMBER.getValue(manager.preferences) && !item.hasPageNumber()) {
                    item.getPageNumber();
                    computedCount++;
                    shouldNotify = true;
                }
                precomputeIndex++;
            }
            // The listener is told at most once per run, and only when this run computed at least
            // one page number.
            if (shouldNotify) {
                if (listener != null) {
                    presenter.handler.post(new PrecomputeDoneTask(this));
                }
            }
        }
    }

    public interface PageNumberListener {
        /** The table-of-contents entry found for the page (null when none). */
        void showTocPath(int pageNumber, TocEntry entry);
    }

    public interface TocListener {
        /** Page numbers of the table of contents were computed: the list is shown again. */
        void refreshCurrentTab();
    }
}
