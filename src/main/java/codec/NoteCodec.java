/*
 * Static helpers grouped by topic: creating annotations by kind or content type, Java
 * serialization of sketch glyph lists, tile geometry for scaling a page or a sub rectangle into a
 * view, word normalization and XDXF parsing, MD5 checksums, symmetric encryption to a stream,
 * null-safe equality, SQL placeholder lists, and string forms for reports. Many methods are thin
 * aliases that delegate to one implementation, so behaviour lives in the first method of each
 * group. Static fields hold the root and default import paths, computed when the class loads, and
 * feature switches read through the isXxx getters. The single instance is made lazily by
 * initialize and holds only a context.
 */
package codec;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import app.ReaderDefaults;
import app.dictionary.xdxf.XdxfDictionary;
import app.dictionary.xdxf.XdxfHandler;
import app.dictionary.xdxf.XdxfMarker;
import app.eula.AppUtils;
import app.reader.model3.PageTile;
import app.synchro.entity.Revision;
import app.synchro.entity.SynchroEntity;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.AnnotationKind;
import com.hw.cookie.ebookreader.model.Bookmark;
import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.jpaper.util.PRectangle;
import com.hw.cookie.notebook.model.ContentType;
import com.hw.cookie.synchro.model.SynchroState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParserFactory;

import timber.log.Timber;

/**
 * Shared helpers of the app: annotation factory, sketch glyph codec, checksums, value equality,
 * report formatting, storage paths and the library feature switches.
 */
public class NoteCodec {

    /**
     * Debug logger: logd writes at debug level.
     */
    public static class DebugLog {
        /**
         * Messages go straight to Timber and are dropped unless a Timber tree has been planted.
         */
        public void logd(String message) {
            Timber.d(message);
        }
    }

    public static final DebugLog log = new DebugLog();
    /**
     * Refers to the same object as log, so both names log identically.
     */
    public static final DebugLog logger = log;

    /**
     * The app callbacks (an AppUtils).
     */
    public static final Object INSTANCE = new AppUtils();
    /**
     * Not assigned in this class, so it is null unless other code sets it.
     */
    public static AppUtils appUtils;
    public static final ReaderDefaults defaults = new ReaderDefaults();

    /**
     * Set by initialize(Context); null until then.
     */
    public static NoteCodec codec;

    /**
     * External storage root, with a trailing separator.
     */
    public static String rootPath = resolveDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    /**
     * Folder scanned first on a folder import: the "Digital Editions" folder of the external
     * storage, created by the application at start.
     */
    public static String defaultPath = rootPath + "Digital Editions";
    public static String externalDir;
    public static String externalDataDir;

    /**
     * Every switch starts as true, so all features are on until code clears a flag.
     */
    public static boolean libraryEnabled = true;
    public static boolean importSupported = true;
    public static boolean importEnabled = true;
    public static boolean explorerEnabled = true;
    public static boolean folderImportEnabled = true;
    public static boolean autoImportEnabled = true;

    public final Context context;

