/*
 * Maps file extensions and MIME type strings to a fixed set of formats, with UNKNOWN as the
 * fallback. Each lookup scans the constants in declaration order, compares without regard to case
 * and returns the first match or UNKNOWN. Lookups can go by constant name, by extension, by a
 * whole file name (through its extension) or by MIME type string.
 */
package com.ixrovel.bookari;

import org.apache.commons.io.FilenameUtils;

public enum Mimetypes {
    EPUB("epub", "application/epub+zip"),
    PDF("pdf", "application/pdf"),
    ACSM("acsm", "application/vnd.adobe.adept+xml"),
    LCPL("lcpl", "application/vnd.readium.lcp.license-1.0+json"),
    URMS("urms", "application/vnd.seldero.urms.license-1.0+json"),
    SKETCH_NOTE("msktch", "application/mno.note.sketch"),
    JPG("jpg", "image/jpg"),
    JPEG("jpeg", "image/jpeg"),
    PNG("png", "image/png"),
    HTML("html", "text/html"),
    CBR("cbr", "application/x-cbr"),
    PPTX("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"),
    DOCX("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    MOBI("mobi", "application/x-mobipocket-ebook"),
    DJVU("djvu", "image/vnd.djvu"),

    JSON("json", "application/json"),
    AUDIO_MP4("mp4", "audio/mp4"),
    BINARY("bin", "application/octet-stream"),
    ZIP("zip", "application/zip"),
    CSV("csv", "text/csv"),
    XML("xml", "application/xml"),
    EXE("exe", "application/x-msdownload"),
    DMG("dmg", "application/x-apple-diskimage"),
    APK("apk", "application/vnd.android.package-archive"),
    AAB("aab", "application/x-authorware-bin"),

    UNKNOWN("", "");

    /**
     * Format string used when captured format data.
     */
    public static final String WEB_CAPTURE_FORMAT_VERSION = "capture";

    public final String extension;

    public final String mimetype;

    /**
     * @deprecated use {@link #mimetype} instead.
     */
    @Deprecated
    public final String name;

    Mimetypes(String extension, String mimetype) {
        this.extension = extension;
        // The deprecated name field and mimetype always hold the same string.
        this.name = mimetype;
        this.mimetype = mimetype;
    }

    /**
     * Compares against the constant's identifier from name(), not the name field. For example,
     * "pdf" gives PDF. A null argument throws, because equalsIgnoreCase is called on it.
     */
    public static Mimetypes fromEnumName(String str) {
        for (Mimetypes item : values()) {
            if (str.equalsIgnoreCase(item.name())) {
                return item;
            }
        }

        return UNKNOWN;
    }

    public static Mimetypes fromExtension(String extension) {
        for (Mimetypes item : values()) {
            // UNKNOWN's empty extension is the only one that matches "". So "" reaches UNKNOWN
            // either way.
            if (extension.equalsIgnoreCase(item.extension)) {
                return item;
            }
        }

        return UNKNOWN;
    }

    public static Mimetypes fromFilename(String filename) {
        // The part after the last dot is used. "Book.EPUB" gives EPUB, and "book" with no dot
        // yields "" and so UNKNOWN.
        return fromExtension(FilenameUtils.getExtension(filename));
    }

    public static Mimetypes fromName(String name) {
        for (Mimetypes item : values()) {
            // Matches the full MIME string. "image/jpg" gives JPG and "image/jpeg" gives JPEG,
            // since each is listed separately.
            if (name.equalsIgnoreCase(item.mimetype)) {
                return item;
            }
        }

        return UNKNOWN;
    }
}
