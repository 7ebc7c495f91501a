/*
 * Builds a smoothed freehand stroke from touch points. Each added point extends an Android Path
 * with a quadratic curve and is also stored as a GlyphPoint in the inherited point list.
 * drawStroke then paints that path using the inherited color and stroke width.
 */
package app.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.notes.model.ink.glyph.GlyphPath;
import app.notes.model.ink.glyph.GlyphPoint;
import app.ui.util.AndroidUtils;

public class SignatureCanvas extends GlyphPath {

    public final Context context;
    public float lastX;
    public float lastY;

    public Path path;

    public SignatureCanvas(Context context) {
        this.context = context;
        this.path = new Path();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void addPoint(float x, float y) {
        // The first point starts the path. Each later point uses the previous point as the control
        // point and the midpoint as the end, so last (0,0) and new (10,20) curve to (5,10), which
        // rounds off corners.
        if (getPoints().size() == 0) {
            path.moveTo(x, y);
        } else {
            path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
        }
        lastX = x;
        lastY = y;

        // The stored point truncates the coordinates to int, while the path keeps float precision.
        GlyphPoint point = new GlyphPoint((int) x, (int) y, 1, System.currentTimeMillis());
        points.add(point);
    }

    public void drawStroke(Canvas canvas, Paint paint) {
        paint.setColor(color.value);
        // The stroke width is held in dp and converted to pixels for this context's screen
        // density.
        paint.setStrokeWidth(AndroidUtils.dpToPx(context, strokeWidth));
        // Alpha is reset after setColor so the stroke is always drawn fully opaque.
        paint.setAlpha(255);

        canvas.drawPath(path, paint);
    }
}
