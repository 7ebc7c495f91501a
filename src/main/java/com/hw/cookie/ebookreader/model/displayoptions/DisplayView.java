/*
 * Enum of display views, each tagged with an optional name string; find maps a name back to a
 * view.
 */
package com.hw.cookie.ebookreader.model.displayoptions;

import app.io.zip.StringUtils;

public enum DisplayView {
    DEFAULT, ARTICLE("article"), WEB("web");

    public final String name;

    private DisplayView() {
        this(null);
    }

    private DisplayView(final String name) {
        this.name = name;
    }

    /**
     * Views are checked in declaration order, so DEFAULT with its null name is tried first; with
     * no match, DEFAULT is returned.
     */
    public static DisplayView find(final String name) {
        for (final DisplayView view : values()) {
            if (StringUtils.stringBundle(view.name, name)) {
                return view;
            }
        }
        return DEFAULT;
    }

}
