package com.ixrovel.android.reader.presenters.webview.epub3.injectors;

import org.readium.sdk.android.Package;

/**
 * Adds tags (scripts, styles, preload links) to each content document the reader's local server
 * serves, at one position of the document's head.
 */
public abstract class Injector {
    private final InjectionPosition position;

    public Injector(InjectionPosition position) {
        this.position = position;
    }

    public InjectionPosition getPosition() {
        return position;
    }

    /** The markup to insert, built for the book's package. */
    public abstract String buildTags(Package pkg);
}
