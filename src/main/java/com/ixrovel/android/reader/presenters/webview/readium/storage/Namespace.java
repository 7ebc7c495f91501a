package com.ixrovel.android.reader.presenters.webview.readium.storage;

/**
 * The storage areas a book's scripts may write to (IxrovelReader.storage and recordings): its
 * local storage (one JSON file), audio recordings and other files. Files of a namespace are named
 * "prefix.key" in the book's folder.
 */
public enum Namespace {
    LOCAL_STORAGE("localStorage", "localStorage", "localStorage.json"),
    AUDIO("audio", "audio", "audio"),
    FILE("file", "file", "file");

    public static final Companion Companion = new Companion();

    private final String shortName;
    private final String prefix;
    private final String defaultFilename;

    Namespace(String shortName, String prefix, String defaultFilename) {
        this.shortName = shortName;
        this.prefix = prefix;
        this.defaultFilename = defaultFilename;
    }

    public String getShortName() {
        return shortName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getFilename() {
        return defaultFilename;
    }

    public String getFilename(String key) {
        return prefix + "." + key;
    }

    /** The namespace with this short name, or null. */
    public static Namespace fromValue(String value) {
        for (Namespace namespace : values()) {
            if (namespace.shortName.equalsIgnoreCase(value)) {
                return namespace;
            }
        }
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Namespace fromString(String value) {
            return fromValue(value);
        }
    }
}
