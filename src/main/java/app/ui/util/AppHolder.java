/*
 * Wraps the application instance as a Marker. The static initialized flag is shared by all holders
 * and is never set here.
 */
package app.ui.util;

import app.io.Marker;

import com.ixrovel.android.library.BookariApplication;

public class AppHolder implements Marker {
    public static boolean initialized;

    public final BookariApplication application;

    public AppHolder(final BookariApplication application) {
        this.application = application;
    }

}
