/*
 * Signs in against a local cloud, leaves the sync settings, then reads the scheduled alarm and
 * replays its intent into the sync service twice: first with no Wi-Fi, then with Wi-Fi connected.
 * The server's handler writes every requested URI into a shared list, and the assertions read that
 * list to tell whether a sync ran. The order of steps is part of the test. The alarm is read only
 * after the settings activity has been paused and stopped. The Wi-Fi network info is set between
 * the two service starts.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.prefs.activities.EditIxrovelSyncPreferences;
import com.ixrovel.android.reader.activities.ReaderActivity;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The automatic sync: leaving the account settings of a signed-in account sets the repeating sync
 * alarm; when it fires on Wi-Fi (not before), the sync service asks the cloud (a local server here) for its
 * status and changes and keeps the update count reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSyncTest {
    /**
     * The server thread adds to this list while the test thread reads and prints it, so it is a
     * copy-on-write list.
     */
    final List<String> asked = new CopyOnWriteArrayList<>();

    @Test
    public void leavingAccountSettingsSchedulesTheSyncThatRunsOnWifi() throws Exception {
        // Each request's URI is recorded before the reply is built. The 5 given to syncReply is
        // the update count asserted at the end.
        NanoHTTPD cloud = CloudSyncTest.startCloud(session -> {
            asked.add(session.getUri());
            return CloudSyncTest.syncReply(session.getUri(), 5);
        });
        // The finally block stops the server even when an assertion fails.
        try {
            AppDriver driver = new AppDriver().firstStart();
            CloudLoginTest.signIn(driver, "reader42", "secret");

            // the account settings are opened from the drawer and left
            ((ReaderActivity) driver.current).navigationView.avatarClicked();
            driver.settle();
            assertEquals(EditIxrovelSyncPreferences.class, driver.current.getClass());
            // Pausing and then stopping the activity runs the callbacks that leaving the screen
            // would run. No other activity starts here, so settle is not needed.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(driver.current);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(driver.current);

            // A null here would mean that leaving the settings set no alarm at all.
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) driver.app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
            assertNotNull(alarm);
            // 30 * 60 * 1000L is 1,800,000 ms, a half-hour repeat. The L keeps the product a long.
            assertEquals(30 * 60 * 1000L, alarm.interval);
            // The alarm's PendingIntent holds the service intent it was made from. Replaying that
            // intent starts the service the way the alarm firing would.
            Intent start = shadowOf(alarm.operation).getSavedIntent();
            assertTrue(start.getBooleanExtra("autoSync", false));

            // the alarm fires without Wi-Fi: the sync waits (Wi-Fi only by default); then with Wi-Fi on
            Robolectric.buildService(BackgroundSyncService.class, start).create().startCommand(0, 1);
            // Settling first gives any background work time to send a request before the list is
            // checked.
            driver.settle();
            assertTrue(asked.toString(), !asked.contains("/cloud/sync/sync/status"));
            ConnectivityManager network = (ConnectivityManager) driver.app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A connected Wi-Fi network is registered so that the second start of the service
            // finds one.
            shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            Robolectric.buildService(BackgroundSyncService.class, start).create().startCommand(0, 1);
            // The sync finishes on other threads, so settle is repeated until the update count
            // reaches 5. The loop gives up after ten rounds, and the assertions below then report
            // the failure.
            for (int i = 0; i < 10 && BookariApplication.instance.libraryManager.cloudService.getLastUpdateCount() != 5; i++) {
                driver.settle();
            }
            assertTrue(asked.toString(), asked.contains("/cloud/sync/sync/status"));
            assertEquals(5, BookariApplication.instance.libraryManager.cloudService.getLastUpdateCount());
        } finally {
            cloud.stop();
        }
    }
}
