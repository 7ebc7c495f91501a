package commons;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers shared across the app: equality, SQL placeholders, checksums and log values.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /** Appends count bind placeholders and the closing parenthesis of an IN list: "?, ?, ?) ". */
    public static String appendPlaceholders(String sql, int count) {
        StringBuilder sb = new StringBuilder(sql);
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append('?');
        }
        return sb.append(") ").toString();
    }

    /** Appends count numbered bind placeholders from firstIndex on and closes the IN list: "?3, ?4) ". */
    public static String appendPlaceholders(String sql, int count, int firstIndex) {
        StringBuilder sb = new StringBuilder(sql);
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append('?').append(firstIndex + i);
        }
        return sb.append(") ").toString();
    }

    public static final class Helpers {

        private Helpers() {
        }

        /** The file's md5 checksum as an "md5://" uri, or null when the file can't be read. */
        public static String md5Uri(File file) {
            if (file == null || !file.isFile()) {
                return null;
            }
            try (InputStream in = new FileInputStream(file)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
                StringBuilder sb = new StringBuilder("md5://");
                for (byte b : digest.digest()) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (IOException | NoSuchAlgorithmException e) {
                return null;
            }
        }

        /** A value for a log or report entry; never null. */
        public static String toLogValue(Object value) {
            return String.valueOf(value);
        }
    }
}
