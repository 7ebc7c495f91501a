/*
 * Keeps a per-page cache state, keyed by page number, in a map whose methods all lock on this
 * object. CachedPage compares, hashes and tests equality by page number alone, so a fresh key
 * built from a number finds the stored entry. Callers can trim the cache from either end or flag a
 * cached page for refresh.
 */
package com.ixrovel.android.reader.model;

import androidx.annotation.NonNull;

import app.eula.AppUtils;

import app.util.text.StringHelpers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PageStates {
    /**
     * Holds at most one state per page number, because CachedPage equality and hash use only
     * pageNumber.
     */
    public final Map<CachedPage, PageState> cachedPages = new HashMap<CachedPage, PageState>(10);

    public synchronized void clear() {
        cachedPages.clear();
    }

    /**
     * Removes the cached pages up to and including the given page.
     */
    public synchronized void removeBefore(int fromPageNumber) {
        // Removing through the key-set iterator removes the map entry without a
        // ConcurrentModificationException; for example, removeBefore(3) drops pages 1, 2 and 3 and
        // keeps 4.
        Iterator<CachedPage> iterator = cachedPages.keySet().iterator();
        while (iterator.hasNext()) {
            CachedPage page = iterator.next();
            if (page.pageNumber <= fromPageNumber) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes the cached pages from the given page on.
     */
    public synchronized void removeFrom(int fromPageNumber) {
        // Inclusive lower bound: removeFrom(5) drops pages 5, 6 and higher and keeps 4.
        Iterator<CachedPage> iterator = cachedPages.keySet().iterator();
        while (iterator.hasNext()) {
            CachedPage page = iterator.next();
            if (page.pageNumber >= fromPageNumber) {
                iterator.remove();
            }
        }
    }

    // Marks an already cached page as requiring a refresh.
    public synchronized void requireRefresh(int pageDisplayed) {
        CachedPage cachedPage = new CachedPage(pageDisplayed);
        PageState pageState = cachedPages.get(cachedPage);
        // Only a page already in the map changes state; for a page that was never cached this does
        // nothing and adds no entry.
        if (pageState != null) cachedPages.put(cachedPage, PageState.RequiresRefresh);
    }

    @Override
    public String toString() {
        return StringHelpers.newBuilder("PageStates[").append(cachedPages.entrySet()).append("]").toString();
    }

    /**
     * Orders by pageNumber; compareTo casts its argument, so comparing with anything other than a
     * CachedPage throws ClassCastException.
     */
    public static class CachedPage implements Comparable {
        public final int pageNumber;

        public CachedPage(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        @Override
        public int compareTo(@NonNull Object another) {
            CachedPage anotherPage = (CachedPage) another;
            return AppUtils.Helpers.compareInts(pageNumber, anotherPage.pageNumber);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            Class<?> objClass = obj.getClass();
            // An exact class match is required, so an instance of a subclass never equals a
            // CachedPage with the same number.
            boolean theEqual = CachedPage.class == objClass;
            if (!theEqual) {
                return false;
            }
            CachedPage that = (CachedPage) obj;
            return this.pageNumber == that.pageNumber;
        }

        @Override
        public int hashCode() {
            // The page number itself is the hash, which stays consistent with equals.
            return pageNumber;
        }

        @Override
        public String toString() {
            return StringHelpers.appendIntString(StringHelpers.newBuilder("CachedPage("), pageNumber, ")");
        }
    }

    /**
     * Cache state of a page.
     */
    public enum PageState {
        None,
        Pending,
        Loaded,
        RequiresRefresh
    }
}
