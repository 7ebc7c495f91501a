package app.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.annotation.AnnotationServiceImpl;
import app.database.SqliteTemplate;
import app.reader.epub.AnnotationController;
import app.reader.jsbridge.Epub3JavaCallbacks;
import app.reader.jsbridge.ReadiumReaderView;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A bookmark added with the reader's bookmark action on the page the reading system shows: it is
 * stored in the note table and listed in the bookmarks tab of the reader's annotations side panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderBookmarkTest {

    @Test
    public void theBookmarkActionStoresABookmarkThatTheBookmarksTabLists() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = bookmarkLesson1(driver);
        ReadiumReaderView view = (ReadiumReaderView) reader.readerController;

        AnnotationController annotations = reader.readerPresenter.getPageNavigator();
        assertEquals(1, annotations.annotations.size());
        Annotation bookmark = annotations.annotations.get(0);
        assertEquals(true, bookmark.isContentEmpty());
        SqliteTemplate db = (SqliteTemplate) ((AnnotationServiceImpl) annotations.getLibrary()).annotationDao.template;
        try (Cursor row = db.helper.getReadableDatabase().rawQuery("SELECT start_pos, title, fk_document_id FROM note WHERE id = ?", new String[] {String.valueOf(bookmark.getId())})) {
            row.moveToFirst();
            assertEquals(bookmark.startPosition, row.getString(0));
            assertEquals("Le chinois – cours d'essai", row.getString(1));
            // it belongs to the book, whose bookmarks the panel lists when the book is opened again
            assertEquals(reader.readerPresenter.bookInfos.documentId.intValue(), row.getInt(2));
        }

        // the reader's "Bookmarks" action (here on a key, as the reader's key settings allow) opens
        // the annotations side panel at its bookmarks tab, which lists the new bookmark
        PreferenceManager.getDefaultSharedPreferences(reader).edit().putString("prefReaderKeyVolUp", "SHOW_BOOKMARKS").commit();
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        driver.settle();
        ReaderAnnotationsPanel panel = view.sidePanel;
        assertEquals(ReaderAnnotationsPanel.TabType.BOOKMARK.name(), panel.tabHost.getCurrentTabTag());
        RecyclerView list = (RecyclerView) panel.tabHost.getCurrentView().findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // Robolectric's TabHost keeps tab contents out of the window: the row is bound as the list would
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder item = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(item, 0);
        assertEquals("Le chinois – cours d'essai", ((TextView) item.itemView.findViewById(R.id.title_view)).getText().toString());
        assertEquals("p. 4", ((TextView) item.itemView.findViewById(R.id.page_number)).getText().toString());
    }

    /** On lesson 1 (as the reading system reports it), the reader's bookmark action is tapped. */
    static ReaderActivity bookmarkLesson1(AppDriver driver) throws Exception {
        ReaderActivity reader = (ReaderActivity) driver.current;
        showLesson1(driver, (ReadiumReaderView) reader.readerController);
        reader.getToolbar().getActionViewById(R.id.bookmark).performClick();
        driver.settle();
        return reader;
    }

    /** The reading system in the reader's web view reports the page it shows: lesson 1. */
    static void showLesson1(AppDriver driver, ReadiumReaderView view) throws Exception {
        Epub3JavaCallbacks page = (Epub3JavaCallbacks) shadowOf(view.webView).getJavascriptInterface("LauncherUI");
        page.onPaginationChanged("{\"paginationInfo\":{\"openPages\":[{\"spineItemPageIndex\":0,\"spineItemPageCount\":1,"
                + "\"idref\":\"ch1\",\"spineItemIndex\":3}]},\"location\":\"{\\\"idref\\\":\\\"ch1\\\",\\\"contentCFI\\\":\\\"/4/2/1:0\\\"}\"}");
        driver.settle();
    }
}
