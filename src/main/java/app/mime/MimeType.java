/*
 * Holds one MIME type name with a set of lowercased file extensions, and treats the first non-null
 * extension it receives as the primary one. A file matches when its lowercased extension is in
 * that set. The primary extension also serves as the label's title.
 */
package app.mime;

import app.core.model.Labeled;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

/**
 * Represent a mime type.
 * It can contain multiple file extensions
 */
public class MimeType implements Labeled {

    public final String name;
    public final Set<String> names;
    /**
     * addExtensions sets this only while it is null, and keeps the original case with a dot in
     * front: addExtensions("PDF", "pdfa") gives ".PDF", while the set holds "pdf" and "pdfa".
     */
    public String primaryExtension;
    public final Set<String> extensions;

    public MimeType(String name, String... extensions) {
        this.name = name;
        this.names = new HashSet<String>();
        this.names.add(name);
        this.extensions = new HashSet<String>();
        addExtensions(extensions);
    }

    public void addExtensions(String... extensions) {
        for (String extension : extensions) {
            // Null entries are skipped, so they neither reach the set nor become the primary
            // extension.
            if (extension != null) {
                this.extensions.add(extension.toLowerCase());
                if (primaryExtension == null) {
                    primaryExtension = "." + extension;
                }
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public String getExtension() {
        if (primaryExtension == null) {
            // The fallback is stored in the field, so a later addExtensions no longer picks a
            // primary extension.
            primaryExtension = "unknown";
        }
        return primaryExtension;
    }

    public boolean matchesFile(File file) {
        if (file == null) {
            throw new IllegalArgumentException("file cannot be null.");
        }
        // FilenameUtils.getExtension takes the text after the last dot, so "Report.PDF" becomes
        // "pdf" before the lookup.
        String extension = FilenameUtils.getExtension(file.getName()).toLowerCase();
        return extensions.contains(extension);
    }

    @Override
    public String getTitle() {
        return getExtension();
    }

    @Override
    public String toString() {
        return "MimeType{" +
                "extensions=" + extensions +
                '}';
    }
}
