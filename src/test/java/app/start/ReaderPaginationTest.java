package app.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;


import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The toolbar's pagination button lists the ways to lay out the book; choosing vertical scrolling
 * hands the scroll mode to the reading system in the web view (the theme is applied again after it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderPaginationTest.ScriptsWebView.class)
public class ReaderPaginationTest {
    /** Keeps every script the web view is asked to run. */
    @Implements(WebView.class)
    public static class ScriptsWebView extends ShadowWebView {
        static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    @Test
    public void choosingVerticalScrollingScrollsTheBook() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;

        reader.getToolbar().getActionViewById(R.id.epub3_pagination).performClick();
        driver.settle();
        View menu = shadowOf(driver.app).getLatestPopupWindow().getContentView();
        assertTrue(AppDriver.clickText(menu, reader.getString(R.string.pagination_vertical)));
        driver.settle();

        assertTrue(ScriptsWebView.scripts.toString(), ScriptsWebView.scripts.stream()
                .anyMatch(script -> script.contains("updateSettings") && script.contains("\"scroll\":\"scroll-doc\"")));
    }
}
