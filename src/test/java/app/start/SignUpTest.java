package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creating a cloud account from the drawer's login dialog: its register button opens the account
 * form, which sends e-mail, login and password to the cloud (a local server here) and tells the
 * user the account was created.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    final List<Map<String, String>> signups = new CopyOnWriteArrayList<>();

    @Test
    public void registerSendsTheNewAccountAndConfirmsIt() throws Exception {
        NanoHTTPD cloud = CloudSyncTest.startCloud(session -> {
            if (session.getUri().endsWith("/sync/user/clientSignup")) {
                signups.add(session.getParms());
            }
            return null;
        });
        try {
            AppDriver driver = new AppDriver().firstStart();
            ((ReaderActivity) driver.current).navigationView.avatarClicked();
            driver.settle();
            ((EditText) driver.dialog().findViewById(R.id.input_login)).setText("reader42");
            ((EditText) driver.dialog().findViewById(R.id.input_password)).setText("secret42");
            driver.press(DialogInterface.BUTTON_NEGATIVE);

            // the account form comes prefilled with the login and password typed so far
            assertEquals("reader42", ((EditText) driver.dialog().findViewById(R.id.input_login)).getText().toString());
            ((EditText) driver.dialog().findViewById(R.id.input_email)).setText("reader42@example.org");
            ((EditText) driver.dialog().findViewById(R.id.input_password2)).setText("secret42");
            driver.press(DialogInterface.BUTTON_POSITIVE);

            assertEquals(1, signups.size());
            assertEquals("reader42@example.org", signups.get(0).get("email"));
            assertEquals("reader42", signups.get(0).get("login"));
            assertEquals("secret42", signups.get(0).get("password"));
            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Account created"));
        } finally {
            cloud.stop();
        }
    }
}
