package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import app.drm.lcp.LcpPassphraseDialog;

import com.ixrovel.android.library.activities.DownloadActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * An LCP licence file handed to the app, as Android delivers a file opened from a file manager: the
 * licence is read and, as it must be unlocked before its publication is fetched, the passphrase
 * prompt shows the licence's hint (the LCP engine stand-in unlocks none).
 */
@RunWith(RobolectricTestRunner.class)
public class LcplLicenceFileTest {

    @Test
    public void aLicenceFileAsksForItsPassphrase() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        File licence = new File(driver.app.getExternalFilesDir(null), "tale.lcpl");
        FileUtils.writeStringToFile(licence, "{\"id\":\"lic-42\",\"issued\":\"2026-12-01T10:00:00Z\","
                + "\"encryption\":{\"user_key\":{\"text_hint\":\"The name of your first teacher\"}},"
                + "\"links\":[{\"rel\":\"publication\",\"href\":\"http://127.0.0.1:9/tale.epub\",\"type\":\"application/epub+zip\"}]}",
                StandardCharsets.UTF_8);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(licence), "application/vnd.readium.lcp.license-1.0+json");

        driver.show(view);
        driver.settle();

        assertEquals(DownloadActivity.class, driver.current.getClass());
        assertTrue(((DownloadActivity) driver.current).getSupportFragmentManager().findFragmentByTag("dialog") instanceof LcpPassphraseDialog);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("The name of your first teacher"));
        // the licence stays; a passphrase that does not unlock it is refused and asked again
        assertTrue(licence.exists());
        ((EditText) driver.dialog().findViewById(R.id.input_password)).setText("secret");
        driver.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Wrong passphrase: secret", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("The name of your first teacher"));
    }
}
