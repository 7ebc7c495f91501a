/*
 * Pure static helpers with no shared state and no required call order. They cover null-tolerant
 * checks and comparisons, path, URL and MIME tests, accent-insensitive search, HTML display text,
 * regex tag extraction from raw XML, and thin wrappers over commons-lang, Okio and RxLifecycle.
 * Many names are aliases that delegate to one implementation, such as areEqual, isBlank or
 * startsWith, so a change there alters every alias at once.
 */
package app.io.zip;

import android.content.Context;
import android.text.Html;

import app.server.http.ResponseWriter;

import com.trello.rxlifecycle4.LifecycleTransformer;
import com.trello.rxlifecycle4.RxLifecycle;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * Small string, path and text helpers shared by the whole app. All of them accept null.
 */
public final class StringUtils {

    private StringUtils() {
    }

    // ---- emptiness

    public static boolean isEmpty(CharSequence s) {
        // A null counts as empty, but whitespace does not: " " has length 1, so isEmpty(" ") is
        // false.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        // Blank means null, empty or only whitespace, so isBlank("  ") is true where isEmpty("  ")
        // is false; hasText, hasContent and isNullOrBlank all reduce to this.
        return org.apache.commons.lang3.StringUtils.isBlank(s);
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean hasText(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean hasContent(CharSequence s) {
        return !isBlank(s);
    }

    public static int length(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    public static int textLength(CharSequence s) {
        // Counts the characters left after trimming both ends: "  ab " gives 2, while length gives
        // 5.
        return s == null ? 0 : s.toString().trim().length();
    }

    /** Length of a locale name: 2 for "fr", 5 for "fr_FR", 0 for null. */
    public static int localeFormat(String s) {
        return length(s);
    }

    public static String nullIfEmpty(String s) {
        return isEmpty(s) ? null : s;
    }

    public static String trimToNull(String s) {
        // Trims, then turns an empty result into null: "  " gives null and " a " gives "a".
        return org.apache.commons.lang3.StringUtils.trimToNull(s);
    }

    public static String strip(String s) {
        return org.apache.commons.lang3.StringUtils.strip(s);
    }

    public static String defaultIfEmpty(String s, String defaultValue) {
        // Only null and "" take the default; "  " is returned as it is.
        return isEmpty(s) ? defaultValue : s;
    }

    public static <T> T orDefault(T value, T defaultValue) {
        // Unlike defaultIfEmpty, only null takes the default, so an empty string is returned
        // unchanged.
        return value != null ? value : defaultValue;
    }

    // ---- equality

    public static boolean areEqual(Object a, Object b) {
        // Two nulls are equal and a null never equals a non-null; otherwise the result is
        // a.equals(b). Every alias below, isSameUrl included, reduces to this exact comparison,
        // with no trimming or case folding.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean equals(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean equalStrings(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean isSame(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean isSameValue(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean sameAs(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean sameText(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean stringBundle(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean equalsSafe(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean equalsNullSafe(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean equalNullSafe(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean isSameUrl(String a, String b) {
        return areEqual(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls give true and a single null gives false; otherwise case is ignored.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean areEqualIgnoreCase(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Same text once case and surrounding blanks are ignored. */
    public static boolean isSimilar(String a, String b) {
        // Unlike areEqual, a null on either side gives false, even when both are null: isSimilar("
        // Ab ", "aB") is true, while isSimilar(null, null) is false.
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }

    public static boolean isSameStore(String a, String b) {
        return isSimilar(a, b);
    }

    public static boolean isMimeType(String expected, String type) {
        if (expected == null || type == null) return false;
        String base = type;
        int semicolon = base.indexOf(';');
        if (semicolon >= 0) base = base.substring(0, semicolon);
        // Parameters after the first ';' are dropped before the case-insensitive compare, so
        // isMimeType("text/html", "Text/HTML; charset=utf-8") is true. Only type is cut, so
        // expected must be given without parameters.
        return expected.equalsIgnoreCase(base.trim());
    }

    // ---- search

    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    public static boolean containsIgnoreCase(String s, String part) {
        return org.apache.commons.lang3.StringUtils.containsIgnoreCase(s, part);
    }

    /** Case and accent insensitive "contains", used by the list filters. */
    public static boolean matches(String text, String searchTerm) {
        // An empty or null search term matches everything, so a cleared filter keeps every row; a
        // null text then never matches.
        if (isEmpty(searchTerm)) return true;
        if (text == null) return false;
        // Both sides lose their accents and are lower-cased in the default locale before the
        // contains test, so "Émile Zola" matches "emile".
        return normalize(text).toLowerCase(Locale.getDefault()).contains(normalize(searchTerm).toLowerCase(Locale.getDefault()));
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    public static boolean startsWithPrefix(String s, String prefix) {
        return startsWith(s, prefix);
    }

    public static boolean matchesPrefix(String s, String prefix) {
        return startsWith(s, prefix);
    }

    public static boolean startsWithIgnoreCase(String s, String prefix) {
        return org.apache.commons.lang3.StringUtils.startsWithIgnoreCase(s, prefix);
    }

    public static boolean endsWith(String s, String suffix) {
        return s != null && suffix != null && s.endsWith(suffix);
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        if (s == null || suffix == null) {
            return false;
        }
        // A suffix longer than s gives a negative offset, which regionMatches rejects, so the
        // result is false rather than an exception; endsWith("Book.EPUB", ".epub", true) is true.
        return s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean hasExtension(String path, String extension) {
        if (path == null || extension == null) return false;
        // The dot is added when it is missing, so "epub" and ".epub" behave alike; lower-casing in
        // Locale.US keeps the match the same on every device, so "Book.EPUB" has extension "epub".
        String ext = extension.startsWith(".") ? extension : "." + extension;
        return path.toLowerCase(Locale.US).endsWith(ext.toLowerCase(Locale.US));
    }

    public static boolean containsPath(String path, String part) {
        return contains(path, part);
    }

    public static boolean matchesPath(String path, String expected) {
        // Either the whole path or its part after a '/' must equal expected: "dir/a.txt" matches
        // "a.txt", while "dir/ba.txt" does not.
        return path != null && expected != null && (path.equals(expected) || path.endsWith("/" + expected));
    }

    public static boolean isSamePath(String a, String b) {
        // Two nulls count as the same path, and a single null as a different one.
        if (a == null || b == null) return a == b;
        // Trailing slashes are ignored, so "a/b/" and "a/b" are the same path.
        return trimSlash(a).equals(trimSlash(b));
    }

    public static boolean isInFolder(String path, String folder) {
        if (path == null || folder == null) return false;
        String f = trimSlash(folder);
        // The folder gets exactly one trailing '/', so a sibling with a longer name does not pass:
        // "docs/a" is in "docs", while "docsX/a" is not.
        if (!f.endsWith("/")) f = f + "/";
        return path.startsWith(f);
    }

    private static String trimSlash(String path) {
        // Trailing slashes are removed one at a time, but the loop stops at length 1, so the root
        // "/" is never reduced to "".
        String p = path;
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    /** The longest folder path that all paths start with, or "" when there is none. */
    public static String findCommonParent(String[] paths) {
        if (paths == null || paths.length == 0) return "";
        String common = null;
        for (String path : paths) {
            if (path == null) continue;
            // Each path is reduced to its folder with a trailing '/': "a/b/c.txt" gives "a/b/", a
            // path ending in '/' is kept, and a path with no '/' gives "". Null paths are skipped.
            String folder = path.endsWith("/") ? path : path.substring(0, path.lastIndexOf('/') + 1);
            if (common == null) {
                common = folder;
            } else {
                int i = 0;
                int max = Math.min(common.length(), folder.length());
                while (i < max && common.charAt(i) == folder.charAt(i)) i++;
                // The common part is cut back to the last '/' within the matching prefix, so it
                // never ends mid-name: "a/bc/" and "a/bd/" agree up to index 3, the last '/'
                // before that is at 1, and common becomes "a/".
                common = common.substring(0, common.lastIndexOf('/', i - 1 < 0 ? 0 : i - 1) + 1);
            }
        }
        if (common == null) return "";
        // The trailing '/' is dropped except from a lone "/": the example above returns "a", and
        // "a/b/x" with "a/b/y" returns "a/b".
        return common.length() > 1 && common.endsWith("/") ? common.substring(0, common.length() - 1) : common;
    }

    public static boolean isValidUrl(String url) {
        if (isBlank(url)) return false;
        try {
            URL u = new URL(url);
            return !isEmpty(u.getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /** A file whose start holds an Adobe fulfillment token (.acsm). */
    public static boolean isAcsm(File file) throws FileNotFoundException {
        // The file is opened outside the try, so a missing file throws FileNotFoundException to
        // the caller, while read errors give false.
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[2048];
            // Only what a single read returns, at most the first 2048 bytes, is decoded and
            // searched for "fulfillmentToken"; an empty file gives false.
            int read = in.read(buffer);
            if (read <= 0) return false;
            String start = new String(buffer, 0, read, "UTF-8");
            return start.contains("fulfillmentToken");
        } catch (IOException e) {
            return false;
        } finally {
            try {
                // A failure while closing is ignored, so it cannot replace the result already
                // chosen.
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- transformation

    public static String truncate(String s, int maxLength) {
        if (s == null || s.length() <= maxLength) return s;
        // Cuts to exactly maxLength characters with no marker; null and short strings come back
        // unchanged.
        return s.substring(0, maxLength);
    }

    public static String abbreviate(String s, int maxLength) {
        if (s == null || s.length() <= maxLength) return s;
        // The three dots count toward maxLength, so "Hello world" with 8 gives "Hello...". Below
        // 3, the prefix is empty and the result is "..." alone, which is longer than maxLength.
        return s.substring(0, Math.max(0, maxLength - 3)) + "...";
    }

    public static String substring(String s, int start, int end) {
        return org.apache.commons.lang3.StringUtils.substring(s, start, end);
    }

    public static String replace(String s, String search, String replacement) {
        return org.apache.commons.lang3.StringUtils.replace(s, search, replacement);
    }

    public static String replaceAll(String s, String search, String replacement) {
        return replace(s, search, replacement);
    }

    public static String[] split(String s, String separators) {
        // Every character of separators splits, and runs of separators give no empty tokens:
        // split("a,,b;c", ",;") gives a, b and c.
        return org.apache.commons.lang3.StringUtils.split(s, separators);
    }

    public static String join(Object[] items, String separator) {
        // A null array or iterable gives null rather than an empty string.
        return items == null ? null : org.apache.commons.lang3.StringUtils.join(items, separator);
    }

    public static String join(Iterable<?> items, String separator) {
        return items == null ? null : org.apache.commons.lang3.StringUtils.join(items, separator);
    }

    public static String pad(String s, int length, char padChar) {
        // Pads on the right only: pad("ab", 4, '.') gives "ab..", and a string that is already
        // long enough is returned as it is.
        return org.apache.commons.lang3.StringUtils.rightPad(s, length, padChar);
    }

    public static String lowerCase(String s) {
        // Locale.US keeps the result the same on every device, since a default locale such as
        // Turkish maps 'I' differently.
        return s == null ? null : s.toLowerCase(Locale.US);
    }

    public static String capitalize(String s) {
        return org.apache.commons.lang3.StringUtils.capitalize(s);
    }

    public static String normalizeLanguage(String language) {
        return language == null ? null : language.toLowerCase(Locale.US);
    }

    public static String normalizeCountry(String country) {
        return country == null ? null : country.toUpperCase(Locale.US);
    }

    /** Drops the accents (NFD and combining marks removed). */
    public static String normalize(String s) {
        if (s == null) return null;
        // NFD splits an accented letter into its base letter plus combining marks, which the regex
        // then removes, so "é" becomes "e".
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /** A display name with its first letter in upper case. */
    public static String formatDisplayName(String name) {
        return capitalize(name);
    }

    public static String escapeHtml(String s) {
        return s == null ? null : Html.escapeHtml(s);
    }

    public static CharSequence format(String html) {
        // Unlike toDisplayText, a null html stays null here.
        return html == null ? null : Html.fromHtml(html);
    }

    public static CharSequence toDisplayText(String html) {
        // Newlines become <br/> first because Html.fromHtml treats them as plain whitespace and
        // would join the lines; null gives empty text.
        return html == null ? "" : Html.fromHtml(html.replace("\n", "<br/>"));
    }

    public static CharSequence formatDate(Context context, Date date) {
        // Formats by the context's locale, while formatDateShort uses the default locale's SHORT
        // style.
        return android.text.format.DateFormat.getDateFormat(context).format(date);
    }

    public static String formatDateShort(Date date) {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }

    // ---- xml tags in raw text

    /** Matches &lt;[ns:]tag attrs&gt;value&lt;/[ns:]tag&gt;: group 2 the attributes, group 3 the value. */
    public static Matcher tagMatcher(String tag, String content) {
        // The tag is quoted, so its characters match literally; a namespace prefix is accepted on
        // both tags. DOTALL lets the value span lines, and the lazy (.*?) stops at the first
        // closing tag. In "<dc:title lang=\"en\">A</dc:title>", group 2 is " lang=\"en\"" and
        // group 3 is "A".
        Pattern pattern = Pattern.compile("<([\\w-]+:)?" + Pattern.quote(tag) + "(\\s[^>]*)?>(.*?)</([\\w-]+:)?" + Pattern.quote(tag) + ">", Pattern.DOTALL);
        // Null content is matched as "", so find() simply returns false.
        return pattern.matcher(content == null ? "" : content);
    }

    public static Matcher matchTag(String tag, String content) {
        return tagMatcher(tag, content);
    }

    // ---- collections, streams and misc

    public static <T> List<T> toList(T[] items) {
        // The array is copied into an ArrayList, so the result can grow, which the fixed-size
        // Arrays.asList view cannot.
        return items == null ? null : new ArrayList<>(Arrays.asList(items));
    }

    public static <T> List<T> listOf(T item) {
        // The list is immutable and holds exactly one element, which may be null.
        return Collections.singletonList(item);
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable t) {
            // Close errors never propagate: they are attached to cause as suppressed exceptions
            // when there is a cause, and dropped otherwise.
            if (cause != null) cause.addSuppressed(t);
        }
    }

    public static void closeFinally(AutoCloseable closeable, Throwable cause) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable t) {
            if (cause != null) cause.addSuppressed(t);
        }
    }

    public static BufferedSource buffer(Source source) {
        return Okio.buffer(source);
    }

    public static <T, R> LifecycleTransformer<T> bind(Observable<R> lifecycle, Function<R, R> correspondingEvents) {
        return RxLifecycle.bind(lifecycle, correspondingEvents);
    }

    public static void addNoCacheHeaders(ResponseWriter r) {
        r.addHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        r.addHeader("Pragma", "no-cache");
        r.addHeader("Expires", "0");
    }

    public static boolean isNullOrBlank(CharSequence s) {
        return isBlank(s);
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    public static String getCommonPrefix(String... strings) {
        // The prefix is counted in characters and does not respect paths, unlike findCommonParent:
        // "a/bc" and "a/bd" give "a/b".
        return org.apache.commons.lang3.StringUtils.getCommonPrefix(strings);
    }

    /**
     * True for a location a PDF page can be found from.
     */
    public static boolean isValidLocation(String location) {
        // A null location is refused before parsing; any other string is parsed, and its valid
        // flag decides.
        return location != null && app.pdf.loader.PageLocation.Companion.parse(location).valid;
    }

    /**
     * The list of the requested permission codes.
     */
    public static List<Integer> permissionList(Integer... permissions) {
        // The codes are copied into an ArrayList, so callers can add or remove codes.
        return new ArrayList<>(Arrays.asList(permissions));
    }
}
