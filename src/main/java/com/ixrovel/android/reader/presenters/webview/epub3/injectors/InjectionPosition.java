package com.ixrovel.android.reader.presenters.webview.epub3.injectors;

/**
 * Where an injector's tags go in a content document's head.
 */
public enum InjectionPosition {
    /** Right after the opening head tag, before anything the book declares. */
    HEAD_START,
    /** Right after the head's title element (or at the head's start when there is none). */
    HEAD_TITLE_AFTER,
    /** Just before the closing head tag. */
    HEAD_END
}