    public NoteCodec(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two first calls cannot both create a codec; later calls keep the first codec
     * even when given another context. The application context is preferred so that the static
     * field does not hold on to an activity, with the given context as fallback when that is null.
     */
    public static synchronized void initialize(Context context) {
        if (codec == null) {
            codec = new NoteCodec(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    // ---- feature switches

    public static boolean isLibraryEnabled() {
        return libraryEnabled;
    }

    public static boolean isImportSupported() {
        return importSupported;
    }

    public static boolean isImportEnabled() {
        return importEnabled;
    }

    public static boolean isExplorerEnabled() {
        return explorerEnabled;
    }

    public static boolean isFolderImportEnabled() {
        return folderImportEnabled;
    }

    public static boolean isAutoImportEnabled() {
        return autoImportEnabled;
    }

    // ---- annotations

    /**
     * A new reading-position annotation.
     */
    public static Annotation create() {
        // POSITION falls to the default branch of newAnnotation, so this returns a plain
        // Annotation of that kind.
        return newAnnotation(AnnotationKind.POSITION);
    }

    public static Annotation newAnnotation(AnnotationKind kind) {
        // Bookmark and highlight kinds get their own subclasses; every other kind becomes a plain
        // Annotation carrying that kind.
        switch (kind) {
            case BOOKMARK:
                return new Bookmark();
            case HIGHLIGHT:
                return new Highlight();
            default:
                return new Annotation(kind);
        }
    }

    public static Annotation fromKind(AnnotationKind kind) {
        return newAnnotation(kind);
    }

    public static Annotation newAnnotationOfKind(AnnotationKind kind) {
        return newAnnotation(kind);
    }

    public static Annotation createAnnotation(AnnotationKind kind) {
        return newAnnotation(kind);
    }

    /**
     * A new note (NOTE_ONLY) holding the given content type.
     */
    public static Annotation newAnnotation(ContentType contentType) {
        // The kind is always NOTE_ONLY, whatever the content type.
        Annotation annotation = new Annotation(AnnotationKind.NOTE_ONLY);
        annotation.contentType = contentType;
        return annotation;
    }

    public static Annotation fromContentType(ContentType contentType) {
        return newAnnotation(contentType);
    }

    public static Annotation createAnnotation(ContentType contentType) {
        return newAnnotation(contentType);
    }

    // ---- sketch glyphs (stored as a serialized list)

    public static byte[] encodeGlyphs(List<?> glyphs) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // An ArrayList copy is written so the stream always holds the same list type, and null
            // input is written as an empty list. Elements must be Serializable, or writeObject
            // throws and the error is rethrown as IllegalStateException.
            out.writeObject(new ArrayList<Object>(glyphs != null ? glyphs : new ArrayList<>()));
        } catch (IOException e) {
            throw new IllegalStateException("Unable to encode glyphs", e);
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public static <G> List<G> decodeGlyphs(byte[] data) {
        // Null or empty data means no glyphs and avoids an end-of-stream error from
        // ObjectInputStream.
        if (data == null || data.length == 0) {
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // The cast is unchecked: element types are not verified here, so a wrong G only fails
            // later, when elements are used.
            return new ArrayList<>((Collection<G>) in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Unable to decode glyphs", e);
        }
    }

    public static <G> List<G> parseGlyphs(byte[] data) {
        return decodeGlyphs(data);
    }

    // ---- page geometry

    public static boolean isSameTile(PageTile a, PageTile b) {
        return Objects.equals(a, b);
    }

    public static boolean isSamePosition(String a, String b) {
        return Objects.equals(a, b);
    }

    /**
     * The tile showing the sub rectangle of a page of the given size, scaled so that the sub
     * rectangle fits the view.
     */
    public static PageTile computePageTile(PRectangle page, int viewWidth, int viewHeight, PRectangle sub) {
        // The scale fits the sub rectangle inside the view while keeping its aspect ratio, and
        // Math.max(1, ...) avoids dividing by zero for an empty side. Example: a 1000x800 view and
        // a 500x200 sub rectangle give min(2.0, 4.0) = 2.0.
        float scale = Math.min(viewWidth / (float) Math.max(1, sub.width), viewHeight / (float) Math.max(1, sub.height));
        int left = Math.round(sub.left * scale);
        int top = Math.round(sub.top * scale);
        int right = Math.round((sub.left + sub.width) * scale);
        int bottom = Math.round((sub.top + sub.height) * scale);
        // The tile is the whole page at that scale, and the four edges place the sub rectangle
        // inside it; at scale 2.0 a sub rectangle with left 100 and width 500 spans 200 to 1200.
        return new PageTile(Math.round(page.width * scale), Math.round(page.height * scale), left, top, right, bottom);
    }

    /**
     * The whole page of the given size, scaled to fit maxWidth x maxHeight.
     */
    public static PageTile computeScaledTile(PRectangle size, int maxWidth, int maxHeight) {
        // Uses the same fit rule for the whole page, and each side is at least 1 even when scaling
        // rounds it to 0. Example: 600x900 into 300x300 gives scale 0.333 and a 200x300 tile.
        float scale = Math.min(maxWidth / (float) Math.max(1, size.width), maxHeight / (float) Math.max(1, size.height));
        return new PageTile(Math.max(1, Math.round(size.width * scale)), Math.max(1, Math.round(size.height * scale)));
    }

    // ---- dictionary

    /**
     * Lower case, without accents and surrounding blanks.
     */
    public static String normalizeWord(String word) {
        if (word == null) {
            return "";
        }
        // NFD splits accented letters into a base letter plus combining marks, and the \p{M}
        // pattern then removes the marks, so " Élan " becomes "elan".
        String decomposed = Normalizer.normalize(word.trim(), Normalizer.Form.NFD);
        // Locale.ROOT keeps the lowercasing independent of the device language.
        return decomposed.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /**
     * Parses an XDXF definition into the dictionary's current word.
     */
    public static void parseXdxfStream(XdxfDictionary dictionary, InputStream in) throws Exception {
        // Each call builds a fresh SAX parser, and the handler writes into the dictionary as
        // parsing goes on.
        SAXParserFactory.newInstance().newSAXParser().parse(in, new XdxfHandler(dictionary, false, new XdxfMarker()));
    }

    // ---- storage

    public static String resolveDir(String path) {
        // Null passes through unchanged, so callers must handle a null result.
        if (path == null) {
            return null;
        }
        // A separator is added only when missing: "/sdcard" becomes "/sdcard/", and "/sdcard/"
        // stays as it is.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public static String toStoragePath(File file) {
        return file.getAbsolutePath();
    }

    // ---- checksums

    /**
     * Hex MD5 of the file's content, null when it cannot be read.
     */
    public static String md5(File file) {
        // Directories and missing files give null rather than an exception.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte is masked to the range 0 to 255 and printed as two lowercase hex
                // digits, so MD5's 16 bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Timber.w(e, "md5 of %s", file);
            return null;
        }
    }

    public static String computeChecksum(File file) {
        return md5(file);
    }

    public static boolean sameChecksum(String a, String b) {
        // Case is ignored so upper- and lowercase hex digests match; a null first value never
        // matches, not even another null.
        return a != null && a.equalsIgnoreCase(b);
    }

    // ---- encryption

    /**
     * Encrypts the text with the key read from keyIn and writes it to out; both streams are
     * closed.
     */
    public static void encryptToFile(String keyAlgorithm, String transformation, InputStream keyIn, OutputStream out, String text) {
        try {
            ByteArrayOutputStream key = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            // The whole key stream is read into memory before the cipher is set up; a key whose
            // length does not suit keyAlgorithm makes init throw.
            while ((read = keyIn.read(buffer)) != -1) {
                key.write(buffer, 0, read);
            }
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.toByteArray(), keyAlgorithm));
            out.write(cipher.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            Timber.w(e, "encryptToFile");
        } finally {
            // Each stream is closed in its own try, so a failure while closing keyIn still lets
            // out be closed.
            try {
                keyIn.close();
            } catch (IOException ignored) {
            }
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- equality

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equalValues(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isSameId(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equalsDrmKey(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls count as equal; a null and a non-null value do not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // ---- synchro

    /**
     * Detaches the cached entities from synchro, as the table reset does: no uuid, revision 0,
     * state LOCAL.
     */
    public static void process(Collection<? extends SynchroEntity> entities) {
        // The collection must not be null, and each entity is changed in place.
        for (SynchroEntity entity : entities) {
            entity.setUuid(null);
            Revision revision = entity.getRevision();
            if (revision != null) {
                // The existing revision object is kept and only its value is reset; an entity
                // without a revision keeps null.
                revision.value = 0;
            }
            entity.setSynchroState(SynchroState.LOCAL);
        }
    }

    /**
     * The sql followed by count placeholders "?" and a closing parenthesis.
     */
    public static String withPlaceholders(String sql, int count) {
        StringBuilder sb = new StringBuilder(sql);
        for (int i = 0; i < count; i++) {
            // The sql must already carry the opening parenthesis: "id IN (" with count 3 gives "id
            // IN (?, ?, ?)", and a count of 0 adds only ")".
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.append(")").toString();
    }

    /**
     * The sql followed by count numbered placeholders from ?first, and a closing parenthesis.
     */
    public static String withPlaceholders(String sql, int count, int first) {
        StringBuilder sb = new StringBuilder(sql);
        for (int i = 0; i < count; i++) {
            // Each mark is followed by its number: count 3 with first 2 gives "?2, ?3, ?4" and
            // then ")".
            sb.append(i == 0 ? "?" : ", ?").append(first + i);
        }
        return sb.append(")").toString();
    }

    // ---- report values (never null)

    public static String toStringValue(Object value) {
        // String.valueOf turns null into the text "null", so these helpers never return null.
        return String.valueOf(value);
    }

    public static String encode(Object value) {
        return String.valueOf(value);
    }

    public static String describe(Object value) {
        return String.valueOf(value);
    }

    public static String serialize(Object value) {
        return String.valueOf(value);
    }

    public static String toSafeString(Object value) {
        try {
            return String.valueOf(value);
        } catch (RuntimeException e) {
            // Reached when the object's toString throws; value cannot be null here, because
            // String.valueOf handles null without calling toString.
            return value.getClass().getName() + " (toString failed: " + e + ")";
        }
    }

    public static String toDebugString(Object value) {
        if (value instanceof Intent) {
            // An Intent is shown in its full URI form, with action, data and extras, instead of
            // its short toString.
            return ((Intent) value).toUri(0);
        }
        return String.valueOf(value);
    }

    public static String describeFile(File file) {
        return file == null ? "null" : file.getAbsolutePath() + (file.exists() ? "" : " (missing)");
    }

    /**
     * Shortened to 200 characters.
     */
    public static String eclipse(Object value) {
        String s = String.valueOf(value);
        // Longer strings keep 199 characters plus one ellipsis character, so the result is exactly
        // 200; a string of 200 characters or fewer is returned whole.
        return s.length() > 200 ? s.substring(0, 199) + "\u2026" : s;
    }

    public static String encodeUrl(String url) {
        try {
            // A null url is encoded as the text "null"; spaces become "+", as in form encoding.
            return URLEncoder.encode(String.valueOf(url), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this fallback to the raw text is not expected
            // to run.
            return String.valueOf(url);
        }
    }

    public static String formatDecimal(double value, int decimals) {
        // BigDecimal.valueOf starts from the double's shortest decimal form and HALF_UP rounds
        // ties away from zero, so 2.675 with 2 decimals gives "2.68"; toPlainString avoids
        // exponent notation.
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
