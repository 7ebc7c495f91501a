package app.ui.util;

import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Shared static objects for UI drawing.
 */
public class GraphicsCache {
    /* Shared matrix for drawing. */
    public static final Matrix matrix = new Matrix();

    /* Shared paint in fill style. */
    public static final Paint fillPaint = new Paint();

    static {
        // Both objects are shared and mutable. Any change a caller makes is seen by every other
        // user, so set every property you rely on before drawing.
        fillPaint.setStyle(Paint.Style.FILL);
    }
}
