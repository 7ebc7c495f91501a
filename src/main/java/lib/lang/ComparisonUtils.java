package lib.lang;

/**
 * Null-safe equality and comparison helpers.
 */
public final class ComparisonUtils {

    private ComparisonUtils() {
    }

    public static boolean equalValues(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static boolean isEqual(Object a, Object b) {
        return equalValues(a, b);
    }

    /** Two numbers (or other values) are the same when both are null, equal, or numbers of equal value. */
    public static boolean sameNumber(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return equalValues(a, b);
    }

    public static int compare(double a, double b) {
        return Double.compare(a, b);
    }

    /** Compares strings with nulls first. */
    public static int compare(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }
}
