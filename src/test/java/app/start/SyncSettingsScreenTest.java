/*
 * Opens the account settings after a first start, checks that the logout button shows while
 * upgrate_settings does not, and checks that clicking logout brings up a confirmation.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixrovel.android.prefs.activities.EditIxrovelSyncPreferences;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account and sync settings, opened after the start as the drawer's account entry does. */
@RunWith(RobolectricTestRunner.class)
public class SyncSettingsScreenTest {

    @Test
    public void accountSettingsShowTheLogoutButton() throws Exception {
        AppDriver driver = new AppDriver().firstStart();

        driver.open(EditIxrovelSyncPreferences.class);

        assertEquals(EditIxrovelSyncPreferences.class, driver.current.getClass());
        assertTrue(driver.visibleTexts().contains(driver.app.getString(R.string.my_account)));
        View logout = driver.current.findViewById(R.id.logout_settings);
        assertTrue(logout.isShown());
        assertTrue(!driver.current.findViewById(R.id.upgrate_settings).isShown());

        logout.performClick();
        driver.settle();

        // The confirmation's text is expected as a single visible entry: the logout message, a
        // newline, then the generic confirmation string.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(
                driver.app.getString(R.string.logout_sync_confirmation) + "\n" + driver.app.getString(R.string.action_confirmation)));
    }
}
