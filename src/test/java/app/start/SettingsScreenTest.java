package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ixrovel.android.prefs.activities.EditPreferences;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main settings, opened after the start has reached the reader, as the reader's settings entry does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void settingsShowTheirEntries() throws Exception {
        AppDriver driver = new AppDriver().firstStart();

        driver.open(EditPreferences.class);

        assertEquals(EditPreferences.class, driver.current.getClass());
        assertTrue(driver.visibleTexts().contains(driver.app.getString(R.string.settings_label)));
        assertTrue(driver.visibleTexts().contains(driver.app.getString(R.string.prefs_library)));
        assertTrue(driver.visibleTexts().contains(driver.app.getString(R.string.prefs_reader)));
        // The dictionaries entry is kept only with the premium reader features (not this edition's).
        assertFalse(driver.visibleTexts().contains("Dictionaries"));
    }
}
