package com.hw.cookie.ebookreader.engine.bitmap;

import com.hw.cookie.ebookreader.model.SearchResult;

import java.util.List;

/**
 * Walks the text of a bitmap-rendered book (RMSDK or PDFium) from a position, word by word or
 * sentence by sentence; the flags say which characters belong to a step.
 */
public abstract class BitmapContentIterator {

    public enum Direction {
        NEXT,
        PREVIOUS;

        /** The opposite direction. */
        public Direction other() {
            return this == NEXT ? PREVIOUS : NEXT;
        }
    }

    public abstract String getCurrentPosition();

    public abstract String getCurrentPositionAsCfi();

    public abstract List<SearchResult> getCurrentPageSentences();

    public abstract String next(int flags);

    public abstract String previous(int flags);

    public abstract void next(int flags, int count);

    public abstract void previous(int flags, int count);

    public abstract List<SearchResult> parseSentences();

    public abstract void release();

    /** One step in the given direction; returns the text stepped over. */
    public String iter(Direction direction, int flags) {
        return direction == Direction.PREVIOUS ? previous(flags) : next(flags);
    }
}
