/*
 * Bookmark annotation marking a single point: setting the start position also sets the end
 * position to the same value.
 */
package com.hw.cookie.ebookreader.model;

import com.hw.cookie.notebook.model.ContentType;

import java.util.UUID;

public class Bookmark extends Annotation {
    /**
     * Shared instance with empty positions and text; it reports non-empty content, unlike a new
     * plain Bookmark.
     */
    public static final Bookmark EMPTY = new Bookmark.EmptyBookmark();

    public Bookmark() {
        super(AnnotationKind.BOOKMARK);
    }

    public static class EmptyBookmark extends Bookmark {
        public EmptyBookmark() {
            startPosition = "";
            endPosition = "";
            contentText = "";
        }

        @Override public boolean isContentEmpty() {
            return false;
        }
    }

    /**
     * Name-based UUID from the creation millis plus the start position, so equal inputs always
     * give the same id.
     */
    @Override public String createUuid() {
        String content = getCreated().getTime() + startPosition;
        return "urn:uuid:" + UUID.nameUUIDFromBytes(content.getBytes()).toString();
    }

    @Override public boolean isContentEmpty() {
        return getContentType() == ContentType.EMPTY;
    }

    @Override public void setStartPosition(String startPosition) {
        super.setStartPosition(startPosition);
        this.endPosition = startPosition;
    }
}
