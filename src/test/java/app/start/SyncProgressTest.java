/*
 * Follows one sync whose chunk request the server holds back until the test opens a latch, so the
 * progress bar can be checked during the sync and after it. The server's handler records each
 * requested path in asked; the test thread settles the app until the chunk path shows up, asserts
 * the bar is visible, then releases the latch and settles until the cloud service reports 3
 * updates, the count the replies are built with. The finally block opens the latch too, so a
 * failed assertion leaves no server thread waiting before the server stops.
 */
package app.start;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A screen opened with a signed-in account follows the sync its drawer starts: the sync progress bar
 * shows while the cloud (a local server here, holding its changes back until the test lets them go)
 * is asked, and hides when the sync is done.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncProgressTest {
    /**
     * Written by the server's request threads and read by the test thread, so it needs a
     * thread-safe list.
     */
    final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * A count of one: the first countDown frees every waiting request, and any later countDown
     * does nothing.
     */
    final CountDownLatch release = new CountDownLatch(1);

    @Test
    public void theLibraryShowsTheSyncProgressUntilTheSyncIsDone() throws Exception {
        NanoHTTPD cloud = CloudSyncTest.startCloud(session -> {
            asked.add(session.getUri());
            if (session.getUri().endsWith("/sync/sync/chunk")) {
                try {
                    // Waits at most 30 seconds and ignores whether the latch opened, so an
                    // unreleased request still answers after the timeout instead of blocking the
                    // server.
                    release.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            // The 3 here is the update count the test later waits for from getLastUpdateCount.
            return CloudSyncTest.syncReply(session.getUri(), 3);
        });
        try {
            AppDriver driver = new AppDriver().firstStart();
            CloudLoginTest.signIn(driver, "reader42", "secret");

            LibraryActivity library = (LibraryActivity) driver.open(LibraryActivity.class).current;
            View progress = library.findViewById(R.id.global_sync_progress);
            library.navigationView.refreshClicked();
            driver.settle();
            CloudSyncTest.runSyncService(driver);
            // At most 10 settles; the loop stops once the chunk request, seen with its /cloud
            // prefix, is recorded.
            for (int i = 0; i < 10 && !asked.contains("/cloud/sync/sync/chunk"); i++) {
                driver.settle();
            }
            // One more settle lets main-thread work queued by that request run before the bar's
            // visibility is read.
            driver.settle();
            assertEquals(asked.toString(), View.VISIBLE, progress.getVisibility());

            release.countDown();
            // At most 10 settles after the release, stopping as soon as the sync reports the 3
            // updates.
            for (int i = 0; i < 10 && BookariApplication.instance.libraryManager.cloudService.getLastUpdateCount() != 3; i++) {
                driver.settle();
            }
            driver.settle();
            assertEquals(3, BookariApplication.instance.libraryManager.cloudService.getLastUpdateCount());
            assertEquals(View.INVISIBLE, progress.getVisibility());
        } finally {
            // Harmless when the latch is already open, and needed when an assertion fails before
            // the release.
            release.countDown();
            cloud.stop();
        }
    }
}
