package app.reader;

import com.hw.jpaper.util.PRectangle;

import java.util.List;

/** Small number and rectangle helpers of the page engines. */
public final class ReaderUtils {

    private ReaderUtils() {
    }

    /** value kept within [min, max]. */
    public static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int compareInts(int a, int b) {
        return Integer.compare(a, b);
    }

    /** The smallest rectangle holding every rectangle of the list (an empty one for an empty list). */
    public static PRectangle concat(List<PRectangle> rects) {
        if (rects == null || rects.isEmpty()) {
            return new PRectangle(0, 0, 0, 0);
        }
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (PRectangle r : rects) {
            left = Math.min(left, r.left);
            top = Math.min(top, r.top);
            right = Math.max(right, r.right());
            bottom = Math.max(bottom, r.bottom());
        }
        return new PRectangle(left, top, right - left, bottom - top);
    }
}
