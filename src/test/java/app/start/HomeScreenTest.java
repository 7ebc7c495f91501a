package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import app.eula.BookFileManager;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.home.HomeActivity;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Home, opened by its intent after the start has imported the course book: its book rows list it,
 * and its gallery shows the books of the licence's OPDS feed (served on 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void homeListsTheImportedCourseBook() throws Exception {
        NanoHTTPD licensing = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                if (!session.getUri().startsWith("/api/opdsFeed/")) {
                    return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "");
                }
                return newFixedLengthResponse(Response.Status.OK, OpdsTestServer.ATOM, "<feed xmlns=\"http://www.w3.org/2005/Atom\">"
                        + "<id>f</id><title>Featured</title><entry><id>b</id><title>Gallery Book</title></entry></feed>");
            }
        };
        licensing.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("bookari.url.LICENSING", "http://127.0.0.1:" + licensing.getListeningPort());
        AppDriver driver = new AppDriver().firstStart();
        BookInfos book = BookFileManager.getInstance().bookInfos;

        driver.open(HomeActivity.class);
        licensing.stop();

        assertEquals(HomeActivity.class, driver.current.getClass());
        HomeActivity home = (HomeActivity) driver.current;
        assertTrue(home.recentBooksFragment.adapter.indexOfItem(book) >= 0
                || home.readingFragment.adapter.indexOfItem(book) >= 0);
        assertTrue(driver.visibleTexts().contains(book.getTitle()));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(Arrays.asList("Featured", "Gallery Book")));
    }
}
