package app.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ixrovel.android.library.activities.PartnerBookstoreActivity;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An invitation link that leads to the bookstore: the app fetches what the link asks (the cloud, a
 * local server here) and opens the partner bookstore, whose web page loads the store's home.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerBookstoreTest {

    @Test
    public void anInvitationToTheBookstoreOpensTheStoresHomePage() throws Exception {
        NanoHTTPD cloud = CloudSyncTest.startCloud(session ->
                session.getUri().endsWith("/sync/loyalizr/token/shop") ? "{\"action\":{\"name\":\"bookstore\"}}" : null);
        try {
            AppDriver driver = new AppDriver().firstStart();

            driver.show(new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("bookari.url.CLOUD") + "/sync/loyalizr/token/shop")));
            driver.settle();

            assertEquals(driver.screens.toString(), PartnerBookstoreActivity.class, driver.current.getClass());
            PartnerBookstoreActivity store = (PartnerBookstoreActivity) driver.current;
            assertEquals(store.homeUrl, shadowOf(store.webView).getLastLoadedUrl());
        } finally {
            cloud.stop();
        }
    }
}
