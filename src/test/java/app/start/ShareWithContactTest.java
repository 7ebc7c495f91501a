/*
 * Serves the cloud API from a local HTTP server that records every path and query string it
 * receives; the test then signs in, opens home and follows the pending-share flow. The
 * pending-shares path is answered with an Atom feed holding one entry but a total of three, and
 * the accept path with the text true. For any other path the handler returns null. The recorded
 * requests are the test's evidence of what the app sent, checked after each step in the screens.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixrovel.android.home.HomeActivity;
import com.ixrovel.android.home.PendingSharesActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A book a contact shares with the signed-in account: home shows the share the cloud (a local
 * server here) has pending for the account, accepting it sends the share's accept link, and "more"
 * opens the pending shares screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWithContactTest {
    /**
     * A copy-on-write list, because the server's threads add to it while the test thread reads it.
     */
    final List<String> asked = new CopyOnWriteArrayList<>();

    @Test
    public void homeShowsThePendingShareAndAcceptsIt() throws Exception {
        NanoHTTPD cloud = CloudSyncTest.startCloud(session -> {
            String path = session.getUri();
            // The feed's links are built from the root the app uses for the cloud, so accepting a
            // share calls back into this server.
            String root = System.getProperty("bookari.url.CLOUD");
            asked.add(path + "?" + session.getQueryParameterString());
            String body = null;
            if (path.endsWith("/sync/book/pendingShares")) {
                // A totalResults of 3 against a single entry tells the app that more shares are
                // pending than home shows, which makes the more button appear later.
                body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\">"
                        + "<id>pending</id><title>Pending shares</title><totalResults>3</totalResults>"
                        + "<entry><id>share-7</id><title>Shared Novel</title>"
                        + "<author><name>Ann Writer</name></author><viewType>3</viewType>"
                        + "<link rel=\"http://example.org/share/accept\" type=\"text/plain\" href=\"" + root + "/sync/book/acceptShare?id=7\"/>"
                        + "<link rel=\"http://example.org/share/decline\" type=\"text/plain\" href=\"" + root + "/sync/book/declineShare?id=7\"/>"
                        + "</entry></feed>";
            } else if (path.endsWith("/sync/book/acceptShare")) {
                // The accept path answers true as plain text, matching the type given on the
                // accept link.
                body = "true";
            }
            return body;
        });
        try {
            AppDriver driver = new AppDriver().firstStart();
            CloudLoginTest.signIn(driver, "reader42", "secret");

            driver.open(HomeActivity.class);
            HomeActivity home = (HomeActivity) driver.current;
            // The token t42 in the query shows the pending-shares request carried the signed-in
            // session.
            assertTrue(asked.toString(), asked.stream().anyMatch(url -> url.startsWith("/cloud/sync/book/pendingShares?") && url.contains("token=t42")));
            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Shared Novel"));

            View row = home.sharedBooksList.getLayoutManager().findViewByPosition(0);
            row.findViewById(R.id.accept_share).performClick();
            driver.settle();
            // The accept request must match the entry's accept link exactly, id 7 included.
            assertTrue(asked.toString(), asked.contains("/cloud/sync/book/acceptShare?id=7"));
            assertEquals(home.getString(R.string.share_accept_success), ShadowToast.getTextOfLatestToast());

            // the server has more pending shares than home shows: "more" opens the pending shares screen
            assertTrue(home.morePendingSharesButton.isShown());
            home.morePendingSharesButton.performClick();
            driver.settle();
            assertEquals(PendingSharesActivity.class, driver.current.getClass());
            // The pending-shares screen asks the server with showMore=true and max=20 in the
            // query, still carrying the session token.
            assertTrue(asked.toString(), asked.stream().anyMatch(url -> url.startsWith("/cloud/sync/book/pendingShares?showMore=true&max=20") && url.contains("token=t42")));
            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Shared Novel"));
        } finally {
            // Stopping in finally shuts the server down even when an assertion fails.
            cloud.stop();
        }
    }
}
