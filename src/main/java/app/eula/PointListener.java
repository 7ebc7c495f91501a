/*
 * Callback interface whose single method receives a PointF.
 */
package app.eula;

import android.graphics.PointF;

public interface PointListener {
    void onPoint(PointF pointF);
}
