/*
 * Holds the title, message and DRMErrorType of a DRM error, read from an Intent's ErrorTitle,
 * ErrorMessage and ErrorValue extras. ErrorValue must be the exact name of a DRMErrorType
 * constant, because valueOf throws IllegalArgumentException for any other text.
 */
package app.drm;

import android.content.Intent;

import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;

public class DrmErrorInfo {
    public final String title;
    public final String message;
    public final DRMErrorType error;

    public DrmErrorInfo(String title, String message, String error) {
        this.title = title;
        this.message = message;
        this.error = DRMErrorType.valueOf(error);
    }

    private DrmErrorInfo(String title, String message, DRMErrorType error) {
        this.title = title;
        this.message = message;
        this.error = error;
    }

    public static DrmErrorInfo fromIntent(Intent intent) {
        // A null intent yields fixed explanatory texts and a null error rather than reading
        // extras.
        if (intent == null) {
            // The cast selects the private enum constructor, since a bare null would be ambiguous
            // between the two constructors.
            return new DrmErrorInfo("DRM Error occurred (wrong use of the API)", "Noinformation provided (wrong use of the API)", (DRMErrorType) null);
        }
        final String title = intent.getStringExtra("ErrorTitle");
        final String message = intent.getStringExtra("ErrorMessage");
        final String errorValue = intent.getStringExtra("ErrorValue");
        return new DrmErrorInfo(title, message, errorValue);
    }
}
