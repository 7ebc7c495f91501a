package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import app.cloud.server.LocalCloudServer;

import com.ixrovel.android.prefs.activities.EditPreferences;
import com.ixrovel.android.reader.activities.ReaderActivity;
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

    /**
     * A plain cloud account signs in: the settings keep no dictionaries entry. Signed out, its plan
     * given the premium reader on the cloud (a local server here), it signs in again: the entry shows.
     */
    @Test
    public void aPremiumAccountsSignInListsTheDictionaries() throws Exception {
        LocalCloudServer cloud = new LocalCloudServer(0).start();
        try {
            AppDriver driver = CloudSyncTest.signedIn(cloud);
            ReaderActivity reader = (ReaderActivity) driver.current;
            assertFalse(driver.open(EditPreferences.class).visibleTexts().contains("Dictionaries"));

            driver.current = reader;
            reader.navigationView.avatarClicked();
            driver.settle().current.findViewById(R.id.logout_settings).performClick();
            driver.settle().press(DialogInterface.BUTTON_POSITIVE);
            cloud.unlockPremiumReader("reader42");
            driver.current = reader;
            CloudLoginTest.signIn(driver, "reader42", "secret");
            assertTrue(driver.open(EditPreferences.class).visibleTexts().contains("Dictionaries"));
        } finally {
            cloud.stop();
        }
    }
}
