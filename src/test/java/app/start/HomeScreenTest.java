package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.view.View;

import app.cloud.server.LocalCloudServer;
import app.eula.BookFileManager;

import com.google.gson.JsonArray;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.home.HomeActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import fi.iki.elonen.NanoHTTPD;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

/**
 * Home, opened by its intent after the start has imported the course book: its book rows list it,
 * and its gallery shows the books of the licence's OPDS feed (served on 127.0.0.1), or is hidden
 * when the feed fails; signed in, after the book read is closed, it lists the shares pending for
 * the account, which are accepted or declined from it.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)     // the signed-in start first: the app keeps its account in static fields
public class HomeScreenTest {
    /** While set, the gallery's feed answers 503. */
    static volatile boolean galleryDown;

    /** The licence's OPDS feed of the gallery, served before the app's first start in this JVM (its address is read once). */
    static final NanoHTTPD LICENSING = new NanoHTTPD("127.0.0.1", 0) {
        @Override
        public Response serve(IHTTPSession session) {
            if (!session.getUri().startsWith("/api/opdsFeed/")) {
                return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "");
            }
            if (galleryDown) {
                return newFixedLengthResponse(Response.Status.SERVICE_UNAVAILABLE, MIME_PLAINTEXT, "");
            }
            return newFixedLengthResponse(Response.Status.OK, OpdsTestServer.ATOM, "<feed xmlns=\"http://www.w3.org/2005/Atom\">"
                    + "<id>f</id><title>Featured</title><entry><id>b</id><title>Gallery Book</title></entry></feed>");
        }
    };

    static {
        try {
            LICENSING.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("bookari.url.LICENSING", "http://127.0.0.1:" + LICENSING.getListeningPort());
    }

    /** The cloud of the pending shares, set before the app's first start in this JVM (the app reads its address once). */
    static final LocalCloudServer CLOUD = CloudSyncTest.localCloud();

    @Test
    public void aPendingShareIsAcceptedAndAnotherDeclinedFromHome() throws Exception {
        String root = CloudSyncTest.root(CLOUD);
        AppDriver driver = CloudSyncTest.signedIn(CLOUD);
        // ann's device saves two books and shares them with reader42
        CloudSyncTest.call(root + "sync/user/clientSignup?login=ann&password=pw&email=ann@example.com", null);
        String ann = CloudSyncTest.token(root, "ann", "pw");
        for (String title : new String[] {"Shared Novel", "Other Novel"}) {
            int book = ContactCommentsTest.save(root, ann, 1, "{\"filename\":\"novel.epub\",\"title\":\"" + title + "\"}");
            CloudSyncTest.call(root + "sync/share/shareBook?token=" + ann, "{\"bookId\":" + book + ",\"shareWith\":[{\"email\":\"reader42@example.com\"}],\"stopSharingWith\":[]}");
        }

        // the book read is closed (its reading state saved), the account stays signed in
        driver.current.finish();
        driver.settle();
        HomeActivity home = (HomeActivity) driver.open(HomeActivity.class).current;
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Shared Novel"));
        shareRow(home, "Shared Novel").findViewById(R.id.accept_share).performClick();
        driver.settle();
        assertEquals(home.getString(R.string.share_accept_success), ShadowToast.getTextOfLatestToast());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Other Novel"));     // home shows the next one
        shareRow(home, "Other Novel").findViewById(R.id.decline_share).performClick();
        driver.settle();
        assertEquals(home.getString(R.string.share_decline_success), ShadowToast.getTextOfLatestToast());
        // the cloud keeps the accepted share only
        JsonArray shared = CloudSyncTest.call(root + "sync/share/sharedBooks?token=" + CloudSyncTest.token(root, "reader42", "secret"), null).getAsJsonArray("sharedBooks");
        assertEquals(shared.toString(), 1, shared.size());
    }

    /** The home row of the pending share of the book title. */
    static View shareRow(HomeActivity home, String title) {
        View row = DeleteBookTest.find(home.sharedBooksList, title);
        while (row.getParent() != home.sharedBooksList) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void homeHidesTheGalleryWhoseFeedFails() throws Exception {
        galleryDown = true;
        try {
            HomeActivity home = (HomeActivity) new AppDriver().firstStart().open(HomeActivity.class).current;
            assertEquals(View.GONE, home.galleryContainer.getChildAt(0).getVisibility());
        } finally {
            galleryDown = false;
        }
    }

    @Test
    public void homeListsTheImportedCourseBook() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        BookInfos book = BookFileManager.getInstance().bookInfos;

        driver.open(HomeActivity.class);

        assertEquals(HomeActivity.class, driver.current.getClass());
        HomeActivity home = (HomeActivity) driver.current;
        assertTrue(home.recentBooksFragment.adapter.indexOfItem(book) >= 0
                || home.readingFragment.adapter.indexOfItem(book) >= 0);
        assertTrue(driver.visibleTexts().contains(book.getTitle()));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(Arrays.asList("Featured", "Gallery Book")));
    }
}
