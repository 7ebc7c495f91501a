package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The DRM accounts screen, opened after the start by the intent the app's DRM entries send: the
 * registered DRM systems have no activation, so only the add-account row is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class DrmAccountsScreenTest {

    @Test
    public void drmAccountsListNoActivationAndOfferToAddOne() throws Exception {
        AppDriver driver = new AppDriver().firstStart();

        driver.show(ManageDrmAccountsActivity.createOpenIntent(driver.app));
        driver.settle();

        assertEquals(ManageDrmAccountsActivity.class, driver.current.getClass());
        ManageDrmAccountsActivity screen = (ManageDrmAccountsActivity) driver.current;
        assertEquals(3, screen.accountManager.getDrmSystems().size());
        assertTrue(screen.accountManager.listActivations().isEmpty());
        RecyclerView list = screen.findViewById(R.id.drmAccountsListRv);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, list.getChildCount());
        assertTrue(driver.visibleTexts().contains(driver.app.getString(R.string.settings_drm_accounts_category_title)));
        assertTrue(driver.visibleTexts().contains("Add an account"));
    }
}
