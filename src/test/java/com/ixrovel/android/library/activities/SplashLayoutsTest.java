/*
 * Checks that the two splash layouts inflate under the splash theme with the views their
 * activities look up, and that the bundled course book is a readable EPUB asset.
 */
package com.ixrovel.android.library.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

/** The resources the start path needs, made by aapt and loaded by Robolectric as the app's own. */
@RunWith(RobolectricTestRunner.class)
public class SplashLayoutsTest {

    private View inflate(int layout) {
        // The layouts are inflated under the splash theme, as in their activities, so theme
        // attributes they use resolve the same way; a null parent means the root's own layout_
        // attributes are not applied.
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Mno_Splash);
        return LayoutInflater.from(themed).inflate(layout, null);
    }

    @Test
    public void splashScreensInflateWithTheViewsTheirActivitiesLookUp() {
        View single = inflate(R.layout.single_book_splash_screen);
        // Nothing has shown the spinner yet after a bare inflate, so it must start hidden.
        assertEquals(View.INVISIBLE, single.findViewById(R.id.spin_kit).getVisibility());
        View library = inflate(R.layout.splash_screen);
        assertNotNull(library.findViewById(R.id.rmsdk));
        assertNotNull(library.findViewById(R.id.urms));
    }

    @Test
    public void bundledCourseBookIsAnEpubAsset() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("5098_9782700561395.epub");
             ZipInputStream zip = new ZipInputStream(in)) {
            // An EPUB zip must have "mimetype" as its first entry. A stream that is not a zip
            // gives a null entry here and fails.
            assertEquals("mimetype", zip.getNextEntry().getName());
        }
    }
}
