/*
 * Deletes the saved cover of the course book imported at first start, then goes to Settings,
 * Library, Generate the covers. It settles up to five times until the cover file exists again, and
 * checks that the file decodes as a bitmap.
 */
package app.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import app.cover.CoverManager;

import app.eula.BookFileManager;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.prefs.activities.EditPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Settings, Library, Generate the covers: the course book, its saved cover gone, gets it again from its EPUB. */
@RunWith(RobolectricTestRunner.class)
public class GenerateCoversTest {

    @Test
    public void aBookWhoseCoverIsGoneGetsItAgain() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        BookInfos book = BookFileManager.getInstance().bookInfos;
        File cover = CoverManager.instance.getDefaultCoverFile(book);
        // After deletion the file only exists again if the generation writes it.
        cover.delete();

        driver.open(EditPreferences.class);
        ImportFoldersTest.clickPreference(driver, "preferencesLibrary");
        ImportFoldersTest.clickPreference(driver, "generateCovers");
        // Generation may need more than one settle; the loop stops as soon as the file appears,
        // with at most five rounds.
        for (int i = 0; i < 5 && !cover.exists(); i++) {
            driver.settle();
        }
        assertTrue(cover.toString(), cover.exists());
        // decodeFile returns null for data that is not an image, so this checks that real image
        // data was written.
        assertNotNull(BitmapFactory.decodeFile(cover.getPath()));
    }
}
