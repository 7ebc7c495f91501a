/*
 * Builds, once at class load, a case-insensitive regex for each known Dropbox URL prefix. Each
 * regex finds a quoted URL starting with that prefix in text.
 */
package app.documents.tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class DropboxUrlPatterns {
    public static final String[] DROPBOX_PREFIXES = new String[]{"https://dl.dropboxusercontent.com/"};
    public static final Map<String, Pattern> URL_PATTERNS;

    static {
        Map<String, Pattern> patterns = new HashMap<>();
        for (String prefix : DROPBOX_PREFIXES) {
            // Group 1 captures the URL without its quotes. The match ends at the first single or
            // double quote, and the opening and closing quotes need not be the same kind.
            patterns.put(prefix, Pattern.compile("[\"'](" + prefix + "[^\"']*)[\"']", Pattern.CASE_INSENSITIVE));
        }
        // Read-only, so the shared static map cannot be changed after loading.
        URL_PATTERNS = Collections.unmodifiableMap(patterns);
    }
}
