package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A start after an upgrade of the app: the library database left by the previous version (one
 * schema step behind) is migrated on the start, and the library then shows what's new.
 */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewTest {

    @Test
    public void anUpgradedAppShowsWhatsNew() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        BookariApplication app = BookariApplication.instance;

        // The previous version's database: before step 94 (no opds.hidden column), version 93.
        SQLiteDatabase db = app.libraryManager.dbHelper.getWritableDatabase();
        db.execSQL("ALTER TABLE opds DROP COLUMN hidden");
        db.setVersion(93);
        app.libraryManager.dbHelper.close();
        // The upgraded app starts in a new process.
        app.libraryManager = null;
        driver.launch().settle();

        driver.dismissStartupPopups = false;
        driver.open(LibraryActivity.class);

        assertEquals(LibraryActivity.class, driver.current.getClass());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(R.string.whats_new)));
    }
}
