package app.book.open;

import android.graphics.drawable.Drawable;

/**
 * Receives the drawable after a cover target's load succeeds.
 */
public interface CoverLoadCallback {
    void onCoverLoaded(Drawable drawable);
}
