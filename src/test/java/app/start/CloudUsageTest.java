package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cloud.client.CloudService;
import app.cloud.server.LocalCloudServer;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.prefs.activities.EditIxrovelSyncPreferences;
import com.ixrovel.android.reader.activities.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A sync ends by asking the cloud (a local server here) for the account's usage: the app keeps that
 * answer as its subscription, so it counts the book the cloud now holds, and the account screen
 * reached from the drawer shows the account's e-mail under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudUsageTest {

    @Test
    public void syncKeepsTheCloudsUsageAndTheAccountScreenShowsIt() throws Exception {
        LocalCloudServer cloud = new LocalCloudServer(0).start();
        try {
            AppDriver driver = CloudSyncTest.signedIn(cloud);
            ReaderActivity reader = (ReaderActivity) driver.current;
            CloudService cloudService = BookariApplication.instance.libraryManager.cloudService;
            assertEquals(0, cloudService.getSubscription().getBooksStat().value);

            CloudSyncTest.sync(driver, reader, 1);
            assertEquals("/cloud/sync/user/usage", cloud.asked.get(cloud.asked.size() - 1));
            assertEquals(1, cloudService.getSubscription().getBooksStat().value);

            reader.navigationView.avatarClicked();
            driver.settle();
            assertEquals(EditIxrovelSyncPreferences.class, driver.current.getClass());
            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("reader42@example.com"));
        } finally {
            cloud.stop();
        }
    }
}
