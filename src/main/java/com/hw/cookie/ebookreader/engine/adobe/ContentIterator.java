/*
 * Wraps a native text iterator identified by a handle, passing each step and position query to a
 * native method together with that handle. After release the handle is 0, and any later native
 * call receives 0.
 */
package com.hw.cookie.ebookreader.engine.adobe;

import com.hw.cookie.ebookreader.engine.bitmap.BitmapContentIterator;
import com.hw.cookie.ebookreader.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Text iterator of the RMSDK engine; the native side creates it (AdobeReader.nativeGetContentIterator)
 * and keeps its state behind handle.
 */
public class ContentIterator extends BitmapContentIterator {
    public long handle;

    public ContentIterator(long handle) {
        this.handle = handle;
    }

    @Override
    public String getCurrentPosition() {
        return nativeGetCurrentPosition(handle);
    }

    @Override
    public String getCurrentPositionAsCfi() {
        // Both position getters return the same native position string; no separate CFI conversion
        // happens here.
        return nativeGetCurrentPosition(handle);
    }

    @Override
    public List<SearchResult> getCurrentPageSentences() {
        // Returns a new empty list on each call; this iterator extracts no sentences of its own.
        return new ArrayList<>();
    }

    @Override
    public String next(int flags) {
        return nativeNext(handle, flags);
    }

    @Override
    public String previous(int flags) {
        return nativePrevious(handle, flags);
    }

    @Override
    public void next(int flags, int count) {
        // Calls the native step count times and discards each returned text. A count of 0 or less
        // moves nothing.
        for (int i = 0; i < count; i++) {
            nativeNext(handle, flags);
        }
    }

    @Override
    public void previous(int flags, int count) {
        for (int i = 0; i < count; i++) {
            nativePrevious(handle, flags);
        }
    }

    @Override
    public List<SearchResult> parseSentences() {
        // Returns null rather than an empty list, so callers must check the result before
        // iterating it.
        return null;
    }

    @Override
    public void release() {
        // The zero check lets release be called more than once: a second call finds 0 and skips
        // the native release.
        if (handle != 0) {
            nativeRelease(handle);
            handle = 0;
        }
    }

    public native String nativeGetCurrentPosition(long handle);

    public native String nativeNext(long handle, int flags);

    public native String nativePrevious(long handle, int flags);

    public native void nativeRelease(long handle);
}
