package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import app.reader.actions.BaseReaderView;
import app.reader.jsbridge.Epub3JavaCallbacks;
import app.reader.jsbridge.ReadiumReaderView;
import app.reader.model2.BookLocation;
import app.reader.model2.EpubBookReader;

import com.ixrovel.android.library.util.CssPreferenceManager;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reader's display settings: the toolbar's "Display settings" button opens the popup, and its
 * larger-font button stores the new size and hands it to the reading system in the web view; a theme
 * applied from the Theme button is sent to it as styles, and keeps the page and the reading position.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsTest {

    @Test
    public void aLargerFontIsStoredAndHandedToTheReader() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        BaseReaderView view = (BaseReaderView) reader.readerController;

        reader.getToolbar().getActionViewById(R.id.display_settings).performClick();
        driver.settle();
        assertTrue(view.displaySettings.popup.popupWindow.isShowing());
        assertTrue(driver.visibleTexts().toString(), view.displaySettings.popupView.isShown());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(reader);
        int before = ((EpubBookReader) reader.readerPresenter.getBookReader()).viewerSettings.mFontSize;
        view.displaySettings.findView(R.id.bookreader_larger_font_btn_epub).performClick();
        driver.settle();

        int after = preferences.getInt("readerEpub3FontSize", 0);
        assertEquals(before + 10, after);
        String script = shadowOf(((ReadiumReaderView) view).webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("updateSettings") && script.contains("\"fontSize\":" + after));
    }

    @Test
    public void theNightThemeAppliedIsSentToThePageAsStyles() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        applyNight(driver, reader);

        assertEquals("Night", CssPreferenceManager.getInstance().getCurrentCssName());
        String script = shadowOf(((ReadiumReaderView) reader.readerController).webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("Helpers.setStyles(") && script.contains("background-color"));
    }

    @Test
    public void aThemeAppliedOnChapter3KeepsThePageAndTheBookReopensThere() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        // the reading page reports chapter 3 on screen, as after a page turn, and again once the
        // theme's styles have laid it out anew (the reading page reports it after setStyles)
        Epub3JavaCallbacks page = (Epub3JavaCallbacks) shadowOf(((ReadiumReaderView) reader.readerController).webView).getJavascriptInterface("LauncherUI");
        String chapter3 = "{\"paginationInfo\":{\"openPages\":[{\"idref\":\"ch3\",\"spineItemIndex\":5,\"spineItemPageIndex\":0,\"spineItemPageCount\":1}]},"
                + "\"location\":\"{\\\"idref\\\":\\\"ch3\\\",\\\"contentCFI\\\":\\\"/4/2/1:0\\\"}\"}";
        page.onPaginationChanged(chapter3);
        driver.settle();
        applyNight(driver, reader);
        page.onPaginationChanged(chapter3);
        driver.settle();

        // the same reader stays open (no restart); closed and started again, it opens chapter 3
        assertSame(reader, driver.current);
        reader.finish();
        driver.settle();
        driver.show(driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName()));
        driver.settle();
        BookLocation location = new BookLocation(((ReaderActivity) driver.current).readerPresenter.pageController.selectedAnnotation);
        assertEquals("ch3", location.idref);
    }

    /** Taps the toolbar's Theme button, the "Night" row of the theme list, then Apply. */
    private static void applyNight(AppDriver driver, ReaderActivity reader) throws Exception {
        reader.getToolbar().getActionViewById(R.id.select_theme).performClick();
        driver.settle();
        ListAdapter themes = ((AlertDialog) driver.dialog()).getListView().getAdapter();
        for (int i = 0; i < themes.getCount(); i++) {
            if ("Night".equals(themes.getItem(i))) {
                themes.getView(i, null, null).performClick();
            }
        }
        driver.press(DialogInterface.BUTTON_POSITIVE);
    }
}
