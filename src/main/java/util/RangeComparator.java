package util;

/**
 * Compares reading positions (CFI-like strings such as "/6/4[chap01]!/4/2/1:12") of notes made on
 * different devices: two positions are similar when they are equal, or when they point into the
 * same text node and differ only in the character offset after the last ':'.
 */
public final class RangeComparator {

    private RangeComparator() {
    }

    public static boolean isSimilar(String position1, String position2) {
        if (position1 == null || position2 == null) {
            return position1 == null && position2 == null;
        }
        String a = position1.trim();
        String b = position2.trim();
        if (a.equals(b)) {
            return true;
        }
        return withoutOffset(a).equals(withoutOffset(b));
    }

    static String withoutOffset(String position) {
        int colon = position.lastIndexOf(':');
        int slash = position.lastIndexOf('/');
        // Only a ':' after the last step is a character offset.
        return colon > slash ? position.substring(0, colon) : position;
    }
}
