package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.billing.features.ReaderFeatureSet;
import app.eula.AppUtils;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The buy prompt's Buy, on a device with the Play Store: the store opens on the full reader's page.
 * Nothing was bought (the full reader is not installed), so the app stays the free version.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyFullVersionTest {

    @Test
    public void buyOpensTheStorePageAndTheAppStaysFree() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        AppDriver driver = new AppDriver().firstStart();
        shadowOf(driver.app.getPackageManager()).installPackage(store);
        BookariApplication.instance.getPreferences().edit()
                .putLong("prefBuyLastTime", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15)).commit();
        driver.dismissStartupPopups = false;
        driver.open(LibraryActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(R.string.please_buy)));

        ((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent market = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.ixrovel.reader.android", market.getDataString());
        // not purchased: the reader's premium features stay locked
        assertNotNull(AppUtils.engineType);
        assertFalse(AppUtils.engineType instanceof ReaderFeatureSet);
    }
}
