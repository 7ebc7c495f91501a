/*
 * Keeps one static map from MIME name to MimeType, shared by every registry instance. register
 * either merges extensions into an existing entry or creates a new entry. findMimeTypeName scans
 * the entries for one that lists the file's extension.
 */
package app.mime;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class MimeTypeRegistry {
    public static final Map<String, MimeType> mimeTypes = new HashMap<String, MimeType>();
    public static MimeType getMimeType(final String typemime) {
        return mimeTypes.get(typemime);
    }

    public void register(final String mimetype, final String... extensions) {
        if (mimeTypes.containsKey(mimetype)) {
            mimeTypes.get(mimetype).addExtensions(extensions);
        } else {
            // A null name that is not already present is ignored rather than stored.
            if (mimetype != null) {
                mimeTypes.put(mimetype, new MimeType(mimetype, extensions));
            }
        }
    }

    public String findMimeTypeName(String fileName) {
        // If two types share an extension, the name returned depends on HashMap iteration order,
        // which is not specified.
        for (String mimetype : mimeTypes.keySet()) {
            MimeType mimeType = mimeTypes.get(mimetype);
            String extension = FilenameUtils.getExtension(fileName).toLowerCase();
            if (mimeType.extensions.contains(extension)) {
                return mimetype;
            }
        }
        // Null means no registered type lists this extension.
        return null;
    }
}
