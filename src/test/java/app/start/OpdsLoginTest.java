package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.ixrovel.android.library.activities.WebViewActivity;
import com.ixrovel.android.opds.activities.OpdsViewerActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A catalog that asks for a login and names its register page: the login dialog's register button
 * opens that page; its credentials are sent and the feed loads.
 */
@RunWith(RobolectricTestRunner.class)
public class OpdsLoginTest {
    private final OpdsTestServer server = new OpdsTestServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theLoginDialogsCredentialsOpenTheProtectedFeed() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        Intent intent = new Intent(driver.app, OpdsViewerActivity.class).putExtra("URL", server.url("/private.atom")).putExtra("FROM_IXROVEL", true);
        driver.show(intent);
        OpdsCatalogTest.waitFor(driver, () -> driver.dialog() != null);
        // The dialog's register button opens the catalog's register page.
        driver.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(WebViewActivity.class, driver.current.getClass());
        assertEquals(server.url("/register"), driver.current.getIntent().getStringExtra("URL"));

        // The catalog opened again: the login dialog's credentials open it.
        OpdsViewerActivity viewer = (OpdsViewerActivity) driver.show(intent);
        OpdsCatalogTest.waitFor(driver, () -> driver.dialog() != null);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(viewer.getString(R.string.login_required)));

        ((EditText) driver.dialog().findViewById(R.id.input_login)).setText("reader");
        ((EditText) driver.dialog().findViewById(R.id.input_password)).setText("secret");
        driver.press(DialogInterface.BUTTON_POSITIVE);
        OpdsCatalogTest.waitFor(driver, () -> viewer.currentDocument != null);

        assertEquals("Private shelf", viewer.currentDocument.title);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Secret Book"));
    }
}
